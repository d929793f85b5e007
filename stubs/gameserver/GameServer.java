/*
 * Stand-in for the game's own server (the combat ranking and the statistics events): a small HTTP
 * server on 127.0.0.1 at a free port. POST /competition/upload (uid, season, sum, t0..t4) keeps
 * each player's best total per season and answers the player's rank in that season; POST /stat
 * (event, type) counts the events and answers how many of that event it has had. start() points
 * the system properties race.competition.url and race.stat.url at it.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer
{
	/** season -> uid -> best total (ms) */
	private final Map<String, Map<String, Long>> bestSums = new HashMap<String, Map<String, Long>>();
	private final Map<String, Integer> events = new HashMap<String, Integer>();
	private final HttpServer server;

	private GameServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/competition/upload", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				Map<String, String> form = readForm(ex);
				int rank = upload(form.get("season"), form.get("uid"), Long.parseLong(form.get("sum")));
				answer(ex, String.valueOf(rank));
			}
		});
		server.createContext("/stat", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				String event = readForm(ex).get("event");
				int n;
				synchronized (events)
				{
					Integer had = events.get(event);
					n = had == null ? 1 : had + 1;
					events.put(event, n);
				}
				answer(ex, String.valueOf(n));
			}
		});
	}

	/** Starts a server and points the game's two URLs at it. */
	public static GameServer start() throws IOException
	{
		GameServer s = new GameServer();
		s.server.start();
		String base = "http://127.0.0.1:" + s.server.getAddress().getPort();
		System.setProperty("race.competition.url", base + "/competition/upload");
		System.setProperty("race.stat.url", base + "/stat");
		return s;
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Keeps the player's best total for the season; the rank is 1 + the players with a lower best. */
	private synchronized int upload(String season, String uid, long total)
	{
		Map<String, Long> sums = bestSums.get(season);
		if (sums == null)
		{
			sums = new HashMap<String, Long>();
			bestSums.put(season, sums);
		}
		Long best = sums.get(uid);
		if (best == null || total < best)
			sums.put(uid, total);
		long mine = sums.get(uid);
		int rank = 1;
		for (Map.Entry<String, Long> e : sums.entrySet())
			if (!e.getKey().equals(uid) && e.getValue() < mine)
				rank++;
		return rank;
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static void answer(HttpExchange ex, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
