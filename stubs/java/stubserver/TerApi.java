package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Terminal lists (data: terminals.json, {"terminals": [...]}). A terminal's fields:
 *   TerId (number), TerName, IMEI, TerTypeCode (type name the app shows and keys on: "X6w", "X5", ...),
 *   OwnerId (UserId of the account that owns it), AgentId (UserId of the agent it sits under, or ""),
 *   RunStatus (1 running, 2 stopped, 3 offline, 9 unused), Speed (km/h), Direction (degrees),
 *   LocateType (1 GPS, 2 base station, 0 none, 4 BeiDou, 5 GPS+BeiDou, 8 other), LocateTime,
 *   Latitude/Longitude (GPS, WGS-84), MLatitude/MLongitude (GCJ-02), BLatitude/BLongitude (Baidu BD-09),
 *   LastComTime, StopTime, StopTimeSpan, PowerRate (integer %), GpsRate, GsmRate, DipperRate,
 *   AlarmContent and AlarmTime (both "" when not alarming), IsAttent (followed, true/false),
 *   IsRecording ("1" for a recording terminal, "0" else), ICCID ("" when it has no SIM card number), Mobile.
 *   Times are "yyyy-MM-ddTHH:mm:ss" ("" when never).
 * Computed for the answers: RunStatusName and FullStatusDescription ("报警" while AlarmContent is set).
 *
 * Who sees what: a user sees the terminals it owns; an agent also those under itself and its
 * sub-agents (users whose ParentId leads to it); agentId narrows that to one agent's subtree.
 *
 * ter/GetPagingByUser (query) and ter/PostMyTer (JSON body): pageIndex (from 1), pageSize,
 * sortField (VirSortField: followed, then alarming, then by RunStatus 1,2,3,9, then TerId;
 * TerName; LastComTime), sortWay ("DESC" or ascending), condition (" AND RunStatus =1",
 * "And ( TerName like '%x%' or IMEI like '%x%' )", " And IsAttent > 0": read by the small
 * evaluator below over the terminals' fields, never run as SQL), agentId.
 *   -> {"IsSuccess":true,"PageIndex","PageSize","TotalItems","Items":[terminal + computed fields]}
 */
public class TerApi {

	static void register(final StubServer s) {
		StubServer.Endpoint paging = new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				return page(s, r);
			}
		};
		s.route("ter/GetPagingByUser", paging);
		s.route("ter/PostMyTer", paging);
	}

	private static JsonObject page(StubServer s, StubServer.Request r) {
		JsonObject answer = new JsonObject();
		JsonObject user = AuthApi.user(s, r);
		if (user == null) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Msg", "账号或密码错误");
			return answer;
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		try {
			Condition condition = new Condition(r.param("condition"));
			for (JsonObject ter : terminalsOf(s, user, r.param("agentId"))) {
				JsonObject item = describe(ter);
				if (condition.matches(item)) {
					items.add(item);
				}
			}
		} catch (IllegalArgumentException e) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Msg", "查询条件有误: " + e.getMessage());
			return answer;
		}
		Comparator<JsonObject> order = order(r.param("sortField"));
		if ("DESC".equalsIgnoreCase(trim(r.param("sortWay")))) {
			order = Collections.reverseOrder(order);
		}
		// TerId last, so pages are stable whatever the order
		final Comparator<JsonObject> primary = order;
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = primary.compare(a, b);
				return c != 0 ? c : Long.compare(a.get("TerId").getAsLong(), b.get("TerId").getAsLong());
			}
		});
		int pageIndex = Math.max(1, r.intParam("pageIndex", 1));
		int pageSize = r.intParam("pageSize", 15);
		if (pageSize < 1) {
			pageSize = 15;
		}
		JsonArray pageItems = new JsonArray();
		long from = (long) (pageIndex - 1) * pageSize;
		for (long i = from; i < items.size() && i < from + pageSize; i++) {
			pageItems.add(items.get((int) i));
		}
		answer.addProperty("IsSuccess", true);
		answer.addProperty("PageIndex", pageIndex);
		answer.addProperty("PageSize", pageSize);
		answer.addProperty("TotalItems", items.size());
		answer.add("Items", pageItems);
		return answer;
	}

	/** All terminals of the data. */
	public static JsonArray terminals(StubServer s) {
		return s.data.get("terminals").getAsJsonObject().getAsJsonArray("terminals");
	}

	/** The terminal with that TerId, or null. */
	public static JsonObject terminal(StubServer s, String terId) {
		for (JsonElement e : terminals(s)) {
			if (e.getAsJsonObject().get("TerId").getAsString().equals(trim(terId))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The terminals the user sees (data order), narrowed to one agent's subtree when agentId is given. */
	public static List<JsonObject> terminalsOf(StubServer s, JsonObject user, String agentId) {
		List<String> agents = new ArrayList<String>();
		String userId = user.get("UserId").getAsString();
		if ("agent".equals(str(user, "Role"))) {
			agents = agentTree(s, userId);
		}
		if (agentId != null && !agentId.trim().isEmpty()) {
			// only an agent inside the caller's own tree
			agents = agents.contains(agentId.trim()) ? agentTree(s, agentId.trim()) : new ArrayList<String>();
			userId = null;
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : terminals(s)) {
			JsonObject ter = e.getAsJsonObject();
			if (str(ter, "OwnerId").equals(userId) || agents.contains(str(ter, "AgentId"))) {
				list.add(ter);
			}
		}
		return list;
	}

	/** Whether the user sees that terminal. */
	public static boolean canSee(StubServer s, JsonObject user, JsonObject ter) {
		return ter != null && terminalsOf(s, user, null).contains(ter);
	}

	/** The agent's UserId with the UserIds of every agent below it. */
	public static List<String> agentTree(StubServer s, String agentId) {
		List<String> tree = new ArrayList<String>();
		tree.add(agentId);
		JsonArray users = s.data.get("users").getAsJsonObject().getAsJsonArray("users");
		for (int i = 0; i < tree.size(); i++) {
			for (JsonElement e : users) {
				JsonObject u = e.getAsJsonObject();
				if (tree.get(i).equals(str(u, "ParentId")) && !tree.contains(str(u, "UserId"))) {
					tree.add(str(u, "UserId"));
				}
			}
		}
		return tree;
	}

	/** The terminal as the API shows it: its fields plus RunStatusName and FullStatusDescription. */
	public static JsonObject describe(JsonObject ter) {
		JsonObject item = ter.deepCopy();
		String runStatusName;
		switch (str(ter, "RunStatus")) {
			case "1":
				runStatusName = "行驶";
				break;
			case "2":
				runStatusName = "静止";
				break;
			case "3":
				runStatusName = "离线";
				break;
			case "9":
				runStatusName = "未启用";
				break;
			default:
				runStatusName = "未知";
				break;
		}
		item.addProperty("RunStatusName", runStatusName);
		String full = runStatusName;
		if (!str(ter, "AlarmContent").isEmpty()) {
			full = "报警";
		} else if ("1".equals(str(ter, "RunStatus"))) {
			full = runStatusName + " " + str(ter, "Speed") + "km/h";
		}
		item.addProperty("FullStatusDescription", full);
		return item;
	}

	private static Comparator<JsonObject> order(String sortField) {
		String field = trim(sortField);
		if (field.equalsIgnoreCase("TerName")) {
			final Collator collator = Collator.getInstance(Locale.CHINA);
			return new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return collator.compare(str(a, "TerName"), str(b, "TerName"));
				}
			};
		}
		if (field.equalsIgnoreCase("LastComTime")) {
			// "" (never) sorts first, as a NULL would
			return new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return str(a, "LastComTime").compareTo(str(b, "LastComTime"));
				}
			};
		}
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(virtualRank(a), virtualRank(b));
			}
		};
	}

	/** VirSortField: followed first, then alarming, then running, stopped, offline, unused. */
	private static int virtualRank(JsonObject ter) {
		int rank = "true".equals(str(ter, "IsAttent")) ? 0 : 100;
		rank += str(ter, "AlarmContent").isEmpty() ? 10 : 0;
		switch (str(ter, "RunStatus")) {
			case "1":
				return rank;
			case "2":
				return rank + 1;
			case "3":
				return rank + 2;
			default:
				return rank + 3;
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * The list's condition text: [AND] expr, where expr is comparisons (field =, <>, !=, >, <, >=, <=
	 * a number or 'text'; field LIKE 'pattern' with % and _) joined by AND / OR / NOT and parentheses.
	 * Fields are the terminal's (any case); true/false count as 1/0. Anything else is refused.
	 */
	static class Condition {
		private static final Pattern TOKEN = Pattern.compile(
				"\\s*(?:([A-Za-z_][A-Za-z0-9_]*)|(-?\\d+(?:\\.\\d+)?)|'((?:[^']|'')*)'|(<>|!=|>=|<=|=|>|<|\\(|\\)))");
		private final List<String[]> tokens = new ArrayList<String[]>(); // {kind, text}: w word, n number, s text, o operator
		private int pos;
		private JsonObject item;

		Condition(String text) {
			String rest = text == null ? "" : text.trim();
			Matcher m = TOKEN.matcher(rest);
			int at = 0;
			while (at < rest.length()) {
				if (!m.find(at) || m.start() != at) {
					throw new IllegalArgumentException(rest.substring(at));
				}
				if (m.group(1) != null) {
					tokens.add(new String[]{"w", m.group(1)});
				} else if (m.group(2) != null) {
					tokens.add(new String[]{"n", m.group(2)});
				} else if (m.group(3) != null) {
					tokens.add(new String[]{"s", m.group(3).replace("''", "'")});
				} else {
					tokens.add(new String[]{"o", m.group(4)});
				}
				at = m.end();
				while (at < rest.length() && Character.isWhitespace(rest.charAt(at))) {
					at++;
				}
			}
			// the form is checked once, before any terminal
			matches(null, true);
		}

		boolean matches(JsonObject item) {
			return matches(item, false);
		}

		private boolean matches(JsonObject item, boolean checkOnly) {
			this.item = checkOnly ? null : item;
			pos = 0;
			if (tokens.isEmpty()) {
				return true;
			}
			if (isWord("AND")) {
				pos++;
			}
			boolean result = or();
			if (pos != tokens.size()) {
				throw new IllegalArgumentException(tokens.get(pos)[1]);
			}
			return result;
		}

		private boolean or() {
			boolean result = and();
			while (isWord("OR")) {
				pos++;
				result = and() | result;
			}
			return result;
		}

		private boolean and() {
			boolean result = unary();
			while (isWord("AND")) {
				pos++;
				result = unary() & result;
			}
			return result;
		}

		private boolean unary() {
			if (isWord("NOT")) {
				pos++;
				return !unary();
			}
			if (isOp("(")) {
				pos++;
				boolean result = or();
				expect("o", ")");
				return result;
			}
			String field = expect("w", null);
			if (isWord("LIKE")) {
				pos++;
				String pattern = expect("s", null);
				return item == null || like(value(field), pattern);
			}
			String op = expect("o", null);
			if (op.equals("(") || op.equals(")")) {
				throw new IllegalArgumentException(op);
			}
			String[] literal = next();
			if (!literal[0].equals("n") && !literal[0].equals("s")) {
				throw new IllegalArgumentException(literal[1]);
			}
			return item == null || compare(value(field), literal, op);
		}

		/** The field's value as text; true/false as 1/0. Unknown fields are refused. */
		private String value(String field) {
			if (item == null) {
				return "";
			}
			for (Map.Entry<String, JsonElement> e : item.entrySet()) {
				if (e.getKey().equalsIgnoreCase(field)) {
					JsonElement v = e.getValue();
					if (v.isJsonNull()) {
						return "";
					}
					JsonPrimitive p = v.getAsJsonPrimitive();
					return p.isBoolean() ? (p.getAsBoolean() ? "1" : "0") : p.getAsString();
				}
			}
			throw new IllegalArgumentException(field);
		}

		private static boolean compare(String value, String[] literal, String op) {
			int c;
			if (literal[0].equals("n")) {
				try {
					c = Double.compare(Double.parseDouble(value), Double.parseDouble(literal[1]));
				} catch (NumberFormatException e) {
					return false; // not a number: no match, as NULL would not
				}
			} else {
				c = value.compareToIgnoreCase(literal[1]);
			}
			switch (op) {
				case "=":
					return c == 0;
				case "<>":
				case "!=":
					return c != 0;
				case ">":
					return c > 0;
				case "<":
					return c < 0;
				case ">=":
					return c >= 0;
				default:
					return c <= 0;
			}
		}

		private static boolean like(String value, String pattern) {
			StringBuilder regex = new StringBuilder();
			StringBuilder literal = new StringBuilder();
			for (char ch : pattern.toCharArray()) {
				if (ch == '%' || ch == '_') {
					if (literal.length() > 0) {
						regex.append(Pattern.quote(literal.toString()));
						literal.setLength(0);
					}
					regex.append(ch == '%' ? ".*" : ".");
				} else {
					literal.append(ch);
				}
			}
			if (literal.length() > 0) {
				regex.append(Pattern.quote(literal.toString()));
			}
			return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
					.matcher(value).matches();
		}

		private boolean isWord(String word) {
			return pos < tokens.size() && tokens.get(pos)[0].equals("w") && tokens.get(pos)[1].equalsIgnoreCase(word);
		}

		private boolean isOp(String op) {
			return pos < tokens.size() && tokens.get(pos)[0].equals("o") && tokens.get(pos)[1].equals(op);
		}

		private String[] next() {
			if (pos >= tokens.size()) {
				throw new IllegalArgumentException("unexpected end");
			}
			return tokens.get(pos++);
		}

		private String expect(String kind, String text) {
			String[] token = next();
			if (!token[0].equals(kind) || (text != null && !token[1].equals(text))) {
				throw new IllegalArgumentException(token[1]);
			}
			return token[1];
		}
	}
}
