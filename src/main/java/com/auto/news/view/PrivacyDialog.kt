package com.auto.news.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.auto.new_.constant.Constants
import com.auto.news.R
import com.auto.news.util.JSBridge
import com.auto.news.util.OnClickCallBack

/**
 * Shows the privacy page; its script answers through JSBridge: agree (true) or exit (false).
 */
class PrivacyDialog : BaseDialogFragment() {

    companion object {
        private const val URL = "url"

        fun newInstance(url: String): PrivacyDialog {
            val dialog = PrivacyDialog()
            val bundle = Bundle()
            bundle.putString(URL, url)
            dialog.arguments = bundle
            // Only the page's buttons close it, not the back key.
            dialog.isCancelable = false
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = inflater.inflate(R.layout.dialog_privacy, container, false) as ATNWebView
        webView.settings.javaScriptEnabled = true
        val bridge = JSBridge(requireContext())
        bridge.setOnClickCallBack(object : OnClickCallBack {
            override fun onClickCallBack(statu: Boolean?) {
                // The page calls the bridge off the main thread.
                activity?.runOnUiThread {
                    dismiss()
                    mDialogListener?.onDialogClickListener(statu)
                }
            }
        })
        webView.addJavascriptInterface(bridge, Constants.JS_NAME)
        webView.loadUrl(arguments?.getString(URL))
        return webView
    }

    // A dialog's content is measured without the layout's own size: let the page fill the window.
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
