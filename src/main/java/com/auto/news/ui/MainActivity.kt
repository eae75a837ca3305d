/*
 * Hosts the home screen and gates it behind a one-time privacy dialog. onCreate reads a stored
 * first-install flag: when it is set, the home fragment is added at once; otherwise accepting the
 * dialog saves the flag, initialises the SDK and adds the fragment, while declining ends the
 * process. File-chooser results are passed to the fragment's pending upload callbacks, and Back
 * goes to the fragment first, then needs a second press to exit.
 */
package com.auto.news.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.auto.new_.constant.Constants
import com.auto.news.BaseApp
import com.auto.news.R
import com.auto.news.base.BaseActivity
import com.auto.news.util.SpManager
import com.auto.news.util.ToolUtils
import com.auto.news.view.BaseDialogFragment
import com.auto.news.view.PrivacyDialog
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {
    /**
     * Assigned only in createFragment, so the result and Back handlers below assume that method
     * has already run.
     */
    lateinit var fragment: HomeFragment
    /**
     * Starts at 0, so the first Back press always falls outside the exit window and only shows the
     * toast.
     */
    private var lastTime: Long = 0
    private val PERMISSIONS = 100
    private val EXIT_TIME = 2000
    var permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // The privacy dialog is shown until the user has accepted it once
        if (SpManager.get().readFirstInstall() == true) {
            createFragment()
        } else {
            showDialogFragment()
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Each request code clears its own upload callback once answered, so a later chooser starts
     * with a fresh callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            fragment.reload()
        } else if (requestCode == ToolUtils.FILECHOOSER_RESULTCODE) {
            if (null == fragment.mUploadMessage) {
                return
            }
            // Stays null when the picker is cancelled, so the callback is still answered instead
            // of left waiting.
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            //将图片的路径设置给intent的data和返回给mUploadMessage
            fragment.mUploadMessage?.onReceiveValue(result)
            fragment.mUploadMessage = null
        } else if (requestCode == ToolUtils.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == fragment.mUploadMessageForAndroid5) {
                return
            }
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            // The newer callback takes an array, so nothing picked is reported as an empty array.
            if (result != null) {
                fragment.mUploadMessageForAndroid5?.onReceiveValue(arrayOf(result))
            } else {
                fragment.mUploadMessageForAndroid5?.onReceiveValue(arrayOf())
            }
            fragment.mUploadMessageForAndroid5 = null
        }
    }

    override fun onBackPressed() {
        if (fragment.onBackPressed()) {
            return
        }

        // With presses at 10,000 and 11,500 ms the gap is 1,500 ≤ 2,000 and the process exits; a
        // press at 12,500 instead shows the toast again and moves lastTime.
        if (System.currentTimeMillis() - lastTime <= EXIT_TIME) {
            exitProcess(0)
        } else {
            Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
            lastTime = System.currentTimeMillis()
        }
    }

    private fun createFragment() {
        fragment = HomeFragment.newInstance("")
        supportFragmentManager.beginTransaction()
            .add(R.id.framelayout, fragment)
            .commit()
    }

    private fun showDialogFragment() {
        // This local shadows the fragment property, which createFragment sets separately.
        val fragment = PrivacyDialog.newInstance(Constants.COMMON_AGREE)
        fragment.show(supportFragmentManager, "dialog")
        fragment.setDialogListener(object : BaseDialogFragment.OnDialogClickListener {
            override fun onDialogClickListener(content: Boolean?) {
                if (content == true) {
                    // The flag is saved before the fragment is added, so later launches skip the
                    // dialog.
                    SpManager.get().saveFirstInstall(true)
                    BaseApp.instance?.initSdk()
                    createFragment()
                } else {
                    exitProcess(0)
                }
            }
        })
    }
}
