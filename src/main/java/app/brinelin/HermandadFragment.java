/*
 * Builds the detail screen for one procession exit. The screen's data is one cursor row fetched
 * from a static database by the "idSalida" argument. onCreateView derives tipo and codigoTipo from
 * the arguments, writes times and figures straight into fixed views, and appends the remaining
 * text through addRow into three grouped sections. Per-group counters then decide whether each
 * section is hidden. Three image buttons open the map, gallery and schedule screens, passing
 * fields and view texts captured during view creation. The shared codigoTipo and db are reused by
 * onConfigurationChanged to re-apply the layout for the new orientation.
 */
package app.brinelin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.Imagenes;
import com.velmevia.android.ssj.ListaHorarios;
import com.velmevia.android.ssj.Mapa2014;
import com.velmevia.android.ssj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose whole state is set up in onCreateView; the click handlers and
 * onConfigurationChanged depend on rootView, db and the fields filled there.
 */
public class HermandadFragment extends Fragment  {

	
	/**
	 * Static, so it is shared by every instance. Each onCreateView with arguments closes the
	 * previous database and opens a new one, so the most recently created fragment owns it.
	 */
	public static SpjDatabase db;
	
	/**
	 * Key passed to getSalida2016Detail; taken from the "idSalida" argument and left null when
	 * there are no arguments.
	 */
	String idSalidaTexto=null;
	
	
	/**
	 * Looked up again inside each click handler, so it reflects the view text at tap time.
	 */
	TextView numeroView;
	/**
	 * Filled only by the map button handler, which sets indices 0 to 5 of the eight slots.
	 */
	TextView valueViews[];
	/**
	 * Stay 0 unless the catedral block in onCreateView parses them; they are passed to the map as
	 * they are.
	 */
	double latitudCatedral=0, longitudCatedral=0;
	/**
	 * Parsed from column 0 of the row; selects the "Cuadrillero"/"cargadores" wording and is sent
	 * to the map.
	 */
	int idSalida;
    /**
     * Short name from salidasproc_nombreCorto, sent to the schedule screen.
     */
    String nombreHermandad="";
	TextView titulo=null;
	/**
	 * Day/type code computed as numeroTipo minus 19; values 12 and 13 switch the screen to a
	 * different labelling of the time slots.
	 */
	int tipo;
    /**
     * Stays "-1" until the row supplies salidasproc_orden; the schedule screen receives it as
     * idHermandad and the map as ordenHermandad.
     */
    String ordenHermandad="-1";
	/**
	 * Value of asoc_sede, kept for the map's "iglesia" extra.
	 */
	String sedeIglesia="";
	
    /**
     * Static, default 9. onCreateView sets it to 26 for tipo 12, 9 for tipo 13 and 9 + tipo
     * otherwise, for example tipo 3 gives 12. Because it is shared, onConfigurationChanged in any
     * instance uses the value from the latest onCreateView.
     */
    private static int codigoTipo=9;
	
	/**
	 * Called from the gallery button with the text of R.id.numero, which holds column 0 of the
	 * row.
	 */
	public void openGallery(View v, String numero) {
		Intent intent=new Intent(getActivity(), Imagenes.class);
    	intent.putExtra("idHermandad", numero);
		startActivity(intent);
	}
	
	
	/**
	 * Sends ordenHermandad, nombreHermandad and tipo, all set by onCreateView, so it must only run
	 * after the row has been read.
	 */
	public void openSchedule(View v, String numero) {
		Intent intent=new Intent(getActivity(),ListaHorarios.class);
    	intent.putExtra("idHermandad", ordenHermandad);
        intent.putExtra("nombreHermandad", nombreHermandad);
        intent.putExtra("diaSeleccionado", tipo);
        startActivity(intent);
	}
	
	/**
	 * Packs the map screen's extras. The two bitmaps are the drawing caches of the marker views,
	 * and the time strings are the current texts of the time views.
	 */
	public void openMap(View v, String idHermandad, String salida, String entrada, String palquillo,
			String asuncion, String catedral, String tituloCatedral, double latitud, double longitud, String nombreSede,
			Bitmap marcador, Bitmap marcador2) {
		Intent intent=new Intent(getActivity(),Mapa2014.class);

		// Mandamos los datos necesarios para el mapa
        intent.putExtra("imagen", marcador);
        intent.putExtra("imagen2", marcador2);
		intent.putExtra("idHermandad", idHermandad);
		intent.putExtra("ordenHermandad", ordenHermandad);
        intent.putExtra("iglesia",nombreSede);
        intent.putExtra("tituloCatedral",tituloCatedral);
        intent.putExtra("latitudCatedral",latitud);
        intent.putExtra("longitudCatedral",longitud);
        // Bitmaps go in as Parcelable extras next to the ids and coordinates.
        intent.putExtra("idSalida",idSalida);

		// Para los tipos 12 y 13 solo se mandan salida y entrada (dato de palquillo)
		if ((tipo!=12)&&(tipo!=13)) {
			intent.putExtra("horarioSalida", salida);
			intent.putExtra("horarioEntrada", entrada);
			intent.putExtra("horarioPalquillo", palquillo);
			intent.putExtra("horarioAsuncion", asuncion);
			intent.putExtra("horarioCatedral", catedral);
		} else {
			// For tipo 12 and 13 the datoPalquillo view was relabelled "Entrada" in onCreateView,
			// so its value becomes horarioEntrada. The other slots then hold image counts, passing
			// time and distance rather than times, so they are sent empty.
			intent.putExtra("horarioSalida", salida);
			intent.putExtra("horarioEntrada", palquillo);
			intent.putExtra("horarioPalquillo", "");
			intent.putExtra("horarioAsuncion", "");
			intent.putExtra("horarioCatedral", "");
		}
		startActivity(intent);
	}
	
    /**
     * Containers for addRow groups 1, 2 and 3; assigned in onCreateView before any addRow call.
     */
    LinearLayout layoutDatos1, layoutDatos2, layoutDatos3;

	/**
	 * Re-applies the layout with the new orientation using the shared codigoTipo and the four
	 * images db returns for indices 0 to 3; it needs rootView and db from onCreateView.
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		  super.onConfigurationChanged(newConfig);
		  LayoutHelper.applyLayout(getActivity(), rootView, codigoTipo, newConfig.orientation, db.getPublicidadImage(codigoTipo, 0), db.getPublicidadImage(codigoTipo,1), db.getPublicidadImage(codigoTipo,2), db.getPublicidadImage(codigoTipo,3));
	}

	/**
	 * Counts of visible entries per section. countSalida also counts the fixed time and figure
	 * views set directly in onCreateView; each counter is checked after its section is filled to
	 * decide whether to hide it.
	 */
	int countSalida=0;
	int countAsociacion=0;
	int countInfo=0;

    LinearLayout layoutAux=null;
	/**
	 * Adds one title/value row unless the value is null, empty or "-". The title is compared with
	 * resource strings to pick the rendering: web, Facebook and Twitter become a tappable white
	 * link, while crew, itinerary and news titles are parsed as HTML. Any other title is shown as
	 * plain text. Group 1 and 2 go to their own containers, and any other value goes to
	 * layoutDatos3 but only 3 increments countInfo.
	 */
	void addRow(String titulo, String dato, int grupo) {
		if (dato!=null) {
			// "-" counts as no data, like the empty string.
			if ((!dato.equals(""))&&(!dato.equals("-"))) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE); 
			    View addView = inflater.inflate(R.layout.hermandad_row, null);
			    TextView textOut = (TextView)addView.findViewById(R.id.rowTitulo);
			    TextView textOut2 = (TextView)addView.findViewById(R.id.rowTexto);
			    textOut.setText(titulo);
			    
			    if ((titulo.equals(getResources().getString(R.string.ttWeb)))||
			    	(titulo.equals(getResources().getString(R.string.ttFacebook)))||
			    	(titulo.equals(getResources().getString(R.string.ttTwitter)))) {
			    	// The value is used both as the href and as the visible text;
			    	// LinkMovementMethod is what makes the link respond to taps.
			    	textOut2.setText(Html.fromHtml("<a href=" + dato + ">"+ dato+ "</a>"));
			    	textOut2.setMovementMethod(LinkMovementMethod.getInstance());
			    	textOut2.setLinkTextColor(Color.rgb(255,255,255));
			    } else {
			    	if ((titulo.equals(getResources().getString(R.string.ttCapataz1)))||
			    		(titulo.equals(getResources().getString(R.string.ttCapataz2)))||
			    		(titulo.equals(getResources().getString(R.string.ttCapataz3)))||
			    		(titulo.equals(getResources().getString(R.string.ttItinerario)))||
			    		(titulo.equals(getResources().getString(R.string.ttEstrenos)))) {
			    		// These titles receive text built with tags such as "<b>Capataz:</b>" and
			    		// "<br /><br />" in onCreateView, so it is parsed rather than shown raw.
			    		textOut2.setText(android.text.Html.fromHtml(dato));
			    	} else {
			    		textOut2.setText(dato);
			    	}
			    }
			
			    (grupo==1 ? layoutDatos1 : grupo==2 ? layoutDatos2 : layoutDatos3).addView(addView);
			    
			    // Incremented only after the row is actually added, so the counters reflect
			    // visible rows.
			    if (grupo==1) countSalida++;
			    else if (grupo==2) countAsociacion++;
			    else if (grupo==3) countInfo++;
			}
		}
	}

	int valores[];
    /**
     * Both come from the same asset; the bold look comes from the Typeface.BOLD style passed to
     * setTypeface.
     */
    Typeface fontBold,fontRegular;
    /**
     * Kept as a field because the click handlers and onConfigurationChanged use it after
     * onCreateView returns.
     */
    View rootView;
	/**
	 * Inflates the layout and, when arguments exist, loads the row and fills every section, image
	 * and button. With no arguments all of that is skipped and only the final applyLayout runs,
	 * using whatever db currently holds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// attachToRoot is false because the fragment framework attaches the returned view.
    	rootView = inflater.inflate(R.layout.hermandad, container, false);
        System.gc();
        
        TextView titulo0, titulo1, titulo2, titulo5, titulo6;
        String aux0, aux1, titulo3, titulo4;
        
        // All data loading depends on the arguments bundle.
        Bundle args = getArguments();
        if(args!=null) {
        
        	Context context=getActivity().getApplicationContext();

			ImageLoader imageLoader=new ImageLoader(context, getActivity());

			tipo = args.getInt("numeroTipo");
			// Example: numeroTipo 31 gives tipo 12, the associations layout.
			tipo = tipo - 19;

			idSalidaTexto = args.getString("idSalida");

            // Añadimos el subtitulo para los tipos 12 y 13
            if (tipo==12) {
                ((TextView) rootView.findViewById(R.id.txDescripcion)).setText(getResources().getString(R.string.tituloAsociaciones));
                // The subtitle and codigoTipo are chosen together; tipo 12 and 13 keep the
                // subtitle visible and other types hide it.
                codigoTipo=26;
            } else if (tipo==13) {
                ((TextView) rootView.findViewById(R.id.txDescripcion)).setText(getResources().getString(R.string.tituloSalidasProcesionales));
                codigoTipo=9;
            } else {
                ((TextView) rootView.findViewById(R.id.txDescripcion)).setVisibility(View.GONE);
                // Example: tipo 5 gives codigoTipo 14.
                codigoTipo=9 + tipo;
            }

            Log.d("DD", ">"+codigoTipo);

            // Closes the database opened by an earlier instance before replacing the shared
            // reference; the new one stays open after this method since only the cursor is closed
            // here.
            if (db != null)
				db.close();

			// Obtenemos de la BBDD los elementos que debemos mostrar en la aplicacion
			db = new SpjDatabase(context);
			db.open();
			valores = new int[22];
			valores = db.getElementos();
			
			// Loaded from the app assets on every view creation.
			fontBold = Typeface.createFromAsset(context.getAssets(),"Amaranth.ttf");
			fontRegular = Typeface.createFromAsset(context.getAssets(),"Amaranth.ttf");
				
			// One row combining exit columns (salidasproc_*) and association columns (asoc_*).
			// When it is null the main block is skipped and later image and button code checks for
			// null itself.
			Cursor salida = 
					db.getSalida2016Detail(idSalidaTexto);
			
	    	// Must be set before the addRow calls below, which add into them.
	    	layoutDatos1 = (LinearLayout) rootView.findViewById(R.id.linear_listview1);
	    	layoutDatos2 = (LinearLayout) rootView.findViewById(R.id.linear_listview2);
	    	layoutDatos3 = (LinearLayout) rootView.findViewById(R.id.linear_listview3);
	    	
			if (salida != null) {
				// Every read below uses the first row, so the cursor is expected to contain one.
				salida.moveToFirst();
                // Needed by openSchedule and openMap.
                ordenHermandad=salida.getString(salida.getColumnIndexOrThrow("salidasproc_orden"));


						titulo5 = (TextView) rootView.findViewById(R.id.hermandadNombre);
						titulo5.setText(salida.getString(salida.getColumnIndexOrThrow("salidasproc_nombreCorto")));

                        // Hermandades suspendidas o aplazadas
                        int susp=salida.getInt(salida.getColumnIndexOrThrow("estado"));
                        // obs is appended in parentheses on a new line, only for suspended or
                        // postponed exits. For example estado -1 with name N and obs O shows
                        // "SUSPENDIDO - N", then "(O)".
                        String obs=salida.getString(salida.getColumnIndexOrThrow("obs"));
                        if (susp == -1) { // Suspendido
                            titulo5.setText("SUSPENDIDO - " + titulo5.getText());
                            titulo5.setTextColor(Color.RED);
                            titulo5.setBackgroundColor(Color.WHITE);
                            titulo5.setTextSize(18);
                            if (!obs.equals("")) titulo5.setText(titulo5.getText()+"\n("+obs+")");
                        } else if (susp == -2) { // Aplazado
                            titulo5.setText("APLAZADO - " + titulo5.getText());
                            titulo5.setTextColor(Color.YELLOW);
                            titulo5.setTextSize(18);
                            if (!obs.equals("")) titulo5.setText(titulo5.getText()+"\n("+obs+")");
                        } else { // Normal
                            titulo5.setTypeface(fontRegular, Typeface.BOLD);
                        }

                        // Column 0 must be numeric text, or parseInt throws; the same column is
                        // shown in R.id.numero and later used as the gallery and map id.
                        idSalida = Integer.parseInt(salida.getString(0));
                        nombreHermandad = salida.getString(salida.getColumnIndexOrThrow("salidasproc_nombreCorto"));


				// Salidas procesionales
				titulo0 = (TextView) rootView.findViewById(R.id.numero);
				// This view's text is what the gallery and map handlers read as the id.
				titulo0.setText(salida.getString(0));

				// For tipo 12 and 13 the five time slots are reused. Salida and palquillo/Entrada
				// keep their roles, asunción shows the image count, catedral shows passing time
				// with " min." and entrada shows distance with " m.". Empty slots are INVISIBLE,
				// so the grid keeps its spacing. The separate figure rows are removed because
				// their data now sits in these slots, and these slots do not depend on
				// db.getHorarios().
				if ((tipo==12)||(tipo==13)) {
                    titulo1 = (TextView) rootView.findViewById(R.id.datoSalida);
                    aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_salida"));
                    if (!aux0.equals("")) {
                        titulo1.setText(aux0);
                        // Each shown slot counts toward countSalida, so the section header
                        // survives when only these fixed views have data.
                        countSalida++;
                        titulo2 = (TextView) rootView.findViewById(R.id.tituloSalida);
                        titulo2.setText(getResources().getString(R.string.Salida));
                    } else {
                        // INVISIBLE rather than GONE keeps the empty cell's space in the grid.
                        titulo1.setVisibility(View.INVISIBLE);
                        titulo2 = (TextView) rootView.findViewById(R.id.tituloSalida);
                        titulo2.setVisibility(View.INVISIBLE);
                    }

					titulo1 = (TextView) rootView.findViewById(R.id.datoPalquillo);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_palquillo"));
					
					if (!aux0.equals("")) {
						titulo1.setText(aux0);
						countSalida++;
						// Cambiamos los titulos para los tipos 12 y 13
	                    titulo2 = (TextView) rootView.findViewById(R.id.tituloPalquillo);
	                    titulo2.setText(getResources().getString(R.string.Entrada));
					} else {
						titulo1.setVisibility(View.INVISIBLE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloPalquillo);
						titulo2.setVisibility(View.INVISIBLE);
					}

					titulo1 = (TextView) rootView.findViewById(R.id.datoAsuncion);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_asuncion"));
					
					if (!aux0.equals("")) {
						titulo1.setText(aux0);
						countSalida++;
						// Cambiamos los titulos para los tipos 12 y 13
	                    titulo2 = (TextView) rootView.findViewById(R.id.tituloAsuncion);
	                    titulo2.setText(getResources().getString(R.string.ttImagenes));
					} else {
						titulo1.setVisibility(View.INVISIBLE);						
						titulo2 = (TextView) rootView.findViewById(R.id.tituloAsuncion);
						titulo2.setVisibility(View.INVISIBLE);
					}
					
					titulo1 = (TextView) rootView.findViewById(R.id.datoCatedral);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_catedral"));
					
					if (!aux0.equals("")) {
                        // Units are added here, so the text the map handler reads from
                        // datoCatedral includes " min.".
                        titulo1.setText(aux0+" min.");
						countSalida++;
						titulo2 = (TextView) rootView.findViewById(R.id.tituloCatedral);
                        // Cambiamos los titulos para los tipos 12 y 13
						titulo2.setText(getResources().getString(R.string.ttTiempoDePaso));						
					} else {
						titulo1.setVisibility(View.INVISIBLE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloCatedral);
						titulo2.setVisibility(View.INVISIBLE);
					}
					
					titulo1 = (TextView) rootView.findViewById(R.id.datoEntrada);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_entrada"));
					// Entrada uses "0" as its empty marker in this branch, not the empty string.
					if (!aux0.equals("0")) {
                        titulo1.setText(aux0+" m.");
						countSalida++;
						// Cambiamos los titulos para los tipos 12 y 13
						titulo2 = (TextView) rootView.findViewById(R.id.tituloEntrada);
                        titulo2.setText(getResources().getString(R.string.ttDistanciaRecorrido));						
					} else {
						titulo1.setVisibility(View.INVISIBLE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloEntrada);
						titulo2.setVisibility(View.INVISIBLE);
					}

					((TextView) rootView.findViewById(R.id.ttHermanos)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ttNazarenos)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ttImagenes)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ttTiempoDePaso)).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.ttDistanciaRecorrido)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ddHermanos)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ddNazarenos)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ddImagenes)).setVisibility(View.GONE);
					((TextView) rootView.findViewById(R.id.ddTiempoDePaso)).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.ddDistanciaRecorrido)).setVisibility(View.GONE);
					
				} else { 
					// For other types each time is shown only when it is non-empty and
					// db.getHorarios() returns 1. Otherwise both value and label are GONE, which
					// collapses their space.
					titulo1 = (TextView) rootView.findViewById(R.id.datoSalida);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_salida"));
					
					if ((!aux0.equals(""))&&(db.getHorarios()==1)) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloSalida);
						titulo2.setVisibility(View.GONE);
					}
					
					titulo1 = (TextView) rootView.findViewById(R.id.datoPalquillo);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_palquillo"));
					
					if ((!aux0.equals(""))&&(db.getHorarios()==1)) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloPalquillo);
						titulo2.setVisibility(View.GONE);
					}
					
					titulo1 = (TextView) rootView.findViewById(R.id.datoAsuncion);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_asuncion"));
					
					if ((!aux0.equals(""))&&(db.getHorarios()==1)) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloAsuncion);
						titulo2.setVisibility(View.GONE);
					}
	
					titulo1 = (TextView) rootView.findViewById(R.id.datoCatedral);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_catedral"));
                    if ((!aux0.equals(""))&&(db.getHorarios()==1)) {
						titulo1.setText(aux0);
						countSalida++;
						// Cogemos datos de la catedral
						if ((tipo==1)||(tipo==2)||(tipo==10)||(tipo==11)||(tipo==12)||(tipo==13)) {
							titulo1 = (TextView) rootView.findViewById(R.id.tituloCatedral);
							// titulo1 now points at the label view; its new text is what the map
							// handler later sends as tituloCatedral.
							titulo1.setText(salida.getString(salida.getColumnIndexOrThrow("salidasproc_estacionPenitencia")));
							aux1=salida.getString(salida.getColumnIndexOrThrow("salidasproc_latitudCatedral"));
							// Double.parseDouble throws on empty or non-numeric text, so these
							// columns must hold numbers whenever catedral has a value for these
							// types.
							latitudCatedral=Double.parseDouble(aux1);
							aux1=salida.getString(salida.getColumnIndexOrThrow("salidasproc_longitudCatedral"));
							longitudCatedral=Double.parseDouble(aux1);
						}
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloCatedral);
						titulo2.setVisibility(View.GONE);						
					}
	
					titulo1 = (TextView) rootView.findViewById(R.id.datoEntrada);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_entrada"));
					
					if ((!aux0.equals(""))&&(db.getHorarios()==1)) {
						titulo1.setText(aux0);
						countSalida++;					
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.tituloEntrada);
						titulo2.setVisibility(View.GONE);
					}
					
					// The figures use different empty markers: hermanos and tiempoDePaso use "",
					// while nazarenos, imágenes and distancia use "0".
					titulo1 = (TextView) rootView.findViewById(R.id.ddHermanos);
					aux0 = salida.getString(salida.getColumnIndexOrThrow("asoc_hermanos"));
                    if (!aux0.equals("")) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.ttHermanos);
						titulo2.setVisibility(View.GONE);
					}
					
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_nazarenos"));
					titulo1 = (TextView) rootView.findViewById(R.id.ddNazarenos);
					
					if (!aux0.equals("0")) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.ttNazarenos);
						titulo2.setVisibility(View.GONE);
					}
					
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_imagenes"));
					titulo1 = (TextView) rootView.findViewById(R.id.ddImagenes);
					if (!aux0.equals("0")) {
						titulo1.setText(aux0);
						countSalida++;
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.ttImagenes);
						titulo2.setVisibility(View.GONE);
					}
					
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_tiempoDePaso"));
					titulo1 = (TextView) rootView.findViewById(R.id.ddTiempoDePaso);
					if (!aux0.equals("")) {
						// Unlike the other figures, a shown passing time does not add to
						// countSalida.
						titulo1.setText(aux0+" min.");
					} else {
						titulo1.setVisibility(View.GONE);
						titulo2 = (TextView) rootView.findViewById(R.id.ttTiempoDePaso);
						titulo2.setVisibility(View.GONE);
					}
					aux0 = salida.getString(salida.getColumnIndexOrThrow("salidasproc_distanciaRecorrido"));
					titulo1 = (TextView) rootView.findViewById(R.id.ddDistanciaRecorrido);
                    // Distance also needs db.getDistanciaRecorrido() to return 1.
                    if ((!aux0.equals("0"))&&(db.getDistanciaRecorrido()==1)) {
                        titulo1.setText(aux0+" m.");
                        countSalida++;
                    } else {
                        titulo1.setVisibility(View.GONE);
                        titulo2 = (TextView) rootView.findViewById(R.id.ttDistanciaRecorrido);
                        titulo2.setVisibility(View.GONE);
                    }
				}
                Log.d("SS","->"+idSalida);
				// Capataz1-Cargadores1-Musica1
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz1"))!=null)&&
				    (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz1")).equals(""))) {
					// Exits 34, 156, 72 and 83 get "Cuadrillero" and "cargadores" wording in the
					// first crew block; all others get "Capataz" and "costaleros".
					if ((idSalida==34)||(idSalida==156)||(idSalida==72)||(idSalida==83)) {
						titulo4="<b>Cuadrillero:</b>";
					} else {
                        titulo4 = "<b>Capataz:</b>";
                    }
					
					// With anyosCapataz1 = A and capataz1 = N the text becomes "<b>Capataz:</b> "
					// + ttDesde + " A, N"; "0" years omits the ttDesde part.
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz1")).equals("0")) {
						titulo4+=" "+getResources().getString(R.string.ttDesde)+" "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz1"))+",";				
					} 
					titulo4 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz1"));
				} else { titulo4=""; }
				
				
				// The "<br /><br />" separator is only added when something precedes it, so a
				// block never starts with blank lines.
				if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores1")).equals("")) {
					if (titulo4.length()>0) titulo4+="<br /><br />";
                    if ((idSalida==34)||(idSalida==156)||(idSalida==72)||(idSalida==83)) {
						titulo4 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores1")) + " cargadores.";
					} else {
                        titulo4 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores1")) + " costaleros.";
                    }
				}
				
				// " de ()" is treated like an empty band value and skipped.
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda1"))!=null)&&
				    (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda1")).equals(" de ()"))&&
				    (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda1")).equals(""))) {
					if (titulo4.length()>0) titulo4+="<br /><br />";
					titulo4+="<b>"+getResources().getString(R.string.ttMusica)+":</b>";
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda1")).equals("0")) {
						titulo4+=" "+getResources().getString(R.string.ttDesde)+" "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda1"))+",";				
					}
					titulo4 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda1"));
				}
				
				// Saved because titulo4 is overwritten for the second block.
				String textoCapataz1=titulo4;
				
				// Capataz2-Cargadores2-Musica2
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz2"))!=null)&&
				    (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz2")).equals(""))) {
					// The second block starts afresh in titulo4. Its label is always "Capataz",
					// and only exit 72 gets "cargadores".
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz2")).equals("0")) {
						titulo4 = "<b>Capataz:</b> " + getResources().getString(R.string.ttDesde) + " "
								+ salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz2"))
                                + ",";
					} else {
                        titulo4 = "<b>Capataz:</b>";
                    }
					titulo4 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz2"));
				} else { titulo4=""; }
				
				if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores2")).equals("")) {
					if (titulo4.length()>0) titulo4+="<br /><br />";
					// Only exit 72 switches the second block's count to "cargadores".
					if (idSalida==72) {
						titulo4 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores2")) + " cargadores.";
					} else {
                        titulo4 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores2")) + " costaleros.";
                    }
				}
				
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda2"))!=null)&&
				    (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda2")).equals(" de ()"))&&
					(!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda2")).equals(""))) {
					if (titulo4.length()>0) titulo4+="<br /><br />";
					titulo4+="<b>"+getResources().getString(R.string.ttMusica)+":</b>";
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda2")).equals("0")) {
						titulo4+=" "+getResources().getString(R.string.ttDesde)+" "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda2"))+",";				
					}
					titulo4 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda2"));
				}
				
				// Capataz3-Cargadores3-Musica3
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz3"))!=null)&&
					(!salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz3")).equals(""))) {
					// The third block is built in titulo3 following the same rules as the second.
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz3")).equals("0")) {

						titulo3 = "<b>Capataz:</b> " + getResources().getString(R.string.ttDesde) + " "
								+ salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosCapataz3"))
								+ ",";
					} else {
                        titulo3 = "<b>Capataz:</b>";
                    }

					titulo3 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_capataz3"));
				} else { titulo3=""; }
								
				if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores3")).equals("")) {
					if (titulo3.length()>0) titulo3+="<br /><br />";
                    // As in the second block, only exit 72 uses "cargadores".
                    if (idSalida == 72) {
                        titulo3 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores3")) + " cargadores.";
                    } else {
                        titulo3 += salida.getString(salida.getColumnIndexOrThrow("salidasproc_cargadores3")) + " costaleros.";
                    }
                }
				
				if ((salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda3"))!=null)&&
					(!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda3")).equals(" de ()"))&&
					(!salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda3")).equals(""))) {
 					if (titulo3.length()>0) titulo3+="<br /><br />";
					titulo3+="<b>"+getResources().getString(R.string.ttMusica)+":</b>";
					if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda3")).equals("0")) {
						titulo3+=" "+getResources().getString(R.string.ttDesde)+" "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_anyosBanda3"))+",";				
					}					
					titulo3 += " "+salida.getString(salida.getColumnIndexOrThrow("salidasproc_banda3"));
				}
					
				// Each crew block becomes its own row in group 1; addRow drops a block that ended
				// up empty, and renders the rest as HTML.
				addRow(getResources().getString(R.string.ttCapataz1),textoCapataz1, 1);
				addRow(getResources().getString(R.string.ttCapataz2),titulo4, 1);
				addRow(getResources().getString(R.string.ttCapataz3),titulo3, 1);
				// The itinerary row appears when db.getItinerario() returns 1, or always for tipo
				// 12 and 13.
				if (db.getItinerario()==1||(tipo==12)||(tipo==13))
					addRow(getResources().getString(R.string.ttItinerario),salida.getString(salida.getColumnIndexOrThrow("salidasproc_itinerario")), 1);
				addRow(getResources().getString(R.string.ttExornoFloral),salida.getString(salida.getColumnIndexOrThrow("salidasproc_exornoFloral")), 1);
				addRow(getResources().getString(R.string.ttLugaresInteres),salida.getString(salida.getColumnIndexOrThrow("salidasproc_lugaresInteres")), 1);
				addRow(getResources().getString(R.string.ttEstrenos),salida.getString(salida.getColumnIndexOrThrow("salidasproc_estrenos")), 1);
								
				// Quito las cabeceras de los apartados
				titulo6 = (TextView) rootView.findViewById(R.id.ttSalidaProcesional);
				// Zero means neither the fixed time and figure views nor any group 1 row showed
				// data, so the whole section is removed.
				if (countSalida==0) {					
					titulo6.setVisibility(View.GONE);
					LinearLayout l = (LinearLayout) rootView.findViewById(R.id.layoutSalida);
                    l.setVisibility(View.GONE);
				} else {
					titulo6.setTypeface(fontBold, Typeface.BOLD);
				}
				
				// Sobre la asociacion
				addRow(getResources().getString(R.string.ttHermandad),salida.getString(salida.getColumnIndexOrThrow("asoc_nombre")),2);
				addRow(getResources().getString(R.string.ttIglesia),salida.getString(salida.getColumnIndexOrThrow("asoc_sede")),2);
				// Read separately from the row because addRow does not keep its values.
				sedeIglesia=salida.getString(salida.getColumnIndexOrThrow("asoc_sede"));
				addRow(getResources().getString(R.string.ttFundacion),salida.getString(salida.getColumnIndexOrThrow("asoc_fundacion")),2);
				addRow(getResources().getString(R.string.ttHermanoMayor),salida.getString(salida.getColumnIndexOrThrow("asoc_hermanoMayor")),2);
				addRow(getResources().getString(R.string.ttIconografia),salida.getString(salida.getColumnIndexOrThrow("salidasproc_iconografia")),2);
				addRow(getResources().getString(R.string.ttWeb),salida.getString(salida.getColumnIndexOrThrow("asoc_web")),2);
				addRow(getResources().getString(R.string.ttFacebook),salida.getString(salida.getColumnIndexOrThrow("asoc_facebook")),2);
				addRow(getResources().getString(R.string.ttTwitter),salida.getString(salida.getColumnIndexOrThrow("asoc_twitter")),2);
				addRow(getResources().getString(R.string.ttVersiculos),salida.getString(salida.getColumnIndexOrThrow("asoc_versiculos")),2);
				addRow(getResources().getString(R.string.ttTextoBiblico),salida.getString(salida.getColumnIndexOrThrow("asoc_textoBiblico")),2);
				
				titulo6 = (TextView) rootView.findViewById(R.id.ttHermandad);
				// With no association data the header, its container and the two surrounding
				// layouts are all hidden.
				if (countAsociacion==0) {
					RelativeLayout l = (RelativeLayout) rootView.findViewById(R.id.layoutHermandad);
                    l.setVisibility(View.GONE);
					
					List<View> layouts = new ArrayList<View>();
					layouts.add((RelativeLayout) rootView.findViewById(R.id.relativeLayout1));
					layouts.add((RelativeLayout) rootView.findViewById(R.id.relativeLayout2));
			
					for(View v: layouts){
						v.setVisibility(View.GONE);
					}
					titulo6.setVisibility(View.GONE);
				} else {
					titulo6.setTypeface(fontBold, Typeface.BOLD);
				}
				
				// Sobre la hermandad
				addRow(getResources().getString(R.string.ttHabito),salida.getString(salida.getColumnIndexOrThrow("asoc_tunica")),3);
				addRow(getResources().getString(R.string.ttCera),salida.getString(salida.getColumnIndexOrThrow("asoc_cera")),3);
				addRow(getResources().getString(R.string.ttAutoriaImagenes),salida.getString(salida.getColumnIndexOrThrow("salidasproc_autoriaImagenes")),3);
				addRow(getResources().getString(R.string.ttAutoriaPasos),salida.getString(salida.getColumnIndexOrThrow("salidasproc_autoriaPasos")),3);
				addRow(getResources().getString(R.string.ttMarchasDedicadas),salida.getString(salida.getColumnIndexOrThrow("asoc_marchasDedicadas")),3);
				addRow(getResources().getString(R.string.ttHistoria),salida.getString(salida.getColumnIndexOrThrow("asoc_historia")),3);
				
				
				titulo6 = (TextView) rootView.findViewById(R.id.ttInfoHermandad);
				// Same hiding rule as the association section, using relativeLayout3 and
				// relativeLayout4.
				if (countInfo==0) {
					RelativeLayout l = (RelativeLayout) rootView.findViewById(R.id.layoutInfoHermandad);
                    l.setVisibility(View.GONE);
					
					List<View> layouts = new ArrayList<View>();
					layouts.add((RelativeLayout) rootView.findViewById(R.id.relativeLayout3));
					layouts.add((RelativeLayout) rootView.findViewById(R.id.relativeLayout4));
			
					for(View v: layouts){
						v.setVisibility(View.GONE);
					}
					titulo6.setVisibility(View.GONE);
				} else {
					titulo6.setTypeface(fontBold, Typeface.BOLD);
				}
			}
        
			args.getInt("imgSeleccionada");
			ImageView imagen0 = (ImageView) rootView.findViewById(R.id.imageView1);

			// Images are fetched by appending the file name column to a fixed base address; an
			// empty name, or no row, hides the view.
			if (salida != null && !salida.getString(salida.getColumnIndexOrThrow("salidasproc_img1")).equals("")) {
			    imageLoader.display("http://www.appmaker.example/brinelin/" +
                        salida.getString(salida.getColumnIndexOrThrow("salidasproc_img1")), imagen0, 1, 1, true);
			} else {
				imagen0.setVisibility(View.GONE);
			}
						
			ImageView imageEscudo = (ImageView) rootView.findViewById(R.id.imageViewEscudo);
			int escudo = args.getInt("escudoSeleccionado");
			
			// The crest is shown only when asoc_img1 has a name.
			if (salida != null && !salida.getString(salida.getColumnIndexOrThrow("asoc_img1")).equals("")) {					
				imageLoader.display("http://www.appmaker.example/brinelin/" + 
						salida.getString(salida.getColumnIndexOrThrow("asoc_img1")), imageEscudo, 1, 1, true);
			} else {
				imageEscudo.setVisibility(View.GONE);
			}

			// Cogemos el primer marcador si existe
			imagen0 = (ImageView) rootView.findViewById(R.id.imageViewMarker);
			if (salida != null) {
				if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_img3")).equals("")) {
					imageLoader.display("http://www.appmaker.example/brinelin/" +
							salida.getString(salida.getColumnIndexOrThrow("salidasproc_img3")),
							imagen0, 1, 1, true);
				}
			}

			// Cogemos el segundo marcador si existe
			imagen0 = (ImageView) rootView.findViewById(R.id.imageViewMarker2);
			if (salida != null) {
				if (!salida.getString(salida.getColumnIndexOrThrow("salidasproc_img2")).equals("")) {
					imageLoader.display("http://www.appmaker.example/brinelin/" +
							salida.getString(salida.getColumnIndexOrThrow("salidasproc_img2")),
							imagen0, 1, 1, true);
				}
			}
			
			// Seleccionar
			ImageView imageSelecionar = (ImageView) rootView.findViewById(R.id.imageViewButton3);
			// The map button is hidden when the row's salidasproc_mapa is 0. For types other than
			// 12 and 13 it is also hidden when db.getItinerarioMapa() returns 0. Otherwise it gets
			// a handler.
			if ((salida != null)&&(salida.getInt(salida.getColumnIndexOrThrow("salidasproc_mapa"))==0)) {			
				imageSelecionar.setVisibility(View.GONE);
			} else if (db.getItinerarioMapa()==0&&(tipo!=12)&&(tipo!=13)) {
					imageSelecionar.setVisibility(View.GONE);					
			} else if ((salida != null)&&(salida.getInt(salida.getColumnIndexOrThrow("salidasproc_mapa"))==0)&&
					   ((tipo==12)||(tipo==13))) {
				imageSelecionar.setVisibility(View.GONE);
			} else {
				imageSelecionar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Values are read from the views at tap time, so the map receives exactly
						// the texts onCreateView wrote, units included.
						numeroView = (TextView) rootView.findViewById(R.id.numero);
						valueViews = new TextView[8];
						valueViews[0] = (TextView) rootView.findViewById(R.id.datoSalida); 
						valueViews[1] = (TextView) rootView.findViewById(R.id.datoEntrada); 
						valueViews[2] = (TextView) rootView.findViewById(R.id.datoPalquillo); 
						valueViews[3] = (TextView) rootView.findViewById(R.id.datoAsuncion); 
						valueViews[4] = (TextView) rootView.findViewById(R.id.datoCatedral); 
						valueViews[5] = (TextView) rootView.findViewById(R.id.tituloCatedral); 
						
						// Capturamos ambos marcadores si existen
						rootView.findViewById(R.id.imageViewMarker).setDrawingCacheEnabled(true);
						// Enabling the cache first lets getDrawingCache return a bitmap of the
						// marker as currently drawn.
						Bitmap marcador = rootView.findViewById(R.id.imageViewMarker).getDrawingCache();

						rootView.findViewById(R.id.imageViewMarker2).setDrawingCacheEnabled(true);
						Bitmap marcador2 = rootView.findViewById(R.id.imageViewMarker2).getDrawingCache();

						// Argument order matters: datoEntrada goes in as entrada and datoPalquillo
						// as palquillo, which openMap swaps for tipo 12 and 13.
						openMap(view, numeroView.getText().toString(), valueViews[0].getText().toString(), 
								valueViews[1].getText().toString(), valueViews[2].getText().toString(), 
								valueViews[3].getText().toString(), valueViews[4].getText().toString(), 
								valueViews[5].getText().toString(), latitudCatedral, longitudCatedral,sedeIglesia,marcador,marcador2);
					}
				});
			}
			
			ImageView imageImagen = (ImageView) rootView.findViewById(R.id.imageViewButton1);
			// The gallery button is hidden only when a row exists and salidasproc_galeria is 0.
			if (salida != null && salida.getInt(salida.getColumnIndexOrThrow("salidasproc_galeria"))==0) {			
				imageImagen.setVisibility(View.GONE);
			} else {
				imageImagen.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						numeroView = (TextView) rootView.findViewById(R.id.numero);
						openGallery(view, numeroView.getText().toString());
					}
				});
			}
			
			ImageView imageHorario = (ImageView) rootView.findViewById(R.id.imageViewButton2);
			// Mirrors the map button: hidden when the row's salidasproc_horarioSincro is 0, or for
			// types other than 12 and 13 when db.getHorariosSincro() returns 0.
			if (salida!=null&&salida.getInt(salida.getColumnIndexOrThrow("salidasproc_horarioSincro"))==0) {			
				imageHorario.setVisibility(View.GONE);
			} else if (db.getHorariosSincro()==0&&(tipo!=12)&&(tipo!=13)) {
				imageHorario.setVisibility(View.GONE);					
			} else if ((salida!=null)&&(salida.getInt(salida.getColumnIndexOrThrow("salidasproc_horarioSincro"))==0)&&
					   ((tipo==12)||(tipo==13))) {
				imageSelecionar.setVisibility(View.GONE);
			} else {
				imageHorario.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						numeroView = (TextView) rootView.findViewById(R.id.numero);
						openSchedule(view, numeroView.getText().toString());
					}
				});
			}
			// Closing here is possible because the click handlers read only views and fields,
			// never the cursor.
			if (salida != null)
				salida.close();
		}

		// Actualizamos el Layout
		LayoutHelper.applyLayout(getActivity(), rootView, codigoTipo, this.getResources().getConfiguration().orientation, db.getPublicidadImage(codigoTipo,0), db.getPublicidadImage(codigoTipo,1), db.getPublicidadImage(codigoTipo,2), db.getPublicidadImage(codigoTipo,3));

        // Returned after applyLayout has run with the current orientation.
        return rootView;
    }

}
