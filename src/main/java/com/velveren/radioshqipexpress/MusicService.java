/*
 * Runs a bound, sticky Android service that streams a Radio's URL through one MediaPlayer and
 * reports playback state to a registered PlayerEvents listener. Clients bind, get the instance
 * through MusicBinder, call setPlayerEvents, then drive playback through the PlayerControls
 * methods. next and prev ask the RadioProviderEvents for the station to play. playRadio prepares
 * the stream asynchronously, and onPrepared starts audio, posts a media notification and reports
 * playing. The notification's buttons send action intents back into onStartCommand, and every post
 * uses id 101, so each one replaces the last.
 */
package com.velveren.radioshqipexpress;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.velveren.radioshqipexpress.data.Radio;
import com.velveren.radioshqipexpress.player.PlayerControls;
import com.velveren.radioshqipexpress.player.PlayerEvents;
import com.velveren.radioshqipexpress.player.RadioProviderEvents;
import com.velveren.radioshqipexpress.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, PlayerControls{

    /**
     * False until a notification has been posted through startForeground, and again after the
     * close action ends the foreground; later posts only update it.
     */
    private boolean showing = false;
    /**
     * Created in onCreate and released in onDestroy; every control method assumes it is non-null
     * between those two calls.
     */
    private MediaPlayer mMediaPlayer;
    private final IBinder musicBind = new MusicBinder();
    private PlayerEvents mPlayerEvents;
    /**
     * Last station passed to playRadio; playStop replays it, and showNotification posts nothing
     * while it is null.
     */
    private Radio mRadio;
    private Notification mNotification;
    private NotificationManagerCompat mNotificationManagerCompat;
    private RadioProviderEvents mRadioProviderEvents;

    /**
     * Must be called before any control method or player callback, since mPlayerEvents is used
     * without a null check; the provider alone may be null, and then next and prev do nothing.
     */
    public void setPlayerEvents(PlayerEvents playerEvents, RadioProviderEvents radioProviderEvents) {
        this.mPlayerEvents = playerEvents;
        this.mRadioProviderEvents = radioProviderEvents;
    }

    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        //create the media player
        mMediaPlayer = new MediaPlayer();

        //initialize
        initMusicPlayer();

        mNotificationManagerCompat = NotificationManagerCompat.from(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, so both the
        // intent and its action are checked before matching.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
                Utils.log("Clicked Previous");
                prev();
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {
                Utils.log("Clicked Play");
                playStop();
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {
                Utils.log("Clicked Next");
                next();
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
                Utils.log("Received Stop Foreground Intent");
                // Close button: leaves foreground and removes the notification, resets showing so
                // a later post calls startForeground again, then stops playback and the service.
                stopForeground(true);
                showing = false;
                stop();
                stopSelf();
            }
        }

        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    //initialize the media player
    public void initMusicPlayer() {
        //set player properties
        mMediaPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        // Registers this service so prepare, error and info events reach onPrepared, onError and
        // onInfo.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Utils.log("onBufferingUpdate:" + percent);
                // Only partial progress counts as loading; 0 and 100 are ignored, so a full buffer
                // does not report loading.
                if (percent > 0 && percent < 100) {
                    mPlayerEvents.stateLoading();
                }
            }
        });
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    //binder
    public class MusicBinder extends Binder {
        /**
         * Lets a client bound in the same process call this service instance directly.
         */
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void playRadio(Radio radio) {
        // Stored and announced before preparing, so the listener learns of the new station even if
        // preparation then fails.
        mRadio = radio;
        mPlayerEvents.selectedRadio(radio);

        try {
            Uri trackUri = Uri.parse(radio.getUrl_streaming());
            // reset returns the player to idle from whatever state it was in, which setDataSource
            // requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getApplicationContext(), trackUri);
            // Returns at once; audio starts later in onPrepared, or onError reports a failure.
            mMediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void stop() {
        // After stop the player must be prepared again before it can start, which is why playStop
        // goes back through playRadio.
        mMediaPlayer.stop();
        mPlayerEvents.stateStoped();
    }
    @Override
    public void play() {
        // Calls start directly, so it relies on the player already being prepared or paused.
        mMediaPlayer.start();
    }
    @Override
    public void playStop() {
        // Toggle: a playing stream is stopped; otherwise the current station is prepared again and
        // loading is reported, even when no station was ever chosen.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mPlayerEvents.stateStoped();
        } else {
            if (mRadio != null)
                playRadio(mRadio);
            mPlayerEvents.stateLoading();
        }
        // While preparing, isPlaying is still false, so this post shows the play button until
        // onPrepared posts again.
        showNotification();
    }
    @Override
    public void next() {
        if (mRadioProviderEvents != null) {
            // The station returned by the provider goes straight to playRadio.
            playRadio(mRadioProviderEvents.getNext());
        }
    }
    @Override
    public void prev() {
        if (mRadioProviderEvents != null) {
            playRadio(mRadioProviderEvents.getPrev());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Utils.log("onError: " + what);
        mPlayerEvents.stateError("Error: " + extra);
        // Returning true marks the error handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    /**
     * Runs once prepareAsync finishes; start comes before showNotification so the notification's
     * button reflects the playing state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPrepared(MediaPlayer mp) {
        Utils.log("onPrepared: " + mp);
        mp.start();
        showNotification();
        mPlayerEvents.statePlaying();
    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start changes state, to loading; the other cases are just logged.
        // Returning false reports the event as unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Utils.log("onInfo MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Utils.log("onInfo MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Utils.log("onInfo MEDIA_INFO_BUFFERING_START");
                mPlayerEvents.stateLoading();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Utils.log("onInfo MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            default:
                break;
        }
        return false;
    }

    private void showNotification() {
        Utils.log("showNotification");
        // Nothing is posted without a station, since the notification text comes from mRadio.
        if (mRadio != null) {
            // When the logo is not cached, Picasso calls onPrepareLoad first, so a notification
            // with the blank image goes up at once and is replaced when the bitmap loads or fails.
            Picasso.with(this).load(mRadio.getLogo()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    showNotification(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    showNotification(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    showNotification(null);
                }
            });
        }
    }

    /**
     * Builds the notification from mRadio and the player's current state; a null img falls back to
     * the bundled blank image as the large icon.
     */
    private void showNotification(Bitmap img){

        Intent notificationIntent = new Intent(this, MainActivity.class);

        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        // Tapping the notification opens MainActivity as a new task, clearing any existing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // All four service intents share request code 0 but differ by action, so each yields its
        // own PendingIntent, and onStartCommand tells them apart by that action.
        Intent previousIntent = new Intent(this, MusicService.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, MusicService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, MusicService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, MusicService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        Bitmap myIcon = img;
        if (myIcon == null) {
            myIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.blank_img);
        }
        // Actions run prev, play/pause, next, close; the middle icon and label follow isPlaying at
        // build time. setWhen(0) with setShowWhen(false) hides the timestamp.
        mNotification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mRadio.getEmri())
                .setContentIntent(pendingIntent)
                .setWhen(0)
                .setShowWhen(false)
                .addAction(R.drawable.ic_skip_previous_black_24px, getString(R.string.notifikim_label_prev),
                        ppreviousIntent)
                .addAction(mMediaPlayer.isPlaying() ? R.drawable.ic_pause_circle_outline_black_24px : R.drawable.ic_play_circle_outline_black_24px,
                        mMediaPlayer.isPlaying() ? getString(R.string.notifikim_label_pause) : getString(R.string.notifikim_label_play),
                        pplayIntent)
                .addAction(R.drawable.ic_skip_next_black_24px, getString(R.string.notifikim_label_next),
                        pnextIntent)
                .addAction(R.drawable.ic_close_black_24px, getString(R.string.notifikim_label_close),
                        pcloseIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(myIcon).build();
        // The first post must go through startForeground to make the service foreground; later
        // ones reuse id 101 through notify to update in place.
        if (!showing) {
            showing = true;
            startForeground(101, mNotification);
        } else {
            mNotificationManagerCompat.notify(101, mNotification);
        }
    }
}
