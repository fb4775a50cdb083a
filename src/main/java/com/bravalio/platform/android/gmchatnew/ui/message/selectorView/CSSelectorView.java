/*
 * Content of the long-press popup over a chat message: a rounded dark bar holding copy and reply
 * buttons, with an arrow above or below it pointing at the message. setSelectorData prepares it
 * for one message. It shows the arrow for the requested side and only the buttons that fit the
 * message type, and reports whether anything is offered. The buttons act on the stored message,
 * then close the popup through ChatContentSelector. Copy puts the text on the clipboard and posts
 * a success alert, and reply publishes the message to MsgListViewModel.refMessageLiveData.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSelectorView extends SelectorView {
    private Activity mActivity;

    private CSSelectorButton copyButton;
    private CSSelectorButton replyButton;
    private ImageView upArrowImage;
    private ImageView arrowImage;

    /**
     * Message last passed to setSelectorData. The click handlers read it, so it must be set before
     * either button can be pressed.
     */
    private ChatMessage mChatmessage;

    public CSSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * Clears both buttons and both arrows so each setSelectorData call starts with nothing shown.
     */
    private void hideAllView() {
        copyButton.hide();
        replyButton.hide();
        upArrowImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);
    }

    private void initView() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);


        upArrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams upArrowImageParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        upArrowImage.setLayoutParams(upArrowImageParams);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_copy_arr"));
        // Flipped vertically so the same arrow image points up when the popup sits below the
        // message.
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);
        upArrowImage.setVisibility(GONE);

        LinearLayout subView = new LinearLayout(mActivity);
        subView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(80)));
        GradientDrawable backgroudDrawable = new GradientDrawable();//创建drawable
        backgroudDrawable.setColor(Color.rgb(43, 43, 43));
        backgroudDrawable.setCornerRadius(XinydUtils.dip2px(mActivity,5));
        subView.setBackground(backgroudDrawable);
        subView.setOrientation(HORIZONTAL);
        subView.setGravity(Gravity.CENTER_VERTICAL);

        copyButton = new CSSelectorButton(mActivity);
        copyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_copy"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将内容复制到剪贴板
                ClipData clip = ClipData.newPlainText("Label", mChatmessage.getMessage());
                clipboard.setPrimaryClip(clip);
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        replyButton = new CSSelectorButton(mActivity);
        replyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_reply"));
        replyButton.setText(ChatSystemUtils.getMessage("reply"));
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入回复机制
                MsgListViewModel.refMessageLiveData.setValue(mChatmessage);

                hideContentSelector();
            }
        });

        subView.addView(copyButton);
        subView.addView(replyButton);
        // Vertical order inside the popup: up arrow, then button bar, then down arrow.
        addView(subView);

        arrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams arrowImageParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        arrowImage.setLayoutParams(arrowImageParams);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_copy_arr"));

        addView(arrowImage);
    }

    private void hideContentSelector(){
        ChatContentSelector.hide();
    }

    @Override
    public boolean setSelectorData(boolean isArrowDown, ChatMessage message) {
        hideAllView();
        mChatmessage = message;

        boolean isTrigger = false;
        int count = 0;
        if (isArrowDown) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            upArrowImage.setVisibility(VISIBLE);
        }
        if (message.getMsgType() != MsgType.IMG) {
            copyButton.show(false);
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
            count += 1;
        }
        if(ChatConst.isRefType(message.getMsgType())){
            replyButton.show(count>0);
            replyButton.setText(ChatSystemUtils.getMessage("reply"));
            count += 1;
        }
        if (count > 0) {
            isTrigger = true;
        }
        return isTrigger;
    }
}
