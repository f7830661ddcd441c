/*
 * Click handler for the cancel button of the cache-clear warning; it takes no action, and the
 * dialog simply closes.
 */
package app.brinelin;

import android.content.DialogInterface;

class CacheClearCancelListener implements DialogInterface.OnClickListener {
    final CacheClearListener listener;

    CacheClearCancelListener(CacheClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface _dialog, int _id) {
    }
}
