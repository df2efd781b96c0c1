package com.tw.zenralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Test helper: serves files from memory on localhost, and waits on the main looper. */
class CardServer implements AutoCloseable {
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Long> delays = new HashMap<>();
	private final HttpServer server;
	final String base;

	CardServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (delays.containsKey(path)) try { Thread.sleep(delays.get(path)); } catch (InterruptedException e) { }
			byte[] body = files.get(path);
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	CardServer put(String path, String text) {
		files.put(path, text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	CardServer put(String path, int w, int h, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		files.put(path, out.toByteArray());
		return this;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** A card XML: CARD_INFO children given as "TAG=value" pairs, then TEXT_OBJECT_INFO elements. */
	static String card(String[] info, String... textObjects) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CARD><CARD_INFO>");
		for (String pair : info) {
			String[] kv = pair.split("=", 2);
			sb.append('<').append(kv[0]).append('>').append(kv[1]).append("</").append(kv[0]).append('>');
		}
		sb.append("</CARD_INFO>");
		for (String t : textObjects) sb.append("<TEXT_OBJECT_INFO>").append(t).append("</TEXT_OBJECT_INFO>");
		return sb.append("</CARD>").toString();
	}

	/** One text object: key, text, label, image, use, x, y, font, size, colour. */
	static String text(String key, String text, String label, int img, String use, int x, int y, String font, int size, String color) {
		return "<OBJ_KEY>" + key + "</OBJ_KEY><TEXT>" + text + "</TEXT><LABEL>" + label + "</LABEL><SET_IMG>" + img
				+ "</SET_IMG><OBJ_USE>" + use + "</OBJ_USE><POS_X>" + x + "</POS_X><POS_Y>" + y + "</POS_Y><FONT>" + font
				+ "</FONT><SIZE>" + size + "</SIZE><COLOR>" + color + "</COLOR>";
	}

	/**
	 * Idles the main looper until the condition holds; returns the longest single idle in ms. Times are
	 * read from the wall clock, since Robolectric's System.currentTimeMillis only moves with the looper.
	 */
	static long waitFor(BooleanSupplier condition) throws InterruptedException {
		Clock clock = Clock.systemUTC();
		long end = clock.millis() + 15000, slowest = 0;
		while (true) {
			long start = clock.millis();
			shadowOf(Looper.getMainLooper()).idle();
			slowest = Math.max(slowest, clock.millis() - start);
			if (condition.getAsBoolean()) return slowest;
			if (clock.millis() > end) throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}

	/**
	 * The media provider, another app, that the platform asks to scan a camera's file:// output. Tests
	 * of the camera register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
	 */
	public static class MediaProvider extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the options menu as the MENU key does and returns it. */
	static Menu menu(Activity activity) {
		activity.openOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return org.robolectric.util.ReflectionHelpers.getField(activity, "mMenu");
	}
}
