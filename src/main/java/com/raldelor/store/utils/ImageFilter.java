/*
 * Blurs a bitmap with RenderScript's intrinsic blur after shrinking it to 40 percent, and returns
 * the small blurred copy while leaving the input unchanged.
 */
package com.raldelor.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageFilter {

	/**
	 * A 1080 by 1920 bitmap becomes 432 by 768; blurring the smaller copy costs less.
	 */
	private static final float BITMAP_SCALE = 0.4f;

	/**
	 * 模糊化bitmap
	 */
	public static Bitmap blurBitmap(Context context, Bitmap image,
			float blurRadius) {
		// blurRadius must be above 0 and at most 25 for ScriptIntrinsicBlur, or setRadius throws.
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		// 计算压缩的宽高
		bitmapWidth = Math.round(image.getWidth() * BITMAP_SCALE);
		bitmapHeight = Math.round(image.getHeight() * BITMAP_SCALE);

		// 将缩小后的图片做为预渲染的图片
		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, bitmapWidth,
				bitmapHeight, false);
		// 创建一张渲染后的输出图片
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
		// 创建RenderScript内核对象
		RenderScript rs = RenderScript.create(context);
		// 创建一个模糊效果的RenderScript的工具对象
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		// 用Allocation为输入和输出图片分配内存
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		// 设置渲染的模糊程度
		blurScript.setRadius(blurRadius);
		// 设置blurScript对象的输入内存
		blurScript.setInput(tmpIn);
		// 将输出数据保存到输出内存中
		blurScript.forEach(tmpOut);
		// 将输出内存中的数据拷贝到输出图片
		tmpOut.copyTo(outputBitmap);
		// 释放RenderScript的内存与线程
		tmpIn.destroy();
		tmpOut.destroy();
		blurScript.destroy();
		rs.destroy();
		// All RenderScript objects are destroyed after the copy out. The returned bitmap stays at
		// the reduced size, so callers scale it up for display.
		return outputBitmap;
	}
}
