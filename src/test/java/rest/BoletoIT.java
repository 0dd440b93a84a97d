package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.tomcat.util.codec.binary.Base64;
import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The boleto job: installments of an invoice in CRECEBER numbered from CXBANCO, written back, drawn as PNG for the
 * DPP350 printer and e-mailed as PDF. Boleto calls share state in the service, so they run one at a time.
 * Every CXBANCO column the job strips (PROXNOSSONUMBCO, NUMAG, ...) is filled: a NULL there is a 500.
 */
public class BoletoIT {

	/** Today as the job takes it: yyyy-dd-MM. */
	private static final String HOJE = EnvioService.formata_yyyy_dd_MM(new Date());

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		for (String filial : new String[] { "71", "72" }) {
			Servico.executar("INSERT INTO FILIAL (CODFILIAL, FILIAL, CPFCNPJ) VALUES (?, 'DISTRIBUIDORA SETE', '11222333000181')", filial);
		}
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CPFCNPJ, ENDERCOB, BAIRROCOB, CIDADECOB, ESTADOCOB, CEPCOB, EMAIL, EMAIL2) "
				+ "VALUES (7100, 'MERCADO SETE', '11444777000161', 'RUA DA COBRANCA 7', 'CENTRO', 'CAMPINAS', 'SP', '13010000', "
				+ "'financeiro@cliente7100.test', 'compras@cliente7100.test')");
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CPFCNPJ) VALUES (7101, 'MERCADO SEM EMAIL', '11444777000242')");
		Servico.executar("INSERT INTO COBRANCA (CODCOB, TXJURO, DESCRICAO) VALUES ('7B', 3, 'BOLETO')");
		// Branch 71: Banco do Brasil, 7-digit convenio, PDF by e-mail. Branch 72: one account whose bank the tests change.
		banco(7601, "71", "001", "1234-5", "12345-6", "1234567", "17");
		banco(7602, "72", "756", "3069", "12345-6", "123456", "1");
		Servico.executar("INSERT INTO CONFIGURACAOBANCOFV (CODFILIAL, BANCOPADRAOFV, ACEITE, CIP, COBRAJUROMORA, ESPECIE, "
				+ "INSTRUCOESCEDENTE, LOCALPAGAMENTO, ENVIARBOLETOEMAIL) VALUES ('71', '7601', 'N', '000', 'S', 'DM', "
				+ "'NAO RECEBER APOS 30 DIAS', 'PAGAVEL EM QUALQUER BANCO ATE O VENCIMENTO', 'S')");
		Servico.executar("INSERT INTO CONFIGURACAOBANCOFV (CODFILIAL, BANCOPADRAOFV, ENVIARBOLETOEMAIL) VALUES ('72', '7602', 'S')");
		venda(7301, "71", 7100, 2);
		venda(7302, "72", 7101, 1);
		// An invoice of branch 73, which has no boleto configuration.
		venda(7303, "73", 7100, 0);
	}

	private static void banco(int codigo, String filial, String numbco, String agencia, String conta, String convenio, String carteira)
			throws Exception {
		Servico.executar("INSERT INTO CXBANCO (CODCXBCO, NOME, NUMBCO, NUMAG, NUMCONTA, NUMCONVENIO, NUMCARTEIRA, NUMCARTEIRA3, "
				+ "PROXNOSSONUMBCO, TIPOCOB, CODFILIAL, CLASSIFBOLETO, POSTO, TIPO) VALUES (?, 'BANCO SETE', ?, ?, ?, ?, ?, '01', 41, "
				+ "'1', ?, 'A', '10', 'B')", codigo, numbco, agencia, conta, convenio, carteira, filial);
	}

	/** Invoice 7500+ of order numped (sale 7400+), with installments of 150.00 due in 30, 60... days. */
	private static void venda(int numped, String filial, int codcli, int parcelas) throws Exception {
		int n = numped - 7300;
		Servico.executar("INSERT INTO NFSAID (NUMPED, NUMNOTA, NUMVENDA, CODFILIAL, CODCLI, DTEMISSAO) VALUES (?, ?, ?, ?, ?, TRUNC(SYSDATE))",
				numped, 7500 + n, 7400 + n, filial, codcli);
		for (int p = 1; p <= parcelas; p++) {
			Servico.executar("INSERT INTO CRECEBER (NUMVENDA, CODFILIAL, CODCOB, VALOR, NUMPED, PREST, NUMNOTA, CODCLI, CODVEND, DTEMISSAO, "
					+ "DTVENC) VALUES (?, ?, '7B', 150, ?, ?, ?, ?, 7001, TRUNC(SYSDATE), TRUNC(SYSDATE) + " + 30 * p + ")",
					7400 + n, filial, numped, p, 7500 + n, codcli);
		}
	}

	private static void assertPng(JsonNode b) {
		assertEquals(b.toString(), "OK", b.path("retorno").asText());
		assertEquals("PNG", new String(Base64.decodeBase64(b.path("imagem").asText()), 1, 3));
	}

	@Test
	public void boletosDasDuasParcelasComPngEEmail() throws Exception {
		JsonNode r = Servico.json("/boleto/7301/" + HOJE + "/71/7100/DPP350");
		assertEquals("OK", r.path("retorno").asText());
		assertEquals("[\"financeiro@cliente7100.test\",\"compras@cliente7100.test\"]", r.path("emails").toString());
		JsonNode lista = r.path("listaBoleto");
		assertEquals(2, lista.size());
		for (int i = 0; i < 2; i++) {
			JsonNode b = lista.get(i);
			assertPng(b);
			// Our number: the 7-digit convenio and the sequence taken from CXBANCO (41, then 42).
			assertEquals("123456700000000" + (41 + i), b.path("nossoNumero").asText());
			assertEquals("7501-" + (i + 1), b.path("numeroDocumento").asText());
			assertEquals("001-9", b.path("codBanco").asText());
			// Interest: 3% a month of COBRANCA 7B on 150.00, per day (decimal comma once a report has set pt_BR).
			assertTrue(b.path("instrucaocedente1").asText().matches("COBRAR MORA DIARIA DE R\\$ 0[,.]15"));
			assertTrue(b.path("pdf").asText().endsWith("report_" + i + "_7501.pdf"));
			String onde = " FROM CRECEBER WHERE NUMVENDA = 7401 AND PREST = " + (i + 1);
			assertEquals(b.path("nossoNumero").asText(), Servico.valor("SELECT NOSSONUMBCO" + onde));
			assertEquals(b.path("numeroCodBarras").asText(), Servico.valor("SELECT CODBARRA" + onde));
			assertTrue(b.path("numeroCodBarras").asText().matches("0019\\d{40}"));
			assertEquals(b.path("linhaDigitavel").asText(), Servico.valor("SELECT LINHADIG" + onde));
			assertEquals(7601L, ((Number) Servico.valor("SELECT CODCXBCO" + onde)).longValue());
		}
		assertEquals(43L, ((Number) Servico.valor("SELECT PROXNOSSONUMBCO FROM CXBANCO WHERE CODCXBCO = 7601")).longValue());

		// One message per address, each with both PDFs named by our number.
		int recebidas = 0;
		for (MimeMessage m : StandIns.correio.getReceivedMessages()) {
			if (m.getAllRecipients()[0].toString().endsWith("@cliente7100.test")) {
				recebidas++;
				assertEquals("Envio de Boleto PDF", m.getSubject());
				Multipart partes = (Multipart) m.getContent();
				assertEquals(3, partes.getCount());
				for (int i = 0; i < 2; i++) {
					assertEquals(lista.get(i).path("nossoNumero").asText() + ".pdf", partes.getBodyPart(i + 1).getFileName());
					assertEquals("%PDF", new String(IOUtils.toByteArray(partes.getBodyPart(i + 1).getInputStream()), 0, 4));
				}
			}
		}
		assertEquals(2, recebidas);

		// Printed again: the stored numbers and codes come back and no number is taken.
		JsonNode outra = Servico.json("/boleto/7301/" + HOJE + "/71/7100/DPP350").path("listaBoleto").get(1);
		assertPng(outra);
		assertEquals(lista.get(1).path("nossoNumero"), outra.path("nossoNumero"));
		assertEquals(lista.get(1).path("linhaDigitavel"), outra.path("linhaDigitavel"));
		assertEquals(43L, ((Number) Servico.valor("SELECT PROXNOSSONUMBCO FROM CXBANCO WHERE CODCXBCO = 7601")).longValue());
	}

	@Test
	public void cadaBancoComSeuModeloEAImpressora() throws Exception {
		assertEquals("BANCO 756 NAO IMPLEMENTADO PARA A IMPRESSORA LEOPARD", Servico.json("/boleto/7302/" + HOJE + "/72/7101/LEOPARD").path("retorno").asText());
		String[][] bancos = { { "756", "756-0" }, { "748", "748-X" }, { "237", "237-2" } };
		for (String[] banco : bancos) {
			Servico.executar("UPDATE CXBANCO SET NUMBCO = ? WHERE CODCXBCO = 7602", banco[0]);
			Servico.executar("UPDATE CRECEBER SET NOSSONUMBCO = NULL, CODBARRA = NULL, LINHADIG = NULL WHERE NUMVENDA = 7402");
			JsonNode b = Servico.json("/boleto/7302/" + HOJE + "/72/7101/DPP350").path("listaBoleto").get(0);
			assertPng(b);
			assertEquals(banco[1], b.path("codBanco").asText());
			assertTrue(b.path("pdf").asText().endsWith("report_0_7502.pdf"));
			assertEquals(b.path("numeroCodBarras").asText(), Servico.valor("SELECT CODBARRA FROM CRECEBER WHERE NUMVENDA = 7402"));
			assertTrue(b.path("numeroCodBarras").asText().matches(banco[0] + "9\\d{40}"));
		}
	}

	@Test
	public void semVendaOuSemConfiguracao() throws Exception {
		assertEquals("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO O NUMERO DA VENDA!",
				Servico.json("/boleto/7399/" + HOJE + "/71/7100/DPP350").path("retorno").asText());
		assertEquals("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO CONFIGURACOES PARA O BOLETO!",
				Servico.json("/boleto/7303/" + HOJE + "/73/7100/DPP350").path("retorno").asText());
	}
}
