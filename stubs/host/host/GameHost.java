// Stand-in for the GL host (stubs/host): runs a libGDX game frame by frame on the test's thread,
// with gdx-backend-headless for files, audio and net, a screen of a fixed size drawn by NoopGL20,
// and a fixed time per frame. Internal files are read from src/main/assets. Each frame first runs
// what was posted to the Android UI thread (Robolectric's main looper) and to the game
// (Gdx.app.postRunnable), then renders once. External files are on Android's external storage.
// There is no touch screen: a test sends touches to the input processor the game set.
package host;

import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class GameHost implements Application
{
	public static final float FRAME_TIME = 1 / 60f;

	private final ApplicationListener listener;
	private final HostGraphics graphics;
	private final Files files;
	private final Audio audio = new MockAudio();
	private final Input input = new HostInput();
	private final Net net = new HeadlessNet(new HeadlessApplicationConfiguration());
	private final Array<Runnable> runnables = new Array<Runnable>();
	private final Array<LifecycleListener> lifecycleListeners = new Array<LifecycleListener>();
	private ApplicationLogger logger = new HeadlessApplicationLogger();
	private int logLevel = LOG_INFO;

	/**
	 * A host for the game on a screen of width x height pixels, reading internal files from the
	 * folder assets (or, where a file is not there, from the class path).
	 */
	public GameHost(ApplicationListener listener, int width, int height, File assets)
	{
		GdxNativesLoader.load();
		this.listener = listener;
		graphics = new HostGraphics(width, height);
		files = new HostFiles(assets);
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.files = files;
		Gdx.audio = audio;
		Gdx.input = input;
		Gdx.net = net;
		Gdx.gl = Gdx.gl20 = new NoopGL20();
		graphics.setGL20(Gdx.gl20);
	}

	public GameHost(ApplicationListener listener)
	{
		this(listener, 800, 480, new File("src/main/assets"));
	}

	public void create()
	{
		idleUiThread();
		listener.create();
		listener.resize(graphics.getWidth(), graphics.getHeight());
	}

	/**
	 * One frame: the UI thread's and the game's posted work, then one render.
	 */
	public void frame()
	{
		idleUiThread();
		Array<Runnable> due;
		synchronized (runnables)
		{
			due = new Array<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : due)
			runnable.run();
		graphics.incrementFrameId();
		listener.render();
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; i++)
			frame();
	}

	/**
	 * Runs frames until done says so; between frames the game's server calls get time to answer.
	 * False if timeoutMillis passed first.
	 */
	public boolean frameUntil(BooleanSupplier done, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			frame();
			try
			{
				Thread.sleep(2);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	private void idleUiThread()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public ApplicationListener getApplicationListener()
	{
		return listener;
	}

	@Override
	public Graphics getGraphics()
	{
		return graphics;
	}

	@Override
	public Audio getAudio()
	{
		return audio;
	}

	@Override
	public Input getInput()
	{
		return input;
	}

	@Override
	public Files getFiles()
	{
		return files;
	}

	@Override
	public Net getNet()
	{
		return net;
	}

	@Override
	public void log(String tag, String message)
	{
		if (logLevel >= LOG_INFO)
			logger.log(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception)
	{
		if (logLevel >= LOG_INFO)
			logger.log(tag, message, exception);
	}

	@Override
	public void error(String tag, String message)
	{
		if (logLevel >= LOG_ERROR)
			logger.error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception)
	{
		if (logLevel >= LOG_ERROR)
			logger.error(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message)
	{
		if (logLevel >= LOG_DEBUG)
			logger.debug(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception)
	{
		if (logLevel >= LOG_DEBUG)
			logger.debug(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel()
	{
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger logger)
	{
		this.logger = logger;
	}

	@Override
	public ApplicationLogger getApplicationLogger()
	{
		return logger;
	}

	@Override
	public ApplicationType getType()
	{
		return ApplicationType.Android;
	}

	@Override
	public int getVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap()
	{
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap()
	{
		// Reports the Java heap again, while libGDX's Android backend reads the native heap's
		// allocated size.
		return getJavaHeap();
	}

	@Override
	public Preferences getPreferences(String name)
	{
		// Each call builds new preferences under the system temp folder, where libGDX's Android
		// backend uses the app's shared preferences.
		return new HeadlessPreferences(name, System.getProperty("java.io.tmpdir") + "/gdx-prefs/");
	}

	@Override
	public Clipboard getClipboard()
	{
		// No clipboard: null here, where libGDX's backends return one.
		return null;
	}

	@Override
	public void postRunnable(Runnable runnable)
	{
		synchronized (runnables)
		{
			runnables.add(runnable);
		}
	}

	@Override
	public void exit()
	{
		// Pauses and disposes the game at once on the caller's thread and never tells the
		// registered lifecycle listeners, which libGDX's backends notify on pause and dispose.
		listener.pause();
		listener.dispose();
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener)
	{
		lifecycleListeners.add(listener);
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener)
	{
		lifecycleListeners.removeValue(listener, true);
	}

	/**
	 * No device input, but the processor the game sets is kept, so a test can send it touches.
	 */
	static class HostInput extends MockInput
	{
		private com.badlogic.gdx.InputProcessor processor;

		@Override
		public void setInputProcessor(com.badlogic.gdx.InputProcessor processor)
		{
			this.processor = processor;
		}

		@Override
		public com.badlogic.gdx.InputProcessor getInputProcessor()
		{
			return processor;
		}
	}

	/**
	 * A screen of a fixed size where each frame takes FRAME_TIME.
	 */
	static class HostGraphics extends MockGraphics
	{
		private final int width;
		private final int height;

		HostGraphics(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		@Override
		public int getWidth()
		{
			return width;
		}

		@Override
		public int getHeight()
		{
			return height;
		}

		@Override
		public int getBackBufferWidth()
		{
			return width;
		}

		@Override
		public int getBackBufferHeight()
		{
			return height;
		}

		/**
		 * Every frame reports 1/60 s whatever its real length, unlike libGDX's backends, which
		 * measure the time between frames; game timers here advance by frame count, not by wall
		 * time.
		 */
		@Override
		public float getDeltaTime()
		{
			return FRAME_TIME;
		}

		@Override
		public void updateTime()
		{
		}

		@Override
		public com.badlogic.gdx.graphics.GL20 getGL20()
		{
			return Gdx.gl20;
		}

		@Override
		public void setGL20(com.badlogic.gdx.graphics.GL20 gl20)
		{
			Gdx.gl = Gdx.gl20 = gl20;
		}
	}

	/**
	 * The headless files, with internal files from the assets folder.
	 */
	static class HostFiles implements Files
	{
		private final HeadlessFiles headless = new HeadlessFiles();
		private final File assets;

		HostFiles(File assets)
		{
			this.assets = assets;
		}

		@Override
		public FileHandle getFileHandle(String path, FileType type)
		{
			return type == FileType.Internal ? internal(path) : type == FileType.External ? external(path) : headless.getFileHandle(path, type);
		}

		@Override
		public FileHandle classpath(String path)
		{
			return headless.classpath(path);
		}

		@Override
		public FileHandle internal(String path)
		{
			File file = new File(assets, path);
			return new HeadlessFileHandle(file.exists() ? file : new File(path), FileType.Internal);
		}

		/**
		 * As on Android, external files are on the device's external storage (Robolectric's).
		 */
		@Override
		public FileHandle external(String path)
		{
			return new HeadlessFileHandle(new File(getExternalStoragePath(), path), FileType.Absolute);
		}

		@Override
		public FileHandle absolute(String path)
		{
			return headless.absolute(path);
		}

		@Override
		public FileHandle local(String path)
		{
			return headless.local(path);
		}

		@Override
		public String getExternalStoragePath()
		{
			return Environment.getExternalStorageDirectory().getPath() + File.separator;
		}

		@Override
		public boolean isExternalStorageAvailable()
		{
			return headless.isExternalStorageAvailable();
		}

		@Override
		public String getLocalStoragePath()
		{
			return headless.getLocalStoragePath();
		}

		@Override
		public boolean isLocalStorageAvailable()
		{
			return headless.isLocalStorageAvailable();
		}
	}
}
