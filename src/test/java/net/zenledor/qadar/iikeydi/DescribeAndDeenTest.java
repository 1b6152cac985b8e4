package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DescribeAndDeenTest {

    @Test
    public void tappedRowIsSavedWithAccountDescriptionAndDueDate() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "30", "-", "615777888", null, null, fn.TAR + " 09:00:00");
        Description list = Robolectric.setupActivity(Description.class);
        TableLayout table = list.findViewById(R.id.tblDesc);
        assertEquals(2, table.getChildCount());
        table.getChildAt(1).performClick();
        Intent picked = shadowOf(list).getNextStartedActivity();

        Description describe = Robolectric.buildActivity(Description.class, picked).setup().get();
        assertEquals("sms 615777888 30", TestSupport.texts(describe.findViewById(R.id.txtSms)).replace("|", ""));
        Spinner account = describe.findViewById(R.id.spAccount);
        account.setSelection(fn.getIndex(account, "Deen"));
        ShadowLooper.idleMainLooper();
        ((EditText) describe.findViewById(R.id.eDescription)).setText("kiro");
        ((EditText) describe.findViewById(R.id.eDate)).setText("2027-02-01");
        describe.updateEvc(null);

        assertEquals("1|kiro|2027-02-01", fn.getFieldValue("SELECT acc_id || '|' || description || '|' || alert_date FROM evc"));
        assertEquals(1, ((TableLayout) describe.findViewById(R.id.tblDesc)).getChildCount());
        assertTrue(TestSupport.lastText().startsWith("0615777888 IIKEYDI:  Waxaan ku amaahiyay $30 oo ah ( kiro )"));
        assertEquals(1, fn.getCount("SELECT id FROM notification WHERE title = 'DEEN 615777888'"));
    }

    @Test
    public void saveBeforeAnAccountIsChosenIsRefusedAndARepaymentWithNoticesOffStoresNoEmptyNotice() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "30", "+", "615777888", null, null, fn.TAR + " 09:00:00");
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("id", "1");
        Description early = Robolectric.buildActivity(Description.class, picked).create().start().resume().get();
        early.updateEvc(null);
        assertEquals("Fadlan Dooro Koontada", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fn.getCount("SELECT id FROM evc WHERE acc_id IS NULL AND description IS NULL"));

        fn.db.crud("UPDATE setting SET val = 'Xiran' WHERE id = 4");
        Description describe = Robolectric.buildActivity(Description.class, picked).setup().get();
        Spinner account = describe.findViewById(R.id.spAccount);
        account.setSelection(fn.getIndex(account, "Deen"));
        ShadowLooper.idleMainLooper();
        describe.updateEvc(null);
        assertEquals("1", fn.getFieldValue("SELECT acc_id FROM evc"));
        assertEquals("Diiwaan gelinta waa lagu guuleestay", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fn.getCount("SELECT id FROM notification"));
    }

    @Test
    public void dailyDueCheckTextsDebtorsOnceOrNotifiesWhenRemindersAreOff() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "10", "-", "615000001", "1", fn.today, fn.TAR + " 09:00:00");
        TestSupport.evc(fn, "4", "+", "615000001", "1", fn.today, fn.TAR + " 10:00:00");
        Robolectric.setupActivity(Description.class);
        assertEquals("0615000001 Waxaa lagaaray xilligii ballan bixinta Deenta Tar: " + fn.today + ", Wadrata lacagta $6.0",
                TestSupport.lastText());
        assertEquals("1", fn.getFieldValue("SELECT group_concat(status) FROM check_deen WHERE date = '" + fn.today + "'"));

        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Robolectric.setupActivity(Description.class);
        assertNull(TestSupport.lastText());

        fn.db.crud("DELETE FROM check_deen");
        fn.db.crud("UPDATE setting SET val = 'Xiran' WHERE id = 2");
        Robolectric.setupActivity(Description.class);
        assertNull(TestSupport.lastText());
        assertEquals(1, fn.getCount("SELECT id FROM notification WHERE title = 'Deen maqan $6.0' AND content LIKE '%wey kaaxiran tahay%'"));
    }

    @Test
    public void debtTabsListDueRowsTextTodaysDebtorsAndSearch() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "10", "-", "615000001", "1", fn.today, fn.TAR + " 09:00:00");
        TestSupport.evc(fn, "5", "-", "615000001", "1", fn.today, fn.TAR + " 09:30:00");
        TestSupport.evc(fn, "3", "+", "615000001", "1", fn.today, fn.TAR + " 10:00:00");
        TestSupport.evc(fn, "8", "-", "615000002", "1", fn.tomorrow, fn.TAR + " 11:00:00");
        TestSupport.evc(fn, "9", "-", "615000003", "2", fn.today, fn.TAR + " 12:00:00");
        fn.db.crud("INSERT INTO check_deen (status,date) VALUES (1,'" + fn.today + "')");
        Deen deen = Robolectric.setupActivity(Deen.class);
        assertEquals("|tell|Wareejisay|Heshay|Haraa|Ballanta|1|615000001|$15.0|$3.0|$12.0|" + fn.today + "|",
                TestSupport.texts(Deen.tblDeenToday).replace("#|", "|"));
        assertEquals("1|615000002|$8.0|$0|$8.0|" + fn.tomorrow + "|", TestSupport.texts(Deen.tblDeenberi.getChildAt(1)));

        deen.findViewById(R.id.fab).performClick();
        TestSupport.answer("Deentaada $ waxay ahayd (t)");
        assertEquals("0615000001 Deentaada $12.0 waxay ahayd " + fn.today, TestSupport.lastText());

        ((ViewPager) deen.findViewById(R.id.container)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Deen.eTell.setText("0000");
        Deen.deenXilli.setText(fn.tomorrow);
        deen.searchDeenXilli(null);
        assertEquals(2, Deen.tblDeenxilli.getChildCount());
        assertTrue(TestSupport.texts(Deen.tblDeenxilli.getChildAt(1)).startsWith("1|615000002|$8.0|Warejisay|Deen|"));
        Deen.deenXilli.setText("");
        deen.searchDeenXilli(null);
        assertEquals(5, Deen.tblDeenxilli.getChildCount());
    }
}
