/*
 * Builds and binds one chat row in a message list. The constructor builds a fixed tree of child
 * views once, chosen by the message type and by platform flags. setMessage later fills that same
 * tree from a ChatMessage, so a row built for one type must only be bound to messages of that
 * type. Text rows get a translation area, a divider, a translate button and a send-status view;
 * image rows get only the send-status view; other types get neither.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaMessageTitleView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class NormalMessageView extends RelativeLayout {
    public Context mContext;
    public Activity mActivity;
    private MafiaMessageTitleView titleView;
    private CSMessageTimeView timeView;
    private BaseMessageAvatarView avatarView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageBubbleView bubbleView;
    private CSMessageContentView contentView;
    private CSMessageTranslateButton translateButton;
    private CSMessageContent translationView;
    private CSMessageDividerView messageDividerView;
    private CSMessageSendStatusView sendStatusView;

    private ChatMessage message;
    /**
     * Message type as an int, compared with MsgType int values. It decides at construction which
     * optional children exist, and those fields stay null for types that don't create them.
     */
    private int mType;

    public NormalMessageView(Context context, int type){
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        this.mType = type;
        initView();
    }

    private void initChildView(){
        timeView = new CSMessageTimeView(mContext);
        addView(timeView);

        // The avatar class is picked once: the Hollywood check wins first, then gameID 170, and
        // otherwise the default avatar is used.
        if(XinydUtils.isHollywood()){
            avatarView = new HollywoodMessageAvatarView(mContext);
        }else if(Constant.gameID==170){
            avatarView = new MergeMessageAvatarView(mContext);
        }else{
            avatarView = new CSMessageAvatarView(mContext);
        }
        // Fixed ids are set on the avatar, bubble layout and bubble view; any rule or lookup that
        // refers to ids 2, 3 or 4 depends on them staying as set here.
        avatarView.setId(2);
        addView(avatarView);

        titleView = new MafiaMessageTitleView(mContext);
        addView(titleView);

        bubbleLayout = new CSMessageBubbleLayout(mContext);
        bubbleLayout.setId(3);
        addView(bubbleLayout);

        bubbleView = new CSMessageBubbleView(mContext);
        bubbleView.setId(4);
        bubbleLayout.addView(bubbleView);

        contentView = new CSMessageContentView(mContext, mType);
        bubbleView.addView(contentView);

        if(mType== MsgType.TEXT.getIntValue()||mType==MsgType.IMG.getIntValue()){
            if(mType==MsgType.TEXT.getIntValue()){
                translationView = new CSMessageContent(mContext);
                messageDividerView = new CSMessageDividerView(mContext);
                translationView.setTranslationMode();
                // Where the translation goes inside contentView depends on gameID. The first group
                // puts the translation and divider at indexes 0 and 1, ahead of the original text.
                // 133 and 170 insert the divider at index 3 and the translation at 4, which needs
                // contentView to already hold at least three children. Every other game appends
                // only the translation, leaving the divider out of the tree.
                switch (Constant.gameID) {
                    // 这些游戏的翻译框排在原文之前
                    case 93:
                    case 97:
                    case 141:
                    case 169:
                    case 144:
                    case 168:{
                        contentView.addView(translationView, 0);
                        contentView.addView(messageDividerView, 1);
                        break;
                    }
                    case 133:
                    case 170: {
                        contentView.addView(messageDividerView, 3);
                        contentView.addView(translationView, 4);
                        break;
                    }
                    default: {
                        contentView.addView(translationView);
                        break;
                    }
                }

                translateButton = new CSMessageTranslateButton(mContext);
                bubbleLayout.addView(translateButton);

            }

            sendStatusView = new CSMessageSendStatusView(mContext);
            bubbleLayout.addView(sendStatusView);
        }
    }

    private void initView(){
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Bottom padding spaces rows apart, and clipping is turned off so children may draw beyond
        // the row's bounds and padding.
        setPadding(0, 0, 0, ChatSystemUtils.ui2px(20));
        setLayoutParams(layoutParams);
        setClipChildren(false);
        setClipToPadding(false);
        initChildView();
    }

    /**
     * Rebinds every child to chatMessage, and isFromUser moves the bubble and avatar to the
     * sender's side. The type checks mirror initChildView, so only children that were created are
     * touched.
     */
    public void setMessage(ChatMessage chatMessage, long previousChatMessageTime){
        message = chatMessage;

        timeView.setTime(message, previousChatMessageTime);
        bubbleLayout.updatePosition(message.isFromUser());
        avatarView.setAvatarViewData(message.isFromUser());
        avatarView.setAvatarViewPosition(message.isFromUser());
        titleView.setTitleViewData(message);
        bubbleView.setChatBubble(message);
        contentView.setChatMessage(message);
        if(mType==MsgType.TEXT.getIntValue()||mType==MsgType.IMG.getIntValue()){
            if(mType==MsgType.TEXT.getIntValue()) {
                translationView.setMessage(message);
                messageDividerView.setMessage(message);
                translateButton.setStatus(message);
            }
            sendStatusView.setStatus(message.getSendStatus(), message);
        }
    }
}
