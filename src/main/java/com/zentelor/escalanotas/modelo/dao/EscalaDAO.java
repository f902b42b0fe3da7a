/*
 * Stores Escala objects in the SQLite table Escala, one row per scale keyed by nombre. open must
 * run before any other call, since it assigns the database every method uses, and close shuts it
 * through the helper. Both queries list the columns in the order cursorToEscala reads them by
 * index.
 */
package com.zentelor.escalanotas.modelo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zentelor.escalanotas.modelo.Escala;

import java.util.ArrayList;
import java.util.List;

/**
 * Representa el DAO de la escala.
 */
public class EscalaDAO {
	/** Sentencia para la creation de la entidad. */
	public static final String CREATE =
		"CREATE TABLE Escala(" + "nombre TEXT PRIMARY KEY," + "puntajeMinimo INTEGER,"
			+ "puntajeMaximo INTEGER," + "paso NUMERIC," + "porcentajeEscala INTEGER,"
			+ "notaMinima NUMERIC," + "notaMaxima NUMERIC," + "notaAprobacion NUMERIC" + ");";

	private SQLiteDatabase database;

	private final SQLiteHelper dbHelper;

	/**
	 * Constructor.
	 *
	 * @param context contexto.
	 */
	public EscalaDAO(final Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * getWritableDatabase creates the database on first use, which runs SQLiteHelper.onCreate and
	 * so the CREATE statement.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void createEscala(final Escala escala) {
		ContentValues values = new ContentValues();

		values.put("nombre", escala.getNombre());
		values.put("puntajeMinimo", escala.getPuntajeMinimo());
		values.put("puntajeMaximo", escala.getPuntajeMaximo());
		values.put("paso", escala.getPaso());
		values.put("porcentajeEscala", escala.getPorcentajeEscala());
		values.put("notaMinima", escala.getNotaMinima());
		values.put("notaMaxima", escala.getNotaMaxima());
		values.put("notaAprobacion", escala.getNotaAprobacion());

		// A second scale with the same nombre breaks the primary key; insert reports that by
		// returning -1, not by throwing.
		database.insert("Escala", null, values);
	}

	public void updateEscala(final Escala escala) {
		ContentValues values = new ContentValues();

		values.put("puntajeMinimo", escala.getPuntajeMinimo());
		values.put("puntajeMaximo", escala.getPuntajeMaximo());
		values.put("paso", escala.getPaso());
		values.put("porcentajeEscala", escala.getPorcentajeEscala());
		values.put("notaMinima", escala.getNotaMinima());
		values.put("notaMaxima", escala.getNotaMaxima());
		values.put("notaAprobacion", escala.getNotaAprobacion());

		// Rows are matched by nombre, so a scale cannot be renamed here, and an unknown name
		// changes no row.
		database.update("Escala", values, "nombre = ?", new String[]{escala.getNombre()});
	}

	public void deleteEscala(final Escala escala) {
		// Only nombre selects the row; the other fields of escala are not read.
		database.delete("Escala", "nombre = ?", new String[]{escala.getNombre()});
	}

	public List<Escala> getAllEscalas() {
		List<Escala> escalas;
		Escala escala;

		escalas = new ArrayList<Escala>();

		// No ordering is requested, so the list comes back in whatever order SQLite returns.
		Cursor cursor = database.query("Escala", new String[]{
			"nombre", "puntajeMinimo", "puntajeMaximo", "paso", "porcentajeEscala", "notaMinima",
			"notaMaxima", "notaAprobacion"
		}, null, null, null, null, null);

		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop never
		// runs and the list stays empty.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			escala = cursorToEscala(cursor);

			escalas.add(escala);
			cursor.moveToNext();
		}

		cursor.close();

		return escalas;
	}

	public Escala getEscalaByNombre(final String nombre) {
		Escala escala = null;

		Cursor cursor = database.query("Escala", new String[]{
			"nombre", "puntajeMinimo", "puntajeMaximo", "paso", "porcentajeEscala", "notaMinima",
			"notaMaxima", "notaAprobacion"
		}, "nombre = ?", new String[]{nombre}, null, null, null);

		cursor.moveToFirst();

		// nombre is the primary key, so at most one row matches; when none does, the result stays
		// null.
		if (!cursor.isAfterLast()) {
			escala = cursorToEscala(cursor);
		}

		cursor.close();

		return escala;
	}

	public int getCount() {
		String countQuery = "SELECT * FROM Escala";

		// Counts by fetching every row and reading the cursor's size.
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	private Escala cursorToEscala(final Cursor cursor) {
		Escala escala = new Escala();

		// Indexes 0 to 7 follow the projection arrays in the queries; paso and the notas are read
		// as floats, the other numbers as ints.
		escala.setNombre(cursor.getString(0));
		escala.setPuntajeMinimo(cursor.getInt(1));
		escala.setPuntajeMaximo(cursor.getInt(2));
		escala.setPaso(cursor.getFloat(3));
		escala.setPorcentajeEscala(cursor.getInt(4));
		escala.setNotaMinima(cursor.getFloat(5));
		escala.setNotaMaxima(cursor.getFloat(6));
		escala.setNotaAprobacion(cursor.getFloat(7));

		return escala;
	}
}
