package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torsalia.mart.R;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.HashMap;
import java.util.List;

/**
 * Dialog that shows _listData as rows with check boxes. Selections go in and out as one string of
 * titles, each followed by a full-width semicolon "；".
 */
public class SweetListDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private Button mConfirmButton;
    private String mTitleText;
    private OnSweetClickListener mConfirmClickListener;
    private boolean mCloseFromCancel;
    private int mTAG = -1;
    TextView _tvTitle;
    List<HashMap<String, String>> _listData;
    ListView _listView;
    Context _ctx;
    private String _stringValue;
    boolean[] _checked;

    public SweetListDialog(Context context, List<HashMap<String, String>> list) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Each map needs the keys "title" and "value", which the adapter binds to tvTitle and
        // tvValue.
        _listData = list;
        _checked = new boolean[list.size()];
        _ctx = context;
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on API level 10 and below, drop the alpha part of the animation
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real close is posted rather than called here, so it runs after this
                // animation callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the Dialog versions directly, because this class overrides
                        // cancel() to start this same animation and would loop.
                        if (mCloseFromCancel) {
                            SweetListDialog.super.cancel();
                        } else {
                            SweetListDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    private AnimationSet mErrorXInAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDialogView is the view the in and out animations run on, so onStart and
        // dismissWithAnimation need onCreate to have run first.
        setContentView(R.layout.alert_dialog_list);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        _tvTitle = findViewById(R.id.tvTitle);
        _listView = findViewById(R.id.listView);
        _listView.setClickable(true);
        SimpleAdapter simpleAdapter = new SimpleAdapter(_ctx, _listData, R.layout.item_option_row, new String[]{"title", "value"}, new int[]{R.id.tvTitle, R.id.tvValue}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Check state is not part of the row data and recycled rows keep their old state,
                // so it is kept in _checked by position and set on every bind.
                CheckBox ck = v.findViewById(R.id.checkBox);
                ck.setChecked(_checked[position]);
                return v;
            }
        };
        _listView.setAdapter(simpleAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox ck = view.findViewById(R.id.checkBox);
                _checked[position] = !_checked[position];
                if (ck != null) {
                    ck.setChecked(_checked[position]);
                }
            }
        });
        // Applies a title that was set before the view existed.
        setTitle(mTitleText);
        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * Safe to call before onCreate: the title is kept and applied there.
     */
    public SweetListDialog setTitle(String title) {
        mTitleText = title;
        if (_tvTitle!=null) _tvTitle.setText(title);
        return this;
    }

    /**
     * -1 until setTag is called.
     */
    public int getTag() {
        return mTAG;
    }

    public SweetListDialog setTag(int tag) {
        mTAG = tag;
        return this;
    }

    @Override
    protected void onStart() {
        // setStringValue marks the rows in _checked, and getView shows them as rows are bound.
        mDialogView.startAnimation(mModalInAnim);
        setStringValue(_stringValue);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    public interface OnSweetClickListener {
        void onClick(SweetListDialog sweetListDialog);
    }

    public SweetListDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * Builds the result from _checked, in row order, whether or not a row is on screen.
     * Example: checked titles "A" and "B" give "A；B；". No checked row gives "".
     */
    public String getStringValue() {
        String ret = "";
        for (int k = 0; k < _listData.size(); k ++) {
            if (_checked[k]) {
                ret = ret + _listData.get(k).get("title") + "；";
            }
        }

        return ret;
    }

    public SweetListDialog setStringValue(String val) {
        _stringValue = val;
        XLog.e(" === " + val);
        // Only checks matching rows and never clears others. A null or empty value changes no
        // row.
        if (!Utils.textIsNull(_stringValue)) {
            // split drops trailing empty strings, so "A；B；" gives ["A", "B"].
            String[] arr = _stringValue.split("；");
            // Every row is matched by its title, whether or not it is on screen.
            for (int k = 0; k < _listData.size(); k ++) {
                boolean bFound = false;
                for (int m = 0; m < arr.length; m ++) {
                    // Exact, case-sensitive match against the row's title.
                    if (arr[m].equals(_listData.get(k).get("title"))) {
                        bFound = true;
                        break;
                    }
                }
                if (bFound) {
                    _checked[k] = true;
                }
            }
            if (_listView != null) {
                _listView.invalidateViews();
            }
        }
        return this;
    }

    /**
     * The cancel button dismisses the dialog; the confirm button calls the confirm listener,
     * or dismisses the dialog when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            dismissWithAnimation();
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(SweetListDialog.this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
