/*
 * Chooses one controller page for each remote setting, swaps it into the fragment container, and
 * mirrors the page's learning state in the top bar's right text button. Pages send messages to
 * onChanged, which switches learning, vibrates when a key is sent, or reloads after a combination.
 * isStudying and mCurFragment are the shared state. showFragment resets learning to off for every
 * new page, and changeStudyState is the only path that tells the page to switch. Activity results
 * reach the current page only on RESULT_OK.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.base.BaseControllerActivity;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.base.BaseFragment;
import com.pelsaro.base.BaseGuideActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 遥控器页面: hosts the page of the current remote by its type (01 TV and 02 set-top box:
 * AttachTVFragment, 03 air conditioner: AttachAirFragment, or AttachAriControllerFragmentZN for a
 * template remote, else AttachCustomFragment). A TV combined with a set-top box gets two tabs. The
 * top button switches learning on and off; the pages report through onChanged ("controller_key":
 * 12289 learning ended, 12290 learning started, 12291 a key was sent, 12292 a TV and set-top box
 * were combined, "controller_keyposition" the TV's index). Results of the own-button screens
 * (requests 1 add, 2 rename) and of the group screen (7 TV, 8 custom) go to the page.
 */
public class AttachControllerCommonActivity extends BaseControllerActivity implements BaseFragment.CallBacks,
		BaseGuideActivity.OnGuideBackClicked {

	private BaseControllerFragment mCurFragment;
	private boolean isStudying;
	private View mTabContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_controller_common);
		// mCurSettingInfo comes from the base controller activity. Without it there is nothing to
		// show, so the screen closes before any view is wired.
		if (mCurSettingInfo == null) {
			doFinish();
			return;
		}
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		topBarHodler.getRightTextBtn().setTag("guide_study");
		findViewById(R.id.common_top_title).setTag("guide_title");
		mTabContent = findViewById(R.id.ir_common_tabs);
		findViewById(R.id.ir_common_tab_tv).setOnClickListener(tabListener);
		findViewById(R.id.ir_common_tab_stb).setOnClickListener(tabListener);
		showController(mCurSettingInfo);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	/** shows the page of this remote (the current one of the app's list), and the tabs of a combined TV */
	private void showController(AttachControllerSettingVO settingInfo) {
		mCurSettingInfo = settingInfo;
		// The tabs appear only when this setting has a combined set-top box.
		mTabContent.setVisibility(settingInfo.getCombSettingVO() != null ? View.VISIBLE : View.GONE);
		BaseControllerFragment fragment = createFragment(settingInfo);
		// The TV page is initialised with the app's selected index, whereas the set-top tab is
		// initialised with the combined setting itself.
		fragment.init(eaApp.getCurControllerSelectedIndex());
		showFragment(fragment, settingInfo);
	}

	private BaseControllerFragment createFragment(AttachControllerSettingVO settingInfo) {
		String code = settingInfo.getCode();
		// Codes 01 and 02 share the TV page. Any other code except 03, including null, gets the
		// custom page.
		if ("01".equals(code) || "02".equals(code)) {
			return new AttachTVFragment();
		} else if ("03".equals(code)) {
			return settingInfo.isAirTemplate() ? new AttachAriControllerFragmentZN() : new AttachAirFragment();
		}
		return new AttachCustomFragment();
	}

	private void showFragment(BaseControllerFragment fragment, AttachControllerSettingVO settingInfo) {
		// A new page always starts outside learning, so the top text is reset to match.
		isStudying = false;
		mCurFragment = fragment;
		topBarHodler.setTitleContent(settingInfo.getName() == null ? "" : settingInfo.getName());
		topBarHodler.setRightTextContent(R.string.ir_study_on);
		// Template air pages have no learning button.
		topBarHodler.setRightTextVisibility(fragment instanceof AttachAriControllerFragmentZN ? View.GONE
				: View.VISIBLE);
		// commitAllowingStateLoss lets the swap run even after state was saved.
		// executePendingTransactions then applies it at once, so the new page is attached before
		// callers continue.
		getSupportFragmentManager().beginTransaction().replace(R.id.ir_common_fragment, fragment)
				.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	public BaseControllerFragment getCurFragment() {
		return mCurFragment;
	}

	/** switches learning on or off on the page */
	private void changeStudyState(boolean isStudy) {
		isStudying = isStudy;
		// The button shows the action it would take next: off while learning, on otherwise.
		topBarHodler.setRightTextContent(isStudy ? R.string.ir_study_off : R.string.ir_study_on);
		// mCurFragment must already be set; showFragment sets it once onCreate passes the null
		// check.
		mCurFragment.convertStudyState(isStudy);
	}

	@Override
	public void onChanged(Message msg) {
		Bundle data = msg.getData();
		switch (data.getInt("controller_key")) {
		case 12289:
			// The guards turn a repeated report into a no-op instead of calling the page again.
			if (isStudying) {
				changeStudyState(false);
			}
			break;
		case 12290:
			if (!isStudying) {
				changeStudyState(true);
			}
			break;
		case 12291:
			// A 50 ms pulse gives feedback for a sent key; a missing vibrator service is skipped.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(50);
			}
			break;
		case 12292:
			// the set-top box is now part of the TV: show the TV
			int index = data.getInt("controller_keyposition");
			eaApp.setTvControllerFlag(null);
			// An index outside the app's list, such as -1 or size(), leaves the current page
			// shown.
			if (index >= 0 && index < eaApp.getControllers().size()) {
				eaApp.setCurControllerSelectedIndex(index);
				showController(eaApp.getControllers().get(index));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results that arrive before any page exists, are dropped.
		if (resultCode != Activity.RESULT_OK || mCurFragment == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			mCurFragment.addButtonComplete(data);
			break;
		case 2:
			mCurFragment.editButtonComplete(data);
			break;
		case 7:
		case 8:
			// Group results go through the page's own onActivityResult with the original request
			// code.
			mCurFragment.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackClicked() {
		// the guide was left: so is the learning it started
		if (isStudying) {
			changeStudyState(false);
		}
	}

	private View.OnClickListener tabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tabs always work from the app's current controller, not from whichever page is
			// showing.
			AttachControllerSettingVO tvInfo = eaApp.getCurControllerInfo();
			// Without a combined setting, the tabs do nothing.
			if (tvInfo == null || tvInfo.getCombSettingVO() == null) {
				return;
			}
			if (v.getId() == R.id.ir_common_tab_stb) {
				// The set-top page is built from the combined setting, so that setting's code also
				// decides the page class.
				BaseControllerFragment fragment = createFragment(tvInfo.getCombSettingVO());
				fragment.init(tvInfo.getCombSettingVO());
				showFragment(fragment, tvInfo.getCombSettingVO());
			} else {
				// The TV tab rebuilds the TV page from scratch, with learning off.
				showController(tvInfo);
			}
		}
	};

	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onLeftImgBtnClicked() {
			doFinish();
		}

		@Override
		public void onRightImgBtnClicked() {
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onRightTextBtnClicked() {
			// Toggles learning, and changeStudyState passes the new state on to the page.
			changeStudyState(!isStudying);
		}
	};
}
