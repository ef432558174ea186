/*
 * Binds a list of Book objects to a RecyclerView. Null entries show as loading rows and the others
 * show as cover cells. Each cover is fetched with Glide at 150 by 200 pixels. Tapping a cell
 * starts BookDetails with the book's fields as intent extras, and from Lollipop onward the cover
 * also animates as a shared element. When a cover cell is recycled, its pending Glide request is
 * cleared. mContext starts activities and feeds Glide on recycle, while mActivity inflates cover
 * rows and builds the scene transition, so both must point at a live screen.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvivel.bookread.Interface.ILoadMore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null slot in mData selects the loading row, and any non-null Book selects a cover cell.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ILoadMore loadMoreListener;
    private Context mContext;
    private Activity mActivity;
    private List<Book> mData;
    private boolean Delete_active = false;
    private boolean Horizontal = false;



    /**
     * Formats the current time in the default time zone as year, month without a leading zero and
     * two-digit day, joined by hyphens.
     */
    private String tarih_bugun() {
        Calendar calendar = Calendar.getInstance();
        Date todaysdate = calendar.getTime();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-M-dd");
        return ft.format(todaysdate);

    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the callbacks that index mData are not reached.
        return mData == null ? 0: mData.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot rather than a book and changes whenever
        // rows shift.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Relies on the null-means-loading convention, so a list holding only nulls shows only
        // loading rows.
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                final MyViewHolder myHolder = (MyViewHolder) holder;
                // override(150, 200) makes Glide decode to that size, and
                // DiskCacheStrategy.RESOURCE stores the decoded, resized image on disk rather than
                // the source data, so later binds read the smaller copy.
                Glide.with(myHolder.imageView.getContext()).load(mData.get(position).getThumbnail()).apply(new RequestOptions()
                        .override(150, 200).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so the view keeps
                        // whatever it held before the request.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Visibility is set only once a resource arrives, so a cell whose load
                        // fails keeps its current visibility.
                        myHolder.imageView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide put the drawable into the ImageView itself;
                        // returning true would skip that step.
                        return false;
                    }
                }).into(myHolder.imageView);
            myHolder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                        // makeSceneTransitionAnimation exists only from API 21, so older devices
                        // take the plain launch below with the same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Every extra is read from the Book at the position captured when this
                            // cell was bound.
                            Intent intent = new Intent(mContext, BookDetails.class);

                            //pass data to new activity
                            intent.putExtra("title", mData.get(position).getTitle());
                            intent.putExtra("image", mData.get(position).getThumbnail());
                            intent.putExtra("author", mData.get(position).getBook_author());
                            intent.putExtra("pageNumber", mData.get(position).getPageNumber());
                            intent.putExtra("description", mData.get(position).getDescription());
                            intent.putExtra("bookUrl", mData.get(position).getBook_URL());
                            intent.putExtra("bookID", mData.get(position).getBookID());
                            intent.putExtra("category", mData.get(position).getCategory());
                            Pair[] pairs = new Pair[1];
                            // The ImageView is paired with the name "imageTransition". The
                            // launched screen needs a view with the same transition name for the
                            // cover to animate across.
                            pairs[0] = new Pair<View, String>(myHolder.imageView, "imageTransition");

                            // The options must be built from an Activity, which is why mActivity
                            // is used here while mContext starts the intent.
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mActivity, pairs);
                            mContext.startActivity(intent, options.toBundle());

                        } else {

                            // Puts the same eight extras as the branch above, but passes no
                            // transition options.
                            Intent intent = new Intent(mContext, BookDetails.class);

                            //pass data to new activity
                            intent.putExtra("title", mData.get(position).getTitle());
                            intent.putExtra("image", mData.get(position).getThumbnail());
                            intent.putExtra("author", mData.get(position).getBook_author());
                            intent.putExtra("pageNumber", mData.get(position).getPageNumber());
                            intent.putExtra("description", mData.get(position).getDescription());
                            intent.putExtra("bookUrl", mData.get(position).getBook_URL());
                            intent.putExtra("bookID", mData.get(position).getBookID());
                            intent.putExtra("category", mData.get(position).getCategory());
                            mContext.startActivity(intent);
                        }


                    }


            });
            break;
            case VIEW_TYPE_LOADING:
                // showLoadingView has an empty body, so a loading row shows its layout exactly as
                // inflated.
                showLoadingView((LoadingViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than VIEW_TYPE_ITEM gets the loading layout, which covers both values
        // getItemViewType returns.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_layout_new,parent,false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }


    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // clear cancels an in-flight Glide request for this view, so a cover that finishes late
        // cannot land in a cell reused for another book. Nulling the drawable also drops the old
        // cover at once.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            Glide.with(mContext).clear(myHolder.imageView);
            myHolder.imageView.setImageDrawable(null);
        }
    }
    /**
     * Holds the cover image and the clickable container of a cover cell. Both ids must exist in
     * custom_layout_new, or the fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        LinearLayout cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView=itemView.findViewById(R.id.imageViewBook1_new);
            cardView=itemView.findViewById(R.id.cardview_id_new);


        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }

    public void setLoaded() {
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMoreListener = loadMore;
    }


    /**
     * The Horizontal flag keeps its default false with this constructor and the next one.
     */
    public RecyclerViewAdapterNew(RecyclerView recyclerView, Activity mActivity, Context mContext, List<Book> mData,  boolean Delete_active) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity=mActivity;
        this.Delete_active=Delete_active;
    }

    public RecyclerViewAdapterNew(Activity mActivity, Context mContext, List<Book> mData,  boolean Delete_active) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity=mActivity;
        this.Delete_active=Delete_active;
    }

    //yatay liste icin kullanilacakken
    public RecyclerViewAdapterNew(boolean Horizontal,Activity mActivity, Context mContext, List<Book> mData) {
        // Delete_active keeps its default false with this constructor, unlike the other two.
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity=mActivity;
        this.Horizontal = Horizontal;
    }
}
