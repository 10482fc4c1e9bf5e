/*
 * Bottom-anchored dialog that hosts the ranking list of the current live room. The overrides give
 * BaseDialog the window layout, the layout id, the view lookup and the content setup. initViews
 * relies on the views found by findViews. It reads the room's tab controls from LiveRoomManager
 * and, for a ranking tab, themes and sets the title and adds a RankFragment for that tab's sub
 * type. The close button dismisses the dialog.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.List;

public class RankDialogFragment extends BaseDialog {
    private ImageView closeButton;
    private TextView titleView;
    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width along the bottom edge, with a fixed height of dip2px(418).
        lp.height = DensityUtils.dip2px(418.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_fragment_rank_container;
    }

    @Override
    protected void findViews(View v) {
        closeButton = v.findViewById(R.id.close_btn);
        titleView = v.findViewById(R.id.rank_title);
    }

    @Override
    protected void initViews() {
        LiveRoomManager manager = LiveRoomManager.getInstance();
        List<TabControl> list = manager.getTabControls();
        // Each ranking tab adds a RankFragment to the same container and sets the title, so the
        // last matching tab's name is the one shown. With no ranking tab, the container stays
        // empty.
        for(TabControl tabControl : list){
            if(tabControl.isRankingTab()){
                RankFragment fragment;
                ThemeUtils.setBgColor1Background(titleView, 0.0F);
                ThemeUtils.setTxtColor1(titleView);
                titleView.setText(tabControl.getDisplayName());
                fragment = RankFragment.newInstance(tabControl.getSubType());
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, fragment);
                // commit is asynchronous, so the fragment is attached on a later pass of the main
                // thread, not before this method returns.
                transaction.commit();
            }
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
