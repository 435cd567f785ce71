package garteto.actor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.calnoria.android.game.viking.VikingGame;

/**
 * A standalone skeleton actor with an optional pause. It reports completion again on every frame
 * after the duration has passed, for as long as the callback is set.
 */
public class SkeletonActor2 extends Actor
{
    private float elapsed;
    private boolean active;
    private boolean paused;
    private garteto.e.k attachmentLoader;
    public garteto.e.i skeleton;
    private garteto.e.l renderer;
    private garteto.e.b animationState;
    public CombatActor.FireCallback eventCallback;
    public CompletionCallback completionCallback;
    private TextureAtlas atlas;
    
    public SkeletonActor2(final String s, final TextureAtlas textureAtlas) {
        this(s, textureAtlas, false, true);
    }
    
    public SkeletonActor2(final String s, final TextureAtlas textureAtlas, final boolean small) {
        this(s, textureAtlas, small, true);
    }
    
    public SkeletonActor2(final String s, final TextureAtlas atlas, final boolean small, final boolean autoPlay) {
        this.elapsed = 0.0f;
        this.active = true;
        this.paused = false;
        this.atlas = atlas;
        this.attachmentLoader = new garteto.e.k(this.atlas);
        // Small actors load their attachments at 0.32 scale.
        if (small) {
            this.attachmentLoader.a(0.32f);
        }
        final garteto.e.j asset = VikingGame.getInstance().loadAsset(s, true, this.attachmentLoader);
        this.renderer = new garteto.e.l();
        this.animationState = new garteto.e.b(new garteto.e.d(asset));
        this.animationState.a(new CompletionListener(this));
        this.skeleton = new garteto.e.i(asset);
        // The world transform is set up before the first animation is applied.
        this.skeleton.a();
        if (autoPlay) {
            this.playOnce();
        }
    }
    
    public void playOnce() {
        this.setAnimation("animation", false);
    }
    
    public void playAnimation(final boolean loop) {
        this.setAnimation("animation", loop);
    }
    
    public TextureAtlas getAtlas() {
        return this.atlas;
    }
    
    @Override
    public void setScale(final float scale) {
        super.setScale(scale);
        this.skeleton.g().d(scale);
        this.skeleton.g().e(scale);
    }
    
    @Override
    public void setScaleX(final float scaleX) {
        this.skeleton.g().d(scaleX);
        super.setScaleX(scaleX);
    }
    
    @Override
    public void setScaleY(final float scaleY) {
        this.skeleton.g().e(scaleY);
        super.setScaleY(scaleY);
    }
    
    public void pause() {
        this.paused = true;
    }
    
    public void setAnimation(final String s, final boolean loop) {
        this.animationState.a(0, s, loop);
        this.active = true;
        this.elapsed = 0.0f;
        this.paused = false;
    }
    
    public void setSkin(final String s) {
        this.skeleton.c(s);
        this.skeleton.b();
    }
    
    @Override
    public void act(final float delta) {
        if (this.active) {
            // The animation keeps advancing while paused; only the elapsed time used for
            // completion stops.
            if (!this.paused) {
                this.elapsed += delta;
            }
            this.animationState.a(delta);
            final float duration = (this.animationState.b(0) != null) ? this.animationState.b(0).a().a() : 0.0f;
            // This condition stays true on every later frame, so onComplete runs repeatedly until
            // the callback is cleared.
            if (duration != 0.0f && this.completionCallback != null && this.elapsed >= duration && !this.paused) {
                this.completionCallback.onComplete();
            }
        }
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if (this.active) {
            this.skeleton.g().a(this.getX());
            this.skeleton.g().b(this.getY());
            this.animationState.a(this.skeleton);
            this.skeleton.j().a = this.getColor().a * parentAlpha;
            this.skeleton.j().r = this.getColor().r * parentAlpha;
            this.skeleton.j().g = this.getColor().g * parentAlpha;
            this.skeleton.j().b = this.getColor().b * parentAlpha;
            this.skeleton.a();
            this.skeleton.c(Gdx.graphics.getDeltaTime());
            this.renderer.a((PolygonSpriteBatch)batch, this.skeleton);
        }
    }
    
    public void restartAnimation() {
        this.setAnimation("animation", false);
    }
    
    public void resetPose() {
        // Sets the skin back to the data's default and then resets the pose.
        this.skeleton.a(this.skeleton.e().b());
        this.skeleton.b();
    }
    
    public interface CompletionCallback
    {
        void onComplete();
    }
}
