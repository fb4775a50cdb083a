/*
 * Shows a list of names centered on a half-transparent mask that fills the screen, added as an
 * application panel through the activity's WindowManager. createWindow, reached only from
 * showWindow, builds a new mask and list on every call and keeps the root in mWindow so that
 * removeWindow can take it off. The adapter draws one row per entry in the shared names list and
 * marks the entry equal to the current name. An item click removes the window before passing the
 * picked name and its index to the listener.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;

import java.util.ArrayList;

/**
 * A pick list over the pay window, for a currency or a pay region. The current name is shown in
 * orange. Picking a name closes the list and reports it; a tap beside the list only closes it.
 */
public class ChangeCurrencyNameView {

    private Activity mActivity = Constant.activity;
    private View mWindow;
    /**
     * Compared with equals against each entry, so only entries equal to it are drawn in orange.
     */
    private String mCurrentName;
    /**
     * The list object the constructor received; the adapter and the click handler both index into
     * it, so positions match the caller's list.
     */
    private ArrayList<String> mNames;
    private onSelectedItemListener mListener;

    public ChangeCurrencyNameView(String currentName, ArrayList<String> names, onSelectedItemListener listener) {
        mCurrentName = currentName;
        mNames = names;
        mListener = listener;
    }

    private View createWindow() {
        FrameLayout maskLayout = new FrameLayout(mActivity);
        // ARGB 0x80000000 is black at about half opacity, dimming whatever lies below.
        maskLayout.setBackgroundColor(0x80000000);
        // Taps on a list row go to the item listener; any other tap on the mask closes the picker
        // without calling back.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        ListView listView = new ListView(mActivity);
        // A fixed 600 width with the height wrapping the rows, centered in the mask.
        listView.setLayoutParams(new FrameLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 600), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView may hand back a reused row, so the color is set in both branches
                // every time; otherwise a recycled row could stay orange.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
                textView.setTextColor(mNames.get(position).equals(mCurrentName) ? Color.rgb(255, 68, 0) : Color.BLACK);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is closed first, then the listener gets the name and its index; with
                // a null listener the picker just closes.
                removeWindow();
                if (mListener != null) {
                    mListener.onSelected(mNames.get(position), position);
                }
            }
        });

        maskLayout.addView(listView);
        mWindow = maskLayout;
        return maskLayout;
    }

    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }

    public void showWindow() {
        try {
            // MATCH_PARENT in both directions, so the mask covers the whole screen and catches
            // taps beside the list.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(createWindow(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread with the picked name and its position in the list.
     */
    public interface onSelectedItemListener {
        void onSelected(String name, int position);
    }
}
