package com.cy.yyjia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.InitListener;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Shared by the tests: the stand-in server, waiting for answers while idling the main looper, and
 * a CodeDataResult that records what it got.
 */
public final class TestSupport {

    public static StandInServer server() {
        try {
            return StandInServer.shared();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A game activity with the SDK initialised against the stand-in; the game's listeners add
     * their names to events.
     */
    public static Activity initSdk(List<String> events) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        server();
        SdkCenter.getInstance().setLogoutListener(() -> events.add("logout"));
        SdkCenter.getInstance().setChangePasswordListener(() -> events.add("changePassword"));
        SdkCenter.getInstance().setExitGameListener(() -> events.add("exit"));
        SdkCenter.getInstance().init(game, new InitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onError(String msg) {
                events.add("initError");
            }
        });
        until(() -> events.contains("init"));
        return game;
    }

    public static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Answer extends CodeDataResult {
        public String data;
        public String error;

        @Override
        public void onSuccess(String result) {
            data = result;
        }

        @Override
        public void onError(int code, String msg, Exception e) {
            error = msg;
        }

        public interface Call {
            void run(Answer answer) throws Exception;
        }

        /**
         * Makes the call with this answer and waits for it.
         */
        public Answer run(Call call) {
            try {
                call.run(this);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return await();
        }

        public Answer await() {
            until(() -> data != null || error != null);
            return this;
        }
    }
}
