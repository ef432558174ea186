/*
 * Opens, from a book's details, the grid of all the author's books and then the grid of one tapped
 * category tag. Each grid must list the titles the backend gives for that filter, in the backend's
 * order. Tapping a grid item opens that book's details.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.State;

/** All books of the author, and of a tapped category tag, from the details; a tap opens a book. */
public class AuthorBooksTest extends BookScreenTest {

    @Test
    public void authorsAndCategorysBooksOpenFromTheDetails() {
        BookDetails details = openPopular(0);
        State.Book book = bookOf(details);
        details.findViewById(R.id.btn_tumu_author).performClick();
        // The author button shows its grid as a dialog fragment, which is dismissed before the tag
        // is tapped.
        DialogFragment authors = (DialogFragment) shownFragment(details);
        RecyclerView grid = authors.requireView().findViewById(R.id.recyclerview_book_grid);
        // The comparator ranks every pair as equal, so it adds no order of its own.
        List<String> byAuthor = backendTitles(b -> b.author.equals(book.author), (a, b) -> 0);
        assertEquals(byAuthor, titles(grid, itemsOf(grid, byAuthor.size())));
        authors.dismiss();

        TextView tags = details.findViewById(R.id.textViewCategory);
        ((Spanned) tags.getText()).getSpans(0, tags.length(), ClickableSpan.class)[1].onClick(tags);
        // The expected category is the second comma-separated entry of the book's Category field,
        // matching the tapped span.
        String category = book.category.split(",")[1];
        grid = shownFragment(details).requireView().findViewById(R.id.recyclerview_book_grid);
        // A book belongs if any of its comma-separated categories equals the tapped one exactly.
        List<String> inCategory = backendTitles(b -> Arrays.asList(b.category.split(",")).contains(category), (a, b) -> 0);
        assertEquals(inCategory, titles(grid, itemsOf(grid, inCategory.size())));
        itemView(grid, 0).findViewById(R.id.cardview_id).performClick();
        // The grid's first item must open BookDetails showing that same title.
        assertEquals(inCategory.get(0), text(follow(details, BookDetails.class), R.id.textView7));
    }
}
