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

/**
 * Shows one news item loaded by id and places ad images around it.
 */
public class DetailFragment extends Fragment implements LoaderManager.LoaderCallbacks {
  Context appContext;
  
  public static SpjDatabase dataHelper;
  
  ImageLoader imageLoader;

  int newsId;
  
  /**
   * Static, so the last position read from arguments is shared by every instance; 40 applies until
   * arguments set it.
   */
  private static int adPosition = 40;
  
  View rootView;

  Typeface typeface;
  
  Handler handler = null;
  
  @Override
  public void onLoadFinished(Loader paramLoader, Object paramObject) {
    Cursor cursor = (Cursor)paramObject;
    // A null cursor, or one without the news row, leaves the view unfilled.
    if (cursor != null && cursor.moveToFirst()) {
      TextView textView1 = this.rootView.findViewById(R.id.detalleId);
      TextView textView4 = this.rootView.findViewById(R.id.detalleTop);
      TextView textView3 = this.rootView.findViewById(R.id.detalleTitulo);
      textView3.setTypeface(this.typeface, 1);
      TextView textView5 = this.rootView.findViewById(R.id.detalleSubtitulo);
      TextView textView6 = this.rootView.findViewById(R.id.detalleDescripcion);
      ImageView imageView = this.rootView.findViewById(R.id.detalleImg2);
      textView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
      textView4.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")));
      textView3.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("titulo"))));
      textView5.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("subtitulo"))));
      textView6.setText(cursor.getString(cursor.getColumnIndexOrThrow("desarrollo")));
      // The image URL is the fixed base path joined with the row's "ruta" value.
      String str = "http://www.media.example/brinelin/" + cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
      this.imageLoader = new ImageLoader(this.appContext, getActivity());
      this.imageLoader.display(str, imageView, 1, 1, true);
    } 
  }
  
  @Override
  public Loader onCreateLoader(int paramInt, Bundle paramBundle) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(DataBaseProvider.CONTENT_URI);
    stringBuilder.append("/noticias/");
    // With no "idSeleccionado" argument newsId stays -1, so the URI ends in "/noticias/-1".
    stringBuilder.append(this.newsId);
    Uri uri = Uri.parse(stringBuilder.toString());
    return new CursorLoader(getActivity(), uri, null, null, null, null);
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration) {
    super.onConfigurationChanged(paramConfiguration);
    // Reapplies the layout for the new orientation using the ad images at slots 0 to 3.
    LayoutHelper.applyLayout(getActivity(), this.rootView, adPosition, paramConfiguration.orientation, dataHelper.getPublicidadImage(adPosition, 0), dataHelper.getPublicidadImage(adPosition, 1), dataHelper.getPublicidadImage(adPosition, 2), dataHelper.getPublicidadImage(adPosition, 3));
  }
  
  @Override
  public void onLoaderReset(Loader paramLoader) {}
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.rootView = paramLayoutInflater.inflate(R.layout.detalle_noticias, paramViewGroup, false);
    // -1 is the default when no arguments are supplied.
    this.newsId = -1;
    paramBundle = getArguments();
    if (paramBundle != null) {
      this.newsId = paramBundle.getInt("idSeleccionado");
      // Missing keys in a present bundle read as 0 for both id and ad position.
      adPosition = paramBundle.getInt("POSICION_PUBLICIDAD");
    } 
    // Close the helper left open by a previous instance before replacing it.
    if (dataHelper != null)
      dataHelper.close(); 
    this.appContext = getActivity().getApplicationContext();
    dataHelper = new SpjDatabase(this.appContext);
    dataHelper.open();
    this.typeface = Typeface.createFromAsset(this.appContext.getAssets(), "Amaranth.ttf");
    // The loader is started only after dataHelper is open and newsId is set, since onCreateLoader
    // reads newsId.
    getLoaderManager().initLoader(1, null, this);
    LayoutHelper.applyLayout(getActivity(), this.rootView, adPosition, getResources().getConfiguration().orientation, dataHelper.getPublicidadImage(adPosition, 0), dataHelper.getPublicidadImage(adPosition, 1), dataHelper.getPublicidadImage(adPosition, 2), dataHelper.getPublicidadImage(adPosition, 3));
    return this.rootView;
  }
}
