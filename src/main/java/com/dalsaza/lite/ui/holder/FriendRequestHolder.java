/*
 * Builds a friend request row in code as a vertical stack of name, info line, add button and hide
 * button. bind stores the request and fills the info line with the request message or, if there is
 * none, a mutual friends count. Once accepted is set, bind hides both buttons and shows the
 * outcome instead. A tap on the name passes the bound request to the user listener as a
 * UserProfile. Each button calls the accept listener with the request and true or false. Both
 * listeners come from setListeners and are skipped while unset or before a bind.
 */
package com.dalsaza.lite.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.RequestUserProfile;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.functions.VoidF2Int;

/**
 * A friend request row: the name (a tap opens the user), the message or mutual friends, and
 * add / hide buttons; once answered the buttons give way to the outcome.
 */
public class FriendRequestHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final TextView info;
    private final Button add;
    private final Button hide;
    /**
     * A tag fixed at construction and returned by getRef.
     */
    private final String ref;
    private RequestUserProfile item;
    private VoidF1<UserProfile> userListener;
    private VoidF2Int<RequestUserProfile, Boolean> acceptListener;

    public FriendRequestHolder(ViewGroup parent, String ref) {
        super(new LinearLayout(parent.getContext()));
        this.ref = ref;
        LinearLayout row = (LinearLayout) itemView;
        row.setOrientation(LinearLayout.VERTICAL);
        name = new TextView(parent.getContext());
        info = new TextView(parent.getContext());
        add = new Button(parent.getContext());
        hide = new Button(parent.getContext());
        add.setText(R.string.friends_add);
        hide.setText(R.string.friends_hide);
        row.addView(name);
        row.addView(info);
        row.addView(add);
        row.addView(hide);
        name.setOnClickListener(v -> {
            if (userListener != null && item != null) userListener.f(item);
        });
        add.setOnClickListener(v -> answer(true));
        hide.setOnClickListener(v -> answer(false));
    }

    public FriendRequestHolder setListeners(VoidF1<UserProfile> users, VoidF2Int<RequestUserProfile, Boolean> accept) {
        userListener = users;
        acceptListener = accept;
        return this;
    }

    private void answer(boolean accept) {
        // The holder does not change its own views when a request is answered. The outcome appears
        // only when the row is bound again with accepted set.
        if (acceptListener != null && item != null) acceptListener.f(item, accept);
    }

    public String getRef() {
        return ref;
    }

    public void bind(RequestUserProfile p) {
        item = p;
        name.setText(p.fullName);
        // The message takes priority over the count. The count is both the plural selector and the
        // argument: with no message and 3 mutual friends, the plural for 3 is shown with 3 filled
        // in.
        info.setText(p.message != null ? p.message
                : itemView.getResources().getQuantityString(R.plurals.friends_mutual, p.mutualCount, p.mutualCount));
        // accepted is a nullable Boolean: null means not yet answered, true means accepted and
        // false means hidden.
        boolean open = p.accepted == null;
        // Visibility is set in both directions because a recycled row may still show a previous
        // request's state.
        add.setVisibility(open ? android.view.View.VISIBLE : android.view.View.GONE);
        hide.setVisibility(open ? android.view.View.VISIBLE : android.view.View.GONE);
        // This line runs only when accepted is non-null, so unboxing it is fine. It overwrites the
        // message or count set above.
        if (!open) info.setText(p.accepted ? R.string.friends_request_accepted : R.string.friends_request_hidden);
    }
}
