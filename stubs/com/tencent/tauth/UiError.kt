// Stand-in for the QQ login SDK (not served by any registry here): a failed login or user-info request.
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String, val errorDetail: String)
