/*
 * Binds the coupon box's CouponItem list into rows inflated from item_coupon, each showing name,
 * benefit and expiry. Taps are passed to an optional OnItemClickListener with the same arguments
 * as CouponPresenter.onCouponClick, so a presenter can take them directly.
 */
package com.garnotra.ec.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import shop.app.common.IdRes;
import shop.app.common.LayoutRes;
import shop.app.common.model.CouponItem;

/** The coupon box's rows: name, benefit and expiry of each coupon. */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String issueNo, View view);
    }

    /**
     * Held as passed, not copied, so getItemCount and onBindViewHolder read whatever the list
     * holds at that moment.
     */
    private final ArrayList<CouponItem> items;
    /**
     * Null until setOnItemClickListener is called; until then the null check in the row's click
     * handler drops taps.
     */
    private OnItemClickListener listener;

    public CouponAdapter(ArrayList<CouponItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself; the parent only
        // supplies the layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CouponItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.benefit.setText(item.getBenefit());
        holder.expiry.setText(item.getExpiry());
        // A fresh listener on each bind, because a recycled holder is rebound to other items.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time from the holder, since rows can shift after
                    // binding, while issueNo comes from the item bound here.
                    listener.onItemClick(holder.getAdapterPosition(), item.getIssueNo(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three text views once per inflated row, so rebinding a recycled row skips the
     * lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView benefit;
        final TextView expiry;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(IdRes.coupon_name);
            benefit = itemView.findViewById(IdRes.coupon_benefit);
            expiry = itemView.findViewById(IdRes.coupon_expiry);
        }
    }
}
