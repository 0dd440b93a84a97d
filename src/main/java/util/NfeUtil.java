/*
 * Builds a complete NF-e 4.00 NFNotaInfo from a sale record, its branch, system parameters and
 * item list, using the fincatto documentofiscal model. retornarInfo stores its inputs in static
 * fields, then calls the private builders in a fixed order: identification, emitter, recipient,
 * optional technical contact, items, totals, transport, billing, payment and additional
 * information. While building items, the code sets two static flags when it meets ICMS CST 60 or
 * CSOSN 900, and the totals and payment builders read them later. The totals builder leaves the
 * products value in a static field that billing reads. Lookups go through EnvioService, and the
 * content of each item's ICMS group comes from NfeUtilICMS.
 */
package util;

import classes.CReceber;
import classes.Filial;
import classes.MovimentacaoNfe;
import classes.NfsaidNfe;
import classes.Parametro;

import com.fincatto.documentofiscal.DFAmbiente;
import com.fincatto.documentofiscal.DFModelo;
import com.fincatto.documentofiscal.DFUnidadeFederativa;
import com.fincatto.documentofiscal.nfe.NFTipoEmissao;
import com.fincatto.documentofiscal.nfe400.classes.NFEndereco;
import com.fincatto.documentofiscal.nfe400.classes.NFFinalidade;
import com.fincatto.documentofiscal.nfe400.classes.NFIndicadorFormaPagamento;
import com.fincatto.documentofiscal.nfe400.classes.NFModalidadeFrete;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoSituacaoTributariaCOFINS;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoSituacaoTributariaIPI;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoSituacaoTributariaPIS;
import com.fincatto.documentofiscal.nfe400.classes.NFProcessoEmissor;
import com.fincatto.documentofiscal.nfe400.classes.NFProdutoCompoeValorNota;
import com.fincatto.documentofiscal.nfe400.classes.NFRegimeTributario;
import com.fincatto.documentofiscal.nfe400.classes.NFTipo;
import com.fincatto.documentofiscal.nfe400.classes.NFTipoImpressao;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFMeioPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFIdentificadorLocalDestinoOperacao;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFIndicadorEscalaRelevante;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFIndicadorIEDestinatario;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFIndicadorPresencaComprador;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFInfoReferenciada;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfo;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoCobranca;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoDestinatario;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoParcela;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoEmitente;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoFatura;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoFormaPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoICMSTotal;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoIdentificacao;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoInformacoesAdicionais;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItem;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImposto;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoCOFINS;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoCOFINSAliquota;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoCOFINSNaoTributavel;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoCOFINSOutrasOperacoes;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSUFDestino;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoIPI;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoIPITributado;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoPIS;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoPISAliquota;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoPISNaoTributado;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoPISOutrasOperacoes;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemProduto;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemProdutoCombustivel;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemProdutoMedicamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoPagamento;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoResponsavelTecnico;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoTotal;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoTransportador;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoTransporte;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoVeiculo;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFOperacaoConsumidorFinal;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import java.time.LocalDate;

import rest.EnvioService;

public class NfeUtil {
	/**
	 * Current sale, assigned at the start of every retornarInfo call and read by almost every
	 * builder below; it is not cleared afterwards, so it keeps the last sale.
	 */
	private static NfsaidNfe nfe;
	/**
	 * Branch of the sale; supplies the UF, the tax regime (getTipotributot values "1" and "3" are
	 * tested) and the display switches for invoices and messages.
	 */
	private static Filial filial;
	/**
	 * System parameters: NF-e environment, barcode mode (usacodbarra "3" changes the price and
	 * apportioning formulas), lot control and message display.
	 */
	private static Parametro parametro;
	/**
	 * Items walked by retornarItensNota in list order; each MovimentacaoNfe becomes one
	 * NFNotaInfoItem whose number is taken from getSeq, not from its position.
	 */
	private static List<MovimentacaoNfe> listaitens;
	SimpleDateFormat dateFormatVenc = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Service behind every database lookup here: receivables, tax messages, emission date, payment
	 * type override and manifest keys.
	 */
	private static EnvioService envioService;
	/**
	 * Set to "S" by retornarIcmsItem when any item takes the CSOSN 900 group, "N" before items are
	 * built and "" after the call; retornarInfoICMSTotal reads it to copy the header ICMS base and
	 * value instead of zeros.
	 */
	private static String vsCSOSN900 = "";
	/**
	 * Set to "S" by retornarIcmsItem when any regime-3 item has CST 60; retornarInfoICMSTotal and
	 * retornarPagamentos then subtract the header ST value from vNF and payment amounts, and
	 * FCP-ST is reported as zero.
	 */
	private static String vsSITTRIBUT60 = "";
	/**
	 * Per-item additional text, reset at the top of each item in retornarItensNota and filled from
	 * that item's observation; it is public, so outside code sees the last item's value.
	 */
	public static String obsadprod = "";
	/**
	 * Products value (vProd) left here by retornarInfoICMSTotal; retornarCobranca uses it as the
	 * original invoice value when the sale has a discount, so totals must be built before billing.
	 */
	private static BigDecimal vprod;
	/**
	 * Fixed technical-contact data copied into the responsavel-tecnico group by
	 * retornarResponsavelTecnico whenever the sale asks for that group.
	 */
	private static String resptecCNPJ = "00000000000000";
	private static String resptecNome = "Fulano de Tal";
	private static String resptecEmail = "contato@empresa.example";
	private static String resptecFone = "0000000000";

	 /**
	  * Builds the whole note for one sale: chave becomes the note identifier and digitoverificador
	  * the check digit of the identification group. Any exception from a builder propagates,
	  * including the missing-CSOSN exception from retornarIcmsItem and SQLExceptions from
	  * EnvioService lookups.
	  */
	 public static synchronized NFNotaInfo retornarInfo(NfsaidNfe nfe, String chave, Filial f, Integer digitoverificador, Parametro p, List<MovimentacaoNfe> listaitens, EnvioService envio) throws Exception {
	        // Every helper reads these static fields rather than parameters, so one call to
	        // retornarInfo finishes before another starts.
	        NfeUtil.nfe = nfe;
	        NfeUtil.filial = f;
	        NfeUtil.parametro = p;
	        NfeUtil.envioService = envio;
	        NfeUtil.listaitens = listaitens;
	        NFNotaInfo info = new NFNotaInfo();
	        info.setVersao(new BigDecimal("4.00"));
	        info.setIdentificador(chave);
	        info.setIdentificacao(retornarIde(digitoverificador));
	        info.setEmitente(retornarEmitente());
	        info.setDestinatario(retornarDestinatario());
	        // The technical-contact group is added only when getUsainfresptec is exactly "S"; null
	        // or any other value leaves it out of the note.
	        if (nfe.getUsainfresptec() != null && nfe.getUsainfresptec().equals("S")) {
	        	info.setInformacaoResposavelTecnico(retornarResponsavelTecnico());	
			}
	        
	        // Both flags are reset before items are built because retornarIcmsItem only ever sets
	        // them to "S"; without this reset a flag raised for the previous sale would change
	        // this note's totals and payments.
	        vsCSOSN900 = "N";
	        vsSITTRIBUT60 = "N";
	        obsadprod = "";
	        
	        // Items must be built before totals and payments, since the flags raised while
	        // building them decide how retornarInfoICMSTotal and retornarPagamentos compute vNF
	        // and the payment values.
	        info.setItens(retornarItensNota());
	    
	        
	        // Totals run before billing because retornarInfoICMSTotal stores vprod, which
	        // retornarCobranca reads as the original invoice value whenever a discount exists.
	        info.setTotal(retornarTotal());
	        info.setTransporte(retornarTransporte());
	    	
	    	// Billing is added only when the branch shows invoices ("S") and the sale is not one
	    	// of the excluded sale types (TR, SR, DF) or note types (4, 6, 44, 20); a null from
	    	// retornarCobranca, meaning no receivables, leaves the group out.
	    	if ((filial.getMostrafatura() != null && filial.getMostrafatura().equals("S")) && 
	    			(!nfe.getTipovenda().equals("TR") && !nfe.getTipovenda().equals("SR") 
	    			&& !nfe.getTipovenda().equals("DF") && !nfe.getTipo().equals("4") 
				&& !nfe.getTipo().equals("6") && !nfe.getTipo().equals("44") && !nfe.getTipo().equals("20"))) { 
	    		NFNotaInfoCobranca cob = retornarCobranca();
				if (cob != null) {
					info.setCobranca(cob);	
				}
	    	}
	    	
	    	// Same exclusion list as billing. Included sales take their payment details from the
	    	// receivables through retornarPagamentos; excluded ones get a single cash entry for
	    	// the full note value.
	    	if (!nfe.getTipovenda().equals("TR") && !nfe.getTipovenda().equals("SR") && !nfe.getTipovenda().equals("DF")
					&& !nfe.getTipo().equals("4") && !nfe.getTipo().equals("6") && !nfe.getTipo().equals("44") && !nfe.getTipo().equals("20")) {
	    		// NF-e 4.00 has one <pag>: every detPag goes into it.
	    		NFNotaInfoPagamento pagamentoUnico = new NFNotaInfoPagamento();
	    		List<NFNotaInfoFormaPagamento> detalhes = new ArrayList<NFNotaInfoFormaPagamento>();
	    		// retornarPagamentos returns one NFNotaInfoPagamento per receivable, each with one
	    		// detail; flattening keeps their order, so receivables of 300 and 700 give one pag
	    		// holding two detPag entries, 300 then 700.
	    		for (NFNotaInfoPagamento pagamento : retornarPagamentos()) {
	    			detalhes.addAll(pagamento.getDetalhamentoFormasPagamento());
	    		}
	    		pagamentoUnico.setDetalhamentoFormasPagamento(detalhes);
	    		info.setPagamento(pagamentoUnico);
	    	} else {
	    		List<NFNotaInfoPagamento> list = new ArrayList<NFNotaInfoPagamento>();
	    		NFNotaInfoPagamento pag = new NFNotaInfoPagamento();
	    		NFNotaInfoFormaPagamento infopag = new NFNotaInfoFormaPagamento();
	    		// Excluded sales always report cash for getTot_vltotal, whatever their actual
	    		// receivables are.
	    		infopag.setMeioPagamento(NFMeioPagamento.DINHEIRO);
	    		infopag.setValorPagamento(nfe.getTot_vltotal());
	    		pag.setDetalhamentoFormasPagamento(Collections.singletonList(infopag));
	    		list.add(pag);
	    		info.setPagamento(pag);
	    	}
	    	   info.setInformacoesAdicionais(retornarInformacoesAdicionais(info.getTotal().getIcmsTotal()));
	       
	        // The flags are cleared on the way out; the sale, branch, parameters, items and vprod
	        // stay in the static fields until the next call.
	        vsSITTRIBUT60 = "";
	        vsCSOSN900 = "";
	        return info;
	    }
	 
	 /**
	  * Builds the taxpayer-interest free text by joining, in a fixed order, the customer's trade
	  * name, the sale note, the observations, the delivery note, the CIF freight notice, tax
	  * messages from EnvioService, the interstate DIFAL totals, the manifest observation and
	  * finally the FECOP message.
	  */
	 private static NFNotaInfoInformacoesAdicionais retornarInformacoesAdicionais(NFNotaInfoICMSTotal total) throws SQLException {
	        NFNotaInfoInformacoesAdicionais infadic = new NFNotaInfoInformacoesAdicionais();
	        String observacao = "";
	        String observacao1 = "";
			String obsentrega1 = "";
			String msgfrete = ".";
			String msgdanfe = "";
			String tributAproxFedEst = "";
			String msgAdicDestFECOP_EstPI ="";
			String msgIcmsInterestadualCons = "";
			
			// observacao gathers msgadicional, obs2, obs3 and obs4, each trimmed and joined with
			// no separator between them, and then the credit message; null parts count as empty.
			observacao += nfe.getMsgadicional() != null ? nfe.getMsgadicional().trim() : "";
			observacao1 = nfe.getObsvenda() != null ? nfe.getObsvenda().trim() : "";
			observacao += nfe.getObs2() != null ? nfe.getObs2().trim() : "";
			observacao += nfe.getObs3() != null ? nfe.getObs3().trim() : "";
			observacao += nfe.getObs4() != null ? nfe.getObs4().trim() : "";
			String msgcred = envioService.msgCreditoFinanceiro(nfe.getNumvenda());
			if (msgcred != null && !msgcred.equals("")) {
				observacao += msgcred;
			}
			
			// An empty combined observation is replaced by "."; the same "." is used below for the
			// delivery note and the freight message when they do not apply.
			if (observacao == null || observacao.equals("")) {
				observacao = ".";
			}
			
			// The delivery observation is shown only when the parameter exibirmensagemos is "S"
			// and the recipient has a non-empty delivery note; otherwise "." fills its slot.
			if (parametro.getExibirmensagemos() != null && parametro.getExibirmensagemos().equals("S") && (nfe.getDest_obsentrega() != null && !nfe.getDest_obsentrega().equals(""))) {
				obsentrega1 = nfe.getDest_obsentrega().trim();
			} else {
				obsentrega1 = ".";
			}
			
			// The fixed CIF notice replaces the default "." only when the branch enables it and
			// freight is by the sender (getFretedespacho "C", the same test retornarTransporte
			// uses).
			if (filial.getExibirmsgcifdanfe() != null && filial.getExibirmsgcifdanfe().equals("S") && (nfe.getFretedespacho() != null && nfe.getFretedespacho().equals("C"))) {
				msgfrete = "OPERACAO COM CLASULA CIF - FRETE INCLUSO NO VALOR DAS MERCADORIAS. ART. 8 XXXII DEC.2.912/06 RICMS-TO";
			}
			
			if (nfe.getSuframa() != null && nfe.getSuframa().equals("")){	
				
			}
			
	        // The approximate-tax message is fetched for every value of usaibptnfe except "N",
	        // keyed by sale number, branch code and the branch tax regime.
	        if (!filial.getUsaibptnfe().equals("N")) {
				tributAproxFedEst = envioService.retornarMsgTributAproxFedEst(nfe.getNumvenda(), nfe.getCodfilial(), filial.getTipotribut());
			}
	        
	        if (filial.getExibirmsg_adicdestfecoppi() != null && filial.getExibirmsg_adicdestfecoppi().equals("S")) {
				msgAdicDestFECOP_EstPI = envioService.retornarAdicDestFECOP_EstPI(nfe.getNumvenda(), nfe.getCodfilial());
			}
	        
	        // The interstate DIFAL message is added for a final consumer in another UF who is not
	        // an ICMS contributor or has IE "ISENTO"; unlike retornarInfoICMSTotal and
	        // retornarImposto, this test does not check the list of destination UFs.
	        if ((nfe.getConsumidorfinal().equals("S") && !nfe.getEstadoent().equals(filial.getUf())) && (nfe.getContribuinteicm().equals("N") || nfe.getIeent().equals("ISENTO"))) {
	        	msgIcmsInterestadualCons = "VALORES TOTAIS DO ICMS INTERESTADUAL: DIFAL DA UF DESTINO RS "+nfe.getVicmsufdest()+"  FCP RS "+nfe.getVfcpufdest()+"  DIFAL DA UF ORIGEM RS "+nfe.getVicmsufremet();
	        }
			
			// The DANFE tax message is always requested, keyed by the branch tax regime, sale
			// number, branch code and note type.
			msgdanfe = envioService.retornarMsgTributDANFE(filial.getTipotribut(), nfe.getNumvenda(), nfe.getCodfilial(), nfe.getTipo());
	        
	        // The manifest observation is looked up by the sale's load id as text, the same key
	        // retornarNotaReferenciada uses for the referenced access key.
	        String obsmanifesto = envioService.retornarObservacaoManifesto(String.valueOf(nfe.getIde_carga()));
			
			// Every part is followed by one space, so empty parts leave runs of spaces inside the
			// text; trim removes them only at the ends. The FECOP message is appended after
			// trimming, with no space before it.
			StringBuffer obs = new StringBuffer();
			obs.append(nfe.getDest_fantasia().trim()+" ");
			obs.append(observacao1+" ");
			obs.append(observacao +" ");
			obs.append(obsentrega1+" ");
			obs.append(msgfrete+" ");
			obs.append(msgdanfe+" ");
			obs.append(tributAproxFedEst+" ");
			obs.append(msgIcmsInterestadualCons+" ");
			obs.append(obsmanifesto+" ");
			String info = obs.toString().trim();
			info += msgAdicDestFECOP_EstPI;
			
	        infadic.setInformacoesComplementaresInteresseContribuinte(Utils.normalizar(info));
	        return infadic;
	    }
	 
	 /**
	  * Builds the fatura and duplicata groups from the sale's receivables, or returns null when
	  * there are none. When mesclarPedidoNFE is true both lookups use the order id instead of the
	  * sale number, the same switch retornarPagamentos uses.
	  */
	 private static NFNotaInfoCobranca retornarCobranca() throws SQLException {
	        NFNotaInfoCobranca cob = new NFNotaInfoCobranca();
	        Boolean mesclar = envioService.mesclarPedidoNFE(nfe.getId_pedido(), nfe.getCodfilial());
	        List<CReceber> listacobrancas = new ArrayList<>();
	        List<CReceber> listaCReceber = new ArrayList<CReceber>();
	        
	        if (mesclar) {
	        	listacobrancas = envioService.retornarCobrancaNfeMesclar(nfe.getId_pedido(), nfe.getCodfilial());
				listaCReceber = envioService.retornarPagamentoMesclar(nfe.getId_pedido(), nfe.getCodfilial());
			} else {
				listacobrancas = envioService.retornarCobrancaNfe(nfe.getNumvenda(), nfe.getCodfilial());
				listaCReceber = envioService.retornarPagamentos(nfe.getNumvenda(), nfe.getCodfilial());
			}
	        
	        // A null or empty receivable list returns null, and retornarInfo then omits the
	        // billing group.
	        if (listacobrancas != null && !listacobrancas.isEmpty()) {
	        	
	        	List<NFNotaInfoParcela> duplicatas = new ArrayList<NFNotaInfoParcela>();
	        	
	        	// listaCReceber needs at least one entry here, since get(0) throws
	        	// IndexOutOfBoundsException on an empty list. The test uses BigDecimal.equals,
	        	// which also compares scale: 100.0 and 100.00 count as different and send the sale
	        	// to the single-installment branch.
	        	CReceber pag = listaCReceber.get(0);
	        	if (pag.getValor().equals(nfe.getTot_vltotal())) {
	        		
	        		NFNotaInfoFatura fat = new NFNotaInfoFatura();
	        		CReceber crb = listacobrancas.get(0);
	        		fat.setNumeroFatura(String.valueOf(crb.getNumnota()));
	        		// With a positive discount, the original value is vprod and the net value the
	        		// note total: total 1000 with discount 50 and no other charges gives vprod
	        		// 1050, so original 1050, discount 50, net 1000. Without a discount, original
	        		// and net are both the total and the discount is 0.
	        		if (nfe.getTot_vldesconto() != null && (nfe.getTot_vldesconto().compareTo(new BigDecimal(0)) > 0)) {
	        			fat.setValorDesconto(nfe.getTot_vldesconto());
	        			fat.setValorOriginalFatura(vprod);
	        		} else {
	        			fat.setValorOriginalFatura(nfe.getTot_vltotal());
	        			fat.setValorDesconto(new BigDecimal(0));
	        		}
	        		fat.setValorLiquidoFatura(nfe.getTot_vltotal());
	        		cob.setFatura(fat);
	        		
	        		
	        		// One duplicate per receivable, numbered from 1 in list order. Only the first
	        		// due date is raised to today when it is already past. Dates must be ISO
	        		// yyyy-MM-dd, or LocalDate.parse throws.
	        		for (int i = 0; i < listacobrancas.size(); i++ ) {
	        			LocalDate dtvenc = null;
	        			if (i == 0) {
							LocalDate dtvenc1 = LocalDate.parse(listacobrancas.get(i).getDtvenc());
							LocalDate hj = LocalDate.now();
							
							if (dtvenc1.isBefore(hj)) {
								dtvenc = LocalDate.now();
							} else {
								dtvenc = LocalDate.parse(listacobrancas.get(i).getDtvenc());
							}
						} else {
							dtvenc = LocalDate.parse(listacobrancas.get(i).getDtvenc());
						}
	        			
	        			
	      
	        			NFNotaInfoParcela dup = new NFNotaInfoParcela();
		        		dup.setDataVencimento(dtvenc);
		        		// Installment numbers come from the list position, i + 1, passed through
		        		// Utils.lpadTo with width 3 and '0'; the amount is the receivable's own
		        		// value.
		        		dup.setNumeroParcela(Utils.lpadTo(String.valueOf(i + 1), 3, '0'));
		        		dup.setValorParcela(listacobrancas.get(i).getValor());
		        		duplicatas.add(dup);
	        		}
	        		
	        		cob.setParcelas(duplicatas);
	        		
	        		return cob;
	        		
	        	} else {
	        		// Mismatch path: the invoice carries the whole total as one installment
	        		// numbered from "1" and due today; the receivables' own dates and amounts are
	        		// not used. The discount is set only when positive and left unset otherwise.
	        		NFNotaInfoFatura fat = new NFNotaInfoFatura();
	        		CReceber crb = listacobrancas.get(0);
	        		fat.setNumeroFatura(String.valueOf(crb.getNumnota()));
	        		fat.setValorOriginalFatura(nfe.getTot_vltotal());
	        		if (nfe.getTot_vldesconto() != null && (nfe.getTot_vldesconto().compareTo(new BigDecimal(0)) > 0)) {
	        			fat.setValorDesconto(nfe.getTot_vldesconto());
	        		}
	        		fat.setValorLiquidoFatura(nfe.getTot_vltotal());
	        		cob.setFatura(fat);
	        		
	        		LocalDate dtvenc = null;
	        		dtvenc = LocalDate.now();
	        		
	        		NFNotaInfoParcela dup = new NFNotaInfoParcela();
	        		dup.setDataVencimento(dtvenc);
	        		dup.setNumeroParcela(Utils.lpadTo("1", 3, '0'));
	        		dup.setValorParcela(nfe.getTot_vltotal());
	        		
	        		duplicatas.add(dup);	
	        		cob.setParcelas(duplicatas);
	        		return cob;
	        	}
	        } else {
	        	return null;
	        }
	    }

	 
		/**
		 * Wraps the ICMS totals; no other total group is filled.
		 */
		private static NFNotaInfoTotal retornarTotal() {
	        NFNotaInfoTotal total = new NFNotaInfoTotal();
	        total.setIcmsTotal(retornarInfoICMSTotal());
	        return total;
	    }
		
		/**
		 * Computes the ICMSTot group. The reported ICMS base and value depend on the flags from
		 * item building and on the branch regime: a CSOSN 900 item copies the header values,
		 * regime "3" copies them and may add DIFAL sharing, and any other regime reports zero
		 * ICMS. The method also derives vProd and stores it in the static vprod.
		 */
		private static NFNotaInfoICMSTotal retornarInfoICMSTotal() {
	        NFNotaInfoICMSTotal icmstotal = new NFNotaInfoICMSTotal();
	        if (vsCSOSN900 != null && vsCSOSN900.equals("S")) {
	        	icmstotal.setBaseCalculoICMS(nfe.getTot_vlbaseicm());
		        icmstotal.setValorTotalICMS(nfe.getTot_vlicm());
		        icmstotal.setValorICMSDesonerado(new BigDecimal(0));
		        // With a CSOSN 900 item, FCP goes to the FCP-ST field when the destination UF
		        // differs from filial.getEstado() and to the plain FCP field otherwise; this test
		        // reads getEstado, while the other UF tests in the class read getUf.
		        if (!nfe.getEstadoent().equals(filial.getEstado())) {
		        	icmstotal.setValorTotalFundoCombatePobrezaST(nfe.getVlfcpst());	
				} else {
					icmstotal.setValorTotalFundoCombatePobreza(nfe.getVlfcp());
				}
		        
			} else if (filial.getTipotribut().equals("3")) {
				icmstotal.setBaseCalculoICMS(nfe.getTot_vlbaseicm());
		        icmstotal.setValorTotalICMS(nfe.getTot_vlicm());
		        icmstotal.setValorICMSDesonerado(new BigDecimal(0));
		        // DIFAL sharing values are reported only for a final consumer in one of the
		        // thirteen listed UFs, outside the branch's UF, who is not an ICMS contributor or
		        // has IE "ISENTO". The same UF list appears in the else branch, in
		        // retornarDestinatario and in retornarImposto, so a change here must be repeated
		        // there.
		        if ((nfe.getConsumidorfinal().equals("S")) && 
		       		 (nfe.getEstadoent().equals("AM") || nfe.getEstadoent().equals("BA") || nfe.getEstadoent().equals("CE") || nfe.getEstadoent().equals("GO") ||
		       				 nfe.getEstadoent().equals("MG") || nfe.getEstadoent().equals("MS") || nfe.getEstadoent().equals("MT") || nfe.getEstadoent().equals("PA") || nfe.getEstadoent().equals("PB") || 
		       				 nfe.getEstadoent().equals("PE") || nfe.getEstadoent().equals("RN") || nfe.getEstadoent().equals("SE") || nfe.getEstadoent().equals("SP")) &&
					    	(!nfe.getEstadoent().equals(filial.getUf())) && (nfe.getContribuinteicm().equals("N") || nfe.getIeent().equals("ISENTO"))) {
	               	icmstotal.setValorICMSFundoCombatePobreza(nfe.getVfcpufdest());
	                icmstotal.setValorICMSPartilhaDestinatario(nfe.getVicmsufdest());
	                icmstotal.setValorICMSPartilhaRementente(nfe.getVicmsufremet());
	            }
		        // Regime "3" always reports the header FCP, whatever the ST value.
		        icmstotal.setValorTotalFundoCombatePobreza(nfe.getVlfcp());
			} else {
			    // Regimes other than "3" with no CSOSN 900 item report zero ICMS base, value and
			    // exemption. FCP is zeroed when the header ST is positive and otherwise copied
			    // from the header; a null tot_vlst takes the header FCP.
			    icmstotal.setBaseCalculoICMS(new BigDecimal(0));
			    icmstotal.setValorTotalICMS(new BigDecimal(0));
			    icmstotal.setValorICMSDesonerado(new BigDecimal(0));
			    if ((nfe.getConsumidorfinal().equals("S")) && 
			       		 (nfe.getEstadoent().equals("AM") || nfe.getEstadoent().equals("BA") || nfe.getEstadoent().equals("CE") || nfe.getEstadoent().equals("GO") ||
			       				 nfe.getEstadoent().equals("MG") || nfe.getEstadoent().equals("MS") || nfe.getEstadoent().equals("MT") || nfe.getEstadoent().equals("PA") || nfe.getEstadoent().equals("PB") || 
			       				 nfe.getEstadoent().equals("PE") || nfe.getEstadoent().equals("RN") || nfe.getEstadoent().equals("SE") || nfe.getEstadoent().equals("SP")) &&
						    	(!nfe.getEstadoent().equals(filial.getUf())) && (nfe.getContribuinteicm().equals("N") || nfe.getIeent().equals("ISENTO"))) {
		               	icmstotal.setValorICMSFundoCombatePobreza(nfe.getVfcpufdest());
		                icmstotal.setValorICMSPartilhaDestinatario(nfe.getVicmsufdest());
		                icmstotal.setValorICMSPartilhaRementente(nfe.getVicmsufremet());
		            }
			    if (nfe.getTot_vlst() != null && nfe.getTot_vlst().compareTo(new BigDecimal(0)) > 0) {
			    	icmstotal.setValorTotalFundoCombatePobreza(new BigDecimal(0));
				} else {
					icmstotal.setValorTotalFundoCombatePobreza(nfe.getVlfcp());
				}
			}
	        
	        // ST base and value are copied from the header in every branch.
	        icmstotal.setBaseCalculoICMSST(nfe.getTot_vlbasest());
	        icmstotal.setValorTotalICMSST(nfe.getTot_vlst());
	        // FCP-ST is reported only when the header ST is positive and no CST 60 item was seen;
	        // otherwise it is zero, and a null tot_vlst also takes the zero branch because of the
	        // null check.
	        if (nfe.getTot_vlst() != null && nfe.getTot_vlst().compareTo(new BigDecimal(0)) > 0 && !vsSITTRIBUT60.equals("S")) {
				icmstotal.setValorTotalFundoCombatePobrezaST(nfe.getVlfcpst());
			} else {
				icmstotal.setValorTotalFundoCombatePobrezaST(new BigDecimal(0));
			}
	        // Retained FCP-ST is copied as is in every case.
	        icmstotal.setValorTotalFundoCombatePobrezaSTRetido(nfe.getVlfcpstret());
	        // Only a positive discount is added back into vProd; zero or negative counts as 0.
	        Double vldesconto = 0d;
	        if(nfe.getTot_vldesconto().compareTo(new BigDecimal(0)) > 0) {
	        	vldesconto = nfe.getTot_vldesconto().doubleValue();
	        }
	        
	        //Calcula Valor Total de Produtos Servicos
	        Double vprodaux = (nfe.getTot_vltotal().doubleValue()+vldesconto - nfe.getTot_vloutrasdesp().doubleValue()
	        		         - nfe.getTot_vlfrete().doubleValue() - nfe.getTot_vlst().doubleValue() 
	        		         -nfe.getVlfcpst().doubleValue()+nfe.getTot_vldescbrinde().doubleValue()
	        		         - nfe.getTot_vlipi().doubleValue()
	        		         - nfe.getTot_vlseguro().doubleValue());
			// vProd turns the header total back into the goods value: total plus discount and gift
			// discount, minus other expenses, freight, ST, FCP-ST, IPI and insurance. Example:
			// total 1000, discount 50, other 10, freight 20, ST 30, FCP-ST 5, IPI 15 gives
			// 1000+50-10-20-30-5-15 = 970.00. The sum is done in double and rounded to 2 places
			// from its String form.
			BigDecimal vprod = Utils.arredondarBigDecimal(String.valueOf(vprodaux), 2);
			// Stored for retornarCobranca, which runs after this method in retornarInfo.
			NfeUtil.vprod = vprod;
			icmstotal.setValorTotalDosProdutosServicos(vprod);
			
			
			icmstotal.setValorTotalFrete(nfe.getTot_vlfrete());
	        icmstotal.setValorTotalSeguro(nfe.getTot_vlseguro());
	        if(nfe.getTot_vldesconto().compareTo(new BigDecimal(0)) > 0) {
	        	icmstotal.setValorTotalDesconto(nfe.getTot_vldesconto());	
	        } else {
	        	icmstotal.setValorTotalDesconto(new BigDecimal(0));
	        }
	        // Import tax and returned IPI are always reported as zero.
	        icmstotal.setValorTotalII(new BigDecimal(0));
	        icmstotal.setValorTotalIPI(nfe.getTot_vlipi());
	        icmstotal.setValorTotalIPIDevolvido(new BigDecimal(0));
	        // Note type "20" reports zero PIS and COFINS totals whatever the header holds; the
	        // per-item builders likewise send type "20" to the non-taxed or no-incidence groups.
	        if (nfe.getTipo().equals("20")) {
		        icmstotal.setValorPIS(new BigDecimal(0));
		        icmstotal.setValorCOFINS(new BigDecimal(0));
			} else {
		        icmstotal.setValorPIS(nfe.getTot_vlpis());
		        icmstotal.setValorCOFINS(nfe.getTot_vlcofins());
			}
	        icmstotal.setOutrasDespesasAcessorias(nfe.getTot_vloutrasdesp());
	        // With a CST 60 item, vNF leaves out the header ST: total 1030 and ST 30 give 1000.00.
	        // retornarPagamentos makes the same subtraction on payment values.
	        if (vsSITTRIBUT60.equals("S")) {
	        	Double vlnf = nfe.getTot_vltotal().doubleValue() - nfe.getTot_vlst().doubleValue();
				icmstotal.setValorTotalNFe(Utils.arredondarBigDecimal(String.valueOf(vlnf), 2));
			} else {
				icmstotal.setValorTotalNFe(nfe.getTot_vltotal());
			}
	        return icmstotal;
	    }

		/**
		 * Sets the freight mode and, when a carrier document is present, the carrier and vehicle
		 * groups. Freight is by the sender only for getFretedespacho "C"; any other value,
		 * including empty, means by the recipient.
		 */
		private static NFNotaInfoTransporte retornarTransporte() {
			NFNotaInfoTransporte transporte = new NFNotaInfoTransporte();
			if(nfe.getFretedespacho().equals("C")) {
				transporte.setModalidadeFrete(NFModalidadeFrete.CONTRATACAO_POR_CONTA_DO_REMETENTE);
			} else {
				transporte.setModalidadeFrete(NFModalidadeFrete.CONTRATACAO_POR_CONTA_DO_DESTINATARIO);
			}
			
			if (nfe.getT_cpfcnpj() != null && !nfe.getT_cpfcnpj().equals("")) {
				NFNotaInfoTransportador transportador = new NFNotaInfoTransportador();
				// After '-', '.' and '/' are stripped, a 14-character document is taken as CNPJ
				// and any other length as CPF; other characters, such as spaces, are kept.
				if (nfe.getT_cpfcnpj().replaceAll("[-./]", "").length() == 14) {
					transportador.setCnpj(nfe.getT_cpfcnpj().replaceAll("[-./]", ""));
				} else {
					transportador.setCpf(nfe.getT_cpfcnpj().replaceAll("[-./]", ""));
				}
				transportador.setRazaoSocial(Utils.normalizar(nfe.getT_fornecedor()));
				transportador.setInscricaoEstadual(Utils.normalizar(nfe.getT_ie()));
				transportador.setEnderecoComplemento(Utils.normalizar(nfe.getT_endereco()));
				transportador.setNomeMunicipio(Utils.normalizar(nfe.getT_cidade()));
				transportador.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getT_estado()));
				transporte.setTransportador(transportador);
				
				// A vehicle group is added with every carrier, even when the plate, plate UF or
				// ANTT code are empty.
				NFNotaInfoVeiculo veiculo = new NFNotaInfoVeiculo();
				veiculo.setPlacaVeiculo(Utils.normalizar(nfe.getNfeplaca()));
				veiculo.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getNfeufplaca()));
				veiculo.setRegistroNacionalTransportadorCarga(Utils.normalizar(nfe.getAntt()));
				transporte.setVeiculo(veiculo);

			}
			
			return transporte;
		}
		
		/**
		 * Fills the ide group. The emission instant comes from EnvioService.retornarDataEmissao
		 * and gets the offset of the branch's UF from retornarDataEmissao; the random code is the
		 * sale's codseqnfe passed through Utils.lpadTo with width 8 and '0'.
		 */
		private static NFNotaInfoIdentificacao retornarIde(Integer digitoVerificador) throws SQLException {
	        NFNotaInfoIdentificacao ide = new NFNotaInfoIdentificacao();
	        ide.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getEmit_uf()));
	        ide.setCodigoRandomico(Utils.lpadTo(String.valueOf(nfe.getCodseqnfe()), 8, '0'));
	        ide.setNaturezaOperacao(Utils.normalizar(nfe.getIde_cfo()));
	        ide.setModelo(DFModelo.NFE);
	        ide.setSerie(nfe.getEmit_serie());
	        ide.setNumeroNota(String.valueOf(nfe.getIde_numnota()));
	        Date dataemi = envioService.retornarDataEmissao();
	        DateTime dhemi = retornarDataEmissao(dataemi, filial.getUf());
	        
	        // The Joda DateTime is converted through GregorianCalendar to a ZonedDateTime, keeping
	        // the zone chosen for the UF.
	        ide.setDataHoraEmissao(dhemi.toGregorianCalendar().toZonedDateTime());
	        ide.setTipo(NFTipo.SAIDA);
	        // Destination: the branch's own UF is internal, any other UF except "EX" is
	        // interstate, and "EX" is foreign.
	        if (nfe.getEstadoent().equals(filial.getUf())) {
	        	ide.setIdentificadorLocalDestinoOperacao(NFIdentificadorLocalDestinoOperacao.OPERACAO_INTERNA);	
			} else if (!nfe.getEstadoent().equals(filial.getUf()) && !nfe.getEstadoent().equals("EX")) {
				ide.setIdentificadorLocalDestinoOperacao(NFIdentificadorLocalDestinoOperacao.OPERACAO_INTERESTADUAL);
			} else {
				ide.setIdentificadorLocalDestinoOperacao(NFIdentificadorLocalDestinoOperacao.OPERACAO_COM_EXTERIOR);
			}
	        
	        ide.setCodigoMunicipio(nfe.getEmit_codmun());
	        // Print format, emission type, purpose, buyer presence, emitter process and emitter
	        // version are the same for every note; only the environment, consumer flag,
	        // destination and references vary.
	        ide.setTipoImpressao(NFTipoImpressao.DANFE_SIMPLIFICADO);
	        ide.setTipoEmissao(NFTipoEmissao.EMISSAO_NORMAL);
	        ide.setDigitoVerificador(digitoVerificador);
	        // The environment comes from parametro.getAmbnfe, the same value retornarDestinatario
	        // checks against "1" to decide whether to normalize the recipient name.
	        ide.setAmbiente(DFAmbiente.valueOfCodigo(parametro.getAmbnfe()));
	        ide.setFinalidade(NFFinalidade.NORMAL);
	        if (nfe.getConsumidorfinal().equals("S")) {
				ide.setOperacaoConsumidorFinal(NFOperacaoConsumidorFinal.SIM);
			} else {
				ide.setOperacaoConsumidorFinal(NFOperacaoConsumidorFinal.NAO);
			}
	        ide.setIndicadorPresencaComprador(NFIndicadorPresencaComprador.OPERACAO_PRESENCIAL_FORA_ESTABELECIMENTO);
	        ide.setProgramaEmissor(NFProcessoEmissor.CONTRIBUINTE);
	        ide.setVersaoEmissor("04.18a");
	        // Exactly one referenced note is always attached, holding whatever key the manifest
	        // lookup returns for the sale's load.
	        ide.setReferenciadas(Collections.singletonList(retornarNotaReferenciada()));
	        
	        return ide;
	    }
		
		/**
		 * Looks up, through EnvioService, the access key of the manifest note for the sale's load,
		 * keyed by getIde_carga as text.
		 */
		private static NFInfoReferenciada retornarNotaReferenciada() throws SQLException {
			NFInfoReferenciada ref = new NFInfoReferenciada();
			String chave = envioService.retornarNFEManifesto(String.valueOf(nfe.getIde_carga()));
			ref.setChaveAcesso(chave);
			return ref;
		}
	 /**
	  * Builds the emitter from the sale's emit_ fields. The tax regime is set only for branch
	  * regimes "3" and "1"; any other value leaves it unset. The CNPJ has '-', '.' and '/'
	  * removed.
	  */
	 private static NFNotaInfoEmitente retornarEmitente() {
	        NFNotaInfoEmitente emit = new NFNotaInfoEmitente();
	        emit.setCnpj(nfe.getEmit_cnpj().replaceAll("[-./]", ""));
	        emit.setRazaoSocial(Utils.normalizar(nfe.getEmit_filial()));
	        emit.setNomeFantasia(Utils.normalizar(nfe.getEmit_fantasia()));
	        emit.setEndereco(retornarEmitEndereco());
	        emit.setInscricaoEstadual(Utils.normalizar(nfe.getEmit_ie()));
	        if (filial.getTipotribut().equals("3")) {
	        	emit.setRegimeTributario(NFRegimeTributario.valueOfCodigo("3"));	
			}
	        if (filial.getTipotribut().equals("1")) {
	        	emit.setRegimeTributario(NFRegimeTributario.valueOfCodigo("1"));	
			}
	        return emit;
	    }
	 
	 /**
	  * Emitter address: the street number is always "0000", the country is fixed to code 1058 with
	  * "Brasil", the CEP loses '.', '/' and '-', and the phone keeps only its digits.
	  */
	 private static NFEndereco retornarEmitEndereco() {
	        NFEndereco end = new NFEndereco();
	        end.setLogradouro(Utils.normalizar(nfe.getEmit_end()));
	        end.setNumero("0000");
	        end.setBairro(Utils.normalizar(nfe.getEmit_bairro()));
	        end.setCodigoMunicipio(nfe.getEmit_codmun());
	        end.setDescricaoMunicipio(Utils.normalizar(nfe.getEmit_cidade()));
	        end.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getEmit_uf()));
	        end.setCep(nfe.getEmit_cep().replaceAll("[./-]", ""));
	        end.setCodigoPais("1058");
	        end.setDescricaoPais("Brasil");
	        end.setTelefone(nfe.getEmit_fone().replaceAll("[^0-9]", ""));
	        return end;
	    }
	 
	 /**
	  * Builds the recipient. After '-', '.' and '/' are stripped, an 11-character document is set
	  * as CPF and a 14-character one as CNPJ; any other length sets neither.
	  */
	 private static NFNotaInfoDestinatario retornarDestinatario() {
	        NFNotaInfoDestinatario dest = new NFNotaInfoDestinatario();
	        if (nfe.getCpfcnpjent().replaceAll("[-./]", "").length() == 11) {
				dest.setCpf(nfe.getCpfcnpjent().replaceAll("[-./]", ""));
			}
	        if (nfe.getCpfcnpjent().replaceAll("[-./]", "").length() == 14) {
				dest.setCnpj(nfe.getCpfcnpjent().replaceAll("[-./]", ""));
			}
	        // Imported customers get an empty foreign id.
	        if (nfe.getDest_cliimport().equals("S")) {
	        	dest.setIdEstrangeiro("");
			}
	        // The name is normalized only when ambnfe is "1"; in any other environment it is sent
	        // as stored.
	        if (parametro.getAmbnfe().equals("1")) {
	        	dest.setRazaoSocial(Utils.normalizar(nfe.getDest_cli()));
	        } else {
	        	dest.setRazaoSocial(nfe.getDest_cli());
	        }
	        dest.setEndereco(retornarDestEndereco());
	        // IE indicator: imported customers get "9"; a non-contributor or IE "ISENTO" gets "9"
	        // as final consumer in one of the listed UFs and "2" otherwise; everyone else gets
	        // "1". Example: a non-contributing final consumer in "SP" gets "9", the same customer
	        // in "RJ" gets "2".
	        if (nfe.getDest_cliimport().equals("S")) {
	        	dest.setIndicadorIEDestinatario(NFIndicadorIEDestinatario.valueOfCodigo("9"));
			} else {
				if (nfe.getContribuinteicm().equals("N") || nfe.getIeent().equals("ISENTO")) {
					if (nfe.getConsumidorfinal().equals("S") &&
				    		(nfe.getEstadoent().equals("AM") || nfe.getEstadoent().equals("BA") || nfe.getEstadoent().equals("CE") || nfe.getEstadoent().equals("GO") ||
				    				nfe.getEstadoent().equals("MG") || nfe.getEstadoent().equals("MS") || nfe.getEstadoent().equals("MT") || nfe.getEstadoent().equals("PA") || nfe.getEstadoent().equals("PB") || 
				    				nfe.getEstadoent().equals("PE") || nfe.getEstadoent().equals("RN") || nfe.getEstadoent().equals("SE") || nfe.getEstadoent().equals("SP"))) {
						dest.setIndicadorIEDestinatario(NFIndicadorIEDestinatario.valueOfCodigo("9"));
					} else {
						dest.setIndicadorIEDestinatario(NFIndicadorIEDestinatario.valueOfCodigo("2"));
					}
				} else {
	        		dest.setIndicadorIEDestinatario(NFIndicadorIEDestinatario.valueOfCodigo("1"));
	        	}
			}
	        // The IE is written only when the indicator is CONTRIBUINTE_ICMS; other indicators
	        // leave it out.
	        if (dest.getIndicadorIEDestinatario().compareTo(NFIndicadorIEDestinatario.CONTRIBUINTE_ICMS) == 0){
	        	dest.setInscricaoEstadual(Utils.normalizar(nfe.getIeent()));
	        }
	        // Requires a non-null getSuframa; an empty value leaves the SUFRAMA registration out.
	        if(!nfe.getSuframa().equals("")) {
	        	dest.setInscricaoSuframa(Utils.normalizar(nfe.getSuframa()));
	        } 
	        dest.setEmail(nfe.getDest_email());
	        return dest;
	    }
	 /**
	  * Recipient address. Imported customers get the fixed foreign municipality code and name, UF
	  * "EX" and the country from the record; others use their own municipality and UF with Brazil.
	  * The number is always "0000", and CEP and phone are cleaned as in the emitter address.
	  */
	 private static NFEndereco retornarDestEndereco() {
	        NFEndereco end = new NFEndereco();
	        end.setLogradouro(Utils.normalizar(nfe.getEnderent()));
	        end.setNumero("0000");
	        end.setBairro(Utils.normalizar(nfe.getBairroent()));
	        if (nfe.getDest_cliimport().equals("S")) {
	        	end.setCodigoMunicipio("9999999");
		        end.setDescricaoMunicipio("EXTERIOR");
		        end.setUf(DFUnidadeFederativa.valueOfCodigo("EX"));
		        end.setCodigoPais(nfe.getDest_codpais());
		        end.setDescricaoPais(nfe.getDest_descpais());
			} else {
				end.setCodigoMunicipio(nfe.getDest_codmun());
		        end.setDescricaoMunicipio(Utils.normalizar(nfe.getCidadeent()));
		        end.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getEstadoent()));
		        end.setCodigoPais("1058");
		        end.setDescricaoPais("BRASIL");
			}
	        
	        end.setCep(nfe.getCepent().replaceAll("[./-]", ""));
	        end.setTelefone(nfe.getTelent().replaceAll("[^0-9]", ""));
	        return end;
	    }

	 /**
	  * Turns each MovimentacaoNfe into an item with product and tax groups, in list order. The
	  * call to retornarImposto for each item is what raises the CST 60 and CSOSN 900 flags.
	  */
	 private static List<NFNotaInfoItem> retornarItensNota() throws Exception {
	        List<NFNotaInfoItem> list = new ArrayList<NFNotaInfoItem>();
	      
	        for (MovimentacaoNfe mov : listaitens) {
	        	obsadprod = "";
	        	// vnPUNITDIFADIC is a per-unit amount added to some unit and total price formulas;
	        	// it is non-zero only for items with ST. It equals
	        	// ((punitdif2+punitdiffcp2)-(punitdif1+punitdiffcp1))/qtorig at DECIMAL128
	        	// precision: dif2 12, fcp2 1, dif1 10, fcp1 1, qtorig 4 gives (13-11)/4 = 0.5. A
	        	// zero qtorig on an ST item throws ArithmeticException.
	        	BigDecimal vnPUNITDIFADIC = new BigDecimal(0);
	        	BigDecimal vnPUNITDIF1 = mov.getPunitdif1().add(mov.getPunitdiffcp1());
	        	BigDecimal vnPUNITDIF2 = mov.getPunitdif2().add(mov.getPunitdiffcp2());
	        	
	        	if (mov.getSt().compareTo(new BigDecimal(0)) != 0) {
	        		vnPUNITDIFADIC = vnPUNITDIF2.subtract(vnPUNITDIF1).divide(mov.getQtorig(), MathContext.DECIMAL128);
				}  
	        	
	            NFNotaInfoItem infoItem = new NFNotaInfoItem();
	            
	            // Item numbers are whatever getSeq holds, so reordering the list does not renumber
	            // the items.
	            infoItem.setNumeroItem(mov.getSeq());
	            infoItem.setProduto(retornarProduto(mov, vnPUNITDIFADIC));
	            infoItem.setImposto(retornarImposto(mov));
	            
	            // Because obsadprod is reset at the top of each pass, each item's additional
	            // information holds only its own observation; an item without one gets no
	            // additional information.
	            if (mov.getObsadic() != null && !mov.getObsadic().equals("")) {
					obsadprod += Utils.normalizar(mov.getObsadic());
				}
	            
	            if (obsadprod != null && !obsadprod.equals("")) {
					infoItem.setInformacoesAdicionais(obsadprod);
				}
	            
	            list.add(infoItem);
	        }
	        return list;
	    }
	 
	 /**
	  * Builds payment entries from the sale's receivables, using the same merge switch as
	  * retornarCobranca. When the first receivable equals the note total (BigDecimal.equals, scale
	  * included) each receivable becomes its own entry; otherwise one entry for the whole total is
	  * built from the first receivable's charge code. An empty receivable list throws
	  * IndexOutOfBoundsException at get(0).
	  */
	 private static List<NFNotaInfoPagamento> retornarPagamentos() throws SQLException {
	        List<NFNotaInfoPagamento> list = new ArrayList<NFNotaInfoPagamento>();
	        
	        List<CReceber> listaCReceber = new ArrayList<CReceber>();
	        Boolean mesclar = envioService.mesclarPedidoNFE(nfe.getId_pedido(), nfe.getCodfilial());
	        if (mesclar) {
	        	listaCReceber = envioService.retornarPagamentoMesclar(nfe.getId_pedido(), nfe.getCodfilial());
			} else {
				listaCReceber = envioService.retornarPagamentos(nfe.getNumvenda(), nfe.getCodfilial());
			}
	        
	        CReceber cr = listaCReceber.get(0);
	        // A non-empty tpagxml for the sale overrides the charge-code mapping and is passed to
	        // NFMeioPagamento.valueOfCodigo, so it must be a code that method recognises.
	        String tpagxml = envioService.retornarTPagXml(nfe.getNumvenda());
	        if (cr.getValor().equals(nfe.getTot_vltotal())) {
	        	
	        	for (CReceber cReceber : listaCReceber) {
	        		NFNotaInfoPagamento pag = new NFNotaInfoPagamento();
		        	NFNotaInfoFormaPagamento infopag = new NFNotaInfoFormaPagamento();
		        	if (tpagxml != null && !tpagxml.equals("")) {
		        		infopag.setMeioPagamento(NFMeioPagamento.valueOfCodigo(tpagxml));
		        	} else {
		        		// Charge codes: "D" is cash, "BK" bank slip, any code starting with "CAR"
		        		// a card (tcar "D" debit, any other or empty tcar credit), "CHP" or "CH"
		        		// cheque, and anything else OTHER.
		        		if(cReceber.getCodcob().equals("D")) {
			        		infopag.setMeioPagamento(NFMeioPagamento.DINHEIRO);
			        	} else if(cReceber.getCodcob().equals("BK")) {
			        		infopag.setMeioPagamento(NFMeioPagamento.BOLETO_BANCARIO);
			        	} else if(cReceber.getCodcob().startsWith("CAR")) {
			        		if (cReceber.getTcar() != null && !cReceber.getTcar().equals("")) {
			        			if (cReceber.getTcar().equals("C")) {
			        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
			        			} else if (cReceber.getTcar().equals("D")) {
			        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_DEBITO);
			        			} else {
			        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
			        			}		
							} else {
								infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
							}
			        	} else if(cReceber.getCodcob().equals("CHP") || cReceber.getCodcob().equals("CH")) {
			        		infopag.setMeioPagamento(NFMeioPagamento.CHEQUE);
			        	} else {
			        		infopag.setMeioPagamento(NFMeioPagamento.OUTRO);
			        	}
		        	}
		        	// The entry is up-front when the billing due-date string equals the emission
		        	// date's toString, and term otherwise; the comparison is textual, so both must
		        	// use the same format.
		        	if (nfe.getCobr_venc().equals(nfe.getIde_dtemi().toString())) {
			        	infopag.setIndicadorFormaPagamento(NFIndicadorFormaPagamento.A_VISTA);	
					} else {
						infopag.setIndicadorFormaPagamento(NFIndicadorFormaPagamento.A_PRAZO);
					}
		        	// With a CST 60 item, the header ST is subtracted from each receivable's
		        	// value, rounded to 2 places: 500 with ST 40 gives 460.00.
		        	if (vsSITTRIBUT60 != null && vsSITTRIBUT60.equals("S")) {
		        		Double vpag = cReceber.getValor().doubleValue() - nfe.getTot_vlst().doubleValue();
						infopag.setValorPagamento(Utils.arredondarBigDecimal(String.valueOf(vpag), 2));
					} else {
						infopag.setValorPagamento(cReceber.getValor());
					}
		        	
		        	pag.setDetalhamentoFormasPagamento(Collections.singletonList(infopag));
	        		list.add(pag);
				}
	        	
	        } else {
	        	// Single-entry path: the means of payment comes from tpagxml or the first
	        	// receivable's charge code, and the value from the note total. The up-front or
	        	// term indicator is set only inside the fallback branch, so a tpagxml value leaves
	        	// it unset.
	        	NFNotaInfoPagamento pag = new NFNotaInfoPagamento();
	        	NFNotaInfoFormaPagamento infopag = new NFNotaInfoFormaPagamento();
	        	if (tpagxml != null && !tpagxml.equals("")) {
	        		infopag.setMeioPagamento(NFMeioPagamento.valueOfCodigo(tpagxml));
				} else {
					if(cr.getCodcob().equals("D")) {
		        		infopag.setMeioPagamento(NFMeioPagamento.DINHEIRO);
		        	} else if(cr.getCodcob().equals("BK")) {
		        		infopag.setMeioPagamento(NFMeioPagamento.BOLETO_BANCARIO);
		        	} else if(cr.getCodcob().startsWith("CAR")) {
		        		if (cr.getTcar() != null && !cr.getTcar().equals("")) {
		        			if (cr.getTcar().equals("C")) {
		        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
		        			} else if (cr.getTcar().equals("D")) {
		        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_DEBITO);
		        			} else {
		        				infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
		        			}		
						} else {
							infopag.setMeioPagamento(NFMeioPagamento.CARTAO_CREDITO);
						}
		        	} else if(cr.getCodcob().equals("CHP") || cr.getCodcob().equals("CH")) {
		        		infopag.setMeioPagamento(NFMeioPagamento.CHEQUE);
		        	} else {
		        		infopag.setMeioPagamento(NFMeioPagamento.OUTRO);
		        	}
					if (nfe.getCobr_venc().equals(nfe.getIde_dtemi().toString())) {
			        	infopag.setIndicadorFormaPagamento(NFIndicadorFormaPagamento.A_VISTA);	
					} else {
						infopag.setIndicadorFormaPagamento(NFIndicadorFormaPagamento.A_PRAZO);
					}
				}
	        	
	        	// Same ST subtraction applied to the total: 1030 with ST 30 gives 1000.00, the
	        	// same figure retornarInfoICMSTotal reports as vNF.
	        	if (vsSITTRIBUT60 != null && vsSITTRIBUT60.equals("S")) {
	        		Double vpag = nfe.getTot_vltotal().doubleValue() - nfe.getTot_vlst().doubleValue();
					infopag.setValorPagamento(Utils.arredondarBigDecimal(String.valueOf(vpag), 2));
				} else {
					infopag.setValorPagamento(nfe.getTot_vltotal());
				}
	        	
	        	pag.setDetalhamentoFormasPagamento(Collections.singletonList(infopag));
	        	list.add(pag);
			}
	        return list;
	    }
	 
	 /**
	  * Builds the prod group for one item. Unit and total values start from the original unit
	  * price and remove the per-unit FCP-ST, ST and IPI, which the note reports in their own
	  * fields; vnPUNITDIFADIC is added back in some branches. All arithmetic is in double, rounded
	  * to 6 places for unit values and 2 for totals.
	  */
	 private static NFNotaInfoItemProduto retornarProduto(MovimentacaoNfe mov, BigDecimal vnPUNITDIFADIC) {
	        NFNotaInfoItemProduto prod = new NFNotaInfoItemProduto();
	        prod.setCodigo(String.valueOf(mov.getCodprod()));
	        // A GTIN is sent only when getQt_dig_codbarra is at least 13 and the code passes
	        // validaCodigoEAN, so valid 8- or 12-digit codes still become "SEM GTIN". The taxable
	        // GTIN below uses the same test.
	        if (Integer.valueOf(mov.getQt_dig_codbarra()) >=13) {
	        	if (validaCodigoEAN(mov.getCodbarra()) ) {
	        		prod.setCodigoDeBarras(mov.getCodbarra());
				} else {
					prod.setCodigoDeBarras("SEM GTIN");
				}
			} else {
				prod.setCodigoDeBarras("SEM GTIN");
			}
	        prod.setDescricao(Utils.normalizar(mov.getDescricao()));
	        // NCM is set only when the item has a classification; when the note has a
	        // complementary reference key (chaverefcomp non-empty) the eight-zero code is sent
	        // instead.
	        if (mov.getClafiscal() != null && !mov.getClafiscal().equals("")) {
	        	 if (nfe.getChaverefcomp() != null && !nfe.getChaverefcomp().equals("")) {
	        	 prod.setNcm("00000000");	
	        	 } else {
	        		 prod.setNcm(mov.getClafiscal());
	        	 }
			}
	        
	        prod.setCodigoEspecificadorSituacaoTributaria(mov.getCest());
	        // CEST is copied even when null or empty, but only a non-empty CEST sets the
	        // relevant-scale indicator to "S".
	        if (mov.getCest() != null && !mov.getCest().equals("")) {
	        	prod.setIndicadorEscalaRelevante(NFIndicadorEscalaRelevante.valueOfCodigo("S"));	
			}
	        if (mov.getCbenef() != null && !mov.getCbenef().equals("")) {
	        	prod.setCodigoBeneficioFiscalUF(mov.getCbenef());	
			}
	        prod.setCfop(mov.getCodfiscalitem());
	        prod.setUnidadeComercial(mov.getUnidade());
	        prod.setQuantidadeComercial(mov.getQtorig());
	        // Unit value, three formulas. usafatormaster "N" with usacodbarra not "3": price -
	        // FCP-ST - ST - IPI + adjustment, e.g. 10 - 0.2 - 1 - 0.5 + 0.5 = 8.8. usacodbarra "3"
	        // with equal quantities: the same without the adjustment. Otherwise ST and IPI are
	        // scaled by qtcont/qtorig: qtcont 6, qtorig 12 gives 10 - 0.2 - 0.5 - 0.25 = 9.05,
	        // plus the adjustment when usafatormaster is not "N".
	        if (mov.getUsafatormaster().equals("N")) {
	        	if (!parametro.getUsacodbarra().equals("3")) {
	        		
	        		Double valorunitario = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue();
		        	valorunitario = valorunitario - mov.getSt().doubleValue();
		        	valorunitario = valorunitario - mov.getVlipi().doubleValue();
		        	valorunitario = valorunitario + vnPUNITDIFADIC.doubleValue();
		            BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
		            prod.setValorUnitario(valorUnit);
		            
				} else if (mov.getQtcont().equals(mov.getQtorig())) {
					Double valorunitario = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue();
					valorunitario = valorunitario - mov.getSt().doubleValue();
		        	valorunitario = valorunitario - mov.getVlipi().doubleValue();
		            BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
		            prod.setValorUnitario(valorUnit);
				} else {
					Double valorunitario = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
		        			- (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
							- (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()));
		            BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
		            prod.setValorUnitario(valorUnit);
				}
			} else {
				Double valorunitario = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
	        			- (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
						- (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
						+ vnPUNITDIFADIC.doubleValue();
	            BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
	            prod.setValorUnitario(valorUnit);
			}
	        
	        // The total value follows the same three cases as the unit value, multiplied by qtorig
	        // and rounded to 2 places: unit 8.8 with qtorig 12 gives 105.60.
	        if (mov.getUsafatormaster().equals("N")) {
	        	if (!parametro.getUsacodbarra().equals("3")) {
	        		Double valorprod = ((mov.getPunitorig().doubleValue() - 
							 mov.getSt().doubleValue() - mov.getVlfcpst().doubleValue() - mov.getVlipi().doubleValue() + vnPUNITDIFADIC.doubleValue())
							 * mov.getQtorig().doubleValue());
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					prod.setValorTotalBruto(valorTotalBruto);		
		        	
				} else if (mov.getQtcont().equals(mov.getQtorig())) {
					Double valorprod = ((mov.getPunitorig().doubleValue() - 
										 mov.getSt().doubleValue() - mov.getVlfcpst().doubleValue() - mov.getVlipi().doubleValue())
										* mov.getQtorig().doubleValue());
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					prod.setValorTotalBruto(valorTotalBruto);
				} else {
					Double valorprod = ((mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
							 - (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
							 - (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue())))
							 * mov.getQtorig().doubleValue());
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					prod.setValorTotalBruto(valorTotalBruto); 
				}
			} else {
				Double valorprod = ((mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
								 - (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
							 	 - (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
							 	 + vnPUNITDIFADIC.doubleValue())
							 	* mov.getQtorig().doubleValue());
				BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
				prod.setValorTotalBruto(valorTotalBruto);
			}
	        
	        if (Integer.valueOf(mov.getQt_dig_codbarra()) >= 13) {
	        	if (validaCodigoEAN(mov.getCodbarra())) {
	        		prod.setCodigoDeBarrasTributavel(mov.getCodbarra());	
				} else {
					prod.setCodigoDeBarrasTributavel("SEM GTIN");
				}
			} else {
				prod.setCodigoDeBarrasTributavel("SEM GTIN");
			}
	        
	        // Taxable unit and quantity equal the commercial ones, and the taxable unit value
	        // below repeats the three unit-value formulas.
	        prod.setUnidadeTributavel(mov.getUnidade());
	        prod.setQuantidadeTributavel(mov.getQtorig());
	        if (mov.getUsafatormaster().equals("N")) {
	        	if (!parametro.getUsacodbarra().equals("3")) {
		        	Double valorunitariotribut = mov.getPunitorig().doubleValue() - mov.getSt().doubleValue() - mov.getVlfcpst().doubleValue();
		        	valorunitariotribut = valorunitariotribut - mov.getVlipi().doubleValue();
			        valorunitariotribut = valorunitariotribut + vnPUNITDIFADIC.doubleValue();
			        BigDecimal valorunittribut = Utils.arredondarBigDecimal(String.valueOf(valorunitariotribut), 6);
			        prod.setValorUnitarioTributavel(valorunittribut);
				} else if (mov.getQtcont().equals(mov.getQtorig())) {
					Double valorunitariotribut = mov.getPunitorig().doubleValue() - mov.getSt().doubleValue() - mov.getVlfcpst().doubleValue();
					valorunitariotribut = valorunitariotribut - mov.getVlipi().doubleValue();
			        BigDecimal valorunittribut = Utils.arredondarBigDecimal(String.valueOf(valorunitariotribut), 6);
			        prod.setValorUnitarioTributavel(valorunittribut);
				} else {
					Double valorunitariotribut = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
		        			- (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
					        - (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()));
		            BigDecimal valorunittribut = Utils.arredondarBigDecimal(String.valueOf(valorunitariotribut), 6);
		            prod.setValorUnitarioTributavel(valorunittribut);
				}
			} else {
				Double valorunitariotribut = mov.getPunitorig().doubleValue() - mov.getVlfcpst().doubleValue()
	        			- (mov.getSt().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
				        - (mov.getVlipi().doubleValue() * (mov.getQtcont().doubleValue() / mov.getQtorig().doubleValue()))
				        + vnPUNITDIFADIC.doubleValue();
	            BigDecimal valorunittribut = Utils.arredondarBigDecimal(String.valueOf(valorunitariotribut), 6);
	            prod.setValorUnitarioTributavel(valorunittribut);
			}
	        // Freight, discount and other expenses are apportioned only when the header amount is
	        // positive, and set only when the item's share is positive: per-unit value times
	        // qtcont, or times qtorig when usacodbarra is "3". Example: per-unit freight 0.75 with
	        // qtcont 4 gives 3.00.
	        if (nfe.getTot_vlfrete().compareTo(new BigDecimal(0)) > 0) {
				Double vlfrete = 0d;
				if (!parametro.getUsacodbarra().equals("3")) {
					vlfrete = mov.getQtcont().doubleValue() * mov.getVlfrete().doubleValue();
				} else {
					vlfrete = mov.getQtorig().doubleValue() * mov.getVlfrete().doubleValue();
				}
				if (vlfrete > 0) {
					BigDecimal vfrete = Utils.arredondarBigDecimal(String.valueOf(vlfrete), 2);
					prod.setValorFrete(vfrete);
				}
			}
	        
	        if (nfe.getTot_vldesconto().compareTo(new BigDecimal(0)) > 0) {
	        	Double vldesc = 0d;
	        	if (!parametro.getUsacodbarra().equals("3")) {
					vldesc = mov.getQtcont().doubleValue() * mov.getVldesconto().doubleValue();
				} else {
					vldesc = mov.getQtorig().doubleValue() * mov.getVldesconto().doubleValue();
				}
	        	
	        	if (vldesc > 0) {
	        		BigDecimal vdesc = Utils.arredondarBigDecimal(String.valueOf(vldesc), 2);
	        		prod.setValorDesconto(vdesc);
				}
			}
	        
	        if (nfe.getTot_vloutrasdesp().compareTo(new BigDecimal(0)) > 0) {
	        	Double vloutro = 0d;
	        	if (!parametro.getUsacodbarra().equals("3")) {
					vloutro = mov.getQtcont().doubleValue() * mov.getVloutrasdesp().doubleValue();
				} else {
					vloutro = mov.getQtorig().doubleValue() * mov.getVloutrasdesp().doubleValue();
				}
	        	
	        	if (vloutro > 0) {
				   BigDecimal voutro = Utils.arredondarBigDecimal(String.valueOf(vloutro), 2);
				   prod.setValorOutrasDespesasAcessorias(voutro);
			    }
			}
	        
	        // Every item counts toward the note total.
	        prod.setCompoeValorNota(NFProdutoCompoeValorNota.SIM);
	        
	        // Fuel data is attached when the item has an ANP code; medicine data only when lot
	        // control is on (usalote "S") and the product type is "MED".
	        if (mov.getCodanp() != null && !mov.getCodanp().equals("")) {
	        	prod.setCombustivel(retornarCombProd(mov));
			}
	        if (parametro.getUsalote().equals("S")) {
	        	if (mov.getProdespec() != null) {
					if (mov.getProdespec().equals("MED")) {
						prod.setMedicamento(retornarMedicamentoProd(mov));
					}
				}
			}
	        return prod;
	    }
	 
	 /**
	  * Fuel group holding the ANP product code and the UF from getEstadoanp.
	  */
	 private static NFNotaInfoItemProdutoCombustivel retornarCombProd(MovimentacaoNfe mov) {
		 NFNotaInfoItemProdutoCombustivel comb = new  NFNotaInfoItemProdutoCombustivel();
		 comb.setCodigoProdutoANP(mov.getCodanp());
		 comb.setUf(DFUnidadeFederativa.valueOfCodigo(mov.getEstadoanp()));
		 return comb;
	 }
	 
	 /**
	  * Medicine group holding only the maximum consumer price.
	  */
	 private static NFNotaInfoItemProdutoMedicamento retornarMedicamentoProd(MovimentacaoNfe mov) {
		 NFNotaInfoItemProdutoMedicamento med = new NFNotaInfoItemProdutoMedicamento();
		 med.setPrecoMaximoConsumidor(mov.getPmaximo());
		 return med;
	 }

	 /**
	  * Assembles an item's taxes: ICMS always; IPI only for a non-zero per-unit IPI; PIS and
	  * COFINS through the OP1 builders when the item is PIS/COFINS-taxed, the note type is not
	  * "11" and there is no SUFRAMA registration, otherwise through the OP2 builders.
	  */
	 private static NFNotaInfoItemImposto retornarImposto(MovimentacaoNfe mov) throws Exception {
	        NFNotaInfoItemImposto imposto = new NFNotaInfoItemImposto();
	        
	        imposto.setIcms(retornarIcmsItem(mov));
	        if(mov.getVlipi().compareTo(new BigDecimal(0)) != 0) {
	        imposto.setIpi(retornarIPIItem(mov));
	        }
	        
	        if(mov.getPiscofins().equals("S") && !nfe.getTipo().equals("11") && 
	        		(nfe.getSuframa() == null || nfe.getSuframa().equals(""))) {
	        imposto.setPis(retornarPISOP1(mov));
	        imposto.setCofins(retornarCOFINSOP1(mov));
	        } else {
	        imposto.setPis(retornarPISOp2(mov));
	        imposto.setCofins(retornarCOFINSOp2(mov));
	        }
	        
	        // Interstate sharing group for the same final-consumer, listed-UF, non-contributor
	        // case as the totals. Each amount is the per-unit value times qtcont, rounded to 2
	        // places (1.25 times 4 gives 5.00); the percentages are copied unchanged.
	        if ((nfe.getConsumidorfinal().equals("S")) && 
		       		 (nfe.getEstadoent().equals("AM") || nfe.getEstadoent().equals("BA") || nfe.getEstadoent().equals("CE") || nfe.getEstadoent().equals("GO") ||
		       				 nfe.getEstadoent().equals("MG") || nfe.getEstadoent().equals("MS") || nfe.getEstadoent().equals("MT") || nfe.getEstadoent().equals("PA") || nfe.getEstadoent().equals("PB") || 
		       				 nfe.getEstadoent().equals("PE") || nfe.getEstadoent().equals("RN") || nfe.getEstadoent().equals("SE") || nfe.getEstadoent().equals("SP")) &&
					    	(!nfe.getEstadoent().equals(filial.getUf())) && (nfe.getContribuinteicm().equals("N") || nfe.getIeent().equals("ISENTO"))) {
				NFNotaInfoItemImpostoICMSUFDestino icmsufDestino  = new NFNotaInfoItemImpostoICMSUFDestino();
				
				Double valorBaseCalculoDestino = mov.getVbcufdest().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculoDestino), 2);
				icmsufDestino.setValorBaseCalculoDestino(vlbasecalculo);
				icmsufDestino.setPercentualRelativoFundoCombatePobrezaDestino(mov.getPfcpufdest());
				icmsufDestino.setPercentualAliquotaInternaDestino(mov.getPicmsufdest());
				icmsufDestino.setPercentualInterestadual(mov.getPicmsinter());
				icmsufDestino.setPercentualProvisorioPartilha(mov.getPicmsinterpart());
				Double valorRelativoFundoCombatePobrezaDestino = mov.getVfcpufdest().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlrelativofundocombate = Utils.arredondarBigDecimal(String.valueOf(valorRelativoFundoCombatePobrezaDestino), 2);
				icmsufDestino.setValorRelativoFundoCombatePobrezaDestino(vlrelativofundocombate);
				
				Double valorICMSInterestadualDestino = mov.getVicmsufdest().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlicmsdest = Utils.arredondarBigDecimal(String.valueOf(valorICMSInterestadualDestino), 2);
				icmsufDestino.setValorICMSInterestadualDestino(vlicmsdest);
				
				Double valorICMSInterestadualRemetente = mov.getVicmsufremet().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlicmsremet = Utils.arredondarBigDecimal(String.valueOf(valorICMSInterestadualRemetente), 2);
				icmsufDestino.setValorICMSInterestadualRemetente(vlicmsremet);
				imposto.setIcmsUfDestino(icmsufDestino);
	        }
	        
	        return imposto;
	    }
	 
		/**
		 * PIS for items outside the OP1 case. CST "49" gives the other-operations group with zero
		 * base, rate and value; any other CST gives the non-taxed group. Situation order: sale
		 * operation "SD" (non-49 only), then note type "11", then a SUFRAMA registration, then the
		 * item's own CST.
		 */
		private static NFNotaInfoItemImpostoPIS retornarPISOp2(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoPIS pis = new NFNotaInfoItemImpostoPIS();
			
			  if(mov.getCstpis().equals("49")) {
					NFNotaInfoItemImpostoPISOutrasOperacoes outros = new NFNotaInfoItemImpostoPISOutrasOperacoes();
					if (nfe.getTipo().equals("11")) {
						outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_ISENTA_CONTRIBUICAO);
					} else if (nfe.getSuframa() != null && !nfe.getSuframa().equals("")) {
						outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO);
					}else {
						outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
					}
					outros.setValorBaseCalculo(new BigDecimal(0));
					outros.setPercentualAliquota(new BigDecimal(0));
					outros.setValorTributo(new BigDecimal(0));
					pis.setOutrasOperacoes(outros);
				} else {
					NFNotaInfoItemImpostoPISNaoTributado naotribut = new NFNotaInfoItemImpostoPISNaoTributado();
					if (nfe.getOperacao().equals("SD")) {
						naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
					} else if (nfe.getTipo().equals("11")) {
						naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_ISENTA_CONTRIBUICAO);
					} else if (nfe.getSuframa() != null && !nfe.getSuframa().equals("")) {
						naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO);
					}else {
						naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
					}
					pis.setNaoTributado(naotribut);
				}
			return pis;
		}
		
		/**
		 * COFINS counterpart of retornarPISOp2, driven by getCstcofins, with the same order of
		 * situations and zero amounts.
		 */
		private static NFNotaInfoItemImpostoCOFINS retornarCOFINSOp2(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoCOFINS cofins = new NFNotaInfoItemImpostoCOFINS();
			
			 if(mov.getCstcofins().equals("49")) {
				    NFNotaInfoItemImpostoCOFINSOutrasOperacoes outros = new NFNotaInfoItemImpostoCOFINSOutrasOperacoes();
			    	if (nfe.getTipo().equals("11")) {
						outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_ISENTA_CONTRIBUICAO);
					} else if (nfe.getSuframa() != null && !nfe.getSuframa().equals("")) {
						outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO);
					}else {
					    outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
					}
					outros.setValorBaseCalculo(new BigDecimal(0));
					outros.setPercentualCOFINS(new BigDecimal(0));
					outros.setValorCOFINS(new BigDecimal(0));
					cofins.setOutrasOperacoes(outros);
				} else {
					 NFNotaInfoItemImpostoCOFINSNaoTributavel naotribut = new NFNotaInfoItemImpostoCOFINSNaoTributavel();
					 if (nfe.getOperacao().equals("SD")) {
							naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
						} else if (nfe.getTipo().equals("11")) {
							naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_ISENTA_CONTRIBUICAO);
						} else if (nfe.getSuframa() != null && !nfe.getSuframa().equals("")) {
							naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO);
						} else {
							naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
						}
					 cofins.setNaoTributavel(naotribut);
				}
			
			return cofins;
		}
		
		/**
		 * PIS for taxed items. CSTs other than "01" and "02" never carry amounts: note type "16"
		 * forces no incidence, "49" gets the zero other-operations group, the rest the non-taxed
		 * group with their CST. CST "01" or "02" goes to retornarPISNaoTributado for types "20"
		 * and "16" and to retornarPisAliq otherwise.
		 */
		private static NFNotaInfoItemImpostoPIS retornarPISOP1(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoPIS pis = new NFNotaInfoItemImpostoPIS();
			
			   if(!mov.getCstpis().equals("01") && !mov.getCstpis().equals("02")) {
				       if(nfe.getTipo().equals("16")) {
				    	   NFNotaInfoItemImpostoPISNaoTributado naotribut = new NFNotaInfoItemImpostoPISNaoTributado();
				    	   naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
						   pis.setNaoTributado(naotribut);
				       } else if (mov.getCstpis().equals("49")) {
				    	   NFNotaInfoItemImpostoPISOutrasOperacoes outros = new NFNotaInfoItemImpostoPISOutrasOperacoes();
				    	   outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
				    	   outros.setValorBaseCalculo(new BigDecimal(0));
				    	   outros.setPercentualAliquota(new BigDecimal(0));
				    	   outros.setValorTributo(new BigDecimal(0));
				    	   pis.setOutrasOperacoes(outros);
				       } else {
					    NFNotaInfoItemImpostoPISNaoTributado naotribut = new NFNotaInfoItemImpostoPISNaoTributado();
					    naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
					    pis.setNaoTributado(naotribut);
				       }
				    } else {
				      if(nfe.getTipo().equals("20")) {
				       pis.setNaoTributado(retornarPISNaoTributado(mov));
				      } else {
				    	  if(mov.getCstpis().equals("49")) {
				    		  pis.setOutrasOperacoes(retornarPisOutros(mov));
				    	  } else if (nfe.getTipo().equals("16")) {
							pis.setNaoTributado(retornarPISNaoTributado(mov));
						} else {
							pis.setAliquota(retornarPisAliq(mov));
						}
				      }
				    }
			return pis; 
		}
		
		/**
		 * Same branch structure as retornarPISOP1, selecting the COFINS groups and builders.
		 */
		private static NFNotaInfoItemImpostoCOFINS retornarCOFINSOP1(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoCOFINS cofins = new NFNotaInfoItemImpostoCOFINS();
			
			  if(!mov.getCstcofins().equals("01") && !mov.getCstcofins().equals("02")) {
				    if(nfe.getTipo().equals("16")) {
				    	 NFNotaInfoItemImpostoCOFINSNaoTributavel naotribut = new NFNotaInfoItemImpostoCOFINSNaoTributavel();
						 naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
						 cofins.setNaoTributavel(naotribut);
				    } else if (mov.getCstpis().equals("49")) {
				    	NFNotaInfoItemImpostoCOFINSOutrasOperacoes outros = new NFNotaInfoItemImpostoCOFINSOutrasOperacoes();
				    	outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
				    	outros.setValorBaseCalculo(new BigDecimal(0));
				    	outros.setPercentualCOFINS(new BigDecimal(0));
				    	outros.setValorCOFINS(new BigDecimal(0));
				    	cofins.setOutrasOperacoes(outros);
				    } else {
					    NFNotaInfoItemImpostoCOFINSNaoTributavel naotribut = new NFNotaInfoItemImpostoCOFINSNaoTributavel();
					    naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
					    cofins.setNaoTributavel(naotribut);
				    }
				    } else {
				    	if(nfe.getTipo().equals("20")) {
							 cofins.setNaoTributavel(retornarCofinsNaoTributado(mov));
						 } else {
							 if (mov.getCstpis().equals("49")) {
								 cofins.setOutrasOperacoes(retornarCofinsOutros(mov));
							} else if (nfe.getTipo().equals("16")) {
								cofins.setNaoTributavel(retornarCofinsNaoTributado(mov));
							} else {
								 cofins.setAliquota(retornarCOFINSAliq(mov));
							}
						 }
				    }
			
			return cofins;
		}
		
		/**
		 * Situation order: sale operation "SD", then note types "20" or "16", then the item's CST.
		 * Amounts are filled only without SUFRAMA and for types other than "16"; each is the
		 * per-unit value times qtcont rounded to 2 places (base 12.50 times 4 gives 50.00), with
		 * the rate copied.
		 */
		private static NFNotaInfoItemImpostoPISOutrasOperacoes retornarPisOutros(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoPISOutrasOperacoes outros = new NFNotaInfoItemImpostoPISOutrasOperacoes();
			if (nfe.getOperacao().equals("SD")) {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
			}
			if ((nfe.getSuframa() == null || nfe.getSuframa().equals("")) &&  !nfe.getTipo().equals("16")) {
				Double valorBaseCalculo = mov.getVlbasepis().doubleValue() * mov.getQtcont().doubleValue();
		        BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2);
		        outros.setValorBaseCalculo(vlbasecalculo);
		        outros.setPercentualAliquota(mov.getPerpis());
		        Double valorTributo = mov.getVlpis().doubleValue() * mov.getQtcont().doubleValue();
		        BigDecimal vltribut = Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2);
		        outros.setValorTributo(vltribut);
		    }
			return outros;
		}
		
		/**
		 * COFINS version of retornarPisOutros, with the same situation order and qtcont scaling.
		 */
		private static NFNotaInfoItemImpostoCOFINSOutrasOperacoes retornarCofinsOutros(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoCOFINSOutrasOperacoes outros = new NFNotaInfoItemImpostoCOFINSOutrasOperacoes();
			if (nfe.getOperacao().equals("SD")) {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else {
				outros.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
			}
			if ((nfe.getSuframa() == null || nfe.getSuframa().equals("")) && !nfe.getTipo().equals("16")) {
				Double valorBaseCalculo = mov.getVlbasecofins().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2);
				outros.setValorBaseCalculo(vlbasecalculo);
				outros.setPercentualCOFINS(mov.getPercofins());
				Double valorCOFINS = mov.getVlcofins().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlcofins = Utils.arredondarBigDecimal(String.valueOf(valorCOFINS), 2);
				outros.setValorCOFINS(vlcofins);
			}
			return outros;
		}
		
		/**
		 * Rate-based PIS group; situation and amounts follow retornarPisOutros, e.g. per-unit PIS
		 * 0.33 times qtcont 3 gives 0.99.
		 */
		private static NFNotaInfoItemImpostoPISAliquota retornarPisAliq(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoPISAliquota aliq = new NFNotaInfoItemImpostoPISAliquota();
			if (nfe.getOperacao().equals("SD")) {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else  {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
			}
			if ((nfe.getSuframa() == null || nfe.getSuframa().equals("")) &&  !nfe.getTipo().equals("16")) {
				Double valorBaseCalculo = mov.getVlbasepis().doubleValue() * mov.getQtcont().doubleValue();
		        BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2);
		        aliq.setValorBaseCalculo(vlbasecalculo);
		        aliq.setPercentualAliquota(mov.getPerpis());
		        Double valorTributo = mov.getVlpis().doubleValue() * mov.getQtcont().doubleValue();
		        BigDecimal vltribut = Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2);
		        aliq.setValorTributo(vltribut);
		    }
			return aliq;
		}
		
		/**
		 * Rate-based COFINS group, built like retornarPisAliq from the COFINS base, rate and
		 * value.
		 */
		private static NFNotaInfoItemImpostoCOFINSAliquota retornarCOFINSAliq(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoCOFINSAliquota aliq = new NFNotaInfoItemImpostoCOFINSAliquota();
			if (nfe.getOperacao().equals("SD")) {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else  {
				aliq.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
			}
			if ((nfe.getSuframa() == null || nfe.getSuframa().equals("")) && !nfe.getTipo().equals("16")) {
				Double valorBaseCalculo = mov.getVlbasecofins().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2);
				aliq.setValorBaseCalculo(vlbasecalculo);
				aliq.setPercentualAliquota(mov.getPercofins());
				Double valorTributo = mov.getVlcofins().doubleValue() * mov.getQtcont().doubleValue();
				BigDecimal vltribut = Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2);
				aliq.setValor(vltribut);
			}
			return aliq;
		}
		
		/**
		 * Non-taxed PIS group carrying only the situation code, chosen in the same order as the
		 * amount-bearing builders.
		 */
		private static NFNotaInfoItemImpostoPISNaoTributado retornarPISNaoTributado(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoPISNaoTributado naotribut = new NFNotaInfoItemImpostoPISNaoTributado();
			if (nfe.getOperacao().equals("SD")) {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else  {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaPIS.valueOfCodigo(mov.getCstpis()));
			}
			return naotribut;
		}
		
		/**
		 * COFINS counterpart of retornarPISNaoTributado.
		 */
		private static NFNotaInfoItemImpostoCOFINSNaoTributavel retornarCofinsNaoTributado(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoCOFINSNaoTributavel naotribut = new NFNotaInfoItemImpostoCOFINSNaoTributavel();
			if (nfe.getOperacao().equals("SD")) {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO);
			} else if (nfe.getTipo().equals("20") || nfe.getTipo().equals("16")) {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO);
			} else  {
				naotribut.setSituacaoTributaria(NFNotaInfoSituacaoTributariaCOFINS.valueOfCodigo(mov.getCstcofins()));
			}
			return naotribut;
		}
		
		/**
		 * IPI group: sale operation "SD", read from the item rather than the note, uses
		 * enquadramento "999", and other operations use the item's code; the group is always the
		 * taxed form.
		 */
		private static NFNotaInfoItemImpostoIPI retornarIPIItem(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoIPI ipi = new NFNotaInfoItemImpostoIPI();
			if (mov.getOperacao().equals("SD")) {
				ipi.setCodigoEnquadramento("999");
			} else {
				ipi.setCodigoEnquadramento(mov.getCodenquadipi());
			}
			ipi.setTributado(retornarIPITributado(mov));
			return ipi;
		}
		
		/**
		 * The situation is always taxed output; base and value are per-unit amounts times qtcont
		 * rounded to 2 places (base 20 times 3 gives 60.00), and the rate is copied.
		 */
		private static NFNotaInfoItemImpostoIPITributado retornarIPITributado(MovimentacaoNfe mov) {
			NFNotaInfoItemImpostoIPITributado ipit = new NFNotaInfoItemImpostoIPITributado();
			
			ipit.setSituacaoTributaria(NFNotaInfoSituacaoTributariaIPI.SAIDA_TRIBUTADA);
			Double valorBaseCalculo = mov.getVlbaseipi().doubleValue() * mov.getQtcont().doubleValue();
	        BigDecimal vlbasecalculo = Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2);
	        ipit.setValorBaseCalculo(vlbasecalculo);
	        ipit.setPercentualAliquota(mov.getPeripi());
	        Double valorTributo = mov.getVlipi().doubleValue() * mov.getQtcont().doubleValue();
	        BigDecimal vltribut = Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2);
	        ipit.setValorTributo(vltribut);
			
			return ipit;
		}
		
	/**
	 * Chooses the ICMS group for an item and delegates its content to NfeUtilICMS. Regime "3" uses
	 * the CST in getSittribut; other regimes use the product CSOSN, or the customer one when
	 * getTipotributcli is "2". CST "60" sets vsSITTRIBUT60 and the CSOSN 900 case sets vsCSOSN900,
	 * which the totals and payments read later.
	 */
	private static NFNotaInfoItemImpostoICMS retornarIcmsItem(MovimentacaoNfe mov) throws Exception {
		NFNotaInfoItemImpostoICMS icms = new NFNotaInfoItemImpostoICMS();
		
		if (filial.getTipotribut().equals("3")) {
			// CST "41" and "50" share the ICMS40 group with "40"; a CST outside the switch leaves
			// the ICMS group empty.
			if (mov.getSittribut().equals("41") || mov.getSittribut().equals("50")){
				icms.setIcms40(NfeUtilICMS.retornaST40(mov, nfe.getSuframa()));
			} else {
				switch (mov.getSittribut()) {
				case "00":
					icms.setIcms00(NfeUtilICMS.retornaST00(mov, nfe, filial));
					break;
				case "40":
					icms.setIcms40(NfeUtilICMS.retornaST40(mov, nfe.getSuframa()));
					break;
				case "10":
					icms.setIcms10(NfeUtilICMS.retornaST10(mov, nfe, filial));
					break;
				case "30":
					icms.setIcms30(NfeUtilICMS.retornaST30(mov));
					break;
				case "60":
					icms.setIcms60(NfeUtilICMS.retornaST60(mov, nfe, filial));
					vsSITTRIBUT60 = "S";
					break;
				case "20":
					icms.setIcms20(NfeUtilICMS.retornaST20(mov, nfe, filial));
					break;
				case "70":
					icms.setIcms70(NfeUtilICMS.retornaST70(mov, nfe, filial));
					break;
				case "51":
					icms.setIcms51(NfeUtilICMS.retornaST51(mov, nfe, filial));
					break;
				case "90":
					icms.setIcms90(NfeUtilICMS.retornaST90(mov, nfe.getIde_codcfo(), nfe, filial));
				}
			 
			} 
		}
		
		// Non-regime-3 path. The groups are tested with separate ifs, and a sale with operation
		// "SD" skips every group except 900.
		if (!filial.getTipotribut().equals("3")) {
			// Throws when getCsosn is null or empty and the second condition also holds; the
			// message names the product and the exception aborts the whole note.
			if ((mov.getCsosn() == null || mov.getCsosn().equals("")) && (mov.getCsosn_cli() == null || mov.getCsosn().equals("0"))) {
				throw new Exception("O produto: "+mov.getCodprod()+" - "+mov.getDescricao()+" esta se o cadastro do CSSN!");
			 }
			// CSOSN 101 is chosen when either code is 101; the product code is passed unless
			// getTipotributcli is "2", in which case the customer code is passed.
			if (((mov.getCsosn().equals("101")) || mov.getCsosn_cli().equals("101")) && !mov.getOperacao().equals("SD")) {
				if (!nfe.getTipotributcli().equals("2")) {
					icms.setIcmssn101(NfeUtilICMS.icmssn101(mov, mov.getCsosn()));
				} else if (nfe.getTipotributcli().equals("2")){
					icms.setIcmssn101(NfeUtilICMS.icmssn101(mov, String.valueOf(mov.getCsosn_cli())));
				}
			}
			
			// CSOSN 102, 103, 300 and 400 all use the icmssn102 group, with the product or
			// customer code chosen the same way.
			if (((mov.getCsosn().equals("102") || mov.getCsosn_cli().equals("102"))   
					|| (mov.getCsosn().equals("103") || mov.getCsosn_cli().equals("103")) 
					|| (mov.getCsosn().equals("300") || mov.getCsosn_cli().equals("300")) 
					|| (mov.getCsosn().equals("400") || mov.getCsosn_cli().equals("400"))) && !mov.getOperacao().equals("SD")) {
				if (!nfe.getTipotributcli().equals("2")) {
					icms.setIcmssn102(NfeUtilICMS.icmssn102(mov, mov.getCsosn()));
				} else if (nfe.getTipotributcli().equals("2")){
					icms.setIcmssn102(NfeUtilICMS.icmssn102(mov, mov.getCsosn_cli()));
				}	
			}
			// CSOSN 201 chooses the code the same way and also passes the branch and the customer
			// regime to NfeUtilICMS.
			if ((mov.getCsosn().equals("201") || mov.getCsosn_cli().equals("201")) && !mov.getOperacao().equals("SD")) {
				if (!nfe.getTipotributcli().equals("2")) {
					icms.setIcmssn201(NfeUtilICMS.icmssn201(mov, mov.getCsosn(), filial, nfe.getTipotributcli()));
				} else if (nfe.getTipotributcli().equals("2")){
					icms.setIcmssn201(NfeUtilICMS.icmssn201(mov, mov.getCsosn_cli(), filial, nfe.getTipotributcli()));
				}
			}
			// CSOSN 202 and 203 are split into two tests: the product code applies when
			// getTipotributcli is not "2", and the customer code when it is.
			if ((mov.getCsosn().equals("202") || mov.getCsosn() .equals("203")) && !mov.getOperacao() .equals("SD")) {
				if (!nfe.getTipotributcli().equals("2")) {
					icms.setIcmssn202(NfeUtilICMS.icmssn202(mov, mov.getCsosn(), filial, nfe .getTipotributcli()));
				} 
			}
			if ((mov.getCsosn_cli().equals("202") || mov.getCsosn_cli().equals("203")) && !mov.getOperacao() .equals("SD")) {
				if (nfe.getTipotributcli().equals("2")){
					icms.setIcmssn202(NfeUtilICMS.icmssn202(mov, mov.getCsosn_cli(), filial, nfe.getTipotributcli()));
				}
			}
			
			if (((mov.getCsosn().equals("500")) || mov.getCsosn_cli().equals("500")) && !mov.getOperacao().equals("SD")) {
				if (!nfe.getTipotributcli().equals("2")) {
					icms.setIcmssn500(NfeUtilICMS.icmssn500(mov, mov.getCsosn(), nfe, filial));
				} else if (nfe.getTipotributcli().equals("2")){
					icms.setIcmssn500(NfeUtilICMS.icmssn500(mov, mov.getCsosn_cli(), nfe, filial));
				}
			}
			
			// CSOSN 900 applies for a product code 900, a customer code 900 with getTipotributcli
			// "2", or any "SD" sale in regime "1"; it raises vsCSOSN900 so the totals copy the
			// header ICMS values.
			if ((mov.getCsosn().equals("900") || ((mov.getCsosn_cli().equals("900") && nfe.getTipotributcli().equals("2")) || (mov.getOperacao().equals("SD") && filial.getTipotribut().equals("1")))) ) {
				vsCSOSN900 = "S";
				icms.setIcmssn900(NfeUtilICMS.icmssn900(mov, nfe.getTipotributcli(), filial));
			}
			
			
		}
		
		return icms;
	}
		
	

	/**
	 * Technical-contact group from the fixed fields. The CSRT id is added, padded by Utils.lpadTo
	 * to width 2 with '0', only when it is non-empty and not "0"; the CSRT hash is added only when
	 * non-empty.
	 */
	private static NFNotaInfoResponsavelTecnico retornarResponsavelTecnico() {
		NFNotaInfoResponsavelTecnico resp = new NFNotaInfoResponsavelTecnico();
		// Dados do responsável técnico pela emissão
		resp.setCnpj(resptecCNPJ);
		resp.setContatoNome(resptecNome);
		resp.setEmail(resptecEmail);
		resp.setTelefone(resptecFone);
		
		if (nfe.getIdcsrt() != null && !nfe.getIdcsrt().equals("") && !nfe.getIdcsrt().equals("0")) {
			resp.setIdCSRT(Utils.lpadTo(nfe.getIdcsrt(), 2, '0'));	
		}
		if (nfe.getCsrt() != null && !nfe.getCsrt().equals("")) {
			resp.setHashCSRT(nfe.getCsrt());	
		}
		return resp;
	}

	/**
	 * Checks a GTIN check digit; blank input or other lengths return false. Digits left of the
	 * check digit are weighted 3 and 1 alternately, starting next to it, and the check is (1000 -
	 * sum) % 10. Example "12345670": 7·3+6·1+5·3+4·1+3·3+2·1+1·3 = 60, and (1000-60)%10 = 0, which
	 * matches the last digit. A non-digit character throws NumberFormatException.
	 */
	public static boolean validaCodigoEAN(String codigo) {
   // Valida EAN-8, EAN-12, EAN-13 e EAN-14 
	if (StringUtils.isNotBlank(codigo)
			&& (codigo.length() == 8 || codigo.length() == 12 || codigo.length() == 13 || codigo.length() == 14)) {
		// Inicializa variaveis
		int sum = 0;
		int factor = 3;
		
		// Separa os digitos para o calculo e a comparacao do ultimo digito
		int index;
		// The loop stops at index 1, so substring(index - 1, index) reads every character except
		// the last, from right to left. For 14 characters the sum is at most 7·27+6·9 = 243, so
		// 1000 - sum never goes negative.
		for (index = codigo.length()-1; index > 0; index--) {
			int mult = Integer.valueOf(codigo.substring(index - 1, index));
			sum += (mult * factor);
			// factor alternates 3, 1, 3, ... because 4 - 3 = 1 and 4 - 1 = 3.
			factor = 4 - factor;
		}
		
		// Calcula o codigo de controle
        int cc = (1000-sum)%10;
		
		// Pega o ultimo digito do codigo
		int ca = Integer.valueOf(codigo.substring(codigo.length()-1));
		
		// Compara os codigos de controle
		 
		if (cc == ca) {
			return true;				
		}
	}
    
    return false;
	}
	
	/**
	 * Attaches a time zone to the emission instant according to the UF; the instant itself is
	 * unchanged. Null, empty, "90" and "91" fall back to "DF". The three lists do not overlap, so
	 * at most one assignment applies, and a UF in none of them returns null.
	 */
	private static DateTime retornarDataEmissao(Date dt, String uf) {
		DateTime retorno = null;
		
		//UTC-5:00
		String[] UTC5 = { "AC" };

		//UTC-4:00
		String[] UTC4 = { "AM", "RR", "RO", "MT", "MS" };

		//UTC-3:00
		String[] UTC3 = {"AP", "PA", "MA", "PI", "TO", "GO", "CE", "RN", "PB", "PE", "AL", "SE", "BA", "MG", "ES", "RJ", "SP", "PR", "SC", "RS", "DF"};

		List<String> listUTC5 = Arrays.asList(UTC5);
		List<String> listUTC4 = Arrays.asList(UTC4);
		List<String> listUTC3 = Arrays.asList(UTC3);

		TimeZone timezoneSP = TimeZone.getTimeZone("America/Sao_Paulo");

		if ((uf == null) || (uf.equals("")) || (uf.equals("90")) || (uf.equals("91"))) {
			uf = "DF";
		}

		if (listUTC4.contains(uf)) {
			// UTC-4 states get UTC-3 whenever São Paulo is in daylight time, otherwise UTC-4; the
			// Etc zone names use an inverted sign, so Etc/GMT+4 is UTC-4.
			if(timezoneSP.inDaylightTime(dt)) {
				retorno = new DateTime(dt.getTime(), DateTimeZone.forTimeZone(TimeZone.getTimeZone("Etc/GMT+3")));
			}
			else
			{
				retorno = new DateTime(dt.getTime(), DateTimeZone.forTimeZone(TimeZone.getTimeZone("Etc/GMT+4")));
			}

		}

		if (listUTC3.contains(uf)) {
			// UTC-3 states use the São Paulo zone, so its own daylight-time rules apply.
			retorno = new DateTime(dt.getTime(), DateTimeZone.forTimeZone(timezoneSP));
		}

		if (listUTC5.contains(uf)) {
			// Acre uses the Brazil/Acre zone id rather than a fixed Etc offset.
			retorno = new DateTime(dt.getTime(), DateTimeZone.forTimeZone(TimeZone.getTimeZone("Brazil/Acre")));
		}
		return retorno;
	}	
}
