package com.vellalia.authentication.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.vellalia.authentication.R;
import com.vellalia.authentication.test.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the demo app with Robolectric as its Android host (README: start command): launches
 * MainActivity, runs its main looper, prints the log and saves a screenshot of each screen under
 * target/screens. Given -Dname and -Didcard, it types them into the real-name dialog, submits them,
 * closes the answer and presses the 实名认证 button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-hdpi")
public class StartMainActivity {
    private final File dir = new File("target/screens");
    private int screens;

    @Test
    public void start() throws Exception {
        // Sends the Android log to the console.
        ShadowLog.stream = System.out;
        dir.mkdirs();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Real time lets background work post its results. With no dialog given, run waits the
        // full 2.5 s.
        run(2500, null);
        screenshot(activity, "start");

        String name = System.getProperty("name");
        String idcard = System.getProperty("idcard");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without both properties, or without a showing dialog, the run ends after the first
        // screenshot.
        if (name == null || idcard == null || dialog == null || !dialog.isShowing()) {
            return;
        }
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText(idcard);
        screenshot(activity, "typed");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        // Idles once so the click handling settles before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (dialog.isShowing()) { // the dialog refused the input and shows why
            screenshot(activity, "refused");
            return;
        }
        // the answers of the check (and query) arrive on the main looper, then the login record is sent
        run(12000, dialog);
        screenshot(activity, "answer");
        Dialog answer = ShadowDialog.getLatestDialog();
        run(3000, answer);
        // A new screenshot is taken only when another dialog has replaced the answer.
        if (ShadowDialog.getLatestDialog() != answer) {
            screenshot(activity, "after");
        }
        // the answer is closed and 实名认证 pressed: a verified user is called back with the stored age
        Dialog top = ShadowDialog.getLatestDialog();
        top.dismiss();
        activity.findViewById(R.id.btn_authentication).performClick();
        run(3000, top);
        screenshot(activity, "button");
    }

    /** Runs the main looper for up to the given real time, or until a dialog other than shown is on top. */
    private static void run(long millis, Dialog shown) throws InterruptedException {
        // The limit is in nanoseconds: 3000 ms is 3,000,000,000 ns.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog top = ShadowDialog.getLatestDialog();
            // One more idle lets tasks posted by the new dialog run before returning.
            if (shown != null && top != shown && top != null && top.isShowing()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // The sleep gives threads doing network work time between idles.
            Thread.sleep(50);
        }
    }

    /** The activity's window with the dialog on top (if one is showing), as a PNG under target/screens. */
    private void screenshot(Activity activity, String what) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The decor view must already have a size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Alpha 0x99 (153 of 255) darkens the activity behind the dialog by about 60 percent.
            canvas.drawARGB(0x99, 0, 0, 0);
            // Centres the dialog. For example, a 600 px bitmap and a 400 px dialog shift it 100
            // px.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The counter keeps files in shot order: 01-start.png, 02-typed.png, and so on.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, what));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
