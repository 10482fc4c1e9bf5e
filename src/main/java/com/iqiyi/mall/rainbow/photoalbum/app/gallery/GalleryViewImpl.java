/*
 * Binds the GalleryView contract to the widgets of the activity's layout and shows the list of
 * AlbumFile pages in a ViewPager. The presenter drives the screen through the setters. The
 * presenter hears back through clickItem, longClickItem and onCurrentChanged, each given a page
 * position, so both sides must index the same list. setupViews has to run first: until it sets the
 * adapter, the pager has no pages to move to.
 */
package com.iqiyi.mall.rainbow.photoalbum.app.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.iqiyi.mall.R;
import com.iqiyi.mall.rainbow.photoalbum.AlbumFile;
import com.iqiyi.mall.rainbow.photoalbum.app.contract.GalleryPresenter;
import com.iqiyi.mall.rainbow.photoalbum.app.contract.GalleryView;

import java.io.File;
import java.util.List;

/**
 * The gallery screen's views (album_activity_gallery): one page per file, showing its picture
 * (a video's first frame); taps, long presses and the page shown go to the presenter.
 */
public class GalleryViewImpl<Data extends AlbumFile> implements GalleryView<Data> {
    private final Activity activity;
    private final GalleryPresenter presenter;
    private final ViewPager viewPager;
    private final TextView titleView;
    private final CheckBox checkBox;
    private final View layerView;
    private final TextView durationView;

    /**
     * Every widget is looked up once here, so the activity must already have set its content view.
     */
    public GalleryViewImpl(Activity activity, GalleryPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        viewPager = activity.findViewById(R.id.album_view_pager);
        titleView = activity.findViewById(R.id.album_tv_title);
        checkBox = activity.findViewById(R.id.album_check_box);
        layerView = activity.findViewById(R.id.album_layer);
        durationView = activity.findViewById(R.id.album_tv_duration);
    }

    @Override
    public void setupViews(final List<Data> dataList) {
        // A null list leaves the pager without an adapter, so no pages show.
        if (dataList == null) return;
        // The adapter reads dataList directly for its count and paths, so the list must not change
        // while it is shown.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, the one instantiateItem returns, so
                // an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Pages are built fresh on each instantiation, not recycled; destroyItem removes
                // them once the pager drops them.
                ImageView page = new ImageView(activity);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(activity) ties the load to the activity's lifecycle; the picture
                // comes from the local file path.
                Glide.with(activity).load(new File(dataList.get(position).getPath())).into(page);
                // position is captured per page, so a tap reports that page's own index, whichever
                // page is current.
                page.setOnClickListener(v -> presenter.clickItem(position));
                page.setOnLongClickListener(v -> {
                    presenter.longClickItem(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager does not report the initial page here; it reports only later changes,
        // including a move by setCurrentItem to a different page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.onCurrentChanged(position);
            }
        });
    }

    @Override
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setCheckable(boolean checkable) {
        // GONE rather than INVISIBLE, so a hidden view takes no space; the layer and duration
        // setters below work the same way.
        checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setLayerDisplay(boolean display) {
        layerView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDuration(String duration) {
        durationView.setText(duration);
    }

    @Override
    public void setDurationDisplay(boolean display) {
        durationView.setVisibility(display ? View.VISIBLE : View.GONE);
    }
}
