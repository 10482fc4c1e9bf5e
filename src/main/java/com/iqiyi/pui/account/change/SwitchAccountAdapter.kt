/*
 * Shows account items in a RecyclerView from its own copy of the list and sends taps through
 * onItemClick to the presenter. Selection lives in each AccountItem's isSelected flag, so
 * setEditMode, getSelectedCount and deleteSelectedItems all read or write the same objects. In
 * edit mode a tap flips that flag and reports the selected and total counts. deleteSelectedItems
 * hands each selected optKey to the presenter, drops those items and pushes the shorter list back
 * with setDataList. While the loading flag is set, taps are ignored.
 */
package com.iqiyi.pui.account.change

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.pui.account.change.presenter.ChangeAccountPresenter
import com.iqiyi.pui.account.change.viewholder.AccountItemViewHolder
import org.velreren.android.video.ui.account.R

/**
 * The device's accounts, the signed-in one marked. A tap on another account switches to it; in
 * edit mode a tap picks the account for deletion instead.
 */
class SwitchAccountAdapter(
    activity: Activity?,
    items: List<AccountItem>,
    private val presenter: ChangeAccountPresenter
) : RecyclerView.Adapter<AccountItemViewHolder>() {
    private val inflater = LayoutInflater.from(activity)
    /**
     * toMutableList makes a new list, so setItems and removeAll never change the caller's list,
     * though the AccountItem objects are still shared with it.
     */
    private var items: MutableList<AccountItem> = items.toMutableList()
    private var editMode = false
    private var loading = false

    fun getItems(): List<AccountItem> = items

    fun setItems(items: List<AccountItem>) {
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Counts the flags on the items; with 2 of 5 items flagged it returns 2.
     */
    fun getSelectedCount(): Int = items.count { it.isSelected }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Leaving edit mode clears every flag, so getSelectedCount is 0 and the next edit session
        // starts with nothing picked.
        if (!editMode) {
            items.forEach { it.isSelected = false }
        }
        notifyDataSetChanged()
    }

    /**
     * Only onItemClick reads this flag, and nothing is redrawn when it changes.
     */
    fun setLoadingState(loading: Boolean) {
        this.loading = loading
    }

    fun deleteSelectedItems() {
        // The selected items are collected first so each optKey reaches the presenter before
        // removeAll takes them out of the list.
        val selected = items.filter { it.isSelected }
        selected.forEach { presenter.runOptKeyTask(it.optKey) }
        items.removeAll(selected)
        // Keeps the presenter's list in step, since refreshAfterDelete reads it back.
        presenter.setDataList(items)
        notifyDataSetChanged()
    }

    fun refreshAfterDelete() {
        setItems(presenter.getDataList())
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountItemViewHolder =
        ItemHolder(inflater.inflate(R.layout.psdk_switch_account_item, parent, false))

    override fun onBindViewHolder(holder: AccountItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    private fun onItemClick(item: AccountItem) {
        // While loading, taps are ignored in both modes.
        if (loading) return
        if (editMode) {
            item.isSelected = !item.isSelected
            notifyDataSetChanged()
            // Picking the first of 3 accounts gives showStatus(1, 3).
            presenter.showStatus(getSelectedCount(), items.size)
        } else if (!item.isChecked) {
            // a key past its two days no longer logs in: the account signs in again on the login page
            if (item.isValid) presenter.switchAccount(item.optKey) else presenter.onLoginFailed()
        }
    }

    private inner class ItemHolder(itemView: View) : AccountItemViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.psdk_switch_item_name)
        private val currentView: View = itemView.findViewById(R.id.psdk_switch_item_current)
        private val selectView: CheckBox = itemView.findViewById(R.id.psdk_switch_item_select)

        override fun bind(item: AccountItem?, position: Int) {
            if (item == null) return
            nameView.text = item.userName
            currentView.visibility = if (item.isChecked) View.VISIBLE else View.GONE
            selectView.visibility = if (editMode) View.VISIBLE else View.GONE
            selectView.isChecked = item.isSelected
            // Each bind sets the listener again because a holder is reused for other positions,
            // and the lambda captures this position's item.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
