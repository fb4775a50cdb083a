/*
 * Supplies the rows of the horizontal pay window's method list, one row per PayGroup, and
 * highlights the row at selectPosion. changeRegion swaps in a new group list and resets the
 * highlight to the first row. changeSelected moves the highlight. Both call notifyDataSetChanged
 * so that getView rebuilds the visible rows. Each row is built from scratch. Groups with several
 * methods show a wide group icon, while single-method groups show the method's icon beside its
 * name. Either kind can add a "Bonus" badge. Icons are read as PNG files from the app's external
 * Downloads directory under /pay/image/.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class PayMethodsAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The constructor assigns the caller's list directly, without copying it, so later changes the
     * caller makes to that list show up after the next notifyDataSetChanged.
     */
    private ArrayList<PayGroup> mPayGroups =  new ArrayList<>();
    /**
     * This is the index of the highlighted row. It starts at 0, so the first group is highlighted
     * until changeSelected is called.
     */
    private int selectPosion = 0;

    public PayMethodsAdapter(ArrayList<PayGroup> payGroups) {
        mActivity = Constant.activity;
        mPayGroups = payGroups;
    }

    public void changeRegion(ArrayList<PayGroup> payGroups) {
        // The highlight is reset to the first row so that it does not keep an index from the old
        // list, which may be past the end of the new one.
        selectPosion = 0;
        mPayGroups = payGroups;
        this.notifyDataSetChanged();
    }

    public void changeSelected(int selected) {
        // There is no range check here. An index outside 0..getCount()-1 simply leaves no row
        // highlighted, because getView only compares i == selectPosion.
        selectPosion = selected;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPayGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return mPayGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Both branches below call payMethods.get(0), so every group must hold at least one
        // method; an empty methods list throws IndexOutOfBoundsException.
        final PayGroup payGroup = mPayGroups.get(i);
        final ArrayList<PayMethod> payMethods = payGroup.getMethods();

        // The recycled view argument is ignored, and a new row layout is built on every call.
        LinearLayout itemLayout = new LinearLayout(mActivity);
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120));
        itemLayout.setLayoutParams(layoutParam);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The selected row gets a 15-wide orange bar as its first child. The icon margins below
        // are therefore 25 when selected and 40 otherwise, so that 15 + 25 = 40 keeps the icons at
        // the same horizontal position in both states.
        if (i == selectPosion) {
            itemLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_pay_method"));
            View selectView = new View(mActivity);
            selectView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 15), LinearLayout.LayoutParams.MATCH_PARENT));
            selectView.setBackgroundColor(Color.rgb(240, 167, 9));

            itemLayout.addView(selectView);
        } else {
            itemLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
        }

        // In the multi-method layout, one 641-wide image named by the group code stands in for the
        // whole group, with an optional badge stacked beneath it.
        if (payMethods.size() > 1) {
            // Only the first method's rebate rate decides whether this group shows the badge.
            PayMethod payMethod = payMethods.get(0);

            LinearLayout itemLayout1 = new LinearLayout(mActivity);
            itemLayout1.setOrientation(LinearLayout.VERTICAL);
            itemLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemLayout1.setGravity(Gravity.LEFT);

            ImageView methodIcon = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 641), PayUtils.getPXHeight(mActivity, 72));
            if (i == selectPosion) {
                layoutParams.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            } else {
                layoutParams.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            methodIcon.setLayoutParams(layoutParams);
            // The file loaded is <external Downloads dir>/pay/image/<groupCode>.png, the same name
            // under which initXinydPay downloads the group-code icon.
            methodIcon.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payGroup.getGroupCode() + ".png"));

            TextView text = new TextView(mActivity);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == selectPosion) {
                textParams.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            } else {
                textParams.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            text.setLayoutParams(textParams);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
            text.setTextColor(Color.WHITE);
            text.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
            GradientDrawable textGd = new GradientDrawable();
            textGd.setColor(0xFFFD7523);
            textGd.setCornerRadii(new float[]{
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)
            });
            text.setBackgroundDrawable(textGd);
            // Any language other than "en_EN" or "zh_TW" falls through to the default English
            // label.
            switch (Constant.language) {
                case "en_EN":
                    text.setText("Bonus");
                    text.setText("Bonus");
                    break;
                case "zh_TW":
                    text.setText("额外赠送");
                    break;
                default:
                    text.setText("Bonus");
                    break;
            }

            itemLayout1.addView(methodIcon);
            // Both conditions must hold for the badge to appear. For example, a rebate rate of 0.1
            // with currencyAmount 0 shows only the icon.
            if (payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
                itemLayout1.addView(text);
            }

            itemLayout.addView(itemLayout1);
        } else {
            // In the single-method layout, a 162-wide icon is shown, named by the method's own
            // icon field, next to a 555-wide column holding the method name and an optional badge.
            PayMethod payMethod = payMethods.get(0);
            ImageView methodIcon = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
            if (i == selectPosion) {
                layoutParams.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            } else {
                layoutParams.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            methodIcon.setLayoutParams(layoutParams);
            // Unlike the group icon above, this name comes from getMethodIcon(). initXinydPay
            // downloads that icon only for groups with more than one method, so here it is looked
            // up under the method icon name.
            methodIcon.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png"));

            LinearLayout itemLayout1 = new LinearLayout(mActivity);
            itemLayout1.setOrientation(LinearLayout.VERTICAL);
            itemLayout1.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT));
            itemLayout1.setGravity(Gravity.LEFT);

            TextView textViewOne = new TextView(mActivity);
            LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            detailLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 30), 0, 0, 0);

            textViewOne.setLayoutParams(detailLayoutParams);
            textViewOne.setBackgroundColor(Color.TRANSPARENT);
            textViewOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

            // The name turns blue on the selected row and dark grey on the others.
            if (i == selectPosion) {
                textViewOne.setTextColor(Color.rgb(51, 138, 236));
            } else {
                textViewOne.setTextColor(Color.rgb(49, 49, 49));
            }

            textViewOne.setText(payMethod.getMethodName());
            textViewOne.setSingleLine(true); //一行显示
            textViewOne.setMaxEms(12); //最大显示字符数
            textViewOne.setEllipsize(TextUtils.TruncateAt.END); //超过部分以...显示

            TextView text = new TextView(mActivity);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            text.setLayoutParams(linearLayoutParams);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
            text.setTextColor(Color.WHITE);
            text.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
            GradientDrawable textGd = new GradientDrawable();
            textGd.setColor(0xFFFD7523);
            textGd.setCornerRadii(new float[]{
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)
            });
            text.setBackgroundDrawable(textGd);

            switch (Constant.language) {
                case "en_EN":
                    text.setText("Bonus");
                    text.setText("Bonus");
                    break;
                case "zh_TW":
                    text.setText("额外赠送");
                    break;
                default:
                    text.setText("Bonus");
                    break;
            }

            // The method name is always added; the badge is placed under it only when the rebate
            // rate and currencyAmount are both above zero, the same test as in the multi-method
            // layout.
            if (payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
                itemLayout1.addView(textViewOne);
                itemLayout1.addView(text);
            } else {
                itemLayout1.addView(textViewOne);
            }

            // The icon and text column are appended after the orange bar when one was added, so on
            // the selected row they follow that bar from left to right.
            itemLayout.addView(methodIcon);
            itemLayout.addView(itemLayout1);
        }

        return itemLayout;
    }
}
