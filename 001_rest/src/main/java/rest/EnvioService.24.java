package rest;
import bean.CabPedPdf;
import bean.ItemDoPedido;
import bean.ItemPedPdf;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import util.Utils;

/**
 * Builds the header and item data of an order PDF from direct JDBC queries on the connection given
 * by the caller.
 */
@Repository
public class EnvioService {
	
	@PersistenceContext
	private EntityManager entityManager;
	
	
	/**
	 * Retorna Dados do cliente.
	 * @param con Conexao do Banco
	 * @param codcli
	 * @param pdf
	 * @return
	 * @throws SQLException
	 */
	private CabPedPdf retornarDadosCliente(Connection con, String codcli, CabPedPdf pdf) throws SQLException {
		// Declared outside the try so the finally block can release whatever was opened before a
		// failure.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CLIENTE, CPFCNPJ, ENDERECO, BAIRRO, CIDADE, ESTADO FROM CLIENTE WHERE CODCLI = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcli);
			
			// Prints only the statement text. The bound parameter value does not appear.
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			// When no customer row exists, pdf is returned unchanged.
			if(rs.next()){				
				 // The customer shows as "code - name", for example "123 - NOME".
				 pdf.setCliente(new StringBuilder(String.valueOf(codcli))
								.append(" - ")
								.append(rs.getString("CLIENTE")).toString());
				 pdf.setCnpjcli(rs.getString("CPFCNPJ"));
				 pdf.setEndereco(rs.getString("ENDERECO"));
				 pdf.setBairro(rs.getString("BAIRRO"));
				 pdf.setCidade(rs.getString("CIDADE"));
				 pdf.setEstado(rs.getString("ESTADO"));
	        }				
		
		} finally {
			// The lookup helpers pass null as the connection, so the caller's connection stays
			// open for the next query.
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return pdf;
		
	}

	
	/**
	 * Retorna Razao Social da filial.
	 * @param con Conexao do Banco
	 * @param codfilial
	 * @return
	 * @throws SQLException
	 */
	private String retornarRazaoSocial(Connection con, String codfilial) throws SQLException {
		
		// Returns "" when no branch matches.
		String razaoSocial = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT FILIAL FROM FILIAL WHERE CODFILIAL = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				 razaoSocial = rs.getString("FILIAL");
	        }
		
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return razaoSocial;
		
	}
	
	/**
	 * Retorna RCA
	 * @param con Conexao do Banco
	 * @param codrca
	 * @return
	 * @throws SQLException
	 */
	private String retornarRCA(Connection con, String codrca) throws SQLException {
		
		// Returns "" when no seller matches.
		String rca = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NOME FROM VENDEDOR WHERE CODVEND = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codrca);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				 rca = rs.getString("NOME");
	        }
		
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return rca;
		
	}
	
	
	/**
	 * Retorna o nome do cliente
	 * @param con Conexao do Banco
	 * @param codcli
	 * @return
	 * @throws SQLException
	 */
	private String retornarCliente(Connection con, String codcli) throws SQLException {
		
		// Returns "" when no customer matches.
		String cliente = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CLIENTE FROM CLIENTE WHERE CODCLI = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcli);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				cliente = rs.getString("CLIENTE");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return cliente;
		
	}
	
	
	
	/**
	 * Retorna descricao do plano de pagamento
	 * @param con
	 * @param codplpag
	 * @return
	 * @throws SQLException
	 */
	private String retornarPlPag(Connection con, String codplpag) throws SQLException {
		
		// Returns "" when no payment plan matches.
		String pagto = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT DESCRICAO FROM planopagto WHERE CODPLPAG = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codplpag);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				pagto = rs.getString("DESCRICAO");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return pagto;
		
	}
	
	/**
	 * Retorna descricao da cobranca
	 * @param con
	 * @param codcob
	 * @return
	 * @throws SQLException
	 */
	private String retornarCobranca(Connection con, String codcob) throws SQLException {
		
		// Returns "" when no collection type matches.
		String pagto = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT DESCRICAO FROM COBRANCA WHERE CODCOB = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcob);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				pagto = rs.getString("DESCRICAO");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return pagto;
		
	}
	
	
	
	/**
	 * Retorna itens do pedido
	 * @param con
	 * @param numped
	 * @return
	 * @throws SQLException 
	 */
	public List<ItemPedPdf> retornarItemPedPdf(Connection con, Long numped) throws SQLException{
		
		List<ItemPedPdf> list = new ArrayList<ItemPedPdf>();
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" ITEMPED.SEQ, ITEMPED.CODFILIALRETIRA,  \n");
			sql.append(" PRODUTO.CODFAB, \n");
			sql.append("  ITEMPED.QTORIG, \n");
			sql.append("PRODUTO.CODBARRA, \n");
			sql.append("  NVL(ITEMPED.QTPEDIDAPCA,0) AS QTPEDIDAPCA, \n");
			sql.append("  ITEMPED.PERCOM,PRODUTO.PESOLIQ, ITEMPED.NUMLOTE, \n");
			// DECODE turns a zero table price into NULL, so the discount comes out NULL instead of
			// raising a division-by-zero error. For example, PTABELA 10 and PVENDA 9 give 10.00.
			sql.append("  ROUND((((ITEMPED.PTABELA-ITEMPED.PVENDA)/DECODE(ITEMPED.PTABELA,0,NULL,ITEMPED.PTABELA))*100),2) AS PERDESCONTO, \n");
			// In mode 3 the table price is scaled to the box by QTUNITCX. A NULL QTUNITCX counts
			// as 1.
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,(ITEMPED.PTABELA * NVL(ITEMPED.QTUNITCX,1)),ITEMPED.PTABELA) AS PTABELA, \n");
			// In USACODBARRA mode 3 this column holds the item barcode, or 0 when it is NULL, so
			// setCodprod below receives a barcode rather than a product code.
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,NVL(ITEMPED.CODBARRA,0),ITEMPED.CODPROD) AS CODPROD, \n");
			// With USAFATORMASTER 'S', the quantity is counted in whole master units. For example,
			// 25 units with QTUNIT 12 give TRUNC(25/12) = 2. Otherwise it is rounded to 3
			// decimals. Mode 3 reads QTORIG, other modes read QTPEDIDA.
			sql.append("DECODE(PARAMETRO.USACODBARRA,3,DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTORIG/NVL(PRODUTO.QTUNIT,1)))), \n");
			sql.append("ROUND(ITEMPED.QTORIG,3)), DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTPEDIDA/NVL(PRODUTO.QTUNIT,1)))), ROUND(ITEMPED.QTPEDIDA,3))) AS QTPEDIDA, \n");
			// The unit price is multiplied by PRODUTO.QTUNIT. A NULL price becomes 0 and a NULL
			// QTUNIT counts as 1.
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,(NVL(ITEMPED.PVENDAEMB,0) * NVL(PRODUTO.QTUNIT,1)) ,(NVL(ITEMPED.PVENDA,0) * NVL(PRODUTO.QTUNIT,1) )) AS PVENDA, \n");
			// The subtotal uses the same mode split as the quantity: PVENDAEMB*QTORIG in mode 3,
			// PVENDA*QTPEDIDA otherwise. It is rounded to 2 decimals.
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,ROUND((ITEMPED.PVENDAEMB*ITEMPED.QTORIG),2),ROUND((ITEMPED.PVENDA*ITEMPED.QTPEDIDA),2)) AS SUBTOT, \n");
			sql.append("  ITEMPED.PVENDAORIG, \n");
			sql.append("  ITEMPED.OBSADIC, \n");
			sql.append("  ROUND((ITEMPED.PVENDAORIG*ITEMPED.QTORIG),2) AS SUBTOT2, \n");
			// Items whose QTPEDIDAPCA is 1 get a leading '*' on the description.
			sql.append("  DECODE(NVL(ITEMPED.QTPEDIDAPCA,0), 1, '*', '')||PRODUTO.DESCRICAO AS DESCRICAO, PRODUTO.EMBALAGEM, \n");
			sql.append("  PRODUTO.UNIDADE, \n");
			sql.append("  PRODUTO.UNIDADEORG, \n");
			sql.append("    MARCAS.DESCRICAO AS DESCMARCA \n");
			sql.append("  FROM ITEMPED, PRODUTO, PARAMETRO, MARCAS \n");
			sql.append(new StringBuilder("  WHERE ITEMPED.NUMPED = ").append(numped).append(" \n").toString());
			sql.append("  AND ITEMPED.CODPROD = PRODUTO.CODPROD \n");
			// Outer join on MARCAS, so products without a brand are still listed, with DESCMARCA
			// NULL.
			sql.append("   AND PRODUTO.CODMARCA = MARCAS.CODIGO(+) \n");
			// Sorting uses the plain product description, so the '*' prefix does not change the
			// order.
			sql.append("\t ORDER BY  PRODUTO.DESCRICAO \n");
			
			pstmt = con.prepareStatement(sql.toString());
			
			// This printout includes the order number, since it is part of the SQL text.
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
				
			
			while(rs.next()){
					 
				ItemPedPdf it = new ItemPedPdf(); 
					   
				it.setCodbarra(rs.getString("CODBARRA"));
				it.setCodfabric(rs.getString("CODFAB"));
				it.setCodprod(rs.getLong("CODPROD"));
				it.setDescricao(rs.getString("DESCRICAO"));
				it.setEmb(rs.getString("EMBALAGEM"));
				it.setMarca(rs.getString("DESCMARCA"));
				it.setPtabela(rs.getBigDecimal("PTABELA"));
				it.setPvenda(rs.getBigDecimal("PVENDA"));
				it.setQtde(rs.getBigDecimal("QTPEDIDA"));
				it.setSubtot(rs.getBigDecimal("SUBTOT"));
				it.setUn(rs.getString("UNIDADE"));					
				
				list.add(it);
			}
			
			// The finally block still runs after this return, releasing the result set and
			// statement before the list reaches the caller.
			return list;
			
	    } finally {
	    	// Unlike the lookups, this passes the connection itself to fechaObjetosBanco.
	    	fechaObjetosBanco(con, rs, pstmt);
	    }
	}
	
	/**
	 * Metodo que retorna itens do pedidos com imagens.
	 * @param con Conexao do Banco
	 * @param numped
	 * @param listaitens
	 * @return
	 * @throws SQLException
	 */
	public List<ItemPedPdf> retornarItemPedPdfImg(Connection con, Long numped,  List<ItemDoPedido> listaitens) throws SQLException{
		
		// Same query and column mapping as retornarItemPedPdf, plus an image taken from
		// listaitens. Both copies must change together.
		List<ItemPedPdf> list = new ArrayList<ItemPedPdf>();
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" ITEMPED.SEQ, ITEMPED.CODFILIALRETIRA,  \n");
			sql.append(" PRODUTO.CODFAB, \n");
			sql.append("  ITEMPED.QTORIG, \n");
			sql.append("PRODUTO.CODBARRA, \n");
			sql.append("  NVL(ITEMPED.QTPEDIDAPCA,0) AS QTPEDIDAPCA, \n");
			sql.append("  ITEMPED.PERCOM,PRODUTO.PESOLIQ, ITEMPED.NUMLOTE, \n");
			sql.append("  ROUND((((ITEMPED.PTABELA-ITEMPED.PVENDA)/DECODE(ITEMPED.PTABELA,0,NULL,ITEMPED.PTABELA))*100),2) AS PERDESCONTO, \n");
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,(ITEMPED.PTABELA * NVL(ITEMPED.QTUNITCX,1)),ITEMPED.PTABELA) AS PTABELA, \n");
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,NVL(ITEMPED.CODBARRA,0),ITEMPED.CODPROD) AS CODPROD, \n");
			sql.append("DECODE(PARAMETRO.USACODBARRA,3,DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTORIG/NVL(PRODUTO.QTUNIT,1)))), \n");
			sql.append("ROUND(ITEMPED.QTORIG,3)), DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTPEDIDA/NVL(PRODUTO.QTUNIT,1)))), ROUND(ITEMPED.QTPEDIDA,3))) AS QTPEDIDA, \n");
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,(NVL(ITEMPED.PVENDAEMB,0) * NVL(PRODUTO.QTUNIT,1)) ,(NVL(ITEMPED.PVENDA,0) * NVL(PRODUTO.QTUNIT,1) )) AS PVENDA, \n");
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,ROUND((ITEMPED.PVENDAEMB*ITEMPED.QTORIG),2),ROUND((ITEMPED.PVENDA*ITEMPED.QTPEDIDA),2)) AS SUBTOT, \n");
			sql.append("  ITEMPED.PVENDAORIG, \n");
			sql.append("  ITEMPED.OBSADIC, \n");
			sql.append("  ROUND((ITEMPED.PVENDAORIG*ITEMPED.QTORIG),2) AS SUBTOT2, \n");
			sql.append("  DECODE(NVL(ITEMPED.QTPEDIDAPCA,0), 1, '*', '')||PRODUTO.DESCRICAO AS DESCRICAO, PRODUTO.EMBALAGEM, \n");
			sql.append("  PRODUTO.UNIDADE, \n");
			sql.append("  PRODUTO.UNIDADEORG, \n");
			sql.append("    MARCAS.DESCRICAO AS DESCMARCA \n");
			sql.append("  FROM ITEMPED, PRODUTO, PARAMETRO, MARCAS \n");
			sql.append(new StringBuilder("  WHERE ITEMPED.NUMPED = ").append(numped).append(" \n").toString());
			sql.append("  AND ITEMPED.CODPROD = PRODUTO.CODPROD \n");
			sql.append("   AND PRODUTO.CODMARCA = MARCAS.CODIGO(+) \n");
			sql.append("\t ORDER BY  PRODUTO.DESCRICAO \n");
			
			pstmt = con.prepareStatement(sql.toString());
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
				
			
			while(rs.next()){
					 
				ItemPedPdf it = new ItemPedPdf(); 
					   
				it.setCodbarra(rs.getString("CODBARRA"));
				it.setCodfabric(rs.getString("CODFAB"));
				it.setCodprod(rs.getLong("CODPROD"));
				it.setDescricao(rs.getString("DESCRICAO"));
				it.setEmb(rs.getString("EMBALAGEM"));
				it.setMarca(rs.getString("DESCMARCA"));
				it.setPtabela(rs.getBigDecimal("PTABELA"));
				it.setPvenda(rs.getBigDecimal("PVENDA"));
				it.setQtde(rs.getBigDecimal("QTPEDIDA"));
				it.setSubtot(rs.getBigDecimal("SUBTOT"));
				it.setUn(rs.getString("UNIDADE"));	
				
				// Busca a imagem do primeiro item com mesmo produto e codigo de barras
				for (ItemDoPedido itemped : listaitens) {
					// In mode 3 getCodprod holds the barcode, so matching must stay consistent
					// with how CODPROD was selected above.
					if ((itemped.getPedidoItemProduto() == it.getCodprod().intValue()) 
							&& (itemped.getPedidoCodbarra().equals(it.getCodbarra()))) {
						// A null or empty image leaves the item without one.
						if ((itemped.getImagem() != null) && (!itemped.getImagem().equals(""))) {
							it.setImagem(Utils.decodeImage(itemped.getImagem()));
						}
						// Only the first matching item is used, even when its image is empty.
						break;
					}
				}
				
				
				list.add(it);
			}
			
			return list;
			
	    } finally {
	    	fechaObjetosBanco(con, rs, pstmt);
	    }
	}
	
}
