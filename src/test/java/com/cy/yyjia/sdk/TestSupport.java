package com.cy.yyjia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cy.yyjia.sdk.http.result.CodeDataResult;

import java.util.function.BooleanSupplier;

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
