package rest;
import bean.ObjetoNota;
import classes.ConfiguracaoFV;
import classes.Filial;
import classes.LogNFESaida;
import classes.MovimentacaoDanfe;
import classes.MovimentacaoNfe;
import classes.NFNotaRetorno;
import classes.NfsaidNfe;
import classes.ObjetoErros;
import classes.Parametro;

import com.fincatto.documentofiscal.DFAmbiente;
import com.fincatto.documentofiscal.DFUnidadeFederativa;
import com.fincatto.documentofiscal.nfe400.classes.NFProtocolo;
import com.fincatto.documentofiscal.nfe400.classes.lote.consulta.NFLoteConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.lote.envio.NFLoteEnvioRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNota;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfo;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsulta;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaLote;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsulta;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsultaRetorno;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.RollbackException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import util.NFEUtilDanfe;
import util.NfeUtil;
import util.NotaWriteReadUtils;
import util.Utils;

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;
	
	private Filial filialnota;
	
	private Parametro parametroNota;
	
	private String chavenfe;
	
	private NFNota notaGerada;

	/**
	 * Runs in its own transaction, and these exceptions do not force a rollback. Every failure is
	 * caught below and returned as text in ObjetoNota's retorno rather than thrown.
	 */
	@Transactional(noRollbackFor={IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class}, propagation=Propagation.REQUIRES_NEW)
	public ObjetoNota atualizarRetornoNota(String numped, String numnota, String data, String codfilial, 
			String codcli, String enviaemail, String impressora){
		try{
			// A non-numeric or null numped or codcli throws NumberFormatException here, which is
			// reported as "ERRO: ...".
			LogNFESaida log = retornarLogNfeSaida(codfilial, new Long(numped), data, Integer.valueOf(codcli));

			if(log != null){
				if(notaCancelada(log.getCodfilial(), log.getNumnota())){
					ObjetoNota obj = new ObjetoNota();
					obj.setRetorno("Erro! Essa nota ja foi cancelada!");
					return obj;
				}else{
					ObjetoNota nota = new ObjetoNota();
					nota.setRetorno("OK");				
					String status = "";
					String motivo = "";
					String numeroprot = "";

					Filial f = retornarFilial(log.getCodfilial());
					Parametro p = retornarParametro();
					
					// popularConsultaSituacao reads the chavenfe field, so it must be set before
					// that call.
					chavenfe = log.getNfe();

					//Popular dados para a consulta da situacao
					NFNotaConsulta consultaSitacao = popularConsultaSituacao(p);

					//obtendo o retorno da consulta situacao do SEFAZ
					NFNotaConsultaRetorno retornoSituacao = NotaWriteReadUtils.retornoConsultaSituacao(consultaSitacao, f.getDirnfe(), chavenfe);
					// A null reply means the SEFAZ answer could not be read. It returns at once
					// without touching the database.
					if(retornoSituacao != null){
						// Takes the status from the protocol when the reply carries one. Otherwise
						// it uses the query's own top-level status.
						if(retornoSituacao.getProtocolo() != null){
							status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
							motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
							numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
						}else{
							status = retornoSituacao.getStatus(); motivo = retornoSituacao.getMotivo();
						}

						//Atualiza o status da nota fiscal no banco de dados
						NfsaidNfe nfe = new NfsaidNfe();
						nfe.setIde_numnota(log.getNumnota());
						nfe.setCodfilial(log.getCodfilial());
						nfe.setDtstatus(new Date());
						nfe.setCstatnfe(status);
						nfe.setMsgnfe(motivo);	
						nfe.setNprotnfe(numeroprot);
						nfe.setStatus(motivo);
						nfe.setNfe(log.getNfe());

						// Only status 100 (authorized) updates with "3" and builds the DANFE
						// return.
						if(status != null && status.equals("100")){
							//autorizar e montar uma class de retorno
							updateNF(nfe, null, "3");

							//Obter os dados do documento auxiliar:
							List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), f, p);

							if(listadanfe != null && !listadanfe.isEmpty()){
								NFNotaRetorno retorno = popularNotaRetorno(listadanfe, p, f);
								// Only the DPP350 printer gets the rendered image. If the image is
								// empty, the message changes but the nota is still attached.
								if(impressora != null && impressora.equals("DPP350")){
									//obtem a imagem em string
									NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
									String imagem = nfedanfe.retornarNFeDanfe(retorno);
									if(imagem != null && !imagem.equals("")){
										retorno.setImagem(imagem);
									}else
										nota.setRetorno("DANFE NÃO ENCONTRADO!");
								}
								nota.setNota(retorno);
							}

						}else{
							if(status.equals("135") || status.equals("136") || status.equals("573") || status.equals("102"))
								updateNF(nfe, null, "4");
							nota.setRetorno("Nota nº " +  log.getNumnota() + " com Rejeição! \n Entre em contato com sua empresa!");
						}
					}else{
						nota.setRetorno("Erro! Não foi possível obter o retorno da nota junto a SEFAZ!");
						return nota;
					}
					return nota;
				}
			}else{
				ObjetoNota obj = new ObjetoNota();
				obj.setRetorno("Erro! Nota não encontrada! Tente Retransmiti-la!");
				return obj;
			}
		}catch (Exception e) {
			ObjetoNota obj = new ObjetoNota();
			obj.setRetorno("ERRO: " + e.getMessage());
			return obj;
		}
	}
	
	/**
	 * Counts NFSAID rows for this note whose CSTATNFE is '101'. A null numnota is bound as SQL
	 * NULL, which never matches "=", so the result is false.
	 */
	private Boolean notaCancelada(String codfilial, Long numnota) throws SQLException{
		Boolean retorno = false;
		Session hibernateSession = this.entityManager.unwrap( Session.class );
        // The connection comes straight from the provider, outside the EntityManager's
        // transaction. It is handed to fechaObjetosBanco in finally.
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try{
        	 StringBuffer sql = new StringBuffer();
             sql.append("SELECT COUNT(*) AS QT FROM NFSAID \n");
             sql.append(" WHERE NUMNOTA = ? \n");
             sql.append(" AND CODFILIAL = ? \n");
             sql.append(" AND CSTATNFE = '101' ");
             
             pstmt = con.prepareStatement(sql.toString());
             if (numnota != null)
            	 pstmt.setLong(1, numnota);
             else
            	 pstmt.setNull(1, Types.NUMERIC);
             pstmt.setString(2, codfilial);

             rs = pstmt.executeQuery();
             
             Integer qt = 0;
             // COUNT(*) always yields one row. The guard only keeps qt at 0 if none comes back.
             if (rs.next()) 
            	 qt = rs.getInt("QT");
             
             if(qt != 0)
            	 retorno = true;
        }finally {
        	 fechaObjetosBanco(con, rs, pstmt);
        }
		return retorno;
	}
			
	@Transactional(noRollbackFor={IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class}, propagation=Propagation.REQUIRES_NEW)
	public ObjetoNota emitirNota(String numped, String numnota, String data, String codfilial, String codcli, String enviaemail, String impressora){
				
		try {		
			//retorna a nota solicitada
			
			List<NfsaidNfe> listaNota = listaNota(codfilial, null, new Long(numped), data, Integer.valueOf(codcli));
			if(listaNota != null && !listaNota.isEmpty()){
				// Only the first matching row is emitted.
				NfsaidNfe nfe = listaNota.get(0);

				Filial f = retornarFilial(nfe.getEmit_codfilial());
				Parametro p = retornarParametro();
				
				// Stored in fields because gerarNota, listaProdutosNota and the later file reads
				// use filialnota and parametroNota.
				filialnota = f;
				parametroNota = p;
				
				//consulta o status do servico
				NFStatusServicoConsulta consulta = popularStatusServicoConsulta(nfe, p);
				
				NFStatusServicoConsultaRetorno retornoconsulta = NotaWriteReadUtils.consultarStatusServico(f.getDirnfe(), consulta);
				// Emission goes ahead only when the service status is 107. Any other status, or no
				// reply, returns the retry message.
				if(retornoconsulta != null && retornoconsulta.getStatus() != null && retornoconsulta.getStatus().equals("107")){

					//gera a nota primeiramente:
					ObjetoNota nota = gerarNota(nfe);

					if(nota != null && nota.getRetorno() != null && nota.getRetorno().equals("OK")){
						
						// chavenfe here is the access key that gerarNota just built.
						gravarLog(nfe.getCodfilial(), nfe.getCodvend(), nfe.getNumvenda(), nfe.getIde_numnota(), chavenfe, nfe.getStatus(), nfe.getCstatnfe()); 
						
						//grava o xml da nota na pasta
						NotaWriteReadUtils.escreverNFE(filialnota.getDirnfe(), notaGerada, chavenfe);

						nfe.setNfe(chavenfe);
						nfe.setStatus("Em processamento");
						nfe.setCstatnfe("00");
						// Sets the key and the "00" status before the lot and receipt files are
						// read.
						updateNF(nfe, new Long(numped), "1");
						
						//obter o num do lote:
						NFNotaLote lote = NotaWriteReadUtils.lerNumLote(filialnota.getDirnfe(), chavenfe);							
						System.out.println(lote.toString() + "\n");
						String numlote = lote.getIdlote();

						String nlote = numlote;						
						// The receipt file is looked up by the lot number left-padded to 15
						// digits, e.g. "42" becomes "000000000000042". nlote keeps the unpadded
						// value for storage.
						numlote = Utils.lpadTo(numlote, 15, '0');
						
						//Obter o recibo da nota:
						NFLoteEnvioRetorno recibo = NotaWriteReadUtils.lerRecibo(filialnota.getDirnfe(), numlote);		
						
						System.out.println(recibo.toString() + "\n");
						String numrecibo = recibo.getInfoRecebimento().getRecibo();

						String status = "";
						String motivo = "";
						String numeroprot = "";							

						//obtem o retorno do recibo da nota
						NFLoteConsultaRetorno reciboretorno = NotaWriteReadUtils.lerRetornoRecibo(filialnota.getDirnfe(), numrecibo);
						// With no receipt return, the situation query is the only source of
						// status, reason and protocol.
						if(reciboretorno == null){
							//popula a consulta da situacao da nota
							NFNotaConsulta consultaSitacao = popularConsultaSituacao(p);
							
							//obtendo o retorno da consulta situacao da nota
							NFNotaConsultaRetorno retornoSituacao  = NotaWriteReadUtils.retornoConsultaSituacao(consultaSitacao, filialnota.getDirnfe(), chavenfe);
							if(retornoSituacao != null){
								status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
								motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
								numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
							}
						}else{
							System.out.println(reciboretorno.toString() + "\n");
							//caso o recibo traga protocolos, usa o primeiro
							if(reciboretorno.getProtocolos() != null){
								// Only the first protocol of the lot is used.
								NFProtocolo prot =  (NFProtocolo) reciboretorno.getProtocolos().get(0);
								status = prot.getProtocoloInfo().getStatus();
								motivo = prot.getProtocoloInfo().getMotivo();
								numeroprot = prot.getProtocoloInfo().getNumeroProtocolo();
							}else{
								//Sem protocolos no recibo:
								//Vamos tentar consultar a situacao da nota:					
								NFNotaConsulta consultaSitacao = popularConsultaSituacao(p);

								NFNotaConsultaRetorno retornoSituacao  = NotaWriteReadUtils.retornoConsultaSituacao(consultaSitacao, filialnota.getDirnfe(), chavenfe);
								if(retornoSituacao != null){
									status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
									motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
									numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
								}
							}
						}

						nfe.setIdlote(nlote);
						nfe.setRecnfe(numrecibo);
						nfe.setDtstatus(new Date());
						nfe.setCstatnfe(status);
						nfe.setMsgnfe(motivo);

						nfe.setNprotnfe(numeroprot);
						nfe.setStatus(motivo);
						// notaGerada was set by gerarNota in this same call.
						nfe.setIndpres(notaGerada.getInfo().getIdentificacao().getIndicadorPresencaComprador().getCodigo());
						updateNF(nfe, new Long(numped), "2");

						// A status that is still "" because no reply was obtained also gives the
						// rejection message.
						if(!nfe.getCstatnfe().equals("100"))
							nota.setRetorno("Nota nº " + nfe.getIde_numnota() + " com Rejeição! \n Entre em contato com sua empresa!");					

						Date dtnfe = null;
						//Obter os dados do documento auxiliar e o pdf:
						List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), filialnota, parametroNota);						
						String pdfnota = "";
						if(listadanfe != null && !listadanfe.isEmpty()){
							dtnfe = listadanfe.get(0).getDtnfe();						
							NFNotaRetorno retorno = popularNotaRetorno(listadanfe, parametroNota, filialnota);
							NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
							pdfnota = nfedanfe.retornarNFeDanfeEmail(retorno);

							if(impressora != null && impressora.equals("DPP350")){
								String imagem = nfedanfe.retornarNFeDanfe(retorno);
								if(imagem != null && !imagem.equals("")){
									retorno.setImagem(imagem);
								}else
									nota.setRetorno("DANFE NÃO ENCONTRADO!");
							}
							nota.setNota(retorno);
						}
						
						//envia um e-mail caso tenha autorizado! e caso tenha configurado 
						if(nfe.getCstatnfe().equals("100") && enviaemail != null && enviaemail.equals("S")){
							
							ConfiguracaoFV config = retornarConfiguracaoFV(codfilial);
							
							if(config.getEnviarDanfeEmail() != null && config.getEnviarDanfeEmail().equals("S")){
								if(pdfnota != null && !pdfnota.equals(""))
									enviarEmailDanfe(p, nfe, dtnfe, chavenfe, f,  pdfnota);
								else
									enviarEmail(p, nfe, dtnfe, chavenfe, f);
							}else
								enviarEmail(p, nfe, dtnfe, chavenfe, f);
						}
					}//fim validacao gerar a nota
					
					return nota;
				}else{
					ObjetoNota nota = new ObjetoNota();
					nota.setRetorno("Ocorreu uma falha ao tentar obter a solicitação junto ao SEFAZ! \n Tente Novamente!");
					return nota;
				}
			}else{// nao encontrou a nota no resultado -- verifica se ja foi gerada
				// No pending row was found, so this path rebuilds the return from an existing
				// DANFE instead of emitting.
				Filial f = retornarFilial(codfilial);
				Parametro p = retornarParametro();
				
				List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), f, p);
				ObjetoNota nota = null;
				if(listadanfe != null && !listadanfe.isEmpty()){
					NFNotaRetorno retorno = popularNotaRetorno(listadanfe, p, f);
					nota = new ObjetoNota();
					nota.setRetorno("OK");
					if(impressora != null && impressora.equals("DPP350")){
						//obtem a imagem em string
						NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
						String imagem = nfedanfe.retornarNFeDanfe(retorno);
						nfedanfe.retornarNFeDanfeEmail(retorno);
						if(imagem != null && !imagem.equals("")){
							retorno.setImagem(imagem);
						}else
							retorno.setImagem("DANFE NÃO ENCONTRADO!");
					}
					nota.setNota(retorno);
				}else{
					nota = new ObjetoNota();
					nota.setRetorno("ERRO AO GERAR A NOTA! \n Por favor, entre em contato com a sua empresa para mais informações!");
				}
				
				return nota;
			}
				
		} catch (Exception e) {
			ObjetoNota obj = new ObjetoNota();
			obj.setRetorno("ERRO: " + e.getMessage());
			return obj;
		}		
	}	
	
	//Métodos para popular os objetos para enviar ao SEFAZ
	private NFNotaConsulta popularConsultaSituacao(Parametro p) {
		NFNotaConsulta consultaSituacao = new NFNotaConsulta();
		// The environment comes from the parameter code. The version matches the nfe400 classes.
		consultaSituacao.setAmbiente(DFAmbiente.valueOfCodigo(p.getAmbnfe()));
		consultaSituacao.setChave(chavenfe);
		consultaSituacao.setServico("CONSULTAR");
		consultaSituacao.setVersao(new BigDecimal("4.00"));
		return consultaSituacao;
	}
	
	private NFStatusServicoConsulta popularStatusServicoConsulta(NfsaidNfe nfe, Parametro p) {
		NFStatusServicoConsulta consulta = new NFStatusServicoConsulta();
		consulta.setAmbiente(DFAmbiente.valueOfCodigo(p.getAmbnfe()));
		consulta.setServico("STATUS");
		consulta.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getEmit_uf()));
		consulta.setVersao("4.00");
		return consulta;
	}
	//fim métodos para popular objetos
	
	private ObjetoNota gerarNota(NfsaidNfe nfe){
		ObjetoNota objnota = new ObjetoNota();
		try{		
			//Realiza a validação dos dados antes de gerar a nota!
			ObjetoErros erros = validarNota(nfe);

			if(erros == null){ //Retornando a nota!
				// yyMM gives the four-digit year-month part of the key, taken from the emission
				// date.
				SimpleDateFormat dateFormatYYMM = new SimpleDateFormat("yyMM");
				String vnDia = dateFormatYYMM.format(nfe.getId_dtemi());

				//Monta a chave de acesso da nota
				StringBuffer cargaNFe = new StringBuffer();
				// The key fields are 2+4+14+2+3+9+1+8 = 43 digits, and the check digit makes 44.
				// This assumes the UF code and the stripped CNPJ already have those lengths, since
				// only serie, numnota and codseqnfe are padded.
				cargaNFe.append(nfe.getEmit_coduf());                                                // cUF 
				cargaNFe.append(vnDia);                                                              // AAMM
				// Strips "-", "." and "/" so that only the CNPJ digits enter the key.
				cargaNFe.append(nfe.getEmit_cnpj().replaceAll("[-./]", ""));                         // CNPJ
				cargaNFe.append("55");                                                               // Mod
				cargaNFe.append(Utils.lpadTo(nfe.getEmit_serie(), 3, '0'));                          // Série
				// Zero-pads the note number to 9 digits, e.g. 123 becomes "000000123".
				cargaNFe.append(Utils.lpadTo(String.valueOf(nfe.getIde_numnota()), 9, '0'));         // numnota
				cargaNFe.append("1");                                                                // tpEmis
				cargaNFe.append(Utils.lpadTo(String.valueOf(nfe.getCodseqnfe()), 8, '0'));           //Código sequencial da nota

				// Mod-11 check digit over the 43 digits built so far. It is also passed to
				// retornarInfo as an Integer.
				String vsDV11 = String.valueOf(modulo11(cargaNFe.toString()));
				cargaNFe.append(vsDV11);
				System.out.println(cargaNFe.toString());

				// Later steps (log, XML file, situation queries) read the key from this field.
				chavenfe = cargaNFe.toString();

				//Realiza a listagem de produtos
				List<MovimentacaoNfe> listamov = listaProdutosNota(nfe, filialnota);								

				//Realiza a montagem da nota:
				NFNota nota = new NFNota();
				// Passes this service so the builder can call back into it.
				NFNotaInfo notaInfo = NfeUtil.retornarInfo(nfe, cargaNFe.toString(), filialnota, Integer.valueOf(vsDV11), parametroNota, listamov, this);

				nota.setInfo(notaInfo);					
				System.out.println(nota.toString());

				objnota.setRetorno("OK");
				// Only set on success, so on the error paths notaGerada keeps whatever value it
				// held before.
				notaGerada = nota;
			}else
				objnota.setRetorno("ERRO AO GERAR A NOTA (Nº " + nfe.getIde_numnota() + ")! \n Por favor, entre em contato com a sua empresa para mais informações! ");
		} catch (Exception e) {
			objnota.setRetorno("ERRO! " + e.getMessage());
			try {
				// Records the error against the current chavenfe. An SQLException here is dropped,
				// so the returned message stays the original error.
				gravarErroXML(chavenfe);
			} catch (SQLException e1) {}
		}
		return objnota;
	}
}
