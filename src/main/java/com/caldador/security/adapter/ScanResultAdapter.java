package com.caldador.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.ScanResultInfo;
import com.caldador.security.utils.AppUsageUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Rows of the scan result page, one per ScanResultInfo. The list is the page's own list, so the
 * page removes rows from it and then notifies this adapter.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PRIVACY = 1;
    private static final int TYPE_OTHER = 0;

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
        void onFinshed(String type, int position);

        void onIgnore(String type, int position);
    }

    private final Context mContext;
    private final List<ScanResultInfo> mDatas;
    private OnRecycleViewItemClickListener mItemClickListener;
    private OnProcessDangerListener mProcessDangerListener;

    /**
     * processType is the scan that produced the rows; the plain rows look the same for every scan.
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
        if ("PRIVACY".equals(mDatas.get(position).getType())) {
            return TYPE_PRIVACY;
        }
        return TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scan_result, parent, false);
        if (viewType == TYPE_PRIVACY) {
            return new PrivacyViewHolder(view);
        }
        return new OtherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ScanResultInfo info = mDatas.get(position);
        final String type = info.getType();
        if (holder instanceof PrivacyViewHolder) {
            PrivacyViewHolder privacyHolder = (PrivacyViewHolder) holder;
            privacyHolder.mTitle.setText(type);
            privacyHolder.mItemNum.setText(getCountText(type, info.getObject()));
            privacyHolder.mProgressClean.setVisibility(View.GONE);
            bindButtons(holder, type, privacyHolder.mHandle, privacyHolder.mIgnore);
        } else {
            OtherViewHolder otherHolder = (OtherViewHolder) holder;
            otherHolder.mTitle.setText(type);
            otherHolder.mItemNum.setText(getCountText(type, info.getObject()));
            otherHolder.mProgressClean.setProgress(0);
            // Only these rows run the cleaning progress before they are removed.
            otherHolder.mProgressClean.setVisibility("BROWSING".equals(type) || "SEARCH".equals(type)
                    || "GARBAGE".equals(type) ? View.VISIBLE : View.GONE);
            bindButtons(holder, type, otherHolder.mHandle, otherHolder.mIgnore);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, type);
                }
            }
        });
    }

    /**
     * Rows handled in place (protection, trojans, usage access) report to the danger listener;
     * the others act like a row click. Only trojans and usage access can be ignored. The VIRUS
     * and PERMISSION cards have no buttons.
     */
    private void bindButtons(final RecyclerView.ViewHolder holder, final String type, Button handle, Button ignore) {
        final boolean inPlace = "PROTECTION".equals(type) || "TROJAN".equals(type)
                || "TROJAN_FILE".equals(type) || "USEAGE".equals(type);
        boolean isCard = "VIRUS".equals(type) || "PERMISSION".equals(type);
        handle.setVisibility(isCard ? View.GONE : View.VISIBLE);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (inPlace) {
                    if (mProcessDangerListener != null) {
                        mProcessDangerListener.onFinshed(type, position);
                    }
                } else if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, type);
                }
            }
        });

        boolean canIgnore = "TROJAN".equals(type) || "USEAGE".equals(type);
        ignore.setVisibility(canIgnore ? View.VISIBLE : View.GONE);
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mProcessDangerListener != null) {
                    mProcessDangerListener.onIgnore(type, position);
                }
            }
        });
    }

    /**
     * The privacy row shows its app count, the garbage row its size, a trojan row its app name,
     * and a row holding a collection its size. Anything else shows nothing.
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
        if (object instanceof Map) {
            return String.valueOf(((Map<?, ?>) object).size());
        }
        if (object instanceof Collection) {
            return String.valueOf(((Collection<?>) object).size());
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holder of the privacy row, whose count the page updates after the permission screen.
     */
    public static class PrivacyViewHolder extends RecyclerView.ViewHolder {

        public TextView mItemNum;
        TextView mTitle;
        ProgressBar mProgressClean;
        Button mHandle;
        Button mIgnore;

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_scan_result_title);
            mItemNum = (TextView) itemView.findViewById(R.id.tv_scan_result_num);
            mProgressClean = (ProgressBar) itemView.findViewById(R.id.pb_scan_result_progress);
            mHandle = (Button) itemView.findViewById(R.id.btn_scan_result_handle);
            mIgnore = (Button) itemView.findViewById(R.id.btn_scan_result_ignore);
        }
    }

    /**
     * Holder of every other row. The page drives mProgressClean while a row is being cleaned.
     */
    public static class OtherViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar mProgressClean;
        public TextView mItemNum;
        TextView mTitle;
        Button mHandle;
        Button mIgnore;

        public OtherViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_scan_result_title);
            mItemNum = (TextView) itemView.findViewById(R.id.tv_scan_result_num);
            mProgressClean = (ProgressBar) itemView.findViewById(R.id.pb_scan_result_progress);
            mHandle = (Button) itemView.findViewById(R.id.btn_scan_result_handle);
            mIgnore = (Button) itemView.findViewById(R.id.btn_scan_result_ignore);
        }
    }
}
