/*
 * Soldier variant that, on stepping to a new tile, checks whether it is near its target's area
 * and, if so, queues a ChargeCallback.
 */
package garteto.unit;

import garteto.model.Tile;

public class ChargeUnit extends Soldier
{

    public ChargeUnit(garteto.model.Soldier soldier)
    {
        super(soldier);
    }

    @Override
    public void setCurrentTile(Tile tile)
    {
        if (target != null && path != null)
        {
            // Checked only when the tile changes, so it runs at most
            // once per step.
            if (!tile.equals(getTile()))
            {
                // getTile is read before super.setCurrentTile runs, so this check uses the unit's
                // position before the step.
                Tile t = getTile();
                int x = target.getHeightInCells();
                int y = target.getLevel();
                int w = target.getCount();
                int h = target.getWidthInCells();
                // Integer division, e.g. rangeInTiles 5 gives 2.
                int fraction = getDefinition().getData().rangeInTiles / 2;

                if (gameState.mapActor.isNearRect(t, x, y, w, h, fraction))
                {
                    setFinishListener(new ChargeCallback(this));
                }
            }
        }

        super.setCurrentTile(tile);
    }
}
