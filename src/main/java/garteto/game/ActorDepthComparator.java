/*
 * Orders stage actors for drawing depth through a chain of tiers. Mortar shots go after everything
 * else, and empty buildings go before non-empty ones. Dragged buildings and the images linked to
 * them go after the rest, and effect and tracking images are ranked against tinted images. Plain
 * actors are ordered last by height. compare casts both arguments and defers to compareActors,
 * whose result starts at 1 and changes, or returns early, only when a tier decides the pair.
 */
package garteto.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.actor.MortarShot;
import com.calnoria.android.game.viking.actor.TintedRegionImage;
import com.calnoria.android.game.viking.actor.TrackingImage;
import com.calnoria.android.game.viking.actor.ValueSource;
import garteto.actor.Building;
import garteto.actor2.AtlasSpineEffect;
import garteto.actor2.FireEffect;

import java.util.Comparator;

/**
* The class used to order actors by depth.
* 
*/
class ActorDepthComparator implements Comparator {
	final GameStage screen;

	ActorDepthComparator(GameStage screen) {
		this.screen = screen;
	}
	
	@Override
	public int compare(Object first, Object second) {
		// The raw Comparator receives Objects, so any element that is not an Actor throws
		// ClassCastException here.
		return this.compareActors((Actor) first, (Actor) second);
	}

	public int compareActors(Actor first, Actor second) {
		// The default of 1 places first after second whenever no branch below overrides it.
		int result = 1;

		// A null on either side makes the pair equal (0) instead of throwing.
		if (first != null && second != null) {
			// This block is skipped only when first is a MortarShot and second is not, which keeps
			// 1, so mortar shots sort after everything.
			if (!(first instanceof MortarShot) || (second instanceof MortarShot)) {
				if (second instanceof MortarShot
						&& !(first instanceof MortarShot)) {
					// This is the mirror case: a non-MortarShot goes before a MortarShot.
					result = -1;
				} else if (first instanceof Building
						&& ((Building) first).isEmpty()
						&& !(second instanceof TintedRegionImage)
						&& (!(second instanceof Building) || !((Building) second)
								.isEmpty())) {
					// An empty Building goes before any actor that is neither a TintedRegionImage
					// nor another empty Building. The next test mirrors this and keeps 1 when
					// second is the empty one.
					result = -1;
				} else if (!(second instanceof Building)
						|| !((Building) second).isEmpty()
						|| first instanceof TintedRegionImage
						|| first instanceof Building
						&& ((Building) first).isEmpty()) {
					// A dragged Building against anything but another dragged Building skips this
					// block and keeps 1, so dragged buildings sort after the rest.
					if (!(first instanceof Building)
							|| !((Building) first).isDragged()
							|| second instanceof Building
							&& ((Building) second).isDragged()) {
						if (second instanceof Building
								&& ((Building) second).isDragged()
								&& (!(first instanceof Building) || !((Building) first)
										.isDragged())) {
							// This is the mirror case: first goes before a dragged Building unless
							// first is dragged too.
							result = -1;
						} else if (!(first instanceof TintedRegionImage)
								|| ((TintedRegionImage) first)
										.getLinkedTarget() == null
								|| !((TintedRegionImage) first)
										.getLinkedTarget().isDragged()
								|| second instanceof Building
								&& ((Building) second).isDragged()
								|| second instanceof TintedRegionImage
								&& ((TintedRegionImage) second)
										.getLinkedTarget() != null
								&& ((TintedRegionImage) second)
										.getLinkedTarget().isDragged()) {
							// The enclosing test kept 1 for a TintedRegionImage whose linked
							// target is dragged, unless second is dragged content too. This test
							// is the mirror and sends first ahead of such an image.
							if (second instanceof TintedRegionImage
									&& ((TintedRegionImage) second)
											.getLinkedTarget() != null
									&& ((TintedRegionImage) second)
											.getLinkedTarget().isDragged()
									&& (!(first instanceof Building) || !((Building) first)
											.isDragged())
									&& (!(first instanceof TintedRegionImage)
											|| ((TintedRegionImage) first)
													.getLinkedTarget() == null || !((TintedRegionImage) first)
											.getLinkedTarget()
											.isDragged())) {
								result = -1;
							} else {
								// Spine effects sort after tinted images but before any other
								// actor that is not a spine effect. Two spine effects fall through
								// to the later tiers.
								if (first instanceof AtlasSpineEffect) {
									if (second instanceof TintedRegionImage) {
										return result;
									}

									if (!(second instanceof AtlasSpineEffect)) {
										return -1;
									}
								}

								if (second instanceof AtlasSpineEffect) {
									if (first instanceof TintedRegionImage) {
										return -1;
									}

									if (!(first instanceof AtlasSpineEffect)) {
										return result;
									}
								}

								// TrackingImage repeats the spine rule, so when an actor fits
								// several tiers the earlier tier decides.
								if (first instanceof TrackingImage) {
									if (second instanceof TintedRegionImage) {
										return result;
									}

									if (!(second instanceof TrackingImage)) {
										return -1;
									}
								}

								if (second instanceof TrackingImage) {
									if (first instanceof TintedRegionImage) {
										return -1;
									}

									if (!(first instanceof TrackingImage)) {
										return result;
									}
								}

								// FireEffect repeats the same rule as the two tiers above.
								if (first instanceof FireEffect) {
									if (second instanceof TintedRegionImage) {
										return result;
									}

									if (!(second instanceof FireEffect)) {
										return -1;
									}
								}

								if (second instanceof FireEffect) {
									if (first instanceof TintedRegionImage) {
										return -1;
									}

									if (!(first instanceof FireEffect)) {
										return result;
									}
								}

								// Tinted images go before plain actors. A plain first against a
								// tinted second skips the height test and keeps 1.
								if (first instanceof TintedRegionImage
										&& !(second instanceof TintedRegionImage)) {
									result = -1;
								} else if (!(second instanceof TintedRegionImage)
										|| first instanceof TintedRegionImage) {
									// Height comes from getY unless the actor is a ValueSource,
									// whose getValue replaces it.
									float firstCoord = first.getY();
									float secondCoord = second.getY();

									if (first instanceof ValueSource) {
										firstCoord = ((ValueSource) first)
												.getValue();
									}

									if (second instanceof ValueSource) {
										secondCoord = ((ValueSource) second)
												.getValue();
									}

									// The greater height sorts first, so y 100 against y 40 gives
									// -1. Equal heights fall back to ascending x: x 10 against x
									// 30 gives -1, and identical positions give 0.
									if (firstCoord == secondCoord) {
										firstCoord = first.getX();
										secondCoord = second.getX();

										if (firstCoord > secondCoord) {
											result = 1;
										} else if (firstCoord < secondCoord) {
											result = -1;
										} else {
											result = 0;
										}
									} else if (firstCoord < secondCoord) {
										result = 1;
									} else {
										result = -1;
									}
								}
							}
						}
					}
				}
			}
		} else {
			result = 0;
		}

		return result;
	}
}
