/*
 * Defines the selectable color and abacus drawable themes as a list built once when the class
 * loads. Each theme is either filled field by field or copied from an unlisted prototype with the
 * copy constructor and then given its own name, highlight color and bead drawables. Themes after
 * the default set button color to the background and button text to the highlight, so those two
 * lines must follow the highlight assignment. The list holds ten themes, with the default first.
 */
package br.net.velnovio.soroban.data;

import br.net.velnovio.soroban.R;

import java.util.ArrayList;

public class ThemeData {
    /**
     * Matches the id of the first theme added to THEME_INFO, at index 0.
     */
    public static final String DEFAULT_THEME_ID = "default";

    /**
     * Colors are Android ARGB ints with the top byte as alpha, so 0xFF means opaque and 0x00000000
     * is fully transparent.
     */
    public static class ThemeInfo {
        // identifies the theme:
        public String id;

        // display name of the theme:
        public String name;

        // main app background color:
        public int backgroundColor;

        // primary color:
        public int primaryColor;

        // highlight color:
        public int highlightColor;

        // color of default buttons:
        public int buttonColor;

        // color of content on buttons:
        public int buttonTextColor;

        // resources to use on the abacus:
        public int beadActiveResId;
        public int beadInactiveResId;
        public int beadFocusedResId;
        public int vbarResId;
        public int hbarResId;
        /**
         * Every theme in this file uses its vbar drawable for the rod as well.
         */
        public int rodResId;

        // is this a light theme (dark text on light background)?
        public boolean isLightTheme;

        /**
         * Sets only the id; colors and resource ids stay 0, the flag false and name null until
         * assigned.
         */
        public ThemeInfo(String id) {
            this.id = id;
        }

        /**
         * Copies every field except id, which comes from the argument; a field added to ThemeInfo
         * must be copied here too or prototype-based themes get its default. All fields are
         * primitives or Strings, so later changes to a copy never reach the prototype.
         */
        public ThemeInfo(String id, ThemeInfo prototype) {
            this(id);
            name = prototype.name;
            backgroundColor = prototype.backgroundColor;
            primaryColor = prototype.primaryColor;
            highlightColor = prototype.highlightColor;
            buttonColor = prototype.buttonColor;
            buttonTextColor = prototype.buttonTextColor;
            beadActiveResId = prototype.beadActiveResId;
            beadInactiveResId = prototype.beadInactiveResId;
            beadFocusedResId = prototype.beadFocusedResId;
            vbarResId = prototype.vbarResId;
            hbarResId = prototype.hbarResId;
            rodResId = prototype.rodResId;
            isLightTheme = prototype.isLightTheme;
        }
    }

    /**
     * Kept in insertion order: default, three shiro themes, two kuro themes, then mokuzai, hotaru,
     * enpitsu and tetsu.
     */
    public static ArrayList<ThemeInfo> THEME_INFO = new ArrayList<>();

    static {
        ThemeInfo ti = new ThemeInfo(DEFAULT_THEME_ID);
        ti.name = "Classic";
        ti.backgroundColor = 0xFF113388;
        ti.primaryColor = 0xFFFFFFFF;
        ti.highlightColor = 0xFFFFBB00;
        // The default theme is the only one whose button color differs from its background.
        ti.buttonColor = 0xFF224499;
        ti.buttonTextColor = 0xFFFFFFFF;
        ti.beadActiveResId = R.drawable.theme_classic_bead_active;
        ti.beadInactiveResId = R.drawable.theme_classic_bead_inactive;
        ti.beadFocusedResId = R.drawable.theme_classic_bead_focused;
        ti.vbarResId = R.drawable.theme_classic_vbar;
        ti.hbarResId = R.drawable.theme_classic_hbar;
        ti.rodResId = R.drawable.theme_classic_vbar;
        ti.isLightTheme = false;
        THEME_INFO.add(ti);

        // Template for the shiro themes; it is never added to the list, so its "?" name and zero
        // highlight and button colors are replaced in each copy.
        ThemeInfo proto = new ThemeInfo("shiro-base");
        proto.name = "?";
        proto.backgroundColor = 0xFFFFFFFF;
        proto.primaryColor = 0xFF000000;
        proto.highlightColor = 0x00000000;
        proto.buttonColor = 0x00000000;
        proto.buttonTextColor = 0x00000000;
        // The active and focused bead drawables stay 0 here; each shiro theme sets both.
        proto.beadInactiveResId = R.drawable.theme_shiro_common_bead_inactive;
        proto.vbarResId = R.drawable.theme_shiro_common_vbar;
        proto.hbarResId = R.drawable.theme_shiro_common_hbar;
        proto.rodResId = R.drawable.theme_shiro_common_vbar;
        proto.isLightTheme = true;

        // Copies the white-background, black-text template, then overrides the fields that set
        // this theme apart.
        ti = new ThemeInfo("shiro-purple", proto);
        ti.name = "Shiro-Ume";
        ti.highlightColor = 0xFF7600E4;
        ti.beadActiveResId = R.drawable.theme_shiro_var1_bead_active;
        ti.beadFocusedResId = R.drawable.theme_shiro_var1_bead_focused;
        // Read after highlightColor is assigned, so the button text gets 0xFF7600E4 rather than
        // the prototype's transparent 0.
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("shiro-mint", proto);
        ti.name = "Shiro-Mint";
        ti.highlightColor = 0xFF00B56B;
        ti.beadActiveResId = R.drawable.theme_shiro_var2_bead_active;
        ti.beadFocusedResId = R.drawable.theme_shiro_var2_bead_focused;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("shiro-mikan", proto);
        ti.name = "Shiro-Mikan";
        ti.highlightColor = 0xFFEA5800;
        ti.beadActiveResId = R.drawable.theme_shiro_var3_bead_active;
        ti.beadFocusedResId = R.drawable.theme_shiro_var3_bead_focused;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        // Template for the kuro themes, also never listed; unlike the shiro template it already
        // sets the focused bead, so its copies set only the active bead.
        proto = new ThemeInfo("kuro-base");
        proto.name = "?";
        proto.backgroundColor = 0xFF000000;
        proto.primaryColor = 0xFFFFFFFF;
        proto.highlightColor = 0x00000000;
        proto.buttonColor = 0x00000000;
        proto.buttonTextColor = 0x00000000;
        proto.beadInactiveResId = R.drawable.theme_kuro_common_bead_inactive;
        proto.beadFocusedResId = R.drawable.theme_kuro_common_bead_focused;
        proto.vbarResId = R.drawable.theme_kuro_common_vbar;
        proto.hbarResId = R.drawable.theme_kuro_common_hbar;
        proto.rodResId = R.drawable.theme_kuro_common_vbar;
        proto.isLightTheme = false;

        ti = new ThemeInfo("kuro-lemon", proto);
        ti.name = "Kuro-Lemon";
        ti.highlightColor = 0xFFF3CE01;
        ti.beadActiveResId = R.drawable.theme_kuro_var1_bead_active;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("kuro-mikan", proto);
        ti.name = "Kuro-Mikan";
        ti.highlightColor = 0xFFFF6701;
        ti.beadActiveResId = R.drawable.theme_kuro_var2_bead_active;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        // Built without a prototype, so every field is set explicitly, with buttonColor and
        // buttonTextColor assigned last from the values above.
        ti = new ThemeInfo("mokuzai");
        ti.name = "Mokuzai";
        ti.backgroundColor = 0xFF703D1E;
        ti.primaryColor = 0xFFFFFFFF;
        ti.highlightColor = 0xFFFFCC66;
        ti.beadActiveResId = R.drawable.theme_mokuzai_bead_active;
        ti.beadInactiveResId = R.drawable.theme_mokuzai_bead_inactive;
        ti.beadFocusedResId = R.drawable.theme_mokuzai_bead_focused;
        ti.vbarResId = R.drawable.theme_mokuzai_vbar;
        ti.hbarResId = R.drawable.theme_mokuzai_hbar;
        ti.rodResId = R.drawable.theme_mokuzai_vbar;
        ti.isLightTheme = false;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("hotaru");
        ti.name = "Hotaru";
        ti.backgroundColor = 0xFF000000;
        ti.primaryColor = 0xFFFFFFFF;
        ti.highlightColor = 0xFF00ff00;
        ti.beadActiveResId = R.drawable.theme_hotaru_bead_active;
        ti.beadInactiveResId = R.drawable.theme_hotaru_bead_inactive;
        ti.beadFocusedResId = R.drawable.theme_hotaru_bead_focused;
        ti.vbarResId = R.drawable.theme_hotaru_vbar;
        ti.hbarResId = R.drawable.theme_hotaru_hbar;
        ti.rodResId = R.drawable.theme_hotaru_vbar;
        ti.isLightTheme = false;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("enpitsu");
        ti.name = "Enpitsu";
        // Enpitsu and tetsu are the standalone themes marked light, while mokuzai and hotaru are
        // dark.
        ti.backgroundColor = 0xFFFFFFFF;
        ti.primaryColor = 0xFF000000;
        ti.highlightColor = 0xFF606060;
        ti.beadActiveResId = R.drawable.theme_enpitsu_bead_active;
        ti.beadInactiveResId = R.drawable.theme_enpitsu_bead_inactive;
        ti.beadFocusedResId = R.drawable.theme_enpitsu_bead_focused;
        ti.vbarResId = R.drawable.theme_enpitsu_vbar;
        ti.hbarResId = R.drawable.theme_enpitsu_hbar;
        ti.rodResId = R.drawable.theme_enpitsu_vbar;
        ti.isLightTheme = true;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);

        ti = new ThemeInfo("tetsu");
        ti.name = "Tetsu";
        ti.backgroundColor = 0xFFa0a0a0;
        ti.primaryColor = 0xFF000000;
        // The highlight equals the primary color here, so button text is black on the grey
        // background.
        ti.highlightColor = 0xFF000000;
        ti.beadActiveResId = R.drawable.theme_tetsu_bead_active;
        ti.beadInactiveResId = R.drawable.theme_tetsu_bead_inactive;
        ti.beadFocusedResId = R.drawable.theme_tetsu_bead_focused;
        ti.vbarResId = R.drawable.theme_tetsu_vbar;
        ti.hbarResId = R.drawable.theme_tetsu_hbar;
        ti.rodResId = R.drawable.theme_tetsu_vbar;
        ti.isLightTheme = true;
        ti.buttonColor = ti.backgroundColor;
        ti.buttonTextColor = ti.highlightColor;
        THEME_INFO.add(ti);
    }
}
