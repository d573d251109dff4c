/*
 * Feeds the new-wheel picker grid with one cell per IdNamePair, using the pair's id as the image
 * resource and its name as the caption. Cells are inflated once and then reused, and a tap hands
 * the cell's position back to NewWheelActivity.openWheelContent.
 */
package com.soldevel.roulette;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Grid cells of NewWheelActivity: the pair's drawable and name. Tapping cell i opens the editor
 * for entry i.
 */
public class ItemAdapter extends BaseAdapter {
    private NewWheelActivity activity;
    private LinkedList<IdNamePair> items;

    public ItemAdapter(NewWheelActivity activity, LinkedList<IdNamePair> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.new_wheel_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(items.get(position).id);
        ((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).name);
        // The listener is set again on each bind, so a reused cell opens the entry at its current
        // position rather than the one it showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openWheelContent(position);
            }
        });
        return convertView;
    }
}
