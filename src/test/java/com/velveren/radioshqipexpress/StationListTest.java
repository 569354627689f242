/*
 * Checks the station list against the server that AppTestBase starts: its order, overlapping
 * loads, the error when no server answers, the three tabs, stars that outlast a restart, and
 * search. The expected names and counts come from the server's data: five published stations, two
 * of them featured. Rows are read back through shownNames and starOf, which look at the
 * RecyclerView's children after the looper has run.
 */
package com.velveren.radioshqipexpress;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StationListTest extends AppTestBase {

    private static final String TOMORRI = "Radio Tomorri";
    private static final String VALBONA = "Radio Valbona";

    @Test
    public void showsPublishedStationsMostListenedFirst() throws Exception {
        launch();
        // Radio Llogara is unpublished; the legacy and express counts do not take part in the order.
        assertEquals(Arrays.asList(TOMORRI, VALBONA, "Radio Prespa", "Radio Osumi", "Radio Drini"), shownNames());
        assertEquals("Top", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void twoLoadsAtOnceListEachStationOnce() throws Exception {
        // As when the screen turns while the list still loads.
        AtomicBoolean first = new AtomicBoolean();
        // Starts a load before launch so MainActivity's own load overlaps it; together they must
        // still leave five stations, not ten.
        MainApp.getInstance().loadData(radios -> first.set(true));
        launch();
        waitFor(first::get);
        assertEquals(5, MainApp.getInstance().getRadios().size());
    }

    @Test
    public void noServerShowsTheErrorAndItsOkClosesTheScreen() throws Exception {
        // Stops the server before launch so the station load fails; the After method then finds
        // nothing left to stop.
        stopServer();
        launch();
        SearchView search = searchView();
        // Opening, typing in and closing search after the failed load must leave the error dialog
        // showing.
        search.setIconified(false);
        search.setQuery("va", false);
        search.setQuery("", false);
        search.setIconified(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.karikim_error_txt),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSwapTheListAndFavouritesNeedAStar() throws Exception {
        launch();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_favorites);
        Dialog noFavs = ShadowDialog.getLatestDialog();
        assertTrue(noFavs.isShowing());
        assertEquals(activity.getString(R.string.nofavs_txt),
                ((TextView) noFavs.findViewById(android.R.id.message)).getText().toString());
        // With no starred station the favourites tab is refused and the top tab stays selected.
        assertEquals(R.id.action_top, tabs.getSelectedItemId());

        tabs.setSelectedItemId(R.id.action_featured);
        assertEquals(Arrays.asList(TOMORRI, VALBONA), shownNames());
        assertEquals(activity.getString(R.string.title_nav_featured), activity.getSupportActionBar().getSubtitle());

        tabs.setSelectedItemId(R.id.action_top);
        assertEquals(5, shownNames().size());
    }

    @Test
    public void aStarLastsToTheNextStartAndFillsFavourites() throws Exception {
        launch();
        star(1);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_favorites);
        assertEquals(Collections.singletonList(VALBONA), shownNames());
        activityController.pause().stop().destroy();

        // The next start: a new MainApp on the same phone, then the screen again.
        MainApp next = new MainApp();
        // attachBaseContext is protected, so reflection gives the new MainApp the first one's base
        // context, and with it the same storage, before onCreate runs.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(next, MainApp.getInstance().getBaseContext());
        next.onCreate();
        launch();
        assertTrue(starOf(1).isChecked());
        assertFalse(starOf(0).isChecked());

        // Unstarring empties the favourites again and clears the row's star.
        star(1);
        assertTrue(MainApp.getInstance().getFavRadios().isEmpty());
        assertFalse(starOf(1).isChecked());
    }

    @Test
    public void searchNarrowsByNameFromTwoLettersAndClosingRestores() throws Exception {
        launch();
        idle();
        SearchView search = searchView();
        search.setIconified(false);
        // One letter leaves all five rows; from two letters on, names are matched without regard
        // to case.
        search.setQuery("V", false);
        assertEquals(5, shownNames().size());
        search.setQuery("vAL", false);
        assertEquals(Collections.singletonList(VALBONA), shownNames());
        // Clearing the query and closing the search view brings back all five rows.
        search.setQuery("", false);
        search.setIconified(true);
        assertEquals(5, shownNames().size());
    }

    private SearchView searchView() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * Lets the looper run first so the rows are laid out before the star is clicked.
     */
    private void star(int position) {
        idle();
        starOf(position).performClick();
    }

    private CheckBox starOf(int position) {
        return row(position).findViewById(R.id.radio_star);
    }
}
