package com.zentelor.escalanotas.modelo;

/**
 * Representa una fila de la tabla: un valor a la izquierda y otro a la derecha.
 */
public class Fila {
	private final String izq;

	private final String der;

	/**
	 * Stores both values as given; neither is checked for null or empty.
	 */
	public Fila(final String izq, final String der) {
		this.izq = izq;
		this.der = der;
	}

	public String getIzq() {
		return izq;
	}

	public String getDer() {
		return der;
	}
}
