package com.telvivel.bookread.fragments;

/**
 * All books of one author (argument "author"), shown by BookDetails' "all" button.
 */
public class AuthorsBooksFragment extends BookGridFragment {

    @Override
    protected String argName() {
        return "author";
    }

    @Override
    protected String phpName() {
        return "yazarKitaplari.php";
    }
}
