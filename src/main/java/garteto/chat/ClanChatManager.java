/*
 * Holds clan chat state in a lazily created singleton: the received messages, the newest accepted
 * timestamp, and a static flag the panel reads to decide whether to show the unread marker.
 * Messages enter through handleMessages, which parses a reply batch, drops entries already seen,
 * applies membership events to the clan roster and asks the panel to rebuild. handleMessages and
 * updateScrollState read ClanChatPanel.instance and ClanChatPanel.scrollPane, so a panel must have
 * been built before any reply is handled.
 */
package garteto.chat;

import java.util.ArrayList;

import garteto.battle.ClanManager;
import garteto.battle.UserDataManager;
import garteto.model.ClanMember2;
import garteto.api2.ServerApi;
import garteto.util.ActionTimer;

import com.calnoria.android.game.viking.VikingGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClanChatManager
{
    private static ClanChatManager instance;
    private boolean loaded;
    private int messageCount;
    /**
     * This is static, not per instance. It is set true by updateScrollState when a batch arrives
     * while the drawer is closed and cleared when the drawer opens, and refreshMessages shows the
     * marker only while it is true.
     */
    static boolean sending;
    private boolean hasMore;
    ArrayList<ChatMessage> messages;
    /**
     * Holds the newest accepted timestamp as a string, compared numerically in handleMessages and
     * sent with both send and pull requests. It starts as "0" so the first batch passes the check.
     */
    String lastMessageId;
    private ActionTimer pollingTask;
    
    public ClanChatManager() {
        this.messages = new ArrayList<ChatMessage>();
        this.lastMessageId = "0";
    }
    
    public boolean isSending() {
        return ClanChatManager.sending;
    }
    
    public void setSending(final boolean sending) {
        ClanChatManager.sending = sending;
    }
    
    public boolean hasMoreMessages() {
        return this.hasMore;
    }
    
    public void setMessageCount(final int messageCount) {
        this.messageCount = messageCount;
    }
    
    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }
    
    public String getLastMessageId() {
        return this.lastMessageId;
    }
    
    public void setLastMessageId(final String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }
    
    public ArrayList<ChatMessage> getMessages() {
        return this.messages;
    }
    
    /**
     * Creation is not synchronized. The first call also resets the static flag to false.
     */
    public static ClanChatManager getInstance() {
        if (ClanChatManager.instance == null) {
            ClanChatManager.instance = new ClanChatManager();
            ClanChatManager.sending = false;
        }
        return ClanChatManager.instance;
    }
    
    public void sendMessage(final String message) {
        ServerApi.sendMessage(message, UserDataManager.getInstance().userData.firstName, UserDataManager.getInstance().userData.fbId, UserDataManager.getInstance().userData.userId, UserDataManager.getInstance().userData.clanNickname, this.lastMessageId, new ChatSendCallback(this));
    }
    
    /**
     * Empties the cached list, then registers an ActionTimer that wraps PullSender with the game's
     * update loop, keyed by this class's name and built from the configured pullingSeconds.
     */
    public void startPolling() {
        this.messages.clear();
        final int id = UserDataManager.getInstance().userData.gameConfig.pullingSeconds;
        this.pollingTask = new ActionTimer(id, true, true, new PullSender(this));
        VikingGame.getInstance().putUpdateable(this.getClass().getName(), this.pollingTask);
    }
    
    public void loadHistory() {
        ServerApi.pullMessage(this.lastMessageId, UserDataManager.getInstance().userData.clan.id, new MessagesCallback(this));
    }
    
    /**
     * Walks the array from the last index to the first and inserts each accepted entry at position
     * 0, so the order of the batch is kept at the head of the list. Entries whose timestamp is not
     * greater than lastMessageId are skipped, and only index 0 can advance lastMessageId. Example:
     * with lastMessageId 100 and timestamps [105, 103, 99], 99 is skipped, 103 and then 105 are
     * inserted, and lastMessageId becomes 105. A non-numeric timestamp makes parseInt throw
     * NumberFormatException.
     */
    public void handleMessages(final JSONObject result) throws JSONException {
        final JSONArray jArr = result.getJSONArray("messages");
        for (int i = jArr.length() - 1; i >= 0; --i) {
            final JSONObject message = jArr.getJSONObject(i);
            final ChatMessage newMessage = new ChatMessage(message);
            if (Integer.parseInt(newMessage.timestamp) > Integer.parseInt(this.lastMessageId)) {
                if (i == 0) {
                    this.lastMessageId = newMessage.timestamp;
                }
                this.messages.add(0, newMessage);
                JSONObject extraObject = null;
                if (!message.isNull("extra_object")) {
                    extraObject = message.getJSONObject("extra_object");
                }
                this.handleEvent(newMessage, extraObject);
            }
        }
        // loaded takes updateScrollState's answer, true when the marker should show. The count
        // stored is the raw batch size, skipped entries included.
        this.setLoaded(this.updateScrollState(jArr.length()));
        this.setMessageCount(jArr.length());
        // Rebuilds only while the pane is at or above 0 percent scrolled. The rebuild is posted
        // through refreshLater rather than run inline.
        if (!(ClanChatPanel.scrollPane.getScrollPercentY() > 0.0f)) {
            ClanChatPanel.instance.refreshLater();
        }
    }
    
    /**
     * Returns true for a non-empty batch while hasMore is false, and raises the static flag only
     * if the drawer is closed. Otherwise it hides the marker and returns false, so an empty batch
     * always clears the marker.
     */
    public boolean updateScrollState(final int messageCount) {
        boolean showExclamation = true;
        if (messageCount > 0 && !this.hasMoreMessages()) {
            if (!ClanChatPanel.instance.isChatOpen()) {
                ClanChatManager.sending = true;
            }
        }
        else {
            ClanChatPanel.instance.hideExclamation();
            showExclamation = false;
        }
        return showExclamation;
    }
    
    /**
     * Applies roster changes by message type. A join adds a member built from the extra object,
     * leave removes the sender, kick removes the target, demote sets the target's role to "member"
     * and promote sets it to "co_owner"; every other type changes nothing.
     */
    public void handleEvent(final ChatMessage message, final JSONObject event) {
        if (message.type.equals("join")) {
            try {
                ClanManager.getInstance().addMember(new ClanMember2(event));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (message.type.equals("leave")) {
            ClanManager.getInstance().removeMember(message.senderUserId);
        }
        else if (message.type.equals("kick")) {
            ClanManager.getInstance().removeMember(message.targetUserId);
        }
        else if (message.type.equals("demote")) {
            ClanManager.getInstance().updateMemberRole(message.targetUserId, "member");
        }
        else if (message.type.equals("promote")) {
            ClanManager.getInstance().updateMemberRole(message.targetUserId, "co_owner");
        }
        else if (message.type.equals("ask_for_revenge")) {}
    }
}
