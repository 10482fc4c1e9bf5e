/*
 * Base for the room's dialogs. Subclasses supply a layout id, bind views in initViews and fill
 * them in initData, which onViewCreated calls in that order. Window placement is applied in
 * onStart through the overridable applyLayoutParams. show replaces any fragment under the same
 * tag. Both dismiss routes end in dismissAllowingStateLoss and only act while a dialog exists and
 * the attached activity is still referenced.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velreren.zt.live.room.R;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment extends DialogFragment {
    private WeakReference<Activity> activityRef;

    @Override
    public void show(FragmentManager fm, String tag) {
        // Nothing is shown when the manager is null or already destroyed.
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        // Removing the old fragment in the same transaction as the add keeps one dialog per tag.
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.add(this, tag);
        // Allowing state loss lets show run after the host has saved its state, though the dialog
        // may then not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (getDialog() == null) {
            return;
        }

        if (activityRef.get() != null) {
            super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() == null) {
            return;
        }

        if (activityRef.get() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the activity weakly so the dialog does not keep it alive.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BackgroundDimDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; DialogFragment places the returned view in its dialog
        // itself.
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only once the dialog is set up, so parameters are applied here.
        // The attributes are edited in place and set back so the change takes effect.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            if (lp != null) {
                applyLayoutParams(lp);
                getDialog().getWindow().setAttributes(lp);
            }
        }
    }

    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected <V extends View> V findView(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed.
        if (getView() == null) {
            throw new IllegalStateException("View has not created yet");
        }
        return getView().findViewById(id);
    }
}
