/*
 * Builds a notice dialog: a title, a scrollable body and a confirm button over a notice
 * background, shown inside an AlertDialog. The NoticeModel overload passes the title and text.
 * Whenever that dialog is dismissed, it saves true under the current player ID joined with the
 * notice ID. The general show method makes the confirm button dismiss the dialog and sends every
 * dismissal to the given listener. After showing, it sizes the window to 826 by 607 units.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class DinoNoticeDetailsView extends LinearLayout {
    private ChatTextView titleTv;
    private ChatTextView contentTv;
    /**
     * Public field; show attaches the dismiss click to it.
     */
    public ChatTextView confirmBtn;

    public DinoNoticeDetailsView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setBackground(ChatSystemUtils.getLocalDrawable("dino_gm_chat_notice_bg"));

        //title
        titleTv = new ChatTextView(context, 40, 0xfff7eac3);
        titleTv.setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(750), ChatSystemUtils.ui2px(70)));
        titleTv.setBackgroundColor(Color.TRANSPARENT);
        titleTv.setPadding(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(25), 0);
        titleTv.setGravity(Gravity.CENTER);
        // The title shrinks from 40 down to 20 units in 1-unit steps to fit a 750-by-70 box with
        // 25 units of padding on each side.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(40), 1, 0);
        this.addView(titleTv);

        //content
        contentTv = new ChatTextView(context, 30, 0xffdddbc9);
        // With a fixed 300-unit height, the scrolling movement method lets longer text scroll
        // inside the box.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(300));
        param.setMargins(0, ChatSystemUtils.ui2px(45), 0, 0);
        contentTv.setLayoutParams(param);
        contentTv.setPadding(ChatSystemUtils.ui2px(55), 0, ChatSystemUtils.ui2px(55), 0);
        this.addView(contentTv);

        //confirm button
        confirmBtn = new ChatTextView(context, 36, 0xff291501);
        LayoutParams param2 = new LayoutParams(ChatSystemUtils.ui2px(330), ChatSystemUtils.ui2px(84));
        param2.setMargins(0, ChatSystemUtils.ui2px(50), 0, 0);
        confirmBtn.setLayoutParams(param2);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("dino_gm_chat_notice_confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(confirmBtn, ChatSystemUtils.ui2px(16), ChatSystemUtils.ui2px(36), 1, 0);
        this.addView(confirmBtn);
    }

    public static void show(Context context, final NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For player "p1" and notice "n9" the key is "p1_n9", stored as true.
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" +
                        noticeModel.getNoticeId(), true);
            }
        });
    }

    /**
     * Returns this so show can chain setTitle and setMessage on the new view.
     */
    public DinoNoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public DinoNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public static void show(Context context, String title, String message, final OnClickListener listener) {
        final DinoNoticeDetailsView dialogView = new DinoNoticeDetailsView(context).setTitle(title).setMessage(message);

        // The theme is looked up by name in Constant.resPackageName. If the name is not found,
        // getIdentifier returns 0 and the builder falls back to the default dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, context.getResources()
                .getIdentifier("AlertDialogCustom", "style", Constant.resPackageName));
        final AlertDialog alertDialog = builder.setView(dialogView).create();

        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Back, outside taps and the confirm button all end in dismiss, so the listener runs for
        // each of them.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClick(dialogView);
            }
        });

        // A transparent window background lets only the view's own notice drawable show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_NOT_FOCUSABLE is on while show attaches the window, so the dialog does not take
        // focus at that moment. It is cleared afterwards so the dialog accepts input.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Copies the current attributes and changes only width and height. This runs after
            // show so it overrides the size set when the dialog appears.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = ChatSystemUtils.ui2px(826);
            layoutParams.height = ChatSystemUtils.ui2px(607);
            alertDialog.getWindow().setAttributes(layoutParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


}
