/*
 * Holds the list's closing footer row; binding adds nothing to the base behaviour.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.adapter

import android.view.View

import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftTag

class FooterViewHolder(view: View) : BaseViewHolder<DraftBoxAdapter, DraftTag>(view) {
    override fun bindViewHolder(model: DraftTag?) {
        super.bindViewHolder(model)
    }

}
