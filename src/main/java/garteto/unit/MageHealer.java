/*
 * Healer unit that picks a group of damaged ground allies, walks into range and heals every
 * eligible unit inside its range ellipse. findNearestTarget builds groups of touching units
 * through the Graph methods and ConnectedComponents, filters and ranks them, and sets target,
 * lastTile and clusterScore. act follows a moving target and, once attacking, adds it to
 * healTargets. attackTick then re-syncs healTargets every tick, applies healing and starts a
 * HealTickCallback timer. resetHealing queues ResetHealingCallback to tear healing down, die
 * releases the heal targets, and remove unregisters the timer and the effect.
 */
package garteto.unit;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.BattleMap;
import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.actor2.AtlasSpineEffect;
import garteto.actor2.SkeletonActor2;
import garteto.battle.BattleController;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.model.Tile;
import garteto.graph.ConnectedComponents;
import garteto.graph.Graph;
import garteto.graph.GraphNode;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;

/**
 * Implements Graph so ConnectedComponents can walk battle units as nodes, with units on adjacent
 * tiles as neighbours.
 */
public class MageHealer extends Soldier implements Graph
{
    /**
     * Groups from the last refreshClusters call, each a List of Soldier; findNearestTarget removes
     * entries from it while filtering.
     */
    private List clusters;
    /**
     * Timer running HealTickCallback; created once by attackTick and registered with the game's
     * updateables, so it must be unregistered when healing ends.
     */
    ActionTimer healTimer;
    /**
     * True from the first attackTick until ResetHealingCallback clears it; while true, act
     * repositions the heal effect each frame.
     */
    boolean healing;
    /**
     * Target's tile when it was chosen or last chased; act compares the target's tile against it
     * to decide when to re-path.
     */
    private Tile lastTile = null;
    /**
     * Missing health of the chosen group, set by findNearestTarget and overwritten by
     * HealTickCallback when its captured total differs.
     */
    int clusterScore = 0;
    /**
     * Units currently healed; every entry had startHealing called and gets stopHealing when it is
     * released by attackTick, die or ResetHealingCallback.
     */
    ArrayList<Soldier> healTargets = new ArrayList<>();

    private int farRange = 18;
    private int midRange = 13;
    private int nearRange = 8;
    /**
     * Range limits tried in rising order, 8 then 13 then 18, by the cluster filter in
     * findNearestTarget; the order matters because that loop stops at the first step that drops
     * nothing.
     */
    private List rangeSteps = new ArrayList();
    /**
     * Created in the constructor, so showFreezeEffect reuses this actor rather than building a new
     * one.
     */
    SkeletonActor2 healEffect2 = null;

    /*******************************
     // Declare Search Variables start
     *****************************/
    private List outOfRange;
    /**
     * Parallel per-cluster lists: index i of distances, deficits and closestIndices describes
     * clusters.get(i), so every removal is applied to all of them and to clusters together.
     */
    private List distances;
    private List deficits;
    private List closestIndices;
    /**
     * Holds one 0 per fully healed cluster; the values serve as lookup keys and their count as the
     * number of clusters to drop.
     */
    private List fullHealthIndices;
    /**
     * Cluster indices that tie for the smallest deficit.
     */
    private List bestIndices;
    /*******************************
     // Declare Search Variables end
     *****************************/

    public MageHealer(garteto.model.Soldier soldier)
    {
        super(soldier);
        this.soldier.enabled = true;
        rangeSteps.add(nearRange);
        rangeSteps.add(midRange);
        rangeSteps.add(farRange);
        healEffect2 = new AtlasSpineEffect("gfx/spine/healSpell/bot.json", VikingGame.getInstance().gameAtlas);
        /*******************************
         // Instantiate Search Variables start
         *****************************/
        outOfRange = new ArrayList();
        distances = new ArrayList();
        deficits = new ArrayList();
        closestIndices = new ArrayList();
        fullHealthIndices = new ArrayList();
        bestIndices = new ArrayList();
        /*******************************
         // Instantiate Search Variables end
         *****************************/
    }


    /**
     * Rebuilds clusters from scratch through ConnectedComponents over this healer's getNodes and
     * getNeighbours, so groups follow units' current tiles.
     */
    public void refreshClusters()
    {
        clusters = new ConnectedComponents(this).findComponents();
    }

    /**
     * Chooses one unit to move to and heal, or returns null when refreshClusters yields no groups.
     */
    @Override
    public UnitHost findNearestTarget()
    {

        /*******************************
         // Repetative Variable Definitions start
         *****************************/
        int index = 0;
        /*******************************
         // Repetative Variable Definitions end
         *****************************/

        /*******************************
         // Custom Algorithm Variables start
         *****************************/
        float originX = getTile().x;
        float originY = getTile().y;
        // Distances are measured in tile coordinates, so the range steps below are compared as
        // tile counts.
        Vector2 origin = new Vector2(originX, originY);

        //Once more, refresh clusters
        refreshClusters();

        if(clusters.size() != 0)
        {
            /*******************************
             // Clear Search Variables start
             *****************************/
            distances.clear();
            // Clears the parallel lists left from the previous search; bestIndices is cleared
            // later, and outOfRange on each range step.
            deficits.clear();
            closestIndices.clear();
            fullHealthIndices.clear();
                    /*******************************
                     // Clear Search Variables end
                     *****************************/
            for (int clusterIndex = 0; clusterIndex < clusters.size(); clusterIndex++)
            {
                // toArray is called again on the same list when the target is picked, so saveIndex
                // indexes the same order there.
                Object[] os = ((List) clusters.get(clusterIndex)).toArray();
                int saveIndex = 0;
                float maxDistance = Float.MIN_VALUE;
                int deficitNumber = 0;
                int maxHealth = 0;
                int currentHealth = 0;

                for (int v = 0; v < os.length; v++)
                {
                    Soldier u = (Soldier) os[v];
                    // Sums the cluster's full hit points and current health; their difference is
                    // its deficit, e.g. three units of 100 hp at 80, 100 and 50 give 300 - 230 =
                    // 70.
                    maxHealth += u.soldier.getData().hp;

                    currentHealth += u.health;

                    float targetX = u.getTile().x;
                    float targetY = u.getTile().y;

                    Vector2 location = new Vector2(targetX, targetY);
                    float distance = origin.dst(location);
                    // Strict comparison keeps the first member on ties, e.g. distances 3, 7, 7
                    // leave saveIndex at 1.
                    if (distance > maxDistance)
                    {
                        saveIndex = v;
                        maxDistance = distance;
                    }
                }

                // Records, for this cluster, the index of its farthest member and that distance,
                // so the range steps below judge a cluster by its farthest unit.
                closestIndices.add(saveIndex);
                distances.add(maxDistance);
                deficitNumber = maxHealth - currentHealth;
                deficits.add(deficitNumber);
                // A zero deficit marks a cluster with no missing health; the value stored is the
                // deficit itself, 0, so later lookups find such clusters with deficits.indexOf.
                if ((Integer) deficits.get(clusterIndex) == 0)
                {
                    fullHealthIndices.add((Integer) deficits.get(clusterIndex));
                }
            }

            // Full-health clusters are dropped only when at least one damaged cluster exists, so
            // when every cluster is full they all stay in the search.
            if (deficits.size() > fullHealthIndices.size())
            {
                for (int i = 0; i < fullHealthIndices.size(); i++)
                {
                    // Each pass finds the first remaining zero deficit and removes that cluster
                    // from all four lists; deficits goes last because the earlier lines need its
                    // indexOf.
                    clusters.remove(deficits.indexOf(fullHealthIndices.get(i)));
                    distances.remove(deficits.indexOf(fullHealthIndices.get(i)));
                    closestIndices.remove(deficits.indexOf(fullHealthIndices.get(i)));
                    deficits.remove(fullHealthIndices.get(i));
                }
            }

            // Drop clusters beyond each range step, as long as some cluster stays within it
            for (int z = 0; z < rangeSteps.size(); z++)
            {
                outOfRange.clear();

                for (int i = 0; i < clusters.size(); i++)
                {
                    if ((Float) distances.get(i) > (Integer) rangeSteps.get(z))
                    {
                        outOfRange.add((Float) distances.get(i));
                    }
                }

                // Clusters are cut only if at least one stays within this step; when all lie
                // beyond it, nothing is removed and the next, larger step is tried. E.g. distances
                // 10 and 20: at 8 both are out and kept, at 13 only 20 is out and removed, at 18
                // none is out and the loop stops.
                if (distances.size() > outOfRange.size())
                {
                    if (outOfRange.size() != 0)
                    {
                        for (int i = 0; i < outOfRange.size(); i++)
                        {
                            // Each removal looks the distance up by value, so the first cluster
                            // with that distance goes; distances is removed last so the earlier
                            // indexOf calls still find it.
                            clusters.remove(distances.indexOf(outOfRange.get(i)));
                            deficits.remove(distances.indexOf(outOfRange.get(i)));
                            closestIndices.remove(distances.indexOf(outOfRange.get(i)));
                            distances.remove(outOfRange.get(i));
                        }

                    }
                    else
                    {
                        // A step that leaves every cluster in range ends the filtering, since
                        // larger steps cannot drop anything either.
                        break;
                    }
                }
            }

            // Collects every index sharing the smallest deficit, so the group closest to full
            // health is preferred; e.g. deficits 30, 10, 10 give bestIndices 1 and 2.
            int minimum = (Integer) deficits.get(0);
            bestIndices.clear();
            bestIndices.add(0);

            for (int i = 1; i < deficits.size(); i++)
            {
                if (minimum > (Integer) deficits.get(i))
                {
                    bestIndices.clear();
                    minimum = (Integer) deficits.get(i);
                    bestIndices.add(i);
                }
                else if (minimum == (Integer) deficits.get(i))
                {
                    bestIndices.add(i);
                }
            }

            Soldier target;
            // On ties, superCluster holds each tied cluster's member count and the first cluster
            // with the largest count wins; e.g. sizes 3 and 5 pick the second.
            if (bestIndices.size() != 1)
            {
                List superCluster = new ArrayList();

                for (; index < bestIndices.size(); index++)
                {
                    superCluster.add(((List) clusters.get((Integer) bestIndices.get(index))).size());
                }

                int targetClusterIndex = superCluster.indexOf(Collections.max(superCluster));
                List targetCluster = (List) clusters.get((Integer) bestIndices.get(targetClusterIndex));
                // The farthest member saved earlier becomes the target, and clusterScore takes
                // that cluster's deficit for HealTickCallback to compare against.
                target = (Soldier) targetCluster.toArray()[(Integer) closestIndices.get(clusters.indexOf(targetCluster))];
                clusterScore = (Integer) deficits.get(clusters.indexOf(targetCluster));
            }
            else
            {
                List targetCluster = (List) clusters.get((Integer) bestIndices.get(0));
                target = (Soldier) targetCluster.toArray()[(Integer) closestIndices.get(clusters.indexOf(targetCluster))];
                clusterScore = (Integer) deficits.get(clusters.indexOf(targetCluster));
            }

            lastTile = target.getTile();
            /*******************************
             // Custom Algorithm Variables end
             *****************************/
            return target;
        }

        else
        {
            return null;
        }
    }

    @Override
    protected void faceTarget()
    {
        if (target == null) return;
        Soldier b = (Soldier) target;
        faceTowards(b.getX() + 16, b.getY());
    }

    @Override
    public void act(float delta)
    {
        if (healing)
        {
            // Keep the heal effect centred on the healer's screen point, which is the same +16/+8
            // centre offset used for range checks, with the same shift as in showFreezeEffect.
            healEffect2.setX(getCurrentTile().width + 16 - healEffect2.getWidth() / 2 - 32);
            healEffect2.setY(getCurrentTile().height + 8 - healEffect2.getHeight() / 2);
        }

        // Chasing runs only while no unit is being healed yet and a path is set; once healTargets
        // has entries this block is skipped.
        if (target != null && healTargets.size() == 0)
        {
            if (path != null)
            {
                Soldier b = (Soldier) target;

                if (target.isEmpty() && !attacking)
                {
                    resetHealing();
                }
                else if (lastTile != b.getTile())
                {
                    // Re-paths only when the target has moved range tiles or more on either axis;
                    // e.g. rangeInTiles 6 gives range 4, so a move from x 10 to 14 triggers it and
                    // placeUnit is asked with 4 / 2 = 2.
                    int range = getDefinition().getData().rangeInTiles - 2;

                    if (Math.abs(b.getTile().x - lastTile.x) >= range || Math.abs(b.getTile().y - lastTile.y) >= range)
                    {
                        if (!attacking)
                        {
                            // The old route and listener are dropped before the new finish
                            // listener is set, so MoveToHealCallback paths to tile t once the
                            // current action finishes.
                            path = null;
                            doneListener = null;
                            Tile t = b.placeUnit(this, (range / 2), false);
                            lastTile = b.getTile();
                            resetIdleAnim();
                            setFinishListener(new MoveToHealCallback(this, t, b));
                        }
                        else
                        {
                            // While attacking, the healer only turns toward the moved target.
                            faceTarget();
                        }
                    }
                }
            }
        }

        // Once attacking and not busy, the current target is checked into healTargets each frame.
        if (target != null && !isBusy() && attacking)
        {
            tryAddHealTarget();
        }
        super.act(delta);
    }

    /**
     * Teardown is deferred: ResetHealingCallback runs when the healer's current action finishes,
     * not now.
     */
    final void resetHealing()
    {
        setFinishListener(new ResetHealingCallback(this));
    }

    /**
     * Compares centre points of both tiles, each at +16, +8 from the tile's width and height
     * fields, against an ellipse of rangeInTiles around the healer. A target already in
     * healTargets is left alone; one that is empty or outside the ellipse triggers resetHealing.
     */
    private void tryAddHealTarget()
    {
        Soldier b = (Soldier) target;
        Tile p1 = getCurrentTile();
        Tile p2 = b.getCurrentTile();
        float x1 = p1.width + 16;
        float y1 = p1.height + 8;
        float x2 = p2.width + 16;
        float y2 = p2.height + 8;

        if (!healTargets.contains(target))
        {
            if (!target.isEmpty() && AppUtils.isInsideEllipse(x2, y2, x1, y1, soldier.getData().rangeInTiles))
            {
                healTargets.add(((Soldier) target));
                ((Soldier) target).startHealing();
            }
            else
            {
                resetHealing();
            }
        }
    }

    @Override
    public void attackTick(float delta)
    {
        if (target == null) return;
        Soldier b = (Soldier) target;
        Tile p1 = getCurrentTile();
        Tile p2 = b.getCurrentTile();
        float x1 = p1.width + 16;
        float y1 = p1.height + 8;
        float x2 = p2.width + 16;
        float y2 = p2.height + 8;

        /**********************************
         // Start Healing Variables Needed
         *********************************/
        int maxHealth = 0;
        int currentHealth = 0;
        /**********************************
         // End Healing Variables Needed
         *********************************/

        if (!healing)
        {
            // Reuses the existing effect actor, resized to the range and re-added to the unit
            // layer.
            healEffect2 = showFreezeEffect(getDefinition().getData().rangeInTiles);
            healing = true;
        }

        /**********************************
         // Gui Stuff and Sound
         *********************************/
        SoundManager.getInstance().playSound("mage_healer", false);

        // Units entering the ellipse get startHealing once, guarded by contains, and units leaving
        // it get stopHealing and are removed, so no unit is added twice.
        for(int i = 0; i < BattleController.instance.getUnits().size(); i++)
        {
            if(!(BattleController.instance.getUnits().get(i) instanceof MageHealer) &&
               !BattleController.instance.getUnits().get(i).getDefinition().getData().walkType.equals("air"))
            {
                if(AppUtils.isInsideEllipse(BattleController.instance.getUnits().get(i).getCurrentTile().width+16,
                        BattleController.instance.getUnits().get(i).getCurrentTile().height+8, x1, y1, soldier.getData().rangeInTiles))
                {
                    if(!healTargets.contains(BattleController.instance.getUnits().get(i)))
                    {
                        healTargets.add(BattleController.instance.getUnits().get(i));
                        BattleController.instance.getUnits().get(i).startHealing();
                    }
                }
                else if (healTargets.contains(BattleController.instance.getUnits().get(i)))
                {
                    healTargets.remove(BattleController.instance.getUnits().get(i));
                    BattleController.instance.getUnits().get(i).stopHealing();
                }
            }
        }

        /**********************************
         // Predictive Healing start
         *********************************/
        for(int i = 0; i < healTargets.size(); i++)
        {
            // Destroyed units leave healTargets here before healing is applied to the rest.
            if(healTargets.get(i).destroyed)
            {
                healTargets.remove(i);
            }
        }

        for(int i = 0; i < healTargets.size(); i++)
        {
            // A negative damage adds health, scaled by frame time, so healing per second stays the
            // same at any frame rate.
            healTargets.get(i).setSpeed(-soldier.getData().dps * delta);
        }

        int healProduct = 0;

        for(int i2 = 0; i2 < healTargets.size(); i2++)
        {
            maxHealth += healTargets.get(i2).getDefinition().getData().hp;

            currentHealth += healTargets.get(i2).health;
        }
        // Total missing health of the heal targets this tick, e.g. units at 80 of 100 and 150 of
        // 200 give 70.
        healProduct = maxHealth - currentHealth;

        // The timer is built only once, so HealTickCallback keeps the deficit from this first tick
        // as its fixed reference; later ticks' totals are not passed to it.
        if(healTimer == null)
        {
            healTimer = new ActionTimer(1.5f, true, new HealTickCallback(this, healProduct));
            VikingGame.getInstance().addUpdateable(healTimer);
        }
        /**********************************
         // Predictive Healing end
         *********************************/
    }


    @Override
    public void die()
    {
        super.die();

        // After the superclass death handling, every healed unit gets stopHealing and the list is
        // emptied from the front.
        while (healTargets.size() != 0)
        {
            healTargets.get(0).stopHealing();
            healTargets.remove(0);
        }
    }

    @Override
    public List getNeighbours(GraphNode node)
    {
        // Neighbours are whatever is registered as a listener on the eight surrounding tiles,
        // diagonals included, so units on touching tiles end up in one cluster; the node's own
        // tile is not scanned.
        Soldier b = (Soldier) node;
        Tile p = b.getTile();
        List neighbours = new ArrayList();
        BattleMap map = GameStage.instance.mapActor;
        int x = p.x;
        int y = p.y;

        // isInBounds is tested before indexing tiles, so tiles at the map edge are never read out
        // of range.
        if (map.isInBounds(x + 1, y) && map.tiles[x + 1][y].getListeners() != null)
        {
            if (map.tiles[x + 1][y].getListeners() != null)
            {
                neighbours.addAll(map.tiles[x + 1][y].getListeners());
            }
        }
        if (map.isInBounds(x - 1, y) && map.tiles[x - 1][y].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x - 1][y].getListeners());
        }
        if (map.isInBounds(x, y + 1) && map.tiles[x][y + 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x][y + 1].getListeners());
        }
        if (map.isInBounds(x, y - 1) && map.tiles[x][y - 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x][y - 1].getListeners());
        }
        if (map.isInBounds(x + 1, y + 1) && map.tiles[x + 1][y + 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x + 1][y + 1].getListeners());
        }
        if (map.isInBounds(x - 1, y + 1) && map.tiles[x - 1][y + 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x - 1][y + 1].getListeners());
        }
        if (map.isInBounds(x + 1, y - 1) && map.tiles[x + 1][y - 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x + 1][y - 1].getListeners());
        }
        if (map.isInBounds(x - 1, y - 1) && map.tiles[x - 1][y - 1].getListeners() != null)
        {
            neighbours.addAll(map.tiles[x - 1][y - 1].getListeners());
        }

        return neighbours;
    }

    @Override
    public Queue getNodes()
    {
        // Nodes are every battle unit except MageHealers and air walkers, the same eligibility
        // filter attackTick and HealTickCallback apply.
        Queue nodes = new LinkedList();

        for (int i = 0; i < BattleController.instance.getUnits().size(); i++)
        {
            Soldier u = BattleController.instance.getUnits().get(i);

            if (!(u instanceof MageHealer) &&
                    !u.getDefinition().getData().walkType.equals("air"))
            {
                nodes.add(u);
            }
        }

        return nodes;
    }

    @Override
    public boolean remove()
    {
        // Unregisters the timer so HealTickCallback cannot fire after the healer is gone, and
        // takes the effect off its layer, before the superclass removal.
        if (healTimer != null)
        {
            VikingGame.getInstance().removeUpdateable(healTimer);
            healTimer = null;
        }
        if (healEffect2 != null)
        {
            healEffect2.remove();
        }
        return super.remove();
    }

    /**
     * Sizes the effect to (2 * range + 1) tiles at 32 by 16 per tile, e.g. range 3 gives 224 by
     * 112, sets it at the healer tile's centre point, then moves it by minus half its width minus
     * 32 and minus half its height. When healEffect2 already exists, that same actor is resized
     * and re-added, so an effect removed by ResetHealingCallback can be shown again.
     */
    public SkeletonActor2 showFreezeEffect(int range)
    {
        if (healEffect2 == null)
        {
            SkeletonActor2 effect = new AtlasSpineEffect("gfx/spine/healSpell/bot.json", VikingGame.getInstance().gameAtlas);

            float w = (range * 2 + 1) * 32.0f;
            float h = (range * 2 + 1) * 16.0f;

            effect.setWidth(w);
            effect.setHeight(h);

            gameState.mapActor.unitLayer.addActor(effect);
            gameState.sortChildren();


            effect.setAnimation("animation", true);
            effect.setOrigin(effect.getWidth() / 2, effect.getHeight() / 2);
            effect.setX(getCurrentTile().width + 16);
            effect.setY(getCurrentTile().height + 8);

            float dx = -effect.getWidth() / 2 - 32;
            float dy = -effect.getHeight() / 2;
            effect.moveBy(dx, dy);
            return effect;
        }

        float w = (range * 2 + 1) * 32.0f;
        float h = (range * 2 + 1) * 16.0f;

        healEffect2.setWidth(w);
        healEffect2.setHeight(h);

        gameState.mapActor.unitLayer.addActor(healEffect2);
        gameState.sortChildren();

        healEffect2.setAnimation("animation", true);
        healEffect2.setOrigin(healEffect2.getWidth() / 2, healEffect2.getHeight() / 2);
        healEffect2.setX(getCurrentTile().width + 16);
        healEffect2.setY(getCurrentTile().height + 8);

        float dx = -healEffect2.getWidth() / 2 - 32;
        float dy = -healEffect2.getHeight() / 2;
        healEffect2.moveBy(dx, dy);
        return healEffect2;
    }
}
