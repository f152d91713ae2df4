/*
 * Grid adapter over an array of asset font paths. Every cell is a TextView showing the same white
 * sample, and only its typeface changes, loaded from the asset at that position.
 */
package com.talmelin.girlfriendphotoeditor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell per font file in assets, each showing a short sample drawn in that font.
 */
public class Adapter_FontStyle extends BaseAdapter {
    private Context context;
    /**
     * Paths relative to the assets folder. Cell i uses fonts[i], and getItem returns that path
     * string.
     */
    private String[] fonts;

    public Adapter_FontStyle(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public int getCount() {
        return fonts.length;
    }

    public Object getItem(int position) {
        return fonts[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample;
        // Gravity, colour, size and sample text are set only when a new cell is created. A
        // recycled cell keeps them, so only its typeface needs replacing.
        if (convertView == null) {
            sample = new TextView(context);
            sample.setGravity(Gravity.CENTER);
            sample.setTextColor(Color.WHITE);
            sample.setTextSize(20);
            sample.setText("Abc");
        } else {
            sample = (TextView) convertView;
        }
        // The typeface is loaded from assets on every bind, including for recycled cells, so each
        // scroll past a cell reads its font file again.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return sample;
    }
}
