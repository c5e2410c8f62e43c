package com.obvotra.glib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * One-column options picker: a titled single-choice list; picking a row reports its index as
 * options1 and closes the picker.
 */
public class SingleOptionsPicker<T> {
    private Context context;
    private String selected;
    private List<T> items;
    private OnPickerOptionsClickListener listener;
    private String title;

    public SingleOptionsPicker(Context context, String selected, List<T> items, OnPickerOptionsClickListener listener, String title) {
        this.context = context;
        this.selected = selected;
        this.items = items;
        this.listener = listener;
        this.title = title;
    }

    public void show() {
        String[] names = new String[items.size()];
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
            if (names[i].equals(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onOptionsSelect(which, 0, 0, null);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnPickerOptionsClickListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }
}
