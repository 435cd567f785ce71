/*
 * Handles Restore Game by handing the restore-status reply it was built with to applyUserData,
 * which adopts that reply's user_id.
 */
package garteto.loading;

import android.view.View;

import org.json.JSONObject;

class RestoreClickListener implements View.OnClickListener
{
    final RestoreDialogShower parent;
    private final JSONObject json;
    
    RestoreClickListener(final RestoreDialogShower parent, final JSONObject json) {
        this.parent = parent;
        this.json = json;
    }
    
    @Override
    public void onClick(final View view) {
        this.parent.parent.screen.applyUserData(this.json);
    }
}
