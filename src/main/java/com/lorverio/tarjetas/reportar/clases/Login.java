/*
 * Holds a user's sign-in profile as five mutable strings: given name, surname, user mail, photo
 * path and company mail. Either full constructor sets all five at once, and the no-argument one
 * leaves them null for the setters to fill. No value is checked or reformatted.
 */
package com.lorverio.tarjetas.reportar.clases;

import android.net.Uri;

public class Login {
    private String nombre;
    private String apellido;
    private String mailUsuario;
    private String rutaFoto;
    private String emailEmpresa;

    public Login() {
    }

    /**
     * Keeps only the encoded path of the photo Uri, so scheme and authority are dropped and
     * percent escapes stay, e.g. a path /fotos/mi%20foto.jpg is stored exactly like that. A null
     * Uri becomes an empty string, so this constructor never leaves rutaFoto null.
     */
    public Login(String nombre, String apellido, String mailUsuario, Uri foto, String emailEmpresa) {
        this.nombre = nombre;
        this.apellido = apellido;
        this.mailUsuario = mailUsuario;
        if (foto != null) {
            this.rutaFoto = foto.getEncodedPath();
        } else {
            this.rutaFoto = "";
        }
        this.emailEmpresa = emailEmpresa;
    }

    /**
     * Stores rutaFoto as given, so unlike the Uri constructor it can hold null.
     */
    public Login(String nombre, String apellido, String mailUsuario, String rutaFoto, String emailEmpresa) {
        this.nombre = nombre;
        this.apellido = apellido;
        this.mailUsuario = mailUsuario;
        this.rutaFoto = rutaFoto;
        this.emailEmpresa = emailEmpresa;
    }


    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getMailUsuario() {
        return mailUsuario;
    }

    public void setMailUsuario(String mailUsuario) {
        this.mailUsuario = mailUsuario;
    }

    public String getRutaFoto() {
        return rutaFoto;
    }

    public void setRutaFoto(String rutaFoto) {
        this.rutaFoto = rutaFoto;
    }

    public String getEmailEmpresa() {
        return emailEmpresa;
    }

    public void setEmailEmpresa(String emailEmpresa) {
        this.emailEmpresa = emailEmpresa;
    }
}
