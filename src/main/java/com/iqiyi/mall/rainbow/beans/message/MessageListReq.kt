package com.iqiyi.mall.rainbow.beans.message

data class MessageListReq(
    var pageNo: Int = 0,
    var pageSize: Int = 0,
    var category: String = ""
) : Cloneable {
    
    public override fun clone(): MessageListReq {
        return try {
            // Shallow field copy; every field is an Int or an immutable String, so nothing mutable
            // is shared.
            super.clone() as MessageListReq
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure this returns a blank request (page 0, size 0, empty category), not a
            // copy.
            MessageListReq()
        }
    }
}
