/*
 * Robolectric tests for the SDK's reusable pieces. The dialog builders' buttons must run their
 * listener and close the dialog. The center loading overlay and the loading dialogs must show and
 * hide. RSA encryption must split long input into blocks that the matching private key can
 * decrypt. Ages taken from ID numbers must count the birthday. Durations must format as expected,
 * and a time window that wraps past midnight must be recognized. Each test gets a fresh activity
 * and a list recording which listener fired.
 */
package com.vellalia.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.utils.LoadingDialogUtil;
import com.vellalia.authentication.utils.LoadingUtil;
import com.vellalia.authentication.utils.RSAUtil;
import com.vellalia.authentication.view.GoToRealNameDialog;
import com.vellalia.authentication.view.RealNameInfoDialog;
import com.vellalia.authentication.view.RealNameNoticeDialog;
import com.vellalia.authentication.view.WarningDialog;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialogs, loading indicators and helpers that the SDK offers as a library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own activity
     * and an empty click list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> clicks = new ArrayList<>();

    /**
     * Each listener records its own name, which lets press check that the right one fired.
     */
    private View.OnClickListener listener(String name) {
        return v -> clicks.add(name);
    }

    /**
     * Shows the dialog first because some dialogs are pressed twice, and the first press dismisses
     * them. Removing the last entry confirms which listener fired and leaves the list as it was.
     */
    private void press(Dialog dialog, int id, String expectedClick) {
        dialog.show();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(expectedClick, clicks.remove(clicks.size() - 1));
    }

    @Test
    public void dialogButtonsRunTheirListenerAndDismiss() {
        GoToRealNameDialog goTo = new GoToRealNameDialog.Builder(activity).setTitle("t").setMessage("m")
                .setPositiveButton("ok", listener("positive")).setNegativeButton("no", listener("negative")).create();
        press(goTo, R.id.dialog_button_positive, "positive");
        // Reuses the dialog that the positive press closed, which shows that a dismissed dialog
        // can be shown again and its other button still works.
        press(goTo, R.id.dialog_button_negative, "negative");
        press(new RealNameNoticeDialog.Builder(activity).setTitle("t").setMessage("m").setCloseButton(listener("close")).create(),
                R.id.dialog_close, "close");
        WarningDialog warning = new WarningDialog.Builder(activity).setTitle("t").setMessage(R.string.real_name_fail)
                .setPositiveButton("ok", listener("warning")).create();
        // Confirms that setMessage(int) displays the resolved string, not the number.
        assertEquals(activity.getString(R.string.real_name_fail), ((TextView) warning.findViewById(R.id.dialog_message)).getText().toString());
        press(warning, R.id.dialog_button_positive, "warning");
        // Only the negative listener is set, so both the close icon and the negative button must
        // route to it.
        RealNameInfoDialog info = new RealNameInfoDialog.Builder(activity).setNegativeButton("no", listener("cancel")).create();
        press(info, R.id.iv_close, "cancel");
        press(info, R.id.dialog_button_negative, "cancel");
    }

    @Test
    public void loadingOverlayAndDialogsShowAndClose() {
        // Showing the overlay on another activity first checks that a later call attaches the
        // overlay to the activity it is given.
        LoadingUtil.showCenterLoading(Robolectric.setupActivity(Activity.class), "first");
        LoadingUtil.showCenterLoading(activity, "loading");
        View overlay = activity.findViewById(R.id.fl_global_center_loading);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("loading", ((TextView) activity.findViewById(R.id.tv_global_center_loading)).getText().toString());
        LoadingUtil.hideCenterLoading(activity);
        // Hiding keeps the overlay view in the layout and only sets it to GONE.
        assertEquals(View.GONE, overlay.getVisibility());

        Dialog text = LoadingDialogUtil.createTextLoadingDialog(activity, "wait");
        Dialog plain = LoadingDialogUtil.createLoadingDialog(activity);
        // The factory methods already show their dialogs, so no show() call is needed here.
        assertTrue(text.isShowing() && plain.isShowing());
        assertEquals("wait", ((TextView) text.findViewById(R.id.tipTextView)).getText().toString());
        LoadingDialogUtil.closeDialog(text);
        LoadingDialogUtil.closeDialog(plain);
        assertFalse(text.isShowing() || plain.isShowing());
    }

    @Test
    public void rsaEncryptsLongInputInBlocksForThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key, PKCS#1 padding takes at most 117 plain bytes per block and returns
        // 128 bytes. The 220-byte text therefore needs two blocks (117 + 103), giving 256
        // encrypted bytes.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String text = "13800138000".repeat(20);
        String encrypted = RSAUtil.encrypt(text, RSAUtil.getPublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT)));

        byte[] bytes = Base64.decode(encrypted, Base64.DEFAULT);
        assertEquals(256, bytes.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own, and the parts are joined in order.
        out.write(cipher.doFinal(bytes, 0, 128));
        out.write(cipher.doFinal(bytes, 128, 128));
        assertArrayEquals(text.getBytes(), out.toByteArray());
    }

    @Test
    public void ageCountsTheBirthdayIn18And15DigitNumbers() {
        // A birthday falling tomorrow, 18 years back, means the holder is still 17.
        String tomorrow = LocalDate.now().minusYears(18).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(17, IdcardUtil.getAgeByIdNumber("110101" + tomorrow + "0011"));
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        // The birthday is the first of the current month 17 years ago, so it has already passed
        // and the age is 17. A month later it has not passed yet, which gives 16. December skips
        // that case because month 13 does not exist.
        String year = String.valueOf(now.get(Calendar.YEAR) - 17);
        assertEquals(17, IdcardUtil.getAgeByIdNumber(String.format("110101%s%02d010011", year, month)));
        if (month < 12) {
            assertEquals(16, IdcardUtil.getAgeByIdNumber(String.format("110101%s%02d010011", year, month + 1)));
        }
        int age = now.get(Calendar.YEAR) - 1990;
        // This is the 15-digit form with year 90, read as 1990, so the age is the current year
        // minus 1990 once this month's birthday has passed.
        assertEquals(age, IdcardUtil.getAgeByIdNumber(String.format("11010190%02d01001", month)));
        if (month < 12) {
            assertEquals(age - 1, IdcardUtil.getAgeByIdNumber(String.format("11010190%02d01001", month + 1)));
        }
    }

    @Test
    public void timeIsFormattedInItsThreeRangesAndRangesCrossMidnight() {
        // 3725 seconds is 1 hour 2 minutes 5 seconds; seconds are dropped once there are hours.
        // Zero minutes or zero seconds are left out entirely, as the 3600 and 60 cases show.
        assertEquals("1小时2分", DateUtil.getFormatTime(3725));
        assertEquals("1小时", DateUtil.getFormatTime(3600));
        assertEquals("1分1秒", DateUtil.getFormatTime(61));
        assertEquals("1分", DateUtil.getFormatTime(60));

        // localHour changes the JVM-wide default time zone, so the finally block must put it back
        // for the other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            MinorsLimitTest.localHour(23);
            // The 22:00–06:00 window wraps past midnight, so 23:00 and 03:00 fall inside it and
            // noon falls outside.
            assertTrue(DateUtil.atTheCurrentTime(22, 0, 6, 0));
            MinorsLimitTest.localHour(3);
            assertTrue(DateUtil.atTheCurrentTime(22, 0, 6, 0));
            MinorsLimitTest.localHour(12);
            assertFalse(DateUtil.atTheCurrentTime(22, 0, 6, 0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
