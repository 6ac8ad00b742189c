/*
 * Rounds each corner of a bitmap with its own radius as a Glide transformation. The source is
 * painted through a shader into four quadrants, each a rounded rectangle using its outer corner's
 * radius. Two central strips then fill the quadrants' inner rounded corners so only the outer
 * corners stay curved. equals, hashCode and the disk cache key all include the four radii, so
 * Glide caches each radius set separately.
 */
package com.raldelor.store.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 四个角分别设置圆角半径
 */
public class RadiusTransform extends BitmapTransformation {
	private int topLeftRadius;
	private int topRightRadius;
	private int bottomLeftRadius;
	private int bottomRightRadius;

	/**
	 * getName already includes the package, so the package appears twice. The string feeds the
	 * cache key, and changing it invalidates cached results.
	 */
	private static final String ID = RadiusTransform.class.getPackage()
			.getName() + "." + RadiusTransform.class.getName();

	private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

	public RadiusTransform(int radius) {
		this.topLeftRadius = radius;
		this.topRightRadius = radius;
		this.bottomLeftRadius = radius;
		this.bottomRightRadius = radius;
	}
	public RadiusTransform(int topLeftRadius, int topRightRadius,
			int bottomLeftRadius, int bottomRightRadius) {
		this.topLeftRadius = topLeftRadius;
		this.topRightRadius = topRightRadius;
		this.bottomLeftRadius = bottomLeftRadius;
		this.bottomRightRadius = bottomRightRadius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
			int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();

		// The output keeps the source size rather than outWidth and outHeight. setHasAlpha keeps
		// the cut-away corners transparent in a pooled bitmap.
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setHasAlpha(true);
		bitmap.setDensity(toTransform.getDensity());

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		paint.setShader(shader);

		// For a 200 by 100 bitmap the quadrants are 100 by 50; drawRoundRect radii are in bitmap
		// pixels.
		RectF r1 = new RectF(0, 0, width / 2, height / 2);
		canvas.drawRoundRect(r1, topLeftRadius, topLeftRadius, paint);
		RectF r2 = new RectF(width / 2, 0, width, height / 2);
		canvas.drawRoundRect(r2, topRightRadius, topRightRadius, paint);
		RectF r3 = new RectF(0, height / 2, width / 2, height);
		canvas.drawRoundRect(r3, bottomLeftRadius, bottomLeftRadius, paint);
		RectF r4 = new RectF(width / 2, height / 2, width, height);
		canvas.drawRoundRect(r4, bottomRightRadius, bottomRightRadius, paint);

		// For a 200 by 100 bitmap the strips are (50,0,150,100) and (0,25,200,75). The edges come
		// out straight when each radius is at most a quarter of both the width and the height.
		Rect r5 = new Rect(width / 4, 0, width * 3 / 4, height);
		canvas.drawRect(r5, paint);
		Rect r6 = new Rect(0, height / 4, width, height * 3 / 4);
		canvas.drawRect(r6, paint);
		return bitmap;
	}

	@Override
	public boolean equals(Object o) {
		// Glide's memory cache matches transformations by equals and hashCode, so both compare the
		// same four radii.
		if (o instanceof RadiusTransform) {
			RadiusTransform other = (RadiusTransform) o;
			return topLeftRadius == other.topLeftRadius && topRightRadius == other.topRightRadius
					&& bottomLeftRadius == other.bottomLeftRadius && bottomRightRadius == other.bottomRightRadius;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Util.hashCode(ID.hashCode(), Util.hashCode(topLeftRadius, Util.hashCode(topRightRadius,
				Util.hashCode(bottomLeftRadius, Util.hashCode(bottomRightRadius)))));
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// Sixteen bytes hold the four radii as 4-byte ints in the order top-left, top-right,
		// bottom-left, bottom-right.
		messageDigest.update(ByteBuffer.allocate(16).putInt(topLeftRadius).putInt(topRightRadius)
				.putInt(bottomLeftRadius).putInt(bottomRightRadius).array());
	}
}
