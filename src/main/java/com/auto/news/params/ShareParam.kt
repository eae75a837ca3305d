package com.auto.news.params

/**
 * What a page hands to shareByApp.
 */
class ShareParam {
    var shareTitle: String? = null
    var shareImgUrl: String? = null
    var shareUrl: String? = null
    var shareIntroduction: String? = null
}
