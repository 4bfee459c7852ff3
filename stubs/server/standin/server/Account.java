package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user account of the stand-in server: the user name (e-mail or phone number the app logs in with), the password
 * as the app sends it (MD5 hex of the password, see MD5Util) and the profile fields userLogin answers. Other data that
 * belongs to the user (IR remotes, scene modes, gestures, feedback) is kept here too.
 */
public class Account {
	public final String userName;
	/** MD5 hex of the password, as the app sends it in userLogin's passwd. */
	public String passwd;
	public String email;
	public String mobile;
	public String title;
	public String sex = "";
	/** "1" when a phone number is bound, else "0". */
	public String isBinding = "0";
	/** IR remote settings the app synced (updateServerControl), JsonConControlInfo objects as sent; by id. */
	public final Map<String, JsonObject> controls = new LinkedHashMap<String, JsonObject>();
	/** Scene modes (setSceneModel): sceneType -> enable. */
	public final Map<String, String> scenes = new LinkedHashMap<String, String>();
	/** Gestures recorded by nailGesture, as sent. */
	public final List<JsonObject> gestures = new ArrayList<JsonObject>();
	/** Feedback texts the user sent (addFeedback), oldest first. */
	public final List<String> feedback = new ArrayList<String>();

	public Account(String userName, String passwdMd5) {
		this.userName = userName;
		this.passwd = passwdMd5;
		if (userName.indexOf('@') >= 0) {
			this.email = userName;
			this.mobile = "";
		} else {
			this.email = "";
			this.mobile = userName;
			this.isBinding = "1";
		}
		this.title = userName;
	}
}
