/*
 * Lets the user enter a number of units, checks it, and runs a FetchCalculator task that loads a
 * remote calculator page and shows the reshaped table in a WebView. The activity and the task
 * share state through static fields. onCreate must run first so that pd, webpage, txt1 and txt2
 * exist, and the compute click stores unitNum before the task starts. preFetch then builds the URL
 * and shows the dialog, and postFetch closes the dialog and shows the result. Reset clears the
 * page, the input and the labels, and shows the ad again.
 */
package pakistan.lescobill;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Calculator extends AppCompatActivity {

    /**
     * Set on every compute click before validation, so it can also hold rejected text; read by
     * preFetch, postFetch and getUnitNum.
     */
    static String unitNum;
    /**
     * These are static so the task can reach them through the static methods; each onCreate
     * replaces them with this activity's objects.
     */
    static ProgressDialog pd;
    static WebView webpage;
    static TextView txt1, txt2;
    EditText input;
    Button btn_1, btn_2;
    FloatingActionButton back, home;
    private AdView mAdView;

    btnListner listner= new btnListner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = findViewById(R.id.adView1);
        mAdView.loadAd(adRequest);
        pd=new ProgressDialog(this);
        webpage=findViewById(R.id.myview);
        webpage.setWebViewClient(new WebViewClient());
        webpage.getSettings().setJavaScriptEnabled(true);
        input=findViewById(R.id.num);
        btn_1=findViewById(R.id.compute);
        btn_2=findViewById(R.id.reset);
        back=findViewById(R.id.back);
        home=findViewById(R.id.home);
        txt1=findViewById(R.id.text1);
        txt2=findViewById(R.id.text2);
        listner.setBack_Home(back,home,this);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitNum=input.getText().toString();

                // Only valid input starts a fetch; the ad is hidden while the result is shown, and
                // reset makes it visible again.
                if(isValid(unitNum)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    new FetchCalculator().execute();
                    mAdView.setVisibility(View.INVISIBLE);
                }

            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webpage.loadUrl("about:blank");
                input.setText(null);
                txt1.setText("");
                txt2.setText("");
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isValid(String u_num) {
        // The checks run in order, so only the first failing rule shows its toast; empty text is
        // reported before spaces.
        if(u_num.isEmpty() || u_num.equals(null)){
            Toast.makeText(this,"Please Enter Number of Units!",Toast.LENGTH_LONG).show();
            return false;
        }
        else if(u_num.contains(" ")){
            Toast.makeText(this,"Please Try Without Spaces!",Toast.LENGTH_LONG).show();
            return false;
        }
        else if(u_num.equals("0")){
            webpage.loadData("<html><body>Total Estimated Bill:       0</body></html>", "text/html", "UTF-8");
            return false;
        }
        else{
            return true;
        }
    }

    public static String preFetch(){
        // Must run on the UI thread before the request because it shows the dialog; the dialog is
        // not cancelable, so only postFetch closes it.
        String link="https://www.fescobills.com/bill/calculator-output-2020.php?company=LESCO&u="+unitNum;
        pd.setCancelable(false);
        pd.setMessage("Loading....");
        pd.show();
        return link;
    }

    public static void postFetch(String page){
        pd.dismiss();
        // The page is whatever doInBackground left in html: either the reshaped table or its
        // preset error page.
        webpage.loadData(page, "text/html", "UTF-8");
        webpage.clearCache(true);
        webpage.clearHistory();
        // The preset error page contains "Please try again", which is how a failed fetch clears
        // the labels; for unitNum "150", a success sets txt2 to "(150)".
        if(page.contains("Please try again")) {
            txt1.setText("");
            txt2.setText("");
        }
        else{
            txt1.setText("Estimated Bill of Units:");
            txt2.setText("("+unitNum+")");
        }
    }

    public static String getUnitNum() {
        return unitNum;
    }
}
