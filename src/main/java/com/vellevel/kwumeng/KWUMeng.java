/*
 * Forwards game analytics calls to the UMeng MobclickAgent. startWithAppKey creates the one
 * KWUMeng instance, registers it with KWGameBox as a child and posts an init message. KWGameBox
 * dispatches that message to initHandler, which starts the agent with the key and channel. Every
 * reporting method does nothing until that instance exists, and getConfigParams returns an empty
 * string before it. The instance overrides onPause and onResume to forward those lifecycle calls
 * to the agent.
 */
package com.vellevel.kwumeng;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.vellevel.kwgamebox.KWGameBox;
import com.vellevel.kwgamebox.KWGameBoxChild;
import com.vellevel.kwgamebox.KWMessageHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class KWUMeng extends KWGameBoxChild {
    static final String TAG = "KWUMeng";
    /**
     * Set once by startWithAppKey and never cleared; being non-null is the gate every reporting
     * method checks.
     */
    static KWUMeng instance = null;
    /**
     * Id returned by registerMessageHandler; it routes the init message to initHandler.
     */
    static int msgID_Init;

    public static void startWithAppKey(String strAppKey, String strChannelId){
        // Repeat calls do nothing, so the key and channel from the first call stay in effect.
        if (instance == null) {
            instance = new KWUMeng();
            KWGameBox.registerKWGameBoxChild(instance);

            instance.initInternal(strAppKey, strChannelId);
        }
    }
    public void initInternal(String strAppKey, String strChannelId){

        // The handler is registered first because the message built below needs the id assigned
        // here.
        msgID_Init = KWGameBox.registerMessageHandler(new KWMessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                initHandler(msg);
            }
        });

        Message msg = new Message();
        msg.what = msgID_Init;
        // Key and channel travel under "appKey" and "channelId", the names initHandler reads back.
        Bundle obj = new Bundle();
        obj.putString("appKey", strAppKey);
        obj.putString("channelId", strChannelId);
        msg.obj = obj;
        // The agent is started later, when KWGameBox dispatches the message, not during this call.
        KWGameBox.instance.sendKWMessage(msg);

    }
    public static void initHandler(Message msg){
        // msg.obj must be the Bundle built by initInternal; any other type throws
        // ClassCastException here.
        Bundle para = (Bundle)msg.obj;
        String strAppKey = para.getString("appKey");
        String strChannelId = para.getString("channelId");
        MobclickAgent.onResume(KWGameBox.instance, strAppKey, strChannelId);
    }

    public static void beginLogPageView(String strPageName){
        if (instance != null)
            MobclickAgent.onPageStart(strPageName);
    }
    public static void endLogPageView(String strPageName){
        if (instance != null)
            MobclickAgent.onPageEnd(strPageName);
    }
    public static void event(String eventId){

        if (instance != null)
            MobclickAgent.onEvent(KWGameBox.instance, eventId);
    }
    public static void event(String eventId, String label){
        if (instance != null)
            MobclickAgent.onEvent(KWGameBox.instance, eventId, label);
    }
    /**
     * Splits pairs on "###" and key from value on "---", so "level---3###mode---hard" sends
     * {level=3, mode=hard}. A pair such as "a" or "a---b---c" is logged and dropped, and a
     * repeated key keeps its last value.
     */
    public static void eventWithParas(String eventId, String paraString){
        Log.i(TAG, "eventWithParas--Event:" + eventId + " Para:=" + paraString);
        if (instance != null){
            HashMap<String, String> map = new HashMap<String, String>();
            String[] paras = paraString.split("###");
            for(int n=0; n<paras.length; n++){
                Log.i(TAG, "Para[" + n + "]=" + paras[n]);
                String[] keyValue = paras[n].split("---");
                Log.i(TAG, "Key: " + keyValue[0] + "   Value:" + (keyValue.length > 1 ? keyValue[1] : "") + "Length:" + keyValue.length);
                if (keyValue.length == 2)
                    map.put(keyValue[0], keyValue[1]);
            }

            Log.i(TAG, "Send to UMeng-Event:" + eventId + " " + map.size());
            // The event is sent even when no pair survived and the map is empty.
            MobclickAgent.onEvent(KWGameBox.instance, eventId, map);

        }
    }
    public static void eventValue(String eventId, int nValue){
        if (instance != null){
            Log.i(TAG, "eventValue: id=" + eventId + " value=" + nValue);
            // The label argument is null, so only the id and the numeric value are reported.
            MobclickAgent.onEventValue(KWGameBox.instance, eventId, null, nValue);
        }
    }
    public static void beginEvent(String eventId){
        if (instance != null)
            MobclickAgent.onEventBegin(KWGameBox.instance, eventId);
    }
    public static void endEvent(String eventId){
        if (instance != null)
            MobclickAgent.onEventEnd(KWGameBox.instance, eventId);
    }
    public static void beginEvent(String eventId, String label){
        if (instance != null)
            MobclickAgent.onEventBegin(KWGameBox.instance, eventId, label);
    }
    public static void endEvent(String eventId, String label){
        if (instance != null)
            MobclickAgent.onEventEnd(KWGameBox.instance, eventId, label);
    }
    public static void updateOnlineConfig(){

        if (instance != null)
            MobclickAgent.updateOnlineConfig(KWGameBox.instance);
    }
    public static String getConfigParams(String key){
        if (instance == null)
            return("");
        // Before start the method returns an empty string instead of querying the agent.
        return MobclickAgent.getConfigParams(KWGameBox.instance, key);
    }
    public void onPause(){
        // The superclass handling runs first, then the agent is told the activity paused.
        super.onPause();
        MobclickAgent.onPause(KWGameBox.instance);
    }
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(KWGameBox.instance);
    }
}
