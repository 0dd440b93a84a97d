/*
 * Seeds rows once through Servico, calls the service's endpoints and checks both the JSON answer
 * and the rows left in the database. dados runs once per class, after Servico.iniciar, and every
 * test reads those rows. Tests that add rows count before and after, or take generated codes from
 * the answer, rather than assume an empty table. Each assertion is on a value the service must
 * derive from the seeded rows or from the request.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rest.Servico.mapa;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** Clients, titles, seller data and locations the app sends; stock and visit reasons it reads. */
public class CadastrosIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		Servico.executar("INSERT INTO CIDADE (CODCIDADE, CODMUNICIPIO, CIDADE, ESTADO) VALUES (4301, 4314902, 'PORTO ALEGRE', 'RS')");
		Servico.executar("INSERT INTO CIDADE (CODCIDADE, CODMUNICIPIO, CIDADE, ESTADO) VALUES (4302, 4318705, 'SAO LEOPOLDO', 'RS')");
		// Stored with CNPJ punctuation; client 3 of preCadastroDeClientes sends the same digits
		// bare and is expected to be refused as a duplicate.
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CPFCNPJ) VALUES (4100, 'CLIENTE JA CADASTRADO', '41.000.000/0001-00')");
		// Already has coordinates -1 and -2, so the location sent for this client must not
		// overwrite them.
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CPFCNPJ, LATITUDELOCALIZACAO, LONGITUDELOCALIZACAO) VALUES (4101, 'CLIENTE LOCALIZADO', '41.999', -1, -2)");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, NIVELBATERIA) VALUES (4001, '10')");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO) VALUES (4200, 'PRODUTO 4200')");
		// Branch 41 free stock is expected as 100 - 10 - 5 - 0 = 85.
		Servico.executar("INSERT INTO ESTOQUE (CODPROD, CODFILIAL, QTESTGER, QTRESERV, QTBLOQUEADA, QTINDENIZ) VALUES (4200, '41', 100, 10, 5, 0)");
		// Branch 42 sets only QTESTGER 50; the sum asked for 41 and 42 expects 85 + 50 = 135, so
		// its null quantities count as nothing.
		Servico.executar("INSERT INTO ESTOQUE (CODPROD, CODFILIAL, QTESTGER, PRODFILIALEXC) VALUES (4200, '42', 50, 'S')");
		// Branch 43 is never asked for, so its 30 units must not appear in any total.
		Servico.executar("INSERT INTO ESTOQUE (CODPROD, CODFILIAL, QTESTGER, PRODFILIALEXC) VALUES (4200, '43', 30, 'N')");
		// The one motive the query for seller 4001 should return: dated yesterday, with the fields
		// that motivosDosUltimosDias checks.
		Servico.executar("INSERT INTO MOTIVOATENDIMENTO (ID, CLIENTE, CODCLI, CODRCA, DATAATENDIMENTO, LATITUDE, LONGITUDE, NUMPEDCEFAS, NUMPEDRCA, OBSERVACAO) "
				+ "VALUES (4001, 'CLIENTE 4100', 4100, 4001, SYSDATE - 1, -30, -51, 4500, 4600, 'FECHADO')");
		// Nine days old, outside the five-day window.
		Servico.executar("INSERT INTO MOTIVOATENDIMENTO (ID, CODCLI, CODRCA, DATAATENDIMENTO, OBSERVACAO) VALUES (4002, 4101, 4001, SYSDATE - 9, 'ANTIGO')");
		// Today's and seller 4001's, yet expected to be left out; it differs from 4001 in its
		// observation text and in client 4102, which has no CLIENTE row.
		Servico.executar("INSERT INTO MOTIVOATENDIMENTO (ID, CODCLI, CODRCA, DATAATENDIMENTO, OBSERVACAO) "
				+ "VALUES (4003, 4102, 4001, SYSDATE, 'ATUALIZOU DADOS DO FORÇA DE VENDAS')");
		// Same day, but of seller 4009.
		Servico.executar("INSERT INTO MOTIVOATENDIMENTO (ID, CODCLI, CODRCA, DATAATENDIMENTO, OBSERVACAO) VALUES (4004, 4100, 4009, SYSDATE, 'OUTRO')");
	}

	/**
	 * Builds one pre-registration entry; the city comes either as the code codcidade or as the
	 * name cidade, with the other left null, while the states and delivery city are fixed.
	 */
	private static Map<String, Object> cliente(Object id, String cpfcnpj, Integer codcidade, String cidade) {
		return mapa("id", id, "cliente", "CLIENTE " + id, "cpfcnpj", cpfcnpj, "ie", "ISENTO", "codcidade", codcidade, "cidade", cidade,
				"uf", "RS", "ufEnt", "RS", "codcidadeent", 4301);
	}

	@Test
	public void preCadastroDeClientes() throws Exception {
		// Request order fixes answer order: entry 1 is a CPF with a city code, 2 a CNPJ with only
		// an accented mixed-case city name, 3 the bare CNPJ digits of client 4100, 4 a non-numeric
		// id.
		Map<String, Object> envio = mapa("codRCA", 4001, "listaPrecaCadastros", Arrays.asList(cliente(1, "123.456.789-01", 4301, null),
				cliente(2, "41.111.111/0001-11", null, "São Leopoldo"), cliente(3, "41000000000100", 4301, null),
				cliente("x", "41.222.222/0001-22", 4301, null)),
				"listaLocalizacaoCliente", Arrays.asList(mapa("codcli", 4100, "latitude", -30.03, "longitude", -51.22),
						mapa("codcli", 4101, "latitude", -30.03, "longitude", -51.22)));

		JsonNode ret = Servico.post("/envioCliente", envio).ok().get("listaRetornoscli");
		assertEquals(4, ret.size());
		// E marks a created client and P a refused one, as the assertions below show.
		assertEquals("E", ret.get(0).get("status").asText());
		assertEquals("CLIENTE CADASTRADO", ret.get(0).get("retorno").asText());
		assertEquals(1, ret.get(0).get("codcliandroid").asLong());
		assertEquals("E", ret.get(1).get("status").asText());
		// Codes are taken in sequence: the second accepted client gets the first one's code plus
		// one, and PROXCODCLI ends two past the first, so refused entries take no code.
		long cod = ret.get(0).get("codcli").asLong();
		assertEquals(cod + 1, ret.get(1).get("codcli").asLong());
		assertEquals("P", ret.get(2).get("status").asText());
		assertEquals("CLIENTE COM CPF/CNPJ JÁ CADASTRADO", ret.get(2).get("retorno").asText());
		assertEquals("P", ret.get(3).get("status").asText());
		assertTrue(ret.get(3).get("retorno").asText().startsWith("ERRO AO CADASTRAR CLIENTE! "));
		assertEquals(new BigDecimal(cod + 2), Servico.valor("SELECT PROXCODCLI FROM PARAMETRO"));

		// The 11-digit CPF gives person type F; the CNPJ of client 2 gives J.
		assertEquals("F", Servico.valor("SELECT TIPOFJ FROM CLIENTE WHERE CODCLI = ?", cod));
		assertEquals("S", Servico.valor("SELECT CONSUMIDORFINAL FROM CLIENTE WHERE CODCLI = ?", cod));
		// CODMUNICIPIO comes from CIDADE row 4301, not from the request.
		assertEquals(new BigDecimal(4314902), Servico.valor("SELECT CODMUNICIPIO FROM CLIENTE WHERE CODCLI = ?", cod));
		// The seller is taken from codRCA at the top of the request.
		assertEquals(new BigDecimal(4001), Servico.valor("SELECT CODVEND FROM CLIENTE WHERE CODCLI = ?", cod));
		assertNull(Servico.valor("SELECT EMAIL FROM CLIENTE WHERE CODCLI = ?", cod));
		assertEquals("S", Servico.valor("SELECT BLOQ FROM CLIENTE WHERE CODCLI = ?", cod));
		assertEquals("J", Servico.valor("SELECT TIPOFJ FROM CLIENTE WHERE CODCLI = ?", cod + 1));
		// Client 2 sent no city code, so 4318705 can only come from matching its name against
		// CIDADE 4302, spelled there in capitals without accent.
		assertEquals(new BigDecimal(4318705), Servico.valor("SELECT CODMUNICIPIO FROM CLIENTE WHERE CODCLI = ?", cod + 1));
		// Client 4100 had no coordinates, so the sent ones are stored.
		assertEquals(-30.03, ((Number) Servico.valor("SELECT LATITUDELOCALIZACAO FROM CLIENTE WHERE CODCLI = 4100")).doubleValue(), 1e-9);
		assertEquals(-51.22, ((Number) Servico.valor("SELECT LONGITUDELOCALIZACAO FROM CLIENTE WHERE CODCLI = 4100")).doubleValue(), 1e-9);
		// A client that has coordinates keeps them.
		assertEquals(-1, ((Number) Servico.valor("SELECT LATITUDELOCALIZACAO FROM CLIENTE WHERE CODCLI = 4101")).doubleValue(), 1e-9);
	}

	@Test
	public void titulosGravadosComHoraDeEnvio() throws Exception {
		// Counted first because the table may already hold rows from other runs.
		Object antes = Servico.valor("SELECT COUNT(*) FROM TITULOSBAIXADOS");
		// Two empty titles: the service must still give each an id and a send time.
		Map<String, Object> titulos = Collections.singletonMap("listaTitulos", Arrays.asList(mapa(), mapa()));
		JsonNode lista = Servico.post("/titulos", titulos).ok().get("listaTitulos");
		assertEquals(2, lista.size());
		for (JsonNode t : lista) {
			assertNotNull(Servico.valor("SELECT DTENVIO FROM TITULOSBAIXADOS WHERE ID = ?", t.get("id").asLong()));
		}
		assertEquals(((Number) antes).longValue() + 2, ((Number) Servico.valor("SELECT COUNT(*) FROM TITULOSBAIXADOS")).longValue());
	}

	@Test
	public void dadosDoVendedor() throws Exception {
		Map<String, Object> dados = mapa("codvend", 4001, "nivelBateria", "87", "latitude", -30.5, "longitude", -51.5);
		assertEquals("87", Servico.post("/envioDadosVend", dados).ok().get("nivelBateria").asText());
		assertEquals("87", Servico.valor("SELECT NIVELBATERIA FROM VENDEDOR WHERE CODVEND = 4001"));
		assertEquals(-30.5, ((Number) Servico.valor("SELECT ULTIMALATITUDE FROM VENDEDOR WHERE CODVEND = 4001")).doubleValue(), 1e-9);
		// The update time is stored as text, day/month/year with seconds.
		assertTrue(((String) Servico.valor("SELECT ULTIMAATUALIZACAODADOS FROM VENDEDOR WHERE CODVEND = 4001"))
				.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

		// A zero coordinate keeps the last position; the battery level still changes.
		dados.put("nivelBateria", "50");
		dados.put("latitude", 0);
		Servico.post("/envioDadosVend", dados);
		assertEquals("50", Servico.valor("SELECT NIVELBATERIA FROM VENDEDOR WHERE CODVEND = 4001"));
		assertEquals(-51.5, ((Number) Servico.valor("SELECT ULTIMALONGITUDE FROM VENDEDOR WHERE CODVEND = 4001")).doubleValue(), 1e-9);
	}

	@Test
	public void localizacoesDoPeriodo() throws Exception {
		// Milliseconds in a day; base is 4000 whole days after the epoch, so each instant falls on
		// midnight UTC.
		long dia = 24L * 3600 * 1000;
		long base = 4000 * dia; // 14/12/1980
		// Three points: base, one day later and five days later; each post must answer 201 with
		// body E.
		for (long d : new long[] { base, base + dia, base + 5 * dia }) {
			Servico.Resposta r = Servico.post("/inserirlocalizacao", Collections.singletonMap("data", d));
			assertEquals(201, r.status);
			assertEquals("E", r.corpo);
		}
		// Both dates in RFC 1123 form, as Jersey reads a Date parameter.
		JsonNode lista = Servico.json("/localizacao/Sun,%2014%20Dec%201980%2000:00:00%20GMT/Tue,%2016%20Dec%201980%2000:00:00%20GMT");
		// A set, since the order of the answer is not asserted.
		Set<Long> datas = new HashSet<>();
		for (JsonNode l : lista) {
			datas.add(l.get("data").asLong());
		}
		// The window runs from base to base plus two days, so the point five days later is left
		// out.
		assertEquals(new HashSet<>(Arrays.asList(base, base + dia)), datas);
	}

	@Test
	public void estoqueDeUmaFilialOuDeTodas() throws Exception {
		// Segments as used here: branch, product, S or N, then the branches to sum; N with 41
		// gives 85.
		assertEquals("85.0", Servico.get("/getestoque/41/4200/N/41").corpo);
		// S with 41,42 sums both branches: 85 + 50 = 135.
		assertEquals("135.0", Servico.get("/getestoque/41/4200/S/41,42").corpo);
		// Branch 44 has no ESTOQUE row; the answer is 0.0 rather than an error.
		assertEquals("0.0", Servico.get("/getestoque/44/4200/N/44").corpo);
	}

	@Test
	public void motivosDosUltimosDias() throws Exception {
		// The seller's own motives of the last five days, not another seller's.
		JsonNode motivos = Servico.json("/atualizarMotivoAtendimento/4001").get("listaMotivos");
		// Only 4001 qualifies: 4002 is too old, 4003 is excluded and 4004 belongs to seller 4009.
		assertEquals(1, motivos.size());
		JsonNode m = motivos.get(0);
		assertEquals(4100, m.get("codcli").asLong());
		assertEquals("FECHADO", m.get("observacao").asText());
		assertEquals(4500, m.get("numpedcefas").asLong());
		assertEquals(-30, m.get("latitude").asLong());
	}
}
