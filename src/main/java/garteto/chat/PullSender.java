/*
 * Runs as an ActionTimer finish listener to poll for new clan messages. When the user has a clan
 * and GameState.defaultMode is 1, it asks the server for messages after the manager's
 * lastMessageId and passes a SendCallback to receive the response. Otherwise it only logs.
 */
package garteto.chat;

import com.taldetor.android.Logger;
import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;
import garteto.util.ActionTimer;
import garteto.util.GameState;

class PullSender implements ActionTimer.FinishListener
{
    final ClanChatManager chat;
    
    PullSender(final ClanChatManager chat) {
        this.chat = chat;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        // VisitScreenCallback sets defaultMode to 3 when a cage visit starts, so this check stops
        // polling for the whole visit.
        if (UserDataManager.getInstance().userData.clan != null && GameState.defaultMode == 1) {
            ServerApi.pullMessage(this.chat.lastMessageId, UserDataManager.getInstance().userData.clan.id, new SendCallback(this));
        }
        else {
            Logger.log("chat", new Object[] { "not sending pulls" });
        }
    }
}
