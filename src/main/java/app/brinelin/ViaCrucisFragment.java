/*
 * Shows the Via Crucis page. onCreateView opens the local database and copies a single header
 * record into string fields. It then shows an HTML info text and up to two images, lists every Via
 * Crucis record as an inflated row, and draws the advertising block. Three image buttons open the
 * images screen, the schedule screen (whose button is hidden) or the map, passing fixed ids and
 * the header fields as intent extras. The header fields are filled only when that query returns
 * exactly one row, and the buttons read them at click time, so they may be null.
 */
package app.brinelin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.Imagenes;
import com.velmevia.android.ssj.ListaHorarios;
import com.velmevia.android.ssj.Mapa2014;
import com.velmevia.android.ssj.R;

/**
 * Silences deprecation warnings for calls such as startManagingCursor.
 */
@SuppressWarnings("deprecation")
public class ViaCrucisFragment extends Fragment {
	
    /**
     * Header values copied from the single details row; they stay null when that query does not
     * return exactly one row.
     */
    String nombreViacrucis, lugarViacrucis, salidaViacrucis, destinoViacrucis, entradaViacrucis;
    View rootView;
    /**
     * Static and replaced by a newly opened database on each onCreateView; populateRows and
     * onConfigurationChanged read it from here.
     */
    public static SpjDatabase db;

    
    /**
     * Appends one viacrucis_row per record of getViacrucisList to linear_listview. Each line is a
     * localized label, a colon and the column value: for a destino value D, the third line reads
     * the viacrucisDestino string, then ": ", then D. Rows are added and never cleared.
     */
    public void populateRows() {
        String anyo;
        String nombre, destino;

        // Busca en la capa view el layout donde se añadirán las filas
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        
        // Instancia un cursor para acceder a la base de datos
        Cursor cursor = db.getViacrucisList();
        // MANAGE THE CURSOR
        getActivity().startManagingCursor(cursor);
        
        // Recorre los registros y muestra la información de forma automática 
        cursor.moveToFirst();
        // An empty cursor ends the loop at once, leaving the list layout with its layout-file
        // visibility.
        while ( !cursor.isAfterLast()) {
    	   	layout.setVisibility(View.VISIBLE);
    		
    	   	// Infla la por filas con la interfaz de diseño existente
    		LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    		View row = inflater.inflate( R.layout.viacrucis_row, null );
    		
    		// Busca el control y modificarlo
    		TextView rowAnyo = (TextView) row.findViewById(R.id.rowAnyo);
    		// The nombre column goes into the view with id rowImagen and is labelled with the
    		// viacrucisImagen string.
    		TextView rowNombre = (TextView) row.findViewById(R.id.rowImagen);
    		TextView rowDestino = (TextView) row.findViewById(R.id.rowDestino);
    		
    		anyo = cursor.getString(cursor.getColumnIndex("anyo"));
    		nombre = cursor.getString(cursor.getColumnIndex("nombre"));
    		destino = cursor.getString(cursor.getColumnIndex("destino"));
    		
    		rowAnyo.setText(getResources().getString(R.string.viacrucisAnyo)+ ": " + anyo);
    		rowNombre.setText(getResources().getString(R.string.viacrucisImagen)+ ": " + nombre);
    		rowDestino.setText(getResources().getString(R.string.viacrucisDestino)+ ": " + destino);

	    	// Añade la fila al layout
	         layout.addView(row);        
	         
	         // Must stay last in the body so each record is read once and the loop ends.
	         cursor.moveToNext();
        }
    }

	/** 
	 * METHODS LINKED TO THE IMAGE BUTTONS
	 */		
	public void onImagenesClick(View view) { 
  	  // Fixed id 99 sent as a string extra, the same id the map button uses.
  	  Intent intent = new Intent( getActivity(), Imagenes.class);
  	  intent.putExtra("idHermandad", "99");
  	  startActivity(intent);			  
	}
	public void onHorariosClick(View view) {	  
  	  Intent intent = new Intent( getActivity(), ListaHorarios.class);
  	  // Fixed id 111; the name is the header value and is null if the header was not loaded.
  	  intent.putExtra("idHermandad", "111");
  	  intent.putExtra("nombreHermandad", nombreViacrucis);
  	  startActivity(intent);			  
	}
	
	/**
	 * Packs the arguments into extras for Mapa2014 in the order received. The map button passes
	 * salida, entrada, two empty strings, destino as the catedral time and lugar as the iglesia.
	 */
	public void openMapa(View view, String idHermandad, String horarioSalida, String horarioEntrada, String horarioPalquillo, String horarioAsuncion, String horarioCatedral, String iglesia) {
    	Intent intent = new Intent(getActivity(), Mapa2014.class);

    	// Se añaden extras en la petición para poder recuperar datos en la actividad Mapa
    	intent.putExtra("idHermandad", idHermandad);
    	// These extras are fixed values rather than arguments; the two coordinates go in as int
    	// extras.
    	intent.putExtra("ordenHermandad", "0");
    	intent.putExtra("horarioSalida", horarioSalida);	
    	intent.putExtra("horarioEntrada", horarioEntrada);
    	intent.putExtra("horarioPalquillo", horarioPalquillo);
    	intent.putExtra("horarioAsuncion", horarioAsuncion);
    	intent.putExtra("horarioCatedral", horarioCatedral);
    	intent.putExtra("iglesia", iglesia);
    	intent.putExtra("tituloCatedral", "Catedral");
    	intent.putExtra("latitudCatedral", 0);
    	intent.putExtra("longitudCatedral", 0);
    	 		
    	startActivity(intent);		
	}

    
    // Este método se ejecuta cada vez que se detecta un cambio en la orientación de la pantalla
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The view is not rebuilt for changes the activity handles itself, so the advertising
    	// block is redrawn here for the new orientation with the same images as at creation.
    	super.onConfigurationChanged(newConfig);   
    	
    	// Dibuja la publicidad, pasando por parámetro la orientación
    	LayoutHelper.applyLayout(getActivity(), rootView, 21, newConfig.orientation, db.getPublicidadImage(21, 0), db.getPublicidadImage(21, 1), db.getPublicidadImage(21, 2), db.getPublicidadImage(21, 3));
    }


    /**
     * Sets up the page in order: database, header record, info text, buttons, images, rows,
     * advertising. populateRows and the advertising call need db opened first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
        rootView = inflater.inflate(R.layout.viacrucis, container, false);

        //======================================
        // OPEN THE BASE DE DATOS
        //======================================
        Context context = getActivity().getApplicationContext();
        db = new SpjDatabase(context);
        db.open();

        //======================================
        // Réplica la información de la cabecera del Vía Crucis
        //======================================        
        Cursor c = db.getViacrucisDetails();

        // Any count other than one, zero included, leaves the header fields unchanged.
        if(c.getCount() == 1) {
	        c.moveToFirst();
	        nombreViacrucis = c.getString(c.getColumnIndex("nombre_viacrucis"));
	        lugarViacrucis = c.getString(c.getColumnIndex("lugar_viacrucis"));
	        salidaViacrucis = c.getString(c.getColumnIndex("salida_viacrucis"));
	        destinoViacrucis = c.getString(c.getColumnIndex("destino_viacrucis"));
	        entradaViacrucis = c.getString(c.getColumnIndex("entrada_viacrucis"));
        }
        // Closed right away because the values have already been copied into fields.
        c.close();
        
        String viaCrucisInfo = db.getViacrucisInfo();
        
        //============================================
        // DESIGN THE LAYOUT
        //============================================
        Typeface menuTF = Typeface.createFromAsset(getActivity().getAssets(), "Amaranth.ttf");
        TextView viaCrucisSSJ = (TextView)rootView.findViewById(R.id.viaCrucisListado);
        viaCrucisSSJ.setTypeface(menuTF, Typeface.BOLD);
        
        TextView infoViacrucis = (TextView)rootView.findViewById(R.id.infoViaCrucis);
        // The info text is stored as HTML and rendered through fromHtml.
        infoViacrucis.setText(Html.fromHtml(viaCrucisInfo));

        //============================================
        // SHOW MAPA BUTTON
        //============================================
        final ImageView Button3 = (ImageView)rootView.findViewById(R.id.imageViewButton3);
        Button3.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
            	// Recoge información de la base de datos
            	String idHermandad = "99";
            	// Reads the header fields at click time, so the map gets whatever onCreateView
            	// stored, possibly null.
            	openMapa(view, idHermandad, salidaViacrucis, entradaViacrucis, "", "", destinoViacrucis, lugarViacrucis);
			}
		}); 
        
        //============================================
        // SHOW IMAGENES BUTTON
        //============================================
        final ImageView Button1 = (ImageView)rootView.findViewById(R.id.imageViewButton1);
        Button1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
               onImagenesClick(view);				
			}
		}); 

        //============================================
        // SHOW HORARIOS BUTTON
        //============================================
        final ImageView Button2 = (ImageView)rootView.findViewById(R.id.imageViewButton2);
        // INVISIBLE keeps the button's space in the layout; its listener is still attached.
        Button2.setVisibility(View.INVISIBLE);
        Button2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
               onHorariosClick(view);				
			}
		}); 

		//=================================================================================
		// DOWNLOAD THE VIA CRUCIS IMAGES
		//=================================================================================
        ImageView imagen1 = (ImageView)rootView.findViewById(R.id.imageView1);
        ImageView imagen2 = (ImageView)rootView.findViewById(R.id.imageView2);
        
        // Obtiene la ruta de la imagen
        Cursor cViacrucisImages = db.getViacrucisImages();
        String img1 = null;
        String img2 = null;

        // One loader serves both images.
        ImageLoader imgLoader = new ImageLoader(context, getActivity());

        // Images are handled only when exactly one row comes back; otherwise both ImageViews keep
        // their layout state. An empty path hides its ImageView.
        if(cViacrucisImages.getCount() == 1) {
        	cViacrucisImages.moveToFirst();
    		img1 = cViacrucisImages.getString(cViacrucisImages.getColumnIndex("img1_viacrucis"));
    		img2 = cViacrucisImages.getString(cViacrucisImages.getColumnIndex("img2_viacrucis"));
    		
    		// Procesa la imagen 1
    		if(!img1.equals(""))
    			imgLoader.display("http://www.media-host.example/brinelin/" + img1, imagen1, 3, 5, true);
    		else
    			imagen1.setVisibility(View.GONE);
    		
    		// Procesa a imagen 2
    		if(!img2.equals(""))
    			imgLoader.display("http://www.media-host.example/brinelin/" + img2, imagen2, 3, 5, true);
    		else
    			imagen2.setVisibility(View.GONE);
        }
        // Closed in every case, after the paths have been used.
        cViacrucisImages.close();

        // CALL THE METHOD TO POPULATE THE TABLE
        populateRows();
        
        //============================================
        // MOSTRAR LA PUBLICIDAD
        //============================================
    	LayoutHelper.applyLayout(getActivity(), rootView, 21, getResources().getConfiguration().orientation, db.getPublicidadImage(21, 0), db.getPublicidadImage(21, 1), db.getPublicidadImage(21, 2), db.getPublicidadImage(21, 3));
        
        // rootView also stays in a field for populateRows and onConfigurationChanged.
        return rootView;
    }
    
}
