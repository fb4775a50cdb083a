/*
 * Serves one column of the fixed ROWS table to a list as centred, dark-grey text cells. The public
 * constructor picks column 0, the ways of transfer, and the package-private one can pick column 1,
 * the hours.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.pay.utils.PayUtils;

/**
 * The left column of the virtual-bank service-hours table: how a transfer is made. Its rows line
 * up with VirBankValueAdapter's.
 */
public class VirBankKeyAdapter extends BaseAdapter {

    /**
     * One row per way of transfer: the way, then its service hours.
     */
    static final String[][] ROWS = {{"ATM轉帳", "24小時"}, {"網路ATM", "24小時"}, {"臨櫃匯款", "銀行營業時間"}};

    private Activity mActivity;
    /**
     * Index into each ROWS entry; only 0 or 1 are valid, since each row has two cells, and any
     * other value makes getItem and getView throw ArrayIndexOutOfBoundsException.
     */
    private int mColumn;

    public VirBankKeyAdapter(Activity activity) {
        this(activity, 0);
    }

    VirBankKeyAdapter(Activity activity, int column) {
        mActivity = activity;
        mColumn = column;
    }

    @Override
    public int getCount() {
        return ROWS.length;
    }

    @Override
    public Object getItem(int position) {
        return ROWS[position][mColumn];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call; convertView is not reused.
        TextView textView = new TextView(mActivity);
        // Integer division: if getPXHeight returns 480 for 320, each of the three rows is 160
        // pixels, and any remainder is dropped.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 320) / ROWS.length));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(49, 49, 49));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        textView.setText(ROWS[position][mColumn]);
        return textView;
    }
}
