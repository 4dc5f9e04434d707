package com.rl.ls;

public final class R {
    public static final class anim {
    	public static final int nn=0x7f04000c;
        public static final int cycle=0x7f04000b;
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        
        public static final int anim_menu1_bg_enter=0x7f040002;
        public static final int anim_menu1_bg_exit=0x7f040003;
        public static final int anim_menu1_enter=0x7f040004;
        public static final int anim_menu1_exit=0x7f040005;
        public static final int anim_menu_bg_enter=0x7f040006;
        public static final int anim_menu_bg_exit=0x7f040007;
        public static final int anim_menu_enter=0x7f040008;
        public static final int anim_menu_exit=0x7f040009;
        
        public static final int anim_shake=0x7f04000a;
        
        public static final int push_bottom_in=0x7f04000d;
        public static final int push_bottom_in2=0x7f04000e;
        public static final int push_bottom_out=0x7f04000f;
        
        public static final int slide_from_bottom=0x7f040010;
        public static final int slide_in_from_bottom=0x7f040011;
        public static final int slide_in_from_top=0x7f040012;
        public static final int slide_out_bottom=0x7f040013;
        public static final int slide_out_to_bottom=0x7f040014;
        public static final int slide_out_to_top=0x7f040015;
        public static final int umeng_socialize_fade_in=0x7f040016;
        public static final int umeng_socialize_fade_out=0x7f040017;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040018;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040019;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04001a;
         public static final int umeng_socialize_slide_out_from_bottom=0x7f04001b;
    }

    public static final class array {
        public static final int country_codes=0x7f090000;
        public static final int preferences_front_light_options=0x7f090002;
        public static final int preferences_front_light_values=0x7f090001;
        public static final int tab_host_names=0x7f090003;
        public static final int main_tab_item_click=0x7f090004;
        public static final int main_tab_icon=0x7f090005;
        public static final int main_tab_icon_disable=0x7f090006;
        public static final int main_tab_visble=0x7f090007;
        
        
        public static final int pref_gallery_size_choices=0x7f090008;
        public static final int pref_gallery_size_values=0x7f090009;
        public static final int pref_gallery_sort_choices=0x7f09000a;
        public static final int pref_gallery_sort_values=0x7f09000b;
        public static final int pref_gallery_slideshow_interval_choices=0x7f09000c;
        public static final int pref_gallery_slideshow_interval_values=0x7f09000d;
        public static final int pref_gallery_slideshow_transition_choices=0x7f09000e;
        public static final int pref_gallery_slideshow_transition_values=0x7f09000f;
        
    }

    public static final class attr {
        public static final int selectorEnabled=0x7f010024;
        public static final int selectorDrawable=0x7f010025;
        public static final int border_width=0x7f010000;
        public static final int border_color=0x7f010001;
        public static final int expanded = 0x7f010002;
        public static final int minLines = 0x7f010003;
        public static final int gif=0x7f010004;
        public static final int paused=0x7f010005;
        public static final int gifViewStyle=0x7f010006;
        public static final int ratio = 0x7f010007;
        public static final int padding =0x7f010008;
        public static final int content = 0x7f010009;
        public static final int num =0x7f01000a;
        public static final int name_array = 0x7f01000b;
        public static final int icon_array = 0x7f01000c;
        public static final int icon_disable_array =0x7f01000d;
        public static final int icon_visble_array =0x7f01000e;
        public static final int location = 0x7f01000f;
        public static final int label_txt=0x7f010010;
        public static final int label_icon = 0x7f010011;
        public static final int edit_hint = 0x7f010012;
        public static final int edit_layout =0x7f010015;
        public static final int edit_txt  =0x7f010013;
        public static final int more_icon  =0x7f010014;
        public static final int sub_label_txt  =0x7f010016;
        public static final int is_switch  =0x7f010017;
        public static final int mode  =0x7f010018;
        public static final int viewAbove=0x7f010019;
        public static final int viewBehind=0x7f01001a;
        public static final int behindOffset=0x7f01001b;
        public static final int behindWidth=0x7f01001c;
        public static final int behindScrollScale=0x7f01001d;
        public static final int touchModeAbove=0x7f01001e;
        public static final int touchModeBehind=0x7f01001f;
        public static final int shadowDrawable=0x7f010020;//指定SlidingMenu阴影图像的Drawable的资源ID
        public static final int shadowWidth=0x7f010021;//指定SlidingMenu阴影的宽度
        public static final int fadeEnabled=0x7f010022;//如果为True，那么当菜单被打开，按照滑动的百分比，渐变的淡入或者淡出
        public static final int fadeDegree=0x7f010023;//在0.0f 到 1.0f之间，指明是否动画菜单的淡入淡出的程度。意味着，当菜单被打开，以这个值退出
        public static final int border_inside_color = 0x7f010027;
        public static final int border_outside_color = 0x7f010028;
        public static final int border_thickness = 0x7f010026;
        public static final int Rlratio = 0x7f010029;
        public static final int Rlcontent = 0x7f01002a;
        public static final int Rllocation = 0x7f01002b;
        public static final int Rllabel_txt = 0x7f01002c;
        public static final int Rllabel_icon = 0x7f01002d;
        public static final int Rledit_hint = 0x7f01002e;
        public static final int Rledit_txt = 0x7f01002f;
        public static final int Rlmore_icon = 0x7f010030;
        public static final int Rledit_layout = 0x7f010031;
        public static final int ptrRefreshableViewBackground = 0x7f010032;
        public static final int ptrHeaderBackground = 0x7f010033;
        public static final int ptrHeaderTextColor = 0x7f010034;
        public static final int ptrHeaderSubTextColor = 0x7f010035;
        public static final int ptrMode = 0x7f010036;
        public static final int ptrShowIndicator = 0x7f010037;
        public static final int ptrDrawable = 0x7f010038;
        public static final int ptrDrawableStart = 0x7f010039;
        public static final int ptrDrawableEnd = 0x7f01003a;
        public static final int ptrOverScroll = 0x7f01003b;
        public static final int ptrHeaderTextAppearance = 0x7f01003c;
        public static final int ptrSubHeaderTextAppearance = 0x7f01003d;
        public static final int ptrAnimationStyle = 0x7f01003e;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01003f;
        public static final int ptrListViewExtrasEnabled = 0x7f010040;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010041;
        public static final int ptrAdapterViewBackground = 0x7f010042;
        public static final int ptrDrawableTop = 0x7f010043;
        public static final int ptrDrawableBottom = 0x7f010044;
        public static final int auto_select_effect=0x7f010045;
        public static final int max_select=0x7f010046;
        public static final int gravity = 0x7f010047;
        public static final int shape_mode =0x7f010048; 
        public static final int round_radius =0x7f010049; 
        public static final int stroke_width =0x7f01004a; 
        public static final int stroke_color =0x7f01004b; 
        public static final int isHideTimeBackground=0x7f01004c;//时间内容是否显示背景
        public static final int isShowTimeBgDivisionLine=0x7f01004d;//时间内容背景是否显示分割线
        public static final int timeBgDivisionLineColor=0x7f01004e;//时间内容背景分割线颜色
        public static final int timeBgDivisionLineSize=0x7f01004f;//时间内容背景分割线宽度
        public static final int timeBgColor = 0x7f010050;//时间内容背景颜色
        public static final int timeBgSize=0x7f010051;//时间内容背景大小
        public static final int timeBgRadius=0x7f010052;//时间内容背景圆角大小
        public static final int isTimeTextBold=0x7f010053;//时间内容文字是否加粗
        public static final int timeTextSize=0x7f010054;//时间内容文字尺寸
        public static final int timeTextColor=0x7f010055;//时间内容文字颜色
        public static final int isShowDay = 0x7f010056;//是否显示天
        public static final int isShowHour=0x7f010057;//是否显示小时
        public static final int isShowMinute=0x7f010058;//是否显示分钟
        public static final int isShowSecond=0x7f010059;//是否显示秒数
        public static final int isShowMillisecond=0x7f01005a;//是否显示毫秒
        public static final int isSuffixTextBold=0x7f01005b;//时间文字（后缀）是否加粗
        public static final int suffixTextSize=0x7f01005c;//时间文字（后缀）尺寸
        public static final int suffixTextColor=0x7f01005d;//时间文字（后缀）颜色
        public static final int suffix=0x7f01005e;//时间文字后缀，','英文逗号 ,所有时间单位可以使用一个默认的后缀。
        public static final int suffixDay=0x7f01005f;//天文字后缀，','英文逗号 ，若出现'suffix'属性，且不为空，则默认以'suffix'属性为准
        public static final int suffixHour=0x7f010060;//小时文字后缀，若出现'suffix'属性，且不为空，则默认以'suffix'属性为准
        public static final int suffixMinute=0x7f010061;//分钟文字后缀，','英文逗号， 若出现'suffix'属性，且不为空，则默认以'suffix'属性为准
        public static final int suffixSecond=0x7f010062;//秒数文字后缀，','英文逗号， 若出现'suffix'属性，且不为空，则默认以'suffix'属性为准
        public static final int suffixMillisecond=0x7f010063;//毫秒文字后缀，','英文逗号， 若出现'suffix'属性，且不为空，则默认以'suffix'属性为准
        public static final int suffixGravity = 0x7f010064;//后缀文字相对于时间内容的位置，上标，中标，下标
        public static final int suffixLRMargin = 0x7f010065;//时间（后缀）文字左右边距
        public static final int suffixDayLeftMargin=0x7f010066;//'天'文字后缀左边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixDayRightMargin=0x7f010067;//'天'文字后缀右边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixHourLeftMargin=0x7f010068;//'时'文字后缀左边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixHourRightMargin=0x7f010069;//'时'文字后缀右边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixMinuteLeftMargin=0x7f01006a;//'分'文字后缀左边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixMinuteRightMargin=0x7f01006b;//'分'文字后缀右边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixSecondLeftMargin=0x7f01006c;//'秒'文字后缀左边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixSecondRightMargin=0x7f01006d;//'秒'文字后缀右边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int suffixMillisecondLeftMargin=0x7f01006e;//'毫秒'文字后缀左边距，若出现'suffixLRMargin'属性，则默认以'suffixLRMargin'属性为准
        public static final int isShowTimeBgBorder=0x7f01006f;//时间内容背景是否显示边框
        public static final int timeBgBorderColor=0x7f010070;//时间内容背景边框颜色
        public static final int timeBgBorderSize=0x7f010071;//时间内容背景边框尺寸
        public static final int timeBgBorderRadius=0x7f010072;//时间内容背景边框圆角大小
    }


    public static final class bool {
        public static final int debug=0x7f0c0000;
    }


    public static final class color {
        public static final int white=0x7f0a0027;
        public static final int black=0x7f0a0026;
        public static final int red=0x7f0a0028;
        public static final int orange=0x7f0a002b;
        public static final int yellow=0x7f0a002a;
        
        public static final int blue = 0x7f0a0025;
        
        public static final int lightgreen=0x7f0a000c;
        public static final int green=0x7f0a000d;
        public static final int set_line_color=0x7f0a001f;
        public static final int set_item_bg_press=0x7f0a001c;
        public static final int set_item_bg=0x7f0a001d;
        public static final int fm_list_item_bg_press=0x7f0a000e;
        public static final int fm_list_item_bg=0x7f0a000f;
        public static final int transparent=0x7f0a0008;
        public static final int title_line_color=0x7f0a0033;
        public static final int tab_txt_eable_color=0x7f0a001a;
        public static final int tab_txt_disable_color=0x7f0a001b;
        public static final int tab_bg_select_color=0x7f0a0019;
        public static final int tab_bg_color=0x7f0a0018;
        public static final int page_bg_color=0x7f0a0011;
        public static final int menu_text_enable_color=0x7f0a0016;
        public static final int menu_text_disable_color=0x7f0a0017;
        public static final int menu_bg_color=0x7f0a0013;
       
        public static final int jwl_red=0x7f0a002c;
        public static final int gray=0x7f0a003a;
        public static final int txt_normal=0x7f0a003f;
        public static final int line_normal=0x7f0a0041;
        
        public static final int jwl_title_line_color=0x7f0a002f;
        public static final int alertdialog_line=0x7f0a0035;
        public static final int actionsheet_red=0x7f0a0037;
        public static final int actionsheet_blue=0x7f0a0036;
        public static final int ec_btn_blue=0x7f0a003c;
        public static final int ec_btn_orange=0x7f0a003b;
        public static final int ec_color_gray = 0x7f0a003e;
        public static final int ec_color_red=0x7f0a003d;
        public static final int topic_txt_red=0x7f0a0042;
        public static final int topic_txt_gray=0x7f0a0043;
        public static final int topic_txt_black=0x7f0a0044;
        public static final int btn = 0x7f0a0052;
        
        public static final int fm_row_txt_colorstatelist = 0x7f0a0053;
        public static final int title_next_text_color_selector = 0x7f0a0056;
        public static final int row_txt_colorstatelist = 0x7f0a0055;
        public static final int actionsheet_gray=0x7f0a0038;
        public static final int btn_press_color=0x7f0a0031;
        public static final int contents_text=0x7f0a0000;
        public static final int encode_view=0x7f0a0001;
        public static final int fm_page_bg=0x7f0a0010;
        public static final int fm_title_next_text_color_selector=0x7f0a0054;
        public static final int gray_small=0x7f0a0021;
        public static final int gray_text=0x7f0a0022;
        public static final int jwl_textCol=0x7f0a002d;
        public static final int jwl_titlecol=0x7f0a002e;
        public static final int line_color=0x7f0a0023;
        public static final int line_color_small=0x7f0a0024;
        public static final int list_line_color=0x7f0a0039;
        public static final int main_color=0x7f0a0030;
        public static final int main_color_ex=0x7f0a0032;
        public static final int page_color=0x7f0a0020;
        public static final int page_set_bg_color=0x7f0a0012;
        public static final int possible_result_points=0x7f0a0002;
        public static final int result_minor_text=0x7f0a0003;
        public static final int result_points=0x7f0a0004;
        public static final int result_text=0x7f0a0005;
        public static final int result_view=0x7f0a0006;
        public static final int set_item_edit_color=0x7f0a001e;
        public static final int status_text=0x7f0a0007;
        public static final int title_next_txt_disable_color=0x7f0a0015;
        public static final int title_next_txt_eable_color=0x7f0a0014;
        public static final int tran=0x7f0a0029;
        public static final int trans=0x7f0a0034;
        public static final int txt_tab_red=0x7f0a0040;
        public static final int umeng_socialize_color_group=0x7f0a0046;
        public static final int umeng_socialize_comments_bg=0x7f0a0045;
        public static final int umeng_socialize_divider=0x7f0a0049;
        public static final int umeng_socialize_edit_bg=0x7f0a0050;
        public static final int umeng_socialize_grid_divider_line=0x7f0a0051;
        public static final int umeng_socialize_list_item_bgcolor=0x7f0a0048;
        public static final int umeng_socialize_list_item_textcolor=0x7f0a0047;
        public static final int umeng_socialize_text_friends_list=0x7f0a004c;
        public static final int umeng_socialize_text_share_content=0x7f0a004d;
        public static final int umeng_socialize_text_time=0x7f0a004a;
        public static final int umeng_socialize_text_title=0x7f0a004b;
        public static final int umeng_socialize_text_ucenter=0x7f0a004f;
        public static final int umeng_socialize_ucenter_bg=0x7f0a004e;
        public static final int viewfinder_horn=0x7f0a000b;
        public static final int viewfinder_laser=0x7f0a0009;
        public static final int viewfinder_mask=0x7f0a000a;
    }

    public static final class dimen {
        public static final int titlebar_height=0x7f0b000e;
        public static final int half_padding=0x7f0b0001;
        public static final int activity_vertical_margin=0x7f0b0003;
        public static final int activity_horizontal_margin=0x7f0b0002;
        
        public static final int indicator_right_padding=0x7f0b0010;
        public static final int titlebar_text_size=0x7f0b000f;
        public static final int indicator_corner_radius=0x7f0b0011;
        public static final int indicator_internal_padding=0x7f0b0012;
        public static final int header_footer_top_bottom_padding=0x7f0b0014;
        public static final int tab_height=0x7f0b0005;
        public static final int item_height=0x7f0b0017;
        
        public static final int menu_head_height = 0x7f0b0007;
        public static final int menu_item_height = 0x7f0b0006;
        
        public static final int header_footer_left_right_padding=0x7f0b0013;
        public static final int standard_padding=0x7f0b0000;
        public static final int title_height=0x7f0b0004;
        public static final int title_touch_area=0x7f0b0016;
        public static final int view_super_padding_right=0x7f0b0009;
        public static final int view_super_padding_left=0x7f0b0008;
        public static final int view_super_line_padding_left=0x7f0b000a;
        public static final int view_super_edit_min_height=0x7f0b000b;
        public static final int view_super_edit_left_width=0x7f0b000c;
        public static final int view_super_edit_right_width=0x7f0b000d;
        
        
        public static final int header_footer_internal_padding=0x7f0b0015;
        
        public static final int alphabet_size=0x7f0b0018;
        
        public static final int umeng_socialize_pad_window_width=0x7f0b001a;
        public static final int umeng_socialize_pad_window_height=0x7f0b0019;
        
    }

    public static final class drawable {
    	public static final int btn_color_selector=0x7f02002f;
    	public static final int banner_jss=0x7f02001d;
    	public static final int db_banner=0x7f020064;
    	public static final int db_no_data=0x7f020065;
    	public static final int dfh=0x7f020069;
        public static final int hengtiao=0x7f02008e;
        public static final int banner_normal=0x7f02001e;
        public static final int ic_logo=0x7f020096;
        public static final int detail_photo_border=0x7f020068;
        public static final int btn_style_alert_dialog_background=0x7f02003f;
        public static final int btn_style_alert_dialog_cancel=0x7f020043;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020044;
        public static final int box_noshadow=0x7f02002a;
        public static final int bp01=0x7f02002b;
        public static final int btn_style_alert_dialog_button=0x7f020040;
        public static final int dialog_box_background=0x7f02006b;
        public static final int btn_style_alert_dialog_special=0x7f020045;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020042;
        public static final int btn_style_alert_dialog_special_pressed=0x7f020047;
        public static final int btn_style_alert_dialog_button_normal=0x7f020041;
        public static final int btn_style_alert_dialog_special_normal=0x7f020046;
        public static final int bp02=0x7f02002c;
        public static final int bp03=0x7f02002d;
        public static final int d_01=0x7f020062;
        public static final int d_02=0x7f020063;
        public static final int add_03=0x7f020010;
        public static final int dfk=0x7f02006a;
        public static final int add=0x7f02000d;
        public static final int dsh=0x7f020070;
        public static final int d=0x7f020061;
        public static final int add_02=0x7f02000f;
        public static final int fm_list_pressed_holo_light=0x7f020082;
        public static final int btn_up=0x7f020048;
        public static final int add_01=0x7f02000e;
        public static final int btn_pre=0x7f020034;
        public static final int ic_menu_view_details=0x7f0200a3;
        public static final int btn_down=0x7f020032;
        public static final int btn_selected=0x7f02003c;
        public static final int btn_start=0x7f02003e;
        public static final int edit_input_clear=0x7f020072;
        public static final int btn_selector=0x7f02003d;
        public static final int fm_list_focused_holo=0x7f020080;
        
        public static final int btn_yuanjiaohui=0x7f02004a;
        public static final int arrow=0x7f02001a;
        public static final int alert_btn_left_pressed=0x7f020014;
        
        public static final int default_indicator_rotate=0x7f020067;
        
        public static final int alert_btn_right_pressed=0x7f020015;
        public static final int back_ico=0x7f02001b;
        public static final int alertdialog_left_selector=0x7f020017;
        public static final int alertdialog_right_selector=0x7f020018;
        public static final int btn_gwc_gray=0x7f020033;
        public static final int actionsheet_top_pressed=0x7f02000b;
        public static final int actionsheet_middle_normal=0x7f020004;
        
        public static final int dot_blur=0x7f02006d;
        public static final int cbtn_pre_mid=0x7f020057;
        public static final int actionsheet_top_selector=0x7f02000c;
        public static final int dot_focus=0x7f02006e;
        
        
        public static final int actionsheet_middle_selector=0x7f020006;
        public static final int btn_back_gray=0x7f02002e;
        public static final int about_logo=0x7f020000;
        public static final int alertdialog_single_selector=0x7f020019;
        public static final int actionsheet_bottom_normal=0x7f020001;
        
        
        public static final int gradient=0x7f02008b;
        public static final int btn_delete=0x7f020030;
        public static final int btn_do=0x7f020031;
        
        public static final int actionsheet_bottom_pressed=0x7f020002;
        public static final int ic_gouwuche=0x7f020093;
        public static final int btn_xg_select=0x7f020049;
        
        public static final int actionsheet_bottom_selector=0x7f020003;
        public static final int ic_launcher=0x7f020094;
        
        public static final int actionsheet_single_selector=0x7f020009;
        public static final int actionsheet_single_normal=0x7f020007;
        public static final int actionsheet_single_pressed=0x7f020008;
        public static final int ah_pageoff=0x7f020011;
        public static final int ah_pageon=0x7f020012;
        public static final int actionsheet_middle_pressed=0x7f020005;
        public static final int actionsheet_top_normal=0x7f02000a;
        public static final int alert_bg=0x7f020013;
        public static final int alert_btn_single_pressed=0x7f020016;
        public static final int ball=0x7f02001c;
        public static final int bg_banner_jjr=0x7f02001f;
        public static final int bg_code=0x7f020020;
        public static final int bg_gray_all=0x7f020021;
        public static final int bg_hongbao_gray=0x7f020022;
        public static final int bg_hongbao_red=0x7f020023;
        public static final int bg_lankuai=0x7f020024;
        public static final int bg_mengban=0x7f020025;
        public static final int bg_sekuai=0x7f020026;
        public static final int bg_yiguoqi=0x7f020027;
        public static final int bird=0x7f020028;
        public static final int bj=0x7f020029;
        public static final int btn_radio_holo_light=0x7f020035;
        public static final int btn_radio_off_focused_holo_light=0x7f020036;
        public static final int btn_radio_off_holo_light=0x7f020037;
        public static final int btn_radio_off_pressed_holo_light=0x7f020038;
        public static final int btn_radio_on_focused_holo_light=0x7f020039;
        public static final int btn_radio_on_holo_light=0x7f02003a;
        public static final int btn_radio_on_pressed_holo_light=0x7f02003b;
        public static final int but=0x7f02004b;
        public static final int c1_s=0x7f02004c;
        public static final int c2_j=0x7f02004d;
        public static final int c3_d=0x7f02004e;
        public static final int c4_z=0x7f02004f;
        public static final int camera_crop_height=0x7f020050;
        public static final int camera_crop_width=0x7f020051;
        public static final int carry_btn_press=0x7f020052;
        public static final int carry_selector=0x7f020053;
        public static final int carrybtn_press=0x7f020054;
        public static final int carrypay_btn_selector=0x7f020055;
        public static final int cbtn_pre=0x7f020056;
        public static final int circle_btn_round_click=0x7f020058;
        public static final int circle_btn_round_normal=0x7f020059;
        public static final int circle_btn_selector=0x7f02005a;
        public static final int circle_test=0x7f02005b;
        public static final int close=0x7f02005c;
        public static final int con_carry=0x7f02005d;
        public static final int con_carry_no=0x7f02005e;
        public static final int cp=0x7f02005f;
        public static final int cup=0x7f020060;
        public static final int default_indicator_arrow=0x7f020066;
        public static final int dj=0x7f02006c;
        public static final int drop_list_icon=0x7f02006f;
        public static final int ecmm=0x7f020071;
        public static final int fj=0x7f020073;
        public static final int fm_btn_round_click=0x7f020074;
        public static final int fm_btn_round_normal=0x7f020075;
        public static final int fm_btn_selector=0x7f020076;
        public static final int fm_edit_input_clear_selector=0x7f020077;
        public static final int fm_icon_back=0x7f020078;
        public static final int fm_icon_back_pressed=0x7f020079;
        public static final int fm_icon_back_selector=0x7f02007a;
        public static final int fm_icon_refresh=0x7f02007b;
        public static final int fm_icon_refresh_pressed=0x7f02007c;
        public static final int fm_icon_refresh_selector=0x7f02007d;
        public static final int fm_input_edit_delete=0x7f02007e;
        public static final int fm_input_edit_delete_pressed=0x7f02007f;
        public static final int fm_list_longpressed_holo=0x7f020081;
        public static final int fm_list_selector_background_transition_holo_light=0x7f020083;
        public static final int fm_list_selector_disabled_holo_light=0x7f020084;
        public static final int fm_list_selector_holo_light=0x7f020085;
        public static final int fm_menu_selector_background=0x7f020086;
        public static final int fwtk=0x7f020087;
        public static final int goods_add=0x7f020088;
        public static final int goods_min=0x7f020089;
        public static final int goods_tv_bg_selector=0x7f02008a;
        public static final int gyhl=0x7f02008c;
        public static final int gywm=0x7f02008d;
        public static final int hf=0x7f02008f;
        public static final int home_jd=0x7f020090;
        public static final int home_jd01=0x7f020091;
        public static final int ic_ds=0x7f020092;
        public static final int ic_launcher_gray=0x7f020095;
        public static final int ic_me_db=0x7f020097;
        public static final int ic_me_dfk=0x7f020098;
        public static final int ic_me_dz=0x7f020099;
        public static final int ic_me_gywm=0x7f02009a;
        public static final int ic_me_qbdd=0x7f02009b;
        public static final int ic_me_refund=0x7f02009c;
        public static final int ic_me_sz=0x7f02009d;
        public static final int ic_me_wjdb=0x7f02009e;
        public static final int ic_me_yfk=0x7f02009f;
        public static final int ic_me_ywc=0x7f0200a0;
        public static final int ic_menu_3d_globe=0x7f0200a1;
        public static final int ic_menu_camera_video_view=0x7f0200a2;
        public static final int ic_wx=0x7f0200a4;
        public static final int ico=0x7f0200a5;
        public static final int icon_bddh=0x7f0200a6;
        public static final int icon_cai_false=0x7f0200a7;
        public static final int icon_cai_true=0x7f0200a8;
        public static final int icon_canyurenshu=0x7f0200a9;
    }

}
