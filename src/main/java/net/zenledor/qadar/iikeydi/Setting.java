/*
 * Shows and edits four rows of the setting table, ids 1 to 4, read through Functions.getFieldValue
 * and written through DBHelper.crud. onCreate sets the three switches from whether each row's val
 * equals "Furan" and fills the text views from val and description. The listeners are attached
 * only after that, so those first setChecked calls write nothing back. Each later switch change
 * writes 'Furan' or 'Xiran' into its row, and switching rows 2 or 3 on also opens a dialog that
 * rewrites that row's description.
 */
package net.zenledor.qadar.iikeydi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

public class Setting extends AppCompatActivity {
    /**
     * Switches map to setting rows as smsDeen to id 2, swEvcBeen to id 3 and swWargelinDeen to id
     * 4.
     */
    Switch smsDeen, swWargelinDeen,swEvcBeen;
    TextView txtDiraha,txtsmsDeen, txtEvcBeen, txtDirahaInfo, txtsmsDeenWargelin;
    DBHelper db;
    Functions fn;
    /**
     * Descriptions loaded once in onCreate; smsModal and smsEvcBeenModal prefill their edit boxes
     * from smsDen and smsEvcBeen.
     */
    String smsDen = null;
    String dirahaInfo,smsDeenWar = null;
    String smsEvcBeen = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("Maareyn");
        db = new DBHelper(this);
        fn = new Functions(this);
        smsDeen = findViewById(R.id.smsDeen);
        swWargelinDeen = findViewById(R.id.swWargelinDeen);
        swEvcBeen = findViewById(R.id.swEvcBeen);
        txtDiraha = findViewById(R.id.txtDiraha);
        txtsmsDeen = findViewById(R.id.txtsmsDeen);
        txtEvcBeen = findViewById(R.id.txtEvcBeen);
        txtDirahaInfo = findViewById(R.id.txtDirahaInfo);
        txtsmsDeenWargelin = findViewById(R.id.txtsmsDeenWargelin);



        //check if switch has a furan or xiran value
        if(fn.getFieldValue("SELECT val FROM setting WHERE id = 2").equals("Furan") ) {
            smsDeen.setChecked(true);
        }else{
            smsDeen.setChecked(false);
        }
        //check if switch has a furan or xiran value
        if(fn.getFieldValue("SELECT val FROM setting WHERE id = 3").equals("Furan") ) {
            swEvcBeen.setChecked(true);
        }else{
            swEvcBeen.setChecked(false);
        }
        //check if switch has a furan or xiran value
        if(fn.getFieldValue("SELECT val FROM setting WHERE id = 4").equals("Furan") ) {
            swWargelinDeen.setChecked(true);
        }else{
            swWargelinDeen.setChecked(false);
        }

        // Row 1 is not a switch: its val is shown as plain text and its description as the info
        // line.
        txtDiraha.setText(fn.getFieldValue("SELECT val FROM setting WHERE id = 1"));
        smsDen = fn.getFieldValue("SELECT description FROM setting WHERE id = 2");
        dirahaInfo =  fn.getFieldValue("SELECT description FROM setting WHERE id = 1");
        smsDeenWar =  fn.getFieldValue("SELECT description FROM setting WHERE id = 4");
        smsEvcBeen =   fn.getFieldValue("SELECT description FROM setting WHERE id = 3");


        txtDirahaInfo.setText(dirahaInfo);
        // Row 4's description is shown as read, without the empty-text placeholder used for rows 2
        // and 3 below.
        txtsmsDeenWargelin.setText(smsDeenWar);

        // An empty description shows a fixed placeholder message instead of a blank label.
        if(smsDen.equals("")){
            txtsmsDeen.setText("Wax Fariin ah kuuma qorna");
        }else{
            txtsmsDeen.setText(smsDen);
        }

        if(smsEvcBeen.equals("")){
            txtEvcBeen.setText("Wax Fariin ah kuuma qorna");
        }else{
            txtEvcBeen.setText(smsEvcBeen);
        }

        // Turning on writes 'Furan' before the dialog opens, so pressing the dialog's negative
        // button keeps the switch on with the old description.
        smsDeen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    db.crud("UPDATE setting set val = 'Furan' WHERE id = 2");
                    smsModal(buttonView);

                } else {
                    db.crud("UPDATE setting set val = 'Xiran' WHERE id = 2");
                }
            }
        });
        // Row 4 only toggles its val; no dialog edits its description.
        swWargelinDeen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    db.crud("UPDATE setting set val = 'Furan' WHERE id = 4");

                } else {
                    db.crud("UPDATE setting set val = 'Xiran' WHERE id = 4");
                }
            }
        });
        swEvcBeen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    db.crud("UPDATE setting set val = 'Furan' WHERE id = 3");
                    smsEvcBeenModal(buttonView);
                } else {
                    db.crud("UPDATE setting set val = 'Xiran' WHERE id = 3");
                }
            }
        });


    }
    /**
     * Called from the smsDeen listener after row 2 is already 'Furan'; the edit box starts with
     * the description read in onCreate.
     */
    public void smsModal(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        alert.setMessage("Kuqor fariinta u dhaceyso dadkaa deenta kuleedahay raaci $ si ay u raacdo lacagta kuleedahay");
        alert.setTitle("Qoro Fariinta");
        edittext.setText(smsDen);
        alert.setView(edittext);

// Prevent Outside touch
        alert.setCancelable(false);
        alert.setPositiveButton("Bedel Fariinta", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sms =   edittext.getText().toString();
                // quotes are doubled so the text cannot break the SQL literal
                db.crud("UPDATE setting set description = '"+ sms.replace("'", "''") +"', val = 'Furan' WHERE id = 2");
                txtsmsDeen.setText(sms);
            }
        });

        // The negative button does nothing, leaving row 2 as 'Furan' with its earlier description.
        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }
    /**
     * Same flow as smsModal but for row 3, prefilled from smsEvcBeen and updating txtEvcBeen.
     */
    public void smsEvcBeenModal(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        alert.setMessage("Kuqor fariinta u dhaceyso dadka evc beenta ah kusoo diro");
        alert.setTitle("Qoro Fariinta");
        edittext.setText(smsEvcBeen);
        // set dynamic data in edit text
        alert.setView(edittext);

       // Prevent Outside touch
        alert.setCancelable(false);
        alert.setPositiveButton("Bedel Fariinta", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sms =   edittext.getText().toString();
                // quotes are doubled so the text cannot break the SQL literal
                db.crud("UPDATE setting set description = '"+ sms.replace("'", "''") +"', val = 'Furan' WHERE id = 3");
                txtEvcBeen.setText(sms);
            }
        });

        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

}
