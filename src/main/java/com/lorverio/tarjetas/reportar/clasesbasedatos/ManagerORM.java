/*
 * Wraps the app's ORMLite DAOs, reached through one HelperORM, behind a static singleton: init
 * must run once before getInstance returns anything but null. Each entity's public methods forward
 * to five generic helpers, each running one query shape: all rows, all rows sorted ascending by a
 * column, rows matching one int column sorted by another, insert, and delete a collection. Each
 * helper swallows SQLException. Write failures are only printed, so callers cannot tell a failed
 * insert or delete from one that worked. Coches are deleted by their code through one reused
 * DeleteBuilder, and fichas by their id.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Bandera;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Chofer;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Coche;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Motivo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The one access point to the local database, over one HelperORM. Every database error is printed
 * and gives an empty list or 0, so callers never get null.
 */
public class ManagerORM {

	/**
	 * Set once by init and not reassigned anywhere afterwards.
	 */
	private static ManagerORM instance;
	private final HelperORM helper;

	private ManagerORM(Context context) {
		helper = new HelperORM(context);
	}

	/**
	 * Only the first call creates the manager; later calls change nothing.
	 */
	public static void init(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so the static instance
			// does not keep an activity alive.
			instance = new ManagerORM(context.getApplicationContext());
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static ManagerORM getInstance() {
		return instance;
	}

	// Shared helpers: one query form per kind of call, so each entity below is one line each.

	private static <T> List<T> todos(Dao<T, Integer> dao) {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			// A new empty list for each failure, so a failed read looks the same as an empty
			// table.
			return new ArrayList<T>();
		}
	}

	private static <T> List<T> ordenados(Dao<T, Integer> dao, String columna) {
		try {
			return dao.queryBuilder().orderBy(columna, true).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	private static <T> List<T> filtrados(Dao<T, Integer> dao, String columna, int valor, String orden) {
		try {
			// Ascending by orden, filtered by equality on columna; for example,
			// recuperarLineasPorCodEmpresa(7) gives only the lines whose codigo_empresa is 7,
			// sorted by their description.
			return dao.queryBuilder().orderBy(orden, true).where().eq(columna, valor).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	private static <T> void agregar(Dao<T, Integer> dao, T dato) {
		try {
			// A row the database rejects, such as a Linea whose codigo_linea is already stored, is
			// printed and left out; the caller is not told.
			dao.create(dato);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static <T> void eliminar(Dao<T, Integer> dao, Collection<T> datos) {
		try {
			// ORMLite matches the rows to remove by each object's id field.
			dao.delete(datos);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Empresas

	public List<Empresa> recuperarEmpresas() {
		return ordenados(helper.getEmpresaDao(), Empresa.DESCRIPCION_EMPRESA);
	}

	public void agregarEmpresas(Empresa empresa) {
		agregar(helper.getEmpresaDao(), empresa);
	}

	// Lineas

	public List<Linea> recuperarLineas() {
		return ordenados(helper.getLineaDao(), Linea.DESCRIPCION_LINEA);
	}

	public List<Linea> recuperarLineasPorCodEmpresa(int codigoEmpresa) {
		return filtrados(helper.getLineaDao(), Linea.CODIGO_EMPRESA, codigoEmpresa, Linea.DESCRIPCION_LINEA);
	}

	public List<Linea> recuperarTodasLasLineas() {
		return todos(helper.getLineaDao());
	}

	public void eliminarLineas(List<Linea> lineas) {
		eliminar(helper.getLineaDao(), lineas);
	}

	public void agregarLinea(Linea linea) {
		agregar(helper.getLineaDao(), linea);
	}

	// Choferes

	public List<Chofer> recuperarChoferes() {
		return ordenados(helper.getChoferDao(), Chofer.DESCRIPCION_CHOFER);
	}

	public List<Chofer> recuperarChoferesPorCodEmpresa(int codigoEmpresa) {
		return filtrados(helper.getChoferDao(), Chofer.CODIGO_EMPRESA, codigoEmpresa, Chofer.DESCRIPCION_CHOFER);
	}

	public List<Chofer> recuperarTodosLosChoferes() {
		return todos(helper.getChoferDao());
	}

	public void eliminarChoferes(List<Chofer> choferes) {
		eliminar(helper.getChoferDao(), choferes);
	}

	public void agregarChofer(Chofer chofer) {
		agregar(helper.getChoferDao(), chofer);
	}

	// Coches

	public List<Coche> recuperarCoches() {
		return ordenados(helper.getCocheDao(), Coche.DESCRIPCION_COCHE);
	}

	public List<Coche> recuperarCochesPorCodEmpresa(int codigoEmpresa) {
		return filtrados(helper.getCocheDao(), Coche.CODIGO_EMPRESA, codigoEmpresa, Coche.DESCRIPCION_COCHE);
	}

	public List<Coche> recuperarTodosLosCoches() {
		return todos(helper.getCocheDao());
	}

	/**
	 * Coche has no id field, so its rows are deleted by their unique code.
	 */
	public void eliminarCoches(List<Coche> coches) {
		try {
			// One builder serves the whole loop: each where() call starts a fresh condition, so
			// every delete removes only the rows with that coche's code.
			DeleteBuilder<Coche, Integer> borrar = helper.getCocheDao().deleteBuilder();
			for (Coche coche : coches) {
				borrar.where().eq(Coche.CODIGO_COCHE, coche.getCodCoche());
				borrar.delete();
			}
		} catch (SQLException e) {
			// The catch is outside the loop, so the first failure stops the remaining deletes,
			// while the rows already removed stay removed.
			e.printStackTrace();
		}
	}

	public void agregarCoche(Coche coche) {
		agregar(helper.getCocheDao(), coche);
	}

	// Banderas

	public List<Bandera> recuperarBanderas() {
		return ordenados(helper.getBanderaDao(), Bandera.DESCRIPCION_BANDERA);
	}

	public List<Bandera> recuperarBanderasPorLinea(int codigoLinea) {
		return filtrados(helper.getBanderaDao(), Bandera.CODIGO_LINEA, codigoLinea, Bandera.DESCRIPCION_BANDERA);
	}

	public List<Bandera> recuperarTodasLasBanderas() {
		return todos(helper.getBanderaDao());
	}

	public void eliminarBanderas(List<Bandera> banderas) {
		eliminar(helper.getBanderaDao(), banderas);
	}

	public void agregarBandera(Bandera bandera) {
		agregar(helper.getBanderaDao(), bandera);
	}

	// Motivos

	public List<Motivo> recuperarMotivos() {
		return ordenados(helper.getMotivoDao(), Motivo.DESCRIPCION);
	}

	public List<Motivo> recuperarTodosLosMotivos() {
		return todos(helper.getMotivoDao());
	}

	public void eliminarMotivos(List<Motivo> motivos) {
		eliminar(helper.getMotivoDao(), motivos);
	}

	public void agregarMotivo(Motivo motivo) {
		agregar(helper.getMotivoDao(), motivo);
	}

	// Fichas kept locally until they are sent

	/**
	 * The kept fichas in the order they were stored.
	 */
	public List<FichaMulta> recuperarFichaMultas() {
		// Ascending generated id, so index 0 is the oldest ficha.
		return ordenados(helper.getFichaMultaDao(), FichaMulta.FICHA_ID);
	}

	public long recuperarCantidadFichaMultas() {
		try {
			return helper.getFichaMultaDao().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			// Also 0 on error, so a failed count looks like nothing waiting to be sent.
			return 0;
		}
	}

	public void agregarFichaMulta(FichaMulta ficha) {
		agregar(helper.getFichaMultaDao(), ficha);
	}

	public void eliminarFichaMulta(int idFicha) {
		try {
			// An id with no row deletes nothing and raises no error.
			helper.getFichaMultaDao().deleteById(idFicha);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
