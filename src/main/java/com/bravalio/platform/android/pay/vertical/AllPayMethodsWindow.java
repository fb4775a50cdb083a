/*
 * Builds a portrait panel that lists pay groups for one region at a time through
 * AllPayMethodsAdapter, and adds it straight to the activity's WindowManager. The title row holds
 * a back control and a region label; the label opens ChangeCurrencyNameView and refilters the
 * adapter by the chosen region. The view tree is built once and cached in mWindow, so after
 * removeWindow a later showWindow reattaches the same list, label and region.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.adapter.AllPayMethodsAdapter;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

/**
 * Every pay group the portrait pay window can show, by region. Choosing a method puts it first in
 * the default list and hands that list back with onChanged; going back hands back the list as it
 * was.
 */
public class AllPayMethodsWindow {

	/**
	 * Read when the object is created, so the panel uses whichever activity Constant held then.
	 */
	private Activity mActivity = Constant.activity;
	private View mWindow;
	private ArrayList<PayGroup> mPayGroups;
	private ArrayList<PayMethod> mDefaultPayMethods;
	private onChangeDefaultPayMethodsListener mListener;
	private AllPayMethodsAdapter mAdapter;
	/**
	 * A region display name, a value of allRegionsMap rather than its key; the label shows it and
	 * the adapter filters by it.
	 */
	private String mCurrentPayArea;
	private TextView regionTV;

	public AllPayMethodsWindow(ArrayList<PayGroup> payGroups, ArrayList<PayMethod> defaultPayMethods, onChangeDefaultPayMethodsListener listener) {
		mPayGroups = payGroups;
		mDefaultPayMethods = defaultPayMethods;
		mListener = listener;
		// If allRegionsMap has no entry for DEFAULT_PAY_AREA this is null and the label starts
		// empty.
		mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
	}

	private View createWindow() {
		// Returning the cached tree keeps the adapter, label and chosen region, so reopening after
		// a tip shows the panel as it was left.
		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 1195)));
		windowLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		windowLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleLayout = new RelativeLayout(mActivity);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
		titleLayout.setPadding(PayUtils.getPXHeight(mActivity, 40), 0, PayUtils.getPXHeight(mActivity, 48), 0);

		LinearLayout backLayout = new LinearLayout(mActivity);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(backParams);
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is removed before the listener runs, and the listener gets
				// mDefaultPayMethods, the same list object the constructor received.
				removeWindow();
				mListener.onChanged(mDefaultPayMethods);
			}
		});

		View backImage = new View(mActivity);
		backImage.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32)));
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));

		TextView backText = new TextView(mActivity);
		backText.setPadding(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setText(PayUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(149, 149, 149));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

		backLayout.addView(backImage);
		backLayout.addView(backText);

		TextView titleText = new TextView(mActivity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleParams);
		titleText.setText(PayUtils.getWords("choose_pay_method"));
		titleText.setTextColor(Color.rgb(27, 27, 27));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

		regionTV = new TextView(mActivity);
		RelativeLayout.LayoutParams regionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		regionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		regionParams.addRule(RelativeLayout.CENTER_VERTICAL);
		regionTV.setLayoutParams(regionParams);
		regionTV.setText(mCurrentPayArea);
		regionTV.setTextColor(Color.rgb(125, 125, 125));
		regionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		Drawable downArrow = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here; without
		// them the arrow would have no size.
		downArrow.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 26), PayUtils.getPXWidth(mActivity, 13));
		regionTV.setCompoundDrawables(null, null, downArrow, null);
		regionTV.setCompoundDrawablePadding(PayUtils.getPXHeight(mActivity, 10));
		regionTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMultiPayAreaView();
			}
		});

		titleLayout.addView(backLayout);
		titleLayout.addView(titleText);
		titleLayout.addView(regionTV);

		ListView listView = new ListView(mActivity);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
		// The adapter closes this window for a tip and opens it again when the tip is closed.
		mAdapter = new AllPayMethodsAdapter(mPayGroups, mDefaultPayMethods, mCurrentPayArea, new PayConstant.onControlWindowListener() {
			@Override
			public void onOpened() {
				// Reattaches the cached tree through createWindow, not a new one.
				showWindow();
			}

			@Override
			public void onClosed() {
				removeWindow();
			}
		});
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A group that only opened or closed reports null and the window stays.
				mAdapter.changeSelected(position, mCurrentPayArea, new onChangeDefaultPayMethodsListener() {
					@Override
					public void onChanged(ArrayList<PayMethod> payMethods) {
						if (payMethods != null) {
							removeWindow();
							mListener.onChanged(payMethods);
						}
					}

					@Override
					public void onClosed() {
					}
				});
			}
		});

		windowLayout.addView(titleLayout);
		windowLayout.addView(listView);
		// Cached only once the tree is complete; an exception earlier is caught in showWindow and
		// leaves mWindow null, so the next show builds again.
		mWindow = windowLayout;
		return windowLayout;
	}

	private void showMultiPayAreaView() {
		// Names follow regionOrderList, so picker positions match that order; a key missing from
		// allRegionsMap adds null.
		ArrayList<String> displayNameList = new ArrayList<>();
		for (String regionName : PayConstant.regionOrderList) {
			displayNameList.add(PayConstant.allRegionsMap.get(regionName));
		}
		new ChangeCurrencyNameView(mCurrentPayArea, displayNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
			@Override
			public void onSelected(String name, int position) {
				// Only the name is used, not the position; it becomes the current region, updates
				// the label at once and refilters mPayGroups in the existing adapter.
				mCurrentPayArea = name;
				regionTV.setText(name);
				mAdapter.changePayMethodsByRegion(mPayGroups, name);
			}
		}).showWindow();
	}

	public void removeWindow() {
		// Before the first show mWindow is null and nothing happens; after a removal it stays set,
		// so the same view can be added again.
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}

	public void showWindow() {
		try {
			// Width comes from PayUtils.getPXHeight(970), the same value createWindow gives the
			// layout, with height wrapping the content and the panel centred over the activity.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// getIdentifier looks the style up by name in Constant.resPackageName and returns 0
			// when it is absent.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// WindowManager.addView throws for a view already attached; the catch only prints it,
			// so a second show while the panel is open changes nothing.
			mActivity.getWindowManager().addView(createWindow(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onChanged gets the new default list, with the chosen method first.
	 */
	public interface onChangeDefaultPayMethodsListener {
		void onChanged(ArrayList<PayMethod> payMethods);

		void onClosed();
	}
}
