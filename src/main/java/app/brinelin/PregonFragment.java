/*
 * Shows the proclamation screen. onCreateView opens a new database helper, puts its HTML info text
 * into infoPregon and loads up to two images from the image row. It then calls populateList, which
 * adds one inflated row per record to linear_listview, and finally applies the ad layout for
 * position 7. onConfigurationChanged repeats that layout with the new orientation, reading the ads
 * through the static helper.
 */
package app.brinelin;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmevia.android.ssj.R;

public class PregonFragment extends Fragment {
  public static SpjDatabase dataHelper;
  
  View rootView;
  
  /**
   * Needs rootView and dataHelper set, so it runs only after onCreateView has inflated the view
   * and opened the helper; each call appends rows without removing earlier ones.
   */
  public void populateList() {
    LinearLayout linearLayout = this.rootView.findViewById(R.id.linear_listview);
    Cursor cursor = dataHelper.getPregon();
    // Hands the cursor to the activity, which manages its lifecycle; it is not closed here.
    getActivity().startManagingCursor(cursor);
    // On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      linearLayout.setVisibility(1);
      View view = ((LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pregon_row, null);
      TextView yearView = view.findViewById(R.id.rowAnyo);
      TextView pregoneroView = view.findViewById(R.id.rowPregonero);
      TextView presenterView = view.findViewById(R.id.rowPresentador);
      TextView placeView = view.findViewById(R.id.rowLugar);
      // Each line is a label resource, then ": ", then the column value, such as the year label
      // followed by ": " and the anyo value.
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append(getResources().getString(R.string.pregonAnyo));
      stringBuilder.append(": ");
      stringBuilder.append(cursor.getString(cursor.getColumnIndex("anyo")));
      yearView.setText(stringBuilder.toString());
      stringBuilder = new StringBuilder();
      stringBuilder.append(getResources().getString(R.string.pregonPregonero));
      stringBuilder.append(": ");
      stringBuilder.append(cursor.getString(cursor.getColumnIndex("pregonero")));
      pregoneroView.setText(stringBuilder.toString());
      // An empty presenter hides its row; a null column value would throw here.
      if (!cursor.getString(cursor.getColumnIndex("presentador")).equals("")) {
        stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.pregonPresentador));
        stringBuilder.append(": ");
        stringBuilder.append(cursor.getString(cursor.getColumnIndex("presentador")));
        presenterView.setText(stringBuilder.toString());
      } else {
        presenterView.setVisibility(View.GONE);
      } 
      // Same rule as the presenter: an empty place hides placeView instead of showing only the
      // label.
      if (!cursor.getString(cursor.getColumnIndex("lugar")).equals("")) {
        stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.pregonLugar));
        stringBuilder.append(": ");
        stringBuilder.append(cursor.getString(cursor.getColumnIndex("lugar")));
        placeView.setText(stringBuilder.toString());
      } else {
        placeView.setVisibility(View.GONE);
      } 
      // Rows are added in cursor order.
      linearLayout.addView(view);
      cursor.moveToNext();
    } 
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LayoutHelper.applyLayout(getActivity(), this.rootView, 7, newConfig.orientation, dataHelper.getPublicidadImage(7, 0), dataHelper.getPublicidadImage(7, 1), dataHelper.getPublicidadImage(7, 2), dataHelper.getPublicidadImage(7, 3));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.rootView = inflater.inflate(R.layout.pregon, container, false);
    Context context = getActivity().getApplicationContext();
    // Replaces the static helper on each view creation; populateList and onConfigurationChanged
    // read whichever is current.
    dataHelper = new SpjDatabase(context);
    dataHelper.open();
    String info = dataHelper.getPregonInfo();
    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "lcallig.ttf");
    ((TextView)this.rootView.findViewById(R.id.pregonListado)).setTypeface(typeface, Typeface.BOLD);
    TextView textView = this.rootView.findViewById(R.id.infoPregon);
    textView.setText(Html.fromHtml(info));
    ImageView imageView1 = this.rootView.findViewById(R.id.imageView1);
    ImageView imageView2 = this.rootView.findViewById(R.id.imageView2);
    Cursor cursor = dataHelper.getPregonImages();
    ImageLoader imageLoader = new ImageLoader(context, getActivity());
    // Images are set only when exactly one image row exists; with zero or several rows both views
    // keep their layout state.
    if (cursor.getCount() == 1) {
      cursor.moveToFirst();
      String image1 = cursor.getString(cursor.getColumnIndex("img1_pregon"));
      String image2 = cursor.getString(cursor.getColumnIndex("img2_pregon"));
      // An empty file name hides the view; otherwise the name is appended to the fixed base URL
      // and loaded.
      if (!image1.equals("")) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://www.media.example/brinelin/");
        urlBuilder.append(image1);
        imageLoader.display(urlBuilder.toString(), imageView1, 3, 5, true);
      } else {
        imageView1.setVisibility(View.GONE);
      } 
      if (!image2.equals("")) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://www.media.example/brinelin/");
        urlBuilder.append(image2);
        imageLoader.display(urlBuilder.toString(), imageView2, 3, 5, true);
      } else {
        imageView2.setVisibility(View.GONE);
      } 
    } 
    // Closed before populateList opens its own cursor.
    cursor.close();
    populateList();
    // Last step, after the rows are added, with the four ad images for position 7.
    LayoutHelper.applyLayout(getActivity(), this.rootView, 7, getResources().getConfiguration().orientation, dataHelper.getPublicidadImage(7, 0), dataHelper.getPublicidadImage(7, 1), dataHelper.getPublicidadImage(7, 2), dataHelper.getPublicidadImage(7, 3));
    return this.rootView;
  }
}
