package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * IR remote methods of the stand-in server: attCtrlOperate (IR packets recorded on the socket), getControlCode,
 * updatePhoneTemplate, updateServerControl, getControls, getOtherControl. Key templates and the brand/model
 * catalogue come from standin-data.json; remotes are what the users synced (Account.controls).
 */
public final class IrMethods {
	private IrMethods() {
	}

	public static void register(StandInServer s) {
		s.register("attCtrlOperate", IrMethods::attCtrlOperate);
		s.register("getControlCode", IrMethods::getControlCode);
		s.register("updatePhoneTemplate", IrMethods::updatePhoneTemplate);
		s.register("updateServerControl", IrMethods::updateServerControl);
		s.register("getControls", IrMethods::getControls);
		s.register("getOtherControl", IrMethods::getOtherControl);
	}

	/** JsonAttachControllerOpParamInfo {sessionId, mac, fmac, acy: [JsonControllerAcyInfo]}: each packet kept in Device.irSent. */
	static Reply attCtrlOperate(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "mac"));
		if (!d.online) {
			return Reply.fail("socket " + d.mac + " is offline");
		}
		JsonElement acy = req.get("acy");
		if (acy != null && acy.isJsonArray()) {
			for (JsonElement e : acy.getAsJsonArray()) {
				JsonObject packet = e.getAsJsonObject().deepCopy();
				packet.addProperty("fmac", StandInServer.str(req, "fmac"));
				d.irSent.add(packet);
				s.log(user.userName, d.mac, "IR " + StandInServer.str(packet, "ir_k"));
			}
		}
		return Reply.ok("");
	}

	/**
	 * JsonAttachBrandRefreshParamInfo {sessionId, code} -> JsonAttachBrandRefreshRetInfo {code, tree: [{text2,
	 * text3}]}: the catalogue's brands and models of the type, with the ones users' synced remotes named.
	 */
	static Reply getControlCode(StandInServer s, JsonObject req) {
		s.userOf(req);
		String code = StandInServer.str(req, "code");
		Map<String, Set<String>> brands = new LinkedHashMap<String, Set<String>>();
		JsonElement catalogue = s.data.has("brands") ? s.data.getAsJsonObject("brands").get(code) : null;
		if (catalogue != null) {
			for (JsonElement b : catalogue.getAsJsonArray()) {
				Set<String> models = models(brands, StandInServer.str(b.getAsJsonObject(), "text2"));
				for (JsonElement m : b.getAsJsonObject().getAsJsonArray("text3")) {
					models.add(m.getAsString());
				}
			}
		}
		for (Account a : s.accounts.values()) {
			for (JsonObject c : a.controls.values()) {
				String text2 = StandInServer.str(c, "text2");
				String text3 = StandInServer.str(c, "text3");
				if (code != null && code.equals(StandInServer.str(c, "code")) && notEmpty(text2) && notEmpty(text3)) {
					models(brands, text2).add(text3);
				}
			}
		}
		JsonArray tree = new JsonArray();
		for (Map.Entry<String, Set<String>> b : brands.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("text2", b.getKey());
			JsonArray text3 = new JsonArray();
			for (String m : b.getValue()) {
				text3.add(m);
			}
			o.add("text3", text3);
			tree.add(o);
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("code", code);
		ret.add("tree", tree);
		return Reply.ok(ret);
	}

	/**
	 * JsonConUpdateTemplateParamInfo {sessionId, code1: [type codes the phone has]} -> JsonConUpdateTemplateRetInfo
	 * {templates: [{code1, text1, keys: [{key, sort}]}]}: the templates the phone does not have yet.
	 */
	static Reply updatePhoneTemplate(StandInServer s, JsonObject req) {
		s.userOf(req);
		Set<String> have = new LinkedHashSet<String>();
		JsonElement codes = req.get("code1");
		if (codes != null && codes.isJsonArray()) {
			for (JsonElement c : codes.getAsJsonArray()) {
				have.add(c.getAsString());
			}
		}
		JsonArray templates = new JsonArray();
		if (s.data.has("templates")) {
			for (JsonElement t : s.data.getAsJsonArray("templates")) {
				if (!have.contains(StandInServer.str(t.getAsJsonObject(), "code1"))) {
					templates.add(t.deepCopy());
				}
			}
		}
		JsonObject ret = new JsonObject();
		ret.add("templates", templates);
		return Reply.ok(ret);
	}

	/** JsonConUpdateServerParamInfo {sessionId, insert, update: [JsonConControlInfo], delete: [id]}. */
	static Reply updateServerControl(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		for (String list : new String[] {"insert", "update"}) {
			JsonElement e = req.get(list);
			if (e != null && e.isJsonArray()) {
				for (JsonElement c : e.getAsJsonArray()) {
					JsonObject control = c.getAsJsonObject().deepCopy();
					String id = StandInServer.str(control, "id");
					JsonObject old = user.controls.get(id);
					if (old != null && !notEmpty(StandInServer.str(control, "photo")) && old.has("photo")) {
						control.add("photo", old.get("photo")); // an update without a new image keeps the old one
					}
					user.controls.put(id, control);
					s.log(user.userName, "", "remote " + list + " " + StandInServer.str(control, "name"));
				}
			}
		}
		JsonElement delete = req.get("delete");
		if (delete != null && delete.isJsonArray()) {
			for (JsonElement id : delete.getAsJsonArray()) {
				if (user.controls.remove(id.getAsString()) != null) {
					s.log(user.userName, "", "remote delete " + id.getAsString());
				}
			}
		}
		return Reply.ok("");
	}

	/** JsonConGetControllerParamInfo {sessionId} -> JsonConGetControllerRetInfo {controls: [the user's remotes]}. */
	static Reply getControls(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		JsonArray controls = new JsonArray();
		for (JsonObject c : user.controls.values()) {
			controls.add(c.deepCopy());
		}
		JsonObject ret = new JsonObject();
		ret.add("controls", controls);
		return Reply.ok(ret);
	}

	/**
	 * JsonConGetOtherControllerParamInfo {sessionId, code, text2, text3} -> JsonConGetOtherControllerRetInfo: a remote
	 * of that type, brand and model that a user synced, with its keys and isExist 1; else {isExist: 0}.
	 */
	static Reply getOtherControl(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		String code = StandInServer.str(req, "code");
		String text2 = StandInServer.str(req, "text2");
		String text3 = StandInServer.str(req, "text3");
		JsonObject found = null;
		for (Account a : s.accounts.values()) {
			for (JsonObject c : a.controls.values()) {
				if (code != null && code.equals(StandInServer.str(c, "code")) && text2 != null
						&& text2.equals(StandInServer.str(c, "text2")) && text3 != null
						&& text3.equals(StandInServer.str(c, "text3")) && hasCodes(c)
						&& (found == null || a != user)) {
					found = c; // another user's remote is preferred to the asker's own
				}
			}
		}
		JsonObject ret = found == null ? new JsonObject() : found.deepCopy();
		ret.addProperty("isExist", found == null ? 0 : 1);
		return Reply.ok(ret);
	}

	private static boolean hasCodes(JsonObject control) {
		JsonElement keys = control.get("keys");
		if (keys != null && keys.isJsonArray()) {
			for (JsonElement k : keys.getAsJsonArray()) {
				if (notEmpty(StandInServer.str(k.getAsJsonObject(), "value"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static Set<String> models(Map<String, Set<String>> brands, String brand) {
		Set<String> models = brands.get(brand);
		if (models == null) {
			models = new LinkedHashSet<String>();
			brands.put(brand, models);
		}
		return models;
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
