package com.seltara.questionbank.base;

import android.app.Activity;

/**
 * Base of the app's screens.
 */
public class StatusActivity extends Activity {
}
