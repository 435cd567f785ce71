/*
 * On any successful reply, whatever it contains, removes the current user's id from the clan
 * manager; errors are ignored.
 */
package garteto.battle;

import org.json.JSONObject;

import garteto.api2.ServerApi;

class ClanMemberRefreshCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    
    ClanMemberRefreshCallback(final ClanManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        this.manager.removeMember(UserDataManager.getInstance().userData.userId);
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
