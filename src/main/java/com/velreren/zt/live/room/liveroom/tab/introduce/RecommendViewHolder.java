/*
 * Displays one recommended-video card and opens it on tap. The constructor finds the views,
 * registers the holder as the click listener and applies theme colours. The halfScreen flag, fixed
 * at construction, decides the nickname colour and which labels bindVideo shows. bindVideo stores
 * the VideoDetail in a field that onClick, getProgrammeId and getGroupName later read, so a card
 * must be bound before it is tapped. The corner badge loads through a Fresco controller whose
 * listener resizes the badge once the image arrives.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.util.JsonUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final SimpleDraweeView cover;
    private final TextView description;
    private final SimpleDraweeView cornerIcon;
    private final TextView duration;
    /**
     * Last bound detail, null until bindVideo or bindItem runs; the two getters fall back to 0 and
     * an empty string in that case.
     */
    private ViewMoreGroup.VideoDetail video;
    private final TextView nickname;
    private final TextView popularity;
    /**
     * Fixed per holder; HorizontalListViewHolder passes false.
     */
    private final boolean halfScreen;

    public RecommendViewHolder(@NonNull View itemView, boolean halfScreen) {
        super(itemView);
        this.halfScreen = halfScreen;
        cover = itemView.findViewById(R.id.cover);
        description = itemView.findViewById(R.id.description);
        cornerIcon = itemView.findViewById(R.id.corner_icon);
        duration = itemView.findViewById(R.id.duration);
        nickname = itemView.findViewById(R.id.nick_name_txt);
        popularity = itemView.findViewById(R.id.popularity_txt);
        itemView.setOnClickListener(this);
        ThemeUtils.setTxtColor1(description);
        duration.setTextColor(Color.WHITE);
        // Half-screen cards use the theme's secondary text colour for the nickname; otherwise the
        // nickname is white, like the duration label.
        if(this.halfScreen)
            ThemeUtils.setTxtColor2(nickname);
        else
            nickname.setTextColor(Color.WHITE);
        ThemeUtils.setTxtColor2(popularity);
    }

    public long getProgrammeId() {
        return video != null ? video.programmeId : 0;
    }

    @Override
    public void onClick(View v) {
        // The video's bizinfo is serialised to JSON and handed to JumpDataHolder for navigation.
        // An exposure event is then reported with the adapter position as the seat and the
        // programme id as the room id.
        JumpDataHolder.getInstance().jump(v.getContext(), JsonUtils.toJson(video.bizinfo));
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("streamer_video");
        builder.setRpage("half_screen");
        // getAdapterPosition returns NO_POSITION (-1) while the adapter has pending updates, and
        // the seat is then reported as "-1".
        builder.setRseat(String.valueOf(getAdapterPosition()));
        builder.setRoomId(String.valueOf(video.programmeId));
        StatsReporter.reportExposure(builder.build());
    }

    public void bindVideo(ViewMoreGroup.VideoDetail video) {
        this.video = video;
        cover.setImageURI(video.coverimage);

        // setOldController lets Fresco reuse the badge's previous controller when the holder is
        // recycled. An empty or null corner URL gives the controller a null URI, so it has no
        // image to load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(itemView.getContext())
                .setUri(TextUtils.isEmpty(video.cornerurl) ? null : Uri.parse(video.cornerurl))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Without image info there are no dimensions, so the badge keeps its
                        // current layout width.
                        if (imageInfo == null) {
                            return;
                        }
                        // keep the corner icon at a fixed height and scale its width to the image's aspect ratio
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cornerIcon.getLayoutParams();
                        // Width is the image width times the fixed height dip2px(22), divided by
                        // the image height, using integer arithmetic. For example, an 80 by 40
                        // image with dip2px(22) returning 66 gives 80 * 66 / 40 = 132.
                        params.width = imageInfo.getWidth() * DensityUtils.dip2px(22.0F) / imageInfo.getHeight();
                        cornerIcon.setLayoutParams(params);
                    }
                })
                .setOldController(cornerIcon.getController())
                .build();
        cornerIcon.setController(controller);
        // A null title becomes an empty string; the nickname is set as it is.
        description.setText(video.title == null ? "" : video.title);
        duration.setText(PreferenceUtils.formatDuration(video.duration));
        nickname.setText(video.nickname);
        // Popularity text is cleared on every bind, so only its visibility changes below.
        popularity.setText("");
        if (!this.halfScreen) {
            // In full mode, contentType 0 shows only the duration, and any other contentType shows
            // nickname and popularity instead. In half-screen mode all three labels are shown.
            if (video.contentType == 0) {
                duration.setVisibility(View.VISIBLE);
                nickname.setVisibility(View.GONE);
                popularity.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.GONE);
                nickname.setVisibility(View.VISIBLE);
                popularity.setVisibility(View.VISIBLE);
            }
        }else{
            duration.setVisibility(View.VISIBLE);
            nickname.setVisibility(View.VISIBLE);
            popularity.setVisibility(View.VISIBLE);
        }

    }

    public void bindItem(IntroduceItem item) {
        // Same as bindVideo but unwraps the detail from an IntroduceItem; the cast expects the
        // item's data to be a VideoDetail.
        video = (ViewMoreGroup.VideoDetail) item.getData();
        bindVideo(video);
    }

    public String getGroupName() {
        return video != null ? video.groupName : "";
    }
}
