/*
 * Drives the app's launcher activity under Robolectric. It checks that the form fills from
 * defaults and from the "configuracion" preferences. It checks that the show-table menu item
 * validates input before it starts VerTablaActivity with a serialized Escala and stores the
 * accepted values. It also checks that the about item opens a screen showing the current year.
 * VerTablaActivityTest also calls iniciar, formulario and assertAcerca, so their behaviour matters
 * to that file too.
 */
package com.zentelor.escalanotas.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zentelor.escalanotas.R;
import com.zentelor.escalanotas.modelo.Escala;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Arranque, ver la tabla y acerca de, desde la actividad que el manifiesto declara MAIN/LAUNCHER.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioActivityTest {
	/**
	 * Form fields in the order formulario joins them. The expected strings in the tests list
	 * minimum score, maximum score, step, scale percentage, minimum grade, maximum grade and
	 * passing grade, in that order.
	 */
	private static final int[] CAMPOS = {R.id.txtPuntajeMinimo, R.id.txtPuntajeMaximo, R.id.txtPaso,
		R.id.txtEscala, R.id.txtNotaMinima, R.id.txtNotaMaxima, R.id.txtNotaAprobacion};

	@Test
	public void elLanzadorMuestraElFormularioConLosValoresPorDefectoYLosGuardados() throws Exception {
		Activity inicio = iniciar();
		// With no saved configuration the maximum score is empty, hence the two adjacent commas.
		assertEquals("0,,1.0,60,2.0,7.0,4.0", formulario(inicio));
		LinearLayout contenedor = (LinearLayout) inicio.findViewById(R.id.lytContenedor);
		assertTrue(contenedor.getChildAt(contenedor.getChildCount() - 1) instanceof AdView);

		// commit writes the preferences synchronously, so the next launch already reads maximum 70
		// and scale 50 while the other fields keep their defaults.
		RuntimeEnvironment.getApplication().getSharedPreferences("configuracion", Context.MODE_PRIVATE).edit()
			.putString("puntajeMaximo", "70").putString("escala", "50").commit();
		assertEquals("0,70,1.0,50,2.0,7.0,4.0", formulario(iniciar()));
	}

	@Test
	public void verTablaValidaElFormularioYGuardaLaConfiguracion() throws Exception {
		Activity inicio = iniciar();
		shadowOf(inicio).clickMenuItem(R.id.action_ver_tabla);
		// The maximum score is still empty, so validation shows the incomplete toast and no
		// activity starts.
		assertEquals(inicio.getString(R.string.validacion_incompleto), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(inicio).getNextStartedActivity());

		((EditText) inicio.findViewById(R.id.txtPuntajeMaximo)).setText("80");
		((EditText) inicio.findViewById(R.id.txtPaso)).setText("x");
		// A non-numeric step also keeps the table from starting.
		shadowOf(inicio).clickMenuItem(R.id.action_ver_tabla);
		assertNull(shadowOf(inicio).getNextStartedActivity());

		((EditText) inicio.findViewById(R.id.txtPaso)).setText("0.5");
		shadowOf(inicio).clickMenuItem(R.id.action_ver_tabla);
		Intent intent = shadowOf(inicio).getNextStartedActivity();
		assertEquals(VerTablaActivity.class.getName(), intent.getComponent().getClassName());
		Escala escala = (Escala) intent.getSerializableExtra("escala");
		assertEquals(80, escala.getPuntajeMaximo());
		assertEquals(0.5f, escala.getPaso(), 0f);
		// A fresh launch shows 80 and 0.5, which proves the accepted values were saved.
		assertEquals("0,80,0.5,60,2.0,7.0,4.0", formulario(iniciar()));
	}

	@Test
	public void acercaMuestraElAnioActual() throws Exception {
		Activity inicio = iniciar();
		shadowOf(inicio).clickMenuItem(R.id.action_acerca);
		assertAcerca(shadowOf(inicio).getNextStartedActivity());
	}

	static void assertAcerca(final Intent intent) {
		// setup takes the about activity through create, start and resume, so its views already
		// hold their text.
		Activity acerca = Robolectric.buildActivity(AcercaActivity.class, intent).setup().get();
		String texto = ((TextView) acerca.findViewById(R.id.acerca_copyright)).getText().toString();
		assertTrue(texto, texto.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	}

	/** Inicia la actividad a la que lleva el intent MAIN/LAUNCHER, como lo hace Android. */
	static Activity iniciar() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(contexto.getPackageName());
		// Resolves the launcher intent through the package manager, as the system would, so the
		// test follows the manifest instead of naming a class. get(0) throws if no activity
		// matches.
		ResolveInfo info = contexto.getPackageManager().queryIntentActivities(lanzador, 0).get(0);
		Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, lanzador).setup().get();
	}

	/** Muestra el formulario (sugerencia: valor) y devuelve sus valores separados por comas. */
	static String formulario(final Activity inicio) {
		StringBuilder valores = new StringBuilder();
		// Prints the title and each hint with its value to standard output as a readable trace.
		// Only the returned string is asserted.
		System.out.println(inicio.getTitle());
		for (int id : CAMPOS) {
			EditText campo = (EditText) inicio.findViewById(id);
			System.out.println("  " + campo.getHint() + ": " + campo.getText());
			valores.append(valores.length() > 0 ? "," : "").append(campo.getText());
		}
		return valores.toString();
	}
}
