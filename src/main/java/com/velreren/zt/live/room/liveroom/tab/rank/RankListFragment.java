/*
 * Hosts a star or fan ranking in a vertical RecyclerView, taking the row kind and the
 * inner-ranking option from arguments set by newInstance. Data may arrive through setStarData or
 * setFansData before the fragment has a context; it is then only stored. onViewCreated later reads
 * the arguments, builds the adapter and replays the stored data. isAtTop and scrollToTop let a
 * parent check and reset the scroll position.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.Fans;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.Star;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends Fragment {

    RecyclerView recyclerView;
    private RankListAdapter adapter;
    /**
     * Holds the last fan data so it can be replayed once the view exists.
     */
    Fans fans;
    private Star star;
    private List<RankList> rankList = new ArrayList<>();
    private boolean isRankInRank;
    private boolean isStar;

    /**
     * Stays null until setupRecyclerView runs, which isAtTop and scrollToTop both check for.
     */
    private LinearLayoutManager layoutManager = null;

    private void setupRecyclerView() {
        // The adapter takes the isStar and isRankInRank values current at this moment;
        // isRankInRank cannot be changed later.
        adapter = new RankListAdapter(getContext(), this, isStar,isRankInRank);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    public static RankListFragment newInstance(boolean isStar, boolean isRankInRank) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRankInRank", isRankInRank);
        bundle.putBoolean("isStar", isStar);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public boolean isAtTop() {
        // Before the view is set up this reports true; with an empty list the first completely
        // visible position is -1, so it reports false.
        return layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zt_fragment_star, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments override any isStar value that an earlier data call set, but the replay
        // below sets it again.
        if (getArguments() != null) {
            isRankInRank = getArguments().getBoolean("isRankInRank");
            isStar = getArguments().getBoolean("isStar");
        }
        setupRecyclerView();
        // data handed over before the fragment was attached is shown now
        if (star != null) {
            setStarData(star);
        } else if (fans != null) {
            setFansData(fans);
        }
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }


    public void setFansData(Fans fans) {
        this.fans = fans;
        // The stored star data is left in place, so a later onViewCreated would still prefer it.
        this.isStar = false;

        // Without a context the data is only stored for onViewCreated to replay.
        if (getContext() == null) {
            return;
        }

        if (adapter == null) {
            setupRecyclerView();
        }
        adapter.setData(false, fans.getRankList(), fans.getUnit(), fans.getAction());
    }


    public void setStarData(Star result) {
        this.isStar = true;
        this.star = result;
        // The list is kept in this fragment's field as well, but the adapter receives it directly
        // from result.
        this.rankList = result.getRankList();

        // Without a context the data is only stored, as in setFansData.
        if (getContext() == null) {
            return;
        }
        if (adapter == null) {
            if (getContext() != null) {
                setupRecyclerView();
            }
        }
        adapter.setData(true, result.getRankList(), result.getUnit(), result.getAction());
    }

}
