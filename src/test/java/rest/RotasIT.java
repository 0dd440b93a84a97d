/*
 * Checks the route endpoints for seller 4021 against rows seeded once: the agenda, the dated route
 * periods, and the weekly route linked through AGENDA_ROTADIASEMANAL. Seller 4022 gets a period
 * and a weekly route of its own, to show that lists are filtered by seller. Seller 4029 has no
 * rows, so each endpoint's empty answer is checked to be a 204.
 */
package rest;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** The seller's agenda, route periods and weekly routes. */
public class RotasIT {

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		Servico.executar("INSERT INTO AGENDARCA (CODRCA) VALUES (4021)");
		// Period dates are relative to TRUNC(SYSDATE). This one ended yesterday, so the period
		// test expects it left out, while the next one ends today and still counts.
		Servico.executar("INSERT INTO ROTADIAPERIODO (CODRCA_ID, CODCLI_ID, DATAINICIO, DATAFIM, SEQUENCIA) VALUES (4021, 4100, TRUNC(SYSDATE) - 30, TRUNC(SYSDATE) - 1, 1)");
		Servico.executar("INSERT INTO ROTADIAPERIODO (CODRCA_ID, CODCLI_ID, DATAINICIO, DATAFIM, SEQUENCIA) VALUES (4021, 4101, TRUNC(SYSDATE) - 2, TRUNC(SYSDATE), 2)");
		Servico.executar("INSERT INTO ROTADIAPERIODO (CODRCA_ID, CODCLI_ID, DATAINICIO, DATAFIM, SEQUENCIA) VALUES (4021, 4102, TRUNC(SYSDATE), TRUNC(SYSDATE) + 7, 3)");
		// Seller 4022's period also starts today, and it must not appear in 4021's list.
		Servico.executar("INSERT INTO ROTADIAPERIODO (CODRCA_ID, CODCLI_ID, DATAINICIO, DATAFIM, SEQUENCIA) VALUES (4022, 4103, TRUNC(SYSDATE), TRUNC(SYSDATE) + 7, 1)");
		Servico.executar("INSERT INTO ROTADIASEMANAL (ID, DIA) VALUES (4031, 'SEGUNDA')");
		Servico.executar("INSERT INTO ROTADIASEMANAL (ID, DIA) VALUES (4032, 'TERCA')");
		Servico.executar("INSERT INTO ROTADIASEMANAL_CLIENTE (ID_ROTA, CLI_ID, SEQUENCE) VALUES (4031, 4100, 1)");
		Servico.executar("INSERT INTO ROTADIASEMANAL_CLIENTE (ID_ROTA, CLI_ID, SEQUENCE) VALUES (4031, 4101, 2)");
		Servico.executar("INSERT INTO ROTADIASEMANAL_CLIENTE (ID_ROTA, CLI_ID, SEQUENCE) VALUES (4032, 4102, 1)");
		Servico.executar("INSERT INTO AGENDA_ROTADIASEMANAL (ROTA_ID, CODRCA_ID) VALUES (4031, 4021)");
		// Route 4032 and its client 4102 belong to 4022, so 4021's weekly list holds only route
		// 4031's two clients.
		Servico.executar("INSERT INTO AGENDA_ROTADIASEMANAL (ROTA_ID, CODRCA_ID) VALUES (4032, 4022)");
	}

	@Test
	public void agendaDoVendedor() throws Exception {
		assertEquals(4021, Servico.post("/rotas", "4021").ok().get("codrca").asLong());
		assertEquals(4021, Servico.json("/getrotas/4021").get("codrca").asLong());
		// A code with no AGENDARCA row answers 204 rather than an error.
		assertEquals(204, Servico.get("/getrotas/4029").status);
	}

	@Test
	public void periodosNaoEncerrados() throws Exception {
		JsonNode lista = Servico.json("/getrotasperiodo/4021").get("listaRotaDiaPeriodo");
		assertEquals(2, lista.size());
		// Today's date is built with the same dd/MM/yyyy pattern the answer uses for dtfim and
		// dtinicio.
		String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(4101, lista.get(0).get("codcli").asLong());
		assertEquals(hoje, lista.get(0).get("dtfim").asText());
		assertEquals(2, lista.get(0).get("sequencia").asLong());
		assertEquals(4102, lista.get(1).get("codcli").asLong());
		assertEquals(hoje, lista.get(1).get("dtinicio").asText());
		assertEquals(204, Servico.get("/getrotasperiodo/4029").status);
	}

	@Test
	public void rotaSemanal() throws Exception {
		JsonNode lista = Servico.json("/getrotassemanal/4021").get("listaAgenda");
		assertEquals(2, lista.size());
		for (JsonNode a : lista) {
			assertEquals("SEGUNDA", a.get("dia").asText());
			assertEquals(4031, a.get("idrota").asLong());
			// Clients 4100 and 4101 have sequences 1 and 2, so codcli - 4099 gives each one's
			// sequence, whatever order the list comes in.
			assertEquals(a.get("codcli").asLong() - 4099, a.get("sequencia").asLong());
		}
		assertEquals(204, Servico.get("/getrotassemanal/4029").status);
	}
}
