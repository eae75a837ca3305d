/*
 * Shared settings for the web shell: the base page URL, the JavaScript bridge name, the user-agent
 * suffix, paths where back stays in the app, and file-chooser request codes.
 */
package com.auto.new_.constant

object Constants {

    private const val HTTP_PRODUCT: String = "http://news.example/app/"
    private const val HTTP_TEST: String = "http://203.0.113.10:82/app/"

    /**
     * HomeFragment loads this URL first and again on retry.
     */
    const val HTTP_BASE = HTTP_PRODUCT

    /**
     * 用户协议
     */
    var COMMON_AGREE: String = "http://news.example/app/yszc.html"

    const val APP_ID: String = "YOUR_WECHAT_APP_ID"


    /**
     * 这些路径的页面按返回键时不在webview内后退
     */
    val PATHS = arrayListOf(
            "",
            "video",
            "my"
    )

    const val JS_NAME = "android"
    /**
     * webview的UA要追加的信息
     */
    const val USER_AGENT = "qichebao"

    /**
     * HomeFragment.onActivityResult compares these codes to pick which upload callback gets the
     * result.
     */
    val FILECHOOSER_RESULTCODE = 1
    val FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2

}
