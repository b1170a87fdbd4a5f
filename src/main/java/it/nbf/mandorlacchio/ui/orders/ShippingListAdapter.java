/*
 * Lists shipping choices as ShippingItem rows in a RecyclerView and lets the user pick one.
 * Setters inherited from SelectableAdapter are redirected so they return this adapter type while
 * still storing the colours in the base class, which the holder reads when it is created. Each row
 * with a code gets a click handler: it closes the previously chosen item, opens the new one,
 * refreshes both rows through notifyItemChanged, records the new index in selectedPosition3 and
 * notifies the listener. Rows without a code are left non-clickable.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.model.ShippingItem;

public class ShippingListAdapter extends SelectableAdapter {

    RowList items6;
    private ItemClickListener clickListener;
    int selectedPosition3 = RecyclerView.NO_POSITION;

    /**
     * This override and setTextColor route through setViewType and setLayoutRes, so the base
     * colour setters return ShippingListAdapter.
     */
    @Override
    public SelectableAdapter setBackgroundColor(int i) {
        return setViewType(i);
    }

    @Override
    public SelectableAdapter setTextColor(int i) {
        return setLayoutRes(i);
    }

    @Override
    public SelectableAdapter setItems(RowList rowList) {
        // Only the reference is stored; the caller must call a notify method itself for the list
        // to redraw.
        return setItems4(rowList);
    }

    @Override
    public SelectableAdapter setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
        return this;
    }

    public ShippingListAdapter setViewType(int viewType) {
        super.setBackgroundColor(viewType);
        return this;
    }

    public ShippingListAdapter setLayoutRes(int layoutRes) {
        super.setTextColor(layoutRes);
        return this;
    }

    public ShippingListAdapter setItems4(RowList items6) {
        this.items6 = items6;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows before setItems is called.
        return items6 == null ? 0 : items6.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ShippingViewHolder always
        // matches.
        final ShippingViewHolder holder1 = (ShippingViewHolder) holder;
        holder1.bind(items6.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShippingViewHolder(parent);
    }

    private class ShippingViewHolder extends SelectableAdapter.BaseViewHolder {
        TextView primaryText = itemView.findViewById(R.id.rowtitledescriptioncheck_txtRiga1);
        TextView secondaryText = itemView.findViewById(R.id.rowtitledescriptioncheck_txtRiga2);
        LinearLayout rootLayout = itemView.findViewById(R.id.rowtitledescriptioncheck_mainlayout);
        ImageView checkIcon = itemView.findViewById(R.id.rowtitledescriptioncheck_ivCheck);

        public ShippingViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowtitledescriptioncheck_layout, parent, false));

            try {
                //colori da parametri
                primaryText.setTextColor(getTextColor());
                secondaryText.setTextColor(getTextColor());

                checkIcon.setColorFilter(getBackgroundColor());

        } catch (Exception e) {
                // If colouring fails, the error is logged as "1-" and the row keeps the layout's
                // default colours.
                CrashLogger.recordCaughtException("SP_OrderShippingAdapter","1-",e);
            }
        }

        public void bind(RowList.Row row, final int position) {

            try {
                final ShippingItem item = (ShippingItem) row;
                primaryText.setText(item.getTextLine1());
                secondaryText.setText(item.getTextLine2());
                // Resetting visibility clears the state left by a recycled holder; the icon
                // reappears only when the item with a code is selected.
                checkIcon.setVisibility(View.GONE);

                //controllare se valida (se contiene code)
                if (!item.hasCode()) {
                    //Disabilita voce
                    rootLayout.setClickable(false);
                } else {
                    //attiva voce
                    if (item.isSelected()) {
                        checkIcon.setVisibility(View.VISIBLE);
                    }

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing changes when the tapped row is already the selected one (for
                            // example, tapping row 2 twice), yet onItemClick fires each time.
                            if (position!=selectedPosition3) {
                                // -1 equals RecyclerView.NO_POSITION, so there is no previous item
                                // to close on the first tap.
                                if (selectedPosition3 != -1) {
                                    items6.get(selectedPosition3).onClose();
                                    notifyItemChanged(selectedPosition3);
                                }
                                items6.get(position).onOpen();
                                notifyItemChanged(position);
                                selectedPosition3 = position;
                            }
                            clickListener.onItemClick(item, position);
                        }
                    });
                }
            } catch (Exception e) {
                // Errors during binding, such as a row of another type, are logged as "2-" and the
                // list keeps running.
                CrashLogger.recordCaughtException("SP_OrderShippingAdapter","2-",e);
            }
        }
    }
}
