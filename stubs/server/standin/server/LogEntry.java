package standin.server;

/** One operation the stand-in server carried out: who, on which socket (or "" for account operations), when, what. */
public class LogEntry {
	public final String user;
	public final String mac;
	/** Milliseconds since the epoch. */
	public final long time;
	public final String text;

	public LogEntry(String user, String mac, long time, String text) {
		this.user = user;
		this.mac = mac;
		this.time = time;
		this.text = text;
	}
}
