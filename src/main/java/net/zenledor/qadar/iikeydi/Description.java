/*
 * Sends due-debt reminders once per day, then lets the user attach an account, description and
 * optional date to an evc row that has no account yet. On creation it checks check_deen for a row
 * dated fn.today. If there is none, it totals today's account 1 rows by tell and either sends each
 * tell a templated SMS or only posts a notification, depending on setting id 2. It then shows the
 * ten newest evc rows without an account and fills the account spinner. updateEvc writes the
 * chosen values to the row held in id, and for account 1 also texts the row's tell and logs the
 * message. accountModal adds a new account and selects it.
 */
package net.zenledor.qadar.iikeydi;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Description extends AppCompatActivity {
    /**
     * db and fn are created in onCreate and shared by every handler below, including the dialog
     * and listener callbacks.
     */
    DBHelper db;
    Functions fn;
    Spinner spAccount;
    private Calendar myCalendar;
    EditText dateView;
    TextView smsView;
    TableLayout tblDesc;
    /**
     * id is the evc row being described, taken from the "id" intent extra and cleared after a
     * save; acc_id is the chosen account's id as a string, set by the spinner listener. updateEvc
     * writes nothing until both are non-empty.
     */
    String id = null, acc_id = null;
    AutoCompleteTextView eDescription;
    private DatePicker datePicker;
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        setTitle("Faafaahinta");

        fn = new Functions(this);
        db = new DBHelper(this);

        spAccount = findViewById(R.id.spAccount);

        eDescription = findViewById(R.id.eDescription);
        // Suggestions come from up to five distinct non-null descriptions already stored in evc.
        fn.autoComplete(eDescription,"select description from evc WHERE description is not null group by description limit 5");
        dateView = findViewById(R.id.eDate);
        smsView = findViewById(R.id.txtSms);
        tblDesc = findViewById(R.id.tblDesc);

        // check_deen works as a daily guard: once any row dated today exists, this whole block is
        // skipped on later launches that day.
        if (fn.getCount("SELECT id FROM check_deen WHERE date = date('"+fn.today+"')") == 0) {
            // One row per tell among account 1 rows whose alert_date is today. Wareejisay sums the
            // '-' amounts, Heshay sums the '+' amounts, and Haraa is '-' minus '+', each with a
            // leading '$'. For example, '-' 50 and 20 with '+' 30 gives $70, $30 and $40. ifnull
            // makes a missing side count as 0.
            String query = "SELECT e.tell, ('$' || ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0)) Wareejisay," +
                    "('$' || ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0)) Heshay, " +
                    "('$' || (ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0) - ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0))) Haraa, " +
                    "e.alert_date Ballanta FROM evc e WHERE e.acc_id = 1 AND e.alert_date = '" + fn.today + "' group by e.tell,e.alert_date";
            try {
                Cursor dueAmount = db.query(query);
                if (dueAmount.getCount() == 0) {
                    // The row is written with 0 even when nothing is due, so the query is not
                    // repeated today.
                    db.crud("insert into check_deen values(null,0,'"+fn.today+"')");
                } else {
                    // Setting id 2's val decides whether reminders go out by SMS ("Furan") or only
                    // as a local notification.
                    String status = fn.getFieldValue("select val from setting where id=2");
                    if (!status.equals("Furan")) {
                        db.crud("insert into check_deen values(null,1,'"+fn.today+"')");
                        // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the value
                        // fits an int. Calls made in different seconds get different ids.
                        int notificationId = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
                        // Same difference as Haraa, but grouped only by date, so it yields one
                        // total across every tell due today.
                        String sum = "SELECT ('$' || (ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0) - ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0))) Haraa FROM evc e WHERE e.acc_id = 1 AND e.alert_date = '" + fn.today + "' group by e.alert_date";
                        String amount = fn.getFieldValue(sum);
                        // This counts evc rows, not distinct tells. A tell with two due rows adds
                        // 2.
                        String count = "SELECT count(id) FROM evc e WHERE e.acc_id = 1 AND e.alert_date = '" + fn.today + "' group by e.alert_date";
                        String tiro = fn.getFieldValue(count);
                        String notif = "Maanta TAR: " + fn.today + " waxaa kuu ballansaneed  " + tiro + " qof oo aad kuleheed " + amount + ", Fariin Deenna wey kaaxiran tahay ee furo.";
                        fn.addNotification("Wargalin ", notif, notificationId);
                        // sqlText doubles single quotes so the amount and message stay inside
                        // their SQL string literals.
                        db.crud("INSERT INTO notification (title,content,type) VALUES ('Deen maqan "+sqlText(amount)+"','"+sqlText(notif)+"','DEEN')");
                    } else {
                        int i = 0;
                        // Template from setting id 2's description. Every "$" becomes the tell's
                        // Haraa, which already starts with '$', and "(t)" becomes the alert date.
                        // For example, "owe $ by (t)" becomes "owe $40 by " followed by the date.
                        String sms = fn.getFieldValue("SELECT description FROM setting WHERE id = 2");

                        while (dueAmount.moveToNext()) {
                            i++;
                            // Column 0 is the tell, sent with a leading "0" added.
                            String tell = dueAmount.getString(0);
                            // Columns: tell, Wareejisay, Heshay, Haraa, Ballanta
                            String remaining = dueAmount.getString(3);
                            String tar = dueAmount.getString(4);
                            String msg = sms.replace("$", remaining);
                            msg = msg.replace("(t)", tar);

                            fn.sendSMSMessage("0" + tell, msg);
                        }

                        // The daily row is written only after the loop. If any earlier step
                        // throws, no row exists for today and the block runs again on the next
                        // launch.
                        db.crud("insert into check_deen values(null,1,'"+fn.today+"')");
                        int notificationId = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
                        String sum = "SELECT ('$' || (ifnull(sum(CASE WHEN e.type = '-' THEN  e.amount end),0) - ifnull(sum(CASE WHEN e.type = '+' THEN  e.amount end),0))) Haraa FROM evc e WHERE e.acc_id = 1 AND e.alert_date = '" + fn.today + "' group by e.alert_date";
                        String amount = fn.getFieldValue(sum);
                        String count = "SELECT count(id) FROM evc e WHERE e.acc_id = 1 AND e.alert_date = '" + fn.today + "' group by e.alert_date";
                        String tiro = fn.getFieldValue(count);
                        String notif = "Maanta TAR: " + fn.today + " waxaa kuu ballansaneed  " + tiro + " qof oo aad kuleheed " + amount + ", waana wargelinay ballanta deemaha.";
                        fn.addNotification("Wargalin ", notif, notificationId);
                        db.crud("INSERT INTO notification (title,content,type) VALUES ('Deen maqan "+sqlText(amount)+"','"+sqlText(notif)+"','DEEN')");
                    }
                }
                dueAmount.close();
            } catch (Exception ex) {
                Toast.makeText(this, "Khalad ayaa dhacay", Toast.LENGTH_LONG).show();
            }
        }

        try {
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
            String sms = intent.getStringExtra("sms");
            // With no row passed in and unassigned evc rows present, a prompt replaces the "sms"
            // extra text.
            if (id == null && fn.getCount("select id from evc where acc_id is null") > 0) {
                smsView.setText("Dooro Evc-ga aad rabto inaad faafaahin ku qorto.");
            } else {
                smsView.setText(sms);
            }
            // myCalendar starts at the current time and keeps the last picked date, so the picker
            // reopens on it.
            myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // updateLabel writes the date as yyyy-MM-dd into dateView, whose text
                    // updateEvc later saves as alert_date.
                    updateLabel();
                }
            };
            dateView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    new DatePickerDialog(Description.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            // Accounts are ordered by their clicked count, most used first; updateEvc increments
            // that count on each save.
            fn.fillSpinner(spAccount, "SELECT account FROM account ORDER by clicked desc");
            // Shows the ten newest evc rows whose acc_id is null, 0 or empty.
            fn.showQuery(tblDesc,"SELECT tell Tell,type `+-`,amount Qiimaha, balance Haraa,id ID,date Date FROM evc WHERE (acc_id is null OR acc_id = 0 OR acc_id = '') ORDER BY id DESC LIMIT 10","description");

            spAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Only the account named Deen shows the date field, and it is emptied each
                    // time Deen is picked so an earlier date does not carry over.
                    if (spAccount.getSelectedItem().toString().equals("Deen")) {
                        dateView.setText("");
                        dateView.setVisibility(View.VISIBLE);
                    } else {
                        dateView.setVisibility(View.GONE);
                    }
                    // acc_id is looked up by account name each time the selection changes.
                    acc_id = fn.getFieldValue("SELECT id FROM account WHERE account = '"+sqlText(spAccount.getSelectedItem().toString())+"'");
                }

                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }catch(Exception e){}
    }


    /**
     * Shows a non-cancelable dialog that asks for a new account name.
     */
    public void accountModal(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        alert.setMessage("Koonto Cusub");
        alert.setTitle("Magaca Koontada");

        alert.setView(edittext);
        alert.setCancelable(false);
        alert.setPositiveButton("Diiwaangeli", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String acc_name = edittext.getText().toString();
                // COLLATE NOCASE makes the duplicate check case-insensitive, so "Cash" clashes
                // with "cash".
                int old_acc = fn.getCount("select account from account WHERE account = '" + acc_name.replace("'", "''") + "' COLLATE NOCASE");

                try {
                    // Blank or whitespace-only names are rejected before the duplicate check is
                    // applied.
                    if (acc_name.trim().length()  == 0) {
                        Toast.makeText(getApplicationContext(), "Fadlan Soo Geli Magaca Koontada", Toast.LENGTH_LONG).show();
                    } else if (old_acc > 0) {
                        Toast.makeText(getApplicationContext(), "Magaca koontada wuu jiraa", Toast.LENGTH_LONG).show();
                    } else {
                        String user_tell = fn.getFieldValue("SELECT tell FROM user WHERE id = 1");
                        // The new account is stored with user 1's tell. The spinner is then
                        // refilled and the new name is selected through fn.getIndex.
                        db.crud("INSERT INTO account (account,tell) VALUES ('"+acc_name.replace("'", "''")+"','" + user_tell + "')");
                        fn.fillSpinner(spAccount,"SELECT account FROM account order by clicked desc");
                        spAccount.setSelection(fn.getIndex(spAccount, acc_name));
                    }
                }catch (Exception e){}

            }
        });

        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Saves the picked account, description and date to the selected evc row. For account 1 it
     * then texts the row's tell the running balance.
     */
    public void updateEvc(View v){
        EditText[] txt = {eDescription};
        if(TextUtils.isEmpty(id)) {
            Toast.makeText(this, "Fadlan Dooro Xog", Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(acc_id)) {
            Toast.makeText(this, "Fadlan Dooro Koontada", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Quotes in the description are doubled inline, just as sqlText does for the other
                // values.
                String sql = "update evc set acc_id = '" + sqlText(acc_id) + "',description = '" + eDescription.getText().toString().replace("'", "''") + "', load_status = 0,  alert_date = '" + sqlText(dateView.getText().toString()) + "' WHERE id = " + id;
                db.crud(sql);
                // This feeds the clicked ordering used by the account spinner.
                db.crud("update account SET clicked = clicked + 1 WHERE id = "+acc_id);

                if(fn.isOnline()){
                    fn.loadGroup();
                }
                // Four separate lookups of the same row, made after the update.
                String tell = fn.getFieldValue("SELECT tell FROM evc WHERE id = " + id);
                String amount = fn.getFieldValue("SELECT amount FROM evc WHERE id = " + id);
                String type = fn.getFieldValue("SELECT type FROM evc WHERE id = " + id);
                String date = fn.getFieldValue("SELECT date FROM evc WHERE id = " + id);
                // The tell's balance on account 1 is its '-' total minus its '+' total, with no
                // '$' prefix. For example, '-' 50 with '+' 30 gives 20. Because it runs after the
                // update, the row just assigned to account 1 is already counted.
                String balance = fn.getFieldValue("SELECT ifnull(SUM(CASE WHEN type = '-' THEN amount END),0) - ifnull(SUM(CASE WHEN type = '+' THEN amount END),0) Haraa FROM evc WHERE tell = '" + sqlText(tell) + "' AND acc_id = 1");

                // A '-' row always sends an SMS. A '+' row sends one only when setting id 4 is
                // "Furan"; otherwise only a local notification is posted.
                if (acc_id.equals("1")) {
                    String sms_deen = null;
                    if (type.equals("-")) {
                        sms_deen = fn.iikeydi + " Waxaan ku amaahiyay $" + amount + " oo ah ( " + eDescription.getText().toString() + " ), Tar: " + date + ", Wadarta lagaa rabo waa $" + balance;
                        fn.sendSMSMessage("0"+tell,sms_deen);
                    } else {
                        String status = fn.getFieldValue("SELECT val FROM setting WHERE id = 4 ");
                        if (status.equals("Furan")) {

                            sms_deen = fn.iikeydi + "$" + amount + " ayaad bixisay oo ah (amaahdii aan kugu lahaa), Tar: " + date + ", Waxaa kugu hartay $" + balance;
                            fn.sendSMSMessage("0" + tell, sms_deen);
                        } else {
                            int noteID = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
                            fn.addNotification("Wargalin ", "Fariin deen kuuma furna, fadlan soo furo si aad ugu dirto fariimaha dadkooda", noteID);
                        }
                    }
                    // sms_deen stays null in the closed-setting branch, so nothing is logged then.
                    if (sms_deen != null) {
                        int notificationId = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
                        fn.addNotification("Deen", sms_deen, notificationId);
                        db.crud("INSERT INTO notification (title,content,type) VALUES ('DEEN "+sqlText(tell)+"','"+sqlText(sms_deen)+"','DEEN')");
                    }
                }

                // Clearing id means the next save needs a new row choice, so the check below
                // always sees null.
                id = null;
                Toast.makeText(this, "Diiwaan gelinta waa lagu guuleestay", Toast.LENGTH_LONG).show();
                tblDesc.removeAllViews();

                if (id == null && fn.getCount("select id from evc where acc_id is null") > 0) {
                    smsView.setText("Dooro Evc-ga aad rabto inaad faafaahin ku qorto.");
                }


                // The refreshed table omits the Date column that onCreate's version shows.
                fn.showQuery(tblDesc,"SELECT tell Tell,type `+-`,amount Qiimaha, balance Haraa,id ID FROM evc WHERE (acc_id is null OR acc_id = 0 OR acc_id = '') ORDER BY id DESC LIMIT 10","description");
                // Only the description field is cleared; the spinner and the date keep their
                // values.
                fn.clearText(txt);
            }catch(Exception ex){
                Toast.makeText(this, "Khalad ayaa dhacay", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * String.valueOf turns null into the text "null" before quotes are doubled, so the call never
     * fails on null input.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateView.setText(sdf.format(myCalendar.getTime()));
    }
}
