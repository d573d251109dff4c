/*
 * Grid adapter that shows each item of a WheelData as an editable text cell with an optional
 * delete control. Edits are written straight into the shared items list and reported to
 * WheelContentActivity through updateButtons(true), which shows the save control. Deletions go
 * through a confirm dialog, then remove the item and refresh the grid. Cells are recycled through
 * a ViewHolder kept in the view tag, and each rebind attaches a fresh text watcher tied to that
 * cell's new position.
 */
package com.soldevel.roulette;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

public class WheelAdapter extends BaseAdapter{

    private WheelContentActivity activity;
    private WheelData wheel;

    public WheelAdapter(WheelContentActivity activity, WheelData wheel) {
        this.activity = activity;
        this.wheel = wheel;
    }

    @Override
    public int getCount() {
        // The item count comes straight from the list; getItem and getItemId are not used by this
        // adapter's binding, so they return fixed values.
        return wheel.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Cached child views of one recycled cell, plus the watcher now attached to its text field so
     * it can be detached when the cell is rebound.
     */
    static class ViewHolder{
        ImageView image;
        EditText text;
        ImageView deleteButton;
        TextWatcher watcher = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.wheel_content_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.templateImage);
            holder.text = convertView.findViewById(R.id.templateText);
            holder.deleteButton = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        ImageView image = holder.image;
        EditText text = holder.text;

        // If the old watcher stayed attached, a recycled cell would keep writing into the item it
        // showed before, and the setText below would fire that stale watcher.
        if(holder.watcher != null){
            text.removeTextChangedListener(holder.watcher);
            holder.watcher = null;
        }

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wheel.items.set(position, s.toString());
                activity.updateButtons(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // setText runs before the new watcher is added, so loading the stored value is not counted
        // as an edit and does not call updateButtons.
        text.setText(wheel.items.get(position));
        text.addTextChangedListener(holder.watcher);

        // Delete is offered only when more than two items exist. With 3 items, every cell shows
        // delete; after one deletion the refresh hides it on all cells.
        if(wheel.items.size()>2){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage("Sure to delete this item?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the item at the position captured when this cell was
                                // bound; notifyDataSetChanged then rebinds every visible cell with
                                // its current position.
                                wheel.items.remove(position);
                                activity.updateButtons(true);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog.show();
            }
        });

        return convertView;
    }
}
