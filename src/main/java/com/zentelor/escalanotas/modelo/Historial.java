/*
 * One shared instance holds the chosen Escala and the Fila rows made for it.
 */
package com.zentelor.escalanotas.modelo;

import java.util.List;

/**
 * Representa el historial.
 */
public class Historial {
	private static final Historial INSTANCE = new Historial();

	private Escala escala;

	private List<Fila> filas;

	private Historial() {
	}

	public static Historial getInstance() {
		return INSTANCE;
	}

	public Escala getEscala() {
		return escala;
	}

	public void setEscala(final Escala escala) {
		// The new scale must not be null; the rows are dropped when its content differs or when no
		// scale was set before.
		if (!escala.isIgualEnContenido(this.escala)) {
			filas = null;
		}
		this.escala = escala;
	}

	public List<Fila> getFilas() {
		return filas;
	}

	public void setFilas(final List<Fila> filas) {
		this.filas = filas;
	}
}
