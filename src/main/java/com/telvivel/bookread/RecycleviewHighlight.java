/*
 * Shows a list of UserAlinti records as cards, each with the quote text, a "book - author" line
 * and a date converted through ConvertLocalDate. Each card's menu button opens a one-item popup.
 * Choosing that item asks for confirmation in a Material dialog, and confirming passes the
 * record's id and row position to the IAlintiDelete callback. The adapter never changes mData
 * itself, so removing the row and notifying the adapter fall to the callback's owner.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivel.bookread.Interface.IAlintiDelete;
import com.telvivel.bookread.model.UserAlinti;
import com.telvivel.bookread.util.ConvertLocalDate;
import com.telvivel.bookread.view.ProximaNovaText;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class RecycleviewHighlight extends RecyclerView.Adapter<RecycleviewHighlight.MyViewHolder> {
    private Context mContext;
    private Activity mActivity;
    private List<UserAlinti> mData;
    private IAlintiDelete iAlintiDelete;
    public RecycleviewHighlight(Activity mActivity, Context mContext, List<UserAlinti> mData, IAlintiDelete iAlintiDelete) {
        this.mContext = mContext;
        this.mActivity=mActivity;
        this.mData = mData;
        this.iAlintiDelete=iAlintiDelete;

    }
    @Override
    public int getItemCount() {
        // mData must be non-null, because size() is called on it directly.
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.quote.setText(mData.get(position).getAlinti());
        // Builds the subtitle as name, spaced hyphen, then author. For example, "Dune" and
        // "Herbert" give "Dune - Herbert", and a null field prints as "null".
        holder.bookInfo.setText(String.format("%s - %s", mData.get(position).getBookName(), mData.get(position).getAuthor()));
        ConvertLocalDate convertLocalDate = new ConvertLocalDate(mData.get(position).getCreatedDate());
        holder.tvDate.setText(convertLocalDate.getDate());




        // The lambda captures the bind-time position, and that value is what later reaches the
        // delete callback.
        holder.button.setOnClickListener(v -> showPopupMenu(position, v));


    }

    private void showPopupMenu(int position, View v) {
        // The popup's single item is built in code from R.string.sil, so no menu resource is
        // needed.
        PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.getMenu().add(mContext.getString(R.string.sil));
        popupMenu.show();

        // Setting the listener after show() still works, because the listener is only consulted
        // when the user taps an item.
        popupMenu.setOnMenuItemClickListener(item -> onDeleteMenuItem(position, item));
    }

    private boolean onDeleteMenuItem(int position, MenuItem item) {
        // The popup only ever holds the item added in showPopupMenu, so this title check matches
        // on any tap. The check uses the title because the item was added without an id. The
        // negative button has no listener, so it only dismisses the dialog.
        if (item.getTitle().equals(mContext.getString(R.string.sil))) {
            new MaterialAlertDialogBuilder(mContext)
                    .setMessage(mContext.getString(R.string.alinti_sil))
                    .setPositiveButton(mContext.getString(R.string.evet), (dialog, which) -> onDeleteConfirmed(position, dialog, which))
                    .setNegativeButton(mContext.getString(R.string.hayir), null)
                    .show();
        }
        // Returning true marks the click as handled whether or not a dialog was shown.
        return true;
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        // Reads the id from mData at the captured position, so the list must still hold that
        // record at that index when the user confirms.
        iAlintiDelete.alintiDeleteNotify(mData.get(position).getId(), position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.alinti_custom, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the four card views once per inflated card, so binding only sets text and the click
     * listener.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        ProximaNovaText quote;
        ProximaNovaText bookInfo;
        ImageView button;
        ProximaNovaText tvDate;

        public MyViewHolder(View itemView) {
            super(itemView);

            quote = itemView.findViewById(R.id.list_item_home_posted_name);
            bookInfo = itemView.findViewById(R.id.list_item_home_posted_txt);
            button = itemView.findViewById(R.id.list_item_home_menu);
            tvDate = itemView.findViewById(R.id.list_item_home_text);


        }
    }
}
