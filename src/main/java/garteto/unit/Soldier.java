/*
 * Runs one combat unit on the battle map and in an army camp, and also serves as a UnitHost that
 * other units can target. In battle, findNearestTarget picks a building, setTarget and reset2
 * enter attack mode, and attackTick hands damage scaled by delta to the target's setSpeed. While
 * the unit walks, setCurrentTile reruns findNewTarget on every fourth tile change. In a camp,
 * pathMode 1 and moveToRandomPoint walk it between free slots on the camp's local grid. Damage and
 * heals arrive through setSpeed, freezes and heals are counted so starts and stops pair up, and
 * die tears down only once.
 */
package garteto.unit;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ColoredProgressBar;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.ProgressBar;
import com.calnoria.android.game.viking.actor.UnitHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import garteto.actor.ArmyCampBuilding;
import garteto.actor.BuildingActor;
import garteto.actor.CastleBuilding;
import garteto.actor.CollectibleActor;
import garteto.actor.StorageBuilding;
import garteto.actor.TowerActor;
import garteto.actor.WallBuilding;
import garteto.actor2.CombatActor;
import garteto.actor2.SkeletonActor2;
import garteto.battle.Assets;
import garteto.battle.PathFinder;
import garteto.battle.SoundManager;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.graph.GraphNode;
import garteto.model.SoldierData;
import garteto.model.Tile;
import garteto.path.PathPoints;
import aurelienribon.tweenengine.Tween;

public class Soldier extends CreatureActor implements UnitHost, GraphNode {

	/**
	 * Made by showHealthBar and set back to null by hideHealthBar, so it is null whenever
	 * healthBarVisible is false.
	 */
	public ProgressBar healthBar;
	/**
	 * The host being attacked or walked to; setting it to null through setTarget also ends
	 * attacking and busy.
	 */
	protected UnitHost target = null;
	/**
	 * The last non-null target. It stays null until the first setTarget, which is the only call
	 * that runs clear on its target; remove resets it.
	 */
	private UnitHost previousTarget = null;
	/**
	 * Host that receives this unit through addUnit when it dies; cleared together with the target.
	 */
	protected UnitHost rival = null;
	private UnitHost guard = null;
	protected boolean attacking = false;
	protected boolean destroyed = false;
	/**
	 * tileX and tileY hold the last chosen camp slot in camp-local cells; findRoute starts from
	 * there.
	 */
	protected int tileX = 0;
	protected int tileY = 0;
	/**
	 * Seconds since the health bar was last shown or hit; act hides the bar at 4.
	 */
	protected float hideTimer = 0f;
	public boolean healthBarVisible = false;
	/**
	 * Current hit points, kept between 0 and stats.hp by setSpeed.
	 */
	public float health = 1;
	protected ArmyCampBuilding campBuilding = null;
	private boolean busy = false;
	boolean pendingMove = false;

	/**
	 * Number of freezes in effect; act does nothing while it is above zero.
	 */
	private int freezeCount = 0;
	/**
	 * Hosts that findNewTarget will not reconsider; cleared by reset2 and remove.
	 */
	List ignoredTargets = new ArrayList();
	/**
	 * Tile changes since the last retarget check in setCurrentTile; it fires at the fourth change.
	 */
	private int retargetCounter = 0;

	/**
	 * Number of heals in effect; only the step from 0 to 1 shows the heal effect.
	 */
	int healCounter = 0;

	private Tile anchorTile;
	
	/**
	 * While above zero, setCurrentTile skips findNewTarget.
	 */
	private int blockCount = 0;

	/**
	 * One particle effect shared by all soldiers, loaded by the first constructor that finds it
	 * null.
	 */
	private static ParticleEffect freezeParticles;
	protected garteto.model.Soldier soldier;
	private SoldierData stats;

	/**
	 * Seconds to wait before moving; it starts at 5, and pickMoveDelay sets a whole number from 5
	 * to 20.
	 */
	protected float moveDelay;

	protected SkeletonActor2 healEffect;

	private PooledParticleActor freezeEffectActor;
	SkeletonActor2 deathEffect;

	/**
	 * Copies hit points, walking speed and scale from the soldier's data. Each instance builds its
	 * own death effect.
	 */
	public Soldier(garteto.model.Soldier soldierData) {
		super(soldierData);
		soldier = soldierData;
		stats = soldier.getData();

		health = stats.hp;
		speed = stats.speedCellPerSecond;
		model.scaleSpeed(speed);

		setScale(stats.scale);

		moveDelay = 5f;

		// Units that are not air units get a heal effect whose completion runs HealEndListener.
		if (!soldier.getData().walkType.equals("air")) {
			healEffect = new SkeletonActor2(
					"gfx/spine/healEffect/skeleton.json",
					VikingGame.getInstance().gameAtlas);
			healEffect.completionCallback = new HealEndListener(this);
		}

		// Only the first soldier loads the file; later ones reuse the loaded effect.
		if (freezeParticles == null) {
			freezeParticles = new ParticleEffect();
			freezeParticles.load(
					Gdx.files.getFileHandle("gfx/particleEffect/freezBodySoldier",
							Files.FileType.Internal), Assets.getInstance()
							.getAtlas());
		}

		// Air units arrive here without an effect and get one at the model's top, with
		// BarStateCallbackAlt. So every soldier has a heal effect after construction.
		if (healEffect == null) {
			healEffect = new SkeletonActor2(
					"gfx/spine/healEffect/skeleton.json",
					VikingGame.getInstance().gameAtlas);
			healEffect.setY(model.getTop());
			healEffect.completionCallback = new BarStateCallbackAlt(this);
		}

		deathEffect = new SkeletonActor2("gfx/spine/die/skeleton.json",
				VikingGame.getInstance().gameAtlas);
	}

	/**
	 * elapsedTime grows only while attacking a live target; reset2 sets both back to zero.
	 */
	float elapsedTime, pendingTime;

	@Override
	public void act(float delta) {
		// While any freeze is active the whole update is skipped, including super.act, so
		// movement, animation and the health bar timer all stop.
		if (freezeCount == 0) {

			// The bar timer and attack time run only while there is a target and the unit is
			// alive.
			if (target != null && !isDead()) {
				if (healthBarVisible) {
					hideTimer += delta;
					// The health bar hides after four seconds without damage; setSpeed resets
					// hideTimer through showHealthBar.
					if (hideTimer >= 4) {
						hideHealthBar();
					}
				}

				if (attacking) {
					elapsedTime += delta;
				}

			}

			if (healEffect != null) {
				// Kept in step with the head every frame so the heal animation follows the model
				// while it animates or moves.
				healEffect.setY(model.getTop());
			}

			super.act(delta);
		}
	}

	@Override
	public void setTargetTile(Tile targetTile) {
		// A null target tile is set first so the equals check below never runs on null; setting
		// the same tile again is a no-op.
		if (getTargetTile() == null) {
			super.setTargetTile(targetTile);
		}
		if (!getTargetTile().equals(targetTile)) {
			super.setTargetTile(targetTile);
		}
	}

	@Override
	public void setCurrentTile(Tile currentTile) {
		// Retargeting runs only on a real tile change while walking a path toward a target. Every
		// fourth change calls findNewTarget, unless blockCount is above zero, and the counter
		// resets either way.
		if (target != null && path != null && !currentTile.equals(getCurrentTile())) {
			if (retargetCounter >= 3) {
				if (blockCount == 0) {
					findNewTarget(currentTile);
				}
				retargetCounter = 0;
			} else {
				retargetCounter++;
			}
		}
		if (getCurrentTile() == null) {
			super.setCurrentTile(currentTile);
		}
		// Listener registration follows the current tile: the unit leaves the old tile's listeners
		// before it joins the new tile's.
		if (!getCurrentTile().equals(currentTile)) {
			getCurrentTile().removeListener(this);
			super.setCurrentTile(currentTile);
			getCurrentTile().addListener(this);
		}
	}

	/**
	 * Scans buildings for one closer than the current target, by squared tile distance, whose
	 * interaction tile differentRegion reports false for. If the unit has a favourite type and one
	 * exists on the map, only a closer favourite installs the finish callback. Otherwise any
	 * closer building does. Targets in ignoredTargets are never reconsidered.
	 */
	protected void findNewTarget(Tile currentTile) {
		// When the current target is in ignoredTargets, the whole scan is skipped.
		if (!ignoredTargets.contains(target)) {
			// Reads the target's tile position through getHeightInCells and getLevel, which hosts
			// such as Soldier return as tile x and y.
			int Target_gridX = target.getHeightInCells();
			int Target_gridY = target.getLevel();
			float PosSoldier_gridX = currentTile.x;
			float PosSoldier_gridY = currentTile.y;
			// Squared distance keeps the comparison exact without a square root, for example (3,4)
			// to (0,0) gives 25.
			float distance = Vector2.dst2(PosSoldier_gridX, PosSoldier_gridY,
					Target_gridX, Target_gridY);
			boolean foundFavorite = false;
			boolean found = false;
			// Set once any favourite-type building exists anywhere, whether reachable or not; it
			// chooses which found flag counts below.
			boolean favorite = false;

			for (int i = 0; i < gameState.buildings.size(); i++) {
				if (gameState.buildings.get(i).data.type.equals("decorative")
						|| gameState.buildings.get(i).data.type.equals("wall")
						|| gameState.buildings.get(i).isEmpty()) {
					continue;
				}
				if (getDefinition().getData().favouriteTarget.equals("defense")) {
					if (gameState.buildings.get(i) instanceof TowerActor)
						favorite = true;
				} else if (getDefinition().getData().favouriteTarget
						.equals("resource")) {
					if (gameState.buildings.get(i) instanceof CollectibleActor
							|| gameState.buildings.get(i) instanceof StorageBuilding)
						favorite = true;
				} else if (getDefinition().getData().favouriteTarget
						.equals("town_hall")) {
					if (gameState.buildings.get(i) instanceof CastleBuilding)
						favorite = true;
				}

				// A building is compared only when placeUnit gives a tile and differentRegion puts
				// that tile in the unit's region.
				Tile interaction = gameState.buildings.get(i).placeUnit(this, getDefinition().getData().rangeInTiles, false);
				if (interaction != null
						&& !gameState.mapActor.differentRegion(currentTile, interaction)) {
					float distanceBldg = Vector2
							.dst2(PosSoldier_gridX, PosSoldier_gridY,
									gameState.buildings.get(i).data.gridX,
									gameState.buildings.get(i).data.gridY);
					// Unit at (5,5) and target at (9,5) give 16; a building with origin (6,7)
					// gives 5 and counts as closer.
					if (distanceBldg < distance) {
						if (getDefinition().getData().favouriteTarget
								.equals("defense")) {
							if (gameState.buildings.get(i) instanceof TowerActor) {
								foundFavorite = true;
								found = true;
								// Continue skips the plain found assignment; found is already set
								// for favourites.
								continue;
							}
						} else if (getDefinition().getData().favouriteTarget
								.equals("resource")) {
							if (gameState.buildings.get(i) instanceof CollectibleActor
									|| gameState.buildings.get(i) instanceof StorageBuilding) {
								foundFavorite = true;
								found = true;
								continue;
							}
						} else if (getDefinition().getData().favouriteTarget
								.equals("town_hall")) {
							if (gameState.buildings.get(i) instanceof CastleBuilding) {
								foundFavorite = true;
								found = true;
								continue;
							}
						}
						found = true;
					}
				}

			}
			// The target itself never changes here; a closer building only installs EventCallback
			// through setFinishListener.
			EventCallback doneCallback = new EventCallback(this);
			if (getDefinition().getData().favouriteTarget.equals("any")
					|| !favorite) {
				if (found) {
					setFinishListener(doneCallback);
				}
			} else {
				// a favourite target exists, so only a closer favourite counts
				if (foundFavorite)
					setFinishListener(doneCallback);
			}
		}
		return;
	}

	protected void faceTarget() {
		if (target != null) {
			// The target is cast, so a host that is not a BuildingActor throws ClassCastException.
			faceBuilding((BuildingActor) target);
		}
	}

	/**
	 * Picks one of eight model directions from where the unit's tile lies against the building's
	 * footprint. For a Building, getHeightInCells and getLevel return the tile x and y. The
	 * diagonal tile check reads the map only after isInBounds succeeds.
	 */
	public void faceBuilding(BuildingActor bldg) {

		int tileX = getCurrentTile().x;
		int tileY = getCurrentTile().y;
		int gridX = bldg.getHeightInCells();
		int gridY = bldg.getLevel();

		// How many tiles the unit stands to the left of the building's origin; it shifts the map
		// tile probed for the diagonal cases.
		int dX = gridX - tileX;

		// A unit at (3,2) facing a building at (5,4) is lower on both axes, so it gets direction
		// 4.
		if (tileX < gridX) {
			if (tileY < gridY) {
				model.setDirection(4);
			} else {
				if (gameState.mapActor.isInBounds(gridX - dX - 1, gridY
						+ bldg.getWidthInCells() + dX)
						&& tileY < gameState.mapActor.tiles[gridX - dX - 1][gridY
								+ bldg.getWidthInCells() + dX].y) {
					model.setDirection(8);
				} else {
					model.setDirection(7);
				}

			}
		} else {
			// Within the building's x span, the unit faces 6 from below its origin row and 7
			// otherwise.
			if (tileX < gridX + bldg.getCount()) {
				if (tileY < gridY) {
					model.setDirection(6);
				} else {
					model.setDirection(7);
				}
			} else {
				if (tileY >= gridY + bldg.getWidthInCells()) {
					model.setDirection(3);
				} else {
					if (gameState.mapActor.isInBounds(gridX - dX - 1, gridY
							+ bldg.getWidthInCells() + dX)
							&& tileY >= gameState.mapActor.tiles[gridX - dX - 1][gridY
									+ bldg.getWidthInCells() + dX].y) {
						model.setDirection(5);

					} else {
						model.setDirection(6);
					}
				}
			}
		}
	}

	/**
	 * Eight-way facing from the world position: x decides left or right, then y picks up, down or
	 * level. Equal coordinates give direction 1.
	 */
	protected void faceTowards(float x, float y) {
		float x1 = getX();
		float y1 = getY();
		// A unit at (0,0) facing the point (5,-3) has a smaller x and a larger y, so it gets
		// direction 8.
		if (x1 < x) {
			if (y1 < y) {
				model.setDirection(6);
			} else if (y1 > y) {
				model.setDirection(8);
			} else {
				model.setDirection(4);
			}
		} else if (x1 > x) {
			if (y1 < y) {
				model.setDirection(5);
			} else if (y1 > y) {
				model.setDirection(7);
			} else {
				model.setDirection(3);
			}
		} else if (y1 < y) {
			model.setDirection(2);
		} else {
			model.setDirection(1);
		}
	}

	/**
	 * Attacking stops and the target clears once a path is set, the target is gone, or the attack
	 * flag is off.
	 */
	public void attackTick(float delta) {
		if (path != null || target == null || !isAttacking()) {
			setAttacking(false);
			this.setTarget(null);
			return;
		}
		dealDamage(delta);
	}

	protected void dealDamage(float delta) {
		this.playAttackSound();
		// Only a BuildingActor target can be damaged here; any other host throws on the cast.
		BuildingActor target = (BuildingActor) this.target;

		// setSpeed on a host applies damage here, so the per-tick damage is the rate scaled by the
		// frame time; for example 10 dps over 0.05 s deals 0.5.
		target.setSpeed(damageFor(target) * delta);
	}

	protected void playAttackSound() {
		SoundManager.getInstance().playSound("viking_attack", false);

	}

	protected void playDeathSound() {
		// random(0, 1) includes both ends, so each sound plays half the time.
		if (MathUtils.random(0, 1) == 0)
			SoundManager.getInstance().playSound("soldier_death_1", false);
		else
			SoundManager.getInstance().playSound("soldier_death_2", false);
	}

	/**
	 * Damage per second, multiplied by bonusDamage only when the target's getLevel2 matches a
	 * non-zero bonusItemType. For example 8 dps with a bonus of 3 gives 24.
	 */
	public float damageFor(BuildingActor target) {
		float damage = soldier.getData().dps;
		SoldierData definition = soldier.getData();

		// apply bonus damage if it applies
		if (target.getLevel2() != 0) {
			if (definition.bonusItemType != 0 && definition.bonusDamage != 0) {
				if (target.getLevel2() == definition.bonusItemType)
					damage *= definition.bonusDamage;
			}
		}

		return damage;
	}

	/**
	 * Walks diagonally until x or y lines up with the goal, then straight along the remaining
	 * axis, and returns true at the first WallBuilding view met. The goal tile itself is never
	 * checked. Coordinates are assumed to stay in bounds.
	 */
	private boolean isPathBlocked(int x, int y) {
		boolean blocked = true;
		boolean isOnlyBlockedHorizontal = false;

		int px = getCurrentTile().x;
		int py = getCurrentTile().y;

		// Draw a line and check if it collides with a WallBuilding
		while (!(px == x || py == y)) {
			if ((gameState.mapActor.tiles[px][py].view != null)
					&& (gameState.mapActor.tiles[px][py].view instanceof WallBuilding)) {
				return blocked;
			}
			// signum of an int gives a float, and += narrows it back, so each step is -1, 0 or 1.
			px += Math.signum((x - px));
			py += Math.signum((y - py));
		}

		if (px != x) {
			while (px != x) {
				if ((gameState.mapActor.tiles[px][py].view != null)
						&& (gameState.mapActor.tiles[px][py].view instanceof WallBuilding)) {
					return blocked;
				}
				px += Math.signum((x - px));
			}
		} else if (py != y) {
			while (py != y) {
				if ((gameState.mapActor.tiles[px][py].view != null)
						&& (gameState.mapActor.tiles[px][py].view instanceof WallBuilding)) {
					return blocked;
				}
				py += Math.signum((y - py));
			}
		}

		return isOnlyBlockedHorizontal;
	}

	/**
	 * Picks the nearest attackable building, with penalties added to ground units' distances. The
	 * nearest favourite-type building wins over the overall nearest. Returns null only when no
	 * building qualifies.
	 */
	public UnitHost findNearestTarget() {
		// Added when a ground unit gets no entrance tile for a building, or that tile lies in
		// another map region.
		float emptyCellPenalty = UserDataManager.getInstance().userData.gameConfig.emptyCellPenalty;

		float distanceToBuilding;
		// etalon is the smallest distance over all buildings, and tempi is that building's index.
		float etalon = Float.MAX_VALUE;
		BuildingActor bldg = null;
		// The smallest distance among favourite-type buildings; bldg holds that building.
		float distTarget = Float.MAX_VALUE;
		int tempi = 0;
		int validTargets = 0;

		float x = getCurrentTile().x;
		float y = getCurrentTile().y;

		for (int i = 0; i < gameState.buildings.size(); i++) {
			if (gameState.buildings.get(i).data.type.equals("decorative")
					|| gameState.buildings.get(i).data.type.equals("wall")
					|| gameState.buildings.get(i).isEmpty()
					|| !gameState.buildings.get(i).isSelectable()) {
				continue;
			}

			int bldgX = gameState.buildings.get(i).data.gridX;
			int bldgY = gameState.buildings.get(i).data.gridY;
			Tile entrance = gameState.buildings.get(i).placeUnit(this, getDefinition().getData().rangeInTiles, false);

			// Unlike findNewTarget this is the true distance, so penalties add in tiles: 3 tiles
			// plus a penalty of 10 compares as 13.
			distanceToBuilding = com.badlogic.gdx.math.Vector2.dst(x, y, bldgX, bldgY);
			// ground units treat unreachable or wall-blocked buildings as farther away
			if (this.soldier.getData().walkType.equals("ground") && !this.soldier.getData().isFlying) {
				// A null entrance takes the empty-cell penalty, so isPathBlocked is never reached
				// with a null tile.
				if (entrance == null || gameState.mapActor.differentRegion(getCurrentTile(), entrance)) {
					distanceToBuilding += emptyCellPenalty;
				} else {
					// A reachable entrance with a wall on the straight line to it adds
					// soldierAddDistanceForWall instead.
					if (entrance == null || isPathBlocked(entrance.x, entrance.y))
						distanceToBuilding += UserDataManager.getInstance().userData.gameConfig.soldierAddDistanceForWall;
				}
			}

			validTargets++;
			// Strict less-than keeps the first building on a tie.
			if (distanceToBuilding < etalon) {
				etalon = distanceToBuilding;
				tempi = i;
			}

			// When favouriteTarget is "any" or another value, bldg stays null and the overall
			// nearest building is returned.
			if (getDefinition().getData().favouriteTarget.equals("defense")) {
				if (gameState.buildings.get(i) instanceof TowerActor)
					if (distanceToBuilding < distTarget) {
						bldg = gameState.buildings.get(i);
						distTarget = distanceToBuilding;
					}
			} else if (getDefinition().getData().favouriteTarget.equals("resource")) {
				if (gameState.buildings.get(i) instanceof CollectibleActor
						|| gameState.buildings.get(i) instanceof StorageBuilding)
					if (distanceToBuilding < distTarget) {
						bldg = gameState.buildings.get(i);
						distTarget = distanceToBuilding;
					}
			} else if (getDefinition().getData().favouriteTarget.equals("town_hall")) {
				if (gameState.buildings.get(i) instanceof CastleBuilding)
					if (distanceToBuilding < distTarget) {
						bldg = gameState.buildings.get(i);
						distTarget = distanceToBuilding;
					}
			}
		}

		// No favourite was found, so the nearest building of any type is the fallback.
		if (bldg == null) {
			// validTargets 0 means every building was skipped, so the index 0 in tempi is not
			// used.
			if (validTargets == 0) {
				bldg = null;
			} else
				bldg = gameState.buildings.get(tempi);
		}
		return bldg;
	}

	/**
	 * Acts as the damage entry point: a negative value heals and is capped at max hp. Health
	 * reaching zero or below clamps to zero and calls die, which runs only once.
	 */
	@Override
	public void setSpeed(float damage) {
		// Showing the bar first restarts its hide timer on every hit and every heal.
		showHealthBar();

		// With health 30 and hp 50, damage 12 leaves 18, while damage -30 gives 60, which is
		// capped to 50.
		health -= damage;
		if (health >= stats.hp) {
			health = stats.hp;
		}

		if (healthBarVisible) {
			healthBar.setProgress(health, 0, soldier.getData().hp);
		}

		if (health <= 0) {
			health = 0;
			// die checks destroyed, so hits after death call it without effect.
			die();
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public UnitHost getTarget() {
		return target;
	}

	/**
	 * clear is called on a target only when there was no earlier target, so the first target in a
	 * unit's lifetime is the one cleared.
	 */
	public synchronized void setTarget(UnitHost target) {
		this.target = target;
		if (target == null) {
			setAttacking(false);
			setBusy(false);
			// Clearing the target also forgets the rival.
			rival = null;
		} else {
			if (previousTarget == null) {
				target.clear();
			}
			previousTarget = target;

			gameState.resources.logPathEvent(49,
					this, target, null, null, null);
		}
	}
	
	public void setRival(UnitHost target) {
		rival = target;
	}
	
	public UnitHost getRival(){
		return rival;
	}

	/**
	 * Does nothing while resources are disabled. Otherwise it drops any path, enters attack mode
	 * facing the target, and forgets every ignored target.
	 */
	public void reset2() {
		if (!GameStage.instance.resources.isFinished()) {

			this.path = null;
			this.doneListener = null;
			setAttacking(true);
			model.finishListener = new DeltaCallback(this);
			playSpawnAnim();
			// Attack timing starts again from zero on every reset.
			elapsedTime = 0f;
			pendingTime = 0f;

			ignoredTargets.clear();
			gameState.resources.logPathEvent(50, this,
					this.target, null, null, null);
		}
	}

	/**
	 * The destroyed flag guards against a second death. The rival is handed this unit before
	 * unregistering, and tile listeners are dropped before onArrive removes the actor.
	 */
	public void die() {
		if (!destroyed) {
			// A freeze effect still on stage is taken off; freezeCount itself is left unchanged.
			if ((freezeEffectActor != null)
					&& (freezeEffectActor.getParent() != null))
				freezeEffectActor.remove();
			
			if (rival != null){
				rival.addUnit(this);
			}

			// Resources are told about the removal before the unit leaves the stage.
			gameState.resources.onUnitRemoved(this);
			hideHealthBar();

			destroyed = true;

			this.path = null;
			this.doneListener = null;

			if (this.getCurrentTile() != null)
				this.getCurrentTile().removeListener(this);
			if (this.getTargetTile() != null)
				this.getTargetTile().removeListener(this);

			// onArrive runs remove, which drops tile listeners, the heal effect and all target
			// references, and detaches the actor. The death effect then appears at the last
			// position.
			onArrive();
			spawnDeathEffect();
			
			gameState.resources.logPathEvent(52, this, null, null, null, null);
		}
	}

	public boolean isDead() {
		return destroyed;
	}

	/**
	 * Each call restarts the hide timer. The bar is created lazily and centred over the body at a
	 * width of 20.
	 */
	public void showHealthBar() {
		hideTimer = 0f;
		if (!healthBarVisible) {
			healthBarVisible = true;
			float healthWidth = 20f;

			if (healthBar == null) {
				// The bar's real range comes from setProgress(health, 0, hp) in setSpeed.
				healthBar = new ColoredProgressBar(1, 100, 1,
						VikingGame.getInstance().skin, "microWhite");
			}
			healthBar.setWidth(healthWidth);
			// Centred over the model: a model 40 wide with its left edge at 0 places the 20-wide
			// bar at x 10.
			healthBar.setX(getModel().getLeft()
					+ getModel().getWidth() / 2 - healthBar.getWidth() / 2);
			healthBar.setY(getModel().getTop());

			addActor(healthBar);
		}
	}

	/**
	 * The bar is discarded, not pooled, so the next showHealthBar creates a new one.
	 */
	public synchronized void hideHealthBar() {
		if (healthBar != null) {
			healthBar.remove();
			healthBar = null;
		}
		healthBarVisible = false;
	}

	public garteto.model.Soldier getDefinition() {
		return soldier;
	}

	public Tile getTile() {
		return getCurrentTile();
	}

	public PathPoints getPath() {
		return path;
	}

	/**
	 * Assigning a camp switches to camp path mode and starts wandering at once; null only stores
	 * the value.
	 */
	public void setCampBuilding(ArmyCampBuilding campBuilding) {
		this.campBuilding = campBuilding;
		if (campBuilding != null) {
			pathMode = 1;
			moveToRandomPoint();
		}
	}

	public void startMoving() {
		// Sets pathMode 0, then picks a camp slot and converts it to map tiles before asking the
		// stage's path finder for a route from the current tile.
		pathMode = 0;
		Vector2 point = randomPathPoint();

		// Keeps the slot in camp-local cells, which findRoute later starts from.
		tileX = (int) point.x;
		tileY = (int) point.y;

		Vector2 world = toWorldPosition(point);

		// The route may be null when the slot cannot be reached, and it is handed to setPath as it
		// is.
		PathPoints points = gameState.pathFinder.findPath(this, this.getCurrentTile().x, this.getCurrentTile().y, (int) world.x,
				(int) world.y, true);

		moving = true;
		pendingMove = true;

		setPath(points, new ResumeCallback(this));
	}

	public void onStart() {
	}

	protected void pickMoveDelay() {
		moveDelay = MathUtils.random(5, 20);
	}

	/**
	 * Throws if the camp reports no free slots, because nextInt needs a positive bound.
	 */
	public Vector2 randomPathPoint() {
		// Passes the last chosen slot, tileX and tileY, to the camp.
		ArrayList<Vector2> points = campBuilding.getAvailableSlots(tileX,
				tileY);

		// A new Random on each call, choosing uniformly among the returned slots.
		return points.get(new Random().nextInt(points.size()));
	}

	/**
	 * Converts a camp-local slot to map tiles by adding the camp origin minus its offset. For
	 * example, tile 10 with offset 2 and slot 3 gives 11.
	 */
	public Vector2 toWorldPosition(Vector2 currentWorldLoc) {
		int worldX = campBuilding.data.gridX - campBuilding.data.coverArea;
		int worldY = campBuilding.data.gridY - campBuilding.data.coverArea;

		return new Vector2(worldX + currentWorldLoc.x, worldY
				+ currentWorldLoc.y);
	}

	public void moveToRandomPoint() {
		pathMode = 1;
		Vector2 point = randomPathPoint();
		// findRoute searches the camp's pathGrid in camp-local cells, starting from the previous
		// slot.
		PathPoints points = findRoute((int) point.x, (int) point.y);

		PathPoints scaled = new PathPoints(0);
		if (points != null) {
			// translatePath is given the camp and its coverArea to produce the path that is
			// actually walked.
			scaled = PathFinder.getInstance().translatePath(points,
					campBuilding, campBuilding.data.coverArea);
		}

		// The slot is kept even when no route was found, so the next attempt starts from it.
		tileX = (int) point.x;
		tileY = (int) point.y;
		// An empty or missing route leaves the unit standing where it is.
		if (scaled.size() != 0) {
			setPath(scaled, new ConditionalResumeCallback(this));
		}
	}

	protected PathPoints findRoute(int x, int y) {
		return campBuilding.pathGrid.findPath(this, tileX, tileY, x, y, false);
	}

	/**
	 * Idle stance keeps only two facings: odd directions become 7 and even ones become 8.
	 */
	protected void updateStance() {
		model.onEvent("stand");
		if (this.model.getDirection() == 1
				|| this.model.getDirection() == 3
				|| this.model.getDirection() == 5
				|| this.model.getDirection() == 7)
			this.model.setDirection(7);
		else if (this.model.getDirection() == 2
				|| this.model.getDirection() == 4
				|| this.model.getDirection() == 6
				|| this.model.getDirection() == 8)
			this.model.setDirection(8);
	}

	public void moveAfter(float delay) {
		updateStance();
		moving = false;
		// The unit stands first; ActivateCallback runs after delay seconds through the game's
		// tween manager.
		Tween.call(new ActivateCallback(this)).delay(delay).start(
				VikingGame.getInstance().tweenManager);
	}

	@Override
	public synchronized void setPath(PathPoints path, CreatureCallback callback) {
		// A dead unit, or resources that report finished, ignore new paths. Otherwise the move
		// state plays before the path is set.
		if (!destroyed && !GameStage.instance.resources.isFinished()) {
			playMoveAnim();
			super.setPath(path, callback);
		}
	}

	protected void playMoveAnim() {
		model.setState(8);
	}

	public Tile getAnchorTile() {
		return anchorTile;
	}

	public void setAnchorTile(Tile anchorTile) {
		this.anchorTile = anchorTile;
	}

	public void playDefeatAnim() {
		// Drops the path and done listener so movement stops before the defeat state plays.
		path = null;
		doneListener = null;

		model.setState(12, true);
	}

	public void playWinAnim() {
		setAttacking(false);

		// Only models that have a "win" animation change state; others keep their current one.
		if (model.findAnimation("win") != null) {
			model.setState(14, false);
			model.completionListener = new SoundToggleCallback(this);
		}
	}

	public void spawnDeathEffect() {

		playDeathSound();
		deathEffect.setScale(0.32f);
		deathEffect.completionCallback = new ViewRefreshCallback(this);

		// The effect is listed in gameState.effects as well as added to the front layer.
		gameState.effects.add(deathEffect);

		alignEffect(deathEffect);

		gameState.mapActor.frontLayer.addActor(deathEffect);

		// The death effect is tweened and then removed by the completion callback.
		Tween.to(deathEffect, 4, 20f).delay(0f)
				.setCallback(new OverlayRemoveCallback(this))
				.start(VikingGame.getInstance().tweenManager);
	}

	protected void alignEffect(SkeletonActor2 effect) {
		effect.setX(getX());
		effect.setY(getY());
	}

	/**
	 * Entering attack mode drops any path and done listener so movement cannot override the
	 * attack.
	 */
	protected void setAttacking(boolean attack) {
		attacking = attack;
		if (attack) {
			doneListener = null;
			path = null;
			faceTarget();
		}
	}

	protected void playSpawnAnim() {
		model.setState(10);
	}

	protected boolean isAttacking() {
		return attacking;
	}

	@Override
	public boolean isEmpty() {
		// A dead soldier reports itself empty as a host.
		return destroyed;
	}

	@Override
	public CombatActor getGrid() {
		return null;
	}

	@Override
	public float getCenterX() {
		return 0;
	}

	@Override
	public float getCenterY() {
		return 0;
	}

	@Override
	public void clear() {

	}

	@Override
	public void removeUnit(Soldier b) {

	}

	@Override
	public void addUnit(Soldier b) {

	}

	@SuppressWarnings("unchecked")
	public Tile findFreeCell(Soldier b, List stPoints) {
		Vector2 soldier_pos = new Vector2(b.getHeightInCells(), b.getLevel());

		Tile best = null;
		List distTiles = new ArrayList();
		List freeCellTiles = new ArrayList();

		if (stPoints != null) {
			for (int i = 0; i < stPoints.size(); i++) {
				Vector2 pointE = new Vector2(((Tile) stPoints.get(i)).x,
						((Tile) stPoints.get(i)).y);
				if (((Tile) stPoints.get(i)).view == null) {
					distTiles.add(soldier_pos.dst2(pointE));
					freeCellTiles.add((Tile) stPoints.get(i));
				}
			}
			if (!distTiles.isEmpty()) {
				int idx = distTiles.indexOf(Collections.min(distTiles));
				distTiles.remove(idx);
				best = (Tile) freeCellTiles.get(idx);
			}
		}
		return best;
	}

	@Override
	public Tile placeUnit(Soldier b, int toleranta, boolean exact) {
		return placeUnit(b, toleranta, exact, false);
	}

	@Override
	public Tile placeUnit(Soldier b, int toleranta, boolean exact, boolean uninteractable) {
		Tile tileB = null;
		if (toleranta == 0) {
			tileB = getCurrentTile();
		} else {
			List stPoints = gameState.mapActor.getRingTiles(this, toleranta);
			tileB = findFreeCell(b, stPoints);

			if (tileB == null) {
				// Throws if findTilesAround returns an empty or null list.
				tileB = (Tile) stPoints.get(0);
			}

			Vector2 c = new Vector2(this.getCurrentTile().x,
					this.getCurrentTile().y);
			float dA = c.dst(new Vector2(tileB.x, tileB.y));
			float dB = c.dst(new Vector2(b.getCurrentTile().x,
					b.getCurrentTile().y));
			if (dB <= dA) {
				tileB = b.getCurrentTile();
			} else if (tileB.view != null)
				tileB = placeUnit(b, toleranta - 1, exact);
		}
		return tileB;
	}

	@Override
	public boolean remove() {
		if (getCurrentTile() != null) {
			getCurrentTile().removeListener(this);
		}
		if (getTargetTile() != null) {
			getTargetTile().removeListener(this);
		}

		if (healEffect != null) {
			if (healEffect.getParent() != null)
				healEffect.remove();

			healCounter = 0;
		}
		
		ignoredTargets.clear();
		target = null;
		rival = null;
		previousTarget = null;

		return super.remove();
	}

	@Override
	public void onArrive() {
		// Arriving removes the actor, and die relies on this for its teardown.
		remove();
	}

	@Override
	public int getCount() {
		// A soldier takes up a single cell, so getCount and getWidthInCells are both 1.
		return 1;
	}

	@Override
	public int getWidthInCells() {
		return 1;
	}

	@Override
	public int getHeightInCells() {
		// Returns the current tile's x; targeting code reads host positions through this and
		// getLevel, and both need a current tile.
		return getCurrentTile().x;
	}

	@Override
	public int getLevel() {
		return getCurrentTile().y;
	}

	public void onCleanup() {

	}

	/**
	 * Freezes stack as a count: only the last unfreeze restores the colour, and extra calls never
	 * drive the count below zero.
	 */
	public void unfreeze() {
		freezeCount--;

		if (freezeCount < 0) {
			freezeCount = 0;
		}

		// The particle actor is taken off on every unfreeze, while the tint stays until the count
		// reaches zero.
		if ((freezeEffectActor != null)
				&& (freezeEffectActor.getParent() != null))
			freezeEffectActor.remove();

		if (freezeCount == 0)
			model.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public boolean isFrozen() {
		return freezeCount > 0;
	}

	/**
	 * The effect and tint are applied only on the first freeze of a stack.
	 */
	public void freeze(int duration) {
		// Two freezes followed by one unfreeze leave a count of 1, so the tint stays and act still
		// skips.
		if (freezeCount == 0) {
			showFreezeEffect(duration);
			model.setColor(0, 0.7f, 1, 1f);
		}

		freezeCount++;
	}

	/**
	 * The particle definition is static and shared by every unit, so each start rewrites its life
	 * and duration for all of them.
	 */
	private void showFreezeEffect(int duration) {
		// Skipped while the effect actor is still on stage, so an overlapping freeze does not
		// restart it.
		if ((freezeEffectActor == null)
				|| (freezeEffectActor.getParent() == null)) {
			for (int i = 0; i < freezeParticles.getEmitters().size; ++i) {
				// Each emitter's life runs from 0 to duration.
				freezeParticles.getEmitters().get(i).getLife()
						.setHigh(duration);
				freezeParticles.getEmitters().get(i).getLife().setLow(0);
			}

			freezeParticles.setDuration(duration);
			freezeParticles.start();

			// A new actor is scaled to 0.3 and placed at the unit's top; a reacquired one is
			// placed at its base.
			if (freezeEffectActor == null) {
				freezeEffectActor = new PooledParticleActor(freezeParticles);
				freezeEffectActor.setScale(0.3f);
				freezeEffectActor.setPosition(getX(), getY() + getHeight());
			} else {
				freezeEffectActor.reacquire();
				freezeEffectActor.setPosition(getX(), getY());
			}

			gameState.mapActor.frontLayer.addActor(freezeEffectActor);
		}
	}

	public void playIdleAnim() {
		model.onEvent("stand");
	}

	public void resetIdleAnim() {
		// Only states 8, 9 and 1 go back to standing; 8 is the state that playMoveAnim sets.
		if (model.getState() == 8
				|| model.getState() == 9
				|| model.getState() == 1)
			model.onEvent("stand");
	}

	/**
	 * Counted like freezes: only the first concurrent heal attaches and starts the effect.
	 */
	public void startHealing() {
		healCounter++;
		if (healCounter == 1) {
			if (healEffect == null) {
				healEffect = new SkeletonActor2(
						"gfx/spine/healEffect/skeleton.json",
						VikingGame.getInstance().gameAtlas);

				healEffect.setY(model.getTop());
				healEffect.completionCallback = new BarStateCallback(this);
			} else {
				// A reused effect is moved to the model's top and restarted.
				healEffect.setY(model.getTop());
				healEffect.restartAnimation();
			}

			addActor(healEffect);

		}
	}

	public void stopHealing() {
		// Only the counter drops here; the effect itself is not removed.
		if (healCounter > 0)
			healCounter--;
	}
	
	/**
	 * Nonzero blockCount suppresses retargeting in setCurrentTile; decreases never go below zero.
	 */
	public void adjustBlockCount(boolean increase) {
		if (increase)
			blockCount++;
		else if (blockCount > 0)
			blockCount--;
	}
	
	public boolean isBlocked() {
		return blockCount > 0;
	}

	public UnitHost getGuard() {
		return guard;
	}

	public void setGuard(UnitHost guard) {
		this.guard = guard;
	}
}
