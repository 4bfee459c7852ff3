/*
 * Robolectric tests for log-out, the visitor's More screen and device page, and the screens that
 * the More hub opens. These include about, FAQ, guide, feedback, sharing by email, SMS, Weibo and
 * WeChat, scene modes, the update download, and the welcome and shake screens. Tests log in
 * through AppHarness or the real log-in screen, open More from home's bottom bar and move on with
 * AppHarness.follow. Outcomes are read from app.server's accounts, scenes and files, from saved
 * preferences and from the latest toast. Some tests call app.stop() partway through, so the next
 * request the app makes fails.
 */
package com.pelsaro.more;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.common.ShareWeiboActivity;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.device.DeviceOperateActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeShakeListActivity;
import com.pelsaro.easmartpower.phone.interact.InteractActivity;
import com.pelsaro.easmartpower.phone.more.GuideActivity;
import com.pelsaro.easmartpower.phone.more.MoreAboutActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.easmartpower.phone.more.MoreAdviceActivity;
import com.pelsaro.easmartpower.phone.more.MoreAdvicebackActivity;
import com.pelsaro.easmartpower.phone.more.MoreFAQActivity;
import com.pelsaro.easmartpower.phone.more.MoreLinkageActivity;
import com.pelsaro.easmartpower.phone.more.MoreScanActivity;
import com.pelsaro.easmartpower.phone.more.MoreWelcomActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PersonalPageActivity;
import com.pelsaro.easmartpower.wxapi.WXEntryActivity;
import com.pelsaro.testing.AppHarness;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.RoleEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Account;
import standin.server.Device;

/** Jobs 7 (log out) and 33-37 (the More hub, sharing, scene modes, update, welcome and shake screens). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private static final String USER = "mia@example.com";
	private static final String PW = "secret7";

	private AppHarness app;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
		// Clears toasts from earlier tests so that toastIs only ever compares against this test's
		// latest toast.
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static String str(int id) {
		// Resolved with the application's resources under the current qualifiers, so the zh tests
		// get the Chinese strings.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean toastIs(int id) {
		// Only the latest toast counts; an earlier matching toast followed by another one gives
		// false.
		return str(id).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Logs in through the log-in screen with "remember" and "auto-login" ticked, as a user who stays logged in. */
	private MAppMainListActivity loginWithAutoLogin() {
		// The account must exist on the server before the log-in screen sends the credentials.
		app.server.addAccount(USER, PW);
		LoginActivity login = AppHarness.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.core_login_username)).setText(USER);
		((EditText) login.findViewById(R.id.core_login_password)).setText(PW);
		((CheckBox) login.findViewById(R.id.core_login_auto)).setChecked(true);
		login.findViewById(R.id.core_login_btn).performClick();
		// Up to 10 s for the log-in request and for home to open.
		MAppMainListActivity home = AppHarness.follow(MAppMainListActivity.class, 10000);
		// The ticked box must be saved as auto-login on, so the log-out checks that follow show it
		// being turned off.
		assertTrue(prefs().getLoginInfo().isAutoLogin());
		return home;
	}

	private static PreferenceUtil prefs() {
		// A new PreferenceUtil per call, so each check reads the preferences as saved at that
		// moment.
		return new PreferenceUtil(RuntimeEnvironment.getApplication());
	}

	/** Logs in and opens More from the home screen's bottom bar. */
	private MoreActivity openMore() {
		MAppMainListActivity home = app.loginToTabs(USER, PW);
		home.findViewById(R.id.core_bottom_more).performClick();
		return AppHarness.follow(MoreActivity.class, 5000);
	}

	private static <A extends Activity> A click(Activity from, int id, Class<A> next) {
		from.findViewById(id).performClick();
		return AppHarness.follow(next, 5000);
	}

	private static void assertLoggedOutToLogin() {
		// Log-out must bring up the log-in screen, turn auto-login off, save the password as empty
		// and clear the current user's name.
		AppHarness.follow(LoginActivity.class, 5000);
		assertFalse(prefs().getLoginInfo().isAutoLogin());
		assertEquals("", prefs().getLoginInfo().getPassword());
		assertNull(ea().getCurUser().getUserName());
	}

	// ------------------------------------------------------------------ job 7

	@Test
	public void logoutFromMoreAndHomeMenuLeadsToLoginWithAutoLoginOff() {
		Device lamp = app.server.bind(app.server.addAccount(USER, PW), "AABBCCDDEE00", Device.ROLE_OWNER);
		// More's log-out button and its top-right text button are tried in turn. Each pass logs in
		// again, since the previous pass logged out.
		for (int id : new int[] { R.id.more_main_logoutBtn, R.id.common_top_rightTextBtn }) {
			MAppMainListActivity home = loginWithAutoLogin();
			AppHarness.waitFor("the bottom bar", () -> home.findViewById(R.id.core_bottom_more).isShown(), 10000);
			AppHarness.skipStarted();
			MoreActivity more = click(home, R.id.core_bottom_more, MoreActivity.class);
			more.findViewById(id).performClick();
			assertLoggedOutToLogin();
			assertTrue(more.isFinishing());
		}
		// the home screen's side menu, once the socket is gone (no tabs)
		lamp.roles.clear();
		MAppMainListActivity home = loginWithAutoLogin();
		AppHarness.waitFor("the side menu layout", () -> !home.findViewById(R.id.core_bottom_more).isShown(), 10000);
		home.findViewById(R.id.logout).performClick();
		assertLoggedOutToLogin();
		assertTrue(home.isFinishing());
	}

	@Test
	public void visitorGetsLoginButtonsInsteadOfPersonalPage() {
		// a socket this phone has seen on its Wi-Fi is the visitor's list, so home shows the bottom bar
		AppHarness.onWifi("HomeWifi");
		DeviceInfoVO seen = new DeviceInfoVO();
		// Saved under the visitor role's user name, which is where the visitor's device list is
		// read from.
		seen.setUserName(RoleEnum.visitor.getValue());
		seen.setSsid("HomeWifi");
		seen.setDeviceMac("AABBCCDDEE72");
		new DeviceInfoController(RuntimeEnvironment.getApplication()).insertOrUpdateDeviceInfo(seen);
		LoginActivity login = AppHarness.start(LoginActivity.class);
		MAppMainListActivity first = click(login, R.id.core_login_visitor, MAppMainListActivity.class);
		AppHarness.waitFor("the bottom bar", () -> first.findViewById(R.id.core_bottom_more).isShown(), 10000);
		AppHarness.skipStarted();
		MAppMainListActivity home = first;
		MoreActivity more = click(home, R.id.core_bottom_more, MoreActivity.class);
		// For a visitor, More's top-right button reads as log-in.
		assertEquals(str(R.string.user_login), ((TextView) more.findViewById(R.id.top_rightTextBtn)).getText().toString());
		more.findViewById(R.id.more_main_homepage).performClick();
		// The personal-page entry starts nothing for a visitor; it shows the log-in button
		// instead.
		assertNull(AppHarness.nextStarted());
		assertTrue(more.findViewById(R.id.device_config_login).isShown());
		more.findViewById(R.id.device_config_login).performClick();
		AppHarness.follow(LoginActivity.class, 5000);

		// the device page shows a visitor its log-in button in place of the users list
		home = click(AppHarness.start(LoginActivity.class), R.id.core_login_visitor, MAppMainListActivity.class);
		// waitFor is used here as a timed pause with a deadline.
		long end = System.currentTimeMillis() + 2000; // a visitor's list refresh (local devices) ends after 1 s
		AppHarness.waitFor("the visitor's list refresh", () -> System.currentTimeMillis() > end, 5000);
		DeviceInfoVO socket = new DeviceInfoVO();
		socket.setDeviceMac("AABBCCDDEE71");
		socket.setDeviceTitle("Lamp");
		// The socket is put straight into the app's list and selected after that refresh has
		// ended, so the refresh cannot replace it.
		ea().getAllDeviceList().add(socket);
		ea().setCurSelectedIndex(0);
		// The device page is opened with REQUEST 2 and the selected socket.
		Intent intent = new Intent(home, DeviceOperateActivity.class).putExtra("REQUEST", 2);
		DeviceOperateActivity page = AppHarness.start(DeviceOperateActivity.class, intent);
		page.findViewById(R.id.common_top_rightImgBtn).performClick();
		// The top-right button, which opens the users list for an account, starts nothing for a
		// visitor.
		assertNull(AppHarness.nextStarted());
		page.findViewById(R.id.device_config_login).performClick();
		AppHarness.follow(LoginActivity.class, 5000);
		assertNull(ea().getCurUser().getUserName());
	}

	// ------------------------------------------------------------------ job 33

	@Test
	public void hubOpensAboutFaqHelpFeedbackAndPersonalPage() {
		MoreActivity more = openMore();

		MoreAboutActivity about = click(more, R.id.more_main_aboutBtn, MoreAboutActivity.class);
		// The about screen must show the app's name and version text among its visible texts.
		assertTrue(AppHarness.visibleTexts(about.getWindow().getDecorView()).containsAll(
				Arrays.asList(str(R.string.app_name), "Version 1.0")));

		MoreFAQActivity faq = click(more, R.id.more_main_faqBtn, MoreFAQActivity.class);
		ListView list = (ListView) faq.findViewById(R.id.more_faq_list);
		String[] titles = faq.getResources().getStringArray(R.array.more_faq_titles);
		assertTrue(titles.length > 0);
		// One FAQ row for each title in the string array, and row 0 shows the first title.
		assertEquals(titles.length, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.more_faq_listItem_title);
		assertEquals(titles[0], title.getText().toString());

		more.findViewById(R.id.more_main_helpBtn).performClick();
		Intent started = AppHarness.nextStarted();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		GuideActivity guide = AppHarness.start(GuideActivity.class, started);
		int pages = guide.getResources().getStringArray(R.array.more_guide_pages).length;
		// One next press for each guide page; the guide must stay open until the last press.
		for (int i = 0; i < pages; i++) {
			assertFalse(guide.isFinishing());
			guide.findViewById(R.id.more_guide_nextBtn).performClick();
		}
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		// The guide's OK result is handed to More, which then finishes.
		shadowOf(more).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(more.isFinishing());

		// The first More finished, so a new one is started for the feedback steps.
		more = AppHarness.start(MoreActivity.class);
		MoreAdvicebackActivity advice = click(more, R.id.more_main_adviceBackBtn, MoreAdvicebackActivity.class);
		((EditText) advice.findViewById(R.id.more_adviceback_contentEdt)).setText("The timer page is great");
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		// Sending the feedback closes the screen only after the server accepts it, so the test
		// waits for it.
		AppHarness.waitFor("the feedback sent", () -> advice.isFinishing(), 10000);
		assertTrue(toastIs(R.string.more_adviceback_succ));
		assertEquals(Collections.singletonList("The timer page is great"),
				app.server.accounts.get(USER).feedback);

		// For a logged-in user, the personal-page entry opens PersonalPageActivity.
		click(more, R.id.more_main_homepage, PersonalPageActivity.class);
	}

	@Test
	public void emptyFeedbackIsNotSentAndAFailedSendIsTold() {
		MoreActivity more = openMore();
		MoreAdvicebackActivity advice = click(more, R.id.more_main_adviceBackBtn, MoreAdvicebackActivity.class);
		((EditText) advice.findViewById(R.id.more_adviceback_contentEdt)).setText("   ");
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.idle(500);
		assertTrue(toastIs(R.string.more_adviceback_empty));
		assertFalse(advice.isFinishing());
		assertTrue(app.server.accounts.get(USER).feedback.isEmpty());

		((EditText) advice.findViewById(R.id.more_adviceback_contentEdt)).setText("Hello");
		// Stopping the harness makes the next send fail.
		app.stop();
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		// The failed send shows its own toast and leaves the screen open, so the text can be sent
		// again.
		AppHarness.waitFor("the failure toast", () -> toastIs(R.string.more_adviceback_fail), 10000);
		assertFalse(advice.isFinishing());
	}

	// ------------------------------------------------------------------ job 34

	@Test
	@Config(qualifiers = "zh")
	public void shareTheAppByEmailSmsWeiboAndWechat() {
		String text = str(R.string.more_scan_template);
		MoreScanActivity scan = click(openMore(), R.id.more_main_scanBtn, MoreScanActivity.class);

		scan.findViewById(R.id.more_scan_email_content).performClick();
		Intent chooser = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Email goes through a chooser that wraps an ACTION_SEND intent carrying the share text
		// and subject.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(str(R.string.more_scan_template_title), email.getStringExtra(Intent.EXTRA_SUBJECT));

		scan.findViewById(R.id.more_scan_sms_content).performClick();
		Intent sms = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS uses SENDTO with an empty smsto: address, so the user picks the recipient.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		scan.findViewById(R.id.more_scan_micro_content).performClick();
		WXEntryActivity wx = AppHarness.follow(WXEntryActivity.class, 5000);
		// lastReq is the last request handed to WXAPIFactory's API; its text must be the share
		// template.
		assertEquals(text, ((WXTextObject) ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject).text);
		assertTrue(wx.isFinishing());
		// WXEntryActivity opens twice: once to send the request and once with the answer, and both
		// close. The success toast comes from the answer.
		WXEntryActivity answer = AppHarness.follow(WXEntryActivity.class, 5000);
		assertTrue(answer.isFinishing());
		assertTrue(toastIs(R.string.errcode_success));

		scan.findViewById(R.id.more_scan_blog_content).performClick();
		AppHarness.follow(ShareWeiboActivity.class, 5000);
		// The Weibo answer arrives later, so the test waits for its toast before reading the last
		// request.
		AppHarness.waitFor("the Weibo answer", () -> toastIs(R.string.m_share_weibo_success), 5000);
		assertEquals(text, ((SendMultiMessageToWeiboRequest) WeiboSDK.lastRequest).multiMessage.textObject.text);
	}

	@Test
	public void shareScreenHidesWeiboOutsideChineseAndSharesTheSecondPagesText() {
		MoreScanActivity scan = click(openMore(), R.id.more_main_scanBtn, MoreScanActivity.class);
		// Outside the zh locale, the Weibo and WeChat entries are hidden.
		assertFalse(scan.findViewById(R.id.more_scan_blog_content).isShown());
		assertFalse(scan.findViewById(R.id.more_scan_micro_content).isShown());
		((android.support.v4.view.ViewPager) scan.findViewById(R.id.more_scan_viewPager)).setCurrentItem(1);
		scan.findViewById(R.id.more_scan_sms_content).performClick();
		assertEquals(str(R.string.more_scan_moding_template), AppHarness.nextStarted().getStringExtra("sms_body"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void shareOwnTextToWeiboOrWechat() {
		MoreAdviceActivity advice = click(openMore(), R.id.more_main_adviceBtn, MoreAdviceActivity.class);
		EditText edit = (EditText) advice.findViewById(R.id.more_advice_contentEdt);
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		// An empty text is refused with a toast, and nothing is started.
		assertTrue(toastIs(R.string.m_more_advice_share_content_empty));
		assertNull(AppHarness.nextStarted());

		edit.setText("My lamp turns itself off");
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		// Weibo gets the typed text followed by the app's suffix string.
		String weiboText = "My lamp turns itself off" + str(R.string.m_more_advice_eading);
		ShareWeiboActivity weibo = AppHarness.follow(ShareWeiboActivity.class, 5000);
		// ShareWeiboActivity is opened with REQUEST 0 for a text typed by the user.
		assertEquals(0, weibo.getIntent().getIntExtra("REQUEST", -1));
		AppHarness.waitFor("the Weibo answer", () -> toastIs(R.string.m_share_weibo_success), 5000);
		assertEquals(weiboText, ((TextObject) ((SendMessageToWeiboRequest) WeiboSDK.lastRequest).message.mediaObject).text);

		// Switches the target to WeChat, which gets the typed text without the suffix.
		advice.findViewById(R.id.sharetowechat).performClick();
		advice.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.follow(WXEntryActivity.class, 5000);
		assertEquals("My lamp turns itself off",
				((WXTextObject) ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject).text);
	}

	// ------------------------------------------------------------------ job 35

	@Test
	public void sceneModesSwitchAreStoredAndExitClosesThem() {
		MoreLinkageActivity linkage = click(openMore(), R.id.more_main_linkageBtn, MoreLinkageActivity.class);
		Account mia = app.server.accounts.get(USER);
		TextView homeTxv = (TextView) linkage.findViewById(R.id.more_text_home);

		linkage.findViewById(R.id.more_linkage_home).performClick();
		// The home switch shows the home-mode label once the server accepts it; the scene keys
		// 0101 and 0102 are stored as 1 and 0.
		AppHarness.waitFor("home mode", () -> "家庭模式".equals(homeTxv.getText().toString()), 10000);
		assertEquals(scenes("0101", "1", "0102", "0"), mia.scenes);
		assertTrue(toastIs(R.string.m_change_home_mode_success));

		// A second press switches to the other mode and swaps the two stored values.
		linkage.findViewById(R.id.more_linkage_home).performClick();
		AppHarness.waitFor("away mode", () -> "外出模式".equals(homeTxv.getText().toString()), 10000);
		assertEquals(scenes("0101", "0", "0102", "1"), mia.scenes);

		linkage.findViewById(R.id.more_linkage_camera).performClick();
		TextView securityTxv = (TextView) linkage.findViewById(R.id.more_text_camera);
		AppHarness.waitFor("security on", () -> str(R.string.m_more_linkage_security_open)
				.equals(securityTxv.getText().toString()), 10000);
		// Security mode turns on both 0201 and 0202 and opens the camera app's package.
		assertEquals("1", mia.scenes.get("0201"));
		assertEquals("1", mia.scenes.get("0202"));
		assertEquals("com.wificamera", AppHarness.nextStarted().getComponent().getPackageName());

		linkage.findViewById(R.id.more_linkage_exit).performClick();
		assertTrue(linkage.isFinishing());
		// Exit closes the screen at once and clears every scene on the server; the server call and
		// its toast finish later.
		AppHarness.waitFor("scenes closed", () -> mia.scenes.isEmpty(), 10000);
		AppHarness.waitFor("the close toast", () -> toastIs(R.string.m_change_all_mode_success), 5000);
	}

	@Test
	public void securityModeSwitchesWithoutTheCameraApp() {
		MoreLinkageActivity linkage = click(openMore(), R.id.more_main_linkageBtn, MoreLinkageActivity.class);
		// With checkActivities on, Robolectric throws when no activity answers an intent, so
		// starting the camera app fails here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		linkage.findViewById(R.id.more_linkage_camera).performClick();
		AppHarness.waitFor("security on", () -> "1".equals(app.server.accounts.get(USER).scenes.get("0201")), 10000);
		// The switch still happens without the camera app, and the screen stays open.
		assertFalse(linkage.isFinishing());
	}

	@Test
	public void aSecondPressWhileARequestIsOutIsIgnored() {
		MoreLinkageActivity linkage = click(openMore(), R.id.more_main_linkageBtn, MoreLinkageActivity.class);
		linkage.findViewById(R.id.more_linkage_home).performClick();
		// The second home press and the exit press come while the first request is still running,
		// and both are ignored.
		linkage.findViewById(R.id.more_linkage_home).performClick();
		linkage.findViewById(R.id.more_linkage_exit).performClick();
		AppHarness.idle(1500);
		assertFalse(linkage.isFinishing());
		assertEquals("家庭模式", ((TextView) linkage.findViewById(R.id.more_text_home)).getText().toString());
		// After 1.5 s only the first switch has been applied, and the screen is still open.
		assertEquals(scenes("0101", "1", "0102", "0"), app.server.accounts.get(USER).scenes);
	}

	private static Map<String, String> scenes(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Reads kv as key, value pairs: scenes("0101", "1", "0102", "0") gives {0101=1, 0102=0}.
		// An odd number of arguments throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	// ------------------------------------------------------------------ job 36

	/** The update offer that is shown (the progress dialogs aside), or null. */
	private static AlertDialog shownOffer() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so download progress dialogs are skipped
			// explicitly; only a dialog still showing counts.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static AlertDialog updateDialog() {
		// Up to 10 s for the version check that More starts when it opens.
		AppHarness.waitFor("the update dialog", () -> shownOffer() != null, 10000);
		return shownOffer();
	}

	private static Intent installer() {
		final Intent[] found = new Intent[1];
		// The assignment inside the wait keeps the intent that was found; it must be a VIEW with
		// the APK MIME type.
		AppHarness.waitFor("the installer", () -> (found[0] = AppHarness.nextStarted()) != null, 10000);
		assertEquals(Intent.ACTION_VIEW, found[0].getAction());
		assertEquals("application/vnd.android.package-archive", found[0].getType());
		return found[0];
	}

	@Test
	public void updateFoundIsDownloadedInChunksAndHandedToTheInstaller() throws Exception {
		MoreActivity more = openMore();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(installer().getData().getPath());
		// The file is saved under the files directory at update/easmartpower-1.1.apk, and its
		// bytes must equal the server's package.
		assertEquals(new File(more.getFilesDir(), "update/easmartpower-1.1.apk"), apk);
		assertTrue(Arrays.equals(app.server.files.get("update.apk"), Files.readAllBytes(apk.toPath())));
		assertTrue(toastIs(R.string.m_more_update_success));
	}

	@Test
	public void downloadResumesAPartOrReplacesAnOversizedFileAndFailsWithoutServer() throws Exception {
		byte[] pkg = app.server.files.get("update.apk");
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/easmartpower-1.1.apk");
		apk.getParentFile().mkdirs();
		app.loginToTabs(USER, PW);
		// Two files are written before the update starts: the package's first 10 bytes, and the
		// whole package plus 5 zero bytes. Either way the file must end up equal to the package.
		for (byte[] part : new byte[][] { Arrays.copyOf(pkg, 10), Arrays.copyOf(pkg, pkg.length + 5) }) {
			Files.write(apk.toPath(), part);
			// The login above runs once; each pass opens a new More, which checks the version
			// again.
			AppHarness.start(MoreActivity.class);
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			installer();
			assertTrue(Arrays.equals(pkg, Files.readAllBytes(apk.toPath())));
		}
		apk.delete();
		MoreActivity more = AppHarness.start(MoreActivity.class);
		AlertDialog offer = updateDialog();
		// The offer is already showing, and stopping the harness makes the download that its
		// button starts fail.
		app.stop();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the failure", () -> toastIs(R.string.m_update_program_download_fail)
				|| toastIs(R.string.m_update_program_download_error), 10000);
		assertNull(AppHarness.nextStarted());
		assertFalse(more.isFinishing());
	}

	@Test
	public void downloadEndsWhenTheServerSendsNothingMore() {
		openMore();
		AlertDialog offer = updateDialog();
		app.server.files.put("update.apk", new byte[10]); // the chunks end before the announced size
		// The server now sends 10 bytes, fewer than the offer said, so the download stops when no
		// more data comes and fails instead of waiting.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the failure", () -> toastIs(R.string.m_update_program_download_fail), 10000);
		assertNull(AppHarness.nextStarted());
	}

	@Test
	public void updateOnlyWhenTheServersVersionIsNewer() {
		// A server version equal to the app's own gives the up-to-date toast and no offer.
		app.server.data.getAsJsonObject("update").addProperty("version", "Version 1.0");
		openMore();
		AppHarness.waitFor("the up-to-date toast", () -> toastIs(R.string.m_more_already_new), 10000);
		assertNull(shownOffer());
		// Any newer version, here with three parts, brings the offer back when More is opened
		// again.
		app.server.data.getAsJsonObject("update").addProperty("version", "1.0.1");
		AppHarness.start(MoreActivity.class);
		updateDialog();
	}

	// ------------------------------------------------------------------ job 37

	@Test
	public void welcomeOverlayAndShakeScreenOpenAndClose() {
		MoreAboutActivity about = click(openMore(), R.id.more_main_aboutBtn, MoreAboutActivity.class);
		MoreWelcomActivity welcome = click(about, R.id.more_about_welcomeBtn, MoreWelcomActivity.class);
		// The welcome screen must show an image.
		assertNotNull(((android.widget.ImageView) welcome.findViewById(R.id.more_welcome_image)).getDrawable());
		// Its guide button closes the welcome screen.
		welcome.findViewById(R.id.more_about_guide).performClick();
		assertTrue(welcome.isFinishing());

		InteractActivity shake = AppHarness.start(InteractActivity.class);
		// Called directly, as the shake handler would be; a shake opens the shake device list.
		shake.onShake();
		assertEquals(DeviceTreeShakeListActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		shake.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A single back press only shows the exit tip; the screen stays open.
		assertTrue(toastIs(R.string.core_exit_tip));
		assertFalse(shake.isFinishing());
		shake.findViewById(R.id.core_bottom_more).performClick();
		AppHarness.follow(MoreActivity.class, 5000);
		// Going to More from the shake screen's bottom bar also closes the shake screen.
		assertTrue(shake.isFinishing());
	}
}
