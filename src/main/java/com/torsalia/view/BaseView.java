/*
 * Base class for screen-like views hosted by a BaseActivity. The constructor inflates the layout
 * named by getLayoutId, binds ButterKnife fields into it and then calls initSubViews, so
 * subclasses customise those two hooks. onResume and onPause report page start and end to Umeng
 * analytics under the runtime class name, and onAtyResult lets the activity pass results on.
 */
package com.torsalia.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.utils.XLog;

public class BaseView extends View{
    protected BaseActivity _aty;
    protected boolean _hasInit;
    private String _viewName;
    protected View _rootView;

    public BaseView(BaseActivity aty){
        super(aty);

        _aty = aty;
        // getLayoutId and initSubViews run inside this super constructor, before a subclass's own
        // field initializers and constructor body, so overrides must not depend on either.
        _rootView = LayoutInflater.from(_aty).inflate(getLayoutId(),null);
        _viewName = this.getClass().getName();
        ButterKnife.bind(this,_rootView);
        initSubViews();
    }

    public BaseActivity getBaseActivity(){return _aty;}

    public BaseActivity getActivity(){return _aty;}
    public void initSubViews(){
        XLog.e("initOrderInfo - " + _viewName);
    }

    public int getLayoutId(){
        return R.layout.page_default;
    }

    public  View getRootView(){
        return _rootView;
    }

    public <T extends View> T findById(int vId){
        return  ButterKnife.findById(_rootView,vId);
    }


    public void init(){
        _hasInit = true;
    }

    public void onResume(){
        MobclickAgent.onPageStart(_viewName);
        XLog.e("onResume - " + _viewName);
    }


    public void onPause(){
        MobclickAgent.onPageEnd(_viewName);
        XLog.e("onPause - " + _viewName);
    }

    public void onAtyResult(int requestCode, int resultCode, Intent data){
        XLog.e("requestCode - " + requestCode + "; resultCode - " + resultCode);
    }
}
