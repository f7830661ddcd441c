/*
 * Shows one news item in full. onCreateView reads the item id and ad position from the arguments,
 * opens a fresh database helper and starts loader 1. onCreateLoader turns the id into a content
 * URI, and onLoadFinished fills the text views from the first row and loads its image. Ad images
 * for the current position are laid out on creation and again on each configuration change.
 */
package app.brinelin;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.velmevia.android.ssj.DataBaseProvider;
import com.velmevia.android.ssj.R;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class DetailFragment extends Fragment implements LoaderManager.LoaderCallbacks {
  Context appContext;
  
  /**
   * Static, so one helper is shared by every instance and replaced on each onCreateView;
   * onConfigurationChanged uses whichever is current.
   */
  public static SpjDatabase dataHelper;
  
  ImageLoader imageLoader;

  int newsId;
  
  /**
   * Static and overwritten from each instance's arguments, so the last created view sets it for
   * all; 40 holds only until then.
   */
  private static int adPosition = 40;
  
  View rootView;

  Typeface typeface;
  
  Handler handler = null;
  
  @Override
  public void onLoadFinished(Loader loader, Object data) {
    Cursor cursor = (Cursor)data;
    // A null cursor, or one without the news row, leaves the view unfilled.
    if (cursor != null && cursor.moveToFirst()) {
      TextView idView = this.rootView.findViewById(R.id.detalleId);
      TextView dateView = this.rootView.findViewById(R.id.detalleTop);
      TextView titleView = this.rootView.findViewById(R.id.detalleTitulo);
      titleView.setTypeface(this.typeface, Typeface.BOLD);
      TextView subtitleView = this.rootView.findViewById(R.id.detalleSubtitulo);
      TextView descriptionView = this.rootView.findViewById(R.id.detalleDescripcion);
      ImageView imageView = this.rootView.findViewById(R.id.detalleImg2);
      idView.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
      dateView.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")));
      titleView.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("titulo"))));
      subtitleView.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("subtitulo"))));
      descriptionView.setText(cursor.getString(cursor.getColumnIndexOrThrow("desarrollo")));
      // The image path from column "ruta" is appended to a fixed base URL.
      String imageUrl = "http://www.media.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
      // A new loader is built for each finished load.
      this.imageLoader = new ImageLoader(this.appContext, getActivity());
      this.imageLoader.display(imageUrl, imageView, 1, 1, true);
    } 
  }
  
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // With newsId 12 the URI is CONTENT_URI followed by "/noticias/12"; with no arguments newsId
    // stays -1.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(DataBaseProvider.CONTENT_URI);
    stringBuilder.append("/noticias/");
    stringBuilder.append(this.newsId);
    Uri uri = Uri.parse(stringBuilder.toString());
    return new CursorLoader(getActivity(), uri, null, null, null, null);
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the layout for the new orientation with the four ad images, indices 0 to 3, for
    // adPosition.
    LayoutHelper.applyLayout(getActivity(), this.rootView, adPosition, newConfig.orientation, dataHelper.getPublicidadImage(adPosition, 0), dataHelper.getPublicidadImage(adPosition, 1), dataHelper.getPublicidadImage(adPosition, 2), dataHelper.getPublicidadImage(adPosition, 3));
  }
  
  @Override
  public void onLoaderReset(Loader loader) {}
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.rootView = inflater.inflate(R.layout.detalle_noticias, container, false);
    // Default when no arguments are given; with arguments, a missing key gives 0 rather than -1.
    this.newsId = -1;
    Bundle args = getArguments();
    if (args != null) {
      this.newsId = args.getInt("idSeleccionado");
      adPosition = args.getInt("POSICION_PUBLICIDAD");
    } 
    // Close the helper left open by a previous instance before replacing it.
    if (dataHelper != null)
      dataHelper.close(); 
    this.appContext = getActivity().getApplicationContext();
    dataHelper = new SpjDatabase(this.appContext);
    dataHelper.open();
    this.typeface = Typeface.createFromAsset(this.appContext.getAssets(), "Amaranth.ttf");
    // Loader id 1 with this fragment as callback; the query result arrives in onLoadFinished.
    getLoaderManager().initLoader(1, null, this);
    // Must run after the helper is opened above, since the ad images are read from it.
    LayoutHelper.applyLayout(getActivity(), this.rootView, adPosition, getResources().getConfiguration().orientation, dataHelper.getPublicidadImage(adPosition, 0), dataHelper.getPublicidadImage(adPosition, 1), dataHelper.getPublicidadImage(adPosition, 2), dataHelper.getPublicidadImage(adPosition, 3));
    return this.rootView;
  }
}
