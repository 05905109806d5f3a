/*
 * Drives the sample game end to end under Robolectric with native graphics, so views really
 * render. It starts GameActivity and runs the main looper until the agreement alert appears, then
 * presses the alert's positive button. Robolectric records started activities instead of launching
 * them, so the test then polls for the Intent the game starts next. That Intent is built into a
 * LoginActivity by hand, and the LoginDialog it shows is found by the tag BaseDialog.showDialog
 * gives it. Each stage's window is drawn to a PNG.
 */
package com.weltania.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.dialog.LoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Runs the example under Robolectric: starts the stand-in server, launches the game, taps "agree"
 * as a player would and saves what the player sees (the agreement, then the login dialog) as PNG
 * files in target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // Runs before GameActivity is built, so the server is up before the game's first request.
        StandInServer.shared();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        screenshot(agreement.getWindow().getDecorView(), "1-agreement.png");
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = null;
        // Polls up to 500 times with a 10 ms sleep each, about 5 seconds of wall time, so
        // background threads can finish and idle() can deliver what they post to the main thread.
        // The loop stops as soon as an Intent is recorded.
        for (int i = 0; i < 500 && login == null; i++) {
            idle();
            login = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        Activity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        idle();
        // The tag is the dialog's simple class name, because BaseDialog.showDialog adds every
        // dialog that way.
        LoginDialog dialog = (LoginDialog) loginActivity.getFragmentManager().findFragmentByTag("LoginDialog");
        screenshot(dialog.getDialog().getWindow().getDecorView(), "2-login.png");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(View view, String name) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/example", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screenshot " + file.getAbsolutePath());
    }
}
