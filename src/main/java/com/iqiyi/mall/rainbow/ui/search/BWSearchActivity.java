/*
 * A search screen that stacks a suggestion fragment and a result fragment in one container,
 * switches between them, and manages a custom action bar with an input box and clear, cancel and
 * back controls. Searches start either from a tag tap in the suggestion fragment or from the
 * editor action here, which also routes through that fragment so the keyword is recorded. Both
 * paths come back through onSearch, which fills the input box, runs the result fragment's search
 * and switches to results. Tapping the input box returns to suggestions. The keyboard visibility
 * callbacks and the text watcher together decide when the clear button and the cursor are shown.
 */
package com.iqiyi.mall.rainbow.ui.search;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.util.KeyboardVisibilityMonitor;

@Route(path = "/app/ACTIVITY_SEARCH")
public class BWSearchActivity extends MallBaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, KeyboardVisibilityMonitor.KeyboardListener, BWSearchFragment.SearchListener {

    private EditText inputBox;
    private View backView;
    private View cancelView;
    private View clearView;
    private View editorContainer;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Both fragments are created and added in findViewByIds and stay added; only their hidden
     * state changes.
     */
    private SearchFragment resultFragment;
    private BWSearchFragment searchFragment;

    /**
     * Null if the system service lookup throws; the keyboard helpers then do nothing.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Shows one fragment and hides the other in a single transaction, then matches the action bar:
     * true means suggestions with the cancel button, false means results with the back button.
     */
    private void switchFragment(boolean showSuggest) {
        if (showSuggest) {
            getSupportFragmentManager().beginTransaction()
                    .show(searchFragment)
                    .hide(resultFragment).commit();

        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(resultFragment)
                    .hide(searchFragment).commit();
        }
        setActionBarMode(showSuggest);
    }

    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    private void setStatusBarTransparent() {
        // Applies only on Lollipop and later: content is laid out under the status bar, which is
        // painted white with dark icons from the light status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            // 设置状态栏具体的状态
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    private void showKeyboard() {
        if (inputMethodManager != null) {
            // SHOW_FORCED asks the input method to show even where it would skip an implicit
            // request.
            inputMethodManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onSearch(String keyword, BWSearchFragment.SearchType type, long categoryId) {
        // An empty keyword falls back to the input box's hint, which setSearchHint fills from the
        // server's default keyword, so a blank search uses that suggestion.
        if (keyword == null || keyword.isEmpty()) {
            keyword = (String) inputBox.getHint();
        }
        LogUtils.i("search by = " + keyword);
        // Setting the text fires onTextChanged, which shows the clear button; once the keyboard is
        // reported hidden, onKeyboardHidden hides it again.
        inputBox.setText(keyword);
        // Puts the cursor at the end of the keyword, for example index 5 for "shoes".
        inputBox.setSelection(keyword.length());
        // categoryId is 0 for typed and history searches, and the parsed keyword id for hot tags.
        resultFragment.search(keyword, categoryId);
        switchFragment(false);
        hideKeyboard();
    }

    /**
     * Suggestion mode hides back, shows cancel and sets a 20dp left margin on the editor
     * container; result mode shows back, removes cancel and uses 5dp. The cast requires the
     * container to sit in a LinearLayout, and the margin is written into its existing params
     * object.
     */
    void setActionBarMode(boolean showSuggest) {
        backView.setVisibility(showSuggest ? View.GONE : View.VISIBLE);
        cancelView.setVisibility(showSuggest ? View.VISIBLE : View.GONE);
        ((LinearLayout.LayoutParams) editorContainer.getLayoutParams()).leftMargin =
                DeviceUtil.dip2px(showSuggest ? 20f : 5f);
    }

    @Override
    public void findViewByIds(View view) {
        searchFragment = new BWSearchFragment();
        resultFragment = new SearchFragment();
        // The result fragment is added before the suggestion fragment, so the suggestion fragment
        // sits on top in the same container, and switchFragment(true) below hides the results.
        // commit runs asynchronously, so the listener set next is already in place before the
        // suggestion fragment creates its views and starts its network request.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_root, resultFragment)
                .add(R.id.fragment_root, searchFragment).commit();
        searchFragment.setSearchListener(this);

        // A failure here is ignored and leaves inputMethodManager null.
        try {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        } catch (Exception e) {

        }

        inputBox = view.findViewById(R.id.input_box);
        inputBox.setOnClickListener(this);
        inputBox.setOnEditorActionListener(this);
        inputBox.addTextChangedListener(this);
        cancelView = view.findViewById(R.id.tv_input_cancel);
        clearView = view.findViewById(R.id.search_input_clear);
        cancelView.setOnClickListener(this);
        clearView.setOnClickListener(this);

        editorContainer = view.findViewById(R.id.search_action_editor_container);
        backView = view.findViewById(R.id.search_action_back);
        backView.setOnClickListener(this);

        setActionBarMode(true);
        switchFragment(true);
        // Taps on empty space in the fragment container dismiss the keyboard.
        view.findViewById(R.id.fragment_root).setOnClickListener(this);
        // Registers this activity for the keyboard shown and hidden callbacks below.
        KeyboardVisibilityMonitor.attach(this, this);
    }

    @Override
    public void finish() {
        // Cancel and back both end up here, so leaving the screen by either one also tries to hide
        // the keyboard.
        super.finish();
        hideKeyboard();
    }

    @Override
    public void setSearchHint(String hint) {
        // Called by the suggestion fragment with the default keyword; the hint becomes the
        // fallback search text in onSearch and onEditorAction.
        inputBox.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_box:
                // Tapping the input box on the results screen goes back to suggestions and raises
                // the keyboard.
                switchFragment(true);
                showKeyboard();
                break;
            case R.id.tv_input_cancel:
            case R.id.search_action_back:
                finish();
                break;
            case R.id.search_input_clear:
                // Clearing fires onTextChanged, which hides the clear button.
                inputBox.setText("");
                break;
            case R.id.fragment_root:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isSupportExitActivityAnim() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar flags are set before the content view is inflated.
        setStatusBarTransparent();
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        String text = inputBox.getText().toString();
        // Blank or whitespace-only input searches the hint instead; non-blank text is sent
        // untrimmed. Any editor action starts a search, whatever its actionId; for a key event
        // only the key down counts. The search goes through the suggestion fragment so the
        // keyword is stored in history first.
        text = text.trim().isEmpty() ? inputBox.getHint().toString() : text;
        searchFragment.performSearch(text, BWSearchFragment.SearchType.INPUT, 0);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the keyboard on every resume, including when the user returns from another
        // screen.
        showKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or empty text hides the clear button, and INVISIBLE keeps its space in the layout;
        // any character shows it.
        int visible = ((s == null || TextUtils.isEmpty(s.toString())) ? View.INVISIBLE : View.VISIBLE);
        clearView.setVisibility(visible);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onKeyboardHidden(int height) {
        // With the keyboard down, the cursor and the clear button are hidden even if text remains.
        inputBox.setCursorVisible(false);
        clearView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onKeyboardShown(int height) {
        inputBox.setCursorVisible(true);
        // The clear button comes back only when there is text, matching onTextChanged.
        if (!inputBox.getText().toString().isEmpty()) {
            clearView.setVisibility(View.VISIBLE);
        }
    }
}
