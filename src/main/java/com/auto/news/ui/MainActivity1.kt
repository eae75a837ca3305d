/*
 * Loads one web page in an in-app browser view and connects it to native features. onCreate shows
 * a privacy dialog until acceptance has been saved. initNecessaryData finds the views and sets up
 * the reload overlay, and initResAndListener configures and loads the browser, so
 * initNecessaryData must run first because mWebView is lateinit. A load error hides the browser
 * and shows the overlay, whose reload callback tries the same address again. File-chooser
 * callbacks wait in fields until onActivityResult answers them, and pages can ask for native
 * sharing through JSBridge.
 */
package com.auto.news.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.Toast
import com.auto.new_.constant.Constants
import com.auto.news.R
import com.auto.news.base.BaseActivity
import com.auto.news.util.SpManager
import com.auto.news.util.ToastUtils
import com.auto.news.util.ToolUtils
import com.auto.news.view.ATNWebView
import com.auto.news.view.BaseDialogFragment
import com.auto.news.view.LoadView
import com.auto.news.view.PrivacyDialog
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.system.exitProcess
import eldelia.lib.share.ShareView

/**
 * 首页
 */
class MainActivity1 : BaseActivity(), LoadView.OnLoadListener {

    /**
     * Assigned only by createFragment, so onBackPressed checks isInitialized before using it.
     */
    lateinit var fragment: HomeFragment
    /**
     * Time of the last unhandled back press in milliseconds. Because it starts at 0, the first
     * press always falls outside the window and shows the toast.
     */
    private var lastTime: Long = 0
    /**
     * Exit window in milliseconds: two back presses no more than this far apart end the process.
     */
    private val EXIT_TIME = 2000
    /**
     * Pending single-URI chooser callback, held from openFileChooser until onActivityResult
     * answers it and clears it.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback for the onShowFileChooser path, which expects an array of URIs and is
     * cleared after one answer.
     */
    var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null
    var mRootView: FrameLayout? = null
    lateinit var mWebView: ATNWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // 首次安装时弹出隐私协议
        if (SpManager.get().readFirstInstall() == true) return
        // Reached whenever the saved flag is false or null, so the dialog returns on every launch
        // until the user accepts.
        showDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.activity_main


    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mWebView.destroy()，释放资源
        mRootView?.removeView(mWebView)
        // The view is detached from its parent and stopped before destroy, so a pending load does
        // not outlive the activity.
        mWebView.stopLoading()
        mWebView.removeAllViews()
        mWebView.destroy()
    }


    override fun initNecessaryData() {
        super.initNecessaryData()
        mRootView = findViewById(R.id.rootview)
        mWebView = findViewById(R.id.mWebView)
        // The overlay is built inside the root view with this activity as listener, so its reload
        // action arrives in onReloadPage; the layout must contain rootview or the !! throws.
        LoadView.get().createView(mRootView!!)
        LoadView.get().setOnLoadListener(this)
        // 初始化dialog
        createProgressBar()
    }

    override fun initResAndListener() {
        super.initResAndListener()
        // The progress dialog stays up until onPageFinished dismisses it.
        dialog.show()
        //清除缓存
        mWebView.clearCache(true)
        //设置属性
        val settings = mWebView.settings
        // Together with clearCache above, this makes each load fetch from the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webview中缓存
        settings.javaScriptEnabled = true // 设置支持javascript脚本
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Page requests send the browser's default user agent with Constants.USER_AGENT appended.
        var userAgentString = settings.userAgentString
        userAgentString += Constants.USER_AGENT
        settings.userAgentString = userAgentString
        // Scripts reach JSBridge through the name Constants.JS_NAME; only its @JavascriptInterface
        // methods can be called.
        mWebView.addJavascriptInterface(JSBridge(), Constants.JS_NAME)
        setWebChromeClient()
        mWebView.loadUrl("https://subscribe.example/app/")
    }

    //设置webview
    private fun setWebChromeClient() {
        //设置chromeclient
        mWebView.setWebChromeClient(object : WebChromeClient() {
            // Like the override below, this stores the callback and opens the chooser; the answer
            // arrives under FILECHOOSER_RESULTCODE.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(this@MainActivity1)
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(this@MainActivity1)
            }

            // super would answer null at once; the callback is answered from onActivityResult.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(this@MainActivity1)
            }

            // Returning true means the app will answer the callback itself, which happens under
            // FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
            override fun onShowFileChooser(webView: WebView, uploadMsg: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                mUploadMessageForAndroid5 = uploadMsg
                ToolUtils.openFileChooserImplForAndroid5(this@MainActivity1)
                return true
            }
        })
        mWebView.setWebViewClient(object : WebViewClient() {
            // Example: onPageStarted sets false, onReceivedError sets true and hides the view, and
            // onPageFinished then leaves the view hidden while still dismissing the dialog.
            private var isError = false
            fun isError(): Boolean {
                return isError
            }

            fun setError(error: Boolean) {
                isError = error
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            // The load stops on any certificate error and the browser does not continue.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书错误时中止加载
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                isError = true
                mWebView.visibility = View.GONE
                LoadView.get().showView(View.VISIBLE)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isError = false
            }

            // The dialog is dismissed on both success and error, so it never stays up after a
            // failed load.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isError) {
                    view?.visibility = View.VISIBLE
                }
                dialog.dismiss()
            }


        })
        // Download requests open the URL through an ACTION_VIEW intent, and the other arguments
        // are ignored.
        mWebView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition,
                                                        mimetype, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })
    }

    /**
     * The overlay is hidden here, and the browser becomes visible again only if the next load
     * finishes without an error.
     */
    override fun onReloadPage() {
        dialog.show()
        LoadView.get().showView(View.GONE)
        mWebView.loadUrl("https://subscribe.example/app/")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var result: Uri? = null
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == ToolUtils.FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return
            // A cancelled picker or a missing intent gives null, which is still passed on so the
            // page's request finishes.
            result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null//重置数据

        } else if (requestCode == ToolUtils.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return
            // Example: a picked file becomes a one-element array, and backing out gives an empty
            // array, not null.
            result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            if (result != null) {
                mUploadMessageForAndroid5!!.onReceiveValue(arrayOf(result))
            } else {
                mUploadMessageForAndroid5!!.onReceiveValue(arrayOf())
            }
            // Clearing the field lets the next chooser request store a new callback.
            mUploadMessageForAndroid5 = null
        }
    }

    /**
     * The fragment handles back first when present. Example: a press at 10000 ms shows the toast,
     * a press at 11500 (1500 ≤ 2000) exits, and a press at 12500 instead shows the toast again and
     * resets lastTime.
     */
    override fun onBackPressed() {
        if (::fragment.isInitialized && fragment.onBackPressed()) return
        // 两次返回间隔内退出程序
        if (System.currentTimeMillis() - lastTime <= EXIT_TIME) {
            exitProcess(0)
        }
        Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
        lastTime = System.currentTimeMillis()
    }

    /**
     * After this commit, onBackPressed passes back presses to the fragment first.
     */
    private fun createFragment() {
        fragment = HomeFragment.newInstance("")
        supportFragmentManager.beginTransaction().add(R.id.framelayout, fragment).commit()
    }

    private fun showDialogFragment() {
        val dialogFragment = PrivacyDialog.newInstance("")
        dialogFragment.show(supportFragmentManager, "dialog")
        // Only an explicit true saves the flag; false or null ends the process, so the app cannot
        // be used without accepting.
        dialogFragment.setDialogListener(object : BaseDialogFragment.OnDialogClickListener {
            override fun onDialogClickListener(content: Boolean?) {
                if (content != null && content) {
                    SpManager.get().saveFirstInstall(true)
                } else {
                    exitProcess(0)
                }
            }
        })
    }

    /**
     * Methods callable from page scripts once the object is registered in initResAndListener.
     */
    inner class JSBridge {

        @JavascriptInterface
        fun shareByApp(param: String) {

            // If the parameter does not parse into share data, a toast is shown and nothing is
            // shared.
            val data = ToolUtils.parseData(param)
            if (data == null) {
                ToastUtils.get().showToast(mContext, R.string.param_not_null)
                return
            }
            //切换到主线程显示分享
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The title, introduction, image URL and link from the parsed data go straight
                    // to ShareView, which is built on the UI thread.
                    val shareView = ShareView(mContext)
                    shareView.showAndShare(
                        data.shareImgUrl,
                        data.shareTitle,
                        data.shareIntroduction,
                        data.shareUrl
                    )
                }
            })
        }
    }

}
