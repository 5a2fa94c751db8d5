/*
 * Shows one tutorial chapter page by page. The chapter name arrives as an intent extra, as set by
 * launchActivity; a missing or unknown name is logged and replaced with the basic chapter.
 * goToPage renders a page's text, optional image and optional soroban, and sets which buttons are
 * visible. Pages with guided beads hide the next button and advance when the soroban reports
 * through onSorobanGuidedBeadsDone that the beads have been moved. Page views, finishing and
 * quitting are sent as analytics events tagged with the chapter name.
 */
package br.net.velnovio.soroban;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.velnovio.soroban.data.TutorialData;

/**
 * Tutorial activity.
 */
public class TutorialActivity extends OurActivity implements SorobanView.Listener {
    public static final String EXTRA_TUTORIAL_CHAPTER = "EXTRA_TUTORIAL_CHAPTER";
    private static final String SCREEN_NAME = "TutorialV2";
    private Handler handler;
    private TutorialChapter chapter;
    private String analyticsScreenName = SCREEN_NAME;

    private int curPageNumber = 0;
    private TutorialPage curPage;
    private TextView tutorialText;
    private SorobanView sorobanView;
    private ImageView tutorialImage;
    private View previousButton, nextButton;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        handler = new Handler();

        String chapterName = getIntent().getStringExtra(EXTRA_TUTORIAL_CHAPTER);
        if (TextUtils.isEmpty(chapterName)) {
            // After logging, the basic chapter is used, so the activity can still proceed.
            Logger.LOGE_AND_ABORT_DEBUG("No chapter supplied to TutorialActivity.");
            chapterName = TutorialData.CHAPTER_BASIC;
        }
        if ((chapter = TutorialData.getChapter(this, chapterName)) == null) {
            Logger.LOGE_AND_ABORT_DEBUG("Could not find tutorial chapter " + chapterName);
            chapter = TutorialData.getChapter(this, TutorialData.CHAPTER_BASIC);
        }
        // The screen name includes the chapter name; it is sent in onStart, which runs after
        // onCreate has set it.
        analyticsScreenName = SCREEN_NAME + ": " + chapterName;

        tutorialText = findViewById(R.id.tutorial_text);
        sorobanView = findViewById(R.id.tutorial_soroban);
        // Registers the activity to receive value changes and the guided-bead completion callback.
        sorobanView.setSorobanListener(this);
        tutorialImage = findViewById(R.id.tutorial_image);
        previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPage();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });
        finishButton = findViewById(R.id.finish_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.sendEvent(TutorialActivity.this, SCREEN_NAME, Analytics.ACTION_TUTORIAL_FINISH,
                        "V2 " + chapter.name + " finish", 0L);
                finish();
            }
        });

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.sendEvent(TutorialActivity.this, SCREEN_NAME, Analytics.ACTION_TUTORIAL_QUIT,
                        "V2 " + chapter.name + " quit", 0L);
                finish();
            }
        });
        // The up button is hidden on API levels below KITKAT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.up_button).setVisibility(View.GONE);
        }

        // The chapter always opens on its first page, which also reports that page view to
        // analytics.
        goToPage(0);
    }

    public static void launchActivity(Activity activity, String chapterName) {
        Intent intent = new Intent(activity, TutorialActivity.class);
        intent.putExtra(EXTRA_TUTORIAL_CHAPTER, chapterName);
        activity.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreenView(this, analyticsScreenName);
    }

    private void goToPreviousPage() {
        // These bounds checks keep curPageNumber within 0..pages.size()-1, because goToPage does
        // not check the index itself.
        if (curPageNumber > 0) {
            goToPage(curPageNumber - 1);
        }
    }

    private void goToNextPage() {
        if (curPageNumber + 1 < chapter.pages.size()) {
            goToPage(curPageNumber + 1);
        }
    }

    private void goToPage(int page) {
        // The view event is sent for the target page before curPageNumber changes.
        registerPageView(page);
        curPageNumber = page;
        curPage = chapter.pages.get(curPageNumber);
        // A resource id of 0 means the page has no text, so the text view is cleared instead.
        if (curPage.textResId != 0) {
            tutorialText.setText(getResources().getString(curPage.textResId));
        } else {
            tutorialText.setText("");
        }

        if (curPage.imageResId != 0) {
            tutorialImage.setImageResource(curPage.imageResId);
            tutorialImage.setVisibility(View.VISIBLE);
        } else {
            // Clears the previous page's drawable before the image view is hidden.
            tutorialImage.setImageResource(0);
            tutorialImage.setVisibility(View.GONE);
        }

        if (curPage.showSoroban) {
            sorobanView.setVisibility(View.VISIBLE);
            // The column count is reapplied on every page, and resetBeads sets the page's starting
            // value before the mode and any guided beads are set.
            sorobanView.setConfig(SorobanView.CONFIG_MEDIUM, chapter.sorobanCols);
            sorobanView.resetBeads(curPage.sorobanValue);
            // Pages with guided beads use MODE_GUIDED and register each bead; other pages use
            // MODE_READ_ONLY.
            if (curPage.guidedBeads.size() > 0) {
                sorobanView.setMode(SorobanView.MODE_GUIDED);
                for (TutorialPage.GuidedBeadInfo gb : curPage.guidedBeads) {
                    sorobanView.addGuidedBead(gb.column, gb.index, gb.shouldBeActive);
                }
            } else {
                sorobanView.setMode(SorobanView.MODE_READ_ONLY);
            }
        } else {
            sorobanView.setVisibility(View.GONE);
        }

        // pages without guided beads are advanced by the buttons
        boolean noGuidedBeads = curPage.guidedBeads.size() < 1;
        // True when at least one page follows the current one.
        boolean hasNextPage = curPageNumber + 1 < chapter.pages.size();

        // INVISIBLE keeps the button's layout space, so the other controls do not shift on the
        // first page.
        previousButton.setVisibility(curPageNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        if (hasNextPage) {
            nextButton.setVisibility(noGuidedBeads ? View.VISIBLE : View.INVISIBLE);
            finishButton.setVisibility(View.GONE);
        } else { // no next page
            if (noGuidedBeads) {
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
                // On a guided last page the finish button keeps its space but stays hidden until
                // onSorobanGuidedBeadsDone makes it visible.
                finishButton.setVisibility(View.INVISIBLE);
            }
        }

        // The advance hint appears only on the first page.
        findViewById(R.id.advance_hint).setVisibility(curPageNumber == 0 ?
                View.VISIBLE : View.GONE);
    }

    private void setNextButtonBlink(boolean on) {
        // Swaps between the pressed and normal backgrounds, so calling it alternately with true
        // and false makes the next button flash.
        nextButton.setBackgroundResource(on ? R.drawable.button_bg_pressed : R.drawable.button_bg);
    }

    private void registerPageView(int page) {
        Analytics.sendEvent(this, SCREEN_NAME, Analytics.ACTION_TUTORIAL_VIEW_PAGE,
                "V2 " + chapter.name + " page " + page, 0L);
    }

    @Override
    public void onSorobanValueChanged(int newValue) {
        // ignored
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
        // Completion reports on pages without guided beads are ignored.
        if (curPage.guidedBeads.size() < 1) {
            return; // nothing to do
        }
        // Advances when another page exists; on the last page the finish button is shown.
        if (curPageNumber + 1 < chapter.pages.size()) {
            goToPage(curPageNumber + 1);
        } else {
            finishButton.setVisibility(View.VISIBLE);
        }
    }
}
