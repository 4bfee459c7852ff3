// Stand-in for the WeChat SDK (sharing service; not rebuilt): its bitmap helper, handing on to
// android.graphics.BitmapFactory.
package com.tencent.mm.sdk.platformtools;

import java.io.InputStream;

import android.graphics.Bitmap;

public class BackwardSupportUtil {

	public static class BitmapFactory {
		public static Bitmap decodeStream(InputStream stream) {
			return android.graphics.BitmapFactory.decodeStream(stream);
		}
	}
}
