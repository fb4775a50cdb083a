/*
 * Sizes the picture from the message's stated width and height, picks its source and loads it
 * through AsyncImageLoader, keeping the source for the tap preview. setImageMessage and
 * setTitleWidth share one LayoutParams object, so the order of calls matters. Calling
 * setTitleWidth after setImageMessage widens the box to the title, while calling setImageMessage
 * afterwards sizes the box again from the image alone.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;

import java.io.File;

/**
 * The picture of an image message, fitted into a 400 by 400 box with its shape kept. The
 * sender's own picture shows from the local file; others load from their URL. A tap shows it
 * full screen.
 */
@SuppressLint("AppCompatCustomView")
public class CSMessageImage extends ImageView {
    private static final int MAX_SIZE = 400;
    private final LinearLayout.LayoutParams mLp;
    private String source;

    public CSMessageImage(Context context) {
        super(context);
        mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(MAX_SIZE), ChatSystemUtils.ui2px(MAX_SIZE));
        setLayoutParams(mLp);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(source)) {
                    ChatImagePreviewer.show(source);
                }
            }
        });
    }

    public void setImageMessage(ImageMessage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > 0 && height > 0) {
            // The picture only shrinks, because scale is capped at 1. A 1200 by 600 image becomes
            // 400 by 200, and a 300 by 100 image stays as it is. Math.max(1, ...) keeps a very
            // thin side from rounding to 0.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
            mLp.width = ChatSystemUtils.ui2px(Math.max(1, (int) (width * scale)));
            mLp.height = ChatSystemUtils.ui2px(Math.max(1, (int) (height * scale)));
        } else {
            // An unknown or zero size falls back to the full 400 by 400 box.
            mLp.width = ChatSystemUtils.ui2px(MAX_SIZE);
            mLp.height = ChatSystemUtils.ui2px(MAX_SIZE);
        }
        setLayoutParams(mLp);
        String local = image.getLocalUrl();
        // The local file is used only while it still exists. Otherwise, or when there is no local
        // path, the remote URL is used.
        source = !TextUtils.isEmpty(local) && new File(local).exists() ? local : image.getImgUrl();
        AsyncImageLoader.getInstance().setImageBitmapAsyncError(this, source);
    }

    /**
     * The picture is at least as wide as the title above it.
     */
    public void setTitleWidth(int width) {
        setMinimumWidth(width);
        // Only widens the box; a title narrower than the picture leaves it unchanged.
        if (mLp.width < width) {
            mLp.width = width;
            setLayoutParams(mLp);
        }
    }
}
