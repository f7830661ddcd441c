/*
 * Inflates an info screen that shows the installed app's version name and the last-update time
 * kept in shared preferences, reformatted for display.
 */
package app.brinelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    Context ctx = getActivity().getApplicationContext();

	    View view = inflater.inflate(R.layout.info, container, false);

	    TextView ttVersion = view.findViewById(R.id.ttVersion);
	    TextView ttActualizacion = view.findViewById(R.id.ttActualizacion);

	    PackageInfo pInfo = null;
	    try {
	    	// The version name is read from the package manager entry for this app's own package.
	    	pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    		} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    		}

	    ttVersion.setText(getResources().getString(R.string.version) + " " + pInfo.versionName);

		SharedPreferences preferences = ctx.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// The stored value must match the yyyy-MM-dd kk:mm:ss pattern below. A fixed default is
		// used when the key has never been written.
		String fechaActualizacion = preferences.getString("fechaLocal", "2022-04-09 00:00:00");

		// kk denotes hours 1 to 24. The parsed date is written back with its day, month and year
		// in reverse order; if parsing fails, the update TextView keeps its text from the layout.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {

	    	Date date = (Date)formatter.parse(fechaActualizacion);

	    	ttActualizacion.setText(getResources().getString(R.string.ultimaActualizacion) + ": " + android.text.format.DateFormat.format("dd-MM-yyyy kk:mm:ss", date).toString());

    	} catch (ParseException e) {

    		e.printStackTrace();

    	}


	    return view;
		}

}
