package com.mivevel.handdrivercoach.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：每次生成四位随机字符的图片
 */
public class Code {
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 100, HEIGHT = 40, LENGTH = 4;
	private static Code code;

	private final Random random = new Random();

	public static Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		String text = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters sit 22 pixels apart starting at x = 8, so the last one starts at 74; the
			// baseline jitters between 28 and 35 within the 40-pixel height.
			canvas.drawText(String.valueOf(text.charAt(i)), 8 + i * 22, 28 + random.nextInt(8), paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}
}
