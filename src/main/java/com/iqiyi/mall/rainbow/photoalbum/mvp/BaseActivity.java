package com.iqiyi.mall.rainbow.photoalbum.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The album screens' base: a screen reads its parameters (initParams) when it is created, and
 * finds its views (findViewByIds) and sets their listeners (addListener) once its content is set.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewByIds(getWindow().getDecorView());
        addListener();
    }

    public void initParams() {
    }

    public void findViewByIds(View rootView) {
    }

    public void addListener() {
    }
}
