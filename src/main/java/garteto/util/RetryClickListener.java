/*
 * Retry handler for the error dialog. While the game reports no network, it shows a short
 * no-connection toast and leaves the dialog open. Once connected, it wakes the server request
 * queue with a null argument and closes the dialog.
 */
package garteto.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

class RetryClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
    private final Activity activity;

    RetryClickListener(Activity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!VikingGame.getInstance().isNetworkConnected()) {
            AppUtils.showToastResource(activity.getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT);
        } else {
            ServerApi.wakeRequestQueue(null);
            dialog.dismiss();
        }
    }
}
