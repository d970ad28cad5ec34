/*
 * Both tests go through show. It walks the decor view from the top, prints the non-empty texts in
 * tree order, and then paints the same decor view into a bitmap sized to its laid-out width and
 * height.
 */
package com.tellatra.scoreboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import toolbox.ToolboxHostActivity;

/**
 * Starts the app under Robolectric as a user would, on its own from the launcher and inside the
 * toolbox stand-in, prints the texts on screen and draws the screen into target/NAME.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void onItsOwn() throws IOException {
        // setup() lays the views out, so the decor view has a size to draw.
        show(Robolectric.buildActivity(ScoreBoardActivity.class).setup().get(), "scoreboard");
    }

    @Test
    public void insideTheToolbox() throws IOException {
        show(Robolectric.buildActivity(ToolboxHostActivity.class).setup().get(), "scoreboard-in-toolbox");
    }

    private static void show(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println(name + " shows:" + texts);

        // createBitmap throws on a zero width or height, so this needs a laid-out screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality value 100 is ignored.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " drawn into target/" + name + ".png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Empty texts are skipped, so a title and one name print as " [title] [name]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        // The walk is depth-first: a group's children come in index order, each fully before the
        // next.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
