/*
 * Shows the stored push history of one send type in a list. newInstance stores the send type as an
 * argument. loadPushList reads that type's items from the push database, and showList rebuilds the
 * adapter; onCreateView also calls showList once the views exist. Either order works, because a
 * load made before the view exists waits in pushList until onCreateView shows it. Each row decodes
 * its item's JSON contents for the title and body and reports taps to the listener.
 */
package com.garnotra.ec.pushbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.app.common.LayoutIds;
import base.app.common.ViewIds;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;

/** One tab of the push box: the stored pushes of one send type, newest first, or the empty text. */
public class PushListFragment extends Fragment {

    public interface OnPushClickListener {
        void onPushClick(PushHistoryItem item);
    }

    private static final String ARG_SEND_TYPE = "push_send_type";

    /**
     * Starts empty, so getPushList and showList work before any load.
     */
    private List<PushHistoryItem> pushList = new ArrayList<>();
    private OnPushClickListener listener;
    private RecyclerView listView;
    private TextView emptyText;

    public static PushListFragment newInstance(String pushSendType) {
        PushListFragment fragment = new PushListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEND_TYPE, pushSendType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPushClickListener(OnPushClickListener listener) {
        this.listener = listener;
    }

    public List<PushHistoryItem> getPushList() {
        return pushList;
    }

    /** Reads this tab's pushes from the push history again. */
    public void loadPushList(Context context) {
        // The database is closed in finally, so a failing read does not leave it open.
        PushDatabase db = new PushDatabase(context);
        try {
            // Needs the fragment to come from newInstance, which is what sets the send type
            // argument.
            pushList = db.getItems(getArguments().getString(ARG_SEND_TYPE));
        } finally {
            db.close();
        }
        showList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentPushList, container, false);
        listView = view.findViewById(ViewIds.pushList);
        emptyText = view.findViewById(ViewIds.pushListEmpty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        showList();
        return view;
    }

    private void showList() {
        // Before onCreateView the views are null; the list waits in pushList until onCreateView
        // calls this.
        if (listView == null) {
            return;
        }
        // A new adapter on each call makes the rows match the current pushList.
        listView.setAdapter(new PushListAdapter());
        emptyText.setVisibility(pushList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView body;
            final TextView date;

            Holder(View view) {
                super(view);
                title = view.findViewById(ViewIds.pushItemTitle);
                body = view.findViewById(ViewIds.pushItemBody);
                date = view.findViewById(ViewIds.pushItemDate);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPush, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final PushHistoryItem item = pushList.get(position);
            JSONObject contents;
            // Contents that are not valid JSON become an empty object, so the title and body show
            // as empty strings and the bind does not fail.
            try {
                contents = new JSONObject(item.getContents());
            } catch (Exception e) {
                contents = new JSONObject();
            }
            holder.title.setText(contents.optString("title"));
            holder.body.setText(contents.optString("body"));
            // getDate is read as epoch milliseconds and shown as year-month-day hours:minutes in
            // the device's default locale.
            holder.date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getDate())));
            // The captured item, not the position, is reported, so the tap refers to the item that
            // was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPushClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return pushList.size();
        }
    }
}
