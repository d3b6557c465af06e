/*
 * Maps the Coche table with OrmLite: a unique integer vehicle code, a description and a company
 * code.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Coche {

	public static final String CODIGO_COCHE = "cod_coche";
	public static final String DESCRIPCION_COCHE = "desc_coche";
	public static final String CODIGO_EMPRESA = "codigo_empresa";
	
	/**
	 * Unlike the other entities, this class declares no generated id, so the unique cod_coche
	 * value is the only column that tells rows apart.
	 */
	@DatabaseField(columnName = CODIGO_COCHE, unique=true)
	private int codCoche;
	
	@DatabaseField(columnName = DESCRIPCION_COCHE)
	private String descCoche;
	
	@DatabaseField(columnName = CODIGO_EMPRESA)
	private int codigoEmpresa;
	
	public Coche() {}

	/**
	 * Leaves codigoEmpresa at 0, while rows migrated by HelperORM.onUpgrade hold -1.
	 */
	public Coche(int codCoche, String descCoche) {
		this.codCoche = codCoche;
		this.descCoche = descCoche;
	}
	
	public Coche(int codCoche, String descCoche, int codigoEmpresa) {
		this.codCoche = codCoche;
		this.descCoche = descCoche;
		this.codigoEmpresa = codigoEmpresa;
	}

	public int getCodCoche() {
		return codCoche;
	}

	public void setCodCoche(int codCoche) {
		this.codCoche = codCoche;
	}

	public String getDescCoche() {
		return descCoche;
	}

	public void setDescCoche(String descCoche) {
		this.descCoche = descCoche;
	}

	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	
}
