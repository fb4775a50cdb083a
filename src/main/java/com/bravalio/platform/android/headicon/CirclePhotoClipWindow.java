/*
 * Shows a full-screen panel over the current activity where the user rotates a picture, crops it
 * through a CircleCropView and saves the crop as square PNG icons in each requested size. The
 * constructor stores the bitmap, sizes and listener, reads the screen size and posts showWindow.
 * showWindow builds the layout once in createWindow and adds it to the activity's WindowManager.
 * The rotate and restore buttons change mBitmap and rotateDegrees, then setMyCropViewBitmap hands
 * the crop view a copy that fits the screen; save and cancel report to the listener and then post
 * removal of the panel.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CirclePhotoClipWindow {

    /**
     * Taken from Constant.activity at construction, so that must be set before this class is
     * built; it hosts the panel and supplies the UI thread and the storage directories.
     */
    public Activity mActivity;
    /**
     * Gets onFailed on cancel and on any show or save failure, and onComplete with an empty string
     * once every size has been written; it may be null, and every call checks for that.
     */
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    /**
     * Built once by createWindow and reused afterwards; removeView uses it to take the panel off
     * the screen.
     */
    public View mWindow;
    private CircleCropView circleCropView;
    /**
     * The working picture that rotations replace; the crop view gets either this bitmap itself or
     * a scaled-down copy of it.
     */
    public Bitmap mBitmap;
    /**
     * Edge lengths in pixels for the saved icons; each entry yields one square file.
     */
    public int[] mSizes;
    /**
     * Screen size in pixels, read once in the constructor and used as the fit limits in
     * setMyCropViewBitmap.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Net rotation applied to mBitmap; rotateBitmap keeps it at 0, -90, -180 or -270 because
     * Java's remainder keeps the sign, e.g. -270 - 90 = -360 wraps to 0.
     */
    private int rotateDegrees = 0;

    public CirclePhotoClipWindow(Bitmap bm, int[] sizes, XinydInterface.onGetHeadIconListener onGetHeadIconListener) {
        mActivity = Constant.activity;
        mBitmap = bm;
        mSizes = sizes;
        mOnGetHeadIconListener = onGetHeadIconListener;

        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The panel is posted to the UI thread, so it appears only after the constructor returns,
        // even when the constructor runs on that thread.
        showWindow();

    }

    /**
     * Rotates mBitmap by the negative of rotateDegrees and resets the counter, e.g. after two
     * rotate taps (-180) it turns the picture by +180, which restores the original orientation.
     */
    private void initBitmap(){
        if(mBitmap == null){
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // 撤销累计的旋转角度
        Matrix matrix = new Matrix();
        matrix.setRotate(-rotateDegrees);
        rotateDegrees = 0;
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
                matrix, false);
    }

    /**
     * Restore handler: the rotation is undone first, so the crop view is reset with the unrotated
     * picture.
     */
    private void reductionView(){
        initBitmap();
        setMyCropViewBitmap();
    }

    /**
     * Removal is posted to the UI thread, where the panel was added; a failure such as the view no
     * longer being attached is printed and ignored.
     */
    private void removeView(final View v){
        if(v == null){
            return;
        }
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.getWindowManager().removeView(v);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Turns mBitmap a quarter turn counter-clockwise on each call and records the turn in
     * rotateDegrees, so initBitmap can reverse the total.
     */
    private void rotateBitmap(){
        if(mBitmap == null){
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        rotateDegrees = (rotateDegrees - 90) % 360;
        matrix.setRotate(-90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
                matrix, false);
    }

    /**
     * Picks the app's external pictures directory, or the internal files directory when that is
     * unavailable, then writes one PNG for each entry of mSizes and reports the outcome to the
     * listener.
     */
    private void saveBitmap(Bitmap bitmap){
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File fileDir = mActivity.getFilesDir();
        if (dir == null) {
            dir = fileDir;
        }
        String path = "";
        if(dir != null){
            path = dir.getAbsolutePath();
        }
        String fileCache = "/cached_icon_";

        // When the internal fallback is in use, files go into a Pictures subfolder that is created
        // here if needed; the external directory is used as returned.
        if(fileDir != null && path.equals(fileDir.getAbsolutePath())){
            path += "/Pictures";
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

            Log.i("TAG", "dir path:"+path);

            try {
                // Each size is written as cached_icon_<size>.png, e.g. sizes {64, 128} give
                // cached_icon_64.png and cached_icon_128.png. A write error stops the loop, leaves
                // the files already written in place and reports onFailed.
                for(int i=0;i<mSizes.length;i++){
                    int size = mSizes[i];
                    Bitmap compressionBitmap = compressionBitmap(bitmap, (float) size, (float) size);
                    File file = new File(path + fileCache + size + ".png");
                    // An existing file with the same name is deleted, so the new icon replaces it.
                    if (file.exists()) {
                        file.delete();
                    }
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        compressionBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                        bufferedOutputStream.flush();
                    } finally {
                        bufferedOutputStream.close();
                    }
                }

                // onComplete runs only after every size has been written; with an empty mSizes it
                // still runs, with no file written.
                if(mOnGetHeadIconListener != null){
                    mOnGetHeadIconListener.onComplete("");
                }

            } catch (Exception e) {
                e.printStackTrace();
                if(mOnGetHeadIconListener != null){
                    mOnGetHeadIconListener.onFailed();
                }
            }

        }else {
            Log.i("TAG", "dir path:" + path);
            // An empty path means neither directory was available, so nothing is written and
            // failure is reported.
            if (!TextUtils.isEmpty(path)) {
                try {
                    // Writes each size the same way as the internal branch, but directly into the
                    // external directory.
                    for(int i=0;i<mSizes.length;i++){
                        int size = mSizes[i];
                        Bitmap compressionBitmap = compressionBitmap(bitmap, (float) size, (float) size);

                        File file = new File(path + fileCache + size + ".png");
                        if (file.exists()) {
                            file.delete();
                        }
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            compressionBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                            bufferedOutputStream.flush();
                        } finally {
                            bufferedOutputStream.close();
                        }
                    }

                    if(mOnGetHeadIconListener != null){
                        mOnGetHeadIconListener.onComplete("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if(mOnGetHeadIconListener != null){
                        mOnGetHeadIconListener.onFailed();
                    }
                }

            }else{
                if(mOnGetHeadIconListener != null){
                    mOnGetHeadIconListener.onFailed();
                }
            }
        }
    }

    /**
     * 按尺寸缩放
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public Bitmap compressionBitmap(Bitmap bitmap, float width, float height) {
        //得到图片的宽，高
        int mBitmapWidth = bitmap.getWidth();
        int mBitmapHeight = bitmap.getHeight();
        // 设置想要的大小
        Matrix matrix = new Matrix();
        // Width and height scale independently, so proportions are kept only if the caller passes
        // matching targets; a 400×200 crop scaled to 100×100 uses factors 0.25 and 0.5. The
        // targets are floats, so the factors are fractional and not truncated.
        matrix.postScale(width/mBitmapWidth, height/mBitmapHeight);
        //生成新的图片
        Bitmap degreeBitmap = Bitmap.createBitmap(bitmap, 0, 0, mBitmapWidth, mBitmapHeight, matrix, true);
        return degreeBitmap;
    }

    /**
     * Builds the panel once: the crop view plus rotate, cancel, restore and save controls anchored
     * to the bottom edge. It caches the result in mWindow, so later calls return the same view.
     */
    public View createWindow(){

        if (mWindow != null) {
            return mWindow;
        }

        RelativeLayout window = new RelativeLayout(mActivity);
        window.setBackgroundColor(Color.BLACK);

        circleCropView = new CircleCropView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        circleCropView.setLayoutParams(layoutParams);
        // Must come after the crop view is created, because setMyCropViewBitmap writes into
        // circleCropView.
        setMyCropViewBitmap();

        Button rotateBtn = new Button(mActivity);
        rotateBtn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn_rotate"));
        rotateBtn.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rotateBtnLayoutParams =  new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(80),XinydUtils.ui2pxMin(80));
        // The rotate button shares the cancel button's left margin but has a larger bottom margin,
        // which places it above the cancel button.
        rotateBtnLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,40),0,0,XinydUtils.ui2pxMin(251));
        rotateBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rotateBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rotateBtn.setLayoutParams(rotateBtnLayoutParams);
        rotateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rotation changes mBitmap first, then the crop view is refreshed with a newly
                // fitted copy.
                rotateBitmap();
                setMyCropViewBitmap();
            }
        });

        final TextView cancel = new TextView(mActivity);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
        cancel.setGravity(Gravity.CENTER);
        cancel.setText(XinydUtils.getMessage("cut_cancel"));
        cancel.setTextColor(Color.WHITE);
        cancel.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
        RelativeLayout.LayoutParams cancelLayoutParams =  new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,40),0,0,XinydUtils.ui2pxMin(70));
        cancel.setLayoutParams(cancelLayoutParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported through onFailed, the same callback that signals errors.
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
                removeView(mWindow);
            }
        });

        final TextView reduction = new TextView(mActivity);
        reduction.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
        reduction.setTextColor(Color.WHITE);
        reduction.setGravity(Gravity.CENTER);
        reduction.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
        RelativeLayout.LayoutParams reductionLayoutParams =  new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
        reductionLayoutParams.setMargins(0,0,0,XinydUtils.ui2pxMin(70));
        reductionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        reductionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reduction.setLayoutParams(reductionLayoutParams);
        reduction.setText(XinydUtils.getMessage("cut_reduction"));
        reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reductionView();
            }
        });

        final TextView save = new TextView(mActivity);
        save.setGravity(Gravity.CENTER);
        save.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
        save.setTextColor(Color.WHITE);
        save.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
        RelativeLayout.LayoutParams saveLayoutParams =  new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
        saveLayoutParams.setMargins(0,0,XinydUtils.getPXHeight(mActivity,40),XinydUtils.ui2pxMin(70));
        saveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        saveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        save.setLayoutParams(saveLayoutParams);
        save.setText(XinydUtils.getMessage("cut_save"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs inside the click handler, so all files are written before the
                // removal is posted, and the panel is removed whether saving succeeded or not; a
                // null crop reports failure instead of saving.
                Bitmap bitmap = circleCropView.getCroppedImage();
                if(bitmap != null){
                    saveBitmap(bitmap);
                }else{
                    if(mOnGetHeadIconListener != null){
                        mOnGetHeadIconListener.onFailed();
                    }
                }

                //完成剪切后的处理
                removeView(mWindow);
            }
        });

        // Children are added in this order, so the crop view is drawn first and the controls are
        // drawn on top of it.
        window.addView(circleCropView);
        window.addView(rotateBtn);
        window.addView(cancel);
        window.addView(reduction);
        window.addView(save);

        mWindow = window;

        return window;
    }

    /**
     * Fits mBitmap into the screen width and the screen height minus ui2pxMin(350), the strip kept
     * for the bottom controls, using the smaller of the two ratios to keep proportions. E.g. a
     * 1080×1570 area and a 2160×1000 bitmap give ratios 0.5 and 1.57, so the view gets 1080×500.
     * Smaller bitmaps are passed unscaled, and because the test uses >=, a bitmap exactly as wide
     * as the screen is rescaled with a factor of 1.
     */
    public void setMyCropViewBitmap(){

        if((mBitmap.getWidth() >= screenWidth) || (mBitmap.getHeight() >= screenHeight - XinydUtils.ui2pxMin(350))){
            float s1 = screenWidth / mBitmap.getWidth();
            float s2 = (screenHeight - XinydUtils.ui2pxMin(350)) / mBitmap.getHeight();
            float xs = Math.min(s1, s2);
            XinydUtils.logE("setMyCropViewBitmap---width:" + mBitmap.getWidth() * xs + ",height:" + mBitmap.getHeight() * xs);
            circleCropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * xs, mBitmap.getHeight() * xs));
        }else{
            circleCropView.setBitmap(mBitmap);
        }
    }

    /**
     * Adds the panel on the UI thread as a full-screen, translucent application panel that keeps
     * the screen on; any exception while building or adding it is reported through onFailed.
     */
    public void showWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final View layout = createWindow();

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    //刘海屏适配
                    if(Constant.gameID == 136 || Constant.gameID == 142){
                        // Only for the game IDs checked here, the layout goes immersive and the
                        // window may extend into the display cutout.
                        XinydUIUtils.immersiveMode(layout);
                        XinydUIUtils.setShowInCutOut(params);
                    }

                    WindowManager wm = mActivity.getWindowManager();
                    wm.addView(layout, params);
                }catch (Exception e){
                    e.printStackTrace();
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
            }
        });
    }
}
