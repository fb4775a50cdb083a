package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bravalio.platform.android.Constant;

/**
 * 键盘高度。Reports the soft keyboard's height as it opens and closes. From API 30 the window's
 * IME insets give it (addKeyboardListener); before that an invisible full-height popup that the
 * system resizes for the keyboard measures it (an instance bound to the decor view).
 */
public class KeyboardHeightUtils extends PopupWindow {

	public interface OnKeyboardChangedListener {
		void onKeyboardHeightChanged(int keyboardHeight, int dirtyHeight, boolean isKeyboardShown);
	}

	/** Set by the game's activity once it hides the system bars. */
	public static boolean isImmersiveModeEnabled = false;

	private static int lastInsetHeight = -1;

	private final View parentView;
	private final View popupView;
	private final OnKeyboardChangedListener listener;
	private int lastHeight = -1;

	public KeyboardHeightUtils(Activity activity, WindowManager windowManager, View decorView, OnKeyboardChangedListener listener) {
		super(activity);
		this.parentView = decorView;
		this.listener = listener;
		popupView = new View(activity);
		setContentView(popupView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setWidth(0);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				measure();
			}
		});
	}

	/** Starts measuring: the popup is laid over the decor view while the keyboard may show. */
	public void showKeyboard() {
		if (!isShowing() && parentView.getWindowToken() != null) {
			showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/** Reports the keyboard gone and stops measuring. */
	public void hideKeyboard() {
		if (isShowing()) {
			dismiss();
		}
		report(0, parentView.getRootView().getHeight());
	}

	private void measure() {
		Rect rect = new Rect();
		popupView.getWindowVisibleDisplayFrame(rect);
		int screenHeight = parentView.getRootView().getHeight();
		report(Math.max(0, screenHeight - rect.bottom), screenHeight);
	}

	private void report(int height, int screenHeight) {
		if (height != lastHeight) {
			lastHeight = height;
			listener.onKeyboardHeightChanged(height, screenHeight, height > 0);
		}
	}

	/** API 30 and up: reports the IME insets of Constant.activity's window as they change. */
	public static void addKeyboardListener(final OnKeyboardChangedListener listener) {
		if (Build.VERSION.SDK_INT < 30) {
			return;
		}
		lastInsetHeight = -1;
		final View decorView = Constant.activity.getWindow().getDecorView();
		decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				int height = insets.getInsets(WindowInsets.Type.ime()).bottom;
				if (height != lastInsetHeight) {
					lastInsetHeight = height;
					listener.onKeyboardHeightChanged(height, v.getHeight(), insets.isVisible(WindowInsets.Type.ime()));
				}
				return v.onApplyWindowInsets(insets);
			}
		});
	}
}
