/*
 * Shows the table of a grade scale as rows computed on a background task, and lets the user save,
 * select or delete named scales. The current Escala and its computed rows live in the shared
 * Historial instance, and a calculation starts only when Historial holds no rows. The action bar
 * spinner lists the saved scales from EscalaDAO behind a placeholder at position 0. The
 * placeholder offers the save action and a saved scale offers delete, with botonGuardarVisible
 * carrying that choice into onPrepareOptionsMenu. On leaving, the interstitial ad is shown only
 * once it has loaded.
 */
package com.zentelor.escalanotas.controlador;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.zentelor.escalanotas.R;
import com.zentelor.escalanotas.controlador.adaptador.EscalaArrayAdapter;
import com.zentelor.escalanotas.modelo.Escala;
import com.zentelor.escalanotas.modelo.Fila;
import com.zentelor.escalanotas.modelo.Historial;
import com.zentelor.escalanotas.modelo.dao.EscalaDAO;

import java.util.ArrayList;
import java.util.List;

public class VerTablaActivity extends ActionBarActivity implements ActionBar.OnNavigationListener, AdListener {

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private static final String STATE_LIST_POSITION = "list_positoin";

	private LinearLayout lytContenedor;
	private ListView lstResultados;
	private ProgressDialog pd;

	/**
	 * Obtained from Historial.getInstance() in onCreate; holds the current scale and, once
	 * computed, its rows.
	 */
	private Historial historial;

	/**
	 * Null when no scale is saved; otherwise the saved scales behind a placeholder at index 0,
	 * matching spinner positions.
	 */
	private List<Escala> escalas;

	private EscalaDAO escalaDao;

	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * True while the placeholder is selected or nothing is saved; onPrepareOptionsMenu shows save
	 * when true and delete when false.
	 */
	private boolean botonGuardarVisible;
	private boolean pantallaEncendida;
	/**
	 * Set only in onReceiveAd for the interstitial; show() is called only once it is true.
	 */
	private boolean publicidadIntersticialLista;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tabla);

		this.lstResultados = (ListView) findViewById(R.id.lstResultados);
		this.lytContenedor = (LinearLayout) findViewById(R.id.lytContenedor);
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage(getString(R.string.mensaje_calculando));
		
		pantallaEncendida = false;

		// Create the adView.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		lytContenedor.addView(adView, 0);

		AdRequest adRequest = new AdRequest(); // No argument constructor !!!
		adView.loadAd(adRequest);

		// Add the AdListener to the InterstitialAd.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
		publicidadIntersticialLista = false;

		escalaDao = new EscalaDAO(this);
		escalaDao.open();

		// Mostrar la flecha para el home del action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Preparar el spinner.
		prepararSpinnerEnActionBar();

		// Inicializar el historial.
		historial = Historial.getInstance();
		// Rescatar la escala enviada desde la actividad anterior.
		this.historial.setEscala((Escala) getIntent().getSerializableExtra("escala"));

		// When the incoming scale already has a name and saved scales exist, the spinner entry
		// with the same name is selected so the spinner shows that saved scale.
		if (historial.getEscala().getNombre() != null && escalas != null) {
			for (int i = 0; i < escalas.size(); i++) {
				if (escalas.get(i).getNombre().equals(historial.getEscala().getNombre())) {
					getSupportActionBar().setSelectedNavigationItem(i);
					break;
				}
			}
		}

		// Rows already held by Historial are shown at once; otherwise Calculadora computes them
		// off the main thread.
		if (historial.getFilas() == null) {
			new Calculadora().execute(this.historial.getEscala());
		} else {
			this.lstResultados.setAdapter(new EscalaArrayAdapter(this, historial.getFilas()));
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The navigation index is saved and restored only while the spinner exists, that is, while
		// escalas is not null.
		if (escalas != null && savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
		// Restores the first visible row saved in onSaveInstanceState, defaulting to the top of
		// the list.
		this.lstResultados.setSelection(savedInstanceState.getInt(STATE_LIST_POSITION, 0));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (escalas != null) {
			outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getSupportActionBar().getSelectedNavigationIndex());
		}

		outState.putInt(STATE_LIST_POSITION, this.lstResultados.getFirstVisiblePosition());
	}

	@Override
	protected void onResume() {
		escalaDao.open();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		escalaDao.close();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The interstitial is shown only once it has loaded; back navigation goes ahead either
		// way.
		if (this.publicidadIntersticialLista) {
			this.interstitial.show();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_ver_tablas_actions, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Mostrar/Esconder el botón guardar según corresponda.
		menu.findItem(R.id.action_guardar).setVisible(botonGuardarVisible);
		// Exactly one of save and delete is visible at a time.
		menu.findItem(R.id.action_eliminar).setVisible(!botonGuardarVisible);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado = true;

		switch (item.getItemId()) {
			case android.R.id.home :
				if (this.publicidadIntersticialLista) {
					this.interstitial.show();
				}
				finish();
				break;
			case R.id.action_acerca :
				Intent intentAcerca = new Intent(this, AcercaActivity.class);
				startActivity(intentAcerca);
				break;
			case R.id.action_guardar :
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.alert_guardar_titulo);

				final EditText input = new EditText(this);
				input.setHint(R.string.alert_guardar_mensaje);
				alert.setView(input);

				alert.setPositiveButton(R.string.alert_guardar_btn_guardar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String nombre = input.getText().toString();

						// Names are unique: an existing scale with the entered name cancels the
						// save and only shows a toast.
						if (escalaDao.getEscalaByNombre(nombre) != null) {
							Toast.makeText(VerTablaActivity.this, R.string.toast_escala_ya_existe, Toast.LENGTH_SHORT).show();
						} else {
							// The name is set on the Escala held by Historial, so the saved record
							// and the current table share it.
							historial.getEscala().setNombre(nombre);
							escalaDao.createEscala(historial.getEscala());
							
							prepararSpinnerEnActionBar();
							botonGuardarVisible = false;
							VerTablaActivity.this.supportInvalidateOptionsMenu();
							
							prepararSpinnerEnActionBar();
							// Selects the last entry of the list rebuilt after the insert, at
							// index escalas.size() - 1, e.g. 3 for the placeholder plus three
							// saved scales.
							getSupportActionBar().setSelectedNavigationItem(escalas.size() - 1);

							Toast.makeText(VerTablaActivity.this, R.string.toast_escala_guardada, Toast.LENGTH_SHORT).show();
						}
					}
				});

				alert.setNegativeButton(R.string.alert_guardar_btn_cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				alert.show();
				break;

			case R.id.action_eliminar :
				AlertDialog.Builder alertEliminar = new AlertDialog.Builder(this);
				alertEliminar.setTitle(R.string.alert_eliminar_titulo);
				alertEliminar.setMessage(R.string.alert_eliminar_mensaje);
				alertEliminar.setPositiveButton(R.string.alert_eliminar_btn_eliminar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletes the scale at the spinner's current position, then goes back to
						// the placeholder and offers save again before the spinner is rebuilt from
						// the remaining records.
						escalaDao.deleteEscala(escalas.get(getSupportActionBar().getSelectedNavigationIndex()));
						getSupportActionBar().setSelectedNavigationItem(0);
						botonGuardarVisible = true;
						VerTablaActivity.this.supportInvalidateOptionsMenu();
						// If this was the last saved scale, the rebuild restores the normal title
						// and sets escalas to null.
						prepararSpinnerEnActionBar();
						Toast.makeText(VerTablaActivity.this, R.string.toast_escala_eliminada, Toast.LENGTH_SHORT).show();
					}
				});

				alertEliminar.setNegativeButton(R.string.alert_eliminar_btn_cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				alertEliminar.show();
				break;
			case R.id.action_pantalla:
				// Toggles FLAG_KEEP_SCREEN_ON for this window and swaps the icon to match;
				// pantallaEncendida starts false in onCreate.
				if (pantallaEncendida) {
					pantallaEncendida = false;
					item.setIcon(R.drawable.ic_action_brightness_low);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Toast.makeText(this, R.string.toast_pantalla_apagada, Toast.LENGTH_SHORT).show();
				} else {
					pantallaEncendida = true;
					item.setIcon(R.drawable.ic_action_brightness_high);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
					Toast.makeText(this, R.string.toast_pantalla_encendida, Toast.LENGTH_SHORT).show();
				}
				break;
			default :
				resultado = super.onOptionsItemSelected(item);
		}

		return resultado;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 is the placeholder: it only switches the menu to save and leaves the current
		// table as it is.
		this.botonGuardarVisible = (itemPosition == 0);
		if (!this.botonGuardarVisible) {
			this.historial.setEscala(escalas.get(itemPosition));
			// If Historial has no rows after setEscala, Calculadora computes them; otherwise the
			// rows it holds are displayed.
			if (this.historial.getFilas() == null) {
				new Calculadora().execute(this.historial.getEscala());
			} else {
				this.lstResultados.setAdapter(new EscalaArrayAdapter(this, historial.getFilas()));
			}
		}
		supportInvalidateOptionsMenu();

		return true;
	}
	
	private void prepararSpinnerEnActionBar() {
		// Rebuilds escalas and the spinner from the DAO, with this activity as the navigation
		// listener; other methods treat a null escalas as "no scale saved".
		if (escalaDao.getCount() > 0) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
			this.escalas = escalaDao.getAllEscalas();
			Escala defecto = new Escala();
			defecto.setNombre("Escala de Notas");
			escalas.add(0, defecto);
			ArrayAdapter<Escala> data = new ArrayAdapter<Escala>(getSupportActionBar().getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1, escalas);
			data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			getSupportActionBar().setListNavigationCallbacks(data, this);
		} else {
			this.escalas = null;
			this.botonGuardarVisible = true;
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		if (ad == interstitial) {
			publicidadIntersticialLista = true;
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	/**
	 * Turns an Escala into table rows on a background thread; onPostExecute stores them in
	 * Historial and shows them.
	 */
	private class Calculadora extends AsyncTask<Escala, Void, List<Fila>> {

		@Override
		protected void onPreExecute() {
			// Bloquear la rotación de la pantalla mientras se calcula.
			switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				default:
					break;
			}

			pd.show();
		}

		@Override
		protected List<Fila> doInBackground(Escala... params) {
			Escala escala = params[0];
			List<Fila> retorno = new ArrayList<Fila>();

			// Cada fila muestra un valor y el que está 10 posiciones más adelante; tras cada bloque de 10 se salta el bloque ya mostrado.
			List<String> lista = escala.generarListaFormateada();
			for (int i = 0; i < lista.size(); i++) {
				// Worked example with 25 values: i from 0 to 9 pairs values 0-9 with 10-19; at i =
				// 9 the jump makes i 19, then 20 after the loop increment; i from 20 to 24 pairs
				// with empty text because i + 10 is past the end, giving 15 rows.
				retorno.add(new Fila(lista.get(i), (((i + 10) < lista.size()) ? lista.get(i + 10) : "")));
				if (((i + 1) % 10) == 0) {
					i += 10;
				}
			}

			return retorno;
		}

		@Override
		protected void onPostExecute(List<Fila> result) {
			// Stored in Historial, which onCreate and onNavigationItemSelected check before
			// starting another calculation.
			historial.setFilas(result);
			lstResultados.setAdapter(new EscalaArrayAdapter(VerTablaActivity.this, result));
			pd.dismiss();

			// Desbloquear la rotación de la pantalla.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

}
