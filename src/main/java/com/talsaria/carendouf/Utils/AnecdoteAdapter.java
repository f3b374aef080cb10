/*
 * Shows a list of Niveau objects as card_anecdote cards in a RecyclerView. Each card's background
 * depends on whether its row is even or odd and whether the level is solved. The level and the
 * caller's click callbacks then go to AnecdoteViewHolder.bind, whose clicks come back through
 * OnItemClickListener. The list is kept by reference, not copied.
 */
package com.talsaria.carendouf.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.R;

import java.util.ArrayList;

public class AnecdoteAdapter extends RecyclerView.Adapter<AnecdoteViewHolder> {

    private final ArrayList<Niveau> list;
    private final OnItemClickListener listener;

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it follows the row, not the level, if the list is
        // reordered.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, and RecyclerView pools holders by view type, so a
        // holder is only reused for the same position.
        return position;
    }

    public interface OnItemClickListener {
        void unlockAnecdote(Niveau niveau);
        void listenBadgeSound(int niveauId);
    }

    public AnecdoteAdapter(ArrayList<Niveau> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public AnecdoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anecdote, parent, false);
        return new AnecdoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnecdoteViewHolder holder, int position) {
        Niveau niv = list.get(position);
        // Solved cards use colorPrimary on even rows and colorAccent on odd rows, and unsolved
        // cards use the two greys, e.g. an unsolved level at position 3 gets greyColor.
        if(position % 2 == 0){
            holder.itemView.setBackgroundResource(niv.isResolu() ? R.color.colorPrimary : R.color.darkGreyColor);
        } else {
            holder.itemView.setBackgroundResource(niv.isResolu() ? R.color.colorAccent : R.color.greyColor);
        }
        // Pass clicking function to holder
        holder.bind(niv, listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
