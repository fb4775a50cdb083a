package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;

import java.util.HashMap;

/**
 * 登录界面文案。The login windows' texts by number, per language (Constant.language); a language
 * that lacks a text falls back to en_EN, and an unknown number gives "".
 */
public class LanguageSupport {
	private static final HashMap<String, HashMap<Integer, String>> texts = new HashMap<String, HashMap<Integer, String>>();

	static {
		HashMap<Integer, String> en = new HashMap<Integer, String>();
		en.put(0, " welcome back!");
		en.put(1, "Switch account");
		en.put(16, "Log in");
		en.put(17, "Add account");
		en.put(32, "You are playing as a guest. Bind an account so you don't lose your progress.");
		en.put(33, "Later");
		en.put(34, "Bind");
		en.put(48, "Skip");
		en.put(49, "Bind with");
		en.put(50, "Register an account");
		en.put(51, "Guest progress can be lost. Bind an account to keep it safe.");
		en.put(71, "Account bound");
		en.put(72, "Register and bind");
		en.put(80, "Quick start");
		en.put(82, "Register");
		en.put(83, "or");
		en.put(96, "Email");
		en.put(97, "Password");
		en.put(98, "Register and log in");
		en.put(104, "Registered");
		en.put(112, "Email or account");
		en.put(113, "Password");
		en.put(114, "Log in");
		en.put(115, "Forgot password?");
		en.put(128, "Back");
		en.put(129, "How would you like to reset your password?");
		en.put(130, "Bound email");
		en.put(131, "Account");
		en.put(132, "Enter the email bound to your account ");
		en.put(133, "Bound email");
		en.put(134, "Enter your account");
		en.put(135, "Account");
		en.put(136, "Please enter a valid email");
		en.put(137, "Please enter a valid account");
		en.put(138, "A verification code was sent to ");
		en.put(139, "Verification code");
		en.put(140, "Next");
		en.put(141, "Resend");
		en.put(143, "Verified");
		en.put(144, "New password");
		en.put(145, "Repeat the new password");
		en.put(146, "The passwords don't match");
		en.put(147, "Forgot password");
		en.put(160, "Cancel");
		en.put(161, "Bind email");
		en.put(162, "Bind an email to recover your account if you lose it.");
		en.put(163, "Email");
		en.put(164, "Please enter a valid email");
		en.put(166, "A verification code was sent to ");
		en.put(169, "Email bound");
		en.put(177, "A verification code was sent to ");
		en.put(181, "Verified. Now enter the new email.");
		en.put(185, "Please enter a valid email");
		en.put(187, "Email changed");
		en.put(192, "Remove this account from the list?");
		en.put(193, "Cancel");
		en.put(194, "Remove");
		en.put(256, "Connection failed. Please try again.");
		en.put(257, "Back");
		en.put(258, "Send code");
		en.put(259, "Loading...");
		texts.put("en_EN", en);
	}

	public static String getString(int id) {
		HashMap<Integer, String> language = texts.get(Constant.language);
		String text = language == null ? null : language.get(id);
		if (text == null) {
			text = texts.get("en_EN").get(id);
		}
		return text == null ? "" : text;
	}
}
