package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stands in for the NF-e transmitter program (UniNFe's folder convention) that signs the service's
 * requests and talks to the tax authority. It watches the exchange folder FILIAL.DIRNFE and answers
 * every request from its content:
 * <ul>
 * <li>{@code <S>-ped-sta.xml} (consStatServ): {@code Retorno\<S>-sta.xml}, status 107; {@code .err} when unreadable;</li>
 * <li>{@code <chave>-nfe.xml} (NFe): in this order {@code Retorno\<recibo>-pro-rec.xml} (protocol, cStat 100),
 * {@code Retorno\<lote, 15 digits>-rec.xml} (the receipt), {@code Enviado/Autorizados/<yyyyMM>/<chave>-procNFe.xml}
 * (the request plus its protocol) and last {@code Retorno\<chave>-num-lot.xml} (the lot); a request it cannot
 * read is rejected (cStat 225, no procNFe);</li>
 * <li>{@code <chave>-ped-sit.xml} (consSitNFe): {@code Retorno\<chave>-sit.xml} with the protocol it gave that key,
 * or cStat 217 (not found) for a key it never authorized.</li>
 * </ul>
 * The service names files {@code DIRNFE + "\" + name} (on Linux one file of that literal name beside the
 * folder) and reads the e-mail copy from {@code DIRNFE//Enviado//Autorizados//...} (real folders). It busy-waits
 * for each reply and reads it as soon as it exists, so replies are written under a temporary name and renamed,
 * each one before the file the service reads ahead of it (an old num-lot of a key sent again is replaced, not
 * removed first: the service may be reading it).
 */
public class Transmissor extends Thread {

	private static final String NS = "http://www.portalfiscal.inf.br/nfe";
	private static final String VERSAO = "STANDIN-NFE-1.0";
	/** A request that still cannot be read after this long is complete and unreadable. */
	private static final long ESPERA_ESCRITA = 300;

	private final File pasta;
	private final String envio;
	private long sequencia = System.currentTimeMillis() / 1000 % 1000000000L;

	/**
	 * pasta: the folder FILIAL.DIRNFE names. Removes the requests and replies an earlier run left (the
	 * service would take an old reply for the answer to its new request), keeping Enviado (the record of
	 * what was authorized).
	 */
	public Transmissor(File pasta) throws IOException {
		super("transmissor-nfe");
		setDaemon(true);
		this.pasta = pasta.getCanonicalFile();
		this.pasta.mkdirs();
		envio = this.pasta.getPath() + "\\";
		for (File f : arquivos()) {
			f.delete();
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				for (File f : arquivos()) {
					String pedido = f.getPath().substring(envio.length());
					if (!pedido.contains("\\")) {
						atender(f, pedido);
					}
				}
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The files named DIRNFE\... (on Linux: beside the folder). */
	private List<File> arquivos() {
		List<File> lista = new ArrayList<>();
		File[] arquivos = pasta.getParentFile().listFiles();
		for (File f : arquivos == null ? new File[0] : arquivos) {
			if (f.getPath().startsWith(envio) && f.isFile()) {
				lista.add(f);
			}
		}
		return lista;
	}

	private void atender(File arquivo, String pedido) throws Exception {
		String tipo = pedido.endsWith("-ped-sta.xml") ? "-ped-sta.xml" : pedido.endsWith("-ped-sit.xml") ? "-ped-sit.xml"
				: pedido.endsWith("-nfe.xml") ? "-nfe.xml" : null;
		if (tipo == null) {
			return;
		}
		String nome = pedido.substring(0, pedido.length() - tipo.length());
		byte[] conteudo = Files.readAllBytes(arquivo.toPath());
		Element raiz = null;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			DocumentBuilder leitor = fabrica.newDocumentBuilder();
			leitor.setErrorHandler(new DefaultHandler());
			Document doc = leitor.parse(new ByteArrayInputStream(conteudo));
			raiz = doc.getDocumentElement();
		} catch (Exception e) {
			if (System.currentTimeMillis() - arquivo.lastModified() < ESPERA_ESCRITA) {
				return; // still being written
			}
		}
		if (tipo.equals("-ped-sta.xml")) {
			status(nome, raiz);
		} else if (tipo.equals("-nfe.xml")) {
			nota(nome, raiz, conteudo);
		} else {
			situacao(nome, raiz);
		}
		arquivo.delete();
	}

	private void status(String nome, Element pedido) throws IOException {
		String tpAmb = texto(pedido, "tpAmb");
		String cUF = texto(pedido, "cUF");
		if (pedido == null || !pedido.getLocalName().equals("consStatServ") || tpAmb == null || cUF == null) {
			gravar(retorno(nome + "-sta.err"), "Erro: pedido de status ilegivel");
			return;
		}
		gravar(retorno(nome + "-sta.xml"), "<retConsStatServ versao=\"4.00\" xmlns=\"" + NS + "\"><tpAmb>" + tpAmb
				+ "</tpAmb><verAplic>" + VERSAO + "</verAplic><cStat>107</cStat><xMotivo>Servico em Operacao</xMotivo><cUF>"
				+ cUF + "</cUF><dhRecbto>" + agora() + "</dhRecbto><tMed>1</tMed></retConsStatServ>");
	}

	private void nota(String nome, Element pedido, byte[] conteudo) throws Exception {
		Element info = pedido == null || !pedido.getLocalName().equals("NFe") ? null : filho(pedido, "infNFe");
		String chave = info == null ? "" : info.getAttribute("Id").replaceFirst("^NFe", "");
		String tpAmb = texto(info, "tpAmb");
		boolean legivel = chave.matches("\\d{44}") && tpAmb != null;
		if (!legivel) {
			chave = nome;
			tpAmb = tpAmb == null ? "2" : tpAmb;
		}
		String cUF = chave.length() >= 2 ? chave.substring(0, 2) : chave;
		long numero = ++sequencia;
		String lote = String.valueOf(numero);
		String recibo = cUF + String.format("%013d", numero);
		String agora = agora();

		StringBuilder prot = new StringBuilder("<protNFe versao=\"4.00\"><infProt");
		if (legivel) {
			String nProt = tpAmb + cUF + new SimpleDateFormat("yy").format(new Date()) + String.format("%010d", numero);
			String digVal = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(conteudo));
			prot.append(" Id=\"ID").append(nProt).append("\"><tpAmb>").append(tpAmb).append("</tpAmb><verAplic>").append(VERSAO)
					.append("</verAplic><chNFe>").append(chave).append("</chNFe><dhRecbto>").append(agora).append("</dhRecbto><nProt>")
					.append(nProt).append("</nProt><digVal>").append(digVal)
					.append("</digVal><cStat>100</cStat><xMotivo>Autorizado o uso da NF-e</xMotivo>");
		} else {
			prot.append("><tpAmb>").append(tpAmb).append("</tpAmb><verAplic>").append(VERSAO).append("</verAplic><chNFe>").append(chave)
					.append("</chNFe><dhRecbto>").append(agora)
					.append("</dhRecbto><cStat>225</cStat><xMotivo>Rejeição: Falha no Schema XML da NFe</xMotivo>");
		}
		prot.append("</infProt></protNFe>");

		gravar(retorno(recibo + "-pro-rec.xml"), "<retConsReciNFe versao=\"4.00\" xmlns=\"" + NS + "\"><tpAmb>" + tpAmb
				+ "</tpAmb><verAplic>" + VERSAO + "</verAplic><nRec>" + recibo + "</nRec><cStat>104</cStat><xMotivo>Lote processado</xMotivo><cUF>"
				+ cUF + "</cUF><dhRecbto>" + agora + "</dhRecbto>" + prot + "</retConsReciNFe>");
		gravar(retorno(String.format("%015d", numero) + "-rec.xml"), "<retEnviNFe versao=\"4.00\" xmlns=\"" + NS + "\"><tpAmb>"
				+ tpAmb + "</tpAmb><verAplic>" + VERSAO + "</verAplic><cStat>103</cStat><xMotivo>Lote recebido com sucesso</xMotivo><cUF>"
				+ cUF + "</cUF><dhRecbto>" + agora + "</dhRecbto><infRec><nRec>" + recibo + "</nRec><tMed>1</tMed></infRec></retEnviNFe>");
		if (legivel) {
			String nfe = new String(conteudo, StandardCharsets.UTF_8).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim();
			File autorizados = new File(pasta, "Enviado/Autorizados/" + new SimpleDateFormat("yyyyMM").format(new Date()));
			autorizados.mkdirs();
			gravar(new File(autorizados, chave + "-procNFe.xml").getPath(),
					"<nfeProc versao=\"4.00\" xmlns=\"" + NS + "\">" + nfe + prot + "</nfeProc>");
		}
		gravar(retorno(nome + "-num-lot.xml"), "<DadosLoteNfe><NumeroLoteGerado>" + lote + "</NumeroLoteGerado></DadosLoteNfe>");
	}

	private void situacao(String nome, Element pedido) throws IOException {
		String chave = pedido == null || !pedido.getLocalName().equals("consSitNFe") ? null : texto(pedido, "chNFe");
		String tpAmb = texto(pedido, "tpAmb");
		String corpo;
		if (chave == null || tpAmb == null) {
			corpo = "<tpAmb>" + (tpAmb == null ? "2" : tpAmb) + "</tpAmb><verAplic>" + VERSAO
					+ "</verAplic><cStat>215</cStat><xMotivo>Rejeição: Falha no schema XML</xMotivo>";
		} else {
			String prot = protocolo(chave);
			String cUF = chave.length() >= 2 ? chave.substring(0, 2) : chave;
			corpo = "<tpAmb>" + tpAmb + "</tpAmb><verAplic>" + VERSAO + "</verAplic>"
					+ (prot != null ? "<cStat>100</cStat><xMotivo>Autorizado o uso da NF-e</xMotivo>"
							: "<cStat>217</cStat><xMotivo>Rejeição: NF-e não consta na base de dados da SEFAZ</xMotivo>")
					+ "<cUF>" + cUF + "</cUF><dhRecbto>" + agora() + "</dhRecbto><chNFe>" + chave + "</chNFe>" + (prot != null ? prot : "");
		}
		gravar(retorno(nome + "-sit.xml"), "<retConsSitNFe versao=\"4.00\" xmlns=\"" + NS + "\">" + corpo + "</retConsSitNFe>");
	}

	/** The protNFe this transmitter gave the key, read back from its procNFe, or null. */
	private String protocolo(String chave) throws IOException {
		File[] meses = new File(pasta, "Enviado/Autorizados").listFiles();
		for (File mes : meses == null ? new File[0] : meses) {
			File proc = new File(mes, chave + "-procNFe.xml");
			if (proc.isFile()) {
				String xml = new String(Files.readAllBytes(proc.toPath()), StandardCharsets.UTF_8);
				return xml.substring(xml.indexOf("<protNFe"), xml.indexOf("</protNFe>") + "</protNFe>".length());
			}
		}
		return null;
	}

	private String retorno(String nome) {
		return envio + "Retorno\\" + nome;
	}

	private static void gravar(String caminho, String xml) throws IOException {
		File destino = new File(caminho);
		File temp = new File(caminho + ".tmp");
		String conteudo = !xml.startsWith("<") ? xml : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
		Files.write(temp.toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
		Files.move(temp.toPath(), destino.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
	}

	private static String agora() {
		return OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
	}

	private static Element filho(Element pai, String nome) {
		NodeList lista = pai == null ? null : pai.getElementsByTagNameNS("*", nome);
		return lista == null || lista.getLength() == 0 ? null : (Element) lista.item(0);
	}

	private static String texto(Element pai, String nome) {
		Element e = filho(pai, nome);
		return e == null ? null : e.getTextContent().trim();
	}
}
