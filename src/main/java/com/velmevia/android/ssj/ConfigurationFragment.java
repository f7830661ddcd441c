/*
 * Shows a list of news rows read from the content provider's "noticias" URI and reports the chosen
 * row to the host activity. onCreateView opens the shared database, arranges the screen through
 * LayoutHelper for layout code 40 and starts the loader. onCreateLoader builds the CursorLoader,
 * and onLoadFinished wraps the cursor in ConfigurationAdapter, which caches each row's views in a
 * ConfigurationHolder. A click reads the row's hidden tipo and enlace texts and passes them, with
 * the row id, to OnConfigurationListener. onAttach must succeed before any click, because the
 * listener is set there.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ConfigurationFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	// Container Activity must implement this interface
	public interface OnConfigurationListener {
		/**
		 * Receives the row id, the row's tipo text, its enlace text, and the fragment's layout
		 * code in adPosition.
		 */
		void onNoticiaSelected(int id, String tipo, String buscador, int adPosition);
	}
	
	OnConfigurationListener listener;

	private Cursor cursor = null;

	Handler handler = null;

	/**
	 * Chooses the layout that LayoutHelper applies and the advertising images fetched from the
	 * database; it never changes.
	 */
	static private int layoutCode = 40;
	
	/**
	 * Static, so every instance shares one database; each onCreateView closes the previous one
	 * before opening a new one.
	 */
	public static SpjDatabase database;
	
    Typeface typeface;

    View rootView;

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {

		// bindView filled these views, so tipo always holds "0" and enlace holds the link's
		// HTML-rendered text.
		TextView tipo = (TextView) view.findViewById(R.id.rowTipo);
		TextView buscador = (TextView) view.findViewById(R.id.rowEnlace);
		
		String filtro = tipo.getText().toString();
		String criterio = buscador.getText().toString();
		// CursorAdapter passes the row's _id value as id; narrowing to int wraps ids beyond the
		// int range.
		int newId = (int) id;

		// The fixed static layoutCode is passed in the adPosition argument.
		listener.onNoticiaSelected(newId, filtro, criterio, layoutCode);
	}

	@Override
	public void onLoadFinished(Loader cLoader, Object data) {
		// Every finished load builds a fresh adapter over the new cursor and replaces the old one.
		ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), (Cursor) data);
		setListAdapter(adapter);
		
	}

	@Override
	public void onLoaderReset(Loader loader) { }

	@Override
	public Loader onCreateLoader(int id, Bundle data) {
    	// Construct the news query in the form of a Cursor Loader
    	Loader loader = null;
    	Uri noticiasUri;

    	// Null projection, selection and sort order ask the provider for all columns in its
    	// default order.
    	noticiasUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/noticias");
	
    	loader = new CursorLoader(getActivity(), noticiasUri, null, null, null, null);
    	
    	return loader;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        // A host that lacks the interface fails here, at attach time, rather than later when a
	        // row is clicked.
	        listener = (OnConfigurationListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " debe implementar OnNoticiasSelectedListener");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// called when fragment should create its View object hierarchy,
		// either dynamically or via XML layout inflation
		super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.lista, container, false);
		
		Context appContext;
        appContext = getActivity().getApplicationContext();
		
	    // The typeface is stored in a field, and newView uses it for every title.
	    typeface = Typeface.createFromAsset(appContext.getAssets(), "Amaranth.ttf");

        if (database != null) { database.close(); }
        (database = new SpjDatabase(appContext)).open();
		
        Display display;
	    Point size;

		display = getActivity().getWindowManager().getDefaultDisplay();
		size = new Point();
		int x = display.getWidth();
		int y = display.getHeight();

		// Fills the layout for the current orientation with the four advertising images, indices 0
		// to 3, stored for code 40.
		LayoutHelper.applyLayout(getActivity(), rootView, layoutCode, getResources().getConfiguration().orientation,
				database.getPublicidadImage(layoutCode, 0), database.getPublicidadImage(layoutCode, 1),
				database.getPublicidadImage(layoutCode, 2), database.getPublicidadImage(layoutCode, 3));

		// The loader is started after the layout is arranged; its result fills the list in onLoadFinished().
		getLoaderManager().initLoader(1, null, this);

		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the layout for the new orientation; it uses the database that onCreateView
		// opened.
		LayoutHelper.applyLayout(getActivity(), rootView, layoutCode, newConfig.orientation,
				database.getPublicidadImage(layoutCode, 0), database.getPublicidadImage(layoutCode, 1),
				database.getPublicidadImage(layoutCode, 2), database.getPublicidadImage(layoutCode, 3));
	}

	/**
	 * newView inflates a row and caches its views; bindView fills them from the _id, fechaBuena,
	 * titulo, enlace and ruta columns.
	 */
	public class ConfigurationAdapter extends CursorAdapter {
	    LayoutInflater inflater;
	    public ImageLoader imageLoader; 

	    public ConfigurationAdapter(Context context, Cursor cursor) {
	        super(context, cursor);
	        inflater = LayoutInflater.from(context);
	        imageLoader = new ImageLoader(context, getActivity());
	    }

	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        View v;
	        v = inflater.inflate(R.layout.lista_noticias,  parent,false);

            // Storing the holder as the view's tag lets bindView reuse recycled rows without
            // looking up their views again.
            ConfigurationHolder holder = new ConfigurationHolder();
            holder.id = (TextView)v.findViewById(R.id.rowId);
            holder.top = (TextView)v.findViewById(R.id.rowTop);
            holder.titular = (TextView)v.findViewById(R.id.rowTitular);

            holder.titular.setTypeface(typeface, Typeface.BOLD); 

            holder.img1 = (ImageView)v.findViewById(R.id.rowImg1);

            holder.tipo = (TextView)v.findViewById(R.id.rowTipo);
            holder.enlace = (TextView)v.findViewById(R.id.rowEnlace);

            v.setTag(holder);

	        return v;
	    }

	    @Override
	    public void bindView(View v, Context context, Cursor cursor) {
            ConfigurationHolder holder = (ConfigurationHolder) v.getTag();

            holder.id.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
           holder.top.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")));
           holder.titular.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("titulo"))));

           // This constant is what onListItemClick later forwards as the filter.
           holder.tipo.setText("0");
          holder.enlace.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("enlace"))));

           // The image address is a fixed media base followed by the row's ruta column.
           holder.imageUrl = "http://media.example/files/" + cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
           
           imageLoader.display(holder.imageUrl, holder.img1, 1, 1, true);
	    }
	    
	}

    /**
     * Holds one row's views, looked up once in newView, plus the image address last built for it.
     */
    static class ConfigurationHolder {
        TextView id;
        TextView top;
        TextView titular;
        ImageView img1;
        String imageUrl;
        
        TextView tipo;
        TextView enlace;
    }
	
}
