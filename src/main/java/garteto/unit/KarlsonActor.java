/*
 * Archer variant that fires ImpactActor projectiles and never aims its arms. In default mode 2 it
 * starts a looping flying sound from onStart; onCleanup stops it, and arrival calls onCleanup.
 * After each shot animation, KarlsonStandListener sends the model a stand event.
 */
package garteto.unit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.calnoria.android.game.viking.actor.CurvedArrow;
import com.calnoria.android.game.viking.actor.ImpactActor;
import garteto.actor.Building;
import garteto.actor2.SkeletonActor2;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.model.Soldier;
import garteto.model.Tile;
import garteto.util.GameState;

public class KarlsonActor extends ArcherActor
{
	public KarlsonActor(Soldier s)
	{
		super(s);
	}

	@Override
	protected void setAttacking(boolean attacking)
	{
		super.setAttacking(attacking);
	}

	@Override
	protected CurvedArrow createArrow(TextureRegion region, GameStage gameStage)
	{
		return new ImpactActor(region, gameStage);
	}

	@Override
	protected void lockAim()
	{
	}

	@Override
	public void onStart()
	{
		if(GameState.defaultMode == 2)
			SoundManager.getInstance().playSound("karlson_fly", true);
	}

	@Override
	protected void alignEffect(SkeletonActor2 particleActor)
	{
		Building parent = (Building)getCurrentTile().view;

		// Casting a null view does not throw. The default placement is used unless the tile's
		// building is empty; then the effect goes to a free cell of that building.
		if(getCurrentTile().view == null || !parent.isEmpty())
		{
			super.alignEffect(particleActor);
		}
		else
		{
			Tile cell = parent.findFreeCell(this);
			particleActor.setX(cell.width);
			particleActor.setY(cell.height);
		}
	}

	@Override
	protected void startShootAnimation(float offset)
	{
		super.startShootAnimation(offset);
		model.completionListener = new KarlsonStandListener(this);
	}

	@Override
	protected void playShootSound()
	{
		SoundManager.getInstance().playSound("karlson_attack", false);
	}

	@Override
	protected void applyArrowScale(CurvedArrow arrow)
	{
		// Divides the data scale by the bullet size, so scale 1 with bullet width 0.5 gives 2.
		arrow.setScaleX(soldier.getData().scale / model.getBulletWidth());
		arrow.setScaleY(soldier.getData().scale / model.getBulletHeight());
	}

	@Override
	public void onCleanup()
	{
		SoundManager.getInstance().stopSound("karlson_fly");
	}

	@Override
	public void onArrive()
	{
		onCleanup();
		super.onArrive();
	}
}
