/*
 * Builds and shows a floating panel that displays the bank code and gift bag price it was given,
 * plus an optional form for invoice mailing details. showWindow calls createWindow, which builds
 * the view tree once and caches it in mWindow, then adds it to the activity's WindowManager as a
 * centered application panel. A checkbox sets needInvoice, which relabels the single button and
 * shows or hides the form. A click on the button validates and records the invoice when one is
 * wanted, removes the panel through removeWindow and calls the listener's onClosed. If showing
 * throws, the listener's onClosed is also called.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * Each instance owns one panel. The constructor only stores its inputs, and no view exists until
 * createWindow or showWindow runs.
 */
public class VerticalVirtualBankPayResultWindow {

    /**
     * Root of the built view tree. It stays null until createWindow first runs, and removeWindow
     * does nothing while it is null.
     */
    private View mWindow;
    /**
     * Read from Constant.activity when the instance is created. A later change to that static does
     * not reach this panel.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Optional callback. Every call to it is null-checked, so passing null just skips the onClosed
     * notification.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    private String mBankCode;
    private Giftbag mGiftbag;

    /**
     * Mirrors the checkbox state. It changes only in the checkbox listener and decides whether the
     * button click validates and records an invoice.
     */
    private boolean needInvoice = false;
    /**
     * These fields are assigned only inside createWindow. The click handler reads them only when
     * needInvoice is true, and that can only happen after the checkbox built in the same call has
     * been ticked.
     */
    private EditText nameInput, addressInput, zipInput;
    private Button payBtn;
    private LinearLayout invoiceLL;

    /**
     * Stores the inputs without checking them. A null giftbag surfaces later, when createWindow
     * reads its price and currency.
     */
    public VerticalVirtualBankPayResultWindow(String bankCode, Giftbag giftbag, PayConstant.onControlWindowListener listener){
        mBankCode = bankCode;
        mGiftbag = giftbag;
        mOnControlWindowListener = listener;
    }

    /**
     * Builds the whole panel in code with no layout resource. Every size comes from fixed design
     * numbers passed through the PayUtils scaling helpers. A second call returns the cached tree,
     * so the view fields and the checkbox state carry over rather than being rebuilt.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }

        LinearLayout initLinearLayout = new LinearLayout(mActivity);
        // The fixed width of 970 scaled units matches the width that showWindow gives the window,
        // so the background fills the panel.
        initLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        initLinearLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        initLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // title
        RelativeLayout headRelativeLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams headLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headLLParams.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        headRelativeLayout.setLayoutParams(headLLParams);

        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(rlParams);
        title.setText(PayUtils.getWords("pay_bank_info"));
        title.setTextColor(Color.rgb(27, 27, 27));
        // Text sizes use COMPLEX_UNIT_PX because the scaling helpers already return pixels.
        // Passing them as sp would scale them a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        headRelativeLayout.addView(title);

        LinearLayout bankCodeLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankCodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankCodeParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65),
                PayUtils.getPXHeight(mActivity, 75), 0);
        bankCodeLL.setLayoutParams(bankCodeParams);
        bankCodeLL.setOrientation(LinearLayout.HORIZONTAL);
        bankCodeLL.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankCodeTV = new TextView(mActivity);
        // Each row pairs a 300-unit label with a 520-unit value. The bank, amount and invoice rows
        // use the same split, so their values line up in one column.
        bankCodeTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        bankCodeTV.setText(PayUtils.getWords("virtual_account"));
        bankCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankCodeTV.setTextColor(Color.rgb(67, 67, 67));
        bankCodeTV.setPadding(0, 0, 0, 0);

        TextView bankAccount = new TextView(mActivity);
        bankAccount.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        // The bank code is shown exactly as given. The same string is copied into the invoice when
        // the user asks for one.
        bankAccount.setText(mBankCode);
        bankAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankAccount.setTextColor(Color.RED);
        bankAccount.setPadding(0, 0, 0, 0);

        bankCodeLL.addView(bankCodeTV);
        bankCodeLL.addView(bankAccount);

        LinearLayout paymentLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams paymentLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paymentLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        paymentLL.setLayoutParams(paymentLLParams);
        paymentLL.setOrientation(LinearLayout.HORIZONTAL);
        paymentLL.setGravity(Gravity.CENTER_VERTICAL);

        TextView paymentTV = new TextView(mActivity);
        paymentTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        paymentTV.setText(PayUtils.getWords("pay_amount"));
        paymentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        paymentTV.setTextColor(Color.rgb(67, 67, 67));
        paymentTV.setPadding(0, 0, 0, 0);

        TextView payment = new TextView(mActivity);
        payment.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        // Price and currency name are joined with one space. For example, a price of 100 and a
        // currency name of USD shows "100 USD".
        payment.setText(mGiftbag.getGiftbagPrice() + " " +mGiftbag.getCurrencyName());
        payment.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        payment.setTextColor(Color.RED);
        payment.setPadding(0, 0, 0, 0);

        paymentLL.addView(paymentTV);
        paymentLL.addView(payment);

        TextView contentTV = new TextView(mActivity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45),
                PayUtils.getPXHeight(mActivity, 75), 0);
        contentTV.setLayoutParams(contentParams);
        contentTV.setText(PayUtils.getWords("vir_bank_result_tip"));
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        contentTV.setTextColor(Color.rgb(67, 67, 67));
        contentTV.setPadding(0, 0, 0, 0);

        // The button is kept in a field because the checkbox listener relabels it. The click
        // handler also closes the panel through it.
        payBtn = new Button(mActivity);
        LinearLayout.LayoutParams commitLLParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820),
                PayUtils.getPXWidth(mActivity, 125));
        commitLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        payBtn.setLayoutParams(commitLLParams);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("back_to_game"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payBtn.setTextColor(Color.WHITE);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: name, address, then zip. The first empty field shows a
                // toast and returns, which leaves the panel open and records nothing. For example,
                // a filled name with an empty address shows only the address message.
                // TextUtils.isEmpty tests only for null or zero length, so a field holding just
                // spaces passes.
                if (needInvoice) {
                    String name = nameInput.getText().toString();
                    String address = addressInput.getText().toString();
                    String zip = zipInput.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(zip)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
                        return;
                    }

                    // The invoice joins the typed fields with the bank code shown above, and its
                    // type is the fixed string "2". It is handed to
                    // PayRequestUtils.recordInvoiceInfo before the panel closes.
                    Invoice invoice = new Invoice();
                    invoice.setInvoiceType("2");
                    invoice.setBankAccount(mBankCode);
                    invoice.setRealName(name);
                    invoice.setAddress(address);
                    invoice.setAreaCode(zip);
                    PayRequestUtils.recordInvoiceInfo(invoice);
                }

                // Reached either without an invoice or after one has been recorded. The panel is
                // removed before onClosed is called, so the listener runs while removal is still
                // queued on the UI thread.
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onClosed();
                }
            }
        });

        CheckBox needInvoiceCB = new CheckBox(mActivity);
        LinearLayout.LayoutParams needInvoiceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        needInvoiceParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 50), 0,
                PayUtils.getPXWidth(mActivity, 50));
        needInvoiceCB.setLayoutParams(needInvoiceParams);
        needInvoiceCB.setText(PayUtils.getWords("ask_for_invoice"));
        needInvoiceCB.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        needInvoiceCB.setTextColor(Color.rgb(149, 149, 149));
        // setCompoundDrawables draws only within the bounds already set on the drawable, so the
        // bounds are set to 35 by 35 scaled units first. Without this the icon would not appear.
        Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "checkbox_style");
        drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 35), PayUtils.getPXHeight(mActivity, 35));
        needInvoiceCB.setCompoundDrawables(drawable, null, null, null);
        // A transparent button drawable hides the platform check mark, leaving the left compound
        // drawable as the only visible box.
        needInvoiceCB.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        // invoiceLL is assigned a few lines below this listener. That is fine because the listener
        // runs only on a user tap, which comes after createWindow has finished.
        needInvoiceCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Changing the flag alone changes what a click does. Unticking keeps whatever the
                // user typed, but those values are not read while the flag is false.
                needInvoice = isChecked;
                if (isChecked) {
                    payBtn.setText(PayUtils.getWords("back_after_invoice"));
                    invoiceLL.setVisibility(View.VISIBLE);
                } else {
                    payBtn.setText(PayUtils.getWords("back_to_game"));
                    invoiceLL.setVisibility(View.GONE);
                }
            }
        });

        // Holds the name, address and zip rows, each followed by a 2-unit grey divider. It starts
        // hidden and only the checkbox shows it.
        invoiceLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams invoiceLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), 0, PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 50));
        invoiceLL.setLayoutParams(invoiceLLParams);
        invoiceLL.setOrientation(LinearLayout.VERTICAL);
        invoiceLL.setGravity(Gravity.CENTER);

        LinearLayout namePart = new LinearLayout(mActivity);
        namePart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        namePart.setOrientation(LinearLayout.HORIZONTAL);
        namePart.setGravity(Gravity.CENTER_VERTICAL);

        TextView nameTV = new TextView(mActivity);
        nameTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        nameTV.setText(PayUtils.getWords("real_name"));
        nameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        nameTV.setTextColor(Color.rgb(67, 67, 67));
        nameTV.setPadding(0, 0, 0, 0);

        nameInput = new EditText(mActivity);
        LinearLayout.LayoutParams nameET = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(nameET);
        nameInput.setHint(PayUtils.getWords("enter_real_name"));
        nameInput.setHintTextColor(Color.rgb(210, 210, 210));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        nameInput.setTextColor(Color.rgb(67, 67, 67));
        // Single-line inputs with no background and zero padding. Only the divider below each one
        // marks the field.
        nameInput.setSingleLine(true);
        nameInput.setBackground(null);
        nameInput.setPadding(0, 0, 0, 0);

        namePart.addView(nameTV);
        namePart.addView(nameInput);

        View divide1 = new View(mActivity);
        LinearLayout.LayoutParams divide1LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        divide1LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
        divide1.setLayoutParams(divide1LP);
        divide1.setBackgroundColor(Color.rgb(227, 227, 227));

        LinearLayout addressPart = new LinearLayout(mActivity);
        LinearLayout.LayoutParams addressPartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addressPartParams.setMargins(0, PayUtils.getPXWidth(mActivity, 30), 0, 0);
        addressPart.setLayoutParams(addressPartParams);
        addressPart.setOrientation(LinearLayout.HORIZONTAL);
        addressPart.setGravity(Gravity.CENTER_VERTICAL);

        TextView addressTV = new TextView(mActivity);
        addressTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        addressTV.setText(PayUtils.getWords("mail_address"));
        addressTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        addressTV.setTextColor(Color.rgb(67, 67, 67));
        addressTV.setPadding(0, 0, 0, 0);

        addressInput = new EditText(mActivity);
        LinearLayout.LayoutParams addressET = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addressInput.setLayoutParams(addressET);
        addressInput.setHint(PayUtils.getWords("enter_mail_address"));
        addressInput.setHintTextColor(Color.rgb(210, 210, 210));
        addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        addressInput.setTextColor(Color.rgb(67, 67, 67));
        addressInput.setSingleLine(true);
        addressInput.setBackground(null);
        addressInput.setPadding(0, 0, 0, 0);

        addressPart.addView(addressTV);
        addressPart.addView(addressInput);

        View divide2 = new View(mActivity);
        LinearLayout.LayoutParams divide2LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        divide2LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
        divide2.setLayoutParams(divide2LP);
        divide2.setBackgroundColor(Color.rgb(227, 227, 227));

        LinearLayout zipCodePart = new LinearLayout(mActivity);
        LinearLayout.LayoutParams zipCodePartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        zipCodePartParams.setMargins(0, PayUtils.getPXWidth(mActivity, 30), 0, 0);
        zipCodePart.setLayoutParams(zipCodePartParams);
        zipCodePart.setOrientation(LinearLayout.HORIZONTAL);
        zipCodePart.setGravity(Gravity.CENTER_VERTICAL);

        TextView zipCodeTV = new TextView(mActivity);
        zipCodeTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout
                .LayoutParams.WRAP_CONTENT));
        zipCodeTV.setText(PayUtils.getWords("zip_code"));
        zipCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        zipCodeTV.setTextColor(Color.rgb(67, 67, 67));
        zipCodeTV.setPadding(0, 0, 0, 0);

        zipInput = new EditText(mActivity);
        LinearLayout.LayoutParams zipET = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        zipInput.setLayoutParams(zipET);
        zipInput.setHint(PayUtils.getWords("enter_zip_code"));
        zipInput.setHintTextColor(Color.rgb(210, 210, 210));
        zipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        zipInput.setTextColor(Color.rgb(67, 67, 67));
        zipInput.setSingleLine(true);
        zipInput.setBackground(null);
        zipInput.setPadding(0, 0, 0, 0);

        zipCodePart.addView(zipCodeTV);
        zipCodePart.addView(zipInput);

        View divide3 = new View(mActivity);
        LinearLayout.LayoutParams divide3LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        divide3LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
        divide3.setLayoutParams(divide3LP);
        divide3.setBackgroundColor(Color.rgb(227, 227, 227));

        invoiceLL.addView(namePart);
        invoiceLL.addView(divide1);
        invoiceLL.addView(addressPart);
        invoiceLL.addView(divide2);
        invoiceLL.addView(zipCodePart);
        invoiceLL.addView(divide3);

        // Hidden with GONE rather than INVISIBLE, so it takes no space and the panel stays short
        // until the checkbox is ticked.
        invoiceLL.setVisibility(View.GONE);

        // The order of children sets the layout top to bottom: title, bank code, amount, tip text,
        // button, checkbox and invoice form. The form therefore opens below the button that
        // submits it.
        initLinearLayout.addView(headRelativeLayout);
        initLinearLayout.addView(bankCodeLL);
        initLinearLayout.addView(paymentLL);
        initLinearLayout.addView(contentTV);
        initLinearLayout.addView(payBtn);
        initLinearLayout.addView(needInvoiceCB);
        initLinearLayout.addView(invoiceLL);

        // Caching here is what makes later createWindow calls return this same tree, and it gives
        // removeWindow its target.
        mWindow = initLinearLayout;
        return initLinearLayout;
    }

    /**
     * Posts the removal to the UI thread, so it is safe to call from the click handler or from any
     * other thread. The actual removal happens later, after this method returns.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the cached view from the window manager it was added to in
                    // showWindow. mWindow stays set, so the panel can be shown again with its
                    // previous state.
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }

    }

    /**
     * Builds or reuses the view and adds it directly to the activity's window manager, not to the
     * activity's own layout. The window is 970 scaled units wide, wraps its content in height, is
     * centered and keeps the screen on.
     */
    public void showWindow() {
        try {
            View view = createWindow();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // Looks up the animation style by name in Constant.resPackageName. getIdentifier
            // returns 0 when no such style exists, which leaves windowAnimations at its default of
            // 0.
            int style = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            params.windowAnimations = style;
            // Any exception from building or adding the view leaves nothing on screen, so it is
            // logged and the listener is told that the window closed.
            mActivity.getWindowManager().addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Calls onClosed on the failure path, so a caller waiting for the panel to finish is
            // still notified when it never appeared.
            if (mOnControlWindowListener != null) {
                mOnControlWindowListener.onClosed();
            }
        }
    }
}
