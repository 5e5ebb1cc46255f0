/*
 * Bitmap helpers: one crops a bitmap to a circle, and one renders a string as a black-and-white QR
 * code bitmap using ZXing.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * 圆形头像
	 */
	public static Bitmap getRoundedCornerBitmapBig(Bitmap bitmap) {
		// Uses the shorter side: a 200×300 bitmap gives a 200×200 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Draws the circle mask first; SRC_IN then keeps the source pixels only inside it, and
		// everything outside stays transparent.
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect is the top-left size×size square, so with 200×300 the bottom 100 rows
		// are dropped rather than centred.
		canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 生成 size × size 的二维码（高容错，中间可放 logo）
	 */
	public static Bitmap createQRCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content such as Chinese text be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// Level H lets the code survive roughly 30% damage, which leaves room for a logo on top.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The pixel array is in row-major order, so the pixel at (x, y) sits at y*size+x; with
		// size 3, (1, 2) is index 7.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
