/*
 * Holds the signed-in player's state, built from one server JSON response, and keeps two counters
 * running on it. loadFromJson fills the user fields from user_info and builds the cage and a
 * selfInfo opponent. It also builds the soldier and spell tables grouped by type and then by
 * level, the friend list sorted by level, and gift lists keyed by gift type. It then starts two
 * timers whose listeners each hold this profile: ServerTimeListener advances serverTime, and
 * GiftTimerListener lowers each Gift's claimTime. After loading, selfInfo is the same object
 * stored in friends.
 */
package garteto.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.CampaignProgress;
import garteto.battle.GamePreferences;
import garteto.util.ActionTimer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfile {
    public Opponent selectedFriend;
    public ArrayList unlockedItems;
    public ArrayList clanMembers;
    /**
     * Replaced on each startGiftTimer call.
     */
    private ActionTimer giftTimer;
    private ActionTimer serverTimer;
    public String firstName;
    public String lastName;
    public String userId;
    public String nickname;
    public String pictureUrl;
    public int level;
    public int moneyBase;
    /**
     * Starts equal to moneyBase on every load.
     */
    public int money;
    public int feathers;
    public int rating;
    public int campaignLevel;
    public long experience;
    /**
     * Read from server_time, then raised by one on each firing of serverTimer.
     */
    public long serverTime;
    public boolean firstTime;
    /**
     * Null on a new profile. It is filled only when GamePreferences reports a fresh connection.
     */
    public long[] completedGoals;
    public GameConfig gameConfig;
    public Clan clan;
    public Cage cage;
    public Opponent selfInfo;
    public String fbId;
    public String googlePlusId;
    public String clanNickname;
    public int shieldActiveTime;
    public int oldLastOnline;
    public boolean isBeingAttacked;
	public boolean gameOpenOnAnotherDevice;
    /**
     * Opponent entries plus selfInfo, sorted highest level first when the response carries
     * friends.
     */
    public ArrayList friends;
    public ArrayList paymentCoinLevels;
    public ArrayList clanLevels;
    /**
     * Soldier type id, then level, then SoldierData. A repeated type and level pair keeps the
     * later entry.
     */
    public HashMap<String, SparseArray<SoldierData>> soldierTypes;
    public HashMap<String, SparseArray<SpellData>> spellTypes;
    /**
     * Gift type number mapped to an ArrayList of Gift, counted down by GiftTimerListener.
     */
    public SparseArray userGifts;
    public ArrayList achievements;
    public ArrayList clanSoldierData;
    public ArrayList<FightReport> attackLogs;
    public ArrayList<FightReport> defenceLogs;
    public String fbFriends;
    public String clanName;
    public String authKey;
    public int revengeCount;
    public int lastSeenMessageId;
    
    /**
     * Collections start empty and fbId is empty, so hasFbId is false. cage, selfInfo and the
     * numeric fields stay at Java defaults.
     */
    public PlayerProfile() {
        clanSoldierData = new ArrayList();
        fbId = "";
        googlePlusId = "";
        clanNickname = "";
        shieldActiveTime = 0;
        oldLastOnline = 0;
        isBeingAttacked = false;
		gameOpenOnAnotherDevice = false;
        friends = new ArrayList();
        paymentCoinLevels = new ArrayList();
        clanLevels = new ArrayList();
        soldierTypes = new HashMap();
        spellTypes = new HashMap();
        userGifts = new SparseArray();
        achievements = new ArrayList();
    }
    
    /**
     * Any nonzero game_open_on_another_device skips loading entirely, leaving only the defaults
     * set here. Otherwise a missing required key in loadFromJson throws JSONException.
     */
    public PlayerProfile(final JSONObject jsonObject) throws JSONException {
        this.clanSoldierData = new ArrayList();
        this.fbId = "";
        this.googlePlusId = "";
        this.clanNickname = "";
        this.shieldActiveTime = 0;
        this.oldLastOnline = 0;
        this.isBeingAttacked = false;
		this.gameOpenOnAnotherDevice = false;
        this.friends = new ArrayList();
        this.paymentCoinLevels = new ArrayList();
        this.clanLevels = new ArrayList();
        this.soldierTypes = new HashMap();
        this.spellTypes = new HashMap();
        this.userGifts = new SparseArray();
        this.achievements = new ArrayList();
		if(jsonObject.optInt("game_open_on_another_device",0)!=0) this.gameOpenOnAnotherDevice=true;
        if(!this.gameOpenOnAnotherDevice) this.loadFromJson(jsonObject);
    }
    
    /**
     * Requires user_info with uid, names, pic_square, level, experience, money, feather,
     * first_time, rating, is_being_attacked, campaign_level and server_time, plus current_cage and
     * config. A missing one throws with earlier fields already set. Lists are appended to and
     * never cleared, and each call registers a new pair of timers, so a second call on the same
     * profile adds every entry again.
     */
    public void loadFromJson(final JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.getJSONObject("user_info").getString("uid");
        this.firstName = jsonObject.getJSONObject("user_info").getString("first_name");
        this.lastName = jsonObject.getJSONObject("user_info").getString("last_name");
        this.pictureUrl = jsonObject.getJSONObject("user_info").getString("pic_square");
        this.level = jsonObject.getJSONObject("user_info").getInt("level");
        this.experience = jsonObject.getJSONObject("user_info").getLong("experience");
        this.moneyBase = jsonObject.getJSONObject("user_info").getInt("money");
        this.money = this.moneyBase;
        this.feathers = jsonObject.getJSONObject("user_info").getInt("feather");
        // Any nonzero first_time counts as true.
        this.firstTime = (jsonObject.getJSONObject("user_info").getInt("first_time") != 0);
        this.rating = jsonObject.getJSONObject("user_info").getInt("rating");
        this.shieldActiveTime = jsonObject.getJSONObject("user_info").optInt("shield_active_time", 0);
        this.oldLastOnline = jsonObject.getJSONObject("user_info").optInt("old_last_online", 0);
        this.fbId = jsonObject.getJSONObject("user_info").optString("fb_id", "");
        this.googlePlusId = jsonObject.getJSONObject("user_info").optString("google_plus_id", "");
        // The name the player chose; empty until one is chosen.
        this.nickname = jsonObject.getJSONObject("user_info").optString("nickname", "");
        this.authKey = jsonObject.getJSONObject("user_info").optString("auth_key", "");
        this.revengeCount = jsonObject.getJSONObject("user_info").optInt("revenge_count", 0);
        this.isBeingAttacked = jsonObject.getJSONObject("user_info").getBoolean("is_being_attacked");
        this.campaignLevel = jsonObject.getJSONObject("user_info").getInt("campaign_level");
        // clanNickname takes the role of the member whose userId matches. If the player is not
        // listed, it keeps its empty default.
        if (jsonObject.getJSONObject("user_info").has("clan")) {
            this.clan = new Clan(jsonObject.getJSONObject("user_info").getJSONObject("clan"));
            this.clanName = this.clan.name;
            for (int i = 0; i < this.clan.getMembers().size(); ++i) {
                if (((ClanMember2) this.clan.getMembers().get(i)).userId.equals(this.userId)) {
                    this.clanNickname = ((ClanMember2) this.clan.getMembers().get(i)).role;
                }
            }
        }
        JSONObject jsonObject2 = jsonObject.getJSONObject("current_cage");
        this.cage = new Cage(jsonObject2);
        (this.selfInfo = new Opponent()).userId2 = this.userId;
        this.selfInfo.level = this.level;
        this.selfInfo.firstName = this.firstName;
        this.selfInfo.lastName = this.lastName;
        this.selfInfo.experience = this.experience;
        this.selfInfo.picSquare = this.pictureUrl;
        this.selfInfo.profile = this.cage;
        // For example, entries for one typeId at levels 1 and 2 end up in a single SparseArray
        // with keys 1 and 2.
        if (jsonObject.has("soldier_types")) {
            final JSONArray jsonArray = jsonObject.getJSONArray("soldier_types");
            for (int i = 0; i < jsonArray.length(); ++i) {
                final SoldierData soldierData = new SoldierData(jsonArray.getJSONObject(i));
                if (this.soldierTypes.get(soldierData.typeId) == null) {
                    final SparseArray<SoldierData> value = new SparseArray<SoldierData>();
                    value.put(soldierData.level, soldierData);
                    this.soldierTypes.put(soldierData.typeId, value);
                }
                else {
                    this.soldierTypes.get(soldierData.typeId).put(soldierData.level, soldierData);
                }
            }
        }
        if (jsonObject.has("spell_types")) {
            final JSONArray jsonArray2 = jsonObject.getJSONArray("spell_types");
            for (int j = 0; j < jsonArray2.length(); ++j) {
                final SpellData spellData = new SpellData(jsonArray2.getJSONObject(j));
                if (this.spellTypes.get(spellData.spellKey) == null) {
                    final SparseArray<SpellData> value2 = new SparseArray<SpellData>();
                    value2.put(spellData.level, spellData);
                    this.spellTypes.put(spellData.spellKey, value2);
                }
                else {
                    this.spellTypes.get(spellData.spellKey).put(spellData.level, spellData);
                }
            }
        }
        this.gameConfig = new GameConfig(jsonObject.getJSONObject("config"));
        if (jsonObject.has("friends")) {
            final JSONArray jsonArray3 = jsonObject.getJSONArray("friends");
            for (int length = jsonArray3.length(), k = 0; k < length; ++k) {
                final Opponent e = new Opponent(jsonArray3.getJSONObject(k));
                this.friends.add(e);
            }
            // Self is added before sorting so the player is ranked among friends by level.
            this.friends.add(this.selfInfo);
            this.sortFriends();
        }
        else {
            // With no friends, the list holds only self, so there is nothing to sort.
            this.friends.add(this.selfInfo);
        }
        // An empty gift list arrives as an array, a filled one as an object keyed by gift type
        if (jsonObject.getJSONObject("user_info").has("user_gifts") && jsonObject.getJSONObject("user_info").optJSONObject("user_gifts") != null) {
            final JSONObject jsonObject3 = jsonObject.getJSONObject("user_info").getJSONObject("user_gifts");
            final JSONArray names = jsonObject3.names();
            if (names != null) {
                for (int l = 0; l < names.length(); ++l) {
                    final ArrayList list = new ArrayList();
                    final JSONArray jsonArray4 = jsonObject3.getJSONArray(names.getString(l));
                    for (int n = 0; n < jsonArray4.length(); ++n) {
                        final Gift element = new Gift(jsonArray4.getJSONObject(n));
                        list.add(element);
                    }
                    this.userGifts.put(names.getInt(l), (Object)list);
                }
            }
        }
        if (GamePreferences.getInstance().isJustConnected()) {
            final String optString = jsonObject.getJSONObject("user_info").optString("completed_goals");
            // For example, "12,40" becomes {12, 40}. A non-numeric part throws
            // NumberFormatException, and an empty or missing value leaves completedGoals
            // unchanged.
            if (optString != null && !optString.equals("")) {
                final String[] split = optString.split(",");
                this.completedGoals = new long[split.length];
                for (int n2 = 0; n2 < split.length; ++n2) {
                    this.completedGoals[n2] = Integer.parseInt(split[n2]);
                }
            }
        }
        if (jsonObject.has("payment_coin_level")) {
            final JSONArray jsonArray5 = jsonObject.getJSONArray("payment_coin_level");
            for (int n3 = 0; n3 < jsonArray5.length(); ++n3) {
                final IapProduct element2 = new IapProduct(jsonArray5.getJSONObject(n3));
                this.paymentCoinLevels.add(element2);
            }
        }
        if (jsonObject.has("clan_levels")) {
            final JSONArray jsonArray6 = jsonObject.getJSONArray("clan_levels");
            for (int n4 = 0; n4 < jsonArray6.length(); ++n4) {
                final ClanStats element3 = new ClanStats(jsonArray6.getJSONObject(n4));
                this.clanLevels.add(element3);
                // Takes the clan's member slot count from the boosts of the clan_levels entry
                // whose level matches the player's clan.
                if (this.clan != null && element3.level == this.clan.level) {
                    this.clan.memberSlots = element3.boosts;
                }
            }
        }
        GamePreferences.getInstance().saveUserState(false, true, true);
        // server_time is read just before the server timer starts, so counting begins from the
        // server's value.
        this.serverTime = jsonObject.getJSONObject("user_info").getLong("server_time");
        this.startServerTimer();
        this.startGiftTimer();
        if (jsonObject.has("achievement_types")) {
            final JSONArray jsonArray7 = jsonObject.getJSONArray("achievement_types");
            for (int n5 = 0; n5 < jsonArray7.length(); ++n5) {
                this.achievements.add(new Achievement2(jsonArray7.getJSONObject(n5)));
            }
        }
        // Reads current_cage again for its optional clan_soldier_data list, stored as UnitLevel
        // entries.
        jsonObject2 = jsonObject.getJSONObject("current_cage");
        if (jsonObject2.has("clan_soldier_data")) {
            final JSONArray jsonArray8 = jsonObject2.getJSONArray("clan_soldier_data");
            for (int n6 = 0; n6 < jsonArray8.length(); ++n6) {
                this.clanSoldierData.add(new UnitLevel(jsonArray8.getJSONObject(n6)));
            }
        }
        if (jsonObject.has("played_campaigns")) {
            // Passes the played campaigns and the player's campaign level to CampaignProgress.
            CampaignProgress.getInstance().loadProgress(jsonObject.getJSONArray("played_campaigns"), this.campaignLevel);
        }
    }
    
    /**
     * Wraps a GiftTimerListener for this profile in an ActionTimer and registers it with
     * VikingGame through addUpdateable.
     */
    public void startGiftTimer() {
        this.giftTimer = new ActionTimer(1.0f, true, true, new GiftTimerListener(this));
        VikingGame.getInstance().addUpdateable(this.giftTimer);
    }
    
    public void startServerTimer() {
        this.serverTimer = new ActionTimer(1.0f, true, true, new ServerTimeListener(this));
        VikingGame.getInstance().addUpdateable(this.serverTimer);
    }
    
    /**
     * Only the current cage can match, so any other id returns null.
     */
    public Cage getCageById(final String s) {
        if (this.cage.cageId.equals(s)) {
            return this.cage;
        }
        return null;
    }
    
    /**
     * Matches on userId2 and returns the first match, or null when the list is null or nothing
     * matches.
     */
    public Opponent findFriend(final String s) {
        if (this.friends == null) {
            return null;
        }
        for (int i = 0; i < this.friends.size(); ++i) {
            if (s.equals(((Opponent) this.friends.get(i)).userId2)) {
                return (Opponent) this.friends.get(i);
            }
        }
        return null;
    }
    
    /**
     * Collections.sort is stable, so friends of equal level keep their current relative order.
     */
    public void sortFriends() {
        Collections.sort(this.friends, new FriendRankComparator(this));
    }
    
    /**
     * Falls back to 0 when self is absent, which cannot be told apart from self being first.
     */
    public int indexOfSelf() {
        for (int i = 0; i < this.friends.size(); ++i) {
            if (((Opponent) this.friends.get(i)).userId2.equals(this.userId)) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * With friends at levels 6, 5 and 4 (self), self rises to 5 and stays after the existing
     * level-5 friend, because ties keep their order.
     */
    public void incrementLevel() {
        ++this.level;
        this.selfInfo.level = this.level;
        ((Opponent) this.friends.get(this.indexOfSelf())).level = this.level;
        this.sortFriends();
    }
    
    /**
     * Clears only the identity and currency fields, using -1 as the unset marker, and installs an
     * empty Cage. Lists, clan and timers are left as they are.
     */
    public void reset() {
        this.firstName = null;
        this.lastName = null;
        this.userId = null;
        this.pictureUrl = null;
        this.fbId = "";
        this.firstTime = false;
        this.level = -1;
        this.experience = -1L;
        this.moneyBase = -1;
        this.money = -1;
        this.feathers = -1;
        this.cage = new Cage();
    }
    
    /**
     * Returns how many levels are stored for the type. The key must already be present in
     * soldierTypes.
     */
    public int countSoldierTypes(final String key) {
        return ((SparseArray)this.soldierTypes.get((Object)key)).size();
    }
    
    public int countSpellTypes(final String key) {
        return ((SparseArray)this.spellTypes.get((Object)key)).size();
    }
    
    /**
     * Looks up the entry whose key equals the level count and returns its influenceDuration. With
     * levels stored under 1, 2 and 3, the count is 3, so the level-3 entry is read.
     */
    public int getLastSpellLevel(final String key) {
        return ((SpellData) ((SparseArray)this.spellTypes.get((Object)key)).get(((SparseArray)this.spellTypes.get((Object)key)).size())).influenceDuration;
    }
    
    /**
     * Uses the same lookup as getLastSpellLevel but returns the entry's dps.
     */
    public int getLastSpellCost(final String key) {
        return ((SpellData) ((SparseArray)this.spellTypes.get((Object)key)).get(((SparseArray)this.spellTypes.get((Object)key)).size())).dps;
    }
    
    /**
     * Returns "0" when the player has no clan.
     */
    public String getClanId() {
        if (this.clan != null) {
            return this.clan.id;
        }
        return "0";
    }
    
    /**
     * fbId starts empty and reset sets it back to empty, so this is false until an fb_id is
     * loaded.
     */
    public boolean hasFbId() {
        return !this.fbId.equals("");
    }
}
