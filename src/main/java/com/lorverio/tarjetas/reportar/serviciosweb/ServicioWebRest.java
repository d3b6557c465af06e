package com.lorverio.tarjetas.reportar.serviciosweb;

import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Motivo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * Client of the backend's REST calls, plain HTTP GETs on the same server as ServicioWebSoap. A
 * failed call is printed and gives "" or null.
 */
public class ServicioWebRest {

	/**
	 * Returns the body as it comes: the user's Persona as JSON, or a text with "No autorizado" or
	 * "Error" in it.
	 */
	public static String SWRegistrarUsuario(String mail) {
		try {
			return leer("/rest/usuarios/registrar?mail=" + URLEncoder.encode(mail, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static List<Motivo> SWRecuperarMotivo(String codigoEntidad, String codigoEmpresa) {
		try {
			String json = leer("/rest/motivos?codigoEntidad=" + URLEncoder.encode(codigoEntidad, "UTF-8")
					+ "&codigoEmpresa=" + URLEncoder.encode(codigoEmpresa, "UTF-8"));
			return new Gson().fromJson(json, new TypeToken<List<Motivo>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String leer(String ruta) throws IOException {
		HttpURLConnection con = ServicioWebSoap.conectar(ruta);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("REST " + ruta + ": HTTP " + con.getResponseCode());
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				cuerpo.write(buffer, 0, n);
			}
			in.close();
			return cuerpo.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}

}
