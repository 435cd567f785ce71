/*
 * Handles the reply to joining a clan. On an "ok" status it builds a ClanMember2 from clan_member,
 * adds it to the given clan, makes that clan the user's clan with nickname "member", and clears
 * the manager's data. Other statuses and errors change nothing.
 */
package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.model.Clan;
import garteto.model.ClanMember2;

class ClanJoinCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    private final Clan clan;
    
    ClanJoinCallback(final ClanManager manager, final Clan clan) {
        this.manager = manager;
        this.clan = clan;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.optString("status").equals("ok")) {
            final ClanMember2 member = new ClanMember2(jsonObject.getJSONObject("clan_member"));
            this.clan.addMember(member);
            UserDataManager.getInstance().userData.clan = this.clan;
            UserDataManager.getInstance().userData.clanNickname = "member";
            this.manager.clearAllData();
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
