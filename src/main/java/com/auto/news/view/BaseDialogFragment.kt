/*
 * Gives dialogs one result channel: a caller registers a listener, and a subclass reports its
 * Boolean? outcome through mDialogListener when one is set.
 */
package com.auto.news.view

import android.support.v4.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    interface OnDialogClickListener {
        fun onDialogClickListener(content: Boolean?)
    }

    var mDialogListener: OnDialogClickListener? = null

    fun setDialogListener(listener: OnDialogClickListener) {
        mDialogListener = listener
    }
}
