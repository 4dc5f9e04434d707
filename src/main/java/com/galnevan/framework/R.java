package com.galnevan.framework;

public final class R {

    public static final class anim {
        public static final int anim_menu_bg_enter = 2130968582;
        public static final int anim_menu_bg_exit = 2130968583;
        public static final int anim_menu_enter = 2130968584;
        public static final int anim_menu_exit = 2130968585;
        public static final int anim_shake = 2130968586;
        public static final int cycle = 2130968587;
    }

    public static final class attr {
        public static final int behindOffset = 2130771995;
        public static final int behindScrollScale = 2130771997;
        public static final int behindWidth = 2130771996;
        public static final int border_color = 2130771969;
        public static final int border_width = 2130771968;
        public static final int content = 2130771977;
        public static final int edit_hint = 2130771986;
        public static final int edit_layout = 2130771989;
        public static final int edit_txt = 2130771987;
        public static final int expanded = 2130771970;
        public static final int fadeDegree = 2130772003;
        public static final int fadeEnabled = 2130772002;
        public static final int gif = 2130771972;
        public static final int gifViewStyle = 2130771974;
        public static final int icon_array = 2130771980;
        public static final int icon_disable_array = 2130771981;
        public static final int icon_visble_array = 2130771982;
        public static final int is_switch = 2130771991;
        public static final int label_icon = 2130771985;
        public static final int label_txt = 2130771984;
        public static final int location = 2130771983;
        public static final int minLines = 2130771971;
        public static final int mode = 2130771992;
        public static final int more_icon = 2130771988;
        public static final int name_array = 2130771979;
        public static final int num = 2130771978;
        public static final int padding = 2130771976;
        public static final int paused = 2130771973;
        public static final int ratio = 2130771975;
        public static final int selectorDrawable = 2130772005;
        public static final int selectorEnabled = 2130772004;
        public static final int shadowDrawable = 2130772000;
        public static final int shadowWidth = 2130772001;
        public static final int sub_label_txt = 2130771990;
        public static final int touchModeAbove = 2130771998;
        public static final int touchModeBehind = 2130771999;
        public static final int viewAbove = 2130771993;
        public static final int viewBehind = 2130771994;
    }

    public static final class bool {
        public static final int debug = 2131492864;
    }

    public static final class color {
        public static final int fm_list_item_bg = 2131361807;
        public static final int fm_list_item_bg_press = 2131361806;
        public static final int fm_page_bg = 2131361808;
        public static final int menu_bg_color = 2131361811;
        public static final int menu_text_disable_color = 2131361815;
        public static final int menu_text_enable_color = 2131361814;
        public static final int page_bg_color = 2131361809;
        public static final int page_set_bg_color = 2131361810;
        public static final int row_txt_colorstatelist = 2131361877;
        public static final int set_item_bg = 2131361821;
        public static final int set_item_bg_press = 2131361820;
        public static final int set_item_edit_color = 2131361822;
        public static final int set_line_color = 2131361823;
        public static final int tab_bg_color = 2131361816;
        public static final int tab_bg_select_color = 2131361817;
        public static final int tab_txt_disable_color = 2131361819;
        public static final int tab_txt_eable_color = 2131361818;
        public static final int title_next_text_color_selector = 2131361878;
        public static final int title_next_txt_disable_color = 2131361813;
        public static final int title_next_txt_eable_color = 2131361812;
        public static final int transparent = 2131361800;
    }

    public static final class dimen {
        public static final int menu_head_height = 2131427335;
        public static final int menu_item_height = 2131427334;
        public static final int tab_height = 2131427333;
        public static final int title_height = 2131427332;
        public static final int view_super_edit_left_width = 2131427340;
        public static final int view_super_edit_min_height = 2131427339;
        public static final int view_super_edit_right_width = 2131427341;
        public static final int view_super_line_padding_left = 2131427338;
        public static final int view_super_padding_left = 2131427336;
        public static final int view_super_padding_right = 2131427337;
    }

    public static final class drawable {
        public static final int ah_pageoff = 2130837521;
        public static final int ah_pageon = 2130837522;
        public static final int btn_radio_holo_light = 2130837557;
        public static final int btn_radio_off_focused_holo_light = 2130837558;
        public static final int btn_radio_off_holo_light = 2130837559;
        public static final int btn_radio_off_pressed_holo_light = 2130837560;
        public static final int btn_radio_on_focused_holo_light = 2130837561;
        public static final int btn_radio_on_holo_light = 2130837562;
        public static final int btn_radio_on_pressed_holo_light = 2130837563;
        public static final int circle_test = 2130837595;
        public static final int dialog_box_background = 2130837611;
        public static final int edit_input_clear = 2130837618;
        public static final int input_edit_delete = 2130837781;
        public static final int input_edit_delete_pressed = 2130837782;
        public static final int list_focused_holo = 2130837801;
        public static final int list_longpressed_holo = 2130837803;
        public static final int list_pressed_holo_light = 2130837804;
        public static final int list_selector_background_transition_holo_light = 2130837805;
        public static final int list_selector_disabled_holo_light = 2130837806;
        public static final int list_selector_holo_light = 2130837807;
        public static final int log_btn_round_click = 2130837809;
        public static final int log_btn_round_normal = 2130837810;
        public static final int log_btn_selector = 2130837811;
        public static final int menu_selector_background = 2130837819;
        public static final int navigationbar_back = 2130837834;
        public static final int navigationbar_back_btn = 2130837835;
        public static final int navigationbar_back_btn_pressed = 2130837836;
        public static final int navigationbar_refresh_btn = 2130837837;
        public static final int navigationbar_refresh_btn_pressed = 2130837838;
        public static final int refresh_selector = 2130837914;
        public static final int set_item_selector = 2130837927;
    }

    public static final class id {
        public static final int bottom = 2131558407;
        public static final int bottom_line = 2131559473;
        public static final int center = 2131558408;
        public static final int checkBox = 2131559476;
        public static final int edit = 2131559474;
        public static final int edit_lay = 2131559470;
        public static final int fm_content = 2131558430;
        public static final int fm_root = 2131558429;
        public static final int fm_touch_mask = 2131558431;
        public static final int footer = 2131558899;
        public static final int fullscreen = 2131558413;
        public static final int label = 2131559212;
        public static final int left = 2131558411;
        public static final int loadmore = 2131558901;
        public static final int loadmore_progress = 2131558900;
        public static final int margin = 2131558414;
        public static final int menu = 2131558904;
        public static final int menu_cancel = 2131558906;
        public static final int menu_content = 2131558905;
        public static final int more = 2131559472;
        public static final int moreLay = 2131559471;
        public static final int none = 2131558415;
        public static final int progress = 2131558472;
        public static final int right = 2131558412;
        public static final int root = 2131558902;
        public static final int selected_view = 2131558400;
        public static final int shade = 2131558903;
        public static final int single = 2131558409;
        public static final int slidingmenumain = 2131559351;
        public static final int sub_label = 2131559475;
        public static final int tab_host = 2131559380;
        public static final int tab_host_img = 2131559381;
        public static final int tab_host_txt = 2131559382;
        public static final int text = 2131559303;
        public static final int title_back = 2131559385;
        public static final int title_bar = 2131559384;
        public static final int title_btn = 2131559387;
        public static final int title_progress = 2131559388;
        public static final int title_text = 2131559386;
        public static final int top = 2131558410;
        public static final int top_line = 2131559469;
    }

    public static final class layout {
        public static final int abs_net_fragment = 2130903041;
        public static final int list_footer_view = 2130903208;
        public static final int menu_list = 2130903278;
        public static final int progress = 2130903295;
        public static final int progress_overlay = 2130903296;
        public static final int slidingmenumain = 2130903311;
        public static final int tab_host = 2130903322;
        public static final int titlebar_back_next_progress = 2130903325;
        public static final int titlebar_base = 2130903327;
        public static final int view_super_edit = 2130903370;
        public static final int view_super_edit_single_edit = 2130903371;
        public static final int view_super_edit_text = 2130903372;
        public static final int view_super_switch = 2130903373;
    }

    public static final class string {
        public static final int fm_action_logcout = 2131165321;
        public static final int fm_dialog_default_btncancel = 2131165324;
        public static final int fm_dialog_default_btnok = 2131165323;
        public static final int fm_dialog_default_titile = 2131165322;
        public static final int fm_indeterminism_error = 2131165313;
        public static final int fm_load_more_text = 2131165314;
        public static final int fm_menu_cancel = 2131165315;
        public static final int fm_net_call_error = 2131165318;
        public static final int fm_net_call_msg_default = 2131165316;
        public static final int fm_net_call_no_network = 2131165317;
        public static final int fm_net_call_timeout = 2131165319;
        public static final int fm_net_error = 2131165320;
        public static final int fm_start_failure = 2131165312;
        public static final int loglevel = 2131165325;
    }

    public static final class style {
        public static final int fm_AppBaseTheme = 2131230724;
        public static final int fm_AppBaseTheme_Fullscreen = 2131230727;
        public static final int fm_Widget_GifView = 2131230730;
        public static final int fm_ios_menu_item = 2131230729;
        public static final int fm_progressDialog_translucent_NoTitle = 2131230732;
        public static final int fm_shadow_txt = 2131230728;
        public static final int fm_small_progressbar = 2131230726;
        public static final int fm_small_progressbar_Inverse = 2131230725;
        public static final int tab_host = 2131230733;
        public static final int tab_host_txt = 2131230734;
        public static final int Theme_fm__Default_AlertDialog = 2131230731;
        public static final int view_super_edit = 2131230737;
        public static final int view_super_txt_label = 2131230735;
        public static final int view_super_txt_sub_label = 2131230736;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {R.attr.border_width, R.attr.border_color};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CustomTheme = {R.attr.gifViewStyle};
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] ExpandableTextView = {R.attr.expanded, R.attr.minLines};
        public static final int ExpandableTextView_expanded = 0;
        public static final int ExpandableTextView_minLines = 1;
        public static final int[] GifView = {R.attr.gif, R.attr.paused};
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] LockView = {R.attr.padding};
        public static final int LockView_padding = 0;
        public static final int[] Menu = {R.attr.content};
        public static final int Menu_content = 0;
        public static final int[] RatioImageView = {R.attr.ratio};
        public static final int RatioImageView_ratio = 0;
        public static final int[] SlidingMenu = {R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable};
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int[] SuperEditView = {R.attr.location, R.attr.label_txt, R.attr.label_icon, R.attr.edit_hint, R.attr.edit_txt, R.attr.more_icon, R.attr.edit_layout};
        public static final int SuperEditView_edit_hint = 3;
        public static final int SuperEditView_edit_layout = 6;
        public static final int SuperEditView_edit_txt = 4;
        public static final int SuperEditView_label_icon = 2;
        public static final int SuperEditView_label_txt = 1;
        public static final int SuperEditView_location = 0;
        public static final int SuperEditView_more_icon = 5;
        public static final int[] SuperSwitchView = {R.attr.location, R.attr.label_txt, R.attr.sub_label_txt, R.attr.is_switch};
        public static final int SuperSwitchView_is_switch = 3;
        public static final int SuperSwitchView_label_txt = 1;
        public static final int SuperSwitchView_location = 0;
        public static final int SuperSwitchView_sub_label_txt = 2;
        public static final int[] TabHostView = {R.attr.num, R.attr.name_array, R.attr.icon_array, R.attr.icon_disable_array, R.attr.icon_visble_array};
        public static final int TabHostView_icon_array = 2;
        public static final int TabHostView_icon_disable_array = 3;
        public static final int TabHostView_icon_visble_array = 4;
        public static final int TabHostView_name_array = 1;
        public static final int TabHostView_num = 0;
    }
}
