package pakistan.lescobill;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The back and home buttons that every screen shows.
 */
public class btnListner {

    /**
     * Back finishes only this screen. Home clears every screen above the launcher, not just this
     * one.
     */
    public void setBack_Home(FloatingActionButton back, FloatingActionButton home, final Activity screen) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the top of the task closes this screen above the launcher.
                screen.startActivity(new Intent(screen, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }
}
