/*
 * Keeps five Spine skeletons, one per facing (down, up, right, up-right, down-right), each with
 * its own atlas, JSON loader and AnimationState, all looked up by the integer direction key held
 * in loopMode. The constructor fills the four keyed maps through loadSkeletons. setState turns a
 * state number into an animation name and starts it on the matching facings. act advances and
 * applies only the current facing's state, and draw positions, tints, optionally mirrors and
 * renders that one skeleton. Bone lookups for "fire", "bullet" and the arm bones read positions
 * from whichever skeleton loopMode selects.
 */
package garteto.actor2;

import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import garteto.loading.GameScreen;

public class DirectionalSpineActor extends SkeletonActor {

    /**
     * One atlas per loaded facing; the same objects are stored again in atlases under every key
     * that uses that facing.
     */
    protected TextureAtlas atlasDownRight;
    protected TextureAtlas atlasUpRight;
    protected TextureAtlas atlasRight;
    protected TextureAtlas atlasUp;
    protected TextureAtlas atlasDown;
    /**
     * Renderer used by draw, which casts the batch to PolygonSpriteBatch, so a plain SpriteBatch
     * there would throw ClassCastException.
     */
    protected SkeletonRenderer renderer2;
    /**
     * Multiplier for the bullet bone's scale in getBulletWidth and getBulletHeight; a bone scale
     * of 2 gives 0.64.
     */
    private static float bulletScale = 0.32f;

    /**
     * Seconds since the last setState, wrapped by act to the current animation's duration; it
     * decides when completionListener fires.
     */
    private float animTime = 0f;
    private final float baseScale = 1.5f;
    /**
     * Keys that share a facing share one Skeleton instance, so a pose or scale change made through
     * key 3 is also seen through key 4.
     */
    protected SparseArray<Skeleton> skeletons = new SparseArray<Skeleton>();
    /**
     * These maps use the same keys as skeletons and are filled once in loadSkeletons.
     */
    protected SparseArray<SkeletonJson> attachmentLoaders = new SparseArray<SkeletonJson>();
    protected SparseArray<AnimationState> animationStates = new SparseArray<AnimationState>();
    protected SparseArray<TextureAtlas> atlases = new SparseArray<TextureAtlas>();
    /**
     * Uniform root-bone scale last passed to setScale; updateBounds multiplies every bounds vertex
     * by it.
     */
    private float scale = 1.f;

    /**
     * Subfolder names, each holding skeleton.atlas and skeleton.json. The directory argument is
     * concatenated with them directly, so it must end with its own separator.
     */
    protected String dirDownRight = "down-right";
    protected String dirUpRight = "up-right";
    protected String dirDown = "down";
    protected String dirUp = "up";
    protected String dirRight = "right";

    /**
     * Everything is loaded here, so GameScreen.instance and VikingGame must already be available
     * when an actor is constructed.
     */
    public DirectionalSpineActor(String directory, boolean rotate, String group, String gameplayVariantFolder) {
        loadSkeletons(directory, rotate, group, gameplayVariantFolder);
    }

    @Override
    public void setScale(float scale) {
        for (int i = 0; i < skeletons.size(); ++i) {
            Skeleton skeleton = skeletons.valueAt(i);
            skeleton.getRootBone().setScaleX(scale);
            skeleton.getRootBone().setScaleY(scale);
        }
        this.scale = scale;
        updateBounds();
    }

    @Override
    public float getScaleX() {
        return (scale);
    }

    public float getBaseScale() {
        return (scale);
    }


    /**
     * Each facing goes through the same steps: atlas from GameScreen with the variant folder, a
     * SkeletonJson bound to that atlas, skeleton data from VikingGame.loadAsset with the rotate
     * flag, then an AnimationState and a Skeleton. The group skin is set on all five before their
     * slots go to setup pose, so the setup attachments come from that skin.
     */
    protected void loadSkeletons(String directory, boolean rotate, String group, String gameplayVariantFolder) {
        // The initial facing is key 8, the unmirrored down-right skeleton.
        loopMode = 8;
        renderer2 = new SkeletonRenderer();

        atlasDownRight = GameScreen.instance.getAtlas(directory + dirDownRight + "/skeleton.atlas", gameplayVariantFolder);
        atlasUpRight = GameScreen.instance.getAtlas(directory + dirUpRight + "/skeleton.atlas", gameplayVariantFolder);
        atlasDown = GameScreen.instance.getAtlas(directory + dirDown + "/skeleton.atlas", gameplayVariantFolder);
        atlasUp = GameScreen.instance.getAtlas(directory + dirUp + "/skeleton.atlas", gameplayVariantFolder);
        atlasRight = GameScreen.instance.getAtlas(directory + dirRight + "/skeleton.atlas", gameplayVariantFolder);


        SkeletonJson attachmentLoaderDownRight = new SkeletonJson(atlasDownRight);
        SkeletonJson attachmentLoaderUpRight = new SkeletonJson(atlasUpRight);
        SkeletonJson attachmentLoaderRight = new SkeletonJson(atlasRight);
        SkeletonJson attachmentLoaderUp = new SkeletonJson(atlasUp);
        SkeletonJson attachmentLoaderDown = new SkeletonJson(atlasDown);

        SkeletonData animationItemUpRight = VikingGame.getInstance().loadAsset(directory + dirUpRight + "/skeleton.json", rotate, attachmentLoaderUpRight);
        AnimationStateData animationDataUpRight = new AnimationStateData(animationItemUpRight);
        AnimationState animationStateUpRight = new AnimationState(animationDataUpRight);

        SkeletonData animationItemDownRight = VikingGame.getInstance().loadAsset(directory + dirDownRight + "/skeleton.json", rotate, attachmentLoaderDownRight);
        AnimationStateData animationDataDownRight = new AnimationStateData(animationItemDownRight);
        AnimationState animationStateDownRight = new AnimationState(animationDataDownRight);


        SkeletonData animationItemRight = VikingGame.getInstance().loadAsset(directory + dirRight + "/skeleton.json", rotate, attachmentLoaderRight);
        AnimationStateData animationDataRight = new AnimationStateData(animationItemRight);
        AnimationState animationStateRight = new AnimationState(animationDataRight);

        SkeletonData animationItemUp = VikingGame.getInstance().loadAsset(directory + dirUp + "/skeleton.json", rotate, attachmentLoaderUp);
        AnimationStateData animationDataUp = new AnimationStateData(animationItemUp);
        AnimationState animationStateUp = new AnimationState(animationDataUp);

        SkeletonData animationItemDown = VikingGame.getInstance().loadAsset(directory + dirDown + "/skeleton.json", rotate, attachmentLoaderDown);
        AnimationStateData animationDataDown = new AnimationStateData(animationItemDown);
        AnimationState animationStateDown = new AnimationState(animationDataDown);


        Skeleton skeletonUpRight = new Skeleton(animationItemUpRight);
        Skeleton skeletonDownRight = new Skeleton(animationItemDownRight);
        Skeleton skeletonRight = new Skeleton(animationItemRight);
        Skeleton skeletonUp = new Skeleton(animationItemUp);
        Skeleton skeletonDown = new Skeleton(animationItemDown);

        // The inherited skeleton field points at the down skeleton, but updates and drawing in
        // this class go through skeletons.get(loopMode).
        skeleton = skeletonDown;

        skeletonUpRight.setSkin(group);
        skeletonDownRight.setSkin(group);
        skeletonRight.setSkin(group);
        skeletonUp.setSkin(group);
        skeletonDown.setSkin(group);

        skeletonUpRight.setSlotsToSetupPose();
        skeletonDownRight.setSlotsToSetupPose();
        skeletonRight.setSlotsToSetupPose();
        skeletonUp.setSlotsToSetupPose();
        skeletonDown.setSlotsToSetupPose();


        // World transforms are computed once here so bone world positions are valid before the
        // first draw.
        skeletonUpRight.updateWorldTransform();
        skeletonDownRight.updateWorldTransform();
        skeletonRight.updateWorldTransform();
        skeletonUp.updateWorldTransform();
        skeletonDown.updateWorldTransform();


        // Direction keys: 1 down, 2 up, 3/4 right, 5/6 up-right, 7/8 down-right; keys 3, 5 and 7 are drawn mirrored.
        skeletons.put(5, skeletonUpRight);
        skeletons.put(6, skeletonUpRight);
        skeletons.put(7, skeletonDownRight);
        skeletons.put(8, skeletonDownRight);
        skeletons.put(4, skeletonRight);
        skeletons.put(3, skeletonRight);
        skeletons.put(2, skeletonUp);
        skeletons.put(1, skeletonDown);

        attachmentLoaders.put(5, attachmentLoaderUpRight);
        attachmentLoaders.put(6, attachmentLoaderUpRight);
        attachmentLoaders.put(7, attachmentLoaderDownRight);
        attachmentLoaders.put(8, attachmentLoaderDownRight);
        attachmentLoaders.put(4, attachmentLoaderRight);
        attachmentLoaders.put(3, attachmentLoaderRight);
        attachmentLoaders.put(2, attachmentLoaderUp);
        attachmentLoaders.put(1, attachmentLoaderDown);

        animationStates.put(5, animationStateUpRight);
        animationStates.put(6, animationStateUpRight);
        animationStates.put(7, animationStateDownRight);
        animationStates.put(8, animationStateDownRight);
        animationStates.put(4, animationStateRight);
        animationStates.put(3, animationStateRight);
        animationStates.put(2, animationStateUp);
        animationStates.put(1, animationStateDown);


        // Five listeners, one for each distinct AnimationState. Because keys share states, a
        // "fire" event reaches finishListener once, not once per key.
        addEventListener(animationStateUpRight);
        addEventListener(animationStateDownRight);
        addEventListener(animationStateRight);
        addEventListener(animationStateDown);
        addEventListener(animationStateUp);

        // findRegion2 reads these to pick the bullet region from the current facing's atlas.
        atlases.put(5, atlasUpRight);
        atlases.put(6, atlasUpRight);
        atlases.put(7, atlasDownRight);
        atlases.put(8, atlasDownRight);
        atlases.put(4, atlasRight);
        atlases.put(3, atlasRight);
        atlases.put(2, atlasUp);
        atlases.put(1, atlasDown);

    }

    /**
     * Computes the actor's extents from the polygon of the BoundingBoxAttachment in the "bounds"
     * slot of the current facing. Each vertex is multiplied by the bone scale and the actor scale,
     * and the bone's local offset times the actor scale is added. The results are local offsets,
     * not world positions. The slot must exist and hold a bounding box, or a NullPointerException
     * or ClassCastException follows.
     */
    private void updateBounds() {
        Slot boundsSlot = skeletons.get(loopMode).findSlot("bounds");
        float[] vertices = ((BoundingBoxAttachment) boundsSlot.getAttachment()).getVertices();

        // Vertices alternate x, y, so the first pair seeds both the minimum and the maximum.
        float minx = vertices[0];
        float maxx = vertices[0];
        float miny = vertices[1];
        float maxy = vertices[1];

        float bx = boundsSlot.getBone().getX();
        float by = boundsSlot.getBone().getY();
        // As named, sy holds the bone's X scale and sx its Y scale.
        float sy = boundsSlot.getBone().getScaleX();
        float sx = boundsSlot.getBone().getScaleY();

        // Example: actor scale 2, bone X scale 1, bx 10 and vertex x 5 give 2*1*5 + 2*10 = 30.
        minx = scale * sy * minx + scale * bx;
        miny = scale * sx * miny + scale * by;
        maxx = scale * sy * maxx + scale * bx;
        maxy = scale * sx * maxy + scale * by;

        for (int i = 2; i < vertices.length; i += 2) {
            float tminx = vertices[i];
            float tminy = vertices[i + 1];
            tminx = scale * sy * tminx + scale * bx;
            tminy = scale * sx * tminy + scale * by;
            if (tminx < minx) {
                minx = tminx;
            }
            if (tminx > maxx) {
                maxx = tminx;
            }
            if (tminy < miny) {
                miny = tminy;
            }
            if (tminy > maxy) {
                maxy = tminy;
            }
        }
        setTop(maxy);
        setBottom(miny);
        setRight(maxx);
        setLeft(minx);

        // Size follows from the same extents; for example, minx -30 and maxx 30 give a width of
        // 60.
        setWidth(maxx - minx);
        setHeight(maxy - miny);
    }

    @Override
    public void setState(final int state, boolean loop) {
        String animation = null;
        boolean allLayers = false;

        switch (state) {
            case 1: {
                animation = "walk";
                allLayers = true;
                break;
            }
            case 5: {
                animation = "pray";
                break;
            }
            case 7: {
                animation = "plow";
                break;
            }
            case 8: {
                animation = "walk1";
                // Clearing both listeners means walk1 fires neither the completion callback nor
                // the "fire" event callback.
                this.completionListener = null;
                this.finishListener = null;
                allLayers = true;
                break;
            }
            case 9: {
                animation = "walk2";
                allLayers = true;
                break;
            }
            case 10: {
                animation = "attack1";
                allLayers = true;
                break;
            }
            case 11: {
                animation = "attack2";
                allLayers = true;
                break;
            }
            case 12: {
                animation = "stand";
                allLayers = true;
                break;
            }
            case 13: {
                animation = "build";
                allLayers = true;
                break;
            }
            case 14: {
                animation = "win";
                allLayers = true;
                break;
            }
            case 15: {
                animation = "die";
                allLayers = true;
                break;
            }
            case 16: {
                animation = "stand-fight";
                allLayers = true;
                break;
            }
            case 17: {
                animation = "walk1-fight";
                break;
            }
        }

        if (animation != null) {
            for (int i = 0; i < skeletons.size(); ++i) {
                resetPose(skeletons.valueAt(i));
                final int trackKey = skeletons.keyAt(i);

                if (allLayers || trackKey == 7 || trackKey == 8 || trackKey == 5 || trackKey == 6) {
                    AnimationState animState = animationStates.get(trackKey);
                    if (animState != null && animState.getData().getSkeletonData().findAnimation(animation) != null) {
                        animState.setAnimation(0, animation, loop);
                    }
                }
            }
        }

        this.state = state;
        playing = true;
        elapsed = 0;
        animTime = 0;

        if (state == 8) {
            // Walk1 starts at a random point of the animation.
            float animDuration = 0;
            // The offset is a random fraction of the current facing's animation duration; for
            // example, 0.25 of a 2 s walk1 gives 0.5 s. Each key's state and skeleton is then
            // advanced by that amount, so a state shared by two keys receives the update once per
            // key.
            if (animationStates.get(loopMode) != null && animationStates.get(loopMode).getCurrent(0) != null && animationStates.get(loopMode).getCurrent(0).getAnimation() != null) {
                animDuration = MathUtils.random() * animationStates.get(loopMode).getCurrent(0).getAnimation().getDuration();
            }
            if (animDuration != 0) {
                for (int i = 0; i < animationStates.size(); ++i) {
                    int key = animationStates.keyAt(i);
                    animationStates.get(key).update(animDuration);
                    skeletons.get(key).update(animDuration);
                }
            }
        }
    }

    /**
     * setToSetupPose would also reset the root bone's scale, so the value from setScale is saved
     * and restored around it. The root position is not restored because draw sets it every frame.
     */
    public void resetPose(Skeleton skeleton) {
        float tempx = skeleton.getRootBone().getScaleX();
        float tempy = skeleton.getRootBone().getScaleY();
        skeleton.setToSetupPose();
        skeleton.getRootBone().setScaleX(tempx);
        skeleton.getRootBone().setScaleY(tempy);
    }

    @Override
    public void onEvent(String eventName) {
        // An event whose name matches an animation in the current facing's data switches the actor
        // to a looping stand (state 12).
        if (animationStates.get(loopMode).getData().getSkeletonData().findAnimation(eventName) != null) {
            setState(12, true);
        }
    }

    @Override
    public Animation findAnimation(String animation) {
        // Searches only the current facing's skeleton data and returns null when the name is
        // absent there.
        return animationStates.get(loopMode).getData().getSkeletonData().findAnimation(animation);
    }

    @Override
    public void setState(int state) {
        // Looping is the default when no flag is given.
        setState(state, true);
    }

    @Override
    public void act(float delta) {
        elapsed += delta;
        animTime += delta;

        if (loopMode != -1) {
            float speed = 1;
            if (animationStates.get(loopMode).getCurrent(0) != null && animationStates.get(loopMode).getCurrent(0).getAnimation() != null && animationStates.get(loopMode).getCurrent(0).getAnimation().getName().equals("walk1")) {
                // Only walk1 is time-scaled by speedFactor; every other animation runs at real
                // time.
                speed = speedFactor;
            }

            animationStates.get(loopMode).update(delta * speed);
            float left = 0;
            if (animationStates.get(loopMode).getCurrent(0) != null && animationStates.get(loopMode).getCurrent(0).getAnimation() != null) {
                left = animationStates.get(loopMode).getCurrent(0).getAnimation().getDuration();
            }
            // Example: with a 1.0 s animation and animTime 1.02, completionListener fires and
            // pendingState clears, then the modulo below leaves 0.02, so it fires once per loop.
            if (left != 0 && completionListener != null && animTime >= left) {
                completionListener.onComplete();
                pendingState = -1;
            }

            animTime %= left;
            animationStates.get(loopMode).apply(skeletons.get(loopMode));

        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (loopMode != -1) {
            skeletons.get(loopMode).getRootBone().setY(getY());
            skeletons.get(loopMode).getRootBone().setX(getX());

            skeletons.get(loopMode).getColor().a = getColor().a * parentAlpha;
            skeletons.get(loopMode).getColor().r = getColor().r * parentAlpha;
            skeletons.get(loopMode).getColor().g = getColor().g * parentAlpha;
            skeletons.get(loopMode).getColor().b = getColor().b * parentAlpha;

            if (loopMode == 7 || loopMode == 5 || loopMode == 3) {
               skeletons.get(loopMode).setFlipX(true);
               // With flipX the skeleton's x axis is mirrored, so the root x is negated to keep
               // the drawn skeleton at the actor's x.
               skeletons.get(loopMode).getRootBone().setX(-getX());
            } else {
                skeletons.get(loopMode).setFlipX(false);
            }

            skeletons.get(loopMode).getColor().a = getColor().a * parentAlpha;

            // Recomputed after position and flip change. Bone world values read by
            // getFirePosition, getBulletX/Y and getLeftArmX/Y therefore reflect the last draw.
            skeletons.get(loopMode).updateWorldTransform();

                // Advances the skeleton's own clock by the frame delta; the animation pose is
                // advanced separately in act.
                skeletons.get(loopMode).update(Gdx.graphics.getDeltaTime());
            renderer2.draw((PolygonSpriteBatch)batch, skeletons.get(loopMode));
        }
    }

    /**
     * Subclasses can override this; the default routes each state's "fire" events to
     * finishListener.
     */
    protected void addEventListener(AnimationState animationState) {
        animationState.addListener(new FireEventListener(this));
    }

    @Override
    public Vector2 getFirePosition() {
        Bone fireBone = skeletons.get(loopMode).findBone("fire");
        return new Vector2(fireBone.getWorldX(), fireBone.getWorldY());
    }

    @Override
    public void scaleArms(float scale) {
        for (int i = 0; i < skeletons.size(); ++i) {
            Skeleton skeleton = skeletons.valueAt(i);
            skeleton.findBone("left-arm-bone").setRotation(scale);
            skeleton.findBone("right-arm-bone").setRotation(scale);
        }
    }

    @Override
    public float getBulletX() {
        return skeletons.get(loopMode).findBone("bullet").getWorldX();
    }

    @Override
    public float getBulletY() {
        return skeletons.get(loopMode).findBone("bullet").getWorldY();
    }

    @Override
    public TextureRegion findRegion2(String armorColor) {
        return atlases.get(loopMode).findRegion("creatures/$/r/bullet1".replace("$", armorColor));

    }

    @Override
    public float getBulletWidth() {
        return skeletons.get(loopMode).findBone("bullet").getScaleX() * bulletScale;
    }

    @Override
    public float getBulletHeight() {
        return skeletons.get(loopMode).findBone("bullet").getScaleY() * bulletScale;
    }

    @Override
    public float getBulletRotation() {
        // Local rotation of the bullet bone in degrees, not the world rotation.
        return skeletons.get(loopMode).findBone("bullet").getRotation();
    }

    @Override
    public float getLeftArmX() {
        // World coordinates as of the last draw, so they include the mirrored root x for keys 3, 5
        // and 7.
        return skeletons.get(loopMode).findBone("left-arm-bone").getWorldX();
    }

    @Override
    public float getLeftArmY() {
        return skeletons.get(loopMode).findBone("left-arm-bone").getWorldY();
    }
}
