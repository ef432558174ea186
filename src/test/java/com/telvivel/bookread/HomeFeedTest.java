/*
 * Waits for home's random, popular, latest and lists rows to fill from the backend. It checks that
 * the latest row leads with the book of highest id, then draws the window to a PNG once covers
 * show. The second test chooses English at first run and checks that the latest row shows a title
 * from the English book set. Native graphics and the fixed screen qualifiers give the drawing real
 * pixels and a set size.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendServer;

/** The home feed (random, recommended, latest) comes from the backend; also the app's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeFeedTest extends AppTest {

    @Test
    public void homeTabsShowTheBackendsBooks() throws IOException {
        firstRunDone(0);
        Main2Activity home = startHome();
        RecyclerView random = home.findViewById(R.id.recyclerview_id1);
        RecyclerView popular = home.findViewById(R.id.recyclerview_id2);
        RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
        // The latest row is waited to a full page; the other rows only need their first items
        // before being read.
        itemsOf(latest, backend.State.PAGE);
        itemsOf(random, 1);
        itemsOf(popular, 8);
        itemsOf((RecyclerView) home.findViewById(R.id.recyclerview_listeler_tab2), 1);

        // The highest id stands for the newest book, which the latest row must show first.
        String newest = BackendServer.state().books(false).stream()
                .max((a, b) -> Integer.compare(a.id, b.id)).get().title;
        TextView first = itemView(latest, 0).findViewById(R.id.textViewBook1);
        assertEquals(newest, first.getText().toString());

        // The screenshot is taken only once the first popular cover's image view is visible.
        waitUntil("covers drawn", () -> itemView(popular, 0).findViewById(R.id.imageViewBook1_new).getVisibility() == View.VISIBLE);
        save(home.getWindow().getDecorView(), new File("target/screens/home.png"));
    }

    @Test
    public void englishFeedComesFromTheEnglishBooks() {
        // Argument 1 picks English books, the set books(true) returns.
        firstRunDone(1);
        Main2Activity home = startHome();
        RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
        itemsOf(latest, 1);
        String shown = ((TextView) itemView(latest, 0).findViewById(R.id.textViewBook1)).getText().toString();
        assertTrue(shown, BackendServer.state().books(true).stream().anyMatch(b -> b.title.equals(shown)));
    }

    /** Draws the screen into a PNG for a person to look at. */
    static void save(View screen, File file) throws IOException {
        // A view with zero width or height would make createBitmap throw, so the window must be
        // laid out first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates target/screens on first use; the result is ignored because the folder may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
