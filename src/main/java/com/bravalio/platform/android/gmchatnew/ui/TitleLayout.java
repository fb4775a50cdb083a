/*
 * Builds the chat title bar, whose height, background, back control and title all depend on
 * Constant.gameID, and pins it to the top of a ConstraintLayout parent. initView picks one switch
 * branch, and each branch creates backButton; initListener then wires that button to hide the chat
 * view through GMChatSystem. The 93/97/169 branch and the default branch leave the bar GONE after
 * building it, so it shows only if other code makes it visible. Branches 168/144 and 133 draw
 * their title with ChatTextView inside an inner RelativeLayout, while 138 and 170 use a
 * HollywoodStrokeTextView loaded with an asset font.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class TitleLayout extends LinearLayout {
    private final Context mContext;

    /**
     * Assigned in every switch branch; initListener dereferences it, so any new branch must create
     * it.
     */
    public ImageView backButton;
    /**
     * Created only in the 93/97/169 and default branches, and null for the other game IDs.
     */
    public SimpleStrokeTextView titleTextView;

    public TitleLayout(Context context) {
        super(context);
        mContext = context;

        initView();
        // Must follow initView, because backButton is null until a branch creates it.
        initListener();
    }

    private void initListener() {
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydUtils.logD("==backButton.setOnClickListener==");
                // Closes the chat UI; in branch 168/144 the logo and the "GM" text also call this.
                GMChatSystem.getInstance().hideChatView();
            }
        });
    }

    private void initView() {
        // Id 8 lets ConstraintLayout siblings constrain themselves to this bar.
        this.setId(8);
        // Starts as full width and WRAP_CONTENT high; branches that need a fixed height overwrite
        // it below.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        this.setLayoutParams(layoutParams);

        Drawable localDrawable;
        LinearLayout.LayoutParams clp;
        // Picks the bar's look by game ID; unlisted IDs use the default branch.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                layoutParams.height = ChatSystemUtils.ui2px(143);
                this.setGravity(Gravity.CENTER_VERTICAL);
                // The same params object is set again after the height change so the new height
                // takes effect.
                this.setLayoutParams(layoutParams);
                localDrawable = ChatSystemUtils.getLocalDrawable("mafia_document_title_background_new");
                this.setBackground(localDrawable);

                backButton = new ImageView(mContext);
                // A 98-unit square hit area, with 10 units of space on each side, centred
                // vertically in the bar.
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                clp.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(clp);
                localDrawable = ChatSystemUtils.getLocalDrawable("document_back");
                backButton.setBackground(localDrawable);
                this.addView(backButton);

                // Styled here with single-line end ellipsis, a light tint and a drop shadow offset
                // 5 px right and 5 px down.
                titleTextView = new SimpleStrokeTextView(mContext);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                titleTextView.setShadowLayer(1, 5, 5, Color.BLACK);

                // Built but hidden; GONE also removes it from layout, so the ids constrained to it
                // see zero height.
                this.setVisibility(GONE);

                break;
            case 168:
            case 144: //Dino
                // An 80-unit-high bar with a flat background colour instead of a drawable.
                layoutParams.height = ChatSystemUtils.ui2px(80);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(layoutParams);
                this.setBackgroundColor(0xff38342e);

                // The RelativeLayout fills the bar so the logo, back area, icon and text can
                // overlap at fixed offsets.
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(linearLayoutLayoutParams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                this.addView(relativeLayout);

                ImageView titleIcon = new ImageView(mContext);
                // A 334 x 45 logo starting 45 units from the left edge.
                RelativeLayout.LayoutParams titleIconParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(334), ChatSystemUtils.ui2px(45));
                titleIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleIconParams.setMargins(ChatSystemUtils.ui2px(45),0,0,0);
                titleIcon.setLayoutParams(titleIconParams);

                titleIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_title_logo"));
                relativeLayout.addView(titleIcon);

                // The logo also closes the chat, so taps across most of the left side act as back.
                titleIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMChatSystem.getInstance().hideChatView();
                    }
                });

                backButton = new ImageView(mContext);
                // Given no image, backButton here is only a 72 x 80 hit area at the left edge; the
                // visible arrow is backIcon.
                RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(72), ChatSystemUtils.ui2px(80));
                backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backButton.setLayoutParams(backButtonParams);
                relativeLayout.addView(backButton);

                ImageView backIcon = new ImageView(mContext);
                RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(45));
                backIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                backIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backIconParams.setMargins(ChatSystemUtils.ui2px(45),0,0,0);
                backIcon.setLayoutParams(backIconParams);

                backIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_title_back_btn"));
                // Not clickable, so a tap on the arrow falls through to the views beneath it.
                backIcon.setClickable(false);
                relativeLayout.addView(backIcon);

                ChatTextView textView1 = new ChatTextView(mContext, 32, 0xfff7eac3);
                RelativeLayout.LayoutParams textView1LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                textView1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The text starts 85 units in, past the arrow, which spans 45 to 72 (45 + 27);
                // this leaves a 13-unit gap.
                textView1LayoutParams.setMargins(ChatSystemUtils.ui2px(85),0,0,0);
                textView1.setLayoutParams(textView1LayoutParams);
                textView1.setText("GM");
                textView1.setGravity(Gravity.CENTER_VERTICAL);
                relativeLayout.addView(textView1);

                // The "GM" text fills the rest of the bar and also closes the chat on tap.
                textView1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XinydUtils.logD("==backButton.setOnClickListener==");
                        GMChatSystem.getInstance().hideChatView();
                    }
                });

                break;
            case 133:
                // This branch leaves the outer params at WRAP_CONTENT, so the 93-unit inner layout
                // sets the bar's height.
                RelativeLayout reLayout = new RelativeLayout(mContext);
                LinearLayout.LayoutParams relayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(93));
                reLayout.setLayoutParams(relayoutLayoutParams);
                reLayout.setBackground(ChatSystemUtils.getLocalDrawable("el_gm_title_bg"));
                this.addView(reLayout);

                backButton = new ImageView(mContext);
                // A 67 x 80 back button, 60 units from the left and centred vertically.
                RelativeLayout.LayoutParams elBackParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(67), ChatSystemUtils.ui2px(80));
                elBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
                elBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                elBackParams.setMargins(ChatSystemUtils.ui2px(60), 0, 0, 0);
                backButton.setLayoutParams(elBackParams);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("el_personal_back"));
                reLayout.addView(backButton);

                ChatTextView titleText = new ChatTextView(mContext, 48, 0xffb7dcec);
                // The 200 x 93 title box is centred in the bar, independent of the back button's
                // position.
                RelativeLayout.LayoutParams elTitleParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(93));
                elTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleText.setLayoutParams(elTitleParams);
                titleText.setText("GM");
                titleText.setGravity(Gravity.CENTER);
                reLayout.addView(titleText);
                break;
            case 138:
                // A 145-unit-high bar with a drawable background and children laid out left to
                // right.
                layoutParams.height = ChatSystemUtils.ui2px(145);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(layoutParams);
                localDrawable = ChatSystemUtils.getLocalDrawable("hollywood_chat_title_background");
                this.setBackground(localDrawable);
                localDrawable = ChatSystemUtils.getLocalDrawable("hollywood_chat_title_back_btn");
                backButton = new ImageView(mContext);
                backButton.setImageDrawable(localDrawable);
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(69), ChatSystemUtils.ui2px(87));
                // 20 units of padding on each side leave a 29 x 47 area (69 - 40 by 87 - 40) for
                // the arrow, while the whole 69 x 87 stays tappable.
                backButton.setPadding(ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20));
                clp.setMargins(ChatSystemUtils.ui2px(21), 0, ChatSystemUtils.ui2px(0), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(clp);
                this.addView(backButton);

                localDrawable = ChatSystemUtils.getLocalDrawable("hollywood_avatar_gm");
                ImageView avatarView = new ImageView(mContext);
                avatarView.setImageDrawable(localDrawable);
                // A 105-unit square avatar, 22 units right of the back button.
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(105), ChatSystemUtils.ui2px(105));
                clp.setMargins(ChatSystemUtils.ui2px(22), 0, ChatSystemUtils.ui2px(0), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                avatarView.setLayoutParams(clp);
                this.addView(avatarView);

                // The constructor's size of 46 is replaced by the explicit 48-unit pixel size set
                // below.
                HollywoodStrokeTextView hollywoodStrokeTextView = new HollywoodStrokeTextView(mContext, 46, 0xffffffff);
                hollywoodStrokeTextView.setStrokeColor(0xff563f64);
                clp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                clp.setMargins(ChatSystemUtils.ui2px(18), 0, ChatSystemUtils.ui2px(0), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                hollywoodStrokeTextView.setLayoutParams(clp);
                hollywoodStrokeTextView.setEllipsize(TextUtils.TruncateAt.END);
                hollywoodStrokeTextView.setSingleLine();
                hollywoodStrokeTextView.setTextColor(0xffeff2f2);
                hollywoodStrokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(48));
                // Loads fonts/hollywood.otf from the activity's assets each time;
                // Typeface.createFromAsset throws if the asset is missing.
                Typeface font = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
                hollywoodStrokeTextView.setTypeface(font,Typeface.BOLD);
                hollywoodStrokeTextView.setGravity(Gravity.CENTER_VERTICAL);
                hollywoodStrokeTextView.setText("Hollywood Support");
                this.addView(hollywoodStrokeTextView);

                break;
            case 170:
                // Same structure as branch 138, with its own drawables, colours, a 144-unit height
                // and a 46-unit text size.
                layoutParams.height = ChatSystemUtils.ui2px(144);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(layoutParams);
                localDrawable = ChatSystemUtils.getLocalDrawable("hm_chat_title_background");
                this.setBackground(localDrawable);
                localDrawable = ChatSystemUtils.getLocalDrawable("hm_chat_title_back_btn");
                backButton = new ImageView(mContext);
                backButton.setImageDrawable(localDrawable);
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(69), ChatSystemUtils.ui2px(87));
                backButton.setPadding(ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20));
                clp.setMargins(ChatSystemUtils.ui2px(21), 0, 0, 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(clp);
                this.addView(backButton);

                localDrawable = ChatSystemUtils.getLocalDrawable("hm_avatar_gm");
                ImageView avatarView1 = new ImageView(mContext);
                avatarView1.setImageDrawable(localDrawable);
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(105), ChatSystemUtils.ui2px(105));
                clp.setMargins(ChatSystemUtils.ui2px(22), 0, ChatSystemUtils.ui2px(0), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                avatarView1.setLayoutParams(clp);
                this.addView(avatarView1);

                HollywoodStrokeTextView textView = new HollywoodStrokeTextView(mContext, 46, 0xfff3eef5);
                textView.setStrokeColor(0xffba6387);
                clp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                clp.setMargins(ChatSystemUtils.ui2px(18), 0, ChatSystemUtils.ui2px(0), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(clp);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setTextColor(0xfff3eef5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(46));
                // Another createFromAsset call on the same asset path, with the same failure if
                // the file is absent.
                Typeface font2 = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
                textView.setTypeface(font2,Typeface.BOLD);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText("Hollywood Support");
                this.addView(textView);

                break;
            default:
                // The fallback bar is 135 units high, with margins cleared explicitly.
                layoutParams.height = ChatSystemUtils.ui2px(135);
                layoutParams.setMargins(0, 0, 0, 0);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(layoutParams);
                localDrawable = ChatSystemUtils.getLocalDrawable("document_title_background");
                this.setBackground(localDrawable);

                backButton = new ImageView(mContext);
                clp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                clp.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10), 0);
                clp.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(clp);
                localDrawable = ChatSystemUtils.getLocalDrawable("document_back");
                backButton.setBackground(localDrawable);
                this.addView(backButton);

                // Same styling as the 93/97/169 branch, but with the text set to "GM".
                titleTextView = new SimpleStrokeTextView(mContext);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                titleTextView.setShadowLayer(1, 5, 5, Color.BLACK);
                titleTextView.setText("GM");

                // Like the 93/97/169 branch, the default bar stays hidden until other code shows
                // it.
                this.setVisibility(GONE);
                break;
        }
    }

}
