/*
 * Loads bitmaps into ImageViews off the UI thread. display shows a bitmap from the memory cache at
 * once; otherwise it shows a placeholder and queues a DownloadTask on a pool of five threads. The
 * task decodes the image from its cache file, or first copies it there over HTTP, stores the
 * result in the memory cache and posts a ShowBitmapTask to the UI thread. pendingUrls holds the
 * latest URL requested for each view, and both tasks check it so that a view since rebound to
 * another URL is not overwritten by an older result.
 */
package app.brinelin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import com.velmevia.android.ssj.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache         memoryCache     = new MemoryCache();
    CacheFileResolver   fileCache         ;
    final int noImageRes            = R.mipmap.noimg;
    final int noImageResSmall       = R.mipmap.noimg;
    final int noImageResMedium      = R.mipmap.noimg;
    final int noImageResLarge       = R.mipmap.noimg;
    final int loadingImageRes       = R.mipmap.loading;

    Activity activity;
    ExecutorService executor;

    /**
     * Weak keys let a view be garbage collected even while a request for it is pending. The
     * synchronized wrapper is needed because display writes from the caller's thread while the
     * pool threads read.
     */
    private Map <ImageView, String> pendingUrls = Collections.synchronizedMap(
            new WeakHashMap<ImageView,String>());

    public ImageLoader(Context context, Activity activity){
        //Find the dir to save cached images
        fileCache=new CacheFileResolver(context);
        this.activity = activity;

        // At most five loads run at a time; further tasks wait in the executor's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * The first pass sets inJustDecodeBounds, so it reads only the image size for the log; the
     * second pass decodes at full size. Any IOException, including a cache file that does not
     * exist yet, yields null, which is how download detects a cache miss.
     */
    private Bitmap decodeFile(File f, int tipo){

        try {
            //decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
            decode(f, o);

            Log.d("DIMENSIONES", o.outWidth + "x" + o.outHeight);

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=1;

            if(tipo==4)
            {
                // Type 4 is stretched to exactly 192x80 with no regard for aspect ratio. For
                // example, 384x160 scales by 0.5 on both axes, while 300x100 scales by 0.64 wide
                // and 0.8 high.
                Bitmap image = decode(f, o2);

                int scaleWidth=192;
                int scaleHeight=80;

                float scaleW=(float)scaleWidth / image.getWidth();
                float scaleH=(float)scaleHeight/image.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(scaleW,scaleH);

                Bitmap croppedBitmap = Bitmap.createBitmap(image,
                        0,
                        0,
                        image.getWidth(),
                        image.getHeight(),
                        matrix,
                        true);

                return croppedBitmap;
            }
            else {
                return decode(f, o2);
            }
        } catch (IOException e) {}
        return null;
    }

    /** Decodes the file with the given options, closing it afterwards. */
    private static Bitmap decode(File f, BitmapFactory.Options options) throws IOException {
        try (FileInputStream stream = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    private void submitTask(String url, ImageView imageView, int maxSize, int tipo, boolean convertir){
            ImageRequest p = new ImageRequest(url, imageView, maxSize, tipo, convertir);
            executor.submit(new DownloadTask(p));
    }

    public void display(String url, ImageView imageView, int maxSize, int tipo, boolean convertir){
        // The URL is recorded before anything else, so a task still running for this view's
        // previous URL now sees a mismatch and drops its result.
        pendingUrls.put(imageView, url);

        Bitmap bitmap = memoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else{
                submitTask(url, imageView, maxSize, tipo, convertir);
                // Type 5 shows the loading image; every other type, including unknown values,
                // shows the no-image resource.
                switch(tipo)
                {   case 1: imageView.setImageResource(noImageRes);
                            break;
                    case 2: imageView.setImageResource(noImageResSmall);
                            break;
                    case 3: imageView.setImageResource(noImageResMedium);
                            break;
                    case 4: imageView.setImageResource(noImageResMedium);
                            break;
                    case 5: imageView.setImageResource(loadingImageRes);
                            break;
                    default: imageView.setImageResource(noImageRes);
                            break;
                }
        }
    }

    /**
     * The cache file is tried first. On a miss, the HTTP response is streamed into that same file
     * and then decoded from it. When convertir is false, the file is deleted after decoding, so it
     * serves only as a temporary buffer.
     */
    public Bitmap download(String url, int tipo, boolean convertir){

        Bitmap bitmap = null;

        File f = fileCache.cacheFileFor(url, tipo);

        //from SD cache
        bitmap = decodeFile(f, tipo);
        if(bitmap != null) return bitmap;


        //from web
        try {

            URL uRl = new URL(url);
            HttpURLConnection conexion=(HttpURLConnection)uRl.openConnection();
            // Both the connection and each read give up after 30 seconds, and the failure is then
            // caught below.
            conexion.setConnectTimeout(30000);
            conexion.setReadTimeout(30000);
            conexion.setInstanceFollowRedirects(true);
            try (InputStream is=conexion.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                LayoutHelper.copyStream(is, os);
            }
            bitmap = decodeFile(f, tipo);

            if(!convertir)
            {
                f.delete();
            }

            return bitmap;
        } catch (Throwable ex){
            ex.printStackTrace();
            if(ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }
    }


    /**
     * Image request including details like ImageView, URL string, the size and type to use.
     */
    private class ImageRequest {
        public String url;
        public ImageView view;

        public int size;
        public int tipo;
        public boolean convertir;

        public ImageRequest(String u, ImageView i, int s, int t, boolean c) {
            url = u;
            view = i;
            size = s;
            tipo = t;
            convertir = c;
        }
    }

    class DownloadTask implements Runnable {
        DownloadTask(ImageRequest p) {
            request = p;
        }

        ImageRequest request = null;

        /**
         * Reuse is checked before the download to skip needless work, and again afterwards so that
         * nothing is posted for a view that has moved on. The result is still cached under its URL
         * either way.
         */
        public void run() {
            if(isViewReused(request)) {
                return;
            }
            Bitmap bmp = download(request.url, request.size, request.convertir);
            memoryCache.put(request.url, bmp);
            if(isViewReused(request)) {
                return;
            }
            ShowBitmapTask bd = new ShowBitmapTask(bmp, request, request.tipo, request.size);
            activity.runOnUiThread(bd);
        }
    }

    /**
     * Returns true when the view has no pending URL or a different one. For example, display(A, v)
     * followed by display(B, v) makes the task for A see B and stop.
     */
    boolean isViewReused(ImageRequest photoToLoad){
        String tag = pendingUrls.get(photoToLoad.view);
        if(tag == null || !tag.equals(photoToLoad.url)) {
            return true;
        }
        return false;
    }

    class ShowBitmapTask implements Runnable{
        Bitmap bitmap;
        ImageRequest request;
        int tipo;
        int size;

        public ShowBitmapTask(Bitmap b, ImageRequest p, int t, int s){
            bitmap = b;
            request=p;
            tipo=t;
            size=s;
        }

        public void run(){
            // Checked once more on the UI thread, since the view may be rebound between posting
            // this task and running it. A null bitmap falls back to the no-image resource.
            if(isViewReused(request)) {
                return;
            }
            if(bitmap!=null)
                request.view.setImageBitmap(bitmap);
            else
                request.view.setImageResource(noImageRes);
        }
    }
}
