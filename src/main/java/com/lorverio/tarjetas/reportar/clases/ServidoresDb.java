/*
 * Pairs a server description with a database description as two mutable strings; Persona holds
 * these pairs in its server list. Nothing ties the two values together.
 */
package com.lorverio.tarjetas.reportar.clases;

public class ServidoresDb {
    private String descripcionServidor;
    private String descripcionBaseDeDatos;

    /**
     * Leaves both descriptions null until set.
     */
    public ServidoresDb() {
    }

    public ServidoresDb(String descripcionServidor, String descripcionBaseDeDatos) {
        this.descripcionServidor = descripcionServidor;
        this.descripcionBaseDeDatos = descripcionBaseDeDatos;
    }

    public String getDescripcionServidor() {
        return descripcionServidor;
    }

    public void setDescripcionServidor(String descripcionServidor) {
        this.descripcionServidor = descripcionServidor;
    }

    public String getDescripcionBaseDeDatos() {
        return descripcionBaseDeDatos;
    }

    public void setDescripcionBaseDeDatos(String descripcionBaseDeDatos) {
        this.descripcionBaseDeDatos = descripcionBaseDeDatos;
    }
}
