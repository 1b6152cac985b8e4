/*
 * Opens each secondary screen on a freshly registered user and checks what it shows or writes. The
 * screens are the monthly report, the services table, the notification list and its detail dialog,
 * the setting switches and their dialog, the password change, the permission switch, and the about
 * and tutorial screens. Rows are inserted through Functions or TestSupport.evc before the activity
 * is built, because each screen reads them when it starts. Expected texts come from
 * TestSupport.texts, which lists every shown text depth-first with a "|" after each.
 */
package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void reportTotalsEachMonthNewestFirst() {
        Functions fn = TestSupport.register();
        // Two rows fall in one month and the third in the next, so the report must group two
        // months.
        TestSupport.evc(fn, "10", "+", "615000001", null, null, "2026-11-03 09:00:00");
        TestSupport.evc(fn, "4", "-", "615000001", null, null, "2026-11-30 09:00:00");
        TestSupport.evc(fn, "7", "-", "615000001", null, null, "2026-12-01 09:00:00");
        Report report = Robolectric.setupActivity(Report.class);
        // Header cells come first, then one numbered row per month, newest first. The later month
        // has only the 7 sent, so it shows $0 received, $7.0 sent and $-7.0 difference. The
        // earlier month shows 10 in, 4 out and 6.0. A month with nothing received prints $0
        // without a decimal.
        assertEquals("#|Bisha|Heshay|Dirtay|Farqi|1|2026-12|$0|$7.0|$-7.0|2|2026-11|$10.0|$4.0|$6.0|",
                TestSupport.texts(report.findViewById(R.id.table)));
    }

    @Test
    public void servicesShowTheirRows() {
        Functions fn = TestSupport.register();
        fn.db.crud("INSERT INTO services (title,description) VALUES ('Kaarka','Kaar hadal')");
        Services services = Robolectric.setupActivity(Services.class);
        // Child 0 is the header row, so child 1 is the first service.
        assertEquals("1|Kaarka|Kaar hadal|", TestSupport.texts(((TableLayout) services.findViewById(R.id.table)).getChildAt(1)));
    }

    @Test
    public void notificationsListNewestFirstAndTappedRowOpensItsText() {
        Functions fn = TestSupport.register();
        fn.db.crud("INSERT INTO notification (title,content,type) VALUES ('DEEN 615000001','Qoraalka hore','DEEN')");
        fn.db.crud("INSERT INTO notification (title,content,type) VALUES ('DEEN 615000002','Qoraalka dambe','DEEN')");
        Notification_list list = Robolectric.setupActivity(Notification_list.class);
        ListView view = list.findViewById(R.id.list_view);
        assertEquals(2, view.getAdapter().getCount());
        // With the newest row first, position 1 is the notification inserted first.
        shadowOf(view).performItemClick(1);
        // dialogTexts idles the main looper first, so the dialog opened by the click is the one
        // read.
        assertTrue(TestSupport.dialogTexts().contains("DEEN 615000001|Qoraalka hore|"));
    }

    @Test
    public void settingSwitchesWriteFuranOrXiranAndTheDialogSavesTheMessage() {
        Functions fn = TestSupport.register();
        Setting setting = Robolectric.setupActivity(Setting.class);
        // The address field shows the value of setting 1 written at registration.
        assertEquals("192", ((TextView) setting.findViewById(R.id.txtDiraha)).getText().toString());
        Switch deen = setting.findViewById(R.id.smsDeen);
        deen.setChecked(false);
        // Turning a switch off writes "Xiran" to its setting row straight away.
        assertEquals("Xiran", fn.getFieldValue("SELECT val FROM setting WHERE id = 2"));
        deen.setChecked(true);
        // Turning this switch on opens a dialog; the typed text becomes the description of setting
        // 2, and its val returns to "Furan".
        TestSupport.answer("Bixi $ ka hor (t)");
        assertEquals("Furan|Bixi $ ka hor (t)", fn.getFieldValue("SELECT val || '|' || description FROM setting WHERE id = 2"));
        ((Switch) setting.findViewById(R.id.swWargelinDeen)).setChecked(false);
        ((Switch) setting.findViewById(R.id.swEvcBeen)).setChecked(false);
        // The other two switches write settings 3 and 4 in the same way.
        assertEquals("Xiran,Xiran", fn.getFieldValue("SELECT group_concat(val) FROM setting WHERE id IN (3,4)"));
    }

    @Test
    public void passwordChangesOnlyWithTheOldPasswordAndAConfirmation() {
        Functions fn = TestSupport.register();
        ChangePassword change = Robolectric.setupActivity(ChangePassword.class);
        // Each case is old, new and confirmation passwords with the expected toast. The checks run
        // in this order: empty old, empty new, new shorter than four characters, mismatched
        // confirmation, wrong old. Only the last case succeeds.
        String[][] cases = {
                {"", "cusub", "cusub", "Soo gali eray marida hore"},
                {"sirta", "", "", "Soo gali eray marida cusub"},
                {"sirta", "abc", "abc", "Eray marida 4 god kama yaraan karto"},
                {"sirta", "cusub", "cusbb", "Hubi eray marida cusub"},
                {"qalad", "cusub", "cusub", "Iska hubi eray maridii hore, waa qalade"},
                {"sirta", "cusub", "cusub", "Eray Marida waala bedelay"},
        };
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.prompt_password_old)).setText(c[0]);
            ((EditText) change.findViewById(R.id.prompt_password_cusub)).setText(c[1]);
            ((EditText) change.findViewById(R.id.prompt_password_hubi)).setText(c[2]);
            change.updatePassword(null);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After the one accepted change, only the password differs; name and number are kept.
        assertEquals("cusub|Axmed Cali Xasan|615123456", fn.getFieldValue("SELECT password || '|' || name || '|' || tell FROM user"));
        // The successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.started(change));
    }

    @Test
    public void permissionSwitchRequestsThePermission() {
        Permission permission = Robolectric.setupActivity(Permission.class);
        ((Switch) permission.findViewById(R.id.call)).setChecked(true);
        // Only the request for CALL_PHONE is checked; the permission is never granted here.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aboutOpensTheTutorialWhoseButtonOpensTheDashboard() {
        About about = Robolectric.setupActivity(About.class);
        // The title carries the version shown on the about screen.
        assertEquals("IIKEYDI 1.5.5", about.getTitle().toString());
        about.openTutorial(null);
        // A started intent does not create an activity under Robolectric, so the tutorial is built
        // separately to press its button.
        Tuto1 tutorial = Robolectric.setupActivity(Tuto1.class);
        assertEquals(Tuto1.class.getName(), TestSupport.started(about));
        tutorial.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.started(tutorial));
    }
}
