/*
 * Shows the radio station list with a mini player bar, a bottom tab bar and a navigation drawer,
 * and plays stations through a bound MusicService. onStart binds and starts the service. When it
 * connects, the connection links the service to the MiniPlayerController and to
 * mRadioProviderEvents, which picks the next and previous station from the list that matches the
 * current tab filter. onCreate asks MainApp for the station data and installs a RadioListAdapter
 * only when a non-empty list comes back. Tab changes, search and row taps then act through that
 * adapter or the service, and onResume chooses which drawer items to show from whether a companion
 * package is installed.
 */
package com.velveren.radioshqipexpress;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velveren.radioshqipexpress.data.Radio;
import com.velveren.radioshqipexpress.player.MiniPlayerController;
import com.velveren.radioshqipexpress.player.RadioProviderEvents;
import com.velveren.radioshqipexpress.ui.PreCachingLayoutManager;
import com.velveren.radioshqipexpress.ui.RadioListAdapter;
import com.velveren.radioshqipexpress.utils.Utils;
import com.annimon.stream.function.Consumer;

import java.util.List;

/**
 * Also handles navigation drawer clicks through onNavigationItemSelected, which onCreate registers
 * on the NavigationView.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate around the playerSmall view. Its current radio is the reference point
     * for next and previous, and it holds the service as its controls only while bound.
     */
    private MiniPlayerController mMiniPlayerController;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    /**
     * Kept so that onDestroy stops the same service that onStart started.
     */
    private Intent playIntent;
    //service
    private MusicService mMusicService;
    //menu/filter
    private RadioListAdapter.Filter filter = RadioListAdapter.Filter.ALL;
    //binding
    private boolean musicBound = false;
    /**
     * Callback for the bindService call in onStart. On connect it links both ways: the service
     * gets the mini player and the next/previous provider, and the mini player gets the service.
     * onServiceDisconnected removes both links.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            mMusicService = binder.getService();
            //pass events to the service and the service to the player
            mMusicService.setPlayerEvents(mMiniPlayerController, mRadioProviderEvents);
            mMiniPlayerController.setPlayerControls(mMusicService);
            musicBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
            mMusicService.setPlayerEvents(null, null);
            mMiniPlayerController.setPlayerControls(null);
        }
    };
    /*------------------------------------------------------------------
    STANDARD ACTIVITY METHODS
    -------------------------------------------------------------------*/
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground. The null check limits
        // binding and starting to the first call for this instance.
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            // Binding gives direct method access. The separate startService keeps the service
            // running on its own until onDestroy unbinds and calls stopService.
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Playback stops with this activity: once the binding is released, only the started
        // state keeps the service alive.
        unbindService(musicConnection);
        stopService(playIntent);
        // Cleared so that a later row tap shows the error toast instead of calling a service that
        // is no longer bound.
        mMusicService = null;
        super.onDestroy();
    }



    //radio provider callback
    private RadioProviderEvents mRadioProviderEvents = new RadioProviderEvents() {
        @Override
        public Radio getNext() {
            List<Radio> radios;
            // Any filter value other than ALL or FAV falls through to the featured list. getPrev
            // uses the same three-way choice.
            if (filter == RadioListAdapter.Filter.ALL) {
                radios = MainApp.getInstance().getRadios();
            } else if (filter == RadioListAdapter.Filter.FAV) {
                radios = MainApp.getInstance().getFavRadios();
            } else {
                radios = MainApp.getInstance().getFeaturedRadios();
            }
            // The list comes from the current bottom-tab filter. indexOf returns -1 when the
            // playing radio is not in it, so next becomes item 0. The last item wraps to item 0.
            // For example, index 4 in a 5-item list gives item 0. An empty list, such as
            // favourites after the last star is removed, keeps the playing radio.
            if (radios.isEmpty()) return mMiniPlayerController.getRadio();
            int index = radios.indexOf(mMiniPlayerController.getRadio());
            if ((index + 1) < radios.size()) {
                return radios.get(index + 1);
            } else {
                return radios.get(0);
            }
        }

        @Override
        public Radio getPrev() {
            List<Radio> radios;
            // Same list choice as getNext, so both directions walk the list shown under the
            // current tab.
            if (filter == RadioListAdapter.Filter.ALL) {
                radios = MainApp.getInstance().getRadios();
            } else if (filter == RadioListAdapter.Filter.FAV) {
                radios = MainApp.getInstance().getFavRadios();
            } else {
                radios = MainApp.getInstance().getFeaturedRadios();
            }
            // Also yields -1 when the playing radio is not in the list. Then index - 1 is
            // negative, so this returns the last item, as it does when the first item is playing.
            // An empty list keeps the playing radio, as in getNext.
            if (radios.isEmpty()) return mMiniPlayerController.getRadio();
            int index = radios.indexOf(mMiniPlayerController.getRadio());
            if ((index - 1) >= 0) {
                return radios.get(index - 1);
            } else {
                return radios.get(radios.size() - 1);
            }
        }
    };
    //listen to events from the adapter
    private RadioListAdapter.OnRadioEvents mOnRadioEvents = new RadioListAdapter.OnRadioEvents() {
        // The adapter calls this when a row is tapped. Before onServiceConnected has run, or after
        // onDestroy, mMusicService is null and the tap only shows a short toast.
        @Override
        public void onClick(Radio next) {

            if (mMusicService != null) {
                mMusicService.playRadio(next);
            }else{
                Toast.makeText(MainActivity.this,
                        "Gabim ne lidhjen me service!", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before the service connects, because onServiceConnected passes it to the
        // service and calls setPlayerControls on it.
        mMiniPlayerController = new MiniPlayerController(findViewById(R.id.playerSmall));

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The subtitle starts at the top-tab title to match the initial ALL filter. The tab
        // listener below changes it.
        getSupportActionBar().setSubtitle(R.string.title_nav_top);
        getSupportActionBar().setLogo(R.drawable.ic_launcher_white);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = findViewById(R.id.radioList);
        progressBar= findViewById(R.id.progressBar);
        // The spinner stays visible until loadData calls back, whether that call brings data or an
        // empty list.
        progressBar.setVisibility(View.VISIBLE);

        // Use a linear layout manager
        PreCachingLayoutManager llm = new PreCachingLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setExtraLayoutSpace(Utils.getScreenHeight(this));
        mRecyclerView.setLayoutManager(llm);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // a full relayout on item updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),LinearLayoutManager.VERTICAL));

        // MainApp hands back its cached list at once when already loaded; otherwise it fetches
        // one. Either way the callback runs on the main thread: directly, from the Retrofit
        // callback, or from the task's onPostExecute.
        MainApp.getInstance().loadData(new Consumer<List<Radio>>() {
            @Override
            public void accept(List<Radio> radios) {
                progressBar.setVisibility(View.GONE);
                // An empty list means the fetch failed, returned no body, or held no published
                // station. The error dialog's only button closes the activity, and onDestroy then
                // stops the service.
                if(radios.size()>0){
                    // The filter field is still ALL at this point, so the list shown and the
                    // next/previous provider agree.
                    mRecyclerView.setAdapter(new RadioListAdapter(getApplicationContext(), mOnRadioEvents, RadioListAdapter.Filter.ALL));
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.InfoAlertDialogStyle);
                    builder.setTitle(R.string.karikim_error_title);
                    builder.setMessage(R.string.karikim_error_txt);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }

            }
        });

        //bottom nav
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Every tab does nothing until the main list has loaded, so the adapter
                        // stays unset before data arrives. Returning true marks the tab as
                        // selected; returning false keeps the previous tab highlighted.
                        switch (item.getItemId()) {
                            case R.id.action_top:
                                if (MainApp.getInstance().getRadios().size() > 0) {
                                    filter = RadioListAdapter.Filter.ALL;
                                    mRecyclerView.setAdapter(new RadioListAdapter(getApplicationContext(), mOnRadioEvents, filter));
                                    getSupportActionBar().setSubtitle(R.string.title_nav_top);
                                    return true;
                                }
                                break;
                            case R.id.action_favorites:
                                if (MainApp.getInstance().getRadios().size() > 0) {
                                     // With no favourites the tab shows an explanation and returns
                                     // false. So the FAV filter is only entered while at least one
                                     // favourite exists.
                                     if(MainApp.getInstance().getFavRadios().size()>0){
                                         filter = RadioListAdapter.Filter.FAV;
                                         mRecyclerView.setAdapter(new RadioListAdapter(getApplicationContext(), mOnRadioEvents, filter));
                                         getSupportActionBar().setSubtitle(R.string.title_nav_fav);
                                         return true;
                                     }else{
                                         AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.InfoAlertDialogStyle);
                                         builder.setTitle(R.string.nofavs_title);
                                         builder.setMessage(R.string.nofavs_txt);
                                         builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                             }
                                         });
                                         builder.show();
                                         return false;
                                     }

                                }
                                break;
                            case R.id.action_featured:
                                if (MainApp.getInstance().getRadios().size() > 0) {
                                    filter = RadioListAdapter.Filter.FEATURED;
                                    mRecyclerView.setAdapter(new RadioListAdapter(getApplicationContext(), mOnRadioEvents, filter));
                                    getSupportActionBar().setSubtitle(R.string.title_nav_featured);
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

        //fb_like
        findViewById(R.id.fb_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the page in whatever app handles the link. Any exception, such as
                    // having no handler, is caught and only printed.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        MenuItem download = nav_Menu.findItem(R.id.drawer_download);
        MenuItem open = nav_Menu.findItem(R.id.drawer_open_app);
        // Checked on every resume, so installing or removing the other app while away updates the
        // drawer on return. Exactly one of the download and open items is visible.
        if (Utils.isPackageInstalled("com.velveren.radioshqip", getPackageManager())) {
            download.setVisible(false);
            open.setVisible(true);
        } else {
            download.setVisible(true);
            open.setVisible(false);
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // getActionView gives null when the item has no action view. Search setup is then skipped,
        // but the menu is still shown.
        if (searchView != null) {
            searchView.setQueryHint("Kerko emrin e radios");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Queries shorter than 2 characters, and any query before the list has
                    // loaded, are not passed to the adapter. Returning false lets SearchView
                    // handle them its default way.
                    if (query != null && query.length() >= 2 && mRecyclerView.getAdapter() != null) {
                        ((RadioListAdapter) mRecyclerView.getAdapter()).search(query);
                        return true;
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Same two-character rule as submit. Shortening the text below two characters
                    // makes no adapter call, so the list keeps its last filtered results until
                    // search closes.
                    if (newText != null && newText.length() >= 2 && mRecyclerView.getAdapter() != null) {
                        ((RadioListAdapter) mRecyclerView.getAdapter()).search(newText);
                        return true;
                    }
                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Tells the adapter that search has ended. Returning false still lets
                    // SearchView do its default close work of clearing and collapsing.
                    if (mRecyclerView.getAdapter() != null) {
                        ((RadioListAdapter) mRecyclerView.getAdapter()).closeSearch();
                    }
                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_kontakt) {
            try {
                // Offers a chooser of mail apps with the address, subject and body prefilled.
                // Exceptions are only printed, and the item counts as handled either way.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@radioapp.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Infor rreth Radio Shqip");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Shkruaj dicka ketu..");
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Items other than the contact item go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean showSelected = true;
        int id = item.getItemId();

        if (id == R.id.radioShqip) {

        } else if (id == R.id.drawer_download) {
            showSelected = false;
            try {
                // Tries the store app's market scheme first and falls back to the web page when no
                // activity handles that scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velveren.radioshqip")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velveren.radioshqip")));
            }
        } else if (id == R.id.drawer_open_app) {
            showSelected = false;
            try {
                // This item is only visible when onResume found the package installed.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.velveren.radioshqip");
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.drawer_informacione) {
            showSelected = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.InfoAlertDialogStyle);
            builder.setTitle(R.string.info_title);
            builder.setMessage(R.string.info_txt);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        } else if (id == R.id.drawer_apps) {
            showSelected = false;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.drawer_vlereso) {
            showSelected = false;
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.velveren.radioshqipexpress");
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The drawer closes after any item, including ones that open another app or a dialog.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return showSelected;
    }

}
