package com.rensavio.kwarahapricecalculator;

import static com.rensavio.kwarahapricecalculator.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private void assertShown(rates screen, String uk, String us, String ukShipping, String usShipping) {
        assertEquals("£1 = " + uk + " kshs", text(screen, R.id.uk_conversion_rate));
        assertEquals("$1 = " + us + " kshs", text(screen, R.id.us_conversion_rate));
        assertEquals("1 gram = " + ukShipping + " kshs", text(screen, R.id.uk_shipping_rate));
        assertEquals("1 gram = " + usShipping + " kshs", text(screen, R.id.us_shipping_rate));
    }

    @Test
    public void showsTheDefaultRatesAndSwitchOn() {
        rates screen = Robolectric.setupActivity(rates.class);
        assertShown(screen, "144", "108", "1.6", "2");
        assertTrue(((Switch) screen.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void showsTheStoredRatesAndSwitch() {
        prefs.edit().putString("UK_RATE", "150").putString("US_RATE", "110").putString("UK_SHIPPING", "1.7")
                .putString("US_SHIPPING", "2.1").putBoolean("autoSwitch", false).commit();
        rates screen = Robolectric.setupActivity(rates.class);
        assertShown(screen, "150", "110", "1.7", "2.1");
        assertFalse(((Switch) screen.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void togglingTheSwitchStoresIt() {
        rates screen = Robolectric.setupActivity(rates.class);
        screen.findViewById(R.id.switch1).performClick();
        assertFalse(prefs.getBoolean("autoSwitch", true));
        screen.findViewById(R.id.switch1).performClick();
        assertTrue(prefs.getBoolean("autoSwitch", false));
    }
}
