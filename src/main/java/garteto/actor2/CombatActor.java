/*
 * Draws and animates one Spine skeleton as a scene2d actor that can be pooled. initialize loads
 * skeleton data through the game instance, builds the renderer, animation state and skeleton on
 * first use, picks a skin from level (or index below level 1) and starts the looping "animation".
 * Each frame, act keeps the skin in step with level, advances the animation and runs the
 * completion callback once the clip has played its length. draw pins the root bone to the actor
 * position, tints the skeleton and chosen slots, and renders. Edges, size and hit testing come
 * from the polygon on the "bounds" slot, cached until resetBounds or reset clears them.
 */
package garteto.actor2;

import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.calnoria.android.game.viking.VikingGame;

public class CombatActor extends Actor implements Pool.Poolable
{
    protected SkeletonRenderer renderer;
    protected AnimationState animationState;
    public Skeleton skeleton;
    protected SkeletonJson attachmentLoader;
    protected TextureAtlas atlas;
    /**
     * Edges of the bounds polygon in skeleton space; all four at zero means not yet computed,
     * which updateBounds tests before recomputing.
     */
    protected float top;
    protected float bottom;
    protected float right;
    protected float left;
    private static SparseArray animationNames;
    /**
     * Run from act once elapsed reaches the length of the track 0 animation, then dropped.
     */
    public FireCallback completionCallback;
    protected int level;
    protected int index;
    /**
     * Set by playAnimation; act and draw do nothing while false, and reset clears it.
     */
    protected boolean active;
    /**
     * Slot name to colour, copied onto those slots during draw; filled by putColor.
     */
    protected Map colors;
    /**
     * Renewed by each putColor and consumed by draw, so stored colours are written on the first
     * draw after a putColor and not again until the next one.
     */
    protected Iterator colorKeys;
    /**
     * Seconds since the last playAnimation, compared with the clip length in act.
     */
    protected float elapsed;
    /**
     * Run by the animation listener on a "fire" event and then cleared, so each assignment fires
     * at most once.
     */
    public FireCallback fireCallback;
    
    // Skin names for levels 1 to 20 and 100
    static {
        CombatActor.animationNames = new SparseArray();
        for (int i = 1; i <= 20; ++i) {
            CombatActor.animationNames.put(i, (Object)("up" + i));
        }
        CombatActor.animationNames.put(100, (Object)"up100");
    }
    
    /**
     * Nothing is loaded here, so initialize must be called before any method that touches the
     * skeleton.
     */
    public CombatActor() {
        this.colors = new HashMap();
    }
    
    public CombatActor(final String skeleton, final boolean bower, final TextureAtlas atlas, final int index, final int level) {
        this.colors = new HashMap();
        this.initialize(skeleton, bower, atlas, index, level);
    }
    
    /**
     * s is used as a path prefix, so "a/" becomes "a/skeleton.json"; attachmentLoader must already
     * exist, as initialize ensures.
     */
    protected SkeletonData loadSkeletonData(final String s, final boolean bower) {
        return VikingGame.getInstance().loadAsset(String.valueOf(s) + "skeleton.json", bower, this.attachmentLoader);
    }
    
    /**
     * Can run again on a reused instance: loader, renderer, animation state and skeleton are only
     * created while null, so later calls keep the ones built the first time, while level, index,
     * pose and the default animation are set anew.
     */
    public void initialize(final String s, final boolean bower, final TextureAtlas gameAtlas, final int index, final int level) {
        // The atlas comes from the game's shared gameAtlas and feeds the attachment loader.
        this.atlas = VikingGame.getInstance().gameAtlas;
        if (this.attachmentLoader == null) {
            this.attachmentLoader = new SkeletonJson(this.atlas);
        }
        final SkeletonData skeletonData = this.loadSkeletonData(s, bower);
        this.index = index;
        this.level = level;
        if (this.renderer == null) {
            this.renderer = new SkeletonRenderer();
        }
        if (this.animationState == null) {
            this.animationState = new AnimationState(new AnimationStateData(skeletonData));
            // The listener routes "fire" events to fireCallback.
            this.animationState.addListener(new FireEventListener2(this));
        }
        if (this.skeleton == null) {
            this.skeleton = new Skeleton(skeletonData);
        }
        // Skin and setup pose are applied before updateWorldTransform so bone world positions
        // match the chosen skin before the first draw.
        this.applyPose();
        this.skeleton.updateWorldTransform();
        this.onAtlasSet(this.atlas);
        this.playDefault();
    }
    
    /**
     * index is zeroed first, so below level 1 the skin here is "0"; from level 1 up it is "up" +
     * level, e.g. level 3 gives "up3". setToSetupPose then resets bones and slots for the new
     * skin.
     */
    protected void applyPose() {
        this.index = 0;
        if (this.level >= 1) {
            this.skeleton.setSkin("up" + this.level);
            this.skeleton.setToSetupPose();
        }
        else {
            this.skeleton.setSkin(String.valueOf(this.index));
            this.skeleton.setToSetupPose();
        }
    }
    
    protected void onAtlasSet(final TextureAtlas atlas) {
    }
    
    public void onAnimationEnd() {
    }
    
    /**
     * Replaces whatever plays on track 0; zeroing elapsed restarts the completion timer read by
     * act.
     */
    public void playAnimation(final String s, final boolean loop) {
        this.animationState.setAnimation(0, s, loop);
        this.active = true;
        this.elapsed = 0.0f;
    }
    
    @Override
    public void act(final float delta) {
        if (this.active) {
            // The wanted skin mirrors applyPose: the index as text below level 1, else the table
            // name for the level.
            String s = String.valueOf(this.index);
            if (this.level >= 1) {
                s = (String)CombatActor.animationNames.get(this.level);
            }
            // The skin is swapped only on a change; the slots return to setup pose and resetBounds
            // follows because the new skin can bring a different bounds polygon, and the cached
            // edges would otherwise stay from the old one.
            if (!this.skeleton.getSkin().getName().equals(s)) {
                this.skeleton.setSkin(s);
                this.skeleton.setSlotsToSetupPose();
                this.resetBounds();
            }
            this.elapsed += delta;
            this.animationState.update(delta);
            // An empty track 0 gives a duration of 0, which skips the callback check.
            final float duration = (this.animationState.getCurrent(0) != null) ? this.animationState.getCurrent(0).getAnimation().getDuration() : 0.0f;
            // elapsed keeps growing even while the clip loops: with a 1.2 s clip and 0.5 s frames
            // the callback runs on the third act, when elapsed reaches 1.5.
            if (duration != 0.0f && this.completionCallback != null && this.elapsed >= duration) {
                final FireCallback completionCallback = this.completionCallback;
                this.completionCallback.onFire();
                // The callback may have installed a new one; only clear it if unchanged
                if (completionCallback.equals(this.completionCallback)) {
                    this.completionCallback = null;
                }
            }
        }
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if (this.active) {
            this.skeleton.getRootBone().setX(this.getX());
            this.skeleton.getRootBone().setY(this.getY());
            this.animationState.apply(this.skeleton);
            // parentAlpha scales all four channels, so fading a parent also darkens the colour,
            // not only its opacity.
            this.skeleton.getColor().a = this.getColor().a * parentAlpha;
            this.skeleton.getColor().r = this.getColor().r * parentAlpha;
            this.skeleton.getColor().g = this.getColor().g * parentAlpha;
            this.skeleton.getColor().b = this.getColor().b * parentAlpha;
            // Each key must name a slot of the current skeleton, since findSlot's result is used
            // directly.
            if (!this.colors.isEmpty() && this.colorKeys != null) {
                while (this.colorKeys.hasNext()) {
                    final String s = (String)this.colorKeys.next();
                    final Color color = (Color)this.colors.get(s);
                    this.skeleton.findSlot(s).getColor().a = color.a;
                    this.skeleton.findSlot(s).getColor().r = color.r;
                    this.skeleton.findSlot(s).getColor().g = color.g;
                    this.skeleton.findSlot(s).getColor().b = color.b;
                }
            }
            // World transform is updated after posing so the renderer and the bone getters see
            // current world positions.
            this.skeleton.updateWorldTransform();
            this.skeleton.update(Gdx.graphics.getDeltaTime());
            // The renderer needs a PolygonSpriteBatch; any other Batch type fails the cast.
            this.renderer.draw((PolygonSpriteBatch)batch, this.skeleton);
        }
    }
    
    /**
     * Size is computed lazily: a zero width triggers updateBounds, which sets the height and the
     * parent's size too.
     */
    @Override
    public float getWidth() {
        if (super.getWidth() == 0.0f) {
            this.updateBounds();
        }
        return super.getWidth();
    }
    
    @Override
    public float getHeight() {
        if (super.getHeight() == 0.0f) {
            this.updateBounds();
        }
        return super.getHeight();
    }
    
    /**
     * Zeroing edges and size is what lets updateBounds recompute; used after skin or level
     * changes.
     */
    public void resetBounds() {
        this.left = (this.top = (this.bottom = (this.right = 0.0f)));
        super.setWidth(0.0f);
        super.setHeight(0.0f);
        this.updateBounds();
    }
    
    // Computes the edges from the "bounds" slot polygon once, while all edges and the size are still zero
    private void updateBounds() {
        if (this.left != 0.0f || this.top != 0.0f || this.bottom != 0.0f || this.right != 0.0f || super.getWidth() != 0.0f || super.getHeight() != 0.0f) {
            return;
        }
        // The "bounds" slot must hold a BoundingBoxAttachment, whose vertices are flat x,y pairs.
        final Slot boundsSlot = this.skeleton.findSlot("bounds");
        final float[] vertices = ((BoundingBoxAttachment)boundsSlot.getAttachment()).getVertices();
        float startMinX = vertices[0];
        float startMaxX = vertices[0];
        float startMinY = vertices[1];
        float startMaxY = vertices[1];
        // Only the bone's own position and scale are applied, not rotation or parent bones.
        // Example: vertices (-10,0),(10,0),(10,40),(-10,40) with the bone at (5,0) and scale 2
        // give left -15, right 25, bottom 0, top 80, width 40 and height 80.
        final float offsetX = boundsSlot.getBone().getX();
        final float offsetY = boundsSlot.getBone().getY();
        final float factorX = boundsSlot.getBone().getScaleX();
        final float factorY = boundsSlot.getBone().getScaleY();
        float minX = startMinX * factorX + offsetX;
        float minY = startMinY * factorY + offsetY;
        float maxX = startMaxX * factorX + offsetX;
        float maxY = startMaxY * factorY + offsetY;
        for (int i = 2; i < vertices.length; i += 2) {
            final float vertexX = vertices[i];
            final float vertexY = vertices[i + 1];
            final float pointX = vertexX * factorX + offsetX;
            final float pointY = vertexY * factorY + offsetY;
            if (pointX < minX) {
                minX = pointX;
            }
            if (pointX > maxX) {
                maxX = pointX;
            }
            if (pointY < minY) {
                minY = pointY;
            }
            if (pointY > maxY) {
                maxY = pointY;
            }
        }
        final float newTop = maxY;
        this.top = newTop;
        final float newBottom = minY;
        this.bottom = newBottom;
        final float newRight = maxX;
        this.right = newRight;
        final float newLeft = minX;
        this.left = newLeft;
        this.setWidth(maxX - minX);
        this.setHeight(maxY - minY);
        // The parent takes the same size, so the actor must have a parent when bounds are first
        // computed.
        this.getParent().setWidth(maxX - minX);
        this.getParent().setHeight(maxY - minY);
    }
    
    /**
     * Counts the construction stages of the loaded skeleton: the skins named by a plain number
     * ("0", "1", ...), which applyPose shows by index below level 1. The item type is not needed
     * for the count.
     */
    public int loadSkeleton(final String type) {
        int steps = 0;
        for (final Skin skin : this.skeleton.getData().getSkins()) {
            // Matches names made only of digits, such as "0" or "12", not "up3".
            if (skin.getName().matches("\\d+")) {
                ++steps;
            }
        }
        return steps;
    }
    
    public boolean isDone() {
        return false;
    }
    
    /**
     * Bounds are reset only on an actual change; the skin itself follows on the next act.
     */
    public void setLevel(final int level) {
        if (this.level != level) {
            this.level = level;
            this.resetBounds();
        }
    }
    
    /**
     * Switches the skin at once instead of waiting for act; below level 1 the skin name is the
     * level as text, e.g. 0 gives "0", whereas act and applyPose use index there.
     */
    public void setLevelAnimated(final int level) {
        this.setLevel(level);
        String s = String.valueOf(level);
        if (level >= 1) {
            s = "up" + level;
        }
        if (!this.skeleton.getSkin().equals(s)) {
            this.skeleton.setSkin(s);
            this.skeleton.setSlotsToSetupPose();
        }
    }
    
    public int getTrackIndex(final String s) {
        return 1;
    }
    
    public void playDefault() {
        this.playAnimation("animation", true);
    }
    
    /**
     * Overrides Actor's edge getters to return the cached bounds edge in skeleton space instead of
     * position plus size, computing it on first use.
     */
    @Override
    public float getTop() {
        this.updateBounds();
        return this.top;
    }
    
    public float getBottomEdge() {
        this.updateBounds();
        return this.bottom;
    }
    
    @Override
    public float getRight() {
        this.updateBounds();
        return this.right;
    }
    
    public float getLeftEdge() {
        this.updateBounds();
        return this.left;
    }
    
    @Override
    public Actor hit(final float pointX, final float pointY, final boolean touchable) {
        final Slot boundsSlot = this.skeleton.findSlot("bounds");
        float[] vertices = ((BoundingBoxAttachment)boundsSlot.getAttachment()).getVertices();
        final float offsetX = boundsSlot.getBone().getX();
        final float offsetY = boundsSlot.getBone().getY();
        final float factorX = boundsSlot.getBone().getScaleX();
        final float factorY = boundsSlot.getBone().getScaleY();
        double sum = 0.0;
        // Winding test: the angles summed around the polygon make a full turn when the point is inside
        for (int i = 0; i < vertices.length; i += 2) {
            final float vertexX = vertices[i];
            final float vertexY = vertices[i + 1];
            // After the last vertex the edge wraps back to the first to close the polygon.
            final float nextX = (i + 2 < vertices.length && i + 3 < vertices.length) ? vertices[i + 2] : vertices[0];
            final float nextY = (i + 2 < vertices.length && i + 3 < vertices.length) ? vertices[i + 3] : vertices[1];
            final float nextDx = nextX * factorX + offsetX - pointX;
            final float nextDy = nextY * factorY + offsetY - pointY;
            final double startAngle = MathUtils.atan2(vertexY * factorY + offsetY - pointY, vertexX * factorX + offsetX - pointX);
            double angle;
            // Each edge's angle is brought into the range -π to π by steps of 2π.
            for (angle = MathUtils.atan2(nextDy, nextDx) - startAngle; angle > 3.1415927410125732; angle -= 6.2831854820251465) {}
            while (angle < -3.1415927410125732) {
                angle += 6.2831854820251465;
            }
            sum += angle;
        }
        // Inside points sum to about ±2π and outside ones to about 0, so π splits them; for the
        // centre of a square each of the four edges adds about π/2.
        if (Math.abs(sum) < 3.1415927410125732) {
            return null;
        }
        return this;
    }
    
    /**
     * World coordinates are as of the last updateWorldTransform, normally the last draw; the
     * skeleton must have a "bullet" bone.
     */
    public float getBulletX() {
        final Bone bone = this.skeleton.findBone("bullet");
        return bone.getWorldX();
    }
    
    public float getLightningX() {
        final Bone bone = this.skeleton.findBone("lightning-bone");
        return bone.getWorldX();
    }
    
    public float getLightningY() {
        final Bone bone = this.skeleton.findBone("lightning-bone");
        return bone.getWorldY();
    }
    
    public float getBulletY() {
        final Bone bone = this.skeleton.findBone("bullet");
        return bone.getWorldY();
    }
    
    /**
     * Region name is s + "/bullet1", e.g. "arrow" gives "arrow/bullet1".
     */
    public TextureRegion findBulletRegion(final String s) {
        return this.atlas.findRegion(String.valueOf(s) + "/" + "bullet" + "1");
    }
    
    public Vector2 getBulletScale() {
        final Bone bone = this.skeleton.findBone("bullet");
        final float x = bone.getScaleX();
        final float y = bone.getScaleY();
        return new Vector2(x, y);
    }
    
    public float getBulletRotation() {
        final Bone bone = this.skeleton.findBone("bullet");
        return bone.getRotation();
    }
    
    /**
     * Renewing the iterator makes the next draw apply every stored colour, not only this one.
     */
    protected void putColor(final String s, final Color color) {
        this.colors.put(s, color);
        this.colorKeys = this.colors.keySet().iterator();
    }
    
    public TextureAtlas getAtlas() {
        return this.atlas;
    }
    
    /**
     * Only the four attack names map to a bone; any other name returns null.
     */
    public Bone getBone(final String s) {
        Bone bone = null;
        if (s.equals("attack-DL")) {
            bone = this.skeleton.findBone("DL-bone");
        }
        else if (s.equals("attack-DR")) {
            bone = this.skeleton.findBone("DR-bone");
        }
        else if (s.equals("attack-UL")) {
            bone = this.skeleton.findBone("UL-bone");
        }
        else if (s.equals("attack-UR")) {
            bone = this.skeleton.findBone("UR-bone");
        }
        return bone;
    }
    
    @Override
    public void reset() {
        this.elapsed = 0.0f;
        this.left = (this.bottom = (this.right = (this.top = 0.0f)));
        final int level = 0;
        this.level = level;
        this.index = level;
        this.active = false;
        super.setWidth(0.0f);
        super.setHeight(0.0f);
        this.skeleton.setToSetupPose();
        this.colors.clear();
        this.colorKeys = null;
        this.clear();
    }
    
    public interface FireCallback
    {
        void onFire();
    }
}
