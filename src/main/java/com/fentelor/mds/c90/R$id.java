/*
 * Maps several hundred names to fixed int identifiers and does nothing else: there are no methods,
 * no instance state and no call order to respect. Each member is a public static final int set
 * from a hex literal. That makes it a constant variable, which the Java compiler copies into every
 * class that reads it, so callers hold the number itself rather than a link to this field. Every
 * value shares the upper 16 bits 0x7f0b and differs only in its lower 16 bits. Because the top
 * byte, 0x7f, is below 0x80, the sign bit is clear and each value is a positive int.
 */
package com.fentelor.mds.c90;

/**
 * The class is final and has only static fields, so an instance carries no data and no subclass
 * can exist. The dollar sign is an ordinary identifier character, so source refers to members as
 * R$id.bnLogin. A class named id nested inside a class R of this same package would compile to the
 * same binary name, R$id, and the two could not coexist.
 */
public final class R$id {
	    /**
	     * These four entries sit ahead of the name-ordered block below and use a different indent.
	     * Their values still belong to the same 0x7f0b range as the rest, for example 0x7f0b015f
	     * here and 0x7f0b011e on the next line, so moving them into order changes nothing at run
	     * time.
	     */
	    public static final int ID_ImgV_Setting_UserInfo_NickName_ArrowRight=0x7f0b015f;
	    public static final int ID_RLayout_resign=0x7f0b011e;
	    public static final int Tv_deleteFile=0x7f0b00ef;
	    public static final int Tv_loading=0x7f0b00f0;
	    
    /**
     * From here on the names run in character-code order, where capitals come before the
     * underscore and the underscore comes before lower case: bnAddress and bnCancle precede
     * bn_remove, which precedes bnconfirm. The values do not follow that order, so finding a name
     * by its number means scanning. As a worked decimal, 0x7f0b000f is 32523 × 65536 + 15 =
     * 2131427343.
     */
    public static final int about_version_code=0x7f0b000f;
    public static final int action_settings=0x7f0b017d;
    public static final int associate_checkbox=0x7f0b0099;
    public static final int associate_list_choose_major=0x7f0b009b;
    public static final int associate_list_vci_sn=0x7f0b009a;
    /**
     * auto_focus (0x0001) belongs to the run of lower halves 0x0000 through 0x000c. The names in
     * that run are spread across the file: selected_view, decode, decode_failed, decode_succeeded,
     * encode_failed, encode_succeeded, launch_product_query, quit, restart_preview,
     * return_scan_result and the two search_book_contents entries. Because they are compile-time
     * constants, any of them can serve as a case label, and two equal values in one switch would
     * stop it compiling.
     */
    public static final int auto_focus=0x7f0b0001;
    public static final int bnAddress=0x7f0b002a;
    public static final int bnCancle=0x7f0b0131;
    public static final int bnCompanyName=0x7f0b004b;
    public static final int bnDialogMTCNo=0x7f0b00fd;
    public static final int bnDialogMTCYes=0x7f0b00fe;
    public static final int bnEmail=0x7f0b0058;
    public static final int bnFindVci=0x7f0b008b;
    public static final int bnForgetPassword=0x7f0b0067;
    public static final int bnLampEngineLifeSure=0x7f0b0177;
    public static final int bnLampNext=0x7f0b011c;
    public static final int bnLampTime=0x7f0b013c;
    /**
     * To match a value printed in decimal, add its lower half to 2131427328, which is 0x7f0b0000.
     * For bnLogin, 0x0031 is 49, giving 2131427377.
     */
    public static final int bnLogin=0x7f0b0031;
    public static final int bnOmATime=0x7f0b011a;
    public static final int bnRight=0x7f0b0133;
    public static final int bn_remove=0x7f0b00d5;
    public static final int bnconfirm=0x7f0b003d;
    public static final int bnpassword=0x7f0b0076;
    public static final int bond_list=0x7f0b00e2;
    public static final int bottom=0x7f0b0014;
    public static final int bottom_button=0x7f0b00dd;
    public static final int btCancel_login=0x7f0b0087;
    public static final int btDataAdd=0x7f0b006b;
    public static final int btDataSubtraction=0x7f0b006c;
    public static final int btback=0x7f0b006e;
    public static final int btn_data_stream_data_next=0x7f0b00eb;
    public static final int btn_data_stream_data_pre=0x7f0b00e9;
    public static final int btn_data_stream_data_record=0x7f0b00ea;
    public static final int btn_data_stream_wave_record=0x7f0b004c;
    public static final int btn_dtc_save=0x7f0b0050;
    public static final int btn_ecu_info_save=0x7f0b0053;
    public static final int btn_freeze_frame_data_stream=0x7f0b005c;
    public static final int btn_freeze_frame_ds_save=0x7f0b005f;
    public static final int btn_freeze_frame_dtc_save=0x7f0b005b;
    /**
     * btn_no, btn_yes and btn_ok hold 0x00cb, 0x00cc and 0x00ce. They sit close together but do
     * not form a run, because 0x00cd belongs to lab_message.
     */
    public static final int btn_no=0x7f0b00cb;
    public static final int btn_ok=0x7f0b00ce;
    public static final int btn_read_stream=0x7f0b010a;
    public static final int btn_yes=0x7f0b00cc;
    public static final int btnreload=0x7f0b016b;
    public static final int btnupdate=0x7f0b016a;
    public static final int btread=0x7f0b006d;
    public static final int buletooth_con=0x7f0b00dc;
    public static final int buletooth_title=0x7f0b00db;
    /**
     * The digits in button1, button2 and button3 do not track their values, which are 0x0033,
     * 0x013a and 0x002f. So button3 has the smallest of the three, and no arithmetic on one of
     * them gives another.
     */
    public static final int button1=0x7f0b0033;
    public static final int button2=0x7f0b013a;
    public static final int button3=0x7f0b002f;
    public static final int button_agreement=0x7f0b002b;
    /**
     * button_no and button_yes (0x0106, 0x0107) are separate from btn_no and btn_yes (0x00cb,
     * 0x00cc) and from dialog_yes (0x0105). Picking the wrong one of these look-alike names
     * compiles without complaint yet yields a different number.
     */
    public static final int button_no=0x7f0b0106;
    public static final int button_prompt_no=0x7f0b0102;
    public static final int button_prompt_yes=0x7f0b00d2;
    public static final int button_regeist_getcode=0x7f0b008e;
    public static final int button_yes=0x7f0b0107;
    public static final int childCheckBox=0x7f0b00e3;
    public static final int childChild=0x7f0b014c;
    public static final int childGroup=0x7f0b014a;
    public static final int childGroupText=0x7f0b014b;
    public static final int childText=0x7f0b00e4;
    public static final int con_status=0x7f0b00d9;
    public static final int content=0x7f0b00c7;
    public static final int content_frame=0x7f0b0068;
    public static final int datepicker=0x7f0b00e5;
    /**
     * decode, decode_failed and decode_succeeded take the consecutive values 0x0002 to 0x0004.
     * encode_failed and encode_succeeded continue with 0x0005 and 0x0006, so the five form one
     * unbroken run even though other names separate them in the listing.
     */
    public static final int decode=0x7f0b0002;
    public static final int decode_failed=0x7f0b0003;
    public static final int decode_succeeded=0x7f0b0004;
    public static final int dialog=0x7f0b0142;
    public static final int dialog_content=0x7f0b016e;
    public static final int dialog_pass=0x7f0b0170;
    public static final int dialog_title=0x7f0b016c;
    public static final int dialog_update=0x7f0b0171;
    public static final int dialog_version=0x7f0b016d;
    public static final int dialog_yes=0x7f0b0105;
    public static final int edit_message=0x7f0b00ca;
    public static final int encode_failed=0x7f0b0005;
    public static final int encode_succeeded=0x7f0b0006;
    public static final int etAddress=0x7f0b0028;
    public static final int etCheck=0x7f0b008a;
    public static final int etCode=0x7f0b002e;
    public static final int etCompanyName=0x7f0b0049;
    public static final int etConfirmPwd=0x7f0b0073;
    public static final int etEmail=0x7f0b0054;
    public static final int etLampEngineLife=0x7f0b0175;
    public static final int etMTCMiles=0x7f0b00f6;
    public static final int etMTCTimes=0x7f0b00fb;
    public static final int etNewPhone=0x7f0b0035;
    public static final int etNewPwd=0x7f0b0071;
    public static final int etOriginalPwd=0x7f0b006f;
    /**
     * etPassword, etPassword1 and etPassword2 are 0x003a, 0x0095 and 0x0097. The two numbered ones
     * interleave with ivPWSee1 (0x0096) and ivPWSee2 (0x0098) rather than sitting next to
     * etPassword.
     */
    public static final int etPassword=0x7f0b003a;
    public static final int etPassword1=0x7f0b0095;
    public static final int etPassword2=0x7f0b0097;
    public static final int etPhone=0x7f0b0063;
    public static final int etSN=0x7f0b0088;
    public static final int etSearch=0x7f0b013f;
    public static final int etTestGetCode=0x7f0b0038;
    public static final int etUser=0x7f0b0034;
    public static final int etgnumber=0x7f0b006a;
    public static final int expandListView=0x7f0b0128;
    public static final int expandableListViewShow=0x7f0b00e7;
    /**
     * one, two and four hold 0x0110, 0x0116 and 0x0118. The words in the names imply an ordering
     * and spacing that the values do not keep.
     */
    public static final int four=0x7f0b0118;
    public static final int fullscreen=0x7f0b0018;
    public static final int gridview=0x7f0b000d;
    public static final int groupCheckBox=0x7f0b0123;
    public static final int groupText=0x7f0b0124;
    public static final int group_item_id=0x7f0b0122;
    public static final int horizontalListView=0x7f0b013b;
    public static final int icon1=0x7f0b015e;
    public static final int id_layout_item=0x7f0b015d;
    public static final int imageView1=0x7f0b00d6;
    public static final int imageView2=0x7f0b0140;
    public static final int imageView_learn=0x7f0b0149;
    public static final int image_bluetooth=0x7f0b00d7;
    public static final int imageview=0x7f0b011d;
    public static final int imageview_arrow=0x7f0b0121;
    public static final int imageview_vehicle=0x7f0b011f;
    public static final int indicator=0x7f0b0046;
    public static final int info=0x7f0b00d8;
    public static final int ivBack=0x7f0b0135;
    public static final int ivCBMenu=0x7f0b009f;
    public static final int ivCBMenuNew=0x7f0b00a2;
    public static final int ivCBMenuNext=0x7f0b007b;
    public static final int ivCapacity=0x7f0b004d;
    public static final int ivConfirmPwdSee=0x7f0b0074;
    public static final int ivDataDown=0x7f0b0125;
    public static final int ivExplainContent=0x7f0b00bd;
    public static final int ivLampUserOther=0x7f0b009d;
    public static final int ivLoadBrand=0x7f0b00b3;
    public static final int ivLoadFunction=0x7f0b00a9;
    public static final int ivLoadNext=0x7f0b00af;
    public static final int ivLoginDown=0x7f0b0064;
    public static final int ivMTTChoose=0x7f0b00c3;
    public static final int ivMain=0x7f0b00bf;
    public static final int ivNewPwdSee=0x7f0b0072;
    public static final int ivNext=0x7f0b00c1;
    public static final int ivOnlineLoadIcon=0x7f0b017b;
    public static final int ivOriginalPwdSee=0x7f0b0070;
    public static final int ivPWSee=0x7f0b0056;
    public static final int ivPWSee1=0x7f0b0096;
    public static final int ivPWSee2=0x7f0b0098;
    public static final int ivPhoto=0x7f0b001b;
    public static final int ivPwdSee=0x7f0b003b;
    public static final int ivRight=0x7f0b0138;
    public static final int ivScan=0x7f0b0089;
    public static final int ivTestGetCode=0x7f0b0036;
    public static final int ivViewNext=0x7f0b00c6;
    public static final int iv_switch_cursor=0x7f0b0167;
    public static final int ivleftMenuIcon=0x7f0b00a5;
    public static final int jbt_declare_one=0x7f0b0024;
    public static final int jbt_declare_three=0x7f0b0026;
    public static final int jbt_declare_two=0x7f0b0025;
    public static final int jump=0x7f0b00de;
    public static final int lab_message=0x7f0b00cd;
    public static final int lab_title=0x7f0b00c8;
    public static final int launch_product_query=0x7f0b0007;
    public static final int layout=0x7f0b004e;
    public static final int layout1=0x7f0b005e;
    public static final int layoutAuMa=0x7f0b0047;
    public static final int layout_1=0x7f0b00e8;
    public static final int layout_h=0x7f0b005a;
    public static final int layout_list=0x7f0b00e1;
    public static final int layout_q=0x7f0b0052;
    /**
     * left, right, top and bottom hold 0x0016, 0x0017, 0x0015 and 0x0014. In numeric order they
     * therefore run bottom, top, left, right, which matches neither the listing nor the usual
     * reading of the words.
     */
    public static final int left=0x7f0b0016;
    public static final int lienarLoadDetailContent=0x7f0b00b4;
    public static final int linAddress=0x7f0b0029;
    public static final int linCancelLogin=0x7f0b0086;
    public static final int linCompanyName=0x7f0b004a;
    public static final int linConfirm=0x7f0b003c;
    public static final int linEmail=0x7f0b0057;
    public static final int linFindPasswordDevice=0x7f0b0139;
    public static final int linLogin=0x7f0b0066;
    public static final int linPassPhoneNext=0x7f0b0030;
    public static final int linRegisterAgreement=0x7f0b0032;
    public static final int linRegisterNext=0x7f0b008c;
    public static final int lin_Remove=0x7f0b00d4;
    public static final int linearBack=0x7f0b0134;
    public static final int linearCBThree=0x7f0b0145;
    public static final int linearCBTwo=0x7f0b0144;
    public static final int linearExplainContent=0x7f0b00bc;
    public static final int linearFunction=0x7f0b0060;
    public static final int linearFunctionView=0x7f0b0129;
    public static final int linearGuard=0x7f0b010b;
    public static final int linearLamp=0x7f0b012f;
    public static final int linearLayoutinfo=0x7f0b0040;
    public static final int linearLoadButton=0x7f0b00b9;
    public static final int linearLoadContent=0x7f0b00bb;
    public static final int linearLoadHor=0x7f0b00b1;
    public static final int linearLoadTitle=0x7f0b00a7;
    public static final int linearMDSlistManual=0x7f0b0179;
    public static final int linearMTCContent=0x7f0b00f4;
    public static final int linearMdsListDlg=0x7f0b0178;
    public static final int linearMenuUser=0x7f0b010c;
    public static final int linearRight=0x7f0b0137;
    public static final int linearRightTwo=0x7f0b013e;
    public static final int linearSearch=0x7f0b013d;
    public static final int linearSetAbout=0x7f0b0093;
    public static final int linearSetDevice=0x7f0b0090;
    public static final int linearSetExecu=0x7f0b0092;
    public static final int linearSetLanguage=0x7f0b0091;
    public static final int linearSetPersonal=0x7f0b008f;
    public static final int linear_GetCode=0x7f0b0037;
    public static final int linear_Password=0x7f0b0039;
    public static final int linear_Passwordemail=0x7f0b0055;
    public static final int linear_about=0x7f0b0020;
    public static final int linear_about_jbt=0x7f0b001e;
    public static final int linear_checkupdate=0x7f0b0022;
    public static final int linear_set_vci_sn=0x7f0b0155;
    public static final int linear_vin=0x7f0b0146;
    public static final int linpassword=0x7f0b0075;
    /**
     * Java names are case-sensitive, so list (0x0045), listView (0x012b) and listview (0x0059) are
     * three unrelated constants. Changing the case of a single letter in a reference silently
     * selects a different value.
     */
    public static final int list=0x7f0b0045;
    public static final int listView=0x7f0b012b;
    public static final int listViewCompat=0x7f0b012e;
    public static final int listViewDevice=0x7f0b00d3;
    public static final int listViewThree=0x7f0b012d;
    public static final int listViewTwo=0x7f0b012c;
    public static final int listview=0x7f0b0059;
    public static final int listviewDtc=0x7f0b004f;
    public static final int listview_data_stream=0x7f0b005d;
    public static final int listview_ecu_information=0x7f0b0051;
    public static final int llMeasureHead=0x7f0b009e;
    public static final int ll_address=0x7f0b0084;
    public static final int ll_call=0x7f0b0078;
    public static final int ll_companyName=0x7f0b0080;
    public static final int ll_email=0x7f0b007c;
    public static final int ll_password=0x7f0b007e;
    public static final int ll_telphone=0x7f0b0082;
    public static final int loginList=0x7f0b0065;
    public static final int login_user=0x7f0b0148;
    public static final int lvread_measured=0x7f0b0069;
    public static final int main_bg=0x7f0b00da;
    public static final int margin=0x7f0b0019;
    /**
     * match (0x0113) sits next to relative_Match (0x0112) in value but far from it in the listing,
     * because the sort places capitals and lower case apart.
     */
    public static final int match=0x7f0b0113;
    public static final int mdslistimage=0x7f0b015b;
    public static final int menu_frame=0x7f0b015c;
    public static final int message=0x7f0b0161;
    public static final int message_list_content=0x7f0b0108;
    /**
     * none (0x0011) lies inside the consecutive run 0x0010 to 0x0013, together with split,
     * triangle and underline.
     */
    public static final int none=0x7f0b0011;
    public static final int one=0x7f0b0110;
    public static final int pager=0x7f0b0048;
    public static final int preview_view=0x7f0b003e;
    public static final int progress=0x7f0b0162;
    public static final int progressBar=0x7f0b00ed;
    public static final int progressBarLoad=0x7f0b00b8;
    public static final int progressBar_deleteFile=0x7f0b00f1;
    public static final int quit=0x7f0b0008;
    public static final int reMTCMileSwitch=0x7f0b00f7;
    public static final int relaUpgrade=0x7f0b00ff;
    public static final int relateLoad=0x7f0b00b2;
    public static final int relateLoadNext=0x7f0b00aa;
    public static final int relateMDSlistDlg=0x7f0b017a;
    public static final int relative_Match=0x7f0b0112;
    public static final int relative_menu_main=0x7f0b010f;
    public static final int relative_menu_set=0x7f0b0117;
    public static final int relative_menu_upgrade=0x7f0b0115;
    public static final int relativelayout=0x7f0b0159;
    public static final int relativelayout_header=0x7f0b001a;
    public static final int reset=0x7f0b00df;
    public static final int restart_preview=0x7f0b0009;
    public static final int return_scan_result=0x7f0b000a;
    public static final int right=0x7f0b0017;
    public static final int rightDeleteButton=0x7f0b0164;
    public static final int scrollView1=0x7f0b0027;
    public static final int search=0x7f0b00e0;
    public static final int search_book_contents_failed=0x7f0b000b;
    public static final int search_book_contents_succeeded=0x7f0b000c;
    public static final int selected_view=0x7f0b0000;
    public static final int sidrbar=0x7f0b0143;
    public static final int slidingmenumain=0x7f0b0165;
    public static final int spinnerImageView=0x7f0b0160;
    public static final int splashimage=0x7f0b015a;
    public static final int split=0x7f0b0010;
    public static final int sv_container=0x7f0b0166;
    /**
     * switch_text_true holds 0x0168, one less than switch_text_false at 0x0169. Neither value
     * relates to a boolean, so the pair cannot be picked by adding a true/false flag turned into 0
     * or 1 to either one.
     */
    public static final int switch_text_false=0x7f0b0169;
    public static final int switch_text_true=0x7f0b0168;
    /**
     * text1 to text4 are consecutive, 0x0041 to 0x0044, but text5 and text6 jump to 0x014d and
     * 0x014e. Adding an index to text1 therefore reaches the right constant only for the first
     * four.
     */
    public static final int text1=0x7f0b0041;
    public static final int text2=0x7f0b0042;
    public static final int text3=0x7f0b0043;
    public static final int text4=0x7f0b0044;
    public static final int text5=0x7f0b014d;
    public static final int text6=0x7f0b014e;
    public static final int textView1=0x7f0b0111;
    public static final int textView3=0x7f0b0114;
    public static final int textView_dialog_reminder=0x7f0b0104;
    public static final int textView_prompt_words=0x7f0b0101;
    public static final int textview_agreement=0x7f0b008d;
    public static final int textviewdetail=0x7f0b016f;
    public static final int time_dialog_hor=0x7f0b00d0;
    public static final int timepicker=0x7f0b00e6;
    public static final int timingtext=0x7f0b00cf;
    public static final int top=0x7f0b0015;
    public static final int topHint=0x7f0b002d;
    public static final int treeListView=0x7f0b0109;
    public static final int triangle=0x7f0b0012;
    /**
     * ttx1 to ttx4 form the unbroken run 0x0151 to 0x0154, so each one equals ttx1 plus its digit
     * minus one.
     */
    public static final int ttx1=0x7f0b0151;
    public static final int ttx2=0x7f0b0152;
    public static final int ttx3=0x7f0b0153;
    public static final int ttx4=0x7f0b0154;
    public static final int tvAboutJbt=0x7f0b001f;
    public static final int tvAddCustom=0x7f0b0172;
    public static final int tvCBAddress=0x7f0b0085;
    public static final int tvCBCall=0x7f0b007a;
    public static final int tvCBCount=0x7f0b00a1;
    public static final int tvCBEmail=0x7f0b007d;
    public static final int tvCBName=0x7f0b0079;
    public static final int tvCBPassword=0x7f0b007f;
    public static final int tvCBVersion=0x7f0b00a0;
    public static final int tvCBtelphone=0x7f0b0083;
    public static final int tvCancle=0x7f0b0136;
    public static final int tvCbPath=0x7f0b012a;
    public static final int tvDialogMTC=0x7f0b00f3;
    public static final int tvDialogMTCMiles=0x7f0b00f5;
    public static final int tvDialogMTCTime=0x7f0b00fa;
    public static final int tvDialogMTCUnitTime=0x7f0b00fc;
    public static final int tvDis=0x7f0b0127;
    public static final int tvExplainContent=0x7f0b00be;
    public static final int tvFuncTionName=0x7f0b0103;
    public static final int tvGetLoad=0x7f0b00b0;
    public static final int tvHasUpgrade=0x7f0b0100;
    public static final int tvHeaderView=0x7f0b0126;
    public static final int tvHideMiles=0x7f0b00f8;
    public static final int tvLamp=0x7f0b0130;
    public static final int tvLampEngineLife=0x7f0b0173;
    public static final int tvLampEngineLifePercent=0x7f0b0176;
    public static final int tvLampEngineLifeRecord=0x7f0b0174;
    public static final int tvLampTime=0x7f0b0119;
    public static final int tvLoadBrand=0x7f0b00b5;
    public static final int tvLoadCount=0x7f0b00ac;
    public static final int tvLoadExplain=0x7f0b00ad;
    public static final int tvLoadFileSize=0x7f0b00b7;
    public static final int tvLoadFunction=0x7f0b00ab;
    public static final int tvLoadNext=0x7f0b00ae;
    public static final int tvLoadState=0x7f0b00ba;
    public static final int tvLoadTitle=0x7f0b00a8;
    public static final int tvLoadVersion=0x7f0b00b6;
    public static final int tvMTTContent=0x7f0b00c4;
    public static final int tvMTTGroupTitle=0x7f0b009c;
    public static final int tvMainHistory=0x7f0b00a4;
    public static final int tvMainName=0x7f0b00c0;
    public static final int tvMainTitle=0x7f0b0132;
    public static final int tvMenuLeftName=0x7f0b010e;
    public static final int tvOnlineLoad=0x7f0b017c;
    public static final int tvSearchCancle=0x7f0b0141;
    public static final int tvSetAbout=0x7f0b0094;
    public static final int tvShowMiles=0x7f0b00f9;
    public static final int tvVersionTest=0x7f0b00a3;
    public static final int tvView=0x7f0b00c5;
    public static final int tvVisCount=0x7f0b00c2;
    public static final int tv_about=0x7f0b0021;
    public static final int tv_checkupdate=0x7f0b0023;
    public static final int tv_companyName=0x7f0b0081;
    public static final int tv_isNew=0x7f0b001d;
    public static final int tv_islogin=0x7f0b0077;
    public static final int tv_isupdate=0x7f0b001c;
    public static final int tvdataName=0x7f0b014f;
    public static final int tvleftMenuText=0x7f0b00a6;
    public static final int tvstate=0x7f0b0150;
    public static final int two=0x7f0b0116;
    public static final int txtProgress=0x7f0b00ee;
    public static final int txtProgress_deleteFile=0x7f0b00f2;
    public static final int txt_vehicle=0x7f0b0120;
    public static final int underline=0x7f0b0013;
    public static final int updating=0x7f0b00ec;
    public static final int user_image=0x7f0b010d;
    /**
     * By name, vci_sn_bluetooth_addr is listed before vci_sn_bluetooth_name, but it holds the
     * larger value, 0x0158 against 0x0157. vci_sn itself sits at 0x0156.
     */
    public static final int vci_sn=0x7f0b0156;
    public static final int vci_sn_bluetooth_addr=0x7f0b0158;
    public static final int vci_sn_bluetooth_name=0x7f0b0157;
    public static final int vehicle_info=0x7f0b0147;
    public static final int view1=0x7f0b011b;
    public static final int viewLine=0x7f0b00c9;
    public static final int viewPager_main=0x7f0b0062;
    public static final int view_content=0x7f0b0163;
    public static final int viewfinder_view=0x7f0b003f;
    public static final int wait_dialog_hor=0x7f0b00d1;
    public static final int webView_set_jinben=0x7f0b0061;
    /**
     * webview (0x000e), webview_agreement (0x002c) and webView_set_jinben (0x0061) differ only by
     * a suffix or by letter case, and each keeps its own value.
     */
    public static final int webview=0x7f0b000e;
    /**
     * Editing any literal here reaches only classes compiled afterwards, because classes compiled
     * earlier already carry the old number. Changing a value therefore means rebuilding everything
     * that refers to it. Giving a name a number that another name already uses makes the two
     * indistinguishable wherever the ints are compared.
     */
    public static final int webview_agreement=0x7f0b002c;
}
