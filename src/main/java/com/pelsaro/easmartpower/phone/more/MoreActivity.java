/*
 * Runs the "More" tab screen. The top bar, bottom bar, content rows, shop banner and login tip all
 * report to onClick, which maps each view id to a screen launch or to doLogout. onCreate starts an
 * update check and hands it m_handler. The handler's message codes then drive the progress
 * dialogs, checkVersion, the update dialog and finally doSetup, which opens the downloaded
 * package. A ShakeListener is resumed in onResume and paused in onPause, and a shake opens the
 * shake device list. validRole tells visitors apart from signed-in users.
 */
package com.pelsaro.easmartpower.phone.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.json.update.JsonProUpdateRetInfo;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.pelsaro.asynctask.update.CheckProgramUpdateInfoAsyncTask;
import com.pelsaro.asynctask.update.UpdateProgramAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.component.BottomBarViewHolder;
import com.pelsaro.component.MoreContentViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityMoSao;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.mding.more.MHelpActivity;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeShakeListActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PersonalPageActivity;
import com.pelsaro.listeners.ShakeListener;

import java.io.File;
import java.util.Locale;

public class MoreActivity extends BaseActivity implements View.OnClickListener, BottomBarViewHolder.BottomBarButtonOnClickListener, ShakeListener.OnShakeListener {

	private MoreContentViewHolder contentViewHolder;
	private BottomBarViewHolder bottomBar;
	private Vibrator mVibrator = null;
	private ImageView shop_img;
	private ShakeListener mShaker;	//shake listener
	private Button logoutBtn;
	private RelativeLayout linear_shop;
	private LinearLayout login_tip;
	PreferenceUtil util;
	private int MORE = 1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);
		
		initView();
		// The task is handed m_handler, so initMessageHandler has to have set it before this line
		// runs; the phone's getImseCode() value is the task's only argument.
		new CheckProgramUpdateInfoAsyncTask(this, m_handler).execute(eaApp.getPhoneInfo().getImseCode());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.common_top_leftImgBtn:
				doFinish();
				break;
			case R.id.more_main_logoutBtn:
			// The top bar's right text reads "logout" or "login" depending on validRole, but both
			// labels lead to doLogout, which clears the stored credentials and opens
			// LoginActivity.
			case R.id.common_top_rightTextBtn:
				doLogout();
				break;
			case R.id.more_main_homepage:
				// A visitor gets no personal page: the shop banner is hidden and the login tip is
				// shown instead, and clicking that tip (device_config_login) also goes through
				// doLogout.
				if(!validRole()){
					linear_shop.setVisibility(View.GONE);
					login_tip.setVisibility(View.VISIBLE);
				}else{
					doStartActivity(this, PersonalPageActivity.class);
				}
				break;
			case R.id.more_main_helpBtn:
				showHelp();
				break;
			case R.id.more_main_scanBtn:
				showScan();
				break;
			case R.id.more_main_faqBtn:
				showFAQ();
				break;
			case R.id.more_main_aboutBtn:
				showAbout();
				break;
			case R.id.more_main_linkageBtn:
				showLinkageBtn();
				break;
			case R.id.more_main_adviceBtn:
				showAdvice();
				break;
			case R.id.more_main_adviceBackBtn:
				doStartActivity(this, MoreAdvicebackActivity.class);
				break;
			// Tapping the banner hides it until initView shows it again, and opens the shop URL
			// from resources in whatever app handles ACTION_VIEW; tapping shop_img only hides it.
			case R.id.linear_shop:
				linear_shop.setVisibility(View.GONE);
				String url = getResources().getString(R.string.more_about_shop_url);
				Uri uri = Uri.parse(url);
			    Intent it = new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(it);
			    break;
			case R.id.shop_img:
				linear_shop.setVisibility(View.GONE);
				break;
			case R.id.device_config_login:
				doLogout();
				break;
			case R.id.more_main_adddevice:
				// Started for a result with request code 4112; onActivityResult decides from the
				// result code whether this screen closes afterwards.
				doStartActivityForResult(this, ConfigureActivity.class, 4112);
				break;
			case R.id.more_main_mscanBtn:
				doStartActivity(this, ActivityMoSao.class, "show_button_menu", false);
				break;
			case R.id.more_main_guideBtn:
				doStartActivity(this, MHelpActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles the stored language: a stored "0" switches to simplified Chinese and saves "1", and
	 * any other value switches to US English and saves "0"; util must already be set by initView.
	 */
	public void changeLanguage(){
		if(util.getLanguage().equals("0")){
			setLanguage(Locale.SIMPLIFIED_CHINESE);
			util.saveLanguage("1");
		}else{
			setLanguage(Locale.US);
			util.saveLanguage("0");
		}
	}
	
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				String info = "";
				switch(what){
					// The update info arrives serialized under "msg"; the progress dialog is
					// closed with an empty text before checkVersion chooses between a toast and
					// the update dialog.
					case 145:
						JsonProUpdateRetInfo proInfo = (JsonProUpdateRetInfo)data.getSerializable("msg");
						dismissProgressDialog(info);
						checkVersion(proInfo);
						break;
					case 4:
					case 34:
						info = data.getString("msg");
						dismissProgressDialog(info, 1);
						break;
					case 146:
						info = data.getString("msg");
						dismissProgressDialog(info);
						break;
					case 1:
						showProgressDialog(data);
						break;
					case 36:
						isExit = false;
						break;
					case 6:
						showProgressDialog(1, data);
						break;
					case 7:
						// The progress value's string form must parse as a long, e.g. "42" becomes
						// 42 after the narrowing cast; wkPd must still hold the progress dialog
						// when this message arrives.
						String progress = data.get("progress").toString();
						int pg = (int)Long.parseLong(progress);
						wkPd.get().setProgress(pg);
						wkPd.get().setMessage((String)msg.getData().get("msg"));
						break;
					case 5:
						// The "msg" value is the file path of the downloaded package, which
						// doSetup passes on in an install intent.
						dismissProgressDialog(getString(R.string.m_more_update_success));
						doSetup((String)msg.getData().get("msg"));
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through doFinish instead of the default handling, because super.onKeyDown is
		// skipped for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * util is created first because doLogout and changeLanguage read it. The shop banner is made
	 * visible on every creation, and each clickable view is bound to onClick. The vibrator and
	 * shake listener are set up last, for onShake and onResume.
	 */
	private void initView(){
		util = new PreferenceUtil(MoreActivity.this);
		topBarHodler = new TopBarViewHolder(this);
		if(validRole()){
			topBarHodler.setRightTextContent(getResources().getString(R.string.more_main_logout));  
		}
		else {
			topBarHodler.setRightTextContent(getResources().getString(R.string.user_login));  
		}
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setTitleContent(R.string.more_main_title);
		topBarHodler.setLeftBtnVisibility(View.GONE);
		topBarHodler.setRightBtnOnClickListener(this);
		linear_shop = (RelativeLayout) findViewById(R.id.linear_shop);
		shop_img = (ImageView) findViewById(R.id.shop_img);
		linear_shop.setVisibility(View.VISIBLE);
		linear_shop.setOnClickListener(this);
		shop_img.setOnClickListener(this);
		contentViewHolder = new MoreContentViewHolder(this);
		contentViewHolder.setOnClickListener(this);
		bottomBar = new BottomBarViewHolder(this);
		bottomBar.setBtnOnClickListener(this);
		bottomBar.setMoreSelected();
		logoutBtn = (Button) findViewById(R.id.more_main_logoutBtn);
		logoutBtn.setOnClickListener(this);
		login_tip = (LinearLayout) findViewById(R.id.device_config_login);
		login_tip.setOnClickListener(this);
		
		mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(this);
	}
	
	/**
	 * Only auto-login, session id and password are cleared, and they are saved before
	 * LoginActivity starts; the rest of the stored login info stays as it was.
	 */
	private void doLogout(){
		UserLoginPreferencesInfo info = util.getLoginInfo();
		info.setAutoLogin(false);
		info.setSessionId("");
		info.setPassword("");
		util.save(info);
		clear();
		doStartActivity(this, LoginActivity.class);
		doFinish();
	}
	
	private void showHelp(){
		doStartActivityForResult(this, GuideActivity.class, 2);
	}
	
	private void showScan(){
		doStartActivity(this, MoreScanActivity.class);
	}
	
	private void showFAQ(){
		doStartActivity(this, MoreFAQActivity.class);
	}
	
	private void showAbout(){
		doStartActivity(this, MoreAboutActivity.class);
	}
	

	private void showAdvice(){
		doStartActivity(this, MoreAdviceActivity.class);
	}
	
	private void showLinkageBtn(){
		doStartActivity(this, MoreLinkageActivity.class);
	}

	@Override
	public void onPluginClicked() {
		doStartActivity(this, MAppMainListActivity.class, 8193);  
		finish();
	}

	@Override
	public void onConfigClicked() {
		// Any tracked DeviceTreeListActivity entry is removed from ActivityContainer before a
		// fresh one is started, and then this screen closes.
		boolean isexist = ActivityContainer.getInstance().selectActivity(DeviceTreeListActivity.class);
		if(isexist){
			ActivityContainer.getInstance().remove(DeviceTreeListActivity.class);
		}
		doStartActivity(this, DeviceTreeListActivity.class);  
		doFinish();
	}

	@Override
	public void onMoreClicked() {
	}
	/**
	 * Only a user whose name equals the string of RoleEnum.visitor is invalid; every other name,
	 * including an empty one, counts as a full account.
	 */
	private boolean validRole(){
		boolean isValid = true;
		String userName = curUser.getUserName();
		if(RoleEnum.visitor.toString().equals(userName)){
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * The server version may carry a "Version " prefix. For example, "Version 1.5" becomes 1.5. The
	 * versions are compared part by part (1.10 is newer than 1.9, 1.0.1 than 1.0). A local version
	 * equal or higher only shows a toast; a lower one shows the update dialog.
	 */
	private void checkVersion(JsonProUpdateRetInfo proInfo){
		String sysVersion = ResourcesUtil.getVersion(this);
		String[] sysParts = sysVersion.split("\\.");
		String version = proInfo.getVersion();
		if(version.contains("Version")){
			version = version.replaceAll("Version ", "");
		}
		String[] serParts = version.split("\\.");
		int cmp = 0;
		// The loop stops at the first differing part, a missing part counts as 0, and each part
		// must parse as an integer. Example: local "1.9" against server "1.10" gives 1-1=0, then
		// 9-10=-1, so the update dialog opens.
		for (int i = 0; cmp == 0 && i < Math.max(sysParts.length, serParts.length); i++) {
			cmp = Integer.valueOf(i < sysParts.length ? sysParts[i] : "0") - Integer.valueOf(i < serParts.length ? serParts[i] : "0");
		}
		if(cmp>=0){
			showToastMessage(getString(R.string.m_more_already_new), Toast.LENGTH_SHORT);
		}else{
			showAlartDialog(proInfo);
		}
	}
	
	
	private void showAlartDialog(final JsonProUpdateRetInfo proInfo){
		proInfo.getFilesize();
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.m_more_update), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Downloads into the app's files directory, passing the file size and the name
				// "easmartpower-" plus the server version plus ".apk"; the task is given m_handler
				// for its messages.
				new UpdateProgramAsyncTask(MoreActivity.this, m_handler).execute(getFilesDir().getPath(), proInfo.getFilesize(), "easmartpower-" + proInfo.getVersion() + ".apk");
			}
		}).setNegativeButton(getString(R.string.m_more_not_update), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setMessage(getString(R.string.m_more_update_content)+proInfo.getContext())
		.setTitle(getString(R.string.m_more_update_content2)).create();
		dialog.show();
	}
	
	private void doSetup(String apkFileName){
		Intent intent = new Intent();  
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	intent.setAction(Intent.ACTION_VIEW);
    	String type = "application/vnd.android.package-archive";
    	// The package-archive MIME type on a file Uri asks the system for an app that can install
    	// the package.
    	intent.setDataAndType(Uri.fromFile(new File(apkFileName)), type);
    	startActivity(intent);
	}

	@Override
	protected void onResume() {
		try
		{
			// resume receives the app-wide shake setting; if it throws
			// UnsupportedOperationException the user only gets a toast and the rest of onResume
			// still runs.
			mShaker.resume(eaApp.isShaking());
		}
		catch(UnsupportedOperationException ex)
		{
			showToastMessage(getString(R.string.m_more_shake_not_support), Toast.LENGTH_SHORT);
		}
		if(bottomBar != null)
			bottomBar.refreshTheme();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("tag", "moreActivity onStop");
	}

	@Override
	protected void onPause() {
		// Pausing here matches the resume call in onResume.
		mShaker.pause();
		super.onPause();
	}

	@Override
	public void onShake() {
		// Vibrates for 100 ms, then opens the shake device list with the translate_in entry
		// animation and no exit animation.
		mVibrator.vibrate(100);
		doStartActivity(this, DeviceTreeShakeListActivity.class);
		overridePendingTransition(R.anim.translate_in, 0);
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: RESULT_OK or result 4 from any child
		// started for a result also closes this screen.
		switch(resultCode){
			case Activity.RESULT_OK:
				doFinish();
				break;
			case 4:
				doFinish();
				break;
		}
	}
}
