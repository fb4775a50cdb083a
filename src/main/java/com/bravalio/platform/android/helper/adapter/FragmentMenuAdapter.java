/*
 * Shows one list row per sub-object of a menu and opens that sub-object in the hosting activity
 * when its row is tapped. Each getView call builds a new row and ignores the recycled view. Each
 * row is a main layout holding a title, a hot badge, a new badge and an arrow. The badges are
 * hidden unless the object's flags are set. The activity passed in must be a
 * GameHelperDocumentActivity, because the click listener casts it to call loadDocumentObject with
 * the tapped object.
 */
package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.Menu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuAdapter extends BaseAdapter {

    private Menu mMenu;
    private Activity mActivity;

    /**
     * Fixed IDs for the title, hot badge and arrow, with the same values as in
     * SearchResultAdapter; the new badge gets no ID.
     */
    public static final int TEXTVIEW_ID = 1;
    public static final int IMAGEVIEW_HOT_ID = 2;
    public static final int ARROW_IMAGE_VIEW_ID = 3;

    public FragmentMenuAdapter(Activity activity, Menu menu) {
        this.mActivity = activity;
        this.mMenu = menu;
    }

    @Override
    public int getCount() {
        // The sub-object list is read again on every call, so the count follows the menu's current
        // contents.
        return mMenu.getSubObjects().size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through the adapter; each row instead captures its own object in
        // its click listener.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any exception while building the row, such as an out-of-range index or a null title, is
        // printed and null is returned.
        try {
            // Final so the anonymous click listener below can capture it.
            final DocumentObject object = mMenu.getSubObjects().get(i);
            MenuAdapterMainLayout rl = new MenuAdapterMainLayout(this.mActivity);
            MenuAdapterTextView textView = new MenuAdapterTextView(this.mActivity);
            // strip the "[?]" / "[!]" markers from the shown title
            if (object.getTitle().contains("[?]")) {
                textView.setText(object.getTitle().replace("[?]", ""));
            }
            else if (object.getTitle().contains("[!]")) {
                textView.setText(object.getTitle().replace("[!]", ""));
            }
            else{
                textView.setText(object.getTitle());
            }
            textView.setId(TEXTVIEW_ID);
            MenuAdapterHotImageView hotImageView = new MenuAdapterHotImageView(this.mActivity);
            hotImageView.setId(IMAGEVIEW_HOT_ID);
            // GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
            if(!object.getIsHot()){
                hotImageView.setVisibility(View.GONE);
            }
            MenuAdapterNewImageView newImageView = new MenuAdapterNewImageView(this.mActivity);
            if(!object.getIsNew()){
                newImageView.setVisibility(View.GONE);
            }
            MenuAdapterArrowImageView imgArrow = new MenuAdapterArrowImageView(this.mActivity);
            imgArrow.setId(ARROW_IMAGE_VIEW_ID);
            // The listener sits on the whole row layout, so a tap anywhere on the row opens the
            // object, not only a tap on its text.
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    XinydUtils.logD("click:"+object.getTitle()+",class:"+object.getClass());
                    ((GameHelperDocumentActivity) mActivity).loadDocumentObject(object);
                }
            });
            // Children are added in a fixed order of title, hot badge, new badge and arrow; each
            // new row gets its own set.
            rl.addView(textView);
            rl.addView(hotImageView);
            rl.addView(newImageView);
            rl.addView(imgArrow);
            return rl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
