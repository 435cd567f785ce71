/*
 * A soldier that seeks walls and blows itself up. findNearestTarget goes through findTargets,
 * whose wall choice rests on squared grid distance and the map's reachability check. reset2 starts
 * a single delayed attack: 0.5 s later ExplodeCallback calls explode, which shows the shared
 * particle effect, plays a sound and calls destroy, whose destroyed flag makes the cleanup run
 * once.
 */
package garteto.unit;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.UnitHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garteto.actor.Building;
import aurelienribon.tweenengine.Tween;
import garteto.battle.Assets;
import garteto.battle.PathFinder;
import garteto.battle.SoundManager;
import garteto.model.Tile;
import garteto.path.PathPoints;

public class KamikazeUnit extends BasicActor
{
    /**
     * Loaded by the first KamikazeUnit built and shared by all of them; each explosion restarts
     * this same effect.
     */
    private static ParticleEffect explosionEffect;
    
    @Override
    public UnitHost findNearestTarget() {
        return this.findTargets();
    }
    
    public KamikazeUnit(final garteto.model.Soldier soldierData) {
        super(soldierData);
        if (KamikazeUnit.explosionEffect == null) {
            KamikazeUnit.explosionEffect = new ParticleEffect();
            KamikazeUnit.explosionEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/bomberman1", Files.FileType.Internal), Assets.getInstance().getAtlas());
        }
    }
    
    @Override
    protected PathPoints findPath(final PathPoints path, final Tile tile) {
        return PathFinder.getInstance().buildPath(path, tile, true);
    }
    
    /**
     * Returns the nearest non-empty wall that the map does not report as reachable, skipping
     * reachable walls and the views on their reachable tiles. If every wall gets skipped, it
     * returns the first nearest wall, and with no walls at all it returns the base class's nearest
     * target cast to Building.
     */
    public Building findTargets() {
        final List<Building> list = new ArrayList<Building>();
        Building closestWall = this.findClosestWall(list);
        final int wallCount = this.countWalls();
        boolean done = false;
        Building previous = null;
        
        // Walls accepted by the map check are excluded together with the tiles of the map's last path
        while (true) {
            // Each pass either returns or adds the candidate, which findClosestWall never takes
            // from list, so the passes never outnumber the walls.
            Building candidate = this.findClosestWall(list);
            if (candidate == null) {
                candidate = closestWall != null ? closestWall : (Building) super.findNearestTarget();
                done = true;
            }
            else if (gameState.mapActor.isReachable(candidate)) {
                if (!list.contains(candidate)) {
                    list.add(candidate);
                }
                // Example, walls by distance A, B, C: with A and B reachable and C not, C is
                // returned; with all three reachable, A is returned.
                if (this.countWallsIn(list) == wallCount) {
                    return closestWall;
                }
                final List pathTiles = gameState.mapActor.getReachableTiles();
                for (int i = 0; i < pathTiles.size(); ++i) {
                    if (!list.contains((Building) ((Tile) pathTiles.get(i)).view)) {
                        list.add((Building) ((Tile) pathTiles.get(i)).view);
                    }
                }
                candidate = previous;
            }
            else {
                done = true;
            }
            if (done) {
                closestWall = candidate;
                return closestWall;
            }
            previous = candidate;
        }
    }
    
    /**
     * Same filter as findClosestWall, type "wall" and not isEmpty(); it gives the total that
     * findTargets checks list against.
     */
    private int countWalls() {
        int n = 0;
        for (int i = 0; i < gameState.buildings.size(); ++i) {
            if (((Building) gameState.buildings.get(i)).data.type.equals("wall") && !((Building) gameState.buildings.get(i)).isEmpty()) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Counts entries of list that are non-empty walls, with the same filter as countWalls.
     */
    private int countWallsIn(final List list) {
        int n = 0;
        for (final Object o : list) {
            if (o instanceof Building && ((Building) o).data.type.equals("wall") && !((Building) o).isEmpty()) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Squared distances and building indices go into parallel lists, and indexOf finds the first
     * minimum, so on a tie the wall earlier in gameState.buildings wins. From tile (2,3), a wall
     * at grid (5,7) scores 9+16=25. Each call also sets model state 17.
     */
    private Building findClosestWall(final List list) {
        model.setState(17, true);
        final ArrayList<Float> list2 = new ArrayList<Float>();
        final ArrayList<Integer> list3 = new ArrayList<Integer>();
        final Vector2 vector2 = new Vector2(getCurrentTile().x, getCurrentTile().y);
        for (int i = 0; i < gameState.buildings.size(); ++i) {
            if (((Building) gameState.buildings.get(i)).data.type.equals("wall") && !list.contains(gameState.buildings.get(i))
                    && !((Building) gameState.buildings.get(i)).isEmpty()) {
                final float b = ((Building) gameState.buildings.get(i)).data.gridX;
                final float c = ((Building) gameState.buildings.get(i)).data.gridY;
                list2.add(vector2.dst2(new Vector2(b, c)));
                list3.add(i);
            }
        }
        Building building;
        if (list2.size() == 0) {
            building = null;
        }
        else {
            final int index = list2.indexOf(Collections.min(list2));
            building = (Building) gameState.buildings.get((int)list3.get(index));
        }
        return building;
    }
    
    /**
     * Guarded by the destroyed flag, so the rival and controller cleanup runs at most once.
     */
    public void destroy() {
        // explode checks this same flag, so once the unit is destroyed a pending ExplodeCallback
        // shows no effect and plays no sound.
        if (!this.destroyed) {
            if (this.rival != null) {
                this.rival.addUnit(this);
            }
            gameState.resources.onUnitRemoved(this);
            this.destroyed = true;
            this.path = null;
            this.doneListener = null;
            this.remove();
        }
    }
    
    @Override
    public void reset2() {
        this.doneListener = null;
        // The attacking flag makes this one-shot: while the unit is attacking, later calls only
        // clear doneListener and schedule no second explosion tween.
        if (!this.isAttacking()) {
            this.setAttacking(true);
            model.setState(16, true);
            ((Tween)Tween.call(new ExplodeCallback(this)).delay(0.5f)).start(VikingGame.getInstance().tweenManager);
        }
    }
    
    final void explode() {
        if (!this.destroyed) {
            KamikazeUnit.explosionEffect.start();
            final PooledParticleActor pooledParticleActor = new PooledParticleActor(KamikazeUnit.explosionEffect);
            pooledParticleActor.setX(this.getX());
            // The effect sits at the unit's x and half the model height above its y: y 100 with
            // height 40 gives 120.
            pooledParticleActor.setY(this.getY() + model.getHeight() / 2.0f);
            gameState.mapActor.frontLayer.addActor(pooledParticleActor);
            SoundManager.getInstance().playSoundVariant("kamikadze_explosion", "", false);
            this.destroy();
            gameState.resources.logPathEvent(52, this, null, null, null, null);
        }
    }
    
    /**
     * Empty override: the base attack tick does nothing for this unit.
     */
    @Override
    public void attackTick(final float n) {
    }
    
    /**
     * Empty override: this unit runs no target search from a tile.
     */
    @Override
    protected void findNewTarget(final Tile tile) {
    }
}
