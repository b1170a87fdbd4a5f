/*
 * Shows a row whose icon opens the item's value as a link. The title fills the label, the text
 * color goes to the label and the hint color tints the icon. bind installs the click handler and
 * recycle removes it. setActivity must be called first, because the handler starts the viewer
 * through the activity.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class FormUrlHolder extends RecyclerView.ViewHolder implements FormItemHolder {
    final ImageView iconView;
    final TextView labelView;
    /**
     * Used by the click handler to start the link viewer and by setSelectedState to hide the
     * keyboard.
     */
    Activity activity;

    public FormUrlHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_url_layout, parent, false));
        labelView = itemView.findViewById(R.id.spform_url_txt);
        iconView = itemView.findViewById(R.id.spform_url_iv);
    }

    /**
     * Kept for the shared setter chain; the link row has no input, so the flag is ignored.
     */
    public FormUrlHolder setReadOnly(Boolean readOnly) {
        return this;
    }

    /**
     * SRC_ATOP paints the color only where the icon is drawn, so the shape stays and its colors
     * change; any failure is logged.
     */
    public FormUrlHolder setIconColor(int hintColor) {
        try {
            this.iconView.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception exc) {
            CrashLogger.logException("SP_FormUrlViewHolder", exc);
        }
        return this;
    }

    public FormUrlHolder setLabelColor(int textColor) {
        labelView.setTextColor(textColor);
        return this;
    }

    @Override
    public FormItemHolder setTextColorRes(int color) {
        this.setLabelColor(color);
        return this;
    }

    /**
     * Here the hint color tints the icon instead of the label.
     */
    @Override
    public FormItemHolder setHintColorRes(int color) {
        this.setIconColor(color);
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(final ItemList.ListItem item, final int position) {
        labelView.setText(item.getTitle());

        // The value is parsed as a URI and opened with ACTION_VIEW; if the start fails, for
        // example when no app handles the link, the exception is logged and nothing opens.
        iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getValue()));
                    activity.startActivity(browserIntent);
                } catch (Exception exc) {
                    CrashLogger.logException("SP_FormUrlViewHolder", exc);
                }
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
        SpUtility.hideKeyboard(activity);
    }

    @Override
    public void recycle() {
        // Clears the handler so a reused icon does not open the link of the item it showed before.
        try {
            iconView.setOnClickListener(null);
        } catch (Exception exc) {
            CrashLogger.logException("SP_FormUrlViewHolder", exc);
        }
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
