/*
 * Starts DemoActivity with StandInServer running and waits for its first toast. It then draws the
 * activity's window into a bitmap, paints the toast on top by hand and saves a PNG. The server
 * address, the toast text and the file path are printed to standard output.
 */
package test.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the map and search demo with the stand-in server up and saves its screen as
 * target/demo-screen.png (or in -Dbuild.dir). Surefire leaves it out; run it with -Dtest=StartDemo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on " + StandInServer.start(0));
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Waits at most 500 × 20 ms = 10 s for a toast, idling the main looper each time; if none
        // comes, message is null and only the window is saved.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String message = ShadowToast.getTextOfLatestToast();
        System.out.println("the demo shows: " + message);

        View screen = demo.getWindow().getDecorView();
        // The bitmap is the size of the laid-out decor view, so drawing the view into it captures
        // the activity's window only.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (message != null) {
            // a toast is a window of its own: it goes on the picture where Android shows it
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // 14 is scaled by density: at density 2 the text is 28 px.
            paint.setTextSize(14 * demo.getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            // pad is half the text size, and the text width leaves four pads on each side: with 28
            // px text, pad is 14 and width is the bitmap width minus 112.
            int pad = (int) paint.getTextSize() / 2, width = bitmap.getWidth() - 8 * pad;
            StaticLayout text = StaticLayout.Builder.obtain(message, 0, message.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            // Moves the origin so the text starts four pads from the left and its bottom sits at
            // 85% of the bitmap's height.
            canvas.translate(4 * pad, bitmap.getHeight() * 0.85f - text.getHeight());
            Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
            box.setColor(Color.DKGRAY);
            // The dark box reaches one pad beyond the text on every side, with corners of radius
            // pad.
            canvas.drawRoundRect(-pad, -pad, width + pad, text.getHeight() + pad, pad, pad, box);
            text.draw(canvas);
        }
        File png = new File(System.getProperty("build.dir", "target"), "demo-screen.png");
        // Creates the folder first, since FileOutputStream fails when it does not exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
