/*
 * getItemViewType sorts each card into one of three view kinds. onCreateViewHolder builds the
 * matching view: an inflated card layout, a ViewPager of fixed height, or an empty FrameLayout.
 * onBindViewHolder then fills it. Plain cards and the pages of a pager both go through bindCard,
 * which takes the button text from getButtonText and sends clicks to onButtonClick. The adapter
 * reads mData in place, so every change to that list must be followed by a notify call or by
 * update.
 */
package com.caldador.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.activity.BatteryScanActivity;
import com.caldador.security.activity.CleanActivity;
import com.caldador.security.activity.CpuCoolActivity;
import com.caldador.security.activity.DeepScannerActivity;
import com.caldador.security.activity.PhoneBoostActivity;
import com.caldador.security.view.card.FastChrageCard;
import com.caldador.security.view.card.model.AdCardData;
import com.caldador.security.view.card.model.BaseCardData;
import com.caldador.security.view.card.model.CommonCardData;
import com.caldador.security.view.card.model.GeneralCardData;
import com.caldador.security.view.card.model.PagerCardData;
import com.common.lib.util.MarketUtils;
import com.google.android.gms.fc.sdk.FastCharge;

import java.util.List;

/**
 * Cards of the result page. A card shows its title, message and, where it leads somewhere, a
 * button: a general card opens its tool, a promote card the market page of its app, the fast
 * charger card turns fast charging on. The pager card pages through such cards; an ad card shows
 * the ad's own view. The list is the page's own list, so the page inserts and removes cards and
 * then notifies this adapter.
 */
public class ProcessResultAdapter extends RecyclerView.Adapter<ProcessResultAdapter.CardViewHolder> {

    /**
     * These are the view types. Any card type other than PagerCard and AdvertiseMent is drawn as a
     * plain card.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_PAGER = 1;
    private static final int TYPE_AD = 2;
    /**
     * The pager height is converted to pixels by screen density. For example, 120 dp at density
     * 2.0 is 240 px.
     */
    private static final int PAGER_HEIGHT_DP = 120;

    private final Context mContext;
    /**
     * The list is not final because update swaps in a new one. It may be null, which getItemCount
     * counts as 0 cards.
     */
    private List<BaseCardData> mData;
    /**
     * The callback stays null until setCardCallback is called, and onButtonClick checks for null
     * before using it.
     */
    private FastChrageCard.CardCallback mCardCallback;

    public ProcessResultAdapter(Context context, List<BaseCardData> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The callback is told when the fast charger card is turned on, so the page can remove it.
     */
    public void setCardCallback(FastChrageCard.CardCallback cardCallback) {
        mCardCallback = cardCallback;
    }

    /**
     * Shows the given list from now on and redraws every card.
     */
    public void update(List<BaseCardData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseCardData.CardType type = mData.get(position).getCardType();
        if (type == BaseCardData.CardType.PagerCard) {
            return TYPE_PAGER;
        }
        return type == BaseCardData.CardType.AdvertiseMent ? TYPE_AD : TYPE_CARD;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_CARD) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_process_result, parent, false);
        } else {
            // Pager views get the fixed height, while ad frames wrap their content.
            int height = viewType == TYPE_PAGER
                    ? (int) (PAGER_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            // These views are built in code and have none of the card layout's ids.
            // onBindViewHolder casts itemView by the card's class, which must agree with the view
            // type chosen here.
            view = viewType == TYPE_PAGER ? new ViewPager(mContext) : new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        BaseCardData card = mData.get(position);
        if (card instanceof PagerCardData) {
            ((ViewPager) holder.itemView).setAdapter(new PagesAdapter(((PagerCardData) card).getPages()));
        } else if (card instanceof AdCardData) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A recycled frame may still hold an earlier ad's view, so it is emptied before this
            // ad's view is added.
            frame.removeAllViews();
            frame.addView(((AdCardData) card).getAd().getAdView(mContext));
        } else {
            bindCard(holder.itemView, card);
        }
    }

    private void bindCard(View view, final BaseCardData card) {
        ((TextView) view.findViewById(R.id.tv_process_result_card)).setText(card.getTitle(mContext));
        ((TextView) view.findViewById(R.id.tv_process_result_message)).setText(card.getMessage(mContext));
        Button button = (Button) view.findViewById(R.id.bt_process_result);
        int text = getButtonText(card);
        // The button is hidden when getButtonText returns 0, and in that case no click listener is
        // set.
        button.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(card);
                }
            });
        }
    }

    /**
     * The button text of the card, 0 for a card without a button.
     */
    private int getButtonText(BaseCardData card) {
        // The checks run in this order, so a GeneralCardData always gets Open, whatever its card
        // type. A CommonCardData without a package name gets no button.
        if (card instanceof GeneralCardData) {
            return R.string.cards_open;
        } else if (card.getCardType() == BaseCardData.CardType.FastCharger) {
            return R.string.ui_fast_charger_open;
        } else if (card instanceof CommonCardData && ((CommonCardData) card).getPackageName() != null) {
            return R.string.cards_install;
        }
        return 0;
    }

    /**
     * This runs only for cards that got a button. A card that is neither general nor common falls
     * to the last branch: it turns fast charging on and tells the page to remove the card.
     */
    private void onButtonClick(BaseCardData card) {
        if (card instanceof GeneralCardData) {
            mContext.startActivity(new Intent(mContext, getTool(((GeneralCardData) card).getGeneralCardType())));
        } else if (card instanceof CommonCardData) {
            MarketUtils.openMarket(mContext, ((CommonCardData) card).getPackageName());
        } else {
            FastCharge.setDefaultUserSwitchEnable(mContext, true);
            if (mCardCallback != null) {
                mCardCallback.onCardRemoved();
            }
        }
    }

    /**
     * Maps a general card type to its tool screen. CPU cooling and any type not listed open
     * CpuCoolActivity.
     */
    private static Class<?> getTool(GeneralCardData.GeneralCardType type) {
        switch (type) {
            case PHONEBOOSTER:
                return PhoneBoostActivity.class;
            case SDSCAN:
                return DeepScannerActivity.class;
            case CLEAN:
                return CleanActivity.class;
            case BATTERY:
                return BatteryScanActivity.class;
            default:
                return CpuCoolActivity.class;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The holder keeps nothing but itemView, so binding looks up the child views each time.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The pages of a pager card, each shown like a card.
     */
    private class PagesAdapter extends PagerAdapter {

        /**
         * The pager card's own list, used as given.
         */
        private final List<BaseCardData> mPages;

        PagesAdapter(List<BaseCardData> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_process_result, container, false);
            bindCard(view, mPages.get(position));
            // This method must add the page view to the container itself. destroyItem removes it
            // again when the pager drops the page.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
