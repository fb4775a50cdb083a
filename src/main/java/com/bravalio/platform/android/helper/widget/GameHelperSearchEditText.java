/*
 * Builds the search text field, styles it by Constant.gameID and relays each text change to an
 * optional listener. The id tests mirror those of the search container layout: 93, 97 and 169
 * share the final block, 107 and 141 hide the field, and 132, 134 and 128 get their own look. Ids
 * 127, 140 and 172 share one block, and any other id keeps EditText defaults. Hint strings come
 * from XinydUtils.getMessage by key. The class implements TextWatcher, but its callbacks run only
 * once the instance is passed to addTextChangedListener, which the constructor does not do.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchEditText extends EditText implements TextWatcher {

    private Activity mActivity;
    /**
     * May be null; onTextChanged checks for null before forwarding.
     */
    private onGameHelperSearchListener mListener;

    /**
     * Receives the full current text on every change, not just the changed span.
     */
    public interface onGameHelperSearchListener {
        void onTextChanged(CharSequence s);
    }

    public GameHelperSearchEditText(Context context, onGameHelperSearchListener listener) {
        super(context);
        mActivity = (Activity) context;
        mListener = listener;
        // Runs after mListener is set, though initView itself never reads the listener.
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        if (i != 93 && i != 97) {
            if (i != 107) {
                if (i == 132) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 760), XinydUtils.getPXHeight(mActivity, 100));
                    setLayoutParams(lp);
                    setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
                    setTextColor(0xff333333);
                    setHintTextColor(0xffb2a393);
                    // 36 is a raw pixel size here, not scaled by getPXHeight like the dimensions
                    // above.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                    setGravity(Gravity.CENTER_VERTICAL);
                    setHint(XinydUtils.getMessage("document_search_hint"));
                    setTypeface(null, Typeface.BOLD);
                    // Null removes the default field background, leaving only the text and hint
                    // drawn.
                    setBackground(null);
                    return;
                } else if (i == 134) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 750), XinydUtils.getPXHeight(mActivity, 72));
                    setLayoutParams(lp);
                    setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                    // Margins set after setLayoutParams still apply, because the view holds this
                    // same params object and has not been laid out yet.
                    lp.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 12), 0);
                    setPadding(XinydUtils.getPXHeight(mActivity, 15), 0, 0, 0);
                    setTextColor(0xff657370);
                    setHintTextColor(0xff232a2b);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
                    setGravity(Gravity.CENTER_VERTICAL);
                    String hint = XinydUtils.getMessage("document_search_hint_puzzle");
                    // Falls back to the generic hint key when the puzzle-specific message is null
                    // or empty.
                    if (TextUtils.isEmpty(hint)) {
                        hint = XinydUtils.getMessage("document_search_hint");
                    }
                    setHint(hint);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_input_bg"));
                    return;
                } else if (i != 169) {
                    if (i != 172 && i != 127) {
                        if (i == 128) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 831), XinydUtils.getPXWidth(mActivity, 104));
                            lp.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
                            setLayoutParams(lp);
                            setHintTextColor(Color.rgb(170, 138, 95));
                            setTextColor(Color.rgb(170, 138, 95));
                            setHint(XinydUtils.getMessage("document_search_hint"));
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18.0F));
                            setGravity(Gravity.CENTER_VERTICAL);
                            setPadding(0, 0, 0, 0);
                            setBackground(null);
                            return;
                        } else if (i != 140) {
                            if (i == 141) {
                                setVisibility(GONE);
                            }
                            return;
                        }
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 709), XinydUtils.getPXWidth(mActivity, 63));
                    lp.setMargins(XinydUtils.getPXHeight(mActivity, 12), 0, 0, 0);
                    setLayoutParams(lp);
                    setHintTextColor(0xffa3a3a3);
                    setTextColor(0xffeadb9a);
                    setHint(XinydUtils.getMessage("grand_document_search_hint"));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                    setGravity(Gravity.CENTER_VERTICAL);
                    // The 24 px left padding is unscaled, while the other dimensions in this block
                    // go through getPXHeight or getPXWidth.
                    setPadding(24, 0, 0, 0);
                    setBackgroundColor(Color.BLACK);
                    // Draws a black shadow behind the text, offset 5 px right and 5 px down with a
                    // 1 px blur.
                    setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
                    return;
                }
            } else {
                setVisibility(GONE);
                return;
            }
        }

        // Reached by ids 93, 97 and 169, because only the 107 test has an else branch.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 850), XinydUtils.getPXWidth(mActivity, 104));
        setLayoutParams(lp);
        setHintTextColor(Color.rgb(143, 143, 143));
        setTextColor(Color.rgb(143, 143, 143));
        setHint(XinydUtils.getMessage("document_search_hint"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14.0F));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, 0, 0, 0);
        setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_input_bg"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only logs; s holds the text as it was before the change.
        XinydUtils.logD("beforeTextChanged ---> " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards the whole current text, so once this watcher is registered the listener sees
        // each keystroke and also programmatic setText calls.
        XinydUtils.logD("onTextChanged ---> " + s);
        if (null != mListener) {
            mListener.onTextChanged(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only logs; the listener is not notified here.
        XinydUtils.logD("afterTextChanged ---> " + s.toString());
    }
}
