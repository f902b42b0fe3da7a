/*
 * Holds one grading scale and maps raw scores to grades with a two-segment linear rule. The
 * threshold sits porcentajeEscala percent of the way from puntajeMinimo to puntajeMaximo. Below
 * it, grades rise from notaMinima to notaAprobacion; from it up, they rise from notaAprobacion to
 * notaMaxima. generarListaFormateada walks the scores by paso and returns one HTML row per score,
 * with failing grades in red. isIgualEnContenido compares every field except nombre.
 */
package com.zentelor.escalanotas.modelo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Representa la escala de notas.
 */
public class Escala implements Serializable {
	private String nombre;

	private int puntajeMinimo;

	private int puntajeMaximo;

	/**
	 * Score increment between table rows; a fractional value switches the printed scores to one
	 * decimal.
	 */
	private float paso;

	/** Umbral. */
	private int porcentajeEscala;

	private float notaMinima;

	private float notaMaxima;

	private float notaAprobacion;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	public int getPuntajeMinimo() {
		return puntajeMinimo;
	}

	public void setPuntajeMinimo(final int puntajeMinimo) {
		this.puntajeMinimo = puntajeMinimo;
	}

	public int getPuntajeMaximo() {
		return puntajeMaximo;
	}

	public void setPuntajeMaximo(final int puntajeMaximo) {
		this.puntajeMaximo = puntajeMaximo;
	}

	public float getPaso() {
		return paso;
	}

	public void setPaso(final float paso) {
		this.paso = paso;
	}

	public int getPorcentajeEscala() {
		return porcentajeEscala;
	}

	public void setPorcentajeEscala(final int porcentajeEscala) {
		this.porcentajeEscala = porcentajeEscala;
	}

	public float getNotaMinima() {
		return notaMinima;
	}

	public void setNotaMinima(final float notaMinima) {
		this.notaMinima = notaMinima;
	}

	public float getNotaMaxima() {
		return notaMaxima;
	}

	public void setNotaMaxima(final float notaMaxima) {
		this.notaMaxima = notaMaxima;
	}

	public float getNotaAprobacion() {
		return notaAprobacion;
	}

	public void setNotaAprobacion(final float notaAprobacion) {
		this.notaAprobacion = notaAprobacion;
	}

	/**
	 * Example with scores 0..100, porcentajeEscala 60 and notas 1, 4 and 7: the threshold offset
	 * is 60. Score 30 gives 1 + 30/60 * 3 = 2.5, and score 80 gives 1 + 3 + 20/40 * 3 = 5.5.
	 */
	public float calcularNota(final float puntaje) {
		float aux;

		if ((aux = puntaje - puntajeMinimo) < getUmbralReal()) {
			aux = notaMinima + (aux / getUmbralReal()) * getNotaRealAprobacion();
		}

		// With porcentajeEscala at 100 the upper segment is empty: the top score gets notaMaxima.
		else if (getUmbralReal() == getRangoPuntaje()) {
			aux = notaMaxima;
		}

		else {
			aux = notaMinima + getNotaRealAprobacion() + ((aux - getUmbralReal()) /
				(getRangoPuntaje() - getUmbralReal())) *
				(getRangoNota() - getNotaRealAprobacion());
		}

		return aux;
	}

	private String calcularNotaFormateada(final float puntaje) {
		float nota = calcularNota(puntaje);
		double notaRedondeada;
		String cadena;

		// Rounding happens before the pass/fail test, so 3.96 shows as 4.0 and in blue when
		// notaAprobacion is 4.
		notaRedondeada = Math.round(nota * 10.0) / 10.0;

		cadena = "<font color='" + ((notaRedondeada < getNotaAprobacion()) ? "red" : "blue") + "'>" +
			String.format("%1$,.1f", notaRedondeada) + "</font>";

		return cadena;
	}

	public List<String> generarListaFormateada() {
		List<String> lista = new ArrayList<String>();
		String cadena;

		float i;
		float notaActual;

		boolean esDecimal;

		float incrementoUmbralNotaMinima;
		float incrementoNotaAprobacion;

		esDecimal = ((paso - (int) paso) != 0);

		// Grade gained per step in the lower segment: in the example with paso 1, calcularNota(1)
		// is 1.05, so each row adds 0.05.
		incrementoUmbralNotaMinima = calcularNota(puntajeMinimo + paso) - notaMinima;

		// calcularNota at the threshold equals notaAprobacion, so this is the upper segment's
		// per-step slope: 4.075 - 4 = 0.075 in the example.
		incrementoNotaAprobacion =
			calcularNota(puntajeMinimo + getUmbralReal() + paso) - notaAprobacion;

		notaActual = notaMinima;

		for (i = getPuntajeMinimo(); i < getUmbral(); i += getPaso()) {
			double notaRedondeada = Math.round(notaActual * 10.0) / 10.0;

			// Built as a pattern with a %s slot, then filled. The <br/> goes on every tenth row,
			// added when 9, 19, ... rows already exist, and scores under 10 get a leading space.
			cadena =
				(i < 10.f ? "&nbsp;" : "") + String.format(
					(esDecimal ? "%1$,.1f" : "%1$.0f"), i) + "\t <font color='" +
				((notaRedondeada < getNotaAprobacion()) ? "red" : "blue") + "'>%s</font>" +
				((lista.size() % 10 == 9) ? "<br/>" : "");

			cadena = String.format(cadena, String.format("%1$,.1f", notaRedondeada));

			lista.add(cadena);

			notaActual += incrementoUmbralNotaMinima;
		}

		// Restarts from an exact grade at the first score at or past the threshold, so the lower
		// loop's summed increments do not carry into the upper segment.
		notaActual = calcularNota(i);

		while (i <= getPuntajeMaximo()) {
			double notaRedondeada = Math.round(notaActual * 10.0) / 10.0;

			// Upper-segment rows are always blue, with no comparison against notaAprobacion.
			cadena =
				(i < 10f ? "&nbsp;" : "") + String.format(
					(esDecimal ? "%1$,.1f" : "%1$.0f"), i) +
				"\t <font color='blue'>%s</font>" +
				((lista.size() % 10 == 9) ? "<br/>" : "");

			cadena = String.format(cadena, String.format("%1$,.1f", notaRedondeada));

			lista.add(cadena);
			notaActual += incrementoNotaAprobacion;

			i += getPaso();
		}

		// Adds an explicit row for puntajeMaximo when the last row, rounded as printed, falls short
		// of it.
		if (Math.round((i - getPaso()) * 10) < getPuntajeMaximo() * 10) {
			// Example: puntajeMinimo 0, puntajeMaximo 100 and paso 3 print 0 to 99 and leave i at
			// 102. The check 99 < 100 holds, so 100 is added here with its grade from
			// calcularNotaFormateada.
			cadena =
				(getPuntajeMaximo() < 10 ? "&nbsp;" : "") + String.format(
					(esDecimal ? "%1$,.1f" : "%1$.0f"), (1.0 * getPuntajeMaximo())) + "\t" +
				calcularNotaFormateada(getPuntajeMaximo());

			lista.add(cadena);
		}

		return lista;
	}

	private int getRangoPuntaje() {
		return puntajeMaximo - puntajeMinimo;
	}

	private float getRangoNota() {
		return notaMaxima - notaMinima;
	}

	private float getNotaRealAprobacion() {
		return notaAprobacion - notaMinima;
	}

	/**
	 * Threshold as an offset from puntajeMinimo: a range of 100 at 60 percent gives 6000 / 100f =
	 * 60.
	 */
	private float getUmbralReal() {
		return (getRangoPuntaje() * porcentajeEscala) / 100.f;
	}

	private float getUmbral() {
		return getUmbralReal() + puntajeMinimo;
	}

	@Override
	public String toString() {
		return nombre;
	}

	/**
	 * False for null or another class. Floats are compared by bit pattern, so NaN matches NaN but
	 * 0.0 and -0.0 differ.
	 */
	public boolean isIgualEnContenido(final Escala escala) {
		boolean resultado = false;
		if ((escala != null) && (getClass() == escala.getClass())) {
			if ((puntajeMinimo == escala.puntajeMinimo)
				&& (puntajeMaximo == escala.puntajeMaximo)
				&& (Float.floatToIntBits(paso) == Float.floatToIntBits(escala.paso))
				&& (porcentajeEscala == escala.porcentajeEscala)
				&& (Float.floatToIntBits(notaMinima) == Float.floatToIntBits(escala.notaMinima))
				&& (Float.floatToIntBits(notaMaxima) == Float.floatToIntBits(escala.notaMaxima))
				&& (Float.floatToIntBits(notaAprobacion) == Float
					.floatToIntBits(escala.notaAprobacion))) {
				resultado = true;
			}
		}

		return resultado;
	}
}
