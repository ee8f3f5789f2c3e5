package com.caldador.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.view.card.FastChrageCard;
import com.caldador.security.view.card.model.AdCardData;
import com.caldador.security.view.card.model.BaseCardData;
import com.caldador.security.view.card.model.CommonCardData;
import com.caldador.security.view.card.model.GeneralCardData;
import com.caldador.security.view.card.model.PagerCardData;

import java.util.List;

/**
 * Cards of the result page. Each card is a plain row naming its type and, where it has one, its
 * kind. The list is the page's own list, so the page inserts and removes cards and then notifies
 * this adapter.
 */
public class ProcessResultAdapter extends RecyclerView.Adapter<ProcessResultAdapter.CardViewHolder> {

    private final Context mContext;
    private List<BaseCardData> mData;
    private FastChrageCard.CardCallback mCardCallback;

    public ProcessResultAdapter(Context context, List<BaseCardData> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The callback is told when the fast charger card is dismissed, so the page can remove it.
     */
    public void setmCardCallback(FastChrageCard.CardCallback cardCallback) {
        mCardCallback = cardCallback;
    }

    /**
     * Shows the given list from now on and redraws every card.
     */
    public void upadate(List<BaseCardData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_process_result, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final BaseCardData card = mData.get(position);
        holder.mTitle.setText(getCardText(card));
        if (card.getCardType() == BaseCardData.CardType.FastCharger) {
            // Tapping the fast charger card dismisses it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCardCallback != null) {
                        mCardCallback.onCardRemoved();
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * For example "GeneralCard CLEAN", "AdvertiseMent 25001" or "PagerCard IgnoreCard ScanWeekCard".
     */
    private String getCardText(BaseCardData card) {
        StringBuilder text = new StringBuilder(String.valueOf(card.getCardType()));
        if (card instanceof GeneralCardData) {
            text.append(' ').append(((GeneralCardData) card).getGeneralCardType());
        } else if (card instanceof CommonCardData) {
            text.append(' ').append(((CommonCardData) card).getCommonCardType());
        } else if (card instanceof AdCardData) {
            text.append(' ').append(((AdCardData) card).getSlot());
        } else if (card instanceof PagerCardData) {
            for (BaseCardData page : ((PagerCardData) card).getPages()) {
                text.append(' ').append(page.getCardType());
            }
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;

        CardViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_process_result_card);
        }
    }
}
