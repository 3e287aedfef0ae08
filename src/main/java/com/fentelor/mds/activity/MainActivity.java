package com.fentelor.mds.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.base.BackHandledInterface;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.base.BaseSlidingActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.fragment.GroupListFragment;
import com.fentelor.mds.fragment.MenuFragment;
import com.fentelor.mds.fragment.VehicleScanFragment;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;

public class MainActivity extends BaseSlidingActivity implements
        BackHandledInterface {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private Fragment menuFragment;
    private C90Application app;
    private AppPrefs settings;
    private long lastBackPressTime =0;

    ConfirmDialog dialog = null;
    
    private void showProgressDialog(String message) {

        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setTitle(this.getResources().getString(R.string.dialog_title));
        builder.setMessage(message);
        builder.setButton(getResources().getString(R.string.sure),
                new ExitDialogListener(this));
        dialog = builder.create();
        // 设置关联对象
        dialog.setOwnerActivity(MainActivity.this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Order matters: the database is released and the service stopped before activities finish and
     * the process is killed, since nothing runs after System.exit(0).
     */
    private void exitApp() {
        // 断开与数据库的连接
        DatabaseOperator databaseOperator = DatabaseOperator.getInstance(context);
        databaseOperator.clearInstance();
        databaseOperator.close();

	C90Application mApp = C90Application.getInstance();
        Intent intent = mApp.getServiceIntent();
        // The intent is null if onResume never stored one, so stop is skipped rather than passing
        // null.
        if(intent!=null){
            stopService(intent);
        }
        // Clearing the stored intent lets the next onResume start the service again.
        mApp.setServiceIntent(null);
        DataService service = mApp.getDataService();
        if(service!=null){
            service.disConn();
        }
        mApp.setActive(false);
        mApp.setStatus(0);
        mApp.setBound(false);
        // This runs even when getDataService() returned null.
        mApp.unbindService(service);
        mApp.finishAll();
        finish();
        System.exit(0);

    }

    @Override
    public void initData(Bundle arg0) {

        setContentView(R.layout.activity_main);
        initFragments(arg0);
        getWindow();

        settings = AppPrefs.getInstance(this);
        // Shows a blocking notice (not cancellable) only when the saved update flag is exactly
        // "1".
        if (settings.getIsUpdate().equals("1")) {
            showProgressDialog(getResources()
                    .getString(R.string.find_and_update));
        }

    }

    /**
     * 切换Fragment，替换fragment内容
     */
    public void switchContent(Fragment fragment, int flag) {
        try {
            // Lazily fetched because this can be called before initFragments has run.
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
            }
            // The transaction is committed without waiting, so currentFragment is set before the
            // new fragment is actually attached; any exception is swallowed and currentFragment
            // keeps its old value.
            fragmentManager.beginTransaction().replace(R.id.main_content, fragment).commit();
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
    }

    /**
     * 切换左侧菜单状态
     */
    public void toggleMenu() {
        if (!getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showMenu(true);
        } else {
            getSlidingMenu().showContent();
        }
    }

    /**
     * 初始化Fragment
     */
    public void initFragments(Bundle arg0) {

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        setBehindContentView(R.layout.menu_frame);

        // On recreation the saved content and existing menu fragment are looked up, so a restored
        // menu is reused instead of stacked.
        if (arg0 != null) {
            currentFragment = getSupportFragmentManager().getFragment(arg0,
                    "mContent");
            menuFragment = fragmentManager.findFragmentById(R.id.menu_frame);
        }
        if (menuFragment == null) {
            menuFragment = new GroupListFragment();
            fragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        }
        // The restored content fragment is always replaced: "jump" opens the scan screen,
        // otherwise the menu screen.
        if (getIntent().getBooleanExtra("jump", false) == true) {
            currentFragment = new VehicleScanFragment();
        } else {
            currentFragment = new MenuFragment();
        }
        fragmentManager.beginTransaction().replace(R.id.main_content, currentFragment).commit();

        // 配置左侧滑动菜单
        SlidingMenu sm = getSlidingMenu();
        // 设置空白部分宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置淡入淡出效果
        sm.setFadeEnabled(true);
        // Zero scroll scale and zero fade degree keep the menu still and unfaded even though
        // fading is enabled.
        sm.setBehindScrollScale(0.0f);
        sm.setFadeDegree(0.0f);
        sm.setDrawingCacheEnabled(true);
        sm.setAnimationCacheEnabled(true);

        // Touch mode 0 on the content layer; the menu is opened through toggleMenu.
        sm.setTouchModeAbove(0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The scan screen handles back itself and never starts the double-press exit timer.
            if (currentFragment instanceof VehicleScanFragment) {
                ((VehicleScanFragment) currentFragment).handleBackPressed();
            } else {
		long curTime = System.currentTimeMillis(); 
		// A second back press within 2000 ms of the last recorded one exits; otherwise the toast
		// shows and the timestamp restarts the window, so presses 2.5 s apart never exit.
		if(curTime-lastBackPressTime>2000){
		    Toast.makeText(this,getResources()
			    .getString(R.string.status_pass_again),Toast.LENGTH_SHORT).show();
                    lastBackPressTime = curTime;
		}else{
		    exitApp();
		}
            }
            // Every back key-down is consumed here, so the base activity never finishes this
            // screen on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app = C90Application.getInstance();

        // The service is started only once per stored intent; exitApp clears it so a later resume
        // starts it again.
        if(app.getServiceIntent() == null){
            Intent serviceIntent = new Intent(context,DataService.class);
            app.setServiceIntent(serviceIntent);
            context.startService(serviceIntent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the "mContent" lookup in initFragments.
        getSupportFragmentManager().putFragment(outState, "mContent",
                currentFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
