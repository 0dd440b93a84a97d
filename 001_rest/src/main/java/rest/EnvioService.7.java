package rest;
import bean.ItemDoPedido;
import bean.ItemDoPedidoFaturado;
import bean.Motivoatendimento;
import bean.ObjetoItensFaturado;
import bean.PedidoEnvio;
import bean.Pedidofvenviado;
import bean.Regiaofv;
import bean.Retorno;
import bean.RetornoItem;
import bean.RetornoPK;
import bean.Vendedor;

import classes.AgendaRCASemanalAux;
import classes.ObjAgendaSemanal;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Reads seller settings, stock, invoices, route agendas and sent orders, partly through JPA and
 * partly through plain JDBC on the Hibernate connection.
 */
@Repository
public class EnvioService {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * getSingleResult throws when no seller matches. The exception is caught, so the default "SIM"
     * is returned.
     */
    public String getUsarota(Long rca) {
        String aplica = "SIM";

        try {
            Vendedor v = entityManager
                    .createQuery("select v from " + Vendedor.class.getName() + " v where v.codvend = ?1", Vendedor.class)
                    .setParameter(1, rca)
                    .getSingleResult();
            if (v == null) {
                aplica = "SIM";
            } else {
                aplica = v.getUsarota();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aplica;
    }

    /**
     * Returns 0 when the seller is missing or vlsaldo cannot be read.
     */
    public Double getFlex(Long rca) {
        Double flex = new Double(0);

        try {
            Vendedor v = entityManager
                    .createQuery("select v from " + Vendedor.class.getName() + " v where v.codvend = ?1", Vendedor.class)
                    .setParameter(1, rca)
                    .getSingleResult();
            if (v == null) {
                flex = new Double(0);
            } else {
                flex = new Double(v.getVlsaldo().doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flex;
    }

    @Transactional
    public Double getEstoque(String codfilial, String produto, String estoqueunificado, String filiais) {

        Double estoque = new Double(0);
        
        try {

            Session hibernateSession = entityManager.unwrap(Session.class);       
            Connection conn = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection(); 
            try {

                StringBuffer sql = new StringBuffer();
                // Available stock is QTESTGER minus QTRESERV, QTBLOQUEADA and QTINDENIZ, with NULL
                // read as 0, summed over the matching stock rows. For example, 100 - 10 - 5 - 0
                // gives 85.
                sql.append("SELECT  SUM(( NVL(ESTOQUE.QTESTGER,0) - NVL(ESTOQUE.QTRESERV,0) - NVL(ESTOQUE.QTBLOQUEADA,0) - NVL(ESTOQUE.QTINDENIZ,0) )) AS QTDISP FROM ESTOQUE, PRODUTO WHERE ESTOQUE.CODPROD = PRODUTO.CODPROD \n");
                sql.append(" AND PRODUTO.CODPROD = ? \n");
                
                boolean filtraFilial = false;
                // The branch filter, and so bind index 2, is added only when estoqueunificado is
                // null, empty or "N". Otherwise stock from every branch is summed.
                if(estoqueunificado == null || estoqueunificado.equals("") || estoqueunificado.equals("N")){
                    sql.append(" AND ESTOQUE.CODFILIAL IN (?) \n");
                    filtraFilial = true;
                } else if(filiais != null && !filiais.equals("")){
                }
                sql.append("AND NVL(ESTOQUE.PRODFILIALEXC,'S') = 'S' \n");
                
                PreparedStatement st = conn.prepareStatement(sql.toString());
                st.setString(1, produto);
                if (filtraFilial) {
                    st.setString(2, codfilial);
                }
                ResultSet rsEstoque = st.executeQuery();
                
                // SUM returns one row even when nothing matches. Its NULL value reads as 0 through
                // getDouble.
                if(rsEstoque.next()){
                    estoque = rsEstoque.getDouble("QTDISP");
                }

            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }

        return estoque;
    }

    @Transactional
    public Retorno getFaturado(ObjetoItensFaturado obj) {

        Retorno retorno = new Retorno();

        List<RetornoItem> listaRetorno = new ArrayList<>();
        retorno.setListaRetornoItem(listaRetorno);

        try {

            Session hibernateSession = entityManager.unwrap(Session.class);       
            Connection conn = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection(); 
            Statement st = conn.createStatement();
            try {
                // Only the first invoice row for the order is used. If there is no invoice, the
                // Retorno is returned with an empty item list and no id, key or message.
                String sqlRetorno = "SELECT NFSAID.NUMPED, NFSAID.NUMNOTA, NFSAID.VLTOTAL, NFSAID.NUMITENS, CABPED.NUMPEDRCA, CABPED.CODVEND FROM NFSAID "
                        + "INNER JOIN CABPED on NFSAID.NUMPED = CABPED.NUMPED where NFSAID.NUMPED = " + obj.getNumped();
                ResultSet rs = st.executeQuery(sqlRetorno);
                if (rs.next()) {
                    retorno.setId(1L);
                    RetornoPK pk = new RetornoPK();
                    pk.setNumped(obj.getNumped());
                    pk.setNumpedandroid(rs.getLong("NUMPEDRCA"));
                    pk.setRca(rs.getInt("CODVEND"));
                    retorno.setPk(pk);
                    // NUMNOTA and VLTOTAL must be read from rs here, before st runs the item
                    // query, because executing another query on the same Statement closes rs.
                    retorno.setMensagem("Num nota: " + rs.getString("NUMNOTA") + "\nTotal faturado: R$ " + rs.getDouble("VLTOTAL"));
                    String msg = "";
                    
                    String sqlitem = "SELECT ITEMPED.CODPROD, ITEMPED.CODBARRA, ITEMPED.QTUNITCX, ITEMPED.USAFATORMASTER, ITEMPED.qtpedida, ITEMPED.qtorigpol, ITEMPED.qtfalta, PRODUTO.descricao FROM ITEMPED INNER JOIN PRODUTO ON ITEMPED.CODPROD = PRODUTO.CODPROD WHERE NUMPED = " + obj.getNumped();
                    ResultSet rsItens = st.executeQuery(sqlitem);
                    while (rsItens.next()) {
                        String codbarra = rsItens.getString("CODBARRA");
                        Double qtunitcx = rsItens.getDouble("QTUNITCX");
                        String usafator = rsItens.getString("USAFATORMASTER");
                        Long codprod = rsItens.getLong("CODPROD");
                        ItemDoPedidoFaturado itemChave = new ItemDoPedidoFaturado(codprod, codbarra, 0d);
                        ItemDoPedidoFaturado item = new ItemDoPedidoFaturado();
                        if (obj != null && obj.getLista() != null) {
                            for (ItemDoPedidoFaturado i : obj.getLista()) {
                                // The requested quantity is found with
                                // ItemDoPedidoFaturado.equals, using a key that carries only
                                // codprod and codbarra. When nothing matches, a fresh item is used
                                // instead.
                                if (i.equals(itemChave)) {
                                    item = i;
                                    break;
                                }
                            }
                        }
                        // When USAFATORMASTER is "S", the quantity sent is in boxes and is turned
                        // into units so it matches QTPEDIDA. For example, 2 boxes with QTUNITCX 12
                        // gives 24.
                        if (usafator != null && usafator.equals("S")) {
                            item.setQt(item.getQt() * qtunitcx);
                        }
                        msg += "\nPRODUTO: " + codprod + " - " + rsItens.getString("descricao");
                        msg += "\nQUANTIDADE PEDIDA: " + item.getQt();
                        msg += "\nQUANTIDADE FATURADA: " + rsItens.getDouble("QTPEDIDA");
                        
                    }
                    
                    retorno.setItensmsg(msg);
                    return retorno;
                    
                }

            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }

        return retorno;
    }

    public void insereMotivos(List<Motivoatendimento> list) {
    }

    /**
     * Returns the default "S" when the seller lookup fails.
     */
    public String getClienteBloqueado(Long rca) {

        String vendeclientebloq = "S";

        try {
            Vendedor v = entityManager
                    .createQuery("select v from " + Vendedor.class.getName() + " v where v.codvend = ?1", Vendedor.class)
                    .setParameter(1, rca)
                    .getSingleResult();
            if (v == null) {
                vendeclientebloq = "S";
            } else {
                vendeclientebloq = v.getPermitevendabloq();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vendeclientebloq;
    }

    /**
     * Returns every region row without a filter.
     */
    public List<Regiaofv> getRegras() {
        return entityManager
                .createQuery("select r from " + Regiaofv.class.getName() + " r", Regiaofv.class)
                .getResultList();
    }

    /**
     * Returns null, not an empty agenda, when the seller has no route rows.
     */
    @Transactional
    public ObjAgendaSemanal getAgendasemanal(Long rca) {
        ObjAgendaSemanal agenda = new ObjAgendaSemanal();
        List<AgendaRCASemanalAux> listaAgenda = new ArrayList<AgendaRCASemanalAux>();

        try {
            Session hibernateSession = entityManager.unwrap(Session.class);
            Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                StringBuffer sql = new StringBuffer();
                
                sql.append("SELECT ROTADIASEMANAL_CLIENTE.CLI_ID,ROTADIASEMANAL.ID ,ROTADIASEMANAL_CLIENTE.SEQUENCE,ROTADIASEMANAL.DIA \n");
                sql.append("FROM  ROTADIASEMANAL, ROTADIASEMANAL_CLIENTE, AGENDA_ROTADIASEMANAL  \n");
                sql.append("WHERE ROTADIASEMANAL_CLIENTE.ID_ROTA = ROTADIASEMANAL.ID  \n");
                sql.append("AND ROTADIASEMANAL_CLIENTE.ID_ROTA = AGENDA_ROTADIASEMANAL.ROTA_ID \n");
                sql.append("AND AGENDA_ROTADIASEMANAL.CODRCA_ID = " + rca + " \n");

                pstmt = con.prepareStatement(sql.toString());                
                rs = pstmt.executeQuery();

                while (rs.next()) {

                    AgendaRCASemanalAux agendaAux = new AgendaRCASemanalAux();
                    agendaAux.setDia(rs.getString("DIA"));
                    agendaAux.setIdrota(rs.getLong("ID"));
                    agendaAux.setCodcli(rs.getLong("CLI_ID"));
                    agendaAux.setSequencia(rs.getInt("SEQUENCE"));

                    listaAgenda.add(agendaAux);
                }

                if (listaAgenda != null && !listaAgenda.isEmpty()) {
                    agenda.setListaAgenda(listaAgenda);
                } else {
                    agenda = null;
                }

            } finally {
                // Runs whether the query succeeds or throws.
                fechaObjetosBanco(con, rs, pstmt);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return agenda;
    }

    /**
     * Returns 0 when the seller lookup fails.
     */
    public int getTiporota(Long rca) {

        int tiporota = 0;

        try {
            Vendedor v = entityManager
                    .createQuery("select v from " + Vendedor.class.getName() + " v where v.codvend = ?1", Vendedor.class)
                    .setParameter(1, rca)
                    .getSingleResult();
            if (v == null) {
                tiporota = 0;
            } else {
                tiporota = v.getTiporota();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tiporota;
    }

    private boolean pedidoBloqueia(PedidoEnvio p, double perdesc) {

        boolean bok = false;

        for (ItemDoPedido it : p.getListaItensDoPedido()) {
            // The minimum price is the table value less perdesc percent. For example, a table
            // value of 50 with perdesc 10 gives 45.
            double prcmin = it.getPedidoItemVlTabela() - ((it.getPedidoItemVlTabela()) * (perdesc / 100.0));

            // One item below the minimum blocks the whole order. An empty item list never blocks.
            if (it.getPedidoItemPTabela() < prcmin) {
                bok = true;
                break;
            }
        }

        return bok;
    }

    /**
     * Returns an empty string when the client is not found or the query fails.
     */
    public String getNomecliente(Long codcli){
        String cliente = "";
        
        try {
            Session hibernateSession = entityManager.unwrap(Session.class);       
            Connection conn = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection(); 
            Statement st = conn.createStatement();
            try {
                
                String sqlMAX = "SELECT CLIENTE FROM CLIENTE WHERE CODCLI = " + codcli;
                ResultSet rsCliente = st.executeQuery(sqlMAX);
                if(rsCliente.next()){
                    cliente = rsCliente.getString("CLIENTE");
                }
                
            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }

            entityManager.flush();
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }
        
        return cliente;
    }

    /**
     * Runs on the connection the caller supplies. Returns true only when at least one client
     * matches.
     */
    public Boolean getExisteCliente(String cpf, Connection conn) {
        Boolean cliente = false;
        
        try {
            Session hibernateSession = entityManager.unwrap(Session.class);
            // CPFCNPJ is compared with dots, slashes and hyphens removed on both sides, so
            // formatted and plain input match. For example, "123.456.789-01" is compared as
            // "12345678901".
            PreparedStatement st = conn.prepareStatement("SELECT COUNT(CODCLI) AS QTDE FROM CLIENTE WHERE  REPLACE(REPLACE(REPLACE(CLIENTE.CPFCNPJ,'.',''),'/',''),'-','') = ? \n");
            try {
                // A null cpf throws here; it is caught and the method returns false.
                st.setString(1, cpf.replaceAll("[-./]", ""));
                ResultSet rsCliente = st.executeQuery();
                int qtde = 0;
                if(rsCliente.next()){
                    qtde = rsCliente.getInt("QTDE");
                    if(qtde > 0){
                        cliente = true;
                    } else {
                        cliente = false;
                    }
                }

            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }

            entityManager.flush();
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }
        
        return cliente;
    }

    /**
     * "NÃO" is kept only when no seller row exists. Otherwise the stored column value is returned
     * as it is, including NULL.
     */
    public String getBloqueiapedido(Long rca) {

        String bloqueia = "NÃO";
        
        try {
            Session hibernateSession = entityManager.unwrap(Session.class);       
            Connection conn = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection(); 
            Statement st = conn.createStatement();
            try {
                
                String sqlMAX = "SELECT USAPEDIDOFORAMARGEM FROM VENDEDOR WHERE CODVEND = " + rca;
                ResultSet rsBloqueia = st.executeQuery(sqlMAX);
                if(rsBloqueia.next()){
                    bloqueia = rsBloqueia.getString("USAPEDIDOFORAMARGEM");
                }
                
            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }

            entityManager.flush();
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }
        
        return bloqueia;
    }

    /**
     * Returns an empty list when the query fails.
     */
    public List<Pedidofvenviado> getPedidofvenviado(Long rca) {

        List<Pedidofvenviado> list = new ArrayList<Pedidofvenviado>();

        try {
            list = entityManager
                    .createQuery(
                            "select p from " + Pedidofvenviado.class.getName() + " p where p.rca = ?1",
                            Pedidofvenviado.class)
                    .setParameter(1, rca)
                    .getResultList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
            TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
    private boolean pedidofvenviadoExiste(PedidoEnvio p) {
        boolean bok = false;
        Pedidofvenviado pv = null;
        try {
            // pedidoData is expected as yyyy-MM-dd and is rebuilt as dd/MM/yyyy, the form used for
            // dataenvio.
            String[] partesData = p.getPedidoData().split("-");
            
            String datapedido = partesData[2] +"/"+ partesData[1] +"/"+ partesData[0]; 
            
            pv = entityManager
                .createQuery("SELECT p FROM " + Pedidofvenviado.class.getName() + " p WHERE p.rca = :rca AND p.dataenvio = :dataenvio AND p.codcli = :codcli AND p.numpedandroid = :numpedandroid", Pedidofvenviado.class)
                .setParameter("rca", Long.valueOf(String.valueOf(p.getPedidoRca())))
                .setParameter("dataenvio", datapedido)
                .setParameter("codcli", Long.valueOf(String.valueOf(p.getPedidoCliente())))
                .setParameter("numpedandroid", p.getPedidoNumero())
                .getSingleResult();

            // The order counts as sent only when a single row is found and its numped is not 0. No
            // row or several rows throw and give false.
            if (pv != null && pv.getNumped() != 0) {                                
                bok = true;
            }

        } catch (Exception e) {
            e.printStackTrace(); 
        }

        return bok;
    }

    @Transactional
    public List<Pedidofvenviado> getPedidofvenviado(Long rca, String numeros) {
        List<Pedidofvenviado> list = new ArrayList<Pedidofvenviado>();
        // Entries are separated by '#'. Each entry is the order number, the date in yyyy-MM-dd and
        // the client code, separated by 'X'.
        String[] pedidos = numeros.split("#");
        for (String item : pedidos) {
            try {
                // pedidonum X pedidodata X pedidocliente

                String[] campos  = item.split("X");

                Pedidofvenviado ped = null;
                
                String[] partesData = campos[1].split("-");
                String datapedido = partesData[2] +"/"+ partesData[1] +"/"+ partesData[0]; 
                
                ped = entityManager
                        .createQuery("select p from " + Pedidofvenviado.class.getName()
                                        + " p where rca = ?1 and numpedandroid = ?2 and dataenvio = ?3 and codcli = ?4",
                                Pedidofvenviado.class)
                        .setParameter(1, rca).setParameter(2, Long.valueOf(campos[0]))
                        .setParameter(3, datapedido).setParameter(4, Long.valueOf(campos[2]))
                        .getSingleResult();
                if (ped != null) {
                    list.add(ped);
                }
            } catch (Exception e) {
            }
        }

        return list;
    }

    /**
     * Runs in a transaction of its own.
     */
    @Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
            TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
    public Double getPerDesc(Long rca) {
        // If no seller exists, the exception is thrown here, outside the try, and reaches the
        // caller. A null perdesc gives 0.
        BigDecimal perdesconto = entityManager
                .createQuery("SELECT v.perdesc FROM " + Vendedor.class.getName() + " v WHERE v.codvend = ?1", BigDecimal.class)
                .setParameter(1, rca).getSingleResult();
        Double perc = 0d;
        try{
            perc = perdesconto.doubleValue();
        } catch(Exception e){}              

        return perc;
    }

    /**
     * The output pattern is yyyy-dd-MM, with day before month. Returns null when the input is not
     * yyyy-MM-dd.
     */
    public static String formataData_ddMMyyy(String data) {
        Date DataNascFr = null;
        String DataNascDb = null;

        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing.
            DataNascFr = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            DataNascDb = new SimpleDateFormat("yyyy-dd-MM").format(DataNascFr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DataNascDb;
    }

    /**
     * Converts yyyy-MM-dd to dd/MM/yyyy. Returns null when parsing fails.
     */
    public static String formataData_ddMMyyyNormal(String data) {
        Date DataNascFr = null;
        String DataNascDb = null;

        try {
            DataNascFr = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            DataNascDb = new SimpleDateFormat("dd/MM/yyyy").format(DataNascFr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DataNascDb;
    }

}
