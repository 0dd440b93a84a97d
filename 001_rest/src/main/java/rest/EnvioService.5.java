package rest;

import bean.EstoqueLote;
import bean.ItemDoPedido;
import bean.ObjetoEnvio;
import bean.ProdutoIndeniz;
import bean.Retorno;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

@Repository
public class EnvioService {
	
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Free quantity of one lot in a cargo: the lot's qtdisp minus everything already asked for on
	 * type 12/41 orders for the same product, barcode and lot. For example, a lot of 100 with 30
	 * already requested gives 70.
	 */
	private Double retornarQtDispEstoqueLote(Connection conn, EstoqueLote estoqueLote, Integer numcar) throws SQLException {
		Double qtdisp = 0D;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append("SELECT SUM(QTPEDIDA) AS QT FROM ITEMPED, CABPED \n");

			sql.append("WHERE ITEMPED.NUMPED = CABPED.NUMPED AND CABPED.TIPO IN ('12','41') \n");
			sql.append("AND CABPED.NUMCAR = " + numcar + " AND ITEMPED.CODPROD = " + estoqueLote.getCodprod()
					+ " AND ITEMPED.CODBARRA = ? AND ITEMPED.NUMLOTE = ? \n");
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, estoqueLote.getCodbarra());
			pstmt.setString(2, estoqueLote.getNumlote());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				// SUM over no rows is NULL, which getDouble reads as 0, so an untouched lot keeps
				// its full quantity.
				qtdisp = rs.getDouble("QT");
			}

			qtdisp = estoqueLote.getQtdisp() - qtdisp;
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}

		return qtdisp;
	}

	/**
	 * Lots come from type 11/42 orders of the cargo, earliest expiry first, so callers walking the
	 * list use up the oldest lots first. Each lot's qtdisp starts as its QTPEDIDA.
	 */
	private List<EstoqueLote> retornarEstoqueLote(Connection conn, Integer numcar, Integer codprod)
			throws SQLException {

		List<EstoqueLote> list = new ArrayList<EstoqueLote>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append(
					"SELECT CODPROD, CODBARRA,  NUMLOTE, TO_CHAR(DTFAB,'DD/MM/YYYY') AS DTFAB, TO_CHAR(DTVENC,'DD/MM/YYYY') AS DTVENC, QTPEDIDA FROM ITEMPED, CABPED \n");

			sql.append("WHERE ITEMPED.NUMPED = CABPED.NUMPED AND CABPED.TIPO IN ('11','42') \n");
			sql.append("AND CABPED.NUMCAR = " + numcar + " AND ITEMPED.CODPROD = " + codprod + "  \n");

			sql.append("ORDER BY ITEMPED.DTVENC \n");

			pstmt = conn.prepareStatement(sql.toString());

			rs = pstmt.executeQuery(sql.toString());

			while (rs.next()) {
				EstoqueLote estoqueLote = new EstoqueLote();

				estoqueLote.setCodprod(rs.getLong("CODPROD"));
				estoqueLote.setDtfab(rs.getString("DTFAB"));
				estoqueLote.setDtvenc(rs.getString("DTVENC"));
				estoqueLote.setNumlote(rs.getString("NUMLOTE"));
				estoqueLote.setQtdisp(rs.getDouble("QTPEDIDA"));
				estoqueLote.setCodbarra(rs.getString("CODBARRA"));

				list.add(estoqueLote);
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return list;

	}

	private List<EstoqueLote> retornarItensEstoqueLoteTp6(Connection conn, Integer numped, Integer codprod,
			String codbarra) throws SQLException {

		List<EstoqueLote> list = new ArrayList<EstoqueLote>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append(
					"SELECT CODPROD, CODBARRA, NUMLOTE, TO_CHAR(DTFAB,'DD/MM/YYYY') AS DTFAB, TO_CHAR(DTVENC,'DD/MM/YYYY') AS DTVENC, QTPEDIDA \n");

			sql.append("FROM ITEMPED \n");
			sql.append("WHERE NUMPED = " + numped + " AND CODPROD = " + codprod + " AND CODBARRA = ?"
					+ " \n");

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, codbarra);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				EstoqueLote estoqueLote = new EstoqueLote();

				estoqueLote.setCodprod(rs.getLong("CODPROD"));
				estoqueLote.setDtfab(rs.getString("DTFAB"));
				estoqueLote.setDtvenc(rs.getString("DTVENC"));
				estoqueLote.setNumlote(rs.getString("NUMLOTE"));
				estoqueLote.setQtdisp(rs.getDouble("QTPEDIDA"));
				estoqueLote.setCodbarra(rs.getString("CODBARRA"));

				list.add(estoqueLote);
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return list;

	}

	/**
	 * Returns the highest ID in use, or 0 for an empty table, not the next one; callers add 1
	 * themselves.
	 */
	public Long buscarProxNumProdIndeniz(Connection con) throws SQLException {

		Long proxnumprodindenix = 0L;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append("SELECT NVL(MAX(ID),0) AS MAXPRODINDENIX FROM PRODUTOINDENIZ");

			pstmt = con.prepareStatement(sql.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				proxnumprodindenix = rs.getLong("MAXPRODINDENIX");
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return proxnumprodindenix;
	}

	/**
	 * Does nothing unless qtItem is positive. An existing row for this order and product has its
	 * three quantities overwritten; otherwise a new row is inserted with ID max+1. SQL errors are
	 * printed and not rethrown, so the caller cannot tell that nothing was written.
	 */
	private void atualizaTroca(Long numPed, ItemDoPedido it, Double qtItem, String codfilial, Integer tpVenda)
			throws SQLException {

		try {

			Session hibernateSession = entityManager.unwrap(Session.class);
			SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession
					.getSessionFactory();
			Connection con = sessionFactory.getConnectionProvider().getConnection();

			PreparedStatement pstmt = null;
			PreparedStatement pstmtUp = null;
			PreparedStatement pstmtInsert = null;
			ResultSet rs = null;

			try {

				if (qtItem > 0) {

					Integer qtexiste = 0;
					StringBuffer sqlexiste = new StringBuffer();

					sqlexiste.append("SELECT COUNT(*) AS EXISTE FROM PRODUTOINDENIZ WHERE NUMPED = " + numPed
							+ " AND NUMPROD = " + it.getPedidoItemProdutoTroca());

					pstmt = con.prepareStatement(sqlexiste.toString());

					rs = pstmt.executeQuery();

					if (rs.next()) {
						qtexiste = rs.getInt("EXISTE");
					}

					if (qtexiste > 0) {

						ProdutoIndeniz p = new ProdutoIndeniz();
						Long idprod = buscarProxNumProdIndeniz(con);
						p.setId(idprod + 1);
						p.setNumped(numPed);
						p.setNumprod(Long.parseLong(String.valueOf(it.getPedidoItemProdutoTroca())));
						p.setQtmofados(new BigDecimal(it.getPedidoItemQtMofados()));
						p.setQtvencidos(new BigDecimal(it.getPedidoItemQtVencidos()));
						p.setQtavarias(new BigDecimal(it.getPedidoItemQtAvarias()));
						p.setOperacao("S");

						StringBuffer sqlinsert = new StringBuffer();

						sqlinsert.append("UPDATE PRODUTOINDENIZ SET QTAVARIAS = " + p.getQtavarias() + " "
								+ ",QTMOFADOS = " + p.getQtmofados() + " " + ",QTVENCIDOS = " + p.getQtvencidos()
								+ " \n");

						sqlinsert.append(
								"WHERE NUMPROD = " + p.getNumprod() + " AND NUMPED = " + p.getNumped() + " \n");

						pstmtInsert = con.prepareStatement(sqlinsert.toString());

						pstmtInsert.executeUpdate();
					} else {

						ProdutoIndeniz p = new ProdutoIndeniz();
						Long idprod = buscarProxNumProdIndeniz(con);
						p.setId(idprod + 1);
						p.setNumped(numPed);
						p.setNumprod(Long.parseLong(String.valueOf(it.getPedidoItemProdutoTroca())));
						p.setQtmofados(new BigDecimal(it.getPedidoItemQtMofados()));
						p.setQtvencidos(new BigDecimal(it.getPedidoItemQtVencidos()));
						p.setQtavarias(new BigDecimal(it.getPedidoItemQtAvarias()));
						p.setOperacao("S");

						StringBuffer sqlinsert = new StringBuffer();

						sqlinsert.append(
								"INSERT INTO PRODUTOINDENIZ (ID,NUMPED,NUMPROD,QTAVARIAS,QTMOFADOS,QTVENCIDOS,OPERACAO) \n");

						sqlinsert.append("VALUES(" + p.getId() + "," + p.getNumped() + "," + p.getNumprod() + ","
								+ p.getQtavarias() + "," + p.getQtmofados() + "," + p.getQtvencidos() + ",'"
								+ p.getOperacao() + "') \n");

						pstmtInsert = con.prepareStatement(sqlinsert.toString());

						pstmtInsert.executeUpdate();
					}

				}

			} finally {
				fechaObjetosBanco(con, rs, pstmt);
				fechaObjetosBanco(null, null, pstmtInsert);

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adding mode reads QTESTTEMP of the main product (CODPRODPRINC, or the product itself when
	 * that is 0) at this branch and writes back the sum. For example, 5 stored plus qt 3 stores 8.
	 * Clearing mode zeroes the code passed in across every branch, without resolving the main
	 * product.
	 */
	private void estoqueTemporario(Connection conn, String codprod, String codfilial, Double qt, boolean islimpar)
			throws SQLException {

		try {

			PreparedStatement pstmt = null;
			PreparedStatement pstmtUp = null;
			ResultSet rs = null;

			try {

				StringBuffer sqlEst = new StringBuffer();

				Double qtesttemp = 0D;
				Long codprodprinc = 0L;

				if (!islimpar) {
					sqlEst.append("SELECT QTESTTEMP, ESTOQUE.CODPROD FROM ESTOQUE, PRODUTO \n");
					sqlEst.append(
							"WHERE DECODE(PRODUTO.CODPRODPRINC, 0, PRODUTO.CODPROD, PRODUTO.CODPRODPRINC) = ESTOQUE.CODPROD \n");
					sqlEst.append("AND PRODUTO.CODPROD = " + codprod + " \n");
					sqlEst.append("AND ESTOQUE.CODFILIAL = ? \n");
					sqlEst.append("AND NVL(ESTOQUE.PRODFILIALEXC,'S') = 'S' \n");

					pstmt = conn.prepareStatement(sqlEst.toString());
					pstmt.setString(1, codfilial);

					rs = pstmt.executeQuery();

					if (rs.next()) {
						qtesttemp = rs.getDouble("QTESTTEMP");
						codprodprinc = rs.getLong("CODPROD");
					}
				}

				StringBuffer sqlEstUp = new StringBuffer();
				if (!islimpar) {
					sqlEstUp.append("UPDATE ESTOQUE SET QTESTTEMP = ? WHERE CODPROD = ? AND CODFILIAL = ? \n");
	
					pstmtUp = conn.prepareStatement(sqlEstUp.toString());
	
					qt = qtesttemp + qt;
	
					pstmtUp.setDouble(1, qt);
					pstmtUp.setLong(2, codprodprinc);
					pstmtUp.setString(3, codfilial);
				} else {
					sqlEstUp.append("UPDATE ESTOQUE SET QTESTTEMP = ? WHERE CODPROD = ? \n");
					pstmtUp = conn.prepareStatement(sqlEstUp.toString());
					pstmtUp.setDouble(1, 0D);
					// codprod must be numeric here; anything else throws NumberFormatException,
					// which the SQLException handler does not catch.
					pstmtUp.setLong(2, Long.valueOf(codprod));
				}
				
				pstmtUp.executeUpdate();

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recompiles the named procedure. Any SQL error is swallowed without a trace.
	 */
	private void compilarProcedures(Connection conn, String procedure){
		try {

			PreparedStatement pstmtUp = null;

			try {

				StringBuffer sqlEstUp = new StringBuffer();
				
				sqlEstUp.append("ALTER PROCEDURE " + procedure + " COMPILE \n");
				
				pstmtUp = conn.prepareStatement(sqlEstUp.toString());

				pstmtUp.executeUpdate();

			} finally {
				
				fechaObjetosBanco(null, null, pstmtUp);
			}

		} catch (SQLException e) {
		}
	}
	
	/**
	 * Number of lines in the order; returns 0 both for an order with no lines and when the query
	 * fails.
	 */
	private int retornarQTItens(Long numped, Connection conn) {

		Integer qtitens = 0;

		try {

			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {

				StringBuffer sql = new StringBuffer();

				sql.append("SELECT COUNT(*) AS QTDE FROM ITEMPED WHERE NUMPED = " + numped);
				
				pstmt = conn.prepareStatement(sql.toString());

				rs = pstmt.executeQuery();

				if (rs.next()) {
					qtitens = rs.getInt("QTDE");
				}

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
			}

		} catch (SQLException e) {

		}

		return qtitens;
	}

	private void inserirLogFV(Connection conn, Long numped, Long numpedandroid, String dtemissao, String codfilial, Long rca, String mensagem, String tipo, Long codprod, String codbarra)
			throws SQLException {

		try {

			PreparedStatement pstmtUp = null;
			PreparedStatement pstmt = null;

			// Without a caller's connection the log is written on a separate connection from the
			// pool.
			if (conn == null) {
				Session hibernateSession = entityManager.unwrap(Session.class);
				SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession
						.getSessionFactory();
				conn = sessionFactory.getConnectionProvider().getConnection();
			}

			ResultSet rs = null;

			try {

				Long id = new Long(0);
				StringBuffer sqlEst = new StringBuffer();

				sqlEst.append("SELECT MAX(ID) AS ID FROM LOGENVIOFV ");

				pstmt = conn.prepareStatement(sqlEst.toString());

				rs = pstmt.executeQuery();

				if (rs.next()) {
					// getLong yields 0 for the NULL that MAX returns on an empty table, so the
					// first log row gets ID 1.
					id = rs.getLong("ID");

					if (id == null) {
						id = new Long(0);
					}
					id = id + 1;
				}

				StringBuffer sqlEstUp = new StringBuffer();

				sqlEstUp.append(
						"INSERT INTO LOGENVIOFV(ID, NUMPED, NUMPEDANDROID, DTEMISSAO, CODFILIAL, RCA, MENSAGEM, TIPO, DTCAD \n");
				
				// "WI" logs also carry the product and barcode
				if (tipo.equals("WI")) {
					sqlEstUp.append(", CODPROD, CODBARRA \n");
				}
				
				sqlEstUp.append(" )");
				

				// Parameters 1 to 7 are always bound; 8 and 9 exist only for "WI", so the column
				// list, the placeholders and the setters below must change together. DTEMISSAO is
				// parsed as year-day-month, so a date in any other order fails or lands on the
				// wrong day.
				sqlEstUp.append("VALUES(" + id
						+ ",?, ?, TRUNC(TO_DATE(?,'YYYY-DD-MM')) ,? ,?,?,?, SYSDATE \n");
				
				if (tipo.equals("WI")) {
					sqlEstUp.append(", ?, ? \n");
				}
				
				sqlEstUp.append(" )");

				pstmtUp = conn.prepareStatement(sqlEstUp.toString());

				pstmtUp.setLong(1, numped);
				pstmtUp.setLong(2, numpedandroid);
				pstmtUp.setString(3, dtemissao);
				pstmtUp.setString(4, codfilial);
				pstmtUp.setLong(5, rca);
				pstmtUp.setString(6, mensagem);
				pstmtUp.setString(7, tipo);

				if (tipo.equals("WI")) {
					pstmtUp.setLong(8, codprod);
					pstmtUp.setString(9, codbarra);
				}
				
				pstmtUp.executeUpdate();

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
				fechaObjetosBanco(null, null, pstmtUp);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in its own new transaction, and the listed exceptions do not roll it back, so status
	 * updates already made stay in place.
	 */
	@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,
			TransactionSystemException.class,
			RollbackException.class
			},propagation=Propagation.REQUIRES_NEW)
	public ObjetoEnvio getListaResultados(String rca) {
		ObjetoEnvio objeto = new ObjetoEnvio();

		List<Retorno> listaResultados = new ArrayList<>();

		listaResultados = entityManager.createQuery("SELECT r FROM Retorno r WHERE r.pk.rca = :rca  ", Retorno.class)
				.setParameter("rca", Integer.parseInt(rca)).getResultList();
		
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		
		try {
			
			if (listaResultados != null && !listaResultados.isEmpty()){
				
				Session hibernateSession = entityManager.unwrap(Session.class);
				SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				conn = sessionFactory.getConnectionProvider().getConnection();
				st = conn.createStatement();
				
				for (Retorno retorno : listaResultados) {
					System.out.println(retorno.getPk().getNumped());
					
					// Only returns not yet final are checked against CABPED; final ones skip
					// straight to loading their items.
					if (retorno.getStatus() == null || retorno.getStatus().equals("") || !retorno.getStatus().equals("F")){
						StringBuffer sql = new StringBuffer();
						
						sql.append("SELECT POSICAO, PEDFVBLOQ FROM CABPED WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDRCA = " + retorno.getPk().getNumpedandroid());
						
						rs = st.executeQuery(sql.toString());
						
						String posicao = "";
						String pedfvbloq = "";
						
						if (rs.next()){
							posicao = rs.getString("POSICAO");
							pedfvbloq = rs.getString("PEDFVBLOQ");
							if (pedfvbloq == null){
								pedfvbloq = "";
							}
									
						}
						
						// A missing CABPED row leaves both strings empty, and "" is not "S", so
						// such a return is also marked final. Status becomes 'F' when the order
						// position is M or F, or when the order is not blocked (PEDFVBLOQ other
						// than 'S', including null).
						if ((posicao != null  && (posicao.equals("M") || posicao.equals("F"))) || (!pedfvbloq.equals("S"))){
							StringBuffer sqlup = new StringBuffer();
							sqlup.append("UPDATE RETORNO SET STATUS = 'F' WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDANDROID = " + retorno.getPk().getNumpedandroid());
							st.executeQuery(sqlup.toString());
							retorno.setStatus("F");			
						}
						
					}
					// Items are loaded for every return, whatever its status.
					retorno.setListaRetornoItem(retornarRetornoItens(conn, retorno.getPk().getNumped(),
							retorno.getPk().getNumpedandroid(), retorno.getPk().getRca()));

				}
			}
		} catch (Exception e) {

		}
		
		objeto.setListaDeRetornos(listaResultados);
		objeto.setSaldorca(getFlex(Long.valueOf(rca)));
		return objeto;
	}
}
