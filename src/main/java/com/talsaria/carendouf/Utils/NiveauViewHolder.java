/*
 * Fills one level card with the level label, five difficulty flags, a solved-marker tint and a
 * play button. bind runs on each (re)binding and overwrites the label, marker and button listener,
 * so a recycled card keeps none of these from its previous level. Difficulty values outside 1 to 5
 * match no switch case and leave the flags tinted as they were.
 */
package com.talsaria.carendouf.Utils;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.R;

class NiveauViewHolder extends RecyclerView.ViewHolder {

    private TextView niveauText;
    private ImageView resoluImage;
    private ImageView flag1Image;
    private ImageView flag2Image;
    private ImageView flag3Image;
    private ImageView flag4Image;
    private ImageView flag5Image;
    private Button jouerButton;

    /**
     * Read once in the constructor and reused by every bind, saving a resource lookup on each
     * scroll.
     */
    private String nivText;

    NiveauViewHolder(View itemView) {
        super(itemView);
        niveauText = itemView.findViewById(R.id.niveauTextView);
        resoluImage = itemView.findViewById(R.id.resoluImageView);
        flag1Image = itemView.findViewById(R.id.flag1Image);
        flag2Image = itemView.findViewById(R.id.flag2Image);
        flag3Image = itemView.findViewById(R.id.flag3Image);
        flag4Image = itemView.findViewById(R.id.flag4Image);
        flag5Image = itemView.findViewById(R.id.flag5Image);
        jouerButton = itemView.findViewById(R.id.jouerButton);

        nivText = itemView.getResources().getString(R.string.level_text);
    }

    void bind(Niveau niv, NiveauAdapter.OnItemClickListener listener) {
        niveauText.setText(nivText + " " + niv.getId());

        // Difficulty n tints the first n flags blue (86, 112, 255) and the rest grey (170, 170,
        // 170). For example, difficulty 3 gives flags 1 to 3 blue and flags 4 and 5 grey.
        switch (niv.getDifficulty()) {
            case 1:
                flag1Image.setColorFilter(Color.rgb(86, 112, 255));
                flag2Image.setColorFilter(Color.rgb(170, 170, 170));
                flag3Image.setColorFilter(Color.rgb(170, 170, 170));
                flag4Image.setColorFilter(Color.rgb(170, 170, 170));
                flag5Image.setColorFilter(Color.rgb(170, 170, 170));
                break;
            case 2:
                flag1Image.setColorFilter(Color.rgb(86, 112, 255));
                flag2Image.setColorFilter(Color.rgb(86, 112, 255));
                flag3Image.setColorFilter(Color.rgb(170, 170, 170));
                flag4Image.setColorFilter(Color.rgb(170, 170, 170));
                flag5Image.setColorFilter(Color.rgb(170, 170, 170));
                break;
            case 3:
                flag1Image.setColorFilter(Color.rgb(86, 112, 255));
                flag2Image.setColorFilter(Color.rgb(86, 112, 255));
                flag3Image.setColorFilter(Color.rgb(86, 112, 255));
                flag4Image.setColorFilter(Color.rgb(170, 170, 170));
                flag5Image.setColorFilter(Color.rgb(170, 170, 170));
                break;
            case 4:
                flag1Image.setColorFilter(Color.rgb(86, 112, 255));
                flag2Image.setColorFilter(Color.rgb(86, 112, 255));
                flag3Image.setColorFilter(Color.rgb(86, 112, 255));
                flag4Image.setColorFilter(Color.rgb(86, 112, 255));
                flag5Image.setColorFilter(Color.rgb(170, 170, 170));
                break;
            case 5:
                flag1Image.setColorFilter(Color.rgb(86, 112, 255));
                flag2Image.setColorFilter(Color.rgb(86, 112, 255));
                flag3Image.setColorFilter(Color.rgb(86, 112, 255));
                flag4Image.setColorFilter(Color.rgb(86, 112, 255));
                flag5Image.setColorFilter(Color.rgb(86, 112, 255));
                break;
        }
        // Solved levels turn the marker green, or yellow-orange (255, 200, 0) when solved by
        // skipping. Unsolved levels stay grey whatever their skipped flag says.
        if (niv.isResolu() && !niv.isSkipped()) {
            resoluImage.setColorFilter(Color.rgb(0, 170, 0));
        } else if (niv.isResolu() && niv.isSkipped()) {
            resoluImage.setColorFilter(Color.rgb(255, 200, 0));
        } else {
            resoluImage.setColorFilter(Color.rgb(170, 170, 170));
        }

        // A new listener is set on each bind and captures the level being bound, so a recycled
        // card's button reports the level now shown. Only the button reacts, not the whole card.
        this.jouerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(niv);
            }
        });
    }
}
