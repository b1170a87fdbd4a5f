/*
 * Stands for an empty spacer row in the form list: it takes no data, every setter except
 * setActivity, as well as bind and recycle, does nothing, and selecting the row only hides the
 * soft keyboard.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class FormSpaceRowHolder extends RecyclerView.ViewHolder implements FormItemHolder {
    /**
     * Kept only so setSelectedState can hide the keyboard; setActivity must run before a selection
     * reaches this row.
     */
    Activity activity;

    public FormSpaceRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_spacerow_layout, parent, false));

    }

    @Override
    public FormItemHolder setTextColorRes(int color) {
        return this;
    }

    @Override
    public FormItemHolder setHintColorRes(int color) {
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(final ItemList.ListItem item, final int position) {

    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isFocused) {
        // Selecting the spacer closes the keyboard, since the row has no field that could use it.
        SpUtility.hideKeyboard(activity);
    }

    @Override
    public void recycle() {

    }

    @Override
    public FormItemHolder setViewType(int viewType) {
        return this;
    }

    @Override
    public FormItemHolder setAdapter(SPFormAdapter listener) {
        return this;
    }
}
