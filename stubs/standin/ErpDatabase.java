package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Stands in for the ERP's Oracle database server: an H2 database in Oracle mode, with the ERP
 * schema (schema.sql) in a schema named like the database user, served over H2's TCP server.
 * oracle.jdbc.driver.OracleDriver (the driver stand-in) connects to it.
 */
public class ErpDatabase {

	/**
	 * Creates database (a file under baseDir) with the user's schema when it has none yet, and serves
	 * baseDir on 127.0.0.1:port. The procedures run in this JVM.
	 */
	public static synchronized void start(int port, String database, String user, String password, File baseDir) throws SQLException {
		String schema = user.toUpperCase();
		String url = "jdbc:h2:" + new File(baseDir, database).getAbsolutePath() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
		Properties usuario = new Properties();
		usuario.setProperty("user", user);
		usuario.setProperty("password", password);
		try (Connection conn = org.h2.Driver.load().connect(url, usuario)) {
			boolean novo;
			try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
				ps.setString(1, schema);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					novo = rs.getInt(1) == 0;
				}
			}
			if (novo) {
				try (Statement st = conn.createStatement()) {
					st.execute("CREATE SCHEMA \"" + schema + "\"");
					st.execute("SET SCHEMA \"" + schema + "\"");
				}
				try (Reader script = new InputStreamReader(ErpDatabase.class.getResourceAsStream("/standin/schema.sql"), StandardCharsets.UTF_8)) {
					RunScript.execute(conn, script);
				} catch (IOException e) {
					throw new SQLException(e);
				}
			}
		}
		Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", baseDir.getAbsolutePath(), "-ifExists").start();
	}
}
