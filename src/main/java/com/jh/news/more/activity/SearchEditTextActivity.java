package com.jh.news.more.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;

import java.util.ArrayList;

/**
 * 包含 搜索输入条件以及语音输入条件
 * 
 */
public class SearchEditTextActivity extends NewsBaseActivity {

    private boolean isSoundSearch;// true 有语音功能
    private AudioListener listener;// 停止语音搜索维护状态

    private String DiaLogTitle;
    private AutoCompleteTextView autoTextView;
    private EditText editText;
    public static final int SEARCH_RESULT = 1234;// 接收语音搜索回调码

    public boolean isSoundSearch() {
        return isSoundSearch;
    }

    /**
     * The flag and the listener are always set together; the listener is called only while the
     * flag is true.
     */
    public void setSoundSearch(boolean isSoundSearch, AudioListener listener) {
        this.isSoundSearch = isSoundSearch;
        this.listener = listener;
    }

    public String getDiaLogTitle() {
        return DiaLogTitle;
    }

    public void setDiaLogTitle(String diaLogTitle) {
        DiaLogTitle = diaLogTitle;
    }

    public void setAutoTextView(AutoCompleteTextView autoTextView) {
        this.autoTextView = autoTextView;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inserts the chosen text at the cursor. which comes from the dialog, so it is always a valid
     * index into arrays.
     */
    private void setEditTextContent(String[] arrays, int which) {
        if (editText != null)
            editText.getText().insert(editText.getSelectionStart(), arrays[which]);
    }

    /**
     * Appends the chosen text to the end and moves the cursor to the end.
     */
    private void setAutoTextViewContent(String[] arrays, int which) {
        if (autoTextView != null) {
            autoTextView.setText(autoTextView.getText().toString() + arrays[which]);
            Selection.setSelection(autoTextView.getText(), autoTextView.getText()
                    .length());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for SEARCH_RESULT is handled; a cancelled recognition leaves
        // the fields and listener untouched.
        if (SEARCH_RESULT == requestCode && RESULT_OK == resultCode) {
            if (this.isSoundSearch() && (listener != null))// 正在语音输入，且isSoundSearch=true
                listener.stopAudioSearch();
            // 结果在 提示下拉框数据中显示
            ArrayList<String> results;
            results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // A null or empty candidate list shows no dialog.
            if (results != null && results.size() > 0) {// 显示语音结果
                setDialogContent(results);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setDialogContent(ArrayList<String> results) {
        // Keeps the recognizer order, so the dialog index maps straight to the candidate.
        final String[] arrays = new String[results.size()];
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                arrays[i] = results.get(i);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The default title is used only when the title is exactly the empty string.
        builder.setTitle("".equals(getDiaLogTitle()) ? getString(R.string.choice_please)
                : getDiaLogTitle());
        builder.setItems(arrays, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The pick goes to both fields; a field that was never set is skipped.
                dialog.dismiss();
                setEditTextContent(arrays, which);
                setAutoTextViewContent(arrays, which);
            }
        });
        builder.create();
        builder.show();
    }

    public interface AudioListener {
        void stopAudioSearch();
    }
}
