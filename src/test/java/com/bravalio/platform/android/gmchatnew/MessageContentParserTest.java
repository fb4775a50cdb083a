/*
 * Runs chat markup through MessageContentParser's chained steps, in the fixed order parse() uses,
 * and compares the resulting HTML strings. The last test passes that HTML to Html.fromHtml with
 * the parser's image getter.
 */
package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's message markup as CSMessageContent runs it through the parser.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContentParserTest {

    /**
     * Raw HTML is escaped first, so the tags that the later steps add are not escaped themselves.
     */
    private static String parse(String text) {
        return new MessageContentParser(text).banRawHtml().doNewLine().doEmoji().doUrl().doImage().doGiftbagId()
                .replaceSpecialSymbols().doColor().toString();
    }

    @Test
    public void markupBecomesLinksEmojiAndColour() {
        // "<b>" becomes &lt;b&gt;, a newline becomes <br>, and [#12] becomes an image with the
        // source emoji:12.
        assertEquals("&lt;b&gt;hi&lt;/b&gt;<br><img src=\"emoji:12\">",
                parse("<b>hi</b>\n[#12]"));
        assertEquals("see <a href=\"https://help.example/a?x=1&amp;y=2\">help</a> or <a href=\"goto:shop\">shop</a>",
                parse("see #url[https://help.example/a?x=1&y=2|help] or #goto[shop]"));
        assertEquals("<a href=\"image:https://cdn.example/p.png\">picture</a> and <a href=\"https://x.example\">https://x.example</a>",
                parse("#image[https://cdn.example/p.png|picture] and https://x.example"));
        // The Java string holds a backslash followed by n, which doNewLine also turns into <br>.
        assertEquals("<a href=\"goto:giftbag_42\">Pack</a><br><gmcolor>#FF0000|red</gmcolor>",
                parse("#giftbag[42|Pack]\\n#color[#FF0000|red]"));
    }

    /**
     * 99999999999 is larger than Integer.MAX_VALUE (2147483647), yet the getter still returns a
     * picture and fromHtml yields exactly one ImageSpan.
     */
    @Test
    public void anEmojiNumberTooLongForAnIntShowsAnEmptyPicture() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        Spanned shown = Html.fromHtml(parse("[#99999999999]"), new MessageContentParser.ContentImageGetter(view), null);
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }
}
