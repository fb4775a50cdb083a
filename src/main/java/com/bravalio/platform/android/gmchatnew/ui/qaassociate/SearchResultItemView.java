/*
 * Builds one row of the QA search suggestion list: a single-line question with the search word
 * highlighted, plus an arrow icon. Both are sized and coloured by per-game values that a static
 * block fixes once. Tapping the row clears the chat input and hands the chosen QARepository to the
 * message view model for sending. The layout is mirrored for the ar_SA language.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SearchResultItemView extends RelativeLayout {

    //各个游戏的搜索结果高 字体大小 字体颜色 高亮颜色对应表
    private static int HEIGHT;
    private static int FONT_SIZE;
    public static int FONT_COLOR;
    public static int HIGHLIGHT_FONT_COLOR;
    public static String ARROW_IMAGE_RES;

    static {
        // Runs once when the class loads, so the game ID must already be set by then, and later
        // changes do not update these values. Cases 144 and 168 set no arrow resource, which
        // leaves it null, so no arrow drawable is loaded for those games.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                HEIGHT = 125;
                FONT_SIZE = 40;
                FONT_COLOR = 0xff3f2c20;
                HIGHLIGHT_FONT_COLOR = 0xff9a582f;
                ARROW_IMAGE_RES = "mafia_gm_chat_search_result_arrow";
                break;
            case 141:
                HEIGHT = 128;
                FONT_SIZE = 40;
                FONT_COLOR = 0xff301806;
                HIGHLIGHT_FONT_COLOR = 0xff9d450e;
                ARROW_IMAGE_RES = "ss_gm_chat_search_result_arrow";
                break;
            case 133:
                HEIGHT = 120;
                FONT_SIZE = 36;
                FONT_COLOR = 0xffffffff;
                HIGHLIGHT_FONT_COLOR = 0xffffcc74;
                ARROW_IMAGE_RES = "el_gm_chat_search_result_arrow";
                break;
            case 138:
                HEIGHT = 100;
                FONT_SIZE = 36;
                FONT_COLOR = 0xff69657b;
                HIGHLIGHT_FONT_COLOR = 0xff997dce;
                ARROW_IMAGE_RES = "hollywood_chat_storyline_arrow";
                break;
            case 144:
            case 168:
                HEIGHT = 95;
                FONT_SIZE = 30;
                FONT_COLOR = 0xffdddbc9;
                HIGHLIGHT_FONT_COLOR = 0xffc9b273;
                break;
            case 170:
                HEIGHT = 120;
                FONT_SIZE = 40;
                FONT_COLOR = 0xff7a657b;
                HIGHLIGHT_FONT_COLOR = 0xff997dce;
                ARROW_IMAGE_RES = "hm_chat_storyline_arrow";
                break;
            default:
                HEIGHT = 100;
                FONT_SIZE = 36;
                FONT_COLOR = 0xff492a23;
                HIGHLIGHT_FONT_COLOR = 0xffb05f0a;
                ARROW_IMAGE_RES = "grand_gm_chat_search_result_arrow";
                break;
        }
    }

    public SearchResultItemView(Context context, QARepository qaRepository, String keyWord) {
        super(context);
        // Row height is given in UI units and converted by ui2px, for example 125 for games 93, 97
        // and 169.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(HEIGHT)));
        ChatTextView qaTextView = new ChatTextView(context, FONT_SIZE, FONT_COLOR);
        qaTextView.setGravity(Gravity.CENTER_VERTICAL);
        qaTextView.setSingleLine();
        qaTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Games 138 and 170 use a bold bundled font. Game 133 uses its own font with all padding
        // removed. Every other game gets 20 units of start padding and 50 units of end padding.
        if (Constant.gameID == 138 || Constant.gameID == 170) {
            qaTextView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        } else if (Constant.gameID == 133) {
            qaTextView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
            qaTextView.setPadding(0, 0, 0, 0);
            qaTextView.setIncludeFontPadding(false);
        } else {
            qaTextView.setPadding(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(50), 0);
        }
        RelativeLayout.LayoutParams qaTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // For ar_SA the text sits on the right and the arrow on the left, mirroring the layout.
        // Reserves 80 UI units on the side where the arrow sits.
        if("ar_SA".equals(Constant.language)){
            qaTextViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            qaTextViewLayoutParams.setMargins(ChatSystemUtils.ui2px(80), 0, 0, 0);
        }else {
            qaTextViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            qaTextViewLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(80), 0);
        }
        qaTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        qaTextView.setLayoutParams(qaTextViewLayoutParams);
        String question = qaRepository.getQuestion();

        SpannableString ss = new SpannableString(question);
        // Matching ignores case and marks only the first occurrence. For the question "How to
        // Reset password" and the key "reset", startIndex is 7 and the span covers 7 to 12. When
        // there is no match the text stays uncoloured.
        int startIndex = question.toLowerCase().indexOf(keyWord.toLowerCase());
        if (startIndex >= 0) {
            ss.setSpan(new ForegroundColorSpan(HIGHLIGHT_FONT_COLOR), startIndex, startIndex + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        qaTextView.setText(ss);
        //添加右箭头
        ImageView arrowImage = new ImageView(context);
        RelativeLayout.LayoutParams arrowImageLayoutParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(26), ChatSystemUtils.ui2px(39));
        // Games 138 and 170 put the arrow flush against the edge. All other games keep 15 units of
        // right margin.
        if (Constant.gameID != 138 && Constant.gameID != 170) {
            arrowImageLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        }
        if("ar_SA".equals(Constant.language)){
            arrowImageLayoutParams.addRule(ALIGN_PARENT_LEFT);
            // Flips the arrow horizontally so it points the other way in the mirrored layout.
            arrowImage.setScaleX(-1.0f);
        }else {
            arrowImageLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        arrowImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowImage.setLayoutParams(arrowImageLayoutParams);
        // Skipped when the static block set no arrow resource.
        if (!TextUtils.isEmpty(ARROW_IMAGE_RES))
            arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, ARROW_IMAGE_RES));

        addView(qaTextView);
        // Game 170 never shows the arrow, although its image view is still prepared.
        if (Constant.gameID != 170)
            addView(arrowImage);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydUtils.logD("click:" + qaRepository.getQuestion() + ",qaId:" + qaRepository.getQaId());
                // The input text is cleared first, then the chosen entry is published on sendQa
                // for its observers to send.
                MsgListViewModel.setInputText.setValue("");
                MsgListViewModel.sendQa.setValue(qaRepository);
            }
        });
    }
}
