/*
 * Checks that a page's file request reaches the system chooser and that the chooser's answer
 * reaches the page exactly once, both for HomeFragment and for MainActivity1. answeredFiles plays
 * the newer request form, which has a list callback, and answeredFile plays the older form, which
 * takes one Uri. Each reads the started chooser from the activity's shadow and feeds a result back
 * to it.
 */
package com.auto.news

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.auto.news.Host.page
import com.auto.news.ui.MainActivity1
import com.auto.news.util.ToolUtils
import com.tencent.smtt.sdk.ValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.smtt.sdk.WebView as X5WebView

/** Job 6: a page asks for a file; the chooser opens and its answer reaches the page once. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val picked = Uri.parse("content://media/external/images/1")

    /** Drives the page's file request as the engine does, then answers the chooser. */
    private fun answeredFiles(activity: Activity, web: X5WebView, resultCode: Int, data: Intent?): List<List<Uri>> {
        val answers = mutableListOf<List<Uri>>()
        // The callback records each delivery and turns a null answer into an empty list, so a
        // second delivery would show up as a second element.
        page(web).webChromeClient.onShowFileChooser(web.view as android.webkit.WebView, { answers.add(it?.toList() ?: listOf()) }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ToolUtils.FILECHOOSER_RESULTCODE_FOR_ANDROID_5, chooser.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The chooser wraps a request limited to images.
        assertEquals("image/*", (chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type)
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data)
        // The same result is delivered twice, so the single answer that is expected shows the
        // second result does not reach the page.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data)
        return answers
    }

    /** The older request form, answered with one Uri or null. */
    private fun answeredFile(activity: Activity, web: X5WebView, resultCode: Int): List<Uri?> {
        val answers = mutableListOf<Uri?>()
        // The older form is called on the X5 chrome client itself rather than through the system
        // shadow.
        web.webChromeClient.openFileChooser(ValueCallback { answers.add(it) }, "image/*", "")
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ToolUtils.FILECHOOSER_RESULTCODE, chooser.requestCode)
        shadowOf(activity).receiveResult(chooser.intent, resultCode, Intent().setData(picked))
        return answers
    }

    @Test
    fun homeScreenHandsThePickedFileToThePageOnce() {
        val activity = Host.startWithConsent()
        val web = Host.home(activity).mWebView
        assertEquals(listOf(listOf(picked)), answeredFiles(activity, web, Activity.RESULT_OK, Intent().setData(picked)))
        // A cancelled choice with no data still answers the page, with an empty list.
        assertEquals(listOf(listOf<Uri>()), answeredFiles(activity, web, Activity.RESULT_CANCELED, null))
        assertEquals(listOf(picked), answeredFile(activity, web, Activity.RESULT_OK))
        // In the older form a cancelled choice reaches the page as null.
        assertEquals(listOf<Uri?>(null), answeredFile(activity, web, Activity.RESULT_CANCELED))
    }

    @Test
    fun mainActivity1HandsThePickedFileToThePageOnce() {
        val activity = Robolectric.buildActivity(MainActivity1::class.java).setup().get()
        assertEquals(listOf(listOf(picked)), answeredFiles(activity, activity.mWebView, Activity.RESULT_OK, Intent().setData(picked)))
        assertEquals(listOf(picked), answeredFile(activity, activity.mWebView, Activity.RESULT_OK))
    }
}
