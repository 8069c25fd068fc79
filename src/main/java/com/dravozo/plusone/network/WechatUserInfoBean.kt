/*
 * Holds the user profile returned by getWechatUserInfo, with property names that match the JSON
 * keys. Every getter returns an empty string instead of null, so callers need no null checks.
 */
package com.dravozo.plusone.network

class WechatUserInfoBean {
    /**
     * openid : OPENID
     * nickname : NICKNAME
     * sex : 1
     * province :PROVINCE
     * city : CITY
     * country : COUNTRY
     * headimgurl : HEADIMGURL
     * unionid : UNIONID
     */
    var openid: String? = null
        get() = if (field == null) "" else field
    var nickname: String? = null
        get() = if (field == null) "" else field
    /**
     * sex is read as a String, so the numeric sample value 1 arrives as "1".
     */
    var sex: String? = null
        get() = if (field == null) "" else field
    var province: String? = null
        get() = if (field == null) "" else field
    var city: String? = null
        get() = if (field == null) "" else field
    var country: String? = null
        get() = if (field == null) "" else field
    var headimgurl: String? = null
        get() = if (field == null) "" else field
    var unionid: String? = null
        get() = if (field == null) "" else field
}
