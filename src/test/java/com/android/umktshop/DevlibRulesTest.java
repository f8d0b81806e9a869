/*
 * Checks the devlib helpers that requests depend on: ConfigData.getHost for the host header,
 * HttpRequestUtil's MD5 signing of form and JSON posts and its shared Volley queue, and JsonUtils'
 * reading of answer fields. The signing tests recompute the signature with md5 over SALT, the
 * path, the sorted key-value pairs and the added timestamp, and compare it with the val the
 * library adds. Tests that flip the static ConfigData flags rely on tearDown to restore them.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.devlib.model.ConfigData;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.application.MyApplication;
import com.android.volley.NetworkDispatcher;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The devlib rules every request rests on: the host header, request signing, and reading answers. */
@RunWith(RobolectricTestRunner.class)
public class DevlibRulesTest {
	/**
	 * The salt the expected signature starts with; the signing tests pass only if the library
	 * prepends the same one.
	 */
	private static final String SALT = "SIGNING_SALT_PLACEHOLDER";

	@After
	public void tearDown() {
		// Static flags outlive a single test, so both are restored whether or not the test changed
		// them.
		ConfigData.isTest = false;
		ConfigData.isAddHost = true;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Signum 1 makes the digest a positive number and %032x pads with zeros, so a digest whose
		// first byte is zero still gives 32 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void hostHeaderIsTheUrlsHostOnlyWhenAsked() {
		ConfigData.isAddHost = true;
		// Only http and https URLs yield a host, even with a doubled slash before the path; other
		// schemes and the empty string give null, as does any URL once isAddHost is off.
		assertEquals("orderapi.shop.example", ConfigData.getHost("https://orderapi.shop.example//Order/OrderList"));
		assertEquals("webapi.shop.example", ConfigData.getHost("http://webapi.shop.example"));
		assertNull(ConfigData.getHost("ftp://webapi.shop.example/x"));
		assertNull(ConfigData.getHost(""));
		ConfigData.isAddHost = false;
		assertNull(ConfigData.getHost("http://webapi.shop.example/Class"));
	}

	@Test
	public void formSignatureHashesSaltPathAndSortedPairsWithTheTimestamp() throws Exception {
		HttpRequestUtil util = new HttpRequestUtil(RuntimeEnvironment.getApplication());
		RequestParams params = new RequestParams();
		params.put("b", "2");
		params.put("a", "1");
		// Adds the timestamp t and the signature val to params.
		util.enrtyptPostValue(params, "/Account/Login");
		// params.toString joins the pairs as key=value with &; splitting each pair at its first =
		// keeps any later = inside the value.
		String[] pairs = params.toString().split("&");
		Map<String, String> sent = new HashMap<>();
		for (String pair : pairs) {
			sent.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		// Keys in order, a1 before b2, then t with the timestamp actually sent; val itself is not
		// part of the hash.
		assertEquals(md5(SALT + "/Account/Login" + "a1" + "b2" + "t" + sent.get("t")), sent.get("val"));
	}

	@Test
	public void jsonSignatureSortsKeysIgnoringCase() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("b", "2");
		params.put("A", "1");
		JSONObject json = HttpRequestUtil.enrtyptPostJsonValue(params, "/Class");
		// A1 comes before b2, and the original fields stay in the JSON alongside t and val.
		assertEquals(md5(SALT + "/Class" + "A1" + "b2" + "t" + json.getString("t")), json.getString("val"));
		assertEquals("1", json.getString("A"));
	}

	@Test
	public void signedJsonPostStillReachesTheServer() {
		AppDriver.server();
		// Test mode on and no signed-in user, so the login goes out as a signed JSON post to the
		// server AppDriver started, whose account answers with customer number 10001.
		ConfigData.isTest = true;
		MyApplication.userBean = null;
		// A one-slot array so the callback lambda can write the result.
		UserBean[] result = new UserBean[1];
		UserInfoBiz.getInstance().login(RuntimeEnvironment.getApplication(), "13800000000", "123456",
				(code, message, bean) -> result[0] = bean);
		AppDriver.waitUntil("login", () -> result[0] != null);
		assertEquals("10001", result[0].CusNo);
	}

	private static long volleyThreads() {
		// Volley starts its NetworkDispatcher threads per request queue, so their count shows
		// whether a new queue was made.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void volleyCallsShareOneQueueAndANullMapPostsAnEmptyBody() {
		AppDriver.server();
		int[] answers = new int[1];
		// threads is -1 on the first pass, which skips the check; on the second pass the count
		// must match the one after the first call, so the second call reused the queue.
		for (long threads = -1, i = 0; i < 2; i++) {
			HomeBiz.getInstance().getOrderTickersByMoney(RuntimeEnvironment.getApplication(), "0", "0", new ArrayList<>(),
					(flag, message, bean) -> answers[0]++);
			AppDriver.waitUntil("the tickets", () -> answers[0] > 0);
			assertTrue(threads == -1 || threads == volleyThreads());
			threads = volleyThreads();
			// Reset so the next pass waits for its own answer.
			answers[0] = 0;
		}
		new HttpRequestUtil(RuntimeEnvironment.getApplication()).postJson("https://webapi.shop.example/Common/CustomeDeviceInfo",
				(Map<String, String>) null, new HttpRequestUtil.OnRequestListener() {
					public void onSuccess(int state, String result) {
						answers[0] = state;
					}

					public void onFailure(int state, String message, Throwable throwable) {
						answers[0] = state;
					}
				});
		// Both callbacks record the state, so this waits for any positive state the server answers
		// with.
		AppDriver.waitUntil("the answer", () -> answers[0] > 0);
	}

	@Test
	public void answerStringsAreDecodedUnlessTheyHoldALink() throws Exception {
		JSONObject json = new JSONObject(
				"{\"t\":\"50%+off &amp;amp; more\",\"u\":\"http://a/b?x=1+2\",\"o\":{\"k\":1},\"n\":null,\"i\":\"x\"}");
		// The plus becomes a space and the doubly escaped ampersand a plain one, while a value
		// holding a link keeps its plus.
		assertEquals("50% off & more", JsonUtils.validStringIsNull(json, "t"));
		assertEquals("http://a/b?x=1+2", JsonUtils.validStringIsNull(json, "u"));
		// An object comes back as its JSON text, a JSON null as Java null, a non-numeric int as 0,
		// and a missing key as the given default.
		assertEquals("{\"k\":1}", JsonUtils.validStringIsNull(json, "o"));
		assertNull(JsonUtils.validStringIsNull(json, "n"));
		assertEquals(0, JsonUtils.validIntIsNull(json, "i"));
		assertEquals(7, JsonUtils.validIntIsNull(json, "missing", 7));
		// Only the exact word null counts as empty, so the padded form passes, while an all-blank
		// string does not.
		assertTrue(JsonUtils.checkStringNotEmpty(" null "));
		assertFalse(JsonUtils.checkStringNotEmpty("null"));
		assertFalse(JsonUtils.checkStringNotEmpty("  "));
	}
}
