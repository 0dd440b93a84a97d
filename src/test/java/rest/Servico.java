package rest;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.PooledDataSource;
import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.StandIns;

/**
 * The service as the integration tests run it: the stand-ins started and BASE.INI written in the
 * working folder (standin.StandIns), then the web app started from its own web.xml, once per JVM.
 * Calls go over HTTP; test data goes straight into the database stand-in.
 */
public class Servico {

	private static int portaBanco;
	private static int portaHttp;

	public static final ObjectMapper JSON = new ObjectMapper();

	public static class Resposta {
		public int status;
		public String corpo;

		public JsonNode json() throws Exception {
			return JSON.readTree(corpo);
		}

		/** The JSON of an answer that must be a 200. */
		public JsonNode ok() throws Exception {
			assertEquals(corpo, 200, status);
			return json();
		}
	}

	public static synchronized void iniciar() throws Exception {
		if (portaHttp != 0) {
			return;
		}
		portaBanco = portaLivre();
		FileUtils.deleteDirectory(new File("erp"));
		int portaSmtp = portaLivre();
		StandIns.iniciar(portaBanco, portaSmtp, 0, new File("."));
		executar("UPDATE PARAMETRO SET PORTSMTP = ?", String.valueOf(portaSmtp));

		int porta = portaLivre();
		Server server = new Server(porta);
		WebAppContext app = new WebAppContext();
		app.setContextPath("/");
		app.setResourceBase(new File(System.getProperty("basedir"), "src/main/webapp").getPath());
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		portaHttp = porta;
	}

	private static int portaLivre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static Resposta get(String caminho) throws Exception {
		return chamar("GET", caminho, null);
	}

	/** GET caminho, answered 200, as JSON. */
	public static JsonNode json(String caminho) throws Exception {
		return get(caminho).ok();
	}

	public static Resposta post(String caminho, Object corpo) throws Exception {
		return chamar("POST", caminho, corpo instanceof String ? (String) corpo : JSON.writeValueAsString(corpo));
	}

	/** Connections the service holds from its pool. */
	private static int emUso() throws SQLException {
		int n = 0;
		for (Object pool : C3P0Registry.getPooledDataSources()) {
			n += ((PooledDataSource) pool).getNumBusyConnectionsAllUsers();
		}
		return n;
	}

	/** Every call gives back the pool connections it took (a check-in may lag a little behind the answer). */
	private static Resposta chamar(String metodo, String caminho, String corpo) throws Exception {
		int antes = emUso();
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + portaHttp + "/service" + caminho).openConnection();
		http.setRequestMethod(metodo);
		if (corpo != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = http.getOutputStream()) {
				out.write(corpo.getBytes(StandardCharsets.UTF_8));
			}
		}
		Resposta r = new Resposta();
		r.status = http.getResponseCode();
		InputStream in = r.status < 400 ? http.getInputStream() : http.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream i = in) {
				byte[] b = new byte[8192];
				for (int n; (n = i.read(b)) > 0;) {
					bytes.write(b, 0, n);
				}
			}
		}
		r.corpo = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		for (int i = 0; i < 40 && emUso() > antes; i++) {
			Thread.sleep(50);
		}
		assertEquals("pool connections still held after " + metodo + " " + caminho, antes, emUso());
		return r;
	}

	private static Connection banco() throws SQLException {
		return DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:" + portaBanco + "/" + StandIns.BASE
				+ ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;SCHEMA=" + StandIns.USUARIO, StandIns.USUARIO, StandIns.SENHA);
	}

	/** Runs an INSERT/UPDATE/DELETE on the database stand-in. */
	public static int executar(String sql, Object... valores) throws SQLException {
		try (Connection c = banco(); PreparedStatement ps = preparar(c, sql, valores)) {
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row, or null when there is no row. */
	public static Object valor(String sql, Object... valores) throws SQLException {
		try (Connection c = banco(); PreparedStatement ps = preparar(c, sql, valores); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** A JSON object of the keys and values given, in that order. */
	public static Map<String, Object> mapa(Object... chavesEValores) {
		return com(new LinkedHashMap<String, Object>(), chavesEValores);
	}

	/** m with the keys and values given put in. */
	public static Map<String, Object> com(Map<String, Object> m, Object... chavesEValores) {
		for (int i = 0; i < chavesEValores.length; i += 2) {
			m.put((String) chavesEValores[i], chavesEValores[i + 1]);
		}
		return m;
	}

	private static PreparedStatement preparar(Connection c, String sql, Object... valores) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++) {
			ps.setObject(i + 1, valores[i]);
		}
		return ps;
	}
}
