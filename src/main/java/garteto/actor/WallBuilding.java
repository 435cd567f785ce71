/*
 * Wall segment on the tile map. findBestCell picks where a soldier should stand to attack it,
 * favoring free tiles nearer the soldier than the wall center. addUnit sets the join offsets
 * between this wall and walls on neighboring tiles. isOnScreen culls the sprite against the board
 * bounds with a 64-unit horizontal margin.
 */
package garteto.actor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import garteto.battle.SoundManager;
import garteto.model.BuildingStats;
import garteto.model.Item2;
import garteto.model.Tile;
import garteto.game.GameStage;
import garteto.unit.Soldier;
import garteto.util.GameState;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.DirectionalActor;

public class WallBuilding extends Building
{
    private GameStage world;

    public WallBuilding( GameStage world, Item2 data)
    {
        super( world, data);
        // A separate world reference is kept for access to mapActor.
        this.world = world;
        this.data = data;
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( DirectionalActor.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    @Override
    public void showProgressBar()
    {
        super.showProgressBar();
        // In mode 2 the bar is narrowed to 30 before being repositioned.
        if ( GameState.defaultMode == 2)
            progressBar.setWidth( 30);
        updateProgressBarPosition();
    }

    @Override
    protected void playMenuSound() {
        SoundManager.getInstance().playSound("select_wall", false);
    }

    /**
     * A tile's point is taken as (width + 32, height + 16), and all distances are squared. A tile
     * equal to the soldier's own tile wins at once. Otherwise, after the filters, the free tile
     * nearest the soldier is chosen. If none is chosen, the first free tile that passed the side
     * filter is used, then the first tile that passed the distance filter. An empty or null list
     * gives null.
     */
    @Override
    public Tile findBestCell( Soldier u, List placeHere)
    {
        Tile choosen = null;

        float xx = getCenterX();
        float yy = getCenterY();
        float originalX = u.getCurrentTile().width + 32;
        float originalY = u.getCurrentTile().height + 16;
        float originalDist = Vector2.dst2( originalX, originalY, xx, yy);

        float minDist = Float.MAX_VALUE;
        Tile minDistFallback = null;
        Tile tryThis = null;

        if ( placeHere != null ){
            for ( int i = 0; i < placeHere.size(); ++i){
                if ( placeHere.get( i).equals( u.getCurrentTile())){
                    choosen = (Tile) placeHere.get( i);
                    break;
                }

                float tileX = ((Tile) placeHere.get( i)).width + 32;
                float tileY = ((Tile) placeHere.get( i)).height + 16;
                float dist = Vector2.dst2( originalX, originalY, tileX, tileY);
                float centerDist = Vector2.dst2( xx, yy, tileX, tileY);

                // only tiles closer than the unit, either free or holding a wall
                if ( dist >= originalDist || centerDist >= originalDist
                        || ( ( ( Tile) placeHere.get( i)).view != null && !( ( ( Tile) placeHere.get( i)).view instanceof WallBuilding ) ) ){
                    continue;
                }

                if ( minDistFallback == null )
                    minDistFallback = (Tile) placeHere.get( i);

                // Each quadrant of the soldier relative to the wall center drops tiles beyond one
                // wall edge. With gridY 10 and height 1, a soldier below-left skips tiles with y
                // above 10.
                if ( originalY < yy ){
                    if ( originalX < xx ){
                        if ( ( (Tile) placeHere.get( i)).y > data.gridY + data.heightInTiles - 1 )
                            continue;
                    } else {
                        if ( ((Tile) placeHere.get( i)).x < data.gridX )
                            continue;
                    }
                } else {
                    if ( originalX < xx ){
                        if ( ( (Tile) placeHere.get( i)).x > data.gridX + data.widthInTiles - 1 )
                            continue;
                    } else {
                        if ( ((Tile) placeHere.get( i)).y < data.gridY )
                            continue;
                    }
                }

                // Tiles holding a wall survived the first filter only to serve as minDistFallback;
                // they are never the first choice.
                if ( ((Tile) placeHere.get( i)).view != null ){
                    continue;
                }

                if ( tryThis == null )
                    tryThis = (Tile) placeHere.get( i);

                // Ranged units (range above 0) skip tiles with a blocked path; tryThis still keeps the
                // first such tile as a fallback.
                if ( u.getDefinition().getData().rangeInTiles > 0 && world.mapActor.differentRegion(u.getCurrentTile(), (Tile) placeHere.get(i))){
                    continue;
                }

                if ( minDist > dist ){
                    choosen = (Tile) placeHere.get( i);
                    minDist = dist;
                }
            }
        }

        if(choosen == null && tryThis != null)
            choosen = tryThis;
        else if(choosen == null && minDistFallback != null)
            choosen = minDistFallback;

        return choosen;
    }

    /**
     * Uses this wall's own data, not the argument. The 0 and 43 bounds keep neighbor indices
     * inside a 44 by 44 tile range. Each joint is marked once. This wall takes the right offset
     * when a wall lies above it and the left offset when one lies left. A wall below or to the
     * right gets the matching offset on its own actor.
     */
    public void addUnit( Item2 data)
    {
        // top
        if (this.data.gridY < 43 )
        {
            Tile top = world.mapActor.tiles[ this.data.gridX][this.data.gridY + 1];
            if ( top.view == null || !( top.view instanceof WallBuilding ))
                ((DirectionalActor)combatActor).updateBounds();
            else if ( top.view instanceof WallBuilding )
                ((DirectionalActor)combatActor).setRightOffset();
        }

        // left
        if (this.data.gridX > 0)
        {
            Tile left = world.mapActor.tiles[ this.data.gridX - 1][this.data.gridY];
            if (left.view == null || !( left.view instanceof WallBuilding) )
                ((DirectionalActor)combatActor).resetLeftOffset();
            else if ( left.view instanceof WallBuilding )
                ((DirectionalActor)combatActor).setLeftOffset();
        }

        // bottom
        if (this.data.gridY > 0)
        {
            Tile bottom = world.mapActor.tiles[ this.data.gridX][this.data.gridY -1 ];
            if ( bottom.view instanceof WallBuilding )
                ((DirectionalActor)((WallBuilding)bottom.view).combatActor).setRightOffset();
        }

        // right
        if (this.data.gridX < 43 )
        {
            Tile right = world.mapActor.tiles[ this.data.gridX + 1][this.data.gridY];
            if ( right.view instanceof WallBuilding )
                ((DirectionalActor)((WallBuilding)right.view).combatActor).setLeftOffset();
        }
    }

    @Override
    public void applyUpgrade( BuildingStats stats)
    {
        super.applyUpgrade( stats);
        // Stats are applied before upgrade runs.
        upgrade();
    }

    @Override
    protected boolean isOnScreen()
    {
        // With no board bounds the wall counts as on screen.
        boolean isOnScreen = true;

        Rectangle map = world.mapActor.getBoardBounds();
        if ( map != null )
        {
            float map_x_min = map.x;
            float map_x_max = map.x + map.width;
            float map_y_min = map.y;
            float map_y_max = map.y + map.height;

            float actor_x_min = getX() + combatActor.getLeftEdge();
            float actor_y_min = getY() + combatActor.getBottomEdge();

            // Horizontally the span is the left edge plus or minus 64: with a board from 0 to 800,
            // an edge at 850 still counts (786 <= 800), while 870 does not (806 > 800).
            if( !(  actor_x_min - 64 <= map_x_max && actor_y_min <= map_y_max &&
                    actor_x_min + 64 >= map_x_min && actor_y_min + combatActor.getHeight() >= map_y_min ) )
            {
                isOnScreen = false;
            }
        }

        return isOnScreen;
    }

}
