package com.bratavia;

import android.app.Activity;
import android.view.View;

/**
 * Base of the screens with a title bar. Subclasses call setupLayout() after setContentView; the
 * layout must hold a view with id back.
 */
public class BaseActivity extends Activity {

    /**
     * Wires the title bar's back view to close the screen. Subclasses extend this to bind their
     * own views.
     */
    public void setupLayout() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
