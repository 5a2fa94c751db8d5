/*
 * Steps through the theme list both ways and checks that the last theme shown is saved at once and
 * then colours the soroban screen.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;

/** Choosing a theme, which the soroban screen then uses. */
public class ThemeTest extends AppTest {

    @Test
    public void themesCycleBothWaysAndTheSorobanUsesTheChoice() {
        ThemeSelectionActivity t = start(ThemeSelectionActivity.class);
        assertEquals("Classic", text(t, R.id.theme_name));
        click(t, R.id.prev_theme_button);
        // Previous from Classic wraps to Tetsu, which is saved as "tetsu" without any confirming
        // tap.
        assertEquals("wraps to the last", "Tetsu", text(t, R.id.theme_name));
        assertEquals("tetsu", records().currentTheme());
        click(t, R.id.next_theme_button);
        assertEquals("wraps to the first", "Classic", text(t, R.id.theme_name));
        click(t, R.id.next_theme_button);
        assertEquals("Shiro-Ume", text(t, R.id.theme_name));
        // Shiro-Ume previews white, and the soroban below then uses that white background, a
        // 0xFF7600E4 digit colour and the dark mask.
        assertEquals(0xFFFFFFFF,
                ((ColorDrawable) t.findViewById(R.id.theme_preview_box).getBackground()).getColor());
        click(t, R.id.theme_preview_box);
        assertTrue(t.isFinishing());

        SorobanActivity a = start(SorobanActivity.class);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) a.findViewById(android.R.id.content)
                .getBackground()).getColor());
        assertEquals(0xFF7600E4, ((TextView) a.findViewById(R.id.digit_0)).getCurrentTextColor());
        assertTrue("light themes darken the pattern", shown(a, R.id.pattern_dark_mask));

        // Reopening shows the saved choice, and Up closes the screen just as a tap on the preview
        // does.
        t = start(ThemeSelectionActivity.class);
        assertEquals("Shiro-Ume", text(t, R.id.theme_name));
        click(t, R.id.up_button);
        assertTrue(t.isFinishing());
    }
}
