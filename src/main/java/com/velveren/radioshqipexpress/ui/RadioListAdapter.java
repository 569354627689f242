/*
 * Binds station rows from one list picked at construction, plus a second reference, the shown
 * list, which search replaces with a filtered copy and closeSearch points back at the full list.
 * The row count and each bound row come from the shown list, so notifyDataSetChanged must follow
 * each change to it. Row taps go to the OnRadioEvents callback; star taps change MainApp's
 * favourites and then rebind every row.
 */
package com.velveren.radioshqipexpress.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.squareup.picasso.Picasso;
import com.velveren.radioshqipexpress.MainApp;
import com.velveren.radioshqipexpress.R;
import com.velveren.radioshqipexpress.data.Radio;

import java.util.List;
import java.util.Locale;

/**
 * Shows MainApp's station list for one filter: a row each with logo, name and star. search narrows
 * the rows to the names that hold the query; closeSearch shows the whole list again.
 */
public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> {

    public enum Filter { ALL, FAV, FEATURED }

    public interface OnRadioEvents {
        void onClick(Radio radio);
    }

    private final Context mContext;
    private final OnRadioEvents mOnRadioEvents;
    /**
     * The list MainApp returned for the filter; search always filters from this one, so each query
     * works on the full list rather than narrowing the previous result.
     */
    private final List<Radio> mRadios;
    /**
     * Either mRadios itself or a new list made by search; getItemCount and onBindViewHolder read
     * only this one.
     */
    private List<Radio> mShown;

    public RadioListAdapter(Context context, OnRadioEvents onRadioEvents, Filter filter) {
        mContext = context;
        mOnRadioEvents = onRadioEvents;
        if (filter == Filter.FAV) {
            mRadios = MainApp.getInstance().getFavRadios();
        } else if (filter == Filter.FEATURED) {
            mRadios = MainApp.getInstance().getFeaturedRadios();
        } else {
            mRadios = MainApp.getInstance().getRadios();
        }
        mShown = mRadios;
    }

    public void search(String query) {
        // Both the query and each name are lowercased with the default locale, so "vAL" matches
        // "Radio Valbona"; an empty query matches every station.
        final String lower = query.toLowerCase(Locale.getDefault());
        mShown = Stream.of(mRadios).filter(new Predicate<Radio>() {
            @Override
            public boolean test(Radio radio) {
                return radio.getEmri().toLowerCase(Locale.getDefault()).contains(lower);
            }
        }).toList();
        notifyDataSetChanged();
    }

    public void closeSearch() {
        mShown = mRadios;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions index the shown list, which may be shorter than mRadios during a search.
        final Radio radio = mShown.get(position);
        holder.emri.setText(radio.getEmri());
        holder.star.setChecked(radio.isPref());
        Picasso.with(mContext).load(radio.getLogo()).placeholder(R.drawable.blank_img)
                .error(R.drawable.blank_img).into(holder.logo);
        // Listeners are set again on every bind, since a recycled holder would otherwise still
        // send taps for the station it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRadioEvents.onClick(radio);
            }
        });
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPref is read at tap time, so the same star switches between adding and
                // removing.
                if (radio.isPref()) {
                    MainApp.getInstance().removeStar(radio);
                } else {
                    MainApp.getInstance().addStar(radio);
                }
                // Rebinds the rows: the star shows the new state, and the favourites list may have
                // lost this row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView emri;
        final CheckBox star;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.radio_logo);
            emri = itemView.findViewById(R.id.radio_emri);
            star = itemView.findViewById(R.id.radio_star);
        }
    }
}
