package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registering, changing a password, and the app's versions (data: users.json, terminals.json, versions.json).
 * Passwords are kept in plain text as in users.json, so these endpoints take the new password as typed
 * and the old one as its MD5 (the way log-in sends it).
 *
 * user/Register (JSON body): account, password, imei
 *   The IMEI must be a terminal of terminals.json that is free to bind: it has no owner yet, or its owner
 *   is the agent it sits under (still in that agent's stock). The new user owns it from then on (the agent
 *   still sees it); everything stays in memory.
 *   -> {"IsSuccess":true,"Msg":"注册成功","ExtraData":{"UserId","Account"}} / {"IsSuccess":false,"Msg":"..."}
 * user/UpdatePassword (JSON body): account, oldPassword (MD5), newPassword
 *   -> {"IsSuccess":true,"Msg":"修改成功"} / {"IsSuccess":false,"Msg":"..."}
 * app/getlist?code=<package name>&key=
 *   A version: Code (package name), VerNo ("V2.3"), LinkAddr, UpdateDesc, ForceUpdate ("true"/"false"),
 *   IsLink (true for a market page rather than a package), ReleaseTime.
 *   -> {"IsSuccess":true,"Vers":[the package's versions, newest VerNo first]}
 */
public class AccountApi {

	static void register(final StubServer s) {
		s.route("user/Register", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				synchronized (s) {
					return register(s, r);
				}
			}
		});
		s.route("user/UpdatePassword", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				synchronized (s) {
					return updatePassword(s, r);
				}
			}
		});
		s.route("app/getlist", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				return versions(s, r);
			}
		});
	}

	private static JsonObject register(StubServer s, StubServer.Request r) {
		String account = trim(r.param("account"));
		String password = trim(r.param("password"));
		String imei = trim(r.param("imei"));
		if (account.isEmpty() || password.isEmpty() || imei.isEmpty()) {
			return fail("账号、密码和IMEI不能为空");
		}
		if (AuthApi.findUser(s, account) != null) {
			return fail("账号已存在");
		}
		JsonObject ter = null;
		for (JsonElement e : TerApi.terminals(s)) {
			if (TerApi.str(e.getAsJsonObject(), "IMEI").equals(imei)) {
				ter = e.getAsJsonObject();
			}
		}
		if (ter == null) {
			return fail("终端不存在");
		}
		String owner = TerApi.str(ter, "OwnerId");
		if (!owner.isEmpty() && !owner.equals(TerApi.str(ter, "AgentId"))) {
			return fail("该终端已被绑定");
		}
		JsonArray users = s.data.get("users").getAsJsonObject().getAsJsonArray("users");
		long userId = 1000;
		for (JsonElement e : users) {
			userId = Math.max(userId, e.getAsJsonObject().get("UserId").getAsLong());
		}
		userId++;
		JsonObject user = new JsonObject();
		user.addProperty("UserId", userId);
		user.addProperty("Account", account);
		user.addProperty("Password", password);
		user.addProperty("Name", account);
		user.addProperty("Role", "user");
		user.addProperty("UIStyle", 1200);
		users.add(user);
		ter.addProperty("OwnerId", userId);

		JsonObject extra = new JsonObject();
		extra.addProperty("UserId", userId);
		extra.addProperty("Account", account);
		JsonObject answer = ok("注册成功");
		answer.add("ExtraData", extra);
		return answer;
	}

	private static JsonObject updatePassword(StubServer s, StubServer.Request r) {
		JsonObject user = AuthApi.findUser(s, r.param("account"));
		if (user == null) {
			return fail("账号不存在");
		}
		if (!AuthApi.passwordMatches(user, r.param("oldPassword"))) {
			return fail("原密码错误");
		}
		String newPassword = trim(r.param("newPassword"));
		if (newPassword.isEmpty()) {
			return fail("新密码不能为空");
		}
		user.addProperty("Password", newPassword);
		return ok("修改成功");
	}

	private static JsonObject versions(StubServer s, StubServer.Request r) {
		String code = trim(r.param("code"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.get("versions").getAsJsonObject().getAsJsonArray("versions")) {
			if (TerApi.str(e.getAsJsonObject(), "Code").equals(code)) {
				list.add(e.getAsJsonObject());
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(number(b), number(a));
			}
		});
		JsonArray vers = new JsonArray();
		for (JsonObject v : list) {
			vers.add(v);
		}
		JsonObject answer = ok("");
		answer.add("Vers", vers);
		return answer;
	}

	/** The digits of VerNo as one number ("V2.3" -> 23). */
	private static long number(JsonObject version) {
		String digits = TerApi.str(version, "VerNo").replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static JsonObject ok(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", true);
		answer.addProperty("Msg", msg);
		return answer;
	}

	private static JsonObject fail(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", false);
		answer.addProperty("Msg", msg);
		return answer;
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}
}
