/*
 * Lists Comments with text, author name and date, and offers delete for the current user's own
 * comments and report on all comments. Both actions go through a confirmation dialog and then call
 * the ICommentDelete callback. On delete, the adapter removes the item from its list itself and
 * passes the position to the callback for notifying. The preview constructor hides both buttons,
 * which keeps the null callback from being reached by a visible button.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivel.bookread.Interface.ICommentDelete;
import com.telvivel.bookread.view.ProximaNovaText;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class RecyclerViewAdapterComments extends RecyclerView.Adapter<RecyclerViewAdapterComments.MyViewHolder> {

	private List<Comments> mData;
	private Context mContext;
	private boolean previewMode=false;
	private Activity mActivity;
	private String Uid;
	/**
	 * Receives the delete, delete-notify and report events; it is set only by the first
	 * constructor.
	 */
	private ICommentDelete iCommentDelete;

	/**
	 * Full mode: Uid identifies the current user, whose comments get a delete button.
	 */
	public RecyclerViewAdapterComments(Activity activity, Context mContext, List<Comments> mData,String Uid,ICommentDelete iCommentDelete) {
        this.mContext = mContext;
        this.mActivity=activity;
		this.mData = mData;
		this.Uid=Uid;
		this.iCommentDelete=iCommentDelete;
	}
	/**
	 * This constructor leaves Uid and the callback null; with previewMode true the delete and report
	 * buttons stay hidden.
	 */
	public RecyclerViewAdapterComments(Activity activity, Context mContext, List<Comments> mData,boolean previewMode) {
        this.mContext = mContext;
        this.mActivity=activity;
		this.mData = mData;
        this.previewMode=previewMode;
	}

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView commentText ;
        ProximaNovaText nameText ;
        TextView dateText ;
        ImageView deleteButton;
        ImageView reportButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.textView13) ;
            nameText = itemView.findViewById(R.id.textView14) ;
            dateText = itemView.findViewById(R.id.textView15) ;
            deleteButton=itemView.findViewById(R.id.commentDelete);
            reportButton=itemView.findViewById(R.id.commentBildir);
        }
    }

	/**
	 * The order matters: the callback gets the comment ID while the item is still in the list,
	 * then the item is removed, then commentDeleteNotify gets the same position so the view can be
	 * told about the removal.
	 */
	private void confirmDelete(int position,View view){
        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(mContext);
        builder.setTitle(mContext.getString(R.string.yor_sil));
        builder.setPositiveButton(mContext.getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ID must be read before the remove call, because afterwards this index holds
                // the next comment or lies past the end.
                iCommentDelete.commentDelete(mData.get(position).getCommentID());
                mData.remove(position);
                iCommentDelete.commentDeleteNotify(position);
                Toast.makeText(mContext,R.string.silindi,Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.rateNoButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Passes the comment's ID and author name to the callback; the item stays in the list. The
     * title and toast text are fixed strings, not resources.
     */
    private void reportComment(int position,View view){
        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(mContext);
        builder.setTitle("Bu mesajı şikayet etmek istiyor musunuz?");
        builder.setPositiveButton(mContext.getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                iCommentDelete.commentBildir(mData.get(position).getCommentID(),mData.get(position).getCommentName());
                Toast.makeText(mContext,"Şikayet iletildi",Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.rateNoButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.commentText.setText(mData.get(position).getComment());
        holder.nameText.setText(mData.get(position).getCommentName());
        holder.dateText.setText(mData.get(position).getCommentDate());
        // Outside preview mode, getUid must not return null, since isEmpty is called on it; in
        // preview mode it is never read.
        String comment_Uid=mData.get(position).getUid();

        // Delete is offered only when previewMode is false, the comment has a non-empty uid, and
        // that uid equals the current user's.
        if(!previewMode){
            if(!comment_Uid.isEmpty()){
            if(comment_Uid.equals(Uid)){
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(v->confirmDelete(position,v));
            }else{
                holder.deleteButton.setVisibility(View.GONE);
            }
        }else{
                holder.deleteButton.setVisibility(View.GONE);
            }
        }else{
          holder.deleteButton.setVisibility(View.GONE);
        }
        // The report button shows on every comment outside preview mode, including the user's own.
        holder.reportButton.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        holder.reportButton.setOnClickListener(v->reportComment(position,v));
	}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each row inflates comments_layout with the stored context, not the parent's.
			View view = LayoutInflater.from(mContext).inflate(R.layout.comments_layout, parent, false);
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
