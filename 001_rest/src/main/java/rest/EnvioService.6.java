package rest;

import bean.Agendarca;
import bean.ItemDoPedido;
import bean.Localizacaorca;
import bean.Logs;
import bean.Mensagemfv;
import bean.Mensdeptorca;
import bean.Mensrca;
import bean.ObjetoEnvio;
import bean.ObjetoRotaDiaPeriodo;
import bean.PedidoEnvio;
import bean.Pedidofvenviado;
import bean.Retorno;
import bean.RetornoItem;
import bean.RotaDiaPeriodo;
import bean.Setor;
import classes.ObjMensagemFV;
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

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;

	/*******************************************
	 * Retorna os retornos do pedido e o saldo flex do RCA
	 ********************************************/
	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public ObjetoEnvio getListaResultadosPedido(String rca, String numpedandroid, String data) {

		ObjetoEnvio objeto = new ObjetoEnvio();
		List<Retorno> listaResultados = new ArrayList<Retorno>();

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		// A date written with dashes is turned into the dd/MM/yyyy form the parser expects.
		if (data != null && !data.equals("")) {
			data = data.replaceAll("-", "/");
		}

		// If parsing fails, dt stays null and the query below still runs with it.
		Date dt = null;
		try {
			dt = dateFormat.parse(data);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		/* Busca os retornos do pedido na data informada */
		listaResultados = this.entityManager.createQuery(
				"SELECT r FROM Retorno r WHERE r.pk.rca = :rca and r.data = :data and r.pk.numpedandroid = :numpedandroid",
				Retorno.class).setParameter("rca", Integer.parseInt(rca)).setParameter("data", dt)
				.setParameter("numpedandroid", Long.valueOf(numpedandroid))
				.getResultList();

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((listaResultados != null) && !listaResultados.isEmpty()) {

				// This connection comes straight from Hibernate's connection provider, not from
				// the EntityManager, so these statements run on a connection of their own.
				Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
				conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
						.getConnection();
				st = conn.createStatement();
				for (Retorno retorno : listaResultados) {

					System.out.println(retorno.getPk().getNumped());

					// Only returns not yet marked 'F' are checked against CABPED. The null and
					// empty tests guard the equals call.
					if ((retorno.getStatus() == null) || (retorno.getStatus().equals(""))
							|| (!retorno.getStatus().equals("F"))) {

						StringBuffer sql = new StringBuffer();
						sql.append("SELECT POSICAO, PEDFVBLOQ FROM CABPED ").append(
								new StringBuilder("WHERE NUMPED = ").append(retorno.getPk().getNumped())
										.append(" AND NUMPEDRCA = ").append(retorno.getPk().getNumpedandroid())
										.toString());
						rs = st.executeQuery(sql.toString());

						// These defaults stand when CABPED has no row for the order. A null
						// PEDFVBLOQ is turned into "" so the equals test below cannot fail on it.
						String posicao = "";
						String pedfvbloq = "";

						if (rs.next()) {
							posicao = rs.getString("POSICAO");
							pedfvbloq = rs.getString("PEDFVBLOQ");
							if (pedfvbloq == null) {
								pedfvbloq = "";
							}
						}

						// Casos de pedidos na liberação, nao precisa dar baixa, somente dar baixa para
						// isso
						if (((posicao != null) && ((posicao.equals("M")) || (posicao.equals("F")))) || !pedfvbloq.equals("S")) {

							// Reached when POSICAO is M or F, or when PEDFVBLOQ is anything but
							// 'S'. A return whose order is still blocked in another position keeps
							// its status. With no CABPED row both strings stay empty, so the
							// return is marked F.
							StringBuffer sqlup = new StringBuffer();
							sqlup.append(new StringBuilder("UPDATE RETORNO SET STATUS = 'F' WHERE NUMPED = ")
									.append(retorno.getPk().getNumped()).append(" AND NUMPEDANDROID = ")
									.append(retorno.getPk().getNumpedandroid()).toString());
							st.executeQuery(sqlup.toString());
							// Mirrors the UPDATE in the returned object, so the caller sees F
							// without reading again.
							retorno.setStatus("F");
						}

					}
					// Items are attached to every return, whatever its status.
					retorno.setListaRetornoItem(retornarRetornoItens(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), retorno.getPk().getRca()));
				}
			}
		} catch (Exception e) {
		}

		// Any exception in the loop is swallowed, so the list is returned even if only some
		// returns were checked or given items.
		objeto.setListaDeRetornos(listaResultados);
		// The RCA code is parsed as a Long here but as an Integer for the query above.
		objeto.setSaldorca(getFlex(Long.valueOf(rca)));

		return objeto;
	}

	/**
	 * Each object is closed on its own, in reverse order of opening, so a failure on one does not
	 * skip the rest. Null arguments are skipped.
	 */
	public void fechaObjetosBanco(Connection con, ResultSet rs, PreparedStatement pstmt) {

		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException | RuntimeException localSQLException) {
			}
		}

		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException | RuntimeException localSQLException) {
			}
		}

		if (con != null) {
			try {
				con.close();

			} catch (SQLException | RuntimeException localSQLException) {
			}
		}
	}


	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean pedidoExiste(PedidoEnvio p) {

		boolean bok = false;

		try {
			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {

				// The order date comes as yyyy-MM-dd and is rearranged to dd/MM/yyyy for TO_DATE.
				// A value without two dashes throws ArrayIndexOutOfBoundsException, which this
				// method does not catch.
				String[] str = p.getPedidoData().split("-");
				String datapedido = str[2] + "/" + str[1] + "/" + str[0];

				String sql = "select numped, pedfvbloq from cabped where dtemissao = TO_DATE(?, 'DD/MM/YYYY') and numpedrca = ? and codcli = ? and codplpag = ? and codvend = ?";
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, datapedido);
				pstmt.setObject(2, p.getPedidoNumero());
				pstmt.setObject(3, p.getPedidoCliente());
				pstmt.setObject(4, p.getPedidoCondPagto());
				pstmt.setObject(5, p.getPedidoRca());
				rs = pstmt.executeQuery();
				Long numped = 0L;
				String pedfvbloq = "";
				if (rs.next()) {
					try {
						numped = rs.getLong("numped");
						pedfvbloq = rs.getString("pedfvbloq");

						// True only if the first matching header has a nonzero NUMPED and is not
						// blocked ('S'). A blocked order counts as not existing.
						if ((numped != 0L) && ((pedfvbloq == null) || (!pedfvbloq.equals("S")))) {
							bok = true;
						}
					} catch (Exception localException1) {
					}
				}
			} finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		return bok;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean usaProdutoTroca() {

		boolean resultado = false;

		try {
			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {

				StringBuffer sql = new StringBuffer();
				sql.append("SELECT USAPRODUTOTROCA FROM CONFIGURACAOFV ");

				pstmt = con.prepareStatement(sql.toString());
				rs = pstmt.executeQuery();
				String usatroca = "";
				// Only the first CONFIGURACAOFV row counts. Only the exact value "S" gives true.
				// Null, any other value, no row, or an error all give false.
				if (rs.next()) {
					try {
						usatroca = rs.getString("USAPRODUTOTROCA");
						if (usatroca == null) {
							resultado = false;
						} else if (usatroca.equals("S")) {
							resultado = true;
						} else {
							resultado = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		return resultado;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	private void inserePedidoexistente(Pedidofvenviado pedidofvenviado) {

		// Flushing inside the try makes write errors show up here, where they are printed instead
		// of propagated.
		try {
			this.entityManager.merge(pedidofvenviado);
			this.entityManager.flush();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private Logs populaLogs(Retorno r) {
		Logs l = new Logs();
		l.setItensmsg(r.getItensmsg());
		l.setMensagem(r.getMensagem());
		l.setNumped(r.getPk().getNumped());
		l.setNumpedandroid(r.getPk().getNumpedandroid());
		l.setRca(String.valueOf(r.getPk().getRca()));
		// The send time is the moment the log object is built.
		l.setDataenvio(new Date());
		return l;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public ObjetoEnvio getTodosItens(String rca) {
		ObjetoEnvio obj = new ObjetoEnvio();

		List<RetornoItem> listaRetornoItem = this.entityManager
				.createQuery("SELECT ri FROM RetornoItem ri WHERE ri.rca = :rca", RetornoItem.class).setParameter("rca",
						rca)
				.getResultList();

		obj.setListaItensAux(listaRetornoItem);
		return obj;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public List<Mensrca> getMensagens(Long rca) {
		List<Mensrca> lista = new ArrayList<Mensrca>();
		try {
			// Recupero mensagens novas (tipo N) do RCA e marco como lidas
			lista = entityManager
					.createQuery(new StringBuilder("SELECT m FROM ").append(Mensrca.class.getName())
							.append(" m WHERE m.codvend = :codvend AND m.tipo = :tipo").toString(), Mensrca.class)
					.setParameter("codvend", rca).setParameter("tipo", "N").getResultList();

			if (lista != null && lista.size() > 0) {

				for (Mensrca m : lista) {

					// Each message goes from N to L before it is returned, so a later call does
					// not return it again. A failed merge on one message is ignored, and the flush
					// runs once for all of them.
					m.setTipo("L");

					try {
						entityManager.merge(m);
					} catch (Exception e) {
					}

				}
				entityManager.flush();
			}
		} catch (Exception e) {
			System.out.println("Passei aqui na EXCEÇÃO DO  ws list :" + e.toString());
		}

		return lista;
	}
	
	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public List<Mensagemfv> getMensagensSupervisor(Long rca) {
		
		List<Mensagemfv> list = new ArrayList<Mensagemfv>();
		
		try {

			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				
				StringBuffer sql = new StringBuffer();
				// LIKE without wildcards matches only the exact values 'FV' and 'N'. These
				// messages are not changed here. atualizarMensagemRecebida sets them to 'S'.
				sql.append("SELECT * FROM MENSAGEMFV WHERE TIPO LIKE 'FV' AND STATUS LIKE 'N' ");
				
				pstmt = con.prepareStatement(sql.toString());
				rs = pstmt.executeQuery();

				while (rs.next()) {
					Mensagemfv fv = new Mensagemfv();
					fv.setCodmsg(rs.getLong("CODMSG"));
					fv.setCodrca(rs.getInt("CODRCA"));
					fv.setAssunto(rs.getString("ASSUNTO"));
					fv.setData(rs.getString("DATA"));
					fv.setMsg(rs.getString("MSG"));
					fv.setStatus(rs.getString("STATUS"));
					fv.setTipo(rs.getString("TIPO"));
					fv.setOrigem(rs.getString("ORIGEM"));
					
					list.add(fv);
					
				}
				
			}finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (Exception e) {
			System.out.println("Erro retornar msg: " + e.toString());
		}
		
		return list;
		
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public void insereMensagem(Mensdeptorca mens) {

		try {
			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();
			Statement st = conn.createStatement();
			Long id = null;
			try {

				// BUSCA O ULTIMO ID PARA ATRIBUIR UM NOVO PRA ESSA OS
				String sqlMAX = "SELECT MAX(ID) AS MAXIMO FROM MENSDEPTORCA";
				ResultSet rs2 = st.executeQuery(sqlMAX);
				if (rs2.next()) {
					id = rs2.getLong("MAXIMO") + 1;
				}

				// getLong gives 0 for the NULL that MAX returns on an empty table, so the first id
				// is 1. Otherwise the id is the highest one plus one, e.g. 41 gives 42. If the
				// query fails, id stays null and the insert still runs.
				if (id == null || id == 0L) {
					id = 1L;
				}

			} catch (Exception e) {
				System.out.println("Erro nextval: " + e.toString());
			}

			// Textos passados como parâmetros do comando SQL
			String sqlinsprev = "INSERT INTO MENSDEPTORCA (id, codsetor, codvend, data, assunto, mens1, mens2, mens3, mens4, mens5, mens6, tipo, codmensdeptorca) VALUES (?, ?, ?, sysdate, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			System.out.println(sqlinsprev);
			PreparedStatement pstmt = conn.prepareStatement(sqlinsprev);
			try {
				pstmt.setObject(1, id);
				pstmt.setObject(2, mens.getCodsetor());
				pstmt.setObject(3, mens.getCodvend());
				// String.valueOf stores a null field as the text "null", not as SQL NULL.
				pstmt.setString(4, String.valueOf(mens.getAssunto()));
				pstmt.setString(5, String.valueOf(mens.getMensagem1()));
				pstmt.setString(6, String.valueOf(mens.getMensagem2()));
				pstmt.setString(7, String.valueOf(mens.getMensagem3()));
				pstmt.setString(8, String.valueOf(mens.getMensagem4()));
				pstmt.setString(9, String.valueOf(mens.getMensagem5()));
				pstmt.setString(10, String.valueOf(mens.getMensagem6()));
				pstmt.setString(11, String.valueOf(mens.getTipo()));
				// A missing codmensdeptorca is stored as 0.
				pstmt.setObject(12, (mens.getCodmensdeptorca() == null ? 0 : mens.getCodmensdeptorca()));
				pstmt.executeUpdate();
			} finally {
				try {
					pstmt.close();
				} catch (SQLException | RuntimeException localSQLException) {
				}
			}
			this.entityManager.flush();
		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		}
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public void atualizarMensagemRecebida(ObjMensagemFV objmsg) {
		
		// A null or empty list does nothing.
		if (objmsg == null || objmsg.getListamsg() == null || objmsg.getListamsg().isEmpty()) {
			return;
		}
		
		PreparedStatement pstm = null;
		try {
			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();
			
			for (Mensagemfv msg : objmsg.getListamsg()) {
				
				StringBuffer sql = new StringBuffer();
				// A row is matched by both CODMSG and CODRCA. The loop stops at the first
				// exception, and the remaining messages stay unchanged.
				sql.append("UPDATE MENSAGEMFV SET STATUS =  'S' WHERE CODMSG = ? AND CODRCA = ?");
				
				System.out.println(sql.toString());
				
				pstm = conn.prepareStatement(sql.toString());
				pstm.setLong(1, msg.getCodmsg());
				pstm.setInt(2, msg.getCodrca());
				
				pstm.executeUpdate();
				
			}

			this.entityManager.flush();

		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		}

	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	public ObjMensagemFV inserirMensagensSupervisor(ObjMensagemFV objmsg) {
		
		// A null or empty list is returned as given, with nothing stored.
		if (objmsg == null || objmsg.getListamsg() == null || objmsg.getListamsg().isEmpty()) {
			return objmsg;
		}
		
		try {
			
			String nomesupervisor = "";
			// The supervisor name is looked up once, from the first message's RCA, and set as
			// origin on every message in the list.
			int codrca = objmsg.getListamsg().get(0).getCodrca();
			
			nomesupervisor = nomeSupervisor(codrca);

			for (Mensagemfv msg : objmsg.getListamsg()) {
				
				msg.setOrigem(nomesupervisor);
				// merge returns a managed copy. Its codmsg is copied back so the caller's objects
				// carry the ids.
				Mensagemfv cod = this.entityManager.merge(msg);
				msg.setCodmsg(cod.getCodmsg());
				
			}

			this.entityManager.flush();
			
			return objmsg;

		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		}
		
		return objmsg;

	}
	
	public static String formataData_MM_dd_yyyy2(java.util.Date data) {
		String DataNascDb = null;
		// The output pattern is dd/MM/yyyy HH:mm:ss.
		DataNascDb = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data);
		return DataNascDb;
	}

	public List<Setor> getSetores() {
		List<Setor> lista = new ArrayList<Setor>();
		try {
			lista = this.entityManager
					.createQuery(new StringBuilder("SELECT s FROM ").append(Setor.class.getName()).append(" s")
							.toString(), Setor.class)
					.getResultList();

		} catch (Exception e) {
			System.out.println("Exceção setores " + e.toString());
			// On error this returns null, not an empty list.
			return null;
		}
		return lista;
	}

	/*
	 * Verifica se algum item do pedido possui "troca" na descrição; o pedido pode
	 * ser misto, ou seja, venda, bonificação e troca juntas.
	 */
	public boolean contaisTroca(PedidoEnvio p) {
		// The match ignores case, and the first match returns. An item with a null description
		// throws NullPointerException.
		for (ItemDoPedido it : p.getListaItensDoPedido()) {
			if (it.getPedidoItemProdutoDescricao().toLowerCase().contains("troca")) {
				return true;
			}
		}
		return false;
	}

	
	
	public List<ItemDoPedido> returnListDevol(PedidoEnvio p) {
		List<ItemDoPedido> list = new ArrayList<ItemDoPedido>();
		for (ItemDoPedido it : p.getListaItensDoPedido()) {
			// Only the accented form "devolução" matches, in any case. An item with a null
			// description throws NullPointerException.
			if (it.getPedidoItemProdutoDescricao().toLowerCase().contains("devolução")) {
				list.add(it);
			}
		}
		return list;
	}

	public List<Localizacaorca> getLocalizacao(Date ini, Date fim) {
		List<Localizacaorca> lista = new ArrayList<Localizacaorca>();
		try {

			// BETWEEN includes both ends. On error an empty list is returned.
			lista = this.entityManager
					.createQuery(new StringBuilder("SELECT l FROM ").append(Localizacaorca.class.getName())
							.append(" l WHERE l.data between :ini AND :fim").toString(), Localizacaorca.class)
					.setParameter("ini", ini).setParameter("fim", fim).getResultList();
			
		} catch (Exception e) {
			System.out.println("Exceção localizações " + e.toString());
		}

		return lista;
	}

	@Transactional
	public void inserirLocalizacao(Localizacaorca localizacaorca) {
		
		try {
			// Unlike most methods here, this joins the caller's transaction. Persist errors are
			// swallowed, so the caller gets no signal.
			this.entityManager.persist(localizacaorca);
		}catch (Exception e) {
		}
		
	}
	
	public Agendarca getAgenda(Long rca) {
		Agendarca agenda = null;
		try {
			// getSingleResult throws when no row or more than one row matches. The exception is
			// printed and null is returned.
			agenda = this.entityManager.createQuery(new StringBuilder("select a from ").append(Agendarca.class.getName()).append(" a where a.codrca = ?1").toString(), Agendarca.class).setParameter(1, rca).getSingleResult();
			
			if (agenda == null) {
				agenda = new Agendarca();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return agenda;
	}
	
	@Transactional
	public ObjetoRotaDiaPeriodo getRotaDiasPeriodo(Long rca)  {
		
		ObjetoRotaDiaPeriodo obj = new ObjetoRotaDiaPeriodo();
		List<RotaDiaPeriodo> listaperiodo = new ArrayList<RotaDiaPeriodo>();
		
		try {
			
			Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				
				StringBuffer sql = new StringBuffer();
				sql.append("SELECT CODRCA_ID, CODCLI_ID, TO_CHAR(DATAFIM,'DD/MM/YYYY') AS DATAFIM , TO_CHAR(DATAINICIO,'DD/MM/YYYY') AS DATAINICIO, SEQUENCIA \n");
				sql.append("FROM ROTADIAPERIODO \n");
				sql.append("WHERE DATAFIM >= TO_DATE (SYSDATE  , 'DD/MM/YYYY') \n"); 
				sql.append(new StringBuilder("AND CODRCA_ID  = ").append(rca).append(" \n").toString());
				
				pstmt = con.prepareStatement(sql.toString());
				rs = pstmt.executeQuery();
				
				while (rs.next()) {
					RotaDiaPeriodo diaPeriodo = new RotaDiaPeriodo();
					
					diaPeriodo.setCodcli(rs.getLong("CODCLI_ID"));
					diaPeriodo.setDtinicio(rs.getString("DATAINICIO"));
					diaPeriodo.setDtfim(rs.getString("DATAFIM"));
					diaPeriodo.setSequencia(rs.getLong("SEQUENCIA"));
					listaperiodo.add(diaPeriodo);
				}
				
				// With no current route periods the method returns null, not an empty object.
				// Callers must handle null.
				if (listaperiodo != null && !listaperiodo.isEmpty()) {
					obj.setListaRotaDiaPeriodo(listaperiodo);
				}else {
					obj = null;
				}
				
				
			}finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
			
		}catch (SQLException e) {
			e.printStackTrace();
		}
		
		return obj;
		
	}
	

}
