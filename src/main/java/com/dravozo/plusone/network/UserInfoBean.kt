package com.dravozo.plusone.network

/**
 * The user as the server returns it from /user/login and /user/userInfo, and as sent to
 * /user/edit. Null fields are left out of the JSON that Gson writes.
 */
data class UserInfoBean(
    var userId: String? = null,
    var nickName: String? = null,
    // Index into avatarList, as a string
    var avatar: String? = null,
    var isVip: Boolean = false,
    // "qq" or "wechat"
    var loginType: String? = null,
    var openId: String? = null,
    var accessToken: String? = null,
    var expiresIn: String? = null,
    var registerTime: Long? = null,
    var loginTime: Long? = null
)
