/*
 * Starts the intent that the +1 button hands over, for a result with request code 0, so the
 * activity receives the outcome in onActivityResult.
 */
package com.calnoria.android.game.viking.activity;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

class PlusOneClickListener implements PlusOneButton.OnPlusOneClickListener
{
    final MainActivity activity;
    
    PlusOneClickListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onPlusOneClick(final Intent intent) {
        this.activity.startActivityForResult(intent, 0);
    }
}
