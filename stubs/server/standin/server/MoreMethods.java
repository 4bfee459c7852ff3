package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * "More" methods of the stand-in server: setSceneModel, closeSceneModel, checkFile and loadFile (a program update:
 * the version of standin-data.json and a small package file of the stand-in's own), nailShop (the hot-app list of
 * standin-data.json, each with a file served at GET /files/NAME) and nailGesture.
 */
public final class MoreMethods {
	private MoreMethods() {
	}

	/** The update package checkFile announces and loadFile hands out in Base64 chunks. */
	static byte[] updatePackage(StandInServer s) {
		return s.files.get("update.apk");
	}

	public static void register(StandInServer s) {
		JsonObject update = s.data.has("update") ? s.data.getAsJsonObject("update") : new JsonObject();
		s.files.put("update.apk", ("stand-in server update package, version " + StandInServer.str(update, "version") + "\n")
				.getBytes(StandardCharsets.UTF_8));
		if (s.data.has("hotApps")) {
			for (JsonElement e : s.data.getAsJsonArray("hotApps")) {
				String pkg = StandInServer.str(e.getAsJsonObject(), "packageName");
				s.files.put(pkg + ".apk", ("stand-in hot app package " + pkg + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		s.register("setSceneModel", MoreMethods::setSceneModel);
		s.register("closeSceneModel", MoreMethods::closeSceneModel);
		s.register("checkFile", MoreMethods::checkFile);
		s.register("loadFile", MoreMethods::loadFile);
		s.register("nailShop", MoreMethods::nailShop);
		s.register("nailGesture", MoreMethods::nailGesture);
	}

	/** JsonHomeModelChangeInfo {sessionId, scenes: [{sceneType, enable}]}. */
	static Reply setSceneModel(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		JsonElement scenes = req.get("scenes");
		if (scenes != null && scenes.isJsonArray()) {
			for (JsonElement e : scenes.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				user.scenes.put(StandInServer.str(o, "sceneType"), StandInServer.str(o, "enable"));
				s.log(user.userName, "", "scene " + StandInServer.str(o, "sceneType") + " " + StandInServer.str(o, "enable"));
			}
		}
		return Reply.ok("");
	}

	/** AbstractJsonParamInfo {sessionId}: no scene mode is active any more. */
	static Reply closeSceneModel(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		user.scenes.clear();
		s.log(user.userName, "", "scenes closed");
		return Reply.ok("");
	}

	/** JsonProUpdateInfo {ostype, ens, comType} -> JsonProUpdateRetInfo {version, filesize, context}. */
	static Reply checkFile(StandInServer s, JsonObject req) {
		JsonObject update = s.data.has("update") ? s.data.getAsJsonObject("update") : new JsonObject();
		JsonObject ret = new JsonObject();
		ret.addProperty("version", StandInServer.str(update, "version"));
		ret.addProperty("filesize", String.valueOf(updatePackage(s).length));
		ret.addProperty("context", StandInServer.str(update, "context"));
		return Reply.ok(ret);
	}

	/** JsonProDownloadInfo {v, begin, end, ostype, comType} -> raw Base64 of bytes begin..end (inclusive). */
	static Reply loadFile(StandInServer s, JsonObject req) {
		byte[] file = updatePackage(s);
		long begin = Math.max(0, req.has("begin") ? req.get("begin").getAsLong() : 0);
		long end = Math.min(file.length - 1, req.has("end") ? req.get("end").getAsLong() : file.length - 1);
		if (begin > end) {
			return Reply.raw("");
		}
		byte[] chunk = new byte[(int) (end - begin + 1)];
		System.arraycopy(file, (int) begin, chunk, 0, chunk.length);
		return Reply.raw(Base64.getEncoder().encodeToString(chunk));
	}

	/** JsonHotAppList {sessionId} -> JsonHotAppListRetInfo {apps: [JsonHotAppItemRetInfo]}. */
	static Reply nailShop(StandInServer s, JsonObject req) {
		JsonArray apps = new JsonArray();
		if (s.data.has("hotApps")) {
			int sort = 0;
			for (JsonElement e : s.data.getAsJsonArray("hotApps")) {
				JsonObject app = e.getAsJsonObject().deepCopy();
				String file = StandInServer.str(app, "packageName") + ".apk";
				Integer count = s.downloads.get(file);
				app.addProperty("sort", String.valueOf(sort++));
				app.addProperty("shopNumber", String.valueOf(count == null ? 0 : count));
				app.addProperty("shopSize", String.valueOf(s.files.get(file).length));
				app.addProperty("pictureUrl", "");
				app.addProperty("url", s.fileUrl(file));
				app.addProperty("appurl", "");
				apps.add(app);
			}
		}
		JsonObject ret = new JsonObject();
		ret.add("apps", apps);
		return Reply.ok(ret);
	}

	/** JsonSaveGesture {sessionId, appName, packageName, version, action}: recorded for the user. */
	static Reply nailGesture(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		JsonObject g = new JsonObject();
		for (String key : new String[] {"appName", "packageName", "version", "action"}) {
			g.addProperty(key, StandInServer.str(req, key));
		}
		user.gestures.add(g);
		s.log(user.userName, "", "gesture " + StandInServer.str(g, "action") + " " + StandInServer.str(g, "packageName"));
		return Reply.ok("");
	}
}
