/*
 * Checks the login screen for a user registered through TestSupport. On its first start the screen
 * must read the SMS inbox, served by a test content provider, and keep only the EVC payment
 * messages from sender 192 as parsed evc rows. The tests also check that each bad password shows
 * its own error, and that the contact buttons place a call and send an SMS. Every test grants
 * RECEIVE_SMS before building LoginActivity.
 */
package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The device's SMS inbox, as the tests fill it. */
    public static class Inbox extends ContentProvider {
        /**
         * Static so the test and the provider instance that Robolectric creates share one cursor;
         * rows must be added before setupContentProvider.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{"address", "body", "date"});

        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same cursor for any uri, selection or order, so all filtering of senders and
         * messages is left to the app.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void rightPasswordOpensDashboardAfterFirstLoginStoresTheSendersEvcMessages() {
        Functions fn = TestSupport.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // A receive message from a number with the 252 prefix; the expected row keeps 615123456,
        // so the prefix is dropped and the balance 40.5 is taken from the text.
        Inbox.rows.addRow(new Object[]{"192", "[-EVCPlus-] $5 ayaad ka heshay 252615123456, Tar: 17/12/26 09:15:02, Haraagaagu waa $40.5", 1797498902000L});
        Inbox.rows.addRow(new Object[]{"192", "[-EVCPlus-] $1,200.25 ayaad u wareejisay 615777888, Tar: 17/12/26 10:00:00, Haraagaagu waa $3", 1797501600000L});
        // Comes from a sender other than 192, and the expected result has no row for it.
        Inbox.rows.addRow(new Object[]{"615000000", "[-EVCPlus-] $9 ayaad ka heshay 252615999999", 1797501700000L});
        // Comes from 192 but is not a payment message, so it must not produce a row either.
        Inbox.rows.addRow(new Object[]{"192", "Adeegga EVC Plus waa la cusboonaysiiyay", 1797501800000L});
        Robolectric.setupContentProvider(Inbox.class, "sms");

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Expected rows in id order: "$1,200.25" becomes 1200.25 with the comma removed; whole
        // amounts gain a decimal (5 to 5.0, $3 to 3.0); and the wording of receive or send gives
        // "+" or "-". acc_id IS NULL selects rows not yet assigned to an account.
        assertEquals("5.0,+,615123456,40.5|1200.25,-,615777888,3.0", fn.getFieldValue(
                "SELECT group_concat(amount || ',' || type || ',' || tell || ',' || balance, '|') FROM (SELECT * FROM evc WHERE acc_id IS NULL ORDER BY id)"));
        // The stored date is year-first text, not the day-first form written in the SMS.
        assertTrue(fn.getFieldValue("SELECT date FROM evc WHERE id = 1").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // auto_tell holds "loaded" once the inbox import has run, which is what stops a second
        // import.
        assertEquals("loaded", fn.getFieldValue("SELECT auto_tell FROM user WHERE id = 1"));

        ((EditText) login.findViewById(R.id.password)).setText("sirta");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.started(login));

        // A second start of the login screen adds no rows, so the count stays at the two imported
        // messages.
        Robolectric.setupActivity(LoginActivity.class);
        assertEquals(2, fn.getCount("SELECT id FROM evc"));
    }

    @Test
    public void wrongPasswordsAreRefusedWithTheirErrors() {
        TestSupport.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText password = login.findViewById(R.id.password);
        // Each pair is the typed text and the name of the error string expected: empty, too short,
        // and wrong.
        String[][] cases = {{"", "error_field_required"}, {"sir", "error_invalid_password"}, {"sirtb", "error_incorrect_password"}};
        for (String[] c : cases) {
            password.setText(c[0]);
            login.findViewById(R.id.email_sign_in_button).performClick();
            // The error text is looked up by resource name at run time, so the test follows the
            // app's own strings.
            assertEquals(login.getString(login.getResources().getIdentifier(c[1], "string", login.getPackageName())), password.getError());
        }
        // None of the three refusals started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void contactButtonsCallAndTextTheTeam() {
        TestSupport.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.callUs(null);
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The pattern accepts either of two team numbers, so the test does not depend on which one
        // the app picks.
        assertTrue(call.getData().toString().matches("tel:\\+25260000000[01]"));

        login.sendMsg(null);
        // sendMsg opens a dialog; answer types the message into it and presses its positive
        // button.
        TestSupport.answer("caawimo");
        // The sent SMS carries "IIKEYDI:" and the registered name before the typed text.
        assertTrue(TestSupport.lastText().matches("\\+25260000000[01] IIKEYDI: Axmed Cali Xasan: caawimo"));
    }
}
