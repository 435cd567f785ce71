/*
 * Keeps the player's settings and cached game data in Android shared preferences behind one shared
 * instance. init must run first: it opens the private preferences file, wraps it in
 * EncryptedSharedPreferences, creates the single editor that every setter reuses and loads the
 * music and sound flags. Getters read from storage on each call with fixed fallbacks, such as -1
 * for resources and versions or an empty string for sync data. Each setter commits at once except
 * setUserId, which only stages its value.
 */
package garteto.battle;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Music;

import com.calnoria.android.game.viking.VikingGame;
import garteto.model.PlayerProfile;
import garteto.util.ScreenConstants;

public class GamePreferences {

    private static GamePreferences instance;

    public static GamePreferences getInstance() {

        if (instance == null)
            instance = new GamePreferences();
        return instance;
    }

    /**
     * Assigned only in init; every method below uses them, so any call before init fails with a
     * NullPointerException.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Sound flag, copied into SoundManager by init and by toggleSound.
     */
    public boolean soundEnabled;
    /**
     * Music flag, loaded by init and rewritten by toggleMusic.
     */
    public boolean musicEnabled;

    public void init(Context context) {
        SharedPreferences temp = context.getSharedPreferences("activity.MainActivity", Context.MODE_PRIVATE);
        // All reads and writes below go through this wrapper rather than through the raw file.
        this.prefs = new EncryptedSharedPreferences(context, temp);
        this.editor = this.prefs.edit();

        this.musicEnabled = this.prefs.getBoolean("preference.music", true);
        this.soundEnabled = this.prefs.getBoolean("preference.sound", true);

        // Only the sound flag is handed to SoundManager here.
        SoundManager.getInstance().soundEnabled = soundEnabled;
    }

    /* ********** Music & Sound ******************* */
    public void toggleMusic(Music music) {
        // A null Music leaves both the field and the stored value unchanged.
        if (music != null) {
            // The new state is the opposite of what is playing now, not of the stored flag. If the
            // music is paused while the flag says on, the result is true, so the flag is saved as
            // true and the music plays.
            this.musicEnabled = music.isPlaying();
            this.musicEnabled = !this.musicEnabled;
            this.editor.putBoolean("preference.music", this.musicEnabled).commit();

            if (this.musicEnabled) {
                music.play();
            } else {
                music.pause();
            }
        }
    }

    public void toggleSound() {
        // Flips the stored value rather than the field: a stored false gives true, which is handed
        // to SoundManager and committed.
        this.soundEnabled = this.prefs.getBoolean("preference.sound", true);
        this.soundEnabled = !this.soundEnabled;
        SoundManager.getInstance().soundEnabled = this.soundEnabled;
        this.editor.putBoolean("preference.sound", this.soundEnabled).commit();
    }

    /* ********** Resources ******************* */
    public int getFood() {
        // -1 means no value is stored; resetResources writes the same -1 back for food, coins,
        // feathers and experience.
        return this.prefs.getInt("preference.food", -1);
    }

    public int getCoins() {
        return this.prefs.getInt("preference.coins", -1);
    }

    public int getFeathers() {
        return this.prefs.getInt("preference.feather", -1);
    }
    
	public long getExperience()
	  {
	    long experience;
	    // An int stored under this key makes getLong throw ClassCastException. The int is then
	    // read, rewritten as a long and returned, so later calls take the first path.
	    try
	    {
	      experience = this.prefs.getLong("preference.experience", -1);
	    }
	    catch (ClassCastException e)
	    {
            e.printStackTrace();
	      int i = this.prefs.getInt("preference.experience", -1);
	      this.editor.putLong("preference.experience", i).commit();
	      experience = i;
	    }

	    return experience;
  }
	
    /* ****** graphics ******** */
    public int getImageQuality(int defaultValue) {
        // The caller supplies the fallback used when no quality is stored.
        return this.prefs.getInt("preference.img.quality", defaultValue);
    }

    public void setImageQuality(int imgQuality) {
        this.editor.putInt("preference.img.quality", imgQuality).commit();
    }

    public int getAnimQuality(int defaultValue) {
        return this.prefs.getInt("preference.anim.quality", defaultValue);
    }
    
    public void resetResources() {
        // Puts every resource back to -1 in a single commit, so the getters report no stored
        // value.
        this.editor.putInt("preference.coins", -1);
        this.editor.putInt("preference.feather", -1);
        this.editor.putInt("preference.food", -1);
        this.editor.putLong("preference.experience", -1);
        this.editor.commit();
    }

    public String getUserId() {
        // Returns "-1" as text when no id is stored.
        return this.prefs.getString("preference.user.id", "-1");
    }

    public void setUserId(String userId) {
        // Only stages the id on the shared editor; it is written out when a later call commits
        // that editor.
        this.editor.putString("preference.user.id", userId);
    }

    public String getBirdlandUserId() {
        // Unlike getUserId, this returns null when nothing is stored.
        return this.prefs.getString("preference.birdland.user.id", null);
    }

    public void setBirdlandUserId(String birdlandUserId) {
        this.editor.putString("preference.birdland.user.id", birdlandUserId).commit();
    }

    public String getGcmRegistrationId() {
        return this.prefs.getString("preference.gcm.registration.id", "");
    }

    public void setGcmRegistrationId(String registrationId) {
        this.editor.putString("preference.gcm.registration.id", registrationId).commit();
    }

    public void saveUserState(boolean xp,boolean coins,boolean feather) {
        UserDataManager acc = UserDataManager.getInstance();
        // Does nothing unless both singletons are available.
        if (acc != null && VikingGame.getInstance() != null) {
            PlayerProfile player = UserDataManager.getInstance().userData;
            // Each flag decides whether that resource is written. saveUserState(true, false,
            // false) stores only experience, plus the ids and the time, which are always written.
            if (coins) {
                this.editor.putInt("preference.coins", player.moneyBase);
            }
            if (feather) {
                this.editor.putInt("preference.feather", player.feathers);
            }
            if (xp) {
                this.editor.putLong("preference.experience", player.experience);
            }
            // The player's user id goes into both id keys.
            this.editor.putString("preference.user.id", player.userId);
            this.editor.putString("preference.birdland.user.id", player.userId);
            // Wall-clock milliseconds of this save, read back by getLastIn.
            this.editor.putLong("preference.last.in", System.currentTimeMillis());
            this.editor.commit();
        }
    }

    public long getLastIn() {
        // -1 when no save has recorded a time.
        return this.prefs.getLong("preference.last.in", -1);
    }

    public void setLastIn(long lastin) {
        this.editor.putLong("preference.last.in", lastin);
        this.editor.commit();
    }

    public boolean isNotificationsOn() {
        return this.prefs.getBoolean("preference.notificatins.on", true);
    }

    public void setNotificationsOn(boolean isOn) {
        this.editor.putBoolean("preference.notificatins.on", isOn);
        this.editor.commit();
    }

    public boolean isSendNotifications() {
        return this.prefs.getBoolean("preference.send.notifications", true);
    }

    public void setSendNotifications(boolean isSend) {
        this.editor.putBoolean("preference.send.notifications", isSend);
        this.editor.commit();
    }

    public boolean isFirstTime() {
        // true until something stores false.
        return this.prefs.getBoolean("preference.is.first.time", true);
    }

    public void setFirstTime(boolean isFirst) {
        this.editor.putBoolean("preference.is.first.time", isFirst);
        this.editor.commit();
    }

    public int getShopItemsVersion() {
        return this.prefs.getInt("preference.shop.items.version", -1);
    }

    public void setShopItemsVersion(int version) {
        this.editor.putInt("preference.shop.items.version", version).commit();
    }

    public int getGoalVersion() {
        return this.prefs.getInt("preference.goal.version", -1);
    }

    public void setGoalVersion(int version) {
        this.editor.putInt("preference.goal.version", version).commit();
    }

    public int getAchievementVersion() {
        return this.prefs.getInt("preference.achievement.version", -1);
    }

    public void setAchievementVersion(int goalVersion) {
        this.editor.putInt("preference.achievement.version", goalVersion).commit();
    }

    public int getSingleMapIndex() {
        return this.prefs.getInt("preference.single.map.index", -1);
    }

    public void setSingleMapIndex(int index) {
        this.editor.putInt("preference.single.map.index", index).commit();
    }

    public String getUtmSource() {
        return this.prefs.getString("preference.utm.source", "");
    }

    public void setUtmSource(String utmSource) {
        this.editor.putString("preference.utm.source", utmSource).commit();
    }

    public String getUtmMedium() {
        return this.prefs.getString("preference.utm.medium", "");
    }

    public void setUtmMedium(String utm) {
        this.editor.putString("preference.utm.medium", utm).commit();
    }

    public String getUtmContent() {
        return this.prefs.getString("preference.utm.content", "");
    }

    public void setUtmContent(String utm) {
        this.editor.putString("preference.utm.content", utm).commit();
    }

    public String getUtmReferrer() {
        return this.prefs.getString("preference.utm.referrer", "");
    }

    public void setUtmReferrer(String utmReferrer) {
        this.editor.putString("preference.utm.referrer", utmReferrer).commit();
    }

    public void resetVersions() {
        // Only the goal and shop versions go back to -1; the achievement version keeps its value.
        setGoalVersion(-1);
        setShopItemsVersion(-1);
    }

    public boolean isTutorialPassed() {
        return this.prefs.getBoolean("preference.tutorial.passed", false);
    }

    public void setTutorialPassed(boolean isPassed) {
        this.editor.putBoolean("preference.tutorial.passed", isPassed).commit();
    }

    public boolean isJustConnected() {
        return this.prefs.getBoolean("preference.just.connected", false);
    }

    public void setJustConnected(boolean jc) {
        this.editor.putBoolean("preference.just.connected", jc).commit();
    }

    public boolean hasName() {
        return this.prefs.getBoolean("preference.has.name", false);
    }

    public void setHasName(boolean hasName) {
        this.editor.putBoolean("preference.has.name", hasName).commit();
    }

    public String getNewLanguageVersion() {
        // Defaults to the first entry of ScreenConstants.languageCodes.
        return this.prefs.getString("preference.language.newversion", ScreenConstants.languageCodes[0]);
    }

    public void setNewLanguageVersion(String newVersion) {
        this.editor.putString("preference.language.newversion", newVersion).commit();
    }

    public void setLanguageToast(boolean languageToast) {
        this.editor.putBoolean("preference.language.toast", languageToast).commit();
    }

    public boolean isUnlockedConnected() {
        return this.prefs.getBoolean("preference.unlocked.connected", false);
    }

    public boolean isRouletteGoodsSynced() {
        return this.prefs.getBoolean("preference.roulette.goods.synched", false);
    }

    public boolean isMapItemInit() {
        // Inverted flag: true means setup is still pending, and setMapItemInitDone turns it to
        // false.
        return this.prefs.getBoolean("preference.map.item.init", true);
    }

    public void setMapItemInitDone() {
        this.editor.putBoolean("preference.map.item.init", false).commit();
    }

    public int getTutorialStep() {
        // Starts at step 0 when nothing is stored.
        return this.prefs.getInt("preference.tutorial_step", 0);
    }

    public void setTutorialStep(int step) {
        this.editor.putInt("preference.tutorial_step", step).commit();
    }

    public String getSyncItems() {
        // Like the other sync getters, returns an empty string when nothing is stored.
        return this.prefs.getString("preference.sync.items", "");
    }

    public String getSyncBirds() {
        return this.prefs.getString("preference.sync.birds", "");
    }

    public String getSyncCageData() {
        return this.prefs.getString("preference.sync.cage.data", "");
    }

    public void setSyncCageData(String syncData) {
        this.editor.putString("preference.sync.cage.data", syncData).commit();
    }

    public String getSyncFriendCageData() {
        return this.prefs.getString("preference.sync.friend.cage.data", "");
    }

    public void setSyncFriendCageData(String syncFriendData) {
        this.editor.putString("preference.sync.friend.cage.data", syncFriendData).commit();
    }

    public void setSyncMapItems(boolean b) {
        this.editor.putBoolean("preference.sync.map.items", b).commit();
    }

    public void setSyncMapItemsUserCageIds(String ids) {
        this.editor.putString("preference.sync.map.items.user.cage.ids", ids).commit();
    }

    public String getSyncMapItemsUserCageIds() {
        return this.prefs.getString("preference.sync.map.items.user.cage.ids", "");
    }

    /**
     * Latest offset we have at Amazon IAPs.
     *
     * @return offset as a String
     */
    public String getInAppShoppingOffset() {
        // With nothing stored, returns the library's BEGINNING offset as text.
        return this.prefs.getString("preference.inappshopping.offset", com.amazon.device.iap.physical.Offset.BEGINNING.toString());
    }

    public void setInAppShoppingOffset(String latestOffsert) {
        this.editor.putString("preference.inappshopping.offset", latestOffsert).commit();
    }

    public boolean isShowGooglePlusRestoreDialog() {
        return this.prefs.getBoolean("preference.show.google.plus.restore.dialog", false);
    }

    public void setShowGooglePlusRestoreDialog(boolean isShow) {
        this.editor.putBoolean("preference.show.google.plus.restore.dialog", isShow).commit();
    }

    public boolean isShowGooglePlusConnectDialog() {
        return this.prefs.getBoolean("preference.show.google.plus.connect.dialog", false);
    }

    public void setShowGooglePlusConnectDialog(boolean isShow) {
        this.editor.putBoolean("preference.show.google.plus.connect.dialog", isShow).commit();
    }

    public void setVersionCode(int versionCode) {
        this.editor.putInt("preferince.version.code", versionCode).commit();
    }

    public int getVersionCode() {
        // 1 when no version code is stored.
        return this.prefs.getInt("preferince.version.code", 1);
    }

    public String getSoldierUpgradeSynced() {
        return this.prefs.getString("preference.is.soldier.upgrade.data.synced", "");
    }
    
	public void setSoldierUpgradeSynced(String dateString) {
		editor.putString("preference.is.soldier.upgrade.data.synced",
				dateString).commit();
	}

    public String getSyncSoldierTrainData() {
        return this.prefs.getString("preference.sync.soldier.train.data", "");
    }

    public void setSyncSoldierTrainData(String syncSoldierTrainData) {
        this.editor.putString("preference.sync.soldier.train.data", syncSoldierTrainData).commit();
    }

    public String getSyncSpellData() {
        return this.prefs.getString("preference.sync.spell.data", "");
    }

    public void setSyncSpellData(String syncSpellData) {
        this.editor.putString("preference.sync.spell.data", syncSpellData).commit();
    }

    public String getSyncSpellUpgradeData() {
        return this.prefs.getString("preference.sync.spell.upgrade.data", "");
    }

    public void setSyncSpellUpgradeData(String syncSpellUpgradeData) {
        this.editor.putString("preference.sync.spell.upgrade.data", syncSpellUpgradeData).commit();
    }

    public String getSyncSoldierData() {
        return this.prefs.getString("preference.sync.soldier.data", "");
    }

    public void setSyncSoldierData(String syncSoldierData) {
        this.editor.putString("preference.sync.soldier.data", syncSoldierData).commit();
    }

    public void setLootedElixirAmount(float amount) {
        this.editor.putFloat("preference.looted.elixir.amount", amount).commit();
    }

    public float getLootedElixirAmount() {
        // 0 when no amount is stored; the coin amount works the same way.
        return this.prefs.getFloat("preference.looted.elixir.amount", 0);
    }
    public void setLootedCoinAmount(float amount) {
        this.editor.putFloat("preference.looted.coin.amount", amount).commit();
    }

    public float getLootedCoinAmount() {
        return this.prefs.getFloat("preference.looted.coin.amount", 0);
    }

    public boolean isBuildingsDestroyed() {
        return this.prefs.getBoolean("preferince.is.buildings.destroyed", false);
    }
    
    public void setBuildingsDestroyed(boolean learnt) {
        this.editor.putBoolean("preferince.is.buildings.destroyed", learnt).commit();
    }

}
