/*
 * Drives the purchase flow. getPrice, requestOrder and queryOrder each launch a coroutine in
 * viewModelScope that calls the Retrofit apiService. Only when the response reports success does
 * the coroutine write its data into the matching LiveData for observers. A null or failed response
 * leaves that LiveData unchanged, so observers receive nothing rather than an error value.
 */
package com.dravozo.plusone.module.mine

import android.os.Build

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.network.PriceBean
import com.dravozo.plusone.network.RequestOrderBean
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils

class ProViewModel : BaseViewModel() {

    val priceData = MutableLiveData<PriceBean>()
    val requestOrderData = MutableLiveData<RequestOrderBean>()
    val queryOrderData = MutableLiveData<Boolean>()    // 查询订单是否成功

    // 支付类型
    var payTypeInfo: Int = 0



    fun getPrice() {
        viewModelScope.launchThrowException {
            val resultBean = RetrofitRequest.apiService.getPrice()
            // The safe call combined with == true treats a null result and a false isSuccess
            // alike, and both skip the update.
            if(resultBean?.isSuccess == true) {
                priceData.value = resultBean.data
            }
        }
    }

    /**
     * name, phone and address default to null and are passed to the request unchanged.
     */
    fun requestOrder(
        payType: Int,
        name: String? = null,
        phone: String? = null,
        address: String? = null
    ) {
        // The user id, device model and fixed channel are read on the calling thread before the
        // coroutine starts.
        val userId = IDUtils.getUserId()
        val device = Build.MODEL
        val channel = "default"

        viewModelScope.launchThrowException {
            val resultBean =
                RetrofitRequest.apiService.requestOrder(
                    userId,
                    device,
                    channel,
                    payType,
                    name,
                    phone,
                    address
                )

            if(resultBean?.isSuccess == true) {
                // 请求订单成功，记录支付类型
                payTypeInfo = payType
                // payTypeInfo is assigned first, so an observer reacting to the new order already
                // reads the pay type that produced it.
                requestOrderData.value = resultBean.data
            }
        }
    }

    fun queryOrder(orderNo: String) {
        viewModelScope.launchThrowException {
            val resultBean = RetrofitRequest.apiService.queryOrder(orderNo)
            if(resultBean?.isSuccess == true) {
                queryOrderData.value = resultBean.data
            }
        }
    }




}
