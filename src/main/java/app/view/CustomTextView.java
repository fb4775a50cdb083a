/*
 * Text view configured from JSON that can draw an outline around its text. The constructor loads a
 * per-game font first, then registers the id, applies layout params and walks the JSON keys. The
 * loaded typeface is kept in a field so the bold key restyles it instead of replacing it. Once s_c
 * holds a colour, onDraw draws the text itself twice: a thick stroke in that colour, then a fill
 * in the current text colour.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.Dimens;
import app.ui.ViewIdRegistry;
import app.ui.ViewLayoutParser;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class CustomTextView extends AppCompatTextView {

    private Typeface typeface = null;
    private String strokeColor = "";

    private Context context;

    public CustomTextView(Context context, JSONObject jsonObject, String tag) {
        super(context);
        this.context = context;
        XinydUtils.logE("CustomTextView -> " + jsonObject);

        // Runs before the attributes so that t_b applies its style on top of the loaded font.
        loadFont();
        setId(ViewIdRegistry.register(tag));

        applyLayoutParams(jsonObject);
        applyAttributes(jsonObject);
    }

    private void loadFont() {
        // Only these three game ids load a font from assets; for any other id typeface stays null
        // and the default font remains.
        switch (Constant.gameID) {
            case 133:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf");
                setTypeface(typeface);
                break;
            case 168:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf");
                setTypeface(typeface);
                break;
            case 138:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
                setTypeface(typeface);
                break;

        }

        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no outline colour, or with empty text, drawing falls back to the normal TextView
        // path.
        if (strokeColor.isEmpty()) {
            super.onDraw(canvas);
            return;
        }

        CharSequence text = this.getText();
        String textStr = text.toString();

        if (textStr.isEmpty()) {
            super.onDraw(canvas);
            return;
        }

        Paint tp = this.getPaint();
        int textColor = this.getCurrentTextColor();

        Rect textBounds = new Rect();
        tp.getTextBounds(textStr, 0, textStr.length(), textBounds);

        // Измеряем ширину и высоту текста
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // Учитываем внутренние отступы
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        // Вычисляем, где начинать рисовать текст в зависимости от gravity
        float x = paddingLeft;
        int totalWidth = getWidth() - paddingLeft - paddingRight;

        // Визуальное центрирование текста
        int gravity = this.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Any other horizontal gravity leaves x at paddingLeft. With width 300, paddings of 10 and
        // text width 100, totalWidth is 280, so centred x = 10 + 90 = 100 and right-aligned x = 10
        // + 280 - 100 = 190.
        switch (gravity) {
            case Gravity.CENTER_HORIZONTAL:
                x = paddingLeft + (totalWidth - textWidth) / 2f;
                break;
            case Gravity.RIGHT:
                x = paddingLeft + totalWidth - textWidth;
                break;
        }


        // The baseline from the TextView layout is reused, so vertical placement matches normal
        // rendering.
        float y = this.getBaseline();

        // Copying the view's paint keeps font, size and style; drawing the stroke first lets the
        // fill cover its inner half, leaving about 4 pixels of outline outside the glyphs.
        Paint strokeTextPaint = new Paint(tp);
        strokeTextPaint.setStyle(Paint.Style.STROKE); // Только контур
        strokeTextPaint.setStrokeWidth(8f); // Толщина контура
        strokeTextPaint.setColor(Color.parseColor(strokeColor)); // Цвет контура

        // Рисуем контурный текст
        canvas.drawText(textStr, x, y, strokeTextPaint);

        // 2. Рисуем основной текст поверх контура
        // Создаем кисть для основного текста
        Paint fillTextPaint = new Paint(tp);
        // super.onDraw is not called on this path, so the whole string is drawn once as a single
        // line at x, y.
        fillTextPaint.setStyle(Paint.Style.FILL); // Только заливка
        fillTextPaint.setColor(textColor);

        canvas.drawText(textStr, x, y, fillTextPaint);
    }

    /**
     * Any parse exception is logged with its stack trace, and the view keeps its previous layout
     * params.
     */
    private void applyLayoutParams(JSONObject jsonObject) {
        try {
            ViewGroup.LayoutParams lp = ViewLayoutParser.parse(jsonObject);
            setLayoutParams(lp);
        } catch (Exception e) {
            XinydUtils.logE("CustomTextView handleLayoutParams: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Keys: t_a alignment, t_c text colour, t_t text, t_f text size, t_b bold, s_c stroke colour
    private void applyAttribute(String key, JSONObject attrs) {
        switch (key) {
            case "t_a":
                String textAlign = attrs.optString(key, "");
                if (!textAlign.isEmpty()) {
                    // Only "center" and "left" are recognised; any other value leaves gravity
                    // unchanged.
                    if (textAlign.equals("center")) {
                        setGravity(Gravity.CENTER);
                    }
                    if (textAlign.equals("left")) {
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
                break;
            case "t_c":
                // A value parseColor cannot read throws IllegalArgumentException out of the
                // constructor.
                int textColor = Color.parseColor(attrs.optString(key, ""));
                setTextColor(textColor);
                break;
            case "t_t":
                setText(attrs.optString(key, ""));
                break;
            case "t_f":
                int textSize = attrs.optInt(key, 0);
                if (textSize != 0) {
                    // Non-zero sizes go through Dimens.toPixels and are set as raw pixels, so no
                    // further unit scaling applies.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.toPixels(textSize));
                }
                break;
            case "t_b":
                int style = attrs.optBoolean(key, false) ? Typeface.BOLD : Typeface.NORMAL;
                // With a loaded font the style is applied to that font; otherwise the default
                // typeface in that style is used.
                if (typeface == null) setTypeface(Typeface.defaultFromStyle(style));
                else setTypeface(typeface, style);
                break;
            case "s_c":
                // An empty value turns the outline off; invalidate makes onDraw run again with the
                // new colour.
                strokeColor = attrs.optString(key, "");
                invalidate();
                break;
        }
    }

    private void applyAttributes(JSONObject attrs) {
        Iterator<String> keys = attrs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            applyAttribute(key, attrs);
        }
    }
}
