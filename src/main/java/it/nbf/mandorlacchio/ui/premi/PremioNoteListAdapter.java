/*
 * Turns a list of NotaItem entries into two kinds of rows. An item of type "S" shows its
 * description in a note row, and an item of type "N" shows a fixed "load more" label row. getView
 * hands off to getRowView, which compares the rowType stored in the recycled view's tag holder
 * with the new item's type and inflates the other layout when they differ. Row and label colors
 * come from the owning activity, and any failure reading them is logged, leaving the layout's own
 * colors.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.NotaItem;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PremioNoteListAdapter extends ArrayAdapter<NotaItem> {

    /**
     * Owning activity, kept so the C02 background and Fc02 text colors can be read each time a row
     * is bound.
     */
    FidelityBaseActivity activity;

    public PremioNoteListAdapter(FidelityBaseActivity activity, int textViewResourceId, List<NotaItem> objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
    }

    /**
     * Tag attached to each row: rowType records which layout the row was inflated from ("S" for a
     * note row, "N" for a load-more row), and descriptionView is set only for note rows.
     */
    private static class PremioNoteViewHolder {
        public TextView descriptionView;
        public String rowType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getRowView(position, convertView, parent);
    }

    @SuppressLint("InflateParams")
    public View getRowView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        NotaItem item = (NotaItem) getItem(position);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PremioNoteViewHolder holder = new PremioNoteViewHolder();

        // Reuse rules: an "S" row is kept for any item not of type "N", and an "N" row is kept
        // only for another "N" item. Every other pairing inflates the matching layout.
        if (convertView != null) {
            PremioNoteViewHolder item_holder = (PremioNoteViewHolder) convertView.getTag();
            // rowType is read before anything else, so every recycled view must carry a holder tag
            // set by this method.
            if (item_holder.rowType.equals("S")) {
                if (item.getType().equals("N")){
                    row = inflater.inflate(R.layout.loadotherrow_layout, null);
                    row.setTag(holder);
                    TextView lblCaricaAltri = row.findViewById(R.id.lblCaricaAltri);
                    lblCaricaAltri.setText(row.getResources().getText(R.string.lbl_aggiornalista).toString());
                    holder.rowType="N";
                    row.setTag(holder);

                    try {
                        lblCaricaAltri.setBackgroundColor(activity.getC02Color());
                        lblCaricaAltri.setTextColor(activity.getFc02Color());
                    } catch (Exception e) {
                        CrashLogger.logException("SP_PremioNoteListAdapter",e);
                    }
                } else {
                    // The row is the same kind as before, so the recycled view and its holder are
                    // reused and only the text set below changes.
                    holder = (PremioNoteViewHolder) row.getTag();
                }
            } else if (!item.getType().equals("N")) {
                // A recycled load-more row has no description view, so a fresh note row is
                // inflated with a new holder.
                row = inflater.inflate(R.layout.premionotelistrow_layout, null);
                holder.descriptionView = row.findViewById(R.id.premionotelistrow_txtDescr);

                try {
                    holder.descriptionView.setTextColor(activity.getFc02Color());
                    holder.descriptionView.setBackgroundColor(activity.getC02Color());
                } catch (Exception e) {
                    CrashLogger.logException("SP_PremioNoteListAdapter",e);
                }

                holder.rowType = "S";
                row.setTag(holder);
            } else {
                holder = (PremioNoteViewHolder) row.getTag();
            }
        } else {
            // With no view to recycle, the layout matching the item type is inflated, and both
            // branches reach the setTag below so the view can be recycled later.
            if (item.getType().equals("N")){
                row = inflater.inflate(R.layout.loadotherrow_layout, null);

                TextView lblCaricaAltri = row.findViewById(R.id.lblCaricaAltri);
                lblCaricaAltri.setText(row.getResources().getText(R.string.lbl_aggiornalista).toString());
                holder.rowType="N";

                try {
                    lblCaricaAltri.setBackgroundColor(activity.getC02Color());
                    lblCaricaAltri.setTextColor(activity.getFc02Color());
                } catch (Exception e) {
                    CrashLogger.logException("SP_PremioNoteListAdapter",e);
                }

            } else {
                row = inflater.inflate(R.layout.premionotelistrow_layout, null);

                holder = new PremioNoteViewHolder();

                holder.descriptionView = row.findViewById(R.id.premionotelistrow_txtDescr);

                try {
                    holder.descriptionView.setTextColor(activity.getFc02Color());
                    holder.descriptionView.setBackgroundColor(activity.getC02Color());
                } catch (Exception e) {
                    CrashLogger.logException("SP_PremioNoteListAdapter",e);
                }

                holder.rowType = "S";
                row.setTag(holder);
            }
            row.setTag(holder);
        }


        // Applied on every call, including for reused rows, so the row background follows the
        // activity color even when the view is recycled.
        try {
            row.setBackgroundColor(activity.getC02Color());
        } catch (Exception e) {
            CrashLogger.logException("SP_PremioNoteListAdapter",e);
        }

        //se è una nota imposto la descrizione, altrimenti è il pulsante per caricare altre righe
        if (item.getType().equals("S")) {
            holder.descriptionView.setText(item.getDescription());
        }

        return row;
    }
}
