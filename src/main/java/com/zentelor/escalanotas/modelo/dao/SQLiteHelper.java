package com.zentelor.escalanotas.modelo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Clase auxiliar para la creation, control de versiones y abrir la base de datos SQLite.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	/** Ubicacion de la base de datos en el dispositivo. */
	private static final String DB_PATH = "/data/data/com.zentelor.escalanotas/databases/";

	/** Nombre de la base de datos. */
	private static final String DB_NAME = "EscalaDeNotas.db";

	/** Objeto del gestionador de la base de datos. */
	private SQLiteDatabase myDataBase;

	/**
	 * Constructor.
	 *
	 * @param contexto el contexto donde se ejecutara la aplicacion.
	 */
	public SQLiteHelper(final Context contexto) {
		// Version 1; changing it invokes onUpgrade, which currently leaves the schema untouched.
		super(contexto, DB_NAME, null, 1);
	}

	@Override
	public synchronized void close() {
		// myDataBase is never assigned here, so only super.close normally acts.
		if (myDataBase != null) {
			myDataBase.close();
		}

		super.close();
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(EscalaDAO.CREATE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}
}
