package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The terminal list's other endpoints (data: terminals.json and users.json).
 *
 * ter/SetAttention?terId=&isAttent=true|false (+ account/password or token)
 *   follows or unfollows a terminal the caller sees: sets its IsAttent.
 *   -> {"IsSuccess":true,"Msg":"..."}; {"IsSuccess":false,"Msg":"..."} for a bad caller or terminal.
 * agent/GetAgentsByUser (+ account/password or token)
 *   the agents an agent account can narrow its list to: itself and every agent below it.
 *   -> {"IsSuccess":true,"Items":[{"AgentId","AgentName"}]} (no items for an ordinary user).
 */
public class DeviceListApi {

	static void register(final StubServer s) {
		s.route("ter/SetAttention", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("terId"));
				String attent = r.param("isAttent");
				if (user == null) {
					return fail(answer, "账号或密码错误");
				}
				if (!TerApi.canSee(s, user, ter)) {
					return fail(answer, "终端不存在");
				}
				if (!"true".equalsIgnoreCase(attent) && !"false".equalsIgnoreCase(attent)) {
					return fail(answer, "参数错误");
				}
				ter.addProperty("IsAttent", Boolean.parseBoolean(attent.toLowerCase()));
				answer.addProperty("IsSuccess", true);
				answer.addProperty("Msg", "操作成功");
				return answer;
			}
		});
		s.route("agent/GetAgentsByUser", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				JsonObject user = AuthApi.user(s, r);
				if (user == null) {
					return fail(answer, "账号或密码错误");
				}
				JsonArray items = new JsonArray();
				if ("agent".equals(TerApi.str(user, "Role"))) {
					for (String agentId : TerApi.agentTree(s, user.get("UserId").getAsString())) {
						JsonObject item = new JsonObject();
						item.addProperty("AgentId", agentId);
						item.addProperty("AgentName", TerApi.str(AuthApi.userById(s, agentId), "Name"));
						items.add(item);
					}
				}
				answer.addProperty("IsSuccess", true);
				answer.add("Items", items);
				return answer;
			}
		});
	}

	private static JsonObject fail(JsonObject answer, String msg) {
		answer.addProperty("IsSuccess", false);
		answer.addProperty("Msg", msg);
		return answer;
	}
}
