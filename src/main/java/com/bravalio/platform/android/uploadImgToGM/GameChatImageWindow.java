/*
 * Shows a full-screen preview overlay for a chosen bitmap and lets the user send either the
 * original or a reduced copy. The constructor runs initData at once, which builds a screen-fitted
 * preview, a size label and, for game IDs 127, 140 and 172, a file holding the original at a fresh
 * path. showWindow builds the view tree only once (cached in mWindow) on the UI thread and adds it
 * to the activity's window manager. The send handler then takes one of two routes by game ID: a
 * file route that keeps the output under MAX_SIZE and reports through
 * LocalPictureHelper.onSuccess/onFailed, or a save route through saveBitmapToLocal.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBottomLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageMainLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageNavBar;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

@SuppressLint("NewApi")
public class GameChatImageWindow {
	private Activity mActivity;
	private Bitmap mBitmap;
	private View mWindow;
	private Bitmap showBitmap;

	/**
	 * Set only by initData on the file route; it stays "" for every other game.
	 */
	private String targetPath = "";
	/**
	 * Byte count returned by LocalPictureHelper.compressBitmap on the file route, compared against
	 * MAX_SIZE when sending.
	 */
	private long originSize = 0;

	private String showImageSize = "";
	/**
	 * Mirrors the check box; it starts false, so sending before any tap takes the reduced-image
	 * branch.
	 */
	private boolean useOriImage = false;

	/**
	 * Set from the caller's memory value when it exceeds 2 MiB; on the save route it blocks
	 * sending the original.
	 */
	private boolean isUpMaxImage = false;

	/**
	 * 4 MiB, that is 4,194,304 bytes.
	 */
	private static final long MAX_SIZE = 4 * 1024 * 1024;
	private static int FIXED_WIDTH = 720;

	/**
	 * memory is a byte count supplied by the caller; because initData runs here, the file route
	 * writes the original to disk before showWindow is ever called.
	 */
	public GameChatImageWindow(Activity activity, Bitmap bitmap, long memory) {
		mActivity = activity;
		mBitmap = bitmap;
		initData(mBitmap, memory);
	}

	/**
	 * 将图片缩放到 FIXED_WIDTH 宽度后保存到本地
	 */
	private void changeImageSize(Bitmap bitmap) {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();

		if (originalWidth <= FIXED_WIDTH) {
			// Both branches use the same scale, so the result is always 720 wide: a 360x640 image
			// gets scale 2.0 and becomes 720x1280, and a 1440x2560 image gets 0.5 and also becomes
			// 720x1280.
			float scale = FIXED_WIDTH * 1.0f / originalWidth;
			float newWidth = originalWidth * scale;
			float newHeight = originalHeight * scale;

			Bitmap newBitmap = compressionBitmap(bitmap, newWidth, newHeight);
			LocalPictureHelper.saveBitmapToLocal(newBitmap);
		} else {
			float scale = FIXED_WIDTH * 1.0f / originalWidth;
			float newWidth = originalWidth * scale;
			float newHeight = originalHeight * scale;

			Bitmap newBitmap = compressionBitmap(bitmap, newWidth, newHeight);
			LocalPictureHelper.saveBitmapToLocal(newBitmap);
		}
	}

	/**
	 * Turns target sizes into per-axis factors, so 1440x1080 to 720x540 gives 0.5 on each axis;
	 * createBitmap applies them to the whole source with filtering enabled.
	 */
	private Bitmap compressionBitmap(Bitmap bit, float w, float h) {
		int width = bit.getWidth();
		int height = bit.getHeight();
		float scaleWidth = w / width;
		float scaleHeight = h / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bit, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	private View createWindow() {
		if (mWindow != null) {// 复用这个view
			return mWindow;
		}

		GameImageMainLayout mainLayout = new GameImageMainLayout(mActivity);

		GameImageNavBar navBar = new GameImageNavBar(mActivity);

		GameImageBackButton backButton = new GameImageBackButton(mActivity);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				removeWindow();
			}
		});

		GameImageTitleTextView titleText = new GameImageTitleTextView(mActivity);
		titleText.setText(XinydUtils.getMessage("upload_image"));

		// For these IDs a tap on the title closes the window as well as the back button.
		if (Constant.gameID == 144 || Constant.gameID == 168|| Constant.gameID == 173) {
			titleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					removeWindow();
				}
			});
		}

		GameImageShowImageView showImageView = new GameImageShowImageView(
				mActivity);
		showImageView.setImageBitmap(showBitmap);

		GameImageBottomLayout bottomLayout = new GameImageBottomLayout(mActivity);

		GameImageCheckBox checkBox = new GameImageCheckBox(mActivity);
		// These IDs show the label without the size text computed in initData.
		if (Constant.gameID == 136 || Constant.gameID == 142) {
			checkBox.setText("\t"
					+ XinydUtils.getMessage("original_image"));
		} else {
			checkBox.setText("\t"
					+ XinydUtils.getMessage("original_image")
					+ "  (" + showImageSize + ")");
		}
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button,
                                         boolean isChecked) {
				useOriImage = isChecked;
			}
		});

		GameImageSendButton sendButton = new GameImageSendButton(mActivity);
		// For the file-route IDs the button text is not set here.
		if (Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172) {
			sendButton.setText(XinydUtils.getMessage("send_image"));
		}

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// File route: every outcome ends in onSuccess or onFailed, and the window is then
				// closed.
				if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
					if (useOriImage) {
						// The original already sits at targetPath from initData, so within the
						// limit it is reported without being re-encoded.
						if(originSize <= MAX_SIZE) {
							LocalPictureHelper.onSuccess(mBitmap, targetPath);
						} else {
							// If the original is too large, it is narrowed to at most 720 px and
							// compressed into the same path, and a dialog is shown on success.
							Bitmap bitmap = getFixedWidthBitmap(mBitmap);
							if(LocalPictureHelper.compressToTargetSize(bitmap, targetPath, MAX_SIZE)) {
								LocalPictureHelper.onSuccess(bitmap, targetPath);
								if(Constant.isPhotoWall){
									XinydToastUtil.showDialog(Constant.activity,XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
								}else {
									XinydToastUtil.showDialog(Constant.activity,XinydUtils.getMessage("grand_upload_msg"));
								}
							} else {
								LocalPictureHelper.onFailed();
							}
						}
					} else {
						Bitmap bitmap = getFixedWidthBitmap(mBitmap);
						if(LocalPictureHelper.compressToTargetSize(bitmap, targetPath, MAX_SIZE)) {
							LocalPictureHelper.onSuccess(bitmap, targetPath);
						} else {
							LocalPictureHelper.onFailed();
						}
					}

					removeWindow();
				} else {
					// Save route: the original is refused when isUpMaxImage is set, and the window
					// stays open so the user can uncheck and send the reduced copy.
					if (useOriImage) {
						if (isUpMaxImage) {
							if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
								if(Constant.isPhotoWall){
									XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
								}else {
									XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("grand_upload_msg"));
								}
							} else if (Constant.gameID == 97 || Constant.gameID == 93 ||  Constant.gameID == 169) {
								XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("upload_msg"));
							} else {
								XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("upload_image_size_limit"));
							}

						} else {
							LocalPictureHelper.saveBitmapToLocal(mBitmap);
							removeWindow();
						}
					} else {
						// The unchecked case always scales the image to 720 wide and saves it.
						changeImageSize(mBitmap);
						removeWindow();
					}
				}
			}
		});

		// These IDs place the back button in the bottom bar next to the check box; the others
		// place it before the title in the nav bar.
		if(Constant.gameID == 136 || Constant.gameID == 142) {
			navBar.addView(titleText);
			bottomLayout.addView(backButton);
			bottomLayout.addView(checkBox);
			bottomLayout.addView(sendButton);
			mainLayout.addView(navBar);
			mainLayout.addView(showImageView);
			mainLayout.addView(bottomLayout);
		} else {
			navBar.addView(backButton);
			navBar.addView(titleText);
			bottomLayout.addView(checkBox);
			bottomLayout.addView(sendButton);
			mainLayout.addView(navBar);
			mainLayout.addView(showImageView);
			mainLayout.addView(bottomLayout);
		}

		// Cached so later createWindow calls return this same view; removeWindow never clears it.
		mWindow = mainLayout;

		return mainLayout;
	}

	/**
	 * 将bitmap 宽度限制在 FIXED_WIDTH 以内
	 */
	private Bitmap getFixedWidthBitmap(Bitmap mBitmap) {
		// Returns the same instance when the image is already narrow enough; otherwise 1080x1920
		// becomes 720x1280 (scale 0.667). Unlike changeImageSize, it never enlarges.
		Bitmap finalBitmap;
		int originalWidth = mBitmap.getWidth();
		int originalHeight = mBitmap.getHeight();

		if (originalWidth <= FIXED_WIDTH) {
			finalBitmap = mBitmap;
		} else {
			float scale = FIXED_WIDTH * 1.0f / originalWidth;
			float newWidth = originalWidth * scale;
			float newHeight = originalHeight * scale;

			finalBitmap = compressionBitmap(mBitmap, newWidth, newHeight);
		}

		return finalBitmap;
	}

	/**
	 * 获取图片展示大小 MB,KB,B
	 */
	private String getImageSize(long memory) {

		// Examples: 3,145,728 gives "3.0M", 204,800 gives 200 so "200K", 51,200 gives "50.0KB",
		// and 500 gives "500B"; note the differing unit suffixes.
		String imageSize;
		float temp = 0f;
		if (memory >= 1048576) {
			temp = (float) (memory) / 1048576;
			imageSize = String.format("%.1fM", temp);

		} else if (memory >= 1024) {
			temp = (float) (memory) / 1024;

			if (temp > 100) {
				imageSize = String.format("%.0fK", temp);
			} else {
				imageSize = String.format("%.1fKB", temp);
			}

		} else {
			imageSize = String.format("%dB", memory);
		}

		return imageSize;
	}

	/**
	 * 获取路径
	 */
	private String getTargetPath() {
		// Uses Constant.activity, not mActivity; when external storage is unavailable the path
		// falls back to the internal files dir plus "/Pictures".
		File picturesDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String path = picturesDir == null
				? Constant.activity.getFilesDir().getAbsolutePath() + "/Pictures"
				: picturesDir.getAbsolutePath();

		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();

		// The millisecond timestamp gives each call a new name; only the directory is created
		// here, not the file.
		File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
		path = file.getAbsolutePath();
		XinydUtils.logE("icon --> %@" + path);
		return path;
	}

	private void initData(Bitmap bitmap, long memory) {
		// Only these IDs pay for a full-quality write at construction, and their label shows the
		// encoded file size instead of the caller's memory value.
		if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
			targetPath = getTargetPath();
			// 将原图写入目标路径并取得文件大小
			originSize = LocalPictureHelper.compressBitmap(bitmap, targetPath, 100);
			showImageSize = getImageSize(originSize);
		} else {
			showImageSize = getImageSize(memory);
			XinydUtils.logE("getRowBytes: " + bitmap.getRowBytes());
			XinydUtils.logE("memory: " + memory);
		}

		// Uses the caller's memory value on both routes, not originSize.
		if (memory > 2 * 1024 * 1024) {
			isUpMaxImage = true;
		}

		WindowManager windowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		// The preview may use the full screen width but only 60% of its height.
		int screenHeight = (int) (display.getHeight() * 0.6);

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		XinydUtils.logE("imageWidth: " + imageWidth);
		XinydUtils.logE("imageHeight: " + imageHeight);
		XinydUtils.logE("screenWidth: " + screenWidth);
		XinydUtils.logE("screenHeight: " + screenHeight);

		// An image that already fits is shown as the same instance, unscaled.
		if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
			showBitmap = bitmap;
		} else {
			float scale;
			float widthScale;
			float heightScale;

			widthScale = screenWidth * 1.0f / imageWidth;
			heightScale = screenHeight * 1.0f / imageHeight;

			// The smaller factor makes both sides fit: 2000x3000 on 1080 by 1404 gives 0.54 and
			// 0.468, so 0.468 and about 936x1404.
			if (widthScale < heightScale) {
				scale = widthScale;
			} else {
				scale = heightScale;
			}

			float scaledWidth = imageWidth * scale;
			float scaledHeight = imageHeight * scale;

			showBitmap = compressionBitmap(bitmap, scaledWidth, scaledHeight);
		}

		XinydUtils.logE("bitmapWidth: " + showBitmap.getWidth());
		XinydUtils.logE("bitmapHeight: " + showBitmap.getHeight());
	}

	/**
	 * Removal is posted to the UI thread, and any exception from removeView, such as a view not
	 * attached, is caught and printed.
	 */
	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mActivity.getWindowManager().removeView(mWindow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	public void showWindow() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					View contentView = createWindow();
					WindowManager.LayoutParams param = new WindowManager.LayoutParams(-1, -1, 1000, 384, -3);
					if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood() || Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
						param = new WindowManager.LayoutParams(-1, -1, 1000, 1152, -3);
						contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						contentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
							public void onSystemUiVisibilityChange(int visibility) {
								contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
							}
						});
						if (Build.VERSION.SDK_INT >= 28) {
							param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
							if (XinydUtils.isLandscapeGame()) {
								DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
								if (displayCutout != null) {
									contentView.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
								}
							}
						}
					}
					param.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(contentView, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
