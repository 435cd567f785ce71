/*
 * Drives a worker that works around one building. init builds a local path grid one tile wider
 * than the building on each side. startWork faces the building, sets the work state and, unless
 * the building is a JunkItem, starts a 3 s timer. When the timer ends, WorkerTimerCallback calls
 * moveToRandomTarget to walk to a random cell beside the building, and on arrival
 * WorkerPathCallback calls startWork again. This gives a work, move, work cycle that stopTimer,
 * cancelMove and setActive(false) interrupt.
 */
package garteto.unit;

import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.Random;

import garteto.actor.Building;
import garteto.actor.JunkItem;
import garteto.battle.PathFinder;
import garteto.util.ActionTimer;
import garteto.model.CreatureType;
import garteto.path.PathGrid;
import garteto.path.PathPoints;

public class WorkerController extends CreatureActor
{
    /**
     * Built by init; moveToRandomTarget uses it, so init must run first.
     */
    private garteto.path.PathFinder pathCache;
    private int gridWidth;
    private int gridHeight;
    private ActionTimer timer = null;
    private final int maxRange = 3;
    /**
     * The worker's cell in the local grid, counted from (target gridX-1, gridY-1); -1 in both
     * offsets means not yet computed.
     */
    private int offsetX;
    private int offsetY;
    private Building targetUnit;
    private boolean retreating;
    /**
     * Read by WorkerTimerCallback: while false, a finished work timer sends the worker nowhere.
     */
    boolean active;
    
    public WorkerController(final CreatureType creatureType) {
        super(creatureType);
        this.offsetX = -1;
        this.offsetY = -1;
        this.targetUnit = null;
        this.retreating = false;
        this.active = true;
    }
    
    public void setActive(final boolean active) {
        this.active = active;
    }
    
    @Override
    public void setPath(final PathPoints path, final CreatureActor.CreatureCallback creatureCallback) {
        this.model.setState(1);
        super.setPath(path, creatureCallback);
    }
    
    public void faceTarget() {
        // Only a target at smaller x gives direction 5; larger x, or larger or smaller y, all give
        // 2, and the same tile changes nothing.
        if (this.targetUnit.data.gridX > this.getCurrentTile().x) {
            this.model.setDirection(2);
        }
        else if (this.targetUnit.data.gridX < this.getCurrentTile().x) {
            this.model.setDirection(5);
        }
        else if (this.targetUnit.data.gridY > this.getCurrentTile().y) {
            this.model.setDirection(2);
        }
        else if (this.targetUnit.data.gridY < this.getCurrentTile().y) {
            this.model.setDirection(2);
        }
    }
    
    public void moveTo(final int n, final int n2, final Building building, final boolean b, final CreatureActor.CreatureCallback creatureCallback) {
        this.startMove(n, n2, building, b, creatureCallback);
    }
    
    public void startWork() {
        if (this.offsetX == -1 && this.offsetY == -1) {
            // Example: building at (10,10) and worker on tile (9,12) give origin (9,9) and offsets
            // (0,3).
            final int n = this.targetUnit.data.gridX - 1;
            final int n2 = this.targetUnit.data.gridY - 1;
            this.offsetX = this.getCurrentTile().x - n;
            this.offsetY = this.getCurrentTile().y - n2;
        }
        this.ready = false;
        this.faceTarget();
        this.model.setState(13, true);
        // A JunkItem gets no timer, so the worker keeps working in place with no move cycle.
        if (!(this.targetUnit instanceof JunkItem)) {
            this.timer = new ActionTimer(3.0f, false, true, new WorkerTimerCallback(this));
            VikingGame.getInstance().addUpdateable(this.timer);
        }
    }
    
    public ActionTimer getTimer() {
        return this.timer;
    }
    
    public void moveToRandomTarget() {
        final ArrayList adjacentCells = this.targetUnit.getAdjacentCells(this.offsetX, this.offsetY);
        if (adjacentCells.size() > 0) {
            final Vector2 vector2 = (Vector2) adjacentCells.get(new Random().nextInt(adjacentCells.size()));
            // Offsets above the grid size go to its last index and negative ones go to 0 before
            // they are used as the path start.
            if (this.pathCache.getCells().length > 0) {
                if (this.offsetX > this.pathCache.getCells().length) {
                    this.offsetX = this.pathCache.getCells().length - 1;
                }
                else if (this.offsetX < 0) {
                    this.offsetX = 0;
                }
                if (this.offsetY > this.pathCache.getCells()[0].length) {
                    this.offsetY = this.pathCache.getCells()[0].length - 1;
                }
                else if (this.offsetY < 0) {
                    this.offsetY = 0;
                }
            }
            final PathPoints rawPath = this.pathCache.findPath(this, this.offsetX, this.offsetY, (int)vector2.x, (int)vector2.y, false);
            final PathPoints translatePath = PathFinder.getInstance().translatePath(rawPath, this.targetUnit, 1);
            // The chosen cell becomes the new offset now, before the walk, so the next move starts
            // from it.
            this.offsetX = (int)vector2.x;
            this.offsetY = (int)vector2.y;
            this.setPath(translatePath, new WorkerPathCallback(this));
        }
        else {
            this.startWork();
        }
    }
    
    public void setRetreating(final boolean retreating) {
        this.retreating = retreating;
    }
    
    /**
     * Ends the work before the walk home, as finishBuild does before its walk: the work timer stops,
     * so it can't send the worker back to the building, and the walk isn't snapped to the building
     * (ReleaseWorkerCallback clears that).
     */
    public void cancelMove() {
        this.stopTimer();
        this.retreating = true;
    }
    
    @Override
    public void resetPathPosition() {
        // Also skipped on an empty path.
        if (this.path.size() != 0 && !this.retreating) {
            this.snapToTarget();
        }
    }
    
    public void stopTimer() {
        // ready is set even with no timer, and a second call finds timer null, so calling it again
        // only sets ready.
        this.ready = true;
        if (this.timer != null) {
            this.timer.reset();
            VikingGame.getInstance().removeUpdateable(this.timer);
            this.timer = null;
        }
    }
    
    public void init(final Building targetUnit) {
        this.setTargetUnit(targetUnit);
        // One extra tile on each side: a 3x3 building gives a 5x5 grid and a second PathFinder
        // argument of (5+5)*2 = 20.
        this.gridWidth = targetUnit.getData().widthInTiles + 2;
        this.gridHeight = targetUnit.getData().heightInTiles + 2;
        final int n = (this.gridWidth + this.gridHeight) * 2;
        this.pathCache = new garteto.path.PathFinder(new PathGrid(this.gridWidth, this.gridHeight, 1, targetUnit, this.gameState), n, false);
    }
    
    public Building getTargetUnit() {
        return this.targetUnit;
    }
    
    public void setTargetUnit(final Building targetUnit) {
        this.targetUnit = targetUnit;
    }
}
