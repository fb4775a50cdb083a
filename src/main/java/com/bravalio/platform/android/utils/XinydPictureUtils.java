package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具。Images by name: drawables of Constant.resPackageName, files under the assets and on
 * the device, and the app's own icon.
 */
public class XinydPictureUtils {

	/** The drawable named name in Constant.resPackageName, or null when there is none. */
	public static Drawable getDrawableFromResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
		if (id == 0) {
			XinydUtils.logE("drawable not found: " + name);
			return null;
		}
		return context.getResources().getDrawable(id, null);
	}

	public static Bitmap getBitmapFromResource(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
		return id == 0 ? null : BitmapFactory.decodeResource(activity.getResources(), id);
	}

	/** The image at fileName under the assets, or null. */
	public static Bitmap getBitmapFromAssets(String fileName) {
		InputStream in = null;
		try {
			in = Constant.activity.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			XinydUtils.logE("asset image not found: " + fileName);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** The image file dirPath + fileName on the device, or null when it can't be read. */
	public static Drawable getDrawable(String dirPath, String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(new File(dirPath, fileName).getAbsolutePath());
		return bitmap == null ? null : new BitmapDrawable(Constant.activity.getResources(), bitmap);
	}

	public static Bitmap getAppIcon(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		Drawable icon = context.getPackageManager().getApplicationIcon(info);
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int width = Math.max(1, icon.getIntrinsicWidth());
		int height = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);
		return bitmap;
	}

	/** Writes the bitmap as a PNG into file; false when it could not be written. */
	public static boolean saveBitmapToLocal(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			XinydUtils.logE(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
