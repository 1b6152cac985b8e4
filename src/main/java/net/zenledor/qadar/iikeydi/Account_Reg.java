/*
 * Registers a new account name and lists every account with its received, sent and net totals
 * drawn from evc. onCreate fills tblAcc with the summary query. saveAccount runs on a view click:
 * it rejects a blank or already used name, then inserts the account with the tell from the user
 * row whose id is 1. It then reruns the same query so the table shows the new row.
 */
package net.zenledor.qadar.iikeydi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

public class Account_Reg extends AppCompatActivity {
    DBHelper db;
    Functions fn;
    EditText eacc_Name;
    TableLayout tblAcc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account__reg);
        setTitle("Diiwaangelinta Koonto Cusub");
        db = new DBHelper(this);
        fn = new Functions(this);
        eacc_Name = findViewById(R.id.eacc_Name);
        tblAcc = findViewById(R.id.tblAcc);
        // The left join keeps accounts that have no evc rows. SUM over no matching rows gives
        // NULL, which ifnull turns into 0 before '$' is prepended. For '+' rows of 50 and 20 and
        // one '-' row of 30, the three columns read $70, $30 and $40.
        fn.showQuery(tblAcc, "SELECT a.account Magaca," +
                " ('$' || ifnull(SUM(CASE WHEN e.type = '+' THEN e.amount end),0)) Heshay," +
                " ('$' || ifnull(SUM(CASE WHEN e.type = '-' THEN e.amount end),0)) Dirtay," +
                " ('$' || (ifnull(SUM(CASE WHEN e.type = '+' THEN e.amount end),0) -" +
                " ifnull(SUM(CASE WHEN e.type = '-' THEN e.amount end),0))) Farqi," +
                "a.id ID FROM account a left join evc e on e.acc_id = a.id GROUP BY a.id", "account");
    }
    public void saveAccount(View v) {
        final String acc_name = eacc_Name.getText().toString();
        // Doubling quotes keeps a name that contains an apostrophe inside one SQL literal. COLLATE
        // NOCASE makes "cash" count as a duplicate of "Cash".
        int old_acc = fn.getCount("select account from account WHERE account = '"+acc_name.replace("'", "''")+"' COLLATE NOCASE");
            try {
                // Trimming is used only for this check, so all-space names are rejected, but a
                // name with outer spaces is stored untrimmed.
                if (acc_name.trim().length() == 0) {
                    Toast.makeText(this, "Fadlan Soo Geli Magaca Koontada", Toast.LENGTH_LONG).show();
                } else if (old_acc > 0) {
                    Toast.makeText(this, "Magaca koontada wuu jiraa", Toast.LENGTH_LONG).show();
                } else {
                    String user_tell = fn.getFieldValue("SELECT tell FROM user WHERE id = 1");
                    String sql = "insert into account (account,tell) values ('" + acc_name.replace("'", "''") + "','" + user_tell.replace("'", "''") + "')";
                    db.crud(sql);
                    // The new account shows up with $0 in every column, because the left join and
                    // ifnull cover its lack of evc rows.
                    fn.showQuery(tblAcc, "SELECT a.account Magaca," +
                            " ('$' || ifnull(SUM(CASE WHEN e.type = '+' THEN e.amount end),0)) Heshay," +
                            " ('$' || ifnull(SUM(CASE WHEN e.type = '-' THEN e.amount end),0)) Dirtay," +
                            " ('$' || (ifnull(SUM(CASE WHEN e.type = '+' THEN e.amount end),0) -" +
                            " ifnull(SUM(CASE WHEN e.type = '-' THEN e.amount end),0))) Farqi," +
                            "a.id ID FROM account a left join evc e on e.acc_id = a.id GROUP BY a.id", "account");
                    Toast.makeText(this, "Diiwaan gelinta koontada waa lagu guuleestay", Toast.LENGTH_LONG).show();
                    eacc_Name.setText("");
                    eacc_Name.requestFocus();
                }
            }catch (Exception e){}
    }
}
