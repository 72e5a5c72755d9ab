/*
 * Shows the splash layout and routes by the stored OLD_VERSION_NAME, which defaults to "1.4.0".
 * For "1.4.0" it opens MainActivity and finishes. For "1.3.2" or any other value it stays on the
 * splash.
 */
package net.veldanor.marknow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import net.veldanor.marknow.util.PrefUtil;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        String oldVersionName = PrefUtil.getString("OLD_VERSION_NAME", "1.4.0");
        switch (oldVersionName) {
            case "1.3.2":
                break;
            case "1.4.0":
                startActivity(new Intent(this, MainActivity.class));
                finish();
        }
    }
}
