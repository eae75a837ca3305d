/*
 * Spreads the activity base's two-hook setup over the fragment lifecycle. onAttach keeps the
 * context, and onCreateView inflates the subclass layout into mRootView without attaching it,
 * leaving that to the container. onActivityCreated then runs initNecessaryData before
 * initResAndListener. createProgressBar reads mContext, so it works only after onAttach, and
 * dialog stays unset until it runs.
 */
package com.auto.news.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.auto.news.R

abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context

    var mRootView: View? = null

    lateinit var dialog: ProgressDialog

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    // By now the view is in the activity's hierarchy, where subclasses may look their views up.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initNecessaryData()
        initResAndListener()
    }

    open fun initNecessaryData() {}

    open fun initResAndListener() {}

    fun createProgressBar() {
        dialog = ProgressDialog(mContext)
        dialog.setMessage(mContext.getString(R.string.loading))
    }
}
