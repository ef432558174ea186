/*
 * Binds reading-list rows (ListeColumn) into cards showing the list name, book count, creator and
 * three cover images, and opens ListeKitaplari when a card is tapped. The isListelerim flag, fixed
 * at construction, switches between the user's own lists and other people's lists. Own lists hide
 * the creator and open with list id -1, so the next screen loads by uid and name. Other lists pass
 * their numeric id. Covers are fetched with Glide into the three image views that MyViewHolder
 * looks up once per inflated row.
 */
package com.telvivel.bookread;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class ListeRecyclerView extends RecyclerView.Adapter<ListeRecyclerView.MyViewHolder> {

    private Context mContext;
    private List<ListeColumn> mData;
    /**
     * The same value applies to every row: true hides the creator views and makes openListe send
     * -1 instead of the row's id.
     */
    private boolean isListelerim;

    public ListeRecyclerView(Context mContext, List<ListeColumn> mData, boolean isListelerim) {
        this.mContext = mContext;
        this.mData = mData;
        this.isListelerim = isListelerim;
    }

    @Override
    public ListeRecyclerView.MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.listeler_custom, parent, false);

        return new MyViewHolder(view);
    }
    /**
     * Builds the intent that ListeKitaplari reads: listeid picks how it loads (-1 means by uid and
     * list name), listeIsmi becomes its title, and uid goes with each request there. For other
     * lists the id string is parsed with Integer.parseInt, so "17" becomes 17 and a non-numeric id
     * throws NumberFormatException.
     */
    private void openListe(int pos, View v) {

        Intent intent = new Intent(mContext, ListeKitaplari.class);
        if (!isListelerim){
            intent.putExtra("listeid", Integer.parseInt(mData.get(pos).id));
        }else
        {
            intent.putExtra("listeid", -1);
        }
        intent.putExtra("listeIsmi", mData.get(pos).listeAdi);
        intent.putExtra("uid", mData.get(pos).uid);
        // Extra keys are case-sensitive, so listeID is a separate entry from listeid above.
        intent.putExtra("listeID", mData.get(pos).extra);
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.nameText.setText(mData.get(position).listeAdi);
        // Visibility is changed only in the own-lists branch; since the flag is the same for all
        // rows, a recycled holder never needs the views shown again.
        if (!isListelerim){
            holder.ownerText.setText(mData.get(position).listeOlusturan);
        }
        else
        {
            holder.ownerLabel.setVisibility(View.GONE);
            holder.ownerText.setVisibility(View.GONE);
        }

        holder.bookCountText.setText(mData.get(position).listeKitapsayisi);

        // The first two covers are decoded at 80x100 to keep bitmaps small; cover1 uses the
        // AUTOMATIC disk cache and cover2 caches only the resized result. Each listener returns
        // false, so Glide still handles putting the image, or its failure handling, into the view
        // itself.
        Glide.with(holder.cover1.getContext())
                .load(mData.get(position).image1)
                .apply(new RequestOptions().override(80, 100).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.cover1);

        Glide.with(holder.cover2.getContext())
                .load(mData.get(position).image2)
                .apply(new RequestOptions().override(80, 100).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.cover2);
        // The third cover has no size override or cache option, so it loads at Glide's default
        // size and caching.
        Glide.with(holder.cover3.getContext())
                .load(mData.get(position).image3)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.cover3);
        // The listener keeps the position from this bind, so it points at the right row only until
        // the data shifts without this row being bound again.
        holder.itemView.setOnClickListener(v -> openListe(position, v));
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they stay stable only while rows keep their order.
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView bookCountText;
        TextView ownerText;
        TextView ownerLabel;
        ImageView cover1, cover2, cover3;


        public MyViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.listeAdi);
            bookCountText = itemView.findViewById(R.id.listeKitapsayisi);
            ownerText = itemView.findViewById(R.id.listeOlusturan);
            ownerLabel = itemView.findViewById(R.id.listeOlusturanText);
            cover1 = itemView.findViewById(R.id.listeKitap1);
            cover2 = itemView.findViewById(R.id.listeKitap2);
            cover3 = itemView.findViewById(R.id.listeKitap3);


        }

    }
}
