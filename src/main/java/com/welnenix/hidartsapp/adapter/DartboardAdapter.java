package com.welnenix.hidartsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnenix.hidartsapp.R;
import com.welnenix.hidartsapp.model.Dartboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of Dartboard in the List View
 */
public class DartboardAdapter extends ArrayAdapter {

    /**
     * Context above adapter
     */
    private Context context;

    /**
     * Dartboard list
     */
    private List<Dartboard> dartboards = new ArrayList<Dartboard>();

    /**
     * Class to hold reference to the elements of the view
     */
    static class ViewHolder {
        TextView nameView;
        TextView ipView;
    }

    public DartboardAdapter(Context context, List<Dartboard> dartboards) {
        // Only the layout goes to super; the items live in dartboards, so count, item, insert and
        // remove are all overridden.
        super(context, R.layout.dartboard_row);

        this.context = context;
        // The caller's list is kept by reference, so outside changes show here too.
        this.dartboards = dartboards;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows always carry the ViewHolder tag set when they were first created here.
        ViewHolder holder = null;

        // First time view creation
        if(row == null){
            row = inflater.inflate(R.layout.dartboard_row, null);

            // Load elements
            holder = new ViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.dartboardName);
            holder.ipView = (TextView) row.findViewById(R.id.dartboardIp);

            // Link to each row
            row.setTag(holder);
        } else {
            // Only recover them
            holder = (ViewHolder) row.getTag();
        }

        // Set data
        Dartboard dartboard = dartboards.get(position);
        holder.nameView.setText(dartboard.getName());
        holder.ipView.setText(dartboard.getIpAddress());

        return row;
    }

    /**
     * Add a dartboard to the list
     * @param dartboard Dartboard to add
     * @param pos Position of the list
     */
    public void insertDartboard(Dartboard dartboard, int pos) {
        // Throws if pos is outside 0..size. The list view is not told, so call
        // notifyDataSetChanged after.
        dartboards.add(pos, dartboard);
    }

    /**
     * Remove a dartboard of the list
     * @param dartboard Dartboard to remove
     */
    public void removeDartboard(Dartboard dartboard) {
        // Removes only the first equal element; an absent dartboard leaves the list unchanged.
        dartboards.remove(dartboard);
    }

    @Override
    public void insert(Object dartboard, int position) {
        // The cast throws ClassCastException for anything but a Dartboard.
        insertDartboard((Dartboard) dartboard, position);
    }

    @Override
    public void remove(Object dartboard) {
        removeDartboard((Dartboard) dartboard);
    }

    @Override
    public int getCount() {
        return this.dartboards.size();
    }

    @Override
    public Object getItem(int i) {
        return getDartboard(i);
    }

    /**
     * Obtain a dartboard of the index of the list
     * @param index Index
     * @return Dartboard at index
     */
    public Dartboard getDartboard(int index) {
        return this.dartboards.get(index);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
