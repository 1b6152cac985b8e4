/*
 * Drives the first-launch path under Robolectric and checks the refusals of the registration form.
 * Starting LoginActivity must start WelcomeActivity, whose openUser starts the User form. Saving
 * that form stores the user, three accounts and four settings, then starts LoginActivity again.
 * Each screen is built from the intent the previous one started, so the steps must run in this
 * order. The second test sends six bad forms to one User activity, checks each refusal toast, and
 * then checks that no user row was written.
 */
package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunLeadsThroughWelcomeAndRegistrationBackToLogin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent welcomeIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        welcome.openUser(null);
        Intent userIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(User.class.getName(), userIntent.getComponent().getClassName());

        User user = Robolectric.buildActivity(User.class, userIntent).setup().get();
        // Gives the secure ANDROID_ID a known value before saveUser runs; TestSupport.register
        // does the same before every registration.
        Settings.Secure.putString(user.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        fill(user, "Axmed Cali Xasan", "615123456", "sirta", "sirta");
        user.saveUser(null);

        Functions fn = new Functions(user);
        // Matching on the typed password as well as the number shows the password is stored as
        // entered.
        assertEquals("Axmed Cali Xasan", fn.getFieldValue("SELECT name FROM user WHERE tell = '615123456' AND password = 'sirta'"));
        // group_concat joins the three account rows that registration creates, separated by
        // commas, in the order SQLite returns them.
        assertEquals("Deen,Lacag soo qaldantay,IIKEYDI kahor", fn.getFieldValue("SELECT group_concat(account) FROM account WHERE tell = '615123456'"));
        // Four setting rows are expected: the first holds a value, and the other three start as
        // "Furan", the word the Setting screen writes when a switch is on.
        assertEquals("192,Furan,Furan,Furan", fn.getFieldValue("SELECT group_concat(val) FROM setting"));
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationChecksRunInOrderAndWriteNothingUntilAllPass() {
        User user = Robolectric.setupActivity(User.class);
        // Each row holds name, number, password, confirmation and the expected toast. Each row
        // breaks a single check of an otherwise valid form, in order: empty name, two-word name,
        // eight-digit number, three-character password, empty confirmation, mismatched
        // confirmation.
        String[][] refused = {
                {"", "615123456", "sirta", "sirta", "Soo Geli Magaca"},
                {"Axmed Cali", "615123456", "sirta", "sirta", "Magaca waa 2 fadlan 3 kadhig"},
                {"Axmed Cali Xasan", "61512345", "sirta", "sirta", "Telka waa inuu 9 god ahaadaa 61 ka bilow"},
                {"Axmed Cali Xasan", "615123456", "sir", "sir", "Eray marida 4 god kama yaraan karto"},
                {"Axmed Cali Xasan", "615123456", "sirta", "", "Soo Geli Eray marida"},
                {"Axmed Cali Xasan", "615123456", "sirta", "sirtb", "Eray marida isma waa faqsana"},
        };
        for (String[] form : refused) {
            fill(user, form[0], form[1], form[2], form[3]);
            user.saveUser(null);
            // Only the latest toast can be read, so each save must stop at its first failed check
            // for the expected text to match.
            assertEquals(form[4], ShadowToast.getTextOfLatestToast());
        }
        // Zero rows after all six refusals shows that no refused save wrote a partial user.
        assertEquals(0, new Functions(user).getCount("SELECT id FROM user"));
    }

    /**
     * Sets all four fields every time, so a value from an earlier case never carries into the next
     * one; TestSupport.register reuses it.
     */
    static void fill(User user, String name, String number, String pass, String confirm) {
        ((EditText) user.findViewById(R.id.ename)).setText(name);
        ((EditText) user.findViewById(R.id.enumber)).setText(number);
        ((EditText) user.findViewById(R.id.epass)).setText(pass);
        ((EditText) user.findViewById(R.id.repass)).setText(confirm);
    }
}
