// Stand-in for the unserved library widget me.ibrahimsn.lib.NiceBottomBar: a small bottom bar with only the members the app calls.
package me.ibrahimsn.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NiceBottomBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelect(int pos);
    }

    private OnItemSelectedListener onItemSelected;
    private OnItemSelectedListener onItemReselected;
    private int activeItem = 0;

    public NiceBottomBar(Context context) {
        this(context, null);
    }

    public NiceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only the menu attribute is read here; the library's text color, indicator and other
        // styling attributes, and its active item attribute, are ignored.
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) addItem(menu.getItem(i));
        }
        applyActiveItem();
    }

    private void addItem(MenuItem item) {
        final int index = getChildCount();
        TextView view = new TextView(getContext());
        view.setText(item.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        view.setOnClickListener(v -> onItemClick(index));
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onItemClick(int index) {
        if (index == activeItem) {
            if (onItemReselected != null) onItemReselected.onItemSelect(index);
        } else {
            setActiveItem(index);
            if (onItemSelected != null) onItemSelected.onItemSelect(index);
        }
    }

    private void applyActiveItem() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean active = i == activeItem;
            view.setSelected(active);
            // Colors here are fixed, black for the active item and gray for the rest, where the
            // library takes them from its color attributes.
            view.setTextColor(active ? Color.BLACK : Color.GRAY);
            view.setCompoundDrawableTintList(ColorStateList.valueOf(active ? Color.BLACK : Color.GRAY));
        }
    }

    public void setOnItemSelected(OnItemSelectedListener listener) {
        this.onItemSelected = listener;
    }

    public void setOnItemReselected(OnItemSelectedListener listener) {
        this.onItemReselected = listener;
    }

    public int getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(int pos) {
        this.activeItem = pos;
        applyActiveItem();
    }
}
