/*
 * Robolectric tests for the drum pad screen: they click pad and pitch views, then inspect the
 * shadow SoundPool's recorded playbacks and the drawable resource each pitch image was built from.
 * The id helper resolves resources by name, so loop counters can address pad_1 to pad_12, sound1
 * to sound12 and iv_pitch_1 to iv_pitch_5 without listing every R field.
 */
package com.belveren.kidsdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves a resource by name at run time through getIdentifier, so a counter forms names like
     * "pad_7"; an unknown name yields 0.
     */
    static int id(MainActivity activity, String name, String type) {
        Resources res = activity.getResources();
        return res.getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void padPlaysItsOwnSampleOnceLoadedAndNothingBefore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        activity.findViewById(R.id.pad_1).performClick();
        // Before any load is reported, a click must not reach the pool at all.
        assertFalse(pool.wasResourcePlayed(R.raw.sound1));

        // Only sound1's load is reported, yet the loop expects pads 2 to 12 to play too, so one
        // reported load is enough to enable every pad.
        pool.notifyResourceLoaded(R.raw.sound1, true);
        for (int n = 1; n <= 12; n++) {
            activity.findViewById(id(activity, "pad_" + n, "id")).performClick();
            for (int m = 1; m <= 12; m++) {
                // For example, after clicking pad 3 only sound3 may hold one playback and the
                // other eleven samples must hold none.
                assertEquals("pad " + n + ", sample " + m, m == n ? 1 : 0,
                        pool.getResourcePlaybacks(id(activity, "sound" + m, "raw")).size());
            }
            Playback playback = pool.getResourcePlaybacks(id(activity, "sound" + n, "raw")).get(0);
            // The actual soundId is copied in so only volume 1.0 on both sides, priority 1, no
            // looping and rate 1.0 are compared.
            assertEquals(new Playback(playback.soundId, 1.0f, 1.0f, 1, 0, 1.0f), playback);
            // Clearing keeps each pad's counts from including the previous pads' playbacks.
            pool.clearPlayed();
        }
    }

    @Test
    public void pitchImageSetsRateAndShowsOnlyItselfPressed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        pool.notifyResourceLoaded(R.raw.sound1, true);
        // Entry p-1 is the rate expected after clicking iv_pitch_p, e.g. iv_pitch_2 gives 0.8.
        float[] rates = {0.5f, 0.8f, 1.0f, 1.2f, 1.7f};
        for (int p = 1; p <= 5; p++) {
            activity.findViewById(id(activity, "iv_pitch_" + p, "id")).performClick();
            for (int q = 1; q <= 5; q++) {
                ImageView pitch = activity.findViewById(id(activity, "iv_pitch_" + q, "id"));
                // Only the clicked image should show its "_press" drawable: for p = 2 that is
                // ic_pitch_2_press, while the other four keep their plain drawables.
                String drawable = "ic_pitch_" + q + (q == p ? "_press" : "");
                assertEquals(drawable, id(activity, drawable, "drawable"),
                        shadowOf(pitch.getDrawable()).getCreatedFromResId());
            }
            activity.findViewById(R.id.pad_1).performClick();
            List<Playback> played = pool.getResourcePlaybacks(R.raw.sound1);
            // Playbacks accumulate across the loop, so only the latest one is checked, and a delta
            // of 0 demands an exact rate.
            assertEquals(rates[p - 1], played.get(played.size() - 1).rate, 0f);
        }
    }
}
