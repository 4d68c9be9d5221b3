package com.norbelio.bubble;

public final class R {

    /**
     * R.anim
     */
	public static final class anim {

		public static final int dm_promo_fade_in = 2130968576;

		public static final int fadein = 2130968577;

		public static final int fadeout = 2130968578;

	}

    /**
     * R.attr
     */
	public static final class attr {

	}

    /**
     * R.color
     */
	public static final class color {

		public static final int dm_black = 2131099649;

		public static final int dm_blue = 2131099650;

		public static final int dm_drak_blue = 2131099651;

		public static final int dm_gray = 2131099652;

		public static final int dm_frame1 = 2131099653;

		public static final int dm_frame2 = 2131099654;

		public static final int dm_divider = 2131099655;

		public static final int dm_little_gray = 2131099656;

		public static final int dm_me = 2131099657;

		public static final int dm_no_back = 2131099658;

		public static final int dm_white = 2131099648;

	}

    /**
     * R.drawable
     */
	public static final class drawable {

		public static final int app_frozen_bubble = 2130837504;

		public static final int arcade = 2130837505;

		public static final int arcade_normal = 2130837506;

		public static final int arcade_pressed = 2130837507;

		public static final int bg = 2130837508;

		public static final int bg_rate = 2130837509;

		public static final int bg_s = 2130837510;

		public static final int bggame = 2130837511;

		public static final int bubble_1 = 2130837512;

		public static final int bubble_2 = 2130837513;

		public static final int bubble_3 = 2130837514;

		public static final int bubble_4 = 2130837515;

		public static final int bubble_5 = 2130837516;

		public static final int bubble_6 = 2130837517;

		public static final int bubble_7 = 2130837518;

		public static final int bubble_8 = 2130837519;

		public static final int bubble_blink = 2130837520;

		public static final int bubble_font = 2130837521;

		public static final int button_back = 2130837522;

		public static final int button_back_normal = 2130837523;

		public static final int button_back_press = 2130837524;

		public static final int button_later = 2130837525;

		public static final int button_next = 2130837526;

		public static final int button_next_normal = 2130837527;

		public static final int button_next_press = 2130837528;

		public static final int button_rate = 2130837529;

		public static final int compressor = 2130837530;

		public static final int compressor_body = 2130837531;

		public static final int compressor_body1 = 2130837532;

		public static final int dm_alert_dialog_icon = 2130837533;

		public static final int dm_featured_game = 2130837534;

		public static final int dm_featured_game_bg = 2130837535;

		public static final int dm_top_normal = 2130837536;

		public static final int dm_top_pressed = 2130837537;

		public static final int dm_ttl = 2130837538;

		public static final int episode1 = 2130837539;

		public static final int episode1_normal = 2130837540;

		public static final int episode1_pressed = 2130837541;

		public static final int fixed_1 = 2130837542;

		public static final int fixed_2 = 2130837543;

		public static final int fixed_3 = 2130837544;

		public static final int fixed_4 = 2130837545;

		public static final int fixed_5 = 2130837546;

		public static final int fixed_6 = 2130837547;

		public static final int frozen_1 = 2130837548;

		public static final int frozen_2 = 2130837549;

		public static final int frozen_3 = 2130837550;

		public static final int frozen_4 = 2130837551;

		public static final int frozen_5 = 2130837552;

		public static final int frozen_6 = 2130837553;

		public static final int frozen_7 = 2130837554;

		public static final int frozen_8 = 2130837555;

		public static final int gamecenter = 2130837556;

		public static final int gamecenter_normal = 2130837557;

		public static final int gamecenter_pressed = 2130837558;

		public static final int hurry = 2130837559;

		public static final int launcher = 2130837560;

		public static final int level = 2130837561;

		public static final int life = 2130837562;

		public static final int loading = 2130837563;

		public static final int lose_panel = 2130837564;

		public static final int penguins = 2130837565;

		public static final int quit_no = 2130837566;

		public static final int quit_yes = 2130837567;

		public static final int title = 2130837568;

		public static final int title_quit = 2130837569;

		public static final int win_panel = 2130837570;

	}

    /**
     * R.id
     */
	public static final class id {

		public static final int featureview = 2131296258;

		public static final int flashscreen = 2131296257;

		public static final int webview = 2131296256;

		public static final int adView = 2131296286;

		public static final int arcade = 2131296290;

		public static final int btn_later = 2131296299;

		public static final int btn_quit_moregame = 2131296296;

		public static final int btn_quit_no = 2131296294;

		public static final int btn_quit_yes = 2131296295;

		public static final int btn_rate = 2131296298;

		public static final int dialog = 2131296263;

		public static final int episode1 = 2131296289;

		public static final int friends = 2131296261;

		public static final int game = 2131296285;

		public static final int l1 = 2131296269;

		public static final int l10 = 2131296278;

		public static final int l11 = 2131296279;

		public static final int l12 = 2131296280;

		public static final int l13 = 2131296281;

		public static final int l14 = 2131296282;

		public static final int l15 = 2131296283;

		public static final int l16 = 2131296284;

		public static final int l2 = 2131296270;

		public static final int l3 = 2131296271;

		public static final int l4 = 2131296272;

		public static final int l5 = 2131296273;

		public static final int l6 = 2131296274;

		public static final int l7 = 2131296275;

		public static final int l8 = 2131296276;

		public static final int l9 = 2131296277;

		public static final int leaderboard = 2131296260;

		public static final int left_button = 2131296268;

		public static final int level = 2131296266;

		public static final int loading_view = 2131296287;

		public static final int profile = 2131296259;

		public static final int ratedialog = 2131296297;

		public static final int right_button = 2131296267;

		public static final int submitscore = 2131296262;

		public static final int title = 2131296264;

		public static final int title_title = 2131296265;

		public static final int title_view = 2131296288;

		public static final int featurestub = 2131296292;

		public static final int gamecenter = 2131296291;

		public static final int title_dialog = 2131296293;

	}

    /**
     * R.layout
     */
	public static final class layout {

		public static final int feature_webview = 2130903040;

		public static final int flashscreen = 2130903041;

		public static final int gamecenter_main = 2130903042;

		public static final int level_selector = 2130903043;

		public static final int level_selector_item = 2130903044;

		public static final int main = 2130903045;

		public static final int main_activity = 2130903046;

		public static final int main_auto = 2130903047;

		public static final int quitdialog = 2130903048;

		public static final int ratedialog = 2130903049;

		public static final int shootbubble_feature_icon = 2130903050;

	}

    /**
     * R.raw
     */
	public static final class raw {

		public static final int applause = 2131034112;

		public static final int destroy_group = 2131034113;

		public static final int hurry = 2131034114;

		public static final int launch = 2131034115;

		public static final int lose = 2131034116;

		public static final int newroot_solo = 2131034117;

		public static final int noh = 2131034118;

		public static final int rebound = 2131034119;

		public static final int stick = 2131034120;

	}

    /**
     * R.string
     */
	public static final class string {

		public static final int app_id = 2131165185;

		public static final int app_name = 2131165184;

		public static final int dm_addPicture = 2131165222;

		public static final int dm_add_friend_msg = 2131165233;

		public static final int dm_add_friend_title = 2131165232;

		public static final int dm_allgame = 2131165212;

		public static final int dm_attachToContact = 2131165226;

		public static final int dm_changePicture = 2131165225;

		public static final int dm_change_headicon_text = 2131165247;

		public static final int dm_change_headicon_title = 2131165246;

		public static final int dm_change_icon = 2131165219;

		public static final int dm_change_username = 2131165243;

		public static final int dm_change_username_text = 2131165245;

		public static final int dm_change_username_title = 2131165244;

		public static final int dm_choose_from_device = 2131165220;

		public static final int dm_commit_facebookid_text = 2131165249;

		public static final int dm_commit_facebookid_title = 2131165248;

		public static final int dm_dialog_close = 2131165257;

		public static final int dm_dialog_download = 2131165256;

		public static final int dm_everyone = 2131165207;

		public static final int dm_facebook_alreadybind = 2131165216;

		public static final int dm_facebook_friend_desc = 2131165215;

		public static final int dm_facebook_friend_title = 2131165214;

		public static final int dm_featured_games = 2131165201;

		public static final int dm_first_open_text = 2131165242;

		public static final int dm_first_open_title = 2131165241;

		public static final int dm_friends = 2131165231;

		public static final int dm_friendsIconLabel = 2131165205;

		public static final int dm_friends_not_play_the_same_game_title = 2131165229;

		public static final int dm_games_played = 2131165230;

		public static final int dm_get_start = 2131165237;

		public static final int dm_getting_start = 2131165238;

		public static final int dm_help_text = 2131165255;

		public static final int dm_home = 2131165218;

		public static final int dm_leaderboardIconLabel = 2131165203;

		public static final int dm_love_doodle_mobile = 2131165236;

		public static final int dm_manageraccount = 2131165217;

		public static final int dm_moregamesIconLabel = 2131165204;

		public static final int dm_myscore = 2131165206;

		public static final int dm_nickname = 2131165209;

		public static final int dm_noIntentHandleCamera = 2131165227;

		public static final int dm_noIntentHandleGallery = 2131165228;

		public static final int dm_notavabilenetwork = 2131165254;

		public static final int dm_onlinetime = 2131165211;

		public static final int dm_photoPickerNotFoundText = 2131165213;

		public static final int dm_profileIconLabel = 2131165202;

		public static final int dm_removePicture = 2131165224;

		public static final int dm_remove_friend_msg = 2131165235;

		public static final int dm_remove_friend_title = 2131165234;

		public static final int dm_score = 2131165210;

		public static final int dm_submit_score_text = 2131165240;

		public static final int dm_submit_score_title = 2131165239;

		public static final int dm_takePicture = 2131165221;

		public static final int dm_update_facebookfriends_text = 2131165251;

		public static final int dm_update_facebookfriends_title = 2131165250;

		public static final int dm_usePicture = 2131165223;

		public static final int dm_username = 2131165208;

		public static final int facebook_logout_text = 2131165253;

		public static final int facebook_logout_title = 2131165252;

		public static final int install_editor = 2131165199;

		public static final int market_missing = 2131165200;

		public static final int menu_about = 2131165193;

		public static final int menu_colorblind_mode_off = 2131165188;

		public static final int menu_colorblind_mode_on = 2131165187;

		public static final int menu_dont_rush_me = 2131165194;

		public static final int menu_editor = 2131165197;

		public static final int menu_fullscreen_off = 2131165190;

		public static final int menu_fullscreen_on = 2131165189;

		public static final int menu_level_select = 2131165198;

		public static final int menu_new_game = 2131165186;

		public static final int menu_privacy_policy = 2131165196;

		public static final int menu_rush_me = 2131165195;

		public static final int menu_sound_off = 2131165192;

		public static final int menu_sound_on = 2131165191;

	}

    /**
     * R.style
     */
	public static final class style {

		public static final int CustomDialog = 2131230721;

		public static final int TabWidget = 2131230720;

	}

}
