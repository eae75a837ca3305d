/*
 * Exposes two JavaScript-callable methods that log and then pass true for agreement or false for
 * exit to the registered callback; with no callback set, nothing else happens.
 */
package com.auto.news.util

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface

class JSBridge(private val mContext: Context) {

    var mOnClickCallBack: OnClickCallBack? = null

    fun setOnClickCallBack(onClickCallBack: OnClickCallBack) {
        mOnClickCallBack = onClickCallBack
    }

    @JavascriptInterface
    fun appAgreement() {
        Log.d("TAG", "隐藏弹框")
        mOnClickCallBack?.onClickCallBack(true)
    }

    @JavascriptInterface
    fun appExit() {
        Log.d("TAG", "退出应用")
        mOnClickCallBack?.onClickCallBack(false)
    }

}
