package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * 多语言文案。The SDK's texts, by language and then by key, read through XinydUtils.getMessage,
 * which falls back to en_EN for a text a language lacks.
 */
public class XinydMessages {
	public static HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>();

	static {
		HashMap<String, String> en = new HashMap<String, String>();
		en.put("confirm", "Confirm");
		en.put("copy", "Copy");
		en.put("copy_success", "Copied");
		en.put("cut_cancel", "Cancel");
		en.put("cut_reduction", "Reset");
		en.put("cut_rotate", "Rotate");
		en.put("cut_save", "Save");
		en.put("default_emojis", "Default");
		en.put("document_access_choose_btn_grand_no", "No");
		en.put("document_access_choose_btn_grand_yes", "Yes");
		en.put("document_choose_btn_no", "No");
		en.put("document_choose_btn_yes", "Yes");
		en.put("document_feedback_result", "Thanks for your feedback!");
		en.put("document_no_result", "No results found");
		en.put("document_search", "Search");
		en.put("document_search_hint", "Enter keywords");
		en.put("document_search_hint_puzzle", "Enter keywords");
		en.put("document_thank_textview", "Was this article helpful?");
		en.put("download_complete", "Download complete");
		en.put("fb_user_id_is_null", "Facebook user id is empty");
		en.put("feedback_1", "Very unsatisfied");
		en.put("feedback_2", "Unsatisfied");
		en.put("feedback_3", "Fair");
		en.put("feedback_4", "Satisfied");
		en.put("feedback_5", "Very satisfied");
		en.put("gm_solved", "Solved");
		en.put("gm_unsolved", "Unsolved");
		en.put("google_play_connect_failed", "Could not connect to Google Play");
		en.put("grand_document_search_hint", "Enter keywords");
		en.put("grand_upload_msg", "Upload");
		en.put("grand_upload_msg_to_photo_wall", "Upload to photo wall");
		en.put("help_system_title", "Help Center");
		en.put("loading", "Loading...");
		en.put("original_image", "Original image");
		en.put("placeholder", "Type a message");
		en.put("reply", "Reply");
		en.put("send_empty_limit", "Message cannot be empty");
		en.put("send_image", "Send");
		en.put("send_length_limit", "Message is too long");
		en.put("send_muted", "You cannot send messages right now");
		en.put("send_time_limit", "You are sending messages too fast");
		en.put("unknown_error", "Unknown error");
		en.put("upload_image", "Upload image");
		en.put("upload_image_size_limit", "The image is too large");
		en.put("upload_msg", "Upload");
		en.put("upload_video_limit", "The video is too large");
		en.put("web_pay_activity_title", "Payment");
		messages.put("en_EN", en);
	}
}
