package com.garmevex.zsdkwebgame;

@SuppressWarnings("all")
public final class R {

    public static final class xml {
        public static final int zsdk_filepaths = 0x7f080000;
    }

    public static final class style {
        public static final int ZSDKPermission = 0x7f070000;

        public static final int ZSDKPermission_Theme = 0x7f070001;

        public static final int ZSDKPermission_Theme_Activity = 0x7f070002;

        public static final int ZSDKPermission_Theme_Dialog = 0x7f070003;

        public static final int zsdk_btn = 0x7f070004;

        public static final int zsdk_dialog = 0x7f070005;

        public static final int zsdk_edit_et = 0x7f070006;

        public static final int zsdk_edit_tv = 0x7f070007;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;

        public static final int hours_ago = 0x7f060001;

        public static final int just_now = 0x7f060002;

        public static final int minutes_ago = 0x7f060003;

        public static final int zsdk_account = 0x7f060004;

        public static final int zsdk_account_three = 0x7f060005;

        public static final int zsdk_account_two = 0x7f060006;
        public static final int zsdk_auth = 0x7f060007;

        public static final int zsdk_auth_tip = 0x7f060008;
        //权限申请
        public static final int zsdk_permission_name_microphone = 0x7f060017;

        public static final int zsdk_bind_phone = 0x7f060009;
        public static final int zsdk_bind_phone_tip = 0x7f06000a;

        public static final int zsdk_confirm = 0x7f06000b;

        public static final int zsdk_confirm_pwd = 0x7f06000c;

        public static final int zsdk_forget_pwd = 0x7f06000d;

        public static final int zsdk_get_verify_num = 0x7f06000e;

        public static final int zsdk_idcard = 0x7f06000f;
        public static final int zsdk_phone_two2 = 0x7f06001d;

        public static final int zsdk_login = 0x7f060010;

        public static final int zsdk_login2 = 0x7f060011;

        public static final int zsdk_new_pwd = 0x7f060012;

        public static final int zsdk_permission_name_calendar = 0x7f060013;

        public static final int zsdk_permission_name_camera = 0x7f060014;

        public static final int zsdk_permission_name_contacts = 0x7f060015;

        public static final int zsdk_permission_name_location = 0x7f060016;

        public static final int zsdk_permission_name_phone = 0x7f060018;
        public static final int zsdk_rule_tip_four = 0x7f060027;

        public static final int zsdk_permission_name_sensors = 0x7f060019;

        public static final int zsdk_permission_name_sms = 0x7f06001a;

        public static final int zsdk_permission_name_storage = 0x7f06001b;

        public static final int zsdk_phone_two = 0x7f06001c;

        public static final int zsdk_pwd = 0x7f06001e;

        public static final int zsdk_pwd_two = 0x7f06001f;

        public static final int zsdk_quick_register = 0x7f060020;

        public static final int zsdk_read_terms = 0x7f060021;

        public static final int zsdk_realname = 0x7f060022;

        public static final int zsdk_realname2 = 0x7f060023;

        public static final int zsdk_register = 0x7f060024;
        public static final int zsdk_rule_tip_three = 0x7f060029;

        public static final int zsdk_register2 = 0x7f060025;

        public static final int zsdk_rule_tip_one = 0x7f060028;
        public static final int zsdk_submit = 0x7f06002b;

        public static final int zsdk_rule_tip_five = 0x7f060026;
        public static final int zsdk_verify_num = 0x7f06002c;
        public static final int zsdk_rule_tip_two = 0x7f06002a;

    }

    public static final class layout {
        //loading
        public static final int loading_view = 0x7f050000;

        public static final int zsdk_auth_view = 0x7f050001;

        public static final int zsdk_demo_activity_main = 0x7f050002;

        public static final int zsdk_forget_view = 0x7f050003;

        public static final int zsdk_include_title = 0x7f050004;

        public static final int zsdk_login_view = 0x7f050005;

        public static final int zsdk_pay_view = 0x7f050006;

        public static final int zsdk_register_view = 0x7f050007;

        public static final int zsdk_terms_view = 0x7f050008;

        public static final int zsdk_verify_change_view = 0x7f050009;
        public static final int zsdk_verify_view = 0x7f05000a;
    }

    public static final class id {
        public static final int ll_phone_root_rl = 0x7f040000;

        public static final int zsdk_change_btn = 0x7f040001;

        public static final int zsdk_close_iv = 0x7f040002;

        public static final int zsdk_commit_btn = 0x7f040003;

        public static final int zsdk_dialog_tv = 0x7f040011;

        public static final int zsdk_down_iv = 0x7f040012;
        public static final int zsdk_forget_pwd_btn = 0x7f040013;

        public static final int zsdk_get_verify_num = 0x7f040014;
        public static final int zsdk_id_number_et = 0x7f040015;

        public static final int zsdk_list_rl = 0x7f040016;

        public static final int zsdk_login_btn = 0x7f040017;

        public static final int zsdk_name_et = 0x7f040018;

        public static final int zsdk_new_pwd_et = 0x7f040019;

        public static final int zsdk_notice_tv = 0x7f04001a;

        public static final int zsdk_password_again_et = 0x7f04001b;

        public static final int zsdk_password_et = 0x7f04001c;

        public static final int zsdk_password_et_rl = 0x7f04001d;

        public static final int zsdk_pay_account = 0x7f04001e;

        public static final int zsdk_pay_account_v = 0x7f04001f;

        public static final int zsdk_phone_et = 0x7f040025;
        public static final int zsdk_phone_root_rl = 0x7f040026;
        public static final int zsdk_pay_left = 0x7f040020;

        public static final int zsdk_pay_lv = 0x7f040021;

        public static final int zsdk_pay_money = 0x7f040022;

        public static final int zsdk_pay_name = 0x7f040023;

        public static final int zsdk_quick_register_btn = 0x7f040027;
        public static final int zsdk_pay_right = 0x7f040024;

        public static final int zsdk_register_btn = 0x7f040028;

        public static final int zsdk_submit_btn = 0x7f040029;

        public static final int zsdk_submit_new_pwd_et = 0x7f04002a;
        public static final int zsdk_terms_btn = 0x7f04002b;

        public static final int zsdk_title = 0x7f04002c;

        public static final int zsdk_user_list = 0x7f04002d;

        public static final int zsdk_username_et = 0x7f04002e;


        public static final int zsdk_username_et_rl = 0x7f04002f;
        public static final int zsdk_verify_num_et = 0x7f040030;
        public static final int zsdk_demo_upload_role = 0x7f040010;

        public static final int zsdk_demo_init = 0x7f040005;
        public static final int zsdk_demo_login_info = 0x7f040007;
        public static final int zsdk_demo_login = 0x7f040006;
        public static final int zsdk_demo_sdk_version = 0x7f04000f;
        public static final int zsdk_demo_logout = 0x7f040008;
        public static final int zsdk_demo_exit = 0x7f040004;
        public static final int zsdk_demo_pay01 = 0x7f04000a;
        public static final int zsdk_demo_pay001 = 0x7f040009;
        public static final int zsdk_demo_pay1 = 0x7f04000b;
        public static final int zsdk_demo_pay6 = 0x7f04000c;
        public static final int zsdk_demo_pay_custom = 0x7f04000d;
        public static final int zsdk_demo_pay_custom_et = 0x7f04000e;
    }

    public static final class drawable {
        public static final int zsdk_bg_floating_view = 0x7f030000;


        public static final int zsdk_bg_gary_no_top = 0x7f030001;

        public static final int zsdk_bg_gary_nor = 0x7f030002;

        public static final int zsdk_bg_gray_border = 0x7f030003;
        public static final int zsdk_bg_green_border = 0x7f030004;
        public static final int zsdk_bg_nor = 0x7f030005;
        public static final int zsdk_bg_white_nor = 0x7f030006;
        public static final int zsdk_ic_back = 0x7f030007;
        public static final int zsdk_ic_back_big_left = 0x7f030009;
        public static final int zsdk_ic_forget_pwd_pre = 0x7f030012;

        public static final int zsdk_line_blue = 0x7f030013;

        public static final int zsdk_ic_back2 = 0x7f030008;
        public static final int zsdk_ic_down = 0x7f03000d;

        public static final int zsdk_ic_back_big_right = 0x7f03000a;
        public static final int zsdk_ic_delete = 0x7f03000c;

        public static final int zsdk_ic_floating_arrow_l = 0x7f03000e;

        public static final int zsdk_ic_floating_arrow_r = 0x7f03000f;

        public static final int zsdk_ic_floating_icon = 0x7f030010;
        public static final int zsdk_ic_forget_pwd_nor = 0x7f030011;
        public static final int zsdk_ic_close = 0x7f03000b;

        public static final int zsdk_shape_blue = 0x7f030016;

        public static final int zsdk_shape_gray_input = 0x7f030017;
        public static final int zsdk_selector_btn = 0x7f030014;
        public static final int zsdk_selector_forget_pwd = 0x7f030015;
    }

    public static final class color {
        public static final int zsdk_color_black = 0x7f020000;

        public static final int zsdk_color_blue = 0x7f020001;

        public static final int zsdk_color_gary = 0x7f020002;

        public static final int zsdk_color_green = 0x7f020003;

        public static final int zsdk_color_red = 0x7f020004;

        public static final int zsdk_color_white = 0x7f020005;

    }

    public static final class anim {
        public static final int zsdk_view_hide = 0x7f010000;
    }
}
