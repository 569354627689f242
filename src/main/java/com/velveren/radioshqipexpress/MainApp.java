/*
 * Application singleton that holds the station lists and the favourite station ids for the
 * process. onCreate sets sInstance, reads the saved favourite ids from shared preferences and
 * builds the Retrofit service. loadData fetches the station map and passes it to FilterRadiosTask,
 * which fills the main, favourite and featured lists on a background thread and reports back on
 * the main thread. Later calls return the cached main list. addStar and removeStar keep each
 * Radio's pref flag, the favourite list and the saved ids in step.
 */
package com.velveren.radioshqipexpress;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velveren.radioshqipexpress.data.Radio;
import com.velveren.radioshqipexpress.data.RadioService;
import com.velveren.radioshqipexpress.utils.Utils;
import com.annimon.stream.function.Consumer;
import com.squareup.leakcanary.LeakCanary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApp extends Application {

    public static final String RADIOS_URL = "https://radios.example/";
    /**
     * Set in onCreate. It stays null in the LeakCanary analyzer process, where onCreate returns
     * early.
     */
    private static MainApp sInstance;
    private SharedPreferences mSharedPreferences;
    //preferances - fav
    private List<String> mPrefs = new ArrayList<>();

    //main
    private List<Radio> mRadios= new ArrayList<>();
    //fav
    private List<Radio> mFavRadios = new ArrayList<>();
    //featured
    private List<Radio> mFeaturedRadios = new ArrayList<>();

    //retrofit
    private Retrofit mRetrofit;
    private RadioService mRadioService;

    public static MainApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This process is dedicated to LeakCanary for heap analysis.
        // You should not init your app in this process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        LeakCanary.install(this);

        sInstance = this;
        //load prefs
        mSharedPreferences = getSharedPreferences("radio_shqip", MODE_PRIVATE);
        // Splitting the stored string rebuilds the id list. The copy into a new ArrayList is
        // needed because a list from Arrays.asList cannot grow or shrink, and addStar and
        // removeStar change its size.
        mPrefs = new ArrayList<>(Arrays.asList(TextUtils.split(mSharedPreferences.getString("prefs", ""), "‚‗‚")));
        Utils.log(">>>>>>>Load prefz:" + mSharedPreferences.getString("prefs", ""));

        //init retrofit; the system property radios.url points it at another server
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("radios.url", RADIOS_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mRadioService = mRetrofit.create(RadioService.class);

    }


    private void savePrefs() {
        String[] myStringList = mPrefs.toArray(new String[mPrefs.size()]);
        Utils.log(">>>>>>>Save prefz:" + myStringList);
        // commit writes synchronously, on whichever thread called addStar or removeStar.
        mSharedPreferences.edit().putString("prefs", TextUtils.join("‚‗‚", myStringList)).commit();
    }

    public void loadData(final Consumer<List<Radio>> events) {
        // A non-empty cache is returned without a network call. An empty one, including after a
        // failed load, starts a new fetch.
        if(mRadios.size()>0){
            events.accept(mRadios);
        }else {
            mRadioService.listRadios().enqueue(new Callback<Map<String, Radio>>() {
                @Override
                public void onResponse(Call<Map<String, Radio>> call, final Response<Map<String, Radio>> response) {
                    // A response with no body, as Retrofit gives for an HTTP error, and a network
                    // failure both report the current and possibly empty list. MainActivity shows
                    // that case as a load error.
                    if (response.body() == null) {
                        Utils.log("response is null, something si wrong");
                        events.accept(mRadios);
                    } else {
                        new FilterRadiosTask(response, events).execute();
                    }
                }


                @Override
                public void onFailure(Call<Map<String, Radio>> call, Throwable t) {
                    Utils.log("onFailure:" + t.getMessage());
                    events.accept(mRadios);
                }
            });
        }
    }

    public List<Radio> getRadios() {
        return mRadios;
    }

    /**
     * Synchronized together with addStar so that the flag, id list, favourite list and saved
     * string change as one step. The isPref check makes a repeated call do nothing.
     */
    public synchronized void removeStar(Radio elem) {
        if (elem.isPref()) {
            Utils.log("removeStar:" + elem.getEmri());
            mPrefs.remove(elem.getId());
            elem.setPref(false);
            mFavRadios.remove(elem);
            savePrefs();
        }else{
            Utils.log("not in pref:" + elem.getEmri());
        }

    }

    public synchronized void addStar(Radio elem) {
        if (!elem.isPref()) {
            Utils.log("addStar:" + elem.getEmri());
            elem.setPref(true);
            mPrefs.add(elem.getId());
            mFavRadios.add(elem);
            savePrefs();
        } else {
            Utils.log("already pref:" + elem.getEmri());
        }
    }

    public List<Radio> getFavRadios() {
        return mFavRadios;
    }

    public List<Radio> getFeaturedRadios() {
        return mFeaturedRadios;
    }

    /**
     * Orders stations by getDegjime, highest first. For example, values 5 and 9 put the station
     * with 9 first.
     */
    private Comparator<Radio> mRadioSorter = new Comparator<Radio>() {
        @Override
        public int compare(Radio object1, Radio object2) {
            Integer degjime1=object1.getDegjime();
            Integer degjime2=object2.getDegjime();
            return degjime2.compareTo(degjime1);
        }

    };

    /**
     * Builds the three lists from the response on a background thread, then returns the main list
     * to the caller's consumer.
     */
    private class FilterRadiosTask extends AsyncTask<Void, Void, Boolean> {
        private final Response<Map<String, Radio>> mResponse;
        final Consumer<List<Radio>> mEvents;

        public FilterRadiosTask(Response<Map<String, Radio>> response, Consumer<List<Radio>> events) {
            mResponse = response;
            mEvents = events;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Utils.log("onResponse:" + mResponse.body().size());
            // Tasks run one after another. When two loads overlapped, as when the screen turns
            // while loading, the later one finds the lists built and keeps them as they are.
            if(mRadios.size()>0){
                return true;
            }

            for (Map.Entry<String,Radio> pair : mResponse.body().entrySet()) {
                Utils.log("loaded:" + pair.getKey() + " = " + pair.getValue());
                Radio radio = pair.getValue();
                // The map key becomes the station id, which is the value the favourite list
                // stores.
                radio.setId(pair.getKey());
                // Only published stations enter any list. A favourite id is only restored when its
                // station is published.
                if(radio.isPublikuar()) {
                    if (mPrefs.contains(radio.getId())) {
                        radio.setPref(true);
                        mFavRadios.add(radio);
                    }

                    mRadios.add(radio);

                    if (radio.isFeatured()) {
                        mFeaturedRadios.add(radio);
                    }

                    // Sorting after each added station leaves all three lists in descending order
                    // when the loop ends.
                    Collections.sort(mRadios,mRadioSorter);
                    Collections.sort(mFavRadios,mRadioSorter);
                    Collections.sort(mFeaturedRadios,mRadioSorter);
                }

            }

            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so the consumer can update views.
            mEvents.accept(mRadios);
        }
    }

}
