package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A smart socket known to the stand-in server: what the app set on it (deviceSetting, updateAppPhoto), its relay
 * state, whether the stand-in socket reported it online, the users bound to it with their role, its parts
 * (attachments), its timers and the IR operations sent through the server.
 */
public class Device {
	/** Roles of a user on a socket (renovate's role). */
	public static final String ROLE_OWNER = "01";
	public static final String ROLE_ADMIN = "02";
	public static final String ROLE_USER = "03";

	public final String mac;
	public String name;
	public String remark = "";
	/** Device type (deviceSetting's type, renovate's deviceType). */
	public String type = "";
	public String place = "";
	public String floor = "";
	/** Relay state: true = on. */
	public boolean on;
	/** Set by the stand-in socket's deviceOnline call. */
	public boolean online;
	/** Users bound to this socket, in binding order: user name -> role (ROLE_*). */
	public final Map<String, String> roles = new LinkedHashMap<String, String>();
	/** Parts plugged into the socket. */
	public final List<Attachment> attachments = new ArrayList<Attachment>();
	/** Timers, each the app's alarmInfo object as sent (identity, allOnOff, week, onTime, offTime, onEnable, offEnable). */
	public final List<JsonObject> alarms = new ArrayList<JsonObject>();
	/** IR packets sent to this socket through the server (attCtrlOperate), as sent. */
	public final List<JsonObject> irSent = new ArrayList<JsonObject>();
	/** User name -> how many of the socket's log entries were there at that user's last getDeviceLogs. */
	public final Map<String, Integer> logsRead = new HashMap<String, Integer>();
	/** Photo stored by updateAppPhoto. */
	public String photoName;
	public byte[] photo;

	public Device(String mac) {
		this.mac = mac;
		this.name = mac;
	}

	public Attachment attachment(String attMac) {
		for (Attachment a : attachments) {
			if (a.mac.equalsIgnoreCase(attMac)) {
				return a;
			}
		}
		return null;
	}

	/** A part of a socket (body-infrared sensor, gas sensor, IR controller ...). */
	public static class Attachment {
		public final String mac;
		/** Part type as the socket reports it. */
		public String type;
		public String name;
		/** Monitoring and push periods, push enable, alert value (hex): null until the app stored them. */
		public String chkBegin, chkEnd, pushBegin, pushEnd, pushEnable, alertValue;
		/** Gas reading (hex) as the stand-in socket reported it; null before. */
		public String gasValue;
		/** Alarms the part reported (newest last). */
		public final List<String> log = new ArrayList<String>();
		/** User name -> how many of the alarms were there at that user's last getAttachmentLogs of the part. */
		public final Map<String, Integer> read = new HashMap<String, Integer>();

		public Attachment(String mac, String type) {
			this.mac = mac;
			this.type = type;
			this.name = type;
		}

		/** True once the app stored a setting or the socket a reading (the info methods answer 9965 before). */
		public boolean hasInfo() {
			return chkBegin != null || pushBegin != null || pushEnable != null || alertValue != null || gasValue != null;
		}

		/** The alarms the user has not read yet. */
		public int unread(String user) {
			return log.size() - read.getOrDefault(user, 0);
		}
	}
}
