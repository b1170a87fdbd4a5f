/*
 * Feeds a RecyclerView with the rows of a PremioList, choosing for each row between a full prize
 * layout and an empty paging placeholder layout. The adapter is built with the host activity and
 * then set up through chained setters for data, type code and click listener. The type code goes
 * to PremioParams.showsImage and PremioParams.isRequestable, which decide whether a row shows its
 * image and its arrow. onCreateViewHolder and onBindViewHolder both depend on getItemViewType, so
 * view type 99 must map to PagingFakeViewHolder in both. Every bound row, placeholders included,
 * forwards its clicks to the registered listener with the row and its position.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.Premio;
import it.nbf.mandorlacchio.model.PremioList;
import it.nbf.mandorlacchio.model.RowList;

@SuppressLint("ResourceAsColor")
public class PremioAdapter extends SelectableAdapter {

    /**
     * Type code switched on by PremioParams.showsImage and isRequestable during each bind, so it
     * must be set before any row is bound.
     */
    String tipo;
    PremioList data;
    FidelityBaseActivity activity;
    private ItemClickListener listener;

    /**
     * Delegates to setListener, so both entry points store into the same field.
     */
    @Override
    public SelectableAdapter setItemClickListener(ItemClickListener listener) {
        this.setListener(listener);
        return this;
    }

    public PremioAdapter setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PremioAdapter setData(PremioList data) {
        this.data = data;
        return this;
    }

    public PremioAdapter setTipo(String tipo) {
        this.tipo = tipo;
        return this;
    }

    public PremioAdapter(FidelityBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while data or its item list is null, so an adapter with no data set
        // shows an empty list.
        return data != null && data.getItems() != null ? data.getItems().size() : 0;
    }

    // 99 marks the paging placeholder row
    @Override
    public int getItemViewType(int position) {
        // Every row that is not a placeholder gets type 1; the other methods only test for 99
        // versus anything else.
        return ((Premio) data.getItems().get(position)).isPlaceholder()
                ? 99 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {
        // Binding does nothing until data has been set.
        if(data == null) return;
        if(getItemViewType(position) == 99) {
            PagingFakeViewHolder psv = (PagingFakeViewHolder) holder;
            psv.bindFake((Premio) data.getItems().get(position), position);
        }
        else {
            PremioViewHolder psv = (PremioViewHolder) holder;
            psv.bindItem((Premio) data.getItems().get(position), position);
        }
        // The click handler keeps the position given at bind time and calls the listener without a
        // null check, so the listener must be set before rows can be clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick((RowList.Row)data.getItems().get(position) , position);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 99 gets the full prize row.
        if(viewType != 99) {
            return new PremioViewHolder(parent);
        } else {
            return new PagingFakeViewHolder(parent);
        }
    }

    /**
     * Holds the views of premirow_layout, which are looked up once when the holder is created and
     * reused on every bind.
     */
    public class PremioViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView descrView;
        TextView puntiView;
        ImageView arrowView;

        public PremioViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.premirow_layout, parent,false));
            image = itemView.findViewById(R.id.premirow_imgContent);
            descrView = itemView.findViewById(R.id.premirow_txtDescr);
            puntiView = itemView.findViewById(R.id.premirow_txtNrPunti);
            arrowView = itemView.findViewById(R.id.premirow_listItemArrow);
        }

        /**
         * Every view property is reset on each bind, because a recycled holder still carries the
         * visibility, height and text of the item it showed before.
         */
        public void bindItem(Premio premio, int position) {
            LinearLayout.LayoutParams par;
            // The image is collapsed when the type hides images or the prize has no image string,
            // and its height goes back to WRAP_CONTENT so that a recycled holder drops the taller
            // height set in the other branch.
            if (!PremioParams.showsImage(tipo, premio)
                    || premio.getImage().equals("")) {
                image.setImageDrawable(null);
                image.setVisibility(View.GONE);
                par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                image.setLayoutParams(par);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                GraphicUtility.loadImage(premio.getImage(), image);
                // The height is set to the value from getScaledScreenWidth, used directly as layout
                // pixels.
                par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
                        GraphicUtility.getScaledScreenWidth(itemView.getContext()));
                image.setLayoutParams(par);
            }

            // Restores visibility, padding and gravity that a previous use of this holder may have
            // changed.
            puntiView.setVisibility(View.VISIBLE);
            descrView.setVisibility(View.VISIBLE);
            puntiView.setPadding(0, 0, 0, 0);
            puntiView.setGravity(Gravity.START);

            descrView.setText(premio.getDescription());
            // With points "150" the text becomes the lbl_puntirichiesti string, a space and 150;
            // with empty points the text is cleared.
            if (!premio.getPoints().equals("")) {
                String tx = itemView.getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints();
                puntiView.setText(tx);

            } else
                puntiView.setText("");

            // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not
            // they can be requested.
            if ( PremioParams.isRequestable(tipo, premio))
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.INVISIBLE);
            // If reading the activity's color fails, the error is logged and the bind still
            // completes with the previous text colors.
            try {
                descrView.setTextColor(activity.getFc02Color());
                puntiView.setTextColor(activity.getFc02Color());
            }
            catch (Exception ex)
            {
                CrashLogger.logException("SP_PremioAdapter", ex);
            }
        }
    }

    /**
     * Placeholder row for paging; binding it sets nothing.
     */
    public static class PagingFakeViewHolder extends RecyclerView.ViewHolder {

        public PagingFakeViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fakerowforpaging_layout, parent,false));
        }

        public void bindFake(Premio premio, int position) {

        }
    }
}
