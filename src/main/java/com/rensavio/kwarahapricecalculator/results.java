/*
 * Displays the preformatted strings that MainActivity.calculate puts in the Intent, one per
 * TextView, and highlights in green the weight that shipping was charged on. It does no
 * calculation of its own, so changing a number's format means changing MainActivity.
 */
package com.rensavio.kwarahapricecalculator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class results extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        // Each value is read with the same EXTRA_ constants MainActivity writes, so the keys can
        // only be changed in one place.
        String currency = intent.getStringExtra(MainActivity.EXTRA_CURRENCY);
        String price = intent.getStringExtra(MainActivity.EXTRA_PRICE);
        String postage = intent.getStringExtra(MainActivity.EXTRA_POSTAGE);
        String weight = intent.getStringExtra(MainActivity.EXTRA_WEIGHT);
        String volumetricWeight = intent.getStringExtra(MainActivity.EXTRA_VOLUMETRIC_WEIGHT);
        String shippingCost = intent.getStringExtra(MainActivity.EXTRA_SHIPPING_COST);
        String total = intent.getStringExtra(MainActivity.EXTRA_TOTAL);
        String showTheWeight = intent.getStringExtra(MainActivity.EXTRA_SHOW_THE_WEIGHT);

        // Capture the layout's TextView and set the string as its text
        TextView mCurrency = (TextView) findViewById(R.id.currency);
        TextView mPrice = (TextView) findViewById(R.id.price);
        TextView mPostage = (TextView) findViewById(R.id.postage);
        TextView mWeight = (TextView) findViewById(R.id.weight);
        TextView mVolumetricWeight = (TextView) findViewById(R.id.volumetricWeight);
        TextView mShippingCost = (TextView) findViewById(R.id.shippingCost);
        TextView mTotal = (TextView) findViewById(R.id.total);

        mCurrency.setText(currency);
        mPrice.setText(price);
        mPostage.setText(postage);
        mWeight.setText(weight);
        mVolumetricWeight.setText(volumetricWeight);
        mShippingCost.setText(shippingCost);
        mTotal.setText(total);

        //set which weight to show, the most dense one - highlighted one
        if(showTheWeight.equals("actual")) {
            mWeight.setTextColor(Color.parseColor("#009700"));
        } else {
            if(!volumetricWeight.equals("0 g")) {
                mVolumetricWeight.setTextColor(Color.parseColor("#009700"));
            }
        }
    }
}
