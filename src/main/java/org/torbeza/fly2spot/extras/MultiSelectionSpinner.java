/*
 * Turns a Spinner into a multi-select control. setItems installs the list and an adapter whose row
 * always shows the ticked items joined. performClick opens a dialog of items 1 onward and writes
 * ticks into one shared SparseBooleanArray, which getSelectedItemsAsString reads to build the
 * displayed text. setItems must run before a click on a list of two or more items, because the
 * click handler uses the adapter it creates.
 */
package org.torbeza.fly2spot.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.torbeza.fly2spot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose tap opens a multi-choice list. Item 0 of the list given to setItems is the
 * prompt, shown while nothing is ticked; positions index that whole list.
 */
public class MultiSelectionSpinner extends Spinner {

    List<String> items = new ArrayList<String>();
    /**
     * Ticks keyed by position in items, so dialog row i is stored at i + 1 and key 0 is never set
     * by the dialog.
     */
    SparseBooleanArray checked = new SparseBooleanArray();
    ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> list) {
        // Copies the caller's list and starts with no ticks, so a second call discards earlier
        // selections and any array already handed out by getCheckedItemPositions.
        items = new ArrayList<String>(list);
        checked = new SparseBooleanArray();
        adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_1, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String selected = getSelectedItemsAsString();
                // Every row gets this same text: with items ["Pick","A","B"] and only B ticked it
                // shows "B", and with none ticked it shows "Pick".
                view.setText(selected.isEmpty() ? items.get(0) : selected);
                return view;
            }
        };
        setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // With only a prompt or an empty list there is nothing to choose, so the plain Spinner
        // behaviour runs.
        if (items.size() < 2) {
            return super.performClick();
        }
        final CharSequence[] choices = items.subList(1, items.size()).toArray(new CharSequence[0]);
        boolean[] ticks = new boolean[choices.length];
        for (int i = 0; i < ticks.length; i++) {
            // Restores earlier ticks, shifted by one because the dialog leaves out the prompt.
            ticks[i] = checked.get(i + 1);
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(choices, ticks, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // In the example above, ticking B gives which = 1, stored at 2; refreshing
                        // the adapter redraws the spinner text at once.
                        checked.put(which + 1, isChecked);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setPositiveButton("OK", null)
                .show();
        return true;
    }

    /** The ticked items joined with ",", or "" when none is ticked. */
    public String getSelectedItemsAsString() {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                joined.append(joined.length() == 0 ? "" : ",").append(items.get(i));
            }
        }
        return joined.toString();
    }

    public SparseBooleanArray getCheckedItemPositions() {
        // The live array, not a copy; unticked entries stay in it as false instead of being
        // removed.
        return checked;
    }
}
