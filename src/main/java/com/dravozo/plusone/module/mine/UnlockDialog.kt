/*
 * Shows a bottom sheet with a price offer and passes a tap on either payment button to a listener
 * the caller supplies. newInstance stores the PriceBean in the fragment arguments. onViewCreated
 * reads it back to fill the discount text and both button labels. The caller must set the listener
 * field, because taps do nothing while it is null.
 */
package com.dravozo.plusone.module.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dravozo.plusone.R
import com.dravozo.plusone.network.PriceBean
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class UnlockDialog : BottomSheetDialogFragment() {
    /**
     * Filled from the arguments in onViewCreated, so it stays null until the view exists.
     */
    var priceBean: PriceBean? = null
    var listener:OnPayClickListener?=null

    companion object {
        const val DATA = "data"

        fun newInstance(priceBean: PriceBean): UnlockDialog {
            val fragment = UnlockDialog()
            val args = Bundle()
            args.putParcelable(DATA, priceBean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pro_unlock, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        priceBean = arguments?.getParcelable(DATA)
        requireView().findViewById<TextView>(R.id.pro_unlock_discount_info_tv).text =
            priceBean?.discountInfo
        // The price is cut to a whole number by toInt, so a price of 9.9 shows as 9 on both
        // buttons.
        requireView().findViewById<MaterialButton>(R.id.pro_unlock_alipay_bt).text =
            "支付宝支付${priceBean?.price?.toInt()}元"
        requireView().findViewById<MaterialButton>(R.id.pro_unlock_wechat_pay_bt).text =
            "微信支付${priceBean?.price?.toInt()}元"
        requireView().findViewById<MaterialButton>(R.id.pro_unlock_alipay_bt).setOnClickListener {
            listener?.onAlipayClick()
        }
        requireView().findViewById<MaterialButton>(R.id.pro_unlock_wechat_pay_bt).setOnClickListener {
            listener?.onWechatClick()
        }
    }

    /**
     * Implemented by the caller; the dialog does not dismiss itself after either call.
     */
    interface OnPayClickListener {
        fun onAlipayClick()
        fun onWechatClick()
    }
}
