/*
 * Shows a day-by-day procession timetable: a spinner lists the days read from SpjDatabase, and
 * picking one loads that day's schedule rows into the fragment's list. onCreateView opens the
 * database, then either fills the spinner and wires its selection to showDay, or, when
 * getHorariosSincro() does not return 1, hides the spinner and loads no schedule. showDay swaps in
 * a fresh cursor wrapped by a new ProcessionCursorAdapter. That adapter's newView builds a
 * ProcessionViewHolder per row, and its bindView fills it from the cursor, adding a header of
 * brotherhood images and short names on the first row only. The static database field is shared by
 * the fragment and the adapter, and the layout helper is reapplied with the same arguments on each
 * orientation change.
 */
package app.brinelin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.velmevia.android.ssj.R;

import java.util.LinkedList;
import java.util.Locale;

import androidx.cursoradapter.widget.CursorAdapter;

public class ScheduleDayFragment extends ListFragment  {

	/**
	 * Static, so every instance and the inner adapter read the same handle; each onCreateView
	 * replaces it with a newly opened one, and every other method here assumes that has already
	 * happened.
	 */
	public static SpjDatabase database;
	/**
	 * Found in onCreateView; populateSpinner sets its adapter, so the lookup has to come before
	 * that call.
	 */
	private Spinner daySpinner;
	/**
	 * Cursor for the day currently listed; null until the first showDay call.
	 */
	private Cursor cursor = null;
	/**
	 * Application context, set in onCreateView and handed to the spinner's DayListAdapter.
	 */
	Context appContext = null;

	/**
	 * Inflated horariosdia layout, kept so onConfigurationChanged can lay the same view out again.
	 */
	View rootView;
	Resources resources;

	/**
	 * Loads one day's schedule into the list. selectedId goes straight to getHorarioMultiple as
	 * the day key; the spinner listener supplies it as the item id plus one. A new adapter is
	 * built on every call instead of swapping the cursor into the old one.
	 */
	private void showDay(long selectedId) {
		
		// The long id is narrowed to int. Values outside the int range would wrap, but day keys
		// stay small. Each selection replaces the field with a new cursor; the earlier day's
		// cursor is released first.
		if (cursor != null) {
			// Management is stopped before closing, so the activity no longer handles this cursor
			// in its lifecycle once it has been closed here.
			getActivity().stopManagingCursor(cursor);
			cursor.close();
		}
		cursor = database.getHorarioMultiple((int) selectedId);    	
		// The activity takes over lifecycle handling of the new cursor until the next selection
		// stops it again.
		getActivity().startManagingCursor(cursor);
		
	    // getActivity() is passed as the context because the adapter's constructor casts its
	    // context to Activity.
	    ProcessionCursorAdapter adapter = new ProcessionCursorAdapter(getActivity(), cursor);			
	    setListAdapter(adapter);
	}
		
	/**
	 * Reads the day list and fills the spinner with one AgendaItem per row, each holding the row's
	 * _id and a day label in the device's language. If the query returns no rows, the spinner gets
	 * no adapter, so nothing is shown or selected and showDay is never triggered.
	 */
	private void populateSpinner() {
    	
    	// This local cursor shadows the field; it is handed to the activity's cursor management
    	// rather than closed here.
    	Cursor cursor = database.getDiasList();
	    getActivity().startManagingCursor(cursor);	  
	    
	    if(cursor.getCount() > 0) {
	    	// moveToFirst places the cursor on row 0 so the do-while reads it before advancing;
	    	// with rows present, the loop visits each row exactly once.
	    	cursor.moveToFirst();
	    	
	    	// Raw LinkedList of AgendaItem objects in query order, which becomes the order of the
	    	// spinner entries.
	    	LinkedList items = new LinkedList();
	    	boolean continuar = true;
	    	
		    do {		    	
		    		   
			    // The label column follows the default locale's language code: "en" reads dia_en,
			    // "de" reads dia_de, and any other language, such as "es" or "fr", falls back to
			    // dia. The third AgendaItem argument is the empty string in all three branches.
			    if (Locale.getDefault().getLanguage().equals("en")) {			    			    		
			    	items.add(new AgendaItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("dia_en")), ""));	
			    }
			    else {
				     if (Locale.getDefault().getLanguage().equals("de"))	    		
				     	items.add(new AgendaItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("dia_de")), ""));	
				     else
				    	items.add(new AgendaItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("dia")), ""));
			    }
				      
		        // moveToNext returns false once it passes the last row, ending the loop; with
		        // three rows it returns true, true, then false.
		        continuar = cursor.moveToNext();
		    } while (continuar);
	    	
	    	// Built with the application context rather than the activity.
	    	DayListAdapter agendaadapter = new DayListAdapter(appContext, items);        		  
			daySpinner.setAdapter(agendaadapter);	    	
	    }	
    }
	
	/**
	 * Recomputes the layout for the new orientation with the same helper call and the same four
	 * images as onCreateView, so it relies on database having been opened there.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The four getPublicidadImage calls differ only in their second argument, 0 to 3, and are
		// queried again on every orientation change.
		LayoutHelper.applyLayout(getActivity(), rootView, 23, newConfig.orientation, database.getPublicidadImage(23, 0), database.getPublicidadImage(23, 1), database.getPublicidadImage(23, 2), database.getPublicidadImage(23, 3));
	}
	
	/**
	 * Builds the view and picks one of two states from getHorariosSincro(): a value of 1 removes
	 * the textPdte notice, fills the spinner and listens for selections; any other value hides the
	 * spinner, so no day is ever loaded into the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.horariosdia, container, false);
	    
		appContext = getActivity()
				.getApplicationContext();
		System.gc();
		
		resources = getResources();        
		
		// Has to be opened before any query below; the new instance replaces the static one, so
		// the adapter also reads through this handle from now on.
		database = new SpjDatabase(appContext);	    
	    database.open();  	     
	    
	    daySpinner = (Spinner)rootView.findViewById(R.id.spinner1);
	    
	    if (database.getHorariosSincro() == 1) {
	    	
	    	// With a sync value of 1 the pending notice is taken out of the layout entirely.
	    	TextView textPdte = (TextView)rootView.findViewById(R.id.textPdte);
	    	textPdte.setVisibility(TextView.GONE);
	    	
	    	// The spinner is filled before the listener is attached; a Spinner still reports its
	    	// initial selection to the listener once laid out, which loads the first day without
	    	// any user input.
	    	populateSpinner();

		    daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected ( AdapterView<?> parent, View view, int position, long id) {
		        	
		        	// The id reported by DayListAdapter plus one is used as the day key, so an id
		        	// of 0 requests day 1.
		        	showDay(id+1);
		        }
		        // Nothing happens when the selection clears; the list keeps showing the last day
		        // loaded.
		        public void onNothingSelected(AdapterView<?> parent) {
		        }
		    });
	    }
	    else {
	    	
	    	TextView textPdte = (TextView)rootView.findViewById(R.id.textPdte);
	    	textPdte.setVisibility(1);
	    	
	    	// In this state populateSpinner is never called and no listener is attached, so the
	    	// list stays without an adapter.
	    	daySpinner.setVisibility(Spinner.GONE);
	    }
		
	    // Runs in both states, after the content is set up, using the orientation in effect at
	    // creation.
	    LayoutHelper.applyLayout(getActivity(), rootView, 23, getResources().getConfiguration().orientation, database.getPublicidadImage(23, 0), database.getPublicidadImage(23, 1), database.getPublicidadImage(23, 2), database.getPublicidadImage(23, 3));
	    
	    return rootView;
		
	}
	
	/**
	 * Caches one row's views so bindView does not search the view tree on every bind. The eight
	 * name and image slots form the header shown on the first row; the time and eight place fields
	 * carry each row's schedule; the two TableRows let the header be collapsed on all other rows.
	 */
	static class ProcessionViewHolder {
		
		TextView nameView1;
		TextView nameView2;
		TextView nameView3;
		TextView nameView4;
		TextView nameView5;
		TextView nameView6;
		TextView nameView7;
		TextView nameView8;
		
		TextView timeView;
		
		TextView placeView1;
		TextView placeView2;
		TextView placeView3;
		TextView placeView4;
		TextView placeView5;
		TextView placeView6;
		TextView placeView7;
		TextView placeView8;
		
	    ImageView brotherhoodImage1;
	    ImageView brotherhoodImage2;
	    ImageView brotherhoodImage3;
	    ImageView brotherhoodImage4;
	    ImageView brotherhoodImage5;
	    ImageView brotherhoodImage6;
	    ImageView brotherhoodImage7;
	    ImageView brotherhoodImage8;
	    
	    TableRow brotherhoodRow;
	    TableRow nameRow;
	    
	};
	
	/**
	 * Binds schedule rows from the day cursor. As a non-static inner class it reads the fragment's
	 * static database field. newView inflates and tags each row once; bindView then reuses that
	 * holder on every bind, including rows recycled from other positions.
	 */
	public class ProcessionCursorAdapter extends CursorAdapter {    	
		    
	    LayoutInflater inflater;
	    /**
	     * One loader per adapter; since showDay builds a new adapter, each day selection also
	     * creates a new loader.
	     */
	    ImageLoader imageLoader;
	    
	    public ProcessionCursorAdapter(Context context, Cursor cursor) {
	    	
	    	super(context, cursor);
	    	
	    	inflater = LayoutInflater.from(context);	         
	        // The cast needs an Activity context; any other Context throws ClassCastException
	        // here.
	        imageLoader = new ImageLoader(context, (Activity) context);
	    }

		/**
		 * Fills one row. On the first row only, the header is built from that row's dia value:
		 * each day code maps to a fixed run of salida ids whose images load into the first slots
		 * and whose short names go into the matching name views, with the remaining slots hidden.
		 * After that, every row gets its time and eight place texts, and the dia value decides how
		 * many place views show.
		 */
		@Override
	    public void bindView(View v, Context context, Cursor cursor) {	    	
	    	
			// The tag was set by newView, so this cast holds for every view this adapter creates.
			ProcessionViewHolder holder =(ProcessionViewHolder)v.getTag();
	    	
			// Only the first row shows the header with the day's brotherhoods
	    	if (cursor.getPosition()== 0) {
	    		
				// dia is compared as a string, so "11" and "1" are distinct codes.
				String dia = cursor.getString(cursor.getColumnIndexOrThrow("dia"));
				
				// Codes 1 to 9 use ids formed as the day digit followed by a slot digit, so "2"
				// loads ids 21 to 26 into six slots; code "0" uses id 1 and code "11" uses ids 85
				// to 89.
				if (dia.equals("1")) {
					
					// The image file name from getSalidaImage is appended to a fixed base address;
					// the trailing display arguments are the same in every call in this method.
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(11), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(12), holder.brotherhoodImage2, 1, 1, true);	    		
			    	holder.brotherhoodImage3.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage4.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage5.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage6.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(11));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(12));	
				    holder.nameView3.setVisibility(TextView.GONE);
				    holder.nameView4.setVisibility(TextView.GONE);
				    holder.nameView5.setVisibility(TextView.GONE);
				    holder.nameView6.setVisibility(TextView.GONE);
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}
				else if (dia.equals("2")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(21), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(22), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(23), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(24), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(25), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(26), holder.brotherhoodImage6, 1, 1, true);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(21));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(22));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(23));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(24));  
					holder.nameView5.setText(database.getSalidaNombreCorto(25));	    	
					holder.nameView6.setText(database.getSalidaNombreCorto(26));    	
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}
				else if (dia.equals("3")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(31), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(32), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(33), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(34), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(35), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(36), holder.brotherhoodImage6, 1, 1, true);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(31));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(32));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(33));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(34)); 
					holder.nameView5.setText(database.getSalidaNombreCorto(35));	    	
				    holder.nameView6.setText(database.getSalidaNombreCorto(36));	    	
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}			
				else if (dia.equals("4")) {
					
					// Code "4" is the only header with seven slots, ids 41 to 47, hiding just the
					// eighth.
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(41), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(42), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(43), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(44), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(45), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(46), holder.brotherhoodImage6, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(47), holder.brotherhoodImage7, 1, 1, true);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(41));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(42));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(43));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(44));  
					holder.nameView5.setText(database.getSalidaNombreCorto(45));	    	
					holder.nameView6.setText(database.getSalidaNombreCorto(46));	
					holder.nameView7.setText(database.getSalidaNombreCorto(47));	    	
				    holder.nameView8.setVisibility(TextView.GONE);
				}			
				else if (dia.equals("5")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(51), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(52), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(53), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(54), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(55), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(56), holder.brotherhoodImage6, 1, 1, true);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(51));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(52));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(53));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(54));  
					holder.nameView5.setText(database.getSalidaNombreCorto(55));	    	
					holder.nameView6.setText(database.getSalidaNombreCorto(56));     	
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}			
				else if (dia.equals("6")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(61), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(62), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(63), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(64), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(65), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(66), holder.brotherhoodImage6, 1, 1, true);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(61));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(62));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(63));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(64));      	
					holder.nameView5.setText(database.getSalidaNombreCorto(65));	    	
					holder.nameView6.setText(database.getSalidaNombreCorto(66));   	
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}		
				else if (dia.equals("7")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(71), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(72), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(73), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(74), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(75), holder.brotherhoodImage5, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(76), holder.brotherhoodImage6, 1, 1, true);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(71));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(72));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(73));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(74));   
					holder.nameView5.setText(database.getSalidaNombreCorto(75));	    	
					holder.nameView6.setText(database.getSalidaNombreCorto(76));	    	
				    holder.nameView7.setVisibility(TextView.GONE);
				    holder.nameView8.setVisibility(TextView.GONE);
				}		
				else if (dia.equals("8")) {
					
					// Code "8" fills four slots, ids 81 to 84, and hides slots five to eight.
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(81), holder.brotherhoodImage1, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(82), holder.brotherhoodImage2, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(83), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(84), holder.brotherhoodImage4, 1, 1, true);
			    	holder.brotherhoodImage5.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage6.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(81));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(82));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(83));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(84));  
				    holder.nameView5.setVisibility(ImageView.GONE);
				    holder.nameView6.setVisibility(ImageView.GONE);
				    holder.nameView7.setVisibility(ImageView.GONE);
				    holder.nameView8.setVisibility(ImageView.GONE);
				}		
				else if (dia.equals("9")) {
					
					// Codes "9" and "0" each show a single slot, with slots two to eight hidden.
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(91), holder.brotherhoodImage1, 1, 1, true);
			    	holder.brotherhoodImage2.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage3.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage4.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage5.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage6.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(91));	    	
				    holder.nameView2.setVisibility(ImageView.GONE);
				    holder.nameView3.setVisibility(ImageView.GONE);
				    holder.nameView4.setVisibility(ImageView.GONE);
				    holder.nameView5.setVisibility(ImageView.GONE);
				    holder.nameView6.setVisibility(ImageView.GONE);
				    holder.nameView7.setVisibility(ImageView.GONE);
				    holder.nameView8.setVisibility(ImageView.GONE);
				}		
				else if (dia.equals("0")) {
					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(1), holder.brotherhoodImage1, 1, 1, true);
			    	holder.brotherhoodImage2.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage3.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage4.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage5.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage6.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(1));	    	
				    holder.nameView2.setVisibility(ImageView.GONE);
				    holder.nameView3.setVisibility(ImageView.GONE);
				    holder.nameView4.setVisibility(ImageView.GONE);
				    holder.nameView5.setVisibility(ImageView.GONE);
				    holder.nameView6.setVisibility(ImageView.GONE);
				    holder.nameView7.setVisibility(ImageView.GONE);
				    holder.nameView8.setVisibility(ImageView.GONE);			
				
				}	
				else if (dia.equals("11")) {
					
					// Code "11" draws on ids 85 to 89, following day 8's run of 81 to 84, rather
					// than a run built from its own digits.
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(85), holder.brotherhoodImage1, 1, 1, true);					
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(86), holder.brotherhoodImage2, 1, 1, true);	
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(87), holder.brotherhoodImage3, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(88), holder.brotherhoodImage4, 1, 1, true);
					imageLoader.display("http://www.holyweek.example/brinelin/" + database.getSalidaImage(89), holder.brotherhoodImage5, 1, 1, true);
			    	holder.brotherhoodImage6.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage7.setVisibility(ImageView.GONE);
			    	holder.brotherhoodImage8.setVisibility(ImageView.GONE);
					
					holder.nameView1.setText(database.getSalidaNombreCorto(85));	    	
					holder.nameView2.setText(database.getSalidaNombreCorto(86));	    	
					holder.nameView3.setText(database.getSalidaNombreCorto(87));	    	
				    holder.nameView4.setText(database.getSalidaNombreCorto(88));  
					holder.nameView5.setText(database.getSalidaNombreCorto(89));	    	
			    	holder.nameView6.setVisibility(TextView.GONE);	    	
			    	holder.nameView7.setVisibility(TextView.GONE);	    	
				    holder.nameView8.setVisibility(TextView.GONE);	 
				}	
			}
		    
		    // Runs for every row because a recycled view that was the header must collapse both
		    // header rows when bound at a later position; any position other than 0, such as 3,
		    // hides them.
		    if (cursor.getPosition()== 0) {
		    	
		    	holder.brotherhoodRow.setVisibility(TableRow.VISIBLE);
		    	holder.nameRow.setVisibility(TableRow.VISIBLE);
		    }
		    else {
		    	
		    	holder.brotherhoodRow.setVisibility(TableRow.GONE);
		    	holder.nameRow.setVisibility(TableRow.GONE);
		    }
		    
		    // hora and hermandad1 to hermandad8 are read for every row; getColumnIndexOrThrow
		    // throws IllegalArgumentException if the query lacks any of these columns.
		    holder.timeView.setText(cursor.getString(cursor.getColumnIndexOrThrow("hora")));  
		    
		    holder.placeView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad1")));	    	    	
		    holder.placeView2.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad2")));	    	    	
			holder.placeView3.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad3")));
		    holder.placeView4.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad4"))); 
		    holder.placeView5.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad5")));	    	    	
			holder.placeView6.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad6")));
			holder.placeView7.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad7")));
			holder.placeView8.setText(cursor.getString(cursor.getColumnIndexOrThrow("hermandad8")));
			
			String dia = cursor.getString(cursor.getColumnIndexOrThrow("dia"));
			
			// Visible place views per code: "0" and "10" show one, "1", "8" and "9" show four,
			// "2", "3", "5", "6" and "7" show six, "4" shows seven, and "11" shows five; for each
			// of these codes placeView8 is then hidden.
			if (dia.equals("0") || dia.equals("10")) {
				
			    holder.placeView1.setVisibility(TextView.VISIBLE);
				holder.placeView2.setVisibility(TextView.GONE);
				holder.placeView3.setVisibility(TextView.GONE);
			    holder.placeView4.setVisibility(TextView.GONE);
			    holder.placeView5.setVisibility(TextView.GONE);
			    holder.placeView6.setVisibility(TextView.GONE);
			    holder.placeView7.setVisibility(TextView.GONE);				
			}
			else if (dia.equals("1") || dia.equals("8") || dia.equals("9")) {				
			    holder.placeView1.setVisibility(TextView.VISIBLE);
				holder.placeView2.setVisibility(TextView.VISIBLE);
				holder.placeView3.setVisibility(TextView.VISIBLE);
			    holder.placeView4.setVisibility(TextView.VISIBLE);
			    holder.placeView5.setVisibility(TextView.GONE);
			    holder.placeView6.setVisibility(TextView.GONE);
			    holder.placeView7.setVisibility(TextView.GONE);	
			}
			else if (dia.equals("2") || dia.equals("3") || dia.equals("5") || dia.equals("6") || dia.equals("7")) {				
			    holder.placeView1.setVisibility(TextView.VISIBLE);
				holder.placeView2.setVisibility(TextView.VISIBLE);
				holder.placeView3.setVisibility(TextView.VISIBLE);
			    holder.placeView4.setVisibility(TextView.VISIBLE);
			    holder.placeView5.setVisibility(TextView.VISIBLE);
			    holder.placeView6.setVisibility(TextView.VISIBLE);
			    holder.placeView7.setVisibility(TextView.GONE);	
			}
			else if (dia.equals("4")) {
				
			    holder.placeView1.setVisibility(TextView.VISIBLE);
				holder.placeView2.setVisibility(TextView.VISIBLE);
				holder.placeView3.setVisibility(TextView.VISIBLE);
			    holder.placeView4.setVisibility(TextView.VISIBLE);
			    holder.placeView5.setVisibility(TextView.VISIBLE);
			    holder.placeView6.setVisibility(TextView.VISIBLE);
			    holder.placeView7.setVisibility(TextView.VISIBLE);	
			}
			else if (dia.equals("11")) {
				
			    holder.placeView1.setVisibility(TextView.VISIBLE);
				holder.placeView2.setVisibility(TextView.VISIBLE);
				holder.placeView3.setVisibility(TextView.VISIBLE);
			    holder.placeView4.setVisibility(TextView.VISIBLE);
			    holder.placeView5.setVisibility(TextView.VISIBLE);
			    holder.placeView6.setVisibility(TextView.GONE);
			    holder.placeView7.setVisibility(TextView.GONE);
			}
			else {
				// Any other dia value leaves the method here, so the place views and placeView8
				// keep whatever visibility the reused row view last had.
				return;
			}
			
		    // Reached only by the codes listed above.
		    holder.placeView8.setVisibility(TextView.GONE);
	    }
	
	    /**
	     * Inflates one schedule row without attaching it, since the list adds it itself, and
	     * stores a holder with all its views in the row's tag for bindView to read.
	     */
	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    	    
	        View v = inflater.inflate(R.layout.lista_horariosdia, parent,  false);
	        
	        ProcessionViewHolder holder = new ProcessionViewHolder();	
	        
	        holder.brotherhoodImage1 = (ImageView) v.findViewById(R.id.hhHermandad1);
	        holder.brotherhoodImage2 = (ImageView) v.findViewById(R.id.hhHermandad2);
	        holder.brotherhoodImage3 = (ImageView) v.findViewById(R.id.hhHermandad3);
	        holder.brotherhoodImage4 = (ImageView) v.findViewById(R.id.hhHermandad4);
	        holder.brotherhoodImage5 = (ImageView) v.findViewById(R.id.hhHermandad5);
	        holder.brotherhoodImage6 = (ImageView) v.findViewById(R.id.hhHermandad6);
	        holder.brotherhoodImage7 = (ImageView) v.findViewById(R.id.hhHermandad7);
	        holder.brotherhoodImage8 = (ImageView) v.findViewById(R.id.hhHermandad8);
	        
	        holder.nameView1 = (TextView)v.findViewById(R.id.hhNombre1);	    	    	
	        holder.nameView2 = (TextView)v.findViewById(R.id.hhNombre2);	    	    	
	        holder.nameView3 = (TextView)v.findViewById(R.id.hhNombre3);
	        holder.nameView4 = (TextView)v.findViewById(R.id.hhNombre4); 
	        holder.nameView5 = (TextView)v.findViewById(R.id.hhNombre5);	    	    	
	        holder.nameView6 = (TextView)v.findViewById(R.id.hhNombre6); 
	        holder.nameView7 = (TextView)v.findViewById(R.id.hhNombre7); 
	        holder.nameView8 = (TextView)v.findViewById(R.id.hhNombre8);
	        
	        holder.timeView = (TextView)v.findViewById(R.id.hhHora);
	        
	        holder.placeView1 = (TextView)v.findViewById(R.id.hhLugar1);	    	    	
	        holder.placeView2 = (TextView)v.findViewById(R.id.hhLugar2);	    	    	
	        holder.placeView3 = (TextView)v.findViewById(R.id.hhLugar3);	    	    	
	        holder.placeView4 = (TextView)v.findViewById(R.id.hhLugar4);
	        holder.placeView5 = (TextView)v.findViewById(R.id.hhLugar5);	    	    	
	        holder.placeView6 = (TextView)v.findViewById(R.id.hhLugar6);
	        holder.placeView7 = (TextView)v.findViewById(R.id.hhLugar7);
	        holder.placeView8 = (TextView)v.findViewById(R.id.hhLugar8);
	        
	        holder.brotherhoodRow = (TableRow)v.findViewById(R.id.tableRowHermandades);	    	    	
	        holder.nameRow = (TableRow)v.findViewById(R.id.tableRowNombres);	    	    	
	        
	        // bindView casts getTag() back to ProcessionViewHolder, so every view this adapter
	        // binds has to come from this method.
	        v.setTag(holder);
	        
	        return v;
	    }
	}
}
