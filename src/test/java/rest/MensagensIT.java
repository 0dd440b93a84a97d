/*
 * Exercises the message endpoints against rows seeded once in dados: MENSRCA and MENSAGEMFV rows
 * for sellers 4011 and 4012, a seller 4013 under supervisor 4050, and sector and region codes.
 * Answers may carry rows not seeded here, so codigos keeps only the codes in a test's range and
 * sorts them before comparing. Several endpoints change the rows they read, so each test asserts
 * on different seeded rows.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rest.Servico.mapa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** Messages between the sellers, their supervisors and the sectors; the sectors and regions lists. */
public class MensagensIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		// New for 4011; the first read returns it and marks it L.
		Servico.executar("INSERT INTO MENSRCA (ID, CODVEND, TIPO) VALUES (4001, 4011, 'N')");
		Servico.executar("INSERT INTO MENSRCA (ID, CODVEND, TIPO) VALUES (4002, 4011, 'N')");
		// Already L, so never returned as new.
		Servico.executar("INSERT INTO MENSRCA (ID, CODVEND, TIPO) VALUES (4003, 4011, 'L')");
		// New but of seller 4012; must stay N after 4011 reads.
		Servico.executar("INSERT INTO MENSRCA (ID, CODVEND, TIPO) VALUES (4004, 4012, 'N')");
		// In MENSAGEMFV status N means not yet received; 4003 is already S, and 4002 belongs to
		// seller 4012.
		Servico.executar("INSERT INTO MENSAGEMFV (CODMSG, CODRCA, ASSUNTO, MSG, STATUS, TIPO) VALUES (4001, 4011, 'A1', 'M1', 'N', 'FV')");
		Servico.executar("INSERT INTO MENSAGEMFV (CODMSG, CODRCA, ASSUNTO, MSG, STATUS, TIPO) VALUES (4002, 4012, 'A2', 'M2', 'N', 'FV')");
		Servico.executar("INSERT INTO MENSAGEMFV (CODMSG, CODRCA, ASSUNTO, MSG, STATUS, TIPO) VALUES (4003, 4011, 'A3', 'M3', 'S', 'FV')");
		Servico.executar("INSERT INTO MENSAGEMFV (CODMSG, CODRCA, ASSUNTO, MSG, STATUS, TIPO) VALUES (4004, 4011, 'A4', 'M4', 'N', 'FV')");
		Servico.executar("INSERT INTO MENSAGEMFV (CODMSG, CODRCA, ASSUNTO, MSG, STATUS, TIPO) VALUES (4005, 4011, 'A5', 'M5', 'N', 'FV')");
		Servico.executar("INSERT INTO SUPERVISOR (CODSUPERVISOR, NOME) VALUES (4050, 'SUPERVISORA ANA')");
		// Links seller 4013 to supervisor 4050, whose name the posted messages must take as their
		// origin.
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, CODSUPERVISOR) VALUES (4013, 4050)");
		Servico.executar("INSERT INTO SETOR (CODSETOR) VALUES (4060)");
		Servico.executar("INSERT INTO SETOR (CODSETOR) VALUES (4061)");
		Servico.executar("INSERT INTO REGIAOFV (ID) VALUES (4070)");
		Servico.executar("INSERT INTO REGIAOFV (ID) VALUES (4071)");
	}

	/**
	 * Keeps the values of field campo from de to ate inclusive, sorted ascending; e.g. codes 4061,
	 * 17 and 4060 with range 4000 to 4999 give [4060, 4061].
	 */
	private static List<Long> codigos(JsonNode lista, String campo, long de, long ate) {
		List<Long> codigos = new ArrayList<>();
		for (JsonNode n : lista) {
			long c = n.get(campo).asLong();
			if (c >= de && c <= ate) {
				codigos.add(c);
			}
		}
		Collections.sort(codigos);
		return codigos;
	}

	@Test
	public void mensagensNovasDoVendedorMarcadasLidas() throws Exception {
		JsonNode mensagens = Servico.json("/mensagens/4011");
		// 4003 is already read and 4004 belongs to 4012, which leaves 4001 and 4002.
		assertEquals(Arrays.asList(4001L, 4002L), codigos(mensagens, "id", 4000, 4999));
		for (JsonNode m : mensagens) {
			assertEquals("L", m.get("tipo").asText());
		}
		assertEquals("L", Servico.valor("SELECT TIPO FROM MENSRCA WHERE ID = 4002"));
		assertEquals("N", Servico.valor("SELECT TIPO FROM MENSRCA WHERE ID = 4004"));
		// The first read marked every new message, so a second call returns nothing at all, even
		// outside the 4000 range.
		assertEquals("[]", Servico.get("/mensagens/4011").corpo);
	}

	@Test
	public void mensagemAoSetor() throws Exception {
		// No mensagem2 is sent.
		Map<String, Object> m = mapa("codsetor", 4060, "codvend", 4011, "assunto", "PEDIDO 4500", "mensagem1", "SEM ESTOQUE", "tipo", "R");
		// NVL makes an empty table start at 0; the new row is expected at the previous maximum
		// plus one.
		Object antes = Servico.valor("SELECT NVL(MAX(ID), 0) FROM MENSDEPTORCA");
		Servico.Resposta r = Servico.post("/mensagemsetor", m);
		assertEquals(201, r.status);
		assertEquals("OK", r.corpo);
		long id = ((Number) antes).longValue() + 1;
		assertEquals("SEM ESTOQUE", Servico.valor("SELECT MENS1 FROM MENSDEPTORCA WHERE ID = ? AND CODVEND = 4011", id));
		// The missing second line is stored as the text null, not as SQL NULL.
		assertEquals("null", Servico.valor("SELECT MENS2 FROM MENSDEPTORCA WHERE ID = ?", id));
		assertEquals(BigDecimal.ZERO, Servico.valor("SELECT CODMENSDEPTORCA FROM MENSDEPTORCA WHERE ID = ?", id));
	}

	@Test
	public void mensagensDoSupervisorLidasERecebidas() throws Exception {
		// The seller's new messages, not another seller's.
		assertEquals(Arrays.asList(4001L, 4004L, 4005L), codigos(Servico.json("/mensagemsupervisor/4011"), "codmsg", 4001, 4005));

		// 4004 and 4005 are 4011's; 4002 is sent under codrca 4011 though its row has CODRCA 4012.
		List<Map<String, Object>> lista = Arrays.asList(mapa("codmsg", 4004, "codrca", 4011), mapa("codmsg", 4005, "codrca", 4011),
				mapa("codmsg", 4002, "codrca", 4011));
		Servico.Resposta r = Servico.post("/atualizarmsgrecebida", Collections.singletonMap("listamsg", lista));
		assertEquals(201, r.status);
		assertEquals("OK", r.corpo);
		// Marked received: status S.
		assertEquals("S", Servico.valor("SELECT STATUS FROM MENSAGEMFV WHERE CODMSG = 4004"));
		assertEquals("S", Servico.valor("SELECT STATUS FROM MENSAGEMFV WHERE CODMSG = 4005"));
		// 4002 belongs to another seller: unchanged.
		assertEquals("N", Servico.valor("SELECT STATUS FROM MENSAGEMFV WHERE CODMSG = 4002"));
	}

	@Test
	public void mensagensAoSupervisor() throws Exception {
		List<Map<String, Object>> lista = new ArrayList<>();
		for (String assunto : new String[] { "VISITA", "ROTA" }) {
			lista.add(mapa("codrca", 4013, "assunto", assunto, "msg", "TEXTO " + assunto, "status", "N", "tipo", "SV"));
		}
		// Each entry gets its own new codmsg, and the answer echoes the list with the origin
		// filled in.
		JsonNode msgs = Servico.post("/inserirMensagemSupervisor", Collections.singletonMap("listamsg", lista)).ok().get("listamsg");
		assertEquals(2, msgs.size());
		for (JsonNode m : msgs) {
			// The origin is the name of the supervisor linked to seller 4013; the request does not
			// send it.
			assertEquals("SUPERVISORA ANA", m.get("origem").asText());
			long codmsg = m.get("codmsg").asLong();
			assertEquals("TEXTO " + m.get("assunto").asText(), Servico.valor("SELECT MSG FROM MENSAGEMFV WHERE CODMSG = ?", codmsg));
			assertEquals("SUPERVISORA ANA", Servico.valor("SELECT ORIGEM FROM MENSAGEMFV WHERE CODMSG = ?", codmsg));
		}
		assertTrue(msgs.get(0).get("codmsg").asLong() != msgs.get(1).get("codmsg").asLong());
	}

	@Test
	public void setoresERegras() throws Exception {
		// Both lists may hold other rows; only the seeded codes are compared.
		assertEquals(Arrays.asList(4060L, 4061L), codigos(Servico.json("/setores"), "codsetor", 4000, 4999));
		assertEquals(Arrays.asList(4070L, 4071L), codigos(Servico.json("/regras"), "id", 4000, 4999));
	}
}
