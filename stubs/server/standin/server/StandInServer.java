package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * STAND-IN for the app's cloud server (the server that holds the accounts and commands the smart sockets). It is not
 * that server: a small plain program that lets the app's own code run against something real on this machine. All
 * state is in memory and comes only from what the app (and the stand-in socket, stubs/device) sent.
 *
 * <h3>Wire format (what com.pelsaro.commons.EACommonService sends and parses)</h3>
 * POST /service, a SOAP 1.1 envelope whose body element is the method name with one string parameter {@code json}:
 * <pre>
 * &lt;soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"&gt;&lt;soap:Body&gt;
 *   &lt;userLogin&gt;&lt;json&gt;{"username":..}&lt;/json&gt;&lt;/userLogin&gt;&lt;/soap:Body&gt;&lt;/soap:Envelope&gt;
 * </pre>
 * (prefixes and namespaces are ignored). The answer is the envelope
 * {@code <soap:Body><METHODResponse><return>TEXT</return></METHODResponse></soap:Body>} with TEXT XML-escaped. TEXT is
 * the JSON of JsonServiceReturnInfo {@code {"opstate": "1" ok | "0" failed, "msg": ...}}, msg being the reply
 * object/list as JSON or a plain string (an error code: 9977 session timed out, 9997 session deleted, 9965 no record,
 * 9964 refresh failed, 9990 timer clash; or a message the app shows). A raw method (loadFile) returns its text as
 * TEXT. GET /files/NAME serves the files in {@link #files}.
 *
 * <h3>Adding methods</h3>
 * Write a class in this package with a {@code static void register(StandInServer s)} that calls
 * {@code s.register("methodName", new ServerMethod() {...})} for each method, and add ONE line for it in the
 * registration block of the constructor. A method gets the request JSON object and returns {@link Reply#ok(Object)},
 * {@link Reply#fail(String)} or {@link Reply#raw(String)}; {@link #userOf(JsonObject)} checks the sessionId (throwing
 * {@link Reply.Failure} 9977/9997, answered for you). Calls are serialised on the server object.
 *
 * <h3>Shared state (public)</h3>
 * {@link #accounts} (user name -> {@link Account}), {@link #sessions}, {@link #devices} (MAC -> {@link Device}: users
 * and roles 01 owner / 02 granted admin / 03 user, state, parts, timers), {@link #logs} (every state-changing method
 * appends with {@link #log}). Helpers: {@link #userOf}, {@link #deviceOf}, {@link #boundDevice}, {@link #bind},
 * {@link #devicesOf}, {@link #addAccount}, {@link #newSession}, {@link #expireSession}, {@link #str}, {@link #md5}.
 * {@link #call(String, JsonObject)} runs a method in-process (the stand-in socket, tests). Data the server serves
 * (remote templates, brand catalogue, hot apps, update version) is in stubs/server/standin-data.json ({@link #data}).
 *
 * <h3>Command line</h3>
 * {@code java standin.server.StandInServer [port] [-a user:password]... [-s user:MAC[:name]]...}: port (default 8090),
 * accounts to create, sockets to bind to a user (as owner; reported online).
 */
public class StandInServer {
	/** The default port; the app's service_url default is http://127.0.0.1:8090/service. */
	public static final int DEFAULT_PORT = 8090;

	public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** user name -> account. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** sessionId -> session. */
	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** MAC in upper case -> socket (look up with deviceOf; Device.mac keeps the case it was first given in). */
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Operation log, oldest first. */
	public final List<LogEntry> logs = new ArrayList<LogEntry>();
	/** Files served at GET /files/NAME, and how often each was fetched. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<String, Integer> downloads = new LinkedHashMap<String, Integer>();
	/** The data file stubs/server/standin-data.json (remote templates, brand catalogue, hot apps, update version). */
	public final JsonObject data = loadData();
	/** Print each call on stdout (set by main). */
	public boolean verbose;

	private final Map<String, ServerMethod> methods = new LinkedHashMap<String, ServerMethod>();
	private HttpServer http;

	public StandInServer() {
		// method registrations (one line per class)
		CoreMethods.register(this);
		DeviceMethods.register(this);
		DeviceOpMethods.register(this);
		TimerMethods.register(this);
		AttachMethods.register(this);
		IrMethods.register(this);
		MoreMethods.register(this);
		UserMethods.register(this);
		AccountMethods.register(this);
		ConfigMethods.register(this);
		FeedbackMethods.register(this);
	}

	/** A logged-in session. */
	public static class Session {
		public final String id;
		public final String user;
		/** Marked by expireSession: its calls answer 9977 from then on (9997 is for a deleted session). */
		public boolean expired;

		public Session(String id, String user) {
			this.id = id;
			this.user = user;
		}
	}

	// ------------------------------------------------------------------------------------------ start / stop

	/** Starts a server on the port (0 = a free port) bound to the loopback address. */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer();
		server.listen(port);
		return server;
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/service", this::handleService);
		http.createContext("/files/", this::handleFile);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app's service_url setting points at. */
	public String serviceUrl() {
		return "http://127.0.0.1:" + port() + "/service";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		StandInServer server = new StandInServer();
		for (int i = 0; i < args.length; i++) {
			if ("-a".equals(args[i]) && i + 1 < args.length) {
				String[] up = args[++i].split(":", 2);
				server.addAccount(up[0], up.length > 1 ? up[1] : "");
			} else if ("-s".equals(args[i]) && i + 1 < args.length) {
				String[] um = args[++i].split(":", 3);
				Account a = server.accounts.get(um[0]);
				if (a == null || um.length < 2) {
					System.err.println("-s needs user:MAC of an account given before with -a: " + args[i]);
					continue;
				}
				Device d = server.bind(a, um[1], Device.ROLE_OWNER);
				d.online = true;
				if (um.length > 2) {
					d.name = um[2];
				}
			} else {
				port = Integer.parseInt(args[i]);
			}
		}
		server.verbose = true;
		server.listen(port);
		System.out.println("stand-in server: " + server.serviceUrl() + " accounts " + server.accounts.keySet()
				+ " sockets " + server.devices.keySet());
	}

	// ------------------------------------------------------------------------------------------ methods

	/** Adds (or replaces) a method. */
	public void register(String methodName, ServerMethod method) {
		methods.put(methodName, method);
	}

	/** Runs a method in-process, as the HTTP handler does (also for the stand-in socket and tests). */
	public synchronized Reply call(String methodName, JsonObject request) {
		ServerMethod m = methods.get(methodName);
		if (m == null) {
			return Reply.fail("unknown method " + methodName);
		}
		try {
			return m.call(this, request == null ? new JsonObject() : request);
		} catch (Reply.Failure f) {
			return Reply.fail(f.code);
		}
	}

	/** The SOAP return text of a reply. */
	public String returnText(Reply r) {
		if (r.raw != null) {
			return r.raw;
		}
		JsonObject o = new JsonObject();
		o.addProperty("opstate", r.opstate);
		if (r.msg instanceof String) {
			o.addProperty("msg", (String) r.msg);
		} else {
			o.add("msg", r.msg instanceof JsonElement ? (JsonElement) r.msg : gson.toJsonTree(r.msg));
		}
		return gson.toJson(o);
	}

	// ------------------------------------------------------------------------------------------ shared helpers

	/** Creates (or resets the password of) an account; password in clear, stored as its MD5 like the app sends it. */
	public synchronized Account addAccount(String userName, String password) {
		Account a = accounts.get(userName);
		if (a == null) {
			a = new Account(userName, md5(password));
			accounts.put(userName, a);
		} else {
			a.passwd = md5(password);
		}
		return a;
	}

	/** A new session for the account (a new id per login). */
	public synchronized Session newSession(Account a) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""), a.userName);
		sessions.put(s.id, s);
		return s;
	}

	/** Marks a session timed out: its calls answer 9977 (the app logs in again and repeats the call). */
	public synchronized void expireSession(String sessionId) {
		Session s = sessions.get(sessionId);
		if (s != null) {
			s.expired = true;
		}
	}

	/** The account of the request's sessionId; throws Failure 9977 (timed out) or 9997 (unknown/deleted). */
	public Account userOf(JsonObject req) {
		Session s = sessions.get(str(req, "sessionId"));
		if (s == null || !accounts.containsKey(s.user)) {
			throw new Reply.Failure("9997");
		}
		if (s.expired) {
			throw new Reply.Failure("9977");
		}
		return accounts.get(s.user);
	}

	/** The socket with this MAC, or null. */
	public Device deviceOf(String mac) {
		return mac == null ? null : devices.get(mac.toUpperCase());
	}

	/** The socket with this MAC if the user is bound to it; else throws Failure with a plain message. */
	public Device boundDevice(Account user, String mac) {
		Device d = deviceOf(mac);
		if (d == null || !d.roles.containsKey(user.userName)) {
			throw new Reply.Failure("device " + mac + " is not bound to " + user.userName);
		}
		return d;
	}

	/** Binds a user to a socket (created if new) with a role; the first user bound becomes its owner. */
	public synchronized Device bind(Account user, String mac, String role) {
		Device d = deviceOf(mac);
		if (d == null) {
			d = new Device(mac);
			devices.put(d.mac, d);
		}
		if (d.roles.isEmpty()) {
			role = Device.ROLE_OWNER;
		}
		d.roles.put(user.userName, role);
		log(user.userName, d.mac, "bind " + role);
		return d;
	}

	/** The sockets a user is bound to, in binding order. */
	public List<Device> devicesOf(Account user) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (d.roles.containsKey(user.userName)) {
				list.add(d);
			}
		}
		return list;
	}

	/** Appends to the operation log. */
	public synchronized void log(String user, String mac, String text) {
		logs.add(new LogEntry(user, mac == null ? "" : mac, System.currentTimeMillis(), text));
		if (verbose) {
			System.out.println("  log " + user + " " + mac + ": " + text);
		}
	}

	/** The log entries of one socket, oldest first. */
	public synchronized List<LogEntry> logsOf(String mac) {
		List<LogEntry> list = new ArrayList<LogEntry>();
		for (LogEntry e : logs) {
			if (e.mac.equalsIgnoreCase(mac)) {
				list.add(e);
			}
		}
		return Collections.unmodifiableList(list);
	}

	/** The URL of GET /files/NAME on this server. */
	public String fileUrl(String name) {
		return http == null ? "/files/" + name : "http://127.0.0.1:" + port() + "/files/" + name;
	}

	/**
	 * Reads standin-data.json: the file named by the system property standin.data, else stubs/server/ under the
	 * working directory, else two levels above the class folder (target/test-classes or target/standins).
	 */
	private static JsonObject loadData() {
		List<Path> candidates = new ArrayList<Path>();
		if (System.getProperty("standin.data") != null) {
			candidates.add(Paths.get(System.getProperty("standin.data")));
		}
		candidates.add(Paths.get("stubs", "server", "standin-data.json"));
		try {
			Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			candidates.add(classes.resolve("../../stubs/server/standin-data.json").normalize());
		} catch (Exception e) {
			// no class folder: only the other places
		}
		for (Path p : candidates) {
			if (Files.isRegularFile(p)) {
				try {
					return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + p, e);
				}
			}
		}
		System.err.println("stand-in server: standin-data.json not found, serving without its data");
		return new JsonObject();
	}

	/** A string member of a JSON object, or null (numbers and booleans as their text). */
	public static String str(JsonObject o, String key) {
		if (o == null) {
			return null;
		}
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** MD5 hex (lower case) of a text, as com.pelsaro.commons.MD5Util gives it. */
	public static String md5(String text) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------------------------------ HTTP

	private void handleService(HttpExchange ex) throws IOException {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String method = null;
		String returnText;
		try {
			Element call = bodyElement(body);
			method = localName(call);
			String json = "";
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					json = n.getTextContent();
					if ("json".equals(localName((Element) n))) {
						break;
					}
				}
			}
			JsonElement req = json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
			Reply r = call(method, req.isJsonObject() ? req.getAsJsonObject() : new JsonObject());
			returnText = returnText(r);
		} catch (Exception e) {
			returnText = returnText(Reply.fail("bad request: " + e));
		}
		if (verbose) {
			System.out.println(method + " -> " + (returnText.length() > 300 ? returnText.substring(0, 300) + "..." : returnText));
		}
		String name = method == null ? "unknown" : method;
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + name + "Response><return>" + escape(returnText) + "</return></" + name + "Response>"
				+ "</soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data;
		synchronized (this) {
			data = files.get(name);
			if (data != null) {
				downloads.merge(name, 1, Integer::sum);
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", data);
		}
	}

	private static Element bodyElement(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Element body = null;
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(localName((Element) n))) {
				body = (Element) n;
			}
		}
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String localName(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getNodeName().replaceFirst("^.*:", "");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
