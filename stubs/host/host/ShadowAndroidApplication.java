// Stand-in for the GL host (stubs/host): a Robolectric shadow of libGDX's AndroidApplication. There
// is no GL surface under Robolectric, so initialize and initializeForView only keep the game (the
// ApplicationListener) for GameHost to run, and the activity's resume and pause skip the GL view.
package host;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity
{
	@RealObject
	private AndroidApplication realApplication;

	private ApplicationListener listener;

	/**
	 * The game the activity handed to libGDX.
	 */
	public static ApplicationListener listenerOf(AndroidApplication application)
	{
		ShadowAndroidApplication shadow = Shadow.extract(application);
		return shadow.listener;
	}

	@Implementation
	public void initialize(ApplicationListener listener)
	{
		this.listener = listener;
	}

	@Implementation
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config)
	{
		this.listener = listener;
	}

	@Implementation
	public View initializeForView(ApplicationListener listener)
	{
		return initializeForView(listener, null);
	}

	@Implementation
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config)
	{
		this.listener = listener;
		// The real initializeForView returns libGDX's GL surface view, shaped by config; here
		// config is ignored and the view is a plain, empty View on the activity.
		return new View(realApplication);
	}

	@Implementation
	protected void onResume()
	{
		reflector(ActivityReflector.class, realApplication).onResume();
	}

	@Implementation
	protected void onPause()
	{
		reflector(ActivityReflector.class, realApplication).onPause();
	}

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onResume();

		@Direct
		void onPause();
	}
}
