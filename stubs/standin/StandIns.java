package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts, on this machine, what stands in for the service's outside world (the ERP's Oracle
 * database), and writes the service's settings file BASE.INI in the working folder pointing at it.
 * The service itself is started beside it (start.sh, or the integration tests).
 */
public class StandIns {

	public static final String BASE = "ERP";
	public static final String USUARIO = "FV";
	public static final String SENHA = "fv";

	/**
	 * The database lives under pasta/erp. BASE.INI is util.Utils.getBase's file, which on Linux
	 * is one file of that literal name in the working folder: alias#ip#user#sid#password#url#port#tpcript#oracleport#.
	 */
	public static void iniciar(int portaBanco, File pasta) throws Exception {
		ErpDatabase.start(portaBanco, BASE, USUARIO, SENHA, new File(pasta, "erp"));
		String ini = "BASE1=FV#127.0.0.1#" + USUARIO + "#" + BASE + "#" + SENHA + "#http://localhost:8080/service#8080#0#" + portaBanco + "#\r\n";
		Files.write(new File("C:\\Concretize\\Compilados\\BASE.INI").toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Arguments: the database port (1521 in start.sh). */
	public static void main(String[] args) throws Exception {
		iniciar(Integer.parseInt(args[0]), new File("."));
		new File("standins.ready").createNewFile();
		System.out.println("Stand-ins ready; ERP database on 127.0.0.1:" + args[0]);
	}
}
