/*
 * Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk, not served by a registry; there is
 * no WeChat app here): a sign-in (authorisation) request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }
}
