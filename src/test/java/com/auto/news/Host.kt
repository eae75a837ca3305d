package com.auto.news

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import com.auto.news.ui.HomeFragment
import com.auto.news.ui.MainActivity
import com.auto.news.util.SpManager
import com.tencent.smtt.sdk.WebView
import eldelia.lib.share.config.ShareConfig
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission
import java.time.Duration

/** What the tests share: starting the app as Android does, and standing in for a page and WeChat. */
object Host {
    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Consent stored, then the app starts as on a later launch. */
    fun restartWithConsent() {
        SpManager.get().saveFirstInstall(true)
        ShareConfig.setWechatAppid(null)
        app.onCreate()
    }

    /** A later launch: consent stored, then the app and its launcher activity start. */
    fun startWithConsent(): MainActivity {
        restartWithConsent()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun home(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.framelayout) as HomeFragment

    /** The system web view that X5 falls back to here, and its recorded state. */
    fun page(web: WebView) = shadowOf(web.view as android.webkit.WebView)

    /** Calls a bridge method by name, as page script does. */
    fun callBridge(web: WebView, method: String, vararg args: String) {
        val bridge = page(web).getJavascriptInterface("android")
        bridge.javaClass.methods.first { it.name == method }.invoke(bridge, *args)
    }

    /** The share sheet that is showing. */
    fun sheet(): RecyclerView {
        idle(500)
        val dialog = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById(R.id.share_rv)!!
    }

    /** Taps the sheet's item at position and returns what went to WeChat. */
    fun tapShare(position: Int): Intent {
        sheet().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.share_icon).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /** The WeChat app, as the open SDK recognises it: com.tencent.mm with WeChat's certificate. */
    fun installWeChat() {
        val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        field.isAccessible = true
        val info = PackageInfo()
        info.packageName = "com.tencent.mm"
        info.signatures = arrayOf(Signature(field.get(null) as String))
        info.applicationInfo = ApplicationInfo()
        info.applicationInfo!!.packageName = "com.tencent.mm"
        info.applicationInfo!!.nonLocalizedLabel = "微信"
        shadowOf(app.packageManager).installPackage(info)
    }

    /** Runs block and returns the status that it asked the process to exit with, or null. */
    @Suppress("DEPRECATION", "removal")
    fun exitStatus(block: () -> Unit): Int? {
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit refused")
            }
        })
        try {
            block()
        } catch (e: Exception) {
            if (status == null) throw e
        } finally {
            System.setSecurityManager(null)
        }
        return status
    }
}
