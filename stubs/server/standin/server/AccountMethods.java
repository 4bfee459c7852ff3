package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Account methods of the stand-in server (it stands in for the cloud server's account service, and for the SMS and
 * e-mail it would send): userRegister, getSecurityCode (a code to register a mobile number), getForgetSecurityCode
 * (a code to reset the password of a mobile account) and resetPassword (with a code: sets the new password; without
 * one: gives the account a new password that it would e-mail). No SMS or e-mail is sent: each text is written to the
 * console (System.out) and kept as the last message to its recipient ({@link #lastMessageTo}).
 */
public final class AccountMethods {
	private static final String CHARS = "abcdefghjkmnpqrstuvwxyz23456789";
	private static final Map<StandInServer, AccountMethods> BY_SERVER =
			Collections.synchronizedMap(new WeakHashMap<StandInServer, AccountMethods>());

	private final SecureRandom random = new SecureRandom();
	/** "register:" or "reset:" + mobile number -> the code sent to it (used once). */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** recipient (mobile number or e-mail address) -> the last text sent to it. */
	private final Map<String, String> outbox = new HashMap<String, String>();

	private AccountMethods() {
	}

	public static void register(StandInServer s) {
		final AccountMethods m = new AccountMethods();
		BY_SERVER.put(s, m);
		s.register("userRegister", m::userRegister);
		s.register("getSecurityCode", m::getSecurityCode);
		s.register("getForgetSecurityCode", m::getForgetSecurityCode);
		s.register("resetPassword", m::resetPassword);
	}

	/** The last SMS or e-mail text the server "sent" to a mobile number or address, or null. */
	public static String lastMessageTo(StandInServer s, String recipient) {
		AccountMethods m = BY_SERVER.get(s);
		synchronized (s) {
			return m == null ? null : m.outbox.get(recipient);
		}
	}

	/**
	 * JsonRegistInfo {username (e-mail or mobile), passwd (MD5), verCode (mobile only: from getSecurityCode), title,
	 * ens, mobileOS} -> "" ; fails with a message when the name is taken or the code is wrong.
	 */
	Reply userRegister(StandInServer s, JsonObject req) {
		String user = StandInServer.str(req, "username");
		String passwd = StandInServer.str(req, "passwd");
		if (isEmpty(user)) {
			return Reply.fail("The user name is missing");
		}
		if (isEmpty(passwd)) {
			return Reply.fail("The password is missing");
		}
		if (s.accounts.containsKey(user)) {
			return Reply.fail("This account is already registered");
		}
		if (user.indexOf('@') < 0 && !takeCode("register:" + user, StandInServer.str(req, "verCode"))) {
			return Reply.fail("The verification code is wrong");
		}
		Account a = new Account(user, passwd);
		String title = StandInServer.str(req, "title");
		if (!isEmpty(title)) {
			a.title = title;
		}
		s.accounts.put(user, a);
		s.log(user, null, "register");
		return Reply.ok("");
	}

	/** JsonAbtainSecurityCodeInfo {newMobile}: sends a code to a mobile number that has no account yet. */
	Reply getSecurityCode(StandInServer s, JsonObject req) {
		String mobile = StandInServer.str(req, "newMobile");
		if (isEmpty(mobile)) {
			return Reply.fail("The mobile number is missing");
		}
		if (s.accounts.containsKey(mobile)) {
			return Reply.fail("This mobile number is already registered");
		}
		sendCode("register:", mobile);
		return Reply.ok("");
	}

	/** JsonAbtainSecurityCodeInfo {newMobile}: sends a code to the mobile number of an account. */
	Reply getForgetSecurityCode(StandInServer s, JsonObject req) {
		String mobile = StandInServer.str(req, "newMobile");
		if (isEmpty(mobile) || !s.accounts.containsKey(mobile)) {
			return Reply.fail("No account has this mobile number");
		}
		sendCode("reset:", mobile);
		return Reply.ok("");
	}

	/**
	 * JsonResetPwdInfo {username, verCode, passwd (MD5), language ("zh"/"en")}. With verCode (from
	 * getForgetSecurityCode) passwd becomes the password; without, the account gets a new password, "mailed" to its
	 * e-mail address.
	 */
	Reply resetPassword(StandInServer s, JsonObject req) {
		String user = StandInServer.str(req, "username");
		Account a = user == null ? null : s.accounts.get(user);
		if (a == null) {
			return Reply.fail("No account has this name");
		}
		String verCode = StandInServer.str(req, "verCode");
		boolean chinese = "zh".equals(StandInServer.str(req, "language"));
		if (!isEmpty(verCode)) {
			String passwd = StandInServer.str(req, "passwd");
			if (isEmpty(passwd)) {
				return Reply.fail("The password is missing");
			}
			if (!takeCode("reset:" + user, verCode)) {
				return Reply.fail("The verification code is wrong");
			}
			a.passwd = passwd;
			s.log(user, null, "password reset by code");
			return Reply.ok("");
		}
		if (isEmpty(a.email)) {
			return Reply.fail("This account has no e-mail address");
		}
		String password = randomText(8);
		a.passwd = StandInServer.md5(password);
		send(a.email, "e-mail", chinese ? "您的新密码是 " + password : "Your new password is " + password);
		s.log(user, null, "password reset by e-mail");
		return Reply.ok("");
	}

	private void sendCode(String purpose, String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + mobile, code);
		send(mobile, "SMS", "Your verification code is " + code);
	}

	/** Whether the code is the one sent for the key; a right code is used up. */
	private boolean takeCode(String key, String code) {
		String sent = codes.get(key);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	private void send(String recipient, String kind, String text) {
		outbox.put(recipient, text);
		System.out.println("stand-in " + kind + " to " + recipient + ": " + text);
	}

	private String randomText(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
