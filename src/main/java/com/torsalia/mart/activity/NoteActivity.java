/*
 * Shows a note editor with a live remaining-characters counter and keeps the text within the limit
 * read from the string resource hint_note_max. getIntentData fills in the title and any existing
 * note from the starting intent, and init sets the hint, attaches this class as the text watcher
 * and draws the counter. Every text change recounts through restCounter and, past the limit, cuts
 * the text back and restores the cursor.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsalia.mart.R;
import com.torsalia.utils.Const;

/**
 * Edits a length-limited note and hands it back to the caller under extra "note" with result code
 * ATY_REQUEST_ORDER_NOTE.
 */
public class NoteActivity extends BaseActivity implements
        TextWatcher {


    @Bind(R.id.tvMainTitle)
    TextView tvTitle;
    @Bind(R.id.tvNumber)
    TextView tvNumber;
    @Bind(R.id.etFeedback)
    EditText etNote;

    @Bind(R.id.btnRight)
    TextView btnRight;

    String _stringTitle;


    @OnClick(R.id.btnAction)
    void clickOK() {
        Intent intent = new Intent();
        // Whitespace-only input comes back as an empty string.
        intent.putExtra("note", etNote.getText().toString().trim());
        setResult(Const.ATY_REQUEST_ORDER_NOTE, intent);
        finish();
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        // Leaves without setResult, so the caller gets the default canceled result and no note.
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        etNote.requestFocus();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    public void init() {
        btnRight.setText(getString(R.string.title_ok));
        etNote.setHint(getString(R.string.hint_order_note));
        etNote.addTextChangedListener(this);
        restCounter();
    }


    @Override
    public void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            _stringTitle = intent.getStringExtra("title");
            tvTitle.setText(_stringTitle);
            etNote.setText(intent.getStringExtra("note"));
        }
    }


    /**
     * Shows the limit minus the current length, clamped at 0, and returns the current length for
     * onTextChanged.
     */
    private int restCounter() {
        Editable editable = etNote.getText();
        int len = editable.length();
        int maxLen = Integer.parseInt(getString(R.string.hint_note_max));
        int newNum = maxLen - len;
        if (newNum < 0) {
            newNum = 0;
        }
        tvNumber.setText("剩余" + newNum + "字");
        return len;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = restCounter();
        int maxLen = Integer.parseInt(getString(R.string.hint_note_max));
        Editable editable = etNote.getText();
        // With a limit of 50, pasting up to 53 characters with the cursor at 53 keeps the first 50
        // and moves the cursor to 50. setText re-enters onTextChanged, but that nested call sees
        // 50 and stops.
        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String newStr = editable.toString().substring(0, maxLen);
            etNote.setText(newStr);
            editable = etNote.getText();
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
