/*
 * Updates the single user's password, name and phone number after checking the old password.
 * onCreate prefills the name and number from the user table. updatePassword keeps those loaded
 * values when a field is left blank and validates the password fields in a fixed order. Only on
 * success does it write row id 1, reset load_status to 0 and open LoginActivity.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ChangePassword extends AppCompatActivity {
    EditText old, new_pass, hubi, name, number;
    String old_name, old_number;
    DBHelper db;
    Functions fn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        db = new DBHelper(this);
        fn = new Functions(this);
        name = findViewById(R.id.txtname);
        number = findViewById(R.id.txtnumber);
        old = findViewById(R.id.prompt_password_old);
        new_pass = findViewById(R.id.prompt_password_cusub);
        hubi = findViewById(R.id.prompt_password_hubi);
        old_name = fn.getFieldValue("select name from user");
        name.setText(old_name);
        old_number = fn.getFieldValue("select tell from user");
        number.setText(old_number);
        setTitle("Eray Marida");
        old.requestFocus();

    }

    public void updatePassword(View v) {
        String str_name = name.getText().toString();
        String str_number = number.getText().toString();
        String str_old = old.getText().toString();
        String str_new = new_pass.getText().toString();
        String str_conf = hubi.getText().toString();
        final EditText[] txt = {old,new_pass,hubi};
        // The stored password is compared as plain text with what was typed as the old one.
        String st = fn.getFieldValue("select password from user");
        // A blank name or number means keep the value loaded in onCreate, so the update never
        // writes an empty name or tell.
        if(str_name.equals("")){
            str_name = old_name;
        }
        if(str_number.equals("")){
            str_number = old_number;
        }
        if (str_old.equals("")) {
            Toast.makeText(this, "Soo gali eray marida hore", Toast.LENGTH_LONG).show();
            old.requestFocus();
        } else if (str_new.equals("")) {
            Toast.makeText(this, "Soo gali eray marida cusub", Toast.LENGTH_LONG).show();
            new_pass.requestFocus();
        } else if (!LoginActivity.isPasswordValid(str_new)) {
            Toast.makeText(this, "Eray marida 4 god kama yaraan karto", Toast.LENGTH_LONG).show();
            new_pass.requestFocus();
        } else if (!str_new.equals(str_conf)) {
            Toast.makeText(this, "Hubi eray marida cusub", Toast.LENGTH_LONG).show();
            // A mismatch clears only the confirmation field, so just the copy has to be retyped.
            hubi.setText("");
            hubi.requestFocus();
        }  else if (!st.equals(str_old)) {
            Toast.makeText(this, "Iska hubi eray maridii hore, waa qalade", Toast.LENGTH_LONG).show();
        } else {
            try {
                String sql = "update user set password = '" + str_new.replace("'", "''") + "',name='" + str_name.replace("'", "''") + "', tell = '" + str_number.replace("'", "''") + "',load_status=0 WHERE id = 1";
                db.crud(sql);
                Toast.makeText(this, "Eray Marida waala bedelay", Toast.LENGTH_LONG).show();
                fn.clearText(txt);
                // LoginActivity opens on top, and this activity is not finished, so Back returns
                // here.
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            }catch (Exception e){}
        }
    }
}
