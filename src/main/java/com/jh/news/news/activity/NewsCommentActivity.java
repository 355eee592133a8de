/*
 * Provides a translucent compose screen for writing a comment or reply on a news item, with a
 * 400-character limit, an emoticon panel, an optional location line and voice input, and passes
 * the outcome back to the calling screen. Callers start it through the static start helpers, which
 * pack a PostCommentDTO and optional draft text into the intent; onCreate reads these extras, then
 * findView and setOnClickListener wire up the views. The keyboard-state listener, a Timer and a
 * Handler work together so that the emoticon popup is opened or closed in a separate message after
 * the soft keyboard changes. Pressing send builds a fresh PostCommentDTO and posts it. On success
 * the screen finishes with result code 100, while leaving without sending finishes with code 200
 * and the unsent draft.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.search.view.SearchEditText;
import com.jh.net.JHIOException;
import com.jh.news.R;
import com.jh.news.com.model.ExpressionStorage;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.more.activity.SearchEditTextActivity;
import com.jh.news.news.expression.ExpressionHistory;
import com.jh.news.news.expression.ExpressionWindow;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.view.KeyboardLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * All buttons route through onClick. setEditText, showToastShort and the isPaused flag come from
 * SearchEditTextActivity.
 */
public class NewsCommentActivity extends SearchEditTextActivity implements
        View.OnClickListener {

    private LayoutInflater inflater;
    private View parent;

    private static final int LOCATION_HEIGHT1 = -30;

    private static final int LOCATION_HEIGHT2 = -50;

    private static final int LOCATION_HEIGHT3 = -60;

    private static final int LOCATION_HEIGHT4 = -85;

    private static final int LOCATION_HEIGHT5 = 10;

    private static final int RESOLUTION480 = 480;
    private static final int RESOLUTION854 = 854;
    private static final int RESOLUTION720 = 720;
    private static final int RESOLUTION1080 = 1080;
    private static final int RESOLUTION320 = 320;
    private static final int RESOLUTION1280 = 1280;
    private static final int RESOLUTION1776 = 1776;

    // 基本素材
    private ViewPager viewPager;
    private RelativeLayout ivExpression;
    private RelativeLayout ivLocation;
    private RelativeLayout ivVoice;
    private Button btReturn;
    private RelativeLayout btSend;
    private EditText etContent;
    private TextView tvNumber;
    private List<View> listViews;
    private List<View> dots;
    /**
     * Ids copied from the incoming DTO in onCreate and then into every PostCommentDTO that
     * sendComment builds; commentId is copied only when it is non-empty.
     */
    private String newId;
    private String commentId;
    private String toUserId;
    private String parentId;

    /**
     * Holds the request of the send in progress, and the completion Runnables read its result back
     * from this field. btSend stays disabled until that callback runs, so a second tap cannot
     * replace it in the meantime.
     */
    private PostCommentDTO post;
    /**
     * Kept across sends: these are assigned only when the user has location info, so a later send
     * without location info reuses the previous values.
     */
    private String cityInfo;
    private String provinceInfo;
    private ProgressDialog sendDialog;
    private SharedPreferences sharedPreferences;

    /**
     * Addresses from the user's stored location, and only the first entry is shown or sent.
     * onCreate falls back to an empty list when the location info or the user is missing.
     */
    private List<String> address;
    /**
     * The draft text passed in by the caller; onResume overwrites it with the editor's current
     * text.
     */
    private String oldContent;
    /**
     * Returned unchanged by goBack so the caller can match the unsent draft to the reply it
     * belongs to.
     */
    private String oldCommentId;
    private PopupWindow expressionPopupwindow;
    /**
     * Set when the user asks for the emoticon panel and cleared once the popup is actually shown.
     * The keyboard listener opens the panel on state -2 only while this is true, so an ordinary
     * keyboard change does not pop it up.
     */
    private boolean expressionboolean = false;
    private PopupWindow locationPopupwindow;
    /**
     * Screen size in pixels, read at the end of onCreate.
     */
    private int height;
    private int width;
    private String sharedPreferenceskey = "pinglunyu";
    private InputMethodManager imm;

    private ExpressionHistory expressionHistory;
    private LinearLayout expressionlayout;
    private LinearLayout newslocationlayout;
    private LinearLayout activity_new_comment_bg;

    /**
     * A single Timer thread is shared by all the 1 ms delays. Its tasks only send messages to
     * handler, so the view changes still run in handler's messages and not on the timer thread.
     */
    private Timer timer = new Timer();
    /**
     * The listener clears this field itself after its first fix, and onStop's null check relies on
     * that.
     */
    private NewsJHLocationListener mJhLocationListener;

    /**
     * The value -1 means the screen was not opened as a reply from a grouped list. Any other value
     * hides the location button in findView and is echoed back in the success result.
     */
    private int groupPosition = -1;

    private static final int BYTE_LENGTH = 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and the no-title feature are applied before setContentView, because window
        // features cannot be requested after the content is set.
        setTheme(android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_comment);

        registerLocationListener();
        expressionHistory = new ExpressionHistory(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getUser_2() or its location info may be missing. Any NullPointerException here leaves an
        // empty address list so that the later size checks still work.
        try {
            if (NewsApplication.getUser_2().getLocationInfo() != null) {
                this.address = NewsApplication.getUser_2().getLocationInfo()
                        .getAddresses();
            } else {
                this.address = new ArrayList<String>();
            }
        } catch (NullPointerException e) {
            this.address = new ArrayList<String>();
        }
        // The DTO extra is required, because its ids are read a few lines below; every start
        // helper puts it in under the DTO key.
        PostCommentDTO dto = (PostCommentDTO) getIntent().getSerializableExtra(
                DTO);
        oldContent = getIntent().getStringExtra("oldContent");
        oldCommentId = getIntent().getStringExtra("oldCommentId");
        // These extras must be read before findView, which uses groupPosition to hide the location
        // button and oldContent to prefill the editor.
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        iscomment = getIntent().getBooleanExtra("iscomment", false);
        sharedPreferences = getPreferences(0);
        newId = dto.getNewId();
        commentId = dto.getCommentId();
        toUserId = dto.getToUserId();
        parentId = dto.getParentId();
        inflater = LayoutInflater.from(this);
        parent = inflater.inflate(R.layout.activity_news_comment, null);
        listViews = new ArrayList<View>();
        dots = new ArrayList<View>();
        findView();
        setOnClickListener();
        setEditText(etContent);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * expressionMethod calls this to switch from an open emoticon popup back to typing in
     * etContent.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard using etContent's window token; expressionMethod relies on the resulting
     * keyboard-state change to open the panel.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    /**
     * Registers a new listener for network-provider location updates, and any registration error
     * is only logged. It is called again from locationMethod and from the failure paths of
     * createLocationPopupwindow to ask for another fix.
     */
    private void registerLocationListener() {
        mJhLocationListener = new NewsJHLocationListener();
        if (mJhLocationListener != null) {
            try {
                LocationService.getInstance().registerListener(this,
                        ProviderEnum.NETWROK, 0, 0, mJhLocationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads comma-separated words from the blackword.txt asset with one read into a 1 MiB buffer,
     * publishes the list to NewsApplication and returns it. For example, "a,b,c" gives [a, b, c]
     * as a fixed-size list. Any failure returns null, and so does an empty asset, because read
     * returns -1 and the String constructor then throws.
     */
    private List<String> getBlackword() {
        List<String> words = null;
        try {
            InputStream is = getAssets().open("blackword.txt");
            byte[] b = new byte[1024 * 1024];
            int len = is.read(b);
            String[] arr = new String(b, 0, len).split(",");
            words=Arrays.asList(arr);
            is.close();
            NewsApplication.getInstance().setWords(words);
        } catch (Exception e) {
            e.printStackTrace();
            words = null;
        }
        return words;
    }

    /**
     * Looks up all views and builds both panels; it must run after the intent extras are read.
     */
    private void findView() {
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        ivExpression = (RelativeLayout) findViewById(R.id.activity_news_comment_expression);
        ivLocation = (RelativeLayout) findViewById(R.id.activity_news_comment_location);
        if (groupPosition != -1) {
            ivLocation.setVisibility(View.GONE);
        }
        ivVoice = (RelativeLayout) findViewById(R.id.activity_news_comment_voice);
        btReturn = (Button) findViewById(R.id.include_nav_comment_return);
        btSend = (RelativeLayout) findViewById(R.id.include_nav_comment_send_rl);
        etContent = (EditText) findViewById(R.id.activity_news_comment_edittext);
        tvNumber = (TextView) findViewById(R.id.activity_news_comment_number);
        activity_new_comment_bg = (LinearLayout) findViewById(R.id.activity_new_comment_bg);
        activity_news_comment_closelayout = findViewById(R.id.activity_news_comment_closelayout);

        // The passed-in draft is run through SmileyParser.replace before it is displayed, and the
        // cursor is placed at the end, measured by the raw string length.
        if (!TextUtils.isEmpty(oldContent)) {
            etContent.setText(SmileyParser.getInstance().replace(oldContent));
            etContent.setSelection(oldContent.length());
        }
        createExpressionPopupwindow(); // 必须要调用   否则键盘监听无效
        // A location row is added only when an address is already known. Otherwise
        // newslocationlayout stays null, which locationMethod and sendComment treat as no
        // location.
        createLocationPopupwindow();
    }

    private void setOnClickListener() {
        activity_news_comment_closelayout.setOnClickListener(this);
        ivExpression.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        btReturn.setOnClickListener(this);
        btSend.setOnClickListener(this);
        setEdittextContentTextChanged();
        // Attaches the keyboard-state listener that drives the emoticon panel; the panel built in
        // findView must already exist for it to work.
        keyboardLayout.setOnkbdStateListener(kybdsChangeListener);
    }

    private KeyboardLayout keyboardLayout;

    /**
     * Request codes passed to startActivityForResult by the start helpers, so that the caller's
     * onActivityResult can tell which path opened the screen.
     */
    private static final int FROMCOMMENT = 0;
    private static final int FROMREPLY = 1;
    private static final int FROMCONTENT = 2;
    private static final String DTO = "dto";
    private static final String KUOHAO_LEFT = "[";
    private static final String KUOHAO_RIGHT = "]";
    /**
     * Maximum number of characters in the editor, counted on the raw text, so an emoticon counts
     * by the full length of its key.
     */
    private static final int TEXT_LENGTH = 400;
    /**
     * The minimum remaining room selectExpression needs before it inserts from the grid, and the
     * fixed code length that deleteExpression1 removes.
     */
    private static final int LENGTH4 = 4;
    /**
     * Handler message codes: HIDEEXPRESSION makes the panel layout visible and schedules BIAOQING,
     * which shows the popup, while SHOWEXPRESSION hides the layout and dismisses the popup.
     */
    private static final int HIDEEXPRESSION = 8;
    private static final int SHOWEXPRESSION = 6;
    private static final int EXPRESSION_TIME = 3;
    private static final int BIAOQING = 16;

    /**
     * A tap area that closes the screen, which acts only once isTop is set.
     */
    private View activity_news_comment_closelayout;
    /**
     * Chooses which message is shown when a send fails because its target has been deleted.
     */
    private boolean iscomment;
    /**
     * A shared toast: showToastShort replaces it, and the length checks reuse whichever toast is
     * already held.
     */
    private Toast toast;

    private void setEdittextContentTextChanged() {
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Updates the remaining-count label; for example, 390 characters shows 10 followed
                // by the word string. Above 400 the label keeps its old value until
                // afterTextChanged trims the text, which fires this method again.
                String str = s.toString();
                length = str.length();
                if (length <= TEXT_LENGTH) {
                    tvNumber.setText((TEXT_LENGTH - length) + getString(R.string.word));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Removes the overflow just before the cursor. With 405 characters and the
                    // cursor at 405, 5 characters are deleted from 400 to 405; if the text before
                    // the cursor ends with ']', three more are removed, 8 in all. s.delete
                    // re-enters the watcher, and by then onTextChanged has set length to at most
                    // 400, so the nested call deletes nothing. A cursor too close to the start
                    // makes delete throw, and that exception is only logged.
                    if (length > TEXT_LENGTH) {
                        selectionStart = etContent.getSelectionStart();
                        if (toast == null) {
                            toast = Toast.makeText(NewsCommentActivity.this,
                                    getString(R.string.wordoutnumber200),
                                    Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        if (s.toString().substring(0, selectionStart).endsWith(
                                KUOHAO_RIGHT)) {
                            s.delete(selectionStart
                                    - (length + 3 - TEXT_LENGTH),
                                    selectionStart);
                        } else {
                            s.delete(selectionStart
                                    - (length - TEXT_LENGTH), selectionStart);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setEdittextContentOnTouch() {
        // The listener returns false for every action, so the EditText still handles all touches
        // itself.
        etContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    break;
                }
                return false;
            }
        });

    }

    /**
     * Raw text length as last seen by onTextChanged; afterTextChanged and selectExpression read it
     * instead of measuring the text again.
     */
    private int length;
    private int selectionStart;

    /**
     * Counts the '[' characters in str; for example, "[a]x[b]" gives 2.
     */
    public int getNewStr(String str) {
        int num = 0;
        char[] arr = str.toCharArray();
        for (int x = 0; x < arr.length; x++) {
            if ('[' == arr[x]) {
                num++;
            }
        }
        return num;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The inherited isPaused flag is cleared here and set in onPause.
        isPaused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the current text back through SmileyParser.replace, as findView does for the
        // passed-in draft, and moves the cursor to the end; oldContent is overwritten with the
        // current text here.
        oldContent = etContent.getText().toString();
        if (!TextUtils.isEmpty(oldContent)) {
            etContent.setText(SmileyParser.getInstance().replace(oldContent));
            etContent.setSelection(oldContent.length());
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only a gain of focus sets this. The close area ignores taps until the window has
            // focus, and voiceMethod clears the flag again.
            isTop = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (toast != null) {
        }
        // Hides the emoticon panel so that it is not left open while the screen is paused.
        dismissPopupwindow();
    }

    @Override
    public void showToastShort(String msg) {
        // Cancels the previous toast so that only the newest message is visible.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onStop() {
        // Unregisters location updates and closes both popups. Any exception is only logged, so
        // super.onStop always runs.
        try {
            if (mJhLocationListener != null) {
                LocationService.getInstance().unregisterListener(
                        mJhLocationListener);
            }

            if (locationPopupwindow != null && locationPopupwindow.isShowing()) {
                locationPopupwindow.dismiss();
            }
            if (expressionPopupwindow != null
                    && expressionPopupwindow.isShowing()) {
                expressionPopupwindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Toggles the location row, whose visibility decides whether sendComment attaches the address.
     * If the row was never built because no address was known, it tells the user, asks for a fresh
     * fix and, when location info is stored by now, builds the row from the new addresses.
     */
    private void locationMethod() {
        if (newslocationlayout != null
                && newslocationlayout.getVisibility() == View.VISIBLE) {
            newslocationlayout.setVisibility(View.GONE);
        } else {
            if (newslocationlayout != null) {
                newslocationlayout.setVisibility(View.VISIBLE);
            } else {
                showToastShort(getString(R.string.location));
                registerLocationListener();
                if (NewsApplication.getUser_2().getLocationInfo() != null) {
                    this.address = NewsApplication.getUser_2()
                            .getLocationInfo().getAddresses();
                    createLocationPopupwindow();
                }

            }
        }
    }

    private void createLocationPopupwindow() {
        // Inflates a row showing address.get(0) into news_location_layout and keeps that container
        // in newslocationlayout. Each listed failure shows the location toast and registers the
        // listener again.
        try {
            if (this.address != null && this.address.size() > 0) {
                String location = address.get(0);
                View view = inflater.inflate(R.layout.location, null);
                TextView tv_location = (TextView) view
                        .findViewById(R.id.location_content);
                tv_location.setText(location);
                newslocationlayout = (LinearLayout) findViewById(R.id.news_location_layout);
                newslocationlayout.addView(view);
            }
        } catch (NullPointerException e) {
            showToastShort(getString(R.string.location));
            registerLocationListener();
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            showToastShort(getString(R.string.location));
            registerLocationListener();
            e.printStackTrace();
        } catch (RejectedExecutionException e) {
            showToastShort(getString(R.string.location));
            registerLocationListener();
            e.printStackTrace();
        } catch (JHIOException e) {
            showToastShort(getString(R.string.location));
            registerLocationListener();
            e.printStackTrace();
        }

    }

    /**
     * If the popup is already showing, it brings the keyboard back instead. Otherwise it sets
     * expressionboolean and, when the panel layout is hidden, either hides the keyboard and leaves
     * the keyboard listener to open the panel, or, with no keyboard up, sends HIDEEXPRESSION at
     * once. Each listed exception shows the load-failure toast.
     */
    private void expressionMethod() {
        try {
            if (expressionPopupwindow != null
                    && expressionPopupwindow.isShowing()) {
                showSoftKeyboard();
            } else {
                expressionboolean = true;
                if (expressionlayout.getVisibility() != View.VISIBLE) {
                    if (keyboardLayout.ismHasKeybord()) {
                        hideSoftKeyboard();
                    } else {
                        handler.sendEmptyMessage(HIDEEXPRESSION);
                    }
                }
            }
        } catch (NullPointerException e) {
            showToastShort(getString(R.string.get_expression_fail));
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            showToastShort(getString(R.string.get_expression_fail));
            e.printStackTrace();
        } catch (RejectedExecutionException e) {
            showToastShort(getString(R.string.get_expression_fail));
            e.printStackTrace();
        } catch (JHIOException e) {
            showToastShort(getString(R.string.get_expression_fail));
            e.printStackTrace();
        }

    }

    /**
     * Reacts to the keyboard states reported by KeyboardLayout. It first rebuilds the panel if
     * expressionlayout is still null, because both handler paths use that view.
     */
    KeyboardLayout.onKybdsChangeListener kybdsChangeListener = new KeyboardLayout.onKybdsChangeListener() {

        @Override
        public void onKeyBoardStateChange(int state) {
            if (expressionlayout == null) {
                createExpressionPopupwindow();
            }
            switch (state) {
            // The timer task sends SHOWEXPRESSION after 1 ms, so the layout is hidden and the
            // popup dismissed in a later handler message rather than inside this callback.
            case -3:
                // hide the expression panel
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(SHOWEXPRESSION);

                    }
                }, 1);
                break;
            // A -2 report opens the panel only when expressionMethod asked for it through
            // expressionboolean; any other -2 report is ignored.
            case -2:
                // show the expression panel if it was requested
                if (expressionboolean) {
                    handler.sendEmptyMessage(HIDEEXPRESSION);
                }

                break;
            default:
                break;
            }
        }
    };
    /**
     * Created with the activity on the main thread, so the view changes for all three codes run
     * there. Each code is checked by its own if, and false is always returned.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HIDEEXPRESSION) {
                // Makes the panel layout visible first, then schedules BIAOQING 1 ms later, so the
                // popup is shown in a separate message after this change.
                expressionlayout.setVisibility(View.VISIBLE);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(BIAOQING);

                    }
                }, 1);

            }

            if (msg.what == SHOWEXPRESSION) {
                expressionlayout.setVisibility(View.GONE);
                if (expressionPopupwindow != null) {
                    expressionPopupwindow.dismiss();
                }

            }
            if (msg.what == BIAOQING) {
                // Shows the popup below activity_new_comment_bg only if it is not already showing,
                // and clears expressionboolean so that a later keyboard change does not reopen it.
                if (expressionPopupwindow != null
                        && !expressionPopupwindow.isShowing()) {
                    expressionPopupwindow.showAsDropDown(activity_new_comment_bg);
                    expressionboolean = false;
                }

            }
            return false;
        }
    });

    /**
     * Fills the expression pages (history, spirit, yellow emoji) and their tab data.
     * 
     * @param data
     * @param type
     */
    private void setData(ArrayList<Object[]> data, Object[] type) {

        // The tabs are parallel lists by index: the names history, spirit and yellowemoji go in
        // type[0], their icon ids in type[1], and the matching page data is added to data in the
        // same order.
        String history = "history";
        String spirit = "spirit";
        String yellowemoji = "yellowemoji";
        ArrayList<String> type_str = new ArrayList<String>();
        ArrayList<Integer> type_imgid = new ArrayList<Integer>();
        type_str.add(history);
        type_str.add(spirit);
        type_str.add(yellowemoji);
        type_imgid.add(R.drawable.expression_history);
        type_imgid.add(R.drawable.expression_danding);
        type_imgid.add(R.drawable.express_1);
        type[0] = type_str;
        type[1] = type_imgid;

        // History comes from ExpressionHistory as an array, while each of the two map pages is
        // wrapped in a one-element array holding its TreeMap from ExpressionStorage.
        Object[] his = expressionHistory.getExpressionHistory();

        TreeMap<String, Integer> spi_map = ExpressionStorage.getInstance()
                .getSpirit_map();
        TreeMap<String, Integer> yellow_map = ExpressionStorage.getInstance()
                .getYellow_map();
        data.add(his);
        data.add(new Object[] { spi_map });
        data.add(new Object[] { yellow_map });
    }

    /**
     * Finds expressionlayout, inflates the panel view, and gives ExpressionWindow the tab data and
     * two callbacks. That view becomes the popup's content, full width with wrap-content height
     * and a solid background drawable. Each call replaces the previous popup.
     */
    private void createExpressionPopupwindow() {
        expressionlayout = (LinearLayout) findViewById(R.id.expressionlayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.expressionlay, null);
        ArrayList<Object[]> data = new ArrayList<Object[]>();
        Object[] type = new Object[2];
        setData(data, type);
        new ExpressionWindow(this, view, data, type, new ExpressionWindow.IDel() {

            @Override
            public void del() {
                // Uses the same bracket-aware backspace as the grid's delete cell.
                deleteExpression();
            }
        }, new ExpressionWindow.IItemSelected() {

            @Override
            public void itemSelected(SpannableString type, int imgid) {
                // The chosen item is saved to the temporary history and inserted at the cursor.
                // Unlike selectExpression there is no check for remaining room here, so
                // afterTextChanged trims any overflow.
                expressionHistory.saveTempExpressionHistory(type.toString(),
                        imgid);

                etContent.getText().insert(etContent.getSelectionStart(), type);
            }
        });

        expressionPopupwindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        expressionPopupwindow.setBackgroundDrawable(new ColorDrawable(
                0xFF888888));
    }

    private void createExpressionPopupwindow1() {
    }

    private void setViewPager() {
    }

    /**
     * Grid adapter over one emoticon map: keys and drawable ids are copied into parallel lists in
     * TreeMap key order, and one extra cell at the end acts as the delete button.
     */
    private class GridViewExpressionAdapter extends BaseAdapter {

        private TreeMap<String, Integer> map;
        private List<Integer> expressionId;
        private List<String> expressionStr;

        public GridViewExpressionAdapter(TreeMap<String, Integer> map) {
            this.map = map;
            expressionId = new ArrayList<Integer>();
            expressionStr = new ArrayList<String>();
            Set<Map.Entry<String, Integer>> set = map.entrySet();
            for (Map.Entry<String, Integer> entry : set) {
                expressionId.add(entry.getValue());
                expressionStr.add(entry.getKey());
            }
        }

        @Override
        public int getCount() {
            // For example, a map of 20 entries gives 21 cells: positions 0 to 19 are emoticons and
            // 20 is the delete cell.
            return map.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return expressionId.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final int x = position;
            View view = inflater.inflate(R.layout.expression_item, null);
            ImageView expressionImage = (ImageView) view
                    .findViewById(R.id.expression_item_imageview);
            // the last cell is the delete button
            if (position == map.size()) {
                expressionImage.setBackgroundResource(R.drawable.expression_delete);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteExpression();
                    }
                });
            } else {
                expressionImage.setBackgroundResource(expressionId
                        .get(position));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the captured position x so that each click handler inserts its own
                        // cell's emoticon.
                        selectExpression(x, expressionId, expressionStr);
                    }
                });
            }

            return view;
        }
    }

    /**
     * Set when the window gains focus and cleared by voiceMethod; the close area acts only while
     * this is true.
     */
    private boolean isTop = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoticon panel if its popup is showing; otherwise it hides the
        // keyboard and leaves through goBack, which returns the draft.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (expressionPopupwindow != null
                    && expressionPopupwindow.isShowing()) {
                dismissPopupwindow();
            } else {
                hideSoftKeyboard();
                goBack();
            }
        }

        return true;
    }

    // 关闭popupwindow
    private void dismissPopupwindow() {
        // Acts only while the panel layout is visible, hiding it together with its popup.
        if (expressionlayout != null) {
            if (expressionlayout.getVisibility() == View.VISIBLE) {
                expressionlayout.setVisibility(View.GONE);
                if (expressionPopupwindow != null) {
                    expressionPopupwindow.dismiss();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_news_comment_expression) {
            expressionMethod();
        } else if (v.getId() == R.id.activity_news_comment_location) {
            locationMethod();
        } else if (v.getId() == R.id.activity_news_comment_voice) {
            voiceMethod();
        } else if (v.getId() == R.id.include_nav_comment_return) {
            goBack();
        } else if (v.getId() == R.id.include_nav_comment_send_rl) {
            // The send button is disabled before anything else so that a second tap cannot start
            // another send. sendComment re-enables it on empty text, on an exception and in the
            // post callback. The emoticon history is saved from the untrimmed text.
            btSend.setEnabled(false);
            expressionHistory.saveExpressionHistory(etContent.getText().toString());
            sendComment();
        } else if (v.getId() == R.id.activity_news_comment_closelayout) {
            if (isTop) {
                hideSoftKeyboard();
                goBack();
            }
        }
    }

    private void sendComment() {
        try {

            // Text that is empty after trimming is refused with a toast and sends nothing.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToastShort(getString(R.string.comment_content_enpty));
                btSend.setEnabled(true);
            } else {
                sendDialog = new ProgressDialog(this,
                        getString(R.string.is_sending), true);
                if (sendDialog != null) {
                    sendDialog.show();
                }
                post = new PostCommentDTO();
                post.setContent(content);
                post.setNewId(newId);
                post.setToUserId(toUserId);
                post.setParentId(parentId);
                if (commentId != null && !"".equals(commentId)) {
                    post.setCommentId(commentId);
                }

                if (NewsApplication.getUser_2().getLocationInfo() != null) {
                    this.cityInfo = NewsApplication.getUser_2()
                            .getLocationInfo().getCity();
                    this.provinceInfo = NewsApplication.getUser_2()
                            .getLocationInfo().getProvince();
                }
                if (cityInfo == null) {
                    cityInfo = "";
                }
                if (provinceInfo == null) {
                    provinceInfo = "";
                }
                String locationInfo = "";
                // A city containing one of the R.string.beijing, tianjin, chongqing or shanghai
                // strings is sent on its own. Otherwise province and city are joined, so province
                // "X" and city "Y" give "XY". With no location info stored ever, both are empty
                // and "" is sent.
                if (cityInfo != null
                        && (cityInfo.contains(getString(R.string.beijing))
                                || cityInfo
                                        .contains(getString(R.string.tianjin))
                                || cityInfo
                                        .contains(getString(R.string.chongqing)) || cityInfo
                                    .contains(getString(R.string.shanghai)))) {
                    locationInfo = cityInfo;
                } else {
                    locationInfo = provinceInfo + cityInfo;
                }

                post.setLocation(locationInfo);
                // The address line is attached only when the location row exists and is visible.
                // Both branches post the same request and differ only in which result method the
                // callback calls.
                if (newslocationlayout != null
                        && newslocationlayout.getVisibility() == View.VISIBLE) {// 有位置
                    if (this.address != null && this.address.size() > 0) {
                        post.setGeographicInfo(this.address.get(0));
                    }
                    post.queryPostComment(NewsCommentActivity.this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // post is read back inside the Runnable, so the result fields
                                    // come from the request that was just sent.
                                    ReturnCommentDTO currentReturnCommentDTO = post
                                            .getCurrentReturnCommentDTO();
                                    sendLocationComment(currentReturnCommentDTO);
                                    btSend.setEnabled(true);
                                }
                            });
                } else {
                    post.queryPostComment(NewsCommentActivity.this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    ReturnCommentDTO currentReturnCommentDTO = post
                                            .getCurrentReturnCommentDTO();
                                    sendNoLocationComment(currentReturnCommentDTO);
                                    btSend.setEnabled(true);
                                }
                            });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            btSend.setEnabled(true);
        }
    }

    /**
     * Clears isTop so the close area stays inactive until the window gains focus again, hides the
     * keyboard, then starts SearchEditText's sound search.
     */
    private void voiceMethod() {
        isTop = false;
        hideSoftKeyboard();
        SearchEditText.getInstance(this).startSoundSearch();
    }

    /**
     * Closes the progress dialog first. On success it clears the editor and finishes with result
     * code 100, carrying the returned DTO and groupPosition under the key "groupPositioin". For a
     * deleted target it chooses the news or comment message by iscomment, and any other failure
     * shows the send-failed toast while keeping the text for a retry.
     */
    private void sendLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
        boolean result = post.isResult();
        if (result) {
            showToastShort(getString(R.string.send_success));
            etContent.setText("");
            Intent intent = new Intent();
            intent.putExtra("currentReturnCommentDTO",
                    currentReturnCommentDTO);
            intent.putExtra("groupPositioin", groupPosition);
            setResult(100, intent);
            finish();
        } else if (post.hasDeleted()) {
            if (!iscomment) {
                showToastShort(getString(R.string.news_has_deleted));
            } else {
                showToastShort(getString(R.string.comment_has_deleted));
            }
        } else {
            showToastShort(getString(R.string.send_falied));
        }
    }

    /**
     * Has the same steps and the same result as sendLocationComment.
     */
    private void sendNoLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
        boolean result = post.isResult();
        if (result) {
            showToastShort(getString(R.string.send_success));
            etContent.setText("");
            Intent intent = new Intent();
            intent.putExtra("currentReturnCommentDTO",
                    currentReturnCommentDTO);
            intent.putExtra("groupPositioin", groupPosition);
            setResult(100, intent);
            finish();
        } else if (post.hasDeleted()) {
            if (!iscomment) {
                showToastShort(getString(R.string.news_has_deleted));
            } else {
                showToastShort(getString(R.string.comment_has_deleted));
            }
        } else {
            showToastShort(getString(R.string.send_falied));
        }
    }

    private void selectExpression(int x, List<Integer> expressionId,
            List<String> expressionStr) {
        // Refused with the shared toast when fewer than 4 characters remain; for example, at 397
        // characters only 3 are left.
        if ((TEXT_LENGTH - length) < LENGTH4) {
            if (toast == null) {
                toast = Toast.makeText(NewsCommentActivity.this,
                        getString(R.string.wordoutnumber200), Toast.LENGTH_SHORT);
            }
            toast.show();
            return;
        }
        // The emoticon's key text is covered by an ImageSpan of its drawable, so the raw text
        // keeps the code while the editor shows the image.
        SpannableString ss = new SpannableString(expressionStr.get(x));

        Drawable drawable = getResources().getDrawable(expressionId.get(x));
        // A drawable has empty bounds until they are set, so the span would draw nothing without
        // this step.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, expressionStr.get(x).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etContent.getText().insert(etContent.getSelectionStart(), ss);
    }

    /**
     * Acts as a backspace at the cursor. For "ab[smile]" with the cursor at 9, the text ends with
     * ']', the last '[' is at index 2, and "[smile]" is removed whole if SmileyParser recognises
     * it; otherwise only the ']' goes. Any other final character deletes one character.
     */
    private void deleteExpression() {
        try {
            Editable e = etContent.getText();
            int selectionStart = etContent.getSelectionStart();
            if (e != null && e.length() > 0 && selectionStart > 0) {
                String s = e.toString().substring(0, selectionStart);
                if (s.endsWith(KUOHAO_RIGHT)) {
                    // If no '[' comes before the ']', lastIndexOf returns -1, substring throws,
                    // and the catch leaves the text unchanged.
                    int i = s.lastIndexOf(KUOHAO_LEFT);
                    String ss = s.substring(i, selectionStart);
                    if (SmileyParser.getInstance().iSExpression(ss)) {// 是表情时，删除全部
                        e.delete(i, selectionStart);
                    } else {
                        e.delete(selectionStart - 1, selectionStart);
                    }
                } else {
                    e.delete(selectionStart - 1, selectionStart);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A simpler backspace that treats text ending in ']' as a 4-character code; for example,
     * "ab[xy]" with the cursor at 6 loses "[xy]".
     */
    private void deleteExpression1() {
        Editable e = etContent.getText();
        int selectionStart = etContent.getSelectionStart();
        if (e != null && e.length() > 0 && selectionStart > 0) {
            if (e.toString().substring(0, selectionStart).endsWith(KUOHAO_RIGHT)) {
                e.delete(selectionStart - LENGTH4, selectionStart);
            } else {
                e.delete(selectionStart - 1, selectionStart);
            }
        }
    }

    /**
     * Starts the screen with plain startActivity, so the caller receives no result. The DTO goes
     * in under the DTO key that onCreate requires.
     */
    public static void startActivityWithName(Context c, PostCommentDTO post) {
        Intent i = new Intent();
        i.putExtra(DTO, post);
        i.setClass(c, NewsCommentActivity.class);
        c.startActivity(i);
    }

    /**
     * Uses request code FROMCONTENT, and content becomes the prefilled draft.
     */
    public static void startActivityWithNameFromContent(Activity c,
            PostCommentDTO post, String content) {
        Intent i = new Intent();
        i.putExtra(DTO, post);
        i.putExtra("oldContent", content);
        i.setClass(c, NewsCommentActivity.class);
        c.startActivityForResult(i, FROMCONTENT);
    }

    /**
     * Uses request code FROMCOMMENT, and content becomes the prefilled draft.
     */
    public static void startActivityWithNameFromComment(Activity c,
            PostCommentDTO post, String content) {
        Intent i = new Intent();
        i.putExtra(DTO, post);
        i.putExtra("oldContent", content);
        i.setClass(c, NewsCommentActivity.class);
        c.startActivityForResult(i, FROMCOMMENT);
    }

    /**
     * For replies it passes groupPosition, which hides the location button and is echoed back in
     * the success result. It also passes the reply's commentId as oldCommentId for goBack, and
     * iscomment to choose the deleted-target message.
     */
    public static void startActivityWithNameFromReply(Activity c,
            PostCommentDTO reply, int groupPosition, String content,
            boolean iscomment) {
        Intent i = new Intent();
        i.putExtra(DTO, reply);
        i.putExtra("groupPosition", groupPosition);
        i.putExtra("oldContent", content);
        i.putExtra("oldCommentId", reply.getCommentId());
        i.putExtra("iscomment", iscomment);
        i.setClass(c, NewsCommentActivity.class);
        c.startActivityForResult(i, FROMREPLY);
    }

    /**
     * Finishes with result code 200. It always includes commentContent, an empty string when the
     * editor is empty, and oldCommentId, so the caller can keep the unsent draft.
     */
    private void goBack() {
        Intent i = new Intent();
        if (!TextUtils.isEmpty(etContent.getText())) {
            i.putExtra("commentContent", etContent.getText().toString());
        } else {
            i.putExtra("commentContent", "");
        }
        i.putExtra("oldCommentId", oldCommentId);
        setResult(200, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and the reference dropped here.
        if (sendDialog != null) {
            sendDialog.dismiss();
            sendDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Handles the first location fix: it stores the fix on the user, unregisters itself and clears
     * mJhLocationListener so that each registration takes only one fix, then saves the user's
     * preferences with this activity as context. New addresses reach the screen only when
     * locationMethod reads them again.
     */
    class NewsJHLocationListener implements JHLocationListener {

        @Override
        public void onLocationChanged(LocationInfo location) {
            NewsApplication.getUser_2().setLocationInfo(location);
            LocationService.getInstance().unregisterListener(
                    mJhLocationListener);
            mJhLocationListener = null;
            NewsApplication.getUser_2().setUserPreferences(
                    NewsCommentActivity.this);
        }

    }

}
