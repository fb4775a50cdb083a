package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.ViewIdRegistry;
import app.ui.ViewLayoutParser;
import app.util.Dimens;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * One-line text field built from a JSON description, like app.view.CustomTextView: the id comes
 * from the tag, then the layout params, then the t_c text colour and t_f text size keys.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, JSONObject jsonObject, String tag) {
        super(context);
        XinydUtils.logE("CustomEditText -> " + jsonObject);

        setId(ViewIdRegistry.register(tag));
        setSingleLine(true);

        try {
            ViewGroup.LayoutParams lp = ViewLayoutParser.parse(jsonObject);
            setLayoutParams(lp);
        } catch (Exception e) {
            XinydUtils.logE("CustomEditText layout params failed -> " + e);
        }

        String textColor = jsonObject.optString("t_c", "");
        if (!textColor.isEmpty()) {
            setTextColor(Color.parseColor(textColor));
        }
        int textSize = jsonObject.optInt("t_f", 0);
        if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.toPixels(textSize));
        }
    }
}
