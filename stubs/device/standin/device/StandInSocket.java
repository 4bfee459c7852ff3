package standin.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * STAND-IN for a smart socket on the LAN (a device: not rebuilt). A small plain program that lets the app's LAN code
 * and its device configuration run against something real on this machine; everything it listens on is bound to loopback.
 *
 * <h3>Wire protocol (UDP, UTF-8 JSON; the app's beans)</h3>
 * <ul>
 * <li>Provisioning, port 18602: the Wi-Fi provisioning stand-in (com.pelsaro.easylink.FirstTimeConfig) sends {ssid,
 * key, name, gateway}; the socket answers {mac}, joins that Wi-Fi, reports itself to the server (deviceOnline) and
 * announces itself: a UDPReturnInfo {ip, mac, deviceState} to loopback, port 18603, once a second for a
 * minute.</li>
 * <li>Search, port 18600 (UDPReturnInfo.PORT): any datagram is answered, once on a Wi-Fi, with UDPReturnInfo.</li>
 * <li>Commands, port 18601 (EaBoxInfo.PORT): an EaBoxInfo {cmd, os, did (this MAC), sid (the phone), lk, o_c, acy};
 * the answer has the same cmd, sid = this MAC, did = the sender. cmd "2" state: o_c the relay ("1" on), acy the part
 * {d_cmd, t_stmp, d_type, s_type, d_id, pow_off "1"} or "" without one; "3" switch: o_c "1"/"0" sets the relay (and
 * tells the server); "4" IR send: the acy (JsonControllerAcyInfo) is recorded, the answer's acy is {d_cmd "2",
 * t_stmp of the request, pow_off "1"} (pow_off "0" and nothing recorded without an IR part); "5" learn: the answer's
 * acy carries the caught code {ir_b (4 characters), ir_k}.</li>
 * </ul>
 * <h3>Parts</h3> body (body-infrared sensor, type 01010000), gas (gas sensor, 02010000) or ir (IR box, 03010000); the
 * part is reported to the server with deviceOnline's attachments, the gas part with its reading (setGasValue).
 *
 * <h3>Command line</h3>
 * {@code java standin.device.StandInSocket MAC [-server URL] [-part body|gas|ir[:PARTMAC]] [-wifi SSID]
 * [-ports SEARCH,COMMAND,PROVISION,ANNOUNCE]}: -wifi starts it already on that Wi-Fi. Lines on
 * stdin: "on" / "off" press its button (switch the relay at the socket), "gas HEX" sets the gas part's reading,
 * "state" prints it.
 */
public class StandInSocket {

	public static final int SEARCH_PORT = 18600;
	public static final int COMMAND_PORT = 18601;
	public static final int PROVISION_PORT = 18602;
	public static final int ANNOUNCE_PORT = 18603;
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/service";
	/** how long it announces itself after joining a Wi-Fi */
	public static final int ANNOUNCE_TIME = 60 * 1000;

	public static final String PART_BODY = "01010000";
	public static final String PART_GAS = "02010000";
	public static final String PART_IR = "03010000";

	public final String mac;
	private String serverUrl = DEFAULT_SERVER;
	private int searchPort = SEARCH_PORT;
	private int commandPort = COMMAND_PORT;
	private int provisionPort = PROVISION_PORT;
	private int announcePort = ANNOUNCE_PORT;
	private String partType;
	private String partMac;
	/** the gas part's reading (hex), reported with the part; set by setGasValue */
	private volatile String gasValue = "0000";

	private volatile String ssid;
	private volatile String key;
	private volatile boolean relayOn;
	private volatile boolean reported;
	private volatile long announceUntil;
	private volatile boolean running;
	/** the last report found no server (told once) */
	private volatile boolean serverDown;
	private final List<JsonObject> irCodes = new ArrayList<>();
	private String nextIrB;
	private String nextIrK;
	private int learnCount;
	private final List<DatagramSocket> sockets = new ArrayList<>();

	public StandInSocket(String mac) {
		this.mac = mac;
	}

	// ------------------------------------------------------------------------------------------ settings (before start)

	public StandInSocket serverUrl(String url) {
		serverUrl = url;
		return this;
	}

	public StandInSocket ports(int search, int command, int provision, int announce) {
		searchPort = search;
		commandPort = command;
		provisionPort = provision;
		announcePort = announce;
		return this;
	}

	/** @param kind "body", "gas" or "ir"; partMac null for one made from the socket's MAC */
	public StandInSocket part(String kind, String partMac) {
		partType = "body".equals(kind) ? PART_BODY : "gas".equals(kind) ? PART_GAS : "ir".equals(kind) ? PART_IR : null;
		if (partType == null) {
			throw new IllegalArgumentException("part is body, gas or ir: " + kind);
		}
		this.partMac = partMac != null ? partMac : mac + "-" + kind;
		return this;
	}

	// ------------------------------------------------------------------------------------------ start / stop

	/** Binds its ports on loopback and starts listening. */
	public synchronized StandInSocket start() throws IOException {
		running = true;
		listen(provisionPort, this::onProvision);
		listen(searchPort, this::onSearch);
		listen(commandPort, this::onCommand);
		Thread t = new Thread(this::announceLoop, "socket-announce " + mac);
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Closes its ports and tells the server it is offline. */
	public synchronized void stop() {
		running = false;
		for (DatagramSocket s : sockets) {
			s.close();
		}
		sockets.clear();
		if (ssid != null) {
			report(false);
		}
	}

	/** Joins a Wi-Fi as if provisioned: reports itself to the server and announces itself. */
	public void provision(String ssid, String key) {
		this.ssid = ssid;
		this.key = key;
		reported = report(true);
		announceUntil = System.currentTimeMillis() + ANNOUNCE_TIME;
	}

	// ------------------------------------------------------------------------------------------ state (tests, stdin)

	public boolean isProvisioned() {
		return ssid != null;
	}

	public String getSsid() {
		return ssid;
	}

	public String getKey() {
		return key;
	}

	public boolean isRelayOn() {
		return relayOn;
	}

	/** The button on the socket: switches the relay and tells the server. */
	public void setRelay(boolean on) {
		relayOn = on;
		if (ssid != null) {
			report(true);
		}
	}

	/** The gas part measures this reading (hex, e.g. "0064" = 100) and tells the server. */
	public void setGasValue(String hex) {
		gasValue = hex;
		if (ssid != null) {
			report(true);
		}
	}

	/** The IR packets (acy) taken to send, oldest first. */
	public synchronized List<JsonObject> getIrCodes() {
		return new ArrayList<>(irCodes);
	}

	/** The code the next learn catches (as if that remote key were pressed at the socket). */
	public synchronized void setNextLearnedCode(String irB, String irK) {
		nextIrB = irB;
		nextIrK = irK;
	}

	public String ip() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	// ------------------------------------------------------------------------------------------ UDP

	private interface PacketHandler {
		/** @return the answer, null for none */
		JsonObject handle(JsonObject request);
	}

	private void listen(int port, PacketHandler handler) throws IOException {
		DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		sockets.add(s);
		Thread t = new Thread(() -> {
			byte[] buf = new byte[65507];
			while (running && !s.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					s.receive(p);
					JsonObject request = parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
					JsonObject answer = handler.handle(request);
					if (answer != null) {
						send(s, answer, p.getSocketAddress());
					}
				} catch (IOException e) {
					// closed by stop()
				} catch (RuntimeException e) {
					System.err.println("stand-in socket " + mac + ": " + e);
				}
			}
		}, "socket-" + port + " " + mac);
		t.setDaemon(true);
		t.start();
	}

	private static JsonObject parse(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static void send(DatagramSocket s, JsonObject o, SocketAddress to) throws IOException {
		byte[] data = o.toString().getBytes(StandardCharsets.UTF_8);
		s.send(new DatagramPacket(data, data.length, to));
	}

	private JsonObject onProvision(JsonObject req) {
		if (str(req, "ssid") == null) {
			return null;
		}
		provision(str(req, "ssid"), str(req, "key"));
		JsonObject answer = new JsonObject();
		answer.addProperty("mac", mac);
		return answer;
	}

	private JsonObject udpReturnInfo() {
		JsonObject o = new JsonObject();
		o.addProperty("ip", ip());
		o.addProperty("mac", mac);
		o.addProperty("deviceState", relayOn ? "01" : "02");
		return o;
	}

	private JsonObject onSearch(JsonObject req) {
		return ssid == null ? null : udpReturnInfo();
	}

	private JsonObject onCommand(JsonObject req) {
		if (ssid == null || !mac.equalsIgnoreCase(str(req, "did"))) {
			return null;
		}
		String cmd = str(req, "cmd");
		JsonObject acy = req.has("acy") && req.get("acy").isJsonObject() ? req.getAsJsonObject("acy") : new JsonObject();
		JsonObject answer = new JsonObject();
		answer.addProperty("cmd", cmd);
		answer.addProperty("os", str(req, "os"));
		answer.addProperty("did", str(req, "sid"));
		answer.addProperty("sid", mac);
		answer.addProperty("lk", "");
		switch (cmd == null ? "" : cmd) {
		case "2":
			answer.addProperty("o_c", relayOn ? "1" : "0");
			if (partType == null) {
				answer.addProperty("acy", "");
			} else {
				JsonObject part = new JsonObject();
				part.addProperty("d_cmd", "2");
				part.addProperty("t_stmp", String.valueOf(System.currentTimeMillis() / 1000));
				part.addProperty("d_type", partType.substring(0, 2));
				part.addProperty("s_type", partType.substring(2, 4));
				part.addProperty("d_id", partMac);
				part.addProperty("pow_off", "1");
				answer.add("acy", part);
			}
			return answer;
		case "3":
			setRelay("1".equals(str(req, "o_c")));
			answer.addProperty("o_c", relayOn ? "1" : "0");
			return answer;
		case "4":
			boolean hasIr = PART_IR.equals(partType);
			if (hasIr) {
				synchronized (this) {
					irCodes.add(acy);
				}
			}
			answer.addProperty("o_c", str(req, "o_c"));
			JsonObject sent = new JsonObject();
			sent.addProperty("d_cmd", "2");
			sent.addProperty("t_stmp", str(acy, "t_stmp"));
			sent.addProperty("pow_off", hasIr ? "1" : "0");
			answer.add("acy", sent);
			return answer;
		case "5":
			JsonObject learned = new JsonObject();
			learned.addProperty("d_cmd", "2");
			learned.addProperty("t_stmp", str(acy, "t_stmp"));
			if (PART_IR.equals(partType)) {
				String[] code = learn();
				learned.addProperty("ir_b", code[0]);
				learned.addProperty("ir_k", code[1]);
			}
			answer.add("acy", learned);
			return answer;
		default:
			return null;
		}
	}

	/** the code caught: the one set with setNextLearnedCode, else one made from the learn count */
	private synchronized String[] learn() {
		learnCount++;
		String[] code;
		if (nextIrB != null) {
			code = new String[] {nextIrB, nextIrK};
			nextIrB = null;
			nextIrK = null;
		} else {
			code = new String[] {String.format("%04x", learnCount),
					Base64.getEncoder().encodeToString((mac + "/" + learnCount).getBytes(StandardCharsets.UTF_8))};
		}
		return code;
	}

	private void announceLoop() {
		try (DatagramSocket s = new DatagramSocket()) {
			s.setBroadcast(true);
			while (running) {
				if (ssid != null && System.currentTimeMillis() < announceUntil) {
					send(s, udpReturnInfo(), new InetSocketAddress(InetAddress.getLoopbackAddress(), announcePort));
					if (!reported) {
						reported = report(true);
					}
				}
				Thread.sleep(1000);
			}
		} catch (IOException | InterruptedException e) {
			System.err.println("stand-in socket " + mac + " stops announcing: " + e);
		}
	}

	// ------------------------------------------------------------------------------------------ server

	/** deviceOnline to the server; @return whether it answered ok */
	private boolean report(boolean online) {
		JsonObject req = new JsonObject();
		req.addProperty("mac", mac);
		req.addProperty("online", online ? "1" : "0");
		req.addProperty("state", relayOn ? "01" : "02");
		JsonArray atts = new JsonArray();
		if (partType != null) {
			JsonObject a = new JsonObject();
			a.addProperty("mac", partMac);
			a.addProperty("type", partType);
			if (PART_GAS.equals(partType)) {
				a.addProperty("value", gasValue);
			}
			atts.add(a);
		}
		req.add("attachments", atts);
		try {
			String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<deviceOnline><json>" + escape(req.toString()) + "</json></deviceOnline>"
					+ "</soap:Body></soap:Envelope>";
			HttpURLConnection c = (HttpURLConnection) new URL(serverUrl).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(envelope.getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			serverDown = false;
			return c.getResponseCode() == 200 && reply.contains("&quot;opstate&quot;:&quot;1&quot;");
		} catch (IOException e) {
			if (!serverDown) {
				System.err.println("stand-in socket " + mac + ": server " + serverUrl + " not reached: " + e);
			}
			serverDown = true;
			return false;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	// ------------------------------------------------------------------------------------------ command line

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: StandInSocket MAC [-server URL] [-part body|gas|ir[:PARTMAC]] [-wifi SSID]"
					+ " [-ports SEARCH,COMMAND,PROVISION,ANNOUNCE]");
			System.exit(2);
		}
		StandInSocket socket = new StandInSocket(args[0]);
		String wifi = null;
		for (int i = 1; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
			case "-server":
				socket.serverUrl(v);
				break;
			case "-part":
				String[] kp = v.split(":", 2);
				socket.part(kp[0], kp.length > 1 ? kp[1] : null);
				break;
			case "-wifi":
				wifi = v;
				break;
			case "-ports":
				String[] p = v.split(",");
				socket.ports(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
						Integer.parseInt(p[3]));
				break;
			default:
				System.err.println("unknown option " + args[i]);
			}
		}
		socket.start();
		if (wifi != null) {
			socket.provision(wifi, "");
		}
		System.out.println("stand-in socket " + socket.mac + " on " + socket.ip() + " ports " + socket.searchPort + ","
				+ socket.commandPort + "," + socket.provisionPort + " announcing to " + socket.announcePort
				+ (wifi != null ? ", on Wi-Fi " + wifi : ", waiting for provisioning"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.equals("on") || line.equals("off")) {
				socket.setRelay(line.equals("on"));
			} else if (line.startsWith("gas ")) {
				socket.setGasValue(line.substring(4).trim());
			}
			System.out.println("relay " + (socket.isRelayOn() ? "on" : "off") + ", Wi-Fi " + socket.getSsid()
					+ ", gas " + socket.gasValue + ", IR codes " + socket.getIrCodes().size());
		}
		// stdin closed (started in the background): keep serving until killed
		Thread.currentThread().join();
	}
}
