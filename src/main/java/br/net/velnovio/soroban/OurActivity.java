/*
 * Base activity that keeps its screens in immersive fullscreen with a themed navigation bar
 * colour. The flags are applied again in onCreate, in onResume and each time the window regains
 * focus, because the system can bring the bars back when focus returns. Each call is gated by API
 * level: 19 for the immersive flags and 21 for the navigation bar colour.
 */
package br.net.velnovio.soroban;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class OurActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable fullscreen
        if (Build.VERSION.SDK_INT >= 19) {
            setFullscreen();
        }

        // set navigation bar color for Lollipop and on
        if (Build.VERSION.SDK_INT >= 21) {
            setNavBarColor();
        }

        // Disable the default window animations:
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // also going back to fullscreen here
        {
            if (Build.VERSION.SDK_INT >= 19) {
                setFullscreen();
            }

            if (Build.VERSION.SDK_INT >= 21) {
                setNavBarColor();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained. Losing focus, for example to a dialog, leaves the bars
        // alone.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                setFullscreen();
            }

            if (Build.VERSION.SDK_INT >= 21) {
                setNavBarColor();
            }
        }
    }

    private void setFullscreen() {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The
            // LAYOUT_ flags lay out content as if the bars were hidden, so it does not shift when
            // they appear.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void setNavBarColor() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.nav_bar_color));
    }
}
