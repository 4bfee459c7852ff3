package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback method of the stand-in server (it stands in for the cloud server's feedback service): addFeedback keeps
 * the text the user wrote (JsonFeedbackInfo {sessionId, content}) with the user's account, oldest first.
 */
public final class FeedbackMethods {
	/** Key of the feedback list in Account.extra. */
	static final String EXTRA_KEY = "feedback";

	private FeedbackMethods() {
	}

	public static void register(StandInServer s) {
		s.register("addFeedback", FeedbackMethods::addFeedback);
	}

	/** The feedback texts the user sent, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> feedbackOf(Account user) {
		List<String> list = (List<String>) user.extra.get(EXTRA_KEY);
		if (list == null) {
			list = new ArrayList<String>();
			user.extra.put(EXTRA_KEY, list);
		}
		return list;
	}

	/** JsonFeedbackInfo {sessionId, content} -> "" ; fails with a message when the text is empty. */
	static Reply addFeedback(StandInServer s, JsonObject req) {
		Account user = s.userOf(req);
		String content = StandInServer.str(req, "content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail("The feedback is empty");
		}
		feedbackOf(user).add(content);
		s.log(user.userName, "", "feedback");
		return Reply.ok("");
	}
}
