/*
 * Builds a four-player score board in code and wires its touch and dialog handlers. getStringArray
 * selects Chinese or English tables for player names, dialog labels and toasts, and pluginOnCreate
 * prepares the shake animation and the screen height. getLayoutBody sizes everything as fractions
 * of the display: two thin dividers cross at the centre, a panel in each quadrant holds a name, a
 * score and minus and plus buttons, and a reset icon covers the crossing. Scores exist only as
 * text in the score views; the minus and plus handlers parse that text, keep it within 0 to 999
 * and write it back, while tap dialogs replace a name or a score. The dialogs share
 * tappedPersonName, dialogView and editChange, so each new dialog overwrites what the previous one
 * stored.
 */
package com.tellatra.scoreboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreBoardActivity extends BaseActivity {
	/**
	 * Returned by getPluginApkname and used by setFont as the folder name under the host's files
	 * directory.
	 */
	private static String CURR_APK_NAME = "scoreboard";
	/**
	 * Fixed view IDs, one per player index 0 to 3, so that RelativeLayout rules such as BELOW and
	 * RIGHT_OF can refer to sibling views; all IDs here must stay distinct within the layout.
	 */
	static final int[] ID_PERSONNAMES = new int[] { 4097, 4098, 4099, 4100 };
	static final int[] ID_PERSONSCORES = new int[] { 4101, 4102, 4103, 4104 };
	static final int[] ID_PERSONREDUCES = new int[] { 4113, 4114, 4115, 4116 };
	static final int[] ID_PERSONSADD = new int[] { 4117, 4118, 4119, 4120 };
	// 中间分成四控件
	static final int ID_LAYOUTVIEWX = 4105;
	/**
	 * ID_LAYOUTVIEWX and ID_LAYOUTVIEWY tag the horizontal and vertical dividers that the four
	 * panels are placed around.
	 */
	static final int ID_LAYOUTVIEWY = 4112;
	static final int[] ID_LAYOUTCHILDS = new int[] { 4121, 4128, 4129, 4130 };
	static final int ID_DELETE = 4131;
	/**
	 * Set on the EditText in both the name dialog and the score dialog.
	 */
	static final int ID_NAMECHANGE = 4132;
	static final int ID_SCORECHANGE = 4133;

	// 各国语言分别设置
	// 中文设置
	private static String[] PERSONNAMEARRAY_CN = { "玩家1", "玩家2", "玩家3", "玩家4" };
	/**
	 * Starts empty and is filled by getStringArray; getLayoutBody indexes it 0 to 3, so building
	 * the layout before getStringArray has run would throw ArrayIndexOutOfBoundsException.
	 */
	private String[] PERSONNAMEARRAY = {};
	private static String[] MYSTRING_CN = { "比分牌", "你可以修改不同的比分，在对应玩家下显示",
			"分数从0~999，满足你在所有的游戏里的比赛记录", "安卓应用分享",
			"比分牌是一款实时型的记录比分的工具，适合所有比分局面！点击下载：http://cn.apphub.example/soft/detail/480?stype1=toolboxshare&stype2=plugin_scoreboard",
			"http://cn.apphub.example/feedback?stype1=feedback_20&stype2=plugin_scoreboard" };
	/**
	 * Initial text of every score view; the plus and minus handlers parse this text with
	 * Integer.parseInt, so it must stay a plain decimal number.
	 */
	private static String PERSONSCORE = "0";
	/**
	 * Indexed by position: 0 is the title prefix, 1 and 2 the words for the name or score dialog,
	 * 3 and 4 the reset title and message, 5 and 6 the buttons, 7 and 8 the floor and ceiling
	 * toasts; the English array must keep the same order.
	 */
	private String[] OTHERSTRINGS_CN = { "修改", "名字", "分数", "清零", "是否把现在的比分清零？",
			"确定", "取消", "分数已最小", "分数已最大" };
	/**
	 * Empty until getStringArray selects a language table; every dialog and toast reads from it.
	 */
	private String[] OTHERSTRINGS = {};

	// 英文语言设置
	private static String[] PERSONNAMEARRAY_EN = { "Player1", "Player2",
			"Player3", "Player4" };
	private static String[] MYSTRING_EN = {
			"ScoreBoard",
			"You can use this app to record scores for up to four players in any competition.",
			"You can set the name of the player, adjust the scores of each player during the competition. When the competiton is over, you can click the 'junk' icon in the middle to reset all the scores to 0.",
			"APP Share",
			"You can set the name of the player, adjust the scores of each player during the competition. When the competiton is over, you can click the 'junk'icon in the middle to reset all the scores to 0. Download:http://en.apphub.example/soft/detail/151?stype1=toolboxshare&stype2=plugin_scoreboard",
			"http://en.apphub.example/feedback?stype1=feedback_20&stype2=plugin_scoreboard" };
	private String[] OTHERSTRINGS_EN = { "Change", "name", "score", "Reset",
			"All scores will be set to 0, are you sure to continue?", "OK",
			"Cancel", "The score is the minimum", "The score is the largest" };

	// 公共设置
	private String[] STRING = {};

	// 主view
	private RelativeLayout layout;
	/**
	 * The top panels are placed ABOVE this horizontal divider and the bottom panels BELOW it.
	 */
	private View midViewX;
	private View midViewY;

	// 四个布局文件
	private RelativeLayout[] layoutChild = new RelativeLayout[4];
	// 每个布局文件上的四个控件
	private TextView[] personNames = new TextView[4];
	/**
	 * Each score view's text is the only record of that player's score; there is no separate
	 * numeric field.
	 */
	private TextView[] personScores = new TextView[4];
	private ImageView[] personScoreReduces = new ImageView[4];
	private ImageView[] personScoreAdds = new ImageView[4];
	/**
	 * dialogView and editChange are replaced by whichever dialog opened last, and the OK handlers
	 * read editChange only when pressed.
	 */
	TableLayout dialogView;
	private EditText editChange;

	private ImageView delete;
	/**
	 * Set from the tapped name or score view, then compared with == against each name's current
	 * text to choose which player to update.
	 */
	String tappedPersonName;
	String tappedPersonScore;
	/**
	 * Scratch copy of the score text being parsed by the plus or minus handler.
	 */
	String currentScore;
	private int displayHeight;
	/**
	 * Horizontal shake played on a score view when minus is pressed at 0; it is built in
	 * pluginOnCreate.
	 */
	Animation shake;

	@Override
	public View getLayoutBody() {
		int width;
		int height;
		Display currDisplay;
		// Uses the host activity's display when started from the toolbox, otherwise this
		// activity's own; every size below is a fraction of this width and height, computed with
		// integer division.
		if (mStartFromToolbox) {
			currDisplay = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			currDisplay = getWindowManager().getDefaultDisplay();
		}
		width = currDisplay.getWidth();
		height = currDisplay.getHeight();
		layout = new RelativeLayout(mHostActivity);
		LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(rlParams);
		layout.setBackgroundColor(Color.rgb(40, 181, 115));
		midViewX = new View(mHostActivity);
		midViewX.setId(ID_LAYOUTVIEWX);
		midViewX.setBackgroundColor(Color.rgb(28, 135, 81));
		// Divider thickness is height*2/448 px, for example 1280*2/448 = 5 after truncation; both
		// dividers use it and are centred, so they cross in the middle.
		midViewX.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				height * 2 / 448));
		RelativeLayout.LayoutParams midViewXConfig = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height * 2 / 448);
		midViewXConfig.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(midViewX, midViewXConfig);
		midViewY = new View(mHostActivity);
		midViewY.setId(ID_LAYOUTVIEWY);
		midViewY.setBackgroundColor(Color.rgb(28, 135, 81));
		midViewY.setLayoutParams(new LayoutParams(height * 2 / 448,
				LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams midViewYConfig = new RelativeLayout.LayoutParams(
				height * 2 / 448, LayoutParams.MATCH_PARENT);
		midViewYConfig.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(midViewY, midViewYConfig);

		// Builds the four player panels the same way; index j ties each panel and its views to
		// their IDs in the four ID arrays.
		for (int j = 0; j < layoutChild.length; j++) {
			layoutChild[j] = new RelativeLayout(mHostActivity);
			layoutChild[j]
					.setLayoutParams(new LayoutParams(width * 223 / 448, height * 360 / 800));

			personNames[j] = new TextView(mHostActivity);
			personNames[j].setId(ID_PERSONNAMES[j]);
			personNames[j].setOnClickListener(clicklistenername);
			// Needs PERSONNAMEARRAY to have been filled by getStringArray, otherwise this index
			// fails.
			personNames[j].setText(PERSONNAMEARRAY[j]);
			personNames[j].setTextSize(20);
			personNames[j].setTextColor(Color.WHITE);
			personNames[j].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The name row is height*90/800 tall with a height*30/800 top margin, for example 144
			// and 48 px at a height of 1280.
			RelativeLayout.LayoutParams personNameConfig = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, height * 90 / 800);
			personNameConfig.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			personNameConfig.topMargin = height * 30 / 800;
			layoutChild[j].addView(personNames[j], personNameConfig);

			personScores[j] = new TextView(mHostActivity);
			personScores[j].setId(ID_PERSONSCORES[j]);
			personScores[j].setText(PERSONSCORE);
			personScores[j].setTextSize(70);
			// Each score view gets its own ScoreChangeOnClickListener, while all four name views
			// share clicklistenername; both find the player by comparing v with the arrays.
			personScores[j].setOnClickListener(new ScoreChangeOnClickListener());
			personScores[j].setTextColor(Color.WHITE);
			personScores[j].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// The score row is height*125/800 tall (200 px at 1280) and sits BELOW the name view
			// through the name's ID.
			RelativeLayout.LayoutParams personScoresConfig = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, height * 125 / 800);
			personScoresConfig.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			personScoresConfig.addRule(RelativeLayout.BELOW, ID_PERSONNAMES[j]);
			layoutChild[j].addView(personScores[j], personScoresConfig);

			personScoreReduces[j] = new ImageView(mHostActivity);
			personScoreReduces[j].setId(ID_PERSONREDUCES[j]);
			// One scoreReduce listener serves all four minus buttons and tells them apart by
			// comparing v with each entry.
			personScoreReduces[j].setOnTouchListener(scoreReduce);
			personScoreReduces[j].setLongClickable(true);
			personScoreReduces[j].setImageDrawable(decodeBitmap(mHostActivity,
					mStartFromToolbox, "reduce_one.png"));
			personScoreReduces[j].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Buttons are squares of width*50/448 px, for example 80 px on a 720 px wide display;
			// minus is pinned left with a width*40/448 margin (64 px), and plus sits to its right
			// and against the parent's right edge.
			RelativeLayout.LayoutParams personScoreReduceConfig = new RelativeLayout.LayoutParams(
					width * 50 / 448, width * 50 / 448);
			personScoreReduceConfig.addRule(RelativeLayout.BELOW,
					ID_PERSONSCORES[j]);
			personScoreReduceConfig.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			personScoreReduceConfig.topMargin = height * 30 / 800;
			personScoreReduceConfig.leftMargin = width * 40 / 448;
			layoutChild[j].addView(personScoreReduces[j],
					personScoreReduceConfig);

			personScoreAdds[j] = new ImageView(mHostActivity);
			personScoreAdds[j].setId(ID_PERSONSADD[j]);
			personScoreAdds[j].setImageDrawable(decodeBitmap(mHostActivity,
					mStartFromToolbox, "add_one.png"));
			personScoreAdds[j].setOnTouchListener(new PersonScoreAdd());
			personScoreAdds[j].setLongClickable(true);
			personScoreAdds[j].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams personScoreAddConfig = new RelativeLayout.LayoutParams(
					width * 50 / 448, width * 50 / 448);
			personScoreAddConfig.addRule(RelativeLayout.BELOW,
					ID_PERSONSCORES[j]);
			personScoreAddConfig.addRule(RelativeLayout.RIGHT_OF,
					ID_PERSONREDUCES[j]);
			personScoreAddConfig
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			personScoreAddConfig.topMargin = height * 30 / 800;
			layoutChild[j].addView(personScoreAdds[j], personScoreAddConfig);
		}

		// Panel placement: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, each bounded by
		// the two dividers through their IDs.
		layoutChild[0].setId(ID_LAYOUTCHILDS[0]);
		RelativeLayout.LayoutParams layoutChild1Config = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutChild1Config.addRule(RelativeLayout.LEFT_OF, ID_LAYOUTVIEWY);
		layoutChild1Config.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutChild1Config.addRule(RelativeLayout.ABOVE, ID_LAYOUTVIEWX);
		layout.addView(layoutChild[0], layoutChild1Config);

		layoutChild[1].setId(ID_LAYOUTCHILDS[1]);
		RelativeLayout.LayoutParams layoutChild2Config = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutChild2Config.addRule(RelativeLayout.RIGHT_OF, ID_LAYOUTVIEWY);
		layoutChild2Config.addRule(RelativeLayout.ABOVE, ID_LAYOUTVIEWX);
		layoutChild2Config.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layout.addView(layoutChild[1], layoutChild2Config);

		layoutChild[2].setId(ID_LAYOUTCHILDS[2]);
		RelativeLayout.LayoutParams layoutChild3Config = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutChild3Config.addRule(RelativeLayout.LEFT_OF, ID_LAYOUTVIEWY);
		layoutChild3Config.addRule(RelativeLayout.BELOW, ID_LAYOUTVIEWX);
		layout.addView(layoutChild[2], layoutChild3Config);

		layoutChild[3].setId(ID_LAYOUTCHILDS[3]);
		RelativeLayout.LayoutParams layoutChild4Config = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutChild4Config.addRule(RelativeLayout.RIGHT_OF, ID_LAYOUTVIEWY);
		layoutChild4Config.addRule(RelativeLayout.BELOW, ID_LAYOUTVIEWX);
		layout.addView(layoutChild[3], layoutChild4Config);

		// Reset icon, centred over the divider crossing and sized width*100/450 (160 px at 720);
		// it is added last, so it is drawn above the panels and dividers.
		delete = new ImageView(mHostActivity);
		delete.setId(ID_DELETE);
		delete.setOnTouchListener(new ClearAllScore());
		delete.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox,
				"delete.png"));
		delete.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams deleteConfig = new RelativeLayout.LayoutParams(
				width * 100 / 450, width * 100 / 450);
		deleteConfig.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(delete, deleteConfig);
		return layout;
	}

	@Override
	public String[] getStringArray() {
		// Swaps in one language's tables for the returned strings, player names and dialog texts,
		// chosen by the inherited mIsLangChinese flag; it must run before getLayoutBody and before
		// any dialog or toast.
		if (mIsLangChinese) {
			STRING = MYSTRING_CN;
			PERSONNAMEARRAY = PERSONNAMEARRAY_CN;
			OTHERSTRINGS = OTHERSTRINGS_CN;
			return STRING;
		} else {
			STRING = MYSTRING_EN;
			PERSONNAMEARRAY = PERSONNAMEARRAY_EN;
			OTHERSTRINGS = OTHERSTRINGS_EN;
			return STRING;
		}
	}

	@Override
	public String getPluginApkname() {
		return CURR_APK_NAME;
	}

	@Override
	public void pluginOnCreate() {
		// The shake moves from -20 to 20 px on x over 80 ms and repeats 3 times in REVERSE mode,
		// so it makes 4 passes and lasts about 320 ms.
		shake = new TranslateAnimation(-20, 20, 0, 0);
		shake.setRepeatCount(3);
		shake.setDuration(80);
		shake.setRepeatMode(Animation.REVERSE);
		Display currDisplay;
		if (mStartFromToolbox) {
			currDisplay = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			currDisplay = getWindowManager().getDefaultDisplay();
		}
		// The height is stored for sizing the editor rows in the dialogs: displayHeight*15/160, for
		// example 120 px at 1280.
		displayHeight = currDisplay.getHeight();
	}

	/**
	 * Names and scores exist only in the views, so nothing is saved or restored on pause or
	 * resume.
	 */
	@Override
	public void pluginOnResume() {
		
	}

	@Override
	public void pluginOnPause() {
		
	}

	/**
	 * Loads font.ttf from <files dir>/<apk name>/res/raw when started from the toolbox, otherwise
	 * from the APK assets, and applies it to the given view.
	 */
	private void setFont(TextView textView) {
		Typeface font;
		if (mStartFromToolbox) {
			font = Typeface.createFromFile(mHostActivity.getFilesDir()
					.getAbsolutePath()
					+ "/"
					+ getPluginApkname()
					+ "/res/raw/" + "font.ttf");
		} else {
			font = Typeface.createFromAsset(mHostActivity.getAssets(),
					"font.ttf");
		}
		textView.setTypeface(font);
	}

	/**
	 * Shows a confirm dialog each time the reset icon reports a touch; OK writes "0" into all four
	 * score views and keeps the names, and Cancel does nothing. Returning false leaves the event
	 * unconsumed.
	 */
	class ClearAllScore implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mHostActivity);
			builder.setTitle(OTHERSTRINGS[3]);
			builder.setMessage(OTHERSTRINGS[4]);
			builder.setPositiveButton(OTHERSTRINGS[5],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int k = 0; k < 4; k++) 
								
								personScores[k].setText("0");
							}
						}
					);
			builder.setNegativeButton(OTHERSTRINGS[6],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// nothing
						}
					});
			builder.show();
			return false;
		}
	}

	/**
	 * Plus button handler: on ACTION_DOWN the pressed button, found by comparing v with each
	 * entry, shows the dark image and its score goes up by one; on ACTION_UP every plus button
	 * gets its normal image back.
	 */
	class PersonScoreAdd implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			for (int j = 0; j < 4; j++) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == personScoreAdds[j]) {
						personScoreAdds[j].setImageDrawable(decodeBitmap(
								mHostActivity, mStartFromToolbox,
								"add_dark.png"));
						currentScore = personScores[j].getText().toString();
						int scoreTemp = Integer.parseInt(currentScore);
						// Increments only within 0 to 998, so 999 is the ceiling: at 999 the toast
						// is shown and the same 999 is written back. Parsing relies on the text
						// being a decimal number, which every writer in this class keeps.
						if (scoreTemp >= 0 && scoreTemp < 999) {
							scoreTemp = scoreTemp + 1;
						} else {
							Toast.makeText(mHostActivity, OTHERSTRINGS[8],
									Toast.LENGTH_SHORT).show();
						}
						personScores[j].setText(String.valueOf(scoreTemp));
					}
					break;
				case MotionEvent.ACTION_UP:
					personScoreAdds[j].setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "add_one.png"));
					break;
				default:
					break;
				}
			}
			return false;
		}
	}

	/**
	 * Score dialog: a three-character input whose text is accepted only if it is all digits, which
	 * keeps a typed score within 0 to 999, matching the plus button's ceiling.
	 */
	class ScoreChangeOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder scoreTip = new AlertDialog.Builder(
					mHostActivity);
			// The tapped player is found by identity against the score views. tappedPersonName and
			// tappedPersonScore are fields shared with the name dialog, so the confirm handler reads
			// whatever the most recent dialog stored.
			for (int k = 0; k < 4; k++) {
				if (v == personScores[k]) {
					tappedPersonName = personNames[k].getText().toString();
					tappedPersonScore = personScores[k].getText().toString();
				}
			}
			dialogView = new TableLayout(mHostActivity);
			scoreTip.setTitle(OTHERSTRINGS[0] + " “" + tappedPersonName + "” "
					+ OTHERSTRINGS[2]);
			editChange = new EditText(mHostActivity);
			editChange.setId(ID_NAMECHANGE);
			editChange.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					3) });
			// The phone keypad also lets symbols such as + or # be typed; the digit regex in the
			// OK handler then drops that input without a message.
			editChange.setInputType(InputType.TYPE_CLASS_PHONE);
			editChange.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TableLayout.LayoutParams inputEditTip = new TableLayout.LayoutParams(
					new LayoutParams(LayoutParams.MATCH_PARENT,
							displayHeight * 15 / 160));
			dialogView.addView(editChange, inputEditTip);
			editChange.setFocusable(true);
			editChange.setFocusableInTouchMode(true);
			editChange.requestFocus();
			// Showing the soft keyboard is deferred by 100 ms so the EditText can be attached
			// inside the dialog before focus is requested. The TimerTask runs on a background
			// thread, not the UI thread, and the timer is cancelled once it has run so its
			// thread ends.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) editChange
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editChange, 0);
					timer.cancel();
				}
			}, 100);
			scoreTip.setView(dialogView);
			scoreTip.setPositiveButton(OTHERSTRINGS[5],
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String score_changed = editChange.getText()
									.toString();
							// Empty input leaves the score unchanged.
							if (null == score_changed
									|| score_changed.equals("")) {

							} else {
								Pattern p = Pattern.compile("[0-9]*");
								Matcher m = p.matcher(score_changed);
								if (m.matches()) {
									int newScore = Integer
											.parseInt(score_changed);
									if (newScore < 0) {
									} else {
										// Re-formatting the parsed value drops leading zeros, so
										// "007" is stored as "7".
										score_changed = String
												.valueOf(newScore);
										// 按引用比较，找出被点击的玩家
										if (personNames[0].getText()
												.toString() == tappedPersonName) {
											personScores[0]
													.setText(score_changed);
										} else if (personNames[1].getText()
												.toString() == tappedPersonName) {
											personScores[1]
													.setText(score_changed);
										} else if (personNames[2].getText()
												.toString() == tappedPersonName) {
											personScores[2]
													.setText(score_changed);
										} else if (personNames[3].getText()
												.toString() == tappedPersonName) {
											personScores[3]
													.setText(score_changed);
										} else {

										}
									}
								} else {

								}
							}
						}
					});
			scoreTip.setNegativeButton(OTHERSTRINGS[6],
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			scoreTip.create().show();
		}

	}

	/**
	 * Name dialog shared by all four name views: a six-character input whose non-empty text
	 * replaces the tapped player's name; empty input leaves the name as it was.
	 */
	OnClickListener clicklistenername = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder nameChange = new AlertDialog.Builder(
					mHostActivity);
			// Only tappedPersonName is updated here; tappedPersonScore keeps the value stored by
			// the last score dialog.
			for (int j = 0; j < 4; j++) {
				if (v == personNames[j]) {
					tappedPersonName = personNames[j].getText().toString();
				}
			}
			dialogView = new TableLayout(mHostActivity);

			nameChange.setTitle(OTHERSTRINGS[0] + " “" + tappedPersonName + "” "
					+ OTHERSTRINGS[1]);
			editChange = new EditText(mHostActivity);
			editChange.setId(ID_NAMECHANGE);
			editChange.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			editChange.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TableLayout.LayoutParams inputEditTip = new TableLayout.LayoutParams(
					new LayoutParams(LayoutParams.MATCH_PARENT,
							displayHeight * 15 / 160));
			dialogView.addView(editChange, inputEditTip);
			editChange.setFocusable(true);
			editChange.setFocusableInTouchMode(true);
			editChange.requestFocus();
			// Same 100 ms deferred keyboard request as in the score dialog. A new Timer thread is
			// created on every tap and ends once the request has run.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) editChange
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editChange, 0);
					timer.cancel();
				}
			}, 100);
			nameChange.setPositiveButton(OTHERSTRINGS[5],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String name_changed = editChange.getText()
									.toString();
							if (null == name_changed
									|| name_changed.equals("")) {
							} else {
								// The identity comparison picks the player whose name was tapped.
								// Once a name is replaced by the dialog's new text, that player is
								// matched again only after the next tap stores the new object in
								// tappedPersonName.
								if (personNames[0].getText().toString() == tappedPersonName) 
									personNames[0].setText(name_changed);
								 else if (personNames[1].getText().toString() == tappedPersonName) 
									personNames[1].setText(name_changed);
								 else if (personNames[2].getText().toString() == tappedPersonName) 
									personNames[2].setText(name_changed) ;
								 else if (personNames[3].getText().toString() == tappedPersonName) 
								 	personNames[3].setText(name_changed) ;
								 else {}
							}
						}
					});
			nameChange.setNegativeButton(OTHERSTRINGS[6],
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			nameChange.setView(dialogView);
			nameChange.create().show();
		}
	};

	/**
	 * Minus button handler, the mirror of PersonScoreAdd with a floor of 0: 5 becomes 4, but at 0
	 * a toast and the shake animation are shown and 0 is written back. ACTION_UP restores the
	 * normal image on all four minus buttons.
	 */
	private OnTouchListener scoreReduce = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			for (int j = 0; j < 4; j++) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == personScoreReduces[j]) {
						personScoreReduces[j].setImageDrawable(decodeBitmap(
								mHostActivity, mStartFromToolbox,
								"reduce_dark.png"));
						currentScore = personScores[j].getText().toString();
						int scoreTemp = Integer.parseInt(currentScore);
						if (scoreTemp > 0) {
							scoreTemp = scoreTemp - 1;
						} else if (scoreTemp <= 0) {
							Toast.makeText(mHostActivity, OTHERSTRINGS[7],
									Toast.LENGTH_SHORT).show();
							personScores[j].startAnimation(shake);
						}
						personScores[j].setText(String.valueOf(scoreTemp));
					}
					break;
				case MotionEvent.ACTION_UP:
					personScoreReduces[j].setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "reduce_one.png"));
					break;
				default:
					break;
				}
			}
			return false;
		}
	};
}
