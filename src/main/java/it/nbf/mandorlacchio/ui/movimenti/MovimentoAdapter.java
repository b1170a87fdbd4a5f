/*
 * Turns each Movement of a list into a row view for an Android list, choosing one of two row
 * layouts from the tipo string given at construction. getView hands every request to buildRow.
 * buildRow inflates a layout and caches its text views in a ViewHolder tag only when no recycled
 * view is passed, and it recolors and refills the row on every call. Colors come from the default
 * shared preferences joined to a prefix resource, with resource defaults when parsing fails. A
 * Movement that is not present turns the row into a single centered message, so the present branch
 * must undo those changes on recycled views.
 */
package it.nbf.mandorlacchio.ui.movimenti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.Movement;

import java.util.List;

public class MovimentoAdapter extends ArrayAdapter<Movement> {

    /**
     * Row kind fixed for the adapter's life. Every branch calls equals on it, so it must not be
     * null; "02" means every holder has texto05, and any other value leaves texto05 null.
     */
    String tipo;
    Context context;

    public MovimentoAdapter(Context context, int textViewResourceId,
                            List<Movement> objects, String Tipo) {
        super(context, textViewResourceId, objects);
        // Kept for reading preferences and the placeholder string in buildRow.
        this.context = context;
        this.tipo=Tipo;
    }

    @SuppressLint("InflateParams")
    public View buildRow(int position, View convertView, ViewGroup parent) {
        Movement rowItem = getItem(position);
        ViewHolder holder;
        View rowview = null;

        // Preferences are read on each call, so a color changed in settings shows up the next time
        // a row is bound.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // The second test is true for every value but "02", so "01" and any unknown tipo both
            // get the first layout; only "02" gets the second.
            if(tipo.equals("01") || !tipo.equals("02") )
                rowview = inflater.inflate(R.layout.movimentorowtipo1_layout, null);
            else
                rowview = inflater.inflate(R.layout.movimentorowtipo2_layout, null);

            holder.texto01 = rowview.findViewById(R.id.movimentorow_txtMovimentoTesto01);
            holder.texto02 = rowview.findViewById(R.id.movimentorow_txtMovimentoTesto02);
            holder.texto03 = rowview.findViewById(R.id.movimentorow_txtMovimentoTesto03);
            holder.texto04 = rowview.findViewById(R.id.movimentorow_txtMovimentoTesto04);
            // The inflated params of texto02 are saved because the placeholder branch replaces
            // them with full-width params, and a recycled row must get them back.
            holder.texto02Params = holder.texto02.getLayoutParams();
            if(tipo.equals("02")) {
                // Imposto anche il 5 se è due
                holder.texto05 = rowview.findViewById(R.id.movimentorow_txtMovimentoTesto05);
            }
            // The holder travels with the view as its tag, so a recycled convertView skips
            // inflation and all the findViewById lookups.
            rowview.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            rowview = convertView;
        }
        try {
            // Each color string is the lbl_prefcolor resource followed by the stored preference
            // value. Color.parseColor throws IllegalArgumentException on a malformed result, and a
            // non-string preference makes getString throw; either sends control to the catch
            // block.
            holder.texto02.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", rowview.getResources().getString(R.string.lbl_c02))));
            holder.texto01.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", rowview.getResources().getString(R.string.lbl_c02))));

            holder.texto02.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", rowview.getResources().getString(R.string.lbl_fc02))));
            holder.texto01.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", rowview.getResources().getString(R.string.lbl_fc02))));
            holder.texto03.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", rowview.getResources().getString(R.string.lbl_fc02))));
            holder.texto04.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", rowview.getResources().getString(R.string.lbl_fc02))));
            if (tipo.equals("02"))
                holder.texto05.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", rowview.getResources().getString(R.string.lbl_fc02))));
        }
        catch(Exception Err){
            // The fallback sets every color again from the lbl_c02 and lbl_fc02 resources alone,
            // so views already colored before the failure are overwritten consistently.
            holder.texto02.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_c02)));
            holder.texto01.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_c02)));
            holder.texto02.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_fc02)));
            holder.texto01.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_fc02)));
            holder.texto03.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_fc02)));
            holder.texto04.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_fc02)));
            if (tipo.equals("02")) {
                holder.texto05.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_fc02)));
            }
        }
            // isPresent chooses between a filled row and the placeholder message.
            if(rowItem.isPresent())
            {
                // parseRowSettings runs before any of the font size, bold and label getters below
                // are read.
                rowItem.parseRowSettings();
                // Visibility is forced back on because a recycled row may have been a placeholder
                // with these views set to GONE.
                holder.texto01.setVisibility(View.VISIBLE);
                holder.texto02.setVisibility(View.VISIBLE);
                holder.texto03.setVisibility(View.VISIBLE);
                holder.texto04.setVisibility(View.VISIBLE);
                if(tipo.equals("02")){
                    holder.texto05.setVisibility(View.VISIBLE);
                    holder.texto05.setText(rowItem.getText5());
                }

                holder.texto01.setText(rowItem.getText1());
                holder.texto02.setText(rowItem.getText2());
                holder.texto03.setText(rowItem.getText3());
                holder.texto04.setText(rowItem.getText4());
                // reset layout t2
                holder.texto02.setLayoutParams(holder.texto02Params);
                // Padding and gravity go back to zero and START, undoing the 20-pixel padding and
                // centering that a placeholder row applies.
                holder.texto02.setPadding(0,0,0,0);
                holder.texto02.setGravity(Gravity.START);
                // texto04 gets zero width and weight 1.0, so inside a LinearLayout it fills
                // whatever width the other fields leave.
                holder.texto04.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                // settings
                // Applico eventuali parametri
                // T1

                if(rowItem.getFontSize1() > 0)
                        holder.texto01.setTextSize(rowItem.getFontSize1());

                // A true getVisible1 means bold here, not visibility; false leaves the typeface as
                // it already is.
                if(rowItem.getVisible1())
                    holder.texto01.setTypeface(null,Typeface.BOLD);;

                 // A non-empty label is a color value joined to the same prefix and overrides the
                 // preference text color. This parse has no fallback, so the label must form a
                 // valid color.
                 if(!rowItem.getLabel1().equals(""))
                    holder.texto01.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowItem.getLabel1()));

                   //t2
                if(rowItem.getFontSize2() > 0)
                    holder.texto02.setTextSize(rowItem.getFontSize2());

                // texto02 follows the same rules as texto01: size only when positive, bold on
                // true, color from a non-empty label.
                if(rowItem.getVisible2())
                    holder.texto02.setTypeface(null,Typeface.BOLD);;

                if(!rowItem.getLabel2().equals(""))
                    holder.texto02.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowItem.getLabel2()));

                // reset layout t3
                holder.texto03.setPadding(0,0,0,0);
                // texto03 starts from zero padding and START gravity, as texto02 does.
                holder.texto03.setGravity(Gravity.START);
                // t3

                if(rowItem.getFontSize3() > 0)
                    holder.texto03.setTextSize(rowItem.getFontSize3());

                if(rowItem.getVisible3())
                    holder.texto03.setTypeface(null,Typeface.BOLD);;

                if(!rowItem.getLabel3().equals(""))
                    holder.texto03.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowItem.getLabel3()));

                // reset layout t4
                holder.texto04.setPadding(0,0,0,0);
                // texto04 alone is aligned to END; the other fields use START.
                holder.texto04.setGravity(Gravity.END);
                // t4

                if(rowItem.getFontSize4() > 0)
                    holder.texto04.setTextSize(rowItem.getFontSize4());

                if(rowItem.getVisible4())
                    holder.texto04.setTypeface(null,Typeface.BOLD);;

                if(!rowItem.getLabel4().equals(""))
                    holder.texto04.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowItem.getLabel4()));


                // texto05 is handled only for "02", the one kind whose holder has it.
                if(tipo.equals("02")) {
                    // reset layout t5
                    holder.texto05.setPadding(0, 0, 0, 0);
                    holder.texto05.setGravity(Gravity.START);
                    // t5

                    if(rowItem.getFontSize5() > 0)
                        holder.texto05.setTextSize(rowItem.getFontSize5());

                    if(rowItem.getVisible5())
                        holder.texto05.setTypeface(null,Typeface.BOLD);;

                    if(!rowItem.getLabel5().equals(""))
                        holder.texto05.setTextColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowItem.getLabel5()));


                }
            }
            else {
                //Not present
                holder.texto01.setVisibility(View.GONE);
                // Hiding texto01, texto03 and texto04 leaves texto02 as the only visible field. It
                // is stretched to full width to carry the lbl_aggiornalista string.
                holder.texto03.setVisibility(View.GONE);
                holder.texto04.setVisibility(View.GONE);
                holder.texto02.setVisibility(View.VISIBLE);
                holder.texto02.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.texto02.setPadding(20, 0, 20, 0);
                // Two gravity calls follow; the later CENTER is the one in effect when the row is
                // drawn.
                holder.texto02.setGravity(Gravity.CENTER_VERTICAL);
                holder.texto02.setText(context.getString(R.string.lbl_aggiornalista));
                holder.texto02.setGravity(Gravity.CENTER);
                // texto05 is hidden only when it exists, which is for "02".
                if(tipo.equals("02"))
                                             holder.texto05.setVisibility(View.GONE);

            }
               //ROW

            try {
                // The whole row gets the pref_c02 background, the same color used behind texto01
                // and texto02, with the resource fallback on any exception.
                rowview.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", rowview.getResources().getString(R.string.lbl_c02))));
            }
            catch(Exception Err) {
                rowview.setBackgroundColor(Color.parseColor(rowview.getResources().getString(R.string.lbl_prefcolor) + rowview.getResources().getString(R.string.lbl_c02)));
            }

        return rowview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation in buildRow passes null as root, so parent never shapes the row's layout
        // params.
        return buildRow(position, convertView, parent);
    }

    /**
     * Caches the views of one inflated row. texto05 stays null for any tipo but "02", and
     * texto02Params holds the layout's original params for texto02.
     */
    private static class ViewHolder {
        public TextView texto01;
        public TextView texto02;
        public TextView texto03;
        public TextView texto04;
        public TextView texto05;
        public ViewGroup.LayoutParams texto02Params;

    }
}
