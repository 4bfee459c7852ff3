package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * Socket operation methods of the stand-in server: deviceOperate (switch sockets), deviceRefresh (one socket's
 * state) and getWeather (place and weather of the phone's location). The switch only stores the relay state; a
 * stand-in socket that is online learns it over the LAN, not from here.
 */
public final class DeviceOpMethods {

	/** The weather the stand-in reports for every place: code (as EnumWeather reads it), text, temperature. */
	public static final String WEATHER_CODE = "0";
	public static final String WEATHER_TEXT = "晴";
	public static final String WEATHER_TEMPERATURE = "20℃";

	private DeviceOpMethods() {
	}

	public static void register(StandInServer s) {
		s.register("deviceOperate", DeviceOpMethods::deviceOperate);
		s.register("deviceRefresh", DeviceOpMethods::deviceRefresh);
		s.register("getWeather", DeviceOpMethods::getWeather);
	}

	/**
	 * JsonDeviceOperateInfo {sessionId, deviceMacs, docode "01" on / "02" off, ens} -> JsonReturnInfo {devices: [{mac,
	 * deviceState}]}: each socket bound to the user takes the relay state.
	 */
	static Reply deviceOperate(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		String docode = StandInServer.str(req, "docode");
		if (!"01".equals(docode) && !"02".equals(docode)) {
			return Reply.fail("unknown docode " + docode);
		}
		JsonElement macs = req.get("deviceMacs");
		if (macs == null || !macs.isJsonArray()) {
			return Reply.fail("deviceMacs missing");
		}
		JsonArray devices = new JsonArray();
		for (JsonElement e : macs.getAsJsonArray()) {
			Device d = s.boundDevice(user, e.getAsString());
			d.on = "01".equals(docode);
			s.log(user.userName, d.mac, d.on ? "switch on" : "switch off");
			JsonObject o = new JsonObject();
			o.addProperty("mac", d.mac);
			o.addProperty("deviceState", DeviceMethods.stateCode(d));
			devices.add(o);
		}
		JsonObject ret = new JsonObject();
		ret.add("devices", devices);
		return Reply.ok(ret);
	}

	/**
	 * JsonDeviceRefreshInfo {sessionId, deviceMac} -> JsonDeviceRefreshRetInfo {mac, name, remark, deviceType,
	 * deviceState, place, floor, role, recentlyTask, logCount, attachment {mac, type, active, logCount}}. logCount: the
	 * socket's log entries since the user's last getDeviceLogs; the part's: its alarms the user has not read.
	 */
	static Reply deviceRefresh(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.boundDevice(user, StandInServer.str(req, "deviceMac"));
		JsonObject o = new JsonObject();
		o.addProperty("mac", d.mac);
		o.addProperty("name", d.name);
		o.addProperty("remark", d.remark);
		o.addProperty("deviceType", d.type);
		o.addProperty("deviceState", DeviceMethods.stateCode(d));
		o.addProperty("place", d.place);
		o.addProperty("floor", d.floor);
		o.addProperty("role", d.roles.get(user.userName));
		JsonObject task = DeviceMethods.recentlyTask(d);
		if (task != null) {
			o.add("recentlyTask", task);
		}
		o.addProperty("logCount", s.logsOf(d.mac).size() - d.logsRead.getOrDefault(user.userName, 0));
		JsonObject attachment = new JsonObject();
		Device.Attachment a = d.attachments.isEmpty() ? null : d.attachments.get(0);
		attachment.addProperty("mac", a == null ? "" : a.mac);
		attachment.addProperty("type", a == null ? "" : a.type);
		attachment.addProperty("active", a == null ? "0" : "1");
		attachment.addProperty("logCount", a == null ? "0" : String.valueOf(a.unread(user.userName)));
		o.add("attachment", attachment);
		return Reply.ok(o);
	}

	/**
	 * JsonWeatherInfo {city, address, latitude, longitude} -> WeatherInfo {city, code, weather, temperature, day}: the
	 * place as sent (its city, else its address), the stand-in's weather, day time from 6 to 18 o'clock here.
	 */
	static Reply getWeather(StandInServer s, JsonObject req) {
		String city = StandInServer.str(req, "city");
		if (city == null || city.isEmpty()) {
			city = StandInServer.str(req, "address");
		}
		if (city == null || city.isEmpty()) {
			return Reply.fail("place missing");
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		JsonObject o = new JsonObject();
		o.addProperty("city", city);
		o.addProperty("code", WEATHER_CODE);
		o.addProperty("weather", WEATHER_TEXT);
		o.addProperty("temperature", WEATHER_TEMPERATURE);
		o.addProperty("day", hour >= 6 && hour < 18);
		return Reply.ok(o);
	}
}
