/*
 * Shows each Player of a list as a grid cell from player_item, filling its number, name, role and
 * picture. The adapter keeps a reference to the caller's list, not a copy, so getItemCount and
 * onBindViewHolder always read that list as it is now. New rows appear only after the owner
 * notifies. Pictures load through Glide, tied to the fragment it was given.
 */
package com.evvevia.industries24h.players;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvevia.industries24h.R;

import java.util.ArrayList;

/**
 * Grid cells of the players: picture, number and name, role. Reads the list it was given, so the
 * owner refills that list and notifies.
 */
public class PlayerViewAdapter extends RecyclerView.Adapter<PlayerViewAdapter.ViewHolder> {

    private final Fragment fragment;
    private final ArrayList<Player> list;

    /**
     * The list is stored as given, so later changes by the owner show up here once the owner
     * notifies.
     */
    public PlayerViewAdapter(Fragment fragment, ArrayList<Player> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1. The list must not shrink
        // without a notify, or this get fails.
        Player player = list.get(position);
        // The int is turned into a String first, because setText(int) would look it up as a string
        // resource id.
        holder.number.setText(String.valueOf(player.number));
        holder.name.setText(player.name);
        holder.role.setText(player.role);
        // Glide.with(fragment) ties the load to the fragment's lifecycle.
        Glide.with(fragment).load(player.urlImage).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView number, name, role;

        /**
         * The four views are looked up once for each inflated cell, so binding does not search the
         * view tree again.
         */
        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.player_image);
            number = view.findViewById(R.id.player_number);
            name = view.findViewById(R.id.player_name);
            role = view.findViewById(R.id.player_role);
        }
    }
}
