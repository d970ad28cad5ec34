/*
 * Robolectric tests that launch ScoreBoardActivity from its package's launch intent and then drive
 * it as a user would. Before every test, launch rebuilds the activity and fills the fields with
 * the title bar and the board, so no test sees another's taps. The helpers send synthetic touches
 * and clicks, fill and confirm dialogs, and run the main looper so posted work ends before the
 * asserts. The checks cover texts, icons (matched by their centre pixel against the drawable
 * PNGs), toasts, dialogs, started intents and the help broadcast. The last test runs the same
 * board inside ToolboxHostActivity.
 */
package com.tellatra.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import toolbox.ToolboxHostActivity;

/**
 * Native graphics give decoded and drawn bitmaps real pixels, which assertIcon compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreBoardActivityTest {
    /**
     * Reset in launch before every test; launcherOpensTheBoard also checks which component it
     * names.
     */
    private Intent launcher;
    private ScoreBoardActivity activity;
    private ViewGroup titleBar;
    private ViewGroup board;

    @Before
    public void launch() {
        launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tellatra.scoreboard");
        // setup() takes the activity through create, start and resume, so the views are laid out
        // and have sizes by the time a test runs.
        activity = Robolectric.buildActivity(ScoreBoardActivity.class, launcher).setup().get();
        // Both parts are looked up once per launch and reused by every helper and test below.
        titleBar = part(activity, 0);
        board = part(activity, 1);
    }

    /** The title bar (0) or the board (1) that the app put on the activity's screen. */
    private static ViewGroup part(Activity shown, int index) {
        // The first child of the content frame is the layout the app set; a different layout makes
        // these casts throw instead of returning null.
        ViewGroup container = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) container.getChildAt(index);
    }

    private TextView view(int id) {
        // Searches only the board, so the ids of title bar buttons are not found here.
        return board.findViewById(id);
    }

    private static void touch(View view, int action) {
        // The event sits at (0, 0) with zero times. A handler that acts on ACTION_DOWN fires at
        // once, which lets tests look at the pressed state before the matching ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A finger on the right edge of the title bar, over the help icon. */
    private static void tapHelp(ViewGroup titleBar) {
        // Five pixels in from the right edge at mid height, so this relies on the help icon being
        // the rightmost thing in the bar.
        int x = titleBar.getWidth() - 5;
        int y = titleBar.getHeight() / 2;
        titleBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        titleBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted, such as the broadcast and, in the host, the receiver that
        // shows the help dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View view) {
        // The score changes on ACTION_DOWN (plusAddsOne sees 1 before the up), so a press is one
        // step and the up only restores the icon.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static AlertDialog tap(View view) {
        // The click listener runs at once; if it shows no dialog, the dialog returned is whichever
        // was shown last, or null if none was.
        view.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog dialog, String input, int button) {
        ((EditText) dialog.findViewById(ScoreBoardActivity.ID_NAMECHANGE)).setText(input);
        choose(dialog, button);
    }

    private static void choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the button's handler and anything it posts finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** The icon shows the art of that name (its colour in the middle). */
    private static void assertIcon(String name, ImageView icon) {
        // The path is relative, so the tests must run from the module directory where src/main/res
        // lives.
        Bitmap art = BitmapFactory.decodeFile("src/main/res/drawable-xhdpi/" + name + ".png");
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Comparing only the centre pixel lets art and icon differ in size: a 64 by 64 PNG is read
        // at (32, 32), and the shown bitmap at its own centre.
        assertEquals(name, art.getPixel(art.getWidth() / 2, art.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void launcherOpensTheBoard() {
        assertEquals(ScoreBoardActivity.class.getName(), launcher.getComponent().getClassName());
        // Each title bar button draws its icon as a BitmapDrawable background.
        assertTrue(titleBar.findViewById(BaseActivity.ID_BTN_BACK).getBackground() instanceof BitmapDrawable);
        // The app's name sits at child index 3 of the title bar.
        assertEquals("ScoreBoard", ((TextView) titleBar.getChildAt(3)).getText().toString());
        for (int id : new int[] {BaseActivity.ID_BTN_SHARE, BaseActivity.ID_BTN_FEEDBACK, BaseActivity.ID_BTN_HELP}) {
            assertTrue(titleBar.findViewById(id).getBackground() instanceof BitmapDrawable);
        }
        // Four players, whose default names count from 1: Player1 to Player4.
        for (int j = 0; j < 4; j++) {
            assertEquals("Player" + (j + 1), view(ScoreBoardActivity.ID_PERSONNAMES[j]).getText().toString());
            assertEquals("0", view(ScoreBoardActivity.ID_PERSONSCORES[j]).getText().toString());
            assertIcon("reduce_one", board.findViewById(ScoreBoardActivity.ID_PERSONREDUCES[j]));
            assertIcon("add_one", board.findViewById(ScoreBoardActivity.ID_PERSONSADD[j]));
        }
        assertIcon("delete", board.findViewById(ScoreBoardActivity.ID_DELETE));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseBoardSpeaksChinese() {
        // The zh qualifier switches every string, including the toast and the dialog title checked
        // below.
        assertEquals("比分牌", ((TextView) titleBar.getChildAt(3)).getText().toString());
        for (int j = 0; j < 4; j++) {
            assertEquals("玩家" + (j + 1), view(ScoreBoardActivity.ID_PERSONNAMES[j]).getText().toString());
        }
        // Every score starts at 0, so minus gives the "minimum" toast.
        press(board.findViewById(ScoreBoardActivity.ID_PERSONREDUCES[0]));
        assertEquals("分数已最小", ShadowToast.getTextOfLatestToast());
        assertEquals("修改 “玩家1” 名字", title(tap(view(ScoreBoardActivity.ID_PERSONNAMES[0]))));
    }

    @Test
    public void plusAddsOne() {
        ImageView plus = board.findViewById(ScoreBoardActivity.ID_PERSONSADD[1]);
        touch(plus, MotionEvent.ACTION_DOWN);
        // One ACTION_DOWN alone already adds one, and the icon turns dark until the finger lifts.
        assertEquals("1", view(ScoreBoardActivity.ID_PERSONSCORES[1]).getText().toString());
        assertIcon("add_dark", plus);
        touch(plus, MotionEvent.ACTION_UP);
        assertIcon("add_one", plus);
        // Only the pressed player's score moves.
        assertEquals("0", view(ScoreBoardActivity.ID_PERSONSCORES[0]).getText().toString());
    }

    @Test
    public void plusStopsAt999() {
        TextView score = view(ScoreBoardActivity.ID_PERSONSCORES[2]);
        // The score dialog is the quickest way to reach the upper limit; one more plus keeps 999
        // and shows the toast.
        answer(tap(score), "999", AlertDialog.BUTTON_POSITIVE);
        press(board.findViewById(ScoreBoardActivity.ID_PERSONSADD[2]));
        assertEquals("999", score.getText().toString());
        assertEquals("The score is the largest", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minusTakesOne() {
        TextView score = view(ScoreBoardActivity.ID_PERSONSCORES[3]);
        answer(tap(score), "5", AlertDialog.BUTTON_POSITIVE);
        ImageView minus = board.findViewById(ScoreBoardActivity.ID_PERSONREDUCES[3]);
        // 5 becomes 4 on the down alone, as with plus.
        touch(minus, MotionEvent.ACTION_DOWN);
        assertEquals("4", score.getText().toString());
        assertIcon("reduce_dark", minus);
        touch(minus, MotionEvent.ACTION_UP);
        assertIcon("reduce_one", minus);
    }

    @Test
    public void minusStopsAt0AndShakes() {
        TextView score = view(ScoreBoardActivity.ID_PERSONSCORES[0]);
        press(board.findViewById(ScoreBoardActivity.ID_PERSONREDUCES[0]));
        assertEquals("0", score.getText().toString());
        assertEquals("The score is the minimum", ShadowToast.getTextOfLatestToast());
        // The limit also starts the activity's shake animation on the score view itself.
        assertSame(activity.shake, score.getAnimation());
    }

    @Test
    public void scoreDialogSetsTheScore() {
        AlertDialog dialog = tap(view(ScoreBoardActivity.ID_PERSONSCORES[0]));
        // The title quotes the player's current name in curly quotes.
        assertEquals("Change “Player1” score", title(dialog));
        EditText field = dialog.findViewById(ScoreBoardActivity.ID_NAMECHANGE);
        // Phone input brings up a digit keypad.
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
        field.setText("1234");
        // The field holds at most three characters, so "1234" keeps "123".
        assertEquals("123", field.getText().toString());
        answer(dialog, "007", AlertDialog.BUTTON_POSITIVE);
        // The text is read as a number, so "007" is shown as "7".
        assertEquals("7", view(ScoreBoardActivity.ID_PERSONSCORES[0]).getText().toString());
    }

    @Test
    public void scoreDialogKeepsTheScoreOnEmptyOtherCharactersAndCancel() {
        TextView score = view(ScoreBoardActivity.ID_PERSONSCORES[1]);
        answer(tap(score), "12", AlertDialog.BUTTON_POSITIVE);
        // An empty text, a text with no digits and Cancel each leave the earlier 12 in place.
        answer(tap(score), "", AlertDialog.BUTTON_POSITIVE);
        answer(tap(score), "+*", AlertDialog.BUTTON_POSITIVE);
        answer(tap(score), "5", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("12", score.getText().toString());
    }

    @Test
    public void nameDialogRenamesThePlayer() {
        TextView name = view(ScoreBoardActivity.ID_PERSONNAMES[0]);
        AlertDialog dialog = tap(name);
        assertEquals("Change “Player1” name", title(dialog));
        EditText field = dialog.findViewById(ScoreBoardActivity.ID_NAMECHANGE);
        field.setText("Alexander");
        // Names are cut to six characters: "Alexander" keeps "Alexan".
        assertEquals("Alexan", field.getText().toString());
        answer(dialog, "Ann", AlertDialog.BUTTON_POSITIVE);
        // An empty name is ignored and Cancel drops "Bob", so "Ann" stays.
        answer(tap(name), "", AlertDialog.BUTTON_POSITIVE);
        answer(tap(name), "Bob", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ann", name.getText().toString());

        dialog = tap(view(ScoreBoardActivity.ID_PERSONSCORES[0]));
        // The new name reaches the score dialog's title too.
        assertEquals("Change “Ann” score", title(dialog));
        answer(dialog, "3", AlertDialog.BUTTON_POSITIVE);
        assertEquals("3", view(ScoreBoardActivity.ID_PERSONSCORES[0]).getText().toString());
    }

    @Test
    public void resetSetsAllScoresTo0OnOkOnly() {
        // Every score is 1 before the reset.
        for (int j = 0; j < 4; j++) {
            press(board.findViewById(ScoreBoardActivity.ID_PERSONSADD[j]));
        }
        View reset = board.findViewById(ScoreBoardActivity.ID_DELETE);
        // The reset button opens its dialog on ACTION_DOWN alone, with no click.
        touch(reset, MotionEvent.ACTION_DOWN);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset", title(dialog));
        assertEquals("All scores will be set to 0, are you sure to continue?", shadowOf(dialog).getMessage().toString());
        // Cancel leaves every score at 1, checked here on the last player.
        choose(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", view(ScoreBoardActivity.ID_PERSONSCORES[3]).getText().toString());

        touch(reset, MotionEvent.ACTION_DOWN);
        choose(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // OK sets every score to 0 and keeps the names.
        for (int j = 0; j < 4; j++) {
            assertEquals("0", view(ScoreBoardActivity.ID_PERSONSCORES[j]).getText().toString());
            assertEquals("Player" + (j + 1), view(ScoreBoardActivity.ID_PERSONNAMES[j]).getText().toString());
        }
    }

    @Test
    public void backFinishes() {
        titleBar.findViewById(BaseActivity.ID_BTN_BACK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShareText() {
        titleBar.findViewById(BaseActivity.ID_BTN_SHARE).performClick();
        // The share button starts an ACTION_SEND intent whose text is entry 4 of the activity's
        // string array.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/*", share.getType());
        assertEquals("APP Share", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getStringArray()[4], share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackOpensTheFeedbackAddress() {
        titleBar.findViewById(BaseActivity.ID_BTN_FEEDBACK).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // The feedback button opens entry 5 of the same array as a URI.
        assertEquals(Uri.parse(activity.getStringArray()[5]), feedback.getData());
    }

    @Test
    public void helpAreaSendsTheHelpBroadcast() {
        tapHelp(titleBar);
        Application application = RuntimeEnvironment.getApplication();
        // The first broadcast the application sent is the help request.
        Intent sent = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals("tooxbox.action.JUMP_HELP", sent.getAction());
        assertEquals("ScoreBoard", sent.getStringExtra("appName"));
        assertEquals(activity.getStringArray()[1], sent.getStringExtra("helpText"));
        assertEquals(activity.getStringArray()[2], sent.getStringExtra("appDescribe"));
        // -1 as the default makes a missing width or height fail against the display's real size.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), sent.getIntExtra("width", -1));
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), sent.getIntExtra("height", -1));
    }

    @Test
    public void stringResourceIsFoundByName() {
        assertEquals("ScoreBoard", ResourceIdHelper.getCustomVarInStringResource(activity, "app_name"));
        // An unknown name gives null from the string lookup and -1 from the id lookup, not an
        // exception.
        assertNull(ResourceIdHelper.getCustomVarInStringResource(activity, "no_such_name"));
        assertEquals(-1, ResourceIdHelper.getResourceId(activity, "string", "no_such_name"));
    }

    @Test
    public void boardRunsInsideTheToolbox() {
        // The host unpacks the images and starts the board hosted, so the same views come up
        // inside the host's own window.
        Activity host = Robolectric.buildActivity(ToolboxHostActivity.class).setup().get();
        File images = new File(host.getFilesDir(), "scoreboard/res/drawable-xhdpi");
        // The images sit under scoreboard/res/drawable-xhdpi in the host's files directory.
        assertTrue(new File(images, "add_dark.png").isFile());
        ViewGroup hostedTitleBar = part(host, 0);
        ViewGroup hostedBoard = part(host, 1);
        assertEquals("ScoreBoard", ((TextView) hostedTitleBar.getChildAt(3)).getText().toString());

        ImageView plus = hostedBoard.findViewById(ScoreBoardActivity.ID_PERSONSADD[0]);
        touch(plus, MotionEvent.ACTION_DOWN);
        assertIcon("add_dark", plus);
        assertEquals("1", ((TextView) hostedBoard.findViewById(ScoreBoardActivity.ID_PERSONSCORES[0])).getText().toString());

        // In the host the broadcast is received, and the help shows as a dialog titled with the
        // app's name.
        tapHelp(hostedTitleBar);
        assertEquals("ScoreBoard", title(ShadowAlertDialog.getLatestAlertDialog()));

        hostedTitleBar.findViewById(BaseActivity.ID_BTN_BACK).performClick();
        // Back ends the host activity.
        assertTrue(host.isFinishing());
    }
}
