package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsAndCashTest {

    @Test
    public void savedAccountJoinsTheTable() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "7", "+", "615000001", "2", null, fn.TAR + " 09:00:00");
        Account_Reg accounts = Robolectric.setupActivity(Account_Reg.class);
        ((EditText) accounts.findViewById(R.id.eacc_Name)).setText("Suuq");
        accounts.saveAccount(null);
        TableLayout table = accounts.findViewById(R.id.tblAcc);
        assertEquals(5, table.getChildCount());
        assertEquals("2|Lacag soo qaldantay|$7.0|$0|$7.0|2|", TestSupport.texts(table.getChildAt(2)));
        assertEquals("4|Suuq|$0|$0|$0|4|", TestSupport.texts(table.getChildAt(4)));
    }

    @Test
    public void emptyAndDuplicateNamesAndIncompleteCashAreRefused() {
        Functions fn = TestSupport.register();
        Account_Reg accounts = Robolectric.setupActivity(Account_Reg.class);
        EditText name = accounts.findViewById(R.id.eacc_Name);
        name.setText("  ");
        accounts.saveAccount(null);
        assertEquals("Fadlan Soo Geli Magaca Koontada", ShadowToast.getTextOfLatestToast());
        name.setText("deen");
        accounts.saveAccount(null);
        assertEquals("Magaca koontada wuu jiraa", ShadowToast.getTextOfLatestToast());

        Cash cash = Robolectric.setupActivity(Cash.class);
        ((EditText) cash.findViewById(R.id.eCash)).setText("5");
        cash.saveCash(null);
        assertEquals("Fadlan dooro Nuuca lacagta", ShadowToast.getTextOfLatestToast());
        ((EditText) cash.findViewById(R.id.eCash)).setText(" ");
        check(cash, 0);
        cash.saveCash(null);
        assertEquals("Fadlan Geli Lacagta", ShadowToast.getTextOfLatestToast());
        Cash early = Robolectric.buildActivity(Cash.class).create().start().resume().get();
        check(early, 0);
        ((EditText) early.findViewById(R.id.eCash)).setText("5");
        early.saveCash(null);
        assertEquals("Fadlan Dooro Koontada", ShadowToast.getTextOfLatestToast());
        assertEquals(3, fn.getCount("SELECT id FROM account"));
        assertEquals(0, fn.getCount("SELECT id FROM evc"));
    }

    @Test
    public void deenCashEntryIsStoredCountedTextedAndNotified() {
        Functions fn = TestSupport.register();
        Cash cash = Robolectric.setupActivity(Cash.class);
        Spinner account = cash.findViewById(R.id.spAccount1);
        account.setSelection(fn.getIndex(account, "Deen"));
        ShadowLooper.idleMainLooper();
        check(cash, 1);
        ((EditText) cash.findViewById(R.id.eCash)).setText("50");
        ((EditText) cash.findViewById(R.id.eCashnumber)).setText("615777888");
        ((EditText) cash.findViewById(R.id.ekashDescription)).setText("bariis");
        ((EditText) cash.findViewById(R.id.ekashDate)).setText("2027-01-05");
        cash.saveCash(null);

        assertEquals("50.0|-|615777888|1|bariis|2027-01-05|" + fn.TAR, fn.getFieldValue(
                "SELECT amount || '|' || type || '|' || tell || '|' || acc_id || '|' || description || '|' || alert_date || '|' || substr(date,1,10) FROM evc"));
        assertEquals("1", fn.getFieldValue("SELECT clicked FROM account WHERE id = 1"));
        String text = "IIKEYDI: Waxaan ku amaahiyay $50 oo ah ( bariis ), Tar: " + fn.today + ", Wadartuna waa $50";
        assertEquals("0615777888 " + text, TestSupport.lastText());
        assertEquals(text, fn.getFieldValue("SELECT content FROM notification WHERE title = 'DEEN 615777888'"));
        NotificationManager manager = (NotificationManager) cash.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(text, shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }

    @Test
    public void accountAddedFromTheDialogIsSelected() {
        TestSupport.register();
        Cash cash = Robolectric.setupActivity(Cash.class);
        cash.accountModal(null);
        TestSupport.answer("Ganacsi");
        assertEquals("Ganacsi", ((Spinner) cash.findViewById(R.id.spAccount1)).getSelectedItem());
    }

    private static void check(Cash cash, int index) {
        RadioGroup group = cash.findViewById(R.id.radioGroup);
        group.check(group.getChildAt(index).getId());
    }
}
