package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part (attachment) methods of the stand-in server: getAttachments, getAttInfraredInfo, getAttGasInfo,
 * setAlertValue, setAttachmentCheckTime, setAttachmentPushTime. The parts of a socket are the ones the stand-in
 * socket reported (deviceOnline); their settings are what the app stored.
 */
public final class AttachMethods {
	private AttachMethods() {
	}

	public static void register(StandInServer s) {
		s.register("getAttachments", AttachMethods::getAttachments);
		s.register("getAttInfraredInfo", (server, req) -> info(server, req, false));
		s.register("getAttGasInfo", (server, req) -> info(server, req, true));
		s.register("setAlertValue", AttachMethods::setAlertValue);
		s.register("setAttachmentCheckTime", AttachMethods::setCheckTime);
		s.register("setAttachmentPushTime", AttachMethods::setPushTime);
	}

	/** JsonAttachListRefreshInfo {sessionId, deviceMac} -> JsonAttachListRefreshRetInfo {attachmentInfo: [{identity, name, type}]}. */
	static Reply getAttachments(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		JsonArray list = new JsonArray();
		for (Device.Attachment a : d.attachments) {
			JsonObject o = new JsonObject();
			o.addProperty("identity", a.mac);
			o.addProperty("name", a.name);
			o.addProperty("type", a.type);
			list.add(o);
		}
		JsonObject ret = new JsonObject();
		ret.add("attachmentInfo", list);
		return Reply.ok(ret);
	}

	/**
	 * JsonPartInfo {sessionId, deviceMac, appendixMac} -> JsonBodyinfraredRetInfo or JsonGasRetInfo (gas values in
	 * hex, log = the part's alarms the user has not read); 9965 while nothing is stored or reported for the part (the
	 * tasks show their defaults then).
	 */
	static Reply info(StandInServer s, JsonObject req, boolean gas) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		Device.Attachment a = part(d, StandInServer.str(req, "appendixMac"));
		if (!a.hasInfo()) {
			return Reply.fail("9965");
		}
		JsonObject o = new JsonObject();
		if (gas) {
			o.addProperty("appendixMac", a.mac);
			o.addProperty("deviceMac", d.mac);
		}
		// a setting the app has not stored yet answers the app's own default for a new part
		o.addProperty("chkBegin", or(a.chkBegin, "00:00"));
		o.addProperty("chkEnd", or(a.chkEnd, "24:00"));
		o.addProperty("pushBegin", or(a.pushBegin, "00:00"));
		o.addProperty("pushEnd", or(a.pushEnd, "24:00"));
		if (gas) {
			o.addProperty("gasValue", or(a.gasValue, ""));
			o.addProperty("alertValue", or(a.alertValue, "0032"));
		}
		o.addProperty("pushEnable", or(a.pushEnable, "1"));
		o.addProperty("log", String.valueOf(a.unread(user.userName)));
		return Reply.ok(o);
	}

	/** JsonGasWarnValueParamInfo {sessionId, deviceMac, appendixMac, alertValue (4 hex digits)}. */
	static Reply setAlertValue(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		Device.Attachment a = part(d, StandInServer.str(req, "appendixMac"));
		a.alertValue = StandInServer.str(req, "alertValue");
		s.log(user.userName, d.mac, "part " + a.mac + " alert value " + a.alertValue);
		return Reply.ok("");
	}

	/** JsonSetMonitorTimeInfo {sessionId, deviceMac, appendixMac, begin, end}. */
	static Reply setCheckTime(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		Device.Attachment a = part(d, StandInServer.str(req, "appendixMac"));
		a.chkBegin = StandInServer.str(req, "begin");
		a.chkEnd = StandInServer.str(req, "end");
		s.log(user.userName, d.mac, "part " + a.mac + " check " + a.chkBegin + "-" + a.chkEnd);
		return Reply.ok("");
	}

	/** JsonSetPartsTimeInfo {sessionId, deviceMac, appendixMac, begin, end, mobileTime, enable}. */
	static Reply setPushTime(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		Device.Attachment a = part(d, StandInServer.str(req, "appendixMac"));
		a.pushBegin = StandInServer.str(req, "begin");
		a.pushEnd = StandInServer.str(req, "end");
		if (req.has("enable")) {
			a.pushEnable = StandInServer.str(req, "enable");
		}
		s.log(user.userName, d.mac, "part " + a.mac + " push " + a.pushBegin + "-" + a.pushEnd + " " + a.pushEnable);
		return Reply.ok("");
	}

	private static String or(String value, String def) {
		return value == null ? def : value;
	}

	/** The part of the socket with this MAC; throws a plain failure when the socket has no such part. */
	private static Device.Attachment part(Device d, String appendixMac) {
		Device.Attachment a = appendixMac == null ? null : d.attachment(appendixMac);
		if (a == null) {
			throw new Reply.Failure("socket " + d.mac + " has no part " + appendixMac);
		}
		return a;
	}
}
