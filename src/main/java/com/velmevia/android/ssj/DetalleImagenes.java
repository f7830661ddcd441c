/*
 * Shows the detail of one image record chosen by the id in the launching intent. It opens the
 * shared static database, reads the first row for that id, and fills a title, up to two remote
 * pictures and five optional labelled text fields from its columns. An empty column hides its view
 * rather than showing a blank label. Both onCreate and onConfigurationChanged end by passing the
 * current orientation and four images from getPublicidadImage to LayoutHelper, so the database
 * must already be open when a configuration change arrives.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.brinelin.ImageLoader;
import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;

public class DetalleImagenes extends Activity {
	int imageId;
	Typeface typeface;
	Context appContext=null;
	/**
	 * Static, so it outlives a single instance; each onCreate closes whatever instance was left
	 * here before opening its own.
	 */
	public static  SpjDatabase database;
	/**
	 * Reapplies the layout for the new orientation while the running activity is kept instead of
	 * recreated, reusing the database opened in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutHelper.applyLayout(this, 4, newConfig.orientation,
			DetalleImagenes.database.getPublicidadImage(4, 0),
			DetalleImagenes.database.getPublicidadImage(4, 1),
			DetalleImagenes.database.getPublicidadImage(4, 2),
			DetalleImagenes.database.getPublicidadImage(4, 3));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagenes_detalle);
		
        appContext=this.getApplicationContext();
		typeface = Typeface.createFromAsset(appContext.getAssets(),"Amaranth.ttf");
		  
		ImageLoader il = new ImageLoader(appContext,DetalleImagenes.this);
		
		  Bundle extras = getIntent().getExtras();
		 if (extras != null) {
			 // A missing idImagen key yields 0 from getInt.
			 imageId = extras.getInt("idImagen");
			  if (database != null)
			      database.close();
			  database = new SpjDatabase(this);
		        database.open();
		        Cursor cursor = database.getImagenById(imageId);
		        // Only the first row is used; with no rows every view keeps its layout defaults
		        // and only the cursor is closed.
		        if(cursor.getCount()> 0){
	        		cursor.moveToFirst();
        	
	        		TextView nombreImagen = (TextView) this.findViewById(R.id.nombreImagen);
	        		nombreImagen.setTypeface(typeface,Typeface.BOLD);
	        		TextView autorImagen = (TextView) this.findViewById(R.id.autorImagen);
	        		TextView estiloImagen = (TextView) this.findViewById(R.id.estiloImagen);
	        		TextView creadaImagen = (TextView) this.findViewById(R.id.creadaImagen);
	        		TextView bendecidaImagen = (TextView) this.findViewById(R.id.bendecidaImagen);
	        		TextView infoImagen = (TextView) this.findViewById(R.id.infoImagen);
	        		ImageView imagen = (ImageView) this.findViewById(R.id.imageView1);
	        		ImageView imagenAsoc = (ImageView) this.findViewById(R.id.imageView3);
	        		// The title is the nombre and nombreTemplo columns joined by " - ", e.g.
	        		// values A and B give "A - B".
	        		nombreImagen.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombre"))+ " - " + cursor.getString(cursor.getColumnIndexOrThrow("nombreTemplo")));
	        		
	        		// The URL is built before the emptiness check but used only when the img1
	        		// column is non-empty; an empty column hides the view and no load is started.
	        		String img1 = "http://www.app-server.example/brinelin/"+ cursor.getString(cursor.getColumnIndexOrThrow("img1"));
					if (cursor.getString(cursor.getColumnIndexOrThrow("img1")).equals("")){
						imagen.setVisibility(View.GONE);
					} else {
						imagen.setVisibility(View.VISIBLE);
						il.display(img1,imagen,1,1,true);
					}
					
					String img2 = "http://www.app-server.example/brinelin/"+ cursor.getString(cursor.getColumnIndexOrThrow("imgAsoc"));
					if (cursor.getString(cursor.getColumnIndexOrThrow("imgAsoc")).equals("")){
						imagenAsoc.setVisibility(View.GONE);
					} else {
						imagenAsoc.setVisibility(View.VISIBLE);
						il.display(img2,imagenAsoc,1,1,true);
					}
	        		
	        		// Each optional field is shown as a bold localized label followed by the
	        		// value, as "<b>Label: </b>value"; an empty column hides the TextView so no
	        		// orphan label remains.
	        		if (!cursor.getString(cursor.getColumnIndexOrThrow("autor")).equals(""))
	        			autorImagen.setText(Html.fromHtml("<b>" + getResources().getString(R.string.Autoria) + ": </b>" + cursor.getString(cursor.getColumnIndexOrThrow("autor"))));
	        		else
	        			autorImagen.setVisibility(View.GONE);
	        		
	        		if (!cursor.getString(cursor.getColumnIndexOrThrow("estilo")).equals(""))
	        			estiloImagen.setText(Html.fromHtml("<b>" + getResources().getString(R.string.Estilo) + ": </b>" + cursor.getString(cursor.getColumnIndexOrThrow("estilo"))));
	        		else
	        			estiloImagen.setVisibility(View.GONE);
	        		
	        		if (!cursor.getString(cursor.getColumnIndexOrThrow("creada")).equals(""))
	        			creadaImagen.setText(Html.fromHtml("<b>" + getResources().getString(R.string.FechaCreacion) + ": </b>" + cursor.getString(cursor.getColumnIndexOrThrow("creada"))));
	        		else
	        			creadaImagen.setVisibility(View.GONE);
	        		
	        		if (!cursor.getString(cursor.getColumnIndexOrThrow("bendecida")).equals(""))
	        			bendecidaImagen.setText(Html.fromHtml("<b>" + getResources().getString(R.string.FechaBendicion) + ": </b>" + cursor.getString(cursor.getColumnIndexOrThrow("bendecida"))));
	        		else
	        			bendecidaImagen.setVisibility(View.GONE);
	        		
	        		if (!cursor.getString(cursor.getColumnIndexOrThrow("info")).equals(""))
	        			infoImagen.setText(Html.fromHtml("<b>" + getResources().getString(R.string.Descripcion) + ": </b>" + cursor.getString(cursor.getColumnIndexOrThrow("info"))));
	        		else
	        			infoImagen.setVisibility(View.GONE);
		        }
		        // Only the cursor is closed here; the database stays open in the static field for
		        // the layout calls that follow.
		        cursor.close();
		 }

		 // Reads from the static database, which the extras branch above has just opened when
		 // extras were present.
		 LayoutHelper.applyLayout(this, 4, getResources().getConfiguration().orientation,
			DetalleImagenes.database.getPublicidadImage(4, 0),
			DetalleImagenes.database.getPublicidadImage(4, 1),
			DetalleImagenes.database.getPublicidadImage(4, 2),
			DetalleImagenes.database.getPublicidadImage(4, 3));
	}	
}
