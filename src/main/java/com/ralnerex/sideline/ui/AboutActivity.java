/*
 * About screen that shows an optional feedback link, a logo, the app version and the push
 * registration id, plus a color picker that recolors the app live. onCreate fills each view from
 * resources, the Customizer and the injected AccountControl. Both picker controls feed setColor,
 * which stores the chosen color as an override and re-applies customization to this screen.
 */
package com.ralnerex.sideline.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.util.AndroidUtils;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;

import javax.inject.Inject;

public class AboutActivity extends DrawerActivity {

    @Inject AccountControl accountControl;

    public AboutActivity() {
        // Injection is requested at construction, ahead of onCreate, which reads accountControl.
        ObjectGraphInjector.inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getCurrentDrawerItemId() {
        return R.id.drawer_extra_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String link = getString(R.string.config_club_feedback_link);
        // An empty or missing link hides the whole feedback block with GONE, so it takes no layout
        // space.
        if (!TextUtils.isEmpty(link)) {
            findViewById(R.id.about_feedback_info).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.about_feedback_value);
            Spanned spanned = Html.fromHtml(getString(R.string.about_feedback_link_text) + " <a href=\"" + link + "\">" + getString(R.string.click_here) + "</a>.");
            textView.setText(spanned);
            // Without LinkMovementMethod the anchor still renders, but tapping it does nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            findViewById(R.id.about_feedback_info).setVisibility(View.GONE);
        }

        ImageView logo = (ImageView) findViewById(R.id.about_logo);

        Customizer customizer = SidelineInstancesHolder.getCustomizer();
        String customLogoUrl = customizer.getAppSplashLogoUrl();
        // With no custom URL the layout's own logo stays. A failed load falls back to
        // default_logo.
        if (customLogoUrl != null) {
            customizer.getPicasso(getApplicationContext()).load(customLogoUrl).error(R.drawable.default_logo).into(logo);
        }
        // Easter egg: repeated long clicks on the logo toggle the hidden view
        if (getResources().getBoolean(R.bool.config_club_easter_egg_enabled)) {
            // With 4 hits, the first long click leaves 3 and shows nothing. The next two leave 2
            // and 1, each with a toast. The fourth reaches 0 and runs the runnable. The count is
            // never reset, so every later long click toggles the view again.
            logo.setOnLongClickListener(new EasterEggActivator(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Easter egg triggered!", Toast.LENGTH_SHORT).show();

                    View v = findViewById(R.id.about_easter_egg);
                    // Flips between VISIBLE and GONE. An INVISIBLE view counts as hidden and
                    // becomes VISIBLE.
                    v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }, 4));
        }

        TextView version = (TextView) findViewById(R.id.about_version_value);
        version.setText(AndroidUtils.getAppVersionNameSafe(this));

        TextView gcm = (TextView) findViewById(R.id.about_gcm_value);
        String registrationId = accountControl.getGcmControl().getRegistrationId();
        // isEmpty also covers null, so a device without an id shows the fallback text.
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = "Not registered";
        }
        gcm.setText(registrationId);
        
        setupColorPicker();
    }

    private void setupColorPicker() {
        final ColorPicker picker;
        picker = (ColorPicker) findViewById(R.id.picker);
        final ValueBar valuebar = (ValueBar) findViewById(R.id.valuebar);
        picker.addValueBar(valuebar);
        picker.setColor(getCustomizer().getAppPrimaryColor());
        // The old and new centers start equal, and the old one is hidden below, so only the
        // current color shows.
        picker.setOldCenterColor(picker.getColor());
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Both listeners ignore their argument and read picker.getColor(), which reflects
                // the value bar linked above.
                setColor(picker.getColor());
            }
        });
        picker.setShowOldCenterColor(false);
        valuebar.setOnValueChangedListener(new ValueBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                setColor(picker.getColor());
            }
        });
    }

    private void setColor(int color) {
        // The override is stored before customizeActivity so the screen redraws with the new
        // color. RESULT_OK tells a caller that started this screen for a result that the color may
        // have changed.
        getCustomizer().setOverridePrimaryColor(color);
        getCustomizer().customizeActivity(this);
        setResult(RESULT_OK);
    }

    /**
     * Static, so it keeps no reference to the activity. Its toast therefore uses the context from
     * SidelineInstancesHolder.
     */
    private static final class EasterEggActivator implements View.OnLongClickListener {

        private final Runnable runnable;

        private int hitCount;

        public EasterEggActivator(Runnable runnable, int hitCount) {
            this.hitCount = hitCount;
            this.runnable = runnable;
        }

        @Override
        public boolean onLongClick(View v) {
            hitCount--;
            if (hitCount <= 0) {
                runnable.run();
                // Only a triggering long click is consumed. Earlier ones return false and stay
                // unconsumed.
                return true;
            } else if (hitCount <= 2) {
                Toast.makeText(SidelineInstancesHolder.getContext(), hitCount + " hits to go", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }
}
