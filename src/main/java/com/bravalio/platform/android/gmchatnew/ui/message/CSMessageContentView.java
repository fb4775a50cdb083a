/*
 * Stacks the parts of one chat message bubble vertically: a title view always, then either an
 * image alone or the text content with optional reference, type-specific extra and feedback views.
 * The constructor builds only the children the given message type needs, so setChatMessage must
 * receive a message of that same type or it reaches a child that was never created. Taps on the
 * content open ChatContentSelector for the current message, and which gesture does that depends on
 * the game ID.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;

@SuppressLint("ViewConstructor")
public class CSMessageContentView extends LinearLayout{
    private CSMessageRefView csMessageRefView;
    private CSMessageContent csMessageContent;
    private MessageStorylineView csMessageStorylineView;
    private MessageStarJudgementView csMessageJudgementView;
    private MessageFeedbackView csMessageFeedbackView;
    private CSMessageImage csMessageImage;
    private GrandCSMessageTitleView csMessageTitleView;
    private CSMessageSpecialBannerView csMessageSpecialBannerView;
    private Context mContext;
    /**
     * Latest message from setChatMessage; the selector listeners read it when they fire, not when
     * they are registered.
     */
    private ChatMessage mMessage;

    public CSMessageContentView(Context context,int msgType){
        super(context);
        mContext = context;
        initView(msgType);
    }

    private void initView(int msgType) {
        MsgType messageType = MsgType.getByIntValue(msgType);

        setOrientation(VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        csMessageTitleView = new GrandCSMessageTitleView(mContext);
        addView(csMessageTitleView);

        // Image messages return early, so they have no content, reference or feedback view and
        // those fields stay null.
        if (messageType == MsgType.IMG) {
            csMessageImage = new CSMessageImage(mContext);
            csMessageImage.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v)
                {
                    ChatContentSelector.show(mMessage, CSMessageContentView.this);
                    return true;
                }
            });
            addView(csMessageImage);
            return;
        } else if (messageType == MsgType.TEXT) {
            csMessageRefView = new CSMessageRefView(mContext);
            addView(csMessageRefView);
        }

        csMessageContent = new CSMessageContent(mContext);
        // Games in this list open the selector on a tap; games missing from the next list open it
        // on long press. So 93, 97 and 169 get both, 138, 141, 144, 168 and 170 get tap only, and
        // all others get long press only.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 138:
            case 141:
            case 144:
            case 168:
            case 169:
            case 170:
                csMessageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatContentSelector.show(mMessage, CSMessageContentView.this);
                    }
                });
                break;
        }
        switch (Constant.gameID){
            case 138:
            case 141:
            case 144:
            case 168:
            case 170:
                break;
            default:
                // Returning true consumes the long press so no click follows it.
                csMessageContent.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        ChatContentSelector.show(mMessage, CSMessageContentView.this);
                        return true;
                    }
                });
                break;
        }
        addView(csMessageContent);

        if(messageType == MsgType.STORYLINE_NEW || messageType ==MsgType.QUESTION_ANSWER){
            csMessageStorylineView = MessageStorylineView.getInstance(mContext);
            addView(csMessageStorylineView);
        } else if(messageType == MsgType.JUDGEMENT){
            csMessageJudgementView = MessageStarJudgementView.getInstance(mContext);
            addView(csMessageJudgementView);
        } else if (messageType == MsgType.SHARE_GIFTBAG || messageType == MsgType.SHARE_HELP_CENTER || messageType == MsgType.SHARE_ACTIVITY || messageType == MsgType.SHARE_INFO_CENTER) {
            csMessageSpecialBannerView = new CSMessageSpecialBannerView(mContext);
            addView(csMessageSpecialBannerView);
        }

        // Every non-image message gets a feedback view at the bottom of the stack.
        csMessageFeedbackView = MessageFeedbackView.getInstance(mContext);
        addView(csMessageFeedbackView);
    }

    public void setChatMessage(ChatMessage msg){
        mMessage = msg;
        csMessageTitleView.setTitleViewData(msg);

        // Null for image messages, which returned before the feedback view was made.
        if(csMessageFeedbackView != null){
            csMessageFeedbackView.setChatMessage(msg);
        }

        switch (msg.getMsgType()){
            case IMG:
                csMessageImage.setImageMessage(msg.getImageMessage());
                // The title's width is known only after layout, so a one-shot global layout
                // listener hands it to the image and then removes itself so it does not run on
                // every later layout.
                csMessageTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        csMessageImage.setTitleWidth(csMessageTitleView.getWidth());
                        csMessageTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                break;
            case TEXT:
                // TEXT falls through so its content is filled as well as its reference view.
                csMessageRefView.setMessage(msg);
            case FORM_ANSWER:
            case STORYLINE_NEW_REPLY:
            case QUESTION_ANSWER_REPLAY:
                csMessageContent.setMessage(msg);
                break;
            case STORYLINE_NEW:
            case QUESTION_ANSWER:
                csMessageContent.setMessage(msg);
                csMessageStorylineView.setChatMessage(msg);
                break;
            case JUDGEMENT:
                csMessageContent.setMessage(msg);
                csMessageJudgementView.setChatMessage(msg);
                break;
            case SHARE_GIFTBAG:
            case SHARE_HELP_CENTER:
            case SHARE_ACTIVITY:
            case SHARE_INFO_CENTER:
                csMessageContent.setMessage(msg);
                csMessageSpecialBannerView.setChatMessage(msg);
                break;
        }
    }
}
