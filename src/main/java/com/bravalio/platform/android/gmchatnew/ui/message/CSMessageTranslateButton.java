/*
 * Shows and toggles the translation state of one chat message as an image button. `setStatus`
 * reads the `ChatMessage`'s translate status, caches it, and picks a visibility, a size and a
 * drawable for the current game ID. `onClick` acts on that cached status. From RAW it requests a
 * translation and shows loading at once. From SHOW or HIDE it flips the stored state and asks the
 * message list view model to refresh. The picture names are fixed once in `initView` from
 * `Constant.gameID`, and a click does nothing until `setStatus` has supplied a message.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

/*
 * 消息的翻译按钮，显示翻译状态 (翻译/加载/收起)
 * */

public class CSMessageTranslateButton extends AppCompatImageView implements View.OnClickListener {
    /**
     * Values of a `ChatMessage`'s translate status. `setStatus` hides the button for NONE and for
     * any unlisted value, and draws SAME like SHOW and HIDE, but `onClick` ignores SAME.
     */
    public static final int NONE = 0;
    public static final int RAW = 1; //原始状态
    public static final int LOADING = 2; //等待中
    public static final int SHOW = 3; //翻译出来
    public static final int HIDE = 4; //原文
    public static final int SAME = 5; //相同

    private ChatMessage message;
    /**
     * Copy of `message.getTranslateStatus()` taken at the last `setStatus`. `onClick` switches on
     * this copy, not on the message's current value.
     */
    private int status = NONE;


    private RelativeLayout.LayoutParams mLp;

    /**
     * Drawable names for RAW and for SHOW/HIDE/SAME. They stay null for any game ID not listed in
     * `initView`.
     */
    private String translatePic;
    private String collapsePic;
    
    public CSMessageTranslateButton(Context context) {
        super(context);
        initView();
        setOnClickListener(this);
    }

    private void initView(){
        // Starts as a 64x64 box placed to the right of the sibling whose view id is 4, vertically
        // centred. `setSize` later edits this same `LayoutParams` object in place.
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(64),ChatSystemUtils.ui2px(64));
        mLp.addRule(RelativeLayout.RIGHT_OF,4);
        mLp.setMargins(ChatSystemUtils.ui2px(20),0,0,0);
        // Gives the button view id 5, the value of SAME, so sibling layout rules can refer to it
        // by that id.
        this.setId(SAME);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(mLp);

        // The art set is chosen once at construction from the global game ID. Several IDs share
        // one set; for example 172 and 140 reuse the 127 art.
        if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
            translatePic = "mafia_chat_translate_button";
            collapsePic = "mafia_chat_translate_collapse";
        }else if(Constant.gameID == 127){
            translatePic = "grand_chat_translate_button";
            collapsePic = "grand_chat_translate_collapse";
        }else if(Constant.gameID == 133){
            translatePic = "projectg_chat_translate_button";
            collapsePic = "projectg_chat_translate_collapse";
        }else if(Constant.gameID == 138){
            translatePic = "hollywood_chat_translate_button";
            collapsePic = "hollywood_chat_translate_collapse";
        }else if(Constant.gameID == 144 || Constant.gameID == 168){
            translatePic = "dino_chat_translate_button";
            collapsePic = "dino_chat_translate_collapse";
        }else if(Constant.gameID == 172 || Constant.gameID == 140){
            translatePic = "grand_chat_translate_button";
            collapsePic = "grand_chat_translate_collapse";
        }else if(Constant.gameID == 170){
            translatePic = "hm_chat_translate_button";
            collapsePic = "hm_chat_translate_collapse";
        }else if(Constant.gameID == 141){
            translatePic = "ss_chat_translate_button";
            collapsePic = "ss_chat_translate_collapse";
        }

    }

    /**
     * Converts design units through `ui2px` and writes them into `mLp`, which is this view's
     * `LayoutParams`. The `requestLayout` call makes the new size take effect.
     */
    private void setSize(int width,int height){
        mLp.width = ChatSystemUtils.ui2px(width);
        mLp.height = ChatSystemUtils.ui2px(height);
        requestLayout();
    }

    // 加载条
    private static RotateAnimation animation;
    /**
     * Builds the animation once: a one-second, endlessly repeating, linear full turn around the
     * view's centre. The static field shares it across all buttons. `setStatus` clears the
     * animation first, so a recycled button stops spinning when it leaves LOADING.
     */
    private void startLoading() {
        if (animation==null){
            animation = new RotateAnimation(
                    0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(RotateAnimation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if(message == null)
            return;

        // Only RAW, HIDE and SHOW react; taps in LOADING, SAME or NONE fall through.
        switch (status) {
            case RAW:
                // 开始翻译
                NetWorkRequestUtils.getTranslation(message);
                // The message is marked LOADING and redrawn here right after the request call.
                // `setStatus` then sets `status` to LOADING, so further taps do nothing and send
                // no second request.
                message.setTranslateStatus(LOADING);
                setStatus(message);
                break;
            case HIDE:
                // HIDE and SHOW only flip the stored state. This button's own `status` field
                // changes only when `setStatus` runs again.
                message.setTranslateStatus(SHOW);
                MsgListViewModel.updateMsg(message);
                break;
            case SHOW:
                message.setTranslateStatus(HIDE);
                MsgListViewModel.updateMsg(message);
                break;
        }

    }

    public void setStatus(ChatMessage message) {
        // Stops any spin first, because only the LOADING branches restart the shared rotation.
        clearAnimation();
        this.message = message;

        status = message.getTranslateStatus();
        // Visible is the default here; NONE and unknown values hide the button again below.
        setVisibility(VISIBLE);
        switch (status) {
            case NONE:
                setVisibility(GONE);
                break;
            // RAW sizes are given per game in design units; for example game 141 gets an 87x43 box
            // and unlisted games get 64x64. The translate art is shown afterwards.
            case RAW: {
                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
                    setSize(84,57);
                }else if(Constant.gameID == 133){
                    setSize(80,84);
                }else if(Constant.gameID == 138){
                    setSize(80,80);
                }else if(Constant.gameID == 170){
                    setSize(96,96);
                }else if(Constant.gameID == 141){
                    setSize(87,43);
                }else if(Constant.gameID == 144 || Constant.gameID == 168){
                    setSize(57,46);
                }else{
                    setSize(64,64);
                }
                setImageDrawable(ChatSystemUtils.getLocalDrawable(translatePic));
                break;
            }
            case LOADING: {
                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
                    setSize(80,80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("web_loading"));
                    startLoading(); //有旋转角度的使用原生的动画
                }else if(Constant.gameID == 133){
                    setSize(50,50);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("projectg_chat_message_loading"));
                    startLoading();
                }else if(XinydUtils.isHollywood()) {
                    setSize(80,80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_message_loading"));
                    startLoading();
                }else if(Constant.gameID == 170){
                    setSize(80,80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_message_loading"));
                    startLoading();
                }else if(Constant.gameID == 141){
                    setSize(40,40);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_chat_message_loading"));
                    startLoading();
                }else if(Constant.gameID == 144 || Constant.gameID == 168){
                    setSize(58,58);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_message_loading"));
                    startLoading();
                }else {
                    // Games without a spinning image use a `CSLoadingDrawable` at 48x48 and start
                    // no rotation.
                    setSize(48,48);
                    setImageDrawable(new CSLoadingDrawable());
                }
                break;
            }
            // SHOW, HIDE and SAME use the same sizes as RAW but show the collapse art.
            case SHOW:
            case HIDE:
            case SAME: {
                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
                    setSize(84,57);
                }else if(Constant.gameID == 133){
                    setSize(80,84);
                }else if(Constant.gameID == 138){
                    setSize(80,80);
                }else if(Constant.gameID == 170){
                    setSize(96,96);
                }else if(Constant.gameID == 141){
                    setSize(87,43);
                }else if(Constant.gameID == 144 || Constant.gameID == 168){
                    setSize(57,46);
                }else{
                    setSize(64,64);
                }

                setImageDrawable(ChatSystemUtils.getLocalDrawable(collapsePic));
                break;
            }
            default: {
                setVisibility(GONE);
                break;
            }
        }
    }
}
