package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

/**
 * 账号列表。The saved accounts on the choose-account screen, most recent first. The first is
 * selected at the start; a tap on a row selects it and folds the list, and a row's remove icon asks
 * (CONFIRM_DELETE_ACCOUNT) before deleteUser drops it from the saved accounts.
 */
class AccountAdapter extends BaseAdapter {
	/** Row height in ViewManager's design units. */
	private static final int ROW_HEIGHT = 120;
	private final Activity activity;
	private final LoginManager loginManager;
	private final ViewManager viewManager;
	private final ListView listView;
	private final TextView selectedText;
	private final ImageView expandImage;
	private List<XinydUser> users;
	private XinydUser userToDelete;

	AccountAdapter(Activity activity, LoginManager loginManager, ViewManager viewManager, ListView listView,
				   TextView selectedText, ImageView expandImage) {
		this.activity = activity;
		this.loginManager = loginManager;
		this.viewManager = viewManager;
		this.listView = listView;
		this.selectedText = selectedText;
		this.expandImage = expandImage;
		refreshListView();
	}

	/** Reloads the saved accounts, sizes the list to them (it is added with height 0) and selects the first. */
	void refreshListView() {
		users = loginManager.getUserList();
		listView.getLayoutParams().height = users.size() * (viewManager.dp2px(ROW_HEIGHT) + viewManager.dp2px(2));
		listView.requestLayout();
		XinydUser first = users.isEmpty() ? null : users.get(0);
		viewManager.setChooseAccount_user(first);
		showUser(selectedText, first);
		notifyDataSetChanged();
	}

	/** Drops the account whose remove icon was tapped; with none left, the login choice opens. */
	void deleteUser() {
		loginManager.deleteUser(userToDelete.getUserID());
		refreshListView();
		if (users.isEmpty()) {
			viewManager.addView(ViewManager.ViewType.CHOOSE_LOGIN_TYPE);
			viewManager.removeView(ViewManager.ViewType.CHOOSE_ACCOUNT);
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final XinydUser user = users.get(position);
		LinearLayout row = new LinearLayout(activity);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewManager.dp2px(ROW_HEIGHT)));
		row.setGravity(Gravity.CENTER_VERTICAL);

		TextView nameText = new TextView(activity);
		row.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		nameText.setTextColor(ViewManager.TEXT_COLOR_BLACK);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewManager.dp2px(40));
		nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		nameText.setPadding(viewManager.dp2px(40), 0, 0, 0);
		nameText.setCompoundDrawablePadding(viewManager.dp2px(30));
		showUser(nameText, user);

		ImageView deleteImage = new ImageView(activity);
		row.addView(deleteImage, new LinearLayout.LayoutParams(viewManager.dp2px(ROW_HEIGHT), ViewGroup.LayoutParams.MATCH_PARENT));
		deleteImage.setPadding(viewManager.dp2px(30), viewManager.dp2px(30), viewManager.dp2px(30), viewManager.dp2px(30));
		deleteImage.setImageDrawable(viewManager.getDrawableFromResource("delete_account_icon"));

		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewManager.setChooseAccount_user(user);
				showUser(selectedText, user);
				// The expand image's own click folds the list and squares the box's corners back.
				expandImage.performClick();
			}
		});
		deleteImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userToDelete = user;
				viewManager.addView(ViewManager.ViewType.CONFIRM_DELETE_ACCOUNT);
			}
		});
		return row;
	}

	/** The account's nickname (its id when it has none) behind the icon of its type, as on the welcome bar. */
	private void showUser(TextView textView, XinydUser user) {
		if (user == null) {
			textView.setText("");
			textView.setCompoundDrawables(null, null, null, null);
			return;
		}
		String nickname = user.getStringFromTpData("nickname");
		textView.setText(nickname.isEmpty() ? user.getUserID() : nickname);
		String icon = "account_icon";
		switch (user.getUserTpType()) {
			case "anonymous":
				icon = "guest_icon";
				break;
			case "fb":
				icon = "facebook_icon";
				break;
			case "google":
				icon = "google_icon";
				break;
		}
		Drawable drawable = viewManager.getDrawableFromResource(icon);
		drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
		textView.setCompoundDrawables(drawable, null, null, null);
	}
}
