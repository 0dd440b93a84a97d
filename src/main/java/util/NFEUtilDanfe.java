/*
 * Builds PDF documents with JasperReports from note and order data and hands them back either as a
 * file path or as Base64 text. Each public method copies fields from its bean into a parameter map
 * whose keys are the parameter names of one named template, adds a logo path found on disk for the
 * branch, and passes the map plus the item list to GeradorRelatorio. The path GeradorRelatorio
 * returns is then returned as is, or read back and encoded through encodeImage. The class keeps no
 * state, so its methods can be called in any order and from separate instances.
 */
package util;

import bean.CabPedPdf;

import classes.NFNotaRetorno;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.io.FileUtils;
import org.apache.tomcat.util.codec.binary.Base64;

import relatorios.GeradorRelatorio;

/**
 * Has no fields; each method creates its own GeradorRelatorio, so one instance can serve any
 * number of calls.
 */
public class NFEUtilDanfe {
	
	/**
	 * Responsavel por gerar o DANFE de uma NFe em PDF
	 * @param  retorno - Dados da Nota de Retorno 
	 * @return caminho do PDF gerado
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */
	public String retornarNFeDanfeEmail(NFNotaRetorno retorno) throws JRException, IOException{
		// Stays empty and is returned as is when retorno is null, so callers get "" rather than
		// null here.
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		if(retorno!=null){
			// Values are typed Object because the same map mixes Strings, BigDecimals and the
			// empty string used for missing amounts.
			Map<String, Object> nota = new HashMap<String, Object>();
			nota.put("FILIAL", retorno.getRazaoSocialEmitente());
			nota.put("NUMVENDA", retorno.getNumvenda());
			// Each hyphen becomes a slash, so a value shaped like X-Y-Z reaches the template as
			// X/Y/Z; the other fields are passed with no reformatting.
			nota.put("DTEMISSAO", retorno.getDataHoraEmissao().replaceAll("-", "/"));
			nota.put("NUMNOTA", retorno.getNumnota());
			nota.put("EMIT_END", retorno.getEnderecoEmitente());
			nota.put("EMIT_BAIRRO", retorno.getBairroEmitente());
			nota.put("EMIT_CIDADE", retorno.getCidadeEmitente());
			// Optional contact fields are turned from null into "" so the template prints a blank
			// instead of the text null.
			nota.put("EMIT_CEP", retorno.getCepEmitente()==null?"":retorno.getCepEmitente());
			nota.put("EMIT_FONE", retorno.getTelefoneEmitente()==null?"":retorno.getTelefoneEmitente());
			nota.put("EMIT_FONE2", retorno.getFone2Emitente()==null?"":retorno.getFone2Emitente());
			nota.put("EMIT_FONE3", retorno.getFone3Emitente()==null?"":retorno.getFone3Emitente());
			nota.put("EMIT_EMAIL", retorno.getEmailEmitente()==null?"":retorno.getEmailEmitente());
			nota.put("EMIT_IE", retorno.getIeEmitente());
			nota.put("EMIT_CNPJ", retorno.getCnpjEmitente());
			nota.put("NFE", retorno.getChaveacesso());
			nota.put("SERIE", retorno.getSerie());
			nota.put("NFE_MOD", retorno.getNfe_mod());
			nota.put("NPROTNFE", retorno.getProtocolo());
			nota.put("DTSAIDA", retorno.getDataSaidaEntrada().replaceAll("-", "/"));
			nota.put("HSAIDA", retorno.getHoraSaidaEntrada());
			nota.put("IDE_CFO", retorno.getNaturezaOperacao());
			nota.put("DEST_CLI", retorno.getRazaoSocialDestinatario());
			nota.put("DEST_CODCLI", retorno.getCodcli());
			nota.put("DEST_CNPJ", retorno.getCnpjDestinatario());
			nota.put("DEST_END", retorno.getEnderecoDestinatario());
			nota.put("DEST_BAIRRO", retorno.getBairroDestinatario());
			nota.put("DEST_CEP", retorno.getCepDestinatario());
			nota.put("DEST_CIDADE", retorno.getCidadeDestinatario());
			nota.put("DEST_FONE", retorno.getTelefoneDestinatario());
			nota.put("DEST_IE", retorno.getIeDestinatario());
			nota.put("DEST_UF", retorno.getEstadoDestinatario());
			// Each amount getter returns text that is parsed here into a BigDecimal, for example
			// "1234.50" becomes 1234.50 with scale 2, while null becomes ""; text that is not a
			// number throws NumberFormatException out of this method.
			nota.put("VLBASEICM", retorno.getVlbaseicm()==null?"":new BigDecimal(retorno.getVlbaseicm()));
			nota.put("VLICM", retorno.getVlicm()==null?"":new BigDecimal(retorno.getVlicm()));
			nota.put("BASEST", retorno.getVlbasest()==null?"":new BigDecimal(retorno.getVlbasest()));
			nota.put("VLST", retorno.getVlst()==null?"":new BigDecimal(retorno.getVlst()));
			nota.put("SUBTOTPROD", retorno.getSubtotalprod()==null?"":new BigDecimal(retorno.getSubtotalprod()));
			nota.put("VLFRETE", retorno.getVlfrete()==null?"":new BigDecimal(retorno.getVlfrete()));
			nota.put("VLSEGURO", retorno.getVlseguro()==null?"":new BigDecimal(retorno.getVlseguro()));
			nota.put("VLDESCONTO", retorno.getVldesconto()==null?"":new BigDecimal(retorno.getVldesconto()));
			nota.put("VLOUTRASDESP", retorno.getVloutrasdesp()==null?"":new BigDecimal(retorno.getVloutrasdesp()));
			nota.put("VLIPI", retorno.getVlipi()==null?"":new BigDecimal(retorno.getVlipi()));
			nota.put("VLTOTCONT", retorno.getTotal()==null?"":new BigDecimal(retorno.getTotal()));
			nota.put("ENDERENT", retorno.getEnderent());
			nota.put("BAIRROENT", retorno.getBairroent());
			nota.put("CIDADEENT", retorno.getCidadeent());
			nota.put("ESTADOENT", retorno.getEstadoent());
			nota.put("CEPENT", retorno.getCepent());
			nota.put("OBSNFE", retorno.getObsnfe());
			nota.put("AVISO", retorno.getAviso());
			nota.put("FATURA", retorno.getFatura());
			// Up to five installments go in as separate number, due and value keys; unlike the
			// amounts above they get no null substitution and reach the template unchanged.
			nota.put("PARC1", retorno.getParc1());
			nota.put("VENC1", retorno.getVenc1());
			nota.put("VALOR1", retorno.getValor1());
			nota.put("PARC2", retorno.getParc2());
			nota.put("VENC2", retorno.getVenc2());
			nota.put("VALOR2", retorno.getValor2());
			nota.put("PARC3", retorno.getParc3());
			nota.put("VENC3", retorno.getVenc3());
			nota.put("VALOR3", retorno.getValor3());
			nota.put("PARC4", retorno.getParc4());
			nota.put("VENC4", retorno.getVenc4());
			nota.put("VALOR4", retorno.getValor4());
			nota.put("PARC5", retorno.getParc5());
			nota.put("VENC5", retorno.getVenc5());
			nota.put("VALOR5", retorno.getValor5());
			nota.put("RAZAO_T", retorno.getRazao_t());
			nota.put("TP_FRETE_T", retorno.getTp_frete_t());
			nota.put("PLACA_T", retorno.getPlaca_t());
			nota.put("UF_PLACA_T", retorno.getUf_placa_t());
			nota.put("CNPJ_T", retorno.getCnpj_t());
			nota.put("END_T", retorno.getEnd_t());
			nota.put("BAIRRO_T", retorno.getBairro_t());
			nota.put("MUN_T", retorno.getMun_t());
			nota.put("UF_T", retorno.getUf_t());
			nota.put("IE_T", retorno.getIe_t());
			nota.put("ANTT", retorno.getAntt());
			nota.put("ESP_T", retorno.getEsp_t());
			nota.put("MARCA_T", retorno.getMarca_t());
			nota.put("TOTPESO", retorno.getTotpeso());
			nota.put("TOTPESOLIQ", retorno.getTotpesoliq());
			// A fixed layout version string that is always sent, whatever the note contains.
			nota.put("VERSAODANFE", "02.19a");
			nota.put("DADOSIMP", retorno.getMsgtribut());
			nota.put("ROTA", retorno.getRota());
			nota.put("CODROTAPRINC", retorno.getCodrotaprinc());	
			nota.put("TELRCA",retorno.getTelrca());
			nota.put("TELRCA2",retorno.getTelrca2());
			nota.put("DEST_COMPLEMENTO", retorno.getDest_complemento());
			nota.put("DEST_FANTASIA", retorno.getDest_fantasia());
			nota.put("CODCOB", retorno.getCodcob());
			// Sale type comes from the load number: 15 gives BALCAO, while null, 0 or a negative
			// value all give TLMK.
			if(retorno.getNumcar()!=null && retorno.getNumcar()>0){
				nota.put("TIPOVENDA", "BALCAO");
			} else {
				nota.put("TIPOVENDA", "TLMK");
			}
			nota.put("NOMERCA", retorno.getNomerca());
			nota.put("NOME", retorno.getMotorista());
			nota.put("VEND", retorno.getCodvend());
			nota.put("NUMCAR", retorno.getNumcar());
			nota.put("HORARECEB", retorno.getHorareceb());
			nota.put("HORARECEBFIM", retorno.getHorarecebfim());
			nota.put("MINUTORECEB", retorno.getMinutoreceb());
			nota.put("MINUTORECEBFIM", retorno.getMinutorecebfim());
			nota.put("NUMPED", retorno.getNumped());
			nota.put("NUMPEDORIG", retorno.getNumpedorig());
			nota.put("TEMLOTE", retorno.getTemlote());
			// Path of the branch logo, or "" when retornarImagem finds no matching image file.
			nota.put("IMAGEM", retornarImagem(retorno.getCodfilial()));
			nota.put("QUANTIDADE", retorno.getQuantidade());

			// Renders the danfepdf template with the note items, using the access key as the
			// fourth argument; the returned string is the method's result and is printed to
			// standard output.
			imagemretorno = rel.gerarRelatorioNotaPDF(retorno.getItens(), "danfepdf", nota, retorno.getChaveacesso());
			System.out.println(imagemretorno);
			
		}		
		return imagemretorno;
	}
	/**
	 * Responsavel por gerar o PDF de um pedido com logomarca e retornar como varchar(String) 
	 * em Base64
	 * @param  ped - Dados do pedido 
	 * @return PDF na forma de String ( Varchar )  
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */
	public String retornarPedidoPDF(CabPedPdf ped) throws JRException, IOException{
		// Returned as "" when ped is null; otherwise it ends up holding the Base64 text rather
		// than the report path.
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		if(ped!=null){
			// Keys must match the parameter names of the retportSimplesLogomarca template; values
			// are passed straight from the getters, nulls included.
			Map<String, Object> nota = new HashMap<String, Object>();
			nota.put("RAZAOSOCIAL", ped.getRazaoSocial());
			nota.put("CNPJ", ped.getCnpj());
			nota.put("IE", ped.getIe());
			nota.put("CLIENTE", ped.getCliente());
			nota.put("NUMPED", ped.getNumped());
			nota.put("NUMCAR",ped.getNumcar());
			nota.put("NUMVENDA", ped.getNumvenda());
			nota.put("MOTORISTA", ped.getMotorista());
			nota.put("VEICULO", ped.getVeiculo());
			nota.put("DATFATURA", ped.getDtfatura());
			nota.put("HORA", ped.getHora());
			nota.put("ENDERECO", ped.getEndereco());
			nota.put("POSICAO", ped.getPosicao());
			nota.put("BAIRRO",ped.getBairro());
			nota.put("CEP", ped.getCep());
			nota.put("FONE", ped.getFone());
			nota.put("FONE2",ped.getFone2());
			nota.put("FAX",ped.getFax());
			nota.put("PRACA", ped.getPraca());
			nota.put("RCA",ped.getRca());
			nota.put("PLANO", ped.getPlano());
			nota.put("PRAZOMEDIO",ped.getPrazomedio());
			nota.put("COBRANCA",ped.getCobranca());
			nota.put("CONTATO", ped.getContato());
			nota.put("PONTOREFERENCIA",ped.getPontoref());
			nota.put("OBS", ped.getObs());
			nota.put("CLIFANTASIA", ped.getClienteFantasia());
			nota.put("CIDADE", ped.getCidade());
			nota.put("ESTADO", ped.getEstado());
			nota.put("CNPJCLI", ped.getCnpjcli());
			nota.put("IECLI",ped.getIecli());
			// Logo path chosen by branch code, "" when none of the candidate image files exists.
			nota.put("IMAGEM", retornarImagem(ped.getCodfilial()));
			nota.put("TOTPESO",ped.getTotpeso());
			nota.put("VLTABELA", ped.getVltabela());
			nota.put("VLFRETE", ped.getVlfrete());
			nota.put("VLOUTRASDESP",ped.getVloutrasdesp());
			nota.put("VLTOTAL",ped.getVltotal());
			nota.put("FANTASIA", ped.getFantasia());
			nota.put("ENDFILIAL", ped.getEndfilial());
			nota.put("FONEFILIAL",ped.getTelefonefilial());
			nota.put("EMAILFILIAL",ped.getEmailfilial());
			// ANOTACOES and OBS both take the first observation; OBS is put a second time with the
			// same getter, so the map still holds one OBS entry.
			nota.put("ANOTACOES", ped.getObs());
			nota.put("OBS", ped.getObs());
			nota.put("OBS2", ped.getObs2());
			nota.put("OBS3", ped.getObs3());
			nota.put("OBS4", ped.getObs4());
			nota.put("OBSENTREGA1", ped.getObsentrega());
			nota.put("OBSENTREGA2", ped.getObsentrega2());
			nota.put("OBSENTREGA3", ped.getObsentrega3());
			nota.put("OBSENTREGA4", ped.getObsentrega4());
			nota.put("VLDESCONTO", ped.getVldesconto());
			nota.put("VLDESCITENS", ped.getTotdescitens());
			nota.put("VLDESCBRINDES", ped.getVldescbrinde());

			// The order number becomes the fourth argument as text, for example 4521 becomes
			// "4521"; the returned string is used below as a file path.
			imagemretorno = rel.gerarRelatorioNotaPDF(ped.getListaItens(), "retportSimplesLogomarca", nota, String.valueOf(ped.getNumped()));
			System.out.println(imagemretorno);
			// The PDF is read only if the returned path exists; otherwise inpdf stays null and
			// null is what gets passed to encodeImage.
			File pdf = new File(imagemretorno);
			byte[] inpdf = null;
			if(pdf.exists()){
				inpdf = FileUtils.readFileToByteArray(pdf);
			}
			
			// Replaces the path with the encoded file content, so the caller gets the PDF itself
			// as Base64 text.
			imagemretorno = encodeImage(inpdf);
		}		
		return imagemretorno;
	}
	
	/**
	 * Responsavel por gerar o PDF de um pedido com logomarca (modelo Img) e retornar como varchar(String) 
	 * em Base64
	 * @param  ped - Dados do pedido 
	 * @return PDF na forma de String ( Varchar )  
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */
	public String retornarPedidoPDFImg(CabPedPdf ped) throws JRException, IOException{
		// Same flow and parameters as retornarPedidoPDF. Only the template name differs.
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		// With a null order nothing is rendered and "" is returned.
		if(ped!=null){
			Map<String, Object> nota = new HashMap<String, Object>();
			nota.put("RAZAOSOCIAL", ped.getRazaoSocial());
			nota.put("CNPJ", ped.getCnpj());
			nota.put("IE", ped.getIe());
			nota.put("CLIENTE", ped.getCliente());
			nota.put("NUMPED", ped.getNumped());
			nota.put("NUMCAR",ped.getNumcar());
			nota.put("NUMVENDA", ped.getNumvenda());
			nota.put("MOTORISTA", ped.getMotorista());
			nota.put("VEICULO", ped.getVeiculo());
			nota.put("DATFATURA", ped.getDtfatura());
			nota.put("HORA", ped.getHora());
			nota.put("ENDERECO", ped.getEndereco());
			nota.put("POSICAO", ped.getPosicao());
			nota.put("BAIRRO",ped.getBairro());
			nota.put("CEP", ped.getCep());
			nota.put("FONE", ped.getFone());
			nota.put("FONE2",ped.getFone2());
			nota.put("FAX",ped.getFax());
			nota.put("PRACA", ped.getPraca());
			nota.put("RCA",ped.getRca());
			nota.put("PLANO", ped.getPlano());
			nota.put("PRAZOMEDIO",ped.getPrazomedio());
			nota.put("COBRANCA",ped.getCobranca());
			nota.put("CONTATO", ped.getContato());
			nota.put("PONTOREFERENCIA",ped.getPontoref());
			nota.put("OBS", ped.getObs());
			nota.put("CLIFANTASIA", ped.getClienteFantasia());
			nota.put("CIDADE", ped.getCidade());
			nota.put("ESTADO", ped.getEstado());
			nota.put("CNPJCLI", ped.getCnpjcli());
			nota.put("IECLI",ped.getIecli());
			nota.put("IMAGEM", retornarImagem(ped.getCodfilial()));
			nota.put("TOTPESO",ped.getTotpeso());
			nota.put("VLTABELA", ped.getVltabela());
			nota.put("VLFRETE", ped.getVlfrete());
			nota.put("VLOUTRASDESP",ped.getVloutrasdesp());
			nota.put("VLTOTAL",ped.getVltotal());
			nota.put("FANTASIA", ped.getFantasia());
			nota.put("ENDFILIAL", ped.getEndfilial());
			nota.put("FONEFILIAL",ped.getTelefonefilial());
			nota.put("EMAILFILIAL",ped.getEmailfilial());
			nota.put("ANOTACOES", ped.getObs());
			nota.put("OBS", ped.getObs());
			nota.put("OBS2", ped.getObs2());
			nota.put("OBS3", ped.getObs3());
			nota.put("OBS4", ped.getObs4());
			nota.put("OBSENTREGA1", ped.getObsentrega());
			nota.put("OBSENTREGA2", ped.getObsentrega2());
			nota.put("OBSENTREGA3", ped.getObsentrega3());
			nota.put("OBSENTREGA4", ped.getObsentrega4());
			nota.put("VLDESCONTO", ped.getVldesconto());
			nota.put("VLDESCITENS", ped.getTotdescitens());
			nota.put("VLDESCBRINDES", ped.getVldescbrinde());

			// Uses the reportSimplesLogomarcaImg template with the same parameter map and the
			// order number as text.
			imagemretorno = rel.gerarRelatorioNotaPDF(ped.getListaItens(), "reportSimplesLogomarcaImg", nota, String.valueOf(ped.getNumped()));
			System.out.println(imagemretorno);
			// Same read step as the other order methods: the bytes are loaded only when the file
			// exists, and the Base64 of those bytes replaces the path.
			File pdf = new File(imagemretorno);
			byte[] inpdf = null;
			if(pdf.exists()){
				inpdf = FileUtils.readFileToByteArray(pdf);
			}
			
			imagemretorno = encodeImage(inpdf);
		}		
		return imagemretorno;
	}
	
	/**
	 * Responsavel por gerar o PDF simples de um pedido e retornar como varchar(String) 
	 * em Base64
	 * @param  ped - Dados do pedido 
	 * @return PDF na forma de String ( Varchar )  
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */
	public String retornarPedidoPDFSimples(CabPedPdf ped) throws JRException, IOException{
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		if(ped!=null){
			// A smaller parameter set of eight keys; the date comes from getData, not from the
			// billing date used by the logo templates.
			Map<String, Object> nota = new HashMap<String, Object>();
			nota.put("RAZAOSOCIAL", ped.getRazaoSocial());
			nota.put("CLIENTE", ped.getCliente());
			nota.put("NUMPED", ped.getNumped());
			nota.put("RCA", ped.getRca());
			nota.put("PLANO", ped.getPlano());
			nota.put("COBRANCA",ped.getCobranca());
			nota.put("DATA", ped.getData());
			nota.put("VLTOTAL",ped.getVltotal());

			// Renders retportSimplesPDF; the path it returns is read back and encoded just as in
			// retornarPedidoPDF.
			imagemretorno = rel.gerarRelatorioNotaPDF(ped.getListaItens(), "retportSimplesPDF", nota, String.valueOf(ped.getNumped()));
			System.out.println(imagemretorno);
			File pdf = new File(imagemretorno);
			byte[] inpdf = null;
			if(pdf.exists()){
				inpdf = FileUtils.readFileToByteArray(pdf);
			}
			
			imagemretorno = encodeImage(inpdf);
		}		
		return imagemretorno;
	}
	
	/**
	 * Responsavel por gerar o PDF simples de um pedido (modelo Img) e retornar como varchar(String) 
	 * em Base64
	 * @param  ped - Dados do pedido 
	 * @return PDF na forma de String ( Varchar )  
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */
	public String retornarPedidoPDFSimplesImg(CabPedPdf ped) throws JRException, IOException{
		// Extends the parameters of retornarPedidoPDFSimples with issuer and customer address
		// fields for the Img template.
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		if(ped!=null){
			Map<String, Object> nota = new HashMap<String, Object>();
			nota.put("RAZAOSOCIAL", ped.getRazaoSocial());
			nota.put("CLIENTE", ped.getCliente());
			nota.put("NUMPED", ped.getNumped());
			nota.put("RCA", ped.getRca());
			nota.put("PLANO", ped.getPlano());
			nota.put("COBRANCA",ped.getCobranca());
			nota.put("DATA", ped.getData());
			nota.put("VLTOTAL",ped.getVltotal());
			// Keys added beyond the simple set: issuer CNPJ and address, plus customer CNPJ,
			// street, district, city and state.
			nota.put("CNPJ", ped.getCnpj());
			nota.put("ENDFILIAL",ped.getEndfilial());
			nota.put("CNPJCLI",ped.getCnpjcli());
			nota.put("ENDERECO", ped.getEndereco());
			nota.put("BAIRRO", ped.getBairro());
			nota.put("CIDADE", ped.getCidade());
			nota.put("ESTADO", ped.getEstado());

			// Renders retportSimplesPDFImg; the path is read and encoded below like the other
			// order methods.
			imagemretorno = rel.gerarRelatorioNotaPDF(ped.getListaItens(), "retportSimplesPDFImg", nota, String.valueOf(ped.getNumped()));
			System.out.println(imagemretorno);
			File pdf = new File(imagemretorno);
			byte[] inpdf = null;
			if(pdf.exists()){
				inpdf = FileUtils.readFileToByteArray(pdf);
			}
			
			imagemretorno = encodeImage(inpdf);
		}		
		return imagemretorno;
	}
	
	/**
	 * Responsavel por gerar o caminho completo de uma imagem existente na maquina
	 *  com base no codigo da filial
	 * @param  codfilial - codigo da filial para pegar a imagem da logomarca
	 * @return endereço completo da imagem da logomarca como varchar(String), ou vazio se nao existir
	 * 
	 * */
	private String retornarImagem(String codfilial){
		// The branch code is appended as is, with no padding, so code "3" gives the base followed
		// by 3; a null code appends the text null.
		String caminho = new StringBuilder("V:\\Exemplo\\imagens\\Img0079").append(codfilial).toString();
		
		// Extensions are tried in the order bmp, jpg, jpeg, gif and the first file that exists
		// wins, so if both bmp and jpg exist the bmp is used.
		File fbmp = new File(caminho+".bmp");
		if(fbmp.exists()){
			return fbmp.getAbsolutePath();
		}
		
		File fjpg = new File(caminho+".jpg");
		if(fjpg.exists()){
			return fjpg.getAbsolutePath();
		}
		
		File fjpeg = new File(caminho+".jpeg");
		if(fjpeg.exists()){
			return fjpeg.getAbsolutePath();
		}
		
		File fgif = new File(caminho+".gif");
		if(fgif.exists()){
			return fgif.getAbsolutePath();
		}
		
		//aqui vem no C
		String caminholocal = new StringBuilder("C:\\Exemplo\\imagens\\Img0079").append(codfilial).toString();
		
		// Reached only when none of the four files exists under the first base; the same four
		// extensions are tried in the same order under the base on drive C.
		File fbmp2 = new File(caminholocal+".bmp");
		if(fbmp2.exists()){
			return fbmp2.getAbsolutePath();
		}
		
		File fjpg2 = new File(caminholocal+".jpg");
		if(fjpg2.exists()){
			return fjpg2.getAbsolutePath();
		}
		
		File fjpeg2 = new File(caminholocal+".jpeg");
		if(fjpeg2.exists()){
			return fjpeg2.getAbsolutePath();
		}
		
		File fgif2= new File(caminholocal+".gif");
		if(fgif2.exists()){
			return fgif2.getAbsolutePath();
		}
		// None of the eight candidate files exists, so the template gets an empty logo path.
		return "";
	}
	
	
	
	
	

	/**
	 * Responsavel por gerar o DANFE de uma NFe e retornar como varchar(String) 
	 * em Base64
	 * 
	 * @param retorno
	 *            detalhes dados da nota ( cliente, dados nota e imposto gerais )
	 * @return Danfe em Base64, ou null se nao foi possivel gerar
	 * @throws JRException
	 * @throws IOException
	 * 
	 * */

	public String retornarNFeDanfe(NFNotaRetorno retorno) throws JRException, IOException {
		// Kept for the not-null branch, which returns from inside the if; a null retorno falls
		// through to return null below.
		String imagemretorno = "";
		GeradorRelatorio rel = new GeradorRelatorio();
		
		if(retorno!=null){
			// Every value must be a String here, so amounts go in as raw text without BigDecimal
			// parsing or null-to-empty substitution.
			Map<String, String> nota = new HashMap<String, String>();
			nota.put("RAZAOSOCIALEMITENTE", retorno.getRazaoSocialEmitente());
			nota.put("NUMNOTA", retorno.getNumnota());
			nota.put("SERIE", retorno.getSerie());
			// CHAVESEMDIV and CHAVEACESSO both receive the same access key text.
			nota.put("CHAVESEMDIV", retorno.getChaveacesso());
			nota.put("CHAVEACESSO", retorno.getChaveacesso());
			nota.put("PROTOCOLO", retorno.getProtocolo());
			nota.put("NATOP", retorno.getNaturezaOperacao());
			nota.put("RUAEMIT", retorno.getEnderecoEmitente());
			nota.put("CIDADEEMIT", retorno.getCidadeEmitente());
			nota.put("CEPEMIT", retorno.getCepEmitente());
			nota.put("TELEMIT", retorno.getTelefoneEmitente());
			nota.put("CNPJEMIT", retorno.getCnpjEmitente());
			nota.put("IEEMIT", retorno.getIeEmitente());
			nota.put("RAZAOSOCIALDEST", retorno.getRazaoSocialDestinatario());
			nota.put("ENDERECODEST", retorno.getEnderecoDestinatario());
			nota.put("CIDADEDEST", retorno.getCidadeDestinatario());
			nota.put("CEPDEST", retorno.getCepDestinatario());
			nota.put("CNPJDEST", retorno.getCnpjDestinatario());
			nota.put("IEDEST", retorno.getIeDestinatario());
			nota.put("TELDEST", retorno.getTelefoneDestinatario());
			nota.put("DTEMISSAO", retorno.getDataHoraEmissao());
			nota.put("DTSAIDA", retorno.getDataSaidaEntrada());
			nota.put("HSAIDA", retorno.getHoraSaidaEntrada());
			nota.put("VLTOTALNOTA", retorno.getTotal());
			nota.put("TIPOCPFCNPJ", retorno.getTipocpfcnpj());
			nota.put("VLBASEICM", retorno.getVlbaseicm());
			nota.put("VLICM", retorno.getVlicm());
			nota.put("VLBASEST", retorno.getVlbasest());
			nota.put("VLST", retorno.getVlst());
			nota.put("VLFRETE", retorno.getVlfrete());
			nota.put("VLSEGURO", retorno.getVlseguro());
			nota.put("VLDESCONTO", retorno.getVldesconto());
			nota.put("VLOUTRAS", retorno.getVloutrasdesp());
			nota.put("VLIPI", retorno.getVlipi());
			nota.put("SUBTOTALPROD", retorno.getSubtotalprod());
			// The additional information key is put only when the text is non-null and non-empty,
			// so otherwise the key is absent from the map rather than blank.
			if(retorno.getInformacaoAdicional()!=null && !retorno.getInformacaoAdicional().equals("")){
				nota.put("INFORMACOESADICIONAIS", retorno.getInformacaoAdicional());
			}
	
			String nome = null;
			// Renders the danfeNFE template with gerarRelatorioNota, not the PDF variant used by
			// the e-mail method; the result is treated as a path to a file.
			nome = rel.gerarRelatorioNota(retorno.getItens(), "danfeNFE", nota, retorno.getChaveacesso());
			// Yields the Base64 of the file, or a message starting with ERRO : if it could not be
			// read.
			String imagem = retornarImagens(nome);
			// Empty text, null and the error prefix all make the result null, so callers only get
			// a non-null value when the file was read.
			if(imagem!=null && !imagem.equals("") && !imagem.startsWith("ERRO :")){
				imagemretorno = imagem;
			} else {
				imagemretorno = null;
			}
			// The generated file is deleted after encoding, whether encoding worked or not, so no
			// rendered file is left behind by this method.
			File f = new File(nome);
			if (f.exists()) {
				f.delete();
			}
			return imagemretorno;
		}
		
		// Unlike the order methods, a null note gives null here instead of "".
		return null;

	}

	/**
	 * Responsavel por ler um arquivo gerado 
	 * e converter em base 64
	 * 
	 * @param nomes
	 *            caminho do arquivo a ser convertido
	 * @return conteudo em Base64, ou mensagem iniciada por "ERRO : " em caso de falha
	 * 
	 * */
	private static String retornarImagens(String nomes) {
		// Returned as "" only if no branch assigns it; a successful read or a caught IOException
		// both overwrite it.
		String imagem = "";
		File resource = null;
		try {
			resource = new File(nomes);
			// commons-io throws an IOException here when the path does not exist, is a directory
			// or cannot be read, which lands in the catch below.
			InputStream in = FileUtils.openInputStream(resource);

			// Convert it to a byte array.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Bytes are copied in chunks of at most 1024 into memory; a 2500-byte file could take
			// reads of 1024, 1024 and 452 before read returns -1.
			byte[] buf = new byte[1024];
			int read = 0;

			// read returns -1 only at end of stream; a read that returns fewer bytes than the
			// buffer size just continues the loop.
			while ((read = in.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}

			// See encodeImage method for details.
			imagem = encodeImage(bos.toByteArray());
			// The streams are closed only after the encoding has finished on the success path.
			bos.close();
			in.close();
		} catch (IOException e) {
			// Failures are turned into text with the ERRO : prefix instead of being thrown;
			// retornarNFeDanfe checks for that prefix to tell errors from data.
			imagem =  new StringBuilder("ERRO : ").append(e.getMessage()).toString();
		}
		return imagem;
	}

	/**
	 * Responsavel por converter em base 64
	 * 
	 * @param imageByteArray conteudo a ser convertido
	 * 
	 * */
	public static String encodeImage(byte[] imageByteArray) {
		// Standard Base64 turns every 3 bytes into 4 characters with padding, so 1024 bytes become
		// 1368 characters; retornarImagens and the three order methods that read the PDF back all
		// rely on this method for their output.
		return Base64.encodeBase64String(imageByteArray);
	}

}
