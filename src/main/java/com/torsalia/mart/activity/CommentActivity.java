/*
 * Lets the user rate an order or view an existing rating, talking to the server through
 * HttpRequest and getting replies through the ResponseCallBack methods. getIntentData reads the
 * order id and the read-only flag. init labels the three yes/no rows and wires the save button,
 * and onResume fetches the stored rating in read-only mode. saveComment posts the form. start,
 * success and fail drive the button's loading state and the loading dialog, and success tells the
 * two request methods apart by name.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalia.bean.CommentData;
import com.torsalia.bean.CommentResult;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

/**
 * Shows an order's rating form. Editable for a new comment, read-only when the caller passes
 * hasComment = 1; result code ATY_REQUEST_ORDER_COMMENT tells the caller a comment was saved.
 */
public class CommentActivity extends BaseActivity implements ResponseCallBack {

    @Bind(R.id.rgLocation)
    RelativeLayout rgLocation ;
    @Bind(R.id.rgTime)
    RelativeLayout rgTime ;
    @Bind(R.id.rgUndamaged)
    RelativeLayout rgUndamaged ;
    @Bind(R.id.vBottom)
    View vBottom ;
    @Bind(R.id.vRating)
    RatingBar vRating ;
    @Bind(R.id.comment_note)
    EditText comment_note ;

    /**
     * Found inside vBottom in init rather than bound, so they are null until init runs.
     */
    View lyLoading ;
    Button btnAction ;

    /**
     * Order id from the "id" extra. It is sent as "id" with both requests and is null when no
     * extras were given.
     */
    private String _orderId ;
    /**
     * True when the caller passed hasComment equal to 1. It puts the screen in read-only mode and
     * triggers the fetch in onResume.
     */
    private boolean _hasComment ;
    private boolean _commentDone ;

    @OnClick(R.id.btnBack)
    void clickBack() {
        // Result ATY_REQUEST_ORDER_COMMENT is set again here so leaving by the back button after a save still reports
        // it.
        if (_commentDone) {
            setResult(Const.ATY_REQUEST_ORDER_COMMENT);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_comment ;
    }

    @Override
    public void init() {
        initRadioTitle(rgLocation, R.string.title_comment_onlocation) ;
        initRadioTitle(rgTime, R.string.title_comment_ontime) ;
        initRadioTitle(rgUndamaged, R.string.title_comment_undamaged) ;

        lyLoading = ButterKnife.findById(vBottom, R.id.lyLoading) ;
        btnAction = ButterKnife.findById(vBottom, R.id.btnAction) ;
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveComment();
            }
        });
    }

    @Override
    public void getIntentData(Intent data) {
        // Without extras, the screen stays editable and _orderId stays null. Bound views are
        // usable here because BaseActivity binds them before calling this method.
        if (data.getExtras() != null) {
            _orderId = data.getStringExtra("id") ;
            _hasComment = data.getIntExtra("hasComment", 0) == 1;

            if (_hasComment) {
                // Hiding vBottom removes the save button and its loading indicator.
                vBottom.setVisibility(View.GONE);
                vRating.setEnabled(false);
                comment_note.setEnabled(false);
            }
        }
    }

    /**
     * Disabled means busy: the button loses its label and the loading indicator shows in its
     * place.
     */
    void setButtonState(boolean bEnabled) {
        btnAction.setEnabled(bEnabled);
        btnAction.setClickable(bEnabled);
        btnAction.setText(bEnabled ? getString(R.string.save) : "");
        lyLoading.setVisibility(bEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the stored rating is fetched again each time the screen comes
        // back to the front.
        if (_hasComment) {
            // 获取评价内容
            Bundle params = new Bundle() ;
            params.putString("id", _orderId);

            HttpRequest.post(this, "comment/getinfo", params);
            showLoading();
        }
    }

    private void initRadioTitle(View vw, int strResId) {
        String title = getString(strResId) ;
        TextView tvTitle = ButterKnife.findById(vw, R.id.tvTitle);
        tvTitle.setText(title);
    }

    /**
     * A value of 1 checks yes and any other value checks no; for example, 2 shows as no. In
     * read-only mode both buttons are disabled.
     */
    private void setRadioValue(View vw, int value) {
        RadioGroup radioGroup = ButterKnife.findById(vw, R.id.radioGroup);
        RadioButton radioYes = ButterKnife.findById(radioGroup, R.id.radio_yes);
        RadioButton radioNo = ButterKnife.findById(radioGroup, R.id.radio_no);

        if (value == 1) {
            radioYes.setChecked(true);
        } else {
            radioNo.setChecked(true);
        }

        if (_hasComment) {
            radioYes.setEnabled(false);
            radioNo.setEnabled(false);
        }
    }

    private int getRadioValue(View vw) {
        RadioGroup radioGroup = ButterKnife.findById(vw, R.id.radioGroup);
        // Also yields 0 when no button is checked.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_yes) {
            return 1 ;
        } else {
            return 0 ;
        }
    }

    private void saveComment() {
        //得到ratingbar的总分
        float fRating = vRating.getRating() ;
        // A rating of 0 means no star was chosen, so nothing is sent.
        if (fRating == 0) {
            showToast("亲，请给个总体评分吧！");
        } else {
            Bundle params = new Bundle() ;
            params.putString("id", _orderId);
            // The rating is sent as the float's text, so 4 stars becomes "4.0"; each yes/no row is
            // sent as "1" or "0".
            params.putString("multi", "" + fRating);
            params.putString("dest", "" + getRadioValue(rgLocation));
            params.putString("time", "" + getRadioValue(rgTime));
            params.putString("good", "" + getRadioValue(rgUndamaged));
            params.putString("note", comment_note.getText().toString());

            HttpRequest.post(this, "comment/vendorcomment", params);
        }
    }

    @Override
    public void start(String method) {
        // Called for both requests; during the fetch the button is already hidden along with
        // vBottom.
        setButtonState(false);
    }

    @Override
    public void success(int code, String message, String data, String method) {
        if (code == HttpRequest.CODE_SUCCESS && method.equals("comment/vendorcomment")) {
            showToast("评价成功！") ;
            _commentDone = true ;
            // finish follows at once, so the caller gets this result without the user pressing
            // back.
            setResult(Const.ATY_REQUEST_ORDER_COMMENT);
            setButtonState(true);

            finish();
        } else {
            // A refused comment is told, and the button is enabled again so the user can retry.
            if (method.equals("comment/vendorcomment")) {
                showToast(message);
                setButtonState(true);
            }
            if (code == HttpRequest.CODE_SUCCESS && method.equals("comment/getinfo")) {
                if (!Utils.textIsNull(data)) {
                    XLog.e(data) ;
                    CommentResult cResult = GsonUtil.Json2Bean(data, CommentResult.class) ;

                    int iRadioIndex = 0 ;
                    // Items are read in order. A string item fills the note and a star item fills
                    // the rating. Radio items are matched to rows by how many radios came before
                    // them. For example, radios with values 1, 0, 1 set location yes, undamaged no
                    // and time yes; a fourth radio is counted but set nowhere.
                    for (CommentData cData : cResult.items) {
                        if (cData.Type.equals("string")) {
                            comment_note.setText(cData.Value);
                            comment_note.setEnabled(false);
                        } else if (cData.Type.equals("star")) {
                            vRating.setRating(Float.parseFloat(cData.Value));
                        } else if (cData.Type.equals("radio")) {
                            int iVal = Integer.parseInt(cData.Value) ;

                            switch (iRadioIndex) {
                                case 0:
                                    setRadioValue(rgLocation, iVal);
                                    break ;
                                case 1:
                                    setRadioValue(rgUndamaged, iVal);
                                    break ;
                                case 2:
                                    setRadioValue(rgTime, iVal);
                                    break ;
                            }
                            iRadioIndex += 1 ;
                        }
                    }
                }
            }
        }
        // Reached for every success reply, so the dialog opened in onResume also closes when the
        // fetch returns a non-success code.
        closeLoading();
    }

    @Override
    public void fail(String message, String method) {
        // Handles failures of both requests: shows the message, re-enables the button and closes
        // any loading dialog.
        showToast(message);
        setButtonState(true);
        closeLoading();
    }
}
