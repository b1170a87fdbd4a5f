/*
 * Shows a labelled button for a choice field that opens FormSelectActivity to pick a value. bind
 * fills the label and button from the item, applies the adapter's group background and width
 * split, and installs the click handler. setSelectedState reuses that handler, so selecting the
 * row by navigation opens the picker just like a tap. The picker is started through the activity
 * with request code 1600, so its result is delivered to that activity. setAdapter, setActivity and
 * setViewType are expected before bind.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class FormSelectHolder extends RecyclerView.ViewHolder implements FormItemHolder {
    final TextView labelView;
    final LinearLayout buttonLayout;
    final ImageView arrowView;
    final TextView buttonText;
    Activity activity;
    SPFormAdapter listener;
    /**
     * Holds the view type given to setViewType, not a list position; bind compares it with 600,
     * and bind's parameter of the same name shadows it there.
     */
    int position;

    /**
     * Captured after inflation so bind can put back the layout's own backgrounds when a reused row
     * is no longer last in its group.
     */
    private final Drawable paddedBackground = itemView.findViewById(R.id.spform_select_paddedlayout).getBackground();
    private final Drawable mainBackground = itemView.findViewById(R.id.spform_select_mainlayout).getBackground();

    public FormSelectHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_select_layout, parent, false));
        LinearLayout paddingLayout = itemView.findViewById(R.id.spform_select_paddedlayout);
        labelView = itemView.findViewById(R.id.spform_select_txt);
        buttonLayout = itemView.findViewById(R.id.spform_select_ll_button);
        buttonText = itemView.findViewById(R.id.spform_select_txt_button);
        arrowView = itemView.findViewById(R.id.spform_select_arrow);
    }

    /**
     * Only true changes anything: the button is disabled and greyed, its text is aligned to the
     * start and the arrow is hidden. setSelectedState checks isEnabled, so a read-only row never
     * opens the picker.
     */
    public FormSelectHolder setReadOnly(Boolean readOnly) {
        if (readOnly) {
            buttonLayout.setClickable(false);
            buttonLayout.setEnabled(false);
            buttonText.setFocusable(false);
            buttonText.setTextColor(this.itemView.getResources().getColor(R.color.col_hiddenEditText));
            buttonLayout.setGravity(Gravity.START);
            arrowView.setVisibility(View.GONE);
        }
        return this;
    }

    public FormSelectHolder setPlaceholderColor(int hintColor) {
        return this;
    }

    public FormSelectHolder setLabelColor(int textColor) {
        labelView.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemHolder setTextColorRes(int color) {
        this.setLabelColor(color);
        return this;
    }

    @Override
    public FormItemHolder setHintColorRes(int color) {
        this.setPlaceholderColor(color);
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(final ItemList.ListItem item, final int position) {
        // The last row of a group gets a transparent padded layout and a bottom border; other rows
        // get back the captured backgrounds.
        if (listener.isLastInGroup(position)) {
            itemView.findViewById(R.id.spform_select_paddedlayout).setBackgroundColor(Color.TRANSPARENT);
            itemView.findViewById(R.id.spform_select_mainlayout).setBackground(this.itemView.getResources().getDrawable(R.drawable.border_bottom));
        } else {
            itemView.findViewById(R.id.spform_select_paddedlayout).setBackground(paddedBackground);
            itemView.findViewById(R.id.spform_select_mainlayout).setBackground(mainBackground);
        }

        // Splits the width by weight out of 100: a code index of 40 gives the label weight 40 and
        // the button 60. The button fills the row's height.
        if (listener.getCodeIndex() != -1) {
            int codeWidth = listener.getCodeIndex(), descWidth = 100 - codeWidth;
            try {
                labelView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, codeWidth));
                buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, descWidth));
            } catch (Exception exc) {
                CrashLogger.logException("SP_FormSelectViewHld", exc);
            }
        }

        labelView.setText(item.getTitle());
        buttonText.setText(item.getValue());

        if (this.position == 600) {
            if ((item.getParam03().split("\\|", -1)).length <= 0) {
                setReadOnly(true);
            }
        }

        // Read once at bind time and sent to the picker as the current selection.
        final String currentValue = buttonText.getText().toString();

        // Hides the keyboard, records this row as selected, then starts the picker with the title
        // from param10, the caller's class name, the whole item, the current value and this bind's
        // position.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                SpUtility.hideKeyboard(activity);
                listener.setSelectedPosition(position);

                Intent intent = new Intent(activity, FormSelectActivity.class);
                intent.putExtra("TITOLO", item.getParam10());
                intent.putExtra("CALLER_ACTIVITY", activity.getLocalClassName());
                intent.putExtra("FORMLISTELEMENT", item);
                intent.putExtra("ELEMENT_LIST_SELECTED", currentValue);
                intent.putExtra("ELEMENT_LIST_POSITION", position);

                activity.startActivityForResult(intent, 1600);
            }
        });
    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isFocused) {
        // Selecting an enabled row acts like a tap, so the picker opens.
        if (buttonLayout.isEnabled()) {
            buttonLayout.callOnClick();
        }
    }

    @Override
    public void recycle() {
        // Removes the click handler so the reused button does not open the picker for the item it
        // showed before.
        try {
            buttonLayout.setOnClickListener(null);
        } catch (Exception exc) {
            CrashLogger.logException("SP_FormSelectViewHld", exc);
        }
    }

    @Override
    public FormItemHolder setViewType(int viewType) {
        this.position = viewType;
        return this;
    }

    @Override
    public FormItemHolder setAdapter(SPFormAdapter listener) {
        this.listener = listener;
        return this;
    }
}
