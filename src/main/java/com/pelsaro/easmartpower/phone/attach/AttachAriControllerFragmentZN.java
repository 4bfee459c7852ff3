/*
 * Fragment screen for sending air-conditioner commands through a controller, with a power button
 * and a centre panel of mode, wind, speed and temperature choices. Setup builds one reusable key
 * entry tied to the current setting id and picks the power key. It takes the template either from
 * the "airTemplateInfo" argument or from a background fetch, whose result arrives on the handler.
 * Each centre-panel choice is turned into a key string on the shared entry and sent with
 * sendOperateCommond.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velneria.vo.attach.AttachControllerAirTemplateInfo;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.enums.EAAirEnum;
import com.pelsaro.asynctask.attach.RefreshAirTemplateInfoAsyncTask;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.component.attach.air.AttachAirControllerZNCenterViewHolder;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class AttachAriControllerFragmentZN
		extends BaseControllerFragment {
	private ImageButton mPowerBtn;
	protected AttachControllerKey2ValueVO mPowerKey2Value;
	/**
	 * One entry reused for every centre-panel command; only its key changes between sends.
	 */
	private AttachControllerKey2ValueVO mKey2Value;
	private AttachAirControllerZNCenterViewHolder attachAirControllerZNCenterViewHolder;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View layoutView = inflater.inflate(
				R.layout.attach_control_air_main_zn, container,
				false);
		// Holding the root view through a weak reference avoids a strong link from the fragment to
		// its view tree.
		mContentView = new WeakReference<View>(layoutView);
		initView(layoutView);
		return layoutView;
	}

	@Override
	protected void initView(View parent) {
		super.initView(parent);
		attachAirControllerZNCenterViewHolder = new AttachAirControllerZNCenterViewHolder(parent);
		attachAirControllerZNCenterViewHolder.setOnAirCenterClickedListener(onAirCenterClickedListener);
		mKey2Value = new AttachControllerKey2ValueVO();
		mKey2Value.setSettingId(mCurSettingInfo.getId());
		mKey2Value.setName("defauleTemplate");
		mPowerBtn = (ImageButton) parent
				.findViewById(R.id.attach_control_air_power);
		mPowerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOperateCommond(mPowerKey2Value, false);
			}
		});
		validPowerKey2Value();
		// A template passed in the arguments is shown at once. A missing argument bundle or a null
		// template falls back to fetching by setting id.
		if(getArguments() != null){
			AttachControllerAirTemplateInfo airTemplateInfo = (AttachControllerAirTemplateInfo) getArguments()
					.getSerializable("airTemplateInfo");
			if (airTemplateInfo == null) {
				refreshDataStart();
			} else {
				refreshDataComplete(airTemplateInfo);
			}
		}else{
			refreshDataStart();
		}
	}
	public AttachControllerAirTemplateInfo getCurAirTemp() {
		return attachAirControllerZNCenterViewHolder.getCurAirTemp();
	}

	private void validPowerKey2Value() {
		// When no power key is set, the last entry of mCurKey2Values serves as the power key.
		if (mPowerKey2Value == null) {
			mPowerKey2Value = mCurKey2Values.get(mCurKey2Values.size() - 1);
		}
		if (mPowerKey2Value != null) {
			AttachManager.validButtonState(mPowerKey2Value, mPowerBtn, 0);
		}
	}

	private void refreshDataStart() {
		RefreshAirTemplateInfoAsyncTask task = new RefreshAirTemplateInfoAsyncTask(
				mActivity.get(), m_handler, mCurSettingInfo.getId());
		task.execute();
	}

	private void refreshDataComplete(
			AttachControllerAirTemplateInfo airTemp) {
		attachAirControllerZNCenterViewHolder.refreshUI(airTemp);
	}
	@Override
	protected void initMessageHandler() {
		// The handler is built as an inner class of the host activity, so the activity reference
		// must still be live here or requireNonNull throws.
		m_handler = Objects.requireNonNull(mActivity.get()).new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception while handling a message is caught and printed, so one bad message
				// does not escape the handler.
				try {
					final int what = msg.what;
					Bundle data = msg.getData();
					String msgInfo = null;
					switch (what) {
					// 339 carries a text under "msg" that is passed on when the progress dialog is
					// dismissed.
					case 339:
						msgInfo = data.getString("msg");
						mActivity.get().dismissProgressDialog(msgInfo);
						break;
					case 407:
						// 407 carries the fetched template serialized under the "msg" key.
						AttachControllerAirTemplateInfo airTemp = (AttachControllerAirTemplateInfo) data
								.getSerializable("msg");
						refreshDataComplete(airTemp);
						break;
					case 408:
						// 408 refreshes the panel with null.
						refreshDataComplete(null);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	private AttachAirControllerZNCenterViewHolder.OnAirCenterClickedListener onAirCenterClickedListener = new AttachAirControllerZNCenterViewHolder.OnAirCenterClickedListener() {
		
		@Override
		public void onButtonClicked(EAAirEnum.ModelEnum model, EAAirEnum.WindEnum wind,
				EAAirEnum.WSpeedEnum windSpeed, int temperature) {
			// The four panel choices are combined into one key string on the shared entry before
			// it is sent.
			mKey2Value.setKey(AttachManager
					.getAirKeyByEnumInfo(model, wind, windSpeed, temperature));
			sendOperateCommond(mKey2Value, false);
		}
	};

	@Override
	public void onStateChanged(Message msg) {
		
	}
	@Override
	public void onAction(String action, String deviceMac) {
		
	}
}
