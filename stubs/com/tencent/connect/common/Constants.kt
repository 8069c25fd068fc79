// Stand-in for the QQ login SDK (not served by any registry here): the request codes of its login screens.
package com.tencent.connect.common

object Constants {
    const val REQUEST_LOGIN = 11101
    const val REQUEST_APPBAR = 10100
}
