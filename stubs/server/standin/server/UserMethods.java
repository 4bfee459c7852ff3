package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Users and logs of a socket on the stand-in server: getDeviceUsers, grantUser, powerMove, removeUsers, applyAdmin
 * (the users of a socket with their roles 01 owner / 02 granted admin / 03 user) and getDeviceLogs,
 * getAttachmentLogs (pages of the operation log {@link StandInServer#logs}, newest first).
 */
public final class UserMethods {

	/** Log pages hold this many entries (the app asks for 10), plus the rest of the last entry's second. */
	static final int PAGE_SIZE = 10;

	private UserMethods() {
	}

	public static void register(StandInServer s) {
		s.register("getDeviceUsers", UserMethods::getDeviceUsers);
		s.register("grantUser", UserMethods::grantUser);
		s.register("powerMove", UserMethods::powerMove);
		s.register("removeUsers", UserMethods::removeUsers);
		s.register("applyAdmin", UserMethods::applyAdmin);
		s.register("getDeviceLogs", (server, req) -> logs(server, req, false));
		s.register("getAttachmentLogs", (server, req) -> logs(server, req, true));
	}

	/** {sessionId, deviceMac} -> [RemarkUserVO {userName, userTitle, roleCode}] of every user, in binding order. */
	static Reply getDeviceUsers(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		JsonArray list = new JsonArray();
		for (String name : d.roles.keySet()) {
			list.add(userJson(s, d, name));
		}
		return Reply.ok(list);
	}

	/**
	 * JsonUserGrantInfo {sessionId, deviceMac, toUser (user name or phone number), roleCode} -> the granted user
	 * {userName, userTitle, roleCode} as JSON text. Only the owner grants.
	 */
	static Reply grantUser(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = ownedDevice(s, user, StandInServer.str(req, "deviceMac"));
		String toUser = StandInServer.str(req, "toUser");
		Account target = accountOf(s, toUser);
		if (target == null) {
			return Reply.fail("No user " + toUser);
		}
		if (target == user) {
			return Reply.fail("You cannot grant yourself");
		}
		String role = StandInServer.str(req, "roleCode");
		if (!Device.ROLE_ADMIN.equals(role) && !Device.ROLE_USER.equals(role)) {
			return Reply.fail("unknown roleCode " + role);
		}
		d.roles.put(target.userName, role);
		s.log(user.userName, d.mac, "grant " + target.userName + " " + role);
		return Reply.ok(s.gson.toJson(userJson(s, d, target.userName)));
	}

	/** JsonPowerMoveInfo {sessionId, deviceMac, toUser}: the owner hands the socket over and becomes an admin. */
	static Reply powerMove(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = ownedDevice(s, user, StandInServer.str(req, "deviceMac"));
		Account target = accountOf(s, StandInServer.str(req, "toUser"));
		if (target == null || target == user || !d.roles.containsKey(target.userName)) {
			return Reply.fail("No user " + StandInServer.str(req, "toUser") + " on this device");
		}
		d.roles.put(target.userName, Device.ROLE_OWNER);
		d.roles.put(user.userName, Device.ROLE_ADMIN);
		s.log(user.userName, d.mac, "owner " + target.userName);
		return Reply.ok("");
	}

	/** JsonDeleteUserInfo {sessionId, deviceMac, toUserList}: the owner removes users (not himself) from the socket. */
	static Reply removeUsers(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = ownedDevice(s, user, StandInServer.str(req, "deviceMac"));
		JsonElement list = req.get("toUserList");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			return Reply.fail("toUserList missing");
		}
		for (JsonElement e : list.getAsJsonArray()) {
			String name = e.getAsString();
			if (!d.roles.containsKey(name) || name.equals(user.userName)) {
				return Reply.fail("No user " + name + " to remove");
			}
		}
		for (JsonElement e : list.getAsJsonArray()) {
			d.roles.remove(e.getAsString());
			s.log(user.userName, d.mac, "remove " + e.getAsString());
		}
		return Reply.ok("");
	}

	/** JsonPowerMoveInfo {sessionId, deviceMac, toUser (the applying user)}: a user asks the owner for the admin right. */
	static Reply applyAdmin(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		if (!Device.ROLE_USER.equals(d.roles.get(user.userName))) {
			return Reply.fail("You are an administrator of this device already");
		}
		s.log(user.userName, d.mac, "apply admin");
		return Reply.ok("");
	}

	/**
	 * JsonLogInfo {sessionId, deviceMac, time} -> [DeviceLogInfo {name, email, time, msg}], or for a part
	 * JsonPartLogInfo {.., appendixMac} -> [PartLogInfo {time, msg}] (the log entries of the part: "part MAC ...").
	 * Newest first; with a time, only entries of an earlier second. A page ends at the end of a second, so the
	 * next page, asked for with the time of the page's last entry, misses none. The user has read what is there now.
	 */
	static Reply logs(StandInServer s, JsonObject req, boolean part) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		String prefix = null;
		if (part) {
			String appendixMac = StandInServer.str(req, "appendixMac");
			if (appendixMac == null || d.attachment(appendixMac) == null) {
				return Reply.fail("socket " + d.mac + " has no part " + appendixMac);
			}
			prefix = ("part " + d.attachment(appendixMac).mac + " ").toLowerCase();
			d.attachment(appendixMac).read.put(user.userName, d.attachment(appendixMac).log.size());
		} else {
			d.logsRead.put(user.userName, s.logsOf(d.mac).size());
		}
		long before = Long.MAX_VALUE;
		JsonElement time = req.get("time");
		if (time != null && !time.isJsonNull()) {
			before = s.gson.fromJson(time, Date.class).getTime() / 1000;
		}
		List<LogEntry> entries = new ArrayList<LogEntry>(s.logsOf(d.mac));
		Collections.sort(entries, new Comparator<LogEntry>() {
			@Override
			public int compare(LogEntry a, LogEntry b) {
				return Long.compare(a.time, b.time);
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JsonArray page = new JsonArray();
		long lastSecond = -1;
		for (int i = entries.size() - 1; i >= 0; i--) {
			LogEntry e = entries.get(i);
			long second = e.time / 1000;
			if (second >= before || (prefix != null && !e.text.toLowerCase().startsWith(prefix))) {
				continue;
			}
			if (page.size() >= PAGE_SIZE && second != lastSecond) {
				break;
			}
			lastSecond = second;
			JsonObject o = new JsonObject();
			if (!part) {
				Account a = s.accounts.get(e.user);
				o.addProperty("name", a == null ? e.user : a.title);
				o.addProperty("email", e.user);
			}
			o.addProperty("time", format.format(new Date(e.time)));
			o.addProperty("msg", part ? e.text.substring(prefix.length()) : e.text);
			page.add(o);
		}
		return Reply.ok(page);
	}

	/** The socket, when the user is its owner; else a plain failure. */
	private static Device ownedDevice(StandInServer s, Account user, String mac) {
		Device d = s.boundDevice(user, mac);
		if (!Device.ROLE_OWNER.equals(d.roles.get(user.userName))) {
			throw new Reply.Failure("Only the owner of the device may do this");
		}
		return d;
	}

	/** The account with this user name, else the one with this phone number; null if none. */
	private static Account accountOf(StandInServer s, String nameOrMobile) {
		if (nameOrMobile == null || nameOrMobile.isEmpty()) {
			return null;
		}
		Account a = s.accounts.get(nameOrMobile);
		if (a == null) {
			for (Account x : s.accounts.values()) {
				if (nameOrMobile.equals(x.mobile)) {
					return x;
				}
			}
		}
		return a;
	}

	private static JsonObject userJson(StandInServer s, Device d, String name) {
		Account a = s.accounts.get(name);
		JsonObject o = new JsonObject();
		o.addProperty("userName", name);
		o.addProperty("userTitle", a == null ? name : a.title);
		o.addProperty("roleCode", d.roles.get(name));
		return o;
	}
}
