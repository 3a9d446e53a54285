/*
 * Takes the code typed on the login screen, refuses a blank one with a toast, saves it under
 * "userCode" and goes back to MainActivity. It writes through MainActivity.sharedPreferences, a
 * static field that MainActivity.onCreate assigns, so MainActivity must have been created first.
 */
package tracker.wiseapps.com.waassure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the customer's code, stores it and opens the details again with it.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText code = (EditText) findViewById(R.id.login_code);
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a code of only spaces counts as empty.
                String text = code.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your code", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainActivity.sharedPreferences.edit().putString("userCode", text).apply();
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task has the screens above it
                // closed, this one included, and is started again with the new code already
                // stored.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
