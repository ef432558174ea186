package com.telvivel.bookread;

/**
 * One reading list. ListeRecyclerView reads the fields directly; extra is sent as the "listeID"
 * extra and is not set by the constructor.
 */
public class ListeColumn {
    String id;
    String listeAdi;
    String listeKitapsayisi;
    String listeOlusturan;
    String image1;
    String image2;
    String image3;
    String uid;
    String extra;

    public ListeColumn(String id, String listeAdi, String listeKitapsayisi, String listeOlusturan, String image1, String image2, String image3, String uid) {
        this.id = id;
        this.listeAdi = listeAdi;
        this.listeKitapsayisi = listeKitapsayisi;
        this.listeOlusturan = listeOlusturan;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.uid = uid;
    }
}
