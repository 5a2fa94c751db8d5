package br.net.velnovio.soroban;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * A chapter of a tutorial.
 */
public class TutorialChapter {
    public ArrayList<TutorialPage> pages = new ArrayList<TutorialPage>();
    public String name = "";
    /**
     * Chapters use 4 soroban columns unless sorobanCols() is called.
     */
    public int sorobanCols = 4;

    public TutorialChapter(String name) {
        this.name = name;
    }

    /**
     * A builder.
     */
    public static class Builder {
        private TutorialChapter chapter;
        private String resNamePrefix;
        private Resources res;
        private String packageName;
        private TutorialPage page;

        public Builder(String chapterName, String resNamePrefix, Context context) {
            this.chapter = new TutorialChapter(chapterName);
            this.resNamePrefix = resNamePrefix;
            this.res = context.getResources();
            this.packageName = context.getPackageName();
        }

        public Builder sorobanCols(int newSorobanColCount) {
            chapter.sorobanCols = newSorobanColCount;
            return this;
        }

        /** Starts building next page. */
        public Builder p() {
            chapter.pages.add(page = new TutorialPage());
            return this;
        }

        /** Sets resName of the text of this page. */
        public Builder txt(String resName) {
            page.textResId = getResourceByName(resName, "string");
            return this;
        }

        /** Sets resName of the text AND image of this page. */
        public Builder txIm(String resName) {
            // Uses the same name for both the string and the drawable resource.
            txt(resName);
            img(resName);
            return this;
        }

        /** Sets resName of the image of this page. */
        public Builder img(String resName) {
            page.imageResId = getResourceByName(resName, "drawable");
            return this;
        }

        /** Sets an "active" guided bead. */
        public Builder beadOn(int column, int index) {
            page.guidedBeads.add(new TutorialPage.GuidedBeadInfo(column, index, true));
            return this;
        }

        /** Sets an "inactive" guided bead. */
        public Builder beadOff(int column, int index) {
            page.guidedBeads.add(new TutorialPage.GuidedBeadInfo(column, index, false));
            return this;
        }

        /** Sets the initial value of the soroban. */
        public Builder val(int value) {
            page.sorobanValue = value;
            return this;
        }

        /** Builds the chapter. */
        public TutorialChapter build() {
            // Returns the builder's own instance, so later builder calls still change the returned
            // chapter.
            return chapter;
        }

        private int getResourceByName(String resName, String resType) {
            // The prefix is prepended. Example: prefix "tut_basic_" and name "p1" look up
            // "tut_basic_p1".
            resName = resNamePrefix + resName;
            int id = res.getIdentifier(resName, resType, packageName);
            // getIdentifier returns 0 when nothing matches; 0 is kept, and TutorialActivity treats
            // it as no text or no image.
            if (id == 0) {
                Logger.LOGE_AND_ABORT_DEBUG("Could not find resource " + resName + " of type " + resType);
            }
            return id;
        }
    }
}
