/*
 * Shows the poster screen. HTML text from the database helper goes into infoCartel. The ad layout
 * for the fixed position 7 is then applied, both when the view is created and on every
 * configuration change, using the four ad images from the current static helper.
 */
package app.brinelin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

public class PosterFragment extends Fragment {
  public static SpjDatabase dataHelper;
  
  View rootView;
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Position 7 and indices 0 to 3 match the values used in onCreateView, so a rotation redraws
    // the same ads.
    LayoutHelper.applyLayout(getActivity(), this.rootView, 7, newConfig.orientation, dataHelper.getPublicidadImage(7, 0), dataHelper.getPublicidadImage(7, 1), dataHelper.getPublicidadImage(7, 2), dataHelper.getPublicidadImage(7, 3));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.rootView = inflater.inflate(R.layout.cartel, container, false);
    Context context = getActivity().getApplicationContext();
    // Replaces the static helper on each view creation, closing the one it replaces;
    // onConfigurationChanged reads whichever is current.
    if (dataHelper != null)
      dataHelper.close();
    dataHelper = new SpjDatabase(context);
    dataHelper.open();
    // Read only after open() above; the text is parsed as HTML on the next lines.
    String info = dataHelper.getCartelInfo();
    Typeface.createFromAsset(getActivity().getAssets(), "Amaranth.ttf");
    TextView textView = this.rootView.findViewById(R.id.infoCartel);
    textView.setText(Html.fromHtml(info));
    ImageView imageView1 = this.rootView.findViewById(R.id.imageView1);
    ImageView imageView2 = this.rootView.findViewById(R.id.imageView2);
    new ImageLoader(context, getActivity());
    // Uses the current orientation from resources, while onConfigurationChanged passes the new
    // one.
    LayoutHelper.applyLayout(getActivity(), this.rootView, 7, getResources().getConfiguration().orientation, dataHelper.getPublicidadImage(7, 0), dataHelper.getPublicidadImage(7, 1), dataHelper.getPublicidadImage(7, 2), dataHelper.getPublicidadImage(7, 3));
    return this.rootView;
  }
}
