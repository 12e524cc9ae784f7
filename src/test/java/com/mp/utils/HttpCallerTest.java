/*
 * Tests HttpCaller against a local HttpServer that is started on a free loopback port before each
 * test and stopped after it. The handler reads the posted form, URL-decodes the value after the
 * first '=', and echoes it back inside an echo element. Under the path /gzip, the handler gzips
 * the body and sets Content-Encoding. The tests check that plain and gzipped replies read the
 * same, that a gzipped reply also reads correctly through getUrlResponse, and that an unreachable
 * server yields null.
 */
package com.mp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The XML transport: a form post of field "client", answered plain or gzipped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpCallerTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the chosen port is read back below to build
		// url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Everything after the first '=' is kept, so one field is assumed, and a value
			// containing '=' still comes through whole.
			String client = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
			byte[] body = ("<echo>" + client + "</echo>").getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			// The length sent is the final byte count, after compression when gzipped, so it
			// always matches the bytes written.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void plainAndGzipRepliesReadTheSame() throws Exception {
		String request = "<favour cmd=\"GetVersionNew2\" version=\"2.57\" ><user PhoneNo=\"\" IMEI=\"北\" /></favour>";
		// The request contains quotes, spaces and a non-ASCII character, so it tests both form
		// encoding and UTF-8 decoding in each direction.
		assertEquals("<echo>" + request + "</echo>", read(HttpCaller.getUrlResponseWithGZip(url + "/plain", "client", request)));
		assertEquals("<echo>" + request + "</echo>", read(HttpCaller.getUrlResponseWithGZip(url + "/gzip", "client", request)));
	}

	/** Off the cmwap network the gzipped body was read as text and came back garbled. */
	@Test
	public void gzipReplyReadsOffTheCmwapNetwork() throws Exception {
		// Sets the shared static net value before the call. Here the expected reply ends in a
		// newline, which the result from getUrlResponseWithGZip above does not have.
		Constants.net = "cmnet";
		assertEquals("<echo><favour/></echo>\n", read(HttpCaller.getUrlResponse(url + "/gzip", "client", "<favour/>")));
	}

	@Test
	public void noServerGivesNull() {
		// Stopping the server first makes the connection fail. The call must then return null
		// rather than throw.
		server.stop(0);
		assertNull(HttpCaller.getUrlResponseWithGZip(url + "/plain", "client", "<favour/>"));
	}
}
