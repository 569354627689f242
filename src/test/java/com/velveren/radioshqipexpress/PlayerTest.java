/*
 * Drives playback from the list, the mini player and the notification, then checks the MediaPlayer
 * state and data source, the mini player's text and the service's foreground status. The helpers
 * let the main looper run after each tap, so the asserts see the results of posted work.
 * Notification buttons are replayed by sending the intent saved in the chosen action to the
 * service as a start command.
 */
package com.velveren.radioshqipexpress;

import android.app.Notification;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {

    /**
     * A station's stream address is this prefix plus its id, as in radio-valbona.
     */
    private static final String STREAM = "http://127.0.0.1:8765/stream.wav?radio=";

    @Test
    public void tappingARowPlaysItsStreamInTheForeground() throws Exception {
        launch();
        tapRow(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(STREAM + "radio-valbona"), player.getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerSmall).getVisibility());
        assertEquals("Radio Valbona", text(R.id.player_emri));
        assertEquals(activity.getString(R.string.player_playing), text(R.id.player_state));
        Notification notification = shadowOf(serviceController.get()).getLastForegroundNotification();
        assertEquals("Radio Valbona", shadowOf(notification).getContentText());

        // Reports a MediaPlayer error with extra code -1004, which the state line shows in its
        // message.
        player.invokeErrorListener(1, -1004);
        assertEquals("Error: -1004", text(R.id.player_state));
    }

    @Test
    public void miniPlayerStopsRestartsAndWalksTheTabWrapping() throws Exception {
        launch();
        // Plays the first row, so the first play tap stops it and the second starts it again.
        tapRow(0);
        click(R.id.player_play);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertEquals(activity.getString(R.string.player_stopped), text(R.id.player_state));
        click(R.id.player_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(activity.getString(R.string.player_playing), text(R.id.player_state));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_featured);
        tapRow(0);
        // The featured tab holds two stations and the walk wraps at both ends: prev from Tomorri
        // goes round to Valbona, next goes back to Tomorri, and next again returns to Valbona.
        click(R.id.player_prev);
        assertEquals("Radio Valbona", text(R.id.player_emri));
        click(R.id.player_next);
        assertEquals("Radio Tomorri", text(R.id.player_emri));
        click(R.id.player_next);
        assertEquals("Radio Valbona", text(R.id.player_emri));
        assertEquals(DataSource.toDataSource(STREAM + "radio-valbona"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void notificationNextPlaysOnCloseStopsAndLeavingUnbinds() throws Exception {
        launch();
        tapRow(0);
        // Action index 2 moves to the next station, from the first row to Valbona; index 3 stops
        // playback, leaves the foreground and stops the service.
        notificationAction(2);
        assertEquals("Radio Valbona", text(R.id.player_emri));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        notificationAction(3);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertTrue(shadowOf(serviceController.get()).isForegroundStopped());
        assertTrue(shadowOf(serviceController.get()).isStoppedBySelf());
        assertEquals(activity.getString(R.string.player_stopped), text(R.id.player_state));

        // Playing again from the mini player brings the service back into the foreground.
        click(R.id.player_play);
        assertFalse(shadowOf(serviceController.get()).isForegroundStopped());

        // Destroying the activity must leave no bound service connection behind.
        activityController.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void nextAndPrevKeepTheStationWhenFavouritesEmpty() throws Exception {
        launch();
        tapRow(0);
        // Stars the playing station, opens favourites where it is the only row, then unstars it
        // there, so favourites are empty when next and prev run.
        row(0).findViewById(R.id.radio_star).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favorites);
        idle();
        row(0).findViewById(R.id.radio_star).performClick();
        click(R.id.player_next);
        click(R.id.player_prev);
        assertEquals("Radio Tomorri", text(R.id.player_emri));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private void notificationAction(int index) {
        Notification notification = shadowOf(serviceController.get()).getLastForegroundNotification();
        // Start id 1 with no flags; the intent is the one the action's PendingIntent holds.
        serviceController.withIntent(shadowOf(notification.actions[index].actionIntent).getSavedIntent())
                .startCommand(0, 1);
        idle();
    }

    private void tapRow(int position) {
        idle();
        row(position).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
