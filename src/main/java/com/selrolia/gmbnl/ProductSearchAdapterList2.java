/*
 * Binds a list of ListSearchRecordModel records into product_list_card rows of a RecyclerView, and
 * forwards each row tap with the row's adapter position to an optional ItemClickListener.
 */
package com.selrolia.gmbnl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ProductSearchAdapterList2 extends RecyclerView.Adapter<ProductSearchAdapterList2.MyViewHolder> {

    /**
     * The list is held by reference, not copied, so changes to it only appear after the adapter is
     * notified.
     */
    private List<ListSearchRecordModel> accountList;
    private ItemClickListener clickListener;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text6,text,text1,text2,text3, text4;
        public ImageView image;
        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, and the listener receives that value as is. With no listener set, taps are
            // ignored.
            if(clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }




    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
    public ProductSearchAdapterList2(List<ListSearchRecordModel> accountList) {
        this.accountList = accountList;
    }

    @Override
    public ProductSearchAdapterList2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_card, parent, false);

        return new ProductSearchAdapterList2.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductSearchAdapterList2.MyViewHolder holder, int position) {

        ListSearchRecordModel account = accountList.get(position);


        holder.text.setText(account.getName());
        // text1 shows the id and text2 the URL, so the view ids do not follow the order of the
        // getters.
        holder.text2.setText(account.getUrl());
        holder.text1.setText(account.getId());
        holder.text3.setText(account.getText3());
        holder.text4.setText(account.getText4());
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position. onCreateViewHolder ignores the type and inflates the same layout each
        // time.
        return position;
    }
}
