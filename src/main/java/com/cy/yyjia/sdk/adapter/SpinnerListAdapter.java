/*
 * Backs a dropdown of saved account names held in the caller's list. The list is kept by
 * reference, so edits to it change what the adapter reports. Rows are inflated once and then
 * reused. Each row's delete icon forwards its view and position to an optional listener set with
 * setDeleteListener.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.OneSidedStrokeDrawableItem;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 已保存账号的下拉列表，每行有删除按钮
 */
public class SpinnerListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private MyItemClickListener mDeleteListener;

    public interface MyItemClickListener {
        void onClick(View view, int position);
    }

    public SpinnerListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_account"), parent, false);
            // The stroke background is set only on a fresh inflate, and recycled rows keep it.
            convertView.setBackground(new OneSidedStrokeDrawableItem(0xFFCCCCCC, 0xFFFFFFFF));
        }
        TextView tvAccount = convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_account"));
        tvAccount.setText(mList.get(position));
        // A new listener is attached on every bind, so a recycled row reports its current position
        // rather than the one it was first built for. With no delete listener set, the tap does
        // nothing.
        convertView.findViewById(ResourceUtils.getIdById(mContext, "iv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(view, position);
                }
            }
        });
        return convertView;
    }
}
