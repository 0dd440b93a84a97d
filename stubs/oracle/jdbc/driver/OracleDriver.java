/*
 * Registers itself with DriverManager when the class loads, then hands out a dynamic proxy over an
 * H2 connection whose statements are proxied in turn, so SQL text passes through OracleSql before
 * H2 runs it.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.SimpleResultSet;

import standin.OracleSql;

/**
 * Stands in for Oracle's JDBC thin driver: jdbc:oracle:thin:@host:port:sid opens the H2 TCP server
 * at host:port (standin.ErpDatabase), database sid, in Oracle mode with the schema named like the
 * user current, and its statements run the Oracle forms H2 lacks as rewritten by standin.OracleSql.
 */
public class OracleDriver implements Driver {

	private static final String PREFIXO = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] partes = url.substring(PREFIXO.length()).split(":");
		String usuario = info.getProperty("user");
		Properties h2 = new Properties();
		h2.setProperty("user", usuario);
		h2.setProperty("password", info.getProperty("password", ""));
		// Unlike Oracle's driver, no Oracle server is reached: host, port and SID name an H2 TCP
		// database, and a missing password becomes empty.
		Connection conexao = new org.h2.Driver().connect("jdbc:h2:tcp://" + partes[0] + ":" + partes[1] + "/" + partes[2]
				+ ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;SCHEMA=" + usuario.toUpperCase(), h2);
		Adaptador adaptador = new Adaptador(conexao, conexao, null);
		adaptador.proxyConexao = proxy(Connection.class, adaptador);
		return (Connection) adaptador.proxyConexao;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIXO);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		// Reports false, unlike Oracle's driver, which reports true.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	private static Object proxy(Class<?> tipo, InvocationHandler handler) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { tipo }, handler);
	}

	/**
	 * The connection and its statements: SQL text passes through OracleSql; executeQuery of a
	 * statement that gives no rows runs it and answers an empty ResultSet.
	 */
	private static class Adaptador implements InvocationHandler {

		private final Object alvo;
		private final Connection conexao;
		private final String sql;
		private Object proxyConexao;

		Adaptador(Object alvo, Connection conexao, String sql) {
			this.alvo = alvo;
			this.conexao = conexao;
			this.sql = sql;
		}

		@Override
		public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
			String nome = metodo.getName();
			try {
				if (nome.equals("equals")) {
					return proxy == args[0];
				}
				if (nome.equals("hashCode")) {
					return System.identityHashCode(proxy);
				}
				if (alvo == conexao) {
					if (nome.equals("prepareStatement") || nome.equals("prepareCall") || nome.equals("nativeSQL")) {
						args[0] = OracleSql.adapt((String) args[0], conexao);
					}
					Object resultado = metodo.invoke(alvo, args);
					if (resultado instanceof Statement) {
						Adaptador a = new Adaptador(resultado, conexao, nome.equals("createStatement") ? null : (String) args[0]);
						a.proxyConexao = proxy;
						return proxy(metodo.getReturnType(), a);
					}
					return resultado;
				}
				if (nome.equals("getConnection")) {
					return proxyConexao;
				}
				if (args != null && args.length > 0 && args[0] instanceof String && (nome.startsWith("execute") || nome.equals("addBatch"))) {
					String texto = OracleSql.adapt((String) args[0], conexao);
					Statement st = (Statement) alvo;
					if (nome.equals("executeQuery") && !OracleSql.query(texto)) {
						st.execute(texto);
						return new SimpleResultSet();
					}
					args[0] = texto;
					return metodo.invoke(st, args);
				}
				if (nome.equals("executeQuery") && args == null && !OracleSql.query(sql)) {
					((PreparedStatement) alvo).execute();
					return new SimpleResultSet();
				}
				return metodo.invoke(alvo, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
