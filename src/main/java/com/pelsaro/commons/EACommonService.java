/*
 * Sends one blocking SOAP request over HttpURLConnection and turns the reply into raw text or a
 * ReturnObj. parseStringResult builds the envelope from the constructor's method and JSON, posts
 * it, reads the whole body and takes the first return or faultstring element. parseResult runs
 * that first and then decodes the JSON. Nothing is cached, so calling a parse method twice sends
 * the request twice, and both belong off the main thread.
 */
package com.pelsaro.commons;

import android.text.TextUtils;
import android.util.Xml;

import com.velneria.service.CommonService;
import com.velneria.service.json.JsonUtil;
import com.velneria.vo.json.service.JsonServiceReturnInfo;
import com.velneria.vo.json.service.ReturnObj;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器调用: one SOAP 1.1 call of one service method with one string parameter, json.
 *
 * Request (HTTP POST to the service address, PreferenceUtil.getServiceUrl(), setting "service_url";
 * Content-Type: text/xml; charset=utf-8; SOAPAction: "{method}"):
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"&gt;&lt;soap:Body&gt;
 *   &lt;{method}&gt;&lt;json&gt;{request JSON, XML-escaped}&lt;/json&gt;&lt;/{method}&gt;
 * &lt;/soap:Body&gt;&lt;/soap:Envelope&gt;
 * </pre>
 * Reply (HTTP 200, text/xml):
 * <pre>
 * &lt;soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"&gt;&lt;soap:Body&gt;
 *   &lt;{method}Response&gt;&lt;return&gt;{TEXT, XML-escaped}&lt;/return&gt;&lt;/{method}Response&gt;
 * &lt;/soap:Body&gt;&lt;/soap:Envelope&gt;
 * </pre>
 * TEXT is the JSON of JsonServiceReturnInfo {"opstate": "1" on success, any other value on failure,
 * "msg": the reply data (a JSON object or list) or a plain string such as an error code "9977"}.
 * For raw calls (loadFile) TEXT is the reply itself. A soap:Fault (faultstring) or a reply without
 * a return element is thrown as IOException / XmlPullParserException.
 */
public class EACommonService implements CommonService {

	public static final String SUCC_OPSTATE = "1";

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String method;
	private final String json;

	public EACommonService(String method, String json) {
		this.method = method;
		this.json = json;
	}

	/**
	 * @return ReturnObj: succ when opstate is "1"; msg is the reply data as JSON text, or the plain
	 *         string. A reply that is not that JSON gives a failed ReturnObj holding the text.
	 */
	@Override
	public Object parseResult() throws IOException, XmlPullParserException {
		String text = parseStringResult();
		ReturnObj ret = new ReturnObj();
		JsonServiceReturnInfo info = JsonUtil.readObjectFromJson(text, JsonServiceReturnInfo.class);
		if (info == null) {
			ret.setSucc(false);
			ret.setMsg(text);
			return ret;
		}
		ret.setSucc(SUCC_OPSTATE.equals(info.getOpstate()));
		Object msg = info.getMsg();
		// A string msg, such as an error code, is kept as it is; an object or list is written back
		// to JSON, so msg is always text.
		if (msg == null || msg instanceof String) {
			ret.setMsg((String) msg);
		} else {
			ret.setMsg(JsonUtil.writeObjectToJson(msg));
		}
		return ret;
	}

	@Override
	public String parseStringResult() throws IOException, XmlPullParserException {
		String address = PreferenceUtil.getServiceUrl();
		// A missing address fails before any connection is opened.
		if (address == null) {
			throw new IOException("service address not set");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// Timeouts are in milliseconds: 15 s to connect and 30 s for each wait on the reply.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + method + "\"");
			byte[] body = buildEnvelope().getBytes("UTF-8");
			// The body length is known, so the body is streamed with a fixed Content-Length
			// instead of being buffered by the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// getInputStream throws for error codes, so the error body is read instead; a SOAP
			// fault that comes with an error code still reports its faultstring.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			String reply = read(in);
			return parseEnvelope(reply, code);
		} finally {
			// The connection is always closed, also after a parse failure.
			conn.disconnect();
		}
	}

	private String buildEnvelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		sb.append('<').append(method).append("><json>");
		// htmlEncode escapes <, >, & and quotes so the JSON cannot break the XML; a null json is
		// sent as an empty element.
		sb.append(TextUtils.htmlEncode(json == null ? "" : json));
		sb.append("</json></").append(method).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private String parseEnvelope(String reply, int code) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(reply));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = localName(parser.getName());
				// The first return element anywhere in the reply wins, whatever its parent is.
				if ("return".equals(name)) {
					return parser.nextText();
				}
				if ("faultstring".equals(name)) {
					throw new IOException(parser.nextText());
				}
			}
			event = parser.next();
		}
		// Only when neither element was found does the HTTP code decide which error is thrown.
		if (code >= 400) {
			throw new IOException("HTTP " + code);
		}
		throw new XmlPullParserException("no return element in the reply of " + method);
	}

	private static String localName(String name) {
		// The parser is not made namespace-aware, so names keep their prefix; dropping the prefix
		// lets "soap:faultstring" or "ns:return" match.
		int index = name.indexOf(':');
		return index < 0 ? name : name.substring(index + 1);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		// Decoded once after all bytes are read, so a multi-byte character split across two reads
		// stays whole.
		return bos.toString("UTF-8");
	}
}
