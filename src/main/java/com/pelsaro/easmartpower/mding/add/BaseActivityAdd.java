/*
 * Base activity for the add-app screens. It inflates a floating menu with four category entries
 * and a close button, all handled by one onClick. The index field holds the current category
 * constant; onStart passes it to setMenuBitmap so that entry turns opaque with white text while
 * the rest stay dimmed. Tapping another entry starts its activity with FLAG_ACTIVITY_CLEAR_TOP and
 * no animation, then finishes this one. Close and back both go through doFinish, and refreshTheme
 * re-tints the menu on every resume.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.init.InitScreenActivity;

/**
 * 添加应用的基类：提供应用的添加的菜单类，可以直接跳转其他应用
 */
public class BaseActivityAdd extends BaseActivity implements View.OnClickListener{

	/**
	 * Starts at 0, which equals ADD_HOT, so unless it is changed the hot entry is highlighted and
	 * tapping it does nothing.
	 */
	protected int index = 0;
	/**切换菜单分类*/ 
    protected View float_menu;
    protected PreferenceUtil preUtil;
    private TextView tv_hot,tv_local,tv_phone,tv_mohe;
	private View menu_contentView; // 菜单的背景图
	private ImageView iv_hot,iv_local,iv_phone,iv_mohe;
	/**
	 * Read once in onCreate and cached here. It picks the icon and label of the fourth entry and
	 * decides which activity onClick opens for it.
	 */
	private boolean isMohe = false;
	public static final int ADD_MOHE = 0x10; // 摸和
	public static final int ADD_HOT = 0x00; // 异步请求 (热门)
	public static final int ADD_LOCAL = 0x01; // 本地
	public static final int ADD_PHONE = 0x04;//根据手机安装程序初始化界面
	/**
	 * Alpha values for ImageView.setAlpha(int), whose range is 0–255: 128 dims unselected icons to
	 * about half opacity, and 255 makes the selected icon fully opaque.
	 */
	private int transparent_50 = 128;
	private int transparent_0 = 255;
	private LinearLayout menu_mohe,menu_hot,menu_local,menu_phone;
	private ImageView ib_close;
	private View ib_base_add_button_closeContent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, so the menu belongs to no layout until something adds it.
		// Every menu view is looked up from this view, so it must exist before initMenu and
		// refreshTheme run.
		float_menu = LayoutInflater.from(this)
				.inflate(R.layout.float_base_add_button, null);
		
		preUtil = new PreferenceUtil(this);
		// preUtil must be built before this read, and isMohe must be set before initMenu reads it.
		isMohe = preUtil.getIsActive();
		initMenu();
	}
	@Override
	public void onResume(){
		super.onResume();
		try {
			// Any exception from theme lookup is printed instead of propagated, so a theme failure
			// cannot abort onResume.
			refreshTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化菜单
	 */
	private void initMenu() {

		menu_hot = (LinearLayout) float_menu.findViewById(R.id.l_base_add_button_hot);
		menu_hot.setOnClickListener(this);
		menu_local = (LinearLayout) float_menu.findViewById(R.id.l_base_add_button_local);
		menu_local.setOnClickListener(this);
		menu_phone = (LinearLayout) float_menu.findViewById(R.id.l_base_add_button_phone);
		menu_phone.setOnClickListener(this);
		menu_mohe = (LinearLayout) float_menu.findViewById(R.id.l_base_add_button_mohe);
		menu_mohe.setOnClickListener(this);	
				
		ib_close = (ImageView) float_menu.findViewById(R.id.ib_base_add_button_close);
		
		ib_base_add_button_closeContent = float_menu.findViewById(R.id.ib_base_add_button_closeContent);
		ib_base_add_button_closeContent.setOnClickListener(this);
		
		iv_hot = (ImageView) float_menu.findViewById(R.id.iv_base_add_button_hot);
		iv_local = (ImageView) float_menu.findViewById(R.id.iv_base_add_button_local);
		iv_phone = (ImageView) float_menu.findViewById(R.id.iv_base_add_button_phone);
		iv_mohe = (ImageView) float_menu.findViewById(R.id.iv_base_add_button_mohe);
		
		if (isMohe) {
			iv_mohe.setImageResource(R.drawable.add_button_menu_mohe_select);
		}else{
			iv_mohe.setImageResource(R.drawable.add_button_menu_mosao_select);
		}
		
		// All four icons start dimmed; setMenuBitmap later raises only the selected one.
		iv_hot.setAlpha(transparent_50);
		iv_local.setAlpha(transparent_50);
		iv_phone.setAlpha(transparent_50);
		iv_mohe.setAlpha(transparent_50);
		
		tv_hot = (TextView) float_menu.findViewById(R.id.tv_base_add_button_hot);
		tv_local = (TextView) float_menu.findViewById(R.id.tv_base_add_button_local);
		tv_phone = (TextView) float_menu.findViewById(R.id.tv_base_add_button_phone);
		tv_mohe = (TextView) float_menu.findViewById(R.id.tv_base_add_button_mohe);
		
		menu_contentView = float_menu.findViewById(R.id.l_base_add_button_content);
		if (isMohe) {
			tv_mohe.setText(getString(R.string.m_add_mohe));
		}else{
			tv_mohe.setText(getString(R.string.m_add_mosao));
		}
	}
	
	
	/**
	 * 高亮当前选中的菜单项
	 */
	protected void setMenuBitmap(int mId) {
		// Re-reads the preference into a local that shadows the field, so the label follows the
		// current setting while onClick still uses the value cached at onCreate.
		boolean isMohe = preUtil.getIsActive();
		// Only raises the given entry and never resets the others; an id matching no constant
		// changes nothing.
		switch (mId) {
		case ADD_HOT:
			iv_hot.setAlpha(transparent_0);
			tv_hot.setTextColor(getResources().getColor(R.color.white));
		
			break;
		case ADD_LOCAL:
			iv_local.setAlpha(transparent_0);	
			tv_local.setTextColor(getResources().getColor(R.color.white));
			break;
		case ADD_PHONE:
			iv_phone.setAlpha(transparent_0);
			tv_phone.setTextColor(getResources().getColor(R.color.white));
			break;
		case ADD_MOHE:
			if (isMohe) {
				tv_mohe.setText(getString(R.string.m_add_mohe));
			}else{
				tv_mohe.setText(getString(R.string.m_add_mosao));
			}
			iv_mohe.setAlpha(transparent_0);
			tv_mohe.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	
	@Override
	public void refreshTheme() {
		int color =TempThemeFilter.getResIdByName("top_background");
		menu_contentView.setBackgroundColor(color);
		// In the White theme the top text color replaces the background color; whichever color
		// ends up in color also tints both icons below.
		if (TempThemeFilter.curTheme == EAThemeEnum.White) {
			color = TempThemeFilter.getTopTextColor(float_menu.getContext());
			menu_contentView.setBackgroundColor(color);
		}
	  	Drawable drawable = ResourcesUtil.getDrawable(float_menu.getContext(), R.drawable.m_add_button_icon);
		// The final theme color and the icon drawable go to ImageLoadUtil.toDrawablescale, and the
		// returned bitmap replaces the close image.
		Bitmap bitmap = ImageLoadUtil.toDrawablescale(color, drawable);
		BitmapDrawable iconBitmapDrawable = new BitmapDrawable(bitmap);
		iconBitmapDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		ib_close.setImageDrawable(iconBitmapDrawable);
		
		Drawable drawable_close = ResourcesUtil.getDrawable(float_menu.getContext(), R.drawable.m_add_button_bg);
		bitmap = ImageLoadUtil.toDrawablescale(color, drawable_close);
		BitmapDrawable closeBitmapDrawable = new BitmapDrawable(bitmap);
		closeBitmapDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		ib_base_add_button_closeContent.setBackgroundDrawable(closeBitmapDrawable);
	}
	
	@Override
	protected void initMessageHandler() {
	}
	
	/**
	 * 展现新添加应用的说明
	 */
	protected void showHelpView(){
		// The help screen opens only when isInit(M_TAG_ADD) returns true.
		boolean isInit = preUtil.isInit(InitScreenActivity.M_TAG_ADD); // 添加应用
		if (isInit) {
			doStartActivity(this, AddHelpViewActivity.class,0);
		}
	}
	
	@Override
    public void onClick(View v) {
		// Runs before the tapped view is examined, so on the hot and local screens onSaveData
		// fires on every tap, including close and re-tapping the current entry.
		switch (index) {
		case ADD_HOT:
			onSaveData();
			break;
		case ADD_LOCAL:
			onSaveData();
			break;
		}
		switch (v.getId()) {
		case R.id.ib_base_add_button_closeContent: // 关闭
			doFinish();
			break;
		case R.id.l_base_add_button_hot: // 热门
			// Re-tapping the current category is ignored. Otherwise index is updated, the target
			// is started over the same task with CLEAR_TOP and no transition, and this activity
			// finishes so the previous add screen is not left behind.
			if (index!= ADD_HOT) {
				index = ADD_HOT;
				Intent it = new Intent(this,ActivityAddHot.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				overridePendingTransition(0, 0);
				finish();
			}
			break;
		case R.id.l_base_add_button_local: // 本地
			if (index != ADD_LOCAL) {
				index = ADD_LOCAL;
				Intent it = new Intent(this,ActivityAddLocal.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				overridePendingTransition(0, 0);
				finish();
			}
			break;
		case R.id.l_base_add_button_phone: // 手机
			if (index != ADD_PHONE) {
			index = ADD_PHONE;
			Intent it = new Intent(this,ActivityAddPhone.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			overridePendingTransition(0, 0);
			finish();
			}
			break;
		case R.id.l_base_add_button_mohe: // 摸和
			if (index != ADD_MOHE) {
				index = ADD_MOHE;
				// Uses the isMohe value cached in onCreate, not a fresh preference read, to choose
				// between the two target activities.
				if (isMohe) {
					Intent it = new Intent(this,ActivityAddMohe.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					overridePendingTransition(0, 0);
					finish();
				}else{
					Intent it = new Intent(this,ActivityMoSao.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					overridePendingTransition(0, 0);
					finish();
				}
			}
			break;
		}
	}
	
	/**
	 * Hook that onClick calls while index is ADD_HOT or ADD_LOCAL; it does nothing here.
	 */
	protected void onSaveData() {
		// 点击项做处理：菜单
	}
	
	/**展现是否到达添加上限的Toast提示类
	 * @param type
	 */
	public boolean showLimitInfo(int type,MConfigInfoVO configInfo){
		boolean ret = true;
		MAppDataController appDataController = new MAppDataController(getApplicationContext());
		// The initial true is always overwritten. The result is the controller's limit check for
		// the current user's name, the given type and configInfo; true means the limit is reached
		// and a short toast is shown.
		ret = appDataController.isLimited(eaApp.getCurUser().getUserName(), type,configInfo);
		if (ret) {
			showToastMessage(getString(R.string.m_add_most), Toast.LENGTH_SHORT);
		}
		return ret;
	}
	
	/**展现是否到达添加上限的Toast提示类
	 * @param type
	 */
	public boolean showLimitInfo(int type){
		// Same check with no config object passed.
		return showLimitInfo(type,null);
	}
	
    @Override
	protected void onStart() {
		super.onStart();
		// Applies the highlight each time the activity becomes visible, using whatever index holds
		// at that point.
		setMenuBitmap(index);
	}
    
    @Override
    public void doFinish(){
    	super.doFinish();
    	// After the base finish, the hot and local app lists held on eaApp are emptied, and the
    	// exit uses the slide-down animation.
    	eaApp.getmHotAppInfos().clear();
    	eaApp.getmLocalAppInfos().clear();
    	overridePendingTransition(0, R.anim.out_to_down);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back runs doFinish and returns false without calling super.onKeyDown, so the default
		// back handling does not run; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
