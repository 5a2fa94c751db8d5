/*
 * Lets the user cycle through the themes in ThemeData.THEME_INFO with a live preview. Each
 * previous or next press writes the new theme id straight to RecordKeeper, and updateUi then reads
 * it back through ThemeManager, so the stored choice changes before any confirmation. Tapping the
 * up button or the preview box records the chosen theme's name as an analytics event and finishes
 * the activity. A screen view is reported on every start.
 */
package br.net.velnovio.soroban;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.velnovio.soroban.data.ThemeData;

/**
 * Activity for selection of theme.
 */
public class ThemeSelectionActivity extends OurActivity {
    private static final String SCREEN_NAME = "Theme Selection";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);
        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTheme();
            }
        });
        findViewById(R.id.next_theme_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdvanceThemeClicked(true);
            }
        });
        findViewById(R.id.prev_theme_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdvanceThemeClicked(false);
            }
        });
        findViewById(R.id.theme_preview_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTheme();
            }
        });
        // Fills in the preview for the current theme without the scale animation.
        updateUi(false);
    }

    private void updateUi(boolean animate) {
        final ThemeData.ThemeInfo themeInfo = ThemeManager.instance(this).currentTheme();
        findViewById(R.id.theme_preview_box).setBackgroundColor(themeInfo.backgroundColor);
        ((ImageView)findViewById(R.id.theme_preview_bead_active))
                .setImageResource(themeInfo.beadActiveResId);
        ((ImageView)findViewById(R.id.theme_preview_bead_inactive))
                .setImageResource(themeInfo.beadInactiveResId);
        ((ImageView)findViewById(R.id.theme_preview_bead_inactive_2))
                .setImageResource(themeInfo.beadInactiveResId);
        ((ImageView)findViewById(R.id.theme_preview_vbar))
                .setImageResource(themeInfo.vbarResId);
        ((TextView)findViewById(R.id.theme_name)).setText(themeInfo.name);

        // When animating, the preview starts at 75% size and grows back to full size over 200 ms;
        // otherwise the scale is set directly to full size.
        View previewBox = findViewById(R.id.theme_preview_box);
        if (animate) {
            previewBox.setScaleX(0.75f);
            previewBox.setScaleY(0.75f);
            previewBox.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start();
        } else {
            previewBox.setScaleX(1);
            previewBox.setScaleY(1);
        }
    }

    private void onAdvanceThemeClicked(boolean forward) {
        Logger.LOGD("Advancing theme, forward=" + forward);
        // The index of the stored theme, or 0 if it is not found in the list.
        int idx = ThemeManager.instance(this).currentThemeIndex();
        Logger.LOGD("Cur theme index " + idx);
        int numThemes = ThemeData.THEME_INFO.size();
        int delta = forward ? 1 : -1;
        int newIdx = idx + delta;
        // The index wraps at both ends: with 4 themes, going back from 0 gives 3, and going
        // forward from 3 gives 0.
        if (newIdx < 0) {
            newIdx = numThemes - 1;
        }
        if (newIdx >= numThemes) {
            newIdx = 0;
        }
        Logger.LOGD("New index " + newIdx);
        String selectedThemeId = ThemeData.THEME_INFO.get(newIdx).id;
        Logger.LOGD("ID of new theme " + selectedThemeId);
        // The choice is saved immediately, and updateUi reads it back through ThemeManager.
        RecordKeeper.instance(this).setCurrentTheme(selectedThemeId);
        updateUi(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreenView(this, SCREEN_NAME);
    }

    public void commitTheme() {
        ThemeData.ThemeInfo info = ThemeManager.instance(this).currentTheme();
        Logger.LOGD("Committing theme: " + info.name);
        Analytics.sendEvent(this, Analytics.CATEGORY_THEMES, Analytics.ACTION_THEME_CHOSEN, info.name);
        // The theme is already saved by onAdvanceThemeClicked; finishing only closes the screen.
        finish();
    }
}
