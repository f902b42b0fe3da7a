package com.zentelor.escalanotas.controlador;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.zentelor.escalanotas.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AcercaActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.acerca);

		TextView copy = (TextView) findViewById(R.id.acerca_copyright);
		// A new GregorianCalendar starts at the current time in the default time zone, so the year
		// shown follows the device clock.
		Calendar c = new GregorianCalendar();
		copy.setText(String.format(getResources().getString(R.string.acerca_copyright), c.get(Calendar.YEAR)));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
