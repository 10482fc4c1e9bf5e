/*
 * Drives the login-protection page: a switch that turns protection on or off and, while it is on,
 * a pull-to-refresh list of granted devices. Server results are written into MdeviceCache, and
 * updateProtectViews draws the page from that cache. When the caller asks for fresh data,
 * loadDeviceInfo gets the protect info (fetching it only if the cache lacks it),
 * checkProtectStatus maps it to status 1 or 3, and status 1 continues through requestOnlineDevices
 * and loadDeviceList before the page is drawn. Each network callback returns early once the
 * fragment is no longer added, so views are touched only while attached.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.PassportDialogs;

import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView;

public class PhoneTrustDeviceUI extends AccountBaseUIPage {
    private View errorLayout;
    private View contentLayout;
    private PtrSimpleRecyclerView onlineDeviceList;
    private TextView onlineDeviceText;
    private TextView loginProtectText;
    private TextView protectStatusText;
    private TextView openTipText;
    private ImageView arrowImage;

    /**
     * Latest online-device result, taken from the cache in updateProtectViews or set by
     * requestOnlineDevices; onRefreshDone reloads the list from it.
     */
    private OnlineDeviceInfo onlineDeviceInfo;
    private OnlineDeviceAdapter deviceAdapter;
    /**
     * Mirrors whether the last updateProtectViews saw status 1; the switch click uses it to choose
     * between the close dialog and a direct open.
     */
    private boolean protectEnabled;
    /**
     * Stays false unless the arguments carry isNeedRefreshData, in which case the page queries the
     * server instead of drawing straight from the cache.
     */
    private boolean needRefreshData;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;
        // Arguments must be read before the branch below, and views built before either path,
        // because both paths write to the views and deviceAdapter.
        readArguments();
        initViews();
        if (needRefreshData) {
            loadDeviceInfo();
        } else {
            updateProtectViews();
        }
        bindListeners();
        setupPage();
    }

    private void initViews() {
        errorLayout = mContentView.findViewById(R.id.rl_error_layout);
        contentLayout = mContentView.findViewById(R.id.rl_content_layout);
        onlineDeviceList = mContentView.findViewById(R.id.rcv_online_device);
        onlineDeviceText = mContentView.findViewById(R.id.tv_online_device);
        loginProtectText = mContentView.findViewById(R.id.tv_login_protct);
        protectStatusText = mContentView.findViewById(R.id.tv_protect_status);
        openTipText = mContentView.findViewById(R.id.txt_open_tip);
        arrowImage = mContentView.findViewById(R.id.arrow);
        onlineDeviceList.setLayoutManager(new LinearLayoutManager(mActivity));
        deviceAdapter = new OnlineDeviceAdapter(mActivity, 1, "", this);
        onlineDeviceList.setAdapter(deviceAdapter);
    }

    /**
     * Draws the page from the cache; if no online-device info is cached, it starts a fetch and
     * returns, and the fetch chain ends by calling this method again.
     */
    private void updateProtectViews() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        protectStatusText.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        // View.setPadding takes raw pixels, so these values do not scale with screen density.
        loginProtectText.setPadding(24, 0, 24, 0);
        onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDevices();
        if (onlineDeviceInfo == null) {
            // requestOnlineDevices stores the fetched info in the cache before loadDeviceList and
            // refreshDeviceInfo call back here.
            requestOnlineDevices(false);
            return;
        }
        OnlineDeviceInfo.NumItem numItem = onlineDeviceInfo.numItem;
        if (numItem != null) {
            // The three counts fill the placeholders of the tip string in order; with no numItem
            // the tip keeps its layout text.
            String content = String.format(getString(R.string.psdk_open_protect_tip), numItem.firstNum, numItem.secondNum, numItem.thirdNum);
            openTipText.setText(content);
        }
        int status = MdeviceCache.getInstance().getProtectStatus();
        // Only 1 counts as on; any other value, such as 3 from checkProtectStatus or 2 from
        // closeProtect, shows the off switch and hides the device list.
        if (status == 1) {
            protectEnabled = true;
            loginProtectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_selected, 0);
            onlineDeviceText.setVisibility(View.VISIBLE);
            onlineDeviceText.setText(getString(R.string.psdk_granted_device));
            onlineDeviceList.setVisibility(View.VISIBLE);
            deviceAdapter.setDeviceList(onlineDeviceInfo.deviceList);
        } else {
            loginProtectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_not_selected, 0);
            protectEnabled = false;
            onlineDeviceText.setVisibility(View.GONE);
            onlineDeviceList.setVisibility(View.GONE);
        }
    }

    /**
     * Turning protection off asks for confirmation, and only the left dialog button closes it;
     * turning it on calls openProtect at once.
     */
    private void bindListeners() {
        loginProtectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protectEnabled) {
                    PingbackUtils.sendClick("prot_swhclse", getStatisticsPage());
                    PingbackUtils.sendShow("prot_confcls");
                    PassportDialogs.showDoubleButtonDialog(mActivity,
                            getString(R.string.psdk_close_login_protect_tip),
                            getString(R.string.psdk_phone_my_account_user_closeprotect_text_left),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackUtils.sendClick("prot_clseok", "prot_confcls");
                                    closeProtect();
                                }
                            },
                            getString(R.string.psdk_phone_my_account_user_closeprotect_text_right),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackUtils.sendClick("prot_clsfail", "prot_confcls");
                                }
                            });
                } else {
                    PingbackUtils.sendClick("prot_swlopn", getStatisticsPage());
                    openProtect();
                }
            }
        });
        // Only pull-to-refresh is used, so loading more is disabled and onLoadMore does nothing.
        onlineDeviceList.setPullLoadEnable(false);
        onlineDeviceList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh=true skips the blocking loading bar and sends the result to
                // onRefreshDone instead of redrawing the whole page.
                requestOnlineDevices(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * stop() ends the pull animation on both outcomes; after a failure the list keeps its old
     * items, and after a success a null info clears it.
     */
    private void onRefreshDone(boolean success) {
        onlineDeviceList.stop();
        if (success) {
            deviceAdapter.setDeviceList(onlineDeviceInfo != null ? onlineDeviceInfo.deviceList : null);
        }
    }

    /**
     * Shows the loading bar, then fetches protect info only when the cache has none; a cached
     * value goes straight to checkProtectStatus.
     */
    private void loadDeviceInfo() {
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        if (MdeviceCache.getInstance().getProtectInfo() == null) {
            com.iqiyi.passportsdk.mdevice.MdeviceApi.requestProtectStatus(new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleInfo((OnlineDeviceInfo) response);
                }

                public void handleInfo(OnlineDeviceInfo info) {
                    if (info == null) {
                        // A null response is treated the same as a network failure.
                        onFailure(null);
                    } else {
                        // The info is cached before the isAdded check, so it is kept even if the
                        // page has gone by the time the response arrives.
                        MdeviceCache.getInstance().setProtectInfo(info);
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        checkProtectStatus();
                    }
                }

                @Override
                public void onFailure(Object response) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else {
            mActivity.dismissLoadingBar();
            checkProtectStatus();
        }
    }

    /**
     * Requires cached protect info; both callers guarantee it, one by storing it first and the
     * other by checking it is non-null.
     */
    private void checkProtectStatus() {
        // status 1: protect on, 3: protect off
        if (MdeviceCache.getInstance().getProtectInfo().opened) {
            MdeviceCache.getInstance().setProtectStatus(1);
            requestOnlineDevices(false);
        } else {
            MdeviceCache.getInstance().setProtectStatus(3);
            updateProtectViews();
        }
    }

    /**
     * Fetches online devices, stores them in the field and the cache, then chains to
     * loadDeviceList with the same refresh flag; a failure shows a toast and, for a pull refresh,
     * stops the pull animation.
     */
    public void requestOnlineDevices(final boolean refresh) {
        if (!refresh) {
            mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        }
        com.iqiyi.passportsdk.mdevice.MdeviceApi.requestOnlineDevices(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleInfo((OnlineDeviceInfo) response);
            }

            public void handleInfo(OnlineDeviceInfo info) {
                if (info == null) {
                    onFailure(null);
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    // The bar is dismissed here, and for a non-refresh load loadDeviceList shows
                    // it again for the next request.
                    mActivity.dismissLoadingBar();
                    onlineDeviceInfo = info;
                    MdeviceCache.getInstance().setOnlineDevices(onlineDeviceInfo);
                    loadDeviceList(refresh);
                }
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                if (refresh) {
                    onRefreshDone(false);
                }
            }
        });
    }

    /**
     * Last step of the fetch chain: a pull refresh only reloads the list, while other loads redraw
     * the whole page from the cache.
     */
    private void refreshDeviceInfo(boolean refresh) {
        if (refresh) {
            onRefreshDone(true);
        } else {
            updateProtectViews();
        }
    }

    /**
     * On success it stores status 2, which updateProtectViews draws as off; no device fetch
     * follows, because the list is hidden when protection is off.
     */
    private void closeProtect() {
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.mdevice.MdeviceApi.closeProtect(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((Void) response);
            }

            public void handleResult(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                MdeviceCache.getInstance().setProtectStatus(2);
                updateProtectViews();
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * On success it stores status 1, then fetches online devices so the list is filled before the
     * page is redrawn.
     */
    private void openProtect() {
        mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.mdevice.MdeviceApi.openProtect(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((Void) response);
            }

            public void handleResult(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                MdeviceCache.getInstance().setProtectStatus(1);
                requestOnlineDevices(false);
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * If the transform data is not a Bundle, needRefreshData keeps its default of false.
     */
    private void readArguments() {
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            needRefreshData = ((Bundle) obj).getBoolean("isNeedRefreshData", false);
        }
    }

    /**
     * Fetches device records into the cache and then finishes through refreshDeviceInfo; a null
     * response counts as a failure.
     */
    private void loadDeviceList(final boolean refresh) {
        if (!refresh) {
            mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        }
        com.iqiyi.passportsdk.mdevice.MdeviceApi.requestDeviceRecords(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleInfo((OnlineDeviceInfo) response);
            }

            public void handleInfo(OnlineDeviceInfo info) {
                if (info == null) {
                    onFailure(null);
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    MdeviceCache.getInstance().setDeviceRecords(info);
                    refreshDeviceInfo(refresh);
                }
            }

            @Override
            public void onFailure(Object response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                if (refresh) {
                    onRefreshDone(false);
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return PhoneTrustDeviceUI.class.getSimpleName();
    }

    /**
     * Status 1 gives "prot_ok" and any other status gives "prot_cls"; the switch click pingbacks
     * use it as their page.
     */
    @Override
    protected String getStatisticsPage() {
        int status = MdeviceCache.getInstance().getProtectStatus();
        return status == 1 ? "prot_ok" : "prot_cls";
    }

}
