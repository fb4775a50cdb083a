package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ui.ViewIdRegistry;
import app.ui.ViewLayoutParser;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Web view built from a JSON description, for the forum page: the id comes from the tag, then the
 * layout params. Scripts and DOM storage are on, since the page talks to the app through a
 * JavaScript interface.
 */
public class ForumWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public ForumWebView(Context context, JSONObject jsonObject, String nameTag) {
        super(context);
        XinydUtils.logE("ForumWebView -> " + jsonObject);

        setId(ViewIdRegistry.register(nameTag));

        applyLayoutParams(jsonObject);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
    }

    private void applyLayoutParams(JSONObject jsonObject) {
        try {
            ViewGroup.LayoutParams lp = ViewLayoutParser.parse(jsonObject);
            setLayoutParams(lp);
        } catch (Exception e) {
            XinydUtils.logE("ForumWebView layout params -> " + e);
        }
    }
}
