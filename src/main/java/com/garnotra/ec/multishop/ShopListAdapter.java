/*
 * Binds ShopInfo entries to rows that show each shop's name, and forwards row taps to the listener
 * set with setOnShopClickListener. The list passed to the constructor is the one it reads from.
 */
package com.garnotra.ec.multishop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.app.common.LayoutIds;
import base.app.common.ViewIds;

import com.garnotra.ec.multishop.model.ShopInfo;

import java.util.ArrayList;

/** The shops by name; a tap reports the shop's index. */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.Holder> {

    public interface OnShopClickListener {
        void onShopClick(int index, View view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(ViewIds.shopName);
        }
    }

    private final ArrayList<ShopInfo> shopInfos;
    private OnShopClickListener listener;

    public ShopListAdapter(ArrayList<ShopInfo> shopInfos) {
        this.shopInfos = shopInfos;
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemShop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.name.setText(shopInfos.get(position).getName());
        // A listener is attached on each bind. The position is read at tap time through
        // getAdapterPosition, so a row that moved since binding reports its current index; during
        // a layout change it can report -1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onShopClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shopInfos.size();
    }
}
