/*
 * Builds and shows a fixed-size notice dialog with a title bar and close button, a scrollable
 * centred text body and a confirm button, all laid out in code over a background image. The static
 * show methods create a new view and wrap it in an AlertDialog themed by the "AlertDialogCustom"
 * style looked up in Constant.resPackageName. Both confirm and close dismiss the dialog. The
 * caller's listener runs from the dismiss callback, so it runs however the dialog is closed. The
 * NoticeModel overload uses it to store a read flag keyed by player id and notice id.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

public class HollywoodNoticeDetailsView extends LinearLayout {

    ChatTextView contentTv;
    HollywoodStrokeTextView titleTv;
    ImageButton closeView;
    FrameLayout contentLayout;

    HollywoodStrokeTextView confirmBtn;

    public HollywoodNoticeDetailsView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        // 1053 by 709; show later gives the dialog window the same size so the background image
        // fills it.
        this.setLayoutParams(new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(1053), ChatSystemUtils.ui2px(709)));
        setBackground(ChatSystemUtils.getLocalDrawable("hollywood_gm_chat_notice_bg"));

        this.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams titleLayoutLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(935), ChatSystemUtils.ui2px(75));
        titleLayoutLp.setMargins(0, ChatSystemUtils.ui2px(59), 0, 0);
        titleLayout.setLayoutParams(titleLayoutLp);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout);

        titleTv = new HollywoodStrokeTextView(context, 44, 0xffFFFFFF);
        titleTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        LinearLayout.LayoutParams titleTvLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(815), ChatSystemUtils.ui2px(75));
        // Title row widths: 60 margin + 815 title + 41 close button = 916 of the 935-wide row.
        titleTvLp.setMargins(ChatSystemUtils.ui2px(60), 0, 0, 0);
        titleTv.setLayoutParams(titleTvLp);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setStrokeColor(0xFF563F64);
        titleTv.setMaxLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // Shrinks the single-line title from 44 down to 10 in 1-pixel steps so longer titles fit
        // the 815 width.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                titleTv, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(44), 1, TypedValue.COMPLEX_UNIT_PX);
        titleLayout.addView(titleTv);

        closeView = new ImageButton(context);
        LinearLayout.LayoutParams closeViewLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(41), ChatSystemUtils.ui2px(46));
        closeViewLp.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        closeView.setLayoutParams(closeViewLp);
        closeView.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_notice_close"));
        titleLayout.addView(closeView);

        contentLayout = new FrameLayout(context);
        contentLayout.setPadding(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(50));
        LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutLp);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 36, 0xFF69657B);
        // Lets the body scroll inside its fixed 270-high box when the message is longer than the
        // box.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        FrameLayout.LayoutParams contentTvLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(270));
        // The 130 bottom margin keeps the text above the 100-high confirm button, which is pinned
        // to the bottom of the same FrameLayout.
        contentTvLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(130));
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setLayoutParams(contentTvLp);
        contentLayout.addView(contentTv);

        confirmBtn = new HollywoodStrokeTextView(context, 54, 0xFFFFFFFF);
        confirmBtn.setStrokeColor(0xFF129047);
        confirmBtn.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        confirmBtn.setText(ChatSystemUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams confirmBtnLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(382), ChatSystemUtils.ui2px(100));
        confirmBtnLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_gm_chat_announcement_confirm_btn"));
        confirmBtn.setLayoutParams(confirmBtnLp);
        contentLayout.addView(confirmBtn);
    }

    public static void show(Context context, final NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs when the dialog is dismissed and stores true under the player id, an
                // underscore and the notice id; player 42 and notice 7 give the key "42_7".
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    /**
     * Returns this so calls can be chained, as show does with setTitle and setMessage.
     */
    public HollywoodNoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    public HollywoodNoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public static void show(Context context, String title, String message, final OnClickListener listener) {
        final HollywoodNoticeDetailsView dialogView = new HollywoodNoticeDetailsView(context).setTitle(title).setMessage(message);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context,
                context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName));
        final AlertDialog alertDialog = dialog.setView(dialogView).create();

        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogView.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Every dismiss path, whether confirm, close or the dialog being dismissed in any other
        // way, ends here and calls the caller's listener with the dialog view.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onClick(dialogView);
            }
        });
        // A transparent ColorDrawable(0) removes the default dialog frame, so only the view's own
        // background image shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window is not focusable while show runs; focus is allowed again after show by
        // clearing the flag below.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // 获取LayoutParams对象
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes so that only the width and height change.
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = ChatSystemUtils.ui2px(1053);
            params.height = ChatSystemUtils.ui2px(709);
            alertDialog.getWindow().setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

}
