/*
 * Runs level 37 of the puzzle, which uses the same answer check, the same three-step clue flow and
 * the same skip-menu credit as the other levels. Here the answer string is also saved as a phone
 * number in a device contact named after the app, so the player can find it in their contacts. On
 * start, the activity asks for both contact permissions if either one is missing, and writes the
 * contact after both are granted. If they are already held, it writes the contact at once.
 * contactExists checks first, so reopening the level does not add the contact twice.
 */
package com.talsaria.carendouf.Niveaux;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

/**
 * Niveau 37
 *
 */

public class Niv37Activity extends AppCompatActivity {
    /**
     * Shown before the first and second clues; it is loaded again after the first clue so the
     * second clue can use it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shown only for the third clue, when clueCpt is 2.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set when the interstitial reports no fill; from then on, the clue button gives the clue
     * without that ad.
     */
    private boolean bugAd = false;
    /**
     * Set when the rewarded video reports no fill, so the third clue is then granted without it.
     */
    private boolean bugReward = false;

    private String reponse;
    private EditText reponseEdit;
    private Button validerButton, indiceButton;
    /**
     * Clues unlocked so far, from 0 to 3. Only prepareClues increments it, and both the clue
     * button and the skip menu branch on it.
     */
    private int clueCpt = 0;
    /**
     * Unlocked clue texts, joined by blank lines, shown as one message.
     */
    private String clues = "";

    /**
     * Request code for the contacts permission request, matched in onRequestPermissionsResult.
     */
    public final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_niv37);

        //initialisation de la pub interstitielle
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.ca_google_interstitial));

        // The clue is granted when the interstitial is closed. Load errors are split between no
        // fill, which is remembered, and everything else, which prompts the player to connect.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), Niv37Activity.this.getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            // The skip menu also calls this directly to grant a clue without any ad.
            public void onAdClosed() {
                //la pub s'est fermée, on peut donner l'indice
                prepareClues();
                showCluesModal();
            }
        };
        interstitialAd.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        interstitialAd.loadAd(adRequest);

        //initialisation de la pub avec récompense (indice)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Loads the next video right away, so a later tap can show it.
            @Override
            public void onRewardedVideoAdClosed() {
                //on recharge la vidéo, prête à être affichée à l'appui du bouton
                loadRewardedVideoAd();
            }

            // Also called by the skip menu with a null reward; the argument is never read here.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                //le joueur a bien regardé la vidéo jusqu'au bout, on peut donner l'indice
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), Niv37Activity.this.getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // The first rewarded load starts now, so it has time to finish before clueCpt reaches 2.
        loadRewardedVideoAd();

        // Initialisation mobile ads
        MobileAds.initialize(this, getString(R.string.google_app_id));

        // Initialisation de l'AdView
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequestBottom = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        adView.loadAd(adRequestBottom);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clueCpt 0 or 1 uses the interstitial, 2 uses the rewarded video, and 3 only
                // shows the text. For example, with clueCpt at 1 and no ad loaded and no no-fill
                // error seen, the tap shows a toast and requests a new interstitial.
                switch (clueCpt) {
                    case 0: case 1: //si pas encore d'indice
                        if (interstitialAd.isLoaded()) {
                            //ça charge, on peut afficher la pub
                            interstitialAd.show();
                        } else if (bugAd) {
                            //si bug, on peut donner l'indice
                            prepareClues();
                            showCluesModal();
                        } else {
                            //ça charge pas, le joueur n'est pas au bon endroit ?
                            Toast.makeText(getBaseContext(), Niv37Activity.this.getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Requests another interstitial, so the next tap has a chance to show
                            // one.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2: //si indice en attente de dévoilement
                        if (mRewardedVideoAd.isLoaded()) {
                            //ça charge, on lance la vidéo
                            mRewardedVideoAd.show();
                            // Keeps the label on the third clue while the video plays.
                            indiceButton.setText(R.string.clue_text3);
                        } else if(bugReward) {
                            //si bug, on peut donner l'indice
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(getBaseContext(), Niv37Activity.this.getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            loadRewardedVideoAd();
                        }
                        break;
                    // Everything is unlocked, so the existing text is shown again.
                    case 3:
                        //si indice déjà distribué, on l'affiche
                        showCluesModal();
                        break;
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports level 37 as passed with its success message, then closes; the watcher
                // enables this button only on a matching answer.
                MainActivity.niveauSucceed(37, Niv37Activity.this.getString(R.string.niv_37_success), view.getContext());
                finish();
            }
        });

        // définition des réponses et récupération des éléments de la vue
        reponse = this.getString(R.string.niv_37_answer);
        reponseEdit = findViewById(R.id.reponseEditText);

        // Both callbacks lowercase the text and the answer before comparing, so letter case never
        // matters. Any mismatch turns the button back off.
        reponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }
        });

        // Both permissions are needed: reading for contactExists and writing for writeContact.
        String[] permissions = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };

        // If either permission is missing, both are requested together under
        // REQUEST_EXTERNAL_STORAGE, and the contact is written later in
        // onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(
                    this, permissions, REQUEST_EXTERNAL_STORAGE);
        } else {
            // With both permissions already held, the contact is written now, unless a contact
            // with that number already exists.
            if(!contactExists(reponse)) {
                writeContact(getString(R.string.app_name), reponse);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The request from onCreate asks for READ_CONTACTS then WRITE_CONTACTS, so the first
            // two results are checked in that order. The contact is written only when both are
            // granted.
            case REQUEST_EXTERNAL_STORAGE: {
                // Si la requête est annulée, le résultat est un tableau vide.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if(!contactExists(reponse)) {
                        writeContact(getString(R.string.app_name), reponse);
                    }
                } else {
                    // On refusal the player only sees a message, and the permissions are asked for
                    // again the next time the level opens.
                    Toast.makeText(this, getString(R.string.permission_needed), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Inserts one contact in a single batch: a raw contact with no account, then a name row and a
     * mobile phone row that both point back to it. name is the display name and number the phone
     * number.
     */
    private void writeContact(String name, String number){
        ArrayList<ContentProviderOperation> cntProOper = new ArrayList<>();
        // The list is still empty here, so contactIndex is 0, which is the position of the raw
        // contact insert added next.
        int contactIndex = cntProOper.size();

        cntProOper
                .add(ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

        // The back reference fills RAW_CONTACT_ID with the ID produced by the operation at
        // contactIndex, so this row belongs to the new raw contact.
        cntProOper
                .add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, contactIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());

        // Adds the number as a mobile-type phone entry on the same raw contact, again through the
        // back reference at index 0.
        cntProOper
                .add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, contactIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

        // The three operations are applied as one batch to the contacts provider.
        try{
            this.getApplicationContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, cntProOper);
        }catch (RemoteException exp){
            exp.printStackTrace();
        }catch (OperationApplicationException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Looks the number up through the phone lookup filter URI and returns true when at least one
     * contact row comes back. A null number returns false without a query.
     */
    public boolean contactExists(String number) {
        if (number != null) {
            // The number is URL-encoded before being appended as the filter path segment of the
            // lookup URI.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
            Cursor cur = this.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    return true;
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_skip) {
            // A credit is offered only while some clues are still locked; otherwise, or while
            // finishing, the clues already unlocked are shown.
            if (!this.isFinishing() && clueCpt < 3) {
                // MainActivity.remainingClues holds the stored credits; with none left, the second
                // dialog offers to buy more instead.
                if (MainActivity.remainingClues > 0) {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With fewer than two clues unlocked, the next clue comes from
                                    // the interstitial path; at two, it comes from the rewarded
                                    // path. Calling the listeners runs prepareClues and
                                    // showCluesModal as if the ad had finished.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // The credit is spent after the clue is granted.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                } else {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets result code 13741 before finishing, so the activity
                                    // that started this level receives that code.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            } else {
                showCluesModal();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a rewarded video for the reward ad unit held in the string resources.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(this.getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Each call moves one step: 0 appends the first clue and reloads the interstitial, 1 appends
     * the second clue, and 2 appends the third. At 3 nothing matches, so repeated calls add no
     * text.
     */
    private void prepareClues() {
        switch(clueCpt) {
            case 0:
                //préparation du prochain interstitiel
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                // No separator is added before the first clue, so the dialog text starts with the
                // clue itself.
                clues += this.getString(R.string.niv_37_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + this.getString(R.string.niv_37_clue2);
                break;
            // The third clue leaves the button label as set at the previous step, and clueCpt
            // reaches 3, after which the clue button only shows the text.
            case 2:
                clues += "\n\n" + this.getString(R.string.niv_37_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Skips the dialog once the activity is finishing.
        if(!this.isFinishing()) {
            // The dialog is made non-cancelable, so only its close button dismisses it.
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues)
                    .setCancelable(false)
                    .setPositiveButton(R.string.close_text, null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance for this activity before the base class tears the
        // activity down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
