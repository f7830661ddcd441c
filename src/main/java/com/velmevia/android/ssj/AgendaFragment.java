/*
 * Shows a list of events filtered by two spinner selections and a start and end date, all read
 * from SpjDatabase. onCreateView fills both spinners, wires their selection listeners and the two
 * date buttons, then sets a default range. Every change to a spinner or a date ends in loadEvents,
 * which queries again with the current filters, updates the count text and installs a fresh
 * AgendaAdapter. The date pickers report back through startDateListener and endDateListener, which
 * store the date and call updateDateText, so the label and the list refresh together. Tapping a
 * row hands its id to the host activity through AgendaSelectedListener.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.Calendar;
import java.util.LinkedList;

import app.brinelin.AgendaSpinnerAdapter;
import app.brinelin.DatePickerFragment;
import app.brinelin.ImageLoader;
import app.brinelin.LayoutHelper;
import app.brinelin.SpinnerItem;
import app.brinelin.SpjDatabase;
import androidx.cursoradapter.widget.CursorAdapter;

public class AgendaFragment extends ListFragment {

	/**
	 * Host activities must implement this; onAttach enforces it and onListItemClick calls it with
	 * the row id and the fixed value 27.
	 */
	public interface AgendaSelectedListener {
		void onAgendaSelected(int id, int imageIdentifier);
	}

	AgendaSelectedListener listener;

	View rootView;

	private Cursor eventsCursor = null;

	private Cursor placesCursor = null;

	private Cursor shortNamesCursor = null;


	String lastQuery = "";


	/**
	 * Month fields hold the 0-based month used by Calendar and DatePicker; the display and query
	 * code add 1.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;

	private int endYear;
	private int endMonth;
	private int endDay;

	private TextView startDateText;
	private TextView endDateText;
	private Spinner spinnerNombre;
	private Spinner spinnerNombreCorto;
	private Button pickDate1Button;
	private Button pickDate2Button;
	private TextView infoText;

	/**
	 * Current filter ids read from the spinners' rows; both start at 0 and both go into every
	 * getEventosByDate call.
	 */
	int selectedNombreId = 0;
	int selectedNombreCortoId = 0;

	Context context = null;

	Typeface typeface;

	/**
	 * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
	 * with a newly opened database.
	 */
	public static SpjDatabase db;

	/**
	 * Stores the picked start date, then refreshes the "from" label, which also reloads the list.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateDateText(1);
		}
	};

	/**
	 * Same as the start listener but for the end of the range, using label 2.
	 */
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			updateDateText(2);

		}

	};

	/**
	 * Queries events again for both filter ids and the date range, with months turned 1-based,
	 * then builds a new adapter; each call replaces eventsCursor and the list adapter.
	 */
	private void loadEvents(int nombre_Id, int nombreCorto_Id)
	{
		eventsCursor = db.getEventosByDate(nombre_Id, nombreCorto_Id, startDay, startMonth+1, startYear, endDay, endMonth+1, endYear);
		// Hands the cursor's lifecycle to the activity, which deactivates and requeries it along
		// with its own stop and restart.
		getActivity().startManagingCursor(eventsCursor);

		infoText = (TextView) rootView.findViewById(R.id.txInfo);
		// Count buckets: 0 and 1 use fixed strings, 2 to 199 build a sentence around the number,
		// so 37 gives hayEventos + " 37 " + eventos, and 200 or more use a single fixed string.
		int myCount = eventsCursor.getCount();
		if (myCount == 0)
			infoText.setText(getResources().getString(R.string.noEventos));
		else if (myCount == 1)
			infoText.setText(getResources().getString(R.string.evento1));
		else if (myCount > 1 && myCount < 200)
			infoText.setText(getResources().getString(R.string.hayEventos)+" "+myCount+" "+getResources().getString(R.string.eventos));
		else if (myCount >= 200)
			infoText.setText(getResources().getString(R.string.evento200));



		AgendaAdapter adapter = new AgendaAdapter(getActivity(),eventsCursor);
		setListAdapter(adapter);

	}

	/**
	 * Fills spinnerNombre from event categories and spinnerNombreCorto from organizers, each as
	 * SpinnerItem(_id, text) pairs; a null or empty cursor leaves that spinner without an adapter.
	 */
	private void loadSpinners(){

		placesCursor = db.getCategoriasEventos();
		shortNamesCursor = db.getOrganizadores();
		LinkedList<SpinnerItem> customItemsPlaces = new LinkedList<SpinnerItem>();
		LinkedList<SpinnerItem> customItemsShortNames = new LinkedList<SpinnerItem>();

		getActivity().startManagingCursor(placesCursor);
		int IDPlace, IDShortName;
		if (placesCursor != null) {

			// moveToFirst returns false on an empty cursor, so the loop below would stop at once;
			// the count check also skips building an adapter.
			boolean moveResult = placesCursor.moveToFirst();

			if(placesCursor.getCount() > 0){

				// The _id column index is looked up once; the name column index is looked up again
				// on every row.
				IDPlace = placesCursor.getColumnIndexOrThrow("_id");

				while (moveResult)  {
					SpinnerItem item = new SpinnerItem(
							placesCursor.getInt(IDPlace),
							placesCursor.getString(placesCursor.getColumnIndexOrThrow("nombre"))
							);

					customItemsPlaces.add(item);
					moveResult = placesCursor.moveToNext();
				}

				// The adapter is built from the context field, so loadSpinners must run after
				// onCreateView sets it.
				AgendaSpinnerAdapter placesAdapter = new AgendaSpinnerAdapter(context.getApplicationContext(), customItemsPlaces );
				spinnerNombre.setAdapter(placesAdapter);
			}

		}


		getActivity().startManagingCursor(shortNamesCursor);
		if (shortNamesCursor != null) {

			boolean moveResult = shortNamesCursor.moveToFirst();
			if(shortNamesCursor.getCount() > 0){

				IDShortName = shortNamesCursor.getColumnIndexOrThrow("_id");

				while (moveResult)  {
					SpinnerItem item = new SpinnerItem(
							shortNamesCursor.getInt(IDShortName),
							shortNamesCursor.getString(shortNamesCursor.getColumnIndexOrThrow("nombreCorto"))
							);

					customItemsShortNames.add(item);
					moveResult = shortNamesCursor.moveToNext();
				}

				AgendaSpinnerAdapter shortNamesAdapter = new AgendaSpinnerAdapter(context.getApplicationContext(), customItemsShortNames );
				spinnerNombreCorto.setAdapter(shortNamesAdapter);
			}
		}



	}


	/**
	 * A which of 0 edits the start date and any other value edits the end date; the picker gets
	 * that date's current values as arguments and the matching listener, so its result lands in
	 * the right fields.
	 */
	private void showDatePicker(int which) {
		DatePickerFragment date = new DatePickerFragment();
		Bundle args = new Bundle();
		if (which==0)
		{
			args.putInt("year", startYear);
			args.putInt("month", startMonth);
			args.putInt("day", startDay);
		}
		else
		{
			args.putInt("year", endYear);
			args.putInt("month", endMonth);
			args.putInt("day", endDay);
		}

		date.setArguments(args);
		if (which==0)
		{
			date.setOnDateSetListener(startDateListener);
		}
		else
		{
			date.setOnDateSetListener(endDateListener);
		}
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");
	}


	/**
	 * Label 1 is "from" and 2 is "to"; day and 1-based month are zero-padded, so day 5 of month
	 * index 0 shows as "05/01/". Every call ends by reloading the list with the current filters.
	 */
	private void updateDateText(int which) {

		


		if (which==1)
		{
			startDateText.setText((getResources().getString(R.string.agendaD)+": ") + String.format("%02d", startDay) + "/" + String.format("%02d", startMonth + 1) + "/" + startYear +" ");
		}
		else if (which==2)
		{
			endDateText.setText((getResources().getString(R.string.agendaH)+": ") + String.format("%02d", endDay) + "/" + String.format("%02d", endMonth + 1) + "/" + endYear +" ");
		} 

		loadEvents(selectedNombreId, selectedNombreCortoId);
	}


	/**
	 * The id is the row's _id from the cursor, narrowed to int; 27 is the same fixed value this
	 * fragment passes to LayoutHelper and getPublicidadImage.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listener.onAgendaSelected((int) id, 27);
	}

	/**
	 * Throws a ClassCastException naming the activity if it does not implement
	 * AgendaSelectedListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (AgendaSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " debe implementar OnAgendaSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Views must be found before loadSpinners and loadEvents run, since both write into them.
		rootView = inflater.inflate(R.layout.listaeventos, container, false);

		context = getActivity().getApplicationContext();

		System.gc();

		typeface = Typeface.createFromAsset(context.getAssets(), "Amaranth.ttf");


		startDateText = (TextView) rootView.findViewById(R.id.txDatePicker1);
		endDateText = (TextView) rootView.findViewById(R.id.txDatePicker2);

		pickDate1Button = (Button) rootView.findViewById(R.id.btnPickDate1);
		pickDate2Button = (Button) rootView.findViewById(R.id.btnPickDate2);

		// Opened before loadSpinners, loadEvents and the layout call below, all of which query it.
		db = new SpjDatabase(getActivity());
		db.open();


		spinnerNombre = (Spinner) rootView.findViewById(R.id.spinner1);
		spinnerNombreCorto = (Spinner) rootView.findViewById(R.id.spinner2);

		loadSpinners();

		// Runs before the default range below is set, so it uses whatever the date fields hold at
		// this point; updateDateText(1) and updateDateText(2) reload again with the real range.
		loadEvents(selectedNombreId, selectedNombreCortoId);

		spinnerNombre.setOnItemSelectedListener(
				new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(android.widget.AdapterView parentView, View childView, int position, long id) {
						// The selected row's id is read from its identificador TextView and
						// parsed; text that is not a number makes parseInt throw
						// NumberFormatException.
						if(childView != null)
						{
							TextView itemNumer = (TextView) childView.findViewById(R.id.identificador);
							if(itemNumer != null)
							{
								int selectedItem = Integer.parseInt(itemNumer.getText().toString());
								selectedNombreId = selectedItem;
								loadEvents(selectedNombreId, selectedNombreCortoId);	

							}
						}
					}

					@Override
					public void onNothingSelected(android.widget.AdapterView parentView) {
					}
				}
				);


		// Mirrors the first spinner but updates selectedNombreCortoId and keeps the other filter
		// as it is.
		spinnerNombreCorto.setOnItemSelectedListener(
				new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(android.widget.AdapterView parentView, View childView, int position, long id) {
						if(childView != null)
						{
							TextView itemNumer = (TextView) childView.findViewById(R.id.identificador);
							if(itemNumer != null)
							{
								int selectedItem = Integer.parseInt(itemNumer.getText().toString());
								selectedNombreCortoId = selectedItem;
								loadEvents(selectedNombreId, selectedNombreCortoId);	

							}
						}
					}

					@Override
					public void onNothingSelected(android.widget.AdapterView parentView) {
					}
				}
				);

		// The default range runs from today to fifteen days ahead
		final Calendar c = Calendar.getInstance();
		startYear = c.get(Calendar.YEAR);
		startMonth = c.get(Calendar.MONTH);
		startDay = c.get(Calendar.DAY_OF_MONTH);

		// Each updateDateText call reloads the list, so this one runs with the new start date
		// while the end date still holds its earlier value.
		updateDateText(1);

		// Calendar.add carries over month and year ends, so day 20 of a 30-day month becomes day 5
		// of the next month.
		c.add(Calendar.DAY_OF_YEAR, 15);
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateText(2);


		pickDate1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(0);
			}
		});

		pickDate2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(1);
			}
		});

		// The four images are variants 0 to 3 for identifier 27; LayoutHelper gets them together
		// with the current orientation.
		LayoutHelper.applyLayout(getActivity(),rootView, 27, getResources().getConfiguration().orientation, db.getPublicidadImage(27, 0), db.getPublicidadImage(27, 1), db.getPublicidadImage(27, 2), db.getPublicidadImage(27, 3));

		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the same layout again for the new orientation, reading the four images again.
		LayoutHelper.applyLayout(getActivity(),rootView, 27, newConfig.orientation, db.getPublicidadImage(27, 0), db.getPublicidadImage(27, 1), db.getPublicidadImage(27, 2), db.getPublicidadImage(27, 3));
	}


	/**
	 * Binds eventsCursor rows to eventos_row views; newView inflates a row and caches its child
	 * views once, and bindView refills them each time the view is reused.
	 */
	public class AgendaAdapter extends CursorAdapter {

		LayoutInflater inflater;
		public ImageLoader imageLoader;

		public AgendaAdapter(Context context, Cursor c) {
			super(context, c);
			inflater = LayoutInflater.from(context);
			// The cast requires the context passed in to be an Activity; loadEvents passes
			// getActivity().
			imageLoader = new ImageLoader(context, (Activity)context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			final View view = inflater.inflate(R.layout.eventos_row, parent, false);

			final AgendaViewHolder holder = new AgendaViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.ctNombre);

			holder.nameText.setTypeface(typeface, Typeface.BOLD);


			holder.dateText = (TextView) view.findViewById(R.id.ctFecha);
			holder.dateText.setTypeface(typeface, Typeface.BOLD);

			holder.organizerText = (TextView) view.findViewById(R.id.ctOrganizador);
			holder.headerText = (TextView) view.findViewById(R.id.ctEncabezado);
			holder.imageView = (ImageView) view.findViewById(R.id.ctImagen);
			holder.cameraIcon = (ImageView) view.findViewById(R.id.imageCamara);

			view.setTag(holder);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final AgendaViewHolder holder = (AgendaViewHolder) view.getTag();

			holder.nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("titulo")));

			String darFecha1 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena1"));
			String darFecha2 = cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena2"));
			String darHoraInicio = cursor.getString(cursor.getColumnIndexOrThrow("horaInicio"));
			String darHoraFin = cursor.getString(cursor.getColumnIndexOrThrow("horaFin"));

			// The text is date1, then " - date2" when date2 is non-empty and differs, then the
			// start time, then " - end" only when a start time exists; so "A", "B", "20:00",
			// "22:00" gives "A - B 20:00 - 22:00".
			String textoFechaFinal = darFecha1;
			if (darFecha2 !=null)
			{
				if (!darFecha2.equals("") && !darFecha2.equals(darFecha1))
				{
					textoFechaFinal = textoFechaFinal+" - "+darFecha2;
				}
			}
			if (darHoraInicio !=null)
			{
				if (!darHoraInicio.equals(""))
				{
					textoFechaFinal=textoFechaFinal+" "+darHoraInicio;
					if (darHoraFin !=null)
					{
						if (!darHoraFin.equals(""))
							textoFechaFinal=textoFechaFinal+" - "+darHoraFin;
					}
				}
			}

			holder.dateText.setText(textoFechaFinal);


			holder.organizerText.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombreLugar")));

			// The header is set to empty here, so the check below takes the GONE branch.
			holder.headerText.setText("");

			if (!holder.headerText.getText().equals(""))
			{
				holder.headerText.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.headerText.setVisibility(View.GONE);
			}

			// An empty imgOrganizador hides the image; otherwise the value is appended to the
			// fixed base address and loaded.
			holder.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imgOrganizador"));
			if (!holder.imageUrl.equals(""))
			{
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.display("http://www.spj-media.example/brinelin/" + holder.imageUrl, holder.imageView, 1, 1, true);
			}
			else
			{
				holder.imageView.setVisibility(View.GONE);
			}


			// State -1 marks a suspended event, -2 a postponed one
			holder.state = cursor.getInt(cursor.getColumnIndexOrThrow("estado"));
			holder.observations = cursor.getString(cursor.getColumnIndexOrThrow("observaciones"));

			// Background and text color are set on every bind because row views are reused;
			// without this a white background or red text from a suspended row would carry over to
			// the next row.
			holder.nameText.setBackgroundColor(Color.TRANSPARENT);
			if (holder.state==-1)
			{
				holder.nameText.setText("SUSPENDIDO - "+holder.nameText.getText());
				holder.nameText.setTextColor(Color.RED);
				holder.nameText.setBackgroundColor(Color.WHITE);
				// Observations go on a new line, in parentheses, after the prefixed title.
				if (!holder.observations.equals(""))
				{
					holder.nameText.setText(holder.nameText.getText()+"\n("+holder.observations+")");
				}
			}
			else if (holder.state==-2)
			{
				holder.nameText.setText("APLAZADO - "+holder.nameText.getText());
				holder.nameText.setTextColor(Color.YELLOW);
				if (!holder.observations.equals(""))
				{
					holder.nameText.setText(holder.nameText.getText()+"\n("+holder.observations+")");
				}
			}
			else
				holder.nameText.setTextColor(Color.rgb(255, 215, 0));


		}


	}

	/**
	 * Cached child views and the last bound values for one row; newView stores it as the row
	 * view's tag and bindView reads it back.
	 */
	static class AgendaViewHolder {
		TextView nameText;
		TextView dateText;
		TextView organizerText;
		TextView headerText;
		ImageView imageView;
		ImageView cameraIcon;
		String imageUrl;
		int state;
		String observations;
	}

}
