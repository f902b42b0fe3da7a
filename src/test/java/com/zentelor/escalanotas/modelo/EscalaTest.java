/*
 * Unit tests for Escala's score-to-grade rule and its formatted table rows, and for Historial's
 * row cache. Rows are checked as exact HTML-like strings, so any change to padding, separators or
 * colors in the formatter shows up here. The helper builds scales graded 1 to 7 with passing grade
 * 4.
 */
package com.zentelor.escalanotas.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Reglas de la escala (puntaje a nota, filas de la tabla) y del historial.
 */
public class EscalaTest {

	@Test
	public void laNotaSigueDosTramosEnTornoAlUmbral() {
		// The threshold is 60 percent of 100 points. Below it grades rise linearly from 1 to 4, so
		// 30 gives 1 + 3·30/60 = 2.5. Above it they rise from 4 to 7, so 80 gives 4 + 3·20/40 =
		// 5.5.
		Escala escala = escala(100, 1, 60);
		assertEquals(1.0f, escala.calcularNota(0), 1e-4f);
		assertEquals(2.5f, escala.calcularNota(30), 1e-4f);
		assertEquals(4.0f, escala.calcularNota(60), 1e-4f);
		assertEquals(5.5f, escala.calcularNota(80), 1e-4f);
		assertEquals(7.0f, escala.calcularNota(100), 1e-4f);

		List<String> filas = escala.generarListaFormateada();
		assertEquals(101, filas.size());
		assertEquals("&nbsp;0\t <font color='red'>1.0</font>", filas.get(0));
		assertEquals("50\t <font color='red'>3.5</font>", filas.get(50));
		assertEquals("60\t <font color='blue'>4.0</font>", filas.get(60));
		assertEquals("100\t <font color='blue'>7.0</font>", filas.get(100));
	}

	@Test
	public void cadaPuntajeApareceUnaVezYElMaximoTambienSiElPasoNoCaeEnEl() {
		// Step 0.1 over 100 gives 1001 rows with no repeated score at the end.
		List<String> filas = escala(100, 0.1f, 60).generarListaFormateada();
		assertEquals(1001, filas.size());
		assertEquals("99.9\t <font color='blue'>7.0</font><br/>", filas.get(999));
		assertEquals("100.0\t <font color='blue'>7.0</font>", filas.get(1000));

		// With step 0.3 the scores run from 0 to 9.9 in 34 rows, and the maximum 10.0 is then
		// added as a 35th row.
		filas = escala(10, 0.3f, 60).generarListaFormateada();
		assertEquals(35, filas.size());
		assertEquals("&nbsp;9.9\t <font color='blue'>6.9</font>", filas.get(33));
		assertEquals("10.0\t<font color='blue'>7.0</font>", filas.get(34));
	}

	@Test
	public void conPorcentajeCienElPuntajeMaximoTieneLaNotaMaxima() {
		// At 100 percent the threshold equals the maximum, yet 100 still gets 7.0 while 98 stays
		// below passing (1 + 3·98/100 ≈ 3.9).
		Escala escala = escala(100, 1, 100);
		assertEquals(7.0f, escala.calcularNota(100), 0f);
		List<String> filas = escala.generarListaFormateada();
		assertEquals("98\t <font color='red'>3.9</font>", filas.get(98));
		assertEquals("100\t <font color='blue'>7.0</font>", filas.get(100));

		filas = escala(100, 3, 100).generarListaFormateada();
		assertEquals("100\t<font color='blue'>7.0</font>", filas.get(filas.size() - 1));
	}

	@Test
	public void elHistorialGuardaLasFilasMientrasElContenidoNoCambie() {
		Historial historial = Historial.getInstance();
		List<Fila> filas = new ArrayList<Fila>();
		historial.setEscala(escala(100, 1, 60));
		historial.setFilas(filas);

		Escala guardada = escala(100, 1, 60);
		guardada.setNombre("Guardada");
		// Only the name differs, so both the cached rows and the new scale are kept.
		historial.setEscala(guardada);
		assertSame(filas, historial.getFilas());
		assertSame(guardada, historial.getEscala());

		// A different percentage clears the cached rows.
		historial.setEscala(escala(100, 1, 50));
		assertNull(historial.getFilas());
	}

	private static Escala escala(final int puntajeMaximo, final float paso, final int porcentaje) {
		Escala escala = new Escala();
		escala.setPuntajeMaximo(puntajeMaximo);
		escala.setPaso(paso);
		escala.setPorcentajeEscala(porcentaje);
		escala.setNotaMinima(1);
		escala.setNotaMaxima(7);
		escala.setNotaAprobacion(4);
		return escala;
	}
}
