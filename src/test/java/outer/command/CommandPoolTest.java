/*
 * Runs PKCAbstractCommand subclasses on one worker thread against StubServer and checks what
 * reaches their callbacks. Each command puts its result text or fault code onto one shared queue,
 * and `run` waits for the next entry. Flag 2 is used with query URLs and flags 1 and 4 with forms.
 */
package outer.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;

import outer.command.i.PKCAbstractCommand;
import server.Store;

/** Network commands run on the shared worker pool against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommandPoolTest {

	/**
	 * Both callbacks of every command feed this one queue, so each run takes exactly one outcome
	 * and stray extra outcomes can be detected.
	 */
	private static final LinkedBlockingQueue<Object> outcomes = new LinkedBlockingQueue<Object>();

	static class Command extends PKCAbstractCommand {
		@Override
		public void result(Object data) {
			outcomes.add(new String((byte[]) data));
		}

		@Override
		public void fault(int code) {
			outcomes.add(code);
		}
	}

	/**
	 * Configures a command, starts it on a pool of one thread, and waits up to 20 seconds for its
	 * outcome; null means nothing arrived.
	 */
	private static Object run(String url, int flag, HashMap<String, String> params) throws Exception {
		Command c = new Command();
		c.setmContext(Host.app());
		c.setmReqUrl(url);
		c.setmReqFlag(flag);
		c.setmHashParams(params);
		c.createThreadTool(1);
		c.excute();
		return outcomes.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void getPostAndFaultThroughThePool() throws Exception {
		Host.seed("old_screens");
		Object got = run("http://app.example:8011/servlet/getMyMissions?DriverPhone=13800000001", 2, null);
		assertTrue(String.valueOf(got).contains("北京朝阳仓"));

		HashMap<String, String> form = new HashMap<String, String>();
		form.put("UnusalPlace", "嘉兴服务区");
		form.put("Remarks", "轮胎漏气 & 延误");
		assertEquals("{\"success\":\"true\"}", run("http://member.freight.example:8011/servlet/saveUnusalInfo", 1, form));
		JSONObject unusual = Store.snapshot().getJSONArray("unusual").getJSONObject(0);
		assertEquals("嘉兴服务区", unusual.getString("UnusalPlace"));
		assertEquals("轮胎漏气 & 延误", unusual.getString("Remarks"));

		// A null URL faults with code 1001.
		assertEquals(1001, run(null, 2, null));
		// An unknown servlet path faults with code 504.
		assertEquals(504, run("http://app.example:8011/servlet/nothing", 2, null));
		// The one worker failed the last command; a multipart command after it is posted once.
		form.put("Remarks", "late");
		assertEquals("{\"success\":\"true\"}", run("http://member.freight.example:8011/servlet/saveUnusalInfo", 4, form));
		// No second outcome within 2 seconds, and only two saved records, show that the multipart
		// post ran once.
		assertEquals(null, outcomes.poll(2, TimeUnit.SECONDS));
		assertEquals(2, Store.snapshot().getJSONArray("unusual").size());
		// a multipart answer in Chinese comes through whole
		got = run("http://app.example:8011/servlet/getMyMissions?DriverPhone=13800000001", 4, new HashMap<String, String>());
		assertTrue(String.valueOf(got).contains("北京朝阳仓"));
	}
}
