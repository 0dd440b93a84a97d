package rest;
import bean.Cliente;
import bean.DadosVendedor;
import bean.LocalizacaoCliente;
import bean.ObjetoEnvio;
import bean.ObjetoTitulos;
import bean.PreCadastro;
import bean.Retornocli;
import bean.TitulosBaixados;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.RollbackException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import bean.ItemDoPedido;
import bean.ItemTroca;
import bean.PedidoBrinde;
import bean.PedidoEnvio;
import bean.Pedidofvenviado;
import bean.Retorno;
import bean.Vendedor;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import util.Utils;
import bean.Prevdevol;
import bean.EstoqueLote;
import bean.Motivoatendimento;
import bean.PedcFV;
import bean.PedcFVPK;
import bean.PediFV;
import bean.PediFVPK;
import bean.RetornoPK;
import classes.Filial;
import classes.Parametro;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNota;
import bean.ProdutoIndeniz;
import java.math.BigDecimal;
import bean.Agendarca;
import bean.Localizacaorca;
import bean.Logs;
import bean.Mensagemfv;
import bean.Mensdeptorca;
import bean.Mensrca;
import bean.ObjetoRotaDiaPeriodo;
import bean.RetornoItem;
import bean.RotaDiaPeriodo;
import bean.Setor;
import classes.ObjMensagemFV;
import java.text.ParseException;
import bean.ItemDoPedidoFaturado;
import bean.ObjetoItensFaturado;
import bean.Regiaofv;
import classes.AgendaRCASemanalAux;
import classes.ObjAgendaSemanal;
import bean.ItemDoPedidoBrinde;
import bean.ObjetoMotivoAtendimento;
import bean.ObjetoRetorno;
import java.sql.CallableStatement;
import java.text.Normalizer;
import java.util.Calendar;
import bean.ObjetoNFCe;
import bean.RetornoItemPK;
import util.NFCeUtils;
import bean.ObjetoNota;
import classes.ConfiguracaoFV;
import classes.LogNFESaida;
import classes.MovimentacaoDanfe;
import classes.MovimentacaoNfe;
import classes.NFNotaRetorno;
import classes.NfsaidNfe;
import classes.ObjetoErros;
import com.fincatto.documentofiscal.DFAmbiente;
import com.fincatto.documentofiscal.DFUnidadeFederativa;
import com.fincatto.documentofiscal.nfe400.classes.NFProtocolo;
import com.fincatto.documentofiscal.nfe400.classes.lote.consulta.NFLoteConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.lote.envio.NFLoteEnvioRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfo;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsulta;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaLote;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsulta;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsultaRetorno;
import util.NFEUtilDanfe;
import util.NfeUtil;
import util.NotaWriteReadUtils;
import classes.CReceber;
import classes.NFNotaItens;
import java.math.MathContext;
import classes.ErroMovNfe;
import java.sql.Timestamp;
import classes.Boleto;
import classes.RetornoFVTp12;
import java.io.File;
import org.apache.commons.io.FileUtils;
import util.EmailPortal;
import util.EmailUtils;
import bean.Cobranca;
import bean.ObjetoBoleto;
import classes.CxBanco;
import java.math.RoundingMode;
import util.BoletoUtil;
import bean.CabPedPdf;
import bean.ItemPedPdf;
import classes.ObjetoPedidoPDF;
import classes.ObjetoPedidoPDFPend;

@Repository
@Scope(value = "request")
public class EnvioService {
	
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Keeps only hour and minute; the date part and seconds are dropped. Returns null if
	 * formatting or parsing fails.
	 */
	private Date formataHora(Date d) {
		SimpleDateFormat hrI;
		Date dt = null;
		try {

			hrI = new SimpleDateFormat("HH:mm aa");

			String formatada = hrI.format(d);

			dt = hrI.parse(formatada);
		} catch (Exception e) {
		}

		return dt;
	}

	public static String formata_yyyy_dd_MM(Date data) {
		// Day comes before month: day 5, month 3 gives yyyy-05-03.
		return new SimpleDateFormat("yyyy-dd-MM").format(data);
	}
	
	public static String formata_yyyy_MM_dd(Date data) {
		return new SimpleDateFormat("yyyy-MM-dd").format(data);
	}

	/**
	 * REQUIRES_NEW runs this in its own transaction. Because noRollbackFor includes
	 * RuntimeException, whatever was flushed before a runtime failure is committed rather than
	 * rolled back.
	 */
	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW )
	public ObjetoTitulos enviarTitulos(ObjetoTitulos obj) {

		try {
			// An empty list skips the flush. Exceptions are printed here; a failed persist or flush
			// leaves the transaction marked for rollback, so its commit fails and the caller gets an
			// error, not obj.
			if(!obj.getListaTitulos().isEmpty()) {
				for (TitulosBaixados titulosBaixados : obj.getListaTitulos()) {
					// Each title gets its own send time, taken as it is persisted.
					titulosBaixados.setDtenvio(new Date());
					entityManager.persist(titulosBaixados);
				}
				entityManager.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return obj;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW )
	public ObjetoEnvio inserirClientes(ObjetoEnvio objetoEnvio) {
		return clientesPreCadastro(objetoEnvio);
	}

	/**
	 * Produces one Retornocli per PreCadastro, in input order. Status "E" means inserted; "P"
	 * means the CPF/CNPJ already exists or an error occurred.
	 */
	private ObjetoEnvio clientesPreCadastro(ObjetoEnvio objetoEnvio) {
		List<PreCadastro> listaClientes = objetoEnvio.getListaPrecaCadastros();

		List<Retornocli> listrcli = new ArrayList<>();

		Connection conn = null;

		Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);

		try {
			conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			for (PreCadastro p : listaClientes) {

				Retornocli rcli = new Retornocli();
				try {

					// A non-numeric id throws here and is reported through the generic catch as
					// status "P".
					rcli.setCodcliandroid(Long.parseLong(p.getId().toString()));

					Statement st = conn.createStatement();
					String sqlparametro = "SELECT PARAMETRO.proxcodcli as prox FROM PARAMETRO";
					ResultSet rs;
					// Stays 0 when PARAMETRO has no row, and 0 is then used as CODCLI.
					long cod = 0;
					rs = st.executeQuery(sqlparametro);
					if (rs.next())
						cod = rs.getLong("prox");

					boolean temcliente = getExisteCliente(p.getCpfcnpj(), conn);

					if (temcliente == false) {

						String tipofj = "J";
						// Only a 14-character CPF/CNPJ gives "F". Any other length gives "J".
						if (p.getCpfcnpj().length() == 14) {
							tipofj = "F";
						}

						String codmunicipio = "";
						String codmunicipioent = "";

						// A positive city code is looked up directly. Otherwise the lookup uses
						// the accent-stripped name plus UF.
						if (p.getCodcidade() != null && p.getCodcidade() > 0)
							codmunicipio = retornarCodmunicipio(null, null, String.valueOf(p.getCodcidade()), true,
									conn);
						else
							codmunicipio = retornarCodmunicipio(removerAcentos(p.getCidade()), p.getUf(), "", false,
									conn);

						if (p.getCodcidadeent() != null && p.getCodcidadeent() > 0)
							codmunicipioent = retornarCodmunicipio(null, null, String.valueOf(p.getCodcidadeent()),
									true, conn);
						else
							codmunicipioent = retornarCodmunicipio(removerAcentos(p.getCidadeEnt()), p.getUfEnt(), "",
									false, conn);

						String consumidorfinal = "";
						String contribuinteicm = "";

						// The match is exact and case-sensitive on "ISENTO". A null IE or any
						// other value gives consumidor final "N" and contribuinte "S".
						if (p.getIe() != null && p.getIe().equals("ISENTO")) {
							consumidorfinal = "S";
							contribuinteicm = "N";
						} else {
							consumidorfinal = "N";
							contribuinteicm = "S";
						}

						// CODCLI and CODPRACA are concatenated into the SQL rather than bound. The
						// remaining 35 "?" placeholders must line up one-to-one with the 35
						// entries of valores. The billing (COB) columns reuse the main address
						// values.
						String sqlinsertCliente = new StringBuilder("INSERT INTO Cliente")
								.append("( CODCLI ,").append("CLIENTE ,").append("BLOQ ,").append("FANTASIA ,")
								.append("CPFCNPJ ,").append("CODPRACA ,").append("IE ,").append("TIPOFJ ,")
								.append("DTCADASTRO ,").append("ENDERECO ,").append("BAIRRO ,").append("CIDADE ,")
								.append("ESTADO ,").append("CEP ,").append("TELEFONE ,").append("EMAIL ,")
								.append("CONTATO ,").append("TELEFONE2 ,").append("CONTATO2 ,").append("TELCONTATO2 ,")
								.append("CODPAIS ,").append("DESCPAIS ,").append("OBS ,").append("OBS2 ,")
								.append("CODVEND ,").append("ENDERENT ,").append("BAIRROENT ,").append("CIDADEENT ,")
								.append("ESTADOENT ,").append("CEPENT ,").append("CODMUNICIPIO ,").append("TELENT ,")
								.append("ENDERCOB ,").append("BAIRROCOB ,").append("CIDADECOB ,").append("ESTADOCOB ,")
								.append("CEPCOB ,").append("TELCOB ,").append("CODMUNICIPIOENT ,")
								.append("COMPLEMENTO ,").append("CONSUMIDORFINAL ,").append("CONTRIBUINTEICM ,")
								.append("ANOTACOES1)").append("VALUES(").append(cod).append(",?,'S',?,?,")
								.append(p.getCodpraca()).append(",?,?,SYSDATE,?,?,?,?,?,?,?,?,?,?,?")
								.append(",1058,'BRASIL','BLOQ.AUTOMATICO CADASTRO'")
								.append(",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?")
								.append(",'PRE-CADASTRO AUT')").toString();

						// valores na ordem dos parâmetros "?" do INSERT
						Object[] valores = { p.getCliente(), p.getFantasia(), p.getCpfcnpj(), p.getIe(), tipofj,
								p.getEnd(), p.getBairro(), removerAcentos(p.getCidade()), p.getUf(), p.getCep(),
								p.getTelefone(), p.getEmail(), p.getContato1(), p.getTelefone1(), p.getContato2(),
								p.getTelefone2(), p.getObs2(), objetoEnvio.getCodRCA(), p.getEndEnt(),
								p.getBairroEnt(), removerAcentos(p.getCidadeEnt()), p.getUfEnt(), p.getCepEnt(),
								codmunicipio, p.getTelEnt(), p.getEnd(), p.getBairro(),
								removerAcentos(p.getCidade()), p.getUf(), p.getCep(), p.getTelefone(),
								codmunicipioent, p.getPontoReferencia(), consumidorfinal, contribuinteicm };

						PreparedStatement pstInsert = conn.prepareStatement(sqlinsertCliente);
						for (int i = 0; i < valores.length; i++) {
							// Every value is bound as text; a missing field stays SQL NULL.
							pstInsert.setString(i + 1, valores[i] == null ? null : String.valueOf(valores[i]));
						}

						rs = pstInsert.executeQuery();

						rcli.setStatus("E");
						rcli.setCodcli(cod);
						rcli.setRetorno("CLIENTE CADASTRADO");

						// The counter in PARAMETRO is advanced only after a successful insert.
						// Duplicates and failed inserts leave proxcodcli unchanged.
						String sqlupdate = new StringBuilder("UPDATE PARAMETRO SET proxcodcli = ")
								.append((cod + 1)).toString();
						Statement st2 = conn.createStatement();
						st2.executeQuery(sqlupdate);

					} else {
						rcli.setStatus("P");
						rcli.setRetorno("CLIENTE COM CPF/CNPJ JÁ CADASTRADO");
					}

					entityManager.flush();

				} catch (SQLException e) {
					e.printStackTrace();
					rcli.setStatus("P");
					rcli.setRetorno(new StringBuilder("ERRO AO CADASTRAR CLIENTE! ").append(e.getMessage()).toString());
				} catch (Exception e) {
					e.printStackTrace();
					rcli.setStatus("P");
					rcli.setRetorno(new StringBuilder("ERRO AO CADASTRAR CLIENTE! ").append(e.getMessage()).toString());
				}

				listrcli.add(rcli);
			}

			if (objetoEnvio.getListaLocalizacaoCliente() != null) {
				for (LocalizacaoCliente loc : objetoEnvio.getListaLocalizacaoCliente()) {
					Cliente cli = retornarCliente(conn, loc.getCodcli());
					// Coordinates are written only when the client has none or either one is zero.
					// Status "OK" is set only when an update happened.
					if (cli != null)
						if ((cli.getLatitudeLocalizacao() == null && cli.getLongitudeLocalizacao() == null)
								|| (cli.getLatitudeLocalizacao().doubleValue() == 0
										|| cli.getLongitudeLocalizacao().doubleValue() == 0)) {
							cli.setLongitudeLocalizacao(loc.getLongitude());
							cli.setLatitudeLocalizacao(loc.getLatitude());
							atualizarCliente(conn, cli);
							loc.setStatus("OK");
						}
				}
				entityManager.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// Always returned. If the outer try failed, the list holds only the clients processed
		// before the failure.
		objetoEnvio.setListaRetornoscli(listrcli);
		return objetoEnvio;
	}
	
	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW )
	public DadosVendedor atualizarDadosVend(DadosVendedor dadosVend) {
		if(dadosVend != null && dadosVend.getCodvend() != null && dadosVend.getCodvend() > 0) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	        String hj = sdf.format(new Date());
			
			try {
				Session hibernateSession = entityManager.unwrap(org.hibernate.Session.class);
				conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();
				
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE VENDEDOR SET NIVELBATERIA = ? \n");
				// Last location columns change only when both coordinates are non-null and
				// nonzero. Otherwise the previous position is kept.
				if(dadosVend.getLatitude() != null && dadosVend.getLatitude().doubleValue() != 0.0 && 
						dadosVend.getLongitude() != null && dadosVend.getLongitude().doubleValue() != 0.0)
					sql.append(new StringBuilder(", ULTIMALONGITUDE = ").append(dadosVend.getLongitude())
						.append(", ULTIMALATITUDE = ").append(dadosVend.getLatitude()).append(" \n").toString());
				
				// Stored as a quoted dd/MM/yyyy HH:mm:ss text literal.
				sql.append(new StringBuilder(", ULTIMAATUALIZACAODADOS = '").append(hj).append("' \n").toString());
				sql.append(new StringBuilder("WHERE CODVEND = ").append(dadosVend.getCodvend()).append(" \n").toString());
				
				pstmt = conn.prepareStatement(sql.toString());
				// The battery level is the only bound parameter.
				pstmt.setString(1, String.valueOf(dadosVend.getNivelBateria()));
				pstmt.executeUpdate();
			} catch (Exception e) {
				// Errors are swallowed; the input is returned unchanged either way.
				return dadosVend;
			} finally {
				fechaObjetosBanco(conn, null, pstmt);
			}
		}
		return dadosVend;
	}

/*
 * Inserts the orders sent by the app into CABPED and ITEMPED through stored procedures, logging
 * each step with inserirLogFV.
 */
	
	
	public static final Comparator<PedidoEnvio> POR_CODIGO_MESCLAR = new Comparator<PedidoEnvio>() {
		@Override
		public int compare(PedidoEnvio p1, PedidoEnvio p2) {
			// Arguments are swapped, so orders sort by numpedorigmesclarandroid in descending
			// order. An order that merges none (null) counts as 0.
			Long n1 = p1.getNumpedorigmesclarandroid() == null ? 0L : p1.getNumpedorigmesclarandroid();
			Long n2 = p2.getNumpedorigmesclarandroid() == null ? 0L : p2.getNumpedorigmesclarandroid();
			return n2.compareTo(n1);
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
			String dtenvio = formata_yyyy_dd_MM(d);
			String dtenviopedido = formata_yyyy_dd_MM(d);
			Date horaAtual = formataHora(d);
			// Without a configured cutoff, the time used is taken just after d.
			Date horaLimite = formataHora((v.getHoraenvioped() 
					== null) ? new Date() 
							: v.getHoraenvioped());
			StringBuilder pedidoBloqueados = new StringBuilder();
			double perdescvend = 0.0D;
			
			// A missing seller discount leaves perdescvend at 0.0.
			try {
				perdescvend = v.getPerdesc().doubleValue();
			} catch (Exception ignored) {
			}
			
			// POR_CODIGO_MESCLAR is descending, so reversing it processes orders by
			// numpedorigmesclarandroid in ascending order. The type 6 lookup below reads the
			// origin's pedidoNumped, which is only filled by setPedidoNumped after the origin has
			// been processed.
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
					dataorigpedido = formataData_yyyyddMM(pedido.getPedidoData()
							.trim());
					if (pedido.getPedidoDtEntrega() != null
							&& !pedido.getPedidoDtEntrega().equals(""))
						dataentrega = formataData_yyyyddMM(pedido
								.getPedidoDtEntrega().trim());
					else {
						// A blank delivery date falls back to the order date.
						dataentrega = dataorigpedido;
					}
					dataorigpedidoconsulta = formataData_ddMMyyyy(pedido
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
							// The dates above were already derived, so this fill only affects the
							// split for Pedidofvenviado below.
							pedido.setPedidoData(formata_yyyy_MM_dd(new Date()));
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
							|| ((dtenviopedido.equals(dtenvio)) && (!horaAtual
									.after(horaLimite)))) {
						Connection conn = null;
						retorno = null;
						try {
							// Type 8 bypasses the connection setup, so vendaTp8 receives a null
							// conn and a null retorno.
							if (pedido.getPedidoTp() != 8) {
								Session hibernateSession = entityManager.unwrap(Session.class);
								// This connection comes straight from the provider rather than
								// through the EntityManager. The finally of this order's try
								// closes it for every order.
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
											// exception lands in the catch (Exception ex) below and marks the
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
									// order ends in the catch (Exception ex) below.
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
									// Later logs and the brinde match below use this replaced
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

									usacodbarra = retornarUsaCodBarra(conn);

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
												// throws, and the item's catch (Exception e1) handles
												// it for this item only.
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
																	Utils.base
																	.getBase()
																	.toUpperCase()
																	+ ".INSERIRITEMPEDIDOFV");

															// valores passados como parâmetros da chamada
															sqlitemped = "DECLARE v1 VARCHAR2(250); BEGIN "+Utils.base.getBase().toUpperCase()+".inseriritempedidofv("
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

										compilarProcedures(conn, Utils.base.getBase().toUpperCase()+".LIBERARBLOQUEARPEDIDOFV");

										// The series values are concatenated into SQL literals, so
										// single quotes are doubled. A null becomes the text
										// "null".
										String sqlliberar = "DECLARE v1 VARCHAR2(1000);  BEGIN "+Utils.base.getBase().toUpperCase()+".liberarbloquearpedidofv(" +
												retorno.getPk().getNumped() +
												",'" +
												String.valueOf(pedido.getNumserie()).replace("'", "''") + "','" + String.valueOf(pedido.getNumserie44()).replace("'", "''") + "',v1);" + "END;";

										rs = st.executeQuery(sqlliberar);
										entityManager.flush();
										inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), Long.valueOf(pedido.getPedidoRca()), "PASSOU LIBERAR BLOQUEAR", "WL", null, null);

										// Positions M and F release the order even when
										// travapedido is set. The position is re-read at the
										// start of this try, after the items were inserted.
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
									// that exception reaches the catch (Exception ex) below.
									retorno = entityManager.createQuery("select r from " + Retorno.class.getName() + " r where numped = " + retorno.getPk().getNumped(), Retorno.class).getSingleResult();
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
										if (((!usaTroca.booleanValue()) && (valor == 0.0D) && (retorno.getItensmsg() == null || !retorno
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

											String sqldeleteretorno = "DELETE FROM RETORNO WHERE NUMPED = " +
													retorno.getPk().getNumped() + " AND NUMPEDANDROID = " +
													retorno.getPk().getNumpedandroid() + " AND RCA = " +
													retorno.getPk().getRca();

											rs = st.executeQuery(sqldeleteretorno);
											entityManager.flush();
										} else {
											try {
												// Only unlocked orders are recorded in
												// Pedidofvenviado. A locked order is therefore not
												// skipped by pedidofvenviadoExiste on a later send.
												if (!travapedido.booleanValue()) {
													// Expects pedidoData as YYYY-MM-DD and produces
													// DD/MM/YYYY. Another format throws and is swallowed
													// by the catch below, which also skips the troca updates.
													String[] partesData = pedido.getPedidoData().split("-");
													String datapedido = partesData[2] + "/" + partesData[1] + "/"
															+ partesData[0];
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

										// This runs after the zero-value check above, so that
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

							// Set after every order that reached the send block; a 'P' of an
							// earlier order in the batch is kept.
							if (!"P".equals(objetoEnvio.getStatusEnvio()))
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

			if(containsTroca(pedido)){

				String sqlcabped = new StringBuilder()
						.append("DECLARE v1 NUMBER; v2 VARCHAR2(250); BEGIN ")
						.append(Utils.base.getBase().toUpperCase()).append(".inserircabpedfv(")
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
					// A troca item's description ends in ">troca"; for example "Item X>troca"
					// gives str[1] = "troca". A description without '>' is not a troca item.
					String[] str = it.getPedidoItemProdutoDescricao().split(">");

					//INSERE PRODUTOS
					if (str.length > 1 && str[1].equalsIgnoreCase("troca")) {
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
								.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
								.append("?,?,?,?,?,?,?,?,?,?,?,?,?")
								.append(",v1);END;").toString();

						String sqlitempedTroca = "";
						// The negated line's block is built only under the same condition that
						// guards its execution below, so the empty string is never executed.
						if (usaTroca && qtRetirados > 0) {
							//PRODUTO TROCADO
							sqlitempedTroca = new StringBuilder()
									.append("DECLARE v1 VARCHAR2(250); BEGIN ")
									.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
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
							.append(Utils.base.getBase().toUpperCase()).append(".liberarbloquearpedidofv(")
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
						String sqldeleteretorno = new StringBuilder()
								.append("DELETE FROM RETORNO WHERE NUMPED = ")
								.append(retorno.getPk().getNumped())
								.append(" AND NUMPEDANDROID = ")
								.append(retorno.getPk().getNumpedandroid())
								.append(" AND RCA = ")
								.append(retorno.getPk().getRca()).toString();
						rs = st.executeQuery(sqldeleteretorno);
						entityManager.flush();

					}
					else
					{

						try{
							// Expects pedidoData as yyyy-MM-dd and rewrites it as dd/MM/yyyy.
							String[] partesData = pedido.getPedidoData().split("-");
							String datapedido = new StringBuilder().append(partesData[2]).append("/").append(partesData[1]).append("/").append(partesData[0]).toString();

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
							id = rs2.getLong("MAXIMO") + 1;
						}
						// The next id after the highest; getLong returns 0 for SQL NULL, so an
						// empty RETORNO table gives 1.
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
			compilarProcedures(conn, new StringBuilder().append(Utils.base.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());

			sqlitempedTroca = new StringBuilder()
					.append("DECLARE v1 VARCHAR2(250); BEGIN ")
					.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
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
			compilarProcedures(conn, new StringBuilder().append(Utils.base.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());
			String sqlitemped = new StringBuilder()
					.append("DECLARE v1 VARCHAR2(250); BEGIN ")
					.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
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
					compilarProcedures(conn, new StringBuilder().append(Utils.base.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV").toString());

					String sqlitemped = new StringBuilder()
							.append("DECLARE v1 VARCHAR2(250); BEGIN ")
							.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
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



	/**
	 * Separa o item pelos lotes de estoque e insere cada parte no pedido, gravando o lote no ITEMPED.
	 * @param pedido
	 * @param dataorigpedido
	 * @param conn
	 * @param retorno
	 * @param st
	 * @param rs
	 * @param istp6
	 * @param usacodbarra
	 * @param numpedorig
	 * @param it
	 * @param itensmsg
	 * @throws SQLException
	 */
	private void insercaoItemEstoqueLote(PedidoEnvio pedido, String dataorigpedido, Connection conn, Retorno retorno, Statement st, ResultSet rs, boolean istp6,
			String usacodbarra, Long numpedorig, ItemDoPedido it, String itensmsg)
			throws SQLException {
		List<ItemDoPedido> itens = new ArrayList<>();
		// For tipo 6, the parts come from the lots of the origin order (numpedorig). For other
		// types, they come from the car's stock (numcar).
		if (istp6) {
			itens = separacaoEstoqueLoteTp6(conn, it, String.valueOf(numpedorig));
		}else {
			itens = this.separacaoEstoqueLote(conn, pedido.getNumcar(), it, usacodbarra,
					String.valueOf(retorno.getPk().getNumped()));
		}
		// An empty split inserts nothing for this item.
		if (itens != null && !itens.isEmpty()) {
			for (ItemDoPedido itemDoPedido : itens) {
				compilarProcedures(conn,
						new StringBuilder().append(Utils.base.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV")
								.toString());
				String sqlitemped = new StringBuilder("DECLARE v1 VARCHAR2(250); BEGIN ")
						.append(Utils.base.getBase().toUpperCase()).append(".inseriritempedidofv(")
						.append("?,?,?,?,?,'LOTE AUT',?,?,?,?,?,?,?,?")
						.append(",v1)").append(";").append("END;").toString();

				try (PreparedStatement psitemped = conn.prepareStatement(sqlitemped)) {
					vincularParametro(psitemped, 1, retorno.getPk().getNumped());
					vincularParametro(psitemped, 2, itemDoPedido.getPedidoItemProduto());
					vincularParametro(psitemped, 3, String.valueOf(itemDoPedido.getPedidoItemCodFilial()));
					vincularParametro(psitemped, 4, itemDoPedido.getPedidoItemQtd());
					vincularParametro(psitemped, 5, itemDoPedido.getPedidoItemPTabela());
					vincularParametro(psitemped, 6, String.valueOf(itensmsg));
					vincularParametro(psitemped, 7, retorno.getPk().getRca());
					vincularParametro(psitemped, 8, retorno.getPk().getNumpedandroid());
					vincularParametro(psitemped, 9, itemDoPedido.getPedidoCodbarra());
					vincularParametro(psitemped, 10, String.valueOf(itemDoPedido.getPedidoItemUsaFatorMaster()));
					// Sends "N" when GerarSaldoFlexVenda holds any non-empty text, and "S" when it
					// is null or empty. Flex and verba fields are read from the original item, not
					// from the split part.
					vincularParametro(psitemped, 11, ((it.getPedidoItemGerarSaldoFlexVenda() != null) && !it.getPedidoItemGerarSaldoFlexVenda().equals("") ? "N" : "S"));
					vincularParametro(psitemped, 12, String.valueOf(it.getPedidoUsaVerbaFlexCred()));
					vincularParametro(psitemped, 13, String.valueOf(it.getPedidoUsaVerbaFlexDeb()));
					psitemped.execute();
				}
				inserirLogFV(conn, retorno.getPk().getNumped(), retorno.getPk().getNumpedandroid(), dataorigpedido, pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "PASSOU INSERIR ITEMPED", "WI", Long.valueOf(itemDoPedido.getPedidoItemProduto()),itemDoPedido.getPedidoCodbarra());
				// This runs right after each insert and only touches ITEMPED rows whose NUMLOTE is
				// still null. That way each part's lot lands on the row just inserted, not on rows
				// already tagged by earlier parts. Moving it after the loop would tag every row
				// with one lot.
				if (itemDoPedido.getNUMLOTE() != null && !itemDoPedido.getNUMLOTE().equals("") && !itemDoPedido.getNUMLOTE().equals("0")) {
					StringBuffer sqllote = new StringBuffer();
					sqllote.append("UPDATE ITEMPED SET NUMLOTE = ?,  \n");
					sqllote.append("DTFAB = TO_DATE(?), DTVENC = TO_DATE(?) \n");
					sqllote.append("WHERE NUMPED = ? AND CODPROD = ? \n");
					sqllote.append("AND CODFILIALRETIRA = ? AND CODBARRA = ? \n");
					sqllote.append("AND NUMLOTE IS NULL ");
					try (PreparedStatement pslote = conn.prepareStatement(sqllote.toString())) {
						vincularParametro(pslote, 1, String.valueOf(itemDoPedido.getNUMLOTE()));
						vincularParametro(pslote, 2, String.valueOf(itemDoPedido.getDTFAB()));
						vincularParametro(pslote, 3, String.valueOf(itemDoPedido.getDTVENC()));
						vincularParametro(pslote, 4, retorno.getPk().getNumped());
						vincularParametro(pslote, 5, itemDoPedido.getPedidoItemProduto());
						vincularParametro(pslote, 6, itemDoPedido.getPedidoItemCodFilial());
						vincularParametro(pslote, 7, itemDoPedido.getPedidoCodbarra());
						pslote.executeUpdate();
					}
				}
				entityManager.flush();
			}
		}
	}

	/**
	 * Dobra as aspas simples do valor para que ele possa entrar num literal SQL.
	 */
	private static String escaparAspasSql(Object valor) {
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * Associa o valor ao parametro do comando, usando NULL quando o valor nao existe.
	 */
	private static void vincularParametro(PreparedStatement ps, int indice, Object valor) throws SQLException {
		if (valor == null) {
			ps.setNull(indice, Types.VARCHAR);
		} else {
			ps.setObject(indice, valor);
		}
	}

	private void processoLimparEstoqueTemporario(ObjetoEnvio objetoEnvio, PedidoEnvio pedido, String dataorigpedido, Connection conn, Retorno retorno) throws SQLException {
// Teste abaixo do unificado R
		if ((objetoEnvio.getEstoqueunificado() != null) &&
				objetoEnvio.getEstoqueunificado().equals("S") && (objetoEnvio.getEstoqueunificadotipo() != null) &&
				objetoEnvio.getEstoqueunificadotipo().equals("R")) {
			inserirLogFV(conn, retorno.getPk().getNumped(), pedido.getPedidoNumero(), dataorigpedido,pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "VALIDACAO ESTOQUE UNIFICADO", "WP", null, null);
			this.limparEstoqueTemporario(conn, pedido.getListaItensDoPedido());
			entityManager.flush();
			inserirLogFV(conn, retorno.getPk().getNumped(), pedido.getPedidoNumero(), dataorigpedido,pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "SAI ESTOQUE UNIFICADO", "WP", null, null);
		}
	}

		private void insercaoCABPED(PedidoEnvio pedido, String dataorigpedido, String dataentrega, Connection conn, Statement st, Long numpedorig, ResultSet rs) throws SQLException {
		compilarProcedures(conn,
				new StringBuilder().append(Utils.base.getBase().toUpperCase()).append(".INSERIRCABPEDFV")
				.toString());
		inserirLogFV(conn, pedido.getPedidoNumero(), pedido.getPedidoNumero(), dataorigpedido, pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "ENTRANDO NA CABPED", "WP", null, null);
		// Null name and CPF/CNPJ are sent as empty strings. Other String.valueOf parameters would
		// send the text "null" instead.
		String nomecli = (pedido.getPedidoNomeCli() == null) ? "" : pedido.getPedidoNomeCli();
		String cpfcnpj = (pedido.getPedidoCpfCnpj() == null) ? "" : pedido.getPedidoCpfCnpj();
		String sqlcabped = new StringBuilder("DECLARE v1 NUMBER; v2 VARCHAR2(250); BEGIN ")
				.append(Utils.base.getBase().toUpperCase())
				.append(".inserircabpedfv(")
				.append("?,?,?,?,?,?,'android',")
				.append(8888).append(",")
				.append("?,?,?,?,?,?,?,?,?,")
				.append("'N',")
				.append("?,?,?,?")
				.append(",v1,v2")
				.append(")")
				.append(";")
				.append("END;").toString();

		try (PreparedStatement pscabped = conn.prepareStatement(sqlcabped)) {
			vincularParametro(pscabped, 1, pedido.getPedidoNumero());
			// Tipo 0 is sent as 1. For tipo 6, parameter 11 receives numcar44 instead of numcar.
			vincularParametro(pscabped, 2, String.valueOf(((pedido.getPedidoTp() == 0) ? 1 : pedido.getPedidoTp())));
			vincularParametro(pscabped, 3, String.valueOf(pedido.getPedidoCodFilial()));
			vincularParametro(pscabped, 4, pedido.getPedidoCliente());
			vincularParametro(pscabped, 5, pedido.getPedidoCondPagto());
			vincularParametro(pscabped, 6, String.valueOf(pedido.getPedidoObs()));
			vincularParametro(pscabped, 7, String.valueOf(pedido.getPedidoCodCob()));
			vincularParametro(pscabped, 8, pedido.getPedidoRca());
			vincularParametro(pscabped, 9, String.valueOf(dataorigpedido));
			vincularParametro(pscabped, 10, String.valueOf(dataentrega));
			vincularParametro(pscabped, 11, ((pedido.getPedidoTp() == 6) ? pedido.getNumcar44() : pedido.getNumcar()));
			vincularParametro(pscabped, 12, String.valueOf(pedido.getPedidoInformaNota()));
			vincularParametro(pscabped, 13, pedido.getNumnotatp12());
			vincularParametro(pscabped, 14, pedido.getNumcar44());
			vincularParametro(pscabped, 15, numpedorig);
			vincularParametro(pscabped, 16, pedido.getPedidoNumBandejas());
			vincularParametro(pscabped, 17, String.valueOf(pedido.getPedidoTpFrete()));
			vincularParametro(pscabped, 18, nomecli);
			vincularParametro(pscabped, 19, cpfcnpj);
			pscabped.execute();
		}
		entityManager.flush();
		inserirLogFV(conn, pedido.getPedidoNumero(), pedido.getPedidoNumero(), dataorigpedido, pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "SAIU PROCEDURE CABPED", "WP",null, null);
	}

	/**
	 * Records an order held for approval (status "B") in PedcFV/PediFV instead of the ERP tables.
	 * The totals start from the values passed in and grow by price times quantity per item.
	 * Example: 2 units at 5.00 add 10.00.
	 */
	private void pedidoForaDeMargem(double perdescvend, PedidoEnvio pedido, double vltotalpedido, double vltotaltabela) {
		PedcFV ped = new PedcFV();
		ped.setCodcob(pedido.getPedidoCodCob());
		ped.setCodfilial(pedido.getPedidoCodFilial());
		ped.setCodfunc(8888L);
		ped.setCodplpag(pedido.getPedidoCondPagto());
		ped.setObs1(pedido.getPedidoObs());
		ped.setObs2("FORCA DE VENDAS");
		ped.setTipovenda(pedido.getPedidoTp());
		ped.setStatus("B");
		ped.setCliente(this.getNomecliente(Long.parseLong(String.valueOf(pedido.getPedidoCliente()))));
		PedcFVPK pk = new PedcFVPK();
		pk.setCodcli(Long.parseLong(String.valueOf(pedido.getPedidoCliente())));
		pk.setCodrca(Long.parseLong(String.valueOf(pedido.getPedidoRca())));
		pk.setDthorapedido(new Date());
		pk.setNumpedrca(pedido.getPedidoNumero());
		ped.setPedcFVPK(pk);
		List<PediFV> listaitens = new ArrayList<>();
		for (ItemDoPedido it : pedido.getListaItensDoPedido()) {
			PediFV pi = new PediFV();
			// The barcode must be numeric, or Long.valueOf throws.
			pi.setCodbarra(Long.valueOf(it.getPedidoCodbarra()));
			pi.setCodfilial(pedido.getPedidoCodFilial());
			pi.setPtabela(it.getPedidoItemVlTabela());
			pi.setPvenda(it.getPedidoItemPTabela());
			pi.setQtd(it.getPedidoItemQtd());
			pi.setDescricao(it.getPedidoItemProdutoDescricao());
			vltotalpedido += pi.getPvenda() * pi.getQtd();
			vltotaltabela += pi.getPtabela() * pi.getQtd();
			PediFVPK pki = new PediFVPK();
			pki.setCodprod((long)it.getPedidoItemProduto());
			pki.setCodrca(Long.parseLong(String.valueOf(pedido.getPedidoRca())));
			// Items reuse the header's timestamp so their keys match the header key.
			pki.setDthorapedido(pk.getDthorapedido());
			pki.setNumpedrca(pedido.getPedidoNumero());
			pi.setPediFVPK(pki);
			listaitens.add(pi);
		}
		ped.setListaItens(listaitens);
		ped.setVltotalped(vltotalpedido);
		ped.setVltotaltabela(vltotaltabela);


		this.entityManager.persist(ped);
		this.entityManager.flush();
		Retorno retorno = new Retorno();
		retorno.setMensagem("PEDIDO ESPERANDO LIBERAÇÃO");
		retorno.setItensmsg(new StringBuilder("ITEM(NS) FORA DA MARGEM DE ").append(perdescvend).append(" % ").toString());
		retorno.setId(1L);
		RetornoPK pkretorno = new RetornoPK();
		// No ERP number exists yet, so both numped and numpedandroid hold the device order number.
		pkretorno.setNumpedandroid(pedido.getPedidoNumero());
		pkretorno.setRca(pedido.getPedidoRca());
		pkretorno.setNumped(pedido.getPedidoNumero());
		retorno.setPk(pkretorno);
		this.entityManager.persist(retorno);
		this.entityManager.flush();
	}

	private ObjetoEnvio processoMotivoAtendimentoELocalizacaoCliente(ObjetoEnvio objetoEnvio) {
			Connection con = null;
			try {
				Retorno retorno;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
				for (Motivoatendimento m : objetoEnvio.getListaMotivos()) {
					retorno = new Retorno();
					try {
						try {
							// Swaps the device order number for the ERP one when a Retorno is
							// found. A failed lookup is ignored, and the motivo is still merged
							// with its original number.
							retorno = this.retornarRetorno(con, String.valueOf(m.getNumpedrca()), null, true, Integer.valueOf(String.valueOf(m.getCodrca())));
							
							if ((retorno != null) && (retorno.getPk().getNumped() != null))
								m.setNumpedrca(retorno.getPk().getNumped());
						}
						catch (Exception exception) {}
						this.entityManager.merge(m);
						this.entityManager.flush();
					}
					catch (Exception exception) {}
				}

				if (objetoEnvio.getListaLocalizacaoCliente() != null) {
					for (LocalizacaoCliente loc : objetoEnvio.getListaLocalizacaoCliente()) {
						Cliente cli = this.retornarCliente(con, loc.getCodcli());
						// Coordinates are written only when the client has none, or when either
						// coordinate is zero. Only clients updated this way get status "OK".
						if ((cli != null) &&
								(((cli.getLatitudeLocalizacao() == null) && (cli.getLongitudeLocalizacao() == null)) ||
										(cli.getLatitudeLocalizacao() == 0D) || (cli.getLongitudeLocalizacao() == 0D))) {
							cli.setLongitudeLocalizacao(loc.getLongitude());
							cli.setLatitudeLocalizacao(loc.getLatitude());
							this.atualizarCliente(con, cli);
							loc.setStatus("OK");
						}
					}
					this.entityManager.flush();
				}
			}
			catch (Exception exception) {
				// the motives or locations not processed are a send to repeat
				objetoEnvio.setStatusEnvio("P");
			} finally {
				fechaObjetosBanco(con, null, null);
			}
		return objetoEnvio;
	}

	/**
	 * Looks up the seller by the first order's RCA. If the query fails or the list is empty, the
	 * seller passed in is returned unchanged.
	 */
	private Vendedor retornarVendedor(List<PedidoEnvio> listaPedidos, Vendedor v) {
		try {
			v = this.entityManager.createQuery(new StringBuilder("select v from ").append(Vendedor.class.getName()).append(" v where codvend = ?1").toString(), Vendedor.class)
					.setParameter(1, Long.valueOf(Long.parseLong(String.valueOf(listaPedidos.get(0).getPedidoRca())))).getSingleResult();
		}catch (Exception e) {}
		return v;
	}

	private Filial filialnota;
	private Parametro parametroNota;
	private String chavenfe;
	private NFNota notaGerada; 
	private Parametro parametroboleto;
	

	/**
	 * Monta os itens do pedido tipo 6 a partir do estoque lote do pedido de origem informado.
	 * @param conn
	 * @param itemDoPedido
	 * @param numped
	 * @return
	 * @throws SQLException
	 */
	private List<ItemDoPedido> separacaoEstoqueLoteTp6(Connection conn, ItemDoPedido itemDoPedido, String numped) throws SQLException{
		List<ItemDoPedido> itens = new ArrayList<>();
		List<EstoqueLote> listaEstoqueLote = retornarItensEstoqueLoteTp6(conn, Integer.valueOf(numped), itemDoPedido.getPedidoItemProduto(), itemDoPedido.getPedidoCodbarra());
		if (listaEstoqueLote != null && !listaEstoqueLote.isEmpty()) {
			for (EstoqueLote estoqueLote : listaEstoqueLote) {
				
				ItemDoPedido item = new ItemDoPedido();
				
				item.setPedidoItemProduto(itemDoPedido.getPedidoItemProduto());
				item.setPedidoItemCodFilial(itemDoPedido.getPedidoItemCodFilial());
				item.setPedidoItemPTabela(itemDoPedido.getPedidoItemPTabela());
				item.setPedidoCodbarra(itemDoPedido.getPedidoCodbarra());
				item.setPedidoItemUsaFatorMaster(itemDoPedido.getPedidoItemUsaFatorMaster());
				item.setNUMLOTE(estoqueLote.getNumlote());
				item.setDTFAB(estoqueLote.getDtfab());
				item.setDTVENC(estoqueLote.getDtvenc());
				item.setPedidoItemQtd(estoqueLote.getQtdisp());
				itens.add(item);
			}
		}		
		return itens;
	}
	/**
	 * Splits the item across the car's stock lots in list order. Quantities are compared in base
	 * units and converted back to the sold unit before being stored. Any part no lot could cover
	 * is added to the first part, so the parts always sum to the full request. Example without a
	 * factor: request 10, lots with 4 and 3 free, giving parts 4 and 3, then the leftover 3 goes
	 * to the first part, so 7 and 3.
	 */
	private List<ItemDoPedido> separacaoEstoqueLote(Connection conn, Integer numcar, ItemDoPedido itemDoPedido, String usacodbarra, String numped) throws SQLException{
		List<EstoqueLote> listaEstoqueLote = retornarEstoqueLote(conn, numcar,itemDoPedido.getPedidoItemProduto());
		List<ItemDoPedido> itens = new ArrayList<>();
		
		if(listaEstoqueLote != null && !listaEstoqueLote.isEmpty()) {
			
			Double total = 0D;
			Double qt = itemDoPedido.getPedidoItemQtd();
			Double qtunit = 1.0;

			if (usacodbarra != null && usacodbarra.equals("3")) {
				qtunit = this.retornarQtunitEmbalagemRegiao(conn, String.valueOf(itemDoPedido.getPedidoItemProduto()), itemDoPedido.getPedidoCodbarra(), itemDoPedido.getPedidoItemCodFilial(), numped);
				// A missing or zero factor falls back to 1. This keeps the later divisions by
				// qtunit from dividing by zero.
				if (qtunit == null || qtunit == 0D) {
					qtunit = 1.0;
				}
				// Embalagem mode (usacodbarra "3") converts the requested quantity to base units
				// with the region packaging factor. Example: 2 packages of 12 become 24 units.
				qt = qt * qtunit;
			}else {
				if (itemDoPedido.getPedidoItemUsaFatorMaster() != null && itemDoPedido.getPedidoItemUsaFatorMaster().equals("S") ) {
					qtunit = retornarQtunit(conn, String.valueOf(itemDoPedido.getPedidoItemProduto()));
					if(qtunit == null || qtunit == 0D) {
						qtunit = 1.0;
					}
					qt = qt * qtunit;
				}
			}

			for (EstoqueLote estoqueLote : listaEstoqueLote) {
//				retorna qt disponivel
				if(total < qt) {
					Double qtdisp = retornarQtDispEstoqueLote(conn, estoqueLote, numcar);
					if(qtdisp > 0D) {
						ItemDoPedido item = new ItemDoPedido();
						
						item.setPedidoItemProduto(itemDoPedido.getPedidoItemProduto());
						item.setPedidoItemCodFilial(itemDoPedido.getPedidoItemCodFilial());
						item.setPedidoItemPTabela(itemDoPedido.getPedidoItemPTabela());
						item.setPedidoCodbarra(itemDoPedido.getPedidoCodbarra());
						item.setPedidoItemUsaFatorMaster(itemDoPedido.getPedidoItemUsaFatorMaster());
						item.setNUMLOTE(estoqueLote.getNumlote());
						item.setDTFAB(estoqueLote.getDtfab());
						item.setDTVENC(estoqueLote.getDtvenc());
						Double qtinserir = 0D;

						// The lot covers at most what is still missing. In factor modes the base
						// units are divided back by qtunit and passed through arredondarZeroCasas,
						// so the part is in the unit the item was sold in.
						if(qtdisp<=(qt-total)) {
							if((itemDoPedido.getPedidoItemUsaFatorMaster() != null && itemDoPedido.getPedidoItemUsaFatorMaster().equals("S")) || (usacodbarra != null && usacodbarra.equals("3"))) {// se for fator master ou embalagem (codbarra 3)
								qtinserir = qtdisp / qtunit;
								qtinserir = arredondarZeroCasas(qtinserir);
							}else {
								qtinserir = qtdisp;
							}

						}else {
							qtinserir = qt-total ;
							if((itemDoPedido.getPedidoItemUsaFatorMaster() != null && itemDoPedido.getPedidoItemUsaFatorMaster().equals("S")) || (usacodbarra != null && usacodbarra.equals("3"))) {// se for fator master ou embalagem (codbarra 3)
								qtinserir = qtinserir / qtunit;
								qtinserir = arredondarZeroCasas(qtinserir);
							}
						}
						// Parts that end up at zero, after rounding in factor modes, are dropped
						// and do not count toward the total.
						if (qtinserir > 0D) {
							item.setPedidoItemQtd(qtinserir);
							itens.add(item);
							
							// The total must stay in base units to be comparable with qt, so the
							// rounded part is multiplied back by the factor before being added.
							if((itemDoPedido.getPedidoItemUsaFatorMaster() != null && itemDoPedido.getPedidoItemUsaFatorMaster().equals("S")) || (usacodbarra != null && usacodbarra.equals("3"))) {// se for fator master ou embalagem (codbarra 3)
//								soma o valor qt sem o fator master
								qtinserir = qtinserir * qtunit;
							}
							total = total+qtinserir;
						}
					}
				}else {
					break;
				}
			}
//			se o total for menor que a quantidade
			if(total < qt) {
				// The shortfall is converted to the sold unit the same way as the parts before
				// being merged into the first entry.
				Double sobra = qt - total;
				if((itemDoPedido.getPedidoItemUsaFatorMaster() != null && itemDoPedido.getPedidoItemUsaFatorMaster().equals("S")) || (usacodbarra != null && usacodbarra.equals("3"))) {// se for fator master ou embalagem (codbarra 3)
					sobra = sobra / qtunit;
					sobra = arredondarZeroCasas(sobra);
				}


				ItemDoPedido item = null ;
				if (itens != null && !itens.isEmpty()) {
					item = itens.get(0);
				}else {
					// When no lot had free quantity, a single entry is built on the first lot's
					// number and dates to carry the whole shortfall.
					item = new ItemDoPedido();
					item.setPedidoItemProduto(itemDoPedido.getPedidoItemProduto());
					item.setPedidoItemCodFilial(itemDoPedido.getPedidoItemCodFilial());
					item.setPedidoItemPTabela(itemDoPedido.getPedidoItemPTabela());
					item.setPedidoCodbarra(itemDoPedido.getPedidoCodbarra());
					item.setPedidoItemUsaFatorMaster(itemDoPedido.getPedidoItemUsaFatorMaster());
					item.setNUMLOTE(listaEstoqueLote.get(0).getNumlote());
					item.setDTFAB(listaEstoqueLote.get(0).getDtfab());
					item.setDTVENC(listaEstoqueLote.get(0).getDtvenc());
				}
				item.setPedidoItemQtd(item.getPedidoItemQtd()+sobra);

				if (itens != null && !itens.isEmpty()) {
					itens.set(0, item);
				}else {
					itens.add(0,item);
				}
			}
		}
		
		return itens ;
	}
	

	/**
	 * Free quantity of one lot in a cargo: the lot's qtdisp minus everything already asked for on
	 * type 12/41 orders for the same product, barcode and lot. For example, a lot of 100 with 30
	 * already requested gives 70.
	 */
	private Double retornarQtDispEstoqueLote(Connection conn, EstoqueLote estoqueLote, Integer numcar) throws SQLException {
		Double qtdisp = 0D;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append("SELECT SUM(QTPEDIDA) AS QT FROM ITEMPED, CABPED \n");

			sql.append("WHERE ITEMPED.NUMPED = CABPED.NUMPED AND CABPED.TIPO IN ('12','41') \n");
			sql.append("AND CABPED.NUMCAR = " + numcar + " AND ITEMPED.CODPROD = " + estoqueLote.getCodprod()
					+ " AND ITEMPED.CODBARRA = ? AND ITEMPED.NUMLOTE = ? \n");
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, estoqueLote.getCodbarra());
			pstmt.setString(2, estoqueLote.getNumlote());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				// SUM over no rows is NULL, which getDouble reads as 0, so an untouched lot keeps
				// its full quantity.
				qtdisp = rs.getDouble("QT");
			}

			qtdisp = estoqueLote.getQtdisp() - qtdisp;
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}

		return qtdisp;
	}

	/**
	 * Lots come from type 11/42 orders of the cargo, earliest expiry first, so callers walking the
	 * list use up the oldest lots first. Each lot's qtdisp starts as its QTPEDIDA.
	 */
	private List<EstoqueLote> retornarEstoqueLote(Connection conn, Integer numcar, Integer codprod)
			throws SQLException {

		List<EstoqueLote> list = new ArrayList<EstoqueLote>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append(
					"SELECT CODPROD, CODBARRA,  NUMLOTE, TO_CHAR(DTFAB,'DD/MM/YYYY') AS DTFAB, TO_CHAR(DTVENC,'DD/MM/YYYY') AS DTVENC, QTPEDIDA FROM ITEMPED, CABPED \n");

			sql.append("WHERE ITEMPED.NUMPED = CABPED.NUMPED AND CABPED.TIPO IN ('11','42') \n");
			sql.append("AND CABPED.NUMCAR = " + numcar + " AND ITEMPED.CODPROD = " + codprod + "  \n");

			sql.append("ORDER BY ITEMPED.DTVENC \n");

			pstmt = conn.prepareStatement(sql.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				EstoqueLote estoqueLote = new EstoqueLote();

				estoqueLote.setCodprod(rs.getLong("CODPROD"));
				estoqueLote.setDtfab(rs.getString("DTFAB"));
				estoqueLote.setDtvenc(rs.getString("DTVENC"));
				estoqueLote.setNumlote(rs.getString("NUMLOTE"));
				estoqueLote.setQtdisp(rs.getDouble("QTPEDIDA"));
				estoqueLote.setCodbarra(rs.getString("CODBARRA"));

				list.add(estoqueLote);
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return list;

	}

	private List<EstoqueLote> retornarItensEstoqueLoteTp6(Connection conn, Integer numped, Integer codprod,
			String codbarra) throws SQLException {

		List<EstoqueLote> list = new ArrayList<EstoqueLote>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append(
					"SELECT CODPROD, CODBARRA, NUMLOTE, TO_CHAR(DTFAB,'DD/MM/YYYY') AS DTFAB, TO_CHAR(DTVENC,'DD/MM/YYYY') AS DTVENC, QTPEDIDA \n");

			sql.append("FROM ITEMPED \n");
			sql.append("WHERE NUMPED = " + numped + " AND CODPROD = " + codprod + " AND CODBARRA = ?"
					+ " \n");

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, codbarra);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				EstoqueLote estoqueLote = new EstoqueLote();

				estoqueLote.setCodprod(rs.getLong("CODPROD"));
				estoqueLote.setDtfab(rs.getString("DTFAB"));
				estoqueLote.setDtvenc(rs.getString("DTVENC"));
				estoqueLote.setNumlote(rs.getString("NUMLOTE"));
				estoqueLote.setQtdisp(rs.getDouble("QTPEDIDA"));
				estoqueLote.setCodbarra(rs.getString("CODBARRA"));

				list.add(estoqueLote);
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return list;

	}

	/**
	 * Returns the highest ID in use, or 0 for an empty table, not the next one; callers add 1
	 * themselves.
	 */
	public Long buscarMaxIdProdIndeniz(Connection con) throws SQLException {

		Long maxidprodindeniz = 0L;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuffer sql = new StringBuffer();

			sql.append("SELECT NVL(MAX(ID),0) AS MAXPRODINDENIX FROM PRODUTOINDENIZ");

			pstmt = con.prepareStatement(sql.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				maxidprodindeniz = rs.getLong("MAXPRODINDENIX");
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return maxidprodindeniz;
	}

	/**
	 * Does nothing unless qtItem is positive. An existing row for this order and product has its
	 * three quantities overwritten; otherwise a new row is inserted with ID max+1. SQL errors are
	 * printed and not rethrown, so the caller cannot tell that nothing was written.
	 */
	private void atualizaTroca(Long numPed, ItemDoPedido it, Double qtItem, String codfilial, Integer tpVenda)
			throws SQLException {

		try {

			Session hibernateSession = entityManager.unwrap(Session.class);
			SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession
					.getSessionFactory();
			Connection con = sessionFactory.getConnectionProvider().getConnection();

			PreparedStatement pstmt = null;
			PreparedStatement pstmtUp = null;
			PreparedStatement pstmtInsert = null;
			ResultSet rs = null;

			try {

				if (qtItem > 0) {

					Integer qtexiste = 0;
					StringBuffer sqlexiste = new StringBuffer();

					sqlexiste.append("SELECT COUNT(*) AS EXISTE FROM PRODUTOINDENIZ WHERE NUMPED = " + numPed
							+ " AND NUMPROD = " + it.getPedidoItemProdutoTroca());

					pstmt = con.prepareStatement(sqlexiste.toString());

					rs = pstmt.executeQuery();

					if (rs.next()) {
						qtexiste = rs.getInt("EXISTE");
					}

					if (qtexiste > 0) {

						ProdutoIndeniz p = new ProdutoIndeniz();
						Long idprod = buscarMaxIdProdIndeniz(con);
						p.setId(idprod + 1);
						p.setNumped(numPed);
						p.setNumprod(Long.parseLong(String.valueOf(it.getPedidoItemProdutoTroca())));
						p.setQtmofados(new BigDecimal(it.getPedidoItemQtMofados()));
						p.setQtvencidos(new BigDecimal(it.getPedidoItemQtVencidos()));
						p.setQtavarias(new BigDecimal(it.getPedidoItemQtAvarias()));
						p.setOperacao("S");

						StringBuffer sqlupdate = new StringBuffer();

						sqlupdate.append("UPDATE PRODUTOINDENIZ SET QTAVARIAS = " + p.getQtavarias() + " "
								+ ",QTMOFADOS = " + p.getQtmofados() + " " + ",QTVENCIDOS = " + p.getQtvencidos()
								+ " \n");

						sqlupdate.append(
								"WHERE NUMPROD = " + p.getNumprod() + " AND NUMPED = " + p.getNumped() + " \n");

						pstmtInsert = con.prepareStatement(sqlupdate.toString());

						pstmtInsert.executeUpdate();
					} else {

						ProdutoIndeniz p = new ProdutoIndeniz();
						Long idprod = buscarMaxIdProdIndeniz(con);
						p.setId(idprod + 1);
						p.setNumped(numPed);
						p.setNumprod(Long.parseLong(String.valueOf(it.getPedidoItemProdutoTroca())));
						p.setQtmofados(new BigDecimal(it.getPedidoItemQtMofados()));
						p.setQtvencidos(new BigDecimal(it.getPedidoItemQtVencidos()));
						p.setQtavarias(new BigDecimal(it.getPedidoItemQtAvarias()));
						p.setOperacao("S");

						StringBuffer sqlinsert = new StringBuffer();

						sqlinsert.append(
								"INSERT INTO PRODUTOINDENIZ (ID,NUMPED,NUMPROD,QTAVARIAS,QTMOFADOS,QTVENCIDOS,OPERACAO) \n");

						sqlinsert.append("VALUES(" + p.getId() + "," + p.getNumped() + "," + p.getNumprod() + ","
								+ p.getQtavarias() + "," + p.getQtmofados() + "," + p.getQtvencidos() + ",'"
								+ p.getOperacao() + "') \n");

						pstmtInsert = con.prepareStatement(sqlinsert.toString());

						pstmtInsert.executeUpdate();
					}

				}

			} finally {
				fechaObjetosBanco(con, rs, pstmt);
				fechaObjetosBanco(null, null, pstmtInsert);

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adding mode reads QTESTTEMP of the main product (CODPRODPRINC, or the product itself when
	 * that is 0) at this branch and writes back the sum. For example, 5 stored plus qt 3 stores 8.
	 * Clearing mode zeroes the code passed in across every branch, without resolving the main
	 * product.
	 */
	private void estoqueTemporario(Connection conn, String codprod, String codfilial, Double qt, boolean islimpar)
			throws SQLException {

		try {

			PreparedStatement pstmt = null;
			PreparedStatement pstmtUp = null;
			ResultSet rs = null;

			try {

				StringBuffer sqlEst = new StringBuffer();

				Double qtesttemp = 0D;
				Long codprodprinc = 0L;

				if (!islimpar) {
					sqlEst.append("SELECT QTESTTEMP, ESTOQUE.CODPROD FROM ESTOQUE, PRODUTO \n");
					sqlEst.append(
							"WHERE DECODE(PRODUTO.CODPRODPRINC, 0, PRODUTO.CODPROD, PRODUTO.CODPRODPRINC) = ESTOQUE.CODPROD \n");
					sqlEst.append("AND PRODUTO.CODPROD = " + codprod + " \n");
					sqlEst.append("AND ESTOQUE.CODFILIAL = ? \n");
					sqlEst.append("AND NVL(ESTOQUE.PRODFILIALEXC,'S') = 'S' \n");

					pstmt = conn.prepareStatement(sqlEst.toString());
					pstmt.setString(1, codfilial);

					rs = pstmt.executeQuery();

					if (rs.next()) {
						qtesttemp = rs.getDouble("QTESTTEMP");
						codprodprinc = rs.getLong("CODPROD");
					}
				}

				StringBuffer sqlEstUp = new StringBuffer();
				if (!islimpar) {
					sqlEstUp.append("UPDATE ESTOQUE SET QTESTTEMP = ? WHERE CODPROD = ? AND CODFILIAL = ? \n");
	
					pstmtUp = conn.prepareStatement(sqlEstUp.toString());
	
					qt = qtesttemp + qt;
	
					pstmtUp.setDouble(1, qt);
					pstmtUp.setLong(2, codprodprinc);
					pstmtUp.setString(3, codfilial);
				} else {
					sqlEstUp.append("UPDATE ESTOQUE SET QTESTTEMP = ? WHERE CODPROD = ? \n");
					pstmtUp = conn.prepareStatement(sqlEstUp.toString());
					pstmtUp.setDouble(1, 0D);
					// codprod must be numeric here; anything else throws NumberFormatException,
					// which the SQLException handler does not catch.
					pstmtUp.setLong(2, Long.valueOf(codprod));
				}
				
				pstmtUp.executeUpdate();

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recompiles the named procedure. Any SQL error is swallowed without a trace.
	 */
	private void compilarProcedures(Connection conn, String procedure){
		try {

			PreparedStatement pstmtUp = null;

			try {

				StringBuffer sqlEstUp = new StringBuffer();
				
				sqlEstUp.append("ALTER PROCEDURE " + procedure + " COMPILE \n");
				
				pstmtUp = conn.prepareStatement(sqlEstUp.toString());

				pstmtUp.executeUpdate();

			} finally {
				
				fechaObjetosBanco(null, null, pstmtUp);
			}

		} catch (SQLException e) {
		}
	}
	
	/**
	 * Number of lines in the order; returns 0 both for an order with no lines and when the query
	 * fails.
	 */
	private int retornarQTItens(Long numped, Connection conn) {

		Integer qtitens = 0;

		try {

			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {

				StringBuffer sql = new StringBuffer();

				sql.append("SELECT COUNT(*) AS QTDE FROM ITEMPED WHERE NUMPED = " + numped);
				
				pstmt = conn.prepareStatement(sql.toString());

				rs = pstmt.executeQuery();

				if (rs.next()) {
					qtitens = rs.getInt("QTDE");
				}

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
			}

		} catch (SQLException e) {

		}

		return qtitens;
	}

	private void inserirLogFV(Connection conn, Long numped, Long numpedandroid, String dtemissao, String codfilial, Long rca, String mensagem, String tipo, Long codprod, String codbarra)
			throws SQLException {

		try {

			PreparedStatement pstmtUp = null;
			PreparedStatement pstmt = null;
			Connection propria = null;

			// Without a caller's connection the log is written on a separate connection from the
			// pool, given back at the end.
			if (conn == null) {
				Session hibernateSession = entityManager.unwrap(Session.class);
				SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession
						.getSessionFactory();
				conn = sessionFactory.getConnectionProvider().getConnection();
				propria = conn;
			}

			ResultSet rs = null;

			try {

				Long id = new Long(0);
				StringBuffer sqlEst = new StringBuffer();

				sqlEst.append("SELECT MAX(ID) AS ID FROM LOGENVIOFV ");

				pstmt = conn.prepareStatement(sqlEst.toString());

				rs = pstmt.executeQuery();

				if (rs.next()) {
					// getLong yields 0 for the NULL that MAX returns on an empty table, so the
					// first log row gets ID 1.
					id = rs.getLong("ID");

					if (id == null) {
						id = new Long(0);
					}
					id = id + 1;
				}

				StringBuffer sqlEstUp = new StringBuffer();

				sqlEstUp.append(
						"INSERT INTO LOGENVIOFV(ID, NUMPED, NUMPEDANDROID, DTEMISSAO, CODFILIAL, RCA, MENSAGEM, TIPO, DTCAD \n");
				
				// "WI" logs also carry the product and barcode
				if (tipo.equals("WI")) {
					sqlEstUp.append(", CODPROD, CODBARRA \n");
				}
				
				sqlEstUp.append(" )");
				

				// Parameters 1 to 7 are always bound; 8 and 9 exist only for "WI", so the column
				// list, the placeholders and the setters below must change together. DTEMISSAO is
				// parsed as year-day-month, so a date in any other order fails or lands on the
				// wrong day.
				sqlEstUp.append("VALUES(" + id
						+ ",?, ?, TRUNC(TO_DATE(?,'YYYY-DD-MM')) ,? ,?,?,?, SYSDATE \n");
				
				if (tipo.equals("WI")) {
					sqlEstUp.append(", ?, ? \n");
				}
				
				sqlEstUp.append(" )");

				pstmtUp = conn.prepareStatement(sqlEstUp.toString());

				pstmtUp.setLong(1, numped);
				pstmtUp.setLong(2, numpedandroid);
				pstmtUp.setString(3, dtemissao);
				pstmtUp.setString(4, codfilial);
				pstmtUp.setLong(5, rca);
				pstmtUp.setString(6, mensagem);
				pstmtUp.setString(7, tipo);

				if (tipo.equals("WI")) {
					pstmtUp.setLong(8, codprod);
					pstmtUp.setString(9, codbarra);
				}
				
				pstmtUp.executeUpdate();

			} finally {
				fechaObjetosBanco(null, rs, pstmt);
				fechaObjetosBanco(propria, null, pstmtUp);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in its own new transaction, and the listed exceptions do not roll it back, so status
	 * updates already made stay in place.
	 */
	@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,
			TransactionSystemException.class,
			RollbackException.class
			},propagation=Propagation.REQUIRES_NEW)
	public ObjetoEnvio getListaResultados(String rca) {
		ObjetoEnvio objeto = new ObjetoEnvio();

		List<Retorno> listaResultados = new ArrayList<>();

		listaResultados = entityManager.createQuery("SELECT r FROM Retorno r WHERE r.pk.rca = :rca  ", Retorno.class)
				.setParameter("rca", Integer.parseInt(rca)).getResultList();
		
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		
		try {
			
			if (listaResultados != null && !listaResultados.isEmpty()){
				
				Session hibernateSession = entityManager.unwrap(Session.class);
				SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				conn = sessionFactory.getConnectionProvider().getConnection();
				st = conn.createStatement();
				
				for (Retorno retorno : listaResultados) {
					System.out.println(retorno.getPk().getNumped());
					
					// Only returns not yet final are checked against CABPED; final ones skip
					// straight to loading their items.
					if (retorno.getStatus() == null || retorno.getStatus().equals("") || !retorno.getStatus().equals("F")){
						StringBuffer sql = new StringBuffer();
						
						sql.append("SELECT POSICAO, PEDFVBLOQ FROM CABPED WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDRCA = " + retorno.getPk().getNumpedandroid());
						
						rs = st.executeQuery(sql.toString());
						
						String posicao = "";
						String pedfvbloq = "";
						
						if (rs.next()){
							posicao = rs.getString("POSICAO");
							pedfvbloq = rs.getString("PEDFVBLOQ");
							if (pedfvbloq == null){
								pedfvbloq = "";
							}
									
						}
						
						// A missing CABPED row leaves both strings empty, and "" is not "S", so
						// such a return is also marked final. Status becomes 'F' when the order
						// position is M or F, or when the order is not blocked (PEDFVBLOQ other
						// than 'S', including null).
						if ((posicao != null  && (posicao.equals("M") || posicao.equals("F"))) || (!pedfvbloq.equals("S"))){
							StringBuffer sqlup = new StringBuffer();
							sqlup.append("UPDATE RETORNO SET STATUS = 'F' WHERE NUMPED = " + retorno.getPk().getNumped() + " AND NUMPEDANDROID = " + retorno.getPk().getNumpedandroid());
							st.executeQuery(sqlup.toString());
							retorno.setStatus("F");			
						}
						
					}
					// Items are loaded for every return, whatever its status.
					retorno.setListaRetornoItem(retornarRetornoItens(conn, retorno.getPk().getNumped(),
							retorno.getPk().getNumpedandroid(), retorno.getPk().getRca()));

				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			fechaObjetosBanco(conn, rs, null);
		}
		
		objeto.setListaDeRetornos(listaResultados);
		objeto.setSaldorca(getFlex(Long.valueOf(rca)));
		return objeto;
	}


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
				Session hibernateSession = this.entityManager.unwrap(Session.class);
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
			throw new RuntimeException(e);
		} finally {
			fechaObjetosBanco(conn, rs, null);
		}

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
			} catch (SQLException | RuntimeException ignorada) {
			}
		}

		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException | RuntimeException ignorada) {
			}
		}

		if (con != null) {
			try {
				con.close();

			} catch (SQLException | RuntimeException ignorada) {
			}
		}
	}


	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean pedidoExiste(PedidoEnvio p) {

		boolean existe = false;

		try {
			Session hibernateSession = this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {

				// The order date comes as yyyy-MM-dd and is rearranged to dd/MM/yyyy for TO_DATE.
				// A value without two dashes throws ArrayIndexOutOfBoundsException, which this
				// method does not catch.
				String[] partesData = p.getPedidoData().split("-");
				String datapedido = partesData[2] + "/" + partesData[1] + "/" + partesData[0];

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
							existe = true;
						}
					} catch (Exception ignorada) {
					}
				}
			} finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		return existe;
	}

	@Transactional(noRollbackFor = { IllegalArgumentException.class, RuntimeException.class,
			TransactionSystemException.class, RollbackException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean usaProdutoTroca() {

		boolean resultado = false;

		try {
			Session hibernateSession = this.entityManager.unwrap(Session.class);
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

			Session hibernateSession = this.entityManager.unwrap(Session.class);
			Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				
				StringBuffer sql = new StringBuffer();
				// LIKE without wildcards matches only the exact values 'FV' and 'N'. These
				// messages are not changed here. atualizarMensagemRecebida sets them to 'S'.
				sql.append("SELECT * FROM MENSAGEMFV WHERE TIPO LIKE 'FV' AND STATUS LIKE 'N' ");
				sql.append("AND CODRCA = ? ");
				
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setLong(1, rca);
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

		Connection conn = null;
		try {
			Session hibernateSession = this.entityManager.unwrap(Session.class);
			conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
					.getConnection();
			Statement st = conn.createStatement();
			// The id is the highest plus one, so two messages are numbered one at a time.
			synchronized (EnvioService.class) {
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
					} catch (SQLException | RuntimeException ignorada) {
					}
				}
			}
			this.entityManager.flush();
		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		} finally {
			fechaObjetosBanco(conn, null, null);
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
		Connection conn = null;
		try {
			Session hibernateSession = this.entityManager.unwrap(Session.class);
			conn = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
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
				pstm.close();
				
			}

			this.entityManager.flush();

		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		} finally {
			fechaObjetosBanco(conn, null, pstm);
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
				Mensagemfv gravada = this.entityManager.merge(msg);
				msg.setCodmsg(gravada.getCodmsg());
				
			}

			this.entityManager.flush();
			
			return objmsg;

		} catch (Exception e) {
			System.out.println("Erro inserir: " + e.toString());
		}
		
		return objmsg;

	}
	
	public static String formataData_ddMMyyyyHHmmss(java.util.Date data) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data);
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
	public boolean containsTroca(PedidoEnvio p) {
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
			
			Session hibernateSession = this.entityManager.unwrap(Session.class);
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
	

/*
 * Reads seller settings, stock, invoices, route agendas and sent orders, partly through JPA and
 * partly through plain JDBC on the Hibernate connection.
 */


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
            } finally {
                fechaObjetosBanco(conn, null, null);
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
            } finally {
                fechaObjetosBanco(conn, null, null);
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

        boolean bloqueia = false;

        for (ItemDoPedido it : p.getListaItensDoPedido()) {
            // The minimum price is the table value less perdesc percent. For example, a table
            // value of 50 with perdesc 10 gives 45.
            double prcmin = it.getPedidoItemVlTabela() - ((it.getPedidoItemVlTabela()) * (perdesc / 100.0));

            // One item below the minimum blocks the whole order. An empty item list never blocks.
            if (it.getPedidoItemPTabela() < prcmin) {
                bloqueia = true;
                break;
            }
        }

        return bloqueia;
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
                
                String sql = "SELECT CLIENTE FROM CLIENTE WHERE CODCLI = " + codcli;
                ResultSet rsCliente = st.executeQuery(sql);
                if(rsCliente.next()){
                    cliente = rsCliente.getString("CLIENTE");
                }
                
            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            } finally {
                fechaObjetosBanco(conn, null, null);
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
        Boolean existe = false;
        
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
                        existe = true;
                    } else {
                        existe = false;
                    }
                }

            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            }

            entityManager.flush();
        } catch (Exception e) {
            System.out.println("Erro inserir: " + e.toString());
        }
        
        return existe;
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
                
                String sql = "SELECT USAPEDIDOFORAMARGEM FROM VENDEDOR WHERE CODVEND = " + rca;
                ResultSet rsBloqueia = st.executeQuery(sql);
                if(rsBloqueia.next()){
                    bloqueia = rsBloqueia.getString("USAPEDIDOFORAMARGEM");
                }
                
            } catch (Exception e) {                
                System.out.println("Erro nextval: " + e.toString());
            } finally {
                fechaObjetosBanco(conn, null, null);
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
        boolean existe = false;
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
                existe = true;
            }

        } catch (Exception e) {
            e.printStackTrace(); 
        }

        return existe;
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
    public static String formataData_yyyyddMM(String data) {
        Date lida = null;
        String formatada = null;

        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing.
            lida = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            formatada = new SimpleDateFormat("yyyy-dd-MM").format(lida);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatada;
    }

    /**
     * Converts yyyy-MM-dd to dd/MM/yyyy. Returns null when parsing fails.
     */
    public static String formataData_ddMMyyyy(String data) {
        Date lida = null;
        String formatada = null;

        try {
            lida = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            formatada = new SimpleDateFormat("dd/MM/yyyy").format(lida);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatada;
    }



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
				Session hibernateSession = entityManager.unwrap(Session.class);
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
			throw new RuntimeException(e);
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
		List<Motivoatendimento> listaMotivos = new ArrayList<Motivoatendimento>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			Session hibernateSession = entityManager.unwrap(Session.class);
			SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
			conn = sfi.getConnectionProvider().getConnection();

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
			sql.append("AND CODRCA = ? ");
			st = conn.prepareStatement(sql.toString());
			st.setString(1, codrca);
			rs = st.executeQuery();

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
				listaMotivos.add(mot);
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
		if  (null != listaMotivos && ! listaMotivos.isEmpty() ){
			obj = new ObjetoMotivoAtendimento();
			obj.setListaMotivos(listaMotivos);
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
				Session hibernateSession = entityManager.unwrap(Session.class);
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
				dtenviopedido = formata_yyyy_dd_MM(new Date());
				dataorigpedido = formataData_yyyyddMM(brinde.getPedidoData().trim());
				if (brinde.getPedidoDtEntrega() != null && !brinde.getPedidoDtEntrega().equals("")){
					dataentrega = formataData_yyyyddMM(brinde.getPedidoDtEntrega().trim());
			    }
				else
					dataentrega = dataorigpedido;
			} catch (Exception e) {
				dataorigpedido = dtenviopedido;
				dataentrega = dtenviopedido;
			}
			
			ResultSet rs = null;
			
			String sqlcabped = "{call " + Utils.base.getBase().toUpperCase() + ".inserircabpedfv(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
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
						Utils.base.getBase().toUpperCase() + ".inseriritempedidofv(?,?,?,?,?,"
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
					+ Utils.base.getBase().toUpperCase() + ".liberarbloquearpedidofv(?,?,?,v1);" + "END;";
			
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
/*
 * Spring-managed repository bean; the EntityManager is injected per persistence context and used
 * only to reach the underlying JDBC connection.
 */

    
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
                        // was converted to base units above.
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
                filiais.add(rs.getString("CODFILIAL"));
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
    private String retornarUsaCodBarra(Connection conn) throws SQLException{
        String usacodbarra = "";
           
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
                usacodbarra = rs.getString("USACODBARRA");
            }
            
        } finally {
            if(st != null)
                st.close();
            if(rs != null)
                rs.close();
        }
        
        return usacodbarra;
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
        Session hibernateSession = entityManager.unwrap(Session.class);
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

	
	/**
	 * Runs in its own transaction, and these exceptions do not force a rollback. Every failure is
	 * caught below and returned as text in ObjetoNota's retorno rather than thrown.
	 */
	@Transactional(noRollbackFor={IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class}, propagation=Propagation.REQUIRES_NEW)
	public ObjetoNota atualizarRetornoNota(String numped, String numnota, String data, String codfilial, 
			String codcli, String enviaemail, String impressora){
		try{
			// A non-numeric or null numped or codcli throws NumberFormatException here, which is
			// reported as "ERRO: ...".
			LogNFESaida log = retornarLogNfeSaida(codfilial, new Long(numped), data, Integer.valueOf(codcli));

			if(log != null){
				if(notaCancelada(log.getCodfilial(), log.getNumnota())){
					ObjetoNota obj = new ObjetoNota();
					obj.setRetorno("Erro! Essa nota ja foi cancelada!");
					return obj;
				}else{
					ObjetoNota nota = new ObjetoNota();
					nota.setRetorno("OK");				
					String status = "";
					String motivo = "";
					String numeroprot = "";

					Filial f = retornarFilial(log.getCodfilial());
					Parametro p = retornarParametro();
					
					// popularConsultaSituacao reads the chavenfe field, so it must be set before
					// that call.
					chavenfe = log.getNfe();

					//Popular dados para a consulta da situacao
					NFNotaConsulta consultaSituacao = popularConsultaSituacao(p);

					//obtendo o retorno da consulta situacao do SEFAZ
					NFNotaConsultaRetorno retornoSituacao = NotaWriteReadUtils.retornoConsultaSituacao(consultaSituacao, f.getDirnfe(), chavenfe);
					// A null reply means the SEFAZ answer could not be read. It returns at once
					// without touching the database.
					if(retornoSituacao != null){
						// Takes the status from the protocol when the reply carries one. Otherwise
						// it uses the query's own top-level status.
						if(retornoSituacao.getProtocolo() != null){
							status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
							motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
							numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
						}else{
							status = retornoSituacao.getStatus(); motivo = retornoSituacao.getMotivo();
						}

						//Atualiza o status da nota fiscal no banco de dados
						NfsaidNfe nfe = new NfsaidNfe();
						nfe.setIde_numnota(log.getNumnota());
						nfe.setCodfilial(log.getCodfilial());
						nfe.setDtstatus(new Date());
						nfe.setCstatnfe(status);
						nfe.setMsgnfe(motivo);	
						nfe.setNprotnfe(numeroprot);
						nfe.setStatus(motivo);
						nfe.setNfe(log.getNfe());

						// Only status 100 (authorized) updates with "3" and builds the DANFE
						// return.
						if(status != null && status.equals("100")){
							//autorizar e montar uma class de retorno
							updateNF(nfe, null, "3");

							//Obter os dados do documento auxiliar:
							List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), f, p);

							if(listadanfe != null && !listadanfe.isEmpty()){
								NFNotaRetorno retorno = popularNotaRetorno(listadanfe, p, f);
								// Only the DPP350 printer gets the rendered image. If the image is
								// empty, the message changes but the nota is still attached.
								if(impressora != null && impressora.equals("DPP350")){
									//obtem a imagem em string
									NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
									String imagem = nfedanfe.retornarNFeDanfe(retorno);
									if(imagem != null && !imagem.equals("")){
										retorno.setImagem(imagem);
									}else
										nota.setRetorno("DANFE NÃO ENCONTRADO!");
								}
								nota.setNota(retorno);
							}

						}else{
							if(status.equals("135") || status.equals("136") || status.equals("573") || status.equals("102"))
								updateNF(nfe, null, "4");
							nota.setRetorno("Nota nº " +  log.getNumnota() + " com Rejeição! \n Entre em contato com sua empresa!");
						}
					}else{
						nota.setRetorno("Erro! Não foi possível obter o retorno da nota junto a SEFAZ!");
						return nota;
					}
					return nota;
				}
			}else{
				ObjetoNota obj = new ObjetoNota();
				obj.setRetorno("Erro! Nota não encontrada! Tente Retransmiti-la!");
				return obj;
			}
		}catch (Exception e) {
			ObjetoNota obj = new ObjetoNota();
			obj.setRetorno("ERRO: " + e.getMessage());
			return obj;
		}
	}
	
	/**
	 * Counts NFSAID rows for this note whose CSTATNFE is '101'. A null numnota is bound as SQL
	 * NULL, which never matches "=", so the result is false.
	 */
	private Boolean notaCancelada(String codfilial, Long numnota) throws SQLException{
		Boolean retorno = false;
		Session hibernateSession = this.entityManager.unwrap( Session.class );
        // The connection comes straight from the provider, outside the EntityManager's
        // transaction. It is handed to fechaObjetosBanco in finally.
        Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try{
        	 StringBuffer sql = new StringBuffer();
             sql.append("SELECT COUNT(*) AS QT FROM NFSAID \n");
             sql.append(" WHERE NUMNOTA = ? \n");
             sql.append(" AND CODFILIAL = ? \n");
             sql.append(" AND CSTATNFE = '101' ");
             
             pstmt = con.prepareStatement(sql.toString());
             if (numnota != null)
            	 pstmt.setLong(1, numnota);
             else
            	 pstmt.setNull(1, Types.NUMERIC);
             pstmt.setString(2, codfilial);

             rs = pstmt.executeQuery();
             
             Integer qt = 0;
             // COUNT(*) always yields one row. The guard only keeps qt at 0 if none comes back.
             if (rs.next()) 
            	 qt = rs.getInt("QT");
             
             if(qt != 0)
            	 retorno = true;
        }finally {
        	 fechaObjetosBanco(con, rs, pstmt);
        }
		return retorno;
	}
			
	@Transactional(noRollbackFor={IllegalArgumentException.class, RuntimeException.class, TransactionSystemException.class, RollbackException.class}, propagation=Propagation.REQUIRES_NEW)
	public ObjetoNota emitirNota(String numped, String numnota, String data, String codfilial, String codcli, String enviaemail, String impressora){
				
		try {		
			//retorna a nota solicitada
			
			List<NfsaidNfe> listaNota = listaNota(codfilial, null, new Long(numped), data, Integer.valueOf(codcli));
			if(listaNota != null && !listaNota.isEmpty()){
				// Only the first matching row is emitted.
				NfsaidNfe nfe = listaNota.get(0);

				Filial f = retornarFilial(nfe.getEmit_codfilial());
				Parametro p = retornarParametro();
				
				// Stored in fields because gerarNota, listaProdutosNota and the later file reads
				// use filialnota and parametroNota.
				filialnota = f;
				parametroNota = p;
				
				//consulta o status do servico
				NFStatusServicoConsulta consulta = popularStatusServicoConsulta(nfe, p);
				
				NFStatusServicoConsultaRetorno retornoconsulta = NotaWriteReadUtils.consultarStatusServico(f.getDirnfe(), consulta);
				// Emission goes ahead only when the service status is 107. Any other status, or no
				// reply, returns the retry message.
				if(retornoconsulta != null && retornoconsulta.getStatus() != null && retornoconsulta.getStatus().equals("107")){

					//gera a nota primeiramente:
					ObjetoNota nota = gerarNota(nfe);

					if(nota != null && nota.getRetorno() != null && nota.getRetorno().equals("OK")){
						
						// chavenfe here is the access key that gerarNota just built.
						gravarLog(nfe.getCodfilial(), nfe.getCodvend(), nfe.getNumvenda(), nfe.getIde_numnota(), chavenfe, nfe.getStatus(), nfe.getCstatnfe()); 
						
						//grava o xml da nota na pasta
						NotaWriteReadUtils.escreverNFE(filialnota.getDirnfe(), notaGerada, chavenfe);

						nfe.setNfe(chavenfe);
						nfe.setStatus("Em processamento");
						nfe.setCstatnfe("00");
						// Sets the key and the "00" status before the lot and receipt files are
						// read.
						updateNF(nfe, new Long(numped), "1");
						
						//obter o num do lote:
						NFNotaLote lote = NotaWriteReadUtils.lerNumLote(filialnota.getDirnfe(), chavenfe);							
						System.out.println(lote.toString() + "\n");
						String numlote = lote.getIdlote();

						String nlote = numlote;						
						// The receipt file is looked up by the lot number left-padded to 15
						// digits, e.g. "42" becomes "000000000000042". nlote keeps the unpadded
						// value for storage.
						numlote = Utils.lpadTo(numlote, 15, '0');
						
						//Obter o recibo da nota:
						NFLoteEnvioRetorno recibo = NotaWriteReadUtils.lerRecibo(filialnota.getDirnfe(), numlote);		
						
						System.out.println(recibo.toString() + "\n");
						String numrecibo = recibo.getInfoRecebimento().getRecibo();

						String status = "";
						String motivo = "";
						String numeroprot = "";							

						//obtem o retorno do recibo da nota
						NFLoteConsultaRetorno reciboretorno = NotaWriteReadUtils.lerRetornoRecibo(filialnota.getDirnfe(), numrecibo);
						// With no receipt return, the situation query is the only source of
						// status, reason and protocol.
						if(reciboretorno == null){
							//popula a consulta da situacao da nota
							NFNotaConsulta consultaSituacao = popularConsultaSituacao(p);
							
							//obtendo o retorno da consulta situacao da nota
							NFNotaConsultaRetorno retornoSituacao  = NotaWriteReadUtils.retornoConsultaSituacao(consultaSituacao, filialnota.getDirnfe(), chavenfe);
							if(retornoSituacao != null && retornoSituacao.getProtocolo() != null){
								status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
								motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
								numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
							}else if(retornoSituacao != null){
								status = retornoSituacao.getStatus(); motivo = retornoSituacao.getMotivo();
							}
						}else{
							System.out.println(reciboretorno.toString() + "\n");
							//caso o recibo traga protocolos, usa o primeiro
							if(reciboretorno.getProtocolos() != null){
								// Only the first protocol of the lot is used.
								NFProtocolo prot =  reciboretorno.getProtocolos().get(0);
								status = prot.getProtocoloInfo().getStatus();
								motivo = prot.getProtocoloInfo().getMotivo();
								numeroprot = prot.getProtocoloInfo().getNumeroProtocolo();
							}else{
								//Sem protocolos no recibo:
								//Vamos tentar consultar a situacao da nota:					
								NFNotaConsulta consultaSituacao = popularConsultaSituacao(p);

								NFNotaConsultaRetorno retornoSituacao  = NotaWriteReadUtils.retornoConsultaSituacao(consultaSituacao, filialnota.getDirnfe(), chavenfe);
								if(retornoSituacao != null && retornoSituacao.getProtocolo() != null){
									status = retornoSituacao.getProtocolo().getProtocoloInfo().getStatus();
									motivo = retornoSituacao.getProtocolo().getProtocoloInfo().getMotivo();
									numeroprot = retornoSituacao.getProtocolo().getProtocoloInfo().getNumeroProtocolo();
								}else if(retornoSituacao != null){
									status = retornoSituacao.getStatus(); motivo = retornoSituacao.getMotivo();
								}
							}
						}

						nfe.setIdlote(nlote);
						nfe.setRecnfe(numrecibo);
						nfe.setDtstatus(new Date());
						nfe.setCstatnfe(status);
						nfe.setMsgnfe(motivo);

						nfe.setNprotnfe(numeroprot);
						nfe.setStatus(motivo);
						// notaGerada was set by gerarNota in this same call.
						nfe.setIndpres(notaGerada.getInfo().getIdentificacao().getIndicadorPresencaComprador().getCodigo());
						updateNF(nfe, new Long(numped), "2");

						// A status that is still "" because no reply was obtained also gives the
						// rejection message.
						if(!nfe.getCstatnfe().equals("100"))
							nota.setRetorno("Nota nº " + nfe.getIde_numnota() + " com Rejeição! \n Entre em contato com sua empresa!");					

						Date dtnfe = null;
						//Obter os dados do documento auxiliar e o pdf:
						List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), filialnota, parametroNota);						
						String pdfnota = "";
						if(listadanfe != null && !listadanfe.isEmpty()){
							dtnfe = listadanfe.get(0).getDtnfe();						
							NFNotaRetorno retorno = popularNotaRetorno(listadanfe, parametroNota, filialnota);
							NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
							pdfnota = nfedanfe.retornarNFeDanfeEmail(retorno);

							if(impressora != null && impressora.equals("DPP350")){
								String imagem = nfedanfe.retornarNFeDanfe(retorno);
								if(imagem != null && !imagem.equals("")){
									retorno.setImagem(imagem);
								}else
									nota.setRetorno("DANFE NÃO ENCONTRADO!");
							}
							nota.setNota(retorno);
						}
						
						//envia um e-mail caso tenha autorizado! e caso tenha configurado 
						if(nfe.getCstatnfe().equals("100") && enviaemail != null && enviaemail.equals("S")){
							
							ConfiguracaoFV config = retornarConfiguracaoFV(codfilial);
							
							if(config.getEnviarDanfeEmail() != null && config.getEnviarDanfeEmail().equals("S")){
								if(pdfnota != null && !pdfnota.equals(""))
									enviarEmailDanfe(p, nfe, dtnfe, chavenfe, f,  pdfnota);
								else
									enviarEmail(p, nfe, dtnfe, chavenfe, f);
							}else
								enviarEmail(p, nfe, dtnfe, chavenfe, f);
						}
					}//fim validacao gerar a nota
					
					return nota;
				}else{
					ObjetoNota nota = new ObjetoNota();
					nota.setRetorno("Ocorreu uma falha ao tentar obter a solicitação junto ao SEFAZ! \n Tente Novamente!");
					return nota;
				}
			}else{// nao encontrou a nota no resultado -- verifica se ja foi gerada
				// No pending row was found, so this path rebuilds the return from an existing
				// DANFE instead of emitting.
				Filial f = retornarFilial(codfilial);
				Parametro p = retornarParametro();
				
				List<MovimentacaoDanfe> listadanfe = listarDanfe(codfilial, null, new Long(numped), data, Integer.valueOf(codcli), f, p);
				ObjetoNota nota = null;
				if(listadanfe != null && !listadanfe.isEmpty()){
					NFNotaRetorno retorno = popularNotaRetorno(listadanfe, p, f);
					nota = new ObjetoNota();
					nota.setRetorno("OK");
					if(impressora != null && impressora.equals("DPP350")){
						//obtem a imagem em string
						NFEUtilDanfe nfedanfe = new NFEUtilDanfe();
						String imagem = nfedanfe.retornarNFeDanfe(retorno);
						nfedanfe.retornarNFeDanfeEmail(retorno);
						if(imagem != null && !imagem.equals("")){
							retorno.setImagem(imagem);
						}else
							retorno.setImagem("DANFE NÃO ENCONTRADO!");
					}
					nota.setNota(retorno);
				}else{
					nota = new ObjetoNota();
					nota.setRetorno("ERRO AO GERAR A NOTA! \n Por favor, entre em contato com a sua empresa para mais informações!");
				}
				
				return nota;
			}
				
		} catch (Exception e) {
			ObjetoNota obj = new ObjetoNota();
			obj.setRetorno("ERRO: " + e.getMessage());
			return obj;
		}		
	}	
	
	//Métodos para popular os objetos para enviar ao SEFAZ
	private NFNotaConsulta popularConsultaSituacao(Parametro p) {
		NFNotaConsulta consultaSituacao = new NFNotaConsulta();
		// The environment comes from the parameter code. The version matches the nfe400 classes.
		consultaSituacao.setAmbiente(DFAmbiente.valueOfCodigo(p.getAmbnfe()));
		consultaSituacao.setChave(chavenfe);
		consultaSituacao.setServico("CONSULTAR");
		consultaSituacao.setVersao(new BigDecimal("4.00"));
		return consultaSituacao;
	}
	
	private NFStatusServicoConsulta popularStatusServicoConsulta(NfsaidNfe nfe, Parametro p) {
		NFStatusServicoConsulta consulta = new NFStatusServicoConsulta();
		consulta.setAmbiente(DFAmbiente.valueOfCodigo(p.getAmbnfe()));
		consulta.setServico("STATUS");
		consulta.setUf(DFUnidadeFederativa.valueOfCodigo(nfe.getEmit_uf()));
		consulta.setVersao("4.00");
		return consulta;
	}
	//fim métodos para popular objetos
	
	private ObjetoNota gerarNota(NfsaidNfe nfe){
		ObjetoNota objnota = new ObjetoNota();
		try{		
			//Realiza a validação dos dados antes de gerar a nota!
			ObjetoErros erros = validarNota(nfe);

			if(erros == null){ //Retornando a nota!
				// yyMM gives the four-digit year-month part of the key, taken from the emission
				// date.
				SimpleDateFormat dateFormatYYMM = new SimpleDateFormat("yyMM");
				String vnAnoMes = dateFormatYYMM.format(nfe.getId_dtemi());

				//Monta a chave de acesso da nota
				StringBuffer cargaNFe = new StringBuffer();
				// The key fields are 2+4+14+2+3+9+1+8 = 43 digits, and the check digit makes 44.
				// This assumes the UF code and the stripped CNPJ already have those lengths, since
				// only serie, numnota and codseqnfe are padded.
				cargaNFe.append(nfe.getEmit_coduf());                                                // cUF 
				cargaNFe.append(vnAnoMes);                                                              // AAMM
				// Strips "-", "." and "/" so that only the CNPJ digits enter the key.
				cargaNFe.append(nfe.getEmit_cnpj().replaceAll("[-./]", ""));                         // CNPJ
				cargaNFe.append("55");                                                               // Mod
				cargaNFe.append(Utils.lpadTo(nfe.getEmit_serie(), 3, '0'));                          // Série
				// Zero-pads the note number to 9 digits, e.g. 123 becomes "000000123".
				cargaNFe.append(Utils.lpadTo(String.valueOf(nfe.getIde_numnota()), 9, '0'));         // numnota
				cargaNFe.append("1");                                                                // tpEmis
				cargaNFe.append(Utils.lpadTo(String.valueOf(nfe.getCodseqnfe()), 8, '0'));           //Código sequencial da nota

				// Mod-11 check digit over the 43 digits built so far. It is also passed to
				// retornarInfo as an Integer.
				String vsDV11 = String.valueOf(modulo11(cargaNFe.toString()));
				cargaNFe.append(vsDV11);
				System.out.println(cargaNFe.toString());

				// Later steps (log, XML file, situation queries) read the key from this field.
				chavenfe = cargaNFe.toString();

				//Realiza a listagem de produtos
				List<MovimentacaoNfe> listamov = listaProdutosNota(nfe, filialnota);								

				//Realiza a montagem da nota:
				NFNota nota = new NFNota();
				// Passes this service so the builder can call back into it.
				NFNotaInfo notaInfo = NfeUtil.retornarInfo(nfe, cargaNFe.toString(), filialnota, Integer.valueOf(vsDV11), parametroNota, listamov, this);

				nota.setInfo(notaInfo);					
				System.out.println(nota.toString());

				objnota.setRetorno("OK");
				// Only set on success, so on the error paths notaGerada keeps whatever value it
				// held before.
				notaGerada = nota;
			}else
				objnota.setRetorno("ERRO AO GERAR A NOTA (Nº " + nfe.getIde_numnota() + ")! \n Por favor, entre em contato com a sua empresa para mais informações! ");
		} catch (Exception e) {
			objnota.setRetorno("ERRO! " + e.getMessage());
			try {
				// Records the error against the current chavenfe. An SQLException here is dropped,
				// so the returned message stays the original error.
				gravarErroXML(chavenfe);
			} catch (SQLException e1) {}
		}
		return objnota;
	}
    
	
    /**
     * Builds the DANFE view from the rows of one invoice. Header, party, total and transport
     * fields come only from the first row, and every row becomes an item line. An empty list
     * throws IndexOutOfBoundsException before anything is set.
     */
    private NFNotaRetorno popularNotaRetorno(List<MovimentacaoDanfe> danfe, Parametro p, Filial f) throws SQLException {
        MovimentacaoDanfe nfe = danfe.get(0);
        NFNotaRetorno retorno = new NFNotaRetorno();        
        retorno.setChaveacesso(nfe.getNfe());
        // Drops the last character of the access key, so a 44-character key gives 43. An empty key
        // makes substring(0, -1) throw.
        retorno.setChavenfesemdiv(nfe.getNfe().substring(0, nfe.getNfe().length()-1));        
        retorno.setNumnota(String.valueOf(nfe.getNumnota()));        
        retorno.setSerie(nfe.getEmit_serie());
        retorno.setNaturezaOperacao(nfe.getIde_cfo());
        retorno.setNfe_mod(nfe.getNfe_mod());
        
        // Emitente
        retorno.setRazaoSocialEmitente(nfe.getEmit_filial());
        retorno.setEnderecoEmitente(nfe.getEmit_end());
        retorno.setCidadeEmitente(nfe.getEmit_cidade() + "-" + nfe.getEmit_uf());
        retorno.setCepEmitente(Utils.formatString(Utils.normalizar(nfe.getEmit_cep()), "#####-###"));
        retorno.setTelefoneEmitente(Utils.retornarTelefoneMascara(Utils.normalizar(nfe.getEmit_fone())));
        retorno.setCnpjEmitente(Utils.formatString(Utils.normalizar(nfe.getEmit_cnpj()), "##.###.###/####-##"));
        retorno.setIeEmitente(nfe.getEmit_ie());
        
        // Destinatario
        retorno.setRazaoSocialDestinatario(nfe.getDest_cli());
        retorno.setEnderecoDestinatario(nfe.getDest_end());
        retorno.setCidadeDestinatario(nfe.getDest_cidade() + "-" + nfe.getDest_uf());
        retorno.setCepDestinatario(Utils.formatString(Utils.normalizar(nfe.getDest_cep()), "#####-###"));
        retorno.setTelefoneDestinatario(Utils.retornarTelefoneMascara(Utils.normalizar(nfe.getDest_fone())));
        retorno.setCnpjDestinatario(Utils.retornarCPFCNPJMascara(Utils.normalizar(nfe.getDest_cnpj())));
        retorno.setCodcli(String.valueOf(nfe.getCodcli()));
        
        retorno.setEstadoDestinatario(nfe.getDest_uf());
        retorno.setBairroDestinatario(nfe.getDest_bairro());
        retorno.setEnderent(nfe.getEnderent());
        retorno.setBairroent(nfe.getBairroent());
        retorno.setCidadeent(nfe.getCidadeent());
        retorno.setEstadoent(nfe.getEstadoent());
        retorno.setCepent(nfe.getCepent());
        
        retorno.setObsnfe(retornarObservacaoManifesto(String.valueOf(nfe.getNumcar())));
        retorno.setNumvenda(nfe.getNumvenda_id());
        
        // Ambiente nfe
        if(p.getAmbnfe() != null && p.getAmbnfe().equals("2")){
            // Any ambnfe other than "2", including null, leaves an empty notice rather than null.
            retorno.setAviso("AMBIENTE DE HOMOLOGAÇÃO - NFe sem valor fiscal"); 
        } else {
            retorno.setAviso("");
        }
        
        // Formas de pagto
        String cobr_venc = retornarCobr_venc(nfe.getNumvenda());
        // "A VISTA" when there is no due date or it equals getId_emissao(). Because equals is
        // used, the two must match in both type and text format.
        if(cobr_venc != null && !cobr_venc.equals("")) {
            if(cobr_venc.equals(nfe.getId_emissao())) {
                retorno.setFatura("A VISTA");
            } else {
                retorno.setFatura("A PRAZO");
            }
        } else {
            
            retorno.setFatura("A VISTA");
        }
        if(f.getMostrafatura() != null && f.getMostrafatura().equals("S")) {
            Boolean mesclar = mesclarPedidoNFE(nfe.getNumped(), nfe.getCodfilial());
            List<CReceber> listacobrancas = new ArrayList<>();
            if(mesclar){
                listacobrancas = retornarCobrancaNfeMesclar(nfe.getNumped(), nfe.getCodfilial());
            } else {
                listacobrancas = retornarCobrancaNfe(nfe.getNumvenda(), nfe.getCodfilial());
            }
            
            // Only the first five installments are mapped to parc1..parc5. Any further ones fall
            // into default and do not appear.
            for(int i=0; i<listacobrancas.size(); i++) {
                switch (i) {
                    case 0:
                        retorno.setParc1("1");
                        retorno.setVenc1(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor1(listacobrancas.get(i).getValor());
                        break;
                    case 1:
                        retorno.setParc2("2");
                        retorno.setVenc2(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor2(listacobrancas.get(i).getValor());
                        break;
                    case 2:
                        retorno.setParc3("3");
                        retorno.setVenc3(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor3(listacobrancas.get(i).getValor());
                        break;
                    case 3:
                        retorno.setParc4("4");
                        retorno.setVenc4(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor4(listacobrancas.get(i).getValor());
                        break;
                    case 4:
                        retorno.setParc5("5");
                        retorno.setVenc5(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor5(listacobrancas.get(i).getValor());
                        break;
                    default:
                        break;
                }
            } 
        }
        
        // tipo dest
        retorno.setTipocpfcnpj("CNPJ");
        String cpfcnpj = Utils.normalizar(nfe.getDest_cnpj());
        // Defaults to CNPJ. Only a normalized length of exactly 11 switches to CPF, and every
        // other length keeps CNPJ.
        if(cpfcnpj.length() > 10) {
            if(cpfcnpj.length() > 10) {
                switch (cpfcnpj.length()) {
                    case 11:
                        retorno.setTipocpfcnpj("CPF");
                        break;
                    case 14:
                        retorno.setTipocpfcnpj("CNPJ");
                        break;
                    default:
                        break;
                }
            }
        }
        
        retorno.setIeDestinatario(nfe.getDest_ie());
        
        // datas
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        retorno.setDataHoraEmissao(dateFormat.format(nfe.getDtemissao()));
        retorno.setDataSaidaEntrada(dateFormat.format(nfe.getDtsaida()));
        retorno.setHoraSaidaEntrada(nfe.getHsaida());        
        
        // itens danfe
        Boolean temlote = false;
        Double qt = 0D;
        List<NFNotaItens> itens = new ArrayList<>();
        // Rows the NFNotaItens equals treats as the same item are merged into the position of the
        // first one, which keeps first-seen order. Quantity, total and ST are summed, while unit
        // price comes from the latest row. For example, quantities "2" and "3" become "5.0" via
        // String.valueOf(Double).
        for (MovimentacaoDanfe it : danfe) {
            NFNotaItens item = new NFNotaItens();
            item.setCodprod(it.getCodprod());
            item.setCodbarra(it.getCodbarra());
            item.setEmbalagem(it.getEmbalagem());
            item.setUnidade(it.getUnidade());
            item.setClafiscal(it.getClafiscal());
            item.setSittribut(it.getSittribut());
            item.setCodfiscalitem(it.getCodfiscalitem());
            item.setPerdesc(it.getPerdesc());
            item.setBaseicm_item(it.getVlbaseicm_item());
            item.setVlicm_item(it.getVlicm_item());
            item.setVlipi_item(it.getVlipi_item());
            item.setPericm_item(it.getPericm_item());
            item.setPeripi(it.getPeripi());
            item.setObsprod(it.getObsprod());
            item.setNumlote(it.getNumlote());
            if(it.getNumlote() != null && !it.getNumlote().equals("")) {
                temlote = true;
            }
            // contains and indexOf both depend on NFNotaItens.equals, which must compare only the
            // fields that identify an item.
            if(itens.contains(item)) {
                int indexitem = itens.indexOf(item);
                NFNotaItens itaux = itens.get(indexitem);
                
                item.setProduto(it.getCodprod() + "-" + it.getDescricao());
                item.setUnidade(it.getUnidade());
                item.setQuantidade(String.valueOf(Double.valueOf(it.getClQt()) + Double.valueOf(itaux.getQuantidade())));
                item.setTotal(String.valueOf(Double.valueOf(it.getClSubtotal()) + Double.valueOf(itaux.getTotal())));
                item.setTotalDanfe(new BigDecimal(Double.valueOf(it.getClSubtotal()) + Double.valueOf(itaux.getTotal())));
                item.setVlst(Utils.arredondarBigDecimalString(String.valueOf(Double.valueOf(it.getVlst_item()) + Double.valueOf(itaux.getVlst()))
                             , p.getNumcasasdecst() != null ? Integer.valueOf(p.getNumcasasdecst()) : 2));
                item.setValor(Utils.arredondarBigDecimalString(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setValorDanfe(Utils.arredondarBigDecimal(it.getClPreco(), p.getNumcasasdecvenda()));
                itens.set(indexitem, item);
            } else {
                item.setProduto(it.getCodprod() + "-" + it.getDescricao());
                item.setQuantidade(it.getClQt());
                item.setTotal(it.getClSubtotal());
                item.setTotalDanfe(new BigDecimal(it.getClSubtotal()));
                item.setUnidade(it.getUnidade());
                item.setValor(Utils.arredondarBigDecimalString(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setValorDanfe(Utils.arredondarBigDecimal(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setVlst(Utils.arredondarBigDecimalString(it.getVlst_item(), p.getNumcasasdecst() != null ? Integer.valueOf(p.getNumcasasdecst()) : 2));
                itens.add(item);
            }
            
            qt += Double.valueOf(it.getClQt() != null ? it.getClQt() : "0");
        }
        retorno.setQuantidade(new BigDecimal(qt)); 
        
        retorno.setItens(itens);
        
        // totais        
        retorno.setTotal(nfe.getVltotcont());       
        
        // inf adic
        nfe.setObservacaodanfe(retornarObservacoesAdicionais(nfe, p, f));
        retorno.setInformacaoAdicional(nfe.getObservacaodanfe());
        // Tipo "6" always forces indicator "5" and ignores getIndpres. A null tipo throws here.
        if (nfe.getTipo().equals("6")) {
            retorno.setIdepres("5");
        } else {
            retorno.setIdepres(nfe.getIndpres());
        }
        retorno.setProtocolo(nfe.getNprotnfe());
        
        //totais
        retorno.setVlbaseicm(nfe.getVlbaseicm());
        retorno.setVlicm(nfe.getVlicm());
        retorno.setVlbasest(nfe.getVlbasest());
        retorno.setVlst(nfe.getVlst());
        retorno.setVlfrete(nfe.getVlfrete());
        retorno.setVlseguro(nfe.getVlseguro());
        retorno.setVldesconto(nfe.getVldesconto());
        retorno.setVloutrasdesp(nfe.getVloutrasdesp());
        retorno.setVlipi(nfe.getVlipi());
        retorno.setSubtotalprod(nfe.getSubtotalprod());
        
        // transportadora
        if(nfe.getFretedespacho().equals("C")) {
            retorno.setTp_frete_t("0");
        } else {
            retorno.setTp_frete_t("1");
        }
        retorno.setAntt(nfe.getAntt());
        // A non-zero carrier code uses the carrier's own data, and code 0 falls back to emitter or
        // recipient data. A null code leaves every carrier field unset. In each branch a non-empty
        // nfeplaca takes precedence over placa.
        if(nfe.getCodfornectransp() != null && nfe.getCodfornectransp() != 0) {
            retorno.setCnpj_t(nfe.getT_cpfcnpj());
            retorno.setRazao_t(nfe.getT_fornecedor());
            retorno.setIe_t(nfe.getT_ie());
            retorno.setEnd_t(nfe.getT_endereco());
            retorno.setUf_t(nfe.getT_estado());
            if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                retorno.setPlaca_t(nfe.getNfeplaca());
            } else {
                retorno.setPlaca_t(nfe.getPlaca());
            }
        }
        if(nfe.getCodfornectransp() != null && nfe.getCodfornectransp() == 0) {
            if(nfe.getFretedespacho().equals("C")) {
                // The emitter carries the goods itself.
                retorno.setCnpj_t(nfe.getEmit_cnpj());
                retorno.setRazao_t(nfe.getEmit_filial());
                retorno.setIe_t(nfe.getEmit_ie());
                retorno.setEnd_t(nfe.getEmit_end() + " " + nfe.getEmit_bairro());
                retorno.setMun_t(nfe.getEmit_cidade());
                retorno.setUf_t(nfe.getEmit_uf());
                retorno.setBairro_t(nfe.getEmit_bairro()); 
                if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                    retorno.setPlaca_t(nfe.getNfeplaca());
                } else {
                    retorno.setPlaca_t(nfe.getPlaca());
                }
            } else {
                retorno.setCnpj_t(nfe.getDest_cnpj());
                retorno.setRazao_t(nfe.getDest_cli());
                retorno.setIe_t(nfe.getDest_ie());
                retorno.setEnd_t(nfe.getDest_end() + " " + nfe.getDest_bairro()); 
                retorno.setMun_t(nfe.getDest_cidade());
                retorno.setUf_t(nfe.getDest_uf());
                retorno.setBairro_t(nfe.getDest_bairro()); 
                if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                    retorno.setPlaca_t(nfe.getNfeplaca());
                } else {
                    retorno.setPlaca_t(nfe.getPlaca());
                }
            }
        }
        // Empty or null volume species falls back to the branch default, and an empty brand falls
        // back to the emitter's trade name.
        if(nfe.getNfeespvol() != null && !nfe.getNfeespvol().equals("")) {
            retorno.setEsp_t(nfe.getNfeespvol());
        } else {
            retorno.setEsp_t(f.getEsptransp());
        }
        if(nfe.getNfemarcavol() != null && !nfe.getNfemarcavol().equals("")) {
            retorno.setMarca_t(nfe.getNfemarcavol());
        } else {
            retorno.setMarca_t(nfe.getEmit_fantasia());
        }
        retorno.setTotpeso(nfe.getTotpeso());
        retorno.setTotpesoliq(nfe.getTotpesoliq());
        String msgtribut = retornarMsgTributAproxFedEst(nfe.getNumvenda(), nfe.getCodfilial(), f.getTipotribut());
        retorno.setMsgtribut(msgtribut);
        
        retorno.setCodrotaprinc(nfe.getCodrotaprinc());
        retorno.setRota(nfe.getRota());
        retorno.setTelrca(nfe.getTelrca());
        retorno.setTelrca2(nfe.getTelrca2());
        retorno.setDest_complemento(nfe.getDest_complemento());
        retorno.setDest_fantasia(nfe.getDest_fantasia());
        retorno.setCodcob(nfe.getCodcob());
        
        retorno.setNumcar(nfe.getNumcar());
        retorno.setMotorista(nfe.getNome());
        retorno.setNomerca(nfe.getNomerca());
        retorno.setCodvend(String.valueOf(nfe.getCodvend()));
        retorno.setMinutoreceb(nfe.getMinutoreceb());
        retorno.setHorareceb(nfe.getHorareceb());
        retorno.setMinutorecebfim(nfe.getMinutorecebfim());
        retorno.setHorarecebfim(nfe.getHorarecebfim());
        retorno.setNumped(nfe.getNumped());
        retorno.setNumpedorig(nfe.getNumpedorig());
        retorno.setCodfilial(nfe.getCodfilial());
       
        // Temlote is set only when both usalote and impnumlotenfe are "S". Otherwise it keeps
        // whatever default NFNotaRetorno has, even if rows carry lot numbers.
        if(p.getUsalote() != null && p.getUsalote().equals("S") && p.getImpnumlotenfe() != null && p.getImpnumlotenfe().equals("S")){
            retorno.setTemlote(temlote);
        }
        return retorno;
    }
    
    

	
	/*
	 * Builds the danfe movement query, runs it over a raw JDBC connection and
	 * maps each row onto a MovimentacaoDanfe.
	 */
	public List<MovimentacaoDanfe> listarDanfe(String codfilial, Integer numnota, Long numped, String dtini,
			Integer codcli, Filial filial, Parametro parametro) throws SQLException {
		List<MovimentacaoDanfe> list = new ArrayList<MovimentacaoDanfe>();

		Session hibernateSession = this.entityManager.unwrap(Session.class);

		// The connection comes from the session factory's connection provider, not from the
		// session itself. This method therefore owns it, and the finally block must release it.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();

		// Kept null until created, so the finally block can run even if prepare or execute fails
		// part way.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  -- MOVIMENTACAO \n");
			// Sale number and branch are joined with no separator. For example, sale 1234 at
			// branch '1' gives '12341'.
			sql.append("  MOVIMENTACAO.NUMVENDA||MOVIMENTACAO.CODFILIAL AS NUMVENDA_ID, \n");
			sql.append("  MOVIMENTACAO.NUMVENDA, NFSAID.NUMNOTA, \n");
			// NVL turns missing numbers into 0, so the matching getBigDecimal calls see 0, not
			// null.
			sql.append("  NVL(MOVIMENTACAO.CODPROD,0) AS CODPROD, \n");
			sql.append("  NVL(MOVIMENTACAO.QTORIG,0) AS QTORIG, NVL(MOVIMENTACAO.QTCONT,0) AS QTCONT, \n");
			sql.append("  (NVL(MOVIMENTACAO.PUNITORIG,0) ) AS PUNITORIG, \n");
			sql.append("  (NVL(MOVIMENTACAO.PUNITCONT,0) ) AS PUNITCONT, \n");
			sql.append("  (NVL(MOVIMENTACAO.ST,0) ) AS ST, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLIPI,0) ) AS VLIPIITEM, \n");
			// FCP values are rounded to six decimal places before they reach the mapping.
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLFCP,0),6)AS VLFCP, ROUND(NVL(MOVIMENTACAO.PERFCP,0),6) AS PERFCP, ROUND(NVL(MOVIMENTACAO.VLBASEFCPST,0),6) AS VLBASEFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCP,0),6) AS VLBASEFCP, ROUND(NVL(MOVIMENTACAO.PERFCPST,0),6) AS PERFCPST, ROUND(NVL(MOVIMENTACAO.VLFCPST,0),6) AS VLFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCPSTRET,0),6) AS VLBASEFCPSTRET, ROUND(NVL(MOVIMENTACAO.PSTRET,0),6) AS PSTRET, ROUND(NVL(MOVIMENTACAO.VLFCPSTRET,0),6) AS VLFCPSTRET, \n");
			sql.append("ROUND(NVL(MOVIMENTACAO.PERFCPSTRET,0),6) AS PERFCPSTRET, \n");
			sql.append(
					"  MOVIMENTACAO.SEQ, MOVIMENTACAO.CODFILIAL, MOVIMENTACAO.QTPCA, \n");
			sql.append("  NVL(MOVIMENTACAO.PERIPI,0) AS PERIPI,   \n");
			// The ICMS rate is printed only when the branch flag is 'S'; otherwise it is 0.
			sql.append("  DECODE(FILIAL.DESTACAICMSDANFE,'S',MOVIMENTACAO.PERICM,0) AS PERICM_ITEM,   \n");

			// Item ICMS base is the unit base times the counted quantity. For example, 10.50 × 3 =
			// 31.50. It is shown only when the branch prints ICMS or the sale type is DF;
			// otherwise it is 0.
			sql.append(
					"DECODE(FILIAL.DESTACAICMSDANFE,'S',(NVL(MOVIMENTACAO.VLBASEICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),(DECODE(NFSAID.TIPOVENDA,'DF',(NVL(MOVIMENTACAO.VLBASEICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),0))) AS VLBASEICM_ITEM, \n");

			sql.append(
					"  DECODE(FILIAL.DESTACAICMSDANFE,'S',(NVL(MOVIMENTACAO.VLICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),(DECODE(NFSAID.TIPOVENDA,'DF',(NVL(MOVIMENTACAO.VLICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),0))) AS VLICM_ITEM, \n");
			// Per-unit tax values times the counted quantity give line totals. NVL keeps a missing
			// value at 0 instead of nulling the product.
			sql.append("  (NVL(MOVIMENTACAO.VLBASEST,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEST_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.ST,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLST_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASEIPI,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEIPI_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLIPI,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLIPI_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASEPIS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEPIS_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLPIS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLPIS_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASECOFINS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASECOFINS_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLCOFINS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLCOFINS_ITEM, \n");
			sql.append(
					"  MOVIMENTACAO.VLOUTRAS AS VLOUTRAS_ITEM, MOVIMENTACAO.VLISENTO AS VLISENTO_ITEM, \n");
			sql.append("  MOVIMENTACAO.OPERACAO, \n");
			sql.append(
					"  MOVIMENTACAO.CODFISCALITEM, NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, \n");
			sql.append(
					"  NVL(MOVIMENTACAO.NUMLOTE,1) AS NUMLOTE , TO_CHAR((MOVIMENTACAO.DTFAB), 'DD-MM-YYYY') AS DTFAB, TO_CHAR((MOVIMENTACAO.DTVENC), 'DD-MM-YYYY') AS DTVENC, \n");
			
			//Verifica o tipo tributacao e o ramo de atividade da Empresa
			if (!filial.getTipotribut().equals("3")) {
				if (filial.getTipotribut().equals("1") && filial.getRamoatividadeemp().intValue() == 3) {
					sql.append(" (CAST(TRIBUTACAO.CSOSNSIMPNAC_IND AS VARCHAR(5))) AS SITTRIBUT, \n");
				} else {
					// These two appends form one DECODE and must stay together. Clients of tax
					// type 2 take CSOSNSIMPNAC, then CSOSNNAC, then the product CSOSN. All other
					// clients skip the first step.
					sql.append(
							" DECODE(CLIENTE.TIPOTRIBUT,2,DECODE(NVL(TRIBUTACAO.CSOSNSIMPNAC,0),0,DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,CAST(PRODUTO.CSOSN AS VARCHAR(5)),TRIBUTACAO.CSOSNNAC),TRIBUTACAO.CSOSNSIMPNAC),  \n");
					sql.append(" DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,CAST(PRODUTO.CSOSN AS VARCHAR(5)),TRIBUTACAO.CSOSNNAC)) AS SITTRIBUT,  \n");
				}
			} else {
				// Oracle treats '' as NULL, so a null or single-space SITTRIBUT both come out as
				// '00'.
				sql.append(
						"  DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT, \n");
			}
			sql.append(
					"NVL(CLIENTE.CONSUMIDORFINAL,'N') AS CONSUMIDORFINAL, CLIENTE.CONTRIBUINTEICM, NFSAID.VFCPUFDEST, NFSAID.VICMSUFDEST, NFSAID.VICMSUFREMET, \n");

			sql.append("  -- PRODUTO \n");
			sql.append(
					"  DECODE(NVL(PARAMETRO.IMPNUMLOTENFE,'N'),'S',MOVIMENTACAO.NUMLOTE,'') AS NUMLOTE, (PRODUTO.OBS) AS OBSPROD, \n");
			sql.append(
					"  DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) AS DESCRICAO, \n");
			sql.append("  DECODE(NVL('N','N'),'S',DECODE(NVL(MOVIMENTACAO.OBSADIC,' '),' ',PRODUTO.OBSERVACAO,");
			sql.append("MOVIMENTACAO.OBSADIC)) AS OBSADIC, \n");
			sql.append(
					"  NVL(PRODUTO.TIPOPRODIMP,'NAC') AS TIPOPRODIMP, NVL(PRODUTO.ACEITAVENDAFRAC,'N') AS ACEITAVENDAFRAC, \n");
			// In Oracle '' is NULL, and DECODE matches NULL to NULL. So a missing original unit or
			// package falls back to the product's own.
			sql.append(
					"DECODE(MOVIMENTACAO.UNORIG, '', PRODUTO.UNIDADE, MOVIMENTACAO.UNORIG) AS UNIDADE, DECODE(MOVIMENTACAO.EMBALAGEMORIG, '', PRODUTO.EMBALAGEM, MOVIMENTACAO.EMBALAGEMORIG) AS EMBALAGEM, \n");
			// Falls back to COD_NCM only when CLAFISCAL is null.
			sql.append("PRODUTO.CODFAB, PRODUTO.QTUNIT, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,");
			sql.append("PRODUTO.CLAFISCAL) AS CLAFISCAL, \n");
			sql.append(
					"PRODUTO.CODBARRA, DECODE(MOVIMENTACAO.EMBALAGEMORIG, '', PRODUTO.EMBALAGEM, MOVIMENTACAO.EMBALAGEMORIG) AS EMBALAGEM, \n");

			sql.append("  -- TRIBUTACAO \n");
			sql.append(
					"  TRIBUTACAO.IVA, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, TRIBUTACAO.CODTRIBUT, \n");

			sql.append("  -- NFSAID \n");
			sql.append(
					"  NFSAID.CODCLI, NFSAID.DTEMISSAO, NFSAID.DTSAIDA, NFSAID.NUMCAR, NFSAID.NUMPED , NVL(NFSAID.VLFCP,0) AS NFSAIDVLFCP, NVL(NFSAID.VLFCPST,0) AS NFSAIDVLFCPST, \n");
			sql.append(
					"  NFSAID.FRETEDESPACHO, NFSAID.CODVEND, NFSAID.CODCOB, NFSAID.CODFORNECTRANSP, NVL(NFSAID.VLFCPSTRET,0) AS NFSAIDVLFCPSTRET, \n");
			sql.append(
					"  NFSAID.TIPO, NFSAID.TOTPESO, NFSAID.TOTVOLUME, NFSAID.TOTPESOLIQ,NFSAID.NFECHAVECONT,TO_CHAR(NFSAID.DTSAIDA,'HH24:MI:SS') AS HSAIDA, \n");
			sql.append("  NFSAID.VLTABELA, NFSAID.VLFRETE AS VLFRETE, NFSAID.VLOUTRASDESP AS VLOUTRASDESP, ");
			sql.append("NFSAID.VLDESCBRINDE, \n");
			// When the order was merged into another order, the sale type comes from the note of
			// that order with the same emission date and type. Otherwise it comes from this note.
			sql.append(
					"   DECODE(NVL(CABPED.NUMPEDMESCLAR,0),0,NFSAID.TIPOVENDA,  \n");
			// Scalar subquery: it must yield at most one row, or Oracle raises an error for the
			// whole query. The inner NFSAID refers to the subquery's own table, not the outer
			// note.
			sql.append(
					"   (SELECT NFSAID.TIPOVENDA FROM NFSAID, CABPED C WHERE C.NUMPED = CABPED.NUMPEDMESCLAR AND C.NUMPED = NFSAID.NUMPED AND NFSAID.DTEMISSAO = CABPED.DTEMISSAO AND NFSAID.TIPO = CABPED.TIPO) ) AS TIPOVENDA, NVL(NFSAID.INDPRES,'1') AS INDPRES,  \n");
			
			sql.append("   NFSAID.VLTOTCONT, \n");
			sql.append("  NFSAID.VLDESCONTO AS VLDESCONTO, \n");
			sql.append("  NFSAID.VLSEGURO AS VLSEGURO, \n");
			sql.append("  NFSAID.VLBASEICM, NFSAID.VLICM, \n");
			sql.append("  NFSAID.VLBASEST, NFSAID.VLST, \n");
			sql.append("  NFSAID.VLBASEIPI, NFSAID.VLIPI, \n");
			sql.append("  NFSAID.VLBASEPIS, NFSAID.VLPIS, \n");
			sql.append("  NFSAID.VLBASECOFINS, NFSAID.VLCOFINS, \n");
			sql.append("  NFSAID.VLISENTO, NFSAID.VLOUTRAS, NFSAID.VLDESCIMPOSTO, \n");
			sql.append(" \n");
			// Product subtotal backs charges out of the note total. For example, total 1000 +
			// discount 50 - freight 30 - IPI 20 gives 1000. VLTOTCONT has no NVL, so a null total
			// makes the subtotal null.
			sql.append("  ( NFSAID.VLTOTCONT \n");
			sql.append("    +NVL(NFSAID.VLDESCONTO,0) \n");
			sql.append("    +NVL(NFSAID.VLDESCBRINDE,0) \n");
			sql.append("    -NVL(NFSAID.VLFRETE,0) \n");
			sql.append("    -NVL(NFSAID.VLOUTRASDESP,0) \n");
			sql.append("    -NVL(NFSAID.VLSEGURO,0) \n");
			sql.append("    -NVL(NFSAID.VLIPI,0) \n");
			sql.append("    -NVL(NFSAID.VLST,0) ) AS SUBTOTALPROD, \n");
			sql.append(" \n");
			sql.append("  NFSAID.STATUS, NFSAID.IMPRESSA, NFSAID.DTNFE,  \n");
			// Splits NFE into eleven blocks of four characters, positions 1 to 44, separated by
			// spaces. A shorter value leaves empty blocks, since SUBSTR past the end is NULL and
			// || treats NULL as empty.
			sql.append("  NFSAID.NFE, SUBSTR(NFSAID.NFE,1,4) || ' ' || SUBSTR(NFSAID.NFE,5,4) || ' ' || SUBSTR(NFSAID.NFE,9,4) || ' ' || SUBSTR(NFSAID.NFE,13,4) ");
			sql.append(" \n");
			sql.append("  || ' ' || SUBSTR(NFSAID.NFE,17,4) || ' ' || SUBSTR(NFSAID.NFE,21,4) || ' ' || SUBSTR(NFSAID.NFE,25,4) || ' ' || SUBSTR(NFSAID.NFE,29,4) ");
			sql.append(" \n");
			sql.append("  || ' ' || SUBSTR(NFSAID.NFE,33,4) || ' ' || SUBSTR(NFSAID.NFE,37,4) || ' ' || SUBSTR(NFSAID.NFE,41,4) AS NFE_MOD,  \n");
			sql.append("  NFSAID.MSGNFE, NVL(NFSAID.CSTATNFE,'00') AS CSTATNFE, \n");
			sql.append("  NFSAID.RECNFE, NFSAID.NPROTNFE,NFSAID.DTSTATUS,NFSAID.IDLOTE, NFSAID.NFEQTDEVOL, NFSAID.NFEESPVOL, \n");
			sql.append("  NFSAID.NFEMARCAVOL, NFSAID.NFEOBS, NFSAID.NFEPLACA, NFSAID.NFEUFPLACA, NFSAID.NFETPEMIS, \n");
			sql.append(" \n");

			sql.append("  -- CLIENTE \n");
			// Recipient fields prefer the client's main data. When that is null or blank, they
			// fall back to the delivery fields, or to the order for name, CNPJ, city code and IE.
			sql.append(
					"  DECODE(NVL(CLIENTE.ENDERECO, ' '),' ',CLIENTE.ENDERENT,CLIENTE.ENDERECO) AS DEST_END, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.BAIRRO, ' '),' ',CLIENTE.BAIRROENT,CLIENTE.BAIRRO) AS DEST_BAIRRO, \n");
			sql.append("  DECODE(NVL(CLIENTE.CLIENTE, ' '),' ',CABPED.CLIENTE,");
			sql.append("CLIENTE.CLIENTE) AS DEST_CLI, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.CPFCNPJ, ' '),' ',CABPED.CPFCNPJ,CLIENTE.CPFCNPJ) AS DEST_CNPJ, \n");
			sql.append("  DECODE(NVL(CLIENTE.CEP, ' '),' ',CLIENTE.CEPENT,CLIENTE.CEP) AS DEST_CEP, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.ESTADO, ' '),' ',CLIENTE.ESTADOENT,CLIENTE.ESTADO) AS DEST_UF, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.CIDADE, ' '),' ',CLIENTE.CIDADEENT,CLIENTE.CIDADE) AS DEST_CIDADE, \n");
			sql.append("  DECODE(NVL(CLIENTE.CODMUNICIPIO,0),0,CABPED.CODMUNICIPIO,");
			sql.append("CLIENTE.CODMUNICIPIO) AS DEST_CODMUN, \n");
			sql.append("  DECODE(NVL(CLIENTE.IE, ' '),' ',CABPED.IEENT,CLIENTE.IE) AS DEST_IE, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.TELEFONE, ' '),' ',CLIENTE.TELENT,CLIENTE.TELEFONE) AS DEST_FONE, \n");
			// The six order notes are joined with spaces. Null parts count as empty, so gaps leave
			// only the separators.
			sql.append(
					"  CABPED.OBSENTREGA1||' '||CABPED.OBSENTREGA2||' '||CABPED.OBSENTREGA3||' '||CABPED.OBSENTREGA4||' '||CABPED.OBSENTREGA5||' '||CABPED.OBSENTREGA6 AS DEST_OBSENTREGA, \n");
			sql.append("  CLIENTE.ISENTOTXBOLETO,CLIENTE.SUFRAMA, \n");
			sql.append("  CLIENTE.CODCLI AS DEST_CODCLI, \n");
			sql.append("  CLIENTE.COMPLEMENTO AS DEST_COMPLEMENTO,  \n");
			sql.append("  CLIENTE.FANTASIA AS DEST_FANTASIA, \n");
			sql.append("  CLIENTE.HORARECEB, CLIENTE.MINUTORECEB, CLIENTE.HORARECEBFIM, CLIENTE.MINUTORECEBFIM, \n");
			sql.append(" \n");

			sql.append("  -- FILIAL \n");
			sql.append(
					"  FILIAL.CPFCNPJ AS EMIT_CNPJ, FILIAL.FILIAL AS EMIT_FILIAL, FILIAL.ENDERECO AS EMIT_END, ");
			sql.append("FILIAL.SERIE AS EMIT_SERIE, \n");
			sql.append(
					"  FILIAL.NUMERO AS EMIT_NUM, FILIAL.BAIRRO AS EMIT_BAIRRO, FILIAL.CIDADE AS EMIT_CIDADE, ");
			sql.append("FILIAL.ESTADO AS EMIT_UF, \n");
			sql.append("  FILIAL.CEP AS EMIT_CEP, FILIAL.TELEFONE AS EMIT_FONE, FILIAL.CODFILIAL AS EMIT_CODFILIAL, FILIAL.IE AS EMIT_IE, \n");
			sql.append("  FILIAL.COMPLEMENTO AS EMIT_COMPLEMENTO,FILIAL.CODSEQNFE, FILIAL.CODMUNICIPIO AS EMIT_CODMUN, \n");
			sql.append("  FILIAL.CODESTADO AS EMIT_CODUF, FILIAL.NOMEFANTASIA AS EMIT_FANTASIA, FILIAL.SITE AS EMIT_SITE, \n");
			sql.append("  FILIAL.MSGLOGODANFE AS EMIT_MSGLOGODANFE, \n");

			sql.append(" \n");
			sql.append("  -- PEDIDO X CLIENTE \n");
			// The reverse of the recipient block: the order's delivery data wins, and the client
			// record fills the gaps.
			sql.append("  DECODE(NVL(CABPED.ENDERENT, ' '),' ',CLIENTE.ENDERENT,CABPED.ENDERENT) AS ENDERENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.BAIRROENT, ' '),' ',CLIENTE.BAIRROENT,CABPED.BAIRROENT) AS BAIRROENT, \n");
			sql.append("  DECODE(NVL(CABPED.CIDADEENT, ' '),' ',CLIENTE.CIDADEENT,");
			sql.append("CABPED.CIDADEENT) AS CIDADEENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.ESTADOENT, ' '),' ',CLIENTE.ESTADOENT,CABPED.ESTADOENT) AS ESTADOENT, \n");
			sql.append("  DECODE(NVL(CABPED.CEPENT, ' '),' ',CLIENTE.CEPENT,CABPED.CEPENT) AS CEPENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS CLIENTEENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS CPFCNPJENT, \n");
			sql.append("  DECODE(NVL(CABPED.TELENT, ' '),' ',CLIENTE.TELENT,CABPED.TELENT) AS TELENT, \n");
			sql.append("  DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS IEENT, \n");
			sql.append("  CABPED.OBS, CABPED.OBS2, \n");
			sql.append(" \n");

			sql.append("  -- CFO \n");
			sql.append("  CFO.DESCCFO AS IDE_CFO, CFO.CODFISCAL AS IDE_CODCFO, \n");
			sql.append(" \n");
			
			sql.append("  -- VENDEDOR \n");
			sql.append(
					"  VENDEDOR.NOME AS NOMERCA, VENDEDOR.TELEFONE AS TELRCA, VENDEDOR.TELEFONE2 AS TELRCA2, \n");
			sql.append(" \n");

			sql.append("  -- TRANSPORTADORA \n");
			sql.append(
					"  NVL(FORNECEDOR.CODFORNEC,0) AS T_CODFORNEC, FORNECEDOR.FORNECEDOR AS T_FORNECEDOR, \n");
			sql.append("  FORNECEDOR.CPFCNPJ AS T_CPFCNPJ, FORNECEDOR.ENDERECO AS T_ENDERECO, FORNECEDOR.CIDADE AS T_CIDADE,FORNECEDOR.BAIRRO AS T_BAIRRO, \n");
			sql.append("  FORNECEDOR.ESTADO AS T_ESTADO, FORNECEDOR.IE AS T_IE, FORNECEDOR.TIPO AS T_TIPO, \n");

			sql.append(" \n");
			
			sql.append("  -- CARREGAMENTO \n");
			sql.append("  CARREGAMENTO.CODVEICULO, CARREGAMENTO.CODROTAPRINC, \n");
			sql.append(
					"  (SELECT DESCRICAO FROM ROTA WHERE CODROTA = CARREGAMENTO.CODROTAPRINC) AS ROTA, \n");
			sql.append(" \n");
			
			sql.append("  -- VEICULO X NFSAID \n");
			// The load's vehicle plate wins, and the plate typed on the note is used only when
			// there is none.
			sql.append(
					"  NVL(VEICULO.PLACA, NFSAID.NFEPLACA) AS PLACA, VEICULO.MARCA, \n");
			sql.append("  NVL(VEICULO.UFPLACATRANSP, NFSAID.NFEUFPLACA) AS UFPLACATRANSP, \n");
			sql.append(
					"  CABPED.NUMPEDORIG, CLIENTE.ISENTOPISCOFINS, CLIENTE.ISENTOICM, \n");
			sql.append("  MOTORISTA.NOME, NVL(NFSAID.ANTT,0) AS ANTT, NVL(MOVIMENTACAO.PUNITCONT,0) AS PVENDA, \n");
			sql.append("  NVL(MOVIMENTACAO.PERDESC,0) AS PERDESC, \n");
			sql.append("DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,PRODUTO.CSOSN,TRIBUTACAO.CSOSNNAC) AS CSOSN, \n");
			sql.append("NVL(CLIENTE.TIPOTRIBUT,'3') AS TIPOTRIBUTCLI, \n");
			
			// The extra message depends on note type: 10 and 13 use the branch transfer text, 50
			// and 51 the depot text. Any other type gets '' (NULL in Oracle).
			sql.append("DECODE(NFSAID.TIPO, 10, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), /*Transferencia entre filiais*/ \n");
			sql.append("                    13, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), /*Transferencia entre filiais*/ \n");
			sql.append("                    50, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), /*Transferencia entre depositos - remessa*/ \n");
			sql.append("                    51, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), /*Transferencia entre depositos - retorno*/ \n");
			sql.append("                    '') AS MSGADICIONAL, NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER,  \n");
			
			// PUNITDIF1 subtracts exact products. PUNITDIF2 rounds each product to two places
			// first. With PUNITORIG 3.333, QTORIG 3, ST 0.125 and QTCONT 3, DIF1 is 9.999 - 0.375
			// = 9.624 and DIF2 is 10.00 - 0.38 = 9.62. Neither uses NVL, so any null factor yields
			// null.
			sql.append(" ((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT)) AS PUNITDIF1, \n");
			sql.append("  ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT),2) AS  PUNITDIF2,  \n");
			sql.append(" TO_CHAR(NFSAID.DTEMISSAO, 'YYYY-MM-DD') AS ID_EMISSAO \n");
			
			// Rows are kept only when every inner join finds a match, so a note whose square,
			// fiscal code, price or tax record is absent returns nothing. Only tables marked (+)
			// are optional. PARAMETRO has no join condition, so each of its rows repeats every
			// item row; one item per row holds only while that table has a single row.
			sql.append(" FROM MOVIMENTACAO, PRODUTO, NFSAID, CLIENTE, CABPED, PRACA, PRECO, TRIBUTACAO, FILIAL, \n");
			sql.append("  CFO, VENDEDOR, FORNECEDOR, CARREGAMENTO, VEICULO, PARAMETRO, MOTORISTA \n");
			sql.append("WHERE MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append("  AND MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("  AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("  AND NFSAID.CODCLI = CLIENTE.CODCLI \n");
			sql.append("  AND NFSAID.ESPECIE = 'NF'  \n");
			sql.append("  AND NFSAID.NUMPED = CABPED.NUMPED(+) \n");
			sql.append("  AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("  AND NFSAID.CODFISCAL = CFO.CODFISCAL \n");
			sql.append("  AND NFSAID.CODVEND = VENDEDOR.CODVEND(+) \n");
			sql.append("  AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append("  AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append("  AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append("  AND NFSAID.CODFILIAL = FILIAL.CODFILIAL \n");
			sql.append("  AND NFSAID.CODFORNECTRANSP = FORNECEDOR.CODFORNEC(+) \n");
			// A note without a load is compared as load 0. When no load 0 exists, the outer join
			// leaves the load, vehicle and driver columns null.
			sql.append("  AND NVL(NFSAID.NUMCAR,0) = CARREGAMENTO.NUMCAR(+) \n");
			sql.append("  AND CARREGAMENTO.CODVEICULO = VEICULO.CODVEICULO(+) \n");
			sql.append("  AND CARREGAMENTO.CODMOTORISTA = MOTORISTA.CODMOTORISTA(+) \n");
			// Only items with positive counted quantity and price reach the result.
			sql.append("  AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append("  AND MOVIMENTACAO.PUNITCONT >0 \n");
			sql.append("  AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			// Only notes with status '100' and a protocol number are listed.
			sql.append("AND NFSAID.CSTATNFE = '100'  \n");
			sql.append("AND NFSAID.NPROTNFE IS NOT NULL  \n");
			// Derives the operation code the item must carry. SR stays SR, TR becomes ST and DF
			// becomes SD. Other sale types go by TIPO: 4 gives SB, 40 and 45 give SC, anything
			// else gives S. Items with a different OPERACAO are dropped.
			sql.append(
					"  AND DECODE(NFSAID.TIPOVENDA,'SR','SR','TR','ST','DF','SD',(DECODE (NFSAID.TIPO,4,'SB',40,'SC',45,'SC','S'))) = MOVIMENTACAO.OPERACAO \n");

			// numped and codcli are written into the text, not bound. A null value prints as "=
			// null", which matches no row, so the method returns an empty list.
			sql.append(" AND NFSAID.NUMPED = " + numped + " \n");
			sql.append("AND NFSAID.CODFILIAL = ? \n");
			// dtini must follow this mask's order of year, then day, then month.
			sql.append("AND NFSAID.DTEMISSAO = TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CLIENTE.CODCLI = " + codcli + " \n");

			// Groups items by sale and branch, and lists each sale's items by product description.
			sql.append("ORDER BY MOVIMENTACAO.NUMVENDA, MOVIMENTACAO.CODFILIAL, PRODUTO.DESCRICAO \n");

			// Bind indexes follow the order of the ? marks: 1 is the branch and 2 is the date.
			// Inserting another ? earlier shifts both.
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			pstmt.setString(2, dtini);
			System.out.println(sql.toString());
			rs = pstmt.executeQuery();

			MovimentacaoDanfe danfe;

			// With no matching rows the loop never runs, and an empty list is returned.
			while (rs.next()) {
				danfe = new MovimentacaoDanfe();
				danfe.setAceitavendafrac(rs.getString("ACEITAVENDAFRAC"));
				danfe.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				danfe.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				danfe.setAntt(rs.getString("ANTT"));
				danfe.setBairroent(rs.getString("BAIRROENT"));
				danfe.setCepent(rs.getString("CEPENT"));
				danfe.setCidadeent(rs.getString("CIDADEENT"));
				danfe.setClafiscal(rs.getString("CLAFISCAL"));
				danfe.setClienteent(rs.getString("CLIENTEENT"));
				danfe.setCodbarra(rs.getString("CODBARRA"));
				// getLong returns 0 for SQL NULL. So a missing client, seller, carrier, load or
				// order number arrives as 0, not null.
				danfe.setCodcli(rs.getLong("CODCLI"));
				danfe.setCodcob(rs.getString("CODCOB"));
				danfe.setCodfab(rs.getString("CODFAB"));
				danfe.setCodfilial(rs.getString("CODFILIAL"));
				danfe.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				danfe.setCodfornectransp(rs.getLong("CODFORNECTRANSP"));
				danfe.setCodprod(rs.getLong("CODPROD"));
				danfe.setCodseqnfe(rs.getString("CODSEQNFE"));
				danfe.setCodtribut(rs.getString("CODTRIBUT"));
				danfe.setCodvend(rs.getLong("CODVEND"));
				danfe.setCpfcnpjent(rs.getString("CPFCNPJENT"));
				danfe.setCsosn(rs.getString("CSOSN"));
				danfe.setCstatnfe(rs.getString("CSTATNFE"));
				danfe.setDescricao(rs.getString("DESCRICAO"));
				danfe.setDest_bairro(rs.getString("DEST_BAIRRO"));
				danfe.setDest_cep(rs.getString("DEST_CEP"));
				danfe.setDest_cidade(rs.getString("DEST_CIDADE"));
				danfe.setDest_cli(rs.getString("DEST_CLI"));
				danfe.setDest_cnpj(rs.getString("DEST_CNPJ"));
				danfe.setDest_codcli(rs.getLong("DEST_CODCLI"));
				danfe.setDest_codmun(rs.getString("DEST_CODMUN"));
				danfe.setDest_complemento(rs.getString("DEST_COMPLEMENTO"));
				danfe.setDest_end(rs.getString("DEST_END"));
				danfe.setDest_fantasia(rs.getString("DEST_FANTASIA"));
				danfe.setId_emissao(rs.getString("ID_EMISSAO"));
				danfe.setDest_fone(rs.getString("DEST_FONE"));
				danfe.setDest_ie(rs.getString("DEST_IE"));
				danfe.setDest_uf(rs.getString("DEST_UF"));
				danfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				danfe.setDtemissao(rs.getTimestamp("DTEMISSAO"));
				danfe.setDtnfe(rs.getTimestamp("DTNFE"));
				danfe.setDtsaida(rs.getTimestamp("DTSAIDA"));
				danfe.setDtstatus(rs.getTimestamp("DTSTATUS"));
				danfe.setEmbalagem((rs.getString("EMBALAGEM")));
				danfe.setEmit_bairro(rs.getString("EMIT_BAIRRO"));
				danfe.setEmit_cep(rs.getString("EMIT_CEP"));
				danfe.setEmit_cidade(rs.getString("EMIT_CIDADE"));
				danfe.setEmit_cnpj(rs.getString("EMIT_CNPJ"));
				danfe.setEmit_codfilial(rs.getString("EMIT_CODFILIAL"));
				danfe.setEmit_codmun(rs.getString("EMIT_CODMUN"));
				danfe.setEmit_coduf(rs.getString("EMIT_CODUF"));
				danfe.setEmit_complemento(rs.getString("EMIT_COMPLEMENTO"));
				danfe.setEmit_end(rs.getString("EMIT_END"));
				danfe.setEmit_fantasia(rs.getString("EMIT_FANTASIA"));
				danfe.setEmit_filial(rs.getString("EMIT_FILIAL"));
				danfe.setEmit_fone(rs.getString("EMIT_FONE"));
				danfe.setEmit_ie(rs.getString("EMIT_IE"));
				danfe.setEmit_msglogodanfe(rs.getString("EMIT_MSGLOGODANFE"));
				danfe.setEmit_num(rs.getString("EMIT_NUM"));
				danfe.setEmit_serie(rs.getString("EMIT_SERIE"));
				danfe.setEmit_site(rs.getString("EMIT_SITE"));
				danfe.setEmit_uf(rs.getString("EMIT_UF"));
				danfe.setEnderent(rs.getString("ENDERENT"));
				danfe.setEstadoent(rs.getString("ESTADOENT"));
				danfe.setFretedespacho(rs.getString("FRETEDESPACHO"));
				danfe.setHsaida(rs.getString("HSAIDA"));
				danfe.setIde_cfo(rs.getString("IDE_CFO"));
				danfe.setIde_codcfo(rs.getString("IDE_CODCFO"));
				danfe.setIdlote(rs.getString("IDLOTE"));
				danfe.setIeent(rs.getString("IEENT"));
				danfe.setImpressa(rs.getString("IMPRESSA"));
				danfe.setIsentoicm(rs.getString("ISENTOICM"));
				danfe.setIsentopiscofins(rs.getString("ISENTOPISCOFINS"));
				danfe.setIsentotxboleto(rs.getString("ISENTOTXBOLETO"));
				danfe.setIva(rs.getBigDecimal("IVA"));
				danfe.setMsgadicional(rs.getString("MSGADICIONAL"));
				danfe.setMsgnfe(rs.getString("MSGNFE"));
				danfe.setNfe(rs.getString("NFE"));
				danfe.setNfe_mod(rs.getString("NFE_MOD"));
				danfe.setNfechavecont(rs.getString("NFECHAVECONT"));
				danfe.setNfeobs(rs.getString("NFEOBS"));
				danfe.setNfetpemis(rs.getString("NFETPEMIS"));
				danfe.setNome(rs.getString("NOME"));
				danfe.setNomerca(rs.getString("NOMERCA"));
				danfe.setNprotnfe(rs.getString("NPROTNFE"));
				danfe.setNumcar(rs.getLong("NUMCAR"));
				danfe.setNumlote(rs.getString("NUMLOTE"));

				danfe.setNfe_mod(rs.getString("NFE_MOD"));
				danfe.setNumnota(rs.getLong("NUMNOTA"));
				danfe.setNumped(rs.getLong("NUMPED"));
				danfe.setNumpedorig(rs.getLong("NUMPEDORIG"));
				danfe.setNumvenda(rs.getLong("NUMVENDA"));
				danfe.setNumvenda_id((rs.getString("NUMVENDA_ID")));
				danfe.setObs(rs.getString("OBS"));
				danfe.setObs2(rs.getString("OBS2"));
				danfe.setObsadic(rs.getString("OBSADIC"));
				danfe.setObsprod(rs.getString("OBSPROD"));
				danfe.setOperacao(rs.getString("OPERACAO"));
				danfe.setPerbasered(rs.getBigDecimal("PERBASERED"));
				danfe.setPercofins(rs.getBigDecimal("PERCOFINS"));
				danfe.setPerdesc(rs.getBigDecimal("PERDESC"));
				danfe.setPericm_item(rs.getBigDecimal("PERICM_ITEM"));
				danfe.setPeripi(rs.getBigDecimal("PERIPI"));
				danfe.setPerpis(rs.getBigDecimal("PERPIS"));
				danfe.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				danfe.setPunitdif1(rs.getBigDecimal("PUNITDIF1"));
				danfe.setPunitdif2(rs.getBigDecimal("PUNITDIF2"));
				danfe.setPunitorig(rs.getBigDecimal("PUNITORIG"));
				danfe.setPvenda(rs.getBigDecimal("PVENDA"));
				danfe.setQtcont(rs.getBigDecimal("QTCONT"));
				danfe.setQtorig(rs.getBigDecimal("QTORIG"));
				// Column labels are matched without regard to case, so "Qtpca" reads QTPCA.
				danfe.setQtpca(rs.getDouble("Qtpca"));
				danfe.setQtunit(rs.getBigDecimal("QTUNIT"));
				danfe.setRecnfe(rs.getString("RECNFE"));
				danfe.setSeq(rs.getInt("SEQ"));
				danfe.setSittribut(rs.getString("SITTRIBUT"));
				danfe.setSt(rs.getBigDecimal("ST"));
				danfe.setStatus(rs.getString("STATUS"));
				danfe.setSubtotalprod(rs.getBigDecimal("SUBTOTALPROD"));
				danfe.setSuframa(rs.getString("SUFRAMA"));
				danfe.setTelent(rs.getString("TELENT"));
				danfe.setTipo(rs.getString("TIPO"));
				danfe.setTipoprodimp(rs.getString("TIPOPRODIMP"));
				danfe.setTipotributcli(rs.getString("TIPOTRIBUTCLI"));
				danfe.setTipovenda(rs.getString("TIPOVENDA"));
				danfe.setTotpeso(rs.getLong("TOTPESO"));
				danfe.setTotpesoliq(rs.getLong("TOTPESOLIQ"));
				danfe.setTotvolume(rs.getLong("TOTVOLUME"));
				danfe.setUnidade(rs.getString("UNIDADE"));
				danfe.setUsafatormaster(rs.getString("USAFATORMASTER"));
				danfe.setVlbasecofins(rs.getBigDecimal("VLBASECOFINS"));
				danfe.setVlbasecofins_item(rs.getBigDecimal("VLBASECOFINS_ITEM"));
				danfe.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				danfe.setVlbaseicm_item(rs.getBigDecimal("VLBASEICM_ITEM"));
				danfe.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				danfe.setVlbaseipi_item(rs.getBigDecimal("VLBASEIPI_ITEM"));
				danfe.setVlbasepis(rs.getBigDecimal("VLBASEPIS"));
				danfe.setVlbasepis_item(rs.getBigDecimal("VLBASEPIS_ITEM"));
				danfe.setVlbasest(rs.getBigDecimal("VLBASEST"));
				danfe.setVlbasest_item(rs.getBigDecimal("VLBASEST_ITEM"));
				danfe.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				danfe.setVlcofins_item(rs.getBigDecimal("VLCOFINS_ITEM"));
				danfe.setVldescbrinde(rs.getBigDecimal("VLDESCBRINDE"));
				danfe.setVldescimposto(rs.getBigDecimal("VLDESCIMPOSTO"));
				danfe.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
				danfe.setVlfrete(rs.getBigDecimal("VLFRETE"));
				danfe.setVlicm(rs.getBigDecimal("VLICM"));
				danfe.setVlicm_item(rs.getBigDecimal("VLICM_ITEM"));
				danfe.setVlipi(rs.getBigDecimal("VLIPI"));
				danfe.setVlipi_item(rs.getBigDecimal("VLIPI_ITEM"));
				danfe.setVlipiitem(rs.getBigDecimal("VLIPIITEM"));
				danfe.setVlisento(rs.getBigDecimal("VLISENTO"));
				danfe.setVlisento_item(rs.getBigDecimal("VLISENTO_ITEM"));
				danfe.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				danfe.setVloutras_item(rs.getBigDecimal("VLOUTRAS_ITEM"));
				danfe.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
				danfe.setVlpis(rs.getBigDecimal("VLPIS"));
				danfe.setVlpis_item(rs.getBigDecimal("VLPIS_ITEM"));
				danfe.setVlseguro(rs.getBigDecimal("VLSEGURO"));
				danfe.setVlst(rs.getBigDecimal("VLST"));
				danfe.setVlst_item(rs.getBigDecimal("VLST_ITEM"));
				danfe.setVltabela(rs.getBigDecimal("VLTABELA"));
				danfe.setVltotcont(rs.getBigDecimal("VLTOTCONT"));
				danfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				danfe.setConsumidorfinal(rs.getString("CONSUMIDORFINAL"));
				danfe.setContribuinteicm(rs.getString("CONTRIBUINTEICM"));
				danfe.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				danfe.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				danfe.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				danfe.setIndpres(rs.getString("INDPRES"));
				danfe.setVlfcp(rs.getBigDecimal("VLFCP"));
				danfe.setPerfcp(rs.getBigDecimal("PERFCP"));
				danfe.setVlbasefcpst(rs.getBigDecimal("VLBASEFCPST"));
				danfe.setVlbasefcp(rs.getBigDecimal("VLBASEFCP"));
				danfe.setPerfcpst(rs.getBigDecimal("PERFCPST"));
				danfe.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				danfe.setVlbasefcpstret(rs.getBigDecimal("VLBASEFCPSTRET"));
				danfe.setPstret(rs.getBigDecimal("PSTRET"));
				danfe.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				danfe.setPerfcpstret(rs.getBigDecimal("PERFCPSTRET"));
				danfe.setNfsaidvlfcp(rs.getBigDecimal("NFSAIDVLFCP"));
				danfe.setNfsaidvlfcpst(rs.getBigDecimal("NFSAIDVLFCPST"));
				danfe.setNfsaidvlfcpstret(rs.getBigDecimal("NFSAIDVLFCPSTRET"));
				danfe.setT_bairro(rs.getString("T_BAIRRO"));
				danfe.setT_codfornec(rs.getLong("T_CODFORNEC"));
				danfe.setT_fornecedor(rs.getString("T_FORNECEDOR"));
				danfe.setT_cpfcnpj(rs.getString("T_CPFCNPJ"));
				danfe.setT_endereco(rs.getString("T_ENDERECO"));
				danfe.setT_cidade(rs.getString("T_CIDADE"));
				danfe.setT_estado(rs.getString("T_ESTADO"));
				danfe.setT_ie(rs.getString("T_IE"));
				danfe.setT_tipo(rs.getString("T_TIPO"));
				danfe.setNfeplaca(rs.getString("NFEPLACA"));
				danfe.setPlaca(rs.getString("PLACA"));
				danfe.setNfeespvol(rs.getString("NFEESPVOL"));
				danfe.setNfemarcavol(rs.getString("NFEMARCAVOL"));
				danfe.setRota(rs.getString("ROTA"));
				danfe.setCodrotaprinc(rs.getString("CODROTAPRINC"));
				danfe.setTelrca(rs.getString("TELRCA"));
				danfe.setTelrca2(rs.getString("TELRCA2"));
				danfe.setMinutoreceb(rs.getLong("MINUTORECEB"));
				danfe.setHorareceb(rs.getLong("HORARECEB"));
				danfe.setMinutorecebfim(rs.getLong("MINUTORECEBFIM"));
				danfe.setHorarecebfim(rs.getLong("HORARECEBFIM"));
				// Called last, once every column is copied. The object it returns is what goes
				// into the list.
				danfe = this.retornarCalculosMovimentacao(danfe, parametro, filial);


				list.add(danfe);
			}

			return list;

		} finally {
			// Runs on return and on any SQLException, so the connection goes back to the provider
			// either way.
			this.fechaObjetosBanco(con, rs, pstmt);
		}
	}

	
	
	/**
	 * Builds the additional-information text for the DANFE from the sale, the parameters and the
	 * branch.
	 */
	private String retornarObservacoesAdicionais(MovimentacaoDanfe danfe, Parametro p, Filial f)throws SQLException{
		String observacao="";
		String obsentrega1="";
		String msgfrete = ".";
		String msgdanfe="";
		String tributAproxFedEst="";
		String msgAdicDestFECOP_EstPI="";
		String msgIcmsInterestadualCons = "";
		observacao +=(danfe.getMsgadicional()!=null?danfe.getMsgadicional().trim():"");
		// A non-empty nfeobs replaces obs and is not trimmed.
		if (danfe.getNfeobs()!=null && !danfe.getNfeobs().equals("")){
			observacao+=danfe.getNfeobs();
		} else {
			observacao+=(danfe.getObs()!=null?danfe.getObs().trim():"");
		}
		String msgcred = msgCreditoFinanceiro(danfe.getNumvenda());
		if (msgcred!=null && !msgcred.equals("")){
			observacao+=msgcred;
		}
		// Each default of "." keeps its part of the observation text from being empty.
		if ((observacao == null) || (observacao.equals(""))) {
			observacao = ".";
		}
		if ((p.getExibirmensagemos() != null) && (p.getExibirmensagemos().equals("S"))
				&& (danfe.getDest_obsentrega() != null) && (!danfe.getDest_obsentrega().equals(""))) {
			obsentrega1 = danfe.getDest_obsentrega().trim();
		} else {
			obsentrega1 = ".";
		}
		if (f.getExibirmsgcifdanfe() != null && !f.getExibirmsgcifdanfe().equals("")) {
			if ((f.getExibirmsgcifdanfe().equals("S")) && (danfe.getFretedespacho() != null) &&
					(danfe.getFretedespacho().equals("C"))){
				msgfrete="OPERACAO COM CLASULA CIF - FRETE INCLUSO NO VALOR DAS MERCADORIAS. ART. 8 XXXII DEC.2.912/06 RICMS-TO";
			}
		}
		// Any value other than "N", even an empty one, fetches the approximate tax message.
		if (!f.getUsaibptnfe().equals("N")){
			tributAproxFedEst = retornarMsgTributAproxFedEst(danfe.getNumvenda(), danfe.getCodfilial(), f.getTipotribut());
		}
		if (f.getExibirmsg_adicdestfecoppi() != null && f.getExibirmsg_adicdestfecoppi().equals("S")){
			msgAdicDestFECOP_EstPI = retornarAdicDestFECOP_EstPI(danfe.getNumvenda(), danfe.getCodfilial());
		}
		
		// The interstate ICMS totals are shown only for a final consumer in another state who is a
		// non-contributor or is marked ISENTO.
		if(danfe.getConsumidorfinal().equals("S") && !danfe.getEstadoent().equals(f.getUf()) && 
				(danfe.getContribuinteicm().equals("N") || danfe.getIeent().equals("ISENTO"))){
			msgIcmsInterestadualCons = "VALORES TOTAIS DO ICMS INTERESTADUAL: DIFAL DA UF DESTINO RS "+danfe.getVicmsufdest()+"  FCP RS "
			+danfe.getVfcpufdest()+"  DIFAL DA UF ORIGEM RS "+danfe.getVicmsufremet();
		}
		
		msgdanfe = retornarMsgTributDANFE(f.getTipotribut(), danfe.getNumvenda(), danfe.getCodfilial(), danfe.getTipo());
		
		// String.valueOf turns a missing load number into the text "null", which the manifest
		// query then matches to no row.
		String obsmanifesto = retornarObservacaoManifesto(String.valueOf(danfe.getNumcar()));
		
		StringBuffer obs = new StringBuffer();
		obs.append(observacao + " ");
		obs.append(obsentrega1  + " ");
		obs.append(msgfrete + " ");
		obs.append(msgdanfe + " ");
		obs.append(tributAproxFedEst + " ");
		obs.append(msgIcmsInterestadualCons + " ");
		obs.append(obsmanifesto + " ");
		// The final trim only strips the outer ends, so an empty part still leaves two spaces
		// inside the text; the FECOP message is appended after the trim, with no separating space.
		return obs.toString().trim()+msgAdicDestFECOP_EstPI;
	}
	public String retornarNFEManifesto(String numcar) throws SQLException {
		String nfe = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		// This connection comes straight from the provider, so it must be released in the finally
		// block.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NFE  \n");
			sql.append("FROM NFSAID, CABPED \n");
			sql.append("WHERE NFSAID.NUMPED = CABPED.NUMPED(+)  \n");
			sql.append("AND NFSAID.CODFILIAL = CABPED.CODFILIAL \n");
			sql.append("AND CABPED.NUMCAR = ?  \n");
			sql.append("AND CABPED.TIPO IN (44,11) \n");
			pstmt = con.prepareStatement(sql.toString());
			// a missing load number arrives as the text "null" and must match no row
			pstmt.setString(1, "null".equals(numcar) ? null : numcar);
			rs = pstmt.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				nfe = rs.getString("NFE");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return nfe;
	}
	public String retornarObservacaoManifesto(String numcar)throws SQLException{
		StringBuffer obs = new StringBuffer();
		String numnota="";
		String serie = "";
		String dtemissao = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NUMNOTA, NFSAID.SERIE, TO_CHAR(NFSAID.DTEMISSAO,'DD/MM/YYYY') AS DTEMISSAO  \n");
			sql.append("FROM NFSAID, CABPED \n");
			sql.append("WHERE NFSAID.NUMPED = CABPED.NUMPED(+)  \n");
			sql.append("AND NFSAID.CODFILIAL = CABPED.CODFILIAL \n");
			sql.append("AND CABPED.NUMCAR = ?  \n");
			sql.append("AND CABPED.TIPO IN (44,11) \n");		
			pstmt = con.prepareStatement(sql.toString());
			// a missing load number arrives as the text "null" and must match no row
			pstmt.setString(1, "null".equals(numcar) ? null : numcar);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				numnota = rs.getString("NUMNOTA");
				serie = rs.getString("SERIE");
				dtemissao = rs.getString("DTEMISSAO");
			}		
		}finally {
			fechaObjetosBanco(con, rs, pstmt);
         }
		// Only a load with a remittance note gets this sentence.
		if (!"".equals(numnota))
			obs.append("MERCADORIAS ORIGINADAS DA NOTA FISCAL DE REMESSA SOBRE N. "+numnota+", SERIE "+serie+" EMITIDA NO DIA "+dtemissao+".");
		return obs.toString();
	}
	
	private MovimentacaoDanfe retornarCalculosMovimentacao(MovimentacaoDanfe danfe, Parametro p, Filial f) {
		BigDecimal vnPUNITDIFADIC =  new BigDecimal(0);
		
		BigDecimal vnPUNITDIF1 = danfe.getPunitdif1();
		BigDecimal vnPUNITDIF2 = danfe.getPunitdif2();
		if (danfe.getSt().compareTo(new BigDecimal(0)) != 0){
			// Only runs when st is non-zero, and then a zero qtorig throws ArithmeticException;
			// e.g. difs 10.00 and 10.50 over qtorig 4 add 0.125 per unit.
			vnPUNITDIFADIC =(vnPUNITDIF2.subtract(vnPUNITDIF1)).divide(danfe.getQtorig(),MathContext.DECIMAL128);
		}
		// The quantity is always qtorig, even when qtcont differs.
		danfe.setClQt(danfe.getQtorig());
		if(danfe.getUsafatormaster().equals("N")){
			if(!p.getUsacodbarra().equals("3")){
				// Unit price is punitorig minus st, FCP-ST and IPI, plus the difference; e.g. 100
				// - 5 - 1 - 2 + 0.125 = 92.125, kept to 6 places.
				Double valorunitario = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue());
				valorunitario -= danfe.getVlipiitem().doubleValue();
				valorunitario += vnPUNITDIFADIC.doubleValue();
				BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
				danfe.setClPreco(valorUnit);
			}else{
				// With usacodbarra "3", the taxes are scaled by qtcont/qtorig; e.g. qtcont 6 and
				// qtorig 12 deduct half of st.
				Double valorunitario = (danfe.getPunitorig().doubleValue() - 
						(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
						(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
						(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())));
				BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
				danfe.setClPreco(valorUnit);
			}
			if(!p.getUsacodbarra().equals("3")){
			// The subtotal uses the unrounded unit price before rounding to 2 places, so it can
			// differ from clPreco times quantity.
			Double valorprod = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue() - danfe.getVlipiitem().doubleValue() + vnPUNITDIFADIC.doubleValue()) 
					* danfe.getQtorig().doubleValue();
			BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
			danfe.setClSubtotal(valorTotalBruto);
			}else{
				// BigDecimal.equals also compares scale, so 2.0 and 2.00 take the else branch,
				// which gives the same result because the ratio is then 1.
				if(danfe.getQtcont().equals(danfe.getQtorig())){
					Double valorprod = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue() - danfe.getVlipiitem().doubleValue()) 
							* danfe.getQtorig().doubleValue();
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					danfe.setClSubtotal(valorTotalBruto);
				}else{
					Double valorprod = (danfe.getPunitorig().doubleValue() - 
							(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())))
							* danfe.getQtorig().doubleValue();
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					danfe.setClSubtotal(valorTotalBruto);
				}
			}
		}else{
			// When usafatormaster is not "N", the taxes are always scaled by qtcont/qtorig and the
			// difference is always added.
			Double valorunitario = (danfe.getPunitorig().doubleValue() - 
									(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
									(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
									(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue()))+ vnPUNITDIFADIC.doubleValue());
			BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
			danfe.setClPreco(valorUnit);
			Double valorprod = (danfe.getPunitorig().doubleValue() - 
							   (danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							   (danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							   (danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue()))+ vnPUNITDIFADIC.doubleValue())
							   * danfe.getQtorig().doubleValue();
			BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
			danfe.setClSubtotal(valorTotalBruto);
		}
		return danfe;
	}
	


	
	/**
	 * Loads the outgoing notes that match the given branch, order, start date and customer, and
	 * maps each row to one NfsaidNfe. It returns an empty list when nothing matches. Any SQL error
	 * is thrown to the caller after cleanup runs.
	 */
	public List<NfsaidNfe> listaNota(String codfilial, Integer numnota, Long numped, String dtini, Integer codcli) throws SQLException
	{
		List<NfsaidNfe> list = new ArrayList<NfsaidNfe>();
	
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		// The connection comes straight from the connection provider, so it is separate from the
		// EntityManager's own connection. The finally block passes it to fechaObjetosBanco on
		// every exit path, including when the query throws.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NUMNOTA AS IDE_NUMNOTA,NFSAID.CHAVEREFCOMP,  NVL(CABPED.OBS,'NFe') AS OBSVENDA, CABPED.FRETEDESPACHO, \n"); 
			sql.append(" TO_CHAR(NFSAID.DTEMISSAO, 'YYYY-MM-DD') AS IDE_DTEMI, NFSAID.DTEMISSAO AS ID_DTEMI, NFSAID.DTSAIDA AS IDE_DTSAIDA, NVL(NFSAID.NUMCAR,0) AS IDE_CARGA, \n");
			// Volumes are rounded to a whole number; a missing count becomes 1 and missing freight
			// becomes 'C'.
			sql.append(" NFSAID.NUMPED AS ID_PEDIDO, NFSAID.NUMVENDA, NVL(NFSAID.FRETEDESPACHO,'C') AS TRANSP_FRETE, NVL(ROUND(NFSAID.TOTVOLUME, 0),1) AS TRANSP_QTVOL, \n");
			sql.append(" NFSAID.STATUS, NFSAID.IMPRESSA, NVL(NFSAID.TOTPESO,1) AS TOTPESO, NVL(NFSAID.TOTPESOLIQ,1) AS TOTPESOLIQ, NVL(NFSAID.CODCOB,'D') AS CODCOB, \n");
			sql.append(" NVL(NFSAID.CODFORNECTRANSP,0) AS T_CODFORNECTRANSP, NFSAID.CODFILIAL, NFSAID.NFEUFEMBARQ, NFSAID.NFELOCEMBARQ, \n");

			sql.append("NFSAID.SERIE, NFSAID.CODPRACA, \n");

			sql.append(" \n");
			sql.append(" ROUND(NVL(NFSAID.VLBASEICM,0),2) AS TOT_VLBASEICM, ROUND(NVL(NFSAID.VLICM,0),2) AS TOT_VLICM, NFSAID.DTSTATUS,NFSAID.IDLOTE,NFSAID.CODVEND, \n");
			sql.append(" ROUND(NVL(NFSAID.VLBASEST,0),2) AS TOT_VLBASEST, ROUND(NVL(NFSAID.VLST,0),2) AS TOT_VLST, ROUND(NVL(NFSAID.VLTABELA,0),2) AS TOT_VLTABELA, \n");
			sql.append(" NVL(NFSAID.VLFRETE,0) AS TOT_VLFRETE, NFSAID.CSTATNFE, NFSAID.RECNFE,NFSAID.NPROTNFE,ROUND(NVL(NFSAID.VLDESCBRINDE,0),2) AS TOT_VLDESCBRINDE, \n");
			sql.append(" NVL(NFSAID.VLDESCONTO,0) AS TOT_VLDESCONTO, NVL(NFSAID.VLIPI,0) AS TOT_VLIPI, NVL(NFSAID.VLOUTRASDESP,0) AS TOT_VLOUTRASDESP, NVL(NFSAID.VLSEGURO,0) AS TOT_VLSEGURO, \n");
			// The header's volume count wins over the note's own value. The cast allows at most
			// four characters.
			sql.append(" NFSAID.VLTOTCONT AS TOT_VLTOTAL, NVL(CAST(CABPED.QTTOTVOLUME AS VARCHAR(4)),NFSAID.NFEQTDEVOL) AS NFEQTDEVOL, NFEESPVOL, NFSAID.NFEMARCAVOL, NFEOBS, NFEPLACA, NFEUFPLACA, NVL(NFETPEMIS,1) AS TPEMISSAO,NFSAID.TIPO, \n");

			sql.append(" \n");
			sql.append("ROUND(NVL(NFSAID.VLPIS,0),2) AS TOT_VLPIS, ROUND(NVL(NFSAID.VLCOFINS,0),2) AS TOT_VLCOFINS,  \n");
			sql.append("ROUND(NVL(NFSAID.VLBASEPIS,0),2) AS TOT_VLBASEPIS, ROUND(NVL(NFSAID.VLBASECOFINS,0),2) AS TOT_VLBASECOFINS, \n");
			sql.append(" \n"); 
			// Every appended piece ends in a newline because SQL '--' comments run to the end of
			// the line. Without the newline, the columns that follow would be commented out.
			sql.append(" -- DADOS DA IMPORTAÇÃO \n");
			sql.append(" NFSAID.NUMDOCIMPORT, NFSAID.DTREGIMPORT, NFSAID.DESCDESEMBARACO, NFSAID.UFDESEMBARACO, \n");
			sql.append(" NFSAID.DTDESEMBARACO, NFSAID.CODEXPSISTINTERNO, NFSAID.NFEADIC, NFSAID.NFESEQ, NFSAID.NFEFABRIC, \n");
			sql.append(" \n");
			sql.append("-- 1899  layout 2.0 \n");
			sql.append("CAST(TO_CHAR(NFSAID.DTSAIDA,'HH24:MI:SS') AS VARCHAR(254)) AS IDE_HSAIDA, CAST(FILIAL.TIPOTRIBUT AS VARCHAR(1)) AS CRT, \n");
			// Current date and time come from the database clock, not the JVM's.
			sql.append("UPPER(CAST(FILIAL.JUSTCONT AS VARCHAR(254))) as IDE_XJUST,TO_CHAR(SYSDATE, 'YYYY-MM-DD') AS DATA_ATUAL,TO_CHAR(SYSDATE, 'HH24:MI:SS') AS HORA_ATUAL, \n");
			sql.append("CLIENTE.EMAIL AS DEST_EMAIL, \n");
			sql.append(" FILIAL.CPFCNPJ AS EMIT_CNPJ, FILIAL.FILIAL AS EMIT_FILIAL, FILIAL.ENDERECO AS EMIT_END, FILIAL.SERIE AS EMIT_SERIE, \n");
			sql.append(" FILIAL.NUMERO AS EMIT_NUM, FILIAL.BAIRRO AS EMIT_BAIRRO, FILIAL.CIDADE AS EMIT_CIDADE, \n");
			sql.append(" FILIAL.ESTADO AS EMIT_UF, NVL(FILIAL.CEP,'00000000') AS EMIT_CEP, NVL(FILIAL.TELEFONE,'0000000000') AS EMIT_FONE, FILIAL.CODFILIAL AS EMIT_CODFILIAL, \n"); 
			sql.append(" NVL(FILIAL.IE,'ISENTO') AS EMIT_IE, FILIAL.COMPLEMENTO AS EMIT_COMPLEMENTO,FILIAL.CODSEQNFE, \n");	
			sql.append(" cast(NVL(FILIAL.CODMUNICIPIO,'0000000') as varchar(254))AS EMIT_CODMUN, NVL(FILIAL.CODESTADO,'00') AS EMIT_CODUF, NVL(FILIAL.NOMEFANTASIA,'COMERCIO') AS EMIT_FANTASIA, \n");
			sql.append("  \n");
			// Maps the customer's state letters to a numeric state code, for example 'SP' gives
			// 35. A state not in the list gives NULL.
			sql.append(" DECODE(CLIENTE.ESTADO,'AC',12,'AL',27,'AP',16,'AM',13,'BA',29,'CE',23,'DF',53,'ES',32,'GO',52,'MA',21,'MT',51,'MS',50,'MG',31,'PA',15,'PB',25,'PR',41, \n");
			sql.append("  'PE',26,'PI',22,'RJ',33,'RN',24,'RS',43,'RO',11,'RR',14,'SC',42,'SP',35,'SE',28,'TO',17) AS DEST_CODUF,   \n");
			// Pattern used here and in the delivery columns below: the order header value wins. A null or
			// single-space header value falls back to the customer's own field.
			sql.append(" DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS DEST_CNPJ,   \n");
			sql.append(" DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS DEST_CLI, CLIENTE.ENDERECO AS DEST_END,CLIENTE.ISENTOTXBOLETO, \n");
			sql.append(" CLIENTE.BAIRRO AS DEST_BAIRRO, CLIENTE.CIDADE AS DEST_CIDADE, CLIENTE.ESTADO AS DEST_UF,CLIENTE.SUFRAMA, \n");
			sql.append(" NVL(CLIENTE.CEP,'00000000') AS DEST_CEP, NVL(CLIENTE.TELEFONE,'000000000') AS DEST_FONE, \n");
			sql.append(" DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS DEST_IE, CLIENTE.CODCLI AS DEST_CODCLI, \n");
			// Here 0 means missing, so an order without a municipality code uses the customer's
			// delivery municipality.
			sql.append(" NVL(CLIENTE.COMPLEMENTO,'') AS DEST_COMPLEMENTO, DECODE(NVL(CABPED.CODMUNICIPIO,0),0,CLIENTE.CODMUNICIPIOENT,CABPED.CODMUNICIPIO) AS DEST_CODMUN, \n");
			sql.append("NVL(CLIENTE.FANTASIA,'COMERCIO') AS DEST_FANTASIA, CLIENTE.EMAIL2 AS DEST_EMAIL1, CLIENTE.EMAIL3 AS DEST_EMAIL2, CLIENTE.EMAIL4 AS DEST_EMAIL3, CLIENTE.EMAIL5 AS DEST_EMAIL4, \n");
			sql.append("\n");
			sql.append("CLIENTE.CLIIMPORT AS DEST_CLIIMPORT, CLIENTE.CODPAIS AS DEST_CODPAIS, CLIENTE.DESCPAIS AS DEST_DESCPAIS, \n");
			sql.append(" \n");
			sql.append(" DECODE(NVL(CABPED.ENDERENT, ' '),' ',CLIENTE.ENDERENT,CABPED.ENDERENT) AS ENDERENT, \n");	
			sql.append("DECODE(NVL(CABPED.BAIRROENT, ' '),' ',CLIENTE.BAIRROENT,CABPED.BAIRROENT) AS BAIRROENT, \n");
			sql.append("DECODE(NVL(CABPED.CIDADEENT, ' '),' ',CLIENTE.CIDADEENT,CABPED.CIDADEENT) AS CIDADEENT, \n");	
			sql.append(" DECODE(NVL(CABPED.ESTADOENT, ' '),' ',CLIENTE.ESTADOENT,CABPED.ESTADOENT) AS ESTADOENT, \n");
			sql.append(" DECODE(NVL(CABPED.CEPENT, ' '),' ',CLIENTE.CEPENT,CABPED.CEPENT) AS CEPENT, \n");
			sql.append(" DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS CLIENTEENT, \n");	
			sql.append(" DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS CPFCNPJENT, \n");
			sql.append(" DECODE(NVL(CABPED.TELENT, ' '),' ',CLIENTE.TELENT,CABPED.TELENT) AS TELENT, \n");
			sql.append(" DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS IEENT, \n");

			sql.append("CABPED.OBS2, CABPED.OBS3, CABPED.OBS4, \n");
			sql.append(" \n");
			sql.append("CFO.DESCCFO AS IDE_CFO, CFO.CODFISCAL AS IDE_CODCFO, \n");
			sql.append(" \n");
			sql.append(" NVL(FORNECEDOR.CODFORNEC,0) AS T_CODFORNEC, FORNECEDOR.FORNECEDOR AS T_FORNECEDOR, \n");
			sql.append(" FORNECEDOR.CPFCNPJ AS T_CPFCNPJ, FORNECEDOR.ENDERECO AS T_ENDERECO, FORNECEDOR.CIDADE AS T_CIDADE,FORNECEDOR.BAIRRO AS T_BAIRRO, \n");
			sql.append(" FORNECEDOR.ESTADO AS T_ESTADO, FORNECEDOR.IE AS T_IE, FORNECEDOR.TIPO AS T_TIPO, NVL(CABPED.NUMPEDRCA,0) AS NUMPEDRCA, \n");
			sql.append(" \n");
			// The defaults apply when the note has no load, or the load has no vehicle. The plate
			// state then falls back to the branch state.
			sql.append(" NVL(VEICULO.PLACA,'AAA000') AS PLACA, NVL(VEICULO.MARCA,'ESPECIAL') AS MARCA, NVL(VEICULO.UFPLACATRANSP,FILIAL.ESTADO) AS UFPLACATRANSP, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append(" VENDEDOR.TELEFONE, VENDEDOR.TELEFONE2, \n");
			sql.append(" \n");
			sql.append(" NVL(NFSAID.TIPOVENDA,' ') AS TIPOVENDA, NFSAID.NFORIGEM, \n");
			// Scalar subquery over the movements of the same sale. It gives ' ' when every
			// OPERACAO is null and NULL when there are no movement rows.
			sql.append("(SELECT MAX(NVL(MOVIMENTACAO.OPERACAO, ' ')) \n");
			sql.append("\t\t \n");
			sql.append("      FROM MOVIMENTACAO \n");
			sql.append("      WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA) AS OPERACAO, CABPED.CODPRACA, \n");
			// The due date is the emission date plus the plan's days, so a 30-day plan gives
			// emission + 30. Without a matching plan, the outer join leaves NUMDIAS null and
			// COBR_VENC null. COBR_VENC2 is always the plain emission date.
			sql.append(" NFSAID.NUMNOTA AS COBR_NDUPLI, TO_CHAR((NFSAID.DTEMISSAO+PLANOPAGTO.NUMDIAS), 'YYYY-MM-DD') AS COBR_VENC, NFSAID.VLTOTCONT AS COBR_VALOR, \n");
			sql.append(" TO_CHAR((NFSAID.DTEMISSAO), 'YYYY-MM-DD') AS COBR_VENC2, CLIENTE.ISENTOPISCOFINS, CLIENTE.ISENTOICM, NVL(NFSAID.ANTT,0) AS ANTT,  \n");
			sql.append(" \n");
			// Oracle treats null as empty in ||, so missing parts leave only their separating
			// spaces.
			sql.append(" CABPED.OBSENTREGA1||' '||CABPED.OBSENTREGA2||' '||CABPED.OBSENTREGA3||' '||CABPED.OBSENTREGA4||' '||CABPED.OBSENTREGA5||' '||CABPED.OBSENTREGA6 AS DEST_OBSENTREGA, \n");
			sql.append(" NVL(CLIENTE.TIPOTRIBUT,'3') AS TIPOTRIBUTCLI, \n");
			sql.append(" \n");			
			// These three are not wrapped in NVL, unlike most totals, so they can reach the
			// setters as null.
			sql.append("  ROUND(NFSAID.VLFCP,2) AS VLFCP, \n");
			sql.append("  ROUND(NFSAID.VLFCPST,2) AS VLFCPST, \n");
			sql.append("  ROUND(NFSAID.VLFCPSTRET,2) AS VLFCPSTRET, \n");
			sql.append("\n");
			// The message depends on TIPO: 10 and 13 use the branch-transfer text, 50 and 51 the
			// deposit-transfer text. Any other type gives '', which Oracle stores as NULL.
			sql.append("DECODE(NFSAID.TIPO, 10, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), \n");
			sql.append("                    13, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)),  \n");
			sql.append("                    50, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)),  \n");
			sql.append("                    51, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), \n");
			sql.append("                    '') AS MSGADICIONAL, \n");
			sql.append(" NVL(CLIENTE.CONSUMIDORFINAL,'N') AS CONSUMIDORFINAL, CLIENTE.CONTRIBUINTEICM, NFSAID.VFCPUFDEST, NFSAID.VICMSUFDEST, NFSAID.VICMSUFREMET, NFSAID.INDPRES, \n");
			sql.append("CLIENTE.EMAIL,  NFSAID.NFGARANTIA, NFSAID.VLBASEICMGARANTIA, NFSAID.VLICMGARANTIA, NFSAID.VLBASESTGARANTIA, NFSAID.VLSTGARANTIA, NFSAID.VLBASEIPIGARANTIA, NFSAID.VLIPIGARANTIA, \n");
			sql.append(" \n");
			sql.append("NVL(FILIAL.USAINFRESPTEC,'N') AS USAINFRESPTEC, NVL(FILIAL.IDCSRT,0) AS IDCSRT, FILIAL.CSRT  \n");
			// Old-style joins: a table marked (+) is optional. FILIAL and CLIENTE are required, so
			// a note without a matching branch or customer is never returned. VEICULO is reached
			// only through CARREGAMENTO.
			sql.append("  FROM NFSAID, FILIAL, CLIENTE, CFO, PLANOPAGTO, VEICULO, CARREGAMENTO, CABPED, FORNECEDOR, VENDEDOR \n");
			sql.append("   WHERE NFSAID.CODFILIAL = FILIAL.CODFILIAL \n");
			sql.append("   AND NFSAID.CODCLI = CLIENTE.CODCLI \n");
			sql.append("   AND NFSAID.NUMPED = CABPED.NUMPED(+) \n");
			sql.append("   AND NFSAID.CODPLPAG = PLANOPAGTO.CODPLPAG(+) \n");
			sql.append("   AND NFSAID.NUMCAR = CARREGAMENTO.NUMCAR(+) \n");
			sql.append("   AND CARREGAMENTO.CODVEICULO = VEICULO.CODVEICULO(+) \n");
			sql.append("   AND NFSAID.CODFISCAL = CFO.CODFISCAL(+) \n");
			sql.append("   AND NFSAID.CODFORNECTRANSP = FORNECEDOR.CODFORNEC(+) \n");
			sql.append("   AND NFSAID.CODVEND = VENDEDOR.CODVEND(+) \n");
			// Only 'NF' notes that are not services and have no cancel date pass. A null CSTATNFE
			// becomes ' ', so notes with no status yet are kept while the listed codes are
			// excluded.
			sql.append("   AND NFSAID.ESPECIE = 'NF' \n");
			sql.append("   AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '100'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '101'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '204'  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '218'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '102'  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '206'   \n");
			sql.append("   AND NFSAID.DTCANCEL IS NULL  \n");
			
			sql.append("   \n");
			
			// text arguments are bound as parameters; the branch code is compared as a number
			sql.append("AND NFSAID.CODFILIAL = TO_NUMBER(?) \n");
			// numped and codcli go into the text, not through placeholders, so only two '?' exist:
			// 1 is codfilial and 2 is dtini. Adding a placeholder above this line shifts the
			// indexes of the two setString calls below.
			sql.append("AND NFSAID.NUMPED = "+ numped +" \n");
			
			// The mask reads the text as year, then day, then month, so dtini must put the day
			// before the month. The comparison also includes notes from the start of that day.
			sql.append("AND NFSAID.DTEMISSAO >= TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CLIENTE.CODCLI = "+ codcli +" \n");

			pstmt = con.prepareStatement(sql.toString());
			// TO_NUMBER(?) makes a non-numeric codfilial fail the whole query instead of matching
			// nothing.
			pstmt.setString(1, codfilial);
			pstmt.setString(2, dtini);
			rs = pstmt.executeQuery();

			NfsaidNfe nfe;
			while (rs.next()) {
				nfe = new NfsaidNfe();
		

				// Each label must match an alias in the SELECT exactly, or the read throws
				// SQLException. getLong returns 0 for NULL, while getString, getDate and
				// getBigDecimal return null.
				nfe.setAntt(rs.getString("ANTT"));
				nfe.setBairroent(rs.getString("BAIRROENT"));
				nfe.setCepent(rs.getString("CEPENT"));
				nfe.setChaverefcomp(rs.getString("CHAVEREFCOMP"));				
				nfe.setCidadeent(rs.getString("CIDADEENT"));
				nfe.setClienteent(rs.getString("CLIENTEENT"));
				nfe.setCobr_ndupli(rs.getString("COBR_NDUPLI"));
				nfe.setCobr_valor(rs.getBigDecimal("COBR_VALOR"));
				nfe.setCobr_venc(rs.getString("COBR_VENC"));
				nfe.setCobr_venc2(rs.getString("COBR_VENC2"));
				nfe.setCodcob(rs.getString("CODCOB"));
				nfe.setCodexpsistinterno(rs.getLong("CODEXPSISTINTERNO"));
				nfe.setCodfilial(rs.getString("CODFILIAL"));
				nfe.setCodpraca(rs.getLong("CODPRACA"));
				nfe.setCodseqnfe(rs.getLong("CODSEQNFE"));
				nfe.setCodvend(rs.getLong("CODVEND"));
				nfe.setConsumidorfinal(rs.getString("CONSUMIDORFINAL"));
				nfe.setContribuinteicm(rs.getString("CONTRIBUINTEICM"));				
				nfe.setCpfcnpjent(rs.getString("CPFCNPJENT"));
				nfe.setCrt(rs.getString("CRT"));
				nfe.setCstatnfe(rs.getString("CSTATNFE"));
				nfe.setData_atual(rs.getString("DATA_ATUAL"));
				nfe.setDescdesembaraco(rs.getString("DESCDESEMBARACO"));
				nfe.setDest_bairro(rs.getString("DEST_BAIRRO"));
				nfe.setDest_cep(rs.getString("DEST_CEP"));
				nfe.setDest_cidade(rs.getString("DEST_CIDADE"));
				nfe.setDest_cli(rs.getString("DEST_CLI"));
				nfe.setDest_cliimport(rs.getString("DEST_CLIIMPORT"));
				nfe.setDest_cnpj(rs.getString("DEST_CNPJ"));
				nfe.setDest_codcli(rs.getLong("DEST_CODCLI"));
				nfe.setDest_codmun(rs.getString("DEST_CODMUN"));
				nfe.setDest_codpais(rs.getString("DEST_CODPAIS"));
				nfe.setDest_coduf(rs.getString("DEST_CODUF"));
				nfe.setDest_complemento(rs.getString("DEST_COMPLEMENTO"));
				nfe.setDest_descpais(rs.getString("DEST_DESCPAIS"));
				nfe.setDest_email(rs.getString("DEST_EMAIL"));
				nfe.setDest_email1(rs.getString("DEST_EMAIL1"));
				nfe.setDest_email2(rs.getString("DEST_EMAIL2"));
				nfe.setDest_email3(rs.getString("DEST_EMAIL3"));
				nfe.setDest_email4(rs.getString("DEST_EMAIL4"));

				nfe.setDest_end(rs.getString("DEST_END"));
				nfe.setDest_fantasia(rs.getString("DEST_FANTASIA"));
				nfe.setDest_fone(rs.getString("DEST_FONE"));
				nfe.setDest_ie(rs.getString("DEST_IE"));
				nfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				nfe.setDest_uf(rs.getString("DEST_UF"));
				nfe.setDtdesembaraco(rs.getDate("DTDESEMBARACO"));
				nfe.setDtregimport(rs.getDate("DTREGIMPORT"));
				nfe.setDtstatus(rs.getDate("DTSTATUS"));
				nfe.setEmit_bairro(rs.getString("EMIT_BAIRRO"));
				nfe.setEmit_cep(rs.getString("EMIT_CEP"));
				nfe.setEmit_cidade(rs.getString("EMIT_CIDADE"));
				nfe.setEmit_cnpj(rs.getString("EMIT_CNPJ"));
				nfe.setEmit_codfilial(rs.getString("EMIT_CODFILIAL"));
				nfe.setEmit_codmun(rs.getString("EMIT_CODMUN"));
				nfe.setEmit_coduf(rs.getString("EMIT_CODUF"));
				nfe.setEmit_complemento(rs.getString("EMIT_COMPLEMENTO"));
				nfe.setEmit_end(rs.getString("EMIT_END"));
				nfe.setEmit_fantasia(rs.getString("EMIT_FANTASIA"));
				nfe.setEmit_filial(rs.getString("EMIT_FILIAL"));
				nfe.setEmit_fone(rs.getString("EMIT_FONE"));
				nfe.setEmit_ie(rs.getString("EMIT_IE"));
				nfe.setEmit_num(rs.getString("EMIT_NUM"));
				nfe.setEmit_serie(rs.getString("EMIT_SERIE"));
				nfe.setEmit_uf(rs.getString("EMIT_UF"));
				nfe.setEnderent(rs.getString("ENDERENT"));
				nfe.setEstadoent(rs.getString("ESTADOENT"));
				nfe.setFretedespacho(rs.getString("FRETEDESPACHO"));
				nfe.setHora_atual(rs.getString("HORA_ATUAL"));
				nfe.setId_dtemi(rs.getDate("ID_DTEMI"));
				nfe.setId_pedido(rs.getLong("ID_PEDIDO"));
				nfe.setIde_carga(rs.getLong("IDE_CARGA"));
				nfe.setIde_cfo(rs.getString("IDE_CFO"));
				nfe.setIde_codcfo(rs.getString("IDE_CODCFO"));
				nfe.setIde_dtemi(rs.getDate("IDE_DTEMI"));
				nfe.setIde_dtsaida(rs.getDate("IDE_DTSAIDA"));
				nfe.setIde_hsaida(rs.getString("IDE_HSAIDA"));
				nfe.setIde_numnota(rs.getLong("IDE_NUMNOTA"));
				nfe.setIde_xjust(rs.getString("IDE_XJUST"));
				nfe.setIdlote(rs.getString("IDLOTE"));
				nfe.setIeent(rs.getString("IEENT"));
				nfe.setImpressa(rs.getString("IMPRESSA"));
				nfe.setIsentoicm(rs.getString("ISENTOICM"));
				nfe.setIsentopiscofins(rs.getString("ISENTOPISCOFINS"));
				nfe.setIsentotxboleto(rs.getString("ISENTOTXBOLETO"));
				nfe.setMarca(rs.getString("MARCA"));
				nfe.setMsgadicional(rs.getString("MSGADICIONAL"));
				nfe.setNfeadic(rs.getLong("NFEADIC"));
				nfe.setNfeespvol(rs.getString("NFEESPVOL"));
				nfe.setNfefabric(rs.getString("NFEFABRIC"));
				nfe.setNfelocembarq(rs.getString("NFELOCEMBARQ"));
				nfe.setNfemarcavol(rs.getString("NFEMARCAVOL"));
				nfe.setNfeobs(rs.getString("NFEOBS"));
				nfe.setNfeplaca(rs.getString("NFEPLACA"));
				nfe.setNfeqtdevol(rs.getString("NFEQTDEVOL"));
				nfe.setNfeseq(rs.getLong("NFESEQ"));
				nfe.setNfeufembarq(rs.getString("NFEUFEMBARQ"));
				nfe.setNfeufplaca(rs.getString("NFEUFPLACA"));
				nfe.setNforigem(rs.getString("NFORIGEM"));
				nfe.setNprotnfe(rs.getString("NPROTNFE"));
				nfe.setNumdocimport(rs.getString("NUMDOCIMPORT"));
				nfe.setNumpedrca(rs.getLong("NUMPEDRCA"));
				nfe.setNumvenda(rs.getLong("NUMVENDA"));
				nfe.setObs2(rs.getString("OBS2"));
				nfe.setObs3(rs.getString("OBS3"));
				nfe.setObs4(rs.getString("OBS4"));
				
				nfe.setObsvenda(rs.getString("OBSVENDA"));
				nfe.setOperacao(rs.getString("OPERACAO"));
				nfe.setPlaca(rs.getString("PLACA"));
				nfe.setRecnfe(rs.getString("RECNFE"));
				nfe.setSerie(rs.getString("SERIE"));
				nfe.setStatus(rs.getString("STATUS"));
				nfe.setSuframa(rs.getString("SUFRAMA"));
				nfe.setT_bairro(rs.getString("T_BAIRRO"));
				nfe.setT_cidade(rs.getString("T_CIDADE"));
				nfe.setT_codfornec(rs.getLong("T_CODFORNEC"));
				nfe.setT_codfornectransp(rs.getLong("T_CODFORNECTRANSP"));
				nfe.setT_cpfcnpj(rs.getString("T_CPFCNPJ"));
				nfe.setT_endereco(rs.getString("T_ENDERECO"));
				nfe.setT_estado(rs.getString("T_ESTADO"));
				nfe.setT_fornecedor(rs.getString("T_FORNECEDOR"));
				nfe.setT_ie(rs.getString("T_IE"));
				nfe.setT_tipo(rs.getString("T_TIPO"));

				nfe.setTelefone(rs.getString("TELEFONE"));
				nfe.setTelefone2(rs.getString("TELEFONE2"));
				nfe.setTelent(rs.getString("TELENT"));
				nfe.setTipo(rs.getString("TIPO"));
				nfe.setTipotributcli(rs.getString("TIPOTRIBUTCLI"));
				nfe.setTipovenda(rs.getString("TIPOVENDA"));
				nfe.setTot_vlbasecofins(rs.getBigDecimal("TOT_VLBASECOFINS"));
				nfe.setTot_vlbaseicm(rs.getBigDecimal("TOT_VLBASEICM"));
				nfe.setTot_vlbasepis(rs.getBigDecimal("TOT_VLBASEPIS"));
				nfe.setTot_vlbasest(rs.getBigDecimal("TOT_VLBASEST"));
				nfe.setTot_vlcofins(rs.getBigDecimal("TOT_VLCOFINS"));
				nfe.setTot_vldescbrinde(rs.getBigDecimal("TOT_VLDESCBRINDE"));
				nfe.setTot_vldesconto(rs.getBigDecimal("TOT_VLDESCONTO"));
				nfe.setTot_vlfrete(rs.getBigDecimal("TOT_VLFRETE"));
				nfe.setTot_vlicm(rs.getBigDecimal("TOT_VLICM"));
				nfe.setTot_vlipi(rs.getBigDecimal("TOT_VLIPI"));
				nfe.setTot_vloutrasdesp(rs.getBigDecimal("TOT_VLOUTRASDESP"));
				nfe.setTot_vlpis(rs.getBigDecimal("TOT_VLPIS"));
				nfe.setTot_vlseguro(rs.getBigDecimal("TOT_VLSEGURO"));
				nfe.setTot_vlst(rs.getBigDecimal("TOT_VLST"));
				nfe.setTot_vltabela(rs.getBigDecimal("TOT_VLTABELA"));
				nfe.setTot_vltotal(rs.getBigDecimal("TOT_VLTOTAL"));

				nfe.setTotpeso(rs.getLong("TOTPESO"));
				nfe.setTotpesoliq(rs.getLong("TOTPESOLIQ"));

				nfe.setTpemissao(rs.getString("TPEMISSAO"));
				nfe.setTransp_frete(rs.getString("TRANSP_FRETE"));
				nfe.setTransp_qtvol(rs.getLong("TRANSP_QTVOL"));
				nfe.setUfdesembaraco(rs.getString("UFDESEMBARACO"));
				nfe.setUfplacatransp(rs.getString("UFPLACATRANSP"));

				nfe.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				nfe.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				nfe.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				nfe.setVlfcp(rs.getBigDecimal("VLFCP"));
				nfe.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				nfe.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				nfe.setNfgarantia(rs.getString("NFGARANTIA"));
				nfe.setVlbaseicmgarantia(rs.getBigDecimal("VLBASEICMGARANTIA"));
				nfe.setVlicmgarantia(rs.getBigDecimal("VLICMGARANTIA"));
				nfe.setVlbasestgarantia(rs.getBigDecimal("VLBASESTGARANTIA"));
				nfe.setVlstgarantia(rs.getBigDecimal("VLSTGARANTIA"));
				nfe.setVlbaseipigarantia(rs.getBigDecimal("VLBASEIPIGARANTIA"));
				nfe.setVlipigarantia(rs.getBigDecimal("VLIPIGARANTIA"));
				
				nfe.setUsainfresptec(rs.getString("USAINFRESPTEC"));
				// IDCSRT is numeric with a default of 0, so it arrives here as the text "0" when
				// unset.
				nfe.setIdcsrt(rs.getString("IDCSRT"));
				nfe.setCsrt(rs.getString("CSRT"));
	
				list.add(nfe);
			}


		}
		finally
		{
			fechaObjetosBanco(con, rs, pstmt);		
			}

		
		
		return list;
		
	}
	


	// Finds the invoice issued for the order and returns its first outgoing NF-e log entry, or null.
	private LogNFESaida retornarLogNfeSaida(String codfilial, Long numped, String dtini, Integer codcli) throws SQLException {
		LogNFESaida log = null;
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
				
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			String numnota = "";
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NUMNOTA FROM NFSAID  \n");
			sql.append("WHERE CODFILIAL = ? AND NUMPED = ? \n");
			// The pattern puts the day before the month, so dtini must arrive as year-day-month or
			// Oracle reads the wrong date or rejects it.
			sql.append("AND DTEMISSAO >= TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CODCLI = ? \n");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			// A null order number binds SQL NULL, and "= NULL" matches no row, so the method
			// returns null.
			if (numped != null) {
				pstmt.setLong(2, numped);
			} else {
				pstmt.setNull(2, Types.NUMERIC);
			}
			pstmt.setString(3, dtini);
			if (codcli != null) {
				pstmt.setInt(4, codcli);
			} else {
				pstmt.setNull(4, Types.NUMERIC);
			}
			rs = pstmt.executeQuery();
	
			// Only the first matching invoice is used.
			if(rs.next()) {
				numnota = rs.getString("NUMNOTA");
			}
			
			// No matching invoice leaves numnota empty; a NULL column value makes it null.
			if(numnota != null && !numnota.equals("")) {
				sql = new StringBuffer();
				sql.append("SELECT ID,NUMNOTA, NUMVENDA, NFE, CODFILIAL, DATA, STATUS, CODFUNC, CSTATNFE \n");
				sql.append("FROM LOGNFESAIDA \n");
				sql.append("WHERE NUMNOTA = ? \n");
				sql.append("AND CODFILIAL = ? \n");
				// Ordering by DATA makes the first row the earliest log entry for that invoice.
				sql.append("ORDER BY NUMNOTA,DATA \n");
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(1, numnota);
				pstmt.setString(2, codfilial);
				rs = pstmt.executeQuery();
	
				if (rs.next()) {
					log = new LogNFESaida();
					log.setCodfilial(rs.getString("CODFILIAL"));
					// getLong yields 0 when the column is NULL.
					log.setCodfunc(rs.getLong("CODFUNC"));
					log.setCSTATNFE(rs.getString("CSTATNFE"));
					log.setData(rs.getDate("DATA"));
					log.setId(rs.getLong("ID"));
					log.setNfe(rs.getString("NFE"));
					log.setNumnota(rs.getLong("NUMNOTA"));
					log.setNumvenda(rs.getLong("NUMVENDA"));
					log.setStatus(rs.getString("STATUS"));
				}
			}
		}
		finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return log;
	}
		

	/**
	 * Loads the item rows of one outgoing note, one MovimentacaoNfe per row, ordered by SEQ. It
	 * returns an empty list when no row matches. The connection and statement are always released
	 * in the finally block, even on failure.
	 */
	private List<MovimentacaoNfe> listaProdutosNota(NfsaidNfe nfe, Filial f) throws SQLException {
		List<MovimentacaoNfe> list = new ArrayList<>();
		Session hibernateSession = entityManager.unwrap(Session.class);

		// This connection comes from the connection provider rather than through the
		// EntityManager, so it must be released here in the finally block.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Boolean tributfilial = tributacaoFilial(con);
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  MOVIMENTACAO.CODPROD, \n");
			sql.append(" \n");
			sql.append(" -- LAYOUT DO XML PEDE COM 4 DIGITOS UNITARIOS \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.QTCONT,0),4) AS QTCONT, \n");
			// A zero or NULL QTORIG falls back to QTCONT. For example, QTORIG NULL with QTCONT 2.5
			// gives 2.5.
			sql.append(" ROUND(DECODE(NVL(MOVIMENTACAO.QTORIG,0),0,MOVIMENTACAO.QTCONT,MOVIMENTACAO.QTORIG),4) AS QTORIG, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.PUNITORIG,0),6) AS PUNITORIG, ROUND(NVL(MOVIMENTACAO.PUNITCONT,0),6) AS PUNITCONT, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLBASEST,0),6) AS VLBASEST, ROUND(NVL(MOVIMENTACAO.ST,0),6) AS ST, \n");
			sql.append(" \n");
			sql.append(" -- ICMS, IPI, PIS E COFINS \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASESTRET,0),8) AS VLBASESTRET, ROUND(NVL(MOVIMENTACAO.VICMSSUBSTITUTO,0),8) AS VICMSSUBSTITUTO, ROUND(NVL(MOVIMENTACAO.VLSTRET,0),8) AS VLSTRET, \n");
			sql.append(
					" NVL(MOVIMENTACAO.PERICM,0) AS PERICM, ROUND(NVL(MOVIMENTACAO.VLBASEICM,0),6) AS VLBASEICM, ROUND(NVL(MOVIMENTACAO.VLICM,0),6) AS VLICM,  \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLOUTRAS,0),6) AS VLOUTRAS, ROUND(NVL(MOVIMENTACAO.VLISENTO,0),6) AS VLISENTO, \n");
			sql.append(" NVL(MOVIMENTACAO.PERIPI,0) AS PERIPI, ROUND(NVL(MOVIMENTACAO.VLBASEIPI,0),6) AS VLBASEIPI, MOVIMENTACAO.SEQ, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLIPI,0),6) AS VLIPI, NVL(MOVIMENTACAO.NUMVENDA,0) AS NUMVENDA, MOVIMENTACAO.OPERACAO, \n");
			// A NULL CFOP becomes '0000', and a NULL or blank SITTRIBUT becomes '00'.
			sql.append(
					" NVL(MOVIMENTACAO.CODFISCALITEM,'0000') AS CODFISCALITEM, DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT, NVL(TRIBUTACAO.MENSAGEM,'DANFE') AS MSGTRIBUT, TRIBUTACAO.CBENEF, \n");
			// This value is left unrounded and uses QTCONT, not QTORIG. For example, 1.234567 × 3
			// = 3.703701.
			sql.append(
					" (NVL(PUNITORIG,0)*NVL(QTCONT,0)) AS VLTOTALPROD, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,PRODUTO.CLAFISCAL) AS CLAFISCAL, NVL(MOVIMENTACAO.QTPCA,0) AS QTPCA, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append(" --FUNDO DE POBREZA   nfe 4.0 \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLFCP,0),6)AS VLFCP, ROUND(NVL(MOVIMENTACAO.PERFCP,0),6) AS PERFCP, ROUND(NVL(MOVIMENTACAO.VLBASEFCPST,0),6) AS VLBASEFCPST,\n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCP,0),6) AS VLBASEFCP, ROUND(NVL(MOVIMENTACAO.PERFCPST,0),6) AS PERFCPST, ROUND(NVL(MOVIMENTACAO.VLFCPST,0),6) AS VLFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCPSTRET,0),6) AS VLBASEFCPSTRET, ROUND(NVL(MOVIMENTACAO.PSTRET,0),6) AS PSTRET, ROUND(NVL(MOVIMENTACAO.VLFCPSTRET,0),6) AS VLFCPSTRET,\n");
			sql.append("ROUND(NVL(MOVIMENTACAO.PERFCPSTRET,0),6) AS PERFCPSTRET, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append("  -- PIS-COFINS \n");
			sql.append(
					"  ROUND(NVL(MOVIMENTACAO.VLBASEPIS,0),6) AS VLBASEPIS, ROUND(NVL(MOVIMENTACAO.VLBASECOFINS,0),6) AS VLBASECOFINS, \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLPIS,0),6) AS VLPIS, ROUND(NVL(MOVIMENTACAO.VLCOFINS,0),6) AS VLCOFINS, \n");
			sql.append(" \n");
			sql.append(" -- VLSEGURO/VLFRETE/VLOUTRASDESP/VLDESCONTO \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLSEGURO,0),6) AS VLSEGURO, ROUND(NVL(MOVIMENTACAO.VLFRETE,0),6) AS VLFRETE, \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLOUTRASDESP,0),6) AS VLOUTRASDESP, ROUND(NVL(MOVIMENTACAO.VLDESC,0),6) AS VLDESCONTO, \n");
			sql.append("  --- TAREFA 1621 --- \n");
			sql.append("  \n");
			sql.append(
					" CADNCMPISCOFINS.PISCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS,  \n");
			sql.append(" MOVIMENTACAO.CSTPIS, MOVIMENTACAO.CSTCOFINS, \n");
			sql.append(" \n");
			// A non-blank DESCALT replaces the product description. NULL and a single space both
			// count as blank. When IMPNUMLOTENFE is 'S', " Lt " plus the lot number is appended.
			sql.append(
					" DECODE(NVL(PARAMETRO.IMPNUMLOTENFE,'N'),'S',DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) ||' Lt ' || MOVIMENTACAO.NUMLOTE,DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT)) AS DESCRICAO, \n");
			sql.append(
					" DECODE(NVL('N','N'),'S',DECODE(NVL(MOVIMENTACAO.OBSADIC,' '),' ',PRODUTO.OBSERVACAO,MOVIMENTACAO.OBSADIC)) AS OBSADIC,  \n");
			sql.append(" \n");
			sql.append(" \n");
			// In Oracle '' is NULL and DECODE matches NULL to NULL, so a NULL UNORIG falls back to
			// PRODUTO.UNIDADE.
			sql.append(
					"  DECODE(MOVIMENTACAO.UNORIG, '', PRODUTO.UNIDADE, MOVIMENTACAO.UNORIG) AS UNIDADE, PRODUTO.QTUNIT, PRODUTO.EMBALAGEM, \n");
			sql.append("  \n");
			// The barcode is cut to 14 characters, but QT_DIG_CODBARRA holds the length of the
			// full code. A 15-character code therefore gives 14 characters with a length of 15.
			sql.append(
					" SUBSTR(PRODUTO.CODBARRA,1,14) AS CODBARRA, PRODUTO.PRODESPEC, LENGTH(PRODUTO.CODBARRA) QT_DIG_CODBARRA, \n");
			sql.append(" \n");
			// Tipotribut "1" with ramo 3 takes both CSOSN columns from CSOSNSIMPNAC_IND. Otherwise
			// CSOSNNAC is used when it is non-zero, and PRODUTO.CSOSN when it is not. The same
			// tipotribut is also bound as REGTRIBUT below.
			if (f.getTipotribut().equals("1") && f.getRamoatividadeemp().intValue() == 3) {
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC_IND,0) AS CSOSN,\n");
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC_IND,0) AS CSOSN_CLI, \n");
			} else {
				sql.append(
						"NVL(DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,PRODUTO.CSOSN,TRIBUTACAO.CSOSNNAC),0) AS CSOSN, \n");
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC,0) AS CSOSN_CLI, \n");
			}
			sql.append(" \n");
			sql.append(
					" NVL(TRIBUTACAO.IVA,0) AS IVA, NVL(TRIBUTACAO.IVASIMPNAC,0) AS IVASIMPNAC, NVL(TRIBUTACAO.IVATRANSFDEP,0) AS IVATRANSFDEP, NVL(TRIBUTACAO.IVASIMPNAC_IND,0) AS IVASIMPNAC_IND, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, \n");
			sql.append(" PRODUTO.CLASSIFICFISCAL, \n");
			// A NULL lot becomes 1. Dates come back as 'YYYY-MM-DD' text, or NULL when unset.
			sql.append(
					" NVL(MOVIMENTACAO.NUMLOTE,1) AS NUMLOTE , TO_CHAR((MOVIMENTACAO.DTFAB), 'YYYY-MM-DD') AS DTFAB, TO_CHAR((MOVIMENTACAO.DTVENC), 'YYYY-MM-DD') AS DTVENC, NVL(PRECO.PTABELA6, 0) AS PMAXIMO, \n");
			sql.append(" \n");
			sql.append(" PRODUTO.GENERO, NFSAID.CODPRACA, PRODUTO.CODANP, PRODUTO.ESTADOANP, NVL(PRODUTO.TIPOPRODIMP,'NAC') AS TIPOPRODIMP, \n");
			sql.append(" \n");
			sql.append(
					"  NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER, MOVIMENTACAO.ICMSSTRET, \n");
			
			sql.append(" \n");
			// This column has no NVL, so it is NULL if any factor is NULL. The next column rounds
			// each product to 2 places before subtracting. Example: PUNITORIG 10.005, QTORIG 1, ST
			// 0.333, QTCONT 3 gives PUNITDIF1 = 9.006 and PUNITDIF2 = 10.01 - 1.00 = 9.01.
			sql.append(
					" ((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT)) AS PUNITDIF1, \n");
			sql.append(
					"  ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT),2) AS  PUNITDIF2, \n");
			
			// Unlike PUNITDIF1 and PUNITDIF2, the whole expression is wrapped in NVL, so a NULL
			// input yields 0 here.
			sql.append(
					" NVL(((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.VLFCPST*MOVIMENTACAO.QTCONT)),0) AS PUNITDIFFCP1, \n");
			sql.append(
					"  NVL(ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.VLFCPST*MOVIMENTACAO.QTCONT),2),0) AS  PUNITDIFFCP2, \n");
		
			sql.append(" PRODUTO.CODENQUADIPI, CADNCMPISCOFINS.CEST,   \n");
			sql.append("  \n");
			sql.append(
					" MOVIMENTACAO.VBCUFDEST, MOVIMENTACAO.PFCPUFDEST, MOVIMENTACAO.PICMSUFDEST, MOVIMENTACAO.PICMSINTER, \n");
			sql.append(
					" MOVIMENTACAO.PICMSINTERPART, MOVIMENTACAO.VFCPUFDEST, MOVIMENTACAO.VICMSUFDEST, MOVIMENTACAO.VICMSUFREMET \n");
			sql.append(" \n");
			// These are plain inner joins, so an item is dropped from the note if it lacks a PRECO
			// row for the praca's region, a TRIBUTACAO match, or a CADNCMPISCOFINS row for its
			// operation and tax regime.
			sql.append(
					"  FROM MOVIMENTACAO, PRODUTO, NFSAID, PRACA, PRECO, TRIBUTACAO, PARAMETRO, CADNCMPISCOFINS \n");
			sql.append("  WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("    AND MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append("    AND PRODUTO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
			sql.append("    AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n");
		
			sql.append("    AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("    AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("    AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append("    AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			// tributacaoFilial decides whether the tax code comes from the movement row or from
			// the price table.
			if (tributfilial == true ) { 
				sql.append("    AND MOVIMENTACAO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			}else {
				sql.append("     AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			}
			// bound as parameters below: numvenda, codfilial, tipotribut
			sql.append("    AND MOVIMENTACAO.NUMVENDA = ? \n");
			sql.append("    AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			sql.append("    AND MOVIMENTACAO.CODFILIAL = ? \n");
			sql.append("    AND CADNCMPISCOFINS.REGTRIBUT = ?  \n");
			// Items with zero, negative or NULL quantity or unit price are left off the note.
			sql.append("    AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append("    AND MOVIMENTACAO.PUNITCONT > 0 \n");
			sql.append(" \n");
			sql.append(" \n");

						
			// Operation filters apply only when tipovenda is set. Without it, every operation for
			// the sale and branch is returned.
			if (nfe.getTipovenda() != null) {		
				if(nfe.getTipovenda().equals("SR")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SR' \n");					
				}
				if(nfe.getTipo().equals("40") || nfe.getTipo().equals("45")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SC' \n");					
				}
				if(nfe.getOperacao().equals("ST") || nfe.getOperacao().equals("SI")){
					sql.append("AND (MOVIMENTACAO.OPERACAO = 'ST' OR MOVIMENTACAO.OPERACAO = 'SI') \n");					
				}
				
				if(nfe.getTipo().equals("4")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SB' \n");					
				}
				if(nfe.getTipovenda().equals("DF")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SD' \n");					
				}
				// This is the default operation filter. TR matches none of the branches above, so
				// a TR sale gets no operation filter at all. Each filter is ANDed, so two that
				// name different operations together return no rows.
				if(!nfe.getTipovenda().equals("SR") && !nfe.getTipovenda().equals("TR") && !nfe.getTipo().equals("4") && !nfe.getTipo().equals("40") && !nfe.getTipo().equals("45") && !nfe.getTipovenda().equals("DF")){

					sql.append("AND MOVIMENTACAO.OPERACAO = 'S' \n");					
				}
	
	
			}
			// SEQ ordering keeps the note's item order stable.
			sql.append("ORDER BY MOVIMENTACAO.SEQ \n");

			// Placeholders are numbered in text order. Any ? added before these three would shift
			// the setObject indexes.
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setObject(1, nfe.getNumvenda());
			pstmt.setObject(2, nfe.getCodfilial());
			pstmt.setObject(3, f.getTipotribut());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				MovimentacaoNfe mov = new MovimentacaoNfe();
				mov.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				mov.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				mov.setCest(rs.getString("CEST"));
				mov.setClafiscal(rs.getString("CLAFISCAL"));
				mov.setClassificfiscal(rs.getString("CLASSIFICFISCAL"));
				mov.setCodanp(rs.getString("CODANP"));
				mov.setCodbarra(rs.getString("CODBARRA"));
				mov.setCodenquadipi(rs.getString("CODENQUADIPI"));
				mov.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				// getLong, getInt and getDouble return 0 for SQL NULL, so a missing CODPRACA or
				// SEQ reads as 0.
				mov.setCodpraca(rs.getLong("CODPRACA"));
				mov.setCodprod(rs.getLong("CODPROD"));
				mov.setCsosn(rs.getString("CSOSN"));
				mov.setCsosn_cli(rs.getString("CSOSN_CLI"));
				mov.setCstcofins(rs.getString("CSTCOFINS"));
				mov.setCstpis(rs.getString("CSTPIS"));
				mov.setDescricao(rs.getString("DESCRICAO"));
				mov.setDtfab(rs.getString("DTFAB"));
				mov.setDtvenc(rs.getString("DTVENC"));
				mov.setEmbalagem(rs.getString("EMBALAGEM"));
				mov.setEstadoanp(rs.getString("ESTADOANP"));
				mov.setGenero(rs.getString("GENERO"));
				mov.setIva(rs.getBigDecimal("IVA"));
				mov.setIvatransfdep(rs.getBigDecimal("IVATRANSFDEP"));
				mov.setMsgtribut(rs.getString("MSGTRIBUT"));
				mov.setNumlote(rs.getString("NUMLOTE"));
				mov.setNumvenda(rs.getLong("NUMVENDA"));
				mov.setObsadic(rs.getString("OBSADIC"));
				mov.setOperacao(rs.getString("OPERACAO"));
				mov.setPerbasered(rs.getBigDecimal("PERBASERED"));
				mov.setPercofins(rs.getBigDecimal("PERCOFINS"));
				mov.setPericm(rs.getBigDecimal("PERICM"));
				mov.setPeripi(rs.getBigDecimal("PERIPI"));
				mov.setPerpis(rs.getBigDecimal("PERPIS"));
				mov.setPfcpufdest(rs.getBigDecimal("PFCPUFDEST"));
				mov.setPicmsinter(rs.getBigDecimal("PICMSINTER"));
				mov.setPicmsinterpart(rs.getBigDecimal("PICMSINTERPART"));
				mov.setPicmsufdest(rs.getBigDecimal("PICMSUFDEST"));
				mov.setPiscofins(rs.getString("PISCOFINS"));
				mov.setPmaximo(rs.getBigDecimal("PMAXIMO"));
				mov.setProdespec(rs.getString("PRODESPEC"));
				mov.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				mov.setPunitdif1(rs.getBigDecimal("PUNITDIF1"));
				mov.setPunitdif2(rs.getBigDecimal("PUNITDIF2"));
				mov.setPunitorig(rs.getBigDecimal("PUNITORIG"));
				mov.setQt_dig_codbarra(rs.getString("QT_DIG_CODBARRA"));
				mov.setQtcont(rs.getBigDecimal("QTCONT"));
				mov.setQtorig(rs.getBigDecimal("QTORIG"));
				mov.setQtpca(rs.getDouble("QTPCA"));
				mov.setSeq(rs.getInt("SEQ"));
				mov.setSittribut(rs.getString("SITTRIBUT"));
				mov.setSt(rs.getBigDecimal("ST"));
				mov.setTipoprodimp(rs.getString("TIPOPRODIMP"));
				mov.setUnidade(rs.getString("UNIDADE"));
				mov.setUsafatormaster(rs.getString("USAFATORMASTER"));
				mov.setVbcufdest(rs.getBigDecimal("VBCUFDEST"));
				mov.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				mov.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				mov.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				mov.setVlbasecofins(rs.getBigDecimal("VLBASECOFINS"));
				mov.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				mov.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				mov.setVlbasepis(rs.getBigDecimal("VLBASEPIS"));
				mov.setVlbasest(rs.getBigDecimal("VLBASEST"));
				mov.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				mov.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
				mov.setVlfrete(rs.getBigDecimal("VLFRETE"));
				mov.setVlicm(rs.getBigDecimal("VLICM"));
				mov.setVlipi(rs.getBigDecimal("VLIPI"));
				mov.setVlisento(rs.getBigDecimal("VLISENTO"));
				mov.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				mov.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
				mov.setVlpis(rs.getBigDecimal("VLPIS"));
				mov.setVlseguro(rs.getBigDecimal("VLSEGURO"));
				mov.setVltotalprod(rs.getBigDecimal("VLTOTALPROD"));

				mov.setVlfcp(rs.getBigDecimal("VLFCP"));
				mov.setPerfcp(rs.getBigDecimal("PERFCP"));
				mov.setVlbasefcpst(rs.getBigDecimal("VLBASEFCPST"));
				mov.setVlbasefcp(rs.getBigDecimal("VLBASEFCP"));
				mov.setPerfcpst(rs.getBigDecimal("PERFCPST"));
				mov.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				mov.setVlbasefcpstret(rs.getBigDecimal("VLBASEFCPSTRET"));
				mov.setPstret(rs.getBigDecimal("PSTRET"));
				mov.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				mov.setPerfcpstret(rs.getBigDecimal("PERFCPSTRET"));
				mov.setPunitdiffcp1(rs.getBigDecimal("PUNITDIFFCP1"));
				mov.setPunitdiffcp2(rs.getBigDecimal("PUNITDIFFCP2"));			

				mov.setIcmsstret(rs.getBigDecimal("ICMSSTRET"));
				mov.setIvasimpnac_ind(rs.getBigDecimal("IVASIMPNAC_IND"));
				mov.setIvasimpnac(rs.getBigDecimal("IVASIMPNAC"));
				mov.setVicmssubstituto(rs.getBigDecimal("VICMSSUBSTITUTO"));
				mov.setVlbasestret(rs.getBigDecimal("VLBASESTRET"));
				mov.setVlstret(rs.getBigDecimal("VLSTRET"));
		
				mov.setCbenef(rs.getString("CBENEF"));
				list.add(mov);
			}
			return list;
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
	}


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
        List<ErroMovNfe> errostratamento = listaErrosMovimentacaoNotaValidacaoTratamento(nfe.getCodfilial(),
                nfe.getIde_numnota());
        if (errostratamento != null && !errostratamento.isEmpty()) {
            erros.addAll(errostratamento);
        }
        // The result object is created only when there is at least one item error. The emitter and
        // client blocks below create it later if it is still missing.
        if (erros != null && !erros.isEmpty()) {
            objtoerros = new ObjetoErros();
            objtoerros.setErrosMov(erros);
        }
        if (erros != null) {
            for (ErroMovNfe erro : erros) {
                System.err.println(erro.toString());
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
    private List<ErroMovNfe> listaErrosMovimentacaoNotaValidacaoTratamento(String codfilial, Long numnota) throws SQLException {
        List<ErroMovNfe> erros = new ArrayList<ErroMovNfe>();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        sql = new StringBuffer();
        // The query runs as plain JDBC on a connection taken from Hibernate's connection provider.
        Session session = entityManager.unwrap(Session.class);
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
                Long codprod = rs.getLong("CODPROD");
                String operacao = rs.getString("OPERACAO");
                Long numnota_val = rs.getLong("NUMNOTA");
                String clafiscal = rs.getString("CLAFISCAL");
                erros.add(new ErroMovNfe(String.valueOf(numnota_val), String.valueOf(codprod),
                        "Não possui a operação " + operacao + " para o NCM " + clafiscal + ", corrigir na rotina 352 e 115!"));
            }
        } finally {
            // Runs on success and on failure, so the connection, result set and statement are
            // always handed back.
            fechaObjetosBanco(con, rs, pstmt);
        }
        return erros;
    }

/*
 * Each method opens its own JDBC connection, runs one native query and releases the connection in
 * finally.
 */

	
	private List<MovimentacaoNfe> listaMovimentacaoNotaValidacao(String codfilial, Long numnota) throws SQLException {
		List<MovimentacaoNfe> list = new ArrayList<MovimentacaoNfe>();
		// Takes a connection straight from the session factory's connection provider instead of
		// going through the entity manager. That connection is then given to fechaObjetosBanco in
		// finally.
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			MovimentacaoNfe mov;
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT MOVIMENTACAO.CODPROD, MOVIMENTACAO.QTCONT AS QTCONT, MOVIMENTACAO.PUNITORIG AS PUNITCONT, MOVIMENTACAO.SEQ, \n");
			sql.append(" MOVIMENTACAO.PERICM AS PERICM, MOVIMENTACAO.VLBASEICM AS VLBASEICM, MOVIMENTACAO.VLICM AS VLICM, \n");
			sql.append(" MOVIMENTACAO.VLBASEST AS VLBASEST, MOVIMENTACAO.ST AS ST, MOVIMENTACAO.VLOUTRAS AS VLOUTRAS, \n");
			sql.append(" MOVIMENTACAO.VLISENTO AS VLISENTO, MOVIMENTACAO.VLBASEIPI AS VLBASEIPI, MOVIMENTACAO.OPERACAO, \n");
			sql.append(" MOVIMENTACAO.VLIPI AS VLIPI, MOVIMENTACAO.NUMVENDA AS NUMVENDA, \n");
			// A null or single-space SITTRIBUT is returned as '00'.
			sql.append(" MOVIMENTACAO.CODFISCALITEM AS CODFISCALITEM, DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT,NFSAID.NUMNOTA, \n");
			// Uses the product's CSOSN unless it is null or 0. Otherwise it falls back to
			// TRIBUTACAO.CSOSNNAC, and to 0 when that is null too.
			sql.append(" DECODE(NVL(PRODUTO.CSOSN,0),0,NVL(TRIBUTACAO.CSOSNNAC,0),PRODUTO.CSOSN) AS CSOSN, TRIBUTACAO.CBENEF, \n");
			// VLTOTALPROD is computed by the database, e.g. 2 units at 10.50 give 21.00. CLAFISCAL
			// falls back to COD_NCM only when it is null.
			sql.append(" PUNITORIG*QTCONT AS VLTOTALPROD, NFSAID.CODPRACA, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,PRODUTO.CLAFISCAL) AS CLAFISCAL, \n");
			sql.append(" NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, \n");
			sql.append(" NVL(MOVIMENTACAO.VLPIS,0) AS VLPIS, NVL(MOVIMENTACAO.VLCOFINS,0) AS VLCOFINS, MOVIMENTACAO.CSTPIS, MOVIMENTACAO.CSTCOFINS, \n");
			// A null or single-space DESCALT falls back to the product description.
			sql.append(" DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) DESCRICAO, PRODUTO.UNIDADE, PRODUTO.QTUNIT, PRODUTO.CODBARRA, PRODUTO.EMBALAGEM,  \n");
			// A null USAFATORMASTER is returned as 'N'.
			sql.append(" TRIBUTACAO.IVA, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER, CADNCMPISCOFINS.CEST, FILIAL.TIPOTRIBUT \n");			
			sql.append(" FROM MOVIMENTACAO, PRODUTO, NFSAID, PRACA, PRECO, TRIBUTACAO, CADNCMPISCOFINS, FILIAL \n");			
			sql.append(" WHERE MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append(" AND MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append(" AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append(" AND MOVIMENTACAO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
			sql.append(" AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n");
			sql.append(" AND PRODUTO.CODPROD = CADNCMPISCOFINS.CODPROD   \n");
			sql.append(" AND MOVIMENTACAO.CODPROD = PRECO.CODPROD   \n");
			sql.append(" AND CADNCMPISCOFINS.REGTRIBUT = FILIAL.TIPOTRIBUT \n");
			sql.append(" AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append(" AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append(" AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append(" AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append(" AND MOVIMENTACAO.CODFILIAL = ? \n");
			sql.append(" AND NFSAID.ESPECIE = 'NF'  \n");
			// A null CSTATNFE is mapped to a blank, so notes with no status pass all of these
			// exclusions.
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '100' \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '101'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '218'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '204'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '102'   \n");
			sql.append(" AND NVL(NFSAID.CSTATNFE,' ') <> '206'   \n");
			sql.append(" AND NFSAID.DTCANCEL IS NULL   \n");
			sql.append(" AND FILIAL.CODFILIAL = ? \n");
			sql.append(" AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append(" AND NVL(NFSAID.NFSERVICO,'N') <> ('S') \n");
			// The filter uses PUNITCONT, while the price returned under the PUNITCONT alias is
			// PUNITORIG.
			sql.append(" AND MOVIMENTACAO.PUNITCONT >0  \n");
			sql.append(new StringBuilder(" AND MOVIMENTACAO.NUMNOTA = ").append(numnota).append(" \n").toString());			
			sql.append(" ORDER BY MOVIMENTACAO.SEQ \n");
			
			pstmt = con.prepareStatement(sql.toString());
			// Both placeholders take codfilial. The first binds MOVIMENTACAO.CODFILIAL and the
			// second FILIAL.CODFILIAL, in the order they were appended.
			pstmt.setString(1, codfilial);
			pstmt.setString(2, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				mov = new MovimentacaoNfe();
				// getLong and getInt return 0 for SQL NULL, so a missing number becomes 0 rather
				// than null.
				mov.setCodprod(rs.getLong("CODPROD"));
				mov.setQtcont(rs.getBigDecimal("QTCONT"));
				mov.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				mov.setSeq(rs.getInt("SEQ"));
				mov.setPericm(rs.getBigDecimal("PERICM"));
				mov.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				mov.setVlbasest(rs.getBigDecimal("VLBASEST"));
				mov.setSt(rs.getBigDecimal("ST"));
				mov.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				mov.setVlisento(rs.getBigDecimal("VLISENTO"));
				mov.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				mov.setOperacao(rs.getString("OPERACAO"));
				mov.setVlipi(rs.getBigDecimal("VLIPI"));
				mov.setNumvenda(rs.getLong("NUMVENDA"));
				mov.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				mov.setSittribut(rs.getString("SITTRIBUT"));
				mov.setVal_numnota(rs.getLong("NUMNOTA"));
				mov.setCsosn(rs.getString("CSOSN"));
				mov.setVltotalprod(rs.getBigDecimal("VLTOTALPROD"));					
				mov.setCodpraca(rs.getLong("CODPRACA"));
				mov.setClafiscal(rs.getString("CLAFISCAL"));
				mov.setPercofins(rs.getBigDecimal("PERCOFINS"));
				mov.setPerpis(rs.getBigDecimal("PERPIS"));
				mov.setVlpis(rs.getBigDecimal("VLPIS"));
				mov.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				mov.setCstpis(rs.getString("CSTPIS"));
				mov.setCstcofins(rs.getString("CSTCOFINS"));
				mov.setDescricao(rs.getString("DESCRICAO"));
				mov.setUnidade(rs.getString("UNIDADE"));						
				mov.setVal_qtunit(rs.getBigDecimal("QTUNIT"));
				mov.setCodbarra(rs.getString("CODBARRA"));
				mov.setEmbalagem(rs.getString("EMBALAGEM"));
				mov.setIva(rs.getBigDecimal("IVA"));
				mov.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				mov.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				mov.setPerbasered(rs.getBigDecimal("PERBASERED"));
				mov.setUsafatormaster(rs.getString("USAFATORMASTER"));
				mov.setCest(rs.getString("CEST"));
				mov.setVal_tipotribut(rs.getString("TIPOTRIBUT"));
				mov.setCbenef(rs.getString("CBENEF"));
				list.add(mov);
			}
		} finally {
			// Runs even when preparing or executing the query throws, so the connection taken
			// above is always passed back here.
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}
	
	/**
	 * Returns true when the order has a nonzero NUMPEDMESCLAR for the branch. An SQLException is
	 * printed and also yields false, so a failure reads the same as an order with no merge.
	 */
	public Boolean mesclarPedidoNFE(Long numped, String codfilial) {
		Boolean retorno = false;
		try {
			Session hibernateSession = entityManager.unwrap(Session.class);
			SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
			Connection con = sfi.getConnectionProvider().getConnection();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("SELECT COUNT(*) AS QT \n");
				sql.append("FROM CABPED \n");
				sql.append("WHERE NVL(NUMPEDMESCLAR,0) <> 0 \n");
				sql.append(new StringBuilder("AND NUMPED = ").append(numped).append(" \n").toString());
				sql.append("AND CODFILIAL = ?   \n");
				
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(1, codfilial);
				rs = pstmt.executeQuery();
				
				Integer qt = 0;
				if (rs.next()) {
					qt = rs.getInt("QT");
				}
				
				if (qt!=0) {
					retorno = true;
				} 
			}finally {
				fechaObjetosBanco(con, rs, pstmt);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return retorno;
	}
	
	public String msgCreditoFinanceiro(Long numvenda) throws SQLException {
		String msgcredito = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT SUM(VALOR) AS TOTCREDITO \n");
			sql.append("FROM CREDITOCLIENTE \n");
			sql.append(new StringBuilder("WHERE NUMVENDA = ").append(numvenda).append(" \n").toString());
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			
			Double totalcre = 0.0;
			if (rs.next()) {
				// SUM over no rows is NULL and getDouble turns it into 0.0, so no credit means an
				// empty message.
				totalcre = rs.getDouble("TOTCREDITO");
			}
			
			// Only a positive total produces a message, so negative or zero sums return "".
			if (totalcre != null && totalcre > 0) {
				// The Double is appended as is, e.g. 12.5 prints as "12.5", not "12.50".
				msgcredito = new StringBuilder("USO CONCEDIDO DO CREDITO FINANCEIRO VALOR RS ").append(totalcre).toString();
			} 			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msgcredito;
	}
	
	public String retornarMsgTributAproxFedEst(Long numvenda, String codfilial, String regtribut) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n ");
			// Nested aggregates collapse the groups into one row. VLIMPFED is the rounded average
			// rate times the item total divided by 100, e.g. 4.50 and 200.00 give 9.00. VLIMPEST
			// is worked out the same way.
			sql.append("SUM(SUM(QTCONT*PUNITCONT)) AS TOTALITEM, ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQFED,0))),2) AS ALIQFED, \n ");
			sql.append("ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQEST,0))),2) AS ALIQEST, \n ");
			sql.append("ROUND((ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQFED,0))),2) * SUM(SUM(QTCONT*PUNITCONT)) / 100),2)AS VLIMPFED, \n ");
			sql.append("ROUND((ROUND(AVG(SUM(NVL(CADNCMPISCOFINS.ALIQEST,0))),2) * SUM(SUM(QTCONT*PUNITCONT)) / 100),2)AS VLIMPEST \n ");
			sql.append(" \n ");
			sql.append("FROM MOVIMENTACAO, CADNCMPISCOFINS \n ");
			sql.append("WHERE MOVIMENTACAO.CODPROD=CADNCMPISCOFINS.CODPROD \n ");
			sql.append("AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n ");
			sql.append(new StringBuilder("AND MOVIMENTACAO.NUMVENDA = ").append(numvenda).append(" \n ").toString());
			sql.append("AND MOVIMENTACAO.OPERACAO = 'S'  \n ");
			sql.append("AND MOVIMENTACAO.CODFILIAL = ?  \n ");
			sql.append("AND CADNCMPISCOFINS.REGTRIBUT = ? \n ");
			sql.append("GROUP BY CADNCMPISCOFINS.ALIQFED, MOVIMENTACAO.QTCONT ,MOVIMENTACAO.PUNITCONT, CADNCMPISCOFINS.ALIQEST \n ");
				
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			pstmt.setString(2, regtribut);
			rs = pstmt.executeQuery();
			
			Double vlimpfed = 0.0;
			Double vlimpest = 0.0;
			// Only the last row's values survive the loop. With no rows both stay 0.0 and the
			// message is still built.
			while (rs.next()) {
				vlimpfed = rs.getDouble("VLIMPFED");
				vlimpest = rs.getDouble("VLIMPEST");
			}
			
			vlimpfed = Utils.converterDoubleDecimais(vlimpfed, "0.00");
			vlimpest = Utils.converterDoubleDecimais(vlimpest, "0.00");
			
			msg = new StringBuilder("TRIB. APROX RS ").append(vlimpfed).append(" FEDERAL, RS ")
				.append(vlimpest).append(" ESTADUAL  -  FONTE: IBPT/FECOMERCIO RS  ").toString();
			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	public String retornarAdicDestFECOP_EstPI(Long numvenda, String codfilial) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
	
			// Sums only items whose PERICM is 18. A null PUNITORIG counts as 0.
			sql.append("SELECT ROUND(SUM(MOVIMENTACAO.QTCONT * NVL(MOVIMENTACAO.PUNITORIG, 0)),2) AS VLTOTAL_ITEM \n");
			sql.append("  FROM MOVIMENTACAO \n");
			sql.append(" WHERE PERICM = 18 \n");
			sql.append(new StringBuilder("   AND MOVIMENTACAO.NUMVENDA = ").append(numvenda).append(" \n").toString());
			sql.append("   AND CODFILIAL = ? \n");
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			Double vltotal_item = 0.0;
			if (rs.next()) {
				vltotal_item = rs.getDouble("VLTOTAL_ITEM");
			}
			
			// Takes 1 percent of that total, e.g. 350.00 gives 3.50. With no matching items the
			// message carries 0.0.
			vltotal_item = vltotal_item * (double) 1/100;
			vltotal_item = Utils.converterDoubleDecimais(vltotal_item, "0.00");
			msg = new StringBuilder("Adicional de 1 porcento destinado ao FECOP - Lei n 5.622 06 - RS ").append(vltotal_item).toString();
			
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	public String retornarMsgTributDANFE(String tipotribut, Long numvenda, String codfilial, String tipo) throws SQLException {
		String msg = "";
		Session hibernateSession = entityManager.unwrap(Session.class);
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
		Connection con = sfi.getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			// tipotribut must not be null, since equals is called on it. The same holds for tipo
			// below.
			if (tipotribut.equals("1")) { // simples nacional
				sql.append("SELECT DISTINCT(TRIBUTACAO.MENSAGEMSIMPNAC) MENSAGEM, TRIBUTACAO.SITTRIBUT \n");
			} else {
				sql.append("SELECT DISTINCT(TRIBUTACAO.MENSAGEM) MENSAGEM, TRIBUTACAO.SITTRIBUT \n");
			}
			sql.append("FROM MOVIMENTACAO, NFSAID, PRACA, PRECO, TRIBUTACAO \n");
			sql.append("WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("  AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("  AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("  AND MOVIMENTACAO.CODPROD = PRECO.CODPROD \n");
			sql.append("  AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append("  AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append(new StringBuilder("  AND NFSAID.NUMVENDA = ").append(numvenda).append(" \n").toString());
			sql.append("  AND MOVIMENTACAO.CODFILIAL = ? \n");
			if (tipotribut.equals("1")) { // simples nacional
				sql.append("  AND TRIBUTACAO.MENSAGEMSIMPNAC IS NOT NULL \n");
			} else {
				sql.append("  AND TRIBUTACAO.MENSAGEM IS NOT NULL \n");
			}
			sql.append("  AND NVL(NFSAID.NFSERVICO,'N') <> ('S') \n");
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			
			String vsOBSTRIBUT1 = "";
			String vsOBSTRIBUT2 = "";
			while (rs.next()) {
				String mensagem = rs.getString("MENSAGEM");
				String sittribut = rs.getString("SITTRIBUT");
				// Row order is not fixed by the query, so which message lands in the first slot
				// and which in the second depends on the order the database returns. Only the
				// first two distinct messages are kept and later ones are ignored. MENSAGEM is
				// never null here because of the IS NOT NULL filter.
				if (vsOBSTRIBUT1 == null || vsOBSTRIBUT1.equals("")) {
					vsOBSTRIBUT1 = mensagem;
				}
				
				if ((vsOBSTRIBUT2 == null || vsOBSTRIBUT2.equals("")) && !vsOBSTRIBUT1.equals(mensagem)) {
					vsOBSTRIBUT2 = mensagem;	
				}
				// tipos 23 e 33 com situacao tributaria 60 ficam sem mensagem
				if (tipo.equals("23") || (tipo.equals("33"))) {
					if (sittribut.equals("60")) {
						if (vsOBSTRIBUT1 != null && !vsOBSTRIBUT1.equals("")) {
							vsOBSTRIBUT1 = "";
						}
						if (vsOBSTRIBUT2 != null && !vsOBSTRIBUT2.equals("")) {
							vsOBSTRIBUT2 = "";
						}
					}
				}
			}
			
			// When both slots are empty the result is a single space, not an empty string.
			msg = new StringBuilder(String.valueOf(vsOBSTRIBUT1)).append(" ").append(vsOBSTRIBUT2).toString();
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return msg;
	}
	
	/**
	 * Returns true when TRIBUTACAOFILIAL has any row at all. conn belongs to the caller, so null
	 * is passed in its place and only rs and pstmt are handed over for closing.
	 */
	private boolean tributacaoFilial(Connection conn) throws SQLException {
		Boolean resultado = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT COUNT(*) AS QT \n");
			sql.append("FROM TRIBUTACAOFILIAL \n");
			
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			
			int qt = 0;
			if (rs.next()) {
				qt = rs.getInt("QT");
			}
			if (qt>0) {
				resultado = true;
			}
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		return resultado;
	}
	


	// RETORNA NUMERO DE PAGAMENTOS

	public List<CReceber> retornarPagamentos(Long numvenda,String codfilial) throws SQLException {
		List<CReceber> list = new ArrayList<CReceber>();
		Session hibernateSession = entityManager.unwrap(Session.class);
		// The connection comes straight from the provider, not from the session, so this method
		// owns it and must pass it to fechaObjetosBanco in finally.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  SUM(CRECEBER.VALOR) AS VALOR, \n");
			sql.append("  CRECEBER.CODCOB, \n");
			// A charge type without TIPOCAR is reported as 'C'.
			sql.append(" NVL(COBRANCA.TIPOCAR,'C') AS TCAR, \n");
			sql.append("  CRECEBER.STATUS \n");
			sql.append("FROM CRECEBER, COBRANCA \n");
			// A null numvenda becomes the text null, so the comparison matches no rows and the
			// list is empty.
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("  AND CRECEBER.CODFILIAL = ? \n");
			sql.append(" AND CRECEBER.CODCOB = COBRANCA.CODCOB \n");
			// ROWNUM is applied before GROUP BY, so the sums cover at most the first six rows
			// fetched, not six groups.
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CRECEBER.CODCOB <> 'DESD' \n");
			sql.append("  AND STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS,COBRANCA.TIPOCAR \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setValor(rs.getBigDecimal("VALOR"));
				cr.setCodcob(rs.getString("CODCOB"));
				cr.setStatus(rs.getString("STATUS"));
				cr.setTcar(rs.getString("TCAR"));
				

				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}
	
	
	
	public String retornarTPagXml(Long numvenda) throws SQLException {
		
		String tpagxml = "";
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT COBRANCA.TPAGXML AS TPAGXML \n");
			sql.append("FROM COBRANCA, NFSAID \n");
			sql.append("WHERE COBRANCA.CODCOB = NFSAID.CODCOB \n");
			sql.append("AND NFSAID.NUMVENDA = " + numvenda + " \n");

			pstmt = con.prepareStatement(sql.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read; no row returns "", a NULL column returns null.
			if (rs.next()) {
				
				tpagxml = rs.getString("TPAGXML");

			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return tpagxml;
	}
	

	// RETORNA NUMERO DE PAGAMENTOS MESCLAR
	public List<CReceber> retornarPagamentoMesclar(Long numped, String codfilial) throws SQLException {
		List<CReceber> list = new ArrayList<CReceber>();
		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" SUM(CRECEBER.VALOR) AS VALOR,\n");
			sql.append("  CRECEBER.CODCOB, \n");
			sql.append("  CRECEBER.STATUS, \n");
			sql.append("NVL(COBRANCA.TIPOCAR,'C') AS TCAR ");
			sql.append(" FROM CRECEBER, CABPED, NFSAID, COBRANCA \n");
			// Receivables are those recorded under the merge order of CABPED, joined back to the
			// note of order numped.
			sql.append("WHERE CRECEBER.NUMPED = CABPED.NUMPEDMESCLAR \n");
			sql.append("  AND NFSAID.NUMPED = CABPED.NUMPED \n");
			sql.append(" AND CRECEBER.CODCOB = COBRANCA.CODCOB \n");
			sql.append("  AND CABPED.NUMPED = " + numped + " \n");
			sql.append("  AND CABPED.CODFILIAL = ? \n");
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CRECEBER.CODCOB <> 'DESD' \n");
			sql.append("  AND CRECEBER.STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS,COBRANCA.TIPOCAR \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setValor(rs.getBigDecimal("VALOR"));
				cr.setCodcob(rs.getString("CODCOB"));
				cr.setStatus(rs.getString("STATUS"));
				cr.setTcar(rs.getString("TCAR"));

				list.add(cr);

			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	
	// RETORNA PRESTACOES MESCLAR
	public List<CReceber> retornarCobrancaNfeMesclar(Long numped, String codfilial) throws SQLException {

		List<CReceber> list = new ArrayList<CReceber>();

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT \n");
			sql.append("NFSAID.NUMVENDA, NFSAID.NUMNOTA, \n");
			// ROWNUM is assigned before ORDER BY, so PREST follows fetch order and the six-row
			// limit is taken before sorting.
			sql.append("ROWNUM AS PREST, TO_CHAR((CRECEBER.DTVENC),'YYYY-MM-DD') AS DTVENC, TO_CHAR((CRECEBER.DTVENC),'DD/MM/YYYY') AS DTVENCDANFE, CRECEBER.VALOR \n");
			sql.append("FROM CRECEBER, CABPED, NFSAID \n");
			sql.append(" WHERE CRECEBER.NUMPED = CABPED.NUMPEDMESCLAR \n");
			sql.append(" AND NFSAID.NUMPED = CABPED.NUMPED \n");
			sql.append("AND CABPED.NUMPED = " + numped + "  \n");
			sql.append("AND CABPED.CODFILIAL = ? \n");
			sql.append("AND ROWNUM <= 6 \n");
			sql.append("AND CRECEBER.CODCOB <> 'DESD' \n");
			sql.append(" AND CRECEBER.STATUS = 'A' \n");
			sql.append(" ORDER BY CRECEBER.PREST \n");
			
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setNumvenda(rs.getLong("NUMVENDA"));
				cr.setDtvenc(rs.getString("DTVENC"));
				cr.setDtvencdanfe(rs.getString("DTVENCDANFE"));
				cr.setNumnota(rs.getLong("NUMNOTA"));
				cr.setPrest(rs.getInt("PREST"));
				cr.setValor(rs.getBigDecimal("VALOR"));
				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	
	//RETORNA VLDESCONTO
	
	public CReceber retornarCobrancaNFeFatura(Long numvenda, String codfilial) throws SQLException {

		CReceber crb = null;

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  SUM(CRECEBER.VALOR) AS VALOR,\n");
			sql.append("  SUM(CRECEBER.VLDESCONTO) AS VLDESCONTO,\n");
			sql.append("  CRECEBER.CODCOB, \n");
			sql.append("  CRECEBER.STATUS \n");
			sql.append(" FROM CRECEBER \n");
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("  AND CODFILIAL = ? \n");
			sql.append("  AND ROWNUM <= 6 \n");
			sql.append("  AND CODCOB <> 'DESD' \n");
			sql.append("  AND STATUS = 'A' \n");
			sql.append("GROUP BY CRECEBER.CODCOB, CRECEBER.STATUS \n");

			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();

			// The discounts of every CODCOB group are added up; no open rows returns null.
			while (rs.next()) {
				BigDecimal desconto = rs.getBigDecimal("VLDESCONTO");
				if (crb == null) {
					crb = new CReceber();
				} else if (crb.getVldesconto() != null) {
					desconto = desconto == null ? crb.getVldesconto() : desconto.add(crb.getVldesconto());
				}
				crb.setVldesconto(desconto);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return crb;
	}

	// RETORNA COBR_VENC
	public String retornarCobr_venc(Long numvenda) throws SQLException {

		String cobr_venc = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  TO_CHAR((NFSAID.DTEMISSAO+PLANOPAGTO.NUMDIAS), 'YYYY-MM-DD') AS COBR_VENC \n");
			sql.append("FROM NFSAID, PLANOPAGTO \n");
			// The outer join keeps notes without a payment plan; their NUMDIAS is NULL, so
			// COBR_VENC comes back null. Example: emission 2 plus 30 days gives the date 30 days
			// later.
			sql.append("WHERE NFSAID.CODPLPAG = PLANOPAGTO.CODPLPAG(+) \n");
			sql.append("AND NFSAID.NUMVENDA = " + numvenda + " \n");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			// No matching note returns "".
			if (rs.next()) {
				cobr_venc = rs.getString("COBR_VENC");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return cobr_venc;
	}

	// RETORNA PRESTACOES DA FUNCAO CRECEBER
	public List<CReceber> retornarCobrancaNfe(Long numvenda, String codfilial) throws SQLException {

		List<CReceber> list = new ArrayList<CReceber>();

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT \n");
			// Same six-row and ordering rule as the merged query: PREST is the fetch position, not
			// the stored instalment number.
			sql.append(" NUMVENDA, NUMNOTA, ROWNUM AS PREST, TO_CHAR((DTVENC),'YYYY-MM-DD') AS DTVENC, TO_CHAR((DTVENC),'DD/MM/YYYY') AS DTVENCDANFE, VALOR \n");
			sql.append("FROM CRECEBER \n");
			sql.append("WHERE NUMVENDA = " + numvenda + " \n");
			sql.append("AND CODFILIAL = ? \n");
			sql.append("AND ROWNUM <= 6 \n");
			sql.append("AND CODCOB <> 'DESD' \n");
			sql.append(" AND STATUS = 'A'  \n");
			sql.append(" ORDER BY PREST \n");
			
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CReceber cr = new CReceber();
				cr.setNumvenda(rs.getLong("NUMVENDA"));
				cr.setDtvenc(rs.getString("DTVENC"));
				cr.setDtvencdanfe(rs.getString("DTVENCDANFE"));
				// getLong yields 0 when NUMNOTA is NULL.
				cr.setNumnota(rs.getLong("NUMNOTA"));
				cr.setPrest(rs.getInt("PREST"));
				cr.setValor(rs.getBigDecimal("VALOR"));
				list.add(cr);
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return list;
	}

	// RETORNA DATA EMISSAO
	public Date retornarDataEmissao() throws SQLException {

		Date dt = null;

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			// The emission time comes from the database clock, not the JVM.
			sql.append("SELECT SYSDATE AS DTHR FROM DUAL \n");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The Timestamp keeps the time of day, not only the date.
				dt = rs.getTimestamp("DTHR");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return dt;
	}

	// CALCULA MODULO 11
	public static int modulo11(String chave) {
		// Weights 2 to 9 run from the rightmost character and wrap back to 2; each character
		// counts as its code minus 48, so only digits give meaningful weights. Example "123": 3*2
		// + 2*3 + 1*4 = 16, 16 % 11 = 5, result 11 - 5 = 6. An empty string gives 0.
		int total = 0;
		int peso = 2;
		for (int i = 0; i < chave.length(); i++) {
			total += ((int) chave.charAt(chave.length() - 1 - i) - 48) * peso;
			if (++peso == 10)
				peso = 2;
		}
		int resto = total % 11;
		// Remainders 0 and 1 both map to digit 0, so the result is always 0 to 9.
		return (resto == 0 || resto == 1) ? 0 : 11 - resto;
	}

	private void updateNF(NfsaidNfe nfe, Long numped, String tipo) throws SQLException {

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmtUp = null;

		try {
			StringBuffer sqlEstUp = new StringBuffer();

			// tipo must be "1" to "4"; any other value leaves pstmtUp null, and a null tipo throws
			// in the switch itself.
			switch (tipo) {
			case "1":
				sqlEstUp.append("UPDATE NFSAID SET STATUS=?, DTNFE=TRUNC(SYSDATE), NFE=?, CSTATNFE=?, \n");
				sqlEstUp.append("RECNFE = NULL, IDLOTE = NULL, NPROTNFE = NULL, \n");
				// MODONFE is replaced with the filial's mode only while it is null or 'NORMAL';
				// any other stored mode is kept.
				sqlEstUp.append("MODONFE = DECODE(NVL(MODONFE,'NORMAL'),'NORMAL',?, MODONFE), \n");
				sqlEstUp.append("NFETPEMIS = DECODE(NVL(NFETPEMIS,'1'),'1','1', NFETPEMIS) \n");
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("AND CODFILIAL = ? \n");
				sqlEstUp.append("AND ESPECIE = 'NF' \n");
				sqlEstUp.append("AND NFSAID.NUMPED = " + numped + " \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getNfe());
				pstmtUp.setString(3, nfe.getCstatnfe());
				// filialnota must already hold the note's filial before a type "1" update.
				pstmtUp.setString(4, filialnota.getModonfe());
				pstmtUp.setString(5, nfe.getCodfilial());
				break;
			case "2":
				sqlEstUp.append(
						"UPDATE NFSAID SET IDLOTE = ? , RECNFE = ?, CSTATNFE = ?, MSGNFE = ?, DTSTATUS = ?, NPROTNFE = ?, STATUS = ?, INDPRES = ?  \n");
				sqlEstUp.append("WHERE NUMNOTA = ? AND CODFILIAL = ? AND NUMPED = ? \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getIdlote());
				pstmtUp.setString(2, nfe.getRecnfe());
				pstmtUp.setString(3, nfe.getCstatnfe());
				pstmtUp.setString(4, nfe.getMsgnfe());
				// dtstatus must be non-null here, or the Timestamp conversion throws.
				pstmtUp.setTimestamp(5, new java.sql.Timestamp(nfe.getDtstatus().getTime()));
				pstmtUp.setString(6, nfe.getNprotnfe());
				pstmtUp.setString(7, nfe.getStatus());
				pstmtUp.setString(8, nfe.getIndpres());
				pstmtUp.setLong(9, nfe.getIde_numnota());
				pstmtUp.setString(10, nfe.getCodfilial());
				pstmtUp.setLong(11, numped);
				break;
			case "3":
				// Types "3" and "4" match by number, filial and species only, not by order number.
				sqlEstUp.append("UPDATE NFSAID SET STATUS= ? , DTSTATUS=TRUNC(SYSDATE), CSTATNFE=?, \n");
				sqlEstUp.append("  NPROTNFE=?, MSGNFE=?, NFE = ? \n");
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("  AND CODFILIAL = ? \n");
				sqlEstUp.append("  AND ESPECIE = 'NF' \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getCstatnfe());
				pstmtUp.setString(3, nfe.getNprotnfe());
				pstmtUp.setString(4, nfe.getMsgnfe());
				pstmtUp.setString(5, nfe.getNfe());
				pstmtUp.setString(6, nfe.getCodfilial());
				break;

			case "4":
				sqlEstUp.append("UPDATE NFSAID SET STATUS= ?, DTSTATUS=TRUNC(SYSDATE), \n");
				sqlEstUp.append("NPROTNFE= ?, MSGNFE= ?, NFE = ? \n");
				// The CSTATNFE placeholder exists only for 101 and 102, so the branding-index
				// shift below must use the same test; a null cstatnfe throws NullPointerException
				// here.
				if (nfe.getCstatnfe().equals("101") || nfe.getCstatnfe().equals("102")) {
					sqlEstUp.append(",CSTATNFE=? \n");
				}
				sqlEstUp.append("WHERE NUMNOTA = " + nfe.getIde_numnota() + " \n");
				sqlEstUp.append("  AND CODFILIAL = ? \n");
				sqlEstUp.append("  AND ESPECIE = 'NF' \n");

				pstmtUp = con.prepareStatement(sqlEstUp.toString());
				pstmtUp.setString(1, nfe.getStatus());
				pstmtUp.setString(2, nfe.getNprotnfe());
				pstmtUp.setString(3, nfe.getMsgnfe());
				pstmtUp.setString(4, nfe.getNfe());
				// Without the extra CSTATNFE parameter the filial is parameter 5; with it,
				// parameter 6.
				int idxFilial = 5;
				if (nfe.getCstatnfe().equals("101") || nfe.getCstatnfe().equals("102")) {
					pstmtUp.setString(5, nfe.getCstatnfe());
					idxFilial = 6;
				}
				pstmtUp.setString(idxFilial, nfe.getCodfilial());
				break;

			}
			pstmtUp.executeUpdate();
		} finally {
			fechaObjetosBanco(con, null, pstmtUp);
		}

	}

/*
 * Spring repository whose methods run plain JDBC on a connection taken straight from Hibernate's
 * connection provider, not the session's own connection. Each method hands its connection to
 * fechaObjetosBanco in a finally block, so that step runs on success and on exception alike.
 */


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
				f.setPerimpostosimpnac(rs.getString("PERIMPOSTOSIMPNAC"));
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
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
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
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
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
        Session hibernateSession = entityManager.unwrap(Session.class);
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
        Session hibernateSession = entityManager.unwrap(Session.class);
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
        Session hibernateSession = entityManager.unwrap(Session.class);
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
                cr.setDtemissao(rs.getString("DTEMISSAO"));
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
                    cr.setVldesconto(new BigDecimal(cr.getValor().doubleValue()*cr.getPerdescfinacerto().doubleValue()/100));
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

/*
 * Each method opens its own JDBC connection, runs plain SQL, and releases its objects through
 * fechaObjetosBanco in a finally block.
 */

    
    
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
        	// The row stays locked from the read to the commit, so no other request takes the
        	// same number.
        	con.setAutoCommit(false);
        	StringBuffer sql = new StringBuffer();
        	sql.append("SELECT PROXNOSSONUMBCO \n");
        	sql.append("FROM CXBANCO \n");        	
        	sql.append("WHERE CODCXBCO = "+numbco+" \n");
        	sql.append("FOR UPDATE \n");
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
        	con.commit();
        	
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
			sqlEstUp.append("AND PREST = ?");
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
				Long codplpag = rs.getLong("CODPLPAG");
				String descplano = rs.getString("DESCPLPAG");
				// Example: plan code 3 gives "3 - " followed by the description. getLong yields 0
				// when CODPLPAG is null.
				pdf.setPlano(codplpag + " - " + descplano);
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
				pdf.setListaItens(retornarItemPedPdf(con, pdf.getNumped()));
				
				list.add(pdf);

			}
			// This runs even when no order matched, and in that case pdf is still null.
			NFEUtilDanfe danfe = new NFEUtilDanfe();
			pdfpedido = danfe.retornarPedidoPDF(pdf);
			pedidopdf.setPdf(pdfpedido);
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}			
	} catch (Exception e) {
		e.printStackTrace();
	}
	return pedidopdf;
}

	
	
	/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfPend(ObjetoPedidoPDFPend pend) {
			// Returned even on failure. The pdf field is set only when the whole build succeeds.
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
			try
			{ 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				// This connection comes straight from Hibernate's connection provider rather than
				// from the entity manager, so the lookups below run on their own JDBC connection.
				// The finally block hands it to fechaObjetosBanco on every exit path.
				con = sfi.getConnectionProvider().getConnection();
				
				// Kept null here. Each lookup helper opens and closes its own statement, and these
				// are passed only so the finally call has its arguments.
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					pdf = new CabPedPdf();
					
					//preenchendo as informações
					pdf.setRazaoSocial(pend.getPedido().getPedidoCodFilial()+" - "+ retornarRazaoSocial(con, pend.getPedido().getPedidoCodFilial()));
					pdf.setRca(pend.getPedido().getPedidoRca()+" - "+retornarRCA(con, String.valueOf(pend.getPedido().getPedidoRca())));
					pdf.setCliente(pend.getPedido().getPedidoCliente()+" - "+retornarCliente(con, String.valueOf(pend.getPedido().getPedidoCliente())));
					pdf.setNumped(pend.getPedido().getPedidoNumero());
					pdf.setCobranca(retornarCobranca(con,pend.getPedido().getPedidoCodCob()));
					pdf.setPlano(retornarPlPag(con, String.valueOf(pend.getPedido().getPedidoCondPagto())));
					// A null order date throws on trim and ends in the catch block with no PDF.
					pdf.setData(formataData_ddMMyyyy(pend.getPedido().getPedidoData().trim()));
					pdf.setVltotal(new BigDecimal(pend.getPedido().getPedidoVlTotal()));
					
					List<ItemPedPdf> itens = new ArrayList<ItemPedPdf>();
					for(ItemDoPedido it : pend.getPedido().getListaItensDoPedido()){
						ItemPedPdf itpdf = new ItemPedPdf();
						// The code is turned into text and parsed back as a long. A non-numeric
						// value throws here, which aborts the whole PDF.
						itpdf.setCodprod(Long.parseLong(it.getPedidoItemProduto()+""));
						itpdf.setDescricao(it.getPedidoItemProdutoDescricao());
						itpdf.setUn(it.getPedidoItemUnidade());
						itpdf.setEmb(it.getPedidoItemEmbalagem());
						itpdf.setQtde(new BigDecimal(it.getPedidoItemQtd()));
						itpdf.setPvenda(new BigDecimal(it.getPedidoItemPTabela()));
						// The subtotal uses table price, not sale price. Qty 3 at table price 2.50
						// gives 7.50 regardless of any discount.
						BigDecimal subtot =new BigDecimal(it.getPedidoItemQtd() * it.getPedidoItemPTabela());
						itpdf.setSubtot(subtot);
						itens.add(itpdf);
					}
					
					pdf.setListaItens(itens);
					
					pdf.setListaItens(itens);
					
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retornarPedidoPDFSimples(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		
		/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfPendImg(ObjetoPedidoPDFPend pend) {
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
			try
			{ 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				con = sfi.getConnectionProvider().getConnection();
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					pdf = new CabPedPdf();
					
					//preenchendo as informações
					
					pdf.setRca(pend.getPedido().getPedidoRca()+" - "+retornarRCA(con, String.valueOf(pend.getPedido().getPedidoRca())));
					pdf.setNumped(pend.getPedido().getPedidoNumero());
					pdf.setCobranca(retornarCobranca(con,pend.getPedido().getPedidoCodCob()));
					pdf.setPlano(retornarPlPag(con, String.valueOf(pend.getPedido().getPedidoCondPagto())));
					pdf.setData(formataData_ddMMyyyy(pend.getPedido().getPedidoData().trim()));
					pdf.setVltotal(new BigDecimal(pend.getPedido().getPedidoVlTotal()));
					// Branch and client data are filled into the same pdf object by these helpers,
					// which return it. In this variant the razao social therefore takes the
					// helper's "codfilial-FILIAL" form.
					pdf = retornarDadosFiliais(con, pend.getPedido().getPedidoCodFilial(), pdf);
					pdf = retornarDadosCliente(con, String.valueOf(pend.getPedido().getPedidoCliente()), pdf);
					
					
					List<ItemPedPdf> itens = new ArrayList<ItemPedPdf>();
					for(ItemDoPedido it : pend.getPedido().getListaItensDoPedido()){
						ItemPedPdf itpdf = new ItemPedPdf();
						itpdf.setCodprod(Long.parseLong(it.getPedidoItemProduto()+""));
						itpdf.setDescricao(it.getPedidoItemProdutoDescricao());
						itpdf.setUn(it.getPedidoItemUnidade());
						itpdf.setEmb(it.getPedidoItemEmbalagem());
						itpdf.setQtde(new BigDecimal(it.getPedidoItemQtd()));
						itpdf.setPvenda(new BigDecimal(it.getPedidoItemPTabela()));
						BigDecimal subtot =new BigDecimal(it.getPedidoItemQtd() * it.getPedidoItemPTabela());
						itpdf.setSubtot(subtot);
						itpdf.setCodbarra(it.getPedidoCodbarra());
						// Items without an image, or with an empty one, are still listed, just
						// without a decoded picture.
						if(it.getImagem() != null && !it.getImagem().equals("")){
							itpdf.setImagem(Utils.decodeImage(it.getImagem()));
						}
							itens.add(itpdf);
					}
					
					pdf.setListaItens(itens);
					
					pdf.setListaItens(itens);
					
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retornarPedidoPDFSimplesImg(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		
		/*METODO PARA RETORNAR O PDF DO PEDIDO*/
		@Transactional(noRollbackFor={IllegalArgumentException.class,RuntimeException.class,TransactionSystemException.class, RollbackException.class},propagation= Propagation.REQUIRES_NEW)
		public ObjetoPedidoPDFPend retornarPdfImg(ObjetoPedidoPDFPend pend) {
			ObjetoPedidoPDFPend pedidopdf= new ObjetoPedidoPDFPend();
		    try { 
			    
				String pdfpedido = "";
				
				List<CabPedPdf> list = new ArrayList<CabPedPdf>();
				
				Connection con = null;
				Session hibernateSession = this.entityManager.unwrap(Session.class);
				SessionFactoryImplementor sfi = (SessionFactoryImplementor) hibernateSession.getSessionFactory();
				con = sfi.getConnectionProvider().getConnection();
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				
				CabPedPdf pdf = null;
				
				try
				{
					StringBuffer sql = new StringBuffer();
					
					sql.append("SELECT \n");
					sql.append(" CABPED.NUMPED, CABPED.CODCLI, CABPED.CODFILIAL, CABPED.DTEMISSAO, TO_CHAR(DTEMISSAO, 'DD/MM/YYYY') AS DTEMISSAOFATURA,CABPED.HORA||':'||CABPED.MINUTO AS HORAFATURA,  \n");
					sql.append(" CABPED.POSICAO, CABPED.NUMCAR, CABPED.NUMVENDA, CABPED.HORA, CABPED.MINUTO, \n");
					sql.append("  FILIAL.FILIAL, FILIAL.CPFCNPJ AS CPFCNPJ_FIL, FILIAL.IE AS IE_FIL, FILIAL.NOMEFANTASIA AS EMIT_FILIAL, \n");
					sql.append("  FILIAL.ENDERECO AS ENDERECO_FIL, FILIAL.BAIRRO AS BAIRRO_FIL, \n");
					sql.append("  FILIAL.CIDADE AS CIDADE_FIL, FILIAL.ESTADO AS EST_FIL, FILIAL.CEP AS CEP_FIL, \n");
					sql.append(" FILIAL.TELEFONE AS TEL_FIL, FILIAL.FAX AS FAX_FIL, FILIAL.EMAIL AS EMAIL_FIL, FILIAL.SITE AS SITE_FIL, \n");
					sql.append(" CLIENTE.COMPLEMENTO, CLIENTE.ANOTACOES1, CLIENTE.ANOTACOES2, CLIENTE.ANOTACOES3, \n");
					sql.append("CABPED.TOTPESO,   (SELECT SUM(ITEMPED.QTPEDIDA*ITEMPED.PTABELA) FROM ITEMPED WHERE ITEMPED.NUMPED = CABPED.NUMPED) AS VLTABELA, \n");
					sql.append(" NVL(CABPED.VLFRETE,0) AS VLFRETE, NVL(CABPED.VLDESCONTO,0) AS VLDESCONTO, NVL(CABPED.VLOUTRASDESP,0) AS VLOUTRASDESP, NVL(CABPED.VLDESCBRINDE,0) AS VLDESCBRINDE , CABPED.VLTOTAL, \n");
					sql.append("  CLIENTE.FANTASIA AS FANTASIACLI, CABPED.CODPRACA,  CABPED.PRAZOMD, \n");
					// Position codes outside L, M, F, C, P and O print as OUTROS.
					sql.append("  DECODE(CABPED.POSICAO,'L','LIBERADO','M','MONTADO','F','FATURADO','C','CANCELADO','P','PENDENTE','O','ORCAMENTO','OUTROS') AS DESCPOSICAO, \n");
					// The order's own delivery field wins unless it is NULL or a single space. In
					// that case the client's registered value is used, e.g. a blank
					// CABPED.CIDADEENT shows CLIENTE.CIDADEENT.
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
					// Each item adds only the amount it was sold below table price, floored at
					// zero. Table 10, sale 8, qty 3 adds 6. Sold at 12 it adds 0, and the outer
					// GREATEST keeps the total from going negative.
					sql.append("  GREATEST( (SELECT SUM(GREATEST(( (I.PTABELA*I.QTPEDIDA) - (I.PVENDA*I.QTPEDIDA)),0)) \n");
					sql.append("               FROM ITEMPED I \n");
					sql.append("               WHERE I.NUMPED = CABPED.NUMPED \n");
					sql.append("               ), \n");
					sql.append("           0) AS TOTDESCITENS, \n");
					sql.append("  CABPED.CODCOB \n");
					// These are inner joins, so an order lacking a matching client, payment plan,
					// seller, square or branch returns no row.
					sql.append("  FROM CABPED, CLIENTE, PLANOPAGTO, VENDEDOR, PRACA, FILIAL \n");
					sql.append("   WHERE CABPED.CODCLI = CLIENTE.CODCLI \n");
					sql.append("  AND CABPED.CODPLPAG = PLANOPAGTO.CODPLPAG \n");
					sql.append("  AND CABPED.CODVEND = VENDEDOR.CODVEND \n");
					sql.append("  AND CABPED.CODPRACA = PRACA.CODPRACA \n");
					sql.append("  AND CABPED.CODFILIAL = FILIAL.CODFILIAL \n");
					// Only orders with STATUSPEDIDOINSERIDO still NULL are found. Any other order
					// yields no row.
					sql.append(" AND CABPED.STATUSPEDIDOINSERIDO IS NULL \n");
					sql.append(" AND CABPED.NUMPED = ? \n");
					sql.append(" AND CABPED.CODCLI = ? \n");
					pstmt = con.prepareStatement(sql.toString());
					// Both the order number from pend and the client code from its pedido must
					// match the same CABPED row.
					pstmt.setObject(1, pend.getNumped());
					pstmt.setObject(2, pend.getPedido().getPedidoCliente());
					
					System.out.println(sql.toString());
					rs = pstmt.executeQuery();
					
					// When no row matches, pdf stays null, and that null is what reaches
					// retornarPedidoPDFImg below.
					if (rs.next())
					{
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
						
						// getLong gives 0 for a SQL NULL and a null description prints as "null".
						// CODPLPAG 12 with "30 DIAS" shows "12 - 30 DIAS".
						Long codplpag = rs.getLong("CODPLPAG");
						String descplano = rs.getString("DESCPLPAG");
						pdf.setPlano(codplpag +" - "+descplano);
						pdf.setPontoref(rs.getString("COMPLEMENTO"));
						pdf.setPosicao(rs.getString("DESCPOSICAO"));
						
						Long codpraca = rs.getLong("CODPRACA");
						String descpraca = rs.getString("DESCPRACA");
						// Note the separator here is "- ", not the " - " used for the plan.
						pdf.setPraca(codpraca +"- "+descpraca);
						pdf.setPrazomedio(rs.getString("PRAZOMD"));
						pdf.setRazaoSocial(rs.getString("FILIAL"));
						pdf.setRca(rs.getString("RCA"));
						pdf.setVeiculo(rs.getString("PLACA"));
						
						pdf.setCodfilial(rs.getString("CODFILIAL"));
						pdf.setDtfatura(rs.getString("DTEMISSAOFATURA"));
						pdf.setTotpeso(rs.getBigDecimal("TOTPESO"));
						
						pdf.setVltabela(rs.getBigDecimal("VLTABELA"));
						pdf.setVlfrete(rs.getBigDecimal("VLFRETE"));
						pdf.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
						pdf.setVldescbrinde(rs.getBigDecimal("VLDESCBRINDE"));
						pdf.setVltotal(rs.getBigDecimal("VLTOTAL"));
						pdf.setFantasia(rs.getString("EMIT_FILIAL"));
						// Parts are joined with single spaces. Any NULL column appears as the text
						// "null" in the address.
						pdf.setEndfilial(rs.getString("ENDERECO_FIL")+" "+ rs.getString("BAIRRO_FIL")+" "+rs.getString("CEP_FIL")+" "+rs.getString("CIDADE_FIL")+" "+rs.getString("EST_FIL"));
						pdf.setTelefonefilial(rs.getString("TEL_FIL"));
						pdf.setEmailfilial(rs.getString("EMAIL_FIL"));
						pdf.setHora(rs.getString("HORAFATURA"));
						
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
						
						// Items are read for the order number found in the row, paired with the
						// list that came in with the request.
						pdf.setListaItens(retornarItemPedPdfImg(con, pdf.getNumped(), pend.getPedido().getListaItensDoPedido()));
						list.add(pdf);
					}
					
					NFEUtilDanfe danfe = new NFEUtilDanfe();
					pdfpedido = danfe.retornarPedidoPDFImg(pdf);
					pedidopdf.setPdf(pdfpedido);
				}
				finally
				{
					fechaObjetosBanco(con, rs, pstmt);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return pedidopdf;
		}
		/*METODOS PARTICULARES PARA RETORNAR PDF DETALHADO*/
			
			private CabPedPdf retornarDadosFiliais(Connection con, String codfilial, CabPedPdf pdf) throws SQLException{
				PreparedStatement pstmt = null;
				ResultSet rs = null;
			try
			{
						StringBuffer sql = new StringBuffer();
						
						sql.append("SELECT FILIAL, CPFCNPJ,  FILIAL.ENDERECO AS ENDERECO_FIL, FILIAL.BAIRRO AS BAIRRO_FIL, FILIAL.CIDADE AS CIDADE_FIL, FILIAL.ESTADO AS EST_FIL ");
						sql.append("FROM FILIAL WHERE CODFILIAL = ?");
						pstmt = con.prepareStatement(sql.toString());
						pstmt.setString(1, codfilial);
						System.out.println(sql.toString());
						rs = pstmt.executeQuery();
						
				// When the branch code matches nothing, pdf is returned with its branch fields
				// unchanged.
				if (rs.next())
						{
							// Format is the branch code, a hyphen with no spaces, then the FILIAL
							// name.
							pdf.setRazaoSocial(codfilial+"-"+rs.getString("FILIAL"));
							pdf.setCnpj(rs.getString("CPFCNPJ"));
							pdf.setEndfilial(rs.getString("ENDERECO_FIL")+" "+ rs.getString("BAIRRO_FIL")+" "+rs.getString("CIDADE_FIL")+" "+rs.getString("EST_FIL"));
			
						}
					
			}
			finally
					{
					// The connection is passed as null so the caller's connection stays open for
					// the remaining lookups. Only this helper's statement and result set are
					// handed over.
					fechaObjetosBanco(null, rs, pstmt);
					}
			return pdf;
			}

/*
 * Builds the header and item data of an order PDF from direct JDBC queries on the connection given
 * by the caller.
 */
	
	
	
	/**
	 * Retorna Dados do cliente.
	 * @param con Conexao do Banco
	 * @param codcli
	 * @param pdf
	 * @return
	 * @throws SQLException
	 */
	private CabPedPdf retornarDadosCliente(Connection con, String codcli, CabPedPdf pdf) throws SQLException {
		// Declared outside the try so the finally block can release whatever was opened before a
		// failure.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CLIENTE, CPFCNPJ, ENDERECO, BAIRRO, CIDADE, ESTADO FROM CLIENTE WHERE CODCLI = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcli);
			
			// Prints only the statement text. The bound parameter value does not appear.
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			// When no customer row exists, pdf is returned unchanged.
			if(rs.next()){				
				 // The customer shows as "code - name", for example "123 - NOME".
				 pdf.setCliente(new StringBuilder(String.valueOf(codcli))
								.append(" - ")
								.append(rs.getString("CLIENTE")).toString());
				 pdf.setCnpjcli(rs.getString("CPFCNPJ"));
				 pdf.setEndereco(rs.getString("ENDERECO"));
				 pdf.setBairro(rs.getString("BAIRRO"));
				 pdf.setCidade(rs.getString("CIDADE"));
				 pdf.setEstado(rs.getString("ESTADO"));
	        }				
		
		} finally {
			// The lookup helpers pass null as the connection, so the caller's connection stays
			// open for the next query.
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return pdf;
		
	}

	
	/**
	 * Retorna Razao Social da filial.
	 * @param con Conexao do Banco
	 * @param codfilial
	 * @return
	 * @throws SQLException
	 */
	private String retornarRazaoSocial(Connection con, String codfilial) throws SQLException {
		
		// Returns "" when no branch matches.
		String razaoSocial = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT FILIAL FROM FILIAL WHERE CODFILIAL = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				 razaoSocial = rs.getString("FILIAL");
	        }
		
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return razaoSocial;
		
	}
	
	/**
	 * Retorna RCA
	 * @param con Conexao do Banco
	 * @param codrca
	 * @return
	 * @throws SQLException
	 */
	private String retornarRCA(Connection con, String codrca) throws SQLException {
		
		// Returns "" when no seller matches.
		String rca = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NOME FROM VENDEDOR WHERE CODVEND = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codrca);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				 rca = rs.getString("NOME");
	        }
		
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return rca;
		
	}
	
	
	/**
	 * Retorna o nome do cliente
	 * @param con Conexao do Banco
	 * @param codcli
	 * @return
	 * @throws SQLException
	 */
	private String retornarCliente(Connection con, String codcli) throws SQLException {
		
		// Returns "" when no customer matches.
		String cliente = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT CLIENTE FROM CLIENTE WHERE CODCLI = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcli);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				cliente = rs.getString("CLIENTE");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return cliente;
		
	}
	
	
	
	/**
	 * Retorna descricao do plano de pagamento
	 * @param con
	 * @param codplpag
	 * @return
	 * @throws SQLException
	 */
	private String retornarPlPag(Connection con, String codplpag) throws SQLException {
		
		// Returns "" when no payment plan matches.
		String pagto = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT DESCRICAO FROM planopagto WHERE CODPLPAG = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codplpag);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				pagto = rs.getString("DESCRICAO");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return pagto;
		
	}
	
	/**
	 * Retorna descricao da cobranca
	 * @param con
	 * @param codcob
	 * @return
	 * @throws SQLException
	 */
	private String retornarCobranca(Connection con, String codcob) throws SQLException {
		
		// Returns "" when no collection type matches.
		String descricao = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
		
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT DESCRICAO FROM COBRANCA WHERE CODCOB = ?");								
			
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codcob);
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){				
				descricao = rs.getString("DESCRICAO");
	        }
	
		} finally {
			fechaObjetosBanco(null, rs, pstmt);
		}
		
		return descricao;
		
	}
	
	
	
	/**
	 * Retorna itens do pedido
	 * @param con
	 * @param numped
	 * @return
	 * @throws SQLException 
	 */
	public List<ItemPedPdf> retornarItemPedPdf(Connection con, Long numped) throws SQLException{
		
		List<ItemPedPdf> list = new ArrayList<ItemPedPdf>();
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" ITEMPED.SEQ, ITEMPED.CODFILIALRETIRA,  \n");
			sql.append(" PRODUTO.CODFAB, \n");
			sql.append("  ITEMPED.QTORIG, \n");
			sql.append("PRODUTO.CODBARRA, \n");
			sql.append("  NVL(ITEMPED.QTPEDIDAPCA,0) AS QTPEDIDAPCA, \n");
			sql.append("  ITEMPED.PERCOM,PRODUTO.PESOLIQ, ITEMPED.NUMLOTE, \n");
			// DECODE turns a zero table price into NULL, so the discount comes out NULL instead of
			// raising a division-by-zero error. For example, PTABELA 10 and PVENDA 9 give 10.00.
			sql.append("  ROUND((((ITEMPED.PTABELA-ITEMPED.PVENDA)/DECODE(ITEMPED.PTABELA,0,NULL,ITEMPED.PTABELA))*100),2) AS PERDESCONTO, \n");
			// In mode 3 the table price is scaled to the box by QTUNITCX. A NULL QTUNITCX counts
			// as 1.
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,(ITEMPED.PTABELA * NVL(ITEMPED.QTUNITCX,1)),ITEMPED.PTABELA) AS PTABELA, \n");
			// In USACODBARRA mode 3 this column holds the item barcode, or 0 when it is NULL, so
			// setCodprod below receives a barcode rather than a product code.
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,NVL(ITEMPED.CODBARRA,0),ITEMPED.CODPROD) AS CODPROD, \n");
			// With USAFATORMASTER 'S', the quantity is counted in whole master units. For example,
			// 25 units with QTUNIT 12 give TRUNC(25/12) = 2. Otherwise it is rounded to 3
			// decimals. Mode 3 reads QTORIG, other modes read QTPEDIDA.
			sql.append("DECODE(PARAMETRO.USACODBARRA,3,DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTORIG/NVL(PRODUTO.QTUNIT,1)))), \n");
			sql.append("ROUND(ITEMPED.QTORIG,3)), DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTPEDIDA/NVL(PRODUTO.QTUNIT,1)))), ROUND(ITEMPED.QTPEDIDA,3))) AS QTPEDIDA, \n");
			// The unit price is multiplied by PRODUTO.QTUNIT. A NULL price becomes 0 and a NULL
			// QTUNIT counts as 1.
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,(NVL(ITEMPED.PVENDAEMB,0) * NVL(PRODUTO.QTUNIT,1)) ,(NVL(ITEMPED.PVENDA,0) * NVL(PRODUTO.QTUNIT,1) )) AS PVENDA, \n");
			// The subtotal uses the same mode split as the quantity: PVENDAEMB*QTORIG in mode 3,
			// PVENDA*QTPEDIDA otherwise. It is rounded to 2 decimals.
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,ROUND((ITEMPED.PVENDAEMB*ITEMPED.QTORIG),2),ROUND((ITEMPED.PVENDA*ITEMPED.QTPEDIDA),2)) AS SUBTOT, \n");
			sql.append("  ITEMPED.PVENDAORIG, \n");
			sql.append("  ITEMPED.OBSADIC, \n");
			sql.append("  ROUND((ITEMPED.PVENDAORIG*ITEMPED.QTORIG),2) AS SUBTOT2, \n");
			// Items whose QTPEDIDAPCA is 1 get a leading '*' on the description.
			sql.append("  DECODE(NVL(ITEMPED.QTPEDIDAPCA,0), 1, '*', '')||PRODUTO.DESCRICAO AS DESCRICAO, PRODUTO.EMBALAGEM, \n");
			sql.append("  PRODUTO.UNIDADE, \n");
			sql.append("  PRODUTO.UNIDADEORG, \n");
			sql.append("    MARCAS.DESCRICAO AS DESCMARCA \n");
			sql.append("  FROM ITEMPED, PRODUTO, PARAMETRO, MARCAS \n");
			sql.append(new StringBuilder("  WHERE ITEMPED.NUMPED = ").append(numped).append(" \n").toString());
			sql.append("  AND ITEMPED.CODPROD = PRODUTO.CODPROD \n");
			// Outer join on MARCAS, so products without a brand are still listed, with DESCMARCA
			// NULL.
			sql.append("   AND PRODUTO.CODMARCA = MARCAS.CODIGO(+) \n");
			// Sorting uses the plain product description, so the '*' prefix does not change the
			// order.
			sql.append("\t ORDER BY  PRODUTO.DESCRICAO \n");
			
			pstmt = con.prepareStatement(sql.toString());
			
			// This printout includes the order number, since it is part of the SQL text.
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
				
			
			while(rs.next()){
					 
				ItemPedPdf it = new ItemPedPdf(); 
					   
				it.setCodbarra(rs.getString("CODBARRA"));
				it.setCodfabric(rs.getString("CODFAB"));
				it.setCodprod(rs.getLong("CODPROD"));
				it.setDescricao(rs.getString("DESCRICAO"));
				it.setEmb(rs.getString("EMBALAGEM"));
				it.setMarca(rs.getString("DESCMARCA"));
				it.setPtabela(rs.getBigDecimal("PTABELA"));
				it.setPvenda(rs.getBigDecimal("PVENDA"));
				it.setQtde(rs.getBigDecimal("QTPEDIDA"));
				it.setSubtot(rs.getBigDecimal("SUBTOT"));
				it.setUn(rs.getString("UNIDADE"));					
				
				list.add(it);
			}
			
			// The finally block still runs after this return, releasing the result set and
			// statement before the list reaches the caller.
			return list;
			
	    } finally {
	    	// Unlike the lookups, this passes the connection itself to fechaObjetosBanco.
	    	fechaObjetosBanco(con, rs, pstmt);
	    }
	}
	
	/**
	 * Metodo que retorna itens do pedidos com imagens.
	 * @param con Conexao do Banco
	 * @param numped
	 * @param listaitens
	 * @return
	 * @throws SQLException
	 */
	public List<ItemPedPdf> retornarItemPedPdfImg(Connection con, Long numped,  List<ItemDoPedido> listaitens) throws SQLException{
		
		// Same query and column mapping as retornarItemPedPdf, plus an image taken from
		// listaitens. Both copies must change together.
		List<ItemPedPdf> list = new ArrayList<ItemPedPdf>();
		
		Session hibernateSession = entityManager.unwrap(Session.class);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append(" ITEMPED.SEQ, ITEMPED.CODFILIALRETIRA,  \n");
			sql.append(" PRODUTO.CODFAB, \n");
			sql.append("  ITEMPED.QTORIG, \n");
			sql.append("PRODUTO.CODBARRA, \n");
			sql.append("  NVL(ITEMPED.QTPEDIDAPCA,0) AS QTPEDIDAPCA, \n");
			sql.append("  ITEMPED.PERCOM,PRODUTO.PESOLIQ, ITEMPED.NUMLOTE, \n");
			sql.append("  ROUND((((ITEMPED.PTABELA-ITEMPED.PVENDA)/DECODE(ITEMPED.PTABELA,0,NULL,ITEMPED.PTABELA))*100),2) AS PERDESCONTO, \n");
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,(ITEMPED.PTABELA * NVL(ITEMPED.QTUNITCX,1)),ITEMPED.PTABELA) AS PTABELA, \n");
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,NVL(ITEMPED.CODBARRA,0),ITEMPED.CODPROD) AS CODPROD, \n");
			sql.append("DECODE(PARAMETRO.USACODBARRA,3,DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTORIG/NVL(PRODUTO.QTUNIT,1)))), \n");
			sql.append("ROUND(ITEMPED.QTORIG,3)), DECODE(NVL(ITEMPED.USAFATORMASTER,'N'),'S', ROUND(TRUNC((ITEMPED.QTPEDIDA/NVL(PRODUTO.QTUNIT,1)))), ROUND(ITEMPED.QTPEDIDA,3))) AS QTPEDIDA, \n");
			sql.append("  DECODE(PARAMETRO.USACODBARRA,3,(NVL(ITEMPED.PVENDAEMB,0) * NVL(PRODUTO.QTUNIT,1)) ,(NVL(ITEMPED.PVENDA,0) * NVL(PRODUTO.QTUNIT,1) )) AS PVENDA, \n");
			sql.append(" DECODE(PARAMETRO.USACODBARRA,3,ROUND((ITEMPED.PVENDAEMB*ITEMPED.QTORIG),2),ROUND((ITEMPED.PVENDA*ITEMPED.QTPEDIDA),2)) AS SUBTOT, \n");
			sql.append("  ITEMPED.PVENDAORIG, \n");
			sql.append("  ITEMPED.OBSADIC, \n");
			sql.append("  ROUND((ITEMPED.PVENDAORIG*ITEMPED.QTORIG),2) AS SUBTOT2, \n");
			sql.append("  DECODE(NVL(ITEMPED.QTPEDIDAPCA,0), 1, '*', '')||PRODUTO.DESCRICAO AS DESCRICAO, PRODUTO.EMBALAGEM, \n");
			sql.append("  PRODUTO.UNIDADE, \n");
			sql.append("  PRODUTO.UNIDADEORG, \n");
			sql.append("    MARCAS.DESCRICAO AS DESCMARCA \n");
			sql.append("  FROM ITEMPED, PRODUTO, PARAMETRO, MARCAS \n");
			sql.append(new StringBuilder("  WHERE ITEMPED.NUMPED = ").append(numped).append(" \n").toString());
			sql.append("  AND ITEMPED.CODPROD = PRODUTO.CODPROD \n");
			sql.append("   AND PRODUTO.CODMARCA = MARCAS.CODIGO(+) \n");
			sql.append("\t ORDER BY  PRODUTO.DESCRICAO \n");
			
			pstmt = con.prepareStatement(sql.toString());
			
			System.out.println(sql.toString());			
			
			rs = pstmt.executeQuery();
				
			
			while(rs.next()){
					 
				ItemPedPdf it = new ItemPedPdf(); 
					   
				it.setCodbarra(rs.getString("CODBARRA"));
				it.setCodfabric(rs.getString("CODFAB"));
				it.setCodprod(rs.getLong("CODPROD"));
				it.setDescricao(rs.getString("DESCRICAO"));
				it.setEmb(rs.getString("EMBALAGEM"));
				it.setMarca(rs.getString("DESCMARCA"));
				it.setPtabela(rs.getBigDecimal("PTABELA"));
				it.setPvenda(rs.getBigDecimal("PVENDA"));
				it.setQtde(rs.getBigDecimal("QTPEDIDA"));
				it.setSubtot(rs.getBigDecimal("SUBTOT"));
				it.setUn(rs.getString("UNIDADE"));	
				
				// Busca a imagem do primeiro item com mesmo produto e codigo de barras
				for (ItemDoPedido itemped : listaitens) {
					// In mode 3 getCodprod holds the barcode, so matching must stay consistent
					// with how CODPROD was selected above.
					if ((itemped.getPedidoItemProduto() == it.getCodprod().intValue()) 
							&& (itemped.getPedidoCodbarra().equals(it.getCodbarra()))) {
						// A null or empty image leaves the item without one.
						if ((itemped.getImagem() != null) && (!itemped.getImagem().equals(""))) {
							it.setImagem(Utils.decodeImage(itemped.getImagem()));
						}
						// Only the first matching item is used, even when its image is empty.
						break;
					}
				}
				
				
				list.add(it);
			}
			
			return list;
			
	    } finally {
	    	fechaObjetosBanco(con, rs, pstmt);
	    }
	}
	
}
