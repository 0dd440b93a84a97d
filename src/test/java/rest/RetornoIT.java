/*
 * Checks the endpoints the app reads its orders' results from, against rows seeded once for
 * sellers 5010 to 5013. Each seller gets three RETORNO rows with matching CABPED rows, and the
 * status-changing tests each use a different seller, so none sees another's writes. Calls go
 * through Servico over HTTP, and valor reads the database directly to confirm what a call stored.
 * Several endpoints are expected to set STATUS to F on the rows they return, so assertStatus
 * checks the answer and the stored row together.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rest.PedidoIT.valor;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs the app reads its orders' results with, against rows put into RETORNO, CABPED and the rest. */
public class RetornoIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		// Only 5010 gets a VENDEDOR row. Its VLSALDO is the saldorca that retornosDoVendedor
		// expects, while sellers 5011 to 5013 have no row at all.
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, VLSALDO) VALUES (5010, 33.5)");
		// Both items hang on NUMPED 5900, which the loop below gives to seller 5010's device order
		// 5380, so only that one return carries items.
		Servico.executar("INSERT INTO RETORNOITEM (ID, MENSAGEM, CODBARRA, CODPROD, NUMPED, NUMPEDANDROID, RCA) "
				+ "VALUES (1, 'SEM ESTOQUE', 78905200, 5200, 5900, 5380, 5010)");
		Servico.executar("INSERT INTO RETORNOITEM (ID, MENSAGEM, CODBARRA, CODPROD, NUMPED, NUMPEDANDROID, RCA) "
				+ "VALUES (2, 'PRECO ALTERADO', 78905201, 5201, 5900, 5380, 5010)");
		for (int rca = 5010; rca <= 5013; rca++) {
			// Bases are 5900, 5910, 5920 and 5930; for example, rca 5012 gives 5900 + (5012 -
			// 5010) * 10 = 5920. The ten-wide gap keeps each seller's three NUMPEDs apart.
			retornos(rca, 5900 + (rca - 5010) * 10);
		}
	}

	/**
	 * Three returns of seller rca: device order 5380 released, 5381 still locked, 5382 locked but
	 * finished in the ERP (position M).
	 */
	private static void retornos(int rca, int numped) throws Exception {
		// Each row holds the device order, the RETORNO date, the CABPED POSICAO and PEDFVBLOQ. The
		// dates let the date-filtered tests match 5380 and 5381 on 21/03, but 5382 only on 22/03.
		String[][] linhas = { { "5380", "2024-03-21", "L", "N" }, { "5381", "2024-03-21", "L", "S" }, { "5382", "2024-03-22", "M", "S" } };
		for (int i = 0; i < linhas.length; i++) {
			// ID and NUMPED are both numped + i, so IDs stay unique across sellers. The ISO date
			// string is cast to DATE in the SQL itself.
			Servico.executar("INSERT INTO RETORNO (ID, NUMPED, NUMPEDANDROID, RCA, MENSAGEM, DATA) VALUES (?, ?, ?, ?, ?, CAST(? AS DATE))",
					numped + i, numped + i, linhas[i][0], rca, "PEDIDO " + (numped + i) + " GRAVADO", linhas[i][1]);
			Servico.executar("INSERT INTO CABPED (NUMPED, NUMPEDRCA, CODVEND, POSICAO, PEDFVBLOQ) VALUES (?, ?, ?, ?, ?)",
					numped + i, linhas[i][0], rca, linhas[i][2], linhas[i][3]);
		}
	}

	/** STATUS of each of the three returns, in the order of retornos, as the job left them. */
	private static void assertStatus(int rca, JsonNode lista) throws Exception {
		assertEquals(3, lista.size());
		// A released order (PEDFVBLOQ N) and one at position M both end as F, while the
		// still-locked 5381 keeps a null STATUS.
		String[] esperados = { "F", null, "F" };
		for (int i = 0; i < 3; i++) {
			JsonNode r = lista.get(i);
			assertEquals(5380 + i, r.get("pk").get("numpedandroid").asInt());
			assertEquals(esperados[i], r.get("status").getTextValue());
			// Reading the row as well shows that the F was stored, not only put in the answer.
			assertEquals(esperados[i], valor("SELECT STATUS FROM RETORNO WHERE RCA = ? AND NUMPEDANDROID = ?", rca, 5380 + i));
		}
	}

	@Test
	public void retornosDoVendedor() throws Exception {
		JsonNode r = Servico.json("/retorno/5010");
		assertStatus(5010, r.get("listaDeRetornos"));
		JsonNode itens = r.get("listaDeRetornos").get(0).get("listaRetornoItem");
		assertEquals(2, itens.size());
		assertEquals("SEM ESTOQUE", itens.get(0).get("mensagem").asText());
		assertEquals(5200, itens.get(0).get("pk").get("codprod").asInt());
		// Items are matched by NUMPED, so the second return (5901) gets an empty list rather than
		// a missing one.
		assertEquals(0, r.get("listaDeRetornos").get(1).get("listaRetornoItem").size());
		assertEquals(33.5, r.get("saldorca").asDouble(), 0);
		// Non-numeric rca.
		assertEquals(500, Servico.get("/retorno/abc").status);
	}

	@Test
	public void retornosDeUmPedidoNaData() throws Exception {
		// For seller 5011 (base 5910), device order 5381 is NUMPED 5911. It is locked, so its
		// status stays null.
		JsonNode r = Servico.json("/retornoPedido/5011/5381/21-03-2024");
		assertEquals(1, r.get("listaDeRetornos").size());
		assertEquals(5911, r.get("listaDeRetornos").get(0).get("pk").get("numped").asInt());
		assertTrue(r.get("listaDeRetornos").get(0).get("status").isNull());
		assertEquals(0, Servico.json("/retornoPedido/5011/5381/22-03-2024").get("listaDeRetornos").size());
		r = Servico.json("/retornoPedido/5011/5382/22-03-2024");
		assertEquals("F", r.get("listaDeRetornos").get(0).get("status").asText());
		assertEquals("F", valor("SELECT STATUS FROM RETORNO WHERE NUMPED = 5912"));
		// Seller 5011 has no VENDEDOR row, and the balance comes back as 0 rather than null.
		assertEquals(0.0, r.get("saldorca").asDouble(), 0);
	}

	@Test
	public void atRetornoSemItensNemSaldo() throws Exception {
		// The body is the bare seller code, sent as the literal string without JSON quoting.
		JsonNode r = Servico.post("/atRetorno", "5012").ok();
		assertStatus(5012, r.get("listaDeRetornos"));
		// Unlike /retorno, this answer leaves both the item list and the balance null.
		assertTrue(r.get("listaDeRetornos").get(0).get("listaRetornoItem").isNull());
		assertTrue(r.get("saldorca").isNull());
	}

	@Test
	public void atualizarRetornosEspecificos() throws Exception {
		// Seller 5013 has base 5930. Both elements filter on 21/03, a date that only device order
		// 5380 has.
		String corpo = "{\"listaPedidosRetorno\":[{\"pk\":{\"numpedandroid\":5380,\"rca\":5013},\"dataFiltro\":\"21/03/2024\",\"dataRetorno\":\"R1\"},"
				+ "{\"pk\":{\"numpedandroid\":5382,\"rca\":5013},\"dataFiltro\":\"21/03/2024\",\"dataRetorno\":\"R2\"}]}";
		JsonNode lista = Servico.post("/updateRetornos", corpo).ok().get("listaRetorno");
		assertEquals(5930, lista.get(0).get("pk").get("numped").asInt());
		assertEquals("F", lista.get(0).get("status").asText());
		assertEquals("R1", lista.get(0).get("dataRetorno").asText());
		assertEquals("F", valor("SELECT STATUS FROM RETORNO WHERE NUMPED = 5930"));
		// 5382 is of 22/03: the element sent comes back, its RETORNO untouched.
		assertTrue(lista.get(1).get("pk").get("numped").isNull());
		// The dataRetorno sent is echoed back on each element, whether or not it matched a row.
		assertEquals("R2", lista.get(1).get("dataRetorno").asText());
		assertEquals(null, valor("SELECT STATUS FROM RETORNO WHERE NUMPED = 5932"));
	}

	@Test
	public void todosOsItensDoVendedor() throws Exception {
		JsonNode itens = Servico.json("/retornoitens/5010").get("listaItensAux");
		assertEquals(2, itens.size());
		// rca is compared as text.
		assertEquals("5010", itens.get(1).get("rca").asText());
		assertEquals("PRECO ALTERADO", itens.get(1).get("mensagem").asText());
		assertEquals("78905201", itens.get(1).get("pk").get("codbarra").asText());
	}

	@Test
	public void pedidosRegistradosComoEnviados() throws Exception {
		// Seller 5014 has no other rows. DATAENVIO is inserted as dd/MM/yyyy text, and the listing
		// returns it in that same form.
		String enviado = "INSERT INTO PEDIDOFVENVIADO (NUMPED, NUMPEDANDROID, RCA, CODCLI, DATAENVIO, VLTABELA) VALUES (?, ?, 5014, 5100, ?, 10.5)";
		Servico.executar(enviado, 5940, 5390, "21/03/2024");
		Servico.executar(enviado, 5941, 5391, "22/03/2024");
		JsonNode todos = Servico.json("/pedidosfvenviado/5014");
		assertEquals(2, todos.size());
		assertEquals("21/03/2024", todos.get(0).get("dataenvio").asText());
		assertEquals(10.5, todos.get(0).get("vltabela").asDouble(), 0);

		// Found by number, date and client; the wrong date and the malformed entry are left out.
		String corpo = "{\"rca\":5014,\"numeros\":\"5391X2024-03-22X5100#5390X2024-03-21X5100#5391X2024-03-21X5100#lixo\"}";
		// Entries are split on # and their fields on X: number, ISO date, client. The third entry
		// names 5391 on the 21st, but 5391 was sent on the 22nd, and lixo has no fields.
		JsonNode achados = Servico.post("/pedidosfvsenviado", corpo).ok();
		assertEquals(2, achados.size());
		// Results come in the order of the entries that matched, so 5391 (NUMPED 5941) comes
		// first.
		assertEquals(5941, achados.get(0).get("numped").asInt());
		assertEquals(5940, achados.get(1).get("numped").asInt());
	}

	@Test
	public void faturadoContraPedido() throws Exception {
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO) VALUES (5220, 'PRODUTO FAT 1')");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO) VALUES (5221, 'PRODUTO FAT 2')");
		Servico.executar("INSERT INTO CABPED (NUMPED, NUMPEDRCA, CODVEND) VALUES (5942, 5392, 5010)");
		Servico.executar("INSERT INTO NFSAID (NUMPED, NUMNOTA, VLTOTAL) VALUES (5942, 5502, 60)");
		// Product 5220 is ordered by the box: QTUNITCX 12 with USAFATORMASTER S.
		Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, CODBARRA, QTPEDIDA, QTUNITCX, USAFATORMASTER, SEQ) "
				+ "VALUES (5942, 5220, 78905220, 24, 12, 'S', 1)");
		Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, CODBARRA, QTPEDIDA, QTUNITCX, USAFATORMASTER, SEQ) "
				+ "VALUES (5942, 5221, 78905221, 3, 1, 'N', 2)");
		// 2 boxes of 12 of 5220 asked, 4 of 5221 asked but 3 invoiced.
		String pedido = "{\"numped\":%d,\"lista\":[{\"codprod\":5221,\"codbarra\":\"78905221\",\"qt\":4},"
				+ "{\"codprod\":5220,\"codbarra\":\"78905220\",\"qt\":2}]}";
		// The request lists 5221 before 5220.
		JsonNode r = Servico.post("/faturado", String.format(pedido, 5942)).ok();
		assertEquals(1, r.get("id").asInt());
		assertEquals(5392, r.get("pk").get("numpedandroid").asInt());
		assertEquals(5010, r.get("pk").get("rca").asInt());
		assertEquals("Num nota: 5502\nTotal faturado: R$ 60.0", r.get("mensagem").asText());
		// For 5220, 2 boxes are shown as 2 × 12 = 24.0 against ITEMPED's 24; for 5221, 4 were
		// asked and 3.0 invoiced. Lines come in product order, not request order.
		assertEquals("\nPRODUTO: 5220 - PRODUTO FAT 1\nQUANTIDADE PEDIDA: 24.0\nQUANTIDADE FATURADA: 24.0"
				+ "\nPRODUTO: 5221 - PRODUTO FAT 2\nQUANTIDADE PEDIDA: 4.0\nQUANTIDADE FATURADA: 3.0", r.get("itensmsg").asText());
		// Not invoiced: only the empty item list.
		r = Servico.post("/faturado", String.format(pedido, 5943)).ok();
		// NUMPED 5943 has neither a CABPED nor an NFSAID row.
		assertTrue(r.get("pk").isNull());
		assertEquals(0, r.get("listaRetornoItem").size());
	}

	@Test
	public void retornoTipo12() throws Exception {
		Servico.executar("INSERT INTO RETORNOFVTP12 (NUMPED, NUMNOTA, CODCLI, DTEMISSAO, CODFILIAL, NUMPED41, RCA) "
				+ "VALUES (5944, 5503, 5100, DATE '2024-03-21', '51', 5393, 5010)");
		// The path holds the seller, the branch (CODFILIAL) and NUMPED41.
		JsonNode r = Servico.json("/retornotipo12/5010/51/5393");
		assertEquals("5944", r.get("numped").asText());
		assertEquals("5503", r.get("numnota").asText());
		assertEquals("5100", r.get("codcli").asText());
		// DTEMISSAO 21/03/2024 is expected in year-day-month order.
		assertEquals("2024-21-03", r.get("dtemissao").asText());
		assertEquals("51", r.get("codfilial").asText());
		assertEquals("5393", r.get("numped41").asText());
		assertEquals("5010", r.get("rca").asText());
		// The same seller and order under branch 52 finds no row, which gives a 204 with no
		// content.
		assertEquals(204, Servico.get("/retornotipo12/5010/52/5393").status);
	}
}
