/*
 * Lists bands from a content provider through a CursorLoader and hands the chosen one to the host
 * activity. onCreateView opens the shared database, applies the layout with its four images, then
 * starts loader 1. onCreateLoader queries the /bandas path of DataBaseProvider.CONTENT_URI, and
 * onLoadFinished wraps each returned cursor in a new BandaAdapter. Row clicks pass the row id to
 * BandaSelectedListener.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import app.brinelin.ImageLoader;
import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;
import androidx.loader.content.Loader;
import androidx.loader.content.CursorLoader;
import androidx.cursoradapter.widget.CursorAdapter;

public class BandasFragment extends ListFragment implements LoaderManager.LoaderCallbacks {




	/**
	 * Host activities must implement this; onAttach enforces it and throws a ClassCastException
	 * naming the activity otherwise.
	 */
	public interface BandaSelectedListener {
		void onBandaSelected(int id, int imageIdentifier);
	}

	BandaSelectedListener listener;

	View rootView;

	private Cursor cursor = null;

	String query = "";

	Context context = null;

	Typeface typeface;

	/**
	 * Static and shared across instances; onCreateView closes any previous handle before opening a
	 * new one.
	 */
	public static SpjDatabase db;
	


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _id, narrowed to int; 2 is the same fixed value used for the layout and
		// its images.
		listener.onBandaSelected((int)id,2);
	}

	@Override
	public void onLoadFinished(Loader loader,
			Object data) {
		// A new adapter is set for every load result, replacing the previous one.
		setListAdapter(new BandaAdapter(getActivity(), (Cursor) data ));
	}

	@Override
	public Loader onCreateLoader(
			int id, Bundle args) {

		final Uri uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/bandas");
		return new CursorLoader(getActivity(), uri, null, null, null, null);


	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (BandaSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " debe implementar OnBandaSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.listabandas, container, false);

		context = getActivity().getApplicationContext();

		System.gc();

		// Closing the old static handle first keeps one database open across fragment instances.
		if (db != null)
			db.close();
		db = new SpjDatabase(context);
		db.open();

		typeface = Typeface.createFromAsset(context.getAssets(), "Amaranth.ttf");


		LayoutHelper.applyLayout(getActivity(),rootView,2,getResources().getConfiguration().orientation, db.getPublicidadImage(2, 0), db.getPublicidadImage(2, 1), db.getPublicidadImage(2, 2), db.getPublicidadImage(2, 3) );


		// initLoader reuses loader 1 if it already exists, so a recreated view gets the existing
		// cursor delivered again through onLoadFinished.
		getLoaderManager().initLoader(1, null, this);

		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutHelper.applyLayout(getActivity(),rootView,2,newConfig.orientation, db.getPublicidadImage(2, 0), db.getPublicidadImage(2, 1), db.getPublicidadImage(2, 2), db.getPublicidadImage(2, 3) );

	}


	/**
	 * newView inflates bandas_row and caches its name and image views; bindView sets the name and
	 * requests the crest image on every bind.
	 */
	public class BandaAdapter extends CursorAdapter {

		LayoutInflater inflater;
		public ImageLoader imageLoader;

		public BandaAdapter(Context context, Cursor c) {
			super(context, c);
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context, (Activity)context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			final View view = inflater.inflate(R.layout.bandas_row, parent, false);

			final BandaViewHolder holder = new BandaViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.pcNombre);
			holder.imageView = (ImageView) view.findViewById(R.id.pcImagen);
			
			holder.nameText.setTypeface(typeface, Typeface.BOLD);
			
			view.setTag(holder);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final BandaViewHolder holder = (BandaViewHolder) view.getTag();

			holder.nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
			
			// The image address is the escudo column appended to a fixed base address; the full
			// address is kept in the holder.
			holder.imageUrl = "http://www.spj-media.example/brinelin/"+cursor.getString(cursor.getColumnIndexOrThrow("escudo"));
			imageLoader.display(holder.imageUrl, holder.imageView, 1, 1, true);


		}



	}

	static class BandaViewHolder {
		TextView nameText;
		ImageView imageView;
		String imageUrl;
	}


}
