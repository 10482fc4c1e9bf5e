/*
 * Shows a bottom-aligned dialog that lists one video group's details and pages through them from
 * the server. showWithHeight packs the height and group into arguments, and onCreate reads them
 * back. configWindow sizes the window from that height, and initViews wires the list and requests
 * page 1. Each loadData call fetches the current page, then either replaces or appends into
 * GroupAdapter and advances the page. The status field mirrors the footer row's state (0 idle, 1
 * loading, -1 failed, 2 no more). It gates scroll-triggered loads so only one request runs at a
 * time.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class MoreGroupFragment extends BaseDialog {

    private TextView titleText;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private View loadingView;
    private TextView loadingText;
    private View errorView;
    private TextView errorText;
    private TextView refreshButton;
    private ViewMoreGroup group;
    /**
     * Window height in pixels, read from the arguments. show passes LiveRoomManager's slot count
     * here.
     */
    private int height;
    /**
     * Number of the next page to request, starting at 1. It only advances after a successful
     * response, so a failed page is requested again with the same number.
     */
    private int page = 1;
    /**
     * Footer state, using LoadingViewHolder's codes. Status 1 blocks further scroll loads while a
     * request is in flight, and status 2 stops paging.
     */
    private int status = 0;
    private GroupAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.zt_layout_more_group;
    }

    @Override
    protected void initViews() {
        View panel = findViewById(R.id.panel_ly);
        // These views are assigned in findViews, which must already have run or the theming calls
        // get null.
        ThemeUtils.setTxtColor1(titleText);
        ThemeUtils.setBgColor2Background(panel, 0.0F);

        ThemeUtils.setTxtColor1(loadingText);
        ThemeUtils.setTxtColor2(errorText);
        ThemeUtils.setBtStyle2(refreshButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // group is only set when the dialog was built through showWithHeight, whose arguments
        // onCreate reads.
        titleText.setText(group.groupname);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter();
        // The list is vertical, so each row gets 15dp on the left and right, 15dp above the first
        // row and 15dp below the last. Between rows it gets half of 15dp on each side; if dp2px
        // gives 45 px, that is 22 px each, 44 px in all.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(15.0F), DensityUtils.dp2px(15.0F), DensityUtils.dp2px(15.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // After the first page, the last adapter position is the footer. With 10
                    // videos plus the footer, the count is 11, and a load starts once position 10
                    // is on screen.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // 最后一个，处理分页
                        if (status == 0 || status == -1) {
                            loadData();
                        }
                    }
                }
            }
        });

        // Starting at page 1 makes loadData show the full-screen loading view and replace the
        // adapter's contents.
        page = 1;
        loadData();
    }

    @Override
    protected void findViews(View contentView) {
        titleText = findViewById(R.id.more_group_title_txt);
        closeButton = findViewById(R.id.more_group_close_btn);
        recyclerView = findViewById(R.id.more_group_rlv);
        loadingView = findViewById(R.id.more_group_loading);
        loadingText = findViewById(R.id.more_group_loading_text);
        errorView = findViewById(R.id.more_group_err);
        errorText = findViewById(R.id.more_group_err_text);
        refreshButton = findViewById(R.id.more_group_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page number. After a first-page failure that is still
                // 1, so the full loading view shows again.
                loadData();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            height = arguments.getInt("__KEY_HEIGHT");
            group = arguments.getParcelable("__KEY_GROUP");
        }

    }

    @Override
    protected void configWindow(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.BOTTOM;  //显示的位置
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度铺满
        attributes.height = height;

        attributes.dimAmount = 0.0F;  // 背景不变暗
        attributes.windowAnimations = android.R.style.Animation_InputMethod;  //进出动画
        setOutsideCancelable(true);

    }

    private void loadData() {

        // Only the first page uses the full-screen loading view; later pages show progress through
        // the footer via setStatus(1).
        if (page == 1) {
            showLoading();
        }
        // On the first request the adapter is still empty, so the footer update does nothing.
        // replaceGroup later copies this status into the new footer, and onNext then overwrites it
        // with 0 or 2.
        setStatus(1);
        LiveStudioApi api = ApiServiceFactory.create(LiveStudioApi.class);
        String roomCode = LiveRoomManager.getInstance().getRoomCode();
        String sessionId = LiveRoomManager.getInstance().getSessionId();
        String userId = LoginHelper.getUserId();

        api.getViewMoreGroupDetail(roomCode, sessionId, userId, group.groupid, group.grouptype, page)
                .compose(new ApiServiceFactory.ResponseTransformer<ViewMoreGroup>())
                .subscribe(new ApiObserver<ViewMoreGroup>() {
                    @Override
                    public void onNext(final ViewMoreGroup group) {

                        List<ViewMoreGroup.VideoDetail> groupdetaillist = group.groupdetaillist;
                        if (null != groupdetaillist) {
                            for(ViewMoreGroup.VideoDetail videoDetail : groupdetaillist) {
                                // Each detail row is stamped with the response's group name.
                                videoDetail.groupName = group.groupname;
                            }
                            if (page == 1) {
                                adapter.replaceGroup(group);
                                showList();
                            } else {
                                adapter.appendGroup(group);
                            }
                        } else if (page == 1) {
                            showList();
                        }
                        // The page advances even when the list was null.
                        page += 1;  // next
                        if (group.hasmore) {
                            setStatus(0);
                        } else {
                            setStatus(2);
                        }


                    }

                    @Override
                    public void onError(APIException exception) {
                        // A first-page failure swaps in the error view with its refresh button. A
                        // later-page failure marks the footer -1, so tapping it or scrolling again
                        // retries, and it toasts only while the dialog still has a context.
                        if (page == 1) {
                            showError();
                        } else {
                            //显示底部提示
                            setStatus(-1);
                            if (getContext() != null) {
                                ToastUtils.show(getContext(), R.string.toast_status_neterr);
                            }
                        }
                    }

                    @Override
                    public void onApiError(APIException exception) {
                        // Server-reported errors are handled the same way as network errors.
                        if (page == 1) {
                            showError();
                        } else {
                            setStatus(-1);
                            if (getContext() != null) {
                                ToastUtils.show(getContext(), R.string.toast_status_neterr);
                            }
                        }
                    }
                });
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showError() {
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the field and the footer row's data in step; both are read to decide whether to load
     * again.
     */
    private void setStatus(int status) {
        this.status = status;
        adapter.setFooterStatus(status);
    }

    public static void show(FragmentManager manager, ViewMoreGroup group) {
        showWithHeight(manager, LiveRoomManager.getInstance().getSlotCount(), group);
    }

    public static void showWithHeight(FragmentManager manager, int height, ViewMoreGroup group) {
        Bundle bundle = new Bundle();
        bundle.putInt("__KEY_HEIGHT", height);
        bundle.putParcelable("__KEY_GROUP", group);
        MoreGroupFragment dialogFragment = new MoreGroupFragment();
        dialogFragment.setArguments(bundle);
        // This tag string is the same one MoreNoticeFragment.showWithHeight uses.
        dialogFragment.show(manager, "MoreNoticeDialogFragment");
    }


    /**
     * items holds the video rows, followed by one footer row once replaceGroup has run; the footer
     * is always the last entry.
     */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // 条目类型：13 视频，9 底部加载状态
        private final ArrayList<IntroduceItem> items = new ArrayList<>();

        public void appendGroup(ViewMoreGroup group) {
            // New rows go in just before the footer. With 10 videos plus the footer (size 11),
            // insertion starts at 10, and the footer ends up at the end. If there is no footer,
            // the rows are simply appended and none is added.
            int position = items.size();
            if (items.size() > 0) {
                IntroduceItem footer = items.get(items.size() - 1);
                if (footer.getType() == IntroduceItem.TYPE_LOAD_STATUS) {
                    position--;  //插入到 footer 之前
                }
            }
            for (ViewMoreGroup.VideoDetail videoDetail : group.groupdetaillist) {
                IntroduceItem item = new IntroduceItem();
                item.setType(IntroduceItem.TYPE_VIEW_DETAIL);
                item.setData(videoDetail);
                items.add(position, item);
                position++;
            }
            // Rebinds every row, including the footer, rather than only the inserted range.
            notifyDataSetChanged();
        }

        public void replaceGroup(ViewMoreGroup group) {
            items.clear();
            for (ViewMoreGroup.VideoDetail videoDetail : group.groupdetaillist) {
                IntroduceItem item = new IntroduceItem();
                item.setType(IntroduceItem.TYPE_VIEW_DETAIL);
                item.setData(videoDetail);
                items.add(item);
            }
            IntroduceItem footer = new IntroduceItem();
            footer.setType(IntroduceItem.TYPE_LOAD_STATUS);
            // The footer takes the dialog's current status, which is 1 during a load until onNext
            // updates it.
            footer.setData(status);
            items.add(footer);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Any holder that is not a RecommendViewHolder is assumed to be a LoadingViewHolder.
            if (viewHolder instanceof RecommendViewHolder) {
                IntroduceItem item = items.get(position);
                ((RecommendViewHolder) viewHolder).bindItem(item);
            } else {
                IntroduceItem item = items.get(position);
                ((LoadingViewHolder) viewHolder).bind(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Only TYPE_VIEW_DETAIL gets a recommend row; every other type gets the loading-status
            // layout.
            if (viewType == IntroduceItem.TYPE_VIEW_DETAIL) {
                View itemView = inflater.inflate(R.layout.zt_view_recommend_col, parent, false);
                return new RecommendViewHolder(itemView, true);
            } else {
                View itemView = inflater.inflate(R.layout.zt_view_loading_status, parent, false);
                // The click reaches the holder through the view tag set below. It reloads only
                // when the last bound status is -1.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof LoadingViewHolder) {
                            LoadingViewHolder holder = (LoadingViewHolder) v.getTag();
                            if (holder.getStatus() == -1) {
                                loadData();
                            }
                        }
                    }
                });
                LoadingViewHolder viewHolder = new LoadingViewHolder(itemView);
                itemView.setTag(viewHolder);
                return viewHolder;
            }
        }

        /**
         * Does nothing while the list is empty or its last row is not a footer, for example before
         * the first page arrives.
         */
        public void setFooterStatus(int status) {
            if (items.size() > 0) {
                IntroduceItem footer = items.get(items.size() - 1);
                if (footer.getType() == IntroduceItem.TYPE_LOAD_STATUS) {
                    footer.setData(status);
                    notifyItemChanged(items.size() - 1);
                }
            }
        }
    }
}
