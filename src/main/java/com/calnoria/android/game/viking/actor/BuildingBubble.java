/*
 * Draws a small badge over a building: a skin background, an icon only when the skin has a
 * drawable for the given name, and an optional listener on the background. The constructor builds
 * the children. animateIn then adds the group to the map's front layer and runs a 1-second
 * timeline (0.2 + 0.4 + 0.4 s) whose end callback calls updatePosition, which places the badge
 * from the building's footprint width and grid top. Subclasses change the size fields and rebuild
 * through buildBubble.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.Building;
import garteto.easing.Easing2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

public class BuildingBubble extends Group {

	/**
	 * Sizes in pixels; both subclasses overwrite them after super() and then call buildBubble and
	 * animateIn again.
	 */
	protected int bubbleWidth = 45;
	protected int bubbleHeight = 45;
	protected int padding = 5;
	protected int offsetY = 5;
	
	protected Image icon;
	protected Image background;
	protected Building building;
	protected InputListener listener;
	protected String name; 
	protected float scale = 1f; 
	
	public BuildingBubble(Building building, String name, InputListener listener) {
		this.building = building;
		this.name = name;
		this.listener = listener;
		
		this.scale = GameStage.instance.screenScale;
		setTransform(false);
		// The group ignores touches, so passive bubbles let taps reach the building; callers that
		// pass a listener enable touches after construction.
		setTouchable(Touchable.disabled);
		
		buildBubble();
		animateIn();
	}
	
	protected void buildBubble(){
		clear();
		
		background = new Image(VikingGame.getInstance().skin, "building-bubble");
		// The background is offsetY taller than the icon area, so it is 45 x 50 with the defaults,
		// and the group takes the same size.
		background.setSize(bubbleWidth, bubbleHeight + offsetY);
		setSize(bubbleWidth, bubbleHeight + offsetY);
		
		// A missing drawable is skipped rather than thrown, so a name with no skin image yields a
		// bubble with only the background.
		if (hasDrawable(name)) {
			icon = new Image(VikingGame.getInstance().skin, name);
			icon.setSize(bubbleWidth - padding * 2, bubbleHeight - padding * 2);
			icon.setPosition(padding, padding);
			icon.moveBy(0, offsetY);
			icon.setTouchable(Touchable.disabled);
		}
		
		addActor(background);
		if (listener != null) {
			background.addListener(listener);
		}
		if (icon != null) {
			addActor(icon);
		}		
	}
	
	protected void animateIn(){
		if (building != null) {
			scaleBy(0.3f, 0);
			updatePosition();
			// The bubble starts 50 * scale below its target, and the last tween's relative rise of
			// the same amount brings it back there; with screenScale 2 that is 100 px.
			moveBy(0, -50 * scale);
			getColor().a = 0;
			
			GameStage.instance.mapActor.frontLayer.addActor(this);
			
			// fade in, scale back to normal and rise into place above the building
			Timeline
			 .createSequence()
			 .push(Tween.to(this, 4, 0.4f / 2f).target(1))
			 .push(Tween.to(this, 3, 0.4f).ease(Easing2.OUT).target(1, 1))
			 .push(Tween.to(this, 1, 0.4f).ease(Easing2.OUT).targetRelative(0, 50 * scale))
			 .setCallback(new BubbleRepositionCallback(this))
			 .start(VikingGame.getInstance().tweenManager);
		}
	}
	
	/**
	 * Skin.getDrawable throws GdxRuntimeException when nothing is registered under the name, and
	 * that exception is turned into false.
	 */
	private boolean hasDrawable(String drawableName) {
		try {
			return VikingGame.getInstance().skin.getDrawable(drawableName) != null;
		} catch (GdxRuntimeException e) {
			return false;
		}
	}
	
	public void setBubbleColor(String color) {
		Color c = VikingGame.getInstance().skin.getColor(color);
		if (background != null) {
			background.setColor(c);
		}
	}
	
	public void updatePosition(){
		// Centres the bubble over the building footprint, e.g. data.widthInTiles of 2 gives 64 px, so its
		// centre sits 64 px to the right of the building's x.
		setX( building.getX() + 64f * building.data.widthInTiles / 2f - getWidth() / 2f);
		setY( building.getY() + building.getGrid().getTop() - 10);
	}

}
