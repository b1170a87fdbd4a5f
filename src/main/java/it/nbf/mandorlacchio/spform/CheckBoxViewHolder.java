/*
 * Binds a boolean form field to a checkbox row in the form's RecyclerView. The state is stored in
 * the item as "S" when checked and as an empty string otherwise. During bind, the adapter given to
 * setAdapter decides the group-end styling, and it is told which position changed whenever the
 * user toggles the box. setAdapter must therefore be called before bind.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements FormItemHolder {

    TextView label;
    CheckBox checkBox;
    SPFormAdapter callback;
    Activity activity;

    /**
     * Field initializers run after super() has inflated itemView, so these capture the layout's
     * own backgrounds. bind puts them back when a recycled holder that was last styled as a group
     * end now shows a middle row.
     */
    private final Drawable paddedBackground = itemView.findViewById(R.id.spform_inputcheckbox_paddedlayout).getBackground();
    private final Drawable mainBackground = itemView.findViewById(R.id.spform_inputcheckbox_mainlayout).getBackground();

    public CheckBoxViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spform_inputcheckbox_layout, parent, false));
        label = itemView.findViewById(R.id.spform_inputcheckbox_txt);
        checkBox= itemView.findViewById(R.id.spform_inputcheckbox_cb);
    }

    public CheckBoxViewHolder setReadOnly(Boolean iFlag) {
        if (iFlag) {
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
        } else {
            checkBox.setClickable(true);
            checkBox.setEnabled(true);
        }
        return this;
    }

    public CheckBoxViewHolder applyHeight(int iHeight) {
        //No height applied
        return this;
    }

    public CheckBoxViewHolder applyTextColor(int iColor) {
        label.setTextColor(iColor);
        return this;
    }

    @Override
    public FormItemHolder setTextColorRes(int vTextColor) {
        applyTextColor(vTextColor);
        return this;
    }

    @Override
    public FormItemHolder setHintColorRes(int vTextColor) {
        applyHeight(vTextColor);
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(final ItemList.ListItem item, final int position) {
        // The last row of a group gets a transparent outer area and a bottom border, which closes
        // the group visually.
        if (callback.isLastInGroup(position)) {
            View paddedLayout = itemView.findViewById(R.id.spform_inputcheckbox_paddedlayout);
            paddedLayout.setBackgroundColor(Color.TRANSPARENT);

            View mainLayout = itemView.findViewById(R.id.spform_inputcheckbox_mainlayout);
            mainLayout.setBackground(itemView.getResources().getDrawable(R.drawable.border_bottom));
        } else {
            itemView.findViewById(R.id.spform_inputcheckbox_paddedlayout).setBackground(paddedBackground);
            itemView.findViewById(R.id.spform_inputcheckbox_mainlayout).setBackground(mainBackground);
        }

        label.setText(item.getTitle());
        // Normalizes the stored value so that only "S" and "" remain: a value such as "N" becomes
        // "" before the box is drawn. getValue must not return null here.
        if (!item.getValue().equals("S")) item.setValue("");

        // A listener still attached from an earlier bind would fire on this setChecked and write
        // into that earlier item. recycle removes it to prevent this.
        checkBox.setChecked(item.getValue().equals("S"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position captured at bind time is the one reported to the adapter as
                // selected.
                item.setValue(b ? "S" : "");
                callback.setSelectedPosition(position);
            }
        });
    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isOpen) {
        SpUtility.hideKeyboard(activity);
    }

    @Override
    public void recycle() {
        try {
            checkBox.setOnCheckedChangeListener(null);
        } catch (Exception e) {
            CrashLogger.logException("SP_FormInputCheckBoxViewHolder", e);
        }
    }

    @Override
    public FormItemHolder setViewType(int viewType) {
        return this;
    }

    @Override
    public FormItemHolder setAdapter(SPFormAdapter adapter) {
        this.callback = adapter;
        return this;
    }

}
