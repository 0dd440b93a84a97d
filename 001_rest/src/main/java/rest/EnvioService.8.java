package rest;
import bean.ItemDoPedidoBrinde;
import bean.Motivoatendimento;
import bean.ObjetoEnvio;
import bean.ObjetoMotivoAtendimento;
import bean.ObjetoRetorno;
import bean.PedidoBrinde;
import bean.PedidoEnvio;
import bean.Retorno;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import util.Utils;

@Repository
public class EnvioService {

	@PersistenceContext
    private EntityManager entityManager;

	@Transactional(noRollbackFor = {IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class,RollbackException.class},propagation = Propagation.REQUIRES_NEW)
	public ObjetoEnvio getListaResultadosat(int rca) {
		ObjetoEnvio objeto = new ObjetoEnvio();
		List<Retorno> listaResultados = new ArrayList<Retorno>();

		listaResultados = entityManager.createQuery("SELECT r FROM Retorno r WHERE r.pk.rca = ?1 ",Retorno.class)
				.setParameter(1,rca).getResultList();

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			if (null != listaResultados && ! listaResultados.isEmpty()){
				Session hibernateSession = (Session) entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				conn = sfi.getConnectionProvider().getConnection();
				st = conn.createStatement();
				
				for(Retorno retorno : listaResultados){
					System.out.println(retorno.getPk().getNumped());
					if (retorno.getStatus() == null || retorno.getStatus().equals("") || !retorno.getStatus().equals("F")){
						StringBuffer sql = new StringBuffer();
						sql.append("SELECT POSICAO, PEDFVBLOQ FROM CABPED WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDRCA = " + retorno.getPk().getNumpedandroid() + "");
						rs = st.executeQuery(sql.toString());
						String posicao = "";
						String pedfvbloq = "";
						if (rs.next()){
							posicao = rs.getString("POSICAO");
							pedfvbloq = rs.getString("PEDFVBLOQ");
							pedfvbloq = pedfvbloq == null ? "" : pedfvbloq;
						}
												
						if ((posicao != null && posicao.equals("M")) || (posicao != null && posicao.equals("F")) || (!pedfvbloq.equals("S")) ){
							StringBuffer sqlup = new StringBuffer();
							sqlup.append("UPDATE RETORNO SET STATUS = 'F' WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDANDROID = " + retorno.getPk().getNumpedandroid() + "");
							st.executeQuery(sqlup.toString());
							retorno.setStatus("F");
						}
					}
				}
			}
			
		} catch (Exception e) {
		}finally{
			fechaObjetosBanco(conn, rs, null);
			try {
				if (st != null){
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		objeto.setListaDeRetornos(listaResultados);
		return objeto;
	}

	@Transactional(noRollbackFor = {IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class,RollbackException.class},propagation = Propagation.REQUIRES_NEW)
	public ObjetoMotivoAtendimento retornarMotivos(String codrca) {

		ObjetoMotivoAtendimento obj = null; 
		List<Motivoatendimento> retornarMotivoAtendimento = new ArrayList<Motivoatendimento>();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			Session hibernateSession = (Session) entityManager.unwrap(Session.class);
			SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
			conn = sfi.getConnectionProvider().getConnection();
			st = conn.createStatement();

			Date dataFinal = new Date();
			Calendar calendarData = Calendar.getInstance();
			calendarData.setTime(dataFinal);
			int numeroDiasParaSubtrair = -5;
			calendarData.add(Calendar.DAY_OF_MONTH, numeroDiasParaSubtrair);
			Date dataInicial = calendarData.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String data = dateFormat.format(dataInicial);

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM MOTIVOATENDIMENTO WHERE TRUNC(DATAATENDIMENTO) >= TO_DATE('"+data+"','DD/MM/YYYY') ");
			sql.append("AND OBSERVACAO NOT LIKE 'ATUALIZOU DADOS DO FORÇA DE VENDAS' ");
			rs = st.executeQuery(sql.toString());

			while (rs.next()){
				Motivoatendimento mot = new Motivoatendimento();
				mot.setCliente(rs.getString("CLIENTE"));
				mot.setCodcli(rs.getLong("CODCLI"));
				mot.setCodrca(rs.getLong("CODRCA"));
				mot.setDataatendimento(rs.getTimestamp("DATAATENDIMENTO"));
				mot.setLatitude(rs.getLong("LATITUDE"));
				mot.setLongitude(rs.getLong("LONGITUDE"));
				mot.setNumpedcefas(rs.getLong("NUMPEDCEFAS"));
				mot.setNumpedrca(rs.getLong("NUMPEDRCA"));
				mot.setObservacao(rs.getString("OBSERVACAO"));
				retornarMotivoAtendimento.add(mot);
			}
		} catch (Exception e) {
		}finally{
			fechaObjetosBanco(conn, rs, null);
			try {
				if (st != null){
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if  (null != retornarMotivoAtendimento && ! retornarMotivoAtendimento.isEmpty() ){
			obj = new ObjetoMotivoAtendimento();
			obj.setListaMotivos(retornarMotivoAtendimento);
		}
		return obj;
	}

	@Transactional(noRollbackFor = {IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class,RollbackException.class},propagation = Propagation.REQUIRES_NEW)
	public ObjetoRetorno atualizarRetornosEspecificos(ObjetoRetorno objetoRetorno) {

		List<Retorno> listaResultados = new ArrayList<Retorno>();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			List<Retorno> listaDePedidos = objetoRetorno.getListaPedidosRetorno();

			if (null != listaDePedidos && ! listaDePedidos.isEmpty() ){
				Session hibernateSession = (Session) entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				conn = sfi.getConnectionProvider().getConnection();
				st = conn.createStatement();
				
				for (Retorno rp : listaDePedidos){
					Retorno retorno = retornarRetorno(conn, String.valueOf(rp.getPk().getNumpedandroid()), rp.getDataFiltro(), false, rp.getPk().getRca());
					if (retorno != null && retorno.getPk() != null && retorno.getPk().getNumped() != null){
						System.out.println(retorno.getPk().getNumped());
						if (retorno.getStatus() == null || retorno.getStatus().equals("") || !retorno.getStatus().equals("F")){
							StringBuffer sql = new StringBuffer();
							sql.append("SELECT POSICAO, PEDFVBLOQ FROM CABPED WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDRCA = " + retorno.getPk().getNumpedandroid() + "");
							rs = st.executeQuery(sql.toString());
							String posicao = "";
							String pedfvbloq = "";
							if (rs.next()){
								posicao = rs.getString("POSICAO");
								pedfvbloq = rs.getString("PEDFVBLOQ");
								pedfvbloq = pedfvbloq == null ? "" : pedfvbloq;
							}
													
							if ((posicao != null && posicao.equals("M")) || (posicao != null && posicao.equals("F")) || (!pedfvbloq.equals("S")) ){
								StringBuffer sqlup = new StringBuffer();
								sqlup.append("UPDATE RETORNO SET STATUS = 'F' WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDANDROID = " + retorno.getPk().getNumpedandroid() + "");
								st.executeQuery(sqlup.toString());
								retorno.setStatus("F");
							}
						}
						retorno.setDataRetorno(rp.getDataRetorno());
						listaResultados.add(retorno);
					}
					else
						listaResultados.add(rp);					
				}
			}
		} catch (Exception e) {
		}finally{
			fechaObjetosBanco(conn, rs, null);
			try {
				if (st != null){
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		objetoRetorno.setListaRetorno(listaResultados);
		return objetoRetorno;
	}

	
	
	public void tratarBrindes(PedidoBrinde brinde, Connection conn, PedidoEnvio ped) throws SQLException {

		CallableStatement stcall = null;
		
		try {
			
			String dataorigpedido = "";
			String dtenviopedido = "";
			String dataentrega = "";
			try {
				dtenviopedido = formata_MM_dd_yyyy2(new Date());
				dataorigpedido = formataData_ddMMyyy(brinde.getPedidoData().trim());
				if (brinde.getPedidoDtEntrega() != null && !brinde.getPedidoDtEntrega().equals("")){
					dataentrega = formataData_ddMMyyy(brinde.getPedidoDtEntrega().trim());
			    }
				else
					dataentrega = dataorigpedido;
			} catch (Exception e) {
				dataorigpedido = dtenviopedido;
				dataentrega = dtenviopedido;
			}
			
			ResultSet rs = null;
			
			String sqlcabped = "{call " + Utils.b.getBase().toUpperCase() + ".inserircabpedfv(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
			stcall = conn.prepareCall(sqlcabped);
			stcall.setLong(1, brinde.getPedidoNumero().longValue()); // numped
			stcall.setString(2, brinde.getPedidoTp() == 0 ? "1" : String.valueOf(brinde.getPedidoTp()));
			stcall.setString(3, brinde.getPedidoCodFilial()); // codfilial
			stcall.setLong(4, brinde.getPedidoCliente()); // codcli
			stcall.setLong(5, brinde.getPedidoCondPagto()); // codplpag
			stcall.setString(6, brinde.getPedidoObs()); // obs
			stcall.setString(7, "android"); // obs2
			stcall.setLong(8, 8888); // numped rca
			stcall.setString(9, brinde.getPedidoCodCob()); // codcob
			stcall.setLong(10, brinde.getPedidoRca()); // rca
			stcall.setString(11, dataorigpedido);
			stcall.setString(12, dataentrega);
			stcall.setInt(13, ped.getNumcar()); //numcar 
			stcall.setString(14, "N"); // variacao do tipo de carga
			stcall.setString(15, ""); //tipo de carga
			stcall.setInt(16, ped.getNumcar44());
			stcall.setInt(17, 0);
			stcall.setString(18, "S");
			stcall.setInt(19, 0);
			stcall.setString(20, ped.getPedidoTpFrete());
			stcall.setString(21, ped.getPedidoNomeCli()); // nome do cliente
			stcall.setString(22, ped.getPedidoCpfCnpj()); // cpf/cnpj do cliente
			stcall.registerOutParameter(23, Types.NUMERIC); //retorno do numped criado
			stcall.registerOutParameter(24, Types.VARCHAR); //retorno do mensagem
			stcall.executeUpdate();
			
			Long numpednovo = new Long(0);
			numpednovo = stcall.getLong(23);
			entityManager.flush();
			
			BigDecimal numregiao = retornarNumRegiao(String.valueOf(numpednovo), conn);
			
			if (numregiao.compareTo(new BigDecimal(0))==0){
				numregiao = new BigDecimal(1);
			}

						
			for (ItemDoPedidoBrinde it : brinde.getListaItens()){

				StringBuffer sqlPrecoCodbarra = new StringBuffer();
				sqlPrecoCodbarra.append("SELECT PRODUTO.CODPROD, PRODUTO.DESCRICAO AS DESCRICAO_BRINDE, PRODUTO.CODBARRA AS CODBARRA_BRINDE, \n");
				sqlPrecoCodbarra.append("PRECO.PVENDA1 AS PVENDA1_BRINDE \n");
				sqlPrecoCodbarra.append(" FROM PRODUTO, PRECO \n");
				sqlPrecoCodbarra.append(" WHERE PRODUTO.CODPROD = PRECO.CODPROD \n");
				sqlPrecoCodbarra.append("AND PRECO.NUMREGIAO = ? \n");
				sqlPrecoCodbarra.append("AND PRODUTO.CODPROD = ? \n");

				String codbarra = "";
				BigDecimal preco = new BigDecimal(0);
				
				PreparedStatement stPreco = conn.prepareStatement(sqlPrecoCodbarra.toString());
				try {
					stPreco.setBigDecimal(1, numregiao);
					stPreco.setObject(2, it.getPedidoItemProduto());
					rs = stPreco.executeQuery();
					
					if (rs.next()){
						codbarra = rs.getString("CODBARRA_BRINDE");
						preco = rs.getBigDecimal("PVENDA1_BRINDE");
					}
				} finally {
					stPreco.close();
				}

				String sqlitemped = "DECLARE v1 VARCHAR2(250); BEGIN " +
						Utils.b.getBase().toUpperCase() + ".inseriritempedidofv(?,?,?,?,?,"
						+ "'BRINDE','',?,0,?,'N','N','','',v1);END;";

				CallableStatement stItem = conn.prepareCall(sqlitemped);
				try {
					stItem.setLong(1, numpednovo);
					stItem.setObject(2, it.getPedidoItemProduto());
					stItem.setString(3, String.valueOf(ped.getPedidoCodFilial()));
					stItem.setObject(4, it.getPedidoItemQtd());
					stItem.setBigDecimal(5, preco);
					stItem.setObject(6, ped.getPedidoRca());
					stItem.setString(7, codbarra);
					stItem.execute();
				} finally {
					stItem.close();
				}
				entityManager.flush();
			}			
			
			String sqlliberar = "DECLARE "
					+ "v1 VARCHAR2(1000); "
					+ "BEGIN "
					+ Utils.b.getBase().toUpperCase() + ".liberarbloquearpedidofv(?,?,?,v1);" + "END;";
			
			CallableStatement stLiberar = conn.prepareCall(sqlliberar);
			try {
				stLiberar.setLong(1, numpednovo);
				stLiberar.setString(2, String.valueOf(ped.getNumserie()));
				stLiberar.setString(3, String.valueOf(ped.getNumserie44()));
				stLiberar.execute();
			} finally {
				stLiberar.close();
			}
			entityManager.flush();
			
			StringBuffer sqlUpdateCabPed = new StringBuffer();
			sqlUpdateCabPed.append("  UPDATE CABPED SET  \n ");
			sqlUpdateCabPed.append("     VLTOTCONT = VLTOTAL, \n ");
			sqlUpdateCabPed.append("     VLTOTAL = 0, \n ");
			sqlUpdateCabPed.append("     CODFILIALRETIRA = ?, \n ");
			sqlUpdateCabPed.append("     CODDIG = ?, \n ");
			sqlUpdateCabPed.append("     NUMCX = 1, \n ");
			sqlUpdateCabPed.append("     OBS = 'BRINDE' \n");
			sqlUpdateCabPed.append("   WHERE NUMPED = ? \n ");
			PreparedStatement stUpdate = conn.prepareStatement(sqlUpdateCabPed.toString());
			try {
				stUpdate.setObject(1, ped.getPedidoCodFilial());
				stUpdate.setObject(2, ped.getPedidoRca());
				stUpdate.setLong(3, numpednovo);
				stUpdate.executeUpdate();
			} finally {
				stUpdate.close();
			}
			
		} finally {
			if (stcall != null){
				stcall.close();
			}
		}
	}
	
	private BigDecimal retornarNumRegiao(String numped, Connection conn) throws SQLException{
		BigDecimal regiao = new BigDecimal(0);
		ResultSet rs = null;
		String sql = "SELECT PRACA.NUMREGIAO FROM CABPED, PRACA WHERE CABPED.CODPRACA = PRACA.CODPRACA  AND CABPED.NUMPED = ? \n";
		PreparedStatement st = conn.prepareStatement(sql);
		st.setString(1, numped);
		rs = st.executeQuery();
		if (rs.next()){
			regiao = rs.getBigDecimal("NUMREGIAO");
		}
		return regiao;
	}
	
	private String retornarCodmunicipio(String nomecidade, String uf, String codcidade, Boolean porCodCidade, Connection conn) throws SQLException{
		String cod = "";
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = "";
		if (porCodCidade){
			sql = "SELECT CODMUNICIPIO FROM CIDADE WHERE CODCIDADE = ?";
			st = conn.prepareStatement(sql);
			st.setString(1, codcidade);
		}else{
			sql = "SELECT CODMUNICIPIO FROM CIDADE WHERE CIDADE LIKE ? AND ESTADO = ?";
			st = conn.prepareStatement(sql);
			st.setString(1, nomecidade.toUpperCase());
			st.setString(2, uf);
		}
		rs = st.executeQuery();
		if (rs.next()){
			cod = rs.getString("CODMUNICIPIO");
		}
		
		return cod;
	}
	
	private String removerAcentos(String texto){
		String retorno = "";
		if (texto != null){
			retorno = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		}
		
		return retorno;
	}
	
	private Double verificaEstoqueFilial(Connection conn, String codfilial, String codprod) throws SQLException{
		PreparedStatement st = null;
		ResultSet rs = null;
		Double qtdisp = 0.0;
		try {


			StringBuffer sql = new StringBuffer();
			sql.append("SELECT (NVL(ESTOQUE.QTESTGER,0) - NVL(ESTOQUE.QTRESERV,0) - NVL(ESTOQUE.QTBLOQUEADA,0) - NVL(ESTOQUE.QTINDENIZ,0)  - NVL(ESTOQUE.QTESTTEMP,0)) AS QTDISP \n");
			sql.append("FROM ESTOQUE, PRODUTO  \n");
			sql.append("WHERE DECODE(PRODUTO.CODPRODPRINC, 0, PRODUTO.CODPROD, PRODUTO.CODPRODPRINC) = ESTOQUE.CODPROD \n");
			sql.append("AND PRODUTO.CODPROD = ? \n");
			sql.append("AND ESTOQUE.CODFILIAL = ? \n");
			sql.append("AND NVL(ESTOQUE.PRODFILIALEXC,'S') = 'S' ");
			
			st = conn.prepareStatement(sql.toString());
			st.setString(1, codprod);
			st.setString(2, codfilial);

			rs = st.executeQuery();

			if (rs.next()){
				qtdisp = rs.getDouble("QTDISP");
			}
		}finally{
			if (st != null){
				st.close();
			}
			if (rs != null){
				rs.close();
			}
		}
		return qtdisp;
	}
}
