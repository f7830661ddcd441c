/*
 * Click handler for the clear-cache button. It keeps the fragment and the five views that a clear
 * changes. On click it shows a warning dialog: the continue button runs CacheClearConfirmListener
 * and the cancel button runs CacheClearCancelListener, and both get this object so they can reach
 * those views.
 */
package app.brinelin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmevia.android.ssj.R;

class CacheClearListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final TextView statusText;
    final Button notifToggle;
    final TextView cacheText;
    final Button cacheToggle;
    final TextView cacheSizeText;

    CacheClearListener(SettingsFragment fragment, TextView statusText, Button notifToggle, TextView cacheText, Button cacheToggle, TextView cacheSizeText) {
        this.fragment = fragment;
        this.statusText = statusText;
        this.notifToggle = notifToggle;
        this.cacheText = cacheText;
        this.cacheToggle = cacheToggle;
        this.cacheSizeText = cacheSizeText;
    }

    @Override
    public void onClick(View v) {
        // Create a dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(fragment.getResources().getString(R.string.configAvisoTitulo));
        builder.setMessage(fragment.getResources().getString(R.string.configAvisoMensaje));
        // Not cancelable, so neither back nor a touch outside the dialog closes it; the user must
        // pick one of the two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(fragment.getResources().getString(R.string.configAvisoContinuar), new CacheClearConfirmListener(this));
        builder.setNegativeButton(fragment.getResources().getString(R.string.configAvisoCancelar), new CacheClearCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
