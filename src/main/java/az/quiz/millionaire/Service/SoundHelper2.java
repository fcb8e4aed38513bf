/*
 * Plays four short game sounds through a single SoundPool on the music stream, at a volume read
 * from the device once, when the object is built. The constructor builds the pool and starts
 * loading the samples asynchronously. The load-complete listener sets the loaded flag from the
 * stored "SOUND" setting, and every play, Stop and Resume call does nothing while that flag is
 * false. Only the latest stream id is kept, so each play first pauses the sound before it. The
 * listener reads UtilHelper.localDataHelper, so that must exist by the time loading finishes.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import az.quiz.millionaire.R;

public class SoundHelper2 {

    /**
     * SoundPool plays at most this many streams at once.
     */
    private static final int MAX_STREAMS =5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    /**
     * False until a sample finishes loading with the "SOUND" setting not "0". The listener runs
     * per sample, so the flag can turn true before all four samples have loaded.
     */
    private boolean loaded;
    /**
     * Ratio from 0 to 1, for example stream volume 6 of a maximum of 15 gives 0.4. It is fixed at
     * construction, so later volume changes are not applied.
     */
    private float volume;
    private Context context;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, passed to play later.
     */
    private int correct;
    private int wrong;
    private int loop;
    private int start;
    /**
     * Id of the most recently started stream, which the play, Stop and Resume methods pause or
     * resume.
     */
    private int streamId;

    public SoundHelper2(Activity activity){
        context=activity.getApplicationContext();

        // AudioManager audio settings for adjusting the volume
        audioManager = (AudioManager)activity.getSystemService(Activity.AUDIO_SERVICE);

        // The cast to float comes before the division, so integer division cannot truncate the
        // ratio to 0.
        volume= (float)audioManager.getStreamVolume(streamType) / audioManager.getStreamMaxVolume(streamType);

        // Suggests an audio stream whose volume should be changed by
        // the hardware volume controls.
        activity.setVolumeControlStream(streamType);

        // If building or loading throws, the error is only logged and loaded stays false, so the
        // play methods do nothing.
        try {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            this.soundPool = builder.build();

            // When Sound Pool load complete.
            this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    // Only "0" mutes. Any other text, including "" for a missing key, enables
                    // sound. The setting is read only when a sample loads, so changing it later
                    // does not affect this instance.
                    if(UtilHelper.localDataHelper.GetData("SOUND").equals("0")){
                        loaded=false;
                    }
                    else{
                        loaded=true;
                    }
                }
            });

            // Load the sound files into the SoundPool.
            correct = this.soundPool.load(context, R.raw.correct, 1);
            wrong = this.soundPool.load(context, R.raw.wrong, 1);
            loop = this.soundPool.load(context, R.raw.loop, 1);
            start = this.soundPool.load(context, R.raw.question2, 1);

        } catch (Exception e) {
            Log.e(SoundHelper2.class.getSimpleName(),e.toString());
        }

    }

    public void playSoundCorrect(){
        if(this.loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;

            // Stops the current stream and plays the new sound.
            try {

                // Pauses the previous stream (it is not stopped) before streamId is replaced by
                // the new one.
                this.soundPool.pause(streamId);
                // The arguments are the left and right volume, priority 1, loop 0 (play once) and
                // rate 1.0, which is normal speed.
                streamId= this.soundPool.play(this.correct, leftVolumn, rightVolumn, 1, 0, 1f);
            }
            catch(Exception e){
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }

    public void playSoundWrong() {
        if(this.loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;

            // Stops the current stream and plays the new sound.
            try {

                this.soundPool.pause(streamId);
                streamId= this.soundPool.play(this.wrong, leftVolumn, rightVolumn, 1, 0, 1f);
            }
            catch(Exception e){
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }

    public void playSoundLoop() {
        if(this.loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;

            // Stops the current stream and plays the new sound in an endless loop.
            try {
                this.soundPool.pause(streamId);
                // Loop -1 repeats without end. The loop ends only when Stop or a later play pauses
                // it through streamId.
                streamId= this.soundPool.play(this.loop, leftVolumn, rightVolumn, 1, -1, 1f);
            }
            catch(Exception e){
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }

    public void playSoundStart() {
        if(this.loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;

            // Stops the current stream and plays the new sound.
            try {

                this.soundPool.pause(streamId);

                streamId= this.soundPool.play(this.start, leftVolumn, rightVolumn, 1, 0, 1f);

            }
            catch(Exception e){
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }

    /**
     * Pauses instead of stopping, so Resume can continue the same stream.
     */
    public void Stop() {
        if(this.loaded) {
            try {
                this.soundPool.pause(streamId);
            } catch (Exception e) {
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }
    /**
     * Not gated by loaded. After release the pool cannot play again, so this should be the last
     * call on the instance.
     */
    public void Release() {
        try {
            soundPool.release();
        }
        catch (Exception e){
            Log.e(SoundHelper2.class.getSimpleName(), e.toString());
        }
    }
    /**
     * Resumes the last stream that was started, for example the loop sound after playSoundLoop and
     * then Stop.
     */
    public void Resume() {
        if(this.loaded) {
            try {
                this.soundPool.resume(streamId);
            } catch (Exception e) {
                Log.e(SoundHelper2.class.getSimpleName(), e.toString());
            }
        }
    }
}
