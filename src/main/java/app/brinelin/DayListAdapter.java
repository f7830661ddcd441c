/*
 * Backs a spinner of AgendaItem entries, showing each entry's id and its toString text both in the
 * closed spinner and in every drop-down row. Drop-down rows keep their two TextViews in a
 * ViewHolder stored as the row's tag, so the lookups happen once per inflated row. The collapsed
 * view has no holder and looks its TextViews up on every call. Both view methods read from the
 * same list that is handed to the ArrayAdapter superclass.
 */
package app.brinelin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmevia.android.ssj.R;

import java.util.List;

public class DayListAdapter extends ArrayAdapter {

	/**
	 * Kept so that both view methods can fetch the LayoutInflater system service.
	 */
	private Context context;
	// View lookup cache
	private class ViewHolder {
	    /**
	     * Filled once for each newly built drop-down row and read back from the tag whenever that
	     * row is recycled.
	     */
	    private TextView idView;
	    private TextView textView;

	    public TextView getIdView() {
			return idView;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setIdView(TextView idView) {
			this.idView = idView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}


	    /**
	     * Every element must be an AgendaItem, because both view methods cast items with no check.
	     */
	    List items;
	    
	    public DayListAdapter(Context context, List items){
		    super(context,R.layout.spinner_selected_item_horariossincro,items);
		    
		    this.context=context;
		    this.items=items;
		    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {

	    	    // A recycled row is reused as it is; a new one is inflated against the parent for
	    	    // its layout params but is not attached to it.
	    	    if (convertView == null) {
	    		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	    			convertView = inflater.inflate(R.layout.textview_spinner_horariossincro,parent, false);
	    	    }
	    	    
	    	    // Only a freshly inflated row has no tag, so the findViewById calls below run once
	    	    // per row view, not once per bind.
	    	    if (convertView.getTag() == null){
	    	    	DayListAdapter.ViewHolder viewHolder = new DayListAdapter.ViewHolder();
		   			viewHolder.setIdView((TextView)convertView.findViewById(R.id.identificador1));
		   			viewHolder.setTextView((TextView)convertView.findViewById(R.id.text1));
		   			convertView.setTag(viewHolder);

	    	    }

			// The position indexes the list directly, so it must lie within the list's size.
			AgendaItem currentItem = (AgendaItem) items.get(position);

	    	    
			((ViewHolder)convertView.getTag()).getIdView().setText(String.valueOf(currentItem.getId()));
			((ViewHolder)convertView.getTag()).getTextView().setText(currentItem.toString());

			return convertView;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // The collapsed view gets no holder, so both TextViews are looked up again each time
	        // the selection is drawn.
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.spinner_selected_item_horariossincro, null);
	        }

			((TextView)convertView.findViewById(R.id.identificador)).setText(String.valueOf(((AgendaItem) items.get(position)).getId()));
			((TextView) convertView.findViewById(R.id.texto1)).setText( ((AgendaItem) items.get(position)).toString());

	        return convertView;
	    }
}
