/*
 * Feeds a list with one row per Fila, showing its left and right texts as HTML-styled text in the
 * two labels of the item_escala layout. getView inflates a row only when it is given no recycled
 * view. It caches that row's looked-up views in a ViewHolder kept as the view's tag, so recycled
 * rows skip findViewById.
 */
package com.zentelor.escalanotas.controlador.adaptador;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentelor.escalanotas.R;
import com.zentelor.escalanotas.modelo.Fila;

import java.util.List;

/**
 * Representa un adaptador para las filas de una Escala.
 *
 * @see ArrayAdapter
 */
public class EscalaArrayAdapter extends ArrayAdapter {
	/** Actividad que se debe manejar. */
	private final Activity context;

	/** Filas que se deben manejar. */
	private final List<Fila> filas;

	/**
	 * Constructor.
	 *
	 * @param context actividad que se debe manejar.
	 * @param filas   filas que se deben manejar.
	 */
	public EscalaArrayAdapter(final Activity context, final List<Fila> filas) {
		// The same list goes to ArrayAdapter, so the row count it reports matches the positions
		// getView reads from filas.
		super(context, R.layout.item_escala, filas);

		this.context = context;
		this.filas = filas;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.item_escala, null);

			viewHolder = new ViewHolder();

			viewHolder.lytFila = (LinearLayout) view.findViewById(R.id.lytFila);

			viewHolder.lblResultadoTablaIzq =
				(TextView) view.findViewById(R.id.lblResultadoTablaIzq);

			viewHolder.lblResultadoTablaDer =
				(TextView) view.findViewById(R.id.lblResultadoTablaDer);

			// The tag holder is what the else branch reads back when this view is recycled.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Html.fromHtml turns markup such as font color tags into styled spans.
		viewHolder.lblResultadoTablaIzq.setText(
			Html.fromHtml(filas.get(position).getIzq()), TextView.BufferType.SPANNABLE);

		viewHolder.lblResultadoTablaDer.setText(
			Html.fromHtml(filas.get(position).getDer()), TextView.BufferType.SPANNABLE);

		return view;
	}

	private static class ViewHolder {
		LinearLayout lytFila;

		TextView lblResultadoTablaIzq;

		TextView lblResultadoTablaDer;
	}
}
