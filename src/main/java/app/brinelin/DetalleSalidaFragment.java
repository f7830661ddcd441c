/*
 * Builds the detail screen for one procession exit from a single database row, found by the id in
 * the fragment arguments. onCreateView first picks a colour scheme and an advertising index from
 * the numeric type and replaces the shared database helper. It then fills the fixed schedule and
 * statistics fields and appends optional rows through addFila into three sections. Row counters
 * fed by both steps decide whether each section stays visible. Image buttons launch the map,
 * gallery and schedule activities through openMap, openGallery and openSchedule. For the
 * "SALIDASPROC" type an advertising banner is laid out on creation and again in
 * onConfigurationChanged, which relies on dbHelper and procesionIndex set earlier by onCreateView.
 */
package app.brinelin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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

public class DetalleSalidaFragment extends Fragment{

    /**
     * All three start as empty strings, so the equals checks on tipoProcesion in
     * onConfigurationChanged and at the end of onCreateView still work when no arguments bundle
     * was given; nombreHermandad is filled from the cursor and later sent to the schedule
     * activity.
     */
    String idSalida = "", tipoProcesion = "", nombreHermandad = "";
    /**
     * hermandadId is parsed from the first column of the cursor row.
     */
    int seleccion, hermandadId;
	/**
	 * Both values are parsed with Color.parseColor every time they are used, so any new value must
	 * stay in #RRGGBB or #AARRGGBB form; the background one is the primary colour with an alpha
	 * byte in front.
	 */
	String colorPrimario = "#000000", colorFondo = "#000000";
	/**
	 * numeroView is reassigned inside the gallery and schedule click listeners to read back the
	 * stored id.
	 */
	TextView tituloVista = null, numeroView;
	/**
	 * Static, so every instance shares one helper; each onCreateView closes the helper left by the
	 * previous instance and opens a new one, and onConfigurationChanged reads whichever helper was
	 * opened last.
	 */
	public static SpjDatabase dbHelper;
	/**
	 * Stays -1 when there are no arguments; otherwise it selects the colours, the advertising
	 * index, which rows appear, and is passed to the schedule activity as "diaSeleccionado".
	 */
	int numeroTipo = -1;
	
	/**
	 * Static, so the index chosen by the most recently created fragment is the one any instance
	 * uses for its banner; 8 matches the default branch of the type chain.
	 */
	private static int procesionIndex = 8;
	
	Typeface fontTypeface;
	/**
	 * Filled from getElementos in onCreateView.
	 */
	int[] ajustes;
	
	double latitudCatedral = 0.0, longitudCatedral = 0.0;
	/**
	 * Assigned in onCreateView; the map button listener computes its own local value with the same
	 * name instead of reading this field.
	 */
	String lugarSalida = "";
	

	/**
	 * Containers for the three variable sections; addFila picks one by its lista argument, 1, 2 or
	 * anything else.
	 */
	LinearLayout listaProcesion, listaHermandad, listaInfo;
	/**
	 * Each counter grows by one per visible row in its section and a section is hidden when its
	 * count is zero; they are only incremented, never reset, so they keep accumulating if
	 * onCreateView runs again on the same instance.
	 */
	int filasProcesion = 0, filasHermandad = 0, filasInfo = 0;
	LinearLayout layoutAuxiliar = null;
	
	/**
	 * Root of the inflated layout, kept so the click listeners and onConfigurationChanged can look
	 * up child views after onCreateView returns.
	 */
	View vistaRaiz;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the advertising layout for the new orientation, passing the four banner
		// images stored under procesionIndex in slots 0 to 3.
		super.onConfigurationChanged(newConfig);

		// Only the "SALIDASPROC" type has a banner; this needs dbHelper to have been opened by
		// onCreateView, which happens only when arguments were present.
		if (tipoProcesion.equals("SALIDASPROC")) {
			//Se muestra el banner de publicidad
			LayoutHelper.applyLayout(getActivity(), vistaRaiz, procesionIndex, newConfig.orientation, dbHelper.getPublicidadImage(procesionIndex, 0), dbHelper.getPublicidadImage(procesionIndex, 1), dbHelper.getPublicidadImage(procesionIndex, 2), dbHelper.getPublicidadImage(procesionIndex, 3));		
		}
    
    }
	
	    
	/**
	 * Inflates one title/content row and appends it to the section chosen by lista, counting it so
	 * the section header can be hidden when empty. Content that is null, "" or "-" adds nothing
	 * and leaves the counters unchanged, which is how callers skip missing database values without
	 * checking them first.
	 */
	void addFila(String titulo, String contenido, int lista){
  		if (contenido == null || contenido.equals("")  || contenido.equals("-")){
  			// si no tengo datos, no se añade la fila
  		}
  		else{
  			// The row is inflated with a null parent, so the layout_ attributes on its root are
  			// not applied and addView gives it the container's default parameters.
  			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.detalle_salidaproc_row, null);		
			TextView texto1 = (TextView) rowView.findViewById(R.id.rowTitulo);
			// Only the title takes the type's primary colour; the content keeps the colour from
			// the row layout.
			texto1.setTextColor(Color.parseColor(colorPrimario));
			TextView texto2 = (TextView) rowView.findViewById(R.id.rowTexto);
			texto1.setText(titulo);
			// These three literal titles are the ones onCreateView uses for the links section; the
			// content is placed unquoted into an anchor as both href and visible text, made
			// clickable with LinkMovementMethod and drawn in blue.
			if (titulo.equals("WEB") || titulo.equals("FACEBOOK") || titulo.equals("TWITTER")){
				texto2.setText(Html.fromHtml("<a href=" + contenido + ">" + contenido + "</a>"));
				texto2.setMovementMethod(LinkMovementMethod.getInstance());
				texto2.setLinkTextColor(Color.rgb(0, 0, 255));
			}
			else{
				// Titles are compared with the localized resource strings; the foreman rows,
				// observations and itinerary carry markup such as <b> and <br /> built in
				// onCreateView, so they go through Html.fromHtml, while all other rows show their
				// text literally.
				if (titulo.equals(getResources().getString(R.string.ttCapataz1)) || titulo.equals(getResources().getString(R.string.ttCapataz2)) || titulo.equals(getResources().getString(R.string.ttCapataz3)) || titulo.equals(getResources().getString(R.string.ttObservaciones)) || titulo.equals(getResources().getString(R.string.ttItinerario))){
					texto2.setText(Html.fromHtml(contenido));
				}
				else{
					texto2.setText(contenido);
				}
			}
			
			// Any lista value other than 1 or 2 lands in listaInfo, but filasInfo is only counted
			// for exactly 3, so another value such as 4 would add a row without counting it.
			if (lista == 1){
				listaProcesion.addView(rowView);
			}
			else if (lista == 2){
				listaHermandad.addView(rowView);
			}
			else{
				listaInfo.addView(rowView);
			}
			
			if (lista == 1){
				filasProcesion++;
			}
			else if (lista == 2){
				filasHermandad++;
			}
			else if (lista == 3){
				filasInfo++;
			}
		}
	}
	    
	    
	/**
	 * Starts the image activity for the given id with type "G"; callers pass the id stored in the
	 * numero TextView.
	 */
	public void openGallery(View view, String codigo){
	
		Intent intent = new Intent(getActivity(), Imagenes.class);
		intent.putExtra("idHermandad", codigo);
		intent.putExtra("tipo", "G");
		startActivity(intent);
		
	}
	
	/**
	 * Sends the id together with nombreHermandad and numeroTipo, so it must run after onCreateView
	 * has set both.
	 */
	public void openSchedule(View view, String codigo){
	
		Intent intent = new Intent(getActivity(), ListaHorarios.class);
		intent .putExtra("idHermandad", codigo);
		intent.putExtra("nombreHermandad", nombreHermandad);
		intent.putExtra("diaSeleccionado", numeroTipo);
		startActivity(intent);
		
	}

	/**
	 * Copies the arguments into the map activity's extras; several keys differ from the parameter
	 * names, with marcadorSalida sent as "iglesia", estacion as "tituloCatedral" and
	 * marcadorEntrada as "lugarEntrada", and "ordenHermandad" is always "0". Most parameters are
	 * Strings, so the caller's argument order is the only thing that keeps each value under the
	 * right key.
	 */
	public void openMap(View view, String codigo, String salida, String entrada, String palquillo, String asuncion, String catedral, String estacion, double latCatedral, double longCatedral, String marcadorSalida, String marcadorEntrada){
	
		Intent intent = new Intent(getActivity(), Mapa2014.class);
		intent .putExtra("idHermandad", codigo);
		intent .putExtra("ordenHermandad", "0");
		intent .putExtra("iglesia", marcadorSalida);
		intent .putExtra("tituloCatedral", estacion);
		intent .putExtra("latitudCatedral", latCatedral);
		intent .putExtra("longitudCatedral", longCatedral);
		intent .putExtra("lugarEntrada", marcadorEntrada);
		intent .putExtra("tipoProcesion", tipoProcesion);
		intent.putExtra("horarioSalida", salida);
		intent.putExtra("horarioPalquillo", palquillo);
		intent.putExtra("horarioAsuncion", asuncion);
		intent.putExtra("horarioCatedral", catedral);
		intent.putExtra("horarioEntrada", entrada);
		startActivity(intent);
		
	}
	

	    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// With no arguments bundle the whole filling block is skipped and only the advertising
    	// layout at the end is handled, so the screen keeps its layout defaults.
    	super.onCreate(savedInstanceState);
    
    	// Inflated against the container but not attached, since the fragment must return the view
    	// unattached.
    	vistaRaiz = inflater.inflate(R.layout.detalle_salidaproc, container, false);
		System.gc();
		
		Bundle args = getArguments();
        if (args != null) {
						
			// The database helper and the image loader take the application context; the image
			// loader also receives the activity.
			Context mContext = getActivity().getApplicationContext();
			ImageLoader imageLoader=new ImageLoader(mContext, getActivity());
						
			//obtengo cadena
			numeroTipo = args.getInt("numeroTipo");
    		// idSalida is the key for getSalidaDetail, and tipoProcesion switches between the
    		// "SALIDASPROC" layout and the default layout further down.
    		idSalida = args.getString("idSalida");
    		tipoProcesion = args.getString("tipoProcesion");
    		seleccion = args.getInt("seleccion");
			
			// Colores y publicidad según el tipo
    		if (numeroTipo == 1){				
				// Each type sets a primary colour, a translucent background of the same hue and an
				// advertising index. For example numeroTipo 16 gives "#FF8300", background
				// "#99FF8300" and index 32. Types 12, 19 and 50 share index 25, while 0 and every
				// unlisted value share index 8 with the same blue.
				colorPrimario = "#007F0E"; 
				colorFondo = "#77007F0E";
				procesionIndex = 29;
			}
			else if (numeroTipo == 14){			
				colorPrimario = "#FF0059";		
				colorFondo = "#77FF0059";
				procesionIndex = 30;
			}
			else if (numeroTipo == 15){			
				colorPrimario = "#FF00D0";		
				colorFondo = "#77FF00D0";
				procesionIndex = 31;
			}
			else if (numeroTipo == 16){			
				colorPrimario = "#FF8300";		
				colorFondo = "#99FF8300";
				procesionIndex = 32;
			}
			else if (numeroTipo == 17){			
				colorPrimario = "#8300FF";		
				colorFondo = "#778300FF";
				procesionIndex = 33;
			}
			else if (numeroTipo == 0){
				colorPrimario = "#0004FF";
				colorFondo = "#770004FF";
				procesionIndex = 8;
			}
			else if (numeroTipo == 12 || numeroTipo == 19 || numeroTipo == 50){
				colorPrimario = "#00007B";
				colorFondo = "#9900007B";
				procesionIndex = 25;
			}
			else{		
				colorPrimario = "#0004FF";		
				colorFondo = "#770004FF";
				procesionIndex = 8;
			}
			
			
			// The helper is static, so the one opened by an earlier instance is closed here before
			// being replaced.
			if (dbHelper != null){				
			  dbHelper.close();
			}	
		  		    
			// Opened before any query below; every later dbHelper call in this method and in the
			// click listeners uses this instance.
			dbHelper = new SpjDatabase(mContext);
			dbHelper.open();

			ajustes = new int[22];
			// The array allocated on the previous line is replaced by whatever getElementos
			// returns, so its size of 22 does not affect the result.
			ajustes = dbHelper.getElementos();
			
			// Loaded from the app assets on every call; Typeface.createFromAsset throws if the
			// asset is missing.
			fontTypeface = Typeface.createFromAsset(mContext.getAssets(), "Amaranth.ttf");
			
			// The code assumes the query returns at least one row; on an empty result moveToFirst
			// returns false and the first getString on the row throws.
			Cursor cursor = dbHelper.getSalidaDetail(idSalida);
			
			cursor.moveToFirst();
			// The section containers must be found before the first addFila call, which appends to
			// them.
			listaProcesion = (LinearLayout) vistaRaiz.findViewById(R.id.linear_listview1);			
			listaHermandad = (LinearLayout) vistaRaiz.findViewById(R.id.linear_listview2);			
			listaInfo = (LinearLayout) vistaRaiz.findViewById(R.id.linear_listview3);			
				
			int estado;
			
			cursor.moveToFirst();
			
			LinearLayout layoutSalidasProc = (LinearLayout) vistaRaiz.findViewById(R.id.layoutSalidasProc);
			// The whole detail area is tinted with the translucent colour chosen above.
			layoutSalidasProc.setBackgroundColor(Color.parseColor(colorFondo));
			
			TextView texto = (TextView) vistaRaiz.findViewById(R.id.hermandadNombre);
			// The short name is shown in bold in the asset font.
			texto.setText(cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_nombreCorto")));
			texto.setTypeface(fontTypeface, Typeface.BOLD);
	        
			// A value of -1 or -2 prefixes the name with a status word, recolours it and shrinks
			// it to 15, appending any observations on a new line; for example name "X", estado -2
			// and obs "Y" give "APLAZADO - X\n(Y)". Any other value keeps the name as is in white.
			estado = cursor.getInt(cursor.getColumnIndexOrThrow("estado"));
			String observaciones = cursor.getString(cursor.getColumnIndexOrThrow("obs"));
			if (estado == -1){
				// Procesiones SUSPENDIDAS
				texto.setText("SUSPENDIDO - " + texto.getText());
				texto.setTextColor(Color.RED);
				texto.setBackgroundColor(Color.WHITE);
				texto.setTextSize(15);
				if (!observaciones.equals("")){
					texto.setText(texto.getText() + "\n(" + observaciones + ")");	
				}
			}
			else if (estado == -2){
				// Procesiones APLAZADAS
				texto.setText("APLAZADO - " + texto.getText());
				texto.setTextColor(Color.YELLOW);
				texto.setBackgroundColor(Color.GRAY);
				texto.setTextSize(15);
				if (!observaciones.equals("")){
					texto.setText(texto.getText() + "\n(" + observaciones + ")");
				}
			}
			else{
				texto.setTextColor(Color.WHITE);
			}
		
			// Integer.parseInt throws NumberFormatException if the first column of the row is not
			// a plain integer.
			hermandadId = Integer.parseInt(cursor.getString(0));
			
			// Kept for openSchedule, which sends it to the schedule activity.
			nombreHermandad = cursor.getString(cursor.getColumnIndexOrThrow("asoc_nombre"));
			
			//Guardo el id en el textview para que no se borre con el cambio de orientacion
			texto = (TextView) vistaRaiz.findViewById(R.id.numero);
			// The gallery and schedule listeners read this text back at click time rather than
			// holding the cursor.
			texto.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			
			// For "SALIDASPROC" the five schedule slots are reused for other data: exit time,
			// entry time, number of images, passing time and distance, each with its title text
			// replaced. Empty fields are hidden with INVISIBLE, which keeps their space, while the
			// default branch uses GONE.
			if (tipoProcesion.equals("SALIDASPROC")) {
			
				texto = (TextView) vistaRaiz.findViewById(R.id.datoSalida);
	        	String salidasproc_salida = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_salida"));
	        	
	        	if (salidasproc_salida.equals("")) {
	        		texto.setVisibility(View.INVISIBLE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloSalida);
	        		texto.setVisibility(View.INVISIBLE);
	        	}
	        	else {
	        		texto.setText(salidasproc_salida);
	    			// Every visible fixed field counts towards filasProcesion, so the procession
	    			// section stays visible even when addFila adds no rows to it.
	    			filasProcesion++;
	    			texto = (TextView) vistaRaiz.findViewById(R.id.tituloSalida);
	    			texto.setText(getResources().getString(R.string.Salida));
	        	}
	        	
				texto = (TextView) vistaRaiz.findViewById(R.id.datoPalquillo);
	        	String salidasproc_entrada = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_entrada"));
	        	
	        	if (salidasproc_entrada.equals("")) {
	        		texto.setVisibility(View.INVISIBLE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloPalquillo);
	        		texto.setVisibility(View.INVISIBLE);
	        	}
	        	else {
	        		texto.setText(salidasproc_entrada);
	    			filasProcesion++;
	    			texto = (TextView) vistaRaiz.findViewById(R.id.tituloPalquillo);
	    			texto.setText(getResources().getString(R.string.Entrada));
	        	}
	    	
	    		texto = (TextView) vistaRaiz.findViewById(R.id.datoAsuncion);
	    		String salidasproc_imagenes = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_imagenes"));
	        	// The images count is treated as missing both when empty and when it is "0".
	        	if (salidasproc_imagenes.equals("") || salidasproc_imagenes.equals("0")) {
	        		texto.setVisibility(View.INVISIBLE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloAsuncion);
	        		texto.setVisibility(View.INVISIBLE);
	        	}
	        	else {
	        		texto.setText(salidasproc_imagenes);
	    			filasProcesion++;
	    			texto = (TextView) vistaRaiz.findViewById(R.id.tituloAsuncion);
	    			texto.setText(getResources().getString(R.string.ttPasos));
	        	}
	        		
	        		
				texto = (TextView) vistaRaiz.findViewById(R.id.datoCatedral);
	        	String salidasproc_tiempoDePaso = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_tiempoDePaso"));
	    
	        	if (salidasproc_tiempoDePaso.equals("")) {
	        		texto.setVisibility(View.INVISIBLE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloCatedral);
	        		texto.setVisibility(View.INVISIBLE);
	        	}
	        	else {
	        		// The minutes are shown with a " min." suffix, so "45" becomes "45 min.".
	        		texto.setText(salidasproc_tiempoDePaso + " min.");
	    			filasProcesion++;
	    			texto = (TextView) vistaRaiz.findViewById(R.id.tituloCatedral);
	    			texto.setText(getResources().getString(R.string.ttTiempoDePaso));
	        	}
	        	
	        	texto = (TextView) vistaRaiz.findViewById(R.id.datoEntrada);
	        	String salidasproc_distanciaRecorrido = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_distanciaRecorrido"));

	        	// Distance uses "0" as its no-data value and is not checked for an empty string.
	        	if (salidasproc_distanciaRecorrido.equals("0")) { // predeterminado no tiene datos
	        		texto.setVisibility(View.INVISIBLE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloEntrada);
	        		texto.setVisibility(View.INVISIBLE);
	        	}
	        	else {
	        		texto.setText(salidasproc_distanciaRecorrido + " m.");
	    			filasProcesion++;
	    			texto = (TextView) vistaRaiz.findViewById(R.id.tituloEntrada);
	    			texto.setText(getResources().getString(R.string.ttDistanciaRecorrido));
	        	}
	        	
	    		// Se esconden los campos referentes a hermandades
				texto = (TextView) vistaRaiz.findViewById(R.id.ttHermanos);
	    		// These brotherhood statistics are hidden because in this layout their values are
	    		// already shown in the reused schedule slots above.
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ttNazarenos);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ttImagenes);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ttTiempoDePaso);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ttDistanciaRecorrido);
	    		texto.setVisibility(View.GONE);
	    		
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ddHermanos);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ddNazarenos);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ddImagenes);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ddTiempoDePaso);
	    		texto.setVisibility(View.GONE);
	    		texto = (TextView) vistaRaiz.findViewById(R.id.ddDistanciaRecorrido);
	    		texto.setVisibility(View.GONE);
	        	
			}
			else {
				// In the default layout each schedule time is shown only when it is non-empty and
				// getHorarios() returns 1; otherwise the value and its title are removed with GONE
				// and the titles keep their layout text.
				texto = (TextView) vistaRaiz.findViewById(R.id.datoSalida);
	        	String salidasproc_salida = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_salida"));
	        	
	        	// getHorarios() is called again for each of the five times, so all five follow the
	        	// same setting only if it does not change while the screen is built.
	        	if (salidasproc_salida.equals("") || dbHelper.getHorarios() != 1) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloSalida);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_salida);
	    			filasProcesion++;
	        	}
	    	
				texto = (TextView) vistaRaiz.findViewById(R.id.datoPalquillo);
	        	String salidasproc_palquillo = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_palquillo"));
	        	
	        	if (salidasproc_palquillo.equals("") || dbHelper.getHorarios() != 1) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloPalquillo);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_palquillo);
	    			filasProcesion++;
	        	}
	    	
	    		texto = (TextView) vistaRaiz.findViewById(R.id.datoAsuncion);
	        	String salidasproc_asuncion = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_asuncion"));
	        	
	        	if (salidasproc_asuncion.equals("") || dbHelper.getHorarios() != 1) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloAsuncion);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_asuncion);
	    			filasProcesion++;
	        	}
	        	
	    		texto = (TextView) vistaRaiz.findViewById(R.id.datoCatedral);
	        	String salidasproc_catedral = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_catedral"));
	        	
	        	if (salidasproc_catedral.equals("") || dbHelper.getHorarios() != 1) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloCatedral);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_catedral);
	    			filasProcesion++;
	        	}
	        	
	        	
	    		texto = (TextView) vistaRaiz.findViewById(R.id.datoEntrada);
	        	String salidasproc_entrada = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_entrada"));
	        
	        	if (salidasproc_entrada.equals("") || dbHelper.getHorarios() != 1) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.tituloEntrada);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_entrada);
	    			filasProcesion++;
	        	}
	        	
	        	// INFO DE CADA HERMANDAD
	        
	        	texto = (TextView) vistaRaiz.findViewById(R.id.ddHermanos);
	        	// The brotherhood statistics are filled in the same way, each with its own no-data
	        	// test: empty for members, "0" for nazarenos and images.
	        	String asoc_hermanos = cursor.getString(cursor.getColumnIndexOrThrow("asoc_hermanos"));
	    		
	        	if (asoc_hermanos.equals("")) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.ttHermanos);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(asoc_hermanos);
	    			filasProcesion++;
	        	}
	        	
	        	texto = (TextView) vistaRaiz.findViewById(R.id.ddNazarenos);
	        	String salidasproc_nazarenos = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_nazarenos"));
	        	
	        	// "0" is the no-data value here, so a real count of zero is hidden as well.
	        	if (salidasproc_nazarenos.equals("0")) { // predeterminado no tiene datos
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.ttNazarenos);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_nazarenos);
	    			filasProcesion++;
	        	}
	    		
	        	texto = (TextView) vistaRaiz.findViewById(R.id.ddImagenes);
	        	String salidasproc_imagenes = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_imagenes"));
	        	
	        	if (salidasproc_imagenes.equals("0")) { // predeterminado no tiene datos
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.ttImagenes);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_imagenes);
	    			filasProcesion++;
	        	}
	        		
	        		
	        	texto = (TextView) vistaRaiz.findViewById(R.id.ddTiempoDePaso);
	        	String salidasproc_tiempoDePaso = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_tiempoDePaso"));
	        	
	        	if (salidasproc_tiempoDePaso.equals("")) {
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.ttTiempoDePaso);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		// Same " min." suffix as in the other layout, for example "30" becomes "30
	        		// min.".
	        		texto.setText(salidasproc_tiempoDePaso + " min.");
	        		filasProcesion++;
	    			
	        	}
	        	
	        	texto = (TextView) vistaRaiz.findViewById(R.id.ddDistanciaRecorrido);
	        	// The distance is shown only when it is not "0" and getDistanciaRecorrido()
	        	// returns 1, with a " m." suffix, so "1200" becomes "1200 m.".
	        	String salidasproc_distanciaRecorrido = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_distanciaRecorrido"));
	    		
	        	// El recorrido aparece u se oculta según los ajustes
	        	if (salidasproc_distanciaRecorrido.equals("0") || dbHelper.getDistanciaRecorrido() != 1) { // predeterminado no tiene datos
	        		texto.setVisibility(View.GONE);
	        		texto = (TextView) vistaRaiz.findViewById(R.id.ttDistanciaRecorrido);
	        		texto.setVisibility(View.GONE);
	        	}
	        	else {
	        		texto.setText(salidasproc_distanciaRecorrido + " m.");
	    			filasProcesion++;
	        	}
	        	
				
			}
    		
    		// Three HTML blocks, one per float, each joining foreman, bearers and band with "<br
    		// /><br />" between the parts present. With foreman "A" since "1998", "40" bearers,
    		// band "B" and band years "0", the first block becomes "<b>Capataz:</b> <ttDesde>
    		// 1998, A<br /><br />40 cargadores.<br /><br /><b><ttMusica>:</b> B".
    		String datoCapataz1 = "", datoCapataz2 = "", datoCapataz3 = "";
    		
			// salidasproc_capataz1 is reused as a scratch variable for every column tested in all
			// three blocks, not only the first foreman.
			String salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz1"));
    		
    		if (!salidasproc_capataz1.equals("")) {
    			
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz1"));
	    		// A years value of "0" means no data, leaving just the label; the "Capataz:" label
	    		// is a literal, unlike the localized ttDesde and ttMusica strings.
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz1 = "<b>Capataz:</b> " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz1")) + ",";
	    		else
		    		datoCapataz1 = "<b>Capataz:</b>";
	    			
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz1"));
	    		datoCapataz1 = datoCapataz1 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz1"));
	    		
	    	}
    		
	    	// Bearers are added even when no foreman was given, and the separator is only inserted
	    	// when text already precedes it, so a block never starts with line breaks.
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores1"));
    		
	    	if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz1.length() > 0)
		    		datoCapataz1 = datoCapataz1 + "<br /><br />";
	    		datoCapataz1 = datoCapataz1 + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores1")) + " cargadores.";  
	    	}
	    			
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda1"));
	    	
    		// The band part opens with the localized music label, adds the "since" phrase only
    		// when its years value is not "0", then ends with the band name.
    		if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz1.length() > 0)
		    		datoCapataz1 = datoCapataz1 + "<br /><br />";
	    		datoCapataz1 = datoCapataz1 + "<b>" + getResources().getString(R.string.ttMusica) + ":</b>";
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda1"));
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz1 = datoCapataz1 + " " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda1")) + ",";
	    		
	    		datoCapataz1 = datoCapataz1 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda1"));  
	    		
	    	}
	
	    	// The second block repeats the same steps with the columns ending in 2 and writes into
	    	// datoCapataz2.
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz2"));
    		
	    	if (!salidasproc_capataz1.equals("")) {
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz2"));
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz2 = "<b>Capataz:</b> " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz2")) + ",";
	    		else
		    		datoCapataz2 = "<b>Capataz:</b>";
	    			
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz2"));
	    		datoCapataz2 = datoCapataz2 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz2"));
	    		
	    	}
    		
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores2"));
    		
	    	if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz2.length() > 0)
		    		datoCapataz2 = datoCapataz2 + "<br /><br />";
	    		datoCapataz2 = datoCapataz2 + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores2")) + " cargadores.";  
	    	}
	    			
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda2"));
	    	
    		if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz2.length() > 0)
		    		datoCapataz2 = datoCapataz2 + "<br /><br />";
	    		datoCapataz2 = datoCapataz2 + "<b>" + getResources().getString(R.string.ttMusica) + ":</b>";
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda2"));
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz2 = datoCapataz2 + " " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda2")) + ",";
	    		
	    		datoCapataz2 = datoCapataz2 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda2"));  
	    		
	    	}
    		
	    	// The third block repeats the same steps with the columns ending in 3 and writes into
	    	// datoCapataz3.
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz3"));
    		
	    	if (!salidasproc_capataz1.equals("")) {
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz3"));
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz3 = "<b>Capataz:</b> " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosCapataz3")) + ",";
	    		else
		    		datoCapataz3 = "<b>Capataz:</b>";
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz3"));
	    		datoCapataz3 = datoCapataz3 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_capataz3"));
	    		
	    	}
    		
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores3"));
    		
	    	if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz3.length() > 0)
		    		datoCapataz3 = datoCapataz3 + "<br /><br />";
	    		datoCapataz3 = datoCapataz3 + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_cargadores3")) + " cargadores.";  
	    	}
	    			
	    	salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda3"));
	    	
    		if (!salidasproc_capataz1.equals("")) {
	    		if (datoCapataz3.length() > 0)
		    		datoCapataz3 = datoCapataz3 + "<br /><br />";
	    		datoCapataz3 = datoCapataz3 + "<b>" + getResources().getString(R.string.ttMusica) + ":</b>";
	    		
	    		salidasproc_capataz1 = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda3"));
	    		if (!salidasproc_capataz1.equals("0")) // predeterminado no tiene datos
		    		datoCapataz3 = datoCapataz3 + " " + getResources().getString(R.string.ttDesde) + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_anyosBanda3")) + ",";
	    		
	    		datoCapataz3 = datoCapataz3 + " " + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_banda3"));  
	    		
	    	}
    		
    		
			// Empty blocks are dropped by addFila; these titles are the ones addFila renders
			// through Html.fromHtml, so the markup built above displays as formatting.
			addFila(getResources().getString(R.string.ttCapataz1), datoCapataz1, 1);
			addFila(getResources().getString(R.string.ttCapataz2), datoCapataz2, 1);
			addFila(getResources().getString(R.string.ttCapataz3), datoCapataz3, 1);
			
			
			// El itinerario se muestra según los ajustes
			if (dbHelper.getItinerario() == 1 || tipoProcesion.equals("SALIDASPROC")) {
				// The itinerary is always offered for "SALIDASPROC" and otherwise only when
				// getItinerario() returns 1; addFila still skips it when empty.
				addFila(getResources().getString(R.string.ttItinerario), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_itinerario")), 1);
			}
			
			// These rows are added as plain text and counted in the procession section only when
			// they have content.
			addFila(getResources().getString(R.string.ttExornoFloral), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_exornoFloral")), 1);
			addFila(getResources().getString(R.string.ttLugaresInteres), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_lugaresInteres")), 1);
			addFila(getResources().getString(R.string.ttEstrenos2015), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_estrenos")), 1);
			
	    	LinearLayout layoutProcesion = (LinearLayout) vistaRaiz.findViewById(R.id.layoutSalidaProcesional);
			TextView ttSalida = (TextView) vistaRaiz.findViewById(R.id.ttSalidaProcesional);
	        
	        // Esconder la sección de salida si no tiene nada
			if (filasProcesion == 0) {
				LinearLayout layout = (LinearLayout) vistaRaiz.findViewById(R.id.layoutSalida);
				layoutProcesion.setVisibility(View.GONE);
				ttSalida.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
			}
			else {
				ttSalida.setTypeface(fontTypeface, Typeface.BOLD);				
				layoutProcesion.setBackgroundColor(Color.parseColor(colorPrimario));
				ttSalida.setBackgroundColor(Color.parseColor(colorPrimario));

			}
			
			
			// Section 2 starts with the brotherhood name, which addFila skips when empty.
			addFila(getResources().getString(R.string.ttHermandad), cursor.getString(cursor.getColumnIndexOrThrow("asoc_nombre")), 2);
			
			// The exit marker title gets its own row only when non-empty; the lugarSalida field
			// set here is overwritten two lines later with the seat value in every case.
			if (!cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_tituloMarcadorSalida")).equals("")) {
				addFila(getResources().getString(R.string.ttSalida), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_tituloMarcadorSalida")), 2);
				lugarSalida = cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_tituloMarcadorSalida"));
			}
			
			addFila(getResources().getString(R.string.ttIglesia), cursor.getString(cursor.getColumnIndexOrThrow("asoc_sede")), 2);
			lugarSalida = cursor.getString(cursor.getColumnIndexOrThrow("asoc_sede"));
			
			
			// Positive types add address, foundation, head of the brotherhood and iconography. The
			// observations that follow come from asoc_observaciones for positive types, from
			// salidasproc_observaciones for type 0, and are not added for negative types.
			if (numeroTipo > 0) {
				// Dirección de la hermandad
				addFila(getResources().getString(R.string.ttDireccion), cursor.getString(cursor.getColumnIndexOrThrow("asoc_direccion")), 2);

				// Cofradía
				addFila(getResources().getString(R.string.ttFundacion), cursor.getString(cursor.getColumnIndexOrThrow("asoc_fundacion")), 2);
				addFila(getResources().getString(R.string.ttHermanoMayor), cursor.getString(cursor.getColumnIndexOrThrow("asoc_hermanoMayor")), 2);
				
				// Iconografia de la Hermandad
				addFila(getResources().getString(R.string.ttIconografia), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_iconografia")), 2);
			}
			
			
			// Observaciones de cada hermandad
      		if (numeroTipo > 0) {
      			// Hermandad
            	addFila(getResources().getString(R.string.ttObservaciones), cursor.getString(cursor.getColumnIndexOrThrow("asoc_observaciones")), 2);
            	}
      		else if (numeroTipo == 0) {
      			// Procesiones
            	addFila(getResources().getString(R.string.ttObservaciones), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_observaciones")), 2);
            	}
      		    		        		
    		// Verse and biblical text appear only for positive types outside the "SALIDASPROC"
    		// layout.
    		if (numeroTipo > 0 && !tipoProcesion.equals("SALIDASPROC")) {
    			// Incluir el versículo y el texto de la Biblia
    			addFila(getResources().getString(R.string.ttVersiculos), cursor.getString(cursor.getColumnIndexOrThrow("asoc_versiculos")), 2);
    			addFila(getResources().getString(R.string.ttTextoBiblico), cursor.getString(cursor.getColumnIndexOrThrow("asoc_textoBiblico")), 2);
    		}
    		
    		
    		
        	LinearLayout layoutHermandad = (LinearLayout) vistaRaiz.findViewById(R.id.layoutHermandad);
        	TextView ttHermandad = (TextView) vistaRaiz.findViewById(R.id.ttHermandad);
			// Same rule as the procession section: no counted rows in section 2 removes its
			// container and header.
			if (filasHermandad == 0) {
				layoutHermandad.setVisibility(View.GONE);
				ttHermandad.setVisibility(View.GONE);	        
			}
			else {
				ttHermandad.setTypeface(fontTypeface, Typeface.BOLD);
				layoutHermandad.setBackgroundColor(Color.parseColor(colorPrimario));
				ttHermandad.setBackgroundColor(Color.parseColor(colorPrimario));
			}
			
	        // These literal titles are what makes addFila render the values as clickable links in
	        // section 3.
	        addFila("WEB", cursor.getString(cursor.getColumnIndexOrThrow("asoc_web")), 3);
    		addFila("FACEBOOK", cursor.getString(cursor.getColumnIndexOrThrow("asoc_facebook")), 3);
    		addFila("TWITTER", cursor.getString(cursor.getColumnIndexOrThrow("asoc_twitter")), 3);
    		
    		// Habit and candle rows follow the same type rule as the verse rows above.
    		if (numeroTipo > 0 && !tipoProcesion.equals("SALIDASPROC")) {
        		addFila(getResources().getString(R.string.ttHabito), cursor.getString(cursor.getColumnIndexOrThrow("asoc_tunica")), 3);
    		    addFila(getResources().getString(R.string.ttCera), cursor.getString(cursor.getColumnIndexOrThrow("asoc_cera")), 3);
        	  }
    		// Authorship rows are added for every type and counted only when they have content.
    		addFila(getResources().getString(R.string.ttAutoriaPasos), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_autoriaPasos")), 3);
    		addFila(getResources().getString(R.string.ttAutoriaImagenes), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_autoriaImagenes")), 3);
    		
    		// For positive types, dedicated marches are added only outside "SALIDASPROC", while
    		// the two history rows are added in both layouts.
    		if (numeroTipo > 0) {

            	if (!tipoProcesion.equals("SALIDASPROC")) {
                    addFila(getResources().getString(R.string.ttMarchasDedicadas), cursor.getString(cursor.getColumnIndexOrThrow("asoc_marchasDedicadas")), 3);  		    	   
            	  }
            	
                addFila(getResources().getString(R.string.ttInfoImagenes), cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_historia")), 3);
                addFila(getResources().getString(R.string.ttHistoria), cursor.getString(cursor.getColumnIndexOrThrow("asoc_historia")), 3);
      	  }
    		
        	LinearLayout layoutInfo = (LinearLayout) vistaRaiz.findViewById(R.id.layoutInfoHermandad);
        	TextView ttInfo = (TextView) vistaRaiz.findViewById(R.id.ttInfoHermandad);
			// An empty section 3 is removed along with its header, as for the other two sections.
			if (filasInfo == 0) {
				layoutInfo.setVisibility(View.GONE);
				ttInfo.setVisibility(View.GONE);
			}
			else {
				ttInfo.setTypeface(fontTypeface, Typeface.BOLD);
				layoutInfo.setBackgroundColor(Color.parseColor(colorPrimario));
				ttInfo.setBackgroundColor(Color.parseColor(colorPrimario));
			}
			
			
			////////////////////////////////////////////////////////////////////////
	        // Imagenes y botones de Mapa, Galería y Horarios //
	        ImageView imageView1 = (ImageView) vistaRaiz.findViewById(R.id.imageView1);
	        // Each image name is appended to a fixed base address and loaded by ImageLoader into
	        // its view: asoc_img1 into imageView1, salidasproc_img2 into imageView2 and
	        // salidasproc_img1 into the crest view; an empty name hides the view.
	        if (!cursor.getString(cursor.getColumnIndexOrThrow("asoc_img1")).equals("")) {
	        	imageLoader.display("http://www.cofradias.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("asoc_img1")), imageView1, 1,1,true);
	        }
	        else {
	        	imageView1.setVisibility(View.GONE);	        	
	        }
			
	        ImageView imageView2 = (ImageView) vistaRaiz.findViewById(R.id.imageView2);
	        if (!cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_img2")).equals("")) {
	        	imageLoader.display("http://www.cofradias.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_img2")), imageView2, 1,1,true);
	        }
	        else {
	        	imageView2.setVisibility(View.GONE);	        	
	        }
	        
	        ImageView imageViewEscudo = (ImageView) vistaRaiz.findViewById(R.id.imageViewEscudo);
	        if (!cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_img1")).equals("")) {
	        	imageLoader.display("http://www.cofradias.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("salidasproc_img1")), imageViewEscudo, 1,1,true);
	        }
	        else {
	        	imageViewEscudo.setVisibility(View.GONE);	        	
	        }
	        	
	        ImageView imageViewButton3 = (ImageView) vistaRaiz.findViewById(R.id.imageViewButton3);
			// Net effect: the map button is hidden when salidasproc_mapa is 0, or when
			// getItinerarioMapa() is 0 outside the "SALIDASPROC" layout; in all other cases it
			// gets a click listener.
			if (cursor.getInt(cursor.getColumnIndexOrThrow("salidasproc_mapa")) == 0 || ((dbHelper.getItinerarioMapa() == 0 && !tipoProcesion.equals("SALIDASPROC")) || (cursor.getInt(cursor.getColumnIndexOrThrow("salidasproc_mapa")) == 0 && tipoProcesion.equals("SALIDASPROC")))) {
				imageViewButton3.setVisibility(View.GONE);
			}
			else {
				// The listener reads this cursor when clicked, relying on it still being open and
				// positioned on the row read here.
				final Cursor cursor1 = cursor;
				
				imageViewButton3.setOnClickListener(new View.OnClickListener() {
				//open the map activity
					public void onClick(View v) {
						String lugarSalida;
						
						// The map's exit marker uses the marker title, or the brotherhood seat
						// when that title is empty.
						if (cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_tituloMarcadorSalida")).equals("")) {
							lugarSalida = cursor1.getString(cursor1.getColumnIndexOrThrow("asoc_sede"));
						}
						else {
							lugarSalida = cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_tituloMarcadorSalida"));
						}
		    
						// The values must follow openMap's parameter order; because most are
						// Strings, swapping two of them would still compile but send each value
						// under the wrong extra.
						openMap(v, cursor1.getString(cursor1.getColumnIndexOrThrow("_id")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_salida")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_entrada")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_palquillo")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_asuncion")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_catedral")), cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_estacionPenitencia")), cursor1.getDouble(cursor1.getColumnIndexOrThrow("salidasproc_latitudCatedral")), cursor1.getDouble(cursor1.getColumnIndexOrThrow("salidasproc_longitudCatedral")), lugarSalida, cursor1.getString(cursor1.getColumnIndexOrThrow("salidasproc_tituloMarcadorEntrada")));
					}
				});
			}

			ImageView imageViewButton1 = (ImageView) vistaRaiz.findViewById(R.id.imageViewButton1);
			// The gallery button appears only when salidasproc_galeria is non-zero.
			if (cursor.getInt(cursor.getColumnIndexOrThrow("salidasproc_galeria")) == 0) {
				imageViewButton1.setVisibility(View.GONE);
			}
			else {
				imageViewButton1.setOnClickListener(new View.OnClickListener() {
				//open the gallery activity
					public void onClick(View v) {
						// El id está guardado en el textview numero
	    				
	    				numeroView = 	(TextView) vistaRaiz.findViewById(R.id.numero);
	    				// The id is read back from the numero TextView at click time.
	    				openGallery(v, numeroView.getText().toString());
					}
	        	});
			}
			
			ImageView imageViewButton2 = (ImageView) vistaRaiz.findViewById(R.id.imageViewButton2);
			// The schedule button is hidden when salidasproc_horarioSincro is 0; otherwise the
			// global getHorariosSincro() setting and the type decide below.
			if (cursor.getInt(cursor.getColumnIndexOrThrow("salidasproc_horarioSincro")) == 0) {
				imageViewButton2.setVisibility(View.GONE);
			}
			else {
				
				// For example, with getHorariosSincro() at 0, type 12 keeps the button while type
				// 1 hides it.
				if (dbHelper.getHorariosSincro() == 0 && (numeroTipo != 12 && numeroTipo != 13)) {
					// Sin sincronización de horarios solo se muestra para los tipos 12 y 13
					imageViewButton2.setVisibility(View.GONE);
				
				}
				else {
    				// salidasproc_horarioSincro is non-zero at this point, so the else branch that
    				// sets the schedule listener is the one taken.
    				if (cursor.getInt(cursor.getColumnIndexOrThrow("salidasproc_horarioSincro")) == 0 && tipoProcesion.equals("SALIDASPROC")) {
    					imageViewButton3.setVisibility(View.GONE);
    				}
    				else {
    					imageViewButton2.setOnClickListener(new View.OnClickListener() {
    					//open the schedule activity
    						public void onClick(View v) {
    							// El id está guardado en el textview numero
    		    				
    		    				numeroView = 	(TextView) vistaRaiz.findViewById(R.id.numero);
    		    				// Like the gallery button, it sends the id stored in the numero
    		    				// TextView.
    		    				openSchedule(v, numeroView.getText().toString());
    						}
    					});
    				}
				}
			}
	    	
	        
		}
        
        // Runs whether or not arguments were given; with no arguments tipoProcesion is still
        // empty, so the banner branch is skipped and dbHelper is not touched.
        if (tipoProcesion.equals("SALIDASPROC")) {
			//Se muestra el banner de publicidad
			LayoutHelper.applyLayout(getActivity(), vistaRaiz, procesionIndex, getResources().getConfiguration().orientation, dbHelper.getPublicidadImage(procesionIndex, 0), dbHelper.getPublicidadImage(procesionIndex, 1), dbHelper.getPublicidadImage(procesionIndex, 2), dbHelper.getPublicidadImage(procesionIndex, 3));		
		}
        else {
        	// Se oculta el layout de la publicidad
			LinearLayout layout = (LinearLayout) vistaRaiz.findViewById(R.id.publiLayout);
			// Outside "SALIDASPROC" the advertising area is removed entirely.
			layout.setVisibility(View.GONE);
        }
        
        // The same root view is kept in vistaRaiz, so onConfigurationChanged and the click
        // listeners work on the view returned here.
        return vistaRaiz;
    }
    
}
