// Stand-in for the design library's BottomNavigationView: a horizontal LinearLayout with one
// tappable one-line tab per item of its app:menu; an item is selected when the listener accepts
// it, and the selected tab's text takes the app's colorPrimary.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int selectedId = View.NO_ID;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = NavigationView.inflateMenu(this, attrs);
        int primary = context.getResources().getIdentifier("colorPrimary", "color", context.getPackageName());
        ColorStateList textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{context.getColor(primary), Color.DKGRAY});
        // This stub accepts any number of menu items, whereas the library's BottomNavigationView
        // throws when a menu has more than five.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Each tab here shows only the item's title, while the library's view also draws the
            // item's icon.
            TextView tab = NavigationView.row(context, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItemId(item.getItemId());
                }
            });
            tab.setSingleLine(true);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(4, 24, 4, 24);
            tab.setTextColor(textColors);
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (menu.size() > 0) {
            select(menu.getItem(0));
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemId() {
        return selectedId;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null && (listener == null || listener.onNavigationItemSelected(item))) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        selectedId = item.getItemId();
        for (int i = 0; i < menu.size(); i++) {
            boolean selected = menu.getItem(i).getItemId() == selectedId;
            menu.getItem(i).setChecked(selected);
            getChildAt(i).setSelected(selected);
        }
    }
}
