/*
 * Replays the scheduler's spawns list against a millisecond clock on each tick of the playback
 * timer. Every entry that has not yet spawned and whose time has been reached is created on that
 * tick: soldier entries become units placed on the map tile at x,y and registered with the stage
 * resources and the battle controller, and other entries become spells cast at x,y. The spawned
 * flag on each entry makes it fire only once per playback.
 */
package garteto.battle;

import com.badlogic.gdx.math.Vector2;

import garteto.model.Soldier;
import garteto.model.SpawnEntry;
import garteto.model.SpellRef;
import garteto.spell.Spell;
import garteto.spell.SpellFactory;
import garteto.game.GameStage;
import garteto.unit.UnitFactory;
import garteto.util.ActionTimer;

class SpawnTickListener implements ActionTimer.TickListener {
    final SpawnStartListener startListener;
    
    SpawnTickListener(final SpawnStartListener startListener) {
        super();
        this.startListener = startListener;
    }
    
    // Spawns every entry whose time (in ms) has been reached
    @Override
    public void onTick(final float n) {
        final SpawnScheduler scheduler = this.startListener.scheduler;
        // n is the tick's elapsed time, scaled by 1000 so that it compares with entry times in ms;
        // for example, a tick of 0.016 adds 16 to elapsed.
        scheduler.elapsed += n * 1000.0f;
        // Entries need not be sorted, because every entry is checked on each tick; a long tick can
        // therefore fire several entries at once.
        for (int i = 0; i < this.startListener.scheduler.spawns.size(); ++i) {
            if (!((SpawnEntry)this.startListener.scheduler.spawns.get(i)).spawned && this.startListener.scheduler.elapsed >= ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).time) {
                if (((SpawnEntry)this.startListener.scheduler.spawns.get(i)).soldier) {
                    final Soldier soldier = new Soldier(((SpawnEntry)this.startListener.scheduler.spawns.get(i)).typeId);
                    soldier.setLevel(((SpawnEntry)this.startListener.scheduler.spawns.get(i)).level);
                    // count receives the entry's list index and scale receives its spawn time in
                    // ms, whatever those fields are used for elsewhere.
                    soldier.count = i;
                    soldier.scale = ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).time;
                    soldier.creatureType = "soldier";
                    final garteto.unit.Soldier unit = UnitFactory.createUnit(soldier);
                    // x and y index mapActor.tiles directly, so an entry outside the map's bounds
                    // throws here before the entry is marked as spawned.
                    GameStage.instance.placeSoldierAtTile(unit, GameStage.instance.mapActor.tiles[((SpawnEntry)this.startListener.scheduler.spawns.get(i)).x][((SpawnEntry)this.startListener.scheduler.spawns.get(i)).y]);
                    GameStage.instance.resources.logPathEvent(48, unit, null, null, null, null);
                    GameStage.instance.resources.addUnit(unit);
                    // Each deployed soldier is reported through recordLostSoldier at the moment it
                    // spawns, not when it dies.
                    BattleController.instance.recordLostSoldier(soldier.maxLevel);
                    ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).spawned = true;
                }
                else {
                    final SpellRef ref = new SpellRef(((SpawnEntry)this.startListener.scheduler.spawns.get(i)).typeId);
                    ref.level = ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).level;
                    final Spell create = SpellFactory.create(ref);
                    // Spell entries use x and y as raw cast coordinates, whereas soldier entries
                    // use them as tile indices.
                    create.cast(new Vector2(((SpawnEntry)this.startListener.scheduler.spawns.get(i)).x, ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).y));
                    GameStage.instance.resources.addTroop(create);
                    ((SpawnEntry)this.startListener.scheduler.spawns.get(i)).spawned = true;
                }
            }
        }
    }
}
