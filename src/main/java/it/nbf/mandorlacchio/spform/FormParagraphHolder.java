/*
 * Shows a non-editable line of text from the item's title, drawn with the same group background
 * rules as the form's input rows. The adapter must call setAdapter before bind, because bind asks
 * it whether this row ends a group. Selecting the row hides the soft keyboard, and the read-only
 * and color setters only change the label color.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class FormParagraphHolder extends RecyclerView.ViewHolder implements FormItemHolder {
    TextView labelView;
    Activity activity;
    /**
     * Used only by bind, to ask whether this row is the last in its group.
     */
    SPFormAdapter listener;

    /**
     * Captured after the super constructor has inflated itemView, so bind can put back the
     * layout's own backgrounds when a reused row stops being last in its group.
     */
    private final Drawable paddedBackground = itemView.findViewById(R.id.spform_paragraph_paddedlayout).getBackground();
    private final Drawable mainBackground = itemView.findViewById(R.id.spform_paragraph_mainlayout).getBackground();

    public FormParagraphHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_paragraph_layout, parent, false));
        labelView = itemView.findViewById(R.id.spform_paragraph_txt);
    }

    /**
     * Kept for the shared setter chain; a paragraph has no input to lock, so the flag is ignored.
     */
    public FormParagraphHolder setReadOnly(Boolean readOnly) {
        return this;
    }

    public FormParagraphHolder setPlaceholderColor(int hintColor) {

        return this;
    }

    public FormParagraphHolder setLabelColor(int textColor) {
        labelView.setTextColor(textColor);
        return this;
    }

    /**
     * The value is passed to setTextColor as a color int, so it must be a resolved color.
     */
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
        // get back the captured backgrounds, because a reused holder may still carry the last-row
        // look.
        if (listener.isLastInGroup(position)) {
            itemView.findViewById(R.id.spform_paragraph_paddedlayout).setBackgroundColor(Color.TRANSPARENT);
            itemView.findViewById(R.id.spform_paragraph_mainlayout).setBackground(this.itemView.getResources().getDrawable(R.drawable.border_bottom));
        } else {
            itemView.findViewById(R.id.spform_paragraph_paddedlayout).setBackground(paddedBackground);
            itemView.findViewById(R.id.spform_paragraph_mainlayout).setBackground(mainBackground);
        }

        labelView.setText(item.getTitle());
    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isFocused) {
        // Selecting a paragraph closes the keyboard, since there is nothing to type into.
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
        this.listener = listener;
        return this;
    }
}
