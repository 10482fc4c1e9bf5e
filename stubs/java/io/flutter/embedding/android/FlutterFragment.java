// Stand-in for the Flutter embedding (io.flutter, not served by any Maven registry): no Dart VM runs
// here. The fragment makes its engine when attached (so channels can be set up from
// onActivityCreated on), shows an empty view where Flutter would draw, and takes the host's
// lifecycle forwards without doing anything with them. The initial route stays in the arguments.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void onBackPressed() {
    }

    public void onPostResume() {
    }

    public void onTrimMemory(int level) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onUserLeaveHint() {
    }
}
