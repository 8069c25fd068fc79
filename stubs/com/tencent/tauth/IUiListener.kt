// Stand-in for the QQ login SDK (not served by any registry here): receives the outcome of a login or user-info request.
package com.tencent.tauth

interface IUiListener {
    /** The response is a JSONObject. */
    fun onComplete(response: Any)

    fun onError(error: UiError)

    fun onCancel()
}
