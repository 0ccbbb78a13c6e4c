package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Terminal commands (data: orders.json). "orders": OrderCode -> the order's fixed fields
 * (Description, ControlType, OrderType, OptionValues, OptionLabels, DefaultValue, HelpText);
 * "types": terminal type (TerTypeCode of terminals.json, else "default") -> the OrderCodes it takes;
 * "values": TerId -> OrderCode -> the value last sent (changes stay in memory).
 * An order with OrderCode XN0001 (custom mode) lists in its HelpText the mode orders it merges;
 * sending one of those makes its Description the XN0001 value.
 *
 * order/getlist?terid=&account=&password=<md5>  -> [order + OrderCode + OrderValue]
 *   OrderValue: the value last sent, else DefaultValue, else "" for a button (command), null for the rest.
 * order/getsingle?terId=&ordercode=&account=&password=  -> the one order, or null
 * sendorder/post and sendorder/postspec (JSON body terId, orderCode, orderValue, account, password)
 *   -> {"IsSuccess","Msg"}; refused: wrong account, a terminal the caller does not see, an order its
 *   type does not take, a terminal offline or unused (RunStatus 3/9), a value outside OptionValues;
 *   postspec takes "a,b,c" with a and b 0 or 1. A query order (Description "查询...", or 1032)
 *   answers with the terminal's settings and keeps that text as its value.
 */
public class OrderApi {

	static void register(final StubServer s) {
		s.route("order/getlist", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject ter = terminalOf(s, r, r.param("terid"));
				if (ter == null) {
					return refuse("账号或密码错误，或无权操作该终端");
				}
				JsonArray list = new JsonArray();
				for (String code : codesOf(s, ter)) {
					list.add(describe(s, ter, code));
				}
				return list;
			}
		});
		s.route("order/getsingle", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject ter = terminalOf(s, r, r.param("terId"));
				String code = r.param("ordercode");
				if (ter == null || code == null || !codesOf(s, ter).contains(code)) {
					return "null";
				}
				return describe(s, ter, code);
			}
		});
		s.route("sendorder/post", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				return send(s, r, false);
			}
		});
		s.route("sendorder/postspec", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				return send(s, r, true);
			}
		});
	}

	private static JsonObject send(StubServer s, StubServer.Request r, boolean spec) {
		JsonObject ter = terminalOf(s, r, r.param("terId"));
		if (ter == null) {
			return refuse("账号或密码错误，或无权操作该终端");
		}
		String code = r.param("orderCode");
		String value = r.param("orderValue");
		if (code == null || !codesOf(s, ter).contains(code)) {
			return refuse("该终端不支持此指令");
		}
		String status = TerApi.str(ter, "RunStatus");
		if ("3".equals(status) || "9".equals(status)) {
			return refuse("终端不在线，指令未发送");
		}
		JsonObject order = orders(s).getAsJsonObject(code);
		String options = TerApi.str(order, "OptionValues");
		if (spec) {
			if (value == null || !value.matches("[01],[01],.+")) {
				return refuse("参数格式错误");
			}
		} else if (!options.isEmpty() && !Arrays.asList(options.split(",")).contains(value)) {
			return refuse("指令值无效");
		} else if ("0".equals(TerApi.str(order, "OrderType")) && (value == null || value.trim().isEmpty())) {
			return refuse("参数不能为空");
		}

		String terId = TerApi.str(ter, "TerId");
		String description = TerApi.str(order, "Description");
		String msg = "0".equals(TerApi.str(order, "OrderType")) ? "设置成功" : "指令发送成功";
		synchronized (s.data) {
			JsonObject stored = valuesOf(s, terId);
			if (description.startsWith("查询") || "1032".equals(code.replace("VK", ""))) {
				// 查询: 终端回报它的参数
				StringBuilder text = new StringBuilder();
				for (String c : codesOf(s, ter)) {
					JsonObject o = orders(s).getAsJsonObject(c);
					JsonElement v = describe(s, ter, c).get("OrderValue");
					if ("0".equals(TerApi.str(o, "OrderType")) && !v.isJsonNull()) {
						String shown = v.getAsString();
						List<String> values = Arrays.asList(TerApi.str(o, "OptionValues").split(","));
						String[] labels = TerApi.str(o, "OptionLabels").split(",");
						if (values.indexOf(shown) >= 0 && values.indexOf(shown) < labels.length) {
							shown = labels[values.indexOf(shown)];
						}
						text.append(text.length() > 0 ? "\r" : "").append(TerApi.str(o, "Description")).append(":").append(shown);
					}
				}
				stored.addProperty(code, text.toString());
				msg = "查询成功";
			} else if (value != null) {
				stored.addProperty(code, value);
			}
			for (String c : codesOf(s, ter)) {
				JsonObject o = orders(s).getAsJsonObject(c);
				if ("XN0001".equals(c) && Arrays.asList(TerApi.str(o, "HelpText").split(",")).contains(code)) {
					stored.addProperty(c, description);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", true);
		answer.addProperty("Msg", msg);
		return answer;
	}

	/** The terminal the caller may command, or null. */
	private static JsonObject terminalOf(StubServer s, StubServer.Request r, String terId) {
		JsonObject user = AuthApi.user(s, r);
		JsonObject ter = terId == null ? null : TerApi.terminal(s, terId);
		return user != null && TerApi.canSee(s, user, ter) ? ter : null;
	}

	private static JsonObject orders(StubServer s) {
		return s.data.get("orders").getAsJsonObject().getAsJsonObject("orders");
	}

	private static List<String> codesOf(StubServer s, JsonObject ter) {
		JsonObject types = s.data.get("orders").getAsJsonObject().getAsJsonObject("types");
		String type = TerApi.str(ter, "TerTypeCode");
		JsonArray codes = types.has(type) ? types.getAsJsonArray(type) : types.getAsJsonArray("default");
		String[] list = new String[codes.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = codes.get(i).getAsString();
		}
		return Arrays.asList(list);
	}

	private static JsonObject valuesOf(StubServer s, String terId) {
		JsonObject all = s.data.get("orders").getAsJsonObject().getAsJsonObject("values");
		if (!all.has(terId)) {
			all.add(terId, new JsonObject());
		}
		return all.getAsJsonObject(terId);
	}

	/** The order as the app reads it, with the terminal's current value. */
	private static JsonObject describe(StubServer s, JsonObject ter, String code) {
		JsonObject item = orders(s).getAsJsonObject(code).deepCopy();
		item.addProperty("OrderCode", code);
		String value;
		synchronized (s.data) {
			value = TerApi.str(valuesOf(s, TerApi.str(ter, "TerId")), code);
		}
		if (value.isEmpty()) {
			value = TerApi.str(item, "DefaultValue");
		}
		if (value.isEmpty() && !"button".equals(TerApi.str(item, "ControlType"))) {
			item.add("OrderValue", JsonNull.INSTANCE);
		} else {
			item.addProperty("OrderValue", value);
		}
		return item;
	}

	private static JsonObject refuse(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", false);
		answer.addProperty("Msg", msg);
		return answer;
	}
}
