package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.h2.tools.SimpleResultSet;

/**
 * Stands in for the ERP's stored procedures INSERIRCABPEDFV, INSERIRITEMPEDIDOFV and
 * LIBERARBLOQUEARPEDIDOFV, and for Oracle's built-in TO_NUMBER, as H2 Java functions (CREATE ALIAS in
 * schema.sql; one method per number of arguments the callers pass).
 */
public class ErpProcedures {

	/**
	 * Order header, 24 arguments: 23 and 24 are the OUT new order number and message, handed back as
	 * columns 23 and 24 of the result (how H2 reads OUT parameters).
	 */
	public static ResultSet inserircabpedfv(Connection conn, BigDecimal numpedrca, String tipo, String codfilial,
			BigDecimal codcli, BigDecimal codplpag, String obs, String obs2, BigDecimal codfunc, String codcob,
			BigDecimal codvend, String data, String dataentrega, BigDecimal numcar, String informanota,
			BigDecimal numnotatp12, BigDecimal numcar44, BigDecimal numpedorig, String brinde, BigDecimal numbandejas,
			String tpfrete, String cliente, String cpfcnpj, BigDecimal numped, String mensagem) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		for (int i = 1; i <= 24; i++) {
			rs.addColumn("P" + i, i == 23 ? Types.NUMERIC : Types.VARCHAR, i == 23 ? 18 : 250, 0);
		}
		// H2 first calls a function that returns rows only to learn its columns.
		if (!conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
			Object[] linha = new Object[24];
			linha[22] = BigDecimal.valueOf(inserirCabecalho(conn, numpedrca, tipo, codfilial, codcli, codplpag, obs, obs2, codcob,
					codvend, data, numcar, numpedorig, cliente, cpfcnpj));
			rs.addRow(linha);
		}
		return rs;
	}

	/** Order header, 14 arguments (the devolução order): no load, no OUT values read. */
	public static void inserircabpedfv(Connection conn, BigDecimal numpedrca, String tipo, String codfilial,
			BigDecimal codcli, BigDecimal codplpag, String obs, String obs2, BigDecimal codfunc, String codcob,
			BigDecimal codvend, String data, String dataentrega, String v1, String v2) throws SQLException {
		inserirCabecalho(conn, numpedrca, tipo, codfilial, codcli, codplpag, obs, obs2, codcob, codvend, data, null, null, null, null);
	}

	/**
	 * A CABPED header under the next NUMPED free in CABPED and RETORNO, from 1000000 up (below that,
	 * the numbers of rows loaded by hand), and its one RETORNO row (DATA = order date at 00:00,
	 * ITENSMSG started, as the caller reads it even when no line follows), through which the caller
	 * finds the new number.
	 */
	private static long inserirCabecalho(Connection conn, BigDecimal numpedrca, String tipo, String codfilial,
			BigDecimal codcli, BigDecimal codplpag, String obs, String obs2, String codcob, BigDecimal codvend,
			String data, BigDecimal numcar, BigDecimal numpedorig, String cliente, String cpfcnpj) throws SQLException {
		long numped = numero(conn, "SELECT GREATEST(NVL(MAX(NUMPED), 0) + 1, 1000000) FROM (SELECT NUMPED FROM CABPED UNION ALL SELECT NUMPED FROM RETORNO)");
		BigDecimal codpraca = null;
		try (PreparedStatement ps = conn.prepareStatement("SELECT CODPRACA FROM CLIENTE WHERE CODCLI = ?")) {
			ps.setBigDecimal(1, codcli);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					codpraca = rs.getBigDecimal(1);
				}
			}
		}
		Timestamp dia = new Timestamp(dataPedido(data).getTime());
		Calendar agora = Calendar.getInstance();
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CABPED (NUMPED, NUMPEDRCA, TIPO, CODFILIAL, CODCLI, CODPLPAG, "
				+ "OBS, OBS2, CODCOB, CODVEND, DTEMISSAO, NUMCAR, NUMPEDORIG, CLIENTE, CPFCNPJ, CODPRACA, POSICAO, VLTOTAL, VLTABELA, "
				+ "HORA, MINUTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'L', 0, 0, ?, ?)")) {
			ps.setLong(1, numped);
			ps.setBigDecimal(2, numpedrca);
			ps.setString(3, tipo);
			ps.setString(4, codfilial);
			ps.setBigDecimal(5, codcli);
			ps.setBigDecimal(6, codplpag);
			ps.setString(7, obs);
			ps.setString(8, obs2);
			ps.setString(9, codcob);
			ps.setBigDecimal(10, codvend);
			ps.setTimestamp(11, dia);
			ps.setBigDecimal(12, numcar);
			ps.setBigDecimal(13, numpedorig);
			ps.setString(14, cliente);
			ps.setString(15, cpfcnpj);
			ps.setBigDecimal(16, codpraca);
			ps.setInt(17, agora.get(Calendar.HOUR_OF_DAY));
			ps.setInt(18, agora.get(Calendar.MINUTE));
			ps.executeUpdate();
		}
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO RETORNO (ID, NUMPED, NUMPEDANDROID, RCA, DATA, MENSAGEM, ITENSMSG) "
				+ "VALUES (?, ?, ?, ?, ?, ?, 'RETORNO ITENS:')")) {
			ps.setLong(1, numero(conn, "SELECT NVL(MAX(ID), 0) + 1 FROM RETORNO"));
			ps.setLong(2, numped);
			ps.setBigDecimal(3, numpedrca);
			ps.setBigDecimal(4, codvend);
			ps.setTimestamp(5, dia);
			ps.setString(6, "PEDIDO " + numped + " GRAVADO");
			ps.executeUpdate();
		}
		return numped;
	}

	/** The order date as the callers send it: yyyy-dd-MM or dd/MM/yyyy; today when it is neither. */
	private static Date dataPedido(String data) {
		String[] formatos = { "yyyy-dd-MM", "dd/MM/yyyy" };
		for (String formato : formatos) {
			SimpleDateFormat f = new SimpleDateFormat(formato);
			f.setLenient(false);
			try {
				return f.parse(data.trim());
			} catch (ParseException | NullPointerException e) {
				// next format
			}
		}
		Calendar hoje = Calendar.getInstance();
		hoje.set(Calendar.HOUR_OF_DAY, 0);
		hoje.set(Calendar.MINUTE, 0);
		hoje.set(Calendar.SECOND, 0);
		hoje.set(Calendar.MILLISECOND, 0);
		return hoje.getTime();
	}

	private static long numero(Connection conn, String sql) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** Order line, 15 arguments. */
	public static void inseriritempedidofv(Connection conn, BigDecimal numped, BigDecimal codprod, String codfilialretira,
			BigDecimal qt, BigDecimal preco, String obs, String itensmsg, BigDecimal rca, BigDecimal numpedandroid,
			String codbarra, String usafatormaster, String gerasaldoflex, String usaverbacred, String usaverbadeb, String v1)
			throws SQLException {
		inserirItem(conn, numped, codprod, codfilialretira, qt, preco, itensmsg, codbarra, usafatormaster);
	}

	/** Order line, 14 arguments (devolução order): no usafatormaster. */
	public static void inseriritempedidofv(Connection conn, BigDecimal numped, BigDecimal codprod, String codfilialretira,
			BigDecimal qt, BigDecimal preco, String obs, String itensmsg, BigDecimal rca, BigDecimal numpedandroid,
			String codbarra, String gerasaldoflex, String usaverbacred, String usaverbadeb, String v1) throws SQLException {
		inserirItem(conn, numped, codprod, codfilialretira, qt, preco, itensmsg, codbarra, null);
	}

	/** Order line, 11 arguments (exchanged product of a devolução order). */
	public static void inseriritempedidofv(Connection conn, BigDecimal numped, BigDecimal codprod, String codfilialretira,
			BigDecimal qt, BigDecimal preco, String obs, String itensmsg, BigDecimal rca, BigDecimal numpedandroid,
			String codbarra, String v1) throws SQLException {
		inserirItem(conn, numped, codprod, codfilialretira, qt, preco, itensmsg, codbarra, null);
	}

	/**
	 * One ITEMPED row (NUMLOTE empty; with usafatormaster 'S' quantity and price are per box of
	 * PRODUTO.QTUNIT and are kept per unit; USAFATORMASTER 'S' or else 'N', as the callers also send
	 * null or "null"), the CABPED totals kept, and RETORNO.ITENSMSG carried on.
	 */
	private static void inserirItem(Connection conn, BigDecimal numped, BigDecimal codprod, String codfilialretira,
			BigDecimal qt, BigDecimal preco, String itensmsg, String codbarra, String usafatormaster) throws SQLException {
		BigDecimal qtunit = BigDecimal.ONE;
		try (PreparedStatement ps = conn.prepareStatement("SELECT NVL(QTUNIT, 1) FROM PRODUTO WHERE CODPROD = ?")) {
			ps.setBigDecimal(1, codprod);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					qtunit = rs.getBigDecimal(1);
				}
			}
		}
		BigDecimal quantidade = qt == null ? BigDecimal.ZERO : qt;
		BigDecimal valor = preco == null ? BigDecimal.ZERO : preco;
		BigDecimal fator = "S".equals(usafatormaster) ? qtunit : BigDecimal.ONE;
		BigDecimal qtpedida = quantidade.multiply(fator);
		BigDecimal pvenda = valor.divide(fator, 6, RoundingMode.HALF_UP);
		BigDecimal total = quantidade.multiply(valor);
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO ITEMPED (NUMPED, CODPROD, CODFILIALRETIRA, CODBARRA, QTPEDIDA, "
				+ "QTORIG, QTUNITCX, USAFATORMASTER, PTABELA, PVENDA, PVENDAORIG, PVENDAEMB, SEQ) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT COUNT(*) + 1 FROM ITEMPED WHERE NUMPED = ?))")) {
			ps.setBigDecimal(1, numped);
			ps.setBigDecimal(2, codprod);
			ps.setString(3, codfilialretira);
			ps.setString(4, codbarra);
			ps.setBigDecimal(5, qtpedida);
			ps.setBigDecimal(6, qtpedida);
			ps.setBigDecimal(7, qtunit);
			ps.setString(8, "S".equals(usafatormaster) ? "S" : "N");
			ps.setBigDecimal(9, pvenda);
			ps.setBigDecimal(10, pvenda);
			ps.setBigDecimal(11, pvenda);
			ps.setBigDecimal(12, pvenda);
			ps.setBigDecimal(13, numped);
			ps.executeUpdate();
		}
		try (PreparedStatement ps = conn.prepareStatement("UPDATE CABPED SET VLTOTAL = NVL(VLTOTAL, 0) + ?, VLTABELA = NVL(VLTABELA, 0) + ? "
				+ "WHERE NUMPED = ?")) {
			ps.setBigDecimal(1, total);
			ps.setBigDecimal(2, total);
			ps.setBigDecimal(3, numped);
			ps.executeUpdate();
		}
		if (itensmsg != null) {
			try (PreparedStatement ps = conn.prepareStatement("UPDATE RETORNO SET ITENSMSG = ? WHERE NUMPED = ?")) {
				ps.setString(1, itensmsg);
				ps.setBigDecimal(2, numped);
				ps.executeUpdate();
			}
		}
	}

	/** Release/lock step, 4 arguments: the caller itself then sets PEDFVBLOQ (and RETORNO.STATUS). */
	public static void liberarbloquearpedidofv(Connection conn, BigDecimal numped, String numserie, String numserie44, String v1) {
	}

	/** Release/lock step, 2 arguments (devolução order). */
	public static void liberarbloquearpedidofv(Connection conn, BigDecimal numped, String v1) {
	}

	/** Oracle's TO_NUMBER(text). */
	public static BigDecimal toNumber(String texto) {
		return texto == null ? null : new BigDecimal(texto.trim());
	}
}
