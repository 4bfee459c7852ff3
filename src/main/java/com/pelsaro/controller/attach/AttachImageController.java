/*
 * Static helpers that map controller key codes to button icons and labels taken from array
 * resources, and build tinted copies of a drawable for disabled, enabled and pressed or selected
 * looks. Key lookups lazily load two key lists into static fields on first use. All tinting goes
 * through ImageLoadUtil.toDrawablescale with color constants from ResourcesUtil.
 * reloadCustomImageByState stores three tinted images in an ImageView's tag, and
 * validCustomButtonState later reads that tag to choose one by state and value.
 */
package com.pelsaro.controller.attach;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.enums.EAAirModelEnum;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.model.AirModelManager;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

public class AttachImageController {
	
	/**
	 * These arrays are used in parallel pairs: a key's index in TV_BUTTONS reads TV_DRAWABLES, and
	 * its index in TV_BUTTONS_KEYS reads TV_BUTTONS_NAMES.
	 */
	private static final int TV_BUTTONS_NAMES = R.array.settingInfo_name_buttonName;
	private static final int TV_BUTTONS_KEYS = R.array.settingInfo_name_buttonKey;
	private static final int  TV_BUTTONS=R.array.settingInfo_tv;
	private static final int TV_DRAWABLES = R.array.settingInfo_tv_drawable;
	

	
	/**
	 * Static caches shared by every caller, filled by init.
	 */
	private static List<String> tvButtons;
	private static List<String> tvKeyButtons;
	
	/**
	 * Temperature unit string, loaded once from resources on the first air conditioner lookup.
	 */
	private static String Unit;
	
	public static void init(Context context){
		tvButtons = ResourcesUtil.loadStringArrayAsList(context, TV_BUTTONS);
		tvKeyButtons = ResourcesUtil.loadStringArrayAsList(context, TV_BUTTONS_KEYS);
	}
	
	/**
	 * Finds keys in tvButtons and returns the drawable at the same index, or null if the key is
	 * absent. A key at index 3 gives the fourth entry of TV_DRAWABLES.
	 */
	public static Drawable loadDrawableByKeyInfo(Context context,String boxType,String keys){
		if(tvButtons==null){
			init(context);
		}
		Drawable drawable = null;
		int position = tvButtons.indexOf(keys);
		if(position>=0){
			drawable = loadDrawableByPosition(context,position,TV_DRAWABLES);
		}
		return drawable;
	}
	
	
	public static String loadTextByKeyInfo(Context context,String boxType,String key){
		String info=null;
		// "03": air conditioner, text is model name plus temperature
		if("03".equals(boxType)){
			// Element 0 is the model enum and element 1 is the temperature. A null result leaves
			// info null. The text is the model name followed directly by the temperature and unit,
			// with no space.
			Object[] modelAndTemps = AttachManager.getModelAndTemp(key);
			if(Unit==null){
				Unit=ResourcesUtil.getString(context, R.string.temperatureUnit);
			}
			if(modelAndTemps!=null){
				EAAirModelEnum model = (EAAirModelEnum) modelAndTemps[0];
				String temp = modelAndTemps[1].toString();
				info = AirModelManager.loadName(context, model);
				info+=temp+Unit;
			}
		}else {
			if(tvKeyButtons==null){
				init(context);
			}
			// For other box types, the key's index in tvKeyButtons selects the label from the
			// parallel names array.
			int position = tvKeyButtons.indexOf(key);
			if(position>=0){
				info = loadTextByPosition(context,position,TV_BUTTONS_NAMES);
			}
		}
		return info;
	}
	
	public static Drawable loadDrawableByPosition(Context context,int position,int sourceId){
		TypedArray typedArray = ResourcesUtil.loadTypedArray(context, sourceId);
		Drawable drawable = typedArray.getDrawable(position);
		// Recycled once the drawable has been read, so the typed array goes back to the system.
		typedArray.recycle();
		return drawable;
	}
	
	public static String loadTextByPosition(Context context,int position,int sourceId){
		String[] names = context.getResources().getStringArray(sourceId);
		// position must lie within the array, or an ArrayIndexOutOfBoundsException follows.
		return names[position];
	}
	/**
	 * @param imageView
	 * @param drawable
	 */
	public static void loadDefaultStateImage(ImageView imageView , Drawable drawable){
		// Produces a single bitmap tinted with the pressed color, without any state handling.
		Bitmap view = ImageLoadUtil.toDrawablescale(ResourcesUtil.ENABLE_PRESSED_TEXT_COLOR, drawable);
		imageView.setImageBitmap(view);
	}
	
	/**
	 * stateDisable, stateEnable,stateEnableSelected
	 */
	private static final int[] stateDisable = new int[] {-android.R.attr.state_enabled};
	private static final int[] stateEnable = new int[] {-android.R.attr.state_selected};
	private static final int[] stateEnableSelected = new int[] {android.R.attr.state_selected};
	
	public static void reloadImageByState(ImageView imageView){
		Drawable drawable = imageView.getDrawable();
		reloadImageByState(imageView,drawable);
	}
	
	public static void reloadImageByState(ImageView imageView ,Drawable drawable){

		StateListDrawable stateListDrawable = new StateListDrawable();
		
		Bitmap disableView = ImageLoadUtil.toDrawablescale(ResourcesUtil.DISABLE_TEXT_COLOR, drawable);
		Bitmap enableView = ImageLoadUtil.toDrawablescale(ResourcesUtil.ENABLE_TEXT_COLOR, drawable);
		Bitmap enablePressView = ImageLoadUtil.toDrawablescale(ResourcesUtil.ENABLE_PRESSED_TEXT_COLOR, drawable);
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		// Each tinted bitmap gets the display's density so it scales to the screen like the source
		// drawable.
		BitmapDrawable tempDisableDrawable = new BitmapDrawable(disableView);
		tempDisableDrawable.setTargetDensity(dm);
		BitmapDrawable tempenableDrawable = new BitmapDrawable(enablePressView);
		tempenableDrawable.setTargetDensity(dm);
		BitmapDrawable tempUnSelectedDrawable = new BitmapDrawable(enableView);
		tempUnSelectedDrawable.setTargetDensity(dm);
		
		stateListDrawable.addState(stateDisable, tempDisableDrawable);
		stateListDrawable.addState(stateEnableSelected,tempenableDrawable);
		stateListDrawable.addState(stateEnable,tempUnSelectedDrawable);
		// Bounds come from the source drawable's intrinsic size.
		stateListDrawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		imageView.setImageDrawable(stateListDrawable);
		
	}
	/**
	 * Stores the disabled, pressed and enabled images as the view's tag.
	 * @param imageView
	 * @param drawable
	 */
	public static void reloadCustomImageByState(ImageView imageView ,Drawable drawable){
		
		Bitmap disableView = ImageLoadUtil.toDrawablescale(ResourcesUtil.DISABLE_TEXT_COLOR, drawable);
		Bitmap enableView = ImageLoadUtil.toDrawablescale(ResourcesUtil.ENABLE_TEXT_COLOR, drawable);
		Bitmap enablePressView = ImageLoadUtil.toDrawablescale(ResourcesUtil.ENABLE_PRESSED_TEXT_COLOR, drawable);
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		BitmapDrawable tempDisableDrawable = new BitmapDrawable(disableView);
		tempDisableDrawable.setTargetDensity(dm);
		BitmapDrawable tempenableDrawable = new BitmapDrawable(enablePressView);
		tempenableDrawable.setTargetDensity(dm);
		BitmapDrawable tempUnSelectedDrawable = new BitmapDrawable(enableView);
		tempUnSelectedDrawable.setTargetDensity(dm);
		
		// Index order is 0 disabled, 1 pressed, 2 enabled, and validCustomButtonState depends on
		// it.
		List<BitmapDrawable> drawableList = new ArrayList<BitmapDrawable>();
		drawableList.add(tempDisableDrawable);
		drawableList.add(tempenableDrawable);
		drawableList.add(tempUnSelectedDrawable);
		imageView.setTag(drawableList);
	}
	
	public static void validCustomButtonState(AttachControllerKey2ValueVO key2ValueVO,ImageView imageView ,int state){
		String value = key2ValueVO.getValue();
		try {
		// If the tag holds something other than a list, the ClassCastException is caught and
		// printed, and the image stays unchanged.
		List<BitmapDrawable> mDrawableList = (List<BitmapDrawable>) imageView.getTag();
		if(mDrawableList!=null){
			int position = 0;
			// A non-empty value always picks 1, the pressed image. An empty value picks 0,
			// disabled, when state is 0, and 2, enabled, for any other state.
			if(state==0){
				if(TextUtils.isEmpty(value)){
					position=0;
				}else {
					position=1;
				}
			}else {
				if(TextUtils.isEmpty(value)){
					position=2;
				}else {
					position=1;
				}
			}
			
			BitmapDrawable drawable = mDrawableList.get(position);
			imageView.setImageDrawable(drawable);
			
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void validCustomButtonState(AttachControllerKey2ValueVO key2ValueVO,TextView textView ,int state){
		String value = key2ValueVO.getValue();
		int colorId = 0;
		// Same mapping as the image version, applied to text colors. The constants are passed to
		// setTextColor, so they are used as color values.
		if(state==0){
			if(TextUtils.isEmpty(value)){
				colorId=ResourcesUtil.DISABLE_TEXT_COLOR;
			}else {
				colorId=ResourcesUtil.ENABLE_PRESSED_TEXT_COLOR;
			}
		}else {
			if(TextUtils.isEmpty(value)){
				colorId=ResourcesUtil.ENABLE_TEXT_COLOR;
			}else {
				colorId=ResourcesUtil.ENABLE_PRESSED_TEXT_COLOR;
			}
		}
		textView.setTextColor(colorId);
	}
	
	/**
	 * @param imageView
	 * @param colorId
	 */
	public static void reloadImageByState(ImageView imageView,int colorId){
		Drawable drawable = imageView.getDrawable();

		// Replaces the image with one tinted copy of its current drawable, without states.
		imageView.setImageBitmap(ImageLoadUtil.toDrawablescale(colorId, drawable));
	}
	/**
	 * @param imageView
	 * @param drawable
	 * @param colorId
	 */
	public static void reloadImageByState(ImageView imageView ,Drawable drawable, int colorId){
		Bitmap enableView = ImageLoadUtil.toDrawablescale(colorId, drawable);
		
		imageView.setImageBitmap(enableView);
	}
	
	/**
	 * colorIds and states are parallel arrays, and states must be at least as long as colorIds.
	 * Each color becomes one state entry, with earlier entries taking priority.
	 */
	public static void reloadImageByState(ImageView imageView,int[] colorIds , int[][] states){
		Drawable drawable = imageView.getDrawable();
		StateListDrawable stateListDrawable = new StateListDrawable();
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		//穿透 ，不break
		for (int i = 0; i < colorIds.length; i++) {
			
			Bitmap disableView = ImageLoadUtil.toDrawablescale(colorIds[i], drawable);
			BitmapDrawable tempDisableDrawable = new BitmapDrawable(disableView);
			tempDisableDrawable.setTargetDensity(dm);
			stateListDrawable.addState(states[i], tempDisableDrawable);
		}
		
		imageView.setImageDrawable(stateListDrawable);
		
	}
	public static void reloadImageByState(ImageView imageView ,int[] colorIds , int[][] states,int drawableId){
		// Sets the resource first, so getDrawable returns it as the base for tinting.
		imageView.setImageResource(drawableId);
		Drawable drawable = imageView.getDrawable();
		StateListDrawable stateListDrawable = new StateListDrawable();
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		//穿透 ，不break
		for (int i = 0; i < colorIds.length; i++) {
			
			Bitmap disableView = ImageLoadUtil.toDrawablescale(colorIds[i], drawable);
			BitmapDrawable tempDisableDrawable = new BitmapDrawable(disableView);
			tempDisableDrawable.setTargetDensity(dm);
			stateListDrawable.addState(states[i], tempDisableDrawable);
		}
		
		imageView.setImageDrawable(stateListDrawable);
		
	}
	
	
}
