/*
 * Shows one of several lists chosen by the integer "seleccion" argument, such as outings, days,
 * brotherhood items or galleries. onCreateView parses that argument and sets the colours, the
 * layout code and the mode, and only then starts the loader. onCreateLoader turns the selection
 * into a content URI, and onLoadFinished hands the cursor to ParadeAdapter. The adapter picks a
 * row layout and a presentation from the selection and from each row's estado value. A click
 * either opens the Imagenes activity in gallery mode or forwards the choice to
 * OnParadeSelectedListener. The static database and LayoutHelper are used just as in the other
 * list fragments, on creation and again on every configuration change.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.brinelin.ImageLoader;
import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.loader.content.CursorLoader;
import androidx.cursoradapter.widget.CursorAdapter;

public class ParadeFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	// Container Activity must implement this interface
	public interface OnParadeSelectedListener {
		/**
		 * layout receives a list position or a row id, selection the current selection, id the row
		 * id as text, data the mode or "DIAS", and banner the layout code.
		 */
		void onParadeSelected(int layout, int selection, String id, String data, int banner);
	}

	OnParadeSelectedListener listener;

	private Cursor cursor = null;

	String query="";
	/**
	 * Both colours are parsed with Color.parseColor in bindView; the background ones carry a 0x22
	 * alpha prefix, about 13% opacity, so rows are tinted rather than filled.
	 */
	String primaryColor = "#000000";
	String backgroundColor = "#000000";
	/**
	 * Parsed from the "seleccion" argument; without arguments it stays 0.
	 */
	int selection;
	Context appContext = null;
	/**
	 * Set to "GALERIA", "SEMANASANTA" or "SALIDASPROC" once arguments are read; it stays empty
	 * without arguments.
	 */
	String mode = "";

    private int layoutCode = 8;

	public static SpjDatabase database;
    Typeface typeface;
    Typeface typefaceContext;

    View rootView;

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {

		// The listener's selection argument is the fragment's selection, not the clicked row.
		int newId = selection;
		String extra = String.valueOf(id);
		
		// In gallery mode the row id goes to Imagenes as idHermandad with tipo "G", and the
		// listener is not called.
		if(mode.equals("GALERIA")) {
			Intent galleryIntent = new Intent(getActivity(), Imagenes.class);
			galleryIntent.putExtra("idHermandad", extra);
			galleryIntent.putExtra("tipo", "G");
			startActivity(galleryIntent);
			return;
		}
		
		String type = mode;
		// Selection 2 keeps the list position and sends "DIAS"; every other selection replaces the
		// position with the row id. Example: selection 1, row id 57 at position 3 gives
		// onParadeSelected(57, 1, "57", "SALIDASPROC", 29).
		if(selection == 2) {
			type = "DIAS";
		}
		else {
			position = (int) id;
		}
		
		listener.onParadeSelected(position, newId, extra, type, layoutCode);
		
	}

	@Override
	public void onLoadFinished(Loader cLoader, Object data) {
		ParadeAdapter adapter = new ParadeAdapter(getActivity(), (Cursor) data);
		setListAdapter(adapter);
		
	}

	@Override
	public void onLoaderReset(Loader cLoader) { }

	@Override
	public Loader onCreateLoader(int id, Bundle data) {
    	// Construct the query in the form of a Cursor Loader; the current
    	// selection decides which content URI is queried
    	Loader loader = null;
    	Uri salidasprocUri;
    	
    	// The order of the tests matters: 50 and 100 are matched before the general ">= 20"
    	// branch. Examples: 25 gives itemshermandades/6, 19 gives itemshermandades/19, 12 gives
    	// salidas/9999, 50 gives itemshermandades/15, and 14 gives salidas/14.
    	if(selection == 1) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/salidas/" + 1);
    	}
    	else if (selection == 2) {
    		salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/diasSS");
    	}
    	else if(selection == 50) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/itemshermandades/" + 15);
    	}
    	else if(selection == 100) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/galerias");
    	}
    	else if(selection == 12) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/salidas/" + 9999);
    	}
    	else if(selection == 19) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/itemshermandades/" + selection);
    	}
    	else if(selection >= 20) {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/itemshermandades/" + (selection - 19));
    	}
    	else {
        	salidasprocUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/salidas/" + selection);
    	}
    	
    	loader = new CursorLoader(getActivity(), salidasprocUri, null, null, null, null);
    	
    	return loader;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        listener = (OnParadeSelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " debe implementar OnSalidasProcSelectedListener");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// called when fragment should create its View object hierarchy,
		// either dynamically or via XML layout inflation

        rootView = inflater.inflate(R.layout.listasalidasproc, container, false);
		// The application context backs both the database and typefaceContext.
		appContext = getActivity().getApplicationContext();
		
		System.gc();
		
	    // Two typefaces are built from the same font file. newView applies the first to every
	    // title, and bindView applies the second only to selections 20 to 30 whose estado is 0.
	    typeface = Typeface.createFromAsset(getActivity().getAssets(), "Amaranth.ttf");
	    typefaceContext = Typeface.createFromAsset(appContext.getAssets(), "Amaranth.ttf");

        if (database != null) { database.close(); }
        (database = new SpjDatabase(appContext)).open();

        // Without arguments, selection stays 0, no loader starts and layoutCode stays 8.
        Bundle args = getArguments();
        if (args != null) {
	        // A missing or non-numeric "seleccion" makes Integer.parseInt throw
	        // NumberFormatException.
	        selection = Integer.parseInt(args.getString("seleccion"));
	
	        // Selection 100 is matched before the ">= 20" branch, so that branch maps only the
	        // other values; for example 25 gives layout code 15. Selection 50 and every unlisted
	        // value below 20 fall through to blue with code 8.
	        if(selection == 1) {
				primaryColor = "#007F0E";
				backgroundColor = "#22007F0E";
				layoutCode = 29;
	        }
	        else if(selection == 2) {
				primaryColor = "#8300FF";
				backgroundColor = "#228300FF";
				layoutCode = 10;
	        }
	        else if(selection == 12) {
				primaryColor = "#00007B";
				backgroundColor = "#2200007B";
				layoutCode = 25;
	        }
	        else if(selection == 14) {
				primaryColor = "#FF0059";
				backgroundColor = "#22FF0059";
				layoutCode = 30;
	        }
	        else if(selection == 15) {
				primaryColor = "#FF00D0";
				backgroundColor = "#22FF00D0";
				layoutCode = 31;
	        }
	        else if(selection == 16) {
				primaryColor = "#FF8300";
				backgroundColor = "#22FF8300";
				layoutCode = 32;
	        }
	        else if(selection == 17) {
				primaryColor = "#8300FF";
				backgroundColor = "#228300FF";
				layoutCode = 33;
	        }
	        else if(selection == 100) {
				backgroundColor = "#AD8ADE";
				primaryColor = "#FFFFFF";
				layoutCode = 40;
	        }
	        else if(selection >= 20 && selection != 50) {
				primaryColor = "#8300FF";
				backgroundColor = "#228300FF";
				layoutCode = selection - 10;
	        }
	        else {
				primaryColor = "#0004FF";
				backgroundColor = "#220004FF";
				layoutCode = 8;
	        }

	        
	        // Mode follows the same ranges: 100 is gallery, 19 and every value from 20 upward
	        // except 50 are SEMANASANTA, and all others are SALIDASPROC.
	        if(selection == 100)
	        	mode = "GALERIA";
	        else if(selection == 19 || (selection >= 20 && selection != 50))
	        	mode = "SEMANASANTA";
	        else
	        	mode = "SALIDASPROC";

			// The loader is only started once a selection has been read, because onCreateLoader() builds its
			// URI from it.
			getLoaderManager().initLoader(1, null, ParadeFragment.this);
        }

		// Runs even without arguments, using the default layout code 8.
		LayoutHelper.applyLayout(getActivity(), rootView, layoutCode, getResources().getConfiguration().orientation,
				database.getPublicidadImage(layoutCode, 0), database.getPublicidadImage(layoutCode, 1),
				database.getPublicidadImage(layoutCode, 2), database.getPublicidadImage(layoutCode, 3));
        
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the layout for the new orientation, using the layout code chosen in
		// onCreateView.
		LayoutHelper.applyLayout(getActivity(), rootView, layoutCode, newConfig.orientation,
				database.getPublicidadImage(layoutCode, 0), database.getPublicidadImage(layoutCode, 1),
				database.getPublicidadImage(layoutCode, 2), database.getPublicidadImage(layoutCode, 3));
	}

	public class ParadeAdapter extends CursorAdapter {

	    LayoutInflater inflater;
	    public ImageLoader imageLoader; 

	    public ParadeAdapter(Context context, Cursor cursor) {
	        super(context, cursor);
	        inflater = LayoutInflater.from(context);
	        // The cast holds for onLoadFinished, which passes getActivity() as the context.
	        imageLoader = new ImageLoader(context, (Activity) context);
	    }

	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        View v;
	        // Every selection from 20 upward, including 50 and 100, uses the brotherhood row
	        // layout, the only one from which tunica is looked up.
	        if(selection >= 20)
	        	v = inflater.inflate(R.layout.salidashermandad_row,  parent,false);
	        else
	        	v = inflater.inflate(R.layout.salidasproc_row,  parent,false);

            ParadeHolder holder = new ParadeHolder();
            holder.layout = (LinearLayout) v.findViewById(R.id.layoutSalidasProc);
            holder.title = (TextView)v.findViewById(R.id.pcNombre);

            holder.title.setTypeface(typeface, Typeface.BOLD);

            holder.place = (TextView)v.findViewById(R.id.pcLugar);
            holder.time = (TextView)v.findViewById(R.id.pcHoraSalida);
            holder.header = (TextView)v.findViewById(R.id.pcEncabezado);
            holder.image = (ImageView)v.findViewById(R.id.pcImagen);
            holder.background = (ImageView)v.findViewById(R.id.pcFondo);
            // For lower selections tunica stays null, so bindView touches it only under selection
            // checks that exclude those rows.
            if(selection >= 20)
            	holder.tunica = (ImageView)v.findViewById(R.id.pcTunica);

            v.setTag(holder);
	        return v;
	    }

	    @Override
	    public void bindView(View v, Context context, Cursor cursor) {
            ParadeHolder holder = (ParadeHolder) v.getTag();

            // Each row is tinted with the translucent background colour.
            holder.layout.setBackgroundColor(Color.parseColor(backgroundColor));
            
            // The null test comes first, so the equals calls never run on null. The title is
            // nombreCorto alone for selections 20 to 30, for 100, or when fechaBuena is null or
            // one of the two fixed date strings; otherwise it reads "fechaBuena - nombreCorto".
            if((selection >= 20 && selection <= 30) || (selection == 100) || cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")) == null || 
            		cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")).equals("0000-00-00 00:00:00") || 
            		cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")).equals("2020-01-01 00:00:00"))
            	holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto")));
            else
            	holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena"))+" - "+cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto")));
            // The estado value decides the suspended or postponed styling at the end of the
            // method.
            holder.status = cursor.getInt(cursor.getColumnIndexOrThrow("estado"));
            holder.obs = cursor.getString(cursor.getColumnIndexOrThrow("obs"));

            if(selection >= 20 && selection <= 30 && holder.status == 0)
            	holder.title.setTypeface(typefaceContext, Typeface.BOLD);

           // The exit marker title is shown when it is not empty; otherwise the row's sede is
           // shown.
           if(!cursor.getString(cursor.getColumnIndexOrThrow("tituloMarcadorSalida")).equals(""))
              holder.place.setText(cursor.getString(cursor.getColumnIndexOrThrow("tituloMarcadorSalida")));
           else
              holder.place.setText(cursor.getString(cursor.getColumnIndexOrThrow("sede")));

           holder.time.setText(cursor.getString(cursor.getColumnIndexOrThrow("salida")));

           // An empty salida hides the time view. Otherwise the time is shown on the primary
           // colour, with entrada appended when it exists, so "18:00" and "23:30" become "18:00 -
           // 23:30".
           if(holder.time.getText().equals("")) {
               holder.time.setVisibility(View.GONE);
           }
           else {
                   holder.time.setBackgroundColor(Color.parseColor(primaryColor));

               String end = cursor.getString(cursor.getColumnIndexOrThrow("entrada"));
               
               if(!end.equals(""))
                   holder.time.setText(holder.time.getText() + " - " + end);
                   
               holder.time.setVisibility(View.VISIBLE);
           }
          // Selections 20 to 30 always hide the time, whatever was decided above.
          if(selection >= 20 && selection <= 30)
              holder.time.setVisibility(View.GONE);

           holder.img1Path = cursor.getString(cursor.getColumnIndexOrThrow("img1"));
           // Selection 2 never shows the small image and shows img1 as the row background instead;
           // other rows show img1 only when its path is not empty.
           if(selection == 2) {
               holder.image.setVisibility(View.GONE);
           }
           else if(holder.img1Path.equals("")) {
               holder.image.setVisibility(View.GONE);
           }
           else {
               holder.imageUrl = "http://media.example/files/" + holder.img1Path;
               holder.image.setVisibility(View.VISIBLE);
               imageLoader.display(holder.imageUrl, holder.image, 1, 1, true);
           }

           if(selection == 2 && !holder.img1Path.equals("")) {
               holder.imageUrl = "http://media.example/files/" + holder.img1Path;
              holder.background.setVisibility(View.VISIBLE);
               imageLoader.display(holder.imageUrl, holder.background, 1, 1, true);
           }
           else if(holder.background != null) {
        	   holder.background.setVisibility(View.GONE);
           }

           // For selections 20 to 30, img2 fills the tunica image when its path is not empty;
           // these rows use the brotherhood layout, so tunica exists.
           if(selection >= 20 && selection <= 30) {
              holder.img2Path = cursor.getString(cursor.getColumnIndexOrThrow("img2"));
              if(holder.img2Path.equals("")) {
                 holder.tunica.setVisibility(View.GONE);
              }
              else {
                  holder.imageUrl = "http://media.example/files/" + holder.img2Path;
                  holder.tunica.setVisibility(View.VISIBLE);
                  imageLoader.display(holder.imageUrl, holder.tunica, 1, 1, true);
              }
           }

           // Selections 50 and 100 also use the brotherhood layout but never show the tunica
           // image.
           if(selection == 50 || selection == 100) {
               holder.tunica.setVisibility(View.GONE);
           }

           holder.header.setText(cursor.getString(cursor.getColumnIndexOrThrow("encabezado")));
           // An empty encabezado hides the header; otherwise the header is shown on the primary
           // colour.
           if(holder.header.getText().equals("")) {
               holder.header.setVisibility(View.GONE);
           }
           else {
               holder.header.setVisibility(View.VISIBLE);
               holder.header.setBackgroundColor(Color.parseColor(primaryColor));
           }

           // Status -1 marks a suspended outing, -2 a postponed one
           if(holder.status == -1) {
               // The state word is prefixed to the title, and a non-empty obs is added on a new
               // line in parentheses.
               holder.title.setText("SUSPENDIDO - " + holder.title.getText());
               holder.title.setTextColor(Color.RED);
               holder.title.setBackgroundColor(Color.WHITE);
               if(!holder.obs.equals(""))
                   holder.title.setText(holder.title.getText() + "\n(" + holder.obs + ")");
           }
           else if(holder.status == -2) {
               holder.title.setText("APLAZADO - " + holder.title.getText());
               holder.title.setTextColor(Color.YELLOW);
               holder.title.setBackgroundColor(Color.GRAY);
               if(!holder.obs.equals(""))
                   holder.title.setText(holder.title.getText() + "\n(" + holder.obs + ")");
           }
           else {
               // The hex digits after '#' are parsed as a long, so "#007F0E" gives 0x007F0E and
               // rgb(0, 127, 14), fully opaque.
               int color = (int) Long.parseLong(primaryColor.substring(1), 16);
               holder.title.setTextColor(Color.rgb((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff));
               holder.title.setBackgroundColor(Color.TRANSPARENT);
           }
	    }
	    
	}

	/**
	 * Holds one row's views, found once in newView, and the values of the last row bound to it.
	 * imageUrl holds the last image address loaded into the row.
	 */
	static class ParadeHolder {
        LinearLayout layout;
        TextView title;
        TextView time;
        TextView place;
        TextView header;
        ImageView image;
        ImageView tunica;
        ImageView background;
        
        String imageUrl;
        String img1Path;
        String img2Path;
        
        int status;
        String obs;
    }
	
}
