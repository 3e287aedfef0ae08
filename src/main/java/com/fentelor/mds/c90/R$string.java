/*
 * Maps string names to fixed int values for an Android app's string resources. Every field is a
 * public static final int, so the class works as a lookup table of named keys and holds no state
 * or logic. All values fall between 2131558400 and 2131558844, but the declaration order differs
 * from numeric order in several places. Because these are compile-time constants, Java copies each
 * value into any class that reads it when that class is compiled. So if a value here changes,
 * those classes still hold the old number until they are compiled again.
 */
package com.fentelor.mds.c90;

/**
 * Holds only static constants and no methods, so callers read values directly, as in
 * R$string.app_name. Nothing here checks for duplicates. Any value that is reused or edited by
 * hand would make two names refer to the same key.
 */
public final class R$string {

  /**
   * Lowest value in the table. In hex, 2131558400 is 0x7F0D0000. Every other value shares the
   * upper half 0x7F0D and differs only in the low 16 bits, which run from 0x0000 here to 0x01BC at
   * the last field (2131558844 - 2131558400 = 444).
   */
  public static final int app_name = 2131558400;
  /**
   * Declaration order differs from numeric order here: hello_world is 2131558402 but comes before
   * action_settings at 2131558401. Code should always use the name, never a position or
   * neighbouring value.
   */
  public static final int hello_world = 2131558402;
  public static final int action_settings = 2131558401;
  /**
   * cancle, confirm and register take 2131558416 to 2131558418. These come after
   * str_alert_info_setvin's 2131558415, even though they are declared near the top. So the values
   * counted from app_name are not consecutive in file order.
   */
  public static final int cancle = 2131558416;
  public static final int confirm = 2131558417;
  public static final int register = 2131558418;
  /**
   * The title_activity_* run resumes counting at 2131558403, straight after action_settings. It
   * then climbs by one per line up to str_alert_info_setvin.
   */
  public static final int title_activity_base = 2131558403;
  public static final int title_activity_login_activity = 2131558404;
  public static final int title_activity_main = 2131558405;
  public static final int title_mainfragment_main = 2131558406;
  public static final int unit_ci = 2131558407;
  public static final int unit_m = 2131558408;
  public static final int title_activity_choose_brand = 2131558409;
  public static final int title_activity_online_load_device = 2131558410;
  public static final int title_activity_search = 2131558411;
  public static final int hint_edittext_search = 2131558412;
  public static final int title_relate_device = 2131558413;
  public static final int title_relate_new_device = 2131558414;
  public static final int str_alert_info_setvin = 2131558415;
  /**
   * Picks up at 2131558419, right after the three values declared at the top (cancle, confirm,
   * register). From here, numbering climbs by one per line through the str_alert_info_* block.
   */
  public static final int str_alert_info_change_user = 2131558419;
  public static final int str_alert_info_client_login = 2131558420;
  public static final int str_alert_info_menu_update = 2131558421;
  public static final int str_alert_info_update_state = 2131558422;
  public static final int str_alert_info_menu_download = 2131558423;
  public static final int str_alert_info_device_upbind_dlg = 2131558424;
  public static final int str_alert_info_device_sysbind_dlg = 2131558425;
  public static final int str_alert_info_go_main_dlg = 2131558426;
  public static final int str_alert_info_pwd_hint = 2131558427;
  public static final int str_alert_info_sn_hint = 2131558428;
  public static final int str_alert_info_stop_download = 2131558429;
  public static final int str_alert_info_login_error = 2131558430;
  public static final int str_alert_info_update_error = 2131558431;
  public static final int str_alert_info_vehicle_nodownload = 2131558432;
  public static final int str_alert_info_vehicle_updownload = 2131558433;
  public static final int str_alert_info_vehicle_noupdate = 2131558434;
  public static final int str_alert_info_vehicle_notitle = 2131558435;
  public static final int str_alert_scan_system = 2131558436;
  public static final int str_alert_info_message_faile = 2131558437;
  public static final int load_maptotal_null = 2131558438;
  public static final int has_upgrade = 2131558439;
  public static final int hint_phone_login = 2131558440;
  public static final int hint_login_account = 2131558441;
  public static final int hint_login_pwd = 2131558442;
  public static final int hint_register_vci = 2131558443;
  public static final int hint_password_phone = 2131558444;
  /**
   * Another swap: hint_register_phonecode is 2131558446 and hint_register_code, on the next line,
   * is 2131558445. Reading them in file order would give a falling sequence.
   */
  public static final int hint_register_phonecode = 2131558446;
  public static final int hint_register_code = 2131558445;
  /**
   * Same pattern: hint_register_mail is 2131558448 and is declared before hint_password_set at
   * 2131558447. The sequence then continues from 2131558449.
   */
  public static final int hint_register_mail = 2131558448;
  public static final int hint_password_set = 2131558447;
  public static final int hint_register_password = 2131558449;
  public static final int hint_password_login = 2131558450;
  public static final int hint_register_username = 2131558451;
  public static final int tv_register_mail = 2131558452;
  public static final int bn_login = 2131558453;
  public static final int bn_next = 2131558454;
  public static final int bn_yes = 2131558455;
  public static final int bn_forget = 2131558456;
  public static final int bn_can_not_login = 2131558457;
  public static final int bn_find_vci = 2131558458;
  public static final int bn_agreement = 2131558459;
  public static final int tv_agreement = 2131558460;
  public static final int tv_find_phone1 = 2131558461;
  public static final int tv_find_phone = 2131558462;
  public static final int title_auth_device = 2131558463;
  public static final int title_set_account = 2131558464;
  public static final int bn_phone_code = 2131558465;
  public static final int title_activity_register = 2131558466;
  public static final int title_activity_auth_user = 2131558467;
  public static final int title_activity_auth_code = 2131558468;
  public static final int title_activity_set_password = 2131558469;
  public static final int title_activity_find_pwd = 2131558470;
  public static final int title_activity_auth_phone = 2131558471;
  public static final int title_lampzero = 2131558472;
  public static final int title_steerangle = 2131558473;
  public static final int title_activity_register_phone = 2131558474;
  public static final int title_activity_register_email = 2131558475;
  public static final int title_activity_register_account = 2131558476;
  public static final int toast_regeist_phonecode = 2131558477;
  public static final int toast_regeist_devicecode = 2131558478;
  public static final int toast_setvin = 2131558479;
  public static final int home = 2131558480;
  public static final int upgrade = 2131558481;
  public static final int custom_made = 2131558482;
  public static final int set = 2131558483;
  public static final int set_personal = 2131558484;
  public static final int set_device = 2131558485;
  public static final int set_language = 2131558486;
  public static final int set_history = 2131558487;
  public static final int tv_add_custom = 2131558488;
  /**
   * set_about_d80 and set_about_a90 sit next to each other numerically. The matching set_about_c90
   * is much later at 2131558841, so related names are not grouped by value.
   */
  public static final int set_about_d80 = 2131558489;
  public static final int set_about_a90 = 2131558490;
  public static final int tv_mtc = 2131558491;
  public static final int tv_mtc_miles = 2131558492;
  public static final int tv_mtc_time = 2131558493;
  public static final int unit_km = 2131558494;
  public static final int unit_day = 2131558495;
  public static final int unit_mile = 2131558496;
  public static final int tv_lamp_time = 2131558497;
  public static final int tv_odometer_name = 2131558498;
  public static final int tv_lamp_enginelife = 2131558499;
  public static final int tv_load = 2131558500;
  public static final int tv_loadvci = 2131558501;
  public static final int tv_loadvci_name = 2131558502;
  public static final int tv_title_right = 2131558503;
  public static final int title_activity_set = 2131558504;
  public static final int title_activity_function = 2131558505;
  public static final int no_network = 2131558506;
  public static final int toast_set_phoneele = 2131558507;
  public static final int toast_set_phone = 2131558508;
  public static final int toast_set_SN = 2131558509;
  public static final int toast_sacn_SN = 2131558510;
  public static final int toast_register_no_special_symbol = 2131558511;
  public static final int toast_register_usernameNotMatch = 2131558512;
  public static final int toast_register_passwordNotMatch = 2131558513;
  public static final int toast_register_endnotpoint = 2131558514;
  public static final int title_relate_info = 2131558515;
  public static final int toast_relate_devicesuccess = 2131558516;
  public static final int title_activity_choose_function = 2131558517;
  public static final int btn_relate = 2131558518;
  public static final int wait_download_menu = 2131558519;
  public static final int toast_no_user_data_then_login = 2131558520;
  public static final int toast_sn_checkNum_please_input = 2131558521;
  public static final int tips_frist_login_old_a90 = 2131558522;
  public static final int version_compitibility = 2131558523;
  public static final int wait_hint = 2131558524;
  public static final int str_wifi_connect_to_settings_close = 2131558525;
  public static final int str_read_and_agree = 2131558526;
  public static final int str_agreement_for_project = 2131558527;
  public static final int str_agreement_for_project_A90 = 2131558528;
  public static final int str_agreement_close = 2131558529;
  public static final int str_reboot_tips = 2131558530;
  public static final int str_toast_vci_update = 2131558531;
  /**
   * str_register_send_message_in_30_minutes is 2131558533 and comes before str_register_phone at
   * 2131558532. The email pair two lines down repeats this order.
   */
  public static final int str_register_send_message_in_30_minutes = 2131558533;
  public static final int str_register_phone = 2131558532;
  /**
   * Mirrors the phone pair above: 2131558535 is declared before 2131558534.
   */
  public static final int str_register_send_email_in_30_minutes = 2131558535;
  public static final int str_register_email = 2131558534;
  public static final int str_check_mds_complete = 2131558536;
  public static final int str_timing = 2131558537;
  public static final int str_alert_active_ECU_success = 2131558538;
  public static final int str_alert_active_ECU_failed = 2131558539;
  public static final int str_alert_active_ECU_ing = 2131558540;
  public static final int str_alert_load_protocol_failed = 2131558541;
  public static final int str_alert_manual_switch = 2131558542;
  public static final int str_alert_load_data = 2131558543;
  public static final int str_alert_load_FUN_data = 2131558544;
  public static final int str_alert_info_caption = 2131558545;
  public static final int str_alert_info_yes = 2131558546;
  public static final int str_alert_info_confirm = 2131558547;
  /**
   * str_alert_info_cacel (2131558548) is separate from cancle (2131558416), dialog_cancle
   * (2131558761) and str_bottom_cancel (2131558594). Each name is its own key, even where the
   * words look alike.
   */
  public static final int str_alert_info_cacel = 2131558548;
  public static final int str_alert_info_no = 2131558549;
  public static final int toast_buystatus_no = 2131558550;
  public static final int toast_getkey_success = 2131558551;
  public static final int toast_getkey_failed = 2131558552;
  public static final int str_load_data_front = 2131558553;
  public static final int str_load_data_back = 2131558554;
  public static final int str_menu_download_complete = 2131558555;
  public static final int str_menu_md5_failed = 2131558556;
  public static final int str_vehicle_mds_failed = 2131558557;
  public static final int ecu_information_serial_number = 2131558558;
  public static final int ecu_information_attribute = 2131558559;
  public static final int ecu_information_value = 2131558560;
  public static final int ecu_information_save = 2131558561;
  /**
   * The Dtc_ and Ds_ prefixes start with capital letters, unlike most names here. Names must be
   * used exactly as declared, because Java field names are case-sensitive.
   */
  public static final int Dtc_read_nowdtc = 2131558562;
  public static final int Dtc_read_hisdtc = 2131558563;
  public static final int Dtc_read_freedzedtc = 2131558564;
  public static final int Dtc_read_freedzeds = 2131558565;
  public static final int Ds_choose_list = 2131558566;
  public static final int Ds_data_stream_data = 2131558567;
  public static final int dtc_save = 2131558568;
  public static final int his_dtc_save = 2131558569;
  public static final int str_ecu_property = 2131558570;
  public static final int str_ecu_data = 2131558571;
  public static final int str_backup = 2131558572;
  public static final int str_manu = 2131558573;
  public static final int str_auto = 2131558574;
  public static final int datastream_select_all = 2131558575;
  public static final int datastream_select_reverse = 2131558576;
  public static final int datastream_show_data = 2131558577;
  public static final int datastream_show_wave = 2131558578;
  public static final int datastream_start = 2131558579;
  public static final int datastream_start_record = 2131558580;
  public static final int str_header_serial_number = 2131558581;
  public static final int str_header_name = 2131558582;
  public static final int str_header_version_info = 2131558583;
  public static final int str_header_trouble_code = 2131558584;
  public static final int str_header_description = 2131558585;
  public static final int str_header_status = 2131558586;
  public static final int str_header_group_id = 2131558587;
  public static final int str_header_datastream_id = 2131558588;
  public static final int str_header_value_status = 2131558589;
  public static final int str_header_max = 2131558590;
  public static final int str_header_min = 2131558591;
  public static final int str_header_value_range = 2131558592;
  public static final int str_bottom_all_selection = 2131558593;
  public static final int str_bottom_cancel = 2131558594;
  public static final int str_toast_choose_datastream = 2131558595;
  public static final int str_toast_choose_trouble_code = 2131558596;
  public static final int str_bottom_start = 2131558597;
  public static final int str_bottom_record_data = 2131558598;
  public static final int str_bottom_save_by_oneself = 2131558599;
  public static final int str_bottom_read_by_oneself = 2131558600;
  public static final int str_btn_data_stream_data_pre = 2131558601;
  public static final int str_btn_data_stream_data_next = 2131558602;
  public static final int str_info_start = 2131558603;
  public static final int str_info_stop = 2131558604;
  public static final int str_bottom_stop_datastream = 2131558605;
  public static final int str_info_undecided = 2131558606;
  public static final int str_build_success = 2131558607;
  public static final int str_build_failed = 2131558608;
  public static final int title_load_brand = 2131558609;
  public static final int title_right_load_getall = 2131558610;
  public static final int datastream_start_read = 2131558611;
  public static final int datastream_select_group_all = 2131558612;
  public static final int datastream_select_group_none = 2131558613;
  public static final int datastream_on_the_top_already = 2131558614;
  public static final int datastream_below_the_bottom_already = 2131558615;
  public static final int freeze_frame_dtc_save = 2131558616;
  public static final int freeze_frame_ds_save = 2131558617;
  public static final int read_freeze_frame_ds = 2131558618;
  public static final int delete_content = 2131558619;
  public static final int title_activity_online_load = 2131558620;
  public static final int loads = 2131558621;
  public static final int loads_info = 2131558622;
  public static final int update = 2131558623;
  public static final int update2 = 2131558624;
  public static final int update4 = 2131558625;
  public static final int update5 = 2131558626;
  public static final int update6 = 2131558627;
  public static final int update7 = 2131558628;
  public static final int update8 = 2131558629;
  public static final int update9 = 2131558630;
  public static final int update_load1 = 2131558631;
  public static final int update_load2 = 2131558632;
  public static final int update_load3 = 2131558633;
  public static final int dialog_load_cmnet = 2131558634;
  public static final int toast_assoc = 2131558635;
  public static final int bthtitle = 2131558636;
  public static final int bthmessage = 2131558637;
  public static final int bthyesbtn = 2131558638;
  public static final int bthnobtn = 2131558639;
  public static final int showquestmessage = 2131558640;
  public static final int showquestyes = 2131558641;
  public static final int showquestno = 2131558642;
  public static final int showwaitmessage = 2131558643;
  public static final int showwaitbtn = 2131558644;
  public static final int usbmessage = 2131558645;
  public static final int unconnectmessage = 2131558646;
  public static final int connectbtn = 2131558647;
  public static final int connectmessage = 2131558648;
  public static final int str_bluetooth_disconnected = 2131558649;
  /**
   * Upper-case RESPONSE_* names fill 2131558650 through 2131558677. Only the NO_RESULT and
   * DEVICE_UNBIND pair breaks the one-per-line climb.
   */
  public static final int RESPONSE_SUCCESS = 2131558650;
  public static final int RESPONSE_PARAM_NULL = 2131558651;
  public static final int RESPONSE_RETRY_MORE = 2131558652;
  public static final int RESPONSE_RETRY_THAN = 2131558653;
  public static final int RESPONSE_CLIENT_UNEXIT = 2131558654;
  public static final int RESPONSE_EMAIL_NULL = 2131558655;
  public static final int RESPONSE_EMAIL_SEND_FAIL = 2131558656;
  public static final int RESPONSE_SERVER_FAILED = 2131558657;
  public static final int RESPONSE_CODE_TIMEOUT = 2131558658;
  public static final int RESPONSE_USER_EXIST = 2131558659;
  public static final int RESPONSE_USER_UNEXIST = 2131558660;
  public static final int RESPONSE_TIME_OUT = 2131558661;
  public static final int RESPONSE_DEVICE_UNEXIST = 2131558662;
  public static final int RESPONSE_DEVICE_UNOUTPUT = 2131558663;
  public static final int RESPONSE_CODE_ERROR = 2131558664;
  public static final int RESPONSE_PWD_ERROR = 2131558665;
  public static final int RESPONSE_OLDPWD_ERROR = 2131558666;
  public static final int RESPONSE_USER_BAN = 2131558667;
  /**
   * RESPONSE_NO_RESULT is 2131558669 and is declared before RESPONSE_DEVICE_UNBIND at 2131558668.
   * RESPONSE_FAIL then continues from 2131558670.
   */
  public static final int RESPONSE_NO_RESULT = 2131558669;
  public static final int RESPONSE_DEVICE_UNBIND = 2131558668;
  public static final int RESPONSE_FAIL = 2131558670;
  public static final int RESPONSE_SET_FAIL = 2131558671;
  public static final int RESPONSE_SET_PWS_SUCCESS = 2131558672;
  public static final int RESPONSE_NO_MASTERS = 2131558673;
  public static final int RESPONSE_DEVICE_NO_MASTERS = 2131558674;
  public static final int RESPONSE_VEHICLE_NO_UPDATE = 2131558675;
  public static final int RESPONSE_MENU_NO_UPDATE = 2131558676;
  public static final int RESPONSE_GET_USERINFO_ERROR = 2131558677;
  public static final int jump = 2131558678;
  public static final int reset = 2131558679;
  public static final int search = 2131558680;
  public static final int unconnect = 2131558681;
  public static final int matched = 2131558682;
  public static final int buletooth_con_pair = 2131558683;
  public static final int buletooth_open_please = 2131558684;
  public static final int buletooth_match = 2131558685;
  public static final int bluetooth_list_search_nothing = 2131558686;
  public static final int title_activity_personal = 2131558687;
  public static final int set_personal_photo = 2131558688;
  public static final int cancel_login = 2131558689;
  public static final int call_phone = 2131558690;
  public static final int email = 2131558691;
  public static final int change_password = 2131558692;
  public static final int company_name = 2131558693;
  public static final int phone = 2131558694;
  public static final int company_address = 2131558695;
  public static final int hint_new_phone = 2131558696;
  public static final int caution = 2131558697;
  public static final int hint_loginpwd = 2131558698;
  public static final int bn_email_code = 2131558699;
  public static final int hint_password_old = 2131558700;
  public static final int hint_password_new = 2131558701;
  public static final int change_address = 2131558702;
  public static final int change_telphone = 2131558703;
  public static final int change_companyName = 2131558704;
  /**
   * Not_logged_in starts with a capital letter while its neighbours are all lower case. The mixed
   * case is part of the name that callers must match.
   */
  public static final int Not_logged_in = 2131558705;
  public static final int toast_telphone_not_null = 2131558706;
  public static final int toast_passwd_not_null = 2131558707;
  public static final int toast_passwd_not_correct = 2131558708;
  public static final int toast_email_not_null = 2131558709;
  public static final int toast_email_format_not_match = 2131558710;
  public static final int toast_address_not_null = 2131558711;
  public static final int toast_newpwd_confirmpwd_different = 2131558712;
  public static final int toast_cannot_special_symbol = 2131558713;
  public static final int toast_password_old_null = 2131558714;
  public static final int toast_password_new_null = 2131558715;
  public static final int toast_password_confirm_null = 2131558716;
  public static final int str_personal_choose_local_image = 2131558717;
  public static final int str_personal_photo = 2131558718;
  public static final int bluetooth_do_not_support = 2131558719;
  public static final int bluetooth_do_not_open = 2131558720;
  public static final int title_activity_device_info = 2131558721;
  public static final int set_device_sn = 2131558722;
  public static final int set_device_sn_num = 2131558723;
  public static final int set_device_bluetooth_name = 2131558724;
  public static final int set_device_bluetooth_addr = 2131558725;
  public static final int set_device_nothing = 2131558726;
  public static final int title_activity_associate_device = 2131558727;
  public static final int custom_add_device = 2131558728;
  public static final int custom_remove_device = 2131558729;
  public static final int set_major_device_changed_success = 2131558730;
  public static final int set_major_device_changed_failed = 2131558731;
  public static final int set_remove_device_failed = 2131558732;
  public static final int set_whether_change_major_device = 2131558733;
  public static final int set_whether_remove_device = 2131558734;
  public static final int set_finish = 2131558735;
  public static final int set_bind_major_device = 2131558736;
  public static final int toast_choose_remove_device = 2131558737;
  public static final int tips_bind_first_then_must_login = 2131558738;
  public static final int toast_bluetooth_accociate_device = 2131558739;
  public static final int dialog_download_noupdate = 2131558740;
  public static final int string_logout_tips = 2131558741;
  public static final int string_confirm_exit_login = 2131558742;
  public static final int string_quit_app = 2131558743;
  public static final int popup_dialog_pass = 2131558744;
  public static final int popup_dialog_update = 2131558745;
  public static final int update_detail = 2131558746;
  public static final int update_datail_no = 2131558747;
  public static final int update_reload = 2131558748;
  public static final int update_install = 2131558749;
  public static final int update_pause = 2131558750;
  public static final int update_redownload = 2131558751;
  public static final int update_prompt = 2131558752;
  public static final int update_client_have = 2131558753;
  public static final int update_checking = 2131558754;
  public static final int update_new_version_downloaded = 2131558755;
  public static final int update_downloading = 2131558756;
  public static final int update_clienting = 2131558757;
  public static final int update_yes = 2131558758;
  public static final int update_no = 2131558759;
  public static final int udpate_client_for_force = 2131558760;
  /**
   * main_dis is 2131558763, but the two dialog_cancle entries declared after it are 2131558761 and
   * 2131558762. The numeric run resumes at 2131558764 with left_menu_pre.
   */
  public static final int main_dis = 2131558763;
  public static final int dialog_cancle = 2131558761;
  public static final int dialog_cancleTwo = 2131558762;
  public static final int left_menu_pre = 2131558764;
  public static final int system_num = 2131558765;
  public static final int system_install_state = 2131558766;
  public static final int system_seted_state = 2131558767;
  public static final int system_event_state = 2131558768;
  public static final int str_alert_load_gatway_failed = 2131558769;
  public static final int str_alert_scaning_system = 2131558770;
  public static final int str_alert_manual_system = 2131558771;
  public static final int measured_data = 2131558772;
  public static final int measured_dataName = 2131558773;
  public static final int measured_sizeState = 2131558774;
  public static final int measured_tvnumber = 2131558775;
  public static final int measured_hint = 2131558776;
  public static final int measured_btread = 2131558777;
  public static final int measured_btback = 2131558778;
  /**
   * The jbt_about_IMS_* names keep upper-case letters in the middle, as in IMS_D80 and IMS_A90.
   * The C90 form appears only near the end, at 2131558843.
   */
  public static final int jbt_about_IMS_D80 = 2131558779;
  public static final int jbt_about_IMS_A90 = 2131558780;
  public static final int update_download_new_ims_c90 = 2131558781;
  public static final int install_new_ims_c90 = 2131558782;
  public static final int toast_notgetScan = 2131558783;
  public static final int scan_text = 2131558784;
  public static final int no_new_ims_c90 = 2131558785;
  /**
   * jbt_web is 2131558787 and str_jbt_web is 2131558786. The prefixed and unprefixed names are two
   * different keys, declared in reverse numeric order.
   */
  public static final int jbt_web = 2131558787;
  public static final int str_jbt_web = 2131558786;
  /**
   * Same reversed pairing as the web entries: jbt_service_phone is 2131558789 and
   * str_service_phone is 2131558788.
   */
  public static final int jbt_service_phone = 2131558789;
  public static final int str_service_phone = 2131558788;
  public static final int jbt_declare_one = 2131558790;
  public static final int jbt_declare_two = 2131558791;
  public static final int jbt_declare_two_a90 = 2131558792;
  public static final int jbt_declare_three = 2131558793;
  public static final int title_activity_lead_main = 2131558794;
  public static final int quit_function = 2131558795;
  public static final int left_Diagnosis = 2131558796;
  public static final int left_Match = 2131558797;
  public static final int str_about_checkupdate = 2131558798;
  public static final int jbt_login_can_not_reson = 2131558799;
  /**
   * Each reason has two entries, a message and a _bn entry. The values alternate message then _bn,
   * running 2131558800 to 2131558803.
   */
  public static final int str_login_can_not_reason1 = 2131558800;
  public static final int str_login_can_not_reason1_bn = 2131558801;
  public static final int str_login_can_not_reason2 = 2131558802;
  public static final int str_login_can_not_reason2_bn = 2131558803;
  public static final int str_dlg_info_title = 2131558804;
  public static final int str_dlg_info_content = 2131558805;
  public static final int str_dlg_info_update_diagnosis_manager = 2131558806;
  public static final int str_delete_file_for_server_move = 2131558807;
  public static final int str_cal_file_ing = 2131558808;
  public static final int str_delete_file_ing = 2131558809;
  public static final int str_delete_file_success = 2131558810;
  public static final int str_adb_debug_close = 2131558811;
  public static final int str_input_maintence_period = 2131558812;
  public static final int str_input_maintence_mile = 2131558813;
  public static final int str_input_maintence_time = 2131558814;
  public static final int str_choose_maintence_period = 2131558815;
  public static final int str_VIN_image_position = 2131558816;
  public static final int str_input_digital = 2131558817;
  public static final int str_scan_system_for_fault = 2131558818;
  public static final int str_scan_system_for_normal = 2131558819;
  public static final int str_scan_system_can_get_in = 2131558820;
  public static final int str_scan_system_yes = 2131558821;
  public static final int str_scan_system_no = 2131558822;
  public static final int str_download = 2131558823;
  public static final int str_get_links_for_download = 2131558824;
  public static final int str_get_diagnosis_key_failed = 2131558825;
  public static final int str_get_diagnosis_key_ing = 2131558826;
  public static final int str_user_null_save_key_failed = 2131558827;
  public static final int str_load_menu_failed = 2131558828;
  public static final int str_load_vehicle_failed = 2131558829;
  public static final int str_load_vci_download_failed = 2131558830;
  public static final int str_get_update_content = 2131558831;
  public static final int str_load_failed = 2131558832;
  public static final int str_mdslist_steps = 2131558833;
  public static final int str_download_new = 2131558834;
  public static final int str_download_explain = 2131558835;
  public static final int str_ecu_time_out_dlg = 2131558836;
  public static final int message_time_out = 2131558837;
  public static final int test_version = 2131558838;
  /**
   * The last six entries, 2131558839 to 2131558844, follow one after another in file order. They
   * include the c90 counterparts of names declared earlier for d80 and a90.
   */
  public static final int str_alert_info_device_bind_dlg = 2131558839;
  public static final int str_alert_info_bind_dlg = 2131558840;
  public static final int set_about_c90 = 2131558841;
  public static final int str_agreement_for_project_C90 = 2131558842;
  public static final int jbt_about_IMS_C90 = 2131558843;
  /**
   * Highest value in the table, 2131558844, which is 444 above app_name. With 445 fields declared,
   * the count matches the span from 2131558400 to 2131558844.
   */
  public static final int jbt_declare_two_c90 = 2131558844;
}
