/*
 * Builds the chat input bar as a vertical stack: an optional per-game divider strip, a
 * reference-message preview, a horizontal row holding the text field and the emoji, image and send
 * buttons, and an emoji panel that starts hidden. The constructor must run initView, then
 * initChildView, then initListener, because the row and panel are created in initView and the
 * listeners use the buttons and the panel. The listeners combine emoji clicks, keyboard height
 * updates from MsgListViewModel and EventBus event 3 to switch between the soft keyboard and the
 * emoji panel. Constant.gameID decides the button order, spacing, colours and minimum height.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiLayout;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Input box layout.
 **/


public class InputLayout extends LinearLayout {
    public InputLayout(Context context) {
        super(context);
        mContext = context;
        // setId gives the bar a fixed view id, so it can be found with findViewById or used as a
        // target for other views' constraints.
        setId(InputLayout.ID_INPUT_VIEW);
        initView();
        initChildView();
        initListener();
    }

    private static final int ID_INPUT_VIEW = 12;
    private Context mContext;
    /**
     * Public so the parent can read or clear the text; bindInputLayout gives the field a reference
     * back to this bar.
     */
    public  InputEditText mEditText;
    private CSChatInputEmojiButton mEmojiBtn;
    public SendImageButton mImageBtn;
    public SendButton mSendBtn;
    /**
     * Shows the message being replied to; setRefChatMessage fills it, and it sits above the input
     * row.
     */
    private CSChatInputRefView inputRefView;
    private LinearLayout mInputAreaLayout;
    private CSEmojiLayout csEmojiLayout;
    /**
     * Layout params for the input row only: full width and wrap-content height.
     */
    private LayoutParams mLp;

    /**
     * Needs mInputAreaLayout from initView. The order of the addView calls sets the left-to-right
     * order, for example image, text, emoji, send for games 93, 97 and 169; text, image, send for
     * 138, 144, 168 and 170; and text, emoji, image, send for every other game.
     */
    private void initChildView() {
        mEditText = new InputEditText(mContext);
        mEditText.bindInputLayout(this);
        mEmojiBtn = new CSChatInputEmojiButton(mContext);
        mImageBtn = new SendImageButton(mContext);
        mSendBtn = new SendButton(mContext);
        if (Constant.gameID == 93 || Constant.gameID == 97 ||
                Constant.gameID == 169) { // image button first
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mEditText);
            mInputAreaLayout.addView(mEmojiBtn);
            mInputAreaLayout.addView(mSendBtn);
        } else {
            mInputAreaLayout.addView(mEditText);
            if(Constant.gameID == 138 || Constant.gameID == 144 ||
                    Constant.gameID == 168 || Constant.gameID == 170) {
                // no emoji button for these games
            } else {
                mInputAreaLayout.addView(mEmojiBtn);
            }
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mSendBtn);
        }

        // layout rtl
        if(Constant.language.equals("ar_SA"))
            mInputAreaLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
    }

    private void initListener() {
        // Every reference message published by the view model goes through setRefChatMessage,
        // which also opens the keyboard when the message is non-null.
        MsgListViewModel.refMessageLiveData.observe(message -> {
            setRefChatMessage(message);
        });

        // event 3 -> hide emoji panel or keyboard
        EventBus.getDefault().registerListener(3, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject jsonObject) {
                // Closes whichever one is open: the emoji panel if the button is in emoji state,
                // otherwise the soft keyboard.
                if (mEmojiBtn.getIfEmoji()) {
                    csEmojiLayout.hide();
                    mEmojiBtn.changeView(false);
                } else {
                    KeyboardUtils.hideKeyboard(mEditText);
                }
            }
        });

        // click emoji
        mEmojiBtn.setOnClickListener(v -> {
            // In emoji state a click goes back to typing: hide the panel, reset the button, show
            // the keyboard.
            if(mEmojiBtn.getIfEmoji()) { // toggle view
                XinydUtils.logE("aattt click emojiBtn: " + mEmojiBtn.getIfEmoji());
                csEmojiLayout.hide();
                mEmojiBtn.changeView(false);
                KeyboardUtils.showKeyboard(mEditText);
            } else {
                XinydUtils.logE("aattt click emojiBtn: " + mEmojiBtn.getIfEmoji());
                // The button is set to emoji state before the keyboard is hidden. The
                // keyboardHeight observer below hides the panel for heights of 100 or less only
                // while getIfEmoji() is false.
                mEmojiBtn.changeView(true);
                mEditText.requestFocus();
                // The message list scrolls to the bottom before the panel opens, so the newest
                // messages stay in view.
                MsgListViewModel.scrollToBottom();
                KeyboardUtils.hideKeyboard(mEditText);
                csEmojiLayout.show();
            }
        });

        // change keyboard height
        MsgListViewModel.keyboardHeight.observe(integer -> {
            XinydUtils.logD("aattt InputLayout integer --> " + integer);
            // Height updates are ignored while the chat system is not shown, so nothing changes in
            // the panel or the button.
            if(!GMChatSystem.getInstance().isShown())
                return;
            // A height above 100 counts as an open keyboard. For example, 640 is passed to
            // setInVisible(640), a relayout is requested and the button leaves emoji state. A
            // height of 0 hides the panel unless the user has switched to emoji mode.
            if (integer > 100) {
                csEmojiLayout.setInVisible(integer);
                InputLayout.this.requestLayout();
                mEmojiBtn.changeView(false);
            } else {
                // emoji panel not toggled -> hide it
                if(!mEmojiBtn.getIfEmoji())
                    csEmojiLayout.hide();
            }
        });
    }

    private void initView() {
        // Assumes the parent is a ConstraintLayout: full width, height wrapping its content,
        // pinned to the parent's bottom, left and right edges.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // constrain to parent
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        this.setLayoutParams(layoutParams);

        // Children stack top to bottom in the order they are added: divider strip (if any),
        // reference view, input row, emoji panel.
        this.setOrientation(LinearLayout.VERTICAL);
        // Divider strips: game 138 gets a full-width strip 5 units high; 170 gets 5 units with
        // 40-unit side margins; 144 and 168 get 2 units with 60-unit side margins.
        if (Constant.gameID == 138) {
            ImageView v2 = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(5));
            v2.setLayoutParams(lp);
            v2.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
            this.addView(v2);
        }
        if (Constant.gameID == 170) {
            ImageView v2 = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(5));
            lp.setMargins(ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(40), 0);
            v2.setLayoutParams(lp);
            v2.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_input_interval"));
            this.addView(v2);
        }
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            ImageView v2 = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(2));
            lp.setMargins(ChatSystemUtils.ui2px(60), 0, ChatSystemUtils.ui2px(60), 0);
            v2.setLayoutParams(lp);
            v2.setBackground(ChatSystemUtils.getLocalDrawable("dino_chat_input_interval"));
            this.addView(v2);
        }

        // input reference view
        inputRefView = new CSChatInputRefView(mContext, this);
        addView(inputRefView);

        mLp = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        mInputAreaLayout = new LinearLayout(mContext);
        mInputAreaLayout.setLayoutParams(mLp);
        // Children sit on the row's bottom edge. Turning off baseline alignment lets this gravity
        // decide vertical placement instead of the text baseline.
        mInputAreaLayout.setGravity(Gravity.BOTTOM);
        mInputAreaLayout.setBaselineAligned(false);

        addView(mInputAreaLayout);

        // emoji view
        csEmojiLayout = new CSEmojiLayout(mContext);
        // The panel is added already hidden, so the bar first shows only the row. The emoji
        // button, event 3 and keyboard updates show or hide it later.
        csEmojiLayout.hide();
        addView(csEmojiLayout);

        // Per-game padding, background and minimum height. Games without a branch get a minimum
        // height of 140 units and a dark grey background of 0x1F1F1F.
        if (Constant.gameID == 133) {
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35),
                    ChatSystemUtils.ui2px(0), 0);
            this.setBackgroundColor(0xFF3B576D);
            this.setMinimumHeight(ChatSystemUtils.ui2px(100));
        } else if (Constant.gameID == 141) {
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(23),
                    ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(23));
            this.setBackgroundColor(Color.rgb(125, 106, 88));
            this.setMinimumHeight(ChatSystemUtils.ui2px(126));
        } else if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35),
                    ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35));
            this.setBackgroundColor(0xFF000000);
        } else if (Constant.gameID == 138) {
            // Game 138 pads the whole bar, not only the input row, so the reference view and the
            // emoji panel are inset too.
            this.setPadding(ChatSystemUtils.ui2px(42), 0,ChatSystemUtils.ui2px(42), 0);
            this.setBackgroundColor(0x0FFFFF9F);
            this.setMinimumHeight(XinydUtils.ui2px(170));
        } else if (Constant.gameID == 170) {
            this.setBackgroundColor(0xFFFFF7F6);
            mInputAreaLayout.setBackgroundColor(0xFFFFF7F6);
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(42), 0,ChatSystemUtils.ui2px(42), 0);
            this.setMinimumHeight(XinydUtils.ui2px(175));
        } else if (Constant.gameID == 144 || Constant.gameID == 168) {
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(60), 0,ChatSystemUtils.ui2px(60), 0);
            this.setBackgroundColor(0xFF4C463F);
            this.setMinimumHeight(XinydUtils.ui2px(132));
        } else {
            this.setMinimumHeight(XinydUtils.ui2px(140));
            this.setBackgroundColor(Color.rgb(0x1f, 0x1f, 0x1f));
        }
    }

    /**
     * @param status  1 can send, 0 can not send
     */
    public void changeToolStatus(int status) {
        // Any nonzero status counts as sendable. The isHollywood() check is tested before any
        // gameID branch. Games that match none of the branches keep the send button unchanged.
        if(XinydUtils.isHollywood()) {
            if(status == 0) {
                mSendBtn.setEnabled(false);
                mSendBtn.setClickable(false);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));
            } else {
                mSendBtn.setEnabled(true);
                mSendBtn.setClickable(true);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg"));
            }
        } else {
            if (Constant.gameID == 170) {
                if(status == 0) {
                    mSendBtn.setEnabled(false);
                    mSendBtn.setClickable(false);
                    mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg_disabled"));
                    // Only game 170 also swaps the icon, so its icon and background both match the
                    // enabled state.
                    mSendBtn.setIconViewImage("hm_chat_input_send_btn_disabled");
                } else {
                    mSendBtn.setEnabled(true);
                    mSendBtn.setClickable(true);
                    mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg"));
                    mSendBtn.setIconViewImage("hm_chat_input_send_btn");
                }
            } else if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
                if(status == 0) {
                    this.mSendBtn.setEnabled(false);
                    this.mSendBtn.setClickable(false);
                    // Uses the same 0.7 alpha that SendButton gives these games at construction,
                    // so the starting look matches status 0.
                    this.mSendBtn.setAlpha(0.7f);
                } else {
                    this.mSendBtn.setEnabled(true);
                    this.mSendBtn.setClickable(true);
                    this.mSendBtn.setAlpha(1f);
                }
            }
        }
    }

    /**
     * @param chatMessage set reference message
     */
    public void setRefChatMessage(ChatMessage chatMessage) {
        // A null message is still passed to the reference view, but the bar only takes focus and
        // opens the keyboard for a non-null message.
        inputRefView.setRefChatMessage(chatMessage);
        if(chatMessage != null) {
            mEditText.requestFocus();
            KeyboardUtils.showKeyboard(mEditText); // show keyboard
        }
    }

}
