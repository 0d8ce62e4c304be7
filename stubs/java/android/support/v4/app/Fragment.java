// Stand-in for the support library's Fragment as Glide links against it; the project's support
// Fragment is android.support.v4.a.j.
package android.support.v4.app;

public class Fragment {
}
