/*
 * First onboarding page: it inflates its layout and reports a press of its button to the host
 * activity.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;

/**
 * First intro slide: what the app offers. Its button moves the intro on.
 */
public class ChannelFragment extends Fragment {

    private OnChannelsFragmentInteractionListener mListener;

    public interface OnChannelsFragmentInteractionListener {
        void onChannelsInteraction();
    }

    public static ChannelFragment newInstance() {
        return new ChannelFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes this cast throw
        // ClassCastException on attach.
        mListener = (OnChannelsFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // The host decides what follows; in the onboarding test, this press turns the pager to
        // page 1.
        view.findViewById(R.id.channel_button).setOnClickListener(v -> mListener.onChannelsInteraction());
        return view;
    }
}
