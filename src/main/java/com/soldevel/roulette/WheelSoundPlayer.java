/*
 * Plays the two wheel sounds, spin end and spinning, through a SoundPool loaded at construction.
 * Each play request runs on a new thread that checks the sound preference, maps the raw resource
 * to its pool id and plays the sound once at the current music stream volume. release frees the
 * pool.
 */
package com.soldevel.roulette;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

public class WheelSoundPlayer {

  Activity activity;
  SoundPool soundPool = null;
  /**
   * Pool ids of the two loaded resources; playSound treats -1 as no sound.
   */
  int spinEndSoundId = -1;
  int spinningSoundId = -1;
  float volume = 0;

  public WheelSoundPlayer(final Activity activity){
    this.activity = activity;
    // Allows up to 10 streams at once on the music stream, with quality argument 0.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
      spinEndSoundId = soundPool.load(this.activity, R.raw.spinend, 1);
      spinningSoundId = soundPool.load(this.activity, R.raw.spinning, 1);
  }

  void release() {
    if(soundPool != null){
        soundPool.release();
    }
  }

  /**
   * Takes a raw resource id, not a pool id; any resource other than spinend or spinning is
   * ignored.
   */
  void playSound(final int sound){
      new Thread(new Runnable() {
          @Override
          public void run() {
              if(!WheelPrefs.isSoundOn()){
                  return;
              }
              int currentSoundId = -1;
              switch (sound) {
                case R.raw.spinend:
                  currentSoundId = spinEndSoundId;
                  break;
                case R.raw.spinning:
                  currentSoundId = spinningSoundId;
                  break;
              }
              if (currentSoundId == -1) return;

              AudioManager audioManager = (AudioManager)activity.getSystemService(activity.AUDIO_SERVICE);
              float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
              float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
              // Scales volume to the range 0 to 1 from the device setting; for example, 6 of 15
              // gives 0.4 for both channels.
              volume = actualVolume / maxVolume;
              // Makes the hardware volume keys adjust the music stream while this activity is
              // shown.
              activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

              //soundId, float leftVolume, float rightVolume, int priority, int loop, float rate
              soundPool.play(currentSoundId, volume, volume, 1, 0, 1f);
          }
      }).start();

  }
}
