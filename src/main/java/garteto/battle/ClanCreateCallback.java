/*
 * Handles the server reply to creating a clan. On an "ok" status it refreshes the clan manager,
 * stores the returned clan_data as the user's clan with nickname "owner", and restarts clan chat.
 * It then rebuilds the chat panel closed, with the clan name shown. Any other status and any error
 * are ignored.
 */
package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.chat.ClanChatManager;
import garteto.chat.ClanChatPanel;
import garteto.model.Clan;

class ClanCreateCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    
    ClanCreateCallback(final ClanManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // Only an "ok" status closes the panel and announces the new clan.
        if (jsonObject.optString("status").equals("ok")) {
            this.manager.refreshAll();
            UserDataManager.getInstance().userData.clan = new Clan(jsonObject.getJSONObject("clan_data"));
            UserDataManager.getInstance().userData.clanNickname = "owner";
            // The last message id and the message list are reset before loadHistory and
            // startPolling run, so earlier chat state does not carry into the new clan.
            ClanChatManager.getInstance().setLastMessageId("0");
            ClanChatManager.getInstance().getMessages().clear();
            ClanChatManager.getInstance().loadHistory();
            ClanChatManager.getInstance().startPolling();
            ClanChatPanel.instance.buildUi();
            ClanChatPanel.instance.setChatOpen(false);
            ClanChatPanel.instance.showClanName();
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
