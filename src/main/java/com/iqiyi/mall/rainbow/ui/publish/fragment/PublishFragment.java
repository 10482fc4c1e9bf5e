/*
 * Runs a publish-editing screen for either one video or a set of images, keeping a working draft
 * row in step with every edit. parseIntent loads the chosen media, topic, tag and draft state from
 * the launching intent. refreshItems then rebuilds the recycler list from fragment fields plus the
 * topics held in the shared PublishPresenter singleton. Child item views report back through
 * integer codes sent to obtainMessage, and other screens report through NotificationUtil events;
 * most handlers change the media lists, the publish task or the draft and then rebuild the list.
 * Publishing runs a pre-audit request first, and only on success fills the UiPublishTask and hands
 * it to the presenter.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FileUtils;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.RBWApplication;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.PreAuditReq;
import com.iqiyi.mall.rainbow.beans.publish.UiAddInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiContentTypeInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.imagecache.MediaPageController;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.article.item.SeparatorItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftSaveDialog;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;
import com.iqiyi.mall.rainbow.ui.publish.item.AddItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.ContentInputItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.MediaAddItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.MediaGroupView;
import com.iqiyi.mall.rainbow.ui.publish.item.MediaItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.TopicGroupView;
import com.iqiyi.mall.rainbow.ui.publish.item.TopicItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.TopicMoreItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.VideoItemView;
import com.iqiyi.mall.rainbow.ui.publish.view.PreviewVideoView;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exit paths go through closePage, which clears the presenter before finishing the activity, so
 * per-session presenter state is reset whenever this screen finishes through it.
 */
public class PublishFragment extends BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {
    /**
     * UI-side media in display order. In video mode index 0 holds the video. On publish,
     * publishTask.files is pointed at this same list.
     */
    private final ArrayList<UiMediaInfo> uiMedias = new ArrayList<>(); //用于画面片展示
    private final UiPublishTask publishTask = new UiPublishTask();
    private final MediaPageController mediaPageController = new MediaPageController(this);
    /**
     * Filled by toUiMediaInfo and keyed by path. Case 1233 uses it to map reordered UiMediaInfo
     * items back to their LocalMediaInfo.
     */
    private final HashMap<String, LocalMediaInfo> localMediaMap = new HashMap<>();
    /**
     * Tags collected from EVENT_ID_ADD_TAG_ID, kept unique by id. They reach publishTask.tagIds
     * only on the video publish path.
     */
    private final ArrayList<TagInfoBean> tags = new ArrayList<>();
    private View titleBarView;
    private TextView publishButton;
    private TextView draftButton;
    private boolean isVideo;
    private String videoPath;
    private PreviewVideoView previewVideoView;
    /**
     * Set in onPause and consumed in onResume, so the list is rebuilt after returning from another
     * screen. refreshItems clears it.
     */
    private boolean needRefresh = false;
    /**
     * Not final: parseIntent replaces it with the list from the intent. It is handed to the media
     * selection and editor screens.
     */
    private ArrayList<LocalMediaInfo> localMedias = new ArrayList<>();  //用于媒体选择和编辑
    private PublishPresenter presenter = PublishPresenter.getInstance();
    private DraftItem draftItem = new DraftItem();

    /**
     * Row inserted by loadDraftId at startup. Every autosave and the final save write to this id.
     */
    private long draftId = -1;          //当前新草稿
    /**
     * Stays -1 for new content. Set from KEY_DRAFT_ID only when opened from the draft box; -1
     * selects the new-content branches in save, discard and exit.
     */
    private long lastDraftId = -1;      //原草稿

    /**
     * Route string from the fragment params. It decides draft restoring in isFromDraftBox and
     * where the user goes after a successful publish.
     */
    private String fromActivity;

    /**
     * New content (lastDraftId == -1) is checked against the draft count. With 51 or more drafts,
     * a dialog shows the last entry of getAllDrafts, and only a right-click deletes it, saves and
     * closes. A left-click leaves the page open with nothing saved. With 50 drafts or fewer, or
     * when editing a draft-box draft, it saves and closes directly.
     */
    private void saveDraftThenExit() {
        int draftCount = DraftManager.getDraftCount();

        //新发布一个内容时 进行草稿数量校验
        boolean isNewDraft = lastDraftId == -1;
        if (isNewDraft && draftCount > 50) {
            //草稿数量大于50时 提示用户删除一个
            //取列表中最后一个草稿
            List<HashMap<String, String>> allDraft = DraftManager.getAllDrafts();
            HashMap<String, String> lastDraftData = allDraft.get(allDraft.size() - 1);
            // This local shadows the field of the same name. It is the id string of the listed
            // draft offered for deletion, not the draft this page was opened from.
            String lastDraftId = lastDraftData.get("id");
            DraftItem lastDraft = new Gson().fromJson(lastDraftData.get("content"), DraftItem.class);
            String path = lastDraft.getMedias().get(0).getPath();
            String content = lastDraft.content;
            DraftSaveDialog dialog = new DraftSaveDialog(getContext());
            dialog.showContent(path, content);
            dialog.setListener(new DraftSaveDialog.DialogClickListener() {
                @Override
                public void OnLeftClick() {
                }

                @Override
                public void OnRightClick() {
                    // The offered draft is removed first, then this page's draft is finalized and
                    // the page closes.
                    DraftManager.removeDraft(lastDraftId);
                    saveDraftSuccess();
                    closePage();
                }
            });
            dialog.show();
        } else {
            saveDraftSuccess();
            closePage();
        }
    }

    /**
     * Inflates the title bar into the base title container. Back opens the exit sheet, the draft
     * button opens the save confirmation, and publish runs its gating checks before calling
     * publish.
     */
    private void initTitleBar() {
        showTitleView();
        titleBarView = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_title, getTitleView(), true);
        ImageView backButton = titleBarView.findViewById(R.id.iv_back);
        publishButton = titleBarView.findViewById(R.id.tv_publish);
        draftButton = titleBarView.findViewById(R.id.tv_draft);
        backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                showExitDialog();
            }
        });
        publishButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                PingbackSender.sendClickEvent(PingbackSender.editContentPage, "fourtry_editcontent", "fourtry_editcontent_sumbit");
                // Remote config can switch off input per media type. If the flag for the current
                // type is off, publishing stops with a maintenance toast.
                if ((!AppConfig.getInstance().isVideoInputBoxEnable() && isVideo)
                        || (!AppConfig.getInstance().isArticleInputBoxEnable() && !isVideo)
                ) {
                    ToastUtils.showText(getActivity(), R.string.system_under_maintenance);
                    return;
                }


                if (!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                    return;
                }

                // Video on a non-Wi-Fi connection is held back while the pref
                // KEY_PUBLISH_NETWORK_WIFI is true, which is its default. The controller's network
                // tips are shown instead of publishing.
                if (isVideo && !DeviceUtil.isWifiConnecting() && AppPrefs.getInstance().getBoolean("KEY_PUBLISH_NETWORK_WIFI", true)) {
                    mediaPageController.showNetworkTips();
                    return;
                }

                publish();
            }
        });

        draftButton.setOnClickListener(v -> showSaveDraftDialog());
    }

    /**
     * Only the look changes: active style when at least one media item exists, gray otherwise. The
     * enabled state is handled in publish.
     */
    private void updatePublishButton() {
        if (isFragmentValid() && uiMedias.size() > 0) {
            publishButton.setBackgroundResource(R.drawable.selector_local_media_next);
            publishButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            publishButton.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Must run before parseIntent, which saves draftItem under draftId.
     */
    private void loadDraftId() {
        draftId = DraftManager.insertDraft("");
    }

    /**
     * For new content, the files stored under draftId are deleted as well. When opened from the
     * draft box, only the working row is removed.
     */
    private void discardDraftAndExit() {
        if (lastDraftId == -1) {
            DraftManager.deleteDraftFiles(String.valueOf(draftId));
        }

        if (draftId != -1) {
            DraftManager.removeDraft(String.valueOf(draftId));
        }
        closePage();
    }

    /**
     * Runs on every exit path, publish included, so the presenter is reset before the host
     * activity finishes.
     */
    private void closePage() {
        PublishPresenter.getInstance().clear();
        getActivity().finish();
    }

    /**
     * Case-insensitive route match; a null fromActivity gives false.
     */
    private boolean isFromDraftBox() {
        return "/app/FT_ACTIVITY_DRAFT_BOX".equalsIgnoreCase(fromActivity);
    }

    /**
     * Fades the title bar and body out over 200 ms. Each is set INVISIBLE only when its fade ends,
     * so layout space is kept for the full-screen video toggle.
     */
    private void hideContent() {
        AnimUtil.showAlphaAnimation(titleBarView, 1.0f, 0.0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimUtil.showAlphaAnimation(getBodyView(), 1.0f, 0.0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getBodyView().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reverse of hideContent: views become VISIBLE at fade start so the 0→1 alpha fade is seen.
     */
    private void showContent() {
        AnimUtil.showAlphaAnimation(titleBarView, 0.0f, 1.0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleBarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimUtil.showAlphaAnimation(getBodyView(), 0.0f, 1.0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getBodyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Rebuilds the whole list each call, in this order: media group (or video slot), separator,
     * text input, separator, add-topic row, topic group. Case 1233 relies on the media group being
     * item 0. The rebuild also autosaves the topic selection into the working draft.
     */
    private void refreshItems() {
        needRefresh = false;
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();

        if (isVideo) {
            items.add(new BaseRvItemInfo(VideoItemView.class));
        } else {
            ArrayList<BaseRvItemInfo> list = new ArrayList<>();
            for (int i = 0; i < uiMedias.size(); i++) {
                // The item data carries only the path. The index i is passed as the item's
                // position.
                UiMediaInfo info = new UiMediaInfo();
                info.path = uiMedias.get(i).path;
                BaseRvItemInfo item = new BaseRvItemInfo(info, MediaItemView.class, i);
                list.add(item);
            }

            // The add tile gets true while fewer than 9 media precede it, because size is read
            // before the tile is appended. For example, 8 images give true and 9 give false.
            list.add(new BaseRvItemInfo(list.size() < 9, MediaAddItemView.class));

            items.add(new BaseRvItemInfo(list, MediaGroupView.class));
        }

        items.add(new BaseRvItemInfo(SeparatorItemView.class));
        // Draft-box sessions prefill the input with the restored text.
        if (isFromDraftBox()) {
            String content = draftItem.content;
            items.add(new BaseRvItemInfo(content, ContentInputItemView.class));
        } else {
            items.add(new BaseRvItemInfo(ContentInputItemView.class));
        }
        items.add(new BaseRvItemInfo(SeparatorItemView.class));

        UiAddInfo addInfo = new UiAddInfo();
        addInfo.name = "添加话题";
        addInfo.imageId = R.mipmap.ic_publish_topic;
        addInfo.clickListener = new OnViewClickListener() {
            @Override
            public void onClick() {
                PingbackSender.sendClickEvent(PingbackSender.editContentPage, "fourtry_editcontent", "fourtry_editcontent_addtopic");
                // Routed through obtainMessage so the three-topic limit in case 1230 applies.
                obtainMessage(1230);
            }
        };
        items.add(new BaseRvItemInfo(addInfo, AddItemView.class));

        ArrayList<BaseRvItemInfo> topics = new ArrayList<>();
        ArrayList<UiTopicInfo> defaultTopicList = PublishPresenter.getInstance().getDefaultTopicInfos();
        ArrayList<UiTopicInfo> selectedTopicList = PublishPresenter.getInstance().getSelectTopicInfos();

        //草稿箱进来 默认要勾选的话题
        if (isFromDraftBox() && selectedTopicList.isEmpty()) {
            ArrayList<UiTopicInfo> tempTopicList = draftItem.topics;
            if (tempTopicList != null && tempTopicList.size() > 0) {
                for (int i = draftItem.topics.size() - 1; i >= 0; i--) { //逆序遍历保存
                    PublishPresenter.getInstance().saveSelectedTopicInfo(draftItem.topics.get(i));
                }
            }
        }

        // Every rebuild writes the current selection into the working draft as an autosave (flag
        // true).
        draftItem.setTopics(PublishPresenter.getInstance().getSelectedTopicInfos());
        draftItem.save(draftId, true);

        // Selected topics come first, then defaults from the first eight whose id is not already
        // selected. For example, with defaults A–J and selections B and X, the list is B, X, A, C,
        // D, E, F, G, H. Each item's position is topics.size() at insert, so positions run
        // consecutively.
        for (int i = 0; i < selectedTopicList.size(); i++) {
            topics.add(new BaseRvItemInfo(selectedTopicList.get(i), TopicItemView.class, topics.size()));
        }

        for (int i = 0; i < defaultTopicList.size() && i < 8; i++) {
            boolean isExist = false;
            for (int l = 0; l < selectedTopicList.size(); l++) {
                if (DataUtil.equals(defaultTopicList.get(i).id, selectedTopicList.get(l).id)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                topics.add(new BaseRvItemInfo(defaultTopicList.get(i), TopicItemView.class, topics.size()));
            }
        }

        // The "more" tile always closes the topic group.
        topics.add(new BaseRvItemInfo(TopicMoreItemView.class, topics.size()));
        items.add(new BaseRvItemInfo(topics, TopicGroupView.class));

        updateData(items);
        updatePublishButton();
    }

    /**
     * When opened from the draft box, the original row is removed so the edited draft replaces it.
     * The save passes false, whereas every autosave passes true. The event lets draft-list
     * observers reload.
     */
    private void saveDraftSuccess() {
        if (lastDraftId != -1) {
            DraftManager.removeDraft(String.valueOf(lastDraftId));
        }
        draftItem.save(draftId, false);
        ToastUtils.showText(getActivity(), "草稿保存成功");
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CONTENT_UPDATE_DRAFT);
    }

    /**
     * Confirms before saving; cancel leaves the page unchanged.
     */
    private void showSaveDraftDialog() {
        FFSimpleDialog dialog = new FFSimpleDialog(getContext());
        dialog.setTitle("确认保存草稿吗？");
        dialog.setContent("您可在草稿箱内继续编辑");
        dialog.setRightButton(R.string.save);
        dialog.setLeftButton(R.string.cancel);
        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
            @Override
            public void OnLeftClick() {
            }

            @Override
            public void OnRightClick() {
                saveDraftThenExit();
            }
        });
        dialog.show();
    }

    /**
     * Checks connectivity again because case 1235 calls this directly, bypassing the title-bar
     * checks.
     */
    private void publish() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return;
        }

        // Disabled while pre-audit is pending to block repeat taps. It is re-enabled on failure or
        // after the task is queued.
        publishButton.setEnabled(false);
        showLoading();
        // Global report context is cleared and refilled with user fields for each attempt; failure
        // branches add ex_PreAudit to it.
        RBWApplication.bizParams.clear();
        RBWApplication.bizParams.put("user_authcookie", UserInfoGetter.getInstance().getUserAuthCookie());
        RBWApplication.bizParams.put("user_id", UserInfoGetter.getInstance().getUserId());
        RBWApplication.bizParams.put("user_nikename", UserInfoGetter.getInstance().getNickName());

        PreAuditReq request = new PreAuditReq();
        // Pre-audit type "2" is sent for video and "1" for images.
        request.type = (isVideo ? "2" : "1");
        request.title = publishTask.title;
        request.text = publishTask.content;
        PublishPresenter.preAudit(request, new BasePresenter.OnRequestDataListener<Object>() {
            @Override
            public void returnDataFailed(String code, String msg) {
                hideLoading();
                publishButton.setEnabled(true);
                // Codes 408 and 999 show the server message and only record it. Any other failure
                // shows a generic text warning and sends an error report with title and text
                // appended.
                if ("408".equals(code) || "999".equals(code)) {
                    showToast(msg);
                    RBWApplication.bizParams.put("ex_PreAudit", msg);

                } else {
                    showToast("内容中有不恰当的文字，请修改后再提交");

                    if (!StringUtils.isEmpty(msg)) {
                        RBWApplication.bizParams.put("ex_PreAudit", msg + "\ntilte:" + publishTask.title + "\ntext:" + publishTask.content);

                    } else {
                        RBWApplication.bizParams.put("ex_PreAudit", "内容中有不恰当的文字，请修改后再提交:" + "\ntilte:" + publishTask.title + "\ntext:" + publishTask.content);
                    }
                    RBWApplication.reportError(RBWApplication.bizParams, "publish");
                }
            }

            @Override
            public void returnDataSuccess(Object obj) {
                hideLoading();

                // The task references the uiMedias list itself.
                publishTask.files = uiMedias;
                publishTask.isVideo = isVideo;
                publishTask.userIcon = UserInfoGetter.getInstance().getIcon();
                publishTask.nickname = UserInfoGetter.getInstance().getNickName();

                if (isVideo) {
                    // The video cover is the frame cached by VideoFrameCache. Its size is read
                    // from that image when the path is non-blank; otherwise the first media's
                    // width and height are used.
                    publishTask.cover.path = VideoFrameCache.getInstance().cachedImagePath;
                    if (WeightedStringUtils.isNotBlank(publishTask.cover.path)) {
                        int[] bounds = ImageUtils.getImageWidthAndHeight(publishTask.cover.path);
                        publishTask.cover.width = bounds[0];
                        publishTask.cover.height = bounds[1];
                    } else {
                        //没有封面图时使用视频本身的宽高
                        if (publishTask.files != null && publishTask.files.get(0) != null) {
                            publishTask.cover.width = publishTask.files.get(0).width;
                            publishTask.cover.height = publishTask.files.get(0).height;
                        }
                    }

                    // tagIds may already hold the tag passed in KEY_MEDIA_TAG_INFO; the collected
                    // tags are appended after it.
                    if (publishTask.tagIds == null) {
                        publishTask.tagIds = new ArrayList<>();
                    }
                    for (int i = 0; i < tags.size(); i++) {
                        publishTask.tagIds.add(tags.get(i).getId());
                    }

                    publishTask.cover.size = FileUtils.getFileSize(publishTask.cover.path);
                } else {
                    // In image mode, the cover is the first image's UiMediaInfo object.
                    if (uiMedias.size() > 0) {
                        publishTask.cover = uiMedias.get(0);
                    }
                }

                // Both draft ids travel with the task along with the selected topic ids.
                publishTask.topics = new ArrayList<>();
                publishTask.draftId = draftId;
                publishTask.lastDraftId = lastDraftId;
                ArrayList<UiTopicInfo> selectedTopicList = presenter.getSelectedTopicInfos();
                for (int i = 0; i < selectedTopicList.size(); i++) {
                    publishTask.topics.add(selectedTopicList.get(i).id);
                }

                // The selected topics were read above because closePage clears the presenter right
                // after the task is added.
                presenter.addTask(fromActivity, publishTask);
                closePage();
                publishButton.setEnabled(true);

                // After queueing: from the user homepage an event is posted; from the main
                // activity or the draft box the user homepage opens; other routes do nothing more.
                if ("/app/FT_ACTIVITY_USER_HOMEPAGE".equalsIgnoreCase(fromActivity)) {
                    NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CONTENT_PUBLISH_START);
                } else if ("/app/ACTIVITY_MAIN".equalsIgnoreCase(fromActivity) || "/app/FT_ACTIVITY_DRAFT_BOX".equalsIgnoreCase(fromActivity)) {
                    ActivityNavigator.openUserHomepage(getContext(), UserInfoGetter.getInstance().getUserId());
                }
            }
        });
        // Sent right after the request is issued, whatever its outcome.
        PingbackSender.sendClickEvent(PingbackSender.publishPage, "head", "po");
    }

    /**
     * Each text change updates the task and autosaves the draft.
     */
    private void updateContent(String content) {
        publishTask.content = content;
        updatePublishButton();
        draftItem.setContent(content);
        draftItem.save(draftId, true);
    }

    /**
     * When opened from the draft box and the working row's stored content column equals the
     * original's, it discards silently and exits. Otherwise a sheet offers save (index 0) or
     * discard (index 1), and the sheet is dismissed after either.
     */
    public void showExitDialog() {

        if (lastDraftId != -1) { //当从草稿箱进来时

            HashMap<String, String> currDraft = DraftManager.getDraft(String.valueOf(draftId));
            HashMap<String, String> lastDraft = DraftManager.getDraft(String.valueOf(lastDraftId));

            if (currDraft.get("content").equals(lastDraft.get("content"))) {  //草稿内容没有变化时
                discardDraftAndExit();
                return;
            }
        }
        List<String> buttonList = new ArrayList<>();
        String saveTxt = "存草稿";
        buttonList.add(saveTxt);
        String giveUpTxt = "放弃";
        buttonList.add(giveUpTxt);
        new SheetDialog.Builder(getActivity()).setButtons(buttonList).addOnItemClickListener(new SheetDialog.OnItemClickListener() {
            @Override
            public void onClick(SheetDialog dialog, int index) {
                if (index == 0) {
                    saveDraftThenExit();
                } else if (index == 1) {
                    discardDraftAndExit();
                }
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * The argument is ignored. The list is built at once from cached topics, then default topics
     * are fetched and the list is rebuilt on completion, success or not, while the fragment is
     * still valid. Without a network the fetch is skipped after a toast.
     */
    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> vangItems) {
        refreshItems();
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return;
        }

        presenter.getDefaultTopicList(1, new PublishPresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, Object obj) {
                if (!isFragmentValid()) {
                    return;
                }
                refreshItems();
            }
        });
    }

    /**
     * Tag events add a tag unless one with the same id exists. Package events store the package
     * id, fetch its products, and rebuild when the fetch finishes.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        //添加了标签
        if (id == R.id.EVENT_ID_ADD_TAG_ID) {
            if (args != null && args[0] instanceof TagInfoBean) {
                TagInfoBean info = (TagInfoBean) args[0];
                boolean isExist = false;
                for (int i = 0; i < tags.size(); i++) {
                    if (DataUtil.equals(tags.get(i).getId(), info.getId())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    tags.add(info);
                }
            }
        } else if (id == R.id.EVENT_ID_SEND_PACKAGE_ID) {
            if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
                String packageId = (String) args[0];
                publishTask.packageId = packageId;
                presenter.getSelectedProducts(packageId, new PublishPresenter.Callback() {
                    @Override
                    public void onFinished(boolean isSuccess, Object obj) {
                        if (!isFragmentValid()) {
                            return;
                        }
                        refreshItems();
                    }
                });
            }
        }
    }

    /**
     * Order matters: isVideo is read before parseIntent, which picks the draft thumbnail by it.
     * initTitleBar runs before parseIntent, which may call updatePublishButton. loadDraftId also
     * runs before parseIntent. The observers added here are removed in onDestroy.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_SEND_PACKAGE_ID);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_ADD_TAG_ID);
        this.isVideo = getBoolParams("KEY_MEDIA_VIDEO");
        setBackgroundColor(Color.BLACK);
        StatusBarUtil.setStatusBarIcon(getActivity(), false, true);
        showStatusBarBgWhenTransparent();
        getStatusBarView().setBackgroundColor(Color.BLACK);
        getBodyView().setBackgroundColor(Color.WHITE);
        setCanPullDown(false);
        setCanPullUp(false);
        initTitleBar();
        loadDraftId();
        parseIntent(getActivity().getIntent());

        // In video mode the first media is the video. Frame extraction fills the cache later used
        // as the cover, and the preview sits 70 dp below the top.
        if (isVideo) {
            videoPath = uiMedias.get(0).path;
            VideoFrameCache.getInstance().extractFrames(videoPath);
            previewVideoView = new PreviewVideoView(this, getPageView());
            previewVideoView.setTopMargin(dip2px(70));
            previewVideoView.initPlayer(videoPath);
            previewVideoView.show();
        }

        // The list's vertical scroll delta is forwarded to the video preview.
        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                logDebug("onRvScrolled:dy = " + dy);
                if (isVideo) {
                    previewVideoView.scrollBy(dy);
                }
            }

            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * Central dispatcher for codes sent by child items and controllers; the base class handles
     * each code first.
     */
    @Override
    public void obtainMessage(int what, Object obj) {
        super.obtainMessage(what, obj);
        switch (what) {
            case 1230: //添加话题
                // At most three topics may be selected.
                if (presenter.getSelectedTopicCount() >= 3) {
                    showToast("最多可选择3个话题哦~");
                } else {
                    ActivityNavigator.openTopicPage(getContext());
                }
                break;
            case 1205: //话题选中状态切换
                if (obj != null) {
                    // The toggle is applied to a clone, so the item's object stays unchanged when
                    // the limit blocks it. Only selecting is blocked at three; deselecting is
                    // always saved. For example, with three selected, tapping a fourth gives a
                    // toast, while tapping a selected one clears it.
                    UiTopicInfo info = (UiTopicInfo) ((UiTopicInfo) obj).clone();
                    info.isSelected = !info.isSelected;
                    if (info.isSelected && presenter.getSelectedTopicCount() >= 3) {
                        showToast("最多可选择3个话题哦~");
                    } else {
                        PublishPresenter.getInstance().saveTopicStatus(info);
                        refreshItems();
                    }
                }
                break;
            case 1343: //内容类型选择
                if (obj != null) {
                    // The cloned content type updates presenter state, and its id goes into the
                    // task.
                    UiContentTypeInfo info = (UiContentTypeInfo) ((UiContentTypeInfo) obj).clone();
                    PublishPresenter.getInstance().updateContentTypeState(info);
                    publishTask.contentType = info.id;
                    refreshItems();
                }
                break;
            case 1206: //图片点击 出现删除和编辑的蒙层
                if (obj != null) {
                    mediaPageController.showItemMenu((UiMediaInfo) obj);
                }
                break;
            case 1219: //点击图片删除
                if (obj != null) {
                    // The last remaining media cannot be deleted; a tip is shown instead.
                    if (uiMedias.size() == 1) {
                        mediaPageController.showNoMediaTip();
                    } else {
                        mediaPageController.confirmDelete((UiMediaInfo) obj);
                    }
                }
                break;
            case 1215:  //打开媒体列表
                ActivityNavigator.openLocalMediaSelect(context, localMedias);
                break;
            case 1218:  //图片编辑
                if (obj != null) {
                    UiMediaInfo info = (UiMediaInfo) obj;
                    int position = 0;
                    // If the path is not found, the editor opens at position 0.
                    for (int i = 0; i < localMedias.size(); i++) {
                        if (DataUtil.equals(localMedias.get(i).getPath(), info.path)) {
                            position = i;
                            break;
                        }
                    }
                    ActivityNavigator.openMediaPublishEditor(getActivity(), localMedias, true, position);
                }
                break;
            case 1217:   //文本输入变化
                if (obj != null) {
                    updateContent((String) obj);
                }
                break;
            case 1216:   //配置标题
                if (obj != null) {
                    // The title is stored only in the task, not in the draft.
                    publishTask.title = (String) obj;
                }
                break;
            case 1233:  //按列表当前顺序同步媒体
                // Reads the media group from item 0 and rebuilds both lists in its current order,
                // mapping each path through localMediaMap. The add tile's data is not a
                // UiMediaInfo, so it is skipped. Each media item's position is reset to its index,
                // then the new order is autosaved with the first path as remark.
                ArrayList<BaseRvItemInfo> infos = getInfos();
                BaseRvItemInfo itemInfo = infos.get(0);
                ArrayList<BaseRvItemInfo> list = (ArrayList<BaseRvItemInfo>) itemInfo.getData();
                uiMedias.clear();
                localMedias.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getData() instanceof UiMediaInfo) {
                        if (list.get(i).getData() != null) {
                            UiMediaInfo mediaInfo = (UiMediaInfo) list.get(i).getData();
                            uiMedias.add(mediaInfo);
                            localMedias.add(localMediaMap.get(mediaInfo.path));
                        }
                        list.get(i).setLocalPosition(i);
                    }
                }
                draftItem.remark = localMedias.get(0).getPath();
                draftItem.setMedias(localMedias);
                draftItem.save(draftId, true);
                break;
            // Shows the media fragment and pauses the preview.
            case 1211:
                mediaPageController.showMediaFragment();
                previewVideoView.onPause();
                break;
            // Hides the media fragment, resumes the preview, and autosaves the currently cached
            // frame path as the draft remark.
            case 1212:
            case 1213:
                mediaPageController.hideMediaFragment();
                previewVideoView.onResume();
                String path = VideoFrameCache.getInstance().cachedImagePath;
                draftItem.remark = path;
                draftItem.save(draftId, true);
                break;
            // Fades other content out or back in and switches the preview's full-screen mode.
            case 1210: //视频全屏切换
                if (obj != null) {
                    boolean isFullScreen = (boolean) obj;
                    if (isFullScreen) {
                        hideContent();
                    } else {
                        showContent();
                    }
                    previewVideoView.setFullScreen(isFullScreen);
                }
                break;
            case 1231:
                closePage();
                break;
            // Removes entries with the deleted path from both lists, rebuilds, then autosaves with
            // the new first media as remark.
            case 1232: //菜单中删除图片
                if (obj != null) {
                    UiMediaInfo info = (UiMediaInfo) obj;
                    for (int i = 0; i < uiMedias.size(); i++) {
                        if (DataUtil.equals(info.path, uiMedias.get(i).path)) {
                            uiMedias.remove(i);
                        }
                    }
                    for (int i = 0; i < localMedias.size(); i++) {
                        if (DataUtil.equals(info.path, localMedias.get(i).getPath())) {
                            localMedias.remove(i);
                            break;
                        }
                    }
                }
                refreshItems();

                draftItem.remark = localMedias.get(0).getPath();
                draftItem.setMedias(localMedias);
                draftItem.save(draftId, true);
                break;
            case 1236:
                ActivityNavigator.openTagAdd(getActivity());
                break;
            // Re-clicks the title-bar button so every gating check runs again.
            case 1234:
                publishButton.callOnClick();
                break;
            // Calls publish directly, skipping the config and Wi-Fi checks; publish still checks
            // connectivity.
            case 1235:
                publish();
                break;
            default:
                break;
        }
    }

    /**
     * Back first leaves full-screen video, then gives the media controller a chance, then shows
     * the exit sheet. It always returns true, consuming the event.
     */
    @Override
    public boolean onBackPressed() {
        if (isVideo && previewVideoView != null && previewVideoView.isShowing()) {
            if (previewVideoView.isFullScreen()) {
                obtainMessage(1210, false);
                return true;
            }
        }

        boolean handle = mediaPageController != null && mediaPageController.handleBackPress();
        if (!handle) {
            if (mediaPageController != null) {
                showExitDialog();
            } else {
                closePage();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (previewVideoView != null) {
            previewVideoView.onDestroy();
        }
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_SEND_PACKAGE_ID);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_ADD_TAG_ID);
        super.onDestroy();
    }

    /**
     * Results from other screens arrive here; they are parsed and the list is rebuilt.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            parseIntent(intent);
            refreshItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
        if (previewVideoView != null) {
            previewVideoView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshItems();
        }
        if (previewVideoView != null) {
            previewVideoView.onResume();
        }
    }

    /**
     * Copies path, size and tags. Null tag entries are skipped, coordinates become strings, and
     * isRight is the inverse of isShowLeft. Duration is divided by 1000, so 15000 becomes 15. The
     * source is registered in localMediaMap by path; a repeat path overwrites the earlier entry.
     */
    private UiMediaInfo toUiMediaInfo(LocalMediaInfo info) {
        UiMediaInfo uiInfo = new UiMediaInfo();
        uiInfo.path = info.getPath();
        uiInfo.width = info.getWidth();
        uiInfo.height = info.getHeight();
        if (info.getTagList() != null) {
            uiInfo.tags = new ArrayList<>();
            for (int i = 0; i < info.getTagList().size(); i++) {
                TagInfoBean tagInfoBean = info.getTagList().get(i);
                if (tagInfoBean != null) {
                    UiMediaInfo.TagInfo tagInfo = new UiMediaInfo.TagInfo();
                    tagInfo.id = tagInfoBean.getId();
                    tagInfo.x = String.valueOf(tagInfoBean.getX());
                    tagInfo.y = String.valueOf(tagInfoBean.getY());
                    tagInfo.isRight = !tagInfoBean.isShowLeft();
                    uiInfo.tags.add(tagInfo);
                }
            }
        }
        uiInfo.duration = info.getDuration() / 1000;
        localMediaMap.put(info.getPath(), info);
        return uiInfo;
    }

    /**
     * KEY_MEDIA_EDIT marks media returned from the editor, which replace same-path entries in both
     * lists. Otherwise this is a fresh load. Route, draft status, content and draft id come from
     * getStringParams without the intent argument, while media, topic and tag are read from the
     * intent passed in.
     */
    private void parseIntent(Intent intent) {
        boolean isEdit = getBoolParams(intent, "KEY_MEDIA_EDIT");
        if (isEdit) {
            ArrayList<LocalMediaInfo> localMediaList = getListParams(intent, "KEY_MEDIA");
            if (localMediaList != null && localMediaList.size() > 0) {
                for (int i = 0; i < localMediaList.size(); i++) {
                    for (int j = 0; j < localMediaList.size(); j++) {
                        if (DataUtil.equals(localMediaList.get(i).getPath(), uiMedias.get(j).path)) {
                            uiMedias.set(j, toUiMediaInfo(localMediaList.get(i)));
                        }
                        if (DataUtil.equals(localMediaList.get(i).getPath(), localMedias.get(j).getPath())) {
                            localMedias.set(j, localMediaList.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            UiTopicInfo topic = (UiTopicInfo) getParcelableParams(intent, "KEY_MEDIA_TOPIC");
            TagInfoBean tagInfo = (TagInfoBean) getParcelableParams(intent, "KEY_MEDIA_TAG_INFO");
            String draftStatus = getStringParams("KEY_DRAFT_STATUS");

            fromActivity = getStringParams("KEY_MEDIA_FROM_ACTIVITY");

            if (tagInfo != null) {
                // tagIds is replaced by a list holding only the passed tag.
                publishTask.tagIds = new ArrayList<>();
                publishTask.tagIds.add(tagInfo.getId());
            }
            if (topic != null) {
                presenter.saveSelectedTopicInfo(topic);
            }
            // localMedias is replaced by the intent's list, and uiMedias is rebuilt from it.
            localMedias = getListParams(intent, "KEY_MEDIA");
            uiMedias.clear();
            if (localMedias != null && localMedias.size() > 0) {
                for (int i = 0; i < localMedias.size(); i++) {
                    uiMedias.add(toUiMediaInfo(localMedias.get(i)));
                }
            }

            //从草稿箱进来时 恢复话题、内容和原草稿id
            if (isFromDraftBox()) {
                ArrayList<UiTopicInfo> selectedTopicList = getListParams(intent, "KEY_SELECTED_TOPIC_LIST");
                draftItem.topics = selectedTopicList;
                String content = getStringParams("KEY_CONTENT");
                publishTask.content = content;
                draftItem.content = content;
                updatePublishButton();

                // An unparsable id falls back to -1, which treats the session as new content.
                lastDraftId = NumberUtils.parseLong(getStringParams("KEY_DRAFT_ID"), -1);
            }

            // The draft records isVideo in checked. Its remark is the video thumbnail or the first
            // image path, and it is autosaved under draftId.
            draftItem.checked = isVideo;
            draftItem.status = draftStatus;
            draftItem.setMedias(localMedias);
            if (isVideo) {
                draftItem.remark = localMedias.get(0).getThumbnailPath();
            } else {
                draftItem.remark = localMedias.get(0).getPath();
            }
            draftItem.save(draftId, true);
        }
    }
}
