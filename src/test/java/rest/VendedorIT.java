/*
 * Checks the plain-text endpoints that each read one VENDEDOR column, for two sellers whose
 * columns all differ, and the defaults answered for a seller with no row. Each value is compared
 * as the raw body text, so the number format (150.5, 0.0, 3.0) is part of what is checked.
 */
package rest;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The version and the seller settings read from VENDEDOR. */
public class VendedorIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, USAROTA, TIPOROTA, USAPEDIDOFORAMARGEM, PERMITEVENDABLOQ, VLSALDO, PERDESC) "
				+ "VALUES (801, 'NAO', 2, 'SIM', 'N', 150.5, 7.5)");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, USAROTA, TIPOROTA, USAPEDIDOFORAMARGEM, PERMITEVENDABLOQ, VLSALDO, PERDESC) "
				+ "VALUES (802, 'SIM', 1, 'NAO', 'S', 0, 3)");
	}

	/**
	 * Fails with the path as the message on any status but 200, then returns the body as text.
	 */
	private static String texto(String caminho) throws Exception {
		Servico.Resposta r = Servico.get(caminho);
		assertEquals(caminho, 200, r.status);
		return r.corpo;
	}

	@Test
	public void versao() throws Exception {
		assertEquals("19.3", texto("/versaows"));
	}

	@Test
	public void configuracoesDeDoisVendedores() throws Exception {
		assertEquals("NAO", texto("/usarota/801"));
		assertEquals("SIM", texto("/usarota/802"));
		assertEquals("2", texto("/tiporota/801"));
		assertEquals("1", texto("/tiporota/802"));
		assertEquals("SIM", texto("/bloqueiapedido/801"));
		assertEquals("NAO", texto("/bloqueiapedido/802"));
		assertEquals("N", texto("/clientebloqueado/801"));
		assertEquals("S", texto("/clientebloqueado/802"));
		assertEquals("150.5", texto("/atualizaflex/801"));
		assertEquals("0.0", texto("/atualizaflex/802"));
		// perdesc takes the seller code as a POST body. The stored 3 comes back as 3.0.
		assertEquals("7.5", Servico.post("/perdesc", "801").corpo);
		assertEquals("3.0", Servico.post("/perdesc", "802").corpo);
	}

	@Test
	public void vendedorDesconhecidoTemOsPadroesDoCodigo() throws Exception {
		assertEquals("SIM", texto("/usarota/999"));
		assertEquals("0", texto("/tiporota/999"));
		// The default is spelled with a tilde, unlike the NAO stored for seller 802.
		assertEquals("NÃO", texto("/bloqueiapedido/999"));
		assertEquals("S", texto("/clientebloqueado/999"));
		assertEquals("0.0", texto("/atualizaflex/999"));
		// getPerDesc has no default: the query's NoResultException leaves as a 500.
		assertEquals(500, Servico.post("/perdesc", "999").status);
	}
}
