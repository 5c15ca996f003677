package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the lock pattern library's LockPatternActivity (the library is not served). A 3x3
 * grid of nine points, touched in order, makes the pattern. CreatePattern asks for it twice, stores
 * it and returns RESULT_OK; ComparePattern returns RESULT_OK only for the stored pattern. Back
 * returns RESULT_CANCELED.
 */
public class LockPatternActivity extends Activity implements View.OnClickListener {

	public static enum LPMode {
		CreatePattern, ComparePattern
	}

	public static final String _Mode = LPMode.class.getName();

	static final String PREFS_NAME = LockPatternActivity.class.getSimpleName();
	static final String KEY_PATTERN = "pattern";

	private LPMode mMode;
	private TextView mMessage;
	private Button[] mPoints = new Button[9];
	private String mPattern = "";
	// CreatePattern: the first drawing, waiting to be confirmed
	private String mFirstPattern;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mMode = (LPMode) getIntent().getSerializableExtra(_Mode);
		if (mMode == null)
			mMode = LPMode.CreatePattern;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mMessage = new TextView(this);
		root.addView(mMessage);
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			for (int col = 0; col < 3; col++) {
				int index = row * 3 + col;
				Button point = new Button(this);
				// points are numbered 1 to 9, which is also their id
				point.setId(index + 1);
				point.setText(String.valueOf(index + 1));
				point.setOnClickListener(this);
				mPoints[index] = point;
				line.addView(point, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(line);
		}
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPatternDone();
			}
		});
		root.addView(done);
		setContentView(root);
		setResult(RESULT_CANCELED);
		showMessage(mMode == LPMode.CreatePattern ? "Draw a new pattern" : "Draw your pattern");
	}

	@Override
	public void onClick(View v) {
		// each point joins the pattern once
		mPattern += v.getId();
		v.setEnabled(false);
	}

	private void onPatternDone() {
		if (mPattern.length() == 0) {
			showMessage("Connect at least one point");
			return;
		}
		String pattern = mPattern;
		clearPattern();
		if (mMode == LPMode.ComparePattern) {
			if (pattern.equals(mPrefs.getString(KEY_PATTERN, null))) {
				setResult(RESULT_OK);
				finish();
			} else {
				showMessage("Wrong pattern, try again");
			}
		} else if (mFirstPattern == null) {
			mFirstPattern = pattern;
			showMessage("Draw the pattern again to confirm");
		} else if (pattern.equals(mFirstPattern)) {
			mPrefs.edit().putString(KEY_PATTERN, pattern).commit();
			setResult(RESULT_OK);
			finish();
		} else {
			mFirstPattern = null;
			showMessage("The patterns differ, draw a new pattern");
		}
	}

	private void clearPattern() {
		mPattern = "";
		for (Button point : mPoints)
			point.setEnabled(true);
	}

	private void showMessage(String message) {
		mMessage.setText(message);
	}
}
