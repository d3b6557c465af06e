/*
 * Maps the Bandera table through OrmLite annotations: a generated row id, a unique integer code, a
 * text description and the code of the line it belongs to.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Bandera {

	public static final String BANDERA_ID = "bandera_id";
	public static final String CODIGO_BANDERA = "codigo_bandera";
	public static final String DESCRIPCION_BANDERA = "descripcion_bandera";
	public static final String CODIGO_LINEA = "codigo_linea";
	
	/**
	 * Assigned by the database on insert; stays 0 on objects built with the three-argument
	 * constructor until they are created through the DAO.
	 */
	@DatabaseField(columnName=BANDERA_ID, generatedId=true)
	private int banderaId;
	/**
	 * Unique column: inserting a second row with the same code makes the DAO throw an
	 * SQLException.
	 */
	@DatabaseField(columnName=CODIGO_BANDERA, unique = true)
	private int codigobandera;	
	@DatabaseField(columnName=DESCRIPCION_BANDERA)
	private String descripcionbandera;
	/**
	 * A plain int with no foreign-key setting, so nothing checks that a line with this code
	 * exists.
	 */
	@DatabaseField(columnName=CODIGO_LINEA)
	private int codigoLinea;	
	
	public Bandera(){
	}
	
	public Bandera(int codigobandera, String descripcionbandera, int codigoLinea) {
		this.codigobandera = codigobandera;
		this.descripcionbandera = descripcionbandera;
		this.codigoLinea = codigoLinea; 
	}
		

	public int getBanderaId() {
		return banderaId;
	}

	public void setBanderaId(int banderaId) {
		this.banderaId = banderaId;
	}

	public int getCodigobandera() {
		return codigobandera;
	}
	
	public int getCodigoLinea() {
		return codigoLinea;
	}
	
	public void setCodigoLinea(int codigoLinea) {
		this.codigoLinea = codigoLinea;
	}

	public void setCodigobandera(int codigobandera) {
		this.codigobandera = codigobandera;
	}

	public String getDescripcionbandera() {
		return descripcionbandera;
	}

	public void setDescripcionbandera(String descripcionbandera) {
		this.descripcionbandera = descripcionbandera;
	}

}
