/*
 * Shows a paged sticker album in which each page turns on one of four layout containers and binds
 * sticker IDs from a static table to the StickerView children found inside it. Each sticker's
 * progress is read from RecordKeeper and shown as a fraction, and a Runnable that reposts itself
 * on the handler advances the sticker animation frames while the activity is resumed. Tapping a
 * sticker starts SorobanActivity for a result, and an unlock result plays a timed banner with
 * spin, sound and fade. The share button totals steps and unlocked stickers across every known
 * sticker.
 */
package br.net.velnovio.soroban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import br.net.velnovio.soroban.data.StickersData;

import java.util.ArrayList;

public class RelaxActivity extends OurActivity {

    /**
     * Amount of time for each animation frame of the stickers on the current page.
     */
    private static final int ANIM_FRAME_INTERVAL = 150;

    private static final String SCREEN_NAME = "Relax";
    /**
     * Request code matched in onActivityResult, so only results from launchSticker can trigger the
     * unlock banner.
     */
    private static final int REQUEST_RELAX_MODE = 100;
    /**
     * Created in onCreate and used only by the advanceAnim loop, so onPause can cancel that loop
     * by removing its callbacks.
     */
    private Handler handler;
    private SfxPlayer sfxPlayer;

    /**
     * Unlock banner timeline: the spin runs 0 to 3000 ms, the text appears at 2800 ms, the fade
     * starts at 6000 ms and the banner is gone at 6200 ms.
     */
    private static final int UNLOCK_ANIM_SPIN_DURATION = 3000;
    private static final int UNLOCK_ANIM_STAY_DURATION = 3000;
    private static final int UNLOCK_ANIM_FADE_OUT_DURATION = 200;
    
    /**
     * Data for the sticker pages. Each string represents one sticker page. The string must
     * begin with a letter, which indicates the layout to use: A, B, C, or D. That must be followed
     * by one or more sticker IDs for the stickers on that page. If the sticker ID string has
     * fewer than the amount of stickers needed by the layout, the remaining views' visibilities
     * will be set to INVISIBLE. The sticker IDs must match entries in
     * {@link StickersData#STICKERS}. The sticker IDs are separated by one or more spaces.
     */
    private static final String[] STICKER_PAGE_DATA = new String[] {
        "A    CANIS_1   CATUS_1     LEPUS_1     SCIURUS_1   PROCYON_1 CANIS_2   CATUS_2     LEPUS_2     SCIURUS_2   PROCYON_2",
        "B    VACCA     VITULA      CAPER       OVIS_1           PORCELLUS   PORCUS      OVIS_2",
        "C    URSUS_1   URSUS_2     URSULUS_1   URSULUS_2",
        "A    ANAS_1    AVIS_1      OVUM        PULLICENUS  PULLUS_1 ANAS_2    AVIS_2      AVIS_3      CYGNUS      PULLUS_2",
        "B    BOS       VITULUS     CATUS_3     ERINACEUS           CANIS_3     CANIS_4     CATUS_4",
        "D    CERVUS    VULPES      EQUUS       ALCES",
    };

    /**
     * Layout IDs for the different layouts, in order A, B, C, D.
     */
    private static final int[] STICKER_LAYOUTS = new int[] {
            R.id.sticker_layout_a,
            R.id.sticker_layout_b,
            R.id.sticker_layout_c,
            R.id.sticker_layout_d
    };

    private PageDotsView pageDotsView;
    private View stickerUnlockedBanner;
    private StickerView bannerSticker;
    private View stickerUnlockedText;
    /**
     * Index into STICKER_PAGE_DATA, written only by goToStickerPage; changeStickerPage keeps it in
     * range.
     */
    private int curStickerPage;

    /**
     * List of sticker views on the current page. View #i corresponds to the i-th sticker on the
     * current page.
     */
    private ArrayList<StickerView> stickersViewsOnCurPage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relax);

        // A Handler made with no Looper argument binds to the creating thread, the main thread
        // here, so the runnables it posts may touch views.
        handler = new Handler();

        stickerUnlockedBanner = findViewById(R.id.sticker_unlocked_banner);
        bannerSticker = findViewById(R.id.sticker_unlocked_banner_sticker);
        // Hidden until an unlock result arrives.
        stickerUnlockedBanner.setVisibility(View.GONE);

        stickerUnlockedText = findViewById(R.id.sticker_unlocked_text);

        pageDotsView = findViewById(R.id.page_dots_view);
        pageDotsView.setTotalPages(STICKER_PAGE_DATA.length);

        sfxPlayer = new SfxPlayer(this);
        // Loading starts now, before the unlock animation needs these sounds; play would otherwise
        // load a sound at the moment it is first needed.
        sfxPlayer.preload(R.raw.sfx_progress);
        sfxPlayer.preload(R.raw.sfx_unlocked);

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must come after pageDotsView is assigned, because goToStickerPage calls setCurrentPage
        // on it.
        goToStickerPage(0);

        findViewById(R.id.prev_sticker_page_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStickerPage(-1);
            }
        });

        findViewById(R.id.next_sticker_page_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStickerPage(1);
            }
        });

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareClicked();
            }
        });
    }

    /**
     * Ignores moves past either end: on the last of 6 pages, delta +1 gives 6 >= 6 and returns
     * without changing the page.
     */
    private void changeStickerPage(int delta) {
        if (curStickerPage + delta < 0 || curStickerPage + delta >= STICKER_PAGE_DATA.length) {
            return;
        }
        goToStickerPage(curStickerPage + delta);
    }
    
    /**
     * Recomputes the fill of each bound sticker, and optionally steps its animation frame; empty
     * slots have a null ID and are skipped.
     */
    private void updateStickers(boolean advanceAnim) {
        RecordKeeper recordKeeper = RecordKeeper.instance(this);

        for (StickerView v : stickersViewsOnCurPage) {
            String stickerId = v.getStickerId();
            if (stickerId == null) {
                continue;
            }

            if (advanceAnim) {
                v.advanceAnimFrame();
            }

            int completed = recordKeeper.getStickerStepsCompleted(stickerId);
            int needed = StickersData.STICKERS.get(stickerId).stepsToUnlock;
            // Full once completed reaches needed, otherwise a ratio: 3 of 4 steps gives 0.75, and
            // 5 of 4 gives 1.0. A needed value of 0 always takes the first branch, so it never
            // divides by zero.
            v.setFraction(completed >= needed ? 1.0f : completed / (float) needed, false);
        }
    }
    
    private void goToStickerPage(int page) {
        curStickerPage = page;
        pageDotsView.setCurrentPage(page);

        // Collapses runs of spaces so the table can be column-aligned.
        String data = STICKER_PAGE_DATA[page].replaceAll(" +", " ");
        Logger.ASSERT(data.length() > 0, "Sticker page " + page + " has empty data");
        char template = data.charAt(0);
        // Drops the layout letter and splits the rest, so "C URSUS_1 URSUS_2 URSULUS_1 URSULUS_2"
        // yields four IDs.
        String[] stickerIds =
                data.substring(1).trim().replaceAll(" +", " ").split(" ");
        
        // The letter picks the container by offset: 'C' - 'A' = 2 selects sticker_layout_c.
        int templateIndex = template - 'A';
        Logger.ASSERT(templateIndex >= 0 && templateIndex < STICKER_LAYOUTS.length,
                "Sticker page " + page + " has invalid layout code " + template);

        // make active layout VISIBLE
        int containerId = STICKER_LAYOUTS[templateIndex];
        // Inactive layouts are set to GONE, so they take no space.
        for (int layoutId : STICKER_LAYOUTS) {
            findViewById(layoutId).setVisibility(containerId == layoutId ?
                    View.VISIBLE : View.GONE);
        }

        ViewGroup container = findViewById(containerId);
        Logger.ASSERT(container != null, "Page " + page + ": container not found");
        // Rebuilt for each page; depth-first child order decides which slot receives the i-th ID.
        stickersViewsOnCurPage.clear();
        getAllStickerViewsRecursive(container, stickersViewsOnCurPage);

        Logger.ASSERT(stickerIds.length <= stickersViewsOnCurPage.size(),
                "Too many stickers on page " + page + " (" + stickerIds.length + "), " +
                "max is " + stickersViewsOnCurPage.size());

        for (int i = 0; i < stickersViewsOnCurPage.size(); i++) {
            StickerView v = stickersViewsOnCurPage.get(i);
            // Slots past the ID count become INVISIBLE, keeping their space, and get a null ID and
            // no click listener, so updateStickers and taps ignore them.
            if (i < stickerIds.length) {
                // Final so the click listener can capture it.
                final String stickerId = stickerIds[i];
                v.setVisibility(View.VISIBLE);
                v.setStickerId(stickerId);
                Logger.ASSERT(StickersData.STICKERS.containsKey(stickerId),
                        "Sticker page " + page + " has unknown sticker ID " + stickerId);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchSticker(stickerId);
                    }
                });
                
            } else {
                v.setVisibility(View.INVISIBLE);
                v.setStickerId(null);
                v.setOnClickListener(null);
            }
        }

        // Navigation buttons are hidden at the ends: next on the last page, prev on the first.
        findViewById(R.id.next_sticker_page_button).setVisibility(
                curStickerPage + 1 < STICKER_PAGE_DATA.length ? View.VISIBLE : View.GONE);
        findViewById(R.id.prev_sticker_page_button).setVisibility(
                curStickerPage > 0 ? View.VISIBLE : View.GONE);
        
        // Sets the initial fills without stepping any animation frame.
        updateStickers(false);
    }

    /**
     * Collects StickerViews depth-first; a StickerView's own children are not searched.
     */
    private void getAllStickerViewsRecursive(View root, ArrayList<StickerView> list) {
        if (root instanceof StickerView) {
            list.add((StickerView)root);
        } else if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)root;
            for (int i = 0; i < g.getChildCount(); i++) {
                getAllStickerViewsRecursive(g.getChildAt(i), list);
            }
        }
    }

    /**
     * Refreshes the fills, since steps may have changed in SorobanActivity, then starts the frame
     * loop at once; run advances one frame and reposts itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateStickers(false);
        advanceAnim.run();
    }

    @Override
    protected void onPause() {
        // Stops the self-reposting frame loop; onResume starts it again.
        handler.removeCallbacks(advanceAnim);
        super.onPause();
    }

    private void launchSticker(String stickerId) {
        Intent intent = new Intent(this, SorobanActivity.class);
        intent.putExtra(SorobanActivity.EXTRA_RELAX_MODE_STICKER_ID, stickerId);
        startActivityForResult(intent, REQUEST_RELAX_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_UNLOCKED_STICKER from relax mode shows the banner, for the sticker ID in the
        // result extra.
        if (requestCode == REQUEST_RELAX_MODE && resultCode == SorobanActivity.RESULT_UNLOCKED_STICKER) {
            String stickerId = data.getStringExtra(SorobanActivity.RESULT_EXTRA_STICKER_ID);
            playUnlockAnimation(stickerId);
        }
    }

    /**
     * The sticker starts at half size, just short of complete, spins into place and is then set to
     * full with the unlocked sound; the three delayed posts follow the timeline of the duration
     * constants.
     */
    private void playUnlockAnimation(String stickerId) {
        bannerSticker.setStickerId(stickerId);
        // Kept just below 1.0 so that the switch to 1.0 at 2800 ms is a visible change.
        bannerSticker.setFraction(0.999f, false);
        bannerSticker.setScaleX(0.5f);
        bannerSticker.setScaleY(0.5f);
        bannerSticker.setRotation(0);

        // Four full turns while growing from 0.5 to 1.0 scale over 3000 ms.
        bannerSticker.animate().rotation(360 * 4).scaleX(1.0f).scaleY(1.0f).
                setDuration(UNLOCK_ANIM_SPIN_DURATION).start();

        stickerUnlockedText.setAlpha(0f);
        // Resets the alpha, because an earlier run ends with the banner faded to 0.
        stickerUnlockedBanner.setAlpha(1.0f);
        stickerUnlockedBanner.setVisibility(View.VISIBLE);

        // Nothing removes these posts in onPause, so the banner sequence still finishes if the
        // activity is paused.
        final Handler localHandler = new Handler();
        sfxPlayer.play(R.raw.sfx_progress);
        // Fires at 3000 - 200 = 2800 ms, just before the spin ends.
        localHandler.postDelayed(new Runnable() {
            @Override public void run() {
                bannerSticker.setFraction(1.0f, false);
                bannerSticker.forceAnimate();
                stickerUnlockedText.animate().alpha(1.0f).setDuration(100).start();
                sfxPlayer.play(R.raw.sfx_unlocked);
            }
        }, UNLOCK_ANIM_SPIN_DURATION - 200);

        // Fade starts at 3000 + 3000 = 6000 ms.
        localHandler.postDelayed(new Runnable() {
            @Override public void run() {
                stickerUnlockedBanner.animate().alpha(0.0f).setDuration(UNLOCK_ANIM_FADE_OUT_DURATION).start();        
            }
        }, UNLOCK_ANIM_SPIN_DURATION + UNLOCK_ANIM_STAY_DURATION);

        // At 6200 ms, once the fade has ended, the banner is removed from the layout.
        localHandler.postDelayed(new Runnable() {
            @Override public void run() {
                stickerUnlockedBanner.setVisibility(View.GONE);
            }
        }, UNLOCK_ANIM_SPIN_DURATION + UNLOCK_ANIM_STAY_DURATION + UNLOCK_ANIM_FADE_OUT_DURATION);
    }

    /**
     * Each run steps frames on the current page and reposts itself 150 ms later; it reads the
     * field by name when it runs, so the self-reference resolves.
     */
    private Runnable advanceAnim = new Runnable() {
        @Override
        public void run() {
            updateStickers(true);
            handler.postDelayed(advanceAnim, ANIM_FRAME_INTERVAL);
        }
    };

    /**
     * Counts across every sticker in StickersData, not only the current page. Steps are summed
     * uncapped: two stickers needing 4 with 6 and 2 done give 8 steps, 1 unlocked and 2 total.
     */
    private void handleShareClicked() {
        RecordKeeper recordKeeper = RecordKeeper.instance(this);

        int numUnlocked = 0;
        int numSteps = 0;
        int totalStickers = 0;

        for (String stickerId : StickersData.STICKERS.keySet()) {
            StickersData.StickerInfo sticker = StickersData.STICKERS.get(stickerId);
            numSteps += recordKeeper.getStickerStepsCompleted(stickerId);
            ++totalStickers;
            if (recordKeeper.getStickerStepsCompleted(stickerId) >= sticker.stepsToUnlock) {
                ++numUnlocked;
            }
        }

        // Fills the _STEPS_, _UNLOCKED_ and _TOTAL_ placeholders of the string resource with
        // locale-formatted numbers.
        String shareText =
                getString(R.string.share_stickers_text)
                        .replace("_STEPS_", Utils.formatInt(this, numSteps))
                        .replace("_UNLOCKED_", Utils.formatInt(this, numUnlocked))
                        .replace("_TOTAL_", Utils.formatInt(this, totalStickers));
        Utils.launchShareFlow(this, getString(R.string.share_stickers_subject), shareText);
    }
}
