/*
 * Spawns "bot" creatures at the entrances of eligible buildings on the game stage and keeps them
 * in a list so they can be cleared later. A building is eligible when it is highlighted, finished,
 * and its type is not in excludedBuildings. canSpawn, pickSpawnableIndex and trySpawn all apply
 * this same test. The constructor builds the timer with a WaveSpawnTicker bound to this manager
 * and registers it with the game's updateables.
 */
package garteto.battle;

import java.util.ArrayList;

import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.Building;
import garteto.game.GameStage;
import garteto.model.CreatureType;
import garteto.unit.CreatureActor;
import garteto.unit.UnitFactory;
import garteto.unit.WalkingActor;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;

public class BotManager
{
    GameStage game;
    ArrayList bots;
    int pendingSpawns;
    public String[] excludedBuildings;
    public ActionTimer timer;
    
    public BotManager(final GameStage game) {
        this.bots = new ArrayList();
        this.pendingSpawns = 0;
        // Building types listed here are never chosen as spawn points. The array is public, so
        // changing it changes which buildings are eligible for later spawns.
        this.excludedBuildings = new String[] { "wall", "coin_storage", "elixir_collect", "elixir_storage", "freeze_trap", "air_trap", "lightning_trap" };
        this.game = game;
        this.timer = new ActionTimer(3.0f, true, new WaveSpawnTicker(this));
        VikingGame.getInstance().addUpdateable(this.timer);
    }
    
    public ArrayList getBots() {
        return this.bots;
    }
    
    /**
     * Returns false as soon as s equals an excluded entry, and true once the whole list has been
     * scanned. b is set back to true on each pass, so running off the end yields true. A null s
     * throws NullPointerException.
     */
    public boolean isSpawnable(final String s) {
        int i = 0;
        boolean b;
        while (true) {
            b = true;
            if (i >= this.excludedBuildings.length) {
                break;
            }
            if (s.equals(this.excludedBuildings[i])) {
                b = false;
                break;
            }
            ++i;
        }
        return b;
    }
    
    public boolean canSpawn() {
        int n = 0;
        boolean b = false;
        for (int i = 0; i < this.game.buildings.size(); ++i) {
            // n counts buildings that fail any of the three tests, so size minus n is the eligible
            // count. With 5 buildings of which 3 are ineligible, 2 remain and spawning is allowed;
            // with only 1 eligible it is not.
            if (!((Building)this.game.buildings.get(i)).highlighted || !((Building)this.game.buildings.get(i)).isFinished() || !this.isSpawnable(((Building)this.game.buildings.get(i)).data.type)) {
                ++n;
            }
        }
        if (this.game.buildings.size() - n >= 2) {
            b = true;
        }
        return b;
    }
    
    public int pickSpawnableIndex() {
        int n;
        // Draws random indexes until one is eligible, so it ends only if such a building exists.
        // It must be called only after canSpawn has returned true, as trySpawn does.
        do {
            n = AppUtils.randomRange(0, this.game.buildings.size());
        } while (!((Building)this.game.buildings.get(n)).highlighted || !((Building)this.game.buildings.get(n)).isFinished() || !this.isSpawnable(((Building)this.game.buildings.get(n)).data.type));
        return n;
    }
    
    public void trySpawn() {
        if (this.canSpawn()) {
            final Building building = (Building)this.game.buildings.get(this.pickSpawnableIndex());
            final int entranceX = building.getEntranceX();
            final int entranceY = building.getEntranceY();
            // The spawn is skipped if the building is moving or its entrance lies outside 0..43 on
            // either axis; the pending count is still decremented below.
            if (!building.isMoving() && entranceX >= 0 && entranceX < 44 && entranceY >= 0 && entranceY < 44) {
                final WalkingActor walkingActor = (WalkingActor)UnitFactory.createController(new CreatureType("bot"));
                if (walkingActor != null) {
                    walkingActor.setSpawnUnit(building);
                    this.game.placeCreature(walkingActor, entranceX, entranceY);
                    walkingActor.moveToGoal();
                    this.bots.add(walkingActor);
                }
            }
            --this.pendingSpawns;
        }
    }
    
    public void clearBots() {
        // Always removes index 0, which removeBot drops from the list, so the list shrinks on each
        // pass until it is empty.
        while (this.bots.size() != 0) {
            this.removeBot((CreatureActor)this.bots.get(0));
        }
    }
    
    public void removeBot(final CreatureActor creatureActor) {
        this.bots.remove(creatureActor);
        creatureActor.remove();
    }
}
