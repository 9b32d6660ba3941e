/*
 * Binds a list of GrafikItem values to cards in a RecyclerView. Each card shows one item's suhu
 * with " ºC", its kelembaban with " %", and its datetime. The adapter keeps the list it was given
 * and reads it on every bind, so changes to that list appear only when the RecyclerView rebinds.
 */
package com.evvodor.iotproject.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvodor.iotproject.R;
import com.evvodor.iotproject.model.GrafikItem;

import java.util.List;

public class GrafikItemAdapter extends RecyclerView.Adapter<GrafikItemAdapter.HolderGrafikItem>{
    List<GrafikItem> listGrafikItem;

    public GrafikItemAdapter(List<GrafikItem> listGrafikItem) {
        this.listGrafikItem=listGrafikItem;
    }

    @Override
    public HolderGrafikItem onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the card itself; the parent is
        // passed so the card's layout params are computed.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_grafik_item,parent,false);

        return new HolderGrafikItem(v);
    }

    @Override
    public void onBindViewHolder(HolderGrafikItem holder, int position) {
        holder.tvSuhu.setText(listGrafikItem.get(position).suhu.toString().concat(" ºC"));
        holder.tvKelembaban.setText(listGrafikItem.get(position).kelembaban.toString().concat(" %"));
        holder.tvDatetime.setText(listGrafikItem.get(position).datetime);
    }

    @Override
    public int getItemCount() {
        return listGrafikItem.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public GrafikItem getItem(int position) {
        return listGrafikItem.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the card's views once per inflated card, so rebinding a recycled card only sets
     * text.
     */
    public static class HolderGrafikItem extends RecyclerView.ViewHolder{
        CardView cvGrafikItem;
        TextView tvSuhu;
        TextView tvKelembaban;
        TextView tvDatetime;

        HolderGrafikItem(View itemView) {
            super(itemView);
            cvGrafikItem = itemView.findViewById(R.id.cv_grafik_item);
            tvSuhu = itemView.findViewById(R.id.tv_suhu_item);
            tvKelembaban = itemView.findViewById(R.id.tv_kelembaban_item);
            tvDatetime = itemView.findViewById(R.id.tv_datetime_item);
        }
    }
}
