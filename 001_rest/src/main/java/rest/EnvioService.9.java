package rest;
import bean.Cliente;
import bean.ItemDoPedido;
import bean.ObjetoNFCe;
import bean.Retorno;
import bean.RetornoItem;
import bean.RetornoItemPK;
import bean.RetornoPK;
import classes.Filial;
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
import util.NFCeUtils;

/**
 * Spring-managed repository bean; the EntityManager is injected per persistence context and used
 * only to reach the underlying JDBC connection.
 */
@Repository
public class EnvioService {

    @PersistenceContext
    private EntityManager entityManager;
    
    /**
     * USACODBARRA "3" selects region packaging. Any other value, including null, uses the
     * product's QTUNIT.
     */
    private List<ItemDoPedido> separaItensFiliais(Connection conn, String codprod, String filialretira, Double qt, ItemDoPedido it, String filiaisexp, String posicaopedido,  String usacodbarra, String numped) throws SQLException {
        
        List<ItemDoPedido> itens = new ArrayList<>();
        
        if(usacodbarra != null && usacodbarra.equals("3")) {
            
            itens = separarFiliaisEmbalagemRegiao(conn, codprod, filialretira, qt, it, filiaisexp, posicaopedido, usacodbarra, numped);
            
        } else {
            
            itens = separarFiliaisEmbalagemNormal(conn, codprod, filialretira, qt, it, filiaisexp, posicaopedido, usacodbarra);
        
        }
        
        return itens;
    }
    
    private List<ItemDoPedido> separarFiliaisEmbalagemNormal(Connection conn, String codprod, String filialretira, Double qt, ItemDoPedido it, String filiaisexp, String posicaopedido,  String usacodbarra) throws SQLException{
        
        List<ItemDoPedido> itens = new ArrayList<>();
        List<String> filiais = new ArrayList<>();
        //Se FILIALEXP for preenchida, vai ter todas as filiais que podem expedir para a filial de retira
        if(filiaisexp != null && !filiaisexp.equals("")){ 
            // Entries are compared exactly as written, with no trimming, so " 2" does not match
            // "2". A string made only of commas splits into an empty array and falls through to
            // the else branch.
            String filiaischar[] = filiaisexp.split(","); //Monta a lista de filiais
            if(filiaischar != null && filiaischar.length > 0){
                for(String f: filiaischar){
                    if(!f.equals(filialretira))
                        filiais.add(f);
                }
            } else { //Se não achar as filiais separadas por "," vai usar o restante das filiais
                filiais = retornarFiliais(conn, filialretira);
            }
        } else {
            filiais = retornarFiliais(conn, filialretira);
        }
        // The pickup branch is always tried first, then the listed branches in their given order,
        // or all other branches in ascending code order.
        filiais.add(0, filialretira); //Adiciona para primeira posição da lista a filial de retira
        
        Double total = 0.0;
        Double qtunit = 1.0;
        
        if(it.getPedidoItemUsaFatorMaster() != null && it.getPedidoItemUsaFatorMaster().equals("S")){//Se usa fator master, ajusta a qt pedida pela QTUNIT do produto
            qtunit = retornarQtunit(conn, codprod);
            
            // A missing or zero package size falls back to 1. This keeps the later divisions by
            // qtunit finite, since a double divided by 0 gives Infinity or NaN rather than an
            // exception.
            if(qtunit == null || qtunit == 0)
                qtunit = 1.0;
            
            qt = qt * qtunit;
        }
        
        for(String codfilial : filiais){
            
            // Once total reaches qt, the remaining branches are not queried.
            if(total < qt){
                Double qtdisp = verificaEstoqueFilial(conn, codfilial, codprod);
                if(qtdisp > 0){
                    ItemDoPedido item = new ItemDoPedido();
                    item.setPedidoItemProduto(it.getPedidoItemProduto());
                    item.setPedidoItemCodFilial(codfilial);
                    item.setPedidoItemPTabela(it.getPedidoItemPTabela());
                    item.setPedidoCodbarra(it.getPedidoCodbarra());
                    item.setPedidoItemUsaFatorMaster(it.getPedidoItemUsaFatorMaster());
                    
                    Double qtinserir = 0.0;
                    
                    // When this branch holds no more than the rest still needed, all of its stock
                    // is taken; otherwise only the rest. With fator master S, qtunit 12 and an
                    // order of 5 packages (60 units), a branch with 30 units gives 30/12 = 2.5,
                    // rounded down to 2 packages (24 units). A next branch with 100 units gives
                    // (60-24)/12 = 3 packages, and total reaches 60.
                    if(qtdisp <= (qt - total)){
                        
                        if(it.getPedidoItemUsaFatorMaster() != null && it.getPedidoItemUsaFatorMaster().equals("S")){
                        
                            qtinserir = qtdisp / qtunit;
                            qtinserir = arredondarZeroCasas(qtinserir);
                            
                        } else {
                            qtinserir = qtdisp;
                        }
                    } else {
                        qtinserir = (qt - total);
                        
                        if(it.getPedidoItemUsaFatorMaster() != null && it.getPedidoItemUsaFatorMaster().equals("S")){
                        
                            qtinserir = qtinserir / qtunit;
                            qtinserir = arredondarZeroCasas(qtinserir);
                            
                        }
                    }
                    
                    // A branch whose stock is less than one package rounds to 0 here. It gets no
                    // item and does not change total, so the loop moves on to the next branch.
                    if(qtinserir > 0) {
                        item.setPedidoItemQtd(qtinserir);
                        itens.add(item);
                        
                        if(it.getPedidoItemUsaFatorMaster() != null && it.getPedidoItemUsaFatorMaster().equals("S")){
                        
                            qtinserir = qtinserir * qtunit;
                            
                        }
                        // total is kept in base units. With fator master S the package count is
                        // multiplied back by qtunit first, so it can be compared with qt, which
                        // was converted at line 83.
                        total += qtinserir;
                    }
                }
            } else {
                break;
            }
            
        }
        
        // Whatever no branch could cover is still added, so the quantities in the list always add
        // up to the requested amount in whole packages. With fator master S, a shortfall smaller
        // than one package rounds down to 0 and is dropped.
        if(total < qt){
            
            Double sobra = qt - total;
            
            if(it.getPedidoItemUsaFatorMaster() != null && it.getPedidoItemUsaFatorMaster().equals("S")){
                        
                sobra = sobra / qtunit;
                sobra = arredondarZeroCasas(sobra);

            }
            
            ItemDoPedido item = null;
            
            if(itens != null && !itens.isEmpty()){
                item = itens.get(0);
            } else {
                item = new ItemDoPedido();
                item.setPedidoItemProduto(it.getPedidoItemProduto());
                item.setPedidoItemCodFilial(it.getPedidoItemCodFilial());
                item.setPedidoItemPTabela(it.getPedidoItemPTabela());
                item.setPedidoCodbarra(it.getPedidoCodbarra());
                item.setPedidoItemUsaFatorMaster(it.getPedidoItemUsaFatorMaster());
            }
            
            // The shortfall goes onto the first item in the list. That is the first branch in
            // visiting order that had stock, not necessarily the pickup branch. If no branch had
            // stock, it goes onto a new item on the original item's branch.
            item.setPedidoItemQtd(item.getPedidoItemQtd() + sobra);
            
            if(itens != null && !itens.isEmpty())
                itens.set(0, item);
            else
                itens.add(0, item);
            
        }
        
        return itens;
        
    }

    private List<ItemDoPedido> separarFiliaisEmbalagemRegiao(Connection conn, String codprod, String filialretira, Double qt, ItemDoPedido it, String filiaisexp, String posicaopedido, String usacodbarra, String numped) throws SQLException{
        
        List<ItemDoPedido> itens = new ArrayList<>();
        List<String> filiais = new ArrayList<>();
        //Se FILIALEXP for preenchida, vai ter todas as filiais que podem expedir para a filial de retira
        if(filiaisexp != null && !filiaisexp.equals("")){ 
            String filiaischar[] = filiaisexp.split(","); //Monta a lista de filiais
            if(filiaischar != null && filiaischar.length > 0){
                for(String f: filiaischar){
                    if(!f.equals(filialretira))
                        filiais.add(f);
                }
            } else { //Se não achar as filiais separadas por "," vai usar o restante das filiais
                filiais = retornarFiliais(conn, filialretira);
            }
        } else {
            filiais = retornarFiliais(conn, filialretira);
        }
        filiais.add(0, filialretira); //Adiciona para primeira posição da lista a filial de retira
        
        Double total = 0.0;
        Double qtunit = 1.0;

        // Package size comes from the region's packaging, keyed by product, barcode, the order's
        // region and the original item's branch, not the candidate branch. Unlike the normal path,
        // quantities are always converted to packages here, whatever the fator master flag says.
        qtunit = retornarQtunitEmbalagemRegiao(conn, codprod, it.getPedidoCodbarra(), it.getPedidoItemCodFilial(), numped);
        if(qtunit == null || qtunit == 0)
            qtunit = 1.0;
        
        qt = qt * qtunit;
        
        for(String codfilial : filiais){
            
            if(total < qt){
                Double qtdisp = verificaEstoqueFilial(conn, codfilial, codprod);
                if(qtdisp > 0){
                    ItemDoPedido item = new ItemDoPedido();
                    item.setPedidoItemProduto(it.getPedidoItemProduto());
                    item.setPedidoItemCodFilial(codfilial);
                    item.setPedidoItemPTabela(it.getPedidoItemPTabela());
                    item.setPedidoCodbarra(it.getPedidoCodbarra());
                    item.setPedidoItemUsaFatorMaster(it.getPedidoItemUsaFatorMaster());
                    
                    Double qtinserir = 0.0;
                    
                    if(qtdisp <= (qt - total)){

                        qtinserir = qtdisp / qtunit;
                        qtinserir = arredondarZeroCasas(qtinserir);

                    } else {
                        qtinserir = (qt - total);

                        qtinserir = qtinserir / qtunit;
                        qtinserir = arredondarZeroCasas(qtinserir);

                    }
                    
                    if(qtinserir > 0) {
                        item.setPedidoItemQtd(qtinserir);
                        itens.add(item);
                        
                        qtinserir = qtinserir * qtunit;
                        
                        total += qtinserir;
                    }
                }
            } else {
                break;
            }
            
        }
        
        if(total < qt){
            
            Double sobra = qt - total;

            sobra = sobra / qtunit;
            sobra = arredondarZeroCasas(sobra);
            
            ItemDoPedido item = null;
            
            if(itens != null && !itens.isEmpty()){
                item = itens.get(0);
            } else {
                item = new ItemDoPedido();
                item.setPedidoItemProduto(it.getPedidoItemProduto());
                item.setPedidoItemCodFilial(it.getPedidoItemCodFilial());
                item.setPedidoItemPTabela(it.getPedidoItemPTabela());
                item.setPedidoCodbarra(it.getPedidoCodbarra());
                item.setPedidoItemUsaFatorMaster(it.getPedidoItemUsaFatorMaster());
            }
            
            item.setPedidoItemQtd(item.getPedidoItemQtd() + sobra);
            
            if(itens != null && !itens.isEmpty())
                itens.set(0, item);
            else
                itens.add(0, item);
            
        }
        
        return itens;
        
    }    
            
    /**
     * Returns every branch except the given one, ordered by code. The returned list is modifiable,
     * which callers rely on when they insert the pickup branch at index 0.
     */
    private List<String> retornarFiliais(Connection conn, String codfilial) throws SQLException{
        
        List<String> filiais = new ArrayList<>();
        
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try{
            StringBuffer sql = new StringBuffer();
            
            sql.append(" SELECT CODFILIAL FROM FILIAL \n");
            sql.append(" WHERE CODFILIAL NOT IN (?) \n");
            sql.append(" ORDER BY CODFILIAL \n");

            st = conn.prepareStatement(sql.toString());
            st.setString(1, codfilial);
            rs = st.executeQuery();

            while(rs.next()){
                String fil = rs.getString("CODFILIAL");
                filiais.add(fil);
            }
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return filiais;
    }
    
    /**
     * Returns 1.0 when the product has no row; NVL turns a null QTUNIT into 1. A stored 0 is
     * returned as 0 and is handled by the caller.
     */
    private Double retornarQtunit(Connection conn, String codprod) throws SQLException{
        
        Double qtunit = 1.0;
            
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try{
            
            StringBuffer sql = new StringBuffer();

            sql.append(" SELECT NVL(QTUNIT,1) AS QTUNIT \n");
            sql.append(" FROM PRODUTO WHERE CODPROD = ? \n");

            st = conn.prepareStatement(sql.toString());
            st.setString(1, codprod);
            rs = st.executeQuery();
            
            if(rs.next()) {
                qtunit = rs.getDouble("QTUNIT");
            }
            
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return qtunit;
        
    }

    /**
     * Returns 1.0 when no packaging row matches this product, barcode, region and branch.
     */
    private Double retornarQtunitEmbalagemRegiao(Connection conn, String codprod, String codbarra, String codfilial, String numped) throws SQLException{
        
        Double qtunit = 1.0;
            
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try{
            
            StringBuffer sql = new StringBuffer();

            BigDecimal numregiao = retornarNumRegiao(numped, conn);
            
            sql.append(" SELECT NVL(EMBALAGEMREGIAO.QTUNIT,1)  AS QTUNIT \n");
            sql.append(" FROM EMBALAGEMREGIAO WHERE CODPROD = ? \n");
            sql.append(" AND CODBARRA = ? \n");
            sql.append(" AND NUMREGIAO = ? \n");
            sql.append(" AND CODFILIAL = ? \n");

            st = conn.prepareStatement(sql.toString());
            st.setString(1, codprod);
            st.setString(2, codbarra);
            st.setBigDecimal(3, numregiao);
            st.setString(4, codfilial);
            rs = st.executeQuery();
            
            if(rs.next()) {
                qtunit = rs.getDouble("QTUNIT");
            }
            
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return qtunit;
        
    }
    
    private String retornarPosicaoCabPed(Connection conn, String numped, String codfilial) throws SQLException{
        // Stays "" when no order matches this number and branch.
        String posicao = "";
        
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try{
            
            StringBuffer sql = new StringBuffer();
            
            sql.append(" SELECT POSICAO FROM CABPED WHERE NUMPED = ? AND CODFILIAL = ? \n");
    
            st = conn.prepareStatement(sql.toString());
            st.setString(1, numped);
            st.setString(2, codfilial);
            rs = st.executeQuery();
            
            if(rs.next())
                posicao = rs.getString("POSICAO");
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        
        return posicao;
        
    }
    
    
    private Retorno retornarRetorno(Connection conn, String numpedandroid, String data, boolean semdata,int rca) throws SQLException{
        Retorno retorno = new Retorno();
         
        
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try{
            
            StringBuffer sql = new StringBuffer();
            
            sql.append(" SELECT * FROM RETORNO WHERE NUMPEDANDROID = ? AND RCA = ?  \n");
            
            // The date filter applies only when semdata is false. data must then be in dd/MM/yyyy
            // format, and it is matched against the whole day through TRUNC. Parameter 3 is bound
            // only in that case, so the placeholders stay aligned.
            if(!semdata)
                sql.append("AND TRUNC (DATA) = TO_DATE(?,'DD/MM/YYYY') \n");
            
            sql.append("ORDER BY DATA \n");
            
            st = conn.prepareStatement(sql.toString());
            st.setString(1, numpedandroid);
            st.setInt(2, rca);
            if(!semdata)
                st.setString(3, data);
            rs = st.executeQuery();
            
            // Only the earliest row by DATA is used. When nothing matches, an empty Retorno is
            // returned, never null.
            if(rs.next()){
                
                retorno = new Retorno();
                retorno.setMensagem(rs.getString("MENSAGEM"));
                retorno.setId(rs.getLong("ID"));
                retorno.setItensmsg(rs.getString("ITENSMSG"));
                retorno.setData(rs.getTimestamp("DATA"));
                retorno.setStatus(rs.getString("STATUS"));

                RetornoPK pk = new RetornoPK();
                pk.setRca(rs.getInt("RCA"));
                pk.setNumped(rs.getLong("NUMPED"));
                pk.setNumpedandroid(rs.getLong("NUMPEDANDROID"));
                retorno.setPk(pk);
                retorno.setListaRetornoItem(retornarRetornoItens(conn, pk.getNumped(), pk.getNumpedandroid(), pk.getRca()));
               
            }
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        
        return retorno;
    }
    
    /**
     * Loads the item messages that belong to one Retorno, matched on all three key parts.
     */
    private List<RetornoItem> retornarRetornoItens(Connection conn, Long numped, Long numpedandroid, int rca) throws SQLException{
        List<RetornoItem> retornosItens = new ArrayList<>();
        
        Statement st = null;
        ResultSet rs = null;
        
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM RETORNOITEM WHERE NUMPEDANDROID = " + numpedandroid + " AND RCA = " + rca + " AND NUMPED = " + numped);
            
            st = conn.createStatement();
            rs = st.executeQuery(sql.toString());
            
            while(rs.next()){
                RetornoItem ritem = new RetornoItem();
                ritem.setId(rs.getLong("ID"));
                ritem.setMensagem(rs.getString("MENSAGEM"));
                RetornoItemPK pk = new RetornoItemPK();
                pk.setCodbarra(rs.getString("CODBARRA"));
                pk.setCodprod(rs.getLong("CODPROD"));
                pk.setNumped(rs.getLong("NUMPED"));
                pk.setNumpedandroid(rs.getLong("NUMPEDANDROID"));
                pk.setRca(rs.getInt("RCA"));
                ritem.setPk(pk);
                
                retornosItens.add(ritem);
            }
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return retornosItens;
        
    }
    
    /**
     * Método para retornar o parâmetro USACODBARRA
     * @param conn Connection - conexão com banco de dados
     */
    private String retornarCodBarra(Connection conn) throws SQLException{
        String codbarra = "";
           
        Statement st = null;
        ResultSet rs = null;
        
        try{
            st = conn.createStatement();
             
            StringBuffer sql = new StringBuffer();
            // If PARAMETRO has several rows, only the first one read is used. If it has none, the
            // result is "".
            sql.append("SELECT USACODBARRA FROM PARAMETRO \n");
                      
            rs = st.executeQuery(sql.toString());
             
            if(rs.next()) {
                codbarra = rs.getString("USACODBARRA");
            }
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return codbarra;
    }

    /**
     * Método para retorna cliente 
     * @param conn Connection - conexão com banco de dados
     * @param codcli Long - código do cliente a ser pesquisado
     */
    private Cliente retornarCliente(Connection conn, Long codcli) throws SQLException{
        // Stays null when no client has this code.
        Cliente cliente = null;
           
        Statement st = null;
        ResultSet rs = null;
        
        try{
            st = conn.createStatement();
             
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT CODCLI, CLIENTE, CPFCNPJ, LATITUDELOCALIZACAO, LONGITUDELOCALIZACAO  FROM CLIENTE WHERE CODCLI = " + codcli + " \n");
                      
            rs = st.executeQuery(sql.toString());
             
            if(rs.next()) {
                cliente = new Cliente();
                cliente.setCodcli(rs.getLong("CODCLI"));
                cliente.setCliente(rs.getString("CLIENTE"));
                // JDBC getDouble returns 0.0 for SQL NULL, so a client without coordinates comes
                // back as 0.0 / 0.0.
                cliente.setLatitudeLocalizacao(rs.getDouble("LATITUDELOCALIZACAO"));
                cliente.setLongitudeLocalizacao(rs.getDouble("LONGITUDELOCALIZACAO"));
                cliente.setCpfcnpj(rs.getString("CPFCNPJ"));
            }
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return cliente;
    }

    /**
     * Método para alterar cliente
     * @param conn Connection - conexão com banco de dados
     * @param cli Cliente - cliente a ser alterado 
     */
    private void atualizarCliente(Connection conn, Cliente cli){
        try {
        
        PreparedStatement pstmtUp = null;

        try {


            StringBuffer sqlEstUp = new StringBuffer();

            
            sqlEstUp.append("UPDATE CLIENTE SET LATITUDELOCALIZACAO = ? , LONGITUDELOCALIZACAO = ? WHERE CODCLI = ?  \n");

            pstmtUp = conn.prepareStatement(sqlEstUp.toString());

            pstmtUp.setDouble(1, cli.getLatitudeLocalizacao());
            pstmtUp.setDouble(2, cli.getLongitudeLocalizacao());            
            pstmtUp.setLong(3, cli.getCodcli());
            
            pstmtUp.executeUpdate();


        } finally {
            fechaObjetosBanco(null, null, pstmtUp);
        }

        } catch (SQLException e) {
            // SQL errors are printed and not rethrown, so the caller cannot tell whether the
            // update ran.
            e.printStackTrace();
        }
    }

    /**
     * Método para arredondar para baixo, sem casas decimais, o double passado
     * @param valor Double - valor a ser arredondado
     */
    public static Double arredondarZeroCasas(Double valor) {
        // The BigDecimal is built from the exact binary value of the double, and ROUND_DOWN
        // truncates toward zero. So 2.9 becomes 2, -2.9 becomes -2, and 0.3/0.1
        // (2.9999999999999996) becomes 2, not 3. valor must not be null.
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(0, BigDecimal.ROUND_DOWN);
        return bd.doubleValue();
    }
    
    /**
     * Método para limpar o estoque temporário dos itens
     * @param conn Connection - conexão com o banco de dados
     * @param itens List<ItemDoPedido> - lista de itens do pedido
     */
    private void limparEstoqueTemporario(Connection conn, List<ItemDoPedido> itens) throws SQLException{

        // Each item is passed with its own branch and quantity, so the list must hold the
        // per-branch split, not the original order line.
        for(ItemDoPedido itemDoPedido : itens){
            
            estoqueTemporario(conn, String.valueOf(itemDoPedido.getPedidoItemProduto()), itemDoPedido.getPedidoItemCodFilial(), itemDoPedido.getPedidoItemQtd(), true);
            
        }
  
    }
    /**
     * Método para retorno de NFCe
     * @return ObjetoNFCe
     */
    @Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
    public ObjetoNFCe retornarNFCE(String nfce, String codfilial) {
        // Runs in its own transaction, independent of any caller's. The listed exceptions do not
        // mark it for rollback. Any exception is turned into an ObjetoNFCe whose retorno starts
        // with "ERRO: ", so callers must check that text instead of catching.
        ObjetoNFCe objnfce = new ObjetoNFCe();
         
        try{
    		NFCeUtils utils = new NFCeUtils(this);
            objnfce = utils.retornarNFCE(codfilial, nfce);
        }catch (Exception e) {
            ObjetoNFCe obj = new ObjetoNFCe();
            obj.setRetorno("ERRO: " + e.getMessage());
            return obj;
        }
        return objnfce;
    }
    
    public Filial retornarFilialNFCE(String codfilial) throws SQLException {
        Filial f = null;
        Session hibernateSession = (Session) entityManager.unwrap(Session.class);
        // The connection is taken straight from the connection provider, outside the
        // EntityManager's transaction. It is passed to fechaObjetosBanco in the finally block.
        // Returns null when the branch does not exist.
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT DIRNFCE, DIRNFCEBACKUP FROM FILIAL WHERE CODFILIAL = ?");

            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(1, codfilial);

            rs = pstmt.executeQuery();

            if (rs.next()) {

                f = new Filial();
                f.setDirnfce(rs.getString("DIRNFCE"));
                f.setDirnfcebackup(rs.getString("DIRNFCEBACKUP"));

            }

        } finally {
            fechaObjetosBanco(con, rs, pstmt);
        }
        return f;
    }
}
