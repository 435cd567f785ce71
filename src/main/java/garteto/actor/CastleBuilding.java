/*
 * Castle building whose loot smoke is the coin-loot particle effect, placed above its center. It
 * refreshes coins when an upgrade starts. Damage arrives through setSpeed, which loots, lowers HP,
 * updates the progress bar and destroys the castle at zero.
 */
package garteto.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.calnoria.android.game.viking.actor.PooledParticleActor;

import garteto.battle.Assets;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorThree;

public class CastleBuilding extends Building
{
    public CastleBuilding(GameStage world, garteto.model.Item2 data)
    {
        super( world, data);
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( ScriptedActorThree.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    @Override
    protected void initSmokeEffect()
    {
        // The effect is loaded once and kept in customEffect. allowCompletion lets it finish
        // instead of looping, which lets a finished actor be detected.
        if ( customEffect == null )
        {
            customEffect = new ParticleEffect();
            customEffect.load(
                    Gdx.files.getFileHandle( "gfx/particleEffect/coinloot", Files.FileType.Internal),
                            Assets.getInstance().getAtlas() );

            customEffect.allowCompletion();
            customEffect.start();
        }
        // the effect that Building.showSmoke starts
        smokeEffect = customEffect;
        // The actor is created once, half a grid height above the center at 0.75 scale; a finished
        // one is reacquired instead of rebuilt.
        if ( smokeActor == null )
        {
            smokeActor = new PooledParticleActor( customEffect);
            smokeActor.setX( getCenterX());
            smokeActor.setY( getCenterY() + getGrid().getHeight() / 2);
            smokeActor.setScale( 0.75f);
        }
        else if ( smokeActor.isComplete() )
        {
            smokeActor.reacquire();
        }
    }

    @Override
    public void onUpgradeStart()
    {
        GameStage.instance.refreshCoins();
    }

    /**
     * Each call removes speed HP after looting: 100 HP hit for 30 leaves 70, and a hit of 120
     * clamps to 0 and destroys. Once destroyed, later calls do nothing.
     */
    @Override
    public void setSpeed(float speed)
    {
        if ( destroyed )
        {
            return;
        }

        if ( !progressShown )
        {
            showProgressBar();
        }

        loot( speed);
        data.currentHp -= speed;

        progressBar.setProgress( data.currentHp, 0, data.stateHp);

        if ( data.currentHp <= 0 )
        {
            data.currentHp = 0;
            destroy();
        }
    }

    @Override
    protected void playMenuSound() {
        SoundManager.getInstance().playSound( "castle_select", false);
    }
}
