/*
 * Builds a horizontal bank-transfer payment panel in code and submits it. The constructor stores
 * the pay method and gift bag, then calls initView once. initView creates every widget, wires its
 * listeners and keeps the root in mView for getView. The scrolling area holds the transfer
 * details, four payer inputs (account, date, name, bank), a donate-or-invoice choice and an
 * invoice form, and the pay button sits below it. The date listener fills mPayTime. The pay button
 * reads the three payer edits plus mPayTime, sends them as JSON through PayRequestUtils.pay, then
 * removes the panel's root from the activity's window manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class HorizontalBankTransferView {
    /**
     * Read from Constant.activity when the instance is created, before the constructor body runs,
     * so that static must already hold the host activity. Every widget, dialog and toast here is
     * built with it.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Root of the panel. It stays null until initView finishes, and once set it turns any later
     * initView call into a no-op.
     */
    private View mView;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    private EditText cardNumEdit;
    private EditText nameEdit;
    private EditText bankEdit;
    /**
     * Payment time as whole seconds since the epoch, in decimal text. The date dialog sets it, or
     * the pay button sets it at the moment of paying if it is still empty. Once set it is kept, so
     * a later tap reuses it.
     */
    private String mPayTime;
    /**
     * Invoice-form inputs, shown only while the invoice checkbox is selected.
     */
    private EditText realNameEdit,addressEdit,zipCodeEdit;
    /**
     * Two checkboxes that their click listeners make act as a single choice.
     */
    private CheckBox charitable,invoice;
    private LinearLayout invoiceLL;
    /**
     * Note shown in the donation case and hidden in the invoice case; invoiceLL does the opposite.
     */
    private TextView text5;
    /**
     * Tappable text that opens a date dialog and shows the chosen date.
     */
    private TextView datePick;
    /**
     * Builds the whole widget tree immediately, so Constant.activity must be set before this call.
     */
    public HorizontalBankTransferView(PayMethod payMethod, Giftbag giftbag){
        this.mPayMethod=payMethod;
        this.mGiftbag=giftbag;
        initView();
    }
    private void initView(){
        // The constructor is the only shown caller, so this return only matters if initView runs
        // again. It keeps the existing widgets and listeners instead of building a second tree.
        if(mView!=null){
            return;
        }
        // Sizes below are design values passed through PayUtils.getPXWidth for horizontal measures
        // and getPXHeight for vertical ones. Text sizes use COMPLEX_UNIT_PX, so the converted
        // pixel value is applied as is.
        int whiteColor= Color.rgb(255,255,255);
        int titleColor=Color.rgb(49,49,49);
        int gray=Color.rgb(150,150,150);
        LinearLayout mLayout=new LinearLayout(mActivity);
        mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLayout.setBackgroundColor(whiteColor);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView=new ScrollView(mActivity);
        // Fixed-height scroll area. The pay button is added after it in mLayout, so the button
        // stays outside the scrolling content.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,470)));
        scrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout clay=new LinearLayout(mActivity);
        clay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        clay.setBackgroundColor(whiteColor);
        clay.setOrientation(LinearLayout.VERTICAL);

        TextView text1=new TextView(mActivity);
        text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        text1.setTextColor(titleColor);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        // setCompoundDrawables draws a drawable using its own bounds, so bounds are set first.
        // Here they form a square matching the 42-unit text size.
        Drawable one=XinydPictureUtils.getDrawableFromResource(mActivity,"tip_one");
        one.setBounds(0,0,PayUtils.getPXHeight(mActivity,42),PayUtils.getPXHeight(mActivity,42));
        text1.setCompoundDrawables(one,null,null,null);
        text1.setText(PayUtils.getWords("bank_text1"));
        text1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        text1.setGravity(Gravity.CENTER_VERTICAL);

        TextView text2=new TextView(mActivity);
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,25),0,0);
        text2.setLayoutParams(params2);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text2.setTextColor(gray);
        // Each detail line is HTML: the localized label, then the value in an orange font tag,
        // rendered by Html.fromHtml.
        text2.setText(Html.fromHtml(PayUtils.getWords("bank_name")+" <font color='#f77b39'>"+PayUtils.getWords("bank_name_content")+"</font>"));

        TextView text3=new TextView(mActivity);
        LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,10),0,0);
        text3.setLayoutParams(params3);
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text3.setTextColor(gray);
        // This value is written directly into the markup rather than fetched with
        // PayUtils.getWords, as are the values on the account and account-name lines below.
        text3.setText(Html.fromHtml(PayUtils.getWords("bank_code")+" <font color='#f77b39'>822</font>"));

        TextView text4=new TextView(mActivity);
        LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,10),0,0);
        text4.setLayoutParams(params4);
        text4.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text4.setTextColor(gray);
        text4.setText(Html.fromHtml(PayUtils.getWords("bank_account")+" <font color='#f77b39'>0000-0000-0000</font>"));

        TextView text7=new TextView(mActivity);
        LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params7.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,10),0,0);
        text7.setLayoutParams(params7);
        text7.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text7.setTextColor(gray);
        text7.setText(Html.fromHtml(PayUtils.getWords("account_name")+" <font color='#f77b39'>範例商行</font>"));

        TextView text8=new TextView(mActivity);
        LinearLayout.LayoutParams params8=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params8.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        text8.setLayoutParams(params8);
        text8.setTextColor(titleColor);
        text8.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        Drawable two=XinydPictureUtils.getDrawableFromResource(mActivity,"tip_two");
        two.setBounds(0,0,PayUtils.getPXHeight(mActivity,42),PayUtils.getPXHeight(mActivity,42));
        text8.setCompoundDrawables(two,null,null,null);
        text8.setText(PayUtils.getWords("confirm_pay_info"));
        text8.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        text8.setGravity(Gravity.CENTER_VERTICAL);

        cardNumEdit=new EditText(mActivity);
        // params9 is shared by cardNumEdit, datePick, nameEdit and bankEdit, so changing its size
        // or margins changes all four.
        LinearLayout.LayoutParams params9=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1028),PayUtils.getPXHeight(mActivity,120));
        params9.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,25),0,0);
        cardNumEdit.setLayoutParams(params9);
        cardNumEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        cardNumEdit.setHint(PayUtils.getWords("enter_account_num"));
        cardNumEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        cardNumEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        cardNumEdit.setSingleLine(true);

        datePick=new TextView(mActivity);
        datePick.setLayoutParams(params9);
        datePick.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        datePick.setGravity(Gravity.CENTER_VERTICAL);
        datePick.setTextColor(titleColor);
        datePick.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        datePick.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        datePick.setHint(PayUtils.getWords("pay_time"));
        datePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar is made on each tap. The dialog therefore opens on today rather
                // than on a date picked earlier, and the picked date keeps the current time of
                // day.
                final Calendar ca = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener br = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Logs the month as delivered, still zero-based.
                        XinydUtils.logE("您选择了："+year+"年"+monthOfYear+"月"+dayOfMonth+"日");
                        // monthOfYear is zero-based, so one is added for display only: month index
                        // 0 shows as 1, giving text like year-1-5. Month and day are not
                        // zero-padded.
                        String date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        datePick.setText(date);
                        // ca.set takes the zero-based month unchanged. Hour, minute and second
                        // stay at the moment the dialog was opened, and dividing the milliseconds
                        // by 1000 truncates to whole seconds.
                        ca.set(year,monthOfYear,dayOfMonth);
                        mPayTime=String.valueOf(ca.getTimeInMillis()/1000);
                    }
                };
                // 当DatePickerDialog关闭时，更新日期显示
                // 此处要注意，DatePickerDialog的月份是从0开始的，所以显示日期的时候要加1
                DatePickerDialog dd = new DatePickerDialog(
                        mActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                        br,
                        ca.get(Calendar.YEAR), // 传入年份
                        ca.get(Calendar.MONTH), // 传入月份
                        ca.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                dd.show();
            }
        });

        nameEdit=new EditText(mActivity);
        nameEdit.setLayoutParams(params9);
        nameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        nameEdit.setHint(PayUtils.getWords("enter_pay_name"));
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        nameEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        nameEdit.setSingleLine(true);

        bankEdit=new EditText(mActivity);
        bankEdit.setLayoutParams(params9);
        bankEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        bankEdit.setHint(PayUtils.getWords("enter_pay_bank"));
        bankEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        bankEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        bankEdit.setSingleLine(true);

        TextView text9=new TextView(mActivity);
        LinearLayout.LayoutParams params17=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params17.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        text9.setLayoutParams(params17);
        text9.setTextColor(titleColor);
        text9.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        Drawable three=XinydPictureUtils.getDrawableFromResource(mActivity,"tip_three");
        three.setBounds(0,0,PayUtils.getPXHeight(mActivity,42),PayUtils.getPXHeight(mActivity,42));
        text9.setCompoundDrawables(three,null,null,null);
        text9.setText(PayUtils.getWords("operation_instructions"));
        text9.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        text9.setGravity(Gravity.CENTER_VERTICAL);

        TextView text10=new TextView(mActivity);
        // params18 is shared by text10 and infoLl, so both get the same indent and top margin.
        LinearLayout.LayoutParams params18=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params18.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,25),0,0);
        text10.setLayoutParams(params18);
        text10.setTextColor(gray);
        text10.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text10.setText(PayUtils.getWords("bank_tip"));

        LinearLayout infoLl=new LinearLayout(mActivity);
        infoLl.setLayoutParams(params18);
        infoLl.setOrientation(LinearLayout.HORIZONTAL);

        charitable=new CheckBox(mActivity);
        charitable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        charitable.setTextColor(gray);
        charitable.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        charitable.setText(PayUtils.getWords("donations"));
        // The initial state matches the donation branch: this box checked, invoice unchecked,
        // text5 visible and invoiceLL gone.
        charitable.setChecked(true);
        charitable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forced back to checked even when the tap just cleared it, so the pair behaves
                // like radio buttons and one of them is always selected. text5 and invoiceLL are
                // created later in initView, but they exist by the time any click arrives.
                charitable.setChecked(true);
                invoice.setChecked(false);
                if(text5.getVisibility()==View.GONE)
                    text5.setVisibility(View.VISIBLE);
                if(invoiceLL.getVisibility()==View.VISIBLE)
                    invoiceLL.setVisibility(View.GONE);
            }
        });

        invoice=new CheckBox(mActivity);
        LinearLayout.LayoutParams params20=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params20.setMargins(PayUtils.getPXWidth(mActivity,50),0,0,0);
        invoice.setLayoutParams(params20);
        invoice.setTextColor(gray);
        invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        invoice.setText(PayUtils.getWords("ask_for_invoice"));
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the donation listener: selects invoice, hides the note and reveals the
                // invoice form.
                charitable.setChecked(false);
                invoice.setChecked(true);
                if(text5.getVisibility()==View.VISIBLE)
                    text5.setVisibility(View.GONE);
                if(invoiceLL.getVisibility()==View.GONE)
                    invoiceLL.setVisibility(View.VISIBLE);
            }
        });

        text5=new TextView(mActivity);
        // params5 is shared by text5 and invoiceLL, giving the note and the form the same indent.
        LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(PayUtils.getPXWidth(mActivity,52),PayUtils.getPXHeight(mActivity,25),0,0);
        text5.setLayoutParams(params5);
        text5.setTextColor(gray);
        text5.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        text5.setText(PayUtils.getWords("invoice_tip"));

        infoLl.addView(charitable);
        infoLl.addView(invoice);

        invoiceLL=new LinearLayout(mActivity);
        invoiceLL.setLayoutParams(params5);
        invoiceLL.setOrientation(LinearLayout.VERTICAL);

        realNameEdit=new EditText(mActivity);
        // params14 is shared by the three invoice inputs and has no left margin, because invoiceLL
        // already carries the indent.
        LinearLayout.LayoutParams params14=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1028),PayUtils.getPXHeight(mActivity,120));
        params14.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        realNameEdit.setLayoutParams(params14);
        realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
        realNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        realNameEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        realNameEdit.setSingleLine(true);

        addressEdit=new EditText(mActivity);
        addressEdit.setLayoutParams(params14);
        addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
        addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        addressEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        addressEdit.setSingleLine(true);

        zipCodeEdit=new EditText(mActivity);
        zipCodeEdit.setLayoutParams(params14);
        zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"edittext_bg"));
        zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
        zipCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,42));
        zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity,25),0,0,0);
        zipCodeEdit.setSingleLine(true);

        Button confirmInvoice=new Button(mActivity);
        LinearLayout.LayoutParams params6=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,520),PayUtils.getPXHeight(mActivity,140));
        params6.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        confirmInvoice.setLayoutParams(params6);
        confirmInvoice.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"invoice_button_bg"));
        confirmInvoice.setText(PayUtils.getWords("confirm"));
        confirmInvoice.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,50));
        confirmInvoice.setTextColor(Color.rgb(255,68,0));
        confirmInvoice.setPadding(0,0,0,0);
        confirmInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bank=cardNumEdit.getText().toString();
                String name=realNameEdit.getText().toString();
                String ressAddress=addressEdit.getText().toString();
                String zipCode=zipCodeEdit.getText().toString();
                // Reads cardNumEdit from the payment section, not a field inside invoiceLL. Only the
                // first empty field gets a toast, and nothing is recorded until all four are
                // filled.
                if(TextUtils.isEmpty(bank)){
                    XinydToastUtil.showMessage(mActivity,PayUtils.getWords("bank_account_not_empty"));
                }else if(TextUtils.isEmpty(name)){
                    XinydToastUtil.showMessage(mActivity,PayUtils.getWords("name_not_empty"));
                }else if(TextUtils.isEmpty(ressAddress)){
                    XinydToastUtil.showMessage(mActivity,PayUtils.getWords("address_not_empty"));
                }else if(TextUtils.isEmpty(zipCode)){
                    XinydToastUtil.showMessage(mActivity,PayUtils.getWords("zip_code_not_empty"));
                }else {
                    // The invoice type is the fixed string "2", and the zip code is stored through
                    // setAreaCode.
                    Invoice invoice=new Invoice();
                    invoice.setInvoiceType("2");
                    invoice.setBankAccount(bank);
                    invoice.setRealName(name);
                    invoice.setAddress(ressAddress);
                    invoice.setAreaCode(zipCode);
                    // Only records the invoice details. The form stays visible and nothing else on
                    // the panel changes.
                    PayRequestUtils.recordInvoiceInfo(invoice);
                }
            }
        });

        invoiceLL.addView(realNameEdit);
        invoiceLL.addView(addressEdit);
        invoiceLL.addView(zipCodeEdit);
        invoiceLL.addView(confirmInvoice);
        invoiceLL.setVisibility(View.GONE);

        // Add order sets the on-screen order, which differs from the numeric suffixes: text7
        // follows text4, and text5 follows the checkbox row.
        clay.addView(text1);
        clay.addView(text2);
        clay.addView(text3);
        clay.addView(text4);
        clay.addView(text7);
        clay.addView(text8);
        clay.addView(cardNumEdit);
        clay.addView(datePick);
        clay.addView(nameEdit);
        clay.addView(bankEdit);
        clay.addView(text9);
        clay.addView(text10);
        clay.addView(infoLl);
        clay.addView(text5);
        clay.addView(invoiceLL);

        // A ScrollView takes a single direct child, so every scrolling item goes into clay first.
        scrollView.addView(clay);

        Button payButton=new Button(mActivity);
        LinearLayout.LayoutParams params10=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080),PayUtils.getPXHeight(mActivity,150));
        params10.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        payButton.setLayoutParams(params10);
        payButton.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background"));
        payButton.setText(PayUtils.getWords("recharge"));
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXHeight(mActivity,50));
        payButton.setTextColor(whiteColor);
        payButton.setPadding(0,0,0,0);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading fields, building the JSON, paying and removing the view all run in one
                // try. Any exception is only logged, so a failure after PayRequestUtils.pay leaves
                // the panel on screen.
                try {
                    String cardNum=cardNumEdit.getText().toString();
                    String name=nameEdit.getText().toString();
                    String bank=bankEdit.getText().toString();

                    // Checks run in order, so only the first empty field is reported and no
                    // request is sent.
                    if(TextUtils.isEmpty(cardNum)){
                        XinydToastUtil.showMessage(mActivity,PayUtils.getWords("bank_account_not_empty"));
                    }else if(TextUtils.isEmpty(name)){
                        XinydToastUtil.showMessage(mActivity,PayUtils.getWords("name_not_empty"));
                    }else if(TextUtils.isEmpty(bank)){
                        XinydToastUtil.showMessage(mActivity,PayUtils.getWords("bank_name_not_empty"));
                    } else{
                        // With no date picked, the current time in whole seconds is used and
                        // stored, so a repeated tap sends the same time.
                        if(TextUtils.isEmpty(mPayTime)){
                            mPayTime=String.valueOf(System.currentTimeMillis()/1000);
                        }
                        // The payload carries only these four keys; the donation-or-invoice choice
                        // is not read here.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("bank_account",cardNum);
                        jsonObject.put("name",name);
                        jsonObject.put("bank_name",bank);
                        jsonObject.put("pay_time", mPayTime);

                        // The payer details go as a JSON string in the third argument; the fourth
                        // is passed as null.
                        PayRequestUtils.pay(mPayMethod,mGiftbag,jsonObject.toString(),null);

                        // Closes the panel by removing the root of mView's tree from the
                        // activity's window manager. This works only if that root was added
                        // through the same window manager; otherwise removeView throws and the
                        // catch below logs it.
                        mActivity.getWindowManager().removeView(mView.getRootView());
                    }
                } catch (Exception e) {
                    XinydUtils.logE(e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        mLayout.addView(scrollView);
        mLayout.addView(payButton);
        // Assigned last, so the guard at the top of initView only takes effect once the whole tree
        // is built.
        mView=mLayout;
    }

    /**
     * Returns the panel built by the constructor. The caller attaches it, and the pay button later
     * detaches its root.
     */
    public View getView(){
        return mView;
    }
}
