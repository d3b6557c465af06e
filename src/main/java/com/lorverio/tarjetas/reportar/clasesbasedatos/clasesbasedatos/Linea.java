/*
 * Maps one row of the Linea table for ORMLite; ManagerORM sorts and filters these rows by the
 * column names kept in the constants below.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bus line: a generated linea_id row key plus a unique codigo_linea. codigo_empresa was added in
 * version 2, so rows from before the upgrade read -1 there.
 */
@DatabaseTable
public class Linea {

	/**
	 * These are column names used in ManagerORM's sort and filter calls, so renaming one changes
	 * the SQL those calls build.
	 */
	public static final String LINEA_ID = "linea_id";
	public static final String CODIGO_LINEA = "codigo_linea";
	public static final String DESCRIPCION_LINEA = "descripcion_linea";
	public static final String CODIGO_EMPRESA = "codigo_empresa";

	@DatabaseField(columnName = LINEA_ID, generatedId = true)
	private int lineaId;

	@DatabaseField(columnName = CODIGO_LINEA, unique = true)
	private int codigoLinea;

	@DatabaseField(columnName = DESCRIPCION_LINEA)
	private String descripcionLinea;

	@DatabaseField(columnName = CODIGO_EMPRESA)
	private int codigoEmpresa;

	/**
	 * ORMLite needs this no-argument constructor to build objects for the rows it reads.
	 */
	public Linea() {}

	/**
	 * Leaves codigoEmpresa at 0, and lineaId at 0 until create fills in the generated key.
	 */
	public Linea(int codigoLinea, String descripcionLinea) {
		this.codigoLinea = codigoLinea;
		this.descripcionLinea = descripcionLinea;
	}

	public Linea(int codigoLinea, String descripcionLinea, int codigoEmpresa) {
		this.codigoLinea = codigoLinea;
		this.descripcionLinea = descripcionLinea;
		this.codigoEmpresa = codigoEmpresa;
	}

	public int getCodigoLinea() {
		return codigoLinea;
	}

	public String getDescripcionLinea() {
		return descripcionLinea;
	}

	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

}
