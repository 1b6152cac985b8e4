package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void totalsShowTodayThisMonthAndAllTime() {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "10", "+", "615000001", "2", null, fn.TAR + " 09:00:00");
        TestSupport.evc(fn, "4", "-", "615000001", "2", null, fn.TAR + " 10:00:00");
        TestSupport.evc(fn, "20", "+", "615000002", "2", null, fn.FIRST_MONTH + " 00:00:01");
        TestSupport.evc(fn, "100", "+", "615000003", "2", null, "2020-01-31 23:59:59");
        TestSupport.evc(fn, "50", "-", "615000003", "2", null, "2020-01-01 08:00:00");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String todayIn = fn.TAR.equals(fn.FIRST_MONTH) ? "30" : "10";
        assertEquals("Maanta heshay: $" + todayIn, text(main, R.id.txttodayin));
        assertEquals("Maanta dirtay: $4", text(main, R.id.txttodayout));
        assertEquals("Bishaan heshay: $30", text(main, R.id.txtmonthin));
        assertEquals("Bishaan dirtay: $4", text(main, R.id.txtmonthout));
        assertEquals("Dhammaan heshay: $130", text(main, R.id.txtallin));
        assertEquals("Dhammaan dirtay: $54", text(main, R.id.txtallout));
    }

    @Test
    public void eachTileOpensItsScreen() {
        TestSupport.register();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridView1);
        Class<?>[] screens = {Account_Reg.class, Description.class, null, Cash.class, Deen.class, Report.class,
                Services.class, Notification_list.class, Setting.class};
        for (int i = 0; i < screens.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), TestSupport.started(main));
            }
        }
    }

    @Test
    public void lastActionsShowTheLastTenRowsAndTheTappedRowsText() {
        Functions fn = TestSupport.register();
        for (int i = 1; i <= 11; i++) {
            TestSupport.evc(fn, String.valueOf(i), "+", "6150000" + (10 + i), null, null, fn.TAR + " 09:00:00");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridView1);
        grid.getAdapter().getView(2, null, grid).performClick();
        TableLayout table = TestSupport.find(TestSupport.dialog().getWindow().getDecorView(), TableLayout.class);
        assertEquals(11, table.getChildCount());
        assertTrue(TestSupport.texts(table.getChildAt(1)).startsWith("1|615000021|$11.0|Heshay|"));
        assertFalse(TestSupport.texts(table).contains("615000011"));
        table.getChildAt(1).performClick();
        assertTrue(TestSupport.dialogTexts().contains("sms 615000021 11"));
    }

    @Test
    public void warningsFromThirtyRowsAndFeedbackText() {
        Functions fn = TestSupport.register();
        for (int i = 0; i < 30; i++) {
            TestSupport.evc(fn, "1", "+", "615000001", null, null, fn.TAR + " 09:00:00");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(TestSupport.dialogTexts().contains("Internet La'aan"));
        assertEquals(2, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());

        main.findViewById(R.id.fab).performClick();
        TestSupport.answer("fiican");
        assertEquals("0610000000 Axmed Cali Xasan:fiican", TestSupport.lastText());
    }

    @Test
    public void drawerMenuAndBackButton() {
        TestSupport.register();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_manage, R.id.change_pass, R.id.nav_permission, R.id.nav_rate, R.id.nav_update};
        String[] opened = {About.class.getName(), ChangePassword.class.getName(), Permission.class.getName(),
                "market://details?id=net.zenledor.qadar.iikeydi", "market://details?id=net.zenledor.qadar.iikeydi"};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(opened[i], intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName());
        }

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.started(main));

        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals("Markale riix si aad uga baxdo App-ka dhamaan", ShadowToast.getTextOfLatestToast());
        again.onBackPressed();
        assertTrue(again.isFinishing());

        MainActivity last = Robolectric.setupActivity(MainActivity.class);
        last.onNavigationItemSelected(((NavigationView) last.findViewById(R.id.nav_view)).getMenu().findItem(R.id.logout));
        assertTrue(last.isFinishing());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
