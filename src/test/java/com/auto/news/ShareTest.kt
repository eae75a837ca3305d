/*
 * Exercises sharing from the home page's bridge, through the bottom sheet, to WeChat. share calls
 * shareByApp with JSON and taps the sheet item at the given position, and tapShare returns the
 * intent sent to WeChat. Each test starts a fresh consented activity. WeChat is installed only in
 * the tests that call installWeChat, and the last test shows the sheet empty without it.
 */
package com.auto.news

import android.content.Intent
import android.graphics.Bitmap
import android.support.design.widget.BottomSheetDialog
import com.auto.news.Host.callBridge
import com.auto.news.Host.idle
import com.auto.news.Host.sheet
import com.auto.news.Host.tapShare
import eldelia.lib.share.ShareView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 5: a page shares to WeChat or Moments through the bottom sheet and the open SDK. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    private val activity = Host.startWithConsent()
    private val web = Host.home(activity).mWebView

    private fun share(json: String, position: Int = 0): Intent {
        callBridge(web, "shareByApp", json)
        return tapShare(position)
    }

    @Test
    fun pageSharesWebPageToChatAndMoments() {
        Host.installWeChat()
        val json = """{"shareTitle":"新车","shareUrl":"https://news.example/a","shareIntroduction":"好车"}"""
        callBridge(web, "shareByApp", json)
        // With WeChat installed the sheet holds two items: position 0 sends to chat with scene 0,
        // and position 1 sends to Moments with scene 1.
        assertEquals(2, sheet().adapter!!.itemCount)
        val chat = tapShare(0)
        assertEquals("com.tencent.mm", chat.component!!.packageName)
        assertEquals("新车", chat.getStringExtra("_wxobject_title"))
        assertEquals("好车", chat.getStringExtra("_wxobject_description"))
        assertEquals("https://news.example/a", chat.getStringExtra("_wxwebpageobject_webpageUrl"))
        assertEquals(0, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        assertEquals(1, share(json, 1).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))

        var heard: String? = null
        // ShareView can also be used on its own, and its callback receives a name for the tapped
        // target, here the Moments one.
        ShareView(activity).apply { setCallback { heard = it } }.showAndShare(null, "t", "d", "https://news.example/b")
        tapShare(1)
        assertEquals("com.tencent.mm.moments", heard)
    }

    @Test
    fun imageWhenNoUrlTextWhenNeitherAndLongIntroductionCut() {
        Host.installWeChat()
        val file = File.createTempFile("share", ".png")
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        // With an image path and no URL, the share carries the image bytes read from the file.
        val image = share("""{"shareTitle":"图","shareImgUrl":"${file.path}"}""")
        assertTrue(image.getByteArrayExtra("_wximageobject_imageData")!!.isNotEmpty())
        // A small thumbnail stays PNG, under the 15 KB that would make it JPEG.
        assertEquals(0x89.toByte(), image.getByteArrayExtra("_wxobject_thumbdata")!![0])

        val text = share("""{"shareTitle":"标题","shareIntroduction":"简介"}""")
        // With neither a URL nor an image, the title and the introduction are joined by a newline
        // into plain text.
        assertEquals("标题\n简介", text.getStringExtra("_wxtextobject_text"))

        val long = "长".repeat(60)
        // An introduction of 60 characters is cut to its first 45 for the description.
        val cut = share("""{"shareTitle":"t","shareUrl":"https://news.example/c","shareIntroduction":"$long"}""")
        assertEquals(long.substring(0, 45), cut.getStringExtra("_wxobject_description"))
    }

    @Test
    fun unparsableParameterShowsToastAndNoSheet() {
        // JSON that fails to parse shows the param_not_null toast and opens no sheet.
        callBridge(web, "shareByApp", "not json")
        idle()
        assertEquals(activity.getString(R.string.param_not_null), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog() as? BottomSheetDialog)
    }

    @Test
    fun withoutWeChatTheSheetListsNothing() {
        callBridge(web, "shareByApp", """{"shareTitle":"t","shareUrl":"https://news.example/a"}""")
        assertEquals(0, sheet().adapter!!.itemCount)
    }
}
