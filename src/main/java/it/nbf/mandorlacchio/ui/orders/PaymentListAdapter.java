/*
 * Shows payment options in a RecyclerView as rows of OrderPaymentItem, with at most one row marked
 * as selected at a time. Colours set through the SelectableAdapter setters are applied to each
 * row's texts and check icon when its holder is created. A tap on a row that has a code closes the
 * previously selected item, opens the tapped one, rebinds both rows and then forwards the item to
 * the click listener. Rows without a code are made non-clickable and get no listener. The selected
 * index lives only in this adapter.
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
import it.nbf.mandorlacchio.model.OrderPaymentItem;
import it.nbf.mandorlacchio.model.RowList;

public class PaymentListAdapter extends SelectableAdapter {

    /**
     * Stays null until setItems or setItems3 is called; getItemCount then reports 0, so the
     * adapter can be attached before data arrives.
     */
    RowList items5;
    private ItemClickListener clickListener;
    /**
     * RecyclerView.NO_POSITION is -1, which is the value the click handler tests to know that
     * nothing has been selected yet.
     */
    int selectedPosition2 = RecyclerView.NO_POSITION;

    /**
     * This override and the ones below route the base setters through the subclass methods, so the
     * calls return this adapter type. setBackgroundColor goes through setViewType, and
     * setTextColor through setLayoutRes.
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
        return setItems3(rowList);
    }

    @Override
    public SelectableAdapter setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
        return this;
    }

    public PaymentListAdapter setViewType(int viewType) {
        super.setBackgroundColor(viewType);
        return this;
    }

    public PaymentListAdapter setLayoutRes(int layoutRes) {
        super.setTextColor(layoutRes);
        return this;
    }

    public PaymentListAdapter setItems3(RowList items5) {
        this.items5 = items5;
        return this;
    }

    @Override
    public int getItemCount() {
        return items5 == null ? 0 : items5.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only PaymentViewHolder instances,
        // whatever the view type.
        final PaymentViewHolder holder1 = (PaymentViewHolder) holder;
        holder1.bind(items5.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(parent);
    }

    private class PaymentViewHolder extends BaseViewHolder {
        TextView primaryText = itemView.findViewById(R.id.rowtitledescriptioncheck_txtRiga1);
        TextView secondaryText = itemView.findViewById(R.id.rowtitledescriptioncheck_txtRiga2);
        LinearLayout rootLayout = itemView.findViewById(R.id.rowtitledescriptioncheck_mainlayout);
        ImageView checkIcon = itemView.findViewById(R.id.rowtitledescriptioncheck_ivCheck);

        public PaymentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowtitledescriptioncheck_layout, parent, false));

            try {
              // Any failure here is logged with tag "1-" and the holder is still returned, keeping
              // the layout's own colours.
              primaryText.setTextColor(getTextColor());
              secondaryText.setTextColor(getTextColor());

              checkIcon.setColorFilter(getBackgroundColor());

            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_OrdPayListAdapter","1-",e);
            }
        }

        public void bind(RowList.Row row, final int position) {

            try {
                final OrderPaymentItem item = (OrderPaymentItem) row;
                primaryText.setText(item.getText01());
                secondaryText.setText(item.getText02());
                // Holders are recycled, so the icon is hidden first and shown again only for a
                // checked item with a code.
                checkIcon.setVisibility(View.GONE);

                //controllare se valida (se contiene code)
                if (!item.hasCode()) {
                    //Disabilita voce
                    rootLayout.setClickable(false);
                } else {
                    //attiva voce
                    if (item.isChecked()) {
                        checkIcon.setVisibility(View.VISIBLE);
                    }

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is the one captured when this row was bound. Tapping
                            // the already selected row changes no state, but the listener is still
                            // called.
                            if (position!=selectedPosition2) {
                                if (selectedPosition2 != -1) {
                                    items5.get(selectedPosition2).onClose();
                                    // Rebinding the old and new rows redraws them from their
                                    // items' current state after onClose and onOpen.
                                    notifyItemChanged(selectedPosition2);
                                }
                                items5.get(position).onOpen();
                                notifyItemChanged(position);
                                selectedPosition2 = position;
                            }
                            clickListener.onItemClick(item, position);
                        }
                    });
                }
            } catch (Exception e) {
                // A row that is not an OrderPaymentItem, or any other bind failure, is logged with
                // tag "2-" instead of crashing the list; the row may then show stale content.
                CrashLogger.recordCaughtException("SP_OrdPayListAdapter","2-",e);
            }
        }
    }
}
