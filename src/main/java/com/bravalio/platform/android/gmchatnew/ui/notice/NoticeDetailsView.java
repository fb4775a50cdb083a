/*
 * Builds a notice popup: a vertical layout with a title bar and a content frame that holds
 * scrollable message text and a confirm button pinned to the bottom. The constructor picks one of
 * two visual skins from Constant.gameID, fills the style fields, then builds and styles the child
 * views from them. The static show methods wrap the view in an AlertDialog and forward every
 * dismissal to a caller listener. The model-based overload uses that listener to store a
 * per-player "already shown" flag for the notice.
 */
package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

public class NoticeDetailsView extends LinearLayout {

    /**
     * Style settings filled once per instance by the constructor's skin branch and read only later
     * in the same constructor; sizes are design units passed through ui2px.
     */
    private String TITLE_BG_IMG;
    private int TITLE_FONT_COLOR;
    private int WIDTH;

    private String CONTENT_BG_IMG;
    private int CONTENT_MAX_HEIGHT;
    private int CONTENT_FONT_COLOR;

    private int CONFIRM_BTN_FONT_SIZE;
    private String CONFIRM_BTN_IMG;
    private int CONFIRM_BTN_FONT_COLOR;
    private int CONFIRM_BTN_WIDTH;
    private int CONFIRM_BTN_HEIGHT;

    /**
     * Package-visible so the static show method can attach the dismiss handler to confirmBtn
     * directly.
     */
    TextView titleTv;
    FrameLayout contentLayout;
    TextView contentTv;
    TextView confirmBtn;

    public NoticeDetailsView(Context context) {
        super(context);

        // The same three game IDs are tested again further down, so a skin change needs both
        // checks kept in step.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            WIDTH = 1006;
            TITLE_BG_IMG = "mafia_gm_chat_announcement_title_bg";
            TITLE_FONT_COLOR = 0xffcaa77f;

            CONTENT_BG_IMG = "";
            CONTENT_MAX_HEIGHT = 660;
            CONTENT_FONT_COLOR = 0xffe6d1bf;

            CONFIRM_BTN_IMG = "mafia_gm_chat_announcement_confirm_btn";
            CONFIRM_BTN_FONT_COLOR = 0xFFFFFFFF;
            CONFIRM_BTN_FONT_SIZE = 36;
            CONFIRM_BTN_HEIGHT = 90;
            CONFIRM_BTN_WIDTH = 300;

            setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_announcement_content_bg"));
            setPadding(ui2px(10),ui2px(11),ui2px(10),0);
        } else {
            WIDTH = 947;
            TITLE_BG_IMG = "grandmafia_gm_chat_announcement_title";
            TITLE_FONT_COLOR = 0xfffce579;

            CONTENT_BG_IMG = "grandmafia_gm_chat_announcement_content_bg";
            CONTENT_MAX_HEIGHT = 904;
            CONTENT_FONT_COLOR = 0xfff7c894;

            CONFIRM_BTN_FONT_SIZE = 36;
            CONFIRM_BTN_IMG = "grand_chat_font_view_back_btn";
            CONFIRM_BTN_FONT_COLOR = 0xffffffff;
            CONFIRM_BTN_WIDTH = 300;
            CONFIRM_BTN_HEIGHT = 89;
        }
        setOrientation(VERTICAL);
        // The whole popup width is fixed from WIDTH, for example 1006 design units in the first
        // skin, and its height follows the content.
        setLayoutParams(new ViewGroup.LayoutParams(ui2px(WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));

        titleTv = new ChatTextView(context, 40, TITLE_FONT_COLOR);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv.setLayoutParams(titleParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setBackground(ChatSystemUtils.getLocalDrawable(TITLE_BG_IMG));

        addView(titleTv);

        contentLayout = new FrameLayout(context);

        contentLayout.setBackground(ChatSystemUtils.getLocalDrawable(CONTENT_BG_IMG));
        contentLayout.setPadding(ui2px(60),ui2px(40),ui2px(60),ui2px(50));

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 34, CONTENT_FONT_COLOR);

        // The cap and the scrolling movement method together keep long messages scrolling inside
        // the text view instead of stretching the dialog past CONTENT_MAX_HEIGHT.
        contentTv.setMaxHeight(ui2px(CONTENT_MAX_HEIGHT));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        FrameLayout.LayoutParams contentTvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin keeps text clear of the bottom-aligned button that shares this frame;
        // in the first skin 130 equals the 90 button height plus its 40 top margin.
        contentTvParams.setMargins(0, 0, 0, ui2px(130));
        contentTv.setLayoutParams(contentTvParams);
        contentLayout.addView(contentTv);

        confirmBtn = new ChatTextView(context,CONFIRM_BTN_FONT_SIZE, CONFIRM_BTN_FONT_COLOR);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ui2px(CONFIRM_BTN_WIDTH), ui2px(CONFIRM_BTN_HEIGHT));
        btnParams.setMargins(0,ui2px(40),0,0);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable(CONFIRM_BTN_IMG));
        confirmBtn.setLayoutParams(btnParams);
        contentLayout.addView(confirmBtn);

        // Padding and shadows are set here, after the views exist; only the second skin gets text
        // shadows.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            titleTv.setPadding(ui2px(10), ui2px(10), ui2px(10), ui2px(24));
        } else {
            titleTv.setPadding(ui2px(10), ui2px(20), ui2px(10), ui2px(20));
            titleTv.setShadowLayer(2,2,4,0xFF000000);
            confirmBtn.setShadowLayer(2,2,4,0xFF000000);
        }
    }

    /**
     * The saved key is the current player ID, an underscore and the notice ID. It is written on
     * any dismissal, not only on a confirm tap, because show reports every dismiss.
     */
    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存该公告是否已经展示过
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }


    /**
     * Text direction is forced to right-to-left only when the language is exactly "ar_SA";
     * otherwise it is left as is. Returns this for chaining.
     */
    public NoticeDetailsView setMessage(String message) {
        contentTv.setText(message);
        if ("ar_SA".equals(Constant.language)) {
            contentTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        return this;
    }

    public NoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    /**
     * The dialog theme is looked up by name in Constant.resPackageName. Listener must be non-null,
     * since the dismiss handler calls it without a check and passes the popup view as the clicked
     * view.
     */
    public static void show(Context context, String title, String message, OnClickListener listener) {

        final NoticeDetailsView dialogView = new NoticeDetailsView(context).setTitle(title).setMessage(message);
        final AlertDialog alertDialog =
                new AlertDialog.Builder(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName))
                        .setView(dialogView)
                        .create();
        // The confirm button only dismisses; the follow-up work runs in the dismiss listener, so
        // back-press and confirm both reach it.
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                XinydUtils.logD("notice dialog dissmiss");
                listener.onClick(dialogView);
            }
        });

        // A transparent window background stops the default dialog frame from covering the skin's
        // own drawables. getWindow is usable here because create() has already run.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }
}
