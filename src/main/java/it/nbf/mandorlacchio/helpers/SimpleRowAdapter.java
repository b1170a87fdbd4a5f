/*
 * Shows DateTimeItem entries grouped into sections. Header items use a title layout. The other
 * items use padded rows with a check mark when checked. Every entry of the inherited RowList is
 * cast to DateTimeItem, so each one must be of that type. Clicking a row first selects it through
 * selectItem and then notifies the item click listener. The last row of each section gets a bottom
 * border instead of the padded background.
 */
package it.nbf.mandorlacchio.helpers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.DateTimeItem;

public class SimpleRowAdapter extends SelectableAdapter {
    /**
     * Row clicks call this listener without a null check, so it must be set before rows can be
     * clicked.
     */
    private SelectableAdapter.ItemClickListener itemClickListener;
    @Override
    public SelectableAdapter setItemClickListener(SelectableAdapter.ItemClickListener itemClickListener) {
        setOnItemClickListener(itemClickListener);
        return this;
    }

    public SimpleRowAdapter setOnItemClickListener(SelectableAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks a section header and 0 a normal row; onCreateViewHolder and
        // onBindViewHolder rely on these two values.
        if (((DateTimeItem) items.get(position)).isHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == 1) {
            ((TitleViewHolder)holder).bind((DateTimeItem) items.get(position), position);
        } else if(type == 0) {
            ((RowViewHolder)holder).bind((DateTimeItem) items.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new TitleViewHolder(parent);
            }

            case 0: {
                return new RowViewHolder(parent);
            }
        }

        // getItemViewType only returns 0 or 1, so this line is not reached with those view types.
        return null;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simpletitlerow_layout, parent, false));
            this.titleText = itemView.findViewById(R.id.simpletitlerow_txt);
        }

        public void bind(DateTimeItem item, int position) {
            this.titleText.setText(item.getSectionTitle());
        }
    }
    public class RowViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        LinearLayout rowLayout;
        ImageView checkIcon;
        private Drawable paddedBackground;
        private Drawable rowBackground;

        public RowViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerowpadded_layout, parent, false));
            this.titleText = itemView.findViewById(R.id.simplerow_txt);
            this.rowLayout = itemView.findViewById(R.id.simplerow_mainlayout);
            this.checkIcon = itemView.findViewById(R.id.simplerow_spunta);
            // The inflated backgrounds are kept so that bind can restore them on a recycled holder
            // that earlier got last-row styling.
            this.paddedBackground = itemView.findViewById(R.id.simplerow_paddedlayout).getBackground();
            this.rowBackground = rowLayout.getBackground();

            try {
                // The colours are read once per holder, so a later setTextColor or
                // setBackgroundColor only affects holders created afterwards.
                titleText.setTextColor(getTextColor());
                checkIcon.setColorFilter(getBackgroundColor());
            } catch (Exception e) {
                CrashLogger.logException("SP_DataOraAdapter", e);
            }
        }

        public void bind(DateTimeItem item, int position) {
            titleText.setText(item.getText01());
            // Hidden first because a recycled holder may still show the check mark from a previous
            // item.
            checkIcon.setVisibility(View.GONE);

            // The size test comes first, so position + 1 is never read past the end. With section
            // codes A, A, B, row 0 keeps the padded look, while row 1 (next code differs) and row
            // 2 (last) get the bottom border.
            if (position + 1 == items.size() || !items.get(position).getSectionCode().equals(items.get(position + 1).getSectionCode())) {
                itemView.findViewById(R.id.simplerow_paddedlayout).setBackground(new ColorDrawable(Color.TRANSPARENT));
                rowLayout.setBackground(itemView.getResources().getDrawable(R.drawable.border_bottom));
            } else {
                itemView.findViewById(R.id.simplerow_paddedlayout).setBackground(paddedBackground);
                rowLayout.setBackground(rowBackground);
            }

            if(item.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            }

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection happens before the listener runs, so the listener already sees the
                    // new open and closed state.
                    selectItem(position, true);
                    itemClickListener.onItemClick(item, position);
                }
            });
            // After the listener, which makes the row clickable: a row without a code (the
            // placeholder of a partial page) is not to be chosen.
            rowLayout.setClickable(item.hasCode());
        }
    }
}
