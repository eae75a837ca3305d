/*
 * Checks HomeFragment's web page inside MainActivity after a launch with consent stored. Each test
 * gets a fresh activity through the property initialisers, and page reads the shadow of the system
 * WebView, which records loads, history, interfaces and clients. The tests call the recorded
 * clients directly to play the engine's part. They then check the fragment's views, its loading
 * dialog and the activity's back handling.
 */
package com.auto.news

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.SslErrorHandler
import com.auto.new_.constant.Constants
import com.auto.news.Host.home
import com.auto.news.Host.page
import com.auto.news.ui.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 4, 7 and 8: HomeFragment in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val activity = Host.startWithConsent()
    private val fragment: HomeFragment = home(activity)
    private val web = fragment.mWebView
    /**
     * This is the system WebView that the X5 wrapper holds, and client callbacks are handed it as
     * the engine would.
     */
    private val system get() = web.view as android.webkit.WebView

    @Test
    fun homePageLoadsWithItsSettingsUntilFinished() {
        assertEquals(Constants.HTTP_BASE, page(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.userAgentString.endsWith("qichebao"))
        assertTrue(page(web).getJavascriptInterface("android") is HomeFragment.JSBridge)
        assertTrue(fragment.dialog.isShowing)

        // Finishing the load is what hides the loading dialog; without this call the dialog stays
        // up.
        page(web).webViewClient.onPageFinished(system, Constants.HTTP_BASE)
        assertFalse(fragment.dialog.isShowing)

        val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
        // The test expects the handler to be cancelled, so the page does not go on loading after
        // an SSL error.
        page(web).webViewClient.onReceivedSslError(system, handler, null)
        assertTrue(shadowOf(handler).wasCancelCalled())
    }

    @Test
    fun loadErrorShowsErrorViewAndTapReloads() {
        val client = page(web).webViewClient
        val errorView = fragment.mRootView!!.findViewById<View>(R.id.mErrorView)
        web.loadUrl(Constants.HTTP_BASE + "detail?id=3")
        page(web).webViewClient.onPageFinished(system, Constants.HTTP_BASE)
        @Suppress("DEPRECATION")
        client.onReceivedError(system, -2, "offline", Constants.HTTP_BASE + "detail?id=3")
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, errorView.visibility)

        errorView.performClick()
        assertEquals(View.GONE, errorView.visibility)
        assertTrue(fragment.dialog.isShowing)
        assertEquals(Constants.HTTP_BASE, page(web).lastLoadedUrl)

        // The web view stays hidden through the reload and returns only after the page starts and
        // then finishes again.
        client.onPageStarted(system, Constants.HTTP_BASE, null)
        client.onPageFinished(system, Constants.HTTP_BASE)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun backGoesBackInPagesAndExitsOnlyOnASecondPressInTime() {
        page(web).pushEntryToHistory(Constants.HTTP_BASE)
        page(web).pushEntryToHistory(Constants.HTTP_BASE + "detail?id=3")
        // With two history entries, back is expected to go back one page instead of leaving.
        activity.onBackPressed()
        assertEquals(1, page(web).goBackInvocations)
        assertEquals(Constants.HTTP_BASE, web.url)

        // On the first page back no longer navigates, and this first press only shows the toast.
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        // The exit window is measured on the wall clock.
        Thread.sleep(2100)
        // More than two seconds after the toast, this press counts as a first press again, so
        // nothing exits. The next press follows at once and exits with status 0.
        assertNull(Host.exitStatus { activity.onBackPressed() })
        assertEquals(0, Host.exitStatus { activity.onBackPressed() })

        page(web).pushEntryToHistory(Constants.HTTP_BASE + "video")
        Thread.sleep(2100)
        assertNull(Host.exitStatus { activity.onBackPressed() })
        assertEquals(1, page(web).goBackInvocations)
    }

    @Test
    fun downloadLinkOpensItsUrl() {
        // The download listener is given a URL, and the activity is expected to open it with an
        // ACTION_VIEW intent.
        page(web).downloadListener.onDownloadStart("https://news.example/a.apk", "ua", "", "application/octet-stream", 10)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://news.example/a.apk"), intent.data)
    }
}
