/*
 * Gives each screen a fixed startup order: onCreate sets the subclass's layout, then calls
 * initNecessaryData and then initResAndListener, so both hooks can already find views. The dialog
 * field is set only by createProgressBar, and reading it before that call throws.
 */
package com.auto.news.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.auto.news.R

abstract class BaseActivity : AppCompatActivity() {

    val mContext: Context
        get() = this

    lateinit var dialog: ProgressDialog

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initNecessaryData()
        initResAndListener()
    }

    open fun initNecessaryData() {}

    open fun initResAndListener() {}

    fun createProgressBar() {
        dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.loading))
    }
}
