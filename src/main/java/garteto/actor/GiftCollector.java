/*
 * A building whose gift frame, popup bubble and progress behaviour depend on
 * GameState.defaultMode. In mode 1, the number of gifts stored for this collector's userItemId
 * picks the frame to show and, when positive, raises the popup. In mode 3, a random count of 1 to
 * 3 is shown, and the popup appears only if onCreate allows a new gift. Tapping the popup goes
 * through GiftTouchListener to showGiftDialog, which posts GiftClaimTask to the UI thread. In mode
 * 1, act also drives a progress bar and upgrades the building once its state change finishes.
 */
package garteto.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.AnimatedActor;
import com.calnoria.android.game.viking.actor.BuildingBubble;
import garteto.battle.UserDataManager;
import garteto.database.DatabaseManager;
import garteto.model.Item2;
import garteto.model.ReceivedMessage;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;
import garteto.util.ActionTimer;
import garteto.util.GameState;

import java.util.ArrayList;

/**
 * Building that shows gift frames and a popup: friend gifts to claim in mode 1, a gift to send in
 * mode 3 (visiting a friend).
 */
public class GiftCollector extends Building
{
    /**
     * Added to the stage by draw when pendingShow is set; ButtonDisableListener turns off its
     * touches when timer2 finishes.
     */
    public Button giftButton;
    /**
     * When true, the next draw adds giftButton to the stage, starts timer2 and clears this flag
     * and showing.
     */
    private boolean pendingShow;
    private boolean showing;
    /**
     * A twenty-second timer, created only in mode 1 when gifts are stored for this collector; draw
     * registers and resumes it.
     */
    private ActionTimer timer2;
    private Array gifts;
    private AnimatedActor giftActor;
    private BuildingBubble popup;
    /**
     * This is the stored list size in mode 1 and a random 1 to 3 in mode 3; otherwise it stays 0.
     */
    private int count;
    /**
     * Listener handed to the popup bubble; a touch on it opens the gift dialog.
     */
    InputListener touchListener2;
    
    /**
     * The list argument is unused; list2 holds the gift frames, from none to many gifts.
     */
    public GiftCollector(final GameStage gameStage, final Item2 data, final ArrayList list, final Array list2) {
        super(gameStage, data);
        this.pendingShow = false;
        this.showing = false;
        this.timer2 = null;
        this.gifts = null;
        this.giftActor = null;
        this.popup = null;
        this.count = 0;
        // It is built before the mode checks below, so it exists for the showPopup calls.
        this.touchListener2 = new GiftTouchListener(this);
        this.gifts = list2;
        if (this.gifts.size > 0) {
            this.addActor(this.giftActor = new AnimatedActor(this.gifts));
            // The gift actor carries the building's own touch listener but is made untouchable
            // right after.
            this.giftActor.addListener(this.touchListener);
            this.giftActor.setVisible(false);
            this.giftActor.setFrame(0);
            this.giftActor.setTouchable(Touchable.disabled);
            if (GameState.debugEnabled) {
                this.giftActor.setScale(2.0f);
            }
        }
        if (GameState.defaultMode == 1) {
            // The lookup needs all three checks: a non-empty gift map, a non-null userItemId, and
            // an entry for its parsed int value.
            if (UserDataManager.getInstance().userData.userGifts.size() > 0 && data.userItemId != null && UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(data.userItemId)) != null) {
                this.count = ((ArrayList)UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(data.userItemId))).size();
                if (this.count > 0) {
                    this.giftActor.setVisible(true);
                    // The frame index is count - 1 while count is below the number of frames, and
                    // the last frame otherwise. With 4 frames, 2 gifts show frame 1 and 6 gifts
                    // show frame 3.
                    if (this.gifts.size > this.count) {
                        this.giftActor.setFrame(this.count - 1);
                    }
                    else {
                        this.giftActor.setFrame(this.gifts.size - 1);
                    }
                    this.showPopup(this.touchListener2);
                }
                else {
                    this.giftActor.setVisible(false);
                    this.giftActor.setFrame(0);
                }
                // The timer is built here but is only registered and resumed in draw when
                // pendingShow is set.
                this.timer2 = new ActionTimer(20.0f, false, false, new ButtonDisableListener(this));
            }
        }
        else if (GameState.defaultMode == 3) {
            // MathUtils.random with ints includes both ends, so the count is 1, 2 or 3.
            this.count = MathUtils.random(1, 3);
            if (this.giftActor != null) {
                this.giftActor.setVisible(true);
                this.giftActor.setFrame(this.count);
            }
            if (this.onCreate()) {
                this.showPopup(this.touchListener2);
            }
        }
    }
    
    public boolean onCreate() {
        final boolean b = true;
        ReceivedMessage sentGift = null;
        boolean b2 = false;
        try {
            sentGift = DatabaseManager.getInstance().getSentGift(UserDataManager.getInstance().userData.selectedFriend.userId2);
        }
        catch (Exception ex) {
            // A failed lookup leaves sentGift null, which the check below counts as no earlier
            // gift.
            ex.printStackTrace();
        }
        final long n = System.currentTimeMillis() / 1000L;
        // Counts gifts sent during the day before now, passed as epoch seconds.
        final long countGiftsSince = DatabaseManager.getInstance().countGiftsSince(n);
        b2 = b;
        // below the daily limit, a gift already sent must be older than the delay
        if (countGiftsSince < UserDataManager.getInstance().userData.gameConfig.maxGiftCountPerDay) {
            // For example, a 30-minute delay needs n - dateSent >= 1800, so a gift sent 1799
            // seconds ago gives false.
            b2 = (sentGift == null || n - sentGift.dateSent >= UserDataManager.getInstance().userData.gameConfig.giftDelayForFriend * 60);
        }
        return b2;
    }
    
    /**
     * Returns the gift actor.
     */
    public AnimatedActor getGiftActor() {
        return this.giftActor;
    }
    
    public int getCount2() {
        return this.count;
    }
    
    public void showPopup(final InputListener inputListener) {
        // The bubble is built with this collector as its building and the given listener;
        // hidePopup removes it.
        this.popup = new BuildingBubble(this, "gift-icon-popup", inputListener);
        this.popup.setTouchable(Touchable.enabled);
    }
    
    public void hidePopup() {
        // Clearing the field after removal makes repeat calls do nothing.
        if (this.popup != null) {
            this.popup.remove();
            this.popup = null;
        }
    }
    
    public Array getGifts() {
        return this.gifts;
    }
    
    public void showGiftDialog() {
        final GiftClaimTask task = new GiftClaimTask(this);
        // The task shows Android dialogs and toasts, so it is posted to the UI thread rather than
        // run inside the touch handler.
        VikingGame.getInstance().runOnUiThread(task);
    }
    
    @Override
    public void act(final float n) {
        if (GameState.defaultMode == 1) {
            // The progress bar is shown once, on the first frame where the state change is
            // unfinished and no bar is up.
            if (!this.isFinished() && !this.progressShown) {
                this.showProgressBar();
            }
            if (!this.isFinished() && this.progressShown) {
                // Elapsed time accumulates, and the bar is refreshed at most once per second to
                // period - stateChangeTime within 0 to period; the timer then restarts from 0.
                this.timer += n;
                if (this.timer >= 1.0f) {
                    this.progressBar.setProgress(this.data.getStateChangePeriod() - this.data.stateChangeTime, 0, this.data.getStateChangePeriod());
                    this.timer = 0.0f;
                }
            }
            if (this.isFinished() && this.progressShown) {
                // On completion, the bar is hidden before upgrade runs.
                this.hideProgressBar();
                this.upgrade();
            }
        }
        super.act(n);
    }
    
    @Override
    public void draw(final Batch batch, final float n) {
        super.draw(batch, n);
        // The button is added here in draw, and both flags reset so this happens once per request.
        if (this.pendingShow) {
            GameStage.instance.addActor(this.giftButton);
            this.pendingShow = false;
            this.showing = false;
            if (this.timer2 != null) {
                VikingGame.getInstance().addUpdateable(this.timer2);
                this.timer2.resume();
            }
        }
    }
    
    @Override
    protected void pulse(final float n, final float n2) {
        ((Tween)Tween.to((Object)this.combatActor, 5, n2).target(n, n, n).repeat(-1, 0.0f)).start(VikingGame.getInstance().tweenManager);
        GameStage.instance.addStageActor(this.combatActor);
        if (this.giftActor != null) {
            ((Tween)Tween.to((Object)this.giftActor, 5, n2).target(n, n, n).repeat(-1, 0.0f)).start(VikingGame.getInstance().tweenManager);
            GameStage.instance.addStageActor(this.giftActor);
        }
    }
}
