/*
 * A chat text-input field built in code: the constructor calls initView, which styles the field
 * for the current Constant.gameID and then wires its listeners. Styling sets the layout params,
 * padding, text size, colors, background and sometimes a font asset. The wiring adds an
 * emoji-rejecting InputFilter (except for games 138 and 170), a TextWatcher, two observers on
 * MsgListViewModel streams that insert or replace text, and a focus listener that asks
 * GMChatSystem to show the keyboard. Every text change flows through the watcher to the bound
 * InputLayout, which gets the new length, and to an optional AfterTextChangedListener, which gets
 * the full string.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputEditText extends AppCompatEditText{

    /**
     * Optional callback; while it is null the watcher only updates the bound InputLayout.
     */
    private AfterTextChangedListener afterTextChangedListener;
    /**
     * Stays null until bindInputLayout is called, and the watcher skips it until then, so edits
     * made earlier never reach the tool bar.
     */
    private InputLayout mInputLayout;

    /**
     * Only a Context constructor exists, so the field is created in code, and all styling and
     * wiring happens once per instance here.
     */
    public InputEditText(Context context){
        super(context);
        initView();
    }



    /**
     *   光标位置添加文本
     * @param addtext 添加的文本
     */
    private void addText(String addtext){
        //获取光标位置
        int index = getSelectionStart();
        // getSelectionStart is -1 when the field has no cursor, and an index equal to the length
        // is the end, so both append. With "abc" and the cursor at 1, inserting "X" gives "aXbc";
        // with the cursor at 3 it gives "abcX".
        Editable editable = getEditableText();
       if(index < 0 || index >= editable.length())
           editable.append(addtext);
       else
           editable.insert(index, addtext);
    }



    /**
     * Each branch of the switch replaces this with fresh params and applies them through
     * setLayoutParams.
     */
    LinearLayout.LayoutParams lp;
    /**
     *   inputEditText的初始化
     */
    private void initView(){
        // Default hint; some branches set it again, the 93/97/169 branch clears it, and the rest
        // keep this one.
        setHint(ChatSystemUtils.getMessage("placeholder"));

        // Unlisted game IDs fall through to the default branch.
        switch (Constant.gameID){
            // A width of 0 with weight 1 makes the field take the space its siblings leave in a
            // horizontal LinearLayout.
            case 138:
                // 输入框
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                // These flags keep the keyboard from switching to its fullscreen extract editor in
                // landscape, so the styled field stays visible.
                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

                int mTopMargin = ChatSystemUtils.ui2px(28);
                int mRightMargin = ChatSystemUtils.ui2px(42);


                int mHorizontal_padding = ChatSystemUtils.ui2px(36);
                int mVertical_padding = ChatSystemUtils.ui2px(32);

                // The top and bottom margins are equal, the left is 0, and the right leaves a gap
                // before the next sibling.
                lp.setMargins(0, mTopMargin, mRightMargin, mTopMargin);
                setLayoutParams(lp);

                setPadding(mHorizontal_padding,mVertical_padding,mHorizontal_padding,mVertical_padding);

                // Beyond five lines the field stops growing and its text scrolls.
                setMaxLines(5);
                // COMPLEX_UNIT_PX takes the ui2px result as is, without a second scaling.
                // The same applies to every setTextSize below.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(46));
                // Colors are ARGB ints, so the leading FF makes them fully opaque.
                setTextColor(0xFF444444);
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFbcb3c2);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                // The font is read from the app assets every time a field is built.
                Typeface typeface = Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/hollywood.otf");
                setTypeface(typeface);

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            // These three games use a fixed width of 748 ui units instead of a weight and set no
            // margins.
            case 93:
            case 97:
            case 169:
                // 输入框

                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(748), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;

                int padding = ChatSystemUtils.ui2px(10);

                // Arabic text is laid out right to left; this branch does not mirror any margins
                // because it sets none.
                if(Constant.language.equals("ar_SA"))
                    setTextDirection(View.TEXT_DIRECTION_RTL);
                setLayoutParams(lp);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                setHintTextColor(0xFF818181);
                setTextColor(0xFFf2e6c0);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_edit_bg"));
                setPadding(padding,padding,padding,padding);
                // Removes the hint set before the switch.
                setHint("");

                setFocusable(true);
                setFocusableInTouchMode(true);

                break;

            // Uses a flat color background and no gravity or IME flags, and keeps the hint set
            // before the switch.
            case 141:

                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;

                int mHorizontal_padding1 = ChatSystemUtils.ui2px(20);
                int mVertical_padding1 = ChatSystemUtils.ui2px(12);

                setLayoutParams(lp);

                setPadding(mHorizontal_padding1,mVertical_padding1,mHorizontal_padding1,mVertical_padding1);

                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                setTextColor(0xFF311706);
                setHintTextColor(0xFFa3a3a3);
                setBackgroundColor(Color.parseColor("#c2b5a1"));
                setMinimumHeight(ChatSystemUtils.ui2px(80));

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            // This branch has the same structure as case 138, with smaller sizes and its own
            // drawable and font.
            case 144:
            case 168:

                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

                int mTopMargin2 = ChatSystemUtils.ui2px(36);
                int mRightMargin2 = ChatSystemUtils.ui2px(30);

                int mHorizontal_padding2 = ChatSystemUtils.ui2px(22);
                int mVertical_padding2 = ChatSystemUtils.ui2px(9);

                lp.setMargins(0, mTopMargin2, mRightMargin2, mTopMargin2);
                setLayoutParams(lp);

                setPadding(mHorizontal_padding2,mVertical_padding2,mHorizontal_padding2,mVertical_padding2);

                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
                setTextColor(0xFFdddbc9);
                setBackground(ChatSystemUtils.getLocalDrawable("dino_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFF626156);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(58));
                Typeface typeface2 = Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/dino_font.ttf");
                setTypeface(typeface2);

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            // The margins here are 25 on both sides, 0 on top and 27 on the bottom, so mTopMargin3
            // is applied to the bottom edge only.
            case 133:


                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                int mTopMargin3 = ChatSystemUtils.ui2px(27);
                int mRightMargin3 = ChatSystemUtils.ui2px(25);

                int mHorizontal_padding3 = ChatSystemUtils.ui2px(20);
                int mVertical_padding3 = ChatSystemUtils.ui2px(20);

                lp.setMargins(mRightMargin3, 0, mRightMargin3, mTopMargin3);
                setLayoutParams(lp);

                setPadding(mHorizontal_padding3,mVertical_padding3,mHorizontal_padding3,mVertical_padding3);

                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(0xFFffffff);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_edittext_bg"));
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(85));
                Typeface typeface3 = Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/everlegion_font.ttf");
                setTypeface(typeface3);
                // Drops the font's extra top and bottom spacing, so the 20-unit vertical padding
                // sets the visible inset.
                setIncludeFontPadding(false);

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            // This branch mirrors case 138 with a smaller right margin, a 40-unit text size, a
            // different hint color and background, and the same font file.
            case 170:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                int mTopMargin170 = ChatSystemUtils.ui2px(28);
                int mRightMargin170 = ChatSystemUtils.ui2px(30);

                int mHorizontal_padding170 = ChatSystemUtils.ui2px(36);
                int mVertical_padding170 = ChatSystemUtils.ui2px(32);

                lp.setMargins(0, mTopMargin170, mRightMargin170, mTopMargin170);
                setLayoutParams(lp);

                setPadding(mHorizontal_padding170,mVertical_padding170,mHorizontal_padding170,mVertical_padding170);

                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                setTextColor(0xFF444444);
                setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFcdc2ce);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                Typeface typeface170 = Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/hollywood.otf");
                setTypeface(typeface170);

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            // Unlisted games get a dark flat background, with the hint in the same color as the
            // text.
            default:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                int mTopMargin4 = ChatSystemUtils.ui2px(40);
                int mRightMargin4 = ChatSystemUtils.ui2px(10);

                int mVertical_padding4 = ChatSystemUtils.ui2px(9);
                int mHorizontal_padding4 = ChatSystemUtils.ui2px(20);

                // For ar_SA the horizontal margins swap sides: left 10 and right 32 instead of
                // left 32 and right 10.
                if(Constant.language.equals("ar_SA")) {
                    lp.setMargins(mRightMargin4, mTopMargin4, ChatSystemUtils.ui2px(32), mTopMargin4);
                    setTextDirection(View.TEXT_DIRECTION_RTL);
                }
                else
                    lp.setMargins(ChatSystemUtils.ui2px(32), mTopMargin4, mRightMargin4, mTopMargin4);

                setLayoutParams(lp);

                setPadding(mHorizontal_padding4,mVertical_padding4,mHorizontal_padding4,mVertical_padding4);

                setMaxLines(8);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(0xffa3a3a3);
                setHintTextColor(0xffa3a3a3);
                setBackgroundColor(Color.parseColor("#151313"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

        }


        // setFilters replaces the whole filter array, so games 138 and 170 keep whatever default
        // filters the view has, and every other game gets only the emoji filter.
        if(Constant.gameID != 138 && Constant.gameID != 170)
            setFilters(new InputFilter[]{new EmojiInputFilter()});

        // textWatcher is a field initializer, which runs after super(context) and before initView,
        // so it is non-null here.
        addTextChangedListener(this.textWatcher);

        // Each posted string is inserted at the cursor through addText; the Editable applies the
        // field's InputFilters, so on filtered games a string containing a listed symbol is
        // dropped whole.
        MsgListViewModel.addInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                addText(s);
            }
        });
        // Replaces the whole text; setText also passes through the filters, so a rejected string
        // leaves the field empty.
        MsgListViewModel.setInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setText(s);
            }
        });
        // Only gaining focus triggers the keyboard request; losing focus is just logged.
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                XinydUtils.logD("onFocusChange -> " + hasFocus);
                if(hasFocus) {
                    GMChatSystem.getInstance().showKeyboard();
                }
            }
        });
    }


    /**
     *  绑定
     * @param inputLayout
     */
    public void bindInputLayout(InputLayout inputLayout){

        // A later call replaces the earlier layout; passing null stops the tool-status updates.
        mInputLayout = inputLayout;
    }



    /**
     * 文本变化监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // This runs for typed edits as well as for addText and setText from the view-model
        // observers. Clearing the field passes 0 to changeToolStatus, and the listener then
        // receives "".
        @Override
        public void afterTextChanged(Editable s) {
            // 通知工具条

            int len = s.length();
            if(mInputLayout != null)
                mInputLayout.changeToolStatus(len);
            if(afterTextChangedListener != null)
                afterTextChangedListener.afterTextChanged(s.toString());
        }
    };

    /**
     * Receives the full current text after each change, as a String copy rather than the live
     * Editable.
     */
    public interface AfterTextChangedListener{
        void afterTextChanged(String text);
    }

    /**
     * Holds one listener; setting another replaces it, and null turns the callback off.
     */
    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    /**
     *  表情过滤
     */
    class EmojiInputFilter implements InputFilter {
        /**
         * An alternation of single characters and ranges, with characters outside the basic plane
         * written as UTF-16 surrogate pairs.
         */
        private String emojiCodes = "[\u00a9]|[\u00ae]|[\u203c]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21a9-\u21aa]|[\u231a-\u231b]|[\u2328]|[\u23cf]|[\u23e9-\u23f3]|[\u23f8-\u23fa]|[\u24c2]|[\u25aa-\u25ab]|[\u25b6]|[\u25c0]|[\u25fb-\u25fe]|[\u2600-\u2604]|[\u260e]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261d]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262a]|[\u262e-\u262f]|[\u2638-\u263a]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265f-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267b]|[\u267e-\u267f]|[\u2692-\u2697]|[\u2699]|[\u269b-\u269c]|[\u26a0-\u26a1]|[\u26a7]|[\u26aa-\u26ab]|[\u26b0-\u26b1]|[\u26bd-\u26be]|[\u26c4-\u26c5]|[\u26c8]|[\u26ce-\u26cf]|[\u26d1]|[\u26d3-\u26d4]|[\u26e9-\u26ea]|[\u26f0-\u26f5]|[\u26f7-\u26fa]|[\u26fd]|[\u2702]|[\u2705]|[\u2708-\u270d]|[\u270f]|[\u2712]|[\u2714]|[\u2716]|[\u271d]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274c]|[\u274e]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27a1]|[\u27b0]|[\u27bf]|[\u2934-\u2935]|[\u2b05-\u2b07]|[\u2b1b-\u2b1c]|[\u2b50]|[\u2b55]|[\u3030]|[\u303d]|[\u3297]|[\u3299]|[\ud83c\udc04]|[\ud83c\udccf]|[\ud83c\udd70-\ud83c\udd71]|[\ud83c\udd7e-\ud83c\udd7f]|[\ud83c\udd8e]|[\ud83c\udd91-\ud83c\udd9a]|[\ud83c\ude01-\ud83c\ude02]|[\ud83c\ude1a]|[\ud83c\ude2f]|[\ud83c\ude32-\ud83c\ude3a]|[\ud83c\ude50-\ud83c\ude51]|[\ud83c\udf00-\ud83c\udf21]|[\ud83c\udf24-\ud83c\udf93]|[\ud83c\udf96-\ud83c\udf97]|[\ud83c\udf99-\ud83c\udf9b]|[\ud83c\udf9e-\ud83c\udff0]|[\ud83c\udff3-\ud83c\udff5]|[\ud83c\udff7-\ud83c\udffa]|[\ud83d\udc00-\ud83d\udcfd]|[\ud83d\udcff-\ud83d\udd3d]|[\ud83d\udd49-\ud83d\udd4e]|[\ud83d\udd50-\ud83d\udd67]|[\ud83d\udd6f-\ud83d\udd70]|[\ud83d\udd73-\ud83d\udd7a]|[\ud83d\udd87]|[\ud83d\udd8a-\ud83d\udd8d]|[\ud83d\udd90]|[\ud83d\udd95-\ud83d\udd96]|[\ud83d\udda4-\ud83d\udda5]|[\ud83d\udda8]|[\ud83d\uddb1-\ud83d\uddb2]|[\ud83d\uddbc]|[\ud83d\uddc2-\ud83d\uddc4]|[\ud83d\uddd1-\ud83d\uddd3]|[\ud83d\udddc-\ud83d\uddde]|[\ud83d\udde1]|[\ud83d\udde3]|[\ud83d\udde8]|[\ud83d\uddef]|[\ud83d\uddf3]|[\ud83d\uddfa-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udec5]|[\ud83d\udecb-\ud83d\uded2]|[\ud83d\uded5-\ud83d\uded7]|[\ud83d\udee0-\ud83d\udee5]|[\ud83d\udee9]|[\ud83d\udeeb-\ud83d\udeec]|[\ud83d\udef0]|[\ud83d\udef3-\ud83d\udefc]|[\ud83d\udfe0-\ud83d\udfeb]|[\ud83e\udd0c-\ud83e\udd3a]|[\ud83e\udd3c-\ud83e\udd45]|[\ud83e\udd47-\ud83e\udd78]|[\ud83e\udd7a-\ud83e\uddcb]|[\ud83e\uddcd-\ud83e\uddff]|[\ud83e\ude70-\ud83e\ude74]|[\ud83e\ude78-\ud83e\ude7a]|[\ud83e\ude80-\ud83e\ude86]|[\ud83e\ude90-\ud83e\udea8]|[\ud83e\udeb0-\ud83e\udeb6]|[\ud83e\udec0-\ud83e\udec2]";
        /**
         * The pattern is compiled once per filter instance, and setFilters builds one filter per
         * field.
         */
        private Pattern pattern = Pattern.compile(emojiCodes, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        /**
         * Returning "" rejects the whole incoming chunk, and returning null keeps it unchanged.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The matcher scans the entire source, so pasting "hi" together with one listed symbol
            // drops all of it. A deletion passes an empty source, which never matches, so deleting
            // always goes through.
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    }

}
