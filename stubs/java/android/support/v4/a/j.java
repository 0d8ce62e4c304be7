// Stand-in for the support library's Fragment: a framework Fragment whose lifecycle callbacks
// forward to the obfuscated names the project overrides.
package android.support.v4.a;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        c();
    }

    /** onAttach */
    public void a(Context context) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onDetach */
    public void c() {
    }

    /** getArguments */
    public final Bundle h() {
        return getArguments();
    }

    /** getContext */
    public final Context j() {
        return getContext();
    }

    /** getResources */
    public final Resources k() {
        return getResources();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
