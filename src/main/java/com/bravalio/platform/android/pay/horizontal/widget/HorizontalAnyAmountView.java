/*
 * Builds a white payment panel in code for one pay method and giftbag. It shows the virtual
 * balance and the amount still owed, a grid of amount tiles ending in a custom-amount box, two tip
 * lines and a recharge button. The constructor runs initData, initRows and initView in that order,
 * because the rows need the owed amount and the view needs the rows. Tile clicks and the custom
 * box's focus go through selectedGear, which keeps selectedTV and mSelectedGear in step. The
 * recharge button reads that state, calls PayRequestUtils.pay and removes the panel's root view
 * from the activity's window manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.bravalio.platform.android.utils.XinydToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HorizontalAnyAmountView {
	/**
	 * Number of three-slot rows in the amount grid. It stays 0 when no FixedAmount matches the
	 * giftbag's currency, and then initView builds no grid.
	 */
	private int rows = 0;// 计算要有多少行
	/**
	 * Index 0 holds the owed amount and the matched gear amounts follow it. In the grid, the
	 * custom box takes the slot at index amountList.size().
	 */
	private ArrayList<String> amountList = new ArrayList<String>();
	
	private View mView;
	private Activity mActivity;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	
	private String mBalance; // 支付通道余额
	private String mNeedAmount; // 所需的钱
	/**
	 * The amount passed to PayRequestUtils.pay. It starts as the owed amount and changes on a tile
	 * click. When the custom box holds the selection, the recharge handler overwrites it with the
	 * typed text.
	 */
	private String mSelectedGear; // 选择的档位
	
	// 界面的元素
	private TextView balance;
	private TextView needAmount;
	private TextView currency1;
	private TextView currency2;
	
	/**
	 * Null once the custom box takes the selection. While a grid exists, the recharge handler
	 * reads that null as "use the typed amount".
	 */
	private TextView selectedTV; // 先定义一个空的TV,当到统计的点击事件回调过来，调整此TV的样式
	/**
	 * Created only when the grid is built. It stays null otherwise, and the recharge handler
	 * checks for that.
	 */
	private EditText mCustomAmount; // 用户自定义,这是EditText的

	// 支付监听
	private PayConstant.onPayResultListener mListener;

	public HorizontalAnyAmountView(PayMethod payMethod, Giftbag gb) {
		mActivity = Constant.activity;
		
		mPayMethod = payMethod;
		mGiftbag = gb;
		// Refreshes the virtual balance only after a success that carries a non-empty order id. A
		// failure does nothing here.
		mListener = new PayConstant.onPayResultListener() {

			@Override
			public void onSuccessed(String OrderId) {
				// 只有订单号存在才能刷新余额
				if (!TextUtils.isEmpty(OrderId)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {
				
			}
			
		};
		
		// 获取余额
	    mBalance =  PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, gb);
	    
		// initData sets mNeedAmount, initRows puts it first in amountList, and initView reads rows
		// and amountList to lay out the grid.
		initData(gb);
		initRows();
		initView();
	}
	
	/**
	 * Owed amount is the price minus the balance, floored at "0". With a price of 6 and a balance
	 * of 10 it is "0". With no balance the price is parsed and reprinted, so "6" becomes "6.0".
	 * Both strings must parse as doubles, otherwise parseDouble throws NumberFormatException.
	 */
	private void initData(Giftbag gb) {
		if(!TextUtils.isEmpty(mBalance)) {
			if(Double.parseDouble(mBalance) >= Double.parseDouble(gb.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				// BigDecimal.valueOf keeps the short decimal form of each double. A price of 0.3
				// and a balance of 0.1 therefore give "0.2" rather than the 0.19999999999999998 of
				// plain double subtraction.
				mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(gb.getGiftbagPrice()))
						.subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(gb.getGiftbagPrice()));
		}
	}

	/**
	 * Fills amountList from the first fixed-amount entry whose currency matches the giftbag. With
	 * no list or no match, amountList stays empty, rows stays 0 and mSelectedGear stays the amount
	 * still owed.
	 */
	private void initRows() {
		mSelectedGear = mNeedAmount; // 默认选择需要支付的金额
		ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();

		if (fixedAmountList == null || fixedAmountList.size() == 0) { // 为空就不了
			return;
		}

		// 根据货币ID查找档位
		for (int i = 0; i < fixedAmountList.size(); i++) {
			FixedAmount fa = fixedAmountList.get(i);
			if (fa.getCurrencyId().equals(mGiftbag.getCurrencyId())) { // 判断货币是否相同
				
				// The owed amount goes first, so the tile initView pre-selects pays exactly the
				// shortfall.
				amountList.add(mNeedAmount); // 添加需要支付的金额
				amountList.addAll(fa.getAmountList());// 相同的话需要合并此档位到需要支付金额上
				
				mSelectedGear = amountList.get(0); // 默认选择需要支付的金额
				
				// Rows is the ceiling of (gear count + 2) / 3, counting the owed amount and the
				// custom box. For example, 4 gears give size 6 and 2 rows.
				int size = amountList.size() + 1;
				if (size % 3 == 0) {
					rows = size / 3;
				} else {
					rows = size / 3 + 1;
				}
				break; // 找到对应的档位就跳出循环
			}
		}
	}

	private void initView() {
		// Keeps the panel from being built twice. The constructor is the only caller.
		if (mView != null) {
			return;
		}

		LinearLayout bgLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams bgParType = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgParType);
		bgLayout.setBackgroundColor(Color.WHITE);
		bgLayout.setOrientation(LinearLayout.VERTICAL);

		// 1.滚动
		ScrollView sc = new ScrollView(mActivity);
		LinearLayout.LayoutParams scParType = new LinearLayout.LayoutParams(
				PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 470));
		sc.setLayoutParams(scParType);
		sc.setHorizontalScrollBarEnabled(false); // 水平滚动条不要显示

		LinearLayout scChildLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams scChildParType = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scChildLayout.setLayoutParams(scChildParType);
		scChildLayout.setBackgroundColor(Color.WHITE);
		scChildLayout.setOrientation(LinearLayout.VERTICAL);

		// 1.1 余额显示的layout
		LinearLayout balanceLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams bParType = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		balanceLayout.setLayoutParams(bParType);
		balanceLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 当前余额
		TextView current_balance = new TextView(mActivity);
		current_balance.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		current_balance.setTextColor(Color.rgb(49, 49, 49));
		current_balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		current_balance.setText(PayUtils.getWords("current_balance"));
		// 余额
		balance = new TextView(mActivity);
		balance.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 余额的货币
		currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams mParType = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mParType.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(mParType);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());

		// 还需支付
		TextView still_need_pay = new TextView(mActivity);
		LinearLayout.LayoutParams need_pay_Par = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		need_pay_Par.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		still_need_pay.setLayoutParams(need_pay_Par);
		still_need_pay.setTextColor(Color.rgb(49, 49, 49));
		still_need_pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		still_need_pay.setText(PayUtils.getWords("still_need_pay"));

		// 需支付额度
		needAmount = new TextView(mActivity);
		needAmount.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// 需支付额度的货币
		currency2 = new TextView(mActivity);
		need_pay_Par = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		need_pay_Par.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(need_pay_Par);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());

		// 添加里面
		balanceLayout.addView(current_balance);
		balanceLayout.addView(balance);
		balanceLayout.addView(currency1);
		balanceLayout.addView(still_need_pay);
		balanceLayout.addView(needAmount);
		balanceLayout.addView(currency2);

		// The balance row is built either way, but it is attached only when a balance string
		// exists.
		if(!TextUtils.isEmpty(mBalance)) {
			scChildLayout.addView(balanceLayout); // 余额存在显示余额
		}
		
		// When nothing is owed, the whole grid is skipped, so mCustomAmount and selectedTV stay
		// null. The recharge button then pays mSelectedGear, which is "0".
		if(Double.parseDouble(mNeedAmount) != 0) {
		// 要显示的区域
		for (int i = 0; i < rows; i++) {
			LinearLayout ll = new LinearLayout(mActivity);
			LinearLayout.LayoutParams llParType = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llParType.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			ll.setLayoutParams(llParType);
			ll.setOrientation(LinearLayout.HORIZONTAL);

			// 每行有3个
			for (int j = i * 3; j < amountList.size() + 1 && j < (i + 1) * 3; j++) {
				if (j == amountList.size()) { // 自定义输入框
					mCustomAmount = new EditText(mActivity);

					LinearLayout.LayoutParams tvParType = new LinearLayout.LayoutParams(
							PayUtils.getPXWidth(mActivity, 300),
							PayUtils.getPXHeight(mActivity, 120));
					// Slots in columns 1 and 2 (j % 3 != 0) get a left margin. The first slot of
					// each row sits flush.
					if (j % 3 != 0) {
						tvParType.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
					}
					mCustomAmount.setLayoutParams(tvParType);
					mCustomAmount.setBackgroundDrawable(XinydPictureUtils
							.getDrawableFromResource(mActivity, "fixed_amount_bg"));
					mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
					mCustomAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

					mCustomAmount.setHint(PayUtils.getWords("fixed_amount_custom"));
					mCustomAmount.setGravity(Gravity.CENTER);
					mCustomAmount.setSingleLine();
					mCustomAmount.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					mCustomAmount.setPadding(0, 0, 0, 0);

					mCustomAmount
							.setOnFocusChangeListener(new OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) { // 文本框获取焦点的时候
										// Passing null and -1 moves the selection off the tiles.
										// The -1 never reaches amountList.get, because
										// selectedGear returns or skips before that line whenever
										// curTv is null.
										selectedGear(null, -1);
									}
								}
							});

					ll.addView(mCustomAmount);
				} else {
					final TextView curTV = new TextView(mActivity);

					LinearLayout.LayoutParams tvParType = new LinearLayout.LayoutParams(
							PayUtils.getPXWidth(mActivity, 300),
							PayUtils.getPXHeight(mActivity, 120));
					if (j % 3 != 0) { // 如果不在第一个，就加左边margin
						tvParType.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
					}
					curTV.setLayoutParams(tvParType);
					// 设置是否被选中 j==0 表示默认设置为第一个被选中了
					if (j == 0) {
						curTV.setBackgroundDrawable(XinydPictureUtils
								.getDrawableFromResource(mActivity, "selected_pay_method"));
						selectedTV = curTV; // 找到被选中的
						curTV.setTextColor(Color.rgb(51, 138, 236));
					} else {
						curTV.setBackgroundDrawable(XinydPictureUtils
								.getDrawableFromResource(mActivity, "fixed_amount_bg"));
						curTV.setTextColor(Color.rgb(150, 150, 150));
					}

					curTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
					curTV.setText(amountList.get(j) + " "
							+ mGiftbag.getCurrencyName());
					curTV.setGravity(Gravity.CENTER);

					// Copied into a final local so the anonymous listener can capture this slot's
					// index.
					final int index = j;
					curTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedGear(curTV, index); // 点击哪个档位就传进来哪个
						}
					});

					ll.addView(curTV);
				}
			}

			scChildLayout.addView(ll);
		}
	}
		// 提示与注意文本
		TextView tv_tip_green = new TextView(mActivity);
		LinearLayout.LayoutParams tvGreenParType = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvGreenParType.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tv_tip_green.setLayoutParams(tvGreenParType);
		tv_tip_green.setTextColor(Color.rgb(240, 167, 9)); // 黄色文本
		tv_tip_green.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		// setCompoundDrawables draws a drawable with the bounds it already has, so the icon must
		// get its 40-unit square bounds first.
		Drawable drawable = XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_tip");
		drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40),
				PayUtils.getPXHeight(mActivity, 40));
		tv_tip_green.setCompoundDrawables(drawable, null, null, null);
		tv_tip_green.setText(PayUtils.getWords("common_text2"));
		tv_tip_green.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

		// 灰色文本
		TextView tv_tip_gray = new TextView(mActivity);
		LinearLayout.LayoutParams tvGrayParType = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvGrayParType.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tv_tip_gray.setLayoutParams(tvGrayParType);
		tv_tip_gray.setTextColor(Color.rgb(150, 150, 150)); // 灰色文本
		tv_tip_gray.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tv_tip_gray.setText(PayUtils.getWords("common_text3"));

		scChildLayout.addView(tv_tip_green);
		scChildLayout.addView(tv_tip_gray);

		sc.addView(scChildLayout);

		// 2.充值按钮
		final Button rechargeButton = new Button(mActivity);
		LinearLayout.LayoutParams reParType = new LinearLayout.LayoutParams(
				PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
		reParType.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		rechargeButton.setLayoutParams(reParType);
		rechargeButton.setBackgroundDrawable(XinydPictureUtils
				.getDrawableFromResource(mActivity,
						"pay_button_background"));
		rechargeButton.setText(PayUtils.getWords("recharge"));
		rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		rechargeButton.setTextColor(Color.WHITE);
		rechargeButton.setPadding(0, 0, 0, 0);// 因为这个控件有自带的间距，需要设置为0

		rechargeButton.setOnClickListener(new OnClickListener() {
			// Validates any typed amount, starts the payment with mSelectedGear, then removes the
			// root of mView through the activity's WindowManager. That removal expects the root to
			// have been added through that same window manager.
			@Override
			public void onClick(View v) {
				// 判断有没有选中档位
				if (selectedTV == null && mCustomAmount != null) { // 如果没有找到被选中的话，就是EditText文本框了
					String customAmount = mCustomAmount.getText().toString();
					if(TextUtils.isEmpty(customAmount) || ".".equals(customAmount)) { // "." alone is no number
						// 提示自定义档位
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
						return;
					} 
					
					// When amountList has at least two entries, the typed amount may not exceed the
					// second-to-last one. A larger amount shows the same toast as an empty one.
					if (amountList.size() > 1 && Double.parseDouble(customAmount) > Double.parseDouble(amountList.get(amountList.size()-2))) {
						// 提示自定义档位
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
						return;
					}
					
					// Reached only after both checks pass. A rejected input leaves mSelectedGear
					// unchanged and keeps the panel open.
					mSelectedGear = customAmount;
				}
				
				// 调用支付
				PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "",mListener);
				
				// 把当前界面移除
				mActivity.getWindowManager().removeView(mView.getRootView());
			}
		});

		bgLayout.addView(sc);
		bgLayout.addView(rechargeButton);

		mView = bgLayout;
	}
	
	/*
	 * @param:被选中的档位,以及在列表的位置 初始化为，selectedTV=第一个档位
	 */
	private void selectedGear(TextView curTv, int position) {
		// 1.防止点击同一个档位
		if(curTv == null && selectedTV != null) {
			// 恢复TV样式，EditTe选中样式
			selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
			// The custom box gained focus while a tile was selected. The tile switches to the
			// unselected style and the box to the selected style. mSelectedGear is left as it is,
			// because the recharge handler reads the typed text later.
			mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			selectedTV.setTextColor(Color.rgb(150, 150, 150));
			mCustomAmount.setTextColor(Color.rgb(51, 138, 236));
			// 选中的恢复
			selectedTV = curTv;
			return;
		} else if(selectedTV != curTv) { // 判断档位列表不是同一个档位
			// 恢复上一个选中的档位
			if(selectedTV != null) {
				// Only a different tile gets here. Clicking the tile that is already selected
				// matches selectedTV == curTv and changes nothing.
				selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
				selectedTV.setTextColor(Color.rgb(150, 150, 150));
			} else { // 恢复EditText
				// selectedTV is null here only after the box took the selection, so mCustomAmount
				// exists. Clearing its focus makes the next tap on the box a real focus change,
				// which fires the listener again.
				mCustomAmount.clearFocus(); // 清除文本框的焦点
				mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
				mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
			}
			// 选中的
			curTv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			curTv.setTextColor(Color.rgb(51, 138, 236));
			// position is the tile's slot j, which is also its amountList index. Tapping slot 2
			// selects amountList.get(2), the second gear after the owed amount.
			mSelectedGear = amountList.get(position);
			selectedTV = curTv;
		}
	 }

		/**
		 * Returns the root LinearLayout built in the constructor. It is non-null once construction
		 * has finished.
		 */
		public View getView() {
			return mView;
		}
}
