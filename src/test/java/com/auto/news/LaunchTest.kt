/*
 * Runs MainActivity on a first launch with nothing stored and follows both answers of the privacy
 * dialog, then a later launch and one stored-preference read. firstLaunch returns the controller
 * and the dialog found by its tag, and callBridge then plays the page script's part. noAppId
 * clears the WeChat app id before each test, so an id found afterwards shows that initSdk ran in
 * that test.
 */
package com.auto.news

import com.auto.new_.constant.Constants
import com.auto.news.Host.callBridge
import com.auto.news.Host.idle
import com.auto.news.Host.page
import com.auto.news.ui.HomeFragment
import com.auto.news.ui.MainActivity
import com.auto.news.util.SharedPrefsUtils
import com.auto.news.util.SpManager
import com.auto.news.view.ATNWebView
import com.auto.news.view.PrivacyDialog
import eldelia.lib.share.config.ShareConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** Jobs 1 and 2: the privacy consent on a first launch, and later launches. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun noAppId() = ShareConfig.setWechatAppid(null)

    private fun firstLaunch(): Pair<ActivityController<MainActivity>, PrivacyDialog> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // idle lets the dialog's fragment transaction commit before it is looked up by tag.
        idle()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("dialog") as PrivacyDialog
        return controller to dialog
    }

    @Test
    fun acceptingStoresConsentRegistersWeChatAndShowsHome() {
        val (controller, dialog) = firstLaunch()
        val web = dialog.view as ATNWebView
        assertEquals(Constants.COMMON_AGREE, page(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // No home fragment is added before consent.
        assertNull(controller.get().supportFragmentManager.findFragmentById(R.id.framelayout))

        // The back key leaves the dialog up.
        dialog.dialog!!.onBackPressed()
        assertTrue(dialog.dialog!!.isShowing)

        callBridge(web, "appAgreement")
        idle()
        // Agreeing is expected to dismiss the dialog, store consent, register the app id and add
        // HomeFragment.
        assertFalse(dialog.isAdded)
        assertEquals(true, SpManager.get().readFirstInstall())
        assertEquals(Constants.APP_ID, ShareConfig.getWechatAppid())
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.framelayout) is HomeFragment)
    }

    @Test
    fun decliningEndsTheProcess() {
        val (_, dialog) = firstLaunch()
        // Declining exits with status 0, which exitStatus catches before the test JVM stops.
        // Consent stays unstored, so the read gives null rather than false.
        assertEquals(0, Host.exitStatus { callBridge(dialog.view as ATNWebView, "appExit") })
        assertNull(SpManager.get().readFirstInstall())
    }

    @Test
    fun laterLaunchGoesStraightHomeWithWeChatRegistered() {
        val activity = Host.startWithConsent()
        assertEquals(Constants.APP_ID, ShareConfig.getWechatAppid())
        assertNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
        assertTrue(Host.home(activity).isAdded)
    }

    @Test
    fun storedValuesReadBackByTheirClass() {
        // commit writes synchronously, so the values are readable at once. getValue is given a
        // primitive Int class and a boxed Boolean class, and both values must read back.
        Host.app.getSharedPreferences("user_data", 0).edit().putInt("n", 7).putBoolean("b", true).commit()
        val prefs = SharedPrefsUtils(Host.app, "user_data")
        assertEquals(7, prefs.getValue("n", Int::class.java))
        assertEquals(true, prefs.getValue("b", Boolean::class.javaObjectType))
    }
}
