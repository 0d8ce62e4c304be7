// Stand-in for the appcompat library's AppCompatDelegate: forwards content and menu calls to the
// activity's window (never back into the activity's overrides); lifecycle calls do nothing.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {
    private final Activity activity;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity, Object callback) {
        return new AppCompatDelegate(activity);
    }

    /** setContentView(int) */
    public void b(int layoutResId) {
        activity.getWindow().setContentView(layoutResId);
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
    }

    /** setContentView(View, LayoutParams) */
    public void a(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }

    /** addContentView */
    public void b(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return new MenuInflater(activity);
    }

    /** invalidateOptionsMenu */
    public void f() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    public void setTitle(CharSequence title) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** installViewFactory */
    public void i() {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onPostCreate */
    public void b(Bundle savedInstanceState) {
    }

    /** onPostResume */
    public void e() {
    }

    /** onStop */
    public void d() {
    }

    /** onDestroy */
    public void g() {
    }
}
