package com.telvivel.bookread;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** A list as the backend sends it (ID, Liste_adi, kitapSayisi, coverURL1..3, UUID, isim), read as Tab2 reads it. */
    static ListeColumn fromJson(JSONObject liste) throws JSONException {
        return new ListeColumn(liste.getString("ID"), liste.getString("Liste_adi"), String.valueOf(liste.getInt("kitapSayisi")),
                liste.getString("isim"), liste.getString("coverURL1"), liste.getString("coverURL2"),
                liste.getString("coverURL3"), liste.getString("UUID"));
    }
}
