/*
 * Builds and parses the string forms of remote keys: attachment type codes, group values that
 * point at other keys, and the two air-conditioner key formats. It also tells whether a remote
 * type already has learned keys, and sets how a key button looks. The learned and template air
 * keys use different separators and field orders, so getModelAndTemp tries the learned form first
 * and falls back to the template form.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.enums.EAAirEnum;
import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件与遥控器按键工具.
 * Air conditioner key names:
 * a learned key (AttachAirFragment) is "{EAAirModelEnum}-{temperature}-{EAAirWindEnum}", e.g. "cool-26-low";
 * a template key (downloaded air template) is "{WindEnum}@{ModelEnum}@{temperature}@{WSpeedEnum}",
 * e.g. "auto@cool@26@low" (four '@' parts mark an air template, "{wind}@" finds the wind keys).
 */
public class AttachManager {

	/** not "_" or ",": group values refer to keys as "{settingId}_{key}" joined by "," */
	private static final String SEP = "-";
	/**
	 * A key is treated as a template key only when splitting on this gives exactly four parts.
	 */
	private static final String AIR_SEP = "@";

	/** @return the attachment type of a socket report: d_type + s_type + "0000", e.g. "01010000" */
	public static String getAttachTypeByType(String dType, String sType) {
		return dType + sType + "0000";
	}

	/** @return the name of a remote type code ("01" TV ...), the code itself when unknown */
	public static String getControllerTypeName(Context context, String code) {
		String[] codes = context.getResources().getStringArray(R.array.attach_controller_type_codes);
		String[] names = context.getResources().getStringArray(R.array.attach_controller_type_names);
		// The two arrays are paired by position; the loop stops at the shorter one, and the first
		// matching code wins.
		for (int i = 0; i < codes.length && i < names.length; i++) {
			if (codes[i].equals(code)) {
				return names[i];
			}
		}
		return code;
	}

	/** @return the value of a group key: its keys as "{settingId}_{key}" joined by "," (read by OpControllerAsyncTask) */
	public static String getGroupValueStr(List<AttachControllerKey2ValueVO> key2Values) {
		StringBuilder sb = new StringBuilder();
		for (AttachControllerKey2ValueVO key2Value : key2Values) {
			// Commas go only between entries: settingId 5 with keys "on" and "off" gives
			// "5_on,5_off", and an empty list gives "".
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(key2Value.getSettingId()).append('_').append(key2Value.getKey());
		}
		return sb.toString();
	}

	/** @return whether a remote of this type code already has a learned key */
	public static boolean isContainsController(String code, List<AttachControllerSettingVO> controllers) {
		return isInit(code, controllers, null);
	}

	/**
	 * @param positions key positions to look at, null for all
	 * @return whether a remote of this type code has learned one of these keys
	 */
	public static boolean isInit(String code, List<AttachControllerSettingVO> controllers, List<Integer> positions) {
		if (controllers == null) {
			return false;
		}
		for (AttachControllerSettingVO setting : controllers) {
			// Settings with no code are skipped; several settings may share a code, and all of
			// them are searched.
			if (setting.getCode() == null || !setting.getCode().equals(code)) {
				continue;
			}
			for (AttachControllerKey2ValueVO key2Value : setting.getKey2Values()) {
				// A key counts as learned when its value is not empty.
				if (!TextUtils.isEmpty(key2Value.getValue())
						&& (positions == null || positions.contains(key2Value.getPosition()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows a key's button as learned (selected) or not; outside study (state 0) a button without a
	 * learned value is disabled.
	 */
	public static void validButtonState(AttachControllerKey2ValueVO key2Value, View button, int state) {
		boolean isLearned = !TextUtils.isEmpty(key2Value.getValue());
		button.setSelected(isLearned);
		button.setEnabled(isLearned || state != 0);
	}

	// ------------------------------------------------------------------ learned air keys

	public static String getKey(EAAirModelEnum model, int temperature, EAAirWindEnum wind) {
		// Uses name(), which getNormalModelAndTemp reads back with valueOf. A negative temperature
		// adds another '-', so such a key does not parse back as a learned key.
		return model.name() + SEP + temperature + SEP + wind.name();
	}

	/** @return {EAAirModelEnum, temperature text, EAAirWindEnum} of a learned air key, null for other keys */
	public static Object[] getNormalModelAndTemp(String key) {
		if (key == null) {
			return null;
		}
		String[] parts = key.split(SEP);
		if (parts.length != 3) {
			return null;
		}
		try {
			// Only checks that the middle part is an integer; the text is returned, not the
			// number. NumberFormatException and an unknown enum name are both
			// IllegalArgumentException, so either one gives null.
			Integer.parseInt(parts[1]);
			return new Object[] { EAAirModelEnum.valueOf(parts[0]), parts[1], EAAirWindEnum.valueOf(parts[2]) };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** @return {EAAirModelEnum, temperature text} of an air key (learned or template), null for other keys */
	public static Object[] getModelAndTemp(String key) {
		Object[] objs = getNormalModelAndTemp(key);
		if (objs != null) {
			// Drops the wind part, so both key forms return the same two fields.
			return new Object[] { objs[0], objs[1] };
		}
		String[] parts = splitAirKey(key);
		if (parts == null) {
			return null;
		}
		try {
			// In the template form the model is the second part, e.g. "cool" in
			// "auto@cool@26@low". It must be an EAAirModelEnum name, or the result is null.
			return new Object[] { EAAirModelEnum.valueOf(parts[1]), parts[2] };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ template air keys

	public static String getAirKeyByEnumInfo(EAAirEnum.ModelEnum model, EAAirEnum.WindEnum wind,
			EAAirEnum.WSpeedEnum windSpeed, int temperature) {
		// Uses toString() of the EAAirEnum values, in the order wind, model, temperature, speed.
		return wind.toString() + AIR_SEP + model.toString() + AIR_SEP + temperature + AIR_SEP + windSpeed.toString();
	}

	/** @return {wind, model, temperature, wind speed} of a template air key, or {key} for any other key */
	public static List<String> getAirKeyDisplayInfo(String key) {
		List<String> infos = new ArrayList<String>();
		String[] parts = splitAirKey(key);
		if (parts == null) {
			infos.add(key);
		} else {
			for (String part : parts) {
				infos.add(part);
			}
		}
		return infos;
	}

	/** @return one line naming the key, e.g. "auto cool 26 low" */
	public static String getAirKeyDisplayInfoStr(String key) {
		return TextUtils.join(" ", getAirKeyDisplayInfo(key));
	}

	private static String[] splitAirKey(String key) {
		if (key == null) {
			return null;
		}
		String[] parts = key.split(AIR_SEP);
		// String.split drops trailing empty parts, so "a@b@c@" gives three parts and is not
		// treated as a template key.
		return parts.length == 4 ? parts : null;
	}
}
