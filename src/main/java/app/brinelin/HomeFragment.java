/*
 * Shows one agenda event in the evento_detalle layout. It opens SpjDatabase and reads the row
 * whose id came in the arguments under idSeleccionado. It then fills the title, a combined date
 * and hour line, the place, the organizer, the description and the organizer image, and closes the
 * cursor and the database before returning the view. Suspended and postponed events get a prefix,
 * their note and a coloured title.
 */
package app.brinelin;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

/**
 * Detail of one agenda event ("idSeleccionado"): title and state, dates and hours, place,
 * organizer with its image, and description.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.evento_detalle, container, false);
        SpjDatabase db = new SpjDatabase(getActivity().getApplicationContext());
        db.open();
        // Bundle.getInt gives 0 when idSeleccionado is absent, so in that case the lookup runs for
        // id 0.
        Cursor cursor = db.getEventoById(getArguments().getInt("idSeleccionado"));
        // With no matching row the layout keeps its default texts, and the cursor and database are
        // still closed below.
        if (cursor.moveToFirst()) {
            TextView title = (TextView) rootView.findViewById(R.id.ctNombre);
            title.setText(text(cursor, "titulo"));
            // Dates and hours as the agenda rows show them: the second date only when it differs,
            // the end hour only after a start hour.
            String date = text(cursor, "fechaBuena1");
            String endDate = text(cursor, "fechaBuena2");
            // For example, fechaBuena1 01/12/2026 and fechaBuena2 03/12/2026 give 01/12/2026 -
            // 03/12/2026, while an equal or empty second date leaves only the first.
            if (!endDate.equals("") && !endDate.equals(date)) {
                date += " - " + endDate;
            }
            String startHour = text(cursor, "horaInicio");
            String endHour = text(cursor, "horaFin");
            // A start of 20:00 with no end appends 20:00; with an end of 22:00 it appends 20:00 -
            // 22:00.
            if (!startHour.equals("")) {
                date += " " + startHour + (endHour.equals("") ? "" : " - " + endHour);
            }
            ((TextView) rootView.findViewById(R.id.ctFecha)).setText(date);
            ((TextView) rootView.findViewById(R.id.ctEncabezado)).setText(text(cursor, "nombreLugar"));
            ((TextView) rootView.findViewById(R.id.ctOrganizador)).setText(text(cursor, "nombreOrganizador"));
            ((TextView) rootView.findViewById(R.id.detalleDescripcion)).setText(text(cursor, "observaciones"));
            ImageView image = (ImageView) rootView.findViewById(R.id.ctImagen);
            String imageName = text(cursor, "imgOrganizador");
            if (imageName.equals("")) {
                image.setVisibility(View.GONE);
            } else {
                new ImageLoader(getActivity(), getActivity()).display("http://www.spj-media.example/brinelin/" + imageName, image, 1, 1, true);
            }
            // State -1 marks a suspended event, -2 a postponed one, as in the agenda
            int state = cursor.getInt(cursor.getColumnIndexOrThrow("estado"));
            String obs = text(cursor, "obs");
            if (state == -1 || state == -2) {
                // The prefix goes before the title set above. State -2, title Rosario and obs
                // Lluvia give APLAZADO - Rosario, then a line break and (Lluvia).
                title.setText((state == -1 ? "SUSPENDIDO - " : "APLAZADO - ") + title.getText()
                        + (obs.equals("") ? "" : "\n(" + obs + ")"));
                title.setTextColor(state == -1 ? Color.RED : Color.YELLOW);
            }
        }
        cursor.close();
        db.close();
        return rootView;
    }

    /**
     * Null columns come back as empty strings, so the equals checks above need no null test; an
     * unknown column name makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}
