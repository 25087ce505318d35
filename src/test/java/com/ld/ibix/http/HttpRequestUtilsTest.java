/*
 * Checks how replies from the local test server reach an HttpRequestListener: a JSON answer
 * arrives as Success, a handler that throws arrives as Failure with code 0 and its message, and a
 * non-JSON body arrives as Failure -0001. Each post records the four callbacks as text lines in
 * calls and waits for three of them.
 */
package com.ld.ibix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaneno.ld.Run;
import com.quaneno.server.LdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilsTest {

	/** Records each callback as one line. */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Uses a fresh HttpRequestUtils for each post and blocks, idling the main looper for up to 5
	 * s, until Start, one of Success or Failure, and End are recorded.
	 */
	private void post(String url, Map<String, String> params) {
		HttpRequestUtils http = new HttpRequestUtils(RuntimeEnvironment.getApplication());
		http.SetListener(new HttpRequestListener() {
			public void Success(String u, JSONObject data) { calls.add("Success " + u + " " + data); }
			public void Failure(String u, String code, String msg) { calls.add("Failure " + u + " " + code + " " + msg); }
			public void Start(String u) { calls.add("Start " + u); }
			public void End(String u) { calls.add("End " + u); }
		});
		http.StringRequestPost(url, params);
		assertTrue(Run.until(() -> calls.size() == 3));
	}

	@Test
	public void answersReachTheListenerAsSuccessFailureOrUnreadable() throws Exception {
		LdServer server = LdServer.ensureStarted();
		server.register("testEcho", (params, files) -> new JSONObject().put("name", params.get("name")));
		server.register("testRefuse", (params, files) -> { throw new LdServer.Failure("拒绝"); });
		// A plain text file, so the reply body cannot be read as JSON.
		server.putFile("test/plain.txt", "not json".getBytes(StandardCharsets.UTF_8));
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "小明");

		post("/webservice/testEcho", params);
		assertEquals("Start /webservice/testEcho", calls.get(0));
		assertEquals("Success /webservice/testEcho {\"name\":\"小明\"}", calls.get(1));
		assertEquals("End /webservice/testEcho", calls.get(2));

		// Clearing is needed because post waits for exactly three entries; with old entries left
		// in the list, that count would already be met.
		calls.clear();
		post("/webservice/testRefuse", params);
		assertEquals("Failure /webservice/testRefuse 0 拒绝", calls.get(1));

		calls.clear();
		post("test/plain.txt", params);
		assertEquals("Failure test/plain.txt -0001 数据解析异常", calls.get(1));
		assertEquals("End test/plain.txt", calls.get(2));
	}
}
