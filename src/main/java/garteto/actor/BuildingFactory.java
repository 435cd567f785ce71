/*
 * Builds the Building subclass for an item by matching its type string in a chain of equals
 * checks, falling back to a plain Building for any type not listed. Some branches also change
 * shared state. Map items have their grid position snapped, and builders join the worker queue and
 * refresh the builder counter text. The castle becomes the stage's selected building, and the gift
 * collector becomes the current placement. Tower-like types are registered as listeners on the
 * stage's resources only when GameState.defaultMode is 2.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.WorkerQueue;
import garteto.model.Item2;
import garteto.model.Tile;
import garteto.game.GameStage;
import garteto.util.GameState;

public class BuildingFactory
{
    /**
     * item2.type must be non-null, since every branch calls equals on it. For map items, item2's
     * grid coordinates are overwritten before the building is made.
     */
    public static Building create(final GameStage gameStage, final Item2 item2) {
        Building building = null;
        if (item2.type.equals("map")) {
            // snap the item onto an existing tile, or to the origin
            final Tile tile = GameStage.instance.mapActor.tileOrNull(item2.gridX, item2.gridY);
            if (tile != null) {
                item2.gridX = tile.x;
                item2.gridY = tile.y;
            }
            else {
                item2.gridX = 0;
                item2.gridY = 0;
            }
            // Map items become JunkItem instances only after their grid position has been settled
            // above.
            building = new JunkItem(gameStage, item2);
        }
        else if (item2.type.equals("collect")) {
            // The collector gets its gift frames from the building atlas. It becomes the stage's
            // current placement, and the building returned is whatever getCurrentPlacement gives back.
            GameStage.instance.setCurrentPlacement(new GiftCollector(gameStage, item2, null, VikingGame.getInstance().gameAtlas.findRegions("items/gift")));
            building = GameStage.instance.getCurrentPlacement();
        }
        else if (item2.type.equals("tower")) {
            building = new TowerActor(gameStage, item2);
            // In mode 2 the new tower is added as a listener of the stage's resources, and the
            // same step repeats for each tower-like type below. The cast to TowerActor means each
            // of these classes must extend TowerActor, or a ClassCastException follows.
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("canon_tower")) {
            building = new RangedBuilding(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("freeze_trap")) {
            building = new FreezeTrap(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("lightning_trap")) {
            building = new LightningTower(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("air_trap")) {
            building = new DefenseBuilding(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("camp")) {
            building = new ArmyCampBuilding(gameStage, item2);
        }
        else if (item2.type.equals("soldier_upgrade")) {
            building = new SmithyBuilding(gameStage, item2);
        }
        else if (item2.type.equals("builder")) {
            building = new WorkerBuilding(gameStage, item2);
            // The worker is appended to the shared queue before the builder text is set, so the
            // busy and total counts shown include this new building.
            WorkerQueue.getInstance().getWorkers().add((WorkerBuilding)building);
            gameStage.setBuilderText(WorkerQueue.getInstance().countBusyWorkers(), WorkerQueue.getInstance().workerCount());
        }
        else if (item2.type.equals("wall")) {
            building = new WallBuilding(gameStage, item2);
        }
        else if (item2.type.equals("castle")) {
            final CastleBuilding castle = new CastleBuilding(gameStage, item2);
            building = castle;
            // Each castle created becomes the stage's selected building, replacing any earlier
            // selection.
            gameStage.setSelectedBuilding(castle);
        }
        else if (item2.type.equals("coin_storage") || item2.type.equals("elixir_storage")) {
            // Both storage type names share one class.
            building = new StorageBuilding(gameStage, item2);
        }
        else if (item2.type.equals("coin_collect")) {
            building = new TowerBuilding(gameStage, item2);
        }
        else if (item2.type.equals("elixir_collect")) {
            building = new CollectibleVariant(gameStage, item2);
        }
        else if (item2.type.equals("mortar")) {
            building = new CatapultTower(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("clan_building")) {
            building = new MineBuilding(gameStage, item2);
        }
        else if (item2.type.equals("barrack")) {
            building = new BarracksBuilding(gameStage, item2);
        }
        else if (item2.type.equals("spell_building")) {
            building = new SpellFactoryBuilding(gameStage, item2);
        }
        else if (item2.type.equals("air_defense")) {
            building = new AirDefenseTower(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else if (item2.type.equals("fire_tower")) {
            building = new FireTower(gameStage, item2);
            if (GameState.defaultMode == 2) {
                gameStage.resources.addListener((TowerActor)building);
            }
        }
        else {
            building = new Building(gameStage, item2);
        }
        return building;
    }
}
