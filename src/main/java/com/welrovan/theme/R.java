package com.welrovan.theme;

/** Wrapper class for application resources. */
public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int colorAccent = 0x7f020000;

    public static int colorPrimary = 0x7f020001;

    public static int colorPrimaryDark = 0x7f020002;
  }

  public static final class dimen {

    private dimen() {}

    public static int elevation = 0x7f030007;
  }

  public static final class drawable {

    private drawable() {}

    public static int ad_round = 0x7f040000;

    public static int app_allapps = 0x7f040001;

    public static int app_amazon = 0x7f040002;

    public static int app_amazonprime = 0x7f040003;

    public static int app_bbm = 0x7f040004;

    public static int app_bookmyshow = 0x7f040005;

    public static int app_booster_home = 0x7f040006;

    public static int app_browser = 0x7f040007;

    public static int app_calculator = 0x7f040008;

    public static int app_calender = 0x7f040009;

    public static int app_camera = 0x7f04000a;

    public static int app_clean_master = 0x7f04000b;

    public static int app_clock = 0x7f04000c;

    public static int app_contact = 0x7f04000d;

    public static int app_download = 0x7f04000e;

    public static int app_email = 0x7f04000f;

    public static int app_esfilemgr = 0x7f040010;

    public static int app_facebook = 0x7f040011;

    public static int app_filecommander = 0x7f040012;

    public static int app_filemanager = 0x7f040013;

    public static int app_firefox = 0x7f040014;

    public static int app_flashlight = 0x7f040015;

    public static int app_flipkart = 0x7f040016;

    public static int app_folder = 0x7f040017;

    public static int app_fxfilemgr = 0x7f040018;

    public static int app_gallery = 0x7f040019;

    public static int app_google = 0x7f04001a;

    public static int app_google_chrome = 0x7f04001b;

    public static int app_google_gmail = 0x7f04001c;

    public static int app_google_maps = 0x7f04001d;

    public static int app_google_music = 0x7f04001e;

    public static int app_google_photos = 0x7f04001f;

    public static int app_google_play = 0x7f040020;

    public static int app_google_play_games = 0x7f040021;

    public static int app_google_plus = 0x7f040022;

    public static int app_google_youtube = 0x7f040023;

    public static int app_hotstar = 0x7f040024;

    public static int app_imo = 0x7f040025;

    public static int app_instagram = 0x7f040026;

    public static int app_launcher_setting = 0x7f040027;

    public static int app_launcher_theme = 0x7f040028;

    public static int app_launcher_torch = 0x7f040029;

    public static int app_line = 0x7f04002a;

    public static int app_message = 0x7f04002b;

    public static int app_messenger = 0x7f04002c;

    public static int app_music = 0x7f04002d;

    public static int app_mxplayer = 0x7f04002e;

    public static int app_netflix = 0x7f04002f;

    public static int app_oifilemgr = 0x7f040030;

    public static int app_opera_browser = 0x7f040031;

    public static int app_paytm = 0x7f040032;

    public static int app_phone = 0x7f040033;

    public static int app_pinterest = 0x7f040034;

    public static int app_power_saver = 0x7f040035;

    public static int app_radio = 0x7f040036;

    public static int app_record = 0x7f040037;

    public static int app_shareit = 0x7f040038;

    public static int app_skype = 0x7f040039;

    public static int app_snapchat = 0x7f04003a;

    public static int app_system_settings = 0x7f04003b;

    public static int app_truecaller = 0x7f04003c;

    public static int app_tumblr = 0x7f04003d;

    public static int app_twitter = 0x7f04003e;

    public static int app_uc_browser = 0x7f04003f;

    public static int app_viber = 0x7f040040;

    public static int app_video = 0x7f040041;

    public static int app_vk = 0x7f040042;

    public static int app_vlc = 0x7f040043;

    public static int app_wechat = 0x7f040044;

    public static int app_whatsapp = 0x7f040045;

    public static int app_whatsapp_biz = 0x7f040046;

    public static int bg_action = 0x7f040047;

    public static int bg_button = 0x7f040048;

    public static int day_1 = 0x7f040049;

    public static int day_2 = 0x7f04004a;

    public static int day_3 = 0x7f04004b;

    public static int day_4 = 0x7f04004c;

    public static int day_5 = 0x7f04004d;

    public static int day_6 = 0x7f04004e;

    public static int day_7 = 0x7f04004f;

    public static int home_search_bar_bg = 0x7f040050;

    public static int home_search_bar_icon_search = 0x7f040051;

    public static int home_search_bar_icon_voice = 0x7f040052;

    public static int home_wallpaper = 0x7f040053;

    public static int home_wallpaper_thumb = 0x7f040054;

    public static int ic_back = 0x7f040055;

    public static int ic_downloads = 0x7f040056;

    public static int ic_overflow = 0x7f040057;

    public static int icon_base = 0x7f040058;

    public static int icon_mask = 0x7f040059;

    public static int system_calendar_1 = 0x7f040066;

    public static int system_calendar_10 = 0x7f040067;

    public static int system_calendar_11 = 0x7f040068;

    public static int system_calendar_12 = 0x7f040069;

    public static int system_calendar_13 = 0x7f04006a;

    public static int system_calendar_14 = 0x7f04006b;

    public static int system_calendar_15 = 0x7f04006c;

    public static int system_calendar_16 = 0x7f04006d;

    public static int system_calendar_17 = 0x7f04006e;

    public static int system_calendar_18 = 0x7f04006f;

    public static int system_calendar_19 = 0x7f040070;

    public static int system_calendar_2 = 0x7f040071;

    public static int system_calendar_20 = 0x7f040072;

    public static int system_calendar_21 = 0x7f040073;

    public static int system_calendar_22 = 0x7f040074;

    public static int system_calendar_23 = 0x7f040075;

    public static int system_calendar_24 = 0x7f040076;

    public static int system_calendar_25 = 0x7f040077;

    public static int system_calendar_26 = 0x7f040078;

    public static int system_calendar_27 = 0x7f040079;

    public static int system_calendar_28 = 0x7f04007a;

    public static int system_calendar_29 = 0x7f04007b;

    public static int system_calendar_3 = 0x7f04007c;

    public static int system_calendar_30 = 0x7f04007d;

    public static int system_calendar_31 = 0x7f04007e;

    public static int system_calendar_4 = 0x7f04007f;

    public static int system_calendar_5 = 0x7f040080;

    public static int system_calendar_6 = 0x7f040081;

    public static int system_calendar_7 = 0x7f040082;

    public static int system_calendar_8 = 0x7f040083;

    public static int system_calendar_9 = 0x7f040084;

    public static int tag_bg = 0x7f040085;

    public static int user_foler_bg = 0x7f040086;
  }

  public static final class id {

    private id() {}

    public static int ad_cover = 0x7f050027;

    public static int btn_apply = 0x7f05002e;

    public static int flow_tag = 0x7f05003c;

    public static int full_screen = 0x7f05003e;

    public static int ib_back = 0x7f05003f;

    public static int ib_overflow = 0x7f050040;

    public static int im_thumb = 0x7f050043;

    public static int image = 0x7f050044;

    public static int left = 0x7f050048;

    public static int lin_header = 0x7f050049;

    public static int pager = 0x7f050052;

    public static int pager_container = 0x7f050053;

    public static int pager_full = 0x7f050054;

    public static int policy = 0x7f050055;

    public static int rate = 0x7f050056;

    public static int recycler_view = 0x7f050057;

    public static int right = 0x7f050058;

    public static int share = 0x7f05005b;

    public static int startAppCover = 0x7f05005d;

    public static int tv_app_downloads = 0x7f05006c;

    public static int tv_app_name = 0x7f05006d;

    public static int tv_header_title = 0x7f05006e;

    public static int tv_more = 0x7f05006f;

    public static int tv_title = 0x7f050070;
  }

  public static final class layout {

    private layout() {}

    public static int activity_main = 0x7f070000;

    public static int item_empty = 0x7f070003;

    public static int item_header = 0x7f070004;

    public static int item_image = 0x7f070005;

    public static int item_others = 0x7f070006;

    public static int item_tag = 0x7f070007;
  }

  public static final class menu {

    private menu() {}

    public static int menu = 0x7f080000;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 0x7f090000;
  }

  public static final class string {

    private string() {}

    public static int app_name = 0x7f0a0000;

    public static int big_phone = 0x7f0a0001;

    public static int btn_apply = 0x7f0a0002;

    public static int cd_back = 0x7f0a0003;

    public static int cd_more = 0x7f0a0004;

    public static int dialog_again = 0x7f0a0005;

    public static int dialog_no = 0x7f0a0006;

    public static int dialog_post = 0x7f0a0007;

    public static int dialog_yes = 0x7f0a0008;

    public static int more_themes_ad = 0x7f0a0009;

    public static int msg_no_internet = 0x7f0a000a;

    public static int msg_no_launcher = 0x7f0a000b;

    public static int msg_rate = 0x7f0a000c;

    public static int no_themes = 0x7f0a000d;

    public static int popup_privacy = 0x7f0a000e;

    public static int popup_rate = 0x7f0a000f;

    public static int popup_share = 0x7f0a0010;

    public static int share = 0x7f0a0011;

    public static int tag_ad = 0x7f0a0013;

    public static int theme_name = 0x7f0a0014;

    public static int title_no_internet = 0x7f0a0015;

    public static int title_no_launcher = 0x7f0a0016;

    public static int title_rate = 0x7f0a0017;
  }

  public static final class style {

    private style() {}

    public static int AppTheme = 0x7f0b0000;
  }

  public static final class xml {

    private xml() {}

    public static int config = 0x7f0d0000;
  }
}
