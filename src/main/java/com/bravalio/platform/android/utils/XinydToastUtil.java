/*
 * Toasts and message dialogs both pass through runOnMain, which runs the UI work at once on the
 * main thread or posts it to the main looper from any other thread, so callers need not switch
 * threads.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravalio.platform.android.google.utils.DialogView;

/**
 * 提示工具。Toasts and one-button message dialogs, shown on the main thread whichever thread asks.
 */
public class XinydToastUtil {

	public static void showMessage(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, final String message, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}

	public static void showDialog(final Context context, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				DialogView.show(context, message);
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		// Comparing loopers tells the main thread apart; a background thread without a looper gets
		// null here and so posts.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
