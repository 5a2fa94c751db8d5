/*
 * Holds one tutorial page's settings as mutable public fields: text and image resource ids,
 * whether the soroban is shown and its value, and a list of bead positions with their expected
 * active state; GuidedBeadInfo.clone returns a new, separate object.
 */
package br.net.velnovio.soroban;

import java.util.ArrayList;

/**
 * Represents an instantiated tutorial page.
 */
public class TutorialPage {
    public int textResId = 0;
    public int imageResId = 0;
    public boolean showSoroban = true;
    public int sorobanValue = 0;
    public ArrayList<GuidedBeadInfo> guidedBeads = new ArrayList<GuidedBeadInfo>();

    public static class GuidedBeadInfo {
        public GuidedBeadInfo(int col, int ind, boolean activated) {
            column = col;
            index = ind;
            shouldBeActive = activated;
        }

        public int column;
        public int index;
        public boolean shouldBeActive;

        public GuidedBeadInfo clone() {
            return new GuidedBeadInfo(this.column, this.index, this.shouldBeActive);
        }
    }
}
