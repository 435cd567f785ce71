/*
 * Keeps an isometric battle map as a scene2d group: a coarse tile grid with a fine 2x2 sub-grid,
 * four stacked layers, and a stage-wide touch listener that scrolls the map with flick
 * deceleration and edge bounce tweens and turns taps or held touches into soldier and spell
 * deployments. Buildings stamp rectangular footprints onto the shared tiles, marking a defendArea
 * ring unwalkable, a coverArea ring invisible and their own cells as the tile's view;
 * clearFootprint reverses the stamp. Moving a building runs pickUpUnit, then drags, then
 * commitMove, which keeps the new cell or falls back to startX/startY and stamps the footprint
 * again. As a Graph it offers view-free tiles and their eight neighbours to ConnectedComponents,
 * whose components become the ownerId regions that isReachable and mergeRegions read.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.BirdSlot;
import com.calnoria.android.view.flingview.SoldierSlot;
import garteto.actor.ArmyCampBuilding;
import garteto.actor.Building;
import garteto.actor.BuildingFactory;
import garteto.actor.JunkItem;
import garteto.actor.ResourceBuilding;
import garteto.actor.WallBuilding;
import garteto.actor2.SkeletonActor2;
import garteto.actor2.WorldBackground;
import garteto.battle.BattleController;
import garteto.battle.BattleQueue;
import garteto.battle.ShopManager2;
import garteto.battle.SoundManager;
import garteto.battle.SpawnScheduler;
import garteto.battle.UserDataManager;
import garteto.battle.WorkerQueue;
import garteto.dragdrop.DragSource;
import garteto.dragdrop.DropTarget;
import aurelienribon.tweenengine.TweenEquation;
import garteto.easing.Easing2;
import garteto.game.GameStage;
import garteto.graph.ConnectedComponents;
import garteto.graph.Graph;
import garteto.graph.GraphNode;
import garteto.menu.ActionMenu;
import garteto.model.Item;
import garteto.model.ItemLimit;
import garteto.model.Item2;
import garteto.model.Tile;
import garteto.spell.Spell;
import garteto.spell.SpellFactory;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import garteto.unit.Soldier;
import garteto.unit.UnitFactory;
import garteto.util.AppUtils;
import garteto.util.GameState;

/**
 * Every method here reads and writes the same tiles array, so rendering, placement and graph
 * search all see one shared state; the constructor sizes unitLayer before initBackground, because
 * updateScale reads its height.
 */
public class BattleMap extends Group implements Graph, DropTarget {

	/**
	 * Building currently being carried; pickUpUnit sets it and commitMove clears it, and
	 * commitMove does nothing while it is null.
	 */
	private Building selectedUnit;

	/**
	 * Squared distances present in distanceBuckets, sorted ascending by initSortedDistances so
	 * placeNearest tries nearer offsets first.
	 */
	private Integer[] distanceKeys;

	/**
	 * Maps a squared distance a*a+b*b to every non-negative offset (a, b) with that distance; key
	 * 5 holds (1,2) and (2,1), key 0 holds only (0,0).
	 */
	private Hashtable distanceBuckets;

	/**
	 * Random step of the current shake on this axis, drawn from [-power, power] in shake and
	 * scaled by the damped tweens of its sequence.
	 */
	int shakeOffsetXBase;

	int shakeOffsetYBase;

	/**
	 * The four scroll limits are recomputed by updateScrollLimits each frame and before every
	 * clamp; the group's X and Y are meant to stay between the min and max values.
	 */
	private float maxScrollX;

	private float minScrollX;

	private float maxScrollY;

	private float minScrollY;
	public float mapScale;
	public float mapOffsetX;
	public float mapOffsetY;
	public WorldBackground background;

	/**
	 * Bounce tween back to maxScrollX, built by scrollHorizontal without being started;
	 * restartTweens starts it when the finger lifts.
	 */
	private Tween xTweenRight;

	/**
	 * Bounce tween back to minScrollX, built and started the same way as xTweenRight.
	 */
	private Tween xTweenLeft;

	/**
	 * Bounce tween back to minScrollY, built by scrollVertical and started by restartTweens.
	 */
	private Tween yTweenTop;

	/**
	 * Bounce tween back to maxScrollY, built by scrollVertical and started by restartTweens.
	 */
	private Tween yTweenBottom;

	/**
	 * Coarse grid indexed [x][y]; each Tile keeps its screen anchor in its width and height
	 * fields, not a size, as the constructor sets them.
	 */
	public Tile[][] tiles;

	/**
	 * The constructor adds the layers in the order back, overlay, unit, front, so each later layer
	 * draws over the earlier ones.
	 */
	public Group backLayer;

	public Group overlayLayer;

	public Group unitLayer;

	public Group frontLayer;

	/**
	 * Always twice gridWidth, since each coarse tile splits into 2x2 sub-tiles.
	 */
	private int subGridWidth;

	private int subGridHeight;

	/**
	 * Fine grid where sub-tile (2a+sx, 2b+sz) lies inside coarse tile (a, b), the mapping
	 * getCoarseTile reverses.
	 */
	public Tile[][] subTiles;

	private final int defaultRange = 6;

	private int gridWidth;

	private int gridHeight;

	/**
	 * Grid-bone X of the background times mapScale, set by updateScale; getScaledWidth multiplies
	 * it again by the group's scale.
	 */
	private float mapWidthBase = 0f;

	/**
	 * Grid-bone Y times mapScale, less half the unit layer height, set by updateScale.
	 */
	private float mapHeightBase = 0f;

	/**
	 * Stage that owns the map and supplies screen size, HUD, building lists and soldier placement.
	 */
	GameStage battleScreen;

	/**
	 * Visible part of the stage in this group's local coordinates, refreshed whenever setX, setY
	 * or moveBy moves the map.
	 */
	private Rectangle boardBounds;

	/**
	 * Overscroll allowed past each horizontal edge, a third of the scaled width as set by
	 * updateScale.
	 */
	private float scrollMarginX = 0;

	private float scrollMarginY = 0;

	// Scale limits
	private final float minZoom = 1.0f;

	private final float maxZoom = 1.0f;

	private final float zoomSpeed = 2.00f;

	/**
	 * Hero slot in use; handleTap reads it again from the action panel on every tap before acting
	 * on it.
	 */
	private SoldierSlot cardSelection = null;
	// Scrolling
	private float velocityX = 0;

	/**
	 * Like velocityX, holds the last drag delta on its axis; act keeps scrolling by it and shrinks
	 * it every frame while scrollYPending is set.
	 */
	private float velocityY = 0;

	/**
	 * When false, the touch handler skips all scrolling, tap and flick work but still tracks
	 * whether a finger is down.
	 */
	private boolean scrollEnabled = true;

	/**
	 * Set by scrollBy once a single drag step exceeds 2 units on both axes; a release while it is
	 * set is not treated as a tap.
	 */
	private boolean dragging = false;

	/**
	 * Both tapEnabled and tapAllowed must be true for touchUp to commit a move and reset the HUD;
	 * tapAllowed goes back to true on every touchUp, tapEnabled only through its setter or
	 * finishLoading.
	 */
	private boolean tapEnabled = true;

	private boolean tapAllowed = true;

	/**
	 * True between touchDown and touchUp, and read by act for the hold-to-deploy repeat.
	 */
	private boolean touching = false;

	/**
	 * Latest touch point in the listener's coordinates, used by touchUp and by the hold repeat in
	 * act as the deploy point.
	 */
	private float touchX = 0;

	private float touchY = 0;

	private final float bounceFactor = 1f;

	/**
	 * Latches once a touch has been held a full second, after which act repeats deploys until
	 * touchUp or resetTouchState clears it.
	 */
	private boolean longPressFired = false;

	/**
	 * Attached to the stage root by the constructor, so it hears touches anywhere on the stage,
	 * not only over the map.
	 */
	class TouchHandler extends InputListener {

		/**
		 * A value of -1 means no earlier sample: the first touchDragged after a release only
		 * records the point, so no jump is scrolled.
		 */
		private float lastDragX = -1;

		private float lastDragY = -1;

		/**
		 * Returning true makes scene2d route the rest of this touch, drags and release, to this
		 * listener.
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Stop any scroll deceleration when a touch begins
			if (scrollEnabled) {
				// Stopping pending flicks lets a new touch catch a map that is still sliding.
				scrollXPending = false;
				scrollYPending = false;
			}
			touching = true;
			// Restarts the one-second hold that act measures for repeated deploys.
			holdTime = 0f;
			touchX = x;
			touchY = y;
			battleScreen.startAlarm();
			// Cleared at every touch start; touchUp and act only treat the touch as a deploy while
			// it stays false.
			GameStage.zoomReset = false;

			return true;
		}

		/**
		 * A release with no drag is a tap: it commits any carried building, and in mode 2 it also
		 * deploys at the touch point; afterwards flick deceleration is armed and bounce tweens
		 * built during the drag are started.
		 */
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if (scrollEnabled) {
				if (tapAllowed && tapEnabled && dragging == false) {
					battleScreen.notifyGameEvent(47, null, null);
					commitMove();
					// defaultMode picks the HUD state after a tap: value 1 resets it to default,
					// any other value shows the sell menu.
					if (GameState.defaultMode == 1) {
						battleScreen.hud.resetToDefault();
					} else {
						battleScreen.hud.showSellMenu();
					}
				}

				tapAllowed = true;

				// With defaultMode 2 and zoomReset untouched, the same release deploys;
				// blockScroll set by the hold repeat is lifted first so the next drag scrolls
				// again.
				if (dragging == false && GameState.defaultMode == 2
						&& GameStage.zoomReset == false) {
					blockScroll = false;
					handleTap(touchX, touchY);
				}

				dragging = false;
				// Arming both axes lets act keep moving the map by the last drag delta after
				// release.
				scrollXPending = true;
				scrollYPending = true;
				// Any bounce tween started here also clears its axis's pending flag, so a map
				// pulled past an edge springs back instead of coasting.
				restartTweens();
			}
			touching = false;
			longPressFired = false;

			// getActionPanel can return null, hence the check; the panel's busy and selection
			// flags are released at the end of every touch.
			if (BattleQueue.getInstance().getActionPanel() != null) {
				BattleQueue.getInstance().getActionPanel().setBusy(false);
				BattleQueue.getInstance().getActionPanel().setSelectionActive(false);
			}

			// Reset so the next drag begins without a stale delta from this one.
			lastDragX = -1;
			lastDragY = -1;
		}

		/**
		 * Each drag step scrolls by its difference from the previous sample and keeps that
		 * difference in the velocity fields, which touchUp turns into a flick.
		 */
		@Override
		public void touchDragged(InputEvent event, float x, float y,
				int pointer) {
			// Stored before the scroll checks, so the hold repeat deploys under the finger's
			// current spot even while scrolling is blocked.
			touchX = x;
			touchY = y;
			if (scrollEnabled) {
				// blockScroll is set by the hold repeat during phase 2, so moving a held finger
				// shifts the deploy point instead of the map.
				if (blockScroll) {
					return;
				}

				if (lastDragX != -1 && lastDragY != -1) {
					velocityX = x - lastDragX;
					velocityY = y - lastDragY;
					scrollBy(velocityX, velocityY);
					// A live drag step overrides any leftover flick on both axes.
					scrollXPending = false;
					scrollYPending = false;
				}

				lastDragX = x;
				lastDragY = y;

				battleScreen.startAlarm();
			}
		}

	}

	/**
	 * Converts the stage origin into local coordinates and divides the stage size by the group's
	 * scale; at scale 0.5 an 800-wide stage gives a 1600-wide rectangle.
	 */
	private void updateBoardBounds() {
		Vector2 v = new Vector2(0, 0);
		this.stageToLocalCoordinates(v);
		boardBounds = new Rectangle(v.x, v.y, battleScreen.getWidth()
				/ getScaleX(), battleScreen.getHeight() / getScaleY());
	}

	public Rectangle getBoardBounds() {
		return boardBounds;
	}

	/**
	 * Detaches every coarse tile's sprite, then drops the overlay group so the next rebuildBorders
	 * creates a new one.
	 */
	public void clearHighlights() {
		for (int x = 0; x < gridWidth; ++x)
			for (int y = 0; y < gridHeight; ++y)
				if (tiles[x][y].sprite != null) {

					tiles[x][y].sprite.remove();
					tiles[x][y].sprite = null;

				}

		if (overlayGroup != null) {
			for (int i = 0; i < overlayGroup.getChildren().size; i++) {
				overlayGroup.getChildren().get(i).remove();
			}

			overlayGroup.remove();
			overlayGroup = null;
		}
	}

	private Group overlayGroup;

	/**
	 * Draws a border piece on each tile that is not both visible and walkable, one for each
	 * orthogonal side facing a visible tile; junk tiles get none. A tile with several visible
	 * sides gets several pieces, and tile.sprite keeps only the last one.
	 */
	public void rebuildBorders() {
		if (overlayGroup == null) {
			overlayGroup = new Group();
			// Alpha 0 keeps the new group invisible until a fade tween raises it.
			overlayGroup.getColor().a = 0;

			// Inserted right after overlayLayer, so borders draw above the background and below
			// units.
			addActorAfter(overlayLayer, overlayGroup);
		} else {
			AppUtils.removeActorSafely(overlayGroup);

			// A reused group is emptied of its old border pieces before new ones are added.
			overlayGroup.clearChildren();
		}

		TextureAtlas.AtlasRegion rs = VikingGame.getInstance().mainAtlas
				.findRegion("mainview/tile-border");
		VikingGame.getInstance().mainAtlas.findRegion("mainview/tile1");

		for (int i = 0; i < tiles.length; ++i) {
			for (int j = 0; j < tiles[i].length; ++j) {
				TintedRegionImage border;

				final Tile tile = tiles[i][j];

				if (!(tiles[i][j].visible && tiles[i][j].walkable)) {

					if (tile.view instanceof JunkItem) {
						continue;
					}

					final int x = tile.x;

					final int y = tile.y;

					// One atlas region serves all four sides: each piece is offset by 64 and/or 32
					// from the tile anchor and mirrored with negative scale as the side requires.
					if (isInBounds(x, y - 1) && tiles[x][y - 1].visible) {

						border = createBorderActor(rs, tile.width, tile.height);
						tile.sprite = border;
						overlayGroup.addActor(tile.sprite);
						// The border state depends only on defaultMode: 6 when it is 2, 7
						// otherwise.
						if (GameState.defaultMode == 2) {
							tile.sprite.setState(6);
						} else {
							tile.sprite.setState(7);
						}
					}

					if (isInBounds(x + 1, y) && tiles[x + 1][y].visible) {

						border = createBorderActor(rs, tile.width + 64, tile.height);
						border.setScaleX(-1);
						tile.sprite = border;
						overlayGroup.addActor(tile.sprite);
						if (GameState.defaultMode == 2) {
							tile.sprite.setState(6);
						} else {
							tile.sprite.setState(7);
						}
					}

					if (isInBounds(x, y + 1) && tiles[x][y + 1].visible) {

						border = createBorderActor(rs, tile.width + 64, tile.height + 32);
						border.setScale(-1);
						tile.sprite = border;
						overlayGroup.addActor(tile.sprite);
						if (GameState.defaultMode == 2) {
							tile.sprite.setState(6);
						} else {
							tile.sprite.setState(7);
						}
					}

					if (isInBounds(x - 1, y) && tiles[x - 1][y].visible) {

						border = createBorderActor(rs, tile.width, tile.height + 32);
						border.setScaleY(-1);
						tile.sprite = border;
						overlayGroup.addActor(tile.sprite);
						if (GameState.defaultMode == 2) {
							tile.sprite.setState(6);
						} else {
							tile.sprite.setState(7);
						}
					}
				}
			}
		}

	}

	/**
	 * Positions the piece at the given local point and stores that x and y as its start and end
	 * values.
	 */
	private TintedRegionImage createBorderActor(TextureAtlas.AtlasRegion region,
			float a, float b) {
		TintedRegionImage localActor = new TintedRegionImage(region);
		localActor.setX(a);
		localActor.setY(b);
		localActor.setStartValue(localActor.getX());
		localActor.setEndValue(localActor.getY());
		return localActor;
	}

	/**
	 * True after fadeInHighlights; deploying and commitMove check it to fade the borders back out.
	 */
	boolean overlayFaded;

	/**
	 * Tweens the overlay group toward 0 over one second on the shared tween manager, with the same
	 * tween type fadeInHighlights raises to 1 over 0.3 seconds.
	 */
	public void fadeOutHighlights() {
		overlayFaded = false;

		AppUtils.removeActorSafely(overlayGroup);

		Tween.to(overlayGroup, 4, 1f).target(0f)
				.start(VikingGame.getInstance().tweenManager);
	}

	public void fadeInHighlights() {
		overlayFaded = true;

		AppUtils.removeActorSafely(overlayGroup);

		Tween.to(overlayGroup, 4, 0.3f).target(1f)
				.start(VikingGame.getInstance().tweenManager);
	}

	/**
	 * Bare actor used only as the target of commitMove's timed callbacks.
	 */
	private Actor flashActor;

	private boolean blockScroll = false;

	/**
	 * Flick speed below which act stops the deceleration on an axis.
	 */
	private final float scrollThreshold = 0.1f;

	/**
	 * Seconds the current touch has been held; reset on touchDown and after each repeated deploy.
	 */
	private float holdTime = 0;

	/**
	 * Looping move arrow added under a carried building in mode 1 and removed by commitMove.
	 */
	private SkeletonActor2 arrowSkeleton = null;

	public void setCardSelection(SoldierSlot cardSelection2) {
		this.cardSelection = cardSelection2;
	}

	/**
	 * Deploys at a stage point by battle phase: in phase 2 a selected hero slot places a soldier
	 * on the tapped or a nearby free visible tile, otherwise a selected bird slot casts a spell
	 * there; in phase 1 it only pulses the start-fight group and shows a message. Nothing happens
	 * without an enabled action panel, and nothing is deployed while the panel is busy.
	 */
	public void handleTap(float x, float y) {
		if (BattleQueue.getInstance().getActionPanel() == null
				|| BattleQueue.getInstance().getActionPanel().isEnabled() == false) {
			return;
		}

		// Read afresh each tap so a slot chosen since the last tap is the one used.
		cardSelection = BattleQueue.getInstance().getActionPanel().getSelectedHero();

		if (BattleController.instance.getPhase() == 2) {
			if (cardSelection != null) {
				if (!BattleQueue.getInstance().getActionPanel().isBusy()) {
					SoldierSlot slot = BattleQueue.getInstance().getActionPanel()
							.getSelectedHero();

					// An empty slot skips to the messages at the end of this branch.
					if (slot.getItems().size() > 0) {
						Vector2 position = new Vector2(x, y);
						// getTileAt works in this group's local space, so the stage point is
						// converted first.
						stageToLocalCoordinates(position);
						Tile clickedTile = getTileAt(position.x, position.y);

						// A hidden tapped tile is swapped for the first free visible neighbour in
						// getNeighbours order: +x, -x, +y, -y, then the diagonals.
						if (clickedTile != null && clickedTile.view == null && clickedTile.visible == false) {
							List neighbours = getNeighbours(clickedTile);

							// find a free neighbour
							for (int i = 0; i < neighbours.size(); i++) {
								Tile tm = (Tile) neighbours.get(i);

								if (tm.view == null && tm.visible) {
									clickedTile = tm;
									break;
								}
							}
						}

						if (clickedTile != null && clickedTile.view == null && clickedTile.visible == true) {
							// The first deployment of a battle switches the panel to end-battle
							// and starts combat.
							if (GameStage.instance.resources.getPhase() != 2) {
								BattleQueue.getInstance().getActionPanel().switchToEndBattle();
								GameStage.instance.resources.startCombat();
							}
							SoundManager.getInstance().playSound("deploy", false);

							// Takes the first soldier from the stage's list keyed by the slot's
							// maxLevel; that list must not be empty here, or get(0) throws.
							Soldier unit = (Soldier) ((ArrayList) battleScreen
									.getBuildingsByType().get(slot.getData().maxLevel)).get(0);
							// Listener and state are cleared so a reused soldier starts over.
							unit.setDoneListener(null);
							unit.reset();
							unit.onStart();
							battleScreen.placeSoldierAtTile(unit, clickedTile);
							battleScreen.resources.logPathEvent(48, unit, null,
									null, null, null);
							battleScreen.resources.addUnit(unit);
							battleScreen.resources
									.recordLostSoldier(unit.getDefinition().maxLevel);

							// With alternateMode 4 the soldier stays registered with the stage.
							if (GameState.alternateMode != 4) {
								battleScreen.unregisterSoldier(unit);
							}

							// Update Unit count
							BattleQueue.getInstance().getActionPanel().decrementRemaining();
							// The slot shows the size of that list after this soldier has been
							// taken.
							slot.updateCount(((ArrayList) battleScreen.getBuildingsByType()
									.get(slot.getData().maxLevel)).size());

							SpawnScheduler.getInstance().queueSpawn(
									unit.getDefinition(), clickedTile);

							BattleQueue.getInstance().getActionPanel().updateCounters();

							battleScreen.notifyGameEvent(46, unit.getDefinition(), null);

							// Borders faded in for placement are faded out once a unit lands.
							if (overlayFaded) {
								fadeOutHighlights();
							}

						} else {
							// A null tile means the tap fell outside the grid; otherwise the tile
							// was occupied or hidden with no free visible neighbour.
							if (clickedTile == null) {
								VikingGame.getInstance().runOnUiThread(
										new ShowOutOfGridMessage(this));
							} else {
								VikingGame.getInstance().runOnUiThread(
										new ShowInvalidLocation(this));
							}
						}
					} else {
						// With soldiers still remaining on the panel the message asks for a
						// different unit; with none left it reports no soldiers.
						if (BattleQueue.getInstance().getActionPanel().getRemainingCount() > 0) {
							VikingGame.getInstance().runOnUiThread(
									new ShowDifferentUnitMessage(this));
						} else {
							VikingGame.getInstance().runOnUiThread(
									new ShowNoSoldiersMessage(this));
						}
					}
				}
			} else {
				BirdSlot birdSlot = BattleQueue.getInstance().getActionPanel()
						.getSelectedUnit();
				if (birdSlot != null) {
					if (!BattleQueue.getInstance().getActionPanel().isBusy()) {
						if (birdSlot.getItems().size() > 0) {
							Vector2 position = new Vector2(x, y);
							stageToLocalCoordinates(position);
							Tile clickedTile = getTileAt(position.x, position.y);
							if (clickedTile != null) {
								// A slot whose spellId is "3" cannot be cast on a tile that holds
								// a wall.
								if (clickedTile.view != null
										&& birdSlot.getData().spellId.equals(
												"3")
										&& clickedTile.view instanceof WallBuilding) {
									VikingGame.getInstance()
											.runOnUiThread(
													new ShowDifferentUnitMessageAlt(
															this));
								} else {
									if (GameStage.instance.resources.getPhase() != 2) {
										BattleQueue.getInstance().getActionPanel()
												.switchToEndBattle();
										GameStage.instance.resources
												.startCombat();
									}
									SoundManager.getInstance().playSound(
											"deploy", false);
									Spell spell = SpellFactory.create(birdSlot
											.getData());
									BattleController.instance.addTroop(spell);
									// The spell is cast at the local point but drawn at the next
									// sub-tile of the tapped tile, so repeated casts on one tile
									// spread across its four quarters.
									spell.cast(position);
									Tile tile = nextSubTile(clickedTile.x,
											clickedTile.y);
									addActorAtSubTile(spell, tile.x, tile.y);
									BattleQueue.getInstance().getActionPanel().removeUnit(spell);
									if (GameState.alternateMode != 4) {
										// With alternateMode 4 the stage keeps the spell.
										battleScreen.removeSpell(spell);
									}
									// Update Unit count
									BattleQueue.getInstance().getActionPanel().decrementRemaining();
									BattleQueue.getInstance().getActionPanel().updateCounters();
								}
							}
						} else {
							if (BattleQueue.getInstance().getActionPanel().getRemainingCount() > 0) {
								VikingGame.getInstance().runOnUiThread(
										new ShowNoSoldiersMessageAlt(this));
							} else {
								VikingGame.getInstance().runOnUiThread(
										new ShowClickStartFightMessage(this));
							}
						}
					}
				}
			}
		} else if (BattleController.instance.getPhase() == 1) {
			// In phase 1 only a tap with no bird slot selected and an idle panel gives this
			// feedback.
			if (!BattleQueue.getInstance().getActionPanel().isBusy()
					&& BattleQueue.getInstance().getActionPanel().getSelectedUnit() == null) {
				// Scale goes back to 1 first, so the relative +0.5 yoyo tween always starts from
				// the same size and repeated taps do not stack growth.
				BattleQueue.getInstance().getActionPanel().getStartFightGroup()
						.setScale(1, 1);
				AppUtils.removeActorSafely(BattleQueue.getInstance().getActionPanel()
						.getStartFightGroup());
				((Tween) Tween.to(BattleQueue.getInstance()
						.getActionPanel().getStartFightGroup(), 3, .2f)
						.targetRelative(0.5f, 0.5f).repeatYoyo(3, 0f))
						.ease(Easing2.SMOOTH)
						.start(VikingGame.getInstance().tweenManager);

				VikingGame.getInstance().runOnUiThread(
						new ShowCantPutFlagMessage(this));
			}
		}
	}

	/**
	 * Spawns a footman at a stage point when the tile under it is free and visible; the deploy
	 * sound plays whether or not a footman appears.
	 */
	public void spawnFootman(float x, float y) {
		Vector2 position = new Vector2(x, y);
		stageToLocalCoordinates(position);

		SoundManager.getInstance().playSound("deploy", false);

		final Tile clickedTile = getTileAt(position.x, position.y);

		if (clickedTile != null && clickedTile.view == null && clickedTile.visible == true) {
			if (GameStage.instance.resources.getPhase() != 2) {
				BattleQueue.getInstance().getActionPanel().switchToEndBattle();
				GameStage.instance.resources.startCombat();
			}

			// The footman is only a tinted preview: it fades to alpha 0 over 2 s and
			// RemoveUnitCallback then removes it. It is not recorded for the fight report.
			garteto.model.Soldier s = new garteto.model.Soldier(
					(String) UnitFactory.unitTypeCodes.get("footman"));
			// The creature type is set on the model before UnitFactory builds the actor from it.
			s.creatureType = "soldier";

			final Soldier unit = UnitFactory.createUnit(s);
			unit.setColor(0.8f, 0.8f, 0.8f, 0.7f);

			battleScreen.placeSoldierAtTile(unit, clickedTile);

			// Registered with resources the same way handleTap registers deployed soldiers.
			battleScreen.resources.addUnit(unit);

			((Tween) Tween.to(unit, 4, 2f).target(0)
					.setCallback(new RemoveUnitCallback(this, unit)))
					.start(VikingGame.getInstance().tweenManager);

		}
	}

	/**
	 * True only for in-grid tiles holding a wall; the bounds tests run first, so cells off the
	 * grid are simply false.
	 */
	private boolean hasBuildingAt(int a, int b) {
		return a >= 0
				&& a < gridWidth
				&& b >= 0
				&& b < gridHeight
				&& tiles[a][b].view != null
				&& tiles[a][b].view instanceof WallBuilding;
	}

	/**
	 * Returns the up to four orthogonal neighbours that hold walls, in the order +x, -x, +y, -y.
	 */
	private List getAdjacentBuildingTiles(Tile testTile2) {

		List results = new ArrayList();

		int x = testTile2.x;
		int y = testTile2.y;

		if (hasBuildingAt(x + 1, y)) {
			results.add(tiles[x + 1][y]);
		}

		if (hasBuildingAt(x - 1, y)) {
			results.add(tiles[x - 1][y]);
		}

		if (hasBuildingAt(x, y + 1)) {
			results.add(tiles[x][y + 1]);
		}

		if (hasBuildingAt(x, y - 1)) {
			results.add(tiles[x][y - 1]);
		}

		return results;

	}

	/**
	 * Wall tiles visited by the latest isReachable walk; replaced on each call and returned by
	 * getReachableTiles.
	 */
	private List reachableTiles;

	/**
	 * Visited tiles with fewer than two wall neighbours, the ends of a wall chain.
	 */
	private List edgeTiles;

	/**
	 * Depth-first walk along wall chains: a tile with three or four wall neighbours is recorded
	 * but not expanded, so junctions end the walk, and recursion depth grows with the chain's
	 * length.
	 */
	private void collectReachable(Tile testTile) {
		reachableTiles.add(testTile);

		List buildingTiles = getAdjacentBuildingTiles(testTile);
		// In a straight run a middle tile has two wall neighbours, so it is expanded but not an
		// edge; each end of the run has one and is both.
		if (buildingTiles.size() <= 2) {
			if (buildingTiles.size() < 2) {
				edgeTiles.add(testTile);
			}

			for (int i = 0; i < buildingTiles.size(); i++) {
				if (reachableTiles.contains((Tile) buildingTiles.get(i)) == false) {
					collectReachable((Tile) buildingTiles.get(i));
				}
			}
		}

	}

	/**
	 * Straight-line distance in cells within which a chain end counts as reachable.
	 */
	private int reachRadius = 4;

	/**
	 * Starts at the building's grid cell: all of its free neighbours must carry one region id,
	 * ignoring -1, and then some end of the wall chain from that cell must lie within reachRadius;
	 * the result is true only when both hold.
	 */
	public boolean isReachable(Building targetUnit2) {

		Tile testTile = tiles[targetUnit2.data.gridX][targetUnit2.data.gridY];
		reachableTiles = new ArrayList();
		edgeTiles = new ArrayList();

		List neighbours = getNeighbours(testTile);
		int prevId = -1;
		boolean connected = true;

		for (int i = 0; i < neighbours.size(); i++) {
			Tile n = (Tile) neighbours.get(i);

			if (n.ownerId != -1) {
				if (prevId != -1) {
					// As soon as a second, different id appears, connected turns false and the
					// loop stops.
					connected = prevId == n.ownerId;
				} else {
					prevId = n.ownerId;
				}
			}

			if (!connected) {
				break;
			}
		}

		if (connected) {
			collectReachable(testTile);
		}

		boolean reachable = false;

		for (int j = 0; j < edgeTiles.size(); j++) {
			Tile t = (Tile) edgeTiles.get(j);

			double opposite = t.x - targetUnit2.data.gridX;
			double adjacent = t.y - targetUnit2.data.gridY;
			// An end 3 cells across and 2 down is sqrt(13), about 3.6, away, which is under the
			// radius of 4; a lone wall is its own end at distance 0.
			double hypotenuse = Math.sqrt(Math.pow(opposite, 2)
					+ Math.pow(adjacent, 2));
			if (hypotenuse < reachRadius) {
				reachable = true;
			} else {
				reachable = false;
			}

			if (reachable) {
				break;
			}
		}

		// When reachable is false this returns false; when true it returns connected, which a
		// failed region test has already made false.
		return reachable == true ? connected : reachable;
	}

	public List getReachableTiles() {
		return reachableTiles;
	}

	/**
	 * Copies a building's data as a new item and tries to shift it beside adjacent walls
	 * horizontally, then vertically, then to any free cell; each helper returns true once it has
	 * moved the copy. If a shift worked and the shop limit for the player's level is not reached,
	 * a new building is created and carried; otherwise the HUD resets.
	 */
	public void onUnitReleased(Building unitHost) {
		Item2 modelUnit = unitHost.data.copy();
		// The copy is given no user item id and state 0, apart from the source's.
		modelUnit.userItemId = null;
		modelUnit.state = 0;

		boolean passable = tryShiftHorizontal(unitHost, modelUnit);

		if (!passable) {
			passable = tryShiftVertical(unitHost, modelUnit);
		}

		if (!passable) {
			passable = findFreeEntryPoint(unitHost, modelUnit);
		}

		boolean removeUnit = !passable;

		int userLevel = UserDataManager.getInstance().userData.level;

		Item item = null;

		// The shop list must hold an item with this id, since item is used right after the loop
		// without a check.
		for (int i = 0; i < ShopManager2.getInstance().items.size(); i++) {
			Item candidate = (Item) ShopManager2.getInstance().items.get(i);

			if (candidate.getItemId().equals(modelUnit.itemId)) {
				item = candidate;
				break;
			}
		}

		// A per-item limit wins; without one the category limit applies. A maxCount of 0 means no
		// cap, otherwise owning maxCount or more drops the copy, so maxCount 3 with 3 owned sets
		// removeUnit.
		if (item.getItemLimits().size() != 0) {
			ItemLimit limit = item.getLimitAt(userLevel);

			if (limit != null) {
				int bank = limit.maxCount;
				int stats = UserDataManager.getInstance().getStats()
						.countItemsById(Integer.parseInt(item.getItemId()));

				if (bank > 0 && stats >= bank) {
					removeUnit = true;
				}
			}
		} else {
			ItemLimit limit = ShopManager2.getInstance().findItemLimit(
					item.getCategory(), userLevel);

			if (limit != null) {
				int bank = limit.maxCount;
				int stats = UserDataManager.getInstance().getStats()
						.countItemsByType(item.getCategory());

				if (bank > 0 && stats >= bank) {
					removeUnit = true;
				}
			}
		}

		// The current move is committed first, then the new building is positioned at the copy's
		// cell, its footprint cleared so it does not block itself, and it is put into move mode.
		if (!removeUnit) {
			unitHost.setMoving(false);
			commitMove();

			Building newUnit = BuildingFactory.create(battleScreen, modelUnit);
			battleScreen.hud.setTarget(newUnit);

			newUnit.setSelectionState(2);

			battleScreen.hud.showBuildingOptions(newUnit);

			moveUnitTo(newUnit, newUnit.data.gridX, newUnit.data.gridY);
			clearFootprint(newUnit, true);

			battleScreen.hud.showMoveArrow(newUnit);
			battleScreen.mapActor.onUnitPickedUp(newUnit);
			newUnit.setMoving(true);
			newUnit.updateData();

		} else {
			GameStage.instance.resetButtons();
			ActionMenu.mode = 0;
			battleScreen.hud.resetToDefault();
		}
	}

	/**
	 * Scans columns x-1 to x+width along row y, and for each of them rows y-1 to y+height along
	 * column x, keeping 2 cells from every edge. A walkable column moves gridX and returns true at
	 * once; a walkable row moves gridY and stops later row scans, but the column scan goes on.
	 * With x 10 and width 2 the columns tried are 9, 10, 11 and 12.
	 */
	private boolean findFreeEntryPoint(Building unitHost, Item2 modelUnit) {
		boolean removeSource = true;

		int x = modelUnit.gridX;
		int y = modelUnit.gridY;

		boolean found = false;
		for (int i = -1; i < unitHost.data.widthInTiles + 1; i++) {
			if (x + i >= 2
					&& x + i < (gridWidth - 2)
					&& tiles[x + i][y].walkable) {
				modelUnit.gridX = x + i;
				return removeSource;
			}

			if (!found) {
				for (int j = -1; j < unitHost.data.heightInTiles + 1; j++) {
					if (y + j >= 2
							&& y + j < (gridHeight - 2)
							&& tiles[x][y + j].walkable) {
						modelUnit.gridY = y + j;
						found = true;
						break;
					}
				}
			}
		}

		removeSource = found;
		return removeSource;
	}

	/**
	 * When a wall sits on one side of the copy's cell and the other side is walkable, moves gridX
	 * one cell away from the wall and returns true; returns false with no wall beside it, with
	 * both sides blocked, or when x is outside 3 to gridWidth-4.
	 */
	private boolean tryShiftHorizontal(Building unitHost, Item2 modelUnit) {

		boolean removeSource = true;

		int x = modelUnit.gridX;
		int y = modelUnit.gridY;

		if (x <= gridWidth - 4 && x > 2) {

			if (x - 1 >= 0) {
				if (!tiles[x - 1][y].walkable
						&& tiles[x - 1][y].view instanceof WallBuilding) {
					if (!tiles[x + 1][y].walkable) {
						return false;
					} else {
						modelUnit.gridX = x + 1;
					}
				} else if (!tiles[x + 1][y].walkable
						&& tiles[x + 1][y].view instanceof WallBuilding) {
					if (!tiles[x - 1][y].walkable) {
						return false;
					} else {
						modelUnit.gridX = x - 1;
					}
				} else {
					removeSource = false;
				}

				return removeSource;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Same rule along y, tried after the horizontal shift gives false; the valid range is 3 to
	 * gridHeight-4.
	 */
	private boolean tryShiftVertical(Building unitHost, Item2 modelUnit) {

		boolean removeSource = true;

		int x = modelUnit.gridX;
		int y = modelUnit.gridY;

		if (y <= gridHeight - 4 && y > 2) {

			if (y - 1 >= 0) {
				if (!tiles[x][y - 1].walkable
						&& tiles[x][y - 1].view instanceof WallBuilding) {
					if (!tiles[x][y + 1].walkable) {
						return false;
					} else {
						modelUnit.gridY = y + 1;
					}
				} else if (!tiles[x][y + 1].walkable
						&& tiles[x][y + 1].view instanceof WallBuilding) {
					if (!tiles[x][y - 1].walkable) {
						return false;
					} else {
						modelUnit.gridY = y - 1;
					}
				} else {
					removeSource = false;
				}

				return removeSource;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the four limits from map size, viewport and margins, each widened by its margin
	 * times the group's scale.
	 */
	private void updateScrollLimits() {
		// Don't allow the map to be scrolled out of view
		maxScrollX = 0f;
		maxScrollX += scrollMarginX * getScaleX();

		// getMapWidth already adds getScaledWidth()*2, so those terms cancel and the limit is
		// -(unitLayer width * scaleX - viewportSize[1]); width 2048 at scale 1 with 800 gives
		// -1248 before the margin.
		minScrollX = -(getMapWidth() - (float) GameState.viewportSize[1] - getScaledWidth() * 2);
		minScrollX -= scrollMarginX * getScaleX();

		// Margins
		maxScrollY = getMapHeight() / 2 - getScaledHeight();
		maxScrollY += scrollMarginY * getScaleY();

		minScrollY = -((getMapHeight() / 2)
				- (float) (GameState.viewportSize[0]) - getScaledHeight());
		minScrollY -= scrollMarginY * getScaleY();
	}

	/**
	 * Each frame decelerates pending flicks while the map sits inside its limits, repeats deploys
	 * during a hold in mode 2, refreshes the scroll limits, then runs child actions through
	 * super.act.
	 */
	@Override
	public void act(float delta) {
		// Update velocity
		if (isXInRange() && this.scrollXPending) {
			// Dividing by 1.1 per frame stops a 20-unit flick after about 56 frames, when it drops
			// below scrollThreshold.
			velocityX = velocityX / 1.1f;
			scrollHorizontal(velocityX);

			if (Math.abs(velocityX) < scrollThreshold) {
				velocityX = 0;
				this.scrollXPending = false;
			}
		}

		if (isYInRange() && this.scrollYPending) {
			velocityY = velocityY / 1.1f;
			scrollVertical(velocityY);

			if (Math.abs(velocityY) < scrollThreshold) {
				velocityY = 0;
				this.scrollYPending = false;
			}
		}

		// Holding a finger down keeps deploying after one second
		if (isTouching() && dragging == false && GameStage.zoomReset == false
				&& GameState.defaultMode == 2) {
			holdTime += delta;
			// The first second latches longPressFired; from then on, each frame where holdTime has
			// passed 0.1 s resets it and calls handleTap, so deploys repeat about every 0.1 s.
			if (holdTime >= 1.0f || longPressFired) {
				longPressFired = true;

				if (holdTime > 0.1f) {
					holdTime = 0;
					if (BattleController.instance.getPhase() == 2) {
						// Only phase 2 locks scrolling during the repeat, so the finger can slide
						// the deploy point.
						blockScroll = true;
					}
					handleTap(touchX, touchY);
				}
			}
		}

		// Update scroll limits
		updateScrollLimits();

		super.act(delta);
	}

	/**
	 * Tile under the stage centre, or the grid's middle tile when the centre lies off the grid.
	 */
	public Tile getCenterTile() {
		Vector2 v = new Vector2();

		v.x = battleScreen.getWidth() / 2;
		v.y = battleScreen.getHeight() / 2;

		stageToLocalCoordinates(v);

		Tile ret = getTileAt(v.x, v.y);

		if (ret == null) {
			ret = tiles[gridWidth / 2][gridHeight / 2];
		}

		return ret;
	}

	/**
	 * Places the group so a tile's anchor lands at stage centre; it reads tile (gridWidth/2+10,
	 * gridHeight/2-10), so gridWidth must exceed 20 and gridHeight be at least 20, e.g. a 44x44
	 * grid reads (32, 12).
	 */
	public void centerMap() {
		float x = (battleScreen.getWidth() / 2) - getScaleX()
				* (tiles[gridWidth / 2 + 10][gridHeight / 2 - 10].width);
		float y = (battleScreen.getHeight() / 2) - getScaleY()
				* (tiles[gridWidth / 2][gridHeight / 2].height);

		setX(x);
		setY(y);
	}

	/**
	 * Every position change through these overrides refreshes boardBounds, keeping the visible
	 * rectangle in step with the map.
	 */
	@Override
	public void setX(float x) {
		super.setX(x);
		updateBoardBounds();
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		updateBoardBounds();
	}

	@Override
	public void moveBy(float x, float y) {
		super.moveBy(x, y);
		updateBoardBounds();
	}

	/**
	 * Computes the group position that puts the building's grid centre at stage centre, clamps it
	 * to the scroll limits, and tweens there over 0.45 seconds.
	 */
	public void panToUnit(Building u) {
		float x = u.getX();
		float y = u.getY();

		x = (battleScreen.getWidth() / 2)
				- getScaleX()
				* (x + u.getGrid().getWidth() / 2);

		y = (battleScreen.getHeight() / 2)
				- getScaleY()
				* (y + u.getGrid().getHeight() / 2);

		Vector2 offMapPoint = clampToBounds(x, y);

		Tween.to(this, 1, 0.45f).target(offMapPoint.x, offMapPoint.y)
				.start(VikingGame.getInstance().tweenManager);
	}

	/**
	 * A drag only starts once one step moves more than 2 units on both axes, so a lone (5, 1) step
	 * scrolls nothing; after that every step scrolls until touchUp clears dragging.
	 */
	public void scrollBy(float deltaX, float deltaY) {

		if (Math.abs(deltaX) > 2 && Math.abs(deltaY) > 2) {
			dragging = true;
		}

		if (dragging) {
			scrollHorizontal(deltaX);
			scrollVertical(deltaY);
		}

	}

	/**
	 * Moves the map by deltaX unless that would cross a limit; crossing one builds a bounce tween
	 * back to it, drops the pending flick and damps the step, and the damped position is applied
	 * only if it is still within the limits.
	 */
	private void scrollHorizontal(float deltaX) {
		float scrollTime = 0.45f;

		deltaX *= 1;
		float targetX = getX() + deltaX;

		TweenEquation easing = Easing2.SMOOTH;

		clearXTweens();

		float dampening = 1.0f;

		// Past the left edge: bounce back to it
		if (targetX >= maxScrollX) {
			// The damping here comes from targetX itself: targetX 60 with scaled width 600 gives
			// 0.9.
			dampening = 1f - (targetX / getScaledWidth());

			xTweenRight = Tween.to(this, 6,
					scrollTime).ease(easing).target(maxScrollX);
			cancelTween(xTweenLeft);
			scrollXPending = false;

			// Past the right edge: bounce back to it
		} else if (targetX < minScrollX) {
			dampening = 1f - Math
					.abs((targetX - minScrollX) / getScaledWidth());
			cancelTween(xTweenRight);
			xTweenLeft = Tween.to(this, 6,
					scrollTime).ease(easing).target(minScrollX);
			scrollXPending = false;
		}

		// The damping is applied twice, here and in the next line, so 0.9 scales the step by 0.81.
		deltaX = (deltaX * dampening);
		float x = getX() + deltaX * dampening;

		// Lock to bounds
		if (x >= maxScrollX) {

		} else if (x < minScrollX) {

		} else {
			// Reached only strictly inside [minScrollX, maxScrollX); at or past a limit the map
			// holds still until its bounce tween starts.
			setX(x);
		}
	}

	/**
	 * Vertical counterpart of scrollHorizontal; at the top the damping uses the overshoot past
	 * maxScrollY, so 30 past with scaled height 300 gives 0.9.
	 */
	private void scrollVertical(float deltaY) {
		float scrollTime = 0.45f;

		deltaY *= 1;
		float targetY = getY() + deltaY;

		TweenEquation easing = Easing2.SMOOTH;

		clearYTweens();

		float dampening = 1.0f;

		// Past the upper limit: bounce back to it
		if (targetY >= maxScrollY) {

			dampening = 1f - (targetY - maxScrollY) / getScaledHeight();

			yTweenBottom = Tween.to(this, 7,
					scrollTime).ease(easing).target(maxScrollY);
			cancelTween(yTweenTop);
			scrollYPending = false;

			// Past the lower limit: bounce back to it
		} else if (targetY < minScrollY) {

			dampening = 1f - Math
					.abs((targetY - minScrollY) / getScaledHeight());
			cancelTween(yTweenBottom);
			yTweenTop = Tween.to(this, 7,
					scrollTime).ease(easing).target(minScrollY);
			scrollYPending = false;
		}

		deltaY = (deltaY * dampening);
		float y = getY() + deltaY * dampening;

		// The lower limit itself is accepted, the upper one is not.
		if (y >= minScrollY && y < maxScrollY) {
			setY(y);
		}
	}

	/**
	 * Refreshes the limits, then clamps each axis on its own; x 50 with maxScrollX 20 returns 20,
	 * while a y inside its range is kept.
	 */
	public Vector2 clampToBounds(float x, float y) {
		Vector2 coords = new Vector2(x, y);

		updateScrollLimits();

		if (x > maxScrollX) {
			coords.x = maxScrollX;
		} else if (x < minScrollX) {
			coords.x = minScrollX;
		}

		if (y > maxScrollY) {
			coords.y = maxScrollY;
		} else if (y < minScrollY) {
			coords.y = minScrollY;
		}

		return coords;
	}

	/**
	 * Adds the map's current position to the given offset and tests the sum against the limits,
	 * inclusive at both ends.
	 */
	public boolean isInsideBounds(float x, float y) {
		updateScrollLimits();

		x = getX() + x;
		y = getY() + y;

		if (x > maxScrollX || x < minScrollX) {
			return false;
		} else if (y > maxScrollY || y < minScrollY) {
			return false;
		}

		return true;
	}

	/**
	 * The lower limit itself counts as out of range, so a map resting exactly at minScrollX stops
	 * decelerating.
	 */
	private boolean isXInRange() {
		return getX() > maxScrollX || getX() <= minScrollX ? false : true;
	}

	private boolean isYInRange() {
		return getY() > maxScrollY || getY() <= minScrollY ? false : true;
	}

	/**
	 * Kills and forgets both X bounce tweens before each horizontal step, so only the latest
	 * overshoot's tween is kept.
	 */
	private void clearXTweens() {
		cancelTween(xTweenRight);
		xTweenRight = null;
		cancelTween(xTweenLeft);
		xTweenLeft = null;
	}

	private void clearYTweens() {
		cancelTween(yTweenTop);
		yTweenTop = null;
		cancelTween(yTweenBottom);
		yTweenBottom = null;
	}

	/**
	 * Starting a bounce tween cancels the flick on that axis, so the two never drive the same axis
	 * at once.
	 */
	private void restartTweens() {
		if (xTweenRight != null) {
			xTweenRight.start(VikingGame.getInstance().tweenManager);
			scrollXPending = false;
		}

		if (xTweenLeft != null) {
			xTweenLeft.start(VikingGame.getInstance().tweenManager);
			scrollXPending = false;
		}

		if (yTweenTop != null) {
			yTweenTop.start(VikingGame.getInstance().tweenManager);
			scrollYPending = false;
		}

		if (yTweenBottom != null) {
			yTweenBottom.start(VikingGame.getInstance().tweenManager);
			scrollYPending = false;
		}
	}

	private void cancelTween(Tween tween) {
		if (tween != null) {
			tween.kill();
		}
	}

	/**
	 * Scaled unit-layer width plus twice the scaled background width, or -1 while unitLayer is
	 * null.
	 */
	public float getMapWidth() {
		return unitLayer != null ? unitLayer.getWidth() * getScaleX()
				+ getScaledWidth() * 2 : -1;
	}

	public float getMapHeight() {
		return unitLayer != null ? unitLayer.getHeight() * getScaleY()
				+ getScaledHeight() * 2 : -1;
	}

	/**
	 * Builds the coarse and fine grids, sizes and stacks the layers, loads the background,
	 * attaches the touch listener to the stage root, then computes scroll limits and the distance
	 * table.
	 */
	public BattleMap(GameStage battle, int tilesX, int tilesZ) {
		gridWidth = tilesX;
		gridHeight = tilesZ;
		battleScreen = battle;

		tiles = new Tile[tilesX][tilesZ];

		backLayer = new Group();
		overlayLayer = new Group();
		overlayLayer.setTransform(false);
		unitLayer = new Group();
		unitLayer.setTransform(false);

		frontLayer = new Group();
		frontLayer.setTransform(false);

		float tileWidth = 64f / 2f;
		float tileHeight = 32f / 2f;

		subGridWidth = tilesX * 2;
		subGridHeight = tilesZ * 2;
		subTiles = new Tile[subGridWidth][subGridHeight];

		for (int a = 0; a < tilesX; a++) {
			// Anchors follow an isometric diamond: each step in a adds 32 to x and subtracts 16
			// from y, each step in b adds 32 to x and 16 to y, so tile (1, 2) anchors at (96, 0).
			float illusionY = -16f - a * 32f / 2f;
			float illusionX = a * 64f / 2f;

			for (int b = 0; b < tilesZ; b++) {
				VikingGame.getInstance().mainAtlas.findRegion("mainview/tile1");

				Tile tile = new Tile();
				tile.sprite = null;
				tile.x = a;
				tile.y = b;
				tile.width = illusionX;
				tile.height = illusionY;

				tiles[a][b] = tile;

				// Each tile is split into 2x2 sub-tiles
				for (int subX = 0; subX < 2; subX++) {
					// Sub-tiles step by half a tile, +16 x and +8 y along subZ, +16 x and -8 y
					// along subX; for tile (0, 0) the four anchors are (0,-8), (16,0), (16,-16)
					// and (32,-8).
					float subNearX = illusionX + subX * tileWidth / 2f;
					float subY = illusionY - (subX - 1) * tileHeight / 2f;

					for (int subZ = 0; subZ < 2; subZ++) {
						int x = a * 2 + subX;
						int y = b * 2 + subZ;
						tile = new Tile();
						tile.x = x;
						tile.y = y;
						tile.width = subNearX;
						tile.height = subY;
						subTiles[x][y] = tile;

						subNearX += tileWidth / 2f;
						subY += tileHeight / 2f;
					}
				}

				illusionY += 32f / 2f;
				illusionX += 64f / 2f;
			}

		}

		// (gridWidth+gridHeight)/2 is integer division; a 44x44 grid gives a 2816 by 1408 unit
		// layer.
		unitLayer.setSize((gridWidth + gridHeight) / 2 * 64f, (gridWidth + gridHeight) / 2 * 32f);

		initBackground();

		addActor(backLayer);
		addActor(overlayLayer);
		addActor(unitLayer);
		addActor(frontLayer);

		// Touches arrive in root coordinates, which handleTap and spawnFootman convert with
		// stageToLocalCoordinates.
		battleScreen.getRoot().addListener(new TouchHandler());

		updateScrollLimits();
		initSortedDistances();

	}

	/**
	 * Puts the actor half a tile (32, 16) past the tile anchor and adds it to the unit layer.
	 */
	public void addActorAtTile(Actor a, int x, int y) {
		a.setX(tiles[x][y].width + 64f / 2f);
		a.setY(tiles[x][y].height + 32f / 2f);
		unitLayer.addActor(a);
	}

	/**
	 * Same as addActorAtTile on the fine grid, offset by a quarter tile (16, 8).
	 */
	public void addActorAtSubTile(Actor a, int x, int y) {
		a.setX(subTiles[x][y].width + 64f / 2f / 2f);
		a.setY(subTiles[x][y].height + 32f / 2f / 2f);
		unitLayer.addActor(a);
	}

	/**
	 * Positions the building from its data cell, 16 above the anchor; walls also refresh the
	 * stage's walls and register their data.
	 */
	public void placeUnitAtTile(Building unit) {
		int a = unit.data.gridX;
		int b = unit.data.gridY;

		unit.setX(tiles[a][b].width - 0f);
		unit.setY(tiles[a][b].height + 16f - 0f);

		if (unit instanceof WallBuilding) {
			GameStage.instance.refreshWalls();
			((WallBuilding) unit).addUnit(unit.data);
		}
	}

	/**
	 * Stamps three nested rectangles: the defendArea ring becomes unwalkable, the coverArea ring
	 * invisible, and the building's own cells get it as view; the loop spans the larger ring and
	 * skips cells off the grid.
	 */
	public void occupyFootprint(Building unit) {
		// In play mode junk and resources only get positioned
		if (GameState.defaultMode == 2
				&& ((unit instanceof JunkItem)
				|| (unit instanceof ResourceBuilding))) {
			placeUnitAtTile(unit);
			return;
		}

		// A 2x2 building at (10,10) with defendArea 1 and coverArea 2 loops over cells 8 to 13 on
		// each axis, blocks 9 to 12, hides 8 to 13 and owns 10 to 11.
		int levelAOE = unit.data.coverArea;
		int minRangeAOE = unit.data.defendArea;

		int maxAOE = 0;

		if (levelAOE > minRangeAOE) {
			maxAOE = levelAOE;
		} else {
			maxAOE = minRangeAOE;
		}

		int a = unit.data.gridX - maxAOE;
		int b = unit.data.gridY - maxAOE;
		int width = unit.data.widthInTiles + 2 * maxAOE;
		int height = unit.data.heightInTiles + 2 * maxAOE;

		int wA = unit.data.gridX - minRangeAOE;
		int wB = unit.data.gridY - minRangeAOE;
		// wW, wH, vW, vH, bW and bH are exclusive end coordinates, not widths.
		int wW = minRangeAOE * 2 + (unit.data.widthInTiles + wA);
		int wH = minRangeAOE * 2 + (unit.data.heightInTiles + wB);

		int vA = unit.data.gridX - levelAOE;
		int vB = unit.data.gridY - levelAOE;
		int vW = levelAOE * 2 + (unit.data.widthInTiles + vA);
		int vH = unit.data.heightInTiles + vB + levelAOE * 2;

		int bA = unit.data.gridX;
		int bB = unit.data.gridY;
		int bW = bA + unit.data.widthInTiles;
		int bH = bB + unit.data.heightInTiles;

		// Buildings other than junk, walls and resources that already have a parent get a base
		// tile sized to their blocked ring, inserted just behind them in the unit layer.
		if (unit.getParent() != null && !(unit instanceof JunkItem)
				&& !(unit instanceof WallBuilding)
				&& !(unit instanceof ResourceBuilding)) {
			// tinted anchor sprite
			int iconSize = unit.data.widthInTiles + 2 * minRangeAOE;
			TintedRegionImage icon = unit.getBaseTile(iconSize);

			int adjA = unit.data.gridX - minRangeAOE;
			int adjB = unit.data.gridY - minRangeAOE;
			icon.setX(tiles[adjA][adjB].width
					- 26 + icon.getRegion().offsetX);
			// The iconSize*16 terms cancel, leaving the anchor's y minus 87 plus the region's y
			// offset.
			icon.setY(iconSize * 32f / 2f + (tiles[adjA][adjB].height - 103f + 16f - iconSize * 32f / 2f)
					+ icon.getRegion().offsetY);
			unitLayer.addActorBefore(unit, icon);
		}

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (a + i < 0 || a + i >= gridWidth || b + j < 0
						|| b + j >= gridHeight) {
				} else {
					if ((a + i >= wA) && (a + i < wW) && (b + j >= wB)
							&& (b + j < wH)) {
						tiles[a + i][b + j].walkable = false;
					}

					if ((a + i >= vA) && (a + i < vW) && (b + j >= vB)
							&& (b + j < vH)) {
						tiles[a + i][b + j].visible = false;
					}

					if ((a + i >= bA) && (a + i < bW) && (b + j >= bB)
							&& (b + j < bH)) {
						tiles[a + i][b + j].view = unit;
					}
				}
			}
		}

		placeUnitAtTile(unit);

	}

	/**
	 * Same stamping as occupyFootprint without the base tile or repositioning, and skipping
	 * resources and junk in every mode.
	 */
	private void markFootprint(Building unit) {
		if ((unit instanceof ResourceBuilding) || (unit instanceof JunkItem)) {
			return;
		}

		int levelAOE = unit.data.coverArea;
		int minRangeAOE = unit.data.defendArea;

		int maxAOE = 0;

		if (levelAOE > minRangeAOE) {
			maxAOE = levelAOE;
		} else {
			maxAOE = minRangeAOE;
		}

		int a = unit.data.gridX - maxAOE;
		int b = unit.data.gridY - maxAOE;
		int width = unit.data.widthInTiles + 2 * maxAOE;
		int height = unit.data.heightInTiles + 2 * maxAOE;

		int wA = unit.data.gridX - minRangeAOE;
		int wB = unit.data.gridY - minRangeAOE;
		int wW = minRangeAOE * 2 + (unit.data.widthInTiles + wA);
		int wH = minRangeAOE * 2 + (unit.data.heightInTiles + wB);

		int vA = unit.data.gridX - levelAOE;
		int vB = unit.data.gridY - levelAOE;
		int vW = levelAOE * 2 + (unit.data.widthInTiles + vA);
		int vH = unit.data.heightInTiles + vB + levelAOE * 2;

		int bA = unit.data.gridX;
		int bB = unit.data.gridY;
		int bW = bA + unit.data.widthInTiles;
		int bH = bB + unit.data.heightInTiles;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (a + i < 0 || a + i >= gridWidth || b + j < 0
						|| b + j >= gridHeight) {
				} else {
					if ((a + i >= wA) && (a + i < wW) && (b + j >= wB)
							&& (b + j < wH)) {
						tiles[a + i][b + j].walkable = false;
					}

					if ((a + i >= vA) && (a + i < vW) && (b + j >= vB)
							&& (b + j < vH)) {
						tiles[a + i][b + j].visible = false;
					}

					if ((a + i >= bA) && (a + i < bW) && (b + j >= bB)
							&& (b + j < bH)) {
						tiles[a + i][b + j].view = unit;
					}
				}
			}
		}

	}

	/**
	 * Re-adds the actor at the tile, updates its grid cell, and lets placeUnitAtTile set the final
	 * position; footprints are left untouched.
	 */
	public void moveUnitTo(Building unit, int x, int y) {
		addActorAtTile((Actor) unit, x, y);
		unit.data.gridX = x;
		unit.data.gridY = y;
		placeUnitAtTile(unit);
		unit.updateEntrance();
	}

	/**
	 * Moves first so the footprint is stamped at the new cell.
	 */
	public void placeUnit(Building unit, int x, int y) {
		moveUnitTo(unit, x, y);
		occupyFootprint(unit);
	}

	/**
	 * True only when the building and its defendArea ring stay at least 2 cells from every edge
	 * and every cell is walkable; the building's own footprint must already be cleared, as
	 * pickUpUnit does, or its own ring counts against it.
	 */
	public boolean isFootprintFree(Building unit) {
		boolean doMove = false;

		int rangeAOE = unit.data.defendArea;
		int a = unit.data.gridX - rangeAOE;
		int b = unit.data.gridY - rangeAOE;
		int width = rangeAOE * 2 + unit.data.widthInTiles;
		int height = unit.data.heightInTiles + rangeAOE * 2;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (a + i >= gridWidth - 2
						|| b + j >= gridHeight - 2 || a + i < 2 || b + j < 2) {
					return doMove;
				}

				if (!tiles[a + i][b + j].walkable) {
					return doMove;
				}
			}
		}

		return true;
	}

	/**
	 * Clears the footprint including visibility, removes the building from the stage list and
	 * scene, then clears its tiles; with updateNotify true walls are refreshed twice, once in
	 * removeFromLists and once here.
	 */
	public void destroyUnit(Building unit, boolean updateNotify) {

		clearFootprint(unit, true);

		removeFromLists(unit, updateNotify);

		if (updateNotify) {
			GameStage.instance.refreshWalls();
		}
		unit.clearTiles();
	}

	public void removeFromLists(Building targetUnit, boolean updateNotify) {
		GameStage.instance.buildings.remove(targetUnit);

		targetUnit.remove();
		if (updateNotify) {
			GameStage.instance.refreshWalls();
		}
	}

	@Override
	public int getGridWidth() {
		return gridWidth;
	}

	@Override
	public int getGridHeight() {
		return gridHeight;
	}

	/**
	 * A cell blocks when it holds a view other than junk or a resource, and with wallToWall walls
	 * do not block either; a and b must be inside the grid because tiles[a][b] is read before the
	 * bounds test.
	 */
	@Override
	public boolean isObstacle(DragSource source, int a, int b,
			boolean wallToWall) {

		boolean isObstacle = false;

		if (wallToWall) {
			isObstacle = tiles[a][b].view != null
					&& !(tiles[a][b].view instanceof JunkItem)
					&& !(tiles[a][b].view instanceof ResourceBuilding)
					&& !(tiles[a][b].view instanceof WallBuilding);
		} else {
			isObstacle = tiles[a][b].view != null
					&& !(tiles[a][b].view instanceof JunkItem)
					&& !(tiles[a][b].view instanceof ResourceBuilding);
		}

		boolean accept = ((a >= 0 && a < gridWidth)
				&& (b >= 0 && b < gridHeight) && isObstacle);

		return accept;
	}

	/**
	 * Inverts the anchor layout: a is x/64 - y/32 and b is x/64 + y/32, truncated toward zero, so
	 * local point (96, 16) gives tile (1, 2); small negatives such as -0.5 also truncate to 0.
	 */
	public Tile getTileAt(float clickX, float clickY) {
		float adjX = clickX / 64f;
		float adjY = clickY / 32f;
		int a = (int) (adjX - adjY);
		int b = (int) (adjX + adjY);
		return a >= 0 && a < gridWidth && b >= 0 && b < gridHeight ? tiles[a][b]
				: null;
	}

	/**
	 * Tests every tile's diamond edges in x-major order and returns the first that contains the
	 * point, or null; its cost grows with grid area, unlike getTileAt.
	 */
	public Tile findTileAtPoint(float x, float y) {
		Tile deathTile = null;

		island: for (int xx = 0; xx < gridWidth; xx++) {
			if (deathTile == null) {
				for (int yy = 0; yy < gridHeight; yy++) {
					float tempx = (float) tiles[xx][yy].width;
					float tempy = (float) tiles[xx][yy].height;

					// Inside the four edges of the tile's diamond
					if (y <= 32f
							/ 64f
							* ((float) x - (float) tempx) + tempy + 32f / 2f
							&& y <= 32f
									/ 64f
									* ((float) 64f / 2f + tempx - (float) x)
									+ tempy + 32f
							&& y >= (32f / 64f)
									* ((float) tempx - (float) x) + tempy + 32f
									/ 2f
							&& y >= (32f / 64f)
									* ((float) x - tempx - (float) 64f)
									+ tempy + 32f / 2f) {
						deathTile = tiles[xx][yy];

						break island;
					}
				}
			}
		}

		return deathTile;
	}

	/**
	 * Samples a point 16 units right of the building's x per cell of width plus height, at its y;
	 * a 3x3 building samples 96 units to the right.
	 */
	public Tile getTileUnder(Building targetUnit) {
		return findTileAtPoint(targetUnit.getX() + 64f
				* (targetUnit.data.heightInTiles + targetUnit.data.widthInTiles)
				/ 4f, targetUnit.getY());
	}

	public float getScaledWidth() {
		return mapWidthBase * getScaleX();
	}

	public float getScaledHeight() {
		return mapHeightBase * getScaleY();
	}

	/**
	 * Jolts the stage's map actor by a random offset in [-power, power] with a 0.025-second tween
	 * whose callback is WanderStep, given power, the starting position and the prepared sequence
	 * of damped 0.025-second returns.
	 */
	public void shake(int power) {
		shaking = true;
		float x = battleScreen.mapActor.getX();
		float y = battleScreen.mapActor.getY();
		shakeX = 0;
		shakeY = 0;
		final float originalX = x;
		final float originalY = y;

		// The sequence's relative targets are fixed when it is built, from shakeOffsetXBase and
		// shakeOffsetYBase as they are before the new random values below are drawn.
		final Timeline seq = (Timeline) Timeline
				.createSequence()
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(-shakeX - shakeOffsetXBase, -shakeY
								- shakeOffsetYBase).ease(Easing2.SMOOTH))
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(shakeOffsetXBase * 1.75f, shakeOffsetYBase * 1.75f).ease(Easing2.SMOOTH))
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(-shakeOffsetXBase * 1.25f, -shakeOffsetYBase * 1.25f).ease(Easing2.SMOOTH))
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(shakeOffsetXBase * 0.75f, shakeOffsetYBase * 0.75f).ease(Easing2.SMOOTH))
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(-shakeOffsetXBase * 0.375f, -shakeOffsetYBase * 0.375f).ease(Easing2.SMOOTH))
				.push(Tween
						.to(battleScreen.mapActor, 1, 0.025f)
						.targetRelative(shakeOffsetXBase * 0.125f, shakeOffsetYBase * 0.125f)
						.ease(Easing2.SMOOTH))
				.push(Tween.call(new ResetWanderCounters(this)));

		final WanderStep wanderStep = new WanderStep(this, power, originalX,
				originalY, seq);

		// MathUtils.random(int, int) includes both ends, so power 5 yields offsets from -5 to 5.
		shakeOffsetXBase = MathUtils.random(-power, power);
		shakeOffsetYBase = MathUtils.random(-power, power);
		shakeX += (float) shakeOffsetXBase;
		shakeY += (float) shakeOffsetYBase;

		((Tween) Tween.to(battleScreen.mapActor, 1, 0.025f)
				.targetRelative(shakeOffsetXBase, shakeOffsetYBase).setCallback(wanderStep))
				.start(VikingGame.getInstance().tweenManager);

	}

	public boolean isShaking() {
		return shaking;
	}

	/**
	 * Uses the background skeleton's "grid" bone position as the map's base size, offsets the
	 * background by minus that position times mapScale, and sets the scroll margins to a third of
	 * the scaled size.
	 */
	private void updateScale() {
		float mapActorWidthBase = background.skeleton.findBone("grid")
				.getX();
		float mapActorHeightBase = background.skeleton.findBone("grid")
				.getY();

		if (GameState.debugEnabled) {
			mapActorWidthBase *= 1;
			mapActorHeightBase *= 1;
		}

		mapOffsetX = -mapActorWidthBase;
		mapOffsetY = -mapActorHeightBase;

		background.setX(mapOffsetX * mapScale);
		background.setY(mapOffsetY * mapScale);
		mapWidthBase = mapActorWidthBase * mapScale;
		mapHeightBase = mapActorHeightBase * mapScale - unitLayer.getHeight()
				/ 2;

		// Scroll margins are a third of the scaled map size
		scrollMarginX = getScaledWidth() / 3;
		scrollMarginY = getScaledHeight() / 3;
	}

	/**
	 * Uses the game-wide skeleton as the background at scale 1 and puts it in backLayer.
	 */
	private void initBackground() {
		mapScale = 1.0f;
		background = VikingGame.getInstance().skeleton;
		updateScale();

		backLayer.addActor(background);
	}

	/**
	 * Offsets accumulated by the current shake, reset to 0 whenever shake starts.
	 */
	float shakeX = 0;

	float shakeY = 0;

	int shakeTicks = 0;

	/**
	 * Set when a shake starts and reported by isShaking.
	 */
	boolean shaking = false;

	/**
	 * True while a flick is still decelerating on that axis; touchUp arms it, and act, drags and
	 * bounce tweens clear it.
	 */
	private boolean scrollXPending = false;

	private boolean scrollYPending = false;

	/**
	 * Shows the building's valid tiles and disables HUD buttons 2, 8 and 17 while it is carried;
	 * onUnitPutDown re-enables the same three.
	 */
	public void onUnitPickedUp(final Building targetUnit) {

		targetUnit.showValidTiles();

		ActionMenu.ActionButton b = battleScreen.hud.findButtonById(2);

		if (b != null) {
			b.setDisabled(true);
		}

		ActionMenu.ActionButton b2 = battleScreen.hud.findButtonById(8);

		if (b2 != null) {
			b2.setDisabled(true);
		}

		ActionMenu.ActionButton b3 = battleScreen.hud.findButtonById(17);

		if (b3 != null) {
			b3.setDisabled(true);
		}

	}

	public void onUnitPutDown(final Building targetUnit) {

		targetUnit.showInvalidTiles();

		ActionMenu.ActionButton b = battleScreen.hud.findButtonById(2);

		if (b != null) {
			b.setEnabledState(true);
		}

		ActionMenu.ActionButton b2 = battleScreen.hud.findButtonById(8);

		if (b2 != null) {
			b2.setEnabledState(true);
		}

		ActionMenu.ActionButton b3 = battleScreen.hud.findButtonById(17);

		if (b3 != null) {
			b3.setEnabledState(true);
		}

	}

	public void finishUnitMove(final Building targetUnit) {

		targetUnit.hideTiles();

	}

	public boolean isDragging() {
		return dragging;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public void setTapEnabled(boolean tapEnabled) {
		this.tapEnabled = tapEnabled;
	}

	public void setTapAllowed(boolean tapAllowed) {
		this.tapAllowed = tapAllowed;
	}

	/**
	 * True when the point's tile lies in the building's footprint grown by defendArea, clipped to
	 * the grid; a 2x2 at (10,10) with defendArea 1 accepts cells 9 to 12 on both axes. The tile is
	 * looked up through GameStage.instance.mapActor.
	 */
	public boolean canDeployAt(Building unit, float x, float y) {
		Tile clickedTile = GameStage.instance.mapActor.findTileAtPoint(x, y);

		if (clickedTile == null) {
			return false;
		}

		int rangeAOE = unit.data.defendArea;
		int a = unit.data.gridX - rangeAOE;
		int b = unit.data.gridY - rangeAOE;
		int width = unit.data.widthInTiles + rangeAOE * 2;
		int height = unit.data.heightInTiles + rangeAOE * 2;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {

				if (a + i >= 0 && a + i < gridWidth && b + j >= 0
						&& b + j < gridHeight) {

					if (a + i == clickedTile.x && b + j == clickedTile.y) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reverses the stamping: cells in the larger ring lose this building as view, cells in the
	 * defendArea ring become walkable, and with sight the whole larger ring becomes visible;
	 * overlapping rings of other buildings are reset too, which commitMove repairs by re-marking
	 * every building.
	 */
	public void clearFootprint(Building unit, boolean sight) {
		// gridX/gridY must be inside the grid or this lookup throws before any of the range
		// checks run.
		tiles[unit.data.gridX][unit.data.gridY].view = null;

		int levelAOE = unit.data.coverArea;
		int minRangeAOE = unit.data.defendArea;

		int maxAOE = 0;

		if (levelAOE > minRangeAOE) {
			maxAOE = levelAOE;
		} else {
			maxAOE = minRangeAOE;
		}

		int a = unit.data.gridX - maxAOE;
		int b = unit.data.gridY - maxAOE;
		int width = maxAOE * 2 + unit.data.widthInTiles;
		int height = unit.data.heightInTiles + maxAOE * 2;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (a + i < 0 || a + i >= gridWidth || b + j < 0
						|| b + j >= gridHeight) {
				} else {
					// The equals check leaves cells owned by other buildings inside the ring
					// alone.
					if (tiles[a + i][b + j].view != null
							&& tiles[a + i][b + j].view.equals(unit)) {
						tiles[a + i][b + j].view = null;
					}

					if (a + i >= unit.data.gridX - unit.data.defendArea
							&& a + i < unit.data.gridX - unit.data.defendArea
									+ unit.data.widthInTiles + unit.data.defendArea * 2
							&& b + j >= unit.data.gridY - unit.data.defendArea
							&& b + j < unit.data.gridY - unit.data.defendArea
									+ unit.data.heightInTiles + unit.data.defendArea * 2) {
						tiles[a + i][b + j].walkable = true;
					}

					if (sight) {
						tiles[a + i][b + j].visible = true;
					}

				}
			}
		}
	}

	// Builds buckets of grid offsets keyed by squared distance, sorted ascending
	public void initSortedDistances() {
		// Offsets run from 0 to gridWidth by 0 to gridHeight inclusive, so a 40x40 grid stores
		// 1681 offsets.
		int index = 0;
		distanceBuckets = new Hashtable();

		for (int a = 0; a <= gridWidth; a++) {
			int squareA = a * a;
			for (int b = 0; b <= gridHeight; b++) {
				int dist = squareA + b * b;
				List bucket = (List) distanceBuckets.get(dist);

				if (bucket == null) {
					bucket = new ArrayList();
					distanceBuckets.put(dist, bucket);
				}

				bucket.add(new Vector2(a, b));
			}
		}

		distanceKeys = new Integer[distanceBuckets.keySet().size()];
		distanceKeys = (Integer[]) distanceBuckets.keySet().toArray(distanceKeys);

		// Hashtable keys come out unordered, so an exchange sort puts the smallest remaining key
		// at position index on each pass.
		for (; index < distanceKeys.length - 1; index++) {
			for (int j = index + 1; j < distanceKeys.length; j++) {
				if (distanceKeys[index].intValue() > distanceKeys[j].intValue()) {
					int swap = distanceKeys[index];
					distanceKeys[index] = distanceKeys[j];
					distanceKeys[j] = swap;
				}
			}
		}
	}

	/**
	 * True when the building and its defendArea ring placed at the position would touch the 2-cell
	 * edge band or any unwalkable cell; the outer loop stops once blocked is set.
	 */
	public boolean isPlacementBlocked(Building unit, Vector2 position) {
		int rangeAOE = unit.data.defendArea;
		int a = (int) position.x - rangeAOE;
		int b = (int) position.y - rangeAOE;
		int width = unit.data.widthInTiles + rangeAOE * 2;
		int height = unit.data.heightInTiles + rangeAOE * 2;

		boolean blocked = false;

		for (int i = 0; i < width && !blocked; i++) {
			for (int j = 0; j < height; j++) {
				if (a + i < 2 || b + j < 2 || a + i >= gridWidth - 2
						|| b + j >= gridHeight - 2
						|| !tiles[a + i][b + j].walkable) {
					blocked = true;
					break;
				}
			}
		}

		return blocked;
	}

	// Moves the unit to the nearest free spot, searching outwards by distance
	public boolean placeNearest(Building unit, int x, int y) {
		Vector2 start = new Vector2(x, y);

		// The start cell wins when free; otherwise each offset (dx, dy), nearest distance first,
		// is tried as (+dx,+dy), (-dx,+dy), (+dx,-dy), (-dx,-dy), so a zero component tests one
		// cell twice.
		if (isPlacementBlocked(unit, start)) {
			for (int i = 0; i < distanceKeys.length; i++) {
				List offsets = (List) distanceBuckets.get(distanceKeys[i]);

				for (int j = 0; j < offsets.size(); j++) {
					Vector2 offset = (Vector2) offsets.get(j);

					Vector2 candidate = new Vector2(start.x, start.y);
					candidate.x += offset.x;
					candidate.y += offset.y;
					if (!isPlacementBlocked(unit, candidate)) {
						// Only moves the building; its footprint is not stamped here.
						moveUnitTo(unit, (int) candidate.x, (int) candidate.y);
						return true;
					}

					Vector2 candidate2 = new Vector2(start.x, start.y);
					candidate2.x -= offset.x;
					candidate2.y += offset.y;
					if (!isPlacementBlocked(unit, candidate2)) {
						moveUnitTo(unit, (int) candidate2.x, (int) candidate2.y);
						return true;
					}

					Vector2 candidate3 = new Vector2(start.x, start.y);
					candidate3.x += offset.x;
					candidate3.y -= offset.y;
					if (!isPlacementBlocked(unit, candidate3)) {
						moveUnitTo(unit, (int) candidate3.x, (int) candidate3.y);
						return true;
					}

					Vector2 candidate4 = new Vector2(start.x, start.y);
					candidate4.x -= offset.x;
					candidate4.y -= offset.y;
					if (!isPlacementBlocked(unit, candidate4)) {
						moveUnitTo(unit, (int) candidate4.x, (int) candidate4.y);
						return true;
					}
				}
			}

			// False when no offset in the table fits; the building stays where it was.
			return false;
		}

		moveUnitTo(unit, (int) start.x, (int) start.y);
		return true;
	}

	/**
	 * Ends a move of selectedUnit: a free new cell that differs from the start is locked in, every
	 * footprint is re-marked, borders rebuilt and timed callbacks scheduled; otherwise it snaps
	 * back to startX and startY. Either way it is put down, stamped with occupyFootprint and
	 * selectedUnit is cleared.
	 */
	public void commitMove() {
		if (selectedUnit != null) {

			boolean freeFootprint = isFootprintFree(selectedUnit);

			if (freeFootprint
					&& (selectedUnit.data.gridX != selectedUnit.data.startX || selectedUnit.data.gridY != selectedUnit.data.startY)) {
				selectedUnit.data.locked = true;
				selectedUnit.data.startX = selectedUnit.data.gridX;
				selectedUnit.data.startY = selectedUnit.data.gridY;
				if (selectedUnit instanceof ArmyCampBuilding) {
					((ArmyCampBuilding) selectedUnit).resetSlots();
				}

				if (flashActor == null) {
					flashActor = new Actor();
				}

				// With borders faded in, they are faded out first and EndMoveCallback waits 0.3
				// seconds; otherwise it fires after a zero-length tween.
				float delay = 0;

				if (overlayFaded) {
					AppUtils.removeActorSafely(flashActor);
					fadeOutHighlights();
					delay = 0.3f;
				}

				// Re-marking every building restores ring cells that an earlier clearFootprint
				// reset where rings overlapped.
				for (int i = 0; i < battleScreen.buildings.size(); i++) {
					markFootprint((Building) battleScreen.buildings.get(i));
				}

				rebuildBorders();

				((Tween) Tween.to(flashActor, 4, delay).setCallback(new EndMoveCallback(this)))
						.start(VikingGame.getInstance().tweenManager);

				((Tween) Tween.to(flashActor, 4, 2f).setCallback(new RetryPlacementCallback(this)))
						.start(VikingGame.getInstance().tweenManager);

				selectedUnit.updateEntrance();

				// A building with a worker slot has its build finished in the worker queue.
				if (selectedUnit.getSlot() != null) {
					WorkerQueue.getInstance().finishBuild(selectedUnit);
				}

			} else {
				// The actor is not moved here; occupyFootprint below calls placeUnitAtTile on
				// every path, which puts it back on the start cell.
				selectedUnit.data.gridX = selectedUnit.data.startX;
				selectedUnit.data.gridY = selectedUnit.data.startY;
			}

			finishUnitMove(selectedUnit);
			selectedUnit.setMoving(false);
			occupyFootprint(selectedUnit);

			selectedUnit.updateProgressBarPosition();
			selectedUnit.updateBubbles();

			if (arrowSkeleton != null) {
				arrowSkeleton.remove();
				arrowSkeleton = null;
			}

			selectedUnit = null;
		}
	}

	/**
	 * Records the building as selectedUnit, clears its footprint so its own cells do not fail the
	 * check, and enables or disables HUD buttons by whether that spot is free; startX and startY
	 * keep the origin commitMove falls back to.
	 */
	public void pickUpUnit(final Building targetUnit) {
		selectedUnit = targetUnit;

		clearFootprint(targetUnit, true);

		boolean freeFootprint = isFootprintFree(targetUnit);

		if (freeFootprint) {
			onUnitPickedUp(targetUnit);
		} else {
			onUnitPutDown(targetUnit);
		}

		targetUnit.setMoving(true);

		selectedUnit.data.startX = selectedUnit.data.gridX;

		selectedUnit.data.startY = selectedUnit.data.gridY;

		// In mode 1 a looping arrow goes behind the building's grid; its skin is defendArea*2 plus
		// the count, so defendArea 1 and count 3 picks "5", and it shifts 64 left per defendArea
		// cell.
		if (GameState.defaultMode == 1) {
			arrowSkeleton = new SkeletonActor2("gfx/spine/arrow/skeleton.json",
					VikingGame.getInstance().gameAtlas);
			arrowSkeleton.setAnimation("animation", true);

			String arrowSkin = String.valueOf(selectedUnit.data.defendArea * 2
					+ selectedUnit.getCount());

			arrowSkeleton.setSkin(arrowSkin);

			float x = (-selectedUnit.data.defendArea) * 64f;
			arrowSkeleton.moveBy(x, 0);
			arrowSkeleton.setTouchable(Touchable.disabled);
			selectedUnit.addActorBefore(selectedUnit.getGrid(), arrowSkeleton);
		}

	}

	/**
	 * Same ring with no tile excluded.
	 */
	public List getRingTiles(UnitHost header, int i) {
		return getRingTiles(header, i, null);

	}

	/**
	 * Collects the border tiles of a rectangle grown by i cells, at least 1, from the header
	 * getters as they stand: getCount for width, getWidthInCells for height, getHeightInCells and
	 * getLevel for the origin. Count 2, width-in-cells 2, origin (5,5) and i 1 give a 4x4 ring
	 * from (4,4), 12 tiles.
	 */
	public List getRingTiles(UnitHost header, int i, Tile targetRemove) {
		if (i == 0) {
			i = 1;
		}

		int width = header.getCount() + i * 2;
		int height = header.getWidthInCells() + i * 2;
		int a = header.getHeightInCells() - i;
		int b = header.getLevel() - i;

		List c = new ArrayList();

		for (int j = 0; j < width; j++) {
			if (isInBounds(a + j, b)) {
				c.add(tiles[a + j][b]);
			}

			if (isInBounds(a + j, b + height - 1)) {
				c.add(tiles[a + j][b + height - 1]);
			}
		}

		for (int j = 1; j < height - 1; j++) {
			if (isInBounds(a, b + j)) {
				c.add(tiles[a][b + j]);

			}

			if (isInBounds(a + width - 1, b + j)) {
				c.add(tiles[a + width - 1][b + j]);
			}
		}

		// The excluded tile is removed only when more than one tile is present, so the exclusion
		// never empties the ring.
		if (targetRemove != null && c != null) {
			if (c.size() > 1) {
				c.remove(targetRemove);
			}
		}

		return c;
	}

	/**
	 * True when t lies within velocity cells of either x edge and of either y edge of the
	 * rectangle; with a at 0, width 10 and velocity 2, x 5 is 5 and 4 away from the edges and
	 * fails.
	 */
	public boolean isNearRect(Tile t, int a, int b, int width, int height, int velocity) {
		boolean a2 = false;
		boolean b2 = false;

		if (Math.abs(t.x - (a)) > velocity
				&& Math.abs(t.x - (a + width - 1)) > velocity) {
			a2 = false;
		} else {
			a2 = true;
		}

		if (Math.abs(t.y - (b)) > velocity
				&& Math.abs(t.y - (b + height - 1)) > velocity) {
			b2 = false;
		} else {
			b2 = true;
		}

		if (a2 && b2) {
			return true;
		}

		return false;
	}

	/**
	 * Halving maps a sub-tile to its coarse tile, so sub-tile (7, 4) lies in tile (3, 2).
	 */
	public Tile getCoarseTile(Tile tile) {
		int a = tile.x / 2;
		int b = tile.y / 2;
		return tiles[a][b];
	}

	/**
	 * Picks one of the four quarters of tile (a, b) at random.
	 */
	public Tile randomSubTile(int a, int b) {
		int x = new Random().nextInt(2);
		int y = new Random().nextInt(2);
		int fineA = x + a * 2;
		int fineB = y + b * 2;
		return subTiles[fineA][fineB];
	}

	// Cycles through the four sub-tiles of a tile on each call
	public Tile nextSubTile(int a, int b) {
		// The tile's state is the cycle position: 0 gives quarter (0,0), 1 gives (0,1), 2 gives
		// (1,1), 3 gives (1,0) and wraps to 0; a state above 3 picks (0,0) and keeps counting up.
		int x = 0;
		int y = 0;

		if (tiles[a][b].state == 0) {
			y = 0;
			x = 0;
		} else if (tiles[a][b].state == 1) {
			y = 1;
			x = 0;
		} else if (tiles[a][b].state == 2) {
			y = 1;
			x = 1;
		} else if (tiles[a][b].state == 3) {
			y = 0;
			x = 1;
		}

		int fineA = x + a * 2;
		int fineB = y + b * 2;

		if (tiles[a][b].state == 3) {
			tiles[a][b].state = 0;
		} else {
			++tiles[a][b].state;
		}

		return subTiles[fineA][fineB];
	}

	/**
	 * Java's % keeps the sign, so -3 gives -1.
	 */
	public int parityX(int a) {
		return a % 2;
	}

	public int parityY(int b) {
		return b % 2;
	}

	public Tile tileOrNull(int a, int b) {
		return isInBounds(a, b) ? tiles[a][b] : null;
	}

	public boolean isInBounds(int a2, int b2) {
		return a2 >= 0 && a2 < gridWidth && b2 >= 0 && b2 < gridHeight;
	}

	/**
	 * Drops the regions of the previous cage before assignRegions labels the new one.
	 */
	public void startLoading() {
		// Every tile goes back to region -1, the value isReachable and mergeRegions treat as
		// unassigned.
		for (int a = 0; a < gridWidth; a++) {
			for (int b = 0; b < gridHeight; b++) {
				tiles[a][b].ownerId = -1;
			}
		}
	}

	/**
	 * The loaded map takes taps again; starting combat turns them off.
	 */
	public void finishLoading() {
		tapEnabled = true;
	}

	/**
	 * Labels each tile with the index of the component ConnectedComponents puts it in; tiles in no
	 * component keep the value set before.
	 */
	public void assignRegions() {
		ConnectedComponents components = new ConnectedComponents(this);
		List comps = components.findComponents();

		for (int i = 0; i < comps.size(); i++) {
			List comp = (List) comps.get(i);

			for (int j = 0; j < comp.size(); j++) {
				Tile t = (Tile) comp.get(j);

				t.ownerId = i;
			}
		}
	}

	public boolean differentRegion(Tile a, Tile b) {
		return a.ownerId != b.ownerId;
	}

	/**
	 * Gathers up to four distinct region ids from the tile's free neighbours; when there is one
	 * and the tile holds a building, a wall relabels every tile of those regions to the first id,
	 * and any building gives that id to its own cells. Neighbour ids 2 and 5 around a new wall
	 * merge both regions into 2.
	 */
	public void mergeRegions(Tile t) {
		List captured = new ArrayList();
		List neighbours = getNeighbours(t);
		int maxCount = 0;

		for (int i = 0; i < neighbours.size(); i++) {
			Tile n = (Tile) neighbours.get(i);

			if (n.ownerId != -1) {
				if (!captured.contains(n.ownerId)) {
					captured.add(Integer.valueOf(n.ownerId));
					maxCount++;

					if (maxCount == 4) {
						break;
					}
				}
			}
		}

		if (captured.size() > 0 && t.view != null) {
			if (t.view instanceof WallBuilding) {
				for (int a = 0; a < gridWidth; a++) {
					for (int b2 = 0; b2 < gridHeight; b2++) {
						if (captured.contains(tiles[a][b2].ownerId)) {
							tiles[a][b2].ownerId = ((Integer) captured.get(0))
									.intValue();
						}
					}
				}
			}

			// t.view must be a Building for this cast; non-wall buildings only relabel their own
			// cells.
			Building u3 = (Building) t.view;

			for (int a = 0; a < u3.data.widthInTiles; a++) {
				for (int b2 = 0; b2 < u3.data.heightInTiles; b2++) {
					tiles[u3.data.gridX + a][u3.data.gridY + b2].ownerId = ((Integer) captured
							.get(0)).intValue();
				}
			}
		}
	}

	/**
	 * Returns the in-grid tiles among the eight surrounding cells that hold no view, in order +x,
	 * -x, +y, -y, then the diagonals; handleTap relies on this order to pick a free neighbour.
	 */
	@Override
	public List getNeighbours(GraphNode n) {
		Tile t = (Tile) n;

		List t2 = new ArrayList(8);

		int x = t.x;
		int y = t.y;

		if (isInBounds(x + 1, y) && null == (tiles[x + 1][y].view)) {
			t2.add(tiles[x + 1][y]);
		}

		if (isInBounds(x - 1, y) && null == (tiles[x - 1][y].view)) {
			t2.add(tiles[x - 1][y]);
		}

		if (isInBounds(x, y + 1) && null == (tiles[x][y + 1].view)) {
			t2.add(tiles[x][y + 1]);
		}

		if (isInBounds(x, y - 1) && null == (tiles[x][y - 1].view)) {
			t2.add(tiles[x][y - 1]);
		}

		if (isInBounds(x + 1, y + 1) && null == (tiles[x + 1][y + 1].view)) {
			t2.add(tiles[x + 1][y + 1]);
		}

		if (isInBounds(x - 1, y + 1) && null == (tiles[x - 1][y + 1].view)) {
			t2.add(tiles[x - 1][y + 1]);
		}

		if (isInBounds(x + 1, y - 1) && null == (tiles[x + 1][y - 1].view)) {
			t2.add(tiles[x + 1][y - 1]);
		}

		if (isInBounds(x - 1, y - 1) && null == (tiles[x - 1][y - 1].view)) {
			t2.add(tiles[x - 1][y - 1]);
		}

		return t2;
	}

	/**
	 * Every tile without a view, column by column.
	 */
	@Override
	public Queue getNodes() {
		Queue q = new LinkedList();

		for (int a = 0; a < gridWidth; ++a) {
			for (int b = 0; b < gridHeight; ++b) {
				if (tiles[a][b].view == null) {
					q.add(tiles[a][b]);
				}
			}
		}

		return q;
	}

	/**
	 * Ends a touch for callers outside the listener, without touchUp's tap and flick handling.
	 */
	public void resetTouchState() {
		touching = false;
		longPressFired = false;

		if (BattleQueue.getInstance().getActionPanel() != null) {
			BattleQueue.getInstance().getActionPanel().setBusy(false);
			BattleQueue.getInstance().getActionPanel().setSelectionActive(false);
		}
	}

	/**
	 * @return the touching
	 */
	public boolean isTouching() {
		return touching;
	}

	/**
	 * True for distinct tiles within one cell on both axes, so diagonals count; null or equal
	 * tiles are not adjacent.
	 */
	public boolean areAdjacent(Tile a, Tile b) {
		if (a == null || b == null) {
			return false;
		}

		if (a.equals(b)) {
			return false;
		}

		int dx = Math.abs(a.x - b.x);
		int dy = Math.abs(a.y - b.y);

		if (dx > 1 || dy > 1) {
			return false;
		}

		return true;
	}

}
