/*
 * Rewrites a chat message into HTML step by step, and supplies the pieces that turn that HTML into
 * styled, clickable text. A parser is built on the raw text and banRawHtml escapes it. The do*
 * steps then replace markup with a, img and gmcolor tags; each step returns the parser so the
 * steps chain, and toString gives the result. ContentImageGetter and ContentTagHandler are the
 * Html.ImageGetter and Html.TagHandler for parsing that result: the first gives emoji img tags
 * their pictures and the second colours gmcolor bodies. handleLinkStyle then colours the resulting
 * URLSpans, and ContentLinkHandler reacts to touches on them.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import org.xml.sax.XMLReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a chat message into the HTML that CSMessageContent shows. The message is plain text;
 * its markup is:
 * [#12] an emoji; #url[LINK|TEXT] a web link; #goto[TARGET|TEXT] a jump in the game;
 * #image[URL|TEXT] a picture link; #giftbag[ID|TEXT] a gift bag in the game's shop;
 * #color[COLOR|TEXT] coloured text (#RRGGBB, #AARRGGBB or a colour resource name). TEXT may be
 * left out, and bare http(s) addresses become links too.
 */
public class MessageContentParser {
    /**
     * Colour that handleLinkStyle gives every link that is not a mention; it is public and not
     * final, so it can be reassigned at run time.
     */
    public static int LINK_COLOR = 0xFF2665B2;
    public static int CLICK_COLOR = 0xFF7A4FB5;

    /**
     * [#12] gives group 1 "12", which doEmoji writes as an img tag with source emoji:12.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[#(\\d+)\\]");
    private static final Pattern URL_TAG = markup("url");
    private static final Pattern GOTO_TAG = markup("goto");
    private static final Pattern IMAGE_TAG = markup("image");
    private static final Pattern GIFTBAG_TAG = markup("giftbag");
    private static final Pattern COLOR_TAG = markup("color");
    /**
     * Matches a bare http(s) address that is not already inside a tag. The lookbehind skips an
     * address right after a quote (an href value), a > (link text), a [ (the first part of markup)
     * or a /. The match stops at whitespace, <, a quote, | or ], so it never takes in the rest of
     * a markup part or a following tag.
     */
    private static final Pattern BARE_URL = Pattern.compile("(?<![\"\\[>/])(https?://[^\\s<\"|\\]]+)");

    /**
     * The text as rewritten so far; each step replaces it.
     */
    private String content;

    public MessageContentParser(String content) {
        // Null becomes empty, so every step and toString work without a null check.
        this.content = content == null ? "" : content;
    }

    private static Pattern markup(String name) {
        return Pattern.compile("#" + name + "\\[([^|\\]]+)(?:\\|([^\\]]*))?\\]");
    }

    /**
     * Replaces each markup match with a link to prefix + its first part, showing its text part
     * (or the first part when it has none).
     */
    private void toLinks(Pattern pattern, String prefix) {
        Matcher m = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String text = m.group(2) == null ? m.group(1) : m.group(2);
            // With prefix goto:, #goto[shop|Open] becomes a link with href goto:shop and text
            // Open; quoteReplacement keeps a $ or \ in the link from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + prefix + m.group(1) + "\">" + text + "</a>"));
        }
        m.appendTail(sb);
        content = sb.toString();
    }

    /**
     * Any HTML the sender typed is shown as text.
     */
    public MessageContentParser banRawHtml() {
        // Must run before the steps that add tags, or their tags would be escaped too. It turns <,
        // >, & and quotes into entities but leaves #, [, | and ] alone, so the markup still
        // matches.
        content = TextUtils.htmlEncode(content);
        return this;
    }

    public MessageContentParser doNewLine() {
        // Windows line ends are folded first, so \r\n gives one br and no stray \r is left before
        // it.
        content = content.replace("\r\n", "\n").replace("\n", "<br>");
        return this;
    }

    public MessageContentParser doEmoji() {
        // Any run of digits is accepted here; ContentImageGetter resolves the number.
        content = EMOJI.matcher(content).replaceAll("<img src=\"emoji:$1\">");
        return this;
    }

    public MessageContentParser doUrl() {
        // Tagged links are made first, so the bare-address pass afterwards finds their addresses
        // behind a quote or > and skips them. The first part of #url becomes the href as it is,
        // while #goto's first part gets goto: in front.
        toLinks(URL_TAG, "");
        toLinks(GOTO_TAG, "goto:");
        content = BARE_URL.matcher(content).replaceAll("<a href=\"$1\">$1</a>");
        return this;
    }

    public MessageContentParser doImage() {
        toLinks(IMAGE_TAG, "image:");
        return this;
    }

    public MessageContentParser doGiftbagId() {
        // #giftbag[42|Pack] becomes a link with href goto:giftbag_42 and text Pack, so a gift bag
        // is opened as a goto target.
        toLinks(GIFTBAG_TAG, "goto:giftbag_");
        return this;
    }

    /**
     * GM texts may carry escaped line breaks and tabs written out as \n and \t.
     */
    public MessageContentParser replaceSpecialSymbols() {
        // Matches the two-character sequences backslash-n and backslash-t, not real line breaks; a
        // tab becomes four non-breaking spaces, since plain spaces collapse in HTML.
        content = content.replace("\\n", "<br>").replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        return this;
    }

    public MessageContentParser doColor() {
        Matcher m = COLOR_TAG.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // A missing text gives an empty body, so only the colour is written and
            // ContentTagHandler leaves nothing to show.
            String text = m.group(2) == null ? "" : m.group(2);
            // handleTag is given no tag attributes, so the colour travels inside the tag body
            // before the first |. The first part cannot hold a |, so ContentTagHandler's split at
            // the first | is exact.
            m.appendReplacement(sb, Matcher.quoteReplacement("<gmcolor>" + m.group(1) + "|" + text + "</gmcolor>"));
        }
        m.appendTail(sb);
        content = sb.toString();
        return this;
    }

    @Override
    public String toString() {
        return content;
    }

    /**
     * Colours the links: mentions (@...) in atColor, the rest in LINK_COLOR.
     */
    public static void handleLinkStyle(Spannable spannable, String atColor, boolean fromUser) {
        // Color.parseColor throws IllegalArgumentException for an atColor it cannot parse, so a
        // mention link requires a valid colour string. Each call adds new colour spans on top of
        // the URLSpans.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int color = span.getURL().startsWith("@") ? Color.parseColor(atColor) : LINK_COLOR;
            spannable.setSpan(new ForegroundColorSpan(color), spannable.getSpanStart(span), spannable.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Gives each emoji its picture, loaded in the background and drawn the size of a line.
     */
    public static class ContentImageGetter implements Html.ImageGetter {
        private final TextView textView;

        public ContentImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            String url;
            try {
                // An emoji: source maps its number through EmojiConfig, and any other source is
                // loaded as given. A number that does not parse, as in emoji:x, gets an empty
                // drawable with zero bounds, which takes no room.
                url = source.startsWith("emoji:") ? EmojiConfig.getEmojiUrl(Integer.parseInt(source.substring(6))) : source;
            } catch (NumberFormatException e) {
                return new AsyncDrawable();
            }
            // Html.fromHtml sizes the image from the returned drawable's bounds at once, so a
            // square placeholder 1.4 times the text size is returned now: 40px text gives 56px.
            final int size = (int) (textView.getTextSize() * 1.4f);
            final AsyncDrawable drawable = new AsyncDrawable();
            drawable.setBounds(0, 0, size, size);
            // A cached bitmap is delivered before loadBitmapAsync returns, so it is attached
            // before the placeholder is handed back; other bitmaps arrive later on the main
            // thread.
            AsyncImageLoader.getInstance().loadBitmapAsync(url, new AsyncImageLoader.OnLoadedListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    Drawable picture = AsyncImageLoader.getInstance().bitmapToDrawable(bitmap);
                    // On a failed load the placeholder stays blank but keeps its room.
                    if (picture != null) {
                        picture.setBounds(0, 0, size, size);
                        drawable.picture = picture;
                        // Setting the same text again makes the TextView lay out and draw anew, so
                        // the placeholder now draws the picture.
                        textView.setText(textView.getText());
                    }
                }
            });
            return drawable;
        }
    }

    /**
     * Placeholder that holds the emoji's place in the text and draws its picture once one is set.
     * Alpha and colour filter are ignored, and it reports translucent because it may draw nothing.
     */
    private static class AsyncDrawable extends Drawable {
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Applies the colour of each &lt;gmcolor&gt;COLOR|TEXT&lt;/gmcolor&gt; made by doColor; a
     * colour name is looked up among the app's colour resources.
     */
    public static class ContentTagHandler implements Html.TagHandler {
        private final Context context;
        /**
         * Output length at the last opening gmcolor tag, read at the closing one; a nested opening
         * tag would replace it.
         */
        private int start;

        public ContentTagHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"gmcolor".equalsIgnoreCase(tag)) {
                return;
            }
            if (opening) {
                start = output.length();
                return;
            }
            // The body is what was written since the opening tag. For #FF0000|Hi, split is 7, so
            // start through start+8 is deleted, leaving Hi.
            String body = output.subSequence(start, output.length()).toString();
            int split = body.indexOf('|');
            // Without a | the body is left as it is, uncoloured.
            if (split < 0) {
                return;
            }
            output.delete(start, start + split + 1);
            Integer color = parseColor(body.substring(0, split));
            // An unknown colour leaves the text uncoloured, though the colour part has already
            // been removed.
            if (color != null) {
                output.setSpan(new ForegroundColorSpan(color), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Returns null instead of throwing, so a bad colour only loses the styling. Values
         * starting with # go to Color.parseColor; other names are looked up as colour resources of
         * Constant.resPackageName, where an id of 0 means none.
         */
        private Integer parseColor(String name) {
            try {
                if (name.startsWith("#")) {
                    return Color.parseColor(name);
                }
                int id = context.getResources().getIdentifier(name, "color", Constant.resPackageName);
                return id == 0 ? null : context.getResources().getColor(id);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Handles touches on the links of a CSMessageContent: a link shows pressed while held and is
     * followed when released on it. Touches elsewhere go on to the view's own listeners.
     */
    public static class ContentLinkHandler implements View.OnTouchListener {
        /**
         * One listener shared by every view it is set on, so pressed is shared among them too.
         */
        private static ContentLinkHandler instance;
        /**
         * The link under the finger at ACTION_DOWN, cleared on up or cancel; it lets a finger that
         * slid off the link still restore the link's colour.
         */
        private URLSpan pressed;

        public static ContentLinkHandler getInstance() {
            if (instance == null) {
                instance = new ContentLinkHandler();
            }
            return instance;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Meant only for CSMessageContent views; any other view throws ClassCastException
            // here.
            CSMessageContent content = (CSMessageContent) view;
            Layout layout = content.getLayout();
            // Before layout, or with text that has no spans, the touch is passed on to the view.
            if (layout == null || !(content.getText() instanceof Spanned)) {
                return false;
            }
            Spanned text = (Spanned) content.getText();
            // Moves the touch point into the text's own coordinates by subtracting the padding and
            // adding the scroll, then finds the line and the character offset.
            int x = (int) event.getX() - content.getTotalPaddingLeft() + content.getScrollX();
            int y = (int) event.getY() - content.getTotalPaddingTop() + content.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] spans = text.getSpans(offset, offset, URLSpan.class);
            // When the finger is off any link, the held link is used so its pressed colour can
            // still be undone.
            URLSpan span = spans.length > 0 ? spans[0] : pressed;
            if (span == null) {
                return false;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = span;
                    content.changeURLColor(true, span.getURL(), start, end);
                    return true;
                case MotionEvent.ACTION_UP:
                    // A click needs the finger to be lifted over a link, and over the same link it
                    // went down on.
                    boolean click = spans.length > 0 && span == pressed;
                    pressed = null;
                    content.changeURLColor(false, span.getURL(), start, end);
                    if (click) {
                        content.onUrlClick(span.getURL(), text.subSequence(start, end).toString());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    pressed = null;
                    content.changeURLColor(false, span.getURL(), start, end);
                    return true;
                default:
                    // Moves and other actions are consumed while over a link or while one is held,
                    // so the view does not also handle the gesture.
                    return spans.length > 0 || pressed != null;
            }
        }
    }
}
