/*
 * Robolectric test for level 45. Valider follows the torch state reported by the camera manager:
 * it is enabled while torch mode on camera "0" is on, and disabled when the torch goes off.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv45Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class Niv45ActivityTest {

    @Test
    public void theTorchUnlocksValider() throws Exception {
        LevelTestHelper game = new LevelTestHelper();
        Niv45Activity level = game.<Niv45Activity>open(45).get();
        CameraManager cameras = (CameraManager) level.getSystemService(Context.CAMERA_SERVICE);
        // The camera is added only after the level has opened, yet Valider still reacts to its
        // torch changes.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        View valider = level.findViewById(R.id.validerButton);
        assertFalse(valider.isEnabled());

        // Turning the torch on through the manager is what enables Valider; turning it off
        // disables it again.
        cameras.setTorchMode("0", true);
        assertTrue(valider.isEnabled());
        cameras.setTorchMode("0", false);
        assertFalse(valider.isEnabled());

        cameras.setTorchMode("0", true);
        valider.performClick();
        game.assertSolved(45);
    }
}
