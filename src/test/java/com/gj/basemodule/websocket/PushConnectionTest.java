/*
 * Connects the push WebSocket controller to the hub of a local StandInServer as a freshly created
 * account. The hub then pushes one command, and the test checks that it comes out of MessageCenter
 * as a Result for that command's subscribers. Raw socket text goes through
 * WebSocketClient.handleRawMessage, and the test idles the main looper while polling so that
 * posted deliveries run.
 */
package com.gj.basemodule.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.engine.BaseWebSocketController;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job: the push connection (BaseWebSocketController, WebSocketClient) connects to the stand-in's
 * push socket and hands its events to the app through the message bus.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    private StandInServer server;
    private BaseWebSocketController controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        Logger.initIfNeeded("PushConnectionTest");
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        // The controller is only created inside the test, so tearDown skips it if the test failed
        // before that point; the server is stopped either way.
        if (controller != null) {
            controller.destroy();
            controller.disconnect();
        }
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart, about 5 seconds in all, and runs main-looper work after
     * each sleep. It stops as soon as done holds and never fails on its own, so each caller
     * asserts afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushedEventReachesTheListenerOfItsCommand() throws Exception {
        Store.Account account = server.store().createAccount();
        WebSocketClient client = new WebSocketClient();
        // The trailing empty braces create an anonymous subclass of BaseWebSocketController whose
        // listener only forwards each text frame to the client.
        controller = new BaseWebSocketController(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                client.handleRawMessage(text);
            }
        }) {
        };
        // uid is set before the URL is built and connected, and the hub is later checked for this
        // same account uid.
        controller.uid = String.valueOf(account.uid);
        controller.connect(controller.buildUrl("127.0.0.1", String.valueOf(server.hub().port()), null));
        waitFor(() -> server.hub().isConnected(account.uid));
        assertTrue(server.hub().isConnected(account.uid));

        Object owner = new Object();
        List<Result> received = new ArrayList<>();
        MessageCenter.getInstance().subscribe(new MessageHandler<Result>(Result.class) {
            @Override
            public void onMessage(Message message, Result data) {
                received.add(data);
            }
        }, "onCommonNotice", owner);
        // The subscription is keyed by owner, and the finally block unregisters it so that a
        // failed assertion does not leave the handler on the shared MessageCenter.
        try {
            server.hub().send(account.uid, "onCommonNotice", "0", "hello", null);
            waitFor(() -> !received.isEmpty());
            assertEquals(1, received.size());
            assertEquals("onCommonNotice", received.get(0).cmd);
            assertEquals("hello", received.get(0).msg);
        } finally {
            MessageCenter.getInstance().unregister(owner);
        }
    }
}
