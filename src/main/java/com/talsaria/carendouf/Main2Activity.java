/*
 * Shows the levels in a two-column grid, opens the activity named by a tapped level, and
 * celebrates a level marked solved. The level list arrives as JSON in the "niveauxList" intent
 * extra and Gson parses it into a static list. The views, adapter and animation are static as
 * well, so the static refreshRecycler can reach them without an instance. refreshRecycler
 * therefore works only after onCreate and onStart have stored these fields.
 */
package com.talsaria.carendouf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.Utils.NiveauAdapter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main2Activity extends AppCompatActivity {

    private static RelativeLayout main2Screen;
    private static FrameLayout successScreen;
    private static NiveauAdapter mAdapter;
    /**
     * Cleared in onCreate before refilling, so re-creating the screen replaces the levels rather
     * than appending them.
     */
    private static List<Niveau> niveauxList = new ArrayList<>();
    private static CoordinatorLayout coordinatorLayout;

    private static ImageView argh;
    private static ScaleAnimation an;

    private static Gson gson;

    public static String[] shareArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        main2Screen = findViewById(R.id.main2Screen);
        successScreen = findViewById(R.id.successScreen);

        argh = findViewById(R.id.arghImageView);

        // Dates in the incoming JSON are parsed with the pattern from R.string.format_date.
        gson = new GsonBuilder().setDateFormat(getString(R.string.format_date)).create();

        // Scales both axes from 0 to full size around the left edge (absolute x 0) and the view's
        // bottom (relative y 1), so the image grows up from its bottom-left corner with a 700 ms
        // bounce.
        an = new ScaleAnimation(
                0, 1, 0, 1,
                ScaleAnimation.ABSOLUTE, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 1);
        an.setInterpolator(new BounceInterpolator());
        an.setDuration(700);

        if(getIntent() != null){
            niveauxList.clear();
            Type listType = new TypeToken<List<Niveau>>() {}.getType();
            List<Niveau> temp = gson.fromJson(getIntent().getStringExtra("niveauxList"), listType);
            niveauxList.addAll(temp);
        }

        shareArray = getResources().getStringArray(R.array.share_text_array);
    }

    @Override
    public void onStart(){
        super.onStart();
        RecyclerView niveauxRecyclerView = findViewById(R.id.niveauxRecyclerView);

        coordinatorLayout = findViewById(R.id.myCoordinatorLayout);

        // The adapter is rebuilt on each onStart over the same static list, which keeps flags set
        // by refreshRecycler.
        mAdapter = new NiveauAdapter(niveauxList, new NiveauAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Niveau item) {
                Class<?> clazz = null;
                if (item != null){
                    try {
                        // The level stores a fully qualified activity class name; if it cannot be
                        // loaded, the trace is printed and clazz stays null.
                        clazz = Class.forName(item.getClassName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(Main2Activity.this, clazz);
                startActivity(intent);
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        niveauxRecyclerView.setLayoutManager(mLayoutManager);
        niveauxRecyclerView.setItemAnimator(new DefaultItemAnimator());
        niveauxRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Marks the first level whose id equals niveau as solved and records whether it was skipped.
     * An unknown id changes no level, yet the messages below still appear.
     */
    public static void refreshRecycler(final int niveau, boolean skip, final String msg){

        for (Niveau item: niveauxList){
            if (item.getId() == niveau){
                item.setResolu(true);
                item.setSkipped(skip);
                break;
            }
        }

        if (!skip){
            main2Screen.setVisibility(View.GONE);
            successScreen.setVisibility(View.VISIBLE);

            // A real solve shows the success screen for 1000 ms, then restores the grid, plays the
            // bounce and shows a 5000 ms snackbar with a Twitter action.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    successScreen.setVisibility(View.GONE);
                    main2Screen.setVisibility(View.VISIBLE);

                    argh.startAnimation(an);

                    Snackbar.make(coordinatorLayout, msg, 5000).
                            setActionTextColor(Color.rgb(168,187,255)).setAction("Twitter", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picks a random template and replaces every "#{niv}" with the level
                            // number, so level 12 gives "...12...".
                            String shareText = shareArray[new Random().nextInt(shareArray.length)].replace("#{niv}", "" + niveau);

                            TweetComposer.Builder builder = new TweetComposer.Builder(view.getContext())
                                    .text(shareText + " https://play.google.com/store/apps/details?id=com.talsaria.carendouf");
                            builder.show();
                        }
                    }).show();
                }
            }, 1000);
        }else{
            // A skipped level gets no success screen, only a short snackbar.
            Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT).show();
        }

        // Runs right away, before the delayed runnable, so the grid already shows the new state
        // behind the success screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
