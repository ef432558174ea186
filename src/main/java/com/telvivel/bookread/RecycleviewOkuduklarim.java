/*
 * Lists Book rows showing title and author, each with a settings button and a tappable container.
 * The settings popup offers two actions. One moves the book from the "okuduklarim" store into the
 * "Kitaplarim" store. The other, after a confirmation dialog, deletes the book from "okuduklarim"
 * along with its downloaded file in the app's files directory. Both actions finish the host screen
 * and start ProfileOkuduklarim again instead of editing mData, which requires mContext to be an
 * Activity. Tapping the container opens BookDetails with the book's fields and a fade animation.
 */
package com.telvivel.bookread;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.Normalizer;
import java.util.List;

public class RecycleviewOkuduklarim extends RecyclerView.Adapter<RecycleviewOkuduklarim.MyViewHolder> {
    Context mContext;
    List<Book> mData;
    private Activity mActivity;
    public RecycleviewOkuduklarim(Activity mActivity, Context mContext, List<Book> mData) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mData = mData;
        new DatabaseHelper(mContext, "okuduklarim");

    }
    @Override
    public int getItemCount() {
        // mData must be non-null, because size() is called on it directly.
        return mData.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot rather than the book.
        return position;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.bookName.setText(mData.get(position).getTitle());
        holder.bookAuthor.setText(mData.get(position).getBook_author());

        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //setup the alert builder
                final DatabaseHelper myDb = new DatabaseHelper(mContext, "Kitaplarim");
                // Both database helpers are built on every click, one per table name, and captured
                // by the menu listener below.
                final OkuduklarimDatabaseHelper databaseHelper = new OkuduklarimDatabaseHelper(mContext, "okuduklarim");

                // The builder is final so the nested listeners can use it. On API 21 and above it
                // gets the Material alert theme, and older devices get the default dialog theme.
                final AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(mContext);
                }




                // The popup is anchored to the row's settings button and inflated from
                // popup_book_menu_okudum. Any item other than the two handled below just returns
                // true.
                PopupMenu popup = new PopupMenu(mContext, holder.popupMenu);
                popup.getMenuInflater().inflate(R.menu.popup_book_menu_okudum, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.d("itemidd", String.valueOf(item.getItemId()));

                        // The book URL serves as the lookup key in both databases and is read from
                        // mData at the bound position when the item is clicked.
                        String URL=mData.get(position).getBook_URL();

                        switch (item.getItemId()){
                            case R.id.okuduklarimOkumadim:
                                // getItemID maps the URL to a row id, which deleteID then removes
                                // from okuduklarim.
                                databaseHelper.deleteID(databaseHelper.getItemID(URL));
                                // getExist guards against adding a second copy of the book to
                                // Kitaplarim.
                                if(!myDb.getExist(URL)){
                                    myDb.addData(mData.get(position).getTitle(), mData.get(position).getBook_author(), mData.get(position).getPageNumber(),URL, mData.get(position).getThumbnail(), mData.get(position).getDescription(), mData.get(position).getBookID());
                                }




                                // The cast on the next line needs mContext to be an Activity.
                                // Finishing it and starting ProfileOkuduklarim without animation
                                // rebuilds the list instead of updating this adapter.
                                Toast.makeText(mContext, (R.string.okkalkeklendi), Toast.LENGTH_LONG).show();
                                ((Activity)mContext).finish();
                                Intent intent = new Intent(mContext,ProfileOkuduklarim.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mContext.startActivity(intent);

                                break;
                            case R.id.sil:

                                builder.setTitle(mContext.getString(R.string.kitapsiliniyor))
                                        .setMessage("(" + mData.get(position).getTitle() + ")\n\n" + mContext.getString(R.string.kitapsilaciklama))
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {

                                                    // The database row is removed first, before the file
                                                    // name is even computed.
                                                    int ID = databaseHelper.getItemID(mData.get(position).getBook_URL());
                                                    databaseHelper.deleteID(ID);
                                                    // local file name: URL tail without spaces and diacritics
                                                    String URL = mData.get(position).getBook_URL();
                                                    // The prefix is the one BookDetails drops for the
                                                    // book language (35, or 50 for English). A shorter
                                                    // URL throws and the catch block below swallows the
                                                    // error, leaving the screen unchanged after the row
                                                    // was already removed from the database.
                                                    int prefix = mContext.getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getInt("book_lang", 0) == 0 ? 35 : 50;
                                                    // substring keeps the URL tail after the prefix, and
                                                    // replaceAll then removes every space. An absent
                                                    // book_lang key reads as 0, so it takes the
                                                    // 35-character prefix.
                                                    String substring_url = URL.substring(prefix, URL.length()).replaceAll(" ", "");
                                                    // NFD splits an accented letter into a base letter
                                                    // plus combining marks, and the next line strips
                                                    // every mark (\p{M}). For example, a tail of "Émile
                                                    // Zola.pdf" ends up as "EmileZola.pdf" after these
                                                    // three steps.
                                                    substring_url = Normalizer.normalize(substring_url, Normalizer.Form.NFD);
                                                    substring_url = substring_url.replaceAll("\\p{M}", "");

                                                    // The name is resolved under getFilesDir, so only
                                                    // files in the app's private storage are touched.
                                                    String file_name=mContext.getFilesDir().getAbsolutePath() +"/"+ substring_url;
                                                    // make a file object
                                                    File file = new File(file_name);
                                                    // A book that was never downloaded has no file here,
                                                    // so deletion is skipped.
                                                    if (file.exists()){
                                                        file.delete();}


                                                    // Same restart as in the other branch, so the list
                                                    // reloads rather than mData being edited.
                                                    Toast.makeText(mContext, R.string.ok_kaldirildi, Toast.LENGTH_SHORT).show();
                                                    ((Activity)mContext).finish();
                                                    Intent intent = new Intent(mContext,ProfileOkuduklarim.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    mContext.startActivity(intent);


                                                }
                                                catch (Exception e){
                                                    // Any exception in the try block lands here,
                                                    // including a failed Activity cast, and is only
                                                    // logged under "delete_error" with no message shown
                                                    // to the user.
                                                    Log.d("delete_error","error");
                                                }




                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            // The empty listener just lets the dialog close on its
                                            // own.
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();

                                break;
                        }
                        // Returning true consumes every menu click, whether or not it was one of
                        // the two handled items.
                        return true;
                    }
                });
                popup.show();

            }
        });

        // The lambda captures the bind-time position and reads mData at that index on tap.
        holder.container.setOnClickListener(v -> openBookDetails(position, v));

    }

    /**
     * Sends the same eight extras as the cover-grid adapter, in a different order; extras are read
     * by key, so the order does not matter.
     */
    private void openBookDetails(int position, View v) {
        Intent intent = new Intent(mContext, BookDetails.class);

        //pass data to new activity
        intent.putExtra("title", mData.get(position).getTitle());
        intent.putExtra("image", mData.get(position).getThumbnail());
        intent.putExtra("author", mData.get(position).getBook_author());
        intent.putExtra("pageNumber", mData.get(position).getPageNumber());
        intent.putExtra("description", mData.get(position).getDescription());
        intent.putExtra("bookUrl", mData.get(position).getBook_URL());
        intent.putExtra("category", mData.get(position).getCategory());
        intent.putExtra("bookID", mData.get(position).getBookID());
        mContext.startActivity(intent);

        // overridePendingTransition has to follow startActivity for fade_in and fade_out to apply
        // to this launch, and mActivity must be non-null.
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.profile_okuduklarim_custom, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Looks up the row's title, author, settings button and container once per inflated row, so
     * binding only sets text and listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView bookName;
        TextView bookAuthor;
        ImageButton popupMenu;
        LinearLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);

            bookName=itemView.findViewById(R.id.textView12);
            bookAuthor=itemView.findViewById(R.id.textView16);
            popupMenu=itemView.findViewById(R.id.imageButtonSettings);
            container=itemView.findViewById(R.id.okuduklarimLinear);


        }
    }
}
