/*
 * Builds the welcome activity from the package's launch intent with club 101 stored and checks the
 * club name it shows. It then draws the decor view into a bitmap under native graphics and writes
 * it out as PNG.
 */
package com.ralnerex.sideline;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnerex.sideline.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start, as Android does it: the launcher activity of the manifest, against the stand-in
 * server. Leaves a screenshot of the welcome screen in target/welcome.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest extends AppTestSupport {

    @Test
    public void theWelcomeScreenLoadsTheChosenClub() throws Exception {
        final WelcomeActivity welcome = startWelcome(CLUB_ID);
        assertEquals("KV Ralnerex",
                ((TextView) welcome.findViewById(R.id.welcome_body_club_row_name)).getText().toString());

        // lets the welcome screen's fade-in animations end before the screenshot
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final View screen = welcome.getWindow().getDecorView();
        // The decor view's size follows the w360dp-h640dp qualifiers of the Config annotation.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/welcome.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
