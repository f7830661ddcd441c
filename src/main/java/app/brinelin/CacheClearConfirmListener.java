/*
 * Runs the confirmed cache clear. It resets preferences through LayoutHelper and deletes the app's
 * files folder. It then brings the settings screen back in step by setting the notification and
 * cache labels, showing a toast and recomputing the size label, using the fragment and views held
 * by the CacheClearListener.
 */
package app.brinelin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.velmevia.android.ssj.R;

import java.io.File;

class CacheClearConfirmListener implements DialogInterface.OnClickListener {
    final CacheClearListener listener;

    CacheClearConfirmListener(CacheClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface _dialog, int which) {
        LayoutHelper.resetPreferences(listener.fragment.context);
        // Any exception from the deletion is swallowed, so the labels and toast below are still
        // updated.
        try {
            File cacheFolder = listener.fragment.context.getApplicationContext().getFilesDir();
            if (cacheFolder != null && cacheFolder.isDirectory()) {
                listener.fragment.deleteRecursive(cacheFolder);
            }
        } catch (Exception ignored) {
        }
        listener.statusText.setText(R.string.notificacionesON);
        listener.notifToggle.setText("ON");
        listener.cacheText.setText(R.string.guardarEnCacheSI);
        listener.cacheToggle.setText(R.string.si);
        Toast.makeText(listener.fragment.context.getApplicationContext(), listener.fragment.getResources().getString(R.string.configCacheEliminada), Toast.LENGTH_SHORT)
                .show();
        // The folder is fetched and checked again because deleteRecursive also tries to remove the
        // folder itself, so it may no longer exist.
        File refreshedFolder = listener.fragment.context.getApplicationContext().getFilesDir();
        if (refreshedFolder != null && refreshedFolder.isDirectory()) {
            listener.cacheSizeText.setText(listener.fragment.describeCacheSize(refreshedFolder));
        }
    }
}
