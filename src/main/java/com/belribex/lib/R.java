package com.belribex.lib;

public final class R {

    public static final class drawable {
        public static final int umeng_common_gradient_green=0x7f0206e9;
        public static final int umeng_common_gradient_orange=0x7f0206ea;
        public static final int umeng_common_gradient_red=0x7f0206eb;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0206ec;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0206ed;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0206ee;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0206ef;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0206f0;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0206f1;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0206f2;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0206f3;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0206f4;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0206f5;
        public static final int umeng_update_button_check_selector=0x7f0206f6;
        public static final int umeng_update_button_close_bg_selector=0x7f0206f7;
        public static final int umeng_update_button_ok_bg_focused=0x7f0206f8;
        public static final int umeng_update_button_ok_bg_normal=0x7f0206f9;
        public static final int umeng_update_button_ok_bg_selector=0x7f0206fa;
        public static final int umeng_update_button_ok_bg_tap=0x7f0206fb;
        public static final int umeng_update_close_bg_normal=0x7f0206fc;
        public static final int umeng_update_close_bg_tap=0x7f0206fd;
        public static final int umeng_update_dialog_bg=0x7f0206fe;
        public static final int umeng_update_title_bg=0x7f0206ff;
        public static final int umeng_update_wifi_disable=0x7f020700;
    }


    public static final class id {
        public static final int umeng_common_icon_view=0x7f0d03e0;
        public static final int umeng_common_notification=0x7f0d03e4;
        public static final int umeng_common_notification_controller=0x7f0d03e1;
        public static final int umeng_common_progress_bar=0x7f0d03e7;
        public static final int umeng_common_progress_text=0x7f0d03e6;
        public static final int umeng_common_rich_notification_cancel=0x7f0d03e3;
        public static final int umeng_common_rich_notification_continue=0x7f0d03e2;
        public static final int umeng_common_title=0x7f0d03e5;
        public static final int umeng_update_content=0x7f0d03ea;
        public static final int umeng_update_id_cancel=0x7f0d03ed;
        public static final int umeng_update_id_check=0x7f0d03eb;
        public static final int umeng_update_id_close=0x7f0d03e9;
        public static final int umeng_update_id_ignore=0x7f0d03ee;
        public static final int umeng_update_id_ok=0x7f0d03ec;
        public static final int umeng_update_wifi_indicator=0x7f0d03e8;
    }

    public static final class layout {
        public static final int umeng_common_download_notification=0x7f0300f4;
        public static final int umeng_update_dialog=0x7f0300f5;
    }
    public static final class string {
        public static final int umeng_common_action_cancel=0x7f0b0004;
        public static final int umeng_common_action_continue=0x7f0b0003;
        public static final int umeng_common_action_info_exist=0x7f0b0000;
        public static final int umeng_common_action_pause=0x7f0b0002;
        public static final int umeng_common_download_failed=0x7f0b000a;
        public static final int umeng_common_download_finish=0x7f0b000b;
        public static final int umeng_common_download_notification_prefix=0x7f0b0005;
        public static final int umeng_common_icon=0x7f0b000e;
        public static final int umeng_common_info_interrupt=0x7f0b0001;
        public static final int umeng_common_network_break_alert=0x7f0b0009;
        public static final int umeng_common_patch_finish=0x7f0b000c;
        public static final int umeng_common_pause_notification_prefix=0x7f0b0006;
        public static final int umeng_common_silent_download_finish=0x7f0b000d;
        public static final int umeng_common_start_download_notification=0x7f0b0007;
        public static final int umeng_common_start_patch_notification=0x7f0b0008;

        public static final int UMAppUpdate=0x7f0b0017;
        public static final int UMBreak_Network=0x7f0b000f;
        public static final int UMDialog_InstallAPK=0x7f0b001b;
        public static final int UMGprsCondition=0x7f0b0015;
        public static final int UMIgnore=0x7f0b0019;
        public static final int UMNewVersion=0x7f0b0011;
        public static final int UMNotNow=0x7f0b0018;
        public static final int UMTargetSize=0x7f0b0014;
        public static final int UMToast_IsUpdating=0x7f0b001a;
        public static final int UMUpdateCheck=0x7f0b001c;
        public static final int UMUpdateContent=0x7f0b0012;
        public static final int UMUpdateNow=0x7f0b0016;
        public static final int UMUpdateSize=0x7f0b0013;
        public static final int UMUpdateTitle=0x7f0b0010;
    }
}
