/*
 * Shows two buttons, each of which calls a fixed number through ACTION_CALL and asks for the
 * CALL_PHONE permission first if it is missing. Each click stores its intent in the shared intent
 * field before checking the permission. That way onRequestPermissionsResult can start the last
 * requested call once permission is granted. The back and home buttons are passed to btnListner
 * along with the activity, and a banner ad is loaded on create.
 */
package pakistan.lescobill;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Helpline extends AppCompatActivity {
    FloatingActionButton back, home;
    Button btn_1, btn_2;
    /**
     * Holds the most recent call intent; either button sets it and onRequestPermissionsResult
     * reads it, so it is set whenever that callback follows a click here.
     */
    Intent intent;
    private AdView mAdView;

    btnListner listner = new btnListner();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView2);
        mAdView.loadAd(adRequest);

        btn_1=findViewById(R.id.customer);
        btn_2=findViewById(R.id.free);
        back=findViewById(R.id.back);
        home=findViewById(R.id.home);
        listner.setBack_Home(back,home,this);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly without showing the dialer, which is why
                // CALL_PHONE must be granted before startActivity.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "118"));
                if (ContextCompat.checkSelfPermission(Helpline.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                else {
                    // Request code 1 is the value onRequestPermissionsResult checks for; after a
                    // grant, the call starts there, not here.
                    ActivityCompat.requestPermissions(Helpline.this, new String[]
                            {Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the first button and differs only in the number it calls.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "111-000-118"));
                if (ContextCompat.checkSelfPermission(Helpline.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                else {
                    ActivityCompat.requestPermissions(Helpline.this, new String[]
                            {Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts the stored call only when request 1 comes back with its first result granted; a
        // denial, or an empty result array such as one from an interrupted request, shows a toast
        // instead.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Press Allow to Make Phone Calls",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
