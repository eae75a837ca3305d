/*
 * Keeps one shared controller, created lazily by get(), that wires a click handler onto the
 * mErrorView child of a given layout and sets its visibility. Call createView before showView; the
 * listener may be set before or after, because it is read only when a click happens.
 */
package com.auto.news.view

import android.view.View
import com.auto.news.R

class LoadView {
    companion object {
        private var instance: LoadView? = null

        private fun setInstance(view: LoadView) {
            instance = view
        }

        private fun getInstance(): LoadView? {
            if (instance == null) {
                instance = LoadView()
            }

            return instance
        }

        fun get(): LoadView {
            return getInstance()!!
        }
    }

    /**
     * Unset until createView runs, so calling showView earlier throws.
     */
    private lateinit var mErrorView: View
    private var onLoadListener: OnLoadListener? = null

    fun setOnLoadListener(onLoadListener: OnLoadListener) {
        this.onLoadListener = onLoadListener
    }

    fun createView(view: View) {
        mErrorView = view.findViewById(R.id.mErrorView)

        mErrorView.setOnClickListener {
            if (onLoadListener != null) {
                onLoadListener!!.onReloadPage()
            }
        }
    }

    /**
     * visibility is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun showView(visibility: Int) {
        mErrorView.visibility = visibility
    }

    interface OnLoadListener {
        fun onReloadPage()
    }
}
