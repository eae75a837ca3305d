/*
 * Keeps one lazily created SpManager and stores a first-install flag as a serialized Boolean under
 * a single key of the "user_data" file, using the app-wide context; reading before any save
 * returns null.
 */
package com.auto.news.util

import com.auto.news.BaseApp

/**
 * 自定义SharedPreference管理类
 */
open class SpManager {

    companion object {
        private var sInstance: SpManager? = null

        /**
         * Locks the companion, so concurrent first calls still create only one instance.
         */
        @Synchronized
        fun get(): SpManager {
            if (sInstance == null) {
                sInstance = SpManager()
            }
            return sInstance!!
        }

        private const val SAVE_DATA = "user_data"
        private const val SAVE_FIRST_LOGIN = "first_key"
    }

    fun saveFirstInstall(loginFlag: Boolean?) {
        SharedPrefsUtils(BaseApp.context, SAVE_DATA).setObject(SAVE_FIRST_LOGIN, loginFlag)
    }

    fun readFirstInstall(): Boolean? {
        return SharedPrefsUtils(BaseApp.context, SAVE_DATA).getObject(
                SAVE_FIRST_LOGIN,
                Boolean::class.java
        )
    }
}
