/*
 * Lays out a content fragment on the left and a stack of ProxyFragment pages on the right,
 * switching between split and single-pane modes according to the ratio passed to setScale. When
 * the ratio is above 1, addPage and replacePage put pages into the right container as child
 * fragments; otherwise they start the page class as a separate activity. The content fragment is
 * placed in the left container when the view is first created. Lifecycle and result callbacks are
 * relayed to it by hand only when it is not a child of this fragment. Pane widths come from the
 * longer side of the window's decor view.
 */
package com.velreren.mixui.splitscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.split.layout.SplitLayoutHelper;
import com.velreren.split.utils.DeviceUtils;
import com.velreren.split.utils.ViewWidthUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.Scalable;
import com.velreren.mixui.wrap.ActivityProxy;
import com.velreren.mixui.wrap.ProxyFragment;

import java.util.Stack;

public class SplitScreenFragment extends Fragment implements Scalable, SplitScreenHost {
    protected FragmentActivity activity;

    private View rootView;
    private RelativeLayout leftContainer;
    private View divider;

    /**
     * When no content fragment was given, onAttach builds one from this class and pageIntent's
     * extras.
     */
    private Class<? extends ActivityProxy> pageClass;
    private Fragment contentFragment;

    private RelativeLayout rightContainer;

    private Intent pageIntent;

    /**
     * Last scale passed to setScale. It stays 0 until the first call, so pages open as activities
     * until then.
     */
    private float splitRatio;
    private float defaultRatio = 0.5f;
    /**
     * Pane widths in pixels. A leftWidth of 0 means they were computed before the decor view was
     * measured.
     */
    private int leftWidth, rightWidth;

    private SplitLayoutHelper splitHelper;

    /**
     * Top of the stack is the latest page added to the right container.
     */
    private Stack<ProxyFragment> pageStack = new Stack<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.activity = (FragmentActivity) context;
        // The decor view may not be measured yet, which gives zero widths. setScale recomputes
        // them when leftWidth is 0.
        computeWidths();

        if (contentFragment == null && pageClass != null) {
            Bundle extra = new Bundle();
            if (pageIntent != null) {
                // getExtras can return null; createPage accepts null extras.
                extra = pageIntent.getExtras();
            }
            contentFragment = createPage(pageClass, extra);
        }
    }

    /**
     * Splits the longer side at defaultRatio. For a 2401x1080 window: max is 2401, leftWidth is
     * (int)1200.5 = 1200, and rightWidth is 1201, so the two always add up to the longer side.
     */
    private void computeWidths() {
        int width = activity.getWindow().getDecorView().getMeasuredWidth();
        int height = activity.getWindow().getDecorView().getMeasuredHeight();

        leftWidth = (int) (Math.max(width, height) * defaultRatio);
        rightWidth = Math.max(width, height) - leftWidth;
    }

    private ProxyFragment createPage(Class<? extends ActivityProxy> cls, Bundle extra) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtras(extra);
        }
        ProxyFragment proxyFragment = new ProxyFragment(activity, cls);
        // The page reports its own add, replace and remove calls back to this fragment as its
        // host.
        proxyFragment.setSplitScreen(this);
        proxyFragment.setIntent(intent);
        return proxyFragment;
    }

    public void setContentFragment(Fragment fragment) {
        this.contentFragment = fragment;
    }

    @Override
    public void addPage(Class<? extends ActivityProxy> cls, Bundle extra) {
        if (splitRatio > 1) {
            // A GONE divider is taken to mean the split layout is not showing, so the helper is
            // asked to show it.
            if (divider.getVisibility() == View.GONE) {
                splitHelper.show();
            }

            ProxyFragment proxyFragment = createPage(cls, extra);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(rightContainer.getId(), proxyFragment);
            transaction.commitAllowingStateLoss();

            pageStack.push(proxyFragment);
        } else {
            startPageActivity(cls, extra);
        }
    }

    @Override
    public void replacePage(Class<? extends ActivityProxy> cls, Bundle extra) {
        if (splitRatio > 1) {
            splitHelper.show();

            // The tracked pages are removed before the new page replaces whatever is left in the
            // right container.
            clearChildPages();

            ProxyFragment proxyFragment = createPage(cls, extra);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(rightContainer.getId(), proxyFragment);
            transaction.commitAllowingStateLoss();
            pageStack.push(proxyFragment);
        } else {
            startPageActivity(cls, extra);
        }

    }

    @Override
    public void removePage(ProxyFragment proxyFragment) {
        // Returns without touching the layout when the stack is empty or the argument is null.
        if (pageStack == null || pageStack.size() == 0 || proxyFragment == null) {
            return;
        }

        pageStack.remove(proxyFragment);
        // The child fragment manager can be used only while this fragment is added. The stack is
        // already updated either way, and failures are ignored.
        if (isAdded()) {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(proxyFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }

        if (pageStack.size() == 0) {
            // Removing the last page hands the layout back to the helper's reset.
            splitHelper.reset();
        }
    }

    @Override
    public boolean isLandscape() {
        // Returns false before the view exists.
        return rootView != null && rootView.getWidth() > rootView.getHeight();
    }

    @Override
    public boolean isOverlayMode() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so the content fragment is attached only
        // the first time. It is inflated without a parent and returned for the framework to
        // attach.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_split_fragment, null);
            leftContainer = rootView.findViewById(R.id.left_container);
            rightContainer = rootView.findViewById(R.id.right_container);
            divider = rootView.findViewById(R.id.divide);
            rootView.findViewById(R.id.view_bg);
            splitHelper = new SplitLayoutHelper(leftContainer, divider, rightContainer);

            if (contentFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(leftContainer.getId(), contentFragment);
                transaction.commitAllowingStateLoss();
            }

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The relay runs only when the content is not a child of this fragment. The content placed
        // through getChildFragmentManager in onCreateView gets its lifecycle from the framework,
        // and a second call would repeat it. The same rule applies to onPause, onResume, onStart
        // and onStop below.
        if (contentFragment != null && contentFragment.getActivity() != null && contentFragment.getParentFragment() != this) {
            contentFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentFragment != null && contentFragment.getActivity() != null && contentFragment.getParentFragment() != this) {
            contentFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentFragment != null && contentFragment.getActivity() != null && contentFragment.getParentFragment() != this) {
            contentFragment.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On large screens the ratio is the screen's aspect. A 2560x1600 screen gives 1.6, which
        // means split mode; 1600x2560 gives 0.625, which means single pane.
        if (DeviceUtils.isLargeScreen(activity)) {
            setScale(1.0f * ScreenUtils.getScreenWidth(activity) / ScreenUtils.getScreenHeight(activity));
        }
        if (contentFragment != null && contentFragment.getActivity() != null && contentFragment.getParentFragment() != this) {
            contentFragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contentFragment != null && contentFragment.getActivity() != null && contentFragment.getParentFragment() != this) {
            contentFragment.onStop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the lifecycle relays, this one is sent whether or not the content is a child.
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void setScale(float scale) {
        splitRatio = scale;
        if (splitRatio > 1f) {
            if (leftWidth == 0) {
                computeWidths();
            }

            // If the right pane is already showing, the widths are not applied again, but
            // splitRatio is still updated above.
            if (rightContainer.getVisibility() == View.VISIBLE) {
                return;
            }

            RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftParam.width = leftWidth;
            // The left pane is centred at its half width while the right pane is hidden.
            leftParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            leftContainer.requestLayout();

            ViewWidthUtils.setWidth(leftContainer, leftWidth);
            ViewWidthUtils.setWidth(rightContainer, rightWidth);

        } else {
            // Single-pane mode: the left pane fills the window, and every right-side page and the
            // divider are dropped.
            ViewWidthUtils.setWidth(leftContainer, ScreenUtils.getWindowWidth(activity));

            RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            leftParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            leftContainer.requestLayout();

            clearChildPages();

            rightContainer.removeAllViews();
            rightContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the page as a full activity with the given extras, then clears the page tracking and
     * the right container's views.
     */
    private void startPageActivity(Class<? extends ActivityProxy> cls, Bundle extra) {

        Intent intent = new Intent(activity, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        startActivity(intent);
        pageStack.clear();
        rightContainer.removeAllViews();
    }

    private void clearChildPages() {
        // One transaction per page. The stack is cleared after the loop, because removing entries
        // during the for-each would throw ConcurrentModificationException.
        for (Fragment fragment : pageStack) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        pageStack.clear();
    }
}
