/*
 * CombatActor with two weapon slots, "weapon" and "weapon-flip", of which one is shown with alpha
 * 1 and the other hidden with alpha 0 through the parent's per-slot colour map. activeWeapon names
 * the shown slot and toggleWeapon swaps them. Every skin or pose reset reapplies the default,
 * because resetting slots to setup pose restores their setup colours. Rotation setters and getters
 * act on the "weapon" bone instead of the actor.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.calnoria.android.game.viking.VikingGame;
import garteto.util.PoolRegistry;

public class WeaponActor extends CombatActor
{
    private String activeWeapon;
    
    public WeaponActor() {
        this.activeWeapon = null;
    }
    
    public WeaponActor(final String s, final boolean bower, final TextureAtlas textureAtlas, final int index, final int level) {
        super(s, bower, textureAtlas, index, level);
        // This assignment runs after super's constructor, where initialize already showed the
        // default weapon, so the default is shown again right after.
        this.activeWeapon = null;
        this.showDefaultWeapon();
    }
    
    @Override
    public void initialize(final String s, final boolean bower, final TextureAtlas gameAtlas, final int index, final int level) {
        this.elapsed = 0.0f;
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
            this.animationState.addListener(new WeaponFireListener(this));
        }
        if (this.skeleton == null) {
            this.skeleton = new Skeleton(skeletonData);
        }
        this.applyPose();
        this.skeleton.updateWorldTransform();
        this.onAtlasSet(this.atlas);
        this.playDefault();
        this.showDefaultWeapon();
    }
    
    // Shows the "weapon" slot and hides "weapon-flip"
    public void showDefaultWeapon() {
        // The slots' own Color objects are stored, so the alpha changes reach the slots at once
        // and draw rewrites them.
        final Color weaponColor = this.skeleton.findSlot("weapon").getColor();
        weaponColor.a = 1.0f;
        this.putColor("weapon", weaponColor);
        this.activeWeapon = "weapon";
        final Color flipColor = this.skeleton.findSlot("weapon-flip").getColor();
        flipColor.a = 0.0f;
        this.putColor("weapon-flip", flipColor);
    }
    
    @Override
    public TextureRegion findBulletRegion(final String s) {
        return this.getAtlas().findRegion(String.valueOf(s) + "/" + "bullet" + "1");
    }
    
    public void setWeaponRotation(final float degrees) {
        this.skeleton.findBone("weapon").setRotation(degrees);
    }
    
    /**
     * Rotates only the weapon bone; the actor's rotation is left as it was.
     */
    @Override
    public void setRotation(final float weaponRotation) {
        this.setWeaponRotation(weaponRotation);
    }
    
    @Override
    public float getRotation() {
        return this.skeleton.findBone("weapon").getRotation();
    }
    
    /**
     * Needs activeWeapon set, as showDefaultWeapon does; hides the current slot, then shows the
     * other.
     */
    public void toggleWeapon() {
        final Color hiddenColor = this.skeleton.findSlot(this.activeWeapon).getColor();
        hiddenColor.a = 0.0f;
        this.putColor(this.activeWeapon, hiddenColor);
        if (this.activeWeapon.equalsIgnoreCase("weapon")) {
            this.activeWeapon = "weapon-flip";
        }
        else {
            this.activeWeapon = "weapon";
        }
        final Color shownColor = this.skeleton.findSlot(this.activeWeapon).getColor();
        shownColor.a = 1.0f;
        this.putColor(this.activeWeapon, shownColor);
    }
    
    @Override
    public void reset() {
        this.skeleton.setToSetupPose();
        this.colors.clear();
        this.activeWeapon = null;
        this.showDefaultWeapon();
        this.clear();
    }
    
    @Override
    public void onAnimationEnd() {
        PoolRegistry.free(this);
    }
    
    @Override
    protected void applyPose() {
        super.applyPose();
        this.showDefaultWeapon();
    }
    
    /**
     * act calls setSlotsToSetupPose before resetBounds, which restores setup slot colours, so the
     * default weapon is reapplied and a flipped weapon returns to "weapon".
     */
    @Override
    public void resetBounds() {
        super.resetBounds();
        this.showDefaultWeapon();
    }
    
    @Override
    public void setLevelAnimated(final int levelAnimated) {
        super.setLevelAnimated(levelAnimated);
        this.showDefaultWeapon();
    }
}
