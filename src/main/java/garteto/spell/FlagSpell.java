/*
 * Pulls nearby ground and air soldiers toward a flag planted at the cast point, and only one flag
 * is active at a time because the static active field points to the current instance. On cast, the
 * previous flag is disposed, a sound plays, a spine flag actor is placed, and every soldier inside
 * the range ellipse is recorded, blocked and sent toward the tile under the flag. Each soldier is
 * unblocked and dropped from targets in one of three ways: a path listener fires while the spell
 * is live, moveTarget finds no path, or dispose releases whatever is still recorded.
 */
package garteto.spell;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.List;

import garteto.actor.WallBuilding;
import garteto.actor2.SkeletonActor2;
import garteto.battle.SoundManager;
import garteto.model.SpellRef;
import garteto.model.Tile;
import garteto.path.PathPoints;
import garteto.unit.Soldier;
import garteto.util.AppUtils;

public class FlagSpell extends Spell
{
    /**
     * Soldiers currently held by this flag; the path listeners remove entries from it and dispose
     * nulls it.
     */
    List targets;
    private SkeletonActor2 flagActor;
    /**
     * Set first in dispose so listeners whose walk ends afterwards leave the soldier untouched.
     */
    boolean disposed = false;
    private static FlagSpell active;

    public FlagSpell(SpellRef spellRef, TextureAtlas.AtlasRegion effectRegion)
    {
        super(spellRef, effectRegion);
    }

    @Override
    protected void onCast() {
        // The old flag must be disposed before active is reassigned, because its dispose sets
        // active to null.
        if (active != null) {
            active.dispose();
        }
        active = this;
        SoundManager.getInstance().playSound("flag_sound",false);
        findTargets();
    }

    private void findTargets() {
        targets = new ArrayList();
        flagActor = new SkeletonActor2("gfx/spine/spell-flag/skeleton.json", VikingGame.getInstance().gameAtlas);
        flagActor.setX(this.position.x);
        flagActor.setY(this.position.y);
        this.screenContext.mapActor.overlayLayer.addActor(flagActor);
        for (int i = 0; i < this.screenContext.resources.getUnits().size(); i++) {
            Soldier s = (Soldier)this.screenContext.resources.getUnits().get(i);
            // The radius is influenceRangeInTiles / 2, so a range of 6 tests an ellipse of radius
            // 3.
            if (!AppUtils.isInsideEllipse(s.getX(), s.getY(), this.position.x, this.position.y, this.player.getSpell().influenceRangeInTiles / 2)) { continue; }
            targets.add(s);
            // Every blocked soldier is later released with adjustBlockCount(false), whether by a
            // listener, by a failed moveTarget or by dispose.
            s.adjustBlockCount(true);
            Tile t = screenContext.mapActor.getTileAt(position.x, position.y);
            s.setTarget(null);
            boolean fly = (s.getDefinition().getData().isFlying || s.getDefinition().getData().walkType.equals("air"));
            // Walkers in the same region go through moveTarget; flyers and soldiers in another
            // region get a full path, and moveTarget is the fallback when none is found.
            if(!screenContext.mapActor.differentRegion(s.getCurrentTile(), t) && !fly) {
                moveTarget(s, s.getCurrentTile(), t);
            } else {
                s.getModel().setState(8);
                PathPoints path = screenContext.pathFinder.findPath(s, s.getCurrentTile().x, s.getCurrentTile().y, t.x, t.y, fly);
                if (path != null) {
                    s.setPath(path, new FlagSpellEndListener(this, s));
                } else {
                    moveTarget(s, s.getCurrentTile(), t);
                }
            }
        }
    }

    private void moveTarget(Soldier s, Tile currentTile, Tile targetTile) {
        // Passes true as the last argument, the slot that findTargets fills with the flying flag.
        PathPoints path = this.screenContext.pathFinder.findPath(s, currentTile.x, currentTile.y, targetTile.x, targetTile.y, true);
        WallBuilding target = null;
        if (path != null) {
            PathPoints pp = new PathPoints(path.size());
            int j = 0;
            // Copies path points up to the first wall tile; for a 5-point path with a wall at
            // index 3, pp keeps indices 0 to 2 and the soldier faces that wall, or faces null if
            // no wall is met.
            while (j < path.size()) {
                Tile t = screenContext.mapActor.tiles[path.getX(j)][path.getY(j)];
                if (t.view != null && t.view instanceof WallBuilding) {
                    target = (WallBuilding)t.view;
                    break;
                }
                pp.add(path.getX(j), path.getY(j));
                j ++;
            }
            s.faceBuilding(target);
            s.setPath(pp, new FlagSpellPathListener(this, s));
            s.getModel().setState(8);
        } else {
            // With no path, the block is undone and the soldier is dropped so dispose will not
            // release it twice.
            s.adjustBlockCount(false);
            this.targets.remove(s);
        }
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void dispose() {
        this.disposed = true;
        // Releases the block and clears the target for soldiers still walking.
        for (int i = 0; i < this.targets.size(); i++) {
            ((Soldier)this.targets.get(i)).adjustBlockCount(false);
            ((Soldier)this.targets.get(i)).setTarget(null);
        }
        this.targets = null;
        flagActor.remove();
        super.dispose();
        active = null;
    }
}
