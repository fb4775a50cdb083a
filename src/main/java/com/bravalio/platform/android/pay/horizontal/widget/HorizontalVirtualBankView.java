/*
 * Builds a bank-transfer payment screen entirely in code: a scrollable block of account details,
 * instructions, a two-column table and an invoice section, with a fixed button below it that asks
 * the payment layer for a virtual account. The constructor stores the payment method and gift bag,
 * creates a result listener, and then builds the view tree once. Pressing the bottom button passes
 * that listener to PayRequestUtils.pay, and a non-empty account string returned to it is written
 * into accountContent on the UI thread. In the invoice section, two checkboxes act as a mutually
 * exclusive pair that shows either the text5 note or the invoice form, whose confirm button
 * validates three fields before submitting an Invoice. Callers fetch the finished root through
 * getView.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankKeyAdapter;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankValueAdapter;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

public class HorizontalVirtualBankView {
    /**
     * Read once from the shared Constant.activity when this object is created, because field
     * initializers run before the constructor body. Every view below is built with this value, so
     * the activity must already be set before construction.
     */
    private Activity mActivity = Constant.activity;

    /**
     * Passed unchanged to PayRequestUtils.pay when the bottom button is pressed.
     */
    private PayMethod mPayMethod;
    /**
     * Passed unchanged to PayRequestUtils.pay alongside mPayMethod.
     */
    private Giftbag mGiftbag;

    /**
     * Root of the built layout. initView sets it, and initView uses it as a guard so the tree is
     * built at most once.
     */
    private View mView;
    /**
     * Result callback handed to every pay request. It is created in the constructor before
     * initView, so it exists before any button can be pressed.
     */
    private PayConstant.onPayResultListener mListener;

    /**
     * Together with invoice, forms a mutually exclusive pair. Both click listeners below keep
     * exactly one of the two checked.
     */
    private CheckBox charitable;
    private CheckBox invoice;
    /**
     * Note shown while the charitable box is checked and hidden while invoice is checked. It
     * starts visible because charitable starts checked.
     */
    private TextView text5;
    /**
     * Holds the three invoice input fields and their confirm button. It starts GONE and is shown
     * only while the invoice box is checked.
     */
    private LinearLayout invoiceLL;
    private EditText realNameEdit;
    private EditText addressEdit;
    private EditText zipCodeEdit;
    /**
     * Empty until a pay request succeeds, at which point the listener fills it with the returned
     * virtual account.
     */
    private TextView accountContent;

    /**
     * The view tree is built here, so the object is ready to use as soon as the constructor
     * returns.
     */
    public HorizontalVirtualBankView(PayMethod payMethod, Giftbag giftbag) {
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        // The listener is set up before initView, but it only touches accountContent when a
        // callback arrives. By then initView has already assigned that field.
        mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(final String virtualAccount) {
                // TextUtils.isEmpty returns true for both null and "". In either case the account
                // box keeps its current text and no UI work is posted.
                if (!TextUtils.isEmpty(virtualAccount)) {
                    // Views may only be changed on the UI thread. runOnUiThread runs the Runnable
                    // at once if the callback is already on that thread, and posts it otherwise.
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            accountContent.setText(virtualAccount);
                        }
                    });
                }
            }

            // A failed request leaves the screen unchanged and shows nothing to the user.
            @Override
            public void onFailed() {

            }
        };
        // Builds the view tree immediately, so getView returns a non-null root right after
        // construction.
        initView();
    }

    private void initView() {
        // Only the constructor calls this method, so the guard matters only if initView is ever
        // called again. Without it, a second call would rebuild every view and replace the fields
        // that the listeners refer to.
        if (mView != null) {
            return;
        }
          /**
           * top
           */
        LinearLayout virBankLayout = new LinearLayout(mActivity);
        // The root is a vertical stack: the fixed-height scroll area first, then the full-width
        // account button, which stays visible below it.
        virBankLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        virBankLayout.setBackgroundColor(Color.WHITE);
        virBankLayout.setOrientation(LinearLayout.VERTICAL);

        //scrollview
        ScrollView mScrollView = new ScrollView(mActivity);
        // The fixed height caps the scroll area so the button added after it stays on screen.
        // Sizes throughout are design-unit numbers converted by the PayUtils width and height
        // helpers.
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
        mScrollView.setHorizontalScrollBarEnabled(false);

        //layout
        LinearLayout scrollLayout = new LinearLayout(mActivity);
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        scrollLayout.setBackgroundColor(Color.WHITE);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);

        // The first heading of the scroll content. Its icon and text sit in a single TextView.
        TextView text1 = new TextView(mActivity);
        text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text1.setTextColor(Color.rgb(49, 49, 49));
        // COMPLEX_UNIT_PX makes the size raw pixels, so the already converted value is not scaled
        // again as sp. Every text size in this method follows the same pattern.
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        //tip_one
        Drawable tipOneDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_one");
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
        // first. Without this, the icon would have zero size and not appear. Both sides use the
        // height helper, which keeps the icon square and matched to the 42-unit text.
        tipOneDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
        text1.setCompoundDrawables(tipOneDrawable, null, null, null);
        //text
        text1.setText(PayUtils.getWords("bank_text1"));
        text1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
        text1.setGravity(Gravity.CENTER_VERTICAL);

        //virtual account
        LinearLayout accountLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 52-unit left margin indents each detail row under the heading icon. Every row and
        // note below uses the same value.
        accountLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
        accountLayout.setLayoutParams(accountLayoutParams);
        accountLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView accountTitle = new TextView(mActivity);
        // Every title label is given the same fixed 300-unit width, so the values in the account,
        // bank name, bank code and service time rows start in one column.
        accountTitle.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
        accountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        accountTitle.setTextColor(Color.rgb(150, 150, 150));
        accountTitle.setText("付款虛擬帳號");

        accountContent = new TextView(mActivity);
        // A fixed size and centered text let the returned account fill a framed box. It stays
        // blank until onSuccessed sets it.
        accountContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 580), PayUtils.getPXHeight(mActivity, 80)));
        accountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        accountContent.setTextColor(Color.rgb(49, 49, 49));
        accountContent.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "virtual_pay_account"));
        accountContent.setGravity(Gravity.CENTER);

        // Each row is a horizontal pair of a grey title and a value.
        accountLayout.addView(accountTitle);
        accountLayout.addView(accountContent);

        //bank name
        LinearLayout bankNameLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankNameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankNameLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
        bankNameLayout.setLayoutParams(bankNameLayoutParams);
        bankNameLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView bankNameTitle = new TextView(mActivity);
        bankNameTitle.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
        bankNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        bankNameTitle.setTextColor(Color.rgb(150, 150, 150));
        bankNameTitle.setText("銀行名稱");

        TextView bank = new TextView(mActivity);
        bank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bank.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        // Value texts use one accent color, which separates them from the grey titles. The bank
        // name, code and service time rows repeat the pattern below.
        bank.setTextColor(Color.parseColor("#F77B39"));
        bank.setText("玉山銀行-民權分行");

        bankNameLayout.addView(bankNameTitle);
        bankNameLayout.addView(bank);

        //bank code
        LinearLayout bankCodeLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankCodeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankCodeLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
        bankCodeLayout.setLayoutParams(bankCodeLayoutParams);
        bankCodeLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView bankCodeTitle = new TextView(mActivity);
        bankCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
        bankCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        bankCodeTitle.setTextColor(Color.rgb(150, 150, 150));
        bankCodeTitle.setText("銀行代碼");

        TextView bankCode = new TextView(mActivity);
        bankCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bankCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        bankCode.setTextColor(Color.parseColor("#F77B39"));
        bankCode.setText("808");

        bankCodeLayout.addView(bankCodeTitle);
        bankCodeLayout.addView(bankCode);

        //service time
        LinearLayout serviceTimeLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams serviceTimeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceTimeLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
        serviceTimeLayout.setLayoutParams(serviceTimeLayoutParams);
        serviceTimeLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView serviceTimeTitle = new TextView(mActivity);
        serviceTimeTitle.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
        serviceTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        serviceTimeTitle.setTextColor(Color.rgb(150, 150, 150));
        serviceTimeTitle.setText("服務時間");

        TextView serviceTime = new TextView(mActivity);
        serviceTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        serviceTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        serviceTime.setTextColor(Color.parseColor("#F77B39"));
        serviceTime.setText("9:00-24:00");

        serviceTimeLayout.addView(serviceTimeTitle);
        serviceTimeLayout.addView(serviceTime);

        //tip
        TextView text2 = new TextView(mActivity);
        LinearLayout.LayoutParams text2LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text2LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
        text2.setLayoutParams(text2LayoutParams);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        text2.setTextColor(Color.rgb(150, 150, 150));
        text2.setText("轉帳成功後約10-30分鐘內自動獲得儲值虛擬幣（超快捷）: 一個字就是【快】。");

        TextView text3 = new TextView(mActivity);
        LinearLayout.LayoutParams text3LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // No left margin, so this second heading lines up with the first heading rather than with
        // the indented rows.
        text3LayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        text3.setLayoutParams(text3LayoutParams);
        text3.setTextColor(Color.rgb(49, 49, 49));
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        //tip_two
        Drawable tipTwoDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_two");
        tipTwoDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
        text3.setCompoundDrawables(tipTwoDrawable, null, null, null);
        //text
        text3.setText("確認匯款信息");
        text3.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
        text3.setGravity(Gravity.CENTER_VERTICAL);

        //note
        TextView text4 = new TextView(mActivity);
        LinearLayout.LayoutParams text4LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text4LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
        text4.setLayoutParams(text4LayoutParams);
        text4.setTextColor(Color.rgb(150, 150, 150));
        text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        text4.setText("操作說明\n1.儲值服務時間 :");

        // Two fixed-size ListViews side by side, 580 and 448 units wide, form a two-column table.
        // Their rows come from the key and value adapters.
        LinearLayout tableLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
        tableLayout.setLayoutParams(tableLayoutParams);
        tableLayout.setOrientation(LinearLayout.HORIZONTAL);

        ListView virBankListV = new ListView(mActivity);
        virBankListV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 580), PayUtils.getPXHeight(mActivity, 320)));
        // Removing the divider lets the table background drawable provide the grid lines.
        virBankListV.setDivider(null);
        virBankListV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
        // Returning true consumes every touch. The list therefore never scrolls or reacts on its
        // own, and nothing happens when the user drags on it.
        virBankListV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        VirBankKeyAdapter keyAdapter = new VirBankKeyAdapter(mActivity);
        virBankListV.setAdapter(keyAdapter);

        // The value column uses the same height, background and touch blocking as the key column,
        // so the rows of the two lists stay aligned.
        ListView virBankTV = new ListView(mActivity);
        virBankTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 448), PayUtils.getPXHeight(mActivity, 320)));
        virBankTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
        virBankTV.setDivider(null);
        virBankTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        VirBankValueAdapter valueAdapter = new VirBankValueAdapter(mActivity);
        virBankTV.setAdapter(valueAdapter);

        // Order of addition sets the column order: keys on the left, values on the right.
        tableLayout.addView(virBankListV);
        tableLayout.addView(virBankTV);

        TextView text6 = new TextView(mActivity);
        LinearLayout.LayoutParams text6LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text6LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
        text6.setLayoutParams(text6LayoutParams);
        text6.setTextColor(Color.rgb(150, 150, 150));
        text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        text6.setText("2.每次交易由銀行系統自動生成一個新的儲值帳號。每個儲值帳號只能使用一次。\n3.發票處理方式 :");

        LinearLayout invoiceTypeLayout = new LinearLayout(mActivity);
        // Reuses text6's LayoutParams object, so this row gets the same margins as text6. Changing
        // those params changes both views.
        invoiceTypeLayout.setLayoutParams(text6LayoutParams);
        invoiceTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
        //charitable checkbox
        charitable = new CheckBox(mActivity);
        charitable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        charitable.setTextColor(Color.rgb(150, 150, 150));
        charitable.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        charitable.setText("慈善捐款");
        // Starting checked matches the starting visibility: text5 is shown and invoiceLL is
        // hidden.
        charitable.setChecked(true);
        // A CheckBox toggles itself before its click listener runs. Forcing true here undoes the
        // toggle when the user taps the box that is already checked, so one option always stays
        // selected.
        charitable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charitable.setChecked(true);
                invoice.setChecked(false);
                // Shows the note and hides the invoice form. Both checks are no-ops if the views
                // are already in that state.
                if (text5.getVisibility() == View.GONE) {
                    text5.setVisibility(View.VISIBLE);
                }
                if (invoiceLL.getVisibility() == View.VISIBLE) {
                    invoiceLL.setVisibility(View.GONE);
                }
            }
        });
        //invoice checkbox
        invoice = new CheckBox(mActivity);
        LinearLayout.LayoutParams invoiceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceParams.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
        invoice.setLayoutParams(invoiceParams);
        invoice.setTextColor(Color.rgb(150, 150, 150));
        invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        invoice.setText("索要發票");
        // Mirror of the charitable listener. It forces this box on and the other off, hides text5
        // and shows the invoice form.
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charitable.setChecked(false);
                invoice.setChecked(true);
                if (text5.getVisibility() == View.VISIBLE) {
                    text5.setVisibility(View.GONE);
                }
                if (invoiceLL.getVisibility() == View.GONE) {
                    invoiceLL.setVisibility(View.VISIBLE);
                }
            }
        });

        // text5 is created after the checkbox listeners that use it. This works because the
        // listeners read the field only on a click, after initView has finished.
        text5 = new TextView(mActivity);
        LinearLayout.LayoutParams text5LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text5LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
        text5.setLayoutParams(text5LayoutParams);
        text5.setTextColor(Color.rgb(150, 150, 150));
        text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        text5.setText("慈善捐助:我們會將您的愛心傳遞給財團法人喜憨兒社會福利基金會，謝謝您！\n網址:http://www.c-are-us.org.tw/");

        invoiceTypeLayout.addView(charitable);
        invoiceTypeLayout.addView(invoice);

        // invoiceLL reuses text5's LayoutParams, so it gets the same margins as text5. They swap
        // places in the scroll content when the user switches between the two options.
        invoiceLL = new LinearLayout(mActivity);
        invoiceLL.setLayoutParams(text5LayoutParams);
        invoiceLL.setOrientation(LinearLayout.VERTICAL);

        realNameEdit = new EditText(mActivity);
        LinearLayout.LayoutParams realNameParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
        realNameParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        realNameEdit.setLayoutParams(realNameParams);
        realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
        realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
        realNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        realNameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        // Single-line mode stops the Enter key from adding line breaks to the name. The address
        // and zip code fields below are set up the same way.
        realNameEdit.setSingleLine(true);

        addressEdit = new EditText(mActivity);
        LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
        addressParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        addressEdit.setLayoutParams(addressParams);
        addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
        addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
        addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        addressEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        addressEdit.setSingleLine(true);

        zipCodeEdit = new EditText(mActivity);
        LinearLayout.LayoutParams zipCodeParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
        zipCodeParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        zipCodeEdit.setLayoutParams(zipCodeParams);
        zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
        zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
        zipCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        zipCodeEdit.setSingleLine(true);

        Button invoiceBtn = new Button(mActivity);
        LinearLayout.LayoutParams invoiceParams1 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 520), PayUtils.getPXHeight(mActivity, 140));
        invoiceParams1.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        invoiceBtn.setLayoutParams(invoiceParams1);
        invoiceBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "invoice_button_bg"));
        invoiceBtn.setText("確認");
        invoiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        invoiceBtn.setTextColor(Color.rgb(255, 68, 0));
        invoiceBtn.setPadding(0, 0, 0, 0);
        // Validation follows a fixed order: name, then address, then zip code. Only the first
        // empty field gets a toast, and nothing is submitted until all three are filled in. For
        // example, with an empty name and address, only the name message is shown.
        invoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String zipCode = zipCodeEdit.getText().toString();
                // Only a completely empty string fails. Input made of spaces alone passes this
                // check.
                if (TextUtils.isEmpty(realName)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                } else if (TextUtils.isEmpty(address)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
                } else if (TextUtils.isEmpty(zipCode)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
                } else {
                    // Inside this block, the local name invoice refers to the Invoice model and
                    // hides the invoice CheckBox field.
                    Invoice invoice = new Invoice();
                    // The type is a fixed string code set by this form. The zip code is stored
                    // through setAreaCode.
                    invoice.setInvoiceType("2");
                    invoice.setRealName(realName);
                    invoice.setAddress(address);
                    invoice.setAreaCode(zipCode);
                    // This runs when the form is submitted. It is separate from the pay request
                    // sent by the bottom button, and no result is handled here.
                    PayRequestUtils.recordInvoiceInfo(invoice);
                }
            }
        });

        invoiceLL.addView(realNameEdit);
        invoiceLL.addView(addressEdit);
        invoiceLL.addView(zipCodeEdit);
        invoiceLL.addView(invoiceBtn);
        // The form starts hidden because charitable starts checked. Only the invoice checkbox
        // listener makes it visible.
        invoiceLL.setVisibility(View.GONE);

        // Order of addition is the top-to-bottom order on screen. text5 and invoiceLL come last
        // because only one of them is visible at a time.
        scrollLayout.addView(text1);
        scrollLayout.addView(accountLayout);
        scrollLayout.addView(bankNameLayout);
        scrollLayout.addView(bankCodeLayout);
        scrollLayout.addView(serviceTimeLayout);
        scrollLayout.addView(text2);
        scrollLayout.addView(text3);
        scrollLayout.addView(text4);
        scrollLayout.addView(tableLayout);
        scrollLayout.addView(text6);
        scrollLayout.addView(invoiceTypeLayout);
        scrollLayout.addView(text5);
        scrollLayout.addView(invoiceLL);

        // A ScrollView takes a single direct child, so all content goes through scrollLayout.
        mScrollView.addView(scrollLayout);

        // This button sits outside the ScrollView, so it stays visible while the content scrolls.
        Button virtualAccount = new Button(mActivity);
        LinearLayout.LayoutParams virtualAccountParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
        virtualAccountParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        virtualAccount.setLayoutParams(virtualAccountParams);
        virtualAccount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        virtualAccount.setText("獲取虛擬帳號");
        virtualAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        virtualAccount.setTextColor(Color.WHITE);
        virtualAccount.setPadding(0, 0, 0, 0);
        virtualAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is always an empty string. Each press sends a new request
                // with the same listener, and any later success overwrites the account box with
                // the newest account.
                PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
            }
        });

        // Adding the scroll area first places the button beneath it.
        virBankLayout.addView(mScrollView);
        virBankLayout.addView(virtualAccount);

        // Assigned last, after the whole tree is built.
        mView = virBankLayout;
    }

    /**
     * Returns the root built in the constructor. The same instance is returned on every call, and
     * it is never null once construction has finished.
     */
    public View getView() {
        return mView;
    }
}
