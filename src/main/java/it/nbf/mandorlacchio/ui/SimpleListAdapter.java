/*
 * Single-choice list for a form: a RecyclerView adapter shows strings and puts a check mark on the
 * selected row. selectedIndex is -1 when nothing is chosen, and validate returns the chosen string
 * or "". A tap toggles the selection, redraws the affected rows and reports the tapped position to
 * the listener. setItems must come before selectByValue and validate, which read items.
 */
package it.nbf.mandorlacchio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.spform.BaseFormAdapter;

import java.util.Arrays;

public class SimpleListAdapter extends BaseFormAdapter {

	private String[]		items;
	/**
	 * Index into items, or -1 for no selection.
	 */
	private int				selectedIndex;
	private PositionListener listener;
	
	public SimpleListAdapter(){
		selectedIndex = -1;
	}
	
	@Override
	public String validate() {
		
		// The range check returns "" for -1 and for an index beyond a shorter array set later.
		if ((selectedIndex >= 0) && (selectedIndex < items.length))
			return items[selectedIndex];
		else
			return "";
	}
	
	@Override
	public int getFirstInputPosition(){
		return selectedIndex;
	}
	
	/**
	 * Applies only when value is non-empty and nothing is selected yet; with items {"A","B"},
	 * selectByValue("B") selects 1, a later selectByValue("A") is ignored, and a value not in
	 * items leaves -1.
	 */
	public SimpleListAdapter selectByValue(String value){
		
		if (value.equals("")) return this;
		
		if (selectedIndex != -1) return this;

		selectedIndex = Arrays.asList(items).indexOf(value);
		
		return this;
	}

	public SimpleListAdapter setItems (String[] items){
		this.items = items;
		return this;
	}

	public BaseFormAdapter setOnItemClickListener(PositionListener listener){
		this.listener = listener;
		return this;
	}
	
	@Override
	public int getItemCount(){
		// Null items give an empty list rather than an error.
		return (items == null ? 0 : items.length);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((SimpleRowHolder)holder).bind(items[position], position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SimpleRowHolder(parent);
	}
	
	public class SimpleRowHolder extends RecyclerView.ViewHolder{

		TextView titleView;
		ImageView checkView;
		LinearLayout rowLayout;
		
		/**
		 * Row colours are set once, when the row is created, from the base adapter's getters; a
		 * failure only logs a warning.
		 */
		public SimpleRowHolder(ViewGroup parent){
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerow_layout,parent,false));
			titleView	= itemView.findViewById(R.id.simplerow_txt);
			rowLayout	= itemView.findViewById(R.id.simplerow_mainlayout);
			checkView	= itemView.findViewById(R.id.simplerow_spunta);
			
			try{
				titleView.setTextColor(getTextColor());
				checkView.setColorFilter(getForegroundColor());
			}catch(Exception ex){
				CrashLogger.logWarning("SP_SimpleListAdapter", ex.toString());
			}
			
		}
		
		public void bind(String item, int position){
			
			titleView.setText(item);
			checkView.setVisibility((position == selectedIndex)? View.VISIBLE : View.GONE);
			
			// Tapping the selected row clears the selection to -1. Tapping another row moves the
			// selection and redraws the old row so its check disappears. The tapped row is always
			// redrawn, and the listener gets its position even when the tap deselects.
			rowLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					
					if (position == selectedIndex){
						selectedIndex = -1;
						
					}else{
						int oldIndex = selectedIndex;
						selectedIndex = position;
						notifyItemChanged(oldIndex);
					}
					
					notifyItemChanged(position);
					listener.onPositionChanged(position);
				}
			});
		}
	}
}
