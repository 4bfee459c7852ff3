/*
 * Binds the controller edit form to one AttachControllerSettingVO. It reads the VO into the name
 * field and the first, second and third class fields, and forwards clicks on four rows to an
 * OnTypeClickedListener. doValid checks the form and save writes the values back into the same VO.
 * The first-class code is stored as the tag of firstClazzEdt, separate from its text; for some
 * codes the second and third values come from the tip TextViews instead of the edit fields.
 * refreshBrandInfoByCode switches between tip mode and free-text mode and restores tip text that
 * setSecondTextView and setThridTextView stored per code.
 */
package com.pelsaro.component.attach;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;

import java.util.HashMap;
import java.util.List;

public class AttachControllerTypeViewHolder {

	public interface OnTypeClickedListener {
		void onTypeClicked(View v, EditText mFirstClazEdt);

		void onSecondClazzClicked();

		void onThridClazzClicked();

		void onCombClicked();
	}

	private View contentView;
	private EditText nameEdt;
	private EditText firstClazzEdt;
	private EditText secondClazzEdt;
	private EditText thridClazzEdt;
	private TextView combTv;// 复用器，单独处理
	private AttachControllerSettingVO mInfo;
	private Activity activity;

	private OnTypeClickedListener onTypeClickedListener;
	private List<AttachControllerDefaultTypeVO> mDefaultTypeList;
	/**
	 * Display strings of mDefaultTypeList, index for index, filled by initTypeInfo.
	 */
	private String[] typeItems;
	private String mCode;

	private TextView mSecondTv;
	private TextView mThridTv;
	private String mDefaultSecondStr;
	private String mDefaultThridStr;
	private String mDefaultSecondStrHint;
	private String mDefaultThridStrHint;
	private ImageView secondClazzNarrow;
	private ImageView thridClazzNarrow;
	private String mSTBDefaultSecondStr;
	private String mSTBDefaultThridStr;
	private String mSTBDefaultSecondStrHint;
	private String mSTBDefaultThridStrHint;
	private String mCombDefaultText;
	private TextView secondClazzTip;
	private TextView thridClazzTip;
	private View typeContent;
	private View combContent;
	private View secondContent;
	private View thridContent;
	/**
	 * Last flag passed to doValid; save does not read it.
	 */
	private boolean mIsImport = false;

	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.attach_edit_firstClazzContent:
				if (onTypeClickedListener != null) {
					onTypeClickedListener.onTypeClicked(typeContent, firstClazzEdt);
				}
				break;
			case R.id.attach_edit_secondClazzContent:
				if (onTypeClickedListener != null) {
					onTypeClickedListener.onSecondClazzClicked();
				}
				break;
			case R.id.attach_edit_thridClazzContent:
				if (onTypeClickedListener != null) {
					onTypeClickedListener.onThridClazzClicked();
				}
				break;
			case R.id.attach_edit_combDeviceContent:
				if (onTypeClickedListener != null) {
					onTypeClickedListener.onCombClicked();
				}
				break;
			}
			
		}
	};
	
	/**
	 * Code to last tip text given to setSecondTextView; a second call with the same code
	 * overwrites it.
	 */
	private HashMap<String, String> code2SecondTvMap = new HashMap<String, String>();
	/**
	 * Same as code2SecondTvMap but for the third-class tip.
	 */
	private HashMap<String, String> code2ThridTvMap = new HashMap<String, String>();
	
	
	/**
	 * All fields stay null unless the activity contains attach_edit_editContent, so the other
	 * methods rely on that view being present.
	 */
	public AttachControllerTypeViewHolder(Activity root, AttachControllerSettingVO info) {
		activity = root;
		contentView = root.findViewById(R.id.attach_edit_editContent);
		mInfo = info;
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		nameEdt = (EditText) contentView.findViewById(R.id.attach_edit_nameEdt);
		
		firstClazzEdt = (EditText) contentView.findViewById(R.id.attach_edit_firstClazzEdt);
		secondClazzEdt = (EditText) contentView.findViewById(R.id.attach_edit_secondClazzEdt);
		thridClazzEdt = (EditText) contentView.findViewById(R.id.attach_edit_thridClazzEdt);
		secondClazzTip = (TextView) contentView.findViewById(R.id.attach_edit_secondClazzTip);
		thridClazzTip = (TextView) contentView.findViewById(R.id.attach_edit_thridClazzTip);
		mSecondTv = (TextView) contentView.findViewById(R.id.attach_edit_secondClazzTv);
		mThridTv = (TextView) contentView.findViewById(R.id.attach_edit_thridClazzTv);
		secondClazzNarrow = (ImageView) contentView.findViewById(R.id.attach_edit_secondClazzNarrow);
		thridClazzNarrow = (ImageView) contentView.findViewById(R.id.attach_edit_thridClazzNarrow);
		
		typeContent = contentView.findViewById(R.id.attach_edit_firstClazzContent);
		combContent = contentView.findViewById(R.id.attach_edit_combDeviceContent);
		secondContent = contentView.findViewById(R.id.attach_edit_secondClazzContent);
		thridContent = contentView.findViewById(R.id.attach_edit_thridClazzContent);
		
		//复用器
		combTv = (TextView) contentView.findViewById(R.id.attach_edit_combDeviceTV);
		// Captures the layout's initial texts once, so later calls can prefix or restore them
		// without repeating text already added.
		mCombDefaultText = combTv.getText().toString();
		mDefaultSecondStr = mSecondTv.getText().toString();
		mDefaultThridStr = mThridTv.getText().toString();
		
		mDefaultSecondStrHint = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_secondClazzHint);
		mDefaultThridStrHint = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_thridClazzHint);
		
		//机顶盒
		mSTBDefaultSecondStr = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_stbSecondClazz);
		mSTBDefaultThridStr = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_stbThridClazz);
		
		mSTBDefaultSecondStrHint = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_stbSecondClazzHint);
		mSTBDefaultThridStrHint = ResourcesUtil.getString(contentView.getContext(), R.string.attach_controller_edit_stbThridClazzHint);
		
		nameEdt.setText(mInfo.getName());
		firstClazzEdt.setText(mInfo.getCode());
		//code存到tag里
		firstClazzEdt.setTag(mInfo.getCode());
		secondClazzEdt.setText(mInfo.getSecondClazzDescription());
		thridClazzEdt.setText(mInfo.getThridClazzDescription());
		
		secondClazzTip.setText(mInfo.getSecondClazzDescription());
		thridClazzTip.setText(mInfo.getThridClazzDescription());

		typeContent.setOnClickListener(onClickListener);
		combContent.setOnClickListener(onClickListener);
		
		secondContent.setOnClickListener(onClickListener);
		thridContent.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only the two edit fields are disabled; the tip views keep showing their values.
	 */
	public void disableInputText() {
		secondClazzEdt.setEnabled(false);
		thridClazzEdt.setEnabled(false);
	}

	/**
	 * A null list throws here, and typeItems is rebuilt from scratch on each call.
	 */
	public void initTypeInfo(List<AttachControllerDefaultTypeVO> typeList) {
		mDefaultTypeList = typeList;
		typeItems = new String[mDefaultTypeList.size()];
		int i = 0;
		for (AttachControllerDefaultTypeVO item : mDefaultTypeList) {
			typeItems[i++] = item.getFirstClazzDescription();
		}
	}

	/**
	 * Performs no checks and always returns success, so callers should run doValid first.
	 */
	public ReturnObj save() {
		ReturnObj ro = new ReturnObj();
		ro.setSucc(true);
		String name = nameEdt.getText().toString();
		String firstClazz = firstClazzEdt.getTag().toString();
		String secondClazz = secondClazzEdt.getText().toString();
		String thridClazz = thridClazzEdt.getText().toString();
		
		// For codes "01", "02" and "03", the tip values replace whatever is typed in the edit
		// fields.
		if("03".equals(firstClazzEdt.getTag().toString()) || "01".equals(firstClazzEdt.getTag().toString()) || "02".equals(firstClazzEdt.getTag().toString())) {
			secondClazz = secondClazzTip.getText().toString();
			thridClazz = thridClazzTip.getText().toString();
		} 
		
		// An empty name is built from the other two values; for example, second "A" and third "B"
		// give "A-B". The name is not trimmed here, so spaces alone count as a name.
		if (TextUtils.isEmpty(name)) {
			name = secondClazz + "-" + thridClazz;
		}
		
		mInfo.setName(name);
		mInfo.setSecondClazzDescription(secondClazz);
		mInfo.setThridClazzDescription(thridClazz);
		// The code comes from the tag, while doValid checks the text of the same field.
		mInfo.setCode(firstClazz);

		return ro;
	}

	public String getCode() {
		return firstClazzEdt.getTag().toString();
	}

	/**
	 * Checks the fields in a fixed order. The first empty one sets the failure message, takes
	 * focus and stops further checks.
	 */
	public ReturnObj doValid(boolean isImport) {
		mIsImport = isImport;
		ReturnObj ro = new ReturnObj();
		ro.setSucc(true);
		String name = nameEdt.getText().toString().trim();
		String firstClazz = firstClazzEdt.getText().toString();

		String secondClazz = secondClazzEdt.getText().toString();
		
		String thridClazz = thridClazzEdt.getText().toString();
		// Because of operator precedence, import mode only affects "03": in import mode "03" reads
		// the edit fields, while "01" and "02" always read the tips.
		if ((!mIsImport && "03".equals(firstClazzEdt.getTag().toString())) || "01".equals(firstClazzEdt.getTag().toString()) || "02".equals(firstClazzEdt.getTag().toString())) {
			secondClazz = secondClazzTip.getText().toString();
			thridClazz = thridClazzTip.getText().toString();
		}
		
		if (TextUtils.isEmpty(firstClazz)) {
			ro.setSucc(false);
			ro.setMsg(activity.getString(R.string.m_attach_controller_type_choose_type));
			firstClazzEdt.requestFocus();
		} else if (TextUtils.isEmpty(secondClazz)) {
			ro.setSucc(false);
			ro.setMsg(activity.getString(R.string.m_attach_controller_type_choose_brand));
			secondClazzEdt.requestFocus();
		} else if (TextUtils.isEmpty(thridClazz)) {
			ro.setSucc(false);
			ro.setMsg(activity.getString(R.string.m_attach_controller_type_choose_code));
			thridClazzEdt.requestFocus();
		} else if(!mIsImport && TextUtils.isEmpty(name)) {
			ro.setSucc(false);
			ro.setMsg(activity.getString(R.string.m_attach_controller_type_name));
			nameEdt.requestFocus();
		}
		return ro;
	}

	public View getTypeContentView() {
		return typeContent;
	}
	
	public TextView getTypeTextView() {
		return firstClazzEdt;
	}
	
	//设置复用器的TV显示
	public void setCombTextViewText(String combCode, String firstCode) {
		if("02".equals(firstCode) || "01".equals(firstCode)) {
			//设置复用器可点
			combTv.setText(combCode + mCombDefaultText);
			combTv.setTag(firstCode);
			combTv.setEnabled(true);
			combContent.setEnabled(true);
		} else {
			//复用器不可点
			combTv.setTag(firstCode);
			combTv.setEnabled(false);
			combContent.setEnabled(false);
		}
	}
	
	//存储code到对应tv的映射
	public void setSecondTextView(String content, String code) {
		code2SecondTvMap.put(code, content);
		secondClazzTip.setText(content);
	}

	//存储code到对应tv的映射
	public void setThridTextView(String content, String code) {
		code2ThridTvMap.put(code, content);
		thridClazzTip.setText(content);
	}
	
	public String getSecondTextContent() {
		return secondClazzTip.getText().toString();
	}
	
	public String getCombText() {
		return combTv.getText().toString();
	}

	/**
	 * With isShown the edit fields are hidden and the tips show the text stored for this code.
	 * Without it the edit fields are shown and the tips keep their text.
	 */
	public void refreshBrandInfoByCode(boolean isShown, String code) {
		if(isShown) {
			//挂接码
			secondClazzTip.setVisibility(View.VISIBLE);
			secondClazzNarrow.setVisibility(View.VISIBLE);
			secondClazzEdt.setVisibility(View.GONE);
			
			thridClazzTip.setVisibility(View.VISIBLE);
			thridClazzNarrow.setVisibility(View.VISIBLE);
			thridClazzEdt.setVisibility(View.GONE);
			secondClazzTip.setText(code2SecondTvMap.get(code));
			thridClazzTip.setText(code2ThridTvMap.get(code));
		}else {
			//非挂接码
			secondClazzTip.setVisibility(View.GONE);
			secondClazzNarrow.setVisibility(View.GONE);
			secondClazzEdt.setVisibility(View.VISIBLE);
			
			thridClazzTip.setVisibility(View.GONE);
			thridClazzNarrow.setVisibility(View.GONE);
			thridClazzEdt.setVisibility(View.VISIBLE);
		}
		
		//复用器挂接码
		if("02".equals(code)) {
			//机顶盒，复用器三级分类文字稍复杂
			mSecondTv.setText(mSTBDefaultSecondStr);
			mThridTv.setText(mSTBDefaultThridStr);
			
			secondClazzEdt.setHint(mSTBDefaultSecondStrHint);
			thridClazzEdt.setHint(mSTBDefaultThridStrHint);
		} else {
			//其他
			mSecondTv.setText(mDefaultSecondStr);
			mThridTv.setText(mDefaultThridStr);
			
			secondClazzEdt.setHint(mDefaultSecondStrHint);
			thridClazzEdt.setHint(mDefaultThridStrHint);
		}
		 
	}
	
	public OnTypeClickedListener getOnTypeClickedListener() {
		return onTypeClickedListener;
	}

	public void setOnTypeClickedListener(OnTypeClickedListener onTypeClickedListener) {
		this.onTypeClickedListener = onTypeClickedListener;
	}

}
