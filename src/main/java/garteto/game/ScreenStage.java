/*
 * A scene2d stage stretched to a fixed width and height and drawn with a PolygonSpriteBatch of
 * capacity 4000. Creating one makes it the global input processor and replaces any earlier one.
 */
package garteto.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class ScreenStage extends Stage {
	public float stageScale = 0.0F;
	public Screen screen;

	public ScreenStage(float width, float height, boolean flag, Screen screen) {
		super(new StretchViewport(width, height), new PolygonSpriteBatch(4000));
		Gdx.input.setInputProcessor(this);
		this.screen = screen;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
