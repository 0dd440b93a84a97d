/*
 * Runs the invoice jobs end to end: dados seeds one branch, client, products and load, builds
 * orders 6301 and 6302 with items, invoice and receivable, and saves the shared PARAMETRO and
 * CONFIGURACAOFV settings that configuracoes writes back after the class. emitida issues invoice
 * 6401 once and caches its access key in a static field, so every test needing an authorized
 * invoice can run in any order. Tests read the files the issue leaves under the nfe folder of the
 * working directory and the shared mailbox, and check the NFSAID and LOGNFESAIDA rows the jobs
 * update.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.tomcat.util.codec.binary.Base64;
import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The NF-e jobs against the transmitter and mail stand-ins: /nota issues an invoice end to end,
 * /atualizarRetornoNota asks for its situation, /retornarNFCE stops where Linux paths end it.
 */
public class NotaIT {

	/** Today as the jobs take it: yyyy-dd-MM. */
	private static final String HOJE = EnvioService.formata_yyyy_dd_MM(new Date());
	/**
	 * Matched exactly, including the spaces around the line break and the trailing space; the
	 * generic error in pedidoSemNotaAEmitir has neither the invoice number nor that trailing
	 * space.
	 */
	private static final String MENSAGEM_VALIDACAO = "ERRO AO GERAR A NOTA (Nº 6402)! \n Por favor, entre em contato com a sua empresa para mais informações! ";

	/**
	 * Access key of invoice 6401, set by the first call to emitida and reused afterwards.
	 */
	private static String chave;
	/**
	 * Original PARAMETRO values, possibly null, written back by configuracoes.
	 */
	private static Object usacodbarra;
	private static Object usalote;
	/**
	 * True when CONFIGURACAOFV had no row, so the inserted one is deleted afterwards instead of
	 * being reset.
	 */
	private static boolean configuracaoNova;

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		// Shared settings rows, put back afterwards: NF-e and DANFE read PARAMETRO.USACODBARRA and USALOTE; the
		// e-mail carries the PDF when CONFIGURACAOFV.ENVIARDANFEEMAIL is S.
		usacodbarra = Servico.valor("SELECT USACODBARRA FROM PARAMETRO");
		usalote = Servico.valor("SELECT USALOTE FROM PARAMETRO");
		Servico.executar("UPDATE PARAMETRO SET USACODBARRA = 'N', USALOTE = 'N'");
		// executar returns the updated row count; zero means the table is empty and a row must be
		// inserted for the PDF to go by e-mail.
		configuracaoNova = Servico.executar("UPDATE CONFIGURACAOFV SET ENVIARDANFEEMAIL = 'S'") == 0;
		if (configuracaoNova) {
			Servico.executar("INSERT INTO CONFIGURACAOFV (ENVIARDANFEEMAIL) VALUES ('S')");
		}
		// DIRNFE and DIRNFCEBACKUP are the absolute paths of nfe and nfce in the working
		// directory, the folders the tests later read through relative paths.
		Servico.executar("INSERT INTO FILIAL (CODFILIAL, FILIAL, CPFCNPJ, IE, ENDERECO, NUMERO, BAIRRO, CIDADE, ESTADO, UF, CEP, "
				+ "TELEFONE, SERIE, CODSEQNFE, CODESTADO, CODMUNICIPIO, NOMEFANTASIA, DIRNFE, DIRNFCEBACKUP, TIPOTRIBUT) VALUES "
				+ "('61', 'DISTRIBUIDORA SEIS', '11.222.333/0001-81', '111222333444', 'RUA DAS NOTAS', '61', 'CENTRO', 'SAO PAULO', 'SP', "
				+ "'SP', '01001000', '1133334444', '1', 6001, '35', '3550308', 'SEIS', ?, ?, 3)",
				new File("nfe").getAbsolutePath(), new File("nfce").getAbsolutePath());
		Servico.executar("INSERT INTO CONFIGURACAOBANCOFV (CODFILIAL) VALUES ('61')");
		// The client's PRACA 6500 has region 6500, the region of every PRECO row built by produto.
		Servico.executar("INSERT INTO PRACA (CODPRACA, NUMREGIAO, DESCRICAO) VALUES (6500, 6500, 'PRACA SEIS')");
		Servico.executar("INSERT INTO CFO (CODFISCAL, DESCCFO) VALUES (5102, 'VENDA DE MERCADORIA')");
		Servico.executar("INSERT INTO TRIBUTACAO (CODTRIBUT, SITTRIBUT, ALIQICMS1, ALIQICMS2, MENSAGEM) VALUES (6600, '00', 18, 18, 'TRIBUTADO')");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, NOME, TELEFONE) VALUES (6001, 'VENDEDOR SEIS', '1199998888')");
		// Payment code 6D with TPAGXML 01 is the charge of every invoice and receivable that nota
		// builds.
		Servico.executar("INSERT INTO COBRANCA (CODCOB, TPAGXML, DESCRICAO) VALUES ('6D', '01', 'DINHEIRO')");
		Servico.executar("INSERT INTO PLANOPAGTO (CODPLPAG, NUMDIAS, DESCRICAO) VALUES (6700, 30, '30 DIAS')");
		// A client without SUFRAMA, as most are.
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, CPFCNPJ, IE, ENDERECO, BAIRRO, CIDADE, ESTADO, CEP, TELEFONE, "
				+ "ENDERENT, BAIRROENT, CIDADEENT, ESTADOENT, CEPENT, TELENT, CODMUNICIPIOENT, CODPRACA, CLIIMPORT, CONTRIBUINTEICM, "
				+ "EMAIL, EMAIL2) VALUES (6100, 'MERCADO CLIENTE SEIS', '11.444.777/0001-61', '222333444555', 'AV DO CLIENTE 100', "
				+ "'VILA', 'SAO PAULO', 'SP', '02002000', '1144445555', 'AV DO CLIENTE 100', 'VILA', 'SAO PAULO', 'SP', '02002000', "
				+ "'1144445555', 3550308, 6500, 'N', 'S', 'compras@cliente6100.test', 'fiscal@cliente6100.test')");
		produto(6201, "ARROZ TIPO 1 5KG", "10063021");
		produto(6202, "FEIJAO CARIOCA 1KG", "07133319");
		// Its 4-digit NCM is what makes invoice 6402 fail validation.
		produto(6203, "LENTILHA 500G", "0713");
		// Every NF-e references the manifest invoice of its load (CABPED type 11 of NUMCAR 6800).
		Servico.executar("INSERT INTO CARREGAMENTO (NUMCAR) VALUES (6800)");
		// Load 6800's manifest order, type 11; its NFSAID 6490 is already authorized with a
		// 44-digit key.
		Servico.executar("INSERT INTO CABPED (NUMPED, CODFILIAL, TIPO, NUMCAR) VALUES (6390, '61', '11', 6800)");
		Servico.executar("INSERT INTO NFSAID (NUMPED, NUMNOTA, CODFILIAL, ESPECIE, SERIE, DTEMISSAO, CSTATNFE, NFE) VALUES (6390, 6490, '61', "
				+ "'NF', '1', TRUNC(SYSDATE), '100', '35000011222333000181550010000064901000064900')");
		// 6401: an invoice of two items; 6402: its product's NCM has 4 digits (validarNota rejects it).
		nota(6301, 6401, 6201, 6202);
		// One item worth 11.
		nota(6302, 6402, 6203);
	}

	@AfterClass
	public static void configuracoes() throws Exception {
		// Restores the saved values, nulls included.
		Servico.executar("UPDATE PARAMETRO SET USACODBARRA = ?, USALOTE = ?", usacodbarra, usalote);
		// When the class created the only CONFIGURACAOFV row it deletes the table's rows;
		// otherwise it only sets ENVIARDANFEEMAIL back to NULL.
		Servico.executar(configuracaoNova ? "DELETE FROM CONFIGURACAOFV" : "UPDATE CONFIGURACAOFV SET ENVIARDANFEEMAIL = NULL");
	}

	private static void produto(int codprod, String descricao, String ncm) throws Exception {
		// The barcode is 7890000000000 plus the product code, e.g. 7890000006201 for product 6201.
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO, CODBARRA, QTUNIT, UNIDADE, EMBALAGEM, CLAFISCAL) "
				+ "VALUES (?, ?, ?, 1, 'UN', 'UN', ?)", codprod, descricao, 7890000000000L + codprod, ncm);
		// Price 10 in region 6500 with tax code 6600, whose ICMS rate is 18.
		Servico.executar("INSERT INTO PRECO (CODPROD, NUMREGIAO, PVENDA1, CODTRIBUT) VALUES (?, 6500, 10, 6600)", codprod);
		Servico.executar("INSERT INTO CADNCMPISCOFINS (CODPROD, OPERACAO, REGTRIBUT, PISCOFINS) VALUES (?, 'S', 3, 'S')", codprod);
	}

	/** An invoice (NFSAID) of order numped, one item (MOVIMENTACAO, taxes per unit) per product: i units at 10 + i. */
	private static void nota(int numped, int numnota, int... produtos) throws Exception {
		// Item i has i units at 10 + i, so item 1 is worth 11 and item 2 is worth 24; the sum
		// becomes the order, invoice and receivable value.
		double total = 0;
		for (int i = 1; i <= produtos.length; i++) {
			double valor = i * (10 + i);
			total += valor;
			// The invoice number doubles as NUMVENDA; ICMS is 18% of the item value, while PIS and
			// COFINS bases and values are per unit, e.g. item 2 has base 12, PIS 0.198 and COFINS
			// 0.912.
			Servico.executar("INSERT INTO MOVIMENTACAO (NUMVENDA, CODFILIAL, CODPROD, NUMNOTA, SEQ, OPERACAO, CODFISCALITEM, SITTRIBUT, "
					+ "CSTPIS, CSTCOFINS, CODTRIBUT, QTCONT, QTORIG, PUNITCONT, PUNITORIG, PERICM, VLBASEICM, VLICM, PERPIS, VLBASEPIS, "
					+ "VLPIS, PERCOFINS, VLBASECOFINS, VLCOFINS, ST, VLIPI, VLFCPST) VALUES (?, '61', ?, ?, ?, 'S', '5102', '00', '01', '01', "
					+ "6600, ?, ?, ?, ?, 18, ?, ?, 1.65, ?, ?, 7.6, ?, ?, 0, 0, 0)", numnota, produtos[i - 1], numnota, i, i, i, 10 + i,
					10 + i, valor, valor * 0.18, 10 + i, (10 + i) * 0.0165, 10 + i, (10 + i) * 0.076);
		}
		Servico.executar("INSERT INTO CABPED (NUMPED, CODCLI, CODFILIAL, DTEMISSAO, CODVEND, VLTOTAL, FRETEDESPACHO) "
				+ "VALUES (?, 6100, '61', TRUNC(SYSDATE), 6001, ?, 'C')", numped, total);
		// Every invoice total equals the item sum and VLICM is 18% of it: 6.3 for invoice 6401.
		Servico.executar("INSERT INTO NFSAID (NUMPED, NUMNOTA, NUMVENDA, CODFILIAL, CODCLI, ESPECIE, CODPRACA, CODFISCAL, CODVEND, "
				+ "CODCOB, CODPLPAG, NUMCAR, TIPO, TIPOVENDA, DTEMISSAO, DTSAIDA, FRETEDESPACHO, NUMITENS, VLTOTAL, VLTOTCONT, VLTABELA, "
				+ "VLBASEICM, VLICM, VLFCP, VLFCPST, VLFCPSTRET) VALUES (?, ?, ?, '61', 6100, 'NF', 6500, 5102, 6001, '6D', 6700, 6800, '1', "
				+ "'VV', TRUNC(SYSDATE), TRUNC(SYSDATE), 'C', ?, ?, ?, ?, ?, ?, 0, 0, 0)",
				numped, numnota, numnota, produtos.length, total, total, total, total, total * 0.18);
		// One open installment of the whole value, due in 30 days.
		Servico.executar("INSERT INTO CRECEBER (NUMVENDA, CODFILIAL, CODCOB, STATUS, VALOR, NUMPED, PREST, NUMNOTA, CODCLI, DTEMISSAO, "
				+ "DTVENC) VALUES (?, '61', '6D', 'A', ?, ?, 1, ?, 6100, TRUNC(SYSDATE), TRUNC(SYSDATE) + 30)", numnota, total, numped, numnota);
	}

	/** Issues invoice 6401 once (the key is the same each time the note is sent) and returns its key. */
	private static synchronized String emitida() throws Exception {
		// Synchronized so two concurrent callers cannot both issue the invoice; only the first
		// caller asserts the full result, later ones just get the key.
		if (chave == null) {
			JsonNode r = Servico.json("/nota/6301/" + HOJE + "/61/6100/S/DPP350");
			assertEquals(r.toString(), "OK", r.path("retorno").asText());
			chave = r.path("nota").path("chaveacesso").asText();
			// Only the year-month after state code 35 and the final check digit may vary; the rest
			// comes from the branch CNPJ, model 55, series 001 and invoice 6401.
			assertTrue(chave, chave.matches("35\\d{4}1122233300018155001000006401100006001\\d"));
			assertEquals(2, r.path("nota").path("itens").size());
			assertEquals("6201-ARROZ TIPO 1 5KG", r.path("nota").path("itens").get(0).path("produto").asText());
			byte[] png = Base64.decodeBase64(r.path("nota").path("imagem").asText());
			// Bytes 1 to 3 of a PNG signature read PNG; ISO-8859-1 maps each byte to one
			// character.
			assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
		}
		return chave;
	}

	private static String procNFe(String chave) throws Exception {
		// Authorized procNFe files are filed under the current year and month, so the path is
		// rebuilt from today's date.
		return texto("nfe/Enviado/Autorizados/" + new SimpleDateFormat("yyyyMM").format(new Date()) + "/" + chave + "-procNFe.xml");
	}

	private static String texto(String arquivo) throws Exception {
		// Reads a whole file as UTF-8; the path is relative to the working directory.
		return new String(Files.readAllBytes(new File(arquivo).toPath()), "UTF-8");
	}

	private static String entre(String texto, String tag) {
		// Returns the text between the first opening and first closing tag; the +2 skips both
		// angle brackets, e.g. in <a><nProt>123</nProt> the start is 3 + 7 = 10 and the end 13,
		// giving 123. Both tags must be present.
		return texto.substring(texto.indexOf("<" + tag + ">") + tag.length() + 2, texto.indexOf("</" + tag + ">"));
	}

	@Test
	public void emiteNotaDeDoisItensComPdfPngEEmail() throws Exception {
		String chave = emitida();
		String proc = procNFe(chave);
		assertTrue(proc.contains("<infNFe Id=\"NFe" + chave + "\""));
		// Status 100 and the protocol number in the file must both be written back to NFSAID.
		assertEquals("100", Servico.valor("SELECT CSTATNFE FROM NFSAID WHERE NUMNOTA = 6401"));
		assertEquals(entre(proc, "nProt"), Servico.valor("SELECT NPROTNFE FROM NFSAID WHERE NUMNOTA = 6401"));
		assertEquals(chave, Servico.valor("SELECT NFE FROM NFSAID WHERE NUMNOTA = 6401"));
		assertEquals("Autorizado o uso da NF-e", Servico.valor("SELECT STATUS FROM NFSAID WHERE NUMNOTA = 6401"));
		// The receipt of the lot as the transmitter wrote it.
		String lote = (String) Servico.valor("SELECT IDLOTE FROM NFSAID WHERE NUMNOTA = 6401");
		String recibo = (String) Servico.valor("SELECT RECNFE FROM NFSAID WHERE NUMNOTA = 6401");
		// The receipt file name is the lot id padded to 15 digits, e.g. lot 42 gives
		// 000000000000042-rec.xml; the backslashes are part of the name.
		assertEquals(recibo, entre(texto(String.format("nfe\\Retorno\\%015d-rec.xml", Long.valueOf(lote))), "nRec"));
		// One log row per transmitted invoice; pedidoSemNotaAEmitir relies on it staying one.
		assertEquals(chave, Servico.valor("SELECT NFE FROM LOGNFESAIDA WHERE NUMNOTA = 6401"));

		// The DANFE PDF is named by the key under a backslash path; on Linux that whole string is
		// one file name in the working directory.
		byte[] pdf = Files.readAllBytes(new File("C:\\Fornecedor\\cliente\\" + chave + ".pdf").toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));

		// One message to CLIENTE.EMAIL and one to EMAIL2, each with the procNFe and the DANFE PDF.
		int recebidas = 0;
		for (MimeMessage m : StandIns.correio.getReceivedMessages()) {
			// The mailbox is shared with other test classes, so only this client's addresses are
			// counted.
			if (m.getAllRecipients()[0].toString().endsWith("@cliente6100.test")) {
				recebidas++;
				assertEquals("Nota Fiscal Eletrônica", m.getSubject());
				Multipart partes = (Multipart) m.getContent();
				// Body plus two attachments: the procNFe, identical to the stored file, and the
				// DANFE PDF.
				assertEquals(3, partes.getCount());
				assertEquals(chave + "-procNFe.xml", partes.getBodyPart(1).getFileName());
				assertEquals(proc, IOUtils.toString(partes.getBodyPart(1).getInputStream(), "UTF-8"));
				// The PDF attachment's name carries the folder prefix, stripped before comparing.
				assertEquals(chave + ".pdf", partes.getBodyPart(2).getFileName().replace("C:\\Fornecedor\\cliente\\", ""));
				assertEquals("%PDF", new String(IOUtils.toByteArray(partes.getBodyPart(2).getInputStream()), 0, 4, "ISO-8859-1"));
			}
		}
		// One message for CLIENTE.EMAIL and one for EMAIL2.
		assertEquals(2, recebidas);
	}

	@Test
	public void pedidoSemNotaAEmitir() throws Exception {
		// Order 6399 has no invoice.
		assertEquals("ERRO AO GERAR A NOTA! \n Por favor, entre em contato com a sua empresa para mais informações!",
				Servico.json("/nota/6399/" + HOJE + "/61/6100/N/DPP350").path("retorno").asText());
		// An invoice already authorized is not sent again: its DANFE comes back.
		String chave = emitida();
		// Asking again for the authorized 6401 returns the same key and a DANFE image, and the log
		// still holds one row, so it was not transmitted again.
		JsonNode r = Servico.json("/nota/6301/" + HOJE + "/61/6100/S/DPP350");
		assertEquals("OK", r.path("retorno").asText());
		assertEquals(chave, r.path("nota").path("chaveacesso").asText());
		assertTrue(r.path("nota").path("imagem").asText().length() > 100);
		assertEquals(1L, Servico.valor("SELECT COUNT(*) FROM LOGNFESAIDA WHERE NUMNOTA = 6401"));
	}

	@Test
	public void notaRecusadaPelaValidacao() throws Exception {
		// Validation stops 6402 before sending: no status is written and no log row exists.
		assertEquals(MENSAGEM_VALIDACAO, Servico.json("/nota/6302/" + HOJE + "/61/6100/S/DPP350").path("retorno").asText());
		assertNull(Servico.valor("SELECT CSTATNFE FROM NFSAID WHERE NUMNOTA = 6402"));
		assertEquals(0L, Servico.valor("SELECT COUNT(*) FROM LOGNFESAIDA WHERE NUMNOTA = 6402"));
	}

	@Test
	public void atualizarRetornoConsultaASituacaoEGravaOProtocolo() throws Exception {
		String chave = emitida();
		// Puts 6401 back into an in-process state without a protocol, so the job must fill both
		// from the authorized file.
		Servico.executar("UPDATE NFSAID SET CSTATNFE = '00', NPROTNFE = NULL, STATUS = 'Em processamento' WHERE NUMNOTA = 6401");
		JsonNode r = Servico.json("/atualizarRetornoNota/6301/" + HOJE + "/61/6100/N/DPP350");
		assertEquals("OK", r.path("retorno").asText());
		String protocolo = entre(procNFe(chave), "nProt");
		assertEquals(protocolo, r.path("nota").path("protocolo").asText());
		assertTrue(r.path("nota").path("imagem").asText().length() > 100);
		assertEquals("100", Servico.valor("SELECT CSTATNFE FROM NFSAID WHERE NUMNOTA = 6401"));
		assertEquals(protocolo, Servico.valor("SELECT NPROTNFE FROM NFSAID WHERE NUMNOTA = 6401"));
		assertEquals("Autorizado o uso da NF-e", Servico.valor("SELECT STATUS FROM NFSAID WHERE NUMNOTA = 6401"));
	}

	@Test
	public void atualizarRetornoDeChaveQueOTransmissorNaoAutorizou() throws Exception {
		File mes = new File("nfe/Enviado/Autorizados/" + new SimpleDateFormat("yyyyMM").format(new Date()));
		File proc = new File(mes, "35000011222333000181550010000064031000064030-procNFe.xml");
		// Removes any file left by an earlier run, so the first query finds no authorization.
		proc.delete();
		// An invoice with a key but no items; the situation query needs only NFSAID and its log
		// row.
		Servico.executar("INSERT INTO NFSAID (NUMPED, NUMNOTA, CODFILIAL, CODCLI, ESPECIE, DTEMISSAO, CSTATNFE, STATUS) "
				+ "VALUES (6303, 6403, '61', 6100, 'NF', TRUNC(SYSDATE), '00', 'Em processamento')");
		Servico.executar("INSERT INTO LOGNFESAIDA (ID, NUMNOTA, NFE, CODFILIAL, DATA) VALUES (6403, 6403, ?, '61', SYSDATE)",
				"35000011222333000181550010000064031000064030");
		assertEquals("Nota nº 6403 com Rejeição! \n Entre em contato com sua empresa!",
				Servico.json("/atualizarRetornoNota/6303/" + HOJE + "/61/6100/N/DPP350").path("retorno").asText());
		assertEquals("00", Servico.valor("SELECT CSTATNFE FROM NFSAID WHERE NUMNOTA = 6403"));
		assertEquals("Em processamento", Servico.valor("SELECT STATUS FROM NFSAID WHERE NUMNOTA = 6403"));
		// Authorized since: asked again, the transmitter's new answer counts, not the first one.
		mes.mkdirs();
		// A minimal procNFe holding just the protocol with cStat 100; the month folder was created
		// first in case no invoice was authorized yet this month.
		Files.write(proc.toPath(), ("<nfeProc><protNFe versao=\"4.00\">"
				+ "<infProt><tpAmb>2</tpAmb><verAplic>T</verAplic><chNFe>35000011222333000181550010000064031000064030</chNFe>"
				+ "<dhRecbto>2024-03-15T10:00:00-03:00</dhRecbto><nProt>235000000006403</nProt><digVal>AA==</digVal><cStat>100</cStat>"
				+ "<xMotivo>Autorizado o uso da NF-e</xMotivo></infProt></protNFe></nfeProc>").getBytes("UTF-8"));
		Servico.json("/atualizarRetornoNota/6303/" + HOJE + "/61/6100/N/DPP350");
		// The second answer is not checked; only the stored status must now be 100.
		assertEquals("100", Servico.valor("SELECT CSTATNFE FROM NFSAID WHERE NUMNOTA = 6403"));
	}

	@Test
	public void danfeDeNotaSemCargaLevadaPeloEmitente() throws Exception {
		// Authorized already, of no load, the emitter as carrier (carrier 0, freight C).
		nota(6304, 6404, 6201);
		// Marks the new invoice authorized, with no load and carrier 0, so the job only builds its
		// DANFE.
		Servico.executar("UPDATE NFSAID SET CSTATNFE = '100', NPROTNFE = '135000000006404', NFE = ?, NUMCAR = NULL, CODFORNECTRANSP = 0 WHERE NUMNOTA = 6404",
				"35000011222333000181550010000064041000064040");
		// The carrier fields are expected to come from the branch row.
		JsonNode nota = Servico.json("/nota/6304/" + HOJE + "/61/6100/N/DPP350").path("nota");
		assertEquals("DISTRIBUIDORA SEIS", nota.path("razao_t").asText());
		assertEquals("11.222.333/0001-81", nota.path("cnpj_t").asText());
		// No remittance note to name.
		assertEquals("", nota.path("obsnfe").asText());
	}

	@Test
	public void nfceParaNoCaminhoDoWindows() throws Exception {
		// Linux: the copy C:\Sistema\nfce\X is one path component, never inside C:\Sistema\nfce.
		String nfce = "/retornarNFCE/35000000000000000000650010000064041000064040/";
		// For branch 61 the NFC-e XML is not found.
		assertEquals("XML DA NOTA NÃO FOI ENCONTRADO!", Servico.json(nfce + "61").path("retorno").asText());
		// An unknown branch: every field null.
		JsonNode desconhecida = Servico.json(nfce + "69");
		// Branch 69 has no FILIAL row; both retorno and imagem come back as JSON null.
		assertTrue(desconhecida.path("retorno").isNull() && desconhecida.path("imagem").isNull());
	}
}
