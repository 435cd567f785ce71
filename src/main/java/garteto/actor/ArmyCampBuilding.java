/*
 * Army camp building that owns a path grid covering its footprint plus a border of coverArea tiles
 * on every side, and works out which border cells are free for soldiers to stand on. The free-slot
 * list is built on the first getAvailableSlots call and kept until resetSlots clears it, which
 * also sends this camp's soldiers moving again. Trained soldiers arrive through onNotify, which
 * creates them, registers them and places them at the entrance. The "MAX!" label lives in the
 * inherited statusBubble and is cleared when the building is destroyed.
 */
package garteto.actor;

import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.actor.LabeledBubble;

import java.util.ArrayList;

import garteto.battle.SoundManager;
import garteto.model.Item2;
import garteto.path.PathFinder;
import garteto.path.PathGrid;
import garteto.loading.GameScreen;
import garteto.game.GameStage;
import garteto.spellqueue.CapacityManager;
import garteto.unit.Soldier;
import garteto.util.GameState;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.FlyingActor;

public class ArmyCampBuilding extends Building
{
    private ArrayList freeSlots;
    private int gridWidth;
    private int gridHeight;
    public PathFinder pathGrid;

    public ArmyCampBuilding( GameStage world, Item2 data)
    {
        super( world, data);

        // The grid spans the footprint plus coverArea on both sides; a 3-tile-wide camp with
        // coverArea 2 gives a width of 7.
        gridWidth       = data.widthInTiles + data.coverArea * 2;
        gridHeight      = data.heightInTiles + data.coverArea * 2;

        // The grid is sized to the camp's own area, not the map; the last numeric argument is
        // twice the sum of the sides, 28 for a 7 by 7 grid.
        pathGrid = new PathFinder(
            new PathGrid( gridWidth, gridHeight, data.coverArea, this, world),
                ( gridWidth + gridHeight ) * 2, false
        );
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( FlyingActor.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    /**
     * The list is built only on the first call, so x and y only matter then; later calls return
     * the same cached list until resetSlots sets it to null. For a 7 by 7 grid with a 3 by 3
     * footprint at offset 2, 49 - 9 = 40 cells remain, or 39 when (x, y) lies outside the
     * footprint.
     */
    public ArrayList getAvailableSlots( int x, int y)
    {
        if ( freeSlots == null )
        {
            freeSlots = new ArrayList();

            for ( int i = 0; i < gridWidth; ++i )
            {
                for ( int j = 0; j < gridHeight; ++j ) {

                    // Skips the caller's cell and every cell inside the footprint, which starts at
                    // coverArea on each axis.
                    if ( x == i && y == j || ( i >= data.coverArea && i < data.coverArea + data.widthInTiles && j >= data.coverArea && j < data.coverArea + data.heightInTiles ))
                        continue;

                    freeSlots.add( new Vector2( i, j ));
                }
            }
        }

        return freeSlots;
    }

    @Override
    protected void playMenuSound() {
        SoundManager.getInstance().playSound("army_camp", false);
    }

    public int getGridWidth()
    {
        return gridWidth;
    }

    public int getGridHeight()
    {
        return gridHeight;
    }

    @Override
    public void onUpgradeEnd()
    {
        // Capacity is re-initialized before the refresh so the refresh sees values that match the
        // upgraded level.
        CapacityManager.getInstance().initialize();
        CapacityManager.getInstance().refreshBuildingsIfEmpty();
    }

    public void onNotify( garteto.model.Soldier def)
    {
        // The new soldier goes into the list that getBuildingsByType maps to def.maxLevel, then
        // walks out from this camp's entrance.
        Soldier soldier = GameScreen.instance.createSoldier( def, null, false);
        ((ArrayList) gameScreen.getBuildingsByType().get( def.maxLevel)).add( soldier);
        gameScreen.placeSoldierAtEntrance( soldier, this);

        SoundManager.getInstance().playSound( "train_completed", false);
    }

    /**
     * Also restarts every placed item whose definition uiId equals this camp's userItemId; each
     * placed item is cast to Soldier.
     */
    public void resetSlots()
    {
        freeSlots = null;
        for( int i = 0; i < gameScreen.getPlacedItems().size(); i++)
        {
            if( ((Soldier) gameScreen.getPlacedItems().get( i)).getDefinition().uiId.equals( data.userItemId) )
                ((Soldier) gameScreen.getPlacedItems().get( i)).startMoving();
        }
    }

    public void refreshState()
    {
        CapacityManager.getInstance().refreshBuildingsIfEmpty();
    }

    public void showMaxLabel()
    {
        // The label is shown only in mode 1, for a state other than 0 and 100, and only when
        // isFinished is true.
        if ( statusBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1 )
        {
            statusBubble = new LabeledBubble( this, "MAX!");
        }
    }

    /**
     * Nulling the field lets showMaxLabel create a new bubble later.
     */
    public void hideMaxLabel()
    {
        if (statusBubble!=null)
        {
            statusBubble.remove();
            statusBubble = null;
        }
    }

    @Override
    public void onDestroy() {
        hideMaxLabel();
    }
}
