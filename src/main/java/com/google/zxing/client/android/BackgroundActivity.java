/*
 * An Activity subclass that adds nothing to the platform Activity.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class BackgroundActivity extends Activity {
}
