/*
 * Shows a floating panel with bank transfer details and an optional invoice form, added straight
 * to the current activity's WindowManager rather than to its layout. The constructor stores the
 * shared Constant.activity, a bank code and a close listener. showWindow asks createWindow for the
 * view tree, which is built once and cached in mWindow, then adds it as a centered application
 * panel. Checking the checkbox sets needInvoice, reveals the invoice inputs and relabels the
 * single button. Clicking that button checks and records the invoice only while needInvoice is
 * set, then removes the panel and calls the listener.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * One instance owns one panel. removeWindow does nothing until createWindow has filled mWindow, so
 * showWindow or createWindow must run first.
 */
public class VerticalBankPayResultWindow {
	/**
	 * Root view built by createWindow and returned on every later call. removeWindow passes this
	 * same object to WindowManager.removeView, so it must be the view that showWindow added.
	 */
	private View mWindow;
	/**
	 * Read from Constant.activity once, at construction time, and not re-read later. Every view,
	 * the window manager and the resource lookups come from this activity.
	 */
	private Activity mActivity;
	/**
	 * Holds the three invoice rows. It starts GONE and only the checkbox listener shows or hides
	 * it.
	 */
	private LinearLayout invoiceLL;
	/**
	 * The three inputs are read only by the button's click handler, and only while needInvoice is
	 * true.
	 */
	private EditText addressInput;
	private EditText nameInput;
	private EditText zipInput;
	/**
	 * Kept as a field because the checkbox listener changes its label after createWindow has
	 * returned.
	 */
	private Button payBtn;
	/**
	 * Mirrors the checkbox. It starts false to match the unchecked box, the hidden invoiceLL and
	 * the initial button label.
	 */
	private boolean needInvoice = false;
	/**
	 * Used only to fill the invoice's bank account when an invoice is recorded. The on-screen bank
	 * code row does not read it.
	 */
	private String mBankCode;
	/**
	 * May be null. onClosed is called only from the button click, after removeWindow, never from
	 * removeWindow itself.
	 */
	private PayConstant.onControlWindowListener mOnControlWindowListener;

	/**
	 * Builds no views; it only captures its arguments and the activity that is current at this
	 * moment.
	 */
	public VerticalBankPayResultWindow(String bankCode,PayConstant.onControlWindowListener listener) {
		mActivity = Constant.activity;
		mBankCode = bankCode;
		mOnControlWindowListener = listener;
	}

	/**
	 * Builds the tree lazily and only once. A second call, for example from a repeated showWindow,
	 * returns the same views, so checkbox state and typed text carry over.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		} else {
			LinearLayout mLinearLayout = new LinearLayout(mActivity);
			// Root size comes from PayUtils scaling of the design values 970 and 1195. Children
			// stack vertically in the order they are added near the end of this method.
			mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					PayUtils.getPXWidth(mActivity, 1195)));
			// Background is looked up by resource name through the picture helper, not by a
			// generated id.
			mLinearLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_background"));
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			
			// A RelativeLayout is used so the CENTER_HORIZONTAL rule can center the title across
			// the full width.
			RelativeLayout mTitleLayout = new RelativeLayout(mActivity);
			LinearLayout.LayoutParams titleLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Left and top margins only; the RTL block later leaves this title row unchanged.
			titleLLLP.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity,55), 0, 0);
			mTitleLayout.setLayoutParams(titleLLLP);

			TextView mTitleTextView = new TextView(mActivity);
			RelativeLayout.LayoutParams titleTVLP = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleTVLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mTitleTextView.setLayoutParams(titleTVLP);
			// Every label goes through PayUtils.getWords with a key, so the words follow the
			// configured language.
			mTitleTextView.setText(PayUtils.getWords("pay_bank_info"));
			mTitleTextView.setTextColor(Color.rgb(27, 27, 27));
			// Pixel units, so each text size is the raw value from PayUtils scaling and is
			// not scaled again as sp.
			mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			
			mTitleLayout.addView(mTitleTextView);
			
			//bank-name bank
			LinearLayout mBankLayout = new LinearLayout(mActivity);
			// Each info row follows one pattern: a horizontal row with a label of scaled width 300
			// and a value of scaled width 520, so the value columns line up.
			LinearLayout.LayoutParams bankLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first row gets a top margin of 65 and later rows get 45. All of these margins
			// are replaced in the ar_SA block.
			bankLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
			mBankLayout.setLayoutParams(bankLLLP);
			mBankLayout.setOrientation(LinearLayout.HORIZONTAL);
			mBankLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView bankTitleTextView = new TextView(mActivity);
			bankTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			bankTitleTextView.setText(PayUtils.getWords("bank_name"));
			bankTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			// Zero padding keeps label text flush with the row edge so the label and value columns
			// align across rows.
			bankTitleTextView.setPadding(0, 0, 0, 0);
			
			TextView bankTextView = new TextView(mActivity);
			bankTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			bankTextView.setText(PayUtils.getWords("bank_name_content"));
			bankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankTextView.setTextColor(Color.rgb(67, 67, 67));
			bankTextView.setPadding(0, 0, 0, 0);

			mBankLayout.addView(bankTitleTextView);
			mBankLayout.addView(bankTextView);
			
			//bank-code
			LinearLayout mBankCodeLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams bankCodeLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bankCodeLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			mBankCodeLayout.setLayoutParams(bankCodeLLLP);
			mBankCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
			mBankCodeLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView bankCodeTitleTextView = new TextView(mActivity);
			bankCodeTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			bankCodeTitleTextView.setText(PayUtils.getWords("bank_code"));
			bankCodeTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankCodeTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			bankCodeTitleTextView.setPadding(0, 0, 0, 0);

			TextView bankCodeTextView = new TextView(mActivity);
			bankCodeTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The value is a fixed literal, the same in every language. It comes neither from
			// mBankCode nor from a getWords key.
			bankCodeTextView.setText("822");
			bankCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankCodeTextView.setTextColor(Color.rgb(67, 67, 67));
			bankCodeTextView.setPadding(0, 0, 0, 0);

			mBankCodeLayout.addView(bankCodeTitleTextView);
			mBankCodeLayout.addView(bankCodeTextView);
			
			//bank-account
			LinearLayout mBankAccountLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams bankAccountLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bankAccountLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			mBankAccountLayout.setLayoutParams(bankAccountLLLP);
			mBankAccountLayout.setOrientation(LinearLayout.HORIZONTAL);
			mBankAccountLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView bankAccountTitleTextView = new TextView(mActivity);
			bankAccountTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			bankAccountTitleTextView.setText(PayUtils.getWords("bank_account"));
			bankAccountTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankAccountTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			bankAccountTitleTextView.setPadding(0, 0, 0, 0);

			TextView bankAccountTextView = new TextView(mActivity);
			bankAccountTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Also a fixed literal shown as-is, with no lookup.
			bankAccountTextView.setText("9015-4045-6255");
			bankAccountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankAccountTextView.setTextColor(Color.rgb(67, 67, 67));
			bankAccountTextView.setPadding(0, 0, 0, 0);

			mBankAccountLayout.addView(bankAccountTitleTextView);
			mBankAccountLayout.addView(bankAccountTextView);
			
			//account-name
			LinearLayout mAccountNameLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams accountNameLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			accountNameLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			mAccountNameLayout.setLayoutParams(accountNameLLLP);
			mAccountNameLayout.setOrientation(LinearLayout.HORIZONTAL);
			mAccountNameLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView accountNameTitleTextView = new TextView(mActivity);
			accountNameTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			accountNameTitleTextView.setText(PayUtils.getWords("account_name"));
			accountNameTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			accountNameTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			accountNameTitleTextView.setPadding(0, 0, 0, 0);

			TextView accountNameTextView = new TextView(mActivity);
			accountNameTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			accountNameTextView.setText(PayUtils.getWords("account_name_content"));
			accountNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			accountNameTextView.setTextColor(Color.rgb(67, 67, 67));
			accountNameTextView.setPadding(0, 0, 0, 0);

			mAccountNameLayout.addView(accountNameTitleTextView);
			mAccountNameLayout.addView(accountNameTextView);
			
			//vip-manager
			LinearLayout mVipLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams vipLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			vipLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			mVipLayout.setLayoutParams(vipLLLP);
			mVipLayout.setOrientation(LinearLayout.HORIZONTAL);
			mVipLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView vipTitleTextView = new TextView(mActivity);
			vipTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			vipTitleTextView.setText(PayUtils.getWords("vip_manager"));
			vipTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			vipTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			vipTitleTextView.setPadding(0, 0, 0, 0);

			TextView vipTextView = new TextView(mActivity);
			vipTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Two lines joined by a br tag, dark gray then lighter gray, set through font tags.
			// This is why no setTextColor follows. The looked-up words are placed into the markup
			// unescaped, so any markup characters in them are parsed as HTML.
			vipTextView.setText(Html.fromHtml( "<font color='#434343'>" + PayUtils.getWords("vip_manager_content1") + "</font>" +
					"<br>" +
					"<font color='#939393'>" + PayUtils.getWords("vip_manager_content2") + "</font>"));
			vipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			vipTextView.setPadding(0, 0, 0, 0);

			mVipLayout.addView(vipTitleTextView);
			mVipLayout.addView(vipTextView);
			
			//service-time
			LinearLayout mServiceTimeLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams serviceTimeLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			serviceTimeLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			mServiceTimeLayout.setLayoutParams(serviceTimeLLLP);
			mServiceTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
			mServiceTimeLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView serviceTimeTitleTextView = new TextView(mActivity);
			serviceTimeTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			serviceTimeTitleTextView.setText(PayUtils.getWords("service_time"));
			// Only ru_RU sets a size, 34 scaled px. Other languages leave this label at the
			// TextView default size, unlike the other labels, which use 40.
			if(Constant.language.equals("ru_RU")) {
				serviceTimeTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 34));
			}
			serviceTimeTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			serviceTimeTitleTextView.setPadding(0, 0, 0, 0);

			TextView serviceTimeTextView = new TextView(mActivity);
			serviceTimeTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Same two-line, two-gray markup scheme as the vip row.
			serviceTimeTextView.setText(Html.fromHtml( "<font color='#434343'>" + PayUtils.getWords("service_time_bank1") + "</font>" +
					"<br>" +
					"<font color='#939393'>" + PayUtils.getWords("service_time_bank2") + "</font>"));
			serviceTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			serviceTimeTextView.setPadding(0, 0, 0, 0);

			mServiceTimeLayout.addView(serviceTimeTitleTextView);
			mServiceTimeLayout.addView(serviceTimeTextView);
			
			// Assigned to the field before the checkbox listener is created, because that listener
			// relabels this button.
			payBtn = new Button(mActivity);
			// Scaled 820 wide and 125 tall; its left margin of 75 matches the info rows.
			LinearLayout.LayoutParams btnLLLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820),
					PayUtils.getPXWidth(mActivity, 125));
			btnLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75),PayUtils.getPXWidth(mActivity, 65),0,0);
			payBtn.setLayoutParams(btnLLLP);
			payBtn.setPadding(0, 0, 0, 0);
			payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background"));
			// Starts with the label for the unchecked state. The checkbox listener switches
			// between this label and back_after_invoice.
			payBtn.setText(PayUtils.getWords("back_to_game"));
			payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			payBtn.setTextColor(Color.WHITE);
			payBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no invoice requested, the click skips validation and only closes the
					// panel.
					if(needInvoice){
						String name = nameInput.getText().toString();
						String address = addressInput.getText().toString();
						String zipCode = zipInput.getText().toString();
						// Checks run in the order name, address, zip. The first empty field shows
						// a toast and returns, leaving the panel open with nothing recorded.
						// isEmpty rejects only zero-length text, so a name of a single space
						// passes.
						if(TextUtils.isEmpty(name)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
							return;
						} else if(TextUtils.isEmpty(address)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
							return;
						} else if(TextUtils.isEmpty(zipCode)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
							return;
						}
						
						// The type is the fixed string "2". The zip input fills the area code, and
						// mBankCode fills the bank account.
						Invoice invoice = new Invoice();
						invoice.setInvoiceType("2");
						invoice.setBankAccount(mBankCode);
						invoice.setRealName(name);
						invoice.setAddress(address);
						invoice.setAreaCode(zipCode);
						
						// Recorded before the panel is removed. If this call throws, removeWindow
						// and onClosed below do not run.
						PayRequestUtils.recordInvoiceInfo(invoice);
					}
					
					// onClick runs on the UI thread, and runOnUiThread runs its task at once when
					// already on that thread. So the view is removed before onClosed is called.
					removeWindow();
					
					if (mOnControlWindowListener != null) {
						mOnControlWindowListener.onClosed();
					}
				}
			});
			
			//check-box
			CheckBox mCheckBox = new CheckBox(mActivity);
			// The platform check mark is hidden below, and a custom drawable is shown to the left
			// of the text in its place.
			LinearLayout.LayoutParams checkLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The bottom margin of 50 separates the checkbox from the invoice form, which sits
			// directly below it.
			checkLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, PayUtils.getPXWidth(mActivity, 50));
			mCheckBox.setLayoutParams(checkLLLP);
			mCheckBox.setText(PayUtils.getWords("ask_for_invoice"));
			mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			mCheckBox.setTextColor(Color.rgb(149, 149, 149));
			// setCompoundDrawables uses the drawable's own bounds, so these bounds of 35 by 35
			// scaled px are required or the drawable would have no size. The result is used
			// without a null check.
			Drawable checkDrawable = XinydPictureUtils.getDrawableFromResource(mActivity,"checkbox_style");
			checkDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 35), PayUtils.getPXHeight(mActivity, 35));
			mCheckBox.setCompoundDrawables(checkDrawable, null, null, null);
			// A transparent button drawable removes the default check mark, leaving only the
			// compound drawable.
			mCheckBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Set first so a later button click reads the current checkbox state.
					needInvoice = isChecked;
					if(isChecked){
						payBtn.setText(PayUtils.getWords("back_after_invoice"));
						// invoiceLL is assigned further down in this method. That is fine because
						// this callback only fires on user input, after createWindow has returned.
						invoiceLL.setVisibility(View.VISIBLE);
					} else {
						payBtn.setText(PayUtils.getWords("back_to_game"));
						invoiceLL.setVisibility(View.GONE);
					}
				}
			});

			//invoice-container
			invoiceLL = new LinearLayout(mActivity);
			// Left and right margins of 75 and a bottom margin of 50 frame the form under the
			// checkbox.
			LinearLayout.LayoutParams invoiceLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			invoiceLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), 0, PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 50));
			invoiceLL.setLayoutParams(invoiceLLLP);
			invoiceLL.setOrientation(LinearLayout.VERTICAL);
			invoiceLL.setGravity(Gravity.CENTER);
			
			//name
			LinearLayout invoiceNameLL = new LinearLayout(mActivity);
			invoiceNameLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			invoiceNameLL.setOrientation(LinearLayout.HORIZONTAL);
			invoiceNameLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView invoiceNameTitleTextView = new TextView(mActivity);
			invoiceNameTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			invoiceNameTitleTextView.setText(PayUtils.getWords("real_name"));
			invoiceNameTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			invoiceNameTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			invoiceNameTitleTextView.setPadding(0, 0, 0, 0);

			// The three inputs share one setup: single line, no background, zero padding. The gray
			// divider views below act as their underlines.
			nameInput = new EditText(mActivity);
			LinearLayout.LayoutParams nameInputLLLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			nameInput.setLayoutParams(nameInputLLLP);
			nameInput.setHint(PayUtils.getWords("enter_real_name"));
			nameInput.setHintTextColor(Color.rgb(210, 210, 210));
			nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			nameInput.setTextColor(Color.rgb(67, 67, 67));
			nameInput.setSingleLine(true);
			nameInput.setBackground(null);
			nameInput.setPadding(0, 0, 0, 0);

			invoiceNameLL.addView(invoiceNameTitleTextView);
			invoiceNameLL.addView(nameInput);
			
			//bottom-line
			
			View bottomLineOne = new View(mActivity);
			// Dividers are 2 scaled px tall with 5 above and below. Each one is a separate view
			// because a view can have only one parent.
			LinearLayout.LayoutParams bottomLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			bottomLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			bottomLineOne.setLayoutParams(bottomLLP);
			bottomLineOne.setBackgroundColor(Color.rgb(227, 227, 227));
			
			//address
			LinearLayout emailLinearLayout = new LinearLayout(mActivity);
			// This row holds the mail address input despite the variable name. Its top margin of
			// 30 spaces it from the divider above.
			LinearLayout.LayoutParams invoiceAddressLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			invoiceAddressLL.setMargins(0, PayUtils.getPXWidth(mActivity, 30), 0, 0);
			emailLinearLayout.setLayoutParams(invoiceAddressLL);
			emailLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			emailLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView addressTitleTextView = new TextView(mActivity);
			addressTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			addressTitleTextView.setText(PayUtils.getWords("mail_address"));
			addressTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			addressTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			addressTitleTextView.setPadding(0, 0, 0, 0);

			addressInput = new EditText(mActivity);
			LinearLayout.LayoutParams addressInputLLLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			addressInput.setLayoutParams(addressInputLLLP);
			addressInput.setHint(PayUtils.getWords("enter_mail_address"));
			addressInput.setHintTextColor(Color.rgb(210, 210, 210));
			addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			addressInput.setTextColor(Color.rgb(67, 67, 67));
			addressInput.setSingleLine(true);
			addressInput.setBackground(null);
			addressInput.setPadding(0, 0, 0, 0);

			emailLinearLayout.addView(addressTitleTextView);
			emailLinearLayout.addView(addressInput);
			
			View bottomLineTwo = new View(mActivity);
			LinearLayout.LayoutParams bottomLLP2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			bottomLLP2.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			bottomLineTwo.setLayoutParams(bottomLLP2);
			bottomLineTwo.setBackgroundColor(Color.rgb(227, 227, 227));
			
			//zip-code
			LinearLayout invoiceZipLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams invoiceZipLLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			invoiceZipLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), 0, 0);
			invoiceZipLL.setLayoutParams(invoiceZipLLLP);
			invoiceZipLL.setOrientation(LinearLayout.HORIZONTAL);
			invoiceZipLL.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView invoiceZipTitleTextView = new TextView(mActivity);
			invoiceZipTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			invoiceZipTitleTextView.setText(PayUtils.getWords("zip_code"));
			invoiceZipTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			invoiceZipTitleTextView.setTextColor(Color.rgb(67, 67, 67));
			invoiceZipTitleTextView.setPadding(0, 0, 0, 0);

			zipInput = new EditText(mActivity);
			LinearLayout.LayoutParams zipInputLLLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			zipInput.setLayoutParams(zipInputLLLP);
			zipInput.setHint(PayUtils.getWords("enter_zip_code"));
			zipInput.setHintTextColor(Color.rgb(210, 210, 210));
			zipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			zipInput.setTextColor(Color.rgb(67, 67, 67));
			zipInput.setSingleLine(true);
			zipInput.setBackground(null);
			zipInput.setPadding(0, 0, 0, 0);

			invoiceZipLL.addView(invoiceZipTitleTextView);
			invoiceZipLL.addView(zipInput);
			
			View bottomLineThree = new View(mActivity);
			LinearLayout.LayoutParams bottomLLP3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			bottomLLP3.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			bottomLineThree.setLayoutParams(bottomLLP3);
			bottomLineThree.setBackgroundColor(Color.rgb(227, 227, 227));
			
			// Child order sets the vertical order: name, divider, address, divider, zip, divider.
			invoiceLL.addView(invoiceNameLL);
			invoiceLL.addView(bottomLineOne);
			invoiceLL.addView(emailLinearLayout);
			
			invoiceLL.addView(bottomLineTwo);
			invoiceLL.addView(invoiceZipLL);
			invoiceLL.addView(bottomLineThree);
			
			// Hidden until the checkbox is checked; GONE also removes its space from the panel
			// height.
			invoiceLL.setVisibility(View.GONE);
	
			// Add order is the top-to-bottom order. The invoice form is last, under the checkbox,
			// so checking the box extends the panel downward.
			mLinearLayout.addView(mTitleLayout);
			mLinearLayout.addView(mBankLayout);
			mLinearLayout.addView(mBankCodeLayout);
			mLinearLayout.addView(mBankAccountLayout);
			
			mLinearLayout.addView(mAccountNameLayout);
			mLinearLayout.addView(mVipLayout);
			mLinearLayout.addView(mServiceTimeLayout);
			mLinearLayout.addView(payBtn);
			mLinearLayout.addView(mCheckBox);
			mLinearLayout.addView(invoiceLL);
			
			// For ar_SA, each label-value row is mirrored so the label sits on the right, and the
			// inputs align to the text start. The title, button, checkbox and invoice container
			// keep their settings.
			if(Constant.language.equals("ar_SA")) {
				mBankLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				mBankCodeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				mBankAccountLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				mAccountNameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				mVipLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				mServiceTimeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				
				invoiceNameLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				emailLinearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				invoiceZipLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				
				// START gravity and TEXT_START alignment follow the layout direction, so in these
				// RTL rows the input text starts on the right.
				addressInput.setGravity(Gravity.START);
				addressInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				
				nameInput.setGravity(Gravity.START);
				nameInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				
				zipInput.setGravity(Gravity.START);
				zipInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				
				// These LayoutParams objects are the ones already set on the rows, so changing
				// them here takes effect at the first layout. Left and right margins swap (0 and
				// 75), and the top margins become 40 for the first row and 30 for the rest,
				// instead of 65 and 45.
				bankLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 40), PayUtils.getPXHeight(mActivity, 75), 0);
				bankCodeLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
				bankAccountLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
				accountNameLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
				vipLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
				serviceTimeLLLP.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
				
			}
			
			// Cached only after the whole tree is built, so later calls return this complete view.
			mWindow = mLinearLayout;

			return mLinearLayout;
		}
	}

	/**
	 * Does nothing if the tree was never built or there is no activity. mWindow is not cleared, so
	 * a later showWindow re-adds the same view.
	 */
	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the UI thread, or at once if the caller is already on it.
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}

	/**
	 * Width is the same scaled 970 used for the root's own layout params, and height wraps the
	 * content, so toggling the invoice form resizes the panel.
	 */
	public void showWindow() {
		try {
			View view = createWindow();
			// TYPE_APPLICATION_PANEL places the panel above the activity's window. FLAG_FULLSCREEN
			// and FLAG_KEEP_SCREEN_ON apply while it is shown, and the TRANSLUCENT format lets the
			// background drawable's transparency show.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// The animation style is looked up by name in Constant.resPackageName. getIdentifier
			// returns 0 when no style by that name exists.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style",
					Constant.resPackageName);

			// The view from createWindow is added here. Because createWindow caches, calling
			// showWindow again without removeWindow tries to add an already attached view.
			mActivity.getWindowManager().addView(view, params);
		} catch (Exception e) {

		}

	}

}
