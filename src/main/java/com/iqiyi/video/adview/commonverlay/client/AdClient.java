/*
 * Turns an asset JSON file into ad components and their views. loadAdsFromFile reads and parses
 * the file into a block model. buildAdItems then creates one top-level component per block,
 * recursing into the children of container components. getAdView and notifyAdShown look items up
 * by position, so the calls must come in that order; before buildAdItems the item list is empty.
 * One factory supplies both view holders and components, and it is also passed to each component's
 * setListener.
 */
package com.iqiyi.video.adview.commonverlay.client;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.adblock.AdBlockList;
import com.iqiyi.video.adview.commonverlay.adblock.AdBlockParser;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.adblock.uiinfo.UiInfo;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdComponent;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdComponentContainer;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdRelativeContainerViewModel;
import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;
import com.iqiyi.video.adview.commonverlay.style.AssetReader;
import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AdClient {
    private List<AdComponent> adItems;
    private AdBlockParser adParser;
    private Context context;
    private AdComponentFactory componentProvider;
    private AdBlockList adModel;

    public AdClient(@NonNull Context context) {
        this.context = context;
        DisplayUtils.init(context);
        this.componentProvider = new DefaultAdComponentFactory(context);
        this.adParser = new AdBlockParser();
        this.adItems = new ArrayList<>();
    }

    public void loadAdsFromFile(String fileName) {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AdClient}"," fileName = ",fileName);
        // An empty name or empty asset text returns early and keeps any model loaded before;
        // otherwise the parsed result replaces it.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String jsonStr = AssetReader.readAssetText(context,fileName);
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{AdClient}"," jsonStr = ",jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        this.adModel = adParser.parseJson(jsonStr);
    }

    public void notifyAdShown(int index) {
        // index must lie within the built items, or List.get throws IndexOutOfBoundsException.
        AdComponent item = adItems.get(index);
        if (item!= null) {
            item.start();
        }

    }

    /**
     * Appends to adItems without clearing it, so each call adds the blocks again. Blocks with no
     * layout, or whose component cannot be created, are skipped, so positions shift: blocks A, B
     * without layout, C give items A, C, and index 1 refers to C.
     */
    public void buildAdItems() {
        if(adModel == null){
            return;
        }
        List<UiInfo> blocks = adModel.getBlocks();
        if(CollectionUtils.isNullOrEmpty(blocks)){
            return;
        }
        for(int i = 0;i < blocks.size();++i) {
            FlexLayout child = blocks.get(i).getLayout();
            if (child == null) {
                continue;
            }
            AdComponent item = createAdItem(child);
            if (item == null) {
                continue;
            }
            this.adItems.add(item);
        }
    }

    public View getAdView(int index){
        AdComponent item = this.adItems.get(index);
        return item != null ? item.createHolder().getView() : null;
    }

    /**
     * The listener is stored in the shared factory, which createAdItem hands to every component.
     */
    public void setListener(AdRelativeContainerViewModel.OnAdClickListener listener){
        componentProvider.setListener(listener);
    }

    /**
     * A node is dropped, together with all its children, if either the view holder or the
     * component cannot be created. Each component is bound before its children are attached, so
     * the tree is built parent first and depth first.
     */
    private AdComponent createAdItem(@NonNull Node node) {
        AdViewHolder actions = this.componentProvider.getConfigProvider().createViewHolder(this.context, node);
        if (actions == null) {
            return null;
        }
        AdComponent react = this.componentProvider.getTracker().create(this.context, node);
        if (react == null) {
            return null;
        }
        react.setListener(componentProvider);
        react.bindData(node,actions);
        attachChildAds(react, node);
        return react;
    }

    private void attachChildAds(@NonNull AdComponent component, @NonNull Node node) {
        // Child nodes of non-container components are never built.
        if (!(component instanceof AdComponentContainer)) {
            return;
        }
        List<? extends Node> children = node.getChildren();
        if(CollectionUtils.isNullOrEmpty(children)){
            return;
        }
        AdComponentContainer parent = (AdComponentContainer) component;
        for (int i = 0; i < children.size(); i++) {
            AdComponent item = createAdItem(children.get(i));
            if (item == null) {
                continue;
            }
            parent.addChild(item);
        }
    }
}
