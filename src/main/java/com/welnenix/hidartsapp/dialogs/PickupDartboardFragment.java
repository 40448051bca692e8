/*
 * Shows a non-cancellable dialog with no title that lists dartboards, and hands the board the user
 * taps to the host activity. newInstance packs the list into the fragment arguments, onCreate
 * copies it into shownDartboards, and onActivityCreated binds that copy to the adapter.
 * updateDartboards merges a fresh list into the shown one by name and then refreshes the adapter,
 * so it needs onActivityCreated to have run first.
 */
package com.welnenix.hidartsapp.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.hidartsapp.R;
import com.welnenix.hidartsapp.adapter.DartboardAdapter;
import com.welnenix.hidartsapp.model.Dartboard;

import java.util.ArrayList;
import java.util.List;

public class PickupDartboardFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private List<Dartboard> dartboards;
    private List<Dartboard> shownDartboards;
    private ListView dartboardListView;
    private DartboardAdapter adapter;
    private DartboardPickListener listener;

    public static PickupDartboardFragment newInstance(List<Dartboard> data) {
        PickupDartboardFragment toReturn = new PickupDartboardFragment();
        Bundle args = new Bundle();
        // The cast requires an ArrayList, so any other List type throws ClassCastException here.
        args.putParcelableArrayList("intentExtraDartboards", (ArrayList<Dartboard>) data);
        toReturn.setArguments(args);
        return toReturn;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (!(context instanceof DartboardPickListener)) {
            throw new ClassCastException(context.getClass().toString()
                    + " must implement " + DartboardPickListener.class.toString());
        }
        listener = (DartboardPickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("intentExtraDartboards")) {
            dartboards = args.getParcelableArrayList("intentExtraDartboards");
        } else {
            Log.e("PickupDartboard", "Entering Fragment without Dartboards!");
            dartboards = new ArrayList<>();
        }
        // This is a separate copy, so updateDartboards can change the rows without touching
        // dartboards.
        shownDartboards = new ArrayList<>();
        shownDartboards.addAll(dartboards);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.pickup_dartboard, null, false);
        dartboardListView = (ListView) toReturn.findViewById(R.id.dartboardsList);
        // Title removal has to be requested before the window gets its content. With cancelling
        // and outside touches both turned off, picking a board is the only way the dialog closes.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return toReturn;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds shownDartboards itself, so changes to that list appear once
        // notifyDataSetChanged runs.
        adapter = new DartboardAdapter(this.getActivity(), shownDartboards);
        dartboardListView.setAdapter(adapter);
        dartboardListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dartboard dartboard = shownDartboards.get(position);
        listener.onDartboardPicked(dartboard);
        this.dismiss();
    }

    public interface DartboardPickListener {
        void onDartboardPicked(Dartboard dartboard);
    }

    /**
     * Boards are matched by name. toAdd.remove relies on equals, which Dartboard does not
     * override, so it only drops an entry that is the same object; the name check in the second
     * pass is what stops shown boards from being added twice. Example: shown is [A, B] and new is
     * [B', C], where B' has B's name. A is deleted, the old B stays (so B' does not change its
     * IP), and C is appended, giving [B, C].
     */
    public void updateDartboards(List<Dartboard> newDartboards) {
        List<Dartboard> toAdd = new ArrayList<>(newDartboards);
        List<Dartboard> toDelete = new ArrayList<Dartboard>();
        for (Dartboard dartboard: shownDartboards) {
            boolean found = false;
            for (Dartboard toCompare: newDartboards) {
                if (dartboard.getName().equals(toCompare.getName())) {
                    toAdd.remove(dartboard);
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(dartboard);
            }
        }

        shownDartboards.removeAll(toDelete);
        // If no shown board survived, toAdd goes in without a name check, so duplicate names in
        // newDartboards would both appear.
        if (shownDartboards.isEmpty()) {
            shownDartboards.addAll(toAdd);
        } else {
            for (Dartboard dartboard: toAdd) {
                boolean found2 = false;
                for (Dartboard showingDartboard: shownDartboards) {
                    if (dartboard.getName().equals(showingDartboard.getName())) {
                        found2 = true;
                        break;
                    }
                }
                if (!found2) {
                    shownDartboards.add(dartboard);
                }
            }
        }
        // adapter is null until onActivityCreated runs, so an earlier call throws
        // NullPointerException.
        adapter.notifyDataSetChanged();
    }
}
