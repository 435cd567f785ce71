/*
 * Applies a successful member change to the local clan. On an "ok" status it writes newRole to the
 * member with a matching userId and stores the clan as the user's clan. It then removes that
 * member when action is "kick"; otherwise, if the member is the current user, it copies newRole
 * into clanNickname.
 */
package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.chat.ClanChatManager;
import garteto.model.Clan;
import garteto.model.ClanMember2;

class MemberUpdateCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    private final Clan clan;
    private final ClanMember2 member;
    private final String newRole;
    private final String action;
    
    MemberUpdateCallback(final ClanManager manager, final Clan clan, final ClanMember2 member, final String newRole, final String action) {
        this.manager = manager;
        this.clan = clan;
        this.member = member;
        this.newRole = newRole;
        this.action = action;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.optString("status").equals("ok")) {
            for (int i = 0; i < this.clan.getMembers().size(); ++i) {
                // Only the first entry with a matching userId is changed, and the break after
                // remove(i) keeps the loop from reading shifted indexes. The role is written even
                // for a kick, just before the removal.
                if (this.member.userId.equals(((ClanMember2)this.clan.getMembers().get(i)).userId)) {
                    ((ClanMember2)this.clan.getMembers().get(i)).role = this.newRole;
                    UserDataManager.getInstance().userData.clan = this.clan;
                    if (this.action.equals("kick")) {
                        this.clan.getMembers().remove(i);
                    }
                    else if (this.member.userId.equals(UserDataManager.getInstance().userData.userId)) {
                        UserDataManager.getInstance().userData.clanNickname = this.newRole;
                        break;
                    }
                    break;
                }
            }
            // Runs for every "ok" reply, even when no member matched.
            ClanChatManager.getInstance().handleMessages(jsonObject);
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
