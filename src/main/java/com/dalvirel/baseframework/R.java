package com.dalvirel.baseframework;

/**
 * Class containing constant id-s to access resource file.
 */
public final class R {

    private R() {
    }

    public static final class color{
        private color(){}
        public static int transparent_background = 2131100534;
        public static int transparent_loading = 2131100535;
        public static int white = 2131100538;
    }

    public static final class drawable{
        private drawable(){}
        public static int coming_soon_leaderboard = 2131230877;
        public static int ic_bluetooth_icon = 2131231229;
        public static int ic_no_wifi_icon = 2131231252;
        public static int ic_swayconnected = 2131231256;
        public static int ic_swaynotconnected = 2131231257;
        public static int ic_wifi_icon = 2131231261;
    }

    public static final class raw{
        private raw(){}
        public static int server = 2131820578;
    }
}
