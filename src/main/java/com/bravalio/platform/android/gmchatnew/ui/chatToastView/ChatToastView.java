/*
 * Shows chat alert toasts for the game selected by Constant.gameID: initChildView builds that
 * game's toast view and subscribes to MsgListViewModel.alertString. IDs 93, 97, 169, 138, 141,
 * 144, 168 and 170 pass each alert straight to their view's showToast. IDs 127, 133, 140 and 172
 * get two stacked slots fed through myHandler on the main looper, which fills a hidden slot or
 * overwrites the one updated less recently. firstHandler and secondHandler hide their slot 3000 ms
 * after each fill.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaToastView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class ChatToastView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private ViewGroup firstToastView;
    private ViewGroup secondToastView;
    /**
     * Records which slot (1 or 2) got text most recently; when both are visible the other, older
     * one is overwritten. It starts at 1, so the first overwrite lands on slot 2.
     */
    private int lastUpdateView = 1;
    private SSToastView ssToastView;
    private DinoToastSingleView dToastView;
    private HollywoodToastSingleView hToastView;
    private MergeToastSingleView mToastView;
    /**
     * Any message hides the first slot and the payload is ignored, so one delayed message acts as
     * a hide timer.
     */
    private Handler firstHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            firstToastView.setVisibility(GONE);
        }
    };

    private Handler secondHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            secondToastView.setVisibility(GONE);
        }
    };

    /**
     * Routes alerts to the two slots on the main looper, so slot changes and timers run on the UI
     * thread.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            String msgData = (String) msg.obj;
            Message message1 = new Message();
            Message message2 = new Message();
            // 第一个正在显示
            if(firstToastView.isShown()) {
                // 第二个也在显示
                if(secondToastView.isShown()) {
                    // 上次更新的是第一个,则更新第二个,反之第一个
                    if(lastUpdateView == 1) {
                        lastUpdateView = 2;
                        setSecondToastViewData(msgData);
                        // A new Message has what 0, as does every hide message here, so this
                        // clears the slot's pending hide and the next line restarts the countdown.
                        // For example, if slot 2 is filled at 0 s and refilled at 2 s, it hides at
                        // 5 s, not 3 s.
                        secondHandler.removeMessages(message2.what);
                        secondHandler.sendMessageDelayed(message2, 3000);
                    }else if( lastUpdateView == 2) {
                        lastUpdateView = 1;
                        setFirstToastViewData(msgData);
                        firstHandler.removeMessages(message1.what);
                        firstHandler.sendMessageDelayed(message1, 3000);
                    }
                }
                // 只有第一个 那穿插到第二个
                else {
                    lastUpdateView = 2;
                    setSecondToastViewData(msgData);
                    secondHandler.sendMessageDelayed(message2, 3000);
                }
            }
            // 都不显示 第一个显示
            else {
                // Also taken when slot 1 is hidden but slot 2 is still visible; slot 1 is refilled
                // and slot 2 keeps its own timer.
                lastUpdateView = 1;
                setFirstToastViewData(msgData);
                firstHandler.sendMessageDelayed(message1, 3000);
            }
        }
    };
    /**
     * Last alert forwarded to the two-slot path; the observer compares against it to drop repeats.
     */
    private String lastMsg = "";
    private MafiaToastView toastView;
    

    public ChatToastView(Context ctx) {
        super(ctx);
        mContext = ctx;
        mActivity = (Activity)ctx;
        initView();
        initChildView();
    }

    /**
     * Created in initView, which must run first. The per-game cases below change margins on this
     * same object, which is already set as this view's layout params, replacing the 460-unit
     * default.
     */
    ConstraintLayout.LayoutParams layoutParams;
    private void initChildView() {
        // Each ID builds only its own views and leaves the other games' fields null; the observer
        // below dispatches on the same IDs.
        switch (Constant.gameID) {
            case 172:
            case 140:
                firstToastView = new CSToastSingleView(mActivity);
                firstToastView.setVisibility(GONE);
                addView(firstToastView);
                secondToastView = new CSToastSingleView(mActivity);
                secondToastView.setVisibility(GONE);
                addView(secondToastView);
                break;
            case 127:
                firstToastView = new CSToastSingleView(mActivity);
                firstToastView.setVisibility(GONE);
                addView(firstToastView);
                secondToastView = new CSToastSingleView(mActivity);
                secondToastView.setVisibility(GONE);
                addView(secondToastView);
                break;
            case 133:
                // Game 133 uses two EverToastSingleView slots, which setFirstToastViewData and
                // setSecondToastViewData cast to ToastView.
                firstToastView = new EverToastSingleView(mActivity);
                firstToastView.setVisibility(GONE);
                addView(firstToastView);
                secondToastView = new EverToastSingleView(mActivity);
                secondToastView.setVisibility(GONE);
                addView(secondToastView);
                break;
            case 141:
                layoutParams.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
                ssToastView = new SSToastView(mActivity);
                ssToastView.setVisibility(GONE);
                addView(ssToastView);
                break;
            case 144:
            case 168:
                // Gravity CENTER centres the single toast within this full-width layout.
                setGravity(Gravity.CENTER);
                layoutParams.setMargins(0, ChatSystemUtils.ui2px(360), 0, 0);
                dToastView = new DinoToastSingleView(mActivity);
                dToastView.setVisibility(GONE);
                addView(dToastView);
                break;

            case 93:
            case 169:
            case 97:
                layoutParams.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
                toastView = new MafiaToastView(mActivity);
                toastView.setVisibility(GONE);
                addView(toastView);
                break;
            case 138:
                setGravity(Gravity.CENTER);
                layoutParams.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
                hToastView = new HollywoodToastSingleView(mActivity);
                hToastView.setVisibility(GONE);
                addView(hToastView);
                break;
            case 170:
                setGravity(Gravity.CENTER);
                layoutParams.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
                mToastView = new MergeToastSingleView(mActivity);
                mToastView.setVisibility(GONE);
                addView(mToastView);
                break;
        }
        // Each value posted to alertString reaches onChanged, which forwards it to the view built
        // for the current game ID.
        MsgListViewModel.alertString.observe(new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                switch (Constant.gameID) {
                    case 93:
                    case 169:
                    case 97:
                        toastView.showToast(msg);
                        break;
                    case 138:
                        hToastView.showToast(msg);
                        break;
                    case 170:
                        mToastView.showToast(msg);
                        break;
                    case 144:
                    case 168:
                        dToastView.showToast(msg);
                        break;
                    case 141:
                        ssToastView.showToast(msg);
                        break;
                    default:
                        // IDs without a case above arrive here with no slots built, so their
                        // alerts are dropped.
                        if (firstToastView == null) {
                            break;
                        }
                        // Skips the alert only when msg equals lastMsg and slot 1 is visible. If
                        // "A" repeats while slot 1 shows, it is ignored, but "A" arriving after
                        // slot 1 hides is shown again. Slot 2's visibility is not checked.
                        if((!lastMsg.equals(msg) && firstToastView.isShown()) || !firstToastView.isShown()) {
                            lastMsg = msg;
                            Message message = new Message();
                            message.obj = lastMsg;
                            // Handing off to myHandler keeps slot selection and timers on the main
                            // thread.
                            myHandler.sendMessage(message);
                        }
                        break;
                }
            }
        });
    }

    private void initView() {
        // Constraints pin the top, left and right edges to the parent, so this view expects a
        // ConstraintLayout parent.
        layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(layoutParams);
        // Sets the default 460-unit top offset on the params object after setLayoutParams has
        // already been called with it; the game-specific cases later overwrite this offset.
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void setFirstToastViewData(String msg) {
        // The slot is made visible before its text is set. The cast requires the slot view to
        // implement ToastView, as CSToastSingleView does.
        firstToastView.setVisibility(VISIBLE);
        ((ToastView)firstToastView).setContentViewData(msg);
    }

    private void setSecondToastViewData(String msg) {
        secondToastView.setVisibility(VISIBLE);
        ((ToastView)secondToastView).setContentViewData(msg);
    }
}
