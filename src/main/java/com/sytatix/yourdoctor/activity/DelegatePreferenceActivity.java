/*
 * Routes a PreferenceActivity's content views, menu inflater, title and lifecycle events through
 * one lazily created AppCompatDelegate, so a framework PreferenceActivity can use AppCompat
 * widgets and theming. Every override forwards to the instance from getDelegate. The
 * setContentView and addContentView overloads skip the framework window and use only the delegate.
 * The lifecycle hooks call super first and then the delegate. onCreate must install the view
 * factory and create the delegate before super.onCreate runs.
 */
package com.sytatix.yourdoctor.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class DelegatePreferenceActivity extends PreferenceActivity {

    /**
     * Builds the delegate on first use and returns that same instance afterwards, so all forwarded
     * calls reach one delegate; the null argument supplies no AppCompatCallback.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    private AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be in place before any layout is inflated, including any
        // inflation that super.onCreate triggers, or AppCompat cannot substitute its own widgets.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies the framework title onto the delegate so the AppCompat action bar shows it too.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content goes into the delegate's decor, which lets the AppCompat action bar wrap it.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
