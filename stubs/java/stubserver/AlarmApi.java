package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Alarms, push binding and notices (data: alarms.json {"alarms": [...]}, notices.json {"notices": [...]}).
 * An alarm: AlarmId, UserId (whose alarm it is), TerId, TerName, IMEI, AlarmCode, AlarmContent, StartTime,
 * CreateTime ("yyyy-MM-ddTHH:mm:ss"), Longitude/Latitude, BLongitude/BLatitude.
 * A notice: Id, Title, Content, Type, Time, and Accounts (the accounts it is for; absent = everyone).
 * Every endpoint finds the caller with AuthApi.user (token header, else account + MD5 password).
 *
 * auth/GetBindGetuiInfo?userId=&deviceId=&deviceType=&AppId=&clientID=&appVer=&pushToken=&sysId=&account=&password=
 *   binds the device's GeTui client id to the user (kept in memory, one binding a deviceId);
 *   pushToken=close unbinds it. -> {"IsSuccess","Msg"}
 * alarm/GetListByUser?userId=&startTime=&account=&password=
 *   -> {"IsSuccess":true,"Msg":"","ExtraData":[alarms of the caller with CreateTime >= startTime (all when
 *      empty), oldest first]}; userId must be the caller's.
 * notice/GetListByUser?account=&password=
 *   -> {"IsSuccess":true,"Msg":"","ExtraData":[the caller's notices, by Id]}
 */
public class AlarmApi {

	static void register(final StubServer s) {
		s.route("auth/GetBindGetuiInfo", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				if (user == null || !user.get("UserId").getAsString().equals(r.param("userId"))) {
					return result(false, "账号或密码错误");
				}
				String deviceId = r.param("deviceId");
				String clientId = r.param("clientID");
				if (deviceId == null || deviceId.isEmpty() || clientId == null || clientId.isEmpty() || clientId.equals("null")) {
					return result(false, "参数错误");
				}
				JsonArray bindings = bindings(s);
				synchronized (bindings) {
					for (int i = bindings.size() - 1; i >= 0; i--) {
						if (bindings.get(i).getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
							bindings.remove(i);
						}
					}
					if ("close".equals(r.param("pushToken"))) {
						return result(true, "解绑成功");
					}
					JsonObject binding = new JsonObject();
					binding.add("UserId", user.get("UserId"));
					binding.addProperty("deviceId", deviceId);
					binding.addProperty("clientID", clientId);
					binding.addProperty("AppId", r.param("AppId"));
					binding.addProperty("appVer", r.param("appVer"));
					bindings.add(binding);
					return result(true, "绑定成功");
				}
			}
		});

		s.route("alarm/GetListByUser", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) throws ParseException {
				JsonObject user = AuthApi.user(s, r);
				String userId = r.param("userId");
				if (user == null || (userId != null && !user.get("UserId").getAsString().equals(userId))) {
					return result(false, "账号或密码错误");
				}
				String startTime = r.param("startTime");
				long from = startTime == null || startTime.isEmpty() ? Long.MIN_VALUE : time(startTime);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : s.data.get("alarms").getAsJsonObject().getAsJsonArray("alarms")) {
					JsonObject alarm = e.getAsJsonObject();
					if (alarm.get("UserId").getAsString().equals(user.get("UserId").getAsString())
							&& time(alarm.get("CreateTime").getAsString()) >= from) {
						list.add(alarm);
					}
				}
				Collections.sort(list, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						try {
							return Long.compare(time(a.get("CreateTime").getAsString()), time(b.get("CreateTime").getAsString()));
						} catch (ParseException e) {
							throw new IllegalArgumentException(e);
						}
					}
				});
				JsonArray extra = new JsonArray();
				for (JsonObject alarm : list) {
					extra.add(alarm);
				}
				JsonObject answer = result(true, "");
				answer.add("ExtraData", extra);
				return answer;
			}
		});

		s.route("notice/GetListByUser", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				if (user == null) {
					return result(false, "账号或密码错误");
				}
				String account = user.get("Account").getAsString();
				JsonArray extra = new JsonArray();
				for (JsonElement e : s.data.get("notices").getAsJsonObject().getAsJsonArray("notices")) {
					JsonObject notice = e.getAsJsonObject();
					boolean forUser = !notice.has("Accounts");
					if (!forUser) {
						for (JsonElement a : notice.getAsJsonArray("Accounts")) {
							forUser |= a.getAsString().equalsIgnoreCase(account);
						}
					}
					if (forUser) {
						JsonObject copy = notice.deepCopy();
						copy.remove("Accounts");
						extra.add(copy);
					}
				}
				JsonObject answer = result(true, "");
				answer.add("ExtraData", extra);
				return answer;
			}
		});
	}

	/** Push bindings, kept in memory beside the alarms. */
	private static synchronized JsonArray bindings(StubServer s) {
		JsonObject alarms = s.data.get("alarms").getAsJsonObject();
		if (!alarms.has("bindings")) {
			alarms.add("bindings", new JsonArray());
		}
		return alarms.getAsJsonArray("bindings");
	}

	/** "2018-06-27T08:30:00", "2018-06-27 08:30:00" or "2018/6/27 8:30:00" in ms. */
	static long time(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
		return format.parse(text.trim().replace('T', ' ').replace('/', '-')).getTime();
	}

	private static JsonObject result(boolean ok, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", ok);
		answer.addProperty("Msg", msg);
		return answer;
	}
}
