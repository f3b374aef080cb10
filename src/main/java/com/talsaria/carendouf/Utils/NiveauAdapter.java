/*
 * Shows a list of Niveau objects as card_niveau cards in a RecyclerView, one card per element in
 * list order. NiveauViewHolder fills each card from its level and the shared click listener. The
 * list is kept by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.talsaria.carendouf.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.R;

import java.util.List;

public class NiveauAdapter extends RecyclerView.Adapter<NiveauViewHolder> {

    private List<Niveau> list;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Niveau niveau);
    }

    public NiveauAdapter(List<Niveau> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public NiveauViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_niveau, parent, false);
        return new NiveauViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NiveauViewHolder holder, int position) {
        // Passes the same listener to every card, so the receiver tells levels apart only by the
        // Niveau it gets.
        holder.bind(list.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
