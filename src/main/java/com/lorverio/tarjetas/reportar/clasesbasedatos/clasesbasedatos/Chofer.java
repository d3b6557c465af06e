/*
 * Maps the Chofer table with OrmLite: a generated id, a unique integer driver code, a description
 * and a company code. HelperORM.onUpgrade adds the company-code column with default -1 to
 * databases below version 2.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Chofer {

	public static final String CHOFER_ID = "chofer_id";
	public static final String CODIGO_CHOFER = "codigo_chofer";
	public static final String DESCRIPCION_CHOFER = "descripcion_chofer";
	public static final String CODIGO_EMPRESA = "codigo_empresa";
	
	@DatabaseField(columnName = CHOFER_ID, generatedId = true)
	private int choferId;
	
	/**
	 * unique=true makes an insert with a driver code already in the table fail.
	 */
	@DatabaseField(columnName = CODIGO_CHOFER, unique=true)
	private int codigoChofer;
	
	@DatabaseField(columnName = DESCRIPCION_CHOFER)
	private String descripcionChofer;
	
	@DatabaseField(columnName = CODIGO_EMPRESA)
	private int codigoEmpresa;
	
	/**
	 * OrmLite needs this no-argument constructor to build objects from rows it reads.
	 */
	public Chofer() {}

	/**
	 * Leaves codigoEmpresa at 0, while rows migrated by HelperORM.onUpgrade hold -1, so the two
	 * kinds of rows carry different values when no company was given.
	 */
	public Chofer(int codigoChofer, String descripcionChofer) {
		this.codigoChofer = codigoChofer;
		this.descripcionChofer = descripcionChofer;
	}

	public Chofer(int codigoChofer, String descripcionChofer, int codigoEmpresa) {
		this.codigoChofer = codigoChofer;
		this.descripcionChofer = descripcionChofer;
		this.codigoEmpresa = codigoEmpresa;		
	}
	
	public int getChoferId() {
		return choferId;
	}

	public void setChoferId(int choferId) {
		this.choferId = choferId;
	}

	public int getCodigoChofer() {
		return codigoChofer;
	}

	public void setCodigoChofer(int codigoChofer) {
		this.codigoChofer = codigoChofer;
	}

	public String getDescripcionChofer() {
		return descripcionChofer;
	}

	public void setDescripcionChofer(String descripcionChofer) {
		this.descripcionChofer = descripcionChofer;
	}

	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	
}
