/*
 * Builds LaunchActivity under Robolectric and then, one step at a time, builds the activity that
 * the current one started, passing along its Intent. The loop stops at the first activity that
 * starts nothing more. The text of that last screen is printed by a recursive walk over its views,
 * and its decor view is drawn into a PNG file.
 */
package it.dornelor.cdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.dornelor.cdom.c_pad_views.LaunchActivity;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (AppMain): launches LaunchActivity with the stand-ins running, follows the activities
 * it starts, prints the visible texts of the screen it reaches and writes it to
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json");

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes each start record it returns, so the loop follows a chain
        // of activities, for example LaunchActivity to LoginActivity when no login is stored, and
        // ends on null.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The Intent only names the target class, so the class is loaded by name and then
            // built with that same Intent, which lets it read its extras.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = StandIns.connectWifi(Robolectric.buildActivity(type, next).setup().get());
            // Idling the main looper runs the work the new activity has posted before it is asked
            // which activity it started next.
            ShadowLooper.idleMainLooper();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);

        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots the first time this runs so the FileOutputStream can open the
        // file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk of the view tree. It skips a view that is not VISIBLE along with all of its
     * children, since they cannot show either.
     */
    private static void printTexts(View view) throws IOException {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with empty text prints its hint instead, and EditText lines are put in
            // brackets so that input fields can be told apart from labels.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println((view instanceof EditText ? "  [" + shown + "]" : "  " + shown));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
