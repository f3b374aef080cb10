/*
 * Fills one anecdote card for a level and shows one of three groups: the unfinished-level text,
 * the locked text, or the unlocked comment, philosophy text and badge. bind first fills every text
 * and the badge from resources keyed by the level id, then sets visibility and click handlers from
 * isResolu and isAnecdoteUnlocked. Clicks go out through AnecdoteAdapter.OnItemClickListener:
 * tapping a locked card asks to unlock its anecdote, and tapping the badge of an unlocked one asks
 * for the badge sound.
 */
package com.talsaria.carendouf.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.R;
import com.rommansabbir.animationx.AnimationX;
import com.rommansabbir.animationx.Attention;

class AnecdoteViewHolder extends RecyclerView.ViewHolder {

    private final TextView lockedText;
    private final TextView unfinishedLevelText;
    private final TextView niveauText;
    private final TextView commentText;
    private final TextView commentInfoText;
    private final TextView philoText;
    private final TextView philoInfoText;
    private final ImageView badgeImage;

    AnecdoteViewHolder(View itemView) {
        super(itemView);
        this.lockedText = itemView.findViewById(R.id.lockedText);
        this.unfinishedLevelText = itemView.findViewById(R.id.unfinishedLevelText);
        this.niveauText = itemView.findViewById(R.id.niveauTextView);
        this.commentText = itemView.findViewById(R.id.commentText);
        this.commentInfoText = itemView.findViewById(R.id.commentInfoText);
        this.philoText = itemView.findViewById(R.id.philoText);
        this.philoInfoText = itemView.findViewById(R.id.philoInfoText);
        this.badgeImage = itemView.findViewById(R.id.badgeImage);
    }

    /**
     * Each branch sets all three groups and the card's click listener, because a recycled holder
     * still carries the visibility and listener of the level it showed before.
     */
    void bind(Niveau niv, AnecdoteAdapter.OnItemClickListener listener) {
        fillTextFields(niv);
        if(niv.isResolu()){
            setUnfinishedLevelGroup(View.INVISIBLE);
            if(niv.isAnecdoteUnlocked()){
                setLockedGroup(View.INVISIBLE);
                setUnlockedGroup(View.VISIBLE);
                // Removes any unlock listener left from an earlier locked binding, so an unlocked
                // card no longer triggers unlockAnecdote.
                this.itemView.setOnClickListener(null);
                this.badgeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.listenBadgeSound(niv.getId());
                        // After asking the listener for the sound, the badge plays a 250 ms
                        // rubber-band animation.
                        new AnimationX().setDuration(250L)
                                .setAnimation(Attention.INSTANCE.ruberBand(badgeImage, new AnimationX().getNewAnimatorSet())).start();
                    }
                });
            } else {
                setLockedGroup(View.VISIBLE);
                setUnlockedGroup(View.INVISIBLE);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.unlockAnecdote(niv);
                    }
                });
            }
        } else {
            setLockedGroup(View.INVISIBLE);
            setUnlockedGroup(View.INVISIBLE);
            setUnfinishedLevelGroup(View.VISIBLE);
            // An unsolved level shows only the unfinished text, and its card does not react to
            // taps.
            this.itemView.setOnClickListener(null);
        }
    }

    private void fillTextFields(Niveau niveau) {
        // Gives a label such as the level_text string, a space and "4" for level 4.
        String niv_text = itemView.getResources().getString(R.string.level_text);
        niveauText.setText(niv_text + " "+ niveau.getId());

        // The badge takes two lookups: for level 3 the string resource niv_3_badge holds a
        // drawable name, and that name is then resolved as a drawable. getIdentifier returns 0
        // when a name is missing, and getString(0) throws Resources.NotFoundException, so each
        // level id needs this string.
        int badgeResourceStringId = itemView.getResources().getIdentifier("niv_" + niveau.getId() + "_badge",
                "string", itemView.getContext().getPackageName());
        String badgeResourceString = itemView.getResources().getString(badgeResourceStringId);
        int badgeResourceId = itemView.getResources().getIdentifier(badgeResourceString,
                "drawable", itemView.getContext().getPackageName());

        // The success and philosophy texts come from the niv_<id>_success and niv_<id>_philo
        // strings, which must also exist for every level shown.
        int successMssgId = itemView.getResources().getIdentifier("niv_"+ niveau.getId() +"_success",
                "string", itemView.getContext().getPackageName());
        String successMssg = itemView.getResources().getString(successMssgId);
        int philoMssgId = itemView.getResources().getIdentifier("niv_"+ niveau.getId() + "_philo",
                "string", itemView.getContext().getPackageName());
        String philoMssg = itemView.getResources().getString(philoMssgId);

        // These views are filled in every state, and visibility alone decides whether they are
        // seen.
        this.badgeImage.setImageResource(badgeResourceId);
        this.commentText.setText(successMssg);
        this.philoText.setText(philoMssg);
    }

    private void setLockedGroup(int visibility){
        lockedText.setVisibility(visibility);
    }

    /**
     * The comment, the philosophy text, their two info labels and the badge are always shown or
     * hidden together.
     */
    private void setUnlockedGroup(int visibility){
        commentText.setVisibility(visibility);
        commentInfoText.setVisibility(visibility);
        philoText.setVisibility(visibility);
        philoInfoText.setVisibility(visibility);
        badgeImage.setVisibility(visibility);
    }

    private void setUnfinishedLevelGroup(int visibility){
        unfinishedLevelText.setVisibility(visibility);
    }
}
