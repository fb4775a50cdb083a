/*
 * Holds literal Android resource IDs grouped by resource type in nested classes, plus styleable
 * attribute arrays and the index constants used to read them. Code names a field, for example
 * ResourceIds.layout.activity_main, and passes its value to Android resource lookups. Each value
 * is a literal, so it resolves correctly only while it equals the ID the packaged app assigns to
 * that name. The fields are non-final statics rather than compile-time constants, so they cannot
 * be used as switch case labels.
 */
package com.dorbeno.savagesurvival.sdk;

public final class ResourceIds {
	/**
	 * This private constructor, and the one in every nested class, stops instantiation, leaving
	 * only the static fields to read.
	 */
	private ResourceIds() {
	}

	/**
	 * Within each nested class the values share their upper half. Every anim starts 0x7f01, every
	 * attr 0x7f03, every color 0x7f05, and so on, so a new entry must carry its group's prefix.
	 */
	public final static class anim {
		private anim() {
		}

		public static int loading_animation = 0x7f010019;
	}

	/**
	 * These attr IDs reappear inside the styleable arrays. For example, auxiliary_view_position
	 * (0x7f03003d) is element 0 of com_facebook_like_view.
	 */
	public final static class attr {
		private attr() {
		}

		public static int auxiliary_view_position = 0x7f03003d;

		public static int confirm_logout = 0x7f030099;

		public static int done_button_background = 0x7f0300cc;

		public static int done_button_text = 0x7f0300cd;

		public static int extra_fields = 0x7f0300e5;

		public static int fetch_user_info = 0x7f0300eb;

		public static int foreground_color = 0x7f03010c;

		public static int horizontal_alignment = 0x7f030115;

		public static int is_cropped = 0x7f030126;

		public static int login_text = 0x7f030181;

		public static int logout_text = 0x7f030184;

		public static int multi_select = 0x7f0301a7;

		public static int object_id = 0x7f0301ae;

		public static int preset_size = 0x7f0301cd;

		public static int radius_in_meters = 0x7f0301d7;

		public static int results_limit = 0x7f0301e4;

		public static int search_text = 0x7f0301ef;

		public static int show_pictures = 0x7f0301fa;

		public static int show_search_box = 0x7f0301fb;

		public static int show_title_bar = 0x7f0301fc;

		public static int style = 0x7f03020e;

		public static int title_bar_background = 0x7f03024c;

		public static int title_text = 0x7f03024d;
	}

	/**
	 * These values are resource handles, not ARGB colors, so they must be resolved through the
	 * resources before drawing.
	 */
	public final static class color {
		private color() {
		}

		public static int color1 = 0x7f050031;

		public static int color2 = 0x7f050032;

		public static int com_facebook_picker_search_bar_background = 0x7f05003f;

		public static int com_facebook_picker_search_bar_text = 0x7f050040;

		public static int common_action_bar_splitter = 0x7f050046;

		public static int common_signin_btn_dark_text_default = 0x7f050052;

		public static int common_signin_btn_dark_text_disabled = 0x7f050053;

		public static int common_signin_btn_dark_text_focused = 0x7f050054;

		public static int common_signin_btn_dark_text_pressed = 0x7f050055;

		public static int common_signin_btn_default_background = 0x7f050056;

		public static int common_signin_btn_light_text_default = 0x7f050057;

		public static int common_signin_btn_light_text_disabled = 0x7f050058;

		public static int common_signin_btn_light_text_focused = 0x7f050059;

		public static int common_signin_btn_light_text_pressed = 0x7f05005a;

		public static int deep_blue = 0x7f05005b;

		public static int gray = 0x7f050064;

		public static int huang = 0x7f050067;

		public static int ic_launcher_background = 0x7f050068;

		public static int lan = 0x7f050069;

		public static int light_blue = 0x7f05006a;

		public static int light_green = 0x7f05006b;

		public static int navy_blue = 0x7f050078;

		public static int shenlan = 0x7f05008a;

		public static int shenzi = 0x7f05008b;
	}

	/**
	 * Resolving one of these yields a size from the resources; the literal here is only its ID.
	 */
	public final static class dimen {
		private dimen() {
		}

		public static int activity_horizontal_margin = 0x7f060051;

		public static int activity_vertical_margin = 0x7f060052;

		public static int com_facebook_picker_place_image_size = 0x7f060065;
	}

	/**
	 * Drawable IDs with the 0x7f07 prefix, listed in ascending order of value.
	 */
	public final static class drawable {
		private drawable() {
		}

		public static int com_facebook_picker_default_separator_color = 0x7f070063;

		public static int corporate_logo = 0x7f070082;

		public static int document_content_title_bg = 0x7f070083;

		public static int document_title_text_background = 0x7f070084;

		public static int eea_privacy_dialog_accept_above = 0x7f070085;

		public static int eea_privacy_dialog_back_btn = 0x7f070086;

		public static int eea_privacy_dialog_divider = 0x7f070087;

		public static int eea_privacy_dialog_minus_symbol = 0x7f070088;

		public static int eea_privacy_dialog_plus_symbol = 0x7f070089;

		public static int eea_privacy_dialog_switch_thumb_check = 0x7f07008a;

		public static int eea_privacy_dialog_switch_thumb_uncheck = 0x7f07008b;

		public static int eea_privacy_dialog_switch_track_check = 0x7f07008c;

		public static int eea_privacy_dialog_switch_track_uncheck = 0x7f07008d;

		public static int get_feedback = 0x7f07008e;

		public static int grand_chat_message_scroll_bottom_icon = 0x7f070091;

		public static int ic_action_search = 0x7f070092;

		public static int ic_stat_name = 0x7f070096;

		public static int loading = 0x7f070097;

		public static int loading_background = 0x7f070098;

		public static int phantixgames_logo_new = 0x7f0700a5;

		public static int platform = 0x7f0700a6;

		public static int setting = 0x7f0700a7;

		public static int ss_avatar_gm = 0x7f0700a8;

		public static int ss_avatar_gm_bg = 0x7f0700a9;

		public static int ss_avatar_player_bg = 0x7f0700aa;

		public static int ss_avatar_player_default = 0x7f0700ab;

		public static int ss_chat_copy = 0x7f0700ac;

		public static int ss_chat_input_emoji_btn = 0x7f0700ad;

		public static int ss_chat_input_image_btn = 0x7f0700ae;

		public static int ss_chat_input_send_btn = 0x7f0700af;

		public static int ss_chat_message_gm = 0x7f0700b0;

		public static int ss_chat_message_loading = 0x7f0700b1;

		public static int ss_chat_translate_button = 0x7f0700b2;

		public static int ss_chat_translate_collapse = 0x7f0700b3;

		public static int ss_check_box_active = 0x7f0700b4;

		public static int ss_check_box_bg = 0x7f0700b5;

		public static int ss_checkbox_style = 0x7f0700b6;

		public static int ss_forum_bg_disable = 0x7f0700b7;

		public static int ss_forum_bg_enable = 0x7f0700b8;

		public static int ss_forum_bottom_background = 0x7f0700b9;

		public static int ss_forum_fresh = 0x7f0700ba;

		public static int ss_forum_next = 0x7f0700bb;

		public static int ss_forum_previous = 0x7f0700bc;

		public static int ss_gm_chat_announcement_bg = 0x7f0700bd;

		public static int ss_gm_chat_announcement_config_btn = 0x7f0700be;

		public static int ss_gm_chat_announcement_content_bg = 0x7f0700bf;

		public static int ss_gm_chat_announcement_icon = 0x7f0700c0;

		public static int ss_gm_chat_announcement_title = 0x7f0700c1;

		public static int ss_gm_chat_bg = 0x7f0700c2;

		public static int ss_gm_chat_feedback_message_resolved_bg = 0x7f0700c3;

		public static int ss_gm_chat_feedback_message_unresolved_bg = 0x7f0700c4;

		public static int ss_gm_chat_judge_message_dislike_false = 0x7f0700c5;

		public static int ss_gm_chat_judge_message_dislike_true = 0x7f0700c6;

		public static int ss_gm_chat_judge_message_like_false = 0x7f0700c7;

		public static int ss_gm_chat_judge_message_like_true = 0x7f0700c8;

		public static int ss_gm_chat_judge_message_selected = 0x7f0700c9;

		public static int ss_gm_chat_judgement_message_star = 0x7f0700ca;

		public static int ss_gm_chat_judgement_message_star_bg = 0x7f0700cb;

		public static int ss_gm_chat_notice_bg = 0x7f0700cc;

		public static int ss_gm_chat_notice_content_bg = 0x7f0700cd;

		public static int ss_gm_chat_search_result_arrow = 0x7f0700ce;

		public static int ss_gm_chat_search_result_bg = 0x7f0700cf;

		public static int ss_gm_chat_search_result_divider = 0x7f0700d0;

		public static int ss_gm_chat_storyline_divider_horizontal = 0x7f0700d1;

		public static int ss_gm_chat_toast_bg = 0x7f0700d2;

		public static int ss_gm_chat_translate_divider = 0x7f0700d3;

		public static int ss_gm_chat_warnning = 0x7f0700d4;

		public static int ss_gm_menu_arrow = 0x7f0700d5;

		public static int ss_gm_menu_bg = 0x7f0700d6;

		public static int ss_send_image = 0x7f0700d7;

		public static int ss_upload_image_bg = 0x7f0700d8;

		public static int ss_upload_image_bottom_background = 0x7f0700d9;

		public static int stonage_document_background = 0x7f0700da;

		public static int stonage_menu_selected = 0x7f0700db;

		public static int stoneage_document_back = 0x7f0700dc;

		public static int stoneage_document_bottom_background = 0x7f0700dd;

		public static int stoneage_document_content_title_bg = 0x7f0700de;

		public static int stoneage_document_title_background = 0x7f0700df;

		public static int web_loading = 0x7f0700e3;
	}

	/**
	 * View IDs for finding views in inflated layouts. id.activity_main (0x7f080043) and
	 * layout.activity_main (0x7f0b001c) share a name but are different values and cannot be
	 * swapped.
	 */
	public final static class id {
		private id() {
		}

		public static int activity_main = 0x7f080043;

		public static int bottom = 0x7f08005d;

		public static int box_count = 0x7f080062;

		public static int button = 0x7f080068;

		public static int center = 0x7f08006f;

		public static int forum_body_layout = 0x7f0800b5;

		public static int forum_bottom_layout = 0x7f0800b6;

		public static int forum_title_layout = 0x7f0800b7;

		public static int inline = 0x7f0800ce;

		public static int large = 0x7f0800d5;

		public static int left = 0x7f0800d7;

		public static int normal = 0x7f0800ec;

		public static int right = 0x7f080108;

		public static int small = 0x7f080123;

		public static int standard = 0x7f080130;

		public static int top = 0x7f080152;
	}

	/**
	 * The integer stored under this name comes from a resource lookup, not from this literal.
	 */
	public final static class integer {
		private integer() {
		}

		public static int google_play_services_version = 0x7f090004;
	}

	/**
	 * Layout ID with the 0x7f0b prefix, passed by value when inflating.
	 */
	public final static class layout {
		private layout() {
		}

		public static int activity_main = 0x7f0b001c;
	}

	/**
	 * Launcher icon IDs with the 0x7f0c prefix.
	 */
	public final static class mipmap {
		private mipmap() {
		}

		public static int ic_launcher = 0x7f0c0002;

		public static int ic_launcher_foreground = 0x7f0c0004;

		public static int ic_launcher_round = 0x7f0c0005;
	}

	/**
	 * Raw resource IDs; the data behind each is opened through the resources by this ID.
	 */
	public final static class raw {
		private raw() {
		}

		public static int active = 0x7f0d0000;

		public static int battle = 0x7f0d0001;

		public static int girl = 0x7f0d0005;

		public static int mail = 0x7f0d0006;

		public static int other = 0x7f0d0007;

		public static int reinforcement = 0x7f0d0008;

		public static int reward = 0x7f0d0009;
	}

	/**
	 * Each field holds a handle, so the text itself comes from a lookup such as
	 * getString(ResourceIds.string.app_name).
	 */
	public final static class string {
		private string() {
		}

		public static int app_id = 0x7f0e0023;

		public static int app_name = 0x7f0e0024;

		public static int back = 0x7f0e0025;

		public static int default_web_client_id = 0x7f0e004f;

		public static int facebook_app_id = 0x7f0e0050;

		public static int facebook_client_token = 0x7f0e0051;

		public static int failed_get_getGamePackageInfo = 0x7f0e0052;

		public static int fb_login_protocol_scheme = 0x7f0e0053;

		public static int firebase_database_url = 0x7f0e0055;

		public static int forum_title = 0x7f0e0056;

		public static int gcm_defaultSenderId = 0x7f0e0058;

		public static int google_api_key = 0x7f0e0059;

		public static int google_app_id = 0x7f0e005a;

		public static int google_crash_reporting_api_key = 0x7f0e005b;

		public static int google_storage_bucket = 0x7f0e005c;

		public static int project_id = 0x7f0e005d;

		public static int sign_in_with_google_web_client_id = 0x7f0e005f;
	}

	/**
	 * Style and theme IDs with the 0x7f0f prefix, passed by ID wherever a style or theme is
	 * expected.
	 */
	public final static class style {
		private style() {
		}

		public static int AlertDialogCustom = 0x7f0f0002;

		public static int DialogStyle = 0x7f0f00a7;

		public static int MyAppTheme = 0x7f0f00a8;

		public static int imageline_style = 0x7f0f0178;

		public static int linearlayout_style = 0x7f0f0179;

		public static int loading_dialog = 0x7f0f017a;

		public static int textview_max_style = 0x7f0f017b;

		public static int textview_style = 0x7f0f017c;

		public static int tooltip_bubble_text = 0x7f0f017d;
	}

	/**
	 * Each int[] lists attr IDs in ascending order, and the int fields after it are positions in
	 * that array, matching the order in which obtainStyledAttributes returns values. Inserting or
	 * removing an element shifts every later index, so an array and its indices must change
	 * together.
	 */
	public final static class styleable {
		private styleable() {
		}

		/**
		 * Empty, so obtaining attributes with it yields none and no index is valid for it.
		 */
		public static int[] MapAttrs = {};

		/**
		 * Its single element equals attr.multi_select and is read with index 0 below.
		 */
		public static int[] com_facebook_friend_picker_fragment = { 0x7f0301a7 };

		public static int com_facebook_friend_picker_fragment_multi_select = 0x00000000;

		/**
		 * Eleven attr IDs. Index 7 holds 0x7f03010c (attr.foreground_color), and index 10 (0x0a)
		 * holds 0x7f03020e (attr.style).
		 */
		public static int[] com_facebook_like_view = { 0x7f03003d, 0x7f03008a,
				0x7f03008c, 0x7f03008d, 0x7f030093, 0x7f030094, 0x7f030096,
				0x7f03010c, 0x7f030115, 0x7f0301ae, 0x7f03020e, };

		/**
		 * 0x00000000 is plain index 0, selecting 0x7f03003d; these index fields are positions, not
		 * resource IDs.
		 */
		public static int com_facebook_like_view_auxiliary_view_position = 0x00000000;

		public static int com_facebook_like_view_com_facebook_auxiliary_view_position = 0x00000001;

		public static int com_facebook_like_view_com_facebook_foreground_color = 0x00000002;

		public static int com_facebook_like_view_com_facebook_horizontal_alignment = 0x00000003;

		public static int com_facebook_like_view_com_facebook_object_id = 0x00000004;

		public static int com_facebook_like_view_com_facebook_object_type = 0x00000005;

		public static int com_facebook_like_view_com_facebook_style = 0x00000006;

		public static int com_facebook_like_view_foreground_color = 0x00000007;

		public static int com_facebook_like_view_horizontal_alignment = 0x00000008;

		public static int com_facebook_like_view_object_id = 0x00000009;

		public static int com_facebook_like_view_style = 0x0000000a;

		/**
		 * Ten IDs in ascending order. Index 6 holds 0x7f030099 (attr.confirm_logout), and indices
		 * 7 to 9 hold fetch_user_info, login_text and logout_text.
		 */
		public static int[] com_facebook_login_view = { 0x7f03008b,
				0x7f03008f, 0x7f030090, 0x7f030091, 0x7f030092, 0x7f030097,
				0x7f030099, 0x7f0300eb, 0x7f030181, 0x7f030184, };

		public static int com_facebook_login_view_com_facebook_confirm_logout = 0x00000000;

		public static int com_facebook_login_view_com_facebook_login_button_radius = 0x00000001;

		public static int com_facebook_login_view_com_facebook_login_button_transparency = 0x00000002;

		public static int com_facebook_login_view_com_facebook_login_text = 0x00000003;

		public static int com_facebook_login_view_com_facebook_logout_text = 0x00000004;

		public static int com_facebook_login_view_com_facebook_tooltip_mode = 0x00000005;

		public static int com_facebook_login_view_confirm_logout = 0x00000006;

		public static int com_facebook_login_view_fetch_user_info = 0x00000007;

		public static int com_facebook_login_view_login_text = 0x00000008;

		public static int com_facebook_login_view_logout_text = 0x00000009;

		/**
		 * The seven elements equal, in order, attr.done_button_background, done_button_text,
		 * extra_fields, show_pictures, show_title_bar, title_bar_background and title_text, which
		 * is why indices 0 to 6 follow the same sequence.
		 */
		public static int[] com_facebook_picker_fragment = { 0x7f0300cc,
				0x7f0300cd, 0x7f0300e5, 0x7f0301fa, 0x7f0301fc, 0x7f03024c,
				0x7f03024d, };

		public static int com_facebook_picker_fragment_done_button_background = 0x00000000;

		public static int com_facebook_picker_fragment_done_button_text = 0x00000001;

		public static int com_facebook_picker_fragment_extra_fields = 0x00000002;

		public static int com_facebook_picker_fragment_show_pictures = 0x00000003;

		public static int com_facebook_picker_fragment_show_title_bar = 0x00000004;

		public static int com_facebook_picker_fragment_title_bar_background = 0x00000005;

		public static int com_facebook_picker_fragment_title_text = 0x00000006;

		/**
		 * The four elements are attr.radius_in_meters, results_limit, search_text and
		 * show_search_box, at indices 0 to 3.
		 */
		public static int[] com_facebook_place_picker_fragment = { 0x7f0301d7,
				0x7f0301e4, 0x7f0301ef, 0x7f0301fb, };

		public static int com_facebook_place_picker_fragment_radius_in_meters = 0x00000000;

		public static int com_facebook_place_picker_fragment_results_limit = 0x00000001;

		public static int com_facebook_place_picker_fragment_search_text = 0x00000002;

		public static int com_facebook_place_picker_fragment_show_search_box = 0x00000003;

		/**
		 * Index 2 holds 0x7f030126 (attr.is_cropped) and index 3 holds 0x7f0301cd
		 * (attr.preset_size). Indices 0 and 1 select the two lower elements.
		 */
		public static int[] com_facebook_profile_picture_view = { 0x7f03008e,
				0x7f030095, 0x7f030126, 0x7f0301cd, };

		public static int com_facebook_profile_picture_view_com_facebook_is_cropped = 0x00000000;

		public static int com_facebook_profile_picture_view_com_facebook_preset_size = 0x00000001;

		public static int com_facebook_profile_picture_view_is_cropped = 0x00000002;

		public static int com_facebook_profile_picture_view_preset_size = 0x00000003;
	}

	/**
	 * XML resource IDs with the 0x7f11 prefix, resolved by ID like every other group here.
	 */
	public final static class xml {
		private xml() {
		}

		public static int global_tracker = 0x7f110002;

		public static int network_security_config = 0x7f110003;

		public static int provider_paths = 0x7f110004;
	}
}
