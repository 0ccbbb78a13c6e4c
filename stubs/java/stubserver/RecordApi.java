package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Sound records of recording terminals (data: records.json, {"<TerId>": [{"RecID","RecTime","Seconds"}, newest first]}).
 * ter/GetRecordList?id=<TerId> -> {"IsSuccess":true,"List":[records]}
 * ter/Record {TerId, Seconds} -> a RecordResult {"Success":1,"RecID","Msg"}; the new record (from now, Seconds long)
 *   goes first in the terminal's list. Success 0 with the reason for a terminal that does not record (IsRecording
 *   not "1").
 * ter/RecordFile?id=<RecID> -> the recording as audio/wav: a quiet 440 Hz tone of its length, 8 kHz 8-bit mono.
 */
public class RecordApi {

	static void register(final StubServer s) {
		s.route("ter/GetRecordList", r -> {
			JsonObject answer = new JsonObject();
			JsonArray list = records(s, r, r.param("id"));
			answer.addProperty("IsSuccess", list != null);
			answer.add("List", list == null ? new JsonArray() : list);
			return answer;
		});
		s.route("ter/Record", r -> {
			JsonObject answer = new JsonObject();
			JsonArray list = records(s, r, r.param("TerId"));
			int seconds = r.intParam("Seconds", 0);
			if (list == null) {
				answer.addProperty("Success", 0);
				answer.addProperty("Msg", "终端不存在");
			} else if (!"1".equals(TerApi.str(TerApi.terminal(s, r.param("TerId")), "IsRecording"))) {
				answer.addProperty("Success", 0);
				answer.addProperty("Msg", "该终端不支持录音");
			} else {
				JsonObject rec = new JsonObject();
				synchronized (s.data) {
					int id = 0;
					for (Map.Entry<String, JsonElement> e : s.data.get("records").getAsJsonObject().entrySet()) {
						for (JsonElement old : e.getValue().getAsJsonArray()) {
							id = Math.max(id, old.getAsJsonObject().get("RecID").getAsInt());
						}
					}
					rec.addProperty("RecID", id + 1);
					rec.addProperty("RecTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					rec.addProperty("Seconds", seconds);
					JsonArray newList = new JsonArray();
					newList.add(rec);
					newList.addAll(list);
					s.data.get("records").getAsJsonObject().add(r.param("TerId"), newList);
				}
				answer.addProperty("Success", 1);
				answer.add("RecID", rec.get("RecID"));
				answer.addProperty("Msg", "录音指令已发送，终端将录音" + seconds + "秒");
			}
			return answer;
		});
		s.route("ter/RecordFile", r -> {
			for (Map.Entry<String, JsonElement> e : s.data.get("records").getAsJsonObject().entrySet()) {
				JsonArray list = records(s, r, e.getKey());
				for (JsonElement rec : list == null ? new JsonArray() : list) {
					if (rec.getAsJsonObject().get("RecID").getAsString().equals(r.param("id"))) {
						return new StubServer.Bytes(wav(rec.getAsJsonObject().get("Seconds").getAsInt()), "audio/wav");
					}
				}
			}
			return null;
		});
	}

	/** The terminal's records if the caller sees it (an empty list for a terminal with none), else null. */
	private static JsonArray records(StubServer s, StubServer.Request r, String terId) {
		JsonObject user = AuthApi.user(s, r);
		JsonObject ter = TerApi.terminal(s, terId);
		if (user == null || !TerApi.canSee(s, user, ter)) {
			return null;
		}
		synchronized (s.data) {
			JsonElement list = s.data.get("records").getAsJsonObject().get(TerApi.str(ter, "TerId"));
			return list == null ? new JsonArray() : list.getAsJsonArray().deepCopy();
		}
	}

	private static byte[] wav(int seconds) {
		int n = seconds * 8000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n); // PCM, mono, 8 kHz, 8 bit
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / 8000))));
		}
		return b.array();
	}
}
