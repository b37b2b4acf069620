/*
 * Base screen that fixes the order of setup: onCreate sets the layout from getLayoutId before
 * calling initView, so views are available to look up inside initView. It also offers a one-call
 * find-and-wire helper.
 */
package com.obravia.libappglobal.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that shows getLayoutId, then lets initView look up and wire its views. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /** Finds the view, sets the listener on it and returns it. */
    public <T extends View> T findViewAndSetClick(int id, View.OnClickListener listener) {
        // The view type comes from the caller's assignment. An id missing from the layout gives
        // null, which then fails on setOnClickListener.
        T view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }
}
