/*
 * Shows the activity_my_car layout when the screen is created, and holds no other state or
 * behaviour.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.org.telroria.cms.R;

public class MyCarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);

    }


}
