/*
 * Shows the stored exchange rates and per-gram shipping rates, and lets the user refresh them from
 * a web service. The refreshed values are saved in default SharedPreferences, where
 * MainActivity.calculate reads them. getRates runs DownloadTask, waits for its text, and parses it
 * as a JSON object with four string fields. It then commits those fields together with the auto
 * switch state and redraws through ratesShow. ratesShow runs from onCreate and after each
 * successful refresh, and autoSwitchToggle saves the switch state by itself whenever the switch is
 * toggled.
 */
package com.rensavio.kwarahapricecalculator;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class rates extends AppCompatActivity {

    //GET RATES Button
    public void getRates(View view) throws JSONException {
        // Called from the layout with the tapped view. Nothing is stored unless both the download
        // and the JSON parsing succeed.
        DownloadTask task = new DownloadTask();
        String result = null;
        Random rand = new Random();
        // A random number from 0 to 1000 inclusive is added as a no-cache parameter, so repeated
        // requests usually have different URLs. The base URL comes from the "rates.url" system
        // property, with a default when it is unset.
        int randNumber = rand.nextInt((1000 - 0) + 1) + 0;
        String url = System.getProperty("rates.url", "https://rates.example/api/app.php?key=YOUR_API_KEY")+"&no-cache="+randNumber;
        try {
            // get() waits for the background download to finish, so result holds either the
            // response text or "Failed" before the check below.
            result = task.execute(url).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Failed" is the text DownloadTask returns on any exception.
        if (result.equals("Failed"))
        {
            Toast.makeText(this, "ERROR: Can't connect to server", Toast.LENGTH_SHORT).show();
        } else {

            String uk_conversion_rate, usa_conversion_rate, uk_shipping_rate, usa_shipping_rate;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // All four fields must be present. getString throws on a missing one, and then
                // nothing is saved.
                uk_conversion_rate = jsonObject.getString("uk_conversion_rate");
                usa_conversion_rate = jsonObject.getString("usa_conversion_rate");
                uk_shipping_rate = jsonObject.getString("uk_shipping_rate");
                usa_shipping_rate = jsonObject.getString("usa_shipping_rate");
            } catch (JSONException e) {
                Toast.makeText(this, "ERROR: Invalid response from server", Toast.LENGTH_SHORT).show();
                return;
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Values are stored exactly as received, as strings, under the keys MainActivity reads
            // and parses as doubles.
            editor.putString("UK_RATE",uk_conversion_rate);
            editor.putString("US_RATE",usa_conversion_rate);
            editor.putString("UK_SHIPPING",uk_shipping_rate);
            editor.putString("US_SHIPPING",usa_shipping_rate);
            //get the status of the autoSwitch from the switch1 and put it in
            Switch autoSwitch = (Switch) this.findViewById(R.id.switch1);
            Boolean autoSwitchStatus = autoSwitch.isChecked();
            editor.putBoolean("autoSwitch",autoSwitchStatus);

            // commit() writes synchronously, so the ratesShow call below reads the new values.
            editor.commit();

            //update the view with the values
            ratesShow();

            //let the user know the rates have been synced
            Toast.makeText(this, "Rates updated successfully", Toast.LENGTH_SHORT).show();

        }

    }

    //show rates when activity is created
    public void ratesShow()
    {
        // These keys and defaults match those in MainActivity.calculate, so the screen shows the
        // rates that are actually used. The switch defaults to on when nothing has been saved.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String UK_RATE = sharedPref.getString("UK_RATE","144");
        String US_RATE = sharedPref.getString("US_RATE","108");
        String UK_SHIPPING = sharedPref.getString("UK_SHIPPING","1.6");
        String US_SHIPPING = sharedPref.getString("US_SHIPPING","2");
        Boolean autoSwitchStatus = sharedPref.getBoolean("autoSwitch",true);

        String ukConversionRateString = "£1 = "+UK_RATE+" kshs";
        String usConversionRateString = "$1 = "+US_RATE+" kshs";
        // Shipping is charged per gram of the chargeable weight, which is the larger of the actual
        // and volumetric weights.
        String ukShippingRateString = "1 gram = "+UK_SHIPPING+" kshs";
        String usShippingRateString = "1 gram = "+US_SHIPPING+" kshs";

        TextView ukConversionRate = (TextView) this.findViewById(R.id.uk_conversion_rate);
        TextView usConversionRate = (TextView) this.findViewById(R.id.us_conversion_rate);
        TextView ukShippingRate = (TextView) this.findViewById(R.id.uk_shipping_rate);
        TextView usShippingRate = (TextView) this.findViewById(R.id.us_shipping_rate);
        Switch autoSwitch = (Switch) this.findViewById(R.id.switch1);

        ukConversionRate.setText(ukConversionRateString);
        usConversionRate.setText(usConversionRateString);
        ukShippingRate.setText(ukShippingRateString);
        usShippingRate.setText(usShippingRateString);
        autoSwitch.setChecked(autoSwitchStatus);
    }

    //when the autoSwitch is toggled, change preference to switch status
    public void autoSwitchToggle(View view)
    {
        // Called from the layout when the switch changes; it saves only the switch state.
        Switch autoSwitch = (Switch) this.findViewById(R.id.switch1);
        Boolean autoSwitchStatus = autoSwitch.isChecked();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        //get the status of the autoSwitch from the switch1 and put it in
        editor.putBoolean("autoSwitch",autoSwitchStatus);

        editor.commit();
    }

    //task that downloads the API response as text
    public class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Reads the whole response one character at a time using the platform default charset. Any
         * failure, such as no connection or a malformed URL, is returned as "Failed" instead of
         * throwing.
         */
        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            URL url;
            HttpURLConnection urlConnection = null;

            try {

                url = new URL(urls[0]);

                urlConnection = (HttpURLConnection) url.openConnection(); //only connection...no offloading info yet

                InputStream in = urlConnection.getInputStream(); //we can now use a data stream

                InputStreamReader reader = new InputStreamReader(in); //reads in every character from the site

                int data = reader.read();

                // read() returns -1 at the end of the stream.
                while (data != -1) {//the default value when we get to the end of the page

                    char current = (char) data;

                    result += current;

                    data = reader.read();

                }

                return result;

            } catch (Exception e) {

                e.printStackTrace();

                return "Failed";

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before ratesShow looks up its views.
        setContentView(R.layout.activity_rates);
        //show rates as soon as activity is started
        ratesShow();
    }
}
