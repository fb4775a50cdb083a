/*
 * Builds and shows a floating payment panel where the user picks a fixed top-up amount to buy a
 * gift bag. The constructor reads the virtual balance for the pay method and gift bag, works out
 * how much is still needed, and picks the amount list matching the gift bag's currency.
 * createWindow builds the view tree once and caches it in mWindow, showWindow adds it to the
 * activity's WindowManager, and removeWindow takes it off on the UI thread. Tapping an amount tile
 * moves the selection held in mSelectedTV and mSelectedGear, and the submit button sends that
 * amount to PayRequestUtils.pay.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class VerticalFixedAmountWindow {
	
	/**
	 * Shows mBalance; it is only assigned inside createWindow, so it is null until the window has
	 * been built.
	 */
	private TextView balanceTV;
	
	private TextView needAmountTV;
	
	/**
	 * Cached root view: createWindow returns it on later calls, and removeWindow does nothing
	 * while it is null. removeWindow never resets it, so a later showWindow re-adds this same view
	 * instead of building a new one.
	 */
	private View mWindow;
	
	private PayMethod mPayMethod;
	
	private Giftbag mGiftbag;
	
	/**
	 * Replaced in initRows by the list of the first FixedAmount whose currency matches the gift
	 * bag; stays empty when none matches, which leaves the grid with no tiles.
	 */
	private ArrayList<String> mAmountList = new ArrayList<String>();
	
	private PayConstant.onPayResultListener mListener;
	
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	
	/**
	 * Id given to the back arrow so the label next to it can be placed RIGHT_OF it inside the same
	 * RelativeLayout.
	 */
	private static final int BACK_IMAGE_ID = 1;
	
	/**
	 * Read from Constant.activity once, when the instance is created; later changes to
	 * Constant.activity do not reach this instance.
	 */
	private Activity mActivity = Constant.activity;
	
	/**
	 * Amount still to pay, as the string form of a double such as "0" or "7.0"; createWindow
	 * parses it to decide whether to show the amount grid.
	 */
	private String mNeedAmount;
	
	private String mBalance;
	
	/**
	 * Number of two-tile rows in the amount grid, computed in initRows; stays 0 when no currency
	 * matches.
	 */
	private int rows = 0;
	
	/**
	 * Amount string sent to pay on submit; set to the first listed amount in initRows and changed
	 * by tile clicks. It stays null when no FixedAmount matches the gift bag's currency.
	 */
	private String mSelectedGear;
	
	/**
	 * Tile currently drawn as selected; the click handler restyles it back to unselected before
	 * highlighting the new tile.
	 */
	private TextView mSelectedTV;
	
	public VerticalFixedAmountWindow(PayMethod payMethod, 
			Giftbag giftbag,  PayConstant.onControlWindowListener onControlWindowListener){
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener = onControlWindowListener;
		
		// On success with a non-empty order number the virtual balance is queried again; failures
		// are ignored.
		mListener = new PayConstant.onPayResultListener(){
			
			public void onSuccessed(String orderNum) {
				if(!TextUtils.isEmpty(orderNum)){
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
			
			public void onFailed(){
				
			}
			
		}; 
		
		// The balance has to be read first because initData compares against it, and initData must
		// run before the window is built because createWindow reads mNeedAmount.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initRows();
	}
	
	/**
	 * Computes mNeedAmount from the gift bag price and mBalance. Example: price "10" and balance
	 * "3" give 10.0 - 3.0 = "7.0"; balance "12" gives "0"; an empty balance gives the full price
	 * "10.0". The subtraction goes through BigDecimal.valueOf, so 10.1 - 3.2 yields "6.9" rather
	 * than the raw double result 6.8999999999999995. A non-numeric price or balance makes
	 * parseDouble throw NumberFormatException out of the constructor.
	 */
	private void initData(Giftbag giftbag){
		if(!TextUtils.isEmpty(mBalance)){
			if(Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())){
				mNeedAmount = "0";
			}else{
				mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(giftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
			}
		}else{
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}
	
	/**
	 * Uses the first FixedAmount whose currency id equals the gift bag's and returns at once, so
	 * any later entries with the same currency are ignored. A null or empty list leaves rows at 0.
	 */
	private void initRows(){
		ArrayList<FixedAmount> listFixedAmount = mPayMethod.getFixedAmountList();
		if(listFixedAmount == null || listFixedAmount.size() == 0){
			return;
		}
		for(int i = 0;i < listFixedAmount.size(); i++){
			FixedAmount fixedAmount = listFixedAmount.get(i);
			if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
				mAmountList = fixedAmount.getAmountList();
				mSelectedGear = mAmountList.get(0);
				// This gives the row count rounded up: 4 amounts give 2 rows, and 5 amounts give 2
				// + 1 = 3, with the last row holding one tile.
				int countNum = fixedAmount.getAmountList().size();
				// two amounts are laid out per row
				if(countNum % 2 == 0){
					rows = (countNum / 2);
				}else{
					rows = (countNum / 2) + 1;
				}
				return;
			}
		}
	}
	
	/**
	 * Stacks, top to bottom: the header with the back control and title, the balance row, a
	 * divider, the amount grid, and the submit button. The balance row and the grid are each added
	 * only under a condition.
	 */
	public View createWindow(){
		if(mWindow != null){
			return mWindow;
		}
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		windowLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		windowLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout rlMiddle = new RelativeLayout(mActivity);
		LinearLayout.MarginLayoutParams paramsMiddle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsMiddle.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		rlMiddle.setLayoutParams(paramsMiddle);
		
		RelativeLayout leftLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLayout.setLayoutParams(leftLayoutParams);
		// The whole left group (arrow plus label) is the back target. It removes the panel and
		// reports onOpened, while submitting reports onClosed.
		leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		removeWindow();
            	if(mOnControlWindowListener != null){
            		mOnControlWindowListener.onOpened();
            	}
			}
		});
		
		ImageView imageCharge = new ImageView(mActivity);
		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
		paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsImage.addRule(RelativeLayout.CENTER_VERTICAL);
		imageCharge.setLayoutParams(paramsImage);
		imageCharge.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
		// Set before the label's RIGHT_OF rule is resolved at layout so the label sits beside the
		// arrow.
		imageCharge.setId(BACK_IMAGE_ID);
		
		TextView tvCharge = new TextView(mActivity);
		RelativeLayout.LayoutParams paramsTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTV.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		paramsTV.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsTV.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		tvCharge.setLayoutParams(paramsTV);
		tvCharge.setText(PayUtils.getWords("back_to_upper"));
		tvCharge.setTextColor(Color.rgb(149, 149, 149));
		tvCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		
		leftLayout.addView(imageCharge);
		leftLayout.addView(tvCharge);
		
		TextView tvTitle = new TextView(mActivity);
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle.setLayoutParams(paramsTitle);
		tvTitle.setText(PayUtils.getWords("confirm_pay_info"));
		tvTitle.setTextColor(Color.rgb(27, 27, 27));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		
		rlMiddle.addView(leftLayout);
		rlMiddle.addView(tvTitle);
		
		LinearLayout llBalance = new LinearLayout(mActivity);
		LinearLayout.MarginLayoutParams paramsBalance = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsBalance.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 
				PayUtils.getPXHeight(mActivity, 75), 0);
		llBalance.setLayoutParams(paramsBalance);
		
		TextView tvBalance = new TextView(mActivity);
		tvBalance.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvBalance.setTextColor(Color.rgb(49, 49, 49));
		tvBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		tvBalance.setText(PayUtils.getWords("current_balance"));
		
		balanceTV = new TextView(mActivity);
		balanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		balanceTV.setTextColor(Color.rgb(49, 49, 49));
		balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		balanceTV.setText(mBalance);
		balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		TextView tvBalanceUnit = new TextView(mActivity);
		LinearLayout.MarginLayoutParams paramsBalanceUnit = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBalanceUnit.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		tvBalanceUnit.setLayoutParams(paramsBalanceUnit);
		tvBalanceUnit.setTextColor(Color.rgb(49, 49, 49));
		tvBalanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		tvBalanceUnit.setText(mGiftbag.getCurrencyName()); 
		
		TextView tvPay = new TextView(mActivity);
		LinearLayout.MarginLayoutParams paramsPay = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPay.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
		tvPay.setLayoutParams(paramsPay);
		tvPay.setTextColor(Color.rgb(49, 49, 49));
		tvPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		tvPay.setText(PayUtils.getWords("still_need_pay"));
		
		needAmountTV = new TextView(mActivity);
		needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		needAmountTV.setTextColor(Color.RED);
		needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		needAmountTV.setText(mNeedAmount);
		needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		TextView tvPayUnit = new TextView(mActivity);
		LinearLayout.MarginLayoutParams paramsMoneyUnit = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsMoneyUnit.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		tvPayUnit.setLayoutParams(paramsMoneyUnit); 
		tvPayUnit.setTextColor(Color.rgb(49, 49, 49));
		tvPayUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		tvPayUnit.setText(mGiftbag.getCurrencyName()); 
		
		llBalance.addView(tvBalance);
		llBalance.addView(balanceTV);
		llBalance.addView(tvBalanceUnit);
		llBalance.addView(tvPay);
		llBalance.addView(needAmountTV);
		llBalance.addView(tvPayUnit);
		
		windowLayout.addView(rlMiddle);
		// The balance row is added only when a balance string exists; its text views are built
		// either way, so balanceTV and needAmountTV are never null after this method.
		if(!TextUtils.isEmpty(mBalance)){
			windowLayout.addView(llBalance);
		}
		
		View divideLineView = new View(mActivity);
		LinearLayout.MarginLayoutParams paramsDivide = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		paramsDivide.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 30), 
				PayUtils.getPXHeight(mActivity, 75), 0);
		divideLineView.setLayoutParams(paramsDivide);
		divideLineView.setBackgroundColor(Color.rgb(241, 243, 244));
		windowLayout.addView(divideLineView);
		
		// The amount grid appears only when something is still owed. With a need of "0" no tile
		// can be clicked, but mSelectedGear keeps its initial value from initRows and is still
		// passed to pay on submit.
		if(Double.parseDouble(mNeedAmount) != 0){
			GradientDrawable selectedBackground = new GradientDrawable(); 
			selectedBackground.setColor(Color.rgb(255, 68, 0));
			// Eight values give the x and y radius for each of the four corners, all the same
			// scaled 5 px, so every tile gets uniformly rounded corners.
			selectedBackground.setCornerRadii(new float[] { PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), 
					PayUtils.getPXHeight(mActivity, 5)});
	
			// Both background drawables are shared by all tiles, so each click only swaps which
			// drawable a tile references.
			final GradientDrawable notSelectedBackground = new GradientDrawable(); 
			notSelectedBackground.setColor(Color.rgb(241, 243, 244));
			notSelectedBackground.setCornerRadii(new float[] { PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), 
					PayUtils.getPXHeight(mActivity, 5)});
			
			LinearLayout amountLayout = new LinearLayout(mActivity);
			LinearLayout.MarginLayoutParams amountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			amountParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 
					PayUtils.getPXHeight(mActivity, 75), 0);
			amountLayout.setLayoutParams(amountParams);
			amountLayout.setOrientation(LinearLayout.VERTICAL);
			
			// Row i holds list indices 2i and 2i+1. The j < size bound cuts the last row short for
			// odd counts; for 5 amounts the rows are [0,1], [2,3], [4].
			for(int i = 0;i < rows; i++){
				LinearLayout rowLayout = new LinearLayout(mActivity);
				LinearLayout.MarginLayoutParams amountRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				amountRowParams.setMargins(0, 0, 0, PayUtils.getPXWidth(mActivity, 40));
				rowLayout.setLayoutParams(amountRowParams);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				for(int j = 2 * i;j < 2 * i + 2 && j < mAmountList.size(); j++){
					final String fixedAmount = mAmountList.get(j);
					final TextView fixedAmountTV = new TextView(mActivity);
					LinearLayout.MarginLayoutParams fixedAmountParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
					// An odd index is the right-hand tile in its row, so only it gets a left gap
					// separating it from its neighbour.
					if(j % 2 != 0){
						fixedAmountParams.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
					}
					fixedAmountTV.setLayoutParams(fixedAmountParams); 
					// The tile whose text equals mSelectedGear starts highlighted. If an amount
					// appears twice, both tiles are highlighted and mSelectedTV points at the
					// later one.
					if(fixedAmount.equals(mSelectedGear)){
						mSelectedTV = fixedAmountTV;
						fixedAmountTV.setBackgroundDrawable(selectedBackground);
						fixedAmountTV.setTextColor(Color.WHITE);
					}else{
						fixedAmountTV.setBackgroundDrawable(notSelectedBackground);
						fixedAmountTV.setTextColor(Color.BLACK);
					}
					fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
					fixedAmountTV.setText(fixedAmount + " " + mGiftbag.getCurrencyName()); 
					fixedAmountTV.setGravity(Gravity.CENTER);
					// Moves the highlight from the previous tile to this one and records its
					// amount. Clicking the already-selected tile just reapplies the selected
					// style.
					fixedAmountTV.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mSelectedTV.setBackgroundDrawable(notSelectedBackground);
							mSelectedTV.setTextColor(Color.BLACK);
							fixedAmountTV.setBackgroundDrawable(selectedBackground);
							fixedAmountTV.setTextColor(Color.WHITE);
							mSelectedTV = fixedAmountTV;
							mSelectedGear = fixedAmount;
						}
					});
					rowLayout.addView(fixedAmountTV);
				}
				amountLayout.addView(rowLayout);
			}
			
			windowLayout.addView(amountLayout);
		}
		
		Button btnSubmit = new Button(mActivity);
		android.view.ViewGroup.MarginLayoutParams paramsSubmit = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
		paramsSubmit.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
		btnSubmit.setLayoutParams(paramsSubmit);
		btnSubmit.setPadding(0, 0, 0, 0);
		btnSubmit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		btnSubmit.setText(PayUtils.getWords("confirm_and_pay"));
		btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		btnSubmit.setTextColor(Color.WHITE);
		// The pay request carries the selected amount, the pay method, the gift bag, an empty
		// string and mListener. The panel is removed and onClosed reported only if pay returns
		// normally; an exception is printed and the panel stays open.
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
        			removeWindow();
            		if(mOnControlWindowListener != null){
            			mOnControlWindowListener.onClosed();
            		}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		windowLayout.addView(btnSubmit);
		
		mWindow = windowLayout;
		
		return windowLayout;
	}
	
	/**
	 * The removal is posted to the UI thread, so it may happen after this method returns; mWindow
	 * is kept for reuse.
	 */
	public void removeWindow(){
		if(mWindow != null && mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					WindowManager windowManager = mActivity.getWindowManager();
					windowManager.removeView(mWindow);
				}
			});
		}
	}

	/**
	 * Builds or reuses the view and adds it as a centred panel attached to the activity's window,
	 * 970 scaled px wide and as tall as its content. The enter/exit style is looked up by name in
	 * Constant.resPackageName; getIdentifier returns 0 when that style is missing, which leaves
	 * the default animation. Any exception is caught and dropped, so callers get no signal whether
	 * the panel appeared.
	 */
	public void showWindow() {
		try{
			View windowView = createWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970), 
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			int anim = mActivity.getResources().getIdentifier("window_show_style", "style",
					Constant.resPackageName);
			params.windowAnimations = anim;
			WindowManager windowManager = mActivity.getWindowManager();
			windowManager.addView(windowView, params);
		}catch(Exception e){
			
		}
	}
}
