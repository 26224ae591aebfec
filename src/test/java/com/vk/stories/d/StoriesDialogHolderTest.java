package com.vk.stories.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.vk.stories.items.StoryDialogListItem;
import com.vk.stories.views.ShareStoryPaginatedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MED-15: the share list hides its loading view; a row tap checks it and reports position, state and id. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StoriesDialogHolderTest {
    @Test
    public void togglesRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> toggles = new ArrayList<>();
        List<StoryDialogListItem> items = Arrays.asList(new StoryDialogListItem(2, "Boris", null, new UserProfile()),
                new StoryDialogListItem(3, "Anton", null, new UserProfile()));
        ShareStoryPaginatedView list = new ShareStoryPaginatedView(activity);
        list.setAdapter(new RecyclerView.Adapter<StoriesDialogHolder>() {
            public int getItemCount() { return items.size(); }
            public StoriesDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StoriesDialogHolder(parent, (pos, checked, id) -> { toggles.add(pos + " " + checked + " " + id); return null; });
            }
            public void onBindViewHolder(StoriesDialogHolder holder, int position) { holder.bind(items.get(position)); }
        });
        list.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.showList();
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 800);
        assertEquals(View.GONE, list.getLoadingView().getVisibility());
        View row = list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.check)).isChecked());
        assertEquals(Arrays.asList("1 true 3"), toggles);
    }
}
