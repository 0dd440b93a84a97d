package rest;
import classes.ErroMovNfe;
import classes.MovimentacaoNfe;
import classes.NfsaidNfe;
import classes.ObjetoErros;
import java.math.BigDecimal;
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

@Repository
public class EnvioService {
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Returns null when the items, the emitter and the client all pass. Otherwise it returns one
     * ObjetoErros that holds every message found, not just the first.
     */
    private ObjetoErros validarNota(NfsaidNfe nfe) throws SQLException {
        ObjetoErros objtoerros = null;
        List<ErroMovNfe> erros = new ArrayList<ErroMovNfe>();
        List<MovimentacaoNfe> listamov = listaMovimentacaoNotaValidacao(nfe.getCodfilial(),
                nfe.getIde_numnota());
        // The checks are independent, so one item can add several errors. Each error carries the
        // item's note number and product code.
        for (MovimentacaoNfe mov : listamov) {
            // Only the character count is checked. A null value or any value not exactly 8
            // characters long, such as a formatted "1234.56.78", is rejected.
            if (mov.getClafiscal() == null || mov.getClafiscal().length() != 8) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "NCM Inválido."));
            }
            // Only null and "" count as blank here. A value of spaces passes, and the same holds
            // for the other blank checks.
            if (mov.getCodbarra() == null || mov.getCodbarra().equals("")) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Cod. Barra em branco."));
            }
            if (mov.getVal_qtunit() == null) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Qtde.Unit em branco."));
            }
            if (mov.getUnidade() == null || mov.getUnidade().equals("")) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Unidade em branco."));
            }
            if (mov.getSittribut() == null || mov.getSittribut().equals("")) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Sit.Tribut em branco."));
            }
            if (mov.getCodfiscalitem() == null || mov.getCodfiscalitem().equals("")) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "CFOP em branco."));
            }
            if (mov.getQtcont() == null) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Qtde em branco."));
            }
            if (mov.getPunitcont() == null) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "Pço.Unit em branco."));
            }
            // A single message covers both taxes. PIS and COFINS each need a CST of exactly two
            // characters.
            if ((mov.getCstpis() == null) || (mov.getCstpis().length() != 2) || (mov.getCstcofins() == null) || (mov.getCstcofins().length() != 2)) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "CST do pis ou cofins em branco, corrigir na R. 352, 115 e reprocessar R. 1374."));
            }
            // For CST 01, 02 and 03 the value must be non-zero. compareTo ignores scale, so 0.00
            // counts as zero, and a null value is treated as zero too.
            if (("01".equals(mov.getCstpis()) || "02".equals(mov.getCstpis()) || "03".equals(mov.getCstpis())) && (mov.getVlpis() == null || mov.getVlpis().compareTo(new BigDecimal(0)) == 0)) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "CST do pis = " + mov.getCstpis() + " e o valor igual a zero inválido, corrigir R. 352, 115 e reprocessar R. 1374!."));
            }
            if (("01".equals(mov.getCstcofins()) || "02".equals(mov.getCstcofins()) || "03".equals(mov.getCstcofins())) && (mov.getVlcofins() == null || mov.getVlcofins().compareTo(new BigDecimal(0)) == 0)) {
                erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                        "CST do Cofins = " + mov.getCstcofins() + " e o valor igual a zero inválido, corrigir R. 352, 115 e reprocessar R. 1374!."));
            }
            // When the type is "01", CEST depends on CSOSN. Otherwise it depends on Sittribut, and
            // CSOSN is not checked at all.
            if (mov.getVal_tipotribut().equals("01")) {
                if (mov.getCsosn() == null || mov.getCsosn().length() != 3) {
                    erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                            "CSOSN inválido ou em branco, corrigir na rotina 9 e 115."));
                }
                // CEST must be exactly 7 characters only for these CSOSN codes. A null CEST
                // appears as "null" in the message.
                if ("201".equals(mov.getCsosn()) || "202".equals(mov.getCsosn()) || "203".equals(mov.getCsosn()) || "500".equals(mov.getCsosn()) || "900".equals(mov.getCsosn())) {
                    if (mov.getCest() == null || mov.getCest().length() != 7) {
                        erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                                "CEST  " + mov.getCest() + "  Invalido, corrigir na rotina 352."));
                    }
                }
            } else if ("10".equals(mov.getSittribut()) || "30".equals(mov.getSittribut()) || "60".equals(mov.getSittribut()) || "70".equals(mov.getSittribut()) || "90".equals(mov.getSittribut())) {
                if (mov.getCest() == null || mov.getCest().length() != 7) {
                    erros.add(new ErroMovNfe(String.valueOf(mov.getVal_numnota()), String.valueOf(mov.getCodprod()),
                            "CEST  " + mov.getCest() + "  Invalido, corrigir na rotina 352."));
                }
            }
        }
        // These errors come from a separate query and are appended after the per-item errors. The
        // list order therefore puts item checks first.
        List<ErroMovNfe> errostratamento2 = listaErrosMovimentacaoNotaValidacaoTratamento2(nfe.getCodfilial(),
                nfe.getIde_numnota());
        if (errostratamento2 != null && !errostratamento2.isEmpty()) {
            erros.addAll(errostratamento2);
        }
        // The result object is created only when there is at least one item error. The emitter and
        // client blocks below create it later if it is still missing.
        if (erros != null && !erros.isEmpty()) {
            objtoerros = new ObjetoErros();
            objtoerros.setErrosMov(erros);
        }
        if (erros != null) {
            for (ErroMovNfe wee : erros) {
                System.err.println(wee.toString());
            }
        }
        List<String> errosEmitente = new ArrayList<String>();
        if (nfe.getEmit_cnpj() == null || nfe.getEmit_cnpj().equals("")) {
            errosEmitente.add("CNPJ em branco.");
        }
        if (nfe.getEmit_end() == null || nfe.getEmit_end().equals("")) {
            errosEmitente.add("Endereço em branco.");
        }
        if (nfe.getEmit_num() == null || nfe.getEmit_num().equals("")) {
            errosEmitente.add("Número em branco");
        }
        if (nfe.getEmit_bairro() == null || nfe.getEmit_bairro().equals("")) {
            errosEmitente.add("Bairro em branco.");
        }
        if (nfe.getEmit_cidade() == null || nfe.getEmit_cidade().equals("")) {
            errosEmitente.add("Cidade em branco.");
        }
        if (nfe.getEmit_uf() == null || nfe.getEmit_uf().equals("")) {
            errosEmitente.add("Estado em branco.");
        }
        if (nfe.getEmit_cep() == null || nfe.getEmit_cep().equals("")) {
            errosEmitente.add("CEP em branco.");
        }
        if (nfe.getEmit_fone() == null || nfe.getEmit_fone().equals("")) {
            errosEmitente.add("Telefone em branco.");
        }
        if (nfe.getEmit_ie() == null || nfe.getEmit_ie().equals("")) {
            errosEmitente.add("Inscrição estadual em branco.");
        }
        if (nfe.getEmit_codmun() == null || nfe.getEmit_codmun().equals("")) {
            errosEmitente.add("Código de municipio IBGE em branco.");
        }
        if (nfe.getEmit_coduf() == null || nfe.getEmit_coduf().equals("")) {
            errosEmitente.add("Código do estado IBGE em branco.");
        }
        if (nfe.getEmit_fantasia() == null || nfe.getEmit_fantasia().equals("")) {
            errosEmitente.add("Nome de fantasia em branco.");
        }
        if (nfe.getEmit_serie() == null || nfe.getEmit_serie().equals("")) {
            errosEmitente.add("Série: em branco.");
        }
        // Once the object exists, the emitter list is set even when empty. When it does not exist,
        // the object is created only for a non-empty list.
        if (objtoerros != null) {
            objtoerros.setErrosNfeEmitente(errosEmitente);
        } else if (errosEmitente != null && !errosEmitente.isEmpty()) {
            objtoerros = new ObjetoErros();
            objtoerros.setErrosNfeEmitente(errosEmitente);
        }
        if (errosEmitente != null) {
            for (String string : errosEmitente) {
                System.err.println(string);
            }
        }
        List<String> errosCliente = new ArrayList<String>();
        if (nfe.getDest_cnpj() == null || nfe.getDest_cnpj().equals("")) {
            errosCliente.add("CNPJ em branco.");
        }
        if (nfe.getDest_cli() == null || nfe.getDest_cli().equals("")) {
            errosCliente.add("CLIENTE em branco.");
        }
        if (nfe.getDest_end() == null || nfe.getDest_end().equals("")) {
            errosCliente.add("Endereço em branco.");
        }
        if (nfe.getDest_bairro() == null || nfe.getDest_bairro().equals("")) {
            errosCliente.add("Bairro em branco.");
        }
        if (nfe.getDest_cidade() == null || nfe.getDest_cidade().equals("")) {
            errosCliente.add("Cidade em branco.");
        }
        if (nfe.getDest_uf() == null || nfe.getDest_uf().equals("")) {
            errosCliente.add("Estado em branco.");
        }
        if (nfe.getDest_cep() == null || nfe.getDest_cep().equals("")) {
            errosCliente.add("CEP em branco.");
        }
        if (nfe.getDest_fone() == null || nfe.getDest_fone().equals("")) {
            errosCliente.add("Telefone em branco.");
        }
        if (nfe.getDest_ie() == null || nfe.getDest_ie().equals("")) {
            errosCliente.add("IE em branco.");
        }
        if (nfe.getDest_codmun() == null || nfe.getDest_codmun().equals("")) {
            errosCliente.add("Cód.Municipio IBGE em branco");
        }
        // Same rule as for the emitter. A client list can be empty in the result only because an
        // earlier block already created the object.
        if (objtoerros != null) {
            objtoerros.setErrosNfeCliente(errosCliente);
        } else if (errosCliente != null && !errosCliente.isEmpty()) {
            objtoerros = new ObjetoErros();
            objtoerros.setErrosNfeCliente(errosCliente);
        }

        for (String string : errosCliente) {
            System.err.println(string);
        }
        return objtoerros;
    }

    // Lists the products of the invoice whose operation has no PIS/COFINS registration for the branch's tax regime.
    private List<ErroMovNfe> listaErrosMovimentacaoNotaValidacaoTratamento2(String codfilial, Long numnota) throws SQLException {
        List<ErroMovNfe> erros = new ArrayList<ErroMovNfe>();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        sql = new StringBuffer();
        // The query runs as plain JDBC on a connection taken from Hibernate's connection provider.
        Session session = (Session) entityManager.unwrap(Session.class);
        SessionFactoryImplementor factory = (SessionFactoryImplementor) session.getSessionFactory();
        // The connection is obtained before the try. If getConnection throws, fechaObjetosBanco is
        // not reached.
        con = factory.getConnectionProvider().getConnection();
        try {
            sql.append("SELECT MOVIMENTACAO.CODPROD, MOVIMENTACAO.OPERACAO, NFSAID.NUMNOTA, PRODUTO.CLAFISCAL \n");
            sql.append(" FROM MOVIMENTACAO, PRODUTO, NFSAID, PRACA, PRECO, TRIBUTACAO, CADNCMPISCOFINS, FILIAL \n");
            sql.append("WHERE MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
            sql.append(" AND MOVIMENTACAO.CODPROD = PRECO.CODPROD   \n");
            sql.append("AND MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
            sql.append("AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
            sql.append("AND MOVIMENTACAO.CODPROD NOT IN \n");
            // The subquery compares against the branch's regime, FILIAL.TIPOTRIBUT, and the
            // product's own operation.
            sql.append("   ( SELECT CODPROD FROM CADNCMPISCOFINS WHERE CADNCMPISCOFINS.OPERACAO = MOVIMENTACAO.OPERACAO AND CADNCMPISCOFINS.REGTRIBUT = FILIAL.TIPOTRIBUT) \n");
            sql.append("AND MOVIMENTACAO.CODFILIAL = ? \n");
            sql.append("AND MOVIMENTACAO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
            sql.append("AND CADNCMPISCOFINS.REGTRIBUT = FILIAL.TIPOTRIBUT \n");
            sql.append("AND PRECO.CODPROD = PRODUTO.CODPROD \n");
            sql.append("AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
            sql.append("AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
            sql.append("AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
            sql.append("AND PRODUTO.CODPROD = PRECO.CODPROD \n");
            sql.append("AND PRODUTO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
            // Both placeholders get the same codfilial. The movement branch and the FILIAL row
            // that supplies TIPOTRIBUT are therefore always the same branch.
            sql.append("  AND FILIAL.CODFILIAL = ? \n");
            sql.append("AND NFSAID.ESPECIE = 'NF'  \n");
            // NVL maps a null status to ' ', so notes with no status stay in the result. A bare <>
            // on NULL is unknown in SQL and would drop them.
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '100' \n");
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '101'   \n");
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '218'   \n");
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '204'   \n");
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '102'   \n");
            sql.append("AND NVL(NFSAID.CSTATNFE,' ') <> '206'   \n");
            // Only notes with no cancel date are checked, and only items with positive quantity
            // and unit price. Service notes, NFSERVICO = 'S', are left out.
            sql.append("AND NFSAID.DTCANCEL IS NULL \n");
            sql.append("AND MOVIMENTACAO.QTCONT > 0 \n");
            sql.append("AND NVL(NFSAID.NFSERVICO, 'N') <> ('S') \n");
            sql.append("AND MOVIMENTACAO.PUNITCONT > 0 \n");
            sql.append("AND NFSAID.NUMNOTA = " + numnota + " \n");
            // The PRECO and PRACA joins can repeat rows. Grouping gives one error per product,
            // operation and NCM, ordered by product.
            sql.append("GROUP BY MOVIMENTACAO.CODPROD, MOVIMENTACAO.OPERACAO,NFSAID.NUMNOTA,PRODUTO.CLAFISCAL \n");
            sql.append("ORDER BY MOVIMENTACAO.CODPROD \n");
            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(1, codfilial);
            pstmt.setString(2, codfilial);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // getLong returns 0 for SQL NULL, so a null column would be reported as "0".
                Long codpod = rs.getLong("CODPROD");
                String operacao = rs.getString("OPERACAO");
                Long numnota_val = rs.getLong("NUMNOTA");
                String clafiscal = rs.getString("CLAFISCAL");
                erros.add(new ErroMovNfe(String.valueOf(numnota_val), String.valueOf(codpod),
                        "Não possui a operação " + operacao + " para o NCM " + clafiscal + ", corrigir na rotina 352 e 115!"));
            }
        } finally {
            // Runs on success and on failure, so the connection, result set and statement are
            // always handed back.
            fechaObjetosBanco(con, rs, pstmt);
        }
        return erros;
    }

}
