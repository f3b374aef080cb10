/*
 * Robolectric test for level 29. A scream sound must play to its end while the music stream volume
 * is 0. The test gives the raw sound a 1000 ms length in ShadowMediaPlayer, plays it once at
 * volume 5 and once muted, and checks that valider enables only after the muted play ends.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv29Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Niv29ActivityTest {

    @Test
    public void screamPlayedToTheEndWithMutedMusicSolvesLevel29() {
        Context context = RuntimeEnvironment.getApplication();
        // Without this entry, the shadow player would not know the resource URI. MediaInfo(1000,
        // 0) gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                Uri.parse("android.resource://com.talsaria.carendouf/" + R.raw.argh)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        LevelTestHelper game = new LevelTestHelper();
        Niv29Activity level = game.<Niv29Activity>open(29).get();
        AudioManager audio = (AudioManager) level.getSystemService(Context.AUDIO_SERVICE);
        View play = level.findViewById(R.id.playButton);
        View valider = level.findViewById(R.id.validerButton);

        // At volume 5 the sound ends by 1100 ms and the button stays off.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        play.performClick();
        LevelTestHelper.idle(1100);
        assertFalse(valider.isEnabled());

        // With the volume at 0, the button is still off at 500 ms, mid-play. It turns on at 1100
        // ms, after the 1000 ms sound has ended.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        play.performClick();
        LevelTestHelper.idle(500);
        assertFalse(valider.isEnabled());
        LevelTestHelper.idle(600);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(29);
    }
}
