package com.lorverio.tarjetas.reportar.serviciosweb;

import android.util.Base64;
import android.util.Xml;

import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Bandera;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Chofer;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Coche;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the backend's SOAP 1.1 service, written by hand: one envelope per operation, posted
 * to servidor() + "/soap", and the answer read with XmlPullParser. A failed call is printed and
 * gives null, or "" for SWEnviarMulta.
 */
public class ServicioWebSoap {

	private static final String NAMESPACE = "urn:reportar";
	private static final int TIEMPO_ESPERA = 15000;

	/**
	 * Base address of the backend, shared with ServicioWebRest: the system property
	 * reportar.servidor, or port 8089 of this machine when it is not set.
	 */
	static String servidor() {
		return System.getProperty("reportar.servidor", "http://localhost:8089");
	}

	/**
	 * Opens a connection to a path of the backend with the connect and read timeouts set.
	 */
	static HttpURLConnection conectar(String ruta) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(servidor() + ruta).openConnection();
		con.setConnectTimeout(TIEMPO_ESPERA);
		con.setReadTimeout(TIEMPO_ESPERA);
		return con;
	}

	public static SoapClass SWRecuperarEntidadEmpresaPorMail(String mail) {
		try {
			List<Map<String, String>> r = llamar("RecuperarEntidadEmpresaPorMail", "empresa", "mail", mail);
			List<Empresa> empresas = new ArrayList<>();
			for (Map<String, String> m : r.subList(1, r.size())) {
				empresas.add(new Empresa(Integer.parseInt(m.get("codigo")), m.get("descripcion")));
			}
			// The entity code only comes with respuesta 0.
			String entidad = r.get(0).get("codigoEntidad");
			return new SoapClass(Integer.parseInt(r.get(0).get("respuesta")), entidad == null ? 0 : Integer.parseInt(entidad), empresas);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Linea> SWRecuperarLineasPorEmpresa(String mailEmpresa) {
		return recuperarLista("RecuperarLineasPorEmpresa", "mail", mailEmpresa, "linea");
	}

	public static List<Coche> SWRecuperarCochesPorEmpresa(String mailEmpresa) {
		return recuperarLista("RecuperarCochesPorEmpresa", "mail", mailEmpresa, "coche");
	}

	public static List<Chofer> SWRecuperarChoferPorEmpresa(String mailEmpresa) {
		return recuperarLista("RecuperarChoferesPorEmpresa", "mail", mailEmpresa, "chofer");
	}

	public static List<Linea> SWRecuperarLineasPorEntidad(int codigoEntidad) {
		return recuperarLista("RecuperarLineasPorEntidad", "codigoEntidad", codigoEntidad, "linea");
	}

	public static List<Coche> SWRecuperarCochePorEntidad(int codigoEntidad) {
		return recuperarLista("RecuperarCochesPorEntidad", "codigoEntidad", codigoEntidad, "coche");
	}

	public static List<Chofer> SWRecuperarChoferesPorEntidad(int codigoEntidad) {
		return recuperarLista("RecuperarChoferesPorEntidad", "codigoEntidad", codigoEntidad, "chofer");
	}

	public static List<Bandera> SWRecuperarBanderaPorEntidad(int codigoEntidad) {
		return recuperarLista("RecuperarBanderasPorEntidad", "codigoEntidad", codigoEntidad, "bandera");
	}

	/**
	 * Sends every field of the ficha, the images in base64 ("" for a missing one), and returns
	 * the service's answer: "1" when it was accepted, an error text otherwise, "" on failure.
	 */
	public static String SWEnviarMulta(FichaMulta ficha) {
		try {
			String resultado = llamar("EnviarMulta", "",
					"fechaHoraCreacion", ficha.getFechaHoraCreacion(), "fechaHoraMulta", ficha.getFechaHoraMulta(),
					"empresaSMP", ficha.getEmpresaSMP(), "linea", ficha.getLinea(), "codigoBandera", ficha.getCodigoBandera(),
					"chofer", ficha.getChofer(), "vehiculo", ficha.getVehiculo(), "motivo", ficha.getMotivo(),
					"comentario", ficha.getComentario(), "lugar", ficha.getLugar(), "sentido", ficha.getSentido(),
					"imagen1", base64(ficha.getImagen1()), "imagen2", base64(ficha.getImagen2()),
					"imagen3", base64(ficha.getImagen3()), "imagen4", base64(ficha.getImagen4()),
					"nombreImagen1", ficha.getNombreImagen1(), "nombreImagen2", ficha.getNombreImagen2(),
					"nombreImagen3", ficha.getNombreImagen3(), "nombreImagen4", ficha.getNombreImagen4(),
					"codigoEmpresa", String.valueOf(ficha.getCodigoEmpresa()), "codigoEntidad", String.valueOf(ficha.getCodigoEntidad()),
					"codigoEmpleado", String.valueOf(ficha.getCodigoEmpleado()),
					"latitud", ficha.getLatitud(), "longitud", ficha.getLongitud()).get(0).get("resultado");
			return resultado == null ? "" : resultado;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Lines and vehicles and drivers come with their company code, banners with their line code.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> recuperarLista(String operacion, String parametro, Object valor, String item) {
		try {
			List<Map<String, String>> r = llamar(operacion, item, parametro, String.valueOf(valor));
			List<Object> lista = new ArrayList<>();
			for (Map<String, String> m : r.subList(1, r.size())) {
				int codigo = Integer.parseInt(m.get("codigo"));
				String descripcion = m.get("descripcion");
				int padre = Integer.parseInt(m.get(item.equals("bandera") ? "codigoLinea" : "codigoEmpresa"));
				if (item.equals("linea")) {
					lista.add(new Linea(codigo, descripcion, padre));
				} else if (item.equals("coche")) {
					lista.add(new Coche(codigo, descripcion, padre));
				} else if (item.equals("chofer")) {
					lista.add(new Chofer(codigo, descripcion, padre));
				} else {
					lista.add(new Bandera(codigo, descripcion, padre));
				}
			}
			return (List<T>) lista;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the operation with its parameters (name, value, name, value...) and reads the answer.
	 * Each <item> element of the answer becomes a map of its children's texts; the first map of
	 * the list holds the texts found outside the items.
	 */
	private static List<Map<String, String>> llamar(String operacion, String item, String... parametros) throws Exception {
		StringBuilder sobre = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ operacion + " xmlns=\"" + NAMESPACE + "\">");
		for (int i = 0; i < parametros.length; i += 2) {
			sobre.append('<').append(parametros[i]).append('>').append(escapar(parametros[i + 1]))
					.append("</").append(parametros[i]).append('>');
		}
		sobre.append("</").append(operacion).append("></soap:Body></soap:Envelope>");

		HttpURLConnection con = conectar("/soap");
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "/" + operacion + "\"");
			OutputStream os = con.getOutputStream();
			os.write(sobre.toString().getBytes("UTF-8"));
			os.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("SOAP " + operacion + ": HTTP " + con.getResponseCode());
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(con.getInputStream(), "UTF-8");
			List<Map<String, String>> respuesta = new ArrayList<>();
			respuesta.add(new HashMap<String, String>());
			Map<String, String> actual = respuesta.get(0);
			String texto = "";
			for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
				if (evento == XmlPullParser.START_TAG) {
					texto = "";
					if (parser.getName().equals(item)) {
						actual = new HashMap<>();
						respuesta.add(actual);
					}
				} else if (evento == XmlPullParser.TEXT) {
					texto += parser.getText();
				} else if (evento == XmlPullParser.END_TAG) {
					if (parser.getName().equals(item)) {
						actual = respuesta.get(0);
					} else {
						actual.put(parser.getName(), texto);
					}
					texto = "";
				}
			}
			return respuesta;
		} finally {
			con.disconnect();
		}
	}

	private static String escapar(String texto) {
		return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String base64(byte[] imagen) {
		return imagen == null ? "" : Base64.encodeToString(imagen, Base64.NO_WRAP);
	}

}
