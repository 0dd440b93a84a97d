package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static rest.PedidoIT.corpo;
import static rest.PedidoIT.enviar;
import static rest.PedidoIT.item;
import static rest.PedidoIT.numped;
import static rest.PedidoIT.valor;
import static rest.Servico.com;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules /envio rests on, at their edges: the seller's sending hour, the declared item count,
 * the recognition of an order already sent (the margin's edge is in PedidoIT).
 */
public class RegrasEnvioIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, PERMITEENVIOPED, USAPEDIDOFORAMARGEM, HORAENVIOPED) "
				+ "VALUES (5004, 'N', 'NAO', TIMESTAMP '2000-01-01 23:59:00')");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, PERMITEENVIOPED, USAPEDIDOFORAMARGEM, HORAENVIOPED) "
				+ "VALUES (5005, 'S', 'NAO', TIMESTAMP '2000-01-01 00:00:00')");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, PERMITEENVIOPED, USAPEDIDOFORAMARGEM) VALUES (5006, 'S', 'NAO')");
	}

	private static Map<String, Object> pedido(long numero, int rca, int qtItens) {
		return PedidoIT.pedido(numero, 1, rca, qtItens, item(5210, 1, 10, 10), item(5211, 2, 5, 5));
	}

	@Test
	public void horarioSoBloqueiaQuemNaoPodeEnviarDepoisDele() throws Exception {
		// 5004 may not send after 23:59, 5005 may send at any hour although its hour has passed.
		assertEquals("", enviar(corpo(pedido(5370, 5004, 2))).get("pedidosBloqueados").asText());
		assertEquals("", enviar(corpo(pedido(5371, 5005, 2))).get("pedidosBloqueados").asText());
		assertNotNull(numped(5370, 5004));
		assertNotNull(numped(5371, 5005));
	}

	@Test
	public void linhasDeclaradasEGravadas() throws Exception {
		Map<String, Object> falha = PedidoIT.pedido(5373, 1, 5006, 2, item(5210, 1, 10, 10),
				com(item(5211, 1, 5, 5), "pedidoCodbarra", "SEM CODIGO"));
		Map<String, Object> nenhuma = PedidoIT.pedido(5379, 1, 5006, 1, com(item(5210, 1, 10, 10), "pedidoCodbarra", "SEM CODIGO"));
		JsonNode r = enviar(corpo(pedido(5372, 5006, 0), falha, nenhuma));
		// No count declared: never locked. A line the procedure refused: one row of two, locked.
		// No line at all: the order is dropped.
		assertNull(numped(5379, 5006));
		assertEquals("0", valor("SELECT COUNT(*) FROM RETORNO WHERE NUMPEDANDROID = 5379 AND RCA = 5006"));
		assertEquals("N", valor("SELECT PEDFVBLOQ FROM CABPED WHERE NUMPED = ?", numped(5372, 5006)));
		assertEquals("1", valor("SELECT COUNT(*) FROM ITEMPED WHERE NUMPED = ?", numped(5373, 5006)));
		assertEquals("S", valor("SELECT PEDFVBLOQ FROM CABPED WHERE NUMPED = ?", numped(5373, 5006)));
		assertEquals("E", valor("SELECT STATUS FROM RETORNO WHERE NUMPED = ?", numped(5373, 5006)));
		assertEquals("0", valor("SELECT COUNT(*) FROM PEDIDOFVENVIADO WHERE NUMPED = ?", numped(5373, 5006)));
		assertEquals(true, r.get("temerros").asBoolean());
	}

	@Test
	public void pedidoJaEnviado() throws Exception {
		String cabped = "INSERT INTO CABPED (NUMPED, NUMPEDRCA, DTEMISSAO, CODCLI, CODPLPAG, CODVEND, PEDFVBLOQ) "
				+ "VALUES (?, ?, DATE '2024-03-15', 5100, 1, 5006, ?)";
		Servico.executar(cabped, 5950, 5374, "N");
		Servico.executar(cabped, 5951, 5375, "S");
		String enviado = "INSERT INTO PEDIDOFVENVIADO (NUMPED, NUMPEDANDROID, RCA, CODCLI, DATAENVIO) VALUES (?, ?, 5006, 5100, ?)";
		Servico.executar(enviado, 5952, 5376, "14/03/2024");
		Servico.executar(enviado, 5953, 5377, "15/03/2024");
		enviar(corpo(pedido(5374, 5006, 2), pedido(5375, 5006, 2), pedido(5376, 5006, 2), pedido(5377, 5006, 2)));
		String pedidos = "SELECT COUNT(*) FROM CABPED WHERE NUMPEDRCA = ? AND CODVEND = 5006";
		// In CABPED and not locked: skipped. Locked: sent again. Recorded as sent on another day:
		// sent. Recorded as sent that day: skipped.
		assertEquals("1", valor(pedidos, 5374));
		assertEquals("2", valor(pedidos, 5375));
		assertEquals("1", valor(pedidos, 5376));
		assertEquals("0", valor(pedidos, 5377));
	}
}
