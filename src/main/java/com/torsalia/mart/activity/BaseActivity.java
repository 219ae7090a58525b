/*
 * Base screen class that fixes the creation order for subclasses and supplies shared helpers for
 * navigation, dialogs, toasts, the soft keyboard and image loading. onCreate inflates the layout
 * from getLayoutId, binds annotated views, passes the launching Intent to getIntentData and then
 * calls init, so both hooks can already use bound views. The alert dialog and the loading dialog
 * are each kept in one field, and any previous one is dismissed before a new one is built, so at
 * most one of each is held at a time. The lifecycle callbacks report sessions to the analytics
 * agent and log the subclass name.
 */
package com.torsalia.mart.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetLoadingDialog;

import com.baoyz.actionsheet.ActionSheet;
import com.umeng.analytics.MobclickAgent;
import com.torsalia.mart.R;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有Activity的基类,可以分享一些共通操作
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to the activity itself in onCreate; returned by getCurrentContext and used to get the
	 * local broadcast manager.
	 */
	private Context _ctx ;	
	/**
	 * One Toast reused by showToast, so a new message replaces the text on screen rather than
	 * queueing another toast.
	 */
	private Toast toast ;
	/**
	 * The alert currently held; replaced by showAlertDialog and reLogin and cleared by
	 * dismissDialog.
	 */
	SweetAlertDialog _alertDialog ;
	/**
	 * Current loading dialog, or null when none is open.
	 */
	SweetLoadingDialog _loadingDialog ;
	boolean _hasLoaded ;
	
	/**
	 * Called last in onCreate, after views are bound and intent data has been read.
	 */
	public abstract void init() ;
	/**
	 * Receives the launching Intent after binding, so implementations may already change bound
	 * views here.
	 */
	public abstract void getIntentData(Intent data) ;
	/**
	 * Layout resource inflated by onCreate before binding; every id the subclass binds must exist
	 * in it.
	 */
	public abstract int getLayoutId() ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_ctx = this ;
		_hasLoaded = false ;
		
 	    // Order matters: the views must exist before bind, and both hooks run after bind so that
 	    // they can touch bound fields.
 	    setContentView(getLayoutId());	
		ButterKnife.bind(this) ;
		getIntentData(getIntent()) ;
		init() ;
	}
	
	/**
	 * 获取当前Context
	 */
	public Context getCurrentContext() {
		return _ctx ;
	}

    /**
     * 导航条按钮点击事件触发本方法
     */
    public void onClickNavigationBar(int viewId) {

    }

    /**
     * Fills a navigation bar included under navId, which must contain navTitle, navTopLeft and
     * navTopRight. The left button is always shown. The right one is hidden when
     * Utils.textIsNull(right) is true; otherwise it is labelled with right. Both buttons pass
     * their own view id to onClickNavigationBar, so a subclass tells them apart by id.
     */
    public void initNavigationBar(int navId, String title, String right) {
        View vw = ButterKnife.findById(this, navId) ;
        TextView tvTitle = ButterKnife.findById(vw, R.id.navTitle) ;
        tvTitle.setText(title);

        Button btnLeft = ButterKnife.findById(vw, R.id.navTopLeft) ;
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                onClickNavigationBar(vw.getId()) ;
            }
        });

        Button btnRight = ButterKnife.findById(vw, R.id.navTopRight) ;
        if (Utils.textIsNull(right)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(right);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vw) {
                    onClickNavigationBar(vw.getId()) ;
                }
            });
        }
    }
	
    /**
     * 
     * 启动新的Activity
     * 
     * @param cls Activity类
     * @param extras 携带的参数
     * @param finishMe 是否结束当前Activity
     */
	public void startAty(Class<?> cls,Bundle extras,boolean finishMe) {
		// Extras are attached only when non-null and non-empty; finishMe finishes this activity
		// right after the start call.
		Intent intent = new Intent(this,cls);
		if (extras != null && extras.size() > 0) {
			intent.putExtras(extras);			
		}
		startActivity(intent);
		
		if (finishMe) {
			finish();
		}
	}
	
	/**
	 * 启动新的Activity，带返回结果
	 * @param cls Activity类
	 * @param extras 携带参数
	 * @param finishMe 是否结束当前Activity
	 * @param reqCode 返回code
	 */
	public void startAtyResult(Class<?> cls,Bundle extras,boolean finishMe, int reqCode) {
		Intent intent = new Intent(this,cls);
		if (extras != null && extras.size() > 0) {
			intent.putExtras(extras);			
		}
		// reqCode comes back to this activity's onActivityResult; extras follow the same non-empty
		// rule as in startAty.
		startActivityForResult(intent, reqCode);
		
		if (finishMe) {
			finish();
		}		
	}
	
	/**
	 * 发送本地广播
	 * @param action 广播动作
	 * @param extras 相关参数
	 */
	public void sendBCast(String action, Bundle extras) {
		// Sent through LocalBroadcastManager, so only receivers registered in this app process get
		// it. Unlike startAty, an empty Bundle is still attached.
		Intent intent = new Intent(action);
		
		if (extras != null) {
			intent.putExtras(extras);	
		}

        LocalBroadcastManager.getInstance(_ctx).sendBroadcast(intent);
	}
	
	/**
	 * 隐藏软键盘
	 */
    public void hideInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the cursor as well as the keyboard, so the field no longer looks active.
        et.setCursorVisible(false);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);  
    }	
    
    /**
     * 显示软键盘
     */
    public void showInput(final EditText et) {
    	et.setFocusable(true);
    	et.setFocusableInTouchMode(true);
    	et.requestFocus();
    	// The keyboard request runs 400 ms later on the Timer's own background thread, rather than
    	// straight after requestFocus.
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(et, 0);
    			// Ends the timer's thread once its one task has run.
    			timer.cancel();
    		}
    	}, 400);
    }   

	/**
	 * 提示对话框
	 */
    public void showMsgDialog(String msg) {
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    	// The message is set only when it is non-empty; the dialog is built with no buttons.
    	if (!TextUtils.isEmpty(msg)) {
        	alertBuilder.setMessage(msg);
    	}
    	alertBuilder.show();
    }

    public void showAlertDialog(String title, final String okTitle, String cancelTitle, final SweetAlertDialog.OnAlertConfirmListener listener) {
        // Passes an empty tag, which the confirm listener then receives.
        showAlertDialog(title, okTitle, cancelTitle, listener, "");
    }

    public void showAlertDialog(String title, final String okTitle, String cancelTitle, final SweetAlertDialog.OnAlertConfirmListener listener, String tag) {
        // Any alert still held is dismissed first, so the field refers only to the new one.
        dismissDialog();
        _alertDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE)
                .setTag(tag)
                .setTitleText(title)
                .setContentText("")
                .setCancelText(cancelTitle)
                .setConfirmText(okTitle)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // listener may be null and the dialog still closes. The tag given to
                        // showAlertDialog is passed back, so one listener can serve several
                        // alerts.
                        if (listener != null) {
                            listener.onConfirm(sDialog.getTag());
                        }
                        sDialog.dismissWithAnimation();
                    }
                });
        _alertDialog.show();
    }
	 
    public void showLoading()  {
    	showLoading("正在加载中...");
    }

    public void showLoading(String message)  {
    	// Closing the old dialog first keeps _loadingDialog the only loading dialog open.
    	closeLoading();
    	
    	_loadingDialog = new SweetLoadingDialog(this);
    	// The user can dismiss it with back or with a touch outside it; the field keeps pointing
    	// at it until closeLoading runs.
    	_loadingDialog.setCancelable(true);
    	_loadingDialog.setCanceledOnTouchOutside(true);
    	_loadingDialog.setTitleText(message);
    	_loadingDialog.show();
    } 

    public void closeLoading() {
		// Does nothing when no loading dialog is held, so callers may call it unconditionally.
		if (_loadingDialog != null) {
			_loadingDialog.dismiss();
			_loadingDialog = null ;
		}
    }

	 public void finishDelayed() {
		 // Finishes at once; no delay is applied here.
		 this.finish();
	 }
    
     public void showToast(String message){
    	 // The toast is created once with LENGTH_LONG; later calls only replace its text and show
    	 // it again.
    	 if (toast==null)
    	    toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
    	 toast.setText(message);
    	 toast.show();
     }
     
     public void hideKeyboard(){
     	   // peekDecorView returns null before the window's view exists, and then nothing is
     	   // hidden. Unlike hideInput, this needs no particular field.
     	   View view = getWindow().peekDecorView();
     	   if (view != null) {
     	      InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     	      inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
     	   }
     }
     
    protected void onResume() {
   	 	super.onResume();
		// Paired with MobclickAgent.onPause in onPause for analytics session tracking.
		MobclickAgent.onResume(this);
		XLog.e("onResume - " + getClass().getSimpleName());
    } 

    @Override
    public void onPause() {
   	 	super.onPause(); 
        MobclickAgent.onPause(this);
    }    
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground())
        {
        	//app 进入后台
        }
        XLog.e("onStop - " + getClass().getSimpleName());
    }
    
    @Override
    protected void onDestroy() {
		XLog.e("onDestroy - " + getClass().getSimpleName());
    	super.onDestroy(); 
    }
   
    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {


        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The process name is matched against the package name, so only the app's default process
        // is checked.
        String packageName = getApplicationContext().getPackageName();


        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list, the answer is false.
        if (appProcesses == null)
            return false;

        // Returns true on the first process with this package name whose importance is
        // IMPORTANCE_FOREGROUND; a process of the app that is only visible or in the background
        // does not count.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
	public void dismissDialog() {
		// Does nothing when no alert is held; clearing the field leaves room for the next alert.
		if (_alertDialog != null) {
			_alertDialog.dismiss();
			_alertDialog = null ;
		}		
	}
	
	/**
	 * 弹出重新登录提示
	 */
	public void reLogin() {
		// Replaces any held alert. Confirm closes it and opens LoginActivity without finishing
		// this screen, so back returns here.
		dismissDialog(); 
		_alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("登录账号异常，请重新登录")
		.setContentText("")
		.setCancelText(null)
		.setConfirmText("知道了")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) { 
				sDialog.dismissWithAnimation(); 
              
		       startAty(LoginActivity.class, null, false) ;
			}
		});
		_alertDialog.show();
	}

    public void showPhotoOptions(ActionSheet.ActionSheetListener listener, String title) {
        // The activity theme is switched before building so that the sheet takes its style from
        // it; the theme stays changed afterwards.
        setTheme(R.style.ActionSheetStyleIOS7);
        // The listener receives the other buttons by index: 0 for take photo and 1 for pick from
        // album.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setTag("photo")
                .setContextTitle(title)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选取")
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .show();
    }

    /**
     * Returns the full-size decoded image, or null if the Uri cannot be opened or decoded. A null
     * result from decodeStream makes the compress call throw, and the catch block turns that into
     * a null return.
     */
    public Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null ;
        InputStream in = null;
        try {
            baos = new ByteArrayOutputStream() ;
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(e.getMessage()) ;
            bitmap = null;
        } finally {
            // Both streams are closed whether decoding worked or not; failures to close are only
            // printed.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
