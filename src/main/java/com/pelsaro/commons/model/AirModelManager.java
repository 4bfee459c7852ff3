/*
 * Gives the look of each air-conditioner mode, indexed by the enum's ordinal: a fixed colour, a
 * name from a string array, and round GradientDrawable shapes built fresh on each call. COLORS and
 * the ir_air_model_names array must list the modes in the same order as EAAirModelEnum. A mode
 * whose ordinal lies beyond either array throws ArrayIndexOutOfBoundsException.
 */
package com.pelsaro.commons.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.velneria.vo.enums.EAAirModelEnum;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;

/**
 * Colour, name and images of an air conditioner model (auto, cool, warn, dry, wind) as the air
 * remote shows it. The images are plain shapes in the model's colour.
 */
public class AirModelManager {

	/** colours in EAAirModelEnum order */
	private static final int[] COLORS = { 0xFF43A047, 0xFF1E88E5, 0xFFE53935, 0xFFFB8C00, 0xFF00ACC1 };

	public static int loadColor(Context context, EAAirModelEnum model) {
		// Ordinal 0 takes the first colour of the array; the context is not used.
		return COLORS[model.ordinal()];
	}

	public static String loadName(Context context, EAAirModelEnum model) {
		return context.getResources().getStringArray(R.array.ir_air_model_names)[model.ordinal()];
	}

	/** a filled circle in the model's colour */
	public static Drawable loadCenterIcon(Context context, EAAirModelEnum model) {
		// A filled circle with no stroke, 48 pixels across.
		return shape(GradientDrawable.OVAL, loadColor(context, model), 0, 48);
	}

	/** a ring in the model's colour */
	public static Drawable loadCenterBg(Context context, EAAirModelEnum model) {
		// A fill of 0 is fully transparent, so only the 6-pixel stroke shows, as a ring 160 pixels
		// across.
		return shape(GradientDrawable.OVAL, 0, loadColor(context, model), 160);
	}

	/** the icon of a switched-off air conditioner: a grey circle */
	public static Drawable loadCenterCloseIcon(Context context, EAAirModelEnum model) {
		// Uses the shared disabled grey, whatever the model.
		return shape(GradientDrawable.OVAL, ResourcesUtil.DISABLE_TEXT_COLOR, 0, 48);
	}

	private static Drawable shape(int shape, int fillColor, int strokeColor, int size) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(fillColor);
		// A stroke colour of 0 means no border, so a transparent border cannot be requested.
		if (strokeColor != 0) {
			drawable.setStroke(6, strokeColor);
		}
		// Sets the intrinsic size in pixels, which a view uses when it wraps its content.
		drawable.setSize(size, size);
		return drawable;
	}
}
