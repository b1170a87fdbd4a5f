/*
 * Adapter for the date-time picker. It shows section title rows and selectable rows from a
 * DateTimeItem list, and keeps at most one selected position. The list arrives through setItems2
 * and a preselection through selectByValue. Each tap toggles the selection, redraws the affected
 * rows and calls the PositionListener. validate and getFirstInputPosition expose the selection to
 * the hosting screen as the chosen item's code and its index.
 */
package it.nbf.mandorlacchio.spform;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.model.DateTimeItem;

import java.util.List;

public class SelectAdapter extends BaseFormAdapter {

    private List<DateTimeItem> items2;
    private int selectedPosition = -1;
    PositionListener listener;

    @Override
    public String validate() {

        // Out-of-range positions, including -1 for no selection, return an empty string. For
        // example, with three items and selectedPosition 3 the result is "".
        if ((selectedPosition < 0) || (selectedPosition >= items2.size())) return "";
        return items2.get(selectedPosition).getCode();
    }

    @Override
    public int getFirstInputPosition() {
        return selectedPosition;
    }

    /**
     * Preselects only when the value is non-empty, nothing is selected yet, and exactly one item
     * has that code. With codes A, B, A and value A, index 0 is set first and then the second
     * match resets it to -1, so a duplicated code selects nothing. items2 must already be set.
     */
    public SelectAdapter selectByValue(String iValue) {

        if (iValue.equals("")) return this;
        if (selectedPosition != -1) return this;

        for (int i = 0; i<items2.size(); i++) {
            if (items2.get(i).getCode().equals(iValue)) {
                if (selectedPosition != -1) {
                    selectedPosition = -1;
                    return this;
                }
                selectedPosition = i;
            }
        }

        return this;
    }

    public SelectAdapter setItems2(List<DateTimeItem> items) {
        this.items2 = items;
        return this;
    }

    public SelectAdapter setListener(PositionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items2 == null ? 0 : items2.size();
    }

    // 1 = section title, 0 = selectable row
    @Override
    public int getItemViewType(int position) {
        if (items2.get(position).isHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                ((TitleViewHolder)holder).bind(items2.get(position), position);
                break;
            case 0:
                ((RowViewHolder)holder).bind(items2.get(position), position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TitleViewHolder(parent);
            case 0:
                return new RowViewHolder(parent);
            default:
                return null;
        }
    }


    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simpletitlerow_layout, parent, false));
            titleText = itemView.findViewById(R.id.simpletitlerow_txt);
        }

        public void bind(DateTimeItem item, int position) {
            titleText.setText(item.getSectionTitle());
        }

    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        LinearLayout rowLayout;
        ImageView checkIcon;
        /**
         * Captured after super() has inflated itemView, so bind can restore the row's own
         * backgrounds on a recycled holder.
         */
        private final Drawable paddedBackground = itemView.findViewById(R.id.simplerow_paddedlayout).getBackground();
        private final Drawable rowBackground = itemView.findViewById(R.id.simplerow_mainlayout).getBackground();

        public RowViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simplerowpadded_layout, parent, false));
            text = itemView.findViewById(R.id.simplerow_txt);
            rowLayout = itemView.findViewById(R.id.simplerow_mainlayout);
            checkIcon = itemView.findViewById(R.id.simplerow_spunta);

            // The outer adapter's colours are applied once, when the holder is created, so they
            // must be set before the RecyclerView creates rows.
            try {
                text.setTextColor(getTextColor());
                checkIcon.setColorFilter(getForegroundColor());
            } catch (Exception e) {
                CrashLogger.logWarning("SP_DataOraAdapter", e.toString());
            }
        }

        public void bind(DateTimeItem item, final int position) {
            text.setText(item.getText01());

            if (position == selectedPosition) checkIcon.setVisibility(View.VISIBLE);
            else checkIcon.setVisibility(View.GONE);

            // A row ends its section when it is the last item or the next item has a different
            // section code. The size check comes first, so position+1 is never read past the end.
            // For example, with sections X, X, Y the rows at positions 1 and 2 get the bottom
            // border.
            if (position+1 == items2.size()
                    || !items2.get(position).getSectionCode().equals(items2.get(position+1).getSectionCode())) {
                View paddedLayout = itemView.findViewById(R.id.simplerow_paddedlayout);
                paddedLayout.setBackgroundColor(Color.TRANSPARENT);

                rowLayout.setBackground(itemView.getResources().getDrawable(R.drawable.border_bottom));
            } else {
                itemView.findViewById(R.id.simplerow_paddedlayout).setBackground(paddedBackground);
                rowLayout.setBackground(rowBackground);
            }

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the selection. Tapping another row moves the
                    // selection and redraws the old row so its tick disappears. The listener must
                    // be set before any tap.
                    if (position == selectedPosition) selectedPosition = -1;
                    else {
                        int oldPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(oldPosition);
                    }
                    notifyItemChanged(position);
                    listener.onPositionChanged(position);
                }
            });
        }
    }

}
