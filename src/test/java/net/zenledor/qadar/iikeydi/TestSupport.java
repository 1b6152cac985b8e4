/*
 * Helpers shared by the test classes. register goes through the real User form, and evc writes
 * payment rows straight into the database. The other helpers read what the app started, drew or
 * sent under Robolectric. The dialog helpers idle the main looper before taking the latest dialog,
 * so a dialog shown from posted work is found.
 */
package net.zenledor.qadar.iikeydi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/** Shared steps of the tests: registering through the app's form and reading what it shows. */
class TestSupport {

    /** Registers "Axmed Cali Xasan", 615123456, password "sirta" through the User form. */
    static Functions register() {
        User user = Robolectric.setupActivity(User.class);
        Settings.Secure.putString(user.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FirstRunTest.fill(user, "Axmed Cali Xasan", "615123456", "sirta", "sirta");
        user.saveUser(null);
        // Clears the intents that registration started, so a test's first getNextStartedActivity
        // sees only what its own code started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return new Functions(RuntimeEnvironment.getApplication());
    }

    static void evc(Functions fn, String amount, String type, String tell, String accId, String alertDate, String date) {
        // Bound arguments let a null accId or alertDate become SQL NULL. The sms column gets
        // made-up text built from the number and amount, and every column not named keeps its
        // default.
        fn.db.getWritableDatabase().execSQL("INSERT INTO evc (amount,type,tell,sms,acc_id,alert_date,date) VALUES (?,?,?,?,?,?,?)",
                new Object[]{amount, type, tell, "sms " + tell + " " + amount, accId, alertDate, date});
    }

    static String started(Activity activity) {
        // Callers use this only after a screen was started, since the next started intent is read
        // without a null check.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Every text shown in the view and its children, each followed by "|". */
    static String texts(View view) {
        // Walks depth-first, writing a view's own text before its children's; a table row with
        // cells "1" and "x" gives "1|x|".
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Types the text into the latest dialog's field and presses its positive button. */
    static void answer(String text) {
        // The cast expects the latest dialog to be a support AlertDialog, such as the ones
        // answered in the tests.
        AlertDialog dialog = (AlertDialog) dialog();
        // The first EditText found depth-first in the dialog receives the text.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button, so the database writes or SMS it triggers are done
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when none is
     * found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String lastText() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Returns null when no SMS was sent; otherwise the destination and the text, joined by one
        // space.
        return sms == null ? null : sms.getDestinationAddress() + " " + sms.getText();
    }
}
