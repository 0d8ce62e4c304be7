// Stand-in for the design library's NavigationView: a ScrollView over a vertical LinearLayout with
// the header and one tappable row per item of its app:menu.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        addRows(inflateMenu(this, attrs));
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each header is inserted at index 0, so a later header sits above earlier ones. The library's
     * NavigationView appends headers in the order they are added.
     */
    public void addHeaderView(View header) {
        rows.addView(header, 0);
    }

    /** Reads app:menu and inflates it into a framework Menu. */
    static Menu inflateMenu(View view, AttributeSet attrs) {
        Context context = view.getContext();
        Menu menu = new PopupMenu(context, view).getMenu();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        return menu;
    }

    /** A tappable text row or tab for one item. */
    static TextView row(Context context, final MenuItem item, View.OnClickListener click) {
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setPadding(32, 24, 32, 24);
        if (item.getItemId() != 0) {
            row.setId(item.getItemId());
        }
        row.setOnClickListener(click);
        return row;
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            rows.addView(row(getContext(), item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's result is ignored and no item gets checked here. The
                    // library's NavigationView checks a checkable item when the listener returns
                    // true.
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            }));
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu());
            }
        }
    }
}
