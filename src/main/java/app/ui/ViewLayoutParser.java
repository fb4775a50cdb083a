package app.ui;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.bravalio.platform.android.utils.XinydUtils;

import app.util.Dimens;

import org.json.JSONObject;

/**
 * Builds RelativeLayout.LayoutParams from a JSON entry. Relative rules look up view names through
 * ViewIdRegistry, where an unregistered name gives -1.
 */
public abstract class ViewLayoutParser {

    /**
     * Create layout params from the "w" and "h" sizes, which default to WRAP_CONTENT.
     */
    private static LayoutParams createLayoutParams(JSONObject content) {
        // WRAP_CONTENT still goes through Dimens.toPixels, which passes negative markers through.
        int width = content.optInt("w", LayoutParams.WRAP_CONTENT);
        int height = content.optInt("h", LayoutParams.WRAP_CONTENT);
        
        LayoutParams layoutParams = new LayoutParams(Dimens.toPixels(width), Dimens.toPixels(height));
        return layoutParams;
    }

    /**
     * Parse JSONObject to get layout params.
     * 
     * @param content
     * @return LayoutParams, or null if creating them failed
     */
    public static LayoutParams parse(JSONObject content) {
        LayoutParams params = null;
        // If createLayoutParams succeeds but a rule then throws, params is still returned with
        // only the rules added before the failure. Null comes back only when creation itself
        // fails.
        try {
            params = createLayoutParams(content);
            applyRules(params, content);
            
        } catch (Exception e) {
            XinydUtils.logE("ViewLayoutParser parse failed -> " + e);
        }
        
        return params;
    }
    
    
    /**
     * Each key is checked on its own, in this fixed order. A key whose value is not an object
     * makes optJSONObject return null, so its handler throws and the later rules are not applied.
     */
    private static void applyRules(LayoutParams layoutParams, JSONObject content) {
        if ( content.has("tTt") ) {
            applyTopRule(layoutParams, content);
        }
        if ( content.has("lTl") ) {
            applyLeftRule(layoutParams, content);
        }        
        if ( content.has("lTr") ) {
            applyLeftOfRule(layoutParams, content);
        }
        if ( content.has("bTb") ) {
            applyBottomRule(layoutParams, content);
        }
        if ( content.has("rTr") ) {
            applyRightRule(layoutParams, content);
        }
        if ( content.has("cTc") ) {
            applyCenterInParentRule(layoutParams, content);
        }
        if ( content.has("xTx") ) {
            applyCenterHorizontalRule(layoutParams, content);
        }
        if ( content.has("tTb") ) {
            applyTopToBottomRule(layoutParams, content);
        }
        if ( content.has("bTt") ) {
            applyBottomToTopRule(layoutParams, content);
        }
        if ( content.has("yTy") ) {
            applyCenterVerticalRule(layoutParams, content);
        } 
    }    

    private static void applyTopRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject tTt = content.optJSONObject("tTt");
        // Spacing is stored as given. Unlike w and h, it is not passed through Dimens.toPixels.
        layoutParams.topMargin = tTt.optInt("spacing", 0);
        // Without a depend value the view anchors to the parent edge.
        String depend = tTt.optString("depend", "parent");

        if ( depend.equals("parent") ) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, ViewIdRegistry.getId(depend));
        }
    }

    private static void applyLeftRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject lTl = content.optJSONObject("lTl");
        layoutParams.leftMargin = lTl.optInt("spacing", 0);
        String depend = lTl.optString("depend", "parent");

        if ( depend.equals("parent") ) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ViewIdRegistry.getId(depend));
        }
    }

    private static void applyLeftOfRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject lTr = content.optJSONObject("lTr");
        layoutParams.leftMargin = lTr.optInt("spacing", 0);
        String depend = lTr.optString("depend", "parent");

        // There is no parent branch here. A missing depend looks up the name "parent", which gives
        // -1 unless a view was registered under that name.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIdRegistry.getId(depend));

    }

    private static void applyBottomRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject bTb = content.optJSONObject("bTb");
        layoutParams.bottomMargin = bTb.optInt("spacing", 0);
        String depend = bTb.optString("depend", "parent");

        if ( depend.equals("parent") ) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIdRegistry.getId(depend));
        }
    }

    private static void applyRightRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject rTr = content.optJSONObject("rTr");
        layoutParams.rightMargin = rTr.optInt("spacing", 0);
        String depend = rTr.optString("depend", "parent");

        if ( depend.equals("parent") ) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIdRegistry.getId(depend));
        }
    }

    private static void applyTopToBottomRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject tTb = content.optJSONObject("tTb");
        String depend = tTb.optString("depend", "parent");

        // This rule needs a sibling to anchor to. With depend missing or set to "parent", only an
        // error is logged and no rule is added.
        if ( depend.equals("parent") ) {
            XinydUtils.logE("handleTopToBottom ERROR!!!!!, content: " + content);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, ViewIdRegistry.getId(depend));
        }
    }

    private static void applyBottomToTopRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject bTt = content.optJSONObject("bTt");
        String depend = bTt.optString("depend", "parent");

        // As with tTb, a missing or "parent" depend only logs an error.
        if ( depend.equals("parent") ) {
            XinydUtils.logE("handleBottomToTop ERROR!!!!!, content: " + content);
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, ViewIdRegistry.getId(depend));
        }
    } 

    private static void applyCenterInParentRule(LayoutParams layoutParams, JSONObject content) {
        // Only the presence of the key matters; its value is not read.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    } 

    private static void applyCenterHorizontalRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject xTx = content.optJSONObject("xTx");
        String depend = xTx.optString("depend", "parent");

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    } 

    private static void applyCenterVerticalRule(LayoutParams layoutParams, JSONObject content) {
        JSONObject yTy = content.optJSONObject("yTy");
        String depend = yTy.optString("depend", "parent");

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }
}
