/*
 * Robolectric test for level 41. With Bluetooth unsupported, the level toasts a device error and
 * Valider does nothing. With Bluetooth supported, Valider can always be clicked, but it finishes
 * the level only while the adapter is enabled.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv41Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv41ActivityTest {

    @Test
    public void validerSolvesLevel41OnlyWhileBluetoothIsOn() {
        LevelTestHelper game = new LevelTestHelper();
        // Set before opening, because the level looks for an adapter when it starts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Niv41Activity level = game.<Niv41Activity>open(41).get();
        assertEquals(level.getString(R.string.device_error), ShadowToast.getTextOfLatestToast());
        level.findViewById(R.id.validerButton).performClick();
        assertFalse(level.isFinishing());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        // A fresh level is opened once support is back; the first one stays unsolved.
        level = game.<Niv41Activity>open(41).get();
        View valider = level.findViewById(R.id.validerButton);
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(false);
        // Valider is enabled even with Bluetooth off, because the check happens on the click.
        assertTrue(valider.isEnabled());
        valider.performClick();
        assertFalse(level.isFinishing());

        bluetooth.setEnabled(true);
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(41);
    }
}
