/*
 * Builds a printable NFC-e receipt for one branch. It finds the authorized XML of a note under the
 * branch's backup folder, copies it to a working folder, parses it, and turns it into a map of
 * report parameters plus a list of item rows. The map and rows go to GeradorRelatorio, whose
 * output file is read back, Base64-encoded and returned in an ObjetoNFCe together with a status
 * text. The recursive listFiles helpers do the search, retornarImagens and encodeImage turn the
 * file into text, and the shared EnvioService must be set through the constructor before
 * retornarNFCE is called.
 */
package util;

import bean.ObjetoNFCe;

import classes.Filial;
import classes.MovimentacaoNFCE;

import com.fincatto.documentofiscal.nfe.NFTipoEmissao;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFMeioPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoFormaPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItem;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaProcessada;
import com.fincatto.documentofiscal.DFAmbiente;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.tomcat.util.codec.binary.Base64;
import java.time.format.DateTimeFormatter;

import relatorios.GeradorRelatorio;

import rest.EnvioService;

public class NFCeUtils {
	
	/**
	 * Static, so every instance shares it: each constructor call replaces it for all of them, and
	 * retornarNFCE reads it, so at least one instance must be constructed before any lookup.
	 */
	private static EnvioService envioService;
	
	public NFCeUtils(EnvioService envio){
		envioService = envio;
	}
	
	
	/**
	 * Returns retorno "OK" with the encoded image, an error text, or an ObjetoNFCe with nothing
	 * set when the branch lookup returns null; nomearquivo is the note's file name without the
	 * "-procNFe.xml" suffix.
	 */
	public ObjetoNFCe retornarNFCE(String codfilial,String nomearquivo) throws SQLException, ParseException, Exception{
		ObjetoNFCe nfce = new ObjetoNFCe();
		GeradorRelatorio rel = new GeradorRelatorio();
		Filial filialnfce = envioService.retornarFilialNFCE(codfilial);
		File xml = null;
		if(filialnfce != null){
			// The search root is the Autorizados subfolder of the branch backup directory, built
			// with a Windows separator, and the wanted name is the exact full file name, not a
			// pattern.
			File diretorio = new File(filialnfce.getDirnfcebackup()+"\\Autorizados");
			List<String> extensions = Arrays.asList(nomearquivo+"-procNFe.xml");
			List<File> files = listFiles(diretorio, extensions);
			if (files != null) {
				// listFiles can return one match per directory searched; only the first one in the
				// list is copied.
				for (File f : files) {
					xml = f;
					System.out.println(f.getAbsolutePath());
					break;
				}
			}
			File dest = new File("C:\\Sistema\\nfce\\"+nomearquivo+"-procNFe.xml");
			// The destination name comes from the caller, so it is checked before any copy; a name
			// with ".." segments that resolves outside the working folder gets the not-found
			// message.
			if(!dentroDaPasta(new File("C:\\Sistema\\nfce"), dest)){
				nfce.setRetorno("XML DA NOTA NÃO FOI ENCONTRADO!");
				return nfce;
			}
			if(xml != null){
				try {
					// Any IOException is ignored here, including the one Files.copy raises when
					// the destination already exists; the next steps read whatever file is then at
					// the destination.
					Files.copy(xml.toPath(), dest.toPath());
				} catch (IOException e1) {}
			}
			// From here on only the working copy is read and later deleted; the file in the backup
			// folder is left untouched.
			xml = new File("C:\\Sistema\\nfce\\"+nomearquivo+"-procNFe.xml");
			if(xml != null && xml.exists()){
				// A null result skips the whole report, but the working copy is still deleted
				// further down.
				NFNotaProcessada nfprocessada = NotaWriteReadUtils.retornarNotaProcessadaNFCE(xml);
				if(nfprocessada != null){
					Map nota = new HashMap();
					nota.put("CNPJEMPRESA", nfprocessada.getNota().getInfo().getEmitente().getCnpj());
					nota.put("RAZAOSOCIALEMPRESA", nfprocessada.getNota().getInfo().getEmitente().getRazaoSocial());
					StringBuffer enderecoemp = new StringBuffer();
					// The address is a comma-separated line; logradouro is trimmed without a null
					// check, while every later part is appended only when present and non-empty.
					enderecoemp.append(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getLogradouro().trim());
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getNumero() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getNumero().equals("")){
						enderecoemp.append(", "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getNumero().trim());//NUMERO
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getComplemento() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getComplemento().equals("")){
						enderecoemp.append(", "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getComplemento().trim());//COMPLEMENTO
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getBairro() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getBairro().equals("")){
						enderecoemp.append(", "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getBairro().trim());//BAIRRO
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getDescricaoMunicipio() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getDescricaoMunicipio().equals("")){
						enderecoemp.append(", "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getDescricaoMunicipio().trim());//CIDADE
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getUf() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getUf().equals("")){
						enderecoemp.append(", "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getUf().trim());//UF
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getCep() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getCep().equals("")){
						String cep =nfprocessada.getNota().getInfo().getEmitente().getEndereco().getCep();
						// Example: "01310100" becomes "01310-100"; the value needs at least 8
						// characters or substring throws.
						cep = cep.substring(0,5)+"-"+cep.substring(5,8);
						enderecoemp.append(", "+cep);//CEP
					}
					if(nfprocessada.getNota().getInfo().getEmitente().getEndereco().getTelefone() != null && !nfprocessada.getNota().getInfo().getEmitente().getEndereco().getTelefone().equals("")){
						enderecoemp.append(", FONE: "+nfprocessada.getNota().getInfo().getEmitente().getEndereco().getTelefone().trim());//FONE
					}
					nota.put("ENDERECOEMP", enderecoemp.toString());
					List<MovimentacaoNFCE> listaItens = new ArrayList<MovimentacaoNFCE>();
					for(NFNotaInfoItem item : nfprocessada.getNota().getInfo().getItens()){
						MovimentacaoNFCE mov = new MovimentacaoNFCE();
						mov.setSeq(String.valueOf(item.getNumeroItem()));
						String codprod = "";
						// The barcode is printed when present, otherwise the internal product
						// code.
						if(item.getProduto().getCodigoDeBarras() != null && item.getProduto().getCodigoDeBarras().length() > 0){
							codprod = item.getProduto().getCodigoDeBarras();
						}else{
							codprod = item.getProduto().getCodigo();
						}
						mov.setCodprod(codprod.trim());
						// Descriptions longer than 20 characters are cut to their first 20 without
						// trimming; shorter ones are only trimmed.
						mov.setDescricao(item.getProduto().getDescricao().length() > 20 ? item.getProduto().getDescricao().substring(0,20) : item.getProduto().getDescricao().trim());
						// Quantity and money values are stored as text in the note, so each is
						// parsed to Double and reformatted; the separators follow DecimalFormat's
						// default locale.
						mov.setQtde(new DecimalFormat("#,###,##0.000").format(Double.valueOf(item.getProduto().getQuantidadeComercial())));
						// Units longer than 3 characters are cut to 3; shorter ones go to
						// Utils.lpadTo with width 3 and a space.
						mov.setUnidade(item.getProduto().getUnidadeComercial().length() > 3 ? item.getProduto().getUnidadeComercial().substring(0,3) : Utils.lpadTo(item.getProduto().getUnidadeComercial(),3,' '));
						mov.setVltotal(new DecimalFormat("###,###,##0.00").format(Double.valueOf(item.getProduto().getValorTotalBruto())));
						mov.setVluni(new DecimalFormat("#,###,##0.00").format(Double.valueOf(item.getProduto().getValorUnitario())));
						listaItens.add(mov);
					}
					nota.put("QTITENS", Utils.lpadTo(String.valueOf(nfprocessada.getNota().getInfo().getItens().size()),3,'0'));
					nota.put("TOTALNOTA", new DecimalFormat("#,###,##0.00").format(Double.valueOf(nfprocessada.getNota().getInfo().getTotal().getIcmsTotal().getValorTotalDosProdutosServicos())));
					// Discount and other charges are sent only when positive, and TOTALPAGAR, the
					// note's final total, only when at least one of them is; otherwise the receipt
					// shows just TOTALNOTA, the products sum.
					Double vldesc = Double.valueOf(nfprocessada.getNota().getInfo().getTotal().getIcmsTotal().getValorTotalDesconto());
					if(vldesc != null && vldesc > 0){
						String descvl = new DecimalFormat("#,###,##0.00").format(vldesc);
						nota.put("DESCONTO", descvl);
					}
					Double vloutros = Double.valueOf(nfprocessada.getNota().getInfo().getTotal().getIcmsTotal().getOutrasDespesasAcessorias());
					if(vloutros != null && vloutros > 0){
						String outrovl = new DecimalFormat("#,###,##0.00").format(vloutros);
						nota.put("ACRESCIMO", outrovl);
					}
					Double vnf = Double.valueOf(nfprocessada.getNota().getInfo().getTotal().getIcmsTotal().getValorTotalNFe());
					if((vldesc != null && vldesc > 0) || (vloutros != null && vloutros > 0)){
						String nfvl = new DecimalFormat("#,###,##0.00").format(vnf);
						nota.put("TOTALPAGAR", nfvl);
					}
					//MONTAR TIPOS DE PAGAMENTO
					List<String> pagtos = new ArrayList<String>();
					// First pass: collect the payment-method code of every detail line in every
					// payment group, repeats included.
					for(NFNotaInfoPagamento pag : Arrays.asList(nfprocessada.getNota().getInfo().getPagamento())){
						List<NFNotaInfoFormaPagamento> detalhamentoFormasPagamento = pag.getDetalhamentoFormasPagamento();
						for (NFNotaInfoFormaPagamento nfNotaInfoFormaPagamento : detalhamentoFormasPagamento) {
							pagtos.add(nfNotaInfoFormaPagamento.getMeioPagamento().getCodigo());
						}
					}
					// The set drops repeated codes; its iteration order is hash order, not the
					// order the payments appear in the note.
					HashSet<String> hashpag = new HashSet<String>();
					hashpag.addAll(pagtos);
					pagtos = new ArrayList<String>();
					pagtos.addAll(hashpag);
					StringBuffer nomespagtos = new StringBuffer();
					StringBuffer valores = new StringBuffer();
					// For each distinct code one description line and one summed value line are
					// appended in the same pass, so the two texts line up row by row; e.g. two
					// "01" entries of 10.00 and 5.50 give one "01" row with 15.5.
					for(String codpgto : hashpag){
						String nomepagto =  NFMeioPagamento.valueOfCodigo(codpgto).getDescricao();
						nomespagtos.append(nomepagto+"\n");
						Double valor = 0d;
						for(NFNotaInfoPagamento pag : Arrays.asList(nfprocessada.getNota().getInfo().getPagamento())){
							List<NFNotaInfoFormaPagamento> detalhamentoFormasPagamento = pag.getDetalhamentoFormasPagamento();
							for (NFNotaInfoFormaPagamento nfNotaInfoFormaPagamento : detalhamentoFormasPagamento) {
								if(nfNotaInfoFormaPagamento.getMeioPagamento().getCodigo().equals(codpgto)){
									valor += Double.valueOf(nfNotaInfoFormaPagamento.getValorPagamento());
								}
							}
						}
						valores.append(new DecimalFormat("#,###,##0.00").format(valor)+"\n");
					}
					nota.put("PAGAMENTOSDESC", nomespagtos.toString());
					nota.put("PAGAMENTOSVL", valores.toString());
					String urlacesso = "";
					// The QR-code base URL depends on both the note's state and its environment.
					if(nfprocessada.getNota().getInfo().getIdentificacao().getAmbiente().equals(DFAmbiente.PRODUCAO)){
						urlacesso = nfprocessada.getNota().getInfo().getIdentificacao().getUf().getQrCodeProducao();
					}else{
						urlacesso = nfprocessada.getNota().getInfo().getIdentificacao().getUf().getQrCodeHomologacao();
					}
					nota.put("URLUF", urlacesso);
					// Montar Chave Acesso
					String chavenfe = nfprocessada.getNota().getInfo().getIdentificador();
					// Non-digits are dropped and the remaining text must hold at least 44 digits,
					// else substring throws; the 44 digits print as 11 groups of four separated by
					// spaces, e.g. "1234 5678 ...".
					chavenfe = chavenfe.replaceAll("[^0-9]", "");
					System.out.println(chavenfe);
					String chaveacesso = chavenfe.substring(0, 4)+" "+
							chavenfe.substring(4, 8)+" "+
							chavenfe.substring(8, 12)+" "+
							chavenfe.substring(12, 16)+" "+
							chavenfe.substring(16, 20)+" "+
							chavenfe.substring(20, 24)+" "+
							chavenfe.substring(24, 28)+" "+
							chavenfe.substring(28, 32)+" "+
							chavenfe.substring(32, 36)+" "+
							chavenfe.substring(36, 40)+" "+
							chavenfe.substring(40, 44);
					System.out.println(chaveacesso);
					nota.put("CHAVEACESSO", chaveacesso);
					// Consumidor
					String consumidor = "CONSUMIDOR NÃO IDENTIFICADO";
					nota.put("INFOCONSUMIDOR", consumidor);
					StringBuffer consumidoraux = new StringBuffer();
					if(nfprocessada.getNota().getInfo().getDestinatario() != null){
						if((nfprocessada.getNota().getInfo().getDestinatario().getIdEstrangeiro() != null && !nfprocessada.getNota().getInfo().getDestinatario().getIdEstrangeiro().equals(""))
								|| (nfprocessada.getNota().getInfo().getDestinatario().getCpf() != null && !nfprocessada.getNota().getInfo().getDestinatario().getCpf().equals("")) 
								|| (nfprocessada.getNota().getInfo().getDestinatario().getCnpj() != null && !nfprocessada.getNota().getInfo().getDestinatario().getCnpj().equals("") )){
							
							// Precedence is foreign id, then CNPJ, then CPF. A recipient without
							// address prints its name alone.
							if(nfprocessada.getNota().getInfo().getDestinatario().getIdEstrangeiro() != null && !nfprocessada.getNota().getInfo().getDestinatario().getIdEstrangeiro().equals("")){
								consumidoraux.append("CONSUMIDOR Id. Estrangeiro: \n");
								consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getRazaoSocial()+" "); //CLIENTE
								// Except for complemento, every address part is trimmed without a
								// null check, so an address, when present, must carry logradouro,
								// numero, bairro and municipality.
								if(nfprocessada.getNota().getInfo().getDestinatario().getEndereco() != null){
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getLogradouro().trim()+" "); //ENDERECO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getNumero().trim()+" "); //NUMERO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento() != null ? nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento().trim()+" " : "");//COMPLEMENTO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getBairro().trim()+" "); //BAIRRO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getDescricaoMunicipio().trim()); //CIDADE
								}
							}else if((nfprocessada.getNota().getInfo().getDestinatario().getCnpj() != null && !nfprocessada.getNota().getInfo().getDestinatario().getCnpj().equals(""))){
								
								String cnpj = nfprocessada.getNota().getInfo().getDestinatario().getCnpj();
								consumidoraux.append("CONSUMIDOR CNPJ: "+Utils.retornarCPFCNPJMascara(cnpj)+"\n"); //CLIENTE
								
								consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getRazaoSocial()+" "); //CLIENTE
								if(nfprocessada.getNota().getInfo().getDestinatario().getEndereco() != null){
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getLogradouro().trim()+" "); //ENDERECO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getNumero().trim()+" "); //NUMERO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento() != null ? nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento().trim()+" " : "");//COMPLEMENTO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getBairro().trim()+" "); //BAIRRO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getDescricaoMunicipio().trim()); //CIDADE
								}
							}else if((nfprocessada.getNota().getInfo().getDestinatario().getCpf() != null && !nfprocessada.getNota().getInfo().getDestinatario().getCpf().equals(""))){
								
								String cpf = nfprocessada.getNota().getInfo().getDestinatario().getCpf();
								consumidoraux.append("CONSUMIDOR CPF: "+Utils.retornarCPFCNPJMascara(cpf)+"\n"); //CLIENTE
								
								consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getRazaoSocial()+" "); //CLIENTE
								if(nfprocessada.getNota().getInfo().getDestinatario().getEndereco() != null){
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getLogradouro().trim()+" "); //ENDERECO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getNumero().trim()+" "); //NUMERO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento() != null ? nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getComplemento().trim()+" " : "");//COMPLEMENTO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getBairro().trim()+" "); //BAIRRO
									consumidoraux.append(nfprocessada.getNota().getInfo().getDestinatario().getEndereco().getDescricaoMunicipio().trim()); //CIDADE
								}
							}
						}else{
							// A recipient with none of the three identifiers gets the same default
							// text followed by a line break.
							consumidoraux.append("CONSUMIDOR NÃO IDENTIFICADO\n");
						}
					}
					
					if(consumidoraux != null && consumidoraux.length() > 0){
						nota.put("INFOCONSUMIDOR", consumidoraux.toString());
					}
					
					// Note number is padded to 9 and series to 3 characters with '0' through
					// Utils.lpadTo.
					nota.put("INFONFCE", "NFC-e nº "+Utils.lpadTo(nfprocessada.getNota().getInfo().getIdentificacao().getNumeroNota(),9,'0')+" Série "+Utils.lpadTo(nfprocessada.getNota().getInfo().getIdentificacao().getSerie(),3,'0'));
					
					// One pattern serves both the emission time and the authorization time.
					DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
					nota.put("DTEMI", fmt.format(nfprocessada.getNota().getInfo().getIdentificacao().getDataHoraEmissao()));
					// Protocol fields are optional; an XML without a protocol still prints, just
					// without PROTOCOLO and DTAUTORIZACAO.
					if(nfprocessada.getProtocolo() != null){
						nota.put("PROTOCOLO", nfprocessada.getProtocolo().getProtocoloInfo().getNumeroProtocolo());
						if(nfprocessada.getProtocolo().getProtocoloInfo().getDataRecebimento() != null){
							nota.put("DTAUTORIZACAO", fmt.format(nfprocessada.getProtocolo().getProtocoloInfo().getDataRecebimento()));
						}
					}
					if(nfprocessada.getNota().getInfoSuplementar() != null && nfprocessada.getNota().getInfoSuplementar().getQrCode() != null){
						nota.put("QRCODE", nfprocessada.getNota().getInfoSuplementar().getQrCode());
					}
					if(nfprocessada.getNota().getInfo().getInformacoesAdicionais() != null && nfprocessada.getNota().getInfo().getInformacoesAdicionais().getInformacoesComplementaresInteresseContribuinte() != null && !nfprocessada.getNota().getInfo().getInformacoesAdicionais().getInformacoesComplementaresInteresseContribuinte().equals("")){
						// Semicolons in the taxpayer notes become line breaks so each entry prints
						// on its own line.
						nota.put("INFOCONTRIBUINTE", nfprocessada.getNota().getInfo().getInformacoesAdicionais().getInformacoesComplementaresInteresseContribuinte().replaceAll(";", "\n"));
					}
					// Test environment always gets a "SEM VALOR FISCAL" banner, with contingency
					// wording when emission was not normal; production gets a banner only in
					// contingency, and a normal production note gets none.
					if(nfprocessada.getNota().getInfo().getIdentificacao().getAmbiente().equals(DFAmbiente.HOMOLOGACAO)){
						if(!nfprocessada.getNota().getInfo().getIdentificacao().getTipoEmissao().equals(NFTipoEmissao.EMISSAO_NORMAL)){
							nota.put("MSGTITLE1", "EMITIDA EM CONTINGÊNCIA - AMB. HOMOLOG.");
							nota.put("MSGTITLE2", "SEM VALOR FISCAL");
						}else{
							nota.put("MSGTITLE1", "EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO");
							nota.put("MSGTITLE2", "SEM VALOR FISCAL");
						}
					}else{
						if(!nfprocessada.getNota().getInfo().getIdentificacao().getTipoEmissao().equals(NFTipoEmissao.EMISSAO_NORMAL)){
							nota.put("MSGTITLE1", "EMITIDA EM CONTINGÊNCIA");
							nota.put("MSGTITLE2", "Pendente de autorização");
						}
					}
					String nome = null;
					// The report name is derived from the working XML's file name; the returned
					// value is the path of the generated file, which is read next.
					nome = rel.gerarRelatorioNota(listaItens, "danfeNFCE", nota, xml.getName().replaceAll(".xml", ""));

					String imagem = retornarImagens(nome);
					// retornarImagens signals a read failure with an "ERRO : " prefix instead of
					// an exception, so that prefix and the empty string both count as failure.
					if(imagem != null && !imagem.equals("") && !imagem.startsWith("ERRO :")){
						nfce.setImagem(imagem);
						nfce.setRetorno("OK");
					}else{
						nfce.setRetorno("ERRO AO GERAR IMAGEM DA NFCE");
					}

					// The generated report is removed after encoding whether or not the image was
					// produced.
					File f = new File(nome);
					
					if(f.exists()){
						f.delete();
					}
				}
				// Removing the working copy lets the next call for the same note copy a fresh file
				// instead of hitting an existing destination.
				if(xml.exists()){
					xml.delete();
				}
			}else{
				// Reached when neither the copy nor an earlier file left at the destination
				// exists.
				nfce.setRetorno("XML DA NOTA NÃO FOI ENCONTRADO!");
			}
		}
		return nfce;
	}
	
	/**
	 * Canonical paths resolve ".." and links first, and Path.startsWith compares whole name
	 * elements, so C:\Sistema\nfce2\x does not count as inside C:\Sistema\nfce.
	 */
	private static boolean dentroDaPasta(File pasta, File arquivo) throws IOException {
		return arquivo.getCanonicalFile().toPath().startsWith(pasta.getCanonicalFile().toPath());
	}
	
	/**
	 * Depth-first walk collecting every plain file; a directory whose listing returns null, such
	 * as an unreadable one, is skipped.
	 */
	public List<File> listFiles(File directory) {
        List<File> files = new ArrayList<File>();
        listFiles(files, directory);
        return files;
    }
	
	private void listFiles(List<File> files, File directory) {
        File[] filesAndSubdirectories = directory.listFiles();
        if (filesAndSubdirectories != null) {
            for (File file : filesAndSubdirectories) {
                if (file.isDirectory()) {
                    listFiles(files, file);
                } else {
                    files.add(file);
                }
            }
        }
    }
	
	/**
	 * Compares the whole file name, ignoring case, against each entry; e.g. "ABC-PROCNFE.XML"
	 * matches "abc-procNFe.xml", but a mere suffix does not.
	 */
	private boolean fileEquals(File filename, List<String> extensions) {
        String name = filename.getName();
        for (String ext : extensions) {
            if (name.toLowerCase().equals(ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
	
	public List<File> listFiles(File directory, List<String> extensions) {
        List<File> files = new ArrayList<File>();
        listFiles(files, directory, extensions);
        return files;
    }
	
	/**
	 * Subdirectories listed before the match are still searched, so the result can hold several
	 * files, at most one per directory; the order follows File.listFiles, which guarantees none.
	 */
	private void listFiles(List<File> files, File directory, List<String> extensions) {
        File[] filesAndSubdirectories = directory.listFiles();
        if (filesAndSubdirectories != null) {
            for (File file : filesAndSubdirectories) {
                if (file.isDirectory()) {
                    listFiles(files, file, extensions);
                } else if (fileEquals(file, extensions)) {
                    // stops scanning this directory at the first matching file
                    files.add(file);
                    break;
                }
            }
        }
    }
	
	/**
	 * Reads the whole file into memory in 1 KB chunks and returns it Base64-encoded; an
	 * IOException becomes the text "ERRO : " plus its message rather than a thrown exception.
	 */
	private static String retornarImagens(String nomes) {
		String imagem = "";
		File resource = null;
		try {
			InputStream in = null;
			resource = new File(nomes);
			
	     in = FileUtils.openInputStream( resource);
	     
	     ByteArrayOutputStream bos = new ByteArrayOutputStream();
	     
	     byte[] buf = new byte[1024];
	     
	     for (int readNum; (readNum = in.read(buf)) != -1;) {
	    	 bos.write(buf, 0, readNum); 

	     }
	     
	     imagem = encodeImage(bos.toByteArray());
	     bos.close();
	     in.close();
		} catch (IOException e) {
			imagem =  "ERRO : "+e.getMessage();
		}
	     
		return imagem;
	}
	
	/**
	 * Encodes with the Base64 class of Tomcat's bundled codec; public, so callers can encode any
	 * byte array the same way.
	 */
	public static String encodeImage(byte[] imageByteArray) {
		return Base64.encodeBase64String(imageByteArray);
	}

}
