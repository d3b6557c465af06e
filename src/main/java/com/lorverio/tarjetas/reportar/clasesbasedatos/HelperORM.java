/*
 * Opens the app's SQLite database through OrmLite, creates or migrates its seven tables, and hands
 * out one cached DAO per entity. Android calls onCreate when the database file is new and
 * onUpgrade when the stored version is lower than DATABASE_VERSION; both build tables from the
 * entity classes' annotations. Each getter fills its field on first use and returns that same DAO
 * until close() clears all seven fields. After close(), the next getter call asks getDao again.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Bandera;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Chofer;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Coche;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Motivo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class HelperORM extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "SqliteHelperORM";

	private static final String DB_NAME = "com.lorverio.tarjetas.db";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs. The migration below
	 * acts only when oldVersion is below 2, so a new version needs its own branch or the schema of
	 * existing installs stays as it is.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Cached DAOs, null until the matching getter first succeeds and set back to null by close().
	 */
	private Dao<Linea, Integer> lineasDao = null;
	private Dao<Chofer, Integer> choferDao = null;
	private Dao<Coche, Integer> cocheDao = null;
	private Dao<FichaMulta, Integer> fichaMultaDao = null;

	private Dao<Bandera, Integer> banderaDao = null;
	private Dao<Motivo, Integer> motivoDao = null;
	private Dao<Empresa, Integer> empresaDao = null;

	public HelperORM(Context ctx) {
		super(ctx, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		// Runs only on a fresh install, so it creates all seven tables at the current schema,
		// including the three that onUpgrade adds for older databases.
		try {
			TableUtils.createTable(source, Linea.class);
			TableUtils.createTable(source, Chofer.class);
			TableUtils.createTable(source, Coche.class);

			TableUtils.createTable(source, FichaMulta.class);

			TableUtils.createTable(source, Bandera.class);
			TableUtils.createTable(source, Motivo.class);
			TableUtils.createTable(source, Empresa.class);
		} catch (SQLException e) {
			Log.e(HelperORM.class.getName(), "Can't create database", e);
			// Rethrowing stops the database from opening instead of letting the app use a
			// half-built schema.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connection, int oldVersion, int newVersion) {

		if (oldVersion < 2) {
			// Upgrading to the current version from a version lower than 2
			try {

				// Existing FichaMulta rows get an empty string in the two new columns, and
				// existing Chofer and Coche rows get -1 as codigo_empresa. Rows written later by
				// the entities take their field values instead, which is 0 for an unset int.
				database.execSQL("ALTER TABLE FichaMulta ADD COLUMN ficha_cod_bandera VARCHAR DEFAULT ''");
				database.execSQL("ALTER TABLE FichaMulta ADD COLUMN empresa_smp VARCHAR DEFAULT ''");
				database.execSQL("ALTER TABLE Linea ADD COLUMN codigo_empresa INTEGER DEFAULT -1");
				database.execSQL("ALTER TABLE Chofer ADD COLUMN codigo_empresa INTEGER DEFAULT -1");
				database.execSQL("ALTER TABLE Coche ADD COLUMN codigo_empresa INTEGER DEFAULT -1");

				// Bandera, Motivo and Empresa are created here rather than altered, so a database
				// below version 2 ends with the same seven tables that onCreate builds.
				TableUtils.createTable(connection, Bandera.class);
				TableUtils.createTable(connection, Motivo.class);
				TableUtils.createTable(connection, Empresa.class);

			} catch (SQLException e) {
				Log.e(HelperORM.class.getName(), "exception during onUpgrade", e);
				throw new RuntimeException(e);
			}

		}

	}

	/**
	 * On SQLException the stack trace is printed, the field stays null and null is returned; the
	 * next call tries getDao again. The other six getters work the same way.
	 */
	public Dao<Linea, Integer> getLineaDao() {
		if (lineasDao == null) {
			try {
				lineasDao = getDao(Linea.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return lineasDao;
	}

	public Dao<Chofer, Integer> getChoferDao() {
		if (choferDao == null) {
			try {
				choferDao = getDao(Chofer.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return choferDao;
	}

	public Dao<Coche, Integer> getCocheDao() {
		if (cocheDao == null) {
			try {
				cocheDao = getDao(Coche.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return cocheDao;
	}

	public Dao<FichaMulta, Integer> getFichaMultaDao() {
		if (fichaMultaDao == null) {
			try {
				fichaMultaDao = getDao(FichaMulta.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return fichaMultaDao;
	}

	public Dao<Bandera, Integer> getBanderaDao() {
		if (banderaDao == null) {
			try {
				banderaDao = getDao(Bandera.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return banderaDao;
	}

	public Dao<Motivo, Integer> getMotivoDao() {
		if (motivoDao == null) {
			try {
				motivoDao = getDao(Motivo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return motivoDao;
	}

	public Dao<Empresa, Integer> getEmpresaDao() {
		if (empresaDao == null) {
			try {
				empresaDao = getDao(Empresa.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return empresaDao;
	}

	@Override
	public void close() {
		// Closes the connection first, then drops the cached DAOs so later getter calls ask getDao
		// again instead of returning DAOs cached before the close.
		super.close();

		lineasDao = null;
		choferDao = null;
		cocheDao = null;
		fichaMultaDao = null;
		banderaDao = null;
		motivoDao = null;
		empresaDao = null;
	}

}
