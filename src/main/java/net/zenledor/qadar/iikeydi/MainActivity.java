/*
 * Builds the home screen: a toolbar, a navigation drawer, a nine-tile grid and six labels with
 * money totals read from the local evc table. onCreate first creates the Functions helper and
 * DBHelper, which every later query and dialog uses. It then updates the stored user version
 * string, warns when too many evc rows are unassigned or not uploaded, and fills the totals.
 * Drawer items open other screens, open the store listing or push data online. A floating button
 * opens a feedback dialog sent by SMS, and the back key needs two presses within one second to
 * leave.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    GridView gv;
    Context context;
    Functions fn;
    private String tin, tout, moin, moout, allin, allout;
    TextView txtin, txtout, txtmoin, txtmoout, txtallin, txtallout;
    DBHelper db;
    ArrayList prgmName;
    SharedPreferences prefs = null;
    /**
     * Tile captions for the grid; CustomAdapter pairs entry i with prgmImages[i], so both arrays
     * must keep the same length and order (nine each).
     */
    public static String [] prgmNameList={"Koonto Cusub","Faafaahin","Last Action","Kaash","Deen","Warbixin","Adeegyo Kale","Wargelino","Maareyn"};
    public static int [] prgmImages={R.drawable.naccount,R.drawable.faafaahin,R.drawable.list,R.drawable.cash,R.drawable.deen,R.drawable.report,R.drawable.adeegyo,R.drawable.notification,R.drawable.settings};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsModal();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fn = new Functions(this);

        db = new DBHelper(this);

        // Stored value has the form "version|android release"
        String macadd = fn.getFieldValue("SELECT mac_address FROM user WHERE id = 1");
        String[] macaddParts = macadd.split("\\|");
        if (macaddParts[0].equals("1.5.5")) {
            String android_os = Build.VERSION.RELEASE;
            macadd = "1.5.5|" + android_os;

            // There is no WHERE clause, so every user row gets the new string and load_status 0; a
            // stored "1.5.5|9" becomes "1.5.5|" plus this device's release.
            String sql = "UPDATE user SET load_status = 0 , mac_address = '" + macadd + "'";
            db.crud(sql);
        }

        String name = fn.getFieldValue("SELECT name FROM user  WHERE id = 1");

        // Rows with a null or empty acc_id count as unassigned; the alert appears at 30 or more,
        // so 29 shows nothing and 30 shows it.
        int noAccountCount = fn.getCount("SELECT id FROM evc WHERE acc_id is null or acc_id = ''") ;
        if(noAccountCount >= 30){
            fn.showAlert("Isticmaal Xumo",  name + " Waxaa kuu diiwaan gashan in kabadan 30 dhaqdhaqaaq oo aanan koonto iyo faafahin lahayn, si aad uga faa'ideysato IIKEYDI fadlan riix Faafaahin kadibna kuqoro faafaahin lacagahaaga, Mahadsanid.");
        }


        // Same threshold of 30, applied to evc rows whose load_status is still 0.
        int notUploadedCount = fn.getCount("SELECT id FROM evc WHERE load_status = 0") ;
        if(notUploadedCount >= 30){
            fn.showAlert("Internet La'aan",  name + " Waxaa kuu diiwaan gashan in kabadan 30 dhaqdhaqaaq oo aadan heli doonin hadii uu telka kaa lumo ama ciladoobo, si aad uga faa'ideysato IIKEYDI fadlan ku xiro Internet si laguugu keydiyo dhaqdhaqaaq yadaada, Mahadsanid.");
        }


        txtin = findViewById(R.id.txttodayin);
        txtout = findViewById(R.id.txttodayout);
        txtmoin = findViewById(R.id.txtmonthin);
        txtmoout = findViewById(R.id.txtmonthout);
        txtallin = findViewById(R.id.txtallin);
        txtallout = findViewById(R.id.txtallout);


        try {
            gv = findViewById(R.id.gridView1);
            gv.setAdapter(new CustomAdapter(this, prgmNameList, prgmImages));
        }catch(Exception er){
            System.out.print(er.getMessage());

        }


        // ifnull turns an empty sum into 0, so each label shows "0" rather than nothing. One catch
        // covers all six queries, so the first failure leaves every later label with only its
        // layout text.
        try {
            // Today's totals match fn.TAR anywhere inside the date text, while the month totals
            // below use a BETWEEN range from fn.FIRST_MONTH to fn.tomorrow.
            tin = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '+' and date like '%" + fn.TAR + "%'");

            tout = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '-' and date like '%" + fn.TAR + "%' ");

            // The amount is added after the label's existing layout text instead of replacing it;
            // append below has the same effect.
            txtin.setText(txtin.getText() + tin);
            txtout.setText(txtout.getText() + tout);


            moin = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '+' AND date BETWEEN '" + fn.FIRST_MONTH + "' AND '" + fn.tomorrow + "'");

            txtmoin.append(moin);


            moout = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '-' AND date BETWEEN '" + fn.FIRST_MONTH + "' AND '" + fn.tomorrow + "'");

            txtmoout.append(moout);

            allin = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '+' ");
            allout = fn.getFieldValue("select ifnull(sum(amount),0) from evc where type = '-' ");

            txtallin.append(allin);
            txtallout.append(allout);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must pick send or exit.
     * Sending prefixes the typed text with the first name the user query returns, as "name:text",
     * and sends it to a fixed number through fn.sendSMSMessage.
     */
    public void smsModal() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        alert.setMessage("Warbixintaada oo dhameestiran waa muhiim");
        alert.setTitle("Jawaab Celinta Adeega IIKEYDI");

        final String user = fn.getFieldValue("SELECT name FROM user");

        alert.setView(edittext);
        alert.setCancelable(false);
        alert.setPositiveButton("Dir Fariinta", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String tell = "0610000000";
                String sms = edittext.getText().toString();
                fn.sendSMSMessage(tell, user + ":" + sms);
            }
        });

        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }


    /**
     * Offers an update; the positive button opens the store listing through fn.launchMarket and
     * the negative button only closes the dialog.
     */
    public void checkUpdate() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Waxaa diyaar aha IIKEYDI cusub oo waxbadan uga duwan midka hadda kugu jira, riix cusbooneysii si laguugu cusbooneysiiyo, kadibna riix UPDATE.");
        alert.setTitle("IIKEYDI Cusbooneysii ");
        alert.setCancelable(false);
        alert.setPositiveButton("Cusbooneysii", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                fn.launchMarket();
            }
        });

        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }else{
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this,"Markale riix si aad uga baxdo App-ka dhamaan",Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 1000);
        }
    }

         @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            // Settings item restarts the activity
            if (id == R.id.action_settings) {
                finish();
                startActivity(getIntent());
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            int id = item.getItemId();

            if(id == R.id.nav_manage){
                Intent mIntent = new Intent(MainActivity.this, About.class);
                startActivity(mIntent);
            }else if(id == R.id.logout){
                /*** Close App ***/
                finish();
            }else if(id == R.id.change_pass){
                Intent mIntent = new Intent(MainActivity.this, ChangePassword.class);
                startActivity(mIntent);
            } else if(id == R.id.nav_permission){

                Intent mIntent = new Intent(MainActivity.this, Permission.class);
                startActivity(mIntent);

            } else if(id == R.id.nav_rate){

                fn.launchMarket();

            } else if( id == R.id.nav_update){
                fn.launchMarket();
            }else  if(id == R.id.nav_load){

               // Groups are uploaded first, then account rows whose load_status is 1. The success
               // toast follows directly after both calls start.
               if(fn.isOnline()){
                    //Load Groups.
                    fn.loadGroup();

                 //Load Account
                 fn.loadToWeb("SELECT id , id acc_id, account, tell,date FROM account where load_status=1", "account,account","http://upload.example/insert_all.php");

                 Toast.makeText(this,"Waalaguu qaaday xogta",Toast.LENGTH_LONG).show();

                }else{
                   Toast.makeText(this,"Hubi Internet kaaga",Toast.LENGTH_LONG).show();
               }
            }

            // The drawer closes for every item, and returning true marks the item as handled.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }


}
