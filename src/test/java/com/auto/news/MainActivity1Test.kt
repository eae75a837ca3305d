/*
 * Starts MainActivity1 directly, first with no consent and then with consent stored and WeChat
 * installed, and plays the engine's and the page's parts against its single web view. The first
 * test checks the dialog, the page URL, the bridge, and the path from an error to a reload. The
 * second passes share JSON to the bridge and taps the sheet's first item.
 */
package com.auto.news

import android.view.View
import com.auto.news.Host.callBridge
import com.auto.news.Host.page
import com.auto.news.ui.MainActivity1
import com.auto.news.view.PrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 9: MainActivity1, the one-activity home screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivity1Test {
    private val url = "https://subscribe.example/app/"

    @Test
    fun firstLaunchShowsDialogLoadsItsPageAndReloadsAfterAnError() {
        val activity = Robolectric.buildActivity(MainActivity1::class.java).setup().get()
        Host.idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is PrivacyDialog)
        assertEquals(R.id.rootview, activity.mRootView!!.id)
        val web = activity.mWebView
        assertEquals(url, page(web).lastLoadedUrl)
        assertTrue(page(web).getJavascriptInterface("android") is MainActivity1.JSBridge)

        val system = web.view as android.webkit.WebView
        val errorView = activity.findViewById<View>(R.id.mErrorView)
        web.loadUrl("https://subscribe.example/app/list")
        @Suppress("DEPRECATION")
        page(web).webViewClient.onReceivedError(system, -2, "offline", url)
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, errorView.visibility)
        errorView.performClick()
        assertEquals(View.GONE, errorView.visibility)
        // The loading dialog shows during the reload, and the web view comes back only after the
        // page starts and finishes.
        assertTrue(activity.dialog.isShowing)
        assertEquals(url, page(web).lastLoadedUrl)
        page(web).webViewClient.onPageStarted(system, url, null)
        page(web).webViewClient.onPageFinished(system, url)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun pageSharesToWeChat() {
        // Consent is stored first so that rerunning the app's onCreate registers the WeChat id
        // before the activity starts.
        Host.restartWithConsent()
        Host.installWeChat()
        val activity = Robolectric.buildActivity(MainActivity1::class.java).setup().get()
        callBridge(activity.mWebView, "shareByApp", """{"shareTitle":"新车","shareUrl":"https://news.example/a"}""")
        val chat = Host.tapShare(0)
        assertEquals("https://news.example/a", chat.getStringExtra("_wxwebpageobject_webpageUrl"))
    }
}
