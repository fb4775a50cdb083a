/*
 * Shows a picture in a full-screen black dialog that closes when tapped. init stores the activity
 * that every later show builds its dialog on, so init must run first. show starts the asynchronous
 * load into the image view and then shows the dialog.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a chat picture over the whole screen; a tap closes it.
 */
public class ChatImagePreviewer {
    /**
     * Static, so it outlives each dialog, and show always uses the activity stored last.
     */
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void show(String url) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // With MATCH_PARENT both ways the dialog fills the screen, so FIT_CENTER scales the
        // picture up or down to fit it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AsyncImageLoader.getInstance().setImageBitmapAsync(imageView, url);
        dialog.show();
    }
}
