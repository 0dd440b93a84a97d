package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import bean.Base;

public class UtilsTest {

	// On Linux the Windows path is one file of that literal name in the working directory.
	private final File ini = new File("C:\\Concretize\\Compilados\\BASE.INI");

	@After
	public void apagarIni() {
		ini.delete();
	}

	private Base lerIni(String texto) throws Exception {
		Files.write(ini.toPath(), texto.getBytes(StandardCharsets.ISO_8859_1));
		return Utils.getBase();
	}

	@Test
	public void getBaseLeAPrimeiraEntradaCompletaDoIni() throws Exception {
		// Lines are glued together; the header and the short entry are skipped.
		Base b = lerIni("[BASE]\nCURTA=A#B\nBASE1=FV#10.0.0.5#ERPUSER#PROD#segredo#http://fv:8080/ws#8080#0#1522#\n");
		assertEquals("10.0.0.5", b.getIp());
		assertEquals("ERPUSER", b.getBase());
		assertEquals("PROD", b.getPlataforma());
		assertEquals("segredo", b.getSenha());
		assertEquals("0", b.getTpcript());
		assertEquals("1522", b.getPortaoracle());
		assertEquals(b, Utils.b);
	}

	@Test
	public void getBaseTrocaOrclPorLocalhostESemCamposOpcionais() throws Exception {
		Base b = lerIni("BASE1=FV#orcl#ERPUSER#ORCL#segredo#url#8080");
		assertEquals("localhost", b.getIp());
		assertNull(b.getTpcript());
		assertNull(b.getPortaoracle());
	}

	@Test
	public void validarBancosPorImpressora() {
		// Datecs (DPP350) and no printer take the four banks; any other printer only BB and Bradesco.
		assertTrue(Utils.validarBancos("DPP350", "756"));
		assertTrue(Utils.validarBancos(null, "748"));
		assertTrue(Utils.validarBancos("LEOPARD", "237"));
		assertTrue(Utils.validarBancos("LEOPARD", "001"));
		assertFalse(Utils.validarBancos("LEOPARD", "756"));
		assertFalse(Utils.validarBancos("DPP350", "104"));
	}
}
