package garteto.game;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.viking.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import garteto.actor.Building;
import garteto.api2.ServerApi;
import garteto.battle.GamePreferences;
import garteto.campaign.ConfirmDialog;
import garteto.loading.GameScreen;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * For job tests: the server stand-in with players on it, the game started as one of them (as
 * Start does) until their village shows, and the user's taps on the HUD.
 */
public class GameDriver extends ExternalResource
{
	public final GameServer server;

	public GameHost host;

	public GameDriver()
	{
		try
		{
			server = new GameServer();
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void before() throws Exception
	{
		server.start();
	}

	@Override
	protected void after()
	{
		Start.drain();
		server.stop();
	}

	/**
	 * A new player on the server with this name and, if given, one building (item id, position).
	 */
	public String player(String name, String[] building) throws Exception
	{
		String id = Start.newPlayer(server);
		post("renameUser", new JSONObject().put("caller_id", id).put("name", name));
		if (building != null)
			post("buyItem", new JSONObject().put("caller_id", id).put("item_id", building[0]).put("position", building[1]).put("free", true)
					.put("user_id", id).put("cage_data", ""));
		return id;
	}

	/**
	 * Starts the game as the player (whose village is Start's) and runs it until the village shows;
	 * named: this device knows the player has chosen a name.
	 */
	public void launch(String me, boolean named)
	{
		host = Start.launch(server, me);
		// a player who has been through the tutorial on this device
		GamePreferences.getInstance().setTutorialPassed(true);
		GamePreferences.getInstance().setHasName(named);
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() >= Start.VILLAGE.length, 60000));
	}

	/** Taps the HUD button whose tap reaches a listener of the given class, then runs a few frames. */
	public void tapHud(Class<?> listener)
	{
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof ClickableActor && listener.isInstance(((ClickableActor) actor).tapListener))
				tap(actor);
		host.frames(3);
	}

	/** A finger down and up, through the game's input, on a point of the actor that a touch reaches. */
	public static void tap(Actor actor)
	{
		touch(touchPoint(actor));
	}

	/** A finger down and up, through the game's input, at the middle of the actor, which a touch must reach there. */
	public static void tapMiddle(Actor actor)
	{
		Vector2 middle = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		assertTrue(actor + " can't be touched at its middle", reaches(actor, middle));
		touch(middle);
	}

	private static void touch(Vector2 point)
	{
		Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
	}

	/**
	 * A finger down and up at the middle of the view, given to its window at that point, so that the
	 * view under it takes the touch; the view must lie inside its window there.
	 */
	public static void tapView(View view)
	{
		ShadowLooper.idleMainLooper(); // the window laid out
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		assertTrue(view + " lies off its window", x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A finger put on the actor and moved by dx, dy screen pixels, then lifted. */
	public void drag(Actor actor, int dx, int dy)
	{
		Vector2 point = touchPoint(actor);
		int x = (int) point.x, y = (int) point.y;
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		for (int i = 1; i <= 10; i++)
			Gdx.input.getInputProcessor().touchDragged(x + dx * i / 10, y + dy * i / 10, 0);
		Gdx.input.getInputProcessor().touchUp(x + dx, y + dy, 0, 0);
		host.frames(5);
	}

	/** A point on the screen where a touch reaches the actor, or a part of it that shares its listener. */
	static Vector2 touchPoint(Actor actor)
	{
		float[] tries = { 0.5f, 0.3f, 0.7f, 0.1f, 0.9f, -0.2f, -0.4f };
		for (float fy : tries)
			for (float fx : tries)
			{
				Vector2 point = actor.localToScreenCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
				if (reaches(actor, point))
					return point;
			}
		throw new AssertionError(actor + " can't be touched");
	}

	/** Whether a touch at the screen point reaches the actor: on the screen, under no Android window, and hit there. */
	private static boolean reaches(Actor actor, Vector2 point)
	{
		Vector2 onStage = actor.getStage().screenToStageCoordinates(new Vector2(point));
		Actor hit = actor.getStage().hit(onStage.x, onStage.y, true);
		boolean onScreen = point.x >= 0 && point.y >= 0 && point.x < Gdx.graphics.getWidth() && point.y < Gdx.graphics.getHeight();
		return onScreen && !covered(point) && hit != null
				&& (hit.isDescendantOf(actor) || (hit.getListeners().size > 0 && actor.getListeners().contains(hit.getListeners().first(), true)));
	}

	/** Whether a window of a dialog showing over the game holds the screen point (placed by its gravity and offsets, as the window manager does). */
	private static boolean covered(Vector2 point)
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (!dialog.isShowing())
				continue;
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			View decor = dialog.getWindow().getDecorView();
			Rect frame = new Rect();
			Gravity.apply(params.gravity, decor.getWidth(), decor.getHeight(), new Rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()),
					params.x, params.y, frame);
			if (frame.contains((int) point.x, (int) point.y))
				return true;
		}
		return false;
	}

	/** The first actor under root with a listener of the given class name. */
	public static Actor withListener(Actor root, String listener)
	{
		for (EventListener each : root.getListeners())
			if (each.getClass().getSimpleName().equals(listener))
				return root;
		if (root instanceof Group)
			for (Actor child : ((Group) root).getChildren())
				if (withListener(child, listener) != null)
					return withListener(child, listener);
		return null;
	}

	/** The text of the toast shown last (the game's toasts are a text view of their own). */
	public static String toast()
	{
		return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The text of the given view in each row of the list. */
	public static String names(ListView list, int textId)
	{
		StringBuilder text = new StringBuilder("[");
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			text.append(i == 0 ? "" : ", ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText());
		return text.append(']').toString();
	}

	/** Item id and place of each building on the map, in map order. */
	public static String village()
	{
		StringBuilder text = new StringBuilder("[");
		for (Building building : GameStage.instance.buildings)
			text.append(text.length() == 1 ? "" : ", ").append(building.data.itemId).append('@').append(building.data.gridX).append(',')
					.append(building.data.gridY);
		return text.append(']').toString();
	}

	/** A call to the server as the game makes it. */
	public JSONObject post(String call, JSONObject body) throws Exception
	{
		return Start.post(server, call, body);
	}

	/** The game's calls fail from now on, as when the network is down: the server's address is one nobody listens on. */
	public static void serverOutOfReach() throws IOException
	{
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			ServerApi.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
		}
	}

	/** The open ConfirmDialog explaining the given text, or null. */
	public static ConfirmDialog showing(int explain)
	{
		String text = VikingGame.getInstance().activity.getString(explain);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ConfirmDialog && dialog.isShowing()
					&& text.equals(((TextView) dialog.findViewById(R.id.txtExplain)).getText().toString()))
				return (ConfirmDialog) dialog;
		return null;
	}

	/** The views of the given type in the view's tree. */
	public static <T> List<T> views(View view, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}
}
