/*
 * Carries a signed-in person's profile as flat mutable fields: employee and user codes, state
 * flags, company, entity, role and language codes with their descriptions, application URLs, mail
 * addresses, a last alarm query time and a list of ServidoresDb entries. Each getter returns its
 * field and each setter replaces it, with no checks, conversion or links between fields, so
 * setting codigoEmpresa leaves empresa and descripcionEmpresa as they were. Objects are built
 * either empty and filled by setters, or in one call through the full constructor.
 */
package com.lorverio.tarjetas.reportar.clases;

import java.util.List;

public class Persona {
    private int codigoEmpleado;
    /**
     * The field is named isInactivo, but its accessors are isInactivo() and setInactivo(), so
     * bean-style tools see a property called inactivo.
     */
    private boolean isInactivo;
    private boolean logueoMultiUsuario;
    private String empresa;
    private String urlTipoDeAplicacion;
    private String urlPrincipal;
    private int modoPermiso;
    /**
     * Held as text and never parsed here, so whatever format the caller supplies is kept
     * unchanged.
     */
    private String ultimaFechaConsultaAlarma;
    private int codigoUsuario;
    private String mailPersona;
    private String mailAlternativo;
    private int codigorol;
    private String nombrerol;
    /**
     * Stored and returned by reference: the constructor, getter and setter share one list with the
     * caller, so adding to the returned list changes this object's servers.
     */
    private List<ServidoresDb> servidoresBD;
    private int codigoEntidad;
    private String nombreEntidad;
    private int codigoEmpresa;
    private String descripcionEmpresa;
    private int codigoIdioma;
    private String descripcionIdioma;
    private int codigoTipoAplicacion;
    /**
     * An int rather than a boolean; no range is enforced here.
     */
    private int modoAgrupadoPorEntidad;

    /**
     * Leaves every int at 0, both booleans false, and the strings and the server list null until
     * setters run, so readers must allow for null.
     */
    public Persona() {
    }

    /**
     * Assigns the 22 arguments to the same-named fields. Several neighbours share a type, such as
     * the two booleans, the strings empresa, urlTipoDeAplicacion and urlPrincipal, the two mails,
     * and the last two ints. Passing them in the wrong order still compiles and silently fills the
     * wrong fields.
     */
    public Persona(int codigoEmpleado, boolean isInactivo, boolean logueoMultiUsuario, String empresa, String urlTipoDeAplicacion, String urlPrincipal, int modoPermiso, String ultimaFechaConsultaAlarma, int codigoUsuario, String mailPersona, String mailAlternativo, int codigorol, String nombrerol, List<ServidoresDb> servidoresBD, int codigoEntidad, String nombreEntidad, int codigoEmpresa, String descripcionEmpresa, int codigoIdioma, String descripcionIdioma, int codigoTipoAplicacion, int modoAgrupadoPorEntidad) {
        this.codigoEmpleado = codigoEmpleado;
        this.isInactivo = isInactivo;
        this.logueoMultiUsuario = logueoMultiUsuario;
        this.empresa = empresa;
        this.urlTipoDeAplicacion = urlTipoDeAplicacion;
        this.urlPrincipal = urlPrincipal;
        this.modoPermiso = modoPermiso;
        this.ultimaFechaConsultaAlarma = ultimaFechaConsultaAlarma;
        this.codigoUsuario = codigoUsuario;
        this.mailPersona = mailPersona;
        this.mailAlternativo = mailAlternativo;
        this.codigorol = codigorol;
        this.nombrerol = nombrerol;
        this.servidoresBD = servidoresBD;
        this.codigoEntidad = codigoEntidad;
        this.nombreEntidad = nombreEntidad;
        this.codigoEmpresa = codigoEmpresa;
        this.descripcionEmpresa = descripcionEmpresa;
        this.codigoIdioma = codigoIdioma;
        this.descripcionIdioma = descripcionIdioma;
        this.codigoTipoAplicacion = codigoTipoAplicacion;
        this.modoAgrupadoPorEntidad = modoAgrupadoPorEntidad;
    }

    public int getCodigoEmpleado() {
        return codigoEmpleado;
    }

    public void setCodigoEmpleado(int codigoEmpleado) {
        this.codigoEmpleado = codigoEmpleado;
    }

    public boolean isInactivo() {
        return isInactivo;
    }

    /**
     * Writes the same field that isInactivo() reads; the parameter name drops the is prefix.
     */
    public void setInactivo(boolean inactivo) {
        isInactivo = inactivo;
    }

    public boolean isLogueoMultiUsuario() {
        return logueoMultiUsuario;
    }

    public void setLogueoMultiUsuario(boolean logueoMultiUsuario) {
        this.logueoMultiUsuario = logueoMultiUsuario;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getUrlTipoDeAplicacion() {
        return urlTipoDeAplicacion;
    }

    public void setUrlTipoDeAplicacion(String urlTipoDeAplicacion) {
        this.urlTipoDeAplicacion = urlTipoDeAplicacion;
    }

    public String getUrlPrincipal() {
        return urlPrincipal;
    }

    public void setUrlPrincipal(String urlPrincipal) {
        this.urlPrincipal = urlPrincipal;
    }

    public int getModoPermiso() {
        return modoPermiso;
    }

    public void setModoPermiso(int modoPermiso) {
        this.modoPermiso = modoPermiso;
    }

    public String getUltimaFechaConsultaAlarma() {
        return ultimaFechaConsultaAlarma;
    }

    public void setUltimaFechaConsultaAlarma(String ultimaFechaConsultaAlarma) {
        this.ultimaFechaConsultaAlarma = ultimaFechaConsultaAlarma;
    }

    public int getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(int codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getMailPersona() {
        return mailPersona;
    }

    public void setMailPersona(String mailPersona) {
        this.mailPersona = mailPersona;
    }

    public String getMailAlternativo() {
        return mailAlternativo;
    }

    public void setMailAlternativo(String mailAlternativo) {
        this.mailAlternativo = mailAlternativo;
    }

    public int getCodigorol() {
        return codigorol;
    }

    public void setCodigorol(int codigorol) {
        this.codigorol = codigorol;
    }

    public String getNombrerol() {
        return nombrerol;
    }

    public void setNombrerol(String nombrerol) {
        this.nombrerol = nombrerol;
    }

    /**
     * Returns null if neither the full constructor nor setServidoresBD supplied a list.
     */
    public List<ServidoresDb> getServidoresBD() {
        return servidoresBD;
    }

    /**
     * Keeps the given reference, including null, rather than copying the list.
     */
    public void setServidoresBD(List<ServidoresDb> servidoresBD) {
        this.servidoresBD = servidoresBD;
    }

    public int getCodigoEntidad() {
        return codigoEntidad;
    }

    public void setCodigoEntidad(int codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setNombreEntidad(String nombreEntidad) {
        this.nombreEntidad = nombreEntidad;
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

    public int getCodigoIdioma() {
        return codigoIdioma;
    }

    public void setCodigoIdioma(int codigoIdioma) {
        this.codigoIdioma = codigoIdioma;
    }

    public String getDescripcionIdioma() {
        return descripcionIdioma;
    }

    public void setDescripcionIdioma(String descripcionIdioma) {
        this.descripcionIdioma = descripcionIdioma;
    }

    public int getCodigoTipoAplicacion() {
        return codigoTipoAplicacion;
    }

    public void setCodigoTipoAplicacion(int codigoTipoAplicacion) {
        this.codigoTipoAplicacion = codigoTipoAplicacion;
    }

    public int getModoAgrupadoPorEntidad() {
        return modoAgrupadoPorEntidad;
    }

    public void setModoAgrupadoPorEntidad(int modoAgrupadoPorEntidad) {
        this.modoAgrupadoPorEntidad = modoAgrupadoPorEntidad;
    }
}
