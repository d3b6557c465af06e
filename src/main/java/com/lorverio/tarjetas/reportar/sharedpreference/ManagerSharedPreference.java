/*
 * Static wrappers that forward each read or write to the given SharedPreference and absorb any
 * exception by printing its stack trace, so callers never see a failure. Reads fall back to a
 * fixed value when the store throws: null for the login, false for the sync flag, -1 for the
 * registration codes, 0 for the SMP codes and the grouping mode, "" for strings, and an empty
 * Empresa. A null sharedPreference argument raises a NullPointerException inside the try, so it
 * also ends in that fallback. The SMP company is stored as two separate values and read back as
 * one Empresa.
 */
package com.lorverio.tarjetas.reportar.sharedpreference;

import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;

public class ManagerSharedPreference {

    /**
     * A null login makes the store throw before anything is written, and the exception is only
     * printed, so the caller cannot tell the save failed.
     */
    public static void insertarDatosRegistro(SharedPreference sharedPreference, Login login){
        try{
            sharedPreference.insertarDatosRegistro(login);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Login recuperarDatosRegistro(SharedPreference sharedPreference){

        // Null comes back both when no login with a non-empty user mail is stored and when the
        // read throws, so callers must null-check the result.
        Login login= null;
        try{
            login = sharedPreference.recuperarDatosRegistro();
        }catch (Exception e){
            e.printStackTrace();
        }
        return login;
    }


    public static boolean recuperarSincronizado(SharedPreference sharedPreference){

        // False is also the store's default for this key, so "never synchronized" and "read
        // failed" look the same to the caller.
        boolean sincronizado= false;
        try{
            sincronizado = sharedPreference.recuperarSincronizado();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sincronizado;
    }

    public static void insertarSincronizado(SharedPreference sharedPreference, boolean sincronizado){
        try{
            sharedPreference.insertarSincronizado(sincronizado);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static int recuperarCodigoEmpresa(SharedPreference sharedPreference){

        // -1 matches the store's own default for this key, so a missing code and a failed read
        // give the same result.
        int cod_empresa= -1;
        try{
            cod_empresa = sharedPreference.recuperarCodigoEmpresa();
        }catch (Exception e){
            e.printStackTrace();
        }
        return cod_empresa;
    }

    public static void insertarCodigoEmpresa(SharedPreference sharedPreference, int codigoEmpresa){
        try{
            sharedPreference.insertarCodigoEmpresa(codigoEmpresa);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int recuperarCodigoEntidad(SharedPreference sharedPreference){

        // Same -1 convention as the company code: an absent or unreadable entity code both yield
        // -1.
        int cod_entidad= -1;
        try{
            cod_entidad = sharedPreference.recuperarCodigoEntidad();
        }catch (Exception e){
            e.printStackTrace();
        }
        return cod_entidad;
    }

    public static void insertarCodigoEntidad(SharedPreference sharedPreference, int codigoEntidad){
        try{
            sharedPreference.insertarCodigoEntidad(codigoEntidad);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static int recuperarCodigoEmpleado(SharedPreference sharedPreference){

        // An employee code that was never stored and a failed read both return -1.
        int cod_empleado= -1;
        try{
            cod_empleado = sharedPreference.recuperarCodigoEmpleado();
        }catch (Exception e){
            e.printStackTrace();
        }
        return cod_empleado;
    }

    public static void insertarCodigoEmpleado(SharedPreference sharedPreference, int codigoEmpleado){
        try{
            sharedPreference.insertarCodigoEmpleado(codigoEmpleado);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static String recuperarDescripcionEmpresa(SharedPreference sharedPreference){

        // An empty string stands for both "no description stored" and "read failed".
        String descripcion_empresa="";
        try{
            descripcion_empresa = sharedPreference.recuperarDescripcionEmpresa();
        }catch (Exception e){
            e.printStackTrace();
        }
        return descripcion_empresa;
    }

    public static void insertarDescripcionEmpresa(SharedPreference sharedPreference, String descripcionEmpresa){
        try{
            sharedPreference.insertarDescripcionEmpresa(descripcionEmpresa);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public static String recuperarCodDescLinea(SharedPreference sharedPreference){

        // An empty result can mean an unset value or a failed read.
        String codDesc_linea="";
        try{
            codDesc_linea = sharedPreference.recuperarCodDescLinea();
        }catch (Exception e){
            e.printStackTrace();
        }
        return codDesc_linea;
    }

    public static void insertarCodDescLinea(SharedPreference sharedPreference, String cod_desc_linea){
        try{
            sharedPreference.insertarCodDescLinea(cod_desc_linea);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void insertarCodigoEntidadSMP(SharedPreference sharedPreference, int codigoEntidad){
        try{
            sharedPreference.insertarCodigoEntidadSMP(codigoEntidad);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static int recuperarCodigoEntidadSMP(SharedPreference sharedPreference){

        // Unlike the registration codes, the fallback here is 0, matching the store's default for
        // the SMP entity code.
        int cod_entidad= 0;
        try{
            cod_entidad = sharedPreference.recuperarCodigoEntidadSMP();
        }catch (Exception e){
            e.printStackTrace();
        }
        return cod_entidad;
    }


    /**
     * The code and the description are committed separately, code first; if the second write
     * throws, the new code stays saved beside the old description. A null empresa throws before
     * either write.
     */
    public static void insertarEmpresaSMP(SharedPreference sharedPreference, Empresa empresa){
        try{
            sharedPreference.insertarCodigoEmpresaSMP(empresa.getCodigoEmpresa());
            sharedPreference.insertarDescripcionEmpresaSMP(empresa.getDescripcionEmpresa());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static Empresa recuperarEmpresaSMP(SharedPreference sharedPreference){

        // Starts as a no-arg Empresa so that a failed read returns an object rather than null. On
        // success it is replaced by one built from the stored code (0 if absent) and description
        // ("" if absent).
        Empresa empresa= new Empresa();
        try{
            int codigoEmpresa = sharedPreference.recuperarCodigoEmpresaSMP();
            String descEmpresa= sharedPreference.recuperarDescripcionEmpresaSMP();
            empresa= new Empresa(codigoEmpresa, descEmpresa);
        }catch (Exception e){
            e.printStackTrace();
        }
        return empresa;
    }


    public static void insertarModoAgrupadoPorEntidad(SharedPreference sharedPreference, int modoAgrupadoEntidad){
        try{
            sharedPreference.insertarModoAgrupadoPorEntidad(modoAgrupadoEntidad);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static int recuperarModoAgrupadoPorEntidad(SharedPreference sharedPreference){

        // 0 is both the store's default and the fallback on error.
        int modoAgrupadoEntidad= 0;
        try{
            modoAgrupadoEntidad= sharedPreference.recuperarModoAgrupadoPorEntidad();
        }catch (Exception e){
            e.printStackTrace();
        }
        return modoAgrupadoEntidad;
    }
}
