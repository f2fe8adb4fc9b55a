/*
 * Stand-in for Android-PickerView 4's OptionsPickerView (not served): a dialog with up to three
 * linked columns over the option lists; confirming hands the chosen indexes to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int textSize;
    private List<T> options1 = Collections.emptyList();
    /** options2.get(i) lists column 2 under column-1 row i; options3.get(i).get(j) lists column 3. */
    private List<?> options2;
    private List<?> options3;
    private final int[] chosen = new int[3];
    private final ListView[] columns = new ListView[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.textSize = textSize;
    }

    public void setPicker(List<T> options1Items, List<?> options2Items, List<?> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setDivider(new ColorDrawable(dividerColor));
            columns[i].setDividerHeight(1);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chosen[column] = position;
                    for (int c = column + 1; c < chosen.length; c++) {
                        chosen[c] = 0;
                    }
                    fill(column);
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0,
                    (int) (240 * context.getResources().getDisplayMetrics().density), 1f));
        }
        chosen[0] = chosen[1] = chosen[2] = 0;
        fill(0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], row);
                    }
                })
                .show();
    }

    /** The rows of one column under the rows chosen to its left. */
    private List<?> items(int column) {
        if (column == 0) {
            return options1;
        }
        List<?> items = child(column == 1 ? options2 : options3, chosen[0]);
        return column == 1 ? items : child(items, chosen[1]);
    }

    private static List<?> child(List<?> list, int index) {
        return list != null && index < list.size() ? (List<?>) list.get(index) : Collections.emptyList();
    }

    /** Lists the rows of this column and the ones to its right, the chosen row in the centre colour. */
    private void fill(int from) {
        for (int c = from; c < columns.length; c++) {
            final int column = c;
            List<String> labels = new ArrayList<>();
            for (Object item : items(c)) {
                labels.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
            columns[c].setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
            columns[c].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextSize(textSize);
                    view.setTextColor(position == chosen[column] ? textColorCenter : Color.GRAY);
                    return view;
                }
            });
            columns[c].setSelection(chosen[c]);
        }
    }
}
