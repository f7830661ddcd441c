/*
 * Shows a swipeable picture gallery for the idHermandad given in the launching intent. A cursor
 * from getSalidaGalleries yields a full image URL and a thumbnail URL per row, kept in two lists
 * that share indexes. Thumbnails are fed to GalleryAdapter by a background task so the strip fills
 * as they are added, while the large view shows the image at currentPosition. Tapping a thumbnail
 * or swiping horizontally on the large view changes currentPosition, loads the matching full image
 * and keeps the strip's selection in step. Whether the loader may cache is read once from
 * preferences.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import app.brinelin.ImageLoader;
import app.ids.ResourceIds;
import app.brinelin.SpjDatabase;

public class Imagenes extends Activity implements View.OnTouchListener {
	 	public static SpjDatabase database;
		private GalleryAdapter adapter;
		ImageLoader imageLoader;
		private ImageView imageView;
		private Gallery gallery;
		String currentUrl;
		/**
		 * Parallel to imageUrls: entry i of each comes from the same cursor row.
		 */
		private ArrayList thumbUrls = new ArrayList();
		private ArrayList imageUrls = new ArrayList();
		boolean cacheEnabled = true;
		boolean tapEnabled = false;
		int swipeDistance = 50;
		boolean isGroupGallery = false;
		float downX = 0f;
		float downY = 0f;
		float upX = 0f;
		float upY = 0f;
		/**
		 * Index into imageUrls of the picture in the large view; the swipe checks keep it within
		 * 0..size-1.
		 */
		int currentPosition=0;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.galeria);
			System.gc();
			SharedPreferences savedState = this.getApplicationContext().getSharedPreferences("MisPreferencias",0);
			String guardar = savedState.getString("GUARDARENCACHE", "1");
			Log.d("GUARDARENCACHE",guardar);
	    	// Only the exact string "0" disables caching; a missing key defaults to "1", and any
	    	// other value enables it.
	    	if (guardar.equals("0"))
	    		cacheEnabled = false;
	    	else
	    		cacheEnabled = true;    	
			Bundle extras = getIntent().getExtras();
			int idHermandad = -1;
			if (extras !=null){
				String idHermandadText = extras.getString("idHermandad");
				// Integer.parseInt throws NumberFormatException if this extra is absent or not
				// numeric; without any extras the id stays -1.
				idHermandad = Integer.parseInt(idHermandadText);
				String dataType = extras.getString("tipo");
				//El parametro del tipo indica si se obtuvieron las imagenes del evento o del grupo.
				if (dataType != null && dataType.equals("G")){
					isGroupGallery = true;
				}
			}

			imageLoader = new ImageLoader(this.getApplicationContext(),Imagenes.this);

			adapter = new GalleryAdapter(this);
			imageView = (ImageView) findViewById(R.id.GalleryView);
			gallery = (Gallery) findViewById(R.id.Gallery);
			gallery.setAdapter(adapter);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					// Thumbnail and full-image lists share indexes, so the clicked position
					// selects the matching full image.
					currentPosition = position;
					imageLoader.display((String) imageUrls.get(position), imageView,3,5,cacheEnabled);
				}
			});
			imageView.setOnTouchListener(this);

			if(database != null)
				database.close();
	        database = new SpjDatabase(this);
	        database.open();

			Cursor cursor = database.getSalidaGalleries(idHermandad, isGroupGallery);
			// With no rows, neither the thumbnail task nor the first display runs, so the large
			// view stays empty.
			if(cursor.getCount()> 0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					currentUrl = "http://www.app-server.example/brinelin/media/"+cursor.getString(cursor.getColumnIndexOrThrow("img"));
					imageUrls.add(currentUrl);
					currentUrl = "http://www.app-server.example/brinelin/media/"+cursor.getString(cursor.getColumnIndexOrThrow("min"));
					thumbUrls.add(currentUrl);
					cursor.moveToNext();
				}
				// Thumbnails load in the background while the first full image is requested right
				// away.
				new LoadThumbsTask().execute();
				imageLoader.display((String) imageUrls.get(0), imageView,3,5,cacheEnabled);
			}
			cursor.close();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back event finishes the activity; repeats from a held key go to the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				System.gc();
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	    public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            downX = event.getX();
	            downY = event.getY();
	            break;
	            
	        case MotionEvent.ACTION_UP:
	            upX = event.getX();
	            upY = event.getY();
	            
	            // A horizontal drag of more than 30 pixels moves one picture: down at x=200 and up
	            // at x=150 gives 50, so the next picture shows; up at x=250 gives -50 and the
	            // previous one. The bounds checks stop at the first and last entries.
	            if((downX - upX) > 30 && currentPosition < imageUrls.size()-1){
	            	imageLoader.display((String) imageUrls.get(currentPosition+1), imageView,3,5,cacheEnabled);
	            	currentPosition++;
	            	gallery.setSelection(currentPosition,true);
	            } else if ((downX - upX) < -30 && currentPosition > 0){
	            	imageLoader.display((String) imageUrls.get(currentPosition-1), imageView,3,5,cacheEnabled);
	            	currentPosition--;
	            	gallery.setSelection(currentPosition,true);

	            }
	            break;   
	        }
	        // Returning true for every event, including ACTION_DOWN, keeps the following ACTION_UP
	        // coming to this listener.
	        return true;
	    }    

	    class LoadThumbsTask extends AsyncTask<Void, Void, Void> {
			
			/**
			 * Adds thumbnail URLs one at a time and publishes progress after each, so the gallery
			 * refreshes as items arrive rather than once at the end.
			 */
			protected Void loadThumbs(Void... nothing) {
				for (int i = 0; i < thumbUrls.size(); i++) {
					adapter.addUrl((String) thumbUrls.get(i));
					publishProgress();
				}        
				return null;
			}

			protected void refreshGallery(Void... progress) {
				// Called from onProgressUpdate, which runs on the UI thread, where the Gallery may
				// be told of adapter changes.
				adapter.notifyDataSetChanged();
			}

			protected void onResultReady(Void result) {
				// do nothing.
			}

			@Override
			protected Void doInBackground(Void... params) {
				return loadThumbs(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				onResultReady(result);
			}

			@Override
			protected void onProgressUpdate(Void... progress) {
				refreshGallery(progress);
			}
		}

	    // User interface elements:
	    public class GalleryAdapter extends BaseAdapter {

		  int styleResId;
		  ArrayList urls = new ArrayList();
		  public void addUrl(String url) {
		    urls.add(url);
		  }
		  
		  public Drawable getItem(int position) {
			  return (Drawable) (urls.get(position));
			 }
		  
		  private Context context;
		  

		  public GalleryAdapter(Context c) {
		    context = c;        
		    
		    // Reads the first attribute of ResourceIds.galleryAttrs from the activity's theme,
		    // giving 0 if it is unset; the TypedArray must be recycled after use.
		    TypedArray a = obtainStyledAttributes(ResourceIds.galleryAttrs);
		    styleResId = a.getResourceId(0, 0);
		    a.recycle();
		  }
		  
		  public int getCount() {
		    return urls.size();
		  }

		  public long getItemId(int position) {
		    return position;
		  }

		  /**
		   * A new ImageView is built on every call, so convertView is never reused; each one
		   * starts its own load of the thumbnail URL at position.
		   */
		  public View getView(int position, View convertView, ViewGroup parent) {
		    
		    
		    ImageView i = new ImageView(context);
		    
	        imageLoader.display((String) urls.get(position), i,3,5,cacheEnabled);

		    i.setLayoutParams(new Gallery.LayoutParams(100, 80));
		    i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    i.setBackgroundResource(styleResId);              
		    
		    return i;        
		  }
		}
	    
	    

}
