package com.caldador.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.ScanResultInfo;
import com.caldador.security.utils.AppUsageUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Rows of the scan result page, one per ScanResultInfo, with a layout per kind: the rows handled
 * in place (usage access, trojans, protection) have a handle button, and trojans and usage access
 * an ignore button; the privacy and cleaning rows are clicked; the VIRUS and PERMISSION cards only
 * tell. The list is the page's own list, so the page removes rows from it and then notifies this
 * adapter.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_PRIVACY = 1;
    private static final int TYPE_DANGER = 2;
    private static final int TYPE_CARD = 3;

    private static final List<String> TYPES = Arrays.asList("USEAGE", "TROJAN", "TROJAN_FILE",
            "PROTECTION", "PRIVACY", "BROWSING", "SEARCH", "CLIPBOARD", "GARBAGE", "VIRUS", "PERMISSION");
    private static final int[] TITLES = {R.string.result_row_usage, R.string.result_row_trojan,
            R.string.result_row_trojan_file, R.string.result_row_protection, R.string.result_row_privacy,
            R.string.ui_title_browsing_history, R.string.ui_title_search_history,
            R.string.result_row_clipboard, R.string.result_row_junk, R.string.result_row_virus,
            R.string.result_row_permission};
    /**
     * The text of the rows that hold no data, 0 for the others.
     */
    private static final int[] TEXTS = {R.string.result_row_usage_text, 0, 0,
            R.string.result_row_protection_text, 0, 0, 0, R.string.result_row_clipboard_text, 0,
            R.string.result_row_virus_text, R.string.result_row_permission_text};

    /**
     * A click on a row that opens a detail screen or a dialog.
     */
    public interface OnRecycleViewItemClickListener {
        void onItemClick(View view, String type);
    }

    /**
     * The handle and ignore buttons of the rows that are dealt with in place.
     */
    public interface OnProcessDangerListener {
        void onFinished(String type, int position);

        void onIgnore(String type, int position);
    }

    private final Context mContext;
    private final List<ScanResultInfo> mDatas;
    private OnRecycleViewItemClickListener mItemClickListener;
    private OnProcessDangerListener mProcessDangerListener;

    /**
     * processType is the scan that produced the rows; the rows look the same for every scan.
     */
    public ScanResultAdapter(Context context, List<ScanResultInfo> datas, AppEntity.ProcessType processType) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnProcessDangerListener(OnProcessDangerListener listener) {
        mProcessDangerListener = listener;
    }

    /**
     * Replaces the privacy apps of the row at position and redraws it, for example after the
     * permission screen changed them.
     */
    public void setPrivacyItemData(Map<String, AppInfo> apps, int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.get(position).setObject(apps);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        String type = mDatas.get(position).getType();
        if ("PRIVACY".equals(type)) {
            return TYPE_PRIVACY;
        } else if (TYPES.indexOf(type) < 4) {
            return TYPE_DANGER;
        } else if (TYPES.indexOf(type) > 8) {
            return TYPE_CARD;
        }
        return TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DANGER ? R.layout.item_scan_danger
                : viewType == TYPE_CARD ? R.layout.item_scan_card : R.layout.item_scan_result;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        if (viewType == TYPE_PRIVACY) {
            return new PrivacyViewHolder(view);
        } else if (viewType == TYPE_DANGER) {
            return new DangerViewHolder(view);
        } else if (viewType == TYPE_CARD) {
            return new RowHolder(view);
        }
        return new OtherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ScanResultInfo info = mDatas.get(position);
        final String type = info.getType();
        RowHolder row = (RowHolder) holder;
        int index = TYPES.indexOf(type);
        row.mTitle.setText(TITLES[index]);
        row.mItemNum.setText(TEXTS[index] != 0 ? mContext.getString(TEXTS[index])
                : getCountText(type, info.getObject()));
        if (holder instanceof DangerViewHolder) {
            DangerViewHolder danger = (DangerViewHolder) holder;
            danger.mHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && mProcessDangerListener != null) {
                        mProcessDangerListener.onFinished(type, holder.getAdapterPosition());
                    }
                }
            });
            danger.mIgnore.setVisibility("TROJAN".equals(type) || "USEAGE".equals(type) ? View.VISIBLE : View.GONE);
            danger.mIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && mProcessDangerListener != null) {
                        mProcessDangerListener.onIgnore(type, holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder other = (OtherViewHolder) holder;
            other.mProgressClean.setProgress(0);
            // Only these rows run the cleaning progress before they are removed.
            other.mProgressClean.setVisibility("BROWSING".equals(type) || "SEARCH".equals(type)
                    || "GARBAGE".equals(type) ? View.VISIBLE : View.GONE);
        }
        if (holder instanceof PrivacyViewHolder || holder instanceof OtherViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, type);
                    }
                }
            });
        }
    }

    /**
     * The privacy row shows its app count, the garbage row its size, a trojan row its app name,
     * and a row holding a collection its size.
     */
    private String getCountText(String type, Object object) {
        if ("PRIVACY".equals(type) && object instanceof Map) {
            return ((Map<?, ?>) object).size() + mContext.getString(R.string.result_privacy_num);
        }
        if (object instanceof Long) {
            return AppUsageUtils.formatSize((Long) object);
        }
        if (object instanceof AppInfo) {
            String name = ((AppInfo) object).getAppName();
            return name != null ? name : "";
        }
        return String.valueOf(((Collection<?>) object).size());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * A row's title and its text: a count, a size, an app name or a description.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {

        public TextView mItemNum;
        TextView mTitle;

        public RowHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_scan_result_title);
            mItemNum = (TextView) itemView.findViewById(R.id.tv_scan_result_num);
        }
    }

    /**
     * Holder of the privacy row, whose count the page updates after the permission screen.
     */
    public static class PrivacyViewHolder extends RowHolder {

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.pb_scan_result_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Holder of the history, clipboard and junk rows. The page drives mProgressClean while a row
     * is being cleaned.
     */
    public static class OtherViewHolder extends RowHolder {

        public ProgressBar mProgressClean;

        public OtherViewHolder(View itemView) {
            super(itemView);
            mProgressClean = (ProgressBar) itemView.findViewById(R.id.pb_scan_result_progress);
        }
    }

    /**
     * Holder of the rows handled in place, with the handle and ignore buttons.
     */
    public static class DangerViewHolder extends RowHolder {

        View mHandle;
        View mIgnore;

        public DangerViewHolder(View itemView) {
            super(itemView);
            mHandle = itemView.findViewById(R.id.btn_scan_result_handle);
            mIgnore = itemView.findViewById(R.id.btn_scan_result_ignore);
        }
    }
}
