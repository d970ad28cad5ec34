/*
 * Builds a screen from a generated title bar stacked above a subclass-supplied body, and routes
 * the title bar's back, share, feedback and help taps to intents on the host activity. It runs in
 * one of two modes chosen by mStartFromToolbox. In standalone mode it hosts itself and calls the
 * Activity superclass lifecycle. In hosted mode views are built on the mHostActivity that
 * setActivity supplied, and images load from files instead of packaged resources. onCreate sets
 * the content view before calling pluginOnCreate, and every title and link text comes from
 * getStringArray by fixed index.
 */
package com.tellatra.scoreboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseActivity extends Activity {

    /**
     * Owns the views and starts every intent: it is this object in standalone mode and the
     * activity passed to setActivity in hosted mode, so setActivity must run before onCreate when
     * hosted.
     */
    protected Activity mHostActivity;
    protected LinearLayout mContainer;
    /**
     * True when the default locale's language code is exactly zh, recomputed on each onCreate.
     */
    protected boolean mIsLangChinese;
    /**
     * Starts false (standalone) and onCreate sets it only from the saved-state flag under
     * EXTRA_START_FROM_TOOLBOX.
     */
    protected boolean mStartFromToolbox = false;

    /**
     * Directory name under the app's files directory that holds the hosted-mode images.
     */
    public abstract String getPluginApkname();

    /**
     * Indexes read here: 0 title and app name, 1 help text, 2 app description, 3 share subject, 4
     * share text, 5 feedback URI, so a feedback tap needs at least six entries.
     */
    public abstract String[] getStringArray();

    public abstract void pluginOnCreate();

    public abstract void pluginOnPause();

    public abstract void pluginOnResume();

    /**
     * Called by every getContentView call and added directly below the title bar.
     */
    public abstract View getLayoutBody();

    public void setActivity(Activity hostActivity) {
        this.mHostActivity = hostActivity;
    }

    /**
     * Returns a title bar image, looked up by name among packaged drawables in standalone mode, or
     * decoded from a PNG file and rescaled for screen density in hosted mode.
     */
    protected final Drawable decodeBitmap(final Context context, final boolean startFromToolbox, final String filename) {
        Drawable drawable;

        if (!startFromToolbox) {// 从工具箱外部直接运行应用
            // Strips the extension so the name matches a drawable field, e.g. titlebar_back.png
            // gives titlebar_back; a name with no dot makes lastIndexOf return -1 and substring
            // throw.
            final String filenameWithoutExtension = filename.substring(0, filename.lastIndexOf("."));
            // ResourceIdHelper returns -1 when no drawable of that name exists, and getDrawable
            // throws for that id.
            drawable = context.getResources().getDrawable(
                    ResourceIdHelper.getResourceId(context, "drawable", filenameWithoutExtension));
        } else {// 从工具箱内部运行应用
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;

            String dir = context.getFilesDir().getAbsolutePath();
            // Hosted images are always read from the drawable-xhdpi folder whatever the device
            // density, which is why the target density is recomputed below.
            Bitmap bitmap = BitmapFactory.decodeFile(dir + "/" + getPluginApkname() + "/res/drawable-xhdpi/" + filename);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            //设定图片的density
            int targetDensity = bitmapDrawable.getBitmap().getDensity();
            // Scales the bitmap's own density by the screen's dpi over 240, e.g. bitmap density
            // 320 on a 480 dpi screen gives 320 * 480 / 240 = 640.
            targetDensity = targetDensity * densityDpi / 240;
            bitmapDrawable.setTargetDensity(targetDensity);
            drawable = bitmapDrawable;
        }
        return drawable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode flag survives only through saved state; with a null bundle the activity keeps
        // its current mode.
        if (savedInstanceState != null) {
            mStartFromToolbox = savedInstanceState.getBoolean(EXTRA_START_FROM_TOOLBOX, false);
        }

        mIsLangChinese = Locale.getDefault().getLanguage().equals("zh");

        // Standalone mode points the host at itself, and only then is super.onCreate called; in
        // hosted mode the host set by setActivity is used as is.
        if (!mStartFromToolbox) {
            mHostActivity = this;
            super.onCreate(savedInstanceState);
        }

        // The content view is set before pluginOnCreate so the plugin runs with the title bar and
        // body already in place.
        mHostActivity.setContentView(getContentView());

        pluginOnCreate();
    }

    protected View getContentView() {
        // The container is created once and reused, but each call appends a freshly built title
        // bar and body to it.
        if(mContainer == null){
            mContainer = new LinearLayout(mHostActivity);
        }

        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mContainer.setBackgroundColor(SCREEN_BACKGROUND);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.addView(getLayoutTitleBar());
        mContainer.addView(getLayoutBody());
        return mContainer;
    }

    protected View getLayoutTitleBar() {
        Display display;
        if(!mStartFromToolbox)
            display = this.getWindowManager().getDefaultDisplay();
        else
            display = mHostActivity.getWindowManager().getDefaultDisplay();

        // Every size below is scaled from a 450 by 800 reference screen with integer division,
        // e.g. a 720 by 1280 screen gives a bar height of 65 * 1280 / 800 = 104.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        RelativeLayout titleBar = new RelativeLayout(mHostActivity);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 65 * screenHeight / 800));
        titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);
        {
            ImageView btnBack = new ImageView(mHostActivity);
            btnBack.setId(ID_BTN_BACK);
            btnBack.setOnClickListener(mTitleBarOnClickListener);
            btnBack.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_BACK));
            // Back button is 50/450 of the width by 38/800 of the height, e.g. 80 by 60 on 720 by
            // 1280, since 60.8 is truncated.
            RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
                    50 * screenWidth / 450, 38 * screenHeight / 800);
            lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lpBtnBack.leftMargin = 12 * screenWidth / 450;
            btnBack.setLayoutParams(lpBtnBack);

            ImageView titleBarLineSeparator1 = new ImageView(mHostActivity);
            titleBarLineSeparator1.setId(ID_BTN_HELP_BT);
            titleBarLineSeparator1.setBackgroundColor(TITLEBAR_LINE_SEPARATOR_COLOR);
            RelativeLayout.LayoutParams titleBarLineSeparator1Ly = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARATOR_WIDTH, 45 * screenHeight / 800));
            titleBarLineSeparator1Ly.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Vertical divider placed just right of the back button, with the same scaled margin
            // on both sides.
            titleBarLineSeparator1Ly.addRule(RelativeLayout.RIGHT_OF, ID_BTN_BACK);
            titleBarLineSeparator1Ly.leftMargin = 12 * screenWidth / 450;
            titleBarLineSeparator1Ly.rightMargin = 12 * screenWidth / 450;
            titleBarLineSeparator1.setLayoutParams(titleBarLineSeparator1Ly);

            TextView titleBarText = new TextView(mHostActivity);
            titleBarText.setTextColor(TITLEBAR_TEXT_COLOR);
            titleBarText.setText(getStringArray()[0]);
            titleBarText.setTextSize(TITLEBAR_TEXT_SIZE);
            RelativeLayout.LayoutParams lpTitleBarText = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpTitleBarText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The title text is anchored right of a child whose id is ID_BTN_HELP_BT.
            lpTitleBarText.addRule(RelativeLayout.RIGHT_OF, ID_BTN_HELP_BT);
            titleBarText.setLayoutParams(lpTitleBarText);

            {
                ImageView titleBarLineSeparator2 = new ImageView(mHostActivity);
                titleBarLineSeparator2.setBackgroundColor(TITLEBAR_LINE_SEPARATOR_COLOR);
                titleBarLineSeparator2.setLayoutParams(new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARATOR_WIDTH,
                        45 * screenHeight / 800));

                ImageView btnHelp = new ImageView(mHostActivity);
                btnHelp.setId(ID_BTN_HELP);
                // The help icon gets no click listener; help opens through the transparent helpBt
                // button beneath it.
                btnHelp.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_HELP));
                LinearLayout.LayoutParams lpBtnHelp = new LinearLayout.LayoutParams(18 * screenWidth / 450,
                        26 * screenHeight / 800);
                lpBtnHelp.leftMargin = 12 * screenWidth / 450;
                lpBtnHelp.rightMargin = 12 * screenWidth / 450;
                btnHelp.setLayoutParams(lpBtnHelp);

                ImageView btnShare = new ImageView(mHostActivity);
                btnShare.setId(ID_BTN_SHARE);
                btnShare.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_SHARE));
                LinearLayout.LayoutParams lpBtnShare = new LinearLayout.LayoutParams(26 * screenWidth / 450,
                        26 * screenHeight / 800);
                lpBtnShare.leftMargin = 12 * screenWidth / 450;
                lpBtnShare.rightMargin = 12 * screenWidth / 450;
                btnShare.setLayoutParams(lpBtnShare);
                btnShare.setOnClickListener(mTitleBarOnClickListener);

                ImageView btnFeedback = new ImageView(mHostActivity);
                btnFeedback.setId(ID_BTN_FEEDBACK);
                btnFeedback.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_FEEDBACK));
                LinearLayout.LayoutParams lpBtnFeedback = new LinearLayout.LayoutParams(26 * screenWidth / 450,
                        26 * screenHeight / 800);
                lpBtnFeedback.leftMargin = 12 * screenWidth / 450;
                lpBtnFeedback.rightMargin = 12 * screenWidth / 450;
                btnFeedback.setLayoutParams(lpBtnFeedback);
                btnFeedback.setOnClickListener(mTitleBarOnClickListener);

                // transparent touch area at the right edge of the title bar that opens the help
                Button helpBt = new Button(mHostActivity);
                helpBt.setId(ID_BTN_HELP_BT);
                // mutate keeps the alpha off the default background that other buttons share.
                helpBt.getBackground().mutate().setAlpha(0);
                RelativeLayout.LayoutParams helpBtLp = new RelativeLayout.LayoutParams(45 * screenWidth / 450,
                        55 * screenHeight / 800);
                helpBtLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                helpBtLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                helpBt.setLayoutParams(helpBtLp);
                helpBt.setOnClickListener(mTitleBarOnClickListener);


                // The icon row fills the whole title bar, and its right gravity pushes separator,
                // share, feedback and help icons to the right edge.
                LinearLayout.LayoutParams lpBtnContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

                LinearLayout btnContainer = new LinearLayout(mHostActivity);
                btnContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                btnContainer.setLayoutParams(lpBtnContainer);
                btnContainer.setOrientation(LinearLayout.HORIZONTAL);
                btnContainer.addView(titleBarLineSeparator2);
                btnContainer.addView(btnShare);
                btnContainer.addView(btnFeedback);
                btnContainer.addView(btnHelp);

                // Added first, helpBt sits beneath the other children, so taps the icon row does
                // not consume, such as on the help icon, can reach it.
                titleBar.addView(helpBt);
                titleBar.addView(btnBack);
                titleBar.addView(titleBarLineSeparator1);
                titleBar.addView(titleBarText);
                titleBar.addView(btnContainer);
            }
        }
        return titleBar;
    }

    private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids without a case, including ID_BTN_HELP, are ignored.
            switch (v.getId()) {
                case ID_BTN_BACK:
                    onGoBack();
                    break;
                case ID_BTN_SHARE:
                    jumpShare();
                    break;
                case ID_BTN_FEEDBACK:
                    jumpFeedBack();
                    break;
                case ID_BTN_HELP_BT:
                    jumpHelp();
                    break;
            }
        }
    };

    /**
     * Finishes the host, which in standalone mode is this activity.
     */
    public final void onGoBack() {
        mHostActivity.finish();
    }

    public final void jumpFeedBack() {
        // Opens the URI at index 5 with ACTION_VIEW; an unparsable or unhandled URI surfaces from
        // startActivity.
        mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStringArray()[5])));
    }

    public final void jumpShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Sends the share subject and text from indexes 3 and 4 as a plain send intent with a text
        // MIME type.
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getStringArray()[3]);
        intent.putExtra(Intent.EXTRA_TEXT, getStringArray()[4]);

        mHostActivity.startActivity(intent);
    }

    /**
     * Sends the help request as a broadcast carrying the help text, app name, description and
     * current screen size, instead of starting an activity directly.
     */
    public final void jumpHelp() {
        Display display;
        if(!mStartFromToolbox)
            display = this.getWindowManager().getDefaultDisplay();
        else
            display = mHostActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Intent intent = new Intent();
        intent.setAction("tooxbox.action.JUMP_HELP");
        intent.putExtra("helpText", getStringArray()[1]);
        intent.putExtra("appName", getStringArray()[0]);
        intent.putExtra("appDescribe", getStringArray()[2]);
        intent.putExtra("width", screenWidth);
        intent.putExtra("height", screenHeight);

        mHostActivity.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        // The plugin hook runs first; super.onResume is called only in standalone mode, matching
        // onCreate's skip of super.onCreate when hosted.
        pluginOnResume();

        if (!mStartFromToolbox) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        // Same ordering as onResume: plugin hook first, superclass only when standalone.
        pluginOnPause();

        if (!mStartFromToolbox) {
            super.onPause();
        }
    }

    /**
     * Each name serves both as a drawable name after its extension is removed and as a file name
     * in the hosted xhdpi folder.
     */
    static final String TITLEBAR_IMG_HELP = "titlebar_help.png";
    static final String TITLEBAR_IMG_SHARE = "titlebar_share.png";
    static final String TITLEBAR_IMG_FEEDBACK = "titlebar_feedback.png";
    static final String TITLEBAR_IMG_BACK = "titlebar_back.png";

    static final int TITLEBAR_BACKGROUND = 0xFF1E1E1E;
    static final int SCREEN_BACKGROUND = 0xFF292929;
    static final int TITLEBAR_LINE_SEPARATOR_COLOR = 0xFF6B6B6B;
    /**
     * Raw pixel width of both title bar dividers, not scaled to the screen.
     */
    static final int TITLEBAR_LINE_SEPARATOR_WIDTH = 3;
    static final int TITLEBAR_ITEM_MARGIN = 10;
    /**
     * Passed to TextView.setTextSize, so it is read in scaled pixels.
     */
    static final int TITLEBAR_TEXT_SIZE = 24;
    static final int TITLEBAR_TEXT_COLOR = 0xFF0099FF;

    /**
     * Key read from saved state in onCreate to choose hosted mode.
     */
    static final String EXTRA_START_FROM_TOOLBOX = "KEY_START_FROM_OTHER_ACTIVITY";

    /**
     * Click routing matches these view ids, so they must stay distinct from each other and from
     * any ids the body assigns.
     */
    static final int ID_BTN_BACK = 4097;
    static final int ID_BTN_SHARE = 4098;
    static final int ID_BTN_FEEDBACK = 4099;
    /**
     * Shared by the first divider and the transparent help button, and routed to jumpHelp.
     */
    static final int ID_BTN_HELP_BT = 4101;
    static final int ID_BTN_HELP = 4100;
}
