/*
 * Mirrors the player into a small bar of views as a PlayerEvents listener, and handles its three
 * buttons as their click listener. The constructor looks up the views once and registers itself on
 * the play, next and previous buttons, so each tap reaches onClick and is sent by view id to the
 * PlayerControls attached at that moment. Every state callback goes through showState, which
 * writes the state text and picks the button icon; only statePlaying shows the pause icon.
 */
package com.velveren.radioshqipexpress.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velveren.radioshqipexpress.R;
import com.velveren.radioshqipexpress.data.Radio;

/**
 * The mini player: shows the selected station and its state, and sends its buttons to the
 * PlayerControls it was given. It stays hidden until a station is selected.
 */
public class MiniPlayerController implements PlayerEvents, View.OnClickListener {

    private final ViewGroup mView;
    private final ImageView mLogo;
    private final TextView mEmri;
    private final TextView mState;
    private final ImageButton mPlayStop;
    /**
     * Not final: it can be replaced or cleared at any time after construction, and onClick reads
     * it again on each tap.
     */
    private PlayerControls mPlayerControls;
    /**
     * The last station passed to selectedRadio; getRadio returns null until the first one arrives.
     */
    private Radio mRadio;

    public MiniPlayerController(ViewGroup view) {
        mView = view;
        mLogo = view.findViewById(R.id.player_logo);
        mEmri = view.findViewById(R.id.player_emri);
        mState = view.findViewById(R.id.player_state);
        mPlayStop = view.findViewById(R.id.player_play);
        mPlayStop.setOnClickListener(this);
        view.findViewById(R.id.player_next).setOnClickListener(this);
        view.findViewById(R.id.player_prev).setOnClickListener(this);
    }

    /**
     * Null detaches the controls; the buttons then do nothing.
     */
    public void setPlayerControls(PlayerControls playerControls) {
        mPlayerControls = playerControls;
    }

    public Radio getRadio() {
        return mRadio;
    }

    @Override
    public void onClick(View v) {
        // Until setPlayerControls is first called the field is null too, so early taps are dropped
        // here as well.
        if (mPlayerControls == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.player_play:
                mPlayerControls.playStop();
                break;
            case R.id.player_next:
                mPlayerControls.next();
                break;
            case R.id.player_prev:
                mPlayerControls.prev();
                break;
            default:
                break;
        }
    }

    @Override
    public void selectedRadio(Radio radio) {
        mRadio = radio;
        mView.setVisibility(View.VISIBLE);
        mEmri.setText(radio.getEmri());
        // The blank image shows while the logo loads and also stays if loading fails, so a new
        // station does not keep showing the previous logo.
        Picasso.with(mView.getContext()).load(radio.getLogo()).placeholder(R.drawable.blank_img)
                .error(R.drawable.blank_img).into(mLogo);
    }

    @Override
    public void stateLoading() {
        showState(mView.getContext().getString(R.string.player_loading), false);
    }

    @Override
    public void statePlaying() {
        showState(mView.getContext().getString(R.string.player_playing), true);
    }

    @Override
    public void stateStoped() {
        showState(mView.getContext().getString(R.string.player_stopped), false);
    }

    /**
     * The error text is shown as given, and the button goes back to the play icon.
     */
    @Override
    public void stateError(String error) {
        showState(error, false);
    }

    private void showState(String text, boolean playing) {
        mState.setText(text);
        mPlayStop.setImageResource(playing ? R.drawable.ic_pause_circle_outline_black_24px
                : R.drawable.ic_play_circle_outline_black_24px);
    }
}
