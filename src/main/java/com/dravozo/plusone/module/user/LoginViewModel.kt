/*
 * Handles sign-in and first-run setup for a user. login sends the given account fields to the
 * server and publishes the returned user to userInfoData only when the response reports success.
 * saveData stores that user's id, nickname, avatar and VIP flag in shared preferences.
 * insertNoUserData wipes every database table, then seeds two day records and one category, all
 * dated to this moment yesterday.
 */
package com.dravozo.plusone.module.user

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.LoginReq
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.network.UserInfoBean
import com.dravozo.plusone.utils.IDUtils
import com.dravozo.plusone.utils.fileHost
import com.lxj.androidktx.core.putBoolean
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import java.util.Calendar

class LoginViewModel : BaseViewModel() {
    /**
     * Observers receive the server's user record here; a failed or null response leaves the
     * previous value untouched.
     */
    val userInfoData = MutableLiveData<UserInfoBean>()

    fun login(userInfoBean : UserInfoBean){
        viewModelScope.launchThrowException {
            // 请求服务器
            val loginReq = LoginReq().apply {
                expiresIn = userInfoBean.expiresIn
                openId = userInfoBean.openId
                accessToken = userInfoBean.accessToken
                avatar = userInfoBean.avatar
                loginType = userInfoBean.loginType
                nickName = userInfoBean.nickName
                // Both timestamps call currentTimeMillis separately, so they can differ by a
                // millisecond.
                loginTime = System.currentTimeMillis()
                registerTime = System.currentTimeMillis()
                phoneModel = Build.MODEL
            }
            val logInResponseBody = RetrofitRequest.apiService.login(body = loginReq)
            if(logInResponseBody?.isSuccess == true){
                // Assigning value directly relies on viewModelScope running on the main thread.
                userInfoData.value = logInResponseBody.data
            }
        }
    }

    /**
     * 保存配置
     */
    fun saveData(userInfoBean : UserInfoBean){
        // Null fields are written as empty strings so each key is overwritten rather than keeping
        // an older user's value.
        sp().putString("user_id", userInfoBean.userId ?: "")
        sp().putString("nick_name", userInfoBean.nickName ?: "")
        sp().putString("avatar", userInfoBean.avatar ?: "")
        sp().putBoolean("is_vip", userInfoBean.isVip)
    }

    /**
     * 插入默认数据
     */
    fun insertNoUserData(){
        viewModelScope.launchThrowException {
            // Clearing happens before the inserts, so the seed rows are the only data left.
            AppDatabase.getInstance().clearAllTables()
            val yesterdayTime = Calendar.getInstance()
            // Calendar is lenient, so subtracting from day 1 rolls back a month: 1 March becomes
            // the last day of February.
            yesterdayTime.set(Calendar.DATE, yesterdayTime.get(Calendar.DATE) - 1)
            val yesterdayTimeInMillis = yesterdayTime.timeInMillis
            showFirstData(yesterdayTimeInMillis)
            showStudData(yesterdayTimeInMillis)
            showCategory(yesterdayTimeInMillis)
        }
    }

    private suspend fun showFirstData(yesterdayTimeInMillis : Long){
        val day = DayEntity(
            id = IDUtils.generateDayId(),
            content = "你好呀！",
            remark = "很高兴认识你，这是与你的第一次相见，我们希望你能在这里用时间记录下你的一生。",
            date = System.currentTimeMillis(),
            type = DayType.FIRST_TIME.value,
            cover = fileHost + "background-1.jpg",
            updateTime = yesterdayTimeInMillis
        )
        AppDatabase.getInstance().dayDao().add(dayEntity = day)
    }

    private suspend fun showStudData(yesterdayTimeInMillis : Long){
        val countdownDayTime = Calendar.getInstance()
        // Calendar months are zero-based, so 9 means October; the year stays the current one,
        // which may put this date in the past.
        countdownDayTime.set(Calendar.MONTH, 9)
        countdownDayTime.set(Calendar.DATE, 1)
        countdownDayTime.set(Calendar.HOUR_OF_DAY, 10)
        // Seconds and milliseconds are not reset and keep the current clock's values.
        countdownDayTime.set(Calendar.MINUTE, 1)
        val studDay = DayEntity(
            id = IDUtils.generateDayId(),
            content = "国庆小长假",
            remark = "2020年最后一个法定节假日，一定要嗨起来呀！",
            date = countdownDayTime.timeInMillis,
            type = DayType.COUNTDOWN.value,
            cover = fileHost + "background-2.jpg",
            updateTime = yesterdayTimeInMillis
        )
        AppDatabase.getInstance().dayDao().add(dayEntity = studDay)
    }

    private suspend fun showCategory(yesterdayTimeInMillis : Long){
        val category = CategoryEntity(
            id = IDUtils.generateCategoryId(),
            name = "挑战",
            cover = "#ff4777",
            createTime = yesterdayTimeInMillis,
            remark = "做一些不一样，有挑战的事情把。"
        )
        AppDatabase.getInstance().categoryDao().add(categoryEntity = category)
    }
}
