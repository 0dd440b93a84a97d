package rest;
import bean.Cliente;
import bean.EstoqueLote;
import bean.ItemDoPedido;
import bean.LocalizacaoCliente;
import bean.Motivoatendimento;
import bean.ObjetoEnvio;
import bean.PedcFV;
import bean.PedcFVPK;
import bean.PediFV;
import bean.PediFVPK;
import bean.PedidoEnvio;
import bean.Retorno;
import bean.RetornoPK;
import bean.Vendedor;
import classes.Filial;
import classes.Parametro;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNota;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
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
						new StringBuilder().append(Utils.b.getBase().toUpperCase()).append(".INSERIRITEMPEDIDOFV")
								.toString());
				String sqlitemped = new StringBuilder("DECLARE v1 VARCHAR2(250); BEGIN ")
						.append(Utils.b.getBase().toUpperCase()).append(".inseriritempedidofv(")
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
				new StringBuilder().append(Utils.b.getBase().toUpperCase()).append(".INSERIRCABPEDFV")
				.toString());
		inserirLogFV(conn, pedido.getPedidoNumero(), pedido.getPedidoNumero(), dataorigpedido, pedido.getPedidoCodFilial(), (long) pedido.getPedidoRca(), "ENTRANDO NA CABPED", "WP", null, null);
		// Null name and CPF/CNPJ are sent as empty strings. Other String.valueOf parameters would
		// send the text "null" instead.
		String nomecli = (pedido.getPedidoNomeCli() == null) ? "" : pedido.getPedidoNomeCli();
		String cpfcnpj = (pedido.getPedidoCpfCnpj() == null) ? "" : pedido.getPedidoCpfCnpj();
		String sqlcabped = new StringBuilder("DECLARE v1 NUMBER; v2 VARCHAR2(250); BEGIN ")
				.append(Utils.b.getBase().toUpperCase())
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
			try {
				Retorno retorno;
				Session hibernateSession = (Session)this.entityManager.unwrap(Session.class);
				Connection con = ((SessionFactoryImplementor)hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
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
			catch (Exception exception) {}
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

	public static final Comparator<PedidoEnvio> POR_CODIGO_MESCLAR = new Comparator<PedidoEnvio>() {
	    @Override
	    public int compare(PedidoEnvio p1, PedidoEnvio p2) {
	        // Arguments are swapped, so orders sort by numpedorigmesclarandroid in descending
	        // order.
	        return p2.getNumpedorigmesclarandroid().compareTo(p1.getNumpedorigmesclarandroid());
	    }
	};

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
		List<EstoqueLote> listaItensDoPedido = retornarItensEstoqueLoteTp6(conn, Integer.valueOf(numped), itemDoPedido.getPedidoItemProduto(), itemDoPedido.getPedidoCodbarra());
		if (listaItensDoPedido != null && !listaItensDoPedido.isEmpty()) {
			for (EstoqueLote estoqueLote : listaItensDoPedido) {
				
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
}
