package com.dravozo.plusone.network

/**
 * Body of /user/login: the third-party credentials and profile, with the device model.
 */
data class LoginReq(
    var openId: String? = null,
    var accessToken: String? = null,
    var expiresIn: String? = null,
    var loginType: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var loginTime: Long? = null,
    var registerTime: Long? = null,
    var phoneModel: String? = null
)
