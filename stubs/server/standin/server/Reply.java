package standin.server;

/**
 * The answer of a {@link ServerMethod}: either the {opstate, msg} reply that EACommonService.parseResult() reads
 * (msg = an object/list serialised as JSON, or a plain string such as an error code), or a raw return text
 * (parseStringResult(), e.g. loadFile's Base64 chunk).
 */
public final class Reply {
	/** opstate of a successful call. */
	public static final String OPSTATE_OK = "1";
	/** opstate of a failed call (msg carries the code or message). */
	public static final String OPSTATE_FAIL = "0";

	public final String opstate;
	/** A String, or any object that Gson serialises (bean, JsonElement, Map, List). */
	public final Object msg;
	/** Non-null for a raw reply: returned as the SOAP return text as it is. */
	public final String raw;

	private Reply(String opstate, Object msg, String raw) {
		this.opstate = opstate;
		this.msg = msg;
		this.raw = raw;
	}

	/** Success; msg is a plain string or an object that is sent as its JSON. */
	public static Reply ok(Object msg) {
		return new Reply(OPSTATE_OK, msg == null ? "" : msg, null);
	}

	/** Failure with a code ("9977", "9997", "9965", "9964", "9990") or a plain message the app shows. */
	public static Reply fail(String codeOrMessage) {
		return new Reply(OPSTATE_FAIL, codeOrMessage, null);
	}

	/** The return text itself, no {opstate, msg} wrapping. */
	public static Reply raw(String text) {
		return new Reply(null, null, text == null ? "" : text);
	}

	/** Thrown by a method (or a helper such as StandInServer.userOf) to answer {@code fail(code)}. */
	public static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final String code;

		public Failure(String code) {
			super(code);
			this.code = code;
		}
	}
}
