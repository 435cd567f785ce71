/*
 * Static helpers that move a scene2d actor to the offsetX and offsetY stored in a texture-atlas
 * region. Every variant sets only X and Y and leaves size, rotation and parent alone. The typed
 * versions behave exactly like placeActor.
 */
package garteto.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ActorPlacer {
	public static void placeActor(Actor actor, AtlasRegion atlasRegion) {
		// Actor coordinates are relative to the actor's parent, so the offset is applied within
		// that parent.
		actor.setX(atlasRegion.offsetX);
		actor.setY(atlasRegion.offsetY);
	}
	
	public static void placeLabel(Label label, AtlasRegion atlasRegion) {
		label.setX(atlasRegion.offsetX);
		label.setY(atlasRegion.offsetY);
	}
	
	public static void placeImage(Image image, AtlasRegion atlasRegion) {		
		image.setX(atlasRegion.offsetX);
		image.setY(atlasRegion.offsetY);
	}
	
	public static void placeGroup(Group group, AtlasRegion atlasRegion) {
		group.setX(atlasRegion.offsetX);
		group.setY(atlasRegion.offsetY);
	}
	
	public static void placeButton(Button button, AtlasRegion atlasRegion) {
		button.setX(atlasRegion.offsetX);
		button.setY(atlasRegion.offsetY);
	}

}
