/*
 * Hosts a web page as a full-screen mask over the live room, layering the WebFragment view beneath
 * a back button inside a coloured frame. newInstance packs the arguments, onCreateView reads the
 * background colour from them, and onViewCreated wires the back button and registers a JS handler.
 * That handler acts on three command ids: it finishes the activity, retries the room load, or
 * toggles the back button, and each action is posted to the main looper. find, showIn and
 * dismissFrom manage the fragment under one fixed tag.
 */
package com.velreren.zt.live.room.liveroom.mask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.bottom.StateChecker;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class WebMaskFragment extends WebFragment implements StateChecker {
  /**
   * Main-looper handler used to move JS callback work onto the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private View backView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.zt_fragment_webview, container, false);
    // Reads the colour stored by newInstance and falls back to 0 when the argument is absent.
    view.setBackgroundColor(getArguments().getInt("webview_background", 0));
    // Index 0 puts the web content behind the layout's own children, so the back button stays
    // drawn on top.
    view.addView(
        super.onCreateView(inflater, container, savedInstanceState),
        0,
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    );

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    backView = view.findViewById(R.id.zt_awf_back_btn);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getContext() instanceof Activity) {
          ((Activity) getContext()).finish();
        }
      }
    });

    unbind("authority");
    bindWebCallbacks();
  }

  /**
   * The handler returns true for the three ids it acts on and false for any other, reporting those
   * as unhandled.
   */
  private void bindWebCallbacks() {
    registerJsHandler(new BaseJsHandler() {

      @Override
      public boolean handle(final int i, String s, WebView webView, final JSONObject jsonObject) {
        if (i == 30004) {
          // Posting runs the activity and view work on the main looper, whichever thread calls
          // handle.
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (getHostContext() instanceof Activity) {
                ((Activity) getHostContext()).finish();
              }
            }
          });
          return true;
        } else if (i == 30002) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              // Only a SimpleLiveRoomActivity host retries the room load and dismisses the
              // secondary fragment; any other host ignores this id.
              if (getHostContext() instanceof SimpleLiveRoomActivity) {
                ((SimpleLiveRoomActivity) getHostContext()).retryLoadRoom();
                ((SimpleLiveRoomActivity) getHostContext()).dismissSecondaryFragment();
              }
            }
          });
          return true;
        } else if (i == 30003) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              // A missing dismissBack reads as 0, so the back button is shown unless the value is
              // exactly 1.
              int dismissBack = jsonObject.optInt("dismissBack");
              backView.setVisibility(dismissBack == 1 ? View.GONE : View.VISIBLE);
            }
          });
          return true;
        } else {
          return false;
        }
      }

      @Override
      public void destroy() {

      }
    });
  }

  @Override
  public boolean isReady() {
    return true;
  }

  /**
   * Only webview_background is read in this class; the other arguments are stored alongside it.
   */
  public static WebMaskFragment newInstance(String url, boolean isJsEnable, int backgroundColor) {
    WebMaskFragment fragment = new WebMaskFragment();
    Bundle args = new Bundle();
    args.putString("url", url);
    args.putBoolean("enable_jsbridge", isJsEnable);
    args.putBoolean("err_page2", false);
    args.putBoolean("progress_visible", false);
    args.putInt("webview_background", backgroundColor);
    fragment.setArguments(args);
    return fragment;
  }

  public static WebMaskFragment find(FragmentManager manager) {
    Fragment fragment = manager.findFragmentByTag("WEB_MASK_FRAGMENT");
    if (fragment instanceof WebMaskFragment) {
      return (WebMaskFragment) fragment;
    }
    return null;
  }

  public void showIn(FragmentManager manager, int containerId) {
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(containerId, this, "WEB_MASK_FRAGMENT");
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * Removes whatever fragment holds the tag, and does nothing when none is found.
   */
  public void dismissFrom(FragmentManager manager) {
    Fragment fragment = manager.findFragmentByTag("WEB_MASK_FRAGMENT");
    if (fragment != null) {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.remove(fragment);
      transaction.commitNowAllowingStateLoss();
    }
  }
}
