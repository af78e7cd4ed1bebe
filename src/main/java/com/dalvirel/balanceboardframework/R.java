package com.dalvirel.balanceboardframework;

/**
 * Class containing constant id-s to access resource file.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int compensation_factors_file_key = 2131886175;
        public static int compensation_factors_string_key = 2131886176;
    }
}
