package com.auto.news

import android.app.Application
import android.content.Context
import com.auto.new_.constant.Constants
import com.auto.news.util.SpManager
import eldelia.lib.share.ShareLib

class BaseApp : Application() {

    companion object {
        var instance: BaseApp? = null
        var context: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        // SDKs start only after privacy consent; a later launch has it stored already.
        if (SpManager.get().readFirstInstall() == true) {
            initSdk()
        }
    }

    fun initSdk() {
        ShareLib.initWechat(Constants.APP_ID)
    }
}
