/*
 * Every Screen callback is empty here, so a subclass overrides only the ones it needs.
 */
package garteto.loading;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of the game's screens: a libGDX Screen drawing one Stage, which the subclass builds in its
 * constructor or in show().
 */
public abstract class BaseScreen implements Screen
{
	/**
	 * Null until a subclass assigns it; getStage returns whatever is stored.
	 */
	protected Stage stage;

	public Stage getStage()
	{
		return stage;
	}

	@Override
	public void show()
	{
	}

	@Override
	public void render(float delta)
	{
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void dispose()
	{
	}
}
