/*
 * Coupon details (amount limit, discount, start and end time, name and rule) are kept as nullable
 * strings and copied to and from an Android Parcel. Because a Parcel has no field names, the
 * constructor reads the six strings in the exact order writeToParcel writes them. InvitationGift
 * places these records inline, right after its list size.
 */
package com.iqiyi.mall.rainbow.beans.invitation

import android.os.Parcel
import android.os.Parcelable

/**
 * desc   : 优惠券
 */
data class InvitationCoupon(
    var amountLimit: String? = null,
    var discount: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var name: String? = null,
    var rule: String? = null
) : Parcelable {
    /**
     * A null string that was written reads back as null, so missing fields survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Reordering any of these six writes without changing the constructor shifts the values into
     * the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amountLimit)
        parcel.writeString(discount)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(name)
        parcel.writeString(rule)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvitationCoupon> {
        override fun createFromParcel(parcel: Parcel): InvitationCoupon {
            return InvitationCoupon(parcel)
        }

        /**
         * Returns an array of nulls at the requested size, for the framework to fill.
         */
        override fun newArray(size: Int): Array<InvitationCoupon?> {
            return arrayOfNulls(size)
        }
    }
}
