package rest;
import bean.ItemDoPedido;
import bean.ItemTroca;
import bean.ObjetoEnvio;
import bean.PedidoBrinde;
import bean.PedidoEnvio;
import bean.Pedidofvenviado;
import bean.Retorno;
import bean.Vendedor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * Inserts the orders sent by the app into CABPED and ITEMPED through stored procedures, logging
 * each step with inserirLogFV.
 */
@Repository
public class EnvioService {
	
	@PersistenceContext
	private EntityManager entityManager;
	
	public static final Comparator<PedidoEnvio> POR_CODIGO_MESCLAR = new Comparator<PedidoEnvio>() {
		@Override
		public int compare(PedidoEnvio p1, PedidoEnvio p2) {
			return (p2.getNumpedorigmesclarandroid()).compareTo(p1.getNumpedorigmesclarandroid());
		}
	};
	
	/**
	 * The batch runs in its own transaction, and the listed exceptions do not mark it for
	 * rollback. Work done for earlier orders is therefore not undone by a later failure.
	 */
	@Transactional(noRollbackFor = { IllegalArgumentException.class,
			RuntimeException.class, TransactionSystemException.class,
			RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public ObjetoEnvio inserePedidos(ObjetoEnvio objetoEnvio) {
		
		// Pre-registered clients are processed before the orders.
		if(objetoEnvio.getListaPrecaCadastros() != null && objetoEnvio.getListaPrecaCadastros().size() > 0) {
			objetoEnvio = clientesPreCadastro(objetoEnvio);
		}else {
			// Callers always get a non-null list of client returns.
			objetoEnvio.setListaRetornoscli(new ArrayList<>());
		}
		
		List<PedidoEnvio> listaPedidos = objetoEnvio.getListaDePedidos();
		List<PedidoBrinde> listaBrindes = objetoEnvio.getListaBrindes();
		
		// getListaDePedidos must not be null.
		if (listaPedidos.size() > 0) {
			Vendedor v = new Vendedor();
			v = retornarVendedor(listaPedidos, v);
			Date d = new Date();
			String dtenvio = formata_MM_dd_yyyy2(d);
			String dtenviopedido = formata_MM_dd_yyyy2(d);
			Date h1 = formataHora(d);
			// Without a configured cutoff, the time used is taken just after d.
			Date h2 = formataHora((v.getHoraenvioped() 
					== null) ? new Date() 
							: v.getHoraenvioped());
			StringBuilder pedidoBloqueados = new StringBuilder();
			double perdescvend = 0.0D;
			
			// A missing seller discount leaves perdescvend at 0.0.
			try {
				perdescvend = v.getPerdesc().doubleValue();
			} catch (Exception ignored) {
			}
			
			// The comparator at 40 is descending, so reversing it processes orders by
			// numpedorigmesclarandroid in ascending order. The type 6 lookup at 167 reads the
			// origin's pedidoNumped, which is only filled at 203 after the origin has been
			// processed. A null value in this field raises NullPointerException here, outside any
			// catch, whenever the list has more than one order.
			Collections.sort(listaPedidos, Collections.reverseOrder(POR_CODIGO_MESCLAR));
			
			for (PedidoEnvio pedido : listaPedidos) {
				// chama a procedures de inserção de pedidos
				Long numpedretorno = null;
				String dataorigpedido = "";
				String dataentrega = "";
				String dataorigpedidoconsulta = "";
				
				try {
					// Any parse failure, including a null pedidoData, sets all three dates to the
					// send date.
					dataorigpedido = formataData_ddMMyyy(pedido.getPedidoData()
							.trim());
					if (pedido.getPedidoDtEntrega() != null
							&& !pedido.getPedidoDtEntrega().equals(""))
						dataentrega = formataData_ddMMyyy(pedido
								.getPedidoDtEntrega().trim());
					else {
						// A blank delivery date falls back to the order date.
						dataentrega = dataorigpedido;
					}
					dataorigpedidoconsulta = formataData_ddMMyyyNormal(pedido
							.getPedidoData().trim());
				} catch (Exception e) {
					dataorigpedido = dtenviopedido;
					dataorigpedidoconsulta = dtenviopedido;
					dataentrega = dtenviopedido;

				}
				Retorno retorno;
				double vltotalpedido = 0.0D;
				double vltotaltabela = 0.0D;
				if ((pedidoBloqueia(pedido, perdescvend))
						&& (v.getUsapedidoforamargem().equals("SIM"))) {
					// vltotalpedido and vltotaltabela are primitives, so this call cannot change
					// them here.
					pedidoForaDeMargem(perdescvend, pedido, vltotalpedido,
							vltotaltabela);
				} else {
					try {
						if ((pedido.getPedidoData() == null)
								|| (pedido.getPedidoData().equals(""))) {
							// The dates at 89 were already derived, so this fill only affects the
							// split at 549.
							pedido.setPedidoData(formata_MM_dd_yyyyOrig(new Date()));
						}
					} catch (Exception ignored) {
					}
					// Orders already sent are skipped silently and are not added to
					// pedidoBloqueados.
					if ((pedidofvenviadoExiste(pedido))
							|| (pedidoExiste(pedido))) {
						continue;
					}

					// dtenvio and dtenviopedido come from the same instant d. The order is sent
					// when the seller is not "N", or when the current time is not past
					// horaenvioped.
					if ((v == null)
							|| (!v.getPermiteenvioped().equals("N"))
							|| ((dtenviopedido.equals(dtenvio)) && (!h1
									.after(h2)))) {
						Connection conn = null;
						retorno = null;
						try {
							// Type 8 bypasses the connection setup, so vendaTp8 receives a null
							// conn and a null retorno.
							if (pedido.getPedidoTp() != 8) {
								Session hibernateSession = entityManager.unwrap(Session.class);
								// This connection comes straight from the provider rather than
								// through the EntityManager. The finally at 695 closes it for
								// every order.
								conn =
									((SessionFactoryImplementor)hibernateSession.getSessionFactory())
									.getConnectionProvider()
									.getConnection();

								Statement st = conn.createStatement();
								ResultSet rs = null;
								try {
									Boolean usaTroca = Boolean.valueOf(false);
									boolean istp6 = false;
									String usacodbarra = "";
									Long numpedorig = Long.valueOf(0L);
									String posicaopedido = "";
									List<ItemTroca> listaTroca = new ArrayList<ItemTroca>();
									// Venda manifesto tipo 6: localiza o número do pedido original mesclado
									if ((objetoEnvio.getIsVendaManifesto() != null)
											&& (objetoEnvio.getIsVendaManifesto()
													.equals("S"))
											&& (pedido.getPedidoTp() == 6)) {
										if ((pedido.getNumpedorigmesclar() != null)
												&& (pedido.getNumpedorigmesclar()
														.longValue() > 0L)) {
											numpedorig = pedido.getNumpedorigmesclar();
											istp6 = true;
										} else if ((pedido
												.getNumpedorigmesclarandroid() != null)
												&& (pedido
														.getNumpedorigmesclarandroid()
														.longValue() > 0L)) {
											PedidoEnvio penvio = null;
											PedidoEnvio penvionew = new PedidoEnvio();
											penvionew.setPedidoNumero(pedido.getNumpedorigmesclarandroid());
											// indexOf depends on PedidoEnvio.equals. If nothing
											// matches, indexOf gives -1 and get throws. That
											// exception lands in the catch at 668 and marks the
											// send 'P', so the null check below never sees a
											// missing origin.
											penvio = listaPedidos
													.get(listaPedidos
															.indexOf(penvionew));
											if (penvio != null) {
												numpedorig = Long.valueOf(penvio
														.getPedidoNumped() != null ? penvio
														.getPedidoNumped() : "0");
												istp6 = true;
											}
										}
									}
									insercaoCABPED(pedido, dataorigpedido, dataentrega,
											conn, st, numpedorig, rs);

									inserirLogFV(conn, pedido
											.getPedidoNumero(), pedido
											.getPedidoNumero(), dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"INICIANDO CONSULTA RETORNO", "WP",
											null, null);

									retorno = retornarRetorno(conn,
											String.valueOf(pedido
													.getPedidoNumero()),
											dataorigpedidoconsulta, Boolean.FALSE,
											pedido.getPedidoRca());

									// First lookup uses number, date and RCA. The retry drops the
									// date. If both fail, retorno.getPk() below throws and the
									// order ends in the catch at 668.
									if ((retorno == null)
											|| (retorno.getPk().getNumped() == null)) {
										retorno = retornarRetorno(conn,
												String.valueOf(pedido
														.getPedidoNumero()),
												null, Boolean.TRUE, pedido
														.getPedidoRca());
									}
									pedido.setPedidoNumped(String.valueOf(retorno
											.getPk().getNumped()));
									// pedidoNumero is replaced by the RETORNO android number.
									// Later logs and the brinde match at 579 use this replaced
									// value.
									pedido.setPedidoNumero(retorno.getPk()
											.getNumpedandroid());
									numpedretorno = retorno.getPk().getNumped();

									inserirLogFV(conn, retorno.getPk()
											.getNumped(), pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"SAIU RETORNO", "WP", null, null);

									inserirLogFV(conn, retorno.getPk().getNumped(),
											retorno.getPk().getNumpedandroid(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
									"PASSOU INSERIR CABPED", "WP", null, null);

									usaTroca = usaProdutoTroca();

									inserirLogFV(conn, retorno.getPk().getNumped(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"RETORNAR POSICAO CABPED", "WP",
											null, null);

									posicaopedido = retornarPosicaoCabPed(conn,
											String.valueOf(retorno.getPk()
													.getNumped()), pedido
													.getPedidoCodFilial());

									inserirLogFV(conn, retorno.getPk().getNumped(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"RETORNAR USA CODBARRA", "WP", null,
											null);

									usacodbarra = retornarCodBarra(conn);

									processoLimparEstoqueTemporario(objetoEnvio,
											pedido, dataorigpedido, conn, retorno);
									inserirLogFV(conn, retorno.getPk().getNumped(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"ENTRANDO NA INSERIR ITEM PED", "WP",
											null, null);

									/* Loop de itens */
									for (ItemDoPedido it : pedido
											.getListaItensDoPedido()) {
										try {
											String sqlitemped = "";
											String usacred = "";
											String usadeb = "";
											// Blank flags are written back as "N" so that
											// parameters 13 and 14 never send "null".
											if ((it.getPedidoUsaVerbaFlexCred() == null)
													|| (it.getPedidoUsaVerbaFlexCred()
															.equals(""))) {
												usacred = "N";
												it.setPedidoUsaVerbaFlexCred(usacred);
											}
											if ((it.getPedidoUsaVerbaFlexDeb() == null)
													|| (it.getPedidoUsaVerbaFlexDeb()
															.equals(""))) {
												usadeb = "N";
												it.setPedidoUsaVerbaFlexDeb(usadeb);
											}

											// Inicia variaveis
											Double qtRetirados = Double
													.valueOf(0.0D);

											if (usaTroca.booleanValue()) {
												// Total removed for exchange, e.g. mofados 1 +
												// vencidos 2 + avarias 0.5 = 3.5. A null quantity
												// throws, and the catch at 386 handles it for this
												// item only.
												qtRetirados = Double.valueOf(
														it.getPedidoItemQtMofados()
														.doubleValue()
														+ it.getPedidoItemQtVencidos()
														.doubleValue()
														+ it.getPedidoItemQtAvarias()
														.doubleValue());
											}

											String itensmsg = retorno
													.getItensmsg() == null ? "RETORNO ITENS:"
															: retorno.getItensmsg();
													String obs = "";
													obs = it.getOBS() == null ? "android"
															: it.getOBS();

													// Type 6 always goes to the lot path. Types 12 and
													// 41 go there only when EstoqueLote is "S".
													if (((objetoEnvio
															.getEstoqueLote() != null)
															&& (objetoEnvio
																	.getEstoqueLote()
																	.equals("S")) && ((pedido
																			.getPedidoTp() == 12) || (pedido
																					.getPedidoTp() == 41))) || (pedido
																							.getPedidoTp() == 6)) {
														insercaoItemEstoqueLote(pedido,
																dataorigpedido, conn,
																retorno, st, rs, istp6,
																usacodbarra, numpedorig,
																it, itensmsg);
													} else {
														// Unified stock is used only when both flags are
														// set: "S" and type "R".
														if (((objetoEnvio
																.getEstoqueunificado() != null) && (objetoEnvio
																		.getEstoqueunificado()
																		.equals("S")))
																&& ((objetoEnvio
																		.getEstoqueunificadotipo() != null) && (objetoEnvio
																				.getEstoqueunificadotipo()
																				.equals("R")))) {
															insercaoItemEstoqueUnificado(
																	pedido,
																	dataorigpedido,
																	conn,
																	retorno, st,
																	rs, usacodbarra,
																	posicaopedido, it,
																	itensmsg, obs);
														} else {

															compilarProcedures(
																	conn,
																	Utils.b
																	.getBase()
																	.toUpperCase()
																	+ ".INSERIRITEMPEDIDOFV");

															// valores passados como parâmetros da chamada
															sqlitemped = "DECLARE v1 VARCHAR2(250); BEGIN "+Utils.b.getBase().toUpperCase()+".inseriritempedidofv("
																	+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?"
																	+ ",v1);END;";

															PreparedStatement psItem = conn.prepareStatement(sqlitemped);
															try {
																definirParametro(psItem, 1, retorno.getPk().getNumped());
																definirParametro(psItem, 2, it.getPedidoItemProduto());
																psItem.setString(3, String.valueOf(it.getPedidoItemCodFilial()));
																definirParametro(psItem, 4, it.getPedidoItemQtd());
																definirParametro(psItem, 5, it.getPedidoItemPTabela());
																psItem.setString(6, obs);
																psItem.setString(7, itensmsg);
																definirParametro(psItem, 8, retorno.getPk().getRca());
																definirParametro(psItem, 9, retorno.getPk().getNumpedandroid());
																definirParametro(psItem, 10, it.getPedidoCodbarra());
																psItem.setString(11, String.valueOf(it.getPedidoItemUsaFatorMaster()));
																// The flag is inverted on purpose: any non-empty
																// GerarSaldoFlexVenda sends "N", and a null or empty
																// value sends "S".
																psItem.setString(12, ((it.getPedidoItemGerarSaldoFlexVenda() != null)
																		&& (!it.getPedidoItemGerarSaldoFlexVenda()
																				.equals(""))) ? "N" : "S");
																psItem.setString(13, String.valueOf(it.getPedidoUsaVerbaFlexCred()));
																psItem.setString(14, String.valueOf(it.getPedidoUsaVerbaFlexDeb()));
																psItem.execute();
															} finally {
																psItem.close();
															}

															inserirLogFV(conn, retorno
																	.getPk().getNumped(), retorno
																	.getPk()
																	.getNumpedandroid(),
																	dataorigpedido, pedido
																	.getPedidoCodFilial(),
																	Long.valueOf(pedido
																			.getPedidoRca()),
																			"PASSOU INSERIR ITEMPED",
																			"WI", Long.valueOf(it
																					.getPedidoItemProduto()),
																					it.getPedidoCodbarra());

														}
													}

													itemPedidoTroca(pedido,
															dataorigpedido, conn, retorno,
															st, rs, usaTroca, listaTroca,
															it, qtRetirados, itensmsg);
										} catch (Exception e1) {
											if ((retorno != null)
													&& (retorno.getPk()
															.getNumped() != null)) {
												inserirLogFV(conn,
														retorno.getPk().getNumped(),
														pedido.getPedidoNumero(),
														dataorigpedido,
														pedido.getPedidoCodFilial(),
														Long.valueOf(pedido
																.getPedidoRca()),
																"erro inserir item pedido- "
																+ e1.getMessage(),
																"WI",
																Long.valueOf(it
																		.getPedidoItemProduto()),
																		it.getPedidoCodbarra());
											} else {
												inserirLogFV(conn,
														pedido.getPedidoNumero(),
														pedido.getPedidoNumero(),
														dataorigpedido,
														pedido.getPedidoCodFilial(),
														Long.valueOf(pedido
																.getPedidoRca()),
																"erro inserir item pedido- "
																+ e1.getMessage(),
																"WI",
																Long.valueOf(it
																		.getPedidoItemProduto()),
																		it.getPedidoCodbarra());
											}
										}
									}
									/* Fim Loop de itens */
									
									Boolean travapedido = Boolean.valueOf(false);
									try {
										posicaopedido = retornarPosicaoCabPed(conn, String.valueOf(retorno.getPk().getNumped()), pedido.getPedidoCodFilial());

										int qtitens = retornarQTItens(retorno.getPk().getNumped(), conn);
										// Lock only when the app declared a positive count and
										// fewer rows exist, e.g. 10 declared and 8 inserted. A
										// declared count of 0 never locks.
										if ((pedido.getPedidoQtItens() > 0) && 
												(qtitens < pedido.getPedidoQtItens()))
											travapedido = Boolean.valueOf(true);
										// temerros is reset for every order, so its final value
										// reflects the last order that reached this block.
										objetoEnvio.setTemerros(false);

										compilarProcedures(conn, Utils.b.getBase().toUpperCase()+".LIBERARBLOQUEARPEDIDOFV");

										// The series values are concatenated into SQL literals, so
										// single quotes are doubled. A null becomes the text
										// "null".
										String sqlliberar = "DECLARE v1 VARCHAR2(1000);  BEGIN "+Utils.b.getBase().toUpperCase()+".liberarbloquearpedidofv(" +
												retorno.getPk().getNumped() +
												",'" +
												String.valueOf(pedido.getNumserie()).replace("'", "''") + "','" + String.valueOf(pedido.getNumserie44()).replace("'", "''") + "',v1);" + "END;";

										rs = st.executeQuery(sqlliberar);
										entityManager.flush();
										inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "PASSOU LIBERAR BLOQUEAR", "WL", null, null);

										// Positions M and F release the order even when
										// travapedido is set. The position is re-read at 424,
										// after the items were inserted.
										if ((!travapedido.booleanValue()) || 
												((posicaopedido != null) && ((
														posicaopedido.equals("M")) || (posicaopedido
																.equals("F"))))) {
											String sqlupdatecabped = "UPDATE CABPED SET PEDFVBLOQ = 'N' WHERE NUMPED = ? AND CODFILIAL = ?";

											PreparedStatement psLibera = conn.prepareStatement(sqlupdatecabped);
											try {
												definirParametro(psLibera, 1, retorno.getPk().getNumped());
												definirParametro(psLibera, 2, pedido.getPedidoCodFilial());
												psLibera.executeUpdate();
											} finally {
												psLibera.close();
											}

											inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "LIBEROU PEDIDO", "W", null, null);
										}
										else {
											String sqlupdatecabped = "UPDATE CABPED SET PEDFVBLOQ = 'S' WHERE NUMPED = ? AND CODFILIAL = ?";

											PreparedStatement psTrava = conn.prepareStatement(sqlupdatecabped);
											try {
												definirParametro(psTrava, 1, retorno.getPk().getNumped());
												definirParametro(psTrava, 2, pedido.getPedidoCodFilial());
												psTrava.executeUpdate();
											} finally {
												psTrava.close();
											}

											String sqlupdateretorno = "UPDATE RETORNO SET STATUS = 'E' WHERE NUMPEDANDROID = " +
													retorno.getPk().getNumpedandroid() + " \n" +
													"AND NUMPED = " +
													retorno.getPk().getNumped() +
													" AND RCA = " +
													retorno.getPk().getRca();

											rs = st.executeQuery(sqlupdateretorno);
											entityManager.flush();
											objetoEnvio.setTemerros(true);

											inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "TRAVOU PEDIDO", "W", null, null);
										}
									}
									catch (Exception e2) {
										inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "ERRO LIBERAR BLOQUEAR", "WL", null, null);
									}
									try
									{
										if ((objetoEnvio
												.getEstoqueunificado() != null) && (objetoEnvio
														.getEstoqueunificado().equals("S"))) {
											limparEstoqueTemporario(conn, pedido
													.getListaItensDoPedido());
											entityManager.flush();
										}
									}
									catch (Exception ignored)
									{
									}
									// Reloads Retorno so itensmsg reflects what the procedures
									// wrote. getSingleResult throws on zero or several rows, and
									// that exception reaches the catch at 668.
									retorno = (Retorno) entityManager.createQuery("select r from " + Retorno.class.getName() + " r where numped = " + retorno.getPk().getNumped(), Retorno.class).getSingleResult();
									try {
										StringBuffer sqlverificacao = new StringBuffer();
										sqlverificacao.append("SELECT CABPED.VLTOTAL, CABPED.VLTABELA, (SELECT COUNT(ITEMPED.NUMPED) FROM ITEMPED WHERE ITEMPED.NUMPED = CABPED.NUMPED) AS QTITENS  \n");
										sqlverificacao.append(" FROM CABPED WHERE CABPED.NUMPED = " +
												retorno.getPk().getNumped() +
												"  AND CABPED.TIPO <> 'BNF'");

										rs = st.executeQuery(sqlverificacao.toString());
										// -1 marks that no CABPED row was found.
										double valor = -1.0D;
										double valortabela = -1.0D;
										int qtitens = 0;
										if (rs.next()) {
											valor = rs.getDouble("VLTOTAL");
											valortabela = rs.getDouble("VLTABELA");
											qtitens = rs.getInt("QTITENS");
										}

										// Delete when there is no troca, the total is zero and
										// itensmsg lacks "Qtde Disponível", or when no items
										// landed. A header with TIPO 'BNF' returns no row, so
										// qtitens stays 0 and it is deleted too.
										if (((!usaTroca.booleanValue()) && (valor == 0.0D) && (!retorno
												.getItensmsg().contains("Qtde Disponível")))
												|| (qtitens <= 0)) {
											String sqldelete = "DELETE FROM CABPED WHERE NUMPED = " +
													retorno.getPk().getNumped();

											rs = st.executeQuery(sqldelete);

											inserirLogFV(conn, retorno.getPk()
													.getNumped(), retorno.getPk()
													.getNumpedandroid(),
													dataorigpedido,
													pedido.getPedidoCodFilial(),
													Long.valueOf(pedido.getPedidoRca()),
													"DELETOU PEDIDO PORQUE ESTAVA COM PREÇO ZERADO",
													"WE", null, null);

											entityManager.flush();

											String sqldelete2 = "DELETE FROM RETORNO WHERE NUMPED = " +
													retorno.getPk().getNumped() + " AND NUMPEDANDROID = " +
													retorno.getPk().getNumpedandroid() + " AND RCA = " +
													retorno.getPk().getRca();

											rs = st.executeQuery(sqldelete2);
											entityManager.flush();
										} else {
											try {
												// Only unlocked orders are recorded in
												// Pedidofvenviado. A locked order is therefore not
												// skipped by pedidofvenviadoExiste on a later send.
												if (!travapedido.booleanValue()) {
													// Expects pedidoData as YYYY-MM-DD and produces
													// DD/MM/YYYY. Another format throws and is swallowed
													// at 571, which also skips the troca updates.
													String[] str = pedido.getPedidoData().split("-");
													String datapedido = str[2] + "/" + str[1] + "/"
															+ str[0];
													Pedidofvenviado pfv = new Pedidofvenviado();
													pfv.setNumped(retorno.getPk().getNumped());
													pfv.setNumpedandroid(retorno.getPk()
															.getNumpedandroid());
													pfv.setRca(Long.parseLong(String
															.valueOf(pedido.getPedidoRca())));
													pfv.setDataenvio(datapedido);
													pfv.setCodcli(Long.parseLong(String
															.valueOf(pedido.getPedidoCliente())));
													pfv.setVltabela(valortabela);
													inserePedidoexistente(pfv);
												}

												for (ItemTroca tr : listaTroca) {
													atualizaTroca(tr.getNumped(),
															tr.getIt(), tr.getQtitem(),
															tr.getCodfilial(),
															pedido.getPedidoTp());
												}
											} catch (Exception ignored) {
											}
										}

										PedidoBrinde brinde = null;
										// Takes the first brinde whose number matches the replaced
										// pedidoNumero.
										if ((listaBrindes != null)
												&& (listaBrindes.size() > 0)) {
											for (PedidoBrinde b : listaBrindes) {
												if (b.getPedidoNumero().equals(
														pedido.getPedidoNumero())) {
													brinde = b;
													break;
												}
											}
										}

										if (brinde != null) {
											tratarBrindes(brinde, conn, pedido);
										}

										// This runs after the zero-value check at 520, so that
										// check sees the real VLTOTAL. Here the total moves to
										// VLTOTCONT, VLTOTAL becomes 0, and CODDIG takes the RCA.
										if (((pedido.getPedidoBonificacao() != null)
												&& (!pedido.getPedidoBonificacao()
														.equals("")) && (pedido
																.getPedidoBonificacao().equals("S")))
																|| (pedido.getPedidoTp() == 4)
																|| (pedido.getPedidoTp() == 5)) {
											StringBuffer sqlUpdateCabPed = new StringBuffer();

											sqlUpdateCabPed
											.append("  UPDATE CABPED SET  \n ");

											sqlUpdateCabPed
											.append("     VLTOTCONT = VLTOTAL, \n ");

											sqlUpdateCabPed
											.append("     VLTOTAL = 0, \n ");
											sqlUpdateCabPed.append("     CODFILIALRETIRA = ?, \n ");
											sqlUpdateCabPed.append("     CODDIG = ?, \n ");
											sqlUpdateCabPed.append("     NUMCX = 1 \n ");
											sqlUpdateCabPed.append("   WHERE NUMPED = ? \n ");

											PreparedStatement psBonif = conn.prepareStatement(sqlUpdateCabPed
													.toString());
											try {
												definirParametro(psBonif, 1, pedido.getPedidoCodFilial());
												definirParametro(psBonif, 2, pedido.getPedidoRca());
												definirParametro(psBonif, 3, retorno.getPk().getNumped());
												psBonif.executeUpdate();
											} finally {
												psBonif.close();
											}
										}
										
										entityManager.flush();

									}
									catch (Exception ignored)
									{
									}

								} finally {
									fechaObjetosBanco(null, rs, null);
								}
							}
							else {
								vendaTp8(conn, pedido, dataorigpedidoconsulta,
										dataorigpedidoconsulta, retorno);
							}

							// Set after every order, so a later success overwrites an earlier 'P'.
							// The final status is that of the last order that reached the send
							// block.
							objetoEnvio.setStatusEnvio("E");
						} catch (RollbackException e) {
							System.out.println("Erro: " + e.toString());
							objetoEnvio.setStatusEnvio("P");

							try {
								if ((retorno != null)
										&& (retorno.getPk().getNumped() != null)) {
									inserirLogFV(conn, retorno.getPk().getNumped(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"ERRO BLOCO CABPED " + e.getMessage(),
											"WP", null, null);
								} else {
									inserirLogFV(conn,
											pedido.getPedidoNumero(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"ERRO BLOCO CABPED " + e.getMessage(),
											"WP", null, null);
								}
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						} catch (Exception ex) {
							System.out.println("Erro: " + ex.toString());
							objetoEnvio.setStatusEnvio("P");
							try {
								if ((retorno != null)
										&& (retorno.getPk().getNumped() != null)) {
									inserirLogFV(conn, retorno.getPk().getNumped(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"ERRO BLOCO CABPED " + ex.getMessage(),
											"WP", null, null);
								} else {
									inserirLogFV(conn,
											pedido.getPedidoNumero(),
											pedido.getPedidoNumero(),
											dataorigpedido,
											pedido.getPedidoCodFilial(),
											Long.valueOf(pedido.getPedidoRca()),
											"ERRO BLOCO CABPED " + ex.getMessage(),
											"WP", null, null);
								}
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						} finally {
							fechaObjetosBanco(conn, null, null);
						}
					} else {
						// Produces space-separated numbers, e.g. " 101 102".
						pedidoBloqueados.append(" ").append(pedido.getPedidoNumero());
					}
				}
			}

			objetoEnvio.setPedidosBloqueados(pedidoBloqueados.toString());
		}

		// Runs even when there are no orders.
		objetoEnvio = processoMotivoAtendimentoELocalizacaoCliente(objetoEnvio);
		return objetoEnvio;
	}

	/**
	 * A null value is bound as a VARCHAR null.
	 */
	private static void definirParametro(PreparedStatement ps, int indice, Object valor) throws SQLException {
		if (valor == null) {
			ps.setNull(indice, Types.VARCHAR);
		} else {
			ps.setObject(indice, valor);
		}
	}
}
