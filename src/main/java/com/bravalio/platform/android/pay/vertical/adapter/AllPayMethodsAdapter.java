/*
 * Builds the rows of a payment-method list filtered by region, and keeps a short list of default
 * payment methods ordered with the latest choice first. getView builds a new view tree for every
 * row and does not reuse convertView. A group with one method becomes a row with an optional tip
 * icon, the method icon and its name. A group with several methods becomes a header that, when
 * expanded, adds a grid three icons wide. specialPostion and isOpenSpecial are shared by getView
 * and changeSelected: a tap on the recorded multi-method row toggles expansion, while any other
 * tap, or a tap on a grid icon, moves that method to the front of the default list.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class AllPayMethodsAdapter extends BaseAdapter {
		
	/**
	 * Groups left after PayGroupUtils filters by region; they are replaced wholesale by
	 * changePayMethodsByRegion and indexed directly by row position.
	 */
	private ArrayList<PayGroup> canShowPayGroupsList;
	/**
	 * Stays null until changeSelected first runs. Until then, grid icon taps still reorder the
	 * default list but notify no one.
	 */
	private AllPayMethodsWindow.onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;
	/**
	 * The same list object the constructor received, so reordering in updateDefaultPayMethodList
	 * is visible to whoever passed it in.
	 */
	private ArrayList<PayMethod> canShowDefaultPayMethodList;
	private Activity mActivity;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	
	/**
	 * 打开/收起 状态标记
	 */
	private int specialPostion = -1;
	/**
	 * One flag for every multi-method row: each such row checks it in getView, so all of them
	 * expand or collapse together.
	 */
	private boolean isOpenSpecial = false;
	
	/**
	 * Takes the activity from the global Constant.activity rather than a parameter, and keeps the
	 * default list by reference without copying it.
	 */
	public AllPayMethodsAdapter(ArrayList<PayGroup> newPayGroupsList, ArrayList<PayMethod> newDefaultPayMethodList, String region, PayConstant.onControlWindowListener controlWindowListener) {
		this.mActivity = Constant.activity;
		canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(newPayGroupsList, region);
		canShowDefaultPayMethodList = newDefaultPayMethodList;
		this.mOnControlWindowListener = controlWindowListener;
	}

	@Override
	public int getCount() {
		return canShowPayGroupsList.size();
	}

	@Override
	public Object getItem(int position) {
		return canShowPayGroupsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Builds a fresh horizontal row on every call. Multi-method groups branch on isOpenSpecial and
	 * fall through to the final return, while single-method groups return from inside their
	 * branch.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PayGroup payGroup = canShowPayGroupsList.get(position);
		ArrayList<PayMethod> paymethods = payGroup.getMethods();
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
		// Collapsed rows are 120 units tall, scaled through PayUtils.getPXWidth; the expanded case
		// below overrides this.
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120)));
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		if (paymethods.size() > 1) { 
			
			// Only written here, so after a layout pass it holds the last multi-method row that
			// getView built, and changeSelected treats that position as the toggle row.
			specialPostion = position;
			
			LinearLayout titleLayout = new LinearLayout(mActivity);
			titleLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
			titleLayout.setLayoutParams(params);
			titleLayout.setGravity(Gravity.LEFT);
			
			ImageView groupImage = new ImageView(mActivity);
			ViewGroup.MarginLayoutParams groupImageParam = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 641), PayUtils.getPXWidth(mActivity, 72));
			groupImageParam.setMargins(PayUtils.getPXHeight(mActivity, 100), 0, 0, 0);
			groupImage.setLayoutParams(groupImageParam);
			// Group artwork is read from the app's external Downloads directory under pay/image,
			// named by group code plus .png.
			groupImage.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payGroup.getGroupCode() + ".png"));
			
			final ImageView spreadImage = new ImageView(mActivity);
			
			final TextView bonusView = new TextView(mActivity);
			ViewGroup.MarginLayoutParams bonusParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bonusParam.setMargins(PayUtils.getPXHeight(mActivity, 100), 0, 0, 0);
			bonusView.setLayoutParams(bonusParam);
			bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			bonusView.setTextColor(Color.WHITE);
			bonusView.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable gDrawable = new GradientDrawable();
			gDrawable.setColor(0xfffd7523);
			gDrawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
			bonusView.setBackgroundDrawable(gDrawable);
			
			// zh_TW gets its own literal. Any other language, en_EN included, ends with the label
			// set to "Bonus".
			switch (Constant.language) {
			case "zh_TW":
				bonusView.setText("\u989d\u5916\u8d60\u9001");
				break;
			case "en_EN":
				bonusView.setText("Bonus");
			default:
				bonusView.setText("Bonus");
				break;
			}
			// The bonus badge for a whole group depends only on its first method's rebate rate and
			// on a positive PayConstant.currencyAmount.
			if (payGroup.getMethods().get(0).getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
				titleLayout.addView(groupImage);
				titleLayout.addView(bonusView);
			} else {
				titleLayout.addView(groupImage);
			}
			
			// When expanded, the arrow uses the group_down resource at 32×22. When collapsed, it
			// uses new_purchase_more at 22×32.
			if (isOpenSpecial) {
				LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 32), PayUtils.getPXWidth(mActivity, 22));
				arrowParams.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
				spreadImage.setLayoutParams(arrowParams);
				spreadImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "group_down"));
			} else {
				LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
				arrowParams.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
				spreadImage.setLayoutParams(arrowParams);
				spreadImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_more"));
			}
			
	        if (isOpenSpecial) {
	        	
		        int size = paymethods.size();
		        int lineCount = 0;    // 竖排的子项行数
		        // Rounds up to whole rows of three: 6 methods give 2 rows and 7 give 3.
		        if (size % 3 == 0) {
		        	lineCount = size / 3;
		        } else {
		        	lineCount = size / 3 + 1;
		        }
		        
				// The expanded row grows by 140 units per grid row. For example, 3 rows give
				// 3*140+120 = 540 units before scaling, and the row switches to vertical so the
				// header, divider and grid stack.
				layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, lineCount * 140 + 120)));
				layout.setOrientation(LinearLayout.VERTICAL);
								
				LinearLayout titleLayoutBox = new LinearLayout(mActivity);
				titleLayoutBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
				titleLayoutBox.setOrientation(LinearLayout.HORIZONTAL);
				titleLayoutBox.setGravity(Gravity.CENTER_VERTICAL);
				titleLayoutBox.addView(titleLayout);
				titleLayoutBox.addView(spreadImage);
				layout.addView(titleLayoutBox);
				View lineView = new View(mActivity);
				lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2)));
				lineView.setBackgroundColor(Color.rgb(221, 221, 221));
				layout.addView(lineView);
				
				for (int i = 0; i < lineCount; i++) {
					/**
					 * 每个竖排中的支付方式子项
					 */
					LinearLayout linearLayout = new LinearLayout(mActivity);
					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setBackgroundColor(Color.rgb(245, 245, 245));
										
					// Each grid row starts at the first index of its group of three.
					int j = 3 * i;
					while (j < paymethods.size()) {
						
						final PayMethod payMethod = paymethods.get(j);
						
						RelativeLayout relativeLayout = new RelativeLayout(mActivity);
						relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 323), PayUtils.getPXWidth(mActivity, 140)));
						relativeLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "gc_pay_method_bg"));
						
						ImageView methodImage = new ImageView(mActivity);
						RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
						relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						methodImage.setLayoutParams(relativeParams);
						methodImage.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png"));									
						methodImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Tapping a grid icon promotes that method directly, without going
								// through changeSelected, so its pay region is not set here.
								updateDefaultPayMethodList(payMethod);
							}
						});
						
						relativeLayout.addView(methodImage);
						linearLayout.addView(relativeLayout);
						j++;
						// Stops when j reaches the next multiple of three, or when the methods run
						// out. With 7 methods, rows hold indices 0–2, 3–5 and 6 alone.
						if (j % 3 == 0) {
							break;
						}
					}
					layout.addView(linearLayout);
				}
				
	        } else {
				layout.addView(titleLayout);
				layout.addView(spreadImage);
	        }
			
		} else {
			
			// Assumes every group has at least one method; an empty methods list makes get(0)
			// throw.
			final PayMethod payMethod = paymethods.get(0);
			
			ImageView noticeImage = new ImageView(mActivity);
			ViewGroup.MarginLayoutParams noticeImageParam = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
			noticeImageParam.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, 0, 0);
			noticeImage.setLayoutParams(noticeImageParam);
			noticeImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "paymthod_tip"));
			// Only web_atm and mycard_ingame, compared case-insensitively, show the tip icon; the
			// click handler below also handles only those two codes.
			if (payMethod.getMethodCode().equalsIgnoreCase("web_atm") || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
				noticeImage.setVisibility(ImageView.VISIBLE);
			} else {
				noticeImage.setVisibility(ImageView.INVISIBLE);  //这种方式会占位
			}
			noticeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = PayUtils.getWords("recharge_tip");
					if (payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
						// The host window is told it closed before the tip window is shown.
						if (mOnControlWindowListener != null) {
							mOnControlWindowListener.onClosed();
						}
						String text = PayUtils.getWords("mycard_pay_tip_content");
						// The tip window's onOpened is forwarded to the host listener's onOpened,
						// and its onClosed does nothing.
						PayTipWindow window = new PayTipWindow(title, text, new PayConstant.onControlWindowListener() {
							
							@Override
							public void onOpened() {
								if (mOnControlWindowListener != null) {
									mOnControlWindowListener.onOpened();
								}
							}
							
							@Override
							public void onClosed() {
							}
						});
						window.showWindow();

					}
					if (payMethod.getMethodCode().equalsIgnoreCase("web_atm")) {
						if (mOnControlWindowListener != null) {
							mOnControlWindowListener.onClosed();
						}
						String text = PayUtils.getWords("web_atm_text");
						PayTipWindow window = new PayTipWindow(title, text, new PayConstant.onControlWindowListener() {
							
							@Override
							public void onOpened() {
								if (mOnControlWindowListener != null) {
									mOnControlWindowListener.onOpened();
								}								
							}
							
							@Override
							public void onClosed() {
							}
						});
						window.showWindow();
					}
				}
			});
			
			ImageView methodImage = new ImageView(mActivity);
			ViewGroup.MarginLayoutParams methodImageParam = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
			methodImageParam.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
			methodImage.setLayoutParams(methodImageParam);
			methodImage.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png"));
			
			LinearLayout textLayout = new LinearLayout(mActivity);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 570), ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
			textLayout.setLayoutParams(params);
			textLayout.setGravity(Gravity.LEFT);
			
			TextView textView = new TextView(mActivity);
			ViewGroup.MarginLayoutParams textViewParam = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 555), ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewParam.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
			textView.setLayoutParams(textViewParam);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			textView.setTextColor(Color.BLACK);
			textView.setMaxLines(1);
			// Uses getContentWithBalance, so a method with a virtual balance gets a two-line
			// string, while maxLines limits the view to one line.
			textView.setText(getContentWithBalance(payMethod));
			
			TextView bonusView = new TextView(mActivity);
			ViewGroup.MarginLayoutParams bonusParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bonusParam.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
			bonusView.setLayoutParams(bonusParam);
			bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			bonusView.setTextColor(Color.WHITE);
			bonusView.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable gDrawable = new GradientDrawable();
			gDrawable.setColor(0xfffd7523);
			gDrawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
			bonusView.setBackgroundDrawable(gDrawable);
			
			switch (Constant.language) {
			case "zh_TW":
				bonusView.setText("\u989d\u5916\u8d60\u9001");
				break;
			case "en_EN":
				bonusView.setText("Bonus");
			default:
				bonusView.setText("Bonus");
				break;
			}
			
			// Same rule as the group badge, but it checks this method's own rebate rate.
			if (payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
				textLayout.addView(textView);
				textLayout.addView(bonusView);
			} else {
				textLayout.addView(textView);
			}
			
			layout.addView(noticeImage);
			layout.addView(methodImage);
			layout.addView(textLayout);
			
			return layout;
		}
		
		return layout;
	}
	
	/**
	 * Returns the method name alone unless the method has at least one virtual balance. In that
	 * case it adds a newline, the localized show_balance text, the first balance's amount and "
	 * )", and logs the result.
	 */
	private String getContentWithBalance(PayMethod payMethod) {
		String balanceString = "";
		ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
		if (virtualBalanceList != null && virtualBalanceList.size() != 0) {
			balanceString = payMethod.getMethodName() + "\n" + PayUtils.getWords("show_balance") + virtualBalanceList.get(0).getVirtualAmount() + " )";
			XinydUtils.logE("text: " + balanceString);
			return balanceString;
		}
		else {
			return payMethod.getMethodName();
		}
	}
	
	/**
	 * Re-filters the groups for the new region. The expand state and specialPostion are reset
	 * here; getView records the new collapsible group again.
	 */
	public void changePayMethodsByRegion(ArrayList<PayGroup> newPayGroupsList, String region) {
		canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(newPayGroupsList, region);
		specialPostion = -1;
		isOpenSpecial = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Row taps go through here, and the listener passed in is stored for later grid icon taps too.
	 */
	public void changeSelected(final int position, final String region, final AllPayMethodsWindow.onChangeDefaultPayMethodsListener newListener) {
		mOnChangeDefaultPayMethodsListener = newListener;
		
		// 判断 点击子项是正常项还是需要折叠的子项
		if (position != specialPostion) {
			// A row that is not the recorded toggle row is treated as single-method, so its first
			// method gets the region and is promoted.
			PayMethod payMethod = canShowPayGroupsList.get(position).getMethods().get(0);
			payMethod.setPayRegion(region);
			
			updateDefaultPayMethodList(payMethod);
		} else {         // 该点击项为需要折叠的子项
			isOpenSpecial = !isOpenSpecial;
			notifyDataSetChanged();
			// Reports null instead of the list, so the listener must accept null for a toggle with
			// no change to the defaults.
			newListener.onChanged(null);
		}
	}
	
	/**
	 * Finds the method by payment unique id. A match at index 1 or 2 moves it to the front, and a
	 * match at index 0 or beyond 2 leaves the order unchanged. No match drops index 2 and inserts
	 * the method first.
	 */
	private void updateDefaultPayMethodList(PayMethod payMethod) {
		
		boolean flag = false;
    	int updatePosition = -1;
		for (int i = 0; i < canShowDefaultPayMethodList.size(); i++) {
			if (canShowDefaultPayMethodList.get(i).getPaymentUniqueId().equals(payMethod.getPaymentUniqueId())) {
				flag = true;
				updatePosition = i;
				break;
			}
		}
		
		if (flag) {
			// For example, [A,B,C] with C tapped becomes [C,A,B].
			if (updatePosition == 1) {
				canShowDefaultPayMethodList.remove(1);
				canShowDefaultPayMethodList.add(0, payMethod);
			} else if (updatePosition == 2) {
				canShowDefaultPayMethodList.remove(2);
				canShowDefaultPayMethodList.add(0, payMethod);
			}
		} else {
			// Requires at least three defaults, or remove(2) throws IndexOutOfBoundsException. For
			// example, [A,B,C] with a new D tapped becomes [D,A,B].
			canShowDefaultPayMethodList.remove(2);
			canShowDefaultPayMethodList.add(0, payMethod);
		}

		if (mOnChangeDefaultPayMethodsListener != null) {
			// Passes the mutated shared list itself rather than a copy.
			mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
		}
	}
}
