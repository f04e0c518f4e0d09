/*
 * Contract for the host that drives the bridged WebView. It covers history and page navigation,
 * URL whitelisting, back-key binding, Activity-style accessors for context, resources, services
 * and UI-thread work, and the current game domain together with the stack of visited URLs.
 */
package cn.zenvefen.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Stack;

public interface BridgeInterface  {
	 public boolean backHistory();
     public void showWebPage(String url, boolean openWindow, boolean clearHistory, HashMap<String, Object> clearHistoryPages);
     public void loadUrl(String url);
     public boolean isUrlWhiteListed(String url);
     
     public void bindBackButton(boolean override);//绑定Back键
     public void clearBridgeHistory();//清理webview的浏览记录
     public void onUpdateWebviewHistory();
     
     /**
      * Many of these accessors have the same signatures as Activity methods, so an Activity
      * subclass satisfies them without extra code.
      */
     public Context getContext();
     public Context getBaseContext();
     public Context getApplicationContext();
     public String  getPackageName();
     public void    runOnUiThread(Runnable runnable);
     public Object  getSystemService(String name);
     
     public Resources getResources();
     public void finish();
     public AssetManager getAssets();
     public ContentResolver getContentResolver();
     
     public Cursor managedQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
     
     public String  getCurrentDomain();//APP所玩游戏对应的DOMAIN
     public Stack<String>  getUrls(); //已经访问的URL
     
     public  Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
     public  void  unregisterReceiver(BroadcastReceiver receiver); 
     
}
