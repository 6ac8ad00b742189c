/*
 * Wraps Glide loading of a URL or resource id into an ImageView. Each method builds RequestOptions
 * for rounded corners, circle crop, placeholders or caching and starts an asynchronous request.
 * Most methods catch and print exceptions thrown while starting the request, such as Glide.with on
 * a destroyed activity; those without a try block let them propagate.
 */
package com.raldelor.store.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {


	/**
	 * 居中裁剪并以圆角显示图片
	 *
	 * @param context   上下文
	 * @param url       图片路径
	 * @param imageView 容器
	 * @param radius    圆角
	 * @param drawable  占位及加载失败时显示的图片
	 */
	public static void showRadius(Context context, String url,
			ImageView imageView, int radius, int drawable) {
		try {
			RequestOptions options = new RequestOptions();
			// Cropping comes before rounding so the corners are cut on the image already fitted to
			// the view. Radius is in pixels, and drawable serves as both the placeholder and the
			// error image.
			options.transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)));
			options.error(drawable);
			options.placeholder(drawable);
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 显示图片,四个角分别设置圆角
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            图片路径
	 * @param imageView
	 *            容器
	 * @param topLeftRadius
	 *            左上圆角
	 * @param topRightRadius
	 *            右上圆角
	 * @param bottomLeftRadius
	 *            左下圆角
	 * @param bottomRightRadius
	 *            右下圆角
	 */
	public static void showRadius(Context context, String url,
			ImageView imageView, int topLeftRadius, int topRightRadius,
			int bottomLeftRadius, int bottomRightRadius) {
		try {
			RequestOptions options = new RequestOptions();
			// There is no center crop here, so each corner radius applies to the bitmap as Glide
			// sized it; see RadiusTransform for the argument order.
			options.transform(new RadiusTransform(topLeftRadius, topRightRadius,
					bottomLeftRadius, bottomRightRadius));
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showRadius(Context context, String url,
			ImageView imageView, int radius) {
		try {
			RequestOptions options = new RequestOptions();
			// The top corners are fixed at 20 pixels and only the bottom corners take radius, so
			// radius 0 rounds just the top.
			options.transform(new RadiusTransform(20, 20, radius, radius));
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void showRadiusCenterCrop(Context context, String url,
											ImageView imageView, int radius) {
		RequestOptions options = new RequestOptions().bitmapTransform(new RoundedCorners(radius));
		// This transform replaces the one set by bitmapTransform, so the result is center crop
		// followed by rounded corners.
		options.transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)));
		try {
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showRadiusCenterCrop(Context context, String url,
											ImageView imageView, int radius,int drawable) {
		RequestOptions options = new RequestOptions().bitmapTransform(new RoundedCorners(radius));
		// Same as above, with drawable as the placeholder and error image.
		options.transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)));
		options.error(drawable);
		options.placeholder(drawable);
		try {
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showRadius(Context context, int id, ImageView imageView,
			int radius) {
		// Rounds a resource image without cropping; with no try block, failures to start the load
		// reach the caller.
		RequestOptions options = new RequestOptions().bitmapTransform(new RoundedCorners(radius));
		Glide.with(context).load(id).apply(options).into(imageView);
	}

	/**
	 * 显示圆形图片
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            图片路径
	 * @param imageView
	 *            容器
	 */
	public static void showCircle(Context context, String url,
			ImageView imageView) {
		try {
			RequestOptions options = new RequestOptions();
			// circleCrop center-crops to a square and masks it to a circle.
			options.circleCrop();
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCircle(Context context, String url,
			ImageView imageView, int drawable) {
		try {
			RequestOptions options = new RequestOptions();
			options.circleCrop();
			options.error(drawable);
			options.placeholder(drawable);
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCircle(Context context, int id,
			ImageView imageView, int placeholder) {
		RequestOptions options = new RequestOptions();
		// DiskCacheStrategy.ALL keeps both the decoded source and the transformed result on disk.
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		options.circleCrop();
		options.error(placeholder);
		options.placeholder(placeholder);
		Glide.with(context).load(id).apply(options).into(imageView);
	}

	/**
	 * Loads a resource id with disk caching and a placeholder, and applies no transformation.
	 */
	public static void show(Context context, int id, ImageView imageView,
			int placeholder) {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		options.error(placeholder);
		options.placeholder(placeholder);
		Glide.with(context).load(id).apply(options).into(imageView);
	}

	public static void show(Context context, String url, ImageView imageView,
			int placeholder) {
		try {
			RequestOptions options = new RequestOptions();
			// Plain URL load; the placeholder also shows when loading fails.
			options.error(placeholder);
			options.placeholder(placeholder);
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Context context, int id, ImageView imageView) {
		RequestOptions options = new RequestOptions();
		// fitCenter scales the whole image to fit inside the view, keeping its aspect ratio.
		options.fitCenter();
		try {
			Glide.with(context).load(id).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Context context, String url, ImageView imageView) {
		try {
			RequestOptions options = new RequestOptions();
			// dontAnimate drops the fade, so the loaded image replaces the view's content at once.
			options.dontAnimate();
			Glide.with(context).load(url).apply(options).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
