/*
 * Builds a full-screen dimmed overlay that holds the picked bitmap above a row of two buttons, and
 * keeps that bitmap until one of them is pressed. show stores the bitmap, displays it and raises
 * the overlay. The cancel mark only hides the overlay, while send passes the stored bitmap to
 * ChatMessageUtils.sendImageMessage and then hides it. Hiding drops both the image view's and the
 * field's reference, so each show needs its own bitmap.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Over the message list of game 133: the picked picture with a send and a cancel button, so the
 * player sees it before it goes.
 */
public class EverSendImageView extends FrameLayout {
    private final ImageView imageView;
    /**
     * Set by show, read by the send button and set to null by hide; it is null whenever the
     * overlay is hidden.
     */
    private Bitmap bitmap;

    public EverSendImageView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xCC000000);
        // Clickable, so taps on the dim area stop here and don't reach the views underneath.
        setClickable(true);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 140-unit bottom margin keeps the picture clear of the 100-unit button row and that
        // row's 20-unit margin.
        imageLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(140));
        imageView.setLayoutParams(imageLp);
        addView(imageView);

        LinearLayout buttons = new LinearLayout(context);
        LayoutParams buttonsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));
        buttonsLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        buttonsLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(20));
        buttons.setLayoutParams(buttonsLp);
        buttons.addView(button(context, "\u00D7", 0xFF6B6B6B, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        }));
        buttons.addView(button(context, XinydUtils.getMessage("send_image"), 0xFF3B7BD4, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent before hide runs, because hide sets the field to null.
                ChatMessageUtils.sendImageMessage(bitmap);
                hide();
            }
        }));
        addView(buttons);
        setVisibility(GONE);
    }

    private static TextView button(Context context, String text, int color, OnClickListener listener) {
        TextView button = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(260), LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20), 0);
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        button.setBackgroundColor(color);
        button.setOnClickListener(listener);
        return button;
    }

    public void show(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        setVisibility(VISIBLE);
        // bringToFront puts the overlay above sibling views added to the parent after it.
        bringToFront();
    }

    private void hide() {
        setVisibility(GONE);
        imageView.setImageBitmap(null);
        bitmap = null;
    }
}
