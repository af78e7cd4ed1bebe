package com.dalvirel.senaptecremote;

/**
 * Class containing constant id-s to access resource file.
 */
public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int fillColor = 2130969088;
        public static int imageId = 2130969186;
        public static int imagePosition = 2130969189;
        public static int strokeColor = 2130969707;
        public static int textColor = 2130969814;
    }

    public static final class color {
        private color() {
        }

        public static int accent = 2131099673;
        public static int anaglyph = 2131099676;
        public static int anaglyph_black = 2131099677;
        public static int anaglyph_blue = 2131099678;
        public static int anaglyph_red = 2131099679;
        public static int black = 2131099687;
        public static int black_alpha = 2131099688;
        public static int black_alpha_dark = 2131099689;
        public static int black_alpha_dark_2 = 2131099690;
        public static int blue_level_0 = 2131099691;
        public static int blue_level_1 = 2131099692;
        public static int blue_level_2 = 2131099693;
        public static int blue_level_3 = 2131099694;
        public static int blue_level_4 = 2131099695;
        public static int blue_level_5 = 2131099696;
        public static int blue_level_6 = 2131099697;
        public static int blue_standard = 2131099698;
        public static int blue_standard_stroke = 2131099699;
        public static int blue_standard_weighting = 2131099700;
        public static int bt_off = 2131099707;
        public static int btn_blue = 2131099708;
        public static int btn_dark_blue = 2131099709;
        public static int btn_green = 2131099710;
        public static int button_red = 2131099713;
        public static int contrast_10 = 2131099720;
        public static int contrast_100 = 2131099721;
        public static int contrast_20 = 2131099722;
        public static int contrast_30 = 2131099723;
        public static int contrast_40 = 2131099724;
        public static int contrast_50 = 2131099725;
        public static int contrast_60 = 2131099726;
        public static int contrast_70 = 2131099727;
        public static int contrast_80 = 2131099728;
        public static int contrast_90 = 2131099729;
        public static int correct_in = 2131099730;
        public static int correct_out = 2131099731;
        public static int correct_out_alpha = 2131099732;
        public static int cyan = 2131099733;
        public static int dark = 2131099734;
        public static int edit_gray_bg = 2131099777;
        public static int edit_gray_border = 2131099778;
        public static int failed_in = 2131099789;
        public static int failed_out = 2131099790;
        public static int failed_out_alpha = 2131099791;
        public static int gray = 2131099794;
        public static int gray_bg = 2131099795;
        public static int gray_bg_darker = 2131099796;
        public static int green = 2131099797;
        public static int guide_bg = 2131099798;
        public static int light_blue = 2131099802;
        public static int light_gray = 2131099803;
        public static int light_red = 2131099804;
        public static int lives_bg = 2131099805;
        public static int loginBG = 2131099806;
        public static int magenta = 2131100242;
        public static int missed_in = 2131100408;
        public static int missed_out = 2131100409;
        public static int missed_out_alpha = 2131100410;
        public static int normal_in = 2131100466;
        public static int normal_out = 2131100467;
        public static int pause_bg = 2131100472;
        public static int pause_btn_orange = 2131100473;
        public static int pause_btn_text = 2131100474;
        public static int primary = 2131100480;
        public static int primaryDark = 2131100481;
        public static int ptBlueColor = 2131100490;
        public static int ptGreenColor = 2131100491;
        public static int ptOrangeColor = 2131100492;
        public static int selected_in = 2131100500;
        public static int selected_out = 2131100501;
        public static int selected_out_alpha = 2131100502;
        public static int dalvirel_dark_gray_font = 2131100503;
        public static int dalvirel_gray_font = 2131100504;
        public static int dalvirel_gray_weighting = 2131100505;
        public static int dalvirel_green_font = 2131100506;
        public static int settings_bg = 2131100507;
        public static int target_in = 2131100522;
        public static int target_out = 2131100523;
        public static int target_out_alpha = 2131100524;
        public static int text_shadow = 2131100526;
        public static int text_shadow_white = 2131100527;
        public static int tmp_color_green = 2131100528;
        public static int tmp_color_red = 2131100529;
        public static int tmp_color_yellow = 2131100530;
        public static int transparent = 2131100533;
        public static int white = 2131100538;
        public static int white_alpha = 2131100539;
        public static int white_selection = 2131100540;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bluetooth_signal_animation = 2131230853;
        public static int bt_connected = 2131230854;
        public static int bt_off = 2131230855;
        public static int bt_on = 2131230856;
        public static int canvas_score = 2131230867;
        public static int ic_bluetooth = 2131231228;
        public static int ic_wifi = 2131231260;
        public static int icon_adv_0 = 2131231262;
        public static int icon_adv_1 = 2131231263;
        public static int icon_adv_2 = 2131231264;
        public static int icon_adv_3 = 2131231265;
        public static int icon_adv_connected = 2131231266;
        public static int icon_adv_off = 2131231267;
        public static int icon_pause = 2131231269;
        public static int icon_play = 2131231270;
        public static int icon_restart = 2131231271;
        public static int landolt_ring_touch = 2131231273;
        public static int swipe = 2131231443;
    }

    public static final class id {
        private id() {
        }

        public static int bottom = 2131361923;
        public static int btnDiscardAndExit = 2131361931;
        public static int btnDiscardAndRetry = 2131361932;
        public static int btnExit = 2131361933;
        public static int btnMainMenu = 2131361935;
        public static int btnNext = 2131361936;
        public static int btnPause = 2131361937;
        public static int btnRestart = 2131361938;
        public static int btnResume = 2131361939;
        public static int btnSaveAndExit = 2131361940;
        public static int btnSaveAndRetry = 2131361941;
        public static int btnStart = 2131361942;
        public static int button = 2131361950;
        public static int centered = 2131361966;
        public static int connectToStationButton = 2131361984;
        public static int disconnectFromStationButton = 2131362024;
        public static int discoveredDevicesListView = 2131362025;
        public static int evaluationJoystickView = 2131362051;
        public static int evaluationNextTaskView = 2131362052;
        public static int evaluationTaskViewTouchDetector = 2131362053;
        public static int gameMenuView = 2131362129;
        public static int gameScoreView = 2131362130;
        public static int gameStartView = 2131362131;
        public static int imageViewAdv = 2131362161;
        public static int imageViewTransportIcon = 2131362163;
        public static int initialView = 2131362169;
        public static int left = 2131362191;
        public static int mot3dContainer = 2131362244;
        public static int mot3dLayout = 2131362245;
        public static int optotypeView1 = 2131362315;
        public static int optotypeView2 = 2131362316;
        public static int optotypeView3 = 2131362317;
        public static int qrView = 2131362349;
        public static int right = 2131362358;
        public static int scanningDevicesProgressBar = 2131362371;
        public static int symbolsView = 2131362442;
        public static int taskImageView = 2131362468;
        public static int textViewRemoteControlState = 2131362488;
        public static int textViewServicesState = 2131362489;
        public static int textViewTitle = 2131362491;
        public static int top = 2131362509;
        public static int touchInputView = 2131362511;
        public static int trainingStartView = 2131362513;
        public static int turnOnBluetooth = 2131362525;
        public static int viewTouchDetector = 2131362547;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_scanning_devices = 2131558447;
        public static int layout_activity_main = 2131558477;
        public static int layout_cell_bt_device = 2131558479;
        public static int layout_evaluation_next_task_view = 2131558480;
        public static int layout_evaluation_task_view = 2131558481;
        public static int layout_game_menu_view = 2131558486;
        public static int layout_game_score_view = 2131558487;
        public static int layout_game_start_view = 2131558488;
        public static int layout_initial_view = 2131558489;
        public static int layout_mot = 2131558490;
        public static int layout_touch_input_view = 2131558492;
        public static int layout_training_start_view = 2131558493;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689472;
    }

    public static final class raw {
        private raw() {
        }

        public static int game_negative_sound = 2131820558;
        public static int positive_game_hit_1 = 2131820572;
    }

    public static final class string {
        private string() {
        }

        public static int app_center_secret = 2131886112;
        public static int app_name = 2131886113;
        public static int ble_mode = 2131886136;
        public static int bluetooth = 2131886137;
        public static int bluetooth_scan = 2131886138;
        public static int bluetooth_scan_for_devices_prompt = 2131886139;
        public static int bluetooth_state = 2131886140;
        public static int bluetooth_state_connecting = 2131886141;
        public static int bluetooth_state_disconnecting = 2131886142;
        public static int bluetooth_state_off = 2131886143;
        public static int bluetooth_state_on = 2131886144;
        public static int bluetooth_state_turning_off = 2131886145;
        public static int bluetooth_state_turning_on = 2131886146;
        public static int bluetooth_state_unknown = 2131886147;
        public static int cancel = 2131886162;
        public static int classic_mode = 2131886169;
        public static int connect_device_message = 2131886179;
        public static int connect_to_device = 2131886180;
        public static int discard_and_exit = 2131886194;
        public static int discard_and_retry = 2131886195;
        public static int disconnect = 2131886196;
        public static int exit = 2131886203;
        public static int game_finished = 2131886265;
        public static int game_paused = 2131886266;
        public static int main_menu = 2131886363;
        public static int next_task = 2131886457;
        public static int pause = 2131886473;
        public static int qrcode_scan = 2131886492;
        public static int remote_control_state_connected = 2131886501;
        public static int remote_control_state_connecting = 2131886502;
        public static int remote_control_state_disconnected = 2131886503;
        public static int remote_control_state_scan_finished = 2131886504;
        public static int remote_control_state_scanning = 2131886505;
        public static int remote_control_state_unknown = 2131886506;
        public static int restart = 2131886507;
        public static int restart_training = 2131886508;
        public static int resume = 2131886509;
        public static int save_and_exit = 2131886510;
        public static int save_and_retry = 2131886511;
        public static int scanning_devices = 2131886512;
        public static int dalvirel_remote = 2131886524;
        public static int skip = 2131886527;
        public static int start_game = 2131886534;
        public static int stop_connecting = 2131886536;
        public static int turn_on_bluetooth = 2131886552;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131951627;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] RoundedButton;
        public static int RoundedButton_fillColor;
        public static int RoundedButton_imageId;
        public static int RoundedButton_imagePosition;
        public static int RoundedButton_strokeColor;
        public static int RoundedButton_textColor;

        static {
            RoundedButton = new int[]{2130969088, 2130969186, 2130969189, 2130969707, 2130969814};
            RoundedButton_fillColor = 0;
            RoundedButton_imageId = 1;
            RoundedButton_imagePosition = 2;
            RoundedButton_strokeColor = 3;
            RoundedButton_textColor = 4;
        }
    }
}
