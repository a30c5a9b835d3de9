/*
 * Stand-in for the WeChat open SDK's response base (com.tencent.mm.opensdk.modelbase.BaseResp): the result code
 * (0 done, -1 failed, -2 user cancelled) and the type of the request it answers.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
