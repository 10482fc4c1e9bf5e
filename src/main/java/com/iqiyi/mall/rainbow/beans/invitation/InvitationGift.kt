/*
 * Bundles a description with an optional list of coupons and parcels them, placing each coupon's
 * fields inline. The layout is desc, then a 1 or 0 presence flag, then, when present, the list
 * size followed by each coupon in order. InvitationCard writes this layout right after its own
 * gift flag.
 */
package com.iqiyi.mall.rainbow.beans.invitation

import android.os.Parcel
import android.os.Parcelable

/**
 * desc   : 礼品
 */
data class InvitationGift(
    var desc: String? = null,
    var coupons: List<InvitationCoupon>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        // a leading int flag tells whether the list is present, then its size and items
        if (parcel.readInt() != 0) {
            // For example, two coupons give flag 1, size 2, then twelve strings. An empty list
            // gives flag 1 and size 0, so it reads back as an empty list, not null.
            val size = parcel.readInt()
            val list = ArrayList<InvitationCoupon>(size)
            repeat(size) {
                list.add(InvitationCoupon.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        // The local copy allows the smart cast, and the size and the items both come from the same
        // list.
        val coupons = coupons
        if (coupons != null) {
            parcel.writeInt(1)
            parcel.writeInt(coupons.size)
            for (coupon in coupons) {
                // Coupon fields are written inline with no type header, matching the direct
                // CREATOR call used when reading.
                coupon.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvitationGift> {
        override fun createFromParcel(parcel: Parcel): InvitationGift {
            return InvitationGift(parcel)
        }

        override fun newArray(size: Int): Array<InvitationGift?> {
            return arrayOfNulls(size)
        }
    }
}
