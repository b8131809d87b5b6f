package com.valnebex;

/**
 * 自动生成资源引用
 * 
 */
public final class R {
	public static final class drawable {
		public static final int push = 2130838887;
	}

	public static final class id {
		public static final int app_logo = 2131558962;
		public static final int app_logo_province = 2131558963;
		public static final int app_name = 2131558964;
		public static final int app_name_title = 2131558961;
		public static final int app_need_size = 2131558967;
		public static final int app_progress = 2131558968;
		public static final int app_size = 2131558966;
		public static final int app_version = 2131558965;
		public static final int click_down = 2131558980;
		public static final int click_down_img = 2131558981;
		public static final int click_upload = 2131558969;
		public static final int close = 2131559008;
		public static final int down_click_linearLayout = 2131558975;
		public static final int downlaod_progress_horizontal = 2131559241;
		public static final int download_app_name = 2131559239;
		public static final int download_app_version = 2131559240;
		public static final int download_layout = 2131559235;
		public static final int status = 2131559236;
		public static final int status_img = 2131559237;
		public static final int status_txt = 2131559238;
		public static final int getui_big_bigtext_defaultView = 2131558949;
		public static final int getui_big_bigview_defaultView = 2131558948;
		public static final int getui_big_defaultView = 2131558940;
		public static final int getui_big_default_Content = 2131558939;
		public static final int getui_big_imageView_headsup = 2131558937;
		public static final int getui_big_imageView_headsup2 = 2131558932;
		public static final int getui_big_notification = 2131558944;
		public static final int getui_big_notification_content = 2131558947;
		public static final int getui_big_notification_date = 2131558942;
		public static final int getui_big_notification_icon = 2131558941;
		public static final int getui_big_notification_icon2 = 2131558943;
		public static final int getui_big_notification_title = 2131558945;
		public static final int getui_big_notification_title_center = 2131558946;
		public static final int getui_big_text_headsup = 2131558938;
		public static final int getui_bigview_banner = 2131558929;
		public static final int getui_bigview_expanded = 2131558928;
		public static final int getui_headsup_banner = 2131558931;
		public static final int getui_icon_headsup = 2131558933;
		public static final int getui_message_headsup = 2131558936;
		public static final int getui_notification__style2_title = 2131558922;
		public static final int getui_notification_bg = 2131558914;
		public static final int getui_notification_date = 2131558916;
		public static final int getui_notification_download_content = 2131558926;
		public static final int getui_notification_download_progressbar = 2131558927;
		public static final int getui_notification_headsup = 2131558930;
		public static final int getui_notification_icon = 2131558915;
		public static final int getui_notification_icon2 = 2131558917;
		public static final int getui_notification_style1 = 2131558918;
		public static final int getui_notification_style1_content = 2131558920;
		public static final int getui_notification_style1_title = 2131558919;
		public static final int getui_notification_style2 = 2131558921;
		public static final int getui_notification_style3 = 2131558923;
		public static final int getui_notification_style3_content = 2131558924;
		public static final int getui_notification_style4 = 2131558925;
		public static final int getui_time_headsup = 2131558935;
		public static final int getui_title_headsup = 2131558934;
		public static final int m_background = 2131558960;
		public static final int manage_app = 2131558977;
		public static final int maybe = 2131558982;
		public static final int maybe_list = 2131558983;
		public static final int next_time = 2131558979;
		public static final int notification_background = 2131559222;
		public static final int notification_diffsize = 2131559232;
		public static final int notification_fullsize = 2131559231;
		public static final int notification_icon = 2131559224;
		public static final int notification_layout = 2131559223;
		public static final int notification_name = 2131559228;
		public static final int notification_right = 2131559225;
		public static final int notification_right_left = 2131559226;
		public static final int notification_right_top_left = 2131559227;
		public static final int notification_right_under_left = 2131559230;
		public static final int notification_update_icon = 2131559233;
		public static final int notification_update_text = 2131559234;
		public static final int notification_version = 2131559229;
		public static final int other_operation = 2131558976;
		public static final int rec_install1 = 2131558986;
		public static final int rec_install2 = 2131558992;
		public static final int rec_install3 = 2131558998;
		public static final int rec_install4 = 2131559004;
		public static final int recommend1 = 2131558989;
		public static final int recommend2 = 2131558995;
		public static final int recommend3 = 2131559001;
		public static final int recommend4 = 2131559007;
		public static final int recommend_lin1 = 2131558984;
		public static final int recommend_lin2 = 2131558990;
		public static final int recommend_lin3 = 2131558996;
		public static final int recommend_lin4 = 2131559002;
		public static final int recommend_logo1 = 2131558985;
		public static final int recommend_logo2 = 2131558991;
		public static final int recommend_logo3 = 2131558997;
		public static final int recommend_logo4 = 2131559003;
		public static final int recommend_pro1 = 2131558987;
		public static final int recommend_pro2 = 2131558993;
		public static final int recommend_pro3 = 2131558999;
		public static final int recommend_pro4 = 2131559005;
		public static final int setup_app_name = 2131559243;
		public static final int setup_app_version = 2131559244;
		public static final int setup_icon = 2131559246;
		public static final int setup_layout = 2131559242;
		public static final int setup_message = 2131559245;
		public static final int setup_text = 2131559247;
		public static final int status1 = 2131558988;
		public static final int status2 = 2131558994;
		public static final int status3 = 2131559000;
		public static final int status4 = 2131559006;
		public static final int update = 2131558971;
		public static final int update_msg = 2131558972;
		public static final int update_msg1 = 2131558973;
		public static final int update_msg2 = 2131558974;
		public static final int upload_status = 2131558970;
		public static final int wifi_download = 2131558978;
	}

	public static final class layout {
		public static final int getui_notification = 2130903160;
		public static final int increment_popup_dialog = 2130903170;
		public static final int notification_inc = 2130903225;
	}
}
