/*
 * Base holder for account rows. Subclasses draw an item, which may be null, at its adapter
 * position.
 */
package com.iqiyi.pui.account.change.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.data.AccountItem

abstract class AccountItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: AccountItem?, position: Int)
}
