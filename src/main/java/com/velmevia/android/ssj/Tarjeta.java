/*
 * Shows one card for the id in the publicidad extra: an image picked by screen orientation and,
 * when the database has a link for that id, a button that opens it. onCreate reads the extra, sets
 * up the link button, then loads image variant 3 for landscape or 2 for portrait.
 * onConfigurationChanged repeats that image choice when the orientation changes.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.brinelin.ImageLoader;
import app.brinelin.SpjDatabase;

public class Tarjeta extends Activity {




	/**
	 * Holds the publicidad extra as text; every database call parses it with Integer.parseInt,
	 * which throws if it is null or not a number.
	 */
	String publicityId = "";
	/**
	 * Static and shared; onCreate closes the previous handle before opening a new one.
	 */
	public static SpjDatabase db;


	ImageView cardImage;

	ImageView linkImage;

	ImageLoader imageLoader;

	String imageUrl = "";


	/**
	 * Called only when the activity handles orientation changes itself instead of being recreated;
	 * it uses cardImage and imageLoader set in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Image variant 3 is shown in landscape, variant 2 in portrait
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    imageUrl = "http://www.spj-media.example/brinelin/"+db.getPublicidadImage(Integer.parseInt(publicityId), 3);
		    imageLoader.display(imageUrl, cardImage, 2, 5, true);
	    }
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		    imageUrl = "http://www.spj-media.example/brinelin/"+db.getPublicidadImage(Integer.parseInt(publicityId), 2);
		    imageLoader.display(imageUrl, cardImage, 2, 5, true);
	    }
	    
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tarjeta);

		System.gc();

		if (db != null)
			db.close();
		db = new SpjDatabase(this);
		db.open();
		
		Bundle extras = getIntent().getExtras();
		// Without extras no views are wired and no image is loaded.
		if (extras != null) {
			publicityId = extras.getString("publicidad");

			linkImage = (ImageView) findViewById(R.id.imageViewButton1);

			String fullUrl = db.getPublicidadUrl(Integer.parseInt(publicityId));

			// An empty link hides the button instead of attaching a click handler.
			if (!fullUrl.equals(""))
			{
				final String myurl = fullUrl;

				linkImage.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {  
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setData(Uri.parse(myurl));  
						startActivity(intent);  
					}  
				});  
			}
			else
			{
				linkImage.setVisibility(View.GONE);
			}

			cardImage = (ImageView) findViewById(R.id.imageTarjeta);

			imageLoader = new ImageLoader(this, this);

			
		    // Orientations other than landscape and portrait load no image.
		    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			    imageUrl = "http://www.spj-media.example/brinelin/"+db.getPublicidadImage(Integer.parseInt(publicityId), 3);
			    imageLoader.display(imageUrl, cardImage, 2, 5, true);
		    }
		    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			    imageUrl = "http://www.spj-media.example/brinelin/"+db.getPublicidadImage(Integer.parseInt(publicityId), 2);
			    imageLoader.display(imageUrl, cardImage, 2, 5, true);
		    }
		}


	}



}
