package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Starts, on this machine, what stands in for the service's outside world (the ERP's Oracle
 * database, the NF-e transmitter, the mail server), and writes the service's settings file BASE.INI
 * in the working folder pointing at it.
 * The service itself is started beside it (start.sh, or the integration tests).
 */
public class StandIns {

	public static final String BASE = "ERP";
	public static final String USUARIO = "FV";
	public static final String SENHA = "fv";

	/** The mail server (GreenMail): PARAMETRO's SMTP account erp@localhost / erp. */
	public static GreenMail correio;

	/**
	 * The database lives under pasta/erp, the NF-e exchange folder (FILIAL.DIRNFE) is pasta/nfe, mail is
	 * taken on 127.0.0.1:portaSmtp and read back over IMAP on portaImap (none when 0). BASE.INI is util.Utils.getBase's file, which on Linux
	 * is one file of that literal name in the working folder: alias#ip#user#sid#password#url#port#tpcript#oracleport#.
	 */
	public static void iniciar(int portaBanco, int portaSmtp, int portaImap, File pasta) throws Exception {
		ErpDatabase.start(portaBanco, BASE, USUARIO, SENHA, new File(pasta, "erp"));
		new Transmissor(new File(pasta, "nfe")).start();
		ServerSetup smtp = new ServerSetup(portaSmtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
		correio = new GreenMail(portaImap == 0 ? new ServerSetup[] { smtp }
				: new ServerSetup[] { smtp, new ServerSetup(portaImap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
		correio.setUser("erp@localhost", "erp@localhost", "erp");
		correio.start();
		String ini = "BASE1=FV#127.0.0.1#" + USUARIO + "#" + BASE + "#" + SENHA + "#http://localhost:8080/service#8080#0#" + portaBanco + "#\r\n";
		Files.write(new File("C:\\Concretize\\Compilados\\BASE.INI").toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Arguments: the database, SMTP and IMAP ports (1521, 3025 and 3143 in start.sh). */
	public static void main(String[] args) throws Exception {
		iniciar(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), new File("."));
		new File("standins.ready").createNewFile();
		System.out.println("Stand-ins ready; ERP database on 127.0.0.1:" + args[0] + ", SMTP on 127.0.0.1:" + args[1] + ", IMAP on 127.0.0.1:"
				+ args[2] + ", NF-e transmitter watching " + new File("nfe").getAbsolutePath());
	}
}
