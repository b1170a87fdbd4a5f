/*
 * Builds list rows for Reference items and reuses inflated rows through a view holder kept in each
 * row's tag. Items that are present get a description line and a contact line built from cell and
 * email. Other items hide the description and show one centred prompt instead. Colours come from
 * the hosting activity on every bind, and a colour failure is logged rather than thrown. The arrow
 * is visible only when getLeaf is "0".
 */
package it.nbf.mandorlacchio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.Reference;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ReferenzaAdapter extends ArrayAdapter<Reference>{
	
	/**
	 * Hosting activity, used for its string resources and for the C02/Fc02 colour getters that are
	 * read on every bind.
	 */
	FidelityBaseActivity activity;
	
	public ReferenzaAdapter(FidelityBaseActivity act, int textViewResourceId, List<Reference> list) {
		super(act, textViewResourceId, list);
		activity = act;
	}

	/**
	 * Stored as the row's tag so a recycled row skips the findViewById lookups.
	 */
	private static class ReferenzaViewHolder{
		public TextView descriptionView;
		public TextView emailView;
		public ImageView arrowView;
	}
	
	/**
	 * Both branches below set the description's visibility and the contact line's padding and
	 * gravity, because a recycled row may last have shown an item of the other kind.
	 */
	@SuppressLint("InflateParams") public View bindRow(int position, View convertView, ViewGroup parent){
		
		View row = convertView;
		ReferenzaViewHolder viewHolder = null;
		
		Reference item = getItem(position);
		
		// A row is inflated only when the list has none to recycle; it is inflated with a null
		// parent.
		if (row == null){
			
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder =new ReferenzaViewHolder();
			row = inflater.inflate(R.layout.referenzerow_layout, null);
			
			viewHolder.descriptionView = row.findViewById(R.id.referenzerow_txtClienteDescr);
			viewHolder.emailView = row.findViewById(R.id.referenzerow_txtCellEmail);
			viewHolder.arrowView = row.findViewById(R.id.referenzerow_listItemArrow);
			
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
			viewHolder.emailView.setVisibility(View.VISIBLE); 
			viewHolder.arrowView.setVisibility(View.VISIBLE);
			row.setTag(viewHolder);
			
		}else{ 
			viewHolder=(ReferenzaViewHolder)row.getTag();
		}
		
		String descr = ""; 
		
		if (item.isPresent()){
			//Il cliente esiste in anagrafica
			viewHolder.emailView.setVisibility(View.VISIBLE); 
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
			viewHolder.emailView.setPadding(0, 0, 0, 0);
			viewHolder.emailView.setGravity(Gravity.START);
			viewHolder.descriptionView.setText(item.getClientDesc());
			
			
		    // getCell and getEmail must not return null, since equals is called on them; for
		    // example cell "333" and email "a@b" give "333", the lbl_minus string and "a@b" joined
		    // by spaces, only a cell gives the cell, and both empty leave the line blank.
		    if (!item.getCell().equals("") && !item.getEmail().equals("")){ 
		        descr =  item.getCell() + " " + row.getResources().getString(R.string.lbl_minus) + " " + item.getEmail();
		    }else if (!item.getCell().equals("") && item.getEmail().equals("")){ 
		        descr =  item.getCell();
		    }else if (item.getCell().equals("") && !item.getEmail().equals("")){
		        descr =  item.getEmail();
		    }else{ 
		    	descr = ""; 
		    }
		    viewHolder.emailView.setText(descr);
		    
		}else{ 
			//Il cliente non esiste ancora in anagrafica
			viewHolder.descriptionView.setVisibility(View.GONE);
			// The contact line takes the full width with 20 px side padding and centred text, so
			// the prompt fills the row in place of the hidden description.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.emailView.setLayoutParams(params);
			viewHolder.emailView.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.emailView.setPadding(20, 0, 20, 0);
			viewHolder.emailView.setGravity(Gravity.CENTER);
		    viewHolder.emailView.setText(activity.getString(R.string.lbl_aggiornalista));
		    
		}
		// If a colour getter throws, the failure is logged under this tag and the views keep
		// whatever colours they had.
		try{
			viewHolder.descriptionView.setBackgroundColor(activity.getC02Color());
			viewHolder.emailView.setBackgroundColor(activity.getC02Color());
			viewHolder.descriptionView.setTextColor(activity.getFc02Color());
			viewHolder.emailView.setTextColor(activity.getFc02Color());
		}catch(Exception ex){
			CrashLogger.logException("SP_ReferenzaAdapter", ex);
		}
		
		// INVISIBLE rather than GONE keeps the arrow's space, so row text lines up whether or not
		// the arrow shows.
		viewHolder.arrowView.setVisibility(item.getLeaf().equals("0") ? View.VISIBLE:View.INVISIBLE);
		
		try{
			row.setBackgroundColor(activity.getC02Color());
		}catch(Exception ex){
			CrashLogger.logException("SP_ReferenzaAdapter", ex);
		}
				
		return row;
	}

	/**
	 * All row building is delegated to bindRow.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		return bindRow(position, convertView, parent);
	}

}
