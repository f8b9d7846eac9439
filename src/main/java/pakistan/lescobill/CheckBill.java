/*
 * Takes a 14-character reference and a radio-button choice, saves new references through DBHelper
 * for autocomplete, and runs a FetchData task that shows a trimmed bill table in a WebView. As on
 * the calculator screen, static fields carry the state: the check click sets refNum and rbutton,
 * and preFetch builds the URL and shows the dialog. The task fetches in the background, and
 * postFetch closes the dialog, shows the page and makes the show button visible. The show button
 * opens a second URL in another app, built from the same refNum and rbutton, so it depends on an
 * earlier valid check.
 */
package pakistan.lescobill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CheckBill extends AppCompatActivity {
    /**
     * Set only after isValid passes; read by preFetch, postFetch and the show button.
     */
    static String refNum, rbutton;
    static ProgressDialog pd;
    static WebView webpage;
    static TextView txt1, txt2;
    /**
     * Static so that postFetch can make it visible once a bill loads.
     */
    static Button btn_2;
    FloatingActionButton back, home;
    AutoCompleteTextView input;
    Button btn_1;
    DBHelper DB;
    /**
     * Filled only by setSuggestions in onCreate and not updated when a reference is saved, so a
     * reference saved now appears among the suggestions only the next time the screen is created.
     */
    ArrayList<String> refList;
    ArrayAdapter<String> adapter;
    RadioGroup ur;
    private AdView mAdView;
    btnListner listner= new btnListner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bill);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        pd=new ProgressDialog(this);
        webpage=findViewById(R.id.myview);
        input=findViewById(R.id.refNum);
        btn_1=findViewById(R.id.check);
        btn_2=findViewById(R.id.show);
        back=findViewById(R.id.back);
        home=findViewById(R.id.home);
        txt1=findViewById(R.id.text1);
        txt2=findViewById(R.id.text2);
        DB=new DBHelper(this);
        refList=new ArrayList<String>();
        ur=findViewById(R.id.radioGroup);
        setSuggestions();
        listner.setBack_Home(back,home,this);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refNum is stored only once valid, so a failed attempt keeps the value the show
                // button later uses.
                String ref = input.getText().toString();
                // This assigns refNum only after validation, so a rejected entry leaves the last
                // valid reference in place for the show button.
                if(isValid(ref)) {
                    refNum = ref;
                    // isValid has already made sure a radio button is checked, so findViewById
                    // finds it; its label text, not its id, is sent as the RU value.
                    int RUselected = ur.getCheckedRadioButtonId();
                    RadioButton ru = findViewById(RUselected);
                    rbutton = ru.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    // A reference that is not among the loaded suggestions is passed to recordRef;
                    // the toast appears only when recordRef returns true.
                    if (refList.isEmpty() || !refList.contains(refNum)) {
                        if (DB.recordRef(refNum)) {
                            Toast.makeText(CheckBill.this, "Your Reference Number is saved", Toast.LENGTH_SHORT).show();
                        }
                    }
                    new FetchData().execute();
                    mAdView.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the 14 characters into 2, 5 and 7: for 12345678901234 this gives
                // BatchNo=12, SubDiv=34567 and RefNo=8901234.
                String url = "http://www.lesco.gov.pk:36235/Default1.aspx?BatchNo=" + refNum.substring(0, 2)
                        + "&SubDiv=" + refNum.substring(2, 7) + "&RefNo=" + refNum.substring(7) + "&RU=" + rbutton +
                        "&Exec=941N7.pdf";
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(j);
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Showing the dropdown on focus lists the saved references before the user types
                // anything.
                if(hasFocus) {
                    input.showDropDown();
                }
            }
        });
    }

    /**
     * The parameter hides the static refNum, so these checks apply to the new text, not the stored
     * value; the length check counts characters only, so any 14 characters without spaces pass.
     */
    private boolean isValid(String refNum) {
        int radioId = ur.getCheckedRadioButtonId();
        if(radioId == -1 || refNum.isEmpty() || refNum.equals(null)){
            Toast.makeText(this,"Please Fill Every Field!",Toast.LENGTH_LONG).show();
            return false;
        }
        else if(refNum.contains(" ")){
            Toast.makeText(this,"Please Try Without Spaces!",Toast.LENGTH_LONG).show();
            return false;
        }
        else if(refNum.length()!=14){
            Toast.makeText(this,"Please Enter 14 Digits!",Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            return true;
        }
    }

    public static String preFetch(){
        // Uses the same 2/5/7 split as the show button, but with this page's own parameter names;
        // the dialog it shows can't be canceled and is closed only by postFetch.
        String link="http://www.lesco.gov.pk/Modules/CustomerBill/BillInfo.asp?nBatchNo=" + refNum.substring(0, 2)
                + "&nSubDiv=" + refNum.substring(2, 7) + "&nRefNo=" + refNum.substring(7) + "&strRU=" + rbutton + "&btnViewBill=Proceed";
        pd.setMessage("Loading....");
        pd.setCancelable(false);
        pd.show();
        return link;
    }

    public static void postFetch(String page){
        pd.dismiss();
        // JavaScript is turned off before the fetched HTML is loaded, and bringToFront raises the
        // WebView above the other views in its parent.
        webpage.setWebViewClient(new WebViewClient());
        webpage.getSettings().setJavaScriptEnabled(false);
        webpage.loadData(page, "text/html", "UTF-8");
        webpage.bringToFront();
        webpage.clearCache(true);
        webpage.clearHistory();
        // Both the connection-error page and the not-found page contain "Please try again", so
        // either one clears the labels and leaves the show button as it was.
        if(page.contains("Please try again")) {
            txt1.setText("");
            txt2.setText("");
        }
        else{
            btn_2.setVisibility(View.VISIBLE);
            txt1.setText("Bill Details of Reference:");
            txt2.setText("("+refNum+")");
        }
    }

    public void setSuggestions(){
        Cursor c=DB.getNumbers();
        // With no saved references the cursor is closed and no adapter is set.
        if(c.getCount()==0){
            c.close();
            return;
        }
        while (c.moveToNext()){
            // Each row's column 1 is read as the reference text.
            refList.add(c.getString(1));
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, refList);
        input.setAdapter(adapter);
        c.close();
    }
}
