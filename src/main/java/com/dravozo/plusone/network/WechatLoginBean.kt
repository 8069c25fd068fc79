/*
 * Holds the token response returned by getWechatAppId; the snake_case property names are the JSON
 * keys themselves.
 */
package com.dravozo.plusone.network

class WechatLoginBean {
    /**
     * access_token : ACCESS_TOKEN
     * expires_in : 7200
     * refresh_token : REFRESH_TOKEN
     * openid : OPENID
     * scope : SCOPE
     */
    var access_token: String? = null
        get() = if (field == null) "" else field
    /**
     * expires_in is kept as a String even though the sample above shows a number. Like every
     * property in this class, its getter returns an empty string in place of null.
     */
    var expires_in: String? = null
        get() = if (field == null) "" else field
    var refresh_token: String? = null
        get() = if (field == null) "" else field
    var openid: String? = null
        get() = if (field == null) "" else field
    var scope: String? = null
        get() = if (field == null) "" else field
    var unionid: String? = null
        get() = if (field == null) "" else field
}
