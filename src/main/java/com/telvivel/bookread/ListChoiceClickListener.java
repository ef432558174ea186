/*
 * Turns a tap in the list chooser into an add request: the tapped position picks the name from the
 * response listener's bookList, which goes with its uid to listeKitapEkle, and then the dialog
 * closes.
 */
package com.telvivel.bookread;

import android.content.DialogInterface;

class ListChoiceClickListener implements DialogInterface.OnClickListener {
    final BookListResponseListener responseListener;

    ListChoiceClickListener(BookListResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        responseListener.bookDetails.listeKitapEkle(responseListener.uid, responseListener.bookList.get(which));
        dialog.dismiss();
    }
}
