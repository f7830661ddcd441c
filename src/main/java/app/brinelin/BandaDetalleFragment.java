/*
 * Shows the detail page of one band. onCreateView inflates the layout and reads the band id from
 * the fragment arguments. It then opens the local database and starts a CursorLoader, and
 * onLoadFinished fills the crest image, the name, four HTML text sections and up to three link
 * fields from that loader's first row. populateAudios reads the band's audios straight from the
 * same database and builds one inflated row per record. Five image buttons switch which section is
 * visible, and the advertising block is drawn at creation and again on each handled orientation
 * change.
 */
package app.brinelin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velmevia.android.ssj.DataBaseProvider;
import com.velmevia.android.ssj.R;

/**
 * Implements the raw LoaderCallbacks type, so onCreateLoader and onLoadFinished deal in plain
 * Loader and Object, and the delivered data is cast to Cursor by hand.
 */
public class BandaDetalleFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	View rootView;
	Context context;
	/**
	 * Wrappers of the five sections; each button handler sets one of them VISIBLE and the other
	 * four GONE.
	 */
	LinearLayout layoutHistoria, layoutSemanaSanta, layoutOrganizacion, layoutRepertorio, layoutRed;
	/**
	 * Titles are styled in onCreateView and the four section texts are filled in onLoadFinished;
	 * the name, link and link-title views are looked up inside onLoadFinished itself.
	 */
	TextView tituloHistoria, tituloSemanaSanta, tituloOrganizacion, tituloRepertorio, tituloRed, textHistoria, textSemanaSanta, textOrganizacion, textRepertorio,
				textNombre, textWeb, textFacebook, textTwitter, webTitulo, facebookTitulo, twitterTitulo;
	/**
	 * Created from the Amaranth.ttf asset in each onCreateView and reused for every title,
	 * including the band name set after loading.
	 */
	Typeface titleTypeface;
	/**
	 * Static, so every instance shares one reference; each onCreateView that receives arguments
	 * replaces it with a newly opened database, and populateAudios and the advertising calls read
	 * it from here.
	 */
	public static SpjDatabase db;
	/**
	 * Id of the band to show, taken from the idSeleccionado argument; it keys both the loader URI
	 * and the audio query.
	 */
	int bandaId;
	/**
	 * Scratch holder reused in turn for the web, facebook and twitter columns in onLoadFinished.
	 */
	String url;
	ImageLoader imageLoader;
	ImageView escudoImage;
	
	/**
	 * Ignores id and bundle; the URI depends only on bandaId, which onCreateView sets before
	 * initLoader. For bandaId 7 the URI is CONTENT_URI followed by /bandas/7.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		// "Cursor loader" facilita el acceso a los datos mediante el framework Loader para cargar datos de un ContentProvider de forma asíncrona.
		// Identifica el registro mediante el id de la banda recibido en los argumentos del fragmento
		Uri uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/bandas/" + bandaId);
		return new CursorLoader(getActivity(),  // Contexto del programa 
						uri,  // URI(s) de la tabla(s) en DataBaseProvider (bandas / bandas(#)).
						null, // Lista de campo(s) devuelto(s), null devuelve todos los campos.
						null, // Selección completa (sin el WHERE) con los parámetros reemplazados por valores "?"
						null, // Argumentos para la selección
						null); // Orden en el que dibujar las filas, null = sin orden
	}
	
	/**
	 * LoaderManager may call this from inside initLoader when a finished result already exists,
	 * for example after the view is rebuilt. The section text views are therefore looked up in
	 * onCreateView before initLoader is called.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The data is the Cursor produced by the CursorLoader above for one band.
		Cursor cursor = (Cursor) data;

		// GET THE IMAGE
		cursor.moveToFirst();

		// Only the first row is read. The escudo column holds a path relative to the media host
		// and is appended to the fixed base address.
		String dir = "http://www.media-host.example/brinelin/"+cursor.getString(cursor.getColumnIndexOrThrow("escudo"));
		escudoImage = (ImageView)rootView.findViewById(R.id.bandaImagen);
		// A new ImageLoader is built on each delivery; context is the application context stored
		// next to the database in onCreateView.
		imageLoader = new ImageLoader(context, getActivity());
		imageLoader.display(dir, escudoImage, 1, 1, true);

		// GET THE OTHER DATA
		textNombre = (TextView)rootView.findViewById(R.id.bandaDetalleNombre);
		// The name is stored as HTML, so Html.fromHtml turns its tags and entities into styled
		// text; the four section columns below are treated the same way.
		textNombre.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("nombre"))));
		textNombre.setTypeface(titleTypeface, Typeface.BOLD);
		textHistoria.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("historia"))));
		textSemanaSanta.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("semanaSanta"))));
		textOrganizacion.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("organizacion"))));
		textRepertorio.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("repertorio"))));
		
		// PROCESS THE WEB URL
		textWeb = (TextView)rootView.findViewById(R.id.bandaDetalleWeb);
		// An empty value hides both the field and its title; any other value becomes a clickable
		// link.
		url = cursor.getString(cursor.getColumnIndexOrThrow("web"));
		if(!url.equals(""))
		{
			// Wraps the value in an anchor so fromHtml yields a link span that shows the address
			// as its own text: for a value V the markup is <a href=V>V</a>.
			String text = "<a href="+url+">"+url+"</a>"; 
			textWeb.setText(Html.fromHtml(text));
			// LinkMovementMethod makes the span react to taps; without it the link is drawn but
			// cannot be opened.
			textWeb.setMovementMethod(LinkMovementMethod.getInstance());
			// All three link fields use the same link colour.
			textWeb.setLinkTextColor(Color.rgb(235, 26, 100));
		} else
		{
			textWeb.setVisibility(View.GONE);
			// The title view is looked up only in this branch because it is only needed to hide
			// it.
			webTitulo = (TextView)rootView.findViewById(R.id.bandaWebTitulo);
			webTitulo.setVisibility(View.GONE);
		}
		
		// PROCESS THE FACEBOOK URL
		textFacebook = (TextView)rootView.findViewById(R.id.bandaDetalleFacebook);
		// Same handling as the web link, applied to the facebook column.
		url = cursor.getString(cursor.getColumnIndexOrThrow("facebook"));
		if(!url.equals(""))
		{
			String text = "<a href="+url+">"+url+"</a>"; 
			textFacebook.setText(Html.fromHtml(text));
			textFacebook.setMovementMethod(LinkMovementMethod.getInstance());
			textFacebook.setLinkTextColor(Color.rgb(235, 26, 100));
		} else
		{
			textFacebook.setVisibility(View.GONE);
			facebookTitulo = (TextView)rootView.findViewById(R.id.bandaFacebookTitulo);
			facebookTitulo.setVisibility(View.GONE);
		}
		
		// PROCESS THE TWITTER URL
		textTwitter = (TextView)rootView.findViewById(R.id.bandaDetalleTwitter);
		// Same handling again, applied to the twitter column.
		url = cursor.getString(cursor.getColumnIndexOrThrow("twitter"));
		if(!url.equals(""))
		{
			String text = "<a href="+url+">"+url+"</a>"; 
			textTwitter.setText(Html.fromHtml(text));
			textTwitter.setMovementMethod(LinkMovementMethod.getInstance());
			textTwitter.setLinkTextColor(Color.rgb(235, 26, 100));
		} else
		{
			textTwitter.setVisibility(View.GONE);
			twitterTitulo = (TextView)rootView.findViewById(R.id.bandaTwitterTitulo);
			twitterTitulo.setVisibility(View.GONE);
		}
				
		// The loader owns the cursor and closes it; it hands the same cursor in again when the view
		// is created anew, so it stays open here.
	}
	
	/**
	 * Nothing is released here: the views keep their last values and the cursor belongs to the
	 * loader.
	 */
	@Override
	public void onLoaderReset(Loader loader) {}
	
	/**
	 * Queries every audio of bandaId directly from db on the calling thread and appends one
	 * detalle_audio row per record to linear_listview. It needs rootView inflated and db opened
	 * first. Each call adds rows without removing earlier ones.
	 */
	public void populateAudios() {
		// Busca en la capa view el layout donde añadir las filas
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        
        // INSTANTIATE A CURSOR TO ACCESS THE DATABASE
        Cursor cursor = db.getAudiosByBanda(bandaId);
        
        // MANAGE THE CURSOR
        getActivity().startManagingCursor(cursor);
        
        // LOOP THROUGH EACH RECORD AND SHOW THE INFO
        cursor.moveToFirst();
        // moveToFirst on an empty cursor leaves it after the last row, so isAfterLast ends the
        // loop at once.
        while ( !cursor.isAfterLast() ) {

    	   	// Set inside the loop, so the list becomes visible only when at least one audio
    	   	// exists.
    	   	layout.setVisibility(View.VISIBLE);
    		
    	   	// INFLATE ROW WITH EXISTING LAYOUT
    		LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    		// Inflated with no parent, so each row is a fresh detached view that addView attaches
    		// below.
    		View row = inflater.inflate( R.layout.detalle_audio, null );
    		
    		// FIND AND MODIFY TEXT VIEWS
    		ImageView botonDescargar = (ImageView) row.findViewById(R.id.detalleAudio);

    		// Final so this row's click listener captures this row's view; the full download
    		// address is kept in its text and read back on click.
    		final TextView rutaView = (TextView) row.findViewById(R.id.audioRuta);
    		// The ruta column holds a file name relative to the audios folder of the media host.
    		rutaView.setText("http://www.media-host.example/brinelin/audios/" + cursor.getString(cursor.getColumnIndex("ruta")));
    		TextView tituloView = (TextView) row.findViewById(R.id.audioTitulo);
    		tituloView.setText(cursor.getString(cursor.getColumnIndex("titulo")));
    		final TextView infoView = (TextView) row.findViewById(R.id.audioInfo);
    		infoView.setText(cursor.getString(cursor.getColumnIndex("info")));
    		
    		botonDescargar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// ACTION_VIEW hands the address to whichever installed app handles it.
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rutaView.getText().toString()));
    				startActivity(intent);
    			}
    		});

    		final ImageView imgInfo = (ImageView) row.findViewById(R.id.imgInfo);
    		// The expand icon is made visible only when the info text compares unequal to the
    		// empty string; otherwise it keeps the visibility set in detalle_audio.
    		if(!infoView.getText().equals(""))
    			imgInfo.setVisibility(View.VISIBLE);
    		// Toggles the info text. A visible text becomes GONE and gets the maximized icon; any
    		// other state becomes VISIBLE and gets the minimized icon. The first tap therefore
    		// depends on the info view's initial visibility in the row layout.
    		imgInfo.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    	           	 if(infoView.getVisibility() == View.VISIBLE)
    	       	      {
    					 infoView.setVisibility(View.GONE);
    	       	          imgInfo.setImageResource(R.drawable.expander_ic_maximized);
    	       	      }
    	       	      else
    	       	      {
    	       	    	infoView.setVisibility(View.VISIBLE);
    	       	         imgInfo.setImageResource(R.drawable.expander_ic_minimized);
    	       	      }
    			}
    		});
    				    
	    	// ADD THE ROW TO THE LAYOUT
	         layout.addView(row);        
	         
	         // Advancing last keeps the loop bounded; without it the same record would be added
	         // forever.
	         cursor.moveToNext();
        }        
	}

    // Este método se ejecuta cada vez que se detecta un cambio en la orientación de la pantalla
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Android calls this only for changes the activity declares it handles itself. In that
    	// case the view is not rebuilt, so the advertising block is redrawn here for the new
    	// orientation with the same four images as in onCreateView.
    	super.onConfigurationChanged(newConfig);   
    	
    	// Dibuja la publicidad, pasando por parámetro la orientación
    	LayoutHelper.applyLayout(getActivity(), rootView, 3, newConfig.orientation, db.getPublicidadImage(3, 0), db.getPublicidadImage(3, 1), db.getPublicidadImage(3, 2), db.getPublicidadImage(3, 3));

    } 
	
	/**
	 * Builds the view in a fixed order. Fonts and section views come first, then arguments,
	 * database and loader, then the audio list, the five tab buttons and the advertising block.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.bandas_detalle, container, false);
		
		final ScrollView scroller = (ScrollView)rootView.findViewById(R.id.scrollView1);
		
		titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Amaranth.ttf");
		
		layoutHistoria = (LinearLayout)rootView.findViewById(R.id.layoutDetalleHistoriaTitulo);
		layoutSemanaSanta = (LinearLayout)rootView.findViewById(R.id.layoutDetalleSemanaSantaTitulo);
		layoutOrganizacion = (LinearLayout)rootView.findViewById(R.id.layoutDetalleOrganizacionTitulo);
		layoutRepertorio = (LinearLayout)rootView.findViewById(R.id.layoutDetalleRepertorioTitulo);
		layoutRed = (LinearLayout)rootView.findViewById(R.id.layoutDetalleRedTitulo);
		
		tituloHistoria = (TextView)rootView.findViewById(R.id.bandaDetalleHistoriaTitulo);
		tituloSemanaSanta = (TextView)rootView.findViewById(R.id.bandaDetalleSemanaSantaTitulo);
		tituloOrganizacion = (TextView)rootView.findViewById(R.id.bandaDetalleOrganizacionTitulo);
		tituloRepertorio = (TextView)rootView.findViewById(R.id.bandaDetalleRepertorioTitulo);
		tituloRed = (TextView)rootView.findViewById(R.id.bandaDetalleRedTitulo);

		tituloHistoria.setTypeface(titleTypeface, Typeface.BOLD);
		tituloSemanaSanta.setTypeface(titleTypeface, Typeface.BOLD);
		tituloOrganizacion.setTypeface(titleTypeface, Typeface.BOLD);
		tituloRepertorio.setTypeface(titleTypeface, Typeface.BOLD);
		tituloRed.setTypeface(titleTypeface, Typeface.BOLD);
	
		// Found before initLoader, because onLoadFinished writes into them and may run inside
		// initLoader.
		textHistoria = (TextView)rootView.findViewById(R.id.bandaDetalleHistoria);	
		textSemanaSanta = (TextView)rootView.findViewById(R.id.bandaDetalleSemanaSanta);
		textOrganizacion = (TextView)rootView.findViewById(R.id.bandaDetalleOrganizacion);
		textRepertorio = (TextView)rootView.findViewById(R.id.bandaDetalleRepertorio);

		// Extra panel shown only with the social-link section, by button 5; the other four buttons
		// hide it.
		final LinearLayout layoutInfo = (LinearLayout)rootView.findViewById(R.id.layoutInfo);

        Bundle bundle = getArguments();
        // Without arguments, bandaId stays 0, context is not set and the loader is not started;
        // populateAudios and the advertising call below still read the static db.
        if(bundle != null) {
        	bandaId = bundle.getInt("idSeleccionado");  
            context = getActivity().getApplicationContext();
            // The database is opened against the application context.
            db = new SpjDatabase(context);
            db.open();
            // Loader id 1 belongs to this fragment's LoaderManager; if a loader with that id
            // already holds data, it is reused instead of being started again.
            getLoaderManager().initLoader(1, null, this);
        }
		// Runs synchronously, unlike the band row above, so the audio rows can be in place before
		// the band details arrive.
		populateAudios();

		final ImageView Button1 = (ImageView)rootView.findViewById(R.id.imageViewButton1);
		// Each of the five buttons sets one section's wrapper, title and text VISIBLE and the rest
		// GONE, then scrolls to the top so the new section is seen from its start.
		Button1.setOnClickListener(new View.OnClickListener() {

		public void onClick(View view) {
			// Set visibility of the layout containing more information
			layoutHistoria.setVisibility(View.VISIBLE);
			layoutSemanaSanta.setVisibility(View.GONE);
			layoutOrganizacion.setVisibility(View.GONE);
			layoutRepertorio.setVisibility(View.GONE);
			layoutRed.setVisibility(View.GONE);
			
			// Show or hide titles and text
			tituloHistoria.setVisibility(View.VISIBLE);
			tituloSemanaSanta.setVisibility(View.GONE);
			tituloOrganizacion.setVisibility(View.GONE);
			tituloRepertorio.setVisibility(View.GONE);
			tituloRed.setVisibility(View.GONE);
				
			textHistoria.setVisibility(View.VISIBLE);
			textSemanaSanta.setVisibility(View.GONE);
			textOrganizacion.setVisibility(View.GONE);
			textRepertorio.setVisibility(View.GONE);
			// layoutInfo belongs only to the social-link section, so the history tab hides it.
			layoutInfo.setVisibility(View.GONE);
		
			// Scroll to the top
			scroller.fullScroll(ScrollView.FOCUS_UP);
			}
		}); 

		final ImageView Button2 = (ImageView)rootView.findViewById(R.id.imageViewButton2);
		// Same switch for the Semana Santa section.
		Button2.setOnClickListener(new View.OnClickListener() {

		public void onClick(View view) {
		      
			// Set visibility of the layout containing more information
			layoutHistoria.setVisibility(View.GONE);
			layoutSemanaSanta.setVisibility(View.VISIBLE);
			layoutOrganizacion.setVisibility(View.GONE);
			layoutRepertorio.setVisibility(View.GONE);
			layoutRed.setVisibility(View.GONE);
			
			// Show or hide titles and text
			tituloHistoria.setVisibility(View.GONE);
			tituloSemanaSanta.setVisibility(View.VISIBLE);
			tituloOrganizacion.setVisibility(View.GONE);
			tituloRepertorio.setVisibility(View.GONE);
			tituloRed.setVisibility(View.GONE);
			
			textHistoria.setVisibility(View.GONE);
			textSemanaSanta.setVisibility(View.VISIBLE);
			textOrganizacion.setVisibility(View.GONE);
			textRepertorio.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.GONE);

			// Scroll to the top
			scroller.fullScroll(ScrollView.FOCUS_UP);
            }
        }); 

		final ImageView Button3 = (ImageView)rootView.findViewById(R.id.imageViewButton3);
		// Same switch for the organization section, with the titles set first.
		Button3.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
		      
        	tituloHistoria.setVisibility(View.GONE);
        	tituloSemanaSanta.setVisibility(View.GONE);
        	tituloOrganizacion.setVisibility(View.VISIBLE);
        	tituloRepertorio.setVisibility(View.GONE);
        	tituloRed.setVisibility(View.GONE);
        	
        	// Set visibility of the layout containing more information
        	layoutHistoria.setVisibility(View.GONE);
        	layoutSemanaSanta.setVisibility(View.GONE);
        	layoutOrganizacion.setVisibility(View.VISIBLE);
        	layoutRepertorio.setVisibility(View.GONE);
        	layoutRed.setVisibility(View.GONE);
        	
        	// Show or hide titles and text
        	textHistoria.setVisibility(View.GONE);
        	textSemanaSanta.setVisibility(View.GONE);
        	textOrganizacion.setVisibility(View.VISIBLE);
        	textRepertorio.setVisibility(View.GONE);
        	layoutInfo.setVisibility(View.GONE);
        	
			// Scroll to the top
			scroller.fullScroll(ScrollView.FOCUS_UP);
			}
		}); 

		final ImageView Button4 = (ImageView)rootView.findViewById(R.id.imageViewButton4);
		// Same switch for the repertoire section.
		Button4.setOnClickListener(new View.OnClickListener() {

		public void onClick(View view) {
		      
			tituloHistoria.setVisibility(View.GONE);
			tituloSemanaSanta.setVisibility(View.GONE);
			tituloOrganizacion.setVisibility(View.GONE);
			tituloRepertorio.setVisibility(View.VISIBLE);
			tituloRed.setVisibility(View.GONE);
			
			layoutHistoria.setVisibility(View.GONE);
			layoutSemanaSanta.setVisibility(View.GONE);
			layoutOrganizacion.setVisibility(View.GONE);
			layoutRepertorio.setVisibility(View.VISIBLE);
			layoutRed.setVisibility(View.GONE);
			
			textHistoria.setVisibility(View.GONE);
			textSemanaSanta.setVisibility(View.GONE);
			textOrganizacion.setVisibility(View.GONE);
			textRepertorio.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);
		
			// Scroll to the top
			scroller.fullScroll(ScrollView.FOCUS_UP);
            }
        }); 

		final ImageView Button5 = (ImageView)rootView.findViewById(R.id.imageViewButton5);
		// Social-link section: it has no text field of its own, so layoutInfo is shown in its
		// place.
		Button5.setOnClickListener(new View.OnClickListener() {

		public void onClick(View view) {
		      
			// Set visibility of the layout containing more information
			layoutHistoria.setVisibility(View.GONE);
			layoutSemanaSanta.setVisibility(View.GONE);
			layoutOrganizacion.setVisibility(View.GONE);
			layoutRepertorio.setVisibility(View.GONE);
			layoutRed.setVisibility(View.VISIBLE);

			// Show or hide titles and text
			tituloHistoria.setVisibility(View.GONE);
			tituloSemanaSanta.setVisibility(View.GONE);
			tituloOrganizacion.setVisibility(View.GONE);
			tituloRepertorio.setVisibility(View.GONE);
			tituloRed.setVisibility(View.VISIBLE);
			
			textHistoria.setVisibility(View.GONE);
			textSemanaSanta.setVisibility(View.GONE);
			textOrganizacion.setVisibility(View.GONE);
			textRepertorio.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);
		
			// Scroll to the top
			scroller.fullScroll(ScrollView.FOCUS_UP);
            }
        }); 
        
        //============================================
        // MOSTRAR LA PUBLICIDAD
        //============================================
    	LayoutHelper.applyLayout(getActivity(), rootView, 3, getResources().getConfiguration().orientation, db.getPublicidadImage(3, 0), db.getPublicidadImage(3, 1), db.getPublicidadImage(3, 2), db.getPublicidadImage(3, 3));

		// The returned view becomes the fragment's view; rootView also stays in a field for
		// populateAudios and onConfigurationChanged.
		return rootView;
	}
	
}
