/*
 * A generic envelope holding a payload, a success flag and an error code and message, all declared
 * non-null.
 */
package com.dravozo.plusone.network

data class HttpResponse<T> (

        val data: T,

        val success: Boolean,

        val errorCode: String,

        val errorMsg: String
)
