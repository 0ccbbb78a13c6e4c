package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Positions, addresses, fences and tracks. Every endpoint finds the caller with AuthApi.user (the
 * token header the app sends, or account + MD5 password) and answers only for terminals it sees.
 *
 * ter/GetTerLocation?id=         -> the terminal's fields (terminals.json, as TerApi.describe shows them)
 * geocoder/GetAddrByCulture?lat=&lng= (GPS) -> plain text: the nearest place of places.json
 *     ({"places":[{Name, Latitude, Longitude}]}) with the direction and distance from it;
 *     "未知地址" farther than 50 km from every place.
 * TerFence/GetListByTerId?terid= -> [{"FenceId","TerId","Fence":{FenceId, Name, BRegion ("lng,lat;radius"),
 *     AlarmType, FenceType, CoordType, CreateTime, CreateUser, UpdateTime, UpdateUser, Remark, TerCount}}]
 *     (fences.json: {"nextId": n, "fences":[{FenceId, TerId, Name, BRegion, AlarmType, ...}]})
 * fence/SaveOneKey, fence/Save (JSON body TerId, FenceName, BRegion, AlarmType) -> a new fence;
 *     {"IsSuccess":true,"Msg","ExtraData":FenceId}
 * fence/delete (JSON body id) -> {"IsSuccess":true|false,"Msg"}
 * ter/GetTrack?terid=&startTime=&endTime= ("yyyy-MM-dd HH:mm:ss") -> {"IsSuccess":true,"Items":[point]}:
 *     the points of tracks.json ({"points":[{TerId, DaysAgo (0 today, 1 yesterday...), Time "HH:mm:ss",
 *     Latitude/Longitude, MLatitude/MLongitude, BLatitude/BLongitude, Speed, Direction, LocateType}]})
 *     inside the range, in time order, each with LocateTime/CreateTime, IMEI, TerName, RunStatus and
 *     Mileage: km driven since the point before it in the answer (0 for the first).
 */
public class MapApi {

	static void register(final StubServer s) {
		s.route("ter/GetTerLocation", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("id"));
				if (user == null || !TerApi.canSee(s, user, ter)) {
					return fail(user == null ? "账号或密码错误" : "没有该终端");
				}
				return TerApi.describe(ter);
			}
		});
		s.route("geocoder/GetAddrByCulture", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				if (AuthApi.user(s, r) == null) {
					return fail("账号或密码错误");
				}
				return address(s, Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lng")));
			}
		});
		s.route("TerFence/GetListByTerId", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("terid"));
				if (user == null || !TerApi.canSee(s, user, ter)) {
					return fail(user == null ? "账号或密码错误" : "没有该终端");
				}
				JsonArray list = new JsonArray();
				synchronized (s.data) {
					for (JsonElement e : fences(s)) {
						JsonObject fence = e.getAsJsonObject();
						if (fence.get("TerId").getAsString().equals(ter.get("TerId").getAsString())) {
							JsonObject item = new JsonObject();
							item.add("FenceId", fence.get("FenceId"));
							item.add("TerId", fence.get("TerId"));
							JsonObject f = fence.deepCopy();
							f.remove("TerId");
							f.addProperty("TerCount", 1);
							item.add("Fence", f);
							list.add(item);
						}
					}
				}
				return list;
			}
		});
		StubServer.Endpoint save = new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("TerId"));
				if (user == null || !TerApi.canSee(s, user, ter)) {
					return fail(user == null ? "账号或密码错误" : "没有该终端");
				}
				String name = r.param("FenceName");
				String region = r.param("BRegion");
				if (name == null || name.trim().isEmpty()) {
					return fail("围栏名称不能为空");
				}
				if (region == null || !region.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?;\\d+")
						|| Integer.parseInt(region.split(";")[1]) <= 0) {
					return fail("围栏区域有误");
				}
				JsonObject fence = new JsonObject();
				int id;
				synchronized (s.data) {
					JsonObject all = s.data.get("fences").getAsJsonObject();
					id = all.get("nextId").getAsInt();
					all.addProperty("nextId", id + 1);
					fence.addProperty("FenceId", id);
					fence.add("TerId", ter.get("TerId"));
					fence.addProperty("Name", name.trim());
					fence.addProperty("BRegion", region);
					fence.addProperty("AlarmType", r.param("AlarmType") == null ? "2" : r.param("AlarmType"));
					fence.addProperty("FenceType", 1);
					fence.addProperty("CoordType", 2);
					fence.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
					fence.add("CreateUser", user.get("Account"));
					fence.addProperty("UpdateTime", "");
					fence.addProperty("UpdateUser", "");
					fence.addProperty("Remark", "");
					fences(s).add(fence);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("IsSuccess", true);
				answer.addProperty("Msg", "保存成功");
				answer.addProperty("ExtraData", id);
				return answer;
			}
		};
		s.route("fence/SaveOneKey", save);
		s.route("fence/Save", save);
		s.route("fence/delete", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				if (user == null) {
					return fail("账号或密码错误");
				}
				synchronized (s.data) {
					JsonArray all = fences(s);
					for (int i = 0; i < all.size(); i++) {
						JsonObject fence = all.get(i).getAsJsonObject();
						if (fence.get("FenceId").getAsString().equals(String.valueOf(r.param("id")).trim())
								&& TerApi.canSee(s, user, TerApi.terminal(s, fence.get("TerId").getAsString()))) {
							all.remove(i);
							JsonObject answer = new JsonObject();
							answer.addProperty("IsSuccess", true);
							answer.addProperty("Msg", "删除成功");
							return answer;
						}
					}
				}
				return fail("没有该围栏");
			}
		});
		s.route("ter/GetTrack", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("terid"));
				if (user == null || !TerApi.canSee(s, user, ter)) {
					return fail(user == null ? "账号或密码错误" : "没有该终端");
				}
				return track(s, ter, r.param("startTime"), r.param("endTime"));
			}
		});
	}

	private static JsonArray fences(StubServer s) {
		return s.data.get("fences").getAsJsonObject().getAsJsonArray("fences");
	}

	private static JsonObject fail(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", false);
		answer.addProperty("Msg", msg);
		return answer;
	}

	private static String address(StubServer s, double lat, double lng) {
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonElement e : s.data.get("places").getAsJsonObject().getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			double d = distance(p.get("Latitude").getAsDouble(), p.get("Longitude").getAsDouble(), lat, lng);
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest == null || best > 50000) {
			return "未知地址";
		}
		String name = nearest.get("Name").getAsString();
		if (best < 50) {
			return name + "附近";
		}
		// 从该地点看过去的方向
		double dy = lat - nearest.get("Latitude").getAsDouble();
		double dx = (lng - nearest.get("Longitude").getAsDouble()) * Math.cos(Math.toRadians(lat));
		double bearing = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
		return name + " " + names[(int) Math.round(bearing / 45) % 8] + "方向约" + Math.round(best) + "米";
	}

	private static JsonObject track(StubServer s, JsonObject ter, String startTime, String endTime) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		in.setLenient(false);
		Date start, end;
		try {
			start = in.parse(startTime.trim());
			end = in.parse(endTime.trim());
		} catch (ParseException | NullPointerException e) {
			return fail("时间格式有误");
		}
		if (start.after(end)) {
			return fail("开始时间不能晚于结束时间");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<JsonObject> points = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.get("tracks").getAsJsonObject().getAsJsonArray("points")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.get("TerId").getAsString().equals(ter.get("TerId").getAsString())) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -p.get("DaysAgo").getAsInt());
			Date time;
			try {
				time = in.parse(day.format(c.getTime()) + " " + p.get("Time").getAsString());
			} catch (ParseException ex) {
				throw new IllegalStateException(ex);
			}
			if (time.before(start) || time.after(end)) {
				continue;
			}
			JsonObject point = p.deepCopy();
			point.remove("DaysAgo");
			point.remove("Time");
			String at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time);
			point.addProperty("LocateTime", at);
			point.addProperty("CreateTime", at);
			point.add("IMEI", ter.get("IMEI"));
			point.add("TerName", ter.get("TerName"));
			point.add("TerTypeCode", ter.get("TerTypeCode"));
			boolean moving = Double.parseDouble(p.get("Speed").getAsString()) > 0;
			point.addProperty("RunStatus", moving ? 1 : 2);
			point.addProperty("RunStatusName", moving ? "行驶" : "静止");
			points.add(point);
		}
		Collections.sort(points, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return a.get("LocateTime").getAsString().compareTo(b.get("LocateTime").getAsString());
			}
		});
		JsonArray items = new JsonArray();
		JsonObject previous = null;
		for (JsonObject point : points) {
			double km = previous == null ? 0 : distance(previous.get("Latitude").getAsDouble(),
					previous.get("Longitude").getAsDouble(), point.get("Latitude").getAsDouble(),
					point.get("Longitude").getAsDouble()) / 1000;
			point.addProperty("Mileage", String.format(Locale.US, "%.3f", km));
			items.add(point);
			previous = point;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", true);
		answer.add("Items", items);
		return answer;
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
