/*
 * Declares two hooks a screen implements: one to look up its views, one to set them up.
 */
package com.lanrarel.truck.tiaoma;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

    public abstract void findView();//findViewById

    public abstract void setupView();

}
