/*
 * Drives the air-conditioner center panel, which shows a temperature, a mode icon and a
 * three-level wind indicator, and lets the user step through settings with plus and minus buttons.
 * setModel supplies a map from temperature key to a list of setting entries. The keys are sorted
 * into an array: curIndex picks a key and curWindIndex picks an entry in that key's list. Every
 * change goes through refreshTemperature, which clamps the indices, updates the buttons and wind
 * icons, and passes the chosen entry to the listener. Positions are remembered per mode and per
 * temperature, so a mode seen before gets its last selection back.
 */
package com.pelsaro.component.attach.air;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.model.AirModelManager;
import com.pelsaro.controller.attach.AttachImageController;
import com.pelsaro.easmartpower.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空调的中心区域
 */
public class AttachAirCenterViewHolder {
	private final String TAG = "AttachAirCenterViewHolder";
	/**
	 * Position inside the entry list of the current temperature key; refreshTemperature clamps it
	 * to that list's bounds.
	 */
	private int curWindIndex;
	private boolean mIsInit;

	/**
	 * Maps a temperature position (curIndex) to the wind position last used there, written just
	 * before curIndex changes.
	 */
	private HashMap<Integer, Integer> lastWindSelectedIndexMap;

	// key值:温度值
	private Map<String, List<AttachControllerAirKey2ValueVO>> mKey2ValueInfos;

	private View mContentView;
	private TextView mTextView;
	private TextView mTemperatureTv;
	private ImageView mModelImage;
	private ImageView mPlus;
	private ImageView mMinus;
	private ImageButton powerView;
	private View mCircleContent;

	/**
	 * Keys of mKey2ValueInfos sorted as strings, in character order; curIndex indexes this array.
	 */
	private String[] keys;
	private String UNIT;
	private static final String SPLITER = "_";
	/**
	 * Maps each mode to the curIndex it had when another mode was set; the first setModel stores
	 * under a null key, which HashMap accepts.
	 */
	private HashMap<EAAirModelEnum, Integer> lastSelectedIndexMap;
	private EAAirModelEnum mModel;
	private int curIndex;

	private ImageView mWindPlus;
	private ImageView mWindMinus;

	private ImageView mLowWind;

	private ImageView mMiddleWind;

	private ImageView mHighWind;
	
	/**
	 * Views are wired up only when the center container exists; otherwise every view field stays
	 * null.
	 */
	public AttachAirCenterViewHolder(View contentView) {
		mContentView = contentView.findViewById(R.id.attach_control_air_center_Content);
		if (mContentView != null) {
			initView();
		}
	}

	private void initView() {
		mCircleContent = mContentView.findViewById(R.id.attach_control_air_center_circleContent);
		mTemperatureTv = (TextView) mContentView.findViewById(R.id.attach_control_air_center_temperature);
		mModelImage = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_modelImg);
		mTextView = (TextView) mContentView.findViewById(R.id.attach_control_air_center_modelName);
		mPlus = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_tempPlus);
		mMinus = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_tempMinus);
		mWindPlus = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_windPlus);
		mWindMinus = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_windMinus);
		mLowWind = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_windLow);
		mMiddleWind = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_windMiddle);
		mHighWind = (ImageView) mContentView.findViewById(R.id.attach_control_air_center_windHigh);
		lastSelectedIndexMap = new HashMap<EAAirModelEnum, Integer>();
		lastWindSelectedIndexMap = new HashMap<Integer, Integer>();
		UNIT = ResourcesUtil.getString(mContentView.getContext(), R.string.temperatureUnit);
		mCurColor = ResourcesUtil.RED_TEXT_COLOR;
		initImageByState();
		mPlus.setOnClickListener(onClickListener);
		mMinus.setOnClickListener(onClickListener);
		mWindPlus.setOnClickListener(onClickListener);
		mWindMinus.setOnClickListener(onClickListener);
		// These controls stay disabled until setModel and refreshTemperature enable them from the
		// data.
		mPlus.setEnabled(false);
		mMinus.setEnabled(false);
		mLowWind.setEnabled(false);
		mMiddleWind.setEnabled(false);
		mHighWind.setEnabled(false);
	}
	private int mCurColor;
	/**
	 * Tints the three wind icons with DISABLE_TEXT_COLOR when disabled and mCurColor otherwise;
	 * setModel reruns it after changing mCurColor so the icons take the mode color.
	 */
	private void initImageByState() {
		
		int[] colors = new int[2];
		colors[0] = ResourcesUtil.DISABLE_TEXT_COLOR;
		colors[1] = mCurColor;

		int[][] states = new int[2][];
		states[0] = new int[] { -android.R.attr.state_enabled };
		states[1] = new int[] {};
		 
		AttachImageController.reloadImageByState(mLowWind, colors, states, R.drawable.v13_attach_air_center_wind_low_icon); 
		
		AttachImageController.reloadImageByState(mMiddleWind, colors, states, R.drawable.v13_attach_air_center_wind_middle_icon); 
		
		AttachImageController.reloadImageByState(mHighWind, colors, states, R.drawable.v13_attach_air_center_wind_high_icon); 
 

	}

	/**
	 * Lights the wind icons cumulatively: middle enables low and middle, high enables all three.
	 */
	private void changeWind(EAAirWindEnum wind) {
		switch (wind) {
		case low:
			mLowWind.setEnabled(true);
			mMiddleWind.setEnabled(false);
			mHighWind.setEnabled(false);
			break;
		case middle:
			mLowWind.setEnabled(true);
			mMiddleWind.setEnabled(true);
			mHighWind.setEnabled(false);
			break;
		case high:
			mLowWind.setEnabled(true);
			mMiddleWind.setEnabled(true);
			mHighWind.setEnabled(true);
			break;
		}

	}

	public void addView(ImageButton view, String key) {
		powerView = view;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Clicks before the first setModel are ignored because there is no data to step
			// through.
			if (mKey2ValueInfos == null) {
				return;
			}
			switch (id) {
			case R.id.attach_control_air_center_tempPlus: {
				// Saves the wind position for the temperature being left before curIndex moves.
				lastWindSelectedIndexMap.put(curIndex, curWindIndex);
				curIndex++;
				refreshTemperature();
				break;
			}
			case R.id.attach_control_air_center_tempMinus: {
				lastWindSelectedIndexMap.put(curIndex, curWindIndex);
				curIndex--;
				refreshTemperature();
				break;
			}
			case R.id.attach_control_air_center_windPlus: {
				// The wind index may pass either end here; refreshTemperature clamps it, so with a
				// list of 3 a value of 3 becomes 2 and -1 becomes 0.
				curWindIndex++;
				refreshTemperature();
				break;
			}
			case R.id.attach_control_air_center_windMinus: {
				curWindIndex--;
				refreshTemperature();
				break;
			}
			}

		}
	};

	private OnSelectModelListener onSelectModelListener;

	public void setModel(EAAirModelEnum model, Map<String, List<AttachControllerAirKey2ValueVO>> key2ValueInfo,
			boolean isInit) {
		// With isInit true, the next refreshTemperature skips the listener once, so loading the
		// initial state is not reported as a user selection.
		mIsInit = isInit;
		setModel(model, key2ValueInfo);
	}

	public void setModel(EAAirModelEnum model, Map<String, List<AttachControllerAirKey2ValueVO>> key2ValueInfo,
			AttachControllerAirKey2ValueVO curKey2Value) {

		// Stores the outgoing mode's and temperature's positions before the new data replaces
		// them.
		lastSelectedIndexMap.put(mModel, curIndex);
		lastWindSelectedIndexMap.put(curIndex, curWindIndex);
		// Finds the entry's list by its temperature as a string, so map keys must take that form;
		// indexOf gives -1 for an absent entry, which refreshTemperature turns into 0.
		curWindIndex = key2ValueInfo.get(curKey2Value.getTemperature() + "").indexOf(curKey2Value);
		mKey2ValueInfos = key2ValueInfo;
		mModel = model;
		keys = mKey2ValueInfos.keySet().toArray(new String[mKey2ValueInfos.size()]);
		Arrays.sort(keys);
		// Locates the entry's temperature in the sorted keys, e.g. keys ["18","20","22"] and
		// temperature 20 give curIndex 1.
		curIndex = Arrays.binarySearch(keys, curKey2Value.getTemperature() + "");
		mCurColor = AirModelManager.loadColor(mContentView.getContext(), model);
		initImageByState();
		mTemperatureTv.setTextColor(mCurColor);
		mTextView.setTextColor(mCurColor);
		mModelImage.setVisibility(View.VISIBLE);
		mModelImage.setImageDrawable(AirModelManager.loadCenterIcon(mContentView.getContext(), model));
		mCircleContent.setBackgroundDrawable(AirModelManager.loadCenterBg(mContentView.getContext(), model));
		mTextView.setText(AirModelManager.loadName(mContentView.getContext(), model));
		refreshTemperature();
	}

	public void setModel(EAAirModelEnum model, Map<String, List<AttachControllerAirKey2ValueVO>> key2ValueInfo) {
		lastSelectedIndexMap.put(mModel, curIndex);
		lastWindSelectedIndexMap.put(curIndex, curWindIndex);

		mKey2ValueInfos = key2ValueInfo;
		mModel = model;
		keys = mKey2ValueInfos.keySet().toArray(new String[mKey2ValueInfos.size()]);
		Arrays.sort(keys);
		// A mode seen before gets back its saved temperature position, reset to 0 if the new map
		// is smaller; an unseen mode keeps the previous indices and leaves range handling to
		// refreshTemperature.
		if (lastSelectedIndexMap.containsKey(mModel)) {
			curIndex = lastSelectedIndexMap.get(model);
			if (curIndex >= mKey2ValueInfos.size()) {
				curIndex = 0;
			}
			curWindIndex = lastWindSelectedIndexMap.get(curIndex);
			if (curWindIndex > mKey2ValueInfos.get(keys[curIndex]).size()) {
				curWindIndex = 0;
			}

		}
		mCurColor = AirModelManager.loadColor(mContentView.getContext(), model);
		initImageByState();
		mTemperatureTv.setTextColor(mCurColor);
		mTextView.setTextColor(mCurColor);
		mModelImage.setVisibility(View.VISIBLE);
		mModelImage.setImageDrawable(AirModelManager.loadCenterIcon(mContentView.getContext(), model));
		mCircleContent.setBackgroundDrawable(AirModelManager.loadCenterBg(mContentView.getContext(), model));
		mTextView.setText(AirModelManager.loadName(mContentView.getContext(), model));
		refreshTemperature();
	}

	private boolean isPowerOff;

	/**
	 * Shows the off look with neutral colors, the default background and the close icon; the flag
	 * makes the next refreshTemperature restore the mode look.
	 */
	public void setPowerOff() {
		isPowerOff = true;

		try {

			mTemperatureTv.setTextColor(ResourcesUtil.ENABLE_TEXT_COLOR);
			mTextView.setTextColor(ResourcesUtil.ENABLE_TEXT_COLOR);

			mCircleContent.setBackgroundResource(R.drawable.v13_attach_air_center_default_bg);
			mModelImage.setImageDrawable(AirModelManager.loadCenterCloseIcon(mContentView.getContext(), mModel));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重新设置温度
	private void refreshTemperature() {
		// Any setting change after power off restores the mode colors, icon and background first.
		if (isPowerOff) {
			mTemperatureTv.setTextColor(mCurColor);
			mTextView.setTextColor(mCurColor);

			mModelImage.setImageDrawable(AirModelManager.loadCenterIcon(mContentView.getContext(), mModel));
			mCircleContent.setBackgroundDrawable(AirModelManager.loadCenterBg(mContentView.getContext(), mModel));
			isPowerOff = false;
		}

		Log.v(TAG, "index;" + curIndex);
		int count = mKey2ValueInfos.size();
		try {

			// Enables the buttons by position: with count 3, index 0 disables minus, index 2
			// disables plus and index 1 enables both.
			if (count <= 1) {
				mPlus.setEnabled(false);
				mMinus.setEnabled(false);
			} else if (curIndex <= 0) {
				mMinus.setEnabled(false);
				mPlus.setEnabled(true);
			} else if (curIndex + 1 >= count) {
				mMinus.setEnabled(true);
				mPlus.setEnabled(false);
			} else {
				mMinus.setEnabled(true);
				mPlus.setEnabled(true);
			}

			if (curIndex < count && curIndex >= 0) {
				List<AttachControllerAirKey2ValueVO> list = mKey2ValueInfos.get(keys[curIndex]);
				if (curWindIndex >= list.size()) {
					curWindIndex = list.size() - 1;
				} else if (curWindIndex < 0) {
					curWindIndex = 0;
				}
				AttachControllerAirKey2ValueVO key2ValueVO = list.get(curWindIndex);
				String temp = key2ValueVO.getTemperature() + UNIT;
				mTemperatureTv.setText(temp);
				changeWind(key2ValueVO.getWind());
				// The listener gets the shown entry only outside the init pass, and the init flag
				// is cleared either way.
				if ((!mIsInit) && onSelectModelListener != null) {
					onSelectModelListener.onSelected(key2ValueVO);
				} else {
					mIsInit = false;
				}

			} else {
				// An out-of-range index is pulled to the last key without redrawing the text.
				curIndex = count - 1;
			}
		} catch (Exception e) {
			// Any exception while reading the data resets both positions to the first entry.
			curIndex = 0;
			curWindIndex = 0;
		}

	}

	public void setOnSelectModelListener(OnSelectModelListener onSelectModelListener) {
		this.onSelectModelListener = onSelectModelListener;
	}

	/**
	 * Receives the entry that refreshTemperature has just displayed.
	 */
	public interface OnSelectModelListener {
		void onSelected(AttachControllerKey2ValueVO attachControlerKey2ValueVO);
	}
}
