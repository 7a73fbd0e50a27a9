// Stand-in for the unserved library widget org.angmarch.views.NiceSpinner: a text view that opens a popup list of its "entries" and reports the chosen row.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    private final List<CharSequence> items = new ArrayList<>();
    private final ListPopupWindow popup;
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private int selectedIndex = 0;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the entries attribute is read here; the library's arrow, tint and popup attributes
        // are ignored, and no arrow is drawn.
        int entriesRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("entries".equals(attrs.getAttributeName(i))) entriesRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (entriesRes != 0) items.addAll(Arrays.asList(context.getResources().getTextArray(entriesRes)));
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (onSpinnerItemSelectedListener != null) {
                    onSpinnerItemSelectedListener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) popup.show();
            }
        });
        if (!items.isEmpty()) setText(items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.onSpinnerItemSelectedListener = listener;
    }

    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) return;
        selectedIndex = position;
        setText(items.get(position));
    }
}
