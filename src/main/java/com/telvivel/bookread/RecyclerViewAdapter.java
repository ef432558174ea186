/*
 * Binds a list of Book items to cover-and-title cards in a RecyclerView, and shows a null list
 * entry as a loading row. The constructor chosen sets the mode. Delete mode shows a per-card
 * button whose popup menu either removes the book from the library database, deleting its
 * downloaded file, or moves it into the read-books database. After either action it reopens
 * Kitaplarim to refresh. Horizontal mode only changes layout params. Tapping a card sends the
 * book's fields to BookDetails, and Glide loads each cover, which onViewRecycled clears again.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvivel.bookread.Interface.ILoadMore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Stored by reference, so the caller's list is the one read at bind time; a null list reports
	 * zero items, and null elements become loading rows.
	 */
	private List<Book> mData;
	/**
	 * Used for intents, databases, dialogs and toasts; the delete actions also cast it to Activity
	 * to finish it.
	 */
	private Context mContext;
	/**
	 * Used to inflate item rows and as the Activity the scene transition needs.
	 */
	private Activity mActivity;
	//view type
	private final int VIEW_TYPE_ITEM=0;
	/**
	 * These two values must match in getItemViewType, onCreateViewHolder and onBindViewHolder,
	 * which all switch on them.
	 */
	private final int VIEW_TYPE_LOADING=1;
	//load more
    ILoadMore loadMoreListener;
	//delete
	private boolean Delete_active=false;
	//recycleviw horizontal
	private boolean Horizontal=false;

	/**
	 * Enables or hides delete buttons; the RecyclerView argument is not kept, and Horizontal stays
	 * false.
	 */
	public RecyclerViewAdapter(RecyclerView recyclerView,Activity activity, Context mContext, List<Book> mData,boolean delete) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity=activity;
        this.Delete_active=delete;
	}

    /**
     * Same as the previous constructor without the RecyclerView argument.
     */
    public RecyclerViewAdapter(Activity activity, Context mContext, List<Book> mData,boolean delete) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity=activity;
        this.Delete_active=delete;
	}

	/**
	 * Sets horizontal layout while Delete_active stays false, so rows built this way never show
	 * delete buttons.
	 */
	public RecyclerViewAdapter( boolean horizontal ,Activity activity, Context mContext, List<Book> mData) {
		this.mContext = mContext;
		this.mData = mData;
		this.mActivity=activity;
		this.Horizontal=horizontal;
	}

	/**
	 * Copies eight book fields into extras keyed by name. On API 21 and up, the cover and title
	 * are paired with the names "imageTransition" and "titleTransition" for a shared-element
	 * animation; the target's views need the same transition names for the animation to map.
	 */
	private void openBookDetails(int p, MyViewHolder holder,View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(mContext, BookDetails.class);
            intent.putExtra("title", mData.get(p).getTitle());
            intent.putExtra("image", mData.get(p).getThumbnail());
            intent.putExtra("author", mData.get(p).getBook_author());
            intent.putExtra("pageNumber", mData.get(p).getPageNumber());
            intent.putExtra("description", mData.get(p).getDescription());
            intent.putExtra("bookUrl", mData.get(p).getBook_URL());
            intent.putExtra("bookID", mData.get(p).getBookID());
            intent.putExtra("category",mData.get(p).getCategory());
            // Create pair of two shared elements
            Pair[] pairs = {
                    new Pair<>(holder.coverImage, "imageTransition"),
                    new Pair<>(holder.titleView, "titleTransition")};

            // makeSceneTransitionAnimation needs an Activity, which is why mActivity is passed
            // here rather than mContext.
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(mActivity, pairs);
            mContext.startActivity(intent, activityOptions.toBundle());
        }else{
            Intent intent = new Intent(mContext, BookDetails.class);
            intent.putExtra("title", mData.get(p).getTitle());
            intent.putExtra("image", mData.get(p).getThumbnail());
            intent.putExtra("author", mData.get(p).getBook_author());
            intent.putExtra("pageNumber", mData.get(p).getPageNumber());
            intent.putExtra("description", mData.get(p).getDescription());
            intent.putExtra("bookUrl", mData.get(p).getBook_URL());
            intent.putExtra("bookID", mData.get(p).getBookID());
            intent.putExtra("category",mData.get(p).getCategory());
            mContext.startActivity(intent);
        }
    }

	/**
	 * Writes nothing; it only checks whether a file of this name exists under filesDir/covers and
	 * logs the result.
	 */
	private void image_save(String fileName,Drawable drawable){
			File file = new File(mContext.getFilesDir().getAbsolutePath() + "/covers/" + fileName);

			if(file.exists()){
				Log.d("filex","file var");
			}else{
				Log.d("filex","file yok");
			}
	}

	public void setLoadMore(ILoadMore iLoadMore) {
		this.loadMoreListener=iLoadMore;
	}

	/**
	 * Looks up the five row views once per inflated row, so binding a recycled row needs no
	 * findViewById calls.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView deleteButton;
		TextView titleView ;
		ImageView coverImage ;
		FrameLayout cardView;
		LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
			deleteButton = itemView.findViewById(R.id.delete_book);
            titleView = itemView.findViewById(R.id.textViewBook1) ;
            coverImage = itemView.findViewById(R.id.imageViewBook1) ;
            cardView = itemView.findViewById(R.id.cardview_id);
			linearLayout=itemView.findViewById(R.id.custom_layout_linear);
        }
    }

	/**
	 * Holds the item_loading layout, which has no data bound to it.
	 */
	public static class LoadingViewHolder extends RecyclerView.ViewHolder{
	    public LoadingViewHolder(@NonNull View itemView) {
	        super(itemView);
        }
    }

    @Override
	public int getItemCount() {
		// Returning zero for a null list lets the adapter be attached before any data exists.
		if(mData==null){
		    return 0;
        }
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
	    // A null element stands for the loading row; for example, [book, book, null] yields the
	    // types 0, 0, 1.
	    return mData.get(position)==null?VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
    }

    @Override
	public long getItemId(int position) {
		// The ID is just the position, so an item's ID changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
	    // Switches on the holder's type, which matches the holder class that onCreateViewHolder
	    // built for that type.
	    switch (holder.getItemViewType()){
            case VIEW_TYPE_ITEM:

				final MyViewHolder myHolder = (MyViewHolder)holder;

				// Both branches are needed because holders are reused, and a recycled row would
				// otherwise keep the previous row's button state.
				if (Delete_active){
					myHolder.deleteButton.setVisibility(View.VISIBLE);
				}else {
					myHolder.deleteButton.setVisibility(View.GONE);
                }

				// Horizontal rows get a wrap_content outer layout. Otherwise the title spans the
				// card width and sits bottom-centre in the card's FrameLayout.
				if(Horizontal){
					LinearLayout.LayoutParams heightlp =
							new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                                    RecyclerView.LayoutParams.WRAP_CONTENT);

                     myHolder.linearLayout.setLayoutParams(heightlp);


                }else{
					FrameLayout.LayoutParams lp4 =
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
					lp4.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    myHolder.titleView.setLayoutParams(lp4);
                }

				myHolder.titleView.setText(mData.get(position).getTitle());
				// An alpha of 128 out of 255 makes the title background about half transparent
				// over the cover.
				myHolder.titleView.getBackground().setAlpha(128);

	            // Glide decodes the cover at 150x200, caches the decoded resource on disk and
	            // bypasses the memory cache for it.
	            Glide
	                .with(myHolder.coverImage.getContext())
	                .load(mData.get(position).getThumbnail())
                        .apply(new RequestOptions().override(150, 200)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .skipMemoryCache(true))
	                .listener(new RequestListener<Drawable>() {
	                    @Override
	                    public boolean onLoadFailed(@Nullable GlideException e,Object model,Target<Drawable> target,boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself, such as
                            // setting any error drawable; the cover and title visibility are left
                            // unchanged.
                            return false;
	                    }
	                    @Override
	                    public boolean onResourceReady(Drawable resource,Object model,Target<Drawable> target,DataSource dataSource,boolean isFirstResource) {
	                    	// The cover and title are made visible only once an image has arrived;
	                    	// returning false still lets Glide put the drawable into the view.
	                    	myHolder.coverImage.setVisibility(View.VISIBLE);
							myHolder.titleView.setVisibility(View.VISIBLE);
	                        return false;
	                    }
	                })
					.into(myHolder.coverImage);
				// The position is captured at bind time, so the click opens whatever book was at
				// that index when the row was bound.
				myHolder.cardView.setOnClickListener(view -> openBookDetails(position,myHolder,view));


			//DELETE	SECILENLERI DATABASEDEN SIL
			if(Delete_active){
				// Each click builds fresh helpers for the library ("Kitaplarim") and read-books
				// ("okuduklarim") databases, plus a dialog builder, then anchors a two-item popup
				// menu to the button.
				myHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DatabaseHelper db=new DatabaseHelper(mContext,"Kitaplarim");
						OkuduklarimDatabaseHelper dbOkudum=new OkuduklarimDatabaseHelper(mContext,"okuduklarim");
						// On API 21 and up the dialog uses the platform Material alert theme;
						// older versions use the builder's default theme.
						MaterialAlertDialogBuilder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  new MaterialAlertDialogBuilder(mContext, android.R.style.Theme_Material_Dialog_Alert) : new MaterialAlertDialogBuilder(mContext);
						//popup menü tanımlıyoruz
						PopupMenu popup=new PopupMenu(mContext,myHolder.deleteButton);
						popup.getMenuInflater().inflate(R.menu.popup_book_menu, popup.getMenu());
                         popup.setOnMenuItemClickListener(item->{
							 switch (item.getItemId()) {

							 	//kütüphaneden sil
							 	case R.id.kitaplarimSil:
			 						// Removal needs a confirmation dialog that shows the book
			 						// title in parentheses; the menu "read" action below does not
			 						// ask first.
			 						builder.setTitle(mContext.getString(R.string.kitapsiliniyor))
									.setMessage("(" + mData.get(position).getTitle() + ")\n\n" + mContext.getString(R.string.kitapsilaciklama))
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// The library row is found by the book URL, not by
												// the book ID.
												db.deleteID(db.getItemID(mData.get(position).getBook_URL()));
												// The file name is the URL without the prefix that
												// BookDetails drops for the book language (35, or 50
												// for English) and all spaces removed; a shorter URL
												// throws and is caught below.
												int prefix = mContext.getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getInt("book_lang", 0) == 0 ? 35 : 50;
												// For example, with prefix 35 and a 60-character
												// URL, characters 35 through 59 are kept, giving 25
												// characters before spaces are stripped.
												String URL_Ad = mData.get(position).getBook_URL().substring(prefix, mData.get(position).getBook_URL().length()).replaceAll(" ", "");
												// NFD splits accented letters into a base letter
												// plus combining marks, and \p{M} drops the marks,
												// so "ş" becomes "s" and "ö" becomes "o".
												URL_Ad = Normalizer.normalize(URL_Ad, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
												// The downloaded book sits directly in filesDir, not
												// under the covers folder checked by image_save.
												File file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + URL_Ad);
												if (file.exists()) {
													file.delete();
												}
												// The Activity is finished and Kitaplarim restarted
												// without animation, so the list is reloaded from
												// the updated database.
												Toast.makeText(mContext, R.string.kitaplarimkald, Toast.LENGTH_SHORT).show();
												((Activity) mContext).finish();
												Intent intent = new Intent(mContext, Kitaplarim.class);//yenile
												intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												mContext.startActivity(intent);
											} catch (Exception e) {
												// Any exception, including the substring failure for
												// a short URL, skips the remaining steps; the
												// database delete may already have run and is not
												// undone.
												Log.d("delete_error", "error");
											}
										}
									})
									.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// do nothing
										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
	                         	break;
	                         // Moves the book by deleting it from the library by ID, then adding
	                         // all its fields with today's date to the read-books database, then
	                         // restarting Kitaplarim.
	                         case R.id.kitaplarimOkudum:
	                          	db.deleteBookID(mData.get(position).getBookID());
                             	dbOkudum.addData(mData.get(position).getTitle(), mData.get(position).getBook_author(), mData.get(position).getPageNumber(), mData.get(position).getBook_URL(), mData.get(position).getThumbnail(), mData.get(position).getDescription(), mData.get(position).getBookID(), tarih_bugun()); //book okuduklarıma ekleniyor
                             	Toast.makeText(mContext, R.string.ok_eklendi, Toast.LENGTH_SHORT).show();
                             	((Activity) mContext).finish();
                             	Intent intent2 = new Intent(mContext, Kitaplarim.class);
                             	intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                             	mContext.startActivity(intent2);
	                       		break;
							 }
							 // Returning true marks the menu click as handled for both items.
							 return true;
						 });
						popup.show();
					}
				});

			}

            break;

            case VIEW_TYPE_LOADING:
                // The loading row only inflates item_loading; showLoadingView binds nothing.
                showLoadingView((LoadingViewHolder) holder,position);

            break;

        }

	}

	public void setLoaded(){

	}

	private void showLoadingView(LoadingViewHolder viewHolder,int position){
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
	    // Item rows are inflated with mActivity, while the loading row uses the parent's context.
	    if(viewType==VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_layout, parent, false);
            return new MyViewHolder(view);}
		else{
        View view_loading=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,parent,false);
		return new LoadingViewHolder(view_loading);
    }



    }

	/**
	 * Formats the current time in the default time zone and locale as yyyy-M-dd; the month is not
	 * zero-padded but the day is, so month 3, day 7 gives "-3-07" after the year.
	 */
	private String tarih_bugun() {
		final Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		return new SimpleDateFormat("yyyy-M-dd").format(d);
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		// Clearing the Glide request stops a late load from landing in the reused view, and
		// setting a null drawable drops the old cover at once.
		if(holder.getItemViewType()==VIEW_TYPE_ITEM){
			MyViewHolder myViewHolder= (MyViewHolder) holder;
			Glide.with(mContext).clear(myViewHolder.coverImage);
			myViewHolder.coverImage.setImageDrawable(null);
		}
	}
}
