/*
 * Unit tests of Utils helpers. getBase is tested by writing a BASE.INI at the path it reads and
 * deleting that file after each test. The locale and time-zone tests change the JVM-wide default
 * and restore it in finally, because other tests in the same JVM read it too.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

import org.junit.After;
import org.junit.Test;

import bean.Base;

public class UtilsTest {

	// On Linux the Windows path is one file of that literal name in the working directory.
	private final File ini = new File("C:\\Concretize\\Compilados\\BASE.INI");

	@After
	public void apagarIni() {
		// Runs even when a test fails, so one test's file never feeds the next test.
		ini.delete();
	}

	private Base lerIni(String texto) throws Exception {
		// Written as ISO-8859-1 bytes.
		Files.write(ini.toPath(), texto.getBytes(StandardCharsets.ISO_8859_1));
		return Utils.getBase();
	}

	@Test
	public void getBaseLeAPrimeiraEntradaCompletaDoIni() throws Exception {
		// The header and the short entry are skipped; the entry ends with its line.
		Base b = lerIni("[BASE]\nCURTA=A#B\nBASE1=FV#10.0.0.5#ERPUSER#PROD#segredo#http://fv:8080/ws#8080#0#1522\n"
				+ "BASE2=FV#10.0.0.6#OUTRO#PROD#x#url#8080#0#1523\n");
		// BASE1 is split on #. After the leading FV come IP, user, platform, password, URL, port,
		// tpcript and Oracle port; the URL and port are not checked.
		assertEquals("10.0.0.5", b.getIp());
		assertEquals("ERPUSER", b.getBase());
		assertEquals("PROD", b.getPlataforma());
		assertEquals("segredo", b.getSenha());
		assertEquals("0", b.getTpcript());
		assertEquals("1522", b.getPortaoracle());
		// getBase also keeps the Base it returns in the static Utils.base.
		assertEquals(b, Utils.base);
	}

	@Test
	public void getBaseTrocaOrclPorLocalhostESemCamposOpcionais() throws Exception {
		// This entry has seven fields, so the two optional trailing ones are absent and come back
		// null, and an IP of orcl becomes localhost.
		Base b = lerIni("BASE1=FV#orcl#ERPUSER#ORCL#segredo#url#8080");
		assertEquals("localhost", b.getIp());
		assertNull(b.getTpcript());
		assertNull(b.getPortaoracle());
	}

	@Test
	public void buscarArquivoPorNomeDaCadaPastaUmaVez() throws Exception {
		File raiz = Files.createTempDirectory("busca").toFile();
		try {
			new File(raiz, "nfce/a").mkdirs();
			new File(raiz, "nfce/b").mkdirs();
			new File(raiz, "nfce/b/nfce.xml").createNewFile();
			// Both the file nfce/b/nfce.xml and the folder nfce match the name, while the empty
			// nfce/a adds nothing. The file is listed before its ancestor folder.
			assertEquals(Arrays.asList(new File(raiz, "nfce/b/nfce.xml").getAbsolutePath(), new File(raiz, "nfce").getAbsolutePath()),
					Utils.buscarArquivoPorNome("nfce", raiz.getPath()));
		} finally {
			FileUtils.deleteDirectory(raiz);
		}
	}

	@Test
	public void converterDoubleDecimaisComVirgulaOuPonto() {
		Locale antes = Locale.getDefault();
		try {
			for (Locale l : new Locale[] { Locale.US, new Locale("pt", "BR") }) {
				Locale.setDefault(l);
				// 2.3456 rounds to 2.35 whether the default locale writes the decimal separator as
				// a point or a comma.
				assertEquals(2.35, Utils.converterDoubleDecimais(2.3456, "0.00"), 0);
			}
		} finally {
			Locale.setDefault(antes);
		}
	}

	@Test
	public void diferencaEmDiasAtravesDoHorarioDeVerao() throws Exception {
		TimeZone antes = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		try {
			// Daylight saving began there on 4 November 2018: that day had 23 hours.
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			// From 1 to 10 November is 9 days less the lost hour, that is 215 hours, yet the
			// expected count is still 9.
			assertEquals(9, Utils.calculeDiferencaEmDias(f.parse("01/11/2018"), f.parse("10/11/2018")));
		} finally {
			TimeZone.setDefault(antes);
		}
	}

	@Test
	public void validarBancosPorImpressora() {
		// Datecs (DPP350) and no printer take the four banks; any other printer only BB and Bradesco.
		assertTrue(Utils.validarBancos("DPP350", "756"));
		assertTrue(Utils.validarBancos(null, "748"));
		assertTrue(Utils.validarBancos("LEOPARD", "237"));
		assertTrue(Utils.validarBancos("LEOPARD", "001"));
		assertFalse(Utils.validarBancos("LEOPARD", "756"));
		// Bank 104 is refused even with DPP350, which takes only the four banks.
		assertFalse(Utils.validarBancos("DPP350", "104"));
	}
}
