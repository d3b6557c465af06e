/*
 * Holds one report record as a flat OrmLite row. The line, driver, vehicle and reason are stored
 * as text copies, not as links to their tables. Up to four images are stored as byte arrays in the
 * same row, each with a name. The row also holds integer codes for company, entity and employee,
 * coordinates kept as text, and two text columns that HelperORM.onUpgrade adds to databases below
 * version 2. No column other than the generated id has a unique or non-null setting.
 */
package com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FichaMulta {

	/**
	 * Column names shared by the annotations below. FICHA_CODIGO_BANDERA and EMPRESA_SMP must keep
	 * matching the names used in the ALTER TABLE statements of HelperORM.onUpgrade.
	 */
	public static final String FICHA_ID = "id_ficha";
	public static final String FECHA_HORA_MULTA = "fecha_hora_multa";
	public static final String FICHA_LINEA = "ficha_linea";
	public static final String FICHA_CHOFER = "ficha_chofer";
	public static final String FICHA_VEHICULO = "ficha_vehiculo";
	public static final String FICHA_MOTIVO = "ficha_motivo";
	public static final String COMENTARIO = "comentario";
	public static final String SENTIDO = "sentido";
	public static final String LUGAR = "lugar";
	public static final String IMAGEN1 = "imagen1";
	public static final String IMAGEN2 = "imagen2";
	public static final String IMAGEN3 = "imagen3";
	public static final String IMAGEN4 = "imagen4";
	public static final String NOMBRE_IMAGEN1 = "nombre_imagen1";
	public static final String NOMBRE_IMAGEN2 = "nombre_imagen2";
	public static final String NOMBRE_IMAGEN3 = "nombre_imagen3";
	public static final String NOMBRE_IMAGEN4 = "nombre_imagen4";
	public static final String FECHA_HORA_CREACION = "fecha_hora_creacion";
	/**
	 * Uses cod_empresa, not the codigo_empresa name that Chofer, Coche and Empresa use.
	 */
	public static final String FICHA_COD_EMPRESA = "cod_empresa";
	public static final String FICHA_COD_ENTIDAD = "cod_entidad";
	public static final String FICHA_COD_EMPLEADO = "cod_empleado";
	public static final String LATITUD = "latitud";
	public static final String LONGITUD = "longitud";
	public static final String FICHA_CODIGO_BANDERA = "ficha_cod_bandera";
	public static final String EMPRESA_SMP = "empresa_smp";
	
	/**
	 * Generated by the database on insert; 0 on a new object until it is created through the DAO.
	 */
	@DatabaseField(columnName = FICHA_ID, generatedId = true)
	private int idFicha;
	/**
	 * Both date-time values are plain strings, so sorting or comparing them in queries depends on
	 * the text format the caller writes.
	 */
	@DatabaseField(columnName = FECHA_HORA_CREACION)
	private String fechaHoraCreacion;
	@DatabaseField(columnName = FECHA_HORA_MULTA)
	private String fechaHoraMulta;
	/**
	 * Line, driver, vehicle and reason are kept as free text, so later changes to the Linea,
	 * Chofer or Coche tables leave reports already saved unchanged.
	 */
	@DatabaseField(columnName = FICHA_LINEA)
	private String linea;
	@DatabaseField(columnName = FICHA_CHOFER)
	private String chofer;
	@DatabaseField(columnName = FICHA_VEHICULO)
	private String vehiculo;
	@DatabaseField(columnName = FICHA_MOTIVO)
	private String motivo;
	@DatabaseField(columnName = COMENTARIO)
	private String comentario;
	@DatabaseField(columnName = LUGAR)
	private String lugar;
	@DatabaseField(columnName = SENTIDO)
	private String sentido;
	/**
	 * BYTE_ARRAY keeps the whole image as a BLOB inside the report row, so any query that loads
	 * full FichaMulta objects also reads all four images.
	 */
	@DatabaseField(columnName = IMAGEN1, dataType = DataType.BYTE_ARRAY)
	private byte imagen1[];
	@DatabaseField(columnName = IMAGEN2, dataType = DataType.BYTE_ARRAY)
	private byte imagen2[];
	@DatabaseField(columnName = IMAGEN3, dataType = DataType.BYTE_ARRAY)
	private byte imagen3[];
	@DatabaseField(columnName = IMAGEN4, dataType = DataType.BYTE_ARRAY)
	private byte imagen4[];
	/**
	 * Name for imagen1; the imagenN and nombreImagenN fields pair up by their number.
	 */
	@DatabaseField(columnName = NOMBRE_IMAGEN1)
	private String nombreImagen1;
	@DatabaseField(columnName = NOMBRE_IMAGEN2)
	private String nombreImagen2;
	@DatabaseField(columnName = NOMBRE_IMAGEN3)
	private String nombreImagen3;
	@DatabaseField(columnName = NOMBRE_IMAGEN4)
	private String nombreImagen4;
    /**
     * Primitive ints, so an object built with the no-argument constructor stores 0 for each of
     * these codes.
     */
    @DatabaseField(columnName = FICHA_COD_EMPRESA)
    private int codigoEmpresa;
    @DatabaseField(columnName = FICHA_COD_ENTIDAD)
    private int codigoEntidad;
    @DatabaseField(columnName = FICHA_COD_EMPLEADO)
    private int codigoEmpleado;
	/**
	 * Coordinates are stored as text, so any numeric use needs parsing by the caller.
	 */
	@DatabaseField(columnName = LATITUD)
	private String latitud;
	@DatabaseField(columnName = LONGITUD)
	private String longitud;
	/**
	 * A String here, while Bandera keeps its code as an int. Rows migrated by onUpgrade start with
	 * an empty string.
	 */
	@DatabaseField(columnName = FICHA_CODIGO_BANDERA)
	private String codigoBandera;
	@DatabaseField(columnName = EMPRESA_SMP)
	private String empresaSMP;
	
	/**
	 * OrmLite calls this when it builds objects from query results.
	 */
	public FichaMulta() {}

	/**
	 * Takes twenty-four values in the order listed. Many neighbouring parameters share the type
	 * String or byte[], so swapping two of them still compiles but stores data in the wrong
	 * columns. The id is not a parameter and stays 0 until insert.
	 */
	public FichaMulta(String fechaHoraCreacion, String fechaHoraMulta,
									  String linea, String chofer, String vehiculo, String motivo, String comentario,
									  String lugar, String sentido, byte[] imagen1, byte[] imagen2, byte[] imagen3,
									  byte[] imagen4, String nombreImagen1, String nombreImagen2, String nombreImagen3,
									  String nombreImagen4, int codigoEmpresa, int codigoEntidad, int codigoEmpleado, String latitud, String longitud, String codigoBandera, String empresaSMP) {

		this.fechaHoraCreacion = fechaHoraCreacion;
		this.fechaHoraMulta = fechaHoraMulta;
		this.linea = linea;
		this.chofer = chofer;
		this.vehiculo = vehiculo;
		this.motivo = motivo;
		this.comentario = comentario;
		this.lugar = lugar;
		this.sentido = sentido;
		this.imagen1 = imagen1;
		this.imagen2 = imagen2;
		this.imagen3 = imagen3;
		this.imagen4 = imagen4;
		this.nombreImagen1 = nombreImagen1;
		this.nombreImagen2 = nombreImagen2;
		this.nombreImagen3 = nombreImagen3;
		this.nombreImagen4 = nombreImagen4;
        this.codigoEmpresa = codigoEmpresa;
        this.codigoEntidad = codigoEntidad;
        this.codigoEmpleado = codigoEmpleado;
		this.latitud = latitud;
		this.longitud = longitud;
		this.codigoBandera = codigoBandera;
		this.empresaSMP = empresaSMP;
	}

	/**
	 * Reads 0 until the object has been inserted or loaded from the table.
	 */
	public int getIdFicha() {
		return idFicha;
	}

	public void setIdFicha(int idFicha) {
		this.idFicha = idFicha;
	}

	public String getFechaHoraCreacion() {
		return fechaHoraCreacion;
	}

	public void setFechaHoraCreacion(String fechaHoraCreacion) {
		this.fechaHoraCreacion = fechaHoraCreacion;
	}

	public String getFechaHoraMulta() {
		return fechaHoraMulta;
	}

	public void setFechaHoraMulta(String fechaHoraMulta) {
		this.fechaHoraMulta = fechaHoraMulta;
	}

	public String getLinea() {
		return linea;
	}

	public void setLinea(String linea) {
		this.linea = linea;
	}

	public String getChofer() {
		return chofer;
	}

	public void setChofer(String chofer) {
		this.chofer = chofer;
	}

	public String getVehiculo() {
		return vehiculo;
	}

	public void setVehiculo(String vehiculo) {
		this.vehiculo = vehiculo;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public String getLugar() {
		return lugar;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}

	public String getSentido() {
		return sentido;
	}

	public void setSentido(String sentido) {
		this.sentido = sentido;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its contents changes this object's
	 * image before the next update.
	 */
	public byte[] getImagen1() {
		return imagen1;
	}

	/**
	 * Keeps the caller's array reference as given; passing null stores null in the column on the
	 * next save.
	 */
	public void setImagen1(byte[] imagen1) {
		this.imagen1 = imagen1;
	}

	public byte[] getImagen2() {
		return imagen2;
	}

	public void setImagen2(byte[] imagen2) {
		this.imagen2 = imagen2;
	}

	public byte[] getImagen3() {
		return imagen3;
	}

	public void setImagen3(byte[] imagen3) {
		this.imagen3 = imagen3;
	}

	public byte[] getImagen4() {
		return imagen4;
	}

	public void setImagen4(byte[] imagen4) {
		this.imagen4 = imagen4;
	}

	public String getNombreImagen1() {
		return nombreImagen1;
	}

	public void setNombreImagen1(String nombreImagen1) {
		this.nombreImagen1 = nombreImagen1;
	}

	public String getNombreImagen2() {
		return nombreImagen2;
	}

	public void setNombreImagen2(String nombreImagen2) {
		this.nombreImagen2 = nombreImagen2;
	}

	public String getNombreImagen3() {
		return nombreImagen3;
	}

	public void setNombreImagen3(String nombreImagen3) {
		this.nombreImagen3 = nombreImagen3;
	}

	public String getNombreImagen4() {
		return nombreImagen4;
	}

	public void setNombreImagen4(String nombreImagen4) {
		this.nombreImagen4 = nombreImagen4;
	}
	
	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public int getCodigoEntidad() {
		return codigoEntidad;
	}

	public void setCodigoEntidad(int codigoEntidad) {
		this.codigoEntidad = codigoEntidad;
	}

	public int getCodigoEmpleado() {
		return codigoEmpleado;
	}

	public void setCodigoEmpleado(int codigoEmpleado) {
		this.codigoEmpleado = codigoEmpleado;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getCodigoBandera() {
		return codigoBandera;
	}

	public void setCodigoBandera(String codigoBandera) {
		this.codigoBandera = codigoBandera;
	}

	public String getEmpresaSMP() {
		return empresaSMP;
	}

	public void setEmpresaSMP(String empresaSMP) {
		this.empresaSMP = empresaSMP;
	}
	
}
