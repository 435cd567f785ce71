/*
 * Keeps the client's clan state in a lazily created singleton. It holds a clan list that is loaded
 * once from the server and then reused, and checks roles against the logged-in user. It also sends
 * create, edit, join, leave and role requests whose replies go to small callback classes. Member
 * edits change the user's own clan object in place. resetLocalState and clearAllData rebuild the
 * chat and clan panels for the no-clan and in-clan views.
 */
package garteto.battle;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

import java.net.URLEncoder;
import java.util.ArrayList;

import garteto.campaign.ClanPanel;
import garteto.chat.ClanChatManager;
import garteto.chat.ClanChatPanel;
import garteto.model.Clan;
import garteto.model.ClanMember2;
import garteto.api2.ServerApi;

public class ClanManager {
	private static ClanManager instance;
	/**
	 * Null means the list is not loaded yet; loadClans and ClanLoadCallback.onError use this to
	 * decide whether to ask the server.
	 */
	public ArrayList clans;
	public ArrayList members;
	
	private ClanManager()
	{
		
	}
	
	public static ClanManager getInstance()
	{
		if(instance == null)
		{
			instance = new ClanManager();
		}
		
		return instance;
	}
	
	public void loadClans(final ClanPanel.ClanListCallback callback)
	{
		// The list is created before the request is sent. A second call made while the request is
		// pending skips the server and gets the same list, which may still be empty.
		if(this.clans == null)
		{
			this.clans = new ArrayList();
			ServerApi.getClanList(new ClanLoadCallback(this , callback));
		}
		else
		{
			callback.onResults(clans);
		}
		
	}
	
	public boolean isOwner(Clan clan)
	{
		boolean isOwner = false;
		
		// Scans every member for the logged-in user holding role "owner"; an empty member list
		// gives false.
		for(int i = 0 ; i < clan.getMembers().size(); i++)
		{
			if(UserDataManager.getInstance().userData.userId.equals(((ClanMember2) clan.getMembers().get(i)).userId)   &&
			   "owner".equals(((ClanMember2) clan.getMembers().get(i)).role))
			{
				isOwner = true;
				break;
			}
		}
		
		return isOwner;
	}
	
	public boolean isCoOwner(Clan clan)
	{
		boolean isCoOwner = false;
		
		// Same scan as isOwner but for role "co_owner", so a user whose role is "owner" gets false
		// here.
		for(int i = 0 ; i < clan.getMembers().size(); i++)
		{
			if(UserDataManager.getInstance().userData.userId.equals(((ClanMember2) clan.getMembers().get(i)).userId)   &&
			   "co_owner".equals(((ClanMember2) clan.getMembers().get(i)).role))
			{
				isCoOwner = true;
				break;
			}
		}
		
		return isCoOwner;
	}
	
	public void searchClan(String name , ClanPanel.ClanSearchCallback callback)
	{
		// The loading dialog stays up until SearchClanCallback hides it on success or on error;
		// the name is encoded with the platform default charset.
		VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
		ServerApi.searchClan(URLEncoder.encode(name) , new SearchClanCallback(this , callback));
	}
	
	final void refreshAll()
	{
		// The panel is hidden only if one exists; the toast is then posted to the UI thread.
		if(ClanPanel.instance != null)
		{
			ClanPanel.instance.hide();
		}
		
		VikingGame.getInstance().runOnUiThread(new ClanCreatedToast(this));
		
	}
	public void createClan(String clanName , String icon  , String clanDescription , String clanTypeId , String requiredRating)
	{
		ServerApi.addClan(clanName, icon, clanDescription , clanTypeId, requiredRating , new ClanCreateCallback(this));
	}
	
	
	
	public void updateClan(String icon , String description , String clanTypeId , String requiredRating)
	{
		ServerApi.editClan(icon, description, clanTypeId , requiredRating , new ClanRefreshCallback(this));
	}
	
	public void requestJoin(final Clan clan)
	{
		// Joining the clan the user already belongs to is skipped.
		if(UserDataManager.getInstance().userData.getClanId().equals(clan.id) == false)
		{
			ServerApi.joinClan(clan.id, UserDataManager.getInstance().userData.userId, UserDataManager.getInstance().userData.authKey ,  new ClanJoinCallback(this , clan) , null); 
		}
	}
	
	public void approveRequest(Clan clan)
	{		
		// Acts only on the user's own clan: it sends a leave request with the user's id, auth key
		// and clan nickname, and the reply goes to ClanMemberRefreshCallback.
		if(UserDataManager.getInstance().userData.getClanId().equals(clan.id))
		{
			ServerApi.leaveClan(clan.id, UserDataManager.getInstance().userData.userId, UserDataManager.getInstance().userData.authKey, UserDataManager.getInstance().userData.clanNickname, new ClanMemberRefreshCallback(this)); 
		}
	}
	
	
	public void assignRole(final Clan clan , final ClanMember2 member , final String role , final String status , final String frozenUntil)
	{
		// Sends the acting user's id, auth key and clan nickname together with the target member's
		// id and name, plus the newest chat message id from ClanChatManager.
		ServerApi.setRoleInClan(UserDataManager.getInstance().userData.userId, member.userId, UserDataManager.getInstance().userData.authKey,
				member.name, role, status, frozenUntil, UserDataManager.getInstance().userData.clanNickname, ClanChatManager.getInstance().getLastMessageId(), 
				new MemberUpdateCallback(this , clan , member , role , status));
	}
	
	public void removeMember(final String memberId)
	{
		if(UserDataManager.getInstance().userData.clan != null)
		{
			final ArrayList members = UserDataManager.getInstance().userData.clan.getMembers();
			// Only the first member with a matching id is removed, and the break stops the scan
			// because removal shifts later entries down. If the removed member is the logged-in
			// user, their nickname and clan are cleared and the panels return to the no-clan view.
			for(int i = 0 ; i < members.size() ; i++)
			{
				if(memberId.equals(((ClanMember2) members.get(i)).userId))
				{
					ClanMember2 member = (ClanMember2) members.remove(i);
					
					if(member.userId.equals(UserDataManager.getInstance().userData.userId))
					{
						UserDataManager.getInstance().userData.clanNickname = "";
						UserDataManager.getInstance().userData.clan = null;
						resetLocalState();
					}
					
					break;
				}
			}
		}
		
	}
	
	public void addMember(ClanMember2 member)
	{
		// The logged-in user's own entry is never added; userData.clan must be non-null here.
		if(member.userId.equals(UserDataManager.getInstance().userData.userId) == false)
		UserDataManager.getInstance().userData.clan.addMember(member);
	}
	
	public void updateMemberRole(String memberId  , String role)
	{
		if(UserDataManager.getInstance().userData.clan != null)
		{
			ArrayList members = UserDataManager.getInstance().userData.clan.getMembers();
			for(int i = 0 ; i < members.size(); i++)
			{
				if(memberId.equals(((ClanMember2) members.get(i)).userId))
				{
					((ClanMember2) members.get(i)).role = role;
					
					// When the changed member is the logged-in user, the role string is also
					// written into clanNickname.
					if(((ClanMember2) members.get(i)).userId.equals(UserDataManager.getInstance().userData.userId))
					{
						UserDataManager.getInstance().userData.clanNickname = role;
					}
					break;
				}
			}
		}
		
	}
	
	public void resetLocalState()
	{
		// Puts the chat panel into the no-clan state: closed, with the clan name hidden.
		// ClanChatPanel.instance must exist, since this part is outside the try.
		ClanChatPanel.instance.buildUi();
		ClanChatPanel.instance.setChatOpen(false);
		ClanChatPanel.instance.hideClanName();
       
        // Rebuilds the clan panel to show the join screen. Any exception here, such as a null
        // panel instance, is printed and swallowed so the caller continues.
        try
        {
                {
                        ClanPanel.instance.getContentTable().clear();
                        ClanPanel.instance.showJoinClan();
                        ClanPanel.instance.refreshCurrentView();
                        ClanPanel.instance.resetTabs();
                        ClanPanel.instance.fadeInContent();
                }
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
	}
	
	public void clearAllData()
	{
		// Chat state is reset to message id "0" with an empty message list before history loading
		// and polling begin.
		ClanChatManager.getInstance().setLastMessageId("0");
		ClanChatManager.getInstance().getMessages().clear();
		ClanChatManager.getInstance().loadHistory();
		ClanChatManager.getInstance().startPolling();
		ClanChatPanel.instance.buildUi();
		ClanChatPanel.instance.setChatOpen(false);
		ClanChatPanel.instance.showClanName();
		
	     // Same panel rebuild as resetLocalState, but it shows the clan info screen instead of the
	     // join screen; exceptions are printed and swallowed.
	     try
	{
		{
			ClanPanel.instance.getContentTable().clear();
			ClanPanel.instance.showClanInfo();
			ClanPanel.instance.refreshCurrentView();
			ClanPanel.instance.resetTabs();
			ClanPanel.instance.fadeInContent();
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	    
	}
}
