/*
 * Shows category cards, each with a name and a drawable whose resource name comes from the
 * Category item, and opens CategoryView when a card is tapped. openCategory maps the tapped
 * position to a fixed category index passed as the "index" extra.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapterCategory extends RecyclerView.Adapter<RecyclerViewAdapterCategory.MyViewHolder> {

	private List<Category> mData;
	private Context mContext;
	private Activity mActivity;

		public RecyclerViewAdapterCategory(Activity activity, Context mContext, List<Category> mData) {
        this.mContext = mContext;
        this.mActivity = activity;
		this.mData = mData;
		}

    public static class MyViewHolder extends RecyclerView.ViewHolder {

            TextView titleView ;
            ImageView imageView ;
            LinearLayout layout;

            public MyViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.textViewCategory) ;
                imageView = view.findViewById(R.id.imageViewCategory) ;
                layout=view.findViewById(R.id.custom_layout_linearCategory);
            }
        }

	/**
	 * Positions 0 to 5 map to fixed indexes; for example, position 2 sends 12 and position 3 sends
	 * 1. Any other position sends 0. The transition fades between screens.
	 */
	private void openCategory(int position,View view){
        Intent intent=new Intent(mActivity,CategoryView.class);
        int index=0;
        switch(position){
            case 0:
                index=8;
                break;
            case 1:
                index=2;
                break;
            case 2:
                index=12;
                break;
            case 3:
                index=1;
                break;
            case 4:
                index=14;
                break;
            case 5:
                index=7;
                break;
        }
        intent.putExtra("index",index);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
	public long getItemId(int position) {
		// The ID is just the position, so it moves with the item's index.
		return position;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
	    holder.titleView.setText(mData.get(position).getCategoryName());
	    // getIdentifier returns 0 when no drawable has that name, and the row then gets resource
	    // ID 0.
	    int id=mActivity.getResources().getIdentifier(mData.get(position).getCategoryBackground(),"drawable",mActivity.getPackageName());
	    holder.imageView.setImageResource(id);
	    // The position is captured at bind time, so the mapping in openCategory uses the row's
	    // index, not the Category's content.
	    holder.layout.setOnClickListener(v->openCategory(position,v));

	}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.custom_layout_category, parent, false);
			return new MyViewHolder(view);

		}

		@Override
		public void onViewRecycled(MyViewHolder holder) {
			super.onViewRecycled(holder);
		}

		@Override
		public int getItemCount() {
			// mData must not be null, since size is called without a check.
			return mData.size();
		}

	}
