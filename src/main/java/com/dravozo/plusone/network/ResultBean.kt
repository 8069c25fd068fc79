/*
 * A mutable wrapper that Gson fills from the server's envelope; data stays null when that field is
 * missing.
 */
package com.dravozo.plusone.network

import com.google.gson.annotations.SerializedName

class ResultBean<T> {
    /**
     * data : true
     * success : true
     * errorCode :
     * errorMSG :
     */

    var data: T? = null
    /**
     * Maps the JSON key success onto isSuccess, which keeps its default of false when the key is
     * absent.
     */
    @SerializedName("success")
    var isSuccess = false
    var errorCode: String? = null
    var errorMsg: String? = null

    override fun toString(): String {
        return "ResultBean{" +
                "data=" + data +
                ", success=" + isSuccess +
                ", errorCode='" + errorCode + '\'' +
                ", errorMSG='" + errorMsg + '\'' +
                '}'
    }
}
