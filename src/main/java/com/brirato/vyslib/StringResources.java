/*
 * Holds named int constants with values from 0x7f080001 to 0x7f0800b7, laid out in groups that
 * share a name prefix such as abc_, common_, app_, dialog_, cookie_ or store_picture_. The class
 * has no methods or state, and every field is a static final int with a literal value. javac
 * therefore copies the number into each class that reads it, so a changed value only takes effect
 * once those classes are recompiled. No two fields share a value, so all of them can serve as case
 * labels in one switch.
 */
package com.brirato.vyslib;

public final class StringResources {
	
	/**
	 * The values from here to status_bar_notification_info_overflow run without gaps, from
	 * 0x7f080001 up to 0x7f080030, with the names in alphabetical order. There is no free value
	 * inside this run, so adding a constant within it means choosing a number outside it.
	 */
	public static final int abc_action_bar_home_description = 0x7f080001;
	public static final int abc_action_bar_home_description_format = 0x7f080002;
	public static final int abc_action_bar_home_subtitle_description_format = 0x7f080003;
	public static final int abc_action_bar_up_description = 0x7f080004;
	public static final int abc_action_menu_overflow_description = 0x7f080005;
	public static final int abc_action_mode_done = 0x7f080006;
	public static final int abc_activity_chooser_view_see_all = 0x7f080007;
	public static final int abc_activitychooserview_choose_application = 0x7f080008;
	public static final int abc_search_hint = 0x7f080009;
	public static final int abc_searchview_description_clear = 0x7f08000a;
	public static final int abc_searchview_description_query = 0x7f08000b;
	public static final int abc_searchview_description_search = 0x7f08000c;
	public static final int abc_searchview_description_submit = 0x7f08000d;
	public static final int abc_searchview_description_voice = 0x7f08000e;
	public static final int abc_shareactionprovider_share_with = 0x7f08000f;
	public static final int abc_shareactionprovider_share_with_application = 0x7f080010;
	public static final int abc_toolbar_collapse_description = 0x7f080011;
	public static final int common_android_wear_notification_needs_update_text = 0x7f080012;
	public static final int common_android_wear_update_text = 0x7f080013;
	public static final int common_android_wear_update_title = 0x7f080014;
	public static final int common_google_play_services_api_unavailable_text = 0x7f080015;
	public static final int common_google_play_services_enable_button = 0x7f080016;
	public static final int common_google_play_services_enable_text = 0x7f080017;
	public static final int common_google_play_services_enable_title = 0x7f080018;
	public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080019;
	public static final int common_google_play_services_install_button = 0x7f08001a;
	public static final int common_google_play_services_install_text_phone = 0x7f08001b;
	public static final int common_google_play_services_install_text_tablet = 0x7f08001c;
	public static final int common_google_play_services_install_title = 0x7f08001d;
	public static final int common_google_play_services_invalid_account_text = 0x7f08001e;
	public static final int common_google_play_services_invalid_account_title = 0x7f08001f;
	public static final int common_google_play_services_needs_enabling_title = 0x7f080020;
	public static final int common_google_play_services_network_error_text = 0x7f080021;
	public static final int common_google_play_services_network_error_title = 0x7f080022;
	public static final int common_google_play_services_notification_needs_update_title = 0x7f080023;
	public static final int common_google_play_services_notification_ticker = 0x7f080024;
	public static final int common_google_play_services_sign_in_failed_text = 0x7f080025;
	public static final int common_google_play_services_sign_in_failed_title = 0x7f080026;
	public static final int common_google_play_services_unknown_issue = 0x7f080027;
	public static final int common_google_play_services_unsupported_text = 0x7f080028;
	public static final int common_google_play_services_unsupported_title = 0x7f080029;
	public static final int common_google_play_services_update_button = 0x7f08002a;
	public static final int common_google_play_services_update_text = 0x7f08002b;
	public static final int common_google_play_services_update_title = 0x7f08002c;
	public static final int common_google_play_services_updating_text = 0x7f08002d;
	public static final int common_google_play_services_updating_title = 0x7f08002e;
	public static final int common_open_on_phone = 0x7f08002f;
	public static final int status_bar_notification_info_overflow = 0x7f080030;
	/**
	 * From accept onward, values are not listed in order, but they still rise with the
	 * alphabetical order of the full name. accept at 0x7f080031 is lowest, decline at 0x7f08007a
	 * sits between create_calendar_title at 0x7f080079 and dialog_btn_cancel at 0x7f08007b, and
	 * store_picture_title at 0x7f0800b7 is highest. Some numbers in this range, such as
	 * 0x7f08007c, belong to no field here.
	 */
	public static final int accept = 0x7f080031;
	public static final int decline = 0x7f08007a;
	
	/**
	 * The app_ constants form three blocks, each in alphabetical order of the suffix after
	 * app_desc_, app_name_ or app_url_. Descriptions take 0x7f080040 to 0x7f080047, app_name
	 * itself takes 0x7f080048, names take 0x7f080049 to 0x7f080050 and URLs take 0x7f080051 to
	 * 0x7f080058. For one suffix, tinyplanet gives desc 0x7f080046, name 0x7f08004f and url
	 * 0x7f080057; every suffix shown has one entry in each block.
	 */
	public static final int app_name = 0x7f080048;
	public static final int cdesc_love = 0x7f08006d;
	public static final int app_name_tinyplanet = 0x7f08004f;
	public static final int app_name_facefun = 0x7f08004b;
	public static final int app_name_faceswap = 0x7f08004c;
	public static final int cdesc_appadvert = 0x7f080065;
	public static final int app_name_nicehair = 0x7f08004e;
	public static final int app_name_toastart = 0x7f080050;
	public static final int app_name_eyestudio = 0x7f08004a;
	public static final int app_name_niceeyes = 0x7f08004d;
	public static final int app_name_animalfaces = 0x7f080049;
	public static final int app_desc_tinyplanet = 0x7f080046;
	public static final int app_desc_facefun = 0x7f080042;
	public static final int app_desc_faceswap = 0x7f080043;
	public static final int app_desc_nicehair = 0x7f080045;
	public static final int app_desc_toastart = 0x7f080047;
	public static final int app_desc_eyestudio = 0x7f080041;
	public static final int app_desc_niceeyes = 0x7f080044;
	public static final int app_desc_animalfaces = 0x7f080040;
	public static final int app_url_tinyplanet = 0x7f080057;
	public static final int app_url_facefun = 0x7f080053;
	public static final int app_url_faceswap = 0x7f080054;
	public static final int app_url_nicehair = 0x7f080056;
	public static final int app_url_toastart = 0x7f080058;
	public static final int app_url_eyestudio = 0x7f080052;
	public static final int app_url_niceeyes = 0x7f080055;
	public static final int app_url_animalfaces = 0x7f080051;	
	
	/**
	 * The dialog_btn_, dialog_msg_ and dialog_title_ constants are spread over several groups
	 * below. Sorted by name, they take 0x7f08007b to 0x7f08007f for the first buttons, 0x7f080084
	 * for sendemail, 0x7f080087 for the message and 0x7f080094 to 0x7f08009c for titles.
	 */
	public static final int dialog_title_love = 0x7f08009a;
	public static final int dialog_title_moreapps = 0x7f08009b;
	public static final int dialog_btn_done = 0x7f08007d;
	
	public static final int create_calendar_title = 0x7f080079;
	public static final int create_calendar_message = 0x7f080078;
	public static final int dialog_btn_cancel = 0x7f08007b;
	
	/**
	 * These have consecutive values 0x7f08006a and 0x7f08006b, since cdesc_helpimage_over follows
	 * cdesc_helpimage directly in name order; cdesc_love at 0x7f08006d leaves 0x7f08006c unused
	 * here.
	 */
	public static final int cdesc_helpimage = 0x7f08006a;
	public static final int cdesc_helpimage_over = 0x7f08006b;
	
	public static final int email_addr = 0x7f08009e;
	public static final int dialog_btn_sendemail = 0x7f080084;
	public static final int email_msg = 0x7f08009f;

	public static final int dialog_title_chooseemailclient = 0x7f080095;
	public static final int err_no_emailintent = 0x7f0800a2;
	
	public static final int dialog_title_confirmsendemail = 0x7f080097;
	public static final int dialog_msg_confirmsendemail = 0x7f080087;

	public static final int auth_google_play_services_client_facebook_display_name = 0x7f080059;
	public static final int auth_google_play_services_client_google_display_name = 0x7f08005a;

	public static final int common_signin_button_text = 0x7f080073;
	public static final int common_signin_button_text_long = 0x7f080074;
	
	public static final int dialog_title_5starme = 0x7f080094;
	public static final int dialog_btn_download = 0x7f08007e;
	
	/**
	 * Within a pair or trio, the value follows the name, not the listing order. cookie_message at
	 * 0x7f080075 is below cookie_ok and cookie_title, and store_picture_message at 0x7f0800b6 is
	 * one below store_picture_title.
	 */
	public static final int cookie_title = 0x7f080077;
	public static final int cookie_message = 0x7f080075;
	public static final int cookie_ok = 0x7f080076;
	public static final int dialog_btn_next = 0x7f08007f;
	public static final int dialog_title_plusoneme = 0x7f08009c;
	public static final int store_picture_title = 0x7f0800b7;
	public static final int store_picture_message = 0x7f0800b6;
	
}
