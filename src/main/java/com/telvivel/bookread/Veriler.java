/*
 * Holds two mutable ints, gun and sayfaSayisi, set together by the constructor; the get and set
 * pairs name the second one Sayfa_sayisi.
 */
package com.telvivel.bookread;

public class Veriler {
    int gun;
    int sayfaSayisi;

    public Veriler(int gun, int sayfa_sayisi) {
        this.gun = gun;
        this.sayfaSayisi = sayfa_sayisi;
    }

    public int getGun() {
        return gun;
    }

    public int getSayfa_sayisi() {
        return sayfaSayisi;
    }

    public void setGun(int gun) {
        this.gun = gun;
    }

    public void setSayfa_sayisi(int sayfa_sayisi) {
        this.sayfaSayisi = sayfa_sayisi;
    }
}
