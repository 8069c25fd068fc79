/*
 * Holds the price data returned by getPrice and makes it Parcelable so it can travel in a Bundle
 * or Intent. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.dravozo.plusone.network

import android.os.Parcel
import android.os.Parcelable

data class PriceBean(
    val price: Float,
    val info: String? = null,
    val originalPrice: Float? = null,
    val discountInfo: String? = null
) : Parcelable {
    /**
     * originalPrice goes through readValue and writeValue rather than readFloat, so a null value
     * survives the round trip.
     */
    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readString(),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(price)
        dest.writeString(info)
        dest.writeValue(originalPrice)
        dest.writeString(discountInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceBean> = object : Parcelable.Creator<PriceBean> {
            override fun createFromParcel(source: Parcel): PriceBean {
                return PriceBean(source)
            }

            override fun newArray(size: Int): Array<PriceBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
