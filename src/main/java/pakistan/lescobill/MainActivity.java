/*
 * Launcher screen: each of its three buttons opens one of the app's screens (bill check,
 * calculator, helpline) through an explicit intent.
 */
package pakistan.lescobill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.checkBill, CheckBill.class);
        open(R.id.calculator, Calculator.class);
        open(R.id.helpline, Helpline.class);
    }

    /**
     * Each click starts a new instance of the given activity on top of this one; screen is final
     * so the anonymous listener can capture it.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
