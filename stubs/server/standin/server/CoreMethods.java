package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Core methods of the stand-in server: userLogin (for the app) and deviceOnline (for the stand-in socket, stubs/device).
 */
public final class CoreMethods {
	private CoreMethods() {
	}

	public static void register(StandInServer s) {
		s.register("userLogin", CoreMethods::userLogin);
		s.register("deviceOnline", CoreMethods::deviceOnline);
	}

	/** JsonLoginInfo_v {username, passwd (MD5), ens, mobileOS} -> JsonLoginRetInfo_v; a new session per login. */
	static Reply userLogin(StandInServer s, JsonObject req) {
		String user = StandInServer.str(req, "username");
		String passwd = StandInServer.str(req, "passwd");
		Account a = user == null ? null : s.accounts.get(user);
		if (a == null || passwd == null || !passwd.equalsIgnoreCase(a.passwd)) {
			return Reply.fail("Wrong user name or password");
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("sessionId", s.newSession(a).id);
		ret.addProperty("email", a.email);
		ret.addProperty("mobile", a.mobile);
		ret.addProperty("title", a.title);
		ret.addProperty("sex", a.sex);
		ret.addProperty("isBinding", a.isBinding);
		return Reply.ok(ret);
	}

	/**
	 * The stand-in socket reports itself: {mac, online ("1"/"0", default "1"), state ("01" on / "02" off),
	 * attachments: [{mac, type, value (a gas reading, hex)}]} (every field but mac optional). The socket is created if the server does not know
	 * it yet; binding it to a user is bindDevice's call. A new gas reading at or over the part's alert value is
	 * the part's alarm: kept in its log and in the socket's log.
	 */
	static Reply deviceOnline(StandInServer s, JsonObject req) {
		String mac = StandInServer.str(req, "mac");
		if (mac == null || mac.isEmpty()) {
			return Reply.fail("mac missing");
		}
		Device d = s.deviceOf(mac);
		if (d == null) {
			d = new Device(mac);
			s.devices.put(d.mac, d);
		}
		d.online = !"0".equals(StandInServer.str(req, "online"));
		if (req.has("state")) {
			d.on = "01".equals(StandInServer.str(req, "state"));
		}
		JsonElement atts = req.get("attachments");
		if (atts != null && atts.isJsonArray()) {
			for (JsonElement e : (JsonArray) atts) {
				JsonObject o = e.getAsJsonObject();
				String attMac = StandInServer.str(o, "mac");
				if (attMac == null) {
					continue;
				}
				Device.Attachment a = d.attachment(attMac);
				if (a == null) {
					a = new Device.Attachment(attMac, StandInServer.str(o, "type"));
					d.attachments.add(a);
				}
				String value = StandInServer.str(o, "value");
				if (value != null && !value.equals(a.gasValue) && Integer.parseInt(value, 16)
						>= Integer.parseInt(a.alertValue == null ? "0032" : a.alertValue, 16)) {
					// a new reading at or over the alert value (the app's default until one is stored) is an alarm
					a.log.add("gas alarm " + value);
					s.log(a.mac, d.mac, "part " + a.mac + " gas alarm " + value);
				}
				if (o.has("value")) {
					a.gasValue = value;
				}
			}
		}
		return Reply.ok("");
	}
}
