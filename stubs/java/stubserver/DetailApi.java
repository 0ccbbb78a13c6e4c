package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Terminal details (data: details.json, {"<TerId>": {detail fields, "Car": {car fields}}}).
 * ter/GetDetail?id=<TerId> -> the terminal's TerName, TerTypeCode, IMEI, Mobile and ICCID from terminals.json
 * with its detail fields (MainMobile, InNetTime, ExpireTime, IsOpenLogin, ETag_24, ETag_1365, Car{BrandCode,
 * Model, PlateNo, Color, VIN, EngineNumber, Contact, Tel, ...}); a terminal with no details has no Car.
 */
public class DetailApi {

	static void register(final StubServer s) {
		s.route("ter/GetDetail", new StubServer.Endpoint() {
			@Override
			public Object handle(StubServer.Request r) {
				JsonObject user = AuthApi.user(s, r);
				JsonObject ter = TerApi.terminal(s, r.param("id"));
				JsonObject answer = new JsonObject();
				if (user == null || ter == null || !TerApi.canSee(s, user, ter)) {
					answer.addProperty("IsSuccess", false);
					answer.addProperty("Msg", "终端不存在");
					return answer;
				}
				for (String field : new String[]{"TerId", "TerName", "TerTypeCode", "IMEI", "Mobile", "ICCID"}) {
					answer.add(field, ter.get(field));
				}
				JsonElement details = s.data.get("details").getAsJsonObject().get(r.param("id"));
				if (details != null) {
					for (Map.Entry<String, JsonElement> e : details.getAsJsonObject().entrySet()) {
						answer.add(e.getKey(), e.getValue());
					}
				}
				return answer;
			}
		});
	}
}
