package rest;
import classes.LogNFESaida;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;

	// Finds the invoice issued for the order and returns its first outgoing NF-e log entry, or null.
	private LogNFESaida retornarLogNfeSaida(String codfilial, Long numped, String dtini, Integer codcli) throws SQLException {
		LogNFESaida log = null;
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
				
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			String numnota = "";
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NUMNOTA FROM NFSAID  \n");
			sql.append("WHERE CODFILIAL = ? AND NUMPED = ? \n");
			// The pattern puts the day before the month, so dtini must arrive as year-day-month or
			// Oracle reads the wrong date or rejects it.
			sql.append("AND DTEMISSAO >= TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CODCLI = ? \n");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			// A null order number binds SQL NULL, and "= NULL" matches no row, so the method
			// returns null.
			if (numped != null) {
				pstmt.setLong(2, numped);
			} else {
				pstmt.setNull(2, Types.NUMERIC);
			}
			pstmt.setString(3, dtini);
			if (codcli != null) {
				pstmt.setInt(4, codcli);
			} else {
				pstmt.setNull(4, Types.NUMERIC);
			}
			rs = pstmt.executeQuery();
	
			// Only the first matching invoice is used.
			if(rs.next()) {
				numnota = rs.getString("NUMNOTA");
			}
			
			// No matching invoice leaves numnota empty; a NULL column value makes it null.
			if(numnota != null && !numnota.equals("")) {
				sql = new StringBuffer();
				sql.append("SELECT ID,NUMNOTA, NUMVENDA, NFE, CODFILIAL, DATA, STATUS, CODFUNC, CSTATNFE \n");
				sql.append("FROM LOGNFESAIDA \n");
				sql.append("WHERE NUMNOTA = ? \n");
				sql.append("AND CODFILIAL = ? \n");
				// Ordering by DATA makes the first row the earliest log entry for that invoice.
				sql.append("ORDER BY NUMNOTA,DATA \n");
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(1, numnota);
				pstmt.setString(2, codfilial);
				rs = pstmt.executeQuery();
	
				if (rs.next()) {
					log = new LogNFESaida();
					log.setCodfilial(rs.getString("CODFILIAL"));
					// getLong yields 0 when the column is NULL.
					log.setCodfunc(rs.getLong("CODFUNC"));
					log.setCSTATNFE(rs.getString("CSTATNFE"));
					log.setData(rs.getDate("DATA"));
					log.setId(rs.getLong("ID"));
					log.setNfe(rs.getString("NFE"));
					log.setNumnota(rs.getLong("NUMNOTA"));
					log.setNumvenda(rs.getLong("NUMVENDA"));
					log.setStatus(rs.getString("STATUS"));
				}
			}
		}
		finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return log;
	}
		
}
