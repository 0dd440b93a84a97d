package rest;
import bean.ItemDoPedido;
import bean.ItemTroca;
import bean.PedidoEnvio;
import bean.Pedidofvenviado;
import bean.Prevdevol;
import bean.Retorno;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;
import util.Utils;

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;

	private ResultSet executarBloco(Connection conn, String sql, Object... valores) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++) {
			// A null value is bound with an explicit VARCHAR type because setObject cannot infer a
			// SQL type from null. JDBC parameter indexes start at 1.
			if (valores[i] == null)
				ps.setNull(i + 1, Types.VARCHAR);
			else
				ps.setObject(i + 1, valores[i]);
		}
		return ps.executeQuery();
	}

	private void vendaTp8(Connection conn, PedidoEnvio pedido, String dataorigpedido,
			String dataentrega, Retorno retorno) throws SQLException {

		Session hibernateSession = entityManager.unwrap(Session.class);
		// The conn argument is overwritten here, so every statement in this method runs on a
		// connection taken from the Hibernate connection provider, and that connection is the one
		// passed to fechaObjetosBanco in the finally block.
		conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();

		Statement st = conn.createStatement();
		ResultSet rs = null;
		try{

			if(contaisTroca(pedido)){

				String sqlcabped = new StringBuilder()
						.append("DECLARE v1 NUMBER; v2 VARCHAR2(250); BEGIN ")
						.append(Utils.b.getBase().toUpperCase()).append(".inserircabpedfv(")
						.append("?,'").append(4)
						.append("',?,?,?,?,'android',").append(8888)
						.append(",?,?,?,?,")
						.append("v1,v2);END;").toString();

				rs = executarBloco(conn, sqlcabped, pedido.getPedidoNumero(), String.valueOf(pedido.getPedidoCodFilial()),
						pedido.getPedidoCliente(), pedido.getPedidoCondPagto(), String.valueOf(pedido.getPedidoObs()),
						String.valueOf(pedido.getPedidoCodCob()), pedido.getPedidoRca(), String.valueOf(dataorigpedido),
						String.valueOf(dataentrega));

				entityManager.flush();
				retorno = new Retorno();
				retorno = retornarRetorno(conn, String.valueOf(pedido.getPedidoNumero()), null, true, pedido.getPedidoRca());
				// From here on, the order number is the numpedandroid returned for the created
				// header.
				pedido.setPedidoNumero(retorno.getPk().getNumpedandroid());

				ResultSet rs2 = null;

				Boolean usaTroca = usaProdutoTroca();
				List<ItemTroca> listaTroca = new ArrayList<>();

				for(ItemDoPedido it: pedido.getListaItensDoPedido()) {
					// The description must contain at least one '>'; for example "Item X>troca"
					// gives str[1] = "troca". Without a '>', str[1] throws outside any inner try
					// and aborts the whole order.
					String[] str = it.getPedidoItemProdutoDescricao().split(">");

					//INSERE PRODUTOS
					if (str[1].equalsIgnoreCase("troca")) {
						Double qtRetirados = new Double(0);
						if (usaTroca){
							// Quantity withdrawn is the sum of the three counts; for example 2 + 1
							// + 0 = 3, which is sent as -3 on the TROCA PROD line.
							qtRetirados = (it.getPedidoItemQtMofados() + it.getPedidoItemQtVencidos() + it.getPedidoItemQtAvarias() );
						}

						String itensmsg = retorno.getItensmsg() == null ? "RETORNO ITENS:" : retorno.getItensmsg();
						String obs = it.getOBS() == null ? "android" : it.getOBS();

						String sqlitemped = new StringBuilder()
								.append("DECLARE v1 VARCHAR2(250); BEGIN ")
								.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
								.append("?,?,?,?,?,?,?,?,?,?,?,?,?")
								.append(",v1);END;").toString();

						String sqlitempedTroca = "";
						// The negated line's block is built only under the same condition that
						// guards its execution below, so the empty string is never executed.
						if (usaTroca && qtRetirados > 0) {
							//PRODUTO TROCADO
							sqlitempedTroca = new StringBuilder()
									.append("DECLARE v1 VARCHAR2(250); BEGIN ")
									.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
									.append("?,?,?,?,?")
									.append(",'TROCA PROD'")
									.append(",?,?,?,?")
									.append(",v1);END;").toString();
						}

						//fazer try, para caso crie o pedido, mas a rotina de inserir item gere erro
						try {
							rs = executarBloco(conn, sqlitemped, retorno.getPk().getNumped(), it.getPedidoItemProduto(),
									String.valueOf(it.getPedidoItemCodFilial()), it.getPedidoItemQtd(), it.getPedidoItemPTabela(),
									obs, itensmsg, retorno.getPk().getRca(), retorno.getPk().getNumpedandroid(), it.getPedidoCodbarra(),
									String.valueOf((it.getPedidoItemGerarSaldoFlexVenda()==null) ||
											(it.getPedidoItemGerarSaldoFlexVenda().equals("")) ? 'S' : 'N'),
									String.valueOf(it.getPedidoUsaVerbaFlexCred()), String.valueOf(it.getPedidoUsaVerbaFlexDeb()));
							if (usaTroca){
								if (qtRetirados > 0){

									rs = executarBloco(conn, sqlitempedTroca, retorno.getPk().getNumped(), it.getPedidoItemProduto(),
											String.valueOf(it.getPedidoItemCodFilial()), qtRetirados * -1, it.getPedidoItemPTabela(),
											itensmsg, retorno.getPk().getRca(), retorno.getPk().getNumpedandroid(), it.getPedidoCodbarra());
								}
								ItemTroca troca = new ItemTroca();
								troca.setCodfilial(it.getPedidoItemCodFilial());
								troca.setIt(it);
								troca.setNumped(retorno.getPk().getNumped());
								troca.setQtitem(qtRetirados);
								listaTroca.add(troca);
							}
						}catch (Exception e){

						}

						// A PREVDEVOL row is persisted for every troca item, whether or not the
						// item insert above succeeded.
						try {
							Prevdevol p = new Prevdevol();
							p.setCodcli(pedido.getPedidoCliente());
							p.setQt(it.getPedidoItemQtd());
							p.setCodprod(it.getPedidoItemProduto());
							p.setRca(pedido.getPedidoRca());
							p.setDataenvio(new Date());
							entityManager.persist(p);
						}catch (Exception e){
							System.out.println(new StringBuilder("Erro troca: ").append(e.toString()).toString());
						}


					} else {
						Prevdevol p = new Prevdevol();
						p.setCodcli(pedido.getPedidoCliente());
						p.setQt(it.getPedidoItemQtd());
						p.setCodprod(it.getPedidoItemProduto());
						p.setRca(pedido.getPedidoRca());
						p.setDataenvio(new Date());
						entityManager.persist(p);
					}
				}

				try {
					String sqlliberar = new StringBuilder()
							.append("DECLARE v1 VARCHAR2(1000);  BEGIN ")
							.append(Utils.b.getBase().toUpperCase()).append(".liberarbloquearpedidofv(")
							.append(retorno.getPk().getNumped())
							.append(",").append("v1);END;").toString();
					rs = st.executeQuery(sqlliberar);
					entityManager.flush();
				}catch (Exception e){

				}

				// getSingleResult throws when no row or several rows match this numped. This call
				// sits outside the inner try blocks, so that error leaves the method through the
				// finally block.
				retorno = entityManager.createQuery("select r from " + Retorno.class.getName() + " r where numped = "+retorno.getPk().getNumped(),
						Retorno.class).getSingleResult();

				try{
					StringBuffer sqlverificacao = new StringBuffer();
					sqlverificacao.append("SELECT CABPED.VLTOTAL, CABPED.VLTABELA, (SELECT COUNT(ITEMPED.NUMPED) FROM ITEMPED WHERE ITEMPED.NUMPED = CABPED.NUMPED) AS QTITENS  \n");
					sqlverificacao.append(" FROM CABPED WHERE CABPED.NUMPED = "+retorno.getPk().getNumped()+"  AND CABPED.TIPO <> 'BNF'");
					rs = st.executeQuery(sqlverificacao.toString());
					double valor = -1;
					double valortabela = -1;
					int qtitens = 0;

					if (rs.next())
					{
						valor = rs.getDouble("VLTOTAL");
						valortabela = rs.getDouble("VLTABELA");
						qtitens = rs.getInt("QTITENS");
					}

					// The header is removed when it has no items, or when troca is off, the total
					// is 0, the type is not 6 and the item messages lack "Qtde Disponível". If no
					// CABPED row matches (for example TIPO = 'BNF'), qtitens stays 0 and the
					// delete path runs.
					if(((!usaTroca && valor == 0 && (pedido.getPedidoTp() != 6) && (retorno.getItensmsg() == null || !retorno.getItensmsg().contains("Qtde Disponível"))) || qtitens <= 0))
					{
						String sqldelete = new StringBuilder()
								.append("DELETE FROM CABPED WHERE NUMPED = ")
								.append(retorno.getPk().getNumped()).toString();
						rs = st.executeQuery(sqldelete);

						entityManager.flush();
						String sqldelete2 = new StringBuilder()
								.append("DELETE FROM RETORNO WHERE NUMPED = ")
								.append(retorno.getPk().getNumped())
								.append(" AND NUMPEDANDROID = ")
								.append(retorno.getPk().getNumpedandroid())
								.append(" AND RCA = ")
								.append(retorno.getPk().getRca()).toString();
						rs = st.executeQuery(sqldelete2);
						entityManager.flush();

					}
					else
					{

						try{
							// Expects pedidoData as yyyy-MM-dd and rewrites it as dd/MM/yyyy.
							String[] str = pedido.getPedidoData().split("-");
							String datapedido = new StringBuilder().append(str[2]).append("/").append(str[1]).append("/").append(str[0]).toString();

							Pedidofvenviado pfv = new Pedidofvenviado();

							pfv.setNumped(retorno.getPk().getNumped());
							pfv.setNumpedandroid(retorno.getPk().getNumpedandroid());
							pfv.setRca(Long.parseLong(String.valueOf(pedido.getPedidoRca())));
							pfv.setDataenvio(datapedido);
							pfv.setCodcli(Long.parseLong(String.valueOf(pedido.getPedidoCliente())));
							pfv.setVltabela(valortabela);

							inserePedidoexistente(pfv);

							// Troca updates run only when the order is kept and the
							// Pedidofvenviado insert did not throw.
							for (ItemTroca tr : listaTroca) {
								atualizaTroca(tr.getNumped(), tr.getIt(), tr.getQtitem(), tr.getCodfilial(),
										pedido.getPedidoTp());
							}

						}catch (Exception e){

						}


					}
					entityManager.flush();

				}catch (Exception e) {
				}



			} else {

				// This branch creates no order header. It writes one PREVDEVOL row per item and a
				// single RETORNO record listing the products.
				List<ItemDoPedido> list = returnListDevol(pedido);
				Long proxnumped = null;

				ResultSet rs2 = null;

				String itens = "";

				for(ItemDoPedido it : list) {
					// Builds a list such as " >> Produto: 10 >> Produto: 20", which is stored in
					// ITENSMSG.
					itens = new StringBuilder().append(itens).append(" >> Produto: ").append(it.getPedidoItemProduto()).toString();

					Prevdevol p = new Prevdevol();
					p.setCodcli(pedido.getPedidoCliente());
					p.setQt(it.getPedidoItemQtd());
					p.setCodprod(it.getPedidoItemProduto());
					p.setRca(pedido.getPedidoRca());
					p.setDataenvio(new Date());
					entityManager.persist(p);
				}

				try {
					Long id = null;
					try {
						String sqlMAX = "SELECT MAX(ID) AS MAXIMO FROM RETORNO";
						rs2 = st.executeQuery(sqlMAX);
						if (rs2.next()) {
							id = rs2.getLong("MAXIMO");
						}
						// getLong returns 0 for SQL NULL, so an empty RETORNO table gives 0, which
						// is mapped to 1.
						if (id == null || id == 0)
							id = 1L;
					} catch (Exception e) {
						System.out.println(new StringBuilder().append("Erro nextval: ").append(e.toString()).toString());
					}

					String sqlinsprev = new StringBuilder().append("INSERT INTO RETORNO (NUMPED, MENSAGEM, ID, RCA, ITENSMSG, NUMPEDANDROID) VALUES (")
							.append("?").append(",'Gerado(s) registro(s) de devolução na PREVDEVOL para ser utilizado pela rotina 86',")
							.append("?,?,?,?").append(")").toString();

					// proxnumped is always null here, so NUMPED is bound as a VARCHAR null.
					rs = executarBloco(conn, sqlinsprev, proxnumped, id, pedido.getPedidoRca(), itens, pedido.getPedidoNumero());
					entityManager.flush();
				}catch (Exception e){

				}

			}

		} finally {
			fechaObjetosBanco(conn, rs, null);
		}
	}

	/**
	 * Inserts the replacement product of a troca item with its quantity negated. The procedure is
	 * compiled before it is called, and both success and failure are written with inserirLogFV.
	 */
	private void itemPedidoTroca(PedidoEnvio pedido, String dataorigpedido, Connection conn, Retorno retorno, Statement st, ResultSet rs, Boolean usaTroca, List<ItemTroca> listaTroca, ItemDoPedido it, Double qtRetirados, String itensmsg) throws SQLException {
		//INSERE PRODUTOS
		//PRODUTO TROCADO
		String sqlitempedTroca = "";
		if (usaTroca && qtRetirados > 0) {
			//compilar procedure
			compilarProcedures(conn, new StringBuilder().append(Utils.b.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());

			sqlitempedTroca = new StringBuilder()
					.append("DECLARE v1 VARCHAR2(250); BEGIN ")
					.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
					.append("?,?,?,?,?")
					.append(",'TROCA PROD'")
					.append(",?,?,?,?,?,?,?,?")
					.append(",v1);END;").toString();
		}
		//fazer try, para caso crie o pedido, mas a rotina de inserir item gere erro
		try {
			if (usaTroca && qtRetirados > 0) {
				rs = executarBloco(conn, sqlitempedTroca, retorno.getPk().getNumped(), it.getPedidoItemProdutoTroca(),
						String.valueOf(it.getPedidoItemCodFilial()), qtRetirados * -1, it.getPedidoItemPTabelaTroca(),
						String.valueOf(itensmsg), retorno.getPk().getRca(), retorno.getPk().getNumpedandroid(),
						it.getPedidoItemCodBarraProdTroca(), String.valueOf(it.getPedidoItemUsaFatorMaster()),
						String.valueOf((it.getPedidoItemGerarSaldoFlexVenda()==null) ||
								(it.getPedidoItemGerarSaldoFlexVenda().equals("")) ? 'S' : 'N'),
						String.valueOf(it.getPedidoUsaVerbaFlexCred()), String.valueOf(it.getPedidoUsaVerbaFlexDeb()));
				inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "PASSOU INSERIR ITEMPED TROCA", "WI", Long.valueOf(it.getPedidoItemProduto()), it.getPedidoCodbarra());
			}
			entityManager.flush();

			// An ItemTroca is recorded whenever troca is in use, even when qtRetirados is 0 and no
			// negated line was inserted.
			if (usaTroca) {
				ItemTroca troca = new ItemTroca();
				troca.setCodfilial(it.getPedidoItemCodFilial());
				troca.setIt(it);
				troca.setNumped(retorno.getPk().getNumped());
				troca.setQtitem(qtRetirados);
				listaTroca.add(troca);
			}
		}catch (Exception e){
			e.printStackTrace();
			inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), new StringBuilder().append("erro inserir pedido troca- ").append(e.getMessage()).toString(), "WI", Long.valueOf(it.getPedidoItemProduto()), it.getPedidoCodbarra());
		}
	}

	/**
	 * Inserts a sale item from the home branch when stock covers it; otherwise the item is split
	 * across branches by separaItensFiliais.
	 */
	private void insercaoItemEstoqueUnificado(PedidoEnvio pedido, String dataorigpedido, Connection conn, Retorno retorno, Statement st,
			ResultSet rs, String usacodbarra, String posicaopedido, ItemDoPedido it, String itensmsg, String obs) throws SQLException {
		Double qtdisp = verificaEstoqueFilial(conn, it.getPedidoItemCodFilial(), String.valueOf(it.getPedidoItemProduto()));
		Double qtunit = 1.0;
		Double qt = it.getPedidoItemQtd();

		if (usacodbarra != null && usacodbarra.equals("3")) {

			qtunit = retornarQtunitEmbalagemRegiao(conn, String.valueOf(it.getPedidoItemProduto()), it.getPedidoCodbarra(), it.getPedidoItemCodFilial(), String.valueOf(retorno.getPk().getNumped()));
			if (qtunit == null || qtunit == 0)
				qtunit = 1.0;
			// Stock is compared in base units. For example, 5 packages with qtunit 12 gives qt =
			// 60, which is checked against qtdisp.
			qt = qt * qtunit;
		} else if((it.getPedidoItemUsaFatorMaster() != null)&&(it.getPedidoItemUsaFatorMaster().equals("S"))) {
			qtunit = retornarQtunit(conn, String.valueOf(it.getPedidoItemProduto()));
			if (qtunit == null || qtunit == 0)
				qtunit = 1.0;
			qt = qt * qtunit;
		}


		if(qtdisp >= (qt)){

			//compilar procedure
			compilarProcedures(conn, new StringBuilder().append(Utils.b.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());
			String sqlitemped = new StringBuilder()
					.append("DECLARE v1 VARCHAR2(250); BEGIN ")
					.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
					.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?")
					.append(",v1);END;").toString();

			// The procedure receives the original item quantity, while estoqueTemporario below
			// receives the converted qt.
			rs = executarBloco(conn, sqlitemped, retorno.getPk().getNumped(), it.getPedidoItemProduto(),
					String.valueOf(it.getPedidoItemCodFilial()), it.getPedidoItemQtd(), it.getPedidoItemPTabela(),
					String.valueOf(obs), String.valueOf(itensmsg), retorno.getPk().getRca(), retorno.getPk().getNumpedandroid(),
					it.getPedidoCodbarra(), String.valueOf(it.getPedidoItemUsaFatorMaster()),
					String.valueOf((it.getPedidoItemGerarSaldoFlexVenda()==null) ||
							(it.getPedidoItemGerarSaldoFlexVenda().equals("")) ? 'S' : 'N'),
					String.valueOf(it.getPedidoUsaVerbaFlexCred()), String.valueOf(it.getPedidoUsaVerbaFlexDeb()));

			inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()),
					"PASSOU INSERIR ITEMPED","WI" ,  Long.valueOf(it.getPedidoItemProduto()), it.getPedidoCodbarra());
			// Temporary stock is booked only when posicaopedido is set and is neither "O" nor "L".
			if(posicaopedido != null && !posicaopedido.equals("O") && !posicaopedido.equals("L"))
				estoqueTemporario(conn, String.valueOf(it.getPedidoItemProduto()), it.getPedidoItemCodFilial(), qt,false);

		} else {

			List<ItemDoPedido> itens = separaItensFiliais(conn, String.valueOf(it.getPedidoItemProduto()), it.getPedidoItemCodFilial(), it.getPedidoItemQtd(), it,
					null, posicaopedido, usacodbarra, String.valueOf(retorno.getPk().getNumped()));
			if(itens != null && !itens.isEmpty()) {

				for(ItemDoPedido itemDoPedido : itens) {
					//compilar procedure
					compilarProcedures(conn, new StringBuilder().append(Utils.b.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());

					String sqlitemped = new StringBuilder()
							.append("DECLARE v1 VARCHAR2(250); BEGIN ")
							.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
							.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?")
							.append(",v1);END;").toString();

					rs = executarBloco(conn, sqlitemped, retorno.getPk().getNumped(), itemDoPedido.getPedidoItemProduto(),
							String.valueOf(itemDoPedido.getPedidoItemCodFilial()), itemDoPedido.getPedidoItemQtd(),
							itemDoPedido.getPedidoItemPTabela(), String.valueOf(obs), String.valueOf(itensmsg),
							retorno.getPk().getRca(), retorno.getPk().getNumpedandroid(), itemDoPedido.getPedidoCodbarra(),
							String.valueOf(itemDoPedido.getPedidoItemUsaFatorMaster()),
							String.valueOf((it.getPedidoItemGerarSaldoFlexVenda()==null) ||
									(it.getPedidoItemGerarSaldoFlexVenda().equals("")) ? 'S' : 'N'),
							String.valueOf(it.getPedidoUsaVerbaFlexCred()), String.valueOf(it.getPedidoUsaVerbaFlexDeb()));
					inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()),
							"PASSOU INSERIR ITEMPED", "WI", Long.valueOf(itemDoPedido.getPedidoItemProduto()), itemDoPedido.getPedidoCodbarra());
					entityManager.flush();
					if(posicaopedido != null && !posicaopedido.equals("O") && !posicaopedido.equals("L"))
						estoqueTemporario(conn, String.valueOf(itemDoPedido.getPedidoItemProduto()), itemDoPedido.getPedidoItemCodFilial(), itemDoPedido.getPedidoItemQtd() * qtunit,false);
				}
			}
		}
	}
}
