package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reason for a ficha. The field names are those of the REST reasons call's JSON, which Gson
 * reads straight into this class.
 */
@DatabaseTable
public class Motivo {

	public static final String MOTIVO_ID = "motivo_id";
	public static final String CODIGO_MOTIVO = "codigo_motivo";
	public static final String DESCRIPCION = "descripcion";

	@DatabaseField(columnName = MOTIVO_ID, generatedId = true)
	private int motivoId;

	@DatabaseField(columnName = CODIGO_MOTIVO)
	private int codigoMotivo;

	@DatabaseField(columnName = DESCRIPCION)
	private String descripcion;

	public Motivo() {}

	public Motivo(int codigoMotivo, String descripcion) {
		this.codigoMotivo = codigoMotivo;
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

}
