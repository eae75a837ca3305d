/*
 * Hosts the app's main page in a web view. initNecessaryData looks up the views and the load-error
 * overlay, then initResAndListener configures the web view, registers the JavaScript bridge and
 * clients, and loads Constants.HTTP_BASE. A load error hides the web view and shows the overlay,
 * whose retry callback loads the base URL again. A file-chooser request from the page parks its
 * callback in one of two fields until onActivityResult answers it and clears it. onBackPressed
 * walks web history except on the listed top-level paths, and the bridge lets page scripts open a
 * native share view.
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

import com.auto.new_.constant.Constants
import com.auto.news.R
import com.auto.news.base.BaseFragment
import com.auto.news.util.ToastUtils
import com.auto.news.util.ToolUtils
import com.auto.news.view.ATNWebView
import com.auto.news.view.LoadView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import eldelia.lib.share.ShareView

/**
 * app主页面
 */
class HomeFragment : BaseFragment(), LoadView.OnLoadListener {
    override fun getLayoutId() = R.layout.activity_webview


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setFormat(PixelFormat.TRANSLUCENT)
    }


    /**
     * Assigned in initNecessaryData, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWebView: ATNWebView

    override fun onDestroy() {
        super.onDestroy()
        //fragment销毁时执行mWebView.destroy()，释放资源
        mWebView.stopLoading()
        mWebView.destroy()
    }


    var rootView: FrameLayout? = null

    override fun initNecessaryData() {
        super.initNecessaryData()
        rootView = activity?.findViewById(R.id.rootView)
        // The !! makes a missing view or detached activity fail here with a NullPointerException.
        mWebView = activity?.findViewById(R.id.mWebView)!!
        // The error overlay is attached to mRootView, and this fragment is its listener, so
        // onReloadPage runs on retry.
        LoadView.get().createView(mRootView!!)
        LoadView.get().setOnLoadListener(this)
        createProgressBar()
    }

    override fun initResAndListener() {
        super.initResAndListener()
        // The loading dialog is dismissed in onPageFinished, which also runs after a failed load.
        dialog.show()

        // Cache is cleared and disabled so each load fetches the page from the network.
        mWebView.clearCache(true)
        val webSetting: WebSettings? = mWebView.settings
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting?.javaScriptEnabled = true
        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.domStorageEnabled = true
        webSetting?.setBlockNetworkImage(false)
        webSetting?.useWideViewPort = true
        webSetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The suffix is appended with no separator, so an agent ending in Safari/537.36 becomes
        // one ending in Safari/537.36qichebao.
        val userAgent = webSetting?.userAgentString
        //给webview的请求加上不同客户端的信息
        webSetting?.userAgentString = userAgent + Constants.USER_AGENT
        // Page scripts reach JSBridge under the global name in Constants.JS_NAME, and only its
        // @JavascriptInterface methods are exposed.
        mWebView.addJavascriptInterface(JSBridge(), Constants.JS_NAME)
        setWebChromeClient()

        mWebView.loadUrl(Constants.HTTP_BASE)
    }


    /**
     * 设置webViewClient,webChromeClient等处理js表单等
     */
    private fun setWebChromeClient() {
        mWebView.webChromeClient = object : WebChromeClient() {

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(requireActivity())
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(requireActivity())
            }

            // super would answer null at once; the callback is answered from onActivityResult.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                mUploadMessage = uploadMsg
                ToolUtils.openFileChooserImpl(requireActivity())
            }

            // Returning true claims the request, so the callback must be answered, which
            // onActivityResult does with one Uri or an empty array.
            override fun onShowFileChooser(webView: WebView, uploadMsg: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                mUploadMessageForAndroid5 = uploadMsg
                ToolUtils.openFileChooserImplForAndroid5(requireActivity())
                return true
            }
        }

        mWebView.webViewClient = object : WebViewClient() {
            // Reset in onPageStarted and read in onPageFinished, so a page that failed keeps the
            // web view hidden.
            var isError = false
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling aborts any page whose certificate fails validation instead of
                // proceeding.
                handler?.cancel()
            }


            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                isError = true
                // Hiding the web view uncovers the overlay, and it becomes visible again only when
                // a later load finishes without error.
                mWebView.visibility = View.GONE
                LoadView.get().showView(View.VISIBLE)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isError = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isError) {
                    view?.visibility = View.VISIBLE
                }
                dialog.dismiss()
            }
        }

        // Downloads are handed to whichever app handles ACTION_VIEW for the download URL.
        mWebView.setDownloadListener { url, _, _, _, _ ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

    }

    /**
     * Pending upload callbacks, the first for the single-Uri chooser hooks and the second for the
     * array form, each cleared once answered.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null

    /**
     * Called on retry: shows the dialog, hides the overlay and loads the base URL, not the URL
     * that failed.
     */
    override fun onReloadPage() {
        dialog.show()
        LoadView.get().showView(View.GONE)
        mWebView.loadUrl(Constants.HTTP_BASE)
    }


    /**
     * Reloads the current page, unlike onReloadPage, which returns to the base URL.
     */
    fun reload() {
        mWebView.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.FILECHOOSER_RESULTCODE) {
            // With no pending callback the result is dropped.
            if (null == mUploadMessage) return
            // A cancelled pick or missing data gives null, telling the page no file was chosen.
            val result = if (data == null || resultCode != Activity.RESULT_OK) null
            else data.data

            mUploadMessage?.onReceiveValue(result)
            mUploadMessage = null
        } else if (requestCode == Constants.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return
            val result = if (data == null || resultCode != Activity.RESULT_OK) null
            else data.data
            // The array form needs an array, so no file becomes an empty array rather than null.
            if (result != null) {
                mUploadMessageForAndroid5?.onReceiveValue(arrayOf(result))
            } else {
                mUploadMessageForAndroid5?.onReceiveValue(arrayOf())
            }
            mUploadMessageForAndroid5 = null
        }
    }


    /**
     * Returns true only when the web view consumed back by going back; if ToolUtils.getPath gives
     * "my", which is in PATHS, false is returned even with history, leaving back to the caller.
     */
    fun onBackPressed(): Boolean {
        if (mWebView.canGoBack()) {
            val url = mWebView.url
            val path = ToolUtils.getPath(url)
            if (!Constants.PATHS.contains(path)) {
                mWebView.goBack()
                return true
            }
        }
        return false
    }

    inner class JSBridge {
        /**
         *  js调用的app端分享功能
         *  @param param  javascript 传来的json格式数据
         */
        @JavascriptInterface
        fun shareByApp(param: String) {
            val parseData = ToolUtils.parseData(param)
            // A null parse means the JSON was unusable; a toast is shown and nothing is shared.
            if (parseData == null) {
                ToastUtils.get().showToast(mContext, R.string.param_not_null)
                return
            }
            // Bridge calls arrive off the main thread, so the share view is posted to the UI
            // thread; with no activity the share is skipped.
            activity?.runOnUiThread {
                ShareView(mContext).showAndShare(parseData.shareImgUrl, parseData.shareTitle, parseData.shareIntroduction, parseData.shareUrl)
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(param: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
