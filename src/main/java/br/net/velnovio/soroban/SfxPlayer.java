package br.net.velnovio.soroban;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound effects player.
 */
public class SfxPlayer {
    /**
     * This stays null when sound is disabled at construction, and every method then returns doing
     * nothing.
     */
    private SoundPool soundPool;
    private HashMap<Integer, Integer> resIdToSoundId = new HashMap<>();
    private Context context;
    
    public SfxPlayer(Context context) {
        this.context = context;

        if (Preferences.instance(context).enableSound()) {
            // Up to 4 sounds can play at once.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Preload the given resource ID, if not already preloaded. When you are done, call
     * {@link #unloadAll}.
     * @param resId The resource ID of the sound file to preload.
     */
    public void preload(int resId) {
        loadIfNeeded(resId);
    }

    private void loadIfNeeded(int resId) {
        if (soundPool == null) return;

        // The map keeps each resource from loading more than once, and unloadAll releases exactly
        // these.
        if (resIdToSoundId.containsKey(resId)) {
            return; // already loaded
        }

        int soundId = soundPool.load(context, resId, 1);
        resIdToSoundId.put(resId, soundId);
    }

    public void unloadAll() {
        if (soundPool == null) return;
        for (int soundId : resIdToSoundId.values()) {
            soundPool.unload(soundId);
        }
        resIdToSoundId.clear();
    }

    public void play(int resId) {
        if (soundPool == null) return;
        play(resId, 1.0f);
    }

    public void play(int resId, float volume) {
        if (soundPool == null) return;
        // A sound that was not preloaded is loaded on first play.
        loadIfNeeded(resId);
        int soundId = resIdToSoundId.get(resId);
        soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
    }
}
