package com.dravozo.plusone.module.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.network.UserInfoBean
import com.lxj.androidktx.core.putBoolean
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp

class MineViewModel : BaseViewModel() {

    /**
     * 用户信息
     */
    val userInfoData = MutableLiveData<UserInfoBean>()

    fun edit(userInfoBean: UserInfoBean) {
        viewModelScope.launchThrowException {
            // The server answers with the whole edited user, which is saved, so the fields not
            // edited keep their values. If the call fails or throws, nothing is set or stored.
            val user = RetrofitRequest.apiService.edit(userInfoBean)?.data ?: return@launchThrowException
            userInfoData.value = user
            saveData(user)
        }
    }

    fun saveData(userInfoBean: UserInfoBean) {
        // Null fields are stored as empty strings, so an earlier value for that key is overwritten
        // rather than kept.
        sp().putString("user_id", userInfoBean.userId ?: "")
        sp().putString("nick_name", userInfoBean.nickName ?: "")
        sp().putString("avatar", userInfoBean.avatar ?: "")
        sp().putBoolean("is_vip", userInfoBean.isVip)
    }
}
