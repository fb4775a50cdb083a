/*
 * Shows a payment panel for one giftbag as two views added straight to the activity's
 * WindowManager: a dim full-screen mask, and a centered panel above it. The panel holds the price,
 * a currency picker, the default pay-method list and the pay buttons. The constructor picks the
 * pay groups and default methods for the given price and seeds the current method, currency, price
 * and bonus label from the first method. List taps, currency picks and the all-methods window
 * later rewrite those same fields, and updateCurrentUI pushes them to the views. Pressing pay
 * routes on the method's view mode either to a direct PayRequestUtils.pay call or to a follow-up
 * window, which gets mlistener so it can reshow or close this panel.
 */
package com.bravalio.platform.android.pay.vertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.PayConstant.onControlWindowListener;
import com.bravalio.platform.android.pay.PayConstant.onPayResultListener;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.adapter.DefaultPayMethodsAdapter;
import com.bravalio.platform.android.pay.vertical.widget.PaypalBankWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalAnyAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalBankTransferWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalFixedAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalSingleInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalTwoInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalVirtualBankWindow;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView.onSelectedItemListener;
import com.bravalio.platform.android.pay.widget.PayResultWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's new-API check is silenced for the whole class, so calls such as setBackground,
 * setLayoutDirection and the START_OF/ALIGN_PARENT_END rules raise no warning even though they
 * have no SDK version guard.
 */
@SuppressLint("NewApi")
public class VerticalPayWindow {
	/**
	 * View ids used only as RelativeLayout anchors: the giftbag row sits BELOW the price row, the
	 * "more" text sits START_OF the arrow, and the tip text sits RIGHT_OF the tip icon. Each needs
	 * to be unique only within its own parent layout.
	 */
	private static final int GOOD_PRICE_SHOW_ID = 1;
	private static final int MORE_IMAGE_ID = 2;
	private static final int IMAGE_TIP_ID = 3;

	/**
	 * Captured once at construction. Every add, remove and runOnUiThread in this class goes
	 * through this activity, so a panel built before the activity changes keeps using the old one.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Cached panel view. Null means the next createWindow builds a new one. Only
	 * removeWindow(true) sets it back to null.
	 */
	private View mWindow;
	/**
	 * Cached mask view. Nothing resets it, so the same mask view is reused for every show.
	 */
	private View mMaskWindow;
	
	private String mGiftbagId;
	private String mGiftbagName;
	/**
	 * Gear price. Amount entries are matched to it by numeric value, not by string.
	 */
	private String mDefaultPrice;
	/**
	 * Optional localized store price. It is used only when both this name and mGGPrice are
	 * non-empty and the method code is google_play.
	 */
	private String mGGCurrencyName;
	private String mGGPrice;
	
	private DefaultPayMethodsAdapter mDefaultPMAdapter;

	/**
	 * Names shown by the currency picker. Each name is a key of mNameToGAMap, and the list is
	 * rebuilt every time the picker opens.
	 */
	private ArrayList<String> mCurrentCurrencyNameList;

	/**
	 * Methods shown in the list. Positions in this list are the positions passed to
	 * changeCurrentParams, and the all-methods window replaces the whole list.
	 */
	private ArrayList<PayMethod> canShowDefaultPayMethodList;
	private ArrayList<PayGroup> canShowPayGroupsList;
	
	/**
	 * Handed to every follow-up window: onOpened shows this panel again, and onClosed removes both
	 * the panel and the mask.
	 */
	private PayConstant.onControlWindowListener mlistener;

	/**
	 * Display name, possibly with a bonus suffix. mCurrentRebateRate is the bonus badge text;
	 * empty means the badge is hidden.
	 */
	private String mCurrentGiftbagName;
	private String mCurrentRebateRate = "";

	private EditText boacompraEdt;
	private Button payBtn;
	private Button payOtherBtn;

	private TextView currencyText;
	private TextView priceText;
	private TextView giftbagNameTV;
	private TextView extraCurrencyTV;

	/**
	 * Selection state that the pay path reads. mCurrentGiftbag is rebuilt from the currency fields
	 * whenever they change, so it must be refreshed after any edit to them before paying.
	 */
	private PayMethod mCurrentPayMethod;
	private Giftbag mCurrentGiftbag;
	private HashMap<String, GiftbagAmount> mNameToGAMap;

	/**
	 * Currency id, name and amount of the current selection. They stay null when no amount entry
	 * matches the gear price.
	 */
	private String mCurrentCurrencyId;
	private String mCurrentCurrencyName;
	private String mCurrentPrice;
	/**
	 * Region key used to filter default methods. It is looked up from the default region in
	 * PayConstant.allRegionsMap.
	 */
	private String mCurrentPayArea = "";
	
	/**
	 * Order matters here. The groups are fetched first, the default methods are filtered from
	 * those groups and the region, and only then can changeCurrentParams(0) read the list. With no
	 * methods, mCurrentPayMethod stays null and showWindow never shows anything.
	 */
	public VerticalPayWindow (String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
		this.mGiftbagId = giftbagId;
		this.mGiftbagName = giftbagName;
		this.mDefaultPrice = defaultPrice;
		this.mGGCurrencyName = ggCurrencyName;
		this.mGGPrice = ggPrice;
		canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(defaultPrice);
		mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
		canShowDefaultPayMethodList = PayGroupUtils.getDefaultPayMethodByGear(defaultPrice, canShowPayGroupsList, mCurrentPayArea);
		changeCurrentParams(0);
		mlistener = new onControlWindowListener() {
			
			@Override
			public void onOpened() {
				showWindow();
			}
			
			@Override
			public void onClosed() {
				removeWindow(true);
			}
		};
	}
	
	/**
	 * Makes the method at position current and picks its amount entry for the gear price. The
	 * first entry whose default amount equals mDefaultPrice numerically wins. If none matches, the
	 * currency fields keep their previous values, so position must be a valid index in
	 * canShowDefaultPayMethodList.
	 */
	private void changeCurrentParams(int position) {
		// An empty list leaves every current field untouched, including a null mCurrentPayMethod.
		if(canShowDefaultPayMethodList.size() == 0)
			return;
		
		mCurrentPayMethod = canShowDefaultPayMethodList.get(position);
		String methodCode = mCurrentPayMethod.getMethodCode();
		ArrayList<GiftbagAmount> gAmountList = mCurrentPayMethod.getGiftbagAmountList();
		
		for(int i=0; i<gAmountList.size(); i++) {
			GiftbagAmount gAmount = gAmountList.get(i);
			// Compares as doubles, so "4.99" and "4.990" match. A null or non-numeric amount
			// throws from parseDouble, and nothing here catches it.
			if(Double.parseDouble(gAmount.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
				mCurrentCurrencyId = gAmount.getCurrencyId();
				
				// The localized store price replaces the name and amount only for google_play, but
				// the currency id still comes from the matched entry.
				if(!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) && methodCode.equals("google_play")) {
					mCurrentCurrencyName = mGGCurrencyName;
					mCurrentPrice = mGGPrice;
				}else {
					mCurrentCurrencyName = gAmount.getCurrencyName();
					mCurrentPrice = gAmount.getPayAmount();
				}
				break;
			}
		}
		// initCurrentGiftbag copies the fields set just above, so it has to run after them. The
		// bonus name depends on the method chosen above.
		initCurrentGiftbag();
		changeGiftbagNameByBonus();
	}


	/**
	 * Appends the bonus amount to the name and builds the percent badge. Example: with
	 * currencyAmount 500 and rate 0.1, extraAmount is (int)50.0 = 50, and "****" becomes "10.0".
	 * The cast truncates, so a product of 49.9 shows as 49.
	 */
	private void changeGiftbagNameByBonus() {
		double rebateRate = mCurrentPayMethod.getRebateRate();
		if(rebateRate > 0 && PayConstant.currencyAmount > 0) {
			int extraAmount = (int)(PayConstant.currencyAmount * rebateRate);
			// Always built from the plain mGiftbagName, so calling this again replaces the suffix
			// instead of stacking it.
			mCurrentGiftbagName = mGiftbagName+" + "+extraAmount+PayConstant.currencyUnit;
			// BigDecimal.valueOf uses the double's shortest decimal string, so 0.07 turns into
			// 7.0. Plain 0.07 * 100 in double math would give 7.000000000000001.
			mCurrentRebateRate = PayUtils.getWords("extra_currency").replace("****", String.valueOf(BigDecimal.valueOf(rebateRate).movePointRight(2).doubleValue()));
		}else {
			mCurrentGiftbagName = mGiftbagName;
			mCurrentRebateRate = "";
		}
	}
	
	/**
	 * Each call makes a new Giftbag, so a follow-up window that got an earlier one keeps its own.
	 * The giftbag name is the plain name, without the bonus suffix.
	 */
	private void initCurrentGiftbag() {
		mCurrentGiftbag = new Giftbag();
		mCurrentGiftbag.setGiftbagId(mGiftbagId);
		mCurrentGiftbag.setGiftbagName(mGiftbagName);
		mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
		mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
		mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
	}
	
	/**
	 * Rebuilds the picker data for the current method from scratch. A localized store entry goes
	 * first, followed by every amount entry whose default amount equals the gear price.
	 */
	private void initMultiCurrency() {
		mNameToGAMap = new HashMap<String, GiftbagAmount>();
		mCurrentCurrencyNameList = new ArrayList<String>();
		
		
		// The store entry is added only when both localized values exist, the method is
		// google_play and the current currency is not USD. That entry has only a name and a pay
		// amount set.
		if(!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice)
				&& mCurrentPayMethod.getMethodCode().equals("google_play") && !mCurrentCurrencyName.equals("USD")) {
			GiftbagAmount gAmount = new GiftbagAmount();
			gAmount.setCurrencyName(mGGCurrencyName);
			gAmount.setPayAmount(mGGPrice);
			
			mCurrentCurrencyNameList.add(mGGCurrencyName);
			mNameToGAMap.put(mGGCurrencyName, gAmount);
		}
		
		ArrayList<GiftbagAmount> gAmountList = mCurrentPayMethod.getGiftbagAmountList();
		
		for(int i=0; i<gAmountList.size(); i++) {
			GiftbagAmount gAmount = gAmountList.get(i);
			// If two entries share a currency name, the list shows that name twice and the map
			// keeps the later entry.
			if(Double.parseDouble(gAmount.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
				mNameToGAMap.put(gAmount.getCurrencyName(), gAmount);
				mCurrentCurrencyNameList.add(gAmount.getCurrencyName());
			}
		}
	}

	/**
	 * Starts payment for the current method and giftbag. The view mode picks one of three paths:
	 * pay at once and close everything; try the virtual balance first, else open a form; or open a
	 * form window straight away.
	 */
	private void payByViewMode() {
		String viewMode = mCurrentPayMethod.getViewMode();
		// Only the part before the first "|" is used, so "bankTransfer|x" routes as
		// "bankTransfer".
		if(viewMode.contains("|"))
			viewMode = viewMode.split("\\|")[0];
		XinydUtils.logD("current payMethod view mode: "+viewMode);

		String triggerMode = mCurrentPayMethod.getTriggerMode();
		XinydUtils.logE("current payMethod trigger mode: "+triggerMode);
		
		switch (viewMode) {
		case "common":
			// On success, the virtual balance is queried again; a failure needs no handling here.
			// The first five cases issue the same call.
			PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new onPayResultListener() {
				@Override
				public void onSuccessed(String reqId) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
				@Override
				public void onFailed() {

				}
			});
			// Closing runs right after the request is issued, not after its result, and the
			// removal itself is posted to the UI thread.
			removeWindow(true);
			break;
			
		case "googlePlay":
			PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new onPayResultListener() {
				@Override
				public void onSuccessed(String reqId) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
				@Override
				public void onFailed() {

				}
			});
			removeWindow(true);
			break;

		case "specialTips":
			PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new onPayResultListener() {
				@Override
				public void onSuccessed(String reqId) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
				@Override
				public void onFailed() {

				}
			});
			removeWindow(true);
			break;

		case "combinedCreditCard":
			PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new onPayResultListener() {
				@Override
				public void onSuccessed(String reqId) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
				@Override
				public void onFailed() {

				}
			});
			removeWindow(true);
			break;

		case "anyAmount":
			PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new onPayResultListener() {
				@Override
				public void onSuccessed(String reqId) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
				@Override
				public void onFailed() {

				}
			});
			removeWindow(true);
			break;
			
		case "bankTransfer":
			// When the virtual balance can cover the giftbag, pays from it with fixed text
			// placeholders in place of real bank details. Otherwise the panel is hidden, the mask
			// is kept, and the bank-transfer form opens.
			if(PayRequestUtils.checkVirBalance(mCurrentPayMethod, mCurrentGiftbag)) {
				removeWindow(true);
				JSONObject extraJSON = new JSONObject();
				try {
					extraJSON.put("bank_account", "bankAccount");
					extraJSON.put("name", "name");
					extraJSON.put("bank_name", "bankName");
					// pay_time is the current epoch time in milliseconds, sent as a string.
					extraJSON.put("pay_time", String.valueOf(System.currentTimeMillis()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, extraJSON.toString(), new onPayResultListener(){
					@Override
					public void onSuccessed(String reqId) {
						VirBalanceUtils.queryPayVirtualAmount();
						// The result window is created through runOnUiThread, which keeps it on
						// the UI thread whichever thread delivers the callback.
						Constant.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PayResultWindow payResultWindow = new PayResultWindow(mGiftbagName, "", "", null);
								payResultWindow.showWindow();
							}
						});
					}
					
					@Override
					public void onFailed() {

					}
				});
			}else {
				removeWindow(false);
				new VerticalBankTransferWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			}
			break;
			
		case "fixedAmount":
			// removeWindow(false) keeps the mask and the cached panel, so the form can bring this
			// panel back through mlistener.onOpened.
			removeWindow(false);
			new VerticalFixedAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			break;
			
		case "singleInputCard":
			// Card windows remove the mask too and drop the cached panel. If they later call
			// mlistener.onOpened, showWindow rebuilds the panel and its mask.
			removeWindow(true);
			new VerticalSingleInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			break;
			
		case "twoInputsCard":
			removeWindow(true);
			new VerticalTwoInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			break;
			
		case "virtualBank":
			removeWindow(false);
			new VerticalVirtualBankWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			break;
			
		case "boacompra":
			// The typed email is required. When it is empty, a toast with the
			// my_card_number_not_empty text appears and the panel stays open.
			String userAccount = boacompraEdt.getText().toString();
			if(TextUtils.isEmpty(userAccount)) {
				XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
				return;
			}

			try {
				JSONObject extraJSON = new JSONObject();
				extraJSON.put("boa_user_email", userAccount);

				removeWindow(true);
				PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, extraJSON.toString(), new onPayResultListener() {
					@Override
					public void onSuccessed(String reqId) {
						// Shows this panel again on success. Once removeWindow(true) has cleared
						// mWindow, createWindow builds a fresh panel from the current fields.
						showWindow();
					}

					@Override
					public void onFailed() {

					}
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case "paypalBank":
			// Same flow as bankTransfer, except the account and name fields come from the PayPal
			// values held in PayConstant.
			if(PayRequestUtils.checkVirBalance(mCurrentPayMethod, mCurrentGiftbag)) {
				XinydUtils.logD("use vir balance pay");
				removeWindow(true);
				JSONObject extraJSON = new JSONObject();
				try {
					extraJSON.put("bank_account", PayConstant.paypalAccount);
					extraJSON.put("name", PayConstant.paypalName);
					extraJSON.put("bank_name", "bankName");
					extraJSON.put("pay_time", String.valueOf(System.currentTimeMillis()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, extraJSON.toString(), new onPayResultListener(){
					@Override
					public void onSuccessed(String reqId) {
						XinydUtils.logD("vir balance pay success");
						VirBalanceUtils.queryPayVirtualAmount();
						Constant.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PayResultWindow payResultWindow = new PayResultWindow(mGiftbagName, "", "", null);
								payResultWindow.showWindow();
							}
						});
					}
					
					@Override
					public void onFailed() {
						XinydUtils.logD("vir balance pay failed");
					}
				});
			}else {
				removeWindow(false);
				new PaypalBankWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			}
			break;
		// Unknown view modes do nothing, and the panel stays open.
		default:
			break;
			
		}
	}
	
	
	/**
	 * Adds the panel centered over the activity. TYPE_APPLICATION_PANEL ties it to the activity's
	 * window, its width is the scaled 970, and its height wraps the content.
	 */
	private void showMainWindow() {
		try {
			View windowView = this.createWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970), WindowManager.LayoutParams.WRAP_CONTENT,
	        		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// The animation style is found by name in the resource package. getIdentifier returns
			// 0 when no such style exists.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			mActivity.getWindowManager().addView(windowView, params);
		} catch (Exception e) {
			// Any failure while building or adding the panel is printed and swallowed, so the
			// panel just doesn't appear.
			e.printStackTrace();
		}
	}


	/**
	 * Adds a full-screen translucent layer behind the panel. Game id 136 also gets immersive mode,
	 * plus the short-edges display cutout mode on API 28 and above.
	 */
	private void showMaskWindow() {
		try {
			View maskView = this.createMaskWindow();
			// Fills the whole screen, so taps outside the panel land on the mask rather than on
			// the game.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
	        		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			if (Constant.gameID == 136) {
				XinydUIUtils.immersiveMode(maskView);
				
				if (Build.VERSION.SDK_INT >= 28) {
					params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				}
			}
			params.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(maskView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the currency picker for the current method. Selecting a name updates the id, name and
	 * amount first, then the bonus name, then the views, and last the giftbag, so the next pay
	 * uses the picked currency.
	 */
	private void showMultiCurrencyView() {
		initMultiCurrency();
		
		ChangeCurrencyNameView changeCurrencyNameView = new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList, new onSelectedItemListener() {
			@Override
			public void onSelected(String name, int id) {

				// The picked name is expected to be a key built by initMultiCurrency. The id
				// argument is not used.
				GiftbagAmount gAmount = mNameToGAMap.get(name);

				updateCurrentParams(gAmount);
				changeGiftbagNameByBonus();
				updateCurrentUI();
				initCurrentGiftbag();
			}
		});
		changeCurrencyNameView.showWindow();
	}
	
	/**
	 * Copies the three currency fields only. The caller must rebuild mCurrentGiftbag afterwards.
	 */
	private void updateCurrentParams(GiftbagAmount gAmount) {
		mCurrentCurrencyId = gAmount.getCurrencyId();
		mCurrentCurrencyName = gAmount.getCurrencyName();
		mCurrentPrice = gAmount.getPayAmount();
	}
	
	/**
	 * Writes to views and the adapter created in createWindow, so it must not run before the panel
	 * has been built once.
	 */
	private void updateCurrentUI() {
		mDefaultPMAdapter.changePayCurrency(mCurrentCurrencyId);
		currencyText.setText(mCurrentCurrencyName);
		priceText.setText(mCurrentPrice);
		
		giftbagNameTV.setText(mCurrentGiftbagName);
		extraCurrencyTV.setText(mCurrentRebateRate);

		if(!TextUtils.isEmpty(mCurrentRebateRate)) {
			extraCurrencyTV.setVisibility(View.VISIBLE);
		}else {
			extraCurrencyTV.setVisibility(View.GONE);
		}
		
		// These checks compare the whole view mode string, whereas payByViewMode routes only on
		// the part before "|".
		if(mCurrentPayMethod.getViewMode().equals("anyAmount")) {
			payOtherBtn.setVisibility(View.VISIBLE);
		}else {
			payOtherBtn.setVisibility(View.GONE);
		}

		if(mCurrentPayMethod.getViewMode().equals("boacompra")) {
			boacompraEdt.setVisibility(View.VISIBLE);
		}else {
			boacompraEdt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Built once and cached. 0x80000000 is black at alpha 0x80, about half opacity, which dims the
	 * screen behind the panel.
	 */
	public View createMaskWindow() {
		if (mMaskWindow != null) {
			return mMaskWindow;
		}

		Context context = mActivity;
		
		LinearLayout maskWindowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maskWindowLayout.setLayoutParams(layoutParams);
		maskWindowLayout.setBackgroundColor(0x80000000);
		maskWindowLayout.setGravity(Gravity.CENTER);
		this.mMaskWindow = maskWindowLayout;
		
		return maskWindowLayout;
	}
	
	/**
	 * Builds the panel once and caches it in mWindow. It also assigns the view fields that
	 * updateCurrentUI writes to.
	 */
	@SuppressWarnings("deprecation")
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}

		Context context = mActivity;
		
		LinearLayout windowLayout = new LinearLayout(context);
		// Width 970 matches the width given to the window params in showMainWindow.
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams (PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 1195)));
		String bgName = "new_purchase_background";
		Drawable background = XinydPictureUtils.getDrawableFromResource(context, bgName);
		windowLayout.setBackgroundDrawable(background);
		windowLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140));
		titleLayout.setLayoutParams(layoutParams);
		titleLayout.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
		
		TextView titleText = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleText.setLayoutParams(titleParams);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
		titleText.setText(PayUtils.getWords("need_pay"));
		
		ImageButton closeBtn = new ImageButton(context);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams (PayUtils.getPXHeight(mActivity, 38), PayUtils.getPXWidth(mActivity, 38));
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeBtn.setLayoutParams(btnParams);
		background = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close");
		closeBtn.setBackgroundDrawable(background);
		// The close button removes both the panel and the mask.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow(true);
			}
		});
		
		titleLayout.addView(titleText);
		titleLayout.addView(closeBtn);
		
		RelativeLayout giftbagLayout = new RelativeLayout(context);
		giftbagLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 270)));
		giftbagLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		
		RelativeLayout rLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rLayout.setLayoutParams(rLayoutParams);
		rLayout.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout priceLinearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		priceLinearLayout.setLayoutParams(linearLayoutParams);
		priceLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		priceLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		priceLinearLayout.setId(GOOD_PRICE_SHOW_ID);

		currencyText = new TextView(context);
		RelativeLayout.LayoutParams currencyContentParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currencyText.setLayoutParams(currencyContentParams);
		currencyText.setTextColor(Color.BLACK);
		currencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		currencyText.setText(mCurrentCurrencyName);
		// The currency name and the arrow next to it both open the currency picker.
		currencyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMultiCurrencyView();
			}
		});

		ImageView moreImage = new ImageView(context);
		LinearLayout.LayoutParams moreContentParams = new LinearLayout.LayoutParams (PayUtils.getPXHeight(mActivity, 19), PayUtils.getPXWidth(mActivity, 13));
		moreContentParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		moreImage.setLayoutParams(moreContentParams);
		background = XinydPictureUtils.getDrawableFromResource(context, "icon_down");
		moreImage.setBackgroundDrawable(background);
		moreImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMultiCurrencyView();
			}
		});

		priceText = new TextView(context);
		LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceParams.setMargins(PayUtils.getPXHeight(mActivity, 43), 0, 0, 0);
		priceText.setLayoutParams(priceParams);
		priceText.setTextColor(Color.rgb(27, 27, 27));
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 100));
		priceText.setText(mCurrentPrice);

		priceLinearLayout.addView(currencyText);
		priceLinearLayout.addView(moreImage);
		priceLinearLayout.addView(priceText);

		LinearLayout giftbagAndRebateLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams eLinearLayoutParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		eLinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eLinearLayoutParams.addRule(RelativeLayout.BELOW, GOOD_PRICE_SHOW_ID);
		giftbagAndRebateLayout.setLayoutParams(eLinearLayoutParams);
		giftbagAndRebateLayout.setGravity(Gravity.CENTER);

		giftbagNameTV = new TextView(context);
		LinearLayout.LayoutParams giftbagNameParams = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 60));
		giftbagNameTV.setLayoutParams(giftbagNameParams);
		giftbagNameTV.setPadding(0, 0, 0, 0);
		giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
		giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		// Shows the name with the bonus suffix, and updateCurrentUI later replaces it with each
		// new selection's name.
		giftbagNameTV.setText(mCurrentGiftbagName);
		giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		extraCurrencyTV = new TextView(context);
		LinearLayout.LayoutParams extraCurrentParams = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 45));
		extraCurrentParams.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
		extraCurrencyTV.setLayoutParams(extraCurrentParams);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xFFFF0000);
		shape.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
				PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
				PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)
				,PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
		extraCurrencyTV.setBackground(shape);
		extraCurrencyTV.setTextColor(Color.WHITE);
		extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
		extraCurrencyTV.setPadding(PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
				PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5));
		extraCurrencyTV.setIncludeFontPadding(false);
		extraCurrencyTV.setText(mCurrentRebateRate);

		// The badge starts hidden when there is no bonus.
		if(TextUtils.isEmpty(mCurrentRebateRate)) {
			extraCurrencyTV.setVisibility(View.GONE);
		}


		giftbagAndRebateLayout.addView(giftbagNameTV);
		giftbagAndRebateLayout.addView(extraCurrencyTV);

		rLayout.addView(priceLinearLayout);
		rLayout.addView(giftbagAndRebateLayout);
		
		giftbagLayout.addView(rLayout);
		
		RelativeLayout changeMethodLayout = new RelativeLayout(context);
		changeMethodLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 103)));
		// Hides the panel but keeps the mask while the full method list is shown. onChanged
		// replaces the list, makes index 0 current, refreshes the views, shows the panel again and
		// marks row 0 in the adapter.
		changeMethodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow(false);
				AllPayMethodsWindow allPayMethodsWindow = new AllPayMethodsWindow(canShowPayGroupsList, canShowDefaultPayMethodList,
						new AllPayMethodsWindow.onChangeDefaultPayMethodsListener() {
							@Override
							public void onChanged(ArrayList<PayMethod> payMethods) {
								canShowDefaultPayMethodList = new ArrayList<PayMethod>();
								canShowDefaultPayMethodList = payMethods;
								changeCurrentParams(0);
								// The views still exist at this point because removeWindow(false)
								// leaves mWindow set, so updateCurrentUI can write to them before
								// the panel is shown.
								updateCurrentUI();
								showWindow();
								mDefaultPMAdapter.changePayMethod(0, mCurrentCurrencyId);
							}
							
							@Override
							public void onClosed() {
								// Closing the full list also removes this panel and its mask.
								removeWindow(true);
							}
						});
				allPayMethodsWindow.showWindow();
			}
		});
		
		TextView changeMethodText = new TextView(context);
		RelativeLayout.LayoutParams changeMethodParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changeMethodParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		changeMethodParams.addRule(RelativeLayout.CENTER_VERTICAL);
		changeMethodParams.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, 0, 0);
		// For ar_SA, the left margin moves to the right side. This goes with the RTL layout
		// direction set on the row below.
		if(Constant.language.equals("ar_SA")) {
			changeMethodParams.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 48), 0);
		}
		changeMethodText.setLayoutParams(changeMethodParams);
		changeMethodText.setTextColor(Color.rgb(149, 149, 149));
		changeMethodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		changeMethodText.setText(PayUtils.getWords("choose_pay_method"));

		RelativeLayout changeMethodImage = new RelativeLayout(context);
		RelativeLayout.LayoutParams changeMethodLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changeMethodLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		changeMethodLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
		changeMethodImage.setLayoutParams(changeMethodLayParams);

		TextView moreText = new TextView(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.START_OF, MORE_IMAGE_ID);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		moreText.setLayoutParams(contentParams);
		moreText.setTextColor(Color.rgb(149, 149, 149));
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		moreText.setText(PayUtils.getWords("more"));

		moreImage = new ImageView(context);
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams (PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
		layParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		layParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, PayUtils.getPXHeight(mActivity, 48), 0);
		moreImage.setLayoutParams(layParams);
		background = XinydPictureUtils.getDrawableFromResource(context, "new_purchase_more");
		moreImage.setBackgroundDrawable(background);
		moreImage.setId(MORE_IMAGE_ID);

		// layParams has already been set on the arrow; changing its margins here still takes
		// effect at the next layout pass. The arrow is mirrored with scaleX -1 so it points the
		// other way in RTL.
		if(Constant.language.equals("ar_SA")) {
			layParams.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 10), 0);
			moreImage.setScaleX(-1f);
		}
		
        View lineView = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(Color.rgb(238, 238, 238));

		changeMethodImage.addView(moreImage);
		changeMethodImage.addView(moreText);
        changeMethodLayout.addView(changeMethodText);
        changeMethodLayout.addView(changeMethodImage);
        changeMethodLayout.addView(lineView);

		if(Constant.language.equals("ar_SA")) {
			changeMethodImage.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			changeMethodLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		
		RelativeLayout defaultPayMethodsLayout = new RelativeLayout(context);
		defaultPayMethodsLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 362)));
		
		ListView defaultPayMethodsView = new ListView(context);
		defaultPayMethodsView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		defaultPayMethodsView.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
		
		// Rows can hide this panel while keeping the mask, and show it again later.
		mDefaultPMAdapter = new DefaultPayMethodsAdapter(canShowDefaultPayMethodList, mCurrentCurrencyId, new onControlWindowListener() {
			@Override
			public void onOpened() {
				showWindow();
			}
			@Override
			public void onClosed() {
				removeWindow(false);
			}
		});
		
		defaultPayMethodsView.setAdapter(mDefaultPMAdapter);
		defaultPayMethodsView.setDivider(new ColorDrawable(Color.rgb(238, 238, 238)));
		defaultPayMethodsView.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
		defaultPayMethodsView.setFooterDividersEnabled(true);
		defaultPayMethodsView.setVerticalScrollBarEnabled(false);
		// Tapping a row marks it in the adapter, makes it the current method, and then refreshes
		// the price, currency, bonus badge and buttons.
		defaultPayMethodsView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDefaultPMAdapter.changePayMethod(position,mCurrentCurrencyId);
				changeCurrentParams(position);
				
				changeGiftbagNameByBonus();
				updateCurrentUI();
			}
		});


		View lineV = new View(context);
		LinearLayout.LayoutParams lineVParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2));
		lineVParams.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, 0);
		lineV.setLayoutParams(lineVParams);
		lineV.setBackgroundColor(Color.rgb(238, 238, 238));

		defaultPayMethodsLayout.addView(defaultPayMethodsView);
		
		// Light grey rounded background, shared by the email field and the any-amount button. The
		// eight radii are x and y pairs for the four corners.
		GradientDrawable radius = new GradientDrawable();
		radius.setColor(0xFFF1F3F4);
		radius.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
				PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
				PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)
				,PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
		
		boacompraEdt = new EditText(context);
		LinearLayout.LayoutParams boacompraEdContentParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
		boacompraEdContentParams.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
		boacompraEdt.setLayoutParams(boacompraEdContentParams);
		boacompraEdt.setPadding(0, 0, 0, 0);
		boacompraEdt.setBackgroundDrawable(radius);
		boacompraEdt.setHint(PayUtils.getWords("input_email_address"));
		boacompraEdt.setHintTextColor(0xFF000000);
		boacompraEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
		boacompraEdt.setTextColor(0xFF000000);
		// Visibility is set here when the panel is built, and updateCurrentUI keeps it in step.
		if(mCurrentPayMethod.getViewMode().equals("boacompra"))
			boacompraEdt.setVisibility(View.VISIBLE);
		else
			boacompraEdt.setVisibility(View.GONE);

		this.payBtn = new Button(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
		layoutParams2.setMargins(0, PayUtils.getPXWidth(mActivity, 67), 0, 0);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		this.payBtn.setLayoutParams(layoutParams2);
		this.payBtn.setPadding(0, 0, 0, 0);
		background = XinydPictureUtils.getDrawableFromResource(context, "pay_button_background");
		this.payBtn.setBackgroundDrawable(background);
		this.payBtn.setText(PayUtils.getWords("recharge"));
		this.payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
		this.payBtn.setTextColor(Color.WHITE);
		// Every pay action goes through payByViewMode, using the current method and giftbag.
		this.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					payByViewMode();
			}
		});

		this.payOtherBtn = new Button(context);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
		layoutParams3.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
		this.payOtherBtn.setLayoutParams(layoutParams3);
		this.payOtherBtn.setPadding(0, 0, 0, 0);
		this.payOtherBtn.setBackgroundDrawable(radius);
		this.payOtherBtn.setText(PayUtils.getWords("any_amount_btn"));
		this.payOtherBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
		this.payOtherBtn.setTextColor(0xFF000000);
		// Hides the panel but keeps the mask, and opens the free-amount form with the current
		// selection.
		this.payOtherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow(false);
				new VerticalAnyAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
			}
		});

		// Starts visible only for the anyAmount view mode, and updateCurrentUI updates it on each
		// later change.
		if(mCurrentPayMethod.getViewMode().equals("anyAmount"))
			this.payOtherBtn.setVisibility(View.VISIBLE);
		else
			this.payOtherBtn.setVisibility(View.GONE);
		
		
		RelativeLayout tipsLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 49), 0, PayUtils.getPXWidth(mActivity, 49));
		tipsLayout.setLayoutParams(tipsParams);
		// Hides the panel and opens a tip whose text has "*****" replaced by the second
		// dot-separated part of Constant.platformURL, upper-cased. Example: "a.b.c" gives "B". A
		// URL with no dot throws when the second part is indexed.
		tipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow(false);
				String siteCode = Constant.platformURL.split("\\.")[1].toUpperCase();
				String title = PayUtils.getWords("recharge_tip");
				String content = PayUtils.getWords("recharge_tip_content");
				content = content.replace("*****", siteCode);
				PayTipWindow payTipWindow = new PayTipWindow(title, content,
						new onControlWindowListener() {
					@Override
					public void onOpened() {
						showWindow();
					}
					@Override
					public void onClosed() {

					}
				});
				payTipWindow.showWindow();
			}
		});

		ImageView tipsImage = new ImageView(context);
		RelativeLayout.LayoutParams tipsImageParams = new RelativeLayout.LayoutParams (PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
		tipsImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tipsImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tipsImage.setLayoutParams(tipsImageParams);
		background = XinydPictureUtils.getDrawableFromResource(context, "new_purchase_tip");
		tipsImage.setBackgroundDrawable(background);
		tipsImage.setId(IMAGE_TIP_ID);

		TextView tipsText = new TextView(context);
		RelativeLayout.LayoutParams tipsTextParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsTextParams.setMargins(PayUtils.getPXWidth(mActivity, 5), 0, 0, 0);
		tipsTextParams.addRule(RelativeLayout.RIGHT_OF, IMAGE_TIP_ID);
		tipsTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tipsText.setLayoutParams(tipsTextParams);
		tipsText.setText(PayUtils.getWords("recharge_tip"));
		tipsText.setTextColor(Color.rgb(149, 149, 149));
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

		tipsLayout.addView(tipsImage);
		tipsLayout.addView(tipsText);

		// The add order sets the top-to-bottom order of the panel's rows.
		windowLayout.addView(titleLayout);
		windowLayout.addView(giftbagLayout);
		windowLayout.addView(changeMethodLayout);
		windowLayout.addView(defaultPayMethodsLayout);
		windowLayout.addView(lineV);
		windowLayout.addView(this.payBtn);
		windowLayout.addView(this.payOtherBtn);
		windowLayout.addView(tipsLayout);

		this.mWindow = windowLayout;
		return windowLayout;
	}
	
	/**
	 * With isAll true, removes the panel and mask if they are showing and clears mWindow, so the
	 * next show rebuilds the panel. With false, removes only the panel and keeps the cached view,
	 * so the same view and its state come back on the next show.
	 */
	public void removeWindow(final boolean isAll) {
		// Returns early when the panel or mask was never built, or after a full removal has
		// cleared mWindow.
		if (this.mWindow == null||mActivity == null) {
			return;
		}
		
		if (this.mMaskWindow == null) {
			return;
		}
		
		// The removal is posted to the UI thread, so it happens after this method returns. mWindow
		// is read again when the posted code runs.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isAll) {
					if (mWindow.isShown()) {
						mActivity.getWindowManager().removeView(mWindow);;
					}
					if (mMaskWindow.isShown()) {
						mActivity.getWindowManager().removeView(mMaskWindow);;
					}
					mWindow = null;
				}else {
					mActivity.getWindowManager().removeView(mWindow);;
				}
			}
		});
	}
	
	/**
	 * Does nothing when there are no default pay methods or no current method. The mask goes
	 * first so the panel is stacked above it.
	 */
	public void showWindow() {
		// Checks the global PayConstant.defaultPayMethod list, not this panel's filtered list. An
		// empty filtered list shows up here as a null mCurrentPayMethod.
		if(PayConstant.defaultPayMethod.size() == 0 || mCurrentPayMethod == null)
			return;

		showMaskWindow();
		showMainWindow();
	}
}
