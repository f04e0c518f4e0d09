package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginBeforeInitCallsBackNoInit() throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        KUSDK.getInstance().setLoginNotifier(new ISDKCallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
                codes.add(code);
            }
        });
        KUSDK.getInstance().login(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        assertEquals(1, codes.size());
        assertEquals(SDKStatusCode.NO_INIT, (int) codes.get(0));
    }
}
