package rest;
import classes.Boleto;
import classes.Filial;
import classes.NfsaidNfe;
import classes.Parametro;
import classes.RetornoFVTp12;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.RollbackException;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import util.EmailPortal;
import util.EmailUtils;

/**
 * Spring repository whose methods run plain JDBC on a connection taken straight from Hibernate's
 * connection provider, not the session's own connection. Each method hands its connection to
 * fechaObjetosBanco in a finally block, so that step runs on success and on exception alike.
 */
@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;

	@SuppressWarnings("unused")
	private void gravarLog(String codfilial, Long codvend, Long numvenda, Long numnota, String nfe, String status, String cstatnfe) throws SQLException {

		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmtUp = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT LOGNFESAIDA_DEFSEQ.NEXTVAL AS ID, SYSDATE AS DATA FROM DUAL ");
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();

			// Stays 0 if the sequence query returns no row.
			Long id = new Long(0);
			if (rs.next()) {
				id = rs.getLong("ID");
			}

			StringBuffer sqlvend = new StringBuffer();
			sqlvend.append("SELECT COUNT(CODVEND) AS QTD FROM EMPREGADO WHERE CODVEND = " + codvend + " " + "\n");
			pstmt = con.prepareStatement(sqlvend.toString());
			rs = pstmt.executeQuery();

			Integer countcodvend = 0;
			if (rs.next()) {
				countcodvend = rs.getInt("QTD");
			}

			Long codfunc = new Long(0);
			// Only an exact single EMPREGADO match supplies CODFUNC. Zero or several matches store
			// 8888 instead.
			if (countcodvend == 1) {
				StringBuffer sqlcodvend = new StringBuffer();
				sqlcodvend.append("SELECT CODFUNC FROM EMPREGADO WHERE CODVEND = " + codvend + " ");
				pstmt = con.prepareStatement(sqlcodvend.toString());
				rs = pstmt.executeQuery();
	
				if (rs.next()) {
					codfunc = rs.getLong("CODFUNC");
				}
			} else {
				codfunc = new Long(8888);
			}

			StringBuffer sqlUp = new StringBuffer();
			sqlUp.append("INSERT INTO LOGNFESAIDA( " + "\n");
			sqlUp.append("ID, NUMNOTA, NUMVENDA, NFE, CODFILIAL, DATA, " + " \n");
			sqlUp.append("STATUS, CSTATNFE,CODFUNC ) " + "\n");
			sqlUp.append("VALUES( " + "\n");
			sqlUp.append("?, ?, ?, ?, ?, ?, " + "\n");
			sqlUp.append("?, ?, ?) " + "\n");
			pstmtUp = con.prepareStatement(sqlUp.toString());
			// numnota and numvenda are unboxed here, so a null value throws NullPointerException
			// before the insert runs.
			pstmtUp.setLong(1, id);
			pstmtUp.setLong(2, numnota);
			pstmtUp.setLong(3, numvenda);
			pstmtUp.setString(4, nfe);
			pstmtUp.setString(5, codfilial);
			pstmtUp.setTimestamp(6, new Timestamp(new Date().getTime()));
			pstmtUp.setString(8, cstatnfe);
			pstmtUp.setLong(9, codfunc);
			// A null or empty status is logged as the first-transmission text.
			if (status != null && !status.equals("")) {
				pstmtUp.setString(7, status);
			} else {
				pstmtUp.setString(7, "Primeira Transmissão FV");
			}

			pstmtUp.executeUpdate();
		} finally {
			// Two calls are needed because the insert statement and the last query statement are
			// separate objects. Only the first call receives the connection.
			fechaObjetosBanco(con, null, pstmtUp);
			fechaObjetosBanco(null, rs, pstmt);
		}

	}

	@SuppressWarnings("unused")
	private void gravarErroXML(String nfe) throws SQLException {
		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmtUp = null;
		try {
			StringBuffer sqlUp = new StringBuffer();
			sqlUp.append("UPDATE NFSAID SET STATUS='Erro no xml', " + " \n");
			sqlUp.append("CSTATNFE = '01' " + " \n");
			sqlUp.append("WHERE NFE = ? " + "\n");
			pstmtUp = con.prepareStatement(sqlUp.toString());
			pstmtUp.setString(1, nfe);
			pstmtUp.executeUpdate();
		} finally {
			fechaObjetosBanco(con, null, pstmtUp);
		}

	}

	private Filial retornarFilial(String codfilial) throws SQLException {
		Filial f = null;
		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CODFILIAL, FILIAL, CPFCNPJ, IE, ENDERECO, SERIE, " + "\n");
			sql.append("BAIRRO, CIDADE, ESTADO, CEP, CODSEQNFE, CODESTADO, DIRNFE, " + "\n");
			// NVL supplies defaults for absent settings: MODONFE 'NORMAL', USAIBPTNFE 'S',
			// GERARVLSTRET 'N'.
			sql.append("NVL(MODONFE,'NORMAL') AS MODONFE, ESPTRANSP, NOMEVENDNFE, " + "\n");
			sql.append("JUSTCONT, TIPOTRIBUT, MOSTRAFATURA, PERIMPOSTOSIMPNAC, " + "\n");
			sql.append("DESTACAICMSDANFE, UF,  NVL(USAIBPTNFE,'S') AS USAIBPTNFE, " + "\n");
			sql.append("EXIBIRMSGCIFDANFE, EXIBIRMSG_ADICDESTFECOPPI, RAMOATIVIDADEEMP, NVL(GERARVLSTRET, 'N') AS GERARVLSTRET " + "\n");
			sql.append("FROM FILIAL " + "\n");
			sql.append("WHERE CODFILIAL = ? " + "\n");
			sql.append("ORDER BY CODFILIAL " + "\n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			// Returns null when the branch code has no FILIAL row. Only the first row is mapped.
			if (rs.next()) {
				f = new Filial();
				f.setBairro(rs.getString("BAIRRO"));
				f.setCep(rs.getString("CEP"));
				f.setCidade(rs.getString("CIDADE"));
				f.setCodestado(rs.getString("CODESTADO"));
				f.setCodfilial(rs.getString("CODFILIAL"));
				f.setCodseqnfe(rs.getString("CODSEQNFE"));
				f.setCpfcnpj(rs.getString("CPFCNPJ"));
				f.setDestacaicmsdanfe(rs.getString("DESTACAICMSDANFE"));
				f.setDirnfe(rs.getString("DIRNFE"));
				f.setEndereco(rs.getString("ENDERECO"));
				f.setEsptransp(rs.getString("ESPTRANSP"));
				f.setEstado(rs.getString("ESTADO"));
				f.setExibirmsg_adicdestfecoppi(rs.getString("EXIBIRMSG_ADICDESTFECOPPI"));
				f.setExibirmsgcifdanfe(rs.getString("EXIBIRMSGCIFDANFE"));
				f.setFilial(rs.getString("FILIAL"));
				f.setJustcont(rs.getString("JUSTCONT"));
				f.setModonfe(rs.getString("MODONFE"));
				f.setMostrafatura(rs.getString("MOSTRAFATURA"));
				f.setNomevendnfe(rs.getString("NOMEVENDNFE"));
				f.setPerimpostosimpmac(rs.getString("PERIMPOSTOSIMPNAC"));
				f.setSerie(rs.getString("SERIE"));
				f.setTipotribut(rs.getString("TIPOTRIBUT"));
				f.setUf(rs.getString("UF"));
				f.setUsaibptnfe(rs.getString("USAIBPTNFE"));
				// getInt yields 0 when RAMOATIVIDADEEMP is SQL NULL.
				f.setRamoatividadeemp(rs.getInt("RAMOATIVIDADEEMP"));
				f.setGerarvlstret(rs.getString("GERARVLSTRET"));
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return f;
	}

	private Parametro retornarParametro() throws SQLException {
		Parametro p = null;
		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT" + " \n");
			// VLTARIFA and TXJURO default to 0 and TPCALCST defaults to '1', so those fields are
			// never null after mapping.
			sql.append("  DIRNFE, AMBNFE, FRETENFE, SOMATARIFABANCNF, NVL(VLTARIFA,0) AS VLTARIFA , CERTDIGITAL, PROXNUMVENDA, " + "\n");
			sql.append("  MENSSUFRAMA1, MENSSUFRAMA2, NVL(TPCALCST,'1') AS TPCALCST, DTSAIDATLMKDANFE, CODCONTCLI, CONVERTEUNIDCX, " + "\n");
			sql.append("  USAOBSADICNFE, MOSTRARCODBARRANFE, USALOTE, IMPNUMLOTENFE, EXIBIRMENSAGEMOS, HOSTSMTP, PORTSMTP, USERSMTP, SENHASMTP, " + "\n");
			sql.append("  MANIFESTO, USACODBARRA, AUTORIZCANCELNFQUITADA, CAMINHODIR, NUMCASASDECST, NUMCASASDECVENDA, NVL(TXJURO,0) AS TXJURO " + "\n");
			sql.append("FROM PARAMETRO " + "\n");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			// Only the first PARAMETRO row is used. The result is null when the table is empty.
			// CODCONTCLI and NUMCASASDECVENDA read as 0 when NULL.
			if (rs.next()) {
				p = new Parametro();
				p.setAmbnfe(rs.getString("AMBNFE"));
				p.setAutorizcancelnfquitada(rs.getString("AUTORIZCANCELNFQUITADA"));
				p.setCaminhodir(rs.getString("CAMINHODIR"));
				p.setCertdigital(rs.getString("CERTDIGITAL"));
				p.setCodcontcli(rs.getLong("CODCONTCLI"));
				p.setConverteunidcx(rs.getString("CONVERTEUNIDCX"));
				p.setDirnfe(rs.getString("DIRNFE"));
				p.setDtsaidatlmkdanfe(rs.getString("DTSAIDATLMKDANFE"));
				p.setExibirmensagemos(rs.getString("EXIBIRMENSAGEMOS"));
				p.setFretenfe(rs.getString("FRETENFE"));
				p.setHostsmtp(rs.getString("HOSTSMTP"));
				p.setImpnumlotenfe(rs.getString("IMPNUMLOTENFE"));
				p.setManifesto(rs.getString("MANIFESTO"));
				p.setMenssuframa1(rs.getString("MENSSUFRAMA1"));
				p.setMenssuframa2(rs.getString("MENSSUFRAMA2"));
				p.setMostrarcodbarranfe(rs.getString("MOSTRARCODBARRANFE"));
				p.setNumcasasdecst(rs.getString("NUMCASASDECST"));
				p.setPortsmtp(rs.getString("PORTSMTP"));
				p.setProxnumvenda(rs.getString("PROXNUMVENDA"));
				p.setSenhasmtp(rs.getString("SENHASMTP"));
				p.setSomatarifabancnf(rs.getString("SOMATARIFABANCNF"));
				p.setTpcalcst(rs.getString("TPCALCST"));
				p.setUsacodbarra(rs.getString("USACODBARRA"));
				p.setUsalote(rs.getString("USALOTE"));
				p.setUsaobsadicnfe(rs.getString("USAOBSADICNFE"));
				p.setUsersmtp(rs.getString("USERSMTP"));
				p.setVltarifa(rs.getBigDecimal("VLTARIFA"));
				p.setTxjuro(rs.getBigDecimal("TXJURO"));
				p.setNumcasasdecvenda(rs.getInt("NUMCASASDECVENDA"));
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return p;
	}

	@SuppressWarnings("unused")
	private void enviarEmail(Parametro p, NfsaidNfe nfsaid, Date dtnfe, String nfe, Filial f) {
		try {
			// The recipient list is built before the SMTP parameters are checked. Nothing is sent
			// when validation fails or the list is null or empty.
			List<String> listaEmails = retornarListaEmails(nfsaid);
			if (validarParametrosEmail(p)) {
				if (listaEmails == null || listaEmails.isEmpty()) {
					return;
				}

				// The XML is read once per recipient. If it is absent, every recipient is skipped
				// and nothing is sent.
				for (String email : listaEmails) {
					byte[] in;
					SimpleDateFormat dateFormat = new SimpleDateFormat("YYYYMM");
					// The authorized XML is looked up under DIRNFE, then Enviado/Autorizados, then
					// a folder named from dtnfe, then the file nfe-procNFe.xml.
					File xml = new File(f.getDirnfe() + "//Enviado//Autorizados//" + dateFormat.format(dtnfe) + "//" + nfe + "-procNFe.xml");
					if (xml.exists()) {
						in = FileUtils.readFileToByteArray(xml);
					} else {
						// no authorized XML: skip this recipient
						continue;
					}

					EmailPortal ep = new EmailPortal();

					StringBuffer mensagem = new StringBuffer();
					mensagem.append("<head><title></title></head> \n");
					mensagem.append("<body bgcolor='#6600FF'>");
					mensagem.append("<font face = 'verdana' size=3 color='6600FF'>");
					mensagem.append("<b> ");
					mensagem.append("Prezado(a) " + nfsaid.getDest_cli() + " \n");
					mensagem.append("<hr> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append("<font face = 'times' size=3 color='#330099'> \n");
					mensagem.append("<i> \n");
					mensagem.append("</i> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append(" \n");
					mensagem.append("<br> \n");
					mensagem.append("<br> \n");
					mensagem.append("<b> \n");
					mensagem.append("<font face = 'times' size=2 color='6600FF'> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append("<br> \n");
					mensagem.append("Informações enviadas por: " + " \n");
					mensagem.append("<i> \n");
					mensagem.append(f.getFilial() + " \n");
					mensagem.append("</i> \n");
					mensagem.append("</body> \n");
					mensagem.append("</html> \n");

					// Addresses are trimmed before sending, so stray spaces from the stored list
					// do not reach the mail server.
					ep.setDestino(email.trim());
					ep.setMensagem(mensagem.toString());
					ep.setTitulo("Nota Fiscal Eletrônica - XML");
					EmailUtils.send(ep, p, in, xml.getName());
				}
			}
		} catch (Exception e1) {
			System.err.println(e1.getMessage());
		}

	}

	@SuppressWarnings("unused")
	private void enviarEmailBoleto(Parametro p, List<Boleto> listaBoletos, List<String> emails) {
		try {
			if (validarParametrosEmail(p)) {
				// Nothing is sent without boletos or without addresses. Both lists must be
				// non-empty.
				if (listaBoletos == null || listaBoletos.isEmpty()) {
					return;
				}

				if (emails == null || emails.isEmpty()) {
					return;
				}

				for (String email : emails) {
					// The greeting uses only the first boleto's payer name, while the full list is
					// attached for every recipient.
					Boleto boleto = listaBoletos.get(0);

					SimpleDateFormat dateFormat = new SimpleDateFormat("YYYYMM");

					EmailPortal ep = new EmailPortal();

					StringBuffer mensagem = new StringBuffer();
					mensagem.append("<head><title></title></head> \n");
					mensagem.append("<body bgcolor='#6600FF'>");
					mensagem.append("<font face = 'verdana' size=3 color='6600FF'>");
					mensagem.append("<b> ");
					mensagem.append("Prezado(a) " + boleto.getSacadoNome() + " \n");
					mensagem.append("<hr> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append("<font face = 'times' size=3 color='#330099'> \n");
					mensagem.append("<i> \n");
					mensagem.append("</i> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append(" \n");
					mensagem.append("<br> \n");
					mensagem.append("<br> \n");
					mensagem.append("<b> \n");
					mensagem.append("<font face = 'times' size=2 color='6600FF'> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append("<br> \n");
					mensagem.append("Informações enviadas por: " + " \n");
					mensagem.append("<i> \n");
					mensagem.append("</i> \n");
					mensagem.append("</body> \n");
					mensagem.append("</html> \n");

					ep.setDestino(email);
					ep.setMensagem(mensagem.toString());
					ep.setTitulo("Envio de Boleto PDF");
					EmailUtils.sendBoleto(ep, p, listaBoletos);
				}
			}
		} catch (Exception e1) {
			System.err.println(e1.getMessage());
		}

	}

	@SuppressWarnings("unused")
	private void enviarEmailDanfe(Parametro p, NfsaidNfe nfsaid, Date dtnfe, String nfe, Filial f, String pdf) {
		try {
			List<String> listaEmails = retornarListaEmails(nfsaid);
			if (validarParametrosEmail(p)) {
				if (listaEmails == null || listaEmails.isEmpty()) {
					return;
				}

				for (String email : listaEmails) {
					byte[] in;
					SimpleDateFormat dateFormat = new SimpleDateFormat("YYYYMM");
					File xml = new File(f.getDirnfe() + "//Enviado//Autorizados//" + dateFormat.format(dtnfe) + "//" + nfe + "-procNFe.xml");
					if (xml.exists()) {
						in = FileUtils.readFileToByteArray(xml);
					} else {
						// no authorized XML: skip this recipient
						continue;
					}

					// The PDF is optional. If the file is missing, inpdf stays null and the
					// message is still sent with the XML. The XML, however, is required.
					File pdffile = new File(pdf);
					byte[] inpdf = null;
					if (pdffile.exists()) {
						inpdf = FileUtils.readFileToByteArray(pdffile);
					}

					EmailPortal ep = new EmailPortal();

					StringBuffer mensagem = new StringBuffer();
					mensagem.append("<head><title></title></head> \n");
					mensagem.append("<body bgcolor='#6600FF'>");
					mensagem.append("<font face = 'verdana' size=3 color='6600FF'>");
					mensagem.append("<b> ");
					mensagem.append("Prezado(a) " + nfsaid.getDest_cli() + " \n");
					mensagem.append("<hr> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append("<font face = 'times' size=3 color='#330099'> \n");
					mensagem.append("<i> \n");
					mensagem.append("</i> \n");
					mensagem.append("</font> \n");
					mensagem.append(" \n");
					mensagem.append(" \n");
					mensagem.append("<br> \n");
					mensagem.append("<br> \n");
					mensagem.append("<b> \n");
					mensagem.append("<font face = 'times' size=2 color='6600FF'> \n");
					mensagem.append("</b> \n");
					mensagem.append("</font> \n");
					mensagem.append("<br> \n");
					mensagem.append("Informações enviadas por: " + " \n");
					mensagem.append("<i> \n");
					mensagem.append(f.getFilial() + " \n");
					mensagem.append("</i> \n");
					mensagem.append("</body> \n");
					mensagem.append("</html> \n");

					ep.setDestino(email.trim());
					ep.setMensagem(mensagem.toString());
					ep.setTitulo("Nota Fiscal Eletrônica");
					EmailUtils.sendDanfe(ep, p, in, xml.getName(), inpdf, pdffile.getName());
				}
			}
		} catch (Exception e1) {
			System.err.println(e1.getMessage());
		}

	}

	/**
	 * REQUIRES_NEW suspends any caller transaction and runs this lookup in its own transaction.
	 * Because RuntimeException is in noRollbackFor, every unchecked exception,
	 * IllegalArgumentException included, leaves that transaction unmarked for rollback.
	 */
	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public RetornoFVTp12 retornoTipo12(String rca, String codfilial, String numped41) {

		RetornoFVTp12 p = null;
		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// The connection is fetched inside the try, so a failure to obtain it is handled like
			// any other SQLException. In that case con stays null when it reaches
			// fechaObjetosBanco.
			con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
			StringBuffer sql = new StringBuffer();
			// DTEMISSAO comes back as text in year-day-month order. Callers get that string as is,
			// not a Date.
			sql.append("SELECT NUMPED, NUMNOTA, CODCLI, TO_CHAR(DTEMISSAO,'yyyy-dd-MM') AS DTEMISSAO, CODFILIAL, NUMPED41, RCA" + " \n");
			sql.append("FROM RETORNOFVTP12 " + "\n");
			sql.append("WHERE RCA = ? AND CODFILIAL = ? AND NUMPED41 = ?");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, rca);
			pstmt.setString(2, codfilial);
			pstmt.setString(3, numped41);
			rs = pstmt.executeQuery();
			// Only the first matching row is read. The result is null when nothing matches.
			if (rs.next()) {
				p = new RetornoFVTp12();
				p.setNumped(rs.getString("NUMPED"));
				p.setNumnota(rs.getString("NUMNOTA"));
				p.setCodcli(rs.getString("CODCLI"));
				p.setDtemissao(rs.getString("DTEMISSAO"));
				p.setCodfilial(rs.getString("CODFILIAL"));
				p.setNumped41(rs.getString("NUMPED41"));
				p.setRca(rs.getString("RCA"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return p;
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return p;
	}
}
