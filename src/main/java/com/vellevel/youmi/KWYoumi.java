/*
 * Bridges game code to the Youmi ad SDK for spot ads, the offer wall and earned points. init
 * registers five message handlers with KWGameBox and posts an init message. Each public static
 * method packs its arguments into a Bundle and posts a message, so every SDK call runs in the
 * matching handler when KWGameBox dispatches it. SDK callbacks are passed back through the native
 * JNI methods. The message ids are shared static fields that are set only during init, so init
 * must be called before the other entry points.
 */
package com.vellevel.youmi;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.vellevel.kwgamebox.KWGameBox;
import com.vellevel.kwgamebox.KWMessageHandler;

import net.youmi.android.AdManager;
import net.youmi.android.listener.Interface_ActivityListener;
import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.OffersWallDialogListener;
import net.youmi.android.offers.PointsEarnNotify;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

public class KWYoumi {
	/**
	 * Replaced on every init call. The handlers and SDK listeners call the native methods on the
	 * object that registered them.
	 */
	private static KWYoumi instance = null;
	
	/**
	 * Implemented in native code; each one reports an SDK callback back to the game.
	 */
	native void OnShowSuccessJNI();
	native void OnShowFailedJNI();
	native void OnSpotClosedJNI();
	/**
	 * Called once per earned order, with that order's status and points.
	 */
	native void OnPointsEarnedJNI(int nStatus, int nEarnedPoints);
	native void OnOfferWallClosedJNI();
	
	public static void init(String strAppID, String strSecretKey, boolean bTestMode){
		Log.i("KWYoumi", "init.......");
		// There is no guard, so each call makes a new instance and registers a fresh set of
		// handlers, overwriting the stored ids.
		instance = new KWYoumi();
		instance.initInternal(strAppID, strSecretKey, bTestMode);
	}
	public void initInternal(String strAppID, String strSecretKey, boolean bTestMode){
		
		// All handlers are registered before the init message is sent, and the ids are then stored
		// in the static fields.
		msgID_Init = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				initHandler(msg);
			}
		});
		msgID_ShowAd = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				showAdHandler(msg);
			}
		});
		msgID_LoadAd = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				loadAdHandler(msg);
			}
		});
		msgID_ShowOfferWallFull = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				showOfferWallFullHandler(msg);
			}
		});
		msgID_ShowOfferWallDialog = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				showOfferWallDialogHandler(msg);
			}
		});

		KWGameBox kwGB = KWGameBox.instance;
		Log.i("Youmi", "initInternal-testMode:" + bTestMode);
		Message msg = new Message();
		msg.what = msgID_Init;
		Bundle obj = new Bundle();
		obj.putString("appid", strAppID);
		obj.putString("secret", strSecretKey);
		// Test mode is stored as a boolean under "testMode", the key initHandler reads back.
		obj.putBoolean("testMode", bTestMode);
		msg.obj = obj;
		Log.i("Youmi", "initInternal:" + msgID_Init);
		 kwGB.sendKWMessage(msg);
	}

	/**
	 * AdManager is initialised first, then spot ads are preloaded, the offer manager is told the
	 * app launched, and the points listener is attached.
	 */
	private void initHandler(Message msg){
		Bundle para = (Bundle)msg.obj;
		String strAppID = para.getString("appid");
		String strSecret = para.getString("secret");
		boolean bTestMode = para.getBoolean("testMode");
		Log.i("Youmi", "initHandler-testMode:" + bTestMode);
		AdManager.getInstance(KWGameBox.instance).init(strAppID, strSecret, bTestMode);
		
		SpotManager.getInstance(KWGameBox.instance).loadSpotAds();
		OffersManager.getInstance(KWGameBox.instance).onAppLaunch();
		PointsManager.getInstance(KWGameBox.instance).registerPointsEarnNotify(new PointsEarnNotify() {
			@Override
			public void onPointEarn(Context context,
					EarnPointsOrderList list) {
				// Each order in the list becomes one native call, so a list of three orders
				// produces three OnPointsEarnedJNI calls.
				for (int n = 0; n <list.size(); n++) {
					EarnPointsOrderInfo item = list.get(n);
					Log.i("Youmi", "onPointEarn item[" + n + "]--" + item.getStatus() + "--" + item.getPoints());
					OnPointsEarnedJNI(item.getStatus(), item.getPoints());
				}
			}
		});
		
		// The offer-wall configuration is checked only in test mode, and its result is only
		// logged.
		if (bTestMode){
			boolean isSuccess = OffersManager.getInstance(KWGameBox.instance).checkOffersAdConfig();
			Log.i("Youmi", "getOfferWallConfig:" + isSuccess);
		}
	}
	
	/**
	 * Zero until initInternal assigns them, so a message posted before init carries what = 0.
	 */
	static int msgID_Init;
	static int msgID_ShowAd;
	static int msgID_LoadAd;
	static int msgID_ShowOfferWallFull;
	static int msgID_ShowOfferWallDialog;
	
	public static void showAd(int nOrientation){
		Log.d("Youmi", "showAd......."+msgID_ShowAd);
		Bundle obj = new Bundle();
		obj.putInt("Orientation", nOrientation);
		Message msg = new Message();
		msg.what = msgID_ShowAd;
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
	}
	private void showAdHandler(Message msg){
		int nOrientation = ((Bundle)msg.obj).getInt("Orientation");
		// the game's orientation code maps inversely onto the spot ad's orientation value
		switch (nOrientation){
			case 0:
				SpotManager.getInstance(KWGameBox._context).setSpotOrientation(1);
				break;
			case 1:
				SpotManager.getInstance(KWGameBox._context).setSpotOrientation(0);
				break;
			// Orientation codes other than 0 and 1 leave the spot orientation as it was before
			// this call.
			default:
				break;
		}
		// The success, failure and close callbacks are each forwarded to their own native method.
		SpotManager.getInstance(KWGameBox._context).showSpotAds(
				KWGameBox._context, new SpotDialogListener(){
					@Override
					public void onShowSuccess() {
						Log.i("Youmi", "onShowSuccess");
						OnShowSuccessJNI();
					}
					@Override
					public void onShowFailed() {
						Log.i("Youmi", "onShowFailed");
						OnShowFailedJNI();
					}
					@Override
					public void onSpotClosed() {
						Log.e("sdkDemo", "closed");
						OnSpotClosedJNI();
					}
					
				});
	}
	
	public static void loadAd(){
		Log.d("Youmi", "loadAd......."+msgID_ShowAd);
		Bundle obj = new Bundle();
		Message msg = new Message();
		msg.what = msgID_LoadAd;
		// The empty Bundle is never read; loadAdHandler only reloads spot ads.
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
	}
	private void loadAdHandler(Message msg){
		SpotManager.getInstance(KWGameBox._context).loadSpotAds();
	}
	
	public static void showOfferWallFull(){
		Bundle obj = new Bundle();
		Message msg = new Message();
		msg.what = msgID_ShowOfferWallFull;
		msg.obj = obj;
		Log.i("Youmi", "showOfferWallFull---" + msgID_ShowOfferWallFull);
		KWGameBox.instance.sendKWMessage(msg);
	}
	private void showOfferWallFullHandler(Message msg){
		// Closing the full offer wall reports OnOfferWallClosedJNI, the same native call the
		// dialog uses, so native code receives the same signal from both.
		OffersManager.getInstance(KWGameBox.instance).showOffersWall(new Interface_ActivityListener() {
			@Override
			public void onActivityDestroy(Context context) {
				Log.i("Youmi", "on offer wall close");
				OnOfferWallClosedJNI();
			}
		});
	}
	
	public static void showOfferWallDialog(){
		Bundle obj = new Bundle();
		Message msg = new Message();
		msg.what = msgID_ShowOfferWallDialog;
		msg.obj = obj;
		Log.i("Youmi", "showOfferWallDialog:" + msgID_ShowOfferWallDialog);
		KWGameBox.instance.sendKWMessage(msg);
	}
	private void showOfferWallDialogHandler(Message msg){
		// The dialog form shows over KWGameBox.instance, and closing it is reported through
		// OnOfferWallClosedJNI.
		OffersManager.getInstance(KWGameBox.instance).showOffersWallDialog(KWGameBox.instance, new OffersWallDialogListener () {
			@Override
			public void onDialogClose() {
				Log.i("Youmi", "on offer wall dialog close");
				OnOfferWallClosedJNI();
			}
		});
	}
	

	
}
