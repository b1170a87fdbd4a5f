/*
 * Feeds a RecyclerView from a list of EventSummary entries that mixes section title rows with
 * event rows. getItemViewType maps each entry to type 1 or 2 from isSection, onCreateViewHolder
 * inflates the holder for that type, and onBindViewHolder casts to the same holder and binds the
 * entry at that position. The list and the click listener are set through setters that return the
 * adapter, so calls can be chained. EventHolder is an inner class, so its click handler reads the
 * adapter's current listener and list when a row is tapped.
 */
package it.nbf.mandorlacchio.ui.events;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.EventSummary;
import it.nbf.mandorlacchio.model.RowList;

import java.util.LinkedList;
import java.util.List;

public class EventAdapter extends SelectableAdapter {
    
    public EventAdapter(FidelityBaseActivity activity) {
    }
    /**
     * Receives taps on event rows only; TitleHolder installs no click handler.
     */
    private ItemClickListener listener;
    /**
     * Null until setEvents runs; the list passed in is kept by reference, not copied.
     */
    private List<EventSummary> events;
    @Override
    public SelectableAdapter setItemClickListener(final ItemClickListener listener) {
        this.listener = listener;
        return this;
    }
    public EventAdapter setEvents(List<EventSummary> events){
        // A null argument becomes an empty list, so getItemCount reports 0 instead of failing on
        // size().
        if (events == null) events = new LinkedList<>();
        this.events = events;
        return this;
    }
    @Override
    public int getItemCount() {
        // Lets the RecyclerView render an empty list before setEvents has been called.
        if (events == null) { return 0; }
        return events.size();
    }
    // 1: section title row, 2: event row
    @Override
    public int getItemViewType(int position) {
        if (events.get(position).isSection())
            return 1;
        else
            return 2;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder built a holder from the same type value that
        // getItemViewType gives for this position.
        if (getItemViewType(position) == 1) {
            ((EventAdapter.TitleHolder) holder).bind(events.get(position), position);
        }
        else {
            ((EventAdapter.EventHolder) holder).bind(events.get(position), position);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new EventAdapter.TitleHolder(parent);
        else
            return new EventAdapter.EventHolder(parent);
    }
    public class EventHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after the super(...) call in the constructor, so itemView is
         * already the inflated row when these lookups run.
         */
        TextView titleView = itemView.findViewById(R.id.eventorow_tvTitolo);
        TextView dateView = itemView.findViewById(R.id.eventorow_tvDataora);
        TextView placeView = itemView.findViewById(R.id.eventorow_tvLuogo);
        ImageView imageView = itemView.findViewById(R.id.eventorow_imgContent);
        LinearLayout imageLayout;
        public EventHolder(ViewGroup parent) {
            // The row is inflated with attachToRoot false, because the RecyclerView attaches
            // holder views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.eventorow_layout, parent, false));
            LinearLayout contentLayout = itemView.findViewById(R.id.eventorow_content);
            imageLayout = itemView.findViewById(R.id.eventorow_imageLayout);
            // Sets the image area's height to 10/16 of the screen width in pixels.
            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    GraphicUtility.getScaledScreenWidth(itemView.getContext())));
        }
        public void bind(EventSummary event, int position) {
            // The listener is installed on every bind, so the position it captures is the one this
            // row shows now rather than one from an earlier recycled use.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick((RowList.Row) events.get(position), position);
                }
            });
            // A failure while applying the text colour is logged, and binding goes on, so the
            // texts and image are still filled in.
            try {
                titleView.setTextColor(getTextColor());
                dateView.setTextColor(getTextColor());
                placeView.setTextColor(getTextColor());
            }
            catch (Exception ex){

                CrashLogger.recordCaughtException("SP_EventoAdapter","1-",ex);

            }

            titleView.setText(event.getTitle());
            dateView.setText(event.getDateTime());
            placeView.setText(event.getPlace());

            // An empty date or place hides its view so the row does not keep a blank line; the
            // VISIBLE branch restores views that a recycled row had hidden.
            if (event.getDateTime().equals("")) dateView.setVisibility(View.GONE);
            else dateView.setVisibility(View.VISIBLE);
            if (event.getPlace().equals("")) placeView.setVisibility(View.GONE);
            else placeView.setVisibility(View.VISIBLE);
            // A non-empty description is appended to the string in R.string.lbl_prefcolor and
            // parsed with Color.parseColor, and the result replaces the title colour set above;
            // the date and place keep the text colour.
            if (!event.getDescription().equals("")) titleView.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) + event.getDescription()));

            try {
                // Both the image and its surrounding layout are shown, so the sized image area
                // appears only for events that have an image.
                if (!event.getImage().equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(
                            event.getImage(),
                            imageView);
                }
                else {
                    // Clearing the drawable keeps a recycled row from showing the previous event's
                    // picture once it is made visible again.
                    imageView.setImageDrawable(null);
                    imageView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }
            }
            catch (Exception ex) {

                CrashLogger.recordCaughtException("SP_EventoAdapter","2-",ex);

            }
        }
    }
    /**
     * Static and without a click listener, so section title rows do not respond to taps.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView = itemView.findViewById(R.id.simpletitlerow_txt);
        public TitleHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simpletitlerow_layout, parent, false));
        }
        public void bind(EventSummary event, int position) {
            titleView.setText(event.getSectionTitle());
        }
    }
}
