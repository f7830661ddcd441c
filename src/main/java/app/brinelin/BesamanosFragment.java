package app.brinelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velmevia.android.ssj.DetalleImagenes;
import com.velmevia.android.ssj.MainActivity;
import com.velmevia.android.ssj.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BesamanosFragment extends ListFragment {

	SimpleDateFormat dateFormat;

	private Spinner spinner;
	
	View rootView;
	
	Typeface typeface;
	
	private Cursor cursor=null;
	Context context=null;
	
	public int mode;
	
	public static SpjDatabase repository;
	
	String searchText="";
	String tipoCodigo="";
	int seleccion=-1;
	String textoSeleccion="";

	String fechaSeleccionada="";
	Date fechaParseada=null;
	
	@Override
    public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the advertising area for the new orientation with the same four images used
		// when the view is created.
		LayoutHelper.applyLayout(getActivity(), rootView, 4, newConfig.orientation,
   			 repository.getPublicidadImage(4, 0),
   			 repository.getPublicidadImage(4, 1),
   			 repository.getPublicidadImage(4, 2),
   			 repository.getPublicidadImage(4, 3)
   			);    	
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.listabesamanos, container, false);
		context=getActivity().getApplicationContext();

		System.gc();
		
		//Obtenemos la tipografia de letra que vamos a usar
		typeface = Typeface.createFromAsset(context.getAssets(),"Amaranth.ttf");

		//Acceso a la base de datos
    	repository=new SpjDatabase(context);
    	repository.open();

	    //Vemos si nos han llamado con extras
	    Bundle extras = getArguments();
	    if(extras != null){
	    	int modoSeleccion=extras.getInt("seleccion");
	    	fechaSeleccionada=extras.getString("fechaBesamanos");
	    	if(fechaSeleccionada!=null && !fechaSeleccionada.equals(""))
	    	{
	    		// The time is appended so the string matches the same pattern used for the spinner
	    		// days in loadSpinner; both patterns must stay identical for the comparison to
	    		// line up.
	    		fechaSeleccionada=fechaSeleccionada+" 00:00:00";
	   			//Transformamos la String en un objeto Date
	   			dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	   			try {
	   				fechaParseada = dateFormat.parse(fechaSeleccionada);
	   			} catch (ParseException e) {
	   				e.printStackTrace();
	   			}
	    	}	
	    	
    		spinner=(Spinner)rootView.findViewById(R.id.spinner1);
    		
    		final ImageView button=(ImageView)rootView.findViewById(R.id.button1);
    		
    		if(modoSeleccion==1)
    		{
	    		//Cargamos el adapter del spinner con los elementos
	    		loadSpinner();
	    		
	    		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    			@Override
	    			public void onItemSelected(AdapterView<?> parent, View view, int position,
	    					long id) {
	    				TextView txtIdentificador=(TextView)view.findViewById(R.id.identificador);
	    				TextView txtSeleccion=(TextView)view.findViewById(R.id.texto1); 
	    				// The hidden identifier is the AgendaItem _id. The values 2, 3, 4 and 5
	    				// act as menu actions (image search, temple search, nothing, favourites),
	    				// and every other value is treated as a date id.
	    				seleccion=Integer.parseInt(txtIdentificador.getText().toString());
	    				textoSeleccion=txtSeleccion.getText().toString();
	    		    	
	    				switch(seleccion)
	    				{
	    					case 2:
	    					case 3:
	    						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	    						if(seleccion==2)
	    							alertDialogBuilder.setTitle("Búsqueda de Besamanos/Veneración de fieles por Imagen");
	    						else if(seleccion==3)
	    							alertDialogBuilder.setTitle("Búsqueda de Besamanos/Veneración de fieles por Templo");
	    						
	    						alertDialogBuilder.setMessage("Introduzca el texto a buscar");
	    						final EditText editText=new EditText(context);
	    						
	    						alertDialogBuilder.setView(editText);

	    						alertDialogBuilder.setPositiveButton("Buscar",new DialogInterface.OnClickListener() {
	    						     public void onClick(DialogInterface dialog,int id) {
	    						    	 String textoBuscado=editText.getEditableText().toString();
	    						    	 if(seleccion==2)
	    						    		 loadCursor(0, 2, textoBuscado, textoSeleccion);
	    						    	 else if(seleccion==3)
	    						    		 loadCursor(0, 3, textoBuscado, textoSeleccion);
	    						    	 
			    					    	// Moving the selection to the last entry fires
			    					    	// onItemSelected again for that entry's identifier, so
			    					    	// the last list item's id decides what happens next.
			    					    	spinner.setSelection(spinner.getCount()-1);	    						    	 
	    						     }
	    						});

	    						alertDialogBuilder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
	    						     public void onClick(DialogInterface dialog,int id) {
	    						          dialog.cancel();
	    						          //Si cancelamos el dialog, seleccionamos el primer elemento
	    						          spinner.setSelection(0);
	    						     }
	    						});

	    						AlertDialog alertDialog = alertDialogBuilder.create();
	    						alertDialog.show();

	    						break;	    						
	    					case 4: 
	    						break;
	    					case 5: 
	    						//Favoritos
	    						loadCursor(0, 5, "", textoSeleccion);
	    						break;
	    					// Any identifier that is not a menu action is passed on as the date id
	    					// for mode 1.
	    					default: loadCursor((long)seleccion, 1, "", textoSeleccion);
	    						break;
	    				}
	    				
	    			}

	    			@Override
	    			public void onNothingSelected(AdapterView<?> arg0) {
	    			}

	    		});
	    		
	    		button.setOnClickListener(new View.OnClickListener() {
	    		    //Detectamos evento clic sobre el boton
	    			public void onClick(View view) {
	    		    	//Enviamos a MainActivity los datos de todos los registros del listado
	    		    	openDetail(view, cursor, searchText,-1);
	    		    }
	    		});
    		}
    		else
    		{
    			spinner.setVisibility(View.GONE);
    			button.setVisibility(View.GONE);
    		}
    		
	    }

		LayoutHelper.applyLayout(getActivity(), rootView, 4, getResources().getConfiguration().orientation,
    			 repository.getPublicidadImage(4, 0),
    			 repository.getPublicidadImage(4, 1),
    			 repository.getPublicidadImage(4, 2),
    			 repository.getPublicidadImage(4, 3)
    			);
	    
	    return rootView;
	}
	
	private void loadCursor(long id,int mode,String text,String busqFecha)
	{
		ImageView button=(ImageView)rootView.findViewById(R.id.button1);
		tipoCodigo="";
		
		//Si el nombre corto empieza por "RT" se trata de la lista ordenada
		if(busqFecha.length()>=2)
			tipoCodigo=busqFecha.substring(0, 2);
		
		//id es el id a mostrar si es modo 1, text el texto a buscar si es modo 2 o 3
		if(tipoCodigo!=null && tipoCodigo.equals("RT"))
			cursor=repository.getBesamanosOrdered((int)id);
		else if(mode==1)
			cursor=repository.getBesamanosByFecha((int)id);
		else if(mode==2)
			cursor=repository.searchBesamanosByImagen(text);
		else if(mode==3)
			cursor=repository.searchBesamanosByTemplo(text);
		else if(mode==5)
			cursor=repository.getFavoriteBesamanos();
		
		// Stored so bindView can hide the date label in mode 1, where every row belongs to the
		// single chosen date.
		this.mode=mode;
		
		// The button that opens all rows is shown only when there is at least one row to send.
		if(cursor.getCount()>0) button.setVisibility(View.VISIBLE);
		else button.setVisibility(View.GONE);
			
		// Gives managing of cursor to activity
		getActivity().startManagingCursor(cursor);
		
		//Creamos un adaptador personalizado para el cursor que haremos cargar los datos que nos interesen
		RowAdapter rowAdapter= new RowAdapter(getActivity(), cursor, seleccion);
		setListAdapter(rowAdapter);
	}
	
private void loadSpinner()
{
		Cursor cursor=repository.getFechasList();
		
		//Creamos un elemento personalizado para el spinner donde indicamos un nombre corto para el mismo y una descripcion a mostrar
		List<AgendaItem> agendaList = new LinkedList<AgendaItem>();
        
		// Gives managing of cursor to activity
		getActivity().startManagingCursor(cursor);
		//Ponemos el cursor al principio del recordset
		cursor.moveToFirst();
		
        if(cursor.getCount()>0)
        {

    		//Recorremos los registros con el puntero
        	boolean hayDatos=true;
        	
        	while(hayDatos)
        	{
        		agendaList.add(
        				new AgendaItem
        				(
        					cursor.getInt(cursor.getColumnIndexOrThrow("_id")), 
        					cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto")), 
        					cursor.getString(cursor.getColumnIndexOrThrow("nombre"))
        				)
        		);
        		
        		hayDatos=cursor.moveToNext();	
        	}
        	
        	//Si hemos indicado que seleccionasemos una fecha, lo seleccionamos, sino seleccionamos el siguiente
        	spinner.setAdapter(new SpinnerAdapter(context.getApplicationContext(), agendaList));  
        	
            Date ahora = new Date();
            Date compareDate=null;
            cursor.moveToFirst();
            hayDatos=true;
            int cont=0;
            String aux;
        	int seleccion=-1;
        	
        	// Walk the dates in the same order they were added to the spinner, so cont is the
        	// spinner position of the current row. The loop stops at the first day whose last
        	// second is later than the reference moment. For example, if the first of three days
        	// has already ended and the second has not, seleccion becomes 1.
        	while(hayDatos && seleccion==-1)
        	{
        		// Appending 23:59:59 makes each day count until its final second, so today's entry
        		// is still picked while any part of today remains.
        		aux=cursor.getString(cursor.getColumnIndexOrThrow("dia"))+" 23:59:59";
        		//Transformamos la String en un objeto Date
        		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        		try {
					compareDate = (Date)formatter.parse(aux);
				} catch (ParseException e) {
					e.printStackTrace();
				}
        		
	        	// With no requested date the reference is the current moment. An empty string is
	        	// neither null nor non-empty, so it takes neither branch and seleccion stays -1.
	        	if(fechaSeleccionada==null && seleccion==-1)
	        	{
	        		if(compareDate.compareTo(ahora)>0)
	               	{
	        			seleccion=cont;
	               	}
	        	}
	        	//Si hemos seleccionado una fecha a mostrar, lo seleccionamos
	        	if(fechaSeleccionada!=null && fechaSeleccionada.equals("")==false && seleccion==-1)
	        	{
	        		// A requested date was stored as midnight, so the first day ending after it is
	        		// the requested day itself or the next later day in the list.
	        		if(compareDate.compareTo(fechaParseada)>0)
	               	{
	        			seleccion=cont;
	               	}
	        	}
	        		
	        	
        		hayDatos=cursor.moveToNext();
        		cont++;
        	}
        	
        	spinner.setSelection(seleccion);
		}
 }
	
	private void openDetail(View view, Cursor cursor, String dia, 
							int id)
    {
    			// An id of -1 sends every row of the current cursor; any other id sends exactly
    			// one slot.
    			int cursorSize;
    		
    			//id -1 indica que queremos todos los registros del cursor, sino, solo el registro con ese id
    			if(id==-1)
    			{
    				if(this.cursor!=null)
    					cursorSize=this.cursor.getCount();
    				else
    					cursorSize=0;
    			}
    			else
    				cursorSize=1;
    			
    			String []itinerarios=new String[cursorSize];
    			String []tipos=new String[cursorSize];
    			String []templos=new String[cursorSize];
    			double []latitudes=new double[cursorSize];
    			double []longitudes=new double[cursorSize];
    			String []ids=new String[cursorSize];
    			String []fechas=new String[cursorSize];
    			
	    		int imagenIndex, tipoIndex, temploIndex, latitudIndex, longitudIndex, idIndex, ordenIndex;
	    		
	    		if(this.cursor!=null)
	    		{
		   			imagenIndex=this.cursor.getColumnIndex("imagen");
		   			tipoIndex=this.cursor.getColumnIndex("tipo");
		   			temploIndex=this.cursor.getColumnIndex("templo");
		   			latitudIndex=this.cursor.getColumnIndex("latitud");
		   			longitudIndex=this.cursor.getColumnIndex("longitud");
		   			ordenIndex=this.cursor.getColumnIndex("orden");
		   			idIndex=this.cursor.getColumnIndex("_id");

		    		int aux=0;
		    		this.cursor.moveToFirst();
		    		// When id is -1, aux equals the row position and the arrays are sized to
		    		// getCount, so every slot is filled.
		    		boolean hayDatos=!this.cursor.isAfterLast();
		    		while(hayDatos)
		    		{
		    			//Queremos todos los registros
		    			if(id==-1)
		    			{
				    		tipos[aux]=this.cursor.getString(tipoIndex);
				    		if(tipos[aux].equals("1"))
			    			{
			    				if(tipoCodigo.equals("RT"))
			    					itinerarios[aux]="("+this.cursor.getString(ordenIndex)+") Besamanos "+this.cursor.getString(imagenIndex);
			    				else
			    					itinerarios[aux]="Besamanos "+this.cursor.getString(imagenIndex);
			    			}
			    			else if(tipos[aux].equals("2"))
			    			{
			    				if(tipoCodigo.equals("RT"))
			    					itinerarios[aux]="("+this.cursor.getString(ordenIndex)+") Besapiés "+this.cursor.getString(imagenIndex);
			    				else
			    					itinerarios[aux]="Besapiés "+this.cursor.getString(imagenIndex);
			    			}
			    			else if(tipos[aux].equals("3") || tipos[aux].equals("4"))
				    			{
				    				if(tipoCodigo.equals("RT"))
				    					itinerarios[aux]="("+this.cursor.getString(ordenIndex)+") Veneración "+this.cursor.getString(imagenIndex);
				    				else
				    					itinerarios[aux]="Veneración "+this.cursor.getString(imagenIndex);
				    			}
			    			else
			    			{
			    				if(tipoCodigo.equals("RT"))
			    					itinerarios[aux]="("+this.cursor.getString(ordenIndex)+") "+this.cursor.getString(imagenIndex);
			    				else
			    					itinerarios[aux]=this.cursor.getString(imagenIndex);
			    			}
				    		
			    			templos[aux]=this.cursor.getString(temploIndex);
			    			latitudes[aux]=this.cursor.getDouble(latitudIndex);
			    			longitudes[aux]=this.cursor.getDouble(longitudIndex);
			    			ids[aux]=this.cursor.getString(idIndex); 
		    			}	
		    			else
		    			{
		    				//Queremos un ID concreto
		    				if(id==this.cursor.getInt(idIndex))
		    				{
		    					tipos[0]=this.cursor.getString(tipoIndex);
		    					if(tipos[0].equals("1"))
				    			{
				    				itinerarios[0]="Besamanos "+this.cursor.getString(imagenIndex);
				    			}
				    			else if(tipos[0].equals("2"))
				    			{
			    					itinerarios[0]="Besapiés "+this.cursor.getString(imagenIndex);
				    			}
				    			else if(tipos[0].equals("3") || tipos[0].equals("4"))
				    			{
			    					itinerarios[0]="Veneración "+this.cursor.getString(imagenIndex);
				    			}
				    			else
				    			{
			    					itinerarios[0]=this.cursor.getString(imagenIndex);
				    			}
					    		
				    			templos[0]=this.cursor.getString(temploIndex);
				    			latitudes[0]=this.cursor.getDouble(latitudIndex);
				    			longitudes[0]=this.cursor.getDouble(longitudIndex);
				    			ids[0]=this.cursor.getString(idIndex); 
		    				}
		    			}
		    				
		    			aux++;
		    			this.cursor.moveToNext();
		    			hayDatos=!this.cursor.isAfterLast();			
		    		}
    		
    		}

    			//transmitimos al activity MainActivity los datos de los registros
    	        Intent myIntent = new Intent();
    	        myIntent.setClass(getActivity(), MainActivity.class);
    	        
    	        Bundle bundle = new Bundle();
    			bundle.putStringArray("imagen", itinerarios);
    			bundle.putStringArray("tipo", tipos);
    			bundle.putStringArray("templo", templos);
    			bundle.putDoubleArray("latitud", latitudes); 
    			bundle.putDoubleArray("longitud", longitudes);
    			bundle.putStringArray("id", ids);

    	        bundle.putString("diaSeleccionado", dia);
    	        bundle.putString("tituloSeleccionado", tipoCodigo);
    	        myIntent.putExtras(bundle);
    			//Si tenemos registros en el cursor, nos vamos al siguiente Activity, sino, nos quedamos aqui y aparace un mensaje
		    	if(cursorSize>0)
		    	{
		    		startActivity(myIntent);
		    	}
		    	else
		    	{
		    		Toast.makeText(context.getApplicationContext(), "No hay elementos", Toast.LENGTH_SHORT).show();
		    	}
    } 
	
public class RowAdapter extends CursorAdapter {
	public ImageLoader imageLoader;

	int filtro;
	
	LayoutInflater inflater;
	
	public RowAdapter(Context context, Cursor c,int filtro)
	{
		super(context,c);
		this.filtro=filtro;
		//Definimos un adaptador personalizado para el cursor
		inflater = LayoutInflater.from(context);

		// The constructor context is cast to Activity, so the adapter must be created with an
		// activity context.
		this.imageLoader=new ImageLoader(context, (Activity)context);
	}
	
	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		//En primer lugar cargamos el elemento Tag row. El elemento ViewHolder conserva en su interior toda la informacion
		//de los elementos
		ViewHolder holder = (ViewHolder)row.getTag();

		String tipo=cursor.getString(cursor.getColumnIndexOrThrow("tipo"));
		String tipoCodigo=cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto"));
		if(tipoCodigo.length()>=2)
			tipoCodigo=tipoCodigo.substring(0, 2);

		//Lo cargamos con los campos recuperados del cursor cada uno de los campos que mostraremos por cada elemento
		holder.idLabel.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		holder.rowId=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		holder.idImagen=cursor.getInt(cursor.getColumnIndexOrThrow("idImg"));

		// In favourites the full title including the image name is built in one step, and types 3
		// and 4 get different prefixes.
		if(filtro==5)
		{
			if(tipo.equals("1"))
			{
				holder.imagenLabel.setText("Besamanos "+cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
			}
			else if(tipo.equals("2"))
			{
				holder.imagenLabel.setText("Besapiés "+cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
			}
			else if(tipo.equals("3"))
			{
				holder.imagenLabel.setText("Veneración "+cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
			}
			else if(tipo.equals("4"))
			{
				holder.imagenLabel.setText("Veneración de fieles "+cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
			}
			else 
				holder.imagenLabel.setText(cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
		}
		else
		{
			//Comprobamos si se trata de la lista ordenada (RT) y montamos el titulo con el orden, si no es asi, mostramos el tipo y el nombre de la imagen
			if(tipoCodigo!=null && tipoCodigo.equals("RT"))
			{
				if(tipo.equals("1"))
				{
					// In the ordered list the position from "orden" prefixes the type; the image
					// name is appended after the branches.
					holder.imagenLabel.setText("("+cursor.getString(cursor.getColumnIndexOrThrow("orden"))+") Besamanos ");
				}
				else if(tipo.equals("2"))
				{
					holder.imagenLabel.setText("("+cursor.getString(cursor.getColumnIndexOrThrow("orden"))+") Besapiés ");
				}
				else if(tipo.equals("3"))
				{
					holder.imagenLabel.setText("("+cursor.getString(cursor.getColumnIndexOrThrow("orden"))+") Veneración ");
				}
				else if(tipo.equals("4"))
				{
					holder.imagenLabel.setText("("+cursor.getString(cursor.getColumnIndexOrThrow("orden"))+") Veneración de fieles ");
				}
				else 
					holder.imagenLabel.setText("("+cursor.getString(cursor.getColumnIndexOrThrow("orden"))+") ");
			}
			else
			{
				if(tipo.equals("1"))
				{
					holder.imagenLabel.setText("Besamanos ");
				}
				else if(tipo.equals("2"))
				{
					holder.imagenLabel.setText("Besapiés ");
				}
				else if(tipo.equals("3"))
				{
					holder.imagenLabel.setText("Veneración ");
				}
				else if(tipo.equals("4"))
				{
					holder.imagenLabel.setText("Veneración de fieles ");
				}
				else
					holder.imagenLabel.setText("");
			}

			holder.imagenLabel.append(cursor.getString(cursor.getColumnIndexOrThrow("imagen")));
		}
		
		holder.temploLabel.setText(cursor.getString(cursor.getColumnIndexOrThrow("templo")));

		holder.fechaLabel.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto"))+" - "+cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
		holder.notasLabel.setText(cursor.getString(cursor.getColumnIndexOrThrow("horario")));

		// mode is the fragment field last set by loadCursor, so every row follows the most recent
		// query.
		if(mode==1)
			holder.fechaLabel.setVisibility(View.GONE);
		else
			holder.fechaLabel.setVisibility(View.VISIBLE);
		
		String fotoAux=cursor.getString(cursor.getColumnIndexOrThrow("foto"));
		holder.fotoUrl="http://www.fotos.example/brinelin/"+cursor.getString(cursor.getColumnIndexOrThrow("foto"));
		// An empty file name hides the photo, so no download is attempted for it.
		if(fotoAux.equals(""))
		{
			holder.foto.setVisibility(View.GONE);
		}
		else
		{
			holder.foto.setVisibility(View.VISIBLE);
			Log.d("URL", holder.fotoUrl+", "+fotoAux);
			imageLoader.display(holder.fotoUrl, holder.foto, 1, 1, true);
		}
		
		//Si hay una imagen de ese besamanos, lo mostrams el boton de info
		if(repository.hasSsImage(cursor.getInt(cursor.getColumnIndexOrThrow("idImg"))))
		{
			holder.infoButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.infoButton.setVisibility(View.GONE);
		}

		holder.favorito=cursor.getString(cursor.getColumnIndexOrThrow("fav"));
		// A stored value of "1" marks a favourite. It is shown in the same yellow the toggle below
		// uses.
		if(holder.favorito!=null && holder.favorito.equals("1"))
			holder.favButton.setBackgroundColor(Color.rgb(255,216,0));
		else
			holder.favButton.setBackgroundColor(Color.WHITE);
		
		holder.latitud=cursor.getDouble(cursor.getColumnIndexOrThrow("latitud"));
		holder.longitud=cursor.getDouble(cursor.getColumnIndexOrThrow("longitud"));

	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Cuando se genera una nueva view (cada line para la ListView)
		final View row = inflater.inflate(R.layout.besamanos_row, parent, false);
		
		//La conserva en un ViewHolder, que en el método bindView accedemeros al Tag para recuperar los valores
		final ViewHolder holder = new ViewHolder();
		holder.idLabel=(TextView)row.findViewById(R.id.bmId);
		holder.imagenLabel=(TextView)row.findViewById(R.id.bmImagen);
		holder.imagenLabel.setTypeface(typeface, Typeface.BOLD);
		holder.temploLabel=(TextView)row.findViewById(R.id.bmTemplo);
		holder.fechaLabel=(TextView)row.findViewById(R.id.bmFecha);
		holder.notasLabel=(TextView)row.findViewById(R.id.bmNotas);
		holder.foto=(ImageView)row.findViewById(R.id.bmFoto);
		holder.mapButton=(ImageView)row.findViewById(R.id.goToMap);
 		holder.directionButton=(ImageView)row.findViewById(R.id.goToDirection);
 		holder.infoButton=(ImageView)row.findViewById(R.id.goToInfoImg);
 		holder.favButton=(ImageView)row.findViewById(R.id.goToFav);

 		//Establecemos el listener del boton, le tenemos que indicar lo que ha de hacer cuando se pulse el boton
		holder.mapButton.setOnClickListener(new View.OnClickListener() {
		    //Detectamos evento clic sobre el boton
 			public void onClick(View view) {
		    	//Enviamos a MainActivity los datos del registro de esta fila
		    	openDetail(view, BesamanosFragment.this.cursor, searchText,Integer.parseInt(holder.idLabel.getText().toString()));
		    }
		});
		
 		//Establecemos el listener del boton, le tenemos que indicar lo que ha de hacer cuando se pulse el boton
		holder.directionButton.setOnClickListener(new View.OnClickListener() {
		    //Detectamos evento clic sobre el boton
 			public void onClick(View view) {
				 // Coordinates come from the holder, which bindView refreshed for the row
				 // currently shown.
				 String leUri = "google.navigation:q="+holder.latitud+","+holder.longitud;

				  Intent leMap = new Intent(Intent.ACTION_VIEW, Uri.parse(leUri));
				  leMap.setPackage("com.google.android.apps.maps");
				  startActivity(leMap);
		    }
		});		 			
		
 		//Establecemos el listener del boton, le tenemos que indicar lo que ha de hacer cuando se pulse el boton
		holder.infoButton.setOnClickListener(new View.OnClickListener() {
		    //Detectamos evento clic sobre el boton
 			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putInt("idImagen", holder.idImagen);
    			
    			//Creamos el intent y lo lanzamos
				Intent myIntent=new Intent(getActivity(), DetalleImagenes.class);
				myIntent.putExtras(bundle);
				
				startActivity(myIntent);
		    }
		});
		
 		//Establecemos el listener del boton, le tenemos que indicar lo que ha de hacer cuando se pulse el boton
		holder.favButton.setOnClickListener(new View.OnClickListener() {
		    //Detectamos evento clic sobre el boton
 			public void onClick(View view) {
 				// The current stored value decides the toggle: 0 saves 1, and anything else saves
 				// 0. The colour is updated here because the list is not requeried.
 				if(repository.getBesamanosNotas(holder.rowId)==0)
 				{    					
 					repository.saveFavBesamanos(holder.rowId, 1);
 					holder.favButton.setBackgroundColor(Color.rgb(255,216,0));
 				}
 				else
 				{    					
 					repository.saveFavBesamanos(holder.rowId, 0);
 					holder.favButton.setBackgroundColor(Color.WHITE);
 				}
 				
 				Toast.makeText(view.getContext(),"Guardado",Toast.LENGTH_LONG).show();
		    }
		});		 		
		
 		// bindView depends on this tag, so it must be set before the row is returned.
 		row.setTag(holder);

		return row;
	}
}

/**
 * The holder caches the row's views and the values that click listeners read, because rows are
 * reused for different cursor positions.
 */
static class ViewHolder {
	TextView idLabel;
	int rowId;
	TextView imagenLabel;
	TextView temploLabel;
	TextView fechaLabel;
	TextView notasLabel;
	ImageView foto;
	String fotoUrl;
	ImageView mapButton;
 	ImageView directionButton;
 	int idImagen;
 	ImageView infoButton;
 	ImageView favButton;
 	String favorito;
	double latitud, longitud;
}

}
