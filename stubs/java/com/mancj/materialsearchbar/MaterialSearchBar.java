// Stand-in for the MaterialSearchBar library (com.mancj:MaterialSearchBar, not served by any registry):
// a one-line search field with a clear button, written from the app's callers only.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    public static final int BUTTON_BACK = 3;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText input;
    private final GradientDrawable background = new GradientDrawable();
    private final List<String> lastSuggestions = new ArrayList<>();
    private OnSearchActionListener listener;
    private boolean searchEnabled;
    private boolean suggestionsVisible;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(12), 0, dp(4), 0);
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        setBackground(background);
        // The bar itself can hold focus, so closeSearch() can take the focus away from the input.
        setFocusableInTouchMode(true);

        input = new AppCompatEditText(context);
        input.setBackground(null);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.GRAY);
        input.setHint(android.R.string.search_go);
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setSearchEnabled(true);
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                return false;
            }
            String text = getText();
            if (!text.trim().isEmpty()) {
                lastSuggestions.remove(text);
                lastSuggestions.add(0, text);
            }
            if (listener != null) {
                listener.onSearchConfirmed(text);
            }
            return true;
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The app's layouts know this button as R.id.mt_clear; the id is looked up by name so this
        // class does not depend on the app's R. It empties the field and reports BUTTON_BACK,
        // which both callers answer with closeSearch().
        ImageView clear = new AppCompatImageView(context);
        int clearId = getResources().getIdentifier("mt_clear", "id", context.getPackageName());
        clear.setId(clearId != 0 ? clearId : View.NO_ID);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setContentDescription("Clear");
        clear.setPadding(dp(8), dp(8), dp(8), dp(8));
        clear.setOnClickListener(v -> {
            input.setText("");
            if (listener != null) {
                listener.onButtonClicked(BUTTON_BACK);
            }
        });
        addView(clear, new LayoutParams(dp(40), dp(40)));
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        input.setText(text);
    }

    public String getText() {
        return input.getText() == null ? "" : input.getText().toString();
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    /** Opens the search: focuses the input and shows the keyboard. */
    @Override
    public boolean performClick() {
        super.performClick();
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
        setSearchEnabled(true);
        return true;
    }

    /** Closes the search: hides the keyboard and moves the focus off the input. */
    public void closeSearch() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        if (input.hasFocus()) {
            requestFocus();
        }
        suggestionsVisible = false;
        setSearchEnabled(false);
    }

    public void setCardViewElevation(int elevation) {
        setElevation(dp(elevation));
    }

    public void setRoundedSearchBarEnabled(boolean rounded) {
        background.setCornerRadius(dp(rounded ? 24 : 4));
    }

    /** The confirmed searches of this bar, newest first (the stand-in keeps no list on disk). */
    public List<String> getLastSuggestions() {
        return lastSuggestions;
    }

    /** The stand-in draws no suggestion list; it only keeps the shown/hidden state. */
    public boolean isSuggestionsVisible() {
        return suggestionsVisible;
    }

    public void showSuggestionsList() {
        suggestionsVisible = true;
    }

    public void hideSuggestionsList() {
        suggestionsVisible = false;
    }

    private void setSearchEnabled(boolean enabled) {
        if (searchEnabled == enabled) {
            return;
        }
        searchEnabled = enabled;
        if (listener != null) {
            listener.onSearchStateChanged(enabled);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
