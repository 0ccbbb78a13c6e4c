package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home-page banner adverts (data: adverts.json, {"adverts": [{"SysId", "Image", "LinkUrl", "Sort"}]};
 * Image names a PNG file in the data folder).
 *
 * advert/getlist?sysid=<sysId> -> [{"ImgUrl", "LinkUrl", "Sort"}] of that system, by Sort ascending;
 *   ImgUrl is advert/image on this server as the app reached it; [] for another system.
 * advert/image?name=<file.png> -> the image file (a plain file name of the data folder only).
 */
public class AdvertApi {

	static void register(final StubServer s) {
		s.route("advert/getlist", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				String sysId = r.param("sysid");
				List<JsonObject> adverts = new ArrayList<JsonObject>();
				for (JsonElement e : s.data.get("adverts").getAsJsonObject().getAsJsonArray("adverts")) {
					JsonObject advert = e.getAsJsonObject();
					if (advert.get("SysId").getAsString().equals(sysId)) {
						adverts.add(advert);
					}
				}
				Collections.sort(adverts, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Integer.compare(a.get("Sort").getAsInt(), b.get("Sort").getAsInt());
					}
				});
				String host = r.headers.getFirst("Host");
				String base = host == null ? s.url() : "http://" + host + "/";
				JsonArray answer = new JsonArray();
				for (JsonObject advert : adverts) {
					JsonObject item = new JsonObject();
					item.addProperty("ImgUrl", base + "api/advert/image?name=" + advert.get("Image").getAsString());
					item.add("LinkUrl", advert.get("LinkUrl"));
					item.add("Sort", advert.get("Sort"));
					answer.add(item);
				}
				return answer;
			}
		});

		s.route("advert/image", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				String name = r.param("name");
				if (name == null || !name.matches("[A-Za-z0-9_]+\\.png")) {
					return null;
				}
				File file = new File(s.dataDir, name);
				if (!file.isFile()) {
					return null;
				}
				return new StubServer.Bytes(Files.readAllBytes(file.toPath()), "image/png");
			}
		});
	}
}
