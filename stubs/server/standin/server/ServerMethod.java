package standin.server;

import com.google.gson.JsonObject;

/**
 * One server method of the stand-in server (see StandInServer's top comment). The request is the JSON object the
 * app sent as the SOAP parameter {@code json}; the answer is a {@link Reply}. A method may also throw
 * {@link Reply.Failure} (as {@link StandInServer#userOf} does) to answer a failure code.
 */
public interface ServerMethod {
	Reply call(StandInServer server, JsonObject request);
}
