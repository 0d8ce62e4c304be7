// Stand-in for the support library's Fragment: a framework Fragment (Glide also links against
// this class).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
