/*
 * Builds a RelativeLayout from a JSON description, as the image view does: it registers an id for
 * nameTag, parses layout params from the whole object and passes each key to applyAttribute. The
 * image key stores every '|'-separated name and shows the first as the background. showImage later
 * switches the background to another stored name by index.
 */
package app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.ViewIdRegistry;
import app.ui.ViewLayoutParser;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class CustomRelativeLayout extends RelativeLayout {

    private Context context;

    private ArrayList imageNames = new ArrayList();

    public CustomRelativeLayout(Context context, JSONObject jsonObject, String nameTag) {
        super(context);
        this.context = context;
        XinydUtils.logE("CustomRelativeLayout -> " + jsonObject);

        setId(ViewIdRegistry.register(nameTag));

        applyLayoutParams(jsonObject);
        applyAttributes(jsonObject);
    }

    /**
     * If parsing fails, the layout keeps its previous params and the error is logged.
     */
    private void applyLayoutParams(JSONObject jsonObject) {
        try {
            ViewGroup.LayoutParams lp = ViewLayoutParser.parse(jsonObject);
            setLayoutParams(lp);
        } catch (Exception e) {
            XinydUtils.logE("CustomRelativeLayout layout params failed -> " + e);
        }
    }

    private void applyAttribute(String key, JSONObject attrs) {
        switch (key) {
            case "backgroundColor":
                String bgColorStr = attrs.optString(key, "");
                // An unreadable colour makes parseColor throw, and the exception propagates out of
                // the constructor.
                if (!bgColorStr.isEmpty()) {
                    setBackgroundColor(Color.parseColor(bgColorStr));
                }
                break;
            case "image":
                // Image names are separated by '|'; the first one is shown
                String content = attrs.optString(key, "");
                String[] imageNamesArr = content.split("\\|");
                // Replaces any earlier list, so showImage indices refer to the most recent image
                // value.
                imageNames = new ArrayList<>(Arrays.asList(imageNamesArr));

                if (imageNames.size() > 0) {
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

    public void showImage(int i) {
        // Indices at or past the list size do nothing; callers must pass a non-negative index.
        if (i >= imageNames.size()) return;

        // For an image value "a|b|c", showImage(2) loads c as the background.
        setBackground(XinydPictureUtils.getDrawableFromResource(context, (String) imageNames.get(i)));
    }

}
