/*
 * Shows a checkable preview of the media files placed in the static selectedFiles before launch,
 * keeping the check mark, the disabled layer and the video duration in step with the page shown.
 * onCreate reads the function and limit from the intent extras and builds a GalleryViewImpl with
 * this activity as its presenter. onCurrentChanged then refreshes the per-page widgets. The static
 * fields are shared state between launches, and finish resets them.
 */
package com.iqiyi.mall.rainbow.photoalbum.app.album;

import android.os.Bundle;

import com.iqiyi.mall.R;
import com.iqiyi.mall.rainbow.photoalbum.AlbumFile;
import com.iqiyi.mall.rainbow.photoalbum.app.contract.GalleryPresenter;
import com.iqiyi.mall.rainbow.photoalbum.app.contract.GalleryView;
import com.iqiyi.mall.rainbow.photoalbum.app.gallery.GalleryViewImpl;
import com.iqiyi.mall.rainbow.photoalbum.mvp.BaseActivity;
import com.iqiyi.mall.rainbow.photoalbum.util.DurationUtils;

import java.util.ArrayList;

/**
 * <p>预览多媒体文件，照片或者视频。</p>
 */
public class GalleryActivity extends BaseActivity implements GalleryPresenter {

    /**
     * 需要预览的集合。
     */
    public static ArrayList<AlbumFile> selectedFiles;
    /**
     * 已选择的文件的数量。
     */
    public static int selectedCount;
    /**
     * 当前预览的位置。
     */
    public static int currentPosition;
    /**
     * 整个功能的最大选择个数。
     */
    private int limitCount;
    /**
     * 启动时传入的功能类型。
     */
    private int function;
    /**
     * GalleryActivity的View契约类
     */
    private GalleryView<AlbumFile> galleryView;
    /**
     * Gallery 的回调
     */
    public static GalleryCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_gallery);

        galleryView = new GalleryViewImpl<>(this, this);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle is a precondition; both integer keys fall back to 0 if they are
        // absent.
        assert bundle != null;
        function = bundle.getInt("KEY_INPUT_FUNCTION");
        limitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT");

        galleryView.setCheckable(true);
        // selectedFiles must be set by the caller before this activity starts.
        galleryView.setupViews(selectedFiles);

        // Position 0 is refreshed by calling onCurrentChanged directly; any other position is
        // handed to the view as the current item instead.
        if(currentPosition != 0)
            galleryView.setCurrentItem(currentPosition);
        else
            onCurrentChanged(currentPosition);

        updateTitle();
    }

    /**
     *
     * 更新已选数量的显示
     */
    private void updateTitle() {
        // For example, with selectedCount 3 and limitCount 9 the title becomes the finish label
        // followed by "(3 / 9)".
        String checkedCount = getString(R.string.album_menu_finish) + "(" + selectedCount + " / " + limitCount + ")";
        galleryView.setTitle(checkedCount);
    }

    /**
     * GalleryCallback 预览模式的回调
     */
    public interface GalleryCallback {
    }

    @Override
    public void clickItem(int position) {
    }

    @Override
    public void longClickItem(int position) {
    }

    @Override
    public void onCurrentChanged(int position) {
        // The position is stored before the empty check, so currentPosition follows the pager even
        // when there are no files.
        currentPosition = position;
        if (selectedFiles == null || selectedFiles.size() == 0)
            return;

        // The position must be a valid index into selectedFiles.
        AlbumFile file = selectedFiles.get(position);
        galleryView.setChecked(file.isChecked());
        galleryView.setLayerDisplay(file.isDisable());
        // 2: video
        if (file.getMediaType() == 2) {
            galleryView.setDuration(DurationUtils.convertDuration(file.getDuration()));
            galleryView.setDurationDisplay(true);
        } else {
            galleryView.setDurationDisplay(false);
        }
    }

    @Override
    public void finish() {
        // Clearing the statics here keeps one preview's files, count, position and callback from
        // leaking into the next launch.
        selectedFiles = null;
        selectedCount = 0;
        currentPosition = 0;
        callback = null;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the static state is cleared on this path too.
        finish();
    }

}
