/*
 * Takes a purchase price, optional postage, weight and box dimensions, converts them to shillings
 * and grams, and passes formatted results to the results screen. onCreate fills three spinners,
 * and calculate later compares their labels by exact string, so the labels and those comparisons
 * must stay identical. calculate reads exchange rates and per-gram shipping rates from default
 * SharedPreferences, which the rates screen writes under the same keys, and falls back to built-in
 * defaults when nothing is stored. Every output goes to results as a preformatted string under the
 * EXTRA_ keys. The options menu opens the rates screen.
 */
package com.rensavio.kwarahapricecalculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate so the adapters can be attached; calculate looks the spinners up again by id
     * instead of using these fields.
     */
    Spinner dropdownmenu, dropdownmenu2, dropdownmenu3;

    //keys for the results Intent (used on results.java and calculate())
    public static final String EXTRA_CURRENCY = "com.rensavio.kwarahapricecalculator.currency";
    public static final String EXTRA_PRICE = "com.rensavio.kwarahapricecalculator.price";
    public static final String EXTRA_POSTAGE = "com.rensavio.kwarahapricecalculator.postage";
    public static final String EXTRA_VOLUMETRIC_WEIGHT  = "com.rensavio.kwarahapricecalculator.volumetricWeight";
    public static final String EXTRA_WEIGHT = "com.rensavio.kwarahapricecalculator.weight";
    public static final String EXTRA_TOTAL = "com.rensavio.kwarahapricecalculator.total";
    public static final String EXTRA_SHIPPING_COST = "com.rensavio.kwarahapricecalculator.shippingCost";
    /**
     * Carries "volumetric" or "actual", which tells results which weight line to highlight.
     */
    public static final String EXTRA_SHOW_THE_WEIGHT = "com.rensavio.kwarahapricecalculator.showTheWeight";

    //ACTION
    @SuppressLint("DefaultLocale")
    public void calculate(View view) {

        //USER INPUTS
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Rates are stored as strings, so they are parsed here. These keys and defaults are the
        // same ones the rates screen displays, so a fresh install shows and uses the same numbers.
        String GBP_KSHS_STRING = sharedPref.getString("UK_RATE","144");
        String USD_KSHS_STRING = sharedPref.getString("US_RATE","108");
        String GBP_SHIPPING_STRING = sharedPref.getString("UK_SHIPPING","1.6");
        String USD_SHIPPING_STRING = sharedPref.getString("US_SHIPPING","2");
        double  GBP_KSHS = Double.parseDouble(GBP_KSHS_STRING),
                USD_KSHS = Double.parseDouble(USD_KSHS_STRING),
                GBP_SHIPPING = Double.parseDouble(GBP_SHIPPING_STRING),
                USD_SHIPPING = Double.parseDouble(USD_SHIPPING_STRING);

        String priceString = ((EditText) findViewById(R.id.priceInput)).getText().toString();
        // An empty field, unparseable text and a value of exactly zero all end in the same prompt,
        // because a failed parse leaves variablePrice at 0.
        if (priceString.matches(""))
        {
            Toast.makeText(this, "Please enter the price", Toast.LENGTH_SHORT).show();
            return;
        }
        double variablePrice = 0;
        try { variablePrice = Double.parseDouble(priceString); } catch (NumberFormatException e) { /* no number: asked for below */ }
        if (variablePrice == 0)
        {
            Toast.makeText(this, "Please enter the price", Toast.LENGTH_SHORT).show();
            return;
        }

        // Postage, weight and each dimension are optional. Empty text keeps 0, while text that
        // does not parse stops the whole calculation with a prompt.
        String postalString = ((EditText) findViewById(R.id.postageInput)).getText().toString();
        double variablePostage = 0;
        if(!postalString.matches("")) { try { variablePostage = Double.parseDouble(postalString); /* Convert to double */ } catch (NumberFormatException e) { Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show(); return; } }

        String weightString = ((EditText) findViewById(R.id.weightInput)).getText().toString();
        double variableRealWeight = 0;
        if(!weightString.matches("")) { try { variableRealWeight = Double.parseDouble(weightString); } catch (NumberFormatException e) { Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show(); return; } }

        String currency  = ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString();
        double CURRENCY_TO_KSHS,
                SHIPPING_RATES;

        // Must equal the first currency label added in onCreate; any other selection falls through
        // to the USD rates.
        if (currency.equals("GBP (£)")) {
            CURRENCY_TO_KSHS = GBP_KSHS;
            SHIPPING_RATES = GBP_SHIPPING;
        } else {
            CURRENCY_TO_KSHS = USD_KSHS;
            SHIPPING_RATES = USD_SHIPPING;
        }

        //CALCULATIONS
        //Price in shillings
        double rawPrice =  variablePrice * CURRENCY_TO_KSHS;
        // Rounded to whole shillings as a long so the grand total adds the same figures the user
        // sees. "%.0f" rounds half up; for example, 10 GBP at 144 gives 1440.
        Long changedPrice = Long.parseLong(String.format("%.0f", rawPrice));
        String finalPrice = String.format("%,.0f",rawPrice)+" kshs";

        //Postage in shillings
        double rawPostage =  variablePostage * CURRENCY_TO_KSHS;
        // Postage uses the same currency rate as the price, so empty postage becomes "0 kshs".
        Long changedPostage = Long.parseLong(String.format("%.0f", rawPostage));
        String finalPostage = String.format("%,.0f",rawPostage)+" kshs";

        //Volumetric weights calculated in grams
        //check which format the user has selected
        String dimensionsFormat = ((Spinner) findViewById(R.id.spinner3)).getSelectedItem().toString();
        // Divisor applied to length*width*height; the quotient is then scaled by 1000 into grams.
        double cubicWeightFormat;
        // Must match the "Inches" label from onCreate; any other selection is treated as
        // centimetres.
        if (dimensionsFormat.equals("Inches")) {
            cubicWeightFormat = 365;
        } else {
            cubicWeightFormat = 6000;
        }

        String lengthString = ((EditText) findViewById(R.id.length)).getText().toString();
        double length = 0;
        if(!lengthString.matches("")) { try { length = Double.parseDouble(lengthString); } catch (NumberFormatException e) { Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show(); return; } }

        String widthString = ((EditText) findViewById(R.id.width)).getText().toString();
        double width = 0;
        if(!widthString.matches("")) { try { width = Double.parseDouble(widthString); } catch (NumberFormatException e) { Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show(); return; } }

        String heightString = ((EditText) findViewById(R.id.height)).getText().toString();
        double height = 0;
        if(!heightString.matches("")) { try { height = Double.parseDouble(heightString); } catch (NumberFormatException e) { Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show(); return; } }

        // Example: 10x10x10 inches gives 1000/365*1000 = 2739.73, which is rounded to 2740 g and
        // shown as "2.74 Kg". A 30x20x10 cm box gives 6000/6000*1000 = 1000 g. Any missing
        // dimension makes the product 0.
        double rawVolumetricWeight = (length * width * height / cubicWeightFormat) * 1000;

        //we need it rounded first so that the gram measurements match
        String roundedStringVolumetricWeight = String.format("%.0f",rawVolumetricWeight);
        // Rounding before comparing and formatting means the grams shown and the grams compared
        // against the real weight are the same whole number.
        double roundedDoubleVolumetricWeight = Double.parseDouble(roundedStringVolumetricWeight);

        Long changedVolumetricWeight = Long.parseLong(String.format("%.0f",roundedDoubleVolumetricWeight));
        String finalVolumetricWeight;
        // From 1000 g upward the weight is shown in kilograms with two decimals; below that it is
        // shown in whole grams.
        if(roundedDoubleVolumetricWeight >= 1000) {
            finalVolumetricWeight = String.format("%,.2f",(roundedDoubleVolumetricWeight/1000))+" Kg";
        } else {
            finalVolumetricWeight = String.format("%,.0f",roundedDoubleVolumetricWeight)+" g";
        }

        //user enters real weight in kg= 1000g, g=1g, ounces=28.3495g or pounds=453.592g
        String massFormat = ((Spinner) findViewById(R.id.spinner2)).getSelectedItem().toString();
        // Converts the entered weight to grams. "Grams" matches no branch, so that value is left
        // unchanged.
        if (massFormat.equals("Kilograms")) {
            variableRealWeight = variableRealWeight * 1000;
        } else if (massFormat.equals("Ounces")) {
            variableRealWeight = variableRealWeight * 28.3495;
        } else if (massFormat.equals("Pounds")) {
            variableRealWeight = variableRealWeight * 453.592;
        }

        //We need to round the weight before calculating shipping cost
        String roundedRealStringWeight = String.format("%.0f",variableRealWeight);
        // Example: 2 Kilograms becomes 2000 g, and 1 Ounce becomes 28.3495, which rounds to 28 g.
        Long changedRealWeight = Long.parseLong(roundedRealStringWeight);

        double roundedRealDoubleWeight = Double.parseDouble(roundedRealStringWeight);
        String finalRealWeight;
        if(roundedRealDoubleWeight >= 1000) {
            finalRealWeight = String.format("%,.2f",(roundedRealDoubleWeight/1000))+" Kg";
        } else {
            finalRealWeight = String.format("%,.0f",(roundedRealDoubleWeight))+" g";
        }

        //we pick the higher value weight as a basis for shipping, remember which weight is used
        long higherValueWeight;
        String whichWeightToUse;
        // The larger of the two rounded weights is charged, and a tie, including both being 0,
        // picks volumetric. Continuing the examples, 2740 g volumetric beats 2000 g actual.
        if(changedVolumetricWeight >= changedRealWeight)
        {
            higherValueWeight = changedVolumetricWeight;
            whichWeightToUse = "volumetric";
        } else {
            higherValueWeight = changedRealWeight;
            whichWeightToUse = "actual";
        }
        Long roundedHigherValueWeight = Long.parseLong(String.format("%.0f",(double) higherValueWeight));
        String finalResultWeight;
        if(roundedHigherValueWeight >= 1000) {
            finalResultWeight = String.format("%,.2f",(roundedHigherValueWeight/1000.0))+" kg";
        } else {
            finalResultWeight = String.format("%,.0f",(double) roundedHigherValueWeight)+" g";
        }

        //so heavier weight values cost more
        double rawShippingCost = higherValueWeight * SHIPPING_RATES;
        Long changedShippingCost = Long.parseLong(String.format("%.0f", rawShippingCost));
        String finalShippingCost = String.format("%,.0f",rawShippingCost)+" kshs";

        // Sums the rounded parts, so 1440 + 0 + 4384 gives 5824 kshs, matching the figures shown
        // on screen.
        double grandTotal = changedPrice + changedPostage + changedShippingCost;
        String finalGrandTotal = String.format("%,.0f",grandTotal)+" kshs";

        //START RESULTS ACTIVITY
        Intent intent = new Intent(this, results.class);
        //sends all the values accross the intent
        intent.putExtra(EXTRA_CURRENCY, currency);
        // Every value travels as display-ready text; results only puts each one on a TextView and
        // does no arithmetic.
        intent.putExtra(EXTRA_PRICE, finalPrice);
        intent.putExtra(EXTRA_POSTAGE, finalPostage);
        intent.putExtra(EXTRA_VOLUMETRIC_WEIGHT, finalVolumetricWeight);
        intent.putExtra(EXTRA_WEIGHT, finalRealWeight);
        intent.putExtra(EXTRA_SHIPPING_COST, finalShippingCost);
        intent.putExtra(EXTRA_TOTAL, finalGrandTotal);
        intent.putExtra(EXTRA_SHOW_THE_WEIGHT, whichWeightToUse);

        startActivity(intent);

    }

    public void ratesActivity() {

        // Reached from the options menu through onOptionsItemSelected.
        Intent intent = new Intent(this, rates.class);
        startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen locks itself to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        dropdownmenu = (Spinner) findViewById(R.id.spinner);
        dropdownmenu2 = (Spinner) findViewById(R.id.spinner2);
        dropdownmenu3 = (Spinner) findViewById(R.id.spinner3);

        //CURRENCY
        List <String> spinnerArray = new ArrayList<String>();
        // The first item of each list is the initial selection, so calculations default to GBP,
        // Kilograms and Inches until the user changes them.
        spinnerArray.add("GBP (£)");
        spinnerArray.add("USD ($)");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdownmenu.setAdapter(spinnerArrayAdapter);

        //WEIGHT
        List <String> spinnerArray2 = new ArrayList<String>();
        spinnerArray2.add("Kilograms");
        spinnerArray2.add("Grams");
        spinnerArray2.add("Ounces");
        spinnerArray2.add("Pounds");

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, spinnerArray2);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdownmenu2.setAdapter(spinnerArrayAdapter2);

        //DIMENSIONS
        List <String> spinnerArray3 = new ArrayList<String>();
        spinnerArray3.add("Inches");
        spinnerArray3.add("Centimetres");

        ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, spinnerArray3);
        spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdownmenu3.setAdapter(spinnerArrayAdapter3);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The rates menu item opens the rates screen; any other item goes to the default
            // handling.
            case R.id.rates:
                ratesActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
