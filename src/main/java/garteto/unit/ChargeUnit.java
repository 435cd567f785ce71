package garteto.unit;

import garteto.model.Tile;

/**
 * Unit that cancels its path once it is within half its range of the target's footprint.
 */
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
            // Checked only when the tile changes while the unit is not moving, so it runs at most
            // once per step.
            if (!tile.equals(getTile()) && !isMoving())
            {
                Tile t = getTile();
                int x = target.getTileX();
                int y = target.getTileY();
                int w = target.getFootprintWidth();
                int h = target.getFootprintHeight();
                int fraction = getDefinition().getData().range / 2;

                if (battleScene.map.isNearRect(t, x, y, w, h, fraction))
                {
                    setFinishListener(new ChargeCallback(this));
                }
            }
        }

        super.setCurrentTile(tile);
    }
}
