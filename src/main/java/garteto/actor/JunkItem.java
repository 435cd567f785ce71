/*
 * Represents a removable map obstacle backed by a MapTask record. Outside modes 2 and 4, the
 * constructor marks its tile unwalkable and hidden, and on one base viewport size it scales the
 * grid and sprite by 4. A tap in mode 1 on a finished task clears it through onCreate, which shows
 * a floating reward, plays a sound and demolishes the item via ItemManager; any other tap opens
 * the unit menu. While progressShown is set, act counts remainingTime down once per second and
 * collects the item at zero.
 */
package garteto.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.calnoria.android.game.viking.actor.BuildingBubble;
import com.calnoria.android.game.viking.actor.LabeledProgressBar;

import garteto.battle.Analytics;
import garteto.battle.ItemManager;
import garteto.battle.SoundManager;
import garteto.model.Item2;
import garteto.model.MapTask;
import garteto.model.Tile;
import garteto.actor2.CombatActor;
import garteto.actor2.OverrideActor;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.ScreenConstants;

public class JunkItem extends Building
{
    private class TouchListener extends TouchHandler
    {

        @Override
        public void touchUp(InputEvent inputevent, float f, float f1, int i, int j)
        {
            // Only pointer 0 is handled, and not while the stage reports a pointer down or the map
            // is being dragged.
            if(i == 0 && !GameStage.instance.isPointerDown() && !gameScreen.mapActor.isDragging())
                if(GameState.defaultMode == 1 && itemData.isFinished())
                    onCreate();
                else
                {
                    // On the selection path, any pending map move is committed, the unit menu
                    // opens for this item, map scrolling is locked and the item is marked with
                    // selection state 2.
                    playMenuSound();
                    gameScreen.mapActor.commitMove();
                    gameScreen.hud.showUnitMenu(JunkItem.this);
                    gameScreen.mapActor.setScrollEnabled(false);
                    setSelectionState(2);
                }
        }

        @Override
        public void touchDragged(InputEvent inputevent, float f, float f1, int i)
        {
            super.touchDragged(inputevent, f, f1, i);
        }

        private TouchListener()
        {
            super();
        }

    }


    public JunkItem(GameStage gamescreen, Item2 item2)
    {
        super(gamescreen, item2);
        itemData = (MapTask)item2;
        Tile tile = GameStage.instance.mapActor.getTileAt(data.gridX, data.gridY);
        if(GameState.defaultMode != 2 && GameState.defaultMode != 4)
        {
            tile.walkable = false;
            tile.visible = false;
        }
        // On a match the grid is scaled by 4 and the sprite's size is multiplied by 4; for
        // example, 40×30 becomes 160×120.
        if(GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[0][0])
        {
            getGrid().setScale(4F);
            combatActor.setWidth(combatActor.getWidth() * 4F);
            combatActor.setHeight(combatActor.getHeight() * 4F);
        }
    }

    @Override
    protected void playMenuSound()
    {
        SoundManager.getInstance().playSound("junk_item_select", false);
    }

    @Override
    protected void createSprite(Item2 item2, int i)
    {
        MapTask mapTask = (MapTask)item2;
        // The sprite receives the task's itemId2 as a decimal string.
        combatActor = new OverrideActor(item2.regionName, item2.enabled, item2.atlas, (new StringBuilder(String.valueOf(mapTask.itemId2))).toString());
    }

    public void onCreate()
    {
        Vector2 vector2 = new Vector2(0.0F, 0.0F);
        CombatActor combat = getGrid();
        // getStagePosition fills vector2 with the on-screen position, which is then used as the text
        // anchor.
        gameScreen.getStagePosition(combat, vector2);
        // Diamond rewards take priority over experience: type 11 shows the diamond count,
        // otherwise type 6 shows exp. The text is placed at the grid's screen position, raised by
        // the grid height times the map's zoom.
        if(itemData.rewardDiamond > 0)
            Analytics.getInstance().showFloatingText(11, Integer.valueOf(itemData.rewardDiamond), true, vector2.x, vector2.y + getGrid().getHeight() * gameScreen.mapActor.getScaleY(), true);
        else
            Analytics.getInstance().showFloatingText(6, Integer.valueOf(itemData.exp), true, vector2.x, vector2.y + getGrid().getHeight() * gameScreen.mapActor.getScaleY(), true);
        SoundManager.getInstance().playSound("removed_junk_item", false);
        ItemManager.getInstance().demolishItem(this);
        hideExpIcon();
    }

    @Override
    public void act(float f)
    {
        super.act(f);
        if(progressShown)
        {
            // Frame deltas add up, and a tick runs once the sum reaches 1 s. The sum then restarts
            // at 0 and drops any surplus; for example, three 0.4 s frames tick at 1.2 s and lose
            // 0.2 s.
            timer += f;
            if(timer >= 1.0F)
            {
                progressBar.setProgress(progressBar.getValue() + 1.0F, 0, itemData.claimTimeInSeconds);
                // Zero is checked before the decrement, so a remaining time of 3 shows 3, 2 and 1
                // on three ticks and collects on the fourth, after elapsedTime is forced to the
                // full claim time.
                if(itemData.remainingTime == 0)
                {
                    itemData.elapsedTime = itemData.claimTimeInSeconds;
                    ItemManager.getInstance().collectItem(this);
                    gameScreen.hud.clear();
                }
                if(itemData.remainingTime > 0)
                {
                    ((LabeledProgressBar)progressBar).setLabelText(AppUtils.formatDuration(itemData.remainingTime));
                    itemData.remainingTime--;
                }
                timer = 0.0F;
            }
        }
    }

    @Override
    public void showExpIcon(InputListener inputlistener)
    {
        expIconVisible = true;
        String s = "exp-icon";
        // Diamond tasks show the diamond icon and all others the exp icon; the bubble is made
        // touchable and event 25 is posted with this item's data.
        if(itemData.rewardDiamond > 0)
            s = "diamond";
        expBubble = new BuildingBubble(this, s, inputlistener);
        expBubble.setTouchable(Touchable.enabled);
        GameStage.instance.notifyGameEvent(25, data, null);
    }

    @Override
    public void initInput()
    {
        touchListener = new TouchListener();
        combatActor.addListener(touchListener);
    }

    /**
     * The same object as data, kept as a MapTask for its reward and timer fields.
     */
    private MapTask itemData;
}
