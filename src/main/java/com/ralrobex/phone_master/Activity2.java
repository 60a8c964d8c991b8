/*
 * Activity that only runs the base onCreate, with no layout or behaviour of its own.
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.os.Bundle;

public class Activity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
