/*
 * Stand-in for the toolbox host app that runs ScoreBoard as a plug-in; it is not the real host.
 * It does the host's part that BaseActivity expects and no more: it unpacks the plug-in's images
 * into its files directory, starts the board in hosted mode, forwards onResume and onPause, and
 * shows the help that the plug-in asks for by broadcast. Compiled with the tests only.
 */
package toolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tellatra.scoreboard.ScoreBoardActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ToolboxHostActivity extends Activity {
    /** The unpacked plug-in's images. */
    static final File PLUGIN_IMAGES = new File("src/main/res/drawable-xhdpi");

    private final ScoreBoardActivity plugin = new ScoreBoardActivity();

    private final BroadcastReceiver helpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(ToolboxHostActivity.this)
                    .setTitle(intent.getStringExtra("appName"))
                    .setMessage(intent.getStringExtra("helpText") + "\n\n" + intent.getStringExtra("appDescribe"))
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File images = new File(getFilesDir(), "scoreboard/res/drawable-xhdpi");
        images.mkdirs();
        try {
            for (File image : PLUGIN_IMAGES.listFiles()) {
                Files.copy(image.toPath(), new File(images, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot unpack the plug-in", e);
        }
        registerReceiver(helpReceiver, new IntentFilter("tooxbox.action.JUMP_HELP"), RECEIVER_NOT_EXPORTED);

        plugin.setActivity(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_START_FROM_OTHER_ACTIVITY", true);
        plugin.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume();
    }

    @Override
    protected void onPause() {
        plugin.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(helpReceiver);
        super.onDestroy();
    }
}
