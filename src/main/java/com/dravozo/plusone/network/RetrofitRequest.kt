package com.dravozo.plusone.network

import com.dravozo.plusone.App
import com.dravozo.plusone.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitRequest {

    /**
     * Built on first use; the server address is the base_url string resource.
     */
    val apiService: ApiService by lazy {
        // A bare OkHttpClient, so OkHttp's default timeouts apply. Retrofit throws on build unless
        // base_url ends in "/".
        Retrofit.Builder()
            .baseUrl(App.instance.getString(R.string.base_url))
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
