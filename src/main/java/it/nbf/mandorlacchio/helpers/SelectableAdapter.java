/*
 * Base RecyclerView adapter over a RowList that tracks one selected position. On selection it
 * calls onClose on the previously selected row and onOpen on the new one. It stores background and
 * text colours for subclasses to apply in their holders. It keeps the RecyclerView it is attached
 * to, so setLayoutChangeListener can register a one-shot layout callback. Calling that method
 * before attachment does nothing.
 */
package it.nbf.mandorlacchio.helpers;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.model.RowList;

public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(RowList.Row item, int position);
    }

    public interface LayoutChangeListener {
        void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);
    }

    private RecyclerView recyclerView;
    private int backgroundColor = Color.BLACK;
    private int textColor = Color.BLACK;
    protected RowList items;
    /**
     * NO_POSITION until the first selectItem, so the first selection has no previous row to close.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public abstract SelectableAdapter setItemClickListener(ItemClickListener itemClickListener);

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected int getBackgroundColor() {
        return backgroundColor;
    }

    protected int getTextColor() {
        return textColor;
    }

    public SelectableAdapter setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SelectableAdapter setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SelectableAdapter setItems(RowList items) {
        this.items = items;
        return this;
    }

    /**
     * The listener fires at most once, on the next layout change after this call. It is silently
     * dropped if the adapter is not yet attached.
     */
    public SelectableAdapter setLayoutChangeListener(LayoutChangeListener listener) {
        if (recyclerView == null) {
            return this;
        }

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself on the first call is what makes the callback one-shot.
                recyclerView.removeOnLayoutChangeListener(this);
                listener.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        });

        return this;
    }

    /**
     * Re-selecting the current position does nothing. With fromClick false the rows' open and
     * closed state still changes, but no rebind is requested, so the caller must refresh the list
     * itself.
     */
    public void selectItem(int position, boolean fromClick) {
        if (position == selectedPosition) return;

        if (selectedPosition != RecyclerView.NO_POSITION) {
            items.get(selectedPosition).onClose();
            if (fromClick)
                notifyItemChanged(selectedPosition);
        }

        items.get(position).onOpen();

        if (fromClick)
            notifyItemChanged(position);

        selectedPosition = position;
    }

    @Override
    public  void onAttachedToRecyclerView(RecyclerView targetRecyclerView) {
        super.onAttachedToRecyclerView(targetRecyclerView);
        // Kept so that setLayoutChangeListener and subclasses can reach the list.
        recyclerView = targetRecyclerView;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
