/*
 * Handles the reply to the request for the user's list names. It reads the "listeler" array of
 * names: an empty array gives a "no lists" notice, and otherwise each name is added to bookList
 * and shown in a chooser, whose tap goes to ListChoiceClickListener and from there to
 * BookDetails.listeKitapEkle. The progress dialog is dismissed on every path, and unparseable JSON
 * gives the connection-error toast.
 */
package com.telvivel.bookread;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookListResponseListener implements Response.Listener<String> {
    final BookDetails bookDetails;
    final ProgressDialog progressDialog;
    /**
     * The chooser's positions index into this list, so it must hold exactly the names shown;
     * listemiGetir creates a fresh one for each request.
     */
    final List<String> bookList;
    final String uid;

    BookListResponseListener(BookDetails bookDetails, ProgressDialog progressDialog, List<String> bookList, String uid) {
        this.bookDetails = bookDetails;
        this.progressDialog = progressDialog;
        this.bookList = bookList;
        this.uid = uid;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.d("isimGetir", response);
            JSONArray array = jsonObject.getJSONArray("listeler");

            if (array.length() == 0) {
                new MaterialAlertDialogBuilder(bookDetails)
                        .setMessage(bookDetails.getString(R.string.liste_bulunamadi))
                        .setPositiveButton(bookDetails.getString(R.string.ok), null)
                        .show();
                progressDialog.dismiss();

            } else {
                for (int i = 0; i < array.length(); i++) {
                    String list_adi = array.getString(i);
                    bookList.add(list_adi);
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(bookDetails);
                builder.setTitle(bookDetails.getString(R.string.ekle_listesec));

                // The chooser items are copied from bookList in order, so position which maps
                // straight to bookList.get(which).
                builder.setItems(bookList.toArray(new String[bookList.size()]), new ListChoiceClickListener(this));
                progressDialog.dismiss();
                builder.setNegativeButton(bookDetails.getString(R.string.iptal), null);
                builder.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(bookDetails, R.string.connect_error, Toast.LENGTH_LONG).show();
        }
    }
}
