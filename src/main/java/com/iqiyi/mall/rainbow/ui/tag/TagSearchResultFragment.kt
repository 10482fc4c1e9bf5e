/*
 * Fills a tag search result list from category beans in three modes. buildItems lists every tag of
 * the categories passed to create. showSearchResult shows at most three per category with a more
 * entry. setSearchKey replaces everything with a single create row for the typed key. attachData
 * does nothing, so the list only changes through these calls.
 */
package com.iqiyi.mall.rainbow.ui.tag

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.ui.tag.item.TagCreateItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListCategoryView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListRecommendItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultMoreItemView

import kotlin.math.min

/**
 * 搜索结果
 */
class TagSearchResultFragment() : TagSearchFragment() {
    /**
     * Set only by create and read by buildItems; null yields an empty list.
     */
    private var categoryResults: List<TagCategoryBean>? = null

    companion object {
        /**
         * Hands the results straight to the new instance's field.
         */
        fun create(searchResults: List<TagCategoryBean>?): TagSearchResultFragment {
            val fragment = TagSearchResultFragment()
            fragment.categoryResults = searchResults
            return fragment
        }
    }

    override fun buildItems() {
        items.clear()
        categoryResults?.forEach {
            // A category with a null tagInfoList adds no row.
            val tagInfoList = it.tagInfoList ?: return@forEach
            val tagItems: MutableList<BaseRvItemInfo> = ArrayList<BaseRvItemInfo>()
            // 不限制数量
            val tagListSize = tagInfoList.size
            for (j in 0 until tagListSize) {
                // 克隆
                val tagInfo = tagInfoList[j].clone()
                tagItems.add(
                    BaseRvItemInfo(
                        tagInfo,
                        TagListRecommendItemView::class.java
                    )
                )
            }
            items.add(BaseRvItemInfo(it.title, tagItems, TagListCategoryView::class.java))
        }
        updateData(items)
    }

    /**
     * Adds rows to items without clearing first. Example: five tags give three result items plus a
     * more item carrying the category id; exactly three tags give no more item.
     */
    override fun showSearchResult(searchResults: List<TagCategoryBean>?) {
        searchResults?.forEach {
            val tagInfoList = it.tagInfoList ?: return@forEach
            val tagItems: MutableList<BaseRvItemInfo> = ArrayList<BaseRvItemInfo>()
            val tagListSize = min(3, tagInfoList.size)
            for (j in 0 until tagListSize) {
                // 克隆
                val tagInfo = tagInfoList[j].clone()
                tagItems.add(
                    BaseRvItemInfo(
                        tagInfo,
                        TagSearchResultItemView::class.java
                    )
                )
            }
            if (tagInfoList.size > 3) {
                // 查看更多
                tagItems.add(BaseRvItemInfo(it.id, TagSearchResultMoreItemView::class.java))
            }
            items.add(BaseRvItemInfo(it.title, tagItems, TagListCategoryView::class.java))
        }
        updateData(items)
    }

    /**
     * Clears any results and shows only the create row for key.
     */
    override fun setSearchKey(key: String) {
        items.clear()
        items.add(BaseRvItemInfo(key, TagCreateItemView::class.java))
        updateData(items)
    }


    override fun attachData(data: ArrayList<BaseRvItemInfo>) {
        // Do nothing
    }
}
