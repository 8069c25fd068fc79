/*
 * Holds what requestOrder returns: a WeChat payment request, a zfbReq string and the trade number.
 */
package com.dravozo.plusone.network

class RequestOrderBean {
    var wxReq: WechatReq? = null
    var zfbReq: String? = null
    var tradeNo: String? = null

    /**
     * Each getter turns a stored null into an empty string, so readers never see null even though
     * the setters accept it.
     */
    class WechatReq {
        var appId: String? = null
            get() = if (field == null) "" else field
        var partnerId: String? = null
            get() = if (field == null) "" else field
        var prepayId: String? = null
            get() = if (field == null) "" else field
        var nonceStr: String? = null
            get() = if (field == null) "" else field
        var timeStamp: String? = null
            get() = if (field == null) "" else field
        var packageValue: String? = null
            get() = if (field == null) "" else field
        var sign: String? = null
            get() = if (field == null) "" else field
    }
}
