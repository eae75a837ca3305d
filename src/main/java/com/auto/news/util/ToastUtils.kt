package com.auto.news.util

import android.content.Context
import android.widget.Toast

class ToastUtils {

    private var mToast: Toast? = null

    fun showToast(mContext: Context, text: String) {
        // Reusing one Toast replaces the visible text instead of queueing another toast. It keeps
        // the application context, so no activity outlives its screen here.
        if (mToast != null) {
            mToast!!.setText(text)
        } else {
            // 创建一个Toast提示消息
            mToast = Toast.makeText(mContext.applicationContext, text, Toast.LENGTH_SHORT)
        }
        mToast!!.show()
    }

    fun showToast(mContext: Context, resId: Int) {
        val text = mContext.resources.getString(resId)
        showToast(mContext, text)
    }

    companion object {
        // Lazily created shared instance
        private var instance: ToastUtils? = null
            get() {
                // Created on first access, so get() never sees null.
                if (field == null) {
                    field = ToastUtils()
                }
                return field
            }

        fun get(): ToastUtils {
            return instance!!
        }
    }

}
