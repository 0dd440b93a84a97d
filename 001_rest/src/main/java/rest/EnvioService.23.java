package rest;
import bean.CabPedPdf;
import bean.ItemDoPedido;
import bean.ItemPedPdf;
import classes.ObjetoPedidoPDFPend;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
import util.Utils;

@Repository
public class EnvioService {		
	
	@PersistenceContext private EntityManager entityManager;
	
	/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfPend(ObjetoPedidoPDFPend pend) {
			// Returned even on failure. The pdf field is set only when the whole build succeeds.
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
			try
			{ 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				// This connection comes straight from Hibernate's connection provider rather than
				// from the entity manager, so the lookups below run on their own JDBC connection.
				// The finally block hands it to fechaObjetosBanco on every exit path.
				con = sfi.getConnectionProvider().getConnection();
				
				// Kept null here. Each lookup helper opens and closes its own statement, and these
				// are passed only so the finally call has its arguments.
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					pdf = new CabPedPdf();
					
					//preenchendo as informações
					pdf.setRazaoSocial(pend.getPedido().getPedidoCodFilial()+" - "+ retornarRazaoSocial(con, pend.getPedido().getPedidoCodFilial()));
					pdf.setRca(pend.getPedido().getPedidoRca()+" - "+retornarRCA(con, String.valueOf(pend.getPedido().getPedidoRca())));
					pdf.setCliente(pend.getPedido().getPedidoCliente()+" - "+retornarCliente(con, String.valueOf(pend.getPedido().getPedidoCliente())));
					pdf.setNumped(pend.getPedido().getPedidoNumero());
					pdf.setCobranca(retornarCobranca(con,pend.getPedido().getPedidoCodCob()));
					pdf.setPlano(retornarPlPag(con, String.valueOf(pend.getPedido().getPedidoCondPagto())));
					// A null order date throws on trim and ends in the catch block with no PDF.
					pdf.setData(formataData_ddMMyyyNormal(pend.getPedido().getPedidoData().trim()));
					pdf.setVltotal(new BigDecimal(pend.getPedido().getPedidoVlTotal()));
					
					List<ItemPedPdf> itens = new ArrayList<ItemPedPdf>();
					for(ItemDoPedido it : (List<ItemDoPedido>) pend.getPedido().getListaItensDoPedido()){
						ItemPedPdf itpdf = new ItemPedPdf();
						// The code is turned into text and parsed back as a long. A non-numeric
						// value throws here, which aborts the whole PDF.
						itpdf.setCodprod(Long.parseLong(it.getPedidoItemProduto()+""));
						itpdf.setDescricao(it.getPedidoItemProdutoDescricao());
						itpdf.setUn(it.getPedidoItemUnidade());
						itpdf.setEmb(it.getPedidoItemEmbalagem());
						itpdf.setQtde(new BigDecimal(it.getPedidoItemQtd()));
						itpdf.setPvenda(new BigDecimal(it.getPedidoItemPTabela()));
						// The subtotal uses table price, not sale price. Qty 3 at table price 2.50
						// gives 7.50 regardless of any discount.
						BigDecimal subtot =new BigDecimal(it.getPedidoItemQtd() * it.getPedidoItemPTabela());
						itpdf.setSubtot(subtot);
						itens.add(itpdf);
					}
					
					pdf.setListaItens(itens);
					
					pdf.setListaItens(itens);
					
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retonarPedidoPDFSimples(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		
		/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfPendImg(ObjetoPedidoPDFPend pend) {
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
			try
			{ 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				con = sfi.getConnectionProvider().getConnection();
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					pdf = new CabPedPdf();
					
					//preenchendo as informações
					
					pdf.setRca(pend.getPedido().getPedidoRca()+" - "+retornarRCA(con, String.valueOf(pend.getPedido().getPedidoRca())));
					pdf.setNumped(pend.getPedido().getPedidoNumero());
					pdf.setCobranca(retornarCobranca(con,pend.getPedido().getPedidoCodCob()));
					pdf.setPlano(retornarPlPag(con, String.valueOf(pend.getPedido().getPedidoCondPagto())));
					pdf.setData(formataData_ddMMyyyNormal(pend.getPedido().getPedidoData().trim()));
					pdf.setVltotal(new BigDecimal(pend.getPedido().getPedidoVlTotal()));
					// Branch and client data are filled into the same pdf object by these helpers,
					// which return it. In this variant the razao social therefore takes the
					// helper's "codfilial-FILIAL" form.
					pdf = retornarDadosFiliais(con, pend.getPedido().getPedidoCodFilial(), pdf);
					pdf = retornarDadosCliente(con, String.valueOf(pend.getPedido().getPedidoCliente()), pdf);
					
					
					List<ItemPedPdf> itens = new ArrayList<ItemPedPdf>();
					for(ItemDoPedido it : (List<ItemDoPedido>) pend.getPedido().getListaItensDoPedido()){
						ItemPedPdf itpdf = new ItemPedPdf();
						itpdf.setCodprod(Long.parseLong(it.getPedidoItemProduto()+""));
						itpdf.setDescricao(it.getPedidoItemProdutoDescricao());
						itpdf.setUn(it.getPedidoItemUnidade());
						itpdf.setEmb(it.getPedidoItemEmbalagem());
						itpdf.setQtde(new BigDecimal(it.getPedidoItemQtd()));
						itpdf.setPvenda(new BigDecimal(it.getPedidoItemPTabela()));
						BigDecimal subtot =new BigDecimal(it.getPedidoItemQtd() * it.getPedidoItemPTabela());
						itpdf.setSubtot(subtot);
						itpdf.setCodbarra(it.getPedidoCodbarra());
						// Items without an image, or with an empty one, are still listed, just
						// without a decoded picture.
						if(it.getImagem() != null && !it.getImagem().equals("")){
							itpdf.setImagem(Utils.decodeImage(it.getImagem()));
						}
							itens.add(itpdf);
					}
					
					pdf.setListaItens(itens);
					
					pdf.setListaItens(itens);
					
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retonarPedidoPDFSimplesImg(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		
		/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfImg(ObjetoPedidoPDFPend pend) {
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
		    try { 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				con = sfi.getConnectionProvider().getConnection();
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					StringBuffer sql = new StringBuffer();
					
					sql.append("SELECT \n");
					sql.append(" CABPED.NUMPED, CABPED.CODCLI, CABPED.CODFILIAL, CABPED.DTEMISSAO, TO_CHAR(DTEMISSAO, 'DD/MM/YYYY') AS DTEMISSAOFATURA,CABPED.HORA||':'||CABPED.MINUTO AS HORAFATURA,  \n");
					sql.append(" CABPED.POSICAO, CABPED.NUMCAR, CABPED.NUMVENDA, CABPED.HORA, CABPED.MINUTO, \n");
					sql.append("  FILIAL.FILIAL, FILIAL.CPFCNPJ AS CPFCNPJ_FIL, FILIAL.IE AS IE_FIL, FILIAL.NOMEFANTASIA AS EMIT_FILIAL, \n");
					sql.append("  FILIAL.ENDERECO AS ENDERECO_FIL, FILIAL.BAIRRO AS BAIRRO_FIL, \n");
					sql.append("  FILIAL.CIDADE AS CIDADE_FIL, FILIAL.ESTADO AS EST_FIL, FILIAL.CEP AS CEP_FIL, \n");
					sql.append(" FILIAL.TELEFONE AS TEL_FIL, FILIAL.FAX AS FAX_FIL, FILIAL.EMAIL AS EMAIL_FIL, FILIAL.SITE AS SITE_FIL, \n");
					sql.append(" CLIENTE.COMPLEMENTO, CLIENTE.ANOTACOES1, CLIENTE.ANOTACOES2, CLIENTE.ANOTACOES3, \n");
					sql.append("CABPED.TOTPESO,   (SELECT SUM(ITEMPED.QTPEDIDA*ITEMPED.PTABELA) FROM ITEMPED WHERE ITEMPED.NUMPED = CABPED.NUMPED) AS VLTABELA, \n");
					sql.append(" NVL(CABPED.VLFRETE,0) AS VLFRETE, NVL(CABPED.VLDESCONTO,0) AS VLDESCONTO, NVL(CABPED.VLOUTRASDESP,0) AS VLOUTRASDESP, NVL(CABPED.VLDESCBRINDE,0) AS VLDESCBRINDE , CABPED.VLTOTAL, \n");
					sql.append("  CLIENTE.FANTASIA AS FANTASIACLI, CABPED.CODPRACA,  CABPED.PRAZOMD, \n");
					// Position codes outside L, M, F, C, P and O print as OUTROS.
					sql.append("  DECODE(CABPED.POSICAO,'L','LIBERADO','M','MONTADO','F','FATURADO','C','CANCELADO','P','PENDENTE','O','ORCAMENTO','OUTROS') AS DESCPOSICAO, \n");
					// The order's own delivery field wins unless it is NULL or a single space. In
					// that case the client's registered value is used, e.g. a blank
					// CABPED.CIDADEENT shows CLIENTE.CIDADEENT.
					sql.append(" DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS CLIENTE, \n");
					sql.append(" DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS CPFCNPJ, \n");
					sql.append(" DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS IE, \n");
					sql.append(" DECODE(NVL(CABPED.ENDERENT, ' '),' ',CLIENTE.ENDERENT,CABPED.ENDERENT) AS ENDERENT, \n");
					sql.append(" DECODE(NVL(CABPED.BAIRROENT, ' '),' ',CLIENTE.BAIRROENT,CABPED.BAIRROENT) AS BAIRROENT, \n");
					sql.append("  DECODE(NVL(CABPED.CIDADEENT, ' '),' ',CLIENTE.CIDADEENT,CABPED.CIDADEENT) AS CIDADEENT, \n");
					sql.append("  DECODE(NVL(CABPED.ESTADOENT, ' '),' ',CLIENTE.ESTADOENT,CABPED.ESTADOENT) AS ESTADOENT, \n");
					sql.append("  DECODE(NVL(CABPED.CEPENT, ' '),' ',CLIENTE.CEPENT,CABPED.CEPENT) AS CEPENT, \n");
					sql.append("  DECODE(NVL(CABPED.TELENT, ' '),' ',CLIENTE.TELENT,CABPED.TELENT) AS TELENT, \n");
					sql.append("  CABPED.OBS, CABPED.OBS2, CABPED.OBS3, CABPED.OBS4, \n");
					sql.append("  CABPED.OBSENTREGA1, CABPED.OBSENTREGA2, CABPED.OBSENTREGA3, CABPED.OBSENTREGA4, \n");
					sql.append("  CABPED.OBSENTREGA5, CABPED.OBSENTREGA6, \n");
					sql.append("CLIENTE.TELEFONE, CLIENTE.TELEFONE2, \n");
					sql.append(" PLANOPAGTO.DESCRICAO AS DESCPLPAG, PLANOPAGTO.NUMDIAS,  CABPED.CODPLPAG,  \n");
					sql.append(" VENDEDOR.NOME AS RCA, \n");
					sql.append(" PRACA.DESCRICAO AS DESCPRACA, \n");
					sql.append(" CLIENTE.CONTATO,  \n");
					sql.append("  (SELECT MOTORISTA.NOME FROM MOTORISTA WHERE CABPED.CODMOTORISTA = MOTORISTA.CODMOTORISTA(+)) AS NOMEMOTORISTA, \n");
					sql.append("  (SELECT PLACA FROM VEICULO WHERE CABPED.CODVEICULO = VEICULO.CODVEICULO(+)) AS PLACA, \n");
					sql.append("  (SELECT MAX(NFSAID.DTEMISSAO) FROM NFSAID WHERE NFSAID.NUMPED = CABPED.NUMPED) AS DTFATURA, \n");
					// Each item adds only the amount it was sold below table price, floored at
					// zero. Table 10, sale 8, qty 3 adds 6. Sold at 12 it adds 0, and the outer
					// GREATEST keeps the total from going negative.
					sql.append("  GREATEST( (SELECT SUM(GREATEST(( (I.PTABELA*I.QTPEDIDA) - (I.PVENDA*I.QTPEDIDA)),0)) \n");
					sql.append("               FROM ITEMPED I \n");
					sql.append("               WHERE I.NUMPED = CABPED.NUMPED \n");
					sql.append("               ), \n");
					sql.append("           0) AS TOTDESCITENS, \n");
					sql.append("  CABPED.CODCOB \n");
					// These are inner joins, so an order lacking a matching client, payment plan,
					// seller, square or branch returns no row.
					sql.append("  FROM CABPED, CLIENTE, PLANOPAGTO, VENDEDOR, PRACA, FILIAL \n");
					sql.append("   WHERE CABPED.CODCLI = CLIENTE.CODCLI \n");
					sql.append("  AND CABPED.CODPLPAG = PLANOPAGTO.CODPLPAG \n");
					sql.append("  AND CABPED.CODVEND = VENDEDOR.CODVEND \n");
					sql.append("  AND CABPED.CODPRACA = PRACA.CODPRACA \n");
					sql.append("  AND CABPED.CODFILIAL = FILIAL.CODFILIAL \n");
					// Only orders with STATUSPEDIDOINSERIDO still NULL are found. Any other order
					// yields no row.
					sql.append(" AND CABPED.STATUSPEDIDOINSERIDO IS NULL \n");
					sql.append(" AND CABPED.NUMPED = ? \n");
					sql.append(" AND CABPED.CODCLI = ? \n");
					pstmt = con.prepareStatement(sql.toString());
					// Both the order number from pend and the client code from its pedido must
					// match the same CABPED row.
					pstmt.setObject(1, pend.getNumped());
					pstmt.setObject(2, pend.getPedido().getPedidoCliente());
					
					System.out.println(sql.toString());
					rs = pstmt.executeQuery();
					
					// When no row matches, pdf stays null, and that null is what reaches
					// retonarPedidoPDFImg below.
					if (rs.next())
					{
						pdf = new CabPedPdf();
						pdf.setBairro(rs.getString("BAIRROENT"));
						pdf.setCep(rs.getString("CEPENT"));
						pdf.setCidade(rs.getString("CIDADEENT"));
						pdf.setCliente(rs.getString("CLIENTE"));
						pdf.setClienteFantasia(rs.getString("FANTASIACLI"));
						pdf.setCnpj(rs.getString("CPFCNPJ_FIL"));
						pdf.setCnpjcli(rs.getString("CPFCNPJ"));
						pdf.setCobranca(rs.getString("CODCOB"));
						pdf.setContato(rs.getString("CONTATO"));
						pdf.setEndereco(rs.getString("ENDERENT"));
						pdf.setEstado(rs.getString("ESTADOENT"));
						pdf.setFax(rs.getString("FAX_FIL"));
						pdf.setFone(rs.getString("TELEFONE"));
						pdf.setFone2(rs.getString("TELEFONE2"));
						pdf.setIe(rs.getString("IE_FIL"));
						pdf.setIecli(rs.getString("IE"));
						pdf.setMotorista(rs.getString("NOMEMOTORISTA"));
						pdf.setNumcar(rs.getLong("NUMCAR"));
						pdf.setNumped(rs.getLong("NUMPED"));
						pdf.setNumvenda(rs.getLong("NUMVENDA"));
						pdf.setObs(rs.getString("ANOTACOES1"));
						
						// getLong gives 0 for a SQL NULL and a null description prints as "null".
						// CODPLPAG 12 with "30 DIAS" shows "12 - 30 DIAS".
						Long codplapg = rs.getLong("CODPLPAG");
						String descplano = rs.getString("DESCPLPAG");
						pdf.setPlano(codplapg +" - "+descplano);
						pdf.setPontoref(rs.getString("COMPLEMENTO"));
						pdf.setPosicao(rs.getString("DESCPOSICAO"));
						
						Long codpraca = rs.getLong("CODPRACA");
						String descpraca = rs.getString("DESCPRACA");
						// Note the separator here is "- ", not the " - " used for the plan.
						pdf.setPraca(codpraca +"- "+descpraca);
						pdf.setPrazomedio(rs.getString("PRAZOMD"));
						pdf.setRazaoSocial(rs.getString("FILIAL"));
						pdf.setRca(rs.getString("RCA"));
						pdf.setVeiculo(rs.getString("PLACA"));
						
						pdf.setCodfilial(rs.getString("CODFILIAL"));
						pdf.setDtfatura(rs.getString("DTEMISSAOFATURA"));
						pdf.setTotpeso(rs.getBigDecimal("TOTPESO"));
						
						pdf.setVltabela(rs.getBigDecimal("VLTABELA"));
						pdf.setVlfrete(rs.getBigDecimal("VLFRETE"));
						pdf.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
						pdf.setVldescbrinde(rs.getBigDecimal("VLDESCBRINDE"));
						pdf.setVltotal(rs.getBigDecimal("VLTOTAL"));
						pdf.setFantasia(rs.getString("EMIT_FILIAL"));
						// Parts are joined with single spaces. Any NULL column appears as the text
						// "null" in the address.
						pdf.setEndfilial(rs.getString("ENDERECO_FIL")+" "+ rs.getString("BAIRRO_FIL")+" "+rs.getString("CEP_FIL")+" "+rs.getString("CIDADE_FIL")+" "+rs.getString("EST_FIL"));
						pdf.setTelefonefilial(rs.getString("TEL_FIL"));
						pdf.setEmailfilial(rs.getString("EMAIL_FIL"));
						pdf.setHora(rs.getString("HORAFATURA"));
						
						pdf.setObs(rs.getString("OBS"));
						pdf.setObs2(rs.getString("OBS2"));
						pdf.setObs3(rs.getString("OBS3"));
						pdf.setObs4(rs.getString("OBS4"));
						
						pdf.setObsentrega(rs.getString("OBSENTREGA1"));
						pdf.setObsentrega2(rs.getString("OBSENTREGA2"));
						pdf.setObsentrega3(rs.getString("OBSENTREGA3"));
						pdf.setObsentrega4(rs.getString("OBSENTREGA4"));
						
						pdf.setTotdescitens(rs.getBigDecimal("TOTDESCITENS"));
						pdf.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
						
						// Items are read for the order number found in the row, paired with the
						// list that came in with the request.
						List<ItemPedPdf> listaIt = retornarItemPedPdfImg(con, pdf.getNumped(), pend.getPedido().getListaItensDoPedido());
						pdf.setListaItens(listaIt);
						list.add(pdf);
					}
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retonarPedidoPDFImg(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		/*METODOS PARTICULARES PARA RETORNAR PDF DETALHADO*/
			
			private CabPedPdf retornarDadosFiliais(Connection con, String codfilial, CabPedPdf pdf) throws SQLException{
				PreparedStatement pstmt = null;
				ResultSet rs = null;
			try
			{
						StringBuffer sql = new StringBuffer();
						
						sql.append("SELECT FILIAL, CPFCNPJ,  FILIAL.ENDERECO AS ENDERECO_FIL, FILIAL.BAIRRO AS BAIRRO_FIL, FILIAL.CIDADE AS CIDADE_FIL, FILIAL.ESTADO AS EST_FIL ");
						sql.append("FROM FILIAL WHERE CODFILIAL = ?");
						pstmt = con.prepareStatement(sql.toString());
						pstmt.setString(1, codfilial);
						System.out.println(sql.toString());
						rs = pstmt.executeQuery();
						
				// When the branch code matches nothing, pdf is returned with its branch fields
				// unchanged.
				if (rs.next())
						{
							// Format is the branch code, a hyphen with no spaces, then the FILIAL
							// name.
							pdf.setRazaoSocial(codfilial+"-"+rs.getString("FILIAL"));
							pdf.setCnpj(rs.getString("CPFCNPJ"));
							pdf.setEndfilial(rs.getString("ENDERECO_FIL")+" "+ rs.getString("BAIRRO_FIL")+" "+rs.getString("CIDADE_FIL")+" "+rs.getString("EST_FIL"));
			
						}
					
			}
			finally
					{
					// The connection is passed as null so the caller's connection stays open for
					// the remaining lookups. Only this helper's statement and result set are
					// handed over.
					fechaObjetosBanco(null, rs, pstmt);
					}
			return pdf;
			}

}
