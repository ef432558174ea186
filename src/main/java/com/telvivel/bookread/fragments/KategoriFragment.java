package com.telvivel.bookread.fragments;

/**
 * All books of one category (argument "kategori", the name as a book's Category field has it),
 * shown when a category tag on BookDetails is tapped.
 */
public class KategoriFragment extends BookGridFragment {

    @Override
    protected String argName() {
        return "kategori";
    }

    @Override
    protected String phpName() {
        return "kategoriKitaplari.php";
    }
}
