/*
 * Shows a map at a fixed position and reports touches on it. getInstance stores latitude and
 * longitude in the arguments, onCreateView reads them back and puts the map view inside
 * TouchableWrapper, and the wrapper calls the listener on each down or move event before passing
 * the event on. getAddressCoordinates is a separate static helper that turns an address into
 * coordinates.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnerex.stub.map.StandInMapView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows a map centred on one position. Touches on the map are reported to the listener before the
 * map handles them, so a scrolling parent can be told to leave the gestures to the map.
 */
public class SidelineMapFragment extends Fragment {

    private static final String TAG = SidelineMapFragment.class.getSimpleName();

    private static final String ARG_LATITUDE = "SidelineMapFragment.LATITUDE";
    private static final String ARG_LONGITUDE = "SidelineMapFragment.LONGITUDE";

    /**
     * Kept only in this field, not in the arguments, so a recreated fragment reports no touches
     * until setListener is called again.
     */
    private OnTouchListener listener;

    /**
     * The position travels in the arguments, so a recreated fragment shows the same place.
     */
    public static SidelineMapFragment getInstance(final double latitude, final double longitude) {
        SidelineMapFragment fragment = new SidelineMapFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the address up with the device's geocoder. Blocks, so it must run off the main thread.
     *
     * @return (latitude, longitude) of the first match, or null when there is no geocoder, no match
     *         or the lookup fails.
     */
    public static Pair<Double, Double> getAddressCoordinates(final Context context, final String address) {
        Pair<Double, Double> result = null;
        // Without a geocoder on the device the result is null at once.
        if (Geocoder.isPresent()) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // At most one match is requested, and only that first one is used.
                List<Address> addresses = geocoder.getFromLocationName(address, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address found = addresses.get(0);
                    result = new Pair<Double, Double>(found.getLatitude(), found.getLongitude());
                }
            } catch (IOException e) {
                Log.e(TAG, "problem geocoding address: " + address, e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "invalid address: " + address, e);
            }
        }
        return result;
    }

    public void setListener(final OnTouchListener listener) {
        this.listener = listener;
    }

    public double getLatitude() {
        // Without arguments, or without the key, the value is 0, so the map shows latitude 0 and
        // longitude 0.
        return getArguments() != null ? getArguments().getDouble(ARG_LATITUDE) : 0d;
    }

    public double getLongitude() {
        return getArguments() != null ? getArguments().getDouble(ARG_LONGITUDE) : 0d;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The wrapper is the returned root, so it sees every touch before the map view inside it.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(new StandInMapView(getActivity(), getLatitude(), getLongitude()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    /**
     * Tells the listener about every touch that starts or moves on the map.
     */
    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(final Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent event) {
            final int action = event.getActionMasked();
            // Only down and move count, so the listener runs once at the start and then on each
            // move of a drag, never on lift or cancel.
            if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                listener.onTouch();
            }
            // The event still reaches the map and its result is returned, so the map's own
            // gestures keep working.
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Notified when the user touches the map.
     */
    public interface OnTouchListener {
        /**
         * Called on the main thread with no event details, possibly many times during one drag.
         */
        void onTouch();
    }
}
