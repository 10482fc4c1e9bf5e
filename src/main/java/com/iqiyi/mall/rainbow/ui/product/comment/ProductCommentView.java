/*
 * Shows a product's comments as a horizontally scrolling list inside a recycler item, with a count
 * title and an empty-state view. setView fills the list once from the comments embedded in the
 * product info. When the user scrolls to the right end and more pages exist, a footer entry is
 * appended and the presenter fetches the next page, whose comments are appended to the same list.
 * loading and hasNext are shared by the scroll listener and the load callback so that one request
 * runs at a time.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;

import java.util.ArrayList;
import java.util.List;

@RvItem(id = 1122)
public class ProductCommentView extends BaseRvItemView {

    private View rootView;
    private RecyclerView mList;
    private CommentAdapter mAdapter;
    private TextView mTitle;
    private View mEmpty;
    private ProductCommentPresenter mPresenter;

    private UiProductInfo mInfo;
    private boolean loading;
    private boolean hasNext;


    /**
     * Backing list handed to the adapter; the footer bean is added to and removed from it
     * directly.
     */
    private List<ProductCommentBean.CommentBean> commentList = new ArrayList<>();
    private ProductCommentBean.CommentBean loadingBean;// footer

    public ProductCommentView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    private void showLoadingView(boolean isShow){
        if(isShow){

            if(loadingBean == null){
                loadingBean = new ProductCommentBean.CommentBean();
                // The footer is a plain CommentBean marked by imgNum "-1"; it is created once and
                // reused for every load.
                loadingBean.imgNum = "-1";
            }
            commentList.add(loadingBean);

        }else {
            // remove(Object) drops only the first occurrence of the footer.
            if(commentList.contains(loadingBean))
                commentList.remove(loadingBean);
        }
        // Refreshes everything because the footer's position is not tracked.
        mAdapter.notifyDataSetChanged();
    }

    public void addDataList(List<ProductCommentBean.CommentBean> list){

        // An empty page leaves visibility untouched, so an empty-state view that is showing stays
        // shown.
        if(!list.isEmpty()){
            commentList.addAll(list);
            // Hands over the whole accumulated list each time, not just the new page.
            mAdapter.setItems(commentList);

            mList.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }

    }


    @Override
    protected void initView(Context context, View view) {

        rootView = view;
        mTitle = view.findViewById(R.id.tv_cm_tipcount);
        mList = view.findViewById(R.id.rv_cm_list);
        mEmpty = view.findViewById(R.id.tv_cm_empty);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        // Horizontal, so the scroll listener's end test uses canScrollHorizontally.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mList.setLayoutManager(llm);
        mAdapter = new CommentAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mPresenter = new ProductCommentPresenter();


        setListListener();
    }


    /**
     * The scroll listener sets loading before calling this, and the callback clears it whether the
     * fetch succeeded or not.
     */
    protected void loadNext(){
        showLoadingView(true);
        mPresenter.loadComments(mInfo.commentsList.itemId, new ProductCommentPresenter.CommentCallback() {
            @Override
            public void onResult(ProductCommentBean productCommentBean) {
                loading = false;
                showLoadingView(false);
                if(productCommentBean == null || productCommentBean.comments == null)
                    return;
                // hasNext arrives as a decimal string; any positive value allows another page.
                hasNext = Integer.parseInt(productCommentBean.hasNext) > 0;
                addDataList(productCommentBean.comments);
            }
        });
    }

    void setListListener(){

//        第一项增加左边距
        mList.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only position 0 gets a 16.5 dp left inset; every other view has its offsets set
                // to zero.
                if(parent.getChildLayoutPosition(view) == 0){
                    outRect.set(DeviceUtil.dip2px(16.5f), 0, 0 , 0);
                }else {
                    outRect.set(0, 0, 0 , 0);
                }

            }
        });

//      滚动到最右端时加载下一页
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll-state change, so no new fetch starts until the callback
                // clears loading or while no further page exists.
                if(!hasNext || loading){
                    return;
                }
                // Direction 1 means rightward; false means the list is already at its right end.
                if (!recyclerView.canScrollHorizontally(1)) {
                    loading = true;
                    loadNext();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


    }




    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_comment;
    }

    @Override
    protected void setView() {
        mInfo = (UiProductInfo) getInfo().getData();
        // totalComments must be a decimal string. Missing comment data or a total of zero or less
        // shows the empty view.
        if(mInfo.commentsList == null || Integer.parseInt(mInfo.commentsList.totalComments) <= 0){
            mTitle.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            hasNext = false;
            if(mInfo.commentsList == null)
                return;

            // When comment data exists but the total is zero, page 0 is requested directly,
            // bypassing the scroll listener, so loading is not set here.
            mPresenter.setPage(0);
            loadNext();

        }else {
            // Prevents duplicate rows when setView runs again for the same view.
            if(commentList.isEmpty()){//只在列表为空时填充一次
                addDataList(mInfo.commentsList.comments);
                mTitle.setText(mInfo.commentsList.totalComments);
                mList.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);

                // After this, further pages come only through the scroll listener, starting from
                // the presenter's current page.
                hasNext = Integer.parseInt(mInfo.commentsList.hasNext) > 0;
            }
        }
    }
}
