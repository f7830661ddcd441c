/*
 * Settings screen that shows and edits string flags kept in the "MisPreferencias" shared
 * preferences. onCreateView inflates the layout and sets labels and toggle texts from PUSH1,
 * GUARDARENCACHE and ORDENPORTADA. It opens SpjDatabase just long enough for loadBrotherhoods to
 * fill the spinner, shows the cache size, and attaches listeners that flip each toggle and write
 * the new value back. The clear-cache button is handed to CacheClearListener, whose confirm
 * handler calls back into deleteRecursive and describeCacheSize. Context is set at the start of
 * onCreateView and the static database before loadBrotherhoods, so both must be in place before
 * the other methods run.
 */
package app.brinelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsFragment extends Fragment {
    private Cursor cursor = null;
    private Spinner brotherhoodSpinner;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView replaces it each
     * time.
     */
    public static SpjDatabase database;
    Context context = null;
    /**
     * Counts spinner selection events that carry a non-null view since the last onCreateView.
     */
    int selectionCount = 0;

    /**
     * Fills the spinner with a "---" placeholder of id 0, then one item per database row, and
     * preselects the row whose _id equals the stored miHermandad. Needs the database open and
     * context and brotherhoodSpinner already set.
     */
    private void loadBrotherhoods() {
        // --------------- Cargar el spinner con las hermandades
        /* Se carga el spinner leyendo las hermandades de la base de datos y almacenándolas en la lista brotherhoods,
         * que luego se carga en el adaptador del spinner */
        int count = 0;
        // Spinner position to preselect; it stays 0 when no row matches, and then no selection is
        // made.
        int myselect = 0;
        int brotherhoodId = 0;
        LinkedList<SpinnerItem> brotherhoods = new LinkedList<SpinnerItem>();
        cursor = database.getSalidasForMap();
        Context tmpContext = context.getApplicationContext();
        SharedPreferences esmispreferencias = tmpContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // A missing key gives 0; a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        brotherhoodId = Integer.parseInt(esmispreferencias.getString("miHermandad", "0"));
        getActivity().startManagingCursor(cursor);
        if (cursor != null) {
            Boolean next;
            cursor.moveToFirst();
            // The placeholder and the adapter are only added when the query returned at least one
            // row; with no rows, no adapter is set.
            if (cursor.getCount() > 0) {
                SpinnerItem si0 = new SpinnerItem(0, "---");
                count++;
                brotherhoods.add(si0);
                next = true;
                // count is the list position of the item being added. The placeholder took 0, so
                // the first row is at 1; if the stored id matches the third row, myselect becomes
                // 3.
                while (next) {
                    SpinnerItem si = new SpinnerItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto")));
                    brotherhoods.add(si);
                    if (brotherhoodId == cursor.getInt(cursor.getColumnIndexOrThrow("_id")))
                        myselect = count;
                    // moveToNext returns false after the last row, which ends the loop;
                    // moveToFirst above placed the cursor on the first row.
                    next = cursor.moveToNext();
                    count++;
                } // Se carga el adaptador del spinner
                brotherhoodSpinner.setAdapter(new AgendaSpinnerAdapter(context.getApplicationContext(), brotherhoods));
            }
            // Skipped when myselect is 0, which leaves the spinner's default selection.
            if (myselect > 0)
                brotherhoodSpinner.setSelection(myselect);
            // The rows now live in the spinner's items, so the cursor is done with.
            getActivity().stopManagingCursor(cursor);
            cursor.close();
        }

    }

    /**
     * Deletes f and, for a directory, everything below it depth-first, because File.delete cannot
     * remove a directory that still has entries. Stops at the first child that fails and returns
     * false, leaving the rest in place; otherwise returns the result of deleting f itself.
     */
    public boolean deleteRecursive(File f) {
        // Función de borrado recursivo
        if (f != null && f.isDirectory())
            for (String child : f.list())
                if (!deleteRecursive(new File(f, child)))
                    return false;
        return f.delete();
    }

    /**
     * Builds the label for the cache size: the total length, in megabytes, of files directly in
     * path whose names end in "_3". The caller must pass a directory, since listFiles returns null
     * otherwise.
     */
    public String describeCacheSize(File path) {
        double cache = 0;
        File[] files = path.listFiles();

        for(File f : files) {
            if(f.isFile()) {
                String filename = f.getName();
                // matches() requires the whole name to fit the pattern, so "img_3" counts but
                // "img_3.jpg" and "img_30" do not.
                Pattern p3 = Pattern.compile(".*_3$");
                Matcher m3 = p3.matcher(filename);
                if (m3.matches()) {
                    // Bytes become MB through two divisions by 1024: a 2,621,440-byte file adds
                    // 2.5.
                    cache += f.length() / 1024.0 / 1024.0;
                }
            } else {
                describeCacheSize(f);
            }
        }
        // Two fixed decimals with at least one integer digit, so 2.5 becomes "2.50" and a folder
        // with no matching files gives "0.00"; the decimal separator follows the default locale.
        NumberFormat formatter = new DecimalFormat("0.00");
        String txt = getResources().getString(R.string.confGaleria) + ": " + formatter.format(cache) + " MB";
        return txt;
    }

    @Override
    public View onCreateView(LayoutInflater inflador, ViewGroup contenedor,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = inflador.inflate(R.layout.configuracion, contenedor, false);
        context = getActivity().getApplicationContext();
        final TextView tvEstado = layout.findViewById(R.id.configEstado);
        final TextView tvOrden = layout.findViewById(R.id.configOrden);
        final TextView tvCache = layout.findViewById(R.id.configCache);
        final Button clearCacheButton = layout.findViewById(R.id.buttonCache);
        final Button notifToggle = layout.findViewById(R.id.configToogle);
        final Button orderToggle = layout.findViewById(R.id.configToogleOrden);
        final Button cacheToggle = layout.findViewById(R.id.configToogleCache);
        // Missing keys default to notifications on, caching on and ORDENPORTADA "0".
        SharedPreferences esmispreferencias = context.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        String PUSH1 = esmispreferencias.getString("PUSH1", "1");
        String GUARDARENCACHE = esmispreferencias.getString("GUARDARENCACHE", "1");
        String ORDENPORTADA = esmispreferencias.getString("ORDENPORTADA", "0");

        // A new database is opened on every view creation and stored in the static field, which
        // loadBrotherhoods reads; nothing reads it afterwards, so it is closed again below.
        database = new SpjDatabase(getActivity());
        database.open();

        brotherhoodSpinner = (Spinner) layout.findViewById(R.id.spinner);
        loadBrotherhoods();
        database.close();
        selectionCount = 0;
        brotherhoodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                if (view != null) {
                    selectionCount++;
                    // The first selection event comes from the initial load, so only the second
                    // and later ones are saved; selectionCount starts again with each new view.
                    if (selectionCount > 1) { // Si es la segunda vez que se dispara el evento entonces es el usuario
                        // el que ha hecho clic y no se debe a que se haya cargado el combo por primera vez
                        TextView txtKey = (TextView) view.findViewById(R.id.identificador);
                        if (txtKey != null) {
                            // The id is read back from the row's identificador text, not from
                            // position or id. It is stored as a string under miHermandad, the key
                            // loadBrotherhoods reads to preselect.
                            int brotherhoodId = Integer.parseInt(txtKey.getText().toString());
                            SharedPreferences esmispreferencias = context.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = esmispreferencias.edit();
                            editor.putString("miHermandad", String.valueOf(brotherhoodId));
                            // commit writes synchronously, before the toast is shown.
                            editor.commit();
                            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.guardarSeleccion), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Only the exact value "0" counts as off; any other stored value shows the on state.
        if (PUSH1.equals("0")) {
            tvEstado.setText(R.string.notificacionesOFF);
            notifToggle.setText("OFF");
        } else {
            tvEstado.setText(R.string.notificacionesON);
            notifToggle.setText("ON");
        }
        if (GUARDARENCACHE.equals("0")) {
            tvCache.setText(R.string.guardarEnCacheNO);
            cacheToggle.setText(R.string.no);
        } else {
            tvCache.setText(R.string.guardarEnCacheSI);
            cacheToggle.setText(R.string.si);
        }
        // ORDENPORTADA "0" shows ordenTipo, and any other value shows ordenFecha.
        orderToggle.setText(ORDENPORTADA.equals("0") ?
                R.string.ordenTipo : R.string.ordenFecha);
        TextView tamCache = layout.findViewById(R.id.tamCache);

        // The size label is only filled when the files folder exists as a directory, which matches
        // the precondition of describeCacheSize.
        File folder = context.getApplicationContext().getFilesDir();
        if (folder != null && folder.isDirectory()) {
            tamCache.setText(describeCacheSize(folder));
        }

        notifToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences esmispreferencias = context.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = esmispreferencias.edit();

                // The current state is taken from the button text, not from the stored preference,
                // so the text set at load and here must stay in step with PUSH1.
                if (notifToggle.getText().equals("OFF")) {
                    tvEstado.setText(R.string.notificacionesON);
                    notifToggle.setText("ON");
                    editor.putString("PUSH1", "1");
                    editor.commit();
                } else {
                    tvEstado.setText(R.string.notificacionesOFF);
                    notifToggle.setText("OFF");
                    editor.putString("PUSH1", "0");
                    // Switching off also stores an empty registration_id along with PUSH1 "0".
                    editor.putString("registration_id", "");
                    editor.commit();

                }
                Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.InfoNotificacionesPush), Toast.LENGTH_SHORT).show();
            }
        });
        orderToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Se cambia el orden de los elementos que se muestran en la portada
                SharedPreferences esmispreferencias = context.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = esmispreferencias.edit();

                // The text is compared with the ordenFecha string resource; any other text,
                // including ordenTipo, switches to ordenFecha and stores "1".
                if (!orderToggle.getText().equals(getResources().getString(R.string.ordenFecha))) {
                    orderToggle.setText(R.string.ordenFecha);
                    editor.putString("ORDENPORTADA", "1");
                    editor.commit();
                } else {
                    orderToggle.setText(R.string.ordenTipo);
                    editor.putString("ORDENPORTADA", "0");
                    editor.commit();
                }
                Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.InfoOrdenGuardado), Toast.LENGTH_SHORT).show();
            }
        });
        cacheToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences esmispreferencias = context.getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = esmispreferencias.edit();

                // The text is compared with the literal "NO". Any other text switches caching off
                // and stores "0"; otherwise caching switches on and stores "1".
                if (!cacheToggle.getText().equals("NO")) {
                    tvCache.setText(R.string.guardarEnCacheNO);
                    cacheToggle.setText(R.string.no);
                    editor.putString("GUARDARENCACHE", "0");
                    editor.commit();
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.InfoNotificacionesGuardarCacheNO), Toast.LENGTH_SHORT).show();
                } else {
                    tvCache.setText(R.string.guardarEnCacheSI);
                    cacheToggle.setText(R.string.si);
                    editor.putString("GUARDARENCACHE", "1");
                    editor.commit();
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.InfoNotificacionesGuardarCacheSI), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The status, toggle and size views are passed in so the confirm handler can reset them
        // after clearing.
        clearCacheButton.setOnClickListener(new CacheClearListener(this, tvEstado, notifToggle, tvCache, cacheToggle, tamCache));


        return layout;
    }
}
