package rest;
import classes.CReceber;
import classes.Filial;
import classes.NfsaidNfe;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;

	// FILIAL DA NOTA
	private Filial filialnota;

	// RETORNA NUMERO DE PAGAMENTOS

	public List<CReceber> retornarPagamentos(Long numvenda,String codfilial) throws SQLException {
		List<CReceber> list = new ArrayList<CReceber>();
		Session hibernateSession = entityManager.unwrap(Session.class);
		// The connection comes straight from the provider, not from the session, so this method
		// owns it and must pass it to fechaObjetosBanco in finally.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  SUM(CRECEBER.VALOR) AS VALOR, \n");
			sql.append("  CRECEBER.CODCOB, \n");
			// A charge type without TIPOCAR is reported as 'C'.
			sql.append(" NVL(COBRANCA.TIPOCAR,'C') AS TCAR, \n");
			sql.append("  CRECEBER.STATUS \n");
			sql.append("FROM CRECEBER, COBRANCA \n");
			// A null numvenda becomes the text null, so the comparison matches no rows and the
			// list is empty.
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("  AND CRECEBER.CODFILIAL = ? \n");
			sql.append(" AND CRECEBER.CODCOB = COBRANCA.CODCOB \n");
			// ROWNUM is applied before GROUP BY, so the sums cover at most the first six rows
			// fetched, not six groups.
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CODCOB <> 'DESD' \n");
			sql.append("  AND STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS,COBRANCA.TIPOCAR \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setValor(rs.getBigDecimal("VALOR"));
				cr.setCodcob(rs.getString("CODCOB"));
				cr.setStatus(rs.getString("STATUS"));
				cr.setTcar(rs.getString("TCAR"));
				

				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}
	
	
	
	public String retornarTPagXml(Long numvenda) throws SQLException {
		
		String tpagxml = "";
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT COBRANCA.TPAGXML AS TPAGXML \n");
			sql.append("FROM COBRANCA, NFSAID \n");
			sql.append("WHERE COBRANCA.CODCOB = NFSAID.CODCOB \n");
			sql.append("AND NFSAID.NUMVENDA = " + numvenda + " \n");

			pstmt = con.prepareStatement(sql.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read; no row returns "", a NULL column returns null.
			if (rs.next()) {
				
				tpagxml = rs.getString("TPAGXML");

			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return tpagxml;
	}
	

	// RETORNA NUMERO DE PAGAMENTOS MESCLAR
	public List<CReceber> retornarPagamentoMesclar(Long numped, String codfilial) throws SQLException {
		List<CReceber> list = new ArrayList<CReceber>();
		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" SUM(CRECEBER.VALOR) AS VALOR,\n");
			sql.append("  CRECEBER.CODCOB, \n");
			sql.append("  CRECEBER.STATUS, \n");
			sql.append("NVL(COBRANCA.TIPOCAR,'C') AS TCAR ");
			sql.append(" FROM CRECEBER, CABPED, NFSAID, COBRANCA \n");
			// Receivables are those recorded under the merge order of CABPED, joined back to the
			// note of order numped.
			sql.append("WHERE CRECEBER.NUMPED = CABPED.NUMPEDMESCLAR \n");
			sql.append("  AND NFSAID.NUMPED = CABPED.NUMPED \n");
			sql.append(" AND CRECEBER.CODCOB = COBRANCA.CODCOB \n");
			sql.append("  AND CABPED.NUMPED = " + numped + " \n");
			sql.append("  AND CABPED.CODFILIAL = ? \n");
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CRECEBER.CODCOB <> 'DESD' \n");
			sql.append("  AND CRECEBER.STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS,COBRANCA.TIPOCAR \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setValor(rs.getBigDecimal("VALOR"));
				cr.setCodcob(rs.getString("CODCOB"));
				cr.setStatus(rs.getString("STATUS"));
				cr.setTcar(rs.getString("TCAR"));

				list.add(cr);

			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	
	// RETORNA PRESTACOES MESCLAR
	public List<CReceber> retornarCobrancaNfeMesclar(Long numped, String codfilial) throws SQLException {

		List<CReceber> list = new ArrayList<CReceber>();

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT \n");
			sql.append("NFSAID.NUMVENDA, NFSAID.NUMNOTA, \n");
			// ROWNUM is assigned before ORDER BY, so PREST follows fetch order and the six-row
			// limit is taken before sorting.
			sql.append("ROWNUM AS PREST, TO_CHAR((CRECEBER.DTVENC),'YYYY-MM-DD') AS DTVENC, TO_CHAR((CRECEBER.DTVENC),'DD/MM/YYYY') AS DTVENCDANFE, CRECEBER.VALOR \n");
			sql.append("FROM CRECEBER, CABPED, NFSAID \n");
			sql.append(" WHERE CRECEBER.NUMPED = CABPED.NUMPEDMESCLAR \n");
			sql.append(" AND NFSAID.NUMPED = CABPED.NUMPED \n");
			sql.append("AND CABPED.NUMPED = " + numped + "  \n");
			sql.append("AND CABPED.CODFILIAL = ? \n");
			sql.append("AND ROWNUM <= 6 \n");
			sql.append("AND CRECEBER.CODCOB <> 'DESD' \n");
			sql.append(" AND CRECEBER.STATUS = 'A' \n");
			sql.append(" ORDER BY CRECEBER.PREST \n");
			
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setNumvenda(rs.getLong("NUMVENDA"));
				cr.setDtvenc(rs.getString("DTVENC"));
				cr.setDtvencdanfe(rs.getString("DTVENCDANFE"));
				cr.setNumnota(rs.getLong("NUMNOTA"));
				cr.setPrest(rs.getInt("PREST"));
				cr.setValor(rs.getBigDecimal("VALOR"));
				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	
	//RETORNA VLDESCONTO
	
	public CReceber retornarCobrancaNFeFatura(Long numvenda, String codfilial) throws SQLException {

		CReceber crb = null;

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  SUM(CRECEBER.VALOR) AS VALOR,\n");
			sql.append("  SUM(CRECEBER.VLDESCONTO) AS VLDESCONTO,\n");
			sql.append("  CRECEBER.CODCOB, \n");
			sql.append("  CRECEBER.STATUS \n");
			sql.append(" FROM CRECEBER \n");
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("  AND CODFILIAL = ? \n");
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CODCOB <> 'DESD' \n");
			sql.append("  AND STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();

			// Each row replaces crb, so with several CODCOB groups only the last row's discount
			// survives; no open rows returns null.
			while (rs.next()) {
				crb = new CReceber();
				crb.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return crb;
	}

	// RETORNA COBR_VENC
	public String retornarCobr_venc(Long numvenda) throws SQLException {

		String cobr_venc = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  TO_CHAR((NFSAID.DTEMISSAO+PLANOPAGTO.NUMDIAS), 'YYYY-MM-DD') AS COBR_VENC \n");
			sql.append("FROM NFSAID, PLANOPAGTO \n");
			// The outer join keeps notes without a payment plan; their NUMDIAS is NULL, so
			// COBR_VENC comes back null. Example: emission 2 plus 30 days gives the date 30 days
			// later.
			sql.append("WHERE NFSAID.CODPLPAG = PLANOPAGTO.CODPLPAG(+) \n");
			sql.append("AND NFSAID.NUMVENDA = " + numvenda + " \n");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			// No matching note returns "".
			if (rs.next()) {
				cobr_venc = rs.getString("COBR_VENC");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return cobr_venc;
	}

	// RETORNA PRESTACOES DA FUNCAO CRECEBER
	public List<CReceber> retornarCobrancaNfe(Long numvenda, String codfilial) throws SQLException {

		List<CReceber> list = new ArrayList<CReceber>();

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT \n");
			// Same six-row and ordering rule as the merged query: PREST is the fetch position, not
			// the stored instalment number.
			sql.append(" NUMVENDA, NUMNOTA, ROWNUM AS PREST, TO_CHAR((DTVENC),'YYYY-MM-DD') AS DTVENC, TO_CHAR((DTVENC),'DD/MM/YYYY') AS DTVENCDANFE, VALOR \n");
			sql.append("FROM CRECEBER \n");
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("AND CODFILIAL = ? \n");
			sql.append("AND ROWNUM <= 6 \n");
			sql.append("AND CODCOB <> 'DESD' \n");
			sql.append(" AND STATUS = 'A'  \n");
			sql.append(" ORDER BY PREST \n");
			
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setNumvenda(rs.getLong("NUMVENDA"));
				cr.setDtvenc(rs.getString("DTVENC"));
				cr.setDtvencdanfe(rs.getString("DTVENCDANFE"));
				// getLong yields 0 when NUMNOTA is NULL.
				cr.setNumnota(rs.getLong("NUMNOTA"));
				cr.setPrest(rs.getInt("PREST"));
				cr.setValor(rs.getBigDecimal("VALOR"));
				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	// RETORNA DATA EMISSAO
	public Date retornarDataEmissao() throws SQLException {

		Date dt = null;

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			// The emission time comes from the database clock, not the JVM.
			sql.append("SELECT SYSDATE AS DTHR FROM DUAL \n");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The Timestamp keeps the time of day, not only the date.
				dt = rs.getTimestamp("DTHR");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return dt;
	}

	// CALCULA MODULO 11
	public static int modulo11(String chave) {
		// Weights 2 to 9 run from the rightmost character and wrap back to 2; each character
		// counts as its code minus 48, so only digits give meaningful weights. Example "123": 3*2
		// + 2*3 + 1*4 = 16, 16 % 11 = 5, result 11 - 5 = 6. An empty string gives 0.
		int total = 0;
		int peso = 2;
		for (int i = 0; i < chave.length(); i++) {
			total += ((int) chave.charAt(chave.length() - 1 - i) - 48) * peso;
			if (++peso == 10)
				peso = 2;
		}
		int resto = total % 11;
		// Remainders 0 and 1 both map to digit 0, so the result is always 0 to 9.
		return (resto == 0 || resto == 1) ? 0 : 11 - resto;
	}

	private void updateNF(NfsaidNfe nfe, Long numped, String tipo) throws SQLException {

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmtUp = null;

		try {
			StringBuffer sqlEstUp = new StringBuffer();

			// tipo must be "1" to "4"; any other value leaves pstmtUp null, and a null tipo throws
			// in the switch itself.
			switch (tipo) {
			case "1":
				sqlEstUp.append("UPDATE NFSAID SET STATUS=?, DTNFE=TRUNC(SYSDATE), NFE=?, CSTATNFE=?, \n");
				sqlEstUp.append("RECNFE = NULL, IDLOTE = NULL, NPROTNFE = NULL, \n");
				// MODONFE is replaced with the filial's mode only while it is null or 'NORMAL';
				// any other stored mode is kept.
				sqlEstUp.append("MODONFE = DECODE(NVL(MODONFE,'NORMAL'),'NORMAL',?, MODONFE), \n");
				sqlEstUp.append("NFETPEMIS = DECODE(NVL(NFETPEMIS,'1'),'1','1', NFETPEMIS) \n");
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("AND CODFILIAL = ? \n");
				sqlEstUp.append("AND ESPECIE = 'NF' \n");
				sqlEstUp.append("AND NFSAID.NUMPED = " + numped + " \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getNfe());
				pstmtUp.setString(3, nfe.getCstatnfe());
				// filialnota must already hold the note's filial before a type "1" update.
				pstmtUp.setString(4, filialnota.getModonfe());
				pstmtUp.setString(5, nfe.getCodfilial());
				break;
			case "2":
				sqlEstUp.append(
						"UPDATE NFSAID SET IDLOTE = ? , RECNFE = ?, CSTATNFE = ?, MSGNFE = ?, DTSTATUS = ?, NPROTNFE = ?, STATUS = ?, INDPRES = ?  \n");
				sqlEstUp.append("WHERE NUMNOTA = ? AND CODFILIAL = ? AND NUMPED = ? \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getIdlote());
				pstmtUp.setString(2, nfe.getRecnfe());
				pstmtUp.setString(3, nfe.getCstatnfe());
				pstmtUp.setString(4, nfe.getMsgnfe());
				// dtstatus must be non-null here, or the Timestamp conversion throws.
				pstmtUp.setTimestamp(5, new java.sql.Timestamp(nfe.getDtstatus().getTime()));
				pstmtUp.setString(6, nfe.getNprotnfe());
				pstmtUp.setString(7, nfe.getStatus());
				pstmtUp.setString(8, nfe.getIndpres());
				pstmtUp.setLong(9, nfe.getIde_numnota());
				pstmtUp.setString(10, nfe.getCodfilial());
				pstmtUp.setLong(11, numped);
				break;
			case "3":
				// Types "3" and "4" match by number, filial and species only, not by order number.
				sqlEstUp.append("UPDATE NFSAID SET STATUS= ? , DTSTATUS=TRUNC(SYSDATE), CSTATNFE=?, \n");
				sqlEstUp.append("  NPROTNFE=?, MSGNFE=?, NFE = ? \n");
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("  AND CODFILIAL = ? \n");
				sqlEstUp.append("  AND ESPECIE = 'NF' \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getCstatnfe());
				pstmtUp.setString(3, nfe.getNprotnfe());
				pstmtUp.setString(4, nfe.getMsgnfe());
				pstmtUp.setString(5, nfe.getNfe());
				pstmtUp.setString(6, nfe.getCodfilial());
				break;

			case "4":
				sqlEstUp.append("UPDATE NFSAID SET STATUS= ?, DTSTATUS=TRUNC(SYSDATE), \n");
				sqlEstUp.append("NPROTNFE= ?, MSGNFE= ?, NFE = ? \n");
				// The CSTATNFE placeholder exists only for 101 and 102, so the branding-index
				// shift below must use the same test; a null cstatnfe throws NullPointerException
				// here.
				if (nfe.getCstatnfe().equals("101") || nfe.getCstatnfe().equals("102")) {
					sqlEstUp.append(",CSTATNFE=? \n");
				}
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("  AND CODFILIAL = ? \n");
				sqlEstUp.append("  AND ESPECIE = 'NF' \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getNprotnfe());
				pstmtUp.setString(3, nfe.getMsgnfe());
				pstmtUp.setString(4, nfe.getNfe());
				// Without the extra CSTATNFE parameter the filial is parameter 5; with it,
				// parameter 6.
				int idxFilial = 5;
				if (nfe.getCstatnfe().equals("101") || nfe.getCstatnfe().equals("102")) {
					pstmtUp.setString(5, nfe.getCstatnfe());
					idxFilial = 6;
				}
				pstmtUp.setString(idxFilial, nfe.getCodfilial());
				break;

			}
			pstmtUp.executeUpdate();
		} finally {
			fechaObjetosBanco(con, null, pstmtUp);
		}

	}

}
