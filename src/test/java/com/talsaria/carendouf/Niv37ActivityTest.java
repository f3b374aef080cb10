/*
 * Robolectric test for level 37, which works with the phone's contacts. The level asks for contact
 * permissions as it opens and answers a refusal with a toast. Once both permissions are granted
 * and the phone lookup for the answer number finds nothing, it writes a batch under the contacts
 * authority. The test checks that this batch names the contact after the app and holds the number,
 * and that the same number is the answer that solves the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talsaria.carendouf.Niveaux.Niv37Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Niv37ActivityTest {

    @Test
    public void numberOfThePlantedContactSolvesLevel37() {
        LevelTestHelper game = new LevelTestHelper();
        Niv37Activity level = game.<Niv37Activity>open(37).get();
        String number = level.getString(R.string.niv_37_answer);
        // The level asks for its permissions while opening, so the last request recorded by the
        // shadow activity is the one to answer; its second entry must be WRITE_CONTACTS.
        ShadowActivity.PermissionsRequest request = shadowOf(level).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CONTACTS, request.requestedPermissions[1]);

        // Refused: the level only says it needs the contacts.
        int denied = PackageManager.PERMISSION_DENIED;
        // One result per requested permission, in the order of the request; both refused.
        level.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        assertEquals(level.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast());

        // Granted, with no such contact yet: the level adds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // An empty cursor for the lookup URI of the encoded number makes the contact look absent,
        // which is the case where the level inserts it.
        shadowOf(level.getContentResolver()).setCursor(Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new RoboCursor());
        int granted = PackageManager.PERMISSION_GRANTED;
        level.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        List<ContentProviderOperation> batch = shadowOf(level.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // A single fake result for the first operation lets the back reference to the new raw
        // contact resolve, so the values of the later operations can be read.
        ContentProviderResult[] contact = {new ContentProviderResult(Uri.parse("content://contacts/1"))};
        assertEquals(level.getString(R.string.app_name), batch.get(1).resolveValueBackReferences(contact, 1)
                .getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        // The phone operation must carry the answer string unchanged.
        assertEquals(number, batch.get(2).resolveValueBackReferences(contact, 2)
                .getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));

        // The number without its first character is the wrong entry; the full number is the right
        // one.
        game.assertAnswerSolves(level, R.id.reponseEditText, number.substring(1), number, 37);
    }
}
