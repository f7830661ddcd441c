/*
 * Shows one brotherhood's list of times and places, read through a loader from the content
 * provider and drawn as one inflated row per cursor row. onCreate opens the shared static database
 * and reads the intent extras. When extras are present, it sets the title and starts loader 1;
 * that loader's URI is built from the brotherhood id set just before. onLoadFinished rebuilds the
 * list from scratch on every delivery. LayoutHelper is applied once in onCreate and again on each
 * orientation change, both times with the same four images fetched by index 0 to 3.
 */
package com.velmevia.android.ssj;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;
import androidx.loader.content.Loader;
import androidx.loader.content.CursorLoader;

public class ListaHorarios extends FragmentActivity implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Static, so one database object is shared by every instance of this activity; each onCreate
	 * closes the previous one before opening its own.
	 */
	public static SpjDatabase database;
	private Cursor cursor = null;
	int selectedDay = -1;
	/**
	 * Starts empty and is filled from the extras in onCreate before initLoader runs, because
	 * onCreateLoader reads it when the loader is first created.
	 */
	String brotherhoodId = "";

	// ****************************************************************************************
	// * Definiciones
	// ****************************************************************************************

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		// For an id of "7", the request goes to CONTENT_URI + "/horarios/7".
		final Uri uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/horarios/"
				+ brotherhoodId);

		// Null projection, selection, arguments and sort order ask for every column in the
		// provider's default order.
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(
			final Loader cursorLoader,
			final Object data) {

		final Cursor cursor = (Cursor) data;
		final LinearLayout listLayout = (LinearLayout) this
				.findViewById(R.id.linear_listview);

		// Each row inflates one row view and appends it to the emptied container, so an empty
		// cursor leaves the list empty.
		listLayout.removeAllViews();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final LayoutInflater inf =
					(LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated with no parent, so the root's layout attributes are not resolved
			// against the list; addView then gives it default LinearLayout parameters.
			final View addView =
					inf.inflate(R.layout.lista_row_horarios_hermandad,
							null);

			final TextView ssh = (TextView) addView
					.findViewById(R.id.ssHora);
			final TextView ssl =
					(TextView) addView.findViewById(R.id.ssLugar);

			// getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor has
			// no "hora" or "lugar" column, so both names must match the provider's columns.
			ssh.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("hora")));

			ssl.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("lugar")));

			listLayout.addView(addView);
			cursor.moveToNext();

		}
	}

	@Override
	public void onLoaderReset(final Loader cursor) {
		// implementar si se necesita borrar el cursor
	}

	// *********** Controlamos el cambio de configuracion ******************************
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout for the new orientation with the same screen index and the same four
		// images as onCreate.
		LayoutHelper.applyLayout(this, 23, newConfig.orientation,
				database.getPublicidadImage(23, 0),
				database.getPublicidadImage(23, 1),
				database.getPublicidadImage(23, 2),
				database.getPublicidadImage(23, 3));
	}

	// *********** Procedimiento de carga lectura de la BBDD ***************************
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_horarios_hermandad);

		System.gc();

		// Acceso a la base de datos
		if (database != null)
			database.close();
		database = new SpjDatabase(this);
		database.open();

		// Leemos los parametros recibidos
		final Bundle extras = getIntent().getExtras();

		// Without extras, the title stays unset, no loader starts and the list stays empty, but
		// the layout below is still applied.
		if (extras != null) {

			final TextView tituloH = (TextView) this
					.findViewById(R.id.tituloHorario);
			// Must be assigned before initLoader, because onCreateLoader builds its URI from this
			// value.
			brotherhoodId = extras.getString("idHermandad");
			final String nombreH = extras
					.getString("nombreHermandad");
			tituloH.setText(this.getResources().getString(
					R.string.ttSincronizado)
					+ " - " + nombreH);

			selectedDay = extras.getInt("diaSeleccionado");

			// *** Iniciamos la carga de los horarios *****
			getSupportLoaderManager().initLoader(1, null, this);
		}
		// Applies the layout for the orientation the activity starts in; later rotations go
		// through onConfigurationChanged.
		LayoutHelper.applyLayout(this, 23,
				this.getResources().getConfiguration().orientation,
				database.getPublicidadImage(23, 0),
				database.getPublicidadImage(23, 1),
				database.getPublicidadImage(23, 2),
				database.getPublicidadImage(23, 3));
	}
}
