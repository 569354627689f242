/*
 * Exercises the navigation drawer and the toolbar menu on a launched MainActivity: the info
 * dialog, the download item that gives way to an open item once the other app's package is
 * installed, and the contact and like actions. Each action is judged by the intent the activity
 * starts, read back from Robolectric's shadow of the activity.
 */
package com.velveren.radioshqipexpress;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

    @Test
    public void drawerShowsInfoAndSwapsDownloadForOpenOnceTheAppIsInstalled() throws Exception {
        launch();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.drawer_informacione, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(activity.getString(R.string.info_txt),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());

        // Before the package is installed, only the download item is visible.
        assertTrue(drawer.findItem(R.id.drawer_download).isVisible());
        assertFalse(drawer.findItem(R.id.drawer_open_app).isVisible());
        drawer.performIdentifierAction(R.id.drawer_download, 0);
        // The download item opens a store details link for the other app's package.
        assertEquals("market://details?id=com.velveren.radioshqip",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.velveren.radioshqip";
        // The drawer is checked again only after a pause and resume, as when the user comes back
        // from installing.
        shadowOf(activity.getPackageManager()).installPackage(other);
        activityController.pause().resume();
        assertFalse(drawer.findItem(R.id.drawer_download).isVisible());
        assertTrue(drawer.findItem(R.id.drawer_open_app).isVisible());
    }

    @Test
    public void contactOpensAnEmailChooserAndLikeOpensThePage() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_kontakt);
        // The contact item starts a chooser that wraps the email intent, so the send intent is
        // read from its EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@radioapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.fb_like).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplepage", page.getDataString());
    }
}
