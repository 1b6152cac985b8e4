/*
 * Registers a user from a form. saveUser checks the fields in a fixed order and stops at the first
 * failure, showing a toast and focusing that field. When every check passes it inserts the user
 * row, seeds the account table with three rows tied to a phone number, seeds the setting table
 * with the four rows Setting reads by ids 1 to 4, and opens LoginActivity.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class User extends AppCompatActivity {
    DBHelper db;
    EditText ename,enumber,epass,repass,email,euser;
    Functions fn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setTitle("Foomka Adeegsadaha");
        db = new DBHelper(this);
        fn = new Functions(this);


        ename = findViewById(R.id.ename);
        enumber = findViewById(R.id.enumber);
        epass = findViewById(R.id.epass);
        repass = findViewById(R.id.repass);
    }
    public void saveUser(View v){
        EditText[] texts = { ename, epass,repass,enumber};
        String name =  ename.getText().toString();
        String tell =  enumber.getText().toString();
        String pass =  epass.getText().toString();
        String confirm = repass.getText().toString();
        // Name parts come from splitting on single spaces; "Ali Omar Farah" gives 3 and passes,
        // while "Ali Omar" gives 2, which the toast reports.
        String[] full_name = name.split(" ");
        if(name.trim().length() ==0) {
            Toast.makeText(this, "Soo Geli Magaca", Toast.LENGTH_LONG).show();
            ename.requestFocus();
        }else if(full_name.length < 3){
            Toast.makeText(this, "Magaca waa "+full_name.length +" fadlan 3 kadhig", Toast.LENGTH_LONG).show();
            ename.requestFocus();
        }else if(tell.trim().length() ==0) {
            Toast.makeText(this, "Soo Geli Numberkaaga", Toast.LENGTH_LONG).show();
            enumber.requestFocus();
        }else if(tell.trim().length() !=9) {
            Toast.makeText(this, "Telka waa inuu 9 god ahaadaa 61 ka bilow", Toast.LENGTH_LONG).show();
            enumber.requestFocus();
        }else if (pass.trim().length() == 0) {
            Toast.makeText(this, "Soo Geli Eray marida", Toast.LENGTH_LONG).show();
            epass.requestFocus();

        }else if (pass.trim().length() < 4) {
            Toast.makeText(this, "Eray marida 4 god kama yaraan karto", Toast.LENGTH_LONG).show();
            epass.requestFocus();
        }else if(confirm.trim().length() == 0){
            Toast.makeText(this, "Soo Geli Eray marida", Toast.LENGTH_LONG).show();
            repass.requestFocus();
        }else if(!pass.equals(confirm)){
            Toast.makeText(this, "Eray marida isma waa faqsana", Toast.LENGTH_LONG).show();
            repass.setText("");
            repass.requestFocus();
        }else{
            // The device id comes from Settings.Secure.ANDROID_ID; the mac_address column receives
            // a fixed prefix joined with the Android release string, not a hardware address.
            String device_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String mac_address = "1.5.5|"+Build.VERSION.RELEASE;
            // quotes in user input are doubled so they cannot break the SQL literals
            String sql ="insert into user (name,password,device_id,mac_address,tell) values ('" + ename.getText().toString().replace("'", "''") + "','" + epass.getText().toString().replace("'", "''") + "','" + device_id.toString() + "','" + mac_address + "','" + enumber.getText().toString().replace("'", "''") + "')";
            db.crud(sql);
            //save default vaules
            String user_tell = fn.getFieldValue("SELECT tell FROM user WHERE id = 1").replace("'", "''");
            db.crud("INSERT INTO account (account,tell) VALUES " +
                    "('Deen','"+user_tell+"'), " +
                    "('Lacag soo qaldantay','"+user_tell+"')," +
                    "('IIKEYDI kahor','"+user_tell+"')");
            // Setting looks these rows up by ids 1 to 4, treating the first as plain text and the
            // other three as switches that start as 'Furan', so this insert order has to line up
            // with those ids.
            String settingSql = "INSERT INTO setting (key,val,description) VALUES " +
                    "('Dire','192','IIKEYDI Wuxuu sugayaa fariimaha ka yimaada 192 kaliya, Hadii isbedel lagu sameeyo 192 telkaaga internet kuxir sida ugu dhaqsiyaha badan')," +
                    "('Fariin Deen','Furan','Waxaa lagaaray xilligii ballan bixinta Deenta Tar: (t), Wadrata lacagta $')," +
                    "('Fariin Evc Been','Furan','Walaalow Evc ga beenta ah naga jooji, Ilaahay ka cabso')," +
                    "('Fariin Wargelin Deen','Furan','Fariintaan waxaa ladirayaa markasta oo aad deen bixiso ama qaadato, hadey kuu furantahay.')";
           db.crud(settingSql);
            Toast.makeText(this, "Waala diiwaangeliyay", Toast.LENGTH_LONG).show();
            // LoginActivity starts without this activity being finished, so Back returns to the
            // filled form.
            Intent i = new Intent(this, LoginActivity.class );

            startActivity(i);


        }

    }



}
