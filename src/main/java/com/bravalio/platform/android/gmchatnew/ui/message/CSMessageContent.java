/*
 * Renders one chat message's text as a styled, clickable text view and acts on taps on its links.
 * setMessage picks width, direction and color, runs the message or its translation through a
 * MessageContentParser chain, turns the resulting HTML into a Spannable and keeps it in a field.
 * changeURLColor later recolors ranges of that same Spannable to show press feedback, so it needs
 * setMessage to have run first. onUrlClick dispatches a link by its prefix and fills placeholders
 * in form links before opening them. setTranslationMode switches an instance to showing the
 * translation and should be called before setMessage, which reads the flag.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;

@SuppressLint("AppCompatCustomView")
public class CSMessageContent extends AppCompatTextView {
    /**
     * Built by setMessage from the parsed HTML; changeURLColor adds color spans to it in place and
     * sets it as the text again.
     */
    private Spannable spannable;
    private ChatMessage message;
    private String atColor = "#2665b2";
    /**
     * Set only by setTranslationMode and never cleared here; while true, setMessage shows the
     * translation or hides the view.
     */
    private boolean translationMode = false;
    /**
     * Set true when changeURLColor restores a link's normal color; a pending delayed restore for
     * an @ link checks it and skips itself if a restore already happened.
     */
    private boolean isRef = false;
    /**
     * Same object handed to setLayoutParams, so later edits to its width or margins take effect on
     * the next layout pass, which setMessage requests.
     */
    LinearLayout.LayoutParams mLp;

    private MessageContentParser.ContentImageGetter mImageGetter;
    private MessageContentParser.ContentTagHandler mTagHandler;
    /**
     * One instance is shared as the background of every instance that takes the default branch of
     * setTranslationMode.
     */
    private static LineDrawable lineDrawable;

    static {
        lineDrawable = new CSMessageContent.LineDrawable();
    }

    public CSMessageContent(Context context) {
        super(context);
        mImageGetter = new MessageContentParser.ContentImageGetter(this);
        mTagHandler = new MessageContentParser.ContentTagHandler(Constant.activity);
        initView();
    }

    /**
     * XORs the decimal number in origin with key and returns the result as a decimal string, e.g.
     * origin "10" and key 3 give "9". Long.valueOf throws NumberFormatException for a non-numeric
     * or null origin, which the catch in onUrlClick logs.
     */
    private static String encrypt(String origin, long key) {
        String b2 = String.valueOf(Long.valueOf(origin).longValue() ^ key);
        return b2;
    }

    /**
     * Layout comes first, then per-game text size, maximum width and font; only game 133 and the
     * default branch set a link color, so the other listed games keep the platform default.
     * Typeface.createFromAsset reads from Constant.activity, which must be non-null before a view
     * is built.
     */
    private void initView() {
        mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        setTextColor(Color.WHITE);
        setPadding(0,0,0,0);
        switch (Constant.gameID){
            case 133:
            case 144:
            case 168:
            case 170:
            case 138:
                if(Constant.gameID == 133){
                    setLinkTextColor(0xFFFCE579);
                    setMaxWidth(ChatSystemUtils.ui2px(643));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                    setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                    setPadding(0,0,0,0);
                    setIncludeFontPadding(false);
                }
                else if(Constant.gameID == 138){
                    setMaxWidth(XinydUtils.getPXWidth(Constant.activity, 1140));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                    setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                } else if (Constant.gameID == 144||Constant.gameID == 168) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
                    setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                } else if(Constant.gameID == 170){
                    setMaxWidth(ChatSystemUtils.ui2px(700));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                    setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                }
                break;
            default:
                setLinkTextColor(0xFFFCE579);
                setMaxWidth(ChatSystemUtils.ui2px(643));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        }

        setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
    }

    /**
     * Shows press feedback on the span from start to end: when ifFullySelect is true the range
     * gets CLICK_COLOR, otherwise it goes back to atColor for @ links or LINK_COLOR for others.
     * start and end index into spannable, which setMessage must have built.
     */
    public void changeURLColor(boolean ifFullySelect, String url, final int start, final int end) {
        if (ifFullySelect) {
            this.isRef = false;
            this.spannable.setSpan(new ForegroundColorSpan(MessageContentParser.CLICK_COLOR), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (url.startsWith("@")) {
                // new Handler() binds to the calling thread's Looper, so this must run on a looper
                // thread such as the UI thread. After 500 ms an @ link reverts to atColor on its
                // own unless a non-selected call set isRef in the meantime; the runnable reads the
                // spannable field at run time, which setMessage may have replaced, hence the
                // bounds check.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!CSMessageContent.this.isRef && start >= 0 && end > 0 && end <= CSMessageContent.this.spannable.length()) {
                            CSMessageContent.this.spannable.setSpan(new ForegroundColorSpan(Color.parseColor(CSMessageContent.this.atColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            CSMessageContent.this.setText(CSMessageContent.this.spannable);
                        }
                    }
                }, 500);
            }
        } else {
            this.isRef = true;
            if (url.startsWith("@")) {
                this.spannable.setSpan(new ForegroundColorSpan(Color.parseColor(this.atColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                this.spannable.setSpan(new ForegroundColorSpan(MessageContentParser.LINK_COLOR), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(this.spannable);
    }

    /**
     * Dispatches on the prefix: "form:" links get placeholders filled and open in the forum
     * activity, "goto:" passes the rest to GMChatSystem.jumpToGame, "image:" and "video:" (both
     * six characters) open the remainder in a browser, and anything else opens as is. Any
     * exception is logged and swallowed.
     */
    public void onUrlClick(String url, String des) {
        XinydUtils.logE("url -> " + url + ", des: " + des);
        try {
            if (url.startsWith("form:")) {
                url = url.substring(5);
                XinydUtils.logE("{game_id} -> " + String.valueOf(Constant.gameID));
                XinydUtils.logE("{lang} -> " + Constant.language);
                XinydUtils.logE("{uid} -> " + encrypt(Constant.currentUser.getUserID(), 12351351L));
                XinydUtils.logE("{orig_uid} -> " + Constant.currentUser.getUserID());
                XinydUtils.logE("{player_id} -> " + encrypt(Constant.currentPlayerID, 3575942651L));
                XinydUtils.logE("{channel} -> " + ChatConst.channel);
                XinydUtils.logE("{server_id} -> " + ChatConst.serverId);

                // String.replace swaps every occurrence and leaves absent placeholders alone. For
                // "?g={game_id}&t={time}" and game ID 133 the result is "?g=133&t=" followed by
                // the Unix time in seconds. A null replacement value throws and lands in the
                // catch.
                url = url.replace("{game_id}", String.valueOf(Constant.gameID));
                url = url.replace("{lang}", Constant.language);
                url = url.replace("{time}", String.valueOf(System.currentTimeMillis() / 1000));
                url = url.replace("{uid}", encrypt(Constant.currentUser.getUserID(), 12351351L));
                url = url.replace("{orig_uid}", Constant.currentUser.getUserID());
                url = url.replace("{player_id}", encrypt(Constant.currentPlayerID, 3575942651L));
                url = url.replace("{channel}", ChatConst.channel);
                url = url.replace("{server_id}", ChatConst.serverId);
                url = url.replace("{source}", "gm");
                url = url.replace("{workorder_sign}", XinydUtils.md5(Constant.currentUser.getUserID() + "_workorder"));
                // Price info is URL-encoded as UTF-8 so it can sit inside a query string.
                url = url.replace("{price_info}", URLEncoder.encode(ChatConst.getPriceInfo().toString(), "UTF-8"));
                XinydUtils.logD("formUrl: " + url);
                Xinyd.openMafiaForumActivity("", url, new XinydInterface.onCloseMafiaForumActivityListener() {
                    @Override
                    public void onJumpTo(String to) {

                    }

                    @Override
                    public void onClosed() {
                        ChatMessageUtils.pullMockMessage();
                    }
                });
            } else if (url.startsWith("goto:")) {
                GMChatSystem.jumpToGame("goto", -1, url.substring(5));
            } else if (url.startsWith("image:") || url.startsWith("video:")) {
                Xinyd.openBrowser(url.substring(6));
            } else {
                Xinyd.openBrowser(url);
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

    }

    /**
     * Each call resets maximum width, text direction, layout width, visibility and color from msg
     * instead of keeping earlier state.
     */
    public void setMessage(ChatMessage msg) {
        message=msg;
        // For games 144 and 168 later checks override earlier ones: a judgement message ends at
        // 687 ui units even if it also has a solved state, otherwise 856 when getShowSolved is not
        // -1, else 988.
        if(Constant.gameID == 144||Constant.gameID == 168){
            setMaxWidth(ChatSystemUtils.ui2px(988));
            if(msg.getShowSolved() != -1){
                setMaxWidth(ChatSystemUtils.ui2px(856));
            }
            if(msg.getMsgType() == MsgType.JUDGEMENT){
                setMaxWidth(ChatSystemUtils.ui2px(687));
            }
        }
        // Direction follows the original message text even when translation mode shows the
        // translation instead.
        if (ChatSystemUtils.containsArabic(message.getMessage())) {
            setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        String text= msg.getMessage();
        // Judgement messages stretch to the parent's width; the rest wrap their content.
        if(msg.getMsgType() == MsgType.JUDGEMENT){
            mLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
        // In translation mode the view stays hidden unless the translate status is SHOW, and the
        // return skips parsing, leaving the previous spannable in place.
        if (translationMode) {
            if (message.getTranslateStatus() != CSMessageTranslateButton.SHOW) {
                setVisibility(View.GONE);
                return;
            } else {
                setVisibility(View.VISIBLE);
                text = msg.getTranslation();
            }
        }

        MessageContentParser parser = new MessageContentParser(text);
        parser.banRawHtml().doNewLine().doEmoji().doUrl().doImage().doGiftbagId();
        // User messages use a fixed color for games 138 and 170 and the user bubble's color
        // otherwise; other messages also get replaceSpecialSymbols and use a per-game color that
        // differs in translation mode, or the GM bubble's color. doColor runs after both paths.
        if (message.isFromUser()) {
            if (Constant.gameID == 138) {
                setTextColor(0xFFF8F9FC);
            } else if(Constant.gameID == 170){
                setTextColor(0xFFFFFFFF);
            } else {
                setTextColor(ChatConst.userBubble.getTextColor());
            }
        } else {
            parser.replaceSpecialSymbols();
            if (Constant.gameID == 138) {
                if (translationMode) {
                    setTextColor(0xFF997DCE);
                } else {
                    setTextColor(0xFF69657B);
                }
            } else if(Constant.gameID == 170){
                if (translationMode) {
                    setTextColor(0xFFCE7DAF);
                } else {
                    setTextColor(0xFF7A657B);
                }
            } else {
                setTextColor(ChatConst.gmbubble.getTextColor());
            }
        }
        parser.doColor();
        // The cast to Spannable is what lets changeURLColor add spans later; the image getter and
        // tag handler serve the img and custom tags that the parser emitted.
        spannable = (Spannable) Html.fromHtml(parser.toString(), mImageGetter, mTagHandler);
        MessageContentParser.handleLinkStyle(spannable, atColor, message.isFromUser());
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Call before setMessage, which reads the flag. The listed games drop all margins; every other
     * game gets the shared line background, a 15 ui-unit top margin and 10 ui-unit top padding so
     * the text sits below the line.
     */
    public void setTranslationMode() {
        translationMode = true;
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 133:
            case 141:
            case 144:
            case 168:
            case 169:
            case 170:
                mLp.setMargins(0, 0, 0, 0);
                break;
            default:
                setBackground(lineDrawable);
                mLp.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
                setPadding(0, ChatSystemUtils.ui2px(10), 0, 0);
                break;
        }
    }

    /**
     * Draws two horizontal one-pixel lines at y 0 and y 1 across a fixed width from
     * XinydUtils.getPXWidth(Constant.activity, 1140), ignoring the drawable's bounds; a color
     * filter applies to both lines through the one paint.
     */
    private static class LineDrawable extends Drawable {
        Paint mPaint = new Paint();

        @Override
        public void draw(Canvas canvas) {//黑线画在上边
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(0, 0, XinydUtils.getPXWidth(Constant.activity, 1140), 0, mPaint);
            mPaint.setColor(0xFF3E4040);
            canvas.drawLine(0, 1, XinydUtils.getPXWidth(Constant.activity, 1140), 1, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
