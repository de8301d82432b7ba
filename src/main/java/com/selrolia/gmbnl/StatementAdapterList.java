package com.selrolia.gmbnl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Statement rows of DetailActivity: description, amount and date of each line.
 */
public class StatementAdapterList extends RecyclerView.Adapter<StatementAdapterList.MyViewHolder> {

    private List<ListSearchRecordModel> statementList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text, text3, text4;
        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
        }
    }

    public StatementAdapterList(List<ListSearchRecordModel> statementList) {
        this.statementList = statementList;
    }

    @Override
    public StatementAdapterList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.statement_list_row, parent, false);

        return new StatementAdapterList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StatementAdapterList.MyViewHolder holder, int position) {
        ListSearchRecordModel row = statementList.get(position);
        holder.text.setText(row.getName());
        holder.text3.setText(row.getText3());
        holder.text4.setText(row.getText4());
    }

    @Override
    public int getItemCount() {
        return statementList.size();
    }
}
