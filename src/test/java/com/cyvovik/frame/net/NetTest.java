/*
 * Checks the Volley wrappers against the app server. A BaseTask either posts a map or fetches a
 * built query URL. Its listeners put the body or the error message into a two-slot array that each
 * test polls. Two routes, added once per class, echo back the method and the parameters or raw
 * body, so what reached the server can be compared as a string.
 */
package com.cyvovik.frame.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.netbase.BaseTask;
import com.cyvovik.frame.net.netbase.VolleyErrorHelper;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.net.utils.VolleyConnection;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 gets a success body and slot 1 an error message; JUnit makes a new instance for each
     * test, so both start null.
     */
    private final String[] reply = new String[2];

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
        AppServer.routes.put("echo", r -> r.method + " " + r.params);
        AppServer.routes.put("echoJson", r -> Map.of("method", r.method, "body", new String(r.body, StandardCharsets.UTF_8)));
    }

    private BaseTask task(String url, boolean post) {
        BaseTask task = new BaseTask(context) {
            @Override
            public void doTask() {
                if (post) setPostUrl(url); else setUrl(url);
            }
        };
        task.setListeners(new BaseSuccess(context) {
            @Override
            public void onResponse(String s) {
                reply[0] = s;
            }
        }, new BaseError(context) {
            @Override
            public void onErrorResponse(VolleyError e) {
                reply[1] = VolleyErrorHelper.getMessage(e, context);
            }
        });
        return task;
    }

    @Test
    public void postMapAndGetQueryReachTheServerByName() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userId", "1001");
        BaseTask post = task(ConnUrls.FL_URL + "echo", true);
        post.setMap(map);
        post.doTask();
        assertTrue(Wait.until(() -> reply[0] != null));
        // The server sees the posted map's one entry as a POST parameter.
        assertEquals("POST {userId=1001}", reply[0]);

        // Cleared so the next wait sees the GET reply and not the POST one still in the slot.
        reply[0] = null;
        map.put("token", "t");
        map.put("key", "a b&c=d");
        // The map still holds userId; for key to arrive as a b&c=d in one piece, getPUTUrl has to
        // escape the space, & and = in the values.
        task(ForFl.getPUTUrl(map, ConnUrls.FL_URL + "echo"), false).doTask();
        assertTrue(Wait.until(() -> reply[0] != null));
        assertEquals("GET {userId=1001, key=a b&c=d, token=t}", reply[0]);
    }

    @Test
    public void tasksShareOneQueueAndTheJsonPostSendsItsMap() {
        // Separate VolleyConnection objects hand back the same queue, and the same holds for the
        // second class of this name.
        assertSame(new VolleyConnection(context).getRequestQueue(), new VolleyConnection(context).getRequestQueue());
        net.beldelix.VolleyConnection c = new net.beldelix.VolleyConnection(context);
        assertSame(c.getRequestQueue(), new net.beldelix.VolleyConnection(context).getRequestQueue());
        JSONObject[] json = new JSONObject[1];
        // The map goes out as a JSON body; echoJson returns that body as text, so it must read
        // {"userId":"1001"} exactly.
        c.HttpJsonPOSTByVolley(ConnUrls.FL_URL + "echoJson", r -> json[0] = r, e -> fail(e.toString()), Map.of("userId", "1001"));
        assertTrue(Wait.until(() -> json[0] != null));
        assertEquals("POST", json[0].optString("method"));
        assertEquals("{\"userId\":\"1001\"}", json[0].optString("body"));
    }

    @Test
    public void unreachableUrlReachesTheErrorListenerWithItsMessage() {
        // Port 9 on that host gets no answer, so only the error listener fires, and
        // VolleyErrorHelper turns the failure into the generic server-down string.
        task("http://www.app.example:9/none", false).doTask();
        assertTrue(Wait.until(() -> reply[1] != null));
        assertEquals(context.getString(R.string.generic_server_down), reply[1]);
        assertNull(reply[0]);
    }
}
