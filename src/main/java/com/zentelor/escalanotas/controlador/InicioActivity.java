/*
 * Collects the parameters of a grade scale on a form, keeps them in private shared preferences,
 * and opens VerTablaActivity with an Escala built from them. On creation the form is refilled from
 * those preferences. Each time the activity is created or resumed, the action bar spinner is
 * rebuilt from EscalaDAO, which is opened on create and resume and closed on pause. Picking a
 * saved scale in the spinner opens its table directly, while the options menu validates the form
 * before building a new scale.
 */
package com.zentelor.escalanotas.controlador;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zentelor.escalanotas.R;
import com.zentelor.escalanotas.modelo.Escala;
import com.zentelor.escalanotas.modelo.dao.EscalaDAO;

import java.util.List;

public class InicioActivity extends ActionBarActivity {

	private LinearLayout lytContenedor;
	private EditText txtPuntajeMinimo;
	private EditText txtPuntajeMaximo;
	private EditText txtPaso;
	private EditText txtEscala;
	private EditText txtNotaMinima;
	private EditText txtNotaMaxima;
	private EditText txtNotaAprobacion;
	/**
	 * Spinner entries: saved scales from the DAO with a placeholder inserted at index 0, so a
	 * spinner position is also an index into this list.
	 */
	private List<Escala> escalas;
	
	private EscalaDAO escalaDao;

	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.lytContenedor = (LinearLayout) findViewById(R.id.lytContenedor);
		this.txtPuntajeMinimo = (EditText) findViewById(R.id.txtPuntajeMinimo);
		this.txtPuntajeMaximo = (EditText) findViewById(R.id.txtPuntajeMaximo);
		this.txtPaso = (EditText) findViewById(R.id.txtPaso);
		this.txtEscala = (EditText) findViewById(R.id.txtEscala);
		this.txtNotaMinima = (EditText) findViewById(R.id.txtNotaMinima);
		this.txtNotaMaxima = (EditText) findViewById(R.id.txtNotaMaxima);
		this.txtNotaAprobacion = (EditText) findViewById(R.id.txtNotaAprobacion);
		
		// Create the adView.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		lytContenedor.addView(adView);

		AdRequest adRequest = new AdRequest(); // No argument constructor !!!
		adView.loadAd(adRequest);

		// Prefills the form before the DAO is opened; on first launch the maximum score is empty,
		// so the form stays invalid until the user enters one.
		rescatarConfiguracion();
		
		escalaDao = new EscalaDAO(this);
		escalaDao.open();
		prepararSpinnerEnActionBar();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The DAO is closed in onPause, so it has to be reopened before the spinner queries it;
		// rebuilding here also picks up scales saved or deleted in VerTablaActivity.
		escalaDao.open();
		prepararSpinnerEnActionBar();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		escalaDao.close();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado = true;

		switch (item.getItemId()) {
		case R.id.action_ver_tabla:
			verTabla();
			break;
		case R.id.action_acerca:
			Intent intentAcerca = new Intent(this, AcercaActivity.class);
			startActivity(intentAcerca);
			break;
		default:
			resultado = super.onOptionsItemSelected(item);
		}

		return resultado;
	}

	public void verTabla() {
		// Preferences are written only after every field parses, so the values restored later
		// parse as well.
		if (isFormularioValido()) {
			guardarConfiguracion();

			Escala escala = new Escala();
			escala.setPuntajeMinimo(Integer.parseInt(this.txtPuntajeMinimo.getText().toString()));
			escala.setPuntajeMaximo(Integer.parseInt(this.txtPuntajeMaximo.getText().toString()));
			escala.setPaso(Float.parseFloat(this.txtPaso.getText().toString()));
			escala.setPorcentajeEscala(Integer.parseInt(this.txtEscala.getText().toString()));
			escala.setNotaMinima(Float.parseFloat(this.txtNotaMinima.getText().toString()));
			escala.setNotaMaxima(Float.parseFloat(this.txtNotaMaxima.getText().toString()));
			escala.setNotaAprobacion(Float.parseFloat(this.txtNotaAprobacion.getText().toString()));

			Intent intent = new Intent(this, VerTablaActivity.class);
			// VerTablaActivity reads this extra with getSerializableExtra under the same key, so
			// Escala has to stay Serializable.
			intent.putExtra("escala", escala);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.validacion_incompleto, Toast.LENGTH_LONG).show();
		}
	}

	private boolean isFormularioValido() {
		boolean ok = false;
		// Each field is only test-parsed: empty or non-numeric text throws NumberFormatException
		// and makes the result false, e.g. an empty maximum score or a step typed as "1,5".
		try {
			Integer.parseInt(this.txtPuntajeMinimo.getText().toString());
			Integer.parseInt(this.txtPuntajeMaximo.getText().toString());
			Double.parseDouble(this.txtPaso.getText().toString());
			Integer.parseInt(this.txtEscala.getText().toString());
			Double.parseDouble(this.txtNotaMinima.getText().toString());
			Double.parseDouble(this.txtNotaMaxima.getText().toString());
			Double.parseDouble(this.txtNotaAprobacion.getText().toString());

			ok = true;

		} catch (NumberFormatException e) {
			ok = false;
		}

		return ok;
	}

	private void rescatarConfiguracion() {
		// The file name and keys must match those in guardarConfiguracion; the second argument of
		// getString is the default used when nothing has been saved yet, e.g. a step of 1.0 and a
		// 60 percent scale.
		SharedPreferences prefs = getSharedPreferences("configuracion", Context.MODE_PRIVATE);

		this.txtPuntajeMinimo.setText(prefs.getString("puntajeMinimo", "0"));
		this.txtPuntajeMaximo.setText(prefs.getString("puntajeMaximo", ""));
		this.txtPaso.setText(prefs.getString("paso", "1.0"));
		this.txtEscala.setText(prefs.getString("escala", "60"));
		this.txtNotaMinima.setText(prefs.getString("notaMinima", "2.0"));
		this.txtNotaMaxima.setText(prefs.getString("notaMaxima", "7.0"));
		this.txtNotaAprobacion.setText(prefs.getString("notaAprobacion", "4.0"));
	}

	private void guardarConfiguracion() {
		SharedPreferences prefs = getSharedPreferences("configuracion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("puntajeMinimo", this.txtPuntajeMinimo.getText().toString());
		editor.putString("puntajeMaximo", this.txtPuntajeMaximo.getText().toString());
		editor.putString("paso", this.txtPaso.getText().toString());
		editor.putString("escala", this.txtEscala.getText().toString());
		editor.putString("notaMinima", this.txtNotaMinima.getText().toString());
		editor.putString("notaMaxima", this.txtNotaMaxima.getText().toString());
		editor.putString("notaAprobacion", this.txtNotaAprobacion.getText().toString());

		// commit writes the values before the table is opened; its boolean result is not checked.
		editor.commit();
	}
	
	private void prepararSpinnerEnActionBar() {
		// With no saved scales the action bar keeps its normal title; otherwise the title is
		// hidden and replaced by a drop-down list of scales.
		if (escalaDao.getCount() > 0) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
			escalas = escalaDao.getAllEscalas();
			Escala defecto = new Escala();
			defecto.setNombre("Escala de Notas");
			// The placeholder at position 0 stands for the form itself, so saved scales start at
			// position 1.
			escalas.add(0, defecto);
			ArrayAdapter<Escala> data = new ArrayAdapter<Escala>(getSupportActionBar().getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1, escalas);
			data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			getSupportActionBar().setListNavigationCallbacks(data, new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int itemPosition, long itemId) {
					// Position 0 is the placeholder and opens nothing; any other position passes
					// that saved scale to the table.
					if (itemPosition > 0) {
						Intent intent = new Intent(InicioActivity.this, VerTablaActivity.class);
						intent.putExtra("escala", escalas.get(itemPosition));
						startActivity(intent);
					}
					return true;
				}
			});
			
			// Resetting to the placeholder means that coming back from a table leaves the spinner
			// on position 0 rather than on the scale that was opened.
			getSupportActionBar().setSelectedNavigationItem(0);
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}
