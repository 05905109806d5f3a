/*
 * Helpers the Robolectric tests share: reaching the StandInServer, bringing up the SDK on a game
 * activity, finding the activities, dialogs and views the SDK opened, and waiting for asynchronous
 * results. Everything that waits goes through until, which idles the main looper between polls so
 * callbacks posted from network threads run on the test thread. Answer captures a CodeDataResult's
 * success or error so a test can read it after await.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.InitListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Shared by the tests: the stand-in server, waiting for answers while idling the main looper, and
 * a CodeDataResult that records what it got.
 */
public final class TestSupport {

    /**
     * Checked exceptions from reaching the server become AssertionError, so callers need no throws
     * clause.
     */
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
        // setup() runs the activity through create, start and resume, so init gets a live
        // activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        server();
        // Each game listener appends its name to events, which tests later compare as a list.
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
        // Blocks until the InitListener has reported success; an initError entry leaves the loop
        // to time out.
        until(() -> events.contains("init"));
        return game;
    }

    /**
     * The activity that the given one started last, created and resumed.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the next intent from the queue, so each call consumes one
        // start.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static <T extends BaseDialog> T dialog(Activity host, Class<T> type) {
        // Idling first lets pending fragment transactions commit; the dialog is found by its
        // simple class name as tag, and is null if it was never added.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(host.getFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public static View view(BaseDialog dialog, String name) {
        // Ids are resolved by resource name through ResourceUtils, so tests name views as the
        // layouts do.
        return dialog.getView().findViewById(ResourceUtils.getIdById(dialog.getActivity(), name));
    }

    public static void type(BaseDialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    public static void click(BaseDialog dialog, String name) {
        view(dialog, name).performClick();
    }

    /**
     * A new account on the stand-in, registered by name.
     */
    public static String account(Context context, String password) {
        // The name is u plus up to eight digits of nanoTime, so accounts made by different tests
        // do not collide; type account with an empty code registers without a phone.
        String name = "u" + System.nanoTime() % 100000000;
        new Answer().run(a -> HttpModel.register(context, name, password, "", "account", "", "", a));
        return name;
    }

    /**
     * The sub-account picker once it lists count accounts.
     */
    public static AlertDialog subAccounts(int count) {
        // The picker is returned only once the latest AlertDialog is showing with exactly count
        // rows, so a dialog still filling its list is not returned early.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == count);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static long logged(String tag, String start) {
        // Counts log lines under tag whose message starts with start; tests compare counts before
        // and after a step.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    public static void until(BooleanSupplier condition) {
        // Polls every 10 ms for up to ten seconds, idling the main looper before each check, and
        // fails the test once the deadline has passed.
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

    /**
     * Only one of data and error is set per answer; await treats either as done.
     */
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
                // Any exception from starting the call fails the test instead of leaving it
                // waiting.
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
