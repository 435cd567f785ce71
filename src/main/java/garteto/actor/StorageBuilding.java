/*
 * Storage building whose sprite shows the stored amount as one of several fill steps, recomputed
 * every frame. Coin and elixir storages pick a different loot particle effect. setSpeed applies
 * damage the same way as the castle. showSmoke adds the loot actor once, until ActorFinishListener
 * reports the effect has completed.
 */
package garteto.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.calnoria.android.game.viking.actor.PooledParticleActor;

import garteto.battle.Assets;
import garteto.battle.SoundManager;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.actor2.FillColorActor;

public class StorageBuilding extends Building
{
    /**
     * The fill step last applied; 0 at start and after an upgrade, so the next update reselects
     * the fill.
     */
    private int lastLevel;

    public StorageBuilding( GameStage world, Item2 data)
    {
        super( world, data);
        // The constructor runs after super has called createSprite, so combatActor is already a
        // FillColorActor here.
        onCreate();
        initSmokeEffect();
    }

    @Override
    protected void initSmokeEffect()
    {
        // The type compare ignores case; any type other than these two gets no loot effect and
        // leaves smokeActor null.
        if ( data.type.equalsIgnoreCase( "coin_storage") ){
            if ( customEffect == null ){
                customEffect = new ParticleEffect();
                customEffect.load( Gdx.files.getFileHandle( "gfx/particleEffect/coinloot", Files.FileType.Internal), Assets.getInstance().getAtlas());
                customEffect.allowCompletion();
                customEffect.start();
            }

            if ( smokeActor == null ){
                smokeActor = new PooledParticleActor( customEffect);
                smokeActor.setX( getCenterX());
                smokeActor.setY( getCenterY() + getGrid().getHeight() / 2);
                smokeActor.setScale( 0.75f);
            } else if ( smokeActor.isComplete() ){
                smokeActor.reacquire();
            }
        } else if ( data.type.equalsIgnoreCase( "elixir_storage") ){
            if ( secondCustomEffect == null ){
                secondCustomEffect = new ParticleEffect();
                // Same setup as the coin branch, but with the elixir effect kept in
                // secondCustomEffect.
                secondCustomEffect.load( Gdx.files.getFileHandle( "gfx/particleEffect/elixirloot", Files.FileType.Internal), Assets.getInstance().getAtlas());
                secondCustomEffect.allowCompletion();
                secondCustomEffect.start();
            }

            if ( smokeActor == null ){
                smokeActor = new PooledParticleActor( secondCustomEffect);
                smokeActor.setX( getCenterX());
                smokeActor.setY( getCenterY() + getGrid().getHeight() / 2);
                smokeActor.setScale( 0.75f);
            } else if ( smokeActor.isComplete() ){
                smokeActor.reacquire();
            }
        }

    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = new FillColorActor( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    /**
     * Splits maxClaimAmount into equal steps and picks the first step whose top reaches
     * collectedAmount. With 1000 over 4 fills (250 each), 600 collected gives step 3 and 0 gives
     * step 1. The top step is kept for a completely full store: 1000 stays at 4, while 900 drops
     * from 4 to 3.
     */
    private void onCreate()
    {
        final FillColorActor fillActor = (FillColorActor) combatActor;
        final int countOfFills = fillActor.countFills();
        final float maxClaimAmount = data.maxClaimAmount;
        final float collectedAmount = data.collectedAmount;
        final float stillAvailableAmount = maxClaimAmount / countOfFills;
        int fillIndex = 0;
        for ( int i = 1; i <= countOfFills; ++i ){
            if ( i * stillAvailableAmount >= collectedAmount ){
                fillIndex = i;
                break;
            }
        }
        if ( fillIndex == countOfFills && maxClaimAmount != collectedAmount)
            fillIndex--;
        // Selects the fill only when it changes, so the per-frame call does no redundant work.
        if ( !isEmpty() && fillIndex != lastLevel ){
            lastLevel = fillIndex;
            fillActor.selectFill( fillIndex);
        }
    }

    @Override
    protected void playMenuSound() {
        if ( data.type.equalsIgnoreCase("elixir_storage") ){
            SoundManager.getInstance().playSound("mana_storage_select", false);
        } else {
            SoundManager.getInstance().playSound("coin_storage_select", false);
        }

    }

    @Override
    public void act(float dt)
    {
        super.act( dt);
        if ( !isEmpty() )
            onCreate();
    }

    @Override
    public void destroy()
    {
        if ( !isEmpty() )
        {
            final FillColorActor fillActor = (FillColorActor) combatActor;
            // Fill colors are updated before the base destroy runs.
            fillActor.updateFillColors();
        }
        super.destroy();
    }

    @Override
    public void setSpeed(float speed)
    {
        if ( destroyed ){
            return;
        }
        if ( !progressShown){
            showProgressBar();
        }

        loot( speed);
        // Same damage path as the castle: loot, lower HP, update the bar, clamp at 0 and destroy.
        data.currentHp -= speed;

        progressBar.setProgress( data.currentHp, 0, data.stateHp);

        if ( data.currentHp <= 0){
            data.currentHp = 0;
            destroy();
        }
    }

    @Override
    public void showSmoke()
    {
        // smokeStarted stops the actor from being added twice; ActorFinishListener clears it
        // when the effect completes.
        if( !smokeStarted ){
            initSmokeEffect();
            smokeStarted = true;
            smokeActor.completionListener = new ActorFinishListener( this);
            gameScreen.mapActor.frontLayer.addActor( smokeActor);
        }
    }

    @Override
    public void upgrade()
    {
        super.upgrade();
        // Resetting lastLevel forces the next act to reapply the fill for the new level.
        lastLevel = 0;
    }
}
