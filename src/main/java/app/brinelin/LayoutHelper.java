package app.brinelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmevia.android.ssj.R;
import com.velmevia.android.ssj.Tarjeta;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared helpers: the advertising banner of each screen, network state, stream copying and
 * preference resets.
 */
public class LayoutHelper {

    /**
     * Shows the banner for the orientation in the screen's publiLayout (vertical banner in
     * portrait, horizontal in landscape); a tap opens the card of that ad position. Without a
     * banner the layout is hidden.
     */
    public static void applyLayout(final Activity activity, View root, final int position, int orientation,
                                   String bannerVertical, String bannerHorizontal, String cardVertical, String cardHorizontal) {
        LinearLayout publiLayout = (LinearLayout) root.findViewById(R.id.publiLayout);
        // Screens without a banner area are left alone.
        if (publiLayout == null) {
            return;
        }
        // Only landscape takes the horizontal banner. Every other orientation gets the vertical
        // one.
        String banner = orientation == Configuration.ORIENTATION_LANDSCAPE ? bannerHorizontal : bannerVertical;
        // Emptied first, so a second call (after a rotation, for example) replaces the banner
        // instead of adding another.
        publiLayout.removeAllViews();
        if (banner == null || banner.equals("")) {
            publiLayout.setVisibility(View.GONE);
            return;
        }
        publiLayout.setVisibility(View.VISIBLE);
        ImageView bannerView = new ImageView(activity);
        bannerView.setAdjustViewBounds(true);
        publiLayout.addView(bannerView);
        new ImageLoader(activity, activity).display("http://www.spj-media.example/brinelin/" + banner, bannerView, 1, 1, true);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Tarjeta.class);
                // The position travels as a string extra, such as "1".
                intent.putExtra("publicidad", String.valueOf(position));
                activity.startActivity(intent);
            }
        });
    }

    /** The same for an activity's own content. */
    public static void applyLayout(Activity activity, int position, int orientation,
                                   String bannerVertical, String bannerHorizontal, String cardVertical, String cardHorizontal) {
        applyLayout(activity, activity.findViewById(android.R.id.content), position, orientation,
                bannerVertical, bannerHorizontal, cardVertical, cardHorizontal);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Copies to end of stream in 8 KB chunks. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Back to the defaults: notifications on, images cached, no brotherhood, order by type. */
    public static void resetPreferences(Context context) {
        // Clearing every key lets each reader fall back to its default. commit writes
        // synchronously, so the next read already sees the empty file.
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The tables are rebuilt from the bundled data, so the saved update date no longer holds. */
    public static void onDatabaseUpgrade(Context context) {
        // Only the saved update date goes. Every other preference is kept.
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().remove("fechaLocal").commit();
    }
}
