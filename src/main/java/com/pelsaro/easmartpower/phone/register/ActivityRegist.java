/*
 * Runs one screen in two modes, chosen by the SWITCHER boolean extra (default true): registration
 * or password recovery. init shows the fields for the mode and draws a local image captcha whose
 * text is kept in imgCode, and every submit path must pass varifyRandomCode against it. Requests
 * go out as async tasks that report to the handler from initMessageHandler. After registration
 * succeeds, EARegistPopup appears, and its callbacks log in with the same credentials. A
 * successful login then stores the user in the application, the preferences and the local database
 * before opening the main list.
 */
package com.pelsaro.easmartpower.phone.register;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.asyncJson.user.JsonLoginRetInfo_v;
import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserThemeVO;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.asynctask.login.LoginAsyncTask;
import com.pelsaro.asynctask.register.GetForgetVerifyTask;
import com.pelsaro.asynctask.register.GetVerifyTask;
import com.pelsaro.asynctask.register.RegistTask;
import com.pelsaro.asynctask.register.ResetPwdTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.RegularValidUtil;
import com.pelsaro.commons.random.ImageCodeUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.popwindow.EARegistPopup;
import com.pelsaro.controller.user.UserController;
import com.pelsaro.controller.user.UserThemeController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.user.ClauseActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PersonalPageActivity;
import com.pelsaro.utils.GetInternetTime;
import com.pelsaro.utils.SharedPre;
import com.pelsaro.utils.TimeCounter;

import java.util.Date;

/**
 * 注册／找回密码页面
 * 
 */
public class ActivityRegist extends BaseActivity implements View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener, EARegistPopup.IRegistSucessListener {
	
	private TopBarViewHolder topBar;

	private TextView tv_tip;
	private EditText et_phone_no;
	private EditText et_verify_no;// 手机验证码
	private EditText et_password;// 密码
	private EditText et_pwdAgain;// 再次输入密码
	
	private ImageButton et_verify_img;// 图片验证码
	private View imgRandomCodeContent;
	private EditText et_verify_randomNo;// 图片验证码
	/**
	 * Text of the captcha currently drawn; refreshImgCode replaces it together with the bitmap, so
	 * the two always match.
	 */
	private String imgCode;
	private TextView btn_get_verify;
	private TextView tv_next;
	/**
	 * Intent extra read in onCreate; when it is absent the screen runs as registration.
	 */
	public static final String SWITCHER = "switcher";// 跳转类型 修改密码／注册
	private boolean isRegist = true;// 是否是注册 ／修改密码
	/**
	 * Intent extra keys that ActivityForgetPwd also reads.
	 */
	public static final String REGIST_MOBILE = "regist_mobile";
	public static final String REGIST_VERIFY = "regist_verify";
	private String str_mobile;
	private String str_verify;
	private String str_pwd;
	private Date current_date; // 存取当前时间
	private String str_nike;

	private PreferenceUtil preferenceUtil;
	private UserLoginPreferencesInfo loginInfo;

	private String str_pwd_again;// 确认密码
	private EARegistPopup eaRegistPopup;
	/**
	 * Chooses where login leads: true opens only the main list, false also opens
	 * PersonalPageActivity. autoLogin or go2Personal sets it just before login.
	 */
	private boolean isDevice = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_s1);
		this.isRegist = getIntent().getBooleanExtra(SWITCHER, true);
		init();
	}

	private void init() {
		mContentView = (ViewGroup) findViewById(R.id.register_content);
		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		if (isRegist)
			topBar.setTitleContent(R.string.register);
		else
			topBar.setTitleContent(R.string.findpassword_btn_save);
		topBar.setOnTopButtonClickedListener(this);
		tv_tip = (TextView) findViewById(R.id.tv_register_s1_tip);
		if (isRegist)
			tv_tip.setVisibility(View.VISIBLE);
		else
			tv_tip.setVisibility(View.INVISIBLE);
		et_phone_no = (EditText) findViewById(R.id.et_register_s1_phone_no);
		et_phone_no.setHint(R.string.findpassword_usernameHint);
		// Plain text input with a 40-character cap, because click_next accepts the account only
		// when RegularValidUtil.isEmail passes.
		et_phone_no.setInputType(InputType.TYPE_CLASS_TEXT);
		InputFilter[] filters = { new InputFilter.LengthFilter(40) };
		et_phone_no.setFilters(filters);
		et_password = (EditText) findViewById(R.id.et_reset_pwd);
		et_pwdAgain = (EditText) findViewById(R.id.et_register_pwd_again);
		et_verify_no = (EditText) findViewById(R.id.et_register_s1_verify_no);
		imgRandomCodeContent = findViewById(R.id.verify_randomCode);
		et_verify_randomNo = (EditText) findViewById(R.id.et_register_verifyRandomCode_input);
		et_verify_img = (ImageButton) findViewById(R.id.abtain_verifyRandomCode_img);
		et_verify_img.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				refreshImgCode();

			}
		});
		btn_get_verify = (TextView) findViewById(R.id.btn_register_s1_verify_no);
		btn_get_verify.setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.btn_register_s1_next);
		tv_next.setOnClickListener(this);
		RelativeLayout agree = (RelativeLayout) findViewById(R.id.register_agree);
		// Registration shows the confirm field, the agreement row and the captcha. The SMS code
		// field and its button are hidden in both modes.
		if (isRegist) {
			et_password.setHint(R.string.register_s2_setpwd);
			et_pwdAgain.setVisibility(View.VISIBLE);
			btn_get_verify.setVisibility(View.GONE);
			et_verify_no.setVisibility(View.GONE);
			tv_next.setText(R.string.user_register);
			agree.setVisibility(View.VISIBLE);
			TextView tv_paper = (TextView) findViewById(R.id.tv_register_s2_paper);
			tv_paper.setOnClickListener(this);

			imgRandomCodeContent.setVisibility(View.VISIBLE);
		} else {
			et_pwdAgain.setVisibility(View.GONE);
			et_password.setHint(R.string.reset_pwd_tip);
			tv_next.setText(R.string.findpassword_btn_save);
			agree.setVisibility(View.INVISIBLE);
			imgRandomCodeContent.setVisibility(View.VISIBLE);
			et_verify_no.setVisibility(View.GONE);
			btn_get_verify.setVisibility(View.GONE);
			// In recovery only the account field and the captcha stay visible.
			et_password.setVisibility(View.GONE);
		}
		eaRegistPopup = new EARegistPopup(this, this);
		preferenceUtil = new PreferenceUtil(this);
		// Loaded once here; saveLoginInfo later modifies this same object and saves it.
		loginInfo = preferenceUtil.getLoginInfo();
		// Draws the first captcha. imgCode must be set before any submit because varifyRandomCode
		// calls imgCode.equals.
		refreshImgCode();
	}

	private void refreshImgCode() {
		// Bitmap and code come from the same ImageCodeUtil instance in this order, so the stored
		// text belongs to the image just set; tapping the image calls this again.
		et_verify_img.setImageBitmap(ImageCodeUtil.getInstance().getBitmap());
		imgCode = ImageCodeUtil.getInstance().getCode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initMessageHandler() {
		this.m_handler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String info;
				switch (msg.what) {
				case 1: // 打开等待对话框
					showProgressDialog(data);
					break;
				case 4:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				case 34:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				case 256:// 手机验证码成功
					info = data.getString("msg");
					dismissProgressDialog(info);
					// Counts successful SMS requests in shared preferences up to 3 (0 to 1, 1 to
					// 2, 2 to 3 with a toast on the third); click_verify refuses further requests
					// while the count is 3.
					if (SharedPre.getClcikCount(ActivityRegist.this) == 0) {
						SharedPre.setClcikCount(ActivityRegist.this, 1);
					} else if (SharedPre.getClcikCount(ActivityRegist.this) == 1) {
						SharedPre.setClcikCount(ActivityRegist.this, 2);
					} else if (SharedPre.getClcikCount(ActivityRegist.this) == 2) {
						SharedPre.setClcikCount(ActivityRegist.this, 3);
						Toast.makeText(ActivityRegist.this, R.string.device_toast_checkcodethird, Toast.LENGTH_SHORT).show();
					}
					// Every success restarts the countdown on the request button.
					startCounter();
					break;
				case 258:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				case 257:// 注册完成
					// Registration succeeded: the dialog closes without a toast and the popup
					// offers the two login paths.
					disProgressDialogWithoutToast("");
					showWindow();
					break;
				case 513:
					info = data.getString("msg");
					dismissProgressDialog(info);
					doStartActivity(ActivityRegist.this, LoginActivity.class, 8193);
					break;
				case 129:
					// A successful login carries a JsonLoginRetInfo_v object under "msg" as a
					// Serializable, whereas the other messages carry strings.
					JsonLoginRetInfo_v retInfo = (JsonLoginRetInfo_v) data.getSerializable("msg");
					disProgressDialogWithoutToast("");
					gotoDeviceList(retInfo);
					break;
				case 130: // 登录失败
					info = data.getString("msg");
					dismissProgressDialog(info);
					// If the automatic login fails, the user goes to LoginActivity and this screen
					// closes.
					loginFail();
					break;
				case 515:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				}
			}
		};
	}

	public void loginFail() {
		doStartActivity(this, LoginActivity.class);
		doFinish();
	}

	/**
	 * Order: start the service, store the user, open the main list, then open the personal page on
	 * top of it when go2Personal started the login.
	 */
	private void gotoDeviceList(JsonLoginRetInfo_v retInfo) {
		startService();
		updateUserInfo(retInfo);
		doStartActivity(ActivityRegist.this, MAppMainListActivity.class);
		if (!isDevice)
			doStartActivity(ActivityRegist.this, PersonalPageActivity.class);
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(JsonLoginRetInfo_v retInfo) {
		String userName;
		String sessionId = retInfo.getSessionId();
		RoleEnum role = null;

		// An empty session id (null or "") makes the user a visitor named by RoleEnum.visitor's
		// value; otherwise the role is register and the name is the returned email.
		if (TextUtils.isEmpty(sessionId)) {
			role = RoleEnum.visitor;
			userName = RoleEnum.visitor.getValue();
		} else {
			role = RoleEnum.register;
			userName = retInfo.getEmail();

		}
		UserVO curUser = new UserVO();
		curUser.setUserName(userName);
		// The stored password is the one typed on this screen, not a value from the server.
		curUser.setPassword(str_pwd);
		curUser.setEns(eaApp.getPhoneInfo().getImseCode());
		curUser.setRoleCode(role);
		curUser.setSessionId(sessionId);
		curUser.setPhoneNumber(retInfo.getMobile());
		curUser.setTitle(retInfo.getTitle());
		curUser.setSex(retInfo.getSex());
		// Binding is true only when the server's isBinding is exactly "1".
		curUser.setBinding(retInfo.getIsBinding().equals("1"));// 是否绑定手机号
		eaApp.setCurUser(curUser);
		str_nike = retInfo.getTitle();
		saveLoginInfo();
		operationDb(curUser);
		BaseAsyncTask.initUserInfo(curUser);
		// The visitor name is set only by the empty-session branch above, so that branch alone
		// gets the no-theme refresh.
		if (curUser.getUserName().equals(RoleEnum.visitor.getValue()))
			TempThemeFilter.refreshNoTheme(this);
		else
			TempThemeFilter.refreshTheme(this);
	}

	public void saveLoginInfo() {
		// Saved with remember and auto-login both on; the account text serves as both user name
		// and mobile.
		loginInfo.setRember(true);
		loginInfo.setAutoLogin(true);
		loginInfo.setUserName(str_mobile);
		loginInfo.setPassword(str_pwd);
		loginInfo.setUserMobile(str_mobile);
		loginInfo.setUserNike(str_nike);
		preferenceUtil.save(loginInfo);
	}

	public void operationDb(UserVO curUser) {
		UserController controller = new UserController(this);
		UserThemeController themeController = new UserThemeController(this);
		UserVO vo = null;
		UserThemeVO themeVo = null;
		// Upsert keyed by user name: insert when no row exists, otherwise update. A theme row set
		// to Red is created only when the user has none yet.
		if (curUser.getUserName() != null) {
			vo = controller.getUserInfo(curUser.getUserName());
			try {
				if (vo == null)
					controller.insertUserInfo(curUser);
				else
					controller.updateUser(curUser);

				themeVo = themeController.getThemeInfo(curUser.getUserName());
				if (themeVo == null) {
					themeVo = new UserThemeVO();
					themeVo.setUserName(curUser.getUserName());
					themeVo.setCurTheme(EAThemeEnum.Red.getValue() + "");
					themeController.insertThemeInfo(themeVo);
				}

			} catch (Exception e) {
				// Any database failure is posted as message 2343 with the exception text; the
				// switch in initMessageHandler has no branch for 2343.
				Message msg = new Message();
				msg.what = 2343;
				msg.obj = e.getMessage();
				m_handler.sendMessage(msg);
			}
		}
	}

	public void showWindow() {
		// Centered over mContentView, which init took from register_content.
		eaRegistPopup.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onLeftImgBtnClicked() {
		// The keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		hideSoftInputWindow();
		doFinish();
		setAnim(8193);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_s1_verify_no:
			click_verify();
			break;
		case R.id.btn_register_s1_next:
			click_next();
			break;
		case R.id.tv_register_s2_paper:// 注册协议
			doStartActivity(this, ClauseActivity.class);
			break;
		}
	}

	/**
	 * 点击获取手机验证码
	 */
	private void click_verify() {
		str_mobile = et_phone_no.getText().toString();
		// Checks run in order (mobile format, captcha, network time), and an SMS request goes out
		// only when all pass and the daily count is below 3.
		if (RegularValidUtil.isMobileNO(str_mobile)) {
			if (varifyRandomCode()) {
				current_date = GetInternetTime.gettime();
				if (current_date != null) {
					// The count resets when the network time's hour is 23 or later; a request at
					// 23:10 sets it to 0 before the check. A null time shows only the network
					// toast.
					if (current_date.getHours() >= 23) {
						SharedPre.setClcikCount(this, 0);
					}
					if (SharedPre.getClcikCount(this) == 3) {
						Toast.makeText(this, R.string.device_toast_changefinish, Toast.LENGTH_SHORT).show();
					} else {
						getCode();
					}
				} else {
					Toast.makeText(this, this.getString(R.string.m_regist_check_network), Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			showToastMessage(R.string.device_toast_inputrightnumber, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 校验图片验证码
	 */
	private boolean varifyRandomCode() {
		String randomCode = et_verify_randomNo.getText().toString();
		if (TextUtils.isEmpty(randomCode)) {
			showToastMessage(this.getString(R.string.m_regist_check_code), Toast.LENGTH_SHORT);
			et_verify_randomNo.requestFocus();
		} else if (!imgCode.equals(randomCode)) {
			showToastMessage(this.getString(R.string.m_regist_check_code_wrong), Toast.LENGTH_SHORT);
			et_verify_randomNo.requestFocus();
		} else
			return true;
		return false;
	}

	private void getCode() {
		// Registration and recovery use different tasks; only the registration request carries the
		// extra "02" argument.
		if (isRegist) {
			GetVerifyTask getVerifyTask = new GetVerifyTask(ActivityRegist.this, m_handler);
			getVerifyTask.execute(str_mobile, "4", "02");
		} else {
			GetForgetVerifyTask forgetVerifyTask = new GetForgetVerifyTask(ActivityRegist.this, m_handler);
			forgetVerifyTask.execute(str_mobile, "4");
		}
	}

	/**
	 * 点击完成按钮
	 */
	private void click_next() {
		str_mobile = et_phone_no.getText().toString();
		int tipId = R.string.tip_userNameOrTelError;
		// The account must pass isEmail; otherwise the user sees the name-or-phone tip and focus
		// returns to the field.
		if (!RegularValidUtil.isEmail(str_mobile)) {
			showToastMessage(tipId, Toast.LENGTH_SHORT);
			et_phone_no.requestFocus();
		}else {
			if (isRegist) {
				click_regist();
			} else {
				resetPwd();
			}
		}
	}

	/**
	 * 点击注册按钮，校验输入后提交注册
	 * 
	 */
	private void click_regist() {
		if (et_password.getText() != null)
			str_pwd = et_password.getText().toString();
		if (et_pwdAgain.getText() != null)
			str_pwd_again = et_pwdAgain.getText().toString();
		// Each failed check shows a toast and focuses the offending field. For example,
		// "12345"/"12345" stops at the first length check and "123456"/"123457" at the match
		// check.
		if (str_pwd == null || str_pwd.equals("")) {
			showToastMessage(R.string.check_password, Toast.LENGTH_SHORT);
			et_password.requestFocus();
		} else {
			if (str_pwd.length() < 6) {
				showToastMessage(R.string.tip_register_pwd_length, Toast.LENGTH_SHORT);
				et_password.requestFocus();
			} else {
				if (str_pwd_again == null || str_pwd_again.equals("")) {
					showToastMessage(R.string.register_pwd_again_empty, Toast.LENGTH_SHORT);
					et_pwdAgain.requestFocus();
				} else if (str_pwd_again.length() < 6) {
					showToastMessage(R.string.tip_register_pwd_length, Toast.LENGTH_SHORT);
					et_pwdAgain.requestFocus();
				} else if (!str_pwd_again.equals(str_pwd)) {
					showToastMessage(R.string.register_pwd_again_error, Toast.LENGTH_SHORT);
					et_pwdAgain.requestFocus();
				} else {
					if (varifyRandomCode()) {
						String str_deviceId = str_mobile.substring(str_mobile.length() - 4);
						String tempName = str_mobile.substring(0, str_mobile.indexOf("@"));
						RegistTask registTask = new RegistTask(ActivityRegist.this, m_handler, false);
						registTask.execute(str_mobile, str_verify, str_pwd, "eading_" + tempName, "no",
								"02", eaApp.getPhoneInfo().getImseCode(), "4", "1");
					}
				}
			}
		}
	}

	/**
	 * 点击重设密码，提交新密码
	 */
	private void resetPwd() {
		if (et_password.getText() != null)
			str_pwd = et_password.getText().toString();
		// Recovery checks only the captcha here, with no empty or length check on the password,
		// unlike ActivityForgetPwd.
		if (varifyRandomCode()) {
			ResetPwdTask pwdTask = new ResetPwdTask(ActivityRegist.this, m_handler);
			// Always false here, whereas ActivityForgetPwd asks isChiniese.
			pwdTask.setIsChinese(false);
			pwdTask.execute(str_mobile, str_verify, str_pwd);
		}
	}

	/**
	 * 获取验证码计时
	 */
	private void startCounter() {
		// The verifying flag stays set while counting; TimeCounter updates btn_get_verify with a
		// 120000 ms total and a 1000 ms step, so 120 ticks, and the button stays unclickable
		// meanwhile.
		SharedPre.setVerifing(this, true);
		TimeCounter tc = new TimeCounter(this, btn_get_verify, 120000L, 1000L);
		tc.start();
		btn_get_verify.setClickable(false);
	}

	private void releaseCounter() {
		// Undoes startCounter: clears the flag and restores the button's label and clickability.
		SharedPre.setVerifing(this, false);
		btn_get_verify.setText(R.string.register_s1_btn_verify_no);
		btn_get_verify.setClickable(true);
	}

	@Override
	public void go2Personal() {
		// isDevice must be set before login starts because gotoDeviceList reads it when message
		// 129 arrives.
		isDevice = false;
		login();
	}

	@Override
	public void autoLogin() {
		isDevice = true;
		login();
	}

	private void login() {
		// The login sends the account and password from this screen, plus the phone's IMSE code as
		// the user id and the app's language type.
		String userId = eaApp.getPhoneInfo().getImseCode();
		LoginAsyncTask task = new LoginAsyncTask(this, m_handler);
		task.execute(str_mobile, str_pwd, userId, eaApp.getLanguageType());
	}
}
