package rest;
import bean.Cobranca;
import bean.ObjetoBoleto;
import classes.CReceber;
import classes.ConfiguracaoFV;
import classes.CxBanco;
import classes.NfsaidNfe;
import classes.Parametro;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

import util.BoletoUtil;
import util.Utils;

@Repository
public class EnvioService {
    @PersistenceContext
    private EntityManager entityManager;
    private Parametro parametroboleto;

    /**
     * Collects up to five recipient addresses in field order. Null or empty fields are skipped and
     * duplicates are kept.
     */
    private List<String> retornarListaEmails(NfsaidNfe nfe) {
        List<String> listaEmails = new ArrayList<String>();
        if (nfe.getDest_email() != null && !nfe.getDest_email().equals("")) {
            listaEmails.add(nfe.getDest_email());
        }
        if (nfe.getDest_email1() != null && !nfe.getDest_email1().equals("")) {
            listaEmails.add(nfe.getDest_email1());
        }
        if (nfe.getDest_email2() != null && !nfe.getDest_email2().equals("")) {
            listaEmails.add(nfe.getDest_email2());
        }
        if (nfe.getDest_email3() != null && !nfe.getDest_email3().equals("")) {
            listaEmails.add(nfe.getDest_email3());
        }
        if (nfe.getDest_email4() != null && !nfe.getDest_email4().equals("")) {
            listaEmails.add(nfe.getDest_email4());
        }
        return listaEmails;
    }

    // All SMTP settings (host, port, password, user) must be filled in
    private Boolean validarParametrosEmail(Parametro p) {
        // Absent parameters count as incomplete.
        if (p == null) {
            return false;
        }
        if (p.getHostsmtp() != null && !p.getHostsmtp().equals("")) {
            if (p.getPortsmtp() != null && !p.getPortsmtp().equals("")) {
                if (p.getSenhasmtp() != null && !p.getSenhasmtp().equals("")) {
                    if (p.getUsersmtp() != null && !p.getUsersmtp().equals("")) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Runs in its own transaction, independent of any caller's. Runtime, rollback and
     * transaction-system exceptions are listed as no-rollback, so writes made before such a
     * failure are still committed.
     */
    @Transactional(noRollbackFor = {IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class},
            propagation= Propagation.REQUIRES_NEW)
    public ObjetoBoleto emitirBoleto(String numped, String data, String codfilial, String codcli, String impressora) {
        ObjetoBoleto objboleto = null;
        try {
            Long numvenda = retornarNumVenda(numped, data, codfilial, codcli);
            // Zero is treated the same as not found, because ResultSet.getLong returns 0 for a
            // NULL NUMVENDA.
            if (numvenda != null && numvenda != 0) {
                ConfiguracaoFV configFV = retornarConfiguracaoFV(codfilial);
                if (configFV != null) {
                    if(configFV.getBancopadraofv() != null && !configFV.getBancopadraofv().equals("")) {
                        CxBanco banco = retornarBanco(configFV.getBancopadraofv(), codfilial);
                        if (banco != null) {
                            if (Utils.validarBancos(impressora,banco.getNumbco())) {
                                // The parameters are stored in the field before this service is
                                // passed to BoletoUtil.gerarBoleto. The interest fallback in
                                // listarCreceberBoleto reads that field, and it stays null until
                                // this line has run.
                                parametroboleto = retornarParametro();
                                objboleto = BoletoUtil.gerarBoleto(banco, codfilial, configFV, numvenda, this, parametroboleto,impressora);
                                // E-mail is sent only when the flag is exactly "S"; any other
                                // value, including null, skips it.
                                if (configFV != null && configFV.getEnviarboletoemail() != null && configFV.getEnviarboletoemail().equals("S")) {
                                    enviarEmailBoleto(parametroboleto, objboleto.getListaBoleto(), objboleto.getEmails());
                                }
                            } else {
                                objboleto = new ObjetoBoleto();
                                objboleto.setRetorno(new StringBuilder().append("BANCO ").append(banco.getNumbco())
                                        .append(" NAO IMPLEMENTADO PARA A IMPRESSORA ").append(impressora).toString());
                            }
                        }else {
                            objboleto = new ObjetoBoleto();
                            objboleto.setRetorno(new StringBuilder().append("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO O BANCO COM CODIGO: ")
                                    .append(configFV.getBancopadraofv()).append(" E FILIAL: ").append(codfilial).toString());
                        }
                    } else {
                        objboleto = new ObjetoBoleto();
                        objboleto.setRetorno("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO O BANCO PADRAO!\n VERIFIQUE SUAS CONFIGURAÇÕES NO EXPORTADOR DO FORÇA DE VENDAS!");
                    }
                } else {
                    objboleto = new ObjetoBoleto();
                    objboleto.setRetorno("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO CONFIGURACOES PARA O BOLETO!");
                }
            } else {
                objboleto = new ObjetoBoleto();
                objboleto.setRetorno("ERRO AO GERAR BOLETO! \nNAO FOI ENCONTRADO O NUMERO DA VENDA!");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            objboleto = new ObjetoBoleto();
            objboleto.setRetorno(new StringBuilder().append("ERRO: ").append(e.getMessage()).toString());
        }
        return objboleto;
    }

    private Long retornarNumVenda(String numped, String data, String codfilial, String codcli) throws SQLException {
        Long numvenda = null;
        Session hibernateSession = (Session)entityManager.unwrap(Session.class);
        // Takes a connection straight from the connection provider, outside the EntityManager. It
        // must reach fechaObjetosBanco in the finally block on every path.
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT NUMVENDA FROM NFSAID WHERE NFSAID.CODFILIAL = ? \n");
            sql.append("AND NFSAID.NUMPED = ? \n");
            // The date string must be year-day-month, e.g. "2024-15-02" for 15 February 2024.
            sql.append("AND NFSAID.DTEMISSAO = TO_DATE(?, 'YYYY-DD-MM') \n");
            sql.append("AND NFSAID.CODCLI = ? \n");
            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(1, codfilial);
            pstmt.setString(2, numped);
            pstmt.setString(3, data);
            pstmt.setString(4, codcli);
            rs = pstmt.executeQuery();
            // Only the first matching row is used.
            if (rs.next()) {
                numvenda = rs.getLong("NUMVENDA");
            }
        } finally {
            fechaObjetosBanco(con, rs, pstmt);
        }
        return numvenda;
    }

    public CxBanco retornarBanco(String codbanco, String codfilial) throws SQLException {
        CxBanco banco = null;
        Session hibernateSession = (Session) entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT CXBANCO.CODCXBCO, CXBANCO.NOME, CXBANCO.NUMBCO, CXBANCO.NUMAG, CXBANCO.NUMCONTA, CXBANCO.NUMCONVENIO, \n");
            sql.append(" CXBANCO.NUMCARTEIRA, CXBANCO.NUMCARTEIRA3, CXBANCO.PROXNOSSONUMBCO, CXBANCO.TIPOCOB, CXBANCO.VARIACAO, \n");
            sql.append("CXBANCO.CODFILIAL, CXBANCO.CONVENIOUNICRED, \n");
            sql.append("FILIAL.FILIAL, FILIAL.CPFCNPJ, FILIAL.ENDERECO, FILIAL.BAIRRO, FILIAL.CIDADE, FILIAL.ESTADO, \n");
            // NVL makes both Bradesco flags 'N' when unset, so they are never null.
            sql.append("FILIAL.CEP, FILIAL.TELEFONE, CLASSIFBOLETO, NVL(CONVENIOBRURAL_BRADESCO,'N') AS CONVENIOBRURAL_BRADESCO, \n");
            sql.append(" NVL(CONVENIOBSAFRA_BRADESCO,'N') AS CONVENIOBSAFRA_BRADESCO, CXBANCO.CODFACTORY, CXBANCO.NUMCONTRATO,\n");
            // LPAD zero-pads to a fixed width, e.g. agency 123 becomes "0123". A longer value is
            // cut to the width, e.g. convenio 123456 becomes "12345".
            sql.append("LPAD(CXBANCO.POSTO,2,0) AS POSTO, LPAD(CXBANCO.NUMAG,4,0) AS NUMAGSICREDI,  LPAD(CXBANCO.NUMCONVENIO,5,0) AS NUMCONVENIOSICREDI ");
            sql.append(" FROM CXBANCO, FILIAL \n");
            sql.append("WHERE CXBANCO.CODFILIAL = FILIAL.CODFILIAL \n");
            sql.append(" AND CXBANCO.TIPO = 'B' \n");
            sql.append(" AND CXBANCO.DTEXCLUSAO IS NULL \n");
            sql.append("  AND CXBANCO.CODFILIAL = ? \n");
            sql.append("  AND CXBANCO.CODCXBCO = ? \n");
            sql.append("ORDER BY CXBANCO.NOME \n");
            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(1, codfilial);
            pstmt.setString(2, codbanco);
            rs = pstmt.executeQuery();
            // Only the first row is used; with duplicate codes, ORDER BY NOME decides which one.
            if (rs.next()) {
                banco = new CxBanco();
                banco.setBairro(rs.getString("BAIRRO"));
                banco.setCep(rs.getString("CEP"));
                banco.setCidade(rs.getString("CIDADE"));
                banco.setClassifboleto(rs.getString("CLASSIFBOLETO"));
                banco.setCodcxbco(rs.getString("CODCXBCO"));
                banco.setCodfactory(rs.getString("CODFACTORY"));
                banco.setCodfilial(rs.getString("CODFILIAL"));
                banco.setConveniobrural_bradesco(rs.getString("CONVENIOBRURAL_BRADESCO"));
                banco.setConveniobsafra_bradesco(rs.getString("CONVENIOBSAFRA_BRADESCO"));
                banco.setConveniounicred(rs.getString("CONVENIOUNICRED"));
                banco.setCpfcnpj(rs.getString("CPFCNPJ"));
                banco.setEndereco(rs.getString("ENDERECO"));
                banco.setEstado(rs.getString("ESTADO"));
                banco.setFilial(rs.getString("FILIAL"));
                banco.setNome(rs.getString("NOME"));
                banco.setNumag(rs.getString("NUMAG"));
                banco.setNumbco(rs.getString("NUMBCO"));
                banco.setNumcarteira(rs.getString("NUMCARTEIRA"));
                banco.setNumcarteira3(rs.getString("NUMCARTEIRA3"));
                banco.setNumconta(rs.getString("NUMCONTA"));
                banco.setNumconvenio(rs.getString("NUMCONVENIO"));
                banco.setProxnossonumbco(rs.getString("PROXNOSSONUMBCO"));
                banco.setTelefone(rs.getString("TELEFONE"));
                banco.setTipocob(rs.getString("TIPOCOB"));
                banco.setVariacao(rs.getString("VARIACAO"));
                banco.setNumcontrato(rs.getString("NUMCONTRATO"));
                banco.setPosto(rs.getString("POSTO"));
                banco.setNumagsicredi(rs.getString("NUMAGSICREDI"));
                banco.setNumconveniosicredi(rs.getString("NUMCONVENIOSICREDI"));
            }
        } finally {
            fechaObjetosBanco(con, rs, pstmt);
        }
        return banco;
    }

    public List<CReceber> listarCreceberBoleto(String codfilial, Long numvenda) throws SQLException {
        List<CReceber> list = new ArrayList<CReceber>();
        Session hibernateSession = (Session) entityManager.unwrap(Session.class);
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT CRECEBER.CODCLI, CRECEBER.NUMVENDA, CRECEBER.PREST, \n");
            // For a merged order (NUMPEDMESCLAR not 0 or null), the note number comes from the
            // invoice of the merged order. The scalar subquery must return at most one row, or
            // Oracle raises an error.
            sql.append(" DECODE(NVL(CABPED.NUMPEDMESCLAR,0),0,CRECEBER.NUMNOTA,(SELECT NFSAID.NUMNOTA  \n");
            sql.append(" FROM NFSAID, CABPED WHERE NFSAID.NUMPED = CABPED.NUMPEDMESCLAR  \n");
            sql.append(" AND CABPED.NUMPED = CRECEBER.NUMPED ) ) AS NUMNOTA, \n");
            sql.append("  TO_CHAR(CRECEBER.DTEMISSAO,'DD/MM/YYYY') AS DTEMISSAO, TO_CHAR(CRECEBER.DTVENC,'DD/MM/YYYY') AS DTVENC, TO_CHAR(SYSDATE,'DD/MM/YYYY') AS DTHOJE, CRECEBER.CODCOB, NVL(CRECEBER.VALOR,0) AS VALOR, \n");
            sql.append("  CRECEBER.NOSSONUMBCO, CRECEBER.CODBARRA, CRECEBER.LINHADIG, NVL(CRECEBER.VLTXBOLETO,0) AS VLTXBOLETO, \n");
            sql.append("  NVL(CRECEBER.VLDESCONTO,0) AS VLDESCONTO, CRECEBER.NUMCAR, CRECEBER.CODVEND, \n");
            sql.append("  CLIENTE.CLIENTE, CLIENTE.ENDERECO, CLIENTE.BAIRRO, CLIENTE.CPFCNPJ, \n");
            sql.append("  CLIENTE.CIDADE, CLIENTE.ESTADO, CLIENTE.CEP, CLIENTE.EMAIL, CLIENTE.EMAIL2, CLIENTE.EMAIL3, CLIENTE.EMAIL4, CLIENTE.EMAIL5, \n");
            sql.append("  CLIENTE.ENDERCOB, CLIENTE.BAIRROCOB, CLIENTE.CIDADECOB, CLIENTE.ESTADOCOB, CLIENTE.CEPCOB, \n");
            sql.append("  CRECEBER.DIGITAO, CLIENTE.ISENTOTXBOLETO, CLIENTE.AVALISTASACADOR, CLIENTE.CPFCNPJSACADOR, CLIENTE.PERDESCFINACERTO, \n");
            // Counts every installment of the sale, including paid ones and excluded charge codes,
            // so it can exceed the number of rows returned.
            sql.append("  (SELECT COUNT(*) \n");
            sql.append("   FROM CRECEBER C \n");
            sql.append("   WHERE C.NUMVENDA = CRECEBER.NUMVENDA) AS PRESTTOT, \n");
            sql.append("   TO_CHAR(CRECEBER.DTVENC, 'DDMMYY') AS DTVENCRESUMO, \n");
            // Julian due date is the day of year followed by the last digit of the year, without
            // zero padding. Example: 15/02/2024 gives 31+15 = 46, then "4", so "464". A due date
            // of 05/01/2024 gives "54".
            sql.append("   (TRUNC(CRECEBER.DTVENC) - TRUNC(TO_DATE('01/01/'||TO_CHAR(CRECEBER.DTVENC,'YYYY'),'DD/MM/YYYY')) + \n");
            sql.append("      1 || TO_CHAR(CRECEBER.DTVENC,'Y')) AS DTVENCJULIANO, \n");
            sql.append("  NVL(CLIENTE.PERDESCFIN,0) AS PERDESCFIN, \n");
            sql.append("  CRECEBER.CODFILIAL, FILIAL.FILIAL, FILIAL.CPFCNPJ AS CPFCNPJFIL, CLIENTE.ISENTOISS, CRECEBER.OBS2, \n");
            sql.append("  CRECEBER.NUMPED, TO_CHAR(CRECEBER.DTPAGO,'DD/MM/YYYY') AS DTPAGO, CRECEBER.PR  \n");
            sql.append("  \n");
            sql.append(" FROM CRECEBER, CABPED, CLIENTE, FILIAL \n");
            // Outer join so installments without an order row are still listed.
            sql.append(" WHERE CRECEBER.NUMPED = CABPED.NUMPED(+) \n");
            sql.append("  AND CRECEBER.CODFILIAL = CABPED.CODFILIAL(+) \n");
            sql.append("  AND CRECEBER.CODCLI = CLIENTE.CODCLI \n");
            sql.append("  AND CRECEBER.CODFILIAL = FILIAL.CODFILIAL \n");
            sql.append("  AND CRECEBER.CODFILIAL = ? \n");
            // Client 1, the listed charge codes and already paid installments are never returned.
            sql.append("  AND CRECEBER.CODCLI <> 1 \n");
            sql.append("  AND CRECEBER.CODCOB NOT IN ('DESD', 'TR', 'OU', 'JUR', 'CHT', 'DEVT', 'DEVP','D','CH','CHDV', 'CHD1', 'CHD2', 'CHD3', 'CHP', 'C', 'BNF', 'CAR', 'DESC') \n");
            sql.append("  AND CRECEBER.DTPAGO IS NULL \n");
            // numvenda is appended as literal text rather than bound; only codfilial is a
            // parameter.
            sql.append(new StringBuilder().append("  AND CRECEBER.NUMVENDA = ").append(numvenda).append(" \n").toString());
            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(1, codfilial);
            rs = pstmt.executeQuery();
            while(rs.next()) {
                CReceber cr = new CReceber();
                cr.setAvalistasacador(rs.getString("AVALISTASACADOR"));
                cr.setBairro(rs.getString("BAIRRO"));
                cr.setBairrocob(rs.getString("BAIRROCOB"));
                cr.setCep(rs.getString("CEP"));
                cr.setCepcob(rs.getString("CEPCOB"));
                cr.setCidade(rs.getString("CIDADE"));
                cr.setCidadecob(rs.getString("CIDADECOB"));
                cr.setCliente(rs.getString("CLIENTE"));
                cr.setCodbarra(rs.getString("CODBARRA"));
                cr.setCodcli(rs.getLong("CODCLI"));
                cr.setCodcob(rs.getString("CODCOB"));
                cr.setCodfilial(rs.getString("CODFILIAL"));
                cr.setCodvend(rs.getLong("CODVEND"));
                cr.setCpfcnpj(rs.getString("CPFCNPJ"));
                cr.setCpfcnpjfil(rs.getString("CPFCNPJFIL"));
                cr.setCpfcnpjsacador(rs.getString("CPFCNPJSACADOR"));
                cr.setDigitao(rs.getString("DIGITAO"));
                cr.setDtemisao(rs.getString("DTEMISSAO"));
                cr.setDtpago(rs.getString("DTPAGO"));
                cr.setDtvenc(rs.getString("DTVENC"));
                cr.setDthoje(rs.getString("DTHOJE"));
                cr.setDtvencjuliano(rs.getString("DTVENCJULIANO"));
                cr.setDtvencresumo(rs.getString("DTVENCRESUMO"));
                cr.setEmail(rs.getString("EMAIL"));
                cr.setEmail2(rs.getString("EMAIL2"));
                cr.setEmail3(rs.getString("EMAIL3"));
                cr.setEmail4(rs.getString("EMAIL4"));
                cr.setEmail5(rs.getString("EMAIL5"));
                cr.setEndercob(rs.getString("ENDERCOB"));
                cr.setEndereco(rs.getString("ENDERECO"));
                cr.setEstado(rs.getString("ESTADO"));
                cr.setEstadocob(rs.getString("ESTADOCOB"));
                cr.setFilial(rs.getString("FILIAL"));
                cr.setIsentoiss(rs.getString("ISENTOISS"));
                cr.setIsentotxboleto(rs.getString("ISENTOTXBOLETO"));
                cr.setLinhadig(rs.getString("LINHADIG"));
                cr.setNossonumbco(rs.getString("NOSSONUMBCO"));
                cr.setNumcar(rs.getString("NUMCAR"));
                // getLong yields 0 when NUMNOTA is null.
                cr.setNumnota(rs.getLong("NUMNOTA"));
                cr.setNumped(rs.getLong("NUMPED"));
                cr.setNumvenda(rs.getLong("NUMVENDA"));
                cr.setObs2(rs.getString("OBS2"));
                cr.setPerdescfin(rs.getBigDecimal("PERDESCFIN"));
                cr.setPerdescfinacerto(rs.getBigDecimal("PERDESCFINACERTO"));
                cr.setPr(rs.getString("PR"));
                cr.setPrest(rs.getInt("PREST"));
                cr.setPresttot(rs.getInt("PRESTTOT"));
                cr.setValor(rs.getBigDecimal("VALOR"));
                cr.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
                cr.setVltxboleto(rs.getBigDecimal("VLTXBOLETO"));
                // Without an explicit discount, derive it from the client's financial discount percentage
                if (cr.getVldesconto() == null || cr.getVldesconto().compareTo(new BigDecimal(0)) <= 0) {
                    if (cr.getPerdescfinacerto() == null) {
                        cr.setPerdescfinacerto(new BigDecimal(0));
                    }
                    Double vl = cr.getValor().doubleValue()*cr.getPerdescfinacerto().doubleValue()/100;
                    cr.setVldesconto(new BigDecimal(vl));
                }
                // Daily interest: monthly rate of the charge type, else of the general parameters, spread over 30 days
                Cobranca cob = retornarCobranca(cr.getCodcob());
                BigDecimal txjurodia = new BigDecimal(0);
                // Each division rounds HALF_UP to 2 places before the next. Example: valor 333.33
                // at 2.5% gives 833.325, then /100 gives 8.33, then /30 gives 0.28. With valor
                // 1000.00 at 3%: 30.00, then 1.00 per day. The charge type's rate wins whenever it
                // is above zero.
                if (cob != null && cob.getTxjuro() != null && cob.getTxjuro().compareTo(new BigDecimal(0)) > 0) {
                    txjurodia = cr.getValor().multiply(cob.getTxjuro());
                    txjurodia = txjurodia.divide(new BigDecimal(100),2, RoundingMode.HALF_UP);
                    txjurodia = txjurodia.divide(new BigDecimal(30),2, RoundingMode.HALF_UP);
                    txjurodia = Utils.truncarBigDecimal(String.valueOf(txjurodia),2);

                } else if (parametroboleto != null && parametroboleto.getTxjuro().compareTo(new BigDecimal(0)) > 0) {
                    txjurodia = cr.getValor().multiply(parametroboleto.getTxjuro());
                    txjurodia = txjurodia.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                    txjurodia = txjurodia.divide(new BigDecimal(30), 2, RoundingMode.HALF_UP);
                    txjurodia = Utils.truncarBigDecimal(String.valueOf(txjurodia), 2);
                }
                cr.setTxjurodiario(txjurodia);
                list.add(cr);
            }
        } finally {
            fechaObjetosBanco(con, rs, pstmt);
        }
        return list;
    }

}
