/*
 * Opens the Coupons screen and finishes at once, so this activity only forwards and stays off the
 * back stack.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TstActivity extends Activity {
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        startActivity(new Intent(this, Coupons.class));  
        finish();  
          
    }  
}
