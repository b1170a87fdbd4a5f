/*
 * RecyclerView adapter that shows section headers and booking rows from a single list of Booking
 * items. getItemViewType returns 1 for items whose isSection is true and 2 for the rest.
 * onCreateViewHolder and onBindViewHolder branch on that same value to choose SimpleTitleHolder or
 * BookingRowHolder. Booking rows use the text color held by SelectableAdapter, may take a title
 * color from the item's subtitle, and show or hide their date, status and image for each item.
 */
package it.nbf.mandorlacchio.ui.bookinglist;

import android.graphics.Color;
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
import it.nbf.mandorlacchio.model.Booking;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter lista prenotazioni
 */
public class BookingListAdapter extends SelectableAdapter {
    /**
     * Null until setItems is first called; getItemCount treats null as zero rows.
     */
    private List<Booking> items3;

    public BookingListAdapter(@NonNull FidelityBaseActivity context) {
    }

    /**
     * A null value becomes an empty LinkedList, so after any call getItemCount reads a non-null
     * list; returns this for chaining.
     */
    public BookingListAdapter setItems(List<Booking> value) {
        if (value == null)
            value = new LinkedList<>();
        items3 = value;
        return this;
    }

    @Override
    public int getItemCount() {
        if (items3 == null) {
            return 0;
        } else {
            return items3.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items3.get(position).isSection()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            SimpleTitleHolder vholder = (SimpleTitleHolder) holder;
            vholder.bind(items3.get(position), position);
        } else {
            BookingRowHolder vholder = (BookingRowHolder) holder;
            vholder.bind(items3.get(position), position);
        }
    }

    @Override
    public SelectableAdapter setItemClickListener(ItemClickListener value) {
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType: any value other than 1 gets a booking row.
        if (viewType == 1)
            return new SimpleTitleHolder(parent);
        else
            return new BookingRowHolder(parent);
    }

    public class BookingRowHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView stateView;
        ImageView imageView;
        LinearLayout imageLayout;

        public BookingRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookingrow_layout, parent, false));
            titleView = itemView.findViewById(R.id.bookingrow_tvTitolo);
            dateView = itemView.findViewById(R.id.bookingrow_tvDataora);
            stateView = itemView.findViewById(R.id.bookingrow_tvStato);
            imageView = itemView.findViewById(R.id.bookingrow_imgContent);
            LinearLayout cl = itemView.findViewById(R.id.bookingrow_content);
            imageLayout = itemView.findViewById(R.id.bookingrow_imageLayout);
            // Image container height is set to 10/16 of the screen width in pixels, giving a fixed
            // height regardless of the image.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicUtility.getScaledScreenWidth(itemView.getContext()));
            imageLayout.setLayoutParams(params);
        }


        public void bind(Booking item, int position) {
            try {
                // getTextColor comes from SelectableAdapter and is set by the activity through
                // setTextColor; failures here are logged and binding continues.
                titleView.setTextColor(getTextColor());
                dateView.setTextColor(getTextColor());
                stateView.setTextColor(getTextColor());
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_BookingAdapter", "1-", e);
            }
            titleView.setText(item.getTitle());
            dateView.setText(item.getDateTime());
            stateView.setText(item.getStatus());
            // Visibility is set in both branches because holders are recycled and may still carry
            // the state of a previous item.
            if (item.getDateTime().equals("")) {
                dateView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
            }
            if (item.getStatus().equals("")) {
                stateView.setVisibility(View.GONE);
            } else {
                stateView.setVisibility(View.VISIBLE);
            }
            if (!item.getSubtitle().equals(""))
                titleView.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) + item.getSubtitle()));
            try {
                if (!item.getImage().equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(item.getImage(), imageView);
                } else {
                    // Clears the drawable so a recycled holder does not keep the previous item's
                    // image, then hides the image and its container.
                    imageView.setImageDrawable(null);
                    imageView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Image loading errors are logged without affecting the texts already bound.
                CrashLogger.recordCaughtException("SP_BookingAdapter", "2-", e);
            }
        }
    }

    public static class SimpleTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SimpleTitleHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simpletitlerow_layout, parent, false));
            titleView = itemView.findViewById(R.id.simpletitlerow_txt);
        }

        public void bind(Booking item, int position) {
            // Section rows show only the item's section title.
            titleView.setText(item.getSectionTitle());
        }
    }
}
