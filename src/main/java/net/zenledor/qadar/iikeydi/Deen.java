/*
 * Screen that shows per-phone sums of evc amounts for acc_id 1 on three tabs: due today, due
 * tomorrow, and a search by picked date and typed phone. A ViewPager creates the tab fragments,
 * and each fragment's onCreateView inflates its tab's table, stores it in a static field and fills
 * it through Functions.showQuery. Static fields are the shared state: onCreate sets fn and the
 * base sql that the fragments and searchDeenXilli use. The floating button's smsModal later reads
 * the today table and texts each listed phone.
 */
package net.zenledor.qadar.iikeydi;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Deen extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Static so the nested fragment can use it; fragment code reads it, so onCreate must set it
     * before their views are created.
     */
    static Functions fn;
    static String sql;
    /**
     * These view references are filled in by PlaceholderFragment.onCreateView and read by smsModal
     * and searchDeenXilli; each points at the most recently inflated tab view.
     */
    static EditText deenXilli;
    static AutoCompleteTextView eTell;
    static TableLayout tblDeenxilli;
    static TableLayout tblDeenberi;
    static TableLayout tblDeenToday;
    static String tomorrow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsModal();
            }
        });
        fn = new Functions(this);
         // Base query for the Xilli tab. The left join keeps evc rows with no matching account,
         // leaving Koonot null. Type '+' is labelled Heshay and any other type Warejisay.
         // searchDeenXilli appends its WHERE clause to this string.
         sql = "SELECT e.tell Tell, " +
                "( '$' || e.amount) Lacagta, " +
                "(CASE WHEN e.type = '+' THEN 'Heshay' ELSE 'Warejisay' END) Nuuca, " +
                "a.account Koonot," +
                "e.description Faafahin, " +
                "e.alert_date Ballanta, " +
                "e.date Tar, " +
                "e.id ID " +
                " FROM evc e left join account a on e.acc_id = a.id";
    }




    public void smsModal(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        alert.setMessage("Kuqor fariinta u dhaceyso dadkaa deenta kuleedahay raaci $ si ay u raacdo lacagta kuleedahay");
        alert.setTitle("Dir Fariinta");
        // The template is the description of the setting row with id 2; the user's edits are used
        // only for this send and are not saved back.
        String sms = fn.getFieldValue("SELECT description FROM setting WHERE id = 2");
        edittext.setText(sms);
        alert.setView(edittext);

        alert.setCancelable(false);
        alert.setPositiveButton("Dir Fariinta", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sms = edittext.getText().toString();
                // Walks the rows currently shown on the Maanta tab, reading cells 1, 4 and 5 as
                // phone, amount and date.
                int j = tblDeenToday.getChildCount();
                for (int i = 0; i < j; i++) {
                    View view = tblDeenToday.getChildAt(i);
                    if (view instanceof TableRow) {
                        TableRow row = (TableRow) view;
                        TextView vTell = (TextView) row.getChildAt(1);
                        TextView vAmount = (TextView) row.getChildAt(4);
                        TextView vDate = (TextView) row.getChildAt(5);
                        String tell = vTell.getText().toString();
                        String amount = vAmount.getText().toString();
                        String date = vDate.getText().toString();

                        // String.replace is literal and replaces every occurrence, so template
                        // 'Bixi $ (t)' with amount cell '$40.0' becomes 'Bixi $40.0 ' followed by
                        // the date cell text.
                        String msg = sms.replace("$", amount).replace("(t)", date);
                        // The child at index 0 is never messaged; every other row gets one SMS to
                        // its phone with a leading 0 added.
                        if (i > 0) {
                            fn.sendSMSMessage("0" + tell, msg);
                        }
                    }
                }
            }
        });
        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton){
            }
        });
        alert.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_deen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item reloads the screen by finishing and restarting with the same intent,
        // which rebuilds all three tabs and reruns their queries.
        if (id == R.id.action_settings) {
            finish();
            startActivity(getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void searchDeenXilli(View v){
        String date = deenXilli.getText().toString();
        String tell = eTell.getText().toString();
        // escape quotes so the input stays inside the SQL literals
        String safeDate = date.replace("'", "''");
        String safeTell = tell.replace("'", "''");

        // For example, a phone input of 61'5 becomes 61''5, which SQLite reads back as 61'5. An
        // empty date filters only by phone substring, and an empty phone gives LIKE '%%', which
        // matches every non-null tell.
        if(date.equals("")) {
            fn.showQuery(tblDeenxilli, sql + " WHERE e.tell like '%" + safeTell + "%'  AND e.acc_id = 1","evcSms");

        }else{

            // With a date, rows must have exactly that alert_date string, which is the yyyy-MM-dd
            // text that updateLabel writes.
            fn.showQuery(tblDeenxilli, sql + " WHERE e.alert_date = '" + safeDate + "' and e.tell like '%" + safeTell + "%' AND e.acc_id = 1","evcSms");
        }


    }
    /**
     * Created when the Xilli tab view is built, and shared by the date listener and updateLabel.
     */
    static Calendar myCalendar;
    private static void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits the same whatever the device locale. monthOfYear from the
        // picker is zero-based like Calendar.MONTH, so month index 0 prints as 01.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        deenXilli.setText(sdf.format(myCalendar.getTime()));
    }
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab positions 0..2 map to section numbers 1..3, which onCreateView uses to pick the
            // layout and the query.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {

            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String res = null;
            switch (position) {
                case 0:
                    res =  "Maanta";
                    break;
                case 1:
                    res =  "Beri";
                    break;
                case 2:
                    res =  "Xilli";
                    break;
            }
            return res;

        }
    }




    public static class PlaceholderFragment extends Fragment {


        private static final String ARG_SECTION_NUMBER = "section_number";


        public PlaceholderFragment() {
        }


        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = null;
            // Sections 1 and 2 run the same per-phone summary for acc_id 1, differing only in
            // whether alert_date equals fn.today or fn.tomorrow.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                rootView = inflater.inflate(R.layout.fragment_deen, container, false);
                tblDeenToday = rootView.findViewById(R.id.tblDeenToday);
                // Grouping by tell and alert_date gives one row per phone, and Haraa is the '-'
                // total minus the '+' total. For example, '-' amounts 50 and 20 with a '+' 30 give
                // Wareejisay $70.0, Heshay $30.0 and Haraa $40.0. ifnull turns a side with no rows
                // into 0, shown as $0.
                String dueQuery = "SELECT e.tell," +
                        " ('$' || ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0)) Wareejisay," +
                        "('$' || ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0)) Heshay," +
                        " ('$' || (ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0) - ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0))) Haraa," +
                        " e.alert_date Ballanta" +
                        " FROM evc e" +
                        " WHERE e.acc_id = 1" +
                        " AND e.alert_date = '"+fn.today+"'" +
                        " group by e.tell,e.alert_date";
                fn.showQuery(tblDeenToday,dueQuery,"DeenDesc");
            }else if(getArguments().getInt(ARG_SECTION_NUMBER) == 2){
                rootView = inflater.inflate(R.layout.fragment_deen_beri, container, false);
                tblDeenberi = rootView.findViewById(R.id.tblDeenberi);
                String dueQuery = "SELECT e.tell," +
                        " ('$' || ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0)) Wareejisay," +
                        "('$' || ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0)) Heshay," +
                        " ('$' || (ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0) - ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0))) Haraa," +
                        " e.alert_date Ballanta" +
                        " FROM evc e" +
                        " WHERE e.acc_id = 1" +
                        " AND e.alert_date = '"+fn.tomorrow+"'" +
                        " group by e.tell,e.alert_date";
                fn.showQuery(tblDeenberi,dueQuery,"DeenDesc");
            }else if(getArguments().getInt(ARG_SECTION_NUMBER) == 3){
                rootView = inflater.inflate(R.layout.fragment_deen_xilli, container, false);
                eTell = rootView.findViewById(R.id.autoCompleteTextView1);
                // Suggestions are the distinct phone numbers recorded under acc_id 1, since group
                // by collapses duplicates.
                fn.autoComplete(eTell,"SELECT tell FROM evc WHERE acc_id = 1 group by tell");
                deenXilli = rootView.findViewById(R.id.deenXilli);
                tblDeenxilli = rootView.findViewById(R.id.tblDeenxilli);

                // Stores the picked date into myCalendar and writes it to deenXilli; the search
                // itself runs only when searchDeenXilli is triggered.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel();
                    }

                };

                // The picker first opens on the current date and after that on the last picked
                // date, since the listener updates this same calendar.
                myCalendar = Calendar.getInstance();
                deenXilli.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }
            return rootView;
        }
    }
}
