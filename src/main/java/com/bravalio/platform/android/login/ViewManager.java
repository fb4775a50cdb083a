/*
 * Builds the login, registration, password-reset and email-binding screens as view trees made in
 * code, and shows each one as its own window through the activity's WindowManager. createView lays
 * out a screen and wires its clicks. getView caches one instance per ViewType and refreshes its
 * per-show text. addView and removeView attach or detach that window on the UI thread. Moving
 * between screens adds the next window and then removes the current one. The entry-view fields
 * record where a shared screen was opened from, which picks its backend call and its back target,
 * and two Handlers run the welcome bar's auto-dismiss and the resend-code countdown.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * View管理类 负责创建和维护各个UI界面
 */
public class ViewManager {
	/**
	 * Log tag, used by the error logs in removeView and in the INPUT_EMAIL back handler.
	 */
	protected static final String TAG = "ViewManager";
	/**
	 * Supplies the context for every widget built here, the WindowManager, and runOnUiThread,
	 * which the window, dialog and toast helpers use to reach the UI thread.
	 */
	protected Activity activity;
	/**
	 * Receives the final logged-in user through loginSuccess and performs the verification-code,
	 * bind and saved-account requests whose callbacks drive screen changes here.
	 */
	protected LoginManager loginManager;
	protected WindowManager windowManager;
	/**
	 * Loaded once in initResources. The same Drawable instance is then set as the background of
	 * the logo ImageView on every screen that shows the logo.
	 */
	protected Drawable logoDrawable;
	/**
	 * One dialog created in initResources and reused for every request. showLoading shows it and
	 * hideLoading only hides it, so the same instance can be shown again.
	 */
	protected Dialog loadingDialog = null;
	/**
	 * Cached root cards, one per screen type, each filled the first time getView asks for it and
	 * reused afterwards. Typed text and toggle state therefore survive between shows. removeView
	 * finds the window to detach through these fields, so a type whose field is still null cannot
	 * be removed.
	 */
	protected View 
		firstChooseLoginTypeView = null, //首次选择登录方式界面（包含游客登录）
		chooseLoginTypeView = null, //再次选择登录方式界面（包含游客登录）
		normalLoginView = null, //邮箱登录/账号登录
		registerAccountView = null, //注册账号
		chooseBindTypeView = null, //选择绑定类型
		guestLoginSuccessPromptView = null, //游客登录成功提示 是否绑定账号
		confirmDeleteAccountView = null, //确认删除账号
		chooseAccountView = null, //选择账号
		welcomeBarView = null, //欢迎条
		forgetPasswordChooseTypeView = null, //忘记密码-选择类型
		forgetPasswordInputEmailView = null, //忘记密码-输入邮箱/账号
		InputVerificationCodeView = null, //输入验证码 共用单一界面
		forgetPasswordInputNewPasswordView = null, //忘记密码-输入新密码
		inputEmailView = null;//输入邮箱 共用单一界面
	/**
	 * Both are created in initResources. The first posts the delayed or immediate end of the
	 * welcome bar, and the second runs the one-second resend countdown on the verification screen.
	 */
	protected Handler resendVerificationHandler, welcomeBarHideHandler;
	/**
	 * Kept as a field rather than a local so that the show/hide toggle can switch its input type
	 * after the NORMAL_LOGIN screen has been built.
	 */
	protected EditText
		normalLogin_passwordInputView = null;//账号登录输入密码
	/**
	 * Assigned while their screen is built in createView and rewritten by getView on later shows.
	 * They stay null until that screen exists, and the resend handler touches
	 * forgetPasswordInputVerification_resendText, so the countdown only runs after
	 * INPUT_VERIFICATION_CODE was built.
	 */
	protected TextView
		forgetPasswordInputEmail_inputEmailPromptText = null,
		forgetPasswordInputEmail_emailInputView = null,
		forgetPasswordInputVerification_verificationCodeSendText = null,
		forgetPasswordInputVerification_resendText = null,
		welcomeBar_nicknameText = null,
		chooseAccount_selectedAccountText = null; //已选中账号
	protected ImageView
		chooseAccount_expandListImage = null;//展开列表
	protected ListView
		chooseAccount_ListView = null;//账号列表
	protected Button
		registerAccount_registerButton = null;//注册账号-注册按钮
	/**
	 * Flow state passed between screens. For example, forgetPassword_email is captured on the
	 * input-email screen and then reused by the code check, the resend and the final reset call.
	 * changeBindEmail_verificationCode, taken from the old-email step, is later sent again when a
	 * code is requested for the new email.
	 */
	protected String
		forgetPassword_email = "", //忘记密码 输入的email/账号
		forgetPassword_displayEmail = "", //忘记密码 发送验证码的email
		forgetPassword_verificationCode = "",
		forgetPassword_newPassword = "",
		bindEmail_email = "", //绑定邮箱 输入邮箱/账号
		bindEmail_displayEmail = "", //绑定邮箱 发送验证码的email
		bindEmail_verificationCode = "",//绑定邮箱 输入的验证码
		changeBindEmail_displayEmail = "", //换绑邮箱 发送验证码的email
		changeBindEmail_verificationCode = "", //换绑邮箱 输入的验证码
		changeBindEmail_newEmail = "", //换绑邮箱 新邮箱
		changeBindEmail_displayNewEmail = "", //换绑邮箱 发送验证码的新邮箱
		changeBindEmail_newVerificationCode = "";//换绑邮箱 新邮箱输入的验证码
	/**
	 * forgetPassword_isEmail is set on the choose-type screen and read by getView for the prompt
	 * text and by every forget-password request. The two IsHide flags track which icon and input
	 * type each password field currently has.
	 */
	protected boolean 
		forgetPassword_isEmail, //忘记密码-通过邮箱方式
		registerAccount_passwordIsHide, //注册账号-输入密码是否隐藏
		normalLogin_passwordIsHide; //账号登录-输入密码是否隐藏
	/**
	 * Set by the five-argument constructor. showLoginSuccess clears isFirstTimeLogin, and together
	 * with isGuestAutoLogin it decides between FIRST_CHOOSE_LOGIN_TYPE and CHOOSE_LOGIN_TYPE in
	 * showLogin and on the normal-login back button.
	 */
	protected boolean 
		isFirstTimeLogin, isGuestAutoLogin, isShowWelcomeBar;
	/**
	 * Created together with the CHOOSE_ACCOUNT screen and null before that. The delete
	 * confirmation and the CHOOSE_ACCOUNT refresh in getView both call into it, so that screen
	 * must have been built first.
	 */
	protected AccountAdapter chooseAccountAdapter = null;
	/**
	 * chooseAccount_user is written only through setChooseAccount_user and sent by the account
	 * screen's login button. loginSuccess_user feeds the welcome bar's nickname and icon and is
	 * handed to loginManager.loginSuccess when the bar hides.
	 */
	protected XinydUser 
		chooseAccount_user, //选择账号-已选中账号
		loginSuccess_user; //登录成功-用户
	/**
	 * Remember which screen opened a shared screen. They must be assigned before that screen is
	 * added, because its getView text, its action button and its back button all switch on them.
	 */
	protected ViewType
		registerAccount_entryView, //注册账号-入口界面
		inputEmail_entryView, //输入邮箱-入口界面
		inputVerificationCode_entryView;//输入验证码-入口界面
	/**
	 * Layout sizes in this class are written in design units and scaled by this factor in dp2px.
	 * For example, a 980-wide card is passed on as 343 dp.
	 */
	protected static final float ZOOM_RATE = 0.35f;
	/**
	 * ARGB colours. Every entry here has a full 0xFF alpha, so they are opaque. The welcome bar
	 * and the toast set their translucent colours inline instead.
	 */
	protected static final int 
		TEXT_COLOR_DARK_GRAY = 0xFF535353,
		TEXT_COLOR_LIGHT_GRAY = 0xFFC9C9C9,
		TEXT_COLOR_BLACK = 0xFF313131,
		TEXT_COLOR_BLUE = 0xFF207CDF,
		TEXT_COLOR_WHITE = 0xFFFFFFFF,
		BACKGROUND_COLOR_WHITE = 0xFFFFFFFF,
	    BUTTON_COLOR_BLUE_LEFT = 0xFF119EEE,
	    BUTTON_COLOR_BLUE_RIGHT = 0xFF207CDF,
	    BUTTON_COLOR_BLUE = 0xFF207CDF,
	    RGB_67_67_67 = 0xFF434343,
	    RGB_98_98_98 = 0xFF626262,
	    RGB_160_160_160 = 0xFFA0A0A0,
	    RGB_191_191_191 = 0xFFBFBFBF,
	    RGB_125_125_125 = 0xFF7D7D7D,
	    TEXT_HINT_COLOR = 0xFF959595;
	/**
	 * WELCOME_BAR_HIDEN and RESEND_VERIFICATION_START share the value 0 without conflict, because
	 * each is only sent to its own Handler.
	 */
	protected static final int WELCOME_BAR_HIDEN = 0, RESEND_VERIFICATION_START = 0, RESEND_VERIFICATION_DOING = 1;

    /**
     * 初始化view管理类
     * @param loginManager
     * @param activity
     */
    ViewManager(LoginManager loginManager, Activity activity){
        this.loginManager = loginManager;
        this.activity = activity;
        // Every screen, including the welcome bar, is attached to and removed from this
        // WindowManager, not to the activity's content view.
        this.windowManager = activity.getWindowManager();
        // Runs after activity is assigned, because the loading dialog, the logo lookup and the
        // Handlers all depend on it.
        initResources();
    }

    /**
     * 同 {@link #ViewManager(LoginManager, Activity)}，并设置登录相关标志
     * @param loginManager
     * @param activity
     * @param isGuestAutoLogin
     * @param isFirstTimeLogin
     * @param isShowWelcomeBar
     */
    ViewManager(LoginManager loginManager, Activity activity, boolean isGuestAutoLogin, boolean isFirstTimeLogin, boolean isShowWelcomeBar) {
    	// The shared setup, including initResources, runs first. The three flags are read only
    	// later, when screens are chosen, so assigning them afterwards is enough.
    	this(loginManager, activity);
		this.isGuestAutoLogin = isGuestAutoLogin;
		this.isFirstTimeLogin = isFirstTimeLogin;
		this.isShowWelcomeBar = isShowWelcomeBar;
	}
	/**
	 * 初始化view所需的资源（loading dialog/logo）
	 */
	private void initResources() {
		// Built once with a localized message taken by index from LanguageSupport, then reused by
		// every showLoading call.
		loadingDialog = XinydUtils.createLoadingDialog(activity, LanguageSupport.getString(259));

		logoDrawable = getDrawableFromResource("logo_icon");
		
		// Created with the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that constructs this ViewManager and runs handleMessage there.
		welcomeBarHideHandler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case WELCOME_BAR_HIDEN:
						// Clears any delayed hide that is still queued. Without it, an immediate
						// hide (for example a tap on the bar) would be followed five seconds later
						// by a second removal of a detached bar and a second loginSuccess call.
						welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);
						removeView(ViewType.WELCOME_BAR);
						// The login result is handed on only here, after the bar is gone, whenever
						// the welcome bar is enabled. Switching account clears loginSuccess_user
						// and cancels this message, so that path never reports.
						loginManager.loginSuccess(loginSuccess_user);
						break;
					}
				};
		};
		
		// Counts down from 60 before the resend text can be tapped again. The counter lives in
		// this one Handler, so every entry path into the verification screen shares a single
		// countdown.
		resendVerificationHandler = new Handler(){
					// Holds the seconds still left. It is set only by START, so the DOING branch
					// relies on a START having come first.
					int second;
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case RESEND_VERIFICATION_START:
								// Drops any pending tick first, so that a START during a running
								// countdown restarts it instead of starting a second chain that
								// would decrement twice per second.
								resendVerificationHandler.removeMessages(RESEND_VERIFICATION_DOING);
								// Turns the resend text off and greys it until the count reaches
								// zero, so no new code request can be sent meanwhile.
								forgetPasswordInputVerification_resendText.setClickable(false);
								second = 60;
								forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(181, 181, 181));
								forgetPasswordInputVerification_resendText.setText(second+"s");
								// Trace: START at t=0 shows "60s". Ticks at t=1s through t=59s
								// show 59s down to 1s. The tick at t=60s brings second to 0 and
								// takes the else branch.
								sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
								break;
							case RESEND_VERIFICATION_DOING:
								// Each tick lowers the count by one and posts the next tick only
								// while the count is still above zero, so the chain stops by
								// itself.
								second--;
								if(second > 0){
									forgetPasswordInputVerification_resendText.setText(second+"s");
									sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
								} else {
									// At zero the text gets back its blue colour and localized
									// label and becomes clickable again. No further tick is
									// posted.
									forgetPasswordInputVerification_resendText.setTextColor(TEXT_COLOR_BLUE);
									forgetPasswordInputVerification_resendText.setText(LanguageSupport.getString(141));
									forgetPasswordInputVerification_resendText.setClickable(true);
								}
								break;
							}
					};
		};
	}

	/**
	 * 显示登录成功（欢迎条）
	 */
	void showLoginSuccess(XinydUser user) {
		// When the welcome bar is off, the branch at the bottom skips every view and reports the
		// user straight to loginManager.
		if(isShowWelcomeBar){
		// Must be set before addView, because getView for WELCOME_BAR reads this user's type data
		// and type to fill in the nickname and icon.
		loginSuccess_user = user;
		// After the first successful login, the back button on normal login and showLogin use
		// CHOOSE_LOGIN_TYPE rather than the first-time screen.
		isFirstTimeLogin = false;
		addView(ViewType.WELCOME_BAR);
		// A guest login, when loginManager asks for it, shows a prompt and the bind chooser above
		// the bar. No hide timer is queued here; that screen's skip or bind action starts it.
		if(user.getUserTpType().equals("anonymous") && loginManager.isShowGuestLoginPrompt()) {
			showToast(LanguageSupport.getString(51));
			addView(ViewType.CHOOSE_BIND_TYPE);
		} else {
			// Otherwise the bar stays 5000 ms and then the hide handler removes it and reports
			// loginSuccess. A tap on the bar sends the same message at once.
			welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
		}
		
		}else{
			// With the bar disabled, loginSuccess_user and isFirstTimeLogin are left as they are,
			// and no window is added.
			loginManager.loginSuccess(user);
		}
	}
	
	/**
	 * 显示选择账号界面
	 */
	void showChooseAccount() {
		// getView refreshes the adapter on every show after the first and collapses the account
		// list each time.
		addView(ViewType.CHOOSE_ACCOUNT);
	}
	
	/**
	 * Types up to WELCOME_BAR each have a cached window. The last five never get a window; they
	 * serve only as entry-view markers.
	 */
	enum ViewType {
		FIRST_CHOOSE_LOGIN_TYPE, 
		CHOOSE_LOGIN_TYPE, 
		NORMAL_LOGIN, //邮箱登录/账号登录
		REGISTER_ACCOUNT,//注册账号
		GUEST_LOGIN_SUCCESS_PROMPT,//游客登录成功提示
		CHOOSE_BIND_TYPE,//选择绑定类型
		INPUT_EMAIL,//输入邮箱 共用单一界面
		CONFIRM_DELETE_ACCOUNT, //确认删除账号
		FORGET_PASSWORD_CHOOSE_TYPE,//忘记密码-选择类型
		FORGET_PASSWORD_INPUT_EMAIL,//忘记密码-输入邮箱/账号
		INPUT_VERIFICATION_CODE,//输入验证码 共用单一界面
		FORGET_PASSWORD_INPUT_NEW_PASSWORD,//忘记密码-输入新密码
		CHOOSE_ACCOUNT,//选择账号
		WELCOME_BAR,//欢迎条
		/**
		 * getView returns null for these markers, so passing one to addView would fail. removeView
		 * only logs them.
		 */
		BIND_EMAIL_INPUT_EMAIL,
		CHANGE_BIND_EMAIL_INPUT_EMAIL,
		CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE,
		CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL,
		CHANGE_BIND_EMAIL_INPUT_NEW_VERIFICATION_CODE
	}
	
	/**
	 * 密度转换（通过比例）
	 * @param dp
	 * @return
	 */
	int dp2px(float dp){
		// Scales by ZOOM_RATE first and then converts dp to pixels through XinydUtils. For
		// example, dp2px(120) passes 42 dp.
		return XinydUtils.dip2px(activity, dp * ZOOM_RATE);
	}
	
	/**
	 * 获取基础界面（圆角/白色背景，背景变暗0.4）
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	protected RelativeLayout getBaseView(float viewWidth, float viewHeight){
		// Uses a dim amount of 0.4, so content behind the dialog is dimmed to 40%.
		return getBaseView(viewWidth, viewHeight, 0.4F);
	}
	
	/**
	 * Builds a full-screen transparent frame with the window parameters addView needs, with a
	 * white rounded card centered inside it. It returns the card so that callers add their widgets
	 * to it.
	 */
	protected RelativeLayout getBaseView(float viewWidth, float viewHeight, float dimAmount){
		FrameLayout frameLayout = new FrameLayout(activity);
		// Sizes the window to the whole display and sets FLAG_DIM_BEHIND, so everything outside
		// the card is darkened and taps outside the card land on this window instead of the app
		// behind it.
		WindowManager.LayoutParams windowType = new WindowManager.LayoutParams(
				windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(),
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
		// Only takes effect because FLAG_DIM_BEHIND is set above. 0 would mean no dimming and 1
		// fully black.
		windowType.dimAmount = dimAmount;
		// Set on the frame, which has no parent, so the card's getRootView() returns this frame.
		// addView passes these same WindowManager.LayoutParams to WindowManager.addView.
		frameLayout.setLayoutParams(windowType);
		
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		// The card size in design units goes through dp2px. For example, 980 by 960 becomes 343 by
		// 336 dp before the pixel conversion.
		FrameLayout.LayoutParams relativeLayout_layoutParams = new FrameLayout.LayoutParams(
				dp2px(viewWidth), dp2px(viewHeight));
		relativeLayout_layoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(relativeLayout, relativeLayout_layoutParams);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(BACKGROUND_COLOR_WHITE);
		// GradientDrawable takes eight radii, an x and y pair for each corner, so eight equal
		// values give four evenly rounded corners of 20 design units.
		gradientDrawable.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
		relativeLayout.setBackgroundDrawable(gradientDrawable);

		// The caller receives the card, not the frame. Callers reach the frame later through
		// getRootView().
		return relativeLayout;
	}

	/**
	 * 获取渐变背景图片（圆角6px）
	 * @param leftColor
	 * @param rightColor
	 * @return
	 */
	protected GradientDrawable getButtonBackground(int leftColor, int rightColor){
		// Colour runs from leftColor on the left edge to rightColor on the right edge. The same
		// 6-unit radius is used for all four corners.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT , new int[] { leftColor , rightColor});
		gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
		return gradientDrawable;
	}
	
	/**
	 * 获取白色背景图片
	 * @param color
	 * @return
	 */
	protected GradientDrawable getButtonWhiteBackground(int color) {
		// White fill with a 2-unit border in the given colour. It is used both for outlined
		// buttons and, with a light grey border, for the text input boxes.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(BACKGROUND_COLOR_WHITE);
		gradientDrawable.setStroke(dp2px(2), color);
		gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
		return gradientDrawable;
	}

	/**
	 * 初始化某个界面
	 * @param viewType
	 * 				界面类型
	 * @return
	 */
	protected View createView(ViewType viewType){
		// Builds a fresh view tree for one screen and returns its card (for WELCOME_BAR, the bar),
		// or null for the marker types. It is called only from getView, which caches the result,
		// so the listeners wired here are bound once per screen.
		switch (viewType) {
		case FIRST_CHOOSE_LOGIN_TYPE: {
			// Vertical stack on a 980 by 960 card, each element's top margin measured from the
			// card top: logo 60 to 235, guest button 290 to 410, login 440 to 560, register 590 to
			// 710, "or" row at 750, third-party row at 820.
			RelativeLayout relativeLayout = getBaseView(980, 960);
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams firstChooseLoginType_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			firstChooseLoginType_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			firstChooseLoginType_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstChooseLoginType_logoImageView_layoutParams.setMargins(0, dp2px(60), 0, 0);
			relativeLayout.addView(imageView, firstChooseLoginType_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			Button quickStartButton = new Button(activity);
			// 860 wide on a 980 card leaves 60 units on each side, which CENTER_HORIZONTAL splits
			// evenly.
			RelativeLayout.LayoutParams firstChooseLoginType_quickStartButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			firstChooseLoginType_quickStartButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			firstChooseLoginType_quickStartButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstChooseLoginType_quickStartButton_layoutParams.setMargins(0, dp2px(290), 0, 0);
			relativeLayout.addView(quickStartButton, firstChooseLoginType_quickStartButton_layoutParams);
			quickStartButton.setText(LanguageSupport.getString(80));
			quickStartButton.setTextColor(TEXT_COLOR_WHITE);
			quickStartButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			quickStartButton.setGravity(Gravity.CENTER);
			quickStartButton.setPadding(0, 0, 0, 0);
			quickStartButton.setIncludeFontPadding(false);
			quickStartButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			Button loginButton = new Button(activity);
			RelativeLayout.LayoutParams firstChooseLoginType_loginButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			firstChooseLoginType_loginButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			firstChooseLoginType_loginButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstChooseLoginType_loginButton_layoutParams.setMargins(0, dp2px(440), 0, 0);
			relativeLayout.addView(loginButton, firstChooseLoginType_loginButton_layoutParams);
			loginButton.setText(LanguageSupport.getString(16));
			loginButton.setTextColor(TEXT_COLOR_BLUE);
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			loginButton.setGravity(Gravity.CENTER);
			loginButton.setPadding(0, 0, 0, 0);
			loginButton.setIncludeFontPadding(false);
			loginButton.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE));
			
			Button registerAccountButton = new Button(activity);
			RelativeLayout.LayoutParams firstChooseLoginType_registerAccountButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			firstChooseLoginType_registerAccountButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			firstChooseLoginType_registerAccountButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstChooseLoginType_registerAccountButton_layoutParams.setMargins(0, dp2px(590), 0, 0);
			relativeLayout.addView(registerAccountButton, firstChooseLoginType_registerAccountButton_layoutParams);
			registerAccountButton.setText(LanguageSupport.getString(82));
			registerAccountButton.setTextColor(TEXT_COLOR_BLUE);
			registerAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			registerAccountButton.setGravity(Gravity.CENTER);
			registerAccountButton.setPadding(0, 0, 0, 0);
			registerAccountButton.setIncludeFontPadding(false);
			registerAccountButton.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE));
			
			// Row of divider, label, divider. It spans the card minus 30-unit side margins and
			// centers its three children with Gravity.CENTER.
			LinearLayout linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayout_layoutParams.setMargins(dp2px(30), dp2px(750), dp2px(30), 0);
			relativeLayout.addView(linearLayout, linearLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			
			View divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(225), dp2px(2)));
			divideLine.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);
			
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams firstChooseLoginType_orPromptText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			firstChooseLoginType_orPromptText_layoutParams.setMargins(dp2px(20), 0, dp2px(20), 0);
			linearLayout.addView(textView, firstChooseLoginType_orPromptText_layoutParams);
			textView.setText(LanguageSupport.getString(83));
			textView.setTextColor(TEXT_COLOR_LIGHT_GRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(225), dp2px(2)));
			divideLine.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);
			
			// Reuses the variable for the third-party row. Each option sits in a FrameLayout with
			// width 0 and weight 1, so the options split the row width equally and each centers
			// its own label.
			linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams firstChooseLoginType_loginThirdPartyLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			firstChooseLoginType_loginThirdPartyLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstChooseLoginType_loginThirdPartyLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			firstChooseLoginType_loginThirdPartyLayout_layoutParams.setMargins(dp2px(30), dp2px(820), dp2px(30), 0);
			relativeLayout.addView(linearLayout, firstChooseLoginType_loginThirdPartyLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);

			FrameLayout frameLayout = new FrameLayout(activity);
			linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			TextView facebookLoginText = new TextView(activity);
			FrameLayout.LayoutParams firstChooseLoginType_facebookLoginPromptText_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			firstChooseLoginType_facebookLoginPromptText_layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(facebookLoginText, firstChooseLoginType_facebookLoginPromptText_layoutParams);
			facebookLoginText.setText("Facebook");
			facebookLoginText.setTextColor(TEXT_COLOR_DARK_GRAY);
			facebookLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			// setCompoundDrawables draws the icon at its current bounds, so setBounds must set an
			// 80-unit square first or the icon would keep its previous bounds.
			Drawable drawable = getDrawableFromResource("facebook_icon");
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			facebookLoginText.setCompoundDrawables(drawable, null, null, null);
			facebookLoginText.setCompoundDrawablePadding(dp2px(16));
			facebookLoginText.setPadding(0, 0, 0, 0);
			facebookLoginText.setIncludeFontPadding(false);
			facebookLoginText.setGravity(Gravity.CENTER);
			
			frameLayout = new FrameLayout(activity);
			linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			TextView googleLoginText = new TextView(activity);
			FrameLayout.LayoutParams firstChooseLoginType_googlePlusLoginPromptText_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			firstChooseLoginType_googlePlusLoginPromptText_layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(googleLoginText, firstChooseLoginType_googlePlusLoginPromptText_layoutParams);
			googleLoginText.setText("Google");
			googleLoginText.setTextColor(TEXT_COLOR_DARK_GRAY);
			googleLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			googleLoginText.setGravity(Gravity.CENTER_VERTICAL);
			drawable = getDrawableFromResource("google_icon");
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			googleLoginText.setCompoundDrawables(drawable, null, null, null);
			googleLoginText.setCompoundDrawablePadding(dp2px(16));
			googleLoginText.setPadding(0, 0, 0, 0);
			googleLoginText.setIncludeFontPadding(false);
			
			//游客登录
			quickStartButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The loading dialog is shown here, and each callback below hides it again
					// before acting.
					showLoading();
                    XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
                            hideLoading();
                            // The welcome bar or direct success report goes first, then this
                            // screen's window is removed, so one of the two windows is always on
                            // screen.
                            showLoginSuccess(user);
							// runOnUiThread runs the removal at once when called on the UI thread;
							// from another thread it is queued after the addView posted by
							// showLoginSuccess.
							removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
                        }

                        @Override
                        public void onCanceled() {
                            hideLoading();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            hideLoading();
                            XinydUtils.logE("errorMessage:" + errorMessage);
                            // The server or SDK message is shown as it is in a toast and the
                            // screen stays open for another try.
                            showToast(errorMessage);
                        }
                    });
				}
			});
			
			//用户名密码登录
			loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
				}
			});
			
			//注册新账号
			registerAccountButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Registering from here records this screen so that the register screen's back
					// button returns here and its button calls registerAccount rather than
					// updateAccount.
					ViewType thisViewType = ViewType.FIRST_CHOOSE_LOGIN_TYPE;
					registerAccount_entryView = thisViewType;
					// registerAccount_entryView is assigned before addView because
					// getView(REGISTER_ACCOUNT) switches on it to set the button label.
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(thisViewType);
				}
			});
			
			//facebook登录
			facebookLoginText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    // Third-party login through the "fb" provider key. Success, cancel and failure
                    // are handled the same way as for the guest button above.
                    XinydThirdPartyUtils.login("fb", new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
                            hideLoading();
                            showLoginSuccess(user);
                            removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
                        }

                        @Override
                        public void onCanceled() {
                            hideLoading();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            hideLoading();
                            XinydUtils.logE("errorMessage:" + errorMessage);
                            showToast(errorMessage);
                        }
                    });
				}
			});
			//google 登录
			googleLoginText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    // Same flow as the Facebook option, with the "google" provider key.
                    XinydThirdPartyUtils.login("google", new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
                            hideLoading();
                            showLoginSuccess(user);
                            removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
                        }

                        @Override
                        public void onCanceled() {
                            hideLoading();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            hideLoading();
                            XinydUtils.logE("errorMessage:" + errorMessage);
                            showToast(errorMessage);
                        }
                    });
				}
			});
			
			return relativeLayout;
		}
		case CHOOSE_LOGIN_TYPE: {
			// Same layout as the first-time screen without the guest button. Buttons sit 50 units
			// higher on an 860-high card, and guest login moves into the third-party row as a
			// third option.
			RelativeLayout relativeLayout = getBaseView(980, 860);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams chooseLoginType_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			chooseLoginType_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseLoginType_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseLoginType_logoImageView_layoutParams.setMargins(0, dp2px(80), 0, 0);
			relativeLayout.addView(imageView, chooseLoginType_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);

			Button loginButton = new Button(activity);
			RelativeLayout.LayoutParams chooseLoginType_loginButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			chooseLoginType_loginButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseLoginType_loginButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseLoginType_loginButton_layoutParams.setMargins(0, dp2px(340), 0, 0);
			relativeLayout.addView(loginButton, chooseLoginType_loginButton_layoutParams);
			loginButton.setText(LanguageSupport.getString(16));
			loginButton.setTextColor(TEXT_COLOR_WHITE);
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			loginButton.setGravity(Gravity.CENTER);
			loginButton.setPadding(0, 0, 0, 0);
			loginButton.setIncludeFontPadding(false);
			loginButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			Button registerAccountButton = new Button(activity);
			RelativeLayout.LayoutParams chooseLoginType_registerAccountButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			chooseLoginType_registerAccountButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseLoginType_registerAccountButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseLoginType_registerAccountButton_layoutParams.setMargins(0, dp2px(490), 0, 0);
			relativeLayout.addView(registerAccountButton, chooseLoginType_registerAccountButton_layoutParams);
			registerAccountButton.setText(LanguageSupport.getString(82));
			registerAccountButton.setTextColor(TEXT_COLOR_BLUE);
			registerAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			registerAccountButton.setGravity(Gravity.CENTER);
			registerAccountButton.setPadding(0, 0, 0, 0);
			registerAccountButton.setIncludeFontPadding(false);
			registerAccountButton.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE));
			
			LinearLayout linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayout_layoutParams.setMargins(dp2px(30), dp2px(650), dp2px(30), 0);
			relativeLayout.addView(linearLayout, linearLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			
			View divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(225), dp2px(2)));
			divideLine.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);
			
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams chooseLoginType_orPromptText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Unlike the first-time screen, this label has no side margins, so the two dividers
			// touch it directly.
			chooseLoginType_orPromptText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(textView, chooseLoginType_orPromptText_layoutParams);
			textView.setText(LanguageSupport.getString(83));
			textView.setTextColor(TEXT_COLOR_LIGHT_GRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(225), dp2px(2)));
			divideLine.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);
			
			
			// Three equal-weight cells (guest, Facebook, Google) share this row, each taking a
			// third of its width.
			linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams chooseLoginType_loginThirdPartyLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseLoginType_loginThirdPartyLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseLoginType_loginThirdPartyLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseLoginType_loginThirdPartyLayout_layoutParams.setMargins(dp2px(30), dp2px(720), dp2px(30), 0);
			relativeLayout.addView(linearLayout, chooseLoginType_loginThirdPartyLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);

			FrameLayout frameLayout = new FrameLayout(activity);
			linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			TextView guestLoginText = new TextView(activity);
			FrameLayout.LayoutParams chooseLoginType_guestLoginPromptText_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseLoginType_guestLoginPromptText_layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(guestLoginText, chooseLoginType_guestLoginPromptText_layoutParams);
			guestLoginText.setText(LanguageSupport.getString(80));
			guestLoginText.setTextColor(TEXT_COLOR_DARK_GRAY);
			guestLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			Drawable drawable = getDrawableFromResource("guest_icon");
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			guestLoginText.setCompoundDrawables(drawable, null, null, null);
			guestLoginText.setCompoundDrawablePadding(dp2px(16));
			guestLoginText.setPadding(0, 0, 0, 0);
			guestLoginText.setIncludeFontPadding(false);
			guestLoginText.setGravity(Gravity.CENTER);
			
			
			frameLayout = new FrameLayout(activity);
			linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			TextView facebookLoginText = new TextView(activity);
			FrameLayout.LayoutParams chooseLoginType_facebookLoginPromptText_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseLoginType_facebookLoginPromptText_layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(facebookLoginText, chooseLoginType_facebookLoginPromptText_layoutParams);
			facebookLoginText.setText("Facebook");
			facebookLoginText.setTextColor(TEXT_COLOR_DARK_GRAY);
			facebookLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			drawable = getDrawableFromResource("facebook_icon");
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			facebookLoginText.setCompoundDrawables(drawable, null, null, null);
			facebookLoginText.setCompoundDrawablePadding(dp2px(16));
			facebookLoginText.setPadding(0, 0, 0, 0);
			facebookLoginText.setIncludeFontPadding(false);
			facebookLoginText.setGravity(Gravity.CENTER);
			
			
			frameLayout = new FrameLayout(activity);
			linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			TextView googleLoginText = new TextView(activity);
			FrameLayout.LayoutParams chooseLoginType_googlePlusLoginPromptText_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseLoginType_googlePlusLoginPromptText_layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(googleLoginText, chooseLoginType_googlePlusLoginPromptText_layoutParams);
			googleLoginText.setText("Google");
			googleLoginText.setTextColor(TEXT_COLOR_DARK_GRAY);
			googleLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));

			googleLoginText.setGravity(Gravity.CENTER_VERTICAL);
			drawable = getDrawableFromResource("google_icon");
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			googleLoginText.setCompoundDrawables(drawable, null, null, null);
			googleLoginText.setCompoundDrawablePadding(dp2px(16));
			googleLoginText.setPadding(0, 0, 0, 0);
			googleLoginText.setIncludeFontPadding(false);
			
			//用户名密码登录
			loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Goes to the email/account login. NORMAL_LOGIN's back button returns here, or
					// to the first-time screen, depending on the login flags.
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.CHOOSE_LOGIN_TYPE);
				}
			});
			//注册新帐号
			registerAccountButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewType thisViewType = ViewType.CHOOSE_LOGIN_TYPE;
					registerAccount_entryView = thisViewType;
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(thisViewType);
				}
			});
			//游客登录
			guestLoginText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    // Guest login from this screen, with the same callbacks as the first-time
                    // screen's guest button but removing CHOOSE_LOGIN_TYPE on success.
                    XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
							hideLoading();
							showLoginSuccess(user);
							removeView(ViewType.CHOOSE_LOGIN_TYPE);
                        }

						@Override
						public void onCanceled() {
                        hideLoading();
						}

						@Override
						public void onFailed(int errorCode, String errorMessage) {
                        hideLoading();
						XinydUtils.logE("errorMessage:" + errorMessage);
						showToast(errorMessage);
						}
                    });
				}
			});
			//facebook登录
			facebookLoginText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    XinydThirdPartyUtils.login("fb", new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
							hideLoading();
							showLoginSuccess(user);
							removeView(ViewType.CHOOSE_LOGIN_TYPE);
                        }

						@Override
						public void onCanceled() {
                        hideLoading();
						}

						@Override
						public void onFailed(int errorCode, String errorMessage) {
                        hideLoading();
						XinydUtils.logE("errorMessage:" + errorMessage);
						showToast(errorMessage);
						}
                    });
				}
			});
			//google 登录
			googleLoginText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    XinydThirdPartyUtils.login("google", new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
							hideLoading();
							showLoginSuccess(user);
							removeView(ViewType.CHOOSE_LOGIN_TYPE);
                        }

						@Override
						public void onCanceled() {
                        hideLoading();
						}

						@Override
						public void onFailed(int errorCode, String errorMessage) {
                        hideLoading();
						XinydUtils.logE("errorMessage:" + errorMessage);
						showToast(errorMessage);
						}
                    });
				}
			});
			
			return relativeLayout;
		}
		case NORMAL_LOGIN: {
			// Login form on a 980 by 840 card: back text at the top left, logo, ID input at 300,
			// password input at 440 with the eye icon over its right end, login button at 590,
			// forgot-password link at 750.
			RelativeLayout relativeLayout = getBaseView(980, 840);
			
			TextView backText = new TextView(activity);
			RelativeLayout.LayoutParams normalLogin_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			normalLogin_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			normalLogin_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			relativeLayout.addView(backText, normalLogin_backText_layoutParams);
			backText.setText(LanguageSupport.getString(257));
			backText.setTextColor(TEXT_HINT_COLOR);
			backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backText.setGravity(Gravity.CENTER);
			backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backText.setIncludeFontPadding(false);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams normalLogin_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			normalLogin_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalLogin_logoImageView_layoutParams.setMargins(0, dp2px(60), 0, 0);
			relativeLayout.addView(imageView, normalLogin_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			// Final local so that the login click handler can read its text. Only the password
			// field is kept as a class field.
			final EditText idInputView = new EditText(activity);
			RelativeLayout.LayoutParams normalLogin_emailInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			normalLogin_emailInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_emailInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalLogin_emailInputView_layoutParams.setMargins(0, dp2px(300), 0, 0);
			relativeLayout.addView(idInputView, normalLogin_emailInputView_layoutParams);
			idInputView.setTextColor(TEXT_COLOR_BLACK);
			idInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			idInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			idInputView.setHint(LanguageSupport.getString(112));
			idInputView.setHintTextColor(TEXT_HINT_COLOR);
			idInputView.setPadding(dp2px(40), 0, 0, 0);
			idInputView.setIncludeFontPadding(false);
			// IME_ACTION_DONE with the no-extract and no-fullscreen flags keeps the keyboard from
			// covering the overlay window with a full-screen editor in landscape.
			idInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			idInputView.setSingleLine();
			idInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			normalLogin_passwordInputView = new EditText(activity);
			RelativeLayout.LayoutParams normalLogin_passwordInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			normalLogin_passwordInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_passwordInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalLogin_passwordInputView_layoutParams.setMargins(0, dp2px(440), 0, 0);
			relativeLayout.addView(normalLogin_passwordInputView, normalLogin_passwordInputView_layoutParams);
			normalLogin_passwordInputView.setTextColor(TEXT_COLOR_BLACK);
			normalLogin_passwordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			normalLogin_passwordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			normalLogin_passwordInputView.setHint(LanguageSupport.getString(113));
			normalLogin_passwordInputView.setHintTextColor(TEXT_HINT_COLOR);
			normalLogin_passwordInputView.setPadding(dp2px(40), 0, 0, 0);
			normalLogin_passwordInputView.setIncludeFontPadding(false);
			normalLogin_passwordInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			normalLogin_passwordInputView.setSingleLine();
			normalLogin_passwordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			// Starts masked. The flag set on the next lines keeps the eye icon and
			// normalLogin_passwordIsHide in step with this starting state.
			normalLogin_passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			final ImageView normalLogin_passwordHideImage = new ImageView(activity);
			RelativeLayout.LayoutParams normalLogin_passwordHideImage_layoutParams = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
			normalLogin_passwordHideImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_passwordHideImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Same top margin and height as the password input and aligned to the right with a
			// 60-unit margin, so the 120-square icon sits over the right end of the input box.
			normalLogin_passwordHideImage_layoutParams.setMargins(0, dp2px(440), dp2px(60), 0);
			relativeLayout.addView(normalLogin_passwordHideImage, normalLogin_passwordHideImage_layoutParams);
			normalLogin_passwordHideImage.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
			normalLogin_passwordHideImage.setImageDrawable(getDrawableFromResource("password_show"));
			// Reset only when the screen is built. Because the view is cached, a later show keeps
			// whatever state the toggle was left in.
			normalLogin_passwordIsHide = true;
			
			
			Button loginButton = new Button(activity);
			RelativeLayout.LayoutParams normalLogin_loginButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			normalLogin_loginButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_loginButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalLogin_loginButton_layoutParams.setMargins(0, dp2px(590), 0, 0);
			relativeLayout.addView(loginButton, normalLogin_loginButton_layoutParams);
			loginButton.setText(LanguageSupport.getString(114));
			loginButton.setTextColor(TEXT_COLOR_WHITE);
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			loginButton.setGravity(Gravity.CENTER);
			loginButton.setPadding(0, 0, 0, 0);
			loginButton.setIncludeFontPadding(false);
			loginButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			TextView forgetPasswordText = new TextView(activity);
			RelativeLayout.LayoutParams normalLogin_forgetPasswordPromptText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			normalLogin_forgetPasswordPromptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_forgetPasswordPromptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			normalLogin_forgetPasswordPromptText_layoutParams.setMargins(0, dp2px(750), dp2px(60), 0);
			relativeLayout.addView(forgetPasswordText, normalLogin_forgetPasswordPromptText_layoutParams);
			forgetPasswordText.setText(LanguageSupport.getString(115));
			forgetPasswordText.setTextColor(TEXT_HINT_COLOR);
			forgetPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			
			backText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Mirrors showLogin: the first-time screen only when this is a first login
					// without guest auto-login, otherwise the regular chooser.
					addView(isFirstTimeLogin&&!isGuestAutoLogin ? ViewType.FIRST_CHOOSE_LOGIN_TYPE : ViewType.CHOOSE_LOGIN_TYPE);
					removeView(ViewType.NORMAL_LOGIN);
				}
			});
			
			normalLogin_passwordHideImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(normalLogin_passwordIsHide){
						// Shows the text by switching to the visible-password variation, then
						// moves the cursor to the end of the text and swaps the icon to the hide
						// image.
						normalLogin_passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
						normalLogin_passwordHideImage.setImageDrawable(getDrawableFromResource("password_hide"));
						normalLogin_passwordIsHide = false;
					} else {
						// Masks the text again with the same class and variation used when the
						// field was created.
						normalLogin_passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
						normalLogin_passwordHideImage.setImageDrawable(getDrawableFromResource("password_show"));
						normalLogin_passwordIsHide = true;
					}
				}
			});
			
			loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    // Sends the typed ID and password as they are. The fields are not checked
                    // here, so empty values reach XinydLogin.emailLogin.
                    XinydLogin.emailLogin(idInputView.getText().toString(), normalLogin_passwordInputView.getText().toString(), new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
                            hideLoading();
							showLoginSuccess(user);
							removeView(ViewType.NORMAL_LOGIN);
                        }

						@Override
						public void onCanceled() {

						}

						@Override
						public void onFailed(int errorCode, String errorMessage) {
							hideLoading();
							XinydUtils.logE("errorMessage:" + errorMessage);
							showToast(errorMessage);
						}
                    });
				}
			});
			
			forgetPasswordText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Enters the forget-password flow. That flow's choose-type back button returns
					// here.
					addView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
					removeView(ViewType.NORMAL_LOGIN);
				}
			});
			
			return relativeLayout;
		}
		case REGISTER_ACCOUNT: {
			// Registration form on a 980 by 800 card. Positions match the normal login form, but
			// there is no forgot-password link, and the button label is set per show in getView
			// instead of here.
			RelativeLayout relativeLayout = getBaseView(980, 800);
			
			TextView backText = new TextView(activity);
			RelativeLayout.LayoutParams registerAccount_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			registerAccount_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			registerAccount_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			relativeLayout.addView(backText, registerAccount_backText_layoutParams);
			backText.setText(LanguageSupport.getString(257));
			backText.setTextColor(TEXT_HINT_COLOR);
			backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backText.setGravity(Gravity.CENTER);
			backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backText.setIncludeFontPadding(false);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams registerAccount_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			registerAccount_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			registerAccount_logoImageView_layoutParams.setMargins(0, dp2px(60), 0, 0);
			relativeLayout.addView(imageView, registerAccount_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			final EditText accountInputView = new EditText(activity);
			RelativeLayout.LayoutParams registerAccount_accountInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			registerAccount_accountInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_accountInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			registerAccount_accountInputView_layoutParams.setMargins(0, dp2px(300), 0, 0);
			relativeLayout.addView(accountInputView, registerAccount_accountInputView_layoutParams);
			accountInputView.setTextColor(TEXT_COLOR_BLACK);
			accountInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			accountInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			accountInputView.setHint(LanguageSupport.getString(96));
			accountInputView.setHintTextColor(TEXT_HINT_COLOR);
			accountInputView.setPadding(dp2px(40), 0, 0, 0);
			accountInputView.setIncludeFontPadding(false);
			accountInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			accountInputView.setSingleLine();
			accountInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			final EditText passwordInputView = new EditText(activity);
			RelativeLayout.LayoutParams registerAccount_passwordInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			registerAccount_passwordInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_passwordInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			registerAccount_passwordInputView_layoutParams.setMargins(0, dp2px(440), 0, 0);
			relativeLayout.addView(passwordInputView, registerAccount_passwordInputView_layoutParams);
			passwordInputView.setTextColor(TEXT_COLOR_BLACK);
			passwordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			passwordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			passwordInputView.setHint(LanguageSupport.getString(97));
			passwordInputView.setHintTextColor(TEXT_HINT_COLOR);
			passwordInputView.setPadding(dp2px(40), 0, 0, 0);
			passwordInputView.setIncludeFontPadding(false);
			passwordInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			passwordInputView.setSingleLine();
			passwordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			final ImageView registerAccount_passwordHideImage = new ImageView(activity);
			RelativeLayout.LayoutParams registerAccount_passwordHideImage_layoutParams = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
			registerAccount_passwordHideImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_passwordHideImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			registerAccount_passwordHideImage_layoutParams.setMargins(0, dp2px(440), dp2px(60), 0);
			relativeLayout.addView(registerAccount_passwordHideImage, registerAccount_passwordHideImage_layoutParams);
			registerAccount_passwordHideImage.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
			registerAccount_passwordHideImage.setImageDrawable(getDrawableFromResource("password_show"));
			// The same toggle pattern as normal login, with its own flag, so each password field
			// keeps its own state.
			registerAccount_passwordIsHide = true;
			
			// Kept as a field because getView relabels it on every show, depending on which screen
			// opened registration.
			registerAccount_registerButton = new Button(activity);
			RelativeLayout.LayoutParams registerAccount_registerButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			registerAccount_registerButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_registerButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			registerAccount_registerButton_layoutParams.setMargins(0, dp2px(590), 0, 0);
			relativeLayout.addView(registerAccount_registerButton, registerAccount_registerButton_layoutParams);
			registerAccount_registerButton.setTextColor(TEXT_COLOR_WHITE);
			registerAccount_registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			registerAccount_registerButton.setGravity(Gravity.CENTER);
			registerAccount_registerButton.setPadding(0, 0, 0, 0);
			registerAccount_registerButton.setIncludeFontPadding(false);
			registerAccount_registerButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			backText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Goes back to whichever screen opened registration: either login chooser or
					// the bind chooser.
					addView(registerAccount_entryView);
					removeView(ViewType.REGISTER_ACCOUNT);
				}
			});
			
			registerAccount_passwordHideImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(registerAccount_passwordIsHide){
						passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						passwordInputView.setSelection(passwordInputView.getText().length());
						registerAccount_passwordHideImage.setImageDrawable(getDrawableFromResource("password_hide"));
						registerAccount_passwordIsHide = false;
					} else {
						passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passwordInputView.setSelection(passwordInputView.getText().length());
						registerAccount_passwordHideImage.setImageDrawable(getDrawableFromResource("password_show"));
						registerAccount_passwordIsHide = true;
					}
				}
			});

			registerAccount_registerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
					// Captured once per click, so the callbacks use the values typed at the moment
					// of the tap.
					final String account = accountInputView.getText().toString();
					final String password = passwordInputView.getText().toString();
					// Opened from a login chooser, the button creates a new account and logs in.
					// Opened from the bind chooser, it upgrades the current account with these
					// credentials.
					switch (registerAccount_entryView) {
						case FIRST_CHOOSE_LOGIN_TYPE:
						case CHOOSE_LOGIN_TYPE:
                            XinydLogin.registerAccount(account, password, new XinydInterface.onXinydLoginListener() {
                                @Override
                                public void onSuccessed(XinydUser user) {
                                    hideLoading();
                                    showLoginSuccess(user);
                                    removeView(ViewType.REGISTER_ACCOUNT);
                                    // Toast by string index, shown after the success flow has
                                    // started.
                                    showToast(104);
                                }

								@Override
								public void onCanceled() {
                                hideLoading();
								}

								@Override
								public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorMessage:" + errorMessage);
								showToast(errorMessage);
								}
                            });
							break;
						case CHOOSE_BIND_TYPE:
                            // Upgrading the current session: on success the welcome bar is
                            // refreshed with the returned user and the hide timer restarts. The
                            // login chooser and showLoginSuccess are not used.
                            XinydLogin.updateAccount(account, password, new XinydInterface.onXinydLoginListener() {
                                @Override
                                public void onSuccessed(XinydUser user) {
                                    hideLoading();
                                    showToast(71);
                                    refreshLoginSuccess(user);
                                    removeView(ViewType.REGISTER_ACCOUNT);
                                }

								@Override
								public void onCanceled() {
                                hideLoading();
								}

								@Override
								public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorMessage:" + errorMessage);
								showToast(errorMessage);
								}
                            });
							break;
						default:
							break;
					}
					
				}
			});
			
			return relativeLayout;
		}
		case GUEST_LOGIN_SUCCESS_PROMPT: {

			// Small 800 by 500 dialog: prompt text in the upper part and two 330-wide buttons
			// anchored to the bottom left and bottom right.
			RelativeLayout relativeLayout = getBaseView(800, 500);
			
			TextView textView = new TextView(activity);
			RelativeLayout.LayoutParams guestLoginSuccessPrompt_promptText_layoutParams = new RelativeLayout.LayoutParams(dp2px(680), ViewGroup.LayoutParams.WRAP_CONTENT);
			guestLoginSuccessPrompt_promptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			guestLoginSuccessPrompt_promptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			guestLoginSuccessPrompt_promptText_layoutParams.setMargins(0, dp2px(128), 0, 0);
			relativeLayout.addView(textView, guestLoginSuccessPrompt_promptText_layoutParams);
			textView.setText(LanguageSupport.getString(32));
			textView.setTextColor(RGB_98_98_98);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			Button cancelButton = new Button(activity);
			RelativeLayout.LayoutParams guestLoginSuccessPrompt_cancelButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			guestLoginSuccessPrompt_cancelButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			guestLoginSuccessPrompt_cancelButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			guestLoginSuccessPrompt_cancelButton_layoutParams.setMargins(dp2px(60), 0, 0, dp2px(40));
			relativeLayout.addView(cancelButton, guestLoginSuccessPrompt_cancelButton_layoutParams);
			cancelButton.setText(LanguageSupport.getString(33));
			cancelButton.setTextColor(TEXT_COLOR_BLUE);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setPadding(0, 0, 0, 0);
			cancelButton.setIncludeFontPadding(false);
			cancelButton.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE));
			
			Button bindButton = new Button(activity);
			RelativeLayout.LayoutParams guestLoginSuccessPrompt_bindButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			guestLoginSuccessPrompt_bindButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			guestLoginSuccessPrompt_bindButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			guestLoginSuccessPrompt_bindButton_layoutParams.setMargins(0, 0, dp2px(60), dp2px(40));
			relativeLayout.addView(bindButton, guestLoginSuccessPrompt_bindButton_layoutParams);
			bindButton.setText(LanguageSupport.getString(34));
			bindButton.setTextColor(TEXT_COLOR_WHITE);
			bindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			bindButton.setGravity(Gravity.CENTER);
			bindButton.setPadding(0, 0, 0, 0);
			bindButton.setIncludeFontPadding(false);
			bindButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			//取消按钮
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Closes only this prompt. No hide message is sent here, so the welcome bar
					// stays until it is tapped or some other action schedules its hide.
					removeView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
				}
			});
			//绑定按钮
			bindButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addView(ViewType.CHOOSE_BIND_TYPE);
					removeView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
				}
			});
			
			return relativeLayout;
		}
		case CONFIRM_DELETE_ACCOUNT: {
			// Same dialog frame as the guest prompt, with a delete button in place of the bind
			// button.
			RelativeLayout relativeLayout = getBaseView(800, 500);
			
			TextView textView = new TextView(activity);
			RelativeLayout.LayoutParams confirmDeleteAccount_promptText_layoutParams = new RelativeLayout.LayoutParams(dp2px(680), ViewGroup.LayoutParams.WRAP_CONTENT);
			confirmDeleteAccount_promptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			confirmDeleteAccount_promptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			confirmDeleteAccount_promptText_layoutParams.setMargins(0, dp2px(128), 0, 0);
			relativeLayout.addView(textView, confirmDeleteAccount_promptText_layoutParams);
			textView.setText(LanguageSupport.getString(192));
			textView.setTextColor(RGB_98_98_98);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			Button cancelButton = new Button(activity);
			RelativeLayout.LayoutParams 	confirmDeleteAccount_cancelButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			confirmDeleteAccount_cancelButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			confirmDeleteAccount_cancelButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			confirmDeleteAccount_cancelButton_layoutParams.setMargins(dp2px(60), 0, 0, dp2px(40));
			relativeLayout.addView(cancelButton, confirmDeleteAccount_cancelButton_layoutParams);
			cancelButton.setText(LanguageSupport.getString(193));
			cancelButton.setTextColor(TEXT_COLOR_BLUE);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setPadding(0, 0, 0, 0);
			cancelButton.setIncludeFontPadding(false);
			cancelButton.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE));

			Button deleteButton = new Button(activity);
			RelativeLayout.LayoutParams confirmDeleteAccount_deleteButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			confirmDeleteAccount_deleteButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			confirmDeleteAccount_deleteButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			confirmDeleteAccount_deleteButton_layoutParams.setMargins(0, 0, dp2px(60), dp2px(40));
			relativeLayout.addView(deleteButton, confirmDeleteAccount_deleteButton_layoutParams);
			deleteButton.setText(LanguageSupport.getString(194));
			deleteButton.setTextColor(TEXT_COLOR_WHITE);
			deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			deleteButton.setGravity(Gravity.CENTER);
			deleteButton.setPadding(0, 0, 0, 0);
			deleteButton.setIncludeFontPadding(false);
			deleteButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			//取消按钮
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeView(ViewType.CONFIRM_DELETE_ACCOUNT);
				}
			});
			//删除按钮
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The click runs on the UI thread, so the posted removal happens at once,
					// before the adapter call.
					removeView(ViewType.CONFIRM_DELETE_ACCOUNT);//先关闭
					// chooseAccountAdapter exists only after CHOOSE_ACCOUNT has been built, so
					// this dialog is meant to be opened from that screen.
					chooseAccountAdapter.deleteUser();//再删除
				}
			});
			return relativeLayout;
		}
		case CHOOSE_BIND_TYPE: {
			// Bind chooser on a 980 by 810 card: skip text at the top right, logo, a labelled
			// divider row, Facebook and Google icons over their labels in a 580-wide row, and a
			// register link at the bottom right.
			RelativeLayout relativeLayout = getBaseView(980, 810);
			
			TextView skipText = new TextView(activity);
			RelativeLayout.LayoutParams chooseBindType_skipText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseBindType_skipText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseBindType_skipText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			chooseBindType_skipText_layoutParams.setMargins(0, dp2px(35), dp2px(55), 0);
			relativeLayout.addView(skipText, chooseBindType_skipText_layoutParams);
			skipText.setText(LanguageSupport.getString(48));
			skipText.setTextColor(TEXT_HINT_COLOR);
			skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			skipText.setGravity(Gravity.CENTER);
			skipText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			skipText.setIncludeFontPadding(false);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams chooseBindType_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			chooseBindType_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseBindType_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseBindType_logoImageView_layoutParams.setMargins(0, dp2px(100), 0, 0);
			relativeLayout.addView(imageView, chooseBindType_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			
			LinearLayout linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams chooseBindType_loginPromptLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseBindType_loginPromptLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseBindType_loginPromptLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseBindType_loginPromptLayout_layoutParams.setMargins(0, dp2px(327), 0, 0);
			relativeLayout.addView(linearLayout, chooseBindType_loginPromptLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			
			View divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(263), dp2px(2)));
			divideLine.setBackgroundColor(RGB_160_160_160);
			
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams chooseBindType_loginPromptText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseBindType_loginPromptText_layoutParams.setMargins(dp2px(27), 0, dp2px(27), 0);
			linearLayout.addView(textView, chooseBindType_loginPromptText_layoutParams);
			textView.setText(LanguageSupport.getString(49));
			textView.setTextColor(RGB_160_160_160);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			divideLine = new View(activity);
			linearLayout.addView(divideLine, new LinearLayout.LayoutParams(dp2px(263), dp2px(2)));
			divideLine.setBackgroundColor(RGB_160_160_160);
			
			
			linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams chooseBindType_bindLayout_layoutParams = new RelativeLayout.LayoutParams(dp2px(580), ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseBindType_bindLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseBindType_bindLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseBindType_bindLayout_layoutParams.setMargins(0, dp2px(450), 0, 0);
			relativeLayout.addView(linearLayout, chooseBindType_bindLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			
			TextView facebookBindText = new TextView(activity);
			LinearLayout.LayoutParams chooseBindType_facebookBindText_layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			chooseBindType_facebookBindText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(facebookBindText, chooseBindType_facebookBindText_layoutParams);
			facebookBindText.setText("Facebook");
			facebookBindText.setTextColor(RGB_67_67_67);
			facebookBindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			Drawable drawable = getDrawableFromResource("facebook_icon");
			drawable.setBounds(0, 0, dp2px(140), dp2px(140));
			// The icon goes in the top slot, so each option shows its 140-unit icon above its
			// label, 34 units apart.
			facebookBindText.setCompoundDrawables(null,drawable, null, null);
			facebookBindText.setCompoundDrawablePadding(dp2px(34));
			facebookBindText.setPadding(0, 0, 0, 0);
			facebookBindText.setIncludeFontPadding(false);
			facebookBindText.setGravity(Gravity.CENTER);

			TextView googleBindText = new TextView(activity);
			LinearLayout.LayoutParams chooseBindType_googlePlusBindText_layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			chooseBindType_googlePlusBindText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(googleBindText, chooseBindType_googlePlusBindText_layoutParams);
			googleBindText.setText("Google");
			googleBindText.setTextColor(RGB_67_67_67);
			googleBindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			drawable = getDrawableFromResource("google_icon");
			drawable.setBounds(0, 0, dp2px(140), dp2px(140));
			googleBindText.setCompoundDrawables(null,drawable, null, null);
			googleBindText.setCompoundDrawablePadding(dp2px(34));
			googleBindText.setPadding(0, 0, 0, 0);
			googleBindText.setIncludeFontPadding(false);
			googleBindText.setGravity(Gravity.CENTER);
			
			TextView registerText = new TextView(activity);
			RelativeLayout.LayoutParams chooseBindType_registerText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseBindType_registerText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			chooseBindType_registerText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			chooseBindType_registerText_layoutParams.setMargins(0, 0, dp2px(60), dp2px(40));
			relativeLayout.addView(registerText, chooseBindType_registerText_layoutParams);
			registerText.setText(LanguageSupport.getString(50));
			registerText.setTextColor(RGB_160_160_160);
			registerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
			registerText.setPadding(0, 0, 0, 0);
			registerText.setIncludeFontPadding(false);
			registerText.setGravity(Gravity.CENTER);
			
			//点击跳过
			skipText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Skipping closes the chooser and starts the 5-second hide, after which the
					// welcome bar reports loginSuccess with the guest user stored earlier.
					removeView(ViewType.CHOOSE_BIND_TYPE);
					welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
				}
			});
			//注册新账号
			registerText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks the bind chooser as the entry, so the register screen runs
					// updateAccount and relabels its button for binding.
					ViewType thisViewType = ViewType.CHOOSE_BIND_TYPE;
					registerAccount_entryView = thisViewType;
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(thisViewType);
				}
			});
			
			//facebook绑定
			facebookBindText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    // Binds a Facebook identity to the logged-in account. On success the message
                    // text is not used; the bar is rebuilt from Constant.currentUser instead.
                    XinydThirdPartyUtils.bind("fb", new XinydInterface.onTpBindListener() {
                        @Override
                        public void onSuccessed(String message) {
							hideLoading();
							// refreshLoginSuccess rebuilds the bar for the now-bound user and
							// queues the 5-second hide, which ends the flow with loginSuccess.
							refreshLoginSuccess(Constant.currentUser);
							removeView(ViewType.CHOOSE_BIND_TYPE);
                        }

						@Override
						public void onCanceled() {
                        hideLoading();
                        }

						@Override
						public void onFailed(int errorCode, String errorMessage,String accountJsonStr) {
                        hideLoading();
						XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
						showToast(errorMessage);
						}
                    });
				}
			});
			//google 绑定
			googleBindText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
                    XinydThirdPartyUtils.bind("google", new XinydInterface.onTpBindListener() {
                        @Override
                        public void onSuccessed(String message) {
							hideLoading();
							refreshLoginSuccess(Constant.currentUser);
							removeView(ViewType.CHOOSE_BIND_TYPE);
                        }

						@Override
						public void onCanceled() {
                        hideLoading();
                        }

						@Override
						public void onFailed(int errorCode, String errorMessage,String accountJsonStr) {
                        hideLoading();
						XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
        				showToast(errorMessage);
                        }
                    });
				}
			});
			
			return relativeLayout;
		}
		case FORGET_PASSWORD_CHOOSE_TYPE: {
			// Choice between resetting by email or by account. Both options open the same input
			// screen and differ only in forgetPassword_isEmail.
			RelativeLayout relativeLayout = getBaseView(980, 810);
			
			TextView backText = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordChooseType_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordChooseType_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordChooseType_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			forgetPasswordChooseType_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			relativeLayout.addView(backText, forgetPasswordChooseType_backText_layoutParams);
			backText.setText(LanguageSupport.getString(128));
			backText.setTextColor(TEXT_HINT_COLOR);
			backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backText.setGravity(Gravity.CENTER);
			backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backText.setIncludeFontPadding(false);
			
			TextView textView = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordChooseType_promptText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordChooseType_promptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordChooseType_promptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordChooseType_promptText_layoutParams.setMargins(0, dp2px(150), 0, 0);
			relativeLayout.addView(textView, forgetPasswordChooseType_promptText_layoutParams);
			textView.setText(LanguageSupport.getString(147));
			textView.setTextColor(TEXT_COLOR_BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			textView = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordChooseType_hintPromptText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordChooseType_hintPromptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordChooseType_hintPromptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordChooseType_hintPromptText_layoutParams.setMargins(0, dp2px(280), 0, 0);
			relativeLayout.addView(textView, forgetPasswordChooseType_hintPromptText_layoutParams);
			// Capped at 860 units so the long hint wraps inside the card rather than running past
			// its edges.
			textView.setMaxWidth(dp2px(860));
			textView.setText(LanguageSupport.getString(129));
			textView.setTextColor(RGB_160_160_160);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(false);
			
			
			LinearLayout linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams forgetPasswordChooseType_optionLayout_layoutParams = new RelativeLayout.LayoutParams(dp2px(580), ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordChooseType_optionLayout_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordChooseType_optionLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordChooseType_optionLayout_layoutParams.setMargins(0, dp2px(460), 0, 0);
			relativeLayout.addView(linearLayout, forgetPasswordChooseType_optionLayout_layoutParams);
			linearLayout.setGravity(Gravity.CENTER);
			
			TextView emailOptionText = new TextView(activity);
			LinearLayout.LayoutParams forgetPasswordChooseType_emailOptionText_layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			forgetPasswordChooseType_emailOptionText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(emailOptionText, forgetPasswordChooseType_emailOptionText_layoutParams);
			emailOptionText.setText(LanguageSupport.getString(130));
			emailOptionText.setTextColor(RGB_67_67_67);
			emailOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			Drawable drawable = getDrawableFromResource("email_icon");
			drawable.setBounds(0, 0, dp2px(140), dp2px(140));
			emailOptionText.setCompoundDrawables(null,drawable, null, null);
			emailOptionText.setCompoundDrawablePadding(dp2px(34));
			emailOptionText.setPadding(0, 0, 0, 0);
			emailOptionText.setIncludeFontPadding(false);
			emailOptionText.setGravity(Gravity.CENTER);

			TextView accountOptionText = new TextView(activity);
			LinearLayout.LayoutParams forgetPasswordChooseType_accountOptionText_layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			forgetPasswordChooseType_accountOptionText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(accountOptionText, forgetPasswordChooseType_accountOptionText_layoutParams);
			accountOptionText.setText(LanguageSupport.getString(131));
			accountOptionText.setTextColor(RGB_67_67_67);
			accountOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			drawable = getDrawableFromResource("account_icon");
			drawable.setBounds(0, 0, dp2px(140), dp2px(140));
			accountOptionText.setCompoundDrawables(null,drawable, null, null);
			accountOptionText.setCompoundDrawablePadding(dp2px(34));
			accountOptionText.setPadding(0, 0, 0, 0);
			accountOptionText.setIncludeFontPadding(false);
			accountOptionText.setGravity(Gravity.CENTER);
			
			//返回
			backText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
			//通过邮箱方式
			emailOptionText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Must be set before addView, because getView(FORGET_PASSWORD_INPUT_EMAIL)
					// picks the prompt and hint from this flag on every show.
					forgetPassword_isEmail = true;
					addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
			//通过账号方式
			accountOptionText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					forgetPassword_isEmail = false;
					addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
			
			return relativeLayout;
		}
		case FORGET_PASSWORD_INPUT_EMAIL: {
			// Single input screen for both reset methods. Its prompt and hint are left empty here
			// and filled by getView from forgetPassword_isEmail.
			RelativeLayout relativeLayout = getBaseView(980, 810);
			
			TextView backText = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordInputEmail_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			forgetPasswordInputEmail_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			relativeLayout.addView(backText, forgetPasswordInputEmail_backText_layoutParams);
			backText.setText(LanguageSupport.getString(128));
			backText.setTextColor(TEXT_HINT_COLOR);
			backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backText.setGravity(Gravity.CENTER);
			backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backText.setIncludeFontPadding(false);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			forgetPasswordInputEmail_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputEmail_logoImageView_layoutParams.setMargins(0, dp2px(110), 0, 0);
			relativeLayout.addView(imageView, forgetPasswordInputEmail_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			// Kept as a field so getView can change the text between the email and account
			// variants each time the screen is shown.
			forgetPasswordInputEmail_inputEmailPromptText = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_inputEmailPromptText_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(165));
			forgetPasswordInputEmail_inputEmailPromptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_inputEmailPromptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputEmail_inputEmailPromptText_layoutParams.setMargins(0, dp2px(285), 0, 0);
			relativeLayout.addView(forgetPasswordInputEmail_inputEmailPromptText, forgetPasswordInputEmail_inputEmailPromptText_layoutParams);
			forgetPasswordInputEmail_inputEmailPromptText.setTextColor(RGB_160_160_160);
			forgetPasswordInputEmail_inputEmailPromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputEmail_inputEmailPromptText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			forgetPasswordInputEmail_inputEmailPromptText.setPadding(0, 0, 0, 0);
			forgetPasswordInputEmail_inputEmailPromptText.setIncludeFontPadding(false);
			
			
			forgetPasswordInputEmail_emailInputView = new EditText(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_emailInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			forgetPasswordInputEmail_emailInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_emailInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputEmail_emailInputView_layoutParams.setMargins(0, dp2px(450), 0, 0);
			relativeLayout.addView(forgetPasswordInputEmail_emailInputView, forgetPasswordInputEmail_emailInputView_layoutParams);
			forgetPasswordInputEmail_emailInputView.setTextColor(TEXT_COLOR_BLACK);
			forgetPasswordInputEmail_emailInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputEmail_emailInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			forgetPasswordInputEmail_emailInputView.setHintTextColor(TEXT_HINT_COLOR);
			forgetPasswordInputEmail_emailInputView.setPadding(dp2px(40), 0, 0, 0);
			forgetPasswordInputEmail_emailInputView.setIncludeFontPadding(false);
			forgetPasswordInputEmail_emailInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			forgetPasswordInputEmail_emailInputView.setSingleLine();
			forgetPasswordInputEmail_emailInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			Button nextButton = new Button(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_nextButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			forgetPasswordInputEmail_nextButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_nextButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputEmail_nextButton_layoutParams.setMargins(0, dp2px(610), 0, 0);
			relativeLayout.addView(nextButton, forgetPasswordInputEmail_nextButton_layoutParams);
			nextButton.setText(LanguageSupport.getString(140));
			nextButton.setTextColor(TEXT_COLOR_WHITE);
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			nextButton.setGravity(Gravity.CENTER);
			nextButton.setPadding(0, 0, 0, 0);
			nextButton.setIncludeFontPadding(false);
			nextButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			//返回
			backText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					addView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
					removeView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
				}
			});
			
			//下一步
			nextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
					// Stored before the request because the code check, the resend and the final
					// reset all send this same value later.
					forgetPassword_email = forgetPasswordInputEmail_emailInputView.getText().toString();
					loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail, forgetPassword_email, new LoginManager.DoRequestListener() {
						public void OnSuccess(String data) {
							hideLoading();
							// The server returns the address the code went to, which may differ
							// from the typed account. getView shows this value on later shows of
							// the verification screen.
							forgetPassword_displayEmail = data;
							// Set before addView, so getView and all three handlers of the
							// verification screen route to the forget-password requests.
							inputVerificationCode_entryView = ViewType.FORGET_PASSWORD_INPUT_EMAIL;
							addView(ViewType.INPUT_VERIFICATION_CODE);
							removeView(inputVerificationCode_entryView);
						}
						public void OnFail(int errorCode, String errorMessage) {
                        hideLoading();
						XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
						showToast(errorMessage);
                        }
                        // Separates a transport exception from a server-side failure: exceptions
                        // get the generic connection-error toast, and failures show the server's
                        // message.
                        public void OnException(Exception exception) {
                        hideLoading();
                        showConnectionErrorToast();
                        }
                    });
                }
            });

			return relativeLayout;
		}
		case INPUT_VERIFICATION_CODE: {
				// One verification screen shared by four flows: forget password, bind email, and
				// both steps of changing a bound email. inputVerificationCode_entryView, set
				// before each show, decides what back, next and resend do.
				RelativeLayout relativeLayout = getBaseView(980, 870);
				
				TextView backText = new TextView(activity);
				RelativeLayout.LayoutParams inputVerificationCode_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				inputVerificationCode_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputVerificationCode_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				inputVerificationCode_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
				relativeLayout.addView(backText, inputVerificationCode_backText_layoutParams);
				backText.setText(LanguageSupport.getString(128));
				backText.setTextColor(TEXT_HINT_COLOR);
				backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				backText.setGravity(Gravity.CENTER);
				backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
				backText.setIncludeFontPadding(false);
				
				ImageView imageView = new ImageView(activity);
				RelativeLayout.LayoutParams inputVerificationCode_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
				inputVerificationCode_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputVerificationCode_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputVerificationCode_logoImageView_layoutParams.setMargins(0, dp2px(110), 0, 0);
				relativeLayout.addView(imageView, inputVerificationCode_logoImageView_layoutParams);
				imageView.setBackgroundDrawable(logoDrawable);
				
				forgetPasswordInputVerification_verificationCodeSendText = new TextView(activity);
				RelativeLayout.LayoutParams forgetPasswordInputVerification_verificationCodeSendPromptText_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(165));
				forgetPasswordInputVerification_verificationCodeSendPromptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				forgetPasswordInputVerification_verificationCodeSendPromptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				forgetPasswordInputVerification_verificationCodeSendPromptText_layoutParams.setMargins(0, dp2px(285), 0, 0);
				relativeLayout.addView(forgetPasswordInputVerification_verificationCodeSendText, forgetPasswordInputVerification_verificationCodeSendPromptText_layoutParams);
				// Text used only on the first build. On every later show getView replaces it with
				// the variant for the current entry and the address returned by the server.
				forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(132)+forgetPassword_email);
				forgetPasswordInputVerification_verificationCodeSendText.setTextColor(RGB_160_160_160);
				forgetPasswordInputVerification_verificationCodeSendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				forgetPasswordInputVerification_verificationCodeSendText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				forgetPasswordInputVerification_verificationCodeSendText.setPadding(0, 0, 0, 0);
				forgetPasswordInputVerification_verificationCodeSendText.setIncludeFontPadding(false);
				
				final EditText verificationInputView = new EditText(activity);
				RelativeLayout.LayoutParams inputVerificationCode_verificationCodeInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
				inputVerificationCode_verificationCodeInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputVerificationCode_verificationCodeInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputVerificationCode_verificationCodeInputView_layoutParams.setMargins(0, dp2px(450), 0, 0);
				relativeLayout.addView(verificationInputView, inputVerificationCode_verificationCodeInputView_layoutParams);
				verificationInputView.setTextColor(TEXT_COLOR_BLACK);
				verificationInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				verificationInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				verificationInputView.setHint(LanguageSupport.getString(139));
				verificationInputView.setHintTextColor(TEXT_HINT_COLOR);
				verificationInputView.setPadding(dp2px(40), 0, 0, 0);
				verificationInputView.setIncludeFontPadding(false);
				verificationInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
				verificationInputView.setSingleLine();
				verificationInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
				
				Button nextButton = new Button(activity);
				RelativeLayout.LayoutParams inputVerificationCode_nextButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
				inputVerificationCode_nextButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputVerificationCode_nextButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputVerificationCode_nextButton_layoutParams.setMargins(0, dp2px(610), 0, 0);
				relativeLayout.addView(nextButton, inputVerificationCode_nextButton_layoutParams);
				nextButton.setText(LanguageSupport.getString(140));
				nextButton.setTextColor(TEXT_COLOR_WHITE);
				nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
				nextButton.setGravity(Gravity.CENTER);
				nextButton.setPadding(0, 0, 0, 0);
				nextButton.setIncludeFontPadding(false);
				nextButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
				
				// Starts grey and not yet counting. getView sends RESEND_VERIFICATION_START on
				// every show, which turns it off and starts the 60-second count.
				forgetPasswordInputVerification_resendText = new TextView(activity);
				RelativeLayout.LayoutParams forgetPasswordInputVerification_resendText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				forgetPasswordInputVerification_resendText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				forgetPasswordInputVerification_resendText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				forgetPasswordInputVerification_resendText_layoutParams.setMargins(0, 0, 0, dp2px(50));
				relativeLayout.addView(forgetPasswordInputVerification_resendText, forgetPasswordInputVerification_resendText_layoutParams);
				forgetPasswordInputVerification_resendText.setText(LanguageSupport.getString(141));
				forgetPasswordInputVerification_resendText.setTextColor(RGB_160_160_160);
				forgetPasswordInputVerification_resendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				forgetPasswordInputVerification_resendText.setGravity(Gravity.CENTER);
				forgetPasswordInputVerification_resendText.setPadding(0, 0, 0, 0);
				forgetPasswordInputVerification_resendText.setIncludeFontPadding(false);

				//返回
				backText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Back targets per flow: forget password returns to its input screen, bind
						// email reopens the shared email screen, the first change-bind step
						// cancels the whole change through loginManager, and the new-email step
						// returns to entering the new email.
						switch (inputVerificationCode_entryView) {
						case FORGET_PASSWORD_INPUT_EMAIL:
							addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
							break;
						case BIND_EMAIL_INPUT_EMAIL:
							inputEmail_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
							addView(ViewType.INPUT_EMAIL);
							break;
						case CHANGE_BIND_EMAIL_INPUT_EMAIL:
							// No screen is added here. The removal below closes the verification
							// window and the flow ends with changeBindEmailCancel.
							loginManager.changeBindEmailCancel();
							break;
						case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
							//返回输入新邮箱
							inputEmail_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
							addView(ViewType.INPUT_EMAIL);
							break;
						default:
							break;
						}
						// Runs for every entry, including the default one, so the verification
						// window is always closed by back.
						removeView(ViewType.INPUT_VERIFICATION_CODE);
					}
				});
				
				//下一步
				nextButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showLoading();
						// Read once and then copied into the flow-specific field for each case, so
						// later steps can resend it.
						String verificationCode = verificationInputView.getText().toString();
						switch (inputVerificationCode_entryView) {
						case FORGET_PASSWORD_INPUT_EMAIL:
							forgetPassword_verificationCode = verificationCode;
							// After a correct code the flow moves on to the new-password screen.
							// The code kept in forgetPassword_verificationCode goes into the final
							// reset request.
							loginManager.forgetPassword_checkVerificationCode(forgetPassword_isEmail, forgetPassword_email, forgetPassword_verificationCode, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
								showToast(143);
                                addView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
								removeView(ViewType.INPUT_VERIFICATION_CODE);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case BIND_EMAIL_INPUT_EMAIL:
							bindEmail_verificationCode = verificationCode;
							// Final step of binding: on success only this window is removed and a
							// toast shown. The welcome bar is not touched.
							loginManager.bindEmail_bind(bindEmail_email, bindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
								showToast(169);
								removeView(ViewType.INPUT_VERIFICATION_CODE);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case CHANGE_BIND_EMAIL_INPUT_EMAIL:
							changeBindEmail_verificationCode = verificationCode;
							// Checks the code sent to the current address. On success the shared
							// email screen is reopened with the change-bind marker, and the user
							// enters the new address there.
							loginManager.changeBindEmail_checkVerificationCode(changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
								inputEmail_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
								addView(ViewType.INPUT_EMAIL);
								removeView(ViewType.INPUT_VERIFICATION_CODE);
								showToast(181);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
							changeBindEmail_newVerificationCode = verificationCode;
							// Final step of the change: binds the new address using the code sent
							// to it.
							loginManager.changeBindEmail_bind(changeBindEmail_newEmail, changeBindEmail_newVerificationCode, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
								removeView(ViewType.INPUT_VERIFICATION_CODE);
								showToast(187);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						default:
							break;
						}
					}
	    	    });
				
				//重新发送验证码
				forgetPasswordInputVerification_resendText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each resend uses the same request as that flow's first send. The
						// countdown starts again only on success, so a failed resend leaves the
						// text clickable.
						showLoading();
						switch (inputVerificationCode_entryView) {
						case FORGET_PASSWORD_INPUT_EMAIL:
							loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail, forgetPassword_email, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
                                resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case BIND_EMAIL_INPUT_EMAIL:
							loginManager.bindEmail_sendVerificationCode(bindEmail_email, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
                                resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case CHANGE_BIND_EMAIL_INPUT_EMAIL:
							loginManager.changeBindEmail_sendVerificationCode(new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
                                resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
							// Resending to the new address passes the old-address code again, the
							// same value sent when the new code was first requested.
							loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail, changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                public void OnSuccess(String data) {
                                hideLoading();
                                resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                }
                                public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
								XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
								showToast(errorMessage);
                                }
                                public void OnException(Exception exception) {
                                hideLoading();
                                showConnectionErrorToast();
                                }
                            });
							break;
						default:
							break;
						}
					}
				});
				
				return relativeLayout;
		}
		case FORGET_PASSWORD_INPUT_NEW_PASSWORD: {
			// New-password form on a 980 by 800 card: two plain-text inputs (not set to password
			// type, so the text is visible) and a next button.
			RelativeLayout relativeLayout = getBaseView(980, 800);
			
			TextView backText = new TextView(activity);
			RelativeLayout.LayoutParams forgetPasswordInputNewPassword_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			forgetPasswordInputNewPassword_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputNewPassword_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			forgetPasswordInputNewPassword_backText_layoutParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			relativeLayout.addView(backText, forgetPasswordInputNewPassword_backText_layoutParams);
			backText.setText(LanguageSupport.getString(128));
			backText.setTextColor(TEXT_HINT_COLOR);
			backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backText.setGravity(Gravity.CENTER);
			backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backText.setIncludeFontPadding(false);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams forgetPasswordInputNewPassword_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			forgetPasswordInputNewPassword_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputNewPassword_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputNewPassword_logoImageView_layoutParams.setMargins(0, dp2px(60), 0, 0);
			relativeLayout.addView(imageView, forgetPasswordInputNewPassword_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			final EditText newPasswordInputView = new EditText(activity);
			RelativeLayout.LayoutParams inputNewPassword_newPasswordInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			inputNewPassword_newPasswordInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inputNewPassword_newPasswordInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inputNewPassword_newPasswordInputView_layoutParams.setMargins(0, dp2px(300), 0, 0);
			relativeLayout.addView(newPasswordInputView, inputNewPassword_newPasswordInputView_layoutParams);
			newPasswordInputView.setTextColor(TEXT_COLOR_BLACK);
			newPasswordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			newPasswordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			newPasswordInputView.setHint(LanguageSupport.getString(144));
			newPasswordInputView.setHintTextColor(TEXT_HINT_COLOR);
			newPasswordInputView.setPadding(dp2px(40), 0, 0, 0);
			newPasswordInputView.setIncludeFontPadding(false);
			newPasswordInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			newPasswordInputView.setSingleLine();
			newPasswordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			final EditText repeatNewPasswordInputView = new EditText(activity);
			RelativeLayout.LayoutParams inputNewPassword_repeatNewPasswordInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			inputNewPassword_repeatNewPasswordInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inputNewPassword_repeatNewPasswordInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inputNewPassword_repeatNewPasswordInputView_layoutParams.setMargins(0, dp2px(440), 0, 0);
			relativeLayout.addView(repeatNewPasswordInputView, inputNewPassword_repeatNewPasswordInputView_layoutParams);
			repeatNewPasswordInputView.setTextColor(TEXT_COLOR_BLACK);
			repeatNewPasswordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			repeatNewPasswordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			repeatNewPasswordInputView.setHint(LanguageSupport.getString(145));
			repeatNewPasswordInputView.setHintTextColor(TEXT_HINT_COLOR);
			repeatNewPasswordInputView.setPadding(dp2px(40), 0, 0, 0);
			repeatNewPasswordInputView.setIncludeFontPadding(false);
			repeatNewPasswordInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			repeatNewPasswordInputView.setSingleLine();
			repeatNewPasswordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			Button nextButton = new Button(activity);
			RelativeLayout.LayoutParams inputNewPassword_nextButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			inputNewPassword_nextButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inputNewPassword_nextButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inputNewPassword_nextButton_layoutParams.setMargins(0, dp2px(590), 0, 0);
			relativeLayout.addView(nextButton, inputNewPassword_nextButton_layoutParams);
			nextButton.setText(LanguageSupport.getString(140));
			nextButton.setTextColor(TEXT_COLOR_WHITE);
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			nextButton.setGravity(Gravity.CENTER);
			nextButton.setPadding(0, 0, 0, 0);
			nextButton.setIncludeFontPadding(false);
			nextButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			//返回
			backText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Returns to the code screen. getView restarts the countdown, and the entry
					// marker still names the forget-password flow.
					addView(ViewType.INPUT_VERIFICATION_CODE);
					removeView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
				}
			});
			
			//下一步
			nextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String newPassword = newPasswordInputView.getText().toString();
					String repeatNewPassword = repeatNewPasswordInputView.getText().toString();
					
					// Exact string match; two empty fields also match and go on to the request. A
					// mismatch only shows toast 146 and sends nothing.
					if(newPassword.equals(repeatNewPassword)){
						showLoading();
						forgetPassword_newPassword = newPassword;
						// Resets with the method flag, the account, the verified code and the new
						// password, and on success logs the user in through the normal success
						// path.
						XinydLogin.forgetPasswordAndResetPassword(forgetPassword_isEmail,
								forgetPassword_email, forgetPassword_verificationCode, forgetPassword_newPassword, new XinydInterface.onXinydLoginListener() {
                                    @Override
                                    public void onSuccessed(XinydUser user) {
                                    hideLoading();
									showLoginSuccess(user);
									removeView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
                                    }

									@Override
									public void onCanceled() {
										hideLoading();
									}

									@Override
									public void onFailed(int errorCode, String errorMessage) {
										hideLoading();
										XinydUtils.logE("errorMessage:" + errorMessage);
										showToast(errorMessage);
									}
                                });
                    } else {
                        showToast(146);
                    }
                }
            });

			return relativeLayout;
		}
		case INPUT_EMAIL: {
				// Shared email-entry screen for binding and for the new address in a change of
				// binding. Its back text sits at the top right, unlike the back links on the other
				// screens.
				RelativeLayout relativeLayout = getBaseView(980, 840);
				
				TextView backText = new TextView(activity);
				RelativeLayout.LayoutParams inputEmail_backText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				inputEmail_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputEmail_backText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				inputEmail_backText_layoutParams.setMargins(0, dp2px(35), dp2px(55), 0);
				relativeLayout.addView(backText, inputEmail_backText_layoutParams);
				backText.setText(LanguageSupport.getString(160));
				backText.setTextColor(TEXT_HINT_COLOR);
				backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				backText.setGravity(Gravity.CENTER);
				backText.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
				backText.setIncludeFontPadding(false);
				
				TextView textView = new TextView(activity);
				RelativeLayout.LayoutParams inputEmail_titleText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				inputEmail_titleText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputEmail_titleText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputEmail_titleText_layoutParams.setMargins(0, dp2px(150), 0, 0);
				relativeLayout.addView(textView, inputEmail_titleText_layoutParams);
				textView.setText(LanguageSupport.getString(161));
				textView.setTextColor(TEXT_COLOR_BLACK);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
				textView.setPadding(0, 0, 0, 0);
				textView.setIncludeFontPadding(false);
				
				textView = new TextView(activity);
				RelativeLayout.LayoutParams inputEmail_promptText_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), ViewGroup.LayoutParams.WRAP_CONTENT);
				inputEmail_promptText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputEmail_promptText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputEmail_promptText_layoutParams.setMargins(0, dp2px(280), 0, 0);
				relativeLayout.addView(textView, inputEmail_promptText_layoutParams);
				textView.setText(LanguageSupport.getString(162));
				textView.setTextColor(RGB_160_160_160);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(0, 0, 0, 0);
				textView.setIncludeFontPadding(false);
				
				final EditText emailInputView = new EditText(activity);
				RelativeLayout.LayoutParams inputEmail_emailInputView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
				inputEmail_emailInputView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputEmail_emailInputView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputEmail_emailInputView_layoutParams.setMargins(0, dp2px(450), 0, 0);
				relativeLayout.addView(emailInputView, inputEmail_emailInputView_layoutParams);
				emailInputView.setTextColor(TEXT_COLOR_BLACK);
				emailInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
				emailInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				emailInputView.setHint(LanguageSupport.getString(163));
				emailInputView.setHintTextColor(TEXT_HINT_COLOR);
				emailInputView.setPadding(dp2px(40), 0, 0, 0);
				emailInputView.setIncludeFontPadding(false);
				emailInputView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
				emailInputView.setSingleLine();
				emailInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
				
				Button nextButton = new Button(activity);
				RelativeLayout.LayoutParams inputEmail_nextButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
				inputEmail_nextButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				inputEmail_nextButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				inputEmail_nextButton_layoutParams.setMargins(0, dp2px(610), 0, 0);
				relativeLayout.addView(nextButton, inputEmail_nextButton_layoutParams);
				nextButton.setText(LanguageSupport.getString(258));
				nextButton.setTextColor(TEXT_COLOR_WHITE);
				nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
				nextButton.setGravity(Gravity.CENTER);
				nextButton.setPadding(0, 0, 0, 0);
				nextButton.setIncludeFontPadding(false);
				nextButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
				
				//返回
				backText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Binding: back cancels the whole bind through loginManager. Change-bind:
						// back returns to the old-address code screen. Any other marker is only
						// logged and the window stays open.
						switch (inputEmail_entryView) {
						case BIND_EMAIL_INPUT_EMAIL:
							removeView(ViewType.INPUT_EMAIL);
							loginManager.bindEmailCancel();
							break;
						
						case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
							// Reset before addView so getView shows the old-address text and the
							// handlers verify the old address again.
							inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_EMAIL;
							addView(ViewType.INPUT_VERIFICATION_CODE);
							removeView(ViewType.INPUT_EMAIL);
							break;
						default:
							Log.e(TAG, "no such inputEmail_entryView viewtype as "+inputEmail_entryView);
							break;
						}
					}
				});
				
				//下一步
				nextButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showLoading();
						// A marker that matches neither case leaves the loading dialog showing,
						// since no request and no hideLoading follow.
						switch (inputEmail_entryView) {
							case BIND_EMAIL_INPUT_EMAIL:
								bindEmail_email = emailInputView.getText().toString();
								loginManager.bindEmail_sendVerificationCode(bindEmail_email, new LoginManager.DoRequestListener() {
									public void OnSuccess(String data) {
										hideLoading();
										inputVerificationCode_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
										// The address returned by the server is shown on the code
										// screen, so it is stored before addView triggers getView.
										bindEmail_displayEmail = data;
										addView(ViewType.INPUT_VERIFICATION_CODE);
										removeView(ViewType.INPUT_EMAIL);
									}
									public void OnFail(int errorCode, String errorMessage) {
										hideLoading();
										XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
										showToast(errorMessage);
									}
									public void OnException(Exception exception) {
										hideLoading();
										showConnectionErrorToast();
									}
								});
								break;
							case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
								changeBindEmail_newEmail = emailInputView.getText().toString();
								loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail, changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                    public void OnSuccess(String data) {
                                    hideLoading();
									// From here the code screen treats its input as the code for
									// the new address and finishes with changeBindEmail_bind.
									inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL;
									changeBindEmail_displayNewEmail = data;
									addView(ViewType.INPUT_VERIFICATION_CODE);
									removeView(ViewType.INPUT_EMAIL);
                                    }
                                    public void OnFail(int errorCode, String errorMessage) {
                                    hideLoading();
									XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
									showToast(errorMessage);
                                    }
                                    public void OnException(Exception exception) {
                                    hideLoading();
                                    showConnectionErrorToast();
                                    }
                                });
								break;
							default:
								break;
						}
					}
				});
			return relativeLayout;
		}
		case CHOOSE_ACCOUNT: {
			// Saved-account picker: logo, a box showing the selected account with an arrow icon, a
			// list of accounts directly under the box, a login button, and an add-account link at
			// the bottom.
			RelativeLayout relativeLayout = getBaseView(980, 840);
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams chooseAccount_logoImageView_layoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			chooseAccount_logoImageView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccount_logoImageView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseAccount_logoImageView_layoutParams.setMargins(0, dp2px(60), 0, 0);
			relativeLayout.addView(imageView, chooseAccount_logoImageView_layoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			chooseAccount_selectedAccountText = new TextView(activity);
			RelativeLayout.LayoutParams chooseAccount_selectedAccountText_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(160));
			chooseAccount_selectedAccountText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccount_selectedAccountText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseAccount_selectedAccountText_layoutParams.setMargins(0, dp2px(290), 0, 0);
			relativeLayout.addView(chooseAccount_selectedAccountText, chooseAccount_selectedAccountText_layoutParams);
			chooseAccount_selectedAccountText.setTextColor(TEXT_COLOR_BLACK);
			chooseAccount_selectedAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			chooseAccount_selectedAccountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			chooseAccount_selectedAccountText.setPadding(dp2px(40), 0, 0, 0);
			chooseAccount_selectedAccountText.setIncludeFontPadding(false);
			
			// Final and shared with the toggle handler below, which changes this drawable's
			// corners in place to join or separate the box and the list.
			final GradientDrawable chooseAccount_selectedAccountText_gradientDrawable = new GradientDrawable();
			chooseAccount_selectedAccountText_gradientDrawable.setColor(TEXT_COLOR_WHITE);
			chooseAccount_selectedAccountText_gradientDrawable.setStroke(dp2px(2), RGB_191_191_191);
			chooseAccount_selectedAccountText_gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});	
			chooseAccount_selectedAccountText.setBackgroundDrawable(chooseAccount_selectedAccountText_gradientDrawable);
			chooseAccount_selectedAccountText.setCompoundDrawablePadding(dp2px(30));
			
			chooseAccount_expandListImage = new ImageView(activity);
			RelativeLayout.LayoutParams chooseAccount_expandListImage_layoutParams = new RelativeLayout.LayoutParams(dp2px(60), dp2px(60));
			chooseAccount_expandListImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccount_expandListImage_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			chooseAccount_expandListImage_layoutParams.setMargins(0, dp2px(340), dp2px(100), 0);
			relativeLayout.addView(chooseAccount_expandListImage, chooseAccount_expandListImage_layoutParams);
			chooseAccount_expandListImage.setPadding(0, 0, 0, 0);
			chooseAccount_expandListImage.setImageDrawable(getDrawableFromResource("expand_list_icon"));
			
			Button loginButton = new Button(activity);
			RelativeLayout.LayoutParams chooseAccount_loginButton_layoutParams = new RelativeLayout.LayoutParams(dp2px(858), dp2px(120));
			chooseAccount_loginButton_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccount_loginButton_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseAccount_loginButton_layoutParams.setMargins(0, dp2px(510), 0, 0);
			relativeLayout.addView(loginButton, chooseAccount_loginButton_layoutParams);
			loginButton.setText(LanguageSupport.getString(16));
			loginButton.setTextColor(TEXT_COLOR_WHITE);
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			loginButton.setGravity(Gravity.CENTER);
			loginButton.setPadding(0, 0, 0, 0);
			loginButton.setIncludeFontPadding(false);
			loginButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));
			
			TextView addAccountText = new TextView(activity);
			RelativeLayout.LayoutParams chooseAccount_addAccountText_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseAccount_addAccountText_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			chooseAccount_addAccountText_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseAccount_addAccountText_layoutParams.setMargins(0, 0, 0, dp2px(80));
			relativeLayout.addView(addAccountText, chooseAccount_addAccountText_layoutParams);
			addAccountText.setTextColor(TEXT_COLOR_BLUE);
			addAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			addAccountText.setText(LanguageSupport.getString(17));
			Drawable drawable = getDrawableFromResource("add_account_icon");
			drawable.setBounds(0, 0, dp2px(60), dp2px(60));
			addAccountText.setCompoundDrawables(drawable, null,null, null);
			addAccountText.setCompoundDrawablePadding(dp2px(30));
			addAccountText.setGravity(Gravity.CENTER);
			addAccountText.setPadding(dp2px(40), 0, 0, 0);
			addAccountText.setIncludeFontPadding(false);
			
			chooseAccount_ListView = new ListView(activity);
			// Created with zero height in its layout params. It is placed at 449, just under the
			// 160-high box at 290, so when shown it hangs from the box's bottom edge.
			RelativeLayout.LayoutParams chooseAccount_ListView_layoutParams = new RelativeLayout.LayoutParams(dp2px(860), 0);
			chooseAccount_ListView_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccount_ListView_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chooseAccount_ListView_layoutParams.setMargins(0, dp2px(449), 0, 0);
			relativeLayout.addView(chooseAccount_ListView, chooseAccount_ListView_layoutParams);
			GradientDrawable chooseAccount_ListView_gradientDrawable = new GradientDrawable();
			chooseAccount_ListView_gradientDrawable.setColor(TEXT_COLOR_WHITE);
			chooseAccount_ListView_gradientDrawable.setStroke(dp2px(2), RGB_191_191_191);
			// Radii run top-left, top-right, bottom-right, bottom-left, so only the bottom corners
			// are rounded, matching the open box's square bottom edge.
			chooseAccount_ListView_gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, dp2px(6), dp2px(6), dp2px(6), dp2px(6)});	
			chooseAccount_ListView.setBackgroundDrawable(chooseAccount_ListView_gradientDrawable);
			chooseAccount_ListView.setPadding(0, 0, 0, 0);
			
			// The adapter receives this manager and the list, text and arrow views. The delete
			// dialog and the refresh in getView go through this one instance.
			chooseAccountAdapter = new AccountAdapter(activity, loginManager, this, chooseAccount_ListView, chooseAccount_selectedAccountText,chooseAccount_expandListImage);
			chooseAccount_ListView.setAdapter(chooseAccountAdapter);

			GradientDrawable chooseAccount_ListView_divider_gradientDrawable = new GradientDrawable();
			chooseAccount_ListView_divider_gradientDrawable.setColor(RGB_191_191_191);
			chooseAccount_ListView.setDivider(chooseAccount_ListView_divider_gradientDrawable);
			chooseAccount_ListView.setDividerHeight(dp2px(2));
			
			//展开账号列表
			chooseAccount_expandListImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opening squares the box's bottom corners so the box and list read as one
					// shape. Closing rounds all four corners again. getView collapses the list
					// each time the screen is shown.
					if(chooseAccount_ListView.getVisibility() == View.GONE){
						chooseAccount_ListView.setVisibility(View.VISIBLE);
						chooseAccount_selectedAccountText_gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), 0, 0, 0, 0});	
					} else {
						chooseAccount_ListView.setVisibility(View.GONE);
						chooseAccount_selectedAccountText_gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});	
					}
				}
			});
			
			//登录
			loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showLoading();
					// Logs in with whatever account was last passed to setChooseAccount_user.
					loginManager.savedAccountLogin(chooseAccount_user, new XinydInterface.onXinydLoginListener() {
						@Override
						public void onSuccessed(XinydUser user) {
							hideLoading();
							showLoginSuccess(user);
							removeView(ViewType.CHOOSE_ACCOUNT);
						}

						@Override
						public void onCanceled() {
							hideLoading();
						}

						@Override
						public void onFailed(int errorCode, String errorMessage) {
							hideLoading();
							XinydUtils.logE("errorMessage:" + errorMessage);
							showToast(errorMessage);
						}
					});
				}
			});
			
			//添加账号
			addAccountText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Adding an account goes to the regular login chooser, never the first-time
					// screen.
					addView(ViewType.CHOOSE_LOGIN_TYPE);
					removeView(ViewType.CHOOSE_ACCOUNT);
				}
			});
			
			return relativeLayout;
		}
		case WELCOME_BAR: {
			// getWelcomeBar returns the bar inside a full-screen, undimmed frame. The nickname
			// text, a comma plus a greeting, and the switch-account link are laid out in one row.
			LinearLayout linearLayout = getWelcomeBar();
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			welcomeBar_nicknameText = new TextView(activity);
			LinearLayout.LayoutParams welcomeBar_nicknameText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			welcomeBar_nicknameText_layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.addView(welcomeBar_nicknameText, welcomeBar_nicknameText_layoutParams);
			welcomeBar_nicknameText.setTextColor(TEXT_COLOR_BLACK);
			welcomeBar_nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			welcomeBar_nicknameText.setCompoundDrawablePadding(dp2px(10));
			welcomeBar_nicknameText.setGravity(Gravity.CENTER);
			
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams welcomeBar_welcomeText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			welcomeBar_welcomeText_layoutParams.setMargins(0, 0, dp2px(60), 0);
			linearLayout.addView(textView, welcomeBar_welcomeText_layoutParams);
			textView.setTextColor(TEXT_COLOR_BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			// Built once with a comma before the greeting, so the row reads nickname, comma,
			// greeting. The nickname itself is set by getView on every show.
			textView.setText(","+LanguageSupport.getString(0));
			
			//切换账号
			TextView switchAccountText = new TextView(activity);
			LinearLayout.LayoutParams welcomeBar_switchAccountText_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.addView(switchAccountText, welcomeBar_switchAccountText_layoutParams);
			switchAccountText.setTextColor(RGB_125_125_125);
			switchAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			switchAccountText.setText(LanguageSupport.getString(1));
			Drawable drawable = getDrawableFromResource("change_account_icon");
			drawable.setBounds(0, 0, dp2px(36), dp2px(20));
			switchAccountText.setCompoundDrawables(drawable, null,null, null);
			switchAccountText.setCompoundDrawablePadding(dp2px(30));
			switchAccountText.setGravity(Gravity.CENTER);
			switchAccountText.setPadding(dp2px(11), 0, 0, 0);
			switchAccountText.setIncludeFontPadding(false);
			
			
			// The bar has not been attached yet, so getRootView() is the full-screen frame from
			// getWelcomeBar. A tap anywhere that no child handles reaches the frame and ends the
			// bar at once.
			linearLayout.getRootView().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					welcomeBarHideHandler.sendEmptyMessage(WELCOME_BAR_HIDEN);
				}
			});

			switchAccountText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing the user and the pending hide makes sure the bar's removal does not
					// report loginSuccess. The flow continues on the account picker instead.
					loginSuccess_user = null;
					welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);
					addView(ViewType.CHOOSE_ACCOUNT);
					removeView(ViewType.WELCOME_BAR);
				}
			});

			return linearLayout;
		}
		default:
			return null;
		}
	}

	/**
	 * Builds the window for the welcome bar: like getBaseView it fills the display, but without
	 * FLAG_DIM_BEHIND, so the screen stays undimmed. It returns the bar itself rather than the
	 * frame.
	 */
	protected LinearLayout getWelcomeBar(){
		FrameLayout frameLayout = new FrameLayout(activity);
		
		WindowManager.LayoutParams windowType = new WindowManager.LayoutParams(
				windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(),
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
		frameLayout.setLayoutParams(windowType);
		
		LinearLayout linearLayout = new LinearLayout(activity);
		// Wraps its content horizontally with a fixed 140-unit height and sits 20 units from the
		// top of the screen.
		FrameLayout.LayoutParams linearLayout_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(140));
		linearLayout_layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		linearLayout_layoutParams.setMargins(0, dp2px(20), 0, 0);
		frameLayout.addView(linearLayout, linearLayout_layoutParams);
		GradientDrawable gradientDrawable = new GradientDrawable();
		// Alpha 0xD2 is 210 of 255, so the white bar is about 82% opaque.
		gradientDrawable.setColor(0xD2FFFFFF);
		gradientDrawable.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
		linearLayout.setBackgroundDrawable(gradientDrawable);
		linearLayout.setPadding(dp2px(60), 0, dp2px(60), 0);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		return linearLayout;
	}

	/**
	 * 获取图片
	 * @param resName
	 * @return
	 */
	Drawable getDrawableFromResource(String resName){
		// Loads a Drawable by resource name through XinydPictureUtils. Each call returns what that
		// helper returns for the name, here used for icons and the logo.
		return XinydPictureUtils.getDrawableFromResource(activity, resName);
	}

    /**
	 * 获取view（不存在时创建）
	 * @param viewType
	 * @return
	 */
	protected View getView(ViewType viewType){
		// Builds each screen on first request and caches it. Some cases also refresh text, start
		// the countdown or refresh the list on every call. addView calls this method twice per
		// show, so those per-show steps must be safe to repeat.
		switch (viewType) {
		case FIRST_CHOOSE_LOGIN_TYPE:
			if(this.firstChooseLoginTypeView == null){
				this.firstChooseLoginTypeView = createView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
			}
			
			return this.firstChooseLoginTypeView;
		case CHOOSE_LOGIN_TYPE:
			if(this.chooseLoginTypeView == null){
				this.chooseLoginTypeView = createView(ViewType.CHOOSE_LOGIN_TYPE);
			}
			
			return this.chooseLoginTypeView;
		case NORMAL_LOGIN:
			if(this.normalLoginView == null){
				this.normalLoginView = createView(ViewType.NORMAL_LOGIN);
			}
			
			return this.normalLoginView;
		case REGISTER_ACCOUNT:
			if(this.registerAccountView == null){
				this.registerAccountView = createView(ViewType.REGISTER_ACCOUNT);
			}
			
			// Runs on every show, even the first, because the button label depends on
			// registerAccount_entryView, which changes between entries while the view stays
			// cached.
			switch (registerAccount_entryView) {
			case FIRST_CHOOSE_LOGIN_TYPE:
			case CHOOSE_LOGIN_TYPE:
				registerAccount_registerButton.setText(LanguageSupport.getString(98));
				break;
			case CHOOSE_BIND_TYPE:
				registerAccount_registerButton.setText(LanguageSupport.getString(72));
				break;
			default:
				break;
			}
			
			return this.registerAccountView;
		case GUEST_LOGIN_SUCCESS_PROMPT:
			if(this.guestLoginSuccessPromptView == null){
				this.guestLoginSuccessPromptView = createView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
			}
			
			return this.guestLoginSuccessPromptView;
		case CONFIRM_DELETE_ACCOUNT:
			if(this.confirmDeleteAccountView == null){
				this.confirmDeleteAccountView = createView(ViewType.CONFIRM_DELETE_ACCOUNT);
			}
			
			return this.confirmDeleteAccountView;
		case CHOOSE_BIND_TYPE:
			if(this.chooseBindTypeView == null){
				this.chooseBindTypeView = createView(ViewType.CHOOSE_BIND_TYPE);
			}
			
			return this.chooseBindTypeView;
		case FORGET_PASSWORD_CHOOSE_TYPE:
			if(this.forgetPasswordChooseTypeView == null){
				this.forgetPasswordChooseTypeView = createView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
			}
			
			
			return this.forgetPasswordChooseTypeView;
		case FORGET_PASSWORD_INPUT_EMAIL:
			if(this.forgetPasswordInputEmailView == null){
				this.forgetPasswordInputEmailView = createView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
			}
			
			// Chooses the prompt and hint pair for email or account reset. It also runs after the
			// first build, because createView leaves these texts empty.
			if(forgetPassword_isEmail){
				forgetPasswordInputEmail_inputEmailPromptText.setText(LanguageSupport.getString(132));
				forgetPasswordInputEmail_emailInputView.setHint(LanguageSupport.getString(133));
			} else {
				forgetPasswordInputEmail_inputEmailPromptText.setText(LanguageSupport.getString(134));
				forgetPasswordInputEmail_emailInputView.setHint(LanguageSupport.getString(135));
			}
			
			return this.forgetPasswordInputEmailView;
		case INPUT_VERIFICATION_CODE:
			if(this.InputVerificationCodeView == null){
				this.InputVerificationCodeView = createView(ViewType.INPUT_VERIFICATION_CODE);
			} else {
				switch (inputVerificationCode_entryView) {
				case FORGET_PASSWORD_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(138)+forgetPassword_displayEmail);
					break;
				case BIND_EMAIL_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(166)+bindEmail_displayEmail);
					break;
				case CHANGE_BIND_EMAIL_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(177)+changeBindEmail_displayEmail);
					break;
				case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(177)+changeBindEmail_displayNewEmail);
					break;
				default:
					XinydUtils.logE("No such ViewType as "+inputVerificationCode_entryView);
					break;
				}
			}

			// Sent on every show, including the second getView call inside addView. START first
			// drops pending ticks, so repeated sends only restart the count at 60.
			resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);//界面显示时开始重发倒计时
			
			return this.InputVerificationCodeView;
		case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
			if(this.forgetPasswordInputNewPasswordView == null){
				this.forgetPasswordInputNewPasswordView = createView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
			}
			
			return this.forgetPasswordInputNewPasswordView;
		case INPUT_EMAIL:
			if(this.inputEmailView == null){
				this.inputEmailView = createView(ViewType.INPUT_EMAIL);
			}

			return this.inputEmailView;
		case CHOOSE_ACCOUNT:
			if(this.chooseAccountView == null){
				this.chooseAccountView = createView(ViewType.CHOOSE_ACCOUNT);
			} else {
				// Refreshes the adapter only for a cached view. A newly built one has just
				// received its adapter in createView.
				chooseAccountAdapter.refreshListView();
			}

			// Collapses the list on every show. The box drawable's corners are not reset here, so
			// they keep the shape from the last toggle.
			chooseAccount_ListView.setVisibility(View.GONE);//每次显示时都折叠list
			return this.chooseAccountView;
		case WELCOME_BAR:
			if(this.welcomeBarView == null){
				this.welcomeBarView = createView(ViewType.WELCOME_BAR);
			}
			
			// loginSuccess_user must be set before the bar is shown. showLoginSuccess and
			// refreshLoginSuccess both assign it before addView.
			String tpData = loginSuccess_user.getUserTpData();
            String nickname = "";
            // The type data is parsed as JSON and its "nickname" read, defaulting to empty. If
            // parsing fails, the exception is printed and the nickname text keeps its previous
            // value.
            try {
				JSONObject jsonObject = new JSONObject(tpData);
                nickname = jsonObject.optString("nickname", "");
				// Wrapped in bold tags and rendered through Html.fromHtml, so the nickname appears
				// bold in the bar.
				welcomeBar_nicknameText.setText(Html.fromHtml("<b>" + nickname + "</b>"));
			} catch (Exception e) {
                e.printStackTrace();
            }
			String type = loginSuccess_user.getUserTpType();
			String headImage = "account_icon";
			// Any type not listed keeps the default "account_icon". "email" chooses the same icon
			// explicitly.
			switch (type) {
			case "anonymous":
				headImage = "guest_icon";
				break;
			case "fb":
				headImage = "facebook_icon";
				break;
			case "google":
				headImage = "google_icon";
				break;
			case "email":
				headImage = "account_icon";
				break;
			}
			Drawable drawable = getDrawableFromResource(headImage);
			
			// An 80-unit square bound is set so that setCompoundDrawables can draw the icon to the
			// left of the nickname.
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			welcomeBar_nicknameText.setCompoundDrawables(drawable, null,null, null);
			
			return this.welcomeBarView;
		default:
			return null;
		}
	}
	
	/**
	 * 刷新登录成功数据界面
	 * @param user
	 */
	protected void refreshLoginSuccess(XinydUser user) {
		// The new user is stored first because the addView below reads it in getView to rebuild
		// the nickname and icon.
		loginSuccess_user = user;
		ViewType viewType = ViewType.WELCOME_BAR;
		// The bar is rebuilt by removing and adding it again, so getView runs and fills in the new
		// user's data. The bar must currently be attached for the removal to succeed.
		removeView(viewType);
		addView(viewType);
		// Queues the normal 5-second end of the bar, which then reports loginSuccess with this
		// refreshed user.
		welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
	}
	
	void setChooseAccount_user(XinydUser account) {
		// Stores the account the picker's login button will send. The picker's listeners only read
		// this field.
		chooseAccount_user = account;
	}

    /** 界面加入删除操作 */
    protected void addView(final ViewType viewType){
		// Posted to the UI thread so callers on any thread can use it. When already on the UI
		// thread, runOnUiThread runs it at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Attaches the outer frame, whose WindowManager.LayoutParams were set in
				// getBaseView or getWelcomeBar. getView is called twice here, so its per-show
				// steps run twice; the second call returns the same cached view.
				windowManager.addView(getView(viewType).getRootView(), getView(viewType).getRootView().getLayoutParams());
			}
		});
	}

	protected void removeView(final ViewType viewType){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike addView, this only reads the cached fields and never builds a view, so it
				// works only for screens built before.
				View view = null;
				switch (viewType) {
				case FIRST_CHOOSE_LOGIN_TYPE:
					view = firstChooseLoginTypeView;
					break;
				case CHOOSE_LOGIN_TYPE:
					view = chooseLoginTypeView;
					break;
				case NORMAL_LOGIN:
					view = normalLoginView;
					break;
				case REGISTER_ACCOUNT:
					view = registerAccountView;
					break;
				case GUEST_LOGIN_SUCCESS_PROMPT:
					view = guestLoginSuccessPromptView;
					break;
				case CONFIRM_DELETE_ACCOUNT:
					view = confirmDeleteAccountView;
					break;
				case CHOOSE_BIND_TYPE:
					view = chooseBindTypeView;
					break;
				case FORGET_PASSWORD_CHOOSE_TYPE:
					view = forgetPasswordChooseTypeView;
					break;
				case FORGET_PASSWORD_INPUT_EMAIL:
					view = forgetPasswordInputEmailView;
					break;
				case INPUT_VERIFICATION_CODE:
					view = InputVerificationCodeView;
					break;
				case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
					view = forgetPasswordInputNewPasswordView;
					break;
				case INPUT_EMAIL:
					view = inputEmailView;
					break;
				case CHOOSE_ACCOUNT:
					view = chooseAccountView;
					break;
				case WELCOME_BAR:
					view = welcomeBarView;
					break;
				default:
					// Marker types and anything else not cached end here: they are logged and
					// nothing is removed.
					Log.e(TAG, "no such viewtype as " + viewType);
					return;
				}
				// Removes the outer frame, the same object addView attached. WindowManager throws
				// if that window is not attached at this moment.
				windowManager.removeView(view.getRootView());
			}
		});
	}

	
	/**
	 * 显示加载界面
	 */
	void showLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the shared dialog created in initResources. Repeated calls show the same
				// instance and do not stack dialogs.
				loadingDialog.show();
			}
		});
	}

	/**
	 * 显示连接出错提示
	 */
	void showConnectionErrorToast() {
		// Generic message by string index, used for request exceptions, as opposed to server
		// failures, which show their own message.
		showToast(LanguageSupport.getString(256));
	}
	
	/**
	 * 隐藏加载界面
	 */
	void hideLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// hide() keeps the dialog instance, so the next showLoading can show it again.
				// Callbacks call this before they change screens or show toasts.
				loadingDialog.hide();
			}
		});
	}
	
	/**
	 * 显示消息提示界面
	 * @param message
	 */
	void showToast(final String message) {
		// Builds a custom toast view on the UI thread each time, so network callbacks on any
		// thread can call it.
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				Toast toast = new Toast(activity);
				FrameLayout frameLayout = new FrameLayout(activity);
				toast.setView(frameLayout);
				
				GradientDrawable relativeLayout_gradientDrawable = new GradientDrawable();
				// Alpha 200 of 255 gives a dark grey background at about 78% opacity, with rounded
				// corners to match the cards.
				relativeLayout_gradientDrawable.setColor(Color.argb(200, 49, 49, 49));
				relativeLayout_gradientDrawable.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
				frameLayout.setBackgroundDrawable(relativeLayout_gradientDrawable);
				
				TextView textView = new TextView(activity);
				textView.setTextColor(TEXT_COLOR_WHITE);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
				textView.setText(message);
				textView.setPadding(dp2px(51), dp2px(32), dp2px(51), dp2px(32));
				textView.setIncludeFontPadding(false);
				frameLayout.addView(textView);
				
				toast.setDuration(Toast.LENGTH_SHORT);
				// Anchored to the bottom center and lifted by dp2px(900), so the toast sits well
				// above the bottom edge, over the dialog cards.
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp2px(900));
				toast.show();
			}
		});
	}

	/**
	 * 弹出消息
	 * @param resId
	 */
	void showToast(int resId) {
		// Looks the message up by LanguageSupport index and shows it through the string overload.
		showToast(LanguageSupport.getString(resId));
	}
	
	/**
	 * 开始登录
	 */
	void showLogin() {
		// Entry point of the login flow. The same flag test as the normal-login back button picks
		// the first-time chooser or the regular chooser.
		addView(!isGuestAutoLogin && isFirstTimeLogin ? ViewType.FIRST_CHOOSE_LOGIN_TYPE : ViewType.CHOOSE_LOGIN_TYPE);
	}
	
	/**
	 * 开始绑定
	 */
	void showBindEmail() {
		// Set before addView so the email screen's next button sends a bind code and its back
		// button cancels the bind.
		inputEmail_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_EMAIL);
	}
	/**
	 * 开始换绑
	 */
	void showChangeBindEmail(String displayEmail) {
		// Stored for getView, which shows this address on later shows of the code screen. The
		// first build uses the text set in createView instead.
		changeBindEmail_displayEmail = displayEmail;
		// Starts the change-bind flow at the old-address step: next checks this code, back cancels
		// through changeBindEmailCancel, resend calls changeBindEmail_sendVerificationCode.
		inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_VERIFICATION_CODE);
	}
}
