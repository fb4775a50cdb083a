/*
 * Shows a copy button for a chat message. Tapping it puts the message text on the clipboard, hides
 * the ChatContentSelector and posts the localized "copy_success" string to
 * MsgListViewModel.alertString. The constructor loads the button background and also makes a copy
 * rotated 180 degrees for the other placement. setSelectorData stores the message, picks the
 * background and icon offset from upview, and returns false for image messages and true for all
 * others.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class DinoSelectorView extends SelectorView {
    /**
     * Background as loaded; upBgBitmap below is the same image rotated 180 degrees, used when
     * upview is false.
     */
    private Bitmap bgBitmap;
    private Bitmap upBgBitmap;

    private ImageView imageView;
    private ImageView icon;

    private ChatMessage mChatmessage;
    private Activity mActivity;

    public DinoSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;

        bgBitmap = ChatSystemUtils.getLocalBitmap("dino_chat_copy");

        Matrix matrix = new Matrix();
        // Rotating about the centre keeps the rotated bitmap the same width and height as the
        // original.
        matrix.postRotate(180, bgBitmap.getWidth()/2.0F, bgBitmap.getHeight()/2.0F);
        upBgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);

        initView();
    }

    private void hideContentSelector() {
        ChatContentSelector.hide();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout outerLayout = new RelativeLayout(mActivity);
        // The container matches the 64-by-85 background image, and the 50-unit icon is layered on
        // top of it.
        outerLayout.setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(85)));
        outerLayout.setBackgroundColor(Color.TRANSPARENT);
        addView(outerLayout);

        imageView = new ImageView(mActivity);
        RelativeLayout.LayoutParams icParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(85));
        icParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(icParams);
        imageView.setImageBitmap(bgBitmap);
        outerLayout.addView(imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mChatmessage from setSelectorData, so that must be called before the button
                // is tapped.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", mChatmessage.getMessage());
                cm.setPrimaryClip(mClipData);
                DinoSelectorView.this.hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        icon = new ImageView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
        icon.setLayoutParams(params);
        icon.setImageBitmap(ChatSystemUtils.getLocalBitmap("dino_chat_copy_icon"));
        outerLayout.addView(icon);
    }

    @Override
    public boolean setSelectorData(boolean upview, ChatMessage chatMessage) {
        mChatmessage = chatMessage;
        // Fresh layout params each call replace the icon's current ones, so the offset never
        // builds up across calls.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // upview false uses the rotated background with the icon 25 units down. true restores the
        // original background and the 10-unit offset set in initView.
        if(upview == false) {
            imageView.setImageBitmap(upBgBitmap);
            params.setMargins(0, ChatSystemUtils.ui2px(25), 0, 0);
        } else {
            imageView.setImageBitmap(bgBitmap);
            params.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
        }
        icon.setLayoutParams(params);

        // Image messages return false and every other type returns true; the message and visuals
        // are updated in both cases.
        if(chatMessage.getMsgType() == MsgType.IMG)
            return false;
        return true;
    }
}
