/*
 * Exercises VerTablaActivity end to end under Robolectric, opening it from the home form or from a
 * saved scale in the home dropdown. It checks the table, the navigation list, the options menu,
 * dialogs and toasts. Scales are written and read directly through EscalaDAO. After each action
 * the helpers idle the main looper, so queued callbacks and menu updates have run before any
 * assertion. AsyncTasks run inline and Historial is reset before each test, so no test reuses rows
 * cached by another.
 */
package com.zentelor.escalanotas.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentelor.escalanotas.R;
import com.zentelor.escalanotas.modelo.Escala;
import com.zentelor.escalanotas.modelo.Historial;
import com.zentelor.escalanotas.modelo.dao.EscalaDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * La tabla de notas y las escalas guardadas, desde la actividad de inicio.
 */
@RunWith(RobolectricTestRunner.class)
public class VerTablaActivityTest {

	@Before
	public void antes() {
		// El calculo corre en el hilo principal; Historial es un singleton que sobrevive entre tests.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing the cached rows stops a table computed in an earlier test from being reused
		// here.
		Historial.getInstance().setFilas(null);
	}

	@Test
	public void laTablaMuestraLasFilasEnDosColumnasYColores() throws Exception {
		VerTablaActivity tabla = abrirTabla("100").get();

		// The latest dialog is the calculation's progress dialog, and it must be closed by the
		// time the rows are in place.
		Dialog progreso = ShadowDialog.getLatestDialog();
		assertTrue(progreso instanceof ProgressDialog);
		assertFalse(progreso.isShowing());
		ListView lista = (ListView) tabla.findViewById(R.id.lstResultados);
		// The defaults give 101 scores, 0 to 100 with step 1. Split into two columns they make 51
		// rows, and the last row has an empty right cell.
		assertEquals(51, lista.getAdapter().getCount());
		assertTrue(lista.getChildCount() > 0);
		// Scores below the passing threshold are red and those at or above it are blue. At 60
		// percent, 60 points maps to the passing grade 4.0.
		assertCelda(lista, 0, R.id.lblResultadoTablaIzq, "0", "2.0", Color.RED);
		assertCelda(lista, 0, R.id.lblResultadoTablaDer, "10", "2.3", Color.RED);
		assertCelda(lista, 30, R.id.lblResultadoTablaIzq, "60", "4.0", Color.BLUE);
		assertCelda(lista, 50, R.id.lblResultadoTablaIzq, "100", "7.0", Color.BLUE);
		// An empty cell has no color span, which assertCelda reports as 0.
		assertCelda(lista, 50, R.id.lblResultadoTablaDer, "", "", 0);
	}

	@Test
	public void guardarUnaEscalaNuevaYRechazarUnNombreRepetido() throws Exception {
		VerTablaActivity tabla = abrirTabla("100").get();
		assertTrue(menu(tabla).findItem(R.id.action_guardar).isVisible());

		guardarComo(tabla, "Final");
		assertEquals(tabla.getString(R.string.toast_escala_guardada), ShadowToast.getTextOfLatestToast());
		assertEquals("[Final]", guardadas());
		ActionBar barra = tabla.getSupportActionBar();
		// Saving turns the action bar into a dropdown, and index 1, the new scale, is selected
		// right after saving.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, barra.getNavigationMode());
		assertEquals(1, barra.getSelectedNavigationIndex());
		// A saved scale offers delete instead of save.
		assertFalse(menu(tabla).findItem(R.id.action_guardar).isVisible());
		assertTrue(menu(tabla).findItem(R.id.action_eliminar).isVisible());

		// Back at index 0, the unsaved table, saving under an existing name is refused with a
		// toast and nothing new is stored.
		elegir(tabla, 0);
		guardarComo(tabla, "Final");
		assertEquals(tabla.getString(R.string.toast_escala_ya_existe), ShadowToast.getTextOfLatestToast());
		assertEquals("[Final]", guardadas());
	}

	@Test
	public void abrirEscalasGuardadasDesdeInicioYDesdeLaTabla() throws Exception {
		guardarEnBase("A", 100);
		guardarEnBase("B", 50);
		// Una tabla sin nombre con el mismo contenido que A queda antes en el historial.
		abrirTabla("100").get().finish();
		// Position 1 of the home dropdown is A, whose maximum of 100 gives the same 51 rows as the
		// unnamed table.
		VerTablaActivity tabla = abrirGuardada(1).get();
		assertEquals(1, tabla.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(51, filas(tabla));
		assertTrue(menu(tabla).findItem(R.id.action_eliminar).isVisible());

		// Switching to B in the table's own dropdown reloads the rows for a maximum of 50.
		elegir(tabla, 2);
		assertEquals(30, filas(tabla));
		elegir(tabla, 0);
		// Index 0 leads back to an unsaved table, which offers save again.
		assertTrue(menu(tabla).findItem(R.id.action_guardar).isVisible());
	}

	@Test
	public void eliminarPideConfirmacion() throws Exception {
		guardarEnBase("A", 100);
		VerTablaActivity tabla = abrirGuardada(1).get();

		shadowOf(tabla).clickMenuItem(R.id.action_eliminar);
		// Cancelling the confirmation keeps A and both dropdown entries.
		pulsar(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[A]", guardadas());
		assertEquals(2, tabla.getSupportActionBar().getNavigationItemCount());

		shadowOf(tabla).clickMenuItem(R.id.action_eliminar);
		// Confirming deletes A. With no saved scales left, the action bar returns to standard
		// navigation and save reappears.
		pulsar(DialogInterface.BUTTON_POSITIVE);
		assertEquals(tabla.getString(R.string.toast_escala_eliminada), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", guardadas());
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, tabla.getSupportActionBar().getNavigationMode());
		assertTrue(menu(tabla).findItem(R.id.action_guardar).isVisible());
	}

	@Test
	public void mantenerLaPantallaEncendidaYAcercaDe() throws Exception {
		VerTablaActivity tabla = abrirTabla("20").get();
		// Passing a RoboMenuItem straight to onOptionsItemSelected lets the test read the icon the
		// activity sets on that item.
		RoboMenuItem pantalla = new RoboMenuItem(R.id.action_pantalla);

		// Each selection toggles FLAG_KEEP_SCREEN_ON and swaps both the icon and the toast between
		// the on and off states.
		tabla.onOptionsItemSelected(pantalla);
		assertTrue((tabla.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(R.drawable.ic_action_brightness_high, shadowOf(pantalla.getIcon()).getCreatedFromResId());
		assertEquals(tabla.getString(R.string.toast_pantalla_encendida), ShadowToast.getTextOfLatestToast());

		tabla.onOptionsItemSelected(pantalla);
		assertEquals(0, tabla.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(R.drawable.ic_action_brightness_low, shadowOf(pantalla.getIcon()).getCreatedFromResId());
		assertEquals(tabla.getString(R.string.toast_pantalla_apagada), ShadowToast.getTextOfLatestToast());

		shadowOf(tabla).clickMenuItem(R.id.action_acerca);
		InicioActivityTest.assertAcerca(shadowOf(tabla).getNextStartedActivity());
	}

	@Test
	public void rotarConservaLaEscalaElegidaYSalirCierraLaTabla() throws Exception {
		guardarEnBase("A", 100);
		guardarEnBase("B", 50);
		ActivityController<VerTablaActivity> controlador = abrirGuardada(1);
		elegir(controlador.get(), 2);
		Bundle estado = new Bundle();
		// Saving state before recreate mimics a rotation, and the bundle must carry the view
		// hierarchy state.
		controlador.saveInstanceState(estado);
		assertTrue(estado.containsKey("android:viewHierarchyState"));

		controlador.recreate();
		// Idling lets the recreated activity finish loading. It must reopen on B, at index 2, with
		// its 30 rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, controlador.get().getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(30, filas(controlador.get()));

		// Both the home arrow and the back button must finish the table.
		shadowOf(controlador.get()).clickMenuItem(android.R.id.home);
		assertTrue(controlador.get().isFinishing());
		VerTablaActivity otra = abrirGuardada(2).get();
		otra.onBackPressed();
		assertTrue(otra.isFinishing());
	}

	private static void assertCelda(ListView lista, int fila, int id, String puntaje, String nota, int color) {
		View vista = lista.getAdapter().getView(fila, null, lista);
		CharSequence texto = ((TextView) vista.findViewById(id)).getText();
		// Non-breaking spaces, tabs and runs of whitespace are folded to single spaces, so padded,
		// tab-separated cell text compares as "score grade".
		assertEquals(puntaje + (puntaje.isEmpty() ? "" : " ") + nota, texto.toString().replace('\u00a0', ' ').replaceAll("\\s+", " ").trim());
		ForegroundColorSpan[] colores = ((Spanned) texto).getSpans(0, texto.length(), ForegroundColorSpan.class);
		// The first foreground color span gives the grade's color, or 0 when the cell has none.
		assertEquals(color, colores.length == 0 ? 0 : colores[0].getForegroundColor());
	}

	private static int filas(Activity tabla) {
		return ((ListView) tabla.findViewById(R.id.lstResultados)).getAdapter().getCount();
	}

	private static Menu menu(Activity tabla) {
		// Idles first so pending menu updates are applied. The menu is read from the Toolbar with
		// id action_bar.
		shadowOf(Looper.getMainLooper()).idle();
		return ((Toolbar) tabla.findViewById(R.id.action_bar)).getMenu();
	}

	private static void elegir(ActionBarActivity actividad, int posicion) {
		actividad.getSupportActionBar().setSelectedNavigationItem(posicion);
		// Idles so any work the selection queued on the main looper runs before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pulsar(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void guardarComo(Activity tabla, String nombre) {
		shadowOf(tabla).clickMenuItem(R.id.action_guardar);
		// The save dialog's view is the EditText that receives the name, and pressing the positive
		// button submits it.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(nombre);
		pulsar(DialogInterface.BUTTON_POSITIVE);
	}

	private static void guardarEnBase(String nombre, int maximo) {
		// Uses the same step, percentage and grades as the home form defaults, so only the name
		// and the maximum differ from an unnamed table.
		Escala escala = new Escala();
		escala.setNombre(nombre);
		escala.setPuntajeMaximo(maximo);
		escala.setPaso(1);
		escala.setPorcentajeEscala(60);
		escala.setNotaMinima(2);
		escala.setNotaMaxima(7);
		escala.setNotaAprobacion(4);
		EscalaDAO dao = new EscalaDAO(RuntimeEnvironment.getApplication());
		// Each helper opens and closes its own DAO, so no connection stays open between steps.
		dao.open();
		dao.createEscala(escala);
		dao.close();
	}

	/** Abre la tabla desde el formulario de inicio con el puntaje maximo dado. */
	private static ActivityController<VerTablaActivity> abrirTabla(String maximo) throws Exception {
		Activity inicio = InicioActivityTest.iniciar();
		((EditText) inicio.findViewById(R.id.txtPuntajeMaximo)).setText(maximo);
		shadowOf(inicio).clickMenuItem(R.id.action_ver_tabla);
		return mostrar(shadowOf(inicio).getNextStartedActivity());
	}

	/** Abre la escala guardada en esa posicion de la lista desplegable de inicio. */
	private static ActivityController<VerTablaActivity> abrirGuardada(int posicion) throws Exception {
		ActionBarActivity inicio = (ActionBarActivity) InicioActivityTest.iniciar();
		// Home must be in list navigation, and choosing a position there starts the table for that
		// scale.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, inicio.getSupportActionBar().getNavigationMode());
		elegir(inicio, posicion);
		return mostrar(shadowOf(inicio).getNextStartedActivity());
	}

	private static ActivityController<VerTablaActivity> mostrar(Intent intent) {
		assertEquals(VerTablaActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<VerTablaActivity> controlador = Robolectric.buildActivity(VerTablaActivity.class, intent).setup();
		// Idles once more so the rows computed after setup are in the list before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return controlador;
	}

	/** Nombres de las escalas guardadas. */
	private static String guardadas() {
		EscalaDAO dao = new EscalaDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// The tests compare this list's text with bracketed names such as "[Final]".
		String nombres = dao.getAllEscalas().toString();
		dao.close();
		return nombres;
	}
}
