/*
 * Holds static helpers that take the last path segment of a URL, parse share fields from JSON and
 * open image pickers whose results come back under one of two request codes.
 */
package com.auto.news.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.auto.news.params.ShareParam
import org.json.JSONException
import org.json.JSONObject

class ToolUtils {

    companion object {
        /**
         * The two launches use different request codes, so each result can be matched to the
         * picker that produced it.
         */
        val FILECHOOSER_RESULTCODE =  100

        val FILECHOOSER_RESULTCODE_FOR_ANDROID_5 =  200

        fun getPath(url: String): String {
            // url is non-null here, so only an empty string takes this branch.
            if (TextUtils.isEmpty(url)) {
                return "unknown"
            } else {
                // For "img/a.png", lastIndexOf gives 3 and the result is "a.png"; with no slash it
                // gives -1, index 0 and the whole string; a trailing slash gives "".
                val index = url.lastIndexOf("/") + 1
                return url.substring(index, url.length)
            }
        }

        fun parseData(content:String):ShareParam? {
            val data = ShareParam()
            try {
                // Invalid JSON throws here, and null is returned. optString gives "" for missing keys.
                val jsonObject = JSONObject(content)
                data.shareTitle = jsonObject.optString("shareTitle")
                data.shareImgUrl = jsonObject.optString("shareImgUrl")
                data.shareUrl = jsonObject.optString("shareUrl")
                data.shareIntroduction = jsonObject.optString("shareIntroduction")
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return data
        }

        /**
         * GENERAL METHOD
         * OPEN FILE CHOOSER
         *
         * @param mContext mContext
         */
        fun openFileChooserImpl(mContext:Activity) {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            // The MIME filter limits the picker to images.
            i.type = "image/*"
            // The activity's onActivityResult compares against this same request code.
            mContext.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE
            )
        }

        /**
         * SPECIFIED METHOD
         * OPEN FILE CHOOSER FOR ANDROID 5.0+
         * 定义安卓5.0的方法
         *
         * @param mContext mContext
         */
        fun openFileChooserImplForAndroid5(mContext:Activity) {
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            // Builds the chooser by hand with EXTRA_INTENT and EXTRA_TITLE instead of
            // createChooser, and launches it under code 200 rather than 100.
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            mContext.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
        }
    }

}
