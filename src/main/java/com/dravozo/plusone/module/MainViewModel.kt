/*
 * Loads the current user's profile from the API, publishes it through userInfoData and copies its
 * fields into shared preferences.
 */
package com.dravozo.plusone.module

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.network.UserInfoBean
import com.dravozo.plusone.utils.IDUtils
import com.lxj.androidktx.core.putBoolean
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp

class MainViewModel : BaseViewModel() {
    val userInfoData = MutableLiveData<UserInfoBean>()
    fun getUserInfo() {
        viewModelScope.launchThrowException {
            val result = RetrofitRequest.apiService.getUserInfo(IDUtils.getUserId())
            // A null response, or one not marked as a success, changes nothing. On success the
            // LiveData is set even when data is null, but only non-null data is saved.
            if (result?.isSuccess == true) {
                userInfoData.value = result.data
                result.data?.let { saveData(it) }
            }
        }
    }


    fun saveData(userInfoBean: UserInfoBean) {
        // Null string fields are written as empty strings, so the old value is overwritten rather
        // than kept.
        sp().putString("user_id", userInfoBean.userId ?: "")
        sp().putString("nick_name", userInfoBean.nickName ?: "")
        sp().putString("avatar", userInfoBean.avatar ?: "")
        sp().putBoolean("is_vip", userInfoBean.isVip)
    }
}
