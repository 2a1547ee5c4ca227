/*
 * Robolectric tests that drive the calculator form as a user would. They fill in its fields and
 * spinners, press Calculate, and check the Intent it starts for the results screen, including each
 * extra. They also build that results screen from the Intent to check the shown figures and the
 * green colour of the weight used, and check the Rates menu item. The static helpers press, text
 * and calculate are shared with RatesTest.
 */
package com.rensavio.kwarahapricecalculator;

import static com.rensavio.kwarahapricecalculator.MainActivity.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final int GREEN = Color.parseColor("#009700");
    /**
     * Kept parallel with SHOWN_IN: the first seven extras are shown in the seven views of the same
     * index, and the eighth, EXTRA_SHOW_THE_WEIGHT, has no view and is checked only through
     * extras().
     */
    static final String[] EXTRAS = {EXTRA_CURRENCY, EXTRA_PRICE, EXTRA_POSTAGE, EXTRA_WEIGHT,
            EXTRA_VOLUMETRIC_WEIGHT, EXTRA_SHIPPING_COST, EXTRA_TOTAL, EXTRA_SHOW_THE_WEIGHT};
    static final int[] SHOWN_IN = {R.id.currency, R.id.price, R.id.postage, R.id.weight,
            R.id.volumetricWeight, R.id.shippingCost, R.id.total};

    /**
     * JUnit makes a new instance for each test, so every test gets its own form, already created,
     * started and resumed.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    // presses the button of the screen that shows this text, as a user would
    static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches text it contains, ignoring case, so "Calculate" finds the button
        // labelled with that word.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws IndexOutOfBoundsException if no view shows the text.
        found.get(0).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int colour(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    // chooses the spinners' positions, types price, postage, weight, length, width and height,
    // presses Calculate and returns the Intent that it started, or null
    static Intent calculate(MainActivity form, int currency, int weightUnit, int dimensionsUnit, String... inputs) {
        int[] ids = {R.id.priceInput, R.id.postageInput, R.id.weightInput, R.id.length, R.id.width, R.id.height};
        // inputs needs at least six values in the order of ids; an empty string leaves that field
        // empty.
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(inputs[i]);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(currency);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(weightUnit);
        ((Spinner) form.findViewById(R.id.spinner3)).setSelection(dimensionsUnit);
        press(form, "Calculate");
        // getNextStartedActivity removes the Intent it returns, so calling calculate several times
        // on one form gives each call its own Intent rather than an earlier one.
        return shadowOf(form).getNextStartedActivity();
    }

    private static String[] extras(Intent intent) {
        String[] values = new String[EXTRAS.length];
        // An extra that was not put in the Intent comes back as null here.
        for (int i = 0; i < values.length; i++) values[i] = intent.getStringExtra(EXTRAS[i]);
        return values;
    }

    private String[] choices(int spinnerId) {
        Adapter adapter = ((Spinner) activity.findViewById(spinnerId)).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = adapter.getItem(i).toString();
        return items;
    }

    @Test
    public void startsWithTheFormAndItsChoices() {
        assertArrayEquals(new String[] {"GBP (£)", "USD ($)"}, choices(R.id.spinner));
        assertArrayEquals(new String[] {"Kilograms", "Grams", "Ounces", "Pounds"}, choices(R.id.spinner2));
        assertArrayEquals(new String[] {"Inches", "Centimetres"}, choices(R.id.spinner3));
    }

    @Test
    public void realWeightHeavierChargesShippingOnIt() {
        // GBP at 144, 1.6 kshs a gram; 3 kg against 10x10x10 inches / 365 = 2,740 g
        Intent intent = calculate(activity, 0, 0, 0, "10", "2", "3", "10", "10", "10");
        assertEquals(results.class.getName(), intent.getComponent().getClassName());
        // 10 × 144 = 1,440, 2 × 144 = 288, 3,000 g × 1.6 = 4,800, and 1,440 + 288 + 4,800 = 6,528;
        // the last extra names the weight that was charged.
        assertArrayEquals(new String[] {"GBP (£)", "1,440 kshs", "288 kshs", "3.00 Kg", "2.74 Kg",
                "4,800 kshs", "6,528 kshs", "actual"}, extras(intent));
    }

    @Test
    public void volumetricWeightHeavierChargesShippingOnIt() {
        // USD at 108, 2 kshs a gram; 1 lb = 454 g against 30x20x10 cm / 6000 = 1,000 g
        assertArrayEquals(new String[] {"USD ($)", "540 kshs", "0 kshs", "454 g", "1.00 Kg",
                "2,000 kshs", "2,540 kshs", "volumetric"},
                extras(calculate(activity, 1, 3, 1, "5", "", "1", "30", "20", "10")));
    }

    @Test
    public void gramsAndOuncesAreConvertedToGrams() {
        // 10 ounces is 283.495 g, shown as 283 g.
        assertEquals("250 g", calculate(activity, 0, 1, 0, "1", "", "250", "", "", "").getStringExtra(EXTRA_WEIGHT));
        assertEquals("283 g", calculate(activity, 0, 2, 0, "1", "", "10", "", "", "").getStringExtra(EXTRA_WEIGHT));
    }

    @Test
    public void emptyZeroOrNoNumberPriceAsksForThePriceAndOpensNothing() {
        for (String price : new String[] {"", "0", "."}) {
            // Clears earlier toasts so the assertion below sees the one from this attempt.
            ShadowToast.reset();
            // A null result means no screen was started.
            assertNull(calculate(activity, 0, 0, 0, price, "2", "1", "", "", ""));
            assertEquals("Please enter the price", ShadowToast.getTextOfLatestToast());
        }
        // the other fields may be empty, but not text that is no number
        assertNull(calculate(activity, 0, 0, 0, "10", "2", ".", "", "", ""));
        // No reset here; the latest toast must be the one from the invalid weight.
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
    }

    private static results showResults(Intent intent) {
        // setup() runs the screen through its lifecycle with the Intent, as if Calculate had
        // opened it.
        results screen = Robolectric.buildActivity(results.class, intent).setup().get();
        // Loops over SHOWN_IN, so the eighth extra is skipped.
        for (int i = 0; i < SHOWN_IN.length; i++) {
            assertEquals(intent.getStringExtra(EXTRAS[i]), text(screen, SHOWN_IN[i]));
        }
        return screen;
    }

    @Test
    public void resultsShowTheFiguresAndColourTheWeightUsed() {
        results screen = showResults(calculate(activity, 0, 0, 0, "10", "2", "3", "10", "10", "10"));
        assertEquals(GREEN, colour(screen, R.id.weight));
        assertNotEquals(GREEN, colour(screen, R.id.volumetricWeight));

        screen = showResults(calculate(activity, 1, 3, 1, "5", "", "1", "30", "20", "10"));
        assertEquals(GREEN, colour(screen, R.id.volumetricWeight));
        assertNotEquals(GREEN, colour(screen, R.id.weight));

        // no weight at all: "0 g" volumetric is used but not coloured
        screen = showResults(calculate(activity, 0, 0, 0, "10", "", "", "", "", ""));
        assertNotEquals(GREEN, colour(screen, R.id.volumetricWeight));
        assertNotEquals(GREEN, colour(screen, R.id.weight));
    }

    @Test
    public void ratesMenuItemOpensTheRatesScreen() {
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill, since the test has no
        // action bar to supply one.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.spinner)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.rates));
        assertEquals(rates.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
