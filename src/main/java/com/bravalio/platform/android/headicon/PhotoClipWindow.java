/*
 * Shows a full-screen crop overlay on top of the current activity, lets the user rotate and crop a
 * bitmap, then writes the crop out as square PNG icons and reports the result through a listener.
 * The constructor reads the screen size and calls showWindow, which posts to the UI thread, builds
 * the view tree once in createWindow and adds it to the activity's WindowManager. The cancel,
 * rotate and save buttons share mBitmap, cropView and mWindow. Rotate replaces mBitmap and passes
 * it to the crop view again. Save sends the cropped bitmap to saveBitmap, and both save and cancel
 * remove the overlay.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoClipWindow {
    public Activity mActivity;
    public View mWindow;
    public Bitmap mBitmap;
    /**
     * Edge lengths in pixels; each entry produces one square file named cached_icon_<size>.png.
     */
    public int[] mSizes;
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    /**
     * Read once in the constructor and used for the button margins and for the 70% height limit in
     * setMyCropViewBitmap.
     */
    private float screenWidth, screenHeight;
    private MyCropView cropView;
    /**
     * Not assigned anywhere in this class, so MyCropView is always built with true.
     */
    private boolean isMessageImage = false;

    public PhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener onGetHeadIconListener) {
        // The activity comes from the shared Constant and must be set before construction, because
        // getSystemService is called on it right away.
        mActivity = Constant.activity;
        mBitmap = bitmap;
        mSizes = sizes;
        mOnGetHeadIconListener = onGetHeadIconListener;
        Display defaultDisplay = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        // Constructing the object is enough to display the overlay; callers need no further call.
        showWindow();
    }

    /**
     * Window changes are posted to the UI thread. Exceptions, such as removing a view that is not
     * attached, are printed and swallowed, so removing twice does no harm.
     */
    private void removeView(final View view) {
        if (view != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.getWindowManager().removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * setRotate(90) turns the image clockwise, and createBitmap swaps its dimensions, e.g. 800x600
     * becomes 600x800. The result replaces mBitmap, so repeated presses add up.
     */
    private void rotateBitmap() {
        if (mBitmap == null) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, false);
    }

    /**
     * Prefers the app-specific external Pictures directory and falls back to the internal files
     * directory. The fallback gets a Pictures subfolder, created if absent, and both branches then
     * write the same set of files.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File internalFile = mActivity.getFilesDir();

        if (file == null) {
            file = internalFile;
        }
        String dirPath = "";
        if (file != null) {
            dirPath = file.getAbsolutePath();
        }
        // Reached when the fallback was taken, because only then does dirPath equal the internal
        // directory path.
        if (internalFile != null && dirPath.equals(internalFile.getAbsolutePath())) {
            dirPath = dirPath + "/Pictures";
            File folder = new File(dirPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Log.i("TAG", "dir path:" + dirPath);
            try {
                for (int i = 0; i < mSizes.length; i++) {
                    int size = mSizes[i];
                    Bitmap compressionBitmap = compressionBitmap(bitmap, size, size);

                    // Any old file is deleted so the new PNG replaces it. Two equal entries in
                    // mSizes write the same file, and the later one wins.
                    File targetFile = new File(dirPath + "/cached_icon_" + size + ".png");
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                    try {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        compressionBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
                // onComplete with an empty string fires only after every size is written. An
                // exception partway leaves the earlier files on disk and reports onFailed instead.
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onComplete("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }

        } else {
            Log.i("TAG", "dir path:" + dirPath);
            // dirPath stays empty only when both directory lookups returned null.
            if (!TextUtils.isEmpty(dirPath)) {
                try {
                    for (int i = 0; i < mSizes.length; i++) {
                        int size = mSizes[i];
                        Bitmap compressionBitmap = compressionBitmap(bitmap, size, size);

                        File targetFile = new File(dirPath + "/cached_icon_" + size + ".png");
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                        try {
                            compressionBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onComplete("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
            } else {

                // With no directory, nothing is written and the caller is told it failed.
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }
        }
    }

    /**
     * Stretches each axis on its own to exactly newWidth x newHeight. For example, 400x300 to
     * 128x128 uses factors 0.32 and about 0.427, so a source that is not square comes out
     * distorted. Filtering is on to smooth the scaled pixels.
     */
    public Bitmap compressionBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The view tree is built once and cached in mWindow; later calls return the same layout.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }

        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setBackgroundColor(Color.BLACK);
        // The crop view sits at the top-left with wrap_content, and the buttons are added
        // afterwards, so they draw over it.
        cropView = new MyCropView(mActivity, !isMessageImage);
        RelativeLayout.LayoutParams cropViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cropView.setLayoutParams(cropViewParams);
        // This needs cropView to exist, so it must come after cropView is created.
        setMyCropViewBitmap();

        Button cancel = new Button(mActivity);

        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 5% of screen height, e.g. 100px on a 2000px screen. Cancel sits at the
        // left, rotate in the centre and save at the right.
        btParams.setMargins(20, (int) (screenHeight * 0.05f), 0, 0);
        cancel.setLayoutParams(btParams);
        cancel.setText(XinydUtils.getMessage("cut_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
                // Failure is reported before the overlay is removed.
                removeView(mWindow);
            }
        });

        Button rotate = new Button(mActivity);

        RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rotateParams.setMargins(0, (int) (screenHeight * 0.05f), 0, 0);
        rotateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotate.setLayoutParams(rotateParams);
        rotate.setText(XinydUtils.getMessage("cut_rotate"));
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotating mBitmap alone would not change the display; setMyCropViewBitmap hands
                // the crop view a new, refitted copy.
                rotateBitmap();
                setMyCropViewBitmap();
            }
        });

        Button ok = new Button(mActivity);

        RelativeLayout.LayoutParams okparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        okparam.setMargins(0, (int) (screenHeight * 0.05f), 20, 0);
        okparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ok.setLayoutParams(okparam);
        ok.setText(XinydUtils.getMessage("cut_save"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null crop counts as a failure. The overlay is removed in both cases.
                Bitmap bm = cropView.getCropedImage();
                if (bm != null) {
                    // Runs on the UI thread, so all sizes are scaled and encoded before the click
                    // returns.
                    saveBitmap(bm);
                } else {
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
                removeView(mWindow);
            }
        });

        layout.addView(cropView);
        layout.addView(cancel);
        layout.addView(rotate);
        layout.addView(ok);
        mWindow = layout;
        return mWindow;
    }

    /**
     * Fits mBitmap inside screenWidth x 0.7·screenHeight and keeps its aspect ratio by taking the
     * smaller factor. For example, a 1080x1920 screen with a 3000x4000 bitmap gives widthScale
     * 0.36 and heightScale 0.336, so the bitmap is shown at 1008x1344. Smaller bitmaps are passed
     * through unscaled and are never enlarged.
     */
    public void setMyCropViewBitmap() {
        if (mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight * 0.7f) {
            float widthScale = screenWidth / mBitmap.getWidth();
            float heightScale = 0.7f * screenHeight / mBitmap.getHeight();
            float scale = widthScale > heightScale ? heightScale : widthScale;
            XinydUtils.logE("width:" + mBitmap.getWidth() * scale + ",height:" + mBitmap.getHeight() * scale);
            cropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * scale, mBitmap.getHeight() * scale));
        } else {
            cropView.setBitmap(mBitmap);
        }
    }

    /**
     * Posting to the UI thread lets the constructor run from any thread.
     */
    public void showWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final View v = createWindow();
                    // Default parameters give a panel filling the parent, laid out in screen
                    // coordinates, that keeps the screen on.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                    // For these game ids and modes, the parameters are replaced with a
                    // FLAG_FULLSCREEN version, and sticky immersive flags hide the system bars.
                    if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood()|| Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) { //full screen
                        layoutParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                PixelFormat.TRANSLUCENT);
                        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        // The flags are applied again whenever the system UI visibility changes,
                        // which hides the bars again after the user reveals them.
                        v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int i) {
                                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // On API 28 and above, the window may extend into the display cutout
                            // along the short edges.
                            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                            if (XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                                // Padding by the activity's safe insets keeps the buttons clear of
                                // the cutout. Any exception here falls to the catch below and is
                                // reported as onFailed.
                                DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                                if (displayCutout != null) {
                                    int sl = displayCutout.getSafeInsetLeft();
                                    int st = displayCutout.getSafeInsetTop();
                                    int sr = displayCutout.getSafeInsetRight();
                                    int sb = displayCutout.getSafeInsetBottom();
                                    v.setPadding(sl, st, sr, sb);
                                }
                            }
                        }
                    }
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    // Adding the view to the activity's WindowManager puts the overlay above the
                    // activity's own content.
                    mActivity.getWindowManager().addView(v, layoutParams);
                } catch (Exception e) {
                    // If building or adding the overlay fails, nothing is shown and the listener
                    // hears onFailed.
                    e.printStackTrace();
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
            }
        });
    }
}
