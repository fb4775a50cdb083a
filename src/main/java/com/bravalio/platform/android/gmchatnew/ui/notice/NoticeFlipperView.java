package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.ELNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSNoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

/**
 * Notice bar: an icon plus a ViewFlipper that cycles notice titles. Tapping a title opens its
 * details, and unread notices are shown one dialog at a time from a shared queue.
 */
public class NoticeFlipperView extends RelativeLayout {

    private int BG_HEIGHT;
    private int BG_WIDTH = 0;
    private String BG_IMG;

    private int ICON_WITDH;
    private int ICON_HEIGHT;
    private String ANNOUNCEMENT_ICON;

    private int FONT_SIZE;
    private int FONT_COLOR;

    private ViewFlipper viewFlipper;
    /**
     * Static, so it is shared by every instance and outlives any one view. Nothing here removes
     * duplicates, so a notice still unread is offered again on each setNotice call.
     */
    private static Queue<NoticeModel> unreadNotice = new LinkedList<>();

    private final Context context;

    public NoticeFlipperView(Context context) {
        super(context);

        this.context = context;
        // The icon's id 13 must match the id used in the flipper's LEFT_OF and RIGHT_OF rules
        // below.
        setId(9);

        // Only game 141 sets BG_WIDTH. For the rest it stays 0, which later means the bar matches
        // its parent's width.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                BG_IMG = "mafia_gm_chat_announcement_bg";
                BG_HEIGHT = 87;

                ANNOUNCEMENT_ICON = "mafia_gm_chat_announcement_icon";
                ICON_WITDH = 45;
                ICON_HEIGHT = 42;

                FONT_SIZE = 36;
                FONT_COLOR = 0xffffffff;
                setPadding(0, 0, 0, ui2px(12));
                break;
            case 133:
                BG_IMG = "el_gm_chat_announcement_bg";
                BG_HEIGHT = 90;

                ANNOUNCEMENT_ICON = "el_gm_chat_announcement_icon";
                ICON_WITDH = 54;
                ICON_HEIGHT = 51;

                FONT_SIZE = 32;
                FONT_COLOR = 0xfffff7b8;

                setPadding(ui2px(45), 0, 0, 0);
                break;
            case 138:
                BG_IMG = "hollywood_gm_chat_announcement_bg";
                BG_HEIGHT = 108;

                ANNOUNCEMENT_ICON = "hollywood_gm_chat_announcement_icon";
                ICON_WITDH = 50;
                ICON_HEIGHT = 54;

                FONT_SIZE = 36;
                FONT_COLOR = Color.rgb(105, 101, 123);
                setPadding(0, 0, 0, ui2px(12));
                break;
            case 141:
                BG_IMG = "ss_gm_chat_announcement_bg";
                BG_WIDTH = 1004;
                BG_HEIGHT = 168;

                ANNOUNCEMENT_ICON = "ss_gm_chat_announcement_icon";
                ICON_WITDH = 73;
                ICON_HEIGHT = 61;

                FONT_SIZE = 36;
                FONT_COLOR = 0xff423b2e;

                setPadding(ui2px(25), ui2px(53), ui2px(25), ui2px(53));
                break;
            case 144:
            case 168:
                BG_IMG = "dino_gm_chat_announcement_bg";
                BG_HEIGHT = 64;

                ANNOUNCEMENT_ICON = "dino_gm_chat_announcement_icon";
                ICON_WITDH = 38;
                ICON_HEIGHT = 34;

                FONT_SIZE = 26;
                FONT_COLOR = 0xfff7eac3;
                setPadding(0, 0, 0, ui2px(12));
                break;
            case 170:
                BG_IMG = "hm_gm_chat_announcement_bg";
                BG_HEIGHT = 102;

                ANNOUNCEMENT_ICON = "hm_gm_chat_announcement_icon";
                ICON_WITDH = 58;
                ICON_HEIGHT = 52;

                FONT_SIZE = 40;
                FONT_COLOR = Color.rgb(122, 101, 123);
                setPadding(0, 0, 0, ui2px(12));
                break;
            default:
                BG_IMG = "grandmafia_gm_chat_announcement_bg";
                BG_HEIGHT = 75;

                ANNOUNCEMENT_ICON = "grandmafia_gm_chat_announcement_icon";
                ICON_WITDH = 52;
                ICON_HEIGHT = 47;

                FONT_SIZE = 36;
                FONT_COLOR = 0xffe8951e;
                setPadding(0, 0, 0, 0);
                break;
        }

        // For 144 and 168 the bitmap repeats across the width and clamps vertically, so a wide bar
        // tiles the image instead of stretching it.
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            Bitmap b = ChatSystemUtils.getLocalBitmap(BG_IMG);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Constant.activity.getResources(), b);
            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
            bitmapDrawable.setTileModeY(Shader.TileMode.CLAMP);
            setBackground(bitmapDrawable);
        } else {
            setBackground(ChatSystemUtils.getLocalDrawable(BG_IMG));
        }


        // BG_WIDTH 0 gives MATCH_PARENT; game 141 gives ui2px(1004). The height is always
        // BG_HEIGHT, for example 168 for game 141.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(BG_WIDTH == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ui2px(BG_WIDTH), ui2px(BG_HEIGHT));
        if (Constant.gameID == 138 || Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 133 || Constant.gameID == 170) {
            layoutParams.topToBottom = 8;
        } else {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, ANNOUNCEMENT_ICON));
        LayoutParams imageViewparams = new LayoutParams(ui2px(ICON_WITDH), ui2px(ICON_HEIGHT));
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            imageViewparams.setMargins(ui2px(48), 0, ui2px(15), 0);
        } else if (Constant.gameID == 170) {
            imageViewparams.setMargins(ui2px(45), 0, ui2px(30), 0);
        } else {
            imageViewparams.setMargins(ui2px(20), 0, ui2px(20), 0);
        }
        imageViewparams.addRule(CENTER_VERTICAL);
        // For ar_SA the layout is mirrored: the icon sits on the right and the flipper to its
        // left.
        if ("ar_SA".equals(Constant.language)) {
            imageViewparams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            imageViewparams.addRule(ALIGN_PARENT_LEFT);
        }

        imageView.setLayoutParams(imageViewparams);
        imageView.setId(13);
        addView(imageView);

        viewFlipper = new ViewFlipper(context);
        LayoutParams viewFlipperParams;
        // Game 133 uses a 70-unit flipper inside its 90-unit bar. The others fill the bar.
        if (Constant.gameID == 133) {
            viewFlipperParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(70));
        } else {
            viewFlipperParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        viewFlipperParams.addRule(CENTER_VERTICAL);
        if ("ar_SA".equals(Constant.language)) {
            viewFlipperParams.addRule(RelativeLayout.LEFT_OF, 13);
        } else {
            viewFlipperParams.addRule(RelativeLayout.RIGHT_OF, 13);
        }
        viewFlipper.setLayoutParams(viewFlipperParams);
        // Each title stays 3000 ms and then slides for 1000 ms. The incoming one moves up from a
        // full parent height below, and the outgoing one moves up by a full parent height.
        viewFlipper.setAutoStart(true);
        viewFlipper.setFlipInterval(3000);

        Animation in;
        Animation out;
        in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        in.setDuration(1000);

        out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f
        );
        out.setDuration(1000);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
        addView(viewFlipper);
        // The bar stays hidden until setNotice receives a non-empty list.
        setVisibility(View.GONE);

        MsgListViewModel.noticeModel.observe(new Observer<List<NoticeModel>>() {
            @Override
            public void onChanged(List<NoticeModel> noticeModels) {
                // post runs setNotice through this view's message queue, so the view changes
                // happen on the UI thread whichever thread notifies the observer.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setNotice(noticeModels);
                    }
                });
            }
        });
    }

    /**
     * Takes one queued notice and shows it. Its dismiss callback marks it read and calls this
     * again, so queued notices appear one after another until the queue is empty. The game routing
     * must stay in step with the title click handler in setNotice.
     */
    public static void showNextNotice(Context context) {
        final NoticeModel noticeModel = unreadNotice.poll();
        if (noticeModel != null) {
            if (Constant.gameID == 138) {
                HollywoodNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            } else if (Constant.gameID == 170) {
                MergeNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            } else if (Constant.gameID == 141) {
                SSNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            } else if (Constant.gameID == 144 || Constant.gameID == 168) {
                DinoNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            } else if (Constant.gameID == 133) {
                ELNoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            } else {
                NoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                        showNextNotice(context);
                    }
                });
            }
        }
    }

    /**
     * Stops and empties the flipper only. Visibility and the unread queue are left as they are.
     */
    public void clearNotice() {
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
    }

    /**
     * A null or empty list hides the bar. Otherwise every title view is rebuilt, unread notices
     * are queued, and the first queued one is shown.
     */
    public void setNotice(List<NoticeModel> noticeList) {
        if (noticeList != null && !noticeList.isEmpty()) {
            setVisibility(View.VISIBLE);
            viewFlipper.removeAllViews();

            for (int i = 0; i < noticeList.size(); i++) {
                final ChatTextView titleView = new ChatTextView(context, FONT_SIZE, FONT_COLOR);
                if (Constant.gameID == 138 || Constant.gameID == 170) {
                    // Games 138 and 170 load the asset font again for every title view.
                    AssetManager mgr = Constant.activity.getAssets();//得到AssetManager
                    Typeface tf = Typeface.createFromAsset(mgr, "fonts/hollywood.otf");//根据路径得到Typeface
                    titleView.setTypeface(tf, Typeface.BOLD);
                }
                // Title height equals the bar height so the vertical centering lines up with the
                // icon.
                FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(BG_HEIGHT));
                titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                titleView.setLayoutParams(titleLayoutParams);
                final NoticeModel noticeModel = noticeList.get(i);
                int noticeId = noticeModel.getNoticeId();
                // A notice counts as unread until "playerID_noticeId" has been stored as true
                // after its dialog closes.
                if (!XinydSharedPreferencesUtils.getBooleanValue(Constant.currentPlayerID + "_" + noticeId)) {
                    unreadNotice.offer(noticeModel);
                }
                if ("ar_SA".equals(Constant.language)) {
                    titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
                }
                titleView.setText(noticeModel.getTitle());
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);

                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constant.gameID == 138) {
                            HollywoodNoticeDetailsView.show(context, noticeModel);
                        } else if (Constant.gameID == 170) {
                            MergeNoticeDetailsView.show(context, noticeModel);
                        } else if (Constant.gameID == 141) {
                            SSNoticeDetailsView.show(context, noticeModel);
                        } else if (Constant.gameID == 144 || Constant.gameID == 168) {
                            DinoNoticeDetailsView.show(context, noticeModel);
                        } else if (Constant.gameID == 133) {
                            ELNoticeDetailsView.show(context, noticeModel);
                        } else {
                            NoticeDetailsView.show(context, noticeModel);
                        }
                    }
                });
                viewFlipper.addView(titleView);
            }

            // With a single title flipping is stopped, so that one title stays in place.
            if (noticeList.size() > 1) {
                viewFlipper.startFlipping();
            } else {
                viewFlipper.stopFlipping();
            }
            requestLayout();
            showNextNotice(context);
        } else {
            setVisibility(View.GONE);
        }
    }
}
