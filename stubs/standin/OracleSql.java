package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Oracle SQL dialect: rewrites, by the shape of the text, the Oracle forms that H2
 * 2.2 in MODE=Oracle lacks into forms it runs (used by the oracle.jdbc.driver.OracleDriver stand-in).
 * Text without such forms is handed back unchanged.
 */
public final class OracleSql {

	/** Runs in place of a statement H2 has no use for (ALTER PROCEDURE ... COMPILE). */
	public static final String NOOP = "SET @ORA_NOOP = 0";

	private static final char LIT = '\u0001';
	private static final char GRP = '\u0002';
	private static final char MARK = '\u0003';

	private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern BLOCK = Pattern.compile("^\\s*(?:DECLARE\\b(.*?))?\\bBEGIN\\b(.*?)\\bEND\\s*;?\\s*$", CI);
	private static final Pattern COMPILE = Pattern.compile("^\\s*ALTER\\s+PROCEDURE\\b.*\\bCOMPILE\\b.*$", CI);
	private static final Pattern QUERY = Pattern.compile("\\(\\s*SELECT\\b", CI);
	private static final Pattern OUTER = Pattern.compile("\\(\\s*\\+\\s*\\)");
	private static final Pattern TAIL = Pattern.compile("\\b(GROUP\\s+BY|ORDER\\s+BY|HAVING|UNION|INTERSECT|MINUS|CONNECT\\s+BY|START\\s+WITH|FOR\\s+UPDATE)\\b", CI);
	private static final Pattern MARKED = Pattern.compile("([A-Za-z_][\\w$#]*)\\s*\\.\\s*[A-Za-z_][\\w$#]*\\s*" + MARK);
	private static final Pattern QUALIFIER = Pattern.compile("(?<![\\w$#.])([A-Za-z_][\\w$#]*)\\s*\\.\\s*[A-Za-z_]");
	private static final Pattern AGGREGATE = Pattern.compile("(?<![\\w$#.])(SUM|AVG|MIN|MAX|COUNT)\\s*\\(", CI);
	private static final Pattern COLUMN_IN = Pattern.compile("(?<![\\w$#.])([A-Za-z_][\\w$#]*)\\s*\\.\\s*([A-Za-z_][\\w$#]*)\\s+(?:NOT\\s+)?IN\\s*\\(", CI);
	private static final Pattern COLUMN = Pattern.compile("^\\s*([A-Za-z_][\\w$#]*)\\s*\\.\\s*([A-Za-z_][\\w$#]*)\\s*$");
	private static final Pattern NUMBER = Pattern.compile("^\\s*-?\\d+(\\.\\d+)?\\s*$");
	private static final Pattern NAME = Pattern.compile("[\\w$#.]");

	/** Column types, by schema.table.column. */
	private static final Map<String, String> COLUMN_TYPES = new ConcurrentHashMap<>();

	private final Connection conn;
	private final List<String> literals = new ArrayList<>();

	private OracleSql(Connection conn) {
		this.conn = conn;
	}

	/**
	 * The text H2 runs for an Oracle statement. conn (the H2 connection) tells the column types for
	 * numeric literals compared with text columns.
	 */
	public static String adapt(String sql, Connection conn) {
		if (sql == null) {
			return null;
		}
		try {
			OracleSql a = new OracleSql(conn);
			String original = a.mask(sql);
			if (COMPILE.matcher(original).matches()) {
				return NOOP;
			}
			String t = a.block(original);
			t = a.outerJoins(t);
			t = a.calls(t, "TO_DATE", a::toDate);
			t = a.dateMinusDate(t);
			t = a.calls(t, "NVL", a::nvl);
			t = a.nestedAggregates(t);
			t = a.textColumns(t);
			return t.equals(original) ? sql : a.unmask(t);
		} catch (RuntimeException e) {
			// a text these rules cannot read goes to H2 as it is
			return sql;
		}
	}

	/** Whether the (adapted) text gives rows: SELECT, WITH, CALL. */
	public static boolean query(String sql) {
		Matcher m = Pattern.compile("[A-Za-z]+").matcher(sql);
		if (!m.find()) {
			return false;
		}
		String w = m.group().toUpperCase();
		return w.equals("SELECT") || w.equals("WITH") || w.equals("CALL");
	}

	/** Quoted literals and identifiers become placeholders; comments go. */
	private String mask(String s) {
		StringBuilder b = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"') {
				int j = i + 1;
				while (j < s.length() && (s.charAt(j) != c || (j + 1 < s.length() && s.charAt(j + 1) == c))) {
					j += s.charAt(j) == c ? 2 : 1;
				}
				b.append(literal(s.substring(i, Math.min(j + 1, s.length()))));
				i = j + 1;
			} else if (s.startsWith("--", i)) {
				int j = s.indexOf('\n', i);
				i = j < 0 ? s.length() : j;
				b.append(' ');
			} else if (s.startsWith("/*", i)) {
				int j = s.indexOf("*/", i + 2);
				i = j < 0 ? s.length() : j + 2;
				b.append(' ');
			} else {
				b.append(c);
				i++;
			}
		}
		return b.toString();
	}

	private String literal(String text) {
		literals.add(text);
		return LIT + String.valueOf(literals.size() - 1) + LIT;
	}

	private String unmask(String t) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == LIT) {
				int j = t.indexOf(LIT, i + 1);
				b.append(literals.get(Integer.parseInt(t.substring(i + 1, j))));
				i = j;
			} else {
				b.append(c == MARK ? "(+)" : String.valueOf(c));
			}
		}
		return b.toString();
	}

	/** DECLARE v1 T; BEGIN S.p(a, v1); END; -> CALL S.p(a, NULL) */
	private String block(String t) {
		Matcher m = BLOCK.matcher(t);
		if (!m.matches()) {
			return t;
		}
		String body = trim(m.group(2));
		if (body.endsWith(";")) {
			body = trim(body.substring(0, body.length() - 1));
		}
		if (body.indexOf(';') >= 0) {
			return t;
		}
		if (m.group(1) != null) {
			for (String declaration : m.group(1).split(";")) {
				String[] words = trim(declaration).split("\\s+");
				if (!words[0].isEmpty()) {
					body = body.replaceAll("(?i)(?<![\\w$#.])" + Pattern.quote(words[0]) + "(?![\\w$#])", "NULL");
				}
			}
		}
		return "CALL " + body + (body.indexOf('(') < 0 ? "()" : "");
	}

	/** Outer joins a.x = B.y(+) -> FROM ... CROSS JOIN ... LEFT JOIN B ON a.x = B.y */
	private String outerJoins(String t) {
		String u = OUTER.matcher(t).replaceAll(String.valueOf(MARK));
		if (u.equals(t)) {
			return t;
		}
		// Conditions move into ON clauses ahead of the WHERE: binds are numbered (?1, ?2 ...) to keep their positions.
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (char c : u.toCharArray()) {
			b.append(c);
			if (c == '?') {
				b.append(++n);
			}
		}
		return level(b.toString());
	}

	private String level(String s) {
		List<String> groups = new ArrayList<>();
		String m = groups(s, groups, true);
		String full = expand(m, groups, false);
		if (full.indexOf(MARK) < 0) {
			return full;
		}
		int select = find(m, "SELECT", 0);
		int from = select < 0 ? -1 : find(m, "FROM", select);
		if (from < 0) {
			return full;
		}
		int where = find(m, "WHERE", from);
		Matcher tail = TAIL.matcher(m);
		int end = tail.find(where >= 0 ? where : from) ? tail.start() : m.length();
		String fromText = m.substring(from + 4, where >= 0 ? where : end);
		if (find(fromText, "JOIN", 0) >= 0) {
			return full;
		}
		List<String> conditions = where >= 0 ? splitAnd(m.substring(where + 5, end)) : new ArrayList<String>();
		if (conditions == null) {
			return full;
		}
		Map<String, String> items = new LinkedHashMap<>();
		for (String item : split(fromText, ',')) {
			String[] words = trim(item).split("\\s+");
			String key = words.length > 1 ? words[words.length - 1] : words[0].substring(words[0].lastIndexOf('.') + 1);
			items.put(key.toUpperCase(), trim(item));
		}
		Map<String, List<String>> on = new LinkedHashMap<>();
		Map<String, Set<String>> after = new HashMap<>();
		List<String> rest = new ArrayList<>();
		for (String condition : conditions) {
			String c = expand(condition, groups, true);
			String plain = trim(condition.replace(String.valueOf(MARK), ""));
			if (c.indexOf(MARK) < 0) {
				rest.add(trim(condition));
				continue;
			}
			String outer = null;
			Matcher mk = MARKED.matcher(c);
			while (outer == null && mk.find()) {
				if (items.containsKey(mk.group(1).toUpperCase())) {
					outer = mk.group(1).toUpperCase();
				}
			}
			Set<String> refs = new LinkedHashSet<>();
			boolean others = false;
			Matcher q = QUALIFIER.matcher(c);
			while (q.find()) {
				String name = q.group(1).toUpperCase();
				if (items.containsKey(name)) {
					refs.add(name);
				} else {
					others = true;
				}
			}
			if (outer != null) {
				refs.remove(outer);
			}
			if (outer == null || (refs.isEmpty() && others)) {
				rest.add(plain);
			} else {
				on.computeIfAbsent(outer, k -> new ArrayList<String>()).add(plain);
				after.computeIfAbsent(outer, k -> new LinkedHashSet<String>()).addAll(refs);
			}
		}
		List<String> inner = new ArrayList<>();
		for (String key : items.keySet()) {
			if (!on.containsKey(key)) {
				inner.add(key);
			}
		}
		if (inner.isEmpty()) {
			return full;
		}
		StringBuilder b = new StringBuilder(m.substring(0, from + 4)).append(' ');
		Set<String> placed = new LinkedHashSet<>();
		for (String key : inner) {
			b.append(placed.isEmpty() ? "" : " CROSS JOIN ").append(items.get(key));
			placed.add(key);
		}
		List<String> pending = new ArrayList<>(on.keySet());
		while (!pending.isEmpty()) {
			String next = pending.get(0);
			for (String key : pending) {
				if (placed.containsAll(after.get(key))) {
					next = key;
					break;
				}
			}
			b.append("\n LEFT JOIN ").append(items.get(next)).append(" ON ").append(String.join(" AND ", on.get(next)));
			placed.add(next);
			pending.remove(next);
		}
		if (!rest.isEmpty()) {
			b.append("\n WHERE ").append(String.join("\n AND ", rest));
		}
		b.append(' ').append(m.substring(end));
		for (int i = 0; i < groups.size(); i++) {
			if (!QUERY.matcher(groups.get(i)).lookingAt()) {
				groups.set(i, groups.get(i).replace(String.valueOf(MARK), ""));
			}
		}
		return expand(b.toString(), groups, false);
	}

	/**
	 * Masks the top-level parenthesised groups of s as placeholders (their text in groups), each
	 * group first rewritten by level() when outer is set.
	 */
	private String groups(String s, List<String> groups, boolean outer) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(') {
				int j = close(s, i);
				String inner = s.substring(i + 1, j);
				groups.add("(" + (outer ? level(inner) : inner) + ")");
				b.append(GRP).append(groups.size() - 1).append(GRP);
				i = j;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** Puts the groups back; with noQueries, sub-queries stay out (for finding the tables a condition names). */
	private static String expand(String m, List<String> groups, boolean noQueries) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < m.length(); i++) {
			char c = m.charAt(i);
			if (c == GRP) {
				int j = m.indexOf(GRP, i + 1);
				String g = groups.get(Integer.parseInt(m.substring(i + 1, j)));
				b.append(noQueries && QUERY.matcher(g).lookingAt() ? "()" : g);
				i = j;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static int find(String m, String w, int from) {
		Matcher x = Pattern.compile("\\b" + w + "\\b", CI).matcher(m);
		return x.find(from) ? x.start() : -1;
	}

	private static int close(String s, int open) {
		int depth = 0;
		for (int i = open; i < s.length(); i++) {
			if (s.charAt(i) == '(') {
				depth++;
			} else if (s.charAt(i) == ')' && --depth == 0) {
				return i;
			}
		}
		return s.length() - 1;
	}

	private static int open(String s, int close) {
		int depth = 0;
		for (int i = close; i >= 0; i--) {
			if (s.charAt(i) == ')') {
				depth++;
			} else if (s.charAt(i) == '(' && --depth == 0) {
				return i;
			}
		}
		return 0;
	}

	/** Splits on a separator outside parentheses. */
	private static List<String> split(String s, char separator) {
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == separator && depth == 0) {
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(s.substring(start));
		return parts;
	}

	/** The conditions joined by top-level AND (BETWEEN ... AND kept whole); null when an OR joins them. */
	private static List<String> splitAnd(String w) {
		List<String> parts = new ArrayList<>();
		Matcher m = Pattern.compile("\\b(AND|BETWEEN|OR)\\b", CI).matcher(w);
		boolean between = false;
		int start = 0;
		while (m.find()) {
			String k = m.group(1).toUpperCase();
			if (k.equals("OR")) {
				return null;
			} else if (k.equals("BETWEEN")) {
				between = true;
			} else if (between) {
				between = false;
			} else {
				parts.add(w.substring(start, m.start()));
				start = m.end();
			}
		}
		parts.add(w.substring(start));
		return parts;
	}

	/** Rewrites every call fn(args), innermost first; the rewrite gives null to keep a call. */
	private String calls(String t, String fn, Function<List<String>, String> rewrite) {
		Matcher m = Pattern.compile("(?<![\\w$#.])" + fn + "\\s*\\(", CI).matcher(t);
		StringBuilder b = new StringBuilder();
		int last = 0;
		while (m.find(last)) {
			int j = close(t, m.end() - 1);
			List<String> args = new ArrayList<>();
			for (String arg : split(t.substring(m.end(), j), ',')) {
				args.add(calls(arg, fn, rewrite));
			}
			String r = rewrite.apply(args);
			b.append(t, last, m.start()).append(r != null ? r : t.substring(m.start(), m.end()) + String.join(",", args) + ")");
			last = j + 1;
		}
		return b.append(t.substring(last)).toString();
	}

	/** Trims white space only (String.trim would also take the placeholder characters). */
	private static String trim(String s) {
		return s.replaceAll("^\\s+|\\s+$", "");
	}

	private static boolean sysdate(String arg) {
		return trim(arg).toUpperCase().matches("SYSDATE|CURRENT_DATE|SYSTIMESTAMP|CURRENT_TIMESTAMP");
	}

	/** TO_DATE(x) reads x with the session date format DD/MM/YYYY; TO_DATE(SYSDATE, f) is today. */
	private String toDate(List<String> args) {
		if (sysdate(args.get(0))) {
			return "TRUNC(" + trim(args.get(0)) + ")";
		}
		return args.size() == 1 ? "TO_DATE(" + args.get(0) + ", " + literal("'DD/MM/YYYY'") + ")" : null;
	}

	/** NVL(text column, 1): Oracle converts the number to text; quoted, H2 keeps numbers numeric too. */
	private String nvl(List<String> args) {
		if (args.size() == 2 && NUMBER.matcher(args.get(1)).matches()) {
			return "NVL(" + args.get(0) + ", " + literal("'" + trim(args.get(1)) + "'") + ")";
		}
		return null;
	}

	/** a - b with b a date (then a is one too, in Oracle): the number of whole days between them. */
	private String dateMinusDate(String t) {
		for (int i = t.indexOf('-'); i >= 0; i = t.indexOf('-', i + 1)) {
			int rs = i + 1;
			while (rs < t.length() && Character.isWhitespace(t.charAt(rs))) {
				rs++;
			}
			int re = rs;
			while (re < t.length() && NAME.matcher(String.valueOf(t.charAt(re))).matches()) {
				re++;
			}
			int k = re;
			while (k < t.length() && Character.isWhitespace(t.charAt(k))) {
				k++;
			}
			if (k < t.length() && t.charAt(k) == '(') {
				re = close(t, k) + 1;
			}
			if (re <= rs || !date(t.substring(rs, re))) {
				continue;
			}
			int le = i;
			while (le > 0 && Character.isWhitespace(t.charAt(le - 1))) {
				le--;
			}
			int ls = le;
			if (ls > 0 && t.charAt(ls - 1) == ')') {
				ls = open(t, ls - 1);
				while (ls > 0 && Character.isWhitespace(t.charAt(ls - 1))) {
					ls--;
				}
			}
			while (ls > 0 && NAME.matcher(String.valueOf(t.charAt(ls - 1))).matches()) {
				ls--;
			}
			if (ls == le) {
				continue;
			}
			String r = "DATEDIFF(" + literal("'DAY'") + ", " + t.substring(rs, re) + ", " + t.substring(ls, le) + ")";
			t = t.substring(0, ls) + r + t.substring(re);
			i = ls + r.length() - 1;
		}
		return t;
	}

	/** Whether an operand is a date: SYSDATE, TO_DATE(..), a DATE column, TRUNC of a date. */
	private boolean date(String operand) {
		String o = trim(operand);
		Matcher column = COLUMN.matcher(o);
		if (column.matches()) {
			String type = type(column.group(1), column.group(2));
			return type.startsWith("DATE") || type.startsWith("TIMESTAMP");
		}
		if (sysdate(o) || o.matches("(?is)(TO_DATE|TO_TIMESTAMP)\\s*\\(.*\\)")) {
			return true;
		}
		Matcher trunc = Pattern.compile("(?is)TRUNC\\s*\\((.*)\\)").matcher(o);
		if (trunc.matches()) {
			return date(split(trunc.group(1), ',').get(0));
		}
		return o.startsWith("(") && close(o, 0) == o.length() - 1 && date(o.substring(1, o.length() - 1));
	}

	/**
	 * SELECT AVG(SUM(x)), SUM(SUM(y)) FROM ... GROUP BY g (aggregates of the groups' aggregates, one row)
	 * -> SELECT AVG(T1), SUM(T2) FROM (SELECT SUM(x) T1, SUM(y) T2 FROM ... GROUP BY g). A plain aggregate
	 * beside nested ones is left for H2 to refuse, as Oracle refuses it (ORA-00937).
	 */
	private String nestedAggregates(String t) {
		List<String> groups = new ArrayList<>();
		String m = groups(t, groups, false);
		Matcher select = Pattern.compile("^\\s*SELECT\\b", CI).matcher(m);
		int from = find(m, "FROM", 0);
		if (!select.find() || from < 0) {
			return t;
		}
		String list = expand(m.substring(select.end(), from), groups, false);
		Map<String, String> inner = new LinkedHashMap<>();
		StringBuilder outer = new StringBuilder();
		boolean nested = false;
		boolean plain = false;
		int last = 0;
		Matcher a = AGGREGATE.matcher(list);
		while (a.find(last)) {
			int j = close(list, a.end() - 1);
			String args = list.substring(a.end(), j);
			outer.append(list, last, a.start());
			if (AGGREGATE.matcher(args).find()) {
				nested = true;
				outer.append(a.group()).append(aggregatesAs(args, inner)).append(')');
			} else {
				plain = true;
			}
			last = j + 1;
		}
		if (!nested || plain) {
			return t;
		}
		outer.append(list.substring(last));
		StringBuilder b = new StringBuilder("SELECT ").append(outer).append(" FROM (SELECT ");
		for (Map.Entry<String, String> e : inner.entrySet()) {
			b.append(e.getValue().equals("ORA_AGG1") ? "" : ", ").append(e.getKey()).append(' ').append(e.getValue());
		}
		return b.append(' ').append(expand(m.substring(from), groups, false)).append(") ORA_NESTED").toString();
	}

	private String aggregatesAs(String s, Map<String, String> inner) {
		StringBuilder b = new StringBuilder();
		int last = 0;
		Matcher a = AGGREGATE.matcher(s);
		while (a.find(last)) {
			int j = close(s, a.end() - 1);
			b.append(s, last, a.start()).append(as(s.substring(a.start(), j + 1), inner));
			last = j + 1;
		}
		return b.append(s.substring(last)).toString();
	}

	private static String as(String aggregate, Map<String, String> inner) {
		return inner.computeIfAbsent(trim(aggregate.replaceAll("\\s+", " ")), k -> "ORA_AGG" + (inner.size() + 1));
	}

	/** Numeric literals compared with a text column (IN lists, DECODE searches) become text, as the column. */
	private String textColumns(String t) {
		Matcher m = COLUMN_IN.matcher(t);
		StringBuilder b = new StringBuilder();
		int last = 0;
		while (m.find(last)) {
			int j = close(t, m.end() - 1);
			List<String> values = split(t.substring(m.end(), j), ',');
			boolean numbers = true;
			for (String v : values) {
				numbers &= NUMBER.matcher(v).matches();
			}
			b.append(t, last, m.end());
			if (numbers && text(m.group(1), m.group(2))) {
				for (int k = 0; k < values.size(); k++) {
					b.append(k == 0 ? "" : ",").append(literal("'" + trim(values.get(k)) + "'"));
				}
			} else {
				b.append(t, m.end(), j);
			}
			last = j;
		}
		t = b.append(t.substring(last)).toString();
		return calls(t, "DECODE", args -> {
			Matcher c = COLUMN.matcher(args.get(0));
			if (!c.matches() || !text(c.group(1), c.group(2))) {
				return null;
			}
			StringBuilder d = new StringBuilder("DECODE(").append(args.get(0));
			for (int k = 1; k < args.size(); k++) {
				boolean search = k % 2 == 1 && k < args.size() - 1;
				d.append(',').append(search && NUMBER.matcher(args.get(k)).matches() ? literal("'" + trim(args.get(k)) + "'") : args.get(k));
			}
			return d.append(')').toString();
		});
	}

	/** Whether table.column (a table of the current schema) is text. */
	private boolean text(String table, String column) {
		return type(table, column).contains("CHAR");
	}

	/** The type of table.column in the current schema ("" when that is not known). */
	private String type(String table, String column) {
		try {
			String schema = conn.getSchema();
			String key = schema + "." + table.toUpperCase() + "." + column.toUpperCase();
			String type = COLUMN_TYPES.get(key);
			if (type == null) {
				try (PreparedStatement ps = conn.prepareStatement("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
					ps.setString(1, schema);
					ps.setString(2, table.toUpperCase());
					ps.setString(3, column.toUpperCase());
					try (ResultSet rs = ps.executeQuery()) {
						type = rs.next() ? rs.getString(1) : "";
					}
				}
				COLUMN_TYPES.put(key, type);
			}
			return type;
		} catch (SQLException e) {
			return "";
		}
	}
}
