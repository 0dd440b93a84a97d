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
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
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

	public static String formata_MM_dd_yyyy2(Date data) {
		String DataNascDb = null;
		// Day comes before month: day 5, month 3 gives yyyy-05-03.
		DataNascDb = new SimpleDateFormat("yyyy-dd-MM").format(data);
		return DataNascDb;
	}
	
	public static String formata_MM_dd_yyyyOrig(Date data) {
		String DataNascDb = null;
		DataNascDb = new SimpleDateFormat("yyyy-MM-dd").format(data);
		return DataNascDb;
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
			// An empty list skips the flush. Exceptions are printed and swallowed, so the caller
			// always gets obj back.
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
							// Every value is bound as text, so a null field is stored as the
							// four-letter string "null", not SQL NULL.
							pstInsert.setString(i + 1, String.valueOf(valores[i]));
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
				fechaObjetosBanco(null, null, pstmt);
			}
		}
		return dadosVend;
	}

}
