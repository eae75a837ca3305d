/*
 * Drives one first-launch run from start to finish and records it. start launches the activity
 * that the manifest names and agrees through the bridge. show prints each visible window's text
 * and web pages and stacks the windows into one PNG, using describe to walk each view tree.
 */
package com.auto.news

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as Android does (README: `mvn -B test -Dtest=AppStart`): the manifest's launcher
 * activity, on a first launch. Prints what the screen shows and writes screenshots under target/,
 * then taps the privacy page's agree button and shows the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = Host.app
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup drives create, start and resume. The cast expects the launcher to be MainActivity,
        // so naming another launcher in the manifest makes the test fail here.
        val activity = Robolectric.buildActivity(type, launch).setup().get() as com.auto.news.ui.MainActivity
        Host.idle()
        show("first launch", activity, "target/start-1-first-launch.png")

        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!
        // Calls the agree method by reflection, as page script would. idle then lets queued
        // main-thread work, such as fragment transactions, finish before the second screenshot.
        Host.callBridge(dialog.view as WebView, "appAgreement")
        Host.idle()
        show("after agreeing", activity, "target/start-2-home.png")
    }

    private fun show(moment: String, activity: Activity, png: String) {
        println("== $moment: ${activity.javaClass.simpleName}")
        val windows = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        windows.forEach {
            println("  window ${it.width}x${it.height}")
            describe(it, "    ")
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { window ->
            canvas.save()
            // Smaller windows are centred on the activity's window: a 600x400 dialog on a
            // 1080x1920 screen is drawn starting at (240, 760).
            canvas.translate((root.width - window.width) / 2f, (root.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: $png")
    }

    private fun describe(view: View, indent: String) {
        // A hidden view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // A view whose parent is the X5 WebView is the system view it wraps, and for it the page's
        // last loaded URL is printed.
        val owner = view.parent as? WebView
        when {
            owner != null -> println("${indent}web page: ${Host.page(owner).lastLoadedUrl}")
            view is TextView && view.text.isNotEmpty() -> println("${indent}text: ${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), indent) }
    }
}
