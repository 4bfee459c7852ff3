/*
 * Thin wrappers for reading strings, colours, sizes, drawables and arrays from the app resources,
 * plus shared constants. The array loaders supply the device editing choices and the template
 * picture names used by ImageLoadUtil. loadAttachGuideinfo finds its array by name at run time, so
 * a new guide type needs only a new array. The pixel sizes are computed once, when the class
 * loads, from the system display density. The status bar height stays 0 until setStatusBarHeight
 * is called.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.velneria.vo.attach.AttachGuideInfo;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资源读取工具, and the shared colours and sizes of the list items and remote buttons.
 */
public class ResourcesUtil {

	/** text/image colours of remote buttons: not learned, learned, pressed or selected */
	public static final int DISABLE_TEXT_COLOR = 0xFFB0B0B0;
	public static final int ENABLE_TEXT_COLOR = 0xFF333333;
	public static final int ENABLE_PRESSED_TEXT_COLOR = 0xFF1E88E5;
	public static final int RED_TEXT_COLOR = 0xFFE53935;

	/** device tree item sizes in pixels */
	public static final int TREEITEM_MARGIN_LEFT = dp(10);
	/**
	 * These pixel values are fixed when the class loads and do not follow later density changes.
	 */
	public static final int AlarmTREEITEM_MARGIN_RIGHT = dp(5);
	public static final int TREEITEM_PADDING_LEFT = dp(15);
	public static final int TREEITEM_ATTACH_MARING_LEFT = dp(40);

	/**
	 * 0 until setStatusBarHeight is called.
	 */
	private static int statusBarHeight;

	private static int dp(int dp) {
		// Uses the system density rather than a context's and rounds to the nearest pixel. For
		// example, 10 dp at density 2.625 gives (int)(26.25 + 0.5) = 26.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static float getDimens(Context context, int resId) {
		return context.getResources().getDimension(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/** @return the app's versionName, "" if unknown */
	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when none is declared; null is turned into "" like the
			// not-found case.
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}

	/** @return whether the screen is large (a tablet) */
	public static boolean isPad() {
		// The large and xlarge screen classes both count as a pad. The system configuration is
		// read, so no Context is needed.
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The caller recycles the returned array. */
	public static TypedArray loadTypedArray(Context context, int arrayId) {
		return context.getResources().obtainTypedArray(arrayId);
	}

	public static List<String> loadStringArrayAsList(Context context, int arrayId) {
		// Copied into an ArrayList so callers can add or remove items; the list from Arrays.asList
		// alone has a fixed size.
		return new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(arrayId)));
	}

	/** device types offered when editing a device; also the names of the device template images */
	public static List<String> loadDeviceType(Context context) {
		return loadStringArrayAsList(context, R.array.device_type);
	}

	/** places offered when editing a device */
	public static List<String> loadDevicePosition(Context context) {
		return loadStringArrayAsList(context, R.array.device_position);
	}

	/** names of the remote template images ({name}.png in the template folder), in remote type order */
	public static List<String> loadAttachTemplate(Context context) {
		return loadStringArrayAsList(context, R.array.attach_template);
	}

	/**
	 * Pages of a remote guide: string array "attach_guide_{guideType}", one item a page,
	 * "PageClassName" or "PageClassName|tag1,tag2" (tags of the views the page points at).
	 * No such array gives no pages.
	 */
	public static List<AttachGuideInfo> loadAttachGuideinfo(Context context, String guideType) {
		List<AttachGuideInfo> pages = new ArrayList<AttachGuideInfo>();
		// The array name is built from guideType at run time. getIdentifier returns 0 when no such
		// array exists.
		int arrayId = context.getResources().getIdentifier("attach_guide_" + guideType, "array",
				context.getPackageName());
		if (arrayId == 0) {
			return pages;
		}
		for (String item : context.getResources().getStringArray(arrayId)) {
			// A limit of 2 splits at the first bar only. "Page|a, b" gives class Page with tags
			// [a, b], while "Page" or "Page|" gives null tags.
			String[] parts = item.split("\\|", 2);
			AttachGuideInfo info = new AttachGuideInfo();
			info.setClazzName(parts[0].trim());
			// Commas split the tags, and the spaces around each comma are dropped.
			info.setTag(parts.length > 1 && parts[1].trim().length() > 0 ? parts[1].trim().split("\\s*,\\s*") : null);
			pages.add(info);
		}
		return pages;
	}
}
