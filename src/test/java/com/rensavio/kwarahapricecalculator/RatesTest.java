/*
 * Robolectric tests for the rates screen and the stored rates. They cover the default and stored
 * values, the auto switch, and fetching rates from a local HttpServer that the rates.url system
 * property points to. Helpers set that property and stopServer clears it and stops the server
 * after each test. One test then checks that MainActivity calculates with the fetched rates.
 */
package com.rensavio.kwarahapricecalculator;

import static com.rensavio.kwarahapricecalculator.MainActivityTest.calculate;
import static com.rensavio.kwarahapricecalculator.MainActivityTest.press;
import static com.rensavio.kwarahapricecalculator.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty; the
     * default-rate assertions rely on that.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        // System properties outlive the test in the same JVM, so the URL is cleared or a later
        // test would reach a stopped server.
        System.clearProperty("rates.url");
    }

    private void assertShown(rates screen, String uk, String us, String ukShipping, String usShipping) {
        assertEquals("£1 = " + uk + " kshs", text(screen, R.id.uk_conversion_rate));
        assertEquals("$1 = " + us + " kshs", text(screen, R.id.us_conversion_rate));
        assertEquals("1 gram = " + ukShipping + " kshs", text(screen, R.id.uk_shipping_rate));
        assertEquals("1 gram = " + usShipping + " kshs", text(screen, R.id.us_shipping_rate));
    }

    private void serve(HttpServer started) {
        server = started;
        // The server is bound to port 0, so the port that the system picked is read back here.
        System.setProperty("rates.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app.php?key=test");
    }

    private void serveRates(String uk, String usa, String ukShipping, String usaShipping) throws Exception {
        serve(RatesServer.start(0, uk, usa, ukShipping, usaShipping));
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
        // Each default is the opposite of the expected value, so a missing key fails the
        // assertion.
        assertFalse(prefs.getBoolean("autoSwitch", true));
        screen.findViewById(R.id.switch1).performClick();
        assertTrue(prefs.getBoolean("autoSwitch", false));
    }

    @Test
    public void getRatesStoresAndShowsTheServersRatesAndCalculateUsesThem() throws Exception {
        serveRates("150", "100", "1.5", "3");
        rates screen = Robolectric.setupActivity(rates.class);
        press(screen, "Get rates");
        assertEquals("Rates updated successfully", ShadowToast.getTextOfLatestToast());
        assertShown(screen, "150", "100", "1.5", "3");
        assertEquals("150", prefs.getString("UK_RATE", null));
        assertEquals("3", prefs.getString("US_SHIPPING", null));

        // USD: 5 x 100 = 500, 1 kg x 3 = 3,000
        MainActivity form = Robolectric.setupActivity(MainActivity.class);
        // With the default rates this would be 5 × 108 + 1,000 × 2 = 2,540, so 3,500 shows that
        // the new rates were used.
        assertEquals("3,500 kshs", calculate(form, 1, 0, 0, "5", "", "1", "", "", "")
                .getStringExtra(MainActivity.EXTRA_TOTAL));
    }

    private void assertGetRatesChangesNothing(String error) {
        rates screen = Robolectric.setupActivity(rates.class);
        press(screen, "Get rates");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertShown(screen, "144", "108", "1.6", "2");
        // Nothing may be stored after a failed fetch, which holds only because prefs start empty.
        assertFalse(prefs.contains("UK_RATE"));
    }

    @Test
    public void getRatesWithTheServerDownOrAReplyWithoutRatesChangesNothing() throws Exception {
        serveRates("150", "100", "1.5", "3");
        // Stopping it frees the port while rates.url still points there, so the fetch cannot
        // connect.
        server.stop(0);
        assertGetRatesChangesNothing("ERROR: Can't connect to server");

        // A well-formed JSON reply with none of the four rate keys.
        byte[] reply = "{\"error\":\"invalid key\"}".getBytes(StandardCharsets.UTF_8);
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.createContext("/api/app.php", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        assertGetRatesChangesNothing("ERROR: Invalid response from server");
    }
}
