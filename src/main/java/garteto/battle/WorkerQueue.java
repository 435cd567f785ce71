/*
 * Singleton pool of worker buildings; a worker building marked spawning counts as busy.
 * assignWorker takes the first idle one, binds its worker to a building through the building's
 * slot, and either walks the worker there or places it at the entrance to work at once.
 * finishBuild and recallWorker move a slot's worker on, with callbacks for when the move ends.
 * getWorkers returns the live list, not a copy.
 */
package garteto.battle;

import java.util.ArrayList;

import garteto.actor.Building;
import garteto.actor.ResourceBuilding;
import garteto.actor.WorkerBuilding;
import garteto.model.Tile;
import garteto.game.GameStage;

public class WorkerQueue {
    private static WorkerQueue instance = null;
    private ArrayList workers = new ArrayList();

    public static WorkerQueue getInstance() {
        if (instance == null) {
            instance = new WorkerQueue();
        }
        return instance;
    }

    /**
     * An empty pool gives false.
     */
    public boolean hasFreeWorker() {
        boolean found = false;
        int index = 0;
        while (true) {
            if (index < this.workers.size()) {
                if (!((WorkerBuilding) this.workers.get(index)).isSpawning()) {
                    found = true;
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        return found;
    }

    public void assignWorker(Building building, boolean walk) {
        // Walls, builder buildings, resource buildings and buildings in state 100 never get a
        // worker, and the builder counter is not updated for them.
        if (!building.data.type.equals("wall") && building.data.state != 100 && !building.data.type.equals("builder") && !(building instanceof ResourceBuilding)) {
            for (int index = 0; index < this.workers.size(); index++) {
                if (!((WorkerBuilding) this.workers.get(index)).isSpawning()) {
                    // A worker already bound to this building is deactivated, its done listener
                    // cleared and its slot freed first, so it is not left tied to the building.
                    if (!(building.getSlot() == null || building.getSlot().getWorker() == null)) {
                        building.getSlot().getWorker().setActive(false);
                        building.getSlot().getWorker().setDoneListener(null);
                        building.getSlot().setSpawning(false);
                        building.setSlot(null);
                    }
                    ((WorkerBuilding) this.workers.get(index)).spawnWorker();
                    ((WorkerBuilding) this.workers.get(index)).setSpawning(true);
                    // The tile is read before init binds the worker to the building, and it is the
                    // position that moveTo receives.
                    Tile tile = ((WorkerBuilding) this.workers.get(index)).getWorker().getCurrentTile();
                    ((WorkerBuilding) this.workers.get(index)).getWorker().init(building);
                    building.setSlot((WorkerBuilding) this.workers.get(index));
                    if (walk) {
                        ((WorkerBuilding) this.workers.get(index)).getWorker().moveTo(tile.x, tile.y, building, true, new StartWorkCallback(this));
                    } else {
                        // Without walking, the worker is placed at the building's entrance and
                        // starts work right away.
                        GameStage.instance.placeCreature(((WorkerBuilding) this.workers.get(index)).getWorker(), building.getEntranceX(), building.getEntranceY());
                        ((WorkerBuilding) this.workers.get(index)).getWorker().setActive(true);
                        ((WorkerBuilding) this.workers.get(index)).getWorker().startWork();
                    }
                    break;
                }
            }
            // Runs even when no idle worker was found.
            GameStage.instance.setBuilderText(countBusyWorkers(), workerCount());
        }
    }

    public void finishBuild(Building building) {
        // Acts only when the slot's worker targets this very building and the slot is still
        // spawning; any other call is ignored.
        if (building != null && building.getSlot() != null && building.getSlot().getWorker() != null && building.getSlot().getWorker().getTargetUnit() != null && building.getSlot().getWorker().getTargetUnit().equals(building) && building.getSlot().isSpawning()) {
            // A running timer is stopped before the worker is deactivated and sent moving with
            // ActivateWorkCallback.
            if (building.getSlot().getWorker().getTimer() != null) {
                building.getSlot().getWorker().stopTimer();
            }
            building.getSlot().getWorker().setActive(false);
            Tile tile = building.getSlot().getWorker().getCurrentTile();
            building.getSlot().getWorker().moveTo(tile.x, tile.y, building, true, new ActivateWorkCallback(this));
        }
    }

    public void recallWorker(Building building) {
        if (building.getSlot() != null) {
            building.getSlot().getWorker().cancelMove();
            // The slot is freed before the counter update, so the busy count shown already leaves
            // this worker out. The worker then heads toward its own worker building, with
            // ReleaseWorkerCallback holding the building.
            building.getSlot().setSpawning(false);
            GameStage.instance.setBuilderText(countBusyWorkers(), workerCount());
            Tile tile = building.getSlot().getWorker().getCurrentTile();
            building.getSlot().getWorker().moveTo(tile.x, tile.y, building.getSlot(), true, new ReleaseWorkerCallback(this, building));
        }
    }

    /**
     * Counts spawning (assigned) workers.
     */
    public int countBusyWorkers() {
        int count = 0;
        for (int index = 0; index < this.workers.size(); index++) {
            if (((WorkerBuilding) this.workers.get(index)).isSpawning()) {
                count++;
            }
        }
        return count;
    }

    public int workerCount() {
        return this.workers.size();
    }

    public ArrayList getWorkers() {
        return this.workers;
    }
}
