/*
 * Subclasses the com.tencent.smtt.sdk WebView without adding behaviour; each constructor passes
 * its arguments unchanged to the matching superclass constructor.
 */
package com.auto.news.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

class ATNWebView : WebView {
    constructor(context: Context) : super(context)
    /**
     * Layout inflation uses this two-argument form, passing the XML attributes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, flag: Boolean) : super(context, attributeSet, defStyleAttr, flag)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, map: Map<String, Any>, flag: Boolean) : super(context, attributeSet, defStyleAttr, map, flag)
}
