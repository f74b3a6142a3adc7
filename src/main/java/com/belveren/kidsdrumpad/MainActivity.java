/*
 * Drum pad screen that plays one of twelve preloaded samples per pad, with five pitch images that
 * set the playback rate used for every later hit. onCreate builds a SoundPool, loads all twelve
 * raw sounds, stores their sample ids and wires the pitch images to onClick. playsound maps a
 * pad's view id to a number from 1 to 12, and playSoundId turns that number into the stored sample
 * id and plays it at the current playbackRate. The shared soundsLoaded flag blocks playback until
 * the pool reports a finished load, and onDestroy frees the pool.
 */
package com.belveren.kidsdrumpad;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements SoundPool.OnLoadCompleteListener, View.OnClickListener {
    /**
     * Owned by this activity: created in onCreate and released in onDestroy.
     */
    SoundPool soundPool;
    /**
     * Rate passed to every play call; 1.0 is normal speed, and onClick swaps in 0.5, 0.8, 1.0, 1.2
     * or 1.7.
     */
    float playbackRate = 1.0f;
    /**
     * Set by the first load-complete callback; until then playsound drops every tap.
     */
    boolean soundsLoaded = false;
    boolean unusedFlag = false;
    Button pad1;
    Button pad2;
    Button pad3;
    Button pad4;
    Button pad5;
    Button pad6;
    Button pad7;
    Button pad8;
    Button pad9;
    Button pad10;
    Button pad11;
    Button pad12;
    ImageView pitch1;
    ImageView pitch2;
    Random rand = new Random();
    /**
     * Sample ids returned by SoundPool.load in pad order; playSoundId picks among them by pad
     * number.
     */
    int soundId1;
    int soundId2;
    int soundId3;
    int soundId4;
    int soundId5;
    int soundId6;
    int soundId7;
    int soundId8;
    int soundId9;
    int soundId10;
    int soundId11;
    int soundId12;

    /**
     * Maps a pad number to its sample id, for example 3 to soundId3, and plays it once (loop 0) at
     * full volume on both channels with priority 1; any number outside 1 to 12 returns without
     * playing.
     */
    private void playSoundId(int i) {
        int soundId;
        if (i == 1) {
            soundId = this.soundId1;
        } else if (i == 2) {
            soundId = this.soundId2;
        } else if (i == 3) {
            soundId = this.soundId3;
        } else if (i == 4) {
            soundId = this.soundId4;
        } else if (i == 5) {
            soundId = this.soundId5;
        } else if (i == 6) {
            soundId = this.soundId6;
        } else if (i == 7) {
            soundId = this.soundId7;
        } else if (i == 8) {
            soundId = this.soundId8;
        } else if (i == 9) {
            soundId = this.soundId9;
        } else if (i == 10) {
            soundId = this.soundId10;
        } else if (i == 11) {
            soundId = this.soundId11;
        } else if (i != 12) {
            return;
        } else {
            soundId = this.soundId12;
        }
        this.soundPool.play(soundId, 1.0f, 1.0f, 1, 0, this.playbackRate);
    }

    /**
     * Puts every pitch image back to its unpressed drawable, so that only the one onClick marks
     * next shows as selected.
     */
    private void resetPitchImages() {
        this.pitch1.setImageResource(R.drawable.ic_pitch_1);
        this.pitch2.setImageResource(R.drawable.ic_pitch_2);
        this.pitch3.setImageResource(R.drawable.ic_pitch_3);
        this.pitch4.setImageResource(R.drawable.ic_pitch_4);
        this.pitch5.setImageResource(R.drawable.ic_pitch_5);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ImageView imageView;
        int pressedImage;
        // The reset runs first and only for pitch views, so tapping pitch 4 clears the old
        // highlight before pitch 4 gets its pressed image.
        if (view.getId() == R.id.iv_pitch_1 || view.getId() == R.id.iv_pitch_2 || view.getId() == R.id.iv_pitch_3 || view.getId() == R.id.iv_pitch_4 || view.getId() == R.id.iv_pitch_5) {
            resetPitchImages();
        }
        if (view.getId() == R.id.iv_pitch_1) {
            this.playbackRate = 0.5f;
            imageView = this.pitch1;
            pressedImage = R.drawable.ic_pitch_1_press;
        } else if (view.getId() == R.id.iv_pitch_2) {
            this.playbackRate = 0.8f;
            imageView = this.pitch2;
            pressedImage = R.drawable.ic_pitch_2_press;
        } else if (view.getId() == R.id.iv_pitch_3) {
            this.playbackRate = 1.0f;
            imageView = this.pitch3;
            pressedImage = R.drawable.ic_pitch_3_press;
        } else if (view.getId() == R.id.iv_pitch_4) {
            this.playbackRate = 1.2f;
            imageView = this.pitch4;
            pressedImage = R.drawable.ic_pitch_4_press;
        } else if (view.getId() != R.id.iv_pitch_5) {
            return;
        } else {
            this.playbackRate = 1.7f;
            imageView = this.pitch5;
            pressedImage = R.drawable.ic_pitch_5_press;
        }
        imageView.setImageResource(pressedImage);
    }

    ImageView pitch3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drumpad);
        // Allows twelve streams to sound at once on the music stream, one for each of the twelve
        // pads.
        this.soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        this.soundId1 = this.soundPool.load(getApplicationContext(), R.raw.sound1, 1);
        this.soundId2 = this.soundPool.load(getApplicationContext(), R.raw.sound2, 1);
        this.soundId3 = this.soundPool.load(getApplicationContext(), R.raw.sound3, 1);
        this.soundId4 = this.soundPool.load(getApplicationContext(), R.raw.sound4, 1);
        this.soundId5 = this.soundPool.load(getApplicationContext(), R.raw.sound5, 1);
        this.soundId6 = this.soundPool.load(getApplicationContext(), R.raw.sound6, 1);
        this.soundId7 = this.soundPool.load(getApplicationContext(), R.raw.sound7, 1);
        this.soundId8 = this.soundPool.load(getApplicationContext(), R.raw.sound8, 1);
        this.soundId9 = this.soundPool.load(getApplicationContext(), R.raw.sound9, 1);
        this.soundId10 = this.soundPool.load(getApplicationContext(), R.raw.sound10, 1);
        this.soundId11 = this.soundPool.load(getApplicationContext(), R.raw.sound11, 1);
        this.soundId12 = this.soundPool.load(getApplicationContext(), R.raw.sound12, 1);
        this.soundPool.setOnLoadCompleteListener(this);
        this.pitch1 = (ImageView) findViewById(R.id.iv_pitch_1);
        this.pitch2 = (ImageView) findViewById(R.id.iv_pitch_2);
        this.pitch3 = (ImageView) findViewById(R.id.iv_pitch_3);
        this.pitch4 = (ImageView) findViewById(R.id.iv_pitch_4);
        this.pitch5 = (ImageView) findViewById(R.id.iv_pitch_5);
        this.pitch1.setOnClickListener(this);
        this.pitch2.setOnClickListener(this);
        this.pitch3.setOnClickListener(this);
        this.pitch4.setOnClickListener(this);
        this.pitch5.setOnClickListener(this);
        this.pad1 = (Button) findViewById(R.id.pad_1);
        this.pad2 = (Button) findViewById(R.id.pad_2);
        this.pad3 = (Button) findViewById(R.id.pad_3);
        this.pad4 = (Button) findViewById(R.id.pad_4);
        this.pad5 = (Button) findViewById(R.id.pad_5);
        this.pad6 = (Button) findViewById(R.id.pad_6);
        this.pad7 = (Button) findViewById(R.id.pad_7);
        this.pad8 = (Button) findViewById(R.id.pad_8);
        this.pad9 = (Button) findViewById(R.id.pad_9);
        this.pad10 = (Button) findViewById(R.id.pad_10);
        this.pad11 = (Button) findViewById(R.id.pad_11);
        this.pad12 = (Button) findViewById(R.id.pad_12);
    }

    ImageView pitch4;
    ImageView pitch5;

    @Override
    protected void onDestroy() {
        // Frees the pool's loaded samples before the activity is torn down.
        this.soundPool.release();
        super.onDestroy();
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.soundsLoaded = true;
    }

    /**
     * Converts the tapped pad's view id to a number from 1 to 12, or 0 for any other view, which
     * is dropped; does nothing while soundsLoaded is false.
     */
    public void playsound(View view) {
        if (!this.soundsLoaded) {
            return;
        }
        int i = view.getId() == R.id.pad_1 ? 1 : view.getId() == R.id.pad_2 ? 2 : view.getId() == R.id.pad_3 ? 3 : view.getId() == R.id.pad_4 ? 4 : view.getId() == R.id.pad_5 ? 5 : view.getId() == R.id.pad_6 ? 6 : view.getId() == R.id.pad_7 ? 7 : view.getId() == R.id.pad_8 ? 8 : view.getId() == R.id.pad_9 ? 9 : view.getId() == R.id.pad_10 ? 10 : view.getId() == R.id.pad_11 ? 11 : view.getId() == R.id.pad_12 ? 12 : 0;
        if (i == 0) {
            return;
        }
        playSoundId(i);
    }
}
