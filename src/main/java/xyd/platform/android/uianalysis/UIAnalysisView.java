package xyd.platform.android.uianalysis;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.LayoutBuilder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A panel built from a JSON layout asset by LayoutBuilder. The layout is built into the parent,
 * then the subclass looks up its views by name in findViewByID, and the layout's actions are
 * bound to the listeners initListeners hands back.
 */
public abstract class UIAnalysisView {
    protected Activity mActivity;
    protected LayoutBuilder uiAnalysisHelper;

    public UIAnalysisView(Activity activity, RelativeLayout parentLayout, String layoutName) {
        mActivity = activity;
        uiAnalysisHelper = new LayoutBuilder(activity, layoutName);
        uiAnalysisHelper.build(parentLayout);
        findViewByID();
        uiAnalysisHelper.bindClickListeners(initListeners());
    }

    public abstract void findViewByID();

    public abstract void loadData(JSONObject data);

    public abstract HashMap<String, View.OnClickListener> initListeners();

    public abstract void showOrHide(boolean isShow);
}
