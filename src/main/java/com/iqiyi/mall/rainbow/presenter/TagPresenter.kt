/*
 * Wraps the tag endpoints of RBWNetApi. Each method builds a request, enqueues it asynchronously
 * and reports to an optional listener. createTag and getTagCategories hand the typed response to
 * RetrofitCallbackWithStateNoCallback. searchTag instead receives raw JSON and converts it into
 * TagCategoryBean objects itself.
 */
package com.iqiyi.mall.rainbow.presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.ResponseUtil
import com.iqiyi.mall.net.RetrofitCallbackWithState
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.net.reponse.BaseResponse
import com.iqiyi.mall.rainbow.beans.tag.CreateTagReq
import com.iqiyi.mall.rainbow.beans.tag.SearchTagReq
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import retrofit2.Response

class TagPresenter : BasePresenter() {

     fun createTag(title: String, listener: BasePresenter.OnRequestDataListener<TagInfoBean>? = null) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).createTag(CreateTagReq(title)).enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    fun getTagCategories(listener: OnRequestDataListener<List<TagCategoryBean>>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).getTagCategories().enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    /**
     * All filters are nullable and go into SearchTagReq unchanged. Each response ends in exactly
     * one of returnDataSuccess or returnDataFailed.
     */
    fun searchTag(keyword: String?, categoryId: String?, page:Int?, pageSize:Int?, listener: OnRequestDataListener<List<TagCategoryBean>>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).searchTag(SearchTagReq(keyword, categoryId, page, pageSize)).enqueue(object :RetrofitCallbackWithState<BaseResponse<JsonObject>>(){
            override fun onFailure(state: ResponseUtil.State?) {
                listener?.returnDataFailed(state?.code, state?.errMsg)
            }

            override fun onSuccess(response: Response<BaseResponse<JsonObject>>?) {
                try {
                    val body = response?.body()
                    // A null response, body or data skips this block and falls through to the
                    // failure call below.
                    body?.data?.let {
                        val list = mutableListOf<TagCategoryBean>()
                        val gson = Gson()
                        // Each key of data is a category id whose value holds that category. For
                        // example, {"7":{"categoryTitle":"Food","hasNext":"1","tags":[...]}}
                        // yields one bean with id "7" and title "Food". An empty object yields an
                        // empty list and still reports success.
                        for (key in it.keySet()) {
                            val bean = TagCategoryBean()
                            bean.id = key
                            // A non-object value, or a missing categoryTitle, hasNext or tags
                            // field, throws here. The catch then drops every bean built so far
                            // rather than returning a partial list.
                            val jobj = it[key] as JsonObject
                            bean.title = jobj["categoryTitle"].asString
                            bean.hasNext = jobj["hasNext"].asString
                            bean.tagInfoList = gson.fromJson(jobj["tags"].asJsonArray, object : TypeToken<List<TagInfoBean>>(){}.type)
                            list.add(bean)
                        }
                        listener?.returnDataSuccess(list)
                        // Returning here keeps the success path from also reaching
                        // returnDataFailed.
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener?.returnDataFailed("error", ResponseUtil.MSG_ERROR)
            }
        })
    }


}
