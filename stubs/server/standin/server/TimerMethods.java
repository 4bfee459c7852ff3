package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Timer methods of the stand-in server: queryAlarm, addAlarm, modifyAlarm, removeAlarms, onOff. A timer is kept as
 * the alarmInfo object the app sent (identity, allOnOff, week, onTime, offTime, onEnable, offEnable; "01" = enabled).
 */
public final class TimerMethods {
	private TimerMethods() {
	}

	public static void register(StandInServer s) {
		s.register("queryAlarm", TimerMethods::queryAlarm);
		s.register("addAlarm", (server, req) -> save(server, req, true));
		s.register("modifyAlarm", (server, req) -> save(server, req, false));
		s.register("removeAlarms", TimerMethods::removeAlarms);
		s.register("onOff", TimerMethods::onOff);
	}

	/** JsonAlarmRefreshInfo {deviceMac, sessionId, mobileTime} -> JsonAlarmRefreshRetInfo {alarms}. */
	static Reply queryAlarm(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		JsonArray alarms = new JsonArray();
		for (JsonObject a : d.alarms) {
			alarms.add(a.deepCopy());
		}
		JsonObject ret = new JsonObject();
		ret.add("alarms", alarms);
		return Reply.ok(ret);
	}

	/** JsonAlarmAddInfo / JsonAlarmModifyInfo {deviceMac, mobileTime, sessionId, alarmInfo}; 9990 on a clash. */
	static Reply save(StandInServer s, JsonObject req, boolean add) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		JsonElement e = req.get("alarmInfo");
		if (e == null || !e.isJsonObject()) {
			return Reply.fail("alarmInfo missing");
		}
		JsonObject alarm = e.getAsJsonObject().deepCopy();
		String identity = StandInServer.str(alarm, "identity");
		int index = indexOf(d, identity);
		if (identity == null || (add && index >= 0) || (!add && index < 0)) {
			return Reply.fail(add ? "timer already exists" : "no such timer");
		}
		if (clashes(d, alarm)) {
			return Reply.fail("9990");
		}
		if (add) {
			d.alarms.add(alarm);
		} else {
			d.alarms.set(index, alarm);
		}
		s.log(user.userName, d.mac, (add ? "timer added " : "timer changed ") + describe(alarm));
		return Reply.ok("");
	}

	/** JsonAlarmDeleteInfo {deviceMac, sessionId, identityList}. */
	static Reply removeAlarms(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		Set<String> ids = new HashSet<String>();
		JsonElement list = req.get("identityList");
		if (list != null && list.isJsonArray()) {
			for (JsonElement id : list.getAsJsonArray()) {
				ids.add(id.getAsString());
			}
		}
		for (Iterator<JsonObject> it = d.alarms.iterator(); it.hasNext();) {
			JsonObject a = it.next();
			if (ids.contains(StandInServer.str(a, "identity"))) {
				it.remove();
				s.log(user.userName, d.mac, "timer removed " + describe(a));
			}
		}
		return Reply.ok("");
	}

	/** JsonAlarmOnOffInfo {deviceMac, decode, allOnOff, runcode, sessionId}: switches a whole timer on ("01") or off. */
	static Reply onOff(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		int index = indexOf(d, StandInServer.str(req, "runcode"));
		if (index < 0) {
			return Reply.fail("no such timer");
		}
		JsonObject alarm = d.alarms.get(index);
		String onOff = StandInServer.str(req, "allOnOff");
		JsonObject changed = alarm.deepCopy();
		changed.addProperty("allOnOff", onOff);
		if ("01".equals(onOff) && clashes(d, changed)) {
			return Reply.fail("9990");
		}
		alarm.addProperty("allOnOff", onOff);
		s.log(user.userName, d.mac, ("01".equals(onOff) ? "timer on " : "timer off ") + describe(alarm));
		return Reply.ok("");
	}

	private static int indexOf(Device d, String identity) {
		for (int i = 0; i < d.alarms.size(); i++) {
			if (StandInServer.str(d.alarms.get(i), "identity").equals(identity)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A timer clashes when its enabled on and off times fall on the same run (same minute, same day), or when one of
	 * them falls on a run of an enabled time of another timer of the socket that is switched on.
	 */
	static boolean clashes(Device d, JsonObject alarm) {
		if (sameRun(alarm, "on", alarm, "off")) {
			return true;
		}
		if (!"01".equals(StandInServer.str(alarm, "allOnOff"))) {
			return false;
		}
		String id = StandInServer.str(alarm, "identity");
		for (JsonObject other : d.alarms) {
			if (StandInServer.str(other, "identity").equals(id) || !"01".equals(StandInServer.str(other, "allOnOff"))) {
				continue;
			}
			for (String side : new String[] {"on", "off"}) {
				if (sameRun(alarm, side, other, "on") || sameRun(alarm, side, other, "off")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether two enabled timer sides ("yyyy-MM-dd HH:mm:ss") run at the same minute of a same day: a one-time timer
	 * (week empty or all 0) on its date, a weekly one on its marked days (week "1,0,..": Monday first).
	 */
	private static boolean sameRun(JsonObject a, String sideA, JsonObject b, String sideB) {
		String ta = enabledTime(a, sideA);
		String tb = enabledTime(b, sideB);
		if (ta == null || tb == null || ta.length() < 16 || tb.length() < 16 || !ta.substring(11, 16).equals(tb.substring(11, 16))) {
			return false;
		}
		String[] wa = days(StandInServer.str(a, "week"));
		String[] wb = days(StandInServer.str(b, "week"));
		if (wa == null && wb == null) {
			return ta.substring(0, 10).equals(tb.substring(0, 10));
		}
		if (wa == null || wb == null) {
			String[] week = wa == null ? wb : wa;
			int day = weekday(wa == null ? ta : tb);
			return day >= 0 && day < week.length && "1".equals(week[day].trim());
		}
		for (int i = 0; i < wa.length && i < wb.length; i++) {
			if ("1".equals(wa[i].trim()) && "1".equals(wb[i].trim())) {
				return true;
			}
		}
		return false;
	}

	private static String enabledTime(JsonObject alarm, String side) {
		return "01".equals(StandInServer.str(alarm, side + "Enable")) ? StandInServer.str(alarm, side + "Time") : null;
	}

	/** The marked days of a weekly timer, null for a one-time timer. */
	private static String[] days(String week) {
		return week == null || !week.contains("1") ? null : week.split(",");
	}

	/** Monday 0 .. Sunday 6 of a "yyyy-MM-dd ..." time, -1 if unreadable. */
	private static int weekday(String time) {
		try {
			return LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getValue() - 1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String describe(JsonObject alarm) {
		return "on " + ("01".equals(StandInServer.str(alarm, "onEnable")) ? StandInServer.str(alarm, "onTime") : "-")
				+ ", off " + ("01".equals(StandInServer.str(alarm, "offEnable")) ? StandInServer.str(alarm, "offTime") : "-")
				+ ", week " + StandInServer.str(alarm, "week");
	}
}
