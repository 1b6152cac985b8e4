/*
 * Records a received or paid cash amount as an evc row against an account chosen in a spinner.
 * onCreate wires suggestions, the date picker and the spinner, whose listener keeps acc_id in step
 * with the selected account name. saveCash validates, inserts the row and bumps the account's
 * clicked counter so the spinner lists it earlier next time. It then uploads the row when online
 * and, for account id 1, builds a balance message for the entered phone number. accountModal adds
 * an account from a dialog and selects it in the spinner.
 */
package net.zenledor.qadar.iikeydi;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Cash extends AppCompatActivity {
    Spinner spAccount;
    EditText eCash;
    AutoCompleteTextView ecashNumber, ekashDescription;
    EditText dateView;
    private RadioGroup radioGroup;
    RadioButton radioTypeButton;
    /**
     * Stays null until the spinner reports a selection, and saveCash refuses to save while it is
     * null or empty.
     */
    String acc_id = null;
    String ty = null;
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private DatePicker datePicker;
    private java.util.Calendar myCalendar;
    String id = null;
    Functions fn;
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        fn = new Functions(this);
        db = new DBHelper(this);
        setTitle("Diiwanka Lacagha Cadaanka ah");

        try{
            spAccount = findViewById(R.id.spAccount1);
            eCash = findViewById(R.id.eCash);
            ecashNumber = findViewById(R.id.eCashnumber);
            ekashDescription = findViewById(R.id.ekashDescription);
            // Suggestions come from past evc values, grouped so each distinct text appears once,
            // and capped at five.
            fn.autoComplete(ekashDescription,"select description from evc WHERE description is not null group by description limit 5");
            fn.autoComplete(ecashNumber,"select tell from evc group by tell limit 5");
            dateView = findViewById(R.id.ekashDate);
            radioGroup = findViewById(R.id.radioGroup);
            myCalendar = java.util.Calendar.getInstance();
            // The listener writes the picked day into myCalendar before formatting it, so the next
            // dialog opens on the last picked day rather than on today.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(java.util.Calendar.YEAR, year);
                    myCalendar.set(java.util.Calendar.MONTH, monthOfYear);
                    myCalendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }
            };
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(Cash.this, date, myCalendar
                            .get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH),
                            myCalendar.get(java.util.Calendar.DAY_OF_MONTH)).show();
                }
            });
            //fill account
            fn.fillSpinner(spAccount,"SELECT account FROM account order by clicked desc");
        }catch (Exception e){}
        spAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only the "Deen" account shows the alert date. Hiding the field keeps its text,
                // and saveCash inserts that text as alert_date in both cases.
                if(spAccount.getSelectedItem().toString().equals("Deen")){
                    dateView.setText("");
                    dateView.setVisibility(View.VISIBLE);
                }else{
                    dateView.setVisibility(View.GONE);
                }
                // The id is looked up by the displayed name on every selection, so acc_id follows
                // whatever the spinner currently shows.
                acc_id = fn.getFieldValue("SELECT id FROM account WHERE account = '"+spAccount.getSelectedItem().toString().replace("'", "''")+"'");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
    public void saveCash(View v) {
        // Only these four fields are cleared after a successful save. The radio choice and the
        // spinner selection stay for the next entry.
        final EditText[] txt = {eCash,dateView,ekashDescription,ecashNumber};
        try {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            radioTypeButton = findViewById(selectedId);
            // The checks run in this order, so with nothing filled in only the missing type is
            // reported.
            if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
                Toast.makeText(Cash.this, "Fadlan dooro Nuuca lacagta", Toast.LENGTH_LONG).show();
            } else if(eCash.getText().toString().trim().equals("")){
                Toast.makeText(Cash.this, "Fadlan Geli Lacagta", Toast.LENGTH_LONG).show();
            } else if(acc_id == null || acc_id.equals("")){
                Toast.makeText(Cash.this, "Fadlan Dooro Koontada", Toast.LENGTH_LONG).show();
            } else {
                //type
                if(radioTypeButton.getText().toString().equals("Heshay")){ty = "+";}
                else if(radioTypeButton.getText().toString().equals("Bixisay")){ty = "-";}
                //insert into evc
                String sql = "insert into evc (amount,tell,acc_id,type,description,alert_date,date) values ('" + eCash.getText().toString().replace("'", "''") + "'," +
                        "'" + ecashNumber.getText().toString().replace("'", "''") + "','" + acc_id + "','" + ty + "'," +
                        "'" + ekashDescription.getText().toString().replace("'", "''") + "','" + dateView.getText().toString().replace("'", "''") + "','" + fn.TAR + " " + fn.TIME + "')";
                // ty is '+' for the "Heshay" button and '-' for "Bixisay". The date column joins
                // fn.TAR and fn.TIME with a space, while alert_date takes the picker text, which
                // may be empty.
                db.crud(sql);
                //get last id
                String id = fn.getFieldValue("select seq from sqlite_sequence where name='evc'");
                //count account usage
                db.crud("update account SET clicked = clicked + 1 WHERE id = " + acc_id);
                //upload to web
                String user_tell = fn.getFieldValue("SELECT tell FROM user WHERE id = 1");
                // The seq read from sqlite_sequence for evc is the autoincrement counter, which
                // right after the insert equals the new row's id. The upload runs only when
                // fn.isOnline is true, and the left join falls back to the user's own tell when
                // the account has none.
                if (fn.isOnline()) {
                    fn.loadToWeb("SELECT e.id,e.amount,e.type,e.tell,e.sms,e.balance,e.acc_id," +
                            "(CASE WHEN a.tell is null THEN '" + user_tell.replace("'", "''") + "' ELSE a.tell END) user_tell,e.description," +
                            "e.alert_date,e.date FROM evc e left join account a on a.id = e.acc_id where e.id = " + id, "evc,evc", "http://sync.example/insert_all.php");
                }
                final String tell = ecashNumber.getText().toString();
                final String amount = eCash.getText().toString();
                final String type = ty;
                final String date = fn.today;
                // The balance counts money handed out ('-') as owed and money received ('+') as
                // paid back. It covers the account 1 rows for this phone number, including the row
                // just inserted, so lending 100 and later receiving 30 gives 70.
                final String balance =  fn.getFieldValue("SELECT ifnull(SUM(CASE WHEN type = '-' THEN amount END),0)" +
                        " - ifnull(SUM(CASE WHEN type = '+' THEN amount END),0) balance FROM evc WHERE tell = '" + tell.replace("'", "''") + "' AND acc_id = 1");
                if(acc_id.equals("1")) {
                    // Seconds since the epoch are reduced modulo Integer.MAX_VALUE, so the cast to
                    // int stays non-negative. The result is used as the notification id, so saves
                    // made in different seconds get different ids.
                    final int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                    // The setting row with id 4 turns the SMS on only when its value is "Furan".
                    // Otherwise a fixed local notification is shown and nothing is sent or stored.
                    if (fn.getFieldValue("SELECT val FROM setting WHERE id = 4").equals("Furan")) {
                        String sms_deen;
                        // The '-' type gets the lending wording and any other type gets the
                        // repayment wording. Both messages go to the entered number with "0"
                        // prepended, then to a local notification and to a notification row titled
                        // "DEEN" plus the number.
                        if (type.equals("-")) {
                            sms_deen = fn.iikeydi + "Waxaan ku amaahiyay $" + amount + " oo ah" +
                                    " ( " + ekashDescription.getText().toString() + " ), Tar: " +
                                    date + ", Wadartuna waa $" + balance;
                            fn.sendSMSMessage("0" + tell, sms_deen);
                        } else {
                            sms_deen = fn.iikeydi + "$" + amount + " ayaad bixisay oo ah (amaahdii aan " +
                                    "kugu lahaa), Tar: " + date + ", Waxaa kugu hartay $" + balance;
                            fn.sendSMSMessage("0" + tell, sms_deen);
                        }
                        fn.addNotification("Deen", sms_deen, m);
                        db.crud("INSERT INTO notification (title,content,type) VALUES ('DEEN " + tell.replace("'", "''") + "','" +
                                sms_deen.replace("'", "''") + "','DEEN')");
                    } else {
                        fn.addNotification("Fariin Deen","Waxaad bixisay deen mana kuu furna fariin wargelin deen",m);
                    }
                }
                Toast.makeText(Cash.this, "Waala diiwaangeliyay", Toast.LENGTH_LONG).show();
                fn.clearText(txt);
            }
        } catch (Exception e) {
            // Any exception lands here with one generic message, and steps already done, such as
            // the insert, are not undone.
            Toast.makeText(Cash.this, "Khalad ayaa dhacay", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Locale.US keeps the digits ASCII. Calendar months are zero-based, so a month index of 2 with
     * day 5 formats as -03-05 after the year.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateView.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Runs the same checks and insert as Account_Reg.saveAccount, but afterwards refills the
     * spinner and moves it to the new name's position, found by fn.getIndex.
     */
    public void accountModal(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        alert.setMessage("Koonto Cusub");
        alert.setTitle("Magaca Koontada");
        alert.setView(edittext);
        // The dialog is not cancelable, so only the two buttons close it, and the negative one
        // does nothing beyond that.
        alert.setCancelable(false);
        alert.setPositiveButton("Diiwaangeli", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String acc_name = edittext.getText().toString();
                int old_acc = fn.getCount("select account from account WHERE account = '"+acc_name.replace("'", "''")+"' COLLATE NOCASE");
                try{
                    if (acc_name.trim().length() == 0) {
                        Toast.makeText(getApplicationContext(), "Fadlan Soo Geli Magaca Koontada", Toast.LENGTH_LONG).show();
                    } else if (old_acc > 0) {
                        Toast.makeText(getApplicationContext(), "Magaca koontada wuu jiraa", Toast.LENGTH_LONG).show();
                    } else {
                        String user_tell = fn.getFieldValue("SELECT tell FROM user WHERE id = 1");
                        String sql = "INSERT INTO account (account,tell) VALUES ('"+acc_name.replace("'", "''")+"','"+user_tell.replace("'", "''")+"')";
                        db.crud(sql);
                        fn.fillSpinner(spAccount,"SELECT account FROM account order by clicked desc");
                        spAccount.setSelection(fn.getIndex(spAccount, acc_name));
                    }
                }catch (Exception e){}
            }
        });
        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }
}
