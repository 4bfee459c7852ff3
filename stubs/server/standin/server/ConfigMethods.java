package standin.server;

import com.google.gson.JsonObject;

/**
 * Configure method of the stand-in server: bindDevice (ConfigDeviceAsyncTask binds a socket it just provisioned).
 * The socket reports itself with deviceOnline (CoreMethods) once it is on the Wi-Fi.
 */
public final class ConfigMethods {
	private ConfigMethods() {
	}

	public static void register(StandInServer s) {
		s.register("bindDevice", ConfigMethods::bindDevice);
	}

	/**
	 * JsonDeviceBindInfo {sessionId, deviceMac, ens} -> "" ; 9965 while the socket has not reported itself online. The
	 * first user bound owns the socket; a later one becomes a user of it (a user already bound keeps the role).
	 */
	static Reply bindDevice(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		Device d = s.deviceOf(StandInServer.str(req, "deviceMac"));
		if (d == null || !d.online) {
			return Reply.fail("9965");
		}
		String role = d.roles.get(user.userName);
		if (role == null) {
			role = d.roles.isEmpty() ? Device.ROLE_OWNER : Device.ROLE_USER;
		}
		s.bind(user, d.mac, role);
		return Reply.ok("");
	}
}
