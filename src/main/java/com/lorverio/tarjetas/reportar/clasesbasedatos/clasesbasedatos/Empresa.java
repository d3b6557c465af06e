/*
 * Maps the Empresa table with OrmLite: a generated row id, a company code and a description.
 * Chofer, Coche and FichaMulta refer to a company only by storing this code as an int.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Empresa {

	public static final String EMPRESA_ID = "id_empresa";
	public static final String CODIGO_EMPRESA = "codigo_empresa";
	public static final String DESCRIPCION_EMPRESA = "descripcion_empresa";
	
	@DatabaseField(columnName=EMPRESA_ID, generatedId=true)
	private int idEmpresa;
	/**
	 * Not declared unique, unlike the codes in Bandera, Chofer and Coche, so two rows may share a
	 * company code.
	 */
	@DatabaseField(columnName=CODIGO_EMPRESA)	
	private int codigoEmpresa;
	@DatabaseField(columnName=DESCRIPCION_EMPRESA)
	private String descripcionEmpresa;
	
	public Empresa() {}
	
	/**
	 * id_empresa stays 0 until the DAO inserts the row and the database assigns it.
	 */
	public Empresa(int codigoEmpresa, String descripcionEmpresa) {	
		this.codigoEmpresa = codigoEmpresa;
		this.descripcionEmpresa = descripcionEmpresa;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public String getDescripcionEmpresa() {
		return descripcionEmpresa;
	}

	public void setDescripcionEmpresa(String descripcionEmpresa) {
		this.descripcionEmpresa = descripcionEmpresa;
	}
	
}
