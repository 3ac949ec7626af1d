/*
 * Builds one row per colour option for an adapter view, pairing each name with a swatch filled
 * from the int at the same index in colors.
 */
package com.syridex.catatanstockgudang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syridex.catatanstockgudang.R;

public class ColorAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] colorNames;
    private final int[] colors;

    public ColorAdapter(Context context, String[] colorNames, int[] colors) {
        super(context, 0, colorNames);
        this.context = context;
        this.colorNames = colorNames;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when the list passes one back, so inflation happens only for new
        // views. colors must be at least as long as colorNames, because the item count comes from
        // colorNames through super.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_color_option, parent, false);
        }

        TextView txtColorName = convertView.findViewById(R.id.txt_color_name);
        View viewColor = convertView.findViewById(R.id.view_color);

        txtColorName.setText(colorNames[position]);
        viewColor.setBackgroundColor(colors[position]);

        return convertView;
    }
}
