package com.bratavia;

import android.app.Activity;

/**
 * Base of the login and register screens. These have no title bar and wire their own views.
 */
public class BaseUserActivity extends Activity {
}
