/*
 * Checks that AppConfig's static values equal the system properties they are set from, and that
 * getNinjaKey reads its property at call time, so a value set during the test is returned.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void valuesComeFromTheSettingsThroughTheNativeLibrary() {
        assertEquals(System.getProperty("torlaria.api.url"), AppConfig.apiServerUrl);
        assertEquals(System.getProperty("torlaria.api.key"), AppConfig.apiKey);
        assertEquals(System.getProperty("torlaria.aes.key"), AppConfig.ivKey);
        // ivKey must be exactly 16 characters long, on top of matching its property.
        assertEquals(16, AppConfig.ivKey.length());

        System.setProperty("torlaria.ninja.key", "ninja-from-setting");
        try {
            assertEquals("ninja-from-setting", AppConfig.getNinjaKey());
        } finally {
            // Clearing in finally keeps the value from reaching later tests in this JVM, even when
            // the assertion fails.
            System.clearProperty("torlaria.ninja.key");
        }
    }
}
