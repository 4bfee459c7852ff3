package standin.server;

import com.google.gson.JsonObject;

/**
 * Feedback method of the stand-in server (it stands in for the cloud server's feedback service): addFeedback keeps
 * the text the user wrote (JsonFeedbackInfo {sessionId, content}) with the user's account, oldest first.
 */
public final class FeedbackMethods {
	private FeedbackMethods() {
	}

	public static void register(StandInServer s) {
		s.register("addFeedback", FeedbackMethods::addFeedback);
	}

	/** JsonFeedbackInfo {sessionId, content} -> "" ; fails with a message when the text is empty. */
	static Reply addFeedback(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		String content = StandInServer.str(req, "content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail("The feedback is empty");
		}
		user.feedback.add(content);
		s.log(user.userName, "", "feedback");
		return Reply.ok("");
	}
}
