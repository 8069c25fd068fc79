/*
 * Uploads local files through one shared Qiniu UploadManager and makes each returned key into a
 * URL by adding PREFIX in front. The single-file method is asynchronous and reports through a
 * completion handler. The list method is a suspend function that uploads one file at a time on the
 * IO dispatcher. Both rewrite the url of the passed FileBean in place, so the caller's objects
 * change.
 */
package com.dravozo.plusone.utils

import android.util.Log
import com.dravozo.plusone.App
import com.dravozo.plusone.R
import com.dravozo.plusone.network.FileBean
import com.dravozo.plusone.utils.upload.QiNiuBean
import com.google.gson.Gson
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.logging.Logger

class UploadHelper private constructor() {

    init {
        // Replaces the shared upload manager each time an instance is created. The getter below
        // creates an instance only once.
        // The upload host is a setting (upload_host), so uploads can go to a server on this machine.
        val zone = FixedZone(arrayOf(App.instance.getString(R.string.upload_host)))
        sUploadManager = UploadManager(Configuration.Builder().zone(zone).useHttps(false).build())
    }

    companion object {
        private const val TAG = "UploadHelper"
        /**
         * Assigned only in init. The upload methods need an instance, so it is set before either
         * method can run.
         */
        private lateinit var sUploadManager: UploadManager

        /**
         * Created once under the class lock and never reset. The private setter leaves this getter
         * as the only writer.
         */
        var instance: UploadHelper? = null
            get() {
                synchronized(UploadHelper::class.java) {
                    if (field == null) {
                        field = UploadHelper()
                    }
                }
                return field
            }
            private set

        /**
         * Reads fileHost again on every access instead of caching it.
         */
        private val PREFIX get() = fileHost
    }

    fun upload(fileEntity: FileBean, token: String?, callback: OnSingleFileUploadCallback) {
        sUploadManager.put(fileEntity.url, null, token, UpCompletionHandler { _, info, response ->
            if (info.isOK) {
                val gson = Gson()
                // With prefix P and returned key k, the url becomes P followed by k.
                val qiniuBean = gson.fromJson<QiNiuBean>(response.toString(), QiNiuBean::class.java)
                val url = PREFIX + qiniuBean.key
                fileEntity.url = url
                callback.onSuccess(fileEntity)
            } else {
                // On failure the FileBean keeps its local path.
                callback.onError(info.error)
                Log.i(TAG, "-------------Upload File Error: " + info.error)
            }
        }, null)
    }

    suspend fun upload(files: List<FileBean>?, token: String, callback: OnMultiFileUploadCallback) {
        // Callbacks are called inside this block, so they run on an IO thread, not on the caller's
        // thread.
        withContext(Dispatchers.IO) {
            val list = ArrayList<FileBean>()
            if (null != files) {
                for (bean in files) {
                    //已经上传过的路径不再上传
                    if (bean.url.startsWith("http")) {
                        list.add(bean)
                        continue
                    }
                    //同步上传
                    val info = sUploadManager.syncPut(bean.url, null, token, null)
                    if (info!!.isOK) {
                        val gson = Gson()
                        val qiniuBean = gson.fromJson(info.response.toString(), QiNiuBean::class.java)
                        val url = PREFIX + qiniuBean.key
                        bean.url = url
                        list.add(bean)
                    } else {
                        Logger.getGlobal().info("----------upload Image---------" + info.error)
                    }
                }
            } else {
                // With a null input, onSuccess fires here with an empty list, and nothing more.
                callback.onSuccess(list)
                return@withContext
            }
            // Success needs every input kept. With three files, one already http, one uploaded and
            // one failed, list holds two, so onError fires, yet the uploaded bean was already
            // rewritten. An empty list succeeds with no uploads.
            if (files.size == list.size) {
                callback.onSuccess(list)
            } else {
                callback.onError("文件上传失败...")
            }
        }
    }

    interface OnSingleFileUploadCallback {
        fun onSuccess(entity: FileBean)
        fun onError(errorMsg: String)
    }

    interface OnMultiFileUploadCallback {
        fun onSuccess(entities: List<FileBean>)
        fun onError(errorMsg: String)
    }
}
