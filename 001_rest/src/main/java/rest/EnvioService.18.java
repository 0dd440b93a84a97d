package rest;
import classes.MovimentacaoNfe;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;
import util.Utils;

/**
 * Each method opens its own JDBC connection, runs one native query and releases the connection in
 * finally.
 */
@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;
	
	private List<MovimentacaoNfe> listaMovimentacaoNotaValidacao(String codfilial, Long numnota) throws SQLException {
		List<MovimentacaoNfe> list = new ArrayList<MovimentacaoNfe>();
		// Takes a connection straight from the session factory's connection provider instead of
		// going through the entity manager. That connection is then given to fechaObjetosBanco in
		// finally.
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			MovimentacaoNfe mov;
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT MOVIMENTACAO.CODPROD, MOVIMENTACAO.QTCONT AS QTCONT, MOVIMENTACAO.PUNITORIG AS PUNITCONT, MOVIMENTACAO.SEQ, \n");
			sql.append(" MOVIMENTACAO.PERICM AS PERICM, MOVIMENTACAO.VLBASEICM AS VLBASEICM, MOVIMENTACAO.VLICM AS VLICM, \n");
			sql.append(" MOVIMENTACAO.VLBASEST AS VLBASEST, MOVIMENTACAO.ST AS ST, MOVIMENTACAO.VLOUTRAS AS VLOUTRAS, \n");
			sql.append(" MOVIMENTACAO.VLISENTO AS VLISENTO, MOVIMENTACAO.VLBASEIPI AS VLBASEIPI, MOVIMENTACAO.OPERACAO, \n");
			sql.append(" MOVIMENTACAO.VLIPI AS VLIPI, MOVIMENTACAO.NUMVENDA AS NUMVENDA, \n");
			// A null or single-space SITTRIBUT is returned as '00'.
			sql.append(" MOVIMENTACAO.CODFISCALITEM AS CODFISCALITEM, DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT,NFSAID.NUMNOTA, \n");
			// Uses the product's CSOSN unless it is null or 0. Otherwise it falls back to
			// TRIBUTACAO.CSOSNNAC, and to 0 when that is null too.
			sql.append(" DECODE(NVL(PRODUTO.CSOSN,0),0,NVL(TRIBUTACAO.CSOSNNAC,0),PRODUTO.CSOSN) AS CSOSN, TRIBUTACAO.CBENEF, \n");
			// VLTOTALPROD is computed by the database, e.g. 2 units at 10.50 give 21.00. CLAFISCAL
			// falls back to COD_NCM only when it is null.
			sql.append(" PUNITORIG*QTCONT AS VLTOTALPROD, NFSAID.CODPRACA, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,PRODUTO.CLAFISCAL) AS CLAFISCAL, \n");
			sql.append(" NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, \n");
			sql.append(" NVL(MOVIMENTACAO.VLPIS,0) AS VLPIS, NVL(MOVIMENTACAO.VLCOFINS,0) AS VLCOFINS, MOVIMENTACAO.CSTPIS, MOVIMENTACAO.CSTCOFINS, \n");
			// A null or single-space DESCALT falls back to the product description.
			sql.append(" DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) DESCRICAO, PRODUTO.UNIDADE, PRODUTO.QTUNIT, PRODUTO.CODBARRA, PRODUTO.EMBALAGEM,  \n");
			// A null USAFATORMASTER is returned as 'N'.
			sql.append(" TRIBUTACAO.IVA, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER, CADNCMPISCOFINS.CEST, FILIAL.TIPOTRIBUT \n");			
			sql.append(" FROM MOVIMENTACAO, PRODUTO, NFSAID, PRACA, PRECO, TRIBUTACAO, CADNCMPISCOFINS, FILIAL \n");			
			sql.append(" WHERE MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append(" AND MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append(" AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append(" AND MOVIMENTACAO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
			sql.append(" AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n");
			sql.append(" AND PRODUTO.CODPROD = CADNCMPISCOFINS.CODPROD   \n");
			sql.append(" AND MOVIMENTACAO.CODPROD = PRECO.CODPROD   \n");
			sql.append(" AND CADNCMPISCOFINS.REGTRIBUT = FILIAL.TIPOTRIBUT \n");
			sql.append(" AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append(" AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append(" AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append(" AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append(" AND MOVIMENTACAO.CODFILIAL = ? \n");
			sql.append(" AND NFSAID.ESPECIE = 'NF'  \n");
			// A null CSTATNFE is mapped to a blank, so notes with no status pass all of these
			// exclusions.
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '100' \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '101'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '218'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '204'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '102'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '206'   \n");
			sql.append(" AND NFSAID.DTCANCEL IS NULL   \n");
			sql.append(" AND FILIAL.CODFILIAL = ? \n");
			sql.append(" AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append(" AND NVL(NFSAID.NFSERVICO,'N') <> ('S') \n");
			// The filter uses PUNITCONT, while the price returned under the PUNITCONT alias is
			// PUNITORIG.
			sql.append(" AND MOVIMENTACAO.PUNITCONT >0  \n");
			sql.append(new StringBuilder(" AND MOVIMENTACAO.NUMNOTA = ").append(numnota).append(" \n").toString());			
			sql.append(" ORDER BY MOVIMENTACAO.SEQ \n");
			
			pstmt = con.prepareStatement(sql.toString());
			// Both placeholders take codfilial. The first binds MOVIMENTACAO.CODFILIAL and the
			// second FILIAL.CODFILIAL, in the order they were appended.
			pstmt.setString(1, codfilial);
			pstmt.setString(2, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				mov = new MovimentacaoNfe();
				// getLong and getInt return 0 for SQL NULL, so a missing number becomes 0 rather
				// than null.
				mov.setCodprod(rs.getLong("CODPROD"));
				mov.setQtcont(rs.getBigDecimal("QTCONT"));
				mov.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				mov.setSeq(rs.getInt("SEQ"));
				mov.setPericm(rs.getBigDecimal("PERICM"));
				mov.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				mov.setVlbasest(rs.getBigDecimal("VLBASEST"));
				mov.setSt(rs.getBigDecimal("ST"));
				mov.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				mov.setVlisento(rs.getBigDecimal("VLISENTO"));
				mov.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				mov.setOperacao(rs.getString("OPERACAO"));
				mov.setVlipi(rs.getBigDecimal("VLIPI"));
				mov.setNumvenda(rs.getLong("NUMVENDA"));
				mov.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				mov.setSittribut(rs.getString("SITTRIBUT"));
				mov.setVal_numnota(rs.getLong("NUMNOTA"));
				mov.setCsosn(rs.getString("CSOSN"));
				mov.setVltotalprod(rs.getBigDecimal("VLTOTALPROD"));					
				mov.setCodpraca(rs.getLong("CODPRACA"));
				mov.setClafiscal(rs.getString("CLAFISCAL"));
				mov.setPercofins(rs.getBigDecimal("PERCOFINS"));
				mov.setPerpis(rs.getBigDecimal("PERPIS"));
				mov.setVlpis(rs.getBigDecimal("VLPIS"));
				mov.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				mov.setCstpis(rs.getString("CSTPIS"));
				mov.setCstcofins(rs.getString("CSTCOFINS"));
				mov.setDescricao(rs.getString("DESCRICAO"));
				mov.setUnidade(rs.getString("UNIDADE"));						
				mov.setVal_qtunit(rs.getBigDecimal("QTUNIT"));
				mov.setCodbarra(rs.getString("CODBARRA"));
				mov.setEmbalagem(rs.getString("EMBALAGEM"));
				mov.setIva(rs.getBigDecimal("IVA"));
				mov.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				mov.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				mov.setPerbasered(rs.getBigDecimal("PERBASERED"));
				mov.setUsafatormaster(rs.getString("USAFATORMASTER"));
				mov.setCest(rs.getString("CEST"));
				mov.setVal_tipotribut(rs.getString("TIPOTRIBUT"));
				mov.setCbenef(rs.getString("CBENEF"));
				list.add(mov);
			}
		} finally {
			// Runs even when preparing or executing the query throws, so the connection taken
			// above is always passed back here.
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}
	
	/**
	 * Returns true when the order has a nonzero NUMPEDMESCLAR for the branch. An SQLException is
	 * printed and also yields false, so a failure reads the same as an order with no merge.
	 */
	public Boolean mesclarPedidoNFE(Long numped, String codfilial) {
		Boolean retorno = false;
		try {
			Session hibernateSession = entityManager.unwrap(Session.class);
			SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
			Connection con = sfi.getConnectionProvider().getConnection();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("SELECT COUNT(*) AS QT \n");
				sql.append("FROM CABPED \n");
				sql.append("WHERE NVL(NUMPEDMESCLAR,0) <> 0 \n");
				sql.append(new StringBuilder("AND NUMPED = ").append(numped).append(" \n").toString());
				sql.append("AND CODFILIAL = ?   \n");
				
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(1, codfilial);
				rs = pstmt.executeQuery();
				
				Integer qt = 0;
				if (rs.next()) {
					qt = rs.getInt("QT");
				}
				
				if (qt!=0) {
					retorno = true;
				} 
			}finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return retorno;
	}
	
	public String msgCreditoFinanceiro(Long numvenda) throws SQLException {
		String msgcredito = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT SUM(VALOR) AS TOTCREDITO \n");
			sql.append("FROM CREDITOCLIENTE \n");
			sql.append(new StringBuilder("WHERE NUMVENDA = ").append(numvenda).append(" \n").toString());
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			
			Double totalcre = 0.0;
			if (rs.next()) {
				// SUM over no rows is NULL and getDouble turns it into 0.0, so no credit means an
				// empty message.
				totalcre = rs.getDouble("TOTCREDITO");
			}
			
			// Only a positive total produces a message, so negative or zero sums return "".
			if (totalcre != null && totalcre > 0) {
				// The Double is appended as is, e.g. 12.5 prints as "12.5", not "12.50".
				msgcredito = new StringBuilder("USO CONCEDIDO DO CREDITO FINANCEIRO VALOR RS ").append(totalcre).toString();
			} 			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msgcredito;
	}
	
	public String retornarMsgTributAproxFedEst(Long numvenda, String codfilial, String regtribut) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n ");
			// Nested aggregates collapse the groups into one row. VLIMPFED is the rounded average
			// rate times the item total divided by 100, e.g. 4.50 and 200.00 give 9.00. VLIMPEST
			// is worked out the same way.
			sql.append("SUM(QTCONT*PUNITCONT) AS TOTALITEM, ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQFED,0))),2) AS ALIQFED, \n ");
			sql.append("ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQEST,0))),2) AS ALIQEST, \n ");
			sql.append("ROUND((ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQFED,0))),2) * SUM(QTCONT*PUNITCONT) / 100),2)AS VLIMPFED, \n ");
			sql.append("ROUND((ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQEST,0))),2) * SUM(QTCONT*PUNITCONT) / 100),2)AS VLIMPEST \n ");
			sql.append(" \n ");
			sql.append("FROM MOVIMENTACAO, CADNCMPISCOFINS \n ");
			sql.append("WHERE MOVIMENTACAO.CODPROD=CADNCMPISCOFINS.CODPROD \n ");
			sql.append("AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n ");
			sql.append(new StringBuilder("AND MOVIMENTACAO.NUMVENDA = ").append(numvenda).append(" \n ").toString());
			sql.append("AND MOVIMENTACAO.OPERACAO = 'S'  \n ");
			sql.append("AND MOVIMENTACAO.CODFILIAL = ?  \n ");
			sql.append("AND CADNCMPISCOFINS.REGTRIBUT = ? \n ");
			sql.append("GROUP BY CADNCMPISCOFINS.ALIQFED, MOVIMENTACAO.QTCONT ,MOVIMENTACAO.PUNITCONT, CADNCMPISCOFINS.ALIQEST \n ");
				
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			pstmt.setString(2, regtribut);
			rs = pstmt.executeQuery();
			
			Double vlimpfed = 0.0;
			Double vlimpest = 0.0;
			// Only the last row's values survive the loop. With no rows both stay 0.0 and the
			// message is still built.
			while (rs.next()) {
				vlimpfed = rs.getDouble("VLIMPFED");
				vlimpest = rs.getDouble("VLIMPEST");
			}
			
			vlimpfed = Utils.converterDoubleDecimais(vlimpfed, "0.00");
			vlimpest = Utils.converterDoubleDecimais(vlimpest, "0.00");
			
			msg = new StringBuilder("TRIB. APROX RS ").append(vlimpfed).append(" FEDERAL, RS ")
				.append(vlimpest).append(" ESTADUAL  -  FONTE: IBPT/FECOMERCIO RS  ").toString();
			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	public String retornarAdicDestFECOP_EstPI(Long numvenda, String codfilial) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
	
			// Sums only items whose PERICM is 18. A null PUNITORIG counts as 0.
			sql.append("SELECT ROUND(SUM(MOVIMENTACAO.QTCONT * NVL(MOVIMENTACAO.PUNITORIG, 0)),2) AS VLTOTAL_ITEM \n");
			sql.append("  FROM MOVIMENTACAO \n");
			sql.append(" WHERE PERICM = 18 \n");
			sql.append(new StringBuilder("   AND MOVIMENTACAO.NUMVENDA = ").append(numvenda).append(" \n").toString());
			sql.append("   AND CODFILIAL = ? \n");
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			Double vltotal_item = 0.0;
			if (rs.next()) {
				vltotal_item = rs.getDouble("VLTOTAL_ITEM");
			}
			
			// Takes 1 percent of that total, e.g. 350.00 gives 3.50. With no matching items the
			// message carries 0.0.
			vltotal_item = vltotal_item * (double) 1/100;
			vltotal_item = Utils.converterDoubleDecimais(vltotal_item, "0.00");
			msg = new StringBuilder("Adicional de 1 porcento destinado ao FECOP - Lei n 5.622 06 - RS ").append(vltotal_item).toString();
			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	public String retornarMsgTributDANFE(String tipotribut, Long numvenda, String codfilial, String tipo) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			// tipotribut must not be null, since equals is called on it. The same holds for tipo
			// below.
			if (tipotribut.equals("1")) { // simples nacional
				sql.append("SELECT DISTINCT(TRIBUTACAO.MENSAGEMSIMPNAC) MENSAGEM, TRIBUTACAO.SITTRIBUT \n");
			} else {
				sql.append("SELECT DISTINCT(TRIBUTACAO.MENSAGEM) MENSAGEM, TRIBUTACAO.SITTRIBUT \n");
			}
			sql.append("FROM MOVIMENTACAO, NFSAID, PRACA, PRECO, TRIBUTACAO \n");
			sql.append("WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("  AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("  AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("  AND MOVIMENTACAO.CODPROD = PRECO.CODPROD \n");
			sql.append("  AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append("  AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append(new StringBuilder("  AND NFSAID.NUMVENDA = ").append(numvenda).append(" \n").toString());
			sql.append("  AND MOVIMENTACAO.CODFILIAL = ? \n");
			if (tipotribut.equals("1")) { // simples nacional
				sql.append("  AND TRIBUTACAO.MENSAGEMSIMPNAC IS NOT NULL \n");
			} else {
				sql.append("  AND TRIBUTACAO.MENSAGEM IS NOT NULL \n");
			}
			sql.append("  AND NVL(NFSAID.NFSERVICO,'N') <> ('S') \n");
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			
			String vsOBSTRIBUT1 = "";
			String vsOBSTRIBUT2 = "";
			while (rs.next()) {
				String mensagem = rs.getString("MENSAGEM");
				String sittribut = rs.getString("SITTRIBUT");
				// Row order is not fixed by the query, so which message lands in the first slot
				// and which in the second depends on the order the database returns. Only the
				// first two distinct messages are kept and later ones are ignored. MENSAGEM is
				// never null here because of the IS NOT NULL filter.
				if (vsOBSTRIBUT1 == null || vsOBSTRIBUT1.equals("")) {
					vsOBSTRIBUT1 = mensagem;
				}
				
				if ((vsOBSTRIBUT2 == null || vsOBSTRIBUT2.equals("")) && !vsOBSTRIBUT1.equals(mensagem)) {
					vsOBSTRIBUT2 = mensagem;	
				}
				// tipos 23 e 33 com situacao tributaria 60 ficam sem mensagem
				if (tipo.equals("23") || (tipo.equals("33"))) {
					if (sittribut.equals("60")) {
						if (vsOBSTRIBUT1 != null && !vsOBSTRIBUT1.equals("")) {
							vsOBSTRIBUT1 = "";
						}
						if (vsOBSTRIBUT2 != null && !vsOBSTRIBUT2.equals("")) {
							vsOBSTRIBUT2 = "";
						}
					}
				}
			}
			
			// When both slots are empty the result is a single space, not an empty string.
			msg = new StringBuilder(String.valueOf(vsOBSTRIBUT1)).append(" ").append(vsOBSTRIBUT2).toString();
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	/**
	 * Returns true when TRIBUTACAOFILIAL has any row at all. conn belongs to the caller, so null
	 * is passed in its place and only rs and pstmt are handed over for closing.
	 */
	private boolean tributacaoFilial(Connection conn) throws SQLException {
		Boolean resultado = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT COUNT(*) AS QT \n");
			sql.append("FROM TRIBUTACAOFILIAL \n");
			
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			
			int qt = 0;
			if (rs.next()) {
				qt = rs.getInt("QT");
			}
			if (qt>0) {
				resultado = true;
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return resultado;
	}
	
}
