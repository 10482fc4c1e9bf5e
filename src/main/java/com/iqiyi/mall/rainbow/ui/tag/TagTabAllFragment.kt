/*
 * Shows tag rows for a tab that lists every category. buildCategoryItems lists all tags of each
 * category passed to newInstance, resetSearch replaces the list with a single create row for the
 * typed key, and showSearchResult adds result rows. All three edit the shared list from getItems
 * and then hand it to updateData.
 */
package com.iqiyi.mall.rainbow.ui.tag

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.ui.tag.item.TagCreateItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListCategoryView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListRecommendItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultMoreItemView

class TagTabAllFragment : TagTabFragment() {

    companion object {
        fun newInstance(list: List<TagCategoryBean>?): TagTabAllFragment {
            val fragment = TagTabAllFragment()
            fragment.categories = list
            return fragment
        }
    }

    private var categories: List<TagCategoryBean>? = null

    /**
     * Left empty because rows come from buildCategoryItems and the search callbacks, not from a
     * data request.
     */
    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {}

    override fun buildCategoryItems() {
        getItems().clear()
        categories?.forEach {

            val searchedTags = it.tagInfoList
            if (searchedTags != null) {
                val fuzzyTagList = ArrayList<BaseRvItemInfo>()
                // Unlike the search results, this shows every tag, each as a clone.
                for (j in 0 until searchedTags.size) {
                    val fuzzyTag = searchedTags[j].clone()
                    fuzzyTagList.add(BaseRvItemInfo(fuzzyTag, TagListRecommendItemView::class.java))
                }
                getItems().add(BaseRvItemInfo(it.title, fuzzyTagList, TagListCategoryView::class.java))
            }
        }

        updateData(getItems())
    }

    override fun resetSearch(searchKey: String) {
        getItems().clear()
        getItems().add(BaseRvItemInfo(searchKey, TagCreateItemView::class.java))
        updateData(getItems())
    }

    override fun showSearchResult(list: List<TagCategoryBean>?) {
        // Appends to the current items without clearing them, so a create row left by resetSearch
        // stays on top.
        list?.forEach {
            val searchedTags = it.tagInfoList
            if (searchedTags != null) {
                val fuzzyTagList = ArrayList<BaseRvItemInfo>()
                // At most three tags per category are shown. A category with five tags gives three
                // result rows plus one more row carrying the category id.
                for (j in 0 until Math.min(searchedTags.size, 3)) {
                    val fuzzyTag = searchedTags[j].clone()
                    fuzzyTagList.add(BaseRvItemInfo(fuzzyTag, TagSearchResultItemView::class.java))
                }

                if (searchedTags.size > 3) {
                    fuzzyTagList.add(BaseRvItemInfo(it.id, TagSearchResultMoreItemView::class.java))
                }

                getItems().add(BaseRvItemInfo(it.title, fuzzyTagList, TagListCategoryView::class.java))
            }
        }

        updateData(getItems())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
