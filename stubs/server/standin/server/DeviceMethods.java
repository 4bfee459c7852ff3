package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

/** Socket methods of the stand-in server: renovate, removeMacs, deviceSetting, updateAppPhoto. */
public final class DeviceMethods {
	private DeviceMethods() {
	}

	public static void register(StandInServer s) {
		s.register("renovate", DeviceMethods::renovate);
		s.register("removeMacs", DeviceMethods::removeMacs);
		s.register("deviceSetting", DeviceMethods::deviceSetting);
		s.register("updateAppPhoto", DeviceMethods::updateAppPhoto);
	}

	/** deviceState code of a socket (EADeviceState): 01 on, 02 off, 05 offline. */
	public static String stateCode(Device d) {
		return !d.online ? "05" : d.on ? "01" : "02";
	}

	/** JsonDeviceRenovateInfo {sessionId} -> JsonReturnInfo {devices: [JsonDeviceRenovateRetInfo]}. */
	static Reply renovate(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		JsonArray devices = new JsonArray();
		for (Device d : s.devicesOf(user)) {
			JsonObject o = new JsonObject();
			o.addProperty("mac", d.mac);
			o.addProperty("remark", d.remark);
			o.addProperty("deviceType", d.type);
			o.addProperty("name", d.name);
			o.addProperty("deviceState", stateCode(d));
			o.addProperty("place", d.place);
			o.addProperty("floor", d.floor);
			o.addProperty("isTop", 0); // no app call pins a socket
			o.addProperty("role", d.roles.get(user.userName));
			// the app reads appendix always; an empty mac means no part
			JsonObject appendix = new JsonObject();
			Device.Attachment a = d.attachments.isEmpty() ? null : d.attachments.get(0);
			appendix.addProperty("mac", a == null ? "" : a.mac);
			appendix.addProperty("begin", a == null || a.pushBegin == null ? "" : a.pushBegin);
			appendix.addProperty("end", a == null || a.pushEnd == null ? "" : a.pushEnd);
			appendix.addProperty("type", a == null ? "" : a.type);
			o.add("appendix", appendix);
			JsonObject task = recentlyTask(d);
			if (task != null) {
				o.add("recentlyTask", task);
			}
			devices.add(o);
		}
		JsonObject ret = new JsonObject();
		ret.add("devices", devices);
		return Reply.ok(ret);
	}

	/**
	 * The socket's next timer (JsonDeviceTaskRetInfo): of the timers switched on, the one whose enabled on or off time
	 * comes first from now; null when none will run.
	 */
	static JsonObject recentlyTask(Device d) {
		JsonObject best = null;
		long bestTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		for (JsonObject alarm : d.alarms) {
			if (!"01".equals(StandInServer.str(alarm, "allOnOff"))) {
				continue;
			}
			String week = StandInServer.str(alarm, "week");
			for (String side : new String[] {"on", "off"}) {
				if (!"01".equals(StandInServer.str(alarm, side + "Enable"))) {
					continue;
				}
				long t = nextRun(StandInServer.str(alarm, side + "Time"), week, now);
				if (t >= now && t < bestTime) {
					bestTime = t;
					best = alarm;
				}
			}
		}
		if (best == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("identity", StandInServer.str(best, "identity"));
		o.addProperty("taskType", "alarm");
		o.addProperty("taskWeek", StandInServer.str(best, "week"));
		o.addProperty("taskEnable", true);
		o.addProperty("turnOnTime", StandInServer.str(best, "onTime"));
		o.addProperty("turnOnEnable", "01".equals(StandInServer.str(best, "onEnable")));
		o.addProperty("turnOffTime", StandInServer.str(best, "offTime"));
		o.addProperty("turnOffEnable", "01".equals(StandInServer.str(best, "offEnable")));
		return o;
	}

	/**
	 * When a timer side runs next: a one-time timer (week empty or all 0) at its own date and time; a weekly one at
	 * its time of day on the next marked day (week "1,0,..": Monday first). -1 if the time cannot be read.
	 */
	static long nextRun(String time, String week, long now) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException | NullPointerException e) {
			return -1;
		}
		String[] days = week == null ? new String[0] : week.split(",");
		if (week == null || !week.contains("1")) {
			return date.getTime();
		}
		Calendar src = Calendar.getInstance();
		src.setTime(date);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, src.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, src.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, src.get(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8; i++) {
			int index = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 .. Sunday 6
			if (c.getTimeInMillis() >= now && index < days.length && "1".equals(days[index].trim())) {
				return c.getTimeInMillis();
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return -1;
	}

	/** JsonDeleteDeviceInfo {sessionId, deviceMacs}: the user leaves each socket; the owner leaving frees it. */
	static Reply removeMacs(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		JsonElement macs = req.get("deviceMacs");
		if (macs != null && macs.isJsonArray()) {
			for (JsonElement e : macs.getAsJsonArray()) {
				Device d = s.deviceOf(e.getAsString());
				if (d == null || !d.roles.containsKey(user.userName)) {
					continue;
				}
				if (Device.ROLE_OWNER.equals(d.roles.get(user.userName))) {
					d.roles.clear();
					d.alarms.clear();
				} else {
					d.roles.remove(user.userName);
				}
				s.log(user.userName, d.mac, "removed");
			}
		}
		return Reply.ok("");
	}

	/** JsonDeviceEditInfo {sessionId, deviceMac, name, remark, type, place, floor}. */
	static Reply deviceSetting(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		if (req.has("name")) {
			d.name = StandInServer.str(req, "name");
		}
		if (req.has("remark")) {
			d.remark = StandInServer.str(req, "remark");
		}
		if (req.has("type")) {
			d.type = StandInServer.str(req, "type");
		}
		if (req.has("place")) {
			d.place = StandInServer.str(req, "place");
		}
		if (req.has("floor")) {
			d.floor = StandInServer.str(req, "floor");
		}
		s.log(user.userName, d.mac, "setting " + d.name);
		return Reply.ok("");
	}

	/** JsonDevicePhotoInfo {sessionId, fileName, photo (Base64), mac}. */
	static Reply updateAppPhoto(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "mac"));
		String photo = StandInServer.str(req, "photo");
		try {
			d.photo = photo == null ? null : Base64.getMimeDecoder().decode(photo);
		} catch (IllegalArgumentException e) {
			return Reply.fail("photo is not Base64");
		}
		d.photoName = StandInServer.str(req, "fileName");
		s.log(user.userName, d.mac, "photo " + d.photoName);
		return Reply.ok("");
	}
}
