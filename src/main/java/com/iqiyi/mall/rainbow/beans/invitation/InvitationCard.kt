/*
 * Holds an icon, a name and an optional gift, and copies them to and from an Android Parcel. A
 * Parcel has no field names, so the reader must take values in the same order the writer puts
 * them: icon, name, a 1 or 0 flag, then the gift's own layout as InvitationGift writes it.
 */
package com.iqiyi.mall.rainbow.beans.invitation

import android.os.Parcel
import android.os.Parcelable

data class InvitationCard(
    var icon: String? = null,
    var name: String? = null,
    var gift: InvitationGift? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // a leading int flag tells whether a gift follows
        if (parcel.readInt() != 0) InvitationGift.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * Must match the read order in the Parcel constructor, or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(name)
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val gift = gift
        if (gift != null) {
            parcel.writeInt(1)
            gift.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up Parcelable creators by the name CREATOR, which is why the companion object
     * is named this way.
     */
    companion object CREATOR : Parcelable.Creator<InvitationCard> {
        override fun createFromParcel(parcel: Parcel): InvitationCard {
            return InvitationCard(parcel)
        }

        override fun newArray(size: Int): Array<InvitationCard?> {
            return arrayOfNulls(size)
        }
    }
}
