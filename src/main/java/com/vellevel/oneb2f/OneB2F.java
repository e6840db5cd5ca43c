/*
 * Subclass of KWGameBox whose static block loads the native oneb2f library.
 */
package com.vellevel.oneb2f;

import com.vellevel.kwgamebox.KWGameBox;

public class OneB2F extends KWGameBox{
	static{//执行lib文件里代码
        System.loadLibrary("oneb2f");
    }
}
