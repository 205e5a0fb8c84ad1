/*
 * Makes a square size x size bitmap with rounded corners: the source is stretched to the square, a
 * rounded-rectangle mask is drawn, and SRC_IN keeps the photo only where the mask is painted. A
 * radius of size / 2 gives a circle.
 */
package com.mivevel.handdrivercoach.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageUtils {

	/**
	 * 缩放为 size x size 的图片并切成圆角（radius 像素）
	 */
	public static Bitmap resizeImageRound(Bitmap bitmap, int size, int radius) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, 0, 0, paint);
		return output;
	}
}
