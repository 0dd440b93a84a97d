/*
 * Posts order batches to /envio and checks, through SQL reads, what the order procedures wrote to
 * CABPED, ITEMPED, PEDCFV, RETORNO and related tables. dados seeds sellers, one client, products,
 * a regional price, two branches, stock and the lots of a loaded car once for the whole class, and
 * every test reads those rows. item, pedido and corpo nest maps into the JSON body, enviar posts
 * it, and valor and numped read single values back as text. Each test uses its own device order
 * numbers, so numped finds only the orders that test sent.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static rest.Servico.com;
import static rest.Servico.mapa;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** POST /envio through each branch of inserePedidos, against the stand-in's procedures. */
public class PedidoIT {

	/**
	 * Runs once before all tests. The tests share these rows, so a change to any value here moves
	 * the numbers that several tests assert.
	 */
	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, PERMITEENVIOPED, PERDESC, USAPEDIDOFORAMARGEM) VALUES (5001, 'S', 10, 'NAO')");
		// Seller 5002 keeps out-of-margin orders for release and has a send hour of midnight,
		// which the margin test relies on to see order 5311 blocked by the hour.
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, PERMITEENVIOPED, PERDESC, USAPEDIDOFORAMARGEM, HORAENVIOPED) "
				+ "VALUES (5002, 'N', 10, 'SIM', TIMESTAMP '2000-01-01 00:00:00')");
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CODPRACA, CPFCNPJ) VALUES (5100, 'CLIENTE 5100', 5900, '55.100.000/0001-00')");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, CODPRODPRINC, DESCRICAO, QTUNIT, CODBARRA) VALUES (5200, 0, 'PRODUTO A', 1, 78905200)");
		// QTUNIT 12 is the box size: sent with fator master, one unit of 5201 becomes 12 in
		// ITEMPED.
		Servico.executar("INSERT INTO PRODUTO (CODPROD, CODPRODPRINC, DESCRICAO, QTUNIT, CODBARRA) VALUES (5201, 0, 'PRODUTO B', 12, 78905201)");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, CODPRODPRINC, DESCRICAO, QTUNIT, CODBARRA) VALUES (5202, 0, 'PRODUTO C', 1, 78905202)");
		Servico.executar("INSERT INTO PRACA (CODPRACA, NUMREGIAO) VALUES (5900, 5901)");
		// Client 5100's praca 5900 maps to region 5901, and only 5200 has a price there. The gift
		// order reads PVENDA 7.5 from it, so 2 gift units give VLTOTCONT 15.00.
		Servico.executar("INSERT INTO PRECO (CODPROD, NUMREGIAO, PVENDA1) VALUES (5200, 5901, 7.5)");
		Servico.executar("INSERT INTO FILIAL (CODFILIAL) VALUES ('51')");
		Servico.executar("INSERT INTO FILIAL (CODFILIAL) VALUES ('52')");
		// Branch 51 holds 2 free units of 5202 once the temporary stock is cleared, branch 52 holds 10.
		Servico.executar("INSERT INTO ESTOQUE (CODPROD, CODFILIAL, QTESTGER, QTESTTEMP) VALUES (5202, '51', 2, 9)");
		Servico.executar("INSERT INTO ESTOQUE (CODPROD, CODFILIAL, QTESTGER) VALUES (5202, '52', 10)");
		// Lots of 5201 loaded on car 5400 (a type 11 order): L1 expires first.
		Servico.executar("INSERT INTO CABPED (NUMPED, TIPO, NUMCAR, CODFILIAL) VALUES (5990, '11', 5400, '51')");
		Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, CODBARRA, NUMLOTE, DTFAB, DTVENC, QTPEDIDA) "
				+ "VALUES (5990, 5201, 78905201, 'L2', DATE '2024-01-01', DATE '2025-06-30', 10)");
		// L2 is inserted before L1, yet the lot test expects L1, with the earlier DTVENC, to be
		// drawn first: 4 from L1, then 2 from L2.
		Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, CODBARRA, NUMLOTE, DTFAB, DTVENC, QTPEDIDA) "
				+ "VALUES (5990, 5201, 78905201, 'L1', DATE '2024-01-01', DATE '2024-12-31', 4)");
	}

	static Map<String, Object> item(int produto, double qt, double preco, double tabela) {
		// The barcode is "7890" plus the code, so 5200 gives 78905200, matching the seeded
		// CODBARRA. preco goes to pedidoItemPTabela and tabela to pedidoItemVlTabela; the margin
		// test compares these two, and 9 against 10 is exactly 10 % off.
		return mapa("pedidoItemProduto", produto, "pedidoItemProdutoDescricao", "PRODUTO " + produto, "pedidoItemCodFilial", "51",
				"pedidoItemQtd", qt, "pedidoItemPTabela", preco, "pedidoItemVlTabela", tabela, "pedidoCodbarra", "7890" + produto);
	}

	/** An order of client 5100 at branch 51 dated 2024-03-15 that merges no other (no merge number). */
	@SafeVarargs
	static Map<String, Object> pedido(long numero, int tipo, int rca, int qtItens, Map<String, Object>... itens) {
		// qtItens is sent as given and is not counted from itens, so callers pass the item count
		// themselves.
		return mapa("pedidoNumero", numero, "pedidoData", "2024-03-15", "pedidoCliente", 5100,
				"pedidoCondPagto", 1, "pedidoCodCob", "D", "pedidoTp", tipo, "pedidoCodFilial", "51", "pedidoRca", rca,
				"pedidoQtItens", qtItens, "listaItensDoPedido", Arrays.asList(itens));
	}

	@SafeVarargs
	static Map<String, Object> corpo(Map<String, Object>... pedidos) {
		// Only listaDePedidos is set here; tests add other top-level keys to the returned map with
		// com.
		return mapa("listaDePedidos", Arrays.asList(pedidos));
	}

	static JsonNode enviar(Map<String, Object> corpo) throws Exception {
		return Servico.post("/envio", corpo).ok();
	}

	static Object valor(String sql, Object... valores) throws Exception {
		Object v = Servico.valor(sql, valores);
		// Values come back as strings so the assertions match the column's own text form: a count
		// reads "2", a scaled decimal "34.00" and a double "12.0". A null stays null for
		// assertNull.
		return v == null ? null : v.toString();
	}

	/** The ERP order created for a device order (by RCA), or null. */
	static Object numped(long numpedrca, int rca) throws Exception {
		// MIN picks the first ERP order of a device order. A device order may yield more than one,
		// as 5340 does with its gift order, which is read with MAX.
		return valor("SELECT MIN(NUMPED) FROM CABPED WHERE NUMPEDRCA = ? AND CODVEND = ?", numpedrca, rca);
	}

	@Test
	public void pedidosSimples() throws Exception {
		// 5201 is sold by the box of 12 (fator master). 5200 is priced under the margin, which seller
		// 5001 does not hold orders for. Type 0 goes as type 1.
		Map<String, Object> fator = com(item(5201, 1, 24, 24), "pedidoItemUsaFatorMaster", "S");
		// Order 5300 prices 5200 at 5 against a table of 10, which is under the margin, yet seller
		// 5001 does not hold it.
		JsonNode r = enviar(corpo(pedido(5300, 1, 5001, 2, item(5200, 2, 5, 10), fator),
				pedido(5301, 0, 5001, 2, item(5200, 3, 10, 10), item(5202, 1, 3, 3))));
		assertEquals("E", r.get("statusEnvio").asText());
		assertEquals(false, r.get("temerros").asBoolean());
		// An empty string means no order of the batch was blocked.
		assertEquals("", r.get("pedidosBloqueados").asText());
		assertEquals(0, r.get("listaRetornoscli").size());
		for (JsonNode p : r.get("listaDePedidos")) {
			long numero = p.get("pedidoNumero").asLong();
			Object numped = numped(numero, 5001);
			assertEquals(numped, p.get("pedidoNumped").asText());
			assertEquals("N", valor("SELECT PEDFVBLOQ FROM CABPED WHERE NUMPED = ?", numped));
			// Both orders are type 1, including 5301, which was sent as type 0.
			assertEquals("1", valor("SELECT TIPO FROM CABPED WHERE NUMPED = ?", numped));
			assertEquals("2", valor("SELECT COUNT(*) FROM ITEMPED WHERE NUMPED = ?", numped));
			// RETORNO and PEDIDOFVENVIADO rows are keyed by both the ERP number and the device
			// number. The send date is the order date, 2024-03-15, written as day/month/year.
			assertEquals("PEDIDO " + numped + " GRAVADO", valor("SELECT MENSAGEM FROM RETORNO WHERE NUMPED = ? AND NUMPEDANDROID = ?", numped, numero));
			assertEquals("15/03/2024", valor("SELECT DATAENVIO FROM PEDIDOFVENVIADO WHERE NUMPED = ? AND NUMPEDANDROID = ?", numped, numero));
		}
		Object numped = numped(5300, 5001);
		// One box of 5201 sent with fator master becomes 12 units.
		assertEquals("12.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND CODPROD = 5201", numped));
		// 2 x 5 for 5200 plus one box of 5201 at 24 gives 34.00. The box price counts once, though
		// QTPEDIDA is 12.
		assertEquals("34.00", valor("SELECT VLTOTAL FROM CABPED WHERE NUMPED = ?", numped));
	}

	@Test
	public void foraDaMargemEsperaLiberacaoEForaDoHorarioBloqueia() throws Exception {
		// Seller 5002 holds orders under 10 % off the table price and sends only until 00:00. 5311
		// is priced at the edge, 9 for 10: not held, but blocked by the hour.
		assumeTrue(LocalTime.now().isAfter(LocalTime.of(0, 0, 59)));
		// 8.99 against 10 is 10.1 % off, beyond the 10 % margin, so 5310 is held. 5311 at 9 is
		// exactly 10 % off and passes the margin check.
		JsonNode r = enviar(corpo(pedido(5310, 1, 5002, 2, item(5200, 2, 8.99, 10), item(5201, 1, 24, 24)),
				pedido(5311, 1, 5002, 2, item(5200, 2, 9, 10), item(5201, 1, 24, 24))));
		// Held orders are not in this list. Each blocked number is prefixed by a space, so one
		// blocked order reads " 5311".
		assertEquals(" 5311", r.get("pedidosBloqueados").asText());
		// Neither order reaches CABPED: 5310 waits in PEDCFV and 5311 is blocked.
		assertNull(numped(5310, 5002));
		assertNull(numped(5311, 5002));
		assertEquals("B", valor("SELECT STATUS FROM PEDCFV WHERE NUMPEDRCA = 5310 AND CODRCA = 5002"));
		// The table value of 5310 is 2 x 10 for 5200 plus 1 x 24 for 5201, which gives 44.0.
		assertEquals("44.0", valor("SELECT VLTOTALTABELA FROM PEDCFV WHERE NUMPEDRCA = 5310 AND CODRCA = 5002"));
		assertEquals("2", valor("SELECT COUNT(*) FROM PEDIFV WHERE NUMPEDRCA = 5310 AND CODRCA = 5002"));
		assertEquals("PEDIDO ESPERANDO LIBERAÇÃO", valor("SELECT MENSAGEM FROM RETORNO WHERE NUMPED = 5310 AND RCA = 5002"));
		assertEquals("ITEM(NS) FORA DA MARGEM DE 10.0 % ", valor("SELECT ITENSMSG FROM RETORNO WHERE NUMPED = 5310 AND RCA = 5002"));
		// A blocked order leaves no PEDCFV row either.
		assertEquals("0", valor("SELECT COUNT(*) FROM PEDCFV WHERE NUMPEDRCA = 5311"));
	}

	@Test
	public void tipo8TrocaEDevolucao() throws Exception {
		// The '>' in the description marks an exchange line, in either case. The moldy, expired
		// and damaged counts, 1 + 1 + 0 here, set the quantity of its negative line.
		Map<String, Object> troca1 = com(item(5200, 3, 10, 10), "pedidoItemProdutoDescricao", "PRODUTO A>troca",
				"pedidoItemQtMofados", 1, "pedidoItemQtVencidos", 1, "pedidoItemQtAvarias", 0);
		Map<String, Object> troca2 = com(item(5201, 1, 24, 24), "pedidoItemProdutoDescricao", "PRODUTO B>TROCA",
				"pedidoItemQtMofados", 0, "pedidoItemQtVencidos", 0, "pedidoItemQtAvarias", 1);
		// A line without '>' in an exchange order is returned, not exchanged.
		Map<String, Object> devolvido = com(item(5202, 2, 3, 3), "pedidoItemProdutoDescricao", "PRODUTO C");
		// Client 5101 is not seeded. Neither line has '>', so the whole order is a return, and its
		// 4 + 5 units go to PREVDEVOL.
		Map<String, Object> devolucao = com(pedido(5331, 8, 5001, 2, com(item(5200, 4, 10, 10), "pedidoItemProdutoDescricao", "A devolução"),
				com(item(5201, 5, 24, 24), "pedidoItemProdutoDescricao", "B DEVOLUÇÃO")), "pedidoCliente", 5101);
		// executar returns the updated row count. A count of 0 means CONFIGURACAOFV had no row, so
		// one is inserted to turn on exchange products.
		boolean novo = Servico.executar("UPDATE CONFIGURACAOFV SET USAPRODUTOTROCA = 'S'") == 0;
		if (novo) {
			Servico.executar("INSERT INTO CONFIGURACAOFV (USAPRODUTOTROCA) VALUES ('S')");
		}
		JsonNode r;
		try {
			r = enviar(corpo(pedido(5330, 8, 5001, 3, troca1, troca2, devolvido), devolucao));
		} finally {
			// Runs even if the post fails, so later tests see the flag off: the inserted row is
			// deleted, or the flag is set back to null.
			Servico.executar(novo ? "DELETE FROM CONFIGURACAOFV" : "UPDATE CONFIGURACAOFV SET USAPRODUTOTROCA = NULL");
		}
		assertEquals("E", r.get("statusEnvio").asText());
		// The exchange becomes a type 4 order: each line and its negative TROCA PROD line.
		Object numped = numped(5330, 5001);
		assertEquals("4", valor("SELECT TIPO FROM CABPED WHERE NUMPED = ?", numped));
		// There are two lines for each exchanged product, troca1 and troca2. The returned line
		// devolvido adds no ITEMPED row.
		assertEquals("4", valor("SELECT COUNT(*) FROM ITEMPED WHERE NUMPED = ?", numped));
		// troca1's negative line is 1 moldy + 1 expired + 0 damaged = 2 units.
		assertEquals("-2.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND CODPROD = 5200 AND QTPEDIDA < 0", numped));
		// 3 x 10 less 2 x 10 for 5200, and 24 less 24 for 5201, give 10.00.
		assertEquals("10.00", valor("SELECT VLTOTAL FROM CABPED WHERE NUMPED = ?", numped));
		assertEquals("3", valor("SELECT COUNT(*) FROM PREVDEVOL WHERE CODCLI = 5100 AND RCA = 5001"));
		assertEquals("15/03/2024", valor("SELECT DATAENVIO FROM PEDIDOFVENVIADO WHERE NUMPED = ?", numped));
		// This is the one damaged unit of troca2.
		assertEquals("1", valor("SELECT QTAVARIAS FROM PRODUTOINDENIZ WHERE NUMPED = ?", numped));
		// The return without exchange: PREVDEVOL rows and one RETORNO line, no ERP order.
		assertNull(numped(5331, 5001));
		assertEquals("9", valor("SELECT SUM(QT) FROM PREVDEVOL WHERE CODCLI = 5101 AND RCA = 5001"));
		// Each returned product is appended as " >> Produto: " followed by its code, in order.
		assertEquals(" >> Produto: 5200 >> Produto: 5201", valor("SELECT ITENSMSG FROM RETORNO WHERE NUMPEDANDROID = 5331 AND RCA = 5001 "
				+ "AND NUMPED IS NULL AND MENSAGEM LIKE 'Gerado(s) registro(s) de devolu%'"));
		// Its id is a new one.
		assertEquals("1", valor("SELECT COUNT(*) FROM RETORNO WHERE ID = (SELECT ID FROM RETORNO WHERE NUMPEDANDROID = 5331 AND RCA = 5001)"));
	}

	@Test
	public void brindeClientesMotivosELocalizacoes() throws Exception {
		Map<String, Object> corpo = corpo(pedido(5340, 1, 5001, 2, item(5200, 1, 10, 10), item(5201, 1, 24, 24)),
				pedido(5341, 1, 5001, 2, item(5200, 1, 10, 10), item(5201, 1, 24, 24)));
		// A gift list for device order 5340: 2 units of 5200, at the regional price of 7.5.
		com(corpo, "codRCA", 5001, "listaBrindes", Arrays.asList(mapa("pedidoNumero", 5340, "pedidoData", "2024-03-15", "pedidoTp", 1,
				"pedidoCodFilial", "51", "pedidoCliente", 5100, "pedidoCondPagto", 1, "pedidoCodCob", "D", "pedidoRca", 5001,
				"listaItens", Arrays.asList(mapa("pedidoItemProduto", 5200, "pedidoItemQtd", 2)))));
		// A new client: /envio hands its pre-registrations on (their rules are in CadastrosIT).
		com(corpo, "listaPrecaCadastros", Arrays.asList(
				mapa("id", 1, "cliente", "NOVO 5", "cpfcnpj", "55.500.001/0001-00", "cidade", "X", "uf", "RS", "ufEnt", "RS")));
		// The first reason names 5341, an order of this batch. The second names 5349, which is not
		// sent.
		com(corpo, "listaMotivos", Arrays.asList(mapa("codcli", 5100, "codrca", 5001, "numpedrca", 5341, "observacao", "VISITA 5341"),
				mapa("codcli", 5100, "codrca", 5001, "numpedrca", 5349, "observacao", "SEM PEDIDO 5349")));
		// Client 5199 is not seeded.
		com(corpo, "listaLocalizacaoCliente", Arrays.asList(mapa("codcli", 5100, "latitude", -29.5, "longitude", -51.25),
				mapa("codcli", 5199, "latitude", 1.0, "longitude", 1.0)));

		JsonNode r = enviar(corpo);
		// Gift: a second order for 5340, its value moved to VLTOTCONT.
		Object brindeNumped = valor("SELECT MAX(NUMPED) FROM CABPED WHERE NUMPEDRCA = 5340 AND CODVEND = 5001");
		assertEquals("BRINDE", valor("SELECT OBS FROM CABPED WHERE NUMPED = ?", brindeNumped));
		// 2 x 7.5 = 15.00 is kept in VLTOTCONT while VLTOTAL is 0.
		assertEquals("15.00", valor("SELECT VLTOTCONT FROM CABPED WHERE NUMPED = ? AND VLTOTAL = 0", brindeNumped));
		assertEquals("7.500000", valor("SELECT PVENDA FROM ITEMPED WHERE NUMPED = ? AND CODPROD = 5200", brindeNumped));

		JsonNode cli = r.get("listaRetornoscli");
		assertEquals("E", cli.get(0).get("status").asText());
		// The new client's code comes back in the answer and is used to read the created CLIENTE
		// row.
		assertEquals("NOVO 5", valor("SELECT CLIENTE FROM CLIENTE WHERE CODCLI = ?", cli.get(0).get("codcli").asLong()));

		// A reason tied to a sent order gets that order's ERP number. A reason tied to an unsent
		// order keeps the device number.
		assertEquals(numped(5341, 5001), valor("SELECT NUMPEDRCA FROM MOTIVOATENDIMENTO WHERE OBSERVACAO = 'VISITA 5341'"));
		assertEquals("5349", valor("SELECT NUMPEDRCA FROM MOTIVOATENDIMENTO WHERE OBSERVACAO = 'SEM PEDIDO 5349'"));
		// The answer lists localizations in request order: the known client gets OK, and the
		// unknown one gets a null status.
		assertEquals("OK", r.get("listaLocalizacaoCliente").get(0).get("status").asText());
		assertNull(r.get("listaLocalizacaoCliente").get(1).get("status").getTextValue());
		assertEquals("-29.5", valor("SELECT LATITUDELOCALIZACAO FROM CLIENTE WHERE CODCLI = 5100"));
	}

	@Test
	public void lotesEEstoqueUnificado() throws Exception {
		// A type 12 order on car 5400, which draws 5201 from the car's lots.
		Map<String, Object> lote = com(pedido(5351, 12, 5001, 1, item(5201, 6, 2, 2)), "numcar", 5400);
		Map<String, Object> corpo = corpo(pedido(5350, 1, 5001, 2, item(5202, 5, 3, 3), item(5200, 1, 10, 10)), lote);
		// Lot control and unified stock of type R apply to the whole batch.
		com(corpo, "estoqueLote", "S", "estoqueunificado", "S", "estoqueunificadotipo", "R");
		JsonNode r = enviar(corpo);
		assertEquals("E", r.get("statusEnvio").asText());
		// 5 of 5202 at branch 51: 2 from there, 3 from branch 52.
		Object unificado = numped(5350, 5001);
		assertEquals("2.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND CODPROD = 5202 AND CODFILIALRETIRA = '51'", unificado));
		assertEquals("3.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND CODPROD = 5202 AND CODFILIALRETIRA = '52'", unificado));
		// The 9 temporary units at branch 51 are cleared; the sum covers both branches.
		assertEquals("0.0", valor("SELECT SUM(QTESTTEMP) FROM ESTOQUE WHERE CODPROD = 5202"));
		// 6 of 5201 from car 5400: 4 of lot L1 (first to expire), 2 of L2.
		Object lotes = numped(5351, 5001);
		assertEquals("4.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND NUMLOTE = 'L1'", lotes));
		assertEquals("2025-06-30", valor("SELECT TO_CHAR(DTVENC, 'YYYY-MM-DD') FROM ITEMPED WHERE NUMPED = ? AND NUMLOTE = 'L2'", lotes));
		assertEquals("2.0", valor("SELECT QTPEDIDA FROM ITEMPED WHERE NUMPED = ? AND NUMLOTE = 'L2'", lotes));
		// The lot order is not held.
		assertEquals("N", valor("SELECT PEDFVBLOQ FROM CABPED WHERE NUMPED = ?", lotes));
	}

	@Test
	public void falhaNoCabecalhoDaStatusP() throws Exception {
		Map<String, Object> p = pedido(5360, 1, 5001, 2, item(5200, 1, 10, 10), item(5201, 1, 24, 24));
		// A charge code longer than CABPED.CODCOB: the header procedure fails. The next order of the batch
		// is sent, and the batch stays P.
		JsonNode r = enviar(corpo(com(p, "pedidoCodCob", "BOLETO"), pedido(5361, 1, 5001, 2, item(5200, 1, 10, 10), item(5201, 1, 24, 24))));
		// P here goes with one order of the batch failing while the other is written.
		assertEquals("P", r.get("statusEnvio").asText());
		assertNull(numped(5360, 5001));
		assertNotNull(numped(5361, 5001));
		// The failure is logged for each device order and RCA, with a message starting "ERRO BLOCO
		// CABPED".
		assertEquals("1", valor("SELECT COUNT(*) FROM LOGENVIOFV WHERE NUMPEDANDROID = 5360 AND RCA = 5001 AND MENSAGEM LIKE 'ERRO BLOCO CABPED%'"));
	}
}
