/*
 * Lists every brotherhood's times grouped by day once the horarios flag in SpjDatabase equals 1;
 * otherwise it returns the layout with its pending notice still visible. Rows come from
 * getSalidasSummary. A bold header named by getDiaName is added each time the dia column changes,
 * so the grouping follows the cursor's row order.
 */
package app.brinelin;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

/**
 * Every brotherhood's times (exit, palquillo, Asunción, cathedral, entry) grouped under its day,
 * or the pending notice while the schedules are not published (horarios flag other than 1).
 */
public class HorariosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.horarios, container, false);
        SpjDatabase db = new SpjDatabase(getActivity().getApplicationContext());
        db.open();
        if (db.getHorarios() != 1) {
            db.close();
            return rootView;
        }
        rootView.findViewById(R.id.textPdte).setVisibility(View.GONE);
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        Cursor cursor = db.getSalidasSummary();
        // Pairs of column name and label, in the order the times are joined.
        String[][] columns = {{"salida", getString(R.string.Salida)}, {"palquillo", "Palquillo"},
                {"asuncion", "Asunci\u00f3n"}, {"catedral", getString(R.string.Catedral)}, {"entrada", getString(R.string.Entrada)}};
        // -1 makes the first row open a header, unless that row's dia is itself -1.
        int day = -1;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndexOrThrow("dia")) != day) {
                day = cursor.getInt(cursor.getColumnIndexOrThrow("dia"));
                TextView header = new TextView(getActivity());
                header.setTypeface(null, Typeface.BOLD);
                header.setText(db.getDiaName(day));
                list.addView(header);
            }
            // Inflated against list so it gets its layout parameters, then added by hand below.
            View row = inflater.inflate(R.layout.detalle_salidaproc_row, list, false);
            ((TextView) row.findViewById(R.id.rowTitulo)).setText(cursor.getString(cursor.getColumnIndexOrThrow("nombreCorto")));
            StringBuilder times = new StringBuilder();
            for (String[] column : columns) {
                String time = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
                // Null and empty times are left out. Salida 18:00, palquillo null and entrada
                // 23:30 give the Salida label and 18:00, then two spaces, then the Entrada label
                // and 23:30.
                if (time != null && !time.equals("")) {
                    times.append(times.length() > 0 ? "  " : "").append(column[1]).append(' ').append(time);
                }
            }
            ((TextView) row.findViewById(R.id.rowTexto)).setText(times);
            list.addView(row);
        }
        cursor.close();
        db.close();
        return rootView;
    }
}
