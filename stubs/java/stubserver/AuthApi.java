package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts and log-in (data: users.json, {"users": [...]}).
 * A user: UserId (number), Account, Password (plain text; the app sends its MD5, lower-case hex),
 * Name, Role ("user" or "agent"), UIStyle (1200 ordinary; 1201..1203 the school styles), ParentId
 * (for an agent under another agent: the parent agent's UserId, else absent).
 *
 * auth/GetUserValidate?account=&password=<md5>&loginType=1&ver=&sysId=
 *   -> {"IsSuccess":true,"Msg":"<token>","ExtraData":{"UserId","Account","UIStyle","Role","ApiUrl"}}
 *      ApiUrl is this server as the app reached it (from the Host header), ending in "/".
 *   -> {"IsSuccess":false,"Msg":"..."} for an unknown account or a wrong password.
 * Other endpoints find the caller with user(s, request): the "token" header the app's HttpUtil
 * sends (or a token parameter), else the account and password (MD5) parameters.
 */
public class AuthApi {

	/** Issued tokens -> UserId; tokens are random, so one map serves every server in the JVM. */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

	static void register(final StubServer s) {
		s.route("auth/GetUserValidate", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				String account = r.param("account");
				JsonObject user = findUser(s, account);
				if (user == null) {
					answer.addProperty("IsSuccess", false);
					answer.addProperty("Msg", "账号不存在");
					return answer;
				}
				if (!passwordMatches(user, r.param("password"))) {
					answer.addProperty("IsSuccess", false);
					answer.addProperty("Msg", "密码错误");
					return answer;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				TOKENS.put(token, user.get("UserId").getAsString());
				JsonObject extra = new JsonObject();
				extra.add("UserId", user.get("UserId"));
				extra.add("Account", user.get("Account"));
				extra.addProperty("UIStyle", user.has("UIStyle") ? user.get("UIStyle").getAsInt() : 1200);
				extra.addProperty("Role", user.has("Role") ? user.get("Role").getAsString() : "user");
				String host = r.headers.getFirst("Host");
				extra.addProperty("ApiUrl", host == null ? s.url() : "http://" + host + "/");
				answer.addProperty("IsSuccess", true);
				answer.addProperty("Msg", token);
				answer.add("ExtraData", extra);
				return answer;
			}
		});
	}

	/** The caller: by its token (header "token" or parameter), else by account and MD5 password; null if neither holds. */
	public static JsonObject user(StubServer s, StubServer.Request r) {
		String token = r.headers.getFirst("token");
		if (token == null) {
			token = r.param("token");
		}
		if (token != null && TOKENS.containsKey(token)) {
			JsonObject user = userById(s, TOKENS.get(token));
			if (user != null) {
				return user;
			}
		}
		JsonObject user = findUser(s, r.param("account"));
		return user != null && passwordMatches(user, r.param("password")) ? user : null;
	}

	/** The user holding a token, or null. */
	public static JsonObject userForToken(StubServer s, String token) {
		String userId = token == null ? null : TOKENS.get(token);
		return userId == null ? null : userById(s, userId);
	}

	public static JsonObject findUser(StubServer s, String account) {
		if (account == null) {
			return null;
		}
		for (JsonElement e : s.data.get("users").getAsJsonObject().getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("Account").getAsString().equalsIgnoreCase(account.trim())) {
				return user;
			}
		}
		return null;
	}

	public static JsonObject userById(StubServer s, String userId) {
		if (userId == null) {
			return null;
		}
		for (JsonElement e : s.data.get("users").getAsJsonObject().getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("UserId").getAsString().equals(userId.trim())) {
				return user;
			}
		}
		return null;
	}

	/** Whether md5Hex is the MD5 of the user's password. */
	public static boolean passwordMatches(JsonObject user, String md5Hex) {
		return md5Hex != null && md5(user.get("Password").getAsString()).equalsIgnoreCase(md5Hex.trim());
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
