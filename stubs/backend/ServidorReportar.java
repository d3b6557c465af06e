// A small working replacement of the company's SOAP/REST backend that the app talks to, for
// development and tests. Run it with the JDK's single-file launcher:
//   java stubs/backend/ServidorReportar.java <port> <seed data file> <fichas folder>
// Every answer is computed from the request and the seed data (format at the top of datos.txt).
// Received fichas are kept in the fichas folder as ficha-<n>.properties plus ficha-<n>-imagen<i>.jpg.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServidorReportar {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NAMESPACE = "urn:reportar";
	private static final Pattern OPERACION_LISTA = Pattern.compile("Recuperar(Lineas|Coches|Choferes|Banderas)Por(Empresa|Entidad)");
	private static final Map<String, String> TIPOS = Map.of("Lineas", "linea", "Coches", "coche", "Choferes", "chofer", "Banderas", "bandera");

	/** Seed records, each split on "|"; field 0 is the record type. */
	private static final List<String[]> datos = new ArrayList<>();
	private static File carpetaFichas;

	public static void main(String[] args) throws Exception {
		for (String linea : Files.readAllLines(new File(args[1]).toPath(), UTF_8)) {
			if (!linea.isBlank() && !linea.startsWith("#")) {
				datos.add(linea.trim().split("\\|", -1));
			}
		}
		carpetaFichas = new File(args[2]);
		carpetaFichas.mkdirs();
		// Loopback only; with no executor set, requests are served one at a time, so numbering
		// the fichas needs no locking.
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		servidor.createContext("/", ServidorReportar::atender);
		servidor.start();
		System.out.println("ServidorReportar escuchando en http://localhost:" + servidor.getAddress().getPort());
		System.out.flush();
	}

	private static void atender(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath(), tipo = "application/json; charset=utf-8", respuesta;
		int estado = 200;
		try {
			Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
			if (ruta.equals("/soap") && ex.getRequestMethod().equals("POST")) {
				tipo = "text/xml; charset=utf-8";
				respuesta = soap(ex);
			} else if (ruta.equals("/rest/usuarios/registrar")) {
				respuesta = registrarUsuario(q.get("mail"));
				if (respuesta.equals("No autorizado")) {
					tipo = "text/plain; charset=utf-8";
				}
			} else if (ruta.equals("/rest/motivos")) {
				respuesta = motivos(q.get("codigoEntidad"), q.get("codigoEmpresa"));
			} else {
				estado = 404;
				tipo = "text/plain; charset=utf-8";
				respuesta = "Error: no existe " + ruta;
			}
		} catch (Exception e) {
			// A SOAP request that can't be served gets a SOAP fault, a REST one an error text.
			estado = 500;
			if (ruta.equals("/soap")) {
				tipo = "text/xml; charset=utf-8";
				respuesta = sobre("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(e.getMessage()) + "</faultstring></soap:Fault>");
			} else {
				tipo = "text/plain; charset=utf-8";
				respuesta = "Error: " + e.getMessage();
			}
		}
		byte[] cuerpo = respuesta.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length);
		ex.getResponseBody().write(cuerpo);
		ex.close();
	}

	/**
	 * The operation comes from the SOAPAction header ("urn:reportar/Operacion"), or from the
	 * body's element when the header is missing; its parameters are the children of that element.
	 */
	private static String soap(HttpExchange ex) throws Exception {
		String accion = ex.getRequestHeaders().getFirst("SOAPAction");
		String op = accion == null ? "" : accion.replace("\"", "").replaceAll(".*/", "");
		Element cuerpo = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Node n = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_NS, "Body").item(0).getFirstChild();
			while (!(n instanceof Element)) {
				n = n.getNextSibling();
			}
			cuerpo = (Element) n;
			if (op.isEmpty()) {
				op = cuerpo.getLocalName();
			}
		} catch (Exception e) {
			// Unreadable request: cuerpo stays null.
		}

		if (op.equals("RecuperarEntidadEmpresaPorMail")) {
			String mail = valor(cuerpo, "mail");
			List<String[]> empresa = de("empresa", 3, mail);
			if (mail == null || mail.isBlank()) {
				return respuestaSoap(op, "<respuesta>-1</respuesta>");
			}
			if (empresa.isEmpty()) {
				return respuestaSoap(op, "<respuesta>-2</respuesta>");
			}
			String entidad = empresa.get(0)[4];
			return respuestaSoap(op, "<respuesta>0</respuesta><codigoEntidad>" + xml(entidad) + "</codigoEntidad>"
					+ items("empresa", de("empresa", 4, entidad), null));
		}
		if (cuerpo == null) {
			throw new IllegalArgumentException("Solicitud ilegible");
		}
		Matcher m = OPERACION_LISTA.matcher(op);
		if (m.matches()) {
			boolean porEmpresa = m.group(2).equals("Empresa");
			String valor = valor(cuerpo, porEmpresa ? "mail" : "codigoEntidad");
			if (valor == null) {
				throw new IllegalArgumentException("Falta " + (porEmpresa ? "mail" : "codigoEntidad"));
			}
			List<String[]> empresas = porEmpresa ? de("empresa", 3, valor) : de("empresa", 4, valor);
			String tipo = TIPOS.get(m.group(1));
			// Banners hang from lines, everything else from companies.
			List<String[]> lista = tipo.equals("bandera") ? hijos("bandera", hijos("linea", empresas)) : hijos(tipo, empresas);
			return respuestaSoap(op, items(tipo, lista, tipo.equals("bandera") ? "codigoLinea" : "codigoEmpresa"));
		}
		if (op.equals("EnviarMulta")) {
			return respuestaSoap(op, "<resultado>" + xml(guardarFicha(cuerpo)) + "</resultado>");
		}
		throw new IllegalArgumentException("Operación desconocida: " + op);
	}

	/**
	 * Keeps every field of the ficha in ficha-<n>.properties, the images decoded to
	 * ficha-<n>-imagen<i>.jpg (the property then holds the file name), and answers "1"; a ficha
	 * without linea, chofer, vehiculo or motivo is not kept and gets an error text instead.
	 */
	private static String guardarFicha(Element cuerpo) throws IOException {
		List<String> faltan = new ArrayList<>();
		for (String campo : List.of("linea", "chofer", "vehiculo", "motivo")) {
			String v = valor(cuerpo, campo);
			if (v == null || v.isBlank()) {
				faltan.add(campo);
			}
		}
		if (!faltan.isEmpty()) {
			return "Error: faltan campos obligatorios: " + String.join(", ", faltan);
		}
		int n = 1;
		while (new File(carpetaFichas, "ficha-" + n + ".properties").exists()) {
			n++;
		}
		Properties ficha = new Properties();
		for (Node h = cuerpo.getFirstChild(); h != null; h = h.getNextSibling()) {
			if (h instanceof Element) {
				String nombre = h.getLocalName(), texto = h.getTextContent();
				if (nombre.matches("imagen\\d") && !texto.isBlank()) {
					String archivo = "ficha-" + n + "-" + nombre + ".jpg";
					Files.write(new File(carpetaFichas, archivo).toPath(), Base64.getMimeDecoder().decode(texto));
					texto = archivo;
				}
				ficha.setProperty(nombre, texto);
			}
		}
		// Written last, so a ficha-<n>.properties means its images are already there.
		try (Writer w = Files.newBufferedWriter(new File(carpetaFichas, "ficha-" + n + ".properties").toPath(), UTF_8)) {
			ficha.store(w, "Ficha " + n);
		}
		return "1";
	}

	/**
	 * The user's Persona as JSON, with the Gson field names of the app's Persona class, or
	 * "No autorizado" for an e-mail that is not a user.
	 */
	private static String registrarUsuario(String mail) {
		if (mail == null || mail.isBlank()) {
			throw new IllegalArgumentException("falta el mail");
		}
		List<String[]> usuario = de("usuario", 2, mail);
		if (usuario.isEmpty()) {
			return "No autorizado";
		}
		String[] u = usuario.get(0), empresa = de("empresa", 1, u[3]).get(0), entidad = de("entidad", 1, empresa[4]).get(0);
		String servidores = de("servidor", 1, entidad[1]).stream()
				.map(s -> "{\"descripcionServidor\":" + json(s[2]) + ",\"descripcionBaseDeDatos\":" + json(s[3]) + "}")
				.collect(Collectors.joining(","));
		return "{\"codigoEmpleado\":" + u[1] + ",\"mailPersona\":" + json(u[2])
				+ ",\"codigoEntidad\":" + entidad[1] + ",\"nombreEntidad\":" + json(entidad[2])
				+ ",\"codigoEmpresa\":" + empresa[1] + ",\"descripcionEmpresa\":" + json(empresa[2])
				+ ",\"modoAgrupadoPorEntidad\":" + entidad[3] + ",\"servidoresBD\":[" + servidores + "]}";
	}

	private static String motivos(String codigoEntidad, String codigoEmpresa) {
		return de("motivo", 3, codigoEntidad).stream()
				.filter(r -> r[4].equals(codigoEmpresa))
				.map(r -> "{\"codigoMotivo\":" + r[1] + ",\"descripcion\":" + json(r[2]) + "}")
				.collect(Collectors.joining(",", "[", "]"));
	}

	/** Records of a type whose field number campo equals valor (e-mails in any case). */
	private static List<String[]> de(String tipo, int campo, String valor) {
		return datos.stream()
				.filter(r -> r[0].equals(tipo) && valor != null && r.length > campo && r[campo].equalsIgnoreCase(valor.trim()))
				.collect(Collectors.toList());
	}

	/** Records of a type whose field 3 is the code of one of the padres. */
	private static List<String[]> hijos(String tipo, List<String[]> padres) {
		List<String[]> lista = new ArrayList<>();
		for (String[] p : padres) {
			lista.addAll(de(tipo, 3, p[1]));
		}
		return lista;
	}

	/** <tipo><codigo/><descripcion/><padre/></tipo> per record; padre (field 3) may be null. */
	private static String items(String tipo, List<String[]> lista, String padre) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : lista) {
			sb.append("<").append(tipo).append("><codigo>").append(xml(r[1])).append("</codigo><descripcion>")
					.append(xml(r[2])).append("</descripcion>");
			if (padre != null) {
				sb.append("<").append(padre).append(">").append(xml(r[3])).append("</").append(padre).append(">");
			}
			sb.append("</").append(tipo).append(">");
		}
		return sb.toString();
	}

	private static String respuestaSoap(String op, String contenido) {
		return sobre("<" + op + "Response xmlns=\"" + NAMESPACE + "\">" + contenido + "</" + op + "Response>");
	}

	private static String sobre(String contenido) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
				+ contenido + "</soap:Body></soap:Envelope>";
	}

	/** Text of the child element nombre of cuerpo, or null when cuerpo or the child is missing. */
	private static String valor(Element cuerpo, String nombre) {
		NodeList l = cuerpo == null ? null : cuerpo.getElementsByTagNameNS("*", nombre);
		return l == null || l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> q = new HashMap<>();
		for (String par : query == null ? new String[0] : query.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(par.substring(0, i), UTF_8), URLDecoder.decode(par.substring(i + 1), UTF_8));
			}
		}
		return q;
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

}
