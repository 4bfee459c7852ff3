/*
 * Drives the real screens under Robolectric against the server object held by AppHarness. Each
 * test types into EditText fields, clicks buttons and follows the activity each click starts. It
 * then checks both the screen (toasts, popups, texts) and the server's accounts, sessions and
 * stored theme. A fresh harness per test keeps accounts and sessions from leaking between tests.
 */
package com.pelsaro.account;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelsaro.commons.random.ImageCodeUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.controller.user.UserThemeController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.easmartpower.phone.register.ActivityForgetPwd;
import com.pelsaro.easmartpower.phone.register.ActivityRegist;
import com.pelsaro.easmartpower.phone.user.ClauseActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PersonalPageActivity;
import com.pelsaro.easmartpower.phone.user.PersonalSettingActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.enums.EAThemeEnum;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.AccountMethods;
import standin.server.StandInServer;

/** Jobs 4-6: register by e-mail, reset the password (e-mail and mobile code), personal page and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Created anew in setUp and stopped in tearDown, so each test starts with only the accounts it
	 * adds itself.
	 */
	private AppHarness app;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Casts the found view to EditText, so the id of another view type fails with
	 * ClassCastException and an unknown id with NullPointerException.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** LoginActivity -> its register (or reset) link -> ActivityRegist. */
	private static ActivityRegist openRegist(int link) {
		// One ActivityRegist serves both registration and reset; the link clicked decides the
		// mode, which the reset test shows through the hidden password field.
		LoginActivity login = AppHarness.start(LoginActivity.class);
		login.findViewById(link).performClick();
		return AppHarness.follow(ActivityRegist.class, 5000);
	}

	/**
	 * The mail goes into the field with the phone id and the password into the field with the
	 * reset id; these ids are used in both modes.
	 */
	private static void fillRegister(ActivityRegist reg, String mail, String pw, String again, String captcha) {
		type(reg, R.id.et_register_s1_phone_no, mail);
		type(reg, R.id.et_reset_pwd, pw);
		type(reg, R.id.et_register_pwd_again, again);
		type(reg, R.id.et_register_verifyRandomCode_input, captcha);
	}

	/** Clicks the form's button; returns the toast it leads to (clearing earlier ones first). */
	private static String submitForToast(ActivityRegist reg) {
		// Clearing first keeps a toast from an earlier submit from satisfying the wait at once and
		// being returned as this submit's result.
		ShadowToast.reset();
		reg.findViewById(R.id.btn_register_s1_next).performClick();
		AppHarness.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Starts a fresh LoginActivity each time, so it does not depend on the screen an earlier step
	 * left open, and waits up to 10000 ms for home.
	 */
	private static MAppMainListActivity logInOnScreen(String user, String password) {
		LoginActivity login = AppHarness.start(LoginActivity.class);
		type(login, R.id.core_login_username, user);
		type(login, R.id.core_login_password, password);
		login.findViewById(R.id.core_login_btn).performClick();
		return AppHarness.follow(MAppMainListActivity.class, 10000);
	}

	@Test
	public void registerByEmailShowsPopupLogsInAndLandsHome() {
		ActivityRegist reg = openRegist(R.id.core_login_register);
		// Opens the terms page and checks that it shows more than one text before its top-left
		// button closes it.
		reg.findViewById(R.id.tv_register_s2_paper).performClick();
		ClauseActivity clause = AppHarness.follow(ClauseActivity.class, 5000);
		assertTrue(AppHarness.visibleTexts(clause.getWindow().getDecorView()).size() > 1);
		clause.findViewById(R.id.common_top_leftTextBtn).performClick();

		// The captcha is read from the ImageCodeUtil instance, so it matches the code the form
		// currently expects.
		fillRegister(reg, "carl@example.com", "secret3", "secret3", ImageCodeUtil.getInstance().getCode());
		reg.findViewById(R.id.btn_register_s1_next).performClick();
		AppHarness.waitFor("the success popup", () -> latestPopup() != null && latestPopup().isShowing(), 10000);
		Account a = app.server.accounts.get("carl@example.com");
		assertNotNull(a);
		// The server keeps the md5 of the password, not the typed text.
		assertEquals(StandInServer.md5("secret3"), a.passwd);

		latestPopup().getContentView().findViewById(R.id.account_regist_popup_login).performClick();
		AppHarness.follow(MAppMainListActivity.class, 10000);
		assertEquals("carl@example.com", ea().getCurUser().getUserName());
		// Exactly one session means the popup's login ran once; "0" is Red's stored value.
		assertEquals(1, app.server.sessions.size());
		assertEquals("0", new UserThemeController(reg).getThemeInfo("carl@example.com").getCurTheme());
	}

	@Test
	public void registerAndPickThePersonalPage() {
		ActivityRegist reg = openRegist(R.id.core_login_register);
		fillRegister(reg, "cleo@example.com", "secret3", "secret3", ImageCodeUtil.getInstance().getCode());
		reg.findViewById(R.id.btn_register_s1_next).performClick();
		AppHarness.waitFor("the success popup", () -> latestPopup() != null && latestPopup().isShowing(), 10000);
		latestPopup().getContentView().findViewById(R.id.account_regist_popup_personal).performClick();
		// Checks only that the personal page was asked to start, without following it.
		AppHarness.startedIntent(PersonalPageActivity.class); // over the home screen
	}

	/**
	 * Returns null when no popup has been shown yet, so callers test for null before isShowing().
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void registerFormRefusesTakenMailShortPasswordWrongCaptcha() {
		app.server.addAccount("dora@example.com", "secret4");
		ActivityRegist reg = openRegist(R.id.core_login_register);
		String code = ImageCodeUtil.getInstance().getCode();

		// Each fillRegister call rewrites all four fields, so every step meets one refusal with
		// the other fields valid: bad mail, three-letter password, mismatch, wrong captcha, then
		// taken account.
		fillRegister(reg, "not-a-mail", "secret5", "secret5", code);
		assertEquals(reg.getString(R.string.tip_userNameOrTelError), submitForToast(reg));

		fillRegister(reg, "erin@example.com", "abc", "abc", code);
		assertEquals(reg.getString(R.string.tip_register_pwd_length), submitForToast(reg));

		fillRegister(reg, "erin@example.com", "secret5", "secret6", code);
		assertEquals(reg.getString(R.string.register_pwd_again_error), submitForToast(reg));

		// Choosing "1111" when the real code is "0000" guarantees the typed captcha always differs
		// from the expected one.
		fillRegister(reg, "erin@example.com", "secret5", "secret5", code.equals("0000") ? "1111" : "0000");
		assertEquals(reg.getString(R.string.m_regist_check_code_wrong), submitForToast(reg));

		fillRegister(reg, "dora@example.com", "secret5", "secret5", code);
		assertEquals("This account is already registered", submitForToast(reg));

		// After all five refusals the server still holds only dora, with her original password
		// hash, and no screen or popup has opened.
		assertEquals(1, app.server.accounts.size());
		assertEquals(StandInServer.md5("secret4"), app.server.accounts.get("dora@example.com").passwd);
		assertNull(AppHarness.nextStarted());
		assertTrue(latestPopup() == null || !latestPopup().isShowing());
	}

	@Test
	public void resetByEmailGivesNewPasswordToLogInWith() {
		app.server.addAccount("fay@example.com", "oldpass1");
		ActivityRegist reg = openRegist(R.id.core_login_forget);
		// In reset mode the password field is hidden, because the new password arrives by mail.
		assertEquals(android.view.View.GONE, reg.findViewById(R.id.et_reset_pwd).getVisibility());

		type(reg, R.id.et_register_s1_phone_no, "nobody@example.com");
		type(reg, R.id.et_register_verifyRandomCode_input, ImageCodeUtil.getInstance().getCode());
		assertEquals("No account has this name", submitForToast(reg));
		assertNull(AppHarness.nextStarted());

		type(reg, R.id.et_register_s1_phone_no, "fay@example.com");
		// Only the mail changes; the captcha typed before stays in its field and is reused.
		reg.findViewById(R.id.btn_register_s1_next).performClick();
		AppHarness.follow(LoginActivity.class, 10000);
		String mail = AccountMethods.lastMessageTo(app.server, "fay@example.com");
		// The new password is the text after the last space of the mail, and its md5 must match
		// what the server stored.
		String password = mail.substring(mail.lastIndexOf(' ') + 1);
		assertEquals(StandInServer.md5(password), app.server.accounts.get("fay@example.com").passwd);

		logInOnScreen("fay@example.com", password);
		assertEquals("fay@example.com", ea().getCurUser().getUserName());
	}

	@Test
	public void forgetPwdSetsNewPasswordWithMobileCodeAndRefusesWrongCode() {
		String mobile = "13800000007";
		app.server.addAccount(mobile, "oldpass1");
		JsonObject req = new JsonObject();
		req.addProperty("newMobile", mobile);
		// Asks the server for a code directly, without a screen, then reads it from the last
		// message as the text after its last space.
		app.server.call("getForgetSecurityCode", req);
		String sms = AccountMethods.lastMessageTo(app.server, mobile);
		String code = sms.substring(sms.lastIndexOf(' ') + 1);

		// The code "000000" is passed here; the server refuses it, so no screen starts.
		Intent wrong = new Intent(RuntimeEnvironment.getApplication(), ActivityForgetPwd.class)
				.putExtra(ActivityRegist.REGIST_MOBILE, mobile).putExtra(ActivityRegist.REGIST_VERIFY, "000000");
		ActivityForgetPwd bad = AppHarness.start(ActivityForgetPwd.class, wrong);
		type(bad, R.id.et_reset_pwd, "newpass2");
		bad.findViewById(R.id.tv_reset_pwd).performClick();
		AppHarness.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
		assertNull(AppHarness.nextStarted());

		// new Intent(wrong) copies the mobile extra, and putExtra replaces only the code.
		Intent right = new Intent(wrong).putExtra(ActivityRegist.REGIST_VERIFY, code);
		ActivityForgetPwd forget = AppHarness.start(ActivityForgetPwd.class, right);
		type(forget, R.id.et_reset_pwd, "newpass2");
		forget.findViewById(R.id.tv_reset_pwd).performClick();
		AppHarness.follow(LoginActivity.class, 10000);
		assertEquals(StandInServer.md5("newpass2"), app.server.accounts.get(mobile).passwd);
		logInOnScreen(mobile, "newpass2");
	}

	@Test
	public void personalPageShowsUserAndSettingStoresWhiteTheme() {
		Account a = app.server.addAccount("gus@example.com", "secret7");
		a.title = "Gus";
		a.mobile = "13900000008";
		// no socket: the home screen's one-page layout with the side menu
		MAppMainListActivity home = app.login("gus@example.com", "secret7");

		// MoreActivity is started on its own; its home-page entry leads to the personal page,
		// which shows the account's name, nickname and mobile.
		MoreActivity more = AppHarness.start(MoreActivity.class);
		more.findViewById(R.id.more_main_homepage).performClick();
		PersonalPageActivity page = AppHarness.follow(PersonalPageActivity.class, 5000);
		assertEquals("gus@example.com", text(page, R.id.account_personal_username));
		assertEquals("Gus", text(page, R.id.account_personal_nickname));
		assertEquals("13900000008", text(page, R.id.account_personal_mobile));

		ListView menu = (ListView) home.findViewById(R.id.menu);
		// Clicks row 1 of the side menu, using the view its adapter builds for that row, which
		// opens the personal settings.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		PersonalSettingActivity setting = AppHarness.follow(PersonalSettingActivity.class, 5000);
		setting.findViewById(R.id.account_setting_theme_white).performClick();
		// Choosing white both stores "1" for this user and sets TempThemeFilter.curTheme at once;
		// choosing red then stores "0" again.
		assertEquals("1", new UserThemeController(setting).getThemeInfo("gus@example.com").getCurTheme());
		assertEquals(EAThemeEnum.White, TempThemeFilter.curTheme);
		setting.findViewById(R.id.account_setting_theme_red).performClick();
		assertEquals("0", new UserThemeController(setting).getThemeInfo("gus@example.com").getCurTheme());
	}

}
