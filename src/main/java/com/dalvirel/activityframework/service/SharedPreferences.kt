/*
 * Backs Preferences with a private Android SharedPreferences file and stores every value as a
 * string, the Boolean included. Getters read the file on each access, and setters write through
 * apply, which updates the in-memory value at once and writes to disk asynchronously. Both helpers
 * synchronize on the instance, so concurrent reads and writes through one object do not
 * interleave.
 */
package com.dalvirel.activityframework.service

import android.content.Context

class SharedPreferences(context: Context) : Preferences {
    private val sharedPreferences: android.content.SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Synchronized
    private fun setPreference(key: String, value: String?) {
        val editor = sharedPreferences.edit()
        // A null value removes the key, so the matching getter then returns its default.
        editor.putString(key, value)
        editor.apply()
    }

    @Synchronized
    private fun getPreference(
        key: String,
        defaultValue: String? = null
    ): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    override var lastLoggedInUsername: String?
        get() = getPreference(KEY_LAST_LOGGED_IN_USERNAME)
        set(value) = setPreference(KEY_LAST_LOGGED_IN_USERNAME, value)

    override var lastLoggedInPassword: String?
        get() = getPreference(KEY_LAST_LOGGED_IN_PASSWORD)
        set(value) = setPreference(KEY_LAST_LOGGED_IN_PASSWORD, value)

    override var token: String?
        get() = getPreference(KEY_TOKEN)
        set(value) = setPreference(KEY_TOKEN, value)

    override var balanceBoardConfigSingle: Boolean
        get() {
            val default = "false"
            val singlePlayerMode =
                getPreference(KEY_BALANCE_BOARD_CONFIG_SINGLE, default)
            // A missing key falls back to "false", so the non-null assertion holds. toBoolean
            // gives true only for "true" in any case: "TRUE" reads true and "yes" reads false.
            return singlePlayerMode!!.toBoolean()
        }
        set(value) {
            setPreference(
                KEY_BALANCE_BOARD_CONFIG_SINGLE,
                value.toString()
            )
        }


    companion object {
        /**
         * Renaming this file name orphans every value already stored under the old name.
         */
        private const val PREFERENCES_NAME = "DalvirelSharedPreferences"
        private const val KEY_LAST_LOGGED_IN_USERNAME = "lastLoggedInUsername"
        private const val KEY_LAST_LOGGED_IN_PASSWORD = "lastLoggedInPassword"
        private const val KEY_USER = "user"
        private const val KEY_TOKEN = "token"
        private const val KEY_BALANCE_BOARD_CONFIG_SINGLE = "balanceBoardConfigSingle"
    }

}
