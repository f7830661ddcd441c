/*
 * Builds a home screen with a day countdown to a target date read from SpjDatabase, a date or
 * event label, five menu buttons, an optional crest image for the stored hermandadId, and a list
 * of rows loaded through a CursorLoader. onAttach requires the host activity to implement both
 * listener interfaces. onCreateView replaces the shared static database, reads preferences, fills
 * the countdown and starts loader 1. onLoadFinished then rebuilds the list, and each row click
 * reports its id, tipo and enlace to the host.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.brinelin.ImageLoader;
import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;

public class PortadaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// COSAS DEL CUENTA ATRAS
    TextView countdownView;
    TextView fechaView;
    public ImageLoader imageLoader;
    String fechaLocalText = "";
    /**
     * Parsed from fechaLocalText in onCreateView; it stays null if parsing fails.
     */
    Date localDate;
    SimpleDateFormat dateFormat;
 		
    private Cursor cursor= null;
	/**
	 * Static, so it is shared by every instance; each onCreateView closes the previous one before
	 * opening a new one.
	 */
	public static SpjDatabase dataStore = null;
 	OnNoticiaSelectedListener noticiaListener;
 	/**
 	 * Zero means no hermandad is chosen. It hides the crest area and is also the value appended to
 	 * the loader URI.
 	 */
 	int hermandadId = 0;
 	LinearLayout listContainer = null;
    Context appContext;
    View rootView;
  		
    // CONTAINER ACTIVITY MUST IMPLEMENT THIS TO RECEIVE EVENTS
  	public interface OnNoticiaSelectedListener {
    	/**
    	 * This fragment always passes 1 as endActivity.
    	 */
    	public void onNoticiaSelected(int id, String tipo, String enlace, int endActivity);
  	}
  	
  	 // CONTAINER ACTIVITY MUST IMPLEMENT THIS TO RECEIVE EVENTS
  	public interface OnMenuClickedListener {
    	/**
    	 * Receives the fixed codes 1 to 5 from the five image buttons.
    	 */
    	public void onMenuItemClicked(int code);
  	}
  		
	OnMenuClickedListener menuListener;
	Typeface typeface;
  		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Both casts run at attach time, so a host missing either interface fails here, and the
		// listeners are never null-checked later.
		try {
            noticiaListener = (OnNoticiaSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() 
                    + " debe implementar OnNoticiasPortadaSelectedListener");
        }
		
		try {
			menuListener = (OnMenuClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() 
                    + " debe implementar OnMenuClickedListener");
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
            
		super.onCreate(savedInstanceState);
		appContext =  getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.principal, container, false);
        
        System.gc();
  		// The static instance may still be open from an earlier view, so it is closed before being
  		// replaced.
  		if (dataStore != null) 
  			dataStore.close();
        dataStore = new SpjDatabase(appContext);
        dataStore.open();
        typeface = Typeface.createFromAsset(appContext.getAssets(),"Amaranth.ttf");
        imageLoader = new ImageLoader(appContext, getActivity());
       
        SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // The preference is stored as text; non-numeric text throws NumberFormatException here,
        // and the default "0" means no hermandad.
        hermandadId = Integer.parseInt(prefs.getString("miHermandad", "0"));
    	
        fechaLocalText = appContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("fechaLocal", "2022-04-09 00:00:00");
        
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        
        // On a parse failure the stack trace is printed and localDate keeps its previous value,
        // null on first creation.
        try {
			localDate = dateFormat.parse(fechaLocalText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        countdownView = (TextView) rootView.findViewById(R.id.cuentaAtras);
        fechaView = (TextView) rootView.findViewById(R.id.diaFecha);
        
        // Must run after the database is opened and both TextViews are found, because
        // updateCountdown uses all three.
        updateCountdown();

        ImageView imgBtn1 = (ImageView) rootView.findViewById(R.id.imageViewButton1);
        imgBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuListener.onMenuItemClicked(1);
				
			}
		});
        
        ImageView imgBtn2 = (ImageView) rootView.findViewById(R.id.imageViewButton2);
        imgBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuListener.onMenuItemClicked(2);
			}
		});
        
        ImageView imgBtn3 = (ImageView) rootView.findViewById(R.id.imageViewButton3);
        imgBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuListener.onMenuItemClicked(3);
			}
		});
       
        ImageView imgBtn4 = (ImageView) rootView.findViewById(R.id.imageViewButton4);
        imgBtn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuListener.onMenuItemClicked(4);
			}
		});
        
        ImageView imgBtn5 = (ImageView) rootView.findViewById(R.id.imageViewButton5);
        imgBtn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuListener.onMenuItemClicked(5);
			}
		});
        
        // ESCUDO DE LA HERMANDAD
        ImageView imageViewEscudo = (ImageView) rootView.findViewById(R.id.imageViewEscudo);
        LinearLayout carruselHermandad = (LinearLayout) rootView.findViewById(R.id.carruselHermandad);
        
        // The crest appears only for a nonzero id with a non-empty gallery name. With id 0 the
        // whole carousel is hidden, not only the image.
        if (hermandadId != 0) { 	
		    String nombreEscudo = dataStore.getGalleryImage(hermandadId, 1);
		    if (nombreEscudo != null && !nombreEscudo.equals("")) {
				String url = "http://www.images.example/brinelin/media/" + nombreEscudo;
				imageLoader.display(url, imageViewEscudo, 1, 1,true);
				imageViewEscudo.setVisibility(View.VISIBLE);
		    } else {
		    	imageViewEscudo.setVisibility(View.GONE);
		    }
        } else {
        	carruselHermandad.setVisibility(View.GONE);
        }

      	// Loads from database
      	getLoaderManager().initLoader(1, null, this);
  
  		// The same four advertising slots (0 to 3) for screen 1 are applied again in
  		// onConfigurationChanged, using the new orientation.
  		int orientation = getResources().getConfiguration().orientation;
  		
  		LayoutHelper.applyLayout(getActivity(), rootView, 1, orientation, 
  				  dataStore.getPublicidadImage(1,0), dataStore.getPublicidadImage(1,1), 
  				  dataStore.getPublicidadImage(1,2), dataStore.getPublicidadImage(1,3));
  			
  		TextView favText =  (TextView) rootView.findViewById(R.id.fav_text);
  		RadioGroup radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
  		radiogroup.setVisibility(View.GONE);
  			
   		return rootView;
    }
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		  
		// The order preference is sent as the only selection argument, and the URI ends in
		// hermandadId; how the provider uses them is decided in DataBaseProvider.
		SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        String order = prefs.getString("ORDENPORTADA", "0");
		  
		String[] args = new String [] {order};
		  
		Uri uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/portada/" + hermandadId);
		return new CursorLoader(getActivity(), uri, null, null, args, null);
	}
	  	  
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				
	    Cursor cursor = data;
	  	SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Read again here because it decides whether a row title starts with the event name or
        // with the date.
        String order = prefs.getString("ORDENPORTADA", "0");
			
		LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.linear_listview);
		// Clears rows from an earlier delivery, so a reload replaces the list instead of appending
		// to it.
		listLayout.removeAllViews();
			
		// Each cursor row inflates and appends one child view, after the rows of an earlier
		// delivery are removed. An empty cursor adds nothing.
		for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View child = (View) inflater.inflate(R.layout.lista_noticias_portada, null);	
				
			TextView dRowId = (TextView) child.findViewById(R.id.rowId);
			TextView dRowTitle = (TextView) child.findViewById(R.id.rowTop);
			TextView headlineView = (TextView) child.findViewById(R.id.rowTitular);
			headlineView.setTypeface(typeface, Typeface.BOLD);
			final TextView rowTipo = (TextView) child.findViewById(R.id.rowTipo);
			final TextView rowEnlace = (TextView) child.findViewById(R.id.rowEnlace);
			String mRowTitle;
			String shortRowTitle;
			String cuentaAtras;
			String thumbUrl;
					
			ImageView thumbnail = (ImageView) child.findViewById(R.id.rowImg1);			
			
			dRowId.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			rowTipo.setText(cursor.getString(cursor.getColumnIndexOrThrow("tipo")));	
			rowEnlace.setText(cursor.getString(cursor.getColumnIndexOrThrow("enlace")));
			
			if (order.equals("0")) {
				// For tipo "1", fechaBuena1 holds a string resource id, not a date. The title is
				// event name then resolved text, in both orders.
				if (rowTipo.getText().equals("1")) {
					int recognizeDate = cursor.getInt(cursor.getColumnIndexOrThrow("fechaBuena1"));
					String dateRecognized = getResources().getString(recognizeDate);
					mRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("ev")) + " - " + dateRecognized;
					dRowTitle.setText(mRowTitle);
				} else if (rowTipo.getText().equals("4")) {
					String fecha1 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena1"));
					String fecha2 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena2"));
					// A second date is added only when it is present and differs from the first.
					// Example: "12/04", "13/04", horaInicio "10:00", empty horaFin gives "12/04 -
					// 13/04 10:00".
					if (fecha2 != null && !fecha2.equals("") && !fecha2.equals(fecha1)) {
						fecha1 = fecha1 + " - " + fecha2;
					}
					String hora1 =  cursor.getString(cursor.getColumnIndexOrThrow("horaInicio"));
					String hora2 =  cursor.getString(cursor.getColumnIndexOrThrow("horaFin"));
					// The end hour is appended only after a start hour, so a lone end hour is
					// ignored.
					if (hora1 != null && !hora1.equals("")) {
						fecha1 = fecha1 + " " + hora1;
						if (hora2 != null && !hora2.equals("")) {
							fecha1 = fecha1 + " - " + hora2;
						}
					}
					mRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("ev")) + " - " + fecha1;
					dRowTitle.setText(mRowTitle);
				} else {
					mRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("ev")) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena1"));
					dRowTitle.setText(mRowTitle);
				}
			} else {
				if (rowTipo.getText().equals("1")) {
					int recognizeDate = cursor.getInt(cursor.getColumnIndexOrThrow("fechaBuena1"));
					String dateRecognized = getResources().getString(recognizeDate);
					mRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("ev")) + " - " + dateRecognized;
					dRowTitle.setText(mRowTitle);
				} else if (rowTipo.getText().equals("4")) {
					String fecha1 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena1"));
					String fecha2 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena2"));
					if (fecha2 != null && !fecha2.equals("") && !fecha2.equals(fecha1)) {
						fecha1 = fecha1 + " - " + fecha2;
					}
					String hora1 =  cursor.getString(cursor.getColumnIndexOrThrow("horaInicio"));
					String hora2 =  cursor.getString(cursor.getColumnIndexOrThrow("horaFin"));
					if (hora1 != null && !hora1.equals("")) {
						fecha1 = fecha1 + " " + hora1;
						if (hora2 != null && !hora2.equals("")) {
							fecha1 = fecha1 + " - " + hora2;
						}
					}
					mRowTitle =  fecha1 + " - " + cursor.getString(cursor.getColumnIndexOrThrow("ev"));
					dRowTitle.setText(mRowTitle);
				} else {
					mRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena1")) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("ev"));
					dRowTitle.setText(mRowTitle);
				}
			}
			
			// For tipo "1" the HTML title is joined with a String, which drops its styling.
			// Example: title "Misa", hours "10:00" and "11:00" give "Misa (10:00-11:00)". Other
			// types keep the styled Spanned.
			if (rowTipo.getText().equals("1")) {
				String horaInicio = cursor.getString(cursor.getColumnIndexOrThrow("horaInicio"));
				String horaFin = cursor.getString(cursor.getColumnIndexOrThrow("horaFin"));
		    	shortRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
		    	Spanned spanText = Html.fromHtml(shortRowTitle);
		    	cuentaAtras = spanText + " (" + horaInicio + "-" + horaFin + ")";
		    	headlineView.setText(cuentaAtras);
			} else {
			
				shortRowTitle = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
				
				Spanned spanText = Html.fromHtml(shortRowTitle);
				headlineView.setText(spanText);
			}
					
			if (!(rowTipo.getText().equals("3"))) {
    			thumbUrl = "http://www.images.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
    		} else {
    			thumbUrl = "http://www.images.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
    		}		
    		// The thumbnail path comes from the ruta column appended to the image base address.
    		imageLoader.display(thumbUrl, thumbnail, 1, 1,true);
	            				                
    		listLayout.addView(child);

            // The id is read back from the row's own rowId text. rowTipo and rowEnlace are final
            // per iteration, so each listener reports its own row; a non-numeric _id would throw
            // in parseInt.
            child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {								
										
					TextView mRowId = (TextView) view.findViewById(R.id.rowId);
						
					// PÁSALE EL ACTIVITY LA NOTICIA ELEGIDA
					int showId = Integer.parseInt(mRowId.getText().toString());
					noticiaListener.onNoticiaSelected(showId, rowTipo.getText().toString(), rowEnlace.getText().toString(), 1);
				}
		    });
		        	
        }
		
	}
		 
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
	}
	  
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
		// Relies on rootView and dataStore set in onCreateView.
		LayoutHelper.applyLayout(getActivity(), rootView, 1, newConfig.orientation, 
				  dataStore.getPublicidadImage(1,0), dataStore.getPublicidadImage(1,1), 
				  dataStore.getPublicidadImage(1,2), dataStore.getPublicidadImage(1,3));
	}
	
    public void updateCountdown() {
        
        Date nowTime = new Date();
        // The target date comes from the database entry with id 1; the month is reduced by one
        // because Calendar months start at 0.
        int year = dataStore.getSpFechasAnyo(1);
        int month = dataStore.getSpFechasMes(1);
        int day = dataStore.getSpFechasDia(1);
        
        Calendar calActual = new GregorianCalendar(year, month - 1, day);
        Date dateTarget = new java.sql.Date(calActual.getTimeInMillis()); 
        
        // Calcula la diferencia en días entre la fecha de destino y la fecha actual, en ambos sentidos
        long difference = (dateTarget.getTime() - nowTime.getTime() + 86400000) / 86400000;
        
        // Same formula in the other direction. It grows as today moves past the target and is
        // passed to the past-event lookup.
        long daysDifference = (nowTime.getTime() - dateTarget.getTime() + 86400000) / 86400000;
        
        // Adding a full day before dividing makes the count round up. With the target at midnight,
        // 30 hours before gives (30+24)/24 = 2 days, and 10 hours before gives 34/24 = 1
        // (singular). Ten hours after gives 14/24 = 0, and the view is hidden; nothing here shows
        // it again.
        if (difference == 1) {
			String text = "- " + difference + " " + getResources().getString(R.string.dia);
			countdownView.setText(text);
		} else if (difference <= 0 ) {
			countdownView.setVisibility(View.INVISIBLE);
		} else {
			String text = "- " + difference + " " + getResources().getString(R.string.dias);
			countdownView.setText(text);
		}
		
		// Today's day and 1-based month select the short date label.
		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(nowTime);
		int fechaBuenaDD = calCalendar.get(Calendar.DATE);
		int fechaBuenaMM = calCalendar.get(Calendar.MONTH)+1;
		String mostrarFecha = dataStore.getFechaCorta(fechaBuenaDD, fechaBuenaMM); 
		if (mostrarFecha.equals("")) {
			fechaView.setText("");
			fechaView.setVisibility(View.INVISIBLE);
		} else {
			fechaView.setText(mostrarFecha);
			fechaView.setVisibility(View.VISIBLE);
		}
		
		// Later setText calls win: a past-event text replaces a future-event text, which in turn
		// replaces the day label.
		String eventoFuturo = dataStore.getFechaDiferencia(difference, 3);
		if (!eventoFuturo.equals("")) {
			fechaView.setText(eventoFuturo);
		}
		
		String eventoPasado = dataStore.getFechaDiferencia(daysDifference, 4);
		if (!eventoPasado.equals("")) {
			fechaView.setText(eventoPasado);
		}
		
		// When the day lookup and both event lookups are empty the label is cleared and hidden.
		if (mostrarFecha.equals("") && eventoFuturo.equals("") && eventoPasado.equals("")) {
			fechaView.setText("");
			fechaView.setVisibility(View.INVISIBLE);
		} else {
			// Any one non-empty lookup makes the label visible again, even if an earlier step hid
			// it.
			fechaView.setVisibility(View.VISIBLE);
		}

   }
}
