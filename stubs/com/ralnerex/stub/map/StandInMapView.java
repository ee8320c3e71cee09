/*
 * Stand-in for the Google Maps view (com.google.android.gms.maps.MapView / SupportMapFragment's
 * map) that SidelineMapFragment shows; Google Play services' maps are not served by any package
 * registry. It renders nothing of a real map: a plain light background with a pin dot in the
 * centre and the coordinates it was given, so a screen shows where the map would be and for what.
 */
package com.ralnerex.stub.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

public class StandInMapView extends View {

    private final double latitude;
    private final double longitude;
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The position is fixed at construction. No MapOptions, camera or lifecycle forwarding
     * (onCreate, onResume) is needed, unlike the real MapView, which draws nothing until those
     * calls are made.
     */
    public StandInMapView(Context context, double latitude, double longitude) {
        super(context);
        this.latitude = latitude;
        this.longitude = longitude;
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        pinPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        setContentDescription(getCoordinatesText());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The coordinates as shown, e.g. "52.37403, 4.88969". */
    public String getCoordinatesText() {
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 12f;
        canvas.drawCircle(cx, cy, radius, pinPaint);
        canvas.drawText(getCoordinatesText(), cx, cy + radius + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
