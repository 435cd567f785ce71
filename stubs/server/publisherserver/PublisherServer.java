// Stand-in for the publisher's server (stubs/server): a plain HTTP server on a loopback port (JDK
// com.sun.net.httpserver) for the publisher session of garteto.api. It keeps the apps registered
// with it (uid, secret, name, package, latest version), the app market's categories and their
// games, the promoted apps and the users it has met (one per device), and answers:
// - POST / : a batch of garteto.ak.RequestQueue (a JSON array of {id, name, method, data, result}),
//   signed with the app's credentials (Authorization: Base64 of "uid:secret"), with one answer
//   per request ({"status", "body"}, or {"error", "code", "status"}):
//   "/service/session/<uid>" authenticates the device sent (201 for a new user, 200 for one it
//   knows) and hands out the user, the app and its update info ("app_ext": the latest version, and
//   under props "<market>_market" the version for the market the request names in si-market),
//   "/service/app-market" the categories, "/service/app-market/<category>" a category's games;
// - GET /android/promo/index.php : the promoted apps ("promo_apps", as PromoInfo reads each).
// Run: see README, "Stand-ins (stubs/)".
package publisherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherServer
{
	/** The registered apps by uid: "secret", "name", "package", "version_code" (the latest), "message". */
	private final Map<String, JSONObject> apps = new LinkedHashMap<>();

	/** The app market's categories: "id", "category", "name", "market_query", and "games" ("app_name", "app_package"). */
	public final JSONArray categories = new JSONArray();

	/** The promoted apps: "app_id", "title", "description", "download_url", ... */
	public final JSONArray promos = new JSONArray();

	/** The users it has met, by device id: "id", "device_id", "state", and the "device" last sent. */
	private final Map<String, JSONObject> users = new LinkedHashMap<>();

	/** The names of the requests it answered, in order. */
	public final List<String> requests = new ArrayList<>();

	private HttpServer http;

	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/taldetor.properties"))
		{
			settings.load(in);
		}
		PublisherServer server = new PublisherServer();
		server.addApp(settings.getProperty("appUid"), settings.getProperty("appSecret"), "Vikings", "com.calnoria.viking", 1, null);
		server.categories.put(new JSONObject("{id:1,category:'strategy',name:'Strategy',market_query:'strategy',"
				+ "games:[{app_name:'Vikings',app_package:'com.calnoria.viking'}]}"));
		server.promos.put(new JSONObject("{app_id:'1',title:'Vikings',description:'Build a village, raise an army.',"
				+ "download_url:'market://details?id=com.calnoria.viking'}"));
		server.start(URI.create(settings.getProperty("serverUrl")).getPort());
		System.out.println("Publisher server stand-in on " + server.url());
	}

	public void addApp(String uid, String secret, String name, String packageName, int versionCode, String message) throws JSONException
	{
		apps.put(uid, new JSONObject().put("secret", secret).put("name", name).put("package", packageName).put("version_code", versionCode)
				.put("message", message));
	}

	/** Starts on a free port (0) or the one given. */
	public void start(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop()
	{
		http.stop(0);
	}

	/** What the settings' serverUrl (or the system property publisher.url) is set to. */
	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String reply;
		try
		{
			synchronized (this)
			{
				if (exchange.getRequestMethod().equals("GET"))
				{
					boolean promo = exchange.getRequestURI().getPath().equals("/android/promo/index.php");
					status = promo ? 200 : 404;
					reply = promo ? new JSONObject().put("promo_apps", promos).toString() : "{}";
				}
				else
				{
					JSONArray batch = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					String[] credentials = new String(Base64.getDecoder().decode(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))),
							StandardCharsets.UTF_8).split(":", 2);
					JSONObject app = apps.get(credentials[0]);
					boolean signed = app != null && credentials.length == 2 && credentials[1].equals(app.getString("secret"));
					JSONArray answers = new JSONArray();
					for (int i = 0; i < batch.length(); i++)
					{
						JSONObject task = batch.getJSONObject(i);
						requests.add(task.getString("name"));
						answers.put(signed ? answer(task, exchange.getRequestHeaders().getFirst("si-market"))
								: error(task, 401, "unknown app or wrong secret"));
					}
					reply = answers.toString();
				}
			}
		}
		catch (Exception e)
		{
			status = 500;
			reply = "{}";
			e.printStackTrace();
		}
		GameServer.send(exchange, status, reply);
	}

	private JSONObject answer(JSONObject task, String market) throws JSONException
	{
		String[] name = task.getString("name").split("/");
		if (name.length == 4 && name[2].equals("session") && apps.containsKey(name[3]))
		{
			JSONObject app = apps.get(name[3]);
			String deviceId = task.getJSONObject("data").getJSONObject("user").getString("device_id");
			JSONObject user = users.get(deviceId);
			int status = user == null ? 201 : 200;
			if (user == null)
			{
				user = new JSONObject().put("id", users.size() + 1).put("device_id", deviceId).put("state", "device");
				users.put(deviceId, user);
			}
			user.put("device", task.getJSONObject("data").getJSONObject("device"));
			JSONObject appExt = new JSONObject().put("version_code", app.getInt("version_code")).put("market_query", app.getString("package"))
					.put("message", app.opt("message")).put("props", new JSONObject().put(market + "_market",
							new JSONObject().put("v", app.getInt("version_code")).put("p", app.getString("package"))));
			JSONObject appUser = new JSONObject().put("user_id", user.getInt("id")).put("app_uid", name[3])
					.put("version_code", task.getJSONObject("result").optInt("versionCode"));
			JSONObject body = new JSONObject().put("user", new JSONObject(user, new String[] {"id", "device_id", "state"}))
					.put("app", new JSONObject().put("uid", name[3]).put("name", app.getString("name")).put("package", app.getString("package")))
					.put("app_ext", appExt).put("app_user", appUser).put("achievements", new JSONArray()).put("awards", new JSONArray());
			return new JSONObject().put("id", task.get("id")).put("status", status).put("body", body);
		}
		if (name.length >= 3 && name[2].equals("app-market"))
		{
			JSONArray found = name.length == 3 ? new JSONArray() : null;
			for (int i = 0; i < categories.length(); i++)
			{
				JSONObject category = categories.getJSONObject(i);
				if (name.length == 3)
					found.put(new JSONObject(category, new String[] {"id", "category", "name", "market_query"}));
				else if (category.getString("category").equals(name[3]))
					found = category.getJSONArray("games");
			}
			if (found != null)
				return new JSONObject().put("id", task.get("id")).put("status", 200)
						.put("body", new JSONObject().put(name.length == 3 ? "app_market" : "app-market-catalog", found));
		}
		return error(task, 404, "not found");
	}

	private static JSONObject error(JSONObject task, int status, String message) throws JSONException
	{
		return new JSONObject().put("id", task.get("id")).put("error", message).put("code", status).put("status", status);
	}
}
