package rest;
import bean.CabPedPdf;
import bean.Cobranca;
import bean.ItemPedPdf;
import classes.Boleto;
import classes.CReceber;
import classes.ConfiguracaoFV;
import classes.CxBanco;
import classes.ObjetoPedidoPDF;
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

/**
 * Each method opens its own JDBC connection, runs plain SQL, and releases its objects through
 * fechaObjetosBanco in a finally block.
 */
@Repository
public class EnvioService {

    @PersistenceContext
    private EntityManager entityManager;
    
    
    /**
     * Returns the stored PROXNOSSONUMBCO as it was before the increment, then adds one to it.
     * Example: stored 57 returns 57 and leaves 58. When no CXBANCO row matches, 0 is returned and
     * the update changes no rows.
     */
    public Integer buscarProxNumBco(Long numbco) throws SQLException {
    	Integer proxnumbco = 0;
    	
    	Session hibernateSession = entityManager.unwrap(Session.class);
        // The connection comes straight from Hibernate's connection provider rather than through
        // the EntityManager, and it is handed to fechaObjetosBanco in the finally block.
        Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
        		.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null; 
		PreparedStatement pstmtUp = null; 
		ResultSet rs = null;
		
        try {
        	StringBuffer sql = new StringBuffer();
        	sql.append("SELECT PROXNOSSONUMBCO \n");
        	sql.append("FROM CXBANCO \n");        	
        	sql.append("WHERE CODCXBCO = "+numbco+" \n");
        	pstmt = con.prepareStatement(sql.toString());        	
        	rs = pstmt.executeQuery();
        	
        	if (rs.next()) {
        		proxnumbco = rs.getInt("PROXNOSSONUMBCO");
        	}
        	StringBuffer sqlup = new StringBuffer();
        	sqlup.append("UPDATE CXBANCO SET PROXNOSSONUMBCO = PROXNOSSONUMBCO + 1 \n");
        	sqlup.append("WHERE CODCXBCO = "+numbco+" \n");
        	pstmtUp = con.prepareStatement(sqlup.toString());
        	pstmtUp.executeUpdate();
        	
        } finally {
        	fechaObjetosBanco(con, rs, pstmt);
        	// Null connection and result set are passed so this call receives only the update
        	// statement. The connection was already passed in the call above.
        	fechaObjetosBanco(null, null, pstmtUp);
        }
		
		return proxnumbco;
    }
    
    
    /**
     * Returns null when the branch has no CONFIGURACAOBANCOFV row. In that case the DANFE flag
     * below is not applied.
     */
    public ConfiguracaoFV retornarConfiguracaoFV(String codfilial) throws SQLException {
    	ConfiguracaoFV configuracaoFV = null;
    	Session hibernateSession = entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
        		.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT BANCOPADRAOFV, ACEITE, CIP, COBRAJUROMORA, ESPECIE, INSTRUCOESCEDENTE,LOCALPAGAMENTO, "
				+ "ENVIARBOLETOEMAIL FROM CONFIGURACAOBANCOFV WHERE CODFILIAL = ? \n");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				configuracaoFV = new ConfiguracaoFV();
				configuracaoFV.setAceite(rs.getString("ACEITE"));
				configuracaoFV.setBancopadraofv(rs.getString("BANCOPADRAOFV"));
				configuracaoFV.setCip(rs.getString("CIP"));
				configuracaoFV.setCobrajuromora(rs.getString("COBRAJUROMORA"));
				configuracaoFV.setEspecie(rs.getString("ESPECIE"));
				configuracaoFV.setInstrucoescedente(rs.getString("INSTRUCOESCEDENTE"));
				configuracaoFV.setLocalPagamento(rs.getString("LOCALPAGAMENTO"));
				configuracaoFV.setEnviarboletoemail(rs.getString("ENVIARBOLETOEMAIL"));
			}
			
			sql = new StringBuffer();
			// CONFIGURACAOFV is read without a filter, and only its first row is used.
			sql.append("SELECT ENVIARDANFEEMAIL FROM CONFIGURACAOFV \n");
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			
			// the branch may have no bank configuration
			if (rs.next() && configuracaoFV != null) {
				configuracaoFV.setEnviarDanfeEmail(rs.getString("ENVIARDANFEEMAIL"));
			}

		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return configuracaoFV;
    }
    
    /**
     * Writes the boleto data to the receivable identified by sale number and installment.
     * Parameters are bound by position, 1 to 6, in the order the SQL lists them.
     */
    public void updateCReceber(CReceber creceber, Boleto boleto, CxBanco banco) throws SQLException {
    	Session hibernateSession = entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
        		.getConnectionProvider().getConnection();
		PreparedStatement pstmtUp = null; 
		try {
			StringBuffer sqlEstUp = new StringBuffer();
			sqlEstUp.append("UPDATE CRECEBER SET NOSSONUMBCO = ?, \n");
			sqlEstUp.append("CODBARRA = ?, LINHADIG = ?,  \n");
			sqlEstUp.append("CODCXBCO = ? \n");
			sqlEstUp.append("WHERE NUMVENDA = ? \n");
			sqlEstUp.append("AND PREST = :PREST");
			pstmtUp = con.prepareStatement(sqlEstUp.toString());
			pstmtUp.setString(1, boleto.getNossoNumero());
			pstmtUp.setString(2, boleto.getNumeroCodBarras());
			pstmtUp.setString(3, boleto.getLinhaDigitavel());
			pstmtUp.setString(4, banco.getCodcxbco());
			pstmtUp.setLong(5,  creceber.getNumvenda());
			pstmtUp.setInt(6,  creceber.getPrest());
			pstmtUp.executeUpdate();
		} finally {
			fechaObjetosBanco(con, null, pstmtUp);
		} 
    }
    
    /**
     * Returns null when no COBRANCA row has this code.
     */
    private Cobranca retornarCobranca(String codcob) throws SQLException {
    	Cobranca cob = null;
    	Session hibernateSession = entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
        		.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CODCOB, PERACRESTXFIN, TXJURO FROM COBRANCA WHERE CODCOB = ?");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcob);
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				cob = new Cobranca();
				cob.setCobrancaCodCob(rs.getString("CODCOB"));
				cob.setPeracrestxfin(rs.getBigDecimal("PERACRESTXFIN"));
				cob.setTxjuro(rs.getBigDecimal("TXJURO"));
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);		
		}
		return cob;
    }

    /**
     * Returns null when the seller is not found or has no matching supervisor. Only the first row
     * is read.
     */
    public String nomeSupervisor (int codrca) throws SQLException {
    	
    	String nome = null;
    	Session hibernateSession = entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
        		.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null; 
		ResultSet rs = null;	
		
		try {
	    	StringBuffer sql = new StringBuffer();
	    	sql.append("SELECT VENDEDOR.CODSUPERVISOR, SUPERVISOR.NOME FROM VENDEDOR, SUPERVISOR \n");
	    	sql.append("WHERE VENDEDOR.CODSUPERVISOR = SUPERVISOR.CODSUPERVISOR \n");
	    	sql.append("AND VENDEDOR.CODVEND = "+codrca);
	    	
	    	pstmt = con.prepareStatement(sql.toString());
	    	rs = pstmt.executeQuery();
	    
			if (rs.next()) {
				nome = rs.getString("NOME");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return nome;
    }
    
	    /**
	     * REQUIRES_NEW runs this in its own transaction and suspends any transaction the caller
	     * has open. All exceptions are caught inside, so the caller always gets a non-null
	     * ObjetoPedidoPDF. Its pdf stays unset if anything fails before setPdf.
	     */
	    @Transactional(noRollbackFor = {
        IllegalArgumentException.class,
        RuntimeException.class, 
        TransactionSystemException.class,
        RollbackException.class},
propagation = Propagation.REQUIRES_NEW)
public ObjetoPedidoPDF retornarPdf(Long numped, Long codcli) {
	ObjetoPedidoPDF pedidopdf = new ObjetoPedidoPDF();
	String pdfpedido = "";
	try {
		List<CabPedPdf> list = new ArrayList<CabPedPdf>();
		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory())
				.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		CabPedPdf pdf = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			// HORAFATURA joins the numbers without padding, so hour 9 and minute 5 give "9:5".
			sql.append(" CABPED.NUMPED, CABPED.CODCLI, CABPED.CODFILIAL, CABPED.DTEMISSAO, TO_CHAR(DTEMISSAO, 'DD/MM/YYYY') AS DTEMISSAOFATURA,CABPED.HORA||':'||CABPED.MINUTO AS HORAFATURA,  \n");
			sql.append(" CABPED.POSICAO, CABPED.NUMCAR, CABPED.NUMVENDA, CABPED.HORA, CABPED.MINUTO, \n");
			sql.append("  FILIAL.FILIAL, FILIAL.CPFCNPJ AS CPFCNPJ_FIL, FILIAL.IE AS IE_FIL, FILIAL.NOMEFANTASIA AS EMIT_FILIAL, \n");
			sql.append("  FILIAL.ENDERECO AS ENDERECO_FIL, FILIAL.BAIRRO AS BAIRRO_FIL, \n");
			sql.append("  FILIAL.CIDADE AS CIDADE_FIL, FILIAL.ESTADO AS EST_FIL, FILIAL.CEP AS CEP_FIL, \n");
			sql.append(" FILIAL.TELEFONE AS TEL_FIL, FILIAL.FAX AS FAX_FIL, FILIAL.EMAIL AS EMAIL_FIL, FILIAL.SITE AS SITE_FIL, \n");
			sql.append(" CLIENTE.COMPLEMENTO, CLIENTE.ANOTACOES1, CLIENTE.ANOTACOES2, CLIENTE.ANOTACOES3, \n");
			// VLTABELA is the sum of quantity times table price over the order's items.
			sql.append("CABPED.TOTPESO,   (SELECT SUM(ITEMPED.QTPEDIDA*ITEMPED.PTABELA) FROM ITEMPED WHERE ITEMPED.NUMPED = CABPED.NUMPED) AS VLTABELA, \n");
			sql.append(" NVL(CABPED.VLFRETE,0) AS VLFRETE, NVL(CABPED.VLDESCONTO,0) AS VLDESCONTO, NVL(CABPED.VLOUTRASDESP,0) AS VLOUTRASDESP, NVL(CABPED.VLDESCBRINDE,0) AS VLDESCBRINDE , CABPED.VLTOTAL, \n");
			sql.append("  CLIENTE.FANTASIA AS FANTASIACLI, CABPED.CODPRACA,  CABPED.PRAZOMD, \n");
			// Position codes map to text, and any code not listed becomes OUTROS.
			sql.append("  DECODE(CABPED.POSICAO,'L','LIBERADO','M','MONTADO','F','FATURADO','C','CANCELADO','P','PENDENTE','O','ORCAMENTO','OUTROS') AS DESCPOSICAO, \n");
			// Each delivery field takes the order's own value unless it is null or a single space,
			// in which case the customer's registered value is used. The same pattern repeats
			// through TELENT.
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
			// Per item the discount is (PTABELA - PVENDA) * QTPEDIDA, floored at zero, so an item
			// sold above table price adds nothing instead of reducing the total. Example: table
			// 10, sale 8, quantity 3 gives 6. The outer GREATEST keeps the sum from going below
			// zero.
			sql.append("  GREATEST( (SELECT SUM(GREATEST(( (I.PTABELA*I.QTPEDIDA) - (I.PVENDA*I.QTPEDIDA)),0)) \n");
			sql.append("               FROM ITEMPED I \n");
			sql.append("               WHERE I.NUMPED = CABPED.NUMPED \n");
			sql.append("               ), \n");
			sql.append("           0) AS TOTDESCITENS, \n");
			sql.append("  CABPED.CODCOB \n");
			sql.append("  FROM CABPED, CLIENTE, PLANOPAGTO, VENDEDOR, PRACA, FILIAL \n");
			sql.append("   WHERE CABPED.CODCLI = CLIENTE.CODCLI \n");
			sql.append("  AND CABPED.CODPLPAG = PLANOPAGTO.CODPLPAG \n");
			sql.append("  AND CABPED.CODVEND = VENDEDOR.CODVEND \n");
			sql.append("  AND CABPED.CODPRACA = PRACA.CODPRACA \n");
			sql.append("  AND CABPED.CODFILIAL = FILIAL.CODFILIAL \n");
			// Only orders with a null STATUSPEDIDOINSERIDO are returned. The plain joins also mean
			// an order whose plan, seller, praca or branch has no matching row yields no result.
			sql.append(" AND CABPED.STATUSPEDIDOINSERIDO IS NULL \n");
			sql.append(" AND CABPED.NUMPED = "+numped+" \n");
			sql.append(" AND CABPED.CODCLI = "+codcli+" \n");
		
			pstmt = con.prepareStatement(sql.toString());
			System.out.println(sql.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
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
				Long codplapg = rs.getLong("CODPLPAG");
				String descplano = rs.getString("DESCPLPAG");
				// Example: plan code 3 gives "3 - " followed by the description. getLong yields 0
				// when CODPLPAG is null.
				pdf.setPlano(codplapg + " - " + descplano);
				pdf.setPontoref(rs.getString("COMPLEMENTO"));
				pdf.setPosicao(rs.getString("DESCPOSICAO"));
				Long codpraca = rs.getLong("CODPRACA");
				String descpraca = rs.getString("DESCPRACA");
				// This separator has no leading space, so praca 12 gives "12- " followed by the
				// description.
				pdf.setPraca(codpraca + "- " + descpraca);
				pdf.setPrazomedio(rs.getString("PRAZOMD"));
				pdf.setRazaoSocial(rs.getString("FILIAL")); 
				pdf.setRca(rs.getString("RCA"));
				pdf.setVeiculo(rs.getString("PLACA"));
	        
				pdf.setCodfilial(rs.getString("CODFILIAL"));
				// The date shown is the order's emission date formatted DD/MM/YYYY, not DTFATURA.
				pdf.setDtfatura(rs.getString("DTEMISSAOFATURA"));
		        
				pdf.setTotpeso(rs.getBigDecimal("TOTPESO"));
				pdf.setVltabela(rs.getBigDecimal("VLTABELA"));
				pdf.setVlfrete(rs.getBigDecimal("VLFRETE"));
				pdf.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
				pdf.setVldescbrinde(rs.getBigDecimal("VLDESCBRINDE"));
				pdf.setVltotal(rs.getBigDecimal("VLTOTAL"));  
	        
				//EMPRESA
				pdf.setFantasia(rs.getString("EMIT_FILIAL")); 
				pdf.setEndfilial(rs.getString("ENDERECO_FIL")+" "+
						rs.getString("BAIRRO_FIL")+ " "+
						rs.getString("CEP_FIL")+" "+
						rs.getString("CIDADE_FIL")+" "+
						rs.getString("EST_FIL"));
				pdf.setTelefonefilial(rs.getString("TEL_FIL")); 
				pdf.setEmailfilial(rs.getString("EMAIL_FIL"));
	        
				pdf.setHora(rs.getString("HORAFATURA"));
	        
				//Observaçoes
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
				
				//Itens
				List<ItemPedPdf> listaIt = retornarItemPedPdf(con, pdf.getNumped());
				pdf.setListaItens(listaIt);
				
				list.add(pdf);

			}
			// This runs even when no order matched, and in that case pdf is still null.
			NFEUtilDanfe danfe = new NFEUtilDanfe();
			pdfpedido = danfe.retonarPedidoPDF(pdf);
			pedidopdf.setPdf(pdfpedido);
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}			
	} catch (Exception e) {
		e.printStackTrace();
	}
	return pedidopdf;
}

}
