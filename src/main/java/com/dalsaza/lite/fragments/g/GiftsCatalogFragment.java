/*
 * Shows the gift catalog as a vertical RecyclerView whose adapter makes one GiftCategoryHolder per
 * category and binds it from the categories list. Once the view exists, a single gifts.getCatalog
 * request fills that list and a State holding the balance, then refreshes the adapter. The
 * subscription is disposed along with the view. The static getters give row holders the shared
 * scroll listener, fixed sizes, this fragment as the gift listener and the current State. A gift
 * tap checks the price against the balance before finishing the activity with the gift's id and
 * price.
 */
package com.dalsaza.lite.fragments.g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftCategory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.api.base.ApiRequest;
import com.vk.core.util.Screen;
import com.vk.core.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The gifts catalog (gifts.getCatalog): one horizontal row of gifts per category. A tap on a gift
 * the balance covers returns it ("gift_id", "price") as the activity's result.
 */
public class GiftsCatalogFragment extends Fragment implements GiftHolder.Listener {

    /** Shared by every row: image loading pauses while a row is flung. */
    private static final RecyclerView.OnScrollListener listHelper = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fresco.getImagePipeline needs Fresco to be initialized, so scroll events are ignored
            // until it is.
            if (!Fresco.hasBeenInitialized()) {
                return;
            }
            // Only the settling (fling) state pauses loading. Dragging and idle both resume it, so
            // images start loading again once a fling ends.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Fresco.getImagePipeline().pause();
            } else {
                Fresco.getImagePipeline().resume();
            }
        }
    };

    private final List<GiftCategory> categories = new ArrayList<>();
    /**
     * Starts at balance 0, so until the response arrives onGiftClick refuses every gift priced
     * above 0.
     */
    private GiftHolder.State state = new GiftHolder.State(0);
    private RecyclerView list;
    private Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<GiftCategoryHolder>() {
            public GiftCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The row holder receives this fragment, which is the argument the static getters
                // below expect.
                return new GiftCategoryHolder(GiftsCatalogFragment.this, parent);
            }

            public void onBindViewHolder(GiftCategoryHolder holder, int position) {
                holder.bind(categories.get(position));
            }

            public int getItemCount() {
                return categories.size();
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after onCreateView has set list, because the success handler
        // notifies list's adapter. The Disposable is kept so onDestroyView can cancel a response
        // that arrives after the view is gone.
        loading = new ApiRequest<JSONObject>("gifts.getCatalog").toUiObservable().subscribe(json -> {
            JSONObject response = json.getJSONObject("response");
            // optInt gives 0 when balance is absent. getJSONObject and getJSONArray throw when
            // response or items is missing, and in RxJava the exception goes to the error handler,
            // which shows the error toast.
            state = new GiftHolder.State(response.optInt("balance"));
            JSONArray items = response.getJSONArray("items");
            // Clearing first makes a repeated load replace the rows instead of appending to them.
            // The new State is already in place before the refresh below.
            categories.clear();
            for (int i = 0; i < items.length(); i++) {
                categories.add(new GiftCategory(items.getJSONObject(i)));
            }
            // A full refresh is used because both the number of rows and the balance used for
            // dimming may have changed.
            list.getAdapter().notifyDataSetChanged();
        }, error -> ToastUtils.showToast(R.string.error));
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onGiftClick(CatalogedGift gift) {
        // The check is repeated here because dimmed gifts still deliver taps. With balance 10 and
        // price 15, the not-enough toast appears and the activity stays open.
        if (gift.price > state.balance) {
            ToastUtils.showToast(R.string.gift_not_enough);
            return;
        }
        Activity activity = getActivity();
        // The caller that started this activity for a result reads the gift's id under gift_id and
        // its price under price.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("gift_id", gift.gift.id).putExtra("price", gift.price));
        activity.finish();
    }

    static int getSidePadding(GiftsCatalogFragment f) {
        return Screen.dp(12);
    }

    static RecyclerView.OnScrollListener getSharedListHelper() {
        return listHelper;
    }

    /**
     * 96 + 32 = 128 dp: the 96 dp gift picture used by GiftHolder plus 32 dp more.
     */
    static int getRowHeight(GiftsCatalogFragment f) {
        return Screen.dp(96 + 32);
    }

    static GiftHolder.Listener getGiftListener(GiftsCatalogFragment f) {
        return f;
    }

    /**
     * Returns the State current at call time. A load replaces the object instead of changing it,
     * so a holder that keeps an older State sees the old balance until it is handed the new one.
     */
    static GiftHolder.State getGiftState(GiftsCatalogFragment f) {
        return f.state;
    }

    /**
     * The same 96 dp that GiftHolder uses for its image view and for the image URL it requests.
     */
    static int getImageSize(GiftsCatalogFragment f) {
        return Screen.dp(96);
    }
}
