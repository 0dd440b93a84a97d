/*
 * Checks the order PDFs served as base64 in the "pdf" field of a JSON answer. GET
 * /retornarPedidoPDF/{numped}/{codcli} serves an ERP order, POST /retornarPedidoPDFImg serves the
 * same with item images, and POST /retornarPedidoPDFPend and /retornarPedidoPDFPendImg serve an
 * order described wholly in the body. dados seeds branch 81 with its logo file, one client,
 * seller, plan, praca, charge, brand, driver, vehicle, two products, and two ERP orders that
 * differ only in STATUSPEDIDOINSERIDO. texto decodes the PDF and extracts its text page by page,
 * imagens counts image markers in the raw bytes, and contem asserts the expected labels.
 */
package rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rest.Servico.mapa;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.tomcat.util.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** The order PDFs: an ERP order (CABPED, ITEMPED) and an order not yet sent, with and without item images. */
public class PedidoPdfIT {

	/** A 1x1 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

	@BeforeClass
	public static void dados() throws Exception {
		Servico.iniciar();
		// the logo of branch 81, looked up in the working folder under its Windows name
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File("C:\\Exemplo\\imagens\\Img007981.jpg"));
		Servico.executar("INSERT INTO FILIAL (CODFILIAL, FILIAL, CPFCNPJ, IE, NOMEFANTASIA, ENDERECO, BAIRRO, CEP, CIDADE, ESTADO, TELEFONE, EMAIL) "
				+ "VALUES ('81', 'DISTRIBUIDORA OITENTA', '11.222.333/0001-81', 'IE8181', 'DIST81', 'RUA DA FILIAL 81', 'CENTRO81', '81000-000', 'FILIALOPOLIS', 'PR', '4133338181', 'f81@x.com')");
		Servico.executar("INSERT INTO CLIENTE (CODCLI, CLIENTE, FANTASIA, CPFCNPJ, IE, ENDERECO, BAIRRO, CIDADE, ESTADO, ENDERENT, BAIRROENT, CIDADEENT, ESTADOENT, CEPENT, "
				+ "TELEFONE, CONTATO, COMPLEMENTO, ANOTACOES1) VALUES (8101, 'MERCADO OITO', 'MERCADINHO', '123.456.789-81', 'IECLI81', 'RUA CLIENTE 8', 'BAIRRO8', 'CIDADE8', 'SC', "
				+ "'RUA ENTREGA 8', 'BAIRROENT8', 'CIDADEENT8', 'RS', '88000-000', '4899998101', 'JOAO8', 'FUNDOS8', 'ANOT8')");
		Servico.executar("INSERT INTO VENDEDOR (CODVEND, NOME) VALUES (8001, 'VENDEDOR OITO')");
		Servico.executar("INSERT INTO PLANOPAGTO (CODPLPAG, NUMDIAS, DESCRICAO) VALUES (8501, 28, 'PLANO 28 DIAS')");
		Servico.executar("INSERT INTO PRACA (CODPRACA, DESCRICAO) VALUES (8601, 'PRACA OITO')");
		Servico.executar("INSERT INTO COBRANCA (CODCOB, DESCRICAO) VALUES ('8C1', 'BOLETO OITO')");
		Servico.executar("INSERT INTO MARCAS (CODIGO, DESCRICAO) VALUES (8701, 'MARCA OITO')");
		Servico.executar("INSERT INTO MOTORISTA (CODMOTORISTA, NOME) VALUES (8801, 'MOTORISTA OITO')");
		Servico.executar("INSERT INTO VEICULO (CODVEICULO, PLACA) VALUES (8901, 'AAA8801')");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO, CODBARRA, UNIDADE, EMBALAGEM, CODFAB, CODMARCA, QTUNIT) "
				+ "VALUES (8201, 'ARROZ OITO', 7890000008201, 'UN', 'FD 10', 'FAB8201', 8701, 1)");
		Servico.executar("INSERT INTO PRODUTO (CODPROD, DESCRICAO, CODBARRA, UNIDADE, EMBALAGEM, CODFAB, CODMARCA, QTUNIT) "
				+ "VALUES (8202, 'FEIJAO OITO', 7890000008202, 'KG', 'SC 5', 'FAB8202', null, 1)");
		// Orders 8301 and 8302 get the same header and items; only 8302 has STATUSPEDIDOINSERIDO
		// 'S'.
		for (int numped : new int[] { 8301, 8302 }) {
			Servico.executar("INSERT INTO CABPED (NUMPED, CODCLI, CODFILIAL, CODPLPAG, CODVEND, CODPRACA, CODCOB, DTEMISSAO, HORA, MINUTO, POSICAO, NUMCAR, NUMVENDA, "
					+ "TOTPESO, VLTOTAL, VLFRETE, CODMOTORISTA, CODVEICULO, PRAZOMD, OBS, OBSENTREGA1, STATUSPEDIDOINSERIDO) VALUES (?, 8101, '81', 8501, 8001, 8601, '8C1', "
					+ "DATE '2024-05-17', 9, 5, 'L', 8350, 8360, 12.5, 49.5, 3, 8801, 8901, 28, 'OBS DO PEDIDO', 'ENTREGAR CEDO', ?)", numped, numped == 8302 ? "S" : null);
			// 3 x 8 = 24 is sold against a table of 3 x 10 = 30, which gives 6 of item discount.
			Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, SEQ, QTPEDIDA, QTORIG, PTABELA, PVENDA) VALUES (?, 8201, 1, 3, 3, 10, 8)", numped);
			// 5 x 5.1 = 25.5 is above the table of 5 x 4 = 20. Together with 8201, the table value
			// is 30 + 20 = 50.
			Servico.executar("INSERT INTO ITEMPED (NUMPED, CODPROD, SEQ, QTPEDIDA, QTORIG, PTABELA, PVENDA) VALUES (?, 8202, 2, 5, 5, 4, 5.1)", numped);
		}
	}

	/** The PDF text of a job's answer. */
	private static String texto(Servico.Resposta r) throws Exception {
		// Goes through ok(), unlike imagens, which reads json() directly.
		byte[] pdf = Base64.decodeBase64(r.ok().get("pdf").getTextValue());
		// ISO-8859-1 maps each byte to one char, so the first five bytes can be checked as the
		// "%PDF" header.
		assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
		PdfReader reader = new PdfReader(pdf);
		StringBuilder texto = new StringBuilder();
		// PdfReader numbers pages from 1, and the text of each page ends with a newline.
		for (int p = 1; p <= reader.getNumberOfPages(); p++) {
			texto.append(new PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
		}
		return texto.toString();
	}

	private static int imagens(Servico.Resposta r) throws Exception {
		String pdf = new String(Base64.decodeBase64(r.json().get("pdf").getTextValue()), "ISO-8859-1");
		// ISO-8859-1 keeps the binary as one char per byte. split with -1 keeps trailing empty
		// pieces, so the piece count less 1 is the number of "/Subtype /Image" markers: two
		// markers give three pieces and a count of 2.
		return pdf.split("/Subtype\\s*/Image", -1).length - 1;
	}

	private static void contem(String texto, String... partes) {
		for (String parte : partes) {
			// The message carries the whole extracted text, so a failure shows what was found.
			assertTrue(parte + " em:\n" + texto, texto.contains(parte));
		}
	}

	private static Map<String, Object> item(int codprod, String descricao, String codbarra, double qtd, double ptabela, String imagem) {
		// Unit and package are fixed for every item; imagem is a base64 image or null.
		return mapa("pedidoItemProduto", codprod, "pedidoItemProdutoDescricao", descricao, "pedidoCodbarra", codbarra, "pedidoItemUnidade", "UN",
				"pedidoItemEmbalagem", "CX 12", "pedidoItemQtd", qtd, "pedidoItemPTabela", ptabela, "imagem", imagem);
	}

	private static Map<String, Object> pendente(Long numped, long numero, List<Map<String, Object>> itens) {
		// numped is null for an order not yet sent, or an ERP number for /retornarPedidoPDFImg.
		// The total 77.25 is given in the body and not computed from the items.
		return mapa("numped", numped, "pedido", mapa("pedidoNumero", numero, "pedidoCodFilial", "81", "pedidoRca", 8001, "pedidoCliente", 8101,
				"pedidoCodCob", "8C1", "pedidoCondPagto", 8501, "pedidoData", "2024-06-21", "pedidoVlTotal", 77.25, "listaItensDoPedido", itens));
	}

	@Test
	public void pedidoDoErp() throws Exception {
		Servico.Resposta r = Servico.get("/retornarPedidoPDF/8301/8101");
		// This image is the branch logo written in dados.
		assertEquals("the logo", 1, imagens(r));
		String t = texto(r);
		contem(t, "NUMPED: 8301", "NUMCAR: 8350", "NUMVENDA: 8360", "RAZAOSOCIAL: DISTRIBUIDORA OITENTA", "CNPJ: 11.222.333/0001-81",
				"CLIENTE: MERCADO OITO", "CLIFANTASIA: MERCADINHO", "ENDERECO: RUA ENTREGA 8", "ESTADO: RS", "RCA: VENDEDOR OITO",
				"PLANO: 8501 - PLANO 28 DIAS", "PRACA: 8601- PRACA OITO", "COBRANCA: 8C1", "POSICAO: LIBERADO", "DATFATURA: 17/05/2024",
				"HORA: 9:5", "MOTORISTA: MOTORISTA OITO", "VEICULO: AAA8801", "OBS: OBS DO PEDIDO", "OBSENTREGA1: ENTREGAR CEDO",
				"ENDFILIAL: RUA DA FILIAL 81 CENTRO81 81000-000 FILIALOPOLIS PR", "VLTOTAL: 49.5", "VLTABELA: 50",
				// 3 x (10 - 8); the item sold above table price adds nothing
				"VLDESCITENS: 6",
				"codprod: 8201", "ARROZ OITO", "marca: MARCA OITO", "codprod: 8202", "FEIJAO OITO", "subtot: 24", "subtot: 25.5");
		// Items appear in SEQ order.
		assertTrue(t, t.indexOf("ARROZ OITO") < t.indexOf("FEIJAO OITO"));
	}

	@Test
	public void pedidoQueNaoConfereVemVazio() throws Exception {
		// Client 8102 does not match order 8301, so the pdf field is an empty string rather than
		// an error.
		assertEquals("", Servico.get("/retornarPedidoPDF/8301/8102").json().get("pdf").getTextValue());
		// an order the ERP marked with STATUSPEDIDOINSERIDO is not shown
		assertEquals("", Servico.get("/retornarPedidoPDF/8302/8101").json().get("pdf").getTextValue());
		// The image endpoint gives an empty string for 8302 as well.
		assertEquals("", Servico.post("/retornarPedidoPDFImg", pendente(8302L, 0, new ArrayList<Map<String, Object>>())).json().get("pdf").getTextValue());
	}

	@Test
	public void pedidoDoErpComImagens() throws Exception {
		// The PDF shows the ERP descriptions, ARROZ OITO and FEIJAO OITO, and not the X and Y sent
		// here.
		Servico.Resposta r = Servico.post("/retornarPedidoPDFImg", pendente(8301L, 0, Arrays.asList(
				item(8201, "X", "7890000008201", 0, 0, PNG), item(8202, "Y", "7890000000000", 0, 0, PNG))));
		contem(texto(r), "NUMPED: 8301", "CLIENTE: MERCADO OITO", "RCA: VENDEDOR OITO", "codprod: 8201", "ARROZ OITO", "codprod: 8202", "FEIJAO OITO");
		// the logo and the first item's image; the second's barcode is not the product's, so it has none
		assertEquals(2, imagens(r));
	}

	@Test
	public void pedidoPendente() throws Exception {
		// Subtotals come from the body: 3 x 2.5 = 7.5 and 2 x 4 = 8. VLTOTAL shows the given
		// 77.25, not their sum of 15.5.
		String t = texto(Servico.post("/retornarPedidoPDFPend", pendente(null, 8310, Arrays.asList(
				item(8201, "ARROZ PENDENTE", "7890000008201", 3, 2.5, null), item(8202, "FEIJAO PENDENTE", "7890000008202", 2, 4, null)))));
		// RAZAOSOCIAL, CLIENTE and RCA prefix the code and " - ", while plan and charge show
		// descriptions only.
		contem(t, "NUMPED: 8310", "RAZAOSOCIAL: 81 - DISTRIBUIDORA OITENTA", "CLIENTE: 8101 - MERCADO OITO", "RCA: 8001 - VENDEDOR OITO",
				"PLANO: PLANO 28 DIAS", "COBRANCA: BOLETO OITO", "DATA: 21/06/2024", "VLTOTAL: 77.25",
				"codprod: 8201", "ARROZ PENDENTE", "qtde: 3", "pvenda: 2.5", "subtot: 7.5", "codprod: 8202", "FEIJAO PENDENTE", "subtot: 8");
	}

	@Test
	public void pedidoPendenteComImagens() throws Exception {
		Servico.Resposta r = Servico.post("/retornarPedidoPDFPendImg", pendente(null, 8311, Arrays.asList(
				item(8201, "ARROZ PENDENTE", "7890000008201", 3, 2.5, PNG), item(8202, "FEIJAO PENDENTE", "7890000008202", 2, 4, PNG))));
		// This layout writes "81-" with no spaces and takes the client's billing address, city and
		// state (SC, not the delivery RS). It also leaves the CEP out of ENDFILIAL.
		contem(texto(r), "NUMPED: 8311", "RAZAOSOCIAL: 81-DISTRIBUIDORA OITENTA", "CNPJ: 11.222.333/0001-81", "CLIENTE: 8101 - MERCADO OITO",
				"CNPJCLI: 123.456.789-81", "ENDERECO: RUA CLIENTE 8", "CIDADE: CIDADE8", "ESTADO: SC", "RCA: 8001 - VENDEDOR OITO",
				"ENDFILIAL: RUA DA FILIAL 81 CENTRO81 FILIALOPOLIS PR", "DATA: 21/06/2024",
				"codprod: 8201", "codbarra: 7890000008201", "subtot: 7.5", "codprod: 8202", "codbarra: 7890000008202");
		assertEquals(2, imagens(r));
	}
}
