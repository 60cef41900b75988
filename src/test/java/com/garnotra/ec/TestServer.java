package com.garnotra.ec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.shopapi.stub.ShopApiServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/** Test helper: a fresh stand-in API server for the app, and idling the main looper until an answer. */
public class TestServer {
    private static ShopApiServer server;

    /** Starts a fresh stand-in (stopping the last one), points the app at it, returns its base url. */
    public static String start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = ShopApiServer.start(0);
        SessionProvider.get(RuntimeEnvironment.getApplication())
                .setValue(SessionData.KEY_API_BASE_URL, server.getBaseUrl());
        return server.getBaseUrl();
    }

    /** Idles the main looper until done holds or ms pass; returns done's last value. */
    public static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return done.getAsBoolean();
            }
            Thread.sleep(10);
        }
    }
}
