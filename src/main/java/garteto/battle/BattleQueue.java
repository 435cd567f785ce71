/*
 * Drives the attack queue. It fetches a list of opponents from the server, walks it one player at
 * a time, asks whether each can be attacked and loads that player's cage; it can also start a
 * battle from a fight report. Server replies come back through the small callback classes in this
 * package, which write into the package-private fields here. updateBattle arranges the stage for
 * the current GameState.defaultMode, and one shared instance is handed out by getInstance.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;

import garteto.game.GameStage;
import garteto.campaign.FightPanel;
import garteto.api2.ServerApi;
import garteto.api2.ServerApi.ApiRequest;
import garteto.model.ClanMember;
import garteto.model.FightReport;
import garteto.model.Opponent;
import garteto.util.GameState;
import com.calnoria.android.game.viking.VikingGame;

public class BattleQueue {
    private static BattleQueue instance = null;
    /**
     * The latest cage request, set by startBattle and AttackCheckCallback, so that
     * ResetBattleRunnable can clear its callback and drop it.
     */
    public static ApiRequest pendingRequest = null;

    public static BattleQueue getInstance(){
        if (instance == null)
            instance = new BattleQueue();
        return instance;
    }

    /**
     * Raw list of ClanMember objects filled by PlayerListCallback; while it is null, advancePlayer
     * fetches a list.
     */
    ArrayList players = null;
    /**
     * Index of the player being checked; reset to 0 whenever a new list is requested.
     */
    int playerIndex = 0;
    FightPanel actionPanel = null;

    private boolean inBattle = false;
    Opponent battle = null;
    private String opponentId = "";
    private int rank;

    public ClanMember getCurrentPlayer() {
        return (ClanMember) players.get(playerIndex);
    }

    /**
     * Moves to the next candidate, or fetches a fresh list when there is none. With three players
     * and playerIndex 2, 2 + 1 >= 3, so the index returns to 0 and a new list is requested; with
     * playerIndex 0 it becomes 1 and that player is checked. The flag only matters on the second
     * path, since a refetch always shows progress.
     */
    public void advancePlayer(boolean showOverlay) {
        if (players == null || playerIndex + 1 >= players.size()) {
            playerIndex = 0;
            ServerApi.getPlayersToFight(new PlayerListCallback(this));

            VikingGame.getInstance().activity.showProgress();
        }
        else {
            if (showOverlay)
                VikingGame.getInstance().activity.showProgress();
            
            playerIndex++;
            loadAttackInfo();
        }
    }

    public void loadAttackInfo(){
        String information = "-1";

        // The server also gets the previous entry's id, or "-1" for the first entry; at index 2
        // the id of entry 1 is sent.
        if (playerIndex > 0) {
            information = ((ClanMember) players.get(playerIndex - 1)).userId;
        }

        ServerApi.checkUser(((ClanMember) players.get(playerIndex)).userId, information, new AttackCheckCallback(this));
    }

    /**
     * Shows progress and requests the attacker's cage; BattleStartHandler finishes the setup from
     * the reply.
     */
    public void startBattle(FightReport battleInfo)
    {
        VikingGame.getInstance().activity.showProgress();

        pendingRequest = ServerApi.getCageInfo(battleInfo.attackerId, null, new BattleStartHandler(this, battleInfo));
    }

    /**
     * Gives touch, scrolling and zoom back to the map and HUD after a battle is set up or reset.
     */
    public void prepareBattleUi()
    {
        GameStage.instance.mapActor.setTouchable(Touchable.enabled);
        GameStage.instance.mapActor.setScrollEnabled(true);

        GameStage.instance.hud.setTouchable(Touchable.enabled);
        GameStage.instance.getHudGroupOrNull().setTouchable(Touchable.enabled);

        GameStage.zoomEnabled = true;

        GameStage.instance.getHudGroup().setTouchable(Touchable.enabled);
    }

    /**
     * Mode 1 removes an enabled fight panel and shows the normal game UI. Mode 2 builds a new
     * fight panel and starts combat or planning. Mode 3 shows the visited friend's title bar. Any
     * other mode changes nothing.
     */
    public void updateBattle(float delta){
        if (GameState.defaultMode == 1) {
            if (actionPanel != null && actionPanel.isEnabled()) {
                actionPanel.remove();
                // Disabling the panel as well keeps a later mode-1 pass from removing it again.
                actionPanel.setEnabled(false);
            }

            GameStage.instance.showGameUi();
        } else if (GameState.defaultMode == 2) {
            GameStage.instance.hideGameUi();

            if (actionPanel != null && actionPanel.isEnabled()) {
                actionPanel.remove();
            }

            if (!CampaignProgress.getInstance().isLevelStarted()) {
                // A missing tutorial dialog is treated as an inactive one.
                if (GameStage.instance.currentDialog == null || !GameStage.instance.currentDialog.isActive()) {
                    GameStage.instance.resources.disposeTimers();
                    GameStage.instance.resources.resetLoot();
                    // The loot share and the trophies to win or lose, which the new panel shows.
                    GameStage.instance.resources.updateLevelDifference();
                    GameStage.instance.resources.computeLootBudgets();
                }
            }

            actionPanel = new FightPanel(VikingGame.getInstance().activity, GameStage.instance);

            actionPanel.setEnabled(true);
            GameStage.instance.getHudGroupOrNull().addActor(actionPanel);

            // The destroyed and star counters start from zero for each fight set up here.
            GameStage.instance.resources.setDestroyedCount(0);
            GameStage.instance.resources.setStarCount(0);

            // Only in that case does the end of the fight switch this queue's panel to its
            // end-battle state.
            if (GameState.alternateMode == 2) {
                GameStage.instance.resources.callback = new ActionEndListener(this);
            }

            // With no tutorial, or an active one, combat starts at once. Otherwise the planning
            // timer runs first.
            if (GameStage.instance.currentDialog == null || GameStage.instance.currentDialog.isActive()) {
                GameStage.instance.mapActor.setTapEnabled(false);

                actionPanel.switchToEndBattle();

                BattleController.instance.startCombat();
            } else {
                GameStage.instance.resources.startPlanning(delta);
            }

            if (GameStage.instance.currentDialog != null && GameStage.instance.currentDialog.isActive()) {
                actionPanel.removeEndBattleButton();
            }

            if (CampaignProgress.getInstance().isLevelStarted()) {
                actionPanel.moveStartFightGroup();
            }

            GameStage.instance.notifyGameEvent(42, null, null);
        } else if (GameState.defaultMode == 3) {
            GameStage.instance.hideGameUi();

            GameStage.instance.showTitleBar(UserDataManager.getInstance().userData.selectedFriend.firstName);
            // The way back to the player's own village.
            GameStage.instance.getHomeButton().setVisible(true);
        }
    }

    public FightPanel getActionPanel() {
        return actionPanel;
    }

    public void setActionPanel(FightPanel actionPanel) {
        this.actionPanel = actionPanel;
    }
    
    public boolean isInBattle() {
        return inBattle;
    }

    public void setInBattle(boolean inBattle) {
        this.inBattle = inBattle;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
