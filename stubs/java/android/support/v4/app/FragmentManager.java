// Stand-in for the support library's FragmentManager: wraps the framework FragmentManager.
package android.support.v4.app;

import android.support.v4.a.j;
import android.support.v4.a.t;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public t a() {
        return new t(manager.beginTransaction());
    }

    public j findFragmentById(int id) {
        return (j) manager.findFragmentById(id);
    }
}
