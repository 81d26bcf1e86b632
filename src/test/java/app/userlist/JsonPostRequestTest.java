package app.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import arab.chatweb.online.R;
import backend.BackendServer;

/** The request path every screen uses: JsonPostRequest through ImageCacheManager to the backend. */
@RunWith(RobolectricTestRunner.class)
public class JsonPostRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<NetworkResponse> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void startBackend() {
        BackendServer.start(BackendServer.DEFAULT_PORT).clear();
    }

    private void post(final Map<String, String> form) throws InterruptedException {
        String url = context.getString(R.string.endpoint) + context.getString(R.string.endpoint2);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, answer::set, error::set) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        ImageCacheManager.getInstance(context).addRequest(request);
        for (int i = 0; i < 500 && answer.get() == null && error.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formReachesTheBackendAndItsAnswerTheListener() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("cmd", "createUser");
        form.put("user_id", "u1");
        form.put("firebase_id", "f1");
        form.put("email", "u1@example.com");
        form.put("nickname", "Sami");
        form.put("gender", "m");
        form.put("app-version-android", null);
        post(form);
        assertTrue(answer.get() != null);

        answer.set(null);
        form.clear();
        form.put("cmd", "fetchUserInfo");
        form.put("email", "u1@example.com");
        post(form);
        JSONObject info = new JSONObject(new String(answer.get().data)).getJSONObject("user_info");
        assertEquals("Sami", info.getString("nickname"));
    }

    @Test
    public void errorStatusReachesTheErrorListener() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("cmd", "noSuchCommand");
        post(form);
        assertEquals(400, error.get().networkResponse.statusCode);
        assertEquals("error", new JSONObject(new String(error.get().networkResponse.data)).getString("status"));
    }
}
