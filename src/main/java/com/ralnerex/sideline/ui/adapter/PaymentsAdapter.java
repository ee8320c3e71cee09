/*
 * Shows a player's payments as rows mixed with group header rows, and each payment row shows its
 * amount. When the adapter is built with the treasurer role, each row also shows a remove icon,
 * and tapping it hands that row's Payment back to the owning PlayerDetailFragment through
 * removePayment. Otherwise the icon is hidden. Every item that is not a Payment is drawn through
 * getGroupHeaderView.
 */
package com.ralnerex.sideline.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Payment;
import com.ralnerex.sideline.ui.fragment.PlayerDetailFragment;

import java.util.List;

/**
 * The PaymentsAdapter, it handles the Player payments.
 */
public class PaymentsAdapter extends TypedBaseAdapter<Object> {
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_PAYMENT = 1;
    private final boolean hasTreasurerRole;
    private final PlayerDetailFragment playerDetailFragment;

    /**
     * Constructor.
     *
     * @param fragment the fragment where the adapter is used.
     */
    public PaymentsAdapter(PlayerDetailFragment fragment, List<Object> paymentList, boolean hasTreasurerRole) {
        // Uses the fragment's activity as the context and keeps the fragment so remove taps can be
        // sent back to it.
        super(fragment.getActivity(), paymentList);

        this.playerDetailFragment = fragment;
        this.hasTreasurerRole = hasTreasurerRole;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        /* if it's a payment */
        if (item instanceof Payment) {
            return ITEM_VIEW_TYPE_PAYMENT;
        }

        /* if table column headers*/
        return ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);

        // Only Payment rows respond to taps; header rows are disabled.
        return item instanceof Payment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        int viewType = getItemViewType(position);

        /* main object representation */
        if (viewType == ITEM_VIEW_TYPE_PAYMENT) {
            // A convertView is reused only when its root id matches the payment row layout;
            // otherwise a new row is inflated and its two views are cached in a holder stored as
            // its tag.
            if (convertView != null && convertView.getId() == R.id.player_detail_payment_row) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.player_detail_payment_row, null);
                holder = new ViewHolder();

                holder.paymentValueView = (TextView) view.findViewById(R.id.player_detail_payment_row_value);
                holder.removePaymentView = (ImageView) view.findViewById(R.id.player_detail_payment_row_remove_icon);

                view.setTag(holder);
            }

            final Payment payment = (Payment) getItem(position);

            holder.paymentValueView.setText(payment.getAmount());
            if (hasTreasurerRole) {
                holder.removePaymentView.setVisibility(View.VISIBLE);
                // The payment is stored in the icon's tag on every bind, so a recycled row removes
                // the payment it shows now, not the one it was first built for.
                holder.removePaymentView.setTag(payment);
                holder.removePaymentView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playerDetailFragment.removePayment((Payment) view.getTag());
                        }
                    });
            } else {
                // hasTreasurerRole is final, so every row in this adapter gets the same icon
                // visibility.
                holder.removePaymentView.setVisibility(View.GONE);
            }
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            view = getGroupHeaderView(position, convertView);
        }

        return view;
    }

    protected static class ViewHolder {
        TextView paymentValueView;
        ImageView removePaymentView;
    }
}
