package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the app tests: the stubs/ backend runs on this machine and the app is driven from its start. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Loads the backend outside Robolectric's sandboxes, so tests in every sandbox share the one server. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend").build();
        }
    }

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The first-run language dialog was answered earlier (Turkish unless bookLang says otherwise). */
    protected static void firstRunDone(int bookLang) {
        context().getSharedPreferences("FirstPreference", 0).edit()
                .putBoolean("isFirstRuns", false).putInt("book_lang", bookLang).putInt("app_lang", bookLang).apply();
    }

    /** Idles the main looper, where the network answers arrive, until the condition holds (at most 20 s). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No request whose path starts with {@code prefix} reached the backend over plain HTTP. */
    protected static void assertEncrypted(String prefix) {
        assertTrue(prefix + " sent in cleartext", BackendServer.cleartextPaths().stream().noneMatch(p -> p.startsWith(prefix)));
    }

    /** Launches the home screen as a phone would. */
    protected static Main2Activity startHome() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** Follows the activity that {@code from} started last and brings it up with that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The item count of a list once it has at least {@code atLeast} items. */
    protected static int itemsOf(RecyclerView list, int atLeast) {
        waitUntil("list items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast);
        return list.getAdapter().getItemCount();
    }

    /** The view of item {@code position}, laid out. */
    protected static View itemView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not shown", holder);
        return holder.itemView;
    }
}
