package app.ui;

import app.view.CustomImageView;
import app.view.CustomRelativeLayout;
import app.view.CustomTextView;
import app.view.ForumWebView;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.widget.CustomEditText;

/**
 * Builds a view tree from a JSON array asset. Each entry gives type, id, an optional parentId and
 * an optional action. All views are created before any is attached, so a parent may appear after
 * its children in the file.
 */
public class LayoutBuilder {

    private JSONArray layoutConfig = null;
    private Context context;
    private RelativeLayout rootLayout;
    private HashMap views = new HashMap();

    public LayoutBuilder(Context context, String assetName) {
        this.context = context;

        // A missing asset gives an empty string, which JSONArray rejects. layoutConfig then stays
        // null, and build and bindClickListeners do nothing.
        try {
            // read layout config file
            String jsonContent = readAssetJson(assetName);
            XinydUtils.logE("jsonContent -> " + jsonContent);
            layoutConfig = new JSONArray(jsonContent);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void addViewsToParents() {
        try {
            if ( layoutConfig == null ) return;

            for (int i = 0; i < layoutConfig.length(); i++) {
                JSONObject content = layoutConfig.getJSONObject(i);
                String id = content.optString("id", "");
                View view = (View) views.get(id);

                // Entries that createView skipped (no type, no id, or an unknown type) are skipped
                // here as well.
                if ( view == null ) {
                    continue;
                }

                String parentId = content.optString("parentId", "");

                // An empty parentId attaches the view to rootLayout, which build sets before
                // calling this.
                if ( parentId.isEmpty() ) {
                    // add view to root layout
                    rootLayout.addView(view);
                } else {
                    // add view to parent
                    Object found = views.get(parentId);
                    // parentId must name an entry whose view is a RelativeLayout. Otherwise the
                    // view is logged and skipped, and the remaining views are still attached.
                    if ( !(found instanceof RelativeLayout) ) {
                        XinydUtils.logE("parent not found -> " + parentId);
                        continue;
                    }
                    RelativeLayout parent = (RelativeLayout) found;
                    parent.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createView(JSONObject content) {
        String type = content.optString("type", "");
        if ( type.isEmpty() ) {
            return null;
        }

        String id = content.optString("id", "");
        if ( id.isEmpty() ) {
            return null;
        }

        switch (type) {
            case "image_view":
                return new CustomImageView(context, content, id);
            case "label":
                return new CustomTextView(context, content, id);
            case "image_view_r":
                return new CustomRelativeLayout(context, content, id);
            case "webview":
                return new ForumWebView(context, content, id);
            case "edit_text":
                return new CustomEditText(context, content, id);
            default:
                return null;
        }
    }

    /**
     * Đọc file JSON trong thư mục assets
     * @param fileName
     * @return String
     */
    private String readAssetJson(String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            // Assets are opened through Constant.activity, not the context passed in.
            InputStream rr = Constant.activity.getAssets().open(fileName + ".json");
            reader = new BufferedReader(new InputStreamReader(rr, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks. JSON allows omitting whitespace between tokens, so
                // parsing still works.
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    public void build(RelativeLayout container) {
        try {
            if ( layoutConfig == null ) return;

            rootLayout = container;

            // créate views
            for (int i = 0; i < layoutConfig.length(); i++) {
                JSONObject content = layoutConfig.getJSONObject(i);
                String id = content.optString("id", "");
                View view = createView(content);
                if (view != null) {
                    // An entry with a repeated id replaces the earlier view in the map.
                    views.put(id, view);
                }
            }

            // add views to parent
            addViewsToParents();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public View getView(String id) {
        return (View) views.get(id);
    }

    /** getView under the names the age-check panels (UIAnalysisView) call it by. */
    public View getViewByName(String name) {
        return getView(name);
    }

    public View findViewByName(String name) {
        return getView(name);
    }

    /**
     * Call this after build. Before build the view map is empty and nothing gets bound.
     */
    public void bindClickListeners(HashMap listeners) {
        if ( listeners == null ) {
            return;
        }

        if ( listeners.size() == 0 ) {
            return;
        }

        if ( layoutConfig == null ) {
            return;
        }

        try {
            for (int i = 0; i < layoutConfig.length(); i++) {
                JSONObject content = layoutConfig.getJSONObject(i);
                String id = content.optString("id", "");
                String action = content.optString("action", "");

                if ( action.isEmpty() ) {
                    continue;
                }

                View view = (View) views.get(id);
                OnClickListener listener = (OnClickListener) listeners.get(action);

                // An action with no matching listener, or an id with no created view, is skipped
                // without notice.
                if ( listener == null || view == null ) {
                    continue;
                }

                view.setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
