/*
 * Builds an image view from a JSON description. The constructor registers an id for nameTag and
 * applies layout params parsed from the whole object. It then passes each key to applyAttribute,
 * where only backgroundColor and image have any effect.
 */
package app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.ViewIdRegistry;
import app.ui.ViewLayoutParser;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class CustomImageView extends AppCompatImageView {

    private Context context;

    private ArrayList imageNames = new ArrayList();

    public CustomImageView(Context context, JSONObject jsonObject, String nameTag) {
        super(context);
        this.context = context;
        XinydUtils.logE("CustomImageView -> " + jsonObject);

        setId(ViewIdRegistry.register(nameTag));

        // Layout failures are caught inside applyLayoutParams, but attribute errors such as an
        // unreadable colour propagate out of the constructor.
        applyLayoutParams(jsonObject);
        applyAttributes(jsonObject);
    }

    /**
     * If parsing fails, the failure is logged and the view keeps the layout params it already
     * had.
     */
    private void applyLayoutParams(JSONObject jsonObject) {
        try {
            ViewGroup.LayoutParams lp = ViewLayoutParser.parse(jsonObject);
            setLayoutParams(lp);
        } catch (Exception e) {
            XinydUtils.logE("CustomImageView layout params parse failed: " + e);
        }
    }

    private void applyAttribute(String key, JSONObject attrs) {
        switch (key) {
            case "backgroundColor":
                String bgColorStr = attrs.optString(key, "");
                if (!bgColorStr.isEmpty()) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, and nothing here catches it.
                    setBackgroundColor(Color.parseColor(bgColorStr));
                }
                break;
            case "image":
                // Image names are separated by '|'; the first one is shown
                String content = attrs.optString(key, "");
                // split always returns at least one element, so the size check below always
                // passes; for "a|b" the list becomes [a, b] and a is drawn.
                String[] imageNamesArr = content.split("\\|");
                imageNames = new ArrayList<>(Arrays.asList(imageNamesArr));

                if (imageNames.size() > 0) {
                    // The image becomes the background drawable, not the view's image drawable.
                    setBackground(XinydPictureUtils.getDrawableFromResource(context, (String) imageNames.get(0)));
                }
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
